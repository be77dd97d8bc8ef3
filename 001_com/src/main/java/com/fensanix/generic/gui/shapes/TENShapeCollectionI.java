package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENInsets;

/**
 * A group of shapes that can be collapsed or expanded. The states are the COLLECTION_ constants in
 * TENShapeConstant.
 */
public interface TENShapeCollectionI {

  /**
   * returns the state of the collection
   * 
   * @return the actual state of the collection
   */
  int getState();

  /**
   * returns the number of shapes in the collection
   * 
   * @return the number of shapes
   */
  int getShapeCount();
  
  
  /**
   * returns the index of a specific attached shape
   * 
   * @param shape shape to determine the index from
   * 
   * @return the index of shape or -1
   */
  int getShapeIndex(TENAbstractShape shape);
  
  /**
   * return the selection index
   * 
   * @return selection index
   */
  int getSelectionIndex();
  
  /**
   * returns the show on screen state 
   * 
   * @return true if whole shape is visible on the screen
   */
  boolean getShowOnScreen();
  
  /**
   * returns the bounds of the shape collection aligned to grid
   * 
   * @return bounds of the shape collection aligned to grid
   */
  TENInsets getBounds();
  
  /**
   * returns the shape at the specified index
   * 
   * @param index of the shape
   * 
   * @return shape at the specified index
   */
  TENAbstractShape getShapeAt(int index);
  
  /**
   * adds another shape to the collection
   * 
   * @param shape shape to add to collection
   */
  void addShape(TENAbstractShape shape);
  
  /**
   * removes specific shape from collection
   * 
   * @param shape shape to remove from collection
   */
  void removeShape(TENAbstractShape shape);

  /**
   * adds a list of shapes to collection
   * 
   * @param listShapes list of shapes to add
   */
  void addShapes(TENListShapes listShapes);

  /**
   * removes shapes from collection and returns this from collection 
   * 
   * @return list of removed shapes
   */
  TENListShapes removeShapes();

  /**
   * inserts a shape at specific position into collection
   * 
   * @param shape shape to add
   * @param index index for insertion
   */
  void insertShape(TENAbstractShape shape, int index);

  /**
   * deletes all shapes from collection
   */
  void deleteShapes();
}
