package com.fensanix.generic.constraint;

/**
 * An UnaryConstraint is a unary operator on a single constraint.
 */
public interface UnaryConstraint extends Constraint 
{
}
