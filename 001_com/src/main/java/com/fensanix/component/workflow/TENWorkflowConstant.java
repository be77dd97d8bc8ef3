package com.fensanix.component.workflow;

/** Constant definitions */
public interface TENWorkflowConstant {
    /**
     * Every field here is an implicit public static final compile-time constant, so the Java
     * compiler copies its value into each class that reads it. After changing any value, recompile
     * every class that uses it, or those classes keep the old number. The int fields are text IDs
     * looked up elsewhere, so each value must match its entry in the text source. This String is
     * the only non-numeric constant in the interface.
     */
    public static final String BUSINESSOBJECT         = "BUSINESSOBJECT";

    /**
     * About box text IDs sit in 55319–55323, which falls between TYPE_CHAR (55318) and TYPE_BO
     * (55324). Any new ID in this area must avoid both groups.
     */
    public static final int ABOUTBOX_USER        = 55319; // About box text ID
    public static final int ABOUTBOX_HOST        = 55320; 
    public static final int ABOUTBOX_CLIENT      = 55321; 
    public static final int LANGUAGE             = 55322; 
    public static final int VERSION              = 55323; // About box text ID
    
    /**
     * Message box button IDs run 50000–50008 with no gaps. 50009 is unused before
     * MSG_WAITFORCOMPONENTS at 50010.
     */
    public static final int MSGBOX_BUT_OK        = 50000; // Button text ID
    public static final int MSGBOX_BUT_CANCEL    = 50001; // Button text ID
    public static final int MSGBOX_BUT_YES       = 50002; // Button text ID
    public static final int MSGBOX_BUT_NO        = 50003; // Button text ID
    public static final int MSGBOX_BUT_RETRY     = 50004; // Button text ID
    public static final int BUTTON_MORE_TEXT     = 50005; // Button text ID
    public static final int MSGBOX_BU_OBJECTS_TITLE     = 50006; // only for business objects!
    public static final int MSGBOX_EVENTS_TITLE  = 50007; // only for events!
    public static final int MSGBOX_BUT_VARS      = 50008; // only for vars not wf specific! 
    // too many components select in msgbox info and event dialog
    public static final int MSG_WAITFORCOMPONENTS= 50010; 
    /**
     * The no-search-results title and text are a pair, 50020 and 50021.
     */
    public static final int MSG_NOSEARCHRESULTSTITLE     = 50020;
    public static final int MSG_NOSEARCHRESULTSTEXT     = 50021;
    
    /**
     * The type text IDs are not contiguous. Agent through Character are 55312–55318, then
     * Businessobject, Table and Structure continue at 55324–55326 after the about box block.
     */
    public static final int TYPE_AGENT           = 55312; // Agent text ID
	public static final int TYPE_USER            = 55313; // User text ID
	public static final int TYPE_TIME            = 55314; // Time text ID
	public static final int TYPE_INTEGER         = 55315; // Integer text ID
	public static final int TYPE_DATE            = 55316; // Date text ID
	public static final int TYPE_STRING          = 55317; // String text ID
	public static final int TYPE_CHAR            = 55318; // Character text ID
	public static final int TYPE_BO              = 55324; // Businesobject text ID
	public static final int TYPE_TABLE           = 55325; // Table text ID
	public static final int TYPE_STRUCTURE       = 55326; // Structure text ID
	
    /**
     * Mail sheet text IDs occupy 54300–54303.
     */
    public static final int SENDMAIL_MESSAGETEXT     = 54300; // Mail sheet text ID
    public static final int SENDMAIL_MESSAGESUBJECT  = 54301; // Mail sheet text ID
    public static final int SENDMAIL_SENDTO          = 54302; // Mail sheet text ID
    public static final int SENDMAIL_GO_TO_TEXTEDITOR= 54303; // Mail sheet text ID
    
