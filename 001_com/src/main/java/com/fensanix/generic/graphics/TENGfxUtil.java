/*
 * Static helpers for AWT images and simple drawing. They load images from file paths, class
 * resources and producers, and fit rectangles to an aspect ratio. They also paint arrows and plus
 * and minus signs, and build and mix ARGB colour values. Overloads without a Component argument
 * use the component stored by registerComponent, and while it is null those loaders return null.
 * Path loads go into a cache of two parallel arrays that only grow, while resource loads block on
 * a MediaTracker until the image is ready. Each painting method restores the graphics colour it
 * found.
 */
package com.fensanix.generic.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.net.URL;

public class TENGfxUtil {

  /**
   * Parallel arrays: the path at index i belongs to the image at index i. Both are replaced
   * together by copies one slot longer whenever getImage(String) meets a new path.
   */
  protected static String[] imagePathesCached = new String[0];
  protected static Image[] imagesCached = new Image[0];

  /**
   * Used by each overload that takes no Component, and null until registerComponent is called.
   */
  protected static Component referenceComponent;

  protected TENGfxUtil() {
  }

  public static void registerComponent(Component component)
  {
    referenceComponent = component;
  }

  public static Component getReferenceComponent()
  {
   return referenceComponent;
  }

  public static Image getImage(int width, int height)
  {
    return getImage(width,height,referenceComponent);
  }

  public static Image getImage(int width, int height, Component component)
  {
    // Returns null instead of failing for a missing component or a zero or negative size. The
    // image is an off-screen buffer made by the component.
    if ( component != null && width > 0 && height > 0 )
      return component.createImage(width,height);
    return null;
  }

  public static Image getImage(String imagepath) {
    // Linear search from the newest entry, so repeated equal path strings share one Image. A hit
    // whose image slot is null is reloaded from its stored path.
    for( int i=imagePathesCached.length-1 ; i>=0 ; --i )
      if (  imagePathesCached[i].equals(imagepath) )
        {
          if ( imagesCached[i] == null )
            imagesCached[i] = Toolkit.getDefaultToolkit().getImage(imagePathesCached[i]);
          return imagesCached[i];
        }

    // Miss: grow both arrays by one, copy the old entries, and put the new path and image in the
    // last slot. Toolkit.getImage returns without waiting for the pixels, unlike the resource
    // loaders below.
    String[] imagePathesCachedTmp = imagePathesCached;
    Image[] imagesCachedTmp = imagesCached;
    imagePathesCached = new String[imagePathesCachedTmp.length + 1];
    imagesCached = new Image[imagesCachedTmp.length + 1];
    System.arraycopy(imagePathesCachedTmp,0,imagePathesCached,0,imagePathesCachedTmp.length);
    System.arraycopy(imagesCachedTmp,0,imagesCached,0,imagesCachedTmp.length);
    imagePathesCached[imagePathesCachedTmp.length] = imagepath;
    imagesCached[imagesCachedTmp.length] = Toolkit.getDefaultToolkit().getImage(imagepath);
    return imagesCached[imagesCachedTmp.length];
  }

  public static Image getImage(ImageProducer producer) {
     return getImage(producer,referenceComponent);
  }

  public static Image getImage(ImageProducer producer, Component component) {
    if ( component == null )
      return null;
    return component.getToolkit().createImage(producer);
  }


  public static Image getImage(String name, Class objectClass) {
         return getImage(name,objectClass,referenceComponent);
  }

  public static Image getImage(String name, Class objectClass, Component component) {
      if ( component == null )
        return null;
      Image image = null;
      try
        {
          // A missing resource makes getResource return null, so no image is returned.
          URL url = objectClass.getResource(name);
          if ( url == null )
            return null;
          // The URL content is cast to ImageProducer. An IOException is swallowed and leaves image
          // null.
          ImageProducer imgprd = (ImageProducer)url.getContent();
          image = Toolkit.getDefaultToolkit().createImage(imgprd);
        }
      catch(IOException e){}

      // Blocks until the image under id 0 has finished loading or failed, so callers can read its
      // size at once. Interruption and other exceptions from the wait are ignored.
      MediaTracker tracker = new MediaTracker(component);
      tracker.addImage(image,0);
      try
        {tracker.waitForID(0);}
      catch (Exception e){}
      return image;
  }

  public static Image getImageResource(String name, Object object) {
         return getImageResource(name,object,referenceComponent);
  }

