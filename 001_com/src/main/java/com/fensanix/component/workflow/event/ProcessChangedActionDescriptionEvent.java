/*
 * Reports that the description of an action in a workflow changed, carrying the old and new text,
 * under event id 20006 for TENWorkflowListener.processChangedActionDescription.
 * ProcessEvent.getProcess casts the source to TENWorkflowProcess.
 */
package com.fensanix.component.workflow.event;

/**
 * fired when description of an action in a workflow-system changed
 * 
 *
 */
public class ProcessChangedActionDescriptionEvent extends ProcessEvent {

	private String descriptionOld, descriptionNew;

	public ProcessChangedActionDescriptionEvent(
		Object source,
		String descriptionOld,
		String descriptionNew) {
		super(source, 20006);
		this.descriptionOld = descriptionOld;
		this.descriptionNew = descriptionNew;
	}

	public String getDescriptionOld() {
		return descriptionOld;
	}

	public String getDescriptionNew() {
		return descriptionNew;
	}

	/**
	 * Either string may be null, since the constructor does not check them, and
	 * StringBuffer.append then writes the text "null" rather than failing.
	 */
	public String toString() {
		return new StringBuffer()
			.append("ProcessEvent, ").append(getName()).append(" [")
			.append("source=").append(source).append(", ")
			.append("descriptionOld=").append(descriptionOld).append(", ")
			.append("descriptionNew=").append(descriptionNew)
			.append("]")
			.toString();
	}

}
