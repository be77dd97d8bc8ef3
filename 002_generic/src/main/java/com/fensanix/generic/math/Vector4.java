package com.fensanix.generic.math;

/**
 * Homogeneous 4 component vector (x, y, z, w) as transformed by
 * <CODE>Matrix44D.transform</CODE> and <CODE>MathUtil.mul</CODE>.
 */
public final class Vector4 {

    public double x;
    public double y;
    public double z;
    /**
     * w is the fourth, homogeneous component.
     */
    public double w;
}
