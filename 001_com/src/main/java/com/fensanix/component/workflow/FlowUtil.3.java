package com.fensanix.component.workflow;
import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.struct.TENVectorObject;
import java.util.Vector;

public class FlowUtil implements TENWorkflowConstant {

	/**
	 * Each entry is a TENVectorObject: the message class at index 2, the local name at 3 and the
	 * triggering flag at 4. While this is null, findTriggeringMessageByType always returns null.
	 */
	static TENVectorObject triggeringMessageList = null;

	/**
	 * Changes the variable selected by the <assign> XML element to triggering state.
	 * 
	 * @param attributesConsume
	 *            <consume> XML elements tree
	 */
	static void setTriggeringState(TENVectorObject triggeringMessagesWF, TENListAttributes attributesConsume) {
		// get the <target> element of the first <assign> element, found in
		// <consume>
		TENListAttributes tmpAttributesAssign = TENListAttributes.findSubListWithFirstEntryOf(attributesConsume,
				new String[][] { { "<XML Element Name>", "input" },
						{ "<XML Element Name>", "assign" } });
		// Only the first <assign> under <input> is used; its target names the message to mark.
		TENAttributeI tmpAttTarget = tmpAttributesAssign.getByName("target");

		// set the triggering state of the found message to "true"
		TENVectorObject tmpMessage = findMessageByLocalName(triggeringMessagesWF, tmpAttTarget.getString());
		// An unknown target leaves every message unchanged.
		if (tmpMessage != null)
			tmpMessage.setAt(4, new Boolean(true));
	}

	/**
	 * Returns the message in the given message list with the given local name.
	 */
	static TENVectorObject findMessageByLocalName(TENVectorObject messages, String messageNameLocal) {
		TENVectorObject tmpMessage = null;

		// Returns the first entry whose index 3 equals the name, or null when none does, including
		// for an empty list.
		for (int i = 0; i < messages.getSize(); i++) {
			TENVectorObject actMessage = (TENVectorObject) messages.getAt(i);
			String tmpNameLocal = (String) actMessage.getAt(3);
			if (tmpNameLocal.equals(messageNameLocal)) {
				tmpMessage = actMessage;
				break;
			}
		}

		return tmpMessage;
	}

	/**
	 * Returns the first message in the global <b>triggeringMessageList</b>,
	 * whose class field equals the given class name.
	 * 
	 * @param messageClass
	 *            name of a message class
	 */
	static TENVectorObject findTriggeringMessageByType(String messageClass) {
		TENVectorObject message = null;

		if (triggeringMessageList != null) {
			int i = 0;
			for (; i < triggeringMessageList.getSize(); i++) {
				TENVectorObject tmpMessage = (TENVectorObject) triggeringMessageList.getAt(i);
				String tmpMessageClass = (String) tmpMessage.getAt(2);
				// Calls equals on messageClass, so entries with a null class never match.
				if (messageClass.equals(tmpMessageClass)) {
					message = tmpMessage;
					break;
				}
			}
		}

		return message;
	}

	/**
	 * Returns the part of the given path after the last '/', or the whole
	 * string if it contains no '/'.
	 */
	public static String getComponentName(String compDirectoryAndName) {
		// For example, "dir/sub/Comp" gives "Comp", "Comp" stays "Comp", and "dir/" gives "".
		int tmpIndex = compDirectoryAndName.lastIndexOf('/');
		if (tmpIndex >= 0)
			return compDirectoryAndName.substring(tmpIndex + 1);
		else
			return compDirectoryAndName;
	}

