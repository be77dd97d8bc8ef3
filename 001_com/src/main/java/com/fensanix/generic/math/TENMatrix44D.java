/*
 * Holds a 4x4 matrix of doubles in sixteen public fields, the first digit naming the row and the
 * second the column, and changes it in place. Constructors and the set overloads fill it from one
 * value, sixteen values or another matrix; the scalar mul and div scale every entry; the two
 * matrix mul overloads replace this with M times this, one column at a time. No method returns a
 * new matrix, so callers that need the old values must copy first, for example through the copy
 * constructor.
 */
package com.fensanix.generic.math;

/**
 * a simple 4x4 double matrix
 */
public class TENMatrix44D {

  /**
   * Fields are public, so callers may read and write entries directly as well as through the
   * methods below.
   */
  public double mtx00, mtx01, mtx02, mtx03;
  public double mtx10, mtx11, mtx12, mtx13;
  public double mtx20, mtx21, mtx22, mtx23;
  public double mtx30, mtx31, mtx32, mtx33;

  /**
   * constructor
   */
  public TENMatrix44D() {
    // The float literal 0.0f widens to exactly 0.0 in double, so a new matrix is all zeros, not
    // the identity.
    mtx00 = mtx01 = mtx02 = mtx03 = 0.0f;
    mtx10 = mtx11 = mtx12 = mtx13 = 0.0f;
    mtx20 = mtx21 = mtx22 = mtx23 = 0.0f;
    mtx30 = mtx31 = mtx32 = mtx33 = 0.0f;
  }

  /**
   * constructor
   * @param mtxAll prefilling all entries with mtxAll
   */
  public TENMatrix44D(double mtxAll) {
    mtx00 = mtx01 = mtx02 = mtx03 = mtxAll;
    mtx10 = mtx11 = mtx12 = mtx13 = mtxAll;
    mtx20 = mtx21 = mtx22 = mtx23 = mtxAll;
    mtx30 = mtx31 = mtx32 = mtx33 = mtxAll;
  }

  /**
   * constructor
   * @param other 4x4 matrix from which all data is copied
   */
  public TENMatrix44D(TENMatrix44D other) {
    // Copies primitive values field by field, so later changes to other do not reach this matrix.
    mtx00 = other.mtx00; mtx01 = other.mtx01; mtx02 = other.mtx02; mtx03 = other.mtx03;
    mtx10 = other.mtx10; mtx11 = other.mtx11; mtx12 = other.mtx12; mtx13 = other.mtx13;
    mtx20 = other.mtx20; mtx21 = other.mtx21; mtx22 = other.mtx22; mtx23 = other.mtx23;
    mtx30 = other.mtx30; mtx31 = other.mtx31; mtx32 = other.mtx32; mtx33 = other.mtx33;
  }

  /**
   * constructor which takes all values
   */
  public TENMatrix44D(double mtx00, double mtx01, double mtx02, double mtx03,
                      double mtx10, double mtx11, double mtx12, double mtx13,
                      double mtx20, double mtx21, double mtx22, double mtx23,
                      double mtx30, double mtx31, double mtx32, double mtx33) {
    // Arguments are taken in row-major order: the first four become row 0, the next four row 1,
    // and so on.
    this.mtx00 = mtx00; this.mtx01 = mtx01; this.mtx02 = mtx02; this.mtx03 = mtx03;
    this.mtx10 = mtx10; this.mtx11 = mtx11; this.mtx12 = mtx12; this.mtx13 = mtx13;
    this.mtx20 = mtx20; this.mtx21 = mtx21; this.mtx22 = mtx22; this.mtx23 = mtx23;
    this.mtx30 = mtx30; this.mtx31 = mtx31; this.mtx32 = mtx32; this.mtx33 = mtx33;
  }


  /**
   * setting all entries to mtxAll
   * @param mtxAll
   */
  public void set(double mtxAll) {
    mtx00 = mtx01 = mtx02 = mtx03 = mtxAll;
    mtx10 = mtx11 = mtx12 = mtx13 = mtxAll;
    mtx20 = mtx21 = mtx22 = mtx23 = mtxAll;
    mtx30 = mtx31 = mtx32 = mtx33 = mtxAll;
  }

  /**
   * setting all entries to given value
   */
  public void set(double mtx00, double mtx01, double mtx02, double mtx03,
                  double mtx10, double mtx11, double mtx12, double mtx13,
                  double mtx20, double mtx21, double mtx22, double mtx23,
                  double mtx30, double mtx31, double mtx32, double mtx33) {
    // Parameters shadow the fields, so the this. prefix on the left is required; without it each
    // parameter would just be assigned to itself.
    this.mtx00 = mtx00; this.mtx01 = mtx01; this.mtx02 = mtx02; this.mtx03 = mtx03;
    this.mtx10 = mtx10; this.mtx11 = mtx11; this.mtx12 = mtx12; this.mtx13 = mtx13;
    this.mtx20 = mtx20; this.mtx21 = mtx21; this.mtx22 = mtx22; this.mtx23 = mtx23;
    this.mtx30 = mtx30; this.mtx31 = mtx31; this.mtx32 = mtx32; this.mtx33 = mtx33;
  }

