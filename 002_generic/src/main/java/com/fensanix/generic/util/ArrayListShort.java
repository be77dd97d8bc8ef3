package com.fensanix.generic.util;

/**short-array list implementation. modeled as close to a vector as
 * possible. item insertion and item deletion always shift large
 * sub-blocks of data and should thus be used only sparingly for big
 * amounts of data.*/
public final class ArrayListShort
{
    /**
     * Backing store. Only indices below size hold list entries, and its length always equals
     * capacity, which is at least 1.
     */
    short[] data;
    int size;
    int capacity;
    /**
     * Modification counter. Iterators capture it when created and throw ListModifiedException once
     * it differs.
     */
    int stamp;
    
    /**create array-list with given initial capacity.*/
    public ArrayListShort(final int initialcapacity)
    {
        // Zero is rejected too. Other methods, such as sort, rely on data having at least one
        // slot.
        if (initialcapacity < 1)
        {
            throw new InvalidArgumentException("initialcapacity of "
                + initialcapacity + " is illegal.");
        }
        this.data = new short[initialcapacity];
        this.capacity = initialcapacity;
        this.size = 0;
        this.stamp = 0;
    }
    
    /**create array-list with default initial capacity of 8.*/
    public ArrayListShort()
    {
        this(8);
    }
    
    /**create array-list with initial capacity big enough to hold given number
     * of objects. the list is initialised with the capacity holding copies
     * of the specified object. */
    public ArrayListShort(final int initialcapacity,
                          final short copy)
    {
        // A count of 0 still creates one slot and adds no copies. A negative count reaches the
        // checking constructor unchanged and is rejected there.
        this(initialcapacity == 0 ? 1 : initialcapacity);
        for (int i = 0; i < initialcapacity; i++) this.add(copy);
    }
    
    /**create array-list with initial capacity big enough to hold given
     * array.
     * @param array initial elements.*/
    public ArrayListShort(final short[] array)
    {
        // initial capacity may not be 0.
        this(Math.max(1,array.length));
        // The elements are copied, so later changes to the given array do not affect the list.
        System.arraycopy(array,0,this.data,0,array.length);
        this.size = array.length;
    }
    
    /**resize array-list.
     * @param newcapacity new capacity of array-list.*/
    private final void resize(final int newcapacity)
    {
        // Equal capacity changes nothing. Otherwise only the first size entries are carried over
        // and stamp moves, so any open iterator fails afterwards.
        if (this.capacity != newcapacity)
        {
            short[] new_array = new short[newcapacity];
            System.arraycopy( this.data, 0, new_array, 0, this.size );
            this.capacity = newcapacity;
            this.data = new_array;
            // here we really modify the list structure.
            this.stamp++;
        }
    }
    
    /**cut off unused capacity of array.
     * @result array represents now exactly as many items as contained in the list*/
    public final void trimToSize()
    {
        // Keeps one slot even for an empty list, matching the constructor's minimum.
        this.resize(Math.max(1,size));
    }
    
    /**allow internal datastructure to handle at least as many entries as given.
     * does not affect actual size.
     * @param mincapacity new minimum capacity of array-list.*/
    public final void ensureCapacity(final int mincapacity)
    {
        // Nothing happens when capacity already suffices. Growth is by half plus one, e.g.
        // capacity 8 becomes 13. If that is still below mincapacity, mincapacity is used directly.
        if (this.capacity < mincapacity)
        {
            // increase capacity by half
            int increased_capacity = this.capacity * 3 / 2 + 1;
            if (increased_capacity < mincapacity)
            {
                increased_capacity = mincapacity;
            }
            this.resize(increased_capacity);
        }
    }
    
    /**get size of list.
     * @return current number of entries in the list.*/
    public final int size()
    {
        return this.size;
    }
    
    /**tests whether list is empty.
     * @return <code>true</code>, if the list is empty.*/
    public final boolean isEmpty()
    {
        if (this.size == 0) return true;
        return false;
    }
    
