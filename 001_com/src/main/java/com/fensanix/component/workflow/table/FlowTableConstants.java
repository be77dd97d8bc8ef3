/*
 * Defines integer codes for the kinds of table cell control and static tables that map dotted
 * setting keys to a four-slot settings row for each kind of workflow element. Each control code is
 * a group mask plus an offset. The masks are single bits from 0x10000 to 0x800000, and the offsets
 * are below 0x10000, so ANDing a code with a mask tells its group. Each element map is an array of
 * {key, Object[4]} pairs whose last slot holds one of those codes. mapElementAttributeSettings
 * pairs twelve element names with those maps, and mapElementAttributeCount pairs nine names with
 * an Integer.
 */
package com.fensanix.component.workflow.table;

/**
 * Holds no instance state; every member is static and is read through the class name.
 */
public class FlowTableConstants {

	/**
	 * The codes below name their masks as FlowTableConstants.X because the masks are declared
	 * further down, and Java rejects a forward reference by simple name in an initializer. All
	 * operands are compile-time constants, so each sum is folded to its final value; keep the
	 * qualified prefix when adding codes. This code is 0x10000 + 0x00 = 0x10000, equal to
	 * CONTROL_MASK_LABEL itself, so it can only be told apart from other label codes by its full
	 * value.
	 */
	public static final int	CONTROL_TYPE_STATIC_TEXT			= FlowTableConstants.CONTROL_MASK_LABEL + 0x00;
	public static final int	CONTROL_TYPE_STATIC_ICON			= FlowTableConstants.CONTROL_MASK_LABEL + 0x01;
	public static final int	CONTROL_TYPE_MULTILINELABEL			= FlowTableConstants.CONTROL_MASK_LABEL + 0x02;
	public static final int	CONTROL_TYPE_MULTISTRINGLABEL		= FlowTableConstants.CONTROL_MASK_LABEL + 0x03;
	public static final int	CONTROL_TYPE_ASSIGN_COLOR_LABEL		= FlowTableConstants.CONTROL_MASK_LABEL + 0x04;

	/**
	 * Edit codes use offsets 0x100, 0x200 and 0x300 (the last is CONTROL_TYPE_TEXT_EDIT_EVENT),
	 * giving 0x20100, 0x20200 and 0x20300. Offset 0x200 also appears under the combo and assign
	 * masks, so an offset alone identifies nothing; only mask plus offset does.
	 */
	public static final int	CONTROL_TYPE_EDIT_TEXT				= FlowTableConstants.CONTROL_MASK_EDIT + 0x100;
	public static final int	CONTROL_TYPE_EDIT_VALUE				= FlowTableConstants.CONTROL_MASK_EDIT + 0x200;

	/**
	 * Codes named COMBO sit under three different masks. CONTROL_MASK_COMBO covers operators,
	 * trigger, subworkflow and event; CONTROL_MASK_COMBOEXT covers component input, variables and
	 * value; CONTROL_MASK_ASSIGN covers COMBO_ASSIGN. So COMBO_VARIABLES = 0x80500 ANDed with
	 * 0x40000 gives 0 and fails a plain combo test.
	 */
	public static final int	CONTROL_TYPE_COMBO_OPERATORS		= FlowTableConstants.CONTROL_MASK_COMBO + 0x10;
	public static final int	CONTROL_TYPE_COMBO_TRIGGER			= FlowTableConstants.CONTROL_MASK_COMBO + 0x20;
	/**
	 * COMP_INPUT (0x80400) and COMP_INPUT_AGENT (0x80410) share a mask and differ only by 0x10 in
	 * the offset. Both also pass an AND with 0x400, so only an equality test separates them.
	 */
	public static final int	CONTROL_TYPE_COMBO_COMP_INPUT		= FlowTableConstants.CONTROL_MASK_COMBOEXT + 0x400;
	public static final int	CONTROL_TYPE_COMBO_COMP_INPUT_AGENT	= FlowTableConstants.CONTROL_MASK_COMBOEXT + 0x410;
	public static final int	CONTROL_TYPE_COMBO_VARIABLES		= FlowTableConstants.CONTROL_MASK_COMBOEXT + 0x500;
	public static final int	CONTROL_TYPE_COMBO_ASSIGN			= FlowTableConstants.CONTROL_MASK_ASSIGN + 0x200;
	public static final int	CONTROL_TYPE_COMBO_SUBWORKFLOW		= FlowTableConstants.CONTROL_MASK_COMBO + 0x200;
	public static final int	CONTROL_TYPE_COMBO_VALUE			= FlowTableConstants.CONTROL_MASK_COMBOEXT + 0x600;
	public static final int	CONTROL_TYPE_COMBO_EVENT			= FlowTableConstants.CONTROL_MASK_COMBO + 0x100;

