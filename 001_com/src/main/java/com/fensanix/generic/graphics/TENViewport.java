package com.fensanix.generic.graphics;

import com.fensanix.generic.math.TENSize2D;

import java.awt.Point;

/**
 * <p>Title: TENViewport.java </p>
 *
 */
public class TENViewport{
  /** maximum Window-Bounds */
  public TENSize2D extMaxWindow = new TENSize2D();
  /** Viewport-Boundarys Insets */
  protected TENInsets insViewport = new TENInsets();
  /** About Viewport includes references Window Insets */
  protected TENInsets insWindow = new TENInsets();
  /** offset when window is negative */
  protected int offsetNegX = 0;
  /** offset when window is negative */
  protected int offsetNegY = 0;
  /** activate autoScroll if scrollbar needed */
  protected boolean autoScroll   = true;

  /**
   * Returns Negative-Offset calculated through the left-Side of the window-plane
   * @return offsetX
   */
  public int getNegOffsetX() {
    // A window whose left edge lies left of zero yields the distance to shift it back; e.g. left =
    // -40 gives 40, left = 15 gives 0.
    return (insWindow.left < 0) ? -insWindow.left : 0;
  }

  /**
   * Returns Negative-Offset Y calculated through the top-Side of the window-plane
   * @return offsetY
   */
  public int getNegOffsetY() {
    // Same rule as the x offset, using the window's top edge.
    return (insWindow.top < 0) ? -insWindow.top : 0;
  }

  /**
   * @return
   */
  public int getViewportOffsetX() {
    return insViewport.left;
  }

  /**
   * @param offsetX
   */
  public void setViewportOffsetX(int offsetX) {
    // Moves the viewport horizontally so its left edge lands on offsetX while keeping its width;
    // e.g. left 10, offsetX 30 shifts both left and right by 20.
    insViewport.offset(offsetX - insViewport.left, 0);
  }

  /**
   * @return
   */
  public int getViewportOffsetY() {
    return insViewport.top;
  }

  /**
   * @param offsetY
   */
  public void setViewportOffsetY(int offsetY) {
    // Shifts top and bottom together so the height is unchanged.
    insViewport.offset(0, offsetY - insViewport.top);
  }

  /**
   * Sets the ViewportOffset
   * @param offsetx int
   * @param offsetY int
   */
  public void setViewportOffset(int offsetx, int offsetY) {
    // Both axes move in one call, each by the difference between the target and the current edge.
    insViewport.offset(offsetx - insViewport.left,  offsetY - insViewport.top);
  }

  /**
   * @return Size
   */
  public TENSize2D getViewportSize() {
    return new TENSize2D(insViewport.getWidth(), insViewport.getHeight());
  }

  /**
   * Returns the Viewport-View-Position
   * @return Point
   */
  public Point getViewPosition() {
    return new Point(insViewport.left, insViewport.top);
  }

  /**
   * Sets the Viewport-View-Position
   * @param x int
   * @param y int
   */
  public void setViewPosition(int x, int y) {
     // Like the offset setters, the viewport is shifted, so width and height are kept.
     setViewportOffset(x, y);
  }

  /**
   * calculates the Scaling Viewport/Windows in x-Direction
   * @return double
   */
  public double getScaleViewportToWindowX() {
    // No guard on a zero window width; the double division then yields infinity or NaN instead of
    // throwing.
    return (insViewport.getWidth() / (double) insWindow.getWidth());
  }

  /**
   * calculates the Scaling Viewport/Windows in y-Direction
   * @return double
   */
  public double getScaleViewportToWindowY() {
    return (insViewport.getHeight() / (double) insWindow.getHeight());
  }

  /**
   * calculates the Scaling Windows/Viewport in x-Direction
   * @return double
   */
  public double getScaleWindowToViewportX() {
    // A zero viewport width gives infinity or NaN, not an exception.
    return (insWindow.getWidth() / (double) insViewport.getWidth());
  }

  /**
   * calculates the Scaling Windows/Viewport in y-Direction
   * @return double
   */
  public double getScaleWindowToViewportY() {
    return (insWindow.getHeight() / (double) insViewport.getHeight());
  }

  /**
   * gets left bound of the Viewport
   * @return int
   */
  public int getViewportLeft() {
    return insViewport.left;
  }

  /**
   * gets top bound of the Viewport
   * @return int
   */
  public int getViewportTop() {
    return insViewport.top;
  }

  /**
   * gets right bound of the Viewport
   * @return int
   */
  public int getViewportRight() {
    return insViewport.right;
  }

  /**
   * gets bottom bound of the Viewport
   * @return int
   */
  public int getViewportBottom() {
    return insViewport.bottom;
  }

  /**
   * gets width of the Viewport
   * @return int
   */
  public int getViewportWidth() {
    return insViewport.getWidth();
  }

  /**
   * sets width of the Viewport (without offset)
   * @param width int
   */
  public void setViewportWidth(int width) {
    insViewport.setWidth(width);
  }

  /**
   * gets height of the Viewport
   * @return int
   */
  public int getViewportHeight() {
    return insViewport.getHeight();
  }

  /**
   * sets Height of the Viewport (without offset)
   * @param height int
   */
  public void setViewportHeight(int height) {
    insViewport.setHeight(height);
  }

