/*
 * Base for attributes with a type fixed at construction and a replaceable constraint; getName and
 * getValue are not defined here, and subclasses also supply clone. checkName and checkValue are
 * helpers for subclasses to call before storing a name or value. checkValue reads the current
 * constraint, so setConstraint changes which later values pass. cloneValue copies a value
 * according to its runtime class, falling back to a reflective public clone(). equals, hashCode
 * and toString are all built from the same accessors: value, constraint, type and name.
 */
package com.fensanix.generic.defaultattribute;

import com.fensanix.generic.attribute.Attribute;
import com.fensanix.generic.attribute.AttributeCollection;
import com.fensanix.generic.attribute.IllegalNameException;
import com.fensanix.generic.attribute.IllegalValueException;
import com.fensanix.generic.attribute.meta.AttributeType;
import com.fensanix.generic.constraint.Constraint;
import com.fensanix.generic.constraint.ConstraintViolationException;
import com.fensanix.generic.util.Comparison;
import com.fensanix.generic.util.Debug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

abstract class AbstractAttribute implements Attribute {
	/**
	 * May be null, which means checkValue accepts any non-null value and toString prints "none".
	 */
	protected Constraint constraint;

	private AttributeType type;

	AbstractAttribute(AttributeType type, Constraint constraint) {
		this.type = type;
		this.constraint = constraint;
	}

	public Constraint getConstraint() {
		return this.constraint;
	}

	public void setConstraint(Constraint constraint) {
		this.constraint = constraint;
	}

	public AttributeType getType() {
		return this.type;
	}

	/**
	 * checks the syntactic validity of a string as an attribute name.
	 * 
	 * @throws IllegalNameException
	 *             if name is <code>null</code> or empty ("") or contains
	 *             the path separator ':'.
	 */
	protected static final boolean checkName(String name)
			throws IllegalNameException {
		// A ':' is rejected because the collection classes use it to separate levels in find
		// paths; for example "a:b" would read as attribute b nested under a.
		if ((name == null) || (name.equals(""))
				|| (name.indexOf(":") != -1))
			throw new IllegalNameException("illegal string \"" + name
					+ "\" as attribute-name");
		return true;
	}

	/**
	 * checks if the specified value is valid. Currently this method checks if
	 * value is
	 * <ul>
	 * <li>
	 * not <code>null</code>.
	 * <li>
	 * accepted by the constraint of this attribute, if there is one.
	 * </ul>
	 * 
	 * @throws IllegalValueException
	 *             if the specified value is illegal as an attribute-value.
	 */
	protected final boolean checkValue(Object value)
			throws IllegalValueException, ConstraintViolationException {
		if (value == null)
			throw new IllegalValueException(
					"'null' is not a valid attribute-value");
		// A failed constraint raises ConstraintViolationException, which carries the constraint,
		// rather than IllegalValueException; only null input gets the latter.
		if ((constraint != null) && (!constraint.validate(value))) {
			throw new ConstraintViolationException(
					"constraint violation error. name := " + getName()
							+ " value := " + value + "["
							+ value.getClass().getName() + "]"
							+ ". constraint := " + constraint + ".",
					constraint);
		}
		return true;
	}

	public abstract Object clone() throws CloneNotSupportedException;

	public Object cloneValue() throws CloneNotSupportedException {
		Object value;
		if ((value = getValue()) == null)
			return null;
		// Strings, Numbers and nested collections are handled without reflection; the first two
		// are returned as the same instance, not copied.
		if (value instanceof String)
			return value;
		if (value instanceof Number)
			return value;
		if (value instanceof AttributeCollection)
			return ((AttributeCollection) value).clone();
		Method clone_m = null;
		Object clone = null;
		try {
			// getMethod only finds public methods, so a class that keeps Object's protected
			// clone() ends in NoSuchMethodException, and the original value is returned shared. A
			// null parameter-type array means a no-argument method.
			clone_m = value.getClass().getMethod("clone", null);
		} catch (NoSuchMethodException nsme) {
			return value;
		} catch (SecurityException se) {
			throw new CloneNotSupportedException(
					"security violation while trying to invoke clone() on object "
							+ System.identityHashCode(value) + ": " + se);
		}
		try {
			// Each reflective failure is rewrapped as CloneNotSupportedException with the class
			// name and hash for diagnosis; InvocationTargetException wraps whatever clone() itself
			// threw.
			clone = clone_m.invoke(value, null);
		} catch (IllegalAccessException iae) {
			throw new CloneNotSupportedException(
					"illegalaccessviolation while trying to invoke clone() on object "
							+ value.getClass().getName() + "["
							+ Debug.hashcode(value) + "]" + ": " + iae);
		} catch (IllegalArgumentException iare) {
			throw new CloneNotSupportedException(
					"illegalargument while trying to invoke clone() on object "
							+ value.getClass().getName() + "["
							+ Debug.hashcode(value) + "]" + ": " + iare);
		} catch (InvocationTargetException ite) {
			throw new CloneNotSupportedException(
					"invocationtarget failure while trying to invoke clone() on object "
							+ value.getClass().getName() + "["
							+ Debug.hashcode(value) + "]" + ": " + ite);
		} catch (NullPointerException npe) {
			throw new CloneNotSupportedException(
					"nullpointer occured while trying to invoke clone() on object "
							+ value.getClass().getName() + "["
							+ Debug.hashcode(value) + "]" + ": " + npe);
		} catch (ExceptionInInitializerError eiie) {
			throw new CloneNotSupportedException(
					"initializer failure while trying to invoke clone() on object "
							+ value.getClass().getName() + "["
							+ Debug.hashcode(value) + "]" + ": " + eiie);
		}
		// A clone() that returns null falls back to the original value, read again through
		// getValue.
		if (clone != null)
			return clone;
		else
			return getValue();
	}

	/**
	 * return a string representation of this attribute.
	 * 
	 * @return a string representation of this attribute.
	 */
	public String toString() {
		String currentString = null;
		String constraintString = null;

		// For a nested collection, only its class is printed, and the constraint shown is the
		// collection's own, not this attribute's field.
		if (getValue() instanceof AttributeCollection) {
			currentString = getValue().getClass().toString();
			AttributeCollection set = (AttributeCollection) getValue();
			if (set.getConstraint() != null) {
				constraintString = set.getConstraint().toString();
			} else {
				constraintString = "none";
			}
		} else {
			currentString = getValue().toString();
			if (constraint != null) {
				constraintString = constraint.toString();
			} else {
				constraintString = "none";
			}
		}
		return "\""
				+ getName()
				+ "\"=>\""
				+ currentString
				+ " ["
				+ getType()
				+ "]\""
				+ " constraint: " + constraintString;
	}

	public boolean equals(Object other) {
		boolean result = false;
		if (other instanceof Attribute) {
			Attribute attr = (Attribute) other;
			// other may be any Attribute implementation, not just a subclass, and all four parts
			// must match; any non-Attribute, including null, gives false.
			result = Comparison.safeEquals(attr.getValue(), getValue())
					&& Comparison.safeEquals(attr.getConstraint(),
							getConstraint())
					&& Comparison.safeEquals(attr.getType(), getType())
					&& Comparison.safeEquals(attr.getName(), getName());
		}
		return result;		
	}
		
	public int hashCode() {
		int result = 0;
		// Sums the hashes of the same four parts that equals compares; because addition is used,
		// the order of the terms does not affect the result.
		result += Comparison.safeHashCode(getValue());
		result += Comparison.safeHashCode(getConstraint());
		result += Comparison.safeHashCode(getType());
		result += Comparison.safeHashCode(getName());
		
		return result;
	}

}
