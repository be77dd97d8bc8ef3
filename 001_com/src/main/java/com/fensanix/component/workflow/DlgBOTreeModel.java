package com.fensanix.component.workflow;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * This class extends the DefaultTreeModel and shows event nodes
 * with a query id as expandable.
 */
public final class DlgBOTreeModel extends DefaultTreeModel {

	/**
	 * One shared placeholder child is returned for every object node that has no loaded children.
	 */
	private static DefaultMutableTreeNode emptyNode;

    static {
        emptyNode = new DefaultMutableTreeNode(null);
    }

    public DlgBOTreeModel(TreeNode root) {
        super(root);
    }

    public boolean isLeaf(Object node) {
        if (node instanceof DefaultMutableTreeNode) {
            Object userObj = ((DefaultMutableTreeNode)node).getUserObject();
            if (userObj instanceof FlowEventWrapper) {
                FlowEventWrapper event = (FlowEventWrapper)userObj;
                // Always true after the instanceof test, so the return true below is never
                // reached.
                if (event != null) {
                    return checkLeaf(event.getQueryID());
                }
                return true;
            }
        }
        return super.isLeaf(node);
    }

    /*
     * CLINIT and BOINIT are no leaves; other BO ids are leaves only
     * if longer than 8 characters with digits at positions 2 to 6
     */
    private static boolean checkLeaf(String queryId) {
        boolean ret = true;

        if (queryId.startsWith("CL")) {
            ret = !queryId.toUpperCase().equals("CLINIT");
        } else if (queryId.startsWith("BO")) {
            ret = !queryId.toUpperCase().equals("BOINIT");
            if (ret) {
                // Example: "BO12345XY" is a leaf; "BO12AB5XY" or a id of 8 characters or fewer is
                // not, so it stays expandable.
                ret = queryId.length() > 8;
            }
            if (ret) {
                for (int i = 2; (i < 7) && ret; i++) {
                    ret = Character.isDigit(queryId.charAt(i));
                }
            }
            
        }
        
        return ret;
    }

    /**
     * Object nodes report at least one child,
     * so that they can be expanded
     */
    public int getChildCount(Object node) {
        if (isObjectNode(node)) {
            return Math.max(1, super.getChildCount(node));
        }
        return super.getChildCount(node);
    }

    /**
     * Returns emptyNode or the childnode.
     * If the asked childnode 'index' does not
     * exist, return emptyNode instead of the childnode
     */
    public Object getChild(Object parent, int index) {
        if (isObjectNode(parent) && super.getChildCount(parent) <= index) {
            return emptyNode;
        }
        return super.getChild(parent, index);
    }

    /**
     * Returns if the node's user object is a FlowEventWrapper with a non-empty query id
     */
    protected boolean isObjectNode(Object node) {
        if (node instanceof DefaultMutableTreeNode) {
            Object userObj = ((DefaultMutableTreeNode)node).getUserObject();
            if (userObj instanceof FlowEventWrapper) {
                // Throws if the wrapper's query id is null.
                return !((FlowEventWrapper)userObj).getQueryID().equals("");
            }
        }
        return false;
    }

}
