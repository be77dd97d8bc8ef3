/*
 * Keeps one node of a general tree: an arbitrary user object plus an ordered list of child nodes
 * held in a TENVectorObject. Membership tests compare nodes by reference, and teardown runs
 * recursively through the children.
 */
package com.fensanix.generic.struct;

/**
 * <p>Title: Fensanix </p>
 * <p>Description: a generic tree structure node</p>
 */

public class TENTreeNode {

	public Object         userObject;

	protected TENVectorObject subnodes = new TENVectorObject();


	public TENTreeNode()  {
		super();
	}

	public TENTreeNode getSubNode(int index) {
		return (TENTreeNode)subnodes.getAt(index);
	}

	public void setSubNode(int index,
			                 TENTreeNode subnode) {
		subnodes.setAt(index,subnode);
	}

	public void addSubNode(TENTreeNode subnode) {
		subnodes.add(subnode);
	}

	public void removeSubNode(TENTreeNode subnode) {
		subnodes.removeElement(subnode);
	}

	public int getSubNodeCount() {
		return subnodes.getSize();
	}

	public boolean isSubNode(TENTreeNode subnode) {
		for (int i=subnodes.getSize()-1; i>=0; i--) {
			if (subnodes.getAt(i)==subnode) return true;
		}
		return false;
	}

	/**
	 * Depth-first search by reference that returns true for this node itself or for any
	 * descendant, testing each child before descending into it.
	 */
	public boolean isInTree(TENTreeNode node) {
		if (this==node) return true;
		for (int i=subnodes.getSize()-1; i>=0; i--) {
			if (subnodes.getAt(i)==node) return true;
			if (((TENTreeNode)subnodes.getAt(i)).isInTree(node)) return true;
		}
		return false;
	}

	public boolean hasSubNodes() {
		if (subnodes.getSize()>0) return true;
		return false;
	}

	/**
	 * Each child empties its own subtree first, so the whole subtree is cleared bottom-up before
	 * this node's list is cleared.
	 */
	public void removeAll()  {
		for (int i=subnodes.getSize()-1; i>=0; i--) {
			((TENTreeNode)subnodes.getAt(i)).removeAll();
		}
		subnodes.removeAll();
	}

}
