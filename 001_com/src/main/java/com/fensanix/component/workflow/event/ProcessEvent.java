package com.fensanix.component.workflow.event;

import com.fensanix.component.workflow.FlowEvent;
import com.fensanix.component.workflow.TENWorkflowProcess;

/**
 * event related to workflow-system
 * base-class for several other different workflow-events
 * 
 *
 */
public class ProcessEvent extends FlowEvent {

	public ProcessEvent(Object source, int eventID) {
		super(source, eventID);
	}

	/**
	 * @return Returns the source as WorkflowProcess-object
	 */
	public TENWorkflowProcess getProcess() {
		// This throws ClassCastException when the source is not a TENWorkflowProcess.
		return (TENWorkflowProcess) super.getSource();
	}

	public String toString() {
		// Subclasses override this with their own fields but keep the "ProcessEvent" prefix.
		return new StringBuffer()
			.append("ProcessEvent, ").append(getName()).append(" [")
			.append("source=").append(source)
			.append("]")
			.toString();
	}

}
