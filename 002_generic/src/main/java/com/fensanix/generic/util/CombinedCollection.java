package com.fensanix.generic.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * <code>CombinedCollection</code> combines the elements of two collections
 * into one. This class is not very sophisticated and mainly supports
 * read-only access to the combined data.
 * <code>CombinedCollection</code> does not try to find out any properties of
 * the underlying collection and assumes read-only access when reading data.
 * Methods which would lead to structural change of the collections throw
 * <code>UnsupportedMethodException</code>.
 */
public class CombinedCollection implements List {

	/**
	 * <code>firstCollection</code> stores the first collection whose elements
	 * are to be combined.
	 */
	protected Collection firstCollection;

	/**
	 * <code>secondCollection</code> stores the second collection whose elements
	 * are to be combined.
	 */
	protected Collection secondCollection;

	/**
	 * <em>CombinedCollection.CombinedCollection</em> returns an intialized
	 * object of type <code>CombinedCollection</code>.
	 * 
	 * @param inFirstCollection
	 *            The collection whose elements come first.
	 * @param inSecondCollection
	 *            The collection whose elements come second.
	 */
	public CombinedCollection(Collection inFirstCollection, Collection inSecondCollection) {
		// Both collections are held by reference, not copied, so later changes to them show up
		// through this view.
		if (inFirstCollection == null || inSecondCollection == null) {
			throw new InvalidArgumentException("CombinedCollection.CombinedCollection ->  "
					+ "none of the arguments may be <<null>>.");
		}
		firstCollection = inFirstCollection;
		secondCollection = inSecondCollection;

	}

	/**
	 * <em>CombinedCollection.size</em> adds the sizes of the incorporated
	 * collections and returns it.
	 */
	public int size() {
		// Duplicates are counted twice: an element in both collections adds 2 to the size, and
		// contains and iteration see it twice.
		return (firstCollection.size() + secondCollection.size());
	}

	/**
	 * <em>CombinedCollection.isEmpty</em> returns <code>true</code> if both
	 * collections are empty, otherwise (if at least one collection is not empty)
	 * <code>false</code>.
	 */
	public boolean isEmpty() {
		if (firstCollection.isEmpty() && secondCollection.isEmpty())
			return true;
		else
			return false;
	}

	/**
	 * <em>CombinedCollection.contains</em> returns <code>true</code> if
	 * <code>inElement</code> is contained in at least one of the collections,
	 * otherwise <code>false</code> is returned.
	 */
	public boolean contains(Object inElement) {
		if (firstCollection.contains(inElement) || secondCollection.contains(inElement))
			return true;
		else
			return false;
	}

	/**
	 * <em>CombinedCollection.iterator</em> returns an iterator for the
	 * collection.
	 */
	public Iterator iterator() {
		return new CombinedListIterator();
	}

	/**
	 * <em>CombinedCollection.toArray</em> returns the the combination of the
	 * two collections in an array (where first the elements of
	 * <code>firstCollection</code> are stored, afterwords the elements of
	 * <code>secondCollection</code>).
	 * 
	 * @return The return is an array of size <code>firstCollection.size() +
	 * secondCollection.size()</code> holding the elements. 
	 * 
	 */
	public Object[] toArray() {
		// Like size, this assumes neither collection changes during the call; otherwise the
		// lengths and the copy offset disagree.
		Object[] inArray = new Object[firstCollection.size() + secondCollection.size()];
		Object[] secondArray = secondCollection.toArray();
		// The first collection fills the front of inArray in place because the array is large
		// enough. The second is then copied in after index firstCollection.size().
		firstCollection.toArray(inArray);
		System.arraycopy(secondArray, 0, inArray, firstCollection.size(), secondCollection.size());
		return inArray;
	}

