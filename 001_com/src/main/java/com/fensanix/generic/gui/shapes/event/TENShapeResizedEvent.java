/*
 * Event for a resized shape. It carries the change in x and y and a resize index, which defaults
 * to 0. toString prints all three, for example resize index 2 with cx 5 and cy -3 gives "resize
 * at2 : cx=5, cy=-3".
 */
package com.fensanix.generic.gui.shapes.event;

public class TENShapeResizedEvent extends TENShapeEvent {

	private int cx = 0;

	private int cy = 0;
	
	private int resizeIndex=0;

	/**
	 * Constructor
	 * 
	 * @param source -
	 *            the source, the event originated from.
	 * @param cx -
	 *            x change
	 * @param cy -
	 *            y change
	 */
	public TENShapeResizedEvent(Object source, int cx, int cy) {
		// Delegates to the four-argument constructor, so callers without an index get resizeIndex
		// 0.
		this(source, cx, cy, 0);
	}

	public TENShapeResizedEvent(Object source, int cx, int cy, int resizeIndex) {
		super(source, RESIZED);
		this.cx = cx;
		this.cy = cy;
		this.resizeIndex=resizeIndex;
	}

	public int getChangeX() {
		return cx;
	}

	public int getChangeY() {
		return cy;
	}
	
	public int getresizeIndex() {
		return resizeIndex;
	}	
	public String toString() {
		return new StringBuffer("TENShapeEvent")
				.append(", ")
				.append("RESIZED")
				.append(" ")
				.append("[")
				.append("source=").append(source)
				.append(", ")
				.append("resize at").append(resizeIndex)
				.append(" : ")				
				.append("cx=").append(cx)
				.append(", ")
				.append("cy=").append(cy)
				.append("]")
		.toString();
	}	
}
