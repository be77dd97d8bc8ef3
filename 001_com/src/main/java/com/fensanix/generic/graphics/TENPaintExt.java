/*
 * Redoes each fill of TENPaint with Java2D directly. The graphics is cast to TENGraphicsExt, and
 * its awtGfx2D is filled either with a color or with a custom Paint (TENPaintGradientExt,
 * TENPaintPatternExt or TENPaintTextureExt) anchored to the fill's bounding box. Unlike the base
 * class, extents are not grown by one. When printing, solid fills drop transparency, pattern fills
 * become solid fills, and texture fills are drawn as one scaled image. The drawRect and
 * drawPolygon dispatch inherited from TENPaint reaches these overrides.
 */
package com.fensanix.generic.graphics;

import java.awt.Color;
import java.awt.Image;

//-----------------------------------------------------------------------------------------
public class TENPaintExt extends TENPaint
{
	protected TENPaintExt(TENGfxEnvironment envGfx)
	{
		super(envGfx);
	}

	protected TENPaintExt(TENGfxEnvironment envGfx, int indexAuto)
	{
		super(envGfx, indexAuto);
	}

	protected TENPaintExt(TENGfxEnvironment envGfx, int index, int indexAuto)
	{
		super(envGfx, index, indexAuto);
	}

	protected TENPaintExt(TENGfxEnvironment envGfx, int style, int index, int indexAuto)
	{
		super(envGfx, style, index, indexAuto);
	}

	protected TENPaintExt(TENGfxEnvironment envGfx, int style, java.awt.Color color)
	{
		super(envGfx, style, color);
	}

	protected TENPaintExt(TENGfxEnvironment envGfx, TENTexture textureCustom)
	{
		super(envGfx, textureCustom);
	}

	//-----------------------------------------------------------------------------------------
	protected TENPaintExt(TENPaint paint)
	{
		super(paint);
	}

/////////////////////////////////////////////////////////////////////////////////////////
// Paint rectangle methods
//-----------------------------------------------------------------------------------------
	void paintSolidRect(TENGraphics gfx, int x, int y, int width, int height)
	{
		// The cast throws ClassCastException unless gfx is a TENGraphicsExt.
		TENGraphicsExt gfxExt = (TENGraphicsExt) gfx;

		// no transparency while printing
		boolean isTransparent = transparent;
		// getColorInstance reads the transparent field, so while printing it is cleared for that
		// call and restored afterwards.
		if (gfx.isPrinting())
			transparent = false;

		// set color
		gfxExt.awtGfx2D.setColor(getColorInstance());
		gfxExt.awtGfx2D.fillRect(x, y, width, height);
		// transparency
		transparent = isTransparent;
	}

	//-----------------------------------------------------------------------------------------
	void paintGradientRect(TENGraphics gfx, int x, int y, int width, int height)
	{
		TENGraphicsExt gfxExt = (TENGraphicsExt) gfx;

		// rect
		java.awt.Rectangle rcPaint = new java.awt.Rectangle(x, y, width, height);
		// The paint is anchored to this rectangle, converted to device units by the environment
		// whenever getMetricSystem is not -1, while fillRect itself still uses the given
		// coordinates.
		if (gfx.env.getMetricSystem() != -1)
			rcPaint = envGfx.toDev(rcPaint);

		// fill
		gfxExt.awtGfx2D.setPaint(
			new TENPaintGradientExt(
				rcPaint,
				getColorInstance(),
				getColorInstanceFore(),
				gradientType,
				transparent ? transparency : 0));
		gfxExt.awtGfx2D.fillRect(x, y, width, height);
	}

