package com.fensanix.generic.gui;

import com.fensanix.generic.struct.TENVectorObject;

import javax.swing.KeyStroke;

//
//	class TENListAcc
//
//	Vector of accelerators
//

public class TENListAcc {
  private TENVectorObject accelerators;

//
//	construction
//
  public TENListAcc() {
    accelerators=new TENVectorObject();
  }

  public TENListAcc(int capacity) {
    accelerators=new TENVectorObject(capacity);
  }

  public TENListAcc(TENListAcc other) {
    accelerators=new TENVectorObject(other.accelerators);
  }

//
//	accessing the accelerators
//
  public KeyStroke getAt(int index) {
    return (KeyStroke)accelerators.getAt(index);
  }
  
  public void setAt(int index, KeyStroke acc) {
    // Grows the vector so setting past the end works; the new slots in between are left empty.
    if (index >= accelerators.getSize()) {
      accelerators.setSize(index+1);
    }
    accelerators.setAt(index, acc);
  }

  public void removeAt(int index) {
    accelerators.removeAt(index);
  }

  public void removeAll() {
    accelerators.removeAll();
  }
//
//	Compares the specified accelerator with an accelerator of this 
//	accelerator list. 
//	Returns true if the specified accelerator is found in this list, i.e. 
//	if its key code and modifiers are equal with the accelerator at the specified 
//	index.
//	Returns false otherwise.
//
  public boolean equals(int index, int keyCode, int modifiers) {
    // An index past the end counts as no match instead of failing.
    if (index >= accelerators.getSize())
      return false;
    return TENGuiUtil.equalKey(getAt(index), keyCode, modifiers);
  }

//
//	exports
//
  public Object[] toArray() {
    return accelerators.toArray();
  }

  
//
//	debugging
//
  public String toString() {
    return accelerators.toString();
  }
}
