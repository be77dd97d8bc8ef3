package com.fensanix.generic.attribute;

import com.fensanix.generic.attribute.meta.AttributeType;
import com.fensanix.generic.constraint.ConstraintViolationException;

/**
 * Interface to objects that host a set of named {@link Attribute}s
 * <br>
 * An Attributable object is able to return an {@link Attribute} with a given name.
 * it can also return its {@link AttributeType} and it can
 * update the value of an already existing {@link Attribute}
 */
public interface Attributable {

    /**
     * returns the Attribute with the specified name <br>
     * The Attribute returned must implement the Cloneable interface. <br>
     * It is not defined, what clone() delivers i.e. deep or shallow.
     */
    public Attribute getAttribute(String name);

    /**
     * sets or updates an Attribute / the name must equal the name of the
     * Attribute to set.
     *
     * @throws IllegalValueException    if an Attribute with some specific name
     *                                  is to be fixed by some Constraint and the respective value does not
     *                                  match that Constraint.
     * @throws ConstraintViolationException if the Constraint of the specified
     * Attribute is not met.
     */
    public void setAttribute(Attribute attr) throws IllegalValueException, ConstraintViolationException;

    /**
     * returns the value of the Attribute with the specified name or null
     * if no Attribute with the specified name is hosted <br>
     */
    public Object getAttributeValue(String name);

    /**
     * Alternative to setting Values of existing Attributes
     * without having to create new Attribute instances
     * each time a value gets modified by hand
     * <P>
     * Sets the value of an already existent Attribute
     * no instantiation of Attribute happens in this method.
     *
     * @throws IllegalValueException    if an Attribute with some specific name
     *                                  is to be fixed by some Constraint and the
     *                                  specified value does not match that Constraint. Will also be thrown
     *                                  if there is no Attribute with the specified name.
     * @throws ConstraintViolationException if the Attribute name by itself
     * is carrying some Constraint that is not met by the
     * specified value.
     */
    public void setAttributeValue(String name, Object val) throws IllegalValueException, ConstraintViolationException;

    /**
     * returns the AttributeType of the Attribute with the specified name<br>
     */
    public AttributeType getAttributeType(String name);

}
