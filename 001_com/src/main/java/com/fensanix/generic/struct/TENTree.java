package com.fensanix.generic.struct;

/**
 * <p>Title: Fensanix </p>
 * <p>Description: a generic tree structure</p>
 */

public class TENTree {

	/**
	 * Null until assigned; removeAll dereferences it without a check.
	 */
	public TENTreeNode   root;

	public TENTree()  {
		super();
	}

	public TENTree(TENTreeNode root) {
		this.root=root;
	}

	public void removeAll()  {
		root.removeAll();
	}

}
