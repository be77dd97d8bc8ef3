/*
 * Keeps the variables of one workflow sheet as a list of attribute sublists, each with at least a
 * name and a type, and counts repeated creations through an optional "quantity" attribute instead
 * of adding a second entry. create adds an entry or counts one up, delete counts down and removes
 * the entry only at its last reference, and getForModify followed by setModified lets a caller
 * edit a variable while other users keep the old entry. Two lists of plain names travel with the
 * pool: the globally available names, and an interface snapshot taken by
 * storeVariablesToInterfaceList, which delete consults before asking the user to confirm. reset,
 * hasNext and next share one cursor inside the attribute list with getEntrysOfNormalType,
 * changeVarName and changeVarType, so calling those during an outside iteration restarts it.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.dlg.DecisionDialog;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.struct.TENVectorString;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class FlowVariablePool
{
	
	/*
	* Holds the variables of the pool, each one as a sublist attribute.
	*/
	private TENListAttributes attributesVariables;
	
	/*
	* Used to store the entries of the pool, to check if an variable is in or out.
	*/
	private ArrayList interfaceVariables;
	
	/*
	* We hold a sheet for accessing the workflowmodel. 
	*/
	FlowSheet flowSheet;
	
	/*
	* Needed here for creating new variables.
	*/
	FlowConversionTables conversionTables;
	/**
	 * Names the pool treats as globally available, held in a plain list, so a name added twice
	 * stays global until it is removed twice, because ArrayList.remove drops only the first match.
	 */
	private ArrayList globalAvailableVariables;
	
	/**
	 * Seeds the pool with two system variables through create, so both follow its uppercase and
	 * underscore rules and the sheet's view is already marked changed during construction;
	 * flowSheet and its view must therefore exist. _WF_INITIATOR gets its output flag set to
	 * "false", which keeps it out of getOutPutVariables.
	 */
	FlowVariablePool( FlowConversionTables conversionTables, FlowSheet flowSheet, boolean fromScratch )
	{
		attributesVariables = new TENListAttributes();
		
		this.flowSheet = flowSheet;
		this.conversionTables = conversionTables;
	
		interfaceVariables = new ArrayList();
		
		TENListAttributes newVar = create( "CHAR.WFSYST-INITIATOR.N", "_WF_INITIATOR" );
		TENMutableAttribute atrib = (TENMutableAttribute) newVar.getByName( "output" );
		atrib.setString("false");
		newVar = create( "NUMC.WFSYST-PRIORITY.N", "_WF_PRIORITY" );
		
		globalAvailableVariables = new ArrayList();
		addGlobalAvailableVariable("_WF_INITIATOR");
		addGlobalAvailableVariable("_WF_PRIORITY");
	}
	
	public void addGlobalAvailableVariable( String name )
	{
        globalAvailableVariables.add(name);
    }
    
    public void removeGlobalAvailableVariable( String name )
    {
        globalAvailableVariables.remove(name);
    }
    
    public boolean isVariableGlobal( String name )
    {
        return globalAvailableVariables.contains( name );
    }

	public void reset() {
		attributesVariables.reset();
	}

	public boolean hasNext() {
		return attributesVariables.hasNext("sublist");
	}

	/**
	 * Returns the sublist of the next "sublist" attribute under the shared cursor; callers check
	 * hasNext first and call reset before a new pass.
	 */
	public TENListAttributes next() {
		TENAttributeI tmpAttribute = attributesVariables.next("sublist");

		return tmpAttribute.getSubList();
	}

	/*
	* Create a new variable, the xsdElementName is BPML specific.
	*/
	private TENListAttributes create( String type, String name, String xsdElementName ) {
		TENListAttributes tmpAttributesVariable = null;
		TENMutableAttribute tmpAttribute;

		if (FlowUtil.isEmptyString(type) || FlowUtil.isEmptyString(name)) {
			return (tmpAttributesVariable);
		}

		name = name.toUpperCase();
		name = FlowUtil.replaceString(name, " ", "_");

		int tmpQuantity = 1;
		// Check for duplicate variable
		if (has(type, name)) {
			tmpAttributesVariable = findEntry(type, name);
			// The quantity is a decimal string, so an existing entry holding "2" is raised to "3".
			tmpAttribute = (TENMutableAttribute) tmpAttributesVariable.getByName("quantity");
			if (tmpAttribute != null) {
				tmpQuantity = Integer.parseInt(tmpAttribute.getString());
				tmpAttribute.setValue(new StringBuffer("").append(tmpQuantity+1).toString());
			}
		} else {
			tmpAttributesVariable =  conversionTables.mapTypeToAttributesBPML(xsdElementName);
			tmpAttribute = (TENMutableAttribute) tmpAttributesVariable.getByName("name");
			tmpAttribute.setValue(name);
			tmpAttribute = (TENMutableAttribute) tmpAttributesVariable.getByName("type");
			tmpAttribute.setValue(type);
			//add node
			tmpAttribute = new TENMutableAttribute("sublist", tmpAttributesVariable);
			attributesVariables.add(tmpAttribute);
		}

		flowSheet.view.setChanged(true);

		return (tmpAttributesVariable);
	}
	
	
	/*
	* Create a new normal variable.
	*/
	public TENListAttributes create( String type, String name ) {
		// Normal variables use the "XSDElement" template, the same one getForModify uses for the
		// copies it hands out.
		return( create(type,name,"XSDElement") );
	}	
	
	
	/*
	* Delete a normal varible from the pool. If the variable is not unltimately deleted
	* from the pool then false is returned. If the variable was unltimately removed then true will
	* be returned.
	*/
	public boolean delete( String name ) {
		boolean delete = false;
		int i = 0;
		String fn = FlowEditor.activeOrganizer.view.sheet.getWfFullName();
		if (isInterfaceVariable(name) && fn != null && fn.length() > 0){
		    String title = FlowEditor.uiManager.getString(TENWorkflowConstant.VARIABLE_MAYBEINUSE_BY_OTHER_WF_TITLE2);
        	String msg = FlowEditor.uiManager.getString(TENWorkflowConstant.VARIABLE_MAYBEINUSE_BY_OTHER_WF_MSG,
            new Object[]{FlowUtil.split(fn)[0],
            			 name});
        	msg = "<html><body>" + FlowUtil.replaceString(msg, "\n", "<br>" ) + "</body></html>";
        	DecisionDialog dlg = new DecisionDialog( msg, title, FlowEditor.activeOrganizer.getParentFrame(), true );
			FlowGUIUtil.center(dlg);
			dlg.show();
			
			if (dlg.getCloseMode() != 3)
			    return false;
		}
		// The name leaves the global list before the count is checked, so it stops being global
		// even when the quantity only drops, e.g. from "2" to "1".
		removeGlobalAvailableVariable(name);
		while (i < attributesVariables.getSize()) {
			TENListAttributes tmpAttributes = attributesVariables.getAt(i).getSubList();
			TENAttributeI tmpAttName = tmpAttributes.getByName("name");
			if (tmpAttName.getString().equalsIgnoreCase(name)) {
				TENAttributeI tmpAttQuantity;
				tmpAttQuantity = (TENMutableAttribute) tmpAttributes.getByName("quantity");
				int tmpQuantity = 1;
				if (tmpAttQuantity != null) {
					tmpQuantity = Integer.parseInt(tmpAttQuantity.getString());
				}
				if (tmpQuantity > 1) {
					((TENMutableAttribute) tmpAttQuantity).setValue(new StringBuffer("").append(tmpQuantity-1).toString());
				} else {
					delete = true;
				}
				break;	
			}
			i = i + 1;
		}
		// When no entry matched, the loop ends with i equal to the size and delete stays false, so
		// nothing is removed; the interface entry is dropped by exact, case-sensitive equality
		// with the passed name.
		if (delete == true) {
			attributesVariables.remove(i);
			//remove from interface variables
			interfaceVariables.remove(name);
		}
		return (delete);
	}
	
	/*
	* Check if a variable with this name is in the variablepool
	*/
	public boolean has(String name) {
		TENAttributeI tmpAttName;

		for (int i = 0; i < attributesVariables.getSize(); i++) {
			TENListAttributes tmpAttributes = attributesVariables.getAt(i).getSubList();
			tmpAttName = tmpAttributes.getByName("name");
			if (tmpAttName != null) {
				if (tmpAttName.getString().equals(name)) {
					return (true);
				}
			}
		}
		return (false);
	}

	/*
	* Check if a variable with this type and name is in the variablepool
	*/
	public boolean has(String type, String name) {
		TENAttributeI tmpAttName;
		TENAttributeI tmpAttType;
		TENListAttributes tmpAttributes;

		for (int i = 0; i < attributesVariables.getSize(); i++) {
			tmpAttributes = attributesVariables.getAt(i).getSubList();
			tmpAttName = tmpAttributes.getByName("name");
			tmpAttType = tmpAttributes.getByName("type");
			if (tmpAttType != null) {
				if (tmpAttName != null && FlowUtil.compareTypes(tmpAttType.getString(), type)) {
					if (tmpAttName.getString().equalsIgnoreCase(name)) {
						return (true);
					}
				}
			}
		}
		return (false);
	}

	/**
	 * Compares names after trimming both sides and also accepts a stored name whose spaces, turned
	 * into underscores, match, so a stored "ORDER TOTAL" answers "ORDER_TOTAL". Returns "" when
	 * nothing matches or the matching entry has no type.
	 */
	public String getType(String name) {
		String type = "";
		TENAttributeI tmpAttribute;

		for (int i = 0; i < attributesVariables.getSize(); i++) {
			TENListAttributes tmpAttributes = attributesVariables.getAt(i).getSubList();
			tmpAttribute = tmpAttributes.getByName("name");
			String attrName = tmpAttribute.getString();
			if (tmpAttribute != null && (attrName.trim().equals(name.trim()) ||
				FlowUtil.replaceString(attrName.trim(), " ", "_").equals(name.trim()))) {
				tmpAttribute = tmpAttributes.getByName("type");
				if (tmpAttribute != null) {
					type = tmpAttribute.getString();
				}
				break;
			}
		}

		return (type);
	}
	
	/**
	 * Applies the same test as has(type, name) but returns the first matching sublist; create and
	 * setModified call it only after has returned true, so they do not get null back.
	 */
	private TENListAttributes findEntry(String type, String name) {
		for (int i = 0; i < attributesVariables.getSize(); i++) {
			TENListAttributes tmpAttributes = attributesVariables.getAt(i).getSubList();
			TENAttributeI tmpAttName = tmpAttributes.getByName("name");
			TENAttributeI tmpAttType = tmpAttributes.getByName("type");
			if (tmpAttType != null && tmpAttName != null && FlowUtil.compareTypes(tmpAttType.getString(), type)
					&& tmpAttName.getString().equalsIgnoreCase(name)) {
				return (tmpAttributes);
			}
		}
		return (null);
	}

	/**
	 * Case-sensitive exact name match returning the pool's own entry, or null when none matches.
	 */
	public TENListAttributes get(String name) {
		TENListAttributes tmpAttributes;
		TENAttributeI tmpAttName;
		for (int i = 0; i < attributesVariables.getSize(); i++) {
			tmpAttributes = attributesVariables.getAt(i).getSubList();
			tmpAttName = tmpAttributes.getByName("name");
			if (tmpAttName != null) {
				if (tmpAttName.getString().equals(name)) {
					return (tmpAttributes);
				}
			}
		}
		return (null);
	}

	/**
	 * Collects every entry whose type matches under compareTypes, each wrapped again as a
	 * "sublist" attribute in a new list; an empty list means no match.
	 */
	public TENListAttributes getListByType(String type) {
		TENListAttributes retVal = new TENListAttributes();
		TENListAttributes tmpAttributes;
		TENAttributeI tmpAttType;
		for (int i = 0; i < attributesVariables.getSize(); i++) {
			tmpAttributes = attributesVariables.getAt(i).getSubList();
			tmpAttType = tmpAttributes.getByName("type");
			if (tmpAttType != null) {
				if (FlowUtil.compareTypes(tmpAttType.getString(), type)) {
					retVal.add( new TENMutableAttribute("sublist", tmpAttributes) );
				}
			}
		}
		return (retVal);
	}

	/**
	 * Unlike getListByType, this compares the whole type string ignoring case and stops at the
	 * first hit, returning null when there is none.
	 */
	public TENListAttributes getByType(String type) {
		TENListAttributes tmpAttributes;
		TENAttributeI tmpAttType;
		for (int i = 0; i < attributesVariables.getSize(); i++) {
			tmpAttributes = attributesVariables.getAt(i).getSubList();
			tmpAttType = tmpAttributes.getByName("type");
			if (tmpAttType != null) {
				if (tmpAttType.getString().equalsIgnoreCase(type)) {
					return (tmpAttributes);
				}
			}
		}
		return (null);
	}

	/**
	 * Finds the first entry whose name equals name exactly. With a quantity above 1 it counts that
	 * entry down and returns a fresh XSDElement-template entry with the same name and type, so
	 * other users keep the original; otherwise it takes the entry out of the pool and returns it.
	 * The caller passes the edited list to setModified afterwards. Returns null when no name
	 * matches.
	 */
	public TENListAttributes getForModify(String name) {
		TENListAttributes tmpAttributesVariable = null;
		TENAttributeI tmpAttVariable = null;
		TENAttributeI tmpAttName;
		for (int i = 0; i < attributesVariables.getSize(); i++) {
			tmpAttVariable = attributesVariables.getAt(i);
			tmpAttributesVariable = tmpAttVariable.getSubList();
			tmpAttName = tmpAttributesVariable.getByName("name");
			if (tmpAttName.getString().equals(name)) {
				break;
			}
			// Both are cleared on each miss, so non-null values after the loop mean the break was
			// reached.
			tmpAttributesVariable = null;
			tmpAttVariable = null;
		}
		if (tmpAttVariable != null && tmpAttributesVariable != null) {
			TENAttributeI tmpAttQuantity;
			tmpAttQuantity = tmpAttributesVariable.getByName("quantity");
			int tmpQuantity = 1;
			if (tmpAttQuantity != null) {
				tmpQuantity = Integer.parseInt(tmpAttQuantity.getString());
			}
			if (tmpQuantity > 1) {
				((TENMutableAttribute) tmpAttQuantity).setValue(new StringBuffer("").append(tmpQuantity-1).toString());
				TENListAttributes tmpAttributesVariableNew = conversionTables.mapTypeToAttributesBPML("XSDElement");
				TENAttributeI tmpAttType = tmpAttributesVariable.getByName("type");
				TENMutableAttribute tmpAttribute;
				tmpAttribute = (TENMutableAttribute) tmpAttributesVariableNew.getByName("name");
				tmpAttribute.setValue(name);
				tmpAttribute = (TENMutableAttribute) tmpAttributesVariableNew.getByName("type");
				tmpAttribute.setValue(tmpAttType.getString());
				return (tmpAttributesVariableNew);
			} else {
				attributesVariables.remove(tmpAttVariable);
			}
			return (tmpAttributesVariable);
		} else {
			return (null);
		}
	}

	/**
	 * Puts an edited variable back into the pool. If the same type and name already exists, only
	 * that entry's quantity is raised and the passed list is not added. Otherwise the list is
	 * appended. The old entry is not deleted here: getForModify has already taken it out or
	 * counted it down.
	 */
	public void setModified(TENListAttributes attributesVariable, String oldName) {
		TENAttributeI tmpAttType = attributesVariable.getByName("type");
		TENAttributeI tmpAttName = attributesVariable.getByName("name");
		if (has(tmpAttType.getString(), tmpAttName.getString())) {
			TENListAttributes tmpAttributesVariable = findEntry(tmpAttType.getString(), tmpAttName.getString());
			TENMutableAttribute tmpAttribute;
			tmpAttribute = (TENMutableAttribute) tmpAttributesVariable.getByName("quantity");
			int tmpQuantity = 1;
			if (tmpAttribute != null) {
				tmpQuantity = Integer.parseInt(tmpAttribute.getString());
				tmpAttribute.setValue(new StringBuffer("").append(tmpQuantity+1).toString());
			}
		} else {
			TENMutableAttribute tmpAttribute = new TENMutableAttribute("sublist", attributesVariable);
			attributesVariables.add(tmpAttribute);
		}
	}
	
	/**
	 * Lists every name in pool order, skipping entries whose "<XML Element Name>" is
	 * xsd:simpleType or xsd:complexType; the other listing methods apply the same filter.
	 */
	public TENVectorString getList( ) {
		TENVectorString listOutputs = new TENVectorString();
		for (int i = 0; i < attributesVariables.getSize(); i++) {			
			TENListAttributes tmpAttributes = attributesVariables.getAt(i).getSubList();
			TENAttributeI tmpAttXMLType = tmpAttributes.getByName("<XML Element Name>");
			if (tmpAttXMLType != null &&
					(tmpAttXMLType.getString().equals("xsd:simpleType") ||
					tmpAttXMLType.getString().equals("xsd:complexType"))) {
				continue;
			}
			TENAttributeI tmpAttName = tmpAttributes.getByName("name");
			String ObjectName = tmpAttName.getString();
			Object realName = null;
			listOutputs.add(ObjectName);
		}
		return (listOutputs);
	}

	/**
	 * Applies the same type-definition filter, then keeps only names whose type matches under
	 * compareTypes.
	 */
	public TENVectorString getList( String type ) {
		TENVectorString list = new TENVectorString();
		for (int i = 0; i < attributesVariables.getSize(); i++) {
			TENListAttributes tmpAttributes = attributesVariables.getAt(i).getSubList();
			TENAttributeI tmpAttXMLType = tmpAttributes.getByName("<XML Element Name>");
			if (tmpAttXMLType != null &&
					(tmpAttXMLType.getString().equals("xsd:simpleType") ||
					 tmpAttXMLType.getString().equals("xsd:complexType"))) {
				continue;
			}
			TENAttributeI tmpAttType = tmpAttributes.getByName("type");
			if (FlowUtil.compareTypes(tmpAttType.getString(), type)) {
				TENAttributeI tmpAttName = tmpAttributes.getByName("name");
				String ObjectName = tmpAttName.getString();
				Object realName = null;
				list.add(ObjectName);
			}
		}
		return (list);
	}

	/**
	 * Returns a flat list of pairs, type first and then name, e.g. [typeA, nameA, typeB, nameB],
	 * for entries FlowUtil.isBusinessType accepts; entries with an empty name are left out.
	 */
	public TENVectorString getListObjects() {
		TENVectorString listObjects = new TENVectorString();
		for (int i = 0; i < attributesVariables.getSize(); i++) {
			TENListAttributes tmpAttributes = attributesVariables.getAt(i).getSubList();
			TENAttributeI tmpAttXMLType = tmpAttributes.getByName("<XML Element Name>");
			TENAttributeI tmpAttName = null;
			if (tmpAttXMLType != null &&
					(tmpAttXMLType.getString().equals("xsd:simpleType") ||
					 tmpAttXMLType.getString().equals("xsd:complexType"))) {
				continue;
			}
			TENAttributeI tmpAttType = tmpAttributes.getByName("type");
			if (FlowUtil.isBusinessType(tmpAttType.getString())) {
				tmpAttName = tmpAttributes.getByName("name");
				String ObjectName = tmpAttName.getString();
				Object realName = null;
				if (ObjectName.length() > 0) {
					listObjects.add(tmpAttType.getString());
					listObjects.add(ObjectName);
				}
			}
		}
		return (listObjects);
	}

	/**
	 * Writes one "AttributeName: " line per name from getList, ended by the platform line
	 * separator; an empty result yields "No variables in pool.".
	 */
	public String toString() {
		String ret = "";
		StringBuffer buf = new StringBuffer();
		TENVectorString listObjects = getList();
		String LF = System.getProperty("line.separator", "\n");
		for (int i = 0; i < listObjects.getSize(); i++) {
			buf.append("AttributeName: ");
			buf.append(listObjects.getAt(i));
			buf.append(LF);
		}
		return (buf.toString().length() > 0 ? buf.toString() : "No variables in pool.");
	}

	public void traceValues(String callFunction) {
		System.out.println(this.toString());
	}
	
	/**
	 * Appends each pool name whose type equals type ignoring case, skipping type-definition
	 * entries, names already in listVariables and names that begin with prefixExcept ignoring
	 * case. A null or empty type adds nothing, and an empty prefixExcept skips every entry because
	 * every name starts with "". The view is marked changed in every case.
	 */
	public void addVariables( TENVectorString listVariables, String prefixExcept, String type){
		for (int i = 0; i < attributesVariables.getSize(); i++) {
			TENListAttributes tmpAttributes = attributesVariables.getAt(i).getSubList();
			TENAttributeI tmpAttXMLType = tmpAttributes.getByName("<XML Element Name>");
			TENAttributeI tmpAttName = tmpAttributes.getByName("name");
			String tmpVariableName=tmpAttName.getString();
			if ((tmpAttXMLType != null &&
					(tmpAttXMLType.getString().equals("xsd:simpleType") ||
					 tmpAttXMLType.getString().equals("xsd:complexType"))) ||
						tmpVariableName.toUpperCase().startsWith(prefixExcept.toUpperCase())) {
				continue;
			}
			TENAttributeI tmpAttType = tmpAttributes.getByName("type");
			if (type != null && type.length()>0 &&
					tmpAttType.getString().equalsIgnoreCase(type)) {
				if (!listVariables.hasElement(tmpVariableName))
					listVariables.add(tmpVariableName);
			}
		}
		flowSheet.view.setChanged(true);
	}

	public void getAttributes(TENListAttributes attributes, int forWhat) {
		TENListAttributes.copy(attributesVariables, attributes, forWhat);
	}

	public void clear() {
		attributesVariables.removeAll();
	}

	/**
	 * Takes over the other pool's contents. The global names go into a new list and the interface
	 * list is a shallow ArrayList clone, so later additions or removals in one pool's lists do not
	 * reach the other's. flowSheet and conversionTables are kept.
	 */
	public void cloneFrom(FlowVariablePool pool) {
		globalAvailableVariables = new ArrayList();
        globalAvailableVariables.addAll(pool.globalAvailableVariables);
		attributesVariables.cloneFrom(pool.attributesVariables);
		interfaceVariables = (ArrayList)pool.interfaceVariables.clone();
		
	}

	public TENListAttributes getAttributesVariables() {
		return (attributesVariables);
	}
	
	public int getSize() {
		return (this.attributesVariables.getSize());
	}
	
	/**
	 * Returns "" for a position that holds no sublist.
	 */
	public String getNameAt(int i) {
		String retVal = "";
		TENMutableAttribute mutattr = attributesVariables.getAtMutable(i);
		if (mutattr.isSubList()) {
			retVal = ((TENListAttributes)mutattr.getValue()).getByName("name").getString();
		}
		return retVal;
	}
	
	/**
	 * A name is dropped from the global list for every variable that is deleted.
	 */
	public void deleteByObjectName(String typeName) {
		StringTokenizer typeToky = new StringTokenizer(typeName,".");
		ArrayList toDelete = new ArrayList();
		for (int i=0;i<attributesVariables.getSize();i++) {
			TENListAttributes tmpAttr = attributesVariables.getAt(i).getSubList();
			String currType = tmpAttr.getByName("type").getValue().toString();
			String currName = tmpAttr.getByName("name").getValue().toString();
			StringTokenizer secToky = new StringTokenizer(currType,".");
			// typeToky is only counted, never advanced, so its count is the same on every pass.
			if (typeToky.countTokens()>2) {
				if (currType.indexOf(".")>-1)
					if (typeName.startsWith(currType))
						toDelete.add(new Integer(i));				
			} else {
				if (secToky.countTokens()>2) {
					if (typeName.indexOf(".")>-1)
						if (currType.startsWith(typeName)) {
							toDelete.add(new Integer(i));
						}
				} else {
					if (currType.equals(typeName))
						toDelete.add(new Integer(i));
				}
			}	
		}
		// Positions are removed from highest to lowest, so earlier removals cannot shift the ones
		// still pending; the name is read before its entry is removed because both calls use the
		// same index.
		for (int i=toDelete.size()-1;i>=0;i--) {
			removeGlobalAvailableVariable(getNameAt(((Integer)toDelete.get(i)).intValue()));
			attributesVariables.remove(((Integer)toDelete.get(i)).intValue());
		}	
	}	
	
	public String getTypeAt(int i) {
		String retVal = "";
		TENMutableAttribute mutattr = attributesVariables.getAtMutable(i);
		if (mutattr.isSubList()) {
			retVal = ((TENListAttributes)mutattr.getValue()).getByName("type").getString();
		}
		return retVal;
	}
	
	/**
	 * Exact, case-sensitive comparison against the whole type string.
	 */
	public boolean hasType( String object ) {
		for (int i = 0; i < attributesVariables.getSize(); i++) {
			TENListAttributes tmpAttributes = attributesVariables.getAt(i).getSubList();
			TENAttributeI tmpAttName = tmpAttributes.getByName("type");
			if (tmpAttName != null) {
				if (tmpAttName.getString().equals(object)) {
					return (true);
				}
			}
		}
		return (false);
	}
	
	/**
	 * Walks the shared cursor from the start and leaves it at the end, collecting the names of
	 * sublist entries whose type FlowUtil.isNormalType accepts.
	 */
	public TENVectorString getEntrysOfNormalType() {
		TENVectorString retVal = new TENVectorString();
		attributesVariables.reset();
		TENAttributeI atr;
		while (attributesVariables.hasNext()) {
			atr = attributesVariables.next();
			if (atr.isSubList()) {
				String currType = atr.getSubList().getByName("type").getString();
				if (FlowUtil.isNormalType(currType))
					retVal.add(atr.getSubList().getByName("name").getString());
			}
		}
		return retVal;
	}
	
	/**
	 * Builds the same flat type, name pairs as getListObjects, but picks entries whose type has
	 * exactly three dot parts with "Y" as the third, e.g. "NUMC.X.Y" but not "NUMC.X.N" or
	 * "NUMC.Y".
	 */
	public TENVectorString getDeployableObjects() {
		TENVectorString listObjects = new TENVectorString();
		for (int i = 0; i < attributesVariables.getSize(); i++) {
			TENListAttributes tmpAttributes = attributesVariables.getAt(i).getSubList();
			TENAttributeI tmpAttXMLType = tmpAttributes.getByName("<XML Element Name>");
			TENAttributeI tmpAttName = null;
			if (tmpAttXMLType != null &&
					(tmpAttXMLType.getString().equals("xsd:simpleType") ||
					 tmpAttXMLType.getString().equals("xsd:complexType"))) {
				continue;
			}
			TENAttributeI tmpAttType = tmpAttributes.getByName("type");
			String[] cuttedStr = FlowUtil.split(tmpAttType.getString(),".");
			if (cuttedStr.length == 3 && cuttedStr[2].equals("Y")) {
				tmpAttName = tmpAttributes.getByName("name");
				String ObjectName = tmpAttName.getString();
				Object realName = null;
				if (ObjectName.length() > 0) {
					listObjects.add(tmpAttType.getString());
					listObjects.add(ObjectName);
				}
			}
		}
		return (listObjects);
	}
	
	/**
	 * Renames the first entry whose name equals oldName ignoring case and whose type matches under
	 * compareTypes. A variable that already holds newName with that type is first passed to
	 * delete, which may ask the user or only count down. The new name is stored as given, without
	 * create's uppercase and underscore rules; when no entry matches, create adds newName under
	 * those rules as a fresh variable.
	 */
	public void changeVarName( String oldName, String newName,String type ) {
		attributesVariables.reset();
		boolean found = false;
		try {
			while (attributesVariables.hasNext()) {
				TENListAttributes nextList = attributesVariables.next().getSubList();
				String tmpName = nextList.getByName("name").getString();
				String tmpType = nextList.getByName("type").getString();
				if (tmpName.equalsIgnoreCase(oldName) && FlowUtil.compareTypes(tmpType,type)) {
					if (has(type,newName))
						delete(newName);
					((TENMutableAttribute) nextList.getByName("name")).setValue(newName);
					found=true;
					break;
				}
			}
			if (!found) {
				create(type,newName);
			} else {
			    // keep the renamed variable in the interface list
			    if (isInterfaceVariable(oldName))
			        interfaceVariables.set(interfaceVariables.indexOf(oldName),newName);
			    
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sets the type of the first entry whose name equals varName ignoring case, without checking
	 * its old type; when none matches, a new variable of newType is created.
	 */
	public void changeVarType( String varName,  String newType) {
		attributesVariables.reset();
		boolean found = false;
		try {
			while (attributesVariables.hasNext()) {
				TENListAttributes nextList = attributesVariables.next().getSubList();
				String tmpName = nextList.getByName("name").getString();
				String tmpType = nextList.getByName("type").getString();
			    if (tmpName.equalsIgnoreCase(varName)) {
					((TENMutableAttribute) nextList.getByName("type")).setValue(newType);
					found=true;
					break;
				}
			}
			if (!found) {
				create(newType,varName);
			}
		} catch (Exception e) {
		}		
	}

	public FlowSheet getSheet() {
		return flowSheet;
	}
	/**
	 * Returns a list of output variables in a structure like:
	 * 
	 * <code>
	 * List entry1 = new ArrayList();
	 * entry1.add("varname");
	 * entry1.add("type");
	 * List entry2 = new ArrayList();
	 * entry2.add("varname2");
	 * entry2.add("type2");
	 * List ret = new ArrayList();
	 * ret.add(entry1);
	 * ret.add(entry2);
	 * </code>
	 * @return list of variables
	 */
	public List getOutPutVariables() {
		List ret = new ArrayList();
		for (int i=0;i<this.getSize();i++) {
			TENListAttributes var = this.attributesVariables.getAt(i).getSubList();
			if (var.getByName("output").getString().equalsIgnoreCase("true")) {
			    List entry = new ArrayList();
			    entry.add(var.getByName("name").getString());
			    entry.add(var.getByName("type").getString());
			    ret.add(entry);
			}
		}
		return ret;	
	}
	/**
	 * Returns a list of input variables in a structure like:
	 * 
	 * <code>
	 * List entry1 = new ArrayList();
	 * entry1.add("varname");
	 * entry1.add("type");
	 * List entry2 = new ArrayList();
	 * entry2.add("varname2");
	 * entry2.add("type2");
	 * List ret = new ArrayList();
	 * ret.add(entry1);
	 * ret.add(entry2);
	 * </code>
	 * @return list of variables
	 */
	public List getInPutVariables() {
		List ret = new ArrayList();
		for (int i=0;i<this.getSize();i++) {
			TENListAttributes var = this.attributesVariables.getAt(i).getSubList();
			if (var.getByName("input").getString().equalsIgnoreCase("true")) {
			    List entry = new ArrayList();
    			entry.add(var.getByName("name").getString());
    			entry.add(var.getByName("type").getString());
	    		ret.add(entry);
			}
		}
		return ret;	
	}
	/**
	 * Returns a list of intermediate variables in a structure like:
	 * 
	 * <code>
	 * List entry1 = new ArrayList();
	 * entry1.add("varname");
	 * entry1.add("type");
	 * List entry2 = new ArrayList();
	 * entry2.add("varname2");
	 * entry2.add("type2");
	 * List ret = new ArrayList();
	 * ret.add(entry1);
	 * ret.add(entry2);
	 * </code>
	 * @return list of variables
	 */
	public List getNonInOutPutVariables() {
		// Lists only entries whose flags are both "false" ignoring case, so an entry with any
		// other value, such as "", appears in none of the three lists.
		List ret = new ArrayList();
		for (int i=0;i<this.getSize();i++) {
			TENListAttributes var = this.attributesVariables.getAt(i).getSubList();
			if (var.getByName("input").getString().equalsIgnoreCase("false")
					&& var.getByName("output").getString().equalsIgnoreCase("false")) {
			    List entry = new ArrayList();
    			entry.add(var.getByName("name").getString());
    			entry.add(var.getByName("type").getString());
	    		ret.add(entry);
			}
		}
		return ret;	
	}
	/**
	 * Replaces the interface list with the names of all variables currently in the pool.
	 */
	public void storeVariablesToInterfaceList() {
	    // Names are read through getNameAt, so a position without a sublist contributes "".
	    interfaceVariables.clear();
	    int i = 0;
	    int n = getSize();
	    for (i = 0; i < n; i++) {
	        interfaceVariables.add(getNameAt(i));
	    }
	    
	}
	/**
	 * Check if a variable is in the interface list
	 * @param name name of the variable
	 * @return true if the variable is an interface variable
	 */
	public boolean isInterfaceVariable(String name){
	    // Exact, case-sensitive match, unlike delete's own name matching.
	    return interfaceVariables.contains(name);
	}
	
}
