package com.fensanix.component.workflow;

/**
 * Interface with all the used constants
 * 
 * @see com.fensanix.component.workflow
 */
public interface FlowConstant {

    /** Form in the drawing is a line */
    public static final int SHAPETYPE_LINE = 0;
    /** Form in the drawing is a polygon with border */
    public static final int SHAPETYPE_POLYGON = 1;
    /** Form in the drawing is a group of shapes with border */
    public static final int SHAPETYPE_GROUP = 2;
    /** Form in the drawing is a sheet */
    public static final int SHAPETYPE_SHEET = 3;
    
    // form Categorys
    /** Form is categorized as element (e.g. line or link) */
    public static final int CATEGORY_ELEMENT = 0;
	/** Form is categorized as component (e.g SAP workflow-Component) */
    public static final int CATEGORY_COMPONENT = 100;
    /** Form is categorized as grouping-object (subPlan) */
    public static final int CATEGORY_GROUP = 10000;
    /** Form is categorized as internal Object (not displayed) */
    public static final int CATEGORY_INTERNAL = 10001;
    
	// form Types:
    public static final int TYPE_MESSAGE = 10000;
    /**
     * Form types share one int space with the category constants, so TYPE_MESSAGE equals
     * CATEGORY_GROUP (10000) and TYPE_COMPONENT equals ID_CATEGORY_UNDOREDO (11000); compare a
     * type only against other types.
     */
    public static final int TYPE_ASSIGN = 10100;
    public static final int TYPE_RELEASE = 10101;
    public static final int TYPE_COMPLETE = 10200;
    public static final int TYPE_EMPTY = 10201;
    public static final int TYPE_OPERATION = 10202;
    public static final int TYPE_REPEAT = 10203;
    /**
     * Values are not in declaration order: TYPE_REPEAT_WHILE (10207) and TYPE_SENDMAIL (10208)
     * come after TYPE_SUB_WORKFLOW (10206), so pick a new value by checking every constant, not
     * the last one.
     */
    public static final int TYPE_REPEAT_WHILE = 10207;
    public static final int TYPE_WAIT = 10204;
    public static final int TYPE_SEND = 10205;
    public static final int TYPE_SENDMAIL = 10208;
    public static final int TYPE_SUB_WORKFLOW = 10206;
    public static final int TYPE_COMPONENT = 11000;
    
	// Container types 
	public static final int TYPE_ALL = 10300; 
	/**
	 * Container types sit in the 10300 to 10399 block, with branch kinds one or two above their
	 * container, e.g. TYPE_IF 10310 with its branches 10311 and 10312.
	 */
	public static final int TYPE_IF = 10310; 
	public static final int TYPE_IFBRANCHCASE = 10311; 
	public static final int TYPE_IFBRANCHOTHERWISE = 10312; 
	public static final int TYPE_CASE = 10320; 
	public static final int TYPE_CASEBRANCHCASE = 10321; 
	public static final int TYPE_CASEBRANCHOTHERWISE = 10322; 
	public static final int TYPE_LOOP = 10330;
	public static final int TYPE_LOOPSWITCH = 10331;
	public static final int TYPE_LOOPBRANCHCASE = 10332;
	/**
	 * The while family uses 10390 to 10392, after TYPE_CHOICE 10380, even though it is declared
	 * next to the loop family at 10330.
	 */
	public static final int TYPE_WHILE = 10390;
	public static final int TYPE_WHILESWITCH = 10391;
	public static final int TYPE_WHILEBRANCHCASE = 10392;
	/**
	 * TYPE_SEQUENCE (10340) is declared below TYPE_SWITCH (10350), so these lines are not sorted
	 * by value either.
	 */
	public static final int TYPE_SWITCH = 10350;
	public static final int TYPE_CASEBRANCH = 10360;
	public static final int TYPE_SEQUENCE = 10340; 
	public static final int TYPE_OTHERWISEBRANCH = 10370; 
	public static final int TYPE_CHOICE = 10380;
	/**
	 * TYPE_GROUP (11500) and TYPE_TERMINATOR (12000) lie outside the 10300 block; the internal
	 * rendering types 12001 to 12003 follow directly after the terminator.
	 */
	public static final int TYPE_GROUP = 11500;
	public static final int TYPE_TERMINATOR = 12000;
	
	/** only for workflow rendering (internal use) */
    public static final int TYPE_INTERNAL_SPLIT = 12001;
 
    /** only for workflow rendering (internal use) */
    public static final int TYPE_INTERNAL_JOIN = 12002;

    /** only for workflow rendering (internal use) */
    public static final int TYPE_INTERNAL_SMALL = 12003;

