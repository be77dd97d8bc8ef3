package com.fensanix.component.workflow;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

//************************************************************
//
// FlowElementsTreeRenderer
//
// Sub-class of FlowTreeCellRenderer that shows the palette elements of the
// FlowElementsTree by their type name and palette tree image
//
//************************************************************
class FlowElementsTreeRenderer extends FlowTreeCellRenderer
{
	public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean sel,
			boolean expanded,
			boolean leaf, int row,
			boolean hasFocus)
	{
		// The cast relies on FlowTreeCellRenderer answering with a JLabel. Text and icon are then
		// set over what it chose for the node.
		JLabel label = (JLabel)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// Nodes that are not DefaultMutableTreeNodes, or whose user object is no FlowInfoElement,
		// are left exactly as the superclass drew them.
		Object obj = (value instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode)value).getUserObject() : null;
		if (obj instanceof FlowInfoElement)
		{
			FlowInfoElement info = (FlowInfoElement)obj;
			label.setText(info.getTypeString());
			// Types without a tree image keep the renderer's leaf icon.
			Image image = info.conversionTables.mapTypeToTreeImage(info.type);
			if (image != null)
				label.setIcon(new ImageIcon(image));
		}
		return label;
	}
}
