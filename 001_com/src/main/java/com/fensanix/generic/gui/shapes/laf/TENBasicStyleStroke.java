/*
 * Reads the stroke part of a style from an XML element. A style code and a weight code are
 * resolved against the TENStroke class through TENXMLUtil, each defaulting to 0, and a color is
 * read, defaulting to black. The raw style and weight strings are kept for writing back, and
 * equals compares only the resolved codes and the color.
 */
package com.fensanix.generic.gui.shapes.laf;

import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.util.TENXMLUtil;

import java.awt.Color;

import org.w3c.dom.Element;

public class TENBasicStyleStroke {
  
  private int style;
  private int weight;
  private Color color;
  
  private String weightString;
  private String styleString;

  /**
   * Shared by all instances; it is loaded by name on first use and reused after that.
   */
  static Class strokeClass;

  protected TENBasicStyleStroke() {
  }
  
  public TENBasicStyleStroke(Element source) throws InstantiationException {
    styleString = source.getAttribute("style");
    Class styleClass = strokeClass;
    if (styleClass == null) {
      try {
        styleClass = Class.forName("com.fensanix.generic.graphics.TENStroke");
      } catch (ClassNotFoundException ex1) {
        // Unlike the paint part, this constructor does not wrap errors. A missing TENStroke class
        // surfaces as NoClassDefFoundError and is not turned into an InstantiationException by
        // TENBasicStyleShape.setElement either.
        throw new NoClassDefFoundError(ex1.getMessage());
      }
      strokeClass = styleClass;
    }
    style = TENXMLUtil.getIntClassFieldAttribute(source, "style",
        styleClass, 0);
    
    color = TENXMLUtil.getColorAttribute(source, "color", Color.black);

    weightString = source.getAttribute("weight");
    Class weightClass = strokeClass;
    if (weightClass == null) {
      try {
        weightClass = Class.forName("com.fensanix.generic.graphics.TENStroke");
      } catch (ClassNotFoundException ex1) {
        throw new NoClassDefFoundError(ex1.getMessage());
      }
      strokeClass = weightClass;
    }
    weight = TENXMLUtil.getIntClassFieldAttribute(source, "weight",
        weightClass, 0);
  }

  public int getStyle() {
    return (style);
  }
  
  public String getStyleAsString(){
    return(styleString);
  }
  
  public String getWeightAsString() {
    return (weightString);
  }
  
  public Color getColor() {
    return (color);
  }
  
  public void setColor(Color color) {
    this.color = color;
  }
  
  public int getWeight() {
    return (weight);
  }
  
  public boolean equals(Object obj) {
    if(!(obj instanceof TENBasicStyleStroke))
      return(false);
    TENBasicStyleStroke in = (TENBasicStyleStroke)obj;
    if((getStyle() == in.getStyle())
    && (getWeight() == in.getWeight())
    && (TENGuiUtil.colorEqual(color,in.getColor())))
      return(true);
    return(false);
  }
}
