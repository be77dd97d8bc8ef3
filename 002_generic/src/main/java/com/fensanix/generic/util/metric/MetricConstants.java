package com.fensanix.generic.util.metric;

import com.fensanix.generic.util.InvalidArgumentException;

/**
 * provides constants for the control of a metric.
 * This class is non-instanciable.
 */
public final class MetricConstants
{

   /**
    * constants defining measuring units
    */
   public static final int CENTIMETER = 0;
   /**
    * constants defining measuring units
    */
   public static final int MILLIMETER = 1;
   /**
    * constants defining measuring units
    */
   public static final int MILLIMETER_10 = 2;
   /**
    * constants defining measuring units
    */
   public static final int MILLIMETER_100 = 3;
   /**
    * constants defining measuring units
    */
   public static final int INCH = 4;
   
   /**
    * constants defining measuring units, but for metric use only - not for interface
    */
   public static final int INTERN = 0x00010000;

	
   /**
    * Abbreviation of the measuring unit.
    */
   public static final String CENTIMETER_ABBR = "cm";

   /**
    * Abbreviation of the measuring unit.
    */
   public static final String MILLIMETER_ABBR = "mm";

   /**
    * Abbreviation of the measuring unit.
    */
   public static final String MILLIMETER_10_ABBR = "mmpd";

   /**
    * Abbreviation of the measuring unit.
    */
   public static final String MILLIMETER_100_ABBR = "mmpc";

   /**
    * Abbreviation of the measuring unit.
    */
   public static final String INCH_ABBR = "inch";

   /**
    * Abbreviation of the measuring unit.
    */
   public static final String INTERN_ABBR = "intern";
	
	
   // an empty constructor - this class is non-instanciable
   private MetricConstants()
   { }


   /**
    * converts a unit-constant to a string
    * @param pUnit the constant to convert
    * @return the string representing the constant
    * @throws InvalidArgumentException, if the given unit constant is unknown
    */
   public final static String unit2String(final int pUnit)
   {
	 switch(pUnit)
	 {
	   case CENTIMETER:
		 return CENTIMETER_ABBR;
	   case MILLIMETER:
		 return MILLIMETER_ABBR;
	   case MILLIMETER_10:
		 return MILLIMETER_10_ABBR;
	   case MILLIMETER_100:
		 return MILLIMETER_100_ABBR;
	   case INCH:
		 return INCH_ABBR;
	   case INTERN:
		 return INTERN_ABBR;
		default:
		  throw new InvalidArgumentException("given measuring unit" +
							 " is not supported");

	 }
   }


   /**
    * converts a unit-String to a constant
    * @param pUnit the abbreviatin to convert
    * @return the constant representing the unit as String
    * @throws InvalidArgumentException, if the given unit abbreviation is unknown
    */
   public final static int unit2Constant(final String pUnit)
   {
	  // Case-insensitive, and it also accepts the full names for centimeter and millimeter. "mmpd"
	  // and "mmpc" are accepted here, as the parser accepts them. A null pUnit throws
	  // NullPointerException.
	  final String lc = pUnit.toLowerCase();

	  if(lc.equals(CENTIMETER_ABBR) || lc.equals("centimeter"))
	  {
		return CENTIMETER;
	  }

	  if(lc.equals(MILLIMETER_ABBR) || lc.equals("millimeter"))
	  {
		return MILLIMETER;
	  }

	  if(lc.equals(MILLIMETER_10_ABBR))
	  {
		return MILLIMETER_10;
	  }

	  if(lc.equals(MILLIMETER_100_ABBR))
	  {
		return MILLIMETER_100;
	  }

	  if(lc.equals(INCH_ABBR))
	  {
		return INCH;
	  }

	  if(lc.equals(INTERN_ABBR))
	  {
		return INTERN;
	  }

	  throw new InvalidArgumentException("given measuring unit" +
						 " abbreviation is not supported");
   }

	
   /**
    * returns all measuring unit abbreviations.
    * @return always all units for display and export
    */
   public static String[] getUnitAbbreviations()
   {
	  // Returns a new array on each call, in the order of the unit constants, so callers may
	  // change it.
	  return new String[]{
	  		CENTIMETER_ABBR,
			MILLIMETER_ABBR,
			MILLIMETER_10_ABBR,
			MILLIMETER_100_ABBR,
			INCH_ABBR,
		  	INTERN_ABBR
			};
   }
}
