/*
 * Paints an image texture into a rectangle or polygon under one of five placement styles. Each
 * paint call first runs init, which derives scale, offset and fixed-point stepping from the target
 * and texture sizes. It then sets boundsTexture, the part of the target that receives texels, and
 * hands off to the inherited TENRenderer paint. renderRow carries texel position from row to row,
 * so rows depend on init and on the rows drawn before them.
 */
package com.fensanix.generic.graphics;

import com.fensanix.generic.math.TENMathUtil;

import java.awt.Graphics;

public class TENPaintTexture extends TENRenderer {

	/**
	 * Styles read by init and paint; an unknown value gets TILED stepping in init and leaves
	 * boundsTexture as it was in paint.
	 */
	public static final int SIZE = 0;

	public static final int TILED = 1;

	public static final int STRETCHTOFIT = 2;

	public static final int BESTFIT = 3;
	
	public static final int CROPFITTED = 4;

	protected TENTexture texture;

	/**
	 * When true, each texel is passed with its right, lower and diagonal neighbours to
	 * TENGfxUtil.blend, weighted by the fractional errors.
	 */
	protected boolean smooth = false;

	protected int style;

	/**
	 * Target-local area, within 0..w and 0..h, that receives texels; other pixels get the
	 * renderer's rgb.
	 */
	protected TENInsets boundsTexture = new TENInsets();

	/**
	 * Scaled texture's top-left in the target; negative when the texture overhangs and is centred.
	 */
	protected double tx, ty;

	protected double sx, sy;

	protected double incXAcross, incYAcross, incXDown, incYDown;

	protected int[] rgbs = new int[4];

	/**
	 * Current texel position in a row; the error terms carry into the integer part when their sum
	 * overflows into the sign bit.
	 */
	protected int rasterX, rasterY;

	protected int rasterXErr, rasterYErr;

	protected int rowX, rowY;

	protected int rowXErr, rowYErr;

	protected int colincx, colincy, colincxerr, colincyerr;

	protected int rowincx, rowincy, rowincxerr, rowincyerr;

	public TENPaintTexture(TENTexture texture) {
		this(texture, TENPaintTexture.STRETCHTOFIT, 0);
	}

	public TENPaintTexture(TENTexture texture, int style) {
		this(texture, style, 0);
	}

	public TENPaintTexture(TENTexture texture, int style, int transparency) {
		super(texture.colorBack, transparency);
		this.texture = texture;
		this.style = style;
	}

	public void paint(Graphics gfx, int x, int y, int w, int h) {
		if ((texture == null)
				|| (texture.getType() == -1))
			return;

		init(x, y, w, h);

		// Example: BESTFIT of a 100x100 texture into 200x100 gives sx=sy=1, tx=50 and bounds of
		// columns 50..149. CROPFITTED on the same input gives sx=sy=2, ty=-50 and bounds covering
		// the full 200x100.
		switch (style) {
		case TENPaintTexture.SIZE:
			boundsTexture.left = (tx >= 0.0) ? (int) tx : 0;
			boundsTexture.top = (ty >= 0.0) ? (int) ty : 0;
			boundsTexture.right = boundsTexture.left
					+ Math.min(w, texture.textureRaster.getWidth());
			boundsTexture.bottom = boundsTexture.top
					+ Math.min(h, texture.textureRaster.getHeight());
			break;
		case TENPaintTexture.TILED:
		case TENPaintTexture.STRETCHTOFIT:
			// The whole target is textured, unless the raster is empty, in which case the last two
			// arguments become 0.
			boundsTexture
					.set(
							0,
							0,
							((texture.textureRaster.getWidth() <= 0) | (texture.textureRaster
									.getHeight() <= 0)) ? 0 : h,
							((texture.textureRaster.getWidth() <= 0) | (texture.textureRaster
									.getHeight() <= 0)) ? 0 : w);
			break;
		case TENPaintTexture.BESTFIT:
		case TENPaintTexture.CROPFITTED:
			boundsTexture.left =  (tx >= 0.0) ? (int) tx : 0;
			boundsTexture.top =  (ty >= 0.0) ? (int) ty : 0;
			boundsTexture.right = boundsTexture.left
					+ Math.min(w, (int) Math.round(texture.textureRaster.getWidth() * sx));
			boundsTexture.bottom = boundsTexture.top
					+ Math.min(h, (int) Math.round(texture.textureRaster.getHeight() * sy));
			break;
		}

		super.paint(gfx, x, y, w, h);
	}

