package com.fensanix.generic.util.metric;

import com.fensanix.generic.util.InvalidArgumentException;
import com.fensanix.generic.util.StaticException;

/**
 * exception for the case that the parsing of a String expression of a MetricExpression failed.
 */
public class MetricExpressionParserException extends StaticException
{
   /**
    * constants for the causes, that parsing the String of a MetricExpression failed
    */
   public final static int REASON_UNKNOWN = -1;
   public final static int REASON_NULL = 0;
   public final static int REASON_INVALID_VALUE = 1;
   public final static int REASON_MALFORMED_EXPRESSION = 2;
   public final static int REASON_MALFORMED_UNITABBREVIATION = 3;

   private int reasonId = REASON_UNKNOWN;

   private String expression = null;
   
   /**
    * Leaves the reason unknown and the expression as "".
    */
   public MetricExpressionParserException(final String pMessage)
   {
      super(pMessage);
      reasonId = REASON_UNKNOWN;
      expression = "";
   }


   public MetricExpressionParserException(
      final String pMessage,
      final int pReasonID,
      final String pExpression)
   {
   	// A reason id outside REASON_UNKNOWN through REASON_MALFORMED_UNITABBREVIATION throws
   	// InvalidArgumentException instead of building this exception.
   	this(pMessage);

      //check, if reasonID is supported!
      if (pReasonID < REASON_UNKNOWN || pReasonID > REASON_MALFORMED_UNITABBREVIATION)
      {
         throw new InvalidArgumentException("ReasonID is invalid.");
      }

      reasonId = pReasonID;
      expression = pExpression;
   }

	
   public int getReasonID()
   {
   	return reasonId;
   }


   public String getExpression()
   {
   	return expression;
   }
}