    /**perform search on list. the complexity of this method is O(n) -
     * which indicates that it should be used very carefully. it is
     * implemented as a service method to the <code>indexOf</code>
     * method which is the procedure to be called in case of index
     * information.
     * @param elem element to find.
     * @return <code>true</code>, if contained.*/
    public final boolean contains(short elem)
    {
        if (indexOf(elem) != -1) return true;
        return false;
    }
    
    /**finds index of a specific object.the complexity of this method is O(n) -
     * which indicates that it should be used very carefully.
     * @param elem object to find index of.
     * @return index of object or -1 if not contained in list.*/
    public final int indexOf(short elem)
    {
        final int cnt = this.size;
        for (int ix=0;ix<cnt;ix++)
            if (this.data[ix]==elem)
                return ix;
        return -1;
    }
    
    /**finds index of specific object. the search is performed not from
     * smaller to larger indices but vice versa. this is useful, if either the
     * list is sorted in descending order or the caller doesn't care about
     * the first match. the complexity of this method is O(n) -
     * which indicates that it should be used very carefully.
     * @param elem object to find index of.
     * @return index of object or -1 if not contained in list.*/
    public final int lastIndexOf(short elem)
    {
        // Starts at the last used slot. An empty list skips the loop and returns -1.
        for (int ix=size-1;ix>=0;ix--)
            if (this.data[ix]==elem)
                return ix;
        return -1;
    }
    
    /**get element from array.
     * @param index array index.
     * @return entry.
     * @exception InvalidArgumentException index out of bounds*/
    public final short get(final int index)
    {
        // Checked against size, not capacity, so slots past the end are never read.
        if (index>=this.size||index<0)
            throw new InvalidArgumentException(
                "array index " + index + " is out of bounds.");
        return this.data[index];
    }
    
    /**replace element in list.
     * @param index array index.
     * @param elem new entry.
     * @return original entry.
     * @exception IllegalElementException specified index is illegal.*/
    public final short set(final int index,
                          final short elem)
    {
        // Only the value changes and stamp stays the same, so open iterators remain valid.
        if (index>=0 && index<size)
        {
            final short ret = this.data[index];
            this.data[index]=elem;
            return ret;
        }
        throw new IllegalElementException(
            "illegal index " + index + " for set method");
    }
    
    /**append element to list.
     * @param elem new entry.
     * @return true - always as arraylist differs from hashsets in this aspect.*/
    public final boolean add(final short elem)
    {
        // Capacity must be ensured before the write at index size. The stamp increment makes open
        // iterators fail.
        this.ensureCapacity(size+1);
        data[size]=elem;
        size++;
        stamp++;
        return true;
    }
    
    /**append content of given list to list.
     * @param arraylist arraylist to append.
     * @return <code>false</code> if arraylist is null or has zero elements.*/
    public final boolean addAll(final ArrayListShort arraylist)
    {
        // Null or empty input leaves the list and its stamp untouched.
        if (arraylist==null||arraylist.size()==0)
            return false;

        // minimum capacity needed.
        this.ensureCapacity(this.size+arraylist.size);

        // Both arrays are read after ensureCapacity, so a resized array is used. This also lets a
        // list be appended to itself: src_data is then the new array, and arraylist.size is only
        // updated after the loop.
        final short[] dest_data = this.data;
        final short[] src_data  = arraylist.data;
        
        int dest_index = this.size;
        
        for (int i=0;i<arraylist.size;i++)
            dest_data[dest_index++] = src_data[i];
            
        this.size += arraylist.size;
        stamp++;
        return true;
    }
    
    /**insert element to list at position.
     * @param index array index.
     * @param elem new entry.
     * @exception IllegalElementException specified index is illegal.*/
    public final void add(final int index,
                          final short elem)
    {
        // index == size is allowed and appends.
        if (index<0||index>size)
            throw new IllegalElementException(
                "illegal index " + index + " for add method");
        this.ensureCapacity( this.size + 1 );
        
        // For an insert, System.arraycopy moves the size-index tail entries up by one. Its
        // contract copies overlapping ranges correctly.
        if (index==size)
        {
            // append situation
            this.data[size] = elem;
        }
        else
        {
            // insert situation - shift data to make room for new entry
            System.arraycopy(this.data,index,this.data,index+1,size-index);
            this.data[index]=elem;
        }

        this.size++;
        this.stamp++;
    }
    
