/*
 * A 3x3 matrix of doubles in nine public fields, first digit row and second column as the products
 * read them, with in-place fill, copy, scaling and clearing. mul replaces this with other × this,
 * so repeated calls compose from the left.
 */
package com.fensanix.generic.math;

public class TENMatrix33D {

  public double mtx00 = 0.0;
  public double mtx01 = 0.0;
  public double mtx02 = 0.0;
  public double mtx10 = 0.0;
  public double mtx11 = 0.0;
  public double mtx12 = 0.0;
  public double mtx20 = 0.0;
  public double mtx21 = 0.0;
  public double mtx22 = 0.0;

  public TENMatrix33D() {
  }

  public TENMatrix33D(double mtxAll) {
    mtx00 = mtxAll;
    mtx01 = mtxAll;
    mtx02 = mtxAll;
    mtx10 = mtxAll;
    mtx11 = mtxAll;
    mtx12 = mtxAll;
    mtx20 = mtxAll;
    mtx21 = mtxAll;
    mtx22 = mtxAll;
  }

  public TENMatrix33D(TENMatrix33D other) {
    mtx00 = other.mtx00;
    mtx01 = other.mtx01;
    mtx02 = other.mtx02;
    mtx10 = other.mtx10;
    mtx11 = other.mtx11;
    mtx12 = other.mtx12;
    mtx20 = other.mtx20;
    mtx21 = other.mtx21;
    mtx22 = other.mtx22;
  }

  public TENMatrix33D(double mtx00, double mtx01, double mtx02,
                      double mtx10, double mtx11, double mtx12,
                      double mtx20, double mtx21, double mtx22) {
    this.mtx00 = mtx00;
    this.mtx01 = mtx01;
    this.mtx02 = mtx02;
    this.mtx10 = mtx10;
    this.mtx11 = mtx11;
    this.mtx12 = mtx12;
    this.mtx20 = mtx20;
    this.mtx21 = mtx21;
    this.mtx22 = mtx22;
  }

  public void set(double mtxAll) {
    mtx00 = mtxAll;
    mtx01 = mtxAll;
    mtx02 = mtxAll;
    mtx10 = mtxAll;
    mtx11 = mtxAll;
    mtx12 = mtxAll;
    mtx20 = mtxAll;
    mtx21 = mtxAll;
    mtx22 = mtxAll;
  }

  public void set(double mtx00, double mtx01, double mtx02,
                  double mtx10, double mtx11, double mtx12,
                  double mtx20, double mtx21, double mtx22) {
    this.mtx00 = mtx00;
    this.mtx01 = mtx01;
    this.mtx02 = mtx02;
    this.mtx10 = mtx10;
    this.mtx11 = mtx11;
    this.mtx12 = mtx12;
    this.mtx20 = mtx20;
    this.mtx21 = mtx21;
    this.mtx22 = mtx22;
  }

  public void set(TENMatrix33D other) {
    mtx00 = other.mtx00;
    mtx01 = other.mtx01;
    mtx02 = other.mtx02;
    mtx10 = other.mtx10;
    mtx11 = other.mtx11;
    mtx12 = other.mtx12;
    mtx20 = other.mtx20;
    mtx21 = other.mtx21;
    mtx22 = other.mtx22;
  }

  public void mul(double factor) {
    mtx00 *= factor;
    mtx01 *= factor;
    mtx02 *= factor;
    mtx10 *= factor;
    mtx11 *= factor;
    mtx12 *= factor;
    mtx20 *= factor;
    mtx21 *= factor;
    mtx22 *= factor;
  }

  /**
   * Division by zero yields infinite or NaN entries rather than an exception.
   */
  public void div(double devider) {
    mtx00 /= devider;
    mtx01 /= devider;
    mtx02 /= devider;
    mtx10 /= devider;
    mtx11 /= devider;
    mtx12 /= devider;
    mtx20 /= devider;
    mtx21 /= devider;
    mtx22 /= devider;
  }

  /**
   * Works column by column; save0 and save1 keep the column's old top and middle entries, which
   * later lines still need after they are overwritten, while the bottom entry is read on its own
   * assignment before being replaced. With other swapping rows 0 and 1 (o01 = o10 = o22 = 1, rest
   * 0), this matrix's rows 0 and 1 trade places.
   */
  public void mul(TENMatrix33D other) {
    double save0 = mtx00;
    double save1 = mtx10;

    mtx00 = (save0 * other.mtx00) + (save1 * other.mtx01) + (mtx20 * other.mtx02);
    mtx10 = (save0 * other.mtx10) + (save1 * other.mtx11) + (mtx20 * other.mtx12);
    mtx20 = (save0 * other.mtx20) + (save1 * other.mtx21) + (mtx20 * other.mtx22);

    save0 = mtx01;
    save1 = mtx11;
    mtx01 = (save0 * other.mtx00) + (save1 * other.mtx01) + (mtx21 * other.mtx02);
    mtx11 = (save0 * other.mtx10) + (save1 * other.mtx11) + (mtx21 * other.mtx12);
    mtx21 = (save0 * other.mtx20) + (save1 * other.mtx21) + (mtx21 * other.mtx22);

    save0 = mtx02;
    save1 = mtx12;
    mtx02 = (save0 * other.mtx00) + (save1 * other.mtx01) + (mtx22 * other.mtx02);
    mtx12 = (save0 * other.mtx10) + (save1 * other.mtx11) + (mtx22 * other.mtx12);
    mtx22 = (save0 * other.mtx20) + (save1 * other.mtx21) + (mtx22 * other.mtx22);
  }

  public void clear() {
    mtx00 = 0.0;
    mtx01 = 0.0;
    mtx02 = 0.0;
    mtx10 = 0.0;
    mtx11 = 0.0;
    mtx12 = 0.0;
    mtx20 = 0.0;
    mtx21 = 0.0;
    mtx22 = 0.0;
  }
}
