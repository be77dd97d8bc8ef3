package com.fensanix.generic.graphics;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

/** The Fensanix shape for rectangles. */
public class TENInsets extends Insets
{
// --- Constructors ---
   /** Constructor of TENInsets. */
   public TENInsets ()
   {
      // Every edge starts at 0, so the insets is empty.
      super (0, 0, 0, 0);
   }

   /** Constructor of TENInsets. */
   public TENInsets (int top, int left, int bottom, int right)
   {
      super (top, left, bottom, right);
   }

   /** Constructor of TENInsets. */
   public TENInsets (Insets insets)
   {
      super (insets.top, insets.left, insets.bottom, insets.right);
   }

   /** Constructor of TENInsets. */
   public TENInsets (Rectangle rect)
   {
      // The rectangle is stored as edges; for example x 2 with width 5 gives left 2 and right 7.
      super (rect.y, rect.x, rect.y+rect.height, rect.x+rect.width);
   }

// --- TENInsets Methods ---

   //Metrical ----
   /** Returns the Width of the TENInsets Object. */
   public int getWidth ()
   {
      // Negative when the insets is not normalised.
      return right-left;
   }

   /** Sets the Width of the TENInsets Object.
    *  @param width The new width of the TENInsets. */
   public void setWidth (int width)
   {
      right = left+width;
   }

   /** Returns the Height of the TENInsets Object. */
   public int getHeight ()
   {
      return bottom-top;
   }

   /** Sets the Height of the TENInsets Object.
    *  @param height The new height of the TENInsets. */
   public void setHeight (int height)
   {
      bottom = top+height;
   }

   //Metrical ----
   /** Returns the x coordinate of the TENInsets Center Object. */
   public int getCenterX ()
   {
      // Integer division rounds toward zero; for example left -3 and right 0 give -1.
      return (left+right)/2;
   }

   /** Returns the y coordinate of the TENInsets Center Object. */
   public int getCenterY ()
   {
      return (top+bottom)/2;
   }

   /** Returns the x coordinate of the TENInsets Center Object. */
   public double getCenterDX ()
   {
      return (left+right)/2.0;
   }

   /** Returns the y coordinate of the TENInsets Center Object. */
   public double getCenterDY ()
   {
      return (top+bottom)/2.0;
   }

   /** Returns the center point of the TENInsets. */
   public Point getCenter ()
   {
      return new Point ((left+right)/2,(top+bottom)/2);
   }

   /** Sets the TENInsets with the passed parameters.
     @param top The top value of the insets.
     @param left The left value of the insets.
     @param bottom The bottom value of the insets.
     @param right The right value of the insets. */
   public void set (int top, int left, int bottom, int right)
   {
      this.top = top;
      this.left = left;
      this.bottom = bottom;
      this.right = right;
   }

   /** Sets the TENInsets with the passed parameters.
     @param insets The insets instance, which is copied to this TENInsets. */
   public void set (Insets insets)
   {
      top = insets.top;
      left = insets.left;
      bottom = insets.bottom;
      right = insets.right;
   }

   /** Sets the TENInsets with the passed parameters.
     @param rect The rectangle instance, which is copied to this TENInsets. */
   public void set (Rectangle rect)
   {
      top = rect.y;
      left = rect.x;
      bottom = rect.y+rect.height;
      right = rect.x+rect.width;
   }

   //Calculations ----
   /** Adds a passed insets to this one (union operation). */
   public void union (Insets insets)
   {
      // This is a bounding union that assumes both insets are normalised.
      top = Math.min (top, insets.top);
      left = Math.min (left, insets.left);
      bottom = Math.max (bottom, insets.bottom);
      right = Math.max (right, insets.right);
   }

   /** Creates intersection of these two insets. */
   public void intersection (Insets insets)
   {
      // The result may be inverted, which isEmpty then reports as empty.
      top = Math.max (top, insets.top);
      left = Math.max (left, insets.left);
      bottom = Math.min (bottom, insets.bottom);
      right = Math.min (right, insets.right);
   }

   /** Returns whether the insets is considered as an empty one. */
   public boolean isEmpty ()
   {
      // A zero width or zero height counts as empty.
      if (left < right && top < bottom) {
         return false;
      }
      return true;
   }

   /** Returns whether the insets intersects with the passed insets. */
   public boolean intersect (Insets insets)
   {
      // Touching edges count as an intersection, because the comparison is <= rather than <.
      if (Math.max (left, insets.left) <= Math.min (right, insets.right) &&
          Math.max (top, insets.top) <= Math.min (bottom, insets.bottom)) {
         return true;
      }
      return false;
   }

   /** Returns whether the insets intersects with the passed rectangle. */
   public boolean intersect (Rectangle rectangle)
   {
      // The rectangle is converted to edges here; touching edges also count.
      if (Math.max (left, rectangle.x) <= Math.min (right, rectangle.x+rectangle.width) &&
          Math.max (top, rectangle.y) <= Math.min (bottom, rectangle.y+rectangle.height)) {
         return true;
      }
      return false;
   }

   //Inflate and Deflate ----
   /** Inflates the Insets by the passed amount of pixels.
     * To be more precisely, the position and the size are increased. */
   public void inflate (int cxy)
   {
      inflate (cxy, cxy);
   }

   /** Inflates the Insets by the passed amount of pixels.
     * To be more precisely, the position and the size are increased. */
   public void inflate (int cx, int cy)
   {
      inflate (cx, cy, cx, cy);
   }
   
   /** Inflates the Insets by the passed amount of pixels.
     * To be more precisely, the position and the size are increased. */
   public void inflate (int cx1, int cy1, int cx2, int cy2)
   {
      // Negative amounts shrink the insets instead.
      left -= cx1;
      top -= cy1;
      right += cx2;
      bottom += cy2;
   }

