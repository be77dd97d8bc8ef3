/*
 * Keeps Points in a resizable array, with capacity a multiple of growBy and size counting the used
 * slots, plus a cursor for reset, skip, next and hasMoreElements. add and insertAt grow the array
 * through setSize and then restore size, because setSize both reallocates and overwrites size.
 * Lookups by Point compare identity, while hasElement(x, y) compares coordinates. The constructors
 * and set methods differ in copying: some share the caller's Point objects, while
 * set(TENVectorPoint) makes new ones.
 */
package com.fensanix.generic.graphics;

import java.awt.Point;

public class TENVectorPoint
{

  /**
   * Capacity is vector.length; only slots below size hold elements.
   */
  Point[]  vector = new Point[0];
  int      size = 0;
  int      growBy = 1;
  /**
   * Cursor for next; it is independent of size and is not adjusted by add or remove.
   */
  int      position = 0;


  public TENVectorPoint()
  {
  }


  public TENVectorPoint( int size )
  {
    this.size = size;
    vector = new Point[size];
  }


  public TENVectorPoint( int[] x, int[] y )
  {
    size = Math.min( x.length, y.length );
    vector = new Point[size];

    for( int i = size - 1; i >= 0; i-- )
      vector[i] = new Point( x[i], y[i] );
  }


  public TENVectorPoint( Point[] elements )
  {
    size = elements.length;
    vector = new Point[size];
    // Copies references, so the Point objects stay shared with the caller's array.
    System.arraycopy( elements, 0, vector, 0, size );
  }


  public TENVectorPoint( TENVectorPoint vecObj )
  {
    size = vecObj.size;
    growBy = vecObj.growBy;
    position = vecObj.position;

    vector = new Point[vecObj.vector.length];
    // Copies the whole backing array by reference, so both vectors share the same Point objects.
    System.arraycopy( vecObj.vector, 0, vector, 0, vector.length );
  }


  public int getSize()
  {
    return size;
  }


  public void setSize( int size )
  {
    if ( this.size == size )
      return;

    Point[]  saveVector = vector;

    // Capacity is rounded up to a multiple of growBy, e.g. size 5, growBy 4: 5/4*4 = 4, the
    // remainder is not 0, so 8.
    int tmpSize = ( size ) / growBy * growBy;
    if ( Math.IEEEremainder( size, growBy ) != 0 )
      tmpSize += growBy;
    vector = new Point[tmpSize];

    // Copies only the old used slots when growing, or as many as fit when shrinking.
    if ( tmpSize > this.size )
      System.arraycopy( saveVector, 0, vector, 0, this.size );
    else
      System.arraycopy( saveVector, 0, vector, 0, tmpSize );
    this.size = size;
  }


  public int getGrowBy()
  {
    return growBy;
  }


  public void setGrowBy( int growBy )
  {
    this.growBy = growBy;
  }


  public Point getAt( int index )
  {
    return vector[index];
  }


  public void setAt( int index, Point element )
  {
    vector[index] = element;
  }


  public int indexOf( Point element )
  {
    for ( int i = 0; i < size; i++ )
      if ( vector[i] == element )
        return i;
    return -1;
  }


  public boolean hasElement( int x, int y )
  {
    for ( int i = size - 1; i >= 0; i-- )
      if ( vector[i] != null && vector[i].x == x && vector[i].y == y )
        return true;
    return false;
  }


  public boolean hasElement( Point element )
  {
    for ( int i = size - 1; i >= 0; i-- )
      if ( vector[i] == element )
        return true;
    return false;
  }


  /**
   * These value methods walk only the used slots, up to size, not the whole capacity.
   */
  public int[] valuesX()
  {
    int[]  values = new int[size];
    for ( int i = size - 1; i >= 0; i-- )
      values[i] = vector[i].x;
    return values;
  }


  public int[] valuesY()
  {
    int[]  values = new int[size];
    for ( int i = size - 1; i >= 0; i-- )
      values[i] = vector[i].y;
    return values;
  }


