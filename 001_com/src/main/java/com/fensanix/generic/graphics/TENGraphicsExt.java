package com.fensanix.generic.graphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;

/** The Fensanix Graphics extension. */
public class TENGraphicsExt extends TENGraphics
{
// --- Members ---
   protected TENGfxEnvironmentExt envGfxExt; //extended ten graphics environment
   protected Graphics2D awtGfx2D; //extended AWT graphics
   protected AffineTransform awtTransform; //contains the AWT transform without the TENGfxEnvironment.transform

// --- Constructors ---
   /** Constructor of TENGraphicsExt. */
   protected TENGraphicsExt (TENGfxEnvironment env, Graphics awtGfx)
   {
      super (env, awtGfx);
      // The AWT graphics must be a Graphics2D and the environment a TENGfxEnvironmentExt;
      // otherwise the casts here throw ClassCastException during construction.
      awtGfx2D = (Graphics2D) awtGfx; //cast to Graphics2D
      envGfxExt = (TENGfxEnvironmentExt) env; //cast to TENGfxEnvironmentExt
   }

   /** Constructor of TENGraphicsExt.  */
   protected TENGraphicsExt (TENGfxEnvironment env, Graphics awtGfx, TENStroke stroke)
   {
      super (env, awtGfx, stroke);
      // Same cast rule as the two-argument constructor: a plain Graphics or a non-extended
      // environment fails here.
      awtGfx2D = (Graphics2D) awtGfx; //cast to Graphics2D
      envGfxExt = (TENGfxEnvironmentExt) env; //cast to TENGfxEnvironmentExt
   }

   /** Constructor of TENGraphicsExt.  */
   protected TENGraphicsExt (TENGfxEnvironment env, Graphics awtGfx, TENStroke stroke, TENPaint paint)
   {
      super (env, awtGfx, stroke, paint);
      // Same cast rule as the two-argument constructor.
      awtGfx2D = (Graphics2D) awtGfx; //cast to Graphics2D
      envGfxExt = (TENGfxEnvironmentExt) env; //cast to TENGfxEnvironmentExt
   }

   /** Constructor of TENGraphicsExt.  */
   protected TENGraphicsExt (TENGfxEnvironment env, Graphics awtGfx, TENStroke stroke, TENPaint paint, TENFont font)
   {
      super (env, awtGfx, stroke, paint, font);
      // Same cast rule as the two-argument constructor.
      awtGfx2D = (Graphics2D) awtGfx; //cast to Graphics2D
      envGfxExt = (TENGfxEnvironmentExt) env; //cast to TENGfxEnvironmentExt
   }

// --- TENGraphicsExt Methods ---
   /** Sets/switches to a new metric system. If the metric system is changed, configuration of all coordinates
     * has to be done again. */
   public void setMetricSystem (int mSystem)
   {
      // The environment transform changes with the metric system, so the AWT transform is rebuilt
      // from the stored original; awtTransform must already be set by initAWTGfx () or the copy in
      // the private initAWTGfx receives null.
      super.setMetricSystem (mSystem);
      initAWTGfx (awtTransform);
   }

   //AWT Transform --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---
   /** Initialises the AWT graphics (awtGfx). */
   public void initAWTGfx ()
   {
      // The original transform is kept so later rebuilds and restoreAWTGfx start from it instead
      // of stacking the environment transform again on top of itself.
      awtTransform = ((Graphics2D) awtGfx).getTransform (); //store the original AWT transformation
      initAWTGfx (awtTransform);
   }
   
   /** Initialises the AWT graphics (awtGfx). */
   private void initAWTGfx (AffineTransform transform)
   {
      //Set the TENGfxEnvironment transformation to the AWT graphics together with the already present transformation
      AffineTransform transformNew = new AffineTransform (transform);
      // Order matters: the original transform is applied last, so logical coordinates are first
      // mapped by the environment transform and then by the original AWT transform.
      transformNew.concatenate (((TENGfxEnvironmentExt)env).transform); 
      ((Graphics2D) awtGfx).setTransform (transformNew); //set awt transform
   }
   
