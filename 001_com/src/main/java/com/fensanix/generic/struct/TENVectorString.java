/*
 * Keeps a growable list of strings in an array that grows in blocks of growBy slots, with a
 * position cursor for reset, skip, next and hasMoreElements. It matches elements with equals, so
 * equal strings and nulls are found. removeAt shrinks the array by exactly one slot, and sort
 * orders the used slots either way. add and insertAt grow through setSize and then restore the
 * count it set.
 */
package com.fensanix.generic.struct;

import java.util.Arrays;
import java.util.Comparator;

public class TENVectorString implements TENVectorI
{
  String[] vector         = new String[0];
  int      size           = 0;
  int      growBy         = 1;
  int      position       = 0;

  public TENVectorString()
  {
  }

  /**
   * Sets size as well as capacity, so the vector starts with that many null elements.
   */
  public TENVectorString(int size)
  {
    this.size = size;
    vector = new String[size];
  }

  public TENVectorString(String[] elements)
  {
    size = elements.length;
    vector = new String[size];
    System.arraycopy(elements, 0, vector, 0, size);
  }

  public TENVectorString(TENVectorString other)
  {
    size = other.size;
    growBy = other.growBy;
    position = other.position;
    vector = new String[other.vector.length];
    System.arraycopy(other.vector, 0, vector, 0, vector.length);
  }

  public int getSize()
  {
    return size;
  }

  /**
   * Rounds the new capacity up to whole blocks of growBy; for example growBy 3 and size 4 give
   * capacity 6, with size set to 4.
   */
  public void setSize(int size)
  {
    if (this.size == size)
      return;

    String[] saveVector = vector;
    // Increase only complete blocks
    int tmpSize = (size / growBy) * growBy;
    if (Math.IEEEremainder(size, growBy) != 0)
      tmpSize += growBy;
    vector = new String[tmpSize];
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

  public String getAt(int index)
  {
    return vector[index];
  }

  public void setAt(int index, String element)
  {
    vector[index] = element;
  }

  /**
   * A null argument matches the first null slot below size.
   */
  public int indexOf(String element)
  {
    for (int i = 0; i < size; i++)
    {
      if (vector[i] == null ? element == null : vector[i].equals(element))
      {
        return i;
      }
    }

    return -1;
  }

  public boolean hasElement(String element)
  {
    for (int i = size-1; i >= 0; i--)
    {
      if (vector[i] == null ? element == null : vector[i].equals(element))
      {
        return true;
      }
    }
    return false;
  }

  public void set(String[] elements)
  {
    size = elements.length;
    vector = new String[size];
    System.arraycopy(elements, 0, vector, 0, size);
  }

  public void set(TENVectorString other)
  {
    size = other.size;
    growBy = other.growBy;
    position = other.position;
    vector = new String[other.vector.length];
    System.arraycopy(other.vector, 0, vector, 0, vector.length);
  }

  /**
   * setSize sets the count to the requested size, so it is put back afterwards and only the
   * capacity grows.
   */
  public void add(String element)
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

  /**
   * Shifts slots index through size - 1 one place right, so index must lie between 0 and size.
   */
  public void insertAt(int index, String element)
  {
    // Grows by one block when the array is full, including an empty vector.
    if (size >= vector.length)
    {
      setSize(size + growBy);
      size -= growBy;
    }

    System.arraycopy(vector, index, vector, index + 1, size - index);
    vector[index] = element;
    size++;
  }

  /**
   * The new array is exactly one slot shorter than the old capacity, so spare block slots are
   * kept; an index at or past the capacity returns null with nothing changed.
   */
  public String removeAt(int index)
  {
    String save = null;

    if (index < vector.length)
    {
      String[] saveVector = vector;
      save = saveVector[index];
      vector = new String[vector.length - 1];
      if (index > 0)
        System.arraycopy(saveVector, 0, vector, 0, index);
      if (index < vector.length)
        System.arraycopy(saveVector, index + 1, vector, index, saveVector.length - index - 1);

      size--;
    }

    return save;
  }

  public void removeElement(String element)
  {
    // After a removal the next element moves into slot i, so slot i is checked again.
    for (int i = 0; i < size; i++)
      if (vector[i] == null ? element == null : vector[i].equals(element))
      {
        removeAt(i);
        i--;
      }
  }

  public void clear()
  {
    vector = new String[0];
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

  public void push(String element)
  {
    add(element);
  }

  /**
   * Reads the last element before setSize lowers the count and reallocates to fewer blocks; an
   * empty vector throws.
   */
  public String pop()
  {
    String element = vector[size - 1];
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
   * No bounds check, so position can run past size unless hasMoreElements is tested first.
   */
  public String next()
  {
    return vector[position++];
  }

  public boolean hasMoreElements()
  {
    // Bounded by size, not capacity.
    if (position < size)
      return true;
    return false;
  }

  /**
   * Slots below size must not be null, since both orderings call methods on the elements.
   */
  public void sort(boolean ascending) {
    if (ascending) {
      // Sorts only the slots within size.
      Arrays.sort(vector, 0, size);
    } else {
      Arrays.sort(vector, 0, size, new Comparator() {
        public int compare(Object o1, Object o2) {
          // Reverses compareTo and returns 0 for equal strings, giving descending order.
          return o1.equals(o2) ? 0 : (((String) o1).compareTo((String) o2) < 0 ? 1 : -1);
        }
        public boolean equals(Object obj) {
          return obj == this;
        }
      });
    }
  }

  /**
   * The copy constructor copies the array, so changing the clone's slots leaves this vector
   * unchanged.
   */
  public TENVectorI cloneVector()
  {
    return new TENVectorString(this);
  }

  public String[] toArray()
  {
    String[] elements = new String[size];
    System.arraycopy(vector, 0, elements, 0, size);
    return elements;
  }

  /**
   * Prints every slot of the capacity separated by ';', so unused slots show as null.
   */
  public String toString()
  {
    String str = "TENVectorString : ";
    int actualPosition = 0;

    if (actualPosition < vector.length)
    {
      str = str + "" + vector[actualPosition++];
    }
    while (actualPosition < vector.length)
    {
      str = str + ";" + vector[actualPosition++];
    }

    return str;
  }
}
