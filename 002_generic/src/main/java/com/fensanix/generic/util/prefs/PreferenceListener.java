package com.fensanix.generic.util.prefs;

import com.fensanix.generic.event.EventListenerTag;

/**
 * An event handler for <code>PreferenceEvents</code>. Such a listener
 * should be implemented whenever a preference value has to be especially
 * observed as it does not only depend on the internal preference value but
 * forces such changes.
 */
public interface PreferenceListener extends EventListenerTag
{

    /**
     * The method to be called by the <code>Preferences</code>
     * whenever preference values change.
     *
     * @param e the event that contains information concerning the
     * preferences.
     */
    public void preferencesChanged(PreferenceEvent e);
}
