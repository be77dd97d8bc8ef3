package com.fensanix.generic.graphics.gfx2D;

import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.math.TENEquation;
import com.fensanix.generic.struct.TENVectorDouble;

import java.awt.Point;

/**
 * Cubic line model (degree 3): a cubic Bezier curve from the line's first to its second point.
 * The line's reference points give the two inner control points; with the spline transformation
 * they are the neighbouring vertices instead, and the curve runs through start and end as a
 * Catmull-Rom segment does.
 */
public class TENLineCubicModel2D implements TENLineModel2DI
{
	/** Transformation: the reference points are the Bezier control points (polygon arcs) */
	public static final int TRANSFORM_BEZIER = 0;

	/** Transformation: the reference points are the vertices before start and after end */
	public static final int TRANSFORM_SPLINE = 1;

	/**
	 * Set by setLine before any other call. Every method but getDegree reads it, and with no line
	 * set they throw a NullPointerException.
	 */
	protected TENLine2D line;

	protected int transformation = TRANSFORM_BEZIER;

	public TENLineCubicModel2D()
	{
	}

	public TENLineCubicModel2D(int transformation)
	{
		this.transformation = transformation;
	}

	/**
	 * Copies only the transformation, not the line, so the copy needs its own setLine.
	 */
	public TENLineCubicModel2D(TENLineCubicModel2D model)
	{
		this.transformation = model.transformation;
	}

	public int getDegree()
	{
		return 3;
	}

	/**
	 * -1 on any end point or reference point marks the line as unset.
	 */
	public boolean isValid()
	{
		if(
				line.getLeft() != -1 &&
				line.getTop() != -1 &&
				line.getRight() != -1 &&
				line.getBottom() != -1 &&
				line.referencePt1.x != -1 &&
				line.referencePt1.y != -1 &&
				line.referencePt2.x != -1 &&
				line.referencePt2.y != -1
		)
			return true;

		return false;
	}

	/**
	 * The four Bezier control points as {x0, y0, x1, y1, x2, y2, x3, y3}.
	 */
	protected double[] getControlPts()
	{
		double x0 = line.getLeft(), y0 = line.getTop();
		double x3 = line.getRight(), y3 = line.getBottom();
		double r1x = line.referencePt1.x, r1y = line.referencePt1.y;
		double r2x = line.referencePt2.x, r2y = line.referencePt2.y;

		// With the spline transformation, each inner control point is the end point plus or minus
		// one sixth of the difference between its neighbours. For example, x0 0, x3 6, r1x -6 and
		// r2x 12 give inner x values of 0 + 12/6 = 2 and 6 - 12/6 = 4.
		if(transformation == TRANSFORM_SPLINE)
			return new double[] {
					x0, y0,
					x0 + (x3 - r1x) / 6.0, y0 + (y3 - r1y) / 6.0,
					x3 - (r2x - x0) / 6.0, y3 - (r2y - y0) / 6.0,
					x3, y3 };

		return new double[] { x0, y0, r1x, r1y, r2x, r2y, x3, y3 };
	}

	/**
	 * Point on the curve; lineDelta 0 is the start point and 1 the end point.
	 */
	public Point getPt(double lineDelta)
	{
		double[] c = getControlPts();
		// These are the Bernstein weights, which sum to 1 for any t. A lineDelta outside 0..1
		// extrapolates beyond the end points instead of clamping, and the result is rounded to
		// whole pixels.
		double t = lineDelta, s = 1.0 - lineDelta;
		double b0 = s * s * s, b1 = 3 * s * s * t, b2 = 3 * s * t * t, b3 = t * t * t;

		return new Point(
				(int)Math.round(b0 * c[0] + b1 * c[2] + b2 * c[4] + b3 * c[6]),
				(int)Math.round(b0 * c[1] + b1 * c[3] + b2 * c[5] + b3 * c[7])
		);
	}

