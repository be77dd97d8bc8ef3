package com.fensanix.generic.util.prefs;

import com.fensanix.generic.util.InvalidArgumentException;
import com.fensanix.generic.util.metric.MetricExpression;

import java.util.Locale;

/**
 * Typed getters and setters all route through getValue/setValue; a getter casts whatever is
 * stored, so a stored value of another type throws ClassCastException.
 */
abstract class AbstractPreferences implements Preferences
{

    // =====================================
    //  abstract methods
    // =====================================
    abstract Object getValue(String key, Object def);
    abstract void setValue(String key, Object value) throws PreferenceException;

    // =====================================
    //  Preferences interface implementation
    // =====================================


    /**
     *  gets gets a preference as string.
     *  Returns null if there exists no preference object for the
     *  given key
     */
    public String get(String key, String def)
    {
        // A null default with no stored value yields null rather than the string "null".
        Object obj = getValue(key, def);
        return (obj!=null)? obj.toString() : null;
    }


    /**
     * sets a preference as string.
     */
    public void put(String key, String value)
    {
        setValue(key, value);
    }
    

    /**
     * gets a boolean-preferece.
     */
    public boolean getBoolean(String key, boolean def)
    {
        Boolean defObj = (def)? Boolean.TRUE : Boolean.FALSE;
        // The cast assumes the stored value is a Boolean; a value stored as a String, for example,
        // fails here instead of being parsed.
        return ((Boolean) getValue(key, defObj)).booleanValue();
    }


    /**
     * sets a boolean-preference.
     */
    public void putBoolean(String key, boolean value)
    {
        Boolean valueObj = (value)? Boolean.TRUE : Boolean.FALSE;
        setValue(key, valueObj);
    }


    /**
     * gets an integer-preferece.
     */
    public int getInt(String key, int def)
    {
        // As with the other typed getters, the default is only used when no value exists for the
        // key, never when the stored type differs.
        return ((Integer) getValue(key, new Integer(def))).intValue();
    }


    /**
     * sets an integer-preference.
     */ 
    public void putInt(String key, int value)
    {
        setValue(key, new Integer(value));
    }

    /**
     * gets an metricexpression-preferece.
     */
    public MetricExpression getMetricExpression(String key, MetricExpression def)
    {
        return (MetricExpression) getValue(key, def);
    }
    
    
    /**
     * sets an metricexpression-preference.
     */ 
    public void putMetricExpression(String key, MetricExpression me)
    {
        setValue(key, me);
    }
    

    /**
     * gets a double-preferece.
     */
    public double getDouble(String key, double def)
    {
        return ((Double) getValue(key, new Double(def))).doubleValue();
    }


    /**
     * sets a double-preference.
     */ 
    public void putDouble(String key, double value)
    {
        setValue(key, new Double(value));
    }


    /**
     * gets a long-preferece.
     */
    public long getLong(String key, long def)
    {
        return ((Long) getValue(key, new Long(def))).longValue();
    }
    


    /**
     * sets a long-preference.
     */ 
    public void putLong(String key, long value)
    {
        setValue(key, new Long(value));
    }

    /**
     * gets a float-preferece.
     */
    public float getFloat(String key, float def)
    {
        return ((Float) getValue(key, new Float(def))).floatValue();
    }
    
    
    /**
     * sets a float-preference.
     */  
    public void putFloat(String key, float value)
    {
        setValue(key, new Float(value));
    }

    /**
     * creates a locale from a language preference ("Deutsch", "English"
     * or "language/country").
     * @param key
     */
    public Locale localeCreate(String key)
    {
        Locale locale = null;
        // The names are compared ignoring case, so "deutsch" and "ENGLISH" are accepted too.
        if (key.equalsIgnoreCase("Deutsch"))
        {
            locale = Locale.GERMANY;
        }
        else  if (key.equalsIgnoreCase("English"))
        {
            locale = Locale.US;
        }
        else
        {
            if (key.indexOf('/') != -1)
            {
                // Only the first '/' splits, so "de/DE/x" gives language "de" and country "DE/x".
                int index = key.indexOf('/');
                String language = key.substring(0, index);
                String country = key.substring(index + 1);
                locale = new Locale(language, country);
            }
            else
            {
                // A key with neither a known name nor a '/' is rejected rather than mapped to a
                // default locale.
                throw new InvalidArgumentException("Unsupported language preference. "+key);
            }
        }
        return locale; 
    }
    
    /**
     * returns the preference string ("language/country") of a locale.
     * @param locale
     */
    public String localeGetPreferenceString(Locale locale)
    {
        // Produces the "language/country" form that localeCreate parses back, for example "de/DE";
        // a locale without a country gives "de/".
        return new  StringBuffer().append(locale.getLanguage()).append("/").append(locale.getCountry()).toString();
    }
}
