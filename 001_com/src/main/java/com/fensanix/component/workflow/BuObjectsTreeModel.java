package com.fensanix.component.workflow;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * This class extends the DefaultTreeModel and shows nodes that denote
 * business objects as expandable.
 */
public final class BuObjectsTreeModel extends DefaultTreeModel {
    /**
     * Set through setType but never read by this model; starts at -1.
     */
    protected int type = -1;

    public BuObjectsTreeModel(TreeNode root) {
        super(root);
    }

    public void setType(int type) {
        this.type = type;
    }

    public BuObjectsTreeModel(TreeNode root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
    }

    public boolean isLeaf(Object node) {
        if (isObjectNode(node)) {
            return false;
        }
        return super.isLeaf(node);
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
     * Returns an empty node or the childnode.
     * If the asked childnode 'index' of an object node does not
     * exist, return a new empty node instead of the childnode
     */
    public Object getChild(Object parent, int index) {
        // An object node with no real children still reports one child, so a fresh empty node is
        // returned for that index.
        if (isObjectNode(parent) && super.getChildCount(parent) <= index) {
            return new DefaultMutableTreeNode(null);
        }
        return super.getChild(parent, index);
    }

    /**
     * Returns if the node's user object denotes a business type
     * or a type ending with ".Y"
     */
    protected boolean isObjectNode(Object node) {
        if (node instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)node;
            Object userObject = null;
            String type = null;
            userObject = treeNode.getUserObject();
            // Only the first array element is used, so an empty array throws and a null first
            // element fails on toString.
            if (userObject instanceof Object[]) {
                type = ((Object[])userObject)[0].toString();
            } else if (userObject instanceof FlowNameType) {
                type = ((FlowNameType)userObject).getType();
            } else if (userObject instanceof FlowNameValue) {
                type = ((FlowNameValue)userObject).getValue();
            }
            // An empty or null type never counts as an object node, whatever the user object.
            if (!FlowUtil.isEmptyString(type)) {
                if (FlowUtil.isBusinessType(type) || type.endsWith(".Y")) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

}