    /**
     * Toolbar IDs mostly pair as tooltip on the even number and status message on the next odd
     * one, e.g. NEW 54000/54001. The later save variants, CHECKED and MODIFY fill 54049–54055 out
     * of that pattern.
     */
    public static final int TOOLBAR_TOOLTIP_NEW             = 54000; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_NEW            = 54001; // Toolbar statemsg text ID
    public static final int TOOLBAR_TOOLTIP_OPEN            = 54002; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_OPEN           = 54003; // Toolbar statemsg text ID
    public static final int TOOLBAR_TOOLTIP_SAVEALL         = 54004; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_SAVEALL        = 54005; // Toolbar statemsg text ID
    public static final int TOOLBAR_TOOLTIP_SAVE			= 54006; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_SAVE			= 54007; // Toolbar statemsg text ID
	/**
	 * SAVE1–SAVE3 are 54049, 54050 and 54052. 54051 belongs to SAVEAS3, so the numbers do not
	 * follow the suffix order.
	 */
	public static final int TOOLBAR_STATEMSG_SAVE1			= 54049; // Toolbar statemsg ID, message 1
	public static final int TOOLBAR_STATEMSG_SAVE2			= 54050; // Toolbar statemsg ID, message 2
	public static final int TOOLBAR_STATEMSG_SAVE3			= 54052; // Toolbar statemsg ID, message 3
	public static final int TOOLBAR_TOOLTIP_SAVEAS          = 54008; // Toolbar tooltip text ID
    /**
     * SAVEAS1 keeps the paired slot 54009. SAVEAS2 and SAVEAS3 are 54053 and 54051, interleaved
     * with the SAVE series.
     */
    public static final int TOOLBAR_STATEMSG_SAVEAS1        = 54009; // Toolbar statemsg text ID
	public static final int TOOLBAR_STATEMSG_SAVEAS2        = 54053; // Toolbar statemsg text ID
	public static final int TOOLBAR_STATEMSG_SAVEAS3        = 54051; // Toolbar statemsg text ID
	public static final int TOOLBAR_TOOLTIP_CLOSE           = 54010; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_CLOSE          = 54011; // Toolbar statemsg text ID
    public static final int TOOLBAR_TOOLTIP_PRINT           = 54012; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_PRINT          = 54013; // Toolbar statemsg text ID
    public static final int TOOLBAR_TOOLTIP_TGLDISP         = 54014; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_TGLDISP        = 54015; // Toolbar statemsg text ID
    /**
     * TGLITEMS has only a tooltip ID, 54016. 54017 is not defined here.
     */
    public static final int TOOLBAR_TOOLTIP_TGLITEMS        = 54016; // Toolbar tooltip text ID
    public static final int TOOLBAR_TOOLTIP_HELP            = 54018; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_HELP           = 54019; // Toolbar statemsg text ID
    public static final int TOOLBAR_TOOLTIP_COPY            = 54020; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_COPY           = 54021; // Toolbar statemsg text ID
    public static final int TOOLBAR_TOOLTIP_CUT             = 54022; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_CUT            = 54023; // Toolbar statemsg text ID
    public static final int TOOLBAR_TOOLTIP_PASTE           = 54024; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_PASTE          = 54025; // Toolbar statemsg text ID
    public static final int TOOLBAR_TOOLTIP_DELETE          = 54026; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_DELETE         = 54027; // Toolbar statemsg text ID
    public static final int TOOLBAR_TOOLTIP_UNDO            = 54028; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_UNDO           = 54029; // Toolbar statemsg text ID
    public static final int TOOLBAR_TOOLTIP_REDO            = 54030; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_REDO           = 54031; // Toolbar statemsg text ID
    public static final int TOOLBAR_TOOLTIP_ZOOMIN          = 54032; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_ZOOMIN         = 54033; // Toolbar statemsg text ID
    /**
     * Derived from TOOLBAR_STATEMSG_ZOOMIN: 54033 * 10 = 540330. It sits far outside the 54xxx
     * toolbar range, so the text source needs an entry at 540330. It changes whenever ZOOMIN
     * changes.
     */
    public static final int TOOLBAR_STATEMSG_ZOOMIN_MAX_REACHED  = (TOOLBAR_STATEMSG_ZOOMIN * 10); // Toolbar statemsg text ID
    public static final int TOOLBAR_TOOLTIP_ZOOMOUT         = 54034; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_ZOOMOUT        = 54035; // Toolbar statemsg text ID
    /**
     * Derived from TOOLBAR_STATEMSG_ZOOMOUT: 54035 * 10 = 540350. It follows ZOOMOUT, so
     * renumbering ZOOMOUT also moves this ID.
     */
    public static final int TOOLBAR_STATEMSG_ZOOMOUT_MIN_REACHED  = (TOOLBAR_STATEMSG_ZOOMOUT * 10); // Toolbar statemsg text ID
    public static final int TOOLBAR_TOOLTIP_ZOOMLASSO       = 54036; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_ZOOMLASSO      = 54037; // Toolbar statemsg text ID
    public static final int TOOLBAR_TOOLTIP_ZOOMSIZE        = 54038; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_ZOOMSIZE       = 54039; // Toolbar statemsg text ID
    public static final int TOOLBAR_TOOLTIP_ZOOMTOFIT       = 54040; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_ZOOMTOFIT      = 54041; // Toolbar statemsg text ID
    public static final int TOOLBAR_TOOLTIP_TGLLAYOUT       = 54042; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_TGLLAYOUT      = 54043; // Toolbar statemsg text ID
    public static final int TOOLBAR_TOOLTIP_CHECK           = 54044; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_CHECK          = 54045; // Toolbar statemsg text ID
	/**
	 * CHECKED (54055) belongs to the check action but lies outside the 54044/54045 pair.
	 */
	public static final int TOOLBAR_STATEMSG_CHECKED        = 54055; // Toolbar statemsg text ID
	public static final int TOOLBAR_TOOLTIP_ACTIVATE        = 54046; // Toolbar tooltip text ID
    public static final int TOOLBAR_STATEMSG_ACTIVATE       = 54047; // Toolbar statemsg text ID
    /**
     * ABOUT has only a tooltip ID, 54048. The next number, 54049, is used by
     * TOOLBAR_STATEMSG_SAVE1.
     */
    public static final int TOOLBAR_TOOLTIP_ABOUT           = 54048; // Toolbar tooltip text ID
	public static final int TOOLBAR_STATEMSG_MODIFY         = 54054; // Toolbar statemsg text ID
	
	/**
	 * Import/export tooltip and status pairs are 54056–54059.
	 */
	public static final int TOOLBAR_TOOLTIP_IMPORT          = 54056; // Toolbar tooltip
	public static final int TOOLBAR_STATEMSG_IMPORT         = 54057; // Toolbar statemsg
	public static final int TOOLBAR_TOOLTIP_EXPORT          = 54058; // Toolbar tooltip
	public static final int TOOLBAR_STATEMSG_EXPORT         = 54059; // Toolbar statemsg
	
	/**
	 * The folder and full-screen actions define tooltips only, 54060–54063.
	 */
	public static final int TOOLBAR_TOOLTIP_CREATEFOLDER    = 54060; // Toolbar tooltip
	public static final int TOOLBAR_TOOLTIP_DELETEFOLDER    = 54061; // Toolbar tooltip 
	public static final int TOOLBAR_TOOLTIP_RENAMEFOLDER    = 54062; // Toolbar tooltip 
	public static final int TOOLBAR_TOOLTIP_FULLSCREEN      = 54063; // Toolbar tooltip 
	
	public static final int TOOLBAR_TOOLTIP_ADDCOMPONENT    = 54064; // Toolbar tooltip text ID
	public static final int TOOLBAR_STATEMSG_ADDCOMPONENT    = 54065; // Toolbar statemsg text ID
	
