package com.fensanix.generic.layout;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.math.TENSize2D;

/**
 * <p>
 * This class represents a base class for layouts of sub-nodes into their
 * parent nodes.
 * </p>
 * 
 * 
 * @package com.fensanix.generic.layout
 *  
 */
public abstract class TENLayout {

	// position constants (main layout modes for node-children layouting);
	// these define children-locations relative to the parent node into which 
    // the children are set to; the naming is based on the orientation of
    // compass azimuth directions compared to the parent node
	public static final int NW					= 0;
	/**
	 * Position codes 0 to 8 run row by row over a 3x3 grid: NW, N, NE, then W, E, then SW, S, SE,
	 * and C comes last at 8.
	 */
	public static final int N					= 1;
	public static final int NE					= 2;
	public static final int W					= 3;
	public static final int E					= 4;
	public static final int SW					= 5;
	public static final int S					= 6;
	public static final int SE					= 7;
	public static final int C					= 8;
	
	// manually defined display place positions for parentless nodes
	public static final int PT_NW				= 0;
	public static final int PT_N				= 1;
	public static final int PT_NE				= 2;
		
	/**
	 * Display places use the tens digit for the row and the units digit for the column, so W is 10
	 * and SW is 20.
	 */
	public static final int PT_W				= 10;
	public static final int PT_E				= 11;

	public static final int PT_SW				= 20;
	public static final int PT_S				= 21;
	public static final int PT_SE				= 22;

	// node aligning to the parents in some specific directions;
	// these setups also have an alignmentX or alignmentY alignment;
	// the naming is based on the orientation of the sons
	public static final int LEFT				= 0;
	/**
	 * TOP shares 0 with LEFT and BOTTOM shares 2 with RIGHT, so one alignment value means both the
	 * horizontal and the vertical case.
	 */
	public static final int TOP					= 0;
	public static final int CENTER				= 1;
	public static final int RIGHT				= 2;
	public static final int BOTTOM				= 2;
	/**
	 * Negative, so it never clashes with the 0 to 2 alignment values.
	 */
	public static final int NONE				= -1;

	// layout directions
	public static final int LEFT_TO_RIGHT		= 0;
	public static final int RIGHT_TO_LEFT		= 1;
	public static final int TOP_TO_BOTTOM		= 2;
	public static final int BOTTOM_TO_TOP		= 3;
	public static final int BOTTOM_TO_LEFT		= 4;
	public static final int BOTTOM_TO_RIGHT		= 5;
	public static final int RIGHT_TO_RIGHT		= 6;
	public static final int LEFT_TO_LEFT		= 7;
	
	// layout method driver codes
	public static final int LINK_LOOP			= 100;
	
	// orgchart drawing modes
	public static final int ORGCHART_BALANCE		= 0;
	public static final int ORGCHART_BALANCE_LEFT	= 1;
	public static final int ORGCHART_BALANCE_RIGHT	= 2;
	public static final int ORGCHART_LIST_LEFT		= 3;
	public static final int ORGCHART_LIST_RIGHT		= 4;
	public static final int ORGCHART_LIST_DOUBLE	= 5;
	
	/** The graphical environment that can be used to calculate extensions */
	protected TENGfxEnvironment envGfx = null;
	

	/** 
	 * Creates a new layout and initializes it with the
	 * specified graphical environment.
	 * 
	 * @param envGfx the graphical environment.
	 */
	public TENLayout(final TENGfxEnvironment envGfx) {
		// May be null; this class keeps the reference as given and never reads it itself.
		this.envGfx = envGfx;
	}


	/**
	 * Calculates the maximum extension in X-direction of a single-dimensional
	 * array of extensions, i.e. for every element the maximum of the buffered
	 * value and the padded X-extension is applied. The calculated 
	 * array is a single-dimensional array.
	 *
	 * @param extensions array of extensions
	 * @param extMax passing maximum extensions
	 * @param pad padding to add to every size inside the array
	 * 
	 * @see [TENLayout|getExtMaxRowY]
	 */
	protected static void getExtMaxColX(final TENSize2D[] extensions, 
			final int[] extMax, int pad) {
		// A null extensions array leaves extMax unchanged; extMax must have at least
		// extensions.length entries or the loop throws.
		if(extensions == null) return;
		for(int i = 0; i < extensions.length; i++) {
			// Keeps whichever is larger, the buffered value or the padded width, so calls can be
			// chained to gather a running maximum; with pad 10, dx 40 and a buffered 45, the
			// result is 50.
			extMax[i] = Math.max(extMax[i], (extensions[i].dx + pad));
		}
	}


