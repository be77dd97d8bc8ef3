package com.fensanix.generic.util.prefs;

import com.fensanix.generic.persistence.ReadException;

/**
 * Factory class to create objects that implement th <code>Preferences</code>
 * interface.
 * 
 * @see Preferences
 */
public class PreferenceFactory
{

    /**
     * This class should not be instantiated.
     */
    private PreferenceFactory()
    {
    }

    /**
     * Creates a Preferences-object from the given default resource and
     * the given preferences file name.
     */
    public static Preferences createPreferences(String resourcePath, Class resourceClass, String prefsName) throws ReadException
    {
        return new DefaultPreferences(resourcePath, resourceClass, prefsName);
    }
}
