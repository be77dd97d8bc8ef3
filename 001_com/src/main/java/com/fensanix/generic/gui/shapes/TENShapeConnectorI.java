package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Point;

/**
 * A line that links connectable shapes. It has two endpoints (start and end), optional bend points
 * and a label.
 */
public interface TENShapeConnectorI {

  /**
   * getId
   * 
   * @return id
   */
  int getID();

  /**
   * Get the line style of the connector
   * @return the lineStyle
   */
  int getLineStyle();

  /**
   * getLayoutDirection
   * 
   * @return layoutDirection
   */
  int getLayoutDirection();
  
  /**
   * setLayoutDirection
   * 
   * @param layoutDirection
   */
  void setLayoutDirection(int layoutDirection);
  
  /**
   * reconnects the connector using the given direction
   * 
   * @param direction direction
   */
  void reconnectByDirection(int direction);

  /**
   * Returns the label alignment vertical
   * 
   * @return alignment
   */
  int getLabelAlignmentVertical();

  void setLabelAlignmentVertical(int alignment);

  int getLabelAlignmentHorizontal();

  void setLabelAlignmentHorizontal(int alignment);

  TENSize2D getLabelSize();
  
  /**
   * @param x the x-coordinate of the upper-left corner of the label
   * @param y the y-coordinate of the upper-left corner of the label
   * 
   */
  void setLabelLocation(int x, int y);

  /**
   * Returns connection data as a TENInfoConnector. Its contents are not set by this interface.
   */
  TENInfoConnector getInfo();
  
  /**
   * Answers, whether an endpoint of this connection is connected at <code>index</code>.
   * 
   * @param index
   * @return  <code>true</code> when this connection is connected at <code>index</code>.
   */
  boolean isConnectedAt(int index);
  
  boolean connects(TENShapeConnectableI shape);
  
  /**
   * Attaches both ends in one call. Each side gets its own points, index and direction.
   */
  void connect(TENVectorObject thisPoints, TENShapeConnectableI shape,
      TENVectorInt shapeIndex, int shapeDirection, TENVectorObject otherPoints,
      TENShapeConnectableI otherShape, TENVectorInt otherShapeIndex,
      int otherShapeDirection);

  /**
   * 
   * @param connectorIndex index of the connector endpoint
   * @param connectorPoints list of points where the connector is connected at shape
   * @param shape
   * @param shapeIndex
   * @param shapeDirection
   */
  void connectAt(int connectorIndex, TENVectorObject connectorPoints,
      TENShapeConnectableI shape, TENVectorInt shapeIndex, int shapeDirection);

  /**
   * Disconnects a Connectable from its Connections 
   *
   */
  void unconnect();
  
  /**
   * Detaches only one endpoint, while unconnect detaches all of them.
   */
  void unconnectAt(int index);

  void unconnectFrom(TENShapeConnectableI shape);

  /**
   * Replaces the connector geometry with the given raw point list.
   */
  void createFromRawPts(TENVectorObject rawPoints);

  boolean getAutoDetectTextPosition();

  void setAutoDetectTextPosition(boolean autoDetectTextPosition);

  int getPointCount();

  Point getStartPoint();

  void setStartPoint(Point p);

  Point getEndPoint();

  void setEndPoint(Point p);

  void setPoint(int num, Point p);

  Point getPoint(int num);

  void setPaintMode(boolean isActive, boolean isSelected);
}