	/**
	 * Prepares the sub-workflow.
	 * 
	 * @param tmpElement
	 *            the source sub-workflow element
	 * @param componentIDName
	 *            ComponentID plus Name
	 */
	static void prepareSubWorkflow(TENAbstractShape tmpElement, String componentIDName) {
		// set text of element and attribute
		TENListAttributes elemAttr = tmpElement.getAttributesExt(0);
		// "subworkflow.name" must exist and be mutable. The other attributes are set only when
		// present and mutable.
		tmpElement.setText("subworkflow");
		TENMutableAttribute tmpAttMutable = (TENMutableAttribute) elemAttr.getByName("subworkflow.name");
		tmpAttMutable.setValue(componentIDName);
		// set the I/O messages
		TENAttributeI tmpAttribute = elemAttr.getByName("subworkflow.output.message");
		if (tmpAttribute != null && tmpAttribute instanceof TENMutableAttribute)
			((TENMutableAttribute) tmpAttribute).setValue(new StringBuffer(String.valueOf(componentIDName)).append("output").toString());
		tmpAttribute = elemAttr.getByName("subworkflow.input.message");
		if (tmpAttribute != null && tmpAttribute instanceof TENMutableAttribute)
			((TENMutableAttribute) tmpAttribute).setValue(new StringBuffer(String.valueOf(componentIDName)).append("input").toString());
		// set the type and label attributes
		tmpAttribute = elemAttr.getByName("subworkflow.SAP:extension.SAP:type.text");
		if (tmpAttribute != null && tmpAttribute instanceof TENMutableAttribute)
			((TENMutableAttribute) tmpAttribute).setValue("function");
		tmpAttribute = elemAttr.getByName("subworkflow.SAP:extension.SAP:properties.SAP:LABEL.text");
		if (tmpAttribute != null && tmpAttribute instanceof TENMutableAttribute)
			((TENMutableAttribute) tmpAttribute).setValue("subworkflow");
		tmpAttribute = elemAttr.getByName("subworkflow.SAP:extension.SAP:properties.SAP:short.text");
		if (tmpAttribute != null && tmpAttribute instanceof TENMutableAttribute)
			((TENMutableAttribute) tmpAttribute).setValue("subworkflow");
		// finally copy the attributes
		tmpElement.setAttributesExt(elemAttr, 0);
	}

