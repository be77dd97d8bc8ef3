/*
 * Mutable name-value attribute built on AbstractAttribute, using its checkName, checkValue,
 * cloneValue, type and constraint. Each successful setValue records the runtime class of the new
 * value in the attribute's type, and a cleared mutable flag makes setValue throw. clone rebuilds
 * the attribute from a cloned value and the same constraint.
 */
package com.fensanix.generic.defaultattribute;

import com.fensanix.generic.attribute.Attribute;
import com.fensanix.generic.attribute.AttributeException;
import com.fensanix.generic.attribute.IllegalNameException;
import com.fensanix.generic.attribute.IllegalValueException;
import com.fensanix.generic.constraint.Constraint;
import com.fensanix.generic.constraint.ConstraintViolationException;
import com.fensanix.generic.defaultattribute.meta.DefaultAttributeType;

class DefaultAttribute extends AbstractAttribute implements Attribute {
    private String name;
    private Object value;
    private boolean mutable = true;

    DefaultAttribute(String name, Object value) throws IllegalNameException, IllegalValueException, ConstraintViolationException {
        this(name, value, null);
    }

    /**
     * Each instance gets its own DefaultAttributeType. The name is checked and stored before the
     * value. Because mutable starts true, the immutable check in setValue cannot fire during
     * construction.
     */
    DefaultAttribute(String name, Object value, Constraint constr) throws IllegalNameException, IllegalValueException, ConstraintViolationException {
        super(new DefaultAttributeType(), constr);
        checkName(name);
        this.name = name;
        setValue(value);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    @Override
    public void setValue(Object value) throws IllegalValueException, ConstraintViolationException {
        if (!this.mutable) {
            throw new IllegalValueException(new StringBuffer().append("set-operation not supported for an immutable-attribute name: ").append(getName()).toString());
        }
        checkValue(value);
        this.value = value;
        // The type constant follows the latest value: after setValue("x") and then
        // setValue(Integer.valueOf(3)), the type holds Integer.class.
        getType().setTypeConstant(value.getClass());
    }

    @Override
    public void setMutable(boolean mutable) {
        this.mutable = mutable;
    }

    @Override
    public boolean isMutable() {
        return this.mutable;
    }

    /**
     * The copy is built mutable so its constructor can set the value, and the mutable flag is
     * copied afterwards. Checked attribute errors from rebuilding become
     * CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            Attribute attr = new DefaultAttribute(this.name, cloneValue(), this.constraint);
            attr.setMutable(this.mutable);
            if (this.constraint != null) {
                attr.setConstraint(this.constraint);
            }
            return attr;
        } catch (AttributeException e) {
            throw new CloneNotSupportedException(new StringBuffer().append("").append(e.toString()).toString());
        } catch (ConstraintViolationException e) {
            throw new CloneNotSupportedException(new StringBuffer().append("").append(e.toString()).toString());
        }
    }

    /**
     * Seeds 1 for mutable and 0 otherwise, then applies 37*hash plus each non-null part. Example:
     * mutable, name "a" (hash 97), value Integer 5, no constraint gives 1, then 37*1+97 = 134,
     * then 37*134+5 = 4963. A value that is itself a DefaultAttribute is left out.
     */
    @Override // java.lang.Object
    public int hashCode() {
        int hash = this.mutable ? 1 : 0;
        if (this.name != null) {
            hash = (37 * hash) + this.name.hashCode();
        }
        if (this.value != null && !(this.value instanceof DefaultAttribute)) {
            hash = (37 * hash) + this.value.hashCode();
        }
        if (this.constraint != null) {
            hash = (37 * hash) + this.constraint.hashCode();
        }
        return hash;
    }
}
