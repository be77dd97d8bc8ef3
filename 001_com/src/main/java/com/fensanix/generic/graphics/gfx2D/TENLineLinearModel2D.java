/*
 * Represents a straight segment over a TENLine2D's left, top, right and bottom, and finds where it
 * crosses another line. Points at parameter t are interpolated from (left, top) by rounded width
 * and height steps. For crossings, getExplicitEQ gives one line as an implicit equation and
 * getParametricEQ gives the other's endpoints per axis. getIntersectionEQ substitutes those
 * endpoints to get parameters, and addIntersections keeps the pairs that lie inside both segments
 * and whose points agree. setLine must precede any method that reads line.
 */
package com.fensanix.generic.graphics.gfx2D;

import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.math.TENEquation;
import com.fensanix.generic.math.TENEquationSystem;
import com.fensanix.generic.math.TENMatrixDouble;
import com.fensanix.generic.struct.TENVectorDouble;

import java.awt.Point;

public class TENLineLinearModel2D implements TENLineModel2DI
{
	/**
	 * setLine stores the reference itself, so later edits to that TENLine2D show here.
	 */
	protected TENLine2D line;
	
	public TENLineLinearModel2D()
	{	
	}
		
	/**
	 * Copies nothing from model; line stays null until setLine, as with the no-argument
	 * constructor.
	 */
	public TENLineLinearModel2D(TENLineLinearModel2D model)
	{		
	}
	
	public int getDegree()
	{
		return 1;
	}
	
	/**
	 * False if any coordinate equals -1; throws NullPointerException when setLine has not been
	 * called.
	 */
	public boolean isValid()
	{
		if(
				line.getLeft() != -1 &&
				line.getTop() != -1 &&
				
				line.getRight() != -1 &&
				line.getBottom() != -1
		)
			return true;
		
		return false;
	}
	
	/**
	 * Rounds each axis separately: width 10, height 5 at t 0.25 gives (left + 3, top + 1), as 2.5
	 * rounds up and 1.25 down. Values outside 0 to 1 extrapolate.
	 */
	public Point getPt(double lineDelta)
	{
		return new Point(
				line.getLeft() + (int)Math.round((double)(line.getWidth() * lineDelta)),
				line.getTop() + (int)Math.round((double)(line.getHeight() * lineDelta))
		);
	}
	
	public TENVectorPoint getPath()
	{
		TENVectorPoint path = new TENVectorPoint(2);
		
		path.setAt(0, new Point(line.getLeft(), line.getTop()));
		path.setAt(1, new Point(line.getRight(), line.getBottom()));
		
		return path;
	}
	
	public void setLine(TENLine2D line)
	{
		this.line = line;
	}
	
	/**
	 * Both halves use the same rounded split point, so lineLeft ends exactly where lineRight
	 * starts; the two given lines are overwritten.
	 */
	public void devideLineAt(TENLine2D lineLeft, TENLine2D lineRight, double lineDelta)
	{
		int iX;
		int iY;
		
		iX = line.getLeft() + (int)Math.round((double)(line.getWidth() * lineDelta));
		iY = line.getTop() + (int)Math.round((double)(line.getHeight() * lineDelta));
		
		lineLeft.setPt1(line.getLeft(), line.getTop());
		lineLeft.setPt2(iX, iY);
		
		lineRight.setPt1(iX, iY);
		lineRight.setPt2(line.getRight(), line.getBottom());
	}
	