	/**
	 * <em>CombinedCollection.toArray</em> returns the the combination of the
	 * two collections in an array (where first the elements of
	 * <code>firstCollection</code> are stored, afterwords the elements of
	 * <code>secondCollection</code>).
	 * 
	 * @param inArray
	 *            The array into which the elements are to be stored. If the array is large enough the
	 *            elements will be filled in, otherwise a new array of size
	 *            <code>firstCollection.size() + secondCollection.size()</code> will be created
	 *            into which the elements are to be stored.
	 * @return The return is an array hold the elements. 
	 * 
	 */
	public Object[] toArray(Object[] inArray) {
		if (inArray == null) {
			throw new InvalidArgumentException("CombinedCollection.toArray ->  "
					+ "argument may not be <<null>>.");
		}
		int combinedSize = size();
		// A larger caller array is reused; Collection.toArray would set the slot after the last
		// element to null, but this code leaves it untouched.
		if (inArray.length < combinedSize)
			inArray = (Object[]) Array.newInstance(inArray.getClass().getComponentType(),
					combinedSize);
		// When inArray has exactly firstCollection.size() slots or fewer than combinedSize, a new
		// array is made first, so the firstCollection.toArray call below always writes into
		// inArray.
		Object[] secondArray = secondCollection.toArray();
		firstCollection.toArray(inArray);
		System.arraycopy(secondArray, 0, inArray, firstCollection.size(), secondCollection.size());
		return inArray;
	}

	/**
	 * <em>CombinedCollection.add</em> cannot be applied and throws
	 * <code>UnsupportedMethodException</code>.
	 */
	public boolean add(Object inElement) {
		throw new UnsupportedMethodException("operation not implemented");
	}

	/**
	 * <em>CombinedCollection.remove</em> cannot be applied and throws
	 * <code>UnsupportedMethodException</code>.
	 */
	public boolean remove(Object inElement) {
		throw new UnsupportedMethodException("operation not implemented");
	}

	/**
	 * <em>CombinedCollection.containsAll</em> cannot be applied and throws
	 * <code>UnsupportedMethodException</code>.
	 */
	public boolean containsAll(Collection inCollection) {
		// containsAll is rejected too, even though it does not change either collection.
		throw new UnsupportedMethodException("operation not implemented");
	}

	/**
	 * <em>CombinedCollection.addAll</em> cannot be applied and throws
	 * <code>UnsupportedMethodException</code>.
	 */
	public boolean addAll(Collection inCollection) {
		throw new UnsupportedMethodException("operation not implemented");
	}

	/**
	 * <em>CombinedCollection.addAll</em> cannot be applied and throws
	 * <code>UnsupportedMethodException</code>.
	 */
	public boolean addAll(int i, Collection inCollection) {
		throw new UnsupportedMethodException("operation not implemented");
	}

	/**
	 * <em>CombinedCollection.removeAll</em> cannot be applied and throws
	 * <code>UnsupportedMethodException</code>.
	 */
	public boolean removeAll(Collection inCollection) {
		throw new UnsupportedMethodException("operation not implemented");
	}

	/**
	 * <em>CombinedCollection.retainAll</em> cannot be applied and throws
	 * <code>UnsupportedMethodException</code>.
	 */
	public boolean retainAll(Collection inCollection) {
		throw new UnsupportedMethodException("operation not implemented");
	}

	/**
	 * <em>CombinedCollection.clear</em> cannot be applied and throws
	 * <code>UnsupportedMethodException</code>.
	 */
	public void clear() {
		throw new UnsupportedMethodException("operation not implemented");
	}

	/**
	 * <em>CombinedCollection.get</em> cannot be applied and throws
	 * <code>UnsupportedMethodException</code>.
	 */
	public Object get(int i) {
		// Positional access is not offered, since the second collection may have no defined order;
		// use iterator, indexOf or toArray instead.
		throw new UnsupportedMethodException("operation not implemented");
	}

	/**
	 * <em>CombinedCollection.set</em> cannot be applied and throws
	 * <code>UnsupportedMethodException</code>.
	 */
	public Object set(int i, Object inElement) {
		throw new UnsupportedMethodException("operation not implemented");
	}

	/**
	 * <em>CombinedCollection.add</em> cannot be applied and throws
	 * <code>UnsupportedMethodException</code>.
	 */
	public void add(int i, Object inElement) {
		throw new UnsupportedMethodException("operation not implemented");
	}

	/**
	 * <em>CombinedCollection.remove</em> cannot be applied and throws
	 * <code>UnsupportedMethodException</code>.
	 */
	public Object remove(int i) {
		throw new UnsupportedMethodException("operation not implemented");
	}

