package com.fensanix.generic.gui;

import com.fensanix.generic.struct.TENVectorObject;

import java.util.StringTokenizer;
import java.util.Vector;

public class TENListAttributes {

	// List of TENAttribute's
	TENVectorObject attributes = new TENVectorObject();

	private TENAttributeI parent = null;

	// Position for reset() / next()
	private int position = 0;

	// Prefixes for trace
	static final String PREFIX_DEFAULT = "---";
	static final String PREFIX_ENDING = ">";

	public int getSize() {
		return attributes.getSize();
	}

	/**
	 * Claims the attribute: its parent becomes this list, whatever list held it before.
	 */
	public void add(TENAttributeI attribute) {
		attribute.setParent(this);
		attributes.add(attribute);
	}

	/**
	 * Detaches the attribute before dropping it, so it no longer reports this list as its parent.
	 */
	public void remove(int index) {
		((TENAttributeI) attributes.getAt(index)).setParent(null);
		attributes.removeAt(index);
	}

	public void insert(int index, TENAttributeI attribute) {
		attributes.insertAt(index, attribute);
		attribute.setParent(this);
	}

	public void remove(TENAttributeI attribute) {
		attribute.setParent(null);
		attributes.removeElement(attribute);
	}

	/**
	 * An entry holding a sublist is not detached. Its sublist is emptied recursively instead, and
	 * then every entry is dropped from this list.
	 */
	public void removeAll() {
		for (int i = 0; i < attributes.getSize(); i++) {
			if (((TENAttributeI) attributes.getAt(i)).isSubList()) {
				((TENAttributeI) attributes.getAt(i)).getSubList().removeAll();
			} else {
				((TENAttributeI) attributes.getAt(i)).setParent(null);
			}

		}
		attributes.removeAll();
	}

	/**
	 * The appended attributes are shared, not copied. Each one is re-parented to this list but
	 * stays in the source list too.
	 */
	public void append(TENListAttributes attributes) {
		// Append all elements from attributes to this.attributes
		for (int i = 0; i < attributes.getSize(); i++) {
			TENAttributeI attr = attributes.getAt(i);

			attr.setParent(this);
			this.attributes.add(attr);
		}
	}

	public boolean isMutable(int index) {
		return (attributes.getAt(index) instanceof TENMutableAttribute);
	}

	public boolean isImmutable(int index) {
		return (attributes.getAt(index) instanceof TENImmutableAttribute);
	}

	public boolean isSubList(int index) {
		return ((TENAttributeI) attributes.getAt(index)).isSubList();
	}

	public TENAttributeI getParent() {
		return parent;
	}

	public void setParent(TENAttributeI parent) {
		this.parent = parent;
	}

	/**
	 * Only values are compared, position by position from the end. Names, kinds and parents are
	 * ignored, and so are the lists' own parents. Lists of different size are never equal.
	 */
	public boolean equals(Object anOther) {
		boolean retVal = true;
		if (anOther instanceof TENListAttributes) {
			TENListAttributes listattr = (TENListAttributes) anOther;
			int size = this.getSize();
			if (size == listattr.getSize()) {
				for (int i = size; --i >= 0;) {
					TENAttributeI attr = this.getAt(i);
					// Throws if an attribute of this list has a null value.
					boolean comp = attr.getValue().equals(listattr.getAt(i).getValue());
					if (!comp) {
						retVal = comp;
						break;
					}
				}
			} else
				retVal = false;
		} else
			retVal = false;
		return retVal;
	}

	// Returns TENAttribute for specified index in TYList
	public TENAttributeI getAt(int index) {
		return (TENAttributeI) attributes.getAt(index);
	}

	// Returns the first TENAttribute with the given name, or null
	public TENAttributeI getByName(String name) {
		for (int i = 0; i < attributes.getSize(); i++) {
			TENAttributeI tmpAttribute = (TENAttributeI) attributes.getAt(i);
			if (tmpAttribute.getName().equals(name)) {
				return tmpAttribute;
			}
		}
		return null;
	}

	// Returns FENSANIX MutableAttribute for specified index in TYList
	public TENMutableAttribute getAtMutable(int index) {
		return (TENMutableAttribute) attributes.getAt(index);
	}

	// Returns FENSANIX ImmutableAttribute for specified index in TYList
	public TENImmutableAttribute getAtImmutable(int index) {
		return (TENImmutableAttribute) attributes.getAt(index);
	}

	// Iterator like methodes for accessing ListAttributes
	public void reset() {
		position = 0;
	}

	// Returns true if there is more in this list
	public boolean hasNext() {
		if (position < attributes.getSize()) {
			return true;
		} else {
			return false;
		}
	}