	/**
	 * Appends parameters on this line to intersections and the matching parameters on
	 * lineIntersect to lineIntersections.
	 */
	public boolean intersectionsWith(TENLine2D lineIntersect, TENVectorDouble intersections, TENVectorDouble lineIntersections)
	{	
		TENVectorDouble zeroValues;
		TENVectorDouble zeroValuesLn;
		
		TENEquation eqIntersection;
		TENEquation eqLineIntersection;
		
		switch(lineIntersect.model.getDegree())
		{
		case 3:
			// Substituting this line's endpoints into the other line's cubic equation gives a
			// cubic in this line's parameter, whose roots become candidates.
			eqIntersection = getIntersectionEQ(lineIntersect.model.getExplicitEQ(), getParametricEQ(0), getParametricEQ(1), 3);
			
			zeroValues = eqIntersection.getZeroPointsByHorner(0, 1, 0.01, 0.00001);
			
			// Degree 1 is passed because this straight line supplies the equation that the cubic
			// model substitutes into.
			eqLineIntersection = lineIntersect.model.getIntersectionEQ(getExplicitEQ(), lineIntersect.model.getParametricEQ(0), lineIntersect.model.getParametricEQ(1), 1);
			
			zeroValuesLn = eqLineIntersection.getZeroPointsByHorner(0, 1, 0.01, 0.00001);
			break;
			
		default:				
			zeroValues = new TENVectorDouble(1);
			zeroValuesLn = new TENVectorDouble(1);
			
			eqIntersection = getIntersectionEQ(lineIntersect.model.getExplicitEQ(), getParametricEQ(0), getParametricEQ(1), 1);
			eqLineIntersection = lineIntersect.model.getIntersectionEQ(getExplicitEQ(), lineIntersect.model.getParametricEQ(0), lineIntersect.model.getParametricEQ(1), 1);
			
			// Between two straight lines each result holds the single parameter itself at
			// coefficient 0, so it is copied without root-finding.
			zeroValues.setAt(0, eqIntersection.coeffients.getAt(0));
			zeroValuesLn.setAt(0, eqLineIntersection.coeffients.getAt(0));
			break;
		}
		
		return addIntersections(this, lineIntersect, zeroValues, zeroValuesLn, intersections, lineIntersections);
	}
	
	/**
	 * Appends each pair of candidate parameters, zeroValues on model's line and zeroValuesLn on
	 * lineIntersect, that meets; the cubic model matches its candidates here too.
	 */
	static boolean addIntersections(TENLineModel2DI model, TENLine2D lineIntersect, TENVectorDouble zeroValues, TENVectorDouble zeroValuesLn, TENVectorDouble intersections, TENVectorDouble lineIntersections)
	{
		double intersection;
		double intersectionLn;
		
		Point ptIntersection;
		Point ptIntersectionLn;
		
		for(int i = 0; i < zeroValuesLn.getSize(); i++)
		{
			intersectionLn = zeroValuesLn.getAt(i);
			
			ptIntersectionLn = lineIntersect.getPt(intersectionLn);
			
			for(int j = 0; j < zeroValues.getSize(); j++)
			{
				intersection = zeroValues.getAt(j);
				
				ptIntersection = model.getPt(intersection);
								
				// Both parameters must lie strictly between 0 and 1, so touching endpoints don't
				// count, and the rounded points may differ by at most 3 per axis. Infinity or NaN
				// from parallel lines fails this test.
				if(
						intersection > 0.0 &&
						intersection < 1.0 &&
						
						intersectionLn > 0.0 &&
						intersectionLn < 1.0 &&
						
						Math.abs(ptIntersection.x - ptIntersectionLn.x) <= 3 &&
						Math.abs(ptIntersection.y - ptIntersectionLn.y) <= 3
				)
				{
					intersections.add(intersection);
					lineIntersections.add(intersectionLn);
				}
			}
		}
		
		// Entries already in the vectors before the call also make this return true.
		if(
				intersections.getSize() > 0 &&
				lineIntersections.getSize() > 0
		)
			return true;
		
		return false;
	}
	
	/**
	 * Direction 0 gives start and end x, direction 1 start and end y, as g1 and g2 of g1 + t(g2 -
	 * g1); other directions leave the equation untouched.
	 */
	public TENEquation getParametricEQ(int direction)
	{
		TENEquation eq = new TENEquation(2);
		
		switch(direction)
		{
		case 0:
			eq.coeffients.setAt(0, line.getLeft());
			eq.coeffients.setAt(1, line.getRight());
			break;
			
		case 1:
			eq.coeffients.setAt(0, line.getTop());
			eq.coeffients.setAt(1, line.getBottom());
			break;
			
		default:
			break;
		}
		
		return eq;
	}
	
