package com.fensanix.component.workflow;

import com.fensanix.component.workflow.event.TENWorkflowListener;

public interface TENWorkflowProvider {

  /**
   * Returns an array of flags defining which element types this provider supports.
   *
   * @return array of supported element types
   */
  public int[] getProvidedElementTypes();

  /**
   * Returns the model object of the element defined by the given id.
   *
   * @param id id of element
   * @return element
   */
  public TENWorkflowElement getElement(int id);

  /**
   * Adds the given listener to the listener list of this provider
   * @param listener listener to add
   */
  public void addListener(TENWorkflowListener listener);

  /**
   * Removes the given listener from the listener list of this provider
   * @param listener listener to remove
   */
  public void removeListener(TENWorkflowListener listener);
}
