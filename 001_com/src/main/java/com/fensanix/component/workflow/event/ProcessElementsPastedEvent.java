/*
 * Describes a paste into a workflow: the parent collection that receives the elements, the shape
 * selected at paste time, the pasted elements as objects and as BPML text, and a pastedBehind
 * flag. It is sent under event id 20009 to TENWorkflowListener.processElementsPasted.
 * ProcessElementsCutEvent, id 20008, carries only its source.
 */
package com.fensanix.component.workflow.event;

import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeCollectionI;
import com.fensanix.generic.struct.TENVectorObject;

/**
 * elements of workflow are pasted
 * 
 *
 */
public class ProcessElementsPastedEvent extends ProcessEvent {

	private TENShapeCollectionI parent;
	private TENAbstractShape selectedShape;
	/**
	 * elements and elementsBPML are separate values and nothing here keeps them in step, so a
	 * listener that reads both relies on the firer passing matching content.
	 */
	private TENVectorObject elements;
	private String elementsBPML;
	private boolean pastedBehind;

	public ProcessElementsPastedEvent(
		Object source,
		TENShapeCollectionI parent,
		TENAbstractShape selectedShape,
		TENVectorObject elements,
		String elementsBPML,
		boolean pastedBehind) {
		super(source, 20009);
		this.parent = parent;
		this.selectedShape = selectedShape;
		this.elements = elements;
		this.elementsBPML = elementsBPML;
		this.pastedBehind = pastedBehind;
	}

	public TENShapeCollectionI getParent() {
		return parent;
	}

	public TENAbstractShape getSelectedShape() {
		return selectedShape;
	}

	public TENVectorObject getElements() {
		return elements;
	}

	public String getElementsBPML() {
		return elementsBPML;
	}

	public boolean getPastedBehind() {
		return pastedBehind;
	}

	public String toString() {
		return new StringBuffer()
			.append("ProcessEvent, ").append(getName()).append(" [")
			.append("source=").append(source).append(", ")
			.append("parent=").append(parent).append(", ")
			.append("selectedShape=").append(selectedShape).append(", ")
			.append("elements=").append(elements).append(", ")
			.append("elementsBPML=").append(elementsBPML).append(", ")
			.append("pastedBehind=").append(pastedBehind)
			.append("]")
			.toString();
	}

}
