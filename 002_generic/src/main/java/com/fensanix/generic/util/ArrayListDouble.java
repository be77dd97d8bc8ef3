package com.fensanix.generic.util;

/**
 * A class to represent a vector of dynamically growing and shrinking elements
 * of type double.
 */
public final class ArrayListDouble {

    // current capacity
    int capacity = 0;

    // the elements
    double[] data = null;

    // the current number of elements in the vector 
    int size;

    // managing list changes on iterators: set by the ctor, incremented by most list methods that modify
    // the list.
    int stamp;


    /**
     * Construct a vector of double-type elements with an initial capacity of 'initialcapacity' elements.
     * Adding more than 'initialcapacity' elements causes the vector to grow in 
     * steps of about 50% of the previous capacity.
     * @param _origsize the initial capacity for the vector to create
     */
    public ArrayListDouble (int _origsize) {
        // A capacity below 1 is rejected because growth multiplies the capacity, and a zero
        // capacity would still grow, but only by one slot at a time.
        if (_origsize < 1) {
            throw new InvalidArgumentException ("initialcapacity of "+ _origsize +
                " is illegal.");
        }
        // Slots from size up to capacity-1 are spare room. Only indices below size hold list
        // elements.
        data = new double[_origsize];
        capacity = _origsize;
        size = 0;
        stamp = 0;
    }

    /**
     * Construct a vector with an initial capacity of 8.
     */
    public ArrayListDouble () {
        // With 8 slots, the first growth steps are 8, 13, 20 and 31.
        this (8);
    }


