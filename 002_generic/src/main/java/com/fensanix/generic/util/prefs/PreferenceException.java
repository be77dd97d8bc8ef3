package com.fensanix.generic.util.prefs;

import com.fensanix.generic.util.DynamicException;

/**
 * A runtime exception that indicates an erroneous usage of the
 * preferences.
 * 
 */
public class PreferenceException extends DynamicException
{

    public PreferenceException()
    {
        super("Preferences reached an invalid state.");
    }

    public PreferenceException(String message)
    {
        super(message);
    }
}
