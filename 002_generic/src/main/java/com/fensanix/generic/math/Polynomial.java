package com.fensanix.generic.math;

import com.fensanix.generic.util.ArrayListDouble;
import com.fensanix.generic.util.InvalidArgumentException;

/**
 * <code>Polynomial</code> represents a the nth Polynomial
 * of the form:
 * <pre>
 *   a0 + a1x^1 + ... + a(n - 1)*x^(n - 1)) + an*x^n
 * </pre>
 */

public final class Polynomial {

    // coefficients[n] stores an. If all coefficients are zero
    // this does not mean that the polynomial has degree -1,
    // if coefficients.length is 5 the Polynomial still has degree
    // 4 (with a zero a4)
    private ArrayListDouble coefficients;

    /**
     * constructs an <code>Polynomial</code> object.
     * @param coefficients a array of doubles with coefficients
     *        of the polynomial: coefficients[i] = a(i)
     */
    public Polynomial(double coefficients[]) {
        if( coefficients == null ) {
            throw new IllegalArgumentException("Polynomial.Polynomial ->  " +
                                               "coefficients may not be " +
                                               "<<null>>.");
        }
        // The degree comes from the array length even when the leading coefficients are zero.
        this.coefficients = new ArrayListDouble(coefficients);
    }

    /**
     * constructs an <code>Polynomial</code> object.
     */
    public Polynomial(Polynomial p) {
        if( p == null ) {
            throw new InvalidArgumentException("Polynomial.Polynomial -> " +
                                               " argument may not be <<null>>.");
        }
        // Values are copied one by one, so the two polynomials do not share coefficient storage.
        coefficients = new ArrayListDouble(p.coefficients.size());
        for(int i = 0; i < p.coefficients.size(); i++) {
            coefficients.add(p.coefficients.get(i));
        }
    }

    /**
     * get the degree of the polynomial. degree is one less then the number
     * of coefficients because a0 (constant term) is stored in coefficients[0].
     */
    public final int getDegree() {
        return(coefficients.size() - 1);
    }

    /**
     * getter for the i-te coefficient
     */
    public final double get(int n) {
        return(coefficients.get(n));
    }

    /**
     * @return true if all coefficients are within +/- the give interval
     * @param p has to be != <<null>>
     */
    public final boolean equals(Polynomial p, double interval) {
        if( p == null ) {
            throw new InvalidArgumentException("Polynomial.equals -> " +
                                               " polynomial may not be <<null>>.");
        }
        // Degrees compare by stored length, so [1] and [1, 0] count as different.
        if( p.getDegree() != getDegree() ) {
            return(false);
        }

        for(int i = 0; i < coefficients.size(); i++) {
            // The check is strict: a difference equal to interval counts as not equal, so an
            // interval of 0 always returns false.
            if( Math.abs(coefficients.get(i) - p.get(i)) >= interval ) {
                return(false);
            }
        }
        return(true);
    }

    /**
     * evaluate the function polynomial at x
     * <pre>
     *  f(x) = a0 + a1x^1 + ... + an*x^n.
     * </pre>
     * @return f(x)
     */
    public final double eval(double x) {
        int n = coefficients.size();
        if( n == 0 ) {
            return(0.0);
        }

        // use "Horner's method"
        double y = coefficients.get(n - 1);
        for(int i = n - 2; i >= 0; --i) {
            y = y * x + coefficients.get(i);
        }
        return(y);
    }

    /**
     * evaluate the first derivative of the polynomial at x
     * <pre>
     *  f'(x) = a1 + 2*a2*x^1 + ...+ n*an*x^(n-1)
     * </pre>
     * @return f'(x)
     */
    public final double evalDerivative(double x) {
        int n = coefficients.size();
        if( n == 0 ) {
            return 0.0;
        }

        // evaluate f and f' at once
        double f1 = 0.0;
        double f2 = coefficients.get(n - 1);
        for(int i = n - 2; i >= 0; --i) {
            // f1 is updated from the old f2 first, which is Horner's rule for the derivative.
            // Swapping the two lines would give wrong results.
            f1 = f1 * x + f2;
            f2 = f2 * x + coefficients.get(i);
        }
        return(f1);
    }

