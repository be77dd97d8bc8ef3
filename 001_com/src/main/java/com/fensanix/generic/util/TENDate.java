/*
 * Does calendar arithmetic on millisecond timestamps in the JVM's default zone. It picks a display
 * unit for a span, and finds the start, exclusive end and length of the unit that holds a
 * timestamp. It also tests weekdays, encodes a timestamp as day.seconds and decodes it, and
 * formats it as text. Each method splits the timestamp into fields through TENDateInfo and
 * rebuilds the target instant on one shared GregorianCalendar, so every call overwrites fields
 * left by the previous one.
 */
package com.fensanix.generic.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TENDate {

	/**
	 * Unit codes used by getRangeUnit, getUnitRange, getUnitBegin and getUnitEnd; UNIT_WORKTIME is
	 * handled like UNIT_DAY, and UNIT_NONE falls to each method's default result.
	 */
	public static final int UNIT_YEAR = 0;
	public static final int UNIT_QUARTER = 1;
	public static final int UNIT_MONTH = 2;
	public static final int UNIT_WEEK = 3;
	public static final int UNIT_DAY = 4;
	public static final int UNIT_HOUR = 5;
	public static final int UNIT_MINUTE = 6;
	public static final int UNIT_SECOND = 7;
	public static final int UNIT_WORKTIME = 8;
	public static final int UNIT_NONE = 9;
	
	/**
	 * Fixed spans in milliseconds: a month counts as 30 days, a quarter as 90, a year as 365 and
	 * Year2 as 730, so real month lengths, leap years and DST are ignored.
	 */
	public static final long dateRange_Second	=	1000L;
	public static final long dateRange_Minute	=	60000L;
	public static final long dateRange_Hour		=	3600000L;
	public static final long dateRange_Day		=	86400000L;
	public static final long dateRange_Week		=	604800000L;
	public static final long dateRange_Month	=	2592000000L;
	public static final long dateRange_Quarter	=	7776000000L;
	public static final long dateRange_Year		=	31536000000L;
	public static final long dateRange_Year2	=	63072000000L;
	
	/**
	 * Shared by every method and kept in the zone fixed at construction; out-of-range fields set
	 * on it roll into neighbouring months or years because GregorianCalendar is lenient by
	 * default.
	 */
	private GregorianCalendar calendar;
	
	public TENDate() {
		calendar = new GregorianCalendar(TimeZone.getDefault());
	}
	
	/**
	 * day is a Calendar.DAY_OF_WEEK value, 1 for Sunday through 7 for Saturday; the double is cast
	 * to long milliseconds, dropping any fraction, and the weekday is read in local time.
	 */
	public boolean isDay(double date, int day) {
		calendar.setTime(new Date((long)date));
		if (calendar.get(Calendar.DAY_OF_WEEK) == day) return true; else return false;
	}
	
	public boolean isSaturday(double date) {
		calendar.setTime(new Date((long)date));
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) return true; else return false;
	}
	
	public boolean isSunday(double date) {
		calendar.setTime(new Date((long)date));
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) return true; else return false;
	}

	/**
	 * Takes the first bound the span fits under, bounds included; a three-day span, 259200000,
	 * exceeds a day but not a week, giving UNIT_DAY. Up to two 90-day quarters gives months, up to
	 * eight 365-day years gives quarters, zero or negative spans give UNIT_SECOND, and
	 * UNIT_WORKTIME or UNIT_NONE never come back.
	 */
	public int getRangeUnit(long dateRange) {
		if (dateRange <= dateRange_Minute) return UNIT_SECOND;
		if (dateRange <= dateRange_Hour) return UNIT_MINUTE;
		if (dateRange <= dateRange_Day) return UNIT_HOUR;
		if (dateRange <= dateRange_Week) return UNIT_DAY;
		if (dateRange <= dateRange_Month) return UNIT_WEEK;
		if (dateRange <= dateRange_Quarter*2) return UNIT_MONTH;
		if (dateRange <= dateRange_Year*8) return UNIT_QUARTER;
		return UNIT_YEAR;
	}
	
    /**
     * Sub-day units and weeks return constants; month, quarter and year are the gap between two
     * local boundaries, so a 31-day month without a DST change gives 2678400000 and a 366-day year
     * 31622400000. Unknown unit codes return 1.
     */
    public long getUnitRange(long dateMillis, int dateUnit) {
		long tmpTime1 = 0;
        long tmpTime2 = 0;

		TENDateInfo dateInfo = null;

		switch (dateUnit) {
			case UNIT_SECOND :
				return dateRange_Second;
			case UNIT_MINUTE :
				return dateRange_Minute;
			case UNIT_HOUR :
				return dateRange_Hour;
			case UNIT_DAY : // no break;
			case UNIT_WORKTIME :
				return dateRange_Day;
			case UNIT_WEEK :
				return dateRange_Week;
			case UNIT_MONTH :
				dateInfo = new TENDateInfo(dateMillis);

				// Only year, month and time fields are set, so milliseconds left on the calendar
				// are equal in both readings and cancel in the difference; for December, month
				// index 12 rolls to January of the next year.
				calendar.set(dateInfo.year(), dateInfo.month(), 1, 0, 0, 0);
				tmpTime1 = calendar.getTime().getTime();
				calendar.set(dateInfo.year(), dateInfo.month() + 1, 1, 0, 0, 0);
				tmpTime2 = calendar.getTime().getTime();
				return Math.abs(tmpTime2 - tmpTime1);

			case UNIT_QUARTER :
				dateInfo = new TENDateInfo(dateMillis);

				// Each month 0 to 11 maps to the first month of its quarter and of the next one;
				// the last quarter ends at January of the following year.
				switch (dateInfo.month()) {
					case 0 : // no break
					case 1 : // no break
					case 2 :
						calendar.set(dateInfo.year(), 0, 1, 0, 0, 0);
						tmpTime1 = calendar.getTime().getTime();
						calendar.set(dateInfo.year(), 3, 1, 0, 0, 0);
						tmpTime2 = calendar.getTime().getTime();
						return Math.abs(tmpTime2 - tmpTime1);
					case 3 : // no break
					case 4 : // no break
					case 5 :
						calendar.set(dateInfo.year(), 3, 1, 0, 0, 0);
						tmpTime1 = calendar.getTime().getTime();
						calendar.set(dateInfo.year(), 6, 1, 0, 0, 0);
						tmpTime2 = calendar.getTime().getTime();
						return Math.abs(tmpTime2 - tmpTime1);
                    case 6 : // no break
					case 7 : // no break
					case 8 :
						calendar.set(dateInfo.year(), 6, 1, 0, 0, 0);
                        tmpTime1 = calendar.getTime().getTime();
                        calendar.set(dateInfo.year(), 9, 1, 0, 0, 0);
                        tmpTime2 = calendar.getTime().getTime();
                        return Math.abs(tmpTime2 - tmpTime1);
					case 9 : // no break
					case 10 : // no break
					case 11 :
						calendar.set(dateInfo.year(), 9, 1, 0, 0, 0);
                        tmpTime1 = calendar.getTime().getTime();
						calendar.set(dateInfo.year() + 1, 0, 1, 0, 0, 0);
                        tmpTime2 = calendar.getTime().getTime();
                        return Math.abs(tmpTime2 - tmpTime1);
				}

			case UNIT_YEAR :
				dateInfo = new TENDateInfo(dateMillis);

				calendar.set(dateInfo.year(), 0, 1, 0, 0, 0);
                tmpTime1 = calendar.getTime().getTime();
				calendar.set(dateInfo.year() + 1, 0, 1, 0, 0, 0);
                tmpTime2 = calendar.getTime().getTime();
                return Math.abs(tmpTime2 - tmpTime1);
		}
		
		return 1L;
	}
	
	/**
	 * Start of the unit containing dateMillis; unknown units return 0. Milliseconds are set to
	 * zero, so results are whole seconds.
	 */
	public long getUnitBegin(long dateMillis, int dateUnit) {
		
		long dateUnitBeginMillis = 0;
		
		TENDateInfo dateInfo = new TENDateInfo(dateMillis);
		// Must come first because the six-argument set leaves milliseconds untouched, so they
		// would otherwise carry over from earlier calls.
		calendar.set(Calendar.MILLISECOND, 0);
		
		switch (dateUnit) {
			case UNIT_SECOND :
				calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth(), dateInfo.hourOfDay(), dateInfo.minute(), dateInfo.second());
				dateUnitBeginMillis = calendar.getTime().getTime();
				break;
			case UNIT_MINUTE :
				calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth(), dateInfo.hourOfDay(), dateInfo.minute(), 0);
				dateUnitBeginMillis = calendar.getTime().getTime();
				break;
			case UNIT_HOUR :
				calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth(), dateInfo.hourOfDay(), 0, 0);
				dateUnitBeginMillis = calendar.getTime().getTime();
				break;
			case UNIT_DAY : // no break;
			case UNIT_WORKTIME :
				calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth(), 0, 0, 0);
				dateUnitBeginMillis = calendar.getTime().getTime();
				break;
			case UNIT_WEEK :
				// Weeks start on Monday: the day of month moves back by the days since Monday, 6
				// for Sunday (1) down to 1 for Tuesday (3), and Monday (2) takes the default. A
				// Wednesday the 10th gives 10-2, Monday the 8th; results below 1 roll into the
				// previous month.
				switch(dateInfo.dayOfWeek()) {
					case 1 :
						calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth()-6, 0, 0, 0);
						break;
					case 3 :
						calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth()-1, 0, 0, 0);
						break;
					case 4 :
						calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth()-2, 0, 0, 0);
						break;
					case 5 :
						calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth()-3, 0, 0, 0);
						break;
					case 6 :
						calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth()-4, 0, 0, 0);
						break;
					case 7 :
						calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth()-5, 0, 0, 0);
						break;
					default :
						calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth(), 0, 0, 0);
				}
				dateUnitBeginMillis = calendar.getTime().getTime();
				break;
			case UNIT_MONTH :
				calendar.set(dateInfo.year(), dateInfo.month(), 1, 0, 0, 0);
				dateUnitBeginMillis = calendar.getTime().getTime();
				break;
			case UNIT_QUARTER :
				// For example month 4 (May) maps to the first day of month 3 (April).
				switch (dateInfo.month()) {
					case 0 : // no break
					case 1 : // no break
					case 2 :
						calendar.set(dateInfo.year(), 0, 1, 0, 0, 0);
						break;
					case 3 : // no break
					case 4 : // no break
					case 5 :
						calendar.set(dateInfo.year(), 3, 1, 0, 0, 0);
						break;
                    case 6 : // no break
					case 7 : // no break
					case 8 :
						calendar.set(dateInfo.year(), 6, 1, 0, 0, 0);
						break;
					case 9 : // no break
					case 10 : // no break
					case 11 :
						calendar.set(dateInfo.year(), 9, 1, 0, 0, 0);
						break;
				}
				dateUnitBeginMillis = calendar.getTime().getTime();
				break;
			case UNIT_YEAR :
				calendar.set(dateInfo.year(), 0, 1, 0, 0, 0);
				dateUnitBeginMillis = calendar.getTime().getTime();
				break;
		}
		
		return dateUnitBeginMillis;
	}
	
	/**
	 * Returns the start of the following unit, so getUnitEnd minus getUnitBegin is the unit's
	 * local length; unknown units return 0.
	 */
	public long getUnitEnd(long dateMillis, int dateUnit) {
		
		long dateUnitEndMillis = 0;
		
		TENDateInfo dateInfo = new TENDateInfo(dateMillis);
		calendar.set(Calendar.MILLISECOND, 0);
		
		switch (dateUnit) {
			case UNIT_SECOND :
				// Adding one relies on leniency: second 59 becomes 60 and rolls into the next
				// minute, and likewise minute 60, hour 24 and the days added for weeks roll over
				// below.
				calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth(), dateInfo.hourOfDay(), dateInfo.minute(), dateInfo.second()+1);
				dateUnitEndMillis = calendar.getTime().getTime();
				break;
			case UNIT_MINUTE :
				calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth(), dateInfo.hourOfDay(), dateInfo.minute()+1, 0);
				dateUnitEndMillis = calendar.getTime().getTime();
				break;
			case UNIT_HOUR :
				calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth(), dateInfo.hourOfDay()+1, 0, 0);
				dateUnitEndMillis = calendar.getTime().getTime();
				break;
			case UNIT_DAY : // no break;
			case UNIT_WORKTIME :
				calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth(), 24, 0, 0);
				dateUnitEndMillis = calendar.getTime().getTime();
				break;
			case UNIT_WEEK :
				// The end is the next Monday at 00:00: Sunday (1) adds 1 day, Tuesday (3) through
				// Saturday (7) add 6 down to 2, and Monday takes the default of 7.
				switch(dateInfo.dayOfWeek()) {
					case 1 :
						calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth()+1, 0, 0, 0);
						break;
					case 3 :
						calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth()+6, 0, 0, 0);
						break;
					case 4 :
						calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth()+5, 0, 0, 0);
						break;
					case 5 :
						calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth()+4, 0, 0, 0);
						break;
					case 6 :
						calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth()+3, 0, 0, 0);
						break;
					case 7 :
						calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth()+2, 0, 0, 0);
						break;
					default :
						calendar.set(dateInfo.year(), dateInfo.month(), dateInfo.dayOfMonth()+7, 0, 0, 0);
				}
				dateUnitEndMillis = calendar.getTime().getTime();
				break;
			case UNIT_MONTH :
				calendar.set(dateInfo.year(), dateInfo.month() + 1, 1, 0, 0, 0);
				dateUnitEndMillis = calendar.getTime().getTime();
				break;
			case UNIT_QUARTER :
				switch (dateInfo.month()) {
					case 0 : // no break
					case 1 : // no break
					case 2 :
						calendar.set(dateInfo.year(), 3, 1, 0, 0, 0);
						break;
					case 3 : // no break
					case 4 : // no break
					case 5 :
						calendar.set(dateInfo.year(), 6, 1, 0, 0, 0);
						break;
                    case 6 : // no break
					case 7 : // no break
					case 8 :
						calendar.set(dateInfo.year(), 9, 1, 0, 0, 0);
						break;
					case 9 : // no break
					case 10 : // no break
					case 11 :
						calendar.set(dateInfo.year()+1, 0, 1, 0, 0, 0);
						break;
				}
				dateUnitEndMillis = calendar.getTime().getTime();
				break;
			case UNIT_YEAR :
				calendar.set(dateInfo.year()+1, 0, 1, 0, 0, 0);
				dateUnitEndMillis = calendar.getTime().getTime();
				break;
		}
		
		return dateUnitEndMillis;
	}

	/**
	 * Encodes as days since the epoch plus seconds of day / 100000, e.g. day 3, 01:00:00 gives
	 * 3.036. The day count and the seconds both use the local zone.
	 */
	public double toDateC(double date) {
		
		int cdate;
		int ctime;
		
		calendar.setTime(new Date((long)date));
		// Adding the zone and DST offsets before the integer division counts local days, so local
		// midnight starts a new day number even when UTC has not.
		cdate = (int)((date + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / dateRange_Day);
		// Seconds of the day reach at most 86399, so the fraction stays below 0.864 and never
		// carries into the day count.
		ctime = calendar.get(Calendar.HOUR_OF_DAY)*3600 + calendar.get(Calendar.MINUTE)*60 + calendar.get(Calendar.SECOND);
		
		return cdate + ctime / 100000.0;
	}
	
	/**
	 * Inverts toDateC: the integer part is a day count from the first day of 1970 and the fraction
	 * is seconds of day / 100000; the result is local epoch milliseconds as a double.
	 */
	public double toDateJ(double date) {
		
		int chour;
		int cmin;
		int csec;
		
		double ctime = date - (int)date;
		
		// Rounding absorbs floating error, since the fraction times 100000 can land just under the
		// whole second count, which the casts below would truncate to one second less.
		ctime = Math.round(ctime * 100000);
		chour = (int)(ctime / 3600);
		ctime -= chour * 3600;
		cmin = (int)(ctime / 60);
		ctime -= cmin * 60;
		csec = (int)ctime;
		
		// Day 0 is the first of January, hence the +1; larger counts roll through later months
		// under leniency. For 3.036 this gives hour 1 on the fourth of January 1970, local time.
		calendar.set(1970, 0, (int)date+1, chour, cmin, csec);

		return calendar.getTime().getTime();
	}
	
	public String stringValue(double date) {
		
		calendar.setTime(new Date((long)date));
		
		// Builds day.month.year hour:minute:second with no zero padding, so seven minutes past
		// nine prints as 9:7; the month is incremented because Calendar.MONTH counts from 0.
		String timeString = new String(
			new StringBuffer(String.valueOf(new String(new StringBuffer("").append(calendar.get(Calendar.DAY_OF_MONTH)).toString()))).append(".").
					append(calendar.get(Calendar.MONTH)+1).
					append(".").
					append(calendar.get(Calendar.YEAR)).
					append(" ").
					append(calendar.get(Calendar.HOUR_OF_DAY)).
					append(":").
					append(calendar.get(Calendar.MINUTE)).
					append(":").
					append(calendar.get(Calendar.SECOND)).toString());
					
		return timeString;
	}

}
