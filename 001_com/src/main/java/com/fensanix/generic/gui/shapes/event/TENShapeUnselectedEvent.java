/*
 * Event carrying only its source, with id UNSELECTED, delivered through the shapeUnselected
 * callback.
 */
package com.fensanix.generic.gui.shapes.event;

public class TENShapeUnselectedEvent extends TENShapeEvent {
	
	public TENShapeUnselectedEvent(Object source) {		
		super(source,UNSELECTED);
	}	
	
	public String toString() {
		return new StringBuffer("TENShapeEvent")
				.append(", ")
				.append("UNSELECTED")
				.append(" ")
				.append("[")
				.append("source=").append(source)
				.append("]")
		.toString();
	}

}
