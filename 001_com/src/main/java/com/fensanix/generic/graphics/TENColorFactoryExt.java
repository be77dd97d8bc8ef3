/*
 * Color factory whose two-argument getColor returns a new Color carrying an alpha computed from a
 * transparency percentage.
 */
package com.fensanix.generic.graphics;

import java.awt.Color;

public class TENColorFactoryExt extends TENColorFactory {


    protected TENColorFactoryExt() {
        super();
    }

    protected TENColorFactoryExt(TENColorFactory facColor) {
        super(facColor);
    }

    /**
     * Example: transpar 25 gives alpha 191. Values below 0 or above 100 give an alpha outside 0 to
     * 255, which the Color constructor rejects with IllegalArgumentException.
     */
    public Color getColor(int colorIndex, int transpar) {
        if (colorIndex < colorCache.length)
            return new Color(
                    colorCache[colorIndex].getRed(),
                    colorCache[colorIndex].getGreen(),
                    colorCache[colorIndex].getBlue(),
                    (int) ((100D - transpar) * 255D / 100));
        else
            throw new IllegalArgumentException("TENColorFactoryExt.getColor : color index out of bounds : " + colorIndex + ", " + colorCache.length);
    }
}
