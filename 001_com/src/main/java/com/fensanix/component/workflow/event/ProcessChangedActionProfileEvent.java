/*
 * Reports that an action's profile changed, holding the old and new profile strings, under event
 * id 20007 for TENWorkflowListener.processChangedActionProfile.
 */
package com.fensanix.component.workflow.event;

/**
 * fired when profile of action in a workflow system changed
 * 
 *
 */
public class ProcessChangedActionProfileEvent extends ProcessEvent {

	/**
	 * Both strings are stored exactly as passed, so old and new may be equal or null, and nothing
	 * here compares them.
	 */
	private String profileOld, profileNew;

	public ProcessChangedActionProfileEvent(
		Object source,
		String profileOld,
		String profileNew) {
		super(source, 20007);
		this.profileOld = profileOld;
		this.profileNew = profileNew;
	}

	public String getProfileOld() {
		return profileOld;
	}

	public String getProfileNew() {
		return profileNew;
	}
	
	public String toString() {
		return new StringBuffer()
			.append("ProcessEvent, ").append(getName()).append(" [")
			.append("source=").append(source).append(", ")
			.append("profileOld=").append(profileOld).append(", ")
			.append("profileNew=").append(profileNew)
			.append("]")
			.toString();
	}

}
