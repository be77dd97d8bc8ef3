package com.fensanix.generic.gui.shapes.event;

/**
 * Event fired when the text of a shape has changed.
 */
public class TENShapeTextChangedEvent extends TENShapeEvent {

	public TENShapeTextChangedEvent(Object source) {
		super(source, TEXTCHANGED);
	}

	public String toString() {
		return new StringBuffer("TENShapeEvent").append(", ")
				.append("TEXTCHANGED").append(" ").append("[").append(
						"source=").append(source).append("]").toString();
	}
}
