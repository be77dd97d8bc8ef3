package com.fensanix.generic.constraint;

import com.fensanix.generic.util.AssertException;
import com.fensanix.generic.util.InvalidArgumentException;
import com.fensanix.generic.util.metric.Metric;
import com.fensanix.generic.util.metric.MetricConstants;
import com.fensanix.generic.util.metric.MetricExpression;

/**
 * MetricExpressionConstraint restricts a certain validation to certain
 * operations on a metric expression.
 * <p>The supported operations are '==','!=','<','<=','>','>=', 
 * where the expressions are converted by the sole metric and 
 * compared as integers.
 */
public class MetricExpressionConstraint extends AbstractConstraint
   implements Constraint
{
   static final int EQUAL             = 1;
   static final int NOTEQUAL          = 2;
   static final int LESS              = 3;
   static final int LESSOREQUAL       = 4;
   static final int GREATER           = 5;
   static final int GREATEROREQUAL    = 6;

   private final int             operator;
   private final MetricExpression expression;
   private final int              bound;

   MetricExpressionConstraint(MetricExpression expression)
   {
      // With no operator given, the constraint tests for equality.
      this(expression,EQUAL);
   }
   
   MetricExpressionConstraint(MetricExpression expression,int operator)
   {
      this.operator   = operator;
      this.expression = expression;
      // The bound is fixed once here, so the expression is converted a single time into the same
      // target unit, MetricConstants.INTERN, that validate uses; changing either side alone makes
      // comparisons inconsistent.
      this.bound      = (int)Math.round(Metric.SOLE_METRIC.convertMetricExpressionValue(expression,MetricConstants.INTERN));
   }

   /**
    * Checks whether the argument is valid, ie, is of type MetricExpression
    * and fulfills the intended operation.
    * 
    * @param arg an Object
    * @return <code>true</code> if the arg is of type MetricExpression
    * and fulfills the intended operation, ie == some value
    * @throws InvalidArgumentException if arg is null.
    */
   public boolean validate(Object arg)
   {
      if (arg == null)
         throw new InvalidArgumentException("Argument may not be null.");
      if (arg instanceof MetricExpression)
      {
         MetricExpression exp  = (MetricExpression)arg;
         // The argument is converted and rounded exactly as the bound was, so both sides are
         // compared as ints in the same units.
         int               val = (int)Math.round(Metric.SOLE_METRIC.convertMetricExpressionValue(exp,MetricConstants.INTERN)); 
         switch(operator)
         {
            case EQUAL          : return(val == bound);
            case NOTEQUAL       : return(val != bound);
            case LESS           : return(val < bound);
            case LESSOREQUAL    : return(val <= bound);
            case GREATER        : return(val > bound);
            case GREATEROREQUAL : return(val >= bound);
            // Only the six operator constants above are accepted; any other value passed to the
            // constructor fails here at validation time, not at construction.
            default             : throw new AssertException("unknown type of metric expression constraint operation");
         }
      }
      else
      {
         // On a wrong type the constraint reports false and records the reason instead of
         // throwing; only null throws.
         lastError = "IllegalType [type expected : MetricExpression"
            + "type given : "
            + arg.getClass()
            +"]";
         return false;
      }
   }
   
   public String toString()
   {
      switch(operator)
      {
         // The original expression is printed rather than the rounded bound, so the text shows
         // what was written, not what is compared.
         case EQUAL          : return("(value == " + expression + ")");
         case NOTEQUAL       : return("(value != " + expression + ")");
         case LESS           : return("(value < "  + expression + ")");
         case LESSOREQUAL    : return("(value <= " + expression + ")");
         case GREATER        : return("(value > "  + expression + ")");
         case GREATEROREQUAL : return("(value >= " + expression + ")");
         default             : throw new AssertException("unknown type of number constraint operation");
      }
   }
}
