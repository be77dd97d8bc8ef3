package com.fensanix.component.workflow;

import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeGroup;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

public class FlowUtil implements TENWorkflowConstant {
	
	public static final Vector operators = new Vector(Arrays.asList(new String[] {
		"<>", "!=", ">=", "<=", "=", ">", "<", "Not exists", "Exists", "EX", "NX"}));
	
	private static TENListAttributes findMessageWithNameValue(Vector allMessages, String attributeName, String attributeValue, String varType) {
		TENListAttributes retVal = null;
		// Scans from the end, so the last message whose attribute matches case-insensitively wins.
		// A message that throws is logged and skipped.
		for (int i = allMessages.size() - 1; i >= 0; i--) {
			try {
				TENListAttributes tmpMess = (TENListAttributes) allMessages.get(i);
				if (tmpMess.getByName(attributeName).getString().equalsIgnoreCase(attributeValue)) {
					for (int j = tmpMess.getSize() - 1; j >= 0; j--) {
						TENAttributeI tmp = tmpMess.getAt(j);
						if (tmp.isSubList()) {
							TENListAttributes tmpXsdElem = tmp.getSubList();
							if (tmpXsdElem.getByName("type").getString().equalsIgnoreCase(varType)) {
								retVal = tmpXsdElem;
								return retVal;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retVal;
	}
	
	private static TENListAttributes findOperationByComponentId(Vector allOperations, String componentId) {
		TENListAttributes retVal = null;
		// Scans backwards, so the last operation whose SAP:TASK text matches componentId
		// case-insensitively is returned; null if none matches.
		for (int i = allOperations.size() - 1; i >= 0; i--) {
			TENListAttributes tmpList = (TENListAttributes) allOperations.get(i);
			TENListAttributes SAPTask = TENListAttributes.findDeepSubListWithEntryOf(tmpList, "<XML Element Name>", "SAP:TASK");
			if (SAPTask.getAt(1).getSubList().getByName("<XML TextAttribute>").getString().equalsIgnoreCase(componentId)) {
				retVal = tmpList;
				break;
			}
		}
		return retVal;
	}
	
	private static void collapseVarTypes(TENListAttributes attributes) {
		// Nested lists are collapsed depth-first, before this entry's own type.
		for (int i = attributes.getSize() - 1; i >= 0; i--) {
			TENAttributeI attr = attributes.getAt(i);
			if (attr.isSubList()) {
				collapseVarTypes(attr.getSubList());
			}
			if (attr.getName().equals("type")) {
				String varType = attr.getString();
				String[] cuttedString = FlowUtil.split(varType, ".");
				if (attr instanceof TENMutableAttribute && cuttedString.length > 1) {// meaning it has a sub type
					// For normal single-line and organization types, "A.B.C" collapses to "B";
					// other types keep "A.B".
					if (isNormalType(varType) && !isMultiLineType(varType)) {
						((TENMutableAttribute) attr).setValue(cuttedString[1]);
					} else if (isOrganizationObject(varType)) {
						((TENMutableAttribute) attr).setValue(cuttedString[1]);
					} else {
						((TENMutableAttribute) attr).setValue(cuttedString[0] + "." + cuttedString[1]);
					}
				}
			}
		}
	}
	
	public static boolean wasSuccessful(Vector retVal) {
		// A null or empty result counts as failure; only element 0 is read.
		if (retVal != null && retVal.size() > 0) {
			Object indicator = retVal.elementAt(0);
			return FlowUtil.getBoolean(indicator);
		} else {
			return false;
		}
	}
	
	public static boolean getBoolean(Object obj) {
		boolean retVal = false;
		
		if (obj != null) {
			if (obj instanceof Boolean) {
				retVal = ((Boolean) obj).booleanValue();
			} else if (obj instanceof String) {
				String val = (String) obj;
				// An empty string counts as true; any type other than Boolean or String counts as
				// false.
				if (val.equals("") || val.equalsIgnoreCase("true")) {
					retVal = true;
				}
			}
		}
		return retVal;
	}
	
	public static boolean isWorkflowActive(Vector retVal) {
		if (!FlowUtil.wasSuccessful(retVal)) {
			return false;
		}
		
		// the activity indicator follows the success indicator
		Object o = retVal.remove(0);
		boolean success = FlowUtil.wasSuccessful(retVal);
		// Puts the success flag back at index 0, so the caller's vector ends up unchanged; only
		// element 1 was read, as the activity flag.
		retVal.add(0, o);
		return success;
	}
	
	public static String getRealType(String type) {
		return getRealType(type, false);
	}
	
	public static String getRealType(String type, boolean includeBO) {
		String retVal = type;
		// "CHAR.SWFMOD_ORG_ACT.N" gives "SWFMOD_ORG_ACT", and a value without "." comes back
		// unchanged. includeBO keeps the first part for business and multi-line types.
		String[] cuttedString = split(type, ".");
		
		if (cuttedString.length > 1) {
			retVal = cuttedString[1];
			
			if (includeBO && (FlowUtil.isBusinessType(type) || FlowUtil.isMultiLineType(type))) {
				String prefix = cuttedString[0];
				retVal = prefix + "." + retVal;
			}
		}
		
		return retVal;
	}
	
	public static boolean isDeployableType(String type) {
		boolean retVal = false;
		String[] cuttedStr = split(type, ".");
		
		// Only three-part types qualify, and only when the third part is exactly "Y".
		if (cuttedStr.length == 3) {
			retVal = cuttedStr[2].equals("Y") ? true : false;
		}
		
		return retVal;
	}
	
	public static boolean isOrganizationObject(String varType) {
		// Both the full three-part form and its short form from getRealType are accepted.
		if (varType.equals("CHAR.SWFMOD_ORG_ACT.N") || varType.equals(getRealType("CHAR.SWFMOD_ORG_ACT.N")) ||
				varType.equals("CHAR.WFSYST-AGENT.N") || varType.equals(getRealType("CHAR.WFSYST-AGENT.N")) || varType.equals("CHAR.SWFMOD_ORG_MAIL.N") ||
				varType.equals(getRealType("CHAR.SWFMOD_ORG_MAIL.N"))) {
			return true;
		}
		return false;
	}
	
	public static boolean isSimpleType(String sObjectType) {
		if (isOrganizationObject(sObjectType)) {
			return false;
		}
		Iterator iter = FlowDataTypeWrapper.getObjects().iterator();
		while (iter.hasNext()) {
			if (sObjectType.equals(iter.next().toString())) {
				return true;
			}
		}
		return false;
	}
	
	public static String cutNumber(String str) {
		String retVal = "";
		int size = str.length();
		int changeCounter = 0;
		
		if (size == 0) {
			return retVal;
		}
		
		boolean change = Character.isDigit(str.charAt(0));
		boolean digit;
		char ch;
		
		// collects the digits; gives "" if they do not form one block at the end of the string
		for (int i = 0; i < size; i++) {
			ch = str.charAt(i);
			digit = Character.isDigit(ch);
			if (digit) {
				retVal += ch;
			}
			if (digit == (!change)) {
				changeCounter++;
				change = digit;
				// A single run of digits anywhere in the string is kept, so "ab12c" and "12ab"
				// both give "12". A second run gives "", as in "a1b2" or "1a2", and a string
				// without digits also gives "".
				if ((changeCounter == 2 && Character.isDigit(str.charAt(0))) || changeCounter > 2) {
					retVal = "";
					return retVal;
				}
			}
		}
		return retVal;
	}
	
	public static String getDataType(String type) {
		String retVal = type;
		String[] cuttedString = split(type, ".");
		
		// Business types keep "first.second"; other types keep only the first part, so "CHAR.X.N"
		// gives "CHAR".
		if (cuttedString.length > 1) {
			if (isBusinessType(type)) {
				String prefix = cuttedString[0];
				retVal = prefix + "." + cuttedString[1];
			} else {
				retVal = cuttedString[0];
			}
		}
		
		return retVal;
	}
	
	public static Object getUserType(String string) {
		String retVal = string;
		if (isOrganizationObject(string)) {
			retVal = "Agent";
		} else {
			getDataType(string);
			retVal = FlowDataTypeWrapper.getVisualType(string);
			
			if (retVal.equals(string)) {
				if (FlowUtil.isMultiLineType(string)) {
					
					// Multi-line types show their first part; for "BO[]" in any case, the second
					// part is appended.
					retVal = split(string, ".")[0];
					if (retVal.toUpperCase().equals("BO[]")) {
						retVal = retVal + "." + split(string, ".")[1];
					}
				} else {
					retVal = getRealType(string, true);
				}
			}
		}
		
		return retVal;
	}
	
	public static void prepareVarNames(Vector vars, String compName) {
		for (int i = 0; i < vars.size(); i++) {
			Vector nextVar = (Vector) vars.get(i);
			String varName = nextVar.get(0).toString().trim();
			String newVarName = varName;
			
			// The component prefix is not doubled if it is already there in any case, so "order"
			// with component "Sales" becomes "SALES_ORDER".
			if (!FlowUtil.isEmptyString(compName) && !varName.toUpperCase().startsWith(compName.toUpperCase() + "_")) {
				newVarName = compName + "_" + varName;
			}
			newVarName = newVarName.toUpperCase();
			newVarName = replaceString(newVarName, " ", "_");
			// names not starting with a letter get a "Z" prefix, except the reserved ones
			if (!Character.isLetter(newVarName.charAt(0)) && !newVarName.equals("_WF_PRIORITY") && !newVarName.equals("_WF_INITIATOR")) {
				newVarName = "Z" + newVarName;
			}
			
			// The limit applies after the component prefix is added, so a long component name
			// leaves fewer characters for the variable name.
			if (newVarName.length() > 32) {
				newVarName = newVarName.substring(0, 32);
			}
			nextVar.set(0, newVarName);
		}
	}
	
	public static Vector getClonedVector(Vector old) {
		Vector ret = new Vector();
		
		for (int i = 0; i < old.size(); i++) {
			Object obj = old.get(i);
			if (obj instanceof Vector) {
				ret.add(getClonedVector((Vector) obj));
			} else {//Boolean and alike
				// Every element that is not a vector, Boolean included, becomes its string form,
				// so nested flags come back as "true" or "false".
				ret.add(obj.toString());
			}
		}
		return ret;
	}
	
	public static Vector prepareComponentVarNames(Vector compData) {
		Vector ret = new Vector();
		for (int i = 0; i < compData.size(); i++) {
			Object next = compData.get(i);
			
			if (next instanceof Vector) {
				ret.add(getClonedVector((Vector) next));
			} else if (next instanceof Boolean) {
				Boolean bool = (Boolean) next;
				// Top-level Booleans stay Boolean, unlike those nested in vectors.
				ret.add(bool.booleanValue() ? Boolean.TRUE : Boolean.FALSE);
			} else {
				ret.add(next.toString());
			}
		}
		
		// Must run before index 1 is read, since it may swap in the cached name. Index 0 holds the
		// id, 1 the name and 5 the output variables; only the output variables are renamed.
		FlowUtil.validateComponentName(ret);
		String compName = "";
		compName = FlowUtil.getComponentName(ret.get(1).toString());
		Vector inPutVars = (Vector) ret.get(4);
		Vector outPutVars = (Vector) ret.get(5);
		FlowUtil.prepareVarNames(outPutVars, compName);
		
		return ret;
	}
	
	private static void validateComponentName(Vector compData) {
		String compid = compData.get(0).toString();
		compData.get(1).toString();
		
		// Cloned so that appending the templates leaves the users list returned by the cache
		// untouched. Users are searched before templates, and the first "id:name" entry with a
		// matching id supplies the name.
		Vector wfList = (Vector) TENWorkflowSessionCache.getUsersList().clone();
		wfList.addAll(TENWorkflowSessionCache.getTemplateList());
		for (int i = 0; i < wfList.size(); i++) {
			String[] split = split(wfList.get(i).toString(), ":");
			if (split[0].equals(compid)) {
				compData.set(1, split[1]);
				break;
			}
		}
	}
	
	public static void integrateVariableAndTrigger(TENListAttributes attributes, FlowSheet sheet) {
		Vector allOperations = TENListAttributes.findAllSubListsWithFirstEntryOf(attributes, "<XML Element Name>", "operation");
		for (int i = allOperations.size() - 1; i >= 0; i--) {
			TENAttributeI currAtrIOp = (TENAttributeI) allOperations.get(i);
			TENListAttributes currOp = currAtrIOp.getSubList();
			TENListAttributes inputVars = TENListAttributes.findSubListWithFirstEntryOf(currOp, "<XML Element Name>", "input");
			if (inputVars != null) {
				inputVars.reset();
				Vector allVars = TENListAttributes.findAllSubListsWithFirstEntryOf(inputVars, "<XML Element Name>", "assign");
				for (int j = allVars.size() - 1; j >= 0; j--) {
					TENAttributeI currAtrIVar = (TENAttributeI) allVars.get(j);
					TENListAttributes currVar = currAtrIVar.getSubList();
					
					String varName = currVar.getByName("target").getString();
					String varType = currVar.getByName("select").getString();
					
					sheet.poolVariables.create(cutOffNamePrePostfix(varType), varName);
				}
			}
		}
	}
	
	public static boolean isNameUsed(String workflowNameSpoken, Vector workflows) {
		for (int i = 0; i < workflows.size(); i++) {
			String tmpString = (String) workflows.get(i);
			String tmpNameSpoken = FlowUtil.getSpokenName(tmpString);
			// Comparing interned strings by identity matches on equal content. The entries must be
			// Strings.
			if (tmpNameSpoken.intern() == workflowNameSpoken.intern()) {
				return true;
			}
		}
		return false;
	}
	
	public static String cutOffNamePrePostfix(String value) {
		String retVal = value;
		
		if (retVal.endsWith("&")) {
			retVal = retVal.substring(0, retVal.length() - 1);
		}
		
		retVal = getTextWithoutEnclosingChars(retVal, "''");
		retVal = getTextWithoutEnclosingChars(retVal, "'");
		
		retVal = retVal.toUpperCase();
		
		// Longer prefixes are tested before the shorter ones they start with ("&TNS:LOCATOR_"
		// before "&TNS:" before "&"), and at most one is removed. Matching follows upper-casing,
		// so "&TNS:LOCATOR_ORDER" at this point yields "ORDER".
		if (retVal.startsWith("&TNS:LOCATOR_"))
			retVal = retVal.substring(13);
		else if (retVal.startsWith("TNS:LOCATOR_"))
			retVal = retVal.substring(12);
		else if (retVal.startsWith("$TNS:LOCATOR_"))
			retVal = retVal.substring(13);
		else if (retVal.startsWith("LOCATOR_"))
			retVal = retVal.substring(8);
		else if (retVal.startsWith("&TNS:"))
			retVal = retVal.substring(5);
		else if (retVal.startsWith("$TNS:"))
			retVal = retVal.substring(5);
		else if (retVal.startsWith("TNS:"))
			retVal = retVal.substring(4);
		else if (retVal.startsWith("SAP:"))
			retVal = retVal.substring(4);
		else if (retVal.startsWith("&"))
			retVal = retVal.substring(1);
		else if (retVal.startsWith("$"))
			retVal = retVal.substring(1);
			
		return retVal;
	}
	
	public static boolean isAnOperator(String string) {
		// Symbols are matched exactly; only the two existence words are also accepted in any case.
		if (operators.contains(string) || string.equalsIgnoreCase("not exists") || string.equalsIgnoreCase("exists")) {
			return true;
		}
		return false;
	}
	
	public static boolean isAnBinaryOperator(String string) {
		if ((string.equalsIgnoreCase("not exists") || string.equalsIgnoreCase("exists"))) {
			return false;
		}
		
		// Any string other than the four existence forms counts as binary, whether or not it is an
		// operator.
		return !(string.equalsIgnoreCase("ex") || string.equalsIgnoreCase("nx"));
	}
	
	public static boolean isEmptyString(Object name) {
		// Null and non-String values count as empty.
		if (!(name instanceof String))
			return true;
		
		return name.toString().equals("");
	}
	
	public static String findCorrespondingTrigger(String newActionProfile, Vector vector) {
		String retVal = newActionProfile;
		for (int i = vector.size() - 1; i >= 0; i--) {
			// The last entry starting with "profile:" in any case wins; without one, the profile
			// itself is returned.
			if (vector.get(i).toString().toUpperCase().startsWith((newActionProfile + ":").toUpperCase())) {
				retVal = vector.get(i).toString();
				break;
			}
		}
		return retVal;
	}
	
	public static void resetVarBinding(FlowOrganizerView view, String varName) {
		if (isEmptyString(varName)) {
			return;
		}
		
		TENAbstractShape shape;
		for (int i = view.getShapeCount() - 1; i >= 0; i--) {
			shape = view.getShapeAt(i);
			if (shape instanceof TENWorkflowElement) {
				// An empty replacement name makes the rewrite clear matching values.
				substituteVarName((TENWorkflowElement) shape, varName, "");
			}
		}
	}

	public static void substituteVarName(TENWorkflowElement elem, String oldVarName, String newVarname) {
		if (elem instanceof TENShapeGroup) {
			TENShapeGroup shapeGroup = (TENShapeGroup) elem;
			TENAbstractShape shape;
			for (int i = shapeGroup.getShapeCount() - 1; i >= 0; i--) {
				shape = shapeGroup.getShapeAt(i);
				if (shape instanceof TENWorkflowElement) {
					substituteVarName((TENWorkflowElement) shape, oldVarName, newVarname);
				}
			}
		}
		
		// Children are handled before the group's own attributes at index 0.
		TENListAttributes currAttr = elem.getWorkflowElementAttributes(0);
		replaceVarNameInAttributeList(currAttr, oldVarName, newVarname);		
	}
	
	private static void replaceVarNameInAttributeList(TENListAttributes currAttr, Object oldVarName, Object newVarname) {
		TENAttributeI nextAttr;
		// The list is walked with its own cursor, so it is rewound first; each nested list is
		// rewound by the recursive call.
		currAttr.reset();
		while (currAttr.hasNext()) {
			nextAttr = currAttr.next();
			if (nextAttr.isSubList()) {
				replaceVarNameInAttributeList(nextAttr.getSubList(), oldVarName, newVarname);
			} else if (nextAttr instanceof TENMutableAttribute) {
				Object value = nextAttr.getValue();
				
				boolean toReset = false;
				toReset = isEmptyString(newVarname.toString());
				
				String attrName = nextAttr.getName();
				String newValue = "";
				
				// Targets and select1/select2 are rewritten only inside an "assign" element. An
				// operation's own assign target is skipped here, while its select is handled in
				// the last branch.
				if (((attrName.equals("target") && !isAssignAttributOfOperation(nextAttr, "target")) || attrName.equals("select1") || attrName
						.equals("select2")) && nextAttr.getParent().getByName("<XML Element Name>").getString().equals("assign")) {
					if (isSearchedVar(value.toString(), oldVarName.toString())) {
						if (toReset)
							newValue = "";
						else {
							newValue = replaceString(value.toString(), oldVarName.toString(), newVarname.toString());
						}
						((TENMutableAttribute) nextAttr).setValue(newValue);
					}
				} else if (attrName.equalsIgnoreCase("condition")) {
					// The operands sit at tokens 0 and 2; a rebuilt condition joins all tokens
					// with ".".
					String[] cuttedCond = FlowUtil.tokenizeCondition(value.toString());
					
					boolean replaceVal1 = isSearchedVar(cuttedCond[0], oldVarName.toString());
					boolean replaceVal2 = isSearchedVar(cuttedCond[2], oldVarName.toString());
					
					// When clearing, the whole condition is dropped if either operand uses the
					// variable.
					if (toReset && (replaceVal1 || replaceVal2)) {
						((TENMutableAttribute) nextAttr).setValue(newValue);
					} else {
						if (replaceVal1) {
							cuttedCond[0] = replaceString(cuttedCond[0], oldVarName.toString(), newVarname.toString());
						}
						if (replaceVal2) {
							cuttedCond[2] = replaceString(cuttedCond[2], oldVarName.toString(), newVarname.toString());
						}
						if (replaceVal1 || replaceVal2) {
							for (int i = 0; i < cuttedCond.length; i++) {
								newValue += cuttedCond[i];
								if (i < cuttedCond.length - 1) {
									newValue += ".";
								}
							}
							((TENMutableAttribute) nextAttr).setValue(newValue);
						}
					}
				} else if (isAssignAttributOfOperation(nextAttr, "select")) {
					if (isSearchedVar(value.toString(), oldVarName.toString())) {
						if (toReset)
							newValue = "";
						else {
							newValue = replaceString(value.toString(), oldVarName.toString(), newVarname.toString());
							
						}
						((TENMutableAttribute) nextAttr).setValue(newValue);
					}
				}
			}
		}
	}
	
	public static boolean isSearchedVar(String varString, String varName) {
		String[] cuttedStr = split(varString, ".");
		// Only the part before the first "." is compared, case-insensitively, so "ORDER.ITEM"
		// matches the variable "order".
		return cuttedStr[0].equalsIgnoreCase(varName);
	}
	
	public static void changeVarNames(FlowOrganizerView view, String oldVarName, String newVarName) {
		substituteVarName(view.getGlassGroup(), oldVarName, newVarName);
	}
	
	public static boolean compareActionProfiles(String currentActionProfile, String newActionProfile) {
		boolean retVal = false;
		
		String[] cuttedStr1 = split(currentActionProfile, ":");
		String[] cuttedStr2 = split(newActionProfile, ":");
		
		// false when the number of substructures differs
		retVal = cuttedStr1.length == cuttedStr2.length;
		if (retVal) {
			// With one part, or more than two, equal part counts alone give true.
			if (cuttedStr1.length == 2) {//component with sub component.
				retVal = compareTypes(cuttedStr1[1], cuttedStr2[1]) && cuttedStr1[0].equals(cuttedStr2[0]);
			}
		}
		
		return retVal;
	}
	
	public static String convertStringHTMLForSendMail(String string, boolean HTMLTagsIn) {
		String retVal = string;
		
		if (FlowUtil.isEmptyString(retVal)) {
			return retVal;
		}
		
		String prefix = "<xhtml:div xmlns:xhtml=\"http://www.sap.com/bc/bmt/wfm\" xml:lang=\"en\">";
		String postfix = "</xhtml:div>";
		
		if (HTMLTagsIn) {
			// INSERT HTML TAGS
			
			if (!retVal.startsWith("\n")) {
				retVal = "\n" + retVal;
			}
			
			if (!retVal.endsWith("\n")) {
				retVal = retVal + "\n";
			}
			
			// "a\nb" becomes "\na\nb\n", then "</P><P>a</P><P>b</P><P>", and after the two cuts
			// "<P>a</P><P>b</P>" inside the div.
			retVal = replaceString(retVal, "\n", "</P><P>");
			
			if (retVal.startsWith("</P>")) {
				retVal = retVal.substring(4);
			}
			
			if (retVal.endsWith("<P>")) {
				retVal = retVal.substring(0, retVal.length() - 3);
			}
			
			if (!retVal.startsWith(prefix)) {
				retVal = prefix + retVal;
			}
			
			if (!retVal.endsWith(postfix)) {
				retVal = retVal + postfix;
			}
		} else {
			if (retVal.startsWith(prefix)) {
				retVal = retVal.substring(prefix.length());
			}
			
			if (retVal.endsWith(postfix)) {
				retVal = retVal.substring(0, retVal.length() - postfix.length());
			}
			
			retVal = trim(retVal, " ");
			retVal = trim(retVal, "\n");
			retVal = trim(retVal, " ");
			
			// Undoes the tagging: "<P>a</P><P>b</P>" loses its outer tags to become "a</P><P>b",
			// and the joins then turn it into "a\nb".
			retVal = trim(retVal, "</P>");
			retVal = trim(retVal, "<P>");
			
			retVal = replaceString(retVal, "</P><P>", "\n");
			retVal = replaceString(retVal, "</P>", "\n");
			retVal = replaceString(retVal, "<P>", "\n");
		}
		
		return retVal;
	}
	
	private static String trim(String strValue, String pattern) {
		String retVal = strValue;
		
		int patternLength = pattern.length();
		// Removes every repeated occurrence at both ends. The pattern must not be empty, because
		// every string starts with "" and the loop would never end.
		while (retVal.startsWith(pattern)) {
			retVal = retVal.substring(patternLength);
		}
		while (retVal.endsWith(pattern)) {
			retVal = retVal.substring(0, retVal.length() - patternLength);
		}
		return retVal;
	}
	
}
