package com.fensanix.generic.gui.shapes.event;

import com.fensanix.generic.graphics.TENGfxMouseEvent;

/**
 * Class describes an event fired if a shape is pressed.
 * 
 */
public class TENShapePressedEvent extends TENShapeEvent {
	/**
	 * Content of the Event.
	 */
	// TENGfxMouseEvent, that triggered this TENShapePressedEvent.
	private TENGfxMouseEvent mouseEvent;

	/**
	 * Constructor
	 * 
	 * @param source -
	 *            the source, the event originated from.
	 * @param mouseEvent -
	 *            the mouse event that triggered this event.
	 */
	public TENShapePressedEvent(Object source, TENGfxMouseEvent mouseEvent) {
		super(source, PRESSED);
		this.mouseEvent = mouseEvent;
	}

	/**
	 * Reads consumption from the wrapped low-level event.
	 */
	public boolean isConsumed() {
		return mouseEvent.event.isConsumed();
	}
	
	/**
	 * Consuming here consumes the shared underlying mouse event.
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
		// Left takes priority over right, right over middle; no button gives -1.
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

	/**
	 * Unlike the clicked event, this omits the click count.
	 */
	public String toString() {
		return new StringBuffer("TENShapeEvent")
				.append(", ")
				.append("PRESSED")
				.append(" ")
				.append("[")
				.append("source=").append(source)
				.append("]")
		.toString();
	}

}
