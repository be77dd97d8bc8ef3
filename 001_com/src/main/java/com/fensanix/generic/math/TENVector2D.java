/*
 * Mutable 2D vector of doubles; apart from the getters and the static helpers, each method changes
 * the receiver in place instead of returning a new vector. Division, normalization and projection
 * onto a zero-length vector give the zero vector instead of dividing by zero. Angles are in
 * degrees, and setAngle and getAngleBetweenX share one orientation in which 90 degrees points
 * along negative y.
 */
package com.fensanix.generic.math;

public class TENVector2D
{
    public double x = 0, y = 0;

    public TENVector2D()
    {
    }

    public TENVector2D(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public TENVector2D(TENVector2D other)
    {
        this.x = other.x;
        this.y = other.y;
    }

    public void set(double val)
    {
        x = val;
        y = val;
    }

    public void set(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public void set(TENVector2D vector)
    {
        x = vector.x;
        y = vector.y;
    }

    /**
     * Sets this to the sum of the two vectors, not to a copy of either one.
     */
    public void set(TENVector2D vector1, TENVector2D vector2)
    {
        x = vector1.x + vector2.x;
        y = vector1.y + vector2.y;
    }

    public void add(TENVector2D vector)
    {
        x += vector.x;
        y += vector.y;
    }

    public void sub(TENVector2D vector)
    {
        x -= vector.x;
        y -= vector.y;
    }

    public void mul(double factor)
    {
        x *= factor;
        y *= factor;
    }

    public void div(double quotient)
    {
        if (quotient != 0)
        {
            x /= quotient;
            y /= quotient;
        }
        else
        {
            x = 0;
            y = 0;
        }
    }

    /**
     * Compares both components exactly; the parameter type makes this an overload, so
     * Object.equals and hash-based collections still compare by identity.
     */
    public boolean equals(TENVector2D vector)
    {
        if (x == vector.x &&
            y == vector.y)
        {
            return true;
        }
        return false;
    }

    /**
     * y gets the z component of the 3D cross product of this and vector, and x gets its negation;
     * e.g. (1,0) with (0,1) gives (-1,1). Both values are computed before set assigns them, so
     * neither reads an updated component.
     */
    public void setVectorProduct(TENVector2D vector)
    {
        set(y*vector.x-x*vector.y,
            x*vector.y-y*vector.x);
    }

    public void setVectorProduct(TENVector2D vector1, TENVector2D vector2)
    {
        set(vector1.y*vector2.x-vector1.x*vector2.y,
            vector1.x*vector2.y-vector1.y*vector2.x);
    }

    /**
     * Replaces this with its projection onto vector, (this·v / |v|^2) v; e.g. (3,4) onto (2,0)
     * gives 6/4 = 1.5, so (3,0).
     */
    public void setProjectionOn(TENVector2D vector)
    {
        double amount = vector.getAmount();
        if (amount != 0)
        {
            double temp = vector.getScalarProduct(x, y)/(amount*amount);
            x = vector.x * temp;
            y = vector.y * temp;
        }
        else
        {
            x = 0;
            y = 0;
        }
    }

    /**
     * Same projection, here of vector1 onto vector2; the old value of this is not read.
     */
    public void setProjectionOn(TENVector2D vector1, TENVector2D vector2)
    {
        double amount = vector2.getAmount();
        if (amount != 0)
        {
            double temp = vector2.getScalarProduct(vector1.x, vector1.y)/(amount*amount);
            x = vector2.x * temp;
            y = vector2.y * temp;
        }
        else
        {
            x = 0;
            y = 0;
        }
    }

    public void normalize()
    {
        double amount = getAmount();
        if (amount != 0)
        {
            x /= amount;
            y /= amount;
        }
        else
        {
            x = 0;
            y = 0;
        }
    }

    public double getAmount()
    {
        return Math.sqrt(x*x+y*y);
    }

    public double getScalarProduct(double x, double y)
    {
        return this.x*x + this.y*y;
    }

    public double getScalarProduct(TENVector2D vector)
    {
        return x*vector.x+y*vector.y;
    }

    /**
     * Returns an angle from 0 to 180 degrees; if either vector has length 0, the 0/0 division
     * makes the result NaN.
     */
    public double getAngleBetween(TENVector2D vector)
    {
        return Math.acos(getScalarProduct(vector)/(getAmount()*vector.getAmount()))*180/Math.PI;
    }

    /**
     * Measured from +x turning toward negative y: (0,-1) gives 90 and (0,1) gives 270, and +x
     * itself gives 360 because its y is 0.
     */
    public double getAngleBetweenX()
    {
        double d = x/getAmount();
        if (y >= 0)
        {
            return 360 - (Math.acos(d)*180/Math.PI);
        }
        return Math.acos(d)*180/Math.PI;
    }

    public double getAngleBetweenY()
    {
        return Math.acos(y/getAmount())*180/Math.PI;
    }

    /**
     * Keeps the length and points the vector at the angle, with x = length·cos and y =
     * -length·sin. E.g. 90 with length 2 gives (0,-2), which getAngleBetweenX reads back as 90; a
     * zero vector stays zero.
     */
    public void setAngle(double angle)
    {
        angle%=360;

        double radBM = angle/180 * Math.PI;
        double dx = Math.sin(radBM), dy = Math.cos(radBM);
        // keep the length, only change the direction
        radBM = getAmount();
        this.x = radBM * dy;
        this.y = radBM * -dx;
    }

    public String toString()
    {
        return new StringBuffer("TENVector2D, [")
                           .append("x=").append(x).append(", ")
                           .append("y=").append(y).append("]")
                           .toString();
    }

    /**
     * Despite its name, this normalizes the vector it is passed in place and returns nothing.
     */
    public static void getNormalized(TENVector2D vector)
    {
        double amount = getAmount(vector.x, vector.y);
        if (amount != 0)
        {
            vector.x /= amount;
            vector.y /= amount;
        }
        else
        {
            vector.x = 0;
            vector.y = 0;
        }
    }

    public static double getAmount(int x, int y)
    {
        return Math.sqrt(x*x+y*y);
    }

    public static double getAmount(double x, double y)
    {
        return Math.sqrt(x*x+y*y);
    }
}
