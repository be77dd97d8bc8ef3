package com.fensanix.generic.math;

import com.fensanix.generic.util.InvalidArgumentException;

/**
 * 4x4 Matrix
 */
public final class Matrix44D {

    // matrix memory layout
    //
    //            [    0,    4,    8,    12,  ]
    // matrix   = [    1,    5,    9,    13,  ]
    //            [    2,    6,   10,    14,  ]
    //            [    3,    7,   11,    15,  ]

    protected final double matrix[] = new double[16];

    /**
     * constructs a <CODE>Matrix44D</CODE> object and sets it to identity
     * matrix
     */
    public Matrix44D() {
        // The layout is column-major: index = column * 4 + row, so translation sits in 12, 13 and
        // 14.
        identity();
    }


    /**
     * constructs a <CODE>Matrix44D</CODE> object and sets it to given value
     */
    public Matrix44D(double value) {
        set(value);
    }


    /**
     * constructs a <CODE>Matrix44D</CODE> object and takes the values from
     * given one
     */
    public Matrix44D(Matrix44D source) {
        set(source);
    }


    /**
     * constructs a <CODE>Matrix44D</CODE> object from given vector where the
     * source array has to be of length 16
     */
    public Matrix44D(double source[]) {
        if( source == null || source.length != 16 ) {
            throw new InvalidArgumentException("Matrix44D.Matrix44D -> source" +
                                               " may not be <<null>> and must" +
                                               " have a length of 16");
        }
        // The array is copied, so later changes to source do not reach this matrix.
        System.arraycopy(source, 0, matrix, 0, 16);
    }

    /**
     * constructs a <CODE>Matrix44D</CODE> object and sets the given values.
     */
    public Matrix44D(double m00, double m10, double m20, double m30,
                     double m01, double m11, double m21, double m31,
                     double m02, double m12, double m22, double m32,
                     double m03, double m13, double m23, double m33) {
        // Every element is overwritten below; identity only gives a defined start.
        this();
        matrix[0] = m00; matrix[4] = m01; matrix[8]  = m02; matrix[12] = m03;
        matrix[1] = m10; matrix[5] = m11; matrix[9]  = m12; matrix[13] = m13;
        matrix[2] = m20; matrix[6] = m21; matrix[10] = m22; matrix[14] = m23;
        matrix[3] = m30; matrix[7] = m31; matrix[11] = m32; matrix[15] = m33;
    }


    /**
     * constructs a <CODE>Matrix44D</CODE> object and sets the given values.
     */
    public Matrix44D(double m00, double m10, double m20, double m30,
                     double m01, double m11, double m21, double m31,
                     double m02, double m12, double m22, double m32) {
        // The fourth column is forced to (0, 0, 0, 1), so an affine 3x4 block gets no translation.
        this();
        matrix[0] = m00; matrix[4] = m01; matrix[8]  = m02; matrix[12] = 0.0;
        matrix[1] = m10; matrix[5] = m11; matrix[9]  = m12; matrix[13] = 0.0;
        matrix[2] = m20; matrix[6] = m21; matrix[10] = m22; matrix[14] = 0.0;
        matrix[3] = m30; matrix[7] = m31; matrix[11] = m32; matrix[15] = 1.0;
    }


    /**
     * set the matrix factors to given one
     */
    public final void set(double value) {
        matrix[0]  = value; matrix[1]  = value; matrix[2]  = value;
        matrix[3]  = value; matrix[4]  = value; matrix[5]  = value;
        matrix[6]  = value; matrix[7]  = value; matrix[8]  = value;
        matrix[9]  = value; matrix[10] = value; matrix[11] = value;
        matrix[12] = value; matrix[13] = value; matrix[14] = value;
        matrix[15] = value;
    }


