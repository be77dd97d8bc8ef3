/*
 * Draws a body with vertical lines and up to two arrow buttons, and tests whether a point lies on
 * either button. paint zooms the given insets through envGfx, draws the body, then passes button
 * rectangles to paintDisplayRect and paintCollapseRect. The hit tests rebuild their rectangles
 * from the same insets with fixed offsets. The strokes and paint come from envGfx in the
 * constructor.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENGfxUtil;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.graphics.TENStroke;
import com.fensanix.generic.math.TENSize2D;

import javax.swing.UIManager;

public class TENDemandButton {
	public TENGfxEnvironment envGfx;
	public TENStroke stroke, strokeHighlight;
	public TENPaint paint;
	
	public TENSize2D extShape = new TENSize2D();
	/**
	 * Unzoomed width (dx) and height (dy) of each painted button; paint zooms it before placing
	 * the rectangles.
	 */
	public TENSize2D extButtons = new TENSize2D(250, 250);
	/**
	 * When false, paint draws only the collapse button.
	 */
	public boolean hasDisplayButton = true;

	
	public TENDemandButton(TENGfxEnvironment envGfx) {
		this.envGfx = envGfx;

		strokeHighlight = envGfx.createStroke(1);
		stroke = envGfx.createStroke(-1, 15);
		paint = envGfx.createPaint(-1, 14);
	}

	
	/**
	 * Returns a new fixed 600 by 750 size on each call, independent of extShape and extButtons.
	 */
	public TENSize2D getSize() {
		return new TENSize2D(600, 750);		
	}
	

	protected void paint(TENGraphics gfx, TENInsets insButton) {
		TENInsets tmpInsets = envGfx.zoom(insButton);
		TENSize2D tmpButtonExt = envGfx.zoom(this.extButtons); 
		
		// These small offsets pass through gfx.toLog before zooming, while the button offsets 120,
		// 75 and 250 below are zoomed directly.
		int pad1 = envGfx.zoomValue(gfx.toLog(1));
		int pad3 = envGfx.zoomValue(gfx.toLog(3));
		int pad4 = envGfx.zoomValue(gfx.toLog(4));
		int pad6 = envGfx.zoomValue(gfx.toLog(6));
		int pad7 = envGfx.zoomValue(gfx.toLog(7));

		// The fill and the lines at offsets 4 and 7 use the main stroke; the highlight lines at 3
		// and 6 each sit one step left of them.
		gfx.use(this.stroke, this.paint);
		gfx.fillRect(tmpInsets);
		gfx.drawLine(tmpInsets.left + pad4, tmpInsets.top + pad4, tmpInsets.left + pad4, tmpInsets.bottom - pad4);
		gfx.drawLine(tmpInsets.left + pad7, tmpInsets.top + pad4, tmpInsets.left + pad7, tmpInsets.bottom - pad4);
		
		gfx.use(this.strokeHighlight);
		gfx.drawLine(tmpInsets.left + pad1, tmpInsets.top + pad1, tmpInsets.right - pad1, tmpInsets.top + pad1);
		gfx.drawLine(tmpInsets.left + pad1, tmpInsets.top + pad1, tmpInsets.left + pad1, tmpInsets.bottom - pad1);
		gfx.drawLine(tmpInsets.left + pad3, tmpInsets.top + pad4, tmpInsets.left + pad3, tmpInsets.bottom - pad4);
		gfx.drawLine(tmpInsets.left + pad6, tmpInsets.top + pad4, tmpInsets.left + pad6, tmpInsets.bottom - pad4);
		
		// Both branches draw the collapse button at the bottom; the flag only decides whether the
		// display button is drawn near the top.
		if(this.hasDisplayButton) {
			this.paintDisplayRect(gfx, new TENInsets(tmpInsets.top + envGfx.zoomValue(120), tmpInsets.left + envGfx.zoomValue(250), tmpInsets.top + envGfx.zoomValue(120) + tmpButtonExt.dy, tmpInsets.left + envGfx.zoomValue(250) + tmpButtonExt.dx));
			// The collapse button ends 75 above the bottom edge, so its top is that edge minus the
			// zoomed button height.
			this.paintCollapseRect(gfx, new TENInsets(tmpInsets.bottom - envGfx.zoomValue(75) - tmpButtonExt.dy, tmpInsets.left + envGfx.zoomValue(250), tmpInsets.bottom - envGfx.zoomValue(75), tmpInsets.left + envGfx.zoomValue(250) + tmpButtonExt.dx));
		}
		else
			this.paintCollapseRect(gfx, new TENInsets(tmpInsets.bottom - envGfx.zoomValue(75) - tmpButtonExt.dy, tmpInsets.left + envGfx.zoomValue(250), tmpInsets.bottom - envGfx.zoomValue(75), tmpInsets.left + envGfx.zoomValue(250) + tmpButtonExt.dx));
	}	

	
	protected void paintDisplayRect(TENGraphics gfx, TENInsets insDisplay) {
		// Resets to the default stroke and paint, because paint leaves strokeHighlight active.
		gfx.use(TENGraphics.STROKE_DEFAULT, TENGraphics.PAINT_DEFAULT);
		gfx.fillRect(insDisplay);
		
		TENGfxUtil.paintArrow(gfx, new TENInsets(insDisplay.top, insDisplay.left, insDisplay.bottom, insDisplay.right), UIManager.getColor("controlLtHighlight"), UIManager.getColor("controlShadow"), UIManager.getColor("controlDkShadow"), 4, true);
	}
	
	
	protected void paintCollapseRect(TENGraphics gfx, TENInsets insCollapse) {
		gfx.use(TENGraphics.STROKE_DEFAULT, TENGraphics.PAINT_DEFAULT);
		gfx.fillRect(insCollapse);
		
		TENGfxUtil.paintArrow(gfx, new TENInsets(insCollapse.top, insCollapse.left, insCollapse.bottom, insCollapse.right), UIManager.getColor("controlLtHighlight"), UIManager.getColor("controlShadow"), UIManager.getColor("controlDkShadow"), 1, true);
	}


	/**
	 * x and y must be in the same zoomed space as envGfx.zoom(insButton); the rectangle starts 150
	 * below the top and is 225 high and 250 wide, all zoomed, with fixed sizes rather than
	 * extButtons.
	 */
	public boolean isHitDisplayRect(TENInsets insButton, int x, int y) {
		TENInsets tmpInsets = envGfx.zoom(insButton);
		
		TENInsets insDisplay = new TENInsets(tmpInsets.top + envGfx.zoomValue(150), tmpInsets.left + envGfx.zoomValue(250), tmpInsets.top + envGfx.zoomValue(150) + envGfx.zoomValue(225), tmpInsets.left + envGfx.zoomValue(250) + envGfx.zoomValue(250));
		
		if(insDisplay.contains(x, y))
			return true;
		else
			return false;
	}


	/**
	 * Example where zoomValue returns its argument and the zoomed insets have left 0 and bottom
	 * 750: the rectangle spans top 425 to bottom 675 and left 250 to right 500, so x 300, y 500 is
	 * a hit.
	 */
	public boolean isHitCollapseRect(TENInsets insButton, int x, int y) {
		TENInsets tmpInsets = envGfx.zoom(insButton);
		
		TENInsets insCollapse = new TENInsets(tmpInsets.bottom - envGfx.zoomValue(75) - envGfx.zoomValue(250), tmpInsets.left + envGfx.zoomValue(250), tmpInsets.bottom - envGfx.zoomValue(75), tmpInsets.left + envGfx.zoomValue(250) + envGfx.zoomValue(250));
		
		if(insCollapse.contains(x, y))
			return true;
		else
			return false;
	}
}
