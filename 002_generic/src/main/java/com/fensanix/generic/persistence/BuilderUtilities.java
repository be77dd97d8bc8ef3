package com.fensanix.generic.persistence;

import com.fensanix.generic.attribute.Attribute;
import com.fensanix.generic.attribute.AttributeCollection;
import com.fensanix.generic.attribute.AttributeList;
import com.fensanix.generic.attribute.AttributeSet;

import java.util.Iterator;

/**
 * Utility methods for Builder implementations.
 */
public class BuilderUtilities {

	/**
	 * Private default constructor to prohibit instantiation
	 */
	private BuilderUtilities() {
	}

	/**
	 * Throws a BuildException if the specified object is null.
	 * @param obj the to be evaluated object
	 * @param attributes collection containing the attribute with the specified
	 * <code>name</code>
	 * @param name name of the attribute that contains the value of <code>obj</code>
	 */
	public final static void assertNotNull(Object obj, AttributeCollection attributes, String name)
		throws BuildException {
		// Returns silently for non-null. The message appends the whole collection via toString, so
		// the failing input is visible in the exception.
		if (obj != null)
			return;
		StringBuffer buff = new StringBuffer();
		buff.append("The value of Attribute \"").append(name).append("\" cannot ");
		buff.append("be read or is null.\n");
		buff.append("AttributeList:\n").append(attributes.toString());
		throw new BuildException(buff.toString());
	}

	/**
	 * Throws a BuildException if the specified attribute is null.
	 * @param attr the to be evaluated attribute
	 * @param attributes collection containing the attribute with the specified
	 * <code>name</code>
	 * @param name name of the attribute
	 */
	public final static void assertNotNull(Attribute attr, AttributeCollection attributes, String name)
		throws BuildException {
		// Same check as for values, but the message names the Attribute itself as missing rather
		// than its value.
		if (attr != null)
			return;
		StringBuffer buff = new StringBuffer();
		buff.append("The Attribute \"").append(name).append("\" cannot ");
		buff.append("be read or is null.\n");
		buff.append("AttributeList:\n").append(attributes.toString());
		throw new BuildException(buff.toString());
	}

	/**
	 * Throws a BuildException if the types of <code>obj</code> and <code>expType</code>
	 * are different.
	 * @param obj the to be evaluated object
	 * @param expType the required type of <code>obj</code>
	 * @param attributes collection containing the attribute with the specified
	 * <code>name</code>
	 * @param name name of the attribute that contains the value of <code>obj</code>
	 */
	private final static void assertValueType(
		Object obj,
		Class expType,
		AttributeCollection attributes,
		String name)
		throws BuildException {
		// A null value or null type is rejected outright rather than treated as a match.
		if (obj == null || expType == null)
			throw new BuildException(
				"Cannot verify type: Either value or type is null.");
		Class type = obj.getClass();
		// Subclasses and implementations pass, e.g. an Integer value satisfies an expected type of
		// Number.
		if (expType.isAssignableFrom(type))
			return;
		StringBuffer buff = new StringBuffer();
		buff.append("The value:\n").append(obj).append("\n");
		buff.append(" of attribute <").append(name).append("> is of type <");
		buff.append(type.getName()).append("> and NOT of expected type <");
		buff.append(expType.getName()).append(">\n");
		buff.append("Error occurred in: \n").append(attributes.toString()).append("\n");
		throw new BuildException(buff.toString());
	}
	
	/**
	 * Throws a BuildException if the specified AttributeList does not contain
	 * an Attribute with the specified name.
	 * @param atts the AttributeCollection to search
	 * @param attributeName name of the attribute that <code>atts</code> should contain
	 */
	public final static void assertContains(
		AttributeCollection atts,
		String attributeName)
		throws BuildException {
		// Null and empty collections fail before any lookup, with a message naming the attribute
		// looked for.
		if (atts == null || atts.size() == 0 ) {
			StringBuffer buff = new StringBuffer();
			buff.append("Attributes are empty.\n");
			buff.append("Attribute <").append(attributeName).append("> cannot be found\n");
			throw new BuildException(buff.toString());
		}
		boolean throwIt = false;
		// Only AttributeList and AttributeSet are inspected; any other non-empty collection type
		// passes without a lookup.
		if (atts instanceof AttributeList) {
			Iterator atIt = ((AttributeList)atts).get(attributeName);
			throwIt = !atIt.hasNext();
		} else if (atts instanceof AttributeSet) {
			Attribute a = ((AttributeSet)atts).get(attributeName);
			throwIt = (a == null);
		} 
		if (throwIt) {
			StringBuffer buff = new StringBuffer();
			buff.append("The Attribute <").append(attributeName).append("> ");
			buff.append("cannot be found in: ").append(atts.toString());
			throw new BuildException(buff.toString());
		}
	}

