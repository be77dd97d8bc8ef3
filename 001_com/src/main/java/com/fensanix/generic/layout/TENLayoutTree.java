package com.fensanix.generic.layout;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENTree;

/**
 * <p>
 * This is the default implementation of a standard organization chart layout.
 * </p>
 * <p>
 * Layouting an orgchart means to traverse the tree defined by the tree nodes 
 * and to create insets for each box (= the node) in the orgchart. For 
 * that, a maximum constraint is required in the uppermost box of the tree: 
 * this is needed in order to find all elements inside the tree and to get 
 * the maximum extension of the tree's horizontal or vertical extension.
 * </p>
 * 
 * @package com.fensanix.generic.layout
 *  
 */
public class TENLayoutTree
	extends TENLayout {
	
	/** The padding between the X-extension of two boxes */
	public int padX = 1500;
	/** 
	 * The padding between the Y-extension of two boxes (= box height). 
	 * This constant refers to 0.5 cm when coordinates are given in 1/100 mm.
	 */
	public int padY = 500;

	/** The tree associated with this layout element */
	protected TENTree tree = new TENTree();
	

	/** 
	 * Creates a new tree layout and initializes it with the
	 * specified graphical environment.
	 * 
	 * @param envGfx the graphical environment.
	 */
	public TENLayoutTree(final TENGfxEnvironment envGfx) {
		super(envGfx);
	}


	/**
	 * Getter for the root element.
	 * 
	 * @return the root element of the tree.
	 */
	public TENLayoutTreeNode getRoot() {
		// Throws ClassCastException if the tree root is not a TENLayoutTreeNode.
		return(((TENLayoutTreeNode)tree.root));
	}
	
	
	/**
	 * Setter for the root element.
	 * 
	 * @param root the new root element.
	 */
	public void setRoot(TENLayoutTreeNode root) {
		tree.root = root;
	}
	
	
	/**
	 * Removes all elements from the layout.
	 */
	public void removeAll() {
		tree.removeAll();
	}

	
	/**
	 * Gets the current layout size for the currently used layout tree;
	 * currently this is always an empty size.
	 * 
	 * @return the final size of the tree
	 */
	public TENSize2D getLayoutSize() {
		// Always returns a new zero size, whatever the tree holds.
		TENSize2D extLayout = new TENSize2D();
		
		return(extLayout);
	}
	

	/**
	 * Layouts the current tree into the drawing area.
	 * 
	 * @param root the root element of the tree.
	 * @param direction the direction where the second level of nodes is set
	 *   off of the parent node; one of {@link TENLayout#RIGHT_TO_LEFT},
	 *   {@link TENLayout#TOP_TO_BOTTOM}, {@link TENLayout#BOTTOM_TO_TOP};
	 *   any other value lays out from left to right.
	 * @param align the automatic mode of alignment; must be one out of
	 *   {@link TENLayout#LEFT}, {@link TENLayout#CENTER}, {@link TENLayout#RIGHT}.
	 * @param x x-position of the first node.
	 * @param y y-position of the first node.
	 */
	public void layout(TENLayoutTreeNode root, int direction, int align, 
			int x, int y) {
		// The subtree sizes have to be computed for the whole tree before placement, because
		// layoutSubTree reads extPreferredSubtree at every level.
		initSubTreeExtensions(root, direction);

		layoutSubTree(root, direction, align, x, y);
	}
	
	
	/**
	 * Layouts the subtree with the specified root node at the location.
	 * 
	 * @param root the subtree root element.
	 * @param direction the direction where the second level of nodes is set
	 *   off of the parent node; one of {@link TENLayout#RIGHT_TO_LEFT},
	 *   {@link TENLayout#TOP_TO_BOTTOM}, {@link TENLayout#BOTTOM_TO_TOP};
	 *   any other value lays out from left to right.
	 * @param align the automatic mode of alignment; must be one out of
	 *   {@link TENLayout#LEFT}, {@link TENLayout#CENTER}, {@link TENLayout#RIGHT}.
	 * @param x x-position of the first node.
	 * @param y y-position of the first node.
	 */
	protected void layoutSubTree(TENLayoutTreeNode root, int direction, 
			int align, int x, int y) {
		TENLayoutTreeNode subnode;
		int extMaxX, extMaxY;
		// Running offset along the stacking axis: the subtree size plus padding of each child
		// already placed.
		int extActual = 0;
		
		// Layoutposition der Wurzel setzen
		layoutNodeAt(root, x, y);

		// Maximale subtree-Erstreckungen bestimmen
		extMaxX = 0; extMaxY = 0;
		// extMaxX and extMaxY are the largest subtree extents among the children; they set how far
		// the children sit from the root edge.
		for(int i = 0; i < root.getSubNodeCount(); i++) {
			extMaxX = Math.max(extMaxX, root.getLayoutSubNode(i).extPreferredSubtree.dx);
			extMaxY = Math.max(extMaxY, root.getLayoutSubNode(i).extPreferredSubtree.dy);
		}
		
		// Gang durch alle Punkte: jeden Subpunkt in das Layout ......
		for(int i = 0; i < root.getSubNodeCount(); i++) {
			subnode = root.getLayoutSubNode(i);
			// Any direction not matched below, including LEFT_TO_RIGHT, falls to default; an align
			// value outside LEFT, CENTER and RIGHT places no children at all.
			switch(direction) {
				// Vertical Auswahl
				case RIGHT_TO_LEFT:
					switch(align) {
						case TENLayout.RIGHT:
							// rechte senkrechte Feinausrichtung
							layoutSubTree(subnode, direction, align, 
									x - root.extPreferredSubtree.dx + extMaxX, y - extActual);
							break;
						case TENLayout.CENTER:
							// mittige senkrechte Feinausrichtung
							layoutSubTree(subnode, direction, align, 
									/* Basis X */
									x - root.extPreferredSubtree.dx + extMaxX, 
									/* Basis Y */
									y - root.extPreferredSubtree.dy / 2 + extActual 
									+ subnode.extPreferredSubtree.dy / 2);
							break;
						case TENLayout.LEFT:
							// linke senkrechte Feinausrichtung
							layoutSubTree(subnode, direction, align, 
									/* Basis X */
									x - root.extPreferredSubtree.dx + extMaxX, 
									/* Basis Y */
									y + extActual);
							break;
					}
					break;
					
				// Horizontal Auswahl
				case TOP_TO_BOTTOM:
					switch(align) {
						case TENLayout.RIGHT:
							// rechte horizontale Feinausrichtung
							layoutSubTree(subnode, direction, align, x - extActual, y + root.extPreferredSubtree.dy - extMaxY);
							break;
						case TENLayout.CENTER:
							// mittige horizontale Feinausrichtung
							layoutSubTree(subnode,	direction, align, 
									//Basis X
									x - root.extPreferredSubtree.dx / 2 + extActual + subnode.extPreferredSubtree.dx / 2, 
									//Basis Y
									y + root.extPreferredSubtree.dy - extMaxY);
							break;
						case TENLayout.LEFT:
							// linke horizontale Feinausrichtung
							layoutSubTree(subnode, direction, align, x + extActual, y + root.extPreferredSubtree.dy - extMaxY);
							break;
					}
					break;
					
				// Horizontal Auswahl
				default:
					switch(align) {
						case TENLayout.RIGHT:
							// rechte horizontale Feinausrichtung
							layoutSubTree(subnode, direction, align, x + root.extPreferredSubtree.dx - extMaxX, y - extActual);
							break;
						case TENLayout.CENTER:
							// mittige horizontale Feinausrichtung
							layoutSubTree(subnode,	direction, align, 
								//Basis X
								x + root.extPreferredSubtree.dx - extMaxX, 
								//Basis Y
								y - root.extPreferredSubtree.dy / 2 + extActual + subnode.extPreferredSubtree.dy / 2);
							break;
						case TENLayout.LEFT:
							// linke horizontale Feinausrichtung
							layoutSubTree(subnode, direction, align, x + root.extPreferredSubtree.dx - extMaxX, y + extActual);
							break;
					}
					break;
					
				// Vertical Auswahl
				case BOTTOM_TO_TOP:
					switch(align) {
						case TENLayout.RIGHT:
							// rechte senkrechte Feinausrichtung ......
							layoutSubTree(subnode, direction, align, x - extActual, y - root.extPreferredSubtree.dy + extMaxY);
							break;
						case TENLayout.CENTER:
							// mittige senkrechte Feinausrichtung
							layoutSubTree(subnode,	direction, align, 
								//Basis X
								x - root.extPreferredSubtree.dx / 2 + extActual + subnode.extPreferredSubtree.dx / 2, 
								//Basis Y
								y - root.extPreferredSubtree.dy + extMaxY);
							break;
						case TENLayout.LEFT:
							// linke senkrechte Feinausrichtung
							layoutSubTree(subnode, direction, align, x + extActual, y - root.extPreferredSubtree.dy + extMaxY);
							break;
					}
					break;
			}

			// Versatzberechnung; mit Padding
			switch(direction) {
				case BOTTOM_TO_TOP:
				case TOP_TO_BOTTOM:
					// dy ist im subtree repräsentiert, nicht in den Punkten
					extActual += subnode.extPreferredSubtree.dx;
					extActual += padX;
					break;
				default:
					extActual += subnode.extPreferredSubtree.dy;
					extActual += padY;
					break;
			}
		}
	}
	
	
	/**
	 * Layouts the single node at the specified location; the node
	 * is set centered based on the y-coordinate, with its left edge
	 * at the x-coordinate.
	 * 
	 * @param node the node to layout.
	 * @param x x-position of the node.
	 * @param y y-position of the node.
	 */
	protected void layoutNodeAt(TENLayoutTreeNode node, int x, int y) {
		
		node.insLayouted.left = x;
		// y is the vertical centre of the node; with dy 501 the top is y-250 and the bottom y+251,
		// so an odd height puts the extra unit at the bottom.
		node.insLayouted.top = y - (node.extPreferred.dy / 2);
		node.insLayouted.right = x + node.extPreferred.dx;
		node.insLayouted.bottom = y - (node.extPreferred.dy / 2) + node.extPreferred.dy;
	}
	
	/**
	 * Calculates the subtree extensions of the specified root node; for
	 * TOP_TO_BOTTOM and BOTTOM_TO_TOP the subtrees are placed side by side,
	 * otherwise they are stacked above each other.
	 * 
	 * @param root the root node of the tree or subtree.
	 * @param direction the direction how the subnodes of this node
	 *   are arranged (see [TENLayoutTree|layout]).
	 */
	protected void initSubTreeExtensions(TENLayoutTreeNode root, int direction) {
		int i;
		TENLayoutTreeNode subnode;

		// bei ZE gehört subnode zum gleichen Punkt; es wird dann der 
		// extSubtree mit dem max-ext vorbelegt; dy ist auch bei einer ZE
		// der Erstreckung dy des Tree-Punktes, nicht der Subtree
		root.extPreferredSubtree = new TENSize2D();
		
		// Basisfälle Größe des Pfades: Folgender Fall gibt nur die eigene, einzige
		// Knotendimensionierung zurück
		if(root.hasSubNodes() == true) {

			// Maximum der Dimensionierung jedes Subtrees bestimmen: Grundlage ist die
			// Dimensionierung des Punktes selbst
			for(i = 0; i < root.getSubNodeCount(); i++) {
			 	// rekursiver Teilkallaufruf
				subnode = root.getLayoutSubNode(i);
			 	// Children are sized first (post-order), because the parent totals depend on them.
			 	initSubTreeExtensions(subnode, direction);

				// Kombinieren der eigenen Dimension mit dem Subtree: addiere Subdimensionen	
			 	// und vergrößerte die Dimension durch Max-Vergleich
				switch(direction) {
					case BOTTOM_TO_TOP:
					case TOP_TO_BOTTOM:
						root.extPreferredSubtree.dx += subnode.extPreferredSubtree.dx;
						root.extPreferredSubtree.dy = Math.max(root.extPreferredSubtree.dy, 
							subnode.extPreferredSubtree.dy);
						break;
					default:
						root.extPreferredSubtree.dx = Math.max(root.extPreferredSubtree.dx, 
								subnode.extPreferredSubtree.dx);
						root.extPreferredSubtree.dy += subnode.extPreferredSubtree.dy;
						break;
				}
			 }
			// Addierte Spaltenbegrenzungen verwenden
			switch(direction) {
				case BOTTOM_TO_TOP:
				case TOP_TO_BOTTOM:
				
					// jeder Punkt hat ein padding oben und unten + Anzahl der Subpunkte x oben und unten
					root.extPreferredSubtree.dx += padX * (root.getSubNodeCount() - 1);
					// Maximum der persönlichen Erstreckung und der des Subtrees verwenden
					root.extPreferredSubtree.dx = Math.max(root.extPreferredSubtree.dx, root.extPreferred.dx);
					
					// Adds one padding gap and the parent's own height on top of the tallest child
					// subtree.
					root.extPreferredSubtree.dy += padY;
					root.extPreferredSubtree.dy += root.extPreferred.dy;
					break;
				default:
					// jeder Punkt hat ein padding links und rechts 
					root.extPreferredSubtree.dx += padX;
					root.extPreferredSubtree.dx += root.extPreferred.dx;
					
					// Zero gaps for a single child; the parent's own height sets the minimum.
					root.extPreferredSubtree.dy += padY * (root.getSubNodeCount() - 1);
					root.extPreferredSubtree.dy = Math.max(root.extPreferredSubtree.dy, root.extPreferred.dy);
					break;
			}
		} else {			
			// A leaf's subtree size is its own preferred size with no padding.
			root.extPreferredSubtree.dx = root.extPreferred.dx;
			root.extPreferredSubtree.dy = root.extPreferred.dy;
		}
	}
}