	/**
	 * The workflow-level toolbar group starts at 54100. 54106 is skipped between DELETEWF (54105)
	 * and RENAMEWF (54107).
	 */
	public static final int TOOLBAR_TOOLTIP_DISPLAYWF       = 54100; // Toolbar tooltip text ID
	public static final int TOOLBAR_STATEMSG_DISPLAYWF      = 54101; // Toolbar statemsg text ID
	public static final int TOOLBAR_TOOLTIP_CHANGEWF        = 54102; // Toolbar tooltip text ID
	public static final int TOOLBAR_STATEMSG_CHANGEWF       = 54103; // Toolbar statemsg text ID
	public static final int TOOLBAR_TOOLTIP_COPYWF          = 54104; // Toolbar tooltip text ID
	public static final int TOOLBAR_TOOLTIP_DELETEWF        = 54105; // Toolbar tooltip text ID
	public static final int TOOLBAR_TOOLTIP_RENAMEWF        = 54107; // Toolbar tooltip text ID
	public static final int TOOLBAR_TOOLTIP_OPENTEMPLATE    = 54108; // Toolbar tooltip text ID
	public static final int TOOLBAR_TOOLTIP_UNPUBLISHWF     = 54109; // Toolbar tooltip text ID
	/**
	 * UNPUBLISHCMP (54114) and the history text (54115) come after the publish IDs 54110–54113,
	 * even though they are listed before them.
	 */
	public static final int TOOLBAR_TOOLTIP_UNPUBLISHCMP    = 54114; // Toolbar component tooltip text ID
	public static final int HISTORY_ENTRY_UNPUBLISHWF  = 54115; // Text for history action
	public static final int TOOLBAR_TOOLTIP_PUBLISHTEMPLATE = 54110; // Toolbar tooltip text ID   
	public static final int TOOLBAR_STATEMSG_PUBLISHTEMPLATE = 54111; // Toolbar statemsg text ID   
	public static final int TOOLBAR_TOOLTIP_PUBLISHCOMPONENT = 54112; // Toolbar tooltip text ID   
	public static final int TOOLBAR_STATEMSG_PUBLISHCOMPONENT = 54113; // Toolbar statemsg text ID   
	/**
	 * 54116 continues the 541xx toolbar block although the name carries a MSGBOX prefix.
	 */
	public static final int MSGBOX_STATEMSG_WORKFLOW_TRANSPORT_LOCKED = 54116; // Deactivated button tooltip text ID   
	
	/**
	 * Dragbar tooltip IDs are 55420–55433 in non-sequential order: WHILE is 55431 and SENDMAIL is
	 * 55433. 55432 is DEFAULT_NAME_ELEMENT_WHILE.
	 */
	public static final int TOOLBAR_WAIT                    = 55420; // dragbar tooltip text ID
	public static final int TOOLBAR_SEND                    = 55421; // dragbar tooltip text ID
	public static final int TOOLBAR_SENDMAIL                = 55433; // dragbar tooltip text ID
	public static final int TOOLBAR_SUB_WORKFLOW            = 55422; // dragbar tooltip text ID
	public static final int TOOLBAR_PARALLEL                = 55423; // dragbar tooltip text ID
	public static final int TOOLBAR_CONDITION               = 55424; // dragbar tooltip text ID
	public static final int TOOLBAR_CASE                    = 55425; // dragbar tooltip text ID
	public static final int TOOLBAR_LOOP                    = 55426; // dragbar tooltip text ID
	public static final int TOOLBAR_WHILE                   = 55431; // dragbar tooltip text ID
	public static final int TOOLBAR_ASSIGN                  = 55427; // dragbar tooltip text ID
	public static final int TOOLBAR_COMPLETE                = 55428; // dragbar tooltip text ID
	public static final int TOOLBAR_COMPONENT               = 55429; // dragbar tooltip text ID
	/**
	 * The identifier is spelled SWICTH. References must use that exact name.
	 */
	public static final int TOOLBAR_SWICTH                  = 55430; // dragbar tooltip text ID
	/**
	 * 58534 lies in the 585xx dialog block, next to DUPLICATE_DLG_TITLE (58533).
	 */
	public static final int DUPLICATE_ERROR = 58534;
	
	/**
	 * The two swap button names are 54200 and 54201.
	 */
	public static final int SWAP_TO_DISPLAY_MODE            = 54200; // Name of toolbar button for swap mechanismus
	public static final int SWAP_TO_CHANGE_MODE             = 54201; // Name of toolbar button for swap mechanismus
	
    /**
     * Context menu IDs are grouped by hundreds: 550xx general, 551xx paste, 552xx create and tab.
     * 55003 is not defined.
     */
    public static final int CONTEXT_MENU_LOAD					   = 55000; // Context menu text ID
    public static final int CONTEXT_MENU_SAVE					   = 55001; // Context menu text ID
    public static final int CONTEXT_MENU_SAVEAS					   = 55002; // Context menu text ID
    public static final int CONTEXT_MENU_DELETE					   = 55004; // Context menu text ID
    public static final int CONTEXT_MENU_SELECT_ALL 	             = 55005 ; // Context menu text ID
    public static final int CONTEXT_MENU_NAVIGATE_INTO			   = 55006; // Context menu text ID
    public static final int CONTEXT_MENU_DUPLICATE			           = 55007 ; // Context menu text ID
    public static final int CONTEXT_MENU_PASTE_BEFORE	           	= 55100; // Context menu text ID
    public static final int CONTEXT_MENU_PASTE_BEHIND	         	= 55101; // Context menu text ID
    public static final int CONTEXT_MENU_PASTE_IN			  	       = 55102; // Context menu text ID
    public static final int CONTEXT_MENU_CREATE_ALL		       	   = 55200; // Context menu text ID
    public static final int CONTEXT_MENU_CREATE_IF_TRUE    	   = 55210; // Context menu text ID
    public static final int CONTEXT_MENU_CREATE_IF_FALSE   	   = 55211; // Context menu text ID
    public static final int CONTEXT_MENU_CREATE_CASE_CONDITION  = 55220; // Context menu text ID
    public static final int CONTEXT_MENU_CREATE_CASE_OTHERWISE   = 55221; // Context menu text ID
    public static final int CONTEXT_MENU_CREATE_LOOP       	   = 55230; // Context menu text ID
    public static final int CONTEXT_MENU_CREATE_WHILE    	   = 55232; // Context menu text ID
    /**
     * USEASPATTERN (55231) sits between CREATE_LOOP (55230) and CREATE_WHILE (55232).
     */
    public static final int CONTEXT_MENU_USEASPATTERN   	   = 55231; // Context menu text ID
    public static final int CONTEXT_MENU_TAB_CLOSE         	   = 55260; // Context menu text ID
    public static final int CONTEXT_MENU_TAB_ABOUT	      	   = 55261; // Context menu text ID
    public static final int CONTEXT_MENU_TAB_CHANGE_TO_EDIT_MODE    = 55262; // Context menu text ID
    public static final int CONTEXT_MENU_TAB_CHANGE_TO_DISPLAY_MODE = 55263; // Context menu text ID