  public static Image getImageResource(String name, Object object, Component component) {
      if ( component == null )
        return null;
      Image image = null;
      try
        {
          // The name is looked up under resource/ relative to the package of the object's runtime
          // class, not of this class.
          URL url = object.getClass().getResource("resource/"+name);
          // Logs the miss and returns no image.
          if ( url == null )
           {
            System.out.println("Image not found: "+object.getClass().getResource("resource/"+name));
            return null;
           }
          ImageProducer imgprd = (ImageProducer)url.getContent();
          image = Toolkit.getDefaultToolkit().createImage(imgprd);
        }
      catch(IOException e){}

      MediaTracker tracker = new MediaTracker(component);
      tracker.addImage(image,0);
      try
        {tracker.waitForID(0);}
      catch (Exception e){}
      return image;
  }

  public static Image getImageResource(String name, Class objectClass) {
         return getImageResource(name,objectClass,referenceComponent);
  }

  public static Image getImageResource(String name, Class objectClass, Component component) {
      // Unlike the loaders above, this one also checks the class and the URL content for null. It
      // waits on the tracker only when an image was made.
      if ( component == null || objectClass == null )
        return null;
      Image image = null;
      try
        {
          URL tmpURL = objectClass.getResource("resource/"+name);
          if ( tmpURL != null )
           {
            Object tmpContent = tmpURL.getContent();
            if ( tmpContent != null )
              image = Toolkit.getDefaultToolkit().createImage((ImageProducer)tmpContent);
           }
        }
      catch(IOException e){}

      if ( image != null )
       {
        MediaTracker tracker = new MediaTracker(component);
        tracker.addImage(image,0);
        try
          {tracker.waitForID(0);}
        catch (Exception e){}
      }

      return image;
  }

  /**
   * Hands the image's ImageProducer to receive on a raster built with all-zero arguments. A null
   * image gives null.
   */
  public static TENRaster getRaster(Image image) {
    if ( image == null )
      return null;
    TENRaster raster = new TENRaster(0,0,0);
    raster.receive(image.getSource());
    return raster;
  }

  /**
   * Moves both edges of the longer side inward by half the difference. Example: width 10 and
   * height 4 give a difference of 6, so left += 3 and right -= 3. An odd difference of 5 moves
   * each edge by 2.
   */
  public static void squareInsets(TENInsets insets)
  { if(insets.getWidth()<insets.getHeight())
     {int difference = insets.getHeight()-insets.getWidth();
      insets.top += difference/2;
      insets.bottom -= difference/2;
     }
    else
     {int difference = insets.getWidth()-insets.getHeight();
      insets.left += difference/2;
      insets.right -= difference/2;
     }
  }

  /**
   * Fits an image of width x height inside bounds, keeping its aspect ratio. The returned scale is
   * the smaller box-to-image ratio, and the axis with slack is shrunk equally from both ends.
   * Example: bounds 0..200 by 0..100 and a 100x100 image give scaleX 2 and scaleY 1. That makes
   * padX 100, so left becomes 50, right 150 and the result 1.0.
   */
  public static double scaleInsets(TENInsets bounds, int width, int height)
  {
   double cX = bounds.right - bounds.left;
   double cY = bounds.bottom - bounds.top;
   double scaleX = cX / width;
   double scaleY = cY / height;
   double scale = 1.0;
   int padX = (int) Math.round(cX - (width * scaleY));
   int padY = (int) Math.round(cY - (height * scaleX));

   // Every branch picks the smaller ratio and pads the other axis. The two else-if cases give the
   // same outcome as the first branch for mixed enlarging and shrinking ratios.
   if ((scaleX >= 1.0 && scaleY >= 1.0) || (scaleX <= 1.0 && scaleY <= 1.0))
    {
     if (scaleX >= scaleY)
      {
        bounds.left += (int) Math.round(padX / 2.0);
        bounds.right -= (int) Math.round(padX / 2.0);
        scale = scaleY;
      }
     else
      {
       bounds.top += (int) Math.round(padY / 2.0);
       bounds.bottom -= (int) Math.round(padY / 2.0);
       scale = scaleX;
      }
    }
   else if (scaleX < 1.0 && scaleY > 1.0)
    {
     bounds.top += (int) Math.round(padY / 2.0);
     bounds.bottom -= (int) Math.round(padY / 2.0);
     scale = scaleX;
    }
   else if (scaleX > 1.0 && scaleY < 1.0)
    {
     bounds.left += (int) Math.round(padX / 2.0);
     bounds.right -= (int) Math.round(padX / 2.0);
     scale = scaleY;
    }
   return scale;
  }

