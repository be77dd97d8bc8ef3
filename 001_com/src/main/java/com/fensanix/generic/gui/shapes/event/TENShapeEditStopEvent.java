/*
 * Event carrying only its source, with id EDITSTOP; TENShapeListenerI has no callback taking this
 * type.
 */
package com.fensanix.generic.gui.shapes.event;

public class TENShapeEditStopEvent extends TENShapeEvent {
	
	public TENShapeEditStopEvent(Object source) {
		super(source,EDITSTOP);
	}
	public String toString() {
		return new StringBuffer("TENShapeEvent")
				.append(", ")
				.append("EDITSTOP")
				.append(" ")
				.append("[")
				.append("source=").append(source)
				.append("]")
		.toString();
	}
}
