package com.fensanix.generic.math;

import java.util.Random;

/**
 * Some simple math functions put together in a utility class.
 */
public final class MathUtil
{
    private MathUtil()
	{
	}

	public final static void randomPermutation(Object[] pArray)
	{
		if ( pArray == null )
			throw new IllegalArgumentException(
				"MathUtil.randomPermutation -> array may not be <<null>>.");

		Random rnd = new Random();

		int i = pArray.length;

		// Swapping only with indices below i, never i itself, yields a cyclic permutation: no
		// element stays in place. Arrays of length 0 or 1 are left unchanged.
		while (--i > 0)
		{
			int ix = rnd.nextInt(i);
			Object o = pArray[ix];
			pArray[ix] = pArray[i];
			pArray[i] = o;
		}
	}

	/**
	 * Same shuffle as the Object[] version, for primitive ints.
	 */
	public final static void randomPermutation(int[] pArray)
	{
		if ( pArray == null )
			throw new IllegalArgumentException(
				"MathUtil.randomPermutation -> array may not be <<null>>.");

		Random rnd = new Random();

		int i = pArray.length;

		while (--i > 0)
		{
			int ix = rnd.nextInt(i);
			int o = pArray[ix];
			pArray[ix] = pArray[i];
			pArray[i] = o;
		}
	}    
    
	/**
	 * Returns the greatest common divisor of the two long integers that serve as
	 * arguments <code>pA</code> and <code>pB</code>.
	 * 
	 * @param pA
	 *            long integer
	 * @param pB
	 *            other long integer
	 */
	public final static long gcd(long pA, long pB)
	{
		long t;

		// Euclid's algorithm, e.g. gcd(12, 18) gives 6. The sign of the result follows the
		// operands, and gcd(0, 0) is 0.
		while (pB != 0)
		{
			t = pA % pB;
			pA = pB;
			pB = t;
		}

		return pA;
	}
    
	/**
	 * Returns the greatest common divisor of the two integers that serve as
	 * arguments <code>pA</code> and <code>pB</code>.
	 * 
	 * @param pA
	 *            integer
	 * @param pB
	 *            other integer
	 */
	public final static int gcd(int pA, int pB)
	{
		int t;

		while (pB != 0)
		{
			t = pA % pB;
			pA = pB;
			pB = t;
		}

		return pA;
	}    
    
    public static final double sign(double d)
    {
    	// Zero counts as positive, so that pq never adds zero to pB.
    	if(d >= 0)
    		return 1.0;
    	else
    		return -1.0;
    }

	/**
	 * Solves the equation <pre><code>
	 *       AX<sup>2</sup> + BX + C = 0
	 * </code></pre> returning a numerically stable solution.
	 * 
	 * @return the two roots of the equation as a <code>double[]</code>
	 */
    public static final double[] pq(double pA, double pB, double pC) 
	{
		double[] result = new double[2];
		// Adding terms of the same sign avoids cancellation; the second root comes from c/q
		// instead of a subtraction. pA of 0 or a negative discriminant yield infinity or NaN.
		double q = -0.5 * (pB + sign(pB) * Math.sqrt(pB * pB - 4.0 * pA * pC));
		result[0] = q / pA;
		result[1] = pC / q;
		return result;
	}
    
    public static final void mul(Vector4 v, Matrix44D m)
    {
    	// The matrix is read row-major, so the result is m times v as a column vector, written
    	// back into v.
    	double[] md = m.matrix;
    	
    	double x = v.x;
    	double y = v.y;
    	double z = v.z;
    	// x, y and z are saved first because v is overwritten in place; v.w is updated last so its
    	// old value is still used in every row.
    	v.x = x * md[0] + y * md[1] + z * md[2] + v.w * md[3];
    	v.y = x * md[4] + y * md[5] + z * md[6] + v.w * md[7];
    	v.z = x * md[8] + y * md[9] + z * md[10] + v.w * md[11];
    	v.w = x * md[12] + y * md[13] + z * md[14] + v.w * md[15];
    }
    
    public static final void mul(double[] vec, Matrix44D m)
    {
    	double[] md = m.matrix;
    	
    	double x = vec[0];
    	double y = vec[1];
    	double z = vec[2];
    	vec[0] = x * md[0] + y * md[1] + z * md[2] + vec[3] * md[3];
    	vec[1] = x * md[4] + y * md[5] + z * md[6] + vec[3] * md[7];
    	vec[2] = x * md[8] + y * md[9] + z * md[10] + vec[3] * md[11];
    	// vec must have at least 4 elements; vec[3] is overwritten last for the same reason as in
    	// the Vector4 version.
    	vec[3] = x * md[12] + y * md[13] + z * md[14] + vec[3] * md[15];
    }
    
    public static double mod(double d, double e)
    {
    	double ret = (d % e);
    	// Maps the result into [0, e) for positive e, e.g. mod(-1, 360) is 359. The ret + e >= e
    	// branch returns 0 when adding e rounds up to e.
    	return ret >= 0 ? ret : (ret + e >= e ? 0 : ret + e);
    }
    
    public static int fractAsInt(double d)
    {
    	// modulo part -> fract
    	d %= 1;
    	// scale the fraction by Integer.MAX_VALUE
    	return (int)(d * (double)0x7FFFFFFF);
    }

    public static final double degtoRad(double degree)
    {
		return degree * Math.PI / 180D;
    }
    
    public static final double radtoDeg(double radian) 
    {
		return radian * 180D / Math.PI;
    }
    
    /**
     * Angles grow clockwise for y pointing up, e.g. (0, 1) gives 1.5 PI and (0, -1) gives 0.5 PI.
     * (0, 0) gives 1.5 PI.
     */
    public static final double radByVector(double x, double y)
    {
    	final double PI2 = 2D * Math.PI;
    	double ret = 0D;
    	if(x == 0)
    	{
    		if(y < 0)
    		{
    			ret = 0.5D * Math.PI;
    		}
    		else
    		{
    			ret = 1.5D * Math.PI;
    		}
    	}
    	else if(y == 0)
    	{
    		if(x < 0)
    		{
    			ret = Math.PI;
    		}
    		else
    		{
    			ret = 0;
    		}
    	}
    	else if(x < 0D && y < 0D) 
    	{
			ret = Math.PI - Math.atan(y / x);
    	}
    	else if(x > 0D && y < 0D) 
    	{
    		ret = 0.5D * Math.PI + Math.atan(x / y);
    	}
    	else if(x > 0D && y > 0D) 
    	{
    		ret = PI2 - Math.atan(y / x);
    	}
    	else if(x < 0D && y > 0D)
    	{
    		ret = 1.5D * Math.PI + Math.atan(x / y);
    	}
    	else
    	{
    		ret = 0.5D * Math.PI;
    	}
    	return ret;
    }
}