  public static double scaleInsetsVertical(TENInsets bounds, int width, int height)
  {
   // Fits by height only: the width keeps the image's aspect around the old centre and may go past
   // the original bounds. Example: bounds height 50 and a 40x20 image give scale 2.5 and a span of
   // 100, so left = centerX-50 and right = centerX+50. An odd span loses one unit to cX/2.
   double scale = (double)bounds.getHeight()/(double)height;
   int centerX = bounds.getCenterX();
   int cX = (int)Math.round(width*scale);
   bounds.left = centerX-(cX/2);
   bounds.right = centerX+(cX/2);
   return scale;
  }

  public static double scaleInsetsHorizontal(TENInsets bounds, int width, int height)
  {
   // Same as the vertical fit with the axes swapped: the width sets the scale, and top and bottom
   // are recomputed around the vertical centre.
   double scale = (double)bounds.getWidth()/(double)width;
   int centerY = bounds.getCenterY();
   int cY = (int)Math.round(height*scale);
   bounds.top = centerY-(cY/2);
   bounds.bottom = centerY+(cY/2);
   return scale;
  }


  public static void paintArrow(TENGraphics gfx, TENInsets insArrow, Color colorHighlight, Color colorShadow, Color colorDarkShadow, int direction, boolean enabled)
  {
   Color saveColor = gfx.getColor();
   // Sizes are converted by toDev. The triangle size is half the smaller dimension but at least 2,
   // and x and y centre it with a one-unit offset.
   int i, j=0, tmpWidth = gfx.toDev(insArrow.getWidth()), tmpHeight = gfx.toDev(insArrow.getHeight());
   int size = Math.max( 2, Math.min(tmpHeight/2,tmpWidth/2));
   int x = gfx.toDev(insArrow.left)+1+(tmpWidth-size)/2;
   int y = gfx.toDev(insArrow.top)+1+(tmpHeight-size)/2;
   int mid = size/2;

   // Drawing happens between storeMetricSystem(-1) and restoreMetricSystem with the origin moved
   // to x,y. The translate is undone before the restore.
   gfx.storeMetricSystem(-1);
   gfx.translate(x,y);
   if ( enabled )
     gfx.setColor( colorDarkShadow);
   else
     gfx.setColor( colorShadow );

   // Only 1, 3, 4 and 6 draw anything. Each draws size lines of length 2i+1 around mid: 1 widens
   // downward from a tip at the top, 3 widens to the right, 4 narrows to the right and 6 narrows
   // downward.
   switch( direction )
    {
    case 1: {
             for(i=0;i<size;i++)
               gfx.drawLine(mid-i,i,mid+i,i);
             // After the loop i equals size, so the highlight line lies one row past the widest
             // line and starts two units in.
             if ( !enabled )
              {
               gfx.setColor( colorHighlight);
               gfx.drawLine( mid-i+2, i, mid+i, i);
              }
             break;
            }
    case 3: {
             for(i=0;i<size;i++)
               gfx.drawLine( i, mid-i, i, mid+i);
             if ( !enabled )
              {
               gfx.setColor( colorHighlight);
               gfx.drawLine( i, mid-i+2, i, mid+i);
              }
             break;
            }
    case 4: {
             // When disabled, a highlight copy is drawn shifted by (1,1) and the shadow-coloured
             // arrow is drawn over it. j has to be reset before the second pass.
             if ( !enabled )
              {
               gfx.translate(1,1);
               gfx.setColor( colorHighlight);
               for(i=size-1;i>=0;i--)
                 {
                  gfx.drawLine( j, mid-i, j, mid+i);
                  ++j;
                 }
               gfx.translate(-1,-1);
               gfx.setColor( colorShadow);
              }
             j=0;
             for(i=size-1;i>=0;i--)
              {
                gfx.drawLine( j, mid-i, j, mid+i);
                ++j;
              }
             break;
            }
    case 6: {
             if ( !enabled )
              {
               gfx.translate(1,1);
               gfx.setColor(colorHighlight);
               for(i=size-1;i>=0;i--)
                 {
                  gfx.drawLine( mid-i, j, mid+i, j);
                  ++j;
                 }
               gfx.translate(-1,-1);
               gfx.setColor( colorShadow);
              }
             j=0;
             for(i=size-1;i>=0;i--)
               {
                gfx.drawLine( mid-i, j, mid+i, j);
                ++j;
               }
             break;
            }
    default : {}
    }
    gfx.translate(-x,-y);
    gfx.restoreMetricSystem();
    gfx.setColor(saveColor);
  }

