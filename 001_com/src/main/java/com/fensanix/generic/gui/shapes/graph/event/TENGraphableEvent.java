package com.fensanix.generic.gui.shapes.graph.event;

import com.fensanix.generic.gui.shapes.event.TENShapeEvent;

/**
 * Hier sollten nur Events von TENAbstractShapes gestoert werden, die auch von
 * TENGraphables feuren koennen. 
 */
public class TENGraphableEvent extends TENShapeEvent {

	/**
	 * ExtendedAbstractShape has to be connected to a new Line
	 */
	public static final int CONNECTED = 1000;
	/**
	 * This Event could be fired from a TENGraphableI.
	 * 
	 * ExtendedAbstractShape has to be unconnected from a Line.
	 * Line itself is not modified
	 */
	public static final int UNCONNECTED = 1001;
	/**
	 * This Event could be fired from a TENGraphableI.
	 * 
	 * ExtendedAbstractShape has to be reconnected from another Line.
	 * Line itself is not modified
	 */
	public static final int RECONNECTED = 1002;
	/**
	 * In {@link com.fensanix.generic.gui.shapes.TENMultiShapeEditorI}
	 * the Selection of a shape is moved by one ore more pixels.
	 * <PRE>Warning!!! Think of DnD when working with moved shapes:
	 * shapes could be moved by DnD, not only by user via mouse-events</PRE>
	 */
	public static final int SELECTION_MOVED = 1100;
	/**
	 * In {@link com.fensanix.generic.gui.shapes.TENMultiShapeEditorI}
	 * the Selection is swapped between two existing ShapeSets (<tt>TENShapeCollectionI</tt>).
	 */
	public static final int SELECTION_SWAPPED = 1101;

	/**
	 * Creates a TENGraphableEvent
	 * @param src Object that initiates the Event
	 * @param id  EventId
	 */
    protected TENGraphableEvent(Object src, int id) {
        // The id is passed through unchanged, so subclasses choose which of the constants above
        // they report.
        super(src, id);
    }

    /**
     * @see com.fensanix.generic.gui.shapes.event.TENShapeEvent#getName
     */
    public static String getName(int id) {
		// Ids not matched here fall back to the parent names, so the graph ids from 1000 up must
		// not collide with the ids TENShapeEvent already names.
		switch(id) {
			case CONNECTED:
				return "CONNECTED";
			case RECONNECTED:
				return "RECONNECTED";
			case UNCONNECTED:
				return "UNCONNECTED";
			// Id 50 has no constant in this class but is still named here, so it must stay
			// distinct from every other case label.
			case 50:
				return "ZOOMED";	
			case SELECTION_MOVED:
				return "SELECTION_MOVED";
			case SELECTION_SWAPPED:
				return "SELECTION_SWAPPED";
			default:
				return TENShapeEvent.getName(id);
			}
			
	}
}
