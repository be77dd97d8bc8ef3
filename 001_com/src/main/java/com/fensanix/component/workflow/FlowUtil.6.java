package com.fensanix.component.workflow;
import com.fensanix.component.workflow.condition.FlowCondition;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeGroup;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.Vector;

/**
 * Static checks over a flow sheet's elements. Results go into ret: slot 0 is set to Boolean false
 * on any error, and messages are stored after it.
 */
public class FlowUtil implements TENWorkflowConstant {



	static void checkElements (FlowSheet sheet
			, TENVectorObject ret
			, TENVectorObject elementsCurrentLevel
			, TENVectorObject elementsToCheck
			, TENVectorInt indices) {

		for (int i = 0; i < elementsCurrentLevel.getSize(); i++) {
			// The position is pushed before dispatch, so the checks below see the path to this
			// element, including its own index.
			indices.push(i);
			if (elementsCurrentLevel.getAt(i) instanceof TENListAttributes) {
				TENListAttributes tmpAttributes = (TENListAttributes) elementsCurrentLevel.getAt(i);
				if (tmpAttributes.getSize() == 0) {
					continue;
				}
				TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
				
				// Dispatch is on the name prefix of the first attribute. Lists matching none of
				// these are ignored.
				if (tmpAttribute.getName().startsWith("consume")) {
					checkConsume (tmpAttributes, ret);
				} else if (tmpAttribute.getName().startsWith("operation")) {
					checkComponent (tmpAttributes, ret, elementsToCheck, indices, sheet);
				} else if (tmpAttribute.getName().startsWith("switch")) {
					checkCase (tmpAttributes, ret, elementsToCheck, indices, sheet);
				}
			} else if (elementsCurrentLevel.getAt(i) instanceof TENVectorObject) {
				checkElements (sheet, ret, (TENVectorObject) elementsCurrentLevel.getAt(i), elementsToCheck, indices);
			}
			indices.pop();
		}
	}

	private static void checkConsume (TENListAttributes attributes, TENVectorObject ret) {

		TENAttributeI attribute = attributes.getByName("consume.event.event.___ddd");
		if (attribute == null) {
			return;
		}
		if ( (attribute.getValue() == null)
			|| (attribute.getValue().toString().length() == 0)
			|| (attribute.getValue().toString().equals("_"))) {
			
			ret.setAt(0, new Boolean (false));
			TENAttributeI waitElementName = attributes.getByName("consume.annotation.text");
			String errMsg = TENUIManager.getCurrentInstance().getString(57702, waitElementName.getString());
			ret.add(errMsg);
		}
	}

