/*
 * Constraint for the apply operator that stores only a key and looks up the CustomizedConstraint
 * in CustomConstraintRegistry on every validate call. Registrations made after parsing therefore
 * take effect, and an unregistered key fails only when validation runs.
 */
package com.fensanix.generic.constraint;

import com.fensanix.generic.util.InvalidArgumentException;

/**
 * <p>Constraint for application-specific constraints.</p>
 */
final class CustomConstraint extends AbstractConstraint {

    /** key name of constraint */
    private String key;

    // BEGIN -- class Constraint --------------------------------------------
    CustomConstraint (String key) {
        this.key = key;
    }

    /**
     * Writes a fixed label in place of lastError, which this class never sets.
     */
    public void trace(StringBuffer buffer) {
        buffer.append("(custom constraint)");
    }

    public boolean validate(Object obj) {
        if (obj == null) {
            throw new InvalidArgumentException("Argument may not be null.");
        }

        // retrieve CustomizedConstraint-Implementation
        CustomizedConstraint constraint = CustomConstraintRegistry.lookup(key);
        // An unknown key throws CustomConstraintException instead of returning false.
        if (constraint == null) {
            throw new CustomConstraintException("custom-constraint with key \"" + key + "\" is "
                                                + "unknown");
        }

        return constraint.validate(obj);
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer(32);
        // This text is also the pool key used by intern, so two instances with the same key share
        // one pool entry.
        buffer.append("(value apply '" + key + "')");
        return buffer.toString();
    }
    // END -- class Constraint ----------------------------------------------

}
