/*
 * Turns a LinkStyle XML element into the settings used to draw a link, and back again. setElement,
 * reached through the inherited constructors, reads the first Description element beneath it and
 * an optional Icon element. It keeps the arrow, style, weight and alignment attributes both as raw
 * text and as ints, which TENXMLUtil produces against a constant class. That class is TENMarker2D,
 * TENStroke or TENShapeConstant, each loaded once and cached in a static field shared by all
 * instances. getElement writes the raw text back out, and equals compares only the parsed values.
 */
package com.fensanix.generic.gui.shapes.laf;

import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.util.TENXMLUtil;

import java.awt.Color;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class can change link's graphic representation
 * 
 * 
 */
public class TENBasicStyleLine extends TENBasicStyle implements TENBasicStyleI {
  
  /**
   * Get line style for this link
   * line
   * 
   * @return line graph id.
   */
  public int getLineStyle(){
    // Int resolved from lineStyle against TENStroke, with 0 as the default; the text form is kept
    // separately for getElement.
    return lineStyle;
  }
  
  /** 
   * Get line color
   * 
   * @return line color
   */
  public Color getLineColor(){
    // Parsed from lineColor, with black as the default passed to the parser.
    return lineColor;
  }
  
  /**
   * Get line weight
   * 
   * @return line weight
   */
  public int getLineWeight(){
    // Resolved against TENStroke like the line style, with default 0.
    return lineWeight;
  }
  
  /**
   * Get Line roundles 
   * 
   * @return line roundles
   */
  public int getLineRoundless(){
    // Plain int read from roundness, default 0; unlike the other numbers, getElement writes it
    // back from this int rather than from input text.
    return lineRoundless;
  }
  
  /**
   * Get start arrow type
   * 
   * @return start arrow style
   */
  public int getStartArrowType(){
    // Resolved against TENMarker2D with default -2, which differs from the end arrow's default of
    // 101.
    return arrowBeginStyle;
  }
   /**
   * Get end arrow type
   * 
   * @return end arrow style
   */ 
  public int getEndArrowType(){
    return arrowEndStyle;
  }
  
  /**
   * Get label format
   * 
   * @return label format
   */
  public String getLabelFormat(){
    // Raw labelFormat text; equals calls equals on it, so it must be non-null on this instance.
    return labelFormat;
  }
  
  /**
   * Get horizontal label alignment
   * 
   * @return horizontal label alignment
   */
  public int getHAlign(){
    // Resolved against TENShapeConstant with default 0; getVAlign works the same way.
    return labelHAlign;
  }
  
  /**
   * Get vertical label alignment
   * 
   * @return vertical label alignment
   */
  public int getVAlign(){
    return labelVAlign;
  }
  
  /**
   * Get icon
   * 
   * @return icon
   */
  public TENBasicDescriptorIcon getIcon(){
	  // Null when the LinkStyle element had no Icon descendant at the last parse.
	  return icon;
  }
  
  /**
   * Tells whether the label position is detected automatically
   * 
   * @return true if the label position is detected automatically
   */
  public boolean autoDetectTextPosition(){
    // Read from autoTextPositionDetecting, with true as the default passed to the parser.
    return autoDetectTextPosition;
  }
  
  /**
   * Parses source through setElement, then sets the name, which also writes the name attribute
   * onto source.
   */
  public TENBasicStyleLine(String name, Element source, Class classbase)
	throws InstantiationException
  {
  	super(name, source, classbase);
  }

  /**
   * Parses only; the name comes from the element's own name attribute, which setElement reads.
   */
  public TENBasicStyleLine(Element source, Class classbase)
	throws InstantiationException
  {
	  super(source, classbase);	  
  }
  