	/**
	 * Creates a component element from the given component data
	 * 
	 * @param view
	 *            active FlowOrganizerView
	 * @param data
	 *            Vector with the component data (ID, name, description, ...,
	 *            input variables, output variables)
	 * @param componentIDName
	 *            ComponentID plus Name
	 * 
	 * @return the new component element, or null if none was built
	 */
	static TENAbstractShape prepareComponent(FlowOrganizerView view, Vector data, String componentIDName) {

		// create dummy attributes for component
		// get variables
		Vector cmpVarInput = (Vector) data.get(4);
		Vector cmpVarOutput = (Vector) data.get(5);
		String componentDescription = (String) data.get(2);
		// A null name becomes "" so that getComponentName can still be called.
		Object componentName = data.get(1) == null ? "" : data.get(1);
		// Drops any directory prefix from the name.
		componentName = getComponentName(componentName.toString());
		String componentID = (String) data.get(0);

		// get dummy template
		TENListAttributes attributesComponent = new TENListAttributes();
		// The template from the conversion tables must contain a mutable "name" attribute.
		view.conversionTables.mapTypeToAttributesBPML(attributesComponent, "component");

		// set name attribute
		TENMutableAttribute tmpAttMutable = (TENMutableAttribute) attributesComponent.getByName("name");
		tmpAttMutable.setValue(componentIDName);

		// set short text attribute //<SAP:LABEL
		TENListAttributes tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(attributesComponent,
				new String[][] { { "<XML Element Name>", "SAP:extension" },
						{ "<XML Element Name>", "SAP:properties" },
						{ "<XML Element Name>", "SAP:LABEL" }, { "<XML TextAttribute>" } });
		// Each text value is set only when its path exists in the template. The text attribute is
		// the first entry of the found sublist.
		if (tmpAttributes != null) {
			TENAttributeI tmpAttribute = (TENAttributeI) tmpAttributes.getAt(0);
			if (tmpAttribute instanceof TENMutableAttribute)
				((TENMutableAttribute) tmpAttribute).setValue(componentName);
		}

		// set short text attribute //<SAP:short
		tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(attributesComponent,
				new String[][] { { "<XML Element Name>", "SAP:extension" },
						{ "<XML Element Name>", "SAP:properties" },
						{ "<XML Element Name>", "SAP:short" }, { "<XML TextAttribute>" } });

		// set description text attribute //<SAP:DESCRIPT
		tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(attributesComponent,
				new String[][] { { "<XML Element Name>", "SAP:extension" },
						{ "<XML Element Name>", "SAP:properties" },
						{ "<XML Element Name>", "SAP:DESCRIPT" }, { "<XML TextAttribute>" } });
		if (tmpAttributes != null) {
			TENAttributeI tmpAttribute = (TENAttributeI) tmpAttributes.getAt(0);
			if (tmpAttribute instanceof TENMutableAttribute)
				((TENMutableAttribute) tmpAttribute).setValue(componentDescription);
		}

		// set short text attribute //<SAP:short
		tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(attributesComponent,
				new String[][] { { "<XML Element Name>", "SAP:extension" },
						{ "<XML Element Name>", "SAP:properties" },
						{ "<XML Element Name>", "SAP:short" }, { "<XML TextAttribute>" } });
		if (tmpAttributes != null) {
			TENAttributeI tmpAttribute = (TENAttributeI) tmpAttributes.getAt(0);
			if (tmpAttribute instanceof TENMutableAttribute)
				((TENMutableAttribute) tmpAttribute).setValue(componentName);
		}

		// set task attribute //<SAP:TASK>
		tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(attributesComponent,
				new String[][] { { "<XML Element Name>", "SAP:extension" },
						{ "<XML Element Name>", "SAP:data" },
						{ "<XML Element Name>", "SAP:TASK" }, { "<XML TextAttribute>" } });
		if (tmpAttributes != null) {
			TENAttributeI tmpAttribute = (TENAttributeI) tmpAttributes.getAt(0);
			if (tmpAttribute instanceof TENMutableAttribute)
				((TENMutableAttribute) tmpAttribute).setValue(componentID);
		}

		// set type attribute //<SAP:type>
		tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(attributesComponent,
				new String[][] { { "<XML Element Name>", "SAP:extension" },
						{ "<XML Element Name>", "SAP:type" },
						{ "<XML TextAttribute>" } });
		if (tmpAttributes != null) {
			TENAttributeI tmpAttribute = (TENAttributeI) tmpAttributes.getAt(0);
			if (tmpAttribute instanceof TENMutableAttribute)
				((TENMutableAttribute) tmpAttribute).setValue("function");
		}
		
		// insert "locator" sublist for agent components
		if (isAgentComponent(componentID)) {
			TENListAttributes taskAttr = new TENListAttributes();
			taskAttr.add(new TENMutableAttribute("<XML Element Name>", "locate"));
			taskAttr.add(new TENMutableAttribute("locator", ""));
			attributesComponent.insert(3, new TENMutableAttribute("sublist", taskAttr));
		}

		// set input message //<output
		tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(attributesComponent, "<XML Element Name>",
				"output");
		// The component's <output> element carries the message componentIDName + "output" and one
		// assign (target only) per input variable. This matches the "request" message built in
		// createComponentMessages.
		if (tmpAttributes != null) {
			TENAttributeI tmpAttribute = tmpAttributes.getByName("message");
			if (tmpAttribute instanceof TENMutableAttribute)
				((TENMutableAttribute) tmpAttribute).setValue(new StringBuffer(String.valueOf(componentIDName)).append("output")
						.toString());
			// create input variables
			for (int i = 0; i < cmpVarInput.size(); i++) {
				TENListAttributes tmpAttAssign = new TENListAttributes();
				Vector tmpVector = (Vector) cmpVarInput.get(i);
				String tmpName = (String) tmpVector.get(0);
				view.conversionTables.mapTypeToAttributesBPML(tmpAttAssign, "mapAttAssignSubWorkflow");
				((TENMutableAttribute) tmpAttAssign.getByName("target")).setValue(tmpName);
				tmpAttributes.add(new TENMutableAttribute("sublist", tmpAttAssign));
			}
		}

		// set output //<input
		tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(attributesComponent, "<XML Element Name>",
				"input");
		// The <input> element carries componentIDName + "input" and one assign per output
		// variable. Its target is the component variable and its select is the variable name
		// returned by getOriginalVarNameFromComponentVar.
		if (tmpAttributes != null) {
			TENAttributeI tmpAttribute = tmpAttributes.getByName("message");
			if (tmpAttribute instanceof TENMutableAttribute)
				((TENMutableAttribute) tmpAttribute).setValue(new StringBuffer(String.valueOf(componentIDName)).append("input")
						.toString());
			// create output variables
			for (int i = 0; i < cmpVarOutput.size(); i++) {
				TENListAttributes tmpAttAssign = new TENListAttributes();
				Vector tmpVector = (Vector) cmpVarOutput.get(i);
				// toString() accepts non-String variable names.
				String tmpName = tmpVector.get(0).toString();
				view.conversionTables.mapTypeToAttributesBPML(tmpAttAssign, "mapAttAssignSubWorkflow");
				((TENMutableAttribute) tmpAttAssign.getByName("target")).setValue(tmpName);
				String originalVarName = getOriginalVarNameFromComponentVar(tmpName, componentName
						.toString());
				((TENMutableAttribute) tmpAttAssign.getByName("select")).setValue(originalVarName);
				tmpAttributes.add(new TENMutableAttribute("sublist", tmpAttAssign));
			}
		}

		// convert the attributes to a design object
		FlowBuilder builder = FlowBuilder.getInstance(100);
		// The attributes are built on a temporary sheet. Only its first element is returned, and
		// the sheet is emptied afterwards. The result is null when nothing was built.
		FlowSheet sheet = (FlowSheet) builder.build(view, attributesComponent);
		TENAbstractShape tmpComponent = null;
		if (sheet.getElementCount() > 0) {
			// The builder's first element is cast to FlowElementPolygon to set its title.
			tmpComponent = (TENAbstractShape) sheet.elements.getAt(0);
			// set name
			((FlowElementPolygon)tmpComponent).setTitle(componentName.toString());
		}
		sheet.removeAll();
		return tmpComponent;
	}

