package com.fensanix.generic.graphics;

import com.fensanix.generic.math.TENMatrix3D;
import com.fensanix.generic.math.TENRange;
import com.fensanix.generic.math.TENTransform2D;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * This class implements the raster object
 * which can be used in implementations of <code>ImageProducer</code>
 * and/or <code>ImageConsumer</code> interfaces.
 * It provides basic filtering in A AND B manner.
 * As well as simple geometric transformations.
 *
 * <p><code>TENRaster</code> can operate and store bitmaps in two modes:
 * ARGB mode and INDEXED mode.
 * In INDEXED mode <code>TENRaster</code> uses some sort of
 * 'palette' to store referenced colours. Back and forth transformation
 * between these two formats can be performed with the following methods:
 * <ul><li><code>indexDirectRGBs</code> - uniquely stores found colors in the palette</li>
 * <li><code>directIndexedRGBs</code> - converts palette data back into ARGB
 * mode data. Ie. each pixel in raster keeps actual RGB value.</li></ul></p>
 *
 * <p>Color filtering methods operate in ARGB mode only.
 * Use <code>indexDirectRGBs</code> and <code>directIndexedRGBs</code> methods
 * to switch to the preferred color mode.</p>
 */
public class TENRaster
    implements ImageProducer
 {
  /**
   * Flags...
   */
  public static final int
      INDEXED                    =  0,
      ARGB                       = 10;

  /**
   * BLT codes...
   */
  public static final int
      A_AND_B                    = 0;

  //
  // The data...
  //
  protected TENVectorObject consumers = new TENVectorObject ();  // of ImageConsumer-s
  protected TENInsets bounds = new TENInsets ();
  protected double transparency = 0;
  protected int[] colors;                                        // image colors (INDEXED mode)
  protected int[][] rasterData;
  protected int type = ARGB;
  protected int usedBitCount;
  //
  // Hidden data...
  //
  protected int alpha = 0xff << 24;


  /**
   * Constructs a raster with the specified width, height and
   * estimated color count.
   * Selects INDEXED mode for up to 256 colors, ARGB mode otherwise.
   */
  public TENRaster (int width, int height, int colorCount)
   {
    // usedBitCount must be set before create, whose row size depends on it. The palette starts as
    // colorCount zero entries.
    usedBitCount = getUsedBits (colorCount);
    if (usedBitCount < 32)
      type = INDEXED;
    else
      type = ARGB;

    switch (type)
     {
      case INDEXED:
        colors = new int[colorCount];
        break;
      case ARGB:
        colors = new int[0];
        break;
     }

    create (width, height);
   }

  /**
   * Constructs a raster with the specified width, height and
   * color array.
   * Uses an empty color array if not in INDEXED mode.
   */
  public TENRaster (int width, int height, int[] colors)
   {
    usedBitCount = getUsedBits (colors.length);
    if (usedBitCount < 32)
      type = INDEXED;
    else
      type = ARGB;

    switch (type)
     {
      case INDEXED:
        this.colors = new int[colors.length];
        System.arraycopy (colors, 0, this.colors, 0, colors.length);
        break;
      case ARGB:
        this.colors = new int[0];
        break;
     }

    create (width, height);
   }
  
  /**
   * Constructs a raster with the specified width, height,
   * raster data and color array.
   * Uses an empty color array if not in INDEXED mode.
   */
  public TENRaster (int width, int height, int[][] rasterData, int[] colors)
   {
    bounds.setWidth (width);
    bounds.setHeight (height);

    usedBitCount = getUsedBits (colors.length);
    if (usedBitCount < 32)
      type = INDEXED;
    else
      type = ARGB;

    switch (type)
     {
      case INDEXED:
        this.colors = new int[colors.length];
        System.arraycopy (colors, 0, this.colors, 0, colors.length);
        break;
      case ARGB:
        this.colors = new int[0];
        break;
     }

    // Rows are copied as given without calling create, so they must already be packed for the mode
    // the palette implies.
    this.rasterData = new int[rasterData.length][];
    for (int index = rasterData.length - 1; index >= 0; index--)
     {
      this.rasterData[index] = new int[rasterData[index].length];
      System.arraycopy (rasterData[index], 0, this.rasterData[index], 0, this.rasterData[index].length);
     } 
   }
  
  /**
   * Constructs a raster from the specified <code>ImageProducer</code>.
   */
  public TENRaster (ImageProducer producer)
   {
    receive (producer);
   }

  /**
   * Constructs a raster as a copy of the specified raster (copies all data).
   */
  public TENRaster (TENRaster raster)
   {
    type = raster.type;
    usedBitCount = raster.usedBitCount;
    alpha = raster.alpha;
    transparency = raster.transparency;    
    bounds.set (raster.bounds);
    colors = new int[raster.colors.length];
    System.arraycopy (raster.colors, 0, colors, 0, colors.length);
    rasterData = new int[raster.rasterData.length][];
    for (int index = rasterData.length - 1; index >= 0; index--)
     {
      rasterData[index] = new int[raster.rasterData[index].length];
      System.arraycopy (raster.rasterData[index], 0, rasterData[index], 0, rasterData[index].length);
     }
    consumers.set (raster.consumers);
   }
  
  /**
   * @return Alpha value of this raster element.
   */
  public int getAlpha ()
   {
    // The unsigned shift returns alpha as 0..255.
    return alpha >>> 24;
   }
  
  /**
   * @return Percent of transparency of this raster element.
   */
  public int getTransparency ()
   {
    // Transparency is kept on a 0..255 scale. setTransparency(50) stores 127.5 and alpha 127
    // (0x7f000000), and this then returns 50.
    return (int)(transparency * 100 / 255);
   }

  /**
   * Sets the percent of transparency of this raster element.
   */
  public void setTransparency (int percent)
   {
    // percent is meant to be 0..100, where 100 gives alpha 0, fully transparent. Outside that
    // range the & 0xff wraps the alpha instead of clamping it.
    this.transparency = percent * 255.0 / 100.0;
    alpha = (int)(255 - transparency) & 0xff;
    alpha <<= 24;
   }

  //
  // POINT THESE METHODS TO THE BOUNDS...
  //

  /**
   * @return Left padding as a natural number.
   */
  public int getLeft ()
   {
    return bounds.left;
   }

  /**
   * Sets the left padding as a natural number.
   */
  public void setLeft (int value)
   {
    bounds.left = value;
   }
  
  /**
   * @return Top padding as a natural number.
   */
  public int getTop ()
   {
    return bounds.top;
   }
  
  /**
   * Sets the top padding as a natural number.
   */
  public void setTop (int value)
   {
    bounds.top = value;
   }

  /**
   * @return Right padding as a natural number.
   */
  public int getRight ()
   {
    return bounds.right;
   }

  /**
   * Sets the right padding as a natural number.
   */
  public void setRight (int value)
   {
    bounds.right = value;
   }

  /**
   * @return Bottom padding as a natural number.
   */
  public int getBottom ()
   {
    return bounds.bottom;
   }

  /**
   * Sets the bottom padding as a natural number.
   */
  public void setBottom (int value)
   {
    bounds.bottom = value;
   }

  /**
   * @return Width of this bitmap as a natural number.
   */
  public int getWidth ()
   {
    return bounds.getWidth ();
   }

  /**
   * Sets the width of this bitmap as a natural number.
   */
  public void setWidth (int value)
   {
    // Width is stored as a right edge, so it depends on left at the time of the call. Neither this
    // method nor setBounds resizes rasterData.
    bounds.right = bounds.left + value;
   }

  /**
   * @return Height of this bitmap as a natural number.
   */
  public int getHeight ()
   {
    return bounds.getHeight ();
   }

  /**
   * Sets the height of this bitmap as a natural number.
   */
  public void setHeight (int value)
   {
    bounds.bottom = bounds.top + value;
   }

  /**
   * @return Bounds as insets.
   */
  public TENInsets getBounds ()
   {
    // Returns the live object, so changes to it change this raster's bounds.
    return bounds;
   }

  /**
   * Sets the bounds as insets.
   */
  public void setBounds (TENInsets insets)
   {
    // Keeps the caller's object itself, so later changes to it affect this raster.
    bounds = insets;
   }

  /**
   * Set the bounds as insets.
   */
  public void setBounds (Insets insets)
   {
    bounds = new TENInsets (insets);
   }

  /**
   * Set the bounds as a rectangle.
   */
  public void setBounds (Rectangle rectangle)
   {
    bounds = new TENInsets (rectangle);
   }

  //
  // RASTER MANIPULATION methods...
  //

  /**
   * Returns index of the element within raster data.
   * Note: operative just in INDEXED mode.
   */
  public int getIndex (int x, int y)
   {
    if (type == ARGB)
      return -1;
    int divider = getDivider ();
    int posX = x / divider;
    int bit = (x % divider) * usedBitCount;
    int bitMask = getMask (bit);
    // The unsigned shift is needed because with 8-bit packing the slot at bit 24 would come out
    // negative under a signed shift. Example: at 4 bits per pixel, x = 19 lands in cell 2 at bit
    // 12 with mask 0xf000.
    return (rasterData[y][posX] & bitMask) >>> bit;
   }
  
  /**
   * Replaces the index of the element within raster data.
   * Note: operative just in INDEXED mode.
   */
  public void setIndex (int x, int y, int clrIndex)
   {
    if (type == ARGB)
      return;

    int divider = getDivider ();
    int posX = x / divider;
    int bit = (x % divider) * usedBitCount;
    int bitMask = getMask (bit);
    rasterData[y][posX] &= ~bitMask;
    // clrIndex is or-ed in unmasked, so it must fit in usedBitCount bits or it overwrites the
    // neighbouring slots.
    rasterData[y][posX] |= (clrIndex << bit);
   }
  
  /**
   * Returns the RGB value of the element within raster data.
   */
  public int get (int x, int y)
   {
    switch (type)
     {
      case INDEXED:
        int divider = getDivider ();
        int posX = x / divider;
        int bit = (x % divider) * usedBitCount;
        int bitMask = getMask (bit);

        return colors[(rasterData[y][posX] & bitMask) >>> bit];

      default:
        return rasterData[y][x];
     }
   }
  
  /**
   * Replaces the RGB value by its components.
   */
  public void set (int x, int y, int r, int g, int b)
   {
    // Components are shifted unmasked, so each must be 0..255. The alpha comes from the raster's
    // transparency.
    set (x, y, alpha | (r << 16) | (g << 8) | b);
   }

  /**
   * Replaces the RGB value of the element within raster data.
   */
  public void set (int x, int y, int argb)
   {
    // Any failure here is swallowed, including an index out of range or a write after dispose, so
    // bad writes are silent.
    try
     {
      int index;

      switch (type)
       {
        case INDEXED:
          // Only the RGB part is matched against the palette, and a color not in the palette is
          // stored as index 0.
          index = Math.max (0, indexOf (argb));

          int divider = getDivider ();
          int posX = x / divider;
          int bit = (x % divider) * usedBitCount;
          int bitMask = getMask (bit);

          rasterData[y][posX] &= ~bitMask;
          rasterData[y][posX] |= (index << bit);

          break;

        case ARGB:
          rasterData[y][x] = argb;            
          break;
       }
     }
    catch (Throwable e)
     {
      // writes outside the raster are ignored
     }
   }

  /**
   * @return Red pixel level as a natural number.
   */
  public int getR (int x, int y)
   {
    switch (type)
     {
      case INDEXED:
        // INDEXED mode gives 0 here rather than the palette color; use get for the real value.
        // getG and getB behave the same way, and the setters do nothing in INDEXED mode.
        return 0;

      default:
        return (rasterData[y][x] & 0xff0000) >> 16;
     }
   }
  
  /**
   * Replaces the red pixel level by a natural number.
   */
  public void setR (int x, int y, int r)
   {
    switch (type)
     {
      case INDEXED:
        break;

      case ARGB:
        rasterData[y][x] = (rasterData[y][x] & ~(0xff << 16)) | (r & 0xff) << 16;
        break;
     }
   }

  /**
   * @return Green pixel level as a natural number.
   */
  public int getG (int x, int y)
   {
    switch (type)
     {
      case INDEXED:
        return 0;

      default:
        return (rasterData[y][x] & 0xff00) >> 8;
     }
   }
  
  /**
   * Replaces the green pixel level by a natural number.
   */
  public void setG (int x, int y, int g)
   {
    switch (type)
     {
      case INDEXED:
        break;

      case ARGB:
        rasterData[y][x] = (rasterData[y][x] & ~(0xff << 8)) | (g & 0xff) << 8;
        break;
     }
   }

  /**
   * @return Blue pixel level as a natural number.
   */
  public int getB (int x, int y)
   {
    switch (type)
     {
      case INDEXED:
        return 0;

      default:
        return rasterData[y][x] & 0xff;
     }
   }
  
  /**
   * Replaces the blue pixel level by a natural number.
   */
  public void setB (int x, int y, int b)
   {
    switch (type)
     {
      case INDEXED:
        break;

      case ARGB:
        rasterData[y][x] = (rasterData[y][x] & ~0xff) | (b & 0xff);
        break;
     }
   }
  
  /**
   * Clears raster by setting all existing pixels to <code>0</code>.
   */
  public void clear ()
   {
    // Zero means index 0 in INDEXED mode and transparent black in ARGB mode.
    for (int y = 0; y < rasterData.length; y++)
      for (int x = 0; x < rasterData[y].length; x++)
        rasterData[y][x] = 0;
   }

  /**
   * Performs color filtering.
   * Clears all elements that match the specified color.
   */
  public void clearColor (int r, int g, int b)
   {
    clearColor ((r << 16) | (g << 8) | b);
   }

  /**
   * Performs color filtering.
   * Clears all elements that match the specified color.
   */
  public void clearColor (int argb)
   {
    // Only RGB is compared, so alpha is ignored and a match becomes 0, transparent black. INDEXED
    // mode is left untouched.
    argb &= 0xffffff;

    switch (type)
     {
      case INDEXED:
        break;

      case ARGB:
        for (int y = 0; y < rasterData.length; y++)
          for (int x = 0; x < rasterData[y].length; x++)
            if ((rasterData[y][x] & 0xffffff) == argb)
             rasterData[y][x] = 0;
        break;
     }
   }

  /**
   * Replaces all elements that match the first color by the the second color.
   * Effectively only one color will be used to represent both colors.
   */
  public void replaceColor (int r1, int g1, int b1, int r2, int g2, int b2)
   {
    replaceColor ((r1 << 16) | (g1 << 8) | b1, (r2 << 16) | (g2 << 8) | b2);
   }

  /**
   * Replaces all elements that match the first color by the the second color.
   * Effectively only one color will be used to represent both colors.
   */
  public void replaceColor (int argb1, int argb2)
   {
    int index;
    argb1 &= 0xffffff;
    argb2 &= 0xffffff;

    switch (type)
     {
      case INDEXED:
        // In INDEXED mode only the palette entry changes, so every pixel using it changes at once.
        // The new color is forced opaque in both modes. indexOf scans from the end, so with
        // duplicate entries the last one is changed.
        index = indexOf (argb1);
        if (index >= 0)
          colors[index] = 0xff000000 | argb2;
        break;

      case ARGB:
        for (int y = 0; y < rasterData.length; y++)
          for (int x = 0; x < rasterData[y].length; x++)
            if ((rasterData[y][x] & 0xffffff) == argb1)
             rasterData[y][x] = 0xff000000 | argb2;
        break;
     }
   }

  /**
   * Clears all elements that don't match the specified color.
   */
  public void clearAllButColor (int r, int g, int b)
   {
    clearAllButColor ((r << 16) | (g << 8) | b);
   }

  /**
   * Clears all elements that don't match the specified color.
   */
  public void clearAllButColor (int argb)
   {
    // Loops over the bounds rather than array lengths, which holds because ARGB rows made by
    // createRaster have one pixel per cell.
    int width = bounds.getWidth ();
    int height = bounds.getHeight ();
    argb &= 0xffffff;
    
    switch (type)
     {
      case INDEXED:
        break;

      case ARGB:
        for (int x = 0; x < width; x++)
          for (int y = 0; y < height; y++)
            if ((rasterData[y][x] & 0xffffff) != argb)
             rasterData[y][x] = 0;
        break;
     }
   }
  
  /**
   * Fills the raster with the specified pixel.
   */
  public void fill (int r, int g, int b)
   {
    fill ((r << 16) | (g << 8) | b);
   }

  /**
   * Fills the raster with the specified pixel.
   */
  public void fill (int argb)
   {
    int index;
    int tmpFill = 0;
    argb &= 0xffffff;
    
    switch (type)
     {
      // The loop shifts the index until it falls off bit 31, so index 3 at 4 bits gives
      // 0x33333333. Index 0 or a missing color leaves every cell at 0, which is index 0 anyway.
      case INDEXED:
        // replicate the color index into every packed slot of a cell
        for (index = Math.max (0, indexOf (argb)); index != 0; index <<= usedBitCount)
          tmpFill |= index;
        break;
      case ARGB:
        // The ARGB fill takes the raster's own alpha, since the argument's alpha was masked off.
        tmpFill = alpha | argb;
        break;
     }
    for (int y = 0; y < rasterData.length; y++)
      for (int x = 0; x < rasterData[y].length; x++)
        rasterData[y][x] = tmpFill;
   }
  
  /**
   * @return Position of the specified element in the color array.
   * Note: works only in INDEXED mode (in ARGB systematically returns
   * <code>-1</code>).
   */
  public int indexOf (int argb)
   {
    // Compares RGB only and scans from the end. The ARGB palette is empty, so this returns -1
    // there.
    for (int index = colors.length - 1; index >= 0; index--)
      if ((colors[index] & 0xffffff) == (argb & 0xffffff))
       return index;
    return -1;
   }

  /**
   * @return <code>TRUE</code> if the specified color is in the color array,
   * <code>FALSE</code> otherwise.
   * Note: works only in INDEXED mode (in ARGB systematically returns
   * <code>FALSE</code>).
   */
  public boolean hasColor (int argb)
   {
    // Unlike indexOf, this compares all 32 bits, alpha included.
    for (int index = colors.length - 1; index >= 0; index--)
      if (colors[index] == argb)
       return true;
    return false;
   }

  /**
   * Performs simple filtering in the format of A <code>AND</code> B.
   * <code>this</code> raster will be modified!
   * @param bltCode A boolean operator.
   */
  public void blt (TENRaster raster, int bltCode)
   {
    blt (this, raster, bltCode);
   }

  /**
   * Performs simple filtering in the format of A <code>AND</code> B.
   * <code>sourceA</code> raster will be modified!
   * @param sourceA Source raster A.
   * @param sourceB Source raster B.
   * @param bltCode A boolean operator.
   */
  public static void blt (TENRaster sourceA, TENRaster sourceB, int bltCode)
   {
    // Rasters of different size are left untouched, with no error.
    if ((sourceA.bounds.getWidth () != sourceB.bounds.getWidth ()) ||
        (sourceA.bounds.getHeight () != sourceB.bounds.getHeight ()))
     return;
    
    int width = sourceA.bounds.getWidth ();
    int height = sourceA.bounds.getHeight ();
    
    switch (bltCode)
     {
      case A_AND_B:
        // This goes through get and set, so in INDEXED mode the AND result is looked up in the
        // palette and becomes index 0 when absent. An unknown bltCode does nothing.
        for (int x = 0; x < width; x++)
          for (int y = 0; y < height; y++)
            sourceA.set (x, y, sourceA.get (x, y) & sourceB.get (x, y));
        break;
     }
   }

  /**
   * Applies the specified transform on the raster data.
   * Raster data won't be changed.
   * Transformed raster will have the same format as source
   * (ie. INDEXED or ARGB).
   */
  public TENRaster transform (TENTransform2D transform)
   {
    // Empty or negative bounds, or a transform that collapses them to zero size, give null instead
    // of a raster.
    if ((bounds.getWidth () <= 0) || (bounds.getHeight () <= 0))
     return null;

    //
    // Calc. dimensions...
    //
    int[] ptX = bounds.valuesX ();
    int[] ptY = bounds.valuesY ();

    // The spread of the transformed bounds values on each axis gives the target size.
    transform.apply (ptX, ptY);
    int width = TENRange.getRange (ptX).getRange (),
        height = TENRange.getRange (ptY).getRange ();

    if ((width <= 0) || (height <= 0))
     return null;

    // The palette is passed along, so the target gets the same bit count and mode. In ARGB mode
    // the palette is empty and gives 32 bits.
    TENRaster transformedRaster = new TENRaster (width, height, colors);
    //
    // Apply transformation...
    //
    TENMatrix3D matrix = new TENMatrix3D ();
    
    int offX = 0, offY = 0;
    int negX = TENRange.getMin (ptX),
        negY = TENRange.getMin (ptY);
    
    // Shifts negative results into the target by |min| - 1, so a minimum of -5 shifts by 4.
    if (negX < 0)
      offX = Math.abs (negX) - 1;
    if (negY < 0)
      offY = Math.abs (negY) - 1;
    
    for (int rx = 0; rx < bounds.getWidth (); rx++)
      for (int ry = 0; ry < bounds.getHeight (); ry++)
       {
        matrix.mtx0 = rx;
        matrix.mtx1 = ry;
        matrix.mtx2 = 1.0;
        
        transform.apply (matrix);

        // Source pixels are mapped forward and clamped to the target edges. Points falling outside
        // pile up on the border, and target pixels that no source pixel maps onto keep 0.
        transformedRaster.set (Math.max (0, Math.min (width - 1, (int)Math.round (matrix.mtx0 + offX))),
                               Math.max (0, Math.min (height - 1, (int)Math.round (matrix.mtx1 + offY))),
                               get (rx, ry));
       }

    return transformedRaster;
   }
  
  /**
   * Performs indexing of the direct RGB's held in the raster data.
   * Stays in ARGB mode if more than 256 colors are found.
   * @see #receive(ImageProducer)
   */
  public void indexDirectRGBs ()
   {
    if (type == INDEXED)
      return;
    
    TENVectorInt colorsAcc = new TENVectorInt ();
    colorsAcc.setGrowBy (25);

    int y;
    int x;
    // Collects distinct full ARGB values, so colors differing only in alpha take separate entries.
    // Scanning stops once 257 are seen, which is enough to know more than 256 are needed.
    for (y = 0; (y < rasterData.length) && (colorsAcc.getSize () < 257); y++)
      for (x = 0; (x < rasterData[y].length) && (colorsAcc.getSize () < 257); x++)
       if (!colorsAcc.hasElement (rasterData[y][x]))
        colorsAcc.add (rasterData[y][x]);
    colorsAcc.releaseElements ();

    //
    // Re-index...
    //
    usedBitCount = getUsedBits (colorsAcc.getSize ());
    int width = bounds.getWidth ();
    int divider = getDivider ();
    int posX;
    int bit;
    int bitMask;
    int rasterLineSave[];
    int tmpWidth = width / divider;
    
    if (Math.IEEEremainder (width, divider) != 0)
      tmpWidth++;
    
    // Repacking only happens when it shortens the rows. With 257 colors the bit count is 32, the
    // divider is 1, tmpWidth equals width and the raster stays ARGB. A raster one pixel wide also
    // stays ARGB.
    if (tmpWidth < width)
     {
      for (y = 0; y < rasterData.length; y++)
       {
        rasterLineSave = rasterData[y];

        rasterData[y] = new int[tmpWidth];

        for (x = 0; x < rasterLineSave.length; x++)
         {
          posX = x / divider;
          bit = (x % divider) * usedBitCount;
          bitMask = getMask (bit);

          rasterData[y][posX] &= ~bitMask;
          rasterData[y][posX] |= (colorsAcc.indexOf (rasterLineSave[x]) << bit);
         }
       }

      // The palette order is that of colorsAcc, the same list the packed indexes above were taken
      // from.
      colors = colorsAcc.toArray ();
      type = INDEXED;
     }
    colorsAcc.removeAll ();
   }
    
  /**
   * Performs de-indexing of the indexed colors back into direct ARGB values.
   * @see #receive(ImageProducer)
   */
  public void directIndexedRGBs ()
   {
    if (type == ARGB)
      return;
    
    //
    // Re-map...
    //
    int divider = getDivider ();
    int posX;
    int bit;
    int bitMask;
    int[] rasterLine;
    
    for (int y = 0; y < rasterData.length; y++)
     {
      rasterLine = new int[bounds.getWidth ()];
      for (int x = 0; x < bounds.getWidth (); x++)
       {
        posX = x / divider;
        bit = (x % divider) * usedBitCount;
        bitMask = getMask (bit);

        // The raster alpha is or-ed over the palette entry, so alpha bits can only be added. For
        // example, 0x00ff0000 with alpha 0xff000000 becomes 0xffff0000.
        rasterLine[x] = colors[(rasterData[y][posX] & bitMask) >>> bit] | alpha;
       }
      rasterData[y] = rasterLine;
     }
    type = ARGB;
   }

  /**
   * Sends bits of the <code>TENRaster</code> object
   * into the specified image consumer object.
   */
  public void send (ImageConsumer consumer)
   {
    send (consumer, 0, 0);
   }

  /**
   * Sends bits of the <code>TENRaster</code> object
   * into the specified image consumer object.
   * (x,y) are not used at the moment.
   */
  public void send (ImageConsumer consumer, int x, int y)
   {
    int width = bounds.getWidth ();
    int height = bounds.getHeight ();
    int[] rowData = new int[width];

    for (int iy = 0; iy < height; iy++)
     {
      switch (type)
       {
        // INDEXED rows are expanded through the palette. ARGB rows are copied, which needs each
        // row to hold at least width cells.
        case INDEXED:
          for (int ix = 0; ix < width; ix++)
            rowData[ix] = get (ix, iy);
          break;

        case ARGB:
          System.arraycopy (rasterData[iy], 0, rowData, 0, width);
          break;
       }
      // Each row is sent with the default RGB model, so the values must be ARGB.
      consumer.setPixels (0, iy, width, 1, ColorModel.getRGBdefault (), rowData, 0, width);
     }
   }

  /**
   * Sends bits of this <code>TENRaster</code> object
   * into the specified raster object.
   */
  public void send (TENRaster raster)
   {
    send (raster, 0, 0);
   }

  /**
   * Sends bits of this <code>TENRaster</code> object
   * into the specified raster object.
   * (x,y) are not used at the moment.
   */
  public void send (TENRaster raster, int x, int y)
   {
    // The target keeps its own bit count and palette, and its rows are sized from that. set maps
    // colors missing from its palette to index 0.
    raster.bounds.set (bounds);
    raster.createRaster ();

    int width = bounds.getWidth ();
    int height = bounds.getHeight ();
    
    for (int cx = 0; cx < width; cx++)
      for (int cy = 0; cy < height; cy++)
        raster.set (cx, cy, get (cx, cy));
   }

  /**
   * Sends bits of the <code>ImageProducer</code> object
   * into this <code>TENRaster</code> object.
   * RGB's are indexed by default.
   */
  public void receive (ImageProducer producer)
   {
    receive (producer, 0, 0);
   }

  /**
   * Sends bits of the <code>ImageProducer</code> object
   * into this <code>TENRaster</code> object.
   * RGB's are indexed by default.
   * (x,y) are not used at the moment.
   */
  public void receive (ImageProducer producer, int x, int y)
   {
    // The grabbed data is indexed afterwards, so a producer image with at most 256 colors ends up
    // in INDEXED mode.
    TENPixelGrabber grabber = new TENPixelGrabber (producer, this);
    grabber.grab ();
    indexDirectRGBs ();
   }


  //
  // ImageProducer...
  //

  /**
   * Add an ImageConsumer to the list of consumers interested in
   * data for this image. 
   */
  public void addConsumer (ImageConsumer consumer)
   {
    consumers.add (consumer);
   }

  /**
   * Determine if an ImageConsumer is on the list of consumers currently
   * interested in data for this image.
   */
  public boolean isConsumer(ImageConsumer consumer)
   {
    ImageConsumer ic;
    for (int index = consumers.getSize () - 1; index >= 0; index--)
     {
      ic = (ImageConsumer)consumers.getAt (index);
      // This is an identity comparison, not equals.
      if (consumer == ic)
       return true;
     }
    return false;
   }

  /**
   * Remove an ImageConsumer from the list of consumers interested in
   * data for this image.
   */
  public void removeConsumer (ImageConsumer consumer)
   {
    consumers.removeElement (consumer);
   }

  /**
   * ImageProducers are supposed to start producing pixels immediately
   * upon request.
   */
  public void startProduction (ImageConsumer consumer)
   {
    // The order follows the ImageConsumer protocol: hints and dimensions before pixels, with
    // imageComplete last. The consumer is not added to the list here.
    consumer.setHints (ImageConsumer.TOPDOWNLEFTRIGHT |
                       ImageConsumer.COMPLETESCANLINES |
                       ImageConsumer.SINGLEPASS |
                       ImageConsumer.SINGLEFRAME); 
    consumer.setDimensions (bounds.getWidth (), bounds.getHeight ());
    send (consumer);
    consumer.imageComplete (ImageConsumer.STATICIMAGEDONE);
   }

  /**
   * Rows are always sent top-down already, so nothing more is done.
   */
  public void requestTopDownLeftRightResend (ImageConsumer consumer)
   {
   }

  /**
   * Normalizes bounds so that left & top are 0.
   */
  public void normalizeBounds ()
   {
    bounds.normalize ();
   }
  
  /**
   * Creates the raster once again...
   * Doesn't refresh colours.
   */
  public void create (int width, int height)
   {
    bounds.setWidth (width);
    bounds.setHeight (height);
    createRaster ();
   }
  
  /**
   * Empties the palette and the raster data.
   */
  public void dispose ()
   {
    // After this, reads throw and writes through set are silently dropped.
    colors = null;
    rasterData = null;
   }

  /**
   * Returns bit count that will be used on each pixel.
   */
  protected int getUsedBits (int colorCount)
   {
    // Maps a palette size to bits per pixel: 1–2 colors give 1, 3–4 give 2, 5–16 give 4 and 17–256
    // give 8. Zero, negative or more than 256 give 32, which every caller treats as ARGB mode.
    int usedBits = 32;
    if ((colorCount > 0) && (colorCount <= 2))
      usedBits = 1;
    else if ((colorCount > 0) && (colorCount <= 4))
      usedBits = 2;
    else if ((colorCount > 0) && (colorCount <= 16))
      usedBits = 4;
    else if ((colorCount > 0) && (colorCount <= 256))
      usedBits = 8;
    return usedBits;
   }

  /**
   * Returns the divider how many elements of the raster data
   * will be stored in one array cell.
   */
  protected int getDivider ()
   {
    // Number of pixels packed into one int cell for the current usedBitCount. 32 bits (ARGB) gives
    // 1, so ARGB rows hold one pixel per cell.
    int divider = 1;
    if (usedBitCount == 1)
      divider = 32;
    else if (usedBitCount == 2)
      divider = 16;
    else if (usedBitCount <= 4)
      divider = 8;
    else if (usedBitCount <= 8)
      divider = 4;
    return divider;
   }

  /**
   * Returns a bit mask for the specified gap and using the
   * gap's length.
   */
  protected int getMask (int position)
   {
    int tmp = 0xffffffff;
    if (usedBitCount == 1)
      tmp = 0x01;
    else if (usedBitCount == 2)
      tmp = 0x03;
    else if (usedBitCount <= 4)
      tmp = 0x0f;
    else if (usedBitCount <= 8)
      tmp = 0xff;
    // At 32 bits the mask is all ones at position 0.
    return tmp << position;
   }

  /**
   * Creates raster data.
   */
  protected void createRaster ()
   {
    int width = bounds.getWidth ();
    int height = bounds.getHeight ();
    int divider = getDivider ();
    // Rows hold ceil(width / divider) cells, and the remainder test adds the partial cell. For
    // example, width 10 at 4 bits (divider 8) gives 2 cells. usedBitCount must be set before this
    // runs, since the divider depends on it.
    int tmpWidth = width / divider;
    
    if (Math.IEEEremainder (width, divider) != 0)
      tmpWidth++;

    rasterData = new int[height][];
    for (int index = 0; index < height; index++)
      rasterData[index] = new int[tmpWidth];
   }

  //
  // General...
  //
  
  /**
   * Returns a string representation of this object.
   */
  public String toString ()
   {
    String tmpString;

    switch (type)
     {
      case INDEXED:
        tmpString = "INDEXED";
        break;
      case ARGB:
        tmpString = "ARGB";
        break;
      default:
        tmpString = "UNDEFINED";
     }
  
    return new StringBuffer ("TENRaster").append(", ").
               append(tmpString).append(" [").
               append("bounds=").append(bounds).append(", ").
               append("transparency=").append(2.55 * (255 - transparency)).
               append("%]").toString();
   }

  //
  // De/serialization...
  //
  
  public void toStream (PrintStream out)
   {
   }

  public void toStream (DataOutputStream out)
    throws IOException
   {
    // Stream layout is width, height, usedBitCount, palette length, palette, then every packed
    // cell row by row. fromStream must read in this order. Left and top are not stored.
    out.writeInt (bounds.getWidth ());
    out.writeInt (bounds.getHeight ());
    out.writeInt (usedBitCount);
    
    //
    // The colors...
    //
    out.writeInt (colors.length);
    for (int n = 0; n < colors.length; n++)
      out.writeInt (colors[n]);

    int x;
    //
    // The raster data...
    //
    for (int y = 0; y < rasterData.length; y++)
      for (x = 0; x < rasterData[y].length; x++)
        out.writeInt (rasterData[y][x]);
   }

  public void fromStream (DataInputStream in)
    throws IOException
   {
    bounds.setWidth (in.readInt ());
    bounds.setHeight (in.readInt ());
    usedBitCount = in.readInt ();
    // The mode is derived from the bit count, as in the constructors.
    type = (usedBitCount < 32) ? INDEXED : ARGB;

    //
    // The colors...
    //
    colors = new int[in.readInt ()];
    for (int n = 0; n < colors.length; n++)
      colors[n] = in.readInt ();

    // Rows are sized from the usedBitCount just read, so it must be read before this call.
    createRaster ();

    int x;
    //
    // The raster data...
    //
    for (int y = 0; y < rasterData.length; y++)
      for (x = 0; x < rasterData[y].length; x++)
        rasterData[y][x] = in.readInt ();
   }
 }
