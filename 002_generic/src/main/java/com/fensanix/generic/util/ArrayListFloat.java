package com.fensanix.generic.util;

/**
 * A class to represent a vector of dynamically growing and shrinking elements
 * of type float.
 */
public final class ArrayListFloat {

	// current capacity
	int capacity = 0;

	// the elements
	float[] data = null;

	// the current number of elements in the vector 
	int size;

	// managing list changes on iterators: set by the ctor, incremented by most list methods that modify
	// the list.
	int stamp;


	/**
	 * Construct a vector of float-type elements with an initial capacity of 'initialcapacity' elements.
	 * Adding more than 'initialcapacity' elements causes the vector to grow in 
	 * steps of about 50% of the previous capacity.
	 * @param _origsize the initial capacity for the vector to create
	 */
	public ArrayListFloat (int _origsize) {
		// A capacity below 1 is rejected because growth multiplies the capacity, and zero would
		// only grow by one slot at a time.
		if (_origsize < 1) {
			throw new InvalidArgumentException ("initialcapacity of "+ _origsize +
				" is illegal.");
		}
		data = new float[_origsize];
		capacity = _origsize;
		size = 0;
		stamp = 0;
	}

	/**
	 * Construct a vector with an initial capacity of 8.
	 */
	public ArrayListFloat () {
		this (8);
	}


	/**
	 * Construct a vector with 'initialsize' elements of value 'value'.
	 * The 'initial capacity' is the same as 'initialsize'.
	 * Adding more than 'initialsize' elements causes the vector to grow in
	 * steps of about 50% of the previous capacity.
	 */
	public ArrayListFloat (int _orgsize, float _fillValue) {
		// A size of 0 becomes capacity 1 so the delegated constructor does not throw. A negative
		// size still fails there.
		this (_orgsize == 0 ? 1 : _orgsize);
		for (int idx = 0; idx < _orgsize; idx++) {
			add (_fillValue);
		}
	}


	/**
	 * Construct a vector from an array of elements.
	 * The 'initial capacity' is the same as the array size but not less than 1.
	 * Adding more than 'initialsize' elements causes the vector to grow in
	 * steps of about 50% of the previous capacity.
	 * @param _data an array of elements
	 */
	public ArrayListFloat (float[] _data) {
		// An empty source array still gets a one-slot buffer. The elements are copied, so the
		// caller's array is not shared.
		this (Math.max(1, _data.length));
		System.arraycopy (_data,0,data,0,_data.length);
		size = _data.length;
	}


	/**
	 * Set the capacity to exactly 'capacity' elements.
	 */
	private final void resize (int _capacity) {
		// An equal capacity skips reallocation, so stamp is left alone. The new capacity must not
		// be below size, or the copy overflows the new array.
		if (capacity != _capacity) {
			float[] array = new float[_capacity];
			System.arraycopy (data,0,array,0,size);
			capacity = _capacity;
			data = array;
			// Any reallocation invalidates open iterators even though the contents are unchanged.
			stamp++;
		}
	}


	/**
	 * Resize the internal buffer to be as large as the list, that is, give back unused memory.
	 */
	public final void trimToSize() {
		resize (Math.max(1,size));    // min size is 1 element
	}


	/**
	 * Increase the capacity of the list to be able to hold at least 
	 * mincapacity elements.
	 * 
	 * @param mincapacity the requested capacity.
	 */   
	public final void ensureCapacity(int mincapacity) {
		if (capacity < mincapacity) {
			int newcap;
			// For example, capacity 8 grows to 8*3/2+1 = 13. If the request is larger, it is used
			// directly.
			if ((newcap = capacity * 3/2 + 1) < mincapacity) {
				newcap = mincapacity;
			}
			resize (newcap);
		}
	}


	/**
	 * Get the number of elements in the vector.
	 */
	public final int size() {
		return size;
	}


	/**
	 * Test whether the vector is empty, that is, whether it has 
	 * zero elements.
	 */
	public final boolean isEmpty() {
		return size == 0 ? true : false;
	}


	/**
	 * Tests to see if an element is a member of the list.
	 * Linear search is used.
	 * @param element - object to be sought as a member of the list
	 * @returns true if found, false otherwise
	 */
	public final boolean contains (float _elm) {
		return indexOf(_elm) != -1;
	}


