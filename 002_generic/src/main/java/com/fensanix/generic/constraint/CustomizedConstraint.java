package com.fensanix.generic.constraint;

/**
 * <p>This interface should be used to define application-specific constraints within Generic-Type restrictions.</p>
 */
public interface CustomizedConstraint {

    /**
     * <p>Validates the provided object according to the customized constraint.
     * @param object object to be validated according to the internal customized constraint-implementation.
     * Argument should not be null.
     * @return <code>true</code>: provided argument-object fullfills this constraint<br>
     * <code>false</code>: provided argument-object does not fullfill this constraint.
     */
    public boolean validate(Object object);

}
