/*
 * Holds the descriptive data of one workflow editor element type: the constructors resolve
 * category, shape type, lower-cased label, tooltip and icon for a type code through a
 * FlowConversionTables instance. They pick a 2D descriptor built for TYPE_COMPONENT when the
 * category is CATEGORY_GROUP, otherwise one built for the type itself. Each constructor then fills
 * two per-instance tables keyed by type code, one of style ids and one of appearance ids. The id
 * getters read those tables, using the internal type for split elements and falling back to fixed
 * default ids.
 */
package com.fensanix.component.workflow;

import java.awt.Image;
import java.util.HashMap;

/**
 * This describes the basic characteristics of an workflow editor element.
 */
public class FlowInfoElement {
    
        FlowConversionTables conversionTables;
	public FlowInfoElementLF2D descriptor2D;
	FlowSheet sheet;
	Image icon;
	Image icon_internal;
        // its basic text
        String text = "";
	// its tooltip text
        String toolTiptext = "";
	// its basic type
        int type;
	// its internal type, used instead of the type for split elements
        int type_internal = -1;
	// its category
        int category;
	// its basic shape
        int shapetype;
        
    /**
    * key: element type. value: style id.
     */
    private HashMap styleMap; 
    /**
    * key: element type. value: appearance id.
     */
    private HashMap appMap;   

    /**
     * The internal type stays -1 here, so this form suits elements that are not split elements.
     */
    public FlowInfoElement(FlowConversionTables conversionTables, int type){
        this.conversionTables = conversionTables; 
        this.category = conversionTables.mapTypeToCategory(type);
        this.type = type;
        this.shapetype = conversionTables.mapTypeToShapeType(type);
        this.text = conversionTables.mapToTypeString(type).toLowerCase();
        this.toolTiptext = conversionTables.mapToTypeToolTip(type);
	this.icon = conversionTables.mapTypeToImage(type);
        if (this.category == FlowConstant.CATEGORY_GROUP) {
            this.descriptor2D = new FlowInfoElementLF2D(FlowConstant.TYPE_COMPONENT);
        } else 
            this.descriptor2D = new FlowInfoElementLF2D(type);
            // Despite the indentation, these two calls sit outside the else and run for group and
            // non-group elements alike, so both maps always exist after construction.
            fillStyleMap();
            fillAppearanceMap();
    }
    
    public FlowInfoElement(FlowConversionTables conversionTables, int type, int type_internal){
        this.conversionTables = conversionTables; 
        this.category = conversionTables.mapTypeToCategory(type);
        this.type = type;
        this.type_internal = type_internal;
        this.shapetype = conversionTables.mapTypeToShapeType(type);
        this.text = conversionTables.mapToTypeString(type).toLowerCase();
        this.toolTiptext = conversionTables.mapToTypeToolTip(type);
        this.icon = conversionTables.mapTypeToImage(type);
        // Split elements carry a second icon resolved from the internal type; the single-type
        // constructor leaves it null.
        this.icon_internal = conversionTables.mapTypeToImage(type_internal);
        if (this.category == FlowConstant.CATEGORY_GROUP) {
            this.descriptor2D = new FlowInfoElementLF2D(FlowConstant.TYPE_COMPONENT);
        } else 
            this.descriptor2D = new FlowInfoElementLF2D(type);
        fillStyleMap();
        fillAppearanceMap();
    }
  
  // copy constructor
  public FlowInfoElement(FlowInfoElement other) {
      // Copies every resolved value, including the sheet, which the other constructors never set,
      // but builds a fresh 2D descriptor and fresh maps rather than sharing them with the source.
      this.conversionTables = other.conversionTables; 
      this.category = other.category;
      this.type = other.type;
      this.type_internal = other.type_internal;
      this.shapetype = other.shapetype;
      this.text = other.text;
      this.toolTiptext = other.toolTiptext;
      this.icon = other.icon;
      this.icon_internal = other.icon_internal;
      this.sheet = other.sheet;
      if (this.category == FlowConstant.CATEGORY_GROUP) {
          this.descriptor2D = new FlowInfoElementLF2D(FlowConstant.TYPE_COMPONENT);
      } else 
          this.descriptor2D = new FlowInfoElementLF2D(other.type);
      fillStyleMap();
      fillAppearanceMap();
  }
  