	/**
	 * This event code lives in the label group (0x10100), while CONTROL_TYPE_TEXT_EDIT_EVENT below
	 * lives in the edit group (0x20300), so the two event text codes fall under different masks.
	 */
	public static final int	CONTROL_TYPE_TEXT_STATIC_EVENT		= FlowTableConstants.CONTROL_MASK_LABEL + 0x100;
	public static final int	CONTROL_TYPE_TEXT_EDIT_EVENT		= FlowTableConstants.CONTROL_MASK_EDIT + 0x300;

	/**
	 * CONTROL_TYPE_BUTTON is 0x200000 + 0x800 = 0x200800. The two text-button codes use a separate
	 * mask with offsets 0 and 1, so SEND_MAIL is 0x800000, the mask value itself, and CONDITION is
	 * 0x800001.
	 */
	public static final int	CONTROL_TYPE_BUTTON					= FlowTableConstants.CONTROL_MASK_BUTTON + 0x800;
	public static final int	CONTROL_TYPE_BUTTON_TEXT_SEND_MAIL	= FlowTableConstants.CONTROL_MASK_TEXT_BUTTON + 0x00;
	public static final int	CONTROL_TYPE_BUTTON_TEXT_CONDITION	= FlowTableConstants.CONTROL_MASK_TEXT_BUTTON + 0x01;

	/*
	 * masks - general
	 */
	public static final int	CONTROL_MASK_LABEL					= 0x10000;
	/**
	 * Each mask is twice the previous one, and every offset used above stays below 0x10000 (the
	 * largest is 0x800), so adding an offset never carries into a mask bit. A new offset must stay
	 * under 0x10000, and a new mask must take an unused bit of at least 0x10000, or mask tests
	 * would start matching codes from other groups.
	 */
	public static final int	CONTROL_MASK_EDIT					= 0x20000;
	public static final int	CONTROL_MASK_COMBO					= 0x40000;
	public static final int	CONTROL_MASK_COMBOEXT				= 0x80000;
	public static final int	CONTROL_MASK_ASSIGN					= 0x100000;
	public static final int	CONTROL_MASK_BUTTON					= 0x200000;
	public static final int	CONTROL_MASK_EDITOR					= 0x400000;
	public static final int	CONTROL_MASK_TEXT_BUTTON			= 0x800000;

	/*
	 * MAPS
	 */
	final static Object[]	defaultSettings						= { null, new Boolean( false ), new Integer( -1 ), new Integer( CONTROL_TYPE_STATIC_TEXT ) };
	/**
	 * A settings row has four slots: an Integer or null, a Boolean, an Integer (40 or -1 in every
	 * map here) and a control code from above. defaultSettings and emptyLine hold equal values but
	 * are separate arrays, so writing into one leaves the other unchanged. The boxing constructors
	 * create a distinct object each time, so compare slots with equals, not ==.
	 */
	final static Object[]	emptyLine							= { null, new Boolean( false ), new Integer( -1 ), new Integer( CONTROL_TYPE_STATIC_TEXT ) };

