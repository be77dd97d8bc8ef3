package com.fensanix.component.workflow;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Subclass of DefaultTreeModel for the events tree.
 * Nodes holding an event with a query ID are folders;
 * they are always shown as expandable and get a
 * placeholder child until their children are loaded.
 */
public final class DlgEventsTreeModel extends DefaultTreeModel {
    
    /**
     * One shared empty node serves as the placeholder child for every unloaded folder, in every
     * model instance.
     */
    private static DefaultMutableTreeNode emptyNode = 
		new DefaultMutableTreeNode(null);

	
    /** 
     * @see DefaultTreeModel#DefaultTreeModel(TreeNode)
     * @param root
     */
    public DlgEventsTreeModel(TreeNode root) {
		super(root);
	}
	
    /** 
     * @see TreeModel#isLeaf(Object)
     * @param node
     * @return boolean
     */
    public boolean isLeaf(Object node) {
        
        if(isObjectNode(node))
            return false;
        
		return super.isLeaf(node);
	}
    
    /** 
     * @see TreeModel#getChildCount(Object)
     * @param node
     * @return int
     */
    public int getChildCount(Object node) {
        
        if(isObjectNode(node)) {
            // a folder always reports at least one child
            // so that it can be expanded before loading
            return Math.max(1, super.getChildCount(node));
        }
        return super.getChildCount(node);
    }
    
    /** 
     * @see TreeModel#getChild(Object, int)
     * @param parent
     * @param index
     * @return Object
     */
    public Object getChild(Object parent, int index) {
        
        // Indexes past the real children of a folder return the placeholder, matching the count
        // from getChildCount.
        if(isObjectNode(parent) && super.getChildCount(parent) <= index) {
            return emptyNode;
        }
        
        return super.getChild(parent, index);
    }
    
    /** 
     * Checks whether this node holds an event with
     * a non-empty query ID, i.e. a folder.
     *  
     * @param node
     * @return boolean
     */
    protected boolean isObjectNode(Object node) {
        
        if(node instanceof DefaultMutableTreeNode) {
            Object userObj = ((DefaultMutableTreeNode)node).getUserObject();
            // Only event nodes with a non-empty query ID count as folders; the root's string array
            // and the null placeholder do not.
            if(userObj instanceof FlowEventWrapper)
                return !((FlowEventWrapper)userObj).getQueryID().equals("");
        } 
         
        return false;
    }
}
