/*
 * Wraps a two-colour gradient over a fixed rectangle as a java.awt Paint. When a Graphics2D fill
 * asks for a context, createContext passes the rectangle, both colours, the gradient type and the
 * transparency to a new TENPaintGradientContext.
 */
package com.fensanix.generic.graphics;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class TENPaintGradientExt implements Paint {

	// gradient types
	public static final int RIGHTLEFT = 0;
	public static final int VERTICALCENTER = 1;
	public static final int TOPBOTTOM = 2;
	public static final int HORIZONTALCENTER = 3;
	public static final int UP = 4;
	public static final int UPCENTER = 5;
	public static final int DOWN = 6;
	public static final int DOWNCENTER = 7;
	public static final int LEFTBOTTOM = 8;
	public static final int RIGHTBOTTOM = 9;
	public static final int LEFTTOP = 10;
	public static final int RIGHTTOP = 11;
	public static final int CENTERSQUARED = 12;
	public static final int CENTERCIRCLE = 13;
	public static final int LEFTTOPCIRCLE = 14;
	public static final int RIGHTTOPCIRCLE = 15;

	Color colorFore;
	Color colorBack;
	Rectangle rcPaint;
	int transparency;
	int type = RIGHTLEFT;

	public TENPaintGradientExt(Rectangle rcPaint, Color colorFore,
			Color colorBack, int type, int transparency) {
		this.transparency = transparency;
		this.type = type;
		this.rcPaint = rcPaint;
		this.colorFore = colorFore;
		this.colorBack = colorBack;
	}

	/**
	 * A null transform becomes the identity. Otherwise only translateX and translateY are kept, so
	 * scaling, rotation or shear in the device transform do not reshape the gradient rectangle; it
	 * is only shifted.
	 */
	public PaintContext createContext(ColorModel colormodel,
			Rectangle deviceBounds, Rectangle2D userBounds,
			AffineTransform transform, RenderingHints hints) {

		AffineTransform tmp;
		if (transform == null)
			tmp = new AffineTransform();
		else
			tmp = AffineTransform.getTranslateInstance(transform
					.getTranslateX(), transform.getTranslateY());
		return new TENPaintGradientContext(rcPaint, tmp, colorFore, colorBack,
				type, transparency);
	}

	/**
	 * ANDing the two alpha values gives 0xff only when both colours are fully opaque; e.g. 0xff &
	 * 0x80 = 0x80, which yields TRANSLUCENT.
	 */
	public int getTransparency() {
		int tAlphaMask = colorBack.getAlpha() & colorFore.getAlpha();
		return (tAlphaMask == 0xff) ? OPAQUE : TRANSLUCENT;
	}
}
