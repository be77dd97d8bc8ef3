package com.fensanix.component.workflow.event;

import com.fensanix.component.workflow.TENWorkflowElement;

/**
 * Fired by a view when a component has been dropped onto it; the source is the view, the element
 * is the shape built for the component and x/y the drop position.
 */
public class ElementComponentDroppedEvent extends ElementEvent {

	private TENWorkflowElement element;
	private int x;
	private int y;

	public ElementComponentDroppedEvent(Object source, TENWorkflowElement element, int x, int y) {
		// Event id 20104.
		super(source, 20104);
		this.element = element;
		this.x = x;
		this.y = y;
	}

	/**
	 * The shape of the dropped component; the source is the view, so the inherited cast would not
	 * do.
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
