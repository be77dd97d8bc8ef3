package com.fensanix.generic.event;

/**
 * Tag interface for event listeners and combinations of them.
 */
public interface EventListenerTag
{
}
