/*
 * Renders each node of a tree of flow users as a label. A String user object with a colon becomes
 * a spoken name, and a branch node shows the last segment of its directory path. Any other user
 * object shows the node's own string. The parent renderer supplies the label.
 */
package com.fensanix.component.workflow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;

public class FlowUsersTreeRenderer extends FlowTreeCellRenderer {    

  public Component getTreeCellRendererComponent(
      JTree tree,
      Object value,
      boolean sel,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus) {
    String stringValue = "";
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
    JLabel renderer;    
    try {    
      if(node != null) {
        if(node.getUserObject() instanceof String) {
          stringValue = (String) node.getUserObject();
          if(stringValue.indexOf(':') != -1) {
            stringValue = FlowUtil.getSpokenName(stringValue);
          }
          // Only inner non-root nodes use the directory name. For example, "a/b/c" shows as "c",
          // while a path with no slash stays whole because lastIndexOf returns -1.
          if(!(node.isLeaf() || node.isRoot())) {
            String relativePath = FlowUtil.getDirectoryName((String) node.getUserObject());
            if(relativePath != null) {
              int idx = relativePath.lastIndexOf("/");
              stringValue = relativePath.substring(idx + 1);   
            }
          }        
        } else {
          stringValue = node.toString();
        }
      }
    } catch(Exception ex) {
      ex.printStackTrace(System.err);
    }
    // Leaf is passed as false for the root, so the root is never drawn as a leaf.
    renderer = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf && !node.isRoot(), row, hasFocus);
    if(stringValue.length() == 0) {      
      // no text: show a blank label instead of the renderer
      renderer = new JLabel() {
        
        public Dimension getPrefferedSize() {
          return new Dimension(0, 0);
        }        
      };           
    } else {
      setText(stringValue);     
    }    
    if(node.isRoot()) {
      // The root gets two pixels of space above and three below; every other node gets none.
      renderer.setBorder(new EmptyBorder(new Insets(2, 0, 3, 0)));
    } else {
      renderer.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));    
    }    
    return renderer;
  }

}
