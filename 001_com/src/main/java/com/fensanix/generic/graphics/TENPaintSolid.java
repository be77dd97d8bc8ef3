/*
 * Fills a rectangle or polygon with one colour, using plain Graphics fills when transparency is 0
 * and the inherited TENRenderer path otherwise.
 */
package com.fensanix.generic.graphics;

import java.awt.Color;
import java.awt.Graphics;

public class TENPaintSolid extends TENRenderer {

	public TENPaintSolid(Color color) {
		this(color, 0);
	}
	
	public TENPaintSolid(Color color, int transparency) {
		super(color, transparency);		
	}

	public void paint(Graphics gfx, int x, int y, int w, int h) {
		if (transparency == 0) {
			gfx.setColor(color);
			gfx.fillRect(x, y, w, h);
			return;
		} 
		
		super.paint(gfx, x, y, w, h);
	}
	
	public void paint(Graphics gfx, int[] ptX, int[] ptY, int x, int y, int w,
			int h) {
		if (transparency == 0) {
			gfx.setColor(color);
			// The vertex count is the shorter array's length, so mismatched arrays are never
			// indexed past either end.
			gfx.fillPolygon(ptX, ptY, Math.min(ptX.length, ptY.length));
			return;
		} 
		
		super.paint(gfx, ptX, ptY, x, y, w, h);
	}
}
