/*
 * Event carrying only its source, with id ZOOMED, delivered through the shapeZoomed callback.
 */
package com.fensanix.generic.gui.shapes.event;

public class TENShapeZoomedEvent extends TENShapeEvent {
	
	public TENShapeZoomedEvent(Object source) {
		super(source,ZOOMED);
	}
	public String toString() {
		return new StringBuffer("TENGraphableEvent")
				.append(", ")
				.append("ZOOMED")
				.append(" ")
				.append("[")
				.append("source=").append(source)
				.append(", ")
				.append("]")
		.toString();
	}
}
