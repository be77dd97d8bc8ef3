package com.fensanix.generic.graphics;

import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/** <code>TENGfxMouseEvent</code> is a generic class to determine a
 *  mouse event for each platform.
 */
public class TENGfxMouseEvent implements TENPositionerI
{
  /** Reference to the graphics environment */
  public TENGfxEnvironment gfxEnv;
  
  /** Reference to graphics object for which this event is declared */
  public TENGraphics       gfx;
  
  /** Reference to platform specific mouse-event */
  public MouseEvent        event;
  
  /** The mouse-button which was pressed for this event (-1 if no button was pressed)*/
  public int               buttonType;
  
  /** Reference to a position-modifier */
  public TENPositionerI positioner;
  
  /** The button left */
  public static final int LEFT   = 0;
  
  /** The button right */
  public static final int RIGHT  = 1;
  
  /** The button middle */
  public static final int MIDDLE = 2;
  
  /** Defines the position on the canvas where the event occurred
   *  with Logical standards.
   *  This value will not be adjusted by a position-modifier.
   */
  public int startX, startY;
  
  /** Previous position of mouse where drag event occured (if applicable) */
  public int lastX, lastY;
  
  /** Chnage since original click at startX/startY to previous mouse event */
  public int cXlast, cYlast;
  
  /** Chnage since original click at startX/startY to current mouse event */
  public int cXnow, cYnow;
  
  /** Timestamp of the event (as returned by getWhen()) */
  public long when;
  
  /** Creates and returns a newly declared mouse-event. */
  public TENGfxMouseEvent(
    MouseEvent                        objEvent,
    TENGraphics                       objGfx,
    int                               intStartX,
    int                               intStartY,
    int                               intLastX,
    int                               intLastY)
  {
    // The delegated constructor uses x() and y(), and those read only gfxEnv and positioner, so
    // gfx can be set after it returns.
    this(
      objEvent,
      objGfx.env,
      null,
      intStartX,
      intStartY,
      intLastX,
      intLastY);
    
    this.gfx = objGfx;
  }
  
  /** Creates and returns a newly declared mouse-event. */
  public TENGfxMouseEvent(
    MouseEvent                        objEvent,
    TENGraphics                       objGfx,
    TENPositionerI                    objPositioner,
    int                               intStartX,
    int                               intStartY,
    int                               intLastX,
    int                               intLastY)
  {
    this(
      objEvent,
      objGfx.env,
      objPositioner,
      intStartX,
      intStartY,
      intLastX,
      intLastY);
    
    this.gfx = objGfx;
  }
  
  /** Creates and returns a newly declared mouse-event. */
  public TENGfxMouseEvent(
    MouseEvent                        objEvent,
    TENGfxEnvironment                 objGfxEnv,
    int                               intStartX,
    int                               intStartY,
    int                               intLastX,
    int                               intLastY)
  {
    this(
      objEvent,
      objGfxEnv,
      null,
      intStartX,
      intStartY,
      intLastX,
      intLastY);
  }
  