   /** Restores the AWT graphics (awtGfx). */
   public void restoreAWTGfx ()
   {
      super.restoreAWTGfx ();
      // Puts back exactly the transform captured in initAWTGfx (), dropping the environment
      // transform and any translations made since.
      awtGfx2D.setTransform (awtTransform); //restore the original AWT transformation
   }
   
   /**
    * Switches to a new metric system while keeping the current translation; each call must be
    * paired with one restoreMetricSystem, which pops the pushed translation.
    */
   public void storeMetricSystem (int mSystemNew)
   {
      // The old system is read before the environment switches, because logToLog needs both the
      // old and the new system.
      int mSystemAct = envGfxExt.mSystem;
      //Transformation back to the origin
      awtGfx2D.translate (-tcx, -tcy);

      //Store translations due to central coordinate system
      storedTranslationsX.push (tcx);
      // Pushed in the old system's units; restoreMetricSystem pops them after the environment
      // returns to that system, so they are applied without conversion.
      storedTranslationsY.push (tcy);
      
      //Let the environment store the values according to the new metric system
      envGfxExt.storeMetricSystem (mSystemNew);

      //Let the AWT Graphics calculate again
      initAWTGfx (awtTransform);
      
      //Adapt tcx, tcy and move back to the new central coordinate system
      tcx = TENGfxEnvironment.logToLog (mSystemAct, mSystemNew, tcx);
      // The translation is converted into the new system's units, because the rebuilt AWT
      // transform now scales by the new system.
      tcy = TENGfxEnvironment.logToLog (mSystemAct, mSystemNew, tcy);
      // Reapplied after initAWTGfx, because setTransform there drops the translation undone above.
      awtGfx2D.translate (tcx, tcy);
   }

   /** Restores a metric system, which was stored by storeMetricSystem. */
   public void restoreMetricSystem ()
   {
      //Transformation back to the origin
      awtGfx2D.translate (-tcx, -tcy);

      //Restore old values according to the metric system
      envGfxExt.restoreMetricSystem ();

      //Let the AWT Graphics calculate again
      initAWTGfx (awtTransform);
      
      //restore the old translation
      tcx = storedTranslationsX.pop ();
      // Popping with no stored entry fails; storeMetricSystem must have run before.
      tcy = storedTranslationsY.pop ();

      //Translation back to the graphical center
      awtGfx2D.translate (tcx, tcy);
   }

   /** Gets the transformation of the graphics. This procedure returns only the AWT transformation. The correction from the
     * logical metric systems is not calculated through the transformation. Independently from the additional transformations
     * on the graphics, the coordinates are either configured in pixel or in the according metric units.
     * The affine transformation may be used to map logical coordinates.
     * @see AffineTransform. */
   public AffineTransform getTransform ()
   {
      // The returned transform includes the environment transform and any translations, not only
      // the original AWT transform.
      return awtGfx2D.getTransform ();
   }
   
   /** Sets the transformation of the graphics. This procedure sets the AWT transformation. The correction from the
     * logical metric systems is not calculated through the transformation. Independently from the additional transformations
     * on the graphics, the coordinates are either configured in pixel or in the according metric units.
     * The affine transformation may be used to map logical coordinates.
     * @see AffineTransform. */
   public void setTransform (AffineTransform transform)
   {
      // Replaces the whole transform, including the environment part set by initAWTGfx; tcx and
      // tcy are not changed here.
      awtGfx2D.setTransform (transform);
   }

   /** Gets the graphics render hints. This procedure returns the AWT render hints. */
   public RenderingHints getRenderHints ()
   {
      // The AWT hints are passed through without conversion.
      return awtGfx2D.getRenderingHints ();
   }
   
   /** Sets the graphics render hints. This procedure sets the AWT render hints. */
   public void setRenderHints (RenderingHints hints)
   {
      // The AWT hints are passed through without conversion.
      awtGfx2D.setRenderingHints (hints);
   }
   
   //AWT Graphics2D --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---   
   /** Gets the Graphics2D instance of the AWT graphics. */
   public Graphics2D getAWTGraphics2D ()
   {
      // Drawing through this object directly bypasses stroke, paint and font visibility.
      return awtGfx2D;
   }

