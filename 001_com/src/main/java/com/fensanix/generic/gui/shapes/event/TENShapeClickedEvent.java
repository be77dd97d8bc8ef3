package com.fensanix.generic.gui.shapes.event;

import com.fensanix.generic.graphics.TENGfxMouseEvent;

/**
 * Wraps the mouse event that caused the click; every query below reads from it, so a null mouse
 * event makes them throw.
 */
public class TENShapeClickedEvent extends TENShapeEvent {
	/**
	 * Content of the Event.
	 */
	// TENGfxMouseEvent, that triggered this TENShapeClickedEvent.
	private TENGfxMouseEvent mouseEvent;

	


	/**
	 * Constructor
	 * 
	 * @param source -
	 *            the source, the event originated from.
	 * @param mouseEvent -
	 *            the mouse event that triggered this event.
	 */
	public TENShapeClickedEvent(Object source, TENGfxMouseEvent mouseEvent) {
		super(source, CLICKED);
		this.mouseEvent = mouseEvent;
	}

	/**
	 * Consumption state lives on the wrapped low-level event, not on this object, so it is shared
	 * with anyone else holding that event.
	 */
	public boolean isConsumed() {
		return mouseEvent.event.isConsumed();
	}
	
	/**
	 * Marks the underlying event consumed, which other handlers of the same mouse event will also
	 * see.
	 */
	public void consume() {
		mouseEvent.event.consume();
	}	
	
	/**
	 * 
	 * @return click count of the mouse event.
	 */
	public int getClicks() {
		return mouseEvent.clicks();
	}

	/**
	 * 
	 * @return true if event was fired by left mousebutton else false.
	 */
	public boolean isLeftButton() {
		return mouseEvent.isLeft();
	}

	/**
	 * 
	 * @return true if event was fired by right mousebutton else false.
	 */
	public boolean isRightButton() {
		return mouseEvent.isRight();
	}

	/**
	 * 
	 * @return true if event was fired by middle mousebutton else false.
	 */
	public boolean isMiddleButton() {
		return mouseEvent.isMiddle();
	}

	public TENGfxMouseEvent getGfxMouseEvent() {
		return mouseEvent;
	}

	/**
	 * Returns one of the button constants, that describes the button that fired
	 * the ShapeEvent.
	 * 
	 * @return one of TENShapeEvent.LEFT_BUTTON ... etc.
	 */
	public int getButtonID() {
		// Left is tested first, so if several button flags were set, left wins, then right, then
		// middle.
		if( mouseEvent.isLeft() ) {
			return LEFT_BUTTON;
		} else if( mouseEvent.isRight() ) {
			return RIGHT_BUTTON;
		} else if( mouseEvent.isMiddle() ) {
			return MIDDLE_BUTTON;
		} else {
			// No known button flag set yields -1, outside the button constants.
			return -1;
		}
	}
	
	/**
	 * Prints the click count, so it needs a non-null mouse event.
	 */
	public String toString() {
		return new StringBuffer("TENShapeEvent")
				.append(", ")
				.append("CLICKED")
				.append(" ")
				.append("[")
				.append("source=").append(source)
				.append(", ")
				.append("clicks=").append(getClicks())
				.append("]")
		.toString();
	}

}
