/*
 * Reads the paint part of a style from an XML element. Fill, pattern and texture codes are
 * resolved against the TENPaint class through TENXMLUtil, the transparency is stored as a
 * percentage, and three colors are read. The raw fill, pattern and texture attribute strings are
 * kept next to the resolved codes so that TENBasicStyleShape can write them back unchanged. equals
 * compares only the resolved values and the colors.
 */
package com.fensanix.generic.gui.shapes.laf;

import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.util.TENXMLUtil;

import java.awt.Color;
import java.text.NumberFormat;

import org.w3c.dom.Element;

public class TENBasicStylePaint {
  protected int fill;
  protected int pattern;
  protected int texture;
  protected double transparency;
  protected Color colorFill;
  protected Color colorUp;
  protected Color colorDown;
  protected String fillString;
  protected String patternString;
  protected String textureString;
  /**
   * Shared by all instances; it is loaded by name on first use and reused after that.
   */
  static Class paintClass;

  protected TENBasicStylePaint() {
  }

  public TENBasicStylePaint(Element source) throws InstantiationException {
    try {
      // DOM getAttribute returns an empty string, not null, when the attribute is absent, so these
      // three strings are never null after this constructor.
      fillString = source.getAttribute("fill");
      patternString = source.getAttribute("pattern");
      textureString = source.getAttribute("texture");

      Class fillClass = paintClass;
      if (fillClass == null) {
        try {
          fillClass = Class.forName("com.fensanix.generic.graphics.TENPaint");
        } catch (ClassNotFoundException ex1) {
          throw new NoClassDefFoundError(ex1.getMessage());
        }
        paintClass = fillClass;
      }
      // A missing attribute falls back to 0 for fill and pattern and to -2 for texture.
      fill = TENXMLUtil.getIntClassFieldAttribute(source, "fill", fillClass,
          0);

      Class patternClass = paintClass;
      if (patternClass == null) {
        try {
          patternClass = Class.forName("com.fensanix.generic.graphics.TENPaint");
        } catch (ClassNotFoundException ex1) {
          throw new NoClassDefFoundError(ex1.getMessage());
        }
        paintClass = patternClass;
      }
      pattern = TENXMLUtil.getIntClassFieldAttribute(source, "pattern",
          patternClass, 0);

      Class textureClass = paintClass;
      if (textureClass == null) {
        try {
          textureClass = Class.forName("com.fensanix.generic.graphics.TENPaint");
        } catch (ClassNotFoundException ex1) {
          throw new NoClassDefFoundError(ex1.getMessage());
        }
        paintClass = textureClass;
      }
      texture = TENXMLUtil.getIntClassFieldAttribute(source, "texture",
          textureClass, -2);

      // The value is stored scaled by 100, so a fraction of 0.25 from getPercentageAttribute
      // becomes 25.0 here.
      transparency = 100.0 * TENXMLUtil.getPercentageAttribute(source,
          "transparency", 0.0);

      colorFill = TENXMLUtil.getColorAttribute(source, "color", Color.white);
      // colorDown and colorUp stay null when absent, while the fill color defaults to white.
      colorDown = TENXMLUtil.getColorAttribute(source, "colorDown", null);
      colorUp = TENXMLUtil.getColorAttribute(source, "colorUp", null);
    } catch (Throwable e) {
      // Any Throwable, including the NoClassDefFoundError raised when TENPaint cannot be loaded,
      // becomes an InstantiationException that carries only its message.
      throw new InstantiationException(new StringBuffer(
          "Couldn't create style label: ").append(e.getMessage()).toString());
    }
  }

  public Color getColorDown() {
    return (colorDown);
  }

  public Color getColorUp() {
    return (colorUp);
  }

  public Color getColor() {
    return (colorFill);
  }

  public void setColor(Color color) {
    colorFill = color;
  }

  public int getFill() {
    return (fill);
  }

  public int getTexture() {
    return (texture);
  }

  public int getPattern() {
    return (pattern);
  }

  public double getTransparency() {
    return (transparency);
  }

  public String getFillAsString() {
    return (fillString);
  }

  public String getPatternAsString() {
    return (patternString);
  }

  public String getTextureAsString() {
    return (textureString);
  }

  public String getTransparencyAsString() {
    // Divides the scale back out, so 25.0 becomes 0.25 and is formatted as a percent in the
    // default locale, such as "25%".
    return (NumberFormat.getPercentInstance().format(transparency / 100.0));
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof TENBasicStylePaint))
      return false;
    TENBasicStylePaint in = (TENBasicStylePaint) obj;
    // Transparency is compared with ==, and the attribute strings are not compared, so two paints
    // whose attributes are spelled differently but resolve to the same codes are equal.
    if (getFill() == in.getFill() && getPattern() == in.getPattern()
        && getTexture() == in.getTexture()
        && TENGuiUtil.colorEqual(getColor(), in.getColor())
        && TENGuiUtil.colorEqual(getColorDown(), in.getColorDown())
        && TENGuiUtil.colorEqual(getColorUp(), in.getColorUp())
        && getTransparency() == in.getTransparency())
      return true;
    return false;
  }
}
