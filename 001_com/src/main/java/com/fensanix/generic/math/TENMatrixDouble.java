package com.fensanix.generic.math;

import com.fensanix.generic.struct.TENVectorDouble;

/**
 * A rows x columns matrix of doubles, stored row-major in one vector. Entry (r, c) sits at index r
 * * columns + c, so (1, 2) in a 3-column matrix is at index 5.
 */
public class TENMatrixDouble {

	protected int rows;
	protected int columns;	
	protected TENVectorDouble matrix;

	public TENMatrixDouble() {
		rows = columns = 0;
		matrix = new TENVectorDouble();
	}
	
	public TENMatrixDouble (int rows, int columns) {
		this.rows = this.columns = 0;
		matrix = new TENVectorDouble();
		init(rows, columns);
	}
	
	public TENMatrixDouble (TENMatrixDouble other) {
		rows = other.rows;
		columns = other.columns;
		matrix = new TENVectorDouble();
		matrix.setSize(rows*columns);
		for (int i=rows*columns-1;i>=0;i--) {
			matrix.setAt(i, other.matrix.getAt(i));
		}
	}

	/**
	 * initializes a matrix object
	 * @param newRows number of rows
	 * @param newColumns number of columns
	 */
	public void init(int newRows, int newColumns) {
		rows = newRows;
		columns = newColumns;
		matrix.setSize(rows*columns);
		for(int i=rows*columns-1;i>=0;i--) {
			matrix.setAt(i,0.0);
		}
	}
	
	/**
	* mulitiplies matrix with another matrix 
	* @param other the matrix this matrix is multiplied with
	*/
	public void mul(TENMatrixDouble other) {
		// This computes this = other * this in place. The copy keeps the old entries, because
		// result fields are written while later sums still read them. The sum runs over the rows
		// of this, so other is read as a rows-by-rows matrix, and the result keeps this matrix's
		// shape.
		TENMatrixDouble mirror = new TENMatrixDouble(this);
		//TODO: is other.columns really == columns ?
		int matrixFields = rows * columns;
		int actualRowOffset;
		int j=0;
		// clear this matrix, the entries are kept in mirror
		for (int i=matrixFields-1;i>=0;i--) {
			matrix.setAt(i, 0);
		}
		//multiplying here
		for (int i=0,actualField=0;actualField < matrixFields;j++) {
			if (j == columns) {
				j = 0;     //nextColumn
				i++;
			}
			actualRowOffset = i * other.columns;
			for (int l = 0;l < rows;l++) {
				// The term for l == 0 assigns instead of adding, which starts the sum for this
				// entry.
				if (l != 0) {
					int constElement = l * columns;
					matrix.setAt(actualField, matrix.getAt(actualField) + 
						other.matrix.getAt(actualRowOffset+l) * 
						mirror.matrix.getAt(constElement+j)
					);
				}
				else {
					matrix.setAt(actualField, 
						other.matrix.getAt(actualRowOffset+l) * 
						mirror.matrix.getAt(j)
					);
				}
			}
			actualField++;
		}			
	}
	
	
	/**
	 * This returns a new matrix in row-echelon form by Gaussian elimination and leaves this matrix
	 * unchanged. The pivot of row r is read from column r, so the matrix is treated as having at
	 * least as many columns as rows.
	 */
	public TENMatrixDouble getTrapeze() {
		TENVectorDouble row1;
		TENVectorDouble row2;
		double rowScale;
		TENMatrixDouble trapeze = new TENMatrixDouble(this);
		for(int actualRow=0; actualRow < rows; actualRow++) {
			row1 = trapeze.getRow(actualRow);
			// This prefers a lower row whose pivot entry is exactly 1.0, so that no scaling is
			// needed. The comparison is exact, so 0.9999999 does not count.
			if (row1.getAt(actualRow) != 1.0 ) {
				I: for(int k=actualRow+1; k < rows; k++) {
					row2 = trapeze.getRow(k);
					if (row2.getAt(actualRow) == 1.0) {
						trapeze.swapRows(actualRow, k);
						break I;
					}
				}
			}
			if (trapeze.getAt(actualRow, actualRow) == 0.0) {
				for(int k=actualRow+1; k < rows; k++) {
					if (trapeze.getAt(k, actualRow) != 0.0) {
						trapeze.swapRows(actualRow, k);
						break;
					}
				}
			}
			// Rows are fetched again after each step because getRow returns a copy, not a view.
			row1 = trapeze.getRow(actualRow);
			if ( (row1.getAt(actualRow) != 1.0) && (row1.getAt(actualRow) != 0.0) ) {
				// This scales the pivot row so its pivot becomes 1. A zero pivot is left as is, so
				// no division by zero happens here.
				rowScale = 1 / row1.getAt(actualRow);
				trapeze.scaleRow(rowScale,actualRow);
			}
			row1 = trapeze.getRow(actualRow);
			for (int k=actualRow+1; k < rows; k++) {
				row2 = trapeze.getRow(k);
				// Subtracting rowScale times the pivot row clears column actualRow in row k. For
				// example, pivot row (1, 2) and row k (3, 5) give rowScale 3, and row k becomes
				// (0, -1).
				if (row1.getAt(actualRow) != 0.0) {
					rowScale = (double) row2.getAt(actualRow) / 
					(double) row1.getAt(actualRow);
				}
				else {
					rowScale = 1.0;
				}
				trapeze.scaleRows(rowScale,k,actualRow);
			}
		}
		return trapeze;
	}
	
