package com.fensanix.generic.gui.shapes.event;

import com.fensanix.generic.graphics.TENGfxMouseEvent;

/**
 * Release counterpart of the pressed event; all queries go through the wrapped mouse event, which
 * must not be null.
 */
public class TENShapeReleasedEvent extends TENShapeEvent {

	private TENGfxMouseEvent mouseEvent;



	/**
	 * Constructor
	 * 
	 * @param source -
	 *            the source, the event originated from.
	 * @param mouseEvent -
	 *            the mouse event that triggered this event.
	 */
	public TENShapeReleasedEvent(Object source, TENGfxMouseEvent mouseEvent) {
		super(source, RELEASED);
		this.mouseEvent = mouseEvent;
	}

	/**
	 * Consumption state is kept on the underlying mouse event.
	 */
	public boolean isConsumed() {
		return mouseEvent.event.isConsumed();
	}
	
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
		// Same order as the other mouse events: left, right, middle, else -1.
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
	

	public String toString() {
		return new StringBuffer("TENShapeEvent")
				.append(", ")
				.append("RELEASED")
				.append(" ")
				.append("[")
				.append("source=").append(source)
				.append("]")
		.toString();
	}	
}
