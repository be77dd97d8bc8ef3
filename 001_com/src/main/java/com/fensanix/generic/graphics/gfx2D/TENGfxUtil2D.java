package com.fensanix.generic.graphics.gfx2D;

/**
 * Holds only static state; the private constructor prevents instances.
 */
public class TENGfxUtil2D {
  /** switch to enable output of performance measurement */
  public static boolean DEBUG_PERFORMANCE = false;
    
  private TENGfxUtil2D() {
  }
}
