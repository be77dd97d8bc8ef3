/*
 * Holds a workflow's name, id and description for display and for cloning.
 */
package com.fensanix.component.workflow;

import com.fensanix.generic.gui.TENPublicableCloneable;

/**
 * Wraps name, id and description of a workflow; toString returns the display name.
 */

public class FlowWorkflowIdWrapper implements TENPublicableCloneable {
	private String name = null;
	private String id = null;
	private String description = null;

	public FlowWorkflowIdWrapper(String name, String id, String descr) {
		setName(name); setId(id); 
		setDescription(descr);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setDescription(String descr) {
		this.description = descr;
	}

	public String getName() {
		return name;
	}

	public String getID() {
		return id;
	}
	
	public String getDescription() {
		return this.description;
	}

	/**
	 * Drops a leading "ROOT/", so "ROOT/Orders" shows as "Orders", and returns a single space for
	 * an empty name; the name must not be null.
	 */
	public String toString() {
		String retVal = getName();
		if (retVal.startsWith("ROOT/")) {
			retVal = retVal.substring(5);
		}
		if (retVal.length()==0)
			retVal=" ";
		return retVal;
	}

	/**
	 * The copy is a new wrapper sharing the same three strings.
	 */
	public Object clone() {
		Object retVal = null;
		retVal = new FlowWorkflowIdWrapper(name,id,description);
		return retVal;
	}
}
