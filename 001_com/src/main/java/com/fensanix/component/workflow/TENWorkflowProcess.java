/*
 * Declares access to a workflow process: its validity, active flag, name and attributes, and its
 * elements, which can be listed by id or name, looked up, inserted by type, and removed one at a
 * time or all together.
 */
package com.fensanix.component.workflow;

import com.fensanix.generic.gui.TENListAttributes;

public interface TENWorkflowProcess {

  public boolean isValid();

  public boolean getActive();
  public void setActive(boolean value);

  public String getProcessName();
  public void setProcessName(String name);

  public TENListAttributes getAttributes();

  public int getElementCount();
  public int[] getElementIDs();
  public String[] getElementNames();

  public TENWorkflowElement getElementByID(int id);
  public TENWorkflowElement getElementByName(String name);

  public void insertElementByType(int type);

  public void removeElementByID(int id);
  public void removeElementByName(String name);
  public void removeElement(TENWorkflowElement item);
  public void removeAllElements();

  public void validate();
}
