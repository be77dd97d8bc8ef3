/*
 * Produces a solid-colour image as a standard AWT image source, optionally cut to a polygon. A
 * caller sets bounds (and optionally polygon points) through one of the paint methods, which hands
 * this renderer to TENGfxUtil.getImage and draws the result at the bounds origin. When a consumer
 * starts production, render builds a two-entry mask from the polygon if points are set. It then
 * calls renderContext, which asks renderRow for each row and pushes it to the consumer. Subclasses
 * change the pixels by overriding renderRow or renderContext; the fields bounds, rgb and
 * rasterMask are shared state between these steps.
 */
package com.fensanix.generic.graphics;

import com.fensanix.generic.math.TENTransform2D;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

public abstract class TENRenderer implements ImageProducer
{

  /**
   * Mask for the current production only: built in render from ptX/ptY, read by renderRow, then
   * disposed and nulled before render returns.
   */
  protected TENRaster  rasterMask;
  protected TENVectorObject consumers = new TENVectorObject();
  protected TENInsets  bounds = new TENInsets( 0, 0, 0, 0 );
  protected Color      color;
  protected double     transparency = 255.0;
  /**
   * Kept already shifted into the top byte so setTransparency can OR it straight into rgb.
   */
  protected int        alpha = 0xff << 24;
  /**
   * Packed ARGB value written for every pixel the mask does not hide; it stays 0, fully
   * transparent, until setTransparency runs while color is set.
   */
  protected int        rgb;


  ImageObserver  observer;
  int[]          ptX;
  int[]          ptY;


  public TENRenderer()
  {
  }



  /**
   * color stays null here, so setTransparency leaves rgb at 0.
   */
  public TENRenderer( int transparency )
  {
    setTransparency( transparency );
  }


  public TENRenderer( Color color,
                      int   transparency )
  {
    this.color = color;
    setTransparency( transparency );
  }



  public int getAlpha()
  {
    return alpha >>> 24;
  }

  public int getTransparency()
  {
    // Turns the 0..255 scale back into a percentage, e.g. transparency 63.75 gives 63.75*100/255 =
    // 25.
    return (int)(transparency*100.0/255.0);
  }


  public void setTransparency( int transparency )
  {
    // The percentage is scaled to 0..255 and alpha is its inverse, e.g. 25 gives 63.75, then
    // 255-63.75 = 191.25, cast to 191, so alpha is 0xBF000000.
    this.transparency = transparency*255.0/100.0;
    alpha = (((int)(255.0-this.transparency) & 0xff) << 24);
    // color must be set before this call for rgb to carry it; only the low 24 colour bits are kept
    // and the new alpha replaces the colour's own.
    if ( color != null )
      rgb = alpha | (color.getRGB() & 0x00ffffff);
    else
      rgb = 0;
  }


  public void setObserver( ImageObserver observer )
  {
    this.observer = observer;
  }


  public void paint( Graphics     gfx,
                     int          x,
                     int          y,
                     int          w,
                     int          h )
  {
    // right and bottom are one past the last pixel, so bounds.getWidth and getHeight give back w
    // and h for the image size.
    bounds.left = x;
    bounds.top = y;
    bounds.right = x + w;
    bounds.bottom = y + h;
    paint( gfx, observer );
  }


  public void paint( Graphics     gfx,
                     int[]        ptX,
                     int[]        ptY,
                     int          x,
                     int          y,
                     int          w,
                     int          h )
  {
    // The points are held only for the duration of this call and cleared afterwards, so only a
    // production started inside it sees the polygon.
    this.ptX = ptX;
    this.ptY = ptY;

    bounds.left = x;
    bounds.top = y;
    bounds.right = x + w;
    bounds.bottom = y + h;
    paint( gfx, observer );

    this.ptX = null;
    this.ptY = null;
  }


