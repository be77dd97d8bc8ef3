package com.fensanix.generic.layout;

import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENTreeNode;

/**
 * <p>
 * A tree node that carries the preferred extensions and the layouted
 * insets used by the tree layout.
 * </p>
 * 
 * @package com.fensanix.generic.layout
 */
public class TENLayoutTreeNode 
	extends TENTreeNode {
	
	/** Preferred extensions of THIS node */
	public TENSize2D extPreferred;
	/** Preferred extensions of THIS subtree */
	public TENSize2D extPreferredSubtree;
	/** Layouted insets of THIS node */
	public TENInsets insLayouted;

	
	/**
	 * Creates a new tree layout node and initializes its instances.
	 */
	public TENLayoutTreeNode() {
		// All three are allocated up front, so layout code can write into them without null
		// checks.
		extPreferred = new TENSize2D();
		extPreferredSubtree = new TENSize2D();
		insLayouted = new TENInsets();
	}

	
	/**
	 * Gets the layout sub node with the given index.
	 * 
	 * @param index the index of the sub node.
	 * 
	 * @return the sub node with the specified index.
	 */
	public TENLayoutTreeNode getLayoutSubNode(int index) {
		// Throws ClassCastException if the child at that index is not a TENLayoutTreeNode.
		return((TENLayoutTreeNode) subnodes.getAt(index));		
	}
	
	
	/**
	 * Removes all elements.
	 */
	public void removeAll() {
		// After this, extPreferred and insLayouted are null, so the node must not be laid out
		// again unless they are set anew; extPreferredSubtree is kept.
		extPreferred = null;
		insLayouted = null;
		super.removeAll();
	}
}
