/*
 * Reports that the workflow's own description changed, carrying the old and new text, under event
 * id 20004 for TENWorkflowListener.processChangedDescription. Its getters mirror
 * ProcessChangedActionDescriptionEvent, which uses 20006 for an action's description.
 */
package com.fensanix.component.workflow.event;

/**
 * fired when description of workflow changed
 * 
 *
 */
public class ProcessChangedDescriptionEvent extends ProcessEvent {

	private String descriptionOld, descriptionNew;

	public ProcessChangedDescriptionEvent(
		Object source,
		String descriptionOld,
		String descriptionNew) {
		// getProcess reads the source back as a TENWorkflowProcess.
		super(source, 20004);
		this.descriptionOld = descriptionOld;
		this.descriptionNew = descriptionNew;
	}

	public String getDescriptionOld() {
		return descriptionOld;
	}

	public String getDescriptionNew() {
		return descriptionNew;
	}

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