	/**
	 * Tab titles and suffixes occupy 55300–55311. The suffix IDs (55309, 55310) are appended to
	 * tab titles for change and display mode.
	 */
	public static final int TAB_TITLE_ELEMETS            = 55300; // Tab title text ID
	public static final int TAB_TITLE_COMPONENTS         = 55301; // Tab title text ID
	public static final int TAB_TITLE_TEMPLATES          = 55302; // Tab title text ID
	public static final int TAB_TITLE_USERWORKFLOWS      = 55303; // Tab title text ID
	public static final int TAB_TITLE_OBJECTS            = 55304; // Tab title text ID
	public static final int TAB_TITLE_ATTRIBUTES         = 55305; // Tab title text ID
	public static final int TAB_TITLE_ACTION             = 55306; // Tab title text ID
    public static final int TAB_TITLE_HISTORY            = 55307; // Tab title text ID
   	public static final int TAB_TITLE_CONTAINER          = 55308; // Tab title text ID
   	public static final int TAB_TITLE_SUFFIX_CHANGE      = 55309; // Tabtitle suffix text ID
   	public static final int TAB_TITLE_SUFFIX_DISPLAY     = 55310; // Tabtitle suffix text ID
   	public static final int TAB_TITLE_EVENT              = 55311; // Tab title text ID

   	/**
   	 * Navigator IDs are 55350–55358, with STATEBAR and DIALOG_ERROR inside the same range.
   	 * TREE_ELEMENT_WF_TEMPLATE and WF_USER are 55356 and 55357.
   	 */
   	public static final int NAVIGATOR_TITLE                  = 55350; // Navigator title text ID
    public static final int TREE_ELEMENT_CATEGORIES          = 55351; // Navigator treeelement text ID
    public static final int TREE_ELEMENT_ELEMENTS            = 55352; // Navigator treeelement text ID
    public static final int TREE_ELEMENT_COMPONENTS          = 55353; // Navigator treeelement text ID
	public static final int TREE_ELEMENT_WF_TEMPLATE          = 55356; // Navigator treeelement text ID
	public static final int TREE_ELEMENT_WF_USER              = 55357; // Navigator treeelement text ID
    public static final int STATEBAR_ACTIVE                  = 55354; // Statebar text ID for workflow state
    public static final int STATEBAR_INACTIVE                = 55355; // Statebar text ID for workflow state
    public static final int DIALOG_ERROR                     = 55358; // Errordialog title text ID

    // default names of newly created workflows and elements
    public static final int DEFAULT_NAME_WF                = 55400; // Default workflow name text ID
    /**
     * Default element names run 55401–55419, then continue out of order: WHILE 55432 and SENDMAIL
     * 55463.
     */
    public static final int DEFAULT_NAME_ELEMENT_START     = 55401; // Default element name text ID
    public static final int DEFAULT_NAME_ELEMENT_STOP      = 55402; // Default element name text ID
    public static final int DEFAULT_NAME_ELEMENT_AND_SPLIT = 55403; // Default element name text ID
    public static final int DEFAULT_NAME_ELEMENT_AND_JOIN  = 55404; // Default element name text ID
    public static final int DEFAULT_NAME_ELEMENT_XOR_SPLIT = 55405; // Default element name text ID
    public static final int DEFAULT_NAME_ELEMENT_XOR_JOIN  = 55406; // Default element name text ID
    public static final int DEFAULT_NAME_ELEMENT_ASSIGN    = 55407; // Default element name text ID
    public static final int DEFAULT_NAME_ELEMENT_COMPLETE  = 55408; // Default element name text ID
    public static final int DEFAULT_NAME_ELEMENT_WAIT       = 55417; // Default element name text ID
    public static final int DEFAULT_NAME_ELEMENT_SEND       = 55418; // Default element name text ID
    /**
     * 55419 is also TABLE_ROW_HEADER_STEP_SUB_WORKFLOW, so both constants resolve to the same
     * text.
     */
    public static final int DEFAULT_NAME_ELEMENT_SUB_WORKFLOW  = 55419; // Default subworkflow element name text ID
    public static final int DEFAULT_NAME_ELEMENT_SENDMAIL   = 55463; // Default element name text ID 
    public static final int DEFAULT_NAME_ELEMENT_REPEAT   = 55409; // Default element name text ID 
    public static final int DEFAULT_NAME_ELEMENT_PARALLEL   = 55410; // Default element name text ID 
    public static final int DEFAULT_NAME_ELEMENT_CONDITION   = 55411; // Default element name text ID 
    public static final int DEFAULT_NAME_ELEMENT_CASE   = 55412; // Default element name text ID 
    public static final int DEFAULT_NAME_ELEMENT_LOOP   = 55413; // Default element name text ID 
    public static final int DEFAULT_NAME_ELEMENT_WHILE  = 55432; // Default element name text ID
    public static final int DEFAULT_NAME_MESSAGE_TRUE  = 55414; // Default message name text ID 
    public static final int DEFAULT_NAME_MESSAGE_FALSE  = 55415; // Default message name text ID 	
    public static final int DEFAULT_NAME_MESSAGE_OTHERS  = 55416; // Default message name text ID 	
    