	// Returns true if there is more with the given name in this list
	public boolean hasNext(String name) {
		for (int i = position; i < attributes.getSize(); i++) {
			TENAttributeI tmpAttribute = (TENAttributeI) attributes.getAt(i);
			if (tmpAttribute.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	// Returns true if the next element is equal
	public boolean isNext(String name) {
		TENAttributeI tmpAttribute = (TENAttributeI) attributes.getAt(position);
		if (tmpAttribute.getName().equals(name)) {
			return true;
		}
		return false;
	}

	// Returns next TENAttributeI
	public TENAttributeI next() {
		return (TENAttributeI) attributes.getAt(position++);
	}

	// Returns next TENAttributeI with name
	public TENAttributeI next(String name) {
		while (position < attributes.getSize()) {
			TENAttributeI tmpAttribute = (TENAttributeI) attributes
					.getAt(position);
			if (tmpAttribute.getName().equals(name)) {
				position++;
				return tmpAttribute;
			}
			position++;
		}
		position++;
		return null;
	}

	/**
	 * Tiefe Kopie. D.h. auch SubListen werden geklont.
	 **/
	public void cloneFrom(TENListAttributes other) {
		removeAll();
		setParent(other.getParent());
		for (int i = 0; i < other.getSize(); i++) {
			TENAttributeI tmpAttribute = other.getAt(i);

			if (tmpAttribute.isSubList()) {
				TENListAttributes tmpList = new TENListAttributes();
				tmpList.cloneFrom(tmpAttribute.getSubList());
				if (tmpAttribute instanceof TENImmutableAttribute) {
					add(new TENImmutableAttribute("sublist", tmpList));
				} else if (tmpAttribute instanceof TENMutableAttribute) {
					add(new TENMutableAttribute("sublist", tmpList));
				}
			} else {
				add((TENAttributeI) tmpAttribute.clone());
			}
		}
	}

	// Synchronize two ListAttributes
	public static void synchronize(TENListAttributes listSource,
			TENListAttributes listDest) {
		if (listSource == null || listDest == null)
			return;

		for (int i = 0; i < listSource.getSize(); i++) {
			TENAttributeI sourceAttribute = listSource.getAt(i);
			TENAttributeI destAttribute = listDest.getByName(sourceAttribute
					.getName());

			if (destAttribute instanceof TENMutableAttribute) {
				((TENMutableAttribute) destAttribute)
						.setValue(sourceAttribute.getValue());
			}

		}
	}

	// Deep copy
	public static void deepCopy(TENListAttributes listSource,
			TENListAttributes listDest, int forWhat) {
		if (listDest == null || listSource == null || listSource.getSize() == 0)
			return;

		switch (forWhat) {
		// Adds the same attribute objects
		case 0:
			for (int i = 0; i < listSource.getSize(); i++)
				listDest.add(listSource.getAt(i));
			break;
		// Copies into new mutable attributes, sublists recursively
		case 100:
			for (int i = 0; i < listSource.getSize(); i++) {
				TENAttributeI tmpAttr = listSource.getAt(i);
				if (tmpAttr.isSubList()) {
					TENListAttributes newSubList = new TENListAttributes();
					TENListAttributes.deepCopy(tmpAttr.getSubList(),
							newSubList, 100);
					listDest.add(new TENMutableAttribute("sublist", newSubList));
				} else {
					listDest.add(new TENMutableAttribute(tmpAttr));
				}
			}
			break;
		default:
			break;
		}
	}

	// Flat copy
	public static void copy(TENListAttributes listSource,
			TENListAttributes listDest, int forWhat) {
		if (listDest == null || listSource == null || listSource.getSize() == 0)
			return;

		switch (forWhat) {
		// Adds the same attribute objects
		case 0:
			for (int i = 0; i < listSource.getSize(); i++)
				listDest.add(listSource.getAt(i));
			break;
		// Copies name and value into new mutable attributes
		default:
			for (int i = 0; i < listSource.getSize(); i++) {
				TENAttributeI attr = listSource.getAt(i);
				listDest.add(new TENMutableAttribute(attr.getName(), attr
						.getValue()));
			}
			break;
		}
	}

	// copyFrom - Does only copy values from Source to Dest, sublists
	// recursively. Immutable destination attributes are left unchanged.
	public static void copyFrom(TENListAttributes listSource,
			TENListAttributes listDest, int forWhat) {
		if (listDest == null || listSource == null || listSource.getSize() == 0)
			return;

		switch (forWhat) {
		default:
			for (int i = 0; i < listSource.getSize(); i++) {
				if (listSource.isSubList(i) && (listDest.isSubList(i))) {
					copyFrom(listSource.getAt(i).getSubList(), listDest
							.getAt(i).getSubList(), forWhat);
				} else {
					if (!listDest.isImmutable(i)) {
						TENAttributeI tmpAttributeSource = listSource.getAt(i);
						TENMutableAttribute tmpAttributeDest = listDest
								.getAtMutable(i);

						tmpAttributeDest.setValue(tmpAttributeSource.getValue());
					}
				}
			}
			break;
		}
	}

	// Copies each attribute of listSource into listDest without a prefix.
	public static void copyFlatt(TENListAttributes listSource,
			TENListAttributes listDest) {
		for (int i = 0; i < listSource.getSize(); i++) {
			TENAttributeI tmpAttribute = listSource.getAt(i);
			copyFlatt("", "", tmpAttribute, listDest);
		}
	}

	/**
	 * Same as the five-argument form, with dot prefixes turned on.
	 */
	public static void copyFlatt(TENListAttributes listSource,
			TENListAttributes listDest, int forWhat, String attIdentifier) {
		copyFlatt(listSource, listDest, forWhat, attIdentifier, true);
	}

	public static void copyFlatt(TENListAttributes listSource,
			TENListAttributes listDest, int forWhat, String attIdentifier,
			boolean addPrefix) {
		if (listDest == null || listSource == null || listSource.getSize() == 0)
			return;

		TENAttributeI attElementName;
		String tmpElementName;
		String tmpElementValue;

		// In mode 0, the first source entry must be named attIdentifier. If it is not, nothing is
		// copied at all. Its string value becomes the prefix of every following entry. For
		// example, [id-entry "author"] [id "a1"] gives "author.id".
		switch (forWhat) {

		// copyFlatt" - Flattens the list. Puts the Xml entity name before each
		// attribute name seperated by a dot. Example: <book> <author
		// id="a1">Author 1</author> <author id="a2">Author 2</author> </book>
		// first sublist contains:
		// sublist [XML Element Name,"author"] [id,"a1"] [text, "Author 1"]
		// sublist [XML Element Name,"author"] [id,"a2"] [text, "Author 2"]
		// Flattenned list: author.id = "a1" author.text = "Author 1" author.id
		// = "a2" author.text = "Author 2"
		// Sp. Use: (Better use a build-in XML converter like JAXP)
		case 0:
			attElementName = listSource.getAt(0);
			tmpElementName = attElementName.getName();
			tmpElementValue = attElementName.stringValue();
			if (tmpElementName.equals(attIdentifier)) {
				for (int i = 1; i < listSource.getSize(); i++) {
					TENAttributeI tmpAttribute = listSource.getAt(i);
					if (addPrefix) {
						if (tmpAttribute.isSubList()) {
							copyFlatt(tmpElementValue + ".", attIdentifier,
									tmpAttribute.getSubList(), listDest);
						} else {
							copyFlatt(tmpElementValue + ".", attIdentifier,
									tmpAttribute, listDest);
						}
					} else {
						if (tmpAttribute.isSubList()) {
							copyFlatt("", attIdentifier,
									tmpAttribute.getSubList(), listDest);
						} else {
							copyFlatt("", attIdentifier, tmpAttribute, listDest);
						}

					}
				}
			}
			break;
		// Generic use: copies name and value into new mutable attributes
		default:
			for (int i = 0; i < listSource.getSize(); i++) {
				TENAttributeI attr = listSource.getAt(i);
				listDest.add(new TENMutableAttribute(attr.getName(), attr
						.getValue()));
			}
			break;
		}
	}

	// Prefix is the start prefix
	public static void copyFlatt(TENListAttributes listSource,
			TENListAttributes listDest, int forWhat, String prefix,
			String attIdentifier) {

		if (listDest == null || listSource == null || listSource.getSize() == 0)
			return;

		// The prefix always gets a dot appended. An empty prefix therefore yields names such as
		// ".id".
		switch (forWhat) {

		// Flattens the list. Puts the Xml entity name before each attribute
		// name
		// seperated by a dot.
		// Example:
		// <book>
		// <author id="a1">Author 1</author>
		// <author id="a2">Author 2</author>
		// </book>
		//
		// first sublist contains:
		// sublist [XML Element Name,"author"] [id,"a1"] [text, "Author 1"]
		// sublist [XML Element Name,"author"] [id,"a2"] [text, "Author 2"]
		//
		// Flattenned list:
		// author.id = "a1"
		// author.text = "Author 1"
		// author.id = "a2"
		// author.text = "Author 2"
		//
		// Sp. Use: (Better use a build-in XML converter like JAXP)
		case 0:
			for (int i = 0; i < listSource.getSize(); i++) {
				if (listSource.isSubList(i)) {
					copyFlatt(prefix + ".", attIdentifier, listSource.getAt(i)
							.getSubList(), listDest);
				} else {
					copyFlatt(prefix + ".", attIdentifier, listSource.getAt(i),
							listDest);
				}
			}
			break;
		// Generic use: copies name and value into new mutable attributes
		default:
			for (int i = 0; i < listSource.getSize(); i++) {
				TENAttributeI attr = listSource.getAt(i);
				listDest.add(new TENMutableAttribute(attr.getName(), attr
						.getValue()));
			}
			break;
		}
	}

	/**
	 * Flattens listSource into listDest. When an attribute whose name matches
	 * the identifier is reached, its string value and a dot are appended to
	 * the prefix and the attribute following it is flattened with that
	 * prefix. Sublists are flattened recursively.
	 **/
	// Internal Use
	static void copyFlatt(String prefix, String attIdentifier,
			TENListAttributes listSource, TENListAttributes listDest) {
		listSource.reset();
		while (listSource.hasNext()) {
			TENAttributeI tmpAttribute = listSource.next();
			String name = tmpAttribute.getName();
			if (tmpAttribute.isSubList()) {
				copyFlatt(prefix, attIdentifier, tmpAttribute.getSubList(),
						listDest);
				continue;
			}

			if (name.equals(attIdentifier)) {
				// An identifier as the last entry adds nothing. Its value is consumed without
				// producing an entry.
				if (listSource.hasNext()) {
					TENAttributeI tmpSubAttribute = listSource.next();

					prefix += new String(tmpAttribute.stringValue() + ".");

					if (tmpSubAttribute.isSubList()) {
						copyFlatt(prefix, attIdentifier, tmpSubAttribute
								.getSubList(), listDest);
					} else {
						copyFlatt(prefix, attIdentifier, tmpSubAttribute,
								listDest);
					}
				}
				continue;
			}
			copyFlatt(prefix, attIdentifier, tmpAttribute, listDest);
		}
	}

	// Internal use.
	// Adds a copy of the attribute named prefix + name to listDest; the XML
	// text attribute is named "text". Mutables stay mutable, all others are
	// added as immutables.
	static void copyFlatt(String prefix, String attIdentifier,
			TENAttributeI attribute, TENListAttributes listDest) {
		String name = attribute.getName();
		if (name.equals("<XML TextAttribute>")) {
			name = "text";
		}
		if (attribute instanceof TENMutableAttribute) {
			listDest.add(new TENMutableAttribute(prefix + name, attribute
					.getValue()));
		} else {
			listDest.add(new TENImmutableAttribute(prefix + name, attribute
					.getValue()));
		}
	}

	// Inverse Operation to copyFlatt.
	// Combines prefixes with the value names in the listDest
	public static void copyFromFlatt(TENListAttributes listSource,
			TENListAttributes listDest, int forWhat) {
		copyFromFlatt(listSource, listDest, forWhat, "");
	}

	// Find all sublists whose first entry has the given name and value,
	// searching from the end of the list.
	// Returns a vector of the TENAttributeI that hold these sublists.

	public static Vector findAllSubListsWithFirstEntryOf(
			TENListAttributes source, String name, String value) {
		Vector retVal = new Vector();
		for (int i = source.getSize() - 1; i >= 0; i--) {
			TENAttributeI tmpAttr = source.getAt(i);
			if (tmpAttr.isSubList()) {
				TENListAttributes tmpList = tmpAttr.getSubList();
				if (tmpList.getSize() > 0) {
					if (tmpList.getAt(0).getName().equals(name)
							&& tmpList.getAt(0).getString().equals(value)) {
						retVal.add(tmpAttr);
					}
				}
			}
		}
		return retVal;
	}

	// Used for flattened lists.
	public static void copyFromFlatt(TENListAttributes listSource,
			TENListAttributes listDest, int forWhat, String prefix) {
		switch (forWhat) {

		case 0:
			for (int i = 0; i < listSource.getSize(); i++) {
				TENAttributeI tmpAttSource = listSource.getAt(i);
				if (tmpAttSource == null)
					continue;

				String name = tmpAttSource.getName();

				if (prefix.length() > 0) {
					name = prefix + "." + name;
				}

				TENAttributeI tmpAttDest = findFlattenedAttribute(name,
						listDest);

				if (tmpAttDest instanceof TENMutableAttribute) {
					((TENMutableAttribute) tmpAttDest).setValue(tmpAttSource
							.getValue());
				}

			}
			break;
		default:
			break;
		}
	}

	// Tries to find the attribute with the name in the flattenned form
	// recursively. If there is no such attribute, null will be returned.
	// An example of a flattenned name is :
	// root.child.leaf
	// The deepest level is the AttributeI, the other intermediate names specify
	// the path as a XPath expression.

	static TENAttributeI findFlattenedAttribute(String flattname,
			TENListAttributes attributes) {
		if (flattname == null || flattname.length() == 0
				|| attributes.getSize() == 0)
			return null;

		TENListAttributes tmpAttributes = attributes;
		StringTokenizer tokenizer = new StringTokenizer(flattname, ".");
		String name = tokenizer.nextToken();
		// Counts the tokens still left after the first one. For "book.author.id" that is 2.
		int tokencount = tokenizer.countTokens();

		// The ELEMENT_NAME is checked here. This is the name of the node in the
		// Xml tree.
		TENAttributeI attribute = null;
		if (tmpAttributes != null) {
			attribute = tmpAttributes
					.getByName("<XML Element Name>");
			if (attribute != null && !attribute.getString().equals(name))
				return null;
		}

		// Walk through the tree.
		if (tokencount > 0) {
			name = tokenizer.nextToken();
			tokencount--;
			if (tokencount == 0 && name.equals("text")) {
				tmpAttributes = findSubListWithFirstEntryOf(tmpAttributes,
						"<XML TextAttribute>");
				name = "<XML TextAttribute>";
			}
			// When no sublist matches, the path cannot go on; the list becomes null and the result
			// is null.
			while (tokencount > 0 && tmpAttributes != null) {
				tmpAttributes = findSubListWithFirstEntryOf(tmpAttributes,
						"<XML Element Name>", name);
				if (tmpAttributes != null) {
					name = tokenizer.nextToken();
					if (name.equals("text")) {
						tmpAttributes = findSubListWithFirstEntryOf(
								tmpAttributes,
								"<XML TextAttribute>");
						name = "<XML TextAttribute>";
					}
					tokencount--;
				}

			}
		}

		// Now, look up the attribute. This is the leaf of the name.
		attribute = null;
		if (tmpAttributes != null) {
			attribute = tmpAttributes.getByName(name);
		}
		return attribute;
	}

	// Internal use - Sets the value of the attribute with the given name,
	// searching sublists if it is not found at this level.
	static void copyFromFlatt(String name, Object value,
			TENListAttributes listDest, int forWhat) {
		switch (forWhat) {
		case 0:

			TENAttributeI tmpAttDest = listDest.getByName(name);
			if (tmpAttDest != null) {
				if (tmpAttDest instanceof TENMutableAttribute) {
					TENMutableAttribute tmpMutDest = (TENMutableAttribute) (tmpAttDest);
					tmpMutDest.setValue(value);
				}
			} else
			// item not found - go deep
			{
				for (int i = 0; i < listDest.getSize(); i++) {
					if (listDest.getAt(i).isSubList()) {
						copyFromFlatt(name, value, listDest.getAt(i)
								.getSubList(), forWhat);
					}
				}
			}
			break;
		default:
			break;

		}
	}

	/** Finds the index of the attribute (by identity), or -1 **/

	public static int indexOf(TENListAttributes attributes,
			TENAttributeI attribute) {
		int retIndex = -1;
		if (attributes != null) {
			for (int i = attributes.getSize() - 1; i >= 0; i--) {
				if (attributes.getAt(i) == attribute) {
					retIndex = i;
					break;
				}
			}
		}
		return retIndex;
	}

	// Finds out, if the first entry of the attributes has the given name and
	// value.
	public static boolean startsWith(TENListAttributes attributes, String firstEntryName,
			String firstEntryValue) {
		boolean retVal = false;
		if (attributes.getSize() > 0) {
			TENAttributeI tmpAttribute = attributes.getAt(0);
			String name = tmpAttribute.getName();
			String value = tmpAttribute.stringValue();
			if (name.equals(firstEntryName) && value.equals(firstEntryValue)) {
				retVal = true;
			}
		}
		return retVal;
	}

	// Searches in listAttributes for the sub list with first entry name.
	// This sub list is returned.

	public static TENListAttributes findSubListWithFirstEntryOf(
			TENListAttributes attributes, String firstEntryName) {
		if (attributes != null) {
			for (int i = 0; i < attributes.getSize(); i++) {
				if (attributes.getAt(i).isSubList()) {
					TENListAttributes tmpAttributes = attributes.getAt(i)
							.getSubList();
					if (tmpAttributes.getSize() > 0) {
						TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
						if (tmpAttribute.getName().equals(firstEntryName)) {
							return tmpAttributes;
						}
					}

				}
			}
			return null;
		} else
			return null;
	}

	// Searches in listAttributes for the sub list with first entry name and
	// value.
	// This sub list is returned.
	public static TENListAttributes findSubListWithFirstEntryOf(
			TENListAttributes attributes, String firstEntryName,
			String firstEntryValue) {
		if (attributes != null) {
			for (int i = 0; i < attributes.getSize(); i++) {
				if (attributes.getAt(i).isSubList()) {
					TENListAttributes tmpAttributes = attributes.getAt(i)
							.getSubList();
					if (tmpAttributes.getSize() > 0) {
						TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
						String name = tmpAttribute.getName();
						String value = tmpAttribute.stringValue();
						if (name.equals(firstEntryName) && value.equals(firstEntryValue)) {
							return tmpAttributes;
						}
					}

				}
			}
			return null;
		} else
			return null;
	}

	// Searches in listAttributes recursively for all lists with a matching entry. 
	
	
	public static void findAllListsWithFirstEntryOf(TENListAttributes source, TENListAttributes target, String firstEntryName,
			String firstEntryValue) {
		int size = source.getSize();
		for (int i = 0; i < size; i++) {
					
			TENAttributeI attr = source.getAt(i);
			if (attr.isSubList()) {
				TENListAttributes tmpAttr = attr.getSubList();					
				if (tmpAttr.getSize() == 0)
					continue;
				attr = tmpAttr.getAt(0);
				if (attr.getName().equals(firstEntryName)
					&& attr.getValue().toString().equals(firstEntryValue)) {
					target.add(new TENMutableAttribute("sublist", tmpAttr));
				}
				else findAllListsWithFirstEntryOf(tmpAttr, target, firstEntryName, firstEntryValue);
			}
		}
	}
	
	
	
	// Searches in listAttributes for the list with first entry name. The
	// direct sub lists are checked first, then the search continues
	// recursively.
	// This sub list is returned.

	public static TENListAttributes findDeepSubListWithFirstEntryOf(
			TENListAttributes attributes, String firstEntryName) {
		TENListAttributes retVal = null;
		if (attributes != null) {
			int size = attributes.getSize();
			for (int i = 0; i < size; i++) {
				if (attributes.getAt(i).isSubList()) {
					TENListAttributes tmpAttributes = attributes.getAt(i)
							.getSubList();
					if (tmpAttributes.getSize() > 0) {
						TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
						String name = tmpAttribute.getName();
						tmpAttribute.stringValue();
						if (name.equals(firstEntryName)) {
							retVal = tmpAttributes;
							break;
						}
					}

				}
			}
			if (retVal == null) {
				// do the recursion
				for (int i = size; --i >= 0;) {
					if (attributes.getAt(i).isSubList()) {
						TENListAttributes tmpAttributes = attributes.getAt(i)
								.getSubList();
						retVal = findDeepSubListWithFirstEntryOf(
								tmpAttributes, firstEntryName);
						if (retVal != null)
							break;
					}
				}
				return retVal;
			}
			return retVal;
		} else
			return retVal;
	}

	
	// Searches in listAttributes for all lists with targetname - firsNodeName
	// pair.
	//
	// This method could continue to search for the targetnode, even if a first
	// node is found. This makes it useable for filters.

	public static void findDeepAllSubListsWithFirstEntryOf(Vector vector,
			TENListAttributes attributes, String firstEntryName,
			String firstEntryValue) {
		// Check if the ListAttributes is loaded with attributes
		if (attributes != null && attributes.getSize() != 0) {
			// Save the size of the list attributes
			int size = attributes.getSize();
			// Save first attribute of list attributes
			TENAttributeI firstAttr = attributes.getAt(0);

			// if the first attribute has the given name and value
			// add all attributes to the vector, because this is the searched
			// list
			if (firstAttr.getName().equals(firstEntryName)
					&& firstAttr.getString().equals(firstEntryValue))
				vector.add(attributes);

			// now loop throug all attributes and search deep again
			for (int i = 0; i < size; i++) {
				TENAttributeI attr = attributes.getAt(i);
				if (attr.isSubList()) {
					// everytime when a new list is found, call method
					// recursively
					findDeepAllSubListsWithFirstEntryOf(vector,
							attr.getSubList(), firstEntryName, firstEntryValue);
				}
			}

		}
	}

	
	// Searches in listAttributes for the sub list with first entry
	// firstEntryName - firstEntryValue
	public static TENListAttributes findDeepSubListWithFirstEntryOf(
			TENListAttributes attributes, String firstEntryName,
			String firstEntryValue) {
		TENListAttributes retVal = null;
		if (attributes == null)
			return retVal;

		int size = attributes.getSize();
		for (int i = 0; i < size; i++) {
			if (attributes.getAt(i).isSubList()) {
				TENListAttributes tmpAttributes = attributes.getAt(i)
						.getSubList();
				if (tmpAttributes.getSize() > 0) {
					TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
					String name = tmpAttribute.getName();
					String value = tmpAttribute.stringValue();
					if (name.equals(firstEntryName) && value.equals(firstEntryValue)) {
						retVal = tmpAttributes;
						break;
					}
				}

			}
		}
		if (retVal == null) {
			// do the recursion
			for (int i = size; --i >= 0;) {
				if (attributes.getAt(i).isSubList()) {
					TENListAttributes tmpAttributes = attributes.getAt(i)
							.getSubList();
					retVal = findDeepSubListWithFirstEntryOf(tmpAttributes,
							firstEntryName, firstEntryValue);
					if (retVal != null)
						break;
				}
			}
			return retVal;
		}
		return retVal;
	}

	// Searches for the sub list that contains an entry with entryName and
	// entryValue.
	public static TENListAttributes findDeepSubListWithEntryOf(
			TENListAttributes attributes, String entryName, String entryValue) {
		TENListAttributes retVal = null;
		if (attributes != null) {
			int size = attributes.getSize();
			for (int i = 0; i < size; i++) {
				if (attributes.getAt(i).isSubList()) {
					TENListAttributes tmpAttributes = attributes.getAt(i)
							.getSubList();
					if (tmpAttributes.getSize() > 0) {
						TENAttributeI tmpAttr = tmpAttributes
								.getByName(entryName);
						if (tmpAttr != null
								&& tmpAttr.getValue().equals(entryValue)) {
							retVal = tmpAttributes;
							break;
						}
					}

				}
			}
			if (retVal == null) {
				// do the recursion
				for (int i = size; --i >= 0;) {
					if (attributes.getAt(i).isSubList()) {
						TENListAttributes tmpAttributes = attributes.getAt(i)
								.getSubList();
						retVal = findDeepSubListWithEntryOf(tmpAttributes,
								entryName, entryValue);
						if (retVal != null)
							break;
					}
				}
				return retVal;
			}
			return retVal;
		} else
			return retVal;
	}

	// Does search the listAttributes for an ordered sequence of the given
	// entries.

	public static TENListAttributes findSubListWithFirstEntryOf(
			TENListAttributes attributes, String[][] firstEntries) {
		TENListAttributes tmpAttributes = attributes;
		for (int i = 0; i < firstEntries.length && tmpAttributes != null; i++) {
			if (firstEntries[i].length == 1) {
				tmpAttributes = findSubListWithFirstEntryOf(tmpAttributes,
						firstEntries[i][0]);
			} else if (firstEntries[i].length >= 2) {
				tmpAttributes = findSubListWithFirstEntryOf(tmpAttributes,
						firstEntries[i][0], firstEntries[i][1]);
			}
		}
		return tmpAttributes;
	}

	/**
	 * Returns the entry that holds the last matched sublist. Entries with fewer than two elements
	 * are skipped. If the first one is short, the result is null.
	 */
	public static TENAttributeI findAttributeSubListWithFirstEntryOf(
			TENListAttributes attributes, String[][] firstEntries) {
		TENAttributeI tmpAttribute = null;
		if (firstEntries.length > 0) {
			if (firstEntries[0].length >= 2) {
				tmpAttribute = findAttributeSubListWithFirstEntryOf(attributes,
						firstEntries[0][0], firstEntries[0][1]);
			}

			if (tmpAttribute != null) {
				for (int i = 1; i < firstEntries.length && tmpAttribute != null; i++) {
					if (firstEntries[i].length >= 2) {
						tmpAttribute = findAttributeSubListWithFirstEntryOf(
								tmpAttribute.getSubList(), firstEntries[i][0],
								firstEntries[i][1]);
					}
				}
			}
		}
		return tmpAttribute;
	}

	/**
	 * Case-insensitive. The result is in reverse order of appearance. Adding the found attributes
	 * to the new list re-parents them to it.
	 */
	public static TENListAttributes findRecursiveAttributesWithName(
			TENListAttributes source, String name) {

		TENListAttributes ret = new TENListAttributes();
		for (int i = source.getSize() - 1; i >= 0; i--) {
			TENAttributeI next = source.getAt(i);
			if (next.isSubList()) {
				TENListAttributes tmp = findRecursiveAttributesWithName(next
						.getSubList(), name);
				for (int j = tmp.getSize() - 1; j >= 0; j--) {
					ret.add(tmp.getAt(j));
				}
			} else if (next.getName().equalsIgnoreCase(name)) {
				ret.add(next);
			}
		}
		return ret;
	}

	public static TENAttributeI findAttributeSubListWithFirstEntryOf(
			TENListAttributes attributes, String firstEntryName, String firstEntryValue) {
		if (attributes != null) {
			for (int i = 0; i < attributes.getSize(); i++) {
				if (attributes.getAt(i).isSubList()) {
					TENListAttributes tmpAttributes = attributes.getAt(i)
							.getSubList();
					
					if (tmpAttributes.getSize() > 0) {
						TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
						String name = tmpAttribute.getName();
						String value = tmpAttribute.stringValue();
						if (name.equals(firstEntryName) && value.equals(firstEntryValue)) {
							return attributes.getAt(i);
						}
					}					
				}
			}
			return null;
		} else
			return null;
	}

	
	public static TENListAttributes findLastSubListWithFirstEntryOf(
			TENListAttributes attributes, String firstEntryName,
			String firstEntryValue) {
		if (attributes != null) {
			for (int i =attributes.getSize() - 1; i >= 0; i--) {
				if (attributes.getAt(i).isSubList()) {
					TENListAttributes tmpAttributes = attributes.getAt(i)
							.getSubList();
					if (tmpAttributes.getSize() > 0) {
						TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
						String name = tmpAttribute.getName();
						String value = tmpAttribute.stringValue();
						if (name.equals(firstEntryName) && value.equals(firstEntryValue)) {
							return tmpAttributes;
						}
					}

				}
			}
			return null;
		} else
			return null;
	}
	
	/**
	 * Searches from the end; the last match wins. Sublists are not entered.
	 */
	static public TENAttributeI lastEntryByName(TENListAttributes currAttributes, String name){
		TENAttributeI retVal = null;
		for (int i = currAttributes.getSize()-1; i >= 0;i--){
			TENAttributeI tmpAttr = currAttributes.getAt(i);
			if (tmpAttr.getName().equals(name)){
				retVal = tmpAttr;
				break;
			}	
		}
		return retVal;
	}
	
	public static TENAttributeI findLastAttributeSubListWithFirstEntryOf(
			TENListAttributes attributes, String firstEntryName,
			String firstEntryValue) {
		if (attributes != null) {
			for (int i =attributes.getSize() - 1; i >= 0; i--) {
				if (attributes.getAt(i).isSubList()) {
					TENListAttributes tmpAttributes = attributes.getAt(i)
							.getSubList();
					if (tmpAttributes.getSize() > 0) {
						TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
						String name = tmpAttribute.getName();
						String value = tmpAttribute.stringValue();
						if (name.equals(firstEntryName) && value.equals(firstEntryValue)) {
							return attributes.getAt(i);
						}
					}

				}
			}
			return null;
		} else
			return null;
	}
	
	
	/** Prints the list to System.out **/
	static public void trace(TENListAttributes attributes) {
		trace(attributes, TENListAttributes.PREFIX_DEFAULT);
	}

	/** Prints the list to System.out **/
	static public void trace(TENListAttributes attributes, String prefix) {
		// To protect against errors!
		if (attributes == null)
			return;

		String prefixNew = prefix + prefix;
		for (int i = 0; i < attributes.getSize(); i++) {
			if (attributes.getAt(i).isSubList()) {
				trace(attributes.getAt(i).getSubList(), prefixNew, prefix);
			} else {
				System.out.println(prefix + TENListAttributes.PREFIX_ENDING + attributes.getAt(i).getName() + "=" +
								   attributes.getAt(i).getValue());
			}
		}
	}

	/** Prints the list to System.out **/
	static public void trace(TENListAttributes attributes, String prefix,
			String prefixStart) {
		// To protect against errors!
		if (attributes == null)
			return;
		String prefixNew = prefix + prefixStart;
		for (int i = 0; i < attributes.getSize(); i++) {
			if (attributes.getAt(i).isSubList()) {
				trace(attributes.getAt(i).getSubList(), prefixNew, prefixStart);
			} else {
				System.out.println(prefix + TENListAttributes.PREFIX_ENDING + attributes.getAt(i).getName() + "=" +
								   attributes.getAt(i).getValue());
			}
		}
	}

	/**
	 * Continues from the source's current cursor without reset(). Call reset() first to search the
	 * whole list. Stops at the first removal, and nested lists are reset only by whatever their
	 * own cursors say.
	 */
	public static boolean removeDeep(TENListAttributes source,
			TENListAttributes toDelete) {
		boolean retVal = false;
		while (source.hasNext()) {
			TENAttributeI attr = source.next();
			if (!attr.isSubList())
				continue;
			if (attr.getSubList() == toDelete) {
				source.remove(attr);
				retVal = true;
				break;
			} else if (removeDeep(attr.getSubList(), toDelete)) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}

	// This method finds all subLists with name (firstnode) and the first entry
	// value

	public static void findDeepAllSubListsWithFirstEntryOf(Vector vector,
			TENListAttributes attributes, String firstEntryName,
			String firstEntryValue, String paramName, String paramValue) {
		// Check if the ListAttributes is loaded with attributes
		if (attributes != null && attributes.getSize() != 0) {
			// Save the size of the list attributes
			int size = attributes.getSize();
			// Save first attribute of list attributes
			TENAttributeI firstAttr = attributes.getAt(0);

			// if the first attribute has the given name and value
			// add all attributes to the vector, because this is the searched
			// list
			if (firstAttr.getName().equals(firstEntryName)
					&& firstAttr.getString().equals(firstEntryValue)) {
				TENAttributeI param = attributes.getByName(paramName);
				if (param != null && param.getString().equals(paramValue)) {
					vector.add(attributes);
				}
			}

			// now loop throug all attributes and search deep again
			for (int i = 0; i < size; i++) {
				TENAttributeI attr = attributes.getAt(i);
				if (attr.isSubList()) {
					// everytime when a new list is found, call method
					// recursively
					findDeepAllSubListsWithFirstEntryOf(vector,
							attr.getSubList(), firstEntryName, firstEntryValue,
							paramName, paramValue);
				}
			}

		}
	}
	
	/**
	 * Climbs from the attribute's list to the attribute that holds it, then to that attribute's
	 * list, and so on. It returns true when one of these lists starts with the name and value. Any
	 * exception, such as reaching a top-level list, yields false.
	 */
	public static boolean hasNoParentDeepWithFirstEntry(TENAttributeI attr, String name, String value ){
		boolean retVal = false;
		TENListAttributes parent = attr.getParent();
		try {
			if (parent != null) {
				TENAttributeI firstEntry = parent.getAt(0);
				retVal = firstEntry.getName().equals(name) && firstEntry.getValue().toString().equals(value);
				if (!retVal){
					 retVal = hasNoParentDeepWithFirstEntry(firstEntry.getParent().getParent(),name, value);
				}
			}
		}
		catch (Exception e){
			
		}
		return retVal;	
	}	
	
	// Not implemented; always returns null.
	public static TENListAttributes findDeepPath(TENListAttributes firstSequence, String name, String value){
		return null;
	}

	public String toString() {
		String ret = "";
		// Resets the iteration cursor as a side effect.
		this.reset();
		for (int i = 0; i < getSize(); i++) {
			ret += getAt(i).toString();
			ret += "\n";
			}
		return ret;
	}}