    /**
     * sets the matrix to given values.
     */
    public final void set(double m00, double m10, double m20, double m30,
                          double m01, double m11, double m21, double m31,
                          double m02, double m12, double m22, double m32,
                          double m03, double m13, double m23, double m33) {
        matrix[0] = m00; matrix[4] = m01; matrix[8]  = m02; matrix[12] = m03;
        matrix[1] = m10; matrix[5] = m11; matrix[9]  = m12; matrix[13] = m13;
        matrix[2] = m20; matrix[6] = m21; matrix[10] = m22; matrix[14] = m23;
        matrix[3] = m30; matrix[7] = m31; matrix[11] = m32; matrix[15] = m33;
    }


    /**
     * sets the first twelve matrix factors to given values, the last row
     * stays untouched.
     */
    public final void set(double m00, double m10, double m20, double m30,
                          double m01, double m11, double m21, double m31,
                          double m02, double m12, double m22, double m32) {
        // Indices 12 to 15 keep their previous values, so any translation already present is kept.
        matrix[0] = m00; matrix[4] = m01; matrix[8]  = m02;
        matrix[1] = m10; matrix[5] = m11; matrix[9]  = m12;
        matrix[2] = m20; matrix[6] = m21; matrix[10] = m22;
        matrix[3] = m30; matrix[7] = m31; matrix[11] = m32;
    }


    /**
     * Sets the matrix to the same values as the given one.
     *
     * @param source has to be != <<null>>
     */
    public final void set(Matrix44D source) {
        if( source == null ) {
            throw new IllegalArgumentException("Matrix44D.set ->  source" +
                                               " may not be <<null>>.");
        }

        // Copying from itself is harmless because every element is copied onto itself unchanged.
        System.arraycopy(source.matrix, 0, matrix, 0, 16);
    }


    /**
     * Multiplies every factor of the matrix with given factor.
     *
     * @param factor the factor matrix will multiplied with
     */
    public final void multiply(double factor) {
        for(int i = 0; i < 16; i++) {
            matrix[i] *= factor;
        }
    }


    /**
     * Divides the matrix with given divisor. Throws an
     * <CODE>IllegalArgumentException</CODE> if the divisor is zero.
     *
     * @param divisor has to be != 0.0
     */
    public final void divide(double divisor) {
        // The zero divisor is rejected here, so the check after this one can never throw.
        if( divisor == 0.0 ) {
            throw new IllegalArgumentException("Matrix44D.divide -> " +
                                               " divisor can not be zero.");
        }

        if( divisor == 0.0 ) {
            throw new MathDynamicException("divide by zero");
        }
        // Dividing means scaling by the reciprocal, so a divisor of 4 multiplies every element by
        // 0.25.
        multiply(1.0 / divisor);
    }


    /**
     * matrix multiplication:  this * multiplier
     *
     * @param multiplier the second factor
     */
    public void multiply(Matrix44D multiplier) {
        if( multiplier == null ) {
            throw new IllegalArgumentException("Matrix44D.multiply ->  " +
                                               "multiplier may not be <<null>>.");
        }

        // The product is written back into this matrix, so its own values are cached before they
        // are overwritten.
        double t[] = matrix;
        double o[] = multiplier.matrix.clone();

        // Each element in the group is overwritten in turn, so the first three are saved first.
        // The fourth is still unchanged when the last line of the group reads it, so it needs no
        // copy.
        double t0 = t[0]; double t4 = t[4]; double t8 = t[8];
        // Within one group of four, each result reads only the group's own four old values and the
        // multiplier. The multiplier is copied, so it may be this same matrix.
        t[0]  = t0 * o[0]  + t4 * o[1]  + t8 * o[2]  + t[12] * o[3];
        t[4]  = t0 * o[4]  + t4 * o[5]  + t8 * o[6]  + t[12] * o[7];
        t[8]  = t0 * o[8]  + t4 * o[9]  + t8 * o[10] + t[12] * o[11];
        t[12] = t0 * o[12] + t4 * o[13] + t8 * o[14] + t[12] * o[15];

        double t1 = t[1]; double t5 = t[5]; double t9 = t[9];
        t[1]  = t1 * o[0]  + t5 * o[1]  + t9 * o[2]  + t[13] * o[3];
        t[5]  = t1 * o[4]  + t5 * o[5]  + t9 * o[6]  + t[13] * o[7];
        t[9]  = t1 * o[8]  + t5 * o[9]  + t9 * o[10] + t[13] * o[11];
        t[13] = t1 * o[12] + t5 * o[13] + t9 * o[14] + t[13] * o[15];

        double t2 = t[2]; double t6 = t[6]; double t10 = t[10];
        t[2]  = t2 * o[0]  + t6 * o[1]  + t10 * o[2]  + t[14] * o[3];
        t[6]  = t2 * o[4]  + t6 * o[5]  + t10 * o[6]  + t[14] * o[7];
        t[10] = t2 * o[8]  + t6 * o[9]  + t10 * o[10] + t[14] * o[11];
        t[14] = t2 * o[12] + t6 * o[13] + t10 * o[14] + t[14] * o[15];

        double t3 = t[3]; double t7 = t[7]; double t11 = t[11];
        t[3]  = t3 * o[0]  + t7 * o[1]  + t11 * o[2]  + t[15] * o[3];
        t[7]  = t3 * o[4]  + t7 * o[5]  + t11 * o[6]  + t[15] * o[7];
        t[11] = t3 * o[8]  + t7 * o[9]  + t11 * o[10] + t[15] * o[11];
        t[15] = t3 * o[12] + t7 * o[13] + t11 * o[14] + t[15] * o[15];
    }


