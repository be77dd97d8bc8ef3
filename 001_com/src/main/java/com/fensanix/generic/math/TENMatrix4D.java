package com.fensanix.generic.math;

/**
 * a simple 4 element double matrix
 */
public class TENMatrix4D {

  /**
   * mul(TENMatrix44D) treats the four entries as a column vector, with mtx0 at the top.
   */
  public double mtx0, mtx1, mtx2, mtx3;
  
  /**
   * constructor
   */
  public TENMatrix4D() {
    mtx0 = mtx1 = mtx2 = mtx3 = 0.0f;
  }
  
  /**
   * constructor 
   * @param mtxAll prefilling all entries with mtxAll
   */
  public TENMatrix4D(double mtxAll) {
    mtx0 = mtx1 = mtx2 = mtx3 = mtxAll;
  }
  
  /**
   * constructor
   * @param other matrix from which all data is copied
   */
  public TENMatrix4D(TENMatrix4D other) {
    this(other.mtx0, other.mtx1, other.mtx2, other.mtx3);    
  }
  
  /**
   * constructor which takes all values
   * @param mtx0
   * @param mtx1
   * @param mtx2
   * @param mtx3
   */
  public TENMatrix4D(double mtx0, double mtx1, double mtx2, double mtx3) {
    this.mtx0 = mtx0; this.mtx1 = mtx1; this.mtx2 = mtx2; this.mtx3 = mtx3;
  }


  /**
   * setting all entries to mtxAll
   * @param mtxAll
   */
  public void set(double mtxAll) {
    mtx0 = mtx1 = mtx2 = mtx3 = mtxAll;
  }

  /**
   * set matrix to the entries of another matrix
   * @param other
   */
  public void set(TENMatrix4D other) {
    mtx0 = other.mtx0; mtx1 = other.mtx1; mtx2 = other.mtx2; mtx3 = other.mtx3;
  }

  /**
   * multiplying all entries with factor
   * @param factor factor to scale entries of matrix
   */
  public void mul(double factor) {
    mtx0 *= factor; mtx1 *= factor; mtx2 *= factor; mtx3 *= factor;
  }

  /**
   * dividing all entries by devider
   * @param devider devider to divide entries of matrix
   */
  public void div(double devider) {
    // Dividing by 0 throws no exception; the entries become infinite or NaN.
    mtx0 /= devider; mtx1 /= devider; mtx2 /= devider; mtx3 /= devider;
  }

    
  /**
   * multipies matrix with another matrix, entry by entry
   * @param other matrix to multiply with this
   */
  public void mul(TENMatrix4D other) {
    // This is an entry-wise product, not a matrix product: (1, 2, 3, 4) times (2, 2, 2, 2) gives
    // (2, 4, 6, 8).
    mtx0 *= other.mtx0; mtx1 *= other.mtx1; mtx2 *= other.mtx2; mtx3 *= other.mtx3;
  }

  /**
   * multipies matrix with a 4x4 matrix M, this is M * this
   */
  public void mul(TENMatrix44D other) {
    // This computes M * v. The first three old entries are saved because each is overwritten
    // before the last row still needs it. mtx3 is written last, so its old value is still in
    // place. A matrix that is the identity except mtx03 = 5, applied to (1, 0, 0, 1), gives mtx0 =
    // 6.
    double save0 = mtx0, save1 = mtx1,  save2 = mtx2;
    mtx0 = save0 * other.mtx00 + save1 * other.mtx01 + save2 * other.mtx02 + mtx3 * other.mtx03;
    mtx1 = save0 * other.mtx10 + save1 * other.mtx11 + save2 * other.mtx12 + mtx3 * other.mtx13;
    mtx2 = save0 * other.mtx20 + save1 * other.mtx21 + save2 * other.mtx22 + mtx3 * other.mtx23;
    mtx3 = save0 * other.mtx30 + save1 * other.mtx31 + save2 * other.mtx32 + mtx3 * other.mtx33;
  }
  
  /**
   * set all entries to zero
   */
  public void clear() {
    mtx0 = mtx1 = mtx2 = mtx3 = 0;
  }

  /**
   * toString
   * @return print matrix string
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("TENMatrix4D, ");
    buffer.append("[mtx0=" + mtx0 + ", ");
    buffer.append("mtx1=" + mtx1 + ", ");
    buffer.append("mtx2=" + mtx2 + ", ");
    buffer.append("mtx3=" + mtx3 + "]");
    return buffer.toString();
  }
};
