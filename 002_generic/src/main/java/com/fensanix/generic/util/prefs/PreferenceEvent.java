package com.fensanix.generic.util.prefs;

/**
 * This class represents the event that occurs when a preference
 * value changes. It holds the name of the changed preference-value as well
 * as the new value.
 * 
 */
public class PreferenceEvent
{

    private String key;
    private Object value;


    // =======================================================================
    //  constructor
    // =======================================================================
    public PreferenceEvent(String key, Object value)
    {
        this.key   = key;
        this.value = value;
    }

    // =======================================================================
    //  public methods
    // =======================================================================
    public String getKey()
    {
        return key;
    }

    public Object getValue()
    {
        return value;
    }

    /**
     * Multi-line text meant for debugging output.
     */
    public String toString()
    {
        StringBuffer buffy = new StringBuffer();
        buffy.append("PreferencesEvent\n");
        buffy.append("   key  : ");
        buffy.append(key);
        buffy.append("\n   value: ");
        buffy.append(value);
        return buffy.toString();
    }
}
