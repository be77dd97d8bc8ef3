/*
 * Carries a workflow notification as a standard event object whose source is the object that
 * raised it and whose kind is a plain int id. The ids are grouped by range: the 20000s for process
 * events, the 20100s for element events and the 20200s for load events. getName and toString turn
 * the id back into a readable label.
 */
package com.fensanix.component.workflow;

import java.util.EventObject;

public class FlowEvent extends EventObject {

    // PROCESS EVENTS
    public final static int PROCESS_LOADED = 20000;
    public final static int PROCESS_SELECTED = 20001;
    public final static int PROCESS_SELECTION_CHANGE = 20002;
    public final static int PROCESS_CHANGED_NAME = 20003;
    public final static int PROCESS_CHANGED_DESCRIPTION = 20004;
    public final static int PROCESS_CHANGED_ACTION_NAME = 20005;
    public final static int PROCESS_CHANGED_ACTION_DESCRIPTION = 20006;
    public final static int PROCESS_CHANGED_ACTION_PROFILE = 20007;
    public final static int PROCESS_ELEMENTS_CUT = 20008;
    public final static int PROCESS_ELEMENTS_PASTED = 20009;
    
    // ELEMENT EVENTS
    public final static int ELEMENT_SELECTED = 20100;
    public final static int ELEMENT_CLICKED = 20101;
    public final static int ELEMENT_SWAPPED = 20102;
    public final static int ELEMENT_DROPPED = 20103;
    public final static int ELEMENT_COMPONENT_DROPPED = 20104;
    public final static int ELEMENT_CHANGED_ATTRIBUTES = 20105;
    public final static int ELEMENT_DELETED = 20106;
    public final static int ELEMENT_CREATED = 20107;
    
    // LOAD EVENTS 
    public final static int LOAD_PROCESS = 20200;
    public final static int LOAD_TEMPLATE = 20201;
    
    /**
     * Starts at -1, but the constructor always overwrites it, so getID returns whatever id the
     * creator passed, even one that is not among the constants.
     */
    protected int eventID = -1;

    /**
     * public constructor to create a new Event for the Mediator
     * 
     * @param objSourceIN 
     *            Object which caused the event.
     * @param newEventIDIN 
     *            ID of the event.
     */
    public FlowEvent(final Object objSourceIN, final int newEventIDIN) {
	super(objSourceIN);
	this.eventID = newEventIDIN;
    }

    /**
     * returns the EventID
     * 
     * @return eventID.
     */
    public int getID() {
	return this.eventID;
    }
    
    /**
     * Maps the id back to its constant name through a switch on literal values. Ids with no case
     * fall through to "UNKNOWN", and these include cut, pasted, component dropped and created.
     */
    public String getName() {
    	switch (eventID) {
    		case 20000 : return "PROCESS_LOADED";
    		case 20001 : return "PROCESS_SELECTED";
    		case 20002 : return "PROCESS_SELECTION_CHANGE";
    		case 20003 : return "PROCESS_CHANGED_NAME";
    		case 20004 : return "PROCESS_CHANGED_DESCRIPTION";
    		case 20005 : return "PROCESS_CHANGED_ACTION_NAME";
    		case 20006 : return "PROCESS_CHANGED_ACTION_DESCRIPTION";
    		case 20007 : return "PROCESS_CHANGED_ACTION_PROFILE";
    		case 20100 : return "ELEMENT_SELECTED";
    		case 20101 : return "ELEMENT_CLICKED";
    		case 20102 : return "ELEMENT_SWAPPED";
    		case 20103 : return "ELEMENT_DROPPED";
    		case 20105 : return "ELEMENT_CHANGED_ATTRIBUTES";
    		case 20106 : return "ELEMENT_DELETED";
    		case 20200 : return "LOAD_PROCESS";
    		case 20201 : return "LOAD_TEMPLATE";
    	}
    	return "UNKNOWN";
    }
    
    @Override
	public String toString() {
		// For example, id 20100 gives "FlowEvent, ELEMENT_SELECTED []", and 20107 gives
		// "FlowEvent, UNKNOWN []".
		return 	new StringBuffer("FlowEvent, ")
			.append(getName())
			.append(" []")
			.toString();
	}
}
