package com.fensanix.component.workflow.event;

import com.fensanix.component.workflow.TENWorkflowElement;

/**
 * Fired by a view when a component has been dropped onto it; the source is the view, the element
 * is the shape built for the component and x/y the drop position.
 */
public class ElementComponentDroppedEvent extends ElementDroppedEvent {

	/**
	 * The id goes through the protected constructor, so listeners can tell a component drop from a
	 * palette drop by id alone.
	 */
	public ElementComponentDroppedEvent(Object source, TENWorkflowElement element, int x, int y) {
		// Event id 20104.
		super(source, 20104, element, x, y);
	}

}
