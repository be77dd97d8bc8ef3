package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.struct.TENVectorObject;

/**
 * Eine Klasse zur Verwaltung von <code>TENAbstractShape</code>-Objekten.
 */
public class TENListShapes{
  /**
   * Holds TENAbstractShape entries; getAt and removeAt cast, so other objects stored here fail on
   * read.
   */
  private TENVectorObject shapes;

  /** Constructs an empty vector. */
  public TENListShapes(){
    shapes = new TENVectorObject();
  }
  
  /** Constructs an empty vector with the specified capacity. */
  public TENListShapes(int capacity){
    shapes = new TENVectorObject(capacity);
  }
  
  /** Constructs a new vector as a copy of an already existing vector. */
  public TENListShapes(TENListShapes vector){
    // Builds its own vector from the source's; the shapes themselves are shared between both
    // lists.
    shapes = new TENVectorObject(vector.shapes);
  }
  
  /** Returns the number of elements in this vector. */
  public int getSize(){
    return shapes.getSize();  
  } 
  
  /**
   * Growing with setSize leaves entries that have never been set, so getAt can return empty slots
   * there.
   */
  public void setSize( int size){
    shapes.setSize(size);  
  }
  
  
  /** Returns the index of the first element which is identical to the given shape or -1
      if this vector does not contain such an object. */
  public int indexOf(final TENAbstractShape element){
    return shapes.indexOf(element);  
  }
  /** Indicates whether a vector element is identical to a given shape. */
  public boolean hasShape(final TENAbstractShape shape){
    return shapes.hasElement(shape);  
  }
  /** Appends the shape <code>shape</code> to the end of this vector. */
  public void add(final TENAbstractShape shape ){
    shapes.add(shape);  
  }
  /** Removes the first vector element that is equal to the given shape from this vector. */
  public void remove(final TENAbstractShape shape){
    // Only the first match is removed; duplicates need repeated calls.
    shapes.removeElement(shape);  
  }
  /** Returns the shape at the specified vectorposition. */
  public TENAbstractShape getAt(final int vectorPos){
    return (TENAbstractShape)shapes.getAt(vectorPos);  
  }
  /** Sets the shape at the specified vectorposition. */
  public void setAt(final int vectorPos, final TENAbstractShape shape){
    shapes.setAt(vectorPos,shape);  
  }
  /** This method works similarly to setAt(), except that it can grow the vector to accomodate
      new elements. If the requested position is larger than the vector, the vector
      is made larger. */
  public void setAtGrow(final int vectorPos, final TENAbstractShape shape){
    // Grows the list for an index past the end, where setAt would not.
    shapes.setAtGrow(vectorPos,shape);  
  } 
  /** Inserts the specified shape into this Vector at the specified position. */
  public void insertAt(final int vectorPos, final TENAbstractShape shape){
    shapes.insertAt(vectorPos,shape);  
  }
  /** Removes the shape at the specified position in this vector. Indexes of
      later vector elements are decremented. The shape at Vectorposition
	  is returned. */
  public TENAbstractShape removeAt(final int vectorPos){
    // Later shapes move down one index, so index loops that remove should run backwards.
    return (TENAbstractShape)shapes.removeAt(vectorPos);  
  }
  //  Copies the data of the source instance into this instance.
  public void set(final TENListShapes vector){
    // Replaces the current contents with the source's entries; the shapes are shared.
    shapes.set(vector.shapes);  
  }
  // remove all shapes and resize the vector to 0
  public void clear(){
    shapes.removeAll();  
  }
  // Return a string representation of the list.
  public String toString(){
    return shapes.toString();
  } 
  // returns a array containing all elements in this collection
  public Object [] toArray(){
    return shapes.toArray();
  }
}
