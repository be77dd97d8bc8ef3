/*
 * Keeps a growable list of primitive chars in a backing array: the first size slots are live, and
 * the array length is tracked in capacity. Each insertion calls ensureCapacity, which grows the
 * array through resize by roughly half again, and then moves elements with System.arraycopy.
 * Appends, addAll, removals, clear and reallocations bump stamp. The inner Iterator and
 * ListIterator snapshot stamp and throw ListModifiedException once it no longer matches.
 * binarySearch depends on the ascending order produced by sort().
 */
package com.fensanix.generic.util;

/**
 *  This class provides for a list (dynamic vector) for chartype.
 */
public final class ArrayListChar
{
	/**
	 * Count of live elements; positions from size to capacity-1 are spare.
	 */
	int size;
	/**
	 * Kept equal to data.length by resize.
	 */
	int capacity;
	char[] data;
	/**
	 * Change counter checked by iterators. set, replaceAll, reverse, sort and removeRange leave it
	 * as it is.
	 */
	int stamp;

	/**
	 * Requires at least one slot, so the backing array is never zero-length.
	 */
	public ArrayListChar(int capacity)
	{
		if (capacity < 1) throw new InvalidArgumentException(
			"initialcapacity of " + capacity + " is illegal."
		);

		this.data = new char[capacity];
		this.capacity = capacity;
		size = 0;
		stamp = 0;
	}

	public ArrayListChar()
	{
		this(8);
	}

	/**
	 * Appends size copies of value. Size 0 is mapped to a capacity of 1, since the main
	 * constructor rejects 0.
	 */
	public ArrayListChar(int size, char value)
	{
		this(size == 0 ? 1 : size);
		for (int i=0; i<size; i++)
		{
			add(value);
		}
	}

	/**
	 * Copies the caller's array, so the two do not share storage; an empty input still gets one
	 * slot.
	 */
	public ArrayListChar(char[] data)
	{
		this(Math.max(1, data.length));
		System.arraycopy(data, 0, this.data, 0, data.length);
		size = data.length;
	}

	/**
	 * Allocates exactly newsize slots and copies the live prefix. Callers never pass less than
	 * size. Nothing happens when the size is unchanged, so stamp moves only when the array is
	 * replaced.
	 */
	private final void resize(int newsize)
	{
		if (capacity != newsize)
		{
			char[] newdata = new char[newsize];
			System.arraycopy(data, 0, newdata, 0, size);
			capacity = newsize;
			data = newdata;
			stamp++;
		}
	}

	/**
	 * Drops spare capacity down to size, keeping at least one slot.
	 */
	public final void trimToSize()
	{
		resize(Math.max(1, size));
	}

	/**
	 * New capacity is max(capacity*3/2+1, mincapacity). Example: capacity 10 needing 11 gives 16,
	 * while capacity 10 needing 40 gives 40.
	 */
	public final void ensureCapacity(int mincapacity)
	{
		if (capacity < mincapacity)
		{
			int newsize;
			if ((newsize = capacity*3/2 + 1) < mincapacity)
			{
				newsize = mincapacity;
			}
			resize(newsize);
		}
	}

	public final int size()
	{
		return size;
	}

	public final boolean isEmpty()
	{
		if (size == 0)
		{
			return true;
		}
		return false;
	}

	public final boolean contains(char value)
	{
		if (indexOf(value) != -1)
		{
			return true;
		}
		return false;
	}

	/**
	 * Front-to-back scan; -1 marks absence, which contains relies on.
	 */
	public final int indexOf(char value)
	{
		for (int i=0, s=size; i<s; i++)
		{
			if (data[i] == value)
			{
				return i;
			}
		}
		return -1;
	}

