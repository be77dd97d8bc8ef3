/*
 * Produces raster tiles holding the same sixteen gradient types as TENPaintGradient, for a paint
 * context under an affine transform. The constructor stores the inverse transform and maps the
 * paint rectangle's top-left corner to device space. It then sets the cyclic and concentric flags
 * and builds the table from the colors' own ARGB values. getRaster reuses the cached raster when
 * the size matches, recomputes the scale factors from the whole rcPaint, and works out the tile's
 * offset (txOrg, tyOrg) inside that rectangle. It then calls one fill method, which writes pixels
 * in order through the shared pixelOffset counter. rcPaint, transform, txOrg, tyOrg, rasterSave
 * and colorModel are inherited.
 */
package com.fensanix.generic.graphics;

import com.fensanix.generic.math.TENVector2D;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Fills a rectangle with a color gradient.
 * @see TENPaintGradient
 */
class TENPaintGradientContext extends TENPaintContext
{
// from TENPaintGradient:
	boolean concentric;
	/**
	 * Set in the constructor for the four *CENTER types; the matching fill methods wrap their
	 * index with % 512.
	 */
	boolean cyclic;
	int[] colors;										// color array
	/**
	 * Selects the fill method in getRaster.
	 */
	int type;											// see TENPaintGradient


// organisation of coords:
// rcPaint is the given paint rectangle
// transform is the inverse of the applied transform
	private double centerX, centerY;
	/**
	 * Same roles as in TENPaintGradient, but scaled to the whole rcPaint rather than the requested
	 * tile, and factorW and factorH divide by the full width and height rather than by size minus
	 * one.
	 */
	private double factorW, factorH;
	private double factorWCnt, factorHCnt;
	private double factorWRad, factorHRad;
	private double factorWDia, factorHDia;

