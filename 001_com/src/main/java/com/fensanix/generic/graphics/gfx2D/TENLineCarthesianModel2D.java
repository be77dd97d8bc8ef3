package com.fensanix.generic.graphics.gfx2D;

import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.math.TENEquation;
import com.fensanix.generic.struct.TENVectorDouble;

import java.awt.Point;

/**
 * <b>Desc:</b><br>
 *   Nutzt die einfache Rein-Lineare Mathematik um die Linien-Modelle zu
 *   ermittelnd
 */
public class TENLineCarthesianModel2D
    implements TENLineModel2DI {

  /** If ZERO, this will be a normal carthesian step, when 0.5 it will model
   * a carthesian step centralized between line's p1/p2, other values will
   * disort the line
   */
  public double deviderAt = 0;

  /** Line to which the model shall provide informations */
  protected TENLine2D line;

  /**
   * Constructor
   */
  public TENLineCarthesianModel2D() {
    super();
  }

  /**
   * returns degree from original formula of the model !
   * @return int: -1: arbitrary aka no function ....
   */
  public int getDegree() {
    return -1;
  }

  /**
   * Checks for validity of the model ()
   * This model is always valid
   * @return boolean
   */
  public boolean isValid() {
    return true;
  }

  /**
   * Return a newly initialized point upon the linear line for a given
   * line-delta
   * LineDelta is a value from line-start to the line-end going through
   * the entire line and relative to the line-distance
   * @param lineDelta double
   * @return Point
   */
  public Point getPt(double lineDelta) {
    // lineDelta 0 gives point 1 and 1 gives point 2; e.g. left 10, right 30, delta 0.25 gives x =
    // 15. Values outside 0..1 extrapolate.
    return new Point(line.getLeft() + (int) Math.round( (line.getRight() - line.getLeft()) * lineDelta),
                     line.getTop() + (int) Math.round( (line.getBottom() - line.getTop()) * lineDelta));
  }

  /**
   * Returns the lines path for drawing the line
   * @return TENVectorPoint
   */
  public TENVectorPoint getPath() {
    TENVectorPoint path = new TENVectorPoint();

    int tmpX1 = line.getLeft();
    int tmpY1 = line.getTop();
    int tmpX2 = line.getRight();
    int tmpY2 = line.getBottom();

    // With the default deviderAt of 0 the break point lies at point 1; e.g. x1 0, x2 100
    // gives deviderX 0.
    int deviderX = tmpX1 + (int) Math.round( (tmpX2 - tmpX1) * deviderAt);
    int deviderY = tmpY1 + (int) Math.round( (tmpY2 - tmpY1) * deviderAt);

    // Any direction other than 0 or 1 returns an empty path, so nothing is drawn or hit.
    switch (line.direction) {
      case 0:
        // horizontal step
        path.add(new Point(tmpX1, tmpY1));
        // Horizontal first: run along y1 to the divider x, cross to y2, then continue to x2.
        path.add(new Point(deviderX, tmpY1));
        path.add(new Point(deviderX, tmpY2));
        path.add(new Point(tmpX2, tmpY2));
        break;
      case 1:
        // vertical step
        path.add(new Point(tmpX1, tmpY1));
        // Vertical first: run down to the divider y, across to x2, then on to y2.
        path.add(new Point(tmpX1, deviderY));
        path.add(new Point(tmpX2, deviderY));
        path.add(new Point(tmpX2, tmpY2));
        break;
    }

    return path;
  }

  public void setLine(TENLine2D line) {
    this.line = line;
  }

  public void devideLineAt(TENLine2D lineLeft, TENLine2D lineRight,
                           double lineDelta) {

  }

  public boolean intersectionsWith(TENLine2D lineIntersect,
                                  TENVectorDouble intersections,
                                  TENVectorDouble lineIntersections) {
    // This model reports no intersections.
    return false;
  }

  /**
   * Returns the Parametric Equation(s) referred to this function
   * @param direction int not needed in Carthesian-Lines
   * @return TENEquation
   */
  public TENEquation getParametricEQ(int direction) {
    // Returns a fresh equation with no coefficients set.
    TENEquation eq = new TENEquation(2);

    return eq;
  }

  /**
   * Return explizit equation to use in intersection-calculation
   * whereas the y is the orientation depending on it
   * @return TENEquation
   */
  public TENEquation getExplicitEQ() {
    TENEquation eq = new TENEquation(0);

    return eq;
  }

  /**
   * Returns the intersection's equation with the specified line formula
   * @param eqExplicit TENEquation with y as function result
   * @param eqParametricX TENEquation of the parametric source for the Xs
   * @param eqParametricY TENEquation of the parametric source for the Ys
   * @param degreeFor int dependent upon model (not needed by linear and cubic)
   * @return TENEquation
   */
  public TENEquation getIntersectionEQ(TENEquation eqExplicit,
                                      TENEquation eqParametricX,
                                      TENEquation eqParametricY,
                                      int degreeFor) {
    TENEquation eq = new TENEquation();

    return eq;
  }

}
