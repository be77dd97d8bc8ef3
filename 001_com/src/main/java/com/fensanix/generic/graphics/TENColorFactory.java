/*
 * Keeps an indexed palette of AWT colors so that drawing code can refer to a color by a small
 * integer, and converts between indexes, RGB values and transparency percentages. Each instance
 * starts with its own copies of a shared 64-entry default palette. The palette grows when an
 * unknown color is cached. Lookups scan from the last index downwards, so when a color appears
 * twice the higher index wins. A second, custom array is kept apart and is read only when
 * exporting RGB values.
 */
package com.fensanix.generic.graphics;

import java.awt.Color;

public class TENColorFactory
{

  /**
   * Shared defaults built once by the static block. Instances copy them rather than use them
   * directly, so changing an instance palette never touches this array.
   */
  protected static final Color colorCacheDefault[];
  /**
   * The working palette, where a color's position is its index. Entries may be replaced, and the
   * array itself is swapped for a larger one when cacheColor writes past its end.
   */
  protected Color colorCache[];
  /**
   * Extra colors held outside the indexed palette; only getColorRGBs reads them, placing them
   * after the palette.
   */
  protected Color colorCacheCustom[];

  protected TENColorFactory()
  {
    // Each default is copied through its RGB value, so this instance gets its own Color objects.
    colorCache = new Color[colorCacheDefault.length];
    for (int i = 0; i < colorCacheDefault.length; i++)
      colorCache[i] = new Color(colorCacheDefault[i].getRGB());

    // Starts empty, so getColorRGBs can add its length without a null check.
    colorCacheCustom = new Color[0];
  }

  protected TENColorFactory(TENColorFactory facColor)
  {
    // The arrays are shared by reference, so replacing an entry in one factory shows in the other
    // until one of them grows its palette and gets a new array.
    colorCache = facColor.colorCache;
    colorCacheCustom = facColor.colorCacheCustom;
  }

  /**
   * Returns the index of a cached color with the same red, green and blue, ignoring alpha on both
   * sides, or appends the color and returns the new last index. Example: with the 64 defaults,
   * black is found at index 56 before index 1 because the scan runs backwards, while an unknown
   * color goes to index 64.
   */
  public int cacheColor(Color color)
  {
    int i;
    for (i = colorCache.length - 1; i >= 0; i--)
      if ((colorCache[i].getRGB() | 0xff000000) == (color.getRGB() | 0xff000000))
        break;

    if (i >= 0)
    { //color already there
      return i;
    } else
    { //insert the new color at the newly created slot
      // Writing at the current length makes the two-argument overload grow the array by exactly
      // one, so the new color ends up at length minus one.
      cacheColor(color, colorCache.length);
      return colorCache.length - 1;
    }
  }

  /**
   * Stores the given Color object itself, alpha included, at index. When index is past the end,
   * the array grows to index + 1, and any slots between the old end and index stay null.
   */
  public void cacheColor(Color color, int index)
  {
    if (index >= colorCache.length)
    { //enlarge the color cache to the needed size
      Color aColors[] = colorCache;
      colorCache = new Color[index + 1];
      System.arraycopy(aColors, 0, colorCache, 0, aColors.length);
    }
    colorCache[index] = color;
  }

  /**
   * Same backward search as the Color overload, for a packed 0xAARRGGBB value; the alpha byte is
   * ignored for matching.
   */
  public int cacheColor(int color)
  {
    int i;
    for (i = colorCache.length - 1; i >= 0; i--)
      if ((colorCache[i].getRGB() | 0xff000000) == (color | 0xff000000))
        break;

    if (i >= 0)
    { //color already there
      return i;
    } else
    { //insert the new color at the newly created slot
      cacheColor(color | 0xff000000, colorCache.length);
      return colorCache.length - 1;
    }
  }

  /**
   * Builds the entry with new Color(int), which ignores the top byte, so entries added this way
   * are always opaque.
   */
  public void cacheColor(int color, int index)
  {
    if (index >= colorCache.length)
    { //enlarge the color cache to the needed size
      Color aColors[] = colorCache;
      colorCache = new Color[index + 1];
      System.arraycopy(aColors, 0, colorCache, 0, aColors.length);
    }
    colorCache[index] = new Color(color);
  }

  /**
   * Returns the live array, not a copy; writes through it change this factory.
   */
  public Color[] getColorCache()
  {
    return colorCache;
  }

  public void setColorCache(Color colors[])
  {
    colorCache = colors;
  }

  public Color[] getColorCacheCustom()
  {
    return colorCacheCustom;
  }

  public void setColorCacheCustom(Color colors[])
  {
    colorCacheCustom = colors;
  }

  /**
   * Packs the palette followed by the custom colors into one array, keeping each alpha byte.
   * Example: 64 palette entries and 2 custom colors give 66 values, with the custom ones at 64 and
   * 65.
   */
  public int[] getColorRGBs()
  {
    int rgbs[] = new int[colorCache.length + colorCacheCustom.length];
    for (int i = colorCache.length - 1; i >= 0; i--)
      rgbs[i] = colorCache[i].getRGB();

    for (int i = colorCache.length + colorCacheCustom.length - 1; i >= colorCache.length; i--)
      rgbs[i] = colorCacheCustom[i - colorCache.length].getRGB();

    return rgbs;
  }

