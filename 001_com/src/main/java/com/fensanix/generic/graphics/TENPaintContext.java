/*
 * Abstract base for AWT PaintContext implementations. It holds a transform, a color model, the
 * target rectangle and a saved raster for subclasses, which produce pixels in getRaster, and it
 * turns a transparency percentage into an alpha byte.
 */
package com.fensanix.generic.graphics;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;

abstract class TENPaintContext implements PaintContext
{
	public static ColorModel xrgbmodel =
		new DirectColorModel(24, 0x00ff0000, 0x0000ff00, 0x000000ff);
	public static ColorModel argbmodel = ColorModel.getRGBdefault();

	Raster rasterSave;
	AffineTransform transform;
	ColorModel colorModel;
	Rectangle rcPaint;
	protected double transparency;
	protected int alpha;

	protected int txOrg;
	protected int tyOrg;

	//-----------------------------------------------------------------------------------------
	public TENPaintContext(int transparency)
	{
		// Transparency from 0 to 100 is rescaled to 0–255, and alpha is its complement in the top
		// byte: 50 gives 127.5, and 255 - 127.5 truncates to 127, giving 0x7F000000; 0 gives
		// 0xFF000000.
		this.transparency = transparency * 255.0 / 100.0;
		alpha = (((int) (255.0 - this.transparency)) & 0xff) << 24;
	}

	//-----------------------------------------------------------------------------------------
	public void dispose()
	{
		rasterSave = null;
	}

	//-----------------------------------------------------------------------------------------
	public ColorModel getColorModel()
	{
		return colorModel;
	}

	//-----------------------------------------------------------------------------------------
	public void setColorModel(boolean hasAlpha)
	{
		if (hasAlpha)
			colorModel = xrgbmodel;
		else
			colorModel = argbmodel;
	}

	public abstract Raster getRaster(int x, int y, int width, int height);
}