   //AWT Geometry --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---   
   /** Translates the origin of the graphics context to the point (x, y) in the current coordinate system. All
      * coordinates used in subsequent rendering operations on this graphics context are relative to this new
      * origin.  */
   public void translate (int x, int y)
   {
      // tcx and tcy collect all translations so the metric system switches can undo and convert
      // them.
      tcx += x;
      tcy += y;
      awtGfx2D.translate (x, y);
   }
   
   /** Applies the passed transformation to the graphics environment and sets the resulting
      * environment transformation on the AWT graphics. */
   public void transform (AffineTransform transform)
   {
      // The environment transform is updated first; the AWT transform below is then rebuilt from
      // the original AWT transform and the current translation.
      envGfxExt.transform (transform); //transform all
      
      //Update AWT graphics
      initAWTGfx (awtTransform);
      awtGfx2D.translate (tcx, tcy);
   }
   
   /** Returns a string representation of this Component and its values. */
   public String toString ()
   {
      // No separator is added between the mSystem and font entries.
      return new StringBuffer ("TENGraphicsExt[")
            .append ("dpi=").append (envGfxExt.dpi)
            .append (", ").append ("mSystem=").append (envGfxExt.mSystem)
            .append ("font=").append (awtGfx.getFont ())
            .append (", ").append ("color=").append (awtGfx.getColor ())
            .append (", ").append ("zoom=").append (envGfxExt.zoom)
            .append ("]").toString ();
   }
   
   //=== PRIMITIVES ==========================================================
   
   //Line ----
   /** Draws a line given the specified points. This line function takes a point object. This method
    * is functionally equivalent to using drawLine.
    * @param pt1 The first point, defining the line.
    * @param pt2 The second point, defining the line. */
   public void drawLine (Point pt1, Point pt2)
   {
      // Null points cause a NullPointerException.
      drawLine (pt1.x, pt1.y, pt2.x, pt2.y);
   }
   
   /** Draws a line given the specified coordinates.
    * @param x1 x-Coordinate of the first point.
    * @param y1 y-Coordinate of the first point.
    * @param x2 x-Coordinate of the second point.
    * @param y2 y-Coordinate of the second point. */
   public void drawLine (int x1, int y1, int x2, int y2)
   {
      // An invisible stroke draws nothing.
      if (stroke.isVisible ()) {
         stroke.drawLine (this, x1, y1, x2, y2);
      }
   }
   
//Rectangle ----
   /** Draws a rectangle given the specified insets. This rect function takes a
     * Insets and is equivalent to calling rect (ins.left, ins.top, ins.width, ins.height)
     * @param ins The rectangle defined by its insets.
     * @see rect. */
   public void drawRect (TENInsets ins)
   {
      //If the rect is not normalised in the correct direction => normalise
      int tmpLeft = Math.min (ins.left, ins.right);
      // Normalising means the inset sides may be given in either order; the width and height
      // passed on are never negative.
      int tmpTop = Math.min (ins.top, ins.bottom);
      int tmpRight = Math.max (ins.left, ins.right);
      int tmpBottom = Math.max (ins.top, ins.bottom);
      if (stroke.isVisible ()) {
         // Width and height come from the normalised edges; for example left 10 and right 4 give x
         // 4 and width 6.
         stroke.drawRect (this, tmpLeft, tmpTop, tmpRight-tmpLeft, tmpBottom-tmpTop);
      }
   }

   /** Draws a rectangle given the specified insets. This rect function takes a
     * Insets and is equivalent to calling rect (ins.left, ins.top, ins.width, ins.height)
     * @param ins The rectangle defined by its insets.
     * @see rect. */
   public void drawRect (Insets ins)
   {
      //If the rect is not normalised in the correct direction => normalise
      int tmpLeft = Math.min (ins.left, ins.right);
      // Same normalisation as the TENInsets variant.
      int tmpTop = Math.min (ins.top, ins.bottom);
      int tmpRight = Math.max (ins.left, ins.right);
      int tmpBottom = Math.max (ins.top, ins.bottom);
      if (stroke.isVisible ()) {
         stroke.drawRect (this, tmpLeft, tmpTop, tmpRight-tmpLeft, tmpBottom-tmpTop);
      }
   }

