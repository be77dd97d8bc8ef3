package com.fensanix.generic.graphics;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
	This is a class thats provides tiled texture mapping to a drawing context.
*/
public class TENPaintTextureExt implements Paint {

	// render at normal size, centered
    public static final int SIZE        = 0;
    // render at normal size, tiled
    public static final int TILED       = 1;
    // : stretch to fit rectangle of paint.
    public static final int STRETCHTOFIT = 2;
    // scale uniformly so the whole texture fits the rectangle of paint, centered
    public static final int BESTFIT     = 3;
    // scale uniformly so the texture covers the rectangle of paint, centered
    public static final int CROPFITTED  = 4;

    // The paint texture
    TENTexture texture;

    // visibility/transparency
    boolean blend = false;
    /**
     * 0 to 255, where 255 means opaque.
     */
    int transparency;

    /**
     * Stored as given and shared with every context, so later changes to this rectangle affect
     * contexts created afterwards.
     */
    Rectangle rcPaint;

    // type
    int type;

    /**
     * Defaults to STRETCHTOFIT.
     */
    public TENPaintTextureExt(Rectangle rcPaint, TENTexture texture, int transparency) {
		this(rcPaint, texture, TENPaintTextureExt.STRETCHTOFIT, transparency);
	}
	/**
		transparency is 0-255.
	*/
	public TENPaintTextureExt(Rectangle rcPaint, TENTexture texture, int type, int transparency) {
        this.transparency = transparency;
        this.type = type;

        this.rcPaint = rcPaint; // Rectangle in Tile world

	    this.texture = texture;
	}
    /**
	    Paint interface. 
	    @see java.awt.Paint
    */
    public int getTransparency() {
		// Any value other than exactly 255 reports TRANSLUCENT.
		return transparency != 255 ? TRANSLUCENT : OPAQUE;
	}
	/**
		Paint interface.
		@see java.awt.Paint
	*/
    public PaintContext createContext(ColorModel colorModel, 
									  Rectangle deviceBounds, 
									  Rectangle2D userBounds,
									  AffineTransform xTransform,
									  RenderingHints hints) {
        // The context only uses the transform's translation, so rotation or scale in xTransform is
        // ignored.
        TENPaintTextureContext paintContext = new TENPaintTextureContext(texture, xTransform, rcPaint, type, transparency);
		paintContext.blend = blend;
		return paintContext;
	}
}
