package com.fensanix.generic.util.metric;

import com.fensanix.generic.util.Assert;
import com.fensanix.generic.util.DynamicException;
import com.fensanix.generic.util.InvalidArgumentException;

/**
 * This class serves the purpose of holding information about 
 * the unit of measure and converting values between measuring units. 
 * Further dimensions of the display are also stored here
 */
public final class Metric
{

   /**
    * there shall be only one instance of this class
    */
   public static final Metric SOLE_METRIC = new Metric();

   /**
    * constants for conversions between inch and centimeter
    */
   public static final double INCH_TO_CM = 2.54;

   /**
    * constants giving the direction for the convert-algorithm
    */
   public static final int FROM_METRIC = 1;
   /**
    * constants giving the direction for the convert-algorithm
    */
   public static final int TO_METRIC = 2;


   /**
    * a snapshot of the amount of measure value of the metric
    */
   private double measureValue;

   /**
    * a snapshot of the measuring unit of the metric
    */
   private int measuringUnit;

   /**
    * a snapshot of the dimensions of the display
    */
   private int displayWidth;
   /**
    * as above
    */
   private int displayHeight;

   /**
    * a snapshot of the resolution of the display
    */
   private int displayResolutionX;
   /**
    * as above
    */
   private int displayResolutionY;

   /**
    * determines whether the metric configuration can be modified
    * (becomes immutable once any reading method has been called) 
    */
   private boolean inUse;


   /**
    * simple Singleton-pattern
    */
   public static final Metric getInstance()
   {
      // Always the same instance, so any settings change made before first use is seen everywhere.
      return SOLE_METRIC;
   }


   /**
    * Defaults: 1000 intern units per centimeter, a 400 x 300 display and a 1600 x 1200 resolution.
    */
   private Metric()
   {
      measureValue = 1000;
      measuringUnit = MetricConstants.CENTIMETER;
      displayWidth = 400;
      displayHeight = 300;
      displayResolutionX = 1600;
      displayResolutionY = 1200;
   }


   /**
    * redefines the screenresolution which are currently set.
    * @param pX the number of horizontal pixels
    * @param pY the number of vertical pixels
    */
   public void setScreenResolution(final int pX, final int pY)
   {
   	// Setters are allowed only before any reading or converting method has run; after that
   	// Assert.check fails.
   	checkNotInUse();
   	
      displayResolutionX = pX;
      displayResolutionY = pY;
   }


   /**
    * Redefines the dimension of the display.
    * @param pX the horiziontal dimension
    * @param pY the vertical dimension
    */
   public void setDisplaySize(final int pX, final int pY)
   {
   	checkNotInUse();
   	
      displayWidth = pX;
      displayHeight = pY;
   }


   /**
    * reads the amount of the measure value of the metric
    * @return the amount of the measure value of the metric
    */
   public double getMeasureValue()
   {
  		// Every reader sets inUse, which freezes the setters for the lifetime of the singleton.
  		inUse = true;
   	
      return measureValue;
   }


   /**
    * reads the current measuring unit of the metric
    * @return the current measuring unit of the metric
    */
   public int getMeasuringUnit()
   {
  		inUse = true;
   	
      return measuringUnit;
   }


   /**
    * reads the dimension of the display (horizontal)
    * @return the dimension of the display
    */
   public int getDisplayWidth()
   {
  		inUse = true;
   	
      return displayWidth;
   }


   /**
    * reads the dimension of the display (vertical)
    * @return the dimension of the display
    */
   public int getDisplayHeight()
   {
  		inUse = true;
   	
      return displayHeight;
   }


   /**
    * reads the horizontal dimension of the current screenresolution
    * (number of pixel)
    * @return the horizontal dimension of the current screenresolution
    */
   public int getDisplayResolutionX()
   {
  		inUse = true;
   	
      return displayResolutionX;
   }


   /**
    * reads the vertical dimension of the current screenresolution
    * (number of pixel)
    * @return the vertical dimension of the current screenresolution
    */
   public int getDisplayResolutionY()
   {
  		inUse = true;
   	
      return displayResolutionY;
   }


   /**
    * computes, how much some value in the current measuring unit of the metric
    * is worth in a second measuring unit.
    * @param pUnit the measuring unit, for which to give the relative value 
    * @return the relative value for pUnit
    * @throws IllegalArgumentException, if the unit is not supported
    */
   public final double computeMeasuringUnitConversionFactor(final int pUnit)
   {
  		inUse = true;
   	
      // Uses the configured measuring unit as the source unit.
      return computeMeasuringUnitConversionFactor(measuringUnit, pUnit);
   }