   /** Deflates the Insets by the passed amount of pixels.
     * To be more precisely, the position and the size are decreased. */
   public void deflate (int cxy)
   {
      deflate (cxy, cxy);
   }
   
   /** Deflates the Insets by the passed amount of pixels.
     * To be more precisely, the position and the size are decreased. */
   public void deflate (int cx, int cy)
   {
      deflate (cx, cy, cx, cy);
   }
   
   /** Deflates the Insets by the passed amount of pixels.
     * To be more precisely, the position and the size are decreased. */
   public void deflate (int cx1, int cy1, int cx2, int cy2)
   {
      // The insets can become inverted if the amounts exceed half the size.
      left += cx1;
      top += cy1;
      right -= cx2;
      bottom -= cy2;
   }

   /** Offsets the TENInsets position by the passed amount of pixels.
     * To be more precisely, only the position is changed. */
   public void offset (int cx, int cy)
   {
      left += cx;
      top += cy;
      right += cx;
      bottom += cy;
   }

   /** Normalises the insets so that the top value is not greater than the bottom value
     * and the left value is not greater than the right value. */
   public void normalize ()
   {
      int leftTmp   = Math.min (left, right);
      int rightTmp  = Math.max (left, right);
      int topTmp    = Math.min (top, bottom);
      int bottomTmp = Math.max (top, bottom);
      top    = topTmp;
      left   = leftTmp;
      bottom = bottomTmp;
      right  = rightTmp;
   }

   //Containing ---
   /** Returns whether the insets contains the passed point.
    * The width is correctly interpreted in this case! */
   public boolean contains (Point pt)
   {
      return contains (pt.x, pt.y);
   }

   /** Returns whether the insets contains the position passed by its absolute values.
    * The width is correctly interpreted in this case! */
   public boolean contains (int x, int y)
   {
      // Normalised here so that an inverted insets still tests correctly; both edges are
      // inclusive.
      int leftTmp   = Math.min (left, right);
      int rightTmp  = Math.max (left, right);
      int topTmp    = Math.min (top, bottom);
      int bottomTmp = Math.max (top, bottom);
      if (x < leftTmp || x > rightTmp || y < topTmp || y > bottomTmp) {
         return false;
      }
      return true;
   }

   //Equality ---
   /** Checks the equality of two locations.
     * Positions: 0 top left, 2 top right, 5 bottom left, 7 bottom right; others never match. */
   public boolean equalLocation (Insets insets, int position)
   {
      // Other position values always give false.
      switch (position) {
         case 0:
            if (left == insets.left && top == insets.top) {
               return true;
            }
            return false;
         case 2:
            if (right == insets.right && top == insets.top) {
               return true;
            }
            return false;
         case 5:
            if (left == insets.left && bottom == insets.bottom) {
               return true;
            }
            return false;
         case 7:
            if (right == insets.right && bottom == insets.bottom) {
               return true;
            }
            return false;
         default:
            return false;
      }
   }

   /** Checks the equality of two Widths. */
   public boolean equalWidth (TENInsets insets)
   {
      if (getWidth () == insets.getWidth ()) {
         return true;
      } else {
         return false;
      }
   }

   /** Checks the equality of two Heights. */
   public boolean equalHeight (TENInsets insets)
   {
      if (getHeight () == insets.getHeight ()) {
         return true;
      } else {
         return false;
      }
   }

   /** Checks the equality of two sizes. */
   public boolean equalSize (TENInsets insets)
   {
      if (getWidth () == insets.getWidth () && getHeight () == insets.getHeight ()) {
         return true;
      } else {
         return false;
      }
   }

   /** Returns a rectangle, which is calculated from the insets. */
   public Rectangle toRectangle ()
   {
      return toRectangle (this);
   }

   /** Returns an array of length 4 with the x coordinates of the corners. */
   public int [] valuesX ()
   {
      return new int [] { left, right, right, left };
   }

   /** Returns an array of length 4 with the y coordinates of the corners. */
   public int [] valuesY ()
   {
      return new int [] { top, top, bottom, bottom };
   }

   /** Returns a String value of the insets. */
   public String toString ()
   {
      return new StringBuffer ("TENInsets")
            .append (", [").append ("left=").append (left)
            .append (", ").append ("top=").append (top)
            .append (", ").append ("right=").append (right)
            .append (", ").append ("bottom=").append (bottom)
            .append ("]").toString ();
   }

   /** Converts an insets instance to a rectangle instance. The insets instance is normalised
     * so that top is less than or equal to bottom and left is less than or equal to right.
     * @param insets The insets instance, which is transformed to a rectangle instance. */
   public static Rectangle toRectangle(Insets insets)
   {
      // Normalising keeps the resulting width and height non-negative.
      int minX = Math.min (insets.left, insets.right);
      int minY = Math.min (insets.top, insets.bottom);
      int maxX = Math.max (insets.left, insets.right);
      int maxY = Math.max (insets.top, insets.bottom);
      return new Rectangle (minX, minY, maxX - minX, maxY - minY);
   }
   
   /** Converts a rectangle instance to an insets instance. The insets instance is normalised
     * so that top is less than or equal to bottom and left is less than or equal to right.
     * @param rect The rectangle instance, which is transformed to an insets instance. */
   public static TENInsets toInsets (Rectangle rect)
   {
      // A negative width or height is normalised; for example x 5 with width -3 gives left 2 and
      // right 5.
      return new TENInsets (Math.min (rect.y, rect.y + rect.height),
                            Math.min (rect.x, rect.x + rect.width),
                            Math.max (rect.y, rect.y + rect.height),
                            Math.max (rect.x, rect.x + rect.width));
   }
}