	private double factorWH;
	/**
	 * Device coordinates of rcPaint's top-left corner under the original transform; getRaster
	 * subtracts them to locate each tile.
	 */
	private double x1, y1;
	/**
	 * X part of the inverse-mapped unit x vector and y part of the inverse-mapped unit y vector;
	 * both are 0 when the transform cannot be inverted.
	 */
	private double dx, dy;
	/**
	 * Next element to write in the data buffer. Each fill writes exactly w * h elements in
	 * row-major order, so a buffer position always corresponds to its row and column.
	 */
	private int pixelOffset = 0;


/**
 * Creates a color gradient.
 * @param colorFore
 * @param colorBack
 */
public TENPaintGradientContext(Rectangle rcPaint, AffineTransform transform,
	Color colorFore, Color colorBack, int type, int transparency)
{
	super(transparency);
	this.type = type;
	this.rcPaint = rcPaint;

	// Unit vectors that deltaTransform replaces in place with their images under the inverse.
	Point2D xvec = new Point2D.Double(1.0, 0.0);
	Point2D yvec = new Point2D.Double(0.0, 1.0);

	try
		{
		// createInverse throws for a singular transform; the catch then zeroes both vectors
		// instead of failing construction.
		this.transform = transform.createInverse();
		this.transform.deltaTransform(xvec, xvec);
		this.transform.deltaTransform(yvec, yvec);
		}
	catch (NoninvertibleTransformException e)
		{
		xvec.setLocation(0.0, 0.0);
		yvec.setLocation(0.0, 0.0);
		}
	dx = xvec.getX();
	dy = yvec.getY();

	// Uses the parameter, not the stored inverse, to map the paint origin into device space.
	Point2D dp1 =
		transform.transform(new Point2D.Float(rcPaint.x, rcPaint.y),
		null);
	x1 = dp1.getX();
	y1 = dp1.getY();

	cyclic = false;
	concentric = false;
	switch (type)
		{
		case TENPaintGradient.VERTICALCENTER:
		case TENPaintGradient.HORIZONTALCENTER:
		case TENPaintGradient.UPCENTER:
		case TENPaintGradient.DOWNCENTER:
			cyclic = true;
		}

	switch (type)
		{
		case TENPaintGradient.CENTERCIRCLE:
		case TENPaintGradient.LEFTTOPCIRCLE:
		case TENPaintGradient.RIGHTTOPCIRCLE:
			concentric = true;
		}

	setColorModel(((colorFore.getRGB() & colorBack.getRGB()) >> 24) == 255);
	// Unlike TENPaintGradient, the table keeps each color's own alpha.
	colors = TENGfxUtil.renderColorGradient(colorFore.getRGB(),
		colorBack.getRGB(), cyclic);
}


/**
 * Return a WritableRaster which the caller can use to supply the colors 
 * along the given rectangle of the requested raster. This implementation
 * caches the raster and reuses it if it has the requested size.
 */
public Raster getRaster(int x, int y, int w, int h)
{
	// Every call overwrites the cached raster's pixels, so a caller must finish with a previous
	// result before asking for another tile of the same size.
	Raster rast = rasterSave;

	// The cached raster is reused whenever it has exactly the requested size; otherwise a new
	// one replaces the cache.
	if (rast == null || rast.getWidth() != w || rast.getHeight() != h)
		{
		rast = colorModel.createCompatibleWritableRaster(w, h);
		rasterSave = rast;
		}
	WritableRaster wrast = (WritableRaster)rast;
	DataBuffer pixels = wrast.getDataBuffer();

	// Centers come from the whole paint rectangle, so tiles from different positions agree on one
	// gradient.
	centerX = Math.max(rcPaint.width, 1) / 2.0;
	centerY = Math.max(rcPaint.height, 1) / 2.0;
	// Offset of the tile inside rcPaint, clamped at 0. With x1 = 10 and tile x = 42 it is 32; a
	// tile starting left of the origin gets 0.
	txOrg = (int)Math.max(0, x - x1);
	tyOrg = (int)Math.max(0, y - y1);
	// With 257 entries and a width of 100, factorW is 2.56, so column 99 maps to index 253.
	factorW = (double)(colors.length - 1) / Math.max(rcPaint.width, 1);
	factorH = (double)(colors.length - 1) / Math.max(rcPaint.height, 1);
	factorWCnt = (colors.length - 1) / centerX;
	factorHCnt = (colors.length - 1) / centerY;

	factorWH =
		(double)(colors.length - 1) / (Math.max(rcPaint.width, 1) + Math.max(rcPaint.height, 1));

	if (concentric)
		{
		factorWRad = (colors.length - 1) / TENVector2D.getAmount(centerX, centerX);
		factorHRad = (colors.length - 1) / TENVector2D.getAmount(centerY, centerY);

		factorWDia = (colors.length - 1) / TENVector2D.getAmount(rcPaint.width , rcPaint.width);
		factorHDia = (colors.length - 1) / TENVector2D.getAmount(rcPaint.height, rcPaint.height);
		}

	// Reset so that every fill method starts at element 0 of the buffer.
	pixelOffset = 0;

	// An unknown type matches no case, and the raster is returned with whatever its buffer already
	// held.
	switch (type)
		{
		case TENPaintGradient.RIGHTLEFT:
			fillRightLeft(pixels, w, h);
			break;
		case TENPaintGradient.VERTICALCENTER:
			fillVerticalCenter(pixels, w, h);
			break;
		case TENPaintGradient.TOPBOTTOM:
			fillTopBottom(pixels, w, h);
			break;
		case TENPaintGradient.HORIZONTALCENTER:
			fillHorizontalCenter(pixels, w, h);
			break;
		case TENPaintGradient.UP:
			fillUp(pixels, w, h);
			break;
		case TENPaintGradient.UPCENTER:
			fillUpCenter(pixels, w, h);
			break;
		case TENPaintGradient.DOWN:
			fillDown(pixels, w, h);
			break;
		case TENPaintGradient.DOWNCENTER:
			fillDownCenter(pixels, w, h);
			break;
		case TENPaintGradient.LEFTBOTTOM:
			fillLeftBottom(pixels, w, h);
			break;
		case TENPaintGradient.RIGHTBOTTOM:
			fillRightBottom(pixels, w, h);
			break;
		case TENPaintGradient.LEFTTOP:
			fillLeftTop(pixels, w, h);
			break;
		case TENPaintGradient.RIGHTTOP:
			fillRightTop(pixels, w, h);
			break;
		case TENPaintGradient.CENTERSQUARED:
			fillCenterSquared(pixels, w, h);
			break;
		case TENPaintGradient.CENTERCIRCLE:
			fillCenterCircle(pixels, w, h);
			break;
		case TENPaintGradient.LEFTTOPCIRCLE:
			fillLeftTopCircle(pixels, w, h);
			break;
		case TENPaintGradient.RIGHTTOPCIRCLE:
			fillRightTopCircle(pixels, w, h);
			break;
		}
	return rast;
}


// ****************************************************************************
protected void fillRightLeft(DataBuffer pixels, int w, int h)
{
	// Reads 256 minus the scaled column, so index 256 lies at the rectangle's left edge and the
	// index falls toward the right.
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++)
			pixels.setElem(pixelOffset++,
				colors[256 - (int)((txOrg+x) * factorW)]);
}