	public void paint(Graphics gfx, int[] ptX, int[] ptY, int x, int y, int w,
			int h) {
		if ((texture == null)
				|| (texture.getType() == -1))
			return;

		init(x, y, w, h);

		// Same bounds logic as the rectangle overload; keep the two in step when editing either.
		switch (style) {
		case TENPaintTexture.SIZE:
			boundsTexture.left = (tx >= 0.0) ? (int) tx : 0;
			boundsTexture.top = (ty >= 0.0) ? (int) ty : 0;
			boundsTexture.right = boundsTexture.left
					+ Math.min(w, texture.textureRaster.getWidth());
			boundsTexture.bottom = boundsTexture.top
					+ Math.min(h, texture.textureRaster.getHeight());
			break;
		case TENPaintTexture.TILED:
		case TENPaintTexture.STRETCHTOFIT:
			boundsTexture
					.set(
							0,
							0,
							((texture.textureRaster.getWidth() <= 0) | (texture.textureRaster
									.getHeight() <= 0)) ? 0 : h,
							((texture.textureRaster.getWidth() <= 0) | (texture.textureRaster
									.getHeight() <= 0)) ? 0 : w);
			break;
		case TENPaintTexture.BESTFIT:		
		case TENPaintTexture.CROPFITTED:
			boundsTexture.left = (tx >= 0.0) ? (int) tx : 0;
			boundsTexture.top = (ty >= 0.0) ? (int) ty : 0;
			boundsTexture.right = boundsTexture.left
					+ Math.min(w, (int) Math.round(texture.textureRaster.getWidth() * sx));
			boundsTexture.bottom = boundsTexture.top
					+ Math.min(h, (int) Math.round(texture.textureRaster.getHeight() * sy));
			break;
		}

		super.paint(gfx, ptX, ptY, x, y, w, h);
	}

	/**
	 * Must run before rendering. It resets offset, scale and all stepping state, so nothing
	 * carries over from a paint of another size.
	 */
	protected void init(int x, int y, int w, int h) {

		double xFactor = 1;
		if (texture.textureRaster.getWidth() > 0)
			xFactor = (double) w / (double) texture.textureRaster.getWidth();
		double yFactor = 1;
		if (texture.textureRaster.getHeight() > 0)
			yFactor = (double) h / (double) texture.textureRaster.getHeight();

		tx = 0;
		ty = 0;
		sx = 1;
		sy = 1;

		switch (style) {
		case SIZE:
			tx += (w - texture.textureRaster.getWidth()) / 2.0;
			ty += (h - texture.textureRaster.getHeight()) / 2.0;
			break;
		case STRETCHTOFIT:
			sx = xFactor;
			sy = yFactor;
			break;
		// BESTFIT always ends up with the smaller factor, so the whole texture fits, centred along
		// the other axis. CROPFITTED takes the larger factor, filling the target and cropping the
		// overhang.
		case BESTFIT:
			// both dimensions scale up or both scale down
			if ((xFactor >= 1 && yFactor >= 1)
					|| (xFactor <= 1 && yFactor <= 1)) {
				if (xFactor >= yFactor) {
					sx = yFactor;
					sy = yFactor;
					tx += (w - texture.textureRaster.getWidth() * yFactor) / 2.0;
				} else {
					sx = xFactor;
					sy = xFactor;
					ty += (h - texture.textureRaster.getHeight() * xFactor) / 2.0;
				}
			} else {
				// one dimension grows, the other shrinks
				if (xFactor <= 1 && yFactor >= 1) {
					sx = xFactor;
					sy = xFactor;
					ty += (h - texture.textureRaster.getHeight() * xFactor) / 2.0;
				} else if (xFactor >= 1 && yFactor <= 1) {
					sx = yFactor;
					sy = yFactor;
					tx += (w - texture.textureRaster.getWidth() * yFactor) / 2.0;					
				} 
			}
			break;
		case CROPFITTED:
			// both dimensions scale up or both scale down
			if ((xFactor >= 1 && yFactor >= 1)
					|| (xFactor <= 1 && yFactor <= 1)) {
				if (xFactor <= yFactor) {
					sx = yFactor;
					sy = yFactor;
					tx += (w - texture.textureRaster.getWidth() * yFactor) / 2.0;
				} else {
					sx = xFactor;
					sy = xFactor;
					ty += (h - texture.textureRaster.getHeight() * xFactor) / 2.0;
				}
			} else {
				// one dimension grows, the other shrinks
				if (xFactor <= 1 && yFactor >= 1) {
					sx = yFactor;
					sy = yFactor;
					tx += (w - texture.textureRaster.getWidth() * yFactor) / 2.0;
				} else if (xFactor >= 1 && yFactor <= 1) {
					sx = xFactor;
					sy = xFactor;
					ty += (h - texture.textureRaster.getHeight() * xFactor) / 2.0;					
				} 
			}
			break;
		// Scale 1 and offset 0 make the stepping wrap the texture into repeated tiles.
		case TILED:
		default:
			break;			
		}

		// Example: STRETCHTOFIT of a 100-wide texture into w=400 gives sx=4 and incXAcross=0.25.
		// colincx is then 0, and the error term advances one texel every four pixels.
		incXAcross = TENMathUtil.mod(1.0 / sx, texture.textureRaster.getWidth());
		incYAcross = 0;
		incXDown = 0;
		incYDown = TENMathUtil.mod(1.0 / sy, texture.textureRaster.getHeight());

		colincx = (int) incXAcross;
		colincy = (int) incYAcross;
		colincxerr = TENMathUtil.fractAsInt(incXAcross);
		colincyerr = TENMathUtil.fractAsInt(incYAcross);
		rowincx = (int) incXDown;
		rowincy = (int) incYDown;
		rowincxerr = TENMathUtil.fractAsInt(incXDown);
		rowincyerr = TENMathUtil.fractAsInt(incYDown);

		// A positive offset is handled by boundsTexture.left/top, so only an overhang moves the
		// start texel; in the CROPFITTED example, ty=-50 times incYDown=0.5 starts at texel row
		// 25.
		double tmpX = ((tx >= 0.0) ? 0.0 : -tx);
		double tmpY = ((ty >= 0.0) ? 0.0 : -ty);
		double txtX = TENMathUtil.mod(tmpX * incXAcross, texture.textureRaster
				.getWidth());
		double txtY = TENMathUtil.mod(tmpY * incYDown, texture.textureRaster
				.getHeight());
		rasterX = (int) txtX;
		rasterY = (int) txtY;
		rasterXErr = TENMathUtil.fractAsInt(txtX);
		rasterYErr = TENMathUtil.fractAsInt(txtY);
		rowX = rasterX;
		rowY = rasterY;
		rowXErr = rasterXErr;
		rowYErr = rasterYErr;
	}

