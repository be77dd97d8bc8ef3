package com.fensanix.generic.math;

import com.fensanix.generic.util.InvalidArgumentException;

/**
 * <code>Matrix33D</code> is a 3-by-3 matrix.
 **/
public final class Matrix33D {
    /**
     * Row-major storage: index = row * 3 + column. The field is public and final, so callers can
     * change entries directly but can never replace the array.
     */
    public final double[] matrix;

    /**
     * Constructs a new <code>Matrix33D</code> to identity matrix. That is: 1.0 0.0 0.0
     * 0.0 1.0 0.0 0.0 0.0 1.0
     **/
    public Matrix33D() {
        this.matrix = new double[9];
        identity();
    }

    /**
     * Constructs a new <code>Matrix33D</code> with all nine values set to <code>f</code>.
     * 
     * @param f
     *            the value for all elements of the matrix
     **/
    public Matrix33D(double f) {
        this.matrix = new double[9];
        set(f);
    }

    /**
     * Constructs a new <code>Matrix33D</code> with the same values as the
     * <code>other</code> matrix.
     * 
     * @param other
     *            the matrix is used to initialize the new <code>Matrix33D</code>.
     **/
    public Matrix33D(Matrix33D other) {
        this.matrix = new double[9];
        // The array is copied, not shared, so the two matrices change independently.
        System.arraycopy(other.matrix, 0, this.matrix, 0, 9);
    }

    /**
     * Constructs a new <code>Matrix33D</code> with the given values.
     * 
     * @param flatmatrix
     *            the elements used in the new <code>Matrix33D</code>. This must be a 9-length
     *            double array. The array is supposed to come from a <b>2 dimensional</b>
     *            matrix and has hence the following setup: <br>
     * <br>
     *            <B>[</B>0] [1] [2] <br>
     *            flatmatrix = <B>[</B>3] [4] [5] <br>
     *            <B>[</B>6] [7] [8]
     **/
    public Matrix33D(double[] flatmatrix) {
        // The length must be exactly 9; longer arrays are rejected rather than truncated.
        if (flatmatrix == null || flatmatrix.length != 9)
            throw new IllegalArgumentException(
                    "Matrix33D.Matrix33D -> array may not be <<null>> or lenght != 9.");

        this.matrix = new double[9];
        // The array is copied, so later changes to flatmatrix do not affect this matrix.
        System.arraycopy(flatmatrix, 0, this.matrix, 0, 9);
    }

    /**
     * Constructs a new <code>Matrix33D</code> with the given values.
     * 
     * @param m00
     *            the element at position 0 (first row, first column)
     * @param m01
     *            the element at position 1 (first row, second column)
     * @param m02
     *            the element at position 2 (first row, third column)
     * @param m10
     *            the element at position 3 (second row, first column)
     * @param m11
     *            the element at position 4
     * @param m12
     *            the element at position 5
     * @param m20
     *            the element at position 6
     * @param m21
     *            the element at position 7
     * @param m22
     *            the element at position 8
     **/
    public Matrix33D(double m00, double m01, double m02, double m10, double m11,
            double m12, double m20, double m21, double m22) {
        this.matrix = new double[9];
        this.matrix[0] = m00;
        this.matrix[1] = m01;
        this.matrix[2] = m02;
        this.matrix[3] = m10;
        this.matrix[4] = m11;
        this.matrix[5] = m12;
        this.matrix[6] = m20;
        this.matrix[7] = m21;
        this.matrix[8] = m22;
    }

    /**
     * Constructs a new <code>Matrix33D</code> with the given values <br>
     * <tt>[a,   b,   c]<br>
     * [d,   e,   f]<br>
     * [0,   0,   1]</tt>
     * 
     * @param a
     *            the element at position 0 (first row, first column)
     * @param b
     *            the element at position 1 (first row, second column)
     * @param c
     *            the element at position 2 (first row, third column)
     * @param d
     *            the element at position 3 (second row, first column)
     * @param e
     *            the element at position 4
     * @param f
     *            the element at position 5
     **/
    public Matrix33D(double a, double b, double c, double d, double e, double f) {
        // The bottom row is fixed to 0 0 1, so the matrix is an affine 2D transform in row-major
        // order with c and f as the translation.
        this.matrix = new double[9];
        this.matrix[0] = a;
        this.matrix[1] = b;
        this.matrix[2] = c;
        this.matrix[3] = d;
        this.matrix[4] = e;
        this.matrix[5] = f;
        this.matrix[6] = 0;
        this.matrix[7] = 0;
        this.matrix[8] = 1;
    }