  /**
   * set matrix to the entries of another matrix
   * @param other
   */
  public void set(TENMatrix44D other) {
    // Passing this matrix itself does no harm, since every entry is then copied onto itself.
    mtx00 = other.mtx00; mtx01 = other.mtx01; mtx02 = other.mtx02; mtx03 = other.mtx03;
    mtx10 = other.mtx10; mtx11 = other.mtx11; mtx12 = other.mtx12; mtx13 = other.mtx13;
    mtx20 = other.mtx20; mtx21 = other.mtx21; mtx22 = other.mtx22; mtx23 = other.mtx23;
    mtx30 = other.mtx30; mtx31 = other.mtx31; mtx32 = other.mtx32; mtx33 = other.mtx33;
  }

  /**
   * multiplying all entries with factor
   * @param factor factor to scale entries of matrix
   */
  public void mul(double factor) {
    // Scales in place; a factor of 0.0 gives all zeros, except that infinite or NaN entries become
    // NaN.
    mtx00 *= factor; mtx01 *= factor; mtx02 *= factor; mtx03 *= factor;
    mtx10 *= factor; mtx11 *= factor; mtx12 *= factor; mtx13 *= factor;
    mtx20 *= factor; mtx21 *= factor; mtx22 *= factor; mtx23 *= factor;
    mtx30 *= factor; mtx31 *= factor; mtx32 *= factor; mtx33 *= factor;
  }

  /**
   * dividing all entries by devider
   * @param devider devider to divide entries of matrix
   */
  public void div(double devider) {
    // Double division never throws: a divider of 0.0 turns positive entries into Infinity,
    // negative ones into -Infinity and zero entries into NaN.
    mtx00 /= devider; mtx01 /= devider; mtx02 /= devider; mtx03 /= devider;
    mtx10 /= devider; mtx11 /= devider; mtx12 /= devider; mtx13 /= devider;
    mtx20 /= devider; mtx21 /= devider; mtx22 /= devider; mtx23 /= devider;
    mtx30 /= devider; mtx31 /= devider; mtx32 /= devider; mtx33 /= devider;
  }

  /**
   * multipies matrix with a 4x4 matrix M, this is this = M * this
   */
  public void mul(double mtx00, double mtx01, double mtx02, double mtx03,
                  double mtx10, double mtx11, double mtx12, double mtx13,
                  double mtx20, double mtx21, double mtx22, double mtx23,
                  double mtx30, double mtx31, double mtx32, double mtx33) {
    // Works on one column of this at a time: the first three entries of the column are saved
    // because each new entry still needs all the old ones, while mtx30 needs no copy since it is
    // overwritten only in the last of the four lines, after its final read. Unqualified names are
    // the entries of M, and this.-names are the current matrix.
    double save0 = this.mtx00, save1 = this.mtx10, save2 = this.mtx20;
    // Example: with column 0 of this equal to (1, 2, 3, 4) and row 0 of M equal to (1, 0, 0, 1),
    // the new mtx00 is 1*1 + 4*1 = 5.
    this.mtx00 = save0 * mtx00 + save1 * mtx01 + save2 * mtx02 + this.mtx30 * mtx03;
    this.mtx10 = save0 * mtx10 + save1 * mtx11 + save2 * mtx12 + this.mtx30 * mtx13;
    this.mtx20 = save0 * mtx20 + save1 * mtx21 + save2 * mtx22 + this.mtx30 * mtx23;
    this.mtx30 = save0 * mtx30 + save1 * mtx31 + save2 * mtx32 + this.mtx30 * mtx33;

    // Column 1 repeats the pattern with fresh saves; each result column depends only on the same
    // column of this, so the order of the four blocks does not change the result.
    save0 = this.mtx01; save1 = this.mtx11; save2 = this.mtx21;
    this.mtx01 = save0 * mtx00 + save1 * mtx01 + save2 * mtx02 + this.mtx31 * mtx03;
    this.mtx11 = save0 * mtx10 + save1 * mtx11 + save2 * mtx12 + this.mtx31 * mtx13;
    this.mtx21 = save0 * mtx20 + save1 * mtx21 + save2 * mtx22 + this.mtx31 * mtx23;
    this.mtx31 = save0 * mtx30 + save1 * mtx31 + save2 * mtx32 + this.mtx31 * mtx33;

    save0 = this.mtx02; save1 = this.mtx12; save2 = this.mtx22;
    this.mtx02 = save0 * mtx00 + save1 * mtx01 + save2 * mtx02 + this.mtx32 * mtx03;
    this.mtx12 = save0 * mtx10 + save1 * mtx11 + save2 * mtx12 + this.mtx32 * mtx13;
    this.mtx22 = save0 * mtx20 + save1 * mtx21 + save2 * mtx22 + this.mtx32 * mtx23;
    this.mtx32 = save0 * mtx30 + save1 * mtx31 + save2 * mtx32 + this.mtx32 * mtx33;

    save0 = this.mtx03; save1 = this.mtx13; save2 = this.mtx23;
    this.mtx03 = save0 * mtx00 + save1 * mtx01 + save2 * mtx02 + this.mtx33 * mtx03;
    this.mtx13 = save0 * mtx10 + save1 * mtx11 + save2 * mtx12 + this.mtx33 * mtx13;
    this.mtx23 = save0 * mtx20 + save1 * mtx21 + save2 * mtx22 + this.mtx33 * mtx23;
    this.mtx33 = save0 * mtx30 + save1 * mtx31 + save2 * mtx32 + this.mtx33 * mtx33;
  }

