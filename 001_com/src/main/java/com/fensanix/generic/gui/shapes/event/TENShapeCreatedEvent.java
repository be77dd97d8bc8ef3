/*
 * Event carrying only its source, with id CREATED, fired for a newly created shape; toString
 * writes its label directly.
 */
package com.fensanix.generic.gui.shapes.event;

public class TENShapeCreatedEvent extends TENShapeEvent {
	
	public TENShapeCreatedEvent(Object source) {
		super(source,CREATED);
	}
	public String toString() {
		return new StringBuffer("TENShapeEvent")
				.append(", ")
				.append("CREATED")
				.append(" ")
				.append("[")
				.append("source=").append(source)
				.append(", ")
				.append("]")
		.toString();
	}
}
