package com.fensanix.generic.gui.shapes.graph.event;

/**
 * This Event informs about a moving selection in the shape editor
 *
 */
public class TENShapeSelectionMovedEvent extends TENGraphableEvent {

	/**
	 * @param source Quelle des Events (i.d.R. {@link com.fensanix.generic.gui.shapes.TENMultiShapeEditorI})
	 */
	public TENShapeSelectionMovedEvent(Object source) {
		// The event carries no payload, so listeners only learn that the selection moved, not by
		// how much.
		super(source, SELECTION_MOVED);
	}

    /**
     * The prefix reads "TENShapeEvent, MOVED" rather than the SELECTION_MOVED name that getName
     * returns.
     */
    public String toString() {
        return new StringBuffer("TENShapeEvent, MOVED [source=")
			.append(source).append("]").toString();

    }

}