  /**
   * Styles match when roundness, both arrow types, line style, color, weight, label format, both
   * alignments, the auto-detect flag and the icon all agree; the name and the raw strings are not
   * compared.
   */
  public boolean equals(Object obj){
    
    if(!(obj instanceof TENBasicStyleLine))
      return false;
    
    TENBasicStyleLine in = (TENBasicStyleLine)obj;
    
    if((lineRoundless != in.getLineRoundless())
    || (arrowBeginStyle != in.getStartArrowType())
    || (arrowEndStyle != in.getEndArrowType())
    || (lineStyle != in.getLineStyle())
    || !TENGuiUtil.colorEqual(lineColor,in.getLineColor())
    || (lineWeight != in.getLineWeight())
    || (!labelFormat.equals(in.getLabelFormat()))
    || (labelHAlign != in.getHAlign())
    || (labelVAlign != in.getVAlign())
    || (getIcon() == null && in.getIcon() != null 
            || 
            getIcon() != null && in.getIcon() == null
            || 
            (getIcon() != null && in.getIcon() != null && !getIcon().equals(in.getIcon())) )
    || (autoDetectTextPosition != in.autoDetectTextPosition()))
    
      return false;
    
    return true;
  }
  
  public Element getElement() {
    try {
      // A fresh empty Document from the default JAXP factory only owns the new element; any
      // failure here or in the overload yields null.
      DocumentBuilderFactory factory= DocumentBuilderFactory.newInstance();
      DocumentBuilder builder= factory.newDocumentBuilder();
      Document doc = builder.newDocument();
	    
      return getElement(doc);
    }
    catch(Exception e) {
      return null;
    }
  }

  /**
   * The LinkStyle element is created by doc but not inserted into it, so appending it is left to
   * the caller.
   */
  public Element getElement(Document doc) {
    try {
      Element element = doc.createElement(TENBasicLafConstants.E_LINK_STYLE);
      element.setAttribute(TENBasicLafConstants.E_SHAPE_STYLE_ATT_NAME,getName());
      Element elementLine = doc.createElement(TENBasicLafConstants.E_LINE_DESCRIPTION);
      element.appendChild(elementLine);
      // getRGB puts alpha in the top byte, so substring(2) drops the first two hex digits: opaque
      // red 0xFFFF0000 gives ffff0000, then ff0000, written as #ff0000.
      elementLine.setAttribute(TENBasicLafConstants.E_LINE_COLOR,
                               new StringBuffer("#").
                               append(java.lang.Integer.toHexString(lineColor.getRGB()).substring(2)).toString());
      // Weight, style, arrows and alignments are written from the text read in setElement, not
      // from the ints, so a constant name in the input comes out exactly as written.
      elementLine.setAttribute(TENBasicLafConstants.E_LINE_WEIGHT,strLineWeight);
      elementLine.setAttribute(TENBasicLafConstants.E_LINE_STYLE,strLineStyle);
      elementLine.setAttribute(TENBasicLafConstants.E_LINE_ROUNDNESS,Integer.toString(lineRoundless));
      elementLine.setAttribute(TENBasicLafConstants.E_LINE_LABEL_FORMAT,labelFormat);
      elementLine.setAttribute(TENBasicLafConstants.E_LINE_ARROWBEGIN_STYLE,strArrowBeginStyle);
      elementLine.setAttribute(TENBasicLafConstants.E_LINE_ARROWEND_STYLE,strArrowEndStyle);
      elementLine.setAttribute(TENBasicLafConstants.E_LINE_H_LABEL_POS,strLabelHAlign);
      elementLine.setAttribute(TENBasicLafConstants.E_LINE_V_LABEL_POS,strLabelVAlign);
      // The icon is placed under LinkStyle, beside Description; setElement searches all
      // descendants of LinkStyle, so it finds the icon there on re-reading.
      if (icon != null) {
        Element iconElement = doc.createElement(TENBasicLafConstants.E_ICON_DESC);
        element.appendChild(iconElement);
        iconElement.setAttribute(TENBasicLafConstants.E_ICON_DESC_ATT_HEIGHT,
                                 String.valueOf(icon.getHeight()));
        iconElement.setAttribute(TENBasicLafConstants.E_ICON_DESC_ATT_WIDTH,
                                 String.valueOf(icon.getWidth()));
        iconElement.setAttribute(TENBasicLafConstants.E_ICON_DESC_ATT_IMAGE,
                                 String.valueOf(icon.getImageSource()));

        iconElement.setAttribute(TENBasicLafConstants.E_ICON_DESC_ATT_X,
                                 String.valueOf(icon.getRelativeLocation().x));
        iconElement.setAttribute(TENBasicLafConstants.E_ICON_DESC_ATT_Y,
                                 String.valueOf(icon.getRelativeLocation().y));
      }
      return element;        
    }
    catch(Exception e) {
      return null;
    }
  }
  
