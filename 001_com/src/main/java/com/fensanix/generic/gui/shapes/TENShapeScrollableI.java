package com.fensanix.generic.gui.shapes;

import java.awt.Point;

/** TENShapeScrollableI is an interface to make objects scrollable! */
public interface TENShapeScrollableI
{
	/**
	 * Position of the visible area within the scrollable content.
	 */
	Point getViewPosition();
	
	void setViewPosition(Point pos);

	void setViewPosition(int x, int y);
}