	/**
	 * Get the index of the first occurrence of an element.
	 * Linear search is used.
	 * @param element - object to be sought as a member of the list
	 * @returns index of the object or -1 if it was not found
	 */
	public final int indexOf (float _elm) {
		float[] _d = data;
		for (int _i = 0, _size = size; _i < _size; ++_i ) {
			// Comparison uses ==, so NaN never matches, and 0.0f equals -0.0f.
			if (_d[_i] == _elm) {
				return _i;
			}
		}
		return -1;
	}


	/**
	 * Get the index of the last occurrence of an element.
	 * Linear search is used.
	 * @param element - object to be sought as a member of the list
	 * @returns index of the object or -1 if it was not found
	 */
	public final int lastIndexOf (float _elm) {
		for (int _i = size - 1; _i >= 0; --_i) {
			if (data[_i] == _elm) {
				return _i;
			}
		}
		return -1;
	}


	/**
	 * Return the element at the specific position in the list.
	 * @param index an index into the list of elements.
	 * @return the object found at position 'index'
	 * @exception InvalidArgumentException if 'index' is outside 0..size()-1
	 */
	public final float get (int _idx) {
		// Slots at or above size hold stale values and are refused.
		if (_idx >= size || _idx < 0) {
			throw new InvalidArgumentException ("array index "+ _idx +
				" is out of bounds.");
		}
		return data[_idx];
	}


	/**
	 * Replace an element in the list with a new element.
	 * @param index - position in the list of the element to replaced
	 * @param element - new element to insert
	 * @returns the old item
	 */
	public final float set (int _idx, float _element) {
		if (_idx >= 0 && _idx < size) {
			float _old = data[_idx];
			data[_idx] = _element;
			return _old;
		}
		throw new IllegalElementException ("illegal index "+ _idx +" for set method");
	}


	/**
	 * Add an element to the end of the list.
	 * @param element - object to be added to the end of the list
	 * @returns true (that is, the insertion was successful)
	 */
	public final boolean add (float _element) {
		ensureCapacity (size+1);       // increase capacity if needed
		data[size++] = _element;
		stamp++;
		return true;
	}


	/**
	 * Add all elements of another <code>ArrayListFloat</code> to the end of this list.
	 * @param _anotherArrayListFloat the list whose elements are appended
	 * @returns true if at least one element was added, false otherwise
	 */
	public final boolean addAll (ArrayListFloat _anotherArrayListFloat) {
		if (_anotherArrayListFloat == null || _anotherArrayListFloat.size() == 0) {
			return false;
		}
		int diff = _anotherArrayListFloat.size;
		// Growing first makes every destination index up to size+diff-1 valid. The source count is
		// read before any writes.
		ensureCapacity (size + diff);
		float[] dst = data;
		float[] src = _anotherArrayListFloat.data;
		int i, j;
		for (i = 0, j = size;i < diff; j++, i++) {
			dst[j] = src[i];
		}
		size += diff;
		stamp++;
		return true;
	}


	/**
	 * Add an element at a specific position of the list.
	 * This implementation always inserts before the position index.
	 * @param index - position in the list where to add the element
	 * @param element - new element to insert
	 */
	public final void add (int _idx, float _element) {
		if (_idx < 0 || _idx > size) {
			throw new IllegalElementException ("illegal index "+ _idx +
				" for add method");
		}
		// Room for one more element must exist before the shift, which writes index size.
		ensureCapacity (size + 1);               // increase capacity if needed
		if (_idx == size) {
			data[size] = _element;              // no move needed
		} else {
			// The overlapping copy behaves like a copy through a temporary array, shifting [_idx,
			// size) up by one.
			System.arraycopy (data,_idx,data,_idx+1,size-_idx);
			data[_idx] = _element;
		}
		++size;
		stamp++;
	}