	/**
	 * Table header IDs are not listed in numeric order. PROCESS is 55516 while PROCESS_NAME is
	 * 55500.
	 */
	public static final int TABLE_HEADER_PROCESS            = 55516; // Table header text ID 
	public static final int TABLE_HEADER_PROCESS_NAME       = 55500; // Table header text ID 
	public static final int TABLE_HEADER_PROCESS_DESCRIPTION = 55501; // Table header text ID 
	public static final int TABLE_HEADER_PROCESS_PACKAGE     = 55524; // Table header text ID    
    public static final int TABLE_HEADER_ACTION             = 55517; // Table header text ID 
    public static final int TABLE_HEADER_ACTION_NAME        = 55518; // Table header text ID 
    public static final int TABLE_HEADER_ACTION_DESCRIPTION = 55519; // Table header text ID 
    public static final int TABLE_HEADER_ACTION_PROFILE     = 55520; // Table header text ID 
	public static final int TABLE_HEADER_TRANSPORT          = 55525; // Table header text ID     
    public static final int TABLE_HEADER_ACTION_BUTTON      = 55526; // Table header text ID 
    public static final int TABLE_HEADER_MESSAGES           = 55527; // Table header text ID 
    public static final int TABLE_BUTTON_MESSAGES           = 55528; // Table button text ID 
    /**
     * 58543 lies in the condition dialog range, apart from the 555xx table row IDs.
     */
    public static final int TABLE_ROW_HEADER_STEP_CONDITION  = 58543;
    public static final int TABLE_ROW_HEADER_STEP_NAME       = 55502; // Table row text ID 
    public static final int TABLE_ROW_HEADER_STEP_DESCRITPION= 55503; // Table row text ID 
    public static final int TABLE_ROW_HEADER_STEP_AGENT        = 55534; // Table row text ID 
    /**
     * This shares 55419 with DEFAULT_NAME_ELEMENT_SUB_WORKFLOW. Changing either value separates
     * the two texts.
     */
    public static final int TABLE_ROW_HEADER_STEP_SUB_WORKFLOW = 55419; // Table row text ID 
    public static final int TABLE_ROW_HEADER_STEP_VARIABLE   = 55504; // Table row text ID 
    public static final int TABLE_ROW_HEADER_STEP_VALUE      = 55505; // Table row text ID 
    public static final int TABLE_ROW_HEADER_STEP_DEFAULT    = 55506; // Table row text ID 
    public static final int TABLE_ROW_HEADER_STEP_MINIMUM    = 55507; // Table row text ID 
    public static final int TABLE_ROW_HEADER_STEP_BRANCH_TRUE  = 55508; // Table row text ID 
    public static final int TABLE_ROW_HEADER_STEP_BRANCH_FALSE = 55509; // Table row text ID
	public static final int TABLE_ROW_HEADER_STEP_SHORT_NAME      = 55511; // Table row text ID 
	public static final int TABLE_ROW_HEADER_STEP_LONG_NAME       = 55512; // Table row text ID 
    public static final int TABLE_ROW_HEADER_STEP_PARAMETER_NAME = 55510; // Table row text ID
    public static final int TABLE_ROW_HEADER_STEP_OPERATOR       =  55513; // Table row text ID
    public static final int TABLE_ROW_HEADER_STEP_EVENT          =  55514; // Table row text ID
    public static final int TABLE_ROW_HEADER_STEP_OBJECT         =  55515; // Table row text ID
    public static final int TABLE_ROW_HEADER_STEP_OPERATOR_SELECTION =  55521; // Table row text ID    
    public static final int TABLE_ROW_HEADER_STEP_INPUT          =  55522; // Table row text ID    
    public static final int TABLE_ROW_HEADER_STEP_OUTPUT         =  55523; // Table row text ID 
    
    /**
     * Wait-step row IDs are 55529 and 55531–55533. 55530 is not defined here, and STEP_AGENT uses
     * 55534.
     */
    public static final int TABLE_ROW_HEADER_STEP_CORRELATION_ID     =  55529; // Table row text ID 
    public static final int TABLE_ROW_HEADER_STEP_WAIT_OBJECT        =  55531; // Table row text ID    
    public static final int TABLE_ROW_HEADER_STEP_WAIT_EVENT         =  55532; // Table row text ID  
    public static final int TABLE_ROW_HEADER_STEP_WAIT_NAME          =  55533; // Table row text ID     

    /**
     * 55600 opens the drop-down range. TOO_MANY_VALUES_LABEL is 55602 in the same range.
     */
    public static final int DROP_DOWN_MENU_NO_DATA           = 55600 ; // Drop-down menu text ID
    
    /**
     * Workflow save, rename and publish dialogs use 56000–56012.
     */
    public static final int SAVE_WORKFLOW_SHEET              = 56000 ; // Dialog title text ID
    public static final int SAVE_WORKFLOW_LBL_DIR            = 56001 ; // Dialog directory label text ID
    public static final int SAVE_WORKFLOW_LBL_NAME           = 56002 ; // Dialog name label text ID
    public static final int SELECT_DIR_LBL_NAME              = 56003 ; // Dialog name label text ID
    public static final int RENAME_WORKFLOW_SHEET            = 56004 ; // Dialog title text ID
    public static final int SAVE_WORKFLOW_LBL_DESCRIPTION    = 56005 ; // Dialog description label text ID
    public static final int PUBLISH_WORKFLOW_SHEET           = 56006 ; // Dialog title text ID
    public static final int DUPLICATE_WORKFLOW_SHEET         = 56007 ; // Dialog title text ID
    public static final int SAVE_WORKFLOW_LBL_ID             = 56008 ; // Dialog id label text ID
    public static final int UNPUBLISH_WORKFLOW_SHEET         = 56009 ; // Dialog title text ID
    public static final int REPLACE_EXISTING_WORKFLOW        = 56010 ; // Dialog title text ID
    public static final int SAVE_WORKFLOW_LBL_PATH           = 56011 ; // Dialog path label text ID
    
    public static final int SAVE_WORKFLOW_LBL_FOLDERTECHNAME = 56012 ; // Dialog folder label text ID

    /**
     * Folder type names are 56050–56052.
     */
    public static final int FOLDER_TYPE_COMPONENT            = 56050 ; // Name for folder containing components
    public static final int FOLDER_TYPE_USERWORKFLOW         = 56051 ; // Name for folder containing user workflows
    public static final int FOLDER_TYPE_TEMPLATE             = 56052 ; // Name for folder containing templates

    public static final int EDIT_ATTRIBUTES_SHEET            = 56100 ; // Dialog title text ID

    /**
     * Variable dialog IDs are 56200–56203, and the variable error texts are 56210–56212.
     */
    public static final int CREATE_VARIABLE_SHEET            = 56200 ; // Dialog title text ID
    public static final int CREATE_VARIABLE_LBL_NAME         = 56201 ; // Dialog variable label text ID
    public static final int CREATE_VARIABLE_LBL_TYPE         = 56202 ; // Dialog occurs label text ID
    public static final int CREATE_VARIABLE_LBL_TYPENAME     = 56203 ; // Dialog type label text ID
    public static final int ERRMSG_VARIALBE_USED_SHEET       = 56210 ; // Dialog title text ID
    public static final int ERRMSG_VARIABLE_USED_MESSAGE     = 56211 ; // Dialog message text ID
    public static final int ERRMSG_VARIABLE_NOT_VALID_MESSAGE= 56212 ; // Dialog message text ID