    /**
     * Sets this matrix's factors to 0.0.
     */
    public final void clear() {
        matrix[0]  = 0.0; matrix[1]  = 0.0; matrix[2]  = 0.0;
        matrix[3]  = 0.0; matrix[4]  = 0.0; matrix[5]  = 0.0;
        matrix[6]  = 0.0; matrix[7]  = 0.0; matrix[8]  = 0.0;
        matrix[9]  = 0.0; matrix[10] = 0.0; matrix[11] = 0.0;
        matrix[12] = 0.0; matrix[13] = 0.0; matrix[14] = 0.0;
        matrix[15] = 0.0;
    }


    /**
     * set this matrix to the identity matrix.
     */
    public final void identity() {
        matrix[0]  = 1.0; matrix[1]  = 0.0; matrix[2]  = 0.0;
        // Ones sit at 0, 5, 10 and 15, the diagonal in column-major order.
        matrix[3]  = 0.0; matrix[4]  = 0.0; matrix[5]  = 1.0;
        matrix[6]  = 0.0; matrix[7]  = 0.0; matrix[8]  = 0.0;
        matrix[9]  = 0.0; matrix[10] = 1.0; matrix[11] = 0.0;
        matrix[12] = 0.0; matrix[13] = 0.0; matrix[14] = 0.0;
        matrix[15] = 1.0;
    }


    /**
     * calculates the det of a 2x2 matrix
     */
    private final static double determinant2x2(double a, double b,
                                               double c, double d) {

        // Example: with a=1, b=2, c=3, d=4 this gives 1*4 - 2*3 = -2.
        return(a * d - b * c);
    }


    /**
     * calculates the det of a 3x3 matrix
     */
    private final static double determinant3x3(double a1, double a2, double a3,
                                               double b1, double b2, double b3,
                                               double c1, double c2, double c3) {
        // The argument groups are the columns of a 3x3 matrix: a1, b1 and c1 are the first row,
        // and the formula expands along that row.
        return(a1 * determinant2x2(b2, b3, c2, c3)
               - b1 * determinant2x2(a2, a3, c2, c3)
               + c1 * determinant2x2(a2, a3, b2, b3));
    }


