/*
 * Mutable 3D vector of doubles that follows the in-place style of TENVector2D: results replace the
 * receiver, and a zero divisor or length gives the zero vector. It adds the cross product and a
 * spherical form. In that form x holds the radius, y the angle from +z and z the azimuth, with
 * both angles in degrees. polarToCartesian reads the layout that cartesianToPolar writes.
 */
package com.fensanix.generic.math;

public class TENVector3D
{
    public double x = 0, y = 0, z = 0;

    public TENVector3D()
    {
    }

    public TENVector3D(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public TENVector3D(TENVector3D other)
    {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
    }

    public void set(double val)
    {
        x = val;
        y = val;
        z = val;
    }

    public void set(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(TENVector3D vector)
    {
        x = vector.x;
        y = vector.y;
        z = vector.z;
    }

    /**
     * Sets this to the sum of the two vectors, not to a copy of either one.
     */
    public void set(TENVector3D vector1, TENVector3D vector2)
    {
        x = vector1.x + vector2.x;
        y = vector1.y + vector2.y;
        z = vector1.z + vector2.z;
    }

    public void add(TENVector3D vector)
    {
        x += vector.x;
        y += vector.y;
        z += vector.z;
    }

    public void sub(TENVector3D vector)
    {
        x -= vector.x;
        y -= vector.y;
        z -= vector.z;
    }

    public void mul(double factor)
    {
        x *= factor;
        y *= factor;
        z *= factor;
    }

    public void div(double quotient)
    {
        if (quotient != 0)
        {
            x /= quotient;
            y /= quotient;
            z /= quotient;
        }
        else
        {
            x = 0;
            y = 0;
            z = 0;
        }
    }

    /**
     * Compares all three components exactly; as an overload it leaves Object.equals, and so
     * hash-based collections, comparing by identity.
     */
    public boolean equals(TENVector3D vector)
    {
        if (x == vector.x &&
            y == vector.y &&
            z == vector.z)
        {
            return true;
        }
        return false;
    }

    /**
     * Replaces this with the cross product this × (x,y,z); e.g. (1,0,0) with (0,1,0) gives
     * (0,0,1). All three components are computed from the old values before set assigns them.
     */
    public void setVectorProduct(double x, double y, double z)
    {
        set(this.y * z - this.z * y,
            this.z * x - this.x * z,
            this.x * y - this.y * x);
    }

    public void setVectorProduct(TENVector3D vector)
    {
        setVectorProduct(vector.x, vector.y, vector.z);
    }

    /**
     * Stores vector1 × vector2; this may be one of the operands, because all arguments are
     * evaluated before set writes.
     */
    public void setVectorProduct(TENVector3D vector1, TENVector3D vector2)
    {
        set(vector1.y * vector2.z - vector1.z * vector2.y,
            vector1.z * vector2.x - vector1.x * vector2.z,
            vector1.x * vector2.y - vector1.y * vector2.x);
    }

    /**
     * Replaces this with (this·v / |v|^2) v; e.g. (1,2,3) onto (0,0,2) gives dot 6, divided by 4
     * is 1.5, so (0,0,3).
     */
    public void setProjectionOn(TENVector3D vector)
    {
        double amount = vector.getAmount();
        if (amount != 0)
        {
            double temp = vector.getScalarProduct(x, y, z)/(amount*amount);
            x = vector.x * temp;
            y = vector.y * temp;
            z = vector.z * temp;
        }
        else
        {
            this.x = 0;
            this.y = 0;
            this.z = 0;
        }
    }

    public void setProjectionOn(TENVector3D vector1, TENVector3D vector2)
    {
        double amount = vector2.getAmount();
        if (amount != 0)
        {
            double temp = vector2.getScalarProduct(vector1.x, vector1.y, vector1.z)/(amount*amount);
            this.x = vector2.x * temp;
            this.y = vector2.y * temp;
            this.z = vector2.z * temp;
        }
        else
        {
            this.x = 0;
            this.y = 0;
            this.z = 0;
        }
    }

    public void normalize()
    {
        double amount = getAmount();
        if (amount != 0)
        {
            this.x /= amount;
            this.y /= amount;
            this.z /= amount;
        }
        else
        {
            this.x = 0;
            this.y = 0;
            this.z = 0;
        }
    }

    public double getAmount()
    {
        return Math.sqrt(x*x+y*y+z*z);
    }

    public double getScalarProduct(double x, double y, double z)
    {
        return this.x*x + this.y*y + this.z*z;
    }

    public double getScalarProduct(TENVector3D vector)
    {
        return x*vector.x + y*vector.y + z*vector.z;
    }

    /**
     * Returns an angle from 0 to 180 degrees; a zero-length vector on either side makes it NaN.
     */
    public double getAngleBetween(TENVector3D vector)
    {
        return Math.acos(getScalarProduct(vector)/(getAmount()*vector.getAmount())) * 180/Math.PI;
    }

    /**
     * Unlike TENVector2D, a non-negative y returns the plain angle to +x and a negative y returns
     * 360 minus it; getAngleBetweenY splits on the sign of x and getAngleBetweenZ on the sign of
     * y.
     */
    public double getAngleBetweenX()
    {
        if (y >= 0)
        {
            return TENMathUtil.radtoDeg(Math.acos(x/getAmount()));
        }
        return 360 - TENMathUtil.radtoDeg(Math.acos(x/getAmount()));
    }

    public double getAngleBetweenY()
    {
        if (x >= 0)
        {
            return TENMathUtil.radtoDeg(Math.acos(y/getAmount()));
        }
        return 360 - TENMathUtil.radtoDeg(Math.acos(y/getAmount()));
    }

    public double getAngleBetweenZ()
    {
        if (y >= 0)
        {
            return TENMathUtil.radtoDeg(Math.acos(z/getAmount()));
        }
        return 360 - TENMathUtil.radtoDeg(Math.acos(z/getAmount()));
    }

    /**
     * Stores radius in x, the angle from +z in y and the azimuth from atan2 in z, all in degrees;
     * the angle from +z lies between 0 and 180.
     */
    public void cartesianToPolar()
    {
        set(getAmount(), TENMathUtil.radtoDeg(Math.acos(this.z / getAmount())), 180 * Math.atan2(this.y, this.x) / Math.PI);
    }

    /**
     * Builds (r sin y cos z, r sin y sin z, r cos y) from radius r in x and the degree angles in y
     * and z; e.g. (2, 90, 90) gives about (0, 2, 0), because cos of 90 degrees is not exactly 0 in
     * floating point.
     */
    public void polarToCartesian()
    {
        // x holds the radius, y and z the angles in degrees
        double dYBM = this.y * Math.PI / 180.0;
        double dZBM = this.z * Math.PI / 180.0;

        set(this.x * Math.sin(dYBM) * Math.cos(dZBM),
            this.x * Math.sin(dYBM) * Math.sin(dZBM),
            this.x * Math.cos(dYBM));
    }

    public String toString()
    {
        return new StringBuffer("TENVector3D, [")
                           .append("x=").append(x).append(", ")
                           .append("y=").append(y).append(", ")
                           .append("z=").append(z).append("]")
                           .toString();
    }

    /**
     * Despite its name, this normalizes the vector it is passed in place, with the zero vector
     * staying zero.
     */
    public static void getNormalized(TENVector3D vector)
    {
        double amount = getAmount(vector.x, vector.y, vector.z);
        if (amount != 0)
        {
            vector.x /= amount;
            vector.y /= amount;
            vector.z /= amount;
        }
        else
        {
            vector.x = 0;
            vector.y = 0;
            vector.z = 0;
        }
    }

    public static double getAmount(int x, int y, int z)
    {
        return Math.sqrt(x*x+y*y+z*z);
    }

    public static double getAmount(double x, double y, double z)
    {
        return Math.sqrt(x*x+y*y+z*z);
    }
}