    /**
     * multiplies the polynomial by an another polynomial
     * by calculating the coefficient
     *
     * <pre>
     *    n   m
     *  (SUM a (x)) * (SUM b (x)) = a(0)(b(0)+b(1)(x)+...+b(m)(x^m)) +
     *   i=0   i         j           a(1)(b(0)(x)+b(1)(x)^2+...+b(m)(x^m+1)) +
     *            i=0  j             ...
     *                         a(n)(b(0)(x^n)+b(1)(x^n+1)+...+b(m)(x^n+m)) =
     *              .............
     *              a(k)*b(k-i) = c(k)
     *
     *          min(k,m)
     *  c(k)  = SUM a(i)*b(k-i)
     *          i=max(0,k-n)
     * </pre>
     */
    public final void multiplyPolynomial(Polynomial p) {
        if( p == null ) {
            throw new InvalidArgumentException("Polynomial.multiplyPolynomial -> " +
                                               " polynomial may not be <<null>>.");
        }

        // coefficients of the new polynomial c
        double c[] = new double[p.getDegree() + getDegree() + 1];

        for(int i = 0; i <= getDegree(); i++) {
            for(int j = 0; j <= p.getDegree(); j++) {
                c[i + j] += coefficients.get(i) * p.get(j);
            }
        }
        coefficients = new ArrayListDouble(c);
    }

    /**
     * adds a second polynomial to this:
     * <pre>
     * n  + m
     * </pre>
     * @param p has to be != <<null>>
     */
    public final void addPolynomial(Polynomial p) {
        if( p == null ) {
            throw new InvalidArgumentException("Polynomial.addPolynomial ->  " +
                                               "argument may not be <<null>>.");
        }

        // will become the new coefficients
        int n = Math.max(p.getDegree() + 1, getDegree() + 1);
        double c[] = new double[n];

        for(int i = 0; i < c.length; i++) {
            // The shorter polynomial counts as zero beyond its own degree.
            c[i] = (( i > getDegree() ) ? 0.0 : coefficients.get(i)) +
                (( i > p.getDegree() ) ? 0.0 : p.coefficients.get(i));
        }
        coefficients = new ArrayListDouble(c);
    }

    /**
     * multiply with monomial (x - a0) where a0 is given by the argument:
     *
     * <pre>
     *             b(i) = a(i-1) - a(i)*a0    (1)
     *             b(0) = -a(0)*a0            (2)
     * </pre>
     */
    public final void multiplyMonomial(double a0) {
        // This holds the count of coefficients, not the degree. An empty polynomial makes get(-1)
        // fail.
        int degree = coefficients.size();

        // call {1} and {2} coefficients = b
        // append a copy of the highest coefficient
        coefficients.add(coefficients.get(degree - 1));

        // The loop runs downward so a(i-1) is still unchanged when b(i) reads it. The top slot
        // already holds a(n) from the append.
        for(int i = degree - 1; i >= 1; --i) {
            coefficients.set(i,
                             coefficients.get(i - 1) - coefficients.get(i) * a0);
        }
        coefficients.set(0, coefficients.get(0) * -a0);
    }

    /**
     * divide by monomial (x - a0)
     */
    public final void divideMonomial(double a0) {
        // This is synthetic division: the quotient is stored and the remainder is dropped. The
        // result is exact only when a0 is a root.
        int degree = coefficients.size() - 1;
        double prev = coefficients.get(degree);
        coefficients.remove(degree);

        // divide in place
        for(int i = degree - 1; i >= 0; --i) {
            double nextPrev = coefficients.get(i);
            coefficients.set(i, prev);
            // Example: x^2 - 3x + 2 divided by (x - 1) leaves coefficients [-2, 1], which is x -
            // 2, with remainder 0.
            prev = nextPrev + prev * a0;
        }
    }

