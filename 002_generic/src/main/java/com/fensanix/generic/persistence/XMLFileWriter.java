/*
 * Writes an attribute list to an XML file and, when the file already exists, merges it into the
 * list read from that file before writing. writeFile either merges the whole new list by key or
 * merges only the attributes carrying two given names. mergeAttributeLists uses getAttributeKey
 * and updateMatchingValue to overwrite a matching old value or append the new attribute, changing
 * the old list in place.
 */
package com.fensanix.generic.persistence;

import com.fensanix.generic.attribute.Attribute;
import com.fensanix.generic.attribute.AttributeFactory;
import com.fensanix.generic.attribute.AttributeList;
import com.fensanix.generic.attribute.IllegalAttributeException;
import com.fensanix.generic.attribute.IllegalValueException;
import com.fensanix.generic.constraint.ConstraintViolationException;

import java.io.File;
import java.util.Iterator;

public class XMLFileWriter {

	XMLFileWriter() {
	}
	
	/**
	 * Appends to selects every attribute of collection whose name equals name, in iteration order.
	 */
	static void collectElements(AttributeList collection,AttributeList selects, 
								 String name) throws IllegalAttributeException, ConstraintViolationException {
		for(Iterator it=collection.iterator();it.hasNext();) {
			Attribute attr = (Attribute)it.next();
			if (attr.getName().equals(name))
					selects.add(attr);
		}
	}
	
	
	/**
	 * Merges the elementName attributes of both lists, then separately their valueName attributes,
	 * and combines the two results; attributes under any other name are never collected into
	 * either merge.
	 */
	private static AttributeList mergeNamedAttributes(AttributeList oldAttributeList,AttributeList newAttributeList,final String elementName,final String valueName) 
																	throws IllegalValueException, IllegalAttributeException, ConstraintViolationException {
		AttributeList alreadyNames = AttributeFactory.newInstance().newAttributeList();
		collectElements(oldAttributeList,alreadyNames,elementName);
		AttributeList namesToPersist = AttributeFactory.newInstance().newAttributeList();
		collectElements(newAttributeList,namesToPersist,elementName);
		AttributeList mergedNames = mergeAttributeLists(alreadyNames,namesToPersist);

		AttributeList alreadyValues = AttributeFactory.newInstance().newAttributeList();
		collectElements(oldAttributeList,alreadyValues,valueName);
		AttributeList valuesToPersist = AttributeFactory.newInstance().newAttributeList();
		collectElements(newAttributeList,valuesToPersist,valueName);
		AttributeList mergedValues = mergeAttributeLists(alreadyValues,valuesToPersist);
		return (AttributeList)mergedNames.merge(mergedValues);
	}

	/**
	 * Example: old Size=3 and new Size=5 are Integer values keyed by name, so the old attribute
	 * becomes 5 and nothing is appended. String values are keyed by the value itself, so old
	 * Mode="a" and new Mode="b" are both kept.
	 */
	private static AttributeList mergeAttributeLists(AttributeList oldAttributeList,AttributeList newAttributeList) 
															throws IllegalValueException, IllegalAttributeException, ConstraintViolationException {

		for (Iterator it = newAttributeList.iterator();it.hasNext();) {
			Attribute anotherAttribute = (Attribute) it.next();
			String oldKey = getAttributeKey(anotherAttribute);	
			// A new attribute whose key is null is skipped, neither updated into the old list nor
			// appended.
			if (oldKey!=null && !updateMatchingValue(oldKey,anotherAttribute,oldAttributeList)) {
				oldAttributeList.add(anotherAttribute);
			}
		}

		return oldAttributeList;
	}

	/**
	 * Stops at the first old attribute with an equal key, so when old keys repeat only the
	 * earliest is updated.
	 */
	private static boolean updateMatchingValue(String oldKey, Attribute anotherAttribute,
											   AttributeList oldAttributeList) throws IllegalValueException, ConstraintViolationException {
		for (Iterator iter2 = oldAttributeList.iterator();iter2.hasNext();) {
			Attribute oldAttribute = (Attribute) iter2.next();
			String oldInternalKey = getAttributeKey(oldAttribute);
			if (oldInternalKey.equals(oldKey)) {
				oldAttribute.setValue(anotherAttribute.getValue());
				return true;
			}
		}
		return false;
	}

	/**
	 * The key is the String value itself, or the value of the nested "Name" attribute,
	 * or else the attribute's name.
	 */
	private static String getAttributeKey(Attribute anotherAttribute) {
		String oldKey = null;
		Object valueObj = anotherAttribute.getValue();
		if (valueObj instanceof String)
			oldKey = (String) valueObj;
		else if (valueObj instanceof AttributeList) {
			// Only list values are searched for a nested "Name" attribute; other value types
			// such as Integer or null are keyed by the attribute's name.
			AttributeList key = (AttributeList)valueObj;
			// Only the first nested Name attribute counts; its value is cast to String.
			Iterator j = key.get("Name");
			if (j.hasNext()) {
				Attribute nameChild = (Attribute) j.next();
				oldKey = (String)nameChild.getValue();  
			} else  
				oldKey = anotherAttribute.getName();
		} else
			oldKey = anotherAttribute.getName();
		return oldKey;
	}

	/**
	 * Read and merge failures become a WriteException before anything is written, so the existing
	 * file stays as it was in those cases.
	 */
	public static void writeFile(String fileName, String comment, AttributeList debugAttributeList,boolean mergeUnnamedValues,final String elementName,final String valueName) throws WriteException {
		File preferencesFile = new File(fileName);
		if (preferencesFile.exists()) {
			AttributeList oldAttributeList;
			try {
				oldAttributeList = XMLIOUtilities.readXMLFile(preferencesFile);
			} catch (ReadException e1) {
				throw new WriteException("write not possible. reason: existing file cannot be read");
			}
			try {
				// When mergeUnnamedValues is false the whole new list is merged by key; when it is
				// true only the elementName and valueName attributes are merged.
				if (!mergeUnnamedValues)
					oldAttributeList = mergeAttributeLists(oldAttributeList,debugAttributeList);
				else
					oldAttributeList = mergeNamedAttributes(oldAttributeList,debugAttributeList,elementName,valueName);
			} catch (IllegalValueException e) {
				throw new WriteException("write not possible. reason: merge with existing file failed");
			} catch (IllegalAttributeException e) {
				throw new WriteException("write not possible. reason: merge with existing file failed");
			} catch (ConstraintViolationException e) {
				throw new WriteException("write not possible. reason: merge with existing file failed");
			}
			XMLIOUtilities.writeXMLFile(fileName,comment,oldAttributeList);
		} else 
			XMLIOUtilities.writeXMLFile(fileName,comment,debugAttributeList);
		
	}
        
}
