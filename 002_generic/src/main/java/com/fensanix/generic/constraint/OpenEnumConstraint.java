package com.fensanix.generic.constraint;

import com.fensanix.generic.util.InvalidArgumentException;

/**
 * OpenEnumConstraint is an enumeration constraint that enumerates a known 
 * range of constant values for any value field. Any value is accepted 
 * except null.
 */
public class OpenEnumConstraint extends EnumConstraint
{
   /**
    * Creates a new OpenEnumConstraint for the array of constants.
    * @param constants an array of Object values.
    */
   public OpenEnumConstraint(Object[] constants)
   {
      // The constants are kept by the base class, for instance to offer known values, even though
      // validation ignores them.
      super(constants);
   }

   /**
    * Checks whether the argument is valid, ie, is not null.
    * 
    * @param arg an Object
    * @return always <code>true</code> when arg is not null.
    * @throws InvalidArgumentException if arg is null.
    */
   public boolean validate(Object arg)
   {
      // Unlike the base enumeration, the constants are not checked here; any non-null value
      // passes.
      if (arg == null)
         throw new InvalidArgumentException("Argument may not be null.");
      return(true);
   }
}
