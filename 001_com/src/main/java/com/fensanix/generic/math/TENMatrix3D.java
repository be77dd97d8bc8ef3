/*
 * A three-element vector with in-place scaling, element-wise product and left-multiplication by a
 * TENMatrix33D.
 */
package com.fensanix.generic.math;

public class TENMatrix3D {

  public double mtx0 = 0.0;
  public double mtx1 = 0.0;
  public double mtx2 = 0.0;

  public TENMatrix3D() {
  }

  public TENMatrix3D(double mtxAll) {
    mtx0 = mtxAll;
    mtx1 = mtxAll;
    mtx2 = mtxAll;
  }

  public TENMatrix3D(TENMatrix3D other) {
    this(other.mtx0, other.mtx1, other.mtx2);
  }

  public TENMatrix3D(double mtx0, double mtx1, double mtx2) {
    this.mtx0 = mtx0;
    this.mtx1 = mtx1;
    this.mtx2 = mtx2;
  }

  public void set(double mtxAll) {
    mtx0 = mtxAll;
    mtx1 = mtxAll;
    mtx2 = mtxAll;
  }

  public void set(TENMatrix3D other) {
    mtx0 = other.mtx0;
    mtx1 = other.mtx1;
    mtx2 = other.mtx2;
  }

  public void mul(double factor) {
    mtx0 *= factor;
    mtx1 *= factor;
    mtx2 *= factor;
  }

  public void div(double devider) {
    mtx0 /= devider;
    mtx1 /= devider;
    mtx2 /= devider;
  }

  public void mul(TENMatrix3D other) {
    mtx0 *= other.mtx0;
    mtx1 *= other.mtx1;
    mtx2 *= other.mtx2;
  }

  public void mul(TENMatrix33D other) {
    // save0 and save1 keep entries that are overwritten before the last line reads them. With a
    // matrix whose rows are (0,1,0), (1,0,0), (0,0,1), the vector (1,2,3) becomes (2,1,3).
    double save0 = mtx0;
    double save1 = mtx1;

    mtx0 = (save0 * other.mtx00) + (save1 * other.mtx01) + (mtx2 * other.mtx02);
    mtx1 = (save0 * other.mtx10) + (save1 * other.mtx11) + (mtx2 * other.mtx12);
    mtx2 = (save0 * other.mtx20) + (save1 * other.mtx21) + (mtx2 * other.mtx22);
  }

  public void clear() {
    mtx0 = 0.0;
    mtx1 = 0.0;
    mtx2 = 0.0;
  }
}