    /**
     * Sets the values of this matrix to <code>f</code>. Therefore all nine values of the
     * matrix will be <code>f</code>!
     * 
     * @param f
     *            the given value for all values in the matrix
     **/
    public final void set(double f) {
        this.matrix[8] = f;
        this.matrix[7] = f;
        this.matrix[6] = f;
        this.matrix[5] = f;
        this.matrix[4] = f;
        this.matrix[3] = f;
        this.matrix[2] = f;
        this.matrix[1] = f;
        this.matrix[0] = f;
    }

    /**
     * Sets the values this matrix.
     * 
     * @param m00
     *            the element at position 0(first row, first column)
     * @param m01
     *            the element at position 1(first row, second column)
     * @param m02
     *            the element at position 2(first row, third column)
     * @param m10
     *            the element at position 3(second row, first column)
     * @param m11
     *            the element at position 4
     * @param m12
     *            the element at position 5
     * @param m20
     *            the element at position 6
     * @param m21
     *            the element at position 7
     * @param m22
     *            the element at position 8
     **/
    public final void set(double m00, double m01, double m02, double m10, double m11,
            double m12, double m20, double m21, double m22) {
        this.matrix[0] = m00;
        this.matrix[1] = m01;
        this.matrix[2] = m02;
        this.matrix[3] = m10;
        this.matrix[4] = m11;
        this.matrix[5] = m12;
        this.matrix[6] = m20;
        this.matrix[7] = m21;
        this.matrix[8] = m22;
    }

    /**
     * Sets the values of this matrix <br>
     * <tt>[a,   b,   c]<br>
     * [d,   e,   f]<br>
     * [0,   0,   1]</tt>
     * 
     * @param a
     *            the element at position 0 (first row, first column)
     * @param b
     *            the element at position 1 (first row, second column)
     * @param c
     *            the element at position 2 (first row, third column)
     * @param d
     *            the element at position 3 (second row, first column)
     * @param e
     *            the element at position 4
     * @param f
     *            the element at position 5
     **/
    public final void set(double a, double b, double c, double d, double e, double f) {
        // The bottom row is overwritten with 0 0 1 even if it held other values before.
        this.matrix[0] = a;
        this.matrix[1] = b;
        this.matrix[2] = c;
        this.matrix[3] = d;
        this.matrix[4] = e;
        this.matrix[5] = f;
        this.matrix[6] = 0;
        this.matrix[7] = 0;
        this.matrix[8] = 1;
    }

    /**
     * Sets the values of this matrix to the values of the <code>other</code> matrix.
     * 
     * @param other
     *            the matrix to be copied
     **/
    public final void set(Matrix33D other) {
        if (other == null)
            throw new IllegalArgumentException(
                    "Matrix33D.set -> the matrix may not be <<null>>.");

        System.arraycopy(other.matrix, 0, this.matrix, 0, 9);
    }

    /**
     * fills the given array with the relevant values of this matrix. <br>
     * The following values are used <br>
     * flatmatrix = <code>[0], [1], [2], [3], [4], [5]</code>
     * 
     * @param flatmatrix
     *            the array to be filled. This must have a length of at least 6
     **/
    public final void getSpecifiableMatrix(double[] flatmatrix) {
        // The array needs at least 6 elements, and entries beyond index 5 are left as they are.
        // Only the first two rows are copied, since the shape [a b c; d e f; 0 0 1] implies the
        // third.
        if (flatmatrix == null || flatmatrix.length <= 5)
            throw new IllegalArgumentException(
                    "Matrix33D.getSpecifiableMatrix -> flatmatrix may not be <<null>> or length <= 5");

        flatmatrix[0] = this.matrix[0];
        flatmatrix[1] = this.matrix[1];
        flatmatrix[2] = this.matrix[2];
        flatmatrix[3] = this.matrix[3];
        flatmatrix[4] = this.matrix[4];
        flatmatrix[5] = this.matrix[5];
    }