	/**
	 * <em>CombinedCollection.indexOf</em> returns the first index of
	 * <code>inElement</code> where a different element with different index
	 * at the same time is possible. Is it calculated as a combination of the
	 * index of <code>inElement</code> in both collections. (Assume two
	 * instances of <code>CombinedCollection</code>, <code>COL</code> and
	 * <code>COL'</code> , and two elements <code>E</code> and
	 * <code>E'</code> where <code>COL = (firstCollection: LIST = [E, E'], secondCollection: SET = [E, E'])</code>
	 * and <code>COL' = (firstCollection: LIST = [E', E], secondCollection: SET = [E', E])</code>.
	 * Since <code>SET = [E, E']</code> and <code>SET = [E', E]</code> are
	 * different from the structure point of view (though both lists contain E and
	 * E') and therefore needn't share the same indices for <code>E</code> and
	 * <code>E'</code>, to obtain the same index for both elements in
	 * <code>COL</code> and <code>COL'</code> would imply inherent
	 * relationships no one can ensure.)
	 */
	public int indexOf(Object inElement) {
		int i = 0;

		// implemented in a non-optimal (especially not
		// runtime-optimal) way. Therefore override if possible!
		for (Iterator iterator = iterator(); iterator.hasNext(); i++) {
			Object element = iterator.next();
			// Index positions follow the iterator order, with the first collection's elements
			// first, then the second's. For example, with [A, B] and {C}, C has index 2. A null
			// inElement matches null elements.
			if (inElement == null ? element == null : inElement.equals(element))
				return i;
		}
		return -1;
	}

	/**
	 * <em>CombinedCollection.lastIndexOf</em> returns the last index of
	 * <code>inElement</code> where a different element with different index
	 * at the same time is possible. Is it calculated as a combination of the
	 * index of <code>inElement</code> in both collections. (See also
	 * documentation of method <code>CombinedCollection.indexOf(Object)</code>
	 * for further information concerning the index calculation.)
	 */
	public int lastIndexOf(Object inElement) {
		int i = 0, result = -1;

		// implemented in a non-optimal (especially not
		// runtime-optimal) way. Therefore override if possible!
		for (Iterator iterator = iterator(); iterator.hasNext(); i++) {
			Object element = iterator.next();
			// The whole combined sequence is scanned, so a match in the second collection
			// overrides an earlier one in the first.
			if (inElement == null ? element == null : inElement.equals(element)) {
				result = i;
			}
		}
		return result;
	}

	/**
	 * <em>CombinedCollection.listIterator</em> cannot be applied and throws
	 * <code>UnsupportedMethodException</code>.
	 */
	public ListIterator listIterator() {
		throw new UnsupportedMethodException("operation not implemented");
	}

	/**
	 * <em>CombinedCollection.listIterator</em> cannot be applied and throws
	 * <code>UnsupportedMethodException</code>.
	 */
	public ListIterator listIterator(int i) {
		throw new UnsupportedMethodException("operation not implemented");
	}

	/**
	 * <em>CombinedCollection.subList</em> cannot be applied and throws
	 * <code>UnsupportedMethodException</code>.
	 */
	public List subList(int i, int j) {
		throw new UnsupportedMethodException("operation not implemented");
	}

	// private helper class
	private class CombinedListIterator implements Iterator {

		private final CombinedCollection owner;

		private Iterator delegate;

		public CombinedListIterator() {
			owner = CombinedCollection.this;
			// The iterator works on a snapshot taken when it is created. Later changes to either
			// collection do not show up, and they do not cause ConcurrentModificationException.
			ArrayList list = new ArrayList(owner.firstCollection.size() + owner.secondCollection.size());
			list.addAll(owner.firstCollection);
			list.addAll(owner.secondCollection);
			delegate = list.iterator();
		}

		/**
		 * see <code>Iterator.hasNext()</code>
		 */
		public boolean hasNext() {
			return delegate.hasNext();
		}

		/**
		 * see <code>Iterator.next()</code>
		 */
		public Object next() {
			return delegate.next();
		}

		/**
		 * see <code>Iterator.remove()</code>
		 */
		public void remove() {
			throw new UnsupportedMethodException("operation not supported");
		}

	}

}
