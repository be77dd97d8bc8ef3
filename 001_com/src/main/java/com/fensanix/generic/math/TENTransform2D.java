/*
 * Represents a 2D transform held as a 3x3 matrix, and maps points by lifting each x, y to a
 * homogeneous vector (x, y, 1) and multiplying it through that matrix. Translation, scale and
 * rotation can be set in place or built by the static factories, and combine folds another
 * transform's matrix into this one through the matrix mul. The array apply methods overwrite the
 * caller's arrays in place and share one static scratch vector across all instances.
 */
package com.fensanix.generic.math;

/**
 * This class represents a 2D transformation encoded in
 * a 3x3 transformation matrix.
 */
public class TENTransform2D {
  protected TENMatrix33D mtxTransform = new TENMatrix33D();
  
  // temporary statics
  private static final TENMatrix3D mtxStatic3 = new TENMatrix3D();
  
  public TENTransform2D() {}
  
  public TENTransform2D(TENMatrix33D pTransformation) {
    mtxTransform.set(pTransformation);
  }
  
  public TENTransform2D(TENTransform2D pTransform) {
    mtxTransform.set(pTransform.mtxTransform);
  }
  
  public void set(TENMatrix33D pTransformation) {
    mtxTransform.set(pTransformation);
  }
  
  public void set(TENTransform2D pTransform) {
    mtxTransform.set(pTransform.mtxTransform);
  }
  
  public void setToTranslation(double pTx, double pTy) {
    mtxTransform.set(1.0, 0.0, pTx, 0.0, 1.0, pTy, 0.0, 0.0, 1.0);
  }
  
  public void setToScale(double pSx, double pSy) {
    mtxTransform.set(pSx, 0.0, 0.0, 0.0, pSy, 0.0, 0.0, 0.0, 1.0);
  }
  
  public void setToRotation(double pAngleDegree) {
    // Degrees become radians, e.g. 90 gives pi/2, where sin is 1 but cos is about 6e-17, not
    // exactly 0.
    final double rad = pAngleDegree / 180.0 * Math.PI;
    final double sn = Math.sin(rad);
    final double cs = Math.cos(rad);
    mtxTransform.set(cs, -sn, 0.0, sn, cs, 0.0, 0.0, 0.0, 1.0);
  }
  
  public void combine(TENTransform2D pTransform) {
    mtxTransform.mul(pTransform.mtxTransform);
  }
  
  public void apply(TENMatrix3D pPoint) {
    pPoint.mul(mtxTransform);
  }
  
  public void apply(int[] pPoints) {
    // Expects x, y pairs interleaved, so an even length; walks pairs from the end, e.g. [1, 2, 3,
    // 4] handles (3, 4) at i = 3 then (1, 2) at i = 1.
    for (int i = pPoints.length - 1; i >= 0; i-=2) {
      mtxStatic3.mtx0 = pPoints[i - 1];
      mtxStatic3.mtx1 = pPoints[i];
      mtxStatic3.mtx2 = 1;
      apply(mtxStatic3);
      // Math.round rounds halves up, e.g. 2.5 to 3 and -2.5 to -2, before narrowing to int.
      pPoints[i] = (int) Math.round(mtxStatic3.mtx1);
      pPoints[i - 1] = (int) Math.round(mtxStatic3.mtx0);
    }
  }
  
  public void apply(int[] pPointsX, int[] pPointsY) {
    // Only the shorter array's length is processed; extra entries in the longer one stay
    // unchanged.
    for (int i = Math.min(pPointsX.length, pPointsY.length) - 1; i >= 0; i--) {
      mtxStatic3.mtx0 = pPointsX[i];
      mtxStatic3.mtx1 = pPointsY[i];
      mtxStatic3.mtx2 = 1;
      apply(mtxStatic3);
      pPointsX[i] = (int) Math.round(mtxStatic3.mtx0);
      pPointsY[i] = (int) Math.round(mtxStatic3.mtx1);
    }
  }
  
  public void apply(double[] pPoints) {
    for (int i = pPoints.length - 1; i >= 0; i-=2) {
      mtxStatic3.mtx0 = pPoints[i - 1];
      mtxStatic3.mtx1 = pPoints[i];
      mtxStatic3.mtx2 = 1;
      apply(mtxStatic3);
      pPoints[i] = mtxStatic3.mtx1;
      pPoints[i - 1] = mtxStatic3.mtx0;
    }
  }
  
  public void apply(double[] pPointsX, double[] pPointsY) {
    for (int i = Math.min(pPointsX.length, pPointsY.length) - 1; i >= 0; i--) {
      mtxStatic3.mtx0 = pPointsX[i];
      mtxStatic3.mtx1 = pPointsY[i];
      mtxStatic3.mtx2 = 1;
      apply(mtxStatic3);
      pPointsX[i] = mtxStatic3.mtx0;
      pPointsY[i] = mtxStatic3.mtx1;
    }
  }
  
  public static TENTransform2D createTranslate(double pTx, double pTy) {
    return new TENTransform2D(new TENMatrix33D(
     1.0, 0.0, pTx,
     0.0, 1.0, pTy,
     0.0, 0.0, 1.0
    ));
  }
  
  public static TENTransform2D createScale(double pSx, double pSy) {
    return new TENTransform2D(new TENMatrix33D(
     pSx, 0.0, 0.0,
     0.0, pSy, 0.0,
     0.0, 0.0, 1.0
    ));
  }
  
  public static TENTransform2D createRotation(double pAngleDegree) {
    final double rad = pAngleDegree / 180.0 * Math.PI;
    final double sn = Math.sin(rad);
    final double cs = Math.cos(rad);
    return new TENTransform2D(new TENMatrix33D(
     cs,-sn, 0.0,
     sn, cs, 0.0,
    0.0,0.0,  1.0
    ));
  }
}
