/*
 * Holds a mutable long width and height in public fields, with copying and per-axis min and max
 * updates for folding several sizes into one bound.
 */
package com.fensanix.generic.math;

/**
 * This class holds a 2D long object size.
 */
public class TENSizeL2D {
  public long dx = 0;
  public long dy = 0;

  public TENSizeL2D() {}
  
  public TENSizeL2D(long pdx, long pdy) {
    dx = pdx;
    dy = pdy;
  }
  
  public TENSizeL2D(final TENSizeL2D obj) {
    dx = obj.dx;
    dy = obj.dy;
  }
  
  public void set(long pdx, long pdy) {
    dx = pdx;
    dy = pdy;
  }
  
  public void set(final TENSizeL2D obj) {
    dx = obj.dx;
    dy = obj.dy;
  }
  
  /**
   * Only compares and assigns, so no arithmetic can overflow; e.g. (5, 2) with (3, 4) becomes (3,
   * 2).
   */
  public void setMinValues(long pdx, long pdy) {
    dx = Math.min(dx, pdx);
    dy = Math.min(dy, pdy);
  }
  
  public void setMinValues(final TENSizeL2D obj) {
    dx = Math.min(dx, obj.dx);
    dy = Math.min(dy, obj.dy);
  }
  
  public void setMaxValues(long pdx, long pdy) {
    dx = Math.max(dx, pdx);
    dy = Math.max(dy, pdy);
  }
  
  public void setMaxValues(final TENSizeL2D obj) {
    dx = Math.max(dx, obj.dx);
    dy = Math.max(dy, obj.dy);
  }

  /* Override */
  public String toString() {
    // Uses the label TENSize, e.g. TENSize, [dx=3, dy=2].
    return new StringBuffer("TENSize, [dx=").append(dx).
                       append(", ").append("dy=").append(dy).
                       append("]").toString();
  }
}
