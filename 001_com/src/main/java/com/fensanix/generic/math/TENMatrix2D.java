/*
 * A two-element vector with in-place scaling, element-wise product and left-multiplication by a
 * TENMatrix22D.
 */
package com.fensanix.generic.math;

public class TENMatrix2D {

  public double mtx0 = 0.0;
  public double mtx1 = 0.0;

  public TENMatrix2D() {
  }

  public TENMatrix2D(double mtxAll) {
    mtx0 = mtxAll;
    mtx1 = mtxAll;
  }

  public TENMatrix2D(TENMatrix2D other) {
    this(other.mtx0, other.mtx1);
  }

  public TENMatrix2D(double mtx0, double mtx1) {
    this.mtx0 = mtx0;
    this.mtx1 = mtx1;
  }

  public void set(double mtxAll) {
    mtx0 = mtxAll;
    mtx1 = mtxAll;
  }

  public void set(TENMatrix2D other) {
    mtx0 = other.mtx0;
    mtx1 = other.mtx1;
  }

  public void mul(double factor) {
    mtx0 *= factor;
    mtx1 *= factor;
  }

  public void div(double devider) {
    mtx0 /= devider;
    mtx1 /= devider;
  }

  public void mul(TENMatrix2D other) {
    mtx0 *= other.mtx0;
    mtx1 *= other.mtx1;
  }

  public void mul(TENMatrix22D other) {
    // save0 keeps the old mtx0, which the next line still needs after mtx0 is replaced.
    double save0 = mtx0;
    mtx0 = (save0 * other.mtx00) + (mtx1 * other.mtx01);
    mtx1 = (save0 * other.mtx10) + (mtx1 * other.mtx11);
  }

  public void clear() {
    mtx0 = 0.0;
    mtx1 = 0.0;
  }
}