   /**
    * computes, how much some value in a first measuring unit
    * is worth in a second measuring unit.
    * @param pFromUnit first measuring unit to compare 
    * @param pToUnit second measuring unit to compare
    * @return as described above
    * @throws IllegalArgumentException, if the unit is not supported
    */
   public final static double computeMeasuringUnitConversionFactor(
   	final int pFromUnit,
   	final int pToUnit)
   {
   	// Returns how many target units make one source unit, for example CENTIMETER to MILLIMETER
   	// gives 10 and INCH to CENTIMETER gives 2.54. INTERN is not handled here and throws.
   	switch(pFromUnit)
   	{
   		case MetricConstants.CENTIMETER: 
   			switch(pToUnit)
		   	{
		   		case MetricConstants.CENTIMETER: 
		   			return 1D;
		   		case MetricConstants.MILLIMETER: 
		   			return 10D;
		   		case MetricConstants.MILLIMETER_10: 
		   			return 100D;
		   		case MetricConstants.MILLIMETER_100: 
		   			return 1000D;
		   		case MetricConstants.INCH: 
		   			return 1D / INCH_TO_CM;
		   		default: 
		   			throw new IllegalArgumentException("Unknown unit type: " + pToUnit);
		   	}
		   
   		case MetricConstants.MILLIMETER: 
		   	switch(pToUnit)
		   	{
		   		case MetricConstants.CENTIMETER: 
		   			return 0.10D;
		   		case MetricConstants.MILLIMETER: 
		   			return 1D;
		   		case MetricConstants.MILLIMETER_10: 
		   			return 10D;
		   		case MetricConstants.MILLIMETER_100: 
		   			return 100D;
		   		case MetricConstants.INCH: 
		   			return 0.10D / INCH_TO_CM;
		   		default: 
		   			throw new IllegalArgumentException("Unknown unit type: " + pToUnit);
		   	}
   			
   		case MetricConstants.MILLIMETER_10: 
		   	switch(pToUnit)
		   	{
		   		case MetricConstants.CENTIMETER: 
		   			return 0.010D;
		   		case MetricConstants.MILLIMETER: 
		   			return 0.10D;
		   		case MetricConstants.MILLIMETER_10: 
		   			return 1D;
		   		case MetricConstants.MILLIMETER_100: 
		   			return 10D;
		   		case MetricConstants.INCH: 
		   			return 0.010 / INCH_TO_CM;
		   		default: 
		   			throw new IllegalArgumentException("Unknown unit type: " + pToUnit);
		   	}
   		case MetricConstants.MILLIMETER_100: 
		   	switch(pToUnit)
		   	{
		   		case MetricConstants.CENTIMETER: 
		   			return 0.0010D;
		   		case MetricConstants.MILLIMETER: 
		   			return 0.010D;
		   		case MetricConstants.MILLIMETER_10: 
		   			return 0.10D;
		   		case MetricConstants.MILLIMETER_100: 
		   			return 1D;
		   		case MetricConstants.INCH: 
		   			return 0.0010D / INCH_TO_CM;
		   		default: 
		   			throw new IllegalArgumentException("Unknown unit type: " + pToUnit);
		   	}
   		case MetricConstants.INCH: 
		   	switch(pToUnit)
		   	{
		   		case MetricConstants.CENTIMETER: 
		   			return INCH_TO_CM;
		   		case MetricConstants.MILLIMETER: 
		   			return 10D * INCH_TO_CM;
		   		case MetricConstants.MILLIMETER_10: 
		   			return 100D * INCH_TO_CM;
		   		case MetricConstants.MILLIMETER_100: 
		   			return 1000D * INCH_TO_CM;
		   		case MetricConstants.INCH: 
		   			return 1D;
		   		default: 
		   			throw new IllegalArgumentException("Unknown unit type: " + pToUnit);
		   	}
		   	
   		default: 
		   	throw new IllegalArgumentException("Unknown unit type: " + pFromUnit);
   	}
   }

	
   /**
    * converts a MetricExpression into the given unit.
    * @param pExpr the MetricExpression to convert
    * @param pUnit the unit to which to convert
    * @return a new MetricExpression, which is the convertion result
    */
   public final MetricExpression convertMetricExpression(
   	final MetricExpression pExpr, 
   	final int pUnit)
   {
   	//do the transformation
  		inUse = true;
   	
   	return new MetricExpression
   			(
   			 convertMetricExpressionValue(pExpr, pUnit), 
   			 pUnit
   			);
   }
	
     
   /**
    * converts a MetricExpression, defined by value and unit constant, into 
    * the given measuring unit.
    * @param pValue the value of the MetricExpression to convert
    * @param pFromUnit the unit of the MetricExpression to convert
    * @param pToUnit the unit to which to convert
    * @return a new MetricExpression, which is the convertion result
    */
   public final MetricExpression convertMetricExpression(
   	final double pValue, 
   	final int pFromUnit, 
   	final int pToUnit)
   {
   	//do the transformation
  		inUse = true;
   	
   	return new MetricExpression
   			(
   			 convertMetricExpressionValue(pValue, pFromUnit, pToUnit), 
   			 pToUnit
   			);
   }


