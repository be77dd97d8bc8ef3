/*
 * Holds a mutable double-precision size along three axes in public fields. Values come from
 * arguments or another instance, and the min and max methods narrow or widen each axis separately,
 * keeping the per-axis bound of all inputs given.
 */
package com.fensanix.generic.math;

/**
 * This class holds a 3D object size.
 */
public class TENSizeD3D {
  public double dx = 0.0;
  public double dy = 0.0;
  public double dz = 0.0;

  public TENSizeD3D() {}
  
  public TENSizeD3D(double pdx, double pdy, double pdz) {
    dx = pdx;
    dy = pdy;
    dz = pdz;
  }
  
  public TENSizeD3D(final TENSizeD3D obj) {
    dx = obj.dx;
    dy = obj.dy;
    dz = obj.dz;
  }
  
  public void set(double pdx, double pdy, double pdz) {
    dx = pdx;
    dy = pdy;
    dz = pdz;
  }
  
  public void set(final TENSizeD3D obj) {
    dx = obj.dx;
    dy = obj.dy;
    dz = obj.dz;
  }
  
  public void setMinValues(double pdx, double pdy, double pdz) {
    dx = Math.min(dx, pdx);
    dy = Math.min(dy, pdy);
    dz = Math.min(dz, pdz);
  }
  
  public void setMinValues(final TENSizeD3D obj) {
    dx = Math.min(dx, obj.dx);
    dy = Math.min(dy, obj.dy);
    dz = Math.min(dz, obj.dz);
  }
  
  /**
   * Math.max returns NaN if either value is NaN, so one NaN input makes that axis NaN for every
   * later call; it also ranks 0.0 above -0.0.
   */
  public void setMaxValues(double pdx, double pdy, double pdz) {
    dx = Math.max(dx, pdx);
    dy = Math.max(dy, pdy);
    dz = Math.max(dz, pdz);
  }
  
  public void setMaxValues(final TENSizeD3D obj) {
    dx = Math.max(dx, obj.dx);
    dy = Math.max(dy, obj.dy);
    dz = Math.max(dz, obj.dz);
  }
  
  /* Override */
  public String toString() {
    // Prints with the label TENSize, e.g. TENSize, [dx=1.0, dy=2.0, dz=3.0].
    return new StringBuffer("TENSize, [dx=").append(dx).
                       append(", ").append("dy=").append(dy).
                       append(", ").append("dz=").append(dz).
                       append("]").toString();
  }
}
