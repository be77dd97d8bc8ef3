package com.fensanix.component.workflow.event;

import com.fensanix.component.workflow.FlowEvent;
import com.fensanix.component.workflow.TENWorkflowElement;

/**
 * base-class for events related to workflow-elements
 * 
 *
 */
public class ElementEvent extends FlowEvent {

	/**
	 * creates a new ElementEvent with given workflow-element as source
	 * 
	 * @param source workflow-element which fired the event
	 * @param eventID id of fired event
	 */
	public ElementEvent(Object source, int eventID) {
		// The source stays an Object here, so the cast in getElement is the only place its type is
		// enforced.
		super(source, eventID);
	}

	/**
	 * returns the workflow-element that fired this event
	 * 
	 * @return workflow-element which fired this event
	 */
	public TENWorkflowElement getElement() {
		// This throws ClassCastException when the event was built with a source that is not a
		// TENWorkflowElement.
		return (TENWorkflowElement) super.getSource();
	}

	public String toString() {
		return new StringBuffer()
			.append("ElementEvent, ").append(getName()).append(" [")
			.append("source=").append(source)
			.append("]")
			.toString();
	}

}
