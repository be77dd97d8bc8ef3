/*
 * Event carrying only its source, with id EDITSTART; TENShapeListenerI has no callback taking this
 * type.
 */
package com.fensanix.generic.gui.shapes.event;

public class TENShapeEditStartEvent extends TENShapeEvent {
	
	public TENShapeEditStartEvent(Object source) {
		super(source,EDITSTART);
	}
	public String toString() {
		return new StringBuffer("TENShapeEvent")
				.append(", ")
				.append("EDITSTART")
				.append(" ")
				.append("[")
				.append("source=").append(source)
				.append("]")
		.toString();
	}
}
