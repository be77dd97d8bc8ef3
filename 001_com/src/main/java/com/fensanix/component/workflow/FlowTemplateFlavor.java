/*
 * DataFlavor whose representation class is String, with the human-readable name "template text
 * flavor". It is equal only to other FlowTemplateFlavor instances that also pass DataFlavor's own
 * equality check.
 */
package com.fensanix.component.workflow;

import java.awt.datatransfer.DataFlavor;

class FlowTemplateFlavor extends DataFlavor {

    static Class stringClass;

    FlowTemplateFlavor() throws ClassNotFoundException {
        super(getStringClass(), "template text flavor");
    }
    private static Class getStringClass() {
		// Caches the String class lazily; a lookup failure is rethrown as NoClassDefFoundError.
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
        // A plain DataFlavor with the same MIME type is not equal to this one.
        if (!(o instanceof FlowTemplateFlavor)) return false;
        if (!super.equals((FlowTemplateFlavor)o)) return false;
        return true;
    }

    public boolean equals(DataFlavor flavor) {
        if (!(flavor instanceof FlowTemplateFlavor)) return false;
        if (!super.equals(flavor)) return false;
        return true;
    }
}
