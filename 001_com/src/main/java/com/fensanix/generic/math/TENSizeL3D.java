/*
 * Holds a mutable long size along three axes in public fields, set from values or another
 * instance. Min and max updates work per axis, so repeated calls produce the smallest or largest
 * extent seen on each axis.
 */
package com.fensanix.generic.math;

/**
 * This class holds a 3D long object size.
 */
public class TENSizeL3D {
  public long dx = 0;
  public long dy = 0;
  public long dz = 0;

  public TENSizeL3D() {}
  
  public TENSizeL3D(long pdx, long pdy, long pdz) {
    dx = pdx;
    dy = pdy;
    dz = pdz;
  }
  
  public TENSizeL3D(final TENSizeL3D obj) {
    dx = obj.dx;
    dy = obj.dy;
    dz = obj.dz;
  }

  public void set(long pdx, long pdy, long pdz) {
    dx = pdx;
    dy = pdy;
    dz = pdz;
  }
  
  public void set(final TENSizeL3D obj) {
    dx = obj.dx;
    dy = obj.dy;
    dz = obj.dz;
  }

  public void setMinValues(long pdx, long pdy, long pdz) {
    dx = Math.min(dx, pdx);
    dy = Math.min(dy, pdy);
    dz = Math.min(dz, pdz);
  }
  
  public void setMinValues(final TENSizeL3D obj) {
    dx = Math.min(dx, obj.dx);
    dy = Math.min(dy, obj.dy);
    dz = Math.min(dz, obj.dz);
  }

  /**
   * Fields start at 0, so on a fresh instance negative inputs are clamped, e.g. (-7, 4, 9) gives
   * (0, 4, 9).
   */
  public void setMaxValues(long pdx, long pdy, long pdz) {
    dx = Math.max(dx, pdx);
    dy = Math.max(dy, pdy);
    dz = Math.max(dz, pdz);
  }
  
  public void setMaxValues(final TENSizeL3D obj) {
    dx = Math.max(dx, obj.dx);
    dy = Math.max(dy, obj.dy);
    dz = Math.max(dz, obj.dz);
  }

  /* Override */
  public String toString() {
    // Uses the label TENSize, e.g. TENSize, [dx=1, dy=2, dz=3].
    return new StringBuffer("TENSize, [dx=").append(dx).
                       append(", ").append("dy=").append(dy).
                       append(", ").append("dz=").append(dz).
                       append("]").toString();
  }
}
