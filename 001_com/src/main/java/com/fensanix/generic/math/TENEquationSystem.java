package com.fensanix.generic.math;

import com.fensanix.generic.struct.TENVectorDouble;

/**
 * This class solves linear equation systems.
 * Equation systems consists of n unknown variables and m equations
 * with n > 1 and each equation is represented by its n variables and the 
 * equations solution in one row.
 * 
 * Means an equation system with 3 unknown variables and 2 equations will
 * have 4 columns (:= 3 + 1) and 2 rows (:= number of equations)
 */

public class TENEquationSystem {

  /**
   * Reduces the system to trapezoid form, then back substitutes from the last row upward.
   */
  public static void solveLinearSystem(TENMatrixDouble equationSystem, TENVectorDouble solutions) {
    TENMatrixDouble solvedLinearSystem = equationSystem.getTrapeze();
    int solutionCount = solutions.getSize();

    // The last unknown is stored at index 0; solutions are kept in reversed order, and a zero
    // pivot yields 0 instead of dividing.
    solutions.setAt((solutionCount - 1) - (solutionCount - 1), (solvedLinearSystem.getAt(solutionCount - 1, solutionCount - 1) != 0.0 ?
                     (solvedLinearSystem.getAt(solutionCount - 1, solutionCount)) / (solvedLinearSystem.getAt(solutionCount - 1, solutionCount - 1)) : 0.0));
    //caclulate solutions
    for(int i = solutionCount - 2; i >= 0; i--) {
      // Column solutionCount holds the right-hand side of each row.
      int j = solutionCount;
      solutions.setAt((solutionCount - 1) - i, solvedLinearSystem.getAt(i, j--));
      for(; j > i; j--) {
        solutions.setAt((solutionCount - 1) - i,
                        solutions.getAt((solutionCount - 1) - i) - (solvedLinearSystem.getAt(i, j) *
                                                                    solutions.getAt((solutionCount - 1) - j)));
      }
      // After the inner loop j equals i, so this divides by the diagonal pivot.
      solutions.setAt((solutionCount - 1) - i, solutions.getAt((solutionCount - 1) - i) /
                      solvedLinearSystem.getAt(i, j));
    }
  }
}
