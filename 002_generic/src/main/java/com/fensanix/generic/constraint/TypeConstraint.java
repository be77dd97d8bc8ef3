package com.fensanix.generic.constraint;

import com.fensanix.generic.util.InvalidArgumentException;

/**
 * TypeConstraint restricts any field type to one type only. 
 * <p>Validation checks whether the field contains only value with 
 * the expected type.
 */
public final class TypeConstraint extends AbstractConstraint
{
   private final Class type;

   TypeConstraint(Class type)
   {
      this.type = type;
   }
   
   /**
    * Checks whether the argument is valid, ie, is not null 
    * and of the specified type.
    * 
    * @param arg an Object
    * @return <code>true</code> when arg is not null and is of the specified type.
    * @throws InvalidArgumentException if arg is null.
    */
   public boolean validate(Object arg)
   {
      if (arg == null)
         throw new InvalidArgumentException("Argument may not be null.");
      // isInstance accepts subclasses and implementors of the type, not only the exact class.
      if (type.isInstance(arg))
      {
         // A success clears lastError, so it only ever describes the latest failed call.
         this.lastError = null;
         return(true);
      }
      else
      {
         // A wrong type is reported as false with the reason kept in lastError; only null throws.
         lastError = "IllegalType [type expected :"
            +type
            +","
            +"type given :" 
            + arg.getClass() 
            +"]";
         return false;
      }
   }
   
   public String toString()
   {
      // Prints the fully qualified class name.
      return("(value instanceof " + type.getName() + ")");
   }
}