    /**
     * Multiplies the matrix with the constant <code>f</code>.
     * 
     * @param f
     *            the constant
     **/
    public final void multiply(double f) {
        for (int i = 0; i < 9; i++)
            this.matrix[i] = this.matrix[i] * f;
    }

    /**
     * Divides each entry of this matrix by <code>f</code>.
     * 
     * @param f
     *            The divider.
     */
    public final void divide(double f) {
        // Exactly 0.0 is rejected (the comparison also catches -0.0). A very small divisor still
        // passes and can produce infinities.
        if (f == 0.0D) {
            throw new InvalidArgumentException(
                    "Matrix33D.divide -> can not divide by zero.");
        }

        if (f == 0.0d) {
            throw new MathDynamicException("divide by zero");
        }

        // Scaling by the reciprocal replaces nine divisions. The results can differ from true
        // division in the last bit; for example, dividing by 3 multiplies by 0.333....
        multiply(1.0d / f);
    }

    /**
     * Multiplies the matrix with the <code>other</code> matrix.
     * 
     * @param other
     *            the matrix to multiply this matrix with
     **/
    public void multiply(Matrix33D other) {
        if (other == null)
            throw new InvalidArgumentException(
                    "Matrix33D.multiply -> parameter may not be <<null>>.");
        if (other == this)
            other = new Matrix33D(other);

        // The product is this = this * other, built one row at a time in place. The three entries
        // of the current row are saved first, because each new entry of the row needs all three
        // old ones.
        double m00_10 = this.matrix[0];
        double m01_11 = this.matrix[1];
        double m02_12 = this.matrix[2];
        // New row entry j is the dot product of the saved row with column j of other
        // (other.matrix[j], [j + 3], [j + 6]). Example: row (1, 2, 3) times the identity stays (1,
        // 2, 3).
        this.matrix[0] = m00_10 * other.matrix[0] + m01_11 * other.matrix[3]
                + m02_12 * other.matrix[6];
        this.matrix[1] = m00_10 * other.matrix[1] + m01_11 * other.matrix[4]
                + m02_12 * other.matrix[7];
        this.matrix[2] = m00_10 * other.matrix[2] + m01_11 * other.matrix[5]
                + m02_12 * other.matrix[8];

        // The second row is saved only now. Rows below the current one still hold their original
        // values at this point.
        m00_10 = this.matrix[3];
        m01_11 = this.matrix[4];
        m02_12 = this.matrix[5];
        this.matrix[3] = m00_10 * other.matrix[0] + m01_11 * other.matrix[3]
                + m02_12 * other.matrix[6];
        this.matrix[4] = m00_10 * other.matrix[1] + m01_11 * other.matrix[4]
                + m02_12 * other.matrix[7];
        this.matrix[5] = m00_10 * other.matrix[2] + m01_11 * other.matrix[5]
                + m02_12 * other.matrix[8];

        m00_10 = this.matrix[6];
        m01_11 = this.matrix[7];
        m02_12 = this.matrix[8];
        this.matrix[6] = m00_10 * other.matrix[0] + m01_11 * other.matrix[3]
                + m02_12 * other.matrix[6];
        this.matrix[7] = m00_10 * other.matrix[1] + m01_11 * other.matrix[4]
                + m02_12 * other.matrix[7];
        this.matrix[8] = m00_10 * other.matrix[2] + m01_11 * other.matrix[5]
                + m02_12 * other.matrix[8];
    }

    /**
     * Computes the determinant of this matrix with the rule of Sarrus.
     **/
    public final double determinant() {
        // The three products along the diagonals minus the three along the anti-diagonals. The
        // identity gives 1, and the all-zero matrix gives 0.
        return this.matrix[0] * this.matrix[4] * this.matrix[8]
                + this.matrix[1] * this.matrix[5] * this.matrix[6]
                + this.matrix[2] * this.matrix[3] * this.matrix[7]
                - this.matrix[6] * this.matrix[4] * this.matrix[2]
                - this.matrix[7] * this.matrix[5] * this.matrix[0]
                - this.matrix[8] * this.matrix[3] * this.matrix[1];
    }