  /**
   * gets Dimension-Bounds of the Viewport
   * @return TENInsets
   */
  public TENInsets getViewportBounds() {
    // Returns a copy, so changes to the result do not move the viewport.
    return new TENInsets(insViewport);
  }

  /**
   * sets Dimensions-Bounds of the Viewport
   * @param insViewportNew TENInsets
   */
  public void setViewportBounds(TENInsets insViewportNew) {
    setViewportBounds(insViewportNew.left, insViewportNew.top, insViewportNew.right, insViewportNew.bottom);
  }
  /**
   * sets Dimensions-Bounds of the Viewport
   */
  public void setViewportBounds(int left, int top, int right, int bottom) {
    insViewport.left = left;
    insViewport.top = top;
    insViewport.right = right;
    insViewport.bottom = bottom;
  }

  /**
   * gets left bound of the Window
   * @return int
   */
  public int getWindowLeft() {
    return insWindow.left;
  }

  /**
   * gets top bound of the Window
   * @return int
   */
  public int getWindowTop() {
    return insWindow.top;
  }

  /**
   * gets right bound of the Window
   * @return int
   */
  public int getWindowRight() {
    return insWindow.right;
  }

  /**
   * gets bottom bound of the Window
   * @return int
   */
  public int getWindowBottom() {
    return insWindow.bottom;
  }

  /**
   * gets Dimension-Bounds Width of the Window
   * @return int
   */
  public int getWindowWidth() {
    return insWindow.getWidth();
  }

  /**
   * sets WindowWidth
   * @param width int
   */
  public void setWindowWidth(int width) {
    insWindow.setWidth(width);
  }

  /**
   * gets Dimension-Bounds Height of the Window
   * @return int
   */
  public int getWindowHeight() {
    return insWindow.getHeight();
  }

  /**
   * sets WindowHeight
   * @param height
   */
  public void setWindowHeight(int height) {
    insWindow.setHeight(height);
  }

  /**
   * gets Dimension-Bounds Size of the Window
   * @return TENSize2D
   */
  public TENSize2D getWindowSize() {
    return new TENSize2D(insWindow.getWidth(), insWindow.getHeight());
  }

  /**
   * gets the Window's Bounds
   * @return TENInsets
   */
  public TENInsets getWindowBounds() {
    // Arguments are passed as top, left, bottom, right, which differs from the left, top, right,
    // bottom order used in setViewportBounds.
    return new TENInsets(insWindow.top, insWindow.left, insWindow.bottom, insWindow.right);
  }

  /**
   * sets the Window'S Bounds
   * ENHANCE : Not sure if this is a useful behavior when set to empty !!!
   * (maybe should be ignored as well !)
   * @param insWindowNew TENInsets
   */
  public void setWindowBounds(TENInsets insWindowNew) {
    // An empty argument is not stored; the window falls back to the current viewport bounds
    // instead.
    if (!insWindowNew.isEmpty())
      insWindow.set(insWindowNew);
    else
      viewportBoundsToWindow();
  }

  /**
   * returns Insets of both Viewport and Window-Bounds
   * @return TENInsets
   */
  public TENInsets getUnionBounds() {
    // The union is built on a copy so the window bounds stay unchanged.
    TENInsets tmpInsets = new TENInsets(insWindow);
    tmpInsets.union(insViewport);

    return tmpInsets;
  }

  /**
   * Instead of using the Defaul, maximum Window-Dimensions, we can set
   * it to the Viewport Dimensions which were set at last.
   */
  public void viewportBoundsToWindow() {
    // Copies the viewport edges into the window at call time; later viewport changes are not
    // followed.
    insWindow.set(insViewport);
  }

  /**
   * Scroll window intersection of passed view into Insets of viewport
   * @param insViewable TENInsets
   */
  public void scrollInsetsToView(TENInsets insViewable){
    // The viewport is shifted, keeping its size. When the target is wider than the viewport, the
    // left edge wins and the else branch is skipped.
    if (insViewport.left > insViewable.left)
      setViewportOffsetX(insViewable.left);
    else if (insViewport.right < insViewable.right)
      setViewportOffsetX(insViewable.right - insViewport.getWidth());

    // Same rule vertically; the top edge takes precedence over the bottom edge.
    if (insViewport.top > insViewable.top)
      setViewportOffsetY(insViewable.top);
    else if (insViewport.bottom < insViewable.bottom)
      setViewportOffsetY(insViewable.bottom - insViewport.getHeight());
  }

  /**
   * Need to check is Horizontal scrollbar is still needed
   * @return boolean
   */
  public boolean needHorizontalScrollbar() {
    // True when the window reaches past the viewport on either side, i.e. part of it cannot be
    // shown at once.
    if ( (insWindow.left < insViewport.left)
        || (insViewport.right < insWindow.right))
      return true;
    else
      return false;
  }

  /**
    * Need to check is Vertical scrollbar is still needed
    * @return boolean
    */
   public boolean needVerticalScrollbar() {
     // Same test on the vertical edges.
     if ( (insWindow.top < insViewport.top)
         || (insViewport.bottom < insWindow.bottom))
       return true;
     else
       return false;
   }

   /* (non-Javadoc)
    * @see java.lang.Object#toString()
    */
   public String toString() {
     return "TENViewport, [\n" +
         "  insViewport=" + insViewport+", \n" +
         "  insWindow=" + insWindow+ ", \n"+
         "]";
   }

}
