/*
 * Reports an action's rename with the old and new names, under event id 20005 for
 * TENWorkflowListener.processChangedActionName.
 */
package com.fensanix.component.workflow.event;

/**
 * fired when name of action in workflow-system changed
 * 
 *
 */
public class ProcessChangedActionNameEvent extends ProcessEvent {

	private String nameOld, nameNew;

	public ProcessChangedActionNameEvent(
		Object source,
		String nameOld,
		String nameNew) {
		// 20005 sits next to 20006 and 20007, the ids of the action description and action profile
		// events in this package.
		super(source, 20005);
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