	/**
	 * Throws a BuildException if any of the names in <code>attributeNames</code>
	 * is not found in <code>atts</code>.
	 * @param atts the AttributeCollection to search
	 * @param attributeNames a array of attribute names
	 */
	public final static void assertContains(
		AttributeCollection atts,
		String[] attributeNames)
		throws BuildException {
		// A null or empty name array is an error, not a vacuous success.
		if (attributeNames == null || attributeNames.length == 0) {
			throw new BuildException(
				"List of names is null or empty. "
					+ "Cannot verify existence.");
		} else {
			for (int i = 0; i < attributeNames.length; i++) {
				assertContains(atts, attributeNames[i]);
			}
		}
	}

	/**
	 * Throws a BuildException if there are not <code>expectMinimum</code>
	 * Attributes (with the names in <code>attributeNames</code>) 
	 * in <code>atts</code>.
	 * @param atts the AttributeCollection to search
	 * @param attributeNames a array of attribute names
	 * @param expectMinimum minimum number of names that must be found
	 */
	public final static void assertContains(
		AttributeCollection atts,
		String[] attributeNames,
		int expectMinimum)
		throws BuildException {
		int counter = 0;
		// attributeNames must not be null here; unlike the two-argument variant, there is no
		// guard.
		for (int i = 0; i < attributeNames.length; i++) {
			if (atts instanceof AttributeList) {
				AttributeList al = (AttributeList)atts;
				Iterator atIt = al.get(attributeNames[i]);
				if (atIt.hasNext())
					counter++;
			} else if (atts instanceof AttributeSet) {
				AttributeSet as = (AttributeSet)atts;
				Attribute a = as.get(attributeNames[i]);
				if (a != null)
					counter++;
			} 
			// Stops scanning once enough names are found. With a minimum of 2 and names [a, b, c]
			// where a and b exist, c is never looked up.
			if (counter == expectMinimum)
				break;
		}
		if (counter < expectMinimum) {
			StringBuffer buff = new StringBuffer();
			buff.append("Cannot find at least ").append(expectMinimum);
			buff.append(" attribute(s) in the AttributeList.\n");
			buff.append("Looked for attribute names ");
			buff.append(formatNameList(attributeNames)).append("\n");
			buff.append("In AttributeList:\n").append(atts.toString());
			throw new BuildException(buff.toString());
		}
	}

	/**
	 * Throws a BuildException if there are more than <code>expectMaximum</code>
	 * Attributes with one of the names in <code>attributeNames</code>
	 * in <code>atts</code>.
	 * @param atts the AttributeCollection to check for
	 * @param attributeNames a array of attribute names
	 * @param expectMaximum maximum number of attributes allowed per name
	 */
	public final static void assertContainsMax(
		AttributeCollection atts,
		String[] attributeNames,
		int expectMaximum)
		throws BuildException {
		int counter = 0;
		// The count is per name: it is reset after each name that stays within the limit, so the
		// check after the loop sees only the count of the name that exceeded it.
		for (int i = 0; i < attributeNames.length; i++) {
			if (atts instanceof AttributeList) {
				AttributeList al = (AttributeList)atts;
				Iterator atIt = al.get(attributeNames[i]);
				// A list may hold several attributes of one name, so every match is counted; a set
				// contributes at most one.
				while (atIt.hasNext()) {
					atIt.next();
					counter++;
				}
			} else if (atts instanceof AttributeSet) {
				AttributeSet as = (AttributeSet)atts;
				Attribute a = as.get(attributeNames[i]);
				if (a != null)
					counter++;
			}
			if (counter > expectMaximum)
				break;
			else
				counter = 0;
		}
		if (counter > expectMaximum) {
			StringBuffer buff = new StringBuffer();
			buff.append("There are more than ").append(expectMaximum);
			buff.append(" attribute(s) in the AttributeList.\n");
			buff.append("Looked for attribute names ");
			buff.append(formatNameList(attributeNames)).append("\n");
			buff.append("In AttributeList:\n").append(atts.toString());
			throw new BuildException(buff.toString());
		}
	}

