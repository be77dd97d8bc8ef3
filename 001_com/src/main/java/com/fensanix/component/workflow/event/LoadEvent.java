package com.fensanix.component.workflow.event;

import com.fensanix.component.workflow.FlowEvent;

public class LoadEvent extends FlowEvent {

	/**
	 * The empty default is overwritten by the constructor, so a null name passed in stays null.
	 */
	private String workflowname = "";
	
	/**
	 * @param source the object the event originated from
	 * @param workflowname name of the loaded workflow
	 * @param eventID id of the event
	 */
	public LoadEvent(Object source, String workflowname,int eventID) {
		// A LoadEvent has no fixed id of its own; the caller supplies it, so loadProcess and
		// loadTemplate can share this class.
		super(source,eventID);
		this.workflowname = workflowname;
	}
	
	public String getWorkflowName(){
		return workflowname;
	}

	public String toString(){
		return new StringBuffer()
			.append("LoadEvent, ").append(getName()).append(" [")
			.append("source=").append(source).append(", ")
			.append("workflowname=").append(workflowname)
			.append("]")
			.toString();
	}

}