	/**
	 * Every map is an array of two-element rows {String key, Object[] row}, so a lookup scans in
	 * row order rather than hashing. These keys start with "sendmail." while the registry below
	 * files this map under "sendMail", so a key's prefix and its registry name need not match. All
	 * five rows have true in the Boolean slot.
	 */
	final static Object[][] mapSendMail = {

			{
			"sendmail.documentation.dublin:title.text", new Object[] {
					new Integer( 55502 ), new Boolean( true ), new Integer( 40 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"sendmail.documentation.SAP:properties.DESCRIPT.text", new Object[] {
					new Integer( 55503 ), new Boolean( true ), new Integer( -1 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"sendmail.call.outputSendTo.xpath", new Object[] {
					new Integer( 54302 ), new Boolean( true ), new Integer( -1 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES ) } },

			{
			"sendmail.call.outputMessageSubject.xpath", new Object[] {
					new Integer( 54301 ), new Boolean( true ), new Integer( -1 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_BUTTON_TEXT_SEND_MAIL ) } },

			{
			"sendmail.call.outputMessageText.xpath", new Object[] {
					new Integer( 54300 ), new Boolean( true ), new Integer( -1 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_BUTTON ) } } };

	/**
	 * assign.select1 and assign.select2 carry identical row values (55505, true, -1, COMBO_VALUE)
	 * as separate arrays, with the operator row between them. Slot 0 therefore repeats within one
	 * map, and only the key tells the two rows apart. The registry's count entry for "assign" is
	 * 4, although this map has six rows.
	 */
	final static Object[][] mapAssign = {
			{
			"assign.annotation.text", new Object[] { new Integer( 55502 ), new Boolean( true ),
					new Integer( 40 ), new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },
			{
			"assign.name", new Object[] { new Integer( 55503 ), new Boolean( true ),
					new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"assign.target", new Object[] { new Integer( 55504 ), new Boolean( true ),
					new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES ) } },
			{
			"assign.select1", new Object[] { new Integer( 55505 ), new Boolean( true ),
					new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_COMBO_VALUE ) } },

			{
			"assign.operator", new Object[] { new Integer( 55521 ),
					new Boolean( true ), new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_COMBO_OPERATORS ) } },
			{
			"assign.select2", new Object[] { new Integer( 55505 ), new Boolean( true ),
					new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_COMBO_VALUE ) } }

	};

	/**
	 * Opens with the same two slot-0 values as most maps, 55502 for the annotation row (slot 2 =
	 * 40) and 55503 for the description row (slot 2 = -1). Here the count entry, 2, equals the row
	 * count.
	 */
	final static Object[][] mapComplete = {
			{
			"complete.annotation.text", new Object[] { new Integer( 55502 ), new Boolean( true ),
					new Integer( 40 ), new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },
			{
			"complete.SAP:extension.SAP:properties.SAP:DESCRIPT.text", new Object[] {
					new Integer( 55503 ), new Boolean( true ), new Integer( -1 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

	};

	/**
	 * The DESCRIPT and shortText rows share slot-0 value 55503. The event.event row is the only
	 * one with false in the Boolean slot, and the trailing comment ties it to reading only. The
	 * count table lists 7 for "consume", while this map has five rows.
	 */
	final static Object[][] mapConsume = {
			{
			"consume.annotation.text", new Object[] { new Integer( 55502 ), new Boolean( true ),
					new Integer( 40 ), new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },
			{
			"consume.SAP:extension.SAP:properties.SAP:DESCRIPT.text", new Object[] {
					new Integer( 55503 ), new Boolean( true ), new Integer( -1 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },
			{
			"consume.SAP:extension.SAP:properties.SAP:shortText.text", new Object[] {
					new Integer( 55503 ), new Boolean( true ), new Integer( -1 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"consume.event.name", new Object[] { new Integer( 55533 ), new Boolean( true ),
					new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_COMBO_EVENT ) } },
			{
			"consume.event.event", new Object[] { new Integer( 55532 ), new Boolean( false ),
					new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_COMBO_EVENT ) } }					// for
																														// EventConsume
																														// with
																														// eventNode
																														// -
																														// reading
																														// only

	};

	/**
	 * Holds the same event.name and event.event rows as mapConsume under the "send." prefix,
	 * including false on the event.event row; three rows here against a count entry of 7.
	 */
	final static Object[][] mapSend = {
			{
			"send.annotation.text", new Object[] { new Integer( 55502 ), new Boolean( true ),
					new Integer( 40 ), new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"send.event.name", new Object[] { new Integer( 55533 ), new Boolean( true ),
					new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_COMBO_EVENT ) } },
			{
			"send.event.event", new Object[] { new Integer( 55532 ), new Boolean( false ),
					new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_COMBO_EVENT ) } }
					// for EventSend with eventNode - reading only

	};

	/**
	 * Registered under "component", but its keys start with "operation.", the same prefix as
	 * mapComponentCustom. The locator row uses COMP_INPUT_AGENT (0x80410), not the plain
	 * COMP_INPUT that mapComponentCustom uses.
	 */
	final static Object[][]	mapComponent			= {
			{
			"operation.SAP:extension.SAP:properties.SAP:LABEL.text", new Object[] {
					new Integer( 55502 ), new Boolean( true ), new Integer( 40 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"operation.SAP:extension.SAP:properties.SAP:DESCRIPT.text", new Object[] {
					new Integer( 55503 ), new Boolean( true ), new Integer( -1 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"operation.locate.locator", new Object[] { new Integer( 55534 ),
					new Boolean( true ), new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_COMBO_COMP_INPUT_AGENT ) } },

	};

	/**
	 * The TASK row is the only row in these maps that pairs slot 2 = 40 with a non-edit control,
	 * COMBO_SUBWORKFLOW (0x40200). The count table has no "subworkflow" entry.
	 */
	final static Object[][]	mapSubWorkflow			= {
			{
			"subworkflow.SAP:extension.SAP:properties.SAP:LABEL.text", new Object[] {
					new Integer( 55502 ), new Boolean( true ), new Integer( 40 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"subworkflow.SAP:extension.SAP:properties.SAP:DESCRIPT.text", new Object[] {
					new Integer( 55503 ), new Boolean( true ), new Integer( -1 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"subworkflow.SAP:extension.SAP:data.SAP:TASK.text", new Object[] {
					new Integer( 55419 ), new Boolean( true ), new Integer( 40 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_COMBO_SUBWORKFLOW ) } }

	};

	/*
	 * Map for custom fields under <operation node="direct" recursive="true" />: input and output mappings (parameters)
	 */
	final static Object[][]	mapComponentCustom		= {
			// first two fields are for output
			{
			"operation.output.assign.target", new Object[] { new Integer( 55510 ),
					new Boolean( true ), new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"operation.output.assign.select", new Object[] { new Integer( 55505 ),
					new Boolean( true ), new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_COMBO_COMP_INPUT ) } },

			// this two fields are for input
			{
			"operation.input.assign.target", new Object[] { new Integer( 55510 ),
					new Boolean( false ), new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_STATIC_TEXT ) } },	// static
																															// i.e.
																															// not
																															// editable

			{
			"operation.input.assign.select", new Object[] { new Integer( 55505 ),
					new Boolean( true ), new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } }

	};

	/**
	 * Three rows with three matching count entries; MIN_TOKENS is entered through an edit text
	 * control like the two description rows.
	 */
	final static Object[][]	mapAll					= {
			{
			"all.annotation.text", new Object[] { new Integer( 55502 ), new Boolean( true ),
					new Integer( 40 ), new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"all.SAP:extension.SAP:properties.SAP:DESCRIPT.text", new Object[] {
					new Integer( 55503 ), new Boolean( true ), new Integer( -1 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"all.SAP:extension.SAP:data.MIN_TOKENS.text", new Object[] { new Integer( 55507 ),
					new Boolean( true ), new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } }

	};

	/**
	 * Shares its first two keys, both with the "switch." prefix, with mapCase. A key alone
	 * therefore doesn't tell which map it came from, and the caller must choose the map by element
	 * name first. The condition row uses BUTTON_TEXT_CONDITION (0x800001), and TRUE_EVT and
	 * FALSE_EVT use edit text.
	 */
	final static Object[][]	mapIf					= {
			{
			"switch.annotation.text", new Object[] { new Integer( 55502 ), new Boolean( true ),
					new Integer( 40 ), new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"switch.SAP:extension.SAP:properties.SAP:DESCRIPT.text", new Object[] {
					new Integer( 55503 ), new Boolean( true ), new Integer( -1 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"switch.condition", new Object[] { new Integer( 58543 ), new Boolean( true ),
					new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_BUTTON_TEXT_CONDITION ) } },

			{
			"switch.SAP:extension.SAP:if.TRUE_EVT.text", new Object[] {
					new Integer( 55508 ), new Boolean( true ), new Integer( -1 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"switch.SAP:extension.SAP:if.FALSE_EVT.text", new Object[] {
					new Integer( 55509 ), new Boolean( true ), new Integer( -1 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } }

	};

	/**
	 * "case.condition" also appears, with identical row values, in mapCaseCustom and mapLoop, so
	 * changing its settings here leaves the other two copies as they are.
	 */
	final static Object[][]	mapCase					= {
			{
			"switch.annotation.text", new Object[] { new Integer( 55502 ), new Boolean( true ),
					new Integer( 40 ), new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"switch.SAP:extension.SAP:properties.SAP:DESCRIPT.text", new Object[] {
					new Integer( 55503 ), new Boolean( true ), new Integer( -1 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"switch.case.condition", new Object[] { new Integer( 58543 ),
					new Boolean( true ), new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_BUTTON_TEXT_CONDITION ) } },

			{
			"case.condition", new Object[] { new Integer( 58543 ), new Boolean( true ),
					new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_BUTTON_TEXT_CONDITION ) } }

	};

	/*
	 * Map for custom fields under <case node="otherwise" ... />
	 */
	final static Object[][]	mapCaseCustom			= {
			{
			"case.condition", new Object[] { new Integer( 58543 ), new Boolean( true ),
					new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_BUTTON_TEXT_CONDITION ) } },

			{
			"otherwise.name", new Object[] { new Integer( 55506 ), new Boolean( true ),
					new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } }

	};

	/**
	 * Keys start with "sequence.", yet the third key is "case.condition". The count entry for
	 * "loop" is 5 against three rows.
	 */
	final static Object[][]	mapLoop					= {
			{
			"sequence.annotation.text", new Object[] { new Integer( 55502 ), new Boolean( true ),
					new Integer( 40 ), new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"sequence.SAP:extension.SAP:properties.SAP:DESCRIPT.text", new Object[] {
					new Integer( 55503 ), new Boolean( true ), new Integer( -1 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"case.condition", new Object[] { new Integer( 58543 ), new Boolean( true ),
					new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_BUTTON_TEXT_CONDITION ) } }

	};

	/**
	 * The variable and value rows reuse slot-0 values 55504 and 55505 and the same combo codes as
	 * assign.target and assign.select1.
	 */
	final static Object[][]	mapWhile				= {
			{
			"sequence.annotation.text", new Object[] { new Integer( 55502 ), new Boolean( true ),
					new Integer( 40 ), new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"sequence.SAP:extension.SAP:properties.SAP:DESCRIPT.text", new Object[] {
					new Integer( 55503 ), new Boolean( true ), new Integer( -1 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } },

			{
			"sequence.variable.text", new Object[] { new Integer( 55504 ),
					new Boolean( true ), new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES ) } },

			{
			"sequence.value.text", new Object[] { new Integer( 55505 ),
					new Boolean( true ), new Integer( -1 ), new Integer( FlowTableConstants.CONTROL_TYPE_COMBO_VALUE ) } }

	};
	
	/**
	 * The compare-operator row has slot-0 value 55513, and the right expression row has 40 in slot
	 * 2 with edit text. Like mapComponentCustom and mapCaseCustom, this map is not in the registry
	 * below.
	 */
	final static Object[][] mapAttributeSettingsRuleSet = {

		{
		"ruleSet.rule.SAP:extension.SAP:condition.item.LEFTEXPR", 
			new Object[] { new Integer( 55504 ), new Boolean( true ), new Integer( -1 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES ) } },
		{
		"ruleSet.rule.SAP:extension.SAP:condition.item.COMPOP", 
			new Object[] { new Integer( 55513 ), new Boolean( true ), new Integer( -1 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_COMBO_OPERATORS ) } },
		{
		"ruleSet.rule.SAP:extension.SAP:condition.item.RIGHTEXPR", 
			new Object[] { new Integer( 55505 ), new Boolean( true ), new Integer( 40 ),
					new Integer( FlowTableConstants.CONTROL_TYPE_EDIT_TEXT ) } }
					
	};	

	/**
	 * Pairs twelve element names with their maps for lookup by name. mapComponentCustom,
	 * mapCaseCustom and mapAttributeSettingsRuleSet are not listed, so a search here never yields
	 * them. Both "if" and "case" lead to maps whose keys begin with "switch.".
	 */
	final static Object[][] mapElementAttributeSettings = {

	{ "assign", mapAssign },

	{ "complete", mapComplete },

	{ "consume", mapConsume },

	{ "subworkflow", mapSubWorkflow },

	{ "send", mapSend },

	{ "sendMail", mapSendMail },

	{ "component", mapComponent },

	{ "all", mapAll },

	{ "if", mapIf },

	{ "case", mapCase },

	{ "loop", mapLoop },

	{ "while", mapWhile }

	};

	/**
	 * Nine names; "subworkflow", "component" and "case" have no entry, so a search for them finds
	 * nothing. The values are not the registered maps' row counts (consume 7 against 5, loop 5
	 * against 3, assign 4 against 6); only complete, all and while match. Neither table can be
	 * derived from the other.
	 */
	final static Object[][]	mapElementAttributeCount	= {

															{ "assign", new Integer( 4 ) },

															{ "complete", new Integer( 2 ) },

															{ "consume", new Integer( 7 ) },

															{ "send", new Integer( 7 ) },
															{ "sendMail", new Integer( 7 ) },

															{ "all", new Integer( 3 ) },
															{ "if", new Integer( 7 ) },

															{ "loop", new Integer( 5 ) },
															{ "while", new Integer( 4 ) }

													};


}