	/**
	 * Create the sheet data for the component variables.
	 * 
	 * @param sheet
	 *            FlowSheet to fill with the variables
	 * @param variables
	 *            variables to insert into the FlowSheet
	 * @param componentName
	 *            name of the component; nothing is created if it is null
	 */
	public static void createComponentVariables(FlowSheet sheet, Vector variables, String componentName) {
		// A null name or a null list creates nothing.
		if (componentName == null || variables == null)
			return;
		Object obj;
		String name = "";
		String type = "";
		for (int i = 0; i < variables.size(); i++) {
			obj = variables.get(i);
			if (obj instanceof TENVectorObject) {
				TENVectorObject tenVec = (TENVectorObject) obj;
				// TENVectorObject names get spaces replaced by underscores and are upper-cased,
				// e.g. "order id" gives "ORDER_ID". Vector entries are used as they are.
				name = replaceString(tenVec.getAt(0).toString(), " ", "_").toUpperCase();
				type = tenVec.getAt(1).toString();
			}
			if (obj instanceof Vector) {
				Vector tenVec = (Vector) obj;
				name = tenVec.get(0).toString();
				type = tenVec.get(1).toString();
			}
			sheet.createVariable(type, name);
		}
	}

	/**
	 * Deletes all variables defined by the component.
	 * 
	 * @param view
	 *            active FlowOrganizerView
	 * @param polygon
	 *            element that will be deleted
	 */
	protected static void deleteComponentVariables(FlowOrganizerView view, FlowElementPolygon polygon) {

		// get the current attributes (in <component>)
		TENListAttributes tmpAttComponent = polygon.getAttributesExt(100);
		// Components keep their attributes in slot 100; without them there is nothing to delete.
		if (tmpAttComponent == null)
			return;

		// variables are listed with <assign> elements under <input>
		TENListAttributes tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(tmpAttComponent,
				"<XML Element Name>", "input");
		if (tmpAttributes == null)
			return;

		// first get the <input> variables
		tmpAttributes.reset();

		// find the next <assign> element
		while (tmpAttributes.hasNext("sublist")) {
			TENListAttributes tmpAttributesAssign = tmpAttributes.next("sublist").getSubList();

			// get the 'target' attribute
			TENAttributeI tmpAttributeTarget = tmpAttributesAssign.getByName("target");

			// delete the variable in the sheet
			String internalVarName = replaceString(tmpAttributeTarget.getString(), " ", "_");
			view.sheet.deleteVariable(internalVarName);
		}

		// now get the <output> variables
		TENListAttributes sapTask = TENListAttributes.findDeepSubListWithFirstEntryOf(tmpAttComponent,
				"<XML Element Name>", "SAP:TASK").getAt(1).getSubList();
		String compId = sapTask.getByName("<XML TextAttribute>").getString();
		Vector compData = TENWorkflowSessionCache.getComponentList(compId);
		Vector inOutVars = (Vector) compData.get(compData.size() - 2);
		for (int i = 0; i < inOutVars.size(); i++) {
			Vector nextVar = (Vector) inOutVars.get(i);
			getComponentName(compData.get(1).toString());
			String internalVarName = replaceString(nextVar.get(0).toString(), " ", "_");
			view.sheet.deleteVariable(internalVarName);
		}
	}

