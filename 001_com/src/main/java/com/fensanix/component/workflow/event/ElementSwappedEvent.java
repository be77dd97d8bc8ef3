package com.fensanix.component.workflow.event;

import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeCollectionI;

/**
 * Unlike the other element events, this one needs a TENAbstractShape as its source at compile
 * time.
 */
public class ElementSwappedEvent extends ElementEvent {

	/**
	 * These fields have package access and are not private, so other classes in this package can
	 * change them after construction.
	 */
	TENShapeCollectionI swapSource, swapTarget;
	int swapSourceIndex, swapTargetIndex;

	/**
	 * @param source
	 * @param swapSource a workflow-element
	 * @param swapTarget a workflow-element
	 * @param swapSourceIndex index position of source in its parent-collection
	 * @param swapTargetIndex index position of target in its parent-collection
	 */
	public ElementSwappedEvent(
			TENAbstractShape source, 
			TENShapeCollectionI swapSource, 
			TENShapeCollectionI swapTarget,
			int swapSourceIndex,
			int swapTargetIndex) {
		// Event id 20102. Each index refers to a position in its own collection, so the source and
		// target indexes are not comparable unless both collections are the same.
		super(source, 20102);
		
		this.swapSource = swapSource;
		this.swapTarget = swapTarget;
		this.swapSourceIndex = swapSourceIndex;
		this.swapTargetIndex = swapTargetIndex;
	}

	/**
	 * returns source-shape of swap-process
	 * 
	 * @return source-shape of swap-process
	 */
	public TENShapeCollectionI getSwapSource() {
		return swapSource;
	}

	/**
	 * returns target-shape of swap-process
	 * 
	 * @return target-shape of swap-process
	 */
	public TENShapeCollectionI getSwapTarget() {
		return swapTarget;
	}

	/**
	 * @return Returns the swapSourceIndex.
	 */
	public int getSwapSourceIndex() {
		return swapSourceIndex;
	}

	/**
	 * Index of the target within swapTarget, stored as passed.
	 */
	public int getSwapTargetIndex() {
		return swapTargetIndex;
	}

	public String toString() {
		return new StringBuffer()
			.append("ElementEvent, ").append(getName()).append(" [")
			.append("source=").append(source).append(", ")
			.append("swapSource=").append(swapSource).append(", ")
			.append("swapTarget=").append(swapTarget).append(", ")
			.append("swapSourceIndex=").append(swapSourceIndex).append(", ")
			.append("swapTargetIndex=").append(swapTargetIndex)
			.append("]")
			.toString();
	}

}
