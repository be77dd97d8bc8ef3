package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.struct.TENVectorInt;

import java.awt.Point;

/**
 * A shape that connectors can attach to. Connection points are addressed by a TENVectorInt index,
 * so nested shapes can be reached through getIndexShape.
 */
public interface TENShapeConnectableI {
  /**
   * returns the identifier of the shape object
   * 
   * @return identifier of shape object
   * */
  int getID();
  /**
   * returns the index count of the shape
   * 
   * @return index count
   */
  int getIndexCount();
  /**
   * returns the layout direction of the shape
   * 
   * @return layout direction of shape
   */
 
  int getLayoutDirection();
  /**
   * sets the layout direction of the shape
   * 
   * @param layoutDirection layout direction
   */
  void setLayoutDirection(int layoutDirection);

  /**
   * returns the shape at the specified index
   * 
   * @return shape at the specified index
   */
  TENShapeConnectableI getIndexShape(int index);
  /**
   * registers a connector at the specified shape at specified location
   * 
   * @param index location to register connector
   * @param connector connector to use for coupling
   */
  void registerConnector(TENVectorInt index, TENShapeConnectorI connector);
  /**
   * unregisters a connector at the specified shape
   * 
   * @param index location where to unregister the connector
   * @param connector connector to unregister
   */
  void unregisterConnector(TENVectorInt index, TENShapeConnectorI connector);
  /**
   * stores the connection information in the connected shapes
   * 
   * @param currentShape the shape for which the coupling informations will be
   *        stored
   * @param direction connection direction
   * @param shape contains the connection informations
   */
  void storeConnections(TENShapeConnectableI currentShape, int direction,
      TENShapeConnectableI shape);
  /**
   * restores the connection information in the connected shapes
   * 
   * @param currentShape the shape for which the coupling informations will be
   *        restored
   * @param shape containing the connection informations
   */
  void restoreConnections(TENShapeConnectableI currentShape,
      TENShapeConnectableI shape);

  /**
   * returns a point of the shape for connection
   * 
   * @param index location of connection
   * @param direction connection direction
   * 
   * @return a suitable point for connection
   */
  Point getPoint(TENVectorInt index, int direction);
  /**
   * returns a point of the shape for connection
   * 
   * @param index location of connection
   * @param degree degree of the connection
   * 
   * @return a suitable point for connection
   */
  Point getPointByDegree(TENVectorInt index, double degree);
  /**
   * sets the location of the shape
   * 
   * @param x x location
   * @param y y location
   */
  void setLocation(int x, int y);
  /**
   * returns the bounds of the shape
   * 
   * @param index location
   * 
   * @return bounds of the shape
   */
  TENInsets getBounds(TENVectorInt index);
  /**
   * returns the bounds of the shape
   * 
   * @return bounds of the shape
   */
  TENInsets getBounds();
}
