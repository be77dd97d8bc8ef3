/*
 * Callback that receives each add or remove of an event as an EventListEvent.
 */
package com.fensanix.component.workflow;

public interface EventPoolListener 
{
    public void eventListChanged(EventListEvent event);
}
