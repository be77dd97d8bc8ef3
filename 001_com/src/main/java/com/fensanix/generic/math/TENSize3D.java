/*
 * Holds a mutable integer size along three axes in public fields, copied from values or another
 * instance. The min and max methods compare each axis separately, so a run of calls yields the
 * smallest or largest size seen on each axis.
 */
package com.fensanix.generic.math;

/**
 * This class holds a 3D object size.
 */
public class TENSize3D {
  public int dx = 0;
  public int dy = 0;
  public int dz = 0;

  public TENSize3D() {}
  
  public TENSize3D(int pdx, int pdy, int pdz) {
    dx = pdx;
    dy = pdy;
    dz = pdz;
  }
  
  public TENSize3D(final TENSize3D obj) {
    dx = obj.dx;
    dy = obj.dy;
    dz = obj.dz;
  }
  
  public void set(int pdx, int pdy, int pdz) {
    dx = pdx;
    dy = pdy;
    dz = pdz;
  }
  
  public void set(final TENSize3D obj) {
    dx = obj.dx;
    dy = obj.dy;
    dz = obj.dz;
  }
  
  /**
   * A fresh instance stays at 0 on any axis given a positive input.
   */
  public void setMinValues(int pdx, int pdy, int pdz) {
    dx = Math.min(dx, pdx);
    dy = Math.min(dy, pdy);
    dz = Math.min(dz, pdz);
  }
  
  public void setMinValues(final TENSize3D obj) {
    dx = Math.min(dx, obj.dx);
    dy = Math.min(dy, obj.dy);
    dz = Math.min(dz, obj.dz);
  }
  
  /**
   * Since fields start at 0, calling this on a fresh instance clamps negatives to zero, e.g. (-3,
   * 4, 2) gives (0, 4, 2).
   */
  public void setMaxValues(int pdx, int pdy, int pdz) {
    dx = Math.max(dx, pdx);
    dy = Math.max(dy, pdy);
    dz = Math.max(dz, pdz);
  }
  
  public void setMaxValues(final TENSize3D obj) {
    dx = Math.max(dx, obj.dx);
    dy = Math.max(dy, obj.dy);
    dz = Math.max(dz, obj.dz);
  }
  
  /* Override */
  public String toString() {
    return new StringBuffer("TENSize3D, [dx=").append(dx).
                       append(", ").append("dy=").append(dy).
                       append(", ").append("dz=").append(dz).
                       append("]").toString();
  }
}