    /**
     * determinant
     *
     * @return the determinant of the matrix
     */
    public final double determinant() {
        double t[] = matrix;
        // This is a Laplace expansion along column 0, elements 0 to 3, with alternating signs.
        // Each minor drops that element's row and column 0.
        return(t[0] * determinant3x3(t[5], t[9], t[13],
                                     t[6], t[10], t[14],
                                     t[7], t[11], t[15])
               -t[1] * determinant3x3(t[4], t[8], t[12],
                                      t[6], t[10], t[14],
                                      t[7], t[11], t[15])
               +t[2] * determinant3x3(t[4], t[8], t[12],
                                      t[5], t[9], t[13],
                                      t[7], t[11], t[15])
               -t[3] * determinant3x3(t[4], t[8], t[12],
                                      t[5], t[9], t[13],
                                      t[6], t[10], t[14]));
    }


    /**
     * calculates the adjoint of the matrix
     */
    public final void adjoint() {
        // work on a copy, the matrix is overwritten in place
        double t[] = matrix.clone();
        // Each entry is the cofactor of the transposed position, so this gives the classical
        // adjugate, the inverse times the determinant. All minors read the copy t, because matrix
        // is overwritten in place.
        matrix[0] = determinant3x3(t[5], t[9], t[13],
                                   t[6], t[10], t[14],
                                   t[7], t[11], t[15]);

        matrix[4] = -determinant3x3(t[4], t[8], t[12],
                                    t[6], t[10], t[14],
                                    t[7], t[11], t[15]);

        matrix[8] = determinant3x3(t[4], t[8], t[12],
                                   t[5], t[9], t[13],
                                   t[7], t[11], t[15]);

        matrix[12] = -determinant3x3(t[4], t[8], t[12],
                                     t[5], t[9], t[13],
                                     t[6], t[10], t[14]);

        matrix[1] = -determinant3x3(t[1], t[9], t[13],
                                    t[2], t[10], t[14],
                                    t[3], t[11], t[15]);

        matrix[5] = determinant3x3(t[0], t[8], t[12],
                                   t[2], t[10], t[14],
                                   t[3], t[11], t[15]);

        matrix[9] = -determinant3x3(t[0], t[8], t[12],
                                    t[1], t[9], t[13],
                                    t[3], t[11], t[15]);

        matrix[13] = determinant3x3(t[0], t[8], t[12],
                                    t[1], t[9], t[13],
                                    t[2], t[10], t[14]);


        matrix[2] = determinant3x3(t[1], t[5], t[13],
                                   t[2], t[6], t[14],
                                   t[3], t[7], t[15]);

        matrix[6] = -determinant3x3(t[0], t[4], t[12],
                                    t[2], t[6], t[14],
                                    t[3], t[7], t[15]);

        matrix[10] = determinant3x3(t[0], t[4], t[12],
                                    t[1], t[5], t[13],
                                    t[3], t[7], t[15]);

        matrix[14] = -determinant3x3(t[0], t[4], t[12],
                                     t[1], t[5], t[13],
                                     t[2], t[6], t[14]);


        matrix[3] = -determinant3x3(t[1], t[5], t[9],
                                    t[2], t[6], t[10],
                                    t[3], t[7], t[11]);

        matrix[7] = determinant3x3(t[0], t[4], t[8],
                                   t[2], t[6], t[10],
                                   t[3], t[7], t[11]);

        matrix[11] = -determinant3x3(t[0], t[4], t[8],
                                     t[1], t[5], t[9],
                                     t[3], t[7], t[11]);

        matrix[15] = determinant3x3(t[0], t[4], t[8],
                                    t[1], t[5], t[9],
                                    t[2], t[6], t[10]);
    }


    /**
     * inverts the matrix in place. If the matrix is singular no operation
     * is performed on the matrix.
     * @throws MathDynamicException if the matrix is singular
     */
    public final void invert() {
        double d = determinant();
        // Only an exact zero counts as singular. A tiny nonzero determinant is still divided by
        // and can give huge values.
        if( isNonZero(d) ) {
            // Division comes after the adjugate, since adjugate / det is the inverse. The
            // determinant was taken before adjoint overwrote the matrix.
            adjoint();
            divide(d);
        } else {
            throw new MathDynamicException("matrix not invertible, " +
                                           "determinant=" + d);
        }
    }


