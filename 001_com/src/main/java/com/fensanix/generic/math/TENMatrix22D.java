/*
 * A 2x2 matrix of doubles in four public fields, first digit row and second column as the products
 * read them. Operations act in place, except getInverse, which returns a new matrix and leaves
 * this one untouched.
 */
package com.fensanix.generic.math;

public class TENMatrix22D {

  public double mtx00 = 0.0;
  public double mtx01 = 0.0;
  public double mtx10 = 0.0;
  public double mtx11 = 0.0;


  public TENMatrix22D() {
  }

  public TENMatrix22D(double mtxAll) {
    mtx00 = mtxAll;
    mtx01 = mtxAll;
    mtx10 = mtxAll;
    mtx11 = mtxAll;
  }

  public TENMatrix22D(TENMatrix22D other) {
    mtx00 = other.mtx00;
    mtx01 = other.mtx01;
    mtx10 = other.mtx10;
    mtx11 = other.mtx11;
  }

  public TENMatrix22D(double mtx00, double mtx01, double mtx10, double mtx11) {
    this.mtx00 = mtx00;
    this.mtx01 = mtx01;
    this.mtx10 = mtx10;
    this.mtx11 = mtx11;
  }

  public void set(double mtxAll) {
    mtx00 = mtxAll;
    mtx01 = mtxAll;
    mtx10 = mtxAll;
    mtx11 = mtxAll;
  }

  public void set(double mtx00, double mtx01, double mtx10, double mtx11) {
    this.mtx00 = mtx00;
    this.mtx01 = mtx01;
    this.mtx10 = mtx10;
    this.mtx11 = mtx11;
  }

  public void set(TENMatrix22D other) {
    mtx00 = other.mtx00;
    mtx01 = other.mtx01;
    mtx10 = other.mtx10;
    mtx11 = other.mtx11;
  }

  public void mul(double factor) {
    mtx00 *= factor;
    mtx01 *= factor;
    mtx10 *= factor;
    mtx11 *= factor;
  }

  public void div(double devider) {
    mtx00 /= devider;
    mtx01 /= devider;
    mtx10 /= devider;
    mtx11 /= devider;
  }

  /**
   * Replaces this with other × this, one column at a time; save0 holds the column's old top entry,
   * which is overwritten before the bottom entry is computed.
   */
  public void mul(TENMatrix22D other) {
    double save0 = mtx00;

    mtx00 = (save0 * other.mtx00) + (mtx10 * other.mtx01);
    mtx10 = (save0 * other.mtx10) + (mtx10 * other.mtx11);

    save0 = mtx01;
    mtx01 = (save0 * other.mtx00) + (mtx11 * other.mtx01);
    mtx11 = (save0 * other.mtx10) + (mtx11 * other.mtx11);
  }

  /**
   * Gauss-Jordan elimination on a working copy, applying each row operation to an identity matrix
   * that ends as the inverse. Example [[1,2],[3,4]] yields [[-2,1],[1.5,-0.5]]. A zero pivot gives
   * infinite or NaN entries rather than an exception.
   */
  public TENMatrix22D getInverse() {
    TENMatrix22D scale = new TENMatrix22D(this);
    TENMatrix22D inverse = new TENMatrix22D(1.0, 0.0, 0.0, 1.0);

    //TODO: gaussian elimination not using cholesky decomposition
    //first rows of both matrices must be interchanges
    if((scale.mtx00 != 1.0) && (scale.mtx10 == 1.0)) {
      //complet row0
      double swap = scale.mtx00;

      // Rows are swapped only when the top pivot is not 1 but the row below starts with 1.
      scale.mtx00 = scale.mtx10;
      scale.mtx10 = swap;
      swap = scale.mtx01;
      scale.mtx01 = scale.mtx11;
      scale.mtx11 = swap;
      swap = inverse.mtx00;
      inverse.mtx00 = inverse.mtx10;
      inverse.mtx10 = swap;
      swap = inverse.mtx01;
      inverse.mtx01 = inverse.mtx11;
      inverse.mtx11 = swap;
    }
    {
      //forward trapezoid
      if(scale.mtx00 != 1.0) {
        //standardize coefficient to row0
        double scaleRow = 1.0 / scale.mtx00;

        scale.mtx00 *= scaleRow;
        scale.mtx01 *= scaleRow;
        inverse.mtx00 *= scaleRow;
        inverse.mtx01 *= scaleRow;
      }
      //calc row1
      double scaleRow = scale.mtx10 / scale.mtx00;

      // Subtracts a multiple of row 0 to zero the lower-left entry; in the example scaleRow is 3,
      // leaving row 1 as (0, -2).
      scale.mtx10 -= scaleRow * scale.mtx00;
      scale.mtx11 -= scaleRow * scale.mtx01;
      inverse.mtx10 -= scaleRow * inverse.mtx00;
      inverse.mtx11 -= scaleRow * inverse.mtx01;
      //standardize coefficient to row1
      double scaleRow1 = 1.0 / scale.mtx11;

      scale.mtx11 *= scaleRow1;
      inverse.mtx10 *= scaleRow1;
      inverse.mtx11 *= scaleRow1;
      //backward substitution into row0
      double backRow = scale.mtx01;

      // Removes row 1's multiple from row 0, which in the example turns inverse row 0 into (-2,
      // 1).
      scale.mtx01 -= backRow * scale.mtx11;
      inverse.mtx00 -= backRow * inverse.mtx10;
      inverse.mtx01 -= backRow * inverse.mtx11;
    }
    return inverse;
  }

  public void clear() {
    mtx00 = 0.0;
    mtx01 = 0.0;
    mtx10 = 0.0;
    mtx11 = 0.0;
  }
}
