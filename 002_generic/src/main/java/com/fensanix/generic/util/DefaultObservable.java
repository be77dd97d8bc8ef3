/*
 * Keeps an ordered list of distinct observers and a changed flag. notifyObservers calls each
 * observer's update with this instance and the argument, but only when setChanged has been called
 * since the last notification. Registration and removal reject null and test membership with the
 * list's equals-based contains.
 */
package com.fensanix.generic.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class DefaultObservable implements Observable {

    private ArrayList observers;
    private boolean changed;

    public DefaultObservable() {
        this.observers = new ArrayList();
    }

    public void addObserver(Observer observer) {
        if (observer == null) {
            throw new InvalidArgumentException("Argument may not be null.");
        }

        if (observers.contains(observer)) {
            throw new InvalidArgumentException("observer already registered");
        }

        observers.add(observer);
    }

    public void deleteObserver(Observer observer) {
        if (observer == null) {
            throw new InvalidArgumentException("Argument may not be null.");
        }

        if (!observers.contains(observer)) {
            throw new InvalidArgumentException("observer not registered");
        }

        observers.remove(observer);
    }

    public void notifyObservers() {
        notifyObservers(null);
    }

    public void notifyObservers(Object object) {
        if (this.changed) {
            // The flag is cleared before dispatch, so a setChanged made inside an update arms the
            // next notification. Size is re-read on every pass, so an observer added during an
            // update is also called in this pass.
            this.changed = false;
            for (int i = 0; i < observers.size(); i++) {
                Observer observer = (Observer) observers.get(i);
                observer.update(this, object);
            }
        }
    }

    public void deleteObservers() {
        // Walks backwards so that removing by index never shifts an entry not yet visited.
        for (int i = observers.size() - 1; i >= 0; i--) {
            deleteObserver((Observer) observers.get(i));
        }
    }

    public void setChanged() {
        changed = true;
    }

    public void clearChanged() {
        changed = false;
    }

    public Collection getObservers() {
        // Returns the live backing list, so changes made through it bypass the null and duplicate
        // checks.
        return observers;
    }

    private static final HashSet allObservables = new HashSet();

    /**
     * Prints each observable held in the static set, then each of its observers on its own
     * tab-indented line, all to standard error.
     */
    public static final void dumpAllObservers() {
        Iterator itObs = allObservables.iterator();
        while (itObs.hasNext()) {
            DefaultObservable observable = (DefaultObservable) itObs.next();
            System.err.println("Observable: " + observable.getClass().getName() + " " + Debug.hashcode(observable));
            Iterator itObserver = observable.getObservers().iterator();
            while (itObserver.hasNext()) {
                Observer observer = (Observer) itObserver.next();
                System.err.println("\t" + observer.getClass().getName() + " " + Debug.hashcode(observer));
            }
        }
    }
}