    /**
     * Inverts this matrix.
     * 
     * @throws MathException if the matrix is not invertible.
     */
    public final void invert() throws MathException {
        // the inverse is the transposed cofactor matrix divided by the determinant
        double[] v = this.matrix;
        // The determinant is computed before any element changes, so a singular matrix throws and
        // leaves this matrix untouched.
        double det = determinant();
        // Only an exact zero counts as singular; a tiny determinant such as 1e-300 still passes
        // and gives very large entries. A NaN determinant also passes, because NaN <= 0.0 is
        // false.
        if (!isNonZero(det)) {
            throw new MathException("matrix not invertible, determinant=" + det);
        }
        // One division up front, then nine multiplications.
        double multiplier = 1.0d / det;

        // All nine cofactors are read from the unchanged array into locals first. Writing any
        // entry of v earlier would corrupt the cofactors still to be computed.
        double v0 = (v[4] * v[8] - v[7] * v[5]) * multiplier;
        double v1 = -(v[3] * v[8] - v[6] * v[5]) * multiplier;
        double v2 = (v[3] * v[7] - v[6] * v[4]) * multiplier;
        double v3 = -(v[1] * v[8] - v[7] * v[2]) * multiplier;
        double v4 = (v[0] * v[8] - v[6] * v[2]) * multiplier;
        double v5 = -(v[0] * v[7] - v[6] * v[1]) * multiplier;
        double v6 = (v[1] * v[5] - v[4] * v[2]) * multiplier;
        double v7 = -(v[0] * v[5] - v[3] * v[2]) * multiplier;
        double v8 = (v[0] * v[4] - v[3] * v[1]) * multiplier;
        // The cofactors are written back transposed (v1 to position 3, v3 to position 1, and so
        // on), which gives the adjugate. For diag(2, 4, 8) the determinant is 64, v0 = 32 / 64 =
        // 0.5, v4 = 0.25 and v8 = 0.125.
        v[0] = v0;
        v[1] = v3;
        v[2] = v6;
        v[3] = v1;
        v[4] = v4;
        v[5] = v7;
        v[6] = v2;
        v[7] = v5;
        v[8] = v8;
    }

    /**
     * Transposes this matrix. That is, rows and columns are turned around.
     **/
    public final void transpose() {
        // All nine entries are saved before any writes, so no swapped value overwrites one still
        // to be read. The diagonal entries (0, 4, 8) keep their places.
        double orgm00 = this.matrix[0];
        double orgm01 = this.matrix[1];
        double orgm02 = this.matrix[2];
        double orgm10 = this.matrix[3];
        double orgm11 = this.matrix[4];
        double orgm12 = this.matrix[5];
        double orgm20 = this.matrix[6];
        double orgm21 = this.matrix[7];
        double orgm22 = this.matrix[8];

        this.matrix[0] = orgm00;
        this.matrix[1] = orgm10;
        this.matrix[2] = orgm20;
        this.matrix[3] = orgm01;
        this.matrix[4] = orgm11;
        this.matrix[5] = orgm21;
        this.matrix[6] = orgm02;
        this.matrix[7] = orgm12;
        this.matrix[8] = orgm22;
    }

    /** Clears this matrix to zero matrix. */
    public final void clear() {
        this.matrix[0] = 0.0D;
        this.matrix[1] = 0.0D;
        this.matrix[2] = 0.0D;
        this.matrix[3] = 0.0D;
        this.matrix[4] = 0.0D;
        this.matrix[5] = 0.0D;
        this.matrix[6] = 0.0D;
        this.matrix[7] = 0.0D;
        this.matrix[8] = 0.0D;
    }

