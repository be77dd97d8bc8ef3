/*
 * Selection model that remembers the index selected just before each change, -1 until the first
 * one.
 */
package com.fensanix.component.workflow;

import javax.swing.DefaultSingleSelectionModel;

public class FlowSingleSelectionModel extends DefaultSingleSelectionModel {
  int oldSelectedIndex = -1;
  
  public void setSelectedIndex(int index) {    
    oldSelectedIndex = getSelectedIndex();
    super.setSelectedIndex(index);
  }
  
  public int getOldSelectedIndex() {
    return oldSelectedIndex;
  }  
}
