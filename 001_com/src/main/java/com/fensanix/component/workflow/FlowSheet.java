/*
 * Models one workflow process being edited: a vector of workflow element shapes, a process
 * attribute tree, and pools for ID numbers, variables, messages, events and locators that this
 * class mostly delegates to. The constructor needs a view whose conversionTables are already set,
 * because every pool except the number pool is built from them. The action setters keep the action
 * variable in the variable pool in step with the current trigger profile, and both end by calling
 * updateTriggerBinding so variable bindings in the view follow the change. The output-variable
 * lists merge variables found in messages with variables from the variable pool, dropping
 * duplicates.
 */
package com.fensanix.component.workflow;

import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENListShapes;
import com.fensanix.generic.gui.shapes.TENShapeCollectionI;
import com.fensanix.generic.gui.shapes.TENShapeUtil;
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorObject;
import com.fensanix.generic.struct.TENVectorString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class FlowSheet implements TENWorkflowProcess, TENShapeCollectionI {

	/**
	 * Taken from the view in the constructor and passed to each pool; its uiManager also supplies
	 * the default internal name.
	 */
	FlowConversionTables conversionTables;

	/**
	 * Obtained through the static FlowNumberPool.getInstance() rather than built per sheet, so
	 * cloneFrom copies into that instance.
	 */
	FlowNumberPool poolNumbers;

	public FlowVariablePool poolVariables;

	public FlowMessagePool poolMessages;

	public FlowEventPool poolEvent;
	
	public FlowLocatorPool flowLocatorPool ;

	/**
	 * Process attribute tree that the name and description accessors walk by XML element path; its
	 * "name" attribute holds a name followed by a version suffix in parentheses, such as "(0000)".
	 */
	TENListAttributes attributesProcess = new TENListAttributes();

	/**
	 * Shapes of this sheet; addShape and insertShape accept only TENWorkflowElement instances,
	 * while addElement adds directly.
	 */
	TENVectorObject elements = new TENVectorObject();

	/**
	 * Replaced in the constructor by the UI string for TENWorkflowConstant.DEFAULT_NAME_WF.
	 */
	String internalName = "new";

	String filepath = "";

	String processPackage = "";

	String processTransport = "";

	String actionName = "";

	String actionDescription = "";

	/**
	 * Profile in the form name:type, split on ':' wherever it is read; "" means no trigger.
	 */
	String currentActionProfile = "";

	/**
	 * Previous profile and name; updateTriggerBinding compares them with the current values to
	 * decide whether bindings must be reset or renamed.
	 */
	String oldActionProfile = "";

	String oldActionName = "";

	String actionTransport = "";

	private boolean active = false;

	boolean template = false;

	FlowOrganizerView view = null;

	FlowInfoElement[] infos;

	boolean descriptor = false;

	int[][] connections;

	private String workflowNameFull;

	/**
	 * Returned by reference from getUsedStringConstants, so callers add to and read this list
	 * directly.
	 */
	private List usedStringConstants = new ArrayList();

	FlowSheet(FlowOrganizerView view) {
		this(view, false);
	}

	/**
	 * fromScratch is only passed on to the variable pool; each construction also calls the static
	 * FlowEventWrapper.resetEvents().
	 */
	FlowSheet(FlowOrganizerView view, boolean fromScratch) {
		this.view = view;
		conversionTables = view.conversionTables;
		internalName = conversionTables.uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_WF);
		// use singleton instead
		// pool of ID numbers for elements
		poolNumbers = FlowNumberPool.getInstance();

		// pool of variables used in the workflow
		poolVariables = new FlowVariablePool(conversionTables, this, fromScratch);

		// pool of messages shared within this workflow
		poolMessages = new FlowMessagePool(conversionTables);

		// pool of events registered within this workflow
		poolEvent = new FlowEventPool(conversionTables);
		flowLocatorPool = new FlowLocatorPool(conversionTables);
		FlowEventWrapper.resetEvents();
	}

	public List getUsedStringConstants() {
		return usedStringConstants;
	}

	/*
	 * Action Handling
	 */

	public String getActionName() {
		// With no explicit name the first ':' piece of the profile is used, so a profile "ORDER:T"
		// yields "ORDER" until setActionName stores something else.
		return (actionName.equals("") ? FlowUtil.split(currentActionProfile, ":")[0] : actionName);
	}

	public boolean setActionName(String actionName) {
		// Computed before an empty argument is replaced, so old "" and new "" give false and
		// nothing is renamed, while old "A" and new "" give true.
		boolean retVal = !(this.actionName.equalsIgnoreCase(actionName));

		String actionProfile = getActionProfile();
		String[] cuttedStr = FlowUtil.split(actionProfile, ":");
		// Type of the current profile, used so the renamed pool variable keeps the action's type.
		String varType = FlowUtil.getActionType(cuttedStr);

		// An empty name falls back to the profile's first piece: with old name "A" and profile
		// "B:T", passing "" renames variable A to B with type T.
		if (FlowUtil.isEmptyString(actionName)
				&& !FlowUtil.isEmptyString(getActionProfile())) {
			actionName = cuttedStr[0];
		}

		if (retVal) {
			// Renaming in the pool before the field changes needs the old name; oldActionName is
			// kept so updateTriggerBinding can rename the bindings from it.
			poolVariables.changeVarName(this.actionName, actionName, varType);
			oldActionName = this.actionName;
			this.actionName = actionName;
		}

		// Runs even when the name did not change, so bindings are rechecked on every call.
		updateTriggerBinding();

		return retVal;
	}

	public String getActionDescription() {
		return actionDescription;
	}

	public boolean setActionDescription(String actionDescription) {
		// The new value is stored in every case, but the result ignores case: changing "Foo" to
		// "foo" stores "foo" and returns false.
		boolean retVal = !(this.actionDescription.equalsIgnoreCase(actionDescription));
		this.actionDescription = actionDescription;
		return retVal;
	}

	public String getActionProfile() {
		return currentActionProfile;
	}

	public boolean setActionProfile(String newActionProfile) {
		// derzeit keine Prüfung des aktuellen Profils

		boolean retVal = true;

		// Null is treated like an empty profile, which leads to the clearing branch below when a
		// profile was set.
		if (newActionProfile == null)
			newActionProfile = "";

		String[] actionStrings = null;
		String[] currActionStrings = null;

		actionStrings = FlowUtil.split(newActionProfile, ":");
		currActionStrings = FlowUtil.split(currentActionProfile, ":");

		// profile without type: look up the matching trigger
		if (actionStrings.length == 1) {
			newActionProfile = FlowUtil.findCorrespondingTrigger(newActionProfile,
					TENWorkflowSessionCache
							.getProfileList(null));
			actionStrings = FlowUtil.split(newActionProfile, ":");
		}

		try {
			// Only the local array changes, so getActionType below sees "any" while the stored
			// profile string keeps its empty type.
			if (actionStrings.length > 1 && FlowUtil.isEmptyString(actionStrings[1]))
				actionStrings[1] = "any";
		} catch (Exception ex) {
		}

		// Nothing is updated when compareActionProfiles reports the profiles as equal;
		// updateTriggerBinding still runs afterwards.
		if (!(FlowUtil.compareActionProfiles(currentActionProfile, newActionProfile))) {

			oldActionProfile = currentActionProfile;
			currentActionProfile = newActionProfile;

			// A profile with both a name and a type retypes the action variable; any other profile
			// removes the action.
			if (actionStrings.length > 1 && actionStrings[0].length() > 0) {
				// retVal is never set to false in this method, so this check and the one below
				// always pass and the method returns true.
				if (retVal) {
					String newType = FlowUtil.getActionType(actionStrings);
					if (FlowUtil.isEmptyString(actionName)) {
						// setActionName calls updateTriggerBinding itself, so bindings are checked
						// here and again at the end of this method.
						setActionName(actionStrings[0]);
					}
					poolVariables.changeVarType(getActionName(), newType);
				}
			} else {
				if (retVal) {
					setActionDescription("");
					// The variable is deleted under the current name before setActionName("")
					// clears it; in the other order the delete would target "".
					poolVariables.delete(actionName);
					setActionName("");
				}
			}
		}

		updateTriggerBinding();

		return retVal;
	} // of setActionProfile

	public String getActionTransport() {
		return actionTransport;
	}

	public void setActionTransport(String actionTransport) {
		this.actionTransport = actionTransport;
	}

	/*
	 * Object Checking
	 */

	public boolean isValid() {
		return false;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean getTemplate() {
		return template;
	}

	public void setTemplate(boolean template) {
		this.template = template;
	}

	/*
	 * Attribute Handling
	 */

	public String getProcessName() {

		// Follows the path SAP:extension, SAP:data, SHORT to its text attribute; "" is returned
		// when the path or its first entry is missing.
		TENListAttributes tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(
				attributesProcess, new String[][] { { "<XML Element Name>", "SAP:extension" },
						{ "<XML Element Name>", "SAP:data" },
						{ "<XML Element Name>", "SHORT" },
						{ "<XML TextAttribute>" } });

		if (tmpAttributes == null)
			return "";

		TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
		if (tmpAttribute != null)
			return (String) tmpAttribute.getValue();

		return "";
	}

	public void setProcessName(String name) {

		TENListAttributes tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(
				attributesProcess, new String[][] { { "<XML Element Name>", "SAP:extension" },
						{ "<XML Element Name>", "SAP:data" },
						{ "<XML Element Name>", "SHORT" },
						{ "<XML TextAttribute>" } });

		// The name is written only when the path exists and its first entry is a
		// TENMutableAttribute; otherwise the short name is left unchanged.
		if (tmpAttributes != null) {
			TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
			if (tmpAttribute instanceof TENMutableAttribute)
				((TENMutableAttribute) tmpAttribute).setValue(name);
		}

		// attributesProcess must contain a "name" attribute, since its value is read without a
		// null check.
		TENMutableAttribute tmpAttName = (TENMutableAttribute) (attributesProcess
				.getByName("name"));
		// set "name" attribute, if it had the default value
		if (tmpAttName.getString().equals("new"))
			tmpAttName.setString("(0000)");

	}

	public String getNameInternal() {
		return internalName;
	}

	/**
	 * Also keeps the "name" attribute in step: the default "new" becomes the first name from
	 * FlowUtil.getNames plus "(0000)", and any other value gets its prefix replaced.
	 */
	public void setNameInternal(String name) {
		this.internalName = name;

		TENMutableAttribute tmpAttName = (TENMutableAttribute) (attributesProcess
				.getByName("name"));

		String[] workflowNames = FlowUtil.getNames(name);

		// set "name" attribute, if it had the default value
		if (tmpAttName.getString().equals("new")) {
			tmpAttName.setString(workflowNames[0] + "(0000)");
		}
		// modify "name" attribute, if name has changed
		else {
			String tmpName = tmpAttName.getString();
			// From the first '(' on, the suffix is kept: "OLD(0003)" with first name "NEW" becomes
			// "NEW(0003)"; a value without '(' stays as it is.
			int tmpIndex = tmpName.indexOf('(');
			if (tmpIndex >= 0) {
				String tmpVersion = tmpName.substring(tmpIndex, tmpName.length());
				tmpAttName.setString((workflowNames[0] + tmpVersion));
			}
		}
	}

	public String getProcessDescription() {

		// Reads the text of the annotation element; "" when there is none.
		TENListAttributes tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(
				attributesProcess, new String[][] { { "<XML Element Name>", "annotation" },
						{ "<XML TextAttribute>" } });

		if (tmpAttributes == null)
			return "";

		TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
		if (tmpAttribute != null)
			return (String) tmpAttribute.getValue();

		return "";
	}

	public void setProcessDescription(String description) {
		FlowUtil.setElementDescription(attributesProcess, description);
	}

	public String getProcessPackage() {
		return processPackage;
	}

	public void setProcessPackage(String processPackage) {
		this.processPackage = processPackage;
	}

	public String getProcessTransport() {
		return processTransport;
	}

	public void setProcessTransport(String processTransport) {
		this.processTransport = processTransport;
	}

	/**
	 * Flattened copy of the process attributes with forWhat 0 into a new list.
	 */
	public TENListAttributes getAttributes() {
		TENListAttributes attributes = new TENListAttributes();
		getAttributes(attributes, 0);
		return attributes;
	}

	/*
	 * Sheet Handling
	 */
	public int getElementCount() {
		return elements.getSize();
	}

	public int[] getElementIDs() {
		return new int[0];
	}

	public String[] getElementNames() {
		return new String[0];
	}

	public TENWorkflowElement getElementByID(int id) {
		return null;
	}

	public TENWorkflowElement getElementByName(String name) {
		return null;
	}

	public void insertElementByType(int type) {
	}

	public void removeElementByID(int id) {
	}

	public void removeElementByName(String name) {
	}

	public void removeElement(TENWorkflowElement element) {
		elements.removeElement(element);
	}

	public void removeAllElements() {
		elements.removeAll();
	}

	public void validate() {
	}

	public int getState() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fensanix.generic.gui.shapes.TENShapeCollectionI#getShapeCount()
	 */
	public int getShapeCount() {
		// Same count as getElementCount, since the shapes are the elements.
		return elements.getSize();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fensanix.generic.gui.shapes.TENShapeCollectionI#getShapeIndex(com
	 * .fensanix.generic.gui.shapes.TENAbstractShape)
	 */
	public int getShapeIndex(TENAbstractShape shape) {
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fensanix.generic.gui.shapes.TENShapeCollectionI#getSelectionIndex()
	 */
	public int getSelectionIndex() {
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fensanix.generic.gui.shapes.TENShapeCollectionI#getShowOnScreen
	 * ()
	 */
	public boolean getShowOnScreen() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fensanix.generic.gui.shapes.TENShapeCollectionI#getBounds()
	 */
	public TENInsets getBounds() {
		// Extent computed by TENShapeUtil over the shapes this collection returns.
		return TENShapeUtil.getInsets(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fensanix.generic.gui.shapes.TENShapeCollectionI#getShapeAt(int)
	 */
	public TENAbstractShape getShapeAt(int index) {
		// No range check here, unlike getElement, and the cast expects a TENAbstractShape at that
		// index.
		return (TENAbstractShape) elements.getAt(index);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fensanix.generic.gui.shapes.TENShapeCollectionI#addShape(com.fensanix
	 * .generic.gui.shapes.TENAbstractShape)
	 */
	public void addShape(TENAbstractShape shape) {
		// Shapes that are not TENWorkflowElement are ignored without notice.
		if (shape instanceof TENWorkflowElement)
			elements.add(shape);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fensanix.generic.gui.shapes.TENShapeCollectionI#removeShape(com.fensanix
	 * .generic.gui.shapes.TENAbstractShape)
	 */
	public void removeShape(TENAbstractShape shape) {
		elements.removeElement(shape);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fensanix.generic.gui.shapes.TENShapeCollectionI#addShapes(com.fensanix
	 * .generic.gui.shapes.TENListShapes)
	 */
	public void addShapes(TENListShapes shapes) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fensanix.generic.gui.shapes.TENShapeCollectionI#removeShapes()
	 */
	public TENListShapes removeShapes() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fensanix.generic.gui.shapes.TENShapeCollectionI#insertShape(com
	 * .fensanix.generic.gui.shapes.TENAbstractShape, int)
	 */
	public void insertShape(TENAbstractShape shape, int index) {
		// The index is not used; an accepted shape is appended, as in addShape.
		if (shape instanceof TENWorkflowElement)
			elements.add(shape);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fensanix.generic.gui.shapes.TENShapeCollectionI#deleteShapes()
	 */
	public void deleteShapes() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fensanix.generic.gui.shapes.TENShapeCollectionI#getSize()
	 */
	public TENSize2D getSize() {
		// Width and height of the same insets that getBounds returns.
		TENInsets tmpInsets = TENShapeUtil.getInsets(this);
		return new TENSize2D(tmpInsets.getWidth(), tmpInsets.getHeight());
	}

	/*
	 * Element Handling
	 */

	public void addElement(TENWorkflowElement element) {
		elements.add(element);
	}

	public TENWorkflowElement getElement(int index) {
		// Out-of-range indexes give null instead of an exception.
		if (index >= 0 && index < elements.getSize())
			return (TENWorkflowElement) elements.getAt(index);
		return null;
	}

	/*
	 * Attribute Handling
	 */

	public TENListAttributes getAttributes(int forWhat) {
		TENListAttributes attributes = new TENListAttributes();
		getAttributes(attributes, forWhat);
		return attributes;
	}

	/**
	 * Flattens attributesProcess into the caller's list, split at "<XML Element Name>" entries;
	 * forWhat is passed on unchanged.
	 */
	public void getAttributes(TENListAttributes attributes, int forWhat) {
		TENListAttributes.copyFlatt(attributesProcess, attributes, forWhat,
				"<XML Element Name>");
	}

	public void setAttributes(TENListAttributes attributes, int forWhat) {
		// Reverse of getAttributes: writes a flattened list back into the process tree.
		TENListAttributes.copyFromFlatt(attributes, attributesProcess, forWhat);
	}

	public void getAttributesSubsequent(TENListAttributes attributes, int forWhat) {
		// Copies the tree without flattening it.
		TENListAttributes.copy(attributesProcess, attributes, forWhat);
	}

	/*
	 * Number Handling
	 */

	/**
	 * Creates a number from the number pool
	 */
	public int createNumber() {
		return poolNumbers.create();
	}

	/**
	 * Creates a number with the given count of digits from the number pool
	 */
	public String createNumber(int digits) {
		return poolNumbers.create(digits);
	}

	public void registerNumber(int number) {
		poolNumbers.register(number);
	}

	public void registerNumber(String number) {
		poolNumbers.register(number);
	}

	public void deleteNumber(int number) {
		poolNumbers.delete(number);
	}

	public void deleteNumber(String number) {
		poolNumbers.delete(number);
	}

	/*
	 * Variable Handling
	 */

	/**
	 * Creates a variable in the variable pool
	 */
	public void createVariable(String type, String name) {
		poolVariables.create(type, name);
	}

	/**
	 * Registers a variable in the variable pool and copies its input, output
	 * and use values
	 */
	public void registerVariable(TENListAttributes attributesVariable) {

		// Both "name" and "type" are needed; without either the call returns without registering
		// anything.
		TENAttributeI tmpAttributeType = attributesVariable.getByName("type");
		TENAttributeI tmpAttributeName = attributesVariable.getByName("name");

		if (tmpAttributeName == null || tmpAttributeType == null)
			return;

		String varName = tmpAttributeName.getValue().toString();
		String varType = tmpAttributeType.getValue().toString();

		// Update globalAvailable-List
		poolVariables.removeGlobalAvailableVariable(varName);
		if (isVariableGlobalAvailable(attributesVariable, this))
			poolVariables.addGlobalAvailableVariable(varName);

		// Spezialfall: Variable der Aktion
		if (varName.equalsIgnoreCase(actionName)) {

			// Hole aktuellen Variablentyp
			String[] cuttedStr = FlowUtil.split(currentActionProfile, ":");

			// Wenn nicht leer, dann setze auch den Variablentyp der Aktion
			if (cuttedStr.length > 1)
				varType = cuttedStr[1];
		}

		TENListAttributes newList = poolVariables.create(varType, varName);

		// Values are copied only when the pool returns a new entry; each of input, output and use
		// is copied only when both lists have it.
		if (newList != null) {

			// Copy all important values from attributesVariable to newList...
			TENAttributeI tmpAttribute = attributesVariable.getByName("input");
			// The cast expects the pool's new entries to hold mutable attributes.
			TENMutableAttribute tmpAttribute2 = (TENMutableAttribute) newList
					.getByName("input");

			if (tmpAttribute != null && tmpAttribute2 != null)
				tmpAttribute2.setValue(tmpAttribute.getValue());

			tmpAttribute = attributesVariable.getByName("output");
			tmpAttribute2 = (TENMutableAttribute) newList.getByName("output");

			if (tmpAttribute != null && tmpAttribute2 != null)
				tmpAttribute2.setValue(tmpAttribute.getValue());

			tmpAttribute = attributesVariable.getByName("use");
			tmpAttribute2 = (TENMutableAttribute) newList.getByName("use");

			if (tmpAttribute != null && tmpAttribute2 != null)
				tmpAttribute2.setValue(tmpAttribute.getValue());

		}

	}

	public void deleteVariable(String name) {
		poolVariables.delete(name);
	}

	public String getInputVariableName(String nameComponent, int index) {

		// Inputs of a component are the entries of the message named after the component with
		// "output" appended.
		TENListAttributes tmpMessage = poolMessages.get(nameComponent + "output");
		String variableName = "undefined";
		int tmpIndex = 0;

		if (tmpMessage != null) {

			// restart the iteration
			tmpMessage.reset();

			while (tmpMessage.hasNext("sublist")) {

				TENAttributeI tmpAttribute = tmpMessage.next("sublist");

				TENListAttributes tmpAttAssign = tmpAttribute.getSubList();

				// Returns the name of the index-th sublist, counting from 0; "undefined" when the
				// message is missing or has fewer entries.
				if (tmpIndex == index) {
					TENAttributeI tmpAttName = tmpAttAssign.getByName("name");
					variableName = tmpAttName.getString();
					return variableName;
				}
				tmpIndex++;
			}
			return variableName;
		} else {
			return variableName;
		}
	}

	public String getInputVariableType(String nameComponent, String inputVariable) {

		TENListAttributes tmpMessage = poolMessages.get(nameComponent + "output");
		int tmpIndex = 0;

		if (tmpMessage != null) {

			// restart the iteration
			tmpMessage.reset();

			while (tmpMessage.hasNext("sublist")) {

				TENAttributeI tmpAttribute = tmpMessage.next("sublist");

				TENListAttributes tmpAttAssign = tmpAttribute.getSubList();

				// Each sublist must have a "name" attribute, since its value is read without a
				// null check; the first exact match gives its type.
				if (tmpAttAssign.getByName("name").getValue().toString().equals(inputVariable)) {

					// type handling
					TENAttributeI tmpAttType = tmpAttAssign.getByName("type");

					return tmpAttType.getString();
				}

				tmpIndex++;
			}
			return "undefined";
		} else {
			return "undefined";
		}
	}

	public String getInputVariableType(String nameComponent, int index) {

		TENListAttributes tmpMessage = poolMessages.get(nameComponent + "output");
		int tmpIndex = 0;

		if (tmpMessage != null) {

			// restart the iteration
			tmpMessage.reset();

			while (tmpMessage.hasNext("sublist")) {

				TENAttributeI tmpAttribute = tmpMessage.next("sublist");

				TENListAttributes tmpAttAssign = tmpAttribute.getSubList();

				// Same walk as getInputVariableName, returning the type instead of the name.
				if (tmpIndex == index) {
					// type handling
					TENAttributeI tmpAttType = tmpAttAssign.getByName("type");

					return tmpAttType.getString();
				}

				tmpIndex++;
			}
			return "undefined";
		} else {
			return "undefined";
		}
	}

	public TENListAttributes getVariable(String name) {
		return poolVariables.get(name);
	}
	public TENListAttributes getVariableByType(String type) {
		return poolVariables.getByType(type);
	}

	/**
	 * Returns a working copy of the variable entry specified by name
	 */
	public TENListAttributes getVariableForModify(String name) {
		// Meant to be paired with setVariableModified, which returns the edited entry together
		// with its previous name.
		return poolVariables.getForModify(name);
	}

	/**
	 * Hands a modified variable entry and its previous name to the variable
	 * pool
	 */
	public void setVariableModified(TENListAttributes attributesVariable, String oldName) {
		poolVariables.setModified(attributesVariable, oldName);
	}

	public void getAttributesVariables(TENListAttributes attributes, int forWhat) {
		poolVariables.getAttributes(attributes, forWhat);
	}

	public TENVectorString getVariableList() {
		TENVectorString listVariables = poolVariables.getList();

		return listVariables;
	}

	public TENVectorString getOutputVariableList(String componentName,
			String componentTitle, String type) {
		// Same search without marking entries that match both type checks.
		return getOutputVariableList(componentName, componentTitle, type, false);
	}
	/**
	 * Collects the variables of all messages whose name neither starts with
	 * the component name nor ends with 'output' and whose type matches the
	 * given type or, like the given type, is a business type. Afterwards the
	 * pool variables of the given type that are not prefixed by the component
	 * title are added.
	 * 
	 * @param componentName -
	 *            the prefix
	 * @param componentTitle -
	 *            the name of the component
	 * @param type -
	 *            the type of the matching component
	 * @param markMatchingBOs -
	 *            if set, variable names that match the given type and are
	 *            business types are prefixed with a line break
	 * @return the matching variable names
	 */
	public TENVectorString getOutputVariableList(String componentName,
			String componentTitle, String type, boolean markMatchingBOs) {

		// Dedupe is by hasElement on this list, so a name met again later is skipped.
		TENVectorString listVariables = new TENVectorString();

		poolMessages.reset();
		while (poolMessages.hasNext()) {

			TENListAttributes tmpAttributesMessage = poolMessages.next();

			TENAttributeI tmpAttName = tmpAttributesMessage.getByName("name");

			// Messages of the component itself and all output messages are skipped.
			if (!(tmpAttName.getString().startsWith(componentName))
					&& !(tmpAttName.getString().endsWith("output"))) {

				tmpAttributesMessage.reset();

				boolean firstCat = false;
				boolean secondCat = false;
				while (tmpAttributesMessage.hasNext("sublist")) {

					TENAttributeI tmpAttVariable = tmpAttributesMessage.next("sublist");

					TENListAttributes tmpAttributesVariable = tmpAttVariable
							.getSubList();

					TENAttributeI tmpAttVariableType = tmpAttributesVariable
							.getByName("type");

					// firstCat is a type match by compareTypes; secondCat holds when both types
					// are business types, so two different business types still match.
					firstCat = FlowUtil
							.compareTypes(tmpAttVariableType.getString(), type);
					secondCat = FlowUtil.isBusinessType(tmpAttVariableType.getString())
							&& FlowUtil.isBusinessType(type);

					if (firstCat || secondCat) {
						TENAttributeI tmpAttVariableName = tmpAttributesVariable
								.getByName("name");
						// Names from messages are added upper-cased, while names from the variable
						// pool below keep their case.
						String tmpVariableName = tmpAttVariableName.getString()
								.toUpperCase();

						if (!listVariables.hasElement(tmpVariableName)) {
							// Only when both checks hold and marking is requested is a line break
							// put in front; the dedupe check above uses the unmarked name.
							if (firstCat && secondCat && markMatchingBOs) {
								tmpVariableName = "\n" + tmpVariableName;
							}
							listVariables.add(tmpVariableName);
						}
					}

				}
			}
		}

		// variables of the given type from the variable pool
		TENListAttributes newVars = poolVariables.getListByType(type);

		String newVarName;
		while (newVars.hasNext()) {
			newVarName = newVars.next().getSubList().getByName(
					"name").getString();
			// Pool variables whose names start with the component title and "_" (compared
			// upper-cased) are left out.
			if ((!listVariables.hasElement(newVarName))
					&& (!newVarName.toUpperCase().startsWith(
							componentTitle.toUpperCase() + "_"))) {
				listVariables.add(newVarName);
			}
		}
		// The finished list is handed to the variable pool with the title and type before it is
		// returned.
		poolVariables.addVariables(listVariables, componentTitle, type);

		return listVariables;
	}

	/*
	 * Locator Handling
	 */

	public TENListAttributes createLocator(String string) {
			return this.flowLocatorPool.createLocator(string);
		
	}
	public void deleteLocator(String string) {
		this.flowLocatorPool.deleteLocator(string);
		
	}

	/**
	 * Copies the current locator list into the given attributes.
	 */
	public void getAttributesLocator(TENListAttributes attributes, int forWhat) {
		// forWhat is passed on to the locator pool.
		this.flowLocatorPool.getAttributesLocators(attributes, forWhat);
	}
	public TENListAttributes getLocator(String string) {
		return this.flowLocatorPool.getLocator(string);
	}

	/*
	 * Event Handling
	 */

	public TENListAttributes createEvent(String eventObject, String eventEvent) {
		// Variant without name and folder; both overloads return the pool's new entry.
		return poolEvent.create(eventObject, eventEvent);
	}

	/**
	 * Creates an event in the event pool
	 */
	public TENListAttributes createEvent(String name, String object, String eventStr,String folderName) {
		return poolEvent.create(name, object, eventStr,folderName);
	}

	/**
	 * Registers an event in the event pool
	 */
	public boolean registerEvent(TENListAttributes attributesVariable) {
		return poolEvent.register(attributesVariable);
	}

	public void deleteEvent(String eventObject, String eventEvent) {
		poolEvent.delete(eventObject, eventEvent);
	}

	/**
	 * Copies the current event list into the given attributes.
	 */
	public void getAttributesEvents(TENListAttributes attributes, int forWhat) {
		poolEvent.getAttributes(attributes, forWhat);
	}

	/**
	 * Lets the event pool integrate its events into the given process
	 * attributes.
	 * 
	 * @param tmpAttributes
	 */
	public void integrateAttributesEventInProcess(TENListAttributes tmpAttributes) {
		poolEvent.integrateAttributesEventInProcess(tmpAttributes);
	}

	/**
	 * returns the entire event pool
	 * 
	 * @return the event pool of this sheet
	 */
	public FlowEventPool getEventPool() {
		return poolEvent;
	}

	/*
	 * Message Handling
	 */

	/**
	 * Creates a message in the message pool
	 */
	public void createMessage(String type, String name, Vector variablesInput,
			String componentName) {
		poolMessages.create(type, name, variablesInput, componentName);
	}

	/**
	 * Registers a message in the message pool
	 */
	public void registerMessage(TENListAttributes attributesVariable) {
		poolMessages.register(attributesVariable);
	}

	public void deleteMessage(String name) {
		poolMessages.delete(name);
	}

	public TENListAttributes getMessage(String name) {
		return poolMessages.get(name);
	}

	/**
	 * Copies the current message list into the given attributes.
	 */
	public void getAttributesMessages(TENListAttributes attributes, int forWhat) {
		poolMessages.getAttributes(attributes, forWhat);
	}

	public void removeAll() {
		// Clears elements, process attributes, variables and messages; the number, event and
		// locator pools are not cleared here.
		elements.removeAll();
		attributesProcess.removeAll();
		poolVariables.clear();
		poolMessages.clear();
	}

	public void cloneFrom(FlowSheet sheet) {
		// Starts from the cleared state and copies the process attributes and the number,
		// variable, event and message pools; elements and locators stay as removeAll left them.
		removeAll();

		attributesProcess.cloneFrom(sheet.attributesProcess);

		poolNumbers.cloneFrom(sheet.poolNumbers);
		this.poolVariables.cloneFrom(sheet.poolVariables);
				this.getEventPool().cloneFrom(sheet.getEventPool());
		poolMessages.cloneFrom(sheet.poolMessages);

	}

	public TENListAttributes getAttributesProcess() {
		return this.attributesProcess;
	}

	/**
	 * Works like getOutputVariableList(String, String, String, boolean) except
	 * that a variable only matches if its type is found in the possTypes
	 * vector (an empty vector matches all types): 1. find all variables of
	 * the messages that match one of the possTypes 2. add the variables of the
	 * variable pool, except those prefixed by the component title, whose type
	 * is one of the possTypes
	 */
	public TENVectorString getOutputVariableList(String componentName,
			String componentTitle, Vector possTypes) {

		TENVectorString listVariables = new TENVectorString();

		poolMessages.reset();
		while (poolMessages.hasNext()) {

			TENListAttributes tmpAttributesMessage = poolMessages.next();

			TENAttributeI tmpAttName = tmpAttributesMessage.getByName("name");
			// skip messages whose name starts with the component name or
			// ends with 'output'
			if (!(tmpAttName.getString().startsWith(componentName))
					&& !(tmpAttName.getString().endsWith("output"))) {

				tmpAttributesMessage.reset();

				while (tmpAttributesMessage.hasNext("sublist")) {

					TENAttributeI tmpAttVariable = tmpAttributesMessage.next("sublist");

					TENListAttributes tmpAttributesVariable = tmpAttVariable
							.getSubList();

					TENAttributeI tmpAttVariableType = tmpAttributesVariable
							.getByName("type");

					String currType = tmpAttVariableType.getString();

					TENAttributeI tmpAttVariableName = tmpAttributesVariable
							.getByName("name");

					String tmpVariableName = tmpAttVariableName.getString();

					// An empty possTypes accepts every type; otherwise the loop runs from the end
					// and stops at the first match.
					boolean add = false;
					int size = possTypes.size();
					if (size == 0)
						add = true;
					else {
						for (int i = size - 1; i >= 0; i--) {
							if (FlowUtil.compareTypes(possTypes.get(i).toString(),
									currType)) {
								add = true;
								break;
							}
						}
					}
					if (add) {

						// Unlike the other overload, message variable names keep their case here.
						if (!listVariables.hasElement(tmpVariableName)) {

							listVariables.add(tmpVariableName);
						}
					}
				}
			}
		}

		// variables of current process
		TENListAttributes newVars = poolVariables.getAttributesVariables();
		// Reset before iterating so the walk starts at the first pool variable.
		newVars.reset();

		String newVarName;
		int validTypesSize = possTypes.size();
		while (newVars.hasNext()) {
			newVarName = newVars.next().getSubList().getByName(
					"name").getString();
			if ((!listVariables.hasElement(newVarName))
					&& (!newVarName.toUpperCase().startsWith(
							componentTitle.toUpperCase() + "_"))) {
				if (validTypesSize == 0)
					listVariables.add(newVarName);
				else {
					// Pool variables need an exact equals match on the type, while message
					// variables above are matched with compareTypes.
					String type = poolVariables.getType(newVarName);
					for (int i = possTypes.size() - 1; i >= 0; i--) {
						if (type.equals(possTypes.get(i).toString())) {
							listVariables.add(newVarName);
							break;
						}
					}
				}
			}
		}

		return listVariables;
	}

	public Vector getDeployableObjects() {
		Vector retVal = new Vector();
		TENListAttributes nextVar;

		// Walks the variable pool and keeps the names whose type FlowUtil.isDeployableType
		// accepts.
		poolVariables.reset();
		while (poolVariables.hasNext()) {
			nextVar = poolVariables.next();
			if (FlowUtil.isDeployableType(nextVar.getByName("type").getString()))
				retVal.add(nextVar.getByName("name").getString());
		}
		// sortiere
		Object feld[] = retVal.toArray();
		// Names are sorted in natural String order, and a new Vector is built from the sorted
		// array.
		Arrays.sort(feld);
		retVal = new Vector(Arrays.asList(feld));

		return retVal;
	}

	public void updateTriggerBinding() {
		// Without a view there are no bindings to update.
		if (view == null)
			return;

		// Despite the names, oldType comes from the current profile and newType from the previous
		// one.
		String oldType = FlowUtil
				.getActionType(FlowUtil.split(currentActionProfile, ":"));
		String newType = FlowUtil.getActionType(FlowUtil.split(oldActionProfile, ":"));

		// A type change, when a previous profile exists, resets the bindings: with previous "A:T1"
		// and current "A:T2" that compareTypes sees as different, bindings of A are reset and the
		// old fields become "A:T2" and A.
		if (!FlowUtil.compareTypes(oldType, newType)
				&& !FlowUtil.isEmptyString(oldActionProfile)) {
			String paramString = actionName;
			// When the name was cleared, the bindings are reset under the previous name.
			if (FlowUtil.isEmptyString(actionName))
				paramString = oldActionName;
			// reset vars of previous action(s)
			FlowUtil.resetVarBinding(view, paramString);
			oldActionProfile = currentActionProfile;
			oldActionName = actionName;
		} else if (!actionName.equals(oldActionName)
				&& !FlowUtil.isEmptyString(oldActionName)) {
			// change all names of trigger bindings
			FlowUtil.changeVarNames(view, oldActionName, actionName);
		}
	}

	public FlowVariablePool getVariablePool() {
		return this.poolVariables;
	}

	public String getWfFullName() {
		return workflowNameFull;
	}

	public void setWfFullName(String workflowNameFull) {
		this.workflowNameFull = workflowNameFull;
	}

	/**
	 * A variable counts as global unless its xsd:annotation/xsd:documentation text holds a
	 * workflow id that FlowUtil.isWFIdValid accepts; any missing level keeps the default true.
	 */
	public static boolean isVariableGlobalAvailable(TENListAttributes tla, FlowSheet sheet) {
		boolean ret = true;
		// The result is discarded, but the call needs tla to contain a "name" attribute, or it
		// fails before the annotation is checked.
		tla.getByName("name").getString();
		TENAttributeI attr = TENListAttributes.findAttributeSubListWithFirstEntryOf(tla,
				"<XML Element Name>", "xsd:annotation");
		if (attr != null) {
			attr = TENListAttributes.findAttributeSubListWithFirstEntryOf(attr
					.getSubList(), "<XML Element Name>", "xsd:documentation");
			if (attr != null) {
				TENListAttributes textList = TENListAttributes
						.findDeepSubListWithFirstEntryOf(attr.getSubList(),
								"<XML TextAttribute>");
				if (textList != null) {
					TENAttributeI textAttr = textList
							.getByName("<XML TextAttribute>");
					// a valid workflow id in the documentation makes the
					// variable local
					if (textAttr != null && FlowUtil.isWFIdValid(textAttr.getString()))
						ret = false;
				}
			}
		}
		return ret;
	}

}
