/*
 * Pairs UI components with item ids in two parallel vectors so that TENUIManager.applyItem can run
 * on each pair, either all at once through apply() or one at a time. add() grows both vectors
 * together, while setAt replaces only a component.
 */
package com.fensanix.generic.gui;

import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Component;

public class TENUIItemEvaluationList {

  private TENUIManager uiManager;
  private TENVectorObject uiObject;
  private TENVectorInt uiObjectId;

//
//	constructors
//

  public TENUIItemEvaluationList(TENUIManager uiManager) {
    this(uiManager, 0);
  }

  public TENUIItemEvaluationList(TENUIManager uiManager, int capacity) {
    this.uiManager=uiManager;
    uiObject=new TENVectorObject(capacity);
    uiObjectId=new TENVectorInt(capacity);
  }

//
//	getter/setter
//

  public int getSize() {
    // Counts only complete pairs, taking the shorter of the two vectors.
    return Math.min(uiObject.getSize(), uiObjectId.getSize());
  }

  public void setSize(int size) {
    uiObject.setSize(size);
    uiObjectId.setSize(size);
  }

  public void setAt(int index, Component obj) {
    // An index equal to the current size still passes this check; larger indexes are ignored.
    if (index > uiObject.getSize())
      return;
    uiObject.setAt(index,obj);
  }

  public void add(int id, Component obj) {
    uiObject.add(obj);
    uiObjectId.add(id);
  }

  public void apply() {
    int count=Math.min(uiObject.getSize(),uiObjectId.getSize());
    for (int i=0;i<count;i++) {
      // Pairs are applied in the order they were added.
      uiManager.applyItem(uiObjectId.getAt(i),(Component)uiObject.getAt(i));
    }
  }

  public void apply(int index) {
    if (index > uiObject.getSize() || index > uiObjectId.getSize())
      return;
    uiManager.applyItem(uiObjectId.getAt(index),(Component)uiObject.getAt(index));
  }

  public void clear() {
    uiObject.removeAll();
    uiObjectId.removeAll();
  }
}
