package com.fensanix.generic.attribute.event;

import com.fensanix.generic.attribute.AttributableOnSet;

/**
 * Holds the event source and a numeric description id. Subclasses map the id to text through
 * id2description.
 */
public abstract class AbstractAttributableOnSetEvent
    implements AttributableOnSetRootEvent {
    //ATTRIBUTES
    private AttributableOnSet attributableOnSet;
    private int descriptionId;

    /**
     * Constructor for AbstractAttributableOnSetEvent.
     */
    public AbstractAttributableOnSetEvent(
        AttributableOnSet attributableOnSet,
        int descriptionId) {
        this.attributableOnSet = attributableOnSet;
        this.descriptionId = descriptionId;
    }

    /**
     * @see com.fensanix.generic.attribute.event.AttributableOnSetRootEvent#
     * getAttributableOnSet()
     */
    public AttributableOnSet getAttributableOnSet() {
        return attributableOnSet;
    }

    /**
     * @see com.fensanix.generic.attribute.event.AttributableOnSetRootEvent#
     * getDescription()
     */
    public String getDescription() {
        // May return null if the subclass does not recognise the id.
        return id2description(descriptionId);
    }

    /**
     * Returns the String representation of the identifier specified.
     * @param id The identifier to be converted into a String.
     * @return The String representation of the identifier specified.
     */
    abstract String id2description(int id);
}
