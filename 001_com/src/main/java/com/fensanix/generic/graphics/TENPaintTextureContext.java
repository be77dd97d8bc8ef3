package com.fensanix.generic.graphics;

import com.fensanix.generic.math.TENMathUtil;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Paint context that samples a TENTexture into rasters for the paint area, placing it according to
 * one of the TENPaintTextureExt layout types.
 */
class TENPaintTextureContext extends TENPaintContext {
	// the paint texture
	TENTexture texture;
    // scaled texture insertion rectangle
    TENInsets insTexture = new TENInsets();
	/**
	 * Defaults to true here, but createContext always overwrites it with the paint's own flag.
	 */
	boolean blend = true;
	// texture origins, in tile world
	double tx;
	double ty;
	// texture scales to paint Rectangle
	double sx;
	double sy;
	// tile increments, in tile world
	double incXAcross;
	double incYAcross;
	double incXDown;
	double incYDown;
	// temps
	int[] rgbs = new int[4];
	// cursor
	// rasterX/rasterY: current position in the texture raster
    int rasterX;
    int rasterY;
    // rasterXErr/rasterYErr: fractional parts of the current position
    int rasterXErr;
    int rasterYErr;
	// rowX/rowY: position of the first pixel of the current row in the texture raster
    int rowX;
    int rowY;
    int rowXErr;
    int rowYErr;
	// colincx/colincy: increments between points across the columns in the same row, increments based on texture
	int colincx;    
    int colincy;
	// colincxerr/colincyerr: fractional parts of the column increments
    int colincxerr;
    int colincyerr;
	// rowincx/rowincy: increments between points across the rows and in the same column, increments based on texture
    int rowincx;
    int rowincy;
	// rowincxerr/rowincyerr: fractional parts of the row increments
    int rowincxerr;
    int rowincyerr;
	
    /**
     * One of the TENPaintTextureExt layout constants; any other value leaves the defaults of no
     * offset, unit scale and no insertion rectangle.
     */
    int type;
    double translateX = 0;
    double translateY = 0;

