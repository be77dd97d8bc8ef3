/*
 * Supplies this package's implementations for the AttributeFactory operations: DefaultAttribute
 * for attributes, empty DefaultAttributeSet and DefaultAttributeList collections, and the
 * Attributes wrappers for read-only forms. The two-argument newAttribute is the three-argument
 * form with a null constraint.
 */
package com.fensanix.generic.defaultattribute;

import com.fensanix.generic.attribute.Attribute;
import com.fensanix.generic.attribute.AttributeFactory;
import com.fensanix.generic.attribute.AttributeList;
import com.fensanix.generic.attribute.AttributeSet;
import com.fensanix.generic.attribute.IllegalNameException;
import com.fensanix.generic.attribute.IllegalValueException;
import com.fensanix.generic.constraint.Constraint;
import com.fensanix.generic.constraint.ConstraintViolationException;

public class DefaultAttributeFactory extends AttributeFactory {
    @Override
    public Attribute newAttribute(String name, Object value) throws IllegalNameException, IllegalValueException, ConstraintViolationException {
        return new DefaultAttribute(name, value, null);
    }

    @Override
    public Attribute newAttribute(String name, Object value, Constraint constr) throws IllegalNameException, IllegalValueException, ConstraintViolationException {
        return new DefaultAttribute(name, value, constr);
    }

    @Override
    public AttributeSet newAttributeSet() {
        return new DefaultAttributeSet();
    }

    @Override
    public AttributeList newAttributeList() {
        return new DefaultAttributeList();
    }

    @Override
    public Attribute immutableAttribute(Attribute toClone) {
        return new Attributes.ImmutableAttribute(toClone);
    }

    /**
     * The set is not copied: the result is a live read-only view over toClone, whereas
     * immutableAttribute above snapshots the attribute's value.
     */
    @Override
    public AttributeSet immutableAttributeSet(AttributeSet toClone) {
        return new Attributes.ImmutableAttributeSet(toClone);
    }
}