    /**
     * find root by means of newton iteration, falling back to bisection
     * when a newton step leaves the interval or converges too slowly
     */
    private final double findRoot(double x1, double x2, double epsilon) {
        double f, fmid, rtn;

        f = eval(x1);
        fmid = eval(x2);
        // The interval has to bracket a root, with f(x1) and f(x2) of opposite sign or zero.
        if( (f > 0.0 && fmid > 0.0) ||
            (f < 0.0 && fmid < 0.0) ) {
            throw new MathDynamicException("sign change error for " +
                                           "given interval");
        } else {
            if( f == 0.0 ) {
                return (x1);
            }
            if( fmid == 0.0 ) {
                return (x2);
            }

            double xl , xh;
            // xl always holds the end where f < 0 and xh the end where f >= 0, so the bracket
            // keeps its sign change as it shrinks.
            if( f < 0.0 ) {
                xl = x1;
                xh = x2;
            } else {
                xh = x1;
                xl = x2;
            }

            rtn = 0.5 * (x2 + x1);
            double dxold = Math.abs(x2 - x1);
            double dx = dxold;
            fmid = eval(rtn);

            double df = evalDerivative(rtn);

            for(int j = 1; j < 100; j++) {
                // Bisection is used when the Newton step would land outside [xl, xh] or would not
                // halve the step before the last.
                if( ((rtn - xh) * df - fmid) * ((rtn - xl) * df - fmid) > 0 ||
                    Math.abs(2.0 * fmid) > Math.abs(dxold * df) ) {
                    dxold = dx;
                    dx = 0.5 * (xh - xl);
                    rtn = xl + dx;
                    // The midpoint has reached xl within floating-point precision, so the bracket
                    // cannot shrink any more.
                    if( xl == rtn ) {
                        return (rtn);
                    }
                } else {
                    dxold = dx;

                    dx = fmid / df;
                    double temp = rtn;
                    rtn -= dx;
                    // The Newton step is too small to change rtn, so rtn is returned.
                    if( temp == rtn ) {
                        return (rtn);
                    }
                }

                if( Math.abs(dx) < epsilon ) {
                    return (rtn);
                }

                fmid = eval(rtn);
                df = evalDerivative(rtn);

                if( fmid < 0.0 ) {
                    xl = rtn;
                } else {
                    xh = rtn;
                }
            }

            throw new MathDynamicException("iterations exceeded");
        }
    }

    /**
     * solve the equation : p(x) = 0
     * @param x1 start interval for search
     * @param x2 start interval for search
     * @param epsilon accuracy of the roots
     * @return solution for the equation
     */
    public final ArrayListDouble solve(double x1, double x2, double epsilon) {
        ArrayListDouble roots = new ArrayListDouble(coefficients.size());

        Polynomial polynomial = new Polynomial(this);

        while (polynomial.getDegree() > 0) {
            double a = x1;
            double b = x2;

            double root = Double.NaN;
            for (;;) {
                // This halves b toward a until the signs differ. If it reaches a, the search
                // restarts on the upper half of the original interval, and if no sign change is
                // found there either, the roots found so far are returned.
                double fa = polynomial.eval(a);
                double fb = polynomial.eval(b);
                if ((fa > 0.0 && fb > 0.0) || (fa < 0.0 && fb < 0.0)) {
                    b = a + (b - a) * 0.5;
                    if (a == b) {
                        double mid = x1 + (x2 - x1) * 0.5;
                        if (a == mid) {
                            return roots;
                        }
                        a = mid;
                        b = x2;
                    }
                } else {
                    break;
                }
            }
            root = polynomial.findRoot(a, b, epsilon);

            // The found root is removed by deflation, so the next pass looks for a root of a lower
            // degree. Inexact roots leave an error that carries into the later roots.
            polynomial.divideMonomial(root);
            roots.add(root);
        }

        return roots;
    }

    public String toString() {
        int degree = coefficients.size();
        if (degree == 0) {
            return "y = 0";
        }
        StringBuffer sb = new StringBuffer(10 + degree * 8);
        sb.append("f(x)=");
        for (int i = degree - 1; i >= 0; i--) {
            // A coefficient of exactly 1 is left out before x, but the constant term is always
            // printed.
            if (coefficients.get(i) != 1.0 || i == 0) {
                sb.append(coefficients.get(i));
            }
            if (i != 0) {
                sb.append("x");
                if (i > 1) {
                    sb.append("^").append(i);
                }
                // Only a plus sign is added, because negative numbers already print their own
                // minus.
                sb.append(coefficients.get(i - 1) >= 0.0 ? "+" : "");
            }
        }
        return sb.toString();
    }
}
