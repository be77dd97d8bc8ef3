package com.fensanix.generic.attribute;

import com.fensanix.generic.attribute.meta.AttributeType;
import com.fensanix.generic.constraint.ConstraintViolationException;
import com.fensanix.generic.constraint.Restrictable;

/**
 * an Attribute itself is modeled in a way that it can be part of a<br>
 * {@link AttributeCollection}
 * <br>
 * Interface to objects that encapsulate a name, a value and a type
 * <br>
 * The name, the type and optionally the value is unchangeable through the
 * Attribute interface
 * <br>
 */
public interface Attribute extends Restrictable, Cloneable {

    /**
     * returns the AttributeType that declares static information about this
     * Attribute<br>
     */
    public AttributeType getType();

    /**
     * returns the name of this Attribute<br>
     */
    public String getName();

    /**
     * returns the value of this Attribute<br>
     */
    public Object getValue();

    /**
     * sets the value of this Attribute<br>
     */
    public void setValue(Object value) throws IllegalValueException, ConstraintViolationException;

    /**
     * returns a clone of this Attribute<br>
     */
    public Object clone() throws CloneNotSupportedException;

    /**
     * returns a clone of this attribute value<br>
     */
    public Object cloneValue() throws CloneNotSupportedException;

    /**
     * a mutable attribute may be altered through setValue()
     */
    public boolean isMutable();

    /**
     * changes the mutability status<br>
     * an attribute that is set inmutable can not be set back
     * to mutable.
     */
    public void setMutable(boolean mutable);

}
