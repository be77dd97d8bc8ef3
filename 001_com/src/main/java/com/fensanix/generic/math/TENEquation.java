/*
 * Represents a polynomial by its coefficient vector and evaluates it with Horner's scheme. The
 * root search walks from start towards stop in fixed steps, using the protected solve, which also
 * leaves the quotient coefficients in the solutions vector. When a value falls below epsylon, the
 * root is recorded and those quotient coefficients are copied back, so the polynomial is divided
 * by (x - root) in place. A sign change between samples is narrowed by
 * getIntervalZeroPointsByHorner with tenfold smaller steps. Once three coefficients remain,
 * solveQuadricByPQ finishes with the closed formula, filtered by the pqRange fields.
 */
package com.fensanix.generic.math;

import com.fensanix.generic.struct.TENVectorDouble;

public class TENEquation {

  //1st coeff has graduated hirarchy with greatest exponent first
  public TENVectorDouble coeffients;
  /**
   * Together with pqRangeMax this starts as an empty range (min above max), so solveQuadricByPQ
   * accepts no root until getZeroPointsByHorner stores start and stop here.
   */
  public double pqRangeMin = Double.POSITIVE_INFINITY;
  public double pqRangeMax = Double.NEGATIVE_INFINITY;
  
  /**
   * Scan step of the last search; interval refinement stops once a bracket is narrower than this
   * divided by hornerIntervalDepth, e.g. 0.5 / 1000 = 0.0005.
   */
  protected double hornerStartStepSize = 0.0;
  protected double hornerIntervalDepth = 1000;

  public TENEquation() {
    this(0);
  }

  public TENEquation(int coeffCount) {
    coeffients = new TENVectorDouble(coeffCount);
  }

  public TENEquation(double[] coeffients) {
    this.coeffients = new TENVectorDouble(coeffients);
  }

  /**
   * Starts with the leading coefficient, then for each following one multiplies by solveAt and
   * adds it. For [2, -3, 1] at x = 2: 2, then 2*2 - 3 = 1, then 1*2 + 1 = 3. reset() rewinds the
   * cursor read by next() and hasMoreElements().
   */
  public double solve(double solveAt) {
    double solution = 0.0;

    if(coeffients.getSize() == 0) {
      return 0.0;
    }
    coeffients.reset();
    solution = coeffients.next();

    while(coeffients.hasMoreElements()) {
      solution = coeffients.next() + (solution * solveAt);
    }
    return solution;
  }

  /**
   * Stores start, stop and step in the fields read by the quadratic filter and the refinement
   * cutoff before the recursive search fills zeroPoints.
   */
  public TENVectorDouble getZeroPointsByHorner(double start, double stop,
                                               double step, double epsylon) {
    TENVectorDouble coeffs = new TENVectorDouble(coeffients);
    TENVectorDouble solutions = new TENVectorDouble(coeffs.getSize());
    TENVectorDouble zeroPoints = new TENVectorDouble();
    
    pqRangeMin = start;
    pqRangeMax = stop;
    hornerStartStepSize = step;

    getZeroPointsByHorner(coeffs, solutions, zeroPoints, start, stop, step, epsylon);
    return zeroPoints;
  }

  /**
   * Exponents are written only for powers of two and above, and terms are joined with " + ", so a
   * negative coefficient shows as "+ -3.0".
   */
  public String toString() {
    String equation = "y=";
    int coeffs = 0;

    if(coeffients.getSize() == 0) {
      return "y=0";
    }

    coeffs = coeffients.getSize();

    for(int i = 0; i < coeffs; i++) {
      equation = equation + coeffients.getAt(i);
      equation = equation + "x";
      //draw exponent
      if(i < (coeffs - 2)) {
        equation = equation + "^" + (coeffs - 1 - i);
      }
      if(i < (coeffs - 1)) {
        equation = equation + " + ";
      }
    }

    return equation;
  }

