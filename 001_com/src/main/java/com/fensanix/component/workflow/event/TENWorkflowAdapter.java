/*
 * Implements every TENWorkflowListener method with an empty body, so a listener can extend this
 * class and override only the callbacks it needs; any callback it does not override ignores its
 * event. The processX callbacks receive ProcessEvent or a subclass, whose getProcess casts the
 * source to TENWorkflowProcess. The element callbacks whose types are shown here receive
 * ElementEvent or a subclass, whose getElement casts the source to TENWorkflowElement. The adapter
 * keeps no state and fires nothing itself. Because the bodies are empty, an override needs no call
 * to super.
 */
package com.fensanix.component.workflow.event;

/**
 * adapter-class for TENWorkflowListeners
 * 
 *
 */
public class TENWorkflowAdapter implements TENWorkflowListener {
	
	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.event.TENWorkflowListener#processLoaded(com.fensanix.component.workflow.event.ProcessEvent)
	 */
	public void processLoaded(ProcessEvent event) {}
	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.event.TENWorkflowListener#processSelected(com.fensanix.component.workflow.event.ProcessEvent)
	 */
	public void processSelected(ProcessEvent event) {}
	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.event.TENWorkflowListener#processSelectionChange(com.fensanix.component.workflow.event.ProcessEvent)
	 */
	public void processSelectionChange(ProcessEvent event) {}
	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.event.TENWorkflowListener#processChangedName(com.fensanix.component.workflow.event.ProcessChangedNameEvent)
	 */
	public void processChangedName(ProcessChangedNameEvent event) {}
	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.event.TENWorkflowListener#processChangedDescription(com.fensanix.component.workflow.event.ProcessChangedDescriptionEvent)
	 */
	public void processChangedDescription(ProcessChangedDescriptionEvent event) {}
	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.event.TENWorkflowListener#processChangedActionName(com.fensanix.component.workflow.event.ProcessChangedActionNameEvent)
	 */
	public void processChangedActionName(ProcessChangedActionNameEvent event) {}
	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.event.TENWorkflowListener#processChangedActionDescription(com.fensanix.component.workflow.event.ProcessChangedActionDescriptionEvent)
	 */
	public void processChangedActionDescription(ProcessChangedActionDescriptionEvent event) {}
	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.event.TENWorkflowListener#processChangedActionProfile(com.fensanix.component.workflow.event.ProcessChangedActionProfileEvent)
	 */
	public void processChangedActionProfile(ProcessChangedActionProfileEvent event) {}
	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.event.TENWorkflowListener#processElementsCut(com.fensanix.component.workflow.event.ProcessElementsCutEvent)
	 */
	public void processElementsCut(ProcessElementsCutEvent event) {}
	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.event.TENWorkflowListener#processElementsPasted(com.fensanix.component.workflow.event.ProcessElementsPastedEvent)
	 */
	public void processElementsPasted(ProcessElementsPastedEvent event) {}
	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.event.TENWorkflowListener#elementSelected(com.fensanix.component.workflow.event.ElementEvent)
	 */
	public void elementSelected(ElementEvent event) {}
	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.event.TENWorkflowListener#elementClicked(com.fensanix.component.workflow.event.ElementClickedEvent)
	 */
	public void elementClicked(ElementClickedEvent event) {}
	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.event.TENWorkflowListener#elementSwapped(com.fensanix.component.workflow.event.ElementSwappedEvent)
	 */
	public void elementSwapped(ElementSwappedEvent event) {}
	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.event.TENWorkflowListener#elementDropped(com.fensanix.component.workflow.event.ElementDroppedEvent)
	 */
	public void elementDropped(ElementDroppedEvent event) {}
	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.event.TENWorkflowListener#elementComponentDropped(com.fensanix.component.workflow.event.ElementComponentDroppedEvent)
	 */
	public void elementComponentDropped(ElementComponentDroppedEvent event) {}
	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.event.TENWorkflowListener#elementChangedAttributes(com.fensanix.component.workflow.event.ElementChangedAttributesEvent)
	 */
	public void elementChangedAttributes(ElementChangedAttributesEvent event) {}
	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.event.TENWorkflowListener#elementDeleted(com.fensanix.component.workflow.event.ElementDeletedEvent)
	 */
	public void elementDeleted(ElementDeletedEvent event) {}
	
	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.event.TENWorkflowListener#elementCreated(com.fensanix.component.workflow.event.ElementCreatedEvent)
	 */
	public void elementCreated(ElementCreatedEvent event) {}
	
	/**
	 * Receives a LoadEvent, which is a FlowEvent rather than a ProcessEvent, so the event offers
	 * getWorkflowName but no getProcess. The empty body drops the event unless a subclass
	 * overrides it. getWorkflowName returns whatever name the firer passed, including null,
	 * because the constructor overwrites the empty-string default.
	 */
	public void loadProcess(LoadEvent event) {}
	
	/**
	 * Takes the same LoadEvent type as loadProcess, so a subclass that handles both must rely on
	 * which method was called, or on the event id, to tell a template load from a process load.
	 */
	public void loadTemplate(LoadEvent event) {}
	
}
