package com.fensanix.generic.persistence;

import com.fensanix.generic.util.Assert;
import com.fensanix.generic.util.InvalidArgumentException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Utility for parsing color descriptions. 
 * Supported are:
 * <ul>
 *   <li>Three integers separated by <code>,</code>, 
 *       representing the RGB channels in the range [0, 255]</li>   
 *   <li>Hex representation in the form <code>#rrggbb</code></li>
 *   <li>Color name string containing letters only, must
 *       be present in the default color map</li>
 * </ul>
 * No other formats are supported.
 */
class ColorParser {
    
    /**
     * Map color names to color objects. A color name either refers
     * to a named standard color or alternatively may be one of the 
     * 24 basic colors, where the name consists of a decorator (i.e. 
     * <code>light</code> or <code>dark</code> and the base color 
     * name, i.e. <code>blue</code>
     */
    private final static Map namedColors = new HashMap();
    static {
        namedColors.put("white", java.awt.Color.white);
        namedColors.put("black", java.awt.Color.black);
        namedColors.put("lightgray", java.awt.Color.lightGray);
        namedColors.put("gray", java.awt.Color.gray);
        namedColors.put("darkgray", java.awt.Color.darkGray);
        registerColor(java.awt.Color.red, "red");
        registerColor(java.awt.Color.pink, "pink");
        registerColor(java.awt.Color.orange, "orange");
        registerColor(java.awt.Color.yellow, "yellow");
        registerColor(java.awt.Color.green, "green");
        registerColor(java.awt.Color.magenta, "magenta");
        registerColor(java.awt.Color.cyan, "cyan");
        registerColor(java.awt.Color.blue, "blue");
    }
    
    /**
     * No construction required
     */
    private ColorParser() {
    }
    
    /**
     * Parse the given textual representation of a color and return
     * the color in standard int representation.
     */
    public static int parse(String s) throws InvalidArgumentException {
        if (s == null || s.length() == 0) {
            throw new InvalidArgumentException("Cannot parse empty string.");
        }
        String tmp = s.trim();
        // The format is chosen by shape: a leading '#' means hex, any comma means a triple, and
        // letters only means a name.
        if (tmp.startsWith("#")) {
            return parseHexColor(tmp);
        } else if (tmp.indexOf(',') != -1) {
            return parseRgbTriple(tmp);
        } else if (isLetterString(tmp)){
            return parseColorName(tmp);
        } else {
            throw new InvalidArgumentException(
                    "Cannot parse string \"" + tmp + "\". Format not supported.");
        }
    }
    
    /**
     * Return String representation of the given color (its name or
     * a textual RGB triple).
     */
    static String toString(int rgb) {
        // if we have this named color in our name space return it's name
        // if not, generate a textual RGB triple
        for (Iterator cit = namedColors.keySet().iterator(); cit.hasNext(); ) {
            String name = (String)cit.next();
            java.awt.Color color = (java.awt.Color)namedColors.get(name);
            if (color.getRGB() == rgb) {
                return name;
            }
        }
        // Fallback output, e.g. 0x102030 gives "16, 32, 48".
        java.awt.Color color = new java.awt.Color(rgb);
        return color.getRed() + ", " + color.getGreen() + ", " + color.getBlue();
    }

    /**
     * Parse a named color .
     */
    private static int parseColorName(String s) {
        // Lookup is case-insensitive: "DarkBlue" finds darkblue.
        String colorName = s.toLowerCase();
        if (namedColors.containsKey(colorName)) {
            java.awt.Color color = (java.awt.Color) namedColors.get(colorName);
            return color.getRGB();
        } else {
            throw new InvalidArgumentException(
                "The color " + colorName + " is unknown!"
            );
        }
    }
    
    /**
     * Parse an RGB triple string. 
     */
    private static int parseRgbTriple(String s) {
        // The first and last commas delimit the channels, so "10, 20, 30" gives red 10, green 20
        // and blue 30.
        int rIdx = s.indexOf(',');
        int bIdx = s.lastIndexOf(',');
        // With a single comma there is no green channel; like a channel that is no number, this
        // is an IllegalArgumentException, which Color turns into the value 0.
        if (rIdx == bIdx)
            throw new IllegalArgumentException("Not an RGB triple.");
        int red = -1;
        int green = -1;
        int blue = -1;
        try {
            // Out-of-range channels are clamped, e.g. 300 becomes 255 and -5 becomes 0.
            red = clampChannel(Integer.parseInt(s.substring(0, rIdx).trim())); 
            green = clampChannel(Integer.parseInt(s.substring(rIdx + 1, bIdx).trim()));
            blue = clampChannel(Integer.parseInt(s.substring(bIdx + 1).trim())); 
        } catch (NumberFormatException e) {
            // IGNORE
        }
        return (new java.awt.Color(red, green, blue)).getRGB();
    }
    
    private static int parseHexColor(String s) {
        // Only the full #rrggbb length of 7 characters is accepted.
        Assert.check(s.length() == 7, "Not a hex color definition.");
        int red = -1;
        int green = -1;
        int blue = -1;
        try {
            // Example: #ff8000 gives red 255, green 128 and blue 0.
            red = clampChannel(Integer.parseInt(s.substring(1, 3), 16)); 
            green = clampChannel(Integer.parseInt(s.substring(3, 5), 16));
            blue = clampChannel(Integer.parseInt(s.substring(5), 16)); 
        } catch (NumberFormatException e) {
            // IGNORE
        }
        return (new java.awt.Color(red, green, blue)).getRGB();
    }
    
    private static boolean isLetterString(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isLetter(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Register the given color and 'decorated' variants.
     */
    private static void registerColor(java.awt.Color color, String name) {
        namedColors.put(name, color);
        // Each base name also yields light and dark variants from brighter() and darker(), e.g.
        // lightred and darkred.
        namedColors.put("light" + name, color.brighter());
        namedColors.put("dark" + name,  color.darker());
    }

    /**
     * Value in the interval [0, 255]
     */
    private static int clampChannel(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