    /**delete element from list.
     * @param index array index - must be in [0,size[
     * @return removed entry.
     * @exception IllegalElementException specified index is illegal.*/
    public final short remove(final int index)
    {
        if (index<0||index>=size)
            throw new IllegalElementException(
                "arrayindex " + index + " out of bounds for remove operation");
        
        short ret;
        // Removing the last entry needs no shift. Otherwise the following entries move down one
        // slot, e.g. removing index 1 from [4,5,6] leaves [4,6].
        if (index==size-1)
        {
            // the last entry is removed
            ret = data[index];
            size--;
        }
        else
        {
            ret = data[index];
            System.arraycopy(this.data,index+1,this.data,index,
                             this.data.length-index-1);
            size--;
        }
        stamp++;
        return ret;
    }

    /**delete range in given list - range away data from index <code>from</code>
     * to index <code>to-1</code>.
     * @param from array index range start - must be in [0,size[.
     * @param to array index range end (exclusive) - must be in [0,size].
     * @exception IllegalElementException specified index is illegal.*/
    public final void removeRange(final int from,
                                  final int to)
    {
        // from must be a valid index, so calling this on an empty list always throws, even for an
        // empty range.
        if (from<0||from>=size)
            throw new IllegalElementException(
                "arrayindex-from " + from + " out of bounds for removeRange operation");
        if (to<0||to>size)
            throw new IllegalElementException(
                "arrayindex-to " + to + " out of bounds for removeRange operation");
        if (from>to)
            throw new IllegalElementException(
                "invalid range [" + from + "," + to + "[ for removeRange operation");

        // Entries from to onward move down to from. When to equals size, only size shrinks.
        // Example: size 6, from 1, to 3 leaves size 4.
        if (from!=to)
        {
            if (to!=size)
            {
                System.arraycopy(this.data,to,this.data,from,size-to);
            }
            size -= to-from;
        }
    }
    
    public final void clear()
    {
        // Only size resets. The array and its capacity are kept for reuse.
        this.size=0;
        stamp++;
    }
    
    public Object clone()
    {
        // The copy gets the same capacity, a fresh stamp of 0 and its own array, so later changes
        // to one list do not show in the other.
        final ArrayListShort als = new ArrayListShort(capacity);
        System.arraycopy(data,0,als.data,0,size);
        als.size=this.size;
        return als;
    }
    
    /**get content as <code>short[]</code>.
     * @return array of objects in this list.*/
    public final short[] toArray()
    {
        final short[] array = new short[size];
        System.arraycopy(this.data,0,array,0,size);
        return array;
    }
    
    /**get content as <code>short[]</code>. This method is useful in case an
     * array of a certain type already exists. The elements of this list are
     * copied into the provided array if it does provide enough storage.
     * @param array array with content to copy.
     * @return the array on input or a new array if array's length is
     * too small to hold all elements of this list.*/
    public final short[] toArray(short[] array)
    {
        // A null or too short array is ignored, and a new array of exactly size entries is
        // returned instead.
        if (array!=null&&array.length>=this.size)
        {
            System.arraycopy(this.data,0,array,0,size);

            // BEWARE: this is not standard but special to our list definition:
            // since the end of a built in array is undefined, it is difficult
            // to determine where to stop copying. we solve this here by
            // placing a default value (0) at end of array.
            if (array.length>size) array[size]=0;
            return array;
        }
        return toArray();
    }
    