	/** Workflow has been modfied (but saved !) */
	public static final String WORKFLOW_MODIFY = "MODIFY_WF";
    /** WorkflowState: workflow was saved */
	public static final int WORKFLOW_SAVED = 0;
    /** WorkflowState: workflow has opened a leaf in the directory-tree but the tabpanel is still in the background */
	public static final int WORKFLOW_LEAF_OPENED = 1;
    /** WorkflowState: workflow was closed */
	public static final int WORKFLOW_CLOSE = 2;
    /** IndexNumber for ComponentID in ComponentFormObjects */
	public static final int COMPONENT_INDEX_ID = 0;
	/** IndexNumber for ComponentName in ComponentFormObjects */
	public static final int COMPONENT_INDEX_NAME = 1;
	/** IndexNumber for ComponentDescription in ComponentFormObjects */
	public static final int COMPONENT_INDEX_DESCRIPTION = 2;
	/** IndexNumber for ComponentModelerBuild in ComponentFormObjects */
	public static final int COMPONENT_INDEX_MODELER_BUILD = 3;
	/** IndexNumber for ComponentInputVar in ComponentFormObjects */
	public static final int COMPONENT_INDEX_INPUT_VAR = 4;
	/** IndexNumber for ComponentOutputVar in ComponentFormObjects */
	public static final int COMPONENT_INDEX_OUTPUT_VAR = 5;
    /** Identifier for the Input-Variables */
	public static final String COMPONENT_IDENTIFIER_INPUT = "output";
	/** Identifier for the Output-Variables */
	public static final String COMPONENT_IDENTIFIER_OUTPUT = "input";
	/** Identifier for the Message-Entry (normally request) */
	public static final String MESSAGE_IDENTIFIER_IN = "request";
	/** Identifier for the Message-Entry (normally response) */
	public static final String MESSAGE_IDENTIFIER_OUT = "response";
	/** Identifier for the XSDElementNode */
	public static final String MESSAGE_TRIGGER_XSDELEMENT = "_EVT_OBJECT";
	/** SRole for ExpertUser */
	public static final String SROLE_EXPERTUSER = "ICExpert";
	/** relation for ACT_IDs to organisational Objects */
	public static final String TYPE_ORGANIZATION_OBJECT_ACT = "CHAR.SWFMOD_ORG_ACT.N";
	/** relation for MAILs to organisational Objects */
	public static final String TYPE_ORGANIZATION_OBJECT_MAIL = "CHAR.SWFMOD_ORG_MAIL.N";
    /** Agent Type */
	public static final String TYPE_AGENT = "CHAR.WFSYST-AGENT.N";
	/** Char Type */
	public static final String TYPE_CHAR = "CHAR";
	/** String Type */
	public static final String TYPE_STRING = "STRG";
	/** Integer Type */
	public static final String TYPE_INTEGER = "INT4";
	/** Time Type */
	public static final String TYPE_TIME = "TIMS";
	/** Date Type */
	public static final String TYPE_DATE = "DATS";
	
	/** TaskName for Script-Tasks */
	public static final String TASK_SIGN = "TS";
	
