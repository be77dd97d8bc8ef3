/*
 * Declares the model contract for one element of a workflow process: its id and URID, its type,
 * category and state, whether it may be cut, copied, pasted into or deleted, its text and
 * attributes, and its position and size. Lookups by id in processes and providers return this
 * type.
 */
package com.fensanix.component.workflow;

import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.struct.TENVectorInt;

import java.awt.Dimension;
import java.awt.Point;

public interface TENWorkflowElement {

  public int getID();

  public int getURID();
  public void setURID(int urid);
  /**
   * One form returns the URID tree as a vector, while the other fills a vector the caller
   * supplies.
   */
  public TENVectorInt getURIDTree(boolean includeChildren);
  public void getURIDTree(TENVectorInt tree, boolean includeChildren);
  public void setURIDTree(TENVectorInt tree, boolean includeChildren);

  public int getType();
  public int getCategory();

  /**
   * State of the element; elements without one return -1 and ignore the setter.
   */
  public int getElementState();
  public void setElementState(int state);

  public boolean isCutable();
  public boolean isCopyable();
  public boolean isPastableInto();
  public boolean isDeletable();

  public String getText();
  public void setText(String text);

  public TENListAttributes getWorkflowElementAttributes(int format);

  /**
   * The element's own attribute list.
   */
  public TENListAttributes getAttributes();

  public FlowInfoElement getInfoElement();

  public Point getLocation();

  public void setLocation(int x, int y);
  public void setLocation(Point location);

  public Dimension getDimensions();
  public void setDimensions(Dimension dimensions);
}
