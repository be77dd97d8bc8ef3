/*
 * Event carrying only its source, with id CHANGED; toString writes the fixed label CHANGED instead
 * of calling getName.
 */
package com.fensanix.generic.gui.shapes.event;

public class TENShapeChangedEvent extends TENShapeEvent {
	
	public TENShapeChangedEvent(Object source) {
		super(source,CHANGED);
	}
	public String toString() {
		return new StringBuffer("TENShapeEvent")
				.append(", ")
				.append("CHANGED")
				.append(" ")
				.append("[")
				.append("source=").append(source)
				.append("]")
		.toString();
	}
}
