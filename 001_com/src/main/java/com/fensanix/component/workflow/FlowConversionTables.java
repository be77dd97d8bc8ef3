/*
 * Maps numeric workflow element types, and element names, to the attribute lists, category, shape
 * kind, display name, icon and tooltip that the editors use for each element. Attribute templates
 * are two-dimensional arrays. Each row holds either an attribute plus a Boolean that makes its
 * copy immutable, or a single name that points to another template in
 * mapElementAttributesBPMLNamewise; mapTypeToAttributesBPML follows those names recursively and
 * nests each result as a "sublist" attribute. The constructor must run first: it writes the
 * upper-cased login language into the xml:lang attributes, fills the translated type names and
 * true/false texts, and builds the palette and insertable element lists. Every table is an
 * instance field, so each instance owns its templates, and mapTypeToAttributesShape and the image
 * lookups write back into them. Every lookup is a linear scan that answers with the first matching
 * row and falls back to -1, "", null or an empty list.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.condition.FlowCondition;
import com.fensanix.generic.graphics.TENGfxUtil;
import com.fensanix.generic.gui.TENImmutableAttribute;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.struct.TENVectorObject;
import com.fensanix.generic.util.TENIDGeneratorI;

import java.awt.Image;

/**
 * Each table row is an Object[] whose first cell is the key, and the lookups cast that cell to
 * Integer or String, so a key of the wrong class fails with ClassCastException at lookup time, not
 * at construction. Attribute template rows come in two forms, {attribute, Boolean} or {name}, and
 * the Boolean is read only from the first form.
 */
public class FlowConversionTables {

