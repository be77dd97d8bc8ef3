/*
 * Reports that the workflow's name changed, holding the old and new names, under event id 20003
 * for TENWorkflowListener.processChangedName.
 */
package com.fensanix.component.workflow.event;

/**
 * fired when name of a workflow-system changed
 * 
 *
 */
public class ProcessChangedNameEvent extends ProcessEvent {

	private String nameOld, nameNew;

	public ProcessChangedNameEvent(
		Object source,
		String nameOld,
		String nameNew) {
		// 20003 marks a rename of the workflow itself, while ProcessChangedActionNameEvent uses
		// 20005 for a rename of an action.
		super(source, 20003);
		this.nameOld = nameOld;
		this.nameNew = nameNew;
	}

	public String getNameOld() {
		return nameOld;
	}

	public String getNameNew() {
		return nameNew;
	}

	public String toString() {
		return new StringBuffer()
			.append("ProcessEvent, ").append(getName()).append(" [")
			.append("source=").append(source).append(", ")
			.append("nameOld=").append(nameOld).append(", ")
			.append("nameNew=").append(nameNew)
			.append("]")
			.toString();
	}

}