    public String toString()
    {
        // Produces e.g. "ArrayListShort [3,1,2]". An empty list gives "ArrayListShort []".
        final StringBuffer buffer = new StringBuffer(256);
        buffer.append("ArrayListShort [");
        final int last_index = this.size;
        for ( int index=0; index<last_index; index++ )
        {
            buffer.append(this.data[index]);
            if ( index!=last_index-1 )
            {
                buffer.append(',');
            }
        }
        buffer.append("]");
        return buffer.toString();
    }
    
    public final void sort()
    {
        // Ascending order by default.
        sort(false);
    }
    
    /**quicksort implementation on list.
     * @param descending <code>true</code>, if descending order requested.*/
    public final void sort(final boolean descending)
    {
        // An empty list passes to = -1. The partition then reads data[0], which exists because
        // capacity is at least 1, and no recursion follows.
        if (descending)
        {
            sortDescending(0,size-1);
        }
        else
        {
            sortAscending(0,size-1);
        }
    }
    
    private final void sortAscending(final int from, final int to)
    {
        // Partition around the middle element. The conditions i < to and j > from keep both scans
        // inside the range. Elements equal to the pivot stop both scans and get swapped, which
        // keeps splits balanced for repeated values.
        int i=from,j=to,center=(from+to)/2;
        final short pivot = data[center];

        do
        {
            for (;i<to&&data[i]<pivot;i++);

            for (;j>from&&data[j]>pivot;j--);

            if (i<=j)
            {
                final short h=data[i];
                data[i]=data[j];
                data[j]=h;
                i++;
                j--;
            }
        }
        while (i<=j);

        // After the loop j < i. Entries from..j are not above the pivot and i..to not below it, so
        // each part is sorted on its own.
        if (from<j) sortAscending(from,j);
        if (to>=i ) sortAscending(i,to);
    }
    
    private final void sortDescending(final int from, final int to)
    {
        // Same scheme as sortAscending with all comparisons reversed.
        int i=from,j=to,center=(from+to)/2;
        final short pivot = data[center];

        do
        {
            for (;i<to&&data[i]>pivot;i++);

            for (;j>from&&data[j]<pivot;j--);

            if (i<=j)
            {
                final short h=data[i];
                data[i]=data[j];
                data[j]=h;
                i++;
                j--;
            }
        }
        while (i<=j);

        if (from<j) sortDescending(from,j);
        if (to>=i ) sortDescending(i,to);
    }
    
    /**perform binary search on list. the complexity of this method is O(log2(n)). this method expects that the
     * underlying data is sorted.
     * @param key element to find in list to find.
     * @return index or -1 if not contained*/
    public final int binarySearch(final short key)
    {
        // Requires ascending order as produced by sort(). With duplicates, any matching index may
        // be returned. An empty list gives rhs = -1 and returns -1 at once.
        int lhs=0;
        int rhs=size-1;
        int current;
        short element;
        while (lhs<=rhs)
        {
            current = (rhs+lhs)/2;
            element = data[current];
            if (element==key)
            {
                return current;
            }
            else if (element < key)
            {
                lhs = current+1;
            }
            else if (element > key)
            {
                rhs = current-1;
            }
        }
        return -1;
    }
    
    /**replaces all instances of oldelem by newelem.
     * @param oldelem element to replace value of.
     * @param newelem new value for oldelems.
     * @return <code>true</code>, if at least one replacement succeeded.*/
    public final boolean replaceAll( final short oldelem,
                                     final short newelem)
    {
        final short[] elems = this.data;
        final int cnt  = this.size;
        boolean ret = false;

        // Values change in place. Size and stamp stay the same.
        for (int k=0;k<cnt;k++)
        {
            if (elems[k]==oldelem)
            {
                ret = true;
                elems[k] = newelem;
            }
        }
        return ret;
    }
    
    /**reverse list in place.*/
    public final void reverse()
    {
        // Makes size/2 swaps, e.g. 5 entries give 2 swaps and the middle entry stays put.
        final int cnt = size/2;
        int lhs = 0;
        int rhs = size-1;
        final short[] elems = this.data;
        short h;
        for (int k=0;k<cnt;k++)
        {
            h=elems[lhs];
            elems[lhs]=elems[rhs];
            elems[rhs]=h;
            lhs++;
            rhs--;
        }
    }
    