    public static final int CREATE_FOLDER_DLG_TITLE          = 56300 ; // Dialog title text ID

    /**
     * Session and data provider error dialogs group by tens from 57000, each with a SHEET title
     * and a MESSAGE text.
     */
    public static final int ERRMSG_OPENSESSION_SHEET         = 57000 ; // Dialog title text ID
    public static final int ERRMSG_OPENSESSION_MESSAGE       = 57001 ; // Dialog message text ID
    public static final int ERRMSG_OPENSESSION_AVAILABLE     = 57002 ; // Dialog message text ID

    public static final int ERRMSG_DATAPRV_SESSION_SHEET     = 57010 ; // Dialog title text ID
    public static final int ERRMSG_DATAPRV_SESSION_MESSAGE   = 57011 ; // Dialog message text ID

    public static final int ERRMSG_DATAPRV_SESSION_END_SHEET   = 57020 ; // Dialog title text ID
    public static final int ERRMSG_DATAPRV_SESSION_END_MESSAGE = 57021 ; // Dialog message text ID

    public static final int ERRMSG_DATAPRV_SESSION_OBSOLET_SHEET   = 57030 ; // Dialog title text ID
    public static final int ERRMSG_DATAPRV_SESSION_OBSOLET_MESSAGE = 57031 ; // Dialog message text ID

    public static final int DATAPRV_LOGIN_SHEET              = 57040 ; // Dialog title text ID
    public static final int DATAPRV_LOGIN_LBL_USER           = 57041 ; // Dialog mandant label text ID
    public static final int DATAPRV_LOGIN_LBL_NAME           = 57042 ; // Dialog name label text ID
	
    public static final int ERRMSG_CREATE_DIR_DLG_TITLE		 	= 57050 ; // Dialog title text ID
    public static final int ERRMSG_CREATE_DIR_DLG_MESSAGE		= 57051 ; // Create directory on the server error message text ID.        	   
		
    /**
     * From here to 57900, each error or question dialog pairs a SHEET title ID with a MESSAGE ID
     * one higher.
     */
    public static final int ERRMSG_CREATE_SHEET              = 57100 ; // Dialog title text ID
    public static final int ERRMSG_CREATE_MESSAGE            = 57101 ; // Dialog message text ID

    public static final int ERRMSG_IN_USE_SHEET              = 57200 ; // Dialog title text ID
    public static final int ERRMSG_IN_USE_MESSAGE            = 57201 ; // Dialog message text ID
    public static final int ERRMSG_INVALID_WFID_MESSAGE      = 57202 ; // Dialog message text ID

    public static final int ERRMSG_WORKFLOW_OPEN_SHEET       = 57210 ; // Dialog title text ID
    public static final int ERRMSG_WORKFLOW_OPEN_MESSAGE     = 57211 ; // Dialog message text ID

    public static final int ERRMSG_WORKFLOW_VIEW_SHEET       = 57220 ; // Dialog title text ID
    public static final int ERRMSG_WORKFLOW_VIEW_MESSAGE     = 57221 ; // Dialog message text ID

    public static final int ERRMSG_WORKFLOW_EDIT_SHEET       = 57230 ; // Dialog title text ID
    public static final int ERRMSG_WORKFLOW_EDIT_MESSAGE     = 57231 ; // Dialog message text ID

    public static final int QSTMSG_SAVE_SHEET                = 57300 ; // Dialog title text ID
    public static final int QSTMSG_SAVE_MESSAGE              = 57301 ; // Dialog message text ID

    public static final int ERRMSG_SAVE_SHEET                = 57310 ; // Dialog title text ID
    public static final int ERRMSG_SAVE_MESSAGE              = 57311 ; // Dialog message text ID

    public static final int ERRMSG_SAVE_USED_NAME_SHEET      = 57320 ; // Dialog title text ID
    public static final int ERRMSG_SAVE_USED_NAME_MESSAGE    = 57321 ; // Dialog message text ID

    /**
     * The used-ID pair 57322/57323 shares the 5732x slot with the used-name pair 57320/57321.
     */
    public static final int ERRMSG_SAVE_USED_ID_SHEET        = 57322 ; // Dialog title text ID
    public static final int ERRMSG_SAVE_USED_ID_MESSAGE      = 57323 ; // Dialog message text ID

    public static final int QSTMSG_SAVE_ON_CHECK_SHEET       = 57330 ; // Dialog title text ID
    public static final int QSTMSG_SAVE_ON_CHECK_MESSAGE     = 57331 ; // Dialog message text ID

    public static final int QSTMSG_SAVE_ON_ACTIVATION_SHEET  = 57340 ; // Dialog title text ID
    public static final int QSTMSG_SAVE_ON_ACTIVATION_MESSAGE= 57341 ; // Dialog message text ID

    public static final int ERRMSG_COPY_SHEET                = 57400 ; // Dialog title text ID
    public static final int ERRMSG_COPY_MESSAGE              = 57401 ; // Dialog message text ID

    public static final int QSTMSG_DELETE_SHEET              = 57500 ; // Dialog title text ID
    public static final int QSTMSG_DELETE_MESSAGE            = 57501 ; // Dialog message text ID
    public static final int QSTMSG_DELETE_FOLDER             = 57502 ; // Dialog title text ID
    public static final int QSTMSG_DELETE_FOLDER_MESSAGE     = 57503 ; // Dialog message text ID

    public static final int ERRMSG_DELETE_SHEET              = 57510 ; // Dialog title text ID
    public static final int ERRMSG_DELETE_MESSAGE            = 57511 ; // Dialog message text ID

    public static final int ERRMSG_CLOSE_SHEET               = 57600 ; // Dialog title text ID
    public static final int ERRMSG_CLOSE_MESSAGE             = 57601 ; // Dialog message text ID

    public static final int ERRMSG_CHECK_SHEET               = 57700 ; // Dialog title text ID
    public static final int ERRMSG_CHECK_COMPONENT           = 57701 ; // Dialog message text ID
    public static final int ERRMSG_CHECK_CORRELATIONID       = 57702 ; // Dialog message text ID
    public static final int ERRMSG_CHECK_CONDITION           = 57703 ; // Dialog message text ID
    public static final int ERRMSG_CHECK_CASE                = 57704 ; // Dialog message text ID