	/**
	 * Adds all Messages of a component to the output data of a FlowSheet, which
	 * include component input and output variables. The component input
	 * variables are at index 4 of componentData, the output variables at
	 * index 5.
	 * 
	 * @param sheet
	 *            FlowSheet to output the data
	 * @param componentData
	 *            Vector with the data of the component
	 * @param componentIDName
	 *            name of the component including its ID
	 */
	public static void createComponentMessages(FlowSheet sheet, Vector componentData, String componentIDName,
			String componentName) {
		// Indexes 4 and 5 must exist; with fewer than 6 entries no message is created.
		if (componentData.size() < 6)
			return;
		Vector variablesInput = (Vector) componentData.get(4);
		Vector variablesOutput = (Vector) componentData.get(5);
		// send input as output
		sheet.createMessage("request", new StringBuffer(String.valueOf(componentIDName)).append("output").toString(), variablesInput,
				"");
		// send output as input
		sheet.createMessage("response", new StringBuffer(String.valueOf(componentIDName)).append("input").toString(), variablesOutput,
				componentName);
	}

	/**
	 * Deletes the input and output messages of the specified element if it is
	 * of element type 10206 or 11000.
	 * 
	 * @param sheet
	 *            FlowSheet to remove the data
	 * @param polygon
	 *            element that will be deleted
	 */
	public static void deleteComponentMessages(FlowSheet sheet, FlowElementPolygon polygon) {
		String tmpString;
		// Only element types 10206 and 11000 have their messages removed; a null message name is
		// skipped.
		switch (polygon.info.type) {
		case 10206:
		case 11000:
			tmpString = polygon.getInputMessageName();
			if (tmpString != null)
				sheet.deleteMessage(tmpString);
			tmpString = polygon.getOutputMessageName();
			if (tmpString != null)
				sheet.deleteMessage(tmpString);
		}
	}

	/**
	 * Searches the odd entries of a type-value pair vector for the given value
	 * and returns the type (even) entry before the first match.
	 * 
	 * @param possibleValues
	 *            search body
	 * @param value
	 *            search value
	 * 
	 * @return the type, if the value could be found, <code>value</code>
	 *         else
	 */
	public static String findPossibleValueType(Vector possibleValues, String value) {

		if (value == null || possibleValues == null)
			return value;
		// search for the value
		for (int i = 1; i < possibleValues.size(); i = i + 2) {
			if (value.equals(possibleValues.get(i))) {
				return possibleValues.get(i - 1).toString();
			}
		}

		return value;
	}

