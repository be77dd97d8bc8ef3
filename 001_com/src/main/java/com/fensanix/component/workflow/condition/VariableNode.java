package com.fensanix.component.workflow.condition;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of the condition dialog's objects tree: a variable name with its type. Whether it shows as
 * a leaf is set from outside, as its children are loaded only when it is expanded.
 */
public class VariableNode extends DefaultMutableTreeNode {

	private String type;
	/**
	 * Stays true until the loader calls setLeaf(false) for a node whose children come later.
	 */
	private boolean leaf = true;

	public VariableNode(String name, String type) {
		super(name);
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	/**
	 * A node with children is never a leaf.
	 */
	public boolean isLeaf() {
		// A node marked non-leaf can be expanded before its children are loaded.
		return leaf && getChildCount() == 0;
	}
}
