/*
 * Reports that an element was removed from a parent shape collection, with the index passed by the
 * firer, under event id 20106 for TENWorkflowListener.elementDeleted.
 */
package com.fensanix.component.workflow.event;

import com.fensanix.generic.gui.shapes.TENShapeCollectionI;

/**
 * fired when element deleted
 * 
 *
 */
public class ElementDeletedEvent extends ElementEvent {

	private TENShapeCollectionI parent;
	private int index;

	public ElementDeletedEvent(
		Object source,
		TENShapeCollectionI parent,
		int index) {
		// Holds the same parent-and-index fields as ElementCreatedEvent, but id 20106 instead of
		// 20107 marks it as a deletion.
		super(source, 20106);
		this.parent = parent;
		this.index = index;
	}

	public TENShapeCollectionI getParent() {
		return parent;
	}

	public int getIndex() {
		return index;
	}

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