	/**
	 * Removes a range of elements from this list.
	 * @param from index of first element to remove
	 * @param to index after last element to remove
	 * @exception IllegalElementException if from or to is out of range
	 *            (from &lt; 0 || from &ge; size() || to &lt; 0 || to &gt; size() || from &gt; to).
	 */
	public final void removeRange (int _from, int _to) {
		// An empty list always throws here, since no index satisfies 0 <= _from < 0.
		if (_from < 0 || _from >= size) {
			throw new IllegalElementException ("arrayindex-from "+ _from + 
				" out of bounds for removeRange operation");
		}
		if (_to < 0 || _to > size) {
			throw new IllegalElementException ("arrayindex-to "+ _to + 
				" out of bounds for removeRange operation");
		}
		if (_from > _to) {
			throw new IllegalElementException ("invalid range ["+ _from + "," + _to+
				"[ for removeRange operation");
		}
		// The range is half-open, so removeRange(1,3) removes indices 1 and 2. stamp is not
		// incremented.
		if (_from != _to) {
			if (_to != size) {
				System.arraycopy (data,_to,data,_from,size-_to);
			} 
			size -= (_to - _from);
		}
	}


	/**
	 * Delete an element at a specific position in the list.
	 * @param index - position of the element to be removed from the list
	 * @returns the removed element
	 */
	public final float remove (int _idx) {
		float _res;
		if (_idx >= 0 && _idx < size) {
			if (_idx == size-1) {          
				_res = data[_idx];          // no move needed
				size--;
			} else {
				_res = data[_idx];
				// The copy runs to the end of the whole buffer, including spare slots, and stays
				// within data.length.
				System.arraycopy (data,_idx+1,data,_idx,(data.length-_idx-1));
				size--;
			}
			stamp++;
			return _res;
		} else {
			throw new IllegalElementException ("arrayindex "+ _idx +
				" out of bounds for remove operation");
		}
	}


	/**
	 * Removes all of the elements from this list. 
	 * The list will be empty after this call returns.
	 */
	public final void clear() {
		size = 0;
		stamp++;
	}


	/**
	 * Create a copy of this <code>ArrayListFloat</code> instance.
	 */
	public Object clone() {
		// The copy has its own buffer with the same capacity, and its stamp starts at 0.
		ArrayListFloat _new = new ArrayListFloat (this.capacity);
		System.arraycopy (this.data,0,_new.data,0,this.size);
		_new.size = this.size;
		return _new;
	}


	/**
	 * Get a copy of all elements of this vector as an array.
	 * Elements are in same order like in the vector.
	 */
	public final float[] toArray() {
		float[] _d = new float [this.size];
		System.arraycopy (this.data,0,_d,0,this.size);
		return _d;
	}


	/**
	 * Copy the all elements of this vector into the destination parameter.
	 * If there is not enough space, toArray() is invoked.
	 * If the destination is larger, the element following the last copied one is set to 0.
	 * Elements are in same order like in the vector.
	 * @param _dst the destination array
	 * @return a new array if no destination array or too small else the same array
	 */
	public final float[] toArray (float[] _dst) {
		// A null or too-short destination is ignored and a fresh array is returned.
		if (_dst == null || _dst.length < size) {
			return toArray();
		}
		System.arraycopy (this.data,0,_dst,0,this.size);
		// Only the slot right after the last copied element is zeroed.
		if (_dst.length > size) {
			_dst[size] = 0;
		}
		return _dst;
	}


	/**
	 * Get a String representation of this vector consisting of each vector element, divided by commas.
	 * An example of a <code>String</code> describing a vector of three elements may be:<br><br>
	 * "ArrayListFloat [data0,data1,data2]"<br><br>
	 * where each data#i is the string value of the element of the vector.
	 */
	public String toString() {
		StringBuffer _sb = new StringBuffer (256);
		_sb.append ("ArrayListFloat [");
		for (int _i = 0, _size = size; _i < _size; _i++) {
			_sb.append (data[_i]);
			if (_i != _size-1) {
				_sb.append (',');
			}
		}
		_sb.append ("]");
		return _sb.toString();
	}


	/**
	 * Sort an ArrayListFloat in ascending order using Quicksort.
	 * <pre>
	 * Complexity: O(nlog(n)) average, O(n^2) worst case.
	 * No memory required besides that of the arraylist itself.
	 * </pre>
	 */
	public final void sort() {
		sort (false);
	}


	/**
	 * Sort an ArrayListFloat in the given order using Quicksort.
	 * <pre>
	 * Complexity: O(nlog(n)) average, O(n^2) worst case.
	 * No memory required besides that of the arraylist itself.
	 * </pre>
	 * @param descending If true, input gets sorted descending, with first element being the largest, last the smallest.
	 *                If false, the sorting order is ascending, the first element will be the smallest, the last the largest.
	 */
	public final void sort (boolean descending) {
		if (descending) {
			// An empty list passes (0,-1), which the helpers return from at once.
			quickSortDescending (0, size - 1);
		} else {
			quickSortAscending (0, size - 1);
		}
	}


