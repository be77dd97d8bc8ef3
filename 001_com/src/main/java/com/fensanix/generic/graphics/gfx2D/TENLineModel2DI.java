/*
 * Contract for a line shape model: sampling points by parameter, splitting, building its equations
 * and finding crossings with another TENLine2D. getDegree tells callers which intersection
 * equation to request.
 */
package com.fensanix.generic.graphics.gfx2D;

import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.math.TENEquation;
import com.fensanix.generic.struct.TENVectorDouble;

import java.awt.Point;

public interface TENLineModel2DI
{
	public int getDegree();
	
	public boolean isValid();
	
	public Point getPt(double lineDelta);
	
	public TENVectorPoint getPath();
	
	public void setLine(TENLine2D line);
	
	public void devideLineAt(TENLine2D lineLeft, TENLine2D lineRight, double lineDelta);
	
	public boolean intersectionsWith(TENLine2D lineIntersect, TENVectorDouble intersections, TENVectorDouble lineIntersections);
	
	public TENEquation getParametricEQ(int direction);
	
	public TENEquation getExplicitEQ();
	
	/**
	 * In the linear model, degreeFor is the degree of the line eqExplicit describes.
	 */
	public TENEquation getIntersectionEQ(TENEquation eqExplicit, TENEquation eqX, TENEquation eqY, int degreeFor);
}
