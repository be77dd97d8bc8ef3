/*
 * Base of all shape events: it holds the source through EventObject plus an int id picked from the
 * constants below. Each subclass passes its own constant to the protected constructor, and code
 * listening on TENShapeEventListener can branch on getID. getName turns an id into a label, and
 * the static getButtonID turns a mouse event into a button constant.
 */
package com.fensanix.generic.gui.shapes.event;

import com.fensanix.generic.graphics.TENGfxMouseEvent;

import java.util.EventObject;

public class TENShapeEvent extends EventObject {
	/**
	 * Event ids are grouped in blocks of ten: selection 0-2, geometry 10-11, text and editing
	 * 20-23, mouse 30-32, creation and deletion 40-41, view 50-51, collapse 60-61, and CHANGED
	 * 100.
	 */
	public static final int SELECTED = 0;
	public static final int SELECTION_CHANGE = 1;
	public static final int UNSELECTED = 2;
	public static final int RESIZED = 10;
	public static final int MOVED = 11;
	public static final int TEXTCHANGED = 20;
	public static final int EDITED = 21;
	public static final int EDITSTART = 22;
	public static final int EDITSTOP = 23;
	public static final int CLICKED = 30;
	public static final int PRESSED = 31;
	public static final int RELEASED = 32;
	public static final int CREATED = 40;
	public static final int DELETED = 41;
	public static final int ZOOMED = 50;
	public static final int SCROLLED = 51;
	public static final int CHANGED = 100;

	private int eventID = -1;

	/**
	 * Button ids are separate from event ids and reuse the values 0 to 2, so compare a button id
	 * only with these three constants.
	 */
	public static final int LEFT_BUTTON = 0;

	public static final int RIGHT_BUTTON = 1;

	public static final int MIDDLE_BUTTON = 2;

	public static final int COLLAPSED = 60;

	public static final int EXPANDED = 61;	


	/**
	 * Constructs a TENShapeEvent object.
	 * @param source - the source, the event originated from.
	 * @param eventID - the id of the event.
	 */
	protected TENShapeEvent(Object source,int eventID) {
		// The constructor is protected, so events are built through a subclass or from inside this
		// package.
		super(source);
		this.eventID=eventID;
	}

	/**
	 * 
	 * @return id of the event.
	 */
	public int getID() {
		return eventID;
	}
	
	public String getName() {
		return getName(this.eventID);
	}


	public String toString() {
		return new StringBuffer("TENShapeEvent")
				.append(", ")
				.append(getName(eventID))
				.append(" ")
				.append("[")
				.append("source=").append(source)
				.append("]")
		.toString();
	}	
	
	public static String getName(int id) {

		// Ids without a case below, such as -1 or 99, return UNKNOWN.
		switch (id) {
	
		case SELECTED:
			return "SELECTED";
		case SELECTION_CHANGE:
			return "SELECTION_CHANGE";
		case UNSELECTED:
			return "UNSELECTED";
		case RESIZED:
			return "RESIZED";
		case MOVED:
			return "MOVED";
		case TEXTCHANGED:
			return "TEXTCHANGED";
		case EDITED:
			return "EDITED";
		case EDITSTART:
			return "EDITSTART";
		case EDITSTOP:
			return "EDITSTOP";
		case CLICKED:
			return "CLICKED";
		case PRESSED:
			return "PRESSED";
		case RELEASED:
			return "RELEASED";
		case ZOOMED:
			return "ZOOMED";
		case SCROLLED:
			return "SCROLLED";
		case CHANGED:
			return "CHANGED";
		default:
			return "UNKNOWN";
		}
	}	
	
	
	
	
	
	/**
	 * Returns one of the button constants, that describes the button that fired
	 * the ShapeEvent.
	 * 
	 * @return one of TENShapeEvent.LEFT_BUTTON ... etc.
	 */
	public static int getButtonID(TENGfxMouseEvent mouseEvent) {
		// Buttons are tested in the order left, right, middle, so the first true test wins; if
		// none is true the result is -1.
		if( mouseEvent.isLeft() ) {
			return LEFT_BUTTON;
		} else if( mouseEvent.isRight() ) {
			return RIGHT_BUTTON;
		} else if( mouseEvent.isMiddle() ) {
			return MIDDLE_BUTTON;
		} else {
			return -1;
		}
	}	

}