	/**
	 * Sub-function used by sort(), takes a slice and sorts it in ascending order, comparing using <
	 */
	private final void quickSortAscending (int _i0, int _i1) {
		int _i = _i0, _j = _i1;
		float _step;
		if (_i0 > _i1) {
			return;
		}
		// The pivot is the value at the middle index. Equal values may end up on either side of
		// the partition.
		float _d = data[(_i0+_i1)/2];
		while (_i <= _j) {
			// The bound _i < _i1 keeps the scan inside the slice when no element stops it, as with
			// NaN.
			while (_i < _i1 && data[_i] < _d) {
				_i++;
			}
			while (_j > _i0 && data[_j] > _d) {
				_j--;
			}
			// Equal elements are swapped as well, so both scans keep moving through runs of
			// duplicates.
			if (_i <= _j) {
				_step = data[_i];
				data[_i] = data[_j];
				data[_j] = _step;
				_i++;
				_j--;
			}
		}
		// After the loop, _j < _i, and each side of the partition recurses on its own.
		if (_i0 < _j)  {
			quickSortAscending (_i0, _j);
		}
		if (_i1 >= _i) {
			quickSortAscending (_i,  _i1);
		}
	}


	/**
	 * Sub-function used by sort(), takes a slice and sorts it in descending order, comparing using >
	 */
	private final void quickSortDescending (int _i0, int _i1) {
		int _i=_i0, _j=_i1;
		float _step;
		if (_i0 > _i1) {
			return;
		}
		float _d = data[(_i0+_i1)/2];
		while (_i <= _j) {
			// This mirrors the ascending version with the comparisons reversed, so larger values
			// move to the front.
			while (_i < _i1 && data[_i] > _d) {
				_i++;
			}
			while (_j > _i0 && data[_j] < _d) {
				_j--;
			}
			if (_i <= _j) {
				_step  = data[_i];
				data[_i] = data[_j];
				data[_j] = _step;
				_i++;
				_j--;
			}
		}
		if (_i0 < _j)  {
			quickSortDescending (_i0, _j);
		}
		if (_i1 >= _i) {
			quickSortDescending (_i,  _i1);
		}
	}


	/**
	 * Find one specific element in a list sorted in ascending order.
	 * @return Index of _key in the array, or -1
	 */
	public final int binarySearch (float _key) {
		// The list must be sorted ascending. With duplicates, any matching index may be returned.
		float _midVal;
		int _low = 0;
		int _high = size - 1;
		int _mid = 0;
		while (_low <= _high) {
			_mid = (_high+_low) / 2;
			_midVal = data[_mid];
			// A NaN key or value falls into the last branch, so the range still shrinks.
			if (_midVal == _key) {
				return _mid;
			} else if (_midVal < _key) {
				_low = _mid + 1;
			} else {
				_high = _mid - 1;
			}
		}
		return -1;
	}


	/**
	 * Replace all elements of value a with value b.
	 * @return True, if one or more replacements have been made, false if no replacement was done.
	 */
	public final boolean replaceAll (float _old, float _new) {
		boolean _status = false;
		float[] _d = this.data;
		for (int _i = 0, _size = this.size; _i < _size; _i++) {
			// The change is made in place, and open iterators stay valid because stamp is
			// unchanged.
			if (_d[_i] == _old) {
				_status = true;
				_d[_i] = _new;
			}
		}
		return _status;
	}


	/**
	 * This method reverses the elements with first element being swapped with last, 
	 * the second element with the second last, etc. 
	 */
	public final void reverse() {
		// The middle element of an odd-sized list is never moved.
		int _max = this.size / 2;
		float[] _d = this.data;
		int _i0 = 0, _i1 = this.size - 1;
		float _tmp;
		while (_i0 < _max) {
			_tmp = _d[_i0];
			_d[_i0++] = _d[_i1];
			_d[_i1--] = _tmp;
		}
	}


	/**
	 * Returns an Iterator over the values in the list, starting at the first element.
	 * @return <code>Iterator</code> over the values, attached to the list
	 */
	public final Iterator iterator() {
		// The returned object is a ListIterator, so backward movement is available after a
		// downcast.
		return new ListIterator (0);
	}