   /** Draws a rectangle given the specified rectangle. This rect function takes a
     * Rectangle and is equivalent to calling rect (rc.x, rc.y, rc.width, rc.height)
     * @param rc The rectangle to be drawn.
     * @see rect. */
   public void drawRect (Rectangle rc)
   {
      if (stroke.isVisible ()) {
         // The rectangle is not normalised, so a negative width or height is passed on unchanged.
         stroke.drawRect (this, rc.x, rc.y, rc.width, rc.height);
      }
   }

   /** Draws the outline of the rectangle specified by the rectangle coordinates x, y, a width and a height.
     * @param x x-Coordinate of rectangle corner.
     * @param y y-Coordinate of rectangle corner.
     * @param width Rectangle width.
     * @param height Rectangle height. */
   public void drawRect (int x, int y, int width, int height)
   {
      if (stroke.isVisible ()) {
         stroke.drawRect (this, x, y, width, height);
      }
   }
   
//Oval ----
   /** Draws an elliptical outline, inside the rectangular bounds of the specified bounding rectangle.
     * The result closely approximates the result obtained by drawRect using the same bounding rectangle. */
   public void drawOval (int x, int y, int width, int height)
   {
      if (!stroke.isVisible ()) return;
      // The stroke color replaces the current AWT color and stays set after the call.
      awtGfx2D.setColor (stroke.getColorInstance ());
      awtGfx2D.drawOval (x, y, width, height);
   }
   
   /** Draws an arc outline, inside the rectangular bounds of the specified bounding rectangle.
     * The result closely approximates the result obtained by drawRect using the same bounding rectangle. */
   public void drawArc (int x, int y, int width, int height, int startAngle, int arcAngle)
   {
      if (!stroke.isVisible ()) return;
      // The stroke color replaces the current AWT color and stays set after the call.
      awtGfx2D.setColor (stroke.getColorInstance ());
      awtGfx2D.drawArc (x, y, width, height, startAngle, arcAngle);
   }
   
//Polyline ----
   /** Draws a sequence of connected lines defined by the arrays of x and y coordinates.
     * @param x Integer array of x coordinates.
     * @param y Integer array of y coordinates. */
   public void drawPolyline (int [] x, int [] y)
   {
      if (stroke.isVisible ()) {
         // Pairing of the x and y arrays is left to the stroke.
         stroke.drawPolyline (this, x, y);
      }
   }
   
//Polygon ----
   /** Draws a closed polygon defined by the arrays of x and y coordinates. The area enclosed is outlined.
     * @param x Integer array of x coordinates.
     * @param y Integer array of y coordinates. */
   public void drawPolygon (int [] x, int [] y)
   {
      if (stroke.isVisible ()) {
         // Pairing of the x and y arrays is left to the stroke.
         stroke.drawPolygon (this, x, y);
      }
   }

//Rectangle ---
   /** Fills a rectangle given the specified insets. This rect function takes a
     * Insets and is equivalent to calling rect (ins.left, ins.top, ins.width, ins.height)
     * @param ins The rectangle defined by its insets.
     * @see rect. */
   public void fillRect (TENInsets ins)
   {
      //If the rect is not normalised in the correct direction => normalise
      int tmpLeft = Math.min (ins.left, ins.right);
      int tmpTop = Math.min (ins.top, ins.bottom);
      int tmpRight = Math.max (ins.left, ins.right);
      int tmpBottom = Math.max (ins.top, ins.bottom);
      // The paint is drawn first, so the outline drawn afterwards lies on top of the fill.
      if (paint.isVisible ()) {
         paint.drawRect (this, tmpLeft, tmpTop, tmpRight-tmpLeft, tmpBottom-tmpTop);
      }
      if (stroke.isVisible ()) {
         stroke.drawRect (this, tmpLeft, tmpTop, tmpRight-tmpLeft, tmpBottom-tmpTop);
      }
   }