	public TENPaintTextureContext(TENTexture texture, AffineTransform normalizedTransform, Rectangle rcPaint, int type, int transparency) {
		super(transparency);
		// The device translation is subtracted again in getRaster so texture positions stay fixed
		// to the paint rectangle, not to the device tile.
		translateX = normalizedTransform.getTranslateX();
        translateY = normalizedTransform.getTranslateY();
        
        this.rcPaint = rcPaint; // Rectangle in Tile world
        
        this.texture = texture;
        this.type = type;

        // default origin
        tx = 0;
        ty = 0;
        sx = 1;
        sy = 1;

        // scales of the paint area to the texture, 1.0 if the texture is empty
        double dtsx = 1.0;
        double dtsy = 1.0;
        // A zero-width or zero-height texture keeps a scale of 1.0, which avoids dividing by zero.
        if (texture.textureRaster.getWidth() > 0) dtsx = rcPaint.width / (double)texture.textureRaster.getWidth();
        if (texture.textureRaster.getHeight() > 0) dtsy = rcPaint.height / (double)texture.textureRaster.getHeight();
        
		switch(type) {
			case TENPaintTextureExt.SIZE:
				// Centers the unscaled texture. For example, a paint width of 100 and a texture
				// width of 40 give tx = 30.
				tx += (rcPaint.width - texture.textureRaster.getWidth()) / 2.0;
				ty += (rcPaint.height - texture.textureRaster.getHeight()) / 2.0;
				break;
                
			case TENPaintTextureExt.TILED:
				break;
                
			case TENPaintTextureExt.STRETCHTOFIT:
				sx = dtsx;
				sy = dtsy;
				break;
                
			case TENPaintTextureExt.BESTFIT:
				// The smaller ratio makes the whole texture fit inside the area. For example,
				// ratios 2.0 and 1.5 pick 1.5, and the leftover width is split evenly as the
				// horizontal offset.
				if ((dtsx >= 1 && dtsy >= 1) || (dtsx <= 1 && dtsy <= 1)) {
                    // dtsx and dtsy are both largger than 1, or both are smaller than 1
					if (dtsx >= dtsy) {
						sx = sy = dtsy;
                        // center the scaled texture horizontally in the paint area
						tx += (rcPaint.width - (int)(texture.textureRaster.getWidth() * dtsy)) / 2.0;
					} else {
						sx = sy = dtsx;
						ty += (rcPaint.height - (int)(texture.textureRaster.getHeight() * dtsx)) / 2.0;
					}
				} else if (dtsx <= 1 && dtsy >= 1) { // dtsx is smaller than 1 but dtsy is largger than 1
					sx = sy = dtsx;
					ty += (rcPaint.height - (int)(texture.textureRaster.getHeight() * dtsx)) / 2.0;
				} else if (dtsx >= 1 && dtsy <= 1) { // dtsx is larger than 1 but dtsy is smaller than 1
					sx = sy = dtsy;
					tx += (rcPaint.width - (int)(texture.textureRaster.getWidth() * dtsy)) / 2.0;
				}
				break;
                
			case TENPaintTextureExt.CROPFITTED:
				// The larger ratio makes the texture cover the whole area, and the overflow is
				// centered. With ratios 2.0 and 1.5, the value 2.0 is used.
				if ((dtsx >= 1 && dtsy >= 1) || (dtsx <= 1 && dtsy <= 1)) {
                    // dtsx and dtsy are both larger than 1, or both are smaller than 1
					if (dtsx <= dtsy) {
						sx = sy = dtsy;
						tx += (rcPaint.width - (int)(texture.textureRaster.getWidth() * dtsy)) / 2.0;
					} else {
						sx = sy = dtsx;
						ty += (rcPaint.height - (int)(texture.textureRaster.getHeight() * dtsx)) / 2.0;
					}
				} else if (dtsx <= 1 && dtsy >= 1) { // dtsx is smaller than 1 but dtsy is largger than 1
					sx = sy = dtsy;
					tx += (rcPaint.width - (int)(texture.textureRaster.getWidth() * dtsy)) / 2.0;
				} else if (dtsx >= 1 && dtsy <= 1) { // dtsx is larger than 1 but dtsy is smaller than 1
					sx = sy = dtsx;
					ty += (rcPaint.height - (int)(texture.textureRaster.getHeight() * dtsx)) / 2.0;
				}
				break;
		}
		// increments
		incXAcross = TENMathUtil.mod(1.0/sx, texture.textureRaster.getWidth());
		incYAcross = 0;
		incXDown = 0;
		incYDown = TENMathUtil.mod(1.0/sy, texture.textureRaster.getHeight());
		// cursor increments based on raster (pixel) positioning
		colincx = (int)incXAcross;
		colincy = (int)incYAcross;
		colincxerr = TENMathUtil.fractAsInt(incXAcross);
		colincyerr = TENMathUtil.fractAsInt(incYAcross);
		rowincx = (int)incXDown;
		rowincy = (int)incYDown;
		rowincxerr = TENMathUtil.fractAsInt(incXDown);
		rowincyerr = TENMathUtil.fractAsInt(incYDown);
	    // An opaque background colour allows an opaque colour model.
	    setColorModel(texture.colorBack.getRGB() >> 24 == 0xff);
	}

	/**
	 * Maps the requested device tile back into the texture, sets the insertion rectangle for the
	 * layout type, and fills the tile.
	 */
	public Raster getRaster(int x, int y, int w, int h) {
		// get the tile position
		double txtX = TENMathUtil.mod((x - translateX - rcPaint.x - Math.min(tx, 0)) * incXAcross, texture.textureRaster.getWidth());
		double txtY = TENMathUtil.mod((y - translateY - rcPaint.y - Math.min(ty, 0)) * incYDown, texture.textureRaster.getHeight());
		// compute initial row
		rasterX = (int)txtX;
		rasterY = (int)txtY;
		rasterXErr = TENMathUtil.fractAsInt(txtX);
		rasterYErr = TENMathUtil.fractAsInt(txtY);
		// save the 0th column for adding increments
		rowX = rasterX;
		rowY = rasterY;
		rowXErr = rasterXErr;
		rowYErr = rasterYErr;        
		// compose the tile, reusing the saved raster if the size matches
        Raster rast = rasterSave;
        if (rast == null || rast.getWidth() != w || rast.getHeight() != h) {
			rast = colorModel.createCompatibleWritableRaster(w, h);
            rasterSave = rast;
		}
		DataBuffer pixels = ((WritableRaster)rast).getDataBuffer();
        switch (type) {
            case TENPaintTextureExt.SIZE:
                insTexture.left = (int)tx;
                insTexture.top = (int)ty;
                insTexture.right = insTexture.left + Math.min(w, texture.textureRaster.getWidth());
                insTexture.bottom = insTexture.top + Math.min(h, texture.textureRaster.getHeight());
                break;
            case TENPaintTextureExt.TILED:
            case TENPaintTextureExt.STRETCHTOFIT:
                if (texture.textureRaster.getWidth() <= 0 | texture.textureRaster.getHeight() <= 0)
                    insTexture.set(0, 0, 0, 0);
                else
                    insTexture.set(0, 0, h, w);
                break;
            case TENPaintTextureExt.BESTFIT:
                insTexture.left = (int)tx;
                insTexture.top = (int)ty;
                insTexture.right = insTexture.left + Math.min(w, (int)Math.round(texture.textureRaster.getWidth() * sx));
                insTexture.bottom = insTexture.top + Math.min(h, (int)Math.round(texture.textureRaster.getHeight() * sy));
                break;
            case TENPaintTextureExt.CROPFITTED:
                insTexture.left = (int)tx;
                insTexture.top = (int)ty;
                insTexture.right = insTexture.left + Math.min(w, (int)Math.round(texture.textureRaster.getWidth() * sx));
                insTexture.bottom = insTexture.top + Math.min(h, (int)Math.round(texture.textureRaster.getHeight() * sy));
                break;
        }
        
        fill(pixels, w, h);
        return rast;
	}

