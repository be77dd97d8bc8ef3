package com.fensanix.generic.gui.shapes.event;

/**
 * Event class.
 * 
 * Event is fired if the source is selected.
 * 
 * source can be every object.
 * 
 * typical use: public void processShapeEvent(TENShapeEvent e) { if
 * (e.getID()==TENShapeEvent.SELECTED) { <do something>; } }
 */
public class TENShapeSelectedEvent extends TENShapeEvent {

	/**
	 * Constructs a ShapeEvent object.
	 * 
	 * @param source -
	 *            the instance, the event originated from.
	 */
	public TENShapeSelectedEvent(Object source) {		
		super(source,SELECTED);
	}	
	
	/**
	 * Fixed text, so it always prints SELECTED.
	 */
	public String toString() {
		return new StringBuffer("TENShapeEvent")
				.append(", ")
				.append("SELECTED")
				.append(" ")
				.append("[")
				.append("source=").append(source)
				.append("]")
		.toString();
	}

}
