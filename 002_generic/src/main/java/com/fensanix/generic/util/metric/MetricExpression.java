package com.fensanix.generic.util.metric;

/**
 * a binary data-class, consisting of the values, that constitue a metric expression, and
 * some accessing methods
 */
public class MetricExpression implements Comparable
{
	/**
	 * the amount
	 */
   public double value;
   /**
    * the measuring unit
    */
   public int unit;

   /**
    * the constructor
    * @param pValue the metric expressions amount
    * @param pUnit the metric expressions measuring unit
    */
   public MetricExpression(double pValue, int pUnit)
   {
   	value = pValue;
      unit = pUnit;
   }


   /**
    * the copy constructor 
    * @param pMetricExpression another MetricExpression to copy the values from
    */
   public MetricExpression(MetricExpression pMetricExpression)
   {
   	value = pMetricExpression.value;
      unit = pMetricExpression.unit;
   }


   /**
    * creates a deep copy of the whole metric expression
    * @return the deep copy of this MetricExpression
    */
   public MetricExpression deepCopy()
   {
      return new MetricExpression(this);
   }


   /**
    * equals method for metric expressions.
    * @return true if this Object is a MetricExpression and is equal to pObject
    */
   public boolean equals(final Object pObject)
   {
		if(!(pObject instanceof MetricExpression))
		{
		    return false;
		}

		final MetricExpression me = (MetricExpression)pObject;
		final Metric m = Metric.SOLE_METRIC;

		// Compares after converting both sides to INTERN, so 1cm equals 10mm in spirit. Exact
		// double equality means rounding can make converted values differ.
		if(m.convertMetricExpressionValue(this, MetricConstants.INTERN) ==
		   m.convertMetricExpressionValue(me, MetricConstants.INTERN))
		{
		   return true;
		}

		return false;
   }


   /**
    * hash code consistent with equals, based on the value converted to INTERN.
    * @return the hash code of this MetricExpression
    */
   public int hashCode()
   {
		// adding 0.0 maps -0.0 to 0.0, as both are equal under ==
		final double v = Metric.SOLE_METRIC.convertMetricExpressionValue(this, MetricConstants.INTERN) + 0.0;
		final long bits = Double.doubleToLongBits(v);
		return (int)(bits ^ (bits >>> 32));
   }


   /**
    * this method enables the object to be sorted by comparable
    * @return	-> -1: pObject is bigger
    * @return	-> 0: pObject is equal
    * @return	-> 1:	pObject is smaller  
    */
   public int compareTo(Object pObject)
   {
	  // Any non-MetricExpression, null included, sorts as smaller than this expression.
	  if(pObject instanceof MetricExpression)
	  {
		 final MetricExpression me = (MetricExpression)pObject;
		 final Metric m = Metric.SOLE_METRIC;

		 final double tv = m.convertMetricExpressionValue(this, MetricConstants.INTERN);
		 final double mev = m.convertMetricExpressionValue(me, MetricConstants.INTERN);

		 if(tv < mev)
		 {
			return -1;
		 }
		 else if(tv == mev)
		 {
			return 0;
		 }
		 else 
		 {
			return 1;
		 }
	  }

	  return 1;
   }
	
   /**
    * @return the deepcopy of this object to the caller
    */
   public Object clone()
   {
	  return deepCopy();
   }
	
   /**
    * creates the expression in string-form
    * @returns the expression, without any additional characters
    */
   public String toString()
   {
   	// Throws InvalidArgumentException if unit is not a known constant.
   	return "" + value + MetricConstants.unit2String(unit);
   }
}
