/*
 * Contract for an object that registers Observer instances, notifies them with or without an
 * argument, and carries a changed flag that is set and cleared separately.
 */
package com.fensanix.generic.util;

import java.util.Collection;

public interface Observable {

    public abstract void addObserver(final Observer observer);

    public abstract void deleteObserver(final Observer observer) throws InvalidArgumentException;

    public void deleteObservers();

    public abstract void notifyObservers();

    public abstract void notifyObservers(final Object o);

    public abstract void setChanged();

    public abstract void clearChanged();
    
    public abstract Collection getObservers();
}