    public static final int ERRMSG_ACTIVATE_SHEET            = 57800 ; // Dialog title text ID
    public static final int ERRMSG_NO_DATA_AVAILABLE         = 57801 ; // Dialog message text ID

    /**
     * Publish error titles are 57840–57844. Their message texts are 57850–57854, and the
     * subworkflow messages are 57857 and 57858.
     */
    public static final int ERRMSG_UN_PUBLISHWF_DLG_TITLE	        = 57840 ;
    public static final int ERRMSG_PUBLISHWF_INACTIVE_DLG_TITLE	    = 57841 ;
    public static final int ERRMSG_PUBLISHWF_NOAVAILABLEPATH_DLG_TITLE	= 57842 ;
    public static final int ERRMSG_PUBLISHWF_INVALID_CASE_DLG_TITLE	= 57843 ;
    public static final int ERRMSG_SUBWORKFLOW_INACTIVE_DLG_TITLE   = 57844 ;
    public static final int ERRMSG_SUBWORKFLOW_INACTIVE             = 57857 ;
    public static final int ERRMSG_SUBWORKFLOW_NOREFERENCE          = 57858 ;
    public static final int ERRMSG_PUBLISHWF_TO_TEMPLATE	        = 57850 ;
    public static final int ERRMSG_PUBLISHWF_TO_COMPONENT           = 57851 ;
    public static final int ERRMSG_PUBLISHWF_INACTIVE               = 57852 ;
    public static final int ERRMSG_PUBLISHWF_NOAVAILABLEPATH        = 57853 ;
    public static final int ERRMSG_PUBLISHWF_INVALID_CASE           = 57854 ;
    public static final int ERRMSG_ADDCOMP_INVALID_NAME             = 57855 ;
    public static final int ERRMSG_ADDCOMP_DUPLICATE_NAME           = 57856 ;
    
    /**
     * Unpublish error texts are 57860–57862.
     */
    public static final int ERRMSG_UNPUBLISHWF_FROM_TEMPLATE             = 57860 ;
    public static final int ERRMSG_UNPUBLISHWF_FROM_COMPONENT            = 57861 ;
    public static final int ERRMSG_UNPUBLISHWF                           = 57862 ;
    
    /**
     * The directory renaming title and message are 57870 and 57871.
     */
    public static final int ERRMSG_RENAMING_DIRECTORY_DLG_TITLE	        = 57870 ;
    public static final int ERRMSG_RENAMING_DIRECTORY           = 57871 ;

    public static final int PRINT_SHEET                      = 57900 ; // Dialog title text ID

    /**
     * Action-creation error title and message are 58000 and 58001.
     */
    public static final int ERRMSG_ACTION_NOT_CREATABLE_SHEET= 58000 ; // Dialog title text ID
    public static final int ERRMSG_ACTION_NOT_CREATABLE      = 58001 ; // Dialog message text ID

    /**
     * The trigger message dialog defines a title, a label and three table columns, 58100–58104.
     */
    public static final int SELECT_TRIGGER_MESSAGES_SHEET    = 58100 ; // Dialog title text ID
    public static final int SELECT_TRIGGER_MESSAGES_LBL_MSG  = 58101 ; // Dialog label text ID
    public static final int SELECT_TRIGGER_MESSAGES_TBL_COL1 = 58102 ; // Dialog table column text ID
    public static final int SELECT_TRIGGER_MESSAGES_TBL_COL2 = 58103 ; // Dialog table column text ID
    public static final int SELECT_TRIGGER_MESSAGES_TBL_COL3 = 58104 ; // Dialog table column text ID

    public static final int QSTMSG_TEMPLATE_ACTION_SHEET     = 58200 ; // Dialog title text ID
    public static final int QSTMSG_TEMPLATE_ACTION_MESSAGE   = 58201 ; // Dialog message text ID

    public static final int QSTMSG_ACTIVATE_ACTION_SHEET     = 58300 ; // Dialog title text ID
    public static final int QSTMSG_ACTIVATE_ACTION_MESSAGE   = 58301 ; // Dialog message text ID

    public static final int ERRMSG_LOKAL_MESSAGE_NAME_SHEET  = 58400 ; // Dialog title text ID
    public static final int ERRMSG_LOKAL_MESSAGE_NAME_MESSAGE= 58401 ; // Dialog message text ID

    public static final int SELECT_MESSAGE_ATTRIBUTE_SHEET   = 58500 ; // Dialog title text ID
    public static final int SELECT_MESSAGE_ATTRIBUTE_LBL_ATT = 58501 ; // Dialog label text ID
    public static final int SELECT_USER_DEFINED_OBJECTS      = 58502 ; // Dialog title text ID

    /**
     * Button titles run 58503–58525. IMPORT is 58524 and EXPORT is 58523, the reverse of their
     * listed order.
     */
    public static final int BUTTON_CREATE                    = 58503 ; // Button title text ID
    public static final int BUTTON_SAVE                      = 58504 ; // Button title text ID
    public static final int BUTTON_SAVE_AS                   = 58505 ; // Button title text ID
    public static final int BUTTON_CLOSE                     = 58506 ; // Button title text ID
    public static final int BUTTON_CHECK                     = 58507 ; // Button title text ID
    public static final int BUTTON_ACTIVATE                  = 58508 ; // Button title text ID
    public static final int BUTTON_PRINT                     = 58509 ; // Button title text ID
    public static final int BUTTON_GRAPH_LAYOUT              = 58510 ; // Button title text ID
    public static final int BUTTON_FULL_SCREEN               = 58511 ; // Button title text ID
    public static final int BUTTON_HIDE_PANE                 = 58512 ; // Button title text ID
    public static final int BUTTON_COPY                      = 58513 ; // Button title text ID
    public static final int BUTTON_CUT                       = 58514 ; // Button title text ID
    public static final int BUTTON_PASTE                     = 58515 ; // Button title text ID
    public static final int BUTTON_DELETE                    = 58516 ; // Button title text ID
    public static final int BUTTON_UNDO                      = 58517 ; // Button title text ID
    public static final int BUTTON_REDO                      = 58518 ; // Button title text ID
    public static final int BUTTON_ZOOM_IN                   = 58519 ; // Button title text ID
    public static final int BUTTON_ZOOM_OUT                  = 58520 ; // Button title text ID
    public static final int BUTTON_SCALE_1_1                 = 58521 ; // Button title text ID
    public static final int BUTTON_FIT_TO_SCREEN             = 58522 ; // Button title text ID
    public static final int BUTTON_IMPORT           = 58524 ; // Button title text ID
    public static final int BUTTON_EXPORT           = 58523 ; // Button title text ID
    public static final int BUTTON_SEARCH           = 58525 ; // Button title text ID