   /**
    * convenience method:
    * converts the value of a MetricExpression into the given measuring unit
    * (the metric deals internally with the intern unit, which is defined
    * by the configured measure value)
    * @param pExpr the MetricExpression to convert
    * @param pUnit the unit to which to convert
    * @return the new value, which is defined by pExpr and pUnit
    * @throws DynamicException, if the unit is not supported
    */
   public final double convertMetricExpressionValue(
		final MetricExpression pExpr, 
		final int pUnit)
   {
   	//do the transformation
  		inUse = true;
   	
   	return convertMetricExpressionValue(pExpr.value, pExpr.unit, pUnit);
   }
   
     
   /**
    * convenience method:
    * converts a value given in a measuring unit into another measuring unit
    * (the metric deals internally with the intern unit, which is defined
    * by the configured measure value)
    * @param pValue the value of the MetricExpression to convert
    * @param pFromUnit the unit of the MetricExpression to convert
    * @param pToUnit the unit to which to convert
    * @return the new value, which is defined by pValue and pUnit
    * @throws DynamicException, if the unit is not supported
    */
   public final double convertMetricExpressionValue(
   	final double pValue, 
   	final int pFromUnit, 
   	final int pToUnit)
   {
   	//do the transformation
  		inUse = true;
   	
   	// INTERN values are measureValue units per measuring unit: with the defaults, 1000 intern is 1
   	// cm and 2540 intern is 1 inch.
   	switch(pFromUnit)
   	{
   		case MetricConstants.INTERN: 
		   	switch(pToUnit)
		   	{
		   		case MetricConstants.INTERN: 
		   			return pValue;
		   			
		   		case MetricConstants.CENTIMETER: 
		   		case MetricConstants.MILLIMETER_10: 
		   		case MetricConstants.MILLIMETER_100: 
		   		case MetricConstants.MILLIMETER: 
		   		case MetricConstants.INCH: 	
		  			// Divides by measureValue to get the measuring unit, then scales to the target
		  			// unit; 500 intern to MILLIMETER gives 500 / 1000 * 10 = 5.
		  			return 
		  				pValue 
						* (1D/measureValue)
						* computeMeasuringUnitConversionFactor(pToUnit);
		   			
		   		default: 
		   			throw new DynamicException("can't convert metric expression. reason: unknown measuring unit to convert to");
		   	}
		   		
		   	
   		case MetricConstants.CENTIMETER: 
   		case MetricConstants.MILLIMETER_10: 
   		case MetricConstants.MILLIMETER_100: 
   		case MetricConstants.MILLIMETER: 
   		case MetricConstants.INCH: 	
		   	switch(pToUnit)
		   	{
		   		case MetricConstants.CENTIMETER: 
		   		case MetricConstants.MILLIMETER_10: 
		   		case MetricConstants.MILLIMETER_100: 
		   		case MetricConstants.MILLIMETER: 
		   		case MetricConstants.INCH: 	
		  			return 
		  				pValue 
						* computeMeasuringUnitConversionFactor(pFromUnit, pToUnit);
		   			
		   		case MetricConstants.INTERN: 
		  			// Inverse of the INTERN-to-unit path: 5 mm gives 5 * 1000 / 10 = 500 intern
		  			// with the defaults.
		  			return 
						pValue 
						* measureValue 
						* (1D/computeMeasuringUnitConversionFactor(pFromUnit));
		   		
		   		default: 
		   			throw new DynamicException("can't convert metric expression. reason: unknown measuring unit to convert to");
		   	}
		   	
		   
		   
		   	
   		default: 
		   	throw new DynamicException("can't convert metric expression. reason: unknown measuring unit of metric expression");
   	}		   			
   }


