package com.fensanix.generic.gui.shapes.laf;

import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.util.TENXMLUtil;

import java.awt.Color;
import java.awt.Font;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * This class holds basic information about node and link labels like font 
 * style or color.
 * 
 * 
 */
public class TENBasicStyleLabel {
  
  /**
   * Creates label basic information from given element
   * 
   * @param source
   * @throws InstantiationException
   */
  public TENBasicStyleLabel(Element source) throws InstantiationException{
    
    //copy align strings
    hAlignString = source.getAttribute(TENBasicLafConstants.E_LABEL_STYLE_ATT_HALIGN);
    // Raw attribute text is kept so the original spelling is available through the string getters;
    // it is empty when the attribute is absent.
    vAlignString = source.getAttribute(TENBasicLafConstants.E_LABEL_STYLE_ATT_VALIGN);
    
    //get align integer values
    hAlign = TENXMLUtil.getIntAttribute(source,TENBasicLafConstants.E_LABEL_STYLE_ATT_HALIGN,2);
    // Defaults used when the align attributes are missing or unreadable are 2 for horizontal and
    // 16 for vertical.
    vAlign = TENXMLUtil.getIntAttribute(source,TENBasicLafConstants.E_LABEL_STYLE_ATT_VALIGN,16);
    
        
    //get font size
    fontSize = TENXMLUtil.getIntAttribute(source, TENBasicLafConstants.E_LABEL_STYLE_ATT_FONTSIZE,8);
    
    //get font name
    fontName = TENXMLUtil.getTextAttribute(source, TENBasicLafConstants.E_LABEL_STYLE_ATT_FONT,null);
    
    fontStyleString = TENXMLUtil.getTextAttribute(source, TENBasicLafConstants.E_LABEL_STYLE_ATT_FONTSTYLE,null);
    
    // Reset before OR-ing tokens together, so a missing style attribute leaves a plain style of 0.
    fontStyle = 0;
       
    //font style is a "|" separated list of java.awt.Font field names
    if(fontStyleString!=null){
      // Tokens are names of static int fields on java.awt.Font, for example "BOLD|ITALIC" gives
      // BOLD | ITALIC.
      StringTokenizer tokenizer = new StringTokenizer(fontStyleString,"|");
      String[] tokens = new String[tokenizer.countTokens()];
      int i=0;
      while(tokenizer.hasMoreTokens())
      {
      tokens[i] = tokenizer.nextToken();
      i++;
      }
      for(i=0;i<tokens.length;i++){
        // Stays 0 when a token names no such field, so unknown names are silently ignored.
        int currentOR=0;
        try{
          Class c = fontClass;
          if(c == null)
          {
            try
            {
              // The class is looked up once and then cached in the static field fontClass for
              // later labels.
              c = Class.forName("java.awt.Font");
            } catch (ClassNotFoundException e)
            {
              throw new NoClassDefFoundError(e.getMessage());
            }
            fontClass = c;
          }
          // Reads a static field, so null is passed as the instance.
          currentOR= c.getField(tokens[i]).getInt(null);
        }
        catch(Exception e){
        }
        fontStyle = fontStyle | currentOR;
      }
    }
    
    
    //get font color
    fontColor = TENXMLUtil.getColorAttribute(source, TENBasicLafConstants.E_LABEL_STYLE_ATT_FONTCOLOR, Color.black);
  }
  
  
  /**
   * Get font color
   * 
   * @return color
   */
  public Color getFontColor(){
    return fontColor;
  }
  
  /**
   * Set font color
   * 
   * @param font color
   */
  public void setFontColor(final Color color){
    fontColor = color;
  }
  
  /**
   * Get horizontal align
   * 
   * @return horizontal align
   */
  public int getHAlign(){
    return hAlign;
  }
  public String getVAlignAsString(){
    return vAlignString;
  }
  public String getHAlignAsString(){
    return hAlignString;
  }
  public String getFontStyleAsString(){
    return fontStyleString;
  }
  

  
  /**
   * Get vertical align
   * 
   * @return vertical align
   */
  public int getVAlign(){
    return vAlign;
  }
  
  /**
   * Get font style
   * 
   * @return font style
   */
  public int getFontStyle(){
    return fontStyle;
  }
  
  /**
   * Get font size
   *  
   * @return font size
   */
  public int getFontSize(){
    return fontSize;
  }
  
  /**
   * Get font name
   * 
   * @return font name;
   */
  public String getFontName(){
    // With no font name set, this falls back to the name of a default Font, so the result is never
    // null.
    return fontName == null ? new Font(null,0,0).getName() : fontName;
  }
  
  /**
   * Compares the parsed numeric values, not the raw strings, so "BOLD" and its numeric form
   * compare equal.
   */
  public boolean equals(Object obj){
    
    if(!(obj instanceof TENBasicStyleLabel))
      return false;
    
    TENBasicStyleLabel in = (TENBasicStyleLabel) obj;
    
    if((getVAlign() != in.getVAlign())
    || (getHAlign() != in.getHAlign())
    || (fontSize != in.getFontSize())
    || (fontStyle != in.getFontStyle())
    || (!getFontName().equals(in.getFontName()))
    || !TENGuiUtil.colorEqual(getFontColor(),in.getFontColor()))
      return false;
    
    return true;
  }

  
  
  protected TENBasicStyleLabel()
  {
    super();
  }

  public void setFontName(String string)
  {
    fontName = string;
  }
  
  public void setFontSize(int i)
  {
    fontSize = i;
  }
  
  public void setFontStyle(int i)
  {
    fontStyle = i;
  }
  
  ////////////////////////////////////////////////////////////////////////////////////////////////////
  //////////////////////////////// Protected members /////////////////////////////////////////////////
  ////////////////////////////////////////////////////////////////////////////////////////////////////
  
  
  /**
   * Font color of label
   */ 
  protected Color fontColor;
  
  /**
   * Font style 
   */
  protected int fontStyle;
  
  /**
   * Font size
   */
  protected int fontSize;
  
  /**
   * Font name
   */
  protected String fontName;
  
  /**
   * Vertical align of label 
   */
  protected int vAlign;
  
  /**
   * Horizontal align of label 
   */
  protected int hAlign;
  
  
  /**
   * Vertical align of label in string format
   */
  protected String vAlignString;
  
  /**
   * Horizontal align  of label in string format
   */
  protected String hAlignString;
  
  /**
   * Font style in string format
   */
  protected String fontStyleString;
  
  /**
   * Cached java.awt.Font class, used to look up font style constants by name.
   */
  static Class fontClass;
}
