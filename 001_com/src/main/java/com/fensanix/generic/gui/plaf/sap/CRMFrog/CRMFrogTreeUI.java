/*
 * Paints a Swing tree with each row's full width filled in a background color chosen by its depth,
 * thin horizontal lines between rows, an expand control on every non-leaf node and no connecting
 * leg lines. installUI must run first: it reads the line and level colors from UIManager into
 * static fields shared by every instance, and reads the NOT_LEVELED, NOT_SEPARATED and
 * ALIGN_LEAF_ICON_TO_PARENT client properties. paint walks the visible rows, stores each row's
 * color in a static field and fills the row; paintRow then hands that color to a
 * DefaultTreeCellRenderer before the row is drawn. getPathBounds widens non-leaf bounds by the
 * expand icon width.
 */
package com.fensanix.generic.gui.plaf.sap.CRMFrog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class CRMFrogTreeUI extends BasicTreeUI {
    /**
     * Only this exact text, compared case-sensitively with equals, switches NOT_LEVELED or
     * NOT_SEPARATED on; ALIGN_LEAF_ICON_TO_PARENT is parsed by its own rule.
     */
    public static final String TRUE = "TRUE";
    public static final String NOT_LEVELED = "NOT_LEVELED";
    public static final String NOT_SEPARATED = "NOT_SEPARATED";
    public static final String ALIGN_LEAF_ICON_TO_PARENT = "ALIGN_LEAF_ICON_TO_PARENT";
    /**
     * These colors are static, so all trees using this UI share them, and every installUI call
     * overwrites them from the current UIManager defaults.
     */
    private static Color lineColor;
    private static Color colorRoot;
    private static Color colorLevel0;
    private static Color colorLevel1;
    private static Color colorLevel2;
    private static Color colorLevel3;
    private static Color colorLevel4;

    /**
     * Holds the background for the row being painted. paint sets it before each row and paintRow
     * reads it, so the two must run in that order for the same row.
     */
    private static Color defCellRendererNonSelectColor;

    /**
     * Cached once in installUI, so a later setOpaque on the tree does not change whether paint
     * fills row backgrounds.
     */
    private boolean opaque;
    private boolean rootVisible;
    
    /**
     * Both flags default to on and are only ever turned off, by client properties read in
     * installUI.
     */
    private boolean leveled = true;
    private boolean separated = true;
    /**
     * paint re-reads this from the client property for every painted row, so a change to the
     * property takes effect at the next paint.
     */
    private boolean alignLeafIconsToParent = false;

	/**
	 * Gives each component its own instance, so the per-tree flags are not shared, while the
	 * static colors are.
	 */
	public static ComponentUI createUI(JComponent x) {
		return new CRMFrogTreeUI();
	}

	//~ Methods of BasicTreeUI ----------------------------------------------------------------------------------------------
	public void installUI(JComponent c) {
		super.installUI(c);
		opaque = tree.isOpaque();
		rootVisible =  ((JTree)c).isRootVisible();
		setRightChildIndent(8);
	    lineColor = UIManager.getColor("Tree.line");
	    colorLevel0 = UIManager.getColor("Tree.background");
	    // The color for the root and top-level rows comes from the Tree.hash key. A key missing
	    // from UIManager leaves its field null.
	    colorRoot = UIManager.getColor("Tree.hash");
	    colorLevel1 = UIManager.getColor("Tree.level1");
	    colorLevel2 = UIManager.getColor("Tree.level2");
	    colorLevel3 = UIManager.getColor("Tree.level3");
	    colorLevel4 = UIManager.getColor("Tree.levelHigher");
	    
	    // The value is cast to String, so it must be a String. Only the exact text TRUE turns
	    // level coloring off; any other value leaves it on.
	    Object leveledFlag = c.getClientProperty(NOT_LEVELED);
	    if (leveledFlag != null) {
	    	if (((String)leveledFlag).equals(TRUE)) {
	    		leveled = false;
	    	}
	    }

	    // Follows the same rule as above: the text TRUE turns the row separators off.
	    Object separatedFlag = c.getClientProperty(NOT_SEPARATED);
	    if (separatedFlag != null) {
	    	if (((String)separatedFlag).equals(TRUE)) {
	    		separated = false;
	    	}
	    }

	    // Accepts a Boolean, or a String parsed with Boolean.valueOf, so "true" in any letter case
	    // turns alignment on. Null or any other type means off.
	    Object alitp = c.getClientProperty(ALIGN_LEAF_ICON_TO_PARENT);
	    alignLeafIconsToParent = alitp == null ? false : (alitp instanceof String ? 
            Boolean.valueOf((String)alitp).booleanValue() : (alitp instanceof Boolean ? ((Boolean)alitp).booleanValue() : false));
	}

    /**
     * Returns true if <code>event</code> is a toggle event. A toggle event
     * indicates the row should expand or collapse.
     */
    protected boolean isToggleEvent(MouseEvent event) {
        /* Checking for left button pressed. We should got expanded or collapsed. */
        if (!SwingUtilities.isLeftMouseButton(event))
        return false;
        
        /* Can not be toggle event. Has to atttach to tree */
        if (tree == null)
        return false;
        
        // A click whose count matches the tree's toggle click count always toggles, whatever the
        // position.
        int clickCount = tree.getToggleClickCount();
        if (event.getClickCount() == clickCount)
        return true;
        
        /**
         * Lets see if mouse pressed inside of show/hide button area.
         * This code doesn't respect the row's show/hide button location;
         * the same distance is used for all rows.
         */
        int row = tree.getRowForLocation(event.getX(), event.getY());

        // Example: for row bounds starting at x 40, a press at x 45 lies 5 pixels in and toggles,
        // while a press at x 52 lies 12 pixels in and falls through to false. Away from any row,
        // getRowForLocation gives -1 and this check is skipped.
        if (row >= 0) {
            int x =  tree.getRowBounds(row).x;
            if (x >= 0) {
                /* the first 10 pixels of the row bounds toggle the row. */
                if (event.getX() - x >= 0 && event.getX() - x < 10) {
                    return true;
                }
            }
        }
        return false;
    }
   

  
    /**
     * Paints the tree.
     */
    public void paint(Graphics g, JComponent c) {
        // The UI serves the one tree it was installed on, and painting any other component is
        // refused.
        if (tree != c) {
            throw new InternalError("incorrect component");
        }
        if (tree == null || treeState == null || tree.getModel() == null) {
            return;
        }
        
        int depth = 0;
        Rectangle paintBounds = g.getClipBounds();
        Insets insets = tree.getInsets();
        // Starts at the row under the top-left corner, which may be -1. The loop runs one past the
        // last row, and any row for which getPathForRow gives null is skipped.
        int row = tree.getRowForLocation(0, 0);
        int rowLast = treeState.getRowCount();
        TreePath path = null;
        rootVisible = tree.isRootVisible();
        
        while (row <= rowLast) {
            path = tree.getPathForRow(row);
            if (path != null) {
				int pathLength = path.getPathCount();
                boolean isLeaf = treeModel.isLeaf(path.getLastPathComponent());
                // With the root hidden, top-level children get the pathLength the root gets when
                // shown. For example, a grandchild of the root has path count 3, becomes 2, and is
                // filled with colorLevel1.
                if (!tree.isRootVisible()) {
                    --pathLength;
                } 
                boolean hasBeenExpanded;
                boolean isExpanded;
                if (isLeaf) {
                    hasBeenExpanded = false;
                    isExpanded = false;
                } else {
                    // Leaves are never expanded, so their state is fixed to false instead of being
                    // read from the layout cache.
                    isExpanded = treeState.getExpandedState(path);
                    hasBeenExpanded = tree.hasBeenExpanded(path);
                }
				Rectangle r = tree.getRowBounds(row);
                Rectangle bounds = new Rectangle();
                treeState.getBounds(path, bounds);

				/* The following code changes the Bounds x pos if leaf
				 * nodes should be aligned to their parents. Since the
				 * Expanded Icon has not been painted yet, we take it
				 * for granted for these nodes.
				 */
				Object alitp = c.getClientProperty(ALIGN_LEAF_ICON_TO_PARENT);
				// This per-row value overrides the one installUI stored.
				alignLeafIconsToParent = alitp == null ? false : (alitp instanceof String ? 
					Boolean.valueOf((String)alitp).booleanValue() : (alitp instanceof Boolean ? ((Boolean)alitp).booleanValue() : false));
				// The condition reduces to: shift unless aligning and the row is a leaf. When
				// leveled, every other row moves right by the expand or collapse icon width, so x
				// 20 with a 9-pixel icon becomes 29, while an aligned leaf keeps its x.
				if ((!alignLeafIconsToParent) || (alignLeafIconsToParent && !isLeaf)) {
					if (leveled) {
						bounds.x += isExpanded ? getExpandedIcon().getIconWidth()
								: getCollapsedIcon().getIconWidth();
					}
				}
                if (bounds == null) {
                    // Not currently visable.
                    break;
                }
                // Rows lie top to bottom, so the first row that starts below the clip ends the
                // loop.
                if (bounds.y > paintBounds.y + paintBounds.height) {
                    // Of no use, bail.
                    break;
                }
                // Only rows reaching into the clip area are painted.
                if ((bounds.y + bounds.height) >= paintBounds.y) {
                    if (opaque) {
                        if (leveled) {
                            // A pathLength of 0 or 1 is the root level, 2 and 3 are the next two
                            // levels, and every deeper level shares colorLevel3.
                            switch (pathLength) {
                                case 0:
                                    defCellRendererNonSelectColor = colorRoot;
                                    break;
                                case 1:
                                    defCellRendererNonSelectColor = colorRoot;
                                    break;
                                case 2:
                                    defCellRendererNonSelectColor = colorLevel1;
                                    break;
                                case 3:
                                    defCellRendererNonSelectColor = colorLevel2;
                                    break;
                                default:
                                    // more deeper
                                    defCellRendererNonSelectColor = colorLevel3;
                            }
                        } else {
                            // When not leveled, every row uses the tree's own background.
                            defCellRendererNonSelectColor = c.getBackground();
                        }
                        
                        g.setColor(defCellRendererNonSelectColor);
                        // Fills the component's full width from x 0, not just the cell bounds,
                        // using the row height from getRowBounds.
                        g.fillRect(0, bounds.y, c.getSize().width, r.height);
                    }
                    
                    if (shouldPaintExpandControl(path, row, isExpanded, hasBeenExpanded, isLeaf)) {
                        // Paint the expand control
                        paintExpandControl(g, paintBounds, insets, bounds, path, row, isExpanded, false, isLeaf);
                    }
                    
                                // Paint the row
                    paintRow(g, tree.getRowBounds(row), insets, bounds,
                                    path, row, isExpanded, hasBeenExpanded, isLeaf);
                    
                }

            }
            row++;
	  
        }
        
        // Separators are drawn after all rows, so the row fills never cover them.
        if (separated) {
            paintHorizontalSeparators(g, c);
        }
    }

    /**
     * Every non-leaf row gets a control, regardless of its expansion history or depth.
     */
    protected boolean shouldPaintExpandControl(TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, 
                boolean isLeaf) {
        return  !isLeaf;
    }
    
    /**
     * The body is empty, so no horizontal leg lines are drawn.
     */
    protected void paintHorizontalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path,
	      int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
         
	}
	/**
	 * The body is empty, so no vertical leg lines are drawn either.
	 */
	protected void paintVerticalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, TreePath path) {

	}
	protected void paintRow(Graphics g, Rectangle clipBounds,
			    Insets insets, Rectangle bounds, TreePath path, 
			    int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
        
        // Returns without painting when there is no tree, path or renderer.
        if (tree == null || path == null || currentCellRenderer == null) {
          return;
        }

		Component component;
		component = currentCellRenderer.getTreeCellRendererComponent(tree, path.getLastPathComponent(), tree.isRowSelected(row), isExpanded, true, 
									     row, true);
        // The renderer component is fetched here only to set its non-selection background.
        // super.paintRow asks for it again and paints it, and a DefaultTreeCellRenderer returns
        // itself, so the color set here is the one painted.
        if (component instanceof DefaultTreeCellRenderer) {
        	((DefaultTreeCellRenderer)component).setBackgroundNonSelectionColor(defCellRendererNonSelectColor);
        }
        super.paintRow(g, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded, isLeaf);
    }
      
    /**
     * Draws a line in lineColor across the clip width at the top of each row the clip touches,
     * plus one under the last row. For rows 3 to 5 that makes four lines: at the tops of rows 3, 4
     * and 5 and at the bottom of row 5.
     */
    protected void paintHorizontalSeparators(Graphics g, JComponent c) {
        g.setColor(lineColor);
        
        Rectangle clipBounds = g.getClipBounds();
                
        // The paths nearest the clip's top and bottom edges give the row range. An empty tree
        // gives -1 and nothing is drawn.
        int beginRow = getRowForPath(tree, getClosestPathForLocation(tree, 0, clipBounds.y));
        int endRow = getRowForPath(tree, getClosestPathForLocation(tree, 0, clipBounds.y + clipBounds.height -1));
        
        if (beginRow > -1 && endRow > -1){
            for (int i = beginRow; i <= endRow; i++) {
               TreePath path = getPathForRow(tree, i);
               if (path !=null) {
                   Rectangle rowBounds = getPathBounds(tree, getPathForRow(tree, i));
                   if (rowBounds != null) {
                       g.drawLine(clipBounds.x , rowBounds.y, clipBounds.x + clipBounds.width, rowBounds.y);
                   }
               }
            }
            Rectangle rowBounds = getPathBounds(tree, getPathForRow(tree, endRow));
            if (rowBounds != null) {
           g.drawLine(clipBounds.x, rowBounds.y + rowBounds.height, clipBounds.x + clipBounds.width, rowBounds.y + rowBounds.height);
            }
        }
    }
   
    /**
     * Returns the bounds of the specified <code>TreePath</code>, or
     * null if the value can not be determined.
     */
    public Rectangle getPathBounds(JTree tree, TreePath path) {
        // Adds the expanded icon width to the bounds of a non-leaf DefaultMutableTreeNode and of
        // any other node type, while a leaf DefaultMutableTreeNode keeps its bounds. For example,
        // width 80 with a 9-pixel icon becomes 89. Null bounds or a null path pass through
        // unchanged.
        Rectangle ret = super.getPathBounds(tree, path);
        if ( ret != null && path != null ) {
            Object obj = path.getLastPathComponent();
            if ( obj instanceof DefaultMutableTreeNode ) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode ) obj;
                if ( node.isLeaf() ) {
                    return ret;
                } else {
                    /**
                    * The width returned by super.getPathBounds(tree, path) is
                    * widened by the width of the expand icon.
                    */
                    if (ret != null) {
                        ret.width += getExpandedIcon().getIconWidth();
                    }
                    return ret;
                }
            } else {
                if (ret != null) {
                    ret.width += getExpandedIcon().getIconWidth();
                }
                return ret;
            }
        } else {
            return ret;
        }
    }

}