  public void paint( Graphics      gfx,
                     ImageObserver observer )
  {
    // Draws at the bounds origin; the image's width and height come from startProduction via
    // bounds.
    gfx.drawImage( TENGfxUtil.getImage( this ),
                   bounds.left,
                   bounds.top,
                   observer );
  }


  public void addConsumer( ImageConsumer consumer )
  {
    consumers.add( consumer );
  }


  public boolean isConsumer( ImageConsumer consumer )
  {
    // Compares by identity, not equals.
    for ( int i = consumers.getSize() - 1; i >= 0; i-- )
      if ( consumer == ((ImageConsumer)consumers.getAt( i )) )
        return true;
    return false;
  }


  public void removeConsumer( ImageConsumer consumer )
  {
    consumers.removeElement( consumer );
  }


  public void startProduction( ImageConsumer consumer )
  {
    // Hints promise one complete top-down pass, which renderContext keeps by sending rows
    // 0..height-1 in order before imageComplete.
    consumer.setHints( ImageConsumer.TOPDOWNLEFTRIGHT |
                       ImageConsumer.COMPLETESCANLINES |
                       ImageConsumer.SINGLEPASS |
                       ImageConsumer.SINGLEFRAME );
    consumer.setDimensions( bounds.getWidth(), bounds.getHeight() );

    render( consumer );

    consumer.imageComplete( ImageConsumer.STATICIMAGEDONE );
  }


  /**
   * Does nothing; startProduction already sends a single top-down, left-to-right pass.
   */
  public void requestTopDownLeftRightResend( ImageConsumer consumer )
  {
  }



  protected void render( ImageConsumer consumer )
  {
    if ( ptX != null &&
         ptY != null )
    {
      int    x = bounds.left;
      int    y = bounds.top;
      int    width = bounds.getWidth();
      int    height = bounds.getHeight();
      Image  tmpImage = TENGfxUtil.getImage( width, height );
      Graphics tmpGfx = tmpImage.getGraphics();

      // Shifts the polygon by the bounds origin so it lands inside the width by height temporary
      // image; the opposite shift after the fill puts it back in screen coordinates.
      TENTransform2D.createTranslate( -x, -y ).apply( ptX, ptY );

      // Black background with the polygon filled white yields a two-tone image that the two-entry
      // raster below reads as indices.
      tmpGfx.setColor( Color.black );
      tmpGfx.fillRect( 0, 0, width, height );
      tmpGfx.setColor( Color.white );
      tmpGfx.fillPolygon( ptX, ptY, Math.min( ptX.length, ptY.length ) );

      TENTransform2D.createTranslate( x, y ).apply( ptX, ptY );

      rasterMask = new TENRaster( 0, 0, new int[]{ 0xff000000, 0x00ffffff } );
      rasterMask.receive( tmpImage.getSource() );
    }

    renderContext( consumer );

    // Dropping the mask after every production means the next one rebuilds it from whatever points
    // are current.
    if ( rasterMask != null )
    {
      rasterMask.dispose();
      rasterMask = null;
    }
  }


  protected void renderContext( ImageConsumer consumer )
  {
    int  width = bounds.getWidth();
    int  height = bounds.getHeight();
    // One row buffer is reused for all rows; setPixels is called before the next renderRow
    // overwrites it.
    int[]  data = new int[width];

    for ( int i = 0; i < height; i++ )
    {
      renderRow( i, width, height, data );
      consumer.setPixels( 0, i, width, 1, ColorModel.getRGBdefault(), data, 0, width );
    }
  }


  protected void renderRow( int y, int w, int h, int[] row )
  {
    // Pixels whose mask index is 0 become fully transparent; every other pixel, or every pixel
    // when no mask exists, gets rgb.
    for ( int x = w - 1; x >= 0; x-- )
      if ( rasterMask != null &&
           rasterMask.getIndex( x, y ) == 0 )
        row[x] = 0x00000000;
      else
        row[x] = rgb;
  }

}
