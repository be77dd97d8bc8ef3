package com.fensanix.generic.util.metric;

/**
 * parses MetricExpression. The general syntax of a MetricExpression
 * consists of a signed double value, followed by (optionally)
 * a Unit-Abbreviation: any value with no Abbreviation gives the Abbreviation INTERN.
 * Example: +23434.234mmpc; -25534
 */
public class MetricExpressionParser 
{
   /**
    * an empty constructor - this class is static
    */
   private MetricExpressionParser()
   {	
   }

   
   /**
    * parses a MetricExpression given as String.
    * An empty String is invalid expression!
    * @param pExpression the expression to parse
    * @return the parsed MetricExpression
    * @throws MetricExpressionParserException
    */
   public final static MetricExpression parse(final String pExpression)
   	throws MetricExpressionParserException
   {
   	// Null and empty input share REASON_NULL.
   	if(pExpression == null || pExpression.length() == 0)
   	{
   		throw new MetricExpressionParserException
   			(
   			 "can't parse metric expression. reason: " +
    			 "given expression must not be null or empty",
   			 MetricExpressionParserException.REASON_NULL,
   			 pExpression
   			);
   	}

		String unitAbbr = null;
		
		//the beginning of any substring in pExpression
		int bp = 0;
		//the ending of any substring in pExpression
		int ee = 0;
		
		//get the value
		char c = pExpression.charAt(ee);
		
	   //check for the signs
		if(
			(c >= '0' && c <= '9')
			|| c == '.'
			|| c == ',' 
			|| c == '-'
			|| c == '+'
		  )
		{
			// ok, just go on
		}
		else
		{
			throw new MetricExpressionParserException
				(
				 "can't parse metric expression. reason:" +
				 " the value cannot be parsed;",
				 MetricExpressionParserException.REASON_INVALID_VALUE,
				 pExpression
				);
		}	
		
		// Signs, commas and dots are accepted anywhere in the value, so "1-2" or "1,5" gets past
		// here; Double.parseDouble then rejects what it cannot read.
		while(
				(c >= '0' && c <= '9')
				|| c == '.'
				|| c == ',' 
				|| c == '-'
				|| c == '+'
			  )
		{
			ee++;
			// Stops at the end of the string without reading past it; c keeps the last character
			// read.
			if(ee < pExpression.length())
			{	
				c = pExpression.charAt(ee);
			}
			else
			{
				break;
			}
		}

		double value = 0D;
		
		try
		{
			value = Double.parseDouble(pExpression.substring(bp,ee));		
		}
		catch(NumberFormatException nfex)
		{
			throw new MetricExpressionParserException
				(
				 "can't parse metric expression. reason:" +
				 " the value cannot be parsed;",
				 MetricExpressionParserException.REASON_INVALID_VALUE,
				 pExpression
				);
		}
			
				
		//get the unitAbbreviation
		if(ee < pExpression.length())
		{
			bp = ee;
			
			if(
					(c >= 'a' && c <= 'z')
					|| (c >= 'A' && c <= 'Z')
				)
			{
				// ok, just go on
			}
			else
			{	throw new MetricExpressionParserException
					(
					 "can't parse metric expression. reason:" +
					 " malformed unit abbreviation;",
					 MetricExpressionParserException.REASON_MALFORMED_UNITABBREVIATION,
					 pExpression
					);
			}
			
			while(
					(c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
				 )
			{
				ee++;
				if(ee < pExpression.length())
				{	
					c = pExpression.charAt(ee);
				}
				else
				{
					break;
				}
			}
			
			unitAbbr = pExpression.substring(bp,ee);
		}
		
		
		//note that , up to now, we only consider the syntax of the string,
		//but not the semantic of it - so we have now to check the length:
		
		if(ee < pExpression.length())
		{	throw new MetricExpressionParserException
				(
				 "can't parse metric expression. reason:" +
				 " malformed expression;",
				 MetricExpressionParserException.REASON_MALFORMED_EXPRESSION,
				 pExpression
				);
		}
	
			
		// A bare number with no unit is taken as INTERN, so "250" parses as 250 intern.
		if(unitAbbr == null || unitAbbr.length() == 0)
		{
			unitAbbr = MetricConstants.INTERN_ABBR;
		}
	 		
		int unit = -1;
		
		// Matching is case-sensitive, unlike MetricConstants.unit2Constant, so "CM" fails here.
		if(unitAbbr.equals(MetricConstants.INTERN_ABBR))
		{   unit = MetricConstants.INTERN;
	   }
		else if(unitAbbr.equals(MetricConstants.CENTIMETER_ABBR))
		{   unit = MetricConstants.CENTIMETER;
	   }
		else if(unitAbbr.equals(MetricConstants.MILLIMETER_ABBR))
		{   unit = MetricConstants.MILLIMETER;
	   }
		else if(unitAbbr.equals(MetricConstants.MILLIMETER_10_ABBR))
		{   unit = MetricConstants.MILLIMETER_10;
	   }
		else if(unitAbbr.equals(MetricConstants.MILLIMETER_100_ABBR))
		{   unit = MetricConstants.MILLIMETER_100;
	   }
		else if(unitAbbr.equals(MetricConstants.INCH_ABBR))
		{   unit = MetricConstants.INCH;
	   }
		else
		{
			throw new MetricExpressionParserException
				(
				 "can't parse metric expression. reason:" +
				 " malformed unit abbreviation;",
				 MetricExpressionParserException.REASON_MALFORMED_UNITABBREVIATION,
				 pExpression
				);
		}	
		
		return new MetricExpression(value, unit);
   }
}
