/*
 * Reports that an element was created in a parent shape collection at a given index, under event
 * id 20107, for TENWorkflowListener.elementCreated.
 */
package com.fensanix.component.workflow.event;

import com.fensanix.generic.gui.shapes.TENShapeCollectionI;

public class ElementCreatedEvent extends ElementEvent {

	private TENShapeCollectionI parent;
	private int index;

	public ElementCreatedEvent(
		Object source,
		TENShapeCollectionI parent,
		int index) {
		super(source, 20107);
		this.parent = parent;
		this.index = index;
	}

	public TENShapeCollectionI getParent() {
		return parent;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * StringBuffer.append writes the text "null" for a null object, so a missing parent still
	 * yields a readable string.
	 */
	public String toString() {
		return new StringBuffer()
			.append("ElementEvent, ").append(getName()).append(" [")
			.append("source=").append(source).append(", ")
			.append("parent=").append(parent).append(", ")
			.append("index=").append(index)
			.append("]")
			.toString();
	}

}
