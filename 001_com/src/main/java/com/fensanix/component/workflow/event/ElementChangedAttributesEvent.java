/*
 * Carries an element's attribute list from before and after a change, under event id 20105, as the
 * type TENWorkflowListener.elementChangedAttributes receives. The getElement method on the
 * ElementEvent base casts the source, so the source should be a TENWorkflowElement.
 */
package com.fensanix.component.workflow.event;

import com.fensanix.generic.gui.TENListAttributes;

/**
 * fired when an element changed its attributes
 * 
 *
 */
public class ElementChangedAttributesEvent extends ElementEvent {

	private TENListAttributes attOld, attNew;

	public ElementChangedAttributesEvent(
		Object source,
		TENListAttributes attOld,
		TENListAttributes attNew) {
		// 20105 sets this event apart from the other element events here, which use 20101, 20102,
		// 20106 and 20107.
		super(source, 20105);
		this.attOld = attOld;
		this.attNew = attNew;
	}

	public TENListAttributes getAttributesOld() {
		return attOld;
	}

	public TENListAttributes getAttributesNew() {
		return attNew;
	}

	public String toString() {
		return new StringBuffer()
			.append("ElementEvent, ").append(getName()).append(" [")
			.append("source=").append(source).append(", ")
			.append("attOld=").append(attOld).append(", ")
			.append("attNew=").append(attNew)
			.append("]")
			.toString();
	}

}
