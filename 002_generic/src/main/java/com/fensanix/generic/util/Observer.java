package com.fensanix.generic.util;

/**
 * Counterpart of this package's Observable interface.
 */
public interface Observer
{
    /**
     * This method gets called when the Observable this
     * Observer is registered to gets changed.
     * @param o The observed Observable.
     * @param arg The message sent by the Observable representing
     * which argument has been changed.
     */
    public abstract void update(Observable o, Object arg);
}
