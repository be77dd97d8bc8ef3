package com.fensanix.generic.gui.shapes.laf;

/**
 * Here is the place to create new Constants
 * 
 * 
 */
public class TENBasicLafConstants {
  
  /**
   * Style element
   */
  public static final String E_GRAPH_STYLE="GraphStyle";
  
  /**
   * Style element
   */
  public static final String E_SHAPE_STYLE="ShapeStyle";
  
  /**
   * Style element
   */
  public static final String E_LINK_STYLE="LinkStyle";
  
  /**
   * Shape style element attribute
   */
  public static final String E_SHAPE_STYLE_ATT_NAME="name";
  
  /**
   * Style element
   */
  public static final String E_PAINT_STYLE="PaintStyle";
  
  /**
   * Style element
   */
  public static final String E_PAINT_STYLE_ATT_FILL = "fill";
  
  /**
   * Style element
   */
  public static final String E_PAINT_STYLE_ATT_PATTERN = "pattern";
  
  /**
   * Style element
   */
  public static final String E_PAINT_STYLE_ATT_TEXTURE = "texture";
  
  /**
   * Style element
   */
  public static final String E_PAINT_STYLE_ATT_TRANSPARENCY = "transparency";
  
  /**
   * Style element
   */
  public static final String E_PAINT_STYLE_ATT_COLOR = "color";
  
  /**
   * Style element
   */
  public static final String E_PAINT_STYLE_ATT_COLOR_DOWN = "colorDown";
  
  /**
   * Style element
   */
  public static final String E_PAINT_STYLE_ATT_COLOR_UP = "colorUp";
  
  
  /**
   * Style element
   */
  public static final String E_LABEL_STYLE="LabelStyle";
  
  /**
   * Style element
   */
  public static final String E_LABEL_STYLE_ATT_VALIGN = "valign";
  
  /**
   * Style element
   */
  public static final String E_LABEL_STYLE_ATT_HALIGN = "halign";
  
  /**
   * Style element
   */
  public static final String E_LABEL_STYLE_ATT_FONT = "font";
  
  /**
   * Style element
   */
  public static final String E_LABEL_STYLE_ATT_FONTSIZE = "fontsize";
  
  /**
   * Style element
   */
  public static final String E_LABEL_STYLE_ATT_FONTSTYLE = "fontstyle";
  
  /**
   * Style element
   */
  public static final String E_LABEL_STYLE_ATT_FONTCOLOR = "fontcolor";
  
  
  /**
   * Style element
   */
  public static final String E_STROKE_STYLE="StrokeStyle";
  
  /**
   * Style element
   */
  public static final String E_STROKE_STYLE_ATT_STYLE = "style";
  
  /**
   * Style element
   */
  public static final String E_STROKE_STYLE_ATT_COLOR = "color";
  
  /**
   * Style element
   */
  public static final String E_STROKE_STYLE_ATT_WEIGHT = "weight";
  
  
  /**
   * Graph's background attributes.
   */
  public static final String E_GRAPH_BACKGROUND = "Background";
  
  /**
   * Graph's default shapes format element
   */
  public static final String E_GRAPH_SHAPE_DEFAULTS = "DefaultShapesFormat";
  /**
   * Graph's default shapes format attribute
   */
  public static final String E_GRAPH_ATT_DEF_STYLE = "shapeDefaultStyle";
  /**
   * Graph's default shapes format attribute
   */
  public static final String E_GRAPH_ATT_DEF_APPEREANCE = "shapeDefaultAppearance";
  /**
   * Graph's default shapes format attribute
   */
  public static final String E_GRAPH_ATT_DEF_LABEL = "shapeDefaultLabelFormat";

  /**
   * Link style element
   */  
  public static final String E_LINE_DESCRIPTION="Description";
  
  /**
   * Link style element
   */  
  public static final String E_LINE_ROUNDNESS="roundness";
  
  /**
   * Link style element
   */  
  public static final String E_LINE_TEXTPOOITIONDETECTING="autoTextPositionDetecting";
  
  /**
   * Link style element
   */  
  public static final String E_LINE_LABEL_FORMAT="labelFormat";
  
  /**
   * Link style element
   */    
  public static final String E_LINE_ARROWBEGIN_STYLE="beginArrowType";
  
  /**
   * Link style element
   */
  public static final String E_LINE_ARROWEND_STYLE="endArrowType";
  
  /**
   * Link style element
   */    
  public static final String E_LINE_COLOR="lineColor";
  
  /**
   * Link style element
   */    
  public static final String E_LINE_WEIGHT="lineWeight";
  
  /**
   * Link style element
   */    
  public static final String E_LINE_STYLE="lineStyle";
  
  /**
   * Link style element
   */      
  public static final String E_LINE_H_LABEL_POS="hAlign";
  
  /**
   * Link style element
   */      
  public static final String E_LINE_V_LABEL_POS="vAlign";

  /**
   * Root element 
   */
  public static final String E_TENGRAPH="TENGraph";
    
  /**
   * Shape element
   */
  public static final String E_SHAPE_DESC = "ShapeDescriptor";
    
  /**
   * Shape element attribute 
   */
  public static final String E_SHAPE_DESC_ATT_NAME = "name";

  /**
   * Shape element attribute 
   */
  public static final String E_SHAPE_DESC_ATT_HASSHADOW = "hasShadow";
    
