/*
 * Reports a click on a workflow element, with the click count as given by the firer, under event
 * id 20101 for TENWorkflowListener.elementClicked.
 */
package com.fensanix.component.workflow.event;

public class ElementClickedEvent extends ElementEvent {

	private int clicks;

	public ElementClickedEvent(Object source, int clicks) {
		super(source, 20101);
		this.clicks = clicks;
	}

	public int getClicks() {
		return clicks;
	}

	public String toString() {
		return new StringBuffer()
			.append("ElementEvent, ").append(getName()).append(" [")
			.append("source=").append(source).append(", ")
			.append("clicks=").append(clicks)
			.append("]")
			.toString();
	}

}
