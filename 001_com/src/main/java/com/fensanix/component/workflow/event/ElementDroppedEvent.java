package com.fensanix.component.workflow.event;

import com.fensanix.component.workflow.TENWorkflowElement;

/**
 * Fired by a view when a palette element has been dropped onto it; the source is the view, the
 * element is the new shape and x/y the drop position.
 */
public class ElementDroppedEvent extends ElementEvent {

	private TENWorkflowElement element;
	private int x;
	private int y;

	public ElementDroppedEvent(Object source, TENWorkflowElement element, int x, int y) {
		// Event id 20103.
		this(source, 20103, element, x, y);
	}

	/**
	 * For subclasses that keep the element and position but fire with an id of their own, as
	 * ElementComponentDroppedEvent does with 20104.
	 */
	protected ElementDroppedEvent(Object source, int id, TENWorkflowElement element, int x, int y) {
		super(source, id);
		this.element = element;
		this.x = x;
		this.y = y;
	}

	/**
	 * The dropped element; the source is the view, so the inherited cast would not do.
	 */
	public TENWorkflowElement getElement() {
		return element;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public String toString() {
		// The text starts with "ElementEvent" like the other element events; getName and source
		// are inherited from ElementEvent.
		return new StringBuffer()
			.append("ElementEvent, ").append(getName()).append(" [")
			.append("source=").append(source).append(", ")
			.append("element=").append(element).append(", ")
			.append("x=").append(x).append(", ")
			.append("y=").append(y)
			.append("]")
			.toString();
	}

}