	// Attribute Definitions
	// =====================
	// mapping between object element type, conversion option
	// and attributes list required for mapping
	Object[][] mapAttShapeDefault =
		{{ new TENMutableAttribute("id",						new Integer(-1)),	new Boolean(true)},
		{ new TENMutableAttribute("x",							new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("y",							new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("width",						new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("height",						new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("layoutDirection",			new Integer(2)),	new Boolean(false)},
		{ new TENMutableAttribute("textAlignVertical",			new Integer(0)),	new Boolean(false)},
		{ new TENMutableAttribute("textAlignHorizontal",		new Integer(0)),	new Boolean(false)},
		{ new TENMutableAttribute("text",						"n/a"),				new Boolean(false)}
	};
	/**
	 * Same layout as the default shape template, but with the two end points x1/y1 and x2/y2 in
	 * place of x, y, width and height; the shape table selects it for type 101.
	 */
	Object[][] mapAttShapeLine =
		{{ new TENMutableAttribute("id",						new Integer(-1)),	new Boolean(true)},
		{ new TENMutableAttribute("x1",							new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("y1",							new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("x2",							new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("y2",							new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("layoutDirection",			new Integer(2)),	new Boolean(false)},
		{ new TENMutableAttribute("textAlignVertical",			new Integer(0)),	new Boolean(false)},
		{ new TENMutableAttribute("textAlignHorizontal",		new Integer(0)),	new Boolean(false)},
		{ new TENMutableAttribute("text",						"n/a"),				new Boolean(false)}
	};
	/**
	 * Group shapes also carry type and category rows, which start as empty strings;
	 * mapTypeToAttributesShape overwrites both with Integer values before copying, so the copies
	 * always hold Integers. Like id, both are flagged true and come out immutable.
	 */
	Object[][] mapAttShapeGroup =
		{{ new TENMutableAttribute("id",						new Integer(-1)),	new Boolean(true)},
		{ new TENMutableAttribute("type",						""),					new Boolean(true)},
		{ new TENMutableAttribute("category",					""),					new Boolean(true)},
		{ new TENMutableAttribute("x",							new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("y",							new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("width",						new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("height",						new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("layoutDirection",			new Integer(2)),	new Boolean(false)},
		{ new TENMutableAttribute("textAlignVertical",			new Integer(0)),	new Boolean(false)},
		{ new TENMutableAttribute("textAlignHorizontal",		new Integer(0)),	new Boolean(false)},
		{ new TENMutableAttribute("text",						"n/a"),				new Boolean(false)}
	};

	
	/**
	 * id, type and category are flagged true, so their copies are immutable, while geometry and
	 * text stay editable; the -1 placeholders for those three are replaced in
	 * mapTypeToAttributesShape, whereas x, y, width and height keep -1 until the caller sets them.
	 */
	Object[][] mapAttBPMLMessage =
		{{ new TENMutableAttribute("id",						new Integer(-1)),	new Boolean(true)},
		{ new TENMutableAttribute("type",						new Integer(-1)),	new Boolean(true)},
		{ new TENMutableAttribute("category",					new Integer(-1)),	new Boolean(true)},
		{ new TENMutableAttribute("x",							new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("y",							new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("width",						new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("height",						new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("text",						"n/a"),				new Boolean(false)}
	};
	/**
	 * Same rows as mapAttBPMLMessage but a separate array, so editing it changes only the assign,
	 * release, consume, send and send-mail entries of the shape table.
	 */
	Object[][] mapAttBPMLProcessActivity =
		{{ new TENMutableAttribute("id",						new Integer(-1)),	new Boolean(true)},
		{ new TENMutableAttribute("type",						new Integer(-1)),	new Boolean(true)},
		{ new TENMutableAttribute("category",					new Integer(-1)),	new Boolean(true)},
		{ new TENMutableAttribute("x",							new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("y",							new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("width",						new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("height",						new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("text",						"n/a"),				new Boolean(false)}
	};
	/**
	 * Same rows again; the shape table selects it for the complete, empty (10201), repeat,
	 * repeat-while, operation, component and sub-workflow types.
	 */
	Object[][] mapAttBPMLSimpleActivity =
		{{ new TENMutableAttribute("id",						new Integer(-1)),	new Boolean(true)},
		{ new TENMutableAttribute("type",						new Integer(-1)),	new Boolean(true)},
		{ new TENMutableAttribute("category",					new Integer(-1)),	new Boolean(true)},
		{ new TENMutableAttribute("x",							new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("y",							new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("width",						new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("height",						new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("text",						"n/a"),				new Boolean(false)}
	};
	/**
	 * Adds an editable name row to the activity layout; the shape table selects it for all, if,
	 * case, loop and while and their switch and branch types, and for sequence, choice, switch,
	 * case branch and otherwise branch.
	 */
	Object[][] mapAttBPMLComplexActivity =
		{{ new TENMutableAttribute("id",						new Integer(-1)),	new Boolean(true)},
		{ new TENMutableAttribute("type",						new Integer(-1)),	new Boolean(true)},
		{ new TENMutableAttribute("category",					new Integer(-1)),	new Boolean(true)},
		{ new TENMutableAttribute("x",							new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("y",							new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("width",						new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("height",						new Integer(-1)),	new Boolean(false)},
		{ new TENMutableAttribute("name",						"n/a"),				new Boolean(false)},
		{ new TENMutableAttribute("text",						"n/a"),				new Boolean(false)}
	};


	/**
	 * Text-content templates hold one mutable row keyed "<XML TextAttribute>" whose value is the
	 * default text. This empty one is reached through both "<XML TextAttribute>" and
	 * "XMLTextAttribute" in the name table, and ends most nested chains.
	 */
	Object[][] mapAttText =
		{{ new TENMutableAttribute("<XML TextAttribute>",		""),				new Boolean(false)}
	};
	/**
	 * The value "true" is only a default: the constructor overwrites it with the translated
	 * true-message string from uiManager, and mapAttTextFalse is rewritten the same way with the
	 * false-message string.
	 */
	Object[][] mapAttTextTrue =
		{{ new TENMutableAttribute("<XML TextAttribute>",		"true"),			new Boolean(false)}
	};
	Object[][] mapAttTextFalse =
		{{ new TENMutableAttribute("<XML TextAttribute>",		"false"),			new Boolean(false)}
	};
	/**
	 * Reached through the name XMLTextAttCmpl from the DESCR_SUCC data set, so that set's text
	 * starts with this default instead of being empty.
	 */
	Object[][] mapAttTextComplete =
		{{ new TENMutableAttribute("<XML TextAttribute>",		"complete"),		new Boolean(false)}
	};
	/**
	 * Reached through XMLTextAttCase from the save-case property set.
	 */
	Object[][] mapAttTextCase =
		{{ new TENMutableAttribute("<XML TextAttribute>",		"X"),				new Boolean(false)}
	};
	/**
	 * Reached through XMLTextAttCmplCmd from the CONT_CMD data set.
	 */
	Object[][] mapAttTextCompleteCommand =
		{{ new TENMutableAttribute("<XML TextAttribute>",		"07"),				new Boolean(false)}
	};
	Object[][] mapAttTextAction =
		{{ new TENMutableAttribute("<XML TextAttribute>",		"BUSINESSOBJECT"),	new Boolean(false)}
	};
	/**
	 * Element templates start with a "<XML Element Name>" row that holds the tag to emit; it is
	 * flagged true here, so the tag name is copied as an immutable attribute.
	 */
	Object[][] mapAttXSDAnnotation =
		{{ new TENMutableAttribute("<XML Element Name>",		"xsd:annotation"),	new Boolean(true)}
	};
	/**
	 * A row holding only a String is a reference: mapTypeToAttributesBPML looks the name up in
	 * mapElementAttributesBPMLNamewise and adds the resolved list at this position as a nested
	 * "sublist" attribute.
	 */
	Object[][] mapAttXSDAnnotationMessage =
		{{ new TENMutableAttribute("<XML Element Name>",		"xsd:annotation"),	new Boolean(true)},
		{ "XSDDocumentation"}
	};
	/**
	 * The xml:lang default "DE" is replaced by the login language in registerLoginLanguage,
	 * because this set is listed in mapLanguageDependentAttSets; the text row follows as a nested
	 * sublist.
	 */
	Object[][] mapAttXSDDocumention =
		{{ new TENMutableAttribute("<XML Element Name>",		"xsd:documentation"),	new Boolean(true)},
		{ new TENMutableAttribute("xml:lang",					"DE"),				new Boolean(false)},
		{ "XMLTextAttribute"}
	};
	Object[][] mapAttXSDElement =
		{{ new TENMutableAttribute("<XML Element Name>",		"xsd:element"),		new Boolean(true)},
		{ new TENMutableAttribute("name",						""),					new Boolean(false)},
		{ new TENMutableAttribute("type",						""),					new Boolean(false)},
		{ new TENMutableAttribute("use",						"optional"),		new Boolean(false)},
		{ new TENMutableAttribute("input",						"true"),			new Boolean(false)},
		{ new TENMutableAttribute("output",						"true"),			new Boolean(false)}
	};
	Object[][] mapAttXSDElementMessage =
		{{ new TENMutableAttribute("<XML Element Name>",		"xsd:element"),		new Boolean(true)},
		{ new TENMutableAttribute("name",						""),					new Boolean(false)},
		{ new TENMutableAttribute("type",						""),					new Boolean(false)},
		{ "XSDAnnotationMessage"}
	};
	Object[][] mapAttXSDElementSAPInput =
		{{ new TENMutableAttribute("<XML Element Name>",		"xsd:element"),		new Boolean(true)},
		{ new TENMutableAttribute("name",						""),					new Boolean(false)},
		{ new TENMutableAttribute("type",						""),					new Boolean(false)},
		{ new TENMutableAttribute("SAP:input",					"true"),			new Boolean(false)}
	};
	/**
	 * Reached from the process template's "schema" reference; with only a tag-name row it resolves
	 * to a one-element sublist.
	 */
	Object[][] mapAttSchema =
		{{ new TENMutableAttribute("<XML Element Name>",		"schema"),			new Boolean(true)}
	};
	/**
	 * Language-dependent like the documentation set, so its xml:lang is rewritten from the login
	 * language. mapAttAnnotationAssign has identical rows but is not listed in
	 * mapLanguageDependentAttSets, so it keeps "DE".
	 */
	Object[][] mapAttAnnotation =
		{{ new TENMutableAttribute("<XML Element Name>",		"annotation"),		new Boolean(true)},
		{ new TENMutableAttribute("xml:lang",					"DE"), 				new Boolean(false)},
		{ "XMLTextAttribute"}
	};
	Object[][] mapAttAnnotationAssign =
		{{ new TENMutableAttribute("<XML Element Name>",		"annotation"),		new Boolean(true)},
		{ new TENMutableAttribute("xml:lang",					"DE"), 				new Boolean(false)},
		{ "XMLTextAttribute"}
	};
	/**
	 * Unlike most element templates, the tag-name row here is flagged false, so its copy is a
	 * mutable attribute that can be edited.
	 */
	Object[][] mapAttlocator =
		{{ new TENMutableAttribute("<XML Element Name>",		"locator"),			new Boolean(false)},
		{ new TENMutableAttribute("name",						""),					new Boolean(false)},
		{ "SAPExtensionLocator"}
	};
	/**
	 * Registered in the name table under the key AGENT and reached from the locator extension set;
	 * it holds the tag plus an empty text sublist.
	 */
	Object[][] mapAttAgent =
		{{ new TENMutableAttribute("<XML Element Name>",		"AGENT"),			new Boolean(false)},
		{ "XMLTextAttribute"}
	};
	/**
	 * Its tag row is also flagged false, and its single reference resolves through the AGENT entry
	 * of the name table.
	 */
	Object[][] mapAttSAPExtensionLocator =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:extension"),	new Boolean(false)},
		{ "AGENT"}
	};
	Object[][] mapAttSAPExtension =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:extension"),	new Boolean(true)}
	};
	/**
	 * Two references, each resolved in order and added as a separate sublist after the tag name,
	 * so a resolved rule set has three entries: tag, data sublist, condition sublist.
	 */
	Object[][] mapAttSAPExtensionRuleSet =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:extension"),	new Boolean(true)},
		{ "SAPDataAssign"},
		{ "SAPCondition"}
	};
	Object[][] mapAttSAPExtensionAssign =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:extension"),	new Boolean(true)},
		{ "SAPProperties"}
	};
	/**
	 * Two references, data then properties, giving the tag plus two sublists in that order.
	 */
	Object[][] mapAttSAPExtensionComplete =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:extension"),		new Boolean(true)},
		{ "SAPDataComplete"},
		{ "SAPProperties"}
	};
	/**
	 * Resolves to one data sublist, which in turn holds the correlation name and correlation
	 * source sets, each ending in an empty text row.
	 */
	Object[][] mapAttSAPExtensionWait =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:extension"),		new Boolean(true)},
		{ "SAPDataWait"}
	};
	Object[][] mapAttSAPExtensionAll =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:extension"),		new Boolean(true)},
		{ "SAPProperties"},
		{ "SAPDataAll"}
	};
	/**
	 * After the shared properties sublist comes the if set, whose true and false events carry the
	 * translated texts set in the constructor.
	 */
	Object[][] mapAttSAPExtensionIf =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:extension"),		new Boolean(true)},
		{ "SAPProperties"},
		{ "SAPIf"}
	};
	/**
	 * The case variant uses its own properties set, which places the save-case property before the
	 * description.
	 */
	Object[][] mapAttSAPExtensionCase =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:extension"),		new Boolean(true)},
		{ "SAPPropertiesCase"}
	};
	/**
	 * Same rows as the assign extension, but a separate array, so editing the loop extension
	 * changes only loop elements; the while extension below is kept apart in the same way.
	 */
	Object[][] mapAttSAPExtensionLoop =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:extension"),		new Boolean(true)},
		{ "SAPProperties"}
	};
	Object[][] mapAttSAPExtensionWhile =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:extension"),		new Boolean(true)},
		{ "SAPProperties"}
	};
	/**
	 * Three references produce three sublists, data, type and properties, in that order, because
	 * the resolver walks the rows from top to bottom.
	 */
	Object[][] mapAttSAPExtensionComponent =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:extension"),		new Boolean(true)},
		{ "SAPDataComponent"},
		{ "SAPTypeComponent"},
		{ "SAPPropComponent"}
	};
	/**
	 * Resolves to a data sublist holding the SHORT and STEXT text sets.
	 */
	Object[][] mapAttSAPExtensionProcess =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:extension"),		new Boolean(true)},
		{ "SAPDataProcess"}
	};
	/**
	 * Its two references end at the true and false text sets; since the constructor replaced their
	 * values with translated strings, copies carry those texts rather than "true" and "false".
	 */
	Object[][] mapAttSAPIf =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:if"),		new Boolean(true)},
		{ "SAPEventTrue"},
		{ "SAPEventFalse"}
	};
	/**
	 * A condition resolves to the tag plus exactly one item sublist.
	 */
	Object[][] mapAttSAPCondition =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:condition"),		new Boolean(true)},
		{ "SAPItem"}
	};
	/**
	 * Five references, each becoming one sublist, so a resolved item holds its tag plus nested
	 * lists for the left expression, its Y variant, the right expression, its Y variant and the
	 * compare operator.
	 */
	Object[][] mapAttSAPItem =
		{{ new TENMutableAttribute("<XML Element Name>",		"item"),		new Boolean(true)},
		{ "SAPLeftExpr"},
		{ "SAPLeftExprY"},
		{ "SAPRightExpr"},
		{ "SAPRightExprY"},
		{ "SAPCompOp"}
	};
	/**
	 * Expression and operator sets each hold a tag and one reference to the empty text set, so
	 * each resolves to the tag plus a one-row text sublist.
	 */
	Object[][] mapAttSAPLeftExpression=
		{{ new TENMutableAttribute("<XML Element Name>",		"LEFTEXPR"),	new Boolean(true)},
		{ "XMLTextAttribute"}
	};
	Object[][] mapAttSAPLeftExpressionY=
		{{ new TENMutableAttribute("<XML Element Name>",		"LEFTEXPRY"),	new Boolean(true)},
		{ "XMLTextAttribute"}
	};
	Object[][] mapAttSAPRightExpression=
		{{ new TENMutableAttribute("<XML Element Name>",		"RIGHTEXPR"),	new Boolean(true)},
		{ "XMLTextAttribute"}
	};
	Object[][] mapAttSAPRightExpressionY=
		{{ new TENMutableAttribute("<XML Element Name>",		"RIGHTEXPRY"),	new Boolean(true)},
		{ "XMLTextAttribute"}
	};
	Object[][] mapAttSAPCompareOperation=
		{{ new TENMutableAttribute("<XML Element Name>",		"COMPOP"),		new Boolean(true)},
		{ "XMLTextAttribute"}
	};
	/**
	 * The assign data set carries only the description sublist.
	 */
	Object[][] mapAttSAPDataAssign =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:data"),		new Boolean(true)},
		{ "SAPDataDescription"}
	};
	/**
	 * The DESCR_SUCC and CONT_CMD branches end in text sets with fixed defaults instead of the
	 * empty text set, so their copies start filled.
	 */
	Object[][] mapAttSAPDataComplete =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:data"),			new Boolean(true)},
		{ "SAPDataDescription"},
		{ "SAPDataDescriptionSucc"},
		{ "SAPDataControlCommand"}
	};
	Object[][] mapAttSAPDataWait =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:data"),			new Boolean(true)},
		{ "SAPDataCorrelationName"},
		{ "SAPDataCorrelationSource"}
	};
	/**
	 * Adds MIN_TOKENS beside the description, so an all element's data sublist has two nested
	 * sets.
	 */
	Object[][] mapAttSAPDataAll =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:data"),			new Boolean(true)},
		{ "SAPDataDescription"},
		{ "SAPMinTokens"}
	};
	Object[][] mapAttSAPDataCase =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:data"),			new Boolean(true)},
		{ "SAPDataDescription"}
	};
	/**
	 * Component data nests the task set, which ends in an empty text row.
	 */
	Object[][] mapAttSAPDataComponent =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:data"),			new Boolean(true)},
		{ "SAPTask"}
	};
	Object[][] mapAttSAPTypeComponent =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:type"),			new Boolean(true)},
		{ "XMLTextAttribute"}
	};
	/**
	 * Two references give SHORT and STEXT sublists, in that order.
	 */
	Object[][] mapAttSAPDataProcess =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:data"),			new Boolean(true)},
		{ "SAPDataShort"},
		{ "SAPDataSText"}
	};
	Object[][] mapAttSAPProperties=
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:properties"),		new Boolean(true)},
		{ "SAPPropDescription"}
	};
	/**
	 * Save-case comes before the description, so the case properties sublist lists them in that
	 * order.
	 */
	Object[][] mapAttSAPPropCase =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:properties"),		new Boolean(true)},
		{ "SAPPropSaveCase"},
		{ "SAPPropDescription"}
	};
	/**
	 * Three references: short, label and description, each resolving to a tag plus an empty text
	 * sublist.
	 */
	Object[][] mapAttSAPPropComponent =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:properties"),		new Boolean(true)},
		{ "SAPPropShort"},
		{ "SAPPropLabel"},
		{ "SAPPropDescription"}
	};
	/**
	 * Each of these data and property sets is a tag row plus one reference to the empty text set,
	 * so it resolves to the tag and a one-row sublist whose text the editor fills in.
	 */
	Object[][] mapAttSAPDataShort =
		{{ new TENMutableAttribute("<XML Element Name>",		"SHORT"),				new Boolean(true)},
		{ "XMLTextAttribute"}
	};
	Object[][] mapAttSAPDataSText =
		{{ new TENMutableAttribute("<XML Element Name>",		"STEXT"),				new Boolean(true)},
		{ "XMLTextAttribute"}
	};
	Object[][] mapAttSAPDataDescription =
		{{ new TENMutableAttribute("<XML Element Name>",		"DESCRIPT"),			new Boolean(true)},
		{ "XMLTextAttribute"}
	};
	Object[][] mapAttSAPDataDescriptionSucc =
		{{ new TENMutableAttribute("<XML Element Name>",		"DESCR_SUCC"),			new Boolean(true)},
		{ "XMLTextAttCmpl"}
	};
	Object[][] mapAttSAPDataControlCommand =
		{{ new TENMutableAttribute("<XML Element Name>",		"CONT_CMD"),			new Boolean(true)},
		{ "XMLTextAttCmplCmd"}
	};
	Object[][] mapAttSAPDataCorrelationName =
		{{ new TENMutableAttribute("<XML Element Name>",		"CORRELATION_NAME"),	new Boolean(true)},
		{ "XMLTextAttribute"}
	};
	Object[][] mapAttSAPDataCorrelationSource =
		{{ new TENMutableAttribute("<XML Element Name>",		"CORRELATION_SOURCE"),	new Boolean(true)},
		{ "XMLTextAttribute"}
	};
	Object[][] mapAttSAPPropDescription =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:DESCRIPT"),		new Boolean(true)},
		{ "XMLTextAttribute"}
	};
	Object[][] mapAttSAPPropSaveCase =
		{{ new TENMutableAttribute("<XML Element Name>",		"sap.bc.wfm.bpml.save_case"), new Boolean(true)},
		{ "XMLTextAttCase"}
	};
	Object[][] mapAttSAPPropLabel =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:LABEL"),			new Boolean(true)},
		{ "XMLTextAttribute"}
	};
	Object[][] mapAttSAPPropShort=
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:short"),				new Boolean(true)},
		{ "XMLTextAttribute"}
	};
	Object[][] mapAttSAPTask =
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:TASK"),				new Boolean(true)},
		{ "XMLTextAttribute"}
	};
	/**
	 * The event text is taken from mapAttTextTrue, so it holds the translated true string once the
	 * constructor has run; the false event mirrors this with mapAttTextFalse.
	 */
	Object[][] mapAttSAPEventTrue =
		{{ new TENMutableAttribute("<XML Element Name>",		"TRUE_EVT"),			new Boolean(true)},
		{ "XMLTextAttributeTrue"}
	};
	Object[][] mapAttSAPEventFalse =
		{{ new TENMutableAttribute("<XML Element Name>",		"FALSE_EVT"),			new Boolean(true)},
		{ "XMLTextAttributeFalse"}
	};
	Object[][] mapAttSAPMinTokens =
		{{ new TENMutableAttribute("<XML Element Name>",		"MIN_TOKENS"),			new Boolean(true)},
		{ "XMLTextAttribute"}
	};
	Object[][] mapAttSAPForkTokens =
		{{ new TENMutableAttribute("<XML Element Name>",		"FORK_TOKENS"),			new Boolean(true)},
		{ "XMLTextAttribute"}
	};
	/**
	 * Tag row plus an editable message name; the trailing reference adds one nested assign
	 * sublist.
	 */
	Object[][] mapAttInput =
		{{ new TENMutableAttribute("<XML Element Name>",		"input"),				new Boolean(true)},
		{ new TENMutableAttribute("message",					""),					new Boolean(false)},
		{ "assigninput"}
	};
	Object[][] mapAttOutput =
		{{ new TENMutableAttribute("<XML Element Name>",		"output"),				new Boolean(true)},
		{ new TENMutableAttribute("message",					""),					new Boolean(false)},
		{ "assignoutput"}
	};
	Object[][] mapAttInputConsume =
		{{ new TENMutableAttribute("<XML Element Name>",		"input"),				new Boolean(true)},
		{ new TENMutableAttribute("message",					""),					new Boolean(false)},
		{ "assigninputconsume"}
	};
	Object[][] mapAttInputComponent =
		{{ new TENMutableAttribute("<XML Element Name>",		"output"),				new Boolean(true)},
		{ new TENMutableAttribute("message",					""),					new Boolean(false)}
	};
	Object[][] mapAttOutputComponent =
		{{ new TENMutableAttribute("<XML Element Name>",		"input"),				new Boolean(true)},
		{ new TENMutableAttribute("message",					""),					new Boolean(false)}
	};
	/**
	 * A reference may sit between attribute rows: the resolved annotation sublist is inserted
	 * after the tag name and before target, so attribute order in the result follows row order
	 * here.
	 */
	Object[][] mapAttAssign =
		{{ new TENMutableAttribute("<XML Element Name>",		"assign"),				new Boolean(true)},
		{ "annotation"},
		{ new TENMutableAttribute("target",						""),					new Boolean(false)},
		{ new TENMutableAttribute("select1",					""),					new Boolean(false)},
		{ new TENMutableAttribute("operator",					""),					new Boolean(false)},
		{ new TENMutableAttribute("select2",					""),					new Boolean(false)},
		{ new TENMutableAttribute("name",						""),					new Boolean(false)}
	};
	Object[][] mapAttAssignOutputConsume =
		{{ new TENMutableAttribute("<XML Element Name>",		"assign"),				new Boolean(true)},
		{ new TENMutableAttribute("select",						"_EVT_OBJECT"),			new Boolean(false)},
		{ new TENMutableAttribute("target",						""),					new Boolean(false)}
	};
	Object[][] mapAttAssignInputConsume =
		{{ new TENMutableAttribute("<XML Element Name>",		"assign"),				new Boolean(true)},
		{ new TENMutableAttribute("select",						"_EVT_OBJECT"),			new Boolean(false)},
		{ new TENMutableAttribute("target",						""),					new Boolean(false)}
	};
	Object[][] mapAttRelease =
		{{ new TENMutableAttribute("<XML Element Name>",		"release"),				new Boolean(true)},
		{ new TENMutableAttribute("target",						""),					new Boolean(false)},
	};
	Object[][] mapAttMessage =
		{{ new TENMutableAttribute("<XML Element Name>",		"message"),				new Boolean(true)},
		{ new TENMutableAttribute("name",						""),					new Boolean(false)},
		{ new TENMutableAttribute("type",						""),					new Boolean(false)}
	};
	/**
	 * Simple activity templates like this one and the operation, repeat and repeat-while sets hold
	 * a tag and a single editable name or ref attribute, with no nested sets.
	 */
	Object[][] mapAttEmpty =
		{{ new TENMutableAttribute("<XML Element Name>",		"empty"),				new Boolean(true)},
		{ new TENMutableAttribute("name",						""),					new Boolean(false)}
	};
	Object[][] mapAttOperation =
		{{ new TENMutableAttribute("<XML Element Name>",		"operation"),			new Boolean(true)},
		{ new TENMutableAttribute("name",						""),					new Boolean(false)}
	};
	Object[][] mapAttRepeat =
		{{ new TENMutableAttribute("<XML Element Name>",		"repeat"),				new Boolean(true)},
		{ new TENMutableAttribute("ref",						""),					new Boolean(false)}
	};
	Object[][] mapAttRepeatWhile =
		{{ new TENMutableAttribute("<XML Element Name>",		"repeatWhile"),			new Boolean(true)},
		{ new TENMutableAttribute("ref",						""),					new Boolean(false)}
	};
	/**
	 * Resolves to the tag plus an annotation sublist and the complete-extension sublist, whose
	 * data set carries the fixed success and command defaults.
	 */
	Object[][] mapAttComplete =
		{{ new TENMutableAttribute("<XML Element Name>",		"complete"),			new Boolean(true)},
		{ "annotation"},
		{ "SAPExtensionComplete"},
	};
	/**
	 * Four references in order: description property, short text, annotation and event; each
	 * becomes its own sublist, so a resolved consume element has five entries.
	 */
	Object[][] mapAttConsume =
		{{ new TENMutableAttribute("<XML Element Name>",		"consume"),				new Boolean(true)},
		{ "SAPPropDescription"},
		{ "SAPDataSText"},
		{ "annotation"},
		{ "event"}
	};
	/**
	 * Same references as consume, under the tag send.
	 */
	Object[][] mapAttSend =
		{{ new TENMutableAttribute("<XML Element Name>",		"send"),				new Boolean(true)},
		{ "SAPPropDescription"},
		{ "SAPDataSText"},
		{ "annotation"},
		{ "event"}
	};
	/**
	 * Registered in the name table under the lower-case key consumetrgmsg; keys are compared with
	 * equals, so the lookup is case-sensitive.
	 */
	Object[][] mapAttConsumeTrgMsg =
		{{ new TENMutableAttribute("<XML Element Name>",		"consumeTrgMsg"),		new Boolean(true)},
		{ "annotation"},
		{ "input_consume"}
	};
	Object[][] mapAttAll =
		{{ new TENMutableAttribute("<XML Element Name>",		"all"),					new Boolean(true)},
		{ "annotation"},
		{ "SAPExtensionAll"}
	};
	/**
	 * The condition default is a FlowCondition built from null; copyAttribute stores the result of
	 * cloneValue, not this template's value object. The exclusive flag stays editable with default
	 * "true".
	 */
	Object[][] mapAttIf =
		{{ new TENMutableAttribute("<XML Element Name>",		"switch"),				new Boolean(true)},
		{ new TENMutableAttribute("exclusive",					"true"),				new Boolean(false)},
		{ "annotation"},
		{ new TENMutableAttribute("condition",					new FlowCondition(null)),	new Boolean(false)},
		{ "SAPExtensionIf"}
	};
	/**
	 * Reached both through TYPE_IFBRANCHCASE in the type table and through the name
	 * mapAttIfBranchCase in the name table; its condition stays editable.
	 */
	Object[][] mapAttIfBranchCase =
		{{ new TENMutableAttribute("<XML Element Name>",		"case"),				new Boolean(true)},
		{ new TENMutableAttribute("condition",					new FlowCondition(null)),	new Boolean(false)}
	};
	/**
	 * Otherwise branches default their editable name to "others"; the case and general otherwise
	 * templates below do the same.
	 */
	Object[][] mapAttIfBranchOtherwise =
		{{ new TENMutableAttribute("<XML Element Name>",		"otherwise"),			new Boolean(true)},
		{ new TENMutableAttribute("name",						"others"),				new Boolean(false)}
	};
	Object[][] mapAttCase =
		{{ new TENMutableAttribute("<XML Element Name>",		"switch"),				new Boolean(true)},
		{ new TENMutableAttribute("exclusive",					"true"),				new Boolean(false)},
		{ "annotation"},
		{ "SAPExtensionCase"}
	};
	Object[][] mapAttCaseBranchCase =
		{{ new TENMutableAttribute("<XML Element Name>",		"case"),				new Boolean(true)},
		{ new TENMutableAttribute("condition",					new FlowCondition(null)),	new Boolean(false)}
	};
	Object[][] mapAttCaseBranchOtherwise =
		{{ new TENMutableAttribute("<XML Element Name>",		"otherwise"),			new Boolean(true)},
		{ new TENMutableAttribute("name",						"others"),				new Boolean(false)}
	};
	/**
	 * Loops are written with the tag "sequence", like the while and sequence templates; the loop
	 * switch and loop branch templates supply the switch and case parts.
	 */
	Object[][] mapAttLoop =
		{{ new TENMutableAttribute("<XML Element Name>",		"sequence"),			new Boolean(true)},
		{ new TENMutableAttribute("name",						""),					new Boolean(false)},
		{ "annotation"},
		{ "SAPExtensionLoop"}
	};
	Object[][] mapAttLoopSwitch =
		{{ new TENMutableAttribute("<XML Element Name>",		"switch"),				new Boolean(true)}
	};
	/**
	 * negative is flagged true here, so its "true" default comes out immutable, unlike the general
	 * case branch where negative is editable and empty.
	 */
	Object[][] mapAttLoopBranchCase =
		{{ new TENMutableAttribute("<XML Element Name>",		"case"),				new Boolean(true)},
		{ new TENMutableAttribute("negative",					"true"),				new Boolean(true)},
		{ new TENMutableAttribute("condition",					new FlowCondition(null)),	new Boolean(false)}
	};
	/**
	 * After three attribute rows come four references, annotation, while extension, variable and
	 * value, so a resolved while element holds four sublists; the trailing comma in the
	 * initializer is legal Java.
	 */
	Object[][] mapAttWhile =
		{{ new TENMutableAttribute("<XML Element Name>",		"sequence"),			new Boolean(true)},
		{ new TENMutableAttribute("name",						""),					new Boolean(false)},
		{ new TENMutableAttribute("type",						"while"),				new Boolean(false)},
		{ "annotation"},
		{ "SAPExtensionWhile"},
		{ "whileVariable"},
		{ "whileValue"},
	};
	Object[][] mapAttWhileVariable =
		{{ new TENMutableAttribute("<XML Element Name>",		"variable"),			new Boolean(true)},
		{ "XMLTextAttribute"}
	};
	Object[][] mapAttWhileValue =
		{{ new TENMutableAttribute("<XML Element Name>",		"value"),				new Boolean(true)},
		{ "XMLTextAttribute"}
	};
	Object[][] mapAttWhileSwitch =
		{{ new TENMutableAttribute("<XML Element Name>",		"switch"),				new Boolean(true)}
	};
	/**
	 * The while branch is emitted with the tag "sequence", not "case", and has no other rows.
	 */
	Object[][] mapAttWhileBranchCase =
		{{ new TENMutableAttribute("<XML Element Name>",		"sequence"),			new Boolean(true)}
	};
	Object[][] mapAttAssignOutput =
		{{ new TENMutableAttribute("<XML Element Name>",		"input"),				new Boolean(true)},
		{ new TENMutableAttribute("message",					""),					new Boolean(false)},
		{ "mapAttAssignsub workflow"}
	};
	Object[][] mapAttAssignInput =
		{{ new TENMutableAttribute("<XML Element Name>",		"output"),				new Boolean(true)},
		{ new TENMutableAttribute("message",					""),					new Boolean(false)},
		{ "mapAttAssignsub workflow"}
	};
	Object[][] mapAttAssignsubWorkflow =
		{{ new TENMutableAttribute("<XML Element Name>",		"assign"),				new Boolean(true)},
		{ new TENMutableAttribute("target",						""),					new Boolean(false)},
		{ new TENMutableAttribute("select",						""),					new Boolean(false)}
	};
	Object[][] mapAttSequence =
		{{ new TENMutableAttribute("<XML Element Name>",		"sequence"),			new Boolean(true)}
	};
	Object[][] mapAttSwitch =
		{{ new TENMutableAttribute("<XML Element Name>",		"switch"),				new Boolean(true)},
		{ new TENMutableAttribute("name",						""),					new Boolean(false)},
		{ new TENMutableAttribute("exclusive",					""),					new Boolean(false)}
	};
	/**
	 * Here condition is flagged true, so the copied condition is immutable while name and negative
	 * remain editable.
	 */
	Object[][] mapAttCaseBranch =
		{{ new TENMutableAttribute("<XML Element Name>",		"case"),				new Boolean(true)},
		{ new TENMutableAttribute("name",						""),					new Boolean(false)},
		{ new TENMutableAttribute("negative",					""),					new Boolean(false)},
		{ new TENMutableAttribute("condition",					new FlowCondition(null)),	new Boolean(true)}
	};
	Object[][] mapAttOtherwiseBranch =
		{{ new TENMutableAttribute("<XML Element Name>",		"otherwise"),			new Boolean(true)},
		{ new TENMutableAttribute("name",						"others"),				new Boolean(false)}
	};
	Object[][] mapAttChoice =
		{{ new TENMutableAttribute("<XML Element Name>",		"choice"),				new Boolean(true)},
		{ new TENMutableAttribute("name",						""),					new Boolean(false)}
	};
	/**
	 * Reached through TYPE_COMPONENT and through the name "component"; its last two references are
	 * resolved from the name-table keys input_comp and output_comp.
	 */
	Object[][] mapAttComponent =
		{{ new TENMutableAttribute("<XML Element Name>",		"operation"),			new Boolean(true)},
		{ new TENMutableAttribute("name",						""),					new Boolean(false)},
		{ "SAPExtensionComponent"},
		{ "input_comp"},
		{ "output_comp"}
	};
	/**
	 * Its last two references use table field names as keys, and the name table carries matching
	 * "mapAttAssignInput" and "mapAttAssignOutput" rows for them.
	 */
	Object[][] mapAttsubWorkflow =
		{{ new TENMutableAttribute("<XML Element Name>",		"subworkflow"),			new Boolean(true)},
		{ new TENMutableAttribute("name",						""),					new Boolean(false)},
		{ "SAPExtensionComponent"},
		{ "mapAttAssignInput"},
		{ "mapAttAssignOutput"}
	};
	/**
	 * Event sets have a tag row plus three editable attributes, object, name and event, all
	 * starting empty.
	 */
	Object[][] mapAttEvent =
		{{ new TENMutableAttribute("<XML Element Name>",		"event"),				new Boolean(true)},
		{ new TENMutableAttribute("object",						""),					new Boolean(false)},
		{ new TENMutableAttribute("name",						""),					new Boolean(false)},
		{ new TENMutableAttribute("event",						""),					new Boolean(false)}
	};
	Object[][] mapAttEventEvent =
		{{ new TENMutableAttribute("<XML Element Name>",		"EventEvent"),			new Boolean(true)},
		{ new TENMutableAttribute("name",						""),					new Boolean(true)},
		{ "SAPExtensionEventEvent"}
	};
	Object[][] mapAttEventObject =
		{{ new TENMutableAttribute("<XML Element Name>",		"EventObject"),			new Boolean(true)},
		{ new TENMutableAttribute("name",						""),					new Boolean(true)},
		{ "SAPExtensionEventObject"}
	};
	Object[][] mapAttEventName =
		{{ new TENMutableAttribute("<XML Element Name>",		"EventName"),			new Boolean(true)},
		{ new TENMutableAttribute("name",						""),					new Boolean(true)},
		{ "SAPExtensionEventName"}
	};
	/**
	 * Mixes both nesting forms: the schema, annotation and extension references become sublists
	 * built at lookup time, while the last row is itself a mutable attribute named "sublist" whose
	 * value is a TENListAttributes created once per instance and passed through cloneValue on each
	 * copy.
	 */
	Object[][] mapAttProcess =
		{{ new TENMutableAttribute("<XML Element Name>",		"process"),				new Boolean(true)},
		{ new TENMutableAttribute("name",						"new"),					new Boolean(false)},
		{ "schema"},
		{ "annotation"},
		{ "SAPExtensionProcess"},
		{ new TENMutableAttribute("sublist",					new TENListAttributes()),	new Boolean(false)}
	};
	
	/**
	 * Reached only through the TYPE_SENDMAIL entry of the type table; its two references resolve
	 * to the documentation and call sets, which the name table registers under their field names.
	 */
	Object[][] mapAttSendMail =
		{{ new TENMutableAttribute("<XML Element Name>",		"sendmail"),				new Boolean(true)},
		{ new TENMutableAttribute("name",						"sendmail"),					new Boolean(false)},
		{ new TENMutableAttribute("SAP:type",					"function"),					new Boolean(false)},
		{ "mapDocumentationSendMail"},
		{ "mapCallSendMail"},
	};
	
	/**
	 * Three references give one output sublist per mail parameter, in the order send-to, subject,
	 * text.
	 */
	Object[][] mapCallSendMail = 
		{{ new TENMutableAttribute("<XML Element Name>",		"call"),				new Boolean(true)},
		{ new TENMutableAttribute("process",					"SAP:WS66700078"),					new Boolean(false)},
		{ "mapOutPutSendMailSENDTO"},
		{ "mapOutPutSendMailMESSAGESUBJECT"},
		{ "mapOutPutSendMailMESSAGETEXT"},		
		};
	
	/**
	 * Each output parameter set pairs a fixed parameter name with an xpath; both are flagged
	 * false, so they stay editable, and the xpath starts empty.
	 */
	Object[][] mapOutPutSendMailSENDTO = 
		{{ new TENMutableAttribute("<XML Element Name>",		"outputSendTo"),				new Boolean(true)},
		{ new TENMutableAttribute("parameter",					"SENDTO"),					new Boolean(false)},
		{ new TENMutableAttribute("xpath",						""),					new Boolean(false)}		
	};
	
	Object[][] mapOutPutSendMailMESSAGESUBJECT = 
		{{ new TENMutableAttribute("<XML Element Name>",		"outputMessageSubject"),				new Boolean(true)},
		{ new TENMutableAttribute("parameter",					"MESSAGESUBJECT"),					new Boolean(false)},
		{ new TENMutableAttribute("xpath",						""),					new Boolean(false)}		
	};
	
	Object[][] mapOutPutSendMailMESSAGETEXT = 
		{{ new TENMutableAttribute("<XML Element Name>",		"outputMessageText"),				new Boolean(true)},
		{ new TENMutableAttribute("parameter",					"MESSAGETEXT"),				new Boolean(false)},
		{ new TENMutableAttribute("xpath",						""),					new Boolean(false)}	
	};
	
	/**
	 * Resolves to title, properties and description sublists; the title and the properties
	 * description both end in the send-mail text set, while the description set has only its tag
	 * row.
	 */
	Object[][] mapDocumentationSendMail =
		{{ new TENMutableAttribute("<XML Element Name>",		"documentation"),				new Boolean(true)},
		{ "mapDublinTitleSendMail"},
		{ "mapSAPPropertiesSendMail"},
		{ "mapDublinDescriptionSendMail"}
	};
	
	Object[][] mapDublinTitleSendMail = 
		{{ new TENMutableAttribute("<XML Element Name>",		"dublin:title"),				new Boolean(true)},
		{ "mapAttTextSendMail"}
	};
	
	Object[][] mapSAPPropertiesSendMail = 
		{{ new TENMutableAttribute("<XML Element Name>",		"SAP:properties"),				new Boolean(true)},
		{ "mapDescriptionSendMail"}
	};
	
	Object[][] mapDublinDescriptionSendMail = 
		{{ new TENMutableAttribute("<XML Element Name>",		"dublin:description"),				new Boolean(true)}		
	};
	
	Object[][] mapDescriptionSendMail = 
		{{ new TENMutableAttribute("<XML Element Name>",		"DESCRIPT"),				new Boolean(true)},
		{ "mapAttTextSendMail"}
	};
	
	Object[][] mapAttTextSendMail = 
		{{ new TENMutableAttribute("<XML TextAttribute>",		"sendmail"),				new Boolean(false)}
	};
		
	// mapping between element type and 
	// the corresponding set of attributes which have to be converted
	Object[][] mapElementAttributesShape =
		{{ new Integer(0),		mapAttShapeDefault},		// unspecified type
		{ new Integer(100),		mapAttShapeDefault},		// Component
		{ new Integer(101),		mapAttShapeLine},			// Line
		{ new Integer(150),		mapAttShapeDefault},		// Flow control elements
		{ new Integer(151),		mapAttShapeDefault},		// Tooltip
		{ new Integer(152),		mapAttShapeGroup},			// Grouping Shape
		{ new Integer(153),		mapAttShapeDefault},		// Signalshape
		{ new Integer(10000),	mapAttBPMLMessage},			// Message
		{ new Integer(FlowConstant.TYPE_ASSIGN),	mapAttBPMLProcessActivity},	// AssignNode
		{ new Integer(FlowConstant.TYPE_RELEASE),	mapAttBPMLProcessActivity},	// ReleaseNode
		{ new Integer(FlowConstant.TYPE_COMPLETE),	mapAttBPMLSimpleActivity},	// CompleteNode
		{ new Integer(10201),	mapAttBPMLSimpleActivity},	// EmptyNode
		{ new Integer(FlowConstant.TYPE_REPEAT),	mapAttBPMLSimpleActivity},	// RepeatNode
		{ new Integer(FlowConstant.TYPE_REPEAT_WHILE),	mapAttBPMLSimpleActivity},	// RepeatWhileNode
		{ new Integer(FlowConstant.TYPE_OPERATION),	mapAttBPMLSimpleActivity},	// OperationNode
		{ new Integer(FlowConstant.TYPE_COMPONENT),	mapAttBPMLSimpleActivity},	// Component Node
		{ new Integer(FlowConstant.TYPE_SUB_WORKFLOW),	mapAttBPMLSimpleActivity},	// SubWorkflowNode
		{ new Integer(FlowConstant.TYPE_WAIT),	mapAttBPMLProcessActivity},	// ConsumeNode
		{ new Integer(FlowConstant.TYPE_SEND),	mapAttBPMLProcessActivity},	// SendNode
		{ new Integer(FlowConstant.TYPE_SENDMAIL),	mapAttBPMLProcessActivity},	// SendMailNode

		{ new Integer(FlowConstant.TYPE_ALL),	mapAttBPMLComplexActivity},	// All
		{ new Integer(FlowConstant.TYPE_IF),	mapAttBPMLComplexActivity},	// If
		{ new Integer(FlowConstant.TYPE_IFBRANCHCASE),	mapAttBPMLComplexActivity},	// If
		{ new Integer(FlowConstant.TYPE_IFBRANCHOTHERWISE),	mapAttBPMLComplexActivity},	// If
		{ new Integer(FlowConstant.TYPE_CASE),	mapAttBPMLComplexActivity},	// Case
		{ new Integer(FlowConstant.TYPE_CASEBRANCHCASE),	mapAttBPMLComplexActivity},	// Case
		{ new Integer(FlowConstant.TYPE_CASEBRANCHOTHERWISE),	mapAttBPMLComplexActivity},	// Case
		{ new Integer(FlowConstant.TYPE_LOOP),	mapAttBPMLComplexActivity},	// Loop
		{ new Integer(FlowConstant.TYPE_LOOPSWITCH),	mapAttBPMLComplexActivity},	// Loop
		{ new Integer(FlowConstant.TYPE_LOOPBRANCHCASE),	mapAttBPMLComplexActivity},	// Loop
		{ new Integer(FlowConstant.TYPE_WHILE),	mapAttBPMLComplexActivity},	// While
		{ new Integer(FlowConstant.TYPE_WHILESWITCH),	mapAttBPMLComplexActivity},	// While
		{ new Integer(FlowConstant.TYPE_WHILEBRANCHCASE),	mapAttBPMLComplexActivity},	// While
		{ new Integer(FlowConstant.TYPE_SEQUENCE),	mapAttBPMLComplexActivity},	// Sequence
		{ new Integer(FlowConstant.TYPE_CHOICE),	mapAttBPMLComplexActivity},	// Choice
		{ new Integer(FlowConstant.TYPE_SWITCH),	mapAttBPMLComplexActivity},	// Switch
		{ new Integer(FlowConstant.TYPE_CASEBRANCH),	mapAttBPMLComplexActivity},	// Case
		{ new Integer(FlowConstant.TYPE_OTHERWISEBRANCH),	mapAttBPMLComplexActivity},	// Otherwise
		{ new Integer(11500),	mapAttShapeGroup},			// Grouping
		{ new Integer(FlowConstant.TYPE_TERMINATOR),	mapAttShapeDefault},		// Terminator
		{ new Integer(FlowConstant.TYPE_INTERNAL_SPLIT),	mapAttShapeDefault},		// Join
		{ new Integer(FlowConstant.TYPE_INTERNAL_JOIN),	mapAttShapeDefault},		// BitOr
		{ new Integer(FlowConstant.TYPE_INTERNAL_SMALL),	mapAttShapeDefault}			// BitAnd
	};
	/**
	 * Pairs element names with type codes, read in both directions by
	 * mapElementTypeNamewise(String) and mapElementTypeToName, each answering with the first
	 * matching row. "operation" carries TYPE_COMPONENT and no row carries TYPE_OPERATION, so
	 * mapElementTypeToName(TYPE_OPERATION) returns null while TYPE_COMPONENT maps to "operation".
	 */
	Object[][] mapElementTypeNamewise =
		{
       	 { "assign", 		new Integer(FlowConstant.TYPE_ASSIGN)},
	     { "release", 		new Integer(FlowConstant.TYPE_RELEASE)},
	     { "consume", 		new Integer(FlowConstant.TYPE_WAIT)},
	     { "send", 			new Integer(FlowConstant.TYPE_SEND)},
	     { "sendmail", 		new Integer(FlowConstant.TYPE_SENDMAIL)},
	     { "subworkflow", 	new Integer(FlowConstant.TYPE_SUB_WORKFLOW)},
	
	     { "complete", 		new Integer(FlowConstant.TYPE_COMPLETE)},
	     { "empty", 		new Integer(10201)},
	     { "operation", 	new Integer(FlowConstant.TYPE_COMPONENT)},
	     { "repeat", 		new Integer(FlowConstant.TYPE_REPEAT)},
	     { "repeatWhile",	new Integer(FlowConstant.TYPE_REPEAT_WHILE)},
	
	     { "all", 			new Integer(FlowConstant.TYPE_ALL)},
	     { "if", 			new Integer(FlowConstant.TYPE_IF)},
	     { "choice", 		new Integer(FlowConstant.TYPE_CHOICE)},
	     { "loop", 			new Integer(FlowConstant.TYPE_LOOP)},
	     { "while", 		new Integer(FlowConstant.TYPE_WHILE)},
	     { "sequence", 		new Integer(FlowConstant.TYPE_SEQUENCE)},
	     { "switch", 		new Integer(FlowConstant.TYPE_SWITCH)},
	     { "case", 			new Integer(FlowConstant.TYPE_CASEBRANCH)},
	     { "otherwise", 	new Integer(FlowConstant.TYPE_OTHERWISEBRANCH)}
	  };
	/**
	 * Resolves the names used in reference rows and in the name-based mapTypeToAttributesBPML
	 * overloads. Keys are compared with equals, so matching is case-sensitive, and the scan stops
	 * at the first match, so a repeated key such as mapDocumentationSendMail only ever yields its
	 * first row. A name with no row here resolves to an empty list.
	 */
	Object[][] mapElementAttributesBPMLNamewise =
		{{ "<XML TextAttribute>",	mapAttText},
		{ "XMLTextAttribute",		mapAttText},
		{ "XMLTextAttributeTrue",	mapAttTextTrue},
		{ "XMLTextAttributeFalse",	mapAttTextFalse},
		{ "XMLTextAttCase",			mapAttTextCase},
		{ "XMLTextAttCmpl",			mapAttTextComplete},
		{ "XMLTextAttCmplCmd",		mapAttTextCompleteCommand},
		{ "XMLTextAttAction",		mapAttTextAction},
		{ "XSDAnnotation",			mapAttXSDAnnotation},
		{ "XSDAnnotationMessage",	mapAttXSDAnnotationMessage},
		{ "XSDDocumentation",		mapAttXSDDocumention},
		{ "XSDElement",				mapAttXSDElement},
		{ "XSDElementMessage",		mapAttXSDElementMessage},
		{ "XSDElementSAPInput",		mapAttXSDElementSAPInput},
		{ "SAPExtension",			mapAttSAPExtension},
		{ "SAPExtensionRuleSet",	mapAttSAPExtensionRuleSet},
		{ "SAPCondition",			mapAttSAPCondition},
		{ "SAPItem",				mapAttSAPItem},
		{ "SAPLeftExpr",			mapAttSAPLeftExpression},
		{ "SAPLeftExprY",			mapAttSAPLeftExpressionY},
		{ "SAPRightExpr",			mapAttSAPRightExpression},
		{ "SAPRightExprY",			mapAttSAPRightExpressionY},
		{ "SAPCompOp",				mapAttSAPCompareOperation},
		{ "locator",				mapAttlocator},
		{ "AGENT",					mapAttAgent},
		{ "SAPExtensionLocator",	mapAttSAPExtensionLocator},
		{ "SAPExtensionAssign",		mapAttSAPExtensionAssign},
		{ "SAPExtensionComplete",	mapAttSAPExtensionComplete},
		{ "SAPExtensionWait",		mapAttSAPExtensionWait},
		{ "SAPExtensionAll",		mapAttSAPExtensionAll},
		{ "SAPExtensionIf",			mapAttSAPExtensionIf},
		{ "SAPExtensionCase",		mapAttSAPExtensionCase},
		{ "SAPExtensionLoop",		mapAttSAPExtensionLoop},
		{ "SAPExtensionWhile",		mapAttSAPExtensionWhile},
		{ "SAPExtensionComponent",	mapAttSAPExtensionComponent},
		{ "SAPExtensionProcess",	mapAttSAPExtensionProcess},
	
		{ "mapAttAssignSubWorkflow",		mapAttAssignsubWorkflow},
		{ "SAPDataAssign",		mapAttSAPDataAssign},
		{ "SAPDataComplete",	mapAttSAPDataComplete},
		{ "SAPDataWait",		mapAttSAPDataWait},
		{ "SAPDataAll",			mapAttSAPDataAll},
		{ "SAPDataCase",		mapAttSAPDataCase},
		{ "SAPDataComponent",	mapAttSAPDataComponent},
		{ "SAPTypeComponent",	mapAttSAPTypeComponent},
		{ "SAPDataProcess",		mapAttSAPDataProcess},
		{ "SAPProperties",		mapAttSAPProperties},
		{ "SAPPropertiesCase",	mapAttSAPPropCase},
		{ "SAPPropSaveCase",	mapAttSAPPropSaveCase},
		{ "SAPPropComponent",	mapAttSAPPropComponent},
		{ "SAPIf",				mapAttSAPIf},
		{ "SAPDataShort",				mapAttSAPDataShort},
		{ "SAPDataSText",				mapAttSAPDataSText},
		{ "SAPDataDescription",				mapAttSAPDataDescription},
		{ "SAPDataDescriptionSucc",				mapAttSAPDataDescriptionSucc},
		{ "SAPDataControlCommand",				mapAttSAPDataControlCommand},
		{ "SAPDataCorrelationName",				mapAttSAPDataCorrelationName},
		{ "SAPDataCorrelationSource",			mapAttSAPDataCorrelationSource},
		{ "SAPPropDescription",				mapAttSAPPropDescription},
		{ "SAPPropLabel",				mapAttSAPPropLabel},
		{ "SAPPropShort",				mapAttSAPPropShort},
		{ "SAPTask",			mapAttSAPTask},
		{ "assigninput",		mapAttAssignInput},
		{ "assignoutput",		mapAttAssignOutput},
		{ "SAPEventTrue",		mapAttSAPEventTrue},
		{ "SAPEventFalse",		mapAttSAPEventFalse},
		{ "SAPMinTokens",		mapAttSAPMinTokens},
		{ "SAPForkTokens",		mapAttSAPForkTokens},
		{ "annotation",			mapAttAnnotation},
		{ "annotationAssign",	mapAttAnnotationAssign},
		{ "output",				mapAttInput},
		{ "input",				mapAttOutput},
		{ "input_consume",		mapAttInputConsume},
		{ "input_comp",			mapAttInputComponent},
		{ "output_comp",		mapAttOutputComponent},
		{ "message",			mapAttMessage},
		{ "loop",				mapAttLoop},
		{ "while",				mapAttWhile},
		{ "whileVariable",		mapAttWhileVariable},
		{ "whileValue",			mapAttWhileValue},
		{ "operation",			mapAttOperation},
		{ "assign",				mapAttAssign},
		{ "mapAttAssignInput",	mapAttAssignInput},
		{ "mapAttAssignOutput",	mapAttAssignOutput},
		{ "assigninputconsume",	mapAttAssignInputConsume},
		{ "release",			mapAttRelease},
		{ "empty",				mapAttEmpty},
		{ "consume",			mapAttConsume},
		{ "consumetrgmsg",		mapAttConsumeTrgMsg},
		{ "complete",			mapAttComplete},
		{ "all",				mapAttAll},
		{ "repeat",				mapAttRepeat},
		{ "repeatWhile",		mapAttRepeatWhile},
		{ "choice",				mapAttChoice},
		{ "sequence",			mapAttSequence},
		{ "switch",				mapAttSwitch},
		{ "case",				mapAttCaseBranch},
		{ "process",			mapAttProcess},
		{ "schema",				mapAttSchema},
		{ "component",			mapAttComponent},
		{ "event",				mapAttEvent},
		{ "eventName",			mapAttEventName},
		{ "eventObject",		mapAttEventObject},
		{ "eventEvent",			mapAttEventEvent},
		{ "mapCallSendMail",					mapCallSendMail},
		{ "mapDocumentationSendMail",			mapDocumentationSendMail},
		{ "mapOutPutSendMailSENDTO",			mapOutPutSendMailSENDTO},
		{ "mapOutPutSendMailMESSAGESUBJECT",	mapOutPutSendMailMESSAGESUBJECT},
		{ "mapOutPutSendMailMESSAGETEXT",		mapOutPutSendMailMESSAGETEXT},
		{ "mapDocumentationSendMail",			mapDocumentationSendMail},
		{ "mapDublinTitleSendMail",				mapDublinTitleSendMail},
		{ "mapSAPPropertiesSendMail",			mapSAPPropertiesSendMail},
		{ "mapDublinDescriptionSendMail",		mapDublinDescriptionSendMail},
		{ "mapDescriptionSendMail",				mapDescriptionSendMail},
		{ "mapAttTextSendMail",					mapAttTextSendMail},
		{ "mapAttIfBranchCase",					mapAttIfBranchCase}
	};
	/**
	 * Picks the template used by mapTypeToAttributesBPML(int); types without a row, such as the
	 * terminator and internal split and join types, yield an empty list. TYPE_SUB_WORKFLOW appears
	 * twice with the same template, and the scan stops at the first.
	 */
	Object[][] mapElementAttributesBPMLTypewise =
		{{ new Integer(FlowConstant.TYPE_ASSIGN),	mapAttAssign},					// AssignNode
		{ new Integer(FlowConstant.TYPE_COMPLETE),	mapAttComplete},				// CompleteNode
		{ new Integer(FlowConstant.TYPE_WAIT),	mapAttConsume},					// ConsumeNode
		{ new Integer(FlowConstant.TYPE_SEND),	mapAttSend},					// SendNode
		{ new Integer(FlowConstant.TYPE_SENDMAIL),	mapAttSendMail},				// SendMailNode
		{ new Integer(FlowConstant.TYPE_SUB_WORKFLOW),	mapAttsubWorkflow},				// SubWorkflowNode
	
		{ new Integer(FlowConstant.TYPE_ALL),	mapAttAll},						// All
		{ new Integer(FlowConstant.TYPE_IF),	mapAttIf},						// If
		{ new Integer(FlowConstant.TYPE_IFBRANCHCASE),	mapAttIfBranchCase},			// If
		{ new Integer(FlowConstant.TYPE_IFBRANCHOTHERWISE),	mapAttIfBranchOtherwise},		// If
		{ new Integer(FlowConstant.TYPE_CASE),	mapAttCase},					// Case
		{ new Integer(FlowConstant.TYPE_CASEBRANCHCASE),	mapAttCaseBranchCase},			// Case
		{ new Integer(FlowConstant.TYPE_CASEBRANCHOTHERWISE),	mapAttCaseBranchOtherwise},		// Case
		{ new Integer(FlowConstant.TYPE_LOOP),	mapAttLoop},					// Loop
		{ new Integer(FlowConstant.TYPE_LOOPSWITCH),	mapAttLoopSwitch},				// Loop
		{ new Integer(FlowConstant.TYPE_LOOPBRANCHCASE),	mapAttLoopBranchCase},			// Loop
		{ new Integer(FlowConstant.TYPE_WHILE),	mapAttWhile},					// While
		{ new Integer(FlowConstant.TYPE_WHILESWITCH),	mapAttWhileSwitch},				// While
		{ new Integer(FlowConstant.TYPE_WHILEBRANCHCASE),	mapAttWhileBranchCase},			// While
		{ new Integer(FlowConstant.TYPE_SEQUENCE),	mapAttSequence},				// Sequence
	
		{ new Integer(FlowConstant.TYPE_RELEASE),	mapAttRelease},
		{ new Integer(10201),	mapAttEmpty},
		{ new Integer(FlowConstant.TYPE_REPEAT),	mapAttRepeat},
		{ new Integer(FlowConstant.TYPE_REPEAT_WHILE),	mapAttRepeatWhile},
		{ new Integer(FlowConstant.TYPE_OPERATION),	mapAttOperation},
		{ new Integer(FlowConstant.TYPE_COMPONENT),	mapAttComponent},				// Component
		{ new Integer(FlowConstant.TYPE_SUB_WORKFLOW),	mapAttsubWorkflow},				// SubWorkflowNode
	
		{ new Integer(FlowConstant.TYPE_CHOICE),	mapAttChoice},					// Choice
		{ new Integer(FlowConstant.TYPE_SWITCH),	mapAttSwitch},					// Switch
		{ new Integer(FlowConstant.TYPE_CASEBRANCH),	mapAttCaseBranch},				// Case
		{ new Integer(FlowConstant.TYPE_OTHERWISEBRANCH),	mapAttOtherwiseBranch}			// Otherwise
	};
	/**
	 * Turns the category codes returned by mapTypeToCategory into labels for mapToCategoryString;
	 * the -1 given for an unknown type has no row here and becomes "".
	 */
	Object[][] mapCategoryNames =
		{{ new Integer(0),		"Element" },		// generic internal
		{ new Integer(100),		"Component" },		// component associated with internal flow
		{ new Integer(10000),	"Group" },			// grouping elements
		{ new Integer(10001),	"Internal" }		// internal use only
	};
	/**
	 * Example: mapTypeToCategory(11500) finds 10000 here, which mapToCategoryString labels
	 * "Group"; a type absent from this table, such as TYPE_TERMINATOR, gives -1.
	 */
	Object[][] mapTypeCategories =
		{{ new Integer(10000),	new Integer(10001) }, // Message
		{ new Integer(FlowConstant.TYPE_ASSIGN),	new Integer(0) },	// Element
		{ new Integer(FlowConstant.TYPE_RELEASE),	new Integer(10001) }, // Internal
		{ new Integer(FlowConstant.TYPE_COMPLETE),	new Integer(0) },	// Element
		{ new Integer(10201),	new Integer(10001) }, // Internal
		{ new Integer(FlowConstant.TYPE_REPEAT),	new Integer(10001) }, // Internal
		{ new Integer(FlowConstant.TYPE_REPEAT_WHILE),	new Integer(10001) }, // Internal
		{ new Integer(FlowConstant.TYPE_OPERATION),	new Integer(100) }, 	// Component
		{ new Integer(FlowConstant.TYPE_COMPONENT),	new Integer(100) }, // Component
		{ new Integer(FlowConstant.TYPE_WAIT),	new Integer(0) }, 	// Element
		{ new Integer(FlowConstant.TYPE_SEND),	new Integer(0) }, 	// Element
		{ new Integer(FlowConstant.TYPE_SENDMAIL),	new Integer(0) }, 	// Element
		{ new Integer(FlowConstant.TYPE_SUB_WORKFLOW),	new Integer(0) }, 	// Element
		{ new Integer(FlowConstant.TYPE_ALL),	new Integer(0) },
		{ new Integer(FlowConstant.TYPE_IF),	new Integer(0) },   
		{ new Integer(FlowConstant.TYPE_IFBRANCHCASE),	new Integer(10001) },
		{ new Integer(FlowConstant.TYPE_IFBRANCHOTHERWISE),	new Integer(10001) },
		{ new Integer(FlowConstant.TYPE_CASE),	new Integer(0) },   
		{ new Integer(FlowConstant.TYPE_CASEBRANCHCASE),	new Integer(10001) },
		{ new Integer(FlowConstant.TYPE_CASEBRANCHOTHERWISE),	new Integer(10001) },
		{ new Integer(FlowConstant.TYPE_LOOP),	new Integer(0) },   
		{ new Integer(FlowConstant.TYPE_LOOPSWITCH),	new Integer(10001) },
		{ new Integer(FlowConstant.TYPE_LOOPBRANCHCASE),	new Integer(10001) },
		{ new Integer(FlowConstant.TYPE_WHILE),	new Integer(0) },  
		{ new Integer(FlowConstant.TYPE_WHILESWITCH),	new Integer(10001) },
		{ new Integer(FlowConstant.TYPE_WHILEBRANCHCASE),	new Integer(10001) },
		{ new Integer(FlowConstant.TYPE_SEQUENCE),	new Integer(0) },	// Element-SEQUENCE
		{ new Integer(FlowConstant.TYPE_CHOICE),	new Integer(10001) },	// CHOICE Branch
		{ new Integer(FlowConstant.TYPE_SWITCH),	new Integer(10001) },	// SWITCH-Branch
		{ new Integer(FlowConstant.TYPE_CASEBRANCH),	new Integer(10001) },	// CASE Branch
		{ new Integer(FlowConstant.TYPE_OTHERWISEBRANCH),	new Integer(10001) },	// OTHERWISE Branch
		{ new Integer(11500),	new Integer(10000) }, // Grouping
		{ new Integer(FlowConstant.TYPE_INTERNAL_SPLIT),	new Integer(10001) }, // join
		{ new Integer(FlowConstant.TYPE_INTERNAL_JOIN),	new Integer(10001) }, // BitOr
		{ new Integer(FlowConstant.TYPE_INTERNAL_SMALL),	new Integer(10001) }  // BitAnd
	};
	/**
	 * Shape kind per type, read by mapTypeToShapeType: 0 for the message type, 1 for single
	 * activities, the terminator and the internal types, 2 for container and branch types and
	 * grouping; a type with no row gives -1.
	 */
	Object[][] mapTypeShapeType =
		{{ new Integer(10000),	new Integer(0) }, // Message
		{ new Integer(FlowConstant.TYPE_ASSIGN),	new Integer(1) },	// Activity
		{ new Integer(FlowConstant.TYPE_COMPLETE),	new Integer(1) },	// Activity
		{ new Integer(FlowConstant.TYPE_RELEASE),	new Integer(1) },	// Activity
		{ new Integer(10201),	new Integer(1) },	// Activity
		{ new Integer(FlowConstant.TYPE_REPEAT),	new Integer(1) },	// Activity
		{ new Integer(FlowConstant.TYPE_REPEAT_WHILE),	new Integer(1) },	// Activity
		{ new Integer(FlowConstant.TYPE_OPERATION),	new Integer(1) },	// Activity
		{ new Integer(FlowConstant.TYPE_COMPONENT),	new Integer(1) },	// Activity
		{ new Integer(FlowConstant.TYPE_WAIT),	new Integer(1) },	// Activity
		{ new Integer(FlowConstant.TYPE_SEND),	new Integer(1) },	// Activity
		{ new Integer(FlowConstant.TYPE_SENDMAIL),	new Integer(1) },	// Activity
		{ new Integer(FlowConstant.TYPE_SUB_WORKFLOW),	new Integer(1) },	// Activity
		{ new Integer(FlowConstant.TYPE_ALL),	new Integer(2) },	// complex
		{ new Integer(FlowConstant.TYPE_IF),	new Integer(2) },   
		{ new Integer(FlowConstant.TYPE_IFBRANCHCASE),	new Integer(2) },
		{ new Integer(FlowConstant.TYPE_IFBRANCHOTHERWISE),	new Integer(2) },
		{ new Integer(FlowConstant.TYPE_CASE),	new Integer(2) },   
		{ new Integer(FlowConstant.TYPE_CASEBRANCHCASE),	new Integer(2) },
		{ new Integer(FlowConstant.TYPE_CASEBRANCHOTHERWISE),	new Integer(2) },
		{ new Integer(FlowConstant.TYPE_LOOP),	new Integer(2) },   
		{ new Integer(FlowConstant.TYPE_LOOPSWITCH),	new Integer(2) },
		{ new Integer(FlowConstant.TYPE_LOOPBRANCHCASE),	new Integer(2) },
		{ new Integer(FlowConstant.TYPE_WHILE),	new Integer(2) },   
		{ new Integer(FlowConstant.TYPE_WHILESWITCH),	new Integer(2) },
		{ new Integer(FlowConstant.TYPE_WHILEBRANCHCASE),	new Integer(2) },
		{ new Integer(FlowConstant.TYPE_SEQUENCE),	new Integer(2) },	// SEQUENCE
		{ new Integer(FlowConstant.TYPE_CHOICE),	new Integer(2) },	// CHOICE
		{ new Integer(FlowConstant.TYPE_SWITCH),	new Integer(2) },	// SWITCH
		{ new Integer(FlowConstant.TYPE_CASEBRANCH),	new Integer(2) },	// CASE
		{ new Integer(FlowConstant.TYPE_OTHERWISEBRANCH),	new Integer(2) },	// OTHERWISE
		{ new Integer(11500),	new Integer(2) },	// Grouping
		{ new Integer(FlowConstant.TYPE_TERMINATOR),	new Integer(1) }, // terminator
		{ new Integer(FlowConstant.TYPE_INTERNAL_SPLIT),	new Integer(1) }, // join
		{ new Integer(FlowConstant.TYPE_INTERNAL_JOIN),	new Integer(1) }, // bit or
		{ new Integer(FlowConstant.TYPE_INTERNAL_SMALL),	new Integer(1) }  // bit and
	};
	/**
	 * Left null by the field initializers and filled in the constructor, because several names
	 * come from the uiManager passed to it; mapToTypeString would throw NullPointerException on
	 * the null array before that.
	 */
	Object[][] mapTypeNames;
	/**
	 * Resource paths loaded on demand by mapTypeToImage; the message type has an empty path, which
	 * mapTypeToImage treats as having no image and answers with null without caching anything.
	 */
	Object[][] mapTypeImagePath =
		{{ new Integer(10000),	"" }, // Message
		{ new Integer(FlowConstant.TYPE_ASSIGN),	"img/icon_assign.gif" }, // ActivityNode Assign
		{ new Integer(FlowConstant.TYPE_COMPLETE),	"img/icon_complete.gif" }, // ActivityNode Complete
		{ new Integer(FlowConstant.TYPE_RELEASE),	"img/icon_process.gif" }, // Release
		{ new Integer(10201),	"img/icon_process.gif" }, // Empty
		{ new Integer(FlowConstant.TYPE_REPEAT),	"img/icon_process.gif" }, // Repeat
		{ new Integer(FlowConstant.TYPE_REPEAT_WHILE),	"img/icon_process.gif" }, // RepeatWhile
		{ new Integer(FlowConstant.TYPE_OPERATION),	"img/icon_process.gif" }, // Operation
		{ new Integer(FlowConstant.TYPE_COMPONENT),	"img/icon_process.gif" }, // Component
		{ new Integer(FlowConstant.TYPE_WAIT),	"img/icon_wait.gif" }, // Consume
		{ new Integer(FlowConstant.TYPE_SEND),	"img/icon_send.gif" }, // Send
		{ new Integer(FlowConstant.TYPE_SENDMAIL),	"img/icon_send.gif" }, // SendMail
		{ new Integer(FlowConstant.TYPE_SUB_WORKFLOW),	"img/icon_sub_wkfl.gif" }, // SubWorkflow
		{ new Integer(FlowConstant.TYPE_ALL),	"img/icon_parallel.gif" }, // All
		{ new Integer(FlowConstant.TYPE_IF),	"img/icon_condition.gif" }, // If
		{ new Integer(FlowConstant.TYPE_IFBRANCHCASE),	"img/icon_complexActivity.gif" },
		{ new Integer(FlowConstant.TYPE_IFBRANCHOTHERWISE),	"img/icon_complexActivity.gif" },
		{ new Integer(FlowConstant.TYPE_CASE),	"img/icon_case.gif" }, // Case
		{ new Integer(FlowConstant.TYPE_CASEBRANCHCASE),	"img/icon_complexActivity.gif" },
		{ new Integer(FlowConstant.TYPE_CASEBRANCHOTHERWISE),	"img/icon_complexActivity.gif" },
		{ new Integer(FlowConstant.TYPE_LOOP),	"img/icon_repeat.gif" }, // Loop
		{ new Integer(FlowConstant.TYPE_LOOPSWITCH),	"img/icon_complexActivity.gif" },
		{ new Integer(FlowConstant.TYPE_LOOPBRANCHCASE),	"img/icon_complexActivity.gif" },
		{ new Integer(FlowConstant.TYPE_WHILE),	"img/icon_while.gif" }, // While
		{ new Integer(FlowConstant.TYPE_WHILESWITCH),	"img/icon_complexActivity.gif" },
		{ new Integer(FlowConstant.TYPE_WHILEBRANCHCASE),	"img/icon_complexActivity.gif" },
		{ new Integer(FlowConstant.TYPE_SEQUENCE),	"img/icon_complexActivity.gif" }, // Sequence
		{ new Integer(FlowConstant.TYPE_CHOICE),	"img/icon_complexActivity.gif" }, // Choice
		{ new Integer(FlowConstant.TYPE_SWITCH),	"img/icon_complexActivity.gif" }, // Switch
		{ new Integer(FlowConstant.TYPE_CASEBRANCH),	"img/icon_complexActivity.gif" }, // Case
		{ new Integer(FlowConstant.TYPE_OTHERWISEBRANCH),	"img/icon_complexActivity.gif" }, // Otherwise
		{ new Integer(11500),	"img/icon_group_collapsed.gif" }, // Grouping
		{ new Integer(FlowConstant.TYPE_TERMINATOR),	"img/icon_process.gif" }, // terminator
		{ new Integer(FlowConstant.TYPE_INTERNAL_SPLIT),	"img/icon_process.gif" }, // join
		{ new Integer(FlowConstant.TYPE_INTERNAL_JOIN),	"img/icon_join.gif" }, // bit or
		{ new Integer(FlowConstant.TYPE_INTERNAL_SMALL),	"img/icon_process.gif" } // bit and
	};
	// image cache, filled on first access
	Object[][] mapTypeImages =
		{{ new Integer(10000),	null }, // Message
		{ new Integer(FlowConstant.TYPE_ASSIGN),	null }, // ActivityNode Assign
		{ new Integer(FlowConstant.TYPE_COMPLETE),	null }, // ActivityNode Complete
		{ new Integer(FlowConstant.TYPE_RELEASE),	null }, // Release
		{ new Integer(10201),	null }, // Empty
		{ new Integer(FlowConstant.TYPE_REPEAT),	null }, // Repeat
		{ new Integer(FlowConstant.TYPE_REPEAT_WHILE),	null }, // RepeatWhile
		{ new Integer(FlowConstant.TYPE_OPERATION),	null }, // Operation
		{ new Integer(FlowConstant.TYPE_COMPONENT),	null }, // Component
		{ new Integer(FlowConstant.TYPE_WAIT),	null }, // Consume
		{ new Integer(FlowConstant.TYPE_SEND),	null }, // Send
		{ new Integer(FlowConstant.TYPE_SENDMAIL),	null }, // SendMail
		{ new Integer(FlowConstant.TYPE_SUB_WORKFLOW),	null }, // SubWorkflow
		{ new Integer(FlowConstant.TYPE_ALL),	null },	// All
		{ new Integer(FlowConstant.TYPE_IF),	null }, // If
		{ new Integer(FlowConstant.TYPE_IFBRANCHCASE),	null },
		{ new Integer(FlowConstant.TYPE_IFBRANCHOTHERWISE),	null },
		{ new Integer(FlowConstant.TYPE_CASE),	null }, // Case
		{ new Integer(FlowConstant.TYPE_CASEBRANCHCASE),	null },
		{ new Integer(FlowConstant.TYPE_CASEBRANCHOTHERWISE),	null },
		{ new Integer(FlowConstant.TYPE_LOOP),	null }, // Loop
		{ new Integer(FlowConstant.TYPE_LOOPSWITCH),	null },
		{ new Integer(FlowConstant.TYPE_LOOPBRANCHCASE),	null },
		{ new Integer(FlowConstant.TYPE_WHILE),	null }, // While
		{ new Integer(FlowConstant.TYPE_WHILESWITCH),	null },
		{ new Integer(FlowConstant.TYPE_WHILEBRANCHCASE),	null },
		{ new Integer(FlowConstant.TYPE_SEQUENCE),	null }, // Sequence
		{ new Integer(FlowConstant.TYPE_CHOICE),	null }, // Choice
		{ new Integer(FlowConstant.TYPE_SWITCH),	null }, // Switch
		{ new Integer(FlowConstant.TYPE_CASEBRANCH),	null }, // Case
		{ new Integer(FlowConstant.TYPE_OTHERWISEBRANCH),	null }, // Otherwise
		{ new Integer(11500),	null }, // Grouping
		{ new Integer(FlowConstant.TYPE_TERMINATOR),	null }, // terminator
		{ new Integer(FlowConstant.TYPE_INTERNAL_SPLIT),	null }, // join
		{ new Integer(FlowConstant.TYPE_INTERNAL_JOIN),	null }, // bit or
		{ new Integer(FlowConstant.TYPE_INTERNAL_SMALL),	null }  // bit and
		};
	/**
	 * Covers only eleven types; mapTypeToTreeImage returns null for every other type because its
	 * path stays empty.
	 */
	Object[][] mapTypeTreeImagePath =
		{{ new Integer(FlowConstant.TYPE_ASSIGN),	"img/icon_assignT.gif" }, 		// ActivityNode Assign 	(assignT)
		{ new Integer(FlowConstant.TYPE_COMPLETE),	"img/icon_completeT.gif" }, 	// ActivityNode Complete (completeT)
		{ new Integer(FlowConstant.TYPE_WAIT),	"img/icon_waitT.gif" },			// ConsumeNode
		{ new Integer(FlowConstant.TYPE_SEND),	"img/icon_SEND_EVENTT.gif" },	// SendNode
		{ new Integer(FlowConstant.TYPE_SENDMAIL),	"img/icon_sendMailNode_T.gif"},	// SendMailNode
		{ new Integer(FlowConstant.TYPE_SUB_WORKFLOW),	"img/icon_sub_wkflT.gif" }, 	// SubWorkflowNode
		{ new Integer(FlowConstant.TYPE_ALL),	"img/icon_parallelT.gif" }, 	// All
		{ new Integer(FlowConstant.TYPE_IF),	"img/icon_conditionT.gif" },	// If
		{ new Integer(FlowConstant.TYPE_CASE),	"img/icon_caseT.gif" },			// Case
		{ new Integer(FlowConstant.TYPE_LOOP),	"img/icon_repeatT.gif" },		// Loop
		{ new Integer(FlowConstant.TYPE_WHILE),	"img/icon_whileT.gif" }			// While
	};
	// tree image cache, filled on first access
	Object[][] mapTypeTreeImages =
		{{ new Integer(FlowConstant.TYPE_ASSIGN),	null }, 						// ActivityNode Assign 	(assignT)
		{ new Integer(FlowConstant.TYPE_COMPLETE),	null }, 						// ActivityNode Complete (completeT)
		{ new Integer(FlowConstant.TYPE_WAIT),	null },							// ConsumeNode
		{ new Integer(FlowConstant.TYPE_SEND),	null },							// SendNode
		{ new Integer(FlowConstant.TYPE_SENDMAIL),	null },							// SendMailNode
		{ new Integer(FlowConstant.TYPE_SUB_WORKFLOW),	null }, 						// SubWorkflowNode
		{ new Integer(FlowConstant.TYPE_ALL),	null }, 						// All
		{ new Integer(FlowConstant.TYPE_IF),	null },							// If
		{ new Integer(FlowConstant.TYPE_CASE),	null },							// Case
		{ new Integer(FlowConstant.TYPE_LOOP),	null },							// Loop
		{ new Integer(FlowConstant.TYPE_WHILE),	null }							// While
	};

	// identify the elements in the mapping, which representation depends on loginLanguage
	Object[][] mapLanguageDependentAttSets =
		{{ "xml:lang", mapAttXSDDocumention },
		{ "xml:lang", mapAttAnnotation }
	};
	
	/**
	 * Source of translated strings for type names, the true and false texts and the tooltips; kept
	 * so mapToTypeToolTip can query it after construction.
	 */
	TENUIManager uiManager;
	/**
	 * Palette elements, built once in the constructor; getProvidedTypes, getProvidedInfos and
	 * getInfo read it, and the last two hand out new FlowInfoElement objects built from its
	 * entries rather than the stored ones.
	 */
	TENVectorObject	elementsProvided;
	/**
	 * Subset of the palette types that may be dropped into a document, also built once in the
	 * constructor.
	 */
	TENVectorObject	elementsInsertable;
	/**
	 * Supplies the id value that mapTypeToAttributesShape writes into the id attribute of every
	 * new shape attribute list.
	 */
	TENIDGeneratorI idgenerator;

	/**
	 * loginLanguage must not be null, because it is upper-cased before use; for example "de" is
	 * stored as "DE" in the language-dependent attributes.
	 */
	public FlowConversionTables(TENUIManager uiManager, TENIDGeneratorI idgenerator, String loginLanguage) {

		this.uiManager = uiManager;
		this.idgenerator = idgenerator;
		// Runs at the start of the constructor body, after the field initializers have built the
		// templates, so every attribute list produced later carries the login language rather than
		// the "DE" default.
		registerLoginLanguage(loginLanguage.toUpperCase());

		// Rows are scanned in order by mapToTypeString, so for a type listed twice, such as
		// TYPE_SUB_WORKFLOW, the earlier uiManager string is returned; both repeat types share the
		// same repeat string.
		mapTypeNames = new Object[][] {
			{ new Integer(10000),	"Message"},
			{ new Integer(FlowConstant.TYPE_ASSIGN),	uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_ELEMENT_ASSIGN)},			// Assign
			{ new Integer(FlowConstant.TYPE_COMPLETE),	uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_ELEMENT_COMPLETE)},			// Complete
			{ new Integer(FlowConstant.TYPE_WAIT),	uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_ELEMENT_WAIT)},			// Consume
			{ new Integer(FlowConstant.TYPE_SEND),	uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_ELEMENT_SEND)},			// SendEvent
			{ new Integer(FlowConstant.TYPE_SENDMAIL),	uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_ELEMENT_SENDMAIL)},			// SendMail
			{ new Integer(FlowConstant.TYPE_SUB_WORKFLOW),	uiManager.getString(55419)},			// SubWorkflow
			{ new Integer(FlowConstant.TYPE_RELEASE),	"Release"},
			{ new Integer(10201),	"Empty"},
			{ new Integer(FlowConstant.TYPE_REPEAT),	uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_ELEMENT_REPEAT)},			// repeat (unconditionally)
			{ new Integer(FlowConstant.TYPE_REPEAT_WHILE),	uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_ELEMENT_REPEAT)},			// repeat (conditionally)
			{ new Integer(FlowConstant.TYPE_OPERATION),	"Operation"},
			{ new Integer(FlowConstant.TYPE_COMPONENT),	"Component"},
			{ new Integer(FlowConstant.TYPE_SUB_WORKFLOW),	"subworkflow"},
			{ new Integer(FlowConstant.TYPE_ALL),	uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_ELEMENT_PARALLEL)},			// All
			{ new Integer(FlowConstant.TYPE_IF),	uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_ELEMENT_CONDITION)},			// If
			{ new Integer(FlowConstant.TYPE_IFBRANCHCASE),	"IfBranchCase"},
			{ new Integer(FlowConstant.TYPE_IFBRANCHOTHERWISE),	"IfBranchOtherwise"},
			{ new Integer(FlowConstant.TYPE_CASE),	uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_ELEMENT_CASE)},			// Case
			{ new Integer(FlowConstant.TYPE_CASEBRANCHCASE),	"CaseBranchCase"},
			{ new Integer(FlowConstant.TYPE_CASEBRANCHOTHERWISE),	"CaseBranchOtherwise"},
			{ new Integer(FlowConstant.TYPE_LOOP),	uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_ELEMENT_LOOP)},			// Loop
			{ new Integer(FlowConstant.TYPE_LOOPSWITCH),	"LoopSwitch"},
			{ new Integer(FlowConstant.TYPE_LOOPBRANCHCASE),	"LoopBranchCase"},
			{ new Integer(FlowConstant.TYPE_WHILE),	uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_ELEMENT_WHILE)},			// While

			{ new Integer(FlowConstant.TYPE_WHILESWITCH),	"WhileSwitch"},
			{ new Integer(FlowConstant.TYPE_WHILEBRANCHCASE),	"WhileBranchCase"},

			{ new Integer(FlowConstant.TYPE_SEQUENCE),	"Sequence"},
			{ new Integer(FlowConstant.TYPE_CHOICE),	"Choice"},
			{ new Integer(FlowConstant.TYPE_SWITCH),	"Switch"},
			{ new Integer(FlowConstant.TYPE_CASEBRANCH),	"CaseBranch"},
			{ new Integer(FlowConstant.TYPE_OTHERWISEBRANCH),	"OtherwiseBranch"},

			{ new Integer(11500),	"Grouping"},
			{ new Integer(FlowConstant.TYPE_TERMINATOR),	"Terminator"},					// terminator
			{ new Integer(FlowConstant.TYPE_INTERNAL_SPLIT),	"Internal"},					// join
			{ new Integer(FlowConstant.TYPE_INTERNAL_JOIN),	"Internal"},	// BitOr
			{ new Integer(FlowConstant.TYPE_INTERNAL_SMALL),	"Internal"}		// BitAnd
		};

		// The true and false text templates are rewritten in place with translated strings, so
		// every later copy reached through the if and event references carries the translated
		// texts.
		TENMutableAttribute tmpAttribute;
		tmpAttribute = (TENMutableAttribute)mapAttTextTrue[0][0];
		tmpAttribute.setValue(uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_MESSAGE_TRUE));
		tmpAttribute = (TENMutableAttribute)mapAttTextFalse[0][0];
		tmpAttribute.setValue(uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_MESSAGE_FALSE));

		// define properties for the elements, which can be dragged off from the palette
		elementsProvided = new TENVectorObject(new FlowInfoElement[] {
			new FlowInfoElement(this, 10000),				// message

			new FlowInfoElement(this, FlowConstant.TYPE_ASSIGN),
			new FlowInfoElement(this, FlowConstant.TYPE_COMPLETE),

			new FlowInfoElement(this, FlowConstant.TYPE_RELEASE),
			new FlowInfoElement(this, 10201),
			new FlowInfoElement(this, FlowConstant.TYPE_REPEAT),
			new FlowInfoElement(this, FlowConstant.TYPE_REPEAT_WHILE),
			new FlowInfoElement(this, FlowConstant.TYPE_OPERATION),
			new FlowInfoElement(this, FlowConstant.TYPE_COMPONENT),

			new FlowInfoElement(this, FlowConstant.TYPE_WAIT),
			new FlowInfoElement(this, FlowConstant.TYPE_SEND),
			new FlowInfoElement(this, FlowConstant.TYPE_SENDMAIL),
			new FlowInfoElement(this, FlowConstant.TYPE_SUB_WORKFLOW),

			new FlowInfoElement(this, FlowConstant.TYPE_ALL,	11500),		// flow elements
			new FlowInfoElement(this, FlowConstant.TYPE_IF,	11500),
			new FlowInfoElement(this, FlowConstant.TYPE_IFBRANCHCASE,	11500),
			new FlowInfoElement(this, FlowConstant.TYPE_IFBRANCHOTHERWISE,	11500),
			new FlowInfoElement(this, FlowConstant.TYPE_CASE,	11500),
			new FlowInfoElement(this, FlowConstant.TYPE_CASEBRANCHCASE,	11500),
			new FlowInfoElement(this, FlowConstant.TYPE_CASEBRANCHOTHERWISE,	11500),
			new FlowInfoElement(this, FlowConstant.TYPE_LOOP,	11500),
			new FlowInfoElement(this, FlowConstant.TYPE_LOOPSWITCH,	11500),
			new FlowInfoElement(this, FlowConstant.TYPE_LOOPBRANCHCASE,	11500),
			new FlowInfoElement(this, FlowConstant.TYPE_WHILE,	11500),
			new FlowInfoElement(this, FlowConstant.TYPE_WHILESWITCH,	11500),
			new FlowInfoElement(this, FlowConstant.TYPE_WHILEBRANCHCASE,	11500),
			new FlowInfoElement(this, FlowConstant.TYPE_SEQUENCE,	11500),
			new FlowInfoElement(this, FlowConstant.TYPE_CHOICE,	11500),
			new FlowInfoElement(this, FlowConstant.TYPE_SWITCH,	11500),
			new FlowInfoElement(this, FlowConstant.TYPE_CASEBRANCH,	11500),
			new FlowInfoElement(this, FlowConstant.TYPE_OTHERWISEBRANCH,	11500),
			new FlowInfoElement(this, 11500,	11500),

			new FlowInfoElement(this, FlowConstant.TYPE_TERMINATOR), // terminator
			new FlowInfoElement(this, FlowConstant.TYPE_INTERNAL_SPLIT), // join
			new FlowInfoElement(this, FlowConstant.TYPE_INTERNAL_JOIN), // BitOr
			new FlowInfoElement(this, FlowConstant.TYPE_INTERNAL_SMALL), // BitAnd
		});
		// define elements, which can be dropped into the right document view.
		// The attributes of these elements cannot be edited.
		elementsInsertable = new TENVectorObject(new FlowInfoElement[] {
			new FlowInfoElement(this, FlowConstant.TYPE_ASSIGN),
			new FlowInfoElement(this, FlowConstant.TYPE_COMPLETE),

			new FlowInfoElement(this, FlowConstant.TYPE_WAIT),
			new FlowInfoElement(this, FlowConstant.TYPE_SEND),
			new FlowInfoElement(this, FlowConstant.TYPE_SENDMAIL), // send mail
			new FlowInfoElement(this, FlowConstant.TYPE_SUB_WORKFLOW),

			new FlowInfoElement(this, FlowConstant.TYPE_ALL, 11500), // flow elements
			new FlowInfoElement(this, FlowConstant.TYPE_IF, 11500),
			new FlowInfoElement(this, FlowConstant.TYPE_CASE, 11500),
			new FlowInfoElement(this, FlowConstant.TYPE_LOOP, 11500),
		});
	}

	// this method is used to notify the PaletteBPMLNode Component for all types,
	// which can be dragged 
	int[] getProvidedTypes() {
		// The result has one slot per palette entry, in list order, so index i here matches index
		// i of getProvidedInfos.
		int[] providedTypes = new int[elementsProvided.getSize()];
		for (int i=0; i < providedTypes.length; i++) {
			// Every entry was built as a FlowInfoElement in the constructor, so this cast holds;
			// only the public type field is read.
			providedTypes[i] = ((FlowInfoElement)elementsProvided.getAt(i)).type;
		}
		return providedTypes;
	}
	// this method be used to retrieve properties for all elements, which can be dragged into
	// document views
	FlowInfoElement[] getProvidedInfos() {
		FlowInfoElement[] providedInfos = new FlowInfoElement[elementsProvided.getSize()];
		for (int i=0; i < providedInfos.length; i++) {
			// Each entry goes through the FlowInfoElement copy constructor, so callers receive new
			// objects rather than the stored palette entries.
			providedInfos[i] = new FlowInfoElement((FlowInfoElement)elementsProvided.getAt(i));
		}
		return providedInfos;
	}
	// this method is used to notify Document Windows for all types, which can be dropped to 
	// a document view. In normal cases, MessageElements cannot be dropped into left document, because
	// no representation exists on the palette canvas for these kind of elements..
	int[] getInsertableTypes() {
		// Reads elementsInsertable without a null check; the constructor always assigns it before
		// any caller can reach this method.
		int[] insertableTypes = new int[elementsInsertable.getSize()];
		for (int i=0; i < insertableTypes.length; i++) {
			insertableTypes[i] = ((FlowInfoElement)elementsInsertable.getAt(i)).type;
		}
		return insertableTypes;
	}
	// this method is used to notify Document Windows for all types, which can be dropped to
	// but with disabled attribute controls. In normal cases, do not insert specific elements
	FlowInfoElement[] getInsertableInfos() {
		FlowInfoElement[] insertableInfos = null;
		if (elementsInsertable != null) {
			insertableInfos = new FlowInfoElement[elementsInsertable.getSize()];
			for (int i=0; i < insertableInfos.length; i++) {
				insertableInfos[i] = new FlowInfoElement((FlowInfoElement)elementsInsertable.getAt(i));
			}
			return insertableInfos;
		}
		// The null branch ends with an empty array, so this method never returns null.
		insertableInfos = new FlowInfoElement[0];
		return insertableInfos;

	}
	// this method is used from the drag tracker to identify the new element
	FlowInfoElement getInfo(int type) {
		// Searches only the palette list; the first entry with the given type is copied and
		// returned, and null comes back when none matches, so callers must check the result.
		for (int i=0; i < elementsProvided.getSize(); i++) {
			if (((FlowInfoElement)elementsProvided.getAt(i)).type == type) {
				return new FlowInfoElement((FlowInfoElement)elementsProvided.getAt(i));
			}
		}
		return null;
	}

	int mapTypeToCategory(int type) {
		// Returns the second cell of the first row whose key equals type; -1 means the type has no
		// category row.
		for (int i=0; i<mapTypeCategories.length; i++) {
			if (((Integer)mapTypeCategories[i][0]).intValue() == type) {
				return ((Integer)mapTypeCategories[i][1]).intValue();
			}
		}
		return -1;
	}
	int mapTypeToShapeType(int type) {
		// Same scan over mapTypeShapeType; -1 means the type has no shape-kind row.
		for (int i=0; i<mapTypeShapeType.length; i++) {
			if (((Integer)mapTypeShapeType[i][0]).intValue() == type) {
				return ((Integer)mapTypeShapeType[i][1]).intValue();
			}
		}
		return -1;
	}
	String mapToTypeString(int type) {
		int i=0;
		// Returns the name of the first matching row, or "" when the type is unknown; mapTypeNames
		// must already be filled by the constructor.
		for (i=0; i<mapTypeNames.length; i++) {
			if (((Integer)mapTypeNames[i][0]).intValue() == type) {
				return (String) mapTypeNames[i][1];
			}
		}
		return "";
	}
	String mapToCategoryString(int category) {
		int i=0;
		// Returns "" for any category code not listed, including the -1 from an unknown type.
		for (i=0; i<mapCategoryNames.length; i++) {
			if (((Integer)mapCategoryNames[i][0]).intValue() == category) {
				return (String) mapCategoryNames[i][1];
			}
		}
		return "";
	}
	
	/**
	 * Lazily loads and caches the canvas icon for a type. Example: the first call for TYPE_ALL
	 * misses the cache, finds "img/icon_parallel.gif", loads it and stores it, so a second call
	 * returns the cached Image from the first loop.
	 */
	Image mapTypeToImage(int type) {
		String imagepath = "";

		int i=0;
		// A cached slot counts only when it is non-null, so a type whose load produced null is
		// looked up and loaded again on every call.
		for (i=0; i<mapTypeImages.length; i++) {
			if (((Integer)mapTypeImages[i][0]).intValue() == type &&
				mapTypeImages[i][1] != null) {
				return (Image) mapTypeImages[i][1];
			}
		}

		// we need to load the image, because no one is available 
		// go through the image path first
		for (i=0; i<mapTypeImagePath.length; i++) {
			// There is no break in this loop: if a type were listed twice, the last matching path
			// would win, unlike the other lookups.
			if (((Integer)mapTypeImagePath[i][0]).intValue() == type) {
				imagepath = (String) mapTypeImagePath[i][1];
			}
		}
		// An empty path covers both an unknown type and the message type, whose path is "";
		// neither is loaded or cached.
		if (imagepath.equals("")) return null;

		// The class object is passed with the path, and the result is cached as returned, even
		// when it is null.
		Image tmpImage = TENGfxUtil.getImageResource(imagepath,this.getClass());

		// Writes the loaded image into every cache row with this key, which is what lets the first
		// loop answer the next call.
		for (i=0; i<mapTypeImages.length; i++) {
			if (((Integer)mapTypeImages[i][0]).intValue() == type) {
				mapTypeImages[i][1] = tmpImage;
			}
		}
		
		return tmpImage;
	}
	/**
	 * Same load-and-cache scheme as mapTypeToImage, over the tree path and tree cache tables;
	 * types outside the eleven tree rows return null.
	 */
	Image mapTypeToTreeImage(int type) {
		String imagepath = "";

		int i=0;
		for (i=0; i<mapTypeTreeImages.length; i++) {
			if (((Integer)mapTypeTreeImages[i][0]).intValue() == type &&
				mapTypeTreeImages[i][1] != null) {
				return (Image) mapTypeTreeImages[i][1];
			}
		}

		// we need to load the image, because no one is available 
		// go through the image path first
		for (i=0; i<mapTypeTreeImagePath.length; i++) {
			if (((Integer)mapTypeTreeImagePath[i][0]).intValue() == type) {
				imagepath = (String) mapTypeTreeImagePath[i][1];
			}
		}
		// Types without a tree path, such as the branch and internal types, end here with null.
		if (imagepath.equals("")) return null;

		Image tmpImage = TENGfxUtil.getImageResource(imagepath,this.getClass());

		// Stores the image for later calls; a null result is stored too and is retried on the next
		// call because the first loop skips null slots.
		for (i=0; i<mapTypeTreeImages.length; i++) {
			if (((Integer)mapTypeTreeImages[i][0]).intValue() == type) {
				mapTypeTreeImages[i][1] = tmpImage;
			}
		}
		
		return tmpImage;
	}
	
	public String mapElementTypeToName(int type) {
		// Reverse of mapElementTypeNamewise(String): returns the element name of the first row
		// whose type matches, or null; the null check on the name cell skips any row left without
		// a name.
		for (int i=0; i<mapElementTypeNamewise.length; i++) {
			if (((Integer)mapElementTypeNamewise[i][1]).intValue() == type &&
				mapElementTypeNamewise[i][0] != null) {
				return (String) mapElementTypeNamewise[i][0];
			}
		}
		return null;
	}
	public int mapElementTypeNamewise(String elementname) {
		// Shares its name with the field it scans; Java keeps fields and methods in separate
		// namespaces, so both coexist. A null elementname matches no key and gives -1, and the
		// comparison is case-sensitive.
		for (int i=0; i<mapElementTypeNamewise.length; i++) {
			if (((String)mapElementTypeNamewise[i][0]).equals(elementname) &&
				mapElementTypeNamewise[i][1] != null) {
				return ((Integer)mapElementTypeNamewise[i][1]).intValue();
			}
		}
		return -1;
	}
	

	/**
	 * Builds a fresh list of geometry and text attributes for a shape of the given type. Example:
	 * for 11500 it finds mapAttShapeGroup, gives id a new generator value, sets type to 11500 and
	 * category to 10000 through mapTypeToCategory, and returns eleven attributes, the first three
	 * immutable. An unknown type returns an empty list.
	 */
	TENListAttributes mapTypeToAttributesShape(int type) {
		TENListAttributes attributes = new TENListAttributes();
		
		for (int i=0; i<mapElementAttributesShape.length; i++) {
			if (((Integer)mapElementAttributesShape[i][0]).intValue() == type) {
				if (mapElementAttributesShape[i][1] != null) {
					Object[][] listSource = (Object[][])mapElementAttributesShape[i][1];
					// copy all attributes out of the definition list
					for (int j=0; j < listSource.length; j++) {
						// The id, type and category values are written into the shared template
						// first and then copied, so the template keeps the last values set; each
						// call replaces them before copying, so results do not depend on earlier
						// calls.
						TENMutableAttribute tmpAttribute = (TENMutableAttribute)listSource[j][0];
						boolean tmpConversionFlag = ((Boolean)listSource[j][1]).booleanValue();
						// update the id, the type and the category attribute
						if (tmpAttribute.getName().equals("id")) {
							// Every call draws a new id from idgenerator, so two lists for the
							// same type get different ids whenever the generator returns different
							// values.
							tmpAttribute.setValue(new Integer(idgenerator.generateID(10000)));
						}
						if (tmpAttribute.getName().equals("type")) {
							tmpAttribute.setValue(new Integer(type));
						}
						if (tmpAttribute.getName().equals("category")) {
							// For a type without a category row this stores -1.
							tmpAttribute.setValue(new Integer(mapTypeToCategory(type)));
						}
						copyAttribute(attributes, tmpAttribute, tmpConversionFlag);
					}
				}
				// Stops at the first row with this type, so later rows with the same key are never
				// read.
				break;
			}
		}
		return attributes;
	}
	/**
	 * Builds the element attribute list for a type from mapElementAttributesBPMLTypewise. Example:
	 * TYPE_ALL gives the immutable tag "all", then an annotation sublist holding its tag, the
	 * login-language xml:lang and an empty text sublist, then an extension sublist holding
	 * properties and all-data sublists. A type without a row returns an empty list.
	 */
	TENListAttributes mapTypeToAttributesBPML(int type) {
		TENListAttributes attributes = new TENListAttributes();
		for (int i=0; i<mapElementAttributesBPMLTypewise.length; i++) {
			if (((Integer)mapElementAttributesBPMLTypewise[i][0]).intValue() == type) {
				if (mapElementAttributesBPMLTypewise[i][1] != null) {
					Object[][] listSource = (Object[][])mapElementAttributesBPMLTypewise[i][1];
					// copy all attributes out of the definition list
					for (int j=0; j < listSource.length; j++) {
						// add all mutable attributes to the attribute list
						if (listSource[j][0] instanceof TENMutableAttribute) {
							// Only rows whose first cell is an attribute reach this branch, so
							// reading cell 1 as Boolean is safe for them; reference rows have a
							// single cell.
							TENMutableAttribute tmpAttribute = (TENMutableAttribute)listSource[j][0];
							boolean tmpConversionFlag = ((Boolean)listSource[j][1]).booleanValue();
							copyAttribute(attributes, tmpAttribute, tmpConversionFlag);
						} else if (listSource[j][0] instanceof String) {
							// this is a reference to a attribute set
							TENListAttributes tmpAttributes = mapTypeToAttributesBPML((String)listSource[j][0]);
							// The nested list is wrapped in a mutable attribute named "sublist";
							// the name of the referenced set is not kept, so the nested list's own
							// rows, usually its element-name row first, are the only record of
							// which set it came from.
							attributes.add(new TENMutableAttribute("sublist", tmpAttributes));
						}
					}
				}
				// Stops after the first matching type, so for the repeated TYPE_SUB_WORKFLOW row
				// only the first is expanded.
				break;
			}
		}
		return attributes;
	}
	/**
	 * Resolves a template by its key in mapElementAttributesBPMLNamewise and expands references
	 * recursively through this same method. Nothing stops a reference cycle, so templates must not
	 * refer back to a set already being expanded, or the recursion never ends. A name with no row
	 * returns an empty list, and the caller still wraps it in a sublist.
	 */
	TENListAttributes mapTypeToAttributesBPML(String elementname) {
		TENListAttributes attributes = new TENListAttributes();
		for (int i=0; i<mapElementAttributesBPMLNamewise.length; i++) {
			// Casting the key cell to String holds because every key in the name table is a
			// String; calling equals on the stored key lets a null elementname simply fail to
			// match.
			if (((String)mapElementAttributesBPMLNamewise[i][0]).equals(elementname)) {
				if (mapElementAttributesBPMLNamewise[i][1] != null) {
					Object[][] listSource = (Object[][])mapElementAttributesBPMLNamewise[i][1];
					// copy all attributes out of the definition list
					for (int j=0; j < listSource.length; j++) {
						// add all mutable attributes to the attribute list
						if (listSource[j][0] instanceof TENMutableAttribute) {
							TENMutableAttribute tmpAttribute = (TENMutableAttribute)listSource[j][0];
							boolean tmpConversionFlag = ((Boolean)listSource[j][1]).booleanValue();
							copyAttribute(attributes, tmpAttribute, tmpConversionFlag);
						} else if (listSource[j][0] instanceof String) {
							// this is a reference to a attribute set
							TENListAttributes tmpAttributes = mapTypeToAttributesBPML((String)listSource[j][0]);
							// Each reference produces its own new list, so two rows naming the
							// same set yield two independent sublists.
							attributes.add(new TENMutableAttribute("sublist", tmpAttributes));
						}
					}
				}
				break;
			}
		}
		return attributes;
	}
	/**
	 * Appends the rows of the named set to the caller's list instead of starting a new one, so
	 * they sit beside whatever the caller already added; nested references still get new lists
	 * from the returning overload.
	 */
	void mapTypeToAttributesBPML(TENListAttributes attributes, String elementname) {
		for (int i=0; i<mapElementAttributesBPMLNamewise.length; i++) {
			if (((String)mapElementAttributesBPMLNamewise[i][0]).equals(elementname)) {
				if (mapElementAttributesBPMLNamewise[i][1] != null) {
					Object[][] listSource = (Object[][])mapElementAttributesBPMLNamewise[i][1];
					// copy all attributes out of the definition list
					for (int j=0; j < listSource.length; j++) {
						// add all mutable attributes to the attribute list
						if (listSource[j][0] instanceof TENMutableAttribute) {
							TENMutableAttribute tmpAttribute = (TENMutableAttribute)listSource[j][0];
							boolean tmpConversionFlag = ((Boolean)listSource[j][1]).booleanValue();
							copyAttribute(attributes, tmpAttribute, tmpConversionFlag);
						} else if (listSource[j][0] instanceof String) {
							// this is a reference to a attribute set
							TENListAttributes tmpAttributes = mapTypeToAttributesBPML((String)listSource[j][0]);
							attributes.add(new TENMutableAttribute("sublist", tmpAttributes));
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Walks only the sets listed in mapLanguageDependentAttSets and, inside each, only attribute
	 * rows whose name equals the listed identifier, leaving references and other attributes
	 * untouched. Example: with "EN", the xml:lang rows of the documentation and annotation
	 * templates change from "DE" to "EN".
	 */
	private void registerLoginLanguage(String loginLanguage) {
		// This method replaces the language specific attributes by the 
		// language setting from the server language set.
		Object[][] tmpAttributeSet;
		String tmpIdentifier;
			
		for (int i=0; i < mapLanguageDependentAttSets.length; i++) {
			tmpAttributeSet = (Object[][]) mapLanguageDependentAttSets[i][1];
			tmpIdentifier = (String) mapLanguageDependentAttSets[i][0];
			for (int j=0; j < tmpAttributeSet.length; j++) {
				// Reference rows hold a String in cell 0, hence the instanceof check before the
				// cast.
				if (tmpAttributeSet[j][0] instanceof TENMutableAttribute) {
					// The match is on the attribute name, so every row named xml:lang in a listed
					// set is rewritten, not just the first.
					if (((TENMutableAttribute)tmpAttributeSet[j][0]).getName().equals(tmpIdentifier)) {
						((TENMutableAttribute)tmpAttributeSet[j][0]).setValue(loginLanguage);
					}
				}
			}
		}
	}

	/**
	 * The Boolean from each template row chooses the class of the copy: true produces a
	 * TENImmutableAttribute, false a TENMutableAttribute, both named like the template and holding
	 * the result of attribute.cloneValue() rather than the template's own value object.
	 */
	private void copyAttribute(TENListAttributes attributes, 
							   TENMutableAttribute attribute, 
							   boolean immutable)
	{
		if (immutable) {
			attributes.add(new TENImmutableAttribute(attribute.getName(), attribute.cloneValue()));
		} else {
			attributes.add(new TENMutableAttribute(attribute.getName(), attribute.cloneValue()));
		}
	}
	/**
	 * Only the types listed in the switch have tooltips; any other type, including the branch,
	 * grouping and internal types, returns the empty string.
	 */
	public String mapToTypeToolTip(int type) {
		String retVal = "";

		// Each case breaks out right after fetching its string, so exactly one uiManager lookup
		// runs per listed type and none for the others.
		switch (type) {
			case FlowConstant.TYPE_ASSIGN : { retVal = uiManager.getString(TENWorkflowConstant.TOOLBAR_ASSIGN); break; } // assign
			case FlowConstant.TYPE_COMPLETE : { retVal = uiManager.getString(TENWorkflowConstant.TOOLBAR_COMPLETE); break; } // complete
			case FlowConstant.TYPE_WAIT : { retVal = uiManager.getString(TENWorkflowConstant.TOOLBAR_WAIT); break; } // consume
			case FlowConstant.TYPE_SEND : { retVal = uiManager.getString(TENWorkflowConstant.TOOLBAR_SEND); break; } // send
			case FlowConstant.TYPE_SUB_WORKFLOW : { retVal = uiManager.getString(TENWorkflowConstant.TOOLBAR_SUB_WORKFLOW); break; } // subworkflow
			case FlowConstant.TYPE_SENDMAIL : { retVal = uiManager.getString(TENWorkflowConstant.TOOLBAR_SENDMAIL); break; } // sendmail
			case FlowConstant.TYPE_ALL : { retVal = uiManager.getString(TENWorkflowConstant.TOOLBAR_PARALLEL); break; } // all
			case FlowConstant.TYPE_IF : { retVal = uiManager.getString(TENWorkflowConstant.TOOLBAR_CONDITION); break; } // If
			case FlowConstant.TYPE_CASE : { retVal = uiManager.getString(TENWorkflowConstant.TOOLBAR_CASE); break; } // Case
			case FlowConstant.TYPE_LOOP : { retVal = uiManager.getString(TENWorkflowConstant.TOOLBAR_LOOP); break; } // Loop
			case FlowConstant.TYPE_SWITCH : { retVal = uiManager.getString(TENWorkflowConstant.TOOLBAR_SWICTH); break; } // Switch
			case FlowConstant.TYPE_WHILE : { retVal = uiManager.getString(TENWorkflowConstant.TOOLBAR_WHILE); break; } // While
			
			case FlowConstant.TYPE_COMPONENT : { retVal = uiManager.getString(TENWorkflowConstant.TOOLBAR_COMPONENT); break; } // Component
		}
		return retVal;
	}
}
