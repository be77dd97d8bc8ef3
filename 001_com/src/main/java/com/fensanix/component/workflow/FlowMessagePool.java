package com.fensanix.component.workflow;

import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Pool of the messages of the workflow.
 */
public class FlowMessagePool {

	FlowConversionTables conversionTables;
	TENListAttributes attributesMessages = new TENListAttributes();
	// pairs of (old name, new name)
	private ArrayList changedNameList = new ArrayList();

	FlowMessagePool(FlowConversionTables conversionTables) {
		this.conversionTables = conversionTables;
	}

	public void reset() {
		attributesMessages.reset();
	}

	public boolean hasNext() {
		return attributesMessages.hasNext("sublist");
	}

	public TENListAttributes next() {
		TENAttributeI tmpAttribute;
		tmpAttribute = attributesMessages.next("sublist");

		// Every entry is added as a "sublist" attribute, so next() iterates messages only.
		return tmpAttribute.getSubList();
	}

	/**
	 * Method clear, removes all messages
	 */
	public void clear() {
		attributesMessages.removeAll();
	}

	/**
	 * Method create, creates and registers a new message.
	 *
	 * @param type			  new message type
	 * @param name			  new message name
	 * @return TENListAttributes the new message
	 */
	TENListAttributes create(String type, String name) {
		TENListAttributes	tmpAttributes;
		TENMutableAttribute tmpAttribute;

		tmpAttributes = conversionTables.mapTypeToAttributesBPML("message");
		tmpAttribute = (TENMutableAttribute) tmpAttributes.getByName("name");
		tmpAttribute.setValue(name);
		tmpAttribute = (TENMutableAttribute) tmpAttributes.getByName("type");
		tmpAttribute.setValue(type);
		// The message is registered before it is returned, so later changes made by the caller
		// show up in the pool.
		attributesMessages.add(new TENMutableAttribute("sublist", tmpAttributes));
		return tmpAttributes;
	}

	/**
	 * Method create, creates and registers a new message with one xsd:element.
	 *
	 * @param type			  new message type
	 * @param name			  new message name
	 * @param xsdType		  type of the xsd:element
	 * @param xsdName		  name of the xsd:element
	 * @return TENListAttributes the new message
	 */
	TENListAttributes create(String type, String name, String xsdType, String xsdName) {
		TENListAttributes	tmpAttributes;
		TENListAttributes	tmpAttributesXSD;
		TENMutableAttribute tmpAttribute;

		tmpAttributes = conversionTables.mapTypeToAttributesBPML("message");
		tmpAttribute = (TENMutableAttribute) tmpAttributes.getByName("name");
		tmpAttribute.setValue(name);
		tmpAttribute = (TENMutableAttribute) tmpAttributes.getByName("type");
		tmpAttribute.setValue(type);
		attributesMessages.add(new TENMutableAttribute("sublist", tmpAttributes));

		tmpAttributesXSD = conversionTables.mapTypeToAttributesBPML("XSDElementMessage");
		tmpAttribute = (TENMutableAttribute) tmpAttributesXSD.getByName("name");
		tmpAttribute.setValue(xsdName);
		tmpAttribute = (TENMutableAttribute) tmpAttributesXSD.getByName("type");
		tmpAttribute.setValue(xsdType);
		tmpAttributes.add(new TENMutableAttribute("sublist", tmpAttributesXSD));
		return tmpAttributes;
	}

	/**
	 * Method create, creates a new message.
	 *
	 * @param type			  new message type
	 * @param name			  new message name
	 * @param variables		vector of variables assigned to the new message
	 * @param componentName	the component name to which this messages belongs to.
	 * 						It is prepended to new variables for to avoid
	 * 						 contradiction with existing variables. 
	 * @return TENListAttributes the new message
	 */
	TENListAttributes create(
		String type,
		String name,
		Vector variables,
		String componentName) {

		String				compNameUnderScored;
		String		   		oldVarName;			
		TENListAttributes	tmpAttributes;
		TENListAttributes	tmpAttributesVar;
		TENMutableAttribute tmpAttribute;
		TENMutableAttribute tmpAttributeVar;
		Vector  tmpVector;

		tmpAttributes = conversionTables.mapTypeToAttributesBPML("message");
		tmpAttribute = (TENMutableAttribute) tmpAttributes.getByName("name");
		tmpAttribute.setValue(name);
		tmpAttribute = (TENMutableAttribute) tmpAttributes.getByName("type");
		tmpAttribute.setValue(type);
		attributesMessages.add(new TENMutableAttribute("sublist", tmpAttributes));
		for (int i = 0; i < variables.size(); i++) {
			tmpAttributesVar = conversionTables.mapTypeToAttributesBPML("XSDElementMessage");
			tmpAttributeVar = (TENMutableAttribute) tmpAttributesVar.getByName("name");
			// Each element must be a Vector of {name, type}.
			tmpVector = (Vector) variables.get(i);
			// With a component name, "my comp" becomes the prefix "my comp_" after spaces are
			// replaced, and the variable name is uppercased, e.g. "MY_COMP_VAR". A name that
			// already starts with the prefix (compared without case) is kept as it is.
			if (componentName.length() > 0) {
				compNameUnderScored = FlowUtil.replaceString(componentName, " ",
						"_") + "_";
				oldVarName = tmpVector.get(0).toString();
				if (!oldVarName.toUpperCase().startsWith(compNameUnderScored.toUpperCase()))
					tmpAttributeVar.setValue((compNameUnderScored + oldVarName).toUpperCase());
				else
					tmpAttributeVar.setValue(oldVarName);
			} else {
				tmpAttributeVar.setValue(tmpVector.get(0));
			}
			tmpAttributeVar = (TENMutableAttribute) tmpAttributesVar.getByName("type");
			tmpAttributeVar.setValue(tmpVector.get(1));
			tmpAttributes.add(
			   new TENMutableAttribute("sublist", tmpAttributesVar));
		}
		return tmpAttributes;
	}