  /**
   * Requires a LinkStyle element with a Description descendant, or else it throws
   * InstantiationException. Fields are overwritten one by one, so a failure partway leaves the
   * earlier fields updated.
   */
  public void setElement(Element source,Class classbase)
	throws InstantiationException
  {
	  try {

	    // is src node is a "LinkStyle" node?
	    if ((source != null) && source.getNodeName().equals(TENBasicLafConstants.E_LINK_STYLE)) {
	    
	      // The name is assigned directly, so parsing never touches src, which the base
	      // constructor has not yet set at this point.
	      name = source.getAttribute(TENBasicLafConstants.E_SHAPE_STYLE_ATT_NAME);
	    
	      // now look for the line style elements
	      Node lineElement = source.getElementsByTagName(TENBasicLafConstants.E_LINE_DESCRIPTION).item(0);
	      // getElementsByTagName searches all descendants, so the first Description in document
	      // order is used; item(0) is null when there is none, which leads to the invalid line
	      // element exception.
	      if ((lineElement != null) && (lineElement.getNodeType() == Node.ELEMENT_NODE)) {
	        lineRoundless = TENXMLUtil.getIntAttribute((Element)lineElement,
	                                                       TENBasicLafConstants.E_LINE_ROUNDNESS,
	                                                       0);
	      
	        autoDetectTextPosition = TENXMLUtil.getBoolAttribute((Element)lineElement,
	                                                       TENBasicLafConstants.E_LINE_TEXTPOOITIONDETECTING,
	                                                       true);
	      
	        // The raw text is kept for getElement before the int is resolved.
	        strArrowBeginStyle = ((Element)lineElement).getAttribute(TENBasicLafConstants.E_LINE_ARROWBEGIN_STYLE);
	        Element beginArrowSource = (Element)lineElement;
	        // The first call loads the marker constant class and caches it in the static
	        // markerClass, and later calls reuse it. A missing class becomes NoClassDefFoundError,
	        // an Error that the catch of Exception below does not wrap.
	        Class beginArrowClass = markerClass;
	        if(beginArrowClass == null)
	        {
	          try
	          {
	            beginArrowClass = Class.forName("com.fensanix.generic.graphics.gfx2D.TENMarker2D");
	          } catch (ClassNotFoundException e)
	          {
	            throw new NoClassDefFoundError(e.getMessage());
	          }
	          markerClass = beginArrowClass;
	        }
	        arrowBeginStyle = TENXMLUtil.getIntClassFieldAttribute(beginArrowSource,TENBasicLafConstants.E_LINE_ARROWBEGIN_STYLE,beginArrowClass,-2);
	      
	        strArrowEndStyle = ((Element)lineElement).getAttribute(TENBasicLafConstants.E_LINE_ARROWEND_STYLE);
	        Element endArrowSource = (Element)lineElement;
	        // This is always non-null here, because the begin-arrow step has just cached
	        // markerClass or else thrown.
	        Class endArrowClass = markerClass;
	        if(endArrowClass == null)
	        {
	          try
	          {
	            endArrowClass = Class.forName("com.fensanix.generic.graphics.gfx2D.TENMarker2D");
	          } catch (ClassNotFoundException e)
	          {
	            throw new NoClassDefFoundError(e.getMessage());
	          }
	          markerClass = endArrowClass;
	        }
	        // The end arrow defaults to 101, while the begin arrow uses -2.
	        arrowEndStyle = TENXMLUtil.getIntClassFieldAttribute(endArrowSource,TENBasicLafConstants.E_LINE_ARROWEND_STYLE,endArrowClass,101);
	      
	        strLineStyle = ((Element)lineElement).getAttribute(TENBasicLafConstants.E_LINE_STYLE);
	        Element lineStyleSource = (Element)lineElement;
	        // The same caching scheme holds TENStroke in strokeClass; line style and weight both
	        // resolve against it.
	        Class lineStyleClass = strokeClass;
	        if(lineStyleClass == null)
	        {
	          try
	          {
	            lineStyleClass = Class.forName("com.fensanix.generic.graphics.TENStroke");
	          } catch (ClassNotFoundException e)
	          {
	            throw new NoClassDefFoundError(e.getMessage());
	          }
	          strokeClass = lineStyleClass;
	        }
	        lineStyle = TENXMLUtil.getIntClassFieldAttribute(lineStyleSource,TENBasicLafConstants.E_LINE_STYLE,lineStyleClass,0);
	           
	        // Color keeps no raw string, so getElement regenerates its text from this Color.
	        lineColor = TENXMLUtil.getColorAttribute((Element)lineElement,
	                                                     TENBasicLafConstants.E_LINE_COLOR,
	                                                     Color.black);    
	      
	        strLineWeight = ((Element)lineElement).getAttribute(TENBasicLafConstants.E_LINE_WEIGHT);
	        Element lineWeightSource = (Element)lineElement;
	        // This is always already cached by the line-style step above.
	        Class lineWeightClass = strokeClass;
	        if(lineWeightClass == null)
	        {
	          try
	          {
	            lineWeightClass = Class.forName("com.fensanix.generic.graphics.TENStroke");
	          } catch (ClassNotFoundException e)
	          {
	            throw new NoClassDefFoundError(e.getMessage());
	          }
	          strokeClass = lineWeightClass;
	        }
	        lineWeight = TENXMLUtil.getIntClassFieldAttribute(lineWeightSource,TENBasicLafConstants.E_LINE_WEIGHT, lineWeightClass,0);
	      
	        // Label format is stored as text only and is not resolved to an int.
	        labelFormat = ((Element)lineElement).getAttribute(TENBasicLafConstants.E_LINE_LABEL_FORMAT);
	      
	        strLabelHAlign = ((Element)lineElement).getAttribute(TENBasicLafConstants.E_LINE_H_LABEL_POS);
	        Element hAlignSource = (Element)lineElement;
	        // TENShapeConstant supplies the alignment constants and is cached in
	        // shapeConstantClass.
	        Class hAlignClass = shapeConstantClass;
	        if(hAlignClass == null)
	        {
	          try
	          {
	            hAlignClass = Class.forName("com.fensanix.generic.gui.shapes.TENShapeConstant");
	          } catch (ClassNotFoundException e)
	          {
	            throw new NoClassDefFoundError(e.getMessage());
	          }
	          shapeConstantClass = hAlignClass;
	        }
	        labelHAlign = TENXMLUtil.getIntClassFieldAttribute(hAlignSource,TENBasicLafConstants.E_LINE_H_LABEL_POS,hAlignClass,0);
	      
	        strLabelVAlign = ((Element)lineElement).getAttribute(TENBasicLafConstants.E_LINE_V_LABEL_POS);
	        Element vAlignSource = (Element)lineElement;
	        // This is always already cached by the horizontal alignment step.
	        Class vAlignClass = shapeConstantClass;
	        if(vAlignClass == null)
	        {
	          try
	          {
	            vAlignClass = Class.forName("com.fensanix.generic.gui.shapes.TENShapeConstant");
	          } catch (ClassNotFoundException e)
	          {
	            throw new NoClassDefFoundError(e.getMessage());
	          }
	          shapeConstantClass = vAlignClass;
	        }
	        labelVAlign = TENXMLUtil.getIntClassFieldAttribute(vAlignSource,TENBasicLafConstants.E_LINE_V_LABEL_POS,vAlignClass,0); 
	      
	        //try to get icon image
	        Node iconElement = source.getElementsByTagName(TENBasicLafConstants.E_ICON_DESC).item(0);
	        // The icon is reset first, so re-parsing an element without an Icon clears any
	        // previous icon.
	        icon = null;
	        if (iconElement != null) {
	          // The icon parses its own element and is the only user of classbase in this class.
	          icon = new TENBasicDescriptorIcon((Element)iconElement,classbase);
	        }
	      }
	      else
	        throw new InstantiationException("Invalid line element"
	                                         + (lineElement == null ? "<unknown>" : lineElement.getNodeName()));
	    }
	    else
	      throw new InstantiationException("Invalid element: "+source.getNodeName());
	  }
	  catch (Exception e) {
		  // Every Exception, including the InstantiationExceptions thrown above and any from the
		  // icon, is replaced by a new InstantiationException that carries only the message, so
		  // the original type and stack trace are lost.
		  throw new InstantiationException(e.getMessage());
	  }	  
  }