  public double[] valuesXDouble()
  {
    double[]  values = new double[size];
    for ( int i = size - 1; i >= 0; i-- )
      values[i] = vector[i].x;
    return values;
  }


  public double[] valuesYDouble()
  {
    double[]  values = new double[size];
    for ( int i = size - 1; i >= 0; i-- )
      values[i] = vector[i].y;
    return values;
  }


  public void set( Point[] elements )
  {
    size = elements.length;
    vector = new Point[size];
    System.arraycopy( elements, 0, vector, 0, size );
  }


  public void set( TENVectorPoint vecObj )
  {
    size = vecObj.size;
    growBy = vecObj.growBy;
    position = vecObj.position;

    vector = new Point[vecObj.vector.length];
    // Makes new Points for the first size slots only, so later changes to one vector's Points do
    // not show in the other.
    for ( int i = vecObj.size - 1; i >= 0; i-- )
      vector[i] = new Point( vecObj.vector[i] );
  }


  public void add( Point element )
  {
    // The first add allocates growBy slots; setSize sets size to growBy, so it is put back to 0
    // before storing.
    if ( size == 0 )
    {
      setSize( growBy );
      size = 0;
    }
    else if ( size >= vector.length )
    {
      // The array is full, so it grows by one step and size is restored to the previous element
      // count.
      int count = size;
      setSize( vector.length + growBy );
      size = count;
    }
    vector[size] = element;
    size++;
  }


  public void insertAt( int index, Point element )
  {
    if ( size >= vector.length )
    {
      int count = size;
      setSize( vector.length + growBy );
      size = count;
    }
    // Shifts the tail one slot right to open index; index must lie in 0..size.
    System.arraycopy( vector, index, vector, index + 1, size - index );
    vector[index] = element;
    size++;
  }


  public void removeAt( int index )
  {
    if ( index < vector.length )
    {
      Point[]  saveVector = vector;

      // The array always shrinks by exactly one slot, so capacity drops with each removal.
      vector = new Point[vector.length - 1];

      if ( index > 0 )
        System.arraycopy( saveVector, 0, vector, 0, index );
      if ( index < vector.length )
        System.arraycopy( saveVector,
                          index + 1,
                          vector,
                          index,
                          saveVector.length - index - 1 );
      size--;
    }
  }


  public void removeElement( Point element )
  {
    // Every occurrence is removed. i is rewound after a removal, so the element that shifts into
    // slot i is compared too.
    for ( int i = 0; i < size; i++ )
      if ( vector[i] == element )
        removeAt( i-- );
  }


  public void removeAll()
  {
    vector = new Point[0];
    size = 0;
  }


  public void releaseElements()
  {
    // Rounds the capacity back to the smallest multiple of growBy that holds size.
    setSize( size );
  }


  public void push( Point element )
  {
    add( element );
  }


  public Point pop()
  {
    // Needs at least one element; setSize then shrinks both size and capacity.
    Point  element = vector[size - 1];
    setSize( size - 1 );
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


  public Point next()
  {
    // Not bounds-checked; call hasMoreElements first.
    return vector[position++];
  }


  public boolean hasMoreElements()
  {
    if ( position < size )
      return true;
    return false;
  }


  public Point[] toArray()
  {
    Point[]  elements = new Point[size];
    System.arraycopy( vector, 0, elements, 0, size );
    return elements;
  }


  public int[][] toIntArray( int length )
  {
    int[][]  values = new int[size][];

    // Each row gets at least two ints, x then y; any extra slots stay 0, e.g. length 0 gives rows
    // of 2.
    length = Math.max( 2, length );

    for ( int i = size - 1; i >= 0; i-- )
    {
      values[i] = new int[length];
      values[i][0] = vector[i].x;
      values[i][1] = vector[i].y;
    }
    return values;
  }


  public String toString()
  {
    String  str = "TENVectorPoint : ";
    int     actualPosition = 0;

    // Walks the whole backing array, so unused capacity slots print as null.
    if ( actualPosition < vector.length )
      str += ( "" + vector[actualPosition++] );
    while ( actualPosition < vector.length )
      str += ( ";" + vector[actualPosition++] );

    return str;
  }

}
