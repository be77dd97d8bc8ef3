package com.fensanix.component.workflow;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Hashtable whose tracked entries are dropped oldest-first once more than the initial capacity of
 * them exist; entries put via putResident or with "//" in the key are never tracked.
 */
public class LimitedHashTable extends Hashtable {
    private Vector items = new Vector(); //second data store which takes care that old items are dismissed
    private int maxCapacity;

    public LimitedHashTable(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
        maxCapacity = initialCapacity;
    }

    public LimitedHashTable(int initialCapacity) {
        super(initialCapacity);
        maxCapacity = initialCapacity;
    }

    /** Puts the item without tracking it, so it is never dismissed. */
    public synchronized Object putResident(Object key, Object value) {
        return super.put(key, value);
    }

    public synchronized Object put(Object key, Object value) {
        String keyStr = key.toString();

        // Only new keys without "//" are tracked, so replacing a value keeps its place in the
        // eviction order.
        if (keyStr.indexOf("//")==-1 && get(key)==null) {
            items.add(key);
            if (items.size() > maxCapacity) {
                // Evicts the least recently put or read tracked key; with capacity 2, putting a,
                // b, c drops a.
                remove(items.remove(0));
            }
        }

        return putResident(key, value);
    }

    /**
     * Gets item out of hashtable.
     * Returns null if the item couln't be found even after trying different root components of the key
     */
    public synchronized Object get(Object key) {
        String keyStr = key.toString();
        Object obj = null;

        // Falls back by stripping everything up to the first "//": "x//y//z" tries "x//y//z", then
        // "y//z", then "z".
        while (obj==null) {
            obj = super.get(keyStr);
            // A hit on a tracked key moves it to the end so it is evicted last.
            if (obj!=null && items.contains(keyStr)) {
                items.remove(keyStr);
                items.add(keyStr);
            }
            int index = keyStr.indexOf("//");
            if (index==-1)
                break;
            else keyStr = keyStr.substring(index+"//".length());
        }
        return obj;
    }
}
