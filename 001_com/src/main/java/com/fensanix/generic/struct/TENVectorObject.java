/*
 * Keeps a growable list of objects in an array whose capacity grows in blocks of growBy slots. The
 * size field counts the used slots, and position is a cursor for reset, skip, next and
 * hasMoreElements. Growth goes through setSize, which reallocates and rounds up to a whole block;
 * add and insertAt call it and then take back the size it set. indexOf, hasElement and
 * removeElement compare by identity, while hasEqualElement uses equals.
 */
package com.fensanix.generic.struct;

import java.util.Vector;

public class TENVectorObject implements TENVectorI
{
	/**
	 * Backing array; its length is the capacity, and only the slots below size hold elements.
	 */
	Object[] vector      = new Object[0];
	int      size        = 0;
	int      growBy      = 1;
	/**
	 * Cursor of the iteration methods, kept apart from size; only reset, skip, next and copying
	 * from another vector change it.
	 */
	int      position    = 0;

	public TENVectorObject()
	{
	}

	/**
	 * Reserves capacity while size stays 0.
	 */
	public TENVectorObject(int capacity)
	{
		vector = new Object[capacity];
	}

	public TENVectorObject(Object[] elements)
	{
		size = elements.length;
		vector = new Object[size];
		System.arraycopy(elements, 0, vector, 0, size);
	}

	public TENVectorObject(Vector other)
	{
		this(other, true);
	}

	/**
	 * With convertSubsequent, each nested Vector becomes a TENVectorObject through the
	 * one-argument constructor, so deeper levels are converted too; otherwise elements are taken
	 * as they are.
	 */
	public TENVectorObject(Vector other, boolean convertSubsequent)
	{
		size = other.size();
		vector = new Object[size];

		for (int i = 0; i < size; i++)
		{
			if (convertSubsequent)
			{
				if (other.get(i) instanceof Vector)
				{
					vector[i] = new TENVectorObject((Vector) other.get(i));
				}
				else
				{
					vector[i] = other.get(i);
				}
			}
			else
			{
				vector[i] = other.get(i);
			}
		}
	}

	/**
	 * Copies the whole backing array, including the slots past size, and shares the element
	 * objects.
	 */
	public TENVectorObject(TENVectorObject other)
	{
		size = other.size;
		growBy = other.growBy;
		position = other.position;
		vector = new Object[other.vector.length];
		System.arraycopy(other.vector, 0, vector, 0, vector.length);
	}

	public int getSize()
	{
		return size;
	}

	/**
	 * Reallocates to size rounded up to a multiple of growBy, for example size 5 and growBy 4 give
	 * capacity 8, and copies min(old size, new capacity) elements; the size field always takes the
	 * requested value.
	 */
	public void setSize(int size)
	{
		if (this.size == size)
			return;

		Object[] saveVector = vector;
		// Increase only complete blocks
		int      tmpSize    = (size / growBy) * growBy;
		// For integers the IEEE remainder is nonzero exactly when size is not a whole number of
		// blocks.
		if (Math.IEEEremainder(size, growBy) != 0)
			tmpSize += growBy;
		vector = new Object[tmpSize];
		if (tmpSize > this.size)
			System.arraycopy(saveVector, 0, vector, 0, this.size);
		else
			System.arraycopy(saveVector, 0, vector, 0, tmpSize);

		this.size = size;
	}

	public int getGrowBy()
	{
		return growBy;
	}

	public void setGrowBy(int growBy)
	{
		this.growBy = growBy;
	}

	public Object getAt(int index)
	{
		return vector[index];
	}

	public void setAt(int index, Object element)
	{
		vector[index] = element;
	}

	/**
	 * setSize also sets size to index + 1, so the gap counts as null elements; for example size 2,
	 * growBy 1 and index 5 give size 6.
	 */
	public void setAtGrow(int index, Object element)
	{
		if (index >= vector.length)
		{
			setSize(index + 1);
		}

		vector[index] = element;
	}

	public int indexOf(Object element)
	{
		for (int i = 0; i < size; i++)
		{
			if (vector[i] == element)
			{
				return i;
			}
		}

		return -1;
	}