	//-----------------------------------------------------------------------------------------
	void paintPatternRect(TENGraphics gfx, int x, int y, int width, int height)
	{
		// Printing replaces the pattern with a solid fill in the main color, and paintSolidRect
		// also drops transparency there.
		if (gfx.isPrinting())
		{
			paintSolidRect(gfx, x, y, width, height);
		}
		else
		{
			TENGraphicsExt gfxExt = (TENGraphicsExt) gfx;

			// rect
			java.awt.Rectangle rcPaint = new java.awt.Rectangle(x, y, width, height);
			if (gfx.env.getMetricSystem() != -1)
				rcPaint = envGfx.toDev(rcPaint);

			// pattern			
			pattern.patternRaster.colors[0] = getColorInstance().getRGB();
			pattern.patternRaster.colors[1] = getColorInstanceFore().getRGB();

			// fill
			gfxExt.awtGfx2D.setPaint(
				new TENPaintPatternExt(
					rcPaint,
					pattern,
					transparent ? transparency : 0));
			gfxExt.awtGfx2D.fillRect(x, y, width, height);
		}
	}

	//-----------------------------------------------------------------------------------------
	void paintTextureRect(TENGraphics gfx, int x, int y, int width, int height)
	{
		TENGraphicsExt gfxExt = (TENGraphicsExt) gfx;

		// rect
		java.awt.Rectangle rcPaint = new java.awt.Rectangle(x, y, width, height);

		if (!gfx.isPrinting())
		{
			if (gfx.env.getMetricSystem() != -1)
				rcPaint = envGfx.toDev(rcPaint);

			if (style == TENPaint.FILL_TEXTURE_CUSTOM)
			{
				if (colorIndexTextureCustom != TENPaint.NONE)
				{
					textureCustom.colorBack = envGfx.getColor(colorIndexTextureCustom);
				}
				else
				{
					// With NONE the background becomes opaque black (Color(0)), where the base
					// class sets null.
					textureCustom.colorBack = new Color(0);
				}
				TENPaintTextureExt paintTexture =
					new TENPaintTextureExt(
						rcPaint,
						textureCustom,
						styleTextureCustom,
						transparent ? transparency : 0);
				paintTexture.blend = textureSmooth;
				gfxExt.awtGfx2D.setPaint(paintTexture);
			}
			else
			{
				TENPaintTextureExt paintTexture =
					new TENPaintTextureExt(
						rcPaint,
						texture,
						1,
						transparent ? transparency : 0);
				paintTexture.blend = textureSmooth;
				gfxExt.awtGfx2D.setPaint(paintTexture);
			}
			gfxExt.awtGfx2D.fillRect(x, y, width, height);
		}
		else
		{
			// While printing, the texture raster is turned into an image and stretched once over
			// the box, with a fully transparent background color and no observer; the custom
			// background color is not refreshed on this path.
			Image image = null;
			if (style == TENPaint.FILL_TEXTURE_CUSTOM)
			{
				image = TENGfxUtil.getImage(textureCustom.textureRaster);
			}
			else
			{
				image = TENGfxUtil.getImage(texture.textureRaster);
			}
			gfxExt.awtGfx2D.drawImage(image, x, y, width, height, new Color(0, 0, 0, 0), null);
		}
	}

	/**
	 * Paint polygon methods
	 */
	//-----------------------------------------------------------------------------------------
	void paintSolidPolygon(
		TENGraphics gfx,
		int[] ptX,
		int[] ptY,
		int x,
		int y,
		int width,
		int height)
	{
		TENGraphicsExt gfxExt = (TENGraphicsExt) gfx;

		boolean isTransparent = transparent;
		if (gfx.isPrinting())
			transparent = false;

		// set color
		gfxExt.awtGfx2D.setColor(getColorInstance());
		// fillPolygon gets the shorter of the two array lengths, so extra coordinates in the
		// longer array are ignored.
		gfxExt.awtGfx2D.fillPolygon(ptX, ptY, Math.min(ptX.length, ptY.length));

		// transparency
		transparent = isTransparent;
	}

