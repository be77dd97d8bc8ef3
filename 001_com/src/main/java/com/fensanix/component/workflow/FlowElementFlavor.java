/*
 * Defines a DataFlavor for String data that equals only other FlowElementFlavor instances, so a
 * workflow-element transfer never matches an ordinary string flavor.
 */
package com.fensanix.component.workflow;

import java.awt.datatransfer.DataFlavor;

@SuppressWarnings("serial")
class FlowElementFlavor extends DataFlavor {

	FlowElementFlavor() throws ClassNotFoundException {
		super(String.class, "element text flavor");
	}

	public boolean equals(Object o) {
		if ((o instanceof FlowElementFlavor)
				&& (super.equals((FlowElementFlavor) o)))
			return true;
		return false;
	}

	public boolean equals(DataFlavor flavor) {
		if ((flavor instanceof FlowElementFlavor)
				&& (super.equals(flavor)))
			return true;
		return false;
	}
}
