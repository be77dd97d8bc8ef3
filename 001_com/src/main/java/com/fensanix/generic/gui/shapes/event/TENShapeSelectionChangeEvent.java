package com.fensanix.generic.gui.shapes.event;

/**
 * Carries the index of the new selection as supplied; it is not range checked.
 */
public class TENShapeSelectionChangeEvent extends TENShapeEvent {

	private int indexSelection;

	/**
	 * Constructor
	 * 
	 * @param source -
	 *            the source, the event originated from
	 * @param indexSelection -
	 *            the index of the new selection
	 */
	public TENShapeSelectionChangeEvent(Object source, int indexSelection) {
		super(source, SELECTION_CHANGE);
		this.indexSelection = indexSelection;
	}

	public int getSelectionIndex() {
		return this.indexSelection;
	}

	public String toString() {
		return new StringBuffer("TENShapeEvent")
				.append(", ")
				.append("SELECTION_CHANGE")
				.append(" ")
				.append("[")
				.append("source=").append(source)
				.append(", ")
				.append("indexSelection=").append(indexSelection) 
				.append("]")
		.toString();
	}
}