	/**
	 * The curve flattened to a polyline from start to end; the number of segments follows the
	 * length of the control polygon (4 to 64).
	 */
	public TENVectorPoint getPath()
	{
		double[] c = getControlPts();
		double length = 0.0;
		// Sums the three sides of the control polygon. This is never shorter than the curve, so
		// the segment count does not fall short.
		for(int i = 0; i < 6; i += 2)
			length += Math.sqrt((c[i + 2] - c[i]) * (c[i + 2] - c[i]) + (c[i + 3] - c[i + 1]) * (c[i + 3] - c[i + 1]));

		// There is one segment per 4 units of polygon length, kept between 4 and 64. For example,
		// a length of 100 gives 25 segments and 26 points, and a length of 0 still gives 4.
		int segments = Math.max(4, Math.min(64, (int)Math.ceil(length / 4.0)));
		TENVectorPoint path = new TENVectorPoint(segments + 1);

		// Runs to i == segments inclusive, so the path holds both the start point and the end
		// point.
		for(int i = 0; i <= segments; i++)
			path.setAt(i, getPt((double)i / segments));

		return path;
	}

	public void setLine(TENLine2D line)
	{
		this.line = line;
	}

	/**
	 * Splits the curve at lineDelta (de Casteljau); each half gets its end points and its Bezier
	 * control points as reference points, so halves with a Bezier model draw this same curve.
	 */
	public void devideLineAt(TENLine2D lineLeft, TENLine2D lineRight, double lineDelta)
	{
		double[] c = getControlPts();
		double t = lineDelta;
		double[] p01 = lerp(c[0], c[1], c[2], c[3], t);
		double[] p12 = lerp(c[2], c[3], c[4], c[5], t);
		double[] p23 = lerp(c[4], c[5], c[6], c[7], t);
		double[] p012 = lerp(p01[0], p01[1], p12[0], p12[1], t);
		double[] p123 = lerp(p12[0], p12[1], p23[0], p23[1], t);
		double[] p0123 = lerp(p012[0], p012[1], p123[0], p123[1], t);

		// The left half is P0, p01, p012, p0123 and the right half is p0123, p123, p23, P3. Both
		// halves share p0123, so they join. Rounding moves each point by up to half a pixel.
		lineLeft.setPt1((int)Math.round(c[0]), (int)Math.round(c[1]));
		lineLeft.setReferencePt1((int)Math.round(p01[0]), (int)Math.round(p01[1]));
		lineLeft.setReferencePt2((int)Math.round(p012[0]), (int)Math.round(p012[1]));
		lineLeft.setPt2((int)Math.round(p0123[0]), (int)Math.round(p0123[1]));

		lineRight.setPt1((int)Math.round(p0123[0]), (int)Math.round(p0123[1]));
		lineRight.setReferencePt1((int)Math.round(p123[0]), (int)Math.round(p123[1]));
		lineRight.setReferencePt2((int)Math.round(p23[0]), (int)Math.round(p23[1]));
		lineRight.setPt2((int)Math.round(c[6]), (int)Math.round(c[7]));
	}

	protected static double[] lerp(double x1, double y1, double x2, double y2, double t)
	{
		return new double[] { x1 + (x2 - x1) * t, y1 + (y2 - y1) * t };
	}