    /** Clears this matrix to identity matrix. */
    public final void identity() {
        this.matrix[0] = 1.0D;
        this.matrix[1] = 0.0D;
        this.matrix[2] = 0.0D;
        this.matrix[3] = 0.0D;
        this.matrix[4] = 1.0D;
        this.matrix[5] = 0.0D;
        this.matrix[6] = 0.0D;
        this.matrix[7] = 0.0D;
        this.matrix[8] = 1.0D;
    }

    /**
     * Returns a <code>String</code> that represents the value of the matrix. The format
     * is: <br>
     * <code>[ [ a, b, c], [ d, e, f], [ g, h, i] ]</code>
     * 
     * @return the <code>String</code>
     **/
    public String toString() {
        // The output is one line with no padding. Values appear as Double.toString produces them,
        // for example "1.0" or "NaN".
        StringBuffer buf = new StringBuffer();

        buf.append("[ [ ");
        buf.append(this.matrix[0]).append(", ").append(this.matrix[1]).append(", ").append(
                this.matrix[2]);
        buf.append("], ");

        buf.append("[ ").append(this.matrix[3]).append(", ").append(this.matrix[4]).append(
                ", ");
        buf.append(this.matrix[5]).append("], ");

        buf.append("[ ").append(this.matrix[6]).append(", ").append(this.matrix[7]).append(
                ", ");
        buf.append(this.matrix[8]).append("] ]");

        return buf.toString();
    }

    /**
     * Returns the matrix as three lines of space-padded columns, each line starting
     * with <code>leadingTabs</code>.
     * 
     * @param leadingTabs
     *            the prefix of every line, may be <code>null</code>
     * @return the <code>String</code>
     **/
    public String toStringMatrixLike(String leadingTabs) {
        String[] elements = new String[9];
        int[] maxLength = { 0, 0, 0 };

        // The first pass finds, for each column (index % 3), the widest text of Double.toString
        // among its three entries.
        for (int index = 0; index < 9; index++) {
            elements[index] = this.matrix[index] + "";
            switch (index) {
                case 0:
                case 3:
                case 6:
                    maxLength[0] = Math.max(maxLength[0], elements[index].length());
                    break;
                case 1:
                case 4:
                case 7:
                    maxLength[1] = Math.max(maxLength[1], elements[index].length());
                    break;
                case 2:
                case 5:
                case 8:
                    maxLength[2] = Math.max(maxLength[2], elements[index].length());
                    break;
            }
        }

        // The second pass right-pads each entry with spaces to its column width, so the columns
        // line up. For example, with "1.0" and "-12.5" in one column, "1.0" gets two spaces.
        for (int index = 0; index < 9; index++) {
            int columnLength = 0;
            switch (index) {
                case 0:
                case 3:
                case 6:
                    columnLength = maxLength[0];
                    break;
                case 1:
                case 4:
                case 7:
                    columnLength = maxLength[1];
                    break;
                case 2:
                case 5:
                case 8:
                    columnLength = maxLength[2];
                    break;
            }

            for (int subIndex = elements[index].length(); subIndex < columnLength; subIndex++) {
                elements[index] = elements[index] + " ";
            }
        }

        // A null prefix is treated as empty. The last line has no trailing newline.
        leadingTabs = leadingTabs == null ? "" : leadingTabs;
        return (leadingTabs + elements[0] + " " + elements[1] + " " + elements[2] + "\n"
                + leadingTabs + elements[3] + " " + elements[4] + " " + elements[5] + "\n"
                + leadingTabs + elements[6] + " " + elements[7] + " " + elements[8]);
    }

    /**
     * checks whether or not this matrix is invertible.
     * 
     * @return TRUE if the matrix is invertible
     */
    public boolean isInvertible() {
        // Same exact-zero rule as invert(), so invert() throws exactly when this returns false. A
        // NaN determinant is treated as invertible.
        return isNonZero(determinant());
    }

    /**
     * checks whether the given value is non-zero. Negative values are ok, it is decided
     * in absolute value.
     * 
     * @param d
     *            the value that has to be checked
     * @return true if the absolute value of the given value is greater than zero, false
     *         otherwise
     **/
    private final boolean isNonZero(double d) {
        // Written as a negated <= rather than as > 0, so NaN yields true.
        return !(Math.abs(d) <= 0.0);
    }
}