	/**
	 * Searches the even entries of a type-value pair vector for the given type
	 * and returns the value (odd) entry after the first match.
	 * 
	 * @param possibleValues
	 *            search body
	 * @param type
	 *            search type
	 * 
	 * @return the value, if the type (on an even position) could be found,
	 *         <code>type</code> else
	 */
	public static String findPossibleValue(Vector possibleValues, String type) {

		if (type == null || possibleValues == null)
			return type;

		// search for the type
		for (int i = 0; i < possibleValues.size() - 1; i = i + 2) {
			if (type.equals(possibleValues.get(i))) {
				return (String) possibleValues.get(i + 1);
			}
		}

		return type;
	}

	/**
	 * Gets the correct variable type of currVar. Checks null values and get
	 * type of subobject if currVar is not in list of current variables from
	 * poolvar
	 * 
	 * @param currVar
	 *            current variable in pool
	 * @param poolvar
	 *            flow variable pool with all variables
	 * @param goToIf
	 *            whether to search the attributes of the root object if no
	 *            type was found
	 * 
	 * @return corresponding type
	 */
	public static String getVariableType(Object currVar, FlowVariablePool poolvar, boolean goToIf) {
		String retVal = "";
		// A null or empty variable yields "".
		if (currVar == null)
			return retVal;
		if (currVar.toString().length() < 1)
			return retVal;

		if (currVar instanceof FlowNameType) {
			retVal = ((FlowNameType) currVar).getType();
		} else if (currVar instanceof FlowEventWrapper) {
			retVal = ((FlowEventWrapper) currVar).getObject();
		} else {
			// A FlowNameValue yields "" at once and never reaches the fallback.
			if (currVar instanceof FlowNameValue)
				return "";
			// check for selected event, replace type
			retVal = getCorrespondingEventType(currVar.toString(), poolvar.getSheet());

			// A dotted name is resolved step by step. The root's type comes from a recursive call
			// with goToIf false, so that call never runs the fallback below. Each later segment is
			// then looked up in the attribute list for the path built so far. For example,
			// "order.item.price" asks for "item" under "order", then for "price" under
			// "order.item". A segment with no match leaves retVal at its previous value.
			int index = retVal.indexOf(".");

			if (index > -1) {
				int i;

				String[] cuttedStr = split(retVal.toString(), ".");

				// objectName represents the root object
				String objectName = cuttedStr[0];
				String objectType = getVariableType(objectName, poolvar, false);
				objectType = getRealType(objectType, true);

				String subType = cuttedStr[0];
				String secondSubType = subType;
				Vector possVals = null;

				for (i = 0; i < cuttedStr.length - 1; i++) {
					secondSubType = cuttedStr[i + 1];
					possVals = TENWorkflowSessionCache.getAttributesList(objectName, objectType, subType, "", poolvar
							.getSheet());

					// Attribute lists alternate name and type, so even indexes are names and the
					// type follows each one.
					for (int j = 0; j < possVals.size(); j += 2) {
						if (possVals.get(j).toString().equals(secondSubType)) {

							retVal = possVals.get(j + 1).toString();
							break;
						}
					}
					subType = new StringBuffer(subType).append(".").append(secondSubType).toString();
				}
			} else {
				retVal = poolvar.getType(retVal);
			}
		}
		// Fallback for an empty result. The last segment is looked up under the root variable's
		// type plus "." plus that segment. For example, "order.price" uses subType ".price" and
		// name "price". A name without a dot uses subType "" and the whole name.
		if (goToIf && (retVal == null || retVal.length() == 0) && currVar.toString().length() > 0) {
			String subType = "";
			int lastIndex = currVar.toString().lastIndexOf(".");

			if (lastIndex < 0) {
				lastIndex = currVar.toString().length();
			} else
				subType = new StringBuffer(".").append(currVar.toString().substring(lastIndex + 1)).toString();

			// first there has to be a search in the available variables
			String tmpObjectName = split(currVar.toString(), ".")[0];
			tmpObjectName = getCorrespondingEventType(tmpObjectName, poolvar.flowSheet);
			String tmpVarType = "";

			tmpVarType = poolvar.getType(tmpObjectName.toString());

			String tmpVarExpr = tmpVarType;

			// get type of rootobject
			Vector possVals = TENWorkflowSessionCache.getAttributesList(tmpObjectName, tmpVarType, new StringBuffer(String.valueOf(tmpVarExpr)).append(subType)
					.toString(), "", poolvar.getSheet());
			String tmpVarName = "";
			// extract the variable name at the end
			if (lastIndex < currVar.toString().length()) {
				tmpVarName = currVar.toString().substring(lastIndex + 1);
			} else {
				tmpVarName = currVar.toString();
			}
			for (int i = 0, size = possVals.size(); i < size; i += 2) {
				if (possVals.get(i).toString().equals(tmpVarName)) {
					retVal = possVals.get(i + 1).toString();
					break;
				}
			}
		}
		return retVal;
	}