    /**
     * About dialog IDs are 58526–58530. ABOUT_DLG_ICON is the ID of a text holding an icon path,
     * not the path itself.
     */
    public static final int ABOUT_DLG_TITLE                  = 58526; // about box dialog title
    public static final int ABOUT_DLG_INFOTEXT               = 58527; // about box info text
    public static final int ABOUT_DLG_ICON                   = 58528; // about box icon path
    public static final int ABOUT_DLG_OKBUTTONTEXT           = 58529; // about box ok button text
    public static final int ABOUT_DLG_WFDESCRIPTION          = 58530; // about box wf description

    /**
     * 58600 and 58601 are dialog titles, while the label below uses 55602 from the drop-down
     * range.
     */
    public static final int POSSIBLE_VALUES_DLG_TITLE        = 58600; // possible values dialog title
    public static final int EVENTS_SEARCH_RESULTS_DLG_TITLE  = 58601; // events dialog title
    public static final int TOO_MANY_VALUES_LABEL            = 55602; // text info in possible values dialog

    /**
     * The duplicate dialog title (58533) sits between the history IDs (58531, 58532) and
     * DUPLICATE_ERROR (58534).
     */
    public static final int DUPLICATE_DLG_TITLE = 58533;

    public static final int HISTORY_MESSAGE_DELETE = 58531;
    public static final int HISTORY_MESSAGE_DELETE_FAILED = 58532;

    /**
     * Sub-workflow save info texts start a separate 60000 range.
     */
    public static final int INFMSG_SAVED_SUBWORKFLOW        = 60000; // Event on save sub-workflow
    public static final int INFMSG_SAVED_SUBWORKFLOW_TITLE  = 60001; // Event on save sub-workflow (dialog title)

    /**
     * The CONDITION_DIALOG_* IDs (58535–58542) and CONDITION_DLG_* IDs (58545–58547, 55327–55346)
     * are two separate sets with overlapping names, e.g. CONDITION_DIALOG_LOGIC 58536 versus
     * CONDITION_DLG_LOGIC 55331.
     */
    public static final int CONDITION_DIALOG_OPERATORS      = 58535;
    public static final int CONDITION_DIALOG_LOGIC          = 58536;
    public static final int CONDITION_DIALOG_POSSIBLE_VALUES= 58537;
    public static final int CONDITION_DIALOG_SELECTABLE_OBJECTS = 58538;
    public static final int CONDITION_DIALOG_CONDITION      = 58539;
    public static final int CONDITION_DIALOG_VARIABLE       = 58540;
    public static final int CONDITION_DIALOG_VALUE          = 58541;
    public static final int CONDITION_DIALOG_OPERATOR       = 58542;
    public static final int TABLE_EDIT_CONDITION            = 58544;

    public static final int CONDITION_DLG_DELETE_EXPRESSION = 58545;
    public static final int CONDITION_DLG_DELETE_ENTRY = 58546;
    public static final int CONDITION_DLG_ADD_ROW = 58547;
    /**
     * RESET through SELECTABLE_OBJECTS take 55327–55346 in order, after TYPE_STRUCTURE (55326) and
     * before the navigator block at 55350.
     */
    public static final int CONDITION_DLG_RESET = 55327;
    public static final int CONDITION_DLG_VARIABLE = 55328;
    public static final int CONDITION_DLG_VALUE = 55329;
    public static final int CONDITION_DLG_OPERATOR = 55330;
    public static final int CONDITION_DLG_LOGIC = 55331;
    public static final int CONDITION_DLG_AND = 55332;
    public static final int CONDITION_DLG_OR = 55333;
    public static final int CONDITION_DLG_AND_NOT = 55334;
    public static final int CONDITION_DLG_OR_NOT = 55335;
    public static final int CONDITION_DLG_POSS_VALS = 55336;
    public static final int CONDITION_DLG_EQUAL = 55337;
    public static final int CONDITION_DLG_NON_EQUAL = 55338;
    public static final int CONDITION_DLG_EXIST = 55339;
    public static final int CONDITION_DLG_NON_EXIST = 55340;
    public static final int CONDITION_DLG_SUPERIOR = 55341;
    public static final int CONDITION_DLG_SUPERIOR_OR_EQUAL = 55342;
    public static final int CONDITION_DLG_INFERIOR = 55343;
    public static final int CONDITION_DLG_INFERIOR_OR_EQUAL = 55344;
    public static final int CONDITION_DLG_CONDITION = 55345;
    public static final int CONDITION_DLG_SELECTABLE_OBJECTS = 55346;

    /**
     * Validation texts are 55365–55375. The second variable-in-use pair skips to 55378 and 55379,
     * leaving 55376 and 55377 undefined here.
     */
    public static final int VARIABLE_TYPE_NOT_COMPATIBLE = 55365;
    public static final int VARIABLE_NAME_NOT_ALLOWED = 55366;
    public static final int VARIABLE_NAME_IS_MANDATORY = 55367;
    public static final int VARIABLE_NAME_NOT_VALID = 55368;
    public static final int TABLE_OR_STRUCTURE_TYPE_NOT_VALID = 55369;
    public static final int WRONG_TYPE = 55370;
    public static final int WRONG_NUMBER = 55371;
    public static final int WRONG_ENTRY = 55372;
    public static final int ERROR_OCURRED = 55373;
    public static final int VARIABLE_MAYBEINUSE_BY_OTHER_WF_TITLE = 55374;
    public static final int VARIABLE_MAYBEINUSE_BY_OTHER_WF_MSG = 55375;
    public static final int VARIABLE_MAYBEINUSE_BY_OTHER_WF_TITLE2 = 55378;
    public static final int VARIABLE_MAYBEINUSE_BY_OTHER_WF_MSG2 = 55379;
}
