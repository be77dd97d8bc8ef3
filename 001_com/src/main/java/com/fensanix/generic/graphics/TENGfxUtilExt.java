/*
 * Adds loaders that read an image file through a component's toolkit and wait for it, plus
 * builders that create or copy ARGB BufferedImages. The one-argument getImage(String) hides the
 * inherited cached version, so TENGfxUtilExt.getImage(name) loads without the cache. The
 * BufferedImage loaders build on these loaders and on the inherited resource loader. They use the
 * registered reference component when none is given.
 */
package com.fensanix.generic.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;

public class TENGfxUtilExt extends TENGfxUtil {

  protected TENGfxUtilExt() {
  }

  public static Image getImage(String name) {
      return getImage(name,referenceComponent);
  }

  public static Image getImage(String name, Component component) {
      if ( component == null )
        return null;
      // Waited on like the resource loaders, so the size can be read when this returns.
      Image image = component.getToolkit().createImage(name);
      MediaTracker tracker = new MediaTracker(component);
      tracker.addImage(image,0);
      try
        {tracker.waitForID(0);}
      catch (Exception e){}
      return image;
  }


  public static BufferedImage getBufferedImage(int width, int height, Color color)
  { BufferedImage bImage = new BufferedImage( width, height,
                                              BufferedImage.TYPE_INT_ARGB);
    // Fills the whole image with color; without this the ARGB pixels start fully transparent.
    Graphics2D gfx = bImage.createGraphics();
    gfx.setColor(color);
    gfx.fillRect(0,0,width,height);
    return bImage;
  }

  public static BufferedImage getBufferedImage(int width, int height)
  {
   return getBufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
  }

  public static BufferedImage getBufferedImage(int width, int height, int imageType)
  {
   return new BufferedImage(width,height,imageType);
  }

  public static BufferedImage getBufferedImage(String name)
  {
   return getBufferedImage(name,referenceComponent);
  }

  public static BufferedImage getBufferedImage(String name, Component component)
  {
    Image image;
    if ((image = getImage(name,component)) != null)
     {
      // A failed load leaves these at -1, which the BufferedImage constructor rejects, so null
      // is returned then.
      int width = image.getWidth(null), height = image.getHeight(null);
      if (width <= 0 || height <= 0)
        return null;
      BufferedImage bImage = new BufferedImage( width, height,
                                                BufferedImage.TYPE_INT_ARGB);
      Graphics2D gfx = bImage.createGraphics();
      // The white fill shows through transparent pixels of the source. getBufferedImageResource
      // has no fill and keeps them transparent.
      gfx.setColor(Color.white);
      gfx.fillRect(0,0,width,height);
      gfx.drawImage(image,0,0,width,height,null);
      return bImage;
     }
    return null;
  }

  public static BufferedImage getBufferedImageResource(String name, Object object)
  {
    Image image;
    if ((image = getImageResource(name,object)) != null)
     {
      // The size is checked as in getBufferedImage(String, Component) before the copy.
      int width = image.getWidth(null), height = image.getHeight(null);
      if (width <= 0 || height <= 0)
        return null;
      BufferedImage bImage = new BufferedImage( width, height,
                                                BufferedImage.TYPE_INT_ARGB);
      Graphics2D gfx = bImage.createGraphics();
      gfx.drawImage(image,0,0,width,height,null);
      return bImage;
     }
    return null;
  }
}