  public String getName() { return name; }

  
  /**
   * Like the inherited version, this writes to src, so it needs the element that a parsing
   * constructor stored.
   */
  public void setName(String value)
  {
    src.setAttribute(TENBasicLafConstants.E_SHAPE_STYLE_ATT_NAME, value);
    this.name = value;
  }
  
  ////////////////////////////////////////////////////////////////////////////////////////////////////
  ///////////////////////////////// Protected members ////////////////////////////////////////////////
  ////////////////////////////////////////////////////////////////////////////////////////////////////
  
  /** Line attributes (as strings - input values) */
  
  /**
   * Beging arrow style in String format
   */
  protected String strArrowBeginStyle;
  
  /**
   * End arrow style in String format
   */
  protected String strArrowEndStyle;
  
  /**
   * Line weight in String format
   */
  protected String strLineWeight;
  
  /**
   * Label horizontal align in String format
   */
  protected String strLabelHAlign;
  
  /**
   * Label vertical align in String format
   */
  protected String strLabelVAlign;
  
  /**
   * Line style  in String format
   */
  protected String strLineStyle;
  
  /**
   * Label format
   */
  protected String labelFormat;
  
  /** Line Attributes (int value) */
  
  /** 
   * Roundness of the line
   */
  protected int lineRoundless;
  
  /** 
   * End arrow style
   */
  protected int arrowEndStyle;
  
  /**
   * Begin arrow style
   */
  protected int arrowBeginStyle;
  
  /**
   * Indicates weight of this link
   */
  protected int lineWeight;
  
  /**
   * Line style
   */
  protected int lineStyle;

  /**
   * Horizontal label align
   */
  protected int labelHAlign;
  
  /**
   * Vertical label align
   */  
  protected int labelVAlign;
  
  /**
   * Line color
   */
  protected Color lineColor;

  /**
   * Icon of this style
   */
  protected TENBasicDescriptorIcon icon;
  
  /** if true the label position is detected automatically */
  private boolean autoDetectTextPosition;
  
  
  /**
   * A class for constants we use to get marker's constant in any time.
   */
  static Class markerClass;
  
  /**
   * A class for constants we use to get stroke's constant in any time.
   */
  static Class strokeClass;
  
  /**
   * A class for constants we use to get shape's constant in any time.
   */
  static Class shapeConstantClass;

  
  /**
   * Creates an unparsed style with every field at its Java default and src null; getElement on it
   * returns null because lineColor is unset.
   */
  protected TENBasicStyleLine()
  {
    super();
  }  
}