    /**
     * For a split element the internal type picks the entry, e.g. type TYPE_INTERNAL_SPLIT with
     * type_internal TYPE_IF yields "app_sap_condition". Types without an entry, including an unset
     * internal type of -1, fall back to "app_sap_all".
     */
    public String getAppearanceID() {
        int nType = (type == FlowConstant.TYPE_INTERNAL_SPLIT) ? type_internal : type;
        String ret = (String)appMap.get(new Integer(nType));
        return ret != null ? ret : "app_sap_all"; 
    }
    
    /**
     * The style map's only value equals the fallback, so every type currently yields "st_sap_all".
     */
    public String getStyleID() {
        int nType = (type == FlowConstant.TYPE_INTERNAL_SPLIT) ? type_internal : type;
        String ret = (String)styleMap.get(new Integer(nType));
        return ret != null ? ret : "st_sap_all"; 
    }
  
    /**
     * Unlike the text field, this label keeps the case returned by the conversion tables.
     */
    public String getTypeString() {
        return conversionTables.mapToTypeString(type);
    }
    
    /**
     * Loop and repeat share one appearance id, as do while and repeat-while; the terminator entry
     * matches the getter's fallback.
     */
    private void fillAppearanceMap() {
        this.appMap = new HashMap();
        
        appMap.put(new Integer(FlowConstant.TYPE_TERMINATOR), "app_sap_all"); // Start
        appMap.put(new Integer(FlowConstant.TYPE_ASSIGN), "app_sap_assign"); // Assign
        appMap.put(new Integer(FlowConstant.TYPE_COMPLETE), "app_sap_complete"); // Complete
        appMap.put(new Integer(FlowConstant.TYPE_WAIT), "app_sap_wait");
        appMap.put(new Integer(FlowConstant.TYPE_SEND), "app_sap_send");
        appMap.put(new Integer(FlowConstant.TYPE_SENDMAIL), "app_sap_sendmail");
        appMap.put(new Integer(FlowConstant.TYPE_SUB_WORKFLOW), "app_sap_sub_workflow"); // Sub Workflow
        appMap.put(new Integer(FlowConstant.TYPE_ALL), "app_sap_parallel"); // Parallel
        appMap.put(new Integer(FlowConstant.TYPE_IF), "app_sap_condition"); // Condition
        appMap.put(new Integer(FlowConstant.TYPE_CASE), "app_sap_case"); // Case
        appMap.put(new Integer(FlowConstant.TYPE_REPEAT), "app_sap_loop"); // Loop
        appMap.put(new Integer(FlowConstant.TYPE_REPEAT_WHILE), "app_sap_while"); // While
        appMap.put(new Integer(FlowConstant.TYPE_LOOP), "app_sap_loop"); // Loop
        appMap.put(new Integer(FlowConstant.TYPE_WHILE), "app_sap_while"); // While        
        appMap.put(new Integer(FlowConstant.TYPE_INTERNAL_JOIN), "app_sap_join"); // Join
        appMap.put(new Integer(FlowConstant.TYPE_COMPONENT), "app_sap_component"); // component
    }

    /**
     * Only TYPE_ALL has an entry; all other types depend on the getter's fallback.
     */
    private void fillStyleMap() {
        this.styleMap = new HashMap();
        
        styleMap.put(new Integer(FlowConstant.TYPE_ALL), "st_sap_all"); // Parallel
    }
  
  public String getTooltipText() {
      return toolTiptext;
  }    
}
