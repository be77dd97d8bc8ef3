/*
 * Stores a fixed-size matrix of doubles and solves linear systems given as augmented matrices.
 * Cells live in one row-major array indexed row * columns + column, and get and set reject
 * out-of-range indices. getGaussianSolution copies the matrix and reduces the copy to
 * upper-triangular form with partial pivoting. It then back-substitutes, so the receiver is left
 * untouched.
 */
package com.fensanix.generic.math;

import com.fensanix.generic.util.InvalidArgumentException;

public final class Matrix
{
    private final double[] data;
    
    private final int rows;
    private final int columns;
    
    public Matrix(int pRows, int pColumns)
    {
        rows = pRows;
        columns = pColumns;
        data = new double[columns * rows];
    }
    
    public Matrix(Matrix pSource)
    {
        if( pSource == null )
        {
            throw new InvalidArgumentException(
                "Matrix.Matrix ->  argument may not be <<null>>.");
        }
        rows = pSource.rows;
        columns = pSource.columns;
        data = new double[columns * rows];
        // The values are copied into a new array, so later set calls on either matrix do not
        // affect the other.
        System.arraycopy(pSource.data, 0, data, 0, pSource.data.length);
    }
    
    public final void set(int pRow, int pColumn, double pValue) 
    {
        if( pRow < 0 || pRow >= rows || pColumn < 0 || pColumn >= columns )
        {
            throw new InvalidArgumentException(
                "Matrix.set -> illegal index.");
        }
        data[pRow * columns + pColumn] = pValue;
    }
    
    public final double get(int pRow, int pColumn)
    {
        if( pRow < 0 || pRow >= rows || pColumn < 0 || pColumn >= columns )
        {
            throw new InvalidArgumentException(
                "Matrix.get -> illegal index.");
        }
        return data[pRow * columns + pColumn];
    }
    
    public final int getRowCount()
    {
        return rows;
    }

    public final int getColumnCount()
    {
        return columns;
    }
    
    public double[] getGaussianSolution()
    {
        Matrix tm = new Matrix(this);
        tm.gaussianEliminate();
        return tm.backSubstitute();
    }
    
    public String toString()
    {
        double[] elements = data;
        
        StringBuffer buff = new StringBuffer();
        buff.append("[ ");
        for( int row = 0; row < rows; ++row )
        {
            buff.append("[ ");
            for( int column = 0; column < columns; ++column )
            {
                buff.append(elements[row * columns + column]);
                if( column != columns - 1 )
                {
                    buff.append(", ");
                }
            }
            if( row != rows - 1 )
            {
                buff.append("], ");
            }
            else
            {
                // A 1 x 2 matrix holding 1 and 2 prints as [ [ 1.0, 2.0] ] followed by a newline.
                buff.append("] ");
            }
        }
        buff.append("]\n");
        return buff.toString();
    }
    
    private final void gaussianEliminate()
    {
        final int s;
        // Only augmented systems are accepted: n equations need n rows and n + 1 columns, with the
        // last column holding the right-hand side.
        if( rows != columns - 1 )
        {
            throw new MathDynamicException("wrong matrix type");
        }
        else
        {
            s = rows;
        }
        
        for(int col = 0; col < s; col++)
        {
            int max = col;
            // Partial pivoting picks the row, at or below the diagonal, with the largest absolute
            // value in this column, then swaps it into place across the remaining columns.
            for(int row = col; row < s; row++)
            {
                if( Math.abs(get(row, col)) > Math.abs(get(max, col)) )
                {
                    max = row;
                }
            }
            for(int swap = col; swap <= s; swap++)
            {
                double temp = get(col, swap);
                set(col, swap, get(max, swap));
                set(max, swap, temp);
            }
            for(int below = col + 1; below < s; below++)
            {
                // Columns run right to left because every step reads get(below, col), which is
                // zeroed only in the last pass, where cc equals col. For [[2, 1, 5], [1, 3, 10]]
                // the second row becomes [0, 2.5, 7.5].
                for(int cc = s; cc >= col; cc--)
                {
                    double multFactor = get(col, cc) * get(below, col) / get(col, col);
                    set(below, cc, get(below, cc) - multFactor);
                }
            }
        }
    }
    
    private final double[] backSubstitute()
    {
        final int s;
        if( rows != columns - 1 )
        {
            throw new MathDynamicException("wrong matrix type");
        }
        else
        {
            s = rows;
        }
        
        double[] result = new double[s];
        for(int col = s - 1; col >= 0; col--)
        {
            double sum = 0;
            // The first term multiplies by result[col], which is still 0, so it adds nothing, and
            // the rest subtract the unknowns already solved. Continuing the example, y = 7.5 / 2.5
            // = 3, then x = (5 - 1 * 3) / 2 = 1.
            for(int cc = col + 1; cc <= s; cc++)
            {
                sum += get(col, cc - 1) * result[cc - 1];
            }
            result[col] = (get(col, s) - sum) / get(col, col);
        }
        return result;
    }
}
