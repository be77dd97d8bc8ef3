package com.fensanix.generic.constraint;

/**
 * <p>Base-Class for the implementation of the Constraint-Interface.</p>
 */
abstract class AbstractConstraint implements Constraint {

    /** Last error, value will be set by validate, if has been violated. */
    protected String lastError;

    /**
     * Interns this Constraint. In contrast to interning strings, this function
     * must watch over it's contained strings, in order not to loose the unique
     * identity property of this Constraint.
     */
    public Constraint intern() {
        // The string form is the pool key, so two constraints with equal text share one instance
        // after interning.
        String key = this.toString();
        Constraint constraint = ConstraintPool.get(key);
        // An equal constraint already pooled wins and this instance is discarded, so callers must
        // use the returned object.
        if (constraint != null) {
            return constraint;
        }

        // own this for later reuse
        ConstraintPool.pool(this);
        return this;
    }

    /**
     * Reports only the last failure message; null after a successful validate leaves the buffer
     * untouched.
     */
    public void trace(StringBuffer buffer) {
        if (lastError != null) {
            buffer.append(lastError);
        }
    }

}
