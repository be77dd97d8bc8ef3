/*
 * Supplies raster tiles for a pattern paint. The constructor inverts the transform and maps
 * rcPaint's top-left corner to a device origin; getRaster then samples the pattern relative to
 * that origin into a cached writable raster.
 */
package com.fensanix.generic.graphics;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class TENPaintPatternContext extends TENPaintContext {
	
	TENPattern pattern;

	double x1;

	double y1;

	public TENPaintPatternContext(Rectangle rcPaint, TENPattern pattern,
			AffineTransform transform, int transparency) {
		
		super(transparency);
		this.rcPaint = rcPaint;
		this.pattern = pattern;
		try {
			this.transform = transform.createInverse();
		} catch (NoninvertibleTransformException e) {

		}
		Point2D dp1 = transform.transform(new Point2D.Float(rcPaint.x,
				rcPaint.y), null);

		x1 = dp1.getX();
		y1 = dp1.getY();

		// The flag is true only when both palette words carry alpha 0xFF.
		setColorModel((pattern.patternRaster.colors[0] & pattern.patternRaster.colors[1]) >>> 24 == 0xFF);
	}

	public void dispose() {
	}

	public Raster getRaster(int x, int y, int w, int h) {

		// Offsets clamp at 0 and sampling wraps modulo 8, so a tile starting 10 pixels right of
		// the origin begins at pattern column 2.
		txOrg = (int)(Math.max(0, x - x1));
		tyOrg = (int)(Math.max(0, y - y1));

		Raster rast = rasterSave;
		if (rast == null || rast.getWidth() < w || rast.getHeight() < h) {
			rast = colorModel.createCompatibleWritableRaster(w, h);
			rasterSave = rast;
		}
		WritableRaster wrast = (WritableRaster) rast;
		DataBuffer pixels = wrast.getDataBuffer();


		int off = 0;
		for (int i = 0; i < h; i++) {
			// The stride is the cached raster's own width, which can exceed w when a larger raster
			// is reused.
			off = i * wrast.getWidth();
			for (int j = 0; j < w; j++) {
				pixels.setElem(off++, alpha | pattern.patternRaster.get((txOrg + j) % 8,
						(tyOrg + i) % 8) & 0x00FFFFFF);
			}
		}
		return rast;
	}

}
