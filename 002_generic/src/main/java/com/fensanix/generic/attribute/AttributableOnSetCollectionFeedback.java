/*
 * Hooks that AttributableOnSetCollection calls around its operations when it is given a feedback
 * object. The present-tense or before method runs before the call is forwarded to the members, and
 * the past-tense or after method runs once forwarding is done. For member additions the first hook
 * runs even when the duplicate check then throws, and the second does not.
 */
package com.fensanix.generic.attribute;

import com.fensanix.generic.attribute.event.AttributableOnSetListener;

public interface AttributableOnSetCollectionFeedback {

    public void addAttributableOnSet(AttributableOnSet a);

    public void addedAttributableOnSet(AttributableOnSet a);

    public void removeAttributableOnSet(AttributableOnSet a);

    public void removedAttributableOnSet(AttributableOnSet a);

    public void beforeSetAttribute(Attribute attribute);

    public void afterSetAttribute(Attribute attribute);

    public void beforeSetAttributeValue(String name, Object value);

    public void afterSetAttributeValue(String name, Object value);

    public void beforeSetAttributes(AttributeSet set);

    public void afterSetAttributes(AttributeSet set);

    public void beforeSetAttributesTree(AttributeSet tree);

    public void afterSetAttributesTree(AttributeSet tree);

    /**
     * Member-specific pair, used when one member's tree is written; the pair without a member
     * covers writing to all members.
     */
    public void beforeSetAttributesTree(AttributableOnSet a, AttributeSet tree);

    public void afterSetAttributesTree(AttributableOnSet a, AttributeSet tree);

    public void enableAttributableEvents();

    public void enabledAttributableEvents();

    public void disableAttributableEvents();

    public void disabledAttributableEvents();

    public void addAttributableOnSetListener(AttributableOnSetListener listener);

    public void addedAttributableOnSetListener(AttributableOnSetListener listener);

    public void removeAttributableOnSetListener(AttributableOnSetListener listener);

    public void removedAttributableOnSetListener(AttributableOnSetListener listener);

}