	public boolean hasElement(Object element)
	{
		for (int i = size - 1; i >= 0; i--)
		{
			if (vector[i] == element)
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean hasEqualElement(Object element)
	{
		for (int i = size - 1; i >= 0; i--)
		{
			if (vector[i] == null ? element == null : vector[i].equals(element))
			{
				return true;
			}
		}
		return false;
	}

	public void set(Object[] elements)
	{
		size = elements.length;
		vector = new Object[size];
		System.arraycopy(elements, 0, vector, 0, size);
	}

	public void set(TENVectorObject other)
	{
		size = other.size;
		growBy = other.growBy;
		position = other.position;
		vector = new Object[other.vector.length];
		System.arraycopy(other.vector, 0, vector, 0, vector.length);
	}

	/**
	 * setSize sets the count to the requested value, so both branches restore it and only the
	 * capacity grows; an empty vector gets a fresh one-block array.
	 */
	public void add(Object element)
	{
		if (size == 0)
		{
			setSize(growBy);
			size = 0;
		}
		else if (size >= vector.length)
		{
			setSize(size + growBy);
			size -= growBy;
		}

		vector[size] = element;
		size++;
	}

	public void insertAt(int index, Object element)
	{
		// Unlike add, no special case for size 0, so an empty vector without slots grows by one
		// block here before elements are shifted right.
		if (size >= vector.length)
		{
			setSize(size + growBy);
			size -= growBy;
		}

		// Shifts slots index through size - 1 one place right; index must lie between 0 and size.
		System.arraycopy(vector, index, vector, index + 1, size - index);
		vector[index] = element;
		size++;
	}

	/**
	 * An index at or past the capacity returns null and changes nothing.
	 */
	public Object removeAt(int index)
	{
		Object save = null;

		if (index < vector.length)
		{
			Object[] saveVector = vector;
			// Shrinks the backing array to the whole blocks of growBy that the remaining elements
			// need, so capacity stays a multiple of growBy.
			vector = new Object[((size - 1 + growBy - 1) / growBy) * growBy];
			save = saveVector[index];

			if (index > 0)
				System.arraycopy(saveVector, 0, vector, 0, index);

			if (index < vector.length)
				System.arraycopy(saveVector, index + 1, vector, index,
						(size - index) - 1);

			size--;
		}

		return save;
	}

	public void removeElement(Object element)
	{
		// i is rewound after a removal, so an element that shifts into slot i is compared too.
		for (int i = 0; i < size; i++)
			if (vector[i] == element)
				removeAt(i--);
	}

	/**
	 * Nested containers are emptied in place, so any other reference to them sees them empty.
	 */
	public void clear()
	{
		for (int i = 0; i < size; i++)
		{
			if (vector[i] instanceof TENVectorI)
			{
				((TENVectorI) vector[i]).removeAll();
			}
			else if (vector[i] instanceof Vector)
			{
				((Vector) vector[i]).removeAllElements();
			}
		}
		vector = new Object[0];
		size = 0;
	}

	public void removeAll()
	{
		clear();
	}

	public void releaseElements()
	{
		setSize(size);
	}

	public void push(Object element)
	{
		add(element);
	}

	/**
	 * Reads the last element before setSize lowers the count and reallocates to fewer blocks; an
	 * empty vector throws.
	 */
	public Object pop()
	{
		Object element = vector[size - 1];
		setSize(size - 1);
		return element;
	}

	public void reset()
	{
		position = 0;
	}

	public void skip()
	{
		position++;
	}

	/**
	 * No bounds check, so callers test hasMoreElements first.
	 */
	public Object next()
	{
		return vector[position++];
	}

	public boolean hasMoreElements()
	{
		// Compares with size, not capacity, so iteration stops before the trailing null slots of a
		// partly filled block.
		if (position < size)
			return true;
		return false;
	}

	/**
	 * Nested TENVectorI elements are cloned recursively; other elements are shared.
	 */
	public TENVectorI cloneVector()
	{
		TENVectorObject clone = new TENVectorObject();

		clone.size = size;
		clone.growBy = growBy;
		clone.position = position;
		clone.vector = new Object[vector.length];

		for (int i = 0; i < vector.length; i++)
		{
			if (vector[i] instanceof TENVectorI)
				clone.vector[i] = ((TENVectorI) vector[i]).cloneVector();
			else
				clone.vector[i] = vector[i];
		}

		return clone;
	}

	public Object[] toArray()
	{
		Object[] elements = new Object[size];
		System.arraycopy(vector, 0, elements, 0, size);
		return elements;
	}

	/**
	 * The given array must hold at least size slots; it is filled and returned.
	 */
	public Object[] toArrayTyped(Object[] elements)
	{
		System.arraycopy(vector, 0, elements, 0, size);
		return elements;
	}

	/**
	 * Walks the whole capacity, so unused slots print as null; later elements get a ';' prefix,
	 * and nested vectors get an index label and a line break.
	 */
	public String toString()
	{
		String str = "TENVectorObject :\n";
		int actualPosition = 0;

		if (actualPosition < vector.length)
		{
			if (vector[actualPosition] instanceof TENVectorI)
			{
				str = str + "[index=" + actualPosition + "]"
						+ vector[actualPosition] + "\n";
			}
			else
			{
				str = str + "" + vector[actualPosition];
			}
			actualPosition++;
		}
		for (; actualPosition < vector.length; actualPosition++)
			if (vector[actualPosition] instanceof TENVectorI)
			{
				str = str + "[index=" + actualPosition + "]"
						+ vector[actualPosition] + "\n";
			}
			else
				str = str + ";" + vector[actualPosition];

		return str;
	}
	
	/**
	 * Rows are new arrays but their elements are shared; null rows stay null.
	 */
	public static Object[][] copy(Object[][] source)
	{
		Object[][] dest = new Object[source.length][];
		
		copy(source,dest);
		
		return dest;
	}

	/**
	 * dest needs at least source.length rows; rows whose source is null are left as they are.
	 */
	public static void copy(Object[][] source, Object[][] dest)
	{
		for (int i=source.length-1; i>=0; i--)
		{
			if (source[i] != null)
			{
				dest[i] = new Object[source[i].length];
				System.arraycopy(source[i], 0, dest[i], 0, source[i].length);
			}
		}
	}
}
