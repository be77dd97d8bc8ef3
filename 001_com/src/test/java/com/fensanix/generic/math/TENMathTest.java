package com.fensanix.generic.math;

import static org.junit.Assert.*;

import com.fensanix.generic.struct.TENVectorDouble;

import org.junit.Test;

/**
 * Job: matrices and transforms, polynomial equations and linear systems, and trend lines fitted
 * to points.
 */
public class TENMathTest {

  @Test
  public void transformsRotateAndTranslatePoints() {
    double[] x = {10}, y = {0};
    TENTransform2D.createRotation(90).apply(x, y);
    assertEquals(0, x[0], 1e-9);
    assertEquals(10, y[0], 1e-9);

    // combined: the rotation first, then the translation
    TENTransform2D turnAndMove = TENTransform2D.createRotation(90);
    turnAndMove.combine(TENTransform2D.createTranslate(5, 0));
    int[] px = {10}, py = {0};
    turnAndMove.apply(px, py);
    assertEquals(5, px[0]);
    assertEquals(10, py[0]);
  }

  @Test
  public void equationsFindRootsAndSolveSystems() {
    // (x-1)(x-2)(x-3) = x^3 - 6x^2 + 11x - 6
    TENEquation cubic = new TENEquation(new double[] {1, -6, 11, -6});
    assertEquals(0, cubic.solve(2), 1e-12);
    TENVectorDouble roots = cubic.getZeroPointsByHorner(0, 4, 0.1, 1e-9);
    assertEquals(3, roots.getSize());
    for (int i = 0; i < 3; i++)
      assertEquals(i + 1, roots.getAt(i), 1e-3);
    // a quadratic is solved directly, only roots inside the range count
    TENVectorDouble quadRoots = new TENEquation(new double[] {1, 0, -4}).getZeroPointsByHorner(0, 5, 0.1, 1e-9);
    assertEquals(1, quadRoots.getSize());
    assertEquals(2, quadRoots.getAt(0), 1e-12);

    // 2x + y = 5, x - y = 1; the solutions come back last unknown first
    TENMatrixDouble system = new TENMatrixDouble(2, 3);
    system.setAt(0, 0, 2); system.setAt(0, 1, 1); system.setAt(0, 2, 5);
    system.setAt(1, 0, 1); system.setAt(1, 1, -1); system.setAt(1, 2, 1);
    TENVectorDouble solution = new TENVectorDouble(2);
    TENEquationSystem.solveLinearSystem(system, solution);
    assertEquals(1, solution.getAt(0), 1e-12);
    assertEquals(2, solution.getAt(1), 1e-12);

    // y = 2, 2x + y = 6: the first row has no x, so the rows must be swapped
    system.setAt(0, 0, 0); system.setAt(0, 1, 1); system.setAt(0, 2, 2);
    system.setAt(1, 0, 2); system.setAt(1, 1, 1); system.setAt(1, 2, 6);
    TENEquationSystem.solveLinearSystem(system, solution);
    assertEquals(2, solution.getAt(0), 1e-12);
    assertEquals(2, solution.getAt(1), 1e-12);
  }

  @Test
  public void trendsSampledByStepEndAtTheRangeEnd() {
    TENTrend2D trend = new TENTrend2D(TENTrend2D.LINEAR);
    trend.referenceX.set(new double[] {0, 10});
    trend.referenceY.set(new double[] {0, 20});
    // step 3 does not divide the range: samples 0, 3, 6, 9 between the end points -1 and 11
    trend.calc(1, 3, 1);
    assertEquals(6, trend.getValueCount());
    assertEquals(9, trend.trendX.getAt(4), 1e-9);
    assertEquals(11, trend.trendX.getAt(5), 1e-9);
    // 0.3 / 0.1 comes out a hair below 3, yet the sample at the range end is kept
    trend.referenceX.set(new double[] {0, 0.3});
    trend.referenceY.set(new double[] {0, 0.6});
    trend.calc(0.1);
    assertEquals(4, trend.getValueCount());
    assertEquals(0.6, trend.trendY.getAt(3), 1e-9);
  }

  @Test
  public void trendsFitLinesAndAverages() {
    TENTrend2D linear = new TENTrend2D(TENTrend2D.LINEAR);
    linear.referenceX.set(new double[] {1, 2, 3, 4});
    linear.referenceY.set(new double[] {3, 5, 7, 9});
    assertEquals("y=2.0x1.0", linear.getEquationString());
    assertFalse(linear.isDescending());
    linear.forward = 1;
    linear.calc();
    // 4 points plus one step forward: x = 1..5
    assertEquals(5, linear.getValueCount());
    assertEquals(5, linear.trendX.getAt(4), 1e-9);
    assertEquals(11, linear.trendY.getAt(4), 1e-9);

    TENTrend2D average = new TENTrend2D(TENTrend2D.AVERAGE);
    average.referenceX.set(new double[] {1, 2, 3, 4});
    average.referenceY.set(new double[] {2, 4, 8, 4});
    average.averagePeriods = 2;
    average.calc();
    assertEquals(3, average.getValueCount());
    assertEquals(3, average.trendY.getAt(0), 1e-9);
    assertEquals(6, average.trendY.getAt(2), 1e-9);

    // points outside the logarithm's domain are left out of the fit
    TENTrend2D log = new TENTrend2D(TENTrend2D.LOGARITHMIC);
    log.referenceX.set(new double[] {-1, 1, Math.E});
    log.referenceY.set(new double[] {100, 0, 2});
    assertEquals("y=2.0ln(x)0.0", log.getEquationString());
  }

  @Test
  public void trendsCopyWithSet() {
    TENTrend2D linear = new TENTrend2D(TENTrend2D.LINEAR);
    linear.referenceX.set(new double[] {1, 2});
    linear.referenceY.set(new double[] {3, 5});
    linear.calc();
    TENTrend2D copy = new TENTrend2D();
    copy.set(linear);
    assertEquals(2, copy.getValueCount());
    assertEquals(5, copy.trendY.getAt(1), 1e-9);
  }

  @Test
  public void averagesOfFewerPointsThanPeriodsAreEmpty() {
    TENTrend2D average = new TENTrend2D(TENTrend2D.AVERAGE);
    average.referenceX.set(new double[] {1, 2});
    average.referenceY.set(new double[] {2, 4});
    average.averagePeriods = 4;
    average.calc();
    assertEquals(0, average.getValueCount());
  }
}
