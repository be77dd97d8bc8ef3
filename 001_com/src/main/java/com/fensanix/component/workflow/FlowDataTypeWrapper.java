/*
 * Keeps a fixed, static registry of workflow data types, each pairing a localized display name
 * with a visual label, a real type, a base data type, a dotted concatenated type string, a
 * deployable flag and its comparison operators. The registry is filled once when the class loads,
 * keyed by the display name from the UI manager, and cannot grow because the constructor is
 * private. Callers find an entry by display name through a map lookup, or by real type or
 * concatenated string through a scan of the values. getVisualType maps a raw type string to a
 * short label without using the registry.
 */
package com.fensanix.component.workflow;

import com.fensanix.generic.gui.TENUIManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Used for real and visual concatenation of the available datatypes.
 */
        
public class FlowDataTypeWrapper {
    
    /**
     * Values for the deployable field; among the registered entries only Agent, Business Object,
     * table and structure carry the deployable value.
     */
    public static final String isNonDeployable = "N";
    public static final String isDeployable = "Y";
    
    /**
     * Declared before the map and the static block because static initializers run in text order;
     * the block below needs this instance already set.
     */
    private static TENUIManager uiManager = TENUIManager.getCurrentInstance();
    
    /**
     * Raw map from localized display name to wrapper; if two display names were equal, the later
     * put would replace the earlier entry.
     */
    static private HashMap currentFlowDataTypeWrapper = new HashMap();
    
    static {
     
        // For the first six entries the concatenated string is dataType, realType and N joined by
        // dots, e.g. CHAR with SYST-LISEL gives CHAR.SYST-LISEL.N; the last three leave the middle
        // empty, as in BO..Y. Each realType and each concatenated string occurs once, so the scans
        // below find at most one match.
        currentFlowDataTypeWrapper.put(uiManager.getString(TENWorkflowConstant.TYPE_CHAR)
                , new FlowDataTypeWrapper("Char", uiManager.getString(TENWorkflowConstant.TYPE_CHAR), "SYST-LISEL", "CHAR", "CHAR.SYST-LISEL.N", "N", new String[]{"=", "<>", ">", "<", ">=", "<="}));
        currentFlowDataTypeWrapper.put(uiManager.getString(TENWorkflowConstant.TYPE_INTEGER)
                , new FlowDataTypeWrapper("Integer", uiManager.getString(TENWorkflowConstant.TYPE_INTEGER), "SYST-INDEX", "INT4", "INT4.SYST-INDEX.N", "N", new String[]{"=", "<>", ">", "<", ">=", "<="}));
        currentFlowDataTypeWrapper.put(uiManager.getString(TENWorkflowConstant.TYPE_STRING)
                , new FlowDataTypeWrapper("String", uiManager.getString(TENWorkflowConstant.TYPE_STRING), "SWF_STRING", "STRG", "STRG.SWF_STRING.N", "N", new String[]{"=", "<>", ">", "<", ">=", "<="}));
        currentFlowDataTypeWrapper.put(uiManager.getString(TENWorkflowConstant.TYPE_USER)
                , new FlowDataTypeWrapper("Char", uiManager.getString(TENWorkflowConstant.TYPE_USER), "SYST-UNAME", "CHAR", "CHAR.SYST-UNAME.N", "N", new String[]{"=", "<>", "EX", "NX"}));
        currentFlowDataTypeWrapper.put(uiManager.getString(TENWorkflowConstant.TYPE_DATE)
                , new FlowDataTypeWrapper("Date", uiManager.getString(TENWorkflowConstant.TYPE_DATE), "SYST-DATUM", "DATS", "DATS.SYST-DATUM.N", "N", new String[]{"=", "<>", ">", "<", ">=", "<="}));
        currentFlowDataTypeWrapper.put(uiManager.getString(TENWorkflowConstant.TYPE_TIME)
                , new FlowDataTypeWrapper("Time", uiManager.getString(TENWorkflowConstant.TYPE_TIME), "SYST-UZEIT", "TIMS", "TIMS.SYST-UZEIT.N", "N", new String[]{"=", "<>", ">", "<", ">=", "<="}));
        currentFlowDataTypeWrapper.put(uiManager.getString(TENWorkflowConstant.TYPE_AGENT)
                , new FlowDataTypeWrapper("Agent", uiManager.getString(TENWorkflowConstant.TYPE_AGENT), "WFSYST-AGENT", "CHAR", "CHAR.WFSYST-AGENT.N", "Y", new String[]{"=", "<>", "EX", "NX"}));
        currentFlowDataTypeWrapper.put(uiManager.getString(TENWorkflowConstant.TYPE_BO)
                , new FlowDataTypeWrapper("Business Object", uiManager.getString(TENWorkflowConstant.TYPE_BO), "Business Object", "BO", "BO..Y", "Y", new String[]{"=", "<>", "EX", "NX"}));
        currentFlowDataTypeWrapper.put(uiManager.getString(TENWorkflowConstant.TYPE_TABLE)
                , new FlowDataTypeWrapper("Business Object", uiManager.getString(TENWorkflowConstant.TYPE_TABLE), "WFSYST-TABLE", "TABLE", "TABLE..Y", "Y", new String[]{"=", "<>", "EX", "NX"}));
        currentFlowDataTypeWrapper.put(uiManager.getString(TENWorkflowConstant.TYPE_STRUCTURE)
                , new FlowDataTypeWrapper("Structure", uiManager.getString(TENWorkflowConstant.TYPE_STRUCTURE), "WFSYST-STRUCTURE", "STRUCTURE", "STRUCTURE..Y", "Y", new String[]{"=", "<>", "EX", "NX"}));
        
    }
    