   /**
    * converts the measure value of the metric from the current measuring unit
    * to some other unit. The measuring unit itself is not changed, only the amount of 
    * the measure value is changed.
    * @param pUnit the unit to which to convert
    * @return the converted measure value
    */
   public final double convertMeasureValue(final int pUnit)
   {
   	// Unlike the factor table, this divides measureValue by the target unit's size. With the
   	// defaults, MILLIMETER gives 1000 / 10 = 100.
   	inUse = true;
   	
   	switch(measuringUnit)
   	{
   		case MetricConstants.CENTIMETER: 
		   	switch(pUnit)
		   	{
		   		case MetricConstants.CENTIMETER: 
		   			return measureValue;
		   			
		   		case MetricConstants.MILLIMETER: 
		   			return measureValue / 10D;
		   			
		   		case MetricConstants.MILLIMETER_10: 
		   			return measureValue / 100D;
		   			
		   		case MetricConstants.MILLIMETER_100: 
		   			return measureValue / 1000D;
		   			
		   		case MetricConstants.INCH: 
		   			return measureValue * 2.54D;
		   			
		   		default: 
		   			throw new IllegalArgumentException("Unknown unit type: " + pUnit);
		   	}
		   	
   		case MetricConstants.MILLIMETER: 
		   	switch(pUnit)
		   	{
		   		case MetricConstants.CENTIMETER: 
		   			return measureValue * 10D;
		   			
		   		case MetricConstants.MILLIMETER: 
		   			return measureValue;
		   			
		   		case MetricConstants.MILLIMETER_10: 
		   			return measureValue / 10D;
		   			
		   		case MetricConstants.MILLIMETER_100: 
		   			return measureValue / 100D;
		   			
		   		case MetricConstants.INCH: 
		   			return measureValue * 10D * 2.54D;
		   			
		   		default: 
		   			throw new IllegalArgumentException("Unknown unit type: " + pUnit);
		   	}
		   	
   		case MetricConstants.MILLIMETER_10: 
		   	switch(pUnit)
		   	{
		   		case MetricConstants.CENTIMETER: 
		   			return measureValue * 100D;
		   			
		   		case MetricConstants.MILLIMETER: 
		   			return measureValue * 10D;
		   			
		   		case MetricConstants.MILLIMETER_10: 
		   			return measureValue;
		   			
		   		case MetricConstants.MILLIMETER_100: 
		   			return measureValue / 10D;
		   			
		   		case MetricConstants.INCH: 
		   			return measureValue * 100D * 2.54D;
		   			
		   		default: 
		   			throw new IllegalArgumentException("Unknown unit type: " + pUnit);
		   	}
		   	
   		case MetricConstants.MILLIMETER_100: 
		   	switch(pUnit)
		   	{
		   		case MetricConstants.CENTIMETER: 
		   			return measureValue * 1000D;
		   			
		   		case MetricConstants.MILLIMETER: 
		   			return measureValue * 100D;
		   			
		   		case MetricConstants.MILLIMETER_10: 
		   			return measureValue * 10D;
		   			
		   		case MetricConstants.MILLIMETER_100: 
		   			return measureValue;
		   			
		   		case MetricConstants.INCH: 
		   			return measureValue * 1000D * 2.54D;
		   			
		   		default: 
		   			throw new IllegalArgumentException("Unknown unit type: " + pUnit);
		   	}
		   	
   		case MetricConstants.INCH: 
		   	switch(pUnit)
		   	{
		   		case MetricConstants.CENTIMETER: 
		   			return measureValue / 2.54D;
		   			
		   		case MetricConstants.MILLIMETER: 
		   			return measureValue / 2.54D / 10D;
		   			
		   		case MetricConstants.MILLIMETER_10: 
		   			return measureValue / 2.54D / 100D;
		   			
		   		case MetricConstants.MILLIMETER_100: 
		   			return measureValue / 2.54D / 1000D;
		   			
		   		case MetricConstants.INCH: 
		   			return measureValue;
		   			
		   		default: 
		   			throw new IllegalArgumentException("Unknown unit type: " + pUnit);
		   	}
		   	
   		default: 
		   	throw new IllegalArgumentException("Unknown unit type: " + measuringUnit);
   	}
   }

	
   /**
    * converts an array of values with the measure value of the metric into a given
    * direction.
    * 
    * @param pValues an array which is to convert
    * @param pDirection the direction the value should be converted; possible values:<BR>
    * <UL>
    * <LI>- FROM_METRIC: multiplies each value by the measure value</LI>
    * <LI>- TO_METRIC: divides each value by the measure value</LI>
    * </UL>
    * @return a converted value array
    */
	public double[] convert(
		final double[] pValues, 
		final int pDirection)
	{
		inUse = true;
	   	
		// A null array is rejected before any allocation; an empty array gives an empty result.
		if(pValues == null)
		{
			throw new InvalidArgumentException("Argument may not be null.");
		}
		
		// Always writes to a new array, so pValues is left unchanged.
		final double[] convert = new double[pValues.length];
		
		//this is the real conversion:
		switch(pDirection)
		{
			case FROM_METRIC:
				for(int i = 0; i < pValues.length; i++)
				{
					convert[i] = pValues[i] * measureValue;
				}
				break;
			case TO_METRIC:
				for(int i = 0; i < pValues.length; i++)
				{
					convert[i] = pValues[i] / measureValue;
				}
				break;
			//If the method isn't invoked with a supported direction: 
			default:
				throw new InvalidArgumentException("unsupported direction constant.");
		}
		
		return convert;
	}



   /**
    * checks, if the Setting ist NOT used by any reading method.
    */
   private final void checkNotInUse()
   {
   	// Fails once any reader has set inUse.
   	Assert.check(!inUse, "The settings can't be changed, because the metric is already in use!");   	
   }
}
