package com.fensanix.generic.layout;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.math.TENSize2D;

/**
 * <p>
 * Layout a two-dimensional array (a container) of data into a two dimensional
 * grid. The container contains no more than one set of data 
 * inside its cells.
 * Every single cell can contain only one node. The extension of each
 * cell is treated as container extension.
 * </p> 
 * 
 * @package com.fensanix.generic.layout
 */
public class TENLayoutCGrid 
	extends TENLayoutContainer {

	/**
	 * Column and row scale modes share the values 0 and 1; any other value acts like the
	 * ACTUALSIZE mode.
	 */
	public static final int COLUMN_SCALE_ACTUALSIZE	= 0;
	public static final int COLUMN_SCALE_FITINTO	= 1;
	public static final int ROW_SCALE_ACTUALSIZE	= 0;
	public static final int ROW_SCALE_FITINTO		= 1;
	
	/**
	 * Mode to scale the grid to fit exactly into the container; this
	 * affects all columns.
	 */
	public int modeScaleColumns = COLUMN_SCALE_ACTUALSIZE;
	/**
	 * Mode to scale the grid to fit exactly into the container; this
	 * affects all rows.
	 */
	public int modeScaleRows = ROW_SCALE_ACTUALSIZE;

	public TENLayoutCGrid(TENGfxEnvironment envGfx) {
		super(envGfx);
	}


	/**
	 * Gets the current layout size for the currently used array
	 * of node extensions.
	 * 
	 * @param extPreferred preferred extensions of the grid cells
	 * 
	 * @return the final size of the grid.
	 */
	public TENSize2D getLayoutSize(TENSize2D[][] extPreferred) {
		TENSize2D extLayout = new TENSize2D();
		
		// Must run before the two calc steps, which write into extMaxCols and extMaxRows at the
		// indices it sizes.
		initMaxSizes(extPreferred);

		calcMaxSizesCol(extPreferred);
		calcMaxSizesRow(extPreferred);

		// calculate layout size: the width and height is the sum
		// maximum column and row extensions; since max-col and max-row
		// values are already padded, no pad has to be added
		if(extMaxCols != null) {
			for(int i=0; i < extMaxCols.length; i++) {
				extLayout.dx += extMaxCols[i];
			}
		}
		if(extMaxRows != null) {
			for(int i=0; i < extMaxRows.length; i++) {
				extLayout.dy += extMaxRows[i];
			}
		}
		return extLayout;
	}
	
	
	/**
	 * <p>
	 * Gets the current layouted item insets for each node within the
	 * currently used after the size of every parent-child node extension 
	 * has been calculated; this function returns an array of insets
	 * for each element in the 2 dimensional array that could be
	 * drawn as node. The array contains layouted positions.
	 * </p>
	 * 
	 * @param extPreferred [[TENSize2D]] preferred extensions
	 * @param insLayout [[TENInsets]] insets defined for the layout area;
	 *   this should be the whole area within bounds into which the 
	 *   container could be laid out. Typically, this will be the insets of
	 *   a rectangular area defined by another layout bounds container.
	 * 
	 * @return an array containing the calculated insets; if a certain
	 *   element has no preferred extension, its insets stay empty.
	 */
	public TENInsets[][] getLayoutedBounds(TENSize2D[][] extPreferred, 
			TENInsets insLayout) {
		
		// layout the columns; any column has a fixed width
		// representing the maximum node width in the column
		TENInsets insLayouted[][] = new TENInsets[extPreferred.length][];
		// The starting offset comes from left and top before normalize, so normalizing cannot
		// change the grid origin.
		TENSize2D extTmp = new TENSize2D(insLayout.left, insLayout.top);

		insLayout.normalize();
		
		initMaxSizes(extPreferred);
		calcMaxSizesCol(extPreferred);
		calcMaxSizesRow(extPreferred);
		
		// calculate the count of columns and rows
		int countColumns = extMaxCols.length;
		// An extPreferred with no rows, or only empty rows, gives a count of 0 here, and the
		// fitted sizes below then stay 0.
		int countRows = extMaxRows.length;
		
		// calculate the main row and col sizes if fitted into the 
		// given boundaries
		int extendFittedRows = countRows > 0 ? insLayout.getHeight() / countRows : 0;
		// Integer division, so a height of 100 over 3 rows gives 33 per row, and the last pixel of
		// the area is left unused.
		int extendFittedCols = countColumns > 0 ? insLayout.getWidth() / countColumns : 0;

		for(int i = 0; i < extPreferred.length; i++) {
			// for each row: 
			// beware of the i-th row!
			extTmp.dx = insLayout.left;
			
			// Rows may be shorter than the column count; missing cells simply get no insets.
			insLayouted[i] = new TENInsets[extPreferred[i].length];
			for(int j = 0; j < extPreferred[i].length; j++) {
				// for each i-th row: calculate every j-th cell
				// of the row
				insLayouted[i][j] = new TENInsets();
				// A null cell keeps empty insets but still moves the offset forward, so the cells
				// after it keep their columns.
				if(extPreferred[i][j] != null) {
					
					// The cell at extMaxCols[j] assumes no row is longer than extMaxCols, which
					// initMaxSizes ensures from the longest row.
					layoutBounds(insLayouted[i][j], insLayout, extTmp, 
							extPreferred[i][j], extMaxCols[j], extMaxRows[i]);
				}
				switch(modeScaleColumns) {
					case COLUMN_SCALE_FITINTO: 
						extTmp.dx += extendFittedCols; 
						break;
					default: 
						extTmp.dx += extMaxCols[j]; 
						break;
				}
			}
			
			// increment: 1 row
			switch (modeScaleRows) {
				case ROW_SCALE_FITINTO:
					extTmp.dy += extendFittedRows;
					break;
				default:
					extTmp.dy += extMaxRows[i];
					break;
			}
		}
		
		return insLayouted;
	}
	
	
	/**
	 * Lays out the insets of one single cell in the row/column
	 * coordinate.
	 * 
	 * @param insLayouted [[TENInsets]] the target inset rect
	 * @param insLayout [[TENInsets]] boundaries of the layout
	 *   that could be used to layout the grid cells
	 * @param offsets offset of the cell within the grid in
	 *   x and y coords
	 * @param extPreferred [[TENSize2D]] size of the element
	 *   that is to be put into the grid cell
	 * @param extendX the width of the grid cell
	 * @param extendY the height of the grid cell
	 */
	protected void layoutBounds(TENInsets insLayouted, TENInsets insLayout,
			TENSize2D offsets, TENSize2D extPreferred, int extendX, int extendY) {
		// Recomputes the fitted sizes on every cell; the values match the ones getLayoutedBounds
		// uses because both read the same max arrays and layout area.
		int tmpLeft, tmpTop, tmpRight, tmpBottom;
		
		// calculate the count of columns and rows
		int countColumns = extMaxCols.length;
		int countRows = extMaxRows.length;
		
		// calculate the main row and col sizes if fitted into the 
		// given boundaries
		int extendFittedRows = insLayout.getHeight() / countRows;
		int extendFittedCols = insLayout.getWidth() / countColumns;

		// horizontal adaption
		switch (modeScaleColumns) {
			case COLUMN_SCALE_FITINTO:
				tmpLeft = offsets.dx + padX / 2;
				// Half the padding goes on each side of the cell; with padX 10 and a cell width of
				// 50 the span runs from offset+5 to offset+45.
				tmpRight = offsets.dx + (padX / 2) + extendFittedCols - padX;
				break;
			default:
				tmpLeft = offsets.dx + padX / 2;
				tmpRight = offsets.dx + padX / 2 + extendX - padX;
				break;
		}

		// vertical adaption
		switch (modeScaleRows) {
			case ROW_SCALE_FITINTO:
				tmpTop = offsets.dy + padY / 2;
				tmpBottom = offsets.dy + (padY / 2) + extendFittedRows - padY;
				break;
			default:
				tmpTop = offsets.dy + padY / 2;
				// In the default mode extendY already includes padY through calcMaxSizesRow, so
				// subtracting it gives back the tallest cell height of the row.
				tmpBottom = offsets.dy + padY / 2 + extendY - padY;
				break;
		}
		
		// The argument order is top, left, bottom, right.
		insLayouted.set(tmpTop, tmpLeft, tmpBottom, tmpRight);
	}
	
	/**
	 * Initializes the maximum-size arrays according to the data.
	 * 
	 * @param extPreferred preferred extensions of the grid cells
	 */
	protected void initMaxSizes(TENSize2D[][] extPreferred) {
		int i, maxCols;
		
		maxCols = 0;
		for(i = 0; i < extPreferred.length; i++) {
			maxCols = Math.max(maxCols, extPreferred[i].length);
		}
		
		extMaxCols = new int[maxCols];
		extMaxRows = new int[extPreferred.length];
	}
}
