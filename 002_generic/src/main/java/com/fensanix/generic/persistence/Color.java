package com.fensanix.generic.persistence;

/**
 * A color as stored in persistent objects, held as an RGB int value.
 * Instances offer no way to change their value.
 */
public class Color {

    /**
     * Packed RGB int as returned by java.awt.Color.getRGB for parsed colors.
     */
    private int rgb;
    
    public Color(int rgb) {
        this.rgb = rgb;
    }
    
    public Color(String description) {
        try {
            rgb = ColorParser.parse(description);
        } catch (IllegalArgumentException e) {
            // an unparsable description leaves the value at 0
        }
    }
    
    public int getRGB() {
        return rgb;
    }
    
    /**
     * Prints a color name when one matches, otherwise an "r, g, b" triple.
     */
    public String toString() {
        return ColorParser.toString(rgb);
    }
    
    public boolean equals(Object other) {
        return other instanceof Color && rgb == ((Color)other).rgb;
    }
    
    /**
     * Consistent with equals, which compares only rgb.
     */
    public int hashCode() {
        return getRGB();
    }
}
