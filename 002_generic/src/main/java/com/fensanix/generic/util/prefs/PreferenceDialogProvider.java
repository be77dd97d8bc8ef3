package com.fensanix.generic.util.prefs;

import com.fensanix.generic.attribute.AttributeList;
import com.fensanix.generic.attribute.AttributeSet;

import java.io.IOException;

/**
 * interface that defines the methods needed for user-preferences dialog
 */
public interface PreferenceDialogProvider
{
    /**
     * Applying notifies listeners of the edited keys; cancelling notifies no one.
     */
    public void applyChanges();
    public void cancelChanges();

    /**
     * Writes the current attribute tree, applied or not.
     */
    public void flush() throws IOException;

    /**
     * returns the global attribute list that holds all preferences.
     */
    public AttributeList getAttributeList();

    /**
     * gets the default values of a given category by it´s name
     * @param name       the name of the category
     * @return           the default preferences for this category
     */
    public AttributeSet getDefaultAttributeSet(String name);

    /**
     * returns events for all preferences whose values have been changed.
     */
    public PreferenceEvent[] getChangedPreferences();

    /**
     * used to check if the preferences can be restored to factory default.
     */
    public boolean isRestorable();
}
