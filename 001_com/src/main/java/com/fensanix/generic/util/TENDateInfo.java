/*
 * Holds one instant on its own GregorianCalendar in the default zone and hands out its fields
 * lazily: each getter reads the calendar on first use and caches the value, with -1 meaning not
 * yet read. Every set variant calls clear() before moving the calendar, so no cached field
 * outlives a change of instant; constructors run the no-argument one and then the matching set.
 */
package com.fensanix.generic.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TENDateInfo {
	
	protected GregorianCalendar calendar;

	protected int year;
	protected int quarter;
	protected int month;
	protected int weekOfYear;
	protected int weekOfMonth;
	protected int dayOfYear;
	protected int dayOfMonth;
	protected int dayOfWeek;
	protected int hourOfDay;
	protected int minute;
	protected int second;
	
	public TENDateInfo() {
		calendar = new GregorianCalendar(TimeZone.getDefault());
		year = -1;
		quarter = -1;
		month = -1;
		weekOfYear = -1;
		weekOfMonth = -1;
		dayOfYear = -1;
		dayOfMonth = -1;
		dayOfWeek = -1;
		hourOfDay = -1;
		minute = -1;
		second = -1;
	}
	
	public TENDateInfo(int year, int month, int day, int hour, int minute, int second) {
		this();
		set(year, month, day, hour, minute, second);
	}
	
	public TENDateInfo(long date) {
		this();
		set(date);
	}
	
	public TENDateInfo(double date) {
		this();
		set(date);
	}
	
	public TENDateInfo(Date date) {
		this();
		set(date);
	}
	
	/**
	 * Fields follow Calendar conventions, month counting from 0, and out-of-range values roll
	 * over; milliseconds are zeroed so the instant is a whole second.
	 */
	public void set(int year, int month, int day, int hour, int minute, int second) {
		clear();
		calendar.set(year, month, day, hour, minute, second);
		calendar.set(Calendar.MILLISECOND, 0);
	}
	
	public void set(long date) {
		set(new Date(date));
	}
	
	/**
	 * The cast drops any fraction of a millisecond.
	 */
	public void set(double date) {
		set((long)date);
	}
	
	public void set(Date date) {
		clear();
		calendar.setTime(date);
	}
	
	/**
	 * Calendar.getTime builds a new Date on each call, so changing it does not move this instance.
	 */
	public Date getDate() {
		return calendar.getTime();
	}

	public int year() {
		if (year == -1) {
			year = calendar.get(Calendar.YEAR);
		}
		return year;
	}	
	/**
	 * Returns 1 to 4, since months 0 to 2 divide to 0 and map to quarter 1.
	 */
	public int quarter() {
		if (quarter == -1) {
			quarter = (calendar.get(Calendar.MONTH) / 3) + 1;
		}
		return quarter;
	}
	public int month() {
		if (month == -1) {
			month = calendar.get(Calendar.MONTH);
		}
		return month;
	}
	public int weekOfYear() {
		if (weekOfYear == -1) {
			weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
		}
		return weekOfYear;
	}	
	public int weekOfMonth() {
		if (weekOfMonth == -1) {
			weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
		}
		return weekOfMonth;
	}	
	public int dayOfYear() {
		if (dayOfYear == -1) {
			dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		}
		return dayOfYear;
	}	
	public int dayOfMonth() {
		if (dayOfMonth == -1) {
			dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		}
		return dayOfMonth;
	}	
	public int dayOfWeek() {
		if (dayOfWeek == -1) {
			dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		}
		return dayOfWeek;
	}	
	public int hourOfDay() {
		if (hourOfDay == -1) {
			hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		}
		return hourOfDay;
	}	
	public int minute() {
		if (minute == -1) {
			minute = calendar.get(Calendar.MINUTE);
		}
		return minute;
	}	
	public int second() {
		if (second == -1) {
			second = calendar.get(Calendar.SECOND);
		}
		return second;
	}	

	protected void clear() {
		year = -1;
		quarter = -1;
		month = -1;
		weekOfYear = -1;
		weekOfMonth = -1;
		dayOfYear = -1;
		dayOfMonth = -1;
		dayOfWeek = -1;
		hourOfDay = -1;
		minute = -1;
		second = -1;
	}
}