    /**
     * Construct a vector with 'initialsize' elements of value 'value'.
     * The 'initial capacity' is the same as 'initialsize'.
     * Adding more than 'initialsize' elements causes the vector to grow in
     * steps of about 50% of the previous capacity.
     */
    public ArrayListDouble (int _orgsize, double _fillValue) {
        // A size of 0 is mapped to capacity 1 so the delegated constructor does not throw. A
        // negative size still reaches it and is rejected there.
        this (_orgsize == 0 ? 1 : _orgsize);
        // Filling through add() leaves stamp equal to the element count, and capacity stays
        // unchanged because it already fits.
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
    public ArrayListDouble (double[] _data) {
        // An empty source array still gets a one-slot buffer, since the delegated constructor
        // requires a capacity of at least 1.
        this (Math.max(1, _data.length));
        // The elements are copied, so later changes to the caller's array do not affect this list.
        // stamp is not touched here and stays 0.
        System.arraycopy (_data,0,data,0,_data.length);
        size = _data.length;
    }


    /**
     * Set the capacity to exactly 'capacity' elements.
     */
    private final void resize (int _capacity) {
        // Reallocating to the same capacity is skipped, so that case neither copies nor increments
        // stamp.
        if (capacity != _capacity) {
            double[] array = new double[_capacity];
            // Only the first size elements are carried over. The caller must not pass a capacity
            // below size, or the copy runs past the new array.
            System.arraycopy (data,0,array,0,size);
            capacity = _capacity;
            data = array;
            // A new buffer counts as a change, so any open iterator fails on its next call even
            // though the elements are unchanged.
            stamp++;
        }
    }


    /**
     * Resize the internal buffer to be as large as the list, that is, give back unused memory.
     */
    public final void trimToSize() {
        // Trimming an empty list keeps one slot, because capacity must stay at least 1 for growth
        // to work.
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
            // The buffer grows by about half plus one. For example, capacity 8 becomes 8*3/2+1 =
            // 13. If that is still short of the request, the requested amount is used instead. For
            // a capacity near Integer.MAX_VALUE the product capacity*3 overflows int.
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
        // size is never negative, so this equals size < 1.
        return size == 0 ? true : false;
    }


    /**
     * Tests to see if an element is a member of the list.
     * Linear search is used.
     * @param element - object to be sought as a member of the list
     * @returns true if found, false otherwise
     */
    public final boolean contains (double _elm) {
        return indexOf(_elm) != -1;
    }


    /**
     * Get the index of the first occurrence of an element.
     * Linear search is used.
     * @param element - object to be sought as a member of the list
     * @returns index of the object or -1 if it was not found
     */
    public final int indexOf (double _elm) {
        double[] _d = data;
        for (int _i = 0, _size = size; _i < _size; ++_i ) {
            // Comparison uses ==, so NaN is never found, and 0.0 and -0.0 match each other.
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
    public final int lastIndexOf (double _elm) {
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
    public final double get (int _idx) {
        // Indices between size and capacity-1 are also refused, because those slots hold stale
        // values.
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
    public final double set (int _idx, double _element) {
        // Only existing positions can be replaced. Appending requires add(). stamp is not changed,
        // so open iterators keep working.
        if (_idx >= 0 && _idx < size) {
            double _old = data[_idx];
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
    public final boolean add (double _element) {
        // Capacity is guaranteed before the write at index size.
        ensureCapacity (size+1);       // increase capacity if needed
        data[size++] = _element;
        stamp++;
        return true;
    }


    /**
     * Add all elements of another <code>ArrayListDouble</code> to the end of this list.
     * @param _anotherArrayListDouble the list whose elements are appended
     * @returns true if at least one element was added, false otherwise
     */
    public final boolean addAll (ArrayListDouble _anotherArrayListDouble) {
        // A null or empty source returns false and leaves stamp unchanged.
        if (_anotherArrayListDouble == null || _anotherArrayListDouble.size() == 0) {
            return false;
        }
        // The source size is read once, before any writes, so its count is fixed for the whole
        // copy.
        int diff = _anotherArrayListDouble.size;
        // Growing first guarantees that every destination index, from size to size+diff-1, is
        // inside data.
        ensureCapacity (size + diff);
        double[] dst = data;
        double[] src = _anotherArrayListDouble.data;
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
    public final void add (int _idx, double _element) {
        // _idx == size is allowed and means appending at the end.
        if (_idx < 0 || _idx > size) {
            throw new IllegalElementException ("illegal index "+ _idx +
                " for add method");
        }
        // Capacity for one more element must exist before the shift, which writes index size.
        ensureCapacity (size + 1);               // increase capacity if needed
        if (_idx == size) {
            data[size] = _element;              // no move needed
        } else {
            // System.arraycopy handles overlapping ranges as if copying through a temporary array.
            // This shifts [_idx, size) up by one without overwriting. For example, with size 4 and
            // _idx 1, elements 1..3 move to 2..4.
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
        // An empty list always throws here, because no _from satisfies 0 <= _from < 0.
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
        // The range is half-open. For example, removeRange(1,3) on [a,b,c,d,e] removes b and c,
        // and d and e shift down to give [a,d,e].
        if (_from != _to) {
            // When the range reaches the end, nothing follows it, so shrinking size is enough.
            if (_to != size) {
                System.arraycopy (data,_to,data,_from,size-_to);
            } 
            // stamp is not incremented here, so iterators created earlier still pass their change
            // check.
            size -= (_to - _from);
        }
    }


    /**
     * Delete an element at a specific position in the list.
     * @param index - position of the element to be removed from the list
     * @returns the removed element
     */
    public final double remove (int _idx) {
        double _res;
        if (_idx >= 0 && _idx < size) {
            // Removing the last element needs no shift. The stale value stays in the buffer,
            // outside size.
            if (_idx == size-1) {          
                _res = data[_idx];          // no move needed
                size--;
            } else {
                _res = data[_idx];
                // This copies up to the end of the whole buffer, including spare slots, not just
                // to size. The source and destination ranges stay within data.length.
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
        // Old values stay in the buffer but are unreachable because size bounds all access.
        size = 0;
        stamp++;
    }


    /**
     * Create a copy of this <code>ArrayListDouble</code> instance.
     */
    public Object clone() {
        // The copy gets the same capacity but its own buffer, so changes to either list do not
        // affect the other. The new stamp starts at 0.
        ArrayListDouble _new = new ArrayListDouble (this.capacity);
        System.arraycopy (this.data,0,_new.data,0,this.size);
        _new.size = this.size;
        return _new;
    }


    /**
     * Get a copy of all elements of this vector as an array.
     * Elements are in same order like in the vector.
     */
    public final double[] toArray() {
        // The array length equals size, so an empty list yields an array of length 0.
        double[] _d = new double [this.size];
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
    public final double[] toArray (double[] _dst) {
        // A null or too-short destination is not used at all. A fresh array is returned, so
        // callers must use the return value.
        if (_dst == null || _dst.length < size) {
            return toArray();
        }
        System.arraycopy (this.data,0,_dst,0,this.size);
        // Only the single slot right after the copied elements is zeroed. Later slots in _dst keep
        // their old contents.
        if (_dst.length > size) {
            _dst[size] = 0;
        }
        return _dst;
    }


    /**
     * Get a String representation of this vector consisting of each vector element, divided by commas.
     * An example of a <code>String</code> describing a vector of three elements may be:<br><br>
     * "ArrayListDouble [data0,data1,data2]"<br><br>
     * where each data#i is the string value of the element of the vector.
     */
    public String toString() {
        StringBuffer _sb = new StringBuffer (256);
        _sb.append ("ArrayListDouble [");
        // The comma is written between elements only. An empty list prints "ArrayListDouble []".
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
     * Sort an ArrayListDouble in ascending order using Quicksort.
     * <pre>
     * Complexity: O(nlog(n)) average, O(n^2) worst case.
     * No memory required besides that of the arraylist itself.
     * </pre>
     */
    public final void sort() {
        sort (false);
    }


    /**
     * Sort an ArrayListDouble in the given order using Quicksort.
     * <pre>
     * Complexity: O(nlog(n)) average, O(n^2) worst case.
     * No memory required besides that of the arraylist itself.
     * </pre>
     * @param descending If true, input gets sorted descending, with first element being the largest, last the smallest.
     *                If false, the sorting order is ascending, the first element will be the smallest, the last the largest.
     */
    public final void sort (boolean descending) {
        if (descending) {
            // For an empty list, size-1 is -1. The helper's _i0 > _i1 check then returns at once.
            quickSortDescending (0, size - 1);
        } else {
            quickSortAscending (0, size - 1);
        }
    }


    /**
     * Sub-function used by sort(), takes a slice and sorts it in ascending order, comparing using <
     */
    private final void quickSortAscending (int _i0, int _i1) {
        // This is a Hoare-style partition around the value at the middle index. Elements equal to
        // the pivot may land on either side.
        int _i = _i0, _j = _i1;
        double _step;
        if (_i0 > _i1) {
            return;
        }
        // (_i0+_i1)/2 cannot overflow here because both indices are below size.
        double _d = data[(_i0+_i1)/2];
        while (_i <= _j) {
            // The bound _i < _i1 keeps the scan inside the slice even if no element stops it, for
            // example when NaN compares false.
            while (_i < _i1 && data[_i] < _d) {
                _i++;
            }
            while (_j > _i0 && data[_j] > _d) {
                _j--;
            }
            // Equal elements are swapped too. This keeps both scans moving on runs of duplicates
            // and avoids quadratic stalls.
            if (_i <= _j) {
                _step = data[_i];
                data[_i] = data[_j];
                data[_j] = _step;
                _i++;
                _j--;
            }
        }
        // When the loop ends, _j < _i. [_i0,_j] holds values <= pivot and [_i,_i1] holds values >=
        // pivot, and each side recurses independently.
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
        double _step;
        if (_i0 > _i1) {
            return;
        }
        double _d = data[(_i0+_i1)/2];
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
    public final int binarySearch (double _key) {
        // The list must already be sorted ascending, for example by sort(), or the result is
        // meaningless. With duplicates, any matching index may be returned, not necessarily the
        // first.
        double _midVal;
        int _low = 0;
        int _high = size - 1;
        int _mid = 0;
        while (_low <= _high) {
            _mid = (_high+_low) / 2;
            _midVal = data[_mid];
            // If _key or the probed value is NaN, the last branch narrows the range, so the loop
            // still ends.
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
    public final boolean replaceAll (double _old, double _new) {
        // The change is made in place without touching stamp, so open iterators remain valid.
        boolean _status = false;
        double[] _d = this.data;
        for (int _i = 0, _size = this.size; _i < _size; _i++) {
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
        // Only the first half is walked. For odd sizes the middle element stays in place; for
        // example, for size 5, positions 0<->4 and 1<->3 are swapped and 2 stays.
        int _max = this.size / 2;
        double[] _d = this.data;
        int _i0 = 0, _i1 = this.size - 1;
        double _tmp;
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
        // The returned object is a ListIterator, so callers may downcast and move backwards.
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
        // _idx may equal size, which places the iterator after the last element.
        return new ListIterator (_idx);
    }
    

    // ===============================================================

    
    /**
     * List iterator over the double values of the list.
     */
    public class ListIterator extends ArrayListDouble.Iterator {

        /**
         * This is a reference to the enclosing list, and all reads go through it.
         */
        private final ArrayListDouble list;
        private int lastpos = -1;

        ListIterator (int _posIn) {
            // The super constructor captures the list's current stamp. Any later stamp change
            // makes every method of this iterator throw.
            super();
            list = ArrayListDouble.this;
            if (_posIn < 0 || _posIn > this.list.size()) {
                throw new IllegalElementException ("arrayindex "+ _posIn +
                    " is out of bounds for listiterator");
            }
            // The position is a cursor between elements. next() returns data[pos] and previous()
            // returns data[pos-1].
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
        public double previous() {
            if (this.list.stamp != this.frozen_stamp) {
                throw new ListModifiedException();
            }
            // hasPrevious() repeats the stamp check already done above.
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
        public double next() {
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
        public void set (double _value) {
            if (this.list.stamp != this.frozen_stamp) {
                throw new ListModifiedException();
            }
            // Like set(int,double), it does not change stamp.
            this.list.data[this.lastpos] = _value;
        }

    }


    /**
     * ArrayList Iterator to iterate over the double values of the list.
     * The returned iterator doesn't allow modifications to the underlying list.
     * For modifications, see <code>ListIterator</code>. */
    public class Iterator {

        /**
         * pos is protected so ListIterator can place the cursor at a starting index.
         */
        protected int pos = 0; // position
        protected final int frozen_stamp; // change indicator
        private final ArrayListDouble list; // the list this iterator is attached to


        Iterator() {
            list = ArrayListDouble.this;
            pos = 0;
            // The stamp is frozen at creation time. Most structural changes to the list after this
            // point make the iterator unusable.
            frozen_stamp = list.stamp;
        }


        /**
         * Return true if iteration has more elements.
         */
        public boolean hasNext() {
            if (list.stamp != frozen_stamp) {
                throw new ListModifiedException();
            }
            // This checks for inequality rather than less-than, which relies on pos never passing
            // size.
            return ( pos != list.size ? true : false ); 
        }


        /**
         * Return the next element in the iteration.
         */
        public double next() {
            if (list.stamp != frozen_stamp) {
                throw new ListModifiedException();
            }
            // There is no end check here: after the last element, the read falls into spare slots
            // or raises an ArrayIndexOutOfBoundsException.
            return list.data[pos++];
        }

    }

}
