package com.fensanix.generic.constraint;

/**
 * Restrictable is implemented by objects that carry a constraint.
 */ 
public interface Restrictable
{
   /**
    * Implementations carry at most one constraint, replaced by each call.
    */
   void setConstraint(Constraint cons);
   Constraint getConstraint();
}
