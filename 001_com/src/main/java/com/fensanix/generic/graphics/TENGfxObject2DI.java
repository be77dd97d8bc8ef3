/*
 * Declares the contract for 2D graphics objects: edge, size, location and bounds accessors, plus
 * moving, selection points, painting and hit testing. TENGfxObject2D implements it over a single
 * TENInsets whose edges hold the state.
 */
package com.fensanix.generic.graphics;

import com.fensanix.generic.math.TENSize2D;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

public interface TENGfxObject2DI extends TENGfxObjectI
{
  public int getLeft();
  public void setLeft(int left);
  public int getTop();
  public void setTop(int top);
  public int getRight();
  public void setRight(int right);
  public int getBottom();
  public void setBottom(int bottom);
  public int getWidth();
  public void setWidth(int width);
  public int getHeight();
  public void setHeight(int height);
  public Point getLocation();
  /**
   * In TENGfxObject2D, setLocation keeps width and height by shifting right and bottom, so left
   * 10, right 30 moved to left 50 gives right 70. setSize instead keeps left and top.
   */
  public void setLocation(int left, int top);
  public void setLocation(Point location);
  public TENSize2D getSize();
  public void setSize(int width, int height);
  public void setSize(TENSize2D size);
  /**
   * TENGfxObject2D returns its own insets here, so edits change the object. setBounds(TENInsets)
   * stores the argument itself, while the Rectangle and Insets overloads build new insets.
   */
  public TENInsets getBounds();
  public void setBounds(Rectangle bounds);
  public void setBounds(Insets bounds);
  public void setBounds(TENInsets bounds);

  /** Moves object */
  public void move(
    int                left,
    int                top);
  
  /** Returns a selectionpoint for every object. */
  public void getSelectionPts(TENVectorPoint vecSelectPts);
  
  /** Paints object. */
  public void paint(TENGraphics gfxObj);
  
  /** Returns <code>true</code> if coordinates are in object, otherwise
   *  <code>false</code>.
   */
  public boolean isHit(
    int                intPosX,
    int                intPosY,
    int                intSensibility);
  
  /** Returns <code>true</code> if coordinates are in object, otherwise
   *  <code>false</code>.
   */
  public boolean isHit(
  	Point pt,
    int    intSensibility);
}
