/*
 * Fills a rectangle or polygon with a repeating two-colour pattern. Both paint overloads do
 * nothing for a null, type -1 or empty pattern. Otherwise they write the background and foreground
 * ARGB into slots 0 and 1 of the shared pattern raster's colour table, then call the inherited
 * TENRenderer paint. Whichever painter ran last decides that palette.
 */
package com.fensanix.generic.graphics;

import java.awt.Color;
import java.awt.Graphics;

public class TENPaintPattern extends TENRenderer {

	protected TENPattern pattern;
	protected Color colorFore;
	protected Color colorBack;

	public TENPaintPattern(TENPattern pattern, Color colorFore, Color colorBack) {
		this(pattern, colorFore, colorBack, 0);
	}

	public TENPaintPattern(TENPattern pattern, Color colorFore,
			Color colorBack, int transparency) {

		super(transparency);
		this.pattern = pattern;
		this.colorFore = colorFore;
		this.colorBack = colorBack;
	}

	public void paint(Graphics gfx, int x, int y, int w, int h) {
		if ((pattern == null)
				|| (pattern.getType() == -1))
			return;

		// build a palette
		if (pattern.patternRaster.getWidth() <= 0 ||
				pattern.patternRaster.getHeight() <= 0) {
			return;
		}
		pattern.patternRaster.colors[0] = colorBack.getRGB();
		pattern.patternRaster.colors[1] = colorFore.getRGB();

		super.paint(gfx, x, y, w, h);
	}

	public void paint(Graphics gfx, int[] ptX, int[] ptY, int x, int y, int w,
			int h) {
		if ((pattern == null)
				|| (pattern.getType() == -1))
			return;

		// build a palette
		if (pattern.patternRaster.getWidth() <= 0 ||
			pattern.patternRaster.getHeight() <= 0) {
			return;
		} else {
			pattern.patternRaster.colors[0] = colorBack.getRGB();
			pattern.patternRaster.colors[1] = colorFore.getRGB();
		}

		super.paint(gfx, ptX, ptY, x, y, w, h);
	}

	/**
	 * Pattern coordinates wrap as x mod width and y mod height, so a 3x2 pattern repeats every 3
	 * columns and 2 rows. Masked pixels become 0, and since & binds before |, only the pattern
	 * value loses its alpha.
	 */
	protected void renderRow(int y, int w, int h, int[] row) {
		int pttWidth = pattern.patternRaster.getWidth();
		int pttHeight = pattern.patternRaster.getHeight();
		for (int x = w - 1; x >= 0; x--) {
			if ((rasterMask != null) && (rasterMask.getIndex(x, y) == 0)) {
				row[x] = 0;
			} else {
				row[x] = alpha | pattern.patternRaster.get(x % pttWidth, y
						% pttHeight) & 0x00FFFFFF;
			}
		}
	}
}
