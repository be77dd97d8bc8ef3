package com.fensanix.generic.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * The <CODE>StableHashSet</CODE> class is a hash set which additionally keeps its entries in
 * insertion order. This order can be altered by various methods.
 * 
 * @see StableHashMap
 */
public final class StableHashSet implements Set {

	private final StableHashMap map;

	// +-----------------------------------------------------
	// Constructors
	// +-----------------------------------------------------

	/**
	 * Constructs a new empty StableHashSet with default initial capacity.
	 */
	public StableHashSet() {
		// With no capacity given, the underlying map starts with room for 17 entries.
		this(17);
	}

	/**
	 * Constructs a new empty StableHashSet with the specified initial
	 * capacity.
	 */
	public StableHashSet(int capacity) {
		this.map = new StableHashMap(capacity);
	}

	/**
	 * Constructs a new StableHashSet holding all the elements contained inside
	 * the specified java.util.Collection, in the order of its iterator.
	 */
	public StableHashSet(Collection arg) {
		// A null collection throws NullPointerException; duplicates are kept in their first
		// position only.
		this();
		Iterator iter = arg.iterator();
		while (iter.hasNext())
			add(iter.next());
	}

	// +-----------------------------------------------------
	// Member access - after the java.util.Set Interface
	// +-----------------------------------------------------

	/**
	 * Moves the mapping (arg|>arg) to the first position of the order inside
	 * the StableHashSet if arg is existing. If arg doesn't exist, this method
	 * has no impact.
	 * 
	 * @return True, if it has been moved, otherwise false.
	 */
	public boolean reorderToFront(Object arg) {
		return this.map.moveToBegin(arg);
	}

	/**
	 * Moves the mapping (arg|>arg) to the last position of the order inside the
	 * StableHashSet if arg is existing. If arg doesn't exist, this method has no
	 * impact.
	 * 
	 * @return True, if it has been moved, otherwise false.
	 */
	public boolean reorderToBack(Object arg) {
		return this.map.moveToEnd(arg);
	}

	/**
	 * Adds the specified element to this StableHashSet if it is not already
	 * present.
	 * 
	 * @see java.util.Set#add(Object)
	 */
	public boolean add(Object arg) {
		// The check is required, as put on an existing key would replace the value but keep its
		// position and return the old value.
		if (this.map.containsKey(arg))
			return false;
		// Each element is stored as both key and value, so the value iterator yields the elements.
		this.map.put(arg, arg);
		return true;
	}

	/**
	 * Not supported.
	 */
	public boolean addAll(Collection arg) {
		throw new UnsupportedMethodException();
	}

	/**
	 * Removes all of the elements from this StableHashSet.
	 * 
	 * @see java.util.Set
	 */
	public void clear() {
		this.map.clear();
	}

	/**
	 * Returns true if arg is contained inside this StableHashSet.
	 * 
	 * @see java.util.Set
	 */
	public boolean contains(Object arg) {
		return this.map.containsKey(arg);
	}

	/**
	 * Not supported.
	 */
	public boolean containsAll(Collection arg) {
		throw new UnsupportedMethodException();
	}

	/**
	 * Returns true if there are no values (or keys) stored in this set.
	 * 
	 * @see java.util.Set
	 */
	public boolean isEmpty() {
		return this.map.isEmpty();
	}

	/**
	 * Returns an iterator for the <CODE>Set</CODE> - the iteration order is
	 * the order of the entries of it's internal <CODE>StableHashMap</CODE>,
	 * and can be changed sticking to the available methods.
	 * <P>
	 * The <CODE>remove</CODE> method of the iterator isn't supported, use
	 * {@link #remove} or {@link StableHashSet#clear} instead.
	 * <P>
	 * <B>Warning: </B> If the <CODE>StableHashSet</CODE> is changed during an
	 * iteration, the iterator throws a <CODE>ListModifiedException</CODE>.
	 * 
	 * @see java.util.Set
	 */
	public Iterator iterator() {
		// Iterates the live list; any change to the set during iteration throws
		// ListModifiedException.
		return this.map.values().iterator();
	}

	/**
	 * Removes the element arg. Returns true if it was removed, false if arg
	 * isn't included in this StableHashSet.
	 * 
	 * @see java.util.Set
	 */
	public boolean remove(Object arg) {
		// Correct for non-null elements only: a stored null element is removed but reported as
		// false.
		if (this.map.remove(arg) != null)
			return true;
		else
			return false;
	}

	/**
	 * Not supported.
	 */
	public boolean removeAll(Collection arg) {
		throw new UnsupportedMethodException();
	}

	/**
	 * Not supported.
	 */
	public boolean retainAll(Collection arg) {
		throw new UnsupportedMethodException();
	}

	/**
	 * Returns the number of elements stored inside this StableHashSet
	 * 
	 * @see java.util.Set
	 */
	public int size() {
		return this.map.size();
	}

	/**
	 * Returns an array of objects, containing the elements stored into this
	 * StableHashSet. This array will reflect the very moment at which the
	 * method is called and isn't changing anymore. Changes to the content of
	 * this array won't have any impact on the content of this collection.
	 * 
	 * @see java.util.Set#toArray()
	 */
	public Object[] toArray() {
		return this.map.values().toArray();
	}

	/**
	 * Returns the elements in the given array, or in a new array of its type
	 * if it is too small.
	 * 
	 * @see java.util.Set#toArray(Object[])
	 */
	public Object[] toArray(Object[] template) {
		return this.map.values().toArray(template);
	}
}