  public Color getColor(int colorIndex)
  {
    if (colorIndex < colorCache.length)
      return colorCache[colorIndex];
    else
      throw new IllegalArgumentException((new StringBuffer()).append("ICColorFactory.getColor : color index out of bounds : ").append(colorIndex).append(", ").append(colorCache.length).toString());
  }

  /**
   * The transparency argument plays no part here; the cached color is returned unchanged.
   * TENColorFactoryExt overrides this method to apply it.
   */
  public Color getColor(int colorIndex, int transpar)
  {
    if (colorIndex < colorCache.length)
      return colorCache[colorIndex];
    else
      throw new IllegalArgumentException((new StringBuffer()).append("ICColorFactory.getColor : color index out of bounds : ").append(colorIndex).append(", ").append(colorCache.length).toString());
  }

  /**
   * Forces the searched value opaque and compares full ARGB values, so only an opaque cached entry
   * can match. A translucent Color stored through cacheColor(Color) is not found, and the call
   * throws.
   */
  public Color getColorByRGBs(int colorRGB)
  {
    colorRGB |= 0xff000000;

    int i = colorCache.length - 1;
    for (; i >= 0; i--)
      if (colorCache[i].getRGB() == colorRGB)
        break;

    if (i >= 0)
      return colorCache[i];
    else
      throw new IllegalArgumentException((new StringBuffer()).append("ICColorFactory.getColorByRGB : color not found : ").append(colorRGB & 0xffffff).toString());
  }

  public Color getColorByRGBs(int colorRGB, int transpar)
  {
    return getColorByRGBs(colorRGB);
  }

  public int getRGBs(int colorIndex)
  {
    Color color = getColor(colorIndex);
    // Strips the alpha byte, returning only 0xRRGGBB.
    return color.getRGB() & 0xffffff;
  }

  public int getRGBs(int colorIndex, int transpar)
  {
    Color color = getColor(colorIndex);
    // transpar is a percentage, turned into alpha as (100 - transpar) * 255 / 100, truncated.
    // Example: 25 gives 191.25, so alpha is 191 (0xBF); 0 gives 255 and 100 gives 0. The & 0xff
    // keeps the value to one byte before the shift.
    return color.getRGB() & 0xffffff | (((int) ((100D - transpar) * 255D / 100D)) & 0xff) << 24;
  }

  /**
   * Same opaque exact-match search as getColorByRGBs, but returns the highest matching index.
   */
  public int getIndexByRGBs(int colorRGB)
  {
    colorRGB |= 0xff000000;

    int i = colorCache.length - 1;
    for (; i >= 0; i--)
      if (colorCache[i].getRGB() == colorRGB)
        break;

    if (i >= 0)
      return i;
    else
      throw new IllegalArgumentException((new StringBuffer()).append("ICColorFactory.getColorByRGB : color not found : ").append(colorRGB & 0xffffff).toString());
  }

  static // default IC color cache
  {
    // 64 entries at indexes 0 to 63. Some colors repeat, for example black at 1 and 56, and the
    // backward searches return the later index.
    colorCacheDefault = (new Color[]{
            new Color(255, 255, 255),
            new Color(0, 0, 0),
            new Color(255, 0, 0),
            new Color(255, 255, 0),
            new Color(0, 255, 0),
            new Color(0, 255, 255),
            new Color(0, 0, 255),
            new Color(255, 0, 255),
            new Color(0, 128, 0),
            new Color(128, 0, 0),
            new Color(0, 0, 128),
            new Color(128, 128, 0),
            new Color(128, 0, 128),
            new Color(0, 128, 128),
            new Color(192, 192, 192),
            new Color(128, 128, 128),
            new Color(227, 227, 227),
            new Color(236, 164, 140),
            new Color(255, 255, 192),
            new Color(188, 236, 140),
            new Color(140, 236, 188),
            new Color(140, 212, 236),
            new Color(128, 128, 255),
            new Color(236, 140, 236),
            new Color(160, 160, 160),
            new Color(228, 120, 84),
            new Color(232, 232, 140),
            new Color(156, 228, 84),
            new Color(84, 228, 156),
            new Color(84, 192, 228),
            new Color(51, 102, 255),
            new Color(228, 84, 228),
            new Color(150, 150, 150),
            new Color(255, 108, 60),
            new Color(255, 204, 60),
            new Color(156, 255, 60),
            new Color(60, 255, 156),
            new Color(60, 204, 255),
            new Color(60, 60, 255),
            new Color(255, 60, 255),
            new Color(128, 128, 128),
            new Color(255, 64, 0),
            new Color(255, 188, 0),
            new Color(160, 255, 0),
            new Color(0, 255, 128),
            new Color(0, 204, 255),
            new Color(51, 51, 204),
            new Color(255, 0, 255),
            new Color(96, 96, 96),
            new Color(188, 48, 0),
            new Color(188, 140, 0),
            new Color(128, 188, 0),
            new Color(0, 188, 96),
            new Color(0, 140, 188),
            new Color(0, 0, 188),
            new Color(188, 0, 188),
            new Color(0, 0, 0),
            new Color(128, 32, 0),
            new Color(128, 84, 0),
            new Color(96, 128, 0),
            new Color(0, 128, 96),
            new Color(0, 84, 128),
            new Color(0, 0, 128),
            new Color(164, 0, 128)
    });
  }
}