	/**
	 * Method register, adds an existing message to the pool.
	 *
	 * @param attributesMessage the message
	 */
	public void register(TENListAttributes attributesMessage) {
		attributesMessages.add(new TENMutableAttribute("sublist", attributesMessage));
	}

	/**
	 * Method delete, removes the last message with the given name.
	 *
	 * @param name the message name
	 */
	public void delete(String name) {
		int					i;
		TENAttributeI		tmpAttribute;
		TENListAttributes	tmpAttributes;

		// Searching from the end removes the last match. i ends at -1 when nothing matches, so
		// nothing is removed.
		for (i = attributesMessages.getSize() - 1; i >= 0; i--) {
			tmpAttributes = attributesMessages.getAt(i).getSubList();
			tmpAttribute = tmpAttributes.getByName("name");
			// This assumes every message has a "name" attribute; has() also allows for a missing
			// one.
			if (tmpAttribute.getString().equals(name))
				break;
		}
		if (i >= 0)
			attributesMessages.remove(i);
	}

	/**
	 * Method get
	 *
	 * @param name the message name
	 *
	 * @return the first message with the given name or <code>null</code>
	 */
	public TENListAttributes get(String name) {
		int					i;
		TENAttributeI		tmpAttribute;
		TENListAttributes	tmpAttributes;
		TENAttributeI		tmpAttName;

		for (i = 0; i < attributesMessages.getSize(); i++) {
			tmpAttribute = attributesMessages.getAt(i);
			tmpAttributes = tmpAttribute.getSubList();
			tmpAttName = tmpAttributes.getByName("name");
			if (tmpAttName.getString().equals(name))
				return tmpAttributes;
		}
		return null;
	}

	/**
	 * Method has
	 *
	 * @param name the message name
	 *
	 * @return true if a message with the given name exists
	 */
	public boolean has(String name) {
		int					i;
		TENListAttributes	tmpAttributes;
		TENAttributeI		tmpAttributeName;

		for (i = 0; i < attributesMessages.getSize(); i++) {
			tmpAttributes = attributesMessages.getAt(i).getSubList();
			tmpAttributeName = tmpAttributes.getByName("name");
			if (tmpAttributeName != null)
				if (tmpAttributeName.getString().equals(name))
					return true;
		}
		return false;
	}

	/**
	 * Method hasXSDType checks if there is an xsd:element in any message with
	 *  the same type
	 * @param type  type of xsd:element to check
	 * @return true if exists xsd:element with type as <code>type</code>
	 */
	public boolean hasXSDType(String type) {
		int					i;
		TENListAttributes	tmpAttributes;
		TENAttributeI		tmpAttributeType;
		TENListAttributes   tmpMessage;

		for (i = 0; i < attributesMessages.getSize(); i++) {
			tmpMessage = attributesMessages.getAt(i).getSubList();
			// Only the first xsd:element found directly under each message is checked.
			tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(tmpMessage, "<XML Element Name>", "xsd:element");
			if (tmpAttributes != null) {
				tmpAttributeType = tmpAttributes.getByName("type");
				if (tmpAttributeType != null)
					if (tmpAttributeType.getString().equals(type))
							return true;
			}
		}
		return false;
	}

	/**
	 * Method getAttributes, copies the messages into the given list.
	 *
	 * @param attributes the target list
	 */
	public void getAttributes(TENListAttributes attributes, int forWhat) {
		TENListAttributes.copy(attributesMessages, attributes, forWhat);
	}

	/**
	 * Method cloneFrom
	 *
	 * @param pool the pool to copy the messages from
	 */
	public void cloneFrom(FlowMessagePool pool) {
		attributesMessages.cloneFrom(pool.attributesMessages);
	}

	/**
	 * Remembers that a message was renamed from <code>oldValue</code> to <code>newValue</code>.
	 * @param oldValue
	 * @param newValue
	 */
	public void storeChangedMessageName(String oldValue, String newValue) {
		if ((oldValue == null) || (newValue == null) || oldValue.equals("") || newValue.equals("") || oldValue.equals(newValue)){
			return;
		}
		
		int size = changedNameList.size();
		// size is read before the clear. After a clear, the loop below still starts from the stale
		// size.
		if(size%2!=0){
			changedNameList.clear();
		}
		
		// This walks the new-name slots from the back. A pair whose new name equals oldValue is
		// removed, so each chain keeps a single mapping, e.g. A->B and then B->C leaves only B->C.
		for (int i = size-1; i >= 0; i--) {
			if(i % 2 != 0) {
				if(changedNameList.get(i).toString().equals(oldValue)){
					changedNameList.remove(i -1);
					changedNameList.remove(i -1);
				}
			}
		}
		changedNameList.add(oldValue);
		changedNameList.add(newValue);
	}
	
	/**
	 * Returns the new name stored for <code>name</code>, or <code>name</code> itself.
	 * @param name
	 * @return
	 */
	public String getChangedName(String name) {
		String retVal = name;

		if ((name == null) || name.equals("")) {
			return retVal;
		}
		
		int size = changedNameList.size();
		if(size%2!=0){
			changedNameList.clear();
		}
		
		// Scans pairs from the newest and returns the most recent new name recorded for this old
		// name. Renames are not followed through chains.
		for (int i = size-2; i >= 0; i-=2) {
			if(changedNameList.get(i).toString().equals(name)){
				retVal = changedNameList.get(i+1).toString();
				break;
			}
		}
		return retVal;
	}
	
}
