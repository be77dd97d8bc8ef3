package com.fensanix.generic.attribute;

import com.fensanix.generic.attribute.event.AttributableOnSetListener;

/**
 * A extension of the Attributable interface.
 * <br>
 * In addition to {@link Attributable} an AttributableOnSet object can
 * return all {@link Attribute}s
 */
public interface AttributableOnSet extends Attributable {

    /**
     * Suffix for naming subset elements of an attributes tree; no use of it appears in these
     * files, so its meaning rests with the code that appends it.
     */
    public static final String TREE_SUBSET_POSTFIX = "SubSet";

    /**
     * returns all attributes and nested attributeSet hierarchy elements<br>
     * that are attached to the Attributable object
     * <br>
     * (should not return null, but an empty AttributeSet instead)<br>
     * The returned AttributeSet has to be instance of java.lang.Cloneable. <br>
     * This content of the cloned AttributeSet is not defined
     *
     * @see AttributeSet
     */
    public AttributeSet getAttributes();

    /**
     * takes the specified AttributeSet to be set as the
     * objects constraints
     * <br>
     * (Clones should not be set)
     */
    public void setAttributes(AttributeSet set);

    /**
     * returns all contained Attributes in a nested structure<br>
     * The return value of the method therefore is root of a tree of alternatively
     * AttributeSets and Attributes.<br>
     * The root AttributeSet is transient and does not correspond
     * to an Attribute although it's iteration delivers Attributes
     * at the first level of nesting<br>
     * Attributes at the higher levels of nesting would be the
     * Value attachments of corresponding Attribute instances.
     * Iteration over the elements of an AttributeSet of
     * higher nesting level is effective when an Attribute
     * attachment is to be "expanded" by the user interface.
     */
    public AttributeSet getAttributesTree();

    /**
     * takes the specified AttributeSet to be set as the
     * objects constraints.
     * <br>
     * (Clones should not be set)
     */
    public void setAttributesTree(AttributeSet set);

    /**
     * Adds a {@link AttributableOnSetListener} to the internal list.
     * This configuration must be preserved by returned clones.
     */
    public void addAttributableOnSetListener(AttributableOnSetListener listener);

    /**
     * Removes a {@link AttributableOnSetListener} from the internal list.
     * This configuration must be preserved by returned clones.
     */
    public void removeAttributableOnSetListener(AttributableOnSetListener listener);

    /**
     * enables propagation of attribute change events
     * <br> this state must be preserved by cloning
     */
    public void enableAttributableEvents();

    /**
     * disables propagation of attribute change events
     * <br> this state must be preserved by cloning
     */
    public void disableAttributableEvents();

    /**
     * @return true if attributable events are enabled
     */
    public boolean areAttributableEventsEnabled();

}