/**
 * Adds 256 and wraps at 512, so column 0 starts at index 256 and larger columns wrap around to low
 * indices.
 */
protected void fillVerticalCenter(DataBuffer pixels, int w, int h)
{
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++)
			pixels.setElem(pixelOffset++,
				colors[(256 + (int)((txOrg+x) * factorW)) % 512]);
}


/**
 * x runs backwards here, but the index ignores x, so the write order does not matter.
 */
protected void fillTopBottom(DataBuffer pixels, int w, int h)
{
	for (int y = 0; y < h; y++)
		for (int x = w - 1; x >= 0; x--)
			pixels.setElem(pixelOffset++,
				colors[256 - (int)((tyOrg+y) * factorH)]);
}


protected void fillHorizontalCenter(DataBuffer pixels, int w, int h)
{
	for (int y = 0; y < h; y++)
		for (int x = w - 1; x >= 0; x--)
			pixels.setElem(pixelOffset++,
				colors[(256 + (int)((tyOrg+y) * factorH)) % 512]);
}


/**
 * Because x counts down while pixelOffset counts up, w - 1 - x is the actual column of the pixel
 * being written.
 */
protected void fillUp(DataBuffer pixels, int w, int h)
{
	for (int y = 0; y < h; y++)
		for (int x = w - 1; x >= 0; x--)
			pixels.setElem(pixelOffset++,
				colors[256 - (int)((txOrg + (w - 1 - x) + (tyOrg+y)) * factorWH )]);
}


protected void fillUpCenter(DataBuffer pixels, int w, int h)
{
	for (int y = 0; y < h; y++)
		for (int x = w - 1; x >= 0; x--)
			pixels.setElem(pixelOffset++,
				colors[(256 + (int)((txOrg + (w - 1 - x) + (tyOrg+y)) * factorWH)) % 512]);
}


/**
 * Flips the row against the full rcPaint height, so the diagonal sum grows toward the bottom-left.
 */
protected void fillDown(DataBuffer pixels, int w, int h)
{
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++)
			pixels.setElem(pixelOffset++,
				colors[256 - (int)((txOrg + x + ((rcPaint.height-1) - tyOrg - y)) * factorWH )]);
}


protected void fillDownCenter(DataBuffer pixels, int w, int h)
{
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++)
			pixels.setElem(pixelOffset++,
				colors[(256 + (int)((txOrg + x + ((rcPaint.height-1) - tyOrg - y)) * factorWH)) % 512]);
}


/**
 * A line across rcPaint splits the area: below it the color follows the absolute column, above it
 * the flipped row.
 */
protected void fillLeftBottom(DataBuffer pixels, int w, int h)
{
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++)
			if(tyOrg+y > rcPaint.height - ((txOrg+x) * rcPaint.height) / rcPaint.width)
				pixels.setElem(pixelOffset++,
					colors[(int)((txOrg + x) * factorW)]);
			else
				pixels.setElem(pixelOffset++,
					colors[(int)(((rcPaint.height-1)-tyOrg-y) * factorH)]);
}


/**
 * The split line uses the column mirrored against rcPaint's width.
 */
protected void fillRightBottom(DataBuffer pixels, int w, int h)
{
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++)
			if(tyOrg+y > rcPaint.height - ((rcPaint.width-1-txOrg - x) * rcPaint.height) / rcPaint.width)
				pixels.setElem(pixelOffset++,
					colors[(int)((txOrg + x) * factorW)]);
			else
				pixels.setElem(pixelOffset++,
					colors[256 - (int)((tyOrg+y) * factorH)]);
}


