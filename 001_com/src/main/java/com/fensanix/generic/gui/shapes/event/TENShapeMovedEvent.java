package com.fensanix.generic.gui.shapes.event;

/**
 * Movement is a relative offset in x and y, not an absolute position.
 */
public class TENShapeMovedEvent extends TENShapeEvent {

	private int dx;
	private int dy;

	/**
	 * Constructor
	 * 
	 * @param source -
	 *            the source, the event originated from
	 * @param dx -
	 *            x movement
	 * @param dy -
	 *            y movement
	 */
	public TENShapeMovedEvent(Object source, int dx, int dy) {
		super(source, MOVED);
		this.dx = dx;
		this.dy = dy;
	}

	/**
	 * 
	 * @return x movement
	 */
	public int getDeltaX() {
		return dx;
	}
	
	public int getDeltaY() {
		return dy;
	}
	/**
	 * Example output for dx 5, dy -3 ends in "dx=5, dy=-3]".
	 */
	public String toString() {
		return new StringBuffer("TENShapeEvent")
				.append(", ")
				.append("MOVED")
				.append(" ")
				.append("[")
				.append("source=").append(source)
				.append(", ")
				.append("dx=").append(dx)
				.append(", ")
				.append("dy=").append(dy)
				.append("]")
		.toString();
	}

}