	public TENEquation getExplicitEQ()
	{
		TENMatrixDouble equations = new TENMatrixDouble();
		
		// Both rows share the right-hand side left + top, so the solution (u, v) gives u·x + v·y =
		// left + top through both endpoints. Example: (1, 2) to (3, 4) gives u −3 and v 3, stored
		// as [−3, 3, −3], which is y = x + 1.
		double solution = line.getLeft() + line.getTop();
		
		equations.init(2, 3);
		
		equations.setAt(0, 0, line.getLeft());
		equations.setAt(0, 1, line.getTop());
		equations.setAt(0, 2, solution);
		
		equations.setAt(1, 0, line.getRight());
		equations.setAt(1, 1, line.getBottom());
		equations.setAt(1, 2, solution);
		
		TENEquation eq = new TENEquation(2);
		
		TENEquationSystem.solveLinearSystem(equations, eq.coeffients);
		
		// The solver returns the unknowns in reverse order ([y coefficient, x coefficient]), so the
		// layout becomes [constant, y coefficient, x coefficient]. Index 2 is filled from index 1
		// before index 1 is overwritten, and index 0 last, so no value is lost.
		eq.coeffients.setSize(3);
		
		eq.coeffients.setAt(2, eq.coeffients.getAt(1));
		eq.coeffients.setAt(1, eq.coeffients.getAt(0));
		eq.coeffients.setAt(0, -solution);
		
		return eq;
	}
	
	/**
	 * degreeFor is the degree of the line eqExplicit describes; values other than 1 and 3 give a
	 * default-constructed equation.
	 */
	public TENEquation getIntersectionEQ(TENEquation eqExplicit, TENEquation eqParametricX, TENEquation eqParametricY, int degreeFor)
	{
		switch(degreeFor)
		{
		case 1:
			return getIntersectionEQLinearLinear(eqExplicit, eqParametricX, eqParametricY);
			
		case 3:
			return getIntersectionEQLinearCubic(eqExplicit, eqParametricX, eqParametricY);
			
		default:
			return new TENEquation();
		}
	}
	
	/**
	 * Substitutes x = g1x + t(g2x − g1x), and y likewise, into c2·x + c1·y + c0 = 0 and returns t.
	 * Example: [−3, 3, −3] with (0, 4) to (4, 0) gives 9 / 24 = 0.375, the point (1.5, 2.5).
	 */
	protected TENEquation getIntersectionEQLinearLinear(TENEquation eqExplicit, TENEquation eqParametricX, TENEquation eqParametricY)
	{
		return new TENEquation(
				new double[]{
						(
								eqExplicit.coeffients.getAt(2) * eqParametricX.coeffients.getAt(0) + 
							 	eqExplicit.coeffients.getAt(1) * eqParametricY.coeffients.getAt(0) +
								eqExplicit.coeffients.getAt(0)
						)
						/
						(
								(eqExplicit.coeffients.getAt(2) * eqParametricX.coeffients.getAt(0)) -
								(eqExplicit.coeffients.getAt(2) * eqParametricX.coeffients.getAt(1)) +
								(eqExplicit.coeffients.getAt(1) * eqParametricY.coeffients.getAt(0)) -
								(eqExplicit.coeffients.getAt(1) * eqParametricY.coeffients.getAt(1))
						)
				}
		);
	}
	
