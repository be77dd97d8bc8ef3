/*
 * Describes a connection point by a direction plus either x and y or a delta array, leaving the
 * unused form at -1 or an empty array.
 */
package com.fensanix.generic.gui.shapes;

/**
 * encapsulates a connection point.
 */




public class TENInfoConnectionPoint {
  public double[] delta = new double[0];
  public int direction = -1;
  public int x = -1;
  public int y = -1;

  public TENInfoConnectionPoint(int direction, int x, int y) {
    this.direction = direction;
    this.x = x;
    this.y = y;
  }

  public TENInfoConnectionPoint(int direction, double[] delta) {
    this.direction = direction;
    // Keeps the caller's array itself; only the copy constructor allocates a new one.
    this.delta = delta;
  }

  public TENInfoConnectionPoint(TENInfoConnectionPoint ic) {
    this.direction = ic.direction;
    this.x = ic.x;
    this.y = ic.y;
    this.delta = new double[ic.delta.length];
    System.arraycopy(ic.delta, 0, this.delta, 0, ic.delta.length);
  }
}
