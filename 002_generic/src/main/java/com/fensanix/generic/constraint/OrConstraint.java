package com.fensanix.generic.constraint;

import com.fensanix.generic.util.InvalidArgumentException;

/**
 * OrConstraint combines two prior constraints by short-circuit logical
 * OR.
 */
public final class OrConstraint extends AbstractConstraint
   implements BinaryConstraint
{
   private final Constraint left;
   private final Constraint right;

   OrConstraint(Constraint left,Constraint right)
   {
      this.left  = left;
      this.right = right;
   }
   
   /**
    * Checks whether the argument is valid, ie, if either of the underlying
    * constraints fulfils  the same argument.
    * 
    * @param arg an Object
    * @return <code>true</code> if either of the underlying constraints 
    * fulfils the same argument, <code>false</code> otherwise.
    * @throws InvalidArgumentException if arg is null.
    */
   public boolean validate(Object arg) 
   {
      if (arg == null)
         throw new InvalidArgumentException("Argument may not be null.");
      // Short-circuit: right is not evaluated when left accepts, so any lastError or side effect
      // of right only arises when left fails.
      return(left.validate(arg) || right.validate(arg));
   }
   
   public void trace(StringBuffer buffer)
   {
      // Both sides are traced, left first, regardless of which one would decide validation.
      left.trace(buffer);
      right.trace(buffer);
   }
   
   public String toString()
   {
      final StringBuffer b = new StringBuffer(24);
      b.append( '(' );
      b.append(left.toString());
      b.append(" || ");
      b.append(right.toString());
      b.append( ')' );
      return b.toString();
   }
}