	/**
	 * gets value of a matrix entry
	 * @param row
	 * @param column
	 * @return value
	 */
	public double getAt(int row, int column) {
		return matrix.getAt(row * columns + column);
	}
	
	/**
	 * sets value of a matrix entry
	 * @param row
	 * @param column
	 * @param value
	 */
	public void setAt(int row, int column, double value) {
		matrix.setAt(row * columns + column, value);
	}
		
	/**
	 * gets a row from the matrix
	 * @param rowOffset offset of row
	 * @return a row of the matrix represented as a vector
	 */
	protected TENVectorDouble getRow(int rowOffset) {
		// The values are copied into a new vector, so changes to it reach the matrix only through
		// setRow.
		TENVectorDouble row;
		int offset;
		offset = rowOffset * columns;
		row = new TENVectorDouble(columns);
		for (int i = offset;i<offset+columns;i++) {
			row.setAt(i-offset,matrix.getAt(i));
		}
		return row; 
	}
	
	/**
	 * sets a new row on a given offset
	 * @param row vector containing the row
	 * @param rowOffset offset of row
	 */
	protected void setRow(TENVectorDouble row, int rowOffset) {
		int offset = rowOffset * columns;
		for (int i=offset; i < offset + columns; i++) {
			matrix.setAt(i, row.getAt(i-offset));
		}
	}
	
	/**
	 * swaps two rows for a given pair of offsets in the matrix
	 * @param rowOffset1 the offset of the first row
	 * @param rowOffset2 the offset of the second row
	 */
	protected void swapRows(int rowOffset1, int rowOffset2) {
		TENVectorDouble row1 = getRow(rowOffset1);
		TENVectorDouble row2 = getRow(rowOffset2);
		setRow(row1, rowOffset2);
		setRow(row2, rowOffset1);
	}
	
	/**
	 * scales an existing row in the matrix with a factor
	 * @param factor scale the row with this factor
	 * @param rowOffset the row offset of the row in the matrix
	 */
	protected void scaleRow (double factor, int rowOffset) {
		int offset = rowOffset * columns;
		for (int i=offset;i<offset+columns;i++) {
			matrix.setAt(i, matrix.getAt(i)*factor);
		}
	}
	
	/**
	 * subtracts a scaled row from another row
	 * @param factor factor with which the subtracted row has to be multipied first
	 * @param rowOffset1 offset of the row on which the other row is subtracted
	 * @param rowOffset2 offset of the row which is subtracted * factor
	 */
	protected void scaleRows (double factor, int rowOffset1, int rowOffset2) {
		// row1 becomes row1 - factor * row2; the row at rowOffset2 is left unchanged.
		TENVectorDouble row1, row2;
		row1 = getRow(rowOffset1); //the row which is changed
		row2 = getRow(rowOffset2); //the row which is subtracted with a factor
		for (int i=0;i<columns;i++) {
			row1.setAt(i, row1.getAt(i)-row2.getAt(i)*factor);
		}
		setRow(row1, rowOffset1); 	
	}	
}
