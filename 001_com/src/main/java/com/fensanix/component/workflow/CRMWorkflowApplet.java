/*
 * Declares one callback, prepareForClosing, for an applet about to close.
 */
package com.fensanix.component.workflow;

public interface CRMWorkflowApplet {
	
	void prepareForClosing();	
}
