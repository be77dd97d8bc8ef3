package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.struct.TENVectorObject;

/**
 * Eine Klasse zur Verwaltung von <code>TENShapeLayer</code>-Objekten.
 */
public class TENListLayer{
  /**
   * Holds TENShapeLayer entries; getAt and removeAt cast, so other objects stored here fail when
   * read.
   */
  private TENVectorObject layers;

  /** Constructs an empty vector. */
  public TENListLayer(){
    layers = new TENVectorObject();
  }
  /** Constructs an empty vector with the specified capacity. */
  public TENListLayer(int capacity){
    layers = new TENVectorObject(capacity);
  }
  /** Constructs a new vector as a copy of an already existing vector. */
  public TENListLayer(TENListLayer vector){
    // Builds its own vector from the source's, so structural changes to one list do not affect the
    // other.
    layers = new TENVectorObject(vector.layers);
  }
  /** Returns the number of elements in this vector. */
  public int getSize(){
    return layers.getSize();
  }
  /** Returns the index of the first element which is identical to the given layer or -1
      if this vector does not contain such an object. */
  public int indexOf(final TENShapeLayer element){
    return layers.indexOf(element);
  }
  /** Indicates whether a vector element is identical to a given layer. */
  public boolean hasLayer(final TENShapeLayer layer){
    return layers.hasElement(layer);
  }
  /** Appends the layer <code>layer</code> to the end of this vector. */
  public void add(final TENShapeLayer layer ){
    layers.add(layer);
  }
  /** Removes the first vector element that is equal to the given layer from this vector. */
  public void remove(final TENShapeLayer layer){
    // Removes only the first match; a layer added twice remains once.
    layers.removeElement(layer);
  }
  /** Returns the layer at the specified vectorposition. */
  public TENShapeLayer getAt(final int vectorPos){
    return (TENShapeLayer)layers.getAt(vectorPos);
  }
  /** Sets the layer at the specified vectorposition. */
  public void setAt(final int vectorPos, final TENShapeLayer layer){
    layers.setAt(vectorPos,layer);
  }
  /** This method works similarly to setAt(), except that it can grow the vector to accomodate
      new elements. If the requested position is larger than the vector, the vector
      is made larger. */
  public void setAtGrow(final int vectorPos, final TENShapeLayer layer){
    // Grows the list for an index past the end, where setAt would not.
    layers.setAtGrow(vectorPos,layer);
  } 
  /** Inserts the specified layer into this Vector at the specified position. */
  public void insertAt(final int vectorPos, final TENShapeLayer layer){
    layers.insertAt(vectorPos,layer);
  }
  /** Removes the layer at the specified position in this vector. Indexes of
      later vector elements are decremented. The layer at Vectorposition
	  is returned. */
  public TENShapeLayer removeAt(final int vectorPos){
    // Later layers move down one index, so index loops that remove should run backwards.
    return (TENShapeLayer)layers.removeAt(vectorPos);
  }
  //  Copies the data of the source instance into this instance.
  public void set(final TENListLayer vector){
    // Replaces this list's entries with those of the source; the layer objects are shared, not
    // copied.
    layers.set(vector.layers);
  }
  // remove all layers and resize the vector to 0
  public void clear(){
    layers.removeAll();
  }
  // returns a array containing all elements in this collection
  public Object [] toArray(){
    return layers.toArray();
  }
  // Return a string representation of the list.
  public String toString(){
    return layers.toString();
  } 
}
