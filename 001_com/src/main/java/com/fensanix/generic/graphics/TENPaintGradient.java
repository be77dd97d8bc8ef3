/*
 * Fills a rectangle row by row with a two-color gradient whose shape is one of sixteen type
 * constants. The constructor builds one ARGB color table from the two colors and the inherited
 * alpha, and marks the four *CENTER types as cyclic and the three circle types as concentric. Each
 * paint call first runs init, which derives scale factors from the target width and height, then
 * passes control to the base renderer. renderRow picks the per-type method, which fills the row
 * array from the table. The factor fields are shared between init and the render methods, so init
 * must run for a size before rows of that size are rendered.
 */
package com.fensanix.generic.graphics;

import com.fensanix.generic.math.TENVector2D;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Fills a rectangle with a color gradient.
 * @see TENPaintGradientContext
 */
public class TENPaintGradient extends TENRenderer
{
	/**
	 * Type codes 0 to 15; renderRow and TENPaintGradientContext both switch on these values.
	 */
	public static final int RIGHTLEFT          = 0;
	public static final int VERTICALCENTER     = 1;
	public static final int TOPBOTTOM          = 2;
	public static final int HORIZONTALCENTER   = 3;
	public static final int UP                 = 4;
	public static final int UPCENTER           = 5;
	public static final int DOWN               = 6;
	public static final int DOWNCENTER         = 7;
	public static final int LEFTBOTTOM         = 8;
	public static final int RIGHTBOTTOM        = 9;
	public static final int LEFTTOP            = 10;
	public static final int RIGHTTOP           = 11;
	public static final int CENTERSQUARED      = 12;
	public static final int CENTERCIRCLE       = 13;
	public static final int LEFTTOPCIRCLE      = 14;
	public static final int RIGHTTOPCIRCLE     = 15;

	protected Color colorFore;
	protected Color colorBack;
	/**
	 * True only for VERTICALCENTER, HORIZONTALCENTER, UPCENTER and DOWNCENTER; passed to the table
	 * builder.
	 */
	protected boolean cyclic;
	/**
	 * True only for the three circle types; init computes the radial factors only when it is set.
	 */
	protected boolean concentric;
	protected int type = RIGHTLEFT;
	/**
	 * Color table built once in the constructor; every render method indexes it by a scaled
	 * position.
	 */
	protected int[] colors;

// scale factors, computed in init()
	private double centerX, centerY;
	/**
	 * Map a pixel position 0..w-1 (or 0..h-1) onto a table index 0..colors.length-1.
	 */
	private double factorW, factorH;
	private double factorWCnt, factorHCnt;
	private double factorWRad, factorHRad;
	private double factorWDia, factorHDia;