	/**
	 * <p>
	 * Calculates the maximum extension in Y-direction of a single-dimensional
	 * array of extensions. The calculated array is a single-dimensional array.
	 * </p>
	 *
	 * @param extensions array containing the extensions
	 * @param extMax the buffer for the maximum extensions of the array
	 * @param pad the padding to add
	 * 
	 * @see [TENLayout|getExtMaxColX]
	 */
	protected static void getExtMaxRowY(final TENSize2D[] extensions, 
			final int[] extMax, int pad) {
		// A null extensions array leaves extMax unchanged; extMax must hold at least
		// extensions.length entries.
		if(extensions == null) { return; }
		for(int i = 0; i < extensions.length; i++) {
			extMax[i] = Math.max(extMax[i], (extensions[i].dy + pad));
		}
	}


	/**
	 * <p>
	 * Calculates the maximum extension in X-direction of a two-dimensional
	 * array of extensions. The calculated array is a single-dimensional array.
	 * </p>
	 * 
	 * <p>
	 * Note: this method calculates the maximum extension for each column so
	 * the size of the maximum extension buffer matches the count of columns.
	 * </p>
	 *
	 * @param extensions array containing the extensions
	 * @param extMax the buffer for the maximum extensions of the array
	 * @param pad the padding to add
	 * 
	 * @see [TENLayout|getExtMaxRowY]
	 */
	protected static void getExtMaxColX(final TENSize2D[][] extensions, 
			final int[] extMax, int pad) {
		// Rows may differ in length; extMax must hold as many entries as the longest row, and
		// every cell must be non-null.
		if(extensions == null) { return; }
		for(int i = 0; i < extensions.length; i++) {
			for(int j = 0; j < extensions[i].length; j++) {
				// Indexed by column j, so each entry becomes the widest padded cell of that column
				// across all rows.
				extMax[j] = Math.max(extMax[j], (extensions[i][j].dx + pad));
			}
		}
	}


	/**
	 * <p>
	 * Calculates the maximum extension in Y-direction of a two-dimensional
	 * array of extensions. The calculated array is a single-dimensional array.
	 * </p>
	 * 
	 * <p>
	 * Note: this method calculates the maximum extension for each row so
	 * the size of the maximum extension buffer matches the count of rows.
	 * </p>
	 *
	 * @param extensions array containing the extensions
	 * @param extMax the buffer for the maximum extensions of the array
	 * @param pad the padding to add
	 * 
	 */
	protected static void getExtMaxRowY(final TENSize2D[][] extensions, 
			final int[] extMax, int pad) {
		if(extensions == null) { return; }

		for(int i = 0; i < extensions.length; i++) {
			for(int j = 0; j < extensions[i].length; j++) {
				// Indexed by row i, so each entry becomes the tallest padded cell of that row;
				// extMax must hold one entry per row.
				extMax[i] = Math.max(extMax[i], (extensions[i][j].dy + pad));
			}
		}
	}
	

	/**
	 * Grows the array by one extra element; the original buffer is
	 * lost, a new buffer is created. This creates a slight garbage
	 * collector overhead.
	 * 
	 * @param array the array to grow
	 * 
	 * @return an array with its size increased by 1 element.
	 */
	protected static int[] growArray(final int[] array) {
		// The new last element starts at 0; a null array throws here.
		int[] arrayNew = new int[array.length + 1];
		if(array.length > 0) {
			System.arraycopy(array, 0, arrayNew, 0, array.length);
		}
		return arrayNew;
	}

	
	/**
	 * Grows the array by one extra element; the original buffer is
	 * lost, a new buffer is created. This creates a slight garbage
	 * collector overhead.
	 * 
	 * @param array the array to grow
	 * 
	 * @return an array with its size increased by 1 element.
	 */
	protected static TENSize2D[] growArray(final TENSize2D[] array) {
		// The new last slot is null, and copied entries are the same references as in the old
		// array.
		TENSize2D[] arrayNew = new TENSize2D[array.length + 1];
		if(array.length > 0) {
			System.arraycopy(array, 0, arrayNew, 0, array.length);
		}
		return arrayNew;
	}


	/**
	 * Calculates a new array containing one new, empty row; the array
	 * is a two-dimensional array of size values. All row arrays are
	 * reinstanciated; insofar, this method is an expensive method.
	 * 
	 * @param array mappings of size values
	 * 
	 * @return an array with increased size of one row
	 */
	protected static TENSize2D[][] growArray(final TENSize2D[][] array) {
		int i;

		// create the new array as 2-D array
		TENSize2D[][] arrayNew = new TENSize2D[array.length + 1][];
		
		// instanciate each row as array to be filled with values
		for(i=0; i < array.length; i++) {
			// Each row gets a new array, but the TENSize2D objects in it are the same references
			// as before.
			arrayNew[i] = new TENSize2D[array[i].length];
			if(array[i].length > 0) {
				System.arraycopy(array[i], 0, arrayNew[i], 0, array[i].length);
			}
		}
		// The appended row is empty rather than null, so loops over row lengths still work on it.
		arrayNew[array.length] = new TENSize2D[0];
		
		return(arrayNew);
	}
}