	/**
	 * Fills the first w entries of row for target row y, reading and advancing the texel state
	 * left by init and earlier rows.
	 */
	protected void renderRow(int y, int w, int h, int[] row) {
		boolean hasPixel = false;
		if ((y >= boundsTexture.top) && (y < boundsTexture.bottom)) {
			rasterX = rowX;
			rasterY = rowY;
			rasterXErr = rowXErr;
			rasterYErr = rowYErr;
		}

		for (int xAct = 0; xAct < w; xAct++) {
			if ((xAct >= boundsTexture.left) && (xAct < boundsTexture.right)
					&& (y >= boundsTexture.top) && (y < boundsTexture.bottom)) {
				hasPixel = true;
				int rgbTmp = 0;
				if (smooth) {
					int nX, nY;

					if ((nX = rasterX + 1) >= texture.textureRaster.getWidth())
						nX = 0;
					if ((nY = rasterY + 1) >= texture.textureRaster.getHeight())
						nY = 0;

					rgbs[0] = texture.textureRaster.get(rasterX, rasterY);
					rgbs[1] = texture.textureRaster.get(nX, rasterY);
					rgbs[2] = texture.textureRaster.get(rasterX, nY);
					rgbs[3] = texture.textureRaster.get(nX, nY);
					rgbTmp = TENGfxUtil.blend(rgbs, rasterXErr, rasterYErr);
				} else
					rgbTmp = texture.textureRaster.get(rasterX, rasterY);

				if ((rasterMask != null) && (rasterMask.getIndex(xAct, y) == 0)) {
					row[xAct] = 0;
				} else {
					// Alpha is the AND of the renderer and texel alphas, while RGB comes from the
					// texel; e.g. renderer 0x80000000 over an opaque texel gives alpha 0x80.
					row[xAct] = alpha & rgbTmp & 0xff000000
							| rgbTmp & 0x00FFFFFF;
				}
				// The fraction carries first, then the integer step; a single subtraction wraps
				// correctly while the step is below the width.
				if ((rasterXErr += colincxerr) < 0) {
					rasterXErr &= 0x7FFFFFFF;
					rasterX++;
				}
				if ((rasterX += colincx) >= texture.textureRaster.getWidth())
					rasterX -= texture.textureRaster.getWidth();
				if ((rasterYErr += colincyerr) < 0) {
					rasterYErr &= 0x7FFFFFFF;
					rasterY++;
				}
				if ((rasterY += colincy) >= texture.textureRaster.getHeight())
					rasterY -= texture.textureRaster.getHeight();
			} else {
				if ((rasterMask != null) && (rasterMask.getIndex(xAct, y) == 0)) {
					row[xAct] = 0;
				} else {
					row[xAct] = rgb;
				}
			}
		}
		// The row start advances only after a row that drew texture, so rows above
		// boundsTexture.top consume no texture rows.
		if (hasPixel) {
			if ((rowXErr += rowincxerr) < 0) {
				rowXErr &= 0x7FFFFFFF;
				rowX++;
			}
			if ((rowX += rowincx) >= texture.textureRaster.getWidth())
				rowX -= texture.textureRaster.getWidth();
			if ((rowYErr += rowincyerr) < 0) {
				rowYErr &= 0x7FFFFFFF;
				rowY++;
			}
			if ((rowY += rowincy) >= texture.textureRaster.getHeight())
				rowY -= texture.textureRaster.getHeight();
		}
	}
}