    /**
     * Writes w*h pixels row by row from offset 0. Pixels inside insTexture come from the texture
     * and the rest use the background colour, with the paint alpha applied.
     */
    public void fill(DataBuffer pixels, int w, int h) {
        int offPixels = 0;
        int rgbBack;
        boolean hasPixel = false;
        rgbBack = alpha | (texture.colorBack.getRGB() & 0x00ffffff);
        for (int yAct = 0; yAct < h; yAct++) {
            // Rows outside the insertion band keep the cursor unchanged.
            if (yAct >= insTexture.top && yAct < insTexture.bottom) {
                rasterX = rowX;
                rasterY = rowY;
                rasterXErr = rowXErr;
                rasterYErr = rowYErr;
            }
            for (int xAct = 0; xAct < w; xAct++) {
                if (xAct >= insTexture.left && xAct < insTexture.right
                    && yAct >= insTexture.top && yAct < insTexture.bottom) {
                    hasPixel = true;
                    int rgbTmp;
                    if (blend) {
                        int nextX, nextY;
                        nextX = rasterX + 1;
                        // Neighbour samples for blending wrap to column and row 0, so tiles stay
                        // seamless at the edges.
                        if (nextX >= texture.textureRaster.getWidth()) nextX = 0;
                        nextY = rasterY + 1;
                        if (nextY >= texture.textureRaster.getHeight()) nextY = 0;

                        rgbs[0] = texture.textureRaster.get(rasterX, rasterY);
                        rgbs[1] = texture.textureRaster.get(nextX, rasterY);
                        rgbs[2] = texture.textureRaster.get(rasterX, nextY);
                        rgbs[3] = texture.textureRaster.get(nextX, nextY);
                        rgbTmp = TENGfxUtil.blend(rgbs, rasterXErr, rasterYErr);
                    } else
                        rgbTmp = texture.textureRaster.get(rasterX, rasterY);
                    // The texel alpha is masked by the paint alpha, and the colour bits pass
                    // through unchanged.
                    pixels.setElem(offPixels++, (rgbTmp & alpha & 0xff000000) | (rgbTmp & 0x00ffffff));
                    // cursor increments; an overflow of the fraction carries into the position
                    if ((rasterXErr += colincxerr) < 0) {
                        // When the fraction sum goes negative it has overflowed, so the sign bit
                        // is dropped and the carry moves the position on by one texel.
                        rasterXErr &= 0x7FFFFFFF;
                        rasterX++;
                    }
                    // A single subtraction only wraps correctly while each step is less than one
                    // texture width.
                    if ((rasterX += colincx) >= texture.textureRaster.getWidth()) {
                        rasterX -= texture.textureRaster.getWidth();
                    }
                    if ((rasterYErr += colincyerr) < 0) {
                        rasterYErr &= 0x7FFFFFFF;
                        rasterY++;
                    }
                    if ((rasterY += colincy) >= texture.textureRaster.getHeight()) {
                        rasterY -= texture.textureRaster.getHeight();
                    }
                } else
                    pixels.setElem(offPixels++, rgbBack);
            }
            // The row cursor only advances once a textured pixel has been written, so rows above
            // the insertion band don't consume texture rows.
            if (hasPixel) {
                // step down to first pixel in the next row
                if ((rowXErr += rowincxerr) < 0) {
                    rowXErr &= 0x7FFFFFFF;
                    rowX++;
                }
                if ((rowX += rowincx) >= texture.textureRaster.getWidth()) {
                    rowX -= texture.textureRaster.getWidth();
                }
                if ((rowYErr += rowincyerr) < 0) {
                    rowYErr &= 0x7FFFFFFF;
                    rowY++;
                }
                if ((rowY += rowincy) >= texture.textureRaster.getHeight()) {
                    rowY -= texture.textureRaster.getHeight();
                }
            }
        }
    }
}
