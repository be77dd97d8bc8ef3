/*
 * Renders component tree nodes as short labels taken from their user objects. A Vector node takes
 * its name from element 1 and a String node uses the string itself; leaves show the spoken name
 * and folders show the last segment of their directory path. The root gets a small vertical
 * border, and an empty text produces a blank label.
 */
package com.fensanix.component.workflow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;

//************************************************************
//
// FlowComponentsTreeRenderer
//
// Sub-class of FlowTreeCellRenderer that shows FlowComponents tree entries
// by their spoken name or folder name
//
//************************************************************
class FlowComponentsTreeRenderer extends FlowTreeCellRenderer
{	
	public FlowComponentsTreeRenderer() 
	{
	}
					
	public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean sel,
			boolean expanded,
			boolean leaf, int row,
			boolean hasFocus)
	{
            DefaultMutableTreeNode node = 
                                (DefaultMutableTreeNode)value;
            String text = "";
            try{
                if( node != null ) 
                {
                        if (node.getUserObject() instanceof Vector)
                        {
                            Vector component = (Vector)node.getUserObject();
                            String componentName =(String)component.get(1);
                            text = componentName;
                            // Only text containing a colon is treated as an entry string; a plain
                            // string is shown unchanged.
                            if (text.indexOf(':') != -1) text = FlowUtil.getSpokenName(text);
                            if (node.isLeaf()==false)
                            {
                                String path = FlowUtil.getDirectoryName(componentName);
                                // Folders show only the last path segment, e.g. directory "a/b"
                                // gives "b".
                                text = path.substring(path.lastIndexOf("/")+1);
                            }
                        }
                        else
                        {
                            text =(String)node.getUserObject();
                            if (text.indexOf(':') != -1) text = FlowUtil.getSpokenName(text);
                            // The root is excluded, so it keeps its localized label.
                            if (node.isLeaf()==false  && node.isRoot()==false)
                            {
                                String path = FlowUtil.getDirectoryName((String)node.getUserObject());
                                text = path.substring(path.lastIndexOf("/")+1);
                            }
                        }
                }
            }
            catch (Exception ex) { ex.printStackTrace(System.err);}

            JLabel label = (JLabel)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            // An empty text, as with the placeholder child added to emptied folders, gives a fresh
            // blank label in place of the shared renderer label.
            if (text.length() == 0) label = new JLabel() {public Dimension getPrefferedSize() {return new Dimension(0,0);}};
            else label.setText(text);
            // The root gets 2 pixels above and 3 below; other rows get no border padding.
            if (node.isRoot() == true) label.setBorder(new EmptyBorder(new Insets(2,0,3,0)));
            else label.setBorder(new EmptyBorder(new Insets(0,0,0,0)));
            return label;
	}
}
