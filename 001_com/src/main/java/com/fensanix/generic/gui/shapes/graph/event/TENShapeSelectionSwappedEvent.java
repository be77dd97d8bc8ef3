package com.fensanix.generic.gui.shapes.graph.event;

import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeCollectionI;

/**
 * This event informs about a recent swapping of a shape between ShapeCollections.
 * 
 *
 */
public class TENShapeSelectionSwappedEvent extends TENGraphableEvent {

	/**
	 * These fields have package access, so classes in this package can change them after
	 * construction without going through the getters.
	 */
	TENAbstractShape shape;
	TENShapeCollectionI swapSource;
	TENShapeCollectionI swapTarget;
	int swapSourceIndex;
	int swapTargetIndex;

	
	/**
	 * Saves information on TENShapeSelectionSwappedEvent for swapping shap.
	 * @param source source of the event (i.e. {@link com.fensanix.generic.gui.shapes.TENMultiShapeEditorI}
	 * @param shape shape that is swapped (one single shape)
	 * @param swapSource Collection from which the shape has been removed
	 * @param swapTarget Collection into which the shape is added
	 * @param swapSourceIndex Index of the shape in the swapSource ShapeCollection
	 * @param swapTargetIndex Index of the shape in the swapTarget ShapeCollection
	 */
	public TENShapeSelectionSwappedEvent(
			Object source, 
			TENAbstractShape shape,
			TENShapeCollectionI swapSource,
			TENShapeCollectionI swapTarget,
			int swapSourceIndex,
			int swapTargetIndex) {		
		// All values are stored as given; the indexes are not checked against either collection,
		// and null collections are accepted.
		super(source, SELECTION_SWAPPED);
		this.shape = shape;
		this.swapSource = swapSource;
		this.swapTarget = swapTarget;
		this.swapSourceIndex = swapSourceIndex;
		this.swapTargetIndex = swapTargetIndex;
	}

	public TENAbstractShape getShape() {
		return shape;
	}
	
	public TENShapeCollectionI getSwapSource() {
		return swapSource;
	}
	
	public TENShapeCollectionI getSwapTarget() {
		return swapTarget;
	}
	
	public int getSwapSourceIndex() {
		return swapSourceIndex;
	}
	
	public int getSwapTargetIndex() {
		return swapTargetIndex;
	}
	
    /**
     * Every field is printed, so the shape and collections are turned into text with their own
     * toString.
     */
    public String toString() {
        return new StringBuffer("TENGraphableEvent, SELECTION_SWAPPED [source=")
			.append(source).append(", ")
			.append("shape=").append(shape).append(", ")
			.append("swapSource=").append(swapSource).append(", ")
			.append("swapTarget=").append(swapTarget).append(", ")
			.append("swapSourceIndex=").append(swapSourceIndex).append(", ")
			.append("swapTargetIndex=").append(swapTargetIndex).append("]").toString();
    }

}