  /**
   * Entry i of solutions is the running Horner value after coefficient i, so the last entry is the
   * value at solveAt and the earlier ones are the quotient by (x - solveAt). For [1, -3, 2] at 1:
   * 1, -2, 0, giving value 0 and quotient x - 2. solutions needs at least as many entries as
   * coeffs.
   */
  protected void solve(TENVectorDouble coeffs, TENVectorDouble solutions, double solveAt) {
    int i = 1;

    coeffs.reset();
    solutions.setAt(0, coeffs.next());

    while(coeffs.hasMoreElements()) {
      solutions.setAt(i, coeffs.next() + (solutions.getAt(i - 1) * solveAt));
      i++;
    }
  }

  /**
   * coeffs is changed in place: each found root removes one coefficient and the recursion restarts
   * on the deflated polynomial. Fewer than two coefficients is a constant, so nothing is searched.
   */
  protected void getZeroPointsByHorner(TENVectorDouble coeffs, TENVectorDouble solutions,
                                       TENVectorDouble zeroPoints, double start, double stop,
                                       double step, double epsylon) {
    boolean actualValueNegativ = false;
    boolean lastValueNegativ = false;

    double actualStep = start + step;
    int coeffCount = coeffs.getSize();
    int actualCoeff = 0;

    if(coeffs.getSize() < 2) {
      return;
    }
    else if(coeffs.getSize() == 3) {
      // A quadratic, given directly or reached by deflation, is solved by formula and the scan
      // ends.
      solveQuadricByPQ(coeffs, zeroPoints);
      return;
    }

    //check start
    solve(coeffs, solutions, start);
    // A root at start is recorded and the search repeats from start on the deflated polynomial, so
    // a repeated root there can be found again.
    if(Math.abs(solutions.getAt(coeffCount - 1)) < epsylon) {
      zeroPoints.add(start);
      coeffs.setSize(coeffCount - 1);
      for(actualCoeff = 0; actualCoeff < coeffCount - 1; actualCoeff++) {
        coeffs.setAt(actualCoeff, solutions.getAt(actualCoeff));
      }
      getZeroPointsByHorner(coeffs, solutions, zeroPoints, start, stop, step, epsylon);
      return;
    }

    actualValueNegativ = solutions.getAt(coeffCount - 1) < 0.0;

    // The loop runs while actualStep < stop + step, so the last sample can lie up to one step
    // beyond stop.
    while(actualStep < stop + step) {
      //check next
      solve(coeffs, solutions, actualStep);
      if(Math.abs(solutions.getAt(coeffCount - 1)) < epsylon) {
        zeroPoints.add(actualStep);
        coeffs.setSize(coeffCount - 1);
        for(actualCoeff = 0; actualCoeff < coeffCount - 1; actualCoeff++) {
          coeffs.setAt(actualCoeff, solutions.getAt(actualCoeff));
        }
        getZeroPointsByHorner(coeffs, solutions, zeroPoints, start, stop, step, epsylon);
        return;
      }
      lastValueNegativ = actualValueNegativ;
      actualValueNegativ = solutions.getAt(coeffCount - 1) < 0.0;
      // A sign change brackets a root in [actualStep - step, actualStep]; refinement deflates
      // coeffs if it finds one, and scanning resumes from actualStep with whatever coeffs remain.
      if(actualValueNegativ != lastValueNegativ) {
        getIntervalZeroPointsByHorner(coeffs, solutions, zeroPoints, actualStep - step,
                                      actualStep, step / 10.0, epsylon);
        getZeroPointsByHorner(coeffs, solutions, zeroPoints, actualStep, stop, step, epsylon);
        return;
      }
      actualStep += + step;
    }
  }