/**
 * Above the split line the color follows the mirrored column; below it, the flipped row, both read
 * down from index 256.
 */
protected void fillLeftTop(DataBuffer pixels, int w, int h)
{
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++)
			if(tyOrg+y < rcPaint.height - ((rcPaint.width -1-txOrg - x) * rcPaint.height) / rcPaint.width)
				pixels.setElem(pixelOffset++,
					colors[256 - (int)(((rcPaint.width -1 - (txOrg+x)) ) * factorW)]);
			else
				pixels.setElem(pixelOffset++,
					colors[256 - (int)(((rcPaint.height-1)-tyOrg-y) * factorH)]);
}


/**
 * Above the line the color follows the column; below it, the flipped row, both read down from
 * index 256.
 */
protected void fillRightTop(DataBuffer pixels, int w, int h)
{
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++)
			if(tyOrg+y < rcPaint.height - ((txOrg+x) * rcPaint.height) / rcPaint.width)
				pixels.setElem(pixelOffset++,
					colors[256 - (int)((txOrg+x) * factorW)]);
			else
				pixels.setElem(pixelOffset++,
					colors[256 - (int)(((rcPaint.height-1)-tyOrg-y) * factorH)]);
}


/**
 * The two split lines divide rcPaint into four triangles, each measuring distance from its own
 * edge with the center factors and reading down from index 256.
 */
protected void fillCenterSquared(DataBuffer pixels, int w, int h)
{
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++)
			if ((tyOrg+y < rcPaint.height - ((txOrg+x) * rcPaint.height) / rcPaint.width)
				&& (tyOrg+y < rcPaint.height - ((rcPaint.width-1- txOrg - x) * rcPaint.height) / rcPaint.width))
				pixels.setElem(pixelOffset++,
					colors[256 - (int)((tyOrg+y) * factorHCnt)]);
			else
				if ((tyOrg+y < rcPaint.height - ((txOrg+x) * rcPaint.height) / rcPaint.width) 
					&& (tyOrg+y >= (rcPaint.height - ((rcPaint.width-1-txOrg - x) * rcPaint.height) / rcPaint.width)))
					pixels.setElem(pixelOffset++,
						colors[256 - (int)((txOrg+x) * factorWCnt)]);
				else
					if ((tyOrg+y >= (rcPaint.height - ((txOrg+x) * rcPaint.height) / rcPaint.width)) 
						&&(tyOrg+y < rcPaint.height - ((rcPaint.width-1-txOrg - x) * rcPaint.height) / rcPaint.width))
						pixels.setElem(pixelOffset++,
							colors[256 - (int)((rcPaint.width -1 - (txOrg+x))* factorWCnt)]);
					else
						pixels.setElem(pixelOffset++,
							colors[256 - (int)(((rcPaint.height-1)-tyOrg-y) * factorHCnt)]);
}


/**
 * The index is the scaled distance from rcPaint's center itself, with no 256 offset, so index 0
 * lies at the center.
 */
protected void fillCenterCircle(DataBuffer pixels, int w, int h)
{
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++)
			pixels.setElem(pixelOffset++,
				colors[(int)TENVector2D.getAmount((centerX - (txOrg + x)) * factorWRad,
					(centerY - (tyOrg+y)) * factorHRad)]);
}


/**
 * Distance from rcPaint's top-left corner, scaled by the diagonal factors.
 */
protected void fillLeftTopCircle(DataBuffer pixels, int w, int h)
{
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++)
			pixels.setElem(pixelOffset++,
				colors[(int)TENVector2D.getAmount((txOrg+x) * factorWDia, (tyOrg+y) * factorHDia)]);
}


/**
 * Distance from the top-right corner, using the column mirrored against rcPaint's width.
 */
protected void fillRightTopCircle(DataBuffer pixels, int w, int h)
{
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++)
			pixels.setElem(pixelOffset++,
				colors[(int)TENVector2D.getAmount((rcPaint.width-1-txOrg - x) * factorWDia, (tyOrg+y) * factorHDia)]);
}
}
