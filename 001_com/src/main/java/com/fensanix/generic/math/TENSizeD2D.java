/*
 * Holds a mutable double-precision width and height in public fields, with the same copy, min and
 * max operations as the integer size, applied per axis.
 */
package com.fensanix.generic.math;

/**
 * This class holds a 2D object size.
 */
public class TENSizeD2D {
  public double dx = 0.0;
  public double dy = 0.0;

  public TENSizeD2D() {}
  
  public TENSizeD2D(double pdx, double pdy) {
    dx = pdx;
    dy = pdy;
  }
  
  public TENSizeD2D(final TENSizeD2D obj) {
    dx = obj.dx;
    dy = obj.dy;
  }
  
  public void set(double pdx, double pdy) {
    dx = pdx;
    dy = pdy;
  }
  
  public void set(final TENSizeD2D obj) {
    dx = obj.dx;
    dy = obj.dy;
  }
  
  /**
   * Math.min returns NaN if either side is NaN and ranks -0.0 below 0.0, so a NaN passed in stays
   * in the field for later calls.
   */
  public void setMinValues(double pdx, double pdy) {
    dx = Math.min(dx, pdx);
    dy = Math.min(dy, pdy);
  }
  
  public void setMinValues(final TENSizeD2D obj) {
    dx = Math.min(dx, obj.dx);
    dy = Math.min(dy, obj.dy);
  }
  
  public void setMaxValues(double pdx, double pdy) {
    dx = Math.max(dx, pdx);
    dy = Math.max(dy, pdy);
  }
  
  public void setMaxValues(final TENSizeD2D obj) {
    dx = Math.max(dx, obj.dx);
    dy = Math.max(dy, obj.dy);
  }
  
  /* Override */
  public String toString() {
    // Labels the text TENSize, e.g. TENSize, [dx=1.5, dy=2.0].
    return new StringBuffer("TENSize, [dx=").append(dx).
                       append(", ").append("dy=").append(dy).
                       append("]").toString();
  }
}