  /**
   * Confined to one bracket and adding at most one root per call; each sign change recurses into a
   * sub-interval as wide as the current step, with a step one tenth of that.
   */
  protected void getIntervalZeroPointsByHorner(TENVectorDouble coeffs, TENVectorDouble solutions,
                                               TENVectorDouble zeroPoints, double start,
                                               double stop, double step, double epsylon) {
    boolean actualValueNegativ = false;
    boolean lastValueNegativ = false;

    double actualStep = start + step;
    int coeffCount = coeffs.getSize();
    int actualCoeff = 0;

    //stop refining if the interval gets significantly small
    //and stop search for further zeropoints in the actual interval
    if(stop - start < (hornerStartStepSize / hornerIntervalDepth)) {
      // Below the cutoff the midpoint is taken as the root, and evaluating there first supplies
      // the quotient used for deflation. With a start step of 1.0 the cutoff width is 0.001.
      solve(coeffs, solutions, (start + stop) / 2.0);
      zeroPoints.add((start + stop) / 2.0);
      coeffs.setSize(coeffCount - 1);
      for(actualCoeff = 0; actualCoeff < coeffCount - 1; actualCoeff++) {
        coeffs.setAt(actualCoeff, solutions.getAt(actualCoeff));
      }
      return;
    }

    //check start
    solve(coeffs, solutions, start);
    if(Math.abs(solutions.getAt(coeffCount - 1)) < epsylon) {
      zeroPoints.add(start);
      coeffs.setSize(coeffCount - 1);
      for(actualCoeff = 0; actualCoeff < coeffCount - 1; actualCoeff++) {
        coeffs.setAt(actualCoeff, solutions.getAt(actualCoeff));
      }
      return;
    }

    actualValueNegativ = solutions.getAt(coeffCount - 1) < 0.0;

    while(actualStep < stop + step) {
      //check next
      solve(coeffs, solutions, actualStep);
      if(Math.abs(solutions.getAt(coeffCount - 1)) < epsylon) {
        zeroPoints.add(actualStep);
        coeffs.setSize(coeffCount - 1);
        for(actualCoeff = 0; actualCoeff < coeffCount - 1; actualCoeff++) {
          coeffs.setAt(actualCoeff, solutions.getAt(actualCoeff));
        }
        return;
      }
      lastValueNegativ = actualValueNegativ;
      actualValueNegativ = solutions.getAt(coeffCount - 1) < 0.0;
      if(actualValueNegativ != lastValueNegativ) {
        getIntervalZeroPointsByHorner(coeffs, solutions, zeroPoints, actualStep - step,
                                      actualStep, step / 10.0, epsylon);
        return;
      }
      actualStep += + step;
    }
  }

  /**
   * Solves x^2 + px + q with dP = p/2, after dividing coeffs in place by a leading value other
   * than 0 or 1. dCheck = dP^2 - q: zero gives the double root -dP, negative gives none, positive
   * gives -dP - sqrt and -dP + sqrt in ascending order, each kept only inside the pq range.
   * Example x^2 - 3x + 2: dP = -1.5, dCheck = 0.25, roots 1 and 2.
   */
  protected void solveQuadricByPQ(TENVectorDouble coeffs, TENVectorDouble zeroPoints) {
    double dP = 0.0;
    double dCheck = 0.0;
    double dSqr = 0.0;

    if((coeffs.getAt(0) != 1.0) && (coeffs.getAt(0) != 0.0)) {
      coeffs.setAt(2, coeffs.getAt(2) / coeffs.getAt(0));
      coeffs.setAt(1, coeffs.getAt(1) / coeffs.getAt(0));
      coeffs.setAt(0, 1.0);
    }

    dP = coeffs.getAt(1) / 2.0;
    dCheck = (dP * dP) - coeffs.getAt(2);

    if(dCheck == 0.0) {
      if((-dP >= pqRangeMin) && (-dP <= pqRangeMax)) {
        zeroPoints.add(-dP);
      }
    }
    else if(dCheck > 0.0) {
      dSqr = Math.sqrt(dCheck);
      if(-dP - dSqr <= -dP + dSqr) {
        if((-dP - dSqr >= pqRangeMin) && (-dP - dSqr <= pqRangeMax)) {
          zeroPoints.add(-dP - dSqr);
        }
        if((-dP + dSqr >= pqRangeMin) && (-dP + dSqr <= pqRangeMax)) {
          zeroPoints.add(-dP + dSqr);
        }
      }
      else {
        if((-dP + dSqr >= pqRangeMin) && (-dP + dSqr <= pqRangeMax)) {
          zeroPoints.add(-dP + dSqr);
        }
        if((-dP - dSqr >= pqRangeMin) && (-dP - dSqr <= pqRangeMax)) {
          zeroPoints.add(-dP - dSqr);
        }
      }
    }
  }
}
