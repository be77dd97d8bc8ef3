/*
 * Event carrying only its source, with id EDITED, delivered through the shapeEdited callback.
 */
package com.fensanix.generic.gui.shapes.event;

public class TENShapeEditedEvent extends TENShapeEvent {
	
	public TENShapeEditedEvent(Object source) {
		super(source,EDITED);
	}
	public String toString() {
		return new StringBuffer("TENShapeEvent")
				.append(", ")
				.append("EDITED")
				.append(" ")
				.append("[")
				.append("source=").append(source)
				.append("]")
		.toString();
	}
}
