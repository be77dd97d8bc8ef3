package com.fensanix.component.workflow.event;

import java.util.EventListener;

/**
 * interface for listeners to WorkflowComponent-events
 * 
 *
 */
public interface TENWorkflowListener extends EventListener {

	/**
	 * fired when workflow loaded content to converter passed to
	 * WorkflowComponent
	 * 
	 * @param event
	 */
	public void processLoaded(ProcessEvent event);
	/**
	 * fired when workflow got focus and accepts inputs
	 * 
	 * @param event
	 */
	public void processSelected(ProcessEvent event);
	/**
	 * fired when selection of workflow changed
	 * 
	 * @param event
	 */
	public void processSelectionChange(ProcessEvent event);
	/**
	 * fired when name of workflow changed
	 * 
	 * @param event
	 */
	public void processChangedName(ProcessChangedNameEvent event);
	/**
	 * fired when description of workflow changed
	 * 
	 * @param event
	 */
	public void processChangedDescription(ProcessChangedDescriptionEvent event);
	/**
	 * fired when name of an action changed
	 * 
	 * @param event
	 */
	public void processChangedActionName(ProcessChangedActionNameEvent event);
	/**
	 * fired when description of an action changed
	 * 
	 * @param event
	 */
	public void processChangedActionDescription(ProcessChangedActionDescriptionEvent event);
	/**
	 * fired when profile of an action changed
	 * 
	 * @param event
	 */
	public void processChangedActionProfile(ProcessChangedActionProfileEvent event);
	/**
	 * fired when elements of workflow are cut
	 * means workflow-elements are ready for pasting
	 * 
	 * @param event
	 */
	public void processElementsCut(ProcessElementsCutEvent event);
	/**
	 * fired when workflow-elements got pasted
	 * 
	 * @param event
	 */
	public void processElementsPasted(ProcessElementsPastedEvent event);
	/**
	 * fired when a element of a workflow got selected
	 * 
	 * @param event
	 */
	public void elementSelected(ElementEvent event);
	/**
	 * fired when a element of a workflow got clicked once at least
	 * 
	 * @param event
	 */
	public void elementClicked(ElementClickedEvent event);
	/**
	 * fired when two elements of one workflow got swapped
	 * 
	 * @param event
	 */
	public void elementSwapped(ElementSwappedEvent event);
	/**
	 * fired when an element got dropped on another element
	 * 
	 * @param event
	 */
	public void elementDropped(ElementDroppedEvent event);
	/**
	 * fired when an component got dropped on an element
	 * 
	 * @param event
	 */
	public void elementComponentDropped(ElementComponentDroppedEvent event);
	/**
	 * fired when an element of a workflow changed its attributes
	 * 
	 * @param event
	 */
	public void elementChangedAttributes(ElementChangedAttributesEvent event);
	/**
	 * fired when an element got deleted
	 * 
	 * @param event
	 */
	public void elementDeleted(ElementDeletedEvent event);

	/**
	 * Fired with the parent collection and the index of the new element.
	 */
	public void elementCreated(ElementCreatedEvent event);
	
	/**
	 * Fired with the name of the loaded workflow inside a LoadEvent.
	 */
	public void loadProcess(LoadEvent event);
	
	/**
	 * Same event type as loadProcess; implementers must handle both separately.
	 */
	public void loadTemplate(LoadEvent event);
	
	
}
