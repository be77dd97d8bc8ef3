package com.fensanix.generic.graphics.gfx2D;

import static org.junit.Assert.*;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.math.TENEquation;
import com.fensanix.generic.struct.TENVectorDouble;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Point;

import org.junit.Test;

/**
 * Rules of the cubic line model: a Bezier curve through its end points, split into halves that
 * keep the curve, crossed with straight lines from either side, and the spline transformation.
 */
public class TENLineCubicModel2DTest {

  private final TENGfxEnvironment env = new TENGfxEnvironment(new TENSystemEnvironment(), TENGfxEnvironment.DEVICE, 96);

  // an arch from (10,100) to (250,130), pulled up by its control points
  private TENLine2D arch() {
    return new TENLine2D(env, 10, 100, 250, 130, 30, 10, 160, 40);
  }

  @Test
  public void curveRunsFromStartToEndThroughItsPath() {
    TENLine2D line = arch();
    assertEquals(TENLine2D.CUBIC, line.getStyle());
    assertTrue(line.isValid());
    TENVectorPoint path = line.getModel().getPath();
    assertEquals(new Point(10, 100), path.getAt(0));
    assertEquals(new Point(250, 130), path.getAt(path.getSize() - 1));
    // x = (1/8)*10 + (3/8)*30 + (3/8)*160 + (1/8)*250 = 103.75
    assertEquals(new Point(104, 48), line.getPt(0.5));
    assertTrue(line.isHit(104, 48, 2));
    assertFalse(line.isHit(104, 100, 2));

    // the implicit equation vanishes on the curve and not beside it
    TENEquation f = line.getModel().getExplicitEQ();
    TENEquation x = line.getModel().getParametricEQ(0), y = line.getModel().getParametricEQ(1);
    double onCurve = implicit(f, x.solve(0.3), y.solve(0.3));
    double beside = implicit(f, x.solve(0.3), y.solve(0.3) + 5);
    assertTrue(Math.abs(onCurve) < Math.abs(beside) * 1e-6);
  }

  private static double implicit(TENEquation f, double x, double y) {
    double[] k = new double[10];
    for (int i = 0; i < 10; i++)
      k[i] = f.coeffients.getAt(i);
    return k[0] + k[1] * y + k[2] * x + k[3] * x * y + k[4] * x * y * y + k[5] * x * x * y
        + k[6] * y * y + k[7] * x * x + k[8] * y * y * y + k[9] * x * x * x;
  }

  @Test
  public void halvesKeepTheCurve() {
    TENLine2D line = arch();
    TENLine2D left = new TENLine2D(env, TENLine2D.CUBIC), right = new TENLine2D(env, TENLine2D.CUBIC);
    line.devideLineAt(left, right, 0.5);
    assertEquals(line.getPt(0.5), left.getPt2());
    assertEquals(left.getPt2(), right.getPt1());
    assertEquals(line.getPt(0.25).x, left.getPt(0.5).x, 1);
    assertEquals(line.getPt(0.75).y, right.getPt(0.5).y, 1);
  }

  @Test
  public void crossingsWithStraightLinesAreFoundFromBothSides() {
    TENLine2D curve = arch();
    TENLine2D straight = new TENLine2D(env, 100, 20, 110, 150);
    TENVectorDouble onCurve = new TENVectorDouble(), onStraight = new TENVectorDouble();
    assertTrue(curve.intersectionsWith(straight, onCurve, onStraight));
    Point crossing = curve.getPt(onCurve.getAt(0));
    Point same = straight.getPt(onStraight.getAt(0));
    assertEquals(crossing.x, same.x, 3);
    assertEquals(crossing.y, same.y, 3);

    TENVectorDouble fromLine = new TENVectorDouble(), fromLineCurve = new TENVectorDouble();
    assertTrue(straight.intersectionsWith(curve, fromLine, fromLineCurve));
    assertEquals(onCurve.getAt(0), fromLineCurve.getAt(0), 0.01);

    // a line far below the arch does not cross it
    TENLine2D below = new TENLine2D(env, 20, 300, 240, 310);
    assertFalse(curve.intersectionsWith(below, new TENVectorDouble(), new TENVectorDouble()));
  }

  @Test
  public void splineTakesItsDirectionFromTheNeighbours() {
    // vertices (0,0) (100,0) (200,0) (200,100): the segment from (100,0) to (200,0) leaves
    // in the direction of its neighbours, control points (133.3,0) and (183.3,-16.7)
    TENLine2D line = new TENLine2D(env, TENLine2D.CUBIC, TENLineCubicModel2D.TRANSFORM_SPLINE);
    line.set(100, 0, 200, 0, 0, 0, 200, 100);
    assertEquals(new Point(156, -6), line.getPt(0.5));
    assertEquals(new Point(156, -6), new TENLine2D(line).getPt(0.5));
    // the same points taken as Bezier control points
    line.setStyle(TENLine2D.CUBIC);
    assertEquals(new Point(113, 38), line.getPt(0.5));
  }

  @Test
  public void carthesianLineIsCopiedWithItsStep() {
    TENLineCarthesianModel2D model = new TENLineCarthesianModel2D();
    model.deviderAt = 0.5;
    TENLine2D line = new TENLine2D(env, model, 0, 0, 100, 40);
    line.direction = 0;
    assertEquals(new Point(50, 0), new TENLine2D(line).getModel().getPath().getAt(1));
  }
}
