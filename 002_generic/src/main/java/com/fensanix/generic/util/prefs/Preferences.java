/*
 * Declares a key-value preference store with typed getters that take a caller's default, matching
 * putters, string lists kept under named attributes, a flush that may throw IOException, listeners
 * registered per attribute, and conversion between locales and preference strings.
 */
package com.fensanix.generic.util.prefs;

import com.fensanix.generic.util.metric.MetricExpression;

import java.io.IOException;
import java.util.Locale;

public interface Preferences {

	public String[] keys();
	
	public boolean containsKey(String key);

	public String get(String key, String defaultValue);

	public void put(String key, String value);

	public boolean getBoolean(String key, boolean defaultValue);

	public void putBoolean(String key, boolean value);

	public double getDouble(String key, double defaultValue);

	public void putDouble(String key, double value);

	public float getFloat(String key, float defaultValue);

	public void putFloat(String key, float value);

	public int getInt(String key, int defaultValue);

	public void putInt(String key, int value);
	
	public MetricExpression getMetricExpression(String key,MetricExpression defaultValue);
	
	public void putMetricExpression(String key,MetricExpression value);

	public long getLong(String key, long defaultValue);

	public void putLong(String key, long value);
	
	/**
	 * The fifo and resize helpers in PreferenceUtilities read this array, build a new one and
	 * store it back through setValueListForAttribute; they treat a null result as an empty list.
	 */
	public String[] getValueListForAttribute(String attribute);
	
	public void setValueListForAttribute(String attribute,String[] ValueList);
	
	public void flush() throws IOException;

	public void addPreferenceChangeListener(PreferenceListener pl, String attribute);

	public void initializeListeners();
	
	public Locale localeCreate(String rawPreferenceValue);
	
	public String localeGetPreferenceString(Locale locale);
}
