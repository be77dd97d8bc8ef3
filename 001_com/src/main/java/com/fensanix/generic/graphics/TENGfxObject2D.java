package com.fensanix.generic.graphics;

import com.fensanix.generic.math.TENSize2D;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

/** Abstract class declareing encapsulation of Java AWT/GFX
 *  (Abstract Windowing Toolkit / Graphics)-component regarding
 *  possition and interaction in 2D-environment
 */
public abstract class TENGfxObject2D extends TENGfxObject implements TENGfxObject2DI
{
  /** Bounding box of object */
  protected TENInsets  	bounds;
  
  /** Constructs and return new object. */
  public TENGfxObject2D(TENGfxEnvironment envGfx)
  {
    // Edges of -1 mark bounds that have not been set yet.
    this(	
      envGfx,
      new TENInsets(-1, -1, -1, -1));
  }
  
  
  /** Constructs and return new object. */
	public TENGfxObject2D(
		TENGfxEnvironment       envGfx,
		TENStroke								stroke)
	{
		this(envGfx, stroke, new TENInsets(-1, -1, -1, -1));
	}
  
  /** Constructs and return new object. */
  public TENGfxObject2D(
    TENGfxEnvironment       envGfx,
    TENInsets               bounds)
  {
    super(envGfx);
    this.bounds = bounds;
  }
  
  /** Constructs and return new object. */
	public TENGfxObject2D(
		TENGfxEnvironment       envGfx,
		TENStroke								stroke,
		TENInsets               bounds)
	{
		super(envGfx, stroke);
    this.bounds = bounds;
	}
	  
  /** Copy-constructor */
  public TENGfxObject2D(
    TENGfxObject2D          object)
  {
    super(object);
    // Copies the bounds so moving the copy does not move the original.
    this.bounds = new TENInsets(object.bounds);
  }
  
  /** Implementation of <code>TENGfxObject2DI.getLeft</code> */
  public int getLeft()
  {
    return bounds.left;
  }
  
  /** Implementation of <code>TENGfxObject2DI.setLeft</code> */
  public void setLeft(int left)
  {
    bounds.left = left;
  }
  
  /** Implementation of <code>TENGfxObject2DI.getTop</code> */
  public int getTop()
  {
    return bounds.top;
  }
  
  /** Implementation of <code>TENGfxObject2DI.setTop</code> */
  public void setTop(int top)
  {
    bounds.top = top;
  }
  
  /** Implementation of <code>TENGfxObject2DI.getRight</code> */
  public int getRight()
  {
    return bounds.right;
  }
  
  /** Implementation of <code>TENGfxObject2DI.setRight</code> */
  public void setRight(int right)
  {
    bounds.right = right;
  }
  
  /** Implementation of <code>TENGfxObject2DI.getBottom</code> */
  public int getBottom()
  {
    return bounds.bottom;
  }
  
  /** Implementation of <code>TENGfxObject2DI.setBottom</code> */
  public void setBottom(int bottom)
  {
    bounds.bottom = bottom;
  }
  
  /** Implementation of <code>TENGfxObject2DI.getWidth</code> */
  public int getWidth()
  {
    // Width and height come from the edge values of the insets, so they are derived rather than
    // stored.
    return bounds.getWidth();
  }
  
  /** Implementation of <code>TENGfxObject2DI.setWidth</code> */
  public void setWidth(int width)
  {
    bounds.setWidth(width);
  }
  
  /** Implementation of <code>TENGfxObject2DI.getHeight</code> */
  public int getHeight()
  {
    return bounds.getHeight();
  }
  
  /** Implementation of <code>TENGfxObject2DI.setHeight</code> */
  public void setHeight(int height)
  {
    bounds.setHeight(height);
  }
  
  /** Implementation of <code>TENGfxObject2DI.getLocation</code> */
  public Point getLocation()
  {
    return new Point(bounds.left, bounds.top);
  }
  
  /** Implementation of <code>TENGfxObject2DI.setLocation</code> */
  public void setLocation(Point location)
  {
    setLocation(location.x, location.y);
  }
  
  /** Implementation of <code>TENGfxObject2DI.setLocation</code> */
  public void setLocation(int left, int top)
  {
    // The right edge must be computed before left changes, because getWidth reads the old left;
    // swapping the lines would shrink or grow the box. Same reason for bottom and top.
    bounds.right = left + bounds.getWidth();
    bounds.left = left;
    
    bounds.bottom = top + bounds.getHeight();
    bounds.top = top;
  }
  
  /** Implementation of <code>TENGfxObject2DI.getSize</code> */
  public TENSize2D getSize()
  {
    return new TENSize2D(bounds.getWidth(), bounds.getHeight());
  }
  
  /** Implementation of <code>TENGfxObject2DI.setSize</code> */
  public void setSize(TENSize2D size)
  {
    setSize(size.dx, size.dy);
  }
  
  /** Implementation of <code>TENGfxObject2DI.setSize</code> */
  public void setSize(int width, int height)
  {
    // Keeps left/top fixed and grows or shrinks the box from that corner.
    bounds.right = bounds.left + width;
    bounds.bottom = bounds.top + height;
  }
  
  /** Implementation of <code>TENGfxObject2DI.getBounds</code> */
  public TENInsets getBounds()
  {
    // Returns the live insets, not a copy, so callers that change them move this object.
    return bounds;
  }
  
  /** Implementation of <code>TENGfxObject2DI.setBounds</code> */
  public void setBounds(Rectangle bounds)
  {
    this.bounds = new TENInsets(bounds);
  }
  
  /** Implementation of <code>TENGfxObject2DI.setBounds</code> */
  public void setBounds(Insets bounds)
  {
    this.bounds = new TENInsets(bounds);
  }
  
  /** Implementation of <code>TENGfxObject2DI.setBounds</code> */
  public void setBounds(TENInsets bounds)
  {
    // Stores the given instance without copying, so it stays shared with the caller; the Rectangle
    // and Insets overloads build new insets instead.
    this.bounds = bounds;
  }
  
  /** Sets the bounding box from its four edges */
  public void setBounds(int left, int top, int right, int bottom)
  {
    bounds.left = left;
    bounds.top = top;
    bounds.right = right;
    bounds.bottom = bottom;
  }
  
  /** Overwriteable method called during assignment */
  public void set(TENGfxObject2D object)
  {
    super.set(object);
    // Copies the edge values into the existing bounds object, so holders of getBounds() see the
    // change.
    bounds.set(object.bounds);
  }
  
  /** Implementation of <code>TENGfxObject2DI.getSelectionPts</code> */
  public abstract void getSelectionPts(TENVectorPoint vecSelectPts);
  
  /** Implementation of <code>TENGfxObject2DI.move</code> */
  public void move(
    int                dx,
    int                dy)
  {
    // Shifts all four edges, so size is kept.
    bounds.left   += dx;
    bounds.top    += dy;
    bounds.right  += dx;
    bounds.bottom += dy;
  }
  
  /** Implementation of <code>TENGfxObject2DI.paint</code> */
  public abstract void paint(TENGraphics objGfx);
  
  /** Implementation of <code>TENGfxObject2DI.isHit</code> */
  public boolean isHit(
  	Point pt,
    int   selectionWeight)
  {
    // Delegates to the int form, which each subclass must implement; selectionWeight is the
    // tolerance passed through.
    return isHit(pt.x, pt.y, selectionWeight);
  }
  /** Implementation of <code>TENGfxObject2DI.isHit</code> */
  public abstract boolean isHit(
    int   x,
    int   y,
    int   selectionWeight);
}
