/*
 * Renders template tree nodes: a leaf shows its spoken name, a folder the last segment of its
 * directory path, and the root its own label with extra vertical padding.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;

class FlowTemplatesTreeRenderer extends FlowTreeCellRenderer {

  TENWorkflowSheetProvider providerSheets;

  public FlowTemplatesTreeRenderer(TENWorkflowSheetProvider providerSheets) {
    super();
    this.providerSheets = providerSheets;
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                boolean selected,
                                                boolean expanded, boolean leaf,
                                                int row, boolean hasFocus) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
    String text = "";
    try {
      if (node != null) {
        if (node.getUserObject() instanceof String) {
          text = (String) node.getUserObject();
          // Only strings containing ':' are parsed; other strings are shown unchanged.
          if (text.indexOf(':') != -1) {
            text = FlowUtil.getSpokenName(text);

            if (!node.isLeaf() && !node.isRoot()) {
              String path = FlowUtil.getDirectoryName((String) node
                  .getUserObject());
              // A folder shows the part after its last '/', so A/B/Orders shows Orders; without a
              // '/' the whole name stays.
              text = path.substring(path.lastIndexOf("/") + 1);
            }
          }

        } else text = node.getUserObject().toString();
      }

    } catch (Exception ex) {
      ex.printStackTrace(System.err);
    }
    // The root is never passed as a leaf, so it keeps the folder look even when empty.
    JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value,
        selected, expanded, leaf && !node.isRoot(), row, hasFocus);
    // Blank text, such as an empty folder's placeholder leaf, returns a new label instead of the
    // shared renderer label.
    if (text.length() == 0) {
      label = new JLabel() {
        public Dimension getPrefferedSize() {
          return new Dimension(0, 0);
        }
      };
    } else setText(text);

    // The root gets 2 pixels above and 3 below; every other node gets none, so a reused label
    // never keeps the root's padding.
    if (node.isRoot())
      label.setBorder(new EmptyBorder( new Insets( 2, 0, 3, 0)));
    else
      label.setBorder(new EmptyBorder( new Insets( 0, 0, 0, 0)));
    return label;
  }
}
