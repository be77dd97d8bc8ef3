/*
 * Renders tree nodes as labels whose text comes from the node's user object, drawn bold when the
 * object's type and the type given to the renderer are both business types that
 * FlowUtil.compareTypes accepts. The normal and bold fonts are cached and reloaded from UIManager
 * only when the look and feel changes.
 */
package com.fensanix.component.workflow;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

public class FlowBuObjectsTreeRenderer extends FlowTreeCellRenderer {
	private int currState = -1;
	private String type;
	private Font normalFont;
	private Font boldFont;
	private LookAndFeel lookAndFeel;

	public FlowBuObjectsTreeRenderer( String type) {
		this();
		setType(type);
	}

	public FlowBuObjectsTreeRenderer() {}

	public Component getTreeCellRendererComponent(JTree tree,
		Object value,
		boolean sel,
		boolean expanded,
		boolean leaf,
		int row,
		boolean hasFocus) {

		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
		Object ob = null;
		String text = "";

		// Comparing look-and-feel identity means the fonts are re-read only after a switch;
		// lookAndFeel starts null, so the first render loads them.
		if (UIManager.getLookAndFeel() != lookAndFeel) {
			normalFont = UIManager.getFont("Label.font");
			boldFont = normalFont.deriveFont(Font.BOLD);
			lookAndFeel = UIManager.getLookAndFeel();
		}
    	
    	String curType = null;

		if (node != null) {
			ob = node.getUserObject();
			
			if (ob == null) {
				// A node with no user object gets the shared empty label instead of the superclass
				// component.
				return FlowGUIUtil.EMPTYLABEL;
			}



			if (ob instanceof Object[]) {
				// Arrays are shown by their second element and leave curType null, so such rows
				// are never bold.
				text = ((Object[])ob)[1].toString();
			}
			else if (ob instanceof FlowEventWrapper) {
				text = ((FlowEventWrapper)ob).getName();
				curType = ((FlowEventWrapper)ob).getEvent();
			}
			else if (ob instanceof FlowNameType) {
				text = ((FlowNameType)ob).getName();
				curType = ((FlowNameType)ob).getType();
			}
			else {
			     text = ob.toString();
			}
		}

		// The superclass component is fetched after the text is worked out, and its font and text
		// are then overwritten below.
		JLabel label = (JLabel)super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);
	    // All four conditions must hold; for example, if setType was never called, type stays null
	    // and every row uses the normal font.
	    boolean bold = type != null && curType != null
	    && FlowUtil.isBusinessType(type)
	    && FlowUtil.isBusinessType(curType)   
	    && FlowUtil.compareTypes(type, curType);
	    if (bold) {
		    label.setFont(boldFont);
	    }
	    else {
		    label.setFont(normalFont);
	    }
	    
	    label.setText(text);
	    
		return label;
	}

	public void setType(String type) {
		this.type = type;
	}
	
}
