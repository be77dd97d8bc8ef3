package com.fensanix.generic.attribute.event;

import com.fensanix.generic.event.EventListenerTag;

/**
 * Implementations receive an event each time attributes of an AttributableOnSet change.
 */
public interface AttributableOnSetListener extends EventListenerTag
{
  // INTERFACE METHODS

  /**
   * Method to be invoked whenever attributes have been changed.
   * @param event    The event that has been fired.
   */
  public void attributesChanged(AttributableOnSetEvent event);
}
