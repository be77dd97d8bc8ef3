/*
 * Checks the numeric helpers against hand-computed cases. These are Gaussian elimination on an
 * augmented matrix, translation, transposition and inversion of 4x4 matrices applied to
 * homogeneous vectors, and inversion of a diagonal and a singular 3x3 matrix. The last cases
 * evaluate polynomials, whose coefficients are given lowest power first, and find their roots.
 */
package com.fensanix.generic.math;

import static org.junit.Assert.*;

import com.fensanix.generic.util.ArrayListDouble;
import org.junit.Test;

/** Linear systems, 3x3 and 4x4 matrices with vectors, and polynomial roots. */
public class MathTest {

    private static final double EPS = 1e-9;

    @Test
    public void linearSystemsAreSolved() {
        // x + y + z = 6, 2y + 5z = -4, 2x + 5y - z = 27
        double[][] rows = { { 1, 1, 1, 6 }, { 0, 2, 5, -4 }, { 2, 5, -1, 27 } };
        // Three equations in three unknowns need one extra column for the right-hand sides, which
        // a square matrix lacks; check of the answer: 5+3-2 = 6, 6-10 = -4, 10+15+2 = 27.
        Matrix m = new Matrix(3, 4);
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 4; c++)
                m.set(r, c, rows[r][c]);
        assertArrayEquals(new double[] { 5, 3, -2 }, m.getGaussianSolution(), EPS);
        try {
            new Matrix(3, 3).getGaussianSolution();
            fail("not an augmented matrix");
        } catch (MathDynamicException expected) {
        }
    }

    @Test
    public void matricesTransformAndInvert() throws Exception {
        // column-major arguments: translation by (10, 20, 30)
        Matrix44D t = new Matrix44D(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 10, 20, 30, 1);
        // w = 1 marks a point, so the translation applies: (1, 2, 3) moves to (11, 22, 33).
        Vector4 v = new Vector4();
        v.x = 1; v.y = 2; v.z = 3; v.w = 1;
        Vector4 moved = new Vector4();
        t.transform(v, moved);
        assertEquals(11, moved.x, EPS);
        assertEquals(33, moved.z, EPS);

        // MathUtil.mul reads the matrix the other way round
        Matrix44D tt = new Matrix44D(t);
        tt.transpose();
        // Applied to the transposed matrix, mul gives the same translation, so y becomes 2+20 = 22
        // and w stays 1.
        MathUtil.mul(v, tt);
        assertEquals(22, v.y, EPS);
        assertEquals(1, v.w, EPS);

        t.invert();
        // Source and target are the same vector here; the inverse translation moves (11, 22, 33)
        // back to (1, 2, 3).
        t.transform(moved, moved);
        assertEquals(1, moved.x, EPS);
        assertEquals(3, moved.z, EPS);

        Matrix33D d = new Matrix33D(2, 0, 0, 0, 4, 0, 0, 0, 8);
        d.invert();
        // The inverse of diag(2, 4, 8) is diag(0.5, 0.25, 0.125); in the nine-element array, index
        // 4 is the middle diagonal entry.
        assertEquals(0.25, d.matrix[4], EPS);
        try {
            // The second row is twice the first, so the determinant is zero.
            new Matrix33D(1, 2, 3, 2, 4, 6, 0, 0, 1).invert();
            fail("singular");
        } catch (MathException expected) {
        }
        assertFalse(new Matrix44D(0.0).isInvertible());
    }

    @Test
    public void polynomialRootsAreFound() {
        // (x - 1)(x - 2)(x + 3) = x^3 - 7x + 6
        Polynomial p = new Polynomial(new double[] { 6, -7, 0, 1 });
        // Read from the constant up, the coefficients give 6 - 7x + x^3: degree 3, value 8 - 14 +
        // 6 = 0 at x = 2, and derivative 3x^2 - 7, which is -7 at 0.
        assertEquals(3, p.getDegree());
        assertEquals(0, p.eval(2), EPS);
        assertEquals(-7, p.evalDerivative(0), EPS);
        // The roots found in [-5, 5] are sorted before comparison, so the test does not depend on
        // their order.
        ArrayListDouble roots = p.solve(-5, 5, 1e-12);
        roots.sort();
        assertArrayEquals(new double[] { -3, 1, 2 }, roots.toArray(), 1e-6);

        Polynomial q = new Polynomial(new double[] { -1, 1 });
        // (x - 1)(x - 2) = x^2 - 3x + 2; after divideMonomial(1) the test expects degree 1 with
        // the root at 2 kept.
        q.multiplyPolynomial(new Polynomial(new double[] { -2, 1 }));
        assertEquals(0, q.eval(2), EPS);
        q.divideMonomial(1);
        assertEquals(1, q.getDegree());
        assertEquals(0, q.eval(2), EPS);
    }

    /**
     * The timeout makes a root search that never ends on a polynomial without a sign change fail
     * instead of hanging.
     */
    @Test(timeout = 10000)
    public void polynomialWithoutRealRootsGivesNone() {
        // x^2 + 1 has no sign change anywhere in the interval
        assertEquals(0, new Polynomial(new double[] { 1, 0, 1 }).solve(-5, 5, 1e-12).size());
    }
}
