/*
 * Attribute type that passes its value class to DefaultAttributeType and also carries a nested
 * type set. DefaultAttributeTypeSet.visit descends into that set when it is a
 * DefaultAttributeTypeSet.
 */
package com.fensanix.generic.defaultattribute.meta;

import com.fensanix.generic.attribute.meta.AttributeTypeSet;

/**
 * DefaultAttributeTypeSubSet represents an AttributeType that
 * itself contains an AttributeTypeSet.
 */
public class DefaultAttributeTypeSubSet extends DefaultAttributeType
{

    private AttributeTypeSet typeSet;

    public DefaultAttributeTypeSubSet(Class pValueClass,
        AttributeTypeSet pTypeSet)
    {
        super(pValueClass);

        typeSet = pTypeSet;
    }

    public AttributeTypeSet getTypeSet()
    {
        return typeSet;
    }
}