	/**
	 * Translates an organisation attribute into a human-readable format.
	 * Therefore the client cache is searched for the first level of the
	 * organisations.
	 * 
	 * @param providerSheets
	 *            current organisation information contained in general data
	 *            providers
	 * @param attribute
	 *            internal attribute, which has to be transformed into its human-
	 *            readable format
	 * 
	 * @return attribute in human-readable format or the given attribute, if
	 *         it was not found
	 */
	public static String getOrganisationAttName(TENWorkflowSheetProvider providerSheets, String attribute) {
		String tmpAttributeName;
		// search for attribute
		Vector tmpAttributes = TENWorkflowSessionCache.getCompleteOrganizationList("CHAR.SWFMOD_ORG_ACT.N");
		tmpAttributeName = getOrganisationAttName(providerSheets, tmpAttributes, attribute, "");
		if (tmpAttributeName.length() > 0)
			return tmpAttributeName;
		// search for attribute mail
		tmpAttributes = TENWorkflowSessionCache.getCompleteOrganizationList("CHAR.SWFMOD_ORG_MAIL.N");
		tmpAttributeName = getOrganisationAttName(providerSheets, tmpAttributes, attribute, "");
		if (tmpAttributeName.length() > 0)
			return tmpAttributeName;
		return attribute;
	}

	/**
	 * See {@link #getOrganisationAttName(TENWorkflowSheetProvider, String)}.
	 * 
	 * @param attributes
	 *            List of type-text pairs
	 * @param attribute
	 *            see {@link #getOrganisationAttName(TENWorkflowSheetProvider, String)}
	 * @param attributeName
	 *            partly human-readable attribute, used in recursive calls
	 * 
	 * @return the human-readable attribute built so far
	 */
	static String getOrganisationAttName(TENWorkflowSheetProvider providerSheets, Vector attributes, String attribute,
			String attributeName) {
		// Returns the text built so far once the list or the remaining attribute is empty; this
		// ends the recursion.
		if (attributes.size() == 0 || attribute == null || attribute.length() == 0)
			return attributeName;
		String tmpAttribute;
		// The bound size() - 1 ignores a trailing key that has no text.
		for (int i = 0; i < attributes.size() - 1; i = i + 2) {
			tmpAttribute = (String) attributes.get(i);
			// A list entry that is a prefix of the attribute adds its text, joined to earlier
			// levels with ".". The remainder is then resolved against the child list whose key is
			// that prefix. For example, "ABCD" with "AB"->"Dept" and a child list holding
			// "CD"->"Team" gives "Dept.Team".
			if (attribute.startsWith(tmpAttribute)) {
				if (attributeName.length() > 0)
					attributeName = new StringBuffer(attributeName).append(".").toString();
				attributeName = new StringBuffer(attributeName).append((String) attributes.get(i + 1)).toString();
				// step forward if not yet at last level
				if (tmpAttribute.length() < attribute.length()) {
					Vector tmpAttributes = TENWorkflowSessionCache.getCompleteOrganizationList(tmpAttribute);
					return getOrganisationAttName(providerSheets, tmpAttributes, attribute
							.substring(tmpAttribute.length()), attributeName);
				}
			}
		}
		return attributeName;
	}
	
}