	/**
	 * Returns the first attribute with the name <code>attributeName</code>
	 * which is in <code>attributes</code>.
	 * If <code>forceNotNull</code> is set to true, a BuildException is thrown
	 * if the returned attribute is null.
	 * @param atts the AttributeList to search for.
	 * @param attributeName name of the attribute.
	 * @param forceNotNull whether a missing attribute is an error
	 * @return the first <code>Attribute</code> with the specified <code>name</code>
	 * in <code>attributes</code> if found, otherwise null.
	 * @throws BuildException if <code>forceNotNull</code> is set to true
	 * and the returned attribute is null.
	 */
	public final static Attribute getAttribute(
		AttributeList atts,
		String attributeName,
		boolean forceNotNull)
		throws BuildException {
		Iterator listIt = atts.get(attributeName);
		// A null iterator yields null even when forceNotNull is true.
		if (listIt == null) 
			return null;
		Attribute tmpAtt = null;
		// Only the first attribute of that name is used; later ones with the same name are
		// ignored.
		if (listIt.hasNext()) {
			tmpAtt = (Attribute) listIt.next();
		}
		if (forceNotNull)
			assertNotNull(tmpAtt, atts, attributeName);
		return tmpAtt;
	}
	
	/**
	 * Same lookup as getAttribute without enforcement; any BuildException becomes a null result.
	 */
	public final static Attribute getAttributeMayBeNull(
		AttributeList atts, 
		String attributeName) {
		try {
		    return getAttribute(atts, attributeName, false);
		} catch (BuildException b) {
		    return null;
		}   
	}
	
	/**
	 * Returns the value of an attribute that is in <code>list</code>
	 * and which has a name exactly equal to <code>attributeName</code>.
	 * @param list an AttributeList
	 * @param attributeName name of the attribute whose value is to be
	 * returned
	 * @param expType the expected type of the returned object, used
	 * to verify that <code>attributeName</code> has the expected type.
	 * @throws BuildException if <code>attributeName</code>
	 * has a value of null, no value at all or if the returned value
	 * is not of type <code>expType</code>.
	 * @return the value of the attribute with the name
	 * <code>attributeName</code> in <code>attributes</code>
	 */
	public final static Object getAttributeValue(
		AttributeList list,
		String attributeName,
		Class expType)
		throws BuildException {
		return getAttributeValue(list, attributeName, expType, true);
	}

	
	/**
	 * The String class is cached here, looked up by name on first use.
	 */
	private static Class classString;
	public final static String getAttributeValueMayBeNull(
		AttributeList list, 
		String attributeName) throws BuildException{
		return (String)getAttributeValueMayBeNull(
			list, attributeName, classString == null ? (classString =
			BuilderUtilities.classForName("java.lang.String")) : classString);			
	}
	
	public final static Object getAttributeValueMayBeNull(
		AttributeList list, 
		String attributeName,
		Class expType) throws BuildException{
		return getAttributeValue(list, attributeName, expType, false);
	}
	  
	/**
	 * Returns the value of an attribute that is in <code>list</code>
	 * and which has a name exactly equal to <code>attributeName</code>.
	 * @param list an AttributeList
	 * @param attributeName name of the attribute whose value is to be
	 * returned
	 * @param expType the expected type of the returned object, used
	 * to verify that <code>attributeName</code> has the expected type.
	 * @param forceNotNull if true throw a BuildException if
	 * <code>attributeName</code> has a value of null or no value 
	 * at all.
	 * @throws BuildException if <code>forceNotNull</code> is set
	 * to true and the value of <code>attributeName</code> is
	 * null, or if the value is not of the expected type.
	 * @return the value of the attribute with the name
	 * <code>attributeName</code> in <code>attributes</code>
	 */
	public final static Object getAttributeValue(
		AttributeList list,
		String attributeName,
		Class expType,
		boolean forceNotNull)
		throws BuildException {
		Iterator listIt = list.get(attributeName);
        if (listIt == null) 
			return null;
		Object value = null;
		Attribute attr = null;
		if (listIt.hasNext()) {
			attr = (Attribute) listIt.next();	
			value = attr.getValue();
		}
		// The null check runs before the type check, so a missing value is reported as missing,
		// not as a type mismatch.
		if (forceNotNull)
			assertNotNull(value, list, attributeName);
		// A null value skips the type check, since assertValueType rejects null.
		if (value != null)
			assertValueType(value, expType, list, attributeName);
		return value;
	}
	
	/**
	 * Returns a String representation of the specified array of names, that
	 * is suitable for use in Exceptions.
	 * @param names array of names
	 * @return a String representation of the specified array of names
	 */
	private final static String formatNameList(String[] names) {
		StringBuffer buff = new StringBuffer();
		buff.append("[");
		// Example: {"a", "b"} formats as [a, b].
		for (int i = 0; i < names.length; i++) {
			buff.append(names[i]);
			if (i < names.length - 1)
				buff.append(", ");
		}
		buff.append("]");
		return buff.toString();
	}
	
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Converts the checked exception to an Error, so callers need not declare it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
