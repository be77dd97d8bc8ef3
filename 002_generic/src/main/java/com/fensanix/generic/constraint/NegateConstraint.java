package com.fensanix.generic.constraint;

import com.fensanix.generic.util.InvalidArgumentException;

/**
 * NegateConstraint negates the operation of an underlying constraint.
 */
public final class NegateConstraint extends AbstractConstraint
   implements UnaryConstraint
   
{
   private final Constraint constraint;
   
   NegateConstraint(Constraint cons)
   {
      this.constraint = cons;
   }
   
   /**
    * Checks whether the argument is valid, ie, whether the underlying
    * constraint returns false for the same argument.
    * 
    * @param arg an Object
    * @return <code>true</code> if the underlying constraint returns 
    * <code>false</code> for the same argument, <code>false</code> 
    * otherwise.
    * @throws InvalidArgumentException if arg is null.
    */
   public boolean validate(Object arg) 
   {
      if (arg == null)
         throw new InvalidArgumentException("Argument may not be null.");
      // The null check above runs first, so a null argument throws here rather than being negated
      // into a result.
      return(!constraint.validate(arg)); 
   }
   
   public void trace(StringBuffer buffer)
   {
      // Tracing is passed straight to the underlying constraint; the negation adds nothing to the
      // trace.
      constraint.trace(buffer);
   }
   
   public String toString()
   {
      // The result is the inner text wrapped as "(!...)"; the capacity is only an initial size.
      final StringBuffer b = new StringBuffer(20);
      b.append( '(' );
      b.append( '!' );
      b.append(constraint.toString());
      b.append( ')' );
      return b.toString();
   }
}
