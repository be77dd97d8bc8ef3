package com.fensanix.generic.constraint;

/**
 * This interface specifies expressions that can validate the internal
 * state and the integrity of typenames ...
 * <p>
 * They are usually supplied by <code>ConstraintParser</code> object by means
 * of the <code>parse</code>-method of <code>ConstraintParser</code>
 * </p>
 *
 */
public interface Constraint {

    /**
     * <p>Verifies current state of the provided argument-object according to this
     * constraint-expression.</p>
     * <p>Implementation hint: This method should not throw an exception
     * if the value is illegal as validation may be necessary to be executed several times.</p>
     * @param obj <code>Object</code>, whose state should be checked according to this Constraint.
     * @return <code>true</code>: object's current state fullfills this Constraint<br>
     * <code>false</code>: object's current state does not match this Constraint.
     */
    public boolean validate(Object obj);

    /**
     * <p>Used to query runtime information about a constraint.
     * It will return the names and values of variables that are
     * referenced during constraint evaluation.</p>
     * @param buffer for returning the constraint information
     */
    public void trace(StringBuffer buffer);

    /**
     * <p>Interns this Constraint. In contrast to interning strings, this function
     * must watch over it's contained strings, in order not to loose the unique
     * identity property of this Constraint.</p>
     * @return <code>Constraint</code>, either this or another, already intern constraint.
     */
    public Constraint intern();

}
