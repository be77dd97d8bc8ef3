package com.fensanix.generic.defaultattribute.meta;

import com.fensanix.generic.attribute.meta.AttributeType;
import com.fensanix.generic.util.Comparison;

/**
 * DefaultAttributeType is a simple implementation of AttributeType holding
 * the type constant (the class of the attribute's value). Two types are
 * equal when they are of the same class and hold the same constant.
 */
public class DefaultAttributeType implements AttributeType
{

    /**
     * Stays null after the no-argument constructor until set.
     */
    private Class typeConstant;

    public DefaultAttributeType()
    {
    }

    public DefaultAttributeType(Class pTypeConstant)
    {
        typeConstant = pTypeConstant;
    }

    public Class getTypeConstant()
    {
        return typeConstant;
    }

    /**
     * Changing the constant changes equals and hashCode; don't change it while the object sits in
     * a hash-based set.
     */
    public void setTypeConstant(Class pValue)
    {
        typeConstant = pValue;
    }

    public boolean equals(Object pOther)
    {
        // Comparing classes, not instanceof, keeps a subclass from equalling a plain instance, so
        // equals stays symmetric.
        return pOther != null && pOther.getClass() == getClass()
            && Comparison.safeEquals(
                ((DefaultAttributeType) pOther).typeConstant, typeConstant);
    }

    public int hashCode()
    {
        // Derived from the same constant as equals, so equal types share a hash.
        return Comparison.safeHashCode(typeConstant);
    }

    public String toString()
    {
        // Prints the full class name, e.g. java.lang.Double.
        return typeConstant == null ? "null" : typeConstant.getName();
    }
}
