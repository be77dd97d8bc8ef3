package com.fensanix.generic.constraint;

import com.fensanix.generic.util.StaticException;

/**
 * This exception signals that a Constraint has been violated.
 *
 */
public class ConstraintViolationException extends StaticException {

    /** ConstraintObject being violated */
    private final Constraint constraint;

    /**
     * Constructs a new ConstraintViolationException.  The constraint causing
     * the exception is set to null.
     * @param str error message
     */
    public ConstraintViolationException(String str) {
        // Delegates with a null constraint, so getConstraint may return null.
        this(str, null);
    }

    /**
     * Constructs a new ConstraintViolationException. The exception holds a
     * reference to the violated constraint.
     * @param str error message
     * @param constraint constraint being violated
     */
    public ConstraintViolationException(String str, Constraint constraint) {
        super(str);
        // The constraint is kept so handlers can call trace on it for details.
        this.constraint = constraint;
    }

    /**
     * Returns the constraint causing this exception
     */
    public Constraint getConstraint() {
        return constraint;
    }

}
