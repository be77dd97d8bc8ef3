/*
 * Renders tree nodes with shared static icons for expanded and collapsed branches; the first
 * constructor call loads both from the icon factory, and later instances reuse them.
 */
package com.fensanix.component.workflow;

import com.fensanix.generic.gui.plaf.sap.CRMFrog.CRMFrogIconFactory;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeCellRenderer;

public class FlowTreeCellRenderer extends DefaultTreeCellRenderer {
	static Icon iconOpen;
	static Icon iconClose;
	
    public FlowTreeCellRenderer() {
		if (iconOpen == null)
        		iconOpen = CRMFrogIconFactory.getDummyIcon(0);
		if (iconClose == null)
			iconClose = CRMFrogIconFactory.getDummyIcon(0);
    }
    public Icon getClosedIcon() {
       return iconClose;
     }
     public Icon getOpenIcon() {
       return  iconOpen;
     }
}
