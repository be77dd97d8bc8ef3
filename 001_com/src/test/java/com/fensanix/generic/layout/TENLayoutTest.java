/*
 * Tests two layouts that turn preferred sizes into positions. TENLayoutTree places a root, two
 * children and a grandchild into their insLayouted bounds, first top to bottom and then again left
 * to right. TENLayoutCGrid sizes each column by its widest cell and each row by its tallest, adds
 * padding, and then places the cells in an area. Columns keep their natural width or are scaled to
 * fit the area.
 */
package com.fensanix.generic.layout;

import static org.junit.Assert.*;

import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.math.TENSize2D;

import org.junit.Test;

/**
 * Job: tree layout (org chart) and grid layout of preferred sizes into positions.
 */
public class TENLayoutTest {

  /**
   * Only extPreferred is set; the layout writes its result into insLayouted.
   */
  private static TENLayoutTreeNode node(int dx, int dy) {
    TENLayoutTreeNode node = new TENLayoutTreeNode();
    node.extPreferred = new TENSize2D(dx, dy);
    return node;
  }

  @Test
  public void treeCentresChildrenBelowTheirParent() {
    TENLayoutTree tree = new TENLayoutTree(null);
    TENLayoutTreeNode root = node(1000, 500), left = node(1000, 500), right = node(1000, 500), leaf = node(600, 300);
    root.addSubNode(left);
    root.addSubNode(right);
    right.addSubNode(leaf);
    tree.setRoot(root);
    tree.layout(root, TENLayout.TOP_TO_BOTTOM, TENLayout.CENTER, 5000, 0);

    // The two children are equally wide, so equal offsets from the root's centre mean the root
    // sits midway above them.
    int rootCentre = (root.insLayouted.left + root.insLayouted.right) / 2;
    int leftCentre = (left.insLayouted.left + left.insLayouted.right) / 2;
    int rightCentre = (right.insLayouted.left + right.insLayouted.right) / 2;
    assertEquals(rootCentre - leftCentre, rightCentre - rootCentre);
    // siblings keep padX apart, children sit one row (padY) below the parent
    assertEquals(tree.padX, right.insLayouted.left - left.insLayouted.right);
    // The children's tops lie one root height (500) plus padY below the root's top.
    assertEquals(tree.padY + 500, left.insLayouted.top - root.insLayouted.top);
    assertTrue(leaf.insLayouted.top > right.insLayouted.bottom);

    // left to right: children stacked to the right of the parent
    tree.layout(root, TENLayout.LEFT_TO_RIGHT, TENLayout.LEFT, 0, 0);
    // With LEFT_TO_RIGHT the children share a left edge to the right of the root and are stacked
    // with padY between them.
    assertTrue(left.insLayouted.left > root.insLayouted.right);
    assertEquals(left.insLayouted.left, right.insLayouted.left);
    assertEquals(tree.padY, right.insLayouted.top - left.insLayouted.bottom);
  }

  @Test
  public void gridSizesColumnsAndRowsByTheirLargestCell() {
    TENLayoutCGrid grid = new TENLayoutCGrid(null);
    grid.padX = 10;
    grid.padY = 4;
    TENSize2D[][] cells = {
        { new TENSize2D(100, 50), new TENSize2D(200, 40) },
        { new TENSize2D(150, 60), new TENSize2D(80, 30) } };
    // Column widths are 150+10=160 and 200+10=210; row heights are 50+4=54 and 60+4=64, so the
    // size is 370 by 118.
    TENSize2D size = grid.getLayoutSize(cells);
    assertEquals(160 + 210, size.dx);
    assertEquals(54 + 64, size.dy);

    TENInsets area = new TENInsets();
    // From the assertions, left is 1000 and top is 2000, with 5000 for right and bottom, so the
    // area is 4000 wide.
    area.set(2000, 1000, 5000, 5000);
    TENInsets[][] bounds = grid.getLayoutedBounds(cells, area);
    TENInsets cell = bounds[1][1];
    // Cell [1][1] starts at 1000+160+5=1165 and spans 200 by 60. That is its column and row size
    // minus padding, not its own 80 by 30.
    assertEquals(1000 + 160 + 5, cell.left);
    assertEquals(cell.left + 200, cell.right);
    assertEquals(2000 + 54 + 2, cell.top);
    assertEquals(cell.top + 60, cell.bottom);

    // fitted columns share the area's width evenly
    grid.modeScaleColumns = TENLayoutCGrid.COLUMN_SCALE_FITINTO;
    bounds = grid.getLayoutedBounds(cells, area);
    // The 4000 width is split into two columns of 2000, so column 1 runs from 3000 to 5000, inset
    // by half of padX on each side.
    assertEquals(1000 + 2000 + 5, bounds[0][1].left);
    assertEquals(1000 + 4000 - 5, bounds[0][1].right);
    // a grid without cells has no bounds
    assertEquals(0, grid.getLayoutedBounds(new TENSize2D[0][], area).length);

    // laid out again with smaller cells, the grid shrinks
    size = grid.getLayoutSize(new TENSize2D[][] {
        { new TENSize2D(30, 10), new TENSize2D(20, 10) },
        { new TENSize2D(10, 20), new TENSize2D(10, 10) } });
    // Widths are 30+10 and 20+10, heights 10+4 and 20+4; only the new cells count.
    assertEquals(40 + 30, size.dx);
    assertEquals(14 + 24, size.dy);
  }
}
