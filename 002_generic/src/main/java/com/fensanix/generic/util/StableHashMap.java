package com.fensanix.generic.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The <CODE>StableHashMap</CODE> class is a hash map which additionally keeps its mappings in
 * insertion order. This order can be altered by various methods.
 * 
 * @see StableHashSet
 * @see HashMap
 */
public final class StableHashMap implements Map {

    /**
     * Maps each key to its SCItem in the order list rather than to the value, so a lookup also
     * yields the item's position for constant-time relinking.
     */
    private final HashMap index;

    /**
     * Holds every mapping as a linked item; index and order must always contain the same keys, so
     * every change touches both.
     */
    private final StableCollection order;

    // +-----------------------------------------------------
    // Constructors
    // +-----------------------------------------------------

    /**
     * Constructs a new empty StableHashMap with default initial capacity.
     */
    public StableHashMap() {
        // With no capacity given, the index starts with room for 17 entries.
        this(17);
    }

    /**
     * Constructs a new empty StableHashMap with the specified initial capacity.
     */
    public StableHashMap(int capacity) {
        this.index = new HashMap(capacity);
        this.order = new StableCollection();
    }

    /**
     * Constructs a new StableHashMap holding copies of all the mappings contained within the
     * specified StableHashMap. The copies of the mappings will have the same order in the
     * StableHashMap as has been present in the original StableHashMap.
     */
    public StableHashMap(StableHashMap map) {
        if (map == null) { throw new InvalidArgumentException("Argument may not be null."); }
        this.index = new HashMap(map.size());
        this.order = new StableCollection();
        Object key;
        // Iterating the source's key set visits keys in its list order, and put appends each one,
        // so the copy keeps that order.
        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            key = iter.next();
            this.put(key, map.get(key));
        }
    }

    // +-----------------------------------------------------
    // Member access - after the java.util.Map Interface
    // +-----------------------------------------------------

    /**
     * Returns true if there are no mappings in this StableHashMap; otherwise false.
     */
    public boolean isEmpty() {
        return this.index.isEmpty();
    }

    /**
     * Returns the number of mappings in this StableHashMap.
     */
    public int size() {
        return this.index.size();
    }

    /**
     * Returns the value which is mapped to the specified key, null if is no value mapped to the key
     * (which may also be caused by a value being mapped to the key and this value being the null
     * reference).
     */
    public Object get(Object key) {
        // Null means the key is absent, because a stored item is never null even when its value is
        // null.
        Object mapping = this.index.get(key);
        return mapping == null ? null : ((StableCollection.SCItem) mapping).value;
    }

    /**
     * Stores the mapping between key and value ((key|>value)). If there has been already made a
     * mapping to key, this old mapping is replaced by the new mapping put, but the order of the
     * mappings stays unchanged.
     */
    public Object put(Object key, Object value) {
        Object mapping = this.index.get(key);
        // An existing key keeps its item and therefore its position; only the value is swapped.
        if (mapping != null) {
            StableCollection.SCItem item = (StableCollection.SCItem) mapping;
            Object old = item.value;
            item.value = value;
            return old;
        } else {
            // A new key is appended at the end, and the index stores the new item.
            this.index.put(key, this.order.addLast(key, value));
            return null;
        }
    }

    /**
     * Not supported.
     */
    public void putAll(Map map) {
        // Rejected so that no mapping can enter without the index and the list being updated
        // together.
        throw new UnsupportedMethodException();
    }

    /**
     * Removes the mapping of the specified key. Returns the removed value, or null if there is no
     * value mapped to the key (which may also be caused by a value being mapped to the key and this
     * value being the null reference).
     */
    public Object remove(Object key) {
        Object mapping = this.index.get(key);
        if (mapping != null) {
            StableCollection.SCItem item = (StableCollection.SCItem) mapping;
            Object old = item.value;
            // The item is unlinked from the list before the index entry goes, so both end up
            // without the key.
            this.order.removeAt(item);
            this.index.remove(key);
            return old;
        } else {
            return null;
        }
    }

    /**
     * Removes all mappings from this StableHashMap.
     */
    public void clear() {
        this.index.clear();
        this.order.clear();
    }

    /**
     * Returns true if and only if this StableHashMap holds a mapping to key.
     */
    public boolean containsKey(Object key) {
        return this.index.containsKey(key);
    }

    /**
     * Returns true if and only if this StableHashMap holds a mapping to value.
     */
    public boolean containsValue(Object value) {
        // the index maps keys to list items, so the values are compared here
        for (Iterator iter = this.order.iterator(); iter.hasNext();) {
            Object element = iter.next();
            // Iterating the order yields values, not items, so values are compared directly and
            // null matches a null value.
            if (value == null ? element == null : value.equals(element)) return true;
        }
        return false;
    }

    /**
     * Returns a <CODE>Set</CODE> view of the keys contained within this StableHashMap, in the
     * internal order of this StableHashMap. The view cannot be modified.
     */
    public Set keySet() {
        // The view reads the live index and list, so it reflects later changes and its iterators
        // fail once the map changes.
        return new StableSet(this.index, this.order, StableSet.KEYSET);
    }

    /**
     * Returns a <CODE>Set</CODE> view of the mappings (<CODE>Map.Entry</CODE>) contained within
     * this StableHashMap, in the internal order of this StableHashMap. The view cannot be modified.
     */
    public Set entrySet() {
        return new StableSet(this.index, this.order, StableSet.ENTRYSET);
    }

    /**
     * Returns a <CODE>Collection</CODE> representation of the values contained within this
     * StableHashMap, in the internal order of this StableHashMap. If this StableHashMap contains a
     * mapping to the null reference, the null reference will also be contained in the returned
     * collection.
     */
    public Collection values() {
        // Returns the live list, not a copy; iterating it after the map changes throws
        // ListModifiedException.
        return this.order;
    }

    /**
     * Returns the values of the mappings from whichever of fromKey and toKey comes first in the
     * order up to and including the other one. Returns an empty list if either key is missing.
     */
    public List internalEntriesBetween(Object fromKey, Object toKey) {
        ArrayList entries = new ArrayList(25);
        Object fromMapping = this.index.get(fromKey);
        Object toMapping = this.index.get(toKey);

        // Either key missing gives an empty list, not a partial range.
        if (fromMapping == null || toMapping == null) { return entries; }

        boolean recording = false;
        boolean forwardRecording = false;

        for (Iterator iter = this.order.itemIterator(); iter.hasNext();) {
            StableCollection.SCItem mapping = (StableCollection.SCItem) iter.next();

            // Check for starting point
            if (!recording) {
                // Keys are compared with equals, so a null key stored in the map throws
                // NullPointerException here.
                if (mapping.key.equals(fromKey)) {
                    recording = true;
                    forwardRecording = true;
                } else if (mapping.key.equals(toKey)) {
                    recording = true;
                    forwardRecording = false;
                }
            }

            if (recording) {
                entries.add(mapping.value);
                // When fromKey equals toKey the first match ends recording, giving a single value;
                // for keys A,B,C,D, a call with D and B gives [B,C,D].
                if ((forwardRecording && mapping.key.equals(toKey))
                        || (!forwardRecording && mapping.key.equals(fromKey)))
                    return entries;
            }
        }

        return entries;
    }

    // +-----------------------------------------------------
    // Member access - public extension
    // +-----------------------------------------------------

    /**
     * Returns the first value in this StableHashMap.
     * 
     * @return The first value in this list.
     */
    public Object getFirst() {
        // Guarded so an empty map returns null instead of the exception the list's getFirst
        // throws.
        if (this.order.size() == 0) { return null; }
        return this.order.getFirst();
    }

    public Object getLast() {
        // Guarded so an empty map returns null instead of the exception the list's getLast throws.
        if (this.order.size() == 0) { return null; }
        return this.order.getLast();
    }

    /**
     * Returns the value preceding the given key, <CODE>null</CODE> if the key is missing or the
     * first one.
     * 
     * @return The predecessor of the given element.
     */
    public Object getPredecessor(Object key) {
        Object mapping = this.index.get(key);
        if (mapping == null) return null;
        StableCollection.SCItem item = (StableCollection.SCItem) mapping;
        // The sentinel marks both ends, so reaching it means the key is first.
        return (item.prev == (this.order.sentinel)) ? null : item.prev.value;
    }

    /**
     * Returns null when the key is missing or last, as well as when the next value is null.
     */
    public Object getSuccessor(Object key) {
        Object mapping = this.index.get(key);
        if (mapping == null) return null;
        StableCollection.SCItem item = (StableCollection.SCItem) mapping;
        return (item.next == this.order.sentinel) ? null : item.next.value;
    }

    /**
     * Returns null for a missing or first key, which cannot be told apart from a null predecessor
     * key.
     */
    public Object getPredecessorKey(Object key) {
        Object mapping = this.index.get(key);
        if (mapping == null) return null;
        StableCollection.SCItem item = (StableCollection.SCItem) mapping;
        return (item.prev == (this.order.sentinel)) ? null : item.prev.key;
    }

    /**
     * Returns null for a missing or last key, which cannot be told apart from a null successor
     * key.
     */
    public Object getSuccessorKey(Object key) {
        Object mapping = this.index.get(key);
        if (mapping == null) return null;
        StableCollection.SCItem item = (StableCollection.SCItem) mapping;
        return (item.next == this.order.sentinel) ? null : item.next.key;
    }

    /**
     * Insert the newly generated mapping (newKey|>newValue) directly before it's first field
     * argument called existingKey, if existingKey is existing. If existingKey doesn't exist, this
     * method has no impact.
     */
    public boolean putBefore(Object existingKey, Object newKey, Object newValue) {
        Object mapping = this.index.get(existingKey);
        if (mapping == null) return false;
        StableCollection.SCItem item = (StableCollection.SCItem) mapping;
        // If newKey already exists, its old item is unlinked first so size and order stay in step.
        Object existing = this.index.get(newKey);
        if (existing == item) { item.value = newValue; return true; }
        if (existing != null) this.order.removeAt((StableCollection.SCItem) existing);
        this.index.put(newKey, this.order.addBefore(item, newKey, newValue));
        return true;
    }

    /**
     * Insert the newly generated mapping (newKey|>newValue) directly behind it's first field
     * argument called existingKey, if existingKey is existing. If existingKey doesn't exist, this
     * method has no impact.
     */
    public boolean putBehind(Object existingKey, Object newKey, Object newValue) {
        Object mapping = this.index.get(existingKey);
        if (mapping == null) return false;
        StableCollection.SCItem item = (StableCollection.SCItem) mapping;
        // Inserting before item.next places the new item directly behind item; when item is last,
        // that is the sentinel, so the new item becomes last.
        Object existing = this.index.get(newKey);
        if (existing == item) { item.value = newValue; return true; }
        if (existing != null) this.order.removeAt((StableCollection.SCItem) existing);
        this.index.put(newKey, this.order.addBefore(item.next, newKey, newValue));
        return true;
    }

    /**
     * Moves the mapping (key|>element) to the first position of the order inside the StableHashMap
     * if key is existing. If key doesn't exist, this method has no impact.
     * 
     * @return True, if it has been moved, otherwise false.
     */
    public boolean moveToBegin(Object key) {
        Object mapping = this.index.get(key);
        if (mapping == null) return false;
        StableCollection.SCItem item = (StableCollection.SCItem) mapping;
        Object value = item.value;
        // A new item replaces the old one, so the index entry must be overwritten with the
        // returned item.
        this.order.removeAt(item);
        // The list gets a new item, so the index is updated to point at it.
        this.index.put(key, this.order.addFirst(key, value));
        return true;
    }

    /**
     * Moves the mapping (key|>element) to the last position of the order inside the StableHashMap
     * if key is existing. If key doesn't exist, this method has no impact.
     * 
     * @return True, if it has been moved, otherwise false.
     */
    public boolean moveToEnd(Object key) {
        Object mapping = this.index.get(key);
        if (mapping == null) return false;
        StableCollection.SCItem item = (StableCollection.SCItem) mapping;
        Object value = item.value;
        this.order.removeAt(item);
        // The list gets a new item, so the index is updated to point at it.
        this.index.put(key, this.order.addLast(key, value));
        return true;
    }

    /**
     * Moves the mapping of toKey immediately before the mapping of moveKey. Returns false if either
     * key is not existing.
     */
    public boolean moveBefore(Object moveKey, Object toKey) {
        // The mapping that moves is toKey's; the parameter names are the reverse of their roles.
        Object toMapping = this.index.get(toKey);
        Object moveMapping = this.index.get(moveKey);
        if (toMapping == null || moveMapping == null) return false;
        StableCollection.SCItem item = (StableCollection.SCItem) toMapping;
        StableCollection.SCItem before = (StableCollection.SCItem) moveMapping;
        // Moving a mapping before itself would unlink the anchor first, so that case returns at
        // once.
        if (item == before) return true;
        Object value = item.value;
        this.order.removeAt(item);
        // Anchored on moveKey's item, which stays linked because it differs from the removed one.
        this.index.put(toKey, this.order.addBefore(before, toKey, value));
        return true;
    }

    /**
     * Moves the mapping of toKey immediately behind the mapping of moveKey. Returns false if either
     * key is not existing.
     */
    public boolean moveBehind(Object moveKey, Object toKey) {
        Object toMapping = this.index.get(toKey);
        Object moveMapping = this.index.get(moveKey);
        if (toMapping == null || moveMapping == null) return false;
        StableCollection.SCItem item = (StableCollection.SCItem) toMapping;
        // The anchor is the item after moveKey's, possibly the sentinel; inserting before it
        // places toKey directly behind moveKey.
        StableCollection.SCItem before = ((StableCollection.SCItem) moveMapping).next;
        // If toKey already sits directly behind moveKey, nothing moves and true is returned.
        if (item == before) return true;
        Object value = item.value;
        this.order.removeAt(item);
        this.index.put(toKey, this.order.addBefore(before, toKey, value));
        return true;
    }

    /**
     * Moves the mapping of moveKey one position forward, before its predecessor. If the mapping of
     * moveKey is the first mapping of the StableHashMap, it is not moved.
     */
    public boolean moveForward(Object moveKey) {
        Object moveMapping = this.index.get(moveKey);
        if (moveMapping == null) return false;
        StableCollection.SCItem item = (StableCollection.SCItem) moveMapping;
        Object value = item.value;
        if (item.prev != this.order.sentinel) {
            // The predecessor is captured before unlinking, as item.prev is not usable as an
            // anchor afterwards.
            StableCollection.SCItem forward = item.prev;
            this.order.removeAt(item);
            this.index.put(moveKey, this.order.addBefore(forward, moveKey, value));
        }
        // Returns true whenever the key exists, even when it is first and nothing moved.
        return true;
    }

    /**
     * Moves the mapping of moveKey one position backward, behind its successor. If the mapping of
     * moveKey is the last mapping of the StableHashMap, it is not moved.
     */
    public boolean moveBackward(Object moveKey) {
        Object moveMapping = this.index.get(moveKey);
        if (moveMapping == null) return false;
        StableCollection.SCItem item = (StableCollection.SCItem) moveMapping;
        Object value = item.value;
        if (item.next != this.order.sentinel) {
            // The anchor is two steps ahead, taken before unlinking, so the item lands just behind
            // its former successor; if that successor is last, the anchor is the sentinel.
            StableCollection.SCItem next = item.next.next;
            this.order.removeAt(item);
            this.index.put(moveKey, this.order.addBefore(next, moveKey, value));
        }
        // Returns true whenever the key exists, even when it is last and nothing moved.
        return true;
    }

    // +-----------------------------------------------------
    // Classes
    // +-----------------------------------------------------

    /**
     * The StableCollection is a doubly linked list with a sentinel item which holds the mappings of
     * the StableHashMap in their order, so that items can be removed in constant time. A stamp is
     * increased on every change so that iterators can detect modifications.
     */
    class StableCollection implements Collection {

        private final StableHashMap owner;

        /**
         * Holds no mapping; its next is the first item and its prev the last, so an empty list has
         * it pointing to itself and no null checks are needed.
         */
        SCItem sentinel;

        int size;

        /**
         * Raised by every structural change; iterators compare it to detect changes made after
         * they were created.
         */
        int stamp;

        // +-----------------------------------------------------
        // Constructor
        // +-----------------------------------------------------

        StableCollection() {
            this.owner = StableHashMap.this;
            this.sentinel = new SCItem(null);
            this.sentinel.prev = this.sentinel;
            this.sentinel.next = this.sentinel;
            this.size = 0;
            this.stamp = 0;
        }

        // +-----------------------------------------------------
        // Member access - after the java.util.Collection Interface
        // +-----------------------------------------------------

        /**
         * Returns true if there are no elements stored in this collection.
         * 
         * @return True if the list is empty.
         * @see Collection#isEmpty
         */
        public boolean isEmpty() {
            return (this.size > 0) ? false : true;
        }

        /**
         * Returns the number of elements stored in this collection
         * 
         * @return The number of elements in this list.
         */
        public int size() {
            return this.size;
        }

        /**
         * Isn't supported for the time being. Use
         * {@link StableHashMap#put(java.lang.Object, java.lang.Object)} instead.
         */
        public boolean add(Object element) {
            throw new UnsupportedMethodException();
        }

        /**
         * Not supported.
         */
        public boolean addAll(java.util.Collection col) {
            throw new UnsupportedMethodException();
        }

        /**
         * Removes all items from this collection.
         */
        public void clear() {
            // Relinking the sentinel to itself drops all items at once; the stamp increment makes
            // any open iterator fail.
            this.sentinel.prev = this.sentinel;
            this.sentinel.next = this.sentinel;
            this.size = 0;
            this.stamp++;
        }

        /**
         * Not supported.
         */
        public boolean remove(Object value) {
            throw new UnsupportedMethodException();
        }

        /**
         * Not supported.
         */
        public boolean removeAll(Collection col) {
            throw new UnsupportedMethodException();
        }

        /**
         * Not supported.
         */
        public boolean retainAll(Collection col) {
            throw new UnsupportedMethodException();
        }

        /**
         * Not supported
         */
        public boolean contains(Object value) {
            throw new UnsupportedMethodException();
        }

        /**
         * Not supported.
         */
        public boolean containsAll(Collection col) {
            throw new UnsupportedMethodException();
        }

        /**
         * Returns a {@link StableCollection.SCValueIterator}.
         * 
         * @see SCValueIterator
         */
        public java.util.Iterator iterator() {
            // Yields values, which is why StableHashMap.values() and containsValue see values
            // rather than items.
            return new SCValueIterator();
        }

        /**
         * Returns a {@link StableCollection.SCKeyIterator}.
         * 
         * @see SCKeyIterator
         */
        public java.util.Iterator keyIterator() {
            return new SCKeyIterator();
        }

        /**
         * Returns a {@link StableCollection.SCItemIterator}
         * 
         * @see SCItemIterator
         */
        public java.util.Iterator itemIterator() {
            return new SCItemIterator();
        }

        /**
         * Returns an array of objects, containing the elements stored into this StableHashMap. This
         * array will reflect the very moment at which the method is called and isn't changing
         * anymore. Changes to the content of this array won't have any impact on the content of
         * this collection.
         * 
         * @see java.util.Collection#toArray()
         */
        public Object[] toArray() {
            // The list is walked size times from the first item; no stamp check is made, so the
            // snapshot must not run during a change.
            int size = size();
            Object[] objects = new Object[size];
            SCItem item = this.sentinel.next;
            for (int i = 0; i < size; i++) {
                objects[i] = item.value;
                item = item.next;
            }
            return objects;
        }

        public Object[] toArray(Object t[]) {
            if (t == null) { throw new InvalidArgumentException(
                    "StableCollection.toArray() argument may not be null."); }
            int size = size();
            // A too-small array is replaced by a new one of the same component type; an oversized
            // array gets no null marker after the last element.
            if (t.length < size) {
                t = (Object[]) Array.newInstance(t.getClass().getComponentType(),
                        size);
            }
            SCItem item = this.sentinel.next;
            for (int i = 0; i < size; i++) {
                t[i] = item.value;
                item = item.next;
            }
            return t;
        }

        /**
         * Returns an array of objects, containing the keys stored into this StableHashMap. This
         * array will reflect the very moment at which the method is called and isn't changing
         * anymore. Changes to the content of this array won't have any impact on the content of
         * this collection.
         * 
         * @see java.util.Collection#toArray()
         */
        public Object[] toKeyArray() {
            int size = size();
            Object[] objects = new Object[size];
            java.util.Iterator iter = keyIterator();
            for (int i = 0; i < size; i++) {
                objects[i] = iter.next();
            }
            return objects;
        }

        public Object[] toKeyArray(Object t[]) {
            if (t == null) { throw new InvalidArgumentException(
                    "StableCollection.toKeyArray() argument may not be null."); }
            int size = size();
            // A too-small array is replaced by a new one of the same component type; extra slots
            // keep their old contents.
            if (t.length < size) {
                t = (Object[]) Array.newInstance(t.getClass().getComponentType(),
                        size);
            }
            java.util.Iterator iter = keyIterator();
            for (int i = 0; i < size; i++) {
                t[i] = iter.next();
            }
            return t;
        }

        // +-----------------------------------------------------
        // Member access - public extension
        // +-----------------------------------------------------

        /**
         * Returns the first element in this list.
         * 
         * @return The first element in this list.
         */
        public final Object getFirst() {
            // Throws rather than returning null, so callers must check for emptiness first;
            // StableHashMap.getFirst does that.
            if (this.size == 0) { throw new IllegalElementException(
                    "trying to retrieve value from empty list"); }
            return this.sentinel.next.value;
        }

        /**
         * Returns the last element in this list.
         * 
         * @return The last element in this list.
         */
        public final Object getLast() {
            if (this.size == 0) { throw new IllegalElementException(
                    "trying to retrieve value from empty list"); }
            return this.sentinel.prev.value;
        }

        /**
         * Adds a new element at the begin of the collection.
         * 
         * @param key
         *            The key.
         * @param value
         *            The value.
         */
        public final SCItem addFirst(Object key, Object value) {
            return addBefore(this.sentinel.next, key, value);
        }

        /**
         * Adds a new element to the end of the collection.
         * 
         * @param key
         *            The key.
         * @param value
         *            The value.
         */
        public final SCItem addLast(Object key, Object value) {
            return addBefore(this.sentinel, key, value);
        }

        /**
         * Removes the first element from the list
         * 
         * @return The removed value.
         */
        public final Object removeFirst() {
            // No emptiness check: on an empty list sentinel.next is the sentinel, so removeAt
            // throws IllegalElementException.
            Object value = this.sentinel.next.value;
            removeAt(this.sentinel.next);
            return value;
        }

        /**
         * Removes the last element from the list
         * 
         * @return The removed value.
         */
        public final Object removeLast() {
            Object value = this.sentinel.prev.value;
            removeAt(this.sentinel.prev);
            return value;
        }

        /**
         * Inserts a new item holding key and value directly before forward.
         */
        public final SCItem addBefore(SCItem forward, Object key, Object value) {
            // Links the new item between forward.prev and forward; forward may be the sentinel,
            // which appends at the end.
            SCItem additional = new SCItem(forward.prev, forward, key, value);
            additional.prev.next = additional;
            additional.next.prev = additional;
            this.size++;
            this.stamp++;
            return additional;
        }

        /**
         * Removes the element at the given position.
         * 
         * @param item
         *            The item to be removed from this list.
         */
        final void removeAt(SCItem item) {
            // Unlinking the sentinel would corrupt the list, so it is refused; the removed item
            // keeps its own links.
            if (this.sentinel == item) { throw new IllegalElementException(); }
            item.prev.next = item.next;
            item.next.prev = item.prev;
            size--;
            stamp++;
        }

        // +-----------------------------------------------------
        // Inner classes StableCollection
        // +-----------------------------------------------------

        class SCValueIterator implements Iterator {

            private final StableCollection owner;

            private final int expectedStamp;

            private SCItem next;

            public SCValueIterator() {
                this.owner = StableCollection.this;
                this.expectedStamp = StableCollection.this.stamp;
                this.next = StableCollection.this.sentinel.next;
            }

            public boolean hasNext() {
                // Any add, remove, move or clear after creation makes this throw, even a change
                // that left the contents equal.
                if (this.owner.stamp != this.expectedStamp) { throw new ListModifiedException(); }
                return (this.next != this.owner.sentinel) ? true : false;
            }

            public Object next() {
                if (this.owner.stamp != this.expectedStamp) { throw new ListModifiedException(); }
                // Running past the end throws IllegalElementException, not NoSuchElementException.
                if (this.next == this.owner.sentinel) { throw new IllegalElementException(); }
                Object value = this.next.value;
                this.next = this.next.next;
                return value;
            }

            public void remove() {
                throw new UnsupportedMethodException();
            }
        }

        class SCKeyIterator implements java.util.Iterator {

            private final StableCollection owner;

            private final int expectedStamp;

            private SCItem next;

            public SCKeyIterator() {
                this.owner = StableCollection.this;
                this.expectedStamp = StableCollection.this.stamp;
                this.next = StableCollection.this.sentinel.next;
            }

            public boolean hasNext() {
                if (this.owner.stamp != this.expectedStamp) { throw new ListModifiedException(); }
                return (this.next != this.owner.sentinel) ? true : false;
            }

            public Object next() {
                if (this.owner.stamp != this.expectedStamp) { throw new ListModifiedException(); }
                if (this.next == this.owner.sentinel) { throw new IllegalElementException(); }
                Object key = this.next.key;
                this.next = this.next.next;
                return key;
            }

            public void remove() {
                throw new UnsupportedMethodException();
            }

        }

        class SCItemIterator implements Iterator {

            private final StableCollection owner;

            private final int expectedStamp;

            private SCItem next;

            public SCItemIterator() {
                this.owner = StableCollection.this;
                this.expectedStamp = StableCollection.this.stamp;
                this.next = StableCollection.this.sentinel.next;
            }

            public boolean hasNext() {
                if (this.owner.stamp != this.expectedStamp) { throw new ListModifiedException(); }
                return (this.next != this.owner.sentinel) ? true : false;
            }

            public Object next() {
                if (this.owner.stamp != this.expectedStamp) { throw new ListModifiedException(); }
                if (this.next == this.owner.sentinel) { throw new IllegalElementException(); }
                // Returns the linked item itself, which gives StableHashMap access to key, value
                // and neighbours.
                SCItem item = this.next;
                this.next = this.next.next;
                return item;
            }

            public void remove() {
                throw new UnsupportedMethodException();
            }
        }

        class SCItem implements Map.Entry {

            private final StableCollection owner;

            public SCItem prev;

            public SCItem next;
            
            /**
             * Used only for the sentinel, which has no value and whose links are set by the owner.
             */
            public SCItem(Object key){
                this.owner = StableCollection.this;
                this.key = key;
            }

            public Object key;

            public Object value;

            /**
             * The caller must point prev and next back at this item; addBefore does so.
             */
            public SCItem(SCItem prev, SCItem next, Object key, Object value) {
                this.owner = StableCollection.this;
                this.prev = prev;
                this.next = next;
                this.key = key;
                this.value = value;
            }

            public Object getKey() {
                return this.key;
            }

            public Object getValue() {
                return this.value;
            }

            public Object setValue(Object value) {
                Object old = this.value;
                this.value = value;
                return old;
            }
        }
    }

    class StableSet implements Set {

        final static int KEYSET = 0;

        final static int ENTRYSET = 1;

        private final StableHashMap owner;

        final HashMap hashmap;

        final StableCollection list;

        final int type;

        StableSet(HashMap hashmap, StableCollection list, int type) {
            this.owner = StableHashMap.this;
            this.hashmap = hashmap;
            this.list = list;
            this.type = type;
        }

        public boolean isEmpty() {
            return this.list.isEmpty();
        }

        public int size() {
            return this.list.size();
        }

        /**
         * The entry view contains an entry whose key is mapped to an equal value.
         */
        public boolean contains(Object object) {
            switch (this.type) {
            case KEYSET:
                return this.hashmap.containsKey(object);
            case ENTRYSET:
                if (!(object instanceof Map.Entry)) return false;
                Map.Entry entry = (Map.Entry) object;
                Object mapping = this.hashmap.get(entry.getKey());
                return mapping != null
                        && Objects.equals(((StableCollection.SCItem) mapping).value, entry.getValue());
            default:
                throw new DynamicException("unknown type");
            }
        }

        /**
         * A null collection throws NullPointerException; an empty collection returns true.
         */
        public boolean containsAll(java.util.Collection c) {
            Iterator iter;
            switch (this.type) {
            case KEYSET:
                iter = c.iterator();
                while (iter.hasNext())
                    if (!this.hashmap.containsKey(iter.next()))
                    return false;
                return true;
            case ENTRYSET:
                iter = c.iterator();
                while (iter.hasNext())
                    if (!contains(iter.next()))
                    return false;
                return true;
            default:
                throw new DynamicException("unknown type");
            }
        }

        /**
         * Not supported.
         */
        public boolean add(Object arg0) {
            throw new UnsupportedMethodException();
        }

        /**
         * Not supported.
         */
        public boolean addAll(Collection arg0) {
            throw new UnsupportedMethodException();
        }

        /**
         * Not supported.
         */
        public void clear() {
            throw new UnsupportedMethodException();
        }

        /**
         * Not supported.
         */
        public boolean remove(Object arg0) {
            throw new UnsupportedMethodException();
        }

        /**
         * Not supported.
         */
        public boolean removeAll(Collection arg0) {
            throw new UnsupportedMethodException();
        }

        /**
         * Not supported.
         */
        public boolean retainAll(Collection arg0) {
            throw new UnsupportedMethodException();
        }

        /**
         * @see java.util.Collection#toArray()
         */
        public Object[] toArray() {
            // The key view reads keys from the list so that the array follows the map's order, not
            // hash order.
            switch (this.type) {
            case KEYSET:
                return this.list.toKeyArray();
            case ENTRYSET:
                return entries().toArray();
                default:
                    throw new DynamicException("unknown type");
            }
        }

        public Object[] toArray(Object[] arg0) {
            switch (this.type) {
            case KEYSET:
                return this.list.toKeyArray(arg0);
            case ENTRYSET:
                return entries().toArray(arg0);
                default:
                    throw new DynamicException("unknown type");
            }
        }

        public Iterator iterator() {
            switch (this.type) {
            case KEYSET:
                return this.list.keyIterator();
            case ENTRYSET:
                return this.list.itemIterator();
                default:
                    throw new DynamicException("unknown type");
            }
        }

        private ArrayList entries() {
            ArrayList entries = new ArrayList(size());
            for (Iterator iter = this.list.itemIterator(); iter.hasNext();) entries.add(iter.next());
            return entries;
        }
    }
}