  /**
   * multipies other matrix with this matrix, this is this = other * this
   */
  public void mul(TENMatrix44D other) {
    // Same column-wise product as the sixteen-argument mul, with M's entries read from other; the
    // result is other * this, not this * other, and passing the identity leaves this unchanged.
    double save0 = mtx00, save1 = mtx10, save2 = mtx20;
    mtx00 = save0 * other.mtx00 + save1 * other.mtx01 + save2 * other.mtx02 + mtx30 * other.mtx03;
    mtx10 = save0 * other.mtx10 + save1 * other.mtx11 + save2 * other.mtx12 + mtx30 * other.mtx13;
    mtx20 = save0 * other.mtx20 + save1 * other.mtx21 + save2 * other.mtx22 + mtx30 * other.mtx23;
    mtx30 = save0 * other.mtx30 + save1 * other.mtx31 + save2 * other.mtx32 + mtx30 * other.mtx33;

    save0 = mtx01; save1 = mtx11; save2 = mtx21;
    mtx01 = save0 * other.mtx00 + save1 * other.mtx01 + save2 * other.mtx02 + mtx31 * other.mtx03;
    mtx11 = save0 * other.mtx10 + save1 * other.mtx11 + save2 * other.mtx12 + mtx31 * other.mtx13;
    mtx21 = save0 * other.mtx20 + save1 * other.mtx21 + save2 * other.mtx22 + mtx31 * other.mtx23;
    mtx31 = save0 * other.mtx30 + save1 * other.mtx31 + save2 * other.mtx32 + mtx31 * other.mtx33;

    save0 = mtx02; save1 = mtx12; save2 = mtx22;
    mtx02 = save0 * other.mtx00 + save1 * other.mtx01 + save2 * other.mtx02 + mtx32 * other.mtx03;
    mtx12 = save0 * other.mtx10 + save1 * other.mtx11 + save2 * other.mtx12 + mtx32 * other.mtx13;
    mtx22 = save0 * other.mtx20 + save1 * other.mtx21 + save2 * other.mtx22 + mtx32 * other.mtx23;
    mtx32 = save0 * other.mtx30 + save1 * other.mtx31 + save2 * other.mtx32 + mtx32 * other.mtx33;

    save0 = mtx03; save1 = mtx13; save2 = mtx23;
    mtx03 = save0 * other.mtx00 + save1 * other.mtx01 + save2 * other.mtx02 + mtx33 * other.mtx03;
    mtx13 = save0 * other.mtx10 + save1 * other.mtx11 + save2 * other.mtx12 + mtx33 * other.mtx13;
    mtx23 = save0 * other.mtx20 + save1 * other.mtx21 + save2 * other.mtx22 + mtx33 * other.mtx23;
    mtx33 = save0 * other.mtx30 + save1 * other.mtx31 + save2 * other.mtx32 + mtx33 * other.mtx33;
  }

  /**
   * set all entries to zero
   */
  public void clear() {
    // Gives the same state as the no-argument constructor, so an existing matrix can be reused and
    // refilled with set instead of allocating a new one.
    mtx00 = mtx01 = mtx02 = mtx03 = 0.0f;
    mtx10 = mtx11 = mtx12 = mtx13 = 0.0f;
    mtx20 = mtx21 = mtx22 = mtx23 = 0.0f;
    mtx30 = mtx31 = mtx32 = mtx33 = 0.0f;
  }
};