    /**Iterator implementation for data structures based on <code>ArrayListShort</code>.
     * an iterator implements a lookup-pointer to a certain position in a
     * data-iterator which is best implemented by the list itself.*/
    public class Iterator
    {
        private final ArrayListShort list;
        protected int pos;
        protected final int frozen_stamp;

        Iterator()
        {
            list = ArrayListShort.this;
            pos = 0;
            // Captures stamp now. Any later add, remove, resize or clear makes every call throw
            // ListModifiedException.
            frozen_stamp = ArrayListShort.this.stamp;
        }

        public boolean hasNext()
        {
            if (list.stamp!=frozen_stamp)
                throw new ListModifiedException();
            // The iterator is exhausted once pos reaches size.
            if (pos!=list.size) return true; else return false;
        }

        public short next()
        {
            if (list.stamp!=frozen_stamp)
                throw new ListModifiedException();
            return list.data[pos++];
        }
    }
    
    /**
     *
     * <code>ListIterator</code> iterator implementation for the ArrayListShort
     * class.
     */
    public class ListIterator extends Iterator
    {
        private final ArrayListShort list;
        private int lastpos = -1;

        ListIterator(final int startpos)
        {
            // The implicit Iterator constructor has already captured stamp and set pos to 0 before
            // this bounds check. startpos may equal size, which places the iterator after the last
            // entry.
            list = ArrayListShort.this;
            if ( startpos < 0 || startpos > list.size() )
            {
                throw new IllegalElementException(
                    "arrayindex " + startpos + " is out of bounds for listiterator" );
            }
            pos = startpos;
        }

        public int nextIndex()
        {
            if ( list.stamp != frozen_stamp )
            {
                throw new ListModifiedException();
            }
            // next index is pos, which equals size at the end of the list
            if ( pos == list.size )
            {
                return list.size;
            }
            return pos;
        }

        public int previousIndex()
        {
            if ( list.stamp != frozen_stamp )
            {
                throw new ListModifiedException();
            }
            return pos - 1;
        }

        public boolean hasPrevious()
        {
            if ( list.stamp != frozen_stamp )
            {
                throw new ListModifiedException();
            }
            if ( pos > 0 )
            {
                return true;
            }
            return false;
        }

        public boolean hasNext()
        {
            if ( list.stamp != frozen_stamp )
            {
                throw new ListModifiedException();
            }
            if ( pos < list.size )
            {
                return true;
            }
            return false;
        }

        public short previous()
        {
            if ( list.stamp != frozen_stamp )
            {
                throw new ListModifiedException();
            }
            if ( hasPrevious() )
            {
                // Moves back first, so previous() right after next() returns the same entry again.
                lastpos = --pos;
                return list.data[lastpos];
            }
            throw new IllegalElementException();
        }

        public short next()
        {
            if ( list.stamp != frozen_stamp )
            {
                throw new ListModifiedException();
            }
            if ( hasNext() )
            {
                lastpos = pos;
                return list.data[pos++];
            }
            throw new IllegalElementException();
        }

        public void set( final short obj )
        {
            if ( list.stamp != frozen_stamp )
            {
                throw new ListModifiedException();
            }
            list.data[lastpos] = obj;
        }
    }
    
    /**create a forward iterator for this list.*/
    public final Iterator iterator()
    {
        // Returns a ListIterator starting at 0, which is also an Iterator.
        return new ListIterator(0);
    }
    
    /**create a listiterator - that is an iterator which may switch
     * pointer to next and previous positions. the default
     * position is 0.
     * @return listiterator.*/
    public final ListIterator listIterator()
    {
        return new ListIterator(0);
    }

    /**see method with identical name without parameters.
     * @param position new initial position of iterator.
     * @return iterator with given initial position.*/
    public final ListIterator listIterator(final int position)
    {
        return new ListIterator(position);
    }
}