  /** Creates and returns a newly declared mouse-event. */
  public TENGfxMouseEvent(
    MouseEvent                        objEvent,
    TENGfxEnvironment                 objGfxEnv,
    TENPositionerI                    objPositioner,
    int                               intStartX,
    int                               intStartY,
    int                               intLastX,
    int                               intLastY)
  {
    event      = objEvent;
    gfxEnv     = objGfxEnv;
    
    positioner = objPositioner;
    
    startX = intStartX;
    startY = intStartY;
    
    // -1 marks "no previous position" and is kept as is rather than passed through the positioner;
    // repaint() relies on that marker.
    lastX  = ((positioner != null) && (intLastX != -1)) ? positioner.adjustX(intLastX) : intLastX;
    lastY  = ((positioner != null) && (intLastY != -1)) ? positioner.adjustY(intLastY) : intLastY;
    
    // These deltas use the raw last position, not the adjusted lastX/lastY, so with a positioner
    // cXlast and lastX can disagree; with no previous position (-1) they are not meaningful.
    cXlast = intLastX - intStartX;
    cYlast = intLastY - intStartY;
    // x() and y() already apply toLog and the positioner, so cXnow is measured in adjusted logical
    // units, e.g. start 10 and current 25 give 15.
    cXnow  = x() - intStartX;
    cYnow  = y() - intStartY;
    
    when   = objEvent.getWhen();
    
    // Right button is tested first and CTRL with any button counts as right, so a CTRL plus left
    // click is reported as RIGHT.
    if (   ((objEvent.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
        || ((objEvent.getModifiers() & InputEvent.CTRL_MASK) != 0))
    { // input via right button of mouse (or CTRL-click)
      buttonType = RIGHT;
    }
    else
    if ((objEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
    { // input via left button of mouse
      buttonType = LEFT;
    }
    else
    if ((objEvent.getModifiers() & InputEvent.BUTTON2_MASK) != 0)
    {
      buttonType = MIDDLE;
    }
    else
    { // no mouse-input
      buttonType = -1;
    }
  }
  
  /** Returns the events identifier */
  public int id()
  {
    return event.getID();
  }
  
  /** Returns the current x-coordinate with logical standards. */
  public int x()
  {
    // Device pixels are converted to logical units before the positioner is applied; the order
    // matters because the positioner works on logical coordinates.
    return (positioner == null)
           ? gfxEnv.toLog(event.getX())
           : positioner.adjustX(gfxEnv.toLog(event.getX()));
  }
  
  /** Returns the current y-coordinate with logical standards. */
  public int y()
  {
    return (positioner == null)
           ? gfxEnv.toLog(event.getY())
           : positioner.adjustY(gfxEnv.toLog(event.getY()));
  }
  
  /** Returns the difference between the last event and this one. */
  public int deltaX()
  {
    return x() - lastX;
  }
  
  /** Returns the difference between the last event and this one. */
  public int deltaY()
  {
    return y() - lastY;
  }
  
  /** Returns the position of this event. */
  public Point at()
  {
    return new Point(x(), y());
  }
  
  /** Returns the position of the previous event. */
  public Point atLast()
  {
    return new Point(lastX, lastY);
  }
  
  /** Returns the number of clicks */
  public int clicks()
  {
    return event.getClickCount();
  }
  
  /** Returns the modifier flags of the event */
  public int modifiers()
  {
    return event.getModifiers();
  }
  
  /** Translates the mouseEvent-coords to another pos. */
  public void translate(int intDx, int intDy)
  {
    // Start and last positions move by the logical offset, while the AWT event point is shifted by
    // the same offset converted to device pixels, so x() and y() move the same way.
    startX += intDx;
    startY += intDy;
    
    if (lastX != -1)
    {
      lastX += intDx;
    }
    if (lastY != -1)
    {
      lastY += intDy;
    }
    
    // A -1 marker in lastX or lastY is left unshifted, so repaint() still sees no previous
    // position.
    event.translatePoint(gfxEnv.toDev(intDx), gfxEnv.toDev(intDy));
    
    // This offsets the shared environment's maxBounds, so the change is seen by every user of that
    // environment, not only by this event.
    gfxEnv.maxBounds.offset(intDx, intDy);
    
    if (gfx != null)
    {
      // The graphics is moved the opposite way so drawing stays lined up with the shifted
      // coordinates.
      gfx.translate(-intDx, -intDy);
    }
  }
  
  /** Implementation of <code>TENPositionerI.adjustX</code>
   */
  public int adjustX(int intX)
  {
    if (positioner != null)
    {
      return positioner.adjustX(intX);
    }
    return intX;
  }
  
  /** Implementation of <code>TENPositionerI.adjustY</code>
   */
  public int adjustY(int intY)
  {
    if (positioner != null)
    {
      return positioner.adjustY(intY);
    }
    return intY;
  }
  
  /** Implementation of <code>TENPositionerI.adjustPosition</code>
   */
  public Point adjustPosition(int intX, int intY)
  {
    if (positioner != null)
    {
      return positioner.adjustPosition(intX, intY);
    }
    return new Point(intX, intY);
  }
  
  /** Implementation of <code>TENPositionerI.adjustPosition</code>
   */
  public Point adjustPosition(Point objPt)
  {
    if (positioner != null)
    {
      return positioner.adjustPosition(objPt);
    }
    return new Point(objPt);
  }
  
  /** Adjusts the minimum / maximum of the x-coordate
   * to the maximum bounds of the graphics environment.
   */
  public int adjustXMinMax(
    int                               intX,
    int                               intOffsetRight)
  {
    // Clamps intX into [left, right - intOffsetRight]; e.g. left 0, right 100, offset 10 and x 120
    // give 90. If the offset makes the upper limit fall below left, left wins.
    return Math.max(
      gfxEnv.maxBounds.left,
      Math.min(gfxEnv.maxBounds.right - intOffsetRight, intX));
  }
  
  /** Adjusts the minimum / maximum of the y-coordinate
   *  to the maximum bounds of the graphics environment.
   */
  public int adjustYMinMax(
    int                               intY,
    int                               intOffsetBottom)
  {
    // Same clamp on the vertical axis: [top, bottom - intOffsetBottom], with top winning on
    // conflict.
    return Math.max(
      gfxEnv.maxBounds.top,
      Math.min(gfxEnv.maxBounds.bottom - intOffsetBottom, intY));
  }
  
  /** Indicates that event was used. */
  public void use()
  {
    event.consume();
  }
  
  /** Indicates if event was used or not. */
  public boolean used()
  {
    return event.isConsumed();
  }
  
  /** Returns <code>true</code> if the left mouse button was
   *  pressed, otherwise <code>false</code>.
   */
  public boolean isLeft()
  {
    if (buttonType == LEFT)
    {
      return true;
    }
    return false;
  }
  
  /** Returns <code>true</code> if the right mouse button was
   *  pressed, otherwise <code>false</code>.
   */
  public boolean isRight()
  {
    if (buttonType == RIGHT)
    {
      return true;
    }
    return false;
  }
  
  /** Returns <code>true</code> if the middle mouse button was
   *  pressed, otherwise <code>false</code>.
   */
  public boolean isMiddle()
  {
    if (buttonType == MIDDLE)
    {
      return true;
    }
    return false;
  }
  
  /** Returns <code>true</code> if the SHIFT-key is pressed
   *  on calling.
   */
  public boolean isShiftDown()
  {
    if ((event.getModifiers() & InputEvent.SHIFT_MASK) > 0)
    {
      return true;
    }
    return false;
  }
  
  /** Returns <code>true</code> if the CTRL-key is pressed
   *  on calling.
   */
  public boolean isCtrlDown()
  {
    if ((event.getModifiers() & InputEvent.CTRL_MASK) > 0)
    {
      return true;
    }
    return false;
  }
  
  /** Returns <code>true</code> if the ALT-key is pressed
   *  on calling.
   */
  public boolean isAltDown()
  {
    if ((event.getModifiers() & InputEvent.ALT_MASK) > 0)
    {
      return true;
    }
    return false;
  }
  
  /** Returns <code>true</code> if the view needs to be repainted
   *  (if the event is a drag-event)
   */
  public boolean repaint()
  {
    // True only when both last coordinates are known, which marks a drag; the constructor's -1
    // default means no earlier position.
    if ((lastX != -1) && (lastY != -1))
    {
      return true;
    }
    return false;
  }
  
  /** Pushes last positioner on stack */
  public void storePositioner(TENPositionerI positioner)
  {
    // The current positioner, which may be null, is saved so that restorePositioner can bring it
    // back; calls must be paired in LIFO order.
    storedPositioners.push(this.positioner);
    
    this.positioner = positioner;
  }
  
  /** Retrieves positioner frown stack */
  public void restorePositioner()
  {
    // Takes the most recently stored positioner; calling this without a matching storePositioner
    // pops from an empty stack.
    positioner = (TENPositionerI) storedPositioners.pop();
  }
  
  /** Stack with positioners (used for stroing/restoring)
   */
  private TENVectorObject storedPositioners =
    new TENVectorObject();
  
  /** Returns a string representation of this object. */
  public String toString()
  {
    return super.toString()
           + " [" + event.paramString() + ", "
           + "buttonType=" + buttonType + ", "
           + "startX=" +  startX + ", "
           + "startY=" + startY + ", "
           + "lastX=" + lastX + ", "
           + "lastY=" + lastY + ", "
           + "x=" + x() + ", "
           + "y=" + y() + ", "
           + "cXlast=" + cXlast + ", "
           + "cYlast=" + cYlast + ", "
           + "cXnow=" + cXnow + ", "
           + "cYnow=" + cYnow + "]";
  }
  
}