	protected TENEquation getIntersectionEQLinearCubic(TENEquation eqExplicit, TENEquation eqParametricX, TENEquation eqParametricY)
	{
		double g1x = eqParametricX.coeffients.getAt(0);
		double g1y = eqParametricY.coeffients.getAt(0);
		
		double g2x = eqParametricX.coeffients.getAt(1);
		double g2y = eqParametricY.coeffients.getAt(1);
		
		double g1x2 = g1x * g1x;
		double g1x3 = g1x2 * g1x;
		
		double g1y2 = g1y * g1y;
		double g1y3 = g1y2 * g1y;
		
		double g2x2 = g2x * g2x;
		double g2x3 = g2x2 * g2x;
		
		double g2y2 = g2y * g2y;
		double g2y3 = g2y2 * g2y;
		
		// Layout: index 9 x³, 8 y³, 7 x², 6 y², 5 x²y, 4 xy², 3 xy, 2 x, 1 y, 0 constant.
		double a = eqExplicit.coeffients.getAt(9);
		double b = eqExplicit.coeffients.getAt(8);
		
		double c = eqExplicit.coeffients.getAt(7);
		double d = eqExplicit.coeffients.getAt(6);
		
		double e = eqExplicit.coeffients.getAt(5);
		double f = eqExplicit.coeffients.getAt(4);
		
		double g = eqExplicit.coeffients.getAt(3); // c[M][M].xy
		
		double h = eqExplicit.coeffients.getAt(2);
		double j = eqExplicit.coeffients.getAt(1);
		double k = eqExplicit.coeffients.getAt(0);
		
		// Terms run from t³ down to the constant; the constant is the cubic evaluated at (g1x,
		// g1y), and the t³ term starts with a·(g2x − g1x)³ expanded.
		return new TENEquation(
				new double[]{
					/*x3*/(1 * a * g2x3) - (1 * a * g1x3) + (1 * b * g2y3) - (1 * b * g1y3) + (3 * a * g2x * g1x2) - (3 * a * g2x2 * g1x) + (3 * b * g2y * g1y2) - (3 * b * g2y2 * g1y) + (1 * e * g1x2 * g2y) - (1 * e * g1x2 * g1y) + (1 * e * g2x2 * g2y) - (1 * e * g2x2 * g1y) + (1 * f * g2x * g1y2) + (1 * f * g2x * g2y2) - (1 * f * g1x * g1y2) - (1 * f * g1x * g2y2) + (2 * e * g2x * g1x * g1y) - (2 * e * g2x * g1x * g2y) + (2 * f * g1x * g2y * g1y) - (2 * f * g2x * g2y * g1y),
					/*x2*/(3 * a * g1x3) + (3 * b * g1y3) + (1 * c * g1x2) + (1 * c * g2x2) + (1 * d * g1y2) + (1 * d * g2y2) + (3 * a * g2x2 * g1x) - (6 * a * g2x * g1x2) + (3 * b * g2y2 * g1y) - (6 * b * g2y * g1y2) - (2 * e * g1x2 * g2y) + (1 * e * g2x2 * g1y) + (3 * e * g1x2 * g1y) + (1 * f * g1x * g2y2) - (2 * f * g2x * g1y2) + (3 * f * g1x * g1y2) - (2 * c * g2x * g1x) - (2 * d * g2y * g1y) + (1 * g * g1x * g1y) - (1 * g * g1x * g2y) - (1 * g * g2x * g1y) + (1 * g * g2x * g2y) + (2 * e * g2x * g1x * g2y) - (4 * e * g2x * g1x * g1y) - (4 * f * g1x * g2y * g1y) + (2 * f * g2x * g2y * g1y),
					/*x1*/-(3 * a * g1x3) - (3 * b * g1y3) - (2 * c * g1x2) - (2 * d * g1y2) + (3 * a * g2x * g1x2) + (3 * b * g2y * g1y2) - (3 * e * g1x2 * g1y) + (1 * e * g1x2 * g2y) - (3 * f * g1x * g1y2) + (1 * f * g2x * g1y2) - (1 * h * g1x) + (1 * h * g2x) - (1 * j * g1y) + (1 * j * g2y) + (2 * c * g2x * g1x) + (2 * d * g2y * g1y) - (2 * g * g1x * g1y) + (1 * g * g1x * g2y) + (1 * g * g2x * g1y) + (2 * e * g2x * g1x * g1y) + (2 * f * g1x * g2y * g1y),
					/*1*/a * g1x3 + b * g1y3 + c * g1x2 + d * g1y2 + e * g1x2 * g1y + f * g1x * g1y2 + g * g1x * g1y + h * g1x + j * g1y + k
				}
		);
		
		
	}
	
	/**
	 * Same rounding as getPt, but from explicit endpoints: (0, 0) to (10, 5) at 0.25 gives (3, 1).
	 */
	public static Point getPoint(int x1, int y1, int x2, int y2, double lineDelta)
	{
		return new Point(
				x1 + (int)Math.round((double)((double)(x2 - x1) * lineDelta)),
				y1 + (int)Math.round((double)((double)(y2 - y1) * lineDelta))
		);
	}
}
