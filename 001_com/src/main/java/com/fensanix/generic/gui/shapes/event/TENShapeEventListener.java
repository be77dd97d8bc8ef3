package com.fensanix.generic.gui.shapes.event;

/**
 * Listener that receives TENShapeEvents fired by a shape.
 */
public interface TENShapeEventListener {

	/**
	 * Method is called if the source fires a TENShapeEvent.
	 * 
	 * @param e -
	 *            the event.
	 */
	public void processShapeEvent(TENShapeEvent e);

}