   /** Fills a rectangle given the specified insets. This rect function takes a
     * Insets and is equivalent to calling rect (ins.left, ins.top, ins.width, ins.height)
     * @param ins The rectangle defined by its insets.
     * @see rect. */
   public void fillRect (Insets ins)
   {
      //If the rect is not normalised in the correct direction => normalise
      int tmpLeft = Math.min (ins.left, ins.right);
      int tmpTop = Math.min (ins.top, ins.bottom);
      int tmpRight = Math.max (ins.left, ins.right);
      int tmpBottom = Math.max (ins.top, ins.bottom);
      // The fill comes before the outline, as in the TENInsets variant.
      if (paint.isVisible ()) {
         paint.drawRect (this, tmpLeft, tmpTop, tmpRight-tmpLeft, tmpBottom-tmpTop);
      }
      if (stroke.isVisible ()) {
         stroke.drawRect (this, tmpLeft, tmpTop, tmpRight-tmpLeft, tmpBottom-tmpTop);
      }
   }

   /** Fills a rectangle given the specified rectangle. This rect function takes a
     * Rectangle and is equivalent to calling rect (rc.x, rc.y, rc.width, rc.height)
     * @param rc The rectangle to be filled.
     * @see rect. */
   public void fillRect (Rectangle rc)
   {
      // The fill comes before the outline; the rectangle is not normalised.
      if (paint.isVisible ()) {
         paint.drawRect (this, rc.x, rc.y, rc.width, rc.height);
      }
      if (stroke.isVisible ()) {
         stroke.drawRect (this, rc.x, rc.y, rc.width, rc.height);
      }
   }

   /** Fills the rectangle specified by the rectangle coordinates x, y, a width and a height and draws its outline.
     * @param x x-Coordinate of rectangle corner.
     * @param y y-Coordinate of rectangle corner.
     * @param width Rectangle width.
     * @param height Rectangle height.
     * @see fillRect. */
   public void fillRect (int x, int y, int width, int height)
   {
      // The fill comes before the outline.
      if (paint.isVisible ()) {
         paint.drawRect (this, x, y, width, height);
      }
      if (stroke.isVisible ()) {
         stroke.drawRect (this, x, y, width, height);
      }
   }
   
//Oval ----
   /** Fills the oval inside the bounding rectangle specified by x, y, a width and a height and draws its outline. */
   public void fillOval (int x, int y, int width, int height)
   {
      if (paint.isVisible ()) { //Paint background
         // The color is set before each part, because fill and outline use separate colors.
         awtGfx2D.setColor (paint.getColorInstance ());
         awtGfx2D.fillOval (x, y, width, height);
      }
      
      if (stroke.isVisible ()){ //Draw outline
         // The outline color overwrites the paint color and stays set after the call.
         awtGfx2D.setColor (stroke.getColorInstance ());
         awtGfx2D.drawOval (x, y, width, height);
      }
   }
   
//Arc ----
   /** Fills an arc, inside the rectangular bounds of the specified bounding rectangle, and draws its outline. */
   public void fillArc (int x, int y, int width, int height, int startAngle, int arcAngle)
   {
      if (paint.isVisible ()) { //Paint background
         // The color is set before each part, because fill and outline use separate colors.
         awtGfx2D.setColor (paint.getColorInstance ());
         awtGfx2D.fillArc (x, y, width, height, startAngle, arcAngle);
      }
      
      if (stroke.isVisible ()){ //Draw outline
         // The outline color overwrites the paint color and stays set after the call.
         awtGfx2D.setColor (stroke.getColorInstance ());
         awtGfx2D.drawArc (x, y, width, height, startAngle, arcAngle);
      }
   }
   
//Polygon ----
   /** Fills a polygon given by the arrays of x and y coordinates.
     * @param x Integer array of x coordinates. 
     * @param y Integer array of y coordinates. */
   public void fillPolygon (int [] x, int [] y)
   {
      if (paint.isVisible ()) {
         // The fill comes before the outline.
         paint.drawPolygon (this, x, y);
      }
      if (stroke.isVisible ()) {
         stroke.drawPolygon (this, x, y);
      }
   }
   
   //=== TEXT ================================================================
   
   //String ----
   /** Draws a String value. If the font of the TENGraphics is invisble, no text is painted. */
   public void drawString (String str, int x, int y)
   {
      // An invisible font draws nothing.
      if (font.isVisible ()) {
         font.drawString (this, str, x, y);
      }
   }

   /** Draws a String value rotated. If the font of the TENGraphics is invisble, no text is painted. */
   public void drawString (String str, int x, int y, double degree)
   {
      // The font must be a TENFontExt; otherwise the cast throws ClassCastException.
      if (font.isVisible ()) {
         ((TENFontExt)font).drawString (this, str, x, y, degree);
      }
   }
   