	/**
	 * Candidates are matched by the linear model's rules (TENLineLinearModel2D.addIntersections).
	 * Lines of degree 1 and 3 are handled.
	 */
	public boolean intersectionsWith(TENLine2D lineIntersect, TENVectorDouble intersections, TENVectorDouble lineIntersections)
	{
		int degree = lineIntersect.model.getDegree();
		if(degree != 1 && degree != 3)
			return false;

		// zeroValues are parameters on this curve and zeroValuesLn are parameters on the other
		// line. The other line's model reads this curve's explicit equation with degreeFor 3,
		// because that equation is cubic.
		TENVectorDouble zeroValues = getIntersectionEQ(lineIntersect.model.getExplicitEQ(), getParametricEQ(0), getParametricEQ(1), degree)
				.getZeroPointsByHorner(0, 1, 0.01, 0.00001);
		TENVectorDouble zeroValuesLn = lineIntersect.model.getIntersectionEQ(getExplicitEQ(), lineIntersect.model.getParametricEQ(0), lineIntersect.model.getParametricEQ(1), 3)
				.getZeroPointsByHorner(0, 1, 0.01, 0.00001);

		return TENLineLinearModel2D.addIntersections(this, lineIntersect, zeroValues, zeroValuesLn, intersections, lineIntersections);
	}

	/**
	 * The curve's x (direction 0) or y (direction 1) as a cubic polynomial in the line parameter,
	 * greatest exponent first. Any other direction leaves the equation as constructed.
	 */
	public TENEquation getParametricEQ(int direction)
	{
		TENEquation eq = new TENEquation(4);

		if(direction != 0 && direction != 1)
			return eq;

		double[] c = getControlPts();
		double p0 = c[direction], p1 = c[2 + direction], p2 = c[4 + direction], p3 = c[6 + direction];

		eq.coeffients.setAt(0, -p0 + 3 * p1 - 3 * p2 + p3);
		eq.coeffients.setAt(1, 3 * p0 - 6 * p1 + 3 * p2);
		eq.coeffients.setAt(2, -3 * p0 + 3 * p1);
		eq.coeffients.setAt(3, p0);

		return eq;
	}

	/**
	 * The implicit cubic f(x,y) = 0 of the curve (Bezout resultant of its control points), as the
	 * 10 coefficients [const, y, x, xy, xy^2, x^2y, y^2, x^2, y^3, x^3].
	 */
	public TENEquation getExplicitEQ()
	{
		double[] c = getControlPts();
		// Each lij is linear in x and y: p[0][0] is the constant, p[1][0] the x factor and p[0][1]
		// the y factor.
		double[][] l32 = getBezoutLine(c, 3, 2);
		double[][] l31 = getBezoutLine(c, 3, 1);
		double[][] l30 = getBezoutLine(c, 3, 0);
		double[][] l21 = getBezoutLine(c, 2, 1);
		double[][] l20 = getBezoutLine(c, 2, 0);
		double[][] l10 = getBezoutLine(c, 1, 0);
		double[][] l30l21 = add(l30, l21, 1.0);

		// det | l32 l31 l30 ; l31 l30+l21 l20 ; l30 l20 l10 |
		double[][] det = add(add(
				mul(l32, add(mul(l30l21, l10), mul(l20, l20), -1.0)),
				mul(l31, add(mul(l31, l10), mul(l20, l30), -1.0)), -1.0),
				mul(l30, add(mul(l31, l20), mul(l30l21, l30), -1.0)), 1.0);

		// Reorders det[x exponent][y exponent] into the coefficient order that getIntersectionEQ
		// reads.
		return new TENEquation(new double[] {
				det[0][0], det[0][1], det[1][0], det[1][1], det[1][2],
				det[2][1], det[0][2], det[2][0], det[0][3], det[3][0] });
	}

	/**
	 * C(3,i)·C(3,j)·det | x y 1 ; xi yi 1 ; xj yj 1 | as a polynomial p[x exponent][y exponent].
	 */
	protected static double[][] getBezoutLine(double[] c, int i, int j)
	{
		int[] binomial = { 1, 3, 3, 1 };
		double f = binomial[i] * binomial[j];
		double xi = c[2 * i], yi = c[2 * i + 1], xj = c[2 * j], yj = c[2 * j + 1];
		double[][] p = new double[4][4];

		p[0][0] = f * (xi * yj - xj * yi);
		p[1][0] = f * (yi - yj);
		p[0][1] = f * (xj - xi);
		return p;
	}