	/**
	 * Returns a listIterator of the values.
	 */
	public final ListIterator listIterator() {
		return new ListIterator (0);
	}


	/**
	 * Returns a listIterator of the values.
	 * @param index - position in the list where to start the listIterator
	 */
	public final ListIterator listIterator (int _idx) {
		return new ListIterator (_idx);
	}


	// ===============================================================


	/**
	 * List iterator over the float values of the list.
	 */
	public class ListIterator extends ArrayListFloat.Iterator {

		private final ArrayListFloat list;
		private int lastpos = -1;

		ListIterator (int _posIn) {
			// The super constructor freezes the current stamp. Later structural changes make every
			// call throw.
			super();
			list = ArrayListFloat.this;
			if (_posIn < 0 || _posIn > this.list.size()) {
				throw new IllegalElementException ("arrayindex "+ _posIn +
					" is out of bounds for listiterator");
			}
			// The cursor sits between elements. _posIn may equal size, which places it after the
			// last element.
			pos = _posIn;
		}

		/**
		 * Get the index of the element that would be returned by subsequent calls to next, or the
		 * list size if the position is at the end.
		 */
		public int nextIndex() {
			if (this.list.stamp != this.frozen_stamp) {
				throw new ListModifiedException();
			}
			return this.pos;
		}


		/**
		 * Get the index of the element that would be returned by subsequent calls to previous.
		 */
		public int previousIndex() {
			if (this.list.stamp != this.frozen_stamp) {
				throw new ListModifiedException();
			}
			return this.pos - 1;
		}


		/**
		 * Return true if this ListIterator has more elements when traversing in the reverse direction. 
		 */
		public boolean hasPrevious() {
			if (this.list.stamp != this.frozen_stamp) {
				throw new ListModifiedException();
			}
			return this.pos > 0 ? true : false;
		}


		/**
		 * Return true if iteration has more elements.
		 * Note: see superclass.
		 */
		public boolean hasNext() {
			if (this.list.stamp != this.frozen_stamp) {
				throw new ListModifiedException();
			}
			return this.pos < this.list.size ? true : false; 
		}


		/**
		 * Return the previous element in the iteration.
		 */
		public float previous() {
			if (this.list.stamp != this.frozen_stamp) {
				throw new ListModifiedException();
			}
			if (hasPrevious()) {
				this.lastpos = --this.pos;
				return this.list.data[this.lastpos];
			} else {
				throw new IllegalElementException();
			}
		}


		/**
		 * Return the next element in the iteration.
		 * Note: From superclass.
		 */
		public float next() {
			if (this.list.stamp != this.frozen_stamp) {
				throw new ListModifiedException();
			}
			if (hasNext()) {
				this.lastpos = this.pos;
				return this.list.data[this.pos++];
			} else {
				throw new IllegalElementException();
			}
		}


		/**
		 * Assign a new value to the element last returned by next or previous.
		 * @param _value new value of this entry.
		 */
		public void set (float _value) {
			if (this.list.stamp != this.frozen_stamp) {
				throw new ListModifiedException();
			}
			// This leaves stamp unchanged.
			this.list.data[this.lastpos] = _value;
		}

	}


	/**
	 * ArrayList Iterator to iterate over the float values of the list.
	 * The returned iterator doesn't allow modifications to the underlying list.
	 * For modifications, see <code>ListIterator</code>. */
	public class Iterator {

		protected int pos = 0; // position
		protected final int frozen_stamp; // change indicator
		private final ArrayListFloat list; // the list this iterator is attached to


		Iterator() {
			list = ArrayListFloat.this;
			pos = 0;
			// The stamp is captured here and compared on every call.
			frozen_stamp = list.stamp;
		}


		/**
		 * Return true if iteration has more elements.
		 */
		public boolean hasNext() {
			if (list.stamp != frozen_stamp) {
				throw new ListModifiedException();
			}
			return ( pos != list.size ? true : false ); 
		}


		/**
		 * Return the next element in the iteration.
		 */
		public float next() {
			if (list.stamp != frozen_stamp) {
				throw new ListModifiedException();
			}
			// This read has no end-of-list check, unlike ListIterator.next().
			return list.data[pos++];
		}

	}

}