  /**
   * Shape element attribute
   */
  public static final String E_SHAPE_DESC_ATT_MARKERSTYLE = "markerStyle";
    
  /**
   * Areas element
   */
  public static final String E_AREAS_DESC = "Areas";

  /**
   * Area element
   */
  public static final String E_AREA_DESC = "Area";    
    
  /**
   * Area element attribute 
   */
  public static final String E_AREA_DESC_ATT_INDEX = "index";

  /**
   * Line element
   */
  public static final String E_AREA_LINE = "line";
    
  /**
   * Line element attribute 
   */
  public static final String E_AREA_LINE_ATT_INDEX = "index";

  /**
   * Lines element
   */
  public static final String E_LINES_DESC = "Lines";

  /**
   * Line element
   */
  public static final String E_LINE_DESC = "Line";    
    
  /**
   * Line element attribute 
   */
  public static final String E_LINE_DESC_ATT_INDEX = "index";

  /**
   * Line element attribute 
   */
  public static final String E_LINE_DESC_ATT_START = "start";
    
  /**
   * Line element attribute 
   */
  public static final String E_LINE_DESC_ATT_END = "end";
    
  /**
   * Line element attribute 
   */
  public static final String E_LINE_DESC_ATT_R1 = "r1";
    
  /**
   * Line element attribute 
   */
  public static final String E_LINE_DESC_ATT_R2 = "r2";

  /**
   * Points element
   */
  public static final String E_POINTS_DESC = "Points";

  /**
   * Point element
   */
  public static final String E_POINT_DESC = "Point";    
    
  /**
   * Point element attribute 
   */
  public static final String E_POINT_DESC_ATT_INDEX = "index";
    
  /**
   * Point element attribute 
   */
  public static final String E_POINT_DESC_ATT_X = "x";
    
  /**
   * Point element attribute 
   */
  public static final String E_POINT_DESC_ATT_Y = "y";
	
  /**
   * Label table element
   */
  public static final String E_LABELTABLE_DESC = "LabelTable"; 
    
  /**
   * Label table element attribute 
   */
  public static final String E_LABELTABLE_DESC_ATT_HALIGN = "halign";

  /**
   * Label table element attribute 
   */
  public static final String E_LABELTABLE_DESC_ATT_VALIGN = "valign";
    
  /**
   * Label table element attribute 
   */
  public static final String E_LABELTABLE_DESC_ATT_STYLE = "style";
    
  /**
   * Label table element attribute 
   */
  public static final String E_LABELTABLE_DESC_ATT_VALIGNEXTERN = "valignextern";
    
  /**
   * Label table element attribute 
   */
  public static final String E_LABELTABLE_DESC_ATT_HALIGNEXTERN = "halignextern";
  
  /**
   * Label table element attribute 
   */
  public static final String E_LABELTABLE_DESC_ATT_FITSHAPETOLABEL = "fitShapeToLabel";
  
  /**
   * Label table element attribute 
   */
  public static final String E_LABELTABLE_DESC_ATT_CLIPLABEL = "clipLabel";

    
	
  /**
   * Label table element attribute 
   */
  public static final String E_LABELTABLE_DESC_ATT_X = "x";
    
  /**
   * Label table element attribute 
   */
  public static final String E_LABELTABLE_DESC_ATT_Y = "y";
    
  /**
   * Label table element attribute 
   */
  public static final String E_LABELTABLE_DESC_ATT_WIDTH = "width";
	
  /**
   * Label table element attribute 
   */
  public static final String E_LABELTABLE_DESC_ATT_HEIGHT = "height";
    
  /**
   * Label table element subrow
   */
  public static final String E_LABELTABLE_DESC_SUB_ROW = "Row";

  /**
   * Label table element subrow attribute 
   */
  public static final String E_LABELTABLE_DESC_SUB_ROW_ATT_INDEX = "index";

  /**
   * Label tabel element subcolumn 
   */
  public static final String E_LABELTABLE_DESC_SUB_COL = "Col";

  /**
   *  Label tabel element subcolumn attribute 
   */
  public static final String E_LABELTABLE_DESC_SUB_COL_ATT_INDEX = "index";

  /**
   * Label tabel element subcolumn attribute 
   */
  public static final String E_LABELTABLE_DESC_SUB_COL_ATT_TEXTKEY = "textKey";

  /**
   * Label tabel element subcolumn attribute 
   */
  public static final String E_LABELTABLE_DESC_SUB_COL_ATT_STYLE = "style";

  /**
   * Icon describing element
   */
  public static final String E_ICON_DESC = "Icon";
  
  /**
   * Icon describing element attribute
   */
  public static final String E_ICON_DESC_ATT_X = "x";
  
  /**
   * Icon describing element attribute
   */
  public static final String E_ICON_DESC_ATT_Y = "y";
  
  /**
   * Icon describing element attribute
   */
  public static final String E_ICON_DESC_ATT_IMAGE = "image";
  
  /**
   * Icon describing element attribute
   */
  public static final String E_ICON_DESC_ATT_WIDTH = "width";
  
  /**
   * Icon describing element attribute
   */
  public static final String E_ICON_DESC_ATT_HEIGHT = "height";
  
  /**
   * Icon describing element
   */
  public static final String E_COLLAPSE_ICON_DESC = "CollapseIcon";
  
  
  /**
   *
   * Icon describing element
   */
  public static final String E_EXPAND_ICON_DESC = "ExpandIcon";
}
