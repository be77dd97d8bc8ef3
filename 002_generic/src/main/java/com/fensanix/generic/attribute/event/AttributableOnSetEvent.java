package com.fensanix.generic.attribute.event;

import com.fensanix.generic.attribute.AttributableOnSet;
import com.fensanix.generic.attribute.AttributeSet;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Event based notification whenever attributes of an Attributable object have
 * been modified or added/removed.
 */
public class AttributableOnSetEvent
    extends AbstractAttributableOnSetEvent {
    //CONSTANTS
    /** Attribute values have been changed. */
    public static final int ATTRIBUTES_CHANGED_VALUE = 2;

    //ATTRIBUTES
    /** All attributes that have been added, deleted or changed. */
    AttributeSet attributeschanged_tablelike;
    /** All attributes that have been added, deleted or changed. */
    AttributeSet attributeschanged_treelike;
    /** This Map may contain the old (former) values of some of the
     * attributes. */
    Map attribute2oldvalue_tablelike;
    /** This Map may contain the old (former) values of some of the
     * attributes. */
    Map attribute2oldvalue_treelike;

    /**
     * Constructor for AttributableOnSetEvent.
     */
    public AttributableOnSetEvent(int descriptionid,
                                  AttributableOnSet source,
                                  AttributeSet attributeschanged_tablelike,
                                  AttributeSet attributeschanged_treelike,
                                  Map attribute2oldvalue_tablelike,
                                  Map attribute2oldvalue_treelike)
    {
        super(source, descriptionid);
        this.attributeschanged_tablelike = attributeschanged_tablelike;
        this.attributeschanged_treelike = attributeschanged_treelike;
        this.attribute2oldvalue_tablelike = attribute2oldvalue_tablelike;
        this.attribute2oldvalue_treelike = attribute2oldvalue_treelike;
    }

    /**
     * Returns all attributes of the Attributable object that have been
     * changed.
     * @return All attributes of the Attributable object that have been changed.
     */
    public final AttributeSet getChangedAttributes() {
        return attributeschanged_tablelike;
    }

    /**
     * Returns all attributes of the Attributable object that have been
     * changed. Note that this attributes may be hierarchical attribute
     * collections.
     * @return All attributes of the Attributable object that have been changed.
     */
    public final AttributeSet getChangedAttributesTree() {
        return attributeschanged_treelike;
    }

    /**
     * Tells whether this event may contain the old (former) values of one
     * or more of the changed attributes.
     */
    public final boolean hasOldValues() {
        // Null and empty maps both count as having no old values.
        if (
            attribute2oldvalue_tablelike != null
                && attribute2oldvalue_tablelike.size() > 0)
        {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Iterates over all attributes which have an old value.
     */
    public final Iterator iteratorOldValues() {
        // Returns null rather than an empty iterator when no map was given, so callers must check
        // for it. Keys cannot be removed through the returned iterator.
        if (attribute2oldvalue_tablelike != null) {
            return Collections.unmodifiableSet(
                attribute2oldvalue_tablelike.keySet()).iterator();
        } else {
            return null;
        }
    }

    /**
     * Returns the old (former) value of the attribute specified.
     * WARNING: This method may return null even if the attribute specified
     * has an old value or the specified attribute never had a value!
     */
    public final Object getOldValue(String attribute) {
        // If there are no old values at all, return null.
        if (attribute2oldvalue_tablelike == null) {
            return null;
        }

        // A null result cannot tell an unknown attribute apart from a stored null old value.
        return attribute2oldvalue_tablelike.get(attribute);
    }

    /**
     * Tells whether this event may contain the old (former) values of one
     * or more of the changed attributes.
     */
    public final boolean hasOldValuesTree() {
        if (
            attribute2oldvalue_treelike != null
                && attribute2oldvalue_treelike.size() > 0)
        {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Iterates over all attributes which have an old value.
     */
    public final Iterator iteratorOldValuesTree() {
        if (attribute2oldvalue_treelike != null) {
            return Collections.unmodifiableSet(
                attribute2oldvalue_treelike.keySet()).iterator();
        } else {
            return null;
        }
    }

    /**
     * Returns the old (former) value of the attribute specified.
     * WARNING: This method may return null even if the attribute specified
     * has an old value or the specified attribute never had a value!
     */
    public final Object getOldValueTree(String attribute) {
        // If there are no old values at all, return null.
        if (attribute2oldvalue_treelike == null) {
            return null;
        }

        return attribute2oldvalue_treelike.get(attribute);
    }

    /**
     * @see com.fensanix.generic.attribute.event.
     * AbstractAttributableOnSetEvent#id2description(int)
     */
    final String id2description(int id) {
        switch (id)
            {
            case ATTRIBUTES_CHANGED_VALUE :
                return "Attribute values have been changed";
        }

        // Ids other than ATTRIBUTES_CHANGED_VALUE have no description.
        return null;
    }
}