	/** Security Description */
	public static final String ACCESS_OBJECT = "S_WFMODOBJ";
	/**
	 * Each ACCESS_* value names an access object; the WFMODOBJ_*, WFMODCMP_*, WFMODTMP_* and
	 * WFMODWKF_* codes below are the actions checked against it.
	 */
	public static final String ACCESS_COMPONENT = "S_WFMODCMP";
	public static final String ACCESS_TEMPLATE = "S_WFMODTMP";
	public static final String ACCESS_WORKFLOW = "S_WFMODWKF";
	/** Security Description */
	public static final String WFMODOBJ_TEMPLATE_TAB = "01";
	/**
	 * Action codes are only unique within one access object: "08" is the history tab here, a
	 * template rename and a workflow rename, and "16" and "18" to "22" recur across objects.
	 */
	public static final String WFMODOBJ_COMPONENT_TAB = "02";
	public static final String WFMODOBJ_CONTAINER_TAB = "03";
	public static final String WFMODOBJ_TRIGGEREVENT_TAB = "04";
	public static final String WFMODOBJ_TRIGGERACTION_TAB = "05";
	public static final String WFMODOBJ_XITRIGGER_TAB = "06";
	public static final String WFMODOBJ_GRAPHOBJECTS_TAB = "07";
	public static final String WFMODOBJ_HISTORY_TAB = "08";
	public static final String WFMODOBJ_ATTRIBUTE_TAB = "09";
	/**
	 * The component codes are not in numeric order: "16" comes after "17", and DELETEDIR "22" sits
	 * before RENAMEDIR "21".
	 */
	public static final String WFMODCMP_ADDCOMPONENT = "17";
	public static final String WFMODCMP_UNPUBLISH = "16";
	public static final String WFMODCMP_ASSIGN = "18";
	public static final String WFMODCMP_DRAGANDDROP = "19";
	public static final String WFMODCMP_CREATEDIR = "20";
	public static final String WFMODCMP_DELETEDIR = "22";
	public static final String WFMODCMP_RENAMEDIR = "21";
	public static final String WFMODTMP_DISPLAY = "14";
	public static final String WFMODTMP_USEASPATTERN = "15";
	public static final String WFMODTMP_RENAME = "08";
	public static final String WFMODTMP_UNPUBLISH = "16";
	public static final String WFMODTMP_ASSIGN = "18";
	public static final String WFMODTMP_DRAGANDDROP = "19";
	public static final String WFMODTMP_CREATEDIR = "20";
	public static final String WFMODTMP_DELETEDIR = "22";
	public static final String WFMODTMP_RENAMEDIR = "21";
	public static final String WFMODWKF_CREATE = "01";
	public static final String WFMODWKF_EDIT = "02";
	public static final String WFMODWKF_VIEW = "03";
	public static final String WFMODWKF_COPY = "04";
	public static final String WFMODWKF_ACTIVATE = "05"; 
	/**
	 * Save is "13" although it is declared between activate "05" and save-as "06".
	 */
	public static final String WFMODWKF_SAVE = "13"; 
	public static final String WFMODWKF_SAVEAS = "06"; 
	public static final String WFMODWKF_DELETE = "07"; 
	public static final String WFMODWKF_RENAME = "08"; 
	public static final String WFMODWKF_PUBLISHTOTEMPLATE = "09"; 
	public static final String WFMODWKF_PUBLISHTOCOMPONENT = "10"; 
	public static final String WFMODWKF_IMPORT = "11"; 
	public static final String WFMODWKF_EXPORT = "12"; 
	public static final String WFMODWKF_ASSIGN = "18"; 
	public static final String WFMODWKF_DRAGANDDROP = "19"; 
	public static final String WFMODWKF_CREATEDIR = "20"; 
	public static final String WFMODWKF_DELETEDIR = "22"; 
	public static final String WFMODWKF_RENAMEDIR = "21"; 

	// Categories for UndoRedo
    public static final int ID_CATEGORY_UNDOREDO = 11000;

    /**
     * Colours get lighter from level 1 to level 4, each channel rising, e.g. red goes 203, 220,
     * 233, 247.
     */
    public static final java.awt.Color COLOR_LEVEL_1 = new java.awt.Color(203, 213, 225);
    public static final java.awt.Color COLOR_LEVEL_2 = new java.awt.Color(220, 227, 236);
    public static final java.awt.Color COLOR_LEVEL_3 = new java.awt.Color(233, 238, 244);
    public static final java.awt.Color COLOR_LEVEL_4 = new java.awt.Color(247, 249, 251);
    public static final java.awt.Color COLOR_SELECTION = new java.awt.Color(247, 238, 174);
    
    /** number of digits for prefix in number pool of each component */
    public static final int NUMBERPOOL_DIGITS = 10;
    
    /** The operators for the condition editor */
    public static final String CONDITION_DLG_OPERATOR_EQUAL     = "=";
    /**
     * The condition dialog uses "!=" for non-equal, but FlowDataTypeWrapper offers "<>" in its
     * operator lists, so the two spellings do not match.
     */
    public static final String CONDITION_DLG_OPERATOR_NON_EQUAL = "!=";
    public static final String CONDITION_DLG_OPERATOR_SUPERIOR  = ">";
    public static final String CONDITION_DLG_OPERATOR_SUPERIOR_EQUAL  = ">=";

    public static final String CONDITION_DLG_OPERATOR_INFERIOR  = "<";
    public static final String CONDITION_DLG_OPERATOR_INFERIOR_EQUAL  = "<=";

    /**
     * EX and NX test whether a value exists; they take no right-hand operand.
     */
    public static final String CONDITION_DLG_OPERATOR_EXIST     = "EX";
    public static final String CONDITION_DLG_OPERATOR_NON_EXIST = "NX";
    
    /** search prefix for Dialog to show the possible Values for editor of condition */
    public static final String SEARCHPREFIX_POSSIBLEVALUES = "PO";
    /** search prefix for Dialog to show all inbound events */
    public static final String SEARCHPREFIX_EVENT = "EVENT";
    /** search prefix for Dialog to show reachable organizations */
    public static final String SEARCHPREFIX_ORGLIST = "ORG";
}