	static void checkComponent (TENListAttributes attComponent
			, TENVectorObject ret
			, TENVectorObject elementsToCheck
			, TENVectorInt indices
			, FlowSheet sheet) {

		TENAttributeI attTitleComponent = attComponent.getByName("operation.SAP:extension.SAP:properties.SAP:short.text");
		TENAttributeI attNameComponent = attComponent.getByName("operation.name");
		String inputVariable = "";
		Object inputValue = null;
		int tmpCount = 0;
		// tmpCount counts target and select attributes since the last check. The pair is checked
		// at two, so each target must sit next to its select in list order.
		for (int j = 0; j < attComponent.getSize(); j++) {
			TENAttributeI tmpAttributeCmp = attComponent.getAt(j);
			if (tmpAttributeCmp.getName().equals("operation.output.assign.target")) {
				// target
				inputVariable = tmpAttributeCmp.getString();
				tmpCount++;
			} else if (tmpAttributeCmp.getName().equals("operation.output.assign.select")) {
				// source
				inputValue = tmpAttributeCmp.getString();
				tmpCount++;
			}
			if (tmpCount == 2) {
				inputValue = cutOffNamePrePostfix( inputValue.toString() );
				// A source that is empty after trimming is accepted, and the count restarts.
				if (isEmptyString (inputValue)) {
					// empty string or null are valid values
					tmpCount = 0;
				} else {
					String type = sheet.getInputVariableType(attNameComponent.getString(), inputVariable);
					boolean isEvent = false;
					FlowNameValue val = null;
					FlowEventPool pool = sheet.poolEvent;
					
					isObjectDeclaredByTrigger (sheet, inputValue.toString());
					 
					boolean isPosVal = false;
					// For deployable types the value may be one of the listed possible values. The
					// search runs from the end and stops at the first match.
					if (isDeployableType (type)) {
						// deployable, check if the name is possible for current type
						Vector posVals = new Vector();
						TENWorkflowSessionCache.getCompletePossibleValuesList (posVals, type);
						// check possible values
						int l;
						try {
							for (l = posVals.size()-1; l >= 0; l--) {
								val = (FlowNameValue)posVals.get(l);
								if (val.getValue().equals(inputValue.toString())) {
									isPosVal = true;
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// A value that is neither a possible value nor a global variable is reported
					// with the target variable and the component title.
					if (!isPosVal) {
						FlowVariablePool poolVar = sheet.poolVariables;
						if (!poolVar.isVariableGlobal(inputValue.toString())) {
							ret.setAt(0, new Boolean (false));
							String errMsg = TENUIManager.getCurrentInstance().getString(57701, new String[] {inputVariable, attTitleComponent.getString()});
							ret.add(errMsg);
						}
					}
					tmpCount = 0;
				}
			}
		}
		
	}

	/**
	 * Only the part before the first "." names the object. It counts as declared if the first
	 * event of its variable type is in the same folder (case-insensitive), or if it equals the
	 * action name or "BUSINESSOBJECT". Empty input returns false before splitting.
	 */
	private static boolean isObjectDeclaredByTrigger(FlowSheet sheet, String inputValue) {
		boolean retVal = false;
		if (inputValue.equals(""))
			return false;
		String[] cuttedStr = split (inputValue, ".");
		String varName = cuttedStr[0];
		varName = FlowUtil.getCorrespondingEventType (varName, sheet);
		String type = sheet.poolVariables.getType( varName );
		FlowEventWrapper few  = sheet.poolEvent.getFirstEventByType(type);
		String folderName = FlowUtil.getCorrespondingEventFolderName(cuttedStr[0], sheet);
		if ( few != null 
				&& few.getFolderName().equalsIgnoreCase(folderName)) {
			retVal = true;
		} 
		if (!retVal) {
			// check wether the object is defined at action level
			retVal =  ( cuttedStr[0].equalsIgnoreCase(sheet.getActionName()) 
					|| cuttedStr[0].equalsIgnoreCase( "BUSINESSOBJECT" ) );
		}
		return retVal;
	}

	static void checkCondition (FlowSheet sheet
			, TENListAttributes attCondition
			, TENAttributeI attConditionRuleSet
			, TENVectorObject ret
			, TENVectorObject elementsToCheck
			, TENVectorInt indices) {

		TENAttributeI attNameCondition = attCondition.getByName("switch.annotation.text");
		TENListAttributes tmpAttributesRuleSet = null;
		
		if (tmpAttributesRuleSet != null) {
			TENListAttributes flatAttributes = new TENListAttributes();
			TENListAttributes.copyFlatt (tmpAttributesRuleSet, flatAttributes, 0, "<XML Element Name>");
			TENAttributeI tmpAttLeftExpression = flatAttributes.getByName("ruleSet.SAP:extension.SAP:condition.item.LEFTEXPR.text");
			String leftExpressionValue = getTextWithoutAndChar(tmpAttLeftExpression.getString());
			int dotIndex = leftExpressionValue.indexOf('.');
			if (dotIndex > -1) {
				leftExpressionValue = leftExpressionValue.substring(0, dotIndex);
			}
			if (leftExpressionValue.length() > 0) {
				if (   !findPrecedingComponentOutput(elementsToCheck, leftExpressionValue, indices, 0)
					&& !sheet.poolVariables.has(leftExpressionValue)) {
					ret.setAt(0, new Boolean (false));
					String errMsg = TENUIManager.getCurrentInstance().getString(57703, new String[] {attNameCondition.getString(), leftExpressionValue});
					ret.add(errMsg);
					return;
				}
			}
		}
	}

	/**
	 * @return an invalid Subworkflow Element or null if all subworkflow elements valid 
	 */
	static FlowElementPolygon checkSubworkflowElements (TENShapeGroup container) {
		FlowElementPolygon fep;
		int shapeCount = container.getShapeCount();
		TENAbstractShape curShape;
		// Nested groups are searched before the shape itself is tested. The first polygon whose id
		// fails isWFIdValid is returned.
		for (int i=0; i<shapeCount; i++) {
			curShape = container.getShapeAt(i);
			if (curShape instanceof FlowElementGroup) {
				fep = checkSubworkflowElements ((TENShapeGroup)curShape);
				if (fep != null)
					return fep;
			}
			if (curShape instanceof FlowElementPolygon
				&&
				curShape.getType() == 10206) {
				TENListAttributes attr = curShape.getAttributesExt(100);
				TENListAttributes foundAttr = TENListAttributes.findDeepSubListWithEntryOf(attr, "<XML Element Name>", "SAP:TASK");
				if (foundAttr != null) {
					foundAttr = TENListAttributes.findSubListWithFirstEntryOf(foundAttr, "<XML TextAttribute>");
					if (foundAttr != null) {
						String id = foundAttr.getAt(0).getString();
						if (!isWFIdValid(id))
							return (FlowElementPolygon)curShape;
					}
				}
			}
		}
		
		return null;
	}

	/**
	 * @return an invalid Case Element or null if all case elements valid 
	 */
	static FlowElementGroup checkCaseElements (TENShapeGroup container) {
		FlowElementGroup group = null;
		FlowElementGroup invGroup = null;
		TENAbstractShape shape = null;
		
		// Depth-first. A group of type 10320 is checked before its children, and the first invalid
		// group is returned.
		for(int i = 0, n = container.getShapeCount(); i < n; i++) {
			shape = container.getShapeAt(i);
			if(shape instanceof FlowElementGroup) {
				group = (FlowElementGroup)shape;
				if(group.getType() == 10320) {
					invGroup = checkCaseConditions(group);
					if(invGroup != null)
						return invGroup;
				}
				
				invGroup = checkCaseElements(group);
				if(invGroup != null)
					return invGroup;
			}
		}
		
		return null;
	}
	
	/**
	 * All "case.condition" attributes must be either all empty or all set. The first one fixes the
	 * mode: -1 for empty, 1 for set. For example, "" followed by "x" makes the group invalid. A
	 * group with no such attributes is valid.
	 */
	static FlowElementGroup checkCaseConditions(FlowElementGroup caseElem) {
		TENListAttributes attribs = new TENListAttributes();
		caseElem.getAttributesExt(attribs, 0);
		
		int conditionSet = 0;
		boolean elementOK = true;
		TENAttributeI attrib = null;
		for(int i = 0, n = attribs.getSize(); i < n; i++) {
			attrib = attribs.getAt(i);
			if(attrib.getName().indexOf("case.condition") != -1) {
				if(attrib.getString().equals("")) {
					if(conditionSet > 0) {
						// we already have conditions -> this is invalid
						elementOK = false;
						break;
					}
					else
						conditionSet = -1; // remember that we have no conditions
				}
				else {
					if(conditionSet < 0) {
						// we already have encountered a case without conditions -> this is invalid
						elementOK = false;
						break;
					}
					else
						conditionSet = 1; // remember that we have got conditions now
				}
			}
		}
		
		return elementOK ? null : caseElem;
	}
	
	static void checkCase (TENListAttributes attCase
			, TENVectorObject ret
			, TENVectorObject elementsToCheck
			, TENVectorInt indices
			, FlowSheet sheet) {

		TENAttributeI attNameCase = attCase.getByName("switch.annotation.text");
		TENAttributeI tmpAttCondition = attCase.getByName("switch.case.condition");
		Object obj = tmpAttCondition.getValue();
		// A condition value that is not a FlowCondition is reported with an empty second argument.
		if ( !(obj instanceof FlowCondition)) {
			ret.setAt(0, new Boolean (false));
			String errMsg = TENUIManager.getCurrentInstance().getString(57704, new String[] {attNameCase.getString(), ""});
			ret.add(errMsg);
			return;
		} 
		
		FlowCondition cond = (FlowCondition)obj;
		String[] usedVals = cond.getAllUsedValues();
		for (int i=0; i < usedVals.length; i++) {
			 // A used value passes if it is empty, quoted in single quotes, produced by a
			 // preceding component output, or declared by a trigger. Only the first failing value
			 // is reported.
			 if (usedVals[i].length() > 0
			     && !isEnclosed (usedVals[i], "'")
				 && !findPrecedingComponentOutput(elementsToCheck, usedVals[i], indices, 0)
				 && !isObjectDeclaredByTrigger(sheet, usedVals[i])) {
				 
				ret.setAt(0, new Boolean (false));
				String errMsg = "";
				if (attNameCase != null) {
					errMsg = TENUIManager.getCurrentInstance().getString(57704, new String[] {attNameCase.getString(), usedVals[i] });
				}
				
				// If ret already holds a message, slot 1 is replaced instead of appending.
				if (ret.getSize() <= 1) {
					ret.add(errMsg);  
				} else {
					ret.setAt(1, errMsg);				
				}
				return;
			}
		}
	}

	/**
	 * A value that is just the pattern also counts, e.g. "'" is enclosed by "'".
	 */
	private static boolean isEnclosed (String value, String pattern) {
		if (value != null 
				&& value.startsWith(pattern)
				&& value.endsWith(pattern)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Builds a nested vector that mirrors the element tree. A switch's branches follow it as
	 * separate vectors. Branches that yield nothing are not added.
	 */
	static void getElementsToCheck (TENListAttributes elements, TENVectorObject elementsToCheck) {

		elements.reset();
		while (elements.hasNext("sublist")) {
			TENListAttributes tmpAttributes = elements.next( "sublist" ).getSubList();
			if (tmpAttributes.getSize() == 0) {
				continue;
			}
			TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
			
			if (tmpAttribute.getValue().toString().equals( "consume" )) {
				TENListAttributes flatAttributes = new TENListAttributes();
				TENListAttributes.copyFlatt (tmpAttributes, flatAttributes, 0, "<XML Element Name>");
				elementsToCheck.add(flatAttributes);
			}
			
			if (tmpAttribute.getString().equals("operation")) {
				TENListAttributes flatAttributes = new TENListAttributes();
				TENListAttributes.copyFlatt (tmpAttributes, flatAttributes, 0, "<XML Element Name>");
				elementsToCheck.add(flatAttributes);				
			} else if (tmpAttribute.getString().equals("switch")){
				TENListAttributes flatAttributes = new TENListAttributes();
				TENListAttributes.copyFlatt (tmpAttributes, flatAttributes, 0, "<XML Element Name>");
				elementsToCheck.add(flatAttributes);
				tmpAttributes.reset();
				while (tmpAttributes.hasNext ("sublist")) {
					TENVectorObject tmpVector = new TENVectorObject();
					getElementsToCheck ( tmpAttributes.next( "sublist" ).getSubList(), tmpVector);
					if (tmpVector.getSize() > 0) {
						elementsToCheck.add(tmpVector);
					}
				}
			} else {
				TENVectorObject tmpVector = new TENVectorObject();
				getElementsToCheck (tmpAttributes, tmpVector);
				if (tmpVector.getSize() > 0) {
					elementsToCheck.add(tmpVector);
				}
			}
		}
	}

	/**
	 * Matches when outputVariable starts with an output target, ignoring case, so "ORDER.ID"
	 * matches target "ORDER". On a level that is an ancestor on the indices path, the scan stops
	 * at the path's index, inclusive. Otherwise, including level -1 for side branches, the whole
	 * vector is scanned. Example: indices [2,5] at level 0 scans elements 0 to 2.
	 */
	static boolean findPrecedingComponentOutput (TENVectorObject elementsToCheck
			, String outputVariable
			, TENVectorInt indices
			, int level) {
		
		String attOutputName = "operation.input.assign.target";
		int indexStop = -1;
		
		if (level >= 0 && level < indices.getSize() - 1) {
			indexStop = indices.getAt(level);
		} else {
			indexStop = elementsToCheck.getSize();
		}
		
		/* on a level of the current path, the element at the current index is checked too */
		if (level >= 0 && level < indices.getSize() - 1) {
			indexStop++;
		}
		
		TENAttributeI tmpAttributeOut;
		
		for (int i = 0; i < indexStop; i++) {
			if (elementsToCheck.getAt(i) instanceof TENListAttributes) {
				TENListAttributes tmpAttributes = (TENListAttributes) elementsToCheck.getAt(i);
				if (tmpAttributes.getSize() == 0) {
					continue;
				}
				TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
				
				if (tmpAttribute.getName().startsWith("operation")) {
					tmpAttributes.reset();
					while (tmpAttributes.hasNext(attOutputName)) {
						tmpAttributeOut = tmpAttributes.next(attOutputName);
						if (outputVariable.toUpperCase().startsWith(tmpAttributeOut.getString().toUpperCase())) {
							return true;
						}
					}
				}
			} else if (elementsToCheck.getAt(i) instanceof TENVectorObject) {
				if (i != indexStop - 1) {
					// A nested vector ends the scan here, and its result is returned as is. Only
					// the vector at the path position continues one level deeper.
					return findPrecedingComponentOutput ((TENVectorObject) elementsToCheck.getAt(i), outputVariable, indices, -1);
				} else {
					return findPrecedingComponentOutput ((TENVectorObject) elementsToCheck.getAt(i), outputVariable, indices, level + 1);
				}
			}
		}
		return false;
	}

	static Class flowUtilClass;

	/**
	 * returns the Properties from the given resource file packaged
	 * with this module, or default values if it cannot be read
	 */
	public static Properties getVersionProperties(String resource) {
		Properties ret = new Properties();
		try {
			// Cached after the first lookup.
			Class c = flowUtilClass;
			if (c == null) {
				try {
					c = Class.forName("com.fensanix.component.workflow.FlowUtil");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				flowUtilClass = c;

			}
			URL versionPropertyFileURL = c.getResource(resource);
			// A missing resource gives a null URL. The exception is caught below, and the built-in
			// defaults are used instead.
			PropertyResourceBundle prb = new PropertyResourceBundle(versionPropertyFileURL.openStream());
			Enumeration keys = prb.getKeys();
			// PropertyResourceBundles do not implement entrySet etc.
			while (keys.hasMoreElements()) {
				// A single unreadable entry is skipped, and the rest are kept.
				try {
					String key = (String) keys.nextElement();
					String value = prb.getString(key);
					ret.put(key, value);
				} catch (Exception ex) {
				}
			}
		} catch (Exception ex) {
			String[][] versionProps = {
				{
					"Implementation-Version",
					"1.1 (build: not available, no jar file)"
				},
				{
					"Implementation-Vendor",
					"Sample Vendor"
				},
				{
					"Implementation-Title",
					"Workflow modeler"
				},
				{
					"Specification-Version",
					"1.0"
				},
				{
					"Specification-Vendor",
					"Sample Partner"
				},
				{
					"Specification-Title",
					"Workflow modeler"
				},
				{
					"Built-By",
					"Sample Vendor, " + System.getProperty("user.name")
				}};
			for (int i = 0; i < versionProps.length; ++i) {
				ret.put(versionProps[i][0], versionProps[i][1]);
			}
		}
		return ret;
	}

	/** Version properties from the default resource. */
	public static Properties getVersionProperties() {
		// A relative name is resolved against this class's package.
		return getVersionProperties("resource/version.properties");
	}
	
	/**
	 * Array forms hold the type at index 0 and the name at 1. Only FlowNameType names are mapped
	 * through getCorrespondingEventType. For other objects the type is looked up from the name.
	 */
	public static FlowNameType getFlowNameType(Object userObject, FlowVariablePool varPool) {
		FlowNameType retVal = new FlowNameType(); 
		String varName = "";
		String varType = "";
		if (userObject instanceof FlowNameType) {
			varName = ((FlowNameType) userObject).getName();
			varName = getCorrespondingEventType(varName, varPool.flowSheet);
			varType = ((FlowNameType) userObject).getType();
		} else if (userObject instanceof Object[]) {
			varName = ((Object[]) userObject)[1].toString();
			varType = ((Object[]) userObject)[0].toString();
		} else if (userObject instanceof String[]) {
			varName = ((String[]) userObject)[1];
			varType = ((String[]) userObject)[0];
		} else {
			varName = userObject.toString();
			varType = getVariableType(varName, varPool, true);
		}
		retVal.setName(varName);
		retVal.setType(varType);
		return retVal;
	}

	public static void assertSubDir(String subDir, Vector vector) {
		// Entries are stored wrapped in colons, e.g. "docs" as ":docs:", and are added only once.
		if (!vector.contains(":" + subDir + ":")) {
			vector.add(":" + subDir + ":");
		}
	}

	/**
	 * A FlowNameType keeps all segments after the first. For example, "A.B.C" becomes the mapped A
	 * plus ".B.C". An event keeps only the text after its last dot. Null returns null.
	 */
	public static Object getValueForSave(Object aValue, FlowSheet sheet) {
		Object retVal = null;
		if (aValue == null) {
			return null;
		} else if (aValue instanceof FlowNameType) {
			String tmpStr = "";
			tmpStr = ((FlowNameType) aValue).getName();
			String[] cuttStr = FlowUtil.split(tmpStr, ".");
			tmpStr = FlowUtil.getCorrespondingEventType(cuttStr[0], sheet);
			for (int i = 1; i < cuttStr.length; i++) {
				tmpStr += ("." + cuttStr[i]);
			}
			retVal = tmpStr;
			return retVal;
		} else if (aValue instanceof FlowNameValue) {
			retVal = ((FlowNameValue) aValue).getValue();
		} else if (aValue instanceof FlowEventWrapper) {
			retVal = ((FlowEventWrapper) aValue).getEvent();
			int index = retVal.toString().lastIndexOf(".");
			if (index > -1) {
				retVal = retVal.toString().substring(index + 1);
			}
		} else if (aValue instanceof FlowCondition) {
			retVal = aValue;
		} else {
			retVal = FlowUtil.getCorrespondingEventType(aValue.toString(), sheet);
		}
		return retVal;
	}
	
	/**
	 * varType must not be null.
	 */
	public static boolean isNormalType(String varType) {
		// normal are all types except org, mail, agent and business objects
		return (!varType.equals("CHAR.SWFMOD_ORG_ACT.N") 
				&& !varType.equals("CHAR.SWFMOD_ORG_MAIL.N")
				&& !varType.equals("CHAR.WFSYST-AGENT.N")
				&& !isBusinessType(varType)); 
	}
	
	/** try to find a FlowNameValue or FlowNameType in cellData matching the value of fnv and copy its name and value into fnv */
	public static boolean getCorrespendingNameForValue(FlowNameValue fnv, Vector cellData) {
		boolean retVal = false;
		
		String cellValue = fnv.getValue();
		
		if(!retVal) {
			if(cellData != null) {
				//look for FlowNameValue or FlowNameType in editdata for corresponding Value
				try {
					int size = cellData.size();
					for(int i = 0; i < size; i++) {
						Object tmp = cellData.get(i);
						if(tmp instanceof FlowNameValue) {
							if(((FlowNameValue)tmp).getValue().equals(cellValue)) {
								fnv.setValue(((FlowNameValue)tmp).getValue());
								fnv.setName(((FlowNameValue)tmp).getName());
								retVal = true;
								break;
							}
						}
						if(tmp instanceof FlowNameType) {
							if(((FlowNameType)tmp).getType().equals(cellValue)) {
								fnv.setValue(((FlowNameType)tmp).getType());
								fnv.setName(((FlowNameType)tmp).getName());
								retVal = true;
								break;
							}
						}
					}
				} catch (Exception e) {
					
				}
			}
		}

		return retVal;
	}
	
	public static String strReplace(String string, String token,
			String replaceString) {
		String newStr = string;
		int i = string.indexOf(token);
		while (i > -1) {
			newStr = string.substring(0, i);
			newStr += replaceString;
			if (string.length() > i + token.length()) {
				newStr += string.substring(i + token.length());
			}
			string = newStr;
			// The search resumes after the inserted text, so a replacement that contains the token
			// is not replaced again. For example, ("aXbX","X","XX") gives "aXXbXX".
			i = string.indexOf(token, i + replaceString.length());
		}
		return newStr;
	}

}