   //=== IMAGES ==============================================================
   
   //Direct image ----
   /** Draws the image at the given position. */
   public boolean drawImage (Image img, int x, int y, ImageObserver observer)
   {
      // Images bypass stroke and paint and use the current AWT transform directly.
      return awtGfx2D.drawImage (img, x, y, observer);
   }
   
   /** Draws the image, which is scaled to the width and height given as arguments. */
   public boolean drawImage (Image img, int x, int y, int width, int height, ImageObserver observer)
   {
      return awtGfx2D.drawImage (img, x, y, width, height, observer);
   }
   
   /** Draws the image at the given position with the given background color. */
   public boolean drawImage (Image img, int x, int y, Color bgcolor, ImageObserver observer)
   {
      return awtGfx2D.drawImage (img, x, y, bgcolor, observer);
   }
   
   /** Draws the image, which is scaled to the width and height given as arguments. */
   public boolean drawImage (Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
   {
      return awtGfx2D.drawImage (img, x, y, width, height, bgcolor, observer);
   }
   
   //Part of image ----
   /** Draws the given source area of the image into the given destination area, scaled if necessary. */
   public boolean drawImage (Image img, int dx1, int dy1, int dx2, int dy2,
                             int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
   {
      return awtGfx2D.drawImage (img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
   }

   /** Draws the given source area of the image into the given destination area, scaled if necessary. */
   public boolean drawImage (Image img, int dx1, int dy1, int dx2, int dy2,
                             int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer)
   {
      return awtGfx2D.drawImage (img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
   }
   
   //=== ADVANCED ============================================================

   //Rectangle ----
   /** Clears the current rect specified by the coordinates and dimension with the current background color. */
   public void clearRect (int x, int y, int width, int height)
   {
      // Fills with the AWT background color, not with the paint.
      awtGfx2D.clearRect (x, y, width, height);
   }

   //Copy area ----
   /** Copies an area of the component by a distance specified by dx and dy.
     * From the point specified by x and y, this method copies downwards and to the right. To copy
     * an area of the component to the left or upwards, specify a negative value for dx or dy. If a portion
     * of the source rectangle lies outside the bounds of the component, or is obscured by another window or
     * component, copyArea will be unable to copy the associated pixels. The area that is omitted can be
     * refreshed by calling the component's paint method.
     * @param x The x coordinate of the source rectangle.
     * @param y The y coordinate of the source rectangle.
     * @param width The width of the source rectangle.
     * @param height The height of the source rectangle.
     * @param dx The horizontal distance to copy the pixels.
     * @param dy The vertical distance to copy the pixels. */
   public void copyArea (int x, int y, int width, int height, int dx, int dy)
   {
      awtGfx2D.copyArea (x, y, width, height, dx, dy);
   }

   //Clipping ----
   /** Returns the bounding rectangle of the current clip. (Clipping means: Border of area to be painted.) */
   public Rectangle getClipBounds ()
   {
      return awtGfx2D.getClipBounds ();
   }

   /** Intersects the current clip with the specified rect. Only the intersection of the clip rectangle
     * with the passed BoundingRectangle is set as clip. */
   public void clipRect (int x, int y, int width, int height)
   {
      // The clip rectangle is interpreted in the current transformed coordinates.
      awtGfx2D.clipRect (x, y, width, height);
   }

   /** Sets the current clip to the rect specified by the given coordinates without intersecting
     * it with the current clip. */
   public void setClip (int x, int y, int width, int height)
   {
      awtGfx2D.setClip (x, y, width, height);
   }
   
   /** Gets the current clipping area. Without an AWT clip, this function returns null.
     * @see setClip */
   public Shape getClip ()
   {
      // May return null when no clip is set.
      return awtGfx2D.getClip ();
   }

   /** Sets the current clip to the area specified by the given shape.
     * @see getClip */
   public void setClip (Shape clip)
   {
      awtGfx2D.setClip (clip);
   }
   
   //Clipping ----
   /** Intersects the current clip with the specified Shape and sets the current clip to the resulting intersection. */
   public void clip (Shape clip)
   {
      awtGfx2D.clip (clip);
   }
}
