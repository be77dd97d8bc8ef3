/*
 * Holds either an x, y position, both left at -1 in the delta form, or a delta array; the copy
 * constructor gives the copy its own array.
 */
package com.fensanix.generic.gui.shapes;

public class TENInfoSelectionPoint {
  public double[] delta = new double[0];
  public int x = -1;
  public int y = -1;

  public TENInfoSelectionPoint(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public TENInfoSelectionPoint(double[] delta) {
    this.delta = delta;
  }

  public TENInfoSelectionPoint(TENInfoSelectionPoint ic) {
    this.x = ic.x;
    this.y = ic.y;
    this.delta = new double[ic.delta.length];
    System.arraycopy(ic.delta, 0, this.delta, 0, ic.delta.length);
  }
}