	public final int lastIndexOf(char value)
	{
		for (int i=size-1; i>=0; i--)
		{
			if (data[i] == value)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Valid indexes are 0..size-1; spare slots are refused.
	 */
	public final char get(int index)
	{
		if (index < size && index >= 0)
		{
			return data[index];
		}
		throw new InvalidArgumentException(
			"array index " + index + " is out of bounds."
		);
	}

	/**
	 * Replaces in place and returns the old char. Stamp is untouched, so iterators survive.
	 */
	public final char set(int index, char element)
	{
		if (index < 0 || index >= size)
		{
			throw new IllegalElementException(
				"illegal index " + index + " for set method"
			);
		}
		char oldelement = data[index];

		data[index] = element;

		return oldelement;
	}

	/**
	 * The stamp change makes earlier iterators throw on their next call.
	 */
	public final boolean add(char value)
	{
		ensureCapacity(size+1);
		data[size++] = value;
		stamp++;

		return true;
	}

	/**
	 * Null or empty input returns false with no change. Otherwise the elements of values are
	 * appended after capacity has been ensured.
	 */
	public final boolean addAll(ArrayListChar values)
	{
		if (values == null || values.size() == 0)
		{
			return false;
		}
		ensureCapacity(this.size + values.size);
		char[] src = data;
		char[] dst = values.data;
		for (int i=this.size, j=0, s=values.size; j<s; i++, j++)
		{
			src[i] = dst[j];
		}
		this.size += values.size;
		stamp++;

		return true;
	}

	/**
	 * index == size appends. A smaller index shifts slots index..size-1 one place right first:
	 * size 3 and index 0 moves three chars into slots 1..3.
	 */
	public final void add(int index, char value)
	{
		if (index < 0 || index > size)
		{
			throw new IllegalElementException(
				"illegal index " + index + " for add method"
			);
		}
		ensureCapacity(size+1);

		if (index == size)
		{
			data[size] = value;
		}
		else
		{
			System.arraycopy(data, index, data, index+1, size-index);
			data[index] = value;
		}
		size++;
		stamp++;
	}

	/**
	 * Deletes the half-open range [fromindex, toindex) by moving the tail down. Example: size 5
	 * and range [2,4) copies element 4 to slot 2, leaving size 3. An empty list rejects every
	 * call, since fromindex must be below size.
	 */
	public final void removeRange(int fromindex, int toindex)
	{
		if (fromindex < 0 || fromindex >= size)
		{
			throw new IllegalElementException(
				"arrayindex-from " + fromindex + " out of bounds for removeRange operation"
			);
		}
		if (toindex < 0 || toindex > size)
		{
			throw new IllegalElementException(
				"arrayindex-to " + toindex + " out of bounds for removeRange operation"
			);
		}
		if (fromindex > toindex)
		{
			throw new IllegalElementException(
				"invalid range [" + fromindex + "," + toindex + "[ for removeRange operation"
			);
		}
		if (fromindex != toindex)
		{
			if (toindex != size)
			{
				System.arraycopy(data, toindex, data, fromindex, size-toindex);
			}
			size -= toindex - fromindex;
		}

		return;
	}

	/**
	 * For the last index only size shrinks; for any other index the later elements move one slot
	 * left. The removed char is returned.
	 */
	public final char remove(int index)
	{
		if (index < 0 || index >= size)
		{
			throw new IllegalElementException(
				"arrayindex " + index + " out of bounds for remove operation"
			);
		}
		char oldelement;
		if (index == size-1)
		{
			oldelement = data[index];
			size--;
		}
		else
		{
			oldelement = data[index];
			System.arraycopy(data, index+1, data, index, data.length-index-1);
			size--;
		}
		stamp++;

		return oldelement;
	}

	/**
	 * Only size is reset; capacity and stale contents stay.
	 */
	public final void clear()
	{
		size = 0;
		stamp++;
	}

	/**
	 * Returns an independent list with equal capacity, the same live chars and stamp 0.
	 */
	public Object clone()
	{
		ArrayListChar cloned = new ArrayListChar(capacity);
		System.arraycopy(data, 0, cloned.data, 0, size);
		cloned.size = size;

		return cloned;
	}

	public final char[] toArray()
	{
		char[] newdata = new char[size];
		System.arraycopy(data, 0, newdata, 0, size);

		return newdata;
	}

	public final char[] toArray(char[] cd)
	{
		if (cd == null || cd.length < size)
		{
			return toArray();
		}
		System.arraycopy(data, 0, cd, 0, size);
		if (cd.length > size)
		{
			cd[size] = 0;
		}

		return cd;
	}

	/**
	 * Chars are appended as characters, not numbers, e.g. "ArrayListChar [a,b,c]".
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer(256);
		sb.append("ArrayListChar [");
		for (int i=0, s=size; i<s; i++)
		{
			sb.append(data[i]);
			if (i != size-1)
			{
				sb.append(',');
			}
		}
		sb.append("]");

		return sb.toString();
	}

	public final void sort()
	{
		sort(false);
	}

	/**
	 * In-place quicksort of the live prefix; true sorts descending. With an empty list right is
	 * -1, so nothing runs.
	 */
	public final void sort(boolean reverse)
	{
		if (reverse)
		{
			sortDescending(0, size-1);
		}
		else
		{
			sortAscending(0, size-1);
		}
	}

	/**
	 * Uses the middle element as pivot; i and j close in from both ends, swapping out-of-order
	 * pairs until they cross, then both halves recurse. The bounds guards stop the scans at the
	 * subrange edges. chars compare as unsigned 16-bit values.
	 */
	private final void sortAscending(int left, int right)
	{
		int i = left;
		int j = right;
		if (left <= right)
		{
			char middle = data[(left+right)/2];
			while (i <= j)
			{
				while (i < right && data[i] < middle) i++;
				while (j > left && data[j] > middle) j--;
				if (i <= j)
				{
					char tmp = data[i]; data[i] = data[j]; data[j] = tmp;
					i++;
					j--;
				}
			}
			if (left < j) sortAscending(left, j);
			if (right >= i) sortAscending(i, right);
		}
	}

	/**
	 * Identical scheme with reversed comparisons, so the largest chars come first.
	 */
	private final void sortDescending(int left, int right)
	{
		int i = left;
		int j = right;
		if (left <= right)
		{
			char middle = data[(left+right)/2];
			while (i <= j)
			{
				while (i < right && data[i] > middle) i++;
				while (j > left && data[j] < middle) j--;
				if (i <= j)
				{
					char tmp = data[i]; data[i] = data[j]; data[j] = tmp;
					i++;
					j--;
				}
			}
			if (left < j) sortDescending(left, j);
			if (right >= i) sortDescending(i, right);
		}
	}

	/**
	 * Narrows [l, r] by half each step and returns an index holding value, or -1.
	 */
	public final int binarySearch(char value)
	{
		int l = 0;
		int r = size - 1;
		while (l <= r)
		{
			final int m = (l + r) / 2;
			final char x = data[m];
			if (x == value) return m;
			else if (x < value) l = m + 1;
			else if (x > value) r = m - 1;
		}

		return -1;
	}

	/**
	 * Swaps every match in place and returns true if at least one was found.
	 */
	public final boolean replaceAll(char oldValue, char newValue)
	{
		boolean replaced = false;
		char[] elements = data;
		int s = size;
		for (int i=0; i<s; i++)
		{
			if (elements[i] == oldValue)
			{
				replaced = true;
				elements[i] = newValue;
			}
		}

		return replaced;
	}

	/**
	 * Exchanges mirror positions up to size/2; an odd size leaves the centre char in place.
	 */
	public final void reverse()
	{
		int half = size/2;
		char[] array = data;
		for (int i=0, k=size-1; i<half; i++, k--)
		{
			char tmp = array[i];
			array[i] = array[k];
			array[k] = tmp;
		}
	}

	public final Iterator iterator()
	{
		return new ListIterator(0);
	}

	public final ListIterator listIterator()
	{
		return new ListIterator(0);
	}

	public final ListIterator listIterator(int startpos)
	{
		return new ListIterator(startpos);
	}

	/**
	 * Forward cursor bound to a stamp snapshot taken at creation.
	 */
	public
	class Iterator
	{
		protected final int frozen_stamp;
		protected int pos;
		private final ArrayListChar list;

		Iterator()
		{
			this.list = ArrayListChar.this;
			this.pos = 0;
			this.frozen_stamp = ArrayListChar.this.stamp;
		}

		public boolean hasNext()
		{
			if (list.stamp != frozen_stamp)
			{
				throw new ListModifiedException();
			}
			if (pos != list.size)
			{
				return true;
			}
			return false;
		}

		public char next()
		{
			if (list.stamp != frozen_stamp)
			{
				throw new ListModifiedException();
			}

			return list.data[pos++];
		}
	}

	/**
	 * Adds movement in both directions plus set(), using lastpos to remember the slot most
	 * recently returned.
	 */
	public
	class ListIterator extends Iterator
	{
		private final ArrayListChar list;
		private int lastpos = -1;

		/**
		 * super() records stamp and sets pos to 0; pos is then set to startpos, which may be
		 * 0..size inclusive.
		 */
		ListIterator(int startpos)
		{
			super();
			this.list = ArrayListChar.this;
			if (startpos < 0 || startpos > size())
			{
				throw new IllegalElementException(
					"arrayindex " + startpos + " is out of bounds for listiterator"
				);
			}
			pos = startpos;
		}

		public int nextIndex()
		{
			if (list.stamp != frozen_stamp)
			{
				throw new ListModifiedException();
			}
			if (pos == list.size) return list.size;
			return pos;
		}

		public int previousIndex()
		{
			if (list.stamp != frozen_stamp)
			{
				throw new ListModifiedException();
			}

			// At the start of the list this is -1.
			return pos - 1;
		}

		public boolean hasPrevious()
		{
			if (list.stamp != frozen_stamp)
			{
				throw new ListModifiedException();
			}
			if (pos > 0)
			{
				return true;
			}
			return false;
		}

		public boolean hasNext()
		{
			if (list.stamp != frozen_stamp)
			{
				throw new ListModifiedException();
			}
			if (pos < list.size)
			{
				return true;
			}
			return false;
		}

		/**
		 * Decrements pos before reading, so next() after previous() returns the same char. Throws
		 * when pos is 0.
		 */
		public char previous()
		{
			if (list.stamp != frozen_stamp)
			{
				throw new ListModifiedException();
			}
			if (hasPrevious())
			{
				lastpos = --pos;
				return list.data[lastpos];
			}
			throw new IllegalElementException();
		}

		public char next()
		{
			if (list.stamp != frozen_stamp)
			{
				throw new ListModifiedException();
			}
			if (hasNext())
			{
				// lastpos is taken before pos advances, so set() writes over the char just
				// returned.
				lastpos = pos;
				return list.data[pos++];
			}
			throw new IllegalElementException();
		}

		public void set(char value)
		{
			if (list.stamp != frozen_stamp)
			{
				throw new ListModifiedException();
			}
			// Writes at the element last returned by next() or previous() and leaves stamp
			// unchanged, so the iterator stays usable.
			list.data[lastpos] = value;
		}
	}
}
