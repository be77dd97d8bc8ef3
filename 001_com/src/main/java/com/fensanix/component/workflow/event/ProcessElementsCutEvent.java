package com.fensanix.component.workflow.event;

/**
 * elements of workflow are cut and ready for pasting
 * 
 *
 */
public class ProcessElementsCutEvent extends ProcessEvent {

	public ProcessElementsCutEvent(Object source) {
		// Event id 20008. It carries only the source, so listeners must ask the source for the cut
		// elements.
		super(source, 20008);
	}

	public String toString() {
		return new StringBuffer()
			.append("ProcessEvent, ").append(getName()).append(" [")
			.append("source=").append(source)
			.append("]")
			.toString();
	}

}