	//-----------------------------------------------------------------------------------------
	void paintGradientPolygon(
		TENGraphics gfx,
		int[] ptX,
		int[] ptY,
		int x,
		int y,
		int width,
		int height)
	{
		TENGraphicsExt gfxExt = (TENGraphicsExt) gfx;

		// rect
		java.awt.Rectangle rcPaint = new java.awt.Rectangle(x, y, width, height);
		// The polygon's bounding box anchors the gradient and is converted to device units the
		// same way as for rectangles.
		if (gfx.env.getMetricSystem() != -1)
			rcPaint = envGfx.toDev(rcPaint);

		// fill
		gfxExt.awtGfx2D.setPaint(
			new TENPaintGradientExt(
				rcPaint,
				getColorInstance(),
				getColorInstanceFore(),
				gradientType,
				transparent ? transparency : 0));
		gfxExt.awtGfx2D.fillPolygon(ptX, ptY, Math.min(ptX.length, ptY.length));
	}

	//-----------------------------------------------------------------------------------------
	void paintPatternPolygon(
		TENGraphics gfx,
		int[] ptX,
		int[] ptY,
		int x,
		int y,
		int width,
		int height)
	{
		// As with rectangles, printing falls back to a solid polygon in the main color.
		if (gfx.isPrinting())
		{
			paintSolidPolygon(gfx, ptX, ptY, x, y, width, height);
		}
		else
		{
			TENGraphicsExt gfxExt = (TENGraphicsExt) gfx;

			// rect
			java.awt.Rectangle rcPaint = new java.awt.Rectangle(x, y, width, height);
			if (gfx.env.getMetricSystem() != -1)
				rcPaint = envGfx.toDev(rcPaint);

			// pattern			
			pattern.patternRaster.colors[0] = getColorInstance().getRGB();
			pattern.patternRaster.colors[1] = getColorInstanceFore().getRGB();

			// fill
			gfxExt.awtGfx2D.setPaint(new TENPaintPatternExt(rcPaint, pattern, transparent ? transparency : 0));
			gfxExt.awtGfx2D.fillPolygon(ptX, ptY, Math.min(ptX.length, ptY.length));
		}
	}

	//-----------------------------------------------------------------------------------------
	void paintTexturePolygon(
		TENGraphics gfx,
		int[] ptX,
		int[] ptY,
		int x,
		int y,
		int width,
		int height)
	{
		TENGraphicsExt gfxExt = (TENGraphicsExt) gfx;

		// rect
		java.awt.Rectangle rcPaint = new java.awt.Rectangle(x, y, width, height);

		if (!gfx.isPrinting())
		{
			if (gfx.env.getMetricSystem() != -1)
				rcPaint = envGfx.toDev(rcPaint);

			if (style == TENPaint.FILL_TEXTURE_CUSTOM)
			{
				if (colorIndexTextureCustom != TENPaint.NONE)
				{
					textureCustom.colorBack = envGfx.getColor(colorIndexTextureCustom);
				}
				else
				{
					textureCustom.colorBack = new Color(0);
				}

				TENPaintTextureExt paintTexture =
					new TENPaintTextureExt(
						rcPaint,
						textureCustom,
						styleTextureCustom,
						transparent ? transparency : 0);
				paintTexture.blend = textureSmooth;
				gfxExt.awtGfx2D.setPaint(paintTexture);
			}
			else
			{
				TENPaintTextureExt paintTexture =
					new TENPaintTextureExt(
						rcPaint,
						texture,
						1,
						transparent ? transparency : 0);
				paintTexture.blend = textureSmooth;
				gfxExt.awtGfx2D.setPaint(paintTexture);
			}

			gfxExt.awtGfx2D.fillPolygon(ptX, ptY, Math.min(ptX.length, ptY.length));
		}
		else
		{
			// drawImage covers the whole bounding box, and this method sets no polygon clip before
			// drawing.
			Image image = null;
			if (style == TENPaint.FILL_TEXTURE_CUSTOM)
			{
				image = TENGfxUtil.getImage(textureCustom.textureRaster);
			}
			else
			{
				image = TENGfxUtil.getImage(texture.textureRaster);
			}
			gfxExt.awtGfx2D.drawImage(image, x, y, width, height, new Color(0, 0, 0, 0), null);
		}
	}
}
