/*
 * Event carrying only its source, with id SCROLLED, delivered through the shapeScrolled callback.
 */
package com.fensanix.generic.gui.shapes.event;

public class TENShapeScrolledEvent extends TENShapeEvent {
	
	public TENShapeScrolledEvent(Object source) {
		super(source,SCROLLED);
	}
	public String toString() {
		return new StringBuffer("TENShapeEvent")
				.append(", ")
				.append("SCROLLED")
				.append(" ")
				.append("[")
				.append("source=").append(source)
				.append(", ")
				.append("]")
		.toString();
	}
}