	/**
	 * Scales the diagonal sum x + y, which runs from 0 to (w-1)+(h-1), onto the table.
	 */
	private double factorWH;


/**
 * Creates a color gradient.
 * @param colorFore
 * @param colorBack
 */
public TENPaintGradient(Color colorFore, Color colorBack, int type)
{
	// A transparency of 0 is passed on to the full constructor.
	this(colorFore, colorBack, type, 0);
}


/**
 * Creates a color gradient.
 * @param colorFore
 * @param colorBack
 * @param transparency
 */
public TENPaintGradient(Color colorFore, Color colorBack, int type,
	int transparency)
{
	// Must run first, because the table built below reads the inherited alpha field.
	super(transparency);
	this.type = type;
	this.colorFore = colorFore;
	this.colorBack = colorBack;

	cyclic = false;
	switch (type)
		{
		case VERTICALCENTER:
		case HORIZONTALCENTER:
		case UPCENTER:
		case DOWNCENTER:
			cyclic = true;
		}

	concentric = false;
	switch (type)
		{
		case CENTERCIRCLE:
		case LEFTTOPCIRCLE:
		case RIGHTTOPCIRCLE:
			concentric = true;
		}
	// Each color's own alpha byte is masked off and replaced by the renderer's alpha, so the
	// table's transparency comes from the renderer, not from the colors.
	colors = TENGfxUtil.renderColorGradient(
		alpha | (colorFore.getRGB() & 0xffffff),
		alpha | (colorBack.getRGB() & 0xffffff), cyclic);
}


/**
 * @see TENRenderer#paint
 */
public void paint(Graphics gfx, int x, int y, int w, int h)
{
	// Factors are recomputed for each call so they match this rectangle's size before any row is
	// rendered.
	init(x, y, w, h);
	super.paint(gfx, x, y, w, h);
}


/**
 * @param ptX
 * @param ptY
 * @see TENRenderer#paint
 */
public void paint(Graphics gfx, int[] ptX, int[] ptY, int x, int y, int w,
	int h)
{
	init(x, y, w, h);
	super.paint(gfx, ptX, ptY, x, y, w, h);
}


/**
 * Initialize the renderer.
 * @param x
 * @param y
 * @param w
 * @param h
 */
protected void init(int x, int y, int w, int h)
{
	// Math.max keeps the center positive for a zero size: w = 0 gives centerX = 0.5.
	centerX = Math.max(w, 1) / 2.0;
	centerY = Math.max(h, 1) / 2.0;
	// Math.max(w - 1, 1) avoids dividing by zero when w is 1. With 257 entries and w = 101,
	// factorW = 256 / 100 = 2.56, so x = 100 maps to index 256, the last entry.
	factorW = (double)(colors.length - 1) / Math.max(w - 1, 1);
	factorH = (double)(colors.length - 1) / Math.max(h - 1, 1);
	// These reach the last index at the center rather than at the far edge; renderCenterSquared
	// measures from each edge toward the center with them.
	factorWCnt = (colors.length - 1) / centerX;
	factorHCnt = (colors.length - 1) / centerY;

	// With 257 entries and w = h = 101, the largest sum x + y = 200 gives index 200 * 256 / 200 =
	// 256.
	factorWH = (double)(colors.length - 1) / (Math.max(w - 1, 1) + Math.max(h - 1, 1));

	// Radial and diagonal factors are only read by the three circle methods.
	if (concentric)
	{
		// Divides by the amount of the vector (centerX, centerX); the next three lines do the same
		// for centerY, w and h.
		factorWRad = (colors.length - 1) / TENVector2D.getAmount(centerX, centerX);
		factorHRad = (colors.length - 1) / TENVector2D.getAmount(centerY, centerY);
		factorWDia = (colors.length - 1) / TENVector2D.getAmount(w, w);
		factorHDia = (colors.length - 1) / TENVector2D.getAmount(h, h);
	}
}


/**
 * Fills the specified row of pixels.
 */
protected void renderRow(int y, int w, int h, int[] row)
{
	// A type outside 0..15 matches no case and leaves the row untouched.
	switch (type)
		{
		case RIGHTLEFT:
			renderRightLeft(y, w, h, row);
			break;
		case VERTICALCENTER:
			renderVerticalCenter(y, w, h, row);
			break;
		case TOPBOTTOM:
			renderTopBottom(y, w, h, row);
			break;
		case HORIZONTALCENTER:
			renderHorizontalCenter(y, w, h, row);
			break;
		case UP:
			renderUp(y, w, h, row);
			break;
		case UPCENTER:
			renderUpCenter(y, w, h, row);
			break;
		case DOWN:
			renderDown(y, w, h, row);
			break;
		case DOWNCENTER:
			renderDownCenter(y, w, h, row);
			break;
		case LEFTBOTTOM:
			renderLeftBottom(y, w, h, row);
			break;
		case RIGHTBOTTOM:
			renderRightBottom(y, w, h, row);
			break;
		case LEFTTOP:
			renderLeftTop(y, w, h, row);
			break;
		case RIGHTTOP:
			renderRightTop(y, w, h, row);
			break;
		case CENTERSQUARED:
			renderCenterSquared(y, w, h, row);
			break;
		case CENTERCIRCLE:
			renderCenterCircle(y, w, h, row);
			break;
		case LEFTTOPCIRCLE:
			renderLeftTopCircle(y, w, h, row);
			break;
		case RIGHTTOPCIRCLE:
			renderRightTopCircle(y, w, h, row);
			break;
		}																												// switch
}


// ****************************************************************************
/**
 * Fill the line using the color array.
 * @param y
 * @param w
 * @param h
 * @param row
 */
protected void renderRightLeft(int y, int w, int h, int[] row)
{
	// Where a raster mask exists and reports index 0 for the pixel, the pixel is set to 0 instead
	// of a table color; every render method below applies the same check first.
	for (int x = w - 1; x >= 0; x--)
		if(rasterMask != null && rasterMask.getIndex(x,y) == 0)
			row[x] = 0; 
		else
			row[x] = colors[(int)(x * factorW)];
}


/**
 * Same index as renderRightLeft; the difference comes only from the cyclic table the constructor
 * builds for this type.
 */
protected void renderVerticalCenter(int y, int w, int h, int[] row)
{
	for (int x = w - 1; x >= 0; x--)
		if(rasterMask != null && rasterMask.getIndex(x,y) == 0)
			row[x] = 0; 
		else
			row[x] = colors[(int)(x * factorW)];
}


/**
 * The index depends only on y, so the whole row gets one color.
 */
protected void renderTopBottom(int y, int w, int h, int[] row)
{
	for (int x = w - 1; x >= 0; x--)
		if(rasterMask != null && rasterMask.getIndex(x,y) == 0)
			row[x] = 0; 
		else
			row[x] = colors[(int)(y * factorH)];
}


protected void renderHorizontalCenter(int y, int w, int h, int[] row)
{
	for (int x = w - 1; x >= 0; x--)
		if(rasterMask != null && rasterMask.getIndex(x,y) == 0)
			row[x] = 0; 
		else
			row[x] = colors[(int)(y * factorH)];
}


/**
 * Index grows with x + y, so equal colors lie on lines running from bottom-left to top-right.
 */
protected void renderUp(int y, int w, int h, int[] row)
{
	for (int x = w - 1; x >= 0; x--)
		if(rasterMask != null && rasterMask.getIndex(x,y) == 0)
			row[x] = 0; 
		else
			row[x] = colors[(int)((x + y) * factorWH)];
}


protected void renderUpCenter(int y, int w, int h, int[] row)
{
	for (int x = w - 1; x >= 0; x--)
		if(rasterMask != null && rasterMask.getIndex(x,y) == 0)
			row[x] = 0; 
		else
			row[x] = colors[(int)((x + y) * factorWH)];
}


/**
 * Flips y to h - 1 - y, so the gradient grows toward the bottom-right.
 */
protected void renderDown(int y, int w, int h, int[] row)
{
	for (int x = w - 1; x >= 0; x--)
		if(rasterMask != null && rasterMask.getIndex(x,y) == 0)
			row[x] = 0; 
		else
			row[x] = colors[(int)((x + (h - 1 - y)) * factorWH)];
}


/**
 * Flips x instead of y, mirroring renderUpCenter horizontally.
 */
protected void renderDownCenter(int y, int w, int h, int[] row)
{
	for (int x = w - 1; x >= 0; x--)
		if(rasterMask != null && rasterMask.getIndex(x,y) == 0)
			row[x] = 0; 
		else
			row[x] = colors[(int)(((w - 1 - x) + y) * factorWH)];
}


/**
 * A line from (0, h) to (w, 0) splits the area; below it the color follows the mirrored x, above
 * it y. With w = h = 100 and x = 50 the threshold is 50, so rows 51 and down use the x index.
 */
protected void renderLeftBottom(int y, int w, int h, int[] row)
{
	for (int x = w - 1; x >= 0; x--)
		if(rasterMask != null && rasterMask.getIndex(x,y) == 0)
			row[x] = 0; 
		else
			if (y > (h - (x * h) / w))
				row[x] = colors[(int)((w - 1 - x) * factorW)];
			else
				row[x] = colors[(int)(y * factorH)];
}


/**
 * Uses the mirrored split line, so pixels below it follow x and the rest follow y.
 */
protected void renderRightBottom(int y, int w, int h, int[] row)
{
	for (int x = w - 1; x >= 0; x--)
		if(rasterMask != null && rasterMask.getIndex(x,y) == 0)
			row[x] = 0; 
		else
			if (y > (h - ((w - x - 1) * h) / w))
				row[x] = colors[(int)(x * factorW)];
			else
				row[x] = colors[(int)(y * factorH)];
}


/**
 * Above the split line the color follows the mirrored x; below it, the mirrored y.
 */
protected void renderLeftTop(int y, int w, int h, int[] row)
{
	for (int x = w - 1; x >= 0; x--)
		if(rasterMask != null && rasterMask.getIndex(x,y) == 0)
			row[x] = 0; 
		else
			if (y < (h - ((w - x - 1) * h) / w))
				row[x] = colors[(int)((w - 1 - x) * factorW)];
			else
				row[x] = colors[(int)((h - 1 - y) * factorH)];
}


/**
 * Above the line from (0, h) to (w, 0) the color follows x; below it, the mirrored y.
 */
protected void renderRightTop(int y, int w, int h, int[] row)
{
	for (int x = w - 1; x >= 0; x--)
		if(rasterMask != null && rasterMask.getIndex(x,y) == 0)
			row[x] = 0; 
		else
			if (y < (h - (x * h) / w))
				row[x] = colors[(int)(x * factorW)];
			else
				row[x] = colors[(int)((h - 1 - y) * factorH)];
}


/**
 * The two split lines divide the area into four triangles: the top one follows y, the left one x,
 * the right one w - 1 - x and the bottom one h - 1 - y, each scaled by the center factors.
 */
protected void renderCenterSquared(int y, int w, int h, int[] row)
{
	for (int x = w - 1; x >= 0; x--)
		if(rasterMask != null && rasterMask.getIndex(x,y) == 0)
			row[x] = 0; 
		else
			if (y < (h - (x * h) / w) && y < (h - ((w - x - 1) * h) / w))
				row[x] = colors[(int)(y * factorHCnt)];
			else
				if (y < (h - (x * h) / w) && y >= (h - ((w - x - 1) * h) / w))
					row[x] = colors[(int)(x * factorWCnt)];
				else
					if (y >= (h - (x * h) / w)
						&& y < (h - ((w - x - 1) * h) / w))
						row[x] = colors[(int)((w - 1 - x) * factorWCnt)];
					else
						row[x] = colors[(int)((h - 1 - y) * factorHCnt)];
}


/**
 * The index is 256 minus the scaled distance from the center, so the center reads index 256 and
 * the index falls as the distance grows.
 */
protected void renderCenterCircle(int y, int w, int h, int[] row)
{
	for (int x = w - 1; x >= 0; x--)
		if(rasterMask != null && rasterMask.getIndex(x,y) == 0)
			row[x] = 0; 
		else						
			row[x] = colors[(256
				- (int)TENVector2D.getAmount((centerX - x) * factorWRad,
				(centerY - y) * factorHRad))];
}


/**
 * Same as the center circle, but the distance is measured from the top-left corner with the
 * diagonal factors.
 */
protected void renderLeftTopCircle(int y, int w, int h, int[] row)
{
	for (int x = w - 1; x >= 0; x--)
		if(rasterMask != null && rasterMask.getIndex(x,y) == 0)
			row[x] = 0; 
		else						
			row[x] = colors[(256
							 - (int)TENVector2D.getAmount(x * factorWDia, y * factorHDia))];
}


/**
 * Measures from the top-right corner by using w - 1 - x in place of x.
 */
protected void renderRightTopCircle(int y, int w, int h, int[] row)
{
	for (int x = w - 1; x >= 0; x--)
		if(rasterMask != null && rasterMask.getIndex(x,y) == 0)
			row[x] = 0; 
		else						
			row[x] = colors[(256
				- (int)TENVector2D.getAmount((w - 1 - x) * factorWDia,
				y * factorHDia))];
}
}
