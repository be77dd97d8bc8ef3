/*
 * Holds a mutable integer width and height in public fields, set directly or copied from another
 * size. The min and max methods treat each axis on its own, so repeated calls can fold many sizes
 * into one bound.
 */
package com.fensanix.generic.math;

/**
 * This class holds a 2D object size.
 */
public class TENSize2D {
  public int dx = 0;
  public int dy = 0;

  public TENSize2D() {}
  
  public TENSize2D(int pdx, int pdy) {
    dx = pdx;
    dy = pdy;
  }
  
  public TENSize2D(final TENSize2D obj) {
    dx = obj.dx;
    dy = obj.dy;
  }
  
  public void set(int pdx, int pdy) {
    dx = pdx;
    dy = pdy;
  }
  
  public void set(final TENSize2D obj) {
    dx = obj.dx;
    dy = obj.dy;
  }
  
  /**
   * Each axis keeps the smaller value independently, e.g. (5, 2) with (3, 4) becomes (3, 2).
   */
  public void setMinValues(int pdx, int pdy) {
    dx = Math.min(dx, pdx);
    dy = Math.min(dy, pdy);
  }
  
  public void setMinValues(final TENSize2D obj) {
    dx = Math.min(dx, obj.dx);
    dy = Math.min(dy, obj.dy);
  }
  
  public void setMaxValues(int pdx, int pdy) {
    dx = Math.max(dx, pdx);
    dy = Math.max(dy, pdy);
  }
  
  public void setMaxValues(final TENSize2D obj) {
    dx = Math.max(dx, obj.dx);
    dy = Math.max(dy, obj.dy);
  }
  
  /* Override */
  public String toString() {
    return new StringBuffer("TENSize2D, [dx=").append(dx).
                       append(", ").append("dy=").append(dy).
                       append("]").toString();
  }
}