    public String name = "";
    public String realType = "";
    public String dataType = "";
    public String visualType = "";
    public String concatenationType = "";
    public String deployable = FlowDataTypeWrapper.isNonDeployable;
    private String[] operators = null;
    
    private FlowDataTypeWrapper(String visualType, String name, String realTyp, String dataType, String concatenationType, String deployable, String[] operators){
        this.visualType = visualType;    
        this.name = name;
        this.realType = realTyp;
        this.dataType = dataType;
        this.concatenationType = concatenationType;
        this.deployable = deployable;
        this.operators = operators;
    }
    
    /**
     * Direct map lookup that returns null for an unknown key; the key is the localized display
     * name, not a visual label such as "Char".
     */
    public static FlowDataTypeWrapper getInstanceByName(String name){
        return (FlowDataTypeWrapper)currentFlowDataTypeWrapper.get(name); 
    }
    
    /**
     * Linear scan; HashMap order is unspecified, but real types are unique, so the result does not
     * depend on it. Returns null when nothing matches, including for a null argument, since equals
     * is called on each entry's field.
     */
    public static FlowDataTypeWrapper getInstanceByRealType(String realType){
        FlowDataTypeWrapper retVal = null;
        
        Iterator iter = currentFlowDataTypeWrapper.values().iterator();
        while(iter.hasNext()){
            FlowDataTypeWrapper tmp = (FlowDataTypeWrapper)iter.next();
            if(tmp.realType.equals(realType)){
               retVal = tmp;
               break;
            }
        }
        
        return retVal;
    }
    
    /** 
     * @return a collection with all available FlowDataTypeWrapper objects
     */
    public static Collection getObjects() {
        // Returns the map's values view, not a separate copy.
        return currentFlowDataTypeWrapper.values();
    }
    
    /**
     * Same scan as by real type; since toString returns this string, passing an entry's toString
     * finds that entry again.
     */
    public static FlowDataTypeWrapper getInstanceByConcatenatedString(String concatenationType){
        FlowDataTypeWrapper retVal = null;
        
        Iterator iter = currentFlowDataTypeWrapper.values().iterator();
        while(iter.hasNext()){
            FlowDataTypeWrapper tmp = (FlowDataTypeWrapper)iter.next();
            if(tmp.concatenationType.equals(concatenationType)){
               retVal = tmp;
               break;
            }
        }
            
        return retVal;
    }
    
    public String toString(){
        return this.concatenationType;
    }
        
    /**
     * Maps a type string to a short label by prefix, e.g. "INT4.SYST-INDEX.N" gives "Integer";
     * unmatched strings such as "BO..Y" come back unchanged.
     */
    public static String getVisualType(String string) {
        String retVal = string;
        // multi line and initiator types keep their full type name
        if (!FlowUtil.isMultiLineType(string) && !string.startsWith("CHAR.WFSYST-INITIATOR")) {
            if (string.startsWith("CHAR.SYST-UNAME")) {
                retVal = "Char";
            } else if (string.startsWith(FlowConstant.TYPE_CHAR)) {
                retVal = "Char";
            } else if (string.startsWith(FlowConstant.TYPE_STRING)) {
                retVal = "String";
            } else if (string.startsWith(FlowConstant.TYPE_INTEGER)) {
                retVal = "Integer";
            } else if (string.startsWith(FlowConstant.TYPE_TIME)) {
                retVal = "Time";
            } else if (string.startsWith(FlowConstant.TYPE_DATE)) {
                retVal = "Date";
            }
        }
        return retVal;
    }

}