	/**
	 * Terms with an x or y exponent above 3 are dropped. A product of three linear factors never
	 * reaches them, so the determinant loses nothing.
	 */
	protected static double[][] mul(double[][] a, double[][] b)
	{
		double[][] p = new double[4][4];
		for(int i = 0; i < 4; i++)
			for(int j = 0; j < 4; j++)
				for(int k = 0; k < 4 - i; k++)
					for(int l = 0; l < 4 - j; l++)
						p[i + k][j + l] += a[i][j] * b[k][l];
		return p;
	}

	protected static double[][] add(double[][] a, double[][] b, double factor)
	{
		double[][] p = new double[4][4];
		for(int i = 0; i < 4; i++)
			for(int j = 0; j < 4; j++)
				p[i][j] = a[i][j] + factor * b[i][j];
		return p;
	}

	/**
	 * Puts this curve's parametric x and y into the other line's explicit equation: degreeFor 1
	 * reads [const, y, x], degreeFor 3 the 10 coefficients of getExplicitEQ. The result is a
	 * polynomial in this curve's parameter, greatest exponent first, whose zero points in 0..1 are
	 * the crossings. Other degrees give an empty equation.
	 */
	public TENEquation getIntersectionEQ(TENEquation eqExplicit, TENEquation eqParametricX, TENEquation eqParametricY, int degreeFor)
	{
		if(degreeFor != 1 && degreeFor != 3)
			return new TENEquation();

		// The TENEquation coefficients come greatest exponent first. They are reversed here for
		// polyMul and polyAdd, and the result is reversed back at the end.
		double[] x = reverse(eqParametricX.coeffients);
		double[] y = reverse(eqParametricY.coeffients);
		// Zero-padded to 10 entries. A degree-1 equation with three coefficients therefore leaves
		// e[3] to e[9] at 0, and any coefficients beyond the tenth are ignored.
		double[] e = new double[10];
		for(int i = 0; i < Math.min(10, eqExplicit.coeffients.getSize()); i++)
			e[i] = eqExplicit.coeffients.getAt(i);

		double[] result = new double[] { e[0] };
		result = polyAdd(result, y, e[1]);
		result = polyAdd(result, x, e[2]);

		if(degreeFor == 3)
		{
			double[] x2 = polyMul(x, x);
			double[] y2 = polyMul(y, y);
			result = polyAdd(result, polyMul(x, y), e[3]);
			result = polyAdd(result, polyMul(x, y2), e[4]);
			result = polyAdd(result, polyMul(x2, y), e[5]);
			result = polyAdd(result, y2, e[6]);
			result = polyAdd(result, x2, e[7]);
			result = polyAdd(result, polyMul(y2, y), e[8]);
			result = polyAdd(result, polyMul(x2, x), e[9]);
		}

		return new TENEquation(reverse(new TENVectorDouble(result)));
	}

	/** coefficients lowest exponent first */
	protected static double[] polyMul(double[] a, double[] b)
	{
		// Both arrays must be non-empty. With two empty arrays the length would be -1.
		double[] p = new double[a.length + b.length - 1];
		for(int i = 0; i < a.length; i++)
			for(int j = 0; j < b.length; j++)
				p[i + j] += a[i] * b[j];
		return p;
	}

	/** a + factor·b, coefficients lowest exponent first */
	protected static double[] polyAdd(double[] a, double[] b, double factor)
	{
		double[] p = new double[Math.max(a.length, b.length)];
		for(int i = 0; i < a.length; i++)
			p[i] += a[i];
		for(int i = 0; i < b.length; i++)
			p[i] += factor * b[i];
		return p;
	}

	/** the first getSize() values in reverse order */
	protected static double[] reverse(TENVectorDouble a)
	{
		double[] r = new double[a.getSize()];
		for(int i = 0; i < r.length; i++)
			r[i] = a.getAt(r.length - 1 - i);
		return r;
	}
}
