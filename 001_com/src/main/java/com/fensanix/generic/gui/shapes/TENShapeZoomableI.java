/*
 * Zoom contract: a numeric zoom value, stepwise zoom in or out, and a zoom operation from the
 * ZOOM_ constants.
 */
package com.fensanix.generic.gui.shapes;

public interface
TENShapeZoomableI
{
	public static final int
		ZOOM_ACTUALSIZE=0,
		ZOOM_CONTENT= 1,
		ZOOM_SELECTED= 2,
		ZOOM_SELECTION= 3;

	public double
	getZoomValue();

	public void
	setZoomValue
	(
		double			value
	);

	public void
	zoomIn();

	public void
	zoomOut();

	public void
	setZoom
	(
		int			zoomOperation
	);
}
