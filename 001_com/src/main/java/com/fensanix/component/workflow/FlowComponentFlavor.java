/*
 * A DataFlavor for String data, named "component text flavor", whose equality matches only other
 * FlowComponentFlavor instances. A plain flavor for the same class therefore never counts as equal
 * to it.
 */
package com.fensanix.component.workflow;

import java.awt.datatransfer.DataFlavor;

class FlowComponentFlavor extends DataFlavor {
	static Class stringClass;

	FlowComponentFlavor() throws ClassNotFoundException {
		super(getStringClass(),"component text flavor");
	}
	
	// Lazily resolves and caches java.lang.String
	private static Class getStringClass() {
		Class c = stringClass;
		if (c == null) {
			try {
				c = Class.forName("java.lang.String");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			stringClass = c;
		}
		return c;
	}

  	public boolean equals(Object o) {
		if (o instanceof FlowComponentFlavor &&
			super.equals((FlowComponentFlavor)o)){
			return true;
		}
		return false;
  	}

	/**
	 * The compiler picks this overload when the argument is typed DataFlavor, so both equals
	 * methods must apply the same rule.
	 */
	public boolean equals(DataFlavor flavor) {
		if (flavor instanceof FlowComponentFlavor &&
			super.equals(flavor)) {
			return true;
		}
		return false;
	}

}
