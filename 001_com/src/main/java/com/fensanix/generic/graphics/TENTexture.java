/*
 * Holds a fill texture as either a numbered predefined type or a CUSTOM raster taken from a file
 * path, image, raster or another texture. setType accepts only CUSTOM or 0..15 and resets anything
 * else to UNDEFINED with an empty raster. The set methods change type and raster together, so a
 * null image or raster leaves the texture UNDEFINED with a null raster. Width, height and toStream
 * all read the raster and so need it non-null.
 */
package com.fensanix.generic.graphics;

import java.awt.Color;
import java.awt.Image;
import java.io.PrintStream;

public class TENTexture
{

  public static final int CUSTOM = -2;
  public static final int UNDEFINED = -1;


  public Color colorBack = new Color( 255, 255, 255 );


  protected TENRaster textureRaster;


  protected int type = UNDEFINED;


  /**
   * Set only when the class lookup succeeds; setType accepts a type only while it is non-null.
   */
  private Class cTmp;

  public TENTexture()
  {
    this( UNDEFINED );
  }

  public TENTexture( int type )
  {
    try
    {
      cTmp = Class.forName( "com.fensanix.generic.graphics.TENTexture" );
    }
    catch ( ClassNotFoundException e )
    {
      e.printStackTrace( System.err );
    }
    setType( type );
  }

  public TENTexture( String texturePath )
  {
    // An empty path gives an empty raster but the type is still CUSTOM.
    if ( !texturePath.equals( "" ) )
      textureRaster = TENGfxUtil.getRaster(
                          TENGfxUtil.getImage( texturePath ) );
    else
      textureRaster = new TENRaster( 0, 0, 0 );

    type = CUSTOM;
  }

  public TENTexture( Image textureImage )
  {
    set( textureImage );
  }

  public TENTexture( TENRaster textureRaster )
  {
    set( textureRaster );
  }

  public TENTexture( TENTexture texture )
  {
    set( texture );
  }

  public int getType()
  {
    return type;
  }

  public void setType( int type )
  {
    // Valid types are CUSTOM or 0..15; anything else, such as -1 or 16, gives UNDEFINED with a
    // fresh empty raster.
    if ( ( type == CUSTOM || ( type >= 0 && type <= 15 ) )&&
            cTmp != null )
    {
      this.type = type;
      // An existing raster is kept when only the type changes.
      if ( textureRaster == null )
        textureRaster = new TENRaster( 0, 0, 0 );
    }
    else
    {
      this.type = UNDEFINED;
      textureRaster = new TENRaster( 0, 0, 0 );
    }
  }

  public int getWidth()
  {
    return textureRaster.getWidth();
  }

  public int getHeight()
  {
    return textureRaster.getHeight();
  }

  public void set( Image textureImage )
  {
    if ( textureImage == null )
    {
      textureRaster = null;
      type = UNDEFINED;
    }
    else
    {
      type = CUSTOM;
      textureRaster = new TENRaster( 0, 0, 0 );
      textureRaster.receive( textureImage.getSource() );
    }
  }

  public void set( TENRaster textureRaster )
  {
    if ( textureRaster == null )
      type = UNDEFINED;
    else
      type = CUSTOM;
    this.textureRaster = textureRaster;
  }


  public void set( TENTexture texture )
  {
    // A custom source is copied into a new raster; any other source goes through setType, so its
    // type is checked again.
    if ( texture.type == CUSTOM )
      if ( texture.textureRaster == null )
      {
        textureRaster = null;
        type = UNDEFINED;
      }
      else
      {
        type = CUSTOM;
        textureRaster = new TENRaster( texture.textureRaster );
      }
    else
      setType( texture.type );
  }

  public boolean equals( TENTexture texture )
  {
    // Only predefined types compare equal, by number; two CUSTOM textures are never equal, not
    // even a texture compared with itself.
    if ( type != CUSTOM && texture.type == type )
      return true;
    return false;
  }

  public void toStream( PrintStream out )
  {
    // Needs a non-null raster, so it fails after set with null.
    out.print( "TENTexture [\n" );
    textureRaster.toStream( out );
    out.print( "]\n" );
  }

}