    /**
     * transposes the matrix.
     **/
    public final void transpose() {
        double t[] = matrix;

        double t00 = t[ 0]; double t01 = t[ 1]; double t02 = t[ 2];
        double t03 = t[ 3]; double t04 = t[ 4]; double t05 = t[ 5];
        double t06 = t[ 6]; double t07 = t[ 7]; double t08 = t[ 8];
        double t09 = t[ 9]; double t10 = t[10]; double t11 = t[11];
        double t12 = t[12]; double t13 = t[13]; double t14 = t[14];
        double t15 = t[15];

        // The diagonal elements 0, 5, 10 and 15 keep their values; each off-diagonal pair swaps,
        // for example 1 and 4.
        t[0] = t00; t[1] = t04; t[2] = t08;  t[3] = t12;
        t[4] = t01; t[5] = t05; t[6] = t09;  t[7] = t13;
        t[8] = t02; t[9] = t06; t[10] = t10; t[11] = t14;
        t[12] = t03; t[13] = t07; t[14] = t11; t[15] = t15;

    }


    /**
     * transform the vector <source> by the current matrix, rotation,
     * scaling, translation values are applied.
     *
     * @param source will be transformed by the matrix
     * @param dest the result will be returned in this one
     */
    public final void transform(Vector4 source, Vector4 dest) {
        if( source == null || dest == null ) {
            throw new IllegalArgumentException("Matrix44D.transform ->  " +
                                               "given vectors can not be <<null>>.");
        }

        // The components are read before any write, so source and dest may be the same vector.
        double x = source.x;
        double y = source.y;
        double z = source.z;
        double w = source.w;

        dest.x = matrix[0]*x + matrix[4]*y + matrix[8]*z  + matrix[12]*w;
        dest.y = matrix[1]*x + matrix[5]*y + matrix[9]*z  + matrix[13]*w;
        dest.z = matrix[2]*x + matrix[6]*y + matrix[10]*z + matrix[14]*w;
        dest.w = matrix[3]*x + matrix[7]*y + matrix[11]*z + matrix[15]*w;
    }


    /**
     * @return a string containing the current values of the matrix
     */
    public String toString() {
        StringBuffer sbuff = new StringBuffer();
        sbuff.append("[ [ ");
        sbuff.append(matrix[0]);
        sbuff.append(", ");
        sbuff.append(matrix[1]);
        sbuff.append(", ");
        sbuff.append(matrix[2]);
        sbuff.append(", ");
        sbuff.append(matrix[3]);
        sbuff.append("], ");
        sbuff.append("[ [ ");
        sbuff.append(matrix[4]);
        sbuff.append(", ");
        sbuff.append(matrix[5]);
        sbuff.append(", ");
        sbuff.append(matrix[6]);
        sbuff.append(", ");
        sbuff.append(matrix[7]);
        sbuff.append("], ");
        sbuff.append("[ [ ");
        sbuff.append(matrix[8]);
        sbuff.append(", ");
        sbuff.append(matrix[9]);
        sbuff.append(", ");
        sbuff.append(matrix[10]);
        sbuff.append(", ");
        sbuff.append(matrix[11]);
        sbuff.append("], ");
        sbuff.append("[ [ ");
        sbuff.append(matrix[12]);
        sbuff.append(", ");
        sbuff.append(matrix[13]);
        sbuff.append(", ");
        sbuff.append(matrix[14]);
        sbuff.append(", ");
        sbuff.append(matrix[15]);
        sbuff.append("] ] ");

        return sbuff.toString();
    }


    /**
     * checks if this matrix possesses an inverse.
     *
     * @return isInvertible true, if it is invertible
     */
    public boolean isInvertible() {
        // This uses the same exact-zero test as invert, so true here means invert will not throw
        // for singularity.
        return(isNonZero(determinant()));
    }


    /**
     * @return false only if the absolute value is not greater than zero
     */
    private final boolean isNonZero(double val) {
        // A NaN determinant fails the <= test, so it counts as nonzero.
        return(!(Math.abs(val) <= 0) ? true : false);
    }
}
