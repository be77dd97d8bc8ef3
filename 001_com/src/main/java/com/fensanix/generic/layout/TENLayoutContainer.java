package com.fensanix.generic.layout;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.math.TENSize2D;

/**
 * <p>
 * Base class for layouts of a two-dimensional array (a container) of data
 * into a two dimensional grid. The container contains no more than one set
 * of data inside its cells.
 * </p> 
 * 
 * @package com.fensanix.generic.layout
 */
public abstract class TENLayoutContainer 
	extends TENLayout {

	/**
	 * Gap added to every column width and row height; layoutBounds splits it in half on each side
	 * of a cell.
	 */
	public int padX = 0;
	public int padY = 0;

	/**
	 * Filled by initMaxSizes in subclasses; null until the first layout call.
	 */
	protected int[] extMaxCols;
	protected int[] extMaxRows;
	
	public TENLayoutContainer(TENGfxEnvironment envGfx) {
		super(envGfx);
	}


	/**
	 * Gets the current layout size for the currently used array
	 * of node extensions.
	 * 
	 * @return the final size of the grid.
	 */
	public abstract TENSize2D getLayoutSize(TENSize2D[][] extPreferred);
	
	
	/**
	 * <p>
	 * Gets the current layouted item insets for each node within the
	 * currently used after the size of every parent-child node extension 
	 * has been calculated; this function returns an array of insets
	 * for each element in the 2 dimensional array that could be
	 * drawn as node. The array contains layouted positions.
	 * </p>
	 * 
	 * @param extPreferred [[TENSize2D]] preferred extensions for the
	 *   contents of the grid cells inside the container
	 * @param insLayout [[TENInsets]] insets defined for the layout area;
	 *   this should be the whole area within bounds into which the 
	 *   container could be laid out. Typically, this will be the insets of
	 *   a rectangular area defined by another layout bounds container
	 * 
	 * @return an array containing the calculated insets
	 */
	public abstract TENInsets[][] getLayoutedBounds(TENSize2D[][] extPreferred, 
			TENInsets insLayout);

	
	/**
	 * Calculates maximum X-Sizes of all columns of the item array
	 * and sets them inside the extMaxCols variable;
	 */
	protected void calcMaxSizesCol(TENSize2D[][] extPreferred) {
		// Accumulates into extMaxCols, so it must be sized and reset by the caller first.
		getExtMaxColX(extPreferred, extMaxCols, padX);
	}
	
	
	/**
	 * Calculates maximum Y-Sizes of all rows of the item array
	 * and sets them inside the extMaxRows variable;
	 */
	protected void calcMaxSizesRow(TENSize2D[][] extPreferred) {
		getExtMaxRowY(extPreferred, extMaxRows, padY);
	}
}