  public static void paintPlus(TENGraphics gfx, TENInsets insets, Color color, Color colorDisabled, int weight, boolean enabled)
  {
   Color saveColor = gfx.getColor();
   if ( enabled )
     gfx.setColor(color);
   else
     gfx.setColor(colorDisabled);

   // Horizontal bar of thickness weight centred on getCenterY. Example: centre 10 with weight 3
   // gives Math.round(8.5) = 9 as the top.
   gfx.fillRect(insets.left, (int)Math.round(insets.getCenterY()-weight/2.0), insets.getWidth(), weight);
   // Vertical bar, centred the same way on getCenterX.
   gfx.fillRect((int)Math.round(insets.getCenterX()-weight/2.0), insets.top, weight, insets.getHeight());
   gfx.setColor(saveColor);
  }

  public static void paintMinus(TENGraphics gfx, TENInsets insets, Color color, Color colorDisabled, int weight, boolean enabled)
  {
   Color saveColor = gfx.getColor();
   if ( enabled )
     gfx.setColor(color);
   else
     gfx.setColor(colorDisabled);

   gfx.fillRect(insets.left, (int)Math.round(insets.getCenterY()-weight/2.0), insets.getWidth(), weight);
   gfx.setColor(saveColor);
  }

  /**
   * Returns an ARGB table of 257 entries for t = i/256, so entry 0 is rgbFrom and entry 256 is
   * rgbTo. Each channel is interpolated on its own and truncated. With cyclic the table has 513
   * entries, and the second half mirrors the first back to rgbFrom at 512.
   */
  public static int[] renderColorGradient(int rgbFrom, int rgbTo, boolean cyclic)
  {
   // init colortable
   int aFrom = (rgbFrom>>24)&255,
       rFrom = (rgbFrom>>16)&255,
       gFrom = (rgbFrom>>8)&255,
       bFrom = rgbFrom&255;
   // Signed per-channel differences, so a channel can fade down as well as up.
   int stepA = ((rgbTo>>24)&255)-aFrom,
       stepR = ((rgbTo>>16)&255)-rFrom,
       stepG = ((rgbTo>>8)&255)-gFrom,
       stepB = (rgbTo&255)-bFrom;

   int[] colorGradient = new int[ cyclic ? 513 : 257 ];
   for(int i=0;i<=256;i++)
     {
      float stepIndex = ((float)i/(float)256);
      colorGradient[i] = ((int)(aFrom+(stepA*stepIndex)) << 24) |
                         ((int)(rFrom+(stepR*stepIndex)) << 16) |
                         ((int)(gFrom+(stepG*stepIndex)) <<  8) |
                         ((int)(bFrom+(stepB*stepIndex))      );
      if ( cyclic )
        colorGradient[512-i] = colorGradient[i];
     }
   return colorGradient;
  }

  /**
   * Bilinear mix of four ARGB pixels at the fractional position given by the high bits of sx and
   * sy. The loop flips sx on every pass and sy on every second pass. That gives weights
   * (1-x)(1-y), x(1-y), (1-x)y and xy for rgbs[0..3], which sum to 0x1000*0x1000 = 2^24. Example:
   * both fractions at 0x800 after the shift weight each pixel 2^22, a quarter.
   */
  public static int blend(int[] rgbs, int sx, int sy)
  {
   int a=0, r=0, g=0, b=0, i, factor;
   // reduce the fractions to the range 0..0x1000
   sx = sx >>> 19;
   sy = sy >>> 19;
   for(i=0;i<4;i++)
     {
      sx = 0x1000 - sx;
      if ((i&1) == 0)
        sy = 0x1000-sy;

      factor = sx*sy;
      if ( factor != 0 )
       {
        a += (rgbs[i]>>>24)*factor;
        r += ((rgbs[i]>>>16)&0xff)*factor;
        g += ((rgbs[i]>>>8)&0xff)*factor;
        b += (rgbs[i]&0xff)*factor;
       }
     }

   // Adding 2^23 before the unsigned shift by 24 rounds each channel sum to the nearest integer.
   // The >>> keeps alpha sums up to 255*2^24, above the signed int range, correct.
   return ( (((a + (1<<23)) >>> 24)<<24) |
            (((r + (1<<23)) >>> 24)<<16) |
            (((g + (1<<23)) >>> 24)<<8) |
            ((b + (1<<23)) >>> 24 ) );
  }

}
