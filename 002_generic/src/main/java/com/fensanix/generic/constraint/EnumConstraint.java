package com.fensanix.generic.constraint;

import com.fensanix.generic.util.InvalidArgumentException;

import java.util.HashSet;

/**
 * <p>Representation of an enumeration constraint.</p>
 *
 */
public class EnumConstraint extends AbstractConstraint {

    private final Object [] alternatives;
    private final HashSet values;

    /**
     * Constructs a new EnumConstraint.
     * @param e Object written into the EnumConstraint
     */
    EnumConstraint(Object [] e) {
        // The caller's array is kept, not copied, and getAlternatives returns the same array.
        alternatives = e;
        // Membership uses equals and hashCode, so Integer 3 and Double 3.0 do not match each
        // other.
        values = new HashSet(e.length);
        for (int i = 0; i < e.length; i++) {
            values.add(e[i]);
        }
    }

    /**
     * Examines the included objects according to the EnumConstraint.
     * @param e object to verify
     * @return <code>true</code>  = provided obj is included in the object
     *                            list specified by the EnumConstraint,
     *         <code>false</code> = provided obj is not in the object list.
     *
     */
    public boolean validate(Object e) {

        // Null throws instead of failing validation.
        if (e == null) {
            throw new InvalidArgumentException("Argument may not be null.");
        }

        if (values.contains(e)) {
            lastError = null;
            return true;
        }

        // Lists alternatives separated by '|', for example ['a','b'] gives "IllegalValue [values
        // legal :a|b,value given :class ...]"; it records the class of the given value, not the
        // value itself.
        lastError = "IllegalValue [values legal :";
        for (int i = 0; i < alternatives.length - 1; i++) {
            lastError += alternatives[i].toString() + "|";
        }
        if (alternatives.length > 0) {
            lastError += alternatives[alternatives.length - 1].toString();
        }
        lastError += ",value given :" + e.getClass() + "]";
        return false;
    }

    /**
     * Returns all included objects of the EnumConstraint.
     * @return included objects
     */
    public Object [] getAlternatives() {
        return alternatives;
    }

    /**
     * Returns the string-representation of this constraint.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("(value in ");
        buffer.append('(');
        // Quotes every item, so a string "3" and an integer 3 render alike and share one pool key.
        for (int i = 0; i < alternatives.length; i++) {
            buffer.append('\'').append(alternatives[i].toString()).append('\'');
            if (i != alternatives.length - 1) {
                buffer.append(" | ");
            }
        }
        buffer.append("))");
        return buffer.toString();
    }
}
