package com.fensanix.generic.constraint;

import com.fensanix.generic.util.AssertException;
import com.fensanix.generic.util.InvalidArgumentException;

/**
 * NumberConstraint restricts a certain validation to certain
 * operations on a number.
 * <p>The supported operations are '==','!=','<','<=','>','>=', 
 * where the numbers are compared using <code>doubleValue()</code>.
 */
public final class NumberConstraint extends AbstractConstraint
   implements Constraint
{
   static final int EQUAL             =   1;
   static final int NOTEQUAL          =   2;
   static final int LESS              =   3;
   static final int LESSOREQUAL       =   4;
   static final int GREATER           =   5;
   static final int GREATEROREQUAL    =   6;

   private final int      operator;
   private final double   bound;

   NumberConstraint(double bound)
   {
      // With no operator given, the constraint tests for equality.
      this(bound,EQUAL);
   }
   
   NumberConstraint(double bound,int operator)
   {
      this.bound    = bound;
      this.operator = operator;
   }

   /**
    * Checks whether the argument is valid, ie, is of type number
    * and fulfills the intended operation.
    * 
    * @param arg an Object
    * @return <code>true</code> if the arg is of type Number
    * and fulfills the intended operation, ie == some value, <code>false</code> 
    * otherwise.
    * @throws InvalidArgumentException if arg is null.
    */
   public boolean validate(Object arg) 
   {
      if (arg == null)
         throw new InvalidArgumentException("Argument may not be null.");
      if (arg instanceof Number)
      {
         Number num = (Number)arg;
         double val = num.doubleValue();
         switch(operator)
         {
            // Comparison is done on doubleValue, so an integer and a double with the same value
            // are equal, while a NaN argument or bound fails every test except NOTEQUAL.
            case EQUAL          : return(val == bound);
            case NOTEQUAL       : return(val != bound);
            case LESS           : return(val < bound);
            case LESSOREQUAL    : return(val <= bound);
            case GREATER        : return(val > bound);
            case GREATEROREQUAL : return(val >= bound);
            // Only the six operator constants are valid; an unknown operator is detected on first
            // validation, not in the constructor.
            default             : throw new AssertException("unknown type of number constraint operation");
         }
      }
      else
      {
         // A non-Number argument yields false with the reason stored in lastError; only null
         // throws.
         lastError = "IllegalType [type expected :"
            +"Numbertype given :" 
            + arg.getClass() 
            + "]";
         return false;
      }
   }
   
   public String toString()
   {
      switch(operator)
      {
         case EQUAL          : return("(value == " + bound + ")");
         case NOTEQUAL       : return("(value != " + bound + ")");
         case LESS           : return("(value < "  + bound + ")");
         case LESSOREQUAL    : return("(value <= " + bound + ")");
         case GREATER        : return("(value > "  + bound + ")");
         case GREATEROREQUAL : return("(value >= " + bound + ")");
         default             : throw new AssertException("unknown type of number constraint operation");
      }
   }
}
