/*
 * Exposes a TENPattern as a java.awt Paint. createContext reduces the device transform to its
 * translation and builds a TENPaintPatternContext anchored at rcPaint.
 */
package com.fensanix.generic.graphics;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class TENPaintPatternExt implements Paint {

	TENPattern pattern;
	Rectangle rcPaint;
	int transparency;

	public TENPaintPatternExt(Rectangle rcPaint, TENPattern pattern,
			int transparency) {

		this.transparency = transparency;
		this.rcPaint = rcPaint;
		this.pattern = pattern;
	}

	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
			Rectangle2D userBounds, AffineTransform transform, RenderingHints hints) {

		AffineTransform tmp;
		if (transform == null)
			tmp = new AffineTransform();
		else
			tmp = AffineTransform.getTranslateInstance(transform
					.getTranslateX(), transform.getTranslateY());

		return new TENPaintPatternContext(rcPaint, pattern, tmp, transparency);
	}

	/**
	 * Reads alpha from palette slots 0 and 1; the paint is OPAQUE only when both are 0xFF, e.g.
	 * alphas 0xFF and 0x7F give TRANSLUCENT.
	 */
	public int getTransparency() {
		
		int aFore = (pattern.patternRaster.colors[0] & 0xFF000000) >>> 24;
		int aBack = (pattern.patternRaster.colors[1] & 0xFF000000) >>> 24;
		return ((aFore & aBack) == 0xFF) ? OPAQUE : TRANSLUCENT;
	}
}
