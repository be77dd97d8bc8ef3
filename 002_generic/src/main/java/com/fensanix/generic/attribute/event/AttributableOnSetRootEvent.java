package com.fensanix.generic.attribute.event;

import com.fensanix.generic.attribute.AttributableOnSet;

/**
 * Common base for events fired by an AttributableOnSet, giving its source and a text description.
 */
public interface AttributableOnSetRootEvent {

    /**
     * Returns the AttributableOnSet that has fired the event.
     */
    public AttributableOnSet getAttributableOnSet();

    /**
     * Returns a textual description of the event that occurred.
     */
    public String getDescription();
}
