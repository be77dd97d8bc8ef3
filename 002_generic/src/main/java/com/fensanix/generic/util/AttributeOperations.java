package com.fensanix.generic.util;

import com.fensanix.generic.attribute.Attribute;
import com.fensanix.generic.attribute.AttributeCollection;
import com.fensanix.generic.attribute.AttributeFactory;
import com.fensanix.generic.attribute.AttributeList;
import com.fensanix.generic.attribute.AttributeSet;
import com.fensanix.generic.attribute.IllegalAttributeException;
import com.fensanix.generic.attribute.IllegalNameException;
import com.fensanix.generic.attribute.IllegalValueException;
import com.fensanix.generic.constraint.ConstraintViolationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * AttributeOperations are helper methods for handling (nested) attributes and
 * attribute sets. In particular not one but any number of find and update
 * operations are implemented here.
 */
public class AttributeOperations {

	/**
	 * <em>AttributeOperations.AttributeOperations</em> is package-private since
	 * all static methods should only be called from the static context.
	 */
	AttributeOperations() {
	}

	/**
	 * <em>AttributeOperations.findByPath</em> traverses an attribute set looking for a
	 * (nested) attribute given by the <code>path</code> parameter.
	 */
	public static final Attribute findByPath(AttributeSet inAttributes, String inPath) {
		// split from first ":" (if possible)
		int n = inPath.indexOf(":");
		// Only the first ":" is split off here; the rest of the path is handed to the recursive
		// call unchanged, so "a:b:c" looks up "a", then "b:c" in its value.
		String key = (n != -1) ? inPath.substring(0, n) : inPath;
		// A trailing ":" leaves an empty remaining path rather than null, so "a:" looks up an
		// attribute named "" inside the set held by "a".
		String path = (n != -1) ? inPath.substring(n + 1) : null;
		Attribute attr = inAttributes.get(key);
		if (attr != null) {
			if (path == null) {
				return attr;
			} 
			// A path that continues below an attribute whose value is not an AttributeSet falls
			// through and yields null, just as a missing key does.
			if (attr.getValue() instanceof AttributeSet) {
				return findByPath((AttributeSet) attr.getValue(), path);
			} 
		} 
		return null;
	}

	/** <em>AttributeOperations.removeByPath</em> traverses an attribute set looking for a
	 * (nested) attribute given by the <code>path</code> parameter and
	 * removes it.
	 */
	public static final boolean removeByPath(AttributeSet inAttributes, String inPath) {
		// split from first ":" (if possible)
		int n = inPath.indexOf(":");
		// Same split rule as findByPath: only the first ":" separates the key from the remaining
		// path.
		String key = (n != -1) ? inPath.substring(0, n) : inPath;
		String path = (n != -1) ? inPath.substring(n + 1) : null;
		Attribute attr = inAttributes.get(key);
		if (attr != null) {
			if (path == null) {
				// Only the last path element is removed; the enclosing sets stay, even if this
				// leaves them empty.
				inAttributes.remove(key);
				return true;
			} else if (attr.getValue() instanceof AttributeSet) {
				return removeByPath((AttributeSet) attr.getValue(), path);
			} 
		}
		// False means nothing was removed: the key was missing, or the path went on below a value
		// that is not an AttributeSet.
		return false;

	}

	/**
	 * <em>AttributeOperations.mergeAttributesImmutable</em> takes two attribute sets (
	 * <code>newSet</code> and <code>oldSet</code> ) and merges them.
	 * Values, constraints, and mutability of the elements of both sets are
	 * updated according to those of <code>newSet</code>. Clones of
	 * attributes that are in <code>newSet</code> but not in
	 * <code>oldSet</code> are added to the latter.
	 */
	public static boolean mergeAttributesImmutable(AttributeSet oldSet, AttributeSet newSet)
			throws IllegalValueException, IllegalAttributeException, ConstraintViolationException,
			CloneNotSupportedException {
		boolean updated = false;
		Iterator newSetIterator = newSet.iterator();
		while (newSetIterator.hasNext()) {
			Attribute newAttr = (Attribute) newSetIterator.next();
			Attribute oldAttr = oldSet.get(newAttr.getName());
			// if it is an attribute set...
			if (newAttr.getValue() instanceof AttributeSet) {
				// A missing nested set, or one whose old attribute holds a plain value, is cloned in
				// whole and then merged with its own source by the recursive call below, which
				// leaves it unchanged but sets updated once more.
				if (oldAttr == null) {
					// add clone
					oldAttr = (Attribute) newAttr.clone();
					oldSet.add(oldAttr);
					updated = true;
				} else if (!(oldAttr.getValue() instanceof AttributeSet)) {
					// The plain value is changed like one below: the new constraint is applied
					// after the value, and the changed attribute is left immutable.
					oldAttr.setConstraint(null);
					oldAttr.setValue(newAttr.cloneValue());
					oldAttr.setConstraint(newAttr.getConstraint());
					oldAttr.setMutable(false);
					updated = true;
				}
				AttributeSet oldNestedSet = (oldAttr != null) ? (AttributeSet) oldAttr.getValue() : null;
				// go recursive...
				if (oldNestedSet != null) {
					updated = mergeAttributesImmutable(oldNestedSet, (AttributeSet) newAttr.getValue()) || updated;
				}
			}
			// else means add attribute to old set
			else {
				if (oldAttr != null) {
					// The old value must be non-null, or equals throws. The merged attribute stays
					// mutable only if the new one is mutable and the value and constraint are
					// unchanged; any real change leaves it immutable.
					boolean wasMutable = (newAttr.isMutable() && oldAttr.getValue().equals(newAttr.getValue()) && ((oldAttr
							.getConstraint() == newAttr.getConstraint()) || (oldAttr.getConstraint() != null
							&& newAttr.getConstraint() != null && oldAttr.getConstraint().equals(
							newAttr.getConstraint()))));
					// The constraint is cleared before the value is set, so the old constraint
					// cannot reject the new value. The new constraint is applied only afterwards.
					oldAttr.setConstraint(null);
					oldAttr.setValue(newAttr.getValue());
					oldAttr.setConstraint(newAttr.getConstraint());
					oldAttr.setMutable(wasMutable);
					// Updated is set even when the value, constraint and mutability are all
					// unchanged.
					updated = true;
				} else {
					oldSet.add((Attribute) newAttr.clone());
					updated = true;
				}
			}
		}
		return updated;
	}

	/**
	 * <em>AttributeOperations.updateAttributes</em> takes two attribute sets (
	 * <code>newSet</code> and <code>oldSet</code> ) and updates the latter
	 * to agree with the former in the following sense. Each attribute in
	 * <code>newSet</code> is checked against those in <code>oldSet</code>
	 * with the same name. If one is found, both value and constraint of the
	 * one in <code>oldSet</code> are set to those of the corresponding one
	 * in <code>newSet</code>. If no one is found a clone of the attribute in
	 * <code>newSet</code> is added.
	 */
	public static boolean updateAttributes(AttributeSet oldSet, AttributeSet newSet, boolean addNew)
			throws IllegalValueException, IllegalAttributeException, ConstraintViolationException,
			CloneNotSupportedException {
		return updateAttributes(oldSet, newSet, addNew, false);
	}

	/**
	 * <em>AttributeOperations.updateAttributes</em> takes two attribute sets (
	 * <code>newSet</code> and <code>oldSet</code> ) and updates the latter
	 * to agree with the former in the following sense. Each attribute in
	 * <code>newSet</code> is checked against those in <code>oldSet</code>
	 * with the same name. If one is found, both value and constraint of the
	 * one in <code>oldSet</code> are set to those of the corresponding one
	 * in <code>newSet</code>. If no one is found a clone of the attribute in
	 * <code>newSet</code> is added. Immutables are skipped unless you're going to 
	 * override them.
	 */
	public static boolean updateAttributes(AttributeSet oldSet, AttributeSet newSet, boolean createNew,
			boolean overrideImmutable) throws IllegalValueException, IllegalAttributeException,
			ConstraintViolationException, CloneNotSupportedException {
		return updateAttributes(oldSet, newSet, createNew, overrideImmutable, true, false);
	}

	/**
	 * <em>AttributeOperations.updateAttributes</em> takes two attribute sets (
	 * <code>newSet</code> and <code>oldSet</code> ) and updates the latter
	 * to agree with the former in the following sense. Each attribute in
	 * <code>newSet</code> is checked against those in <code>oldSet</code>
	 * with the same name. If one is found, both value and constraint of the
	 * one in <code>oldSet</code> are set to those of the corresponding one
	 * in <code>newSet</code>. If no one is found a clone of the attribute in
	 * <code>newSet</code> is added. Immutables are skipped unless you're going to 
	 * override them.
	 */
	public static boolean updateAttributes(AttributeSet oldSet, AttributeSet newSet, boolean createNew,
			boolean overrideImmutable, boolean overrideConstraint, boolean ignoreValidation) throws IllegalValueException,
			IllegalAttributeException, ConstraintViolationException, CloneNotSupportedException {
		boolean updated = false;
		Iterator newSetIterator = newSet.iterator();
		while (newSetIterator.hasNext()) {
			Attribute updateAttr = (Attribute) newSetIterator.next();
			Attribute oldAttr = oldSet.get(updateAttr.getName());
			// if it is an attribute set...
			if (updateAttr.getValue() instanceof AttributeSet) {
				// A nested set missing from oldSet is either cloned in whole or skipped; the loop
				// never descends into it.
				if (oldAttr == null) {
					if (createNew) {
						oldSet.add((Attribute) updateAttr.clone());
						updated = true;
					}
					continue;
				}
				if (oldAttr.getValue() instanceof AttributeSet) {
					// The null check is redundant here, since oldAttr was checked above and the
					// instanceof test is true only for a non-null value.
					AttributeSet oldNestedSet = (oldAttr != null) ? (AttributeSet) oldAttr.getValue() : null;
					// go recursive...
					if (oldNestedSet != null) {
						updated = updateAttributes(oldNestedSet, (AttributeSet) updateAttr.getValue(), createNew,
								overrideImmutable, overrideConstraint, ignoreValidation)
								|| updated;
					}
					continue;
				} else {
					// The old attribute holds a plain value where the new one holds a set. Unless
					// it is a skipped immutable, it takes a clone of the set, the new constraint
					// and the new mutability.
					if (oldAttr.isMutable() || overrideImmutable) {
						oldAttr.setMutable(true);
						oldAttr.setConstraint(null);
						oldAttr.setValue(updateAttr.cloneValue());
						oldAttr.setConstraint(updateAttr.getConstraint());
						oldAttr.setMutable(updateAttr.isMutable());
						updated = true;
					}
					continue;
				}
			}
			// else means add attribute to old set
			else {
				if (oldAttr != null) {
					// An immutable old attribute is left alone unless overrideImmutable is set,
					// and updated is not changed for it.
					if (!oldAttr.isMutable() && !overrideImmutable) {
						continue;
					}
					if (!oldAttr.isMutable()) {
						oldAttr.setMutable(true);
					}
					// This is always true at this point, because the step above makes an immutable
					// attribute mutable.
					if (oldAttr.isMutable()) {
						if (overrideConstraint) {
							// With overrideConstraint false, the old constraint stays and still
							// checks the new value.
							oldAttr.setConstraint(null);
						}
						try {
							oldAttr.setValue(updateAttr.getValue());
						} catch (ConstraintViolationException cex) {
							// With ignoreValidation the rejected value is skipped, but the
							// constraint, mutability and updated flag are still set below as if it
							// had been applied.
							if (!ignoreValidation) {
								throw cex;
							}
						}
						if (overrideConstraint) {
							oldAttr.setConstraint(updateAttr.getConstraint());
						}
						// Mutability is copied from the new attribute, so an immutable update can
						// lock the old attribute after its value is written.
						oldAttr.setMutable(updateAttr.isMutable());
						updated = true;
					}
					continue;
				}
				if (createNew) {
					oldSet.add((Attribute) updateAttr.clone());
					updated = true;
				}
			}
		}
		return updated;
	}

	/**
	 * <em>AttributeOperations.updateAttributeCollection</em> updates an collection of
	 * attributes with a new one. If an attribute in the new collection is not
	 * found and <code>addNew</code> is <code>true</code> it is added
	 * as a clone.
	 */
	public static boolean updateAttributeCollection(AttributeCollection oldCollection,
			AttributeCollection newCollection, boolean addNew) throws IllegalValueException,
			IllegalAttributeException, ConstraintViolationException, CloneNotSupportedException {
		boolean updated = false;
		Iterator newColIterator = newCollection.iterator();
		while (newColIterator.hasNext()) {
			Attribute newAttr = (Attribute) newColIterator.next();
			// Only the first attribute with the matching name is updated; later duplicates in
			// oldCollection stay untouched.
			Attribute oldAttr = getFirstAttributeInList(oldCollection, newAttr.getName());
			// if it is an attribute collection...
			if (newAttr.getValue() instanceof AttributeCollection) {
				if (oldAttr == null) {
					if (addNew) {
						oldCollection.add((Attribute) newAttr.clone());
						updated = true;
					}
					continue;
				}
				// A mutable old attribute holding a plain value takes a clone of the new
				// collection, the new constraint and mutability; an immutable one is skipped.
				if (!(oldAttr.getValue() instanceof AttributeCollection)) {
					if (oldAttr.isMutable()) {
						oldAttr.setConstraint(null);
						oldAttr.setValue(newAttr.cloneValue());
						oldAttr.setConstraint(newAttr.getConstraint());
						oldAttr.setMutable(newAttr.isMutable());
						updated = true;
					}
					continue;
				}
				AttributeCollection oldNestedSet = (oldAttr != null) ? (AttributeCollection) oldAttr.getValue() : null;
				// go recursive...
				if (oldNestedSet != null) {
					updated = updateAttributeCollection(oldNestedSet, (AttributeCollection) newAttr.getValue(), addNew)
							|| updated;
				}
			}
			// else means add attribute to old set
			else {
				if (oldAttr != null) {
					// Immutable old attributes are skipped and never overridden here, unlike in
					// updateAttributes.
					if (oldAttr.isMutable()) {
						// The constraint is cleared first so the old constraint cannot reject the
						// new value.
						oldAttr.setConstraint(null);
						oldAttr.setValue(newAttr.getValue());
						oldAttr.setConstraint(newAttr.getConstraint());
						oldAttr.setMutable(newAttr.isMutable());
						updated = true;
					}
				} else {
					if (addNew) {
						oldCollection.add((Attribute) newAttr.clone());
						updated = true;
					}
				}
			}
		}
		return updated;
	}

	/**
	 * <em>AttributeOperations.getAttributeWithNestedValue</em> looks for an
	 * attribute with name <code>candidateName</code> which embeddeds the
	 * attribute <code>nestedName</code> with a value equals to
	 * <code>nestedValue</code>.
	 * 
	 * @param inAttributeCollection
	 *            The collection whilst looking for.
	 * @param candidateName
	 *            The name of the attribute we're looking for.
	 * @param nestedName
	 *            The name of the embedded attribute which is required to exist.
	 * @param nestedValue
	 *            The value the embedded attribute's value must be equal to.
	 * @return An attribute is returned. If no attribute has been found
	 *         <code>null</code> is returned.
	 */
	public static Attribute getAttributeWithNestedValue(AttributeCollection inAttributeCollection,
			String candidateName, String nestedName, Object nestedValue) {
		for (Iterator iterator = inAttributeCollection.iterator(); iterator.hasNext();) {
			Attribute result = (Attribute) iterator.next();
			// Only candidates whose value is a collection are searched, and only their direct
			// children are compared. A nested attribute with a null value makes equals throw.
			if (result.getName().equals(candidateName)) {
				if (result.getValue() instanceof AttributeCollection) {
					AttributeCollection currCollection = (AttributeCollection) result.getValue();
					for (Iterator iterator2 = currCollection.iterator(); iterator2.hasNext();) {
						Attribute attr = (Attribute) iterator2.next();
						if (attr.getName().equals(nestedName) && attr.getValue().equals(nestedValue)) {
							return result;
						}
					}
				}
			}

		}

		return null;
	}

	/**
	 * <em>AttributeOperations.createAttributeSetPath</em> creates nested
	 * attribute sets (sloppy called attribute paths). An empty first path
	 * element yields an empty set.
	 * 
	 * @param path
	 *            The <code>path</code> is separated by ":"s.
	 */
	public static AttributeSet createAttributeSetPath(String path) {
		AttributeFactory f = AttributeFactory.newInstance();
		AttributeSet result = f.newAttributeSet();
		Attribute newAttr = null;
		AttributeSet newSet = null;
		String name = null;
		// For example, "a:b" gives a set { a -> { b -> {} } }; a single name gives { name -> {} }.
		if (path.indexOf(":") == -1) {
			name = path;
			newSet = f.newAttributeSet();
		} else {
			String nestedPath = path.substring(path.indexOf(":") + 1);
			name = path.substring(0, path.indexOf(":"));
			newSet = createAttributeSetPath(nestedPath);
		}
		// An empty name, as in "" or ":b", yields an empty result set, and the deeper sets are
		// dropped. Any failure to create or add the attribute is swallowed the same way.
		if (name.length() > 0) {
			try {
				newAttr = f.newAttribute(name, newSet);
				result.add(newAttr);
			} catch (Exception ex) {

			}
		}
		return result;
	}

	/**
	 * <em>AttributeOperations.createAttributeSetPath</em> creates nested
	 * attribute sets (sloppy called attribute paths) and adds
	 * <code>attribute</code> to the innermost set.
	 * 
	 * @param path
	 *            The <code>path</code> is separated by ":"s.
	 */
	public static AttributeSet createAttributeSetPath(String path, Attribute attribute) {
		AttributeFactory f = AttributeFactory.newInstance();
		AttributeSet result = null;
		try {
			if (path.length() == 0) {
				result = f.newAttributeSet();
				result.add(attribute);
			} else {
				result = createAttributeSetPath(path);
				AttributeSet set = result;
				// This walks down the single chain that createAttributeSetPath builds, always
				// taking the first element, until it reaches the empty innermost set.
				while (set.size() > 0) {
					Attribute a = (Attribute) set.iterator().next();
					set = (AttributeSet) a.getValue();
				}
				// If the path starts with ":", the walk stops at the empty top set and the
				// attribute is added there at top level. Errors leave the result null or partly
				// filled, and nothing is thrown.
				set.add(attribute);
			}
		} catch (Exception ex) {

		}
		return result;
	}

	/**
	 * <em>AttributeOperations.getFirstAttributeInList</em> traverses a list for the first
	 * attribute whose name equals <code>name</code>. <br>
	 * <em>Note:</em> Use <em>AttributeOperations.findByPath()</em> for <b>Sets</b>.
	 * 
	 * @param attributes
	 *            Inspect <code>attributes</code>
	 * @param name
	 *            for ....
	 * @return ... the first <code>Attribute</code> found. Return
	 *         <code>null</code> if no attribute has been found.
	 */
	public static final Attribute getFirstAttributeInList(AttributeCollection attributes, String name) {
		return getFirstAttributeInList(attributes, name, false);
	}

	/**
	 * <em>AttributeOperations.getFirstAttributeInList</em> traverses a list for the first
	 * attribute whose name equals <code>name</code>. <br>
	 * <em>Note:</em> Use <em>AttributeOperations.findByPath()</em> for
	 * <b>Sets</b>.
	 * 
	 * @param attributes
	 *            Inspect <code>attributes</code>
	 * @param name
	 *            for ....
	 * @param includeNested
	 *            should we go recursive thru all parameter sets etc?
	 * @return ... the first <code>Attribute</code> found. Return
	 *         <code>null</code> if no attribute has been found.
	 */
	public static final Attribute getFirstAttributeInList(AttributeCollection attributes, String name,
			boolean includeNested) {
		Attribute result = null;
		// process attributes...
		Iterator iterator;
		iterator = attributes.iterator();
		while (iterator.hasNext()) {
			Attribute attribute = (Attribute) iterator.next();
			// Names are compared with equals, so a null name matches nothing, and an attribute
			// with a null name makes the comparison throw.
			if (attribute.getName().equals(name)) {
				result = attribute;
				break;
			}
		}
		// if we couldn't find attribute
		// then scan all nested collections...
		if (includeNested && result == null) {
			iterator = attributes.iterator();
			while (iterator.hasNext()) {
				Attribute attr = (Attribute) iterator.next();
				if (attr.getValue() instanceof AttributeCollection) {
					result = getFirstAttributeInList((AttributeCollection) attr.getValue(), name, includeNested);
					if (result != null)
						break;
				}
			}
		}
		return result;
	}

	/**
	 * <em>AttributeOperations.getFirstValueInList</em> traverses a list for the first value
	 * whose name equals <code>name</code>.
	 * 
	 * @param attributes
	 *            Inspect <code>attributes</code>
	 * @param name
	 *            for ....
	 * @return ... the value of the first <code>Attribute</code> found. Return
	 *         <code>null</code> if no attributevalue has been found.
	 */
	public static final Object getFirstValueInList(AttributeCollection attributes, String name) {
		return getFirstValueInList(attributes, name, false);
	}

	/**
	 * <em>AttributeOperations.getFirstValueInList</em> traverses a list for the first value
	 * whose name equals <code>name</code>.
	 * 
	 * @param attributes
	 *            Inspect <code>attributes</code>
	 * @param name
	 *            for ....
	 * @return ... the value of the first <code>Attribute</code> found. Return
	 *         <code>null</code> if no attributevalue has been found.
	 */
	public static final Object getFirstValueInList(AttributeCollection attributes, String name, boolean includeNested) {
		Attribute result = getFirstAttributeInList(attributes, name, includeNested);
		if (result != null)
			return result.getValue();
		return null;
	}

	/**
	 * <em>AttributeOperations.getAllAttributesWithName</em> traverses a list for all
	 * attributes whose name equals <code>name</code>.
	 * 
	 * @param inCollection
	 *            Inspect <code>inCollection</code>
	 * @param inName
	 *            for ....
	 * @return ... all <code>Attribute</code>s found. Return an empty list
	 *         if no attribute has been found.
	 */
	public static List getAllAttributesWithName(AttributeCollection inCollection, String inName) {
		List result = new ArrayList();
		for (Iterator iterator = inCollection.iterator(); iterator.hasNext();) {
			Attribute next = (Attribute) iterator.next();
			if (next.getName().equals(inName)) {
				result.add(next);
			}
			// Matches are listed in pre-order, so a parent comes before its nested matches. The
			// search goes on inside a matching attribute too.
			if (next.getValue() instanceof AttributeCollection) {
				result.addAll(getAllAttributesWithName((AttributeCollection) next.getValue(), inName));
			}
		}
		return result;
	}

	/**
	 * <em>AttributeOperations.getAllAttributesOfType</em> traverses a list for all
	 * attributes who (or whose values) are instances of <code>requestedClass</code>.
	 * 
	 * @param inCollection
	 *            Inspect <code>inCollection</code>
	 * @param requestedClass
	 *            for ....
	 * @return ... all <code>Attribute</code>s found. Return an empty list
	 *         if no attribute has been found.
	 */
	public static List getAllAttributesOfType(AttributeCollection inCollection, Class requestedClass) {
		List result = new ArrayList();
		for (Iterator iterator = inCollection.iterator(); iterator.hasNext();) {
			Attribute next = (Attribute) iterator.next();
			if (requestedClass.isAssignableFrom(next.getClass())
					|| requestedClass.isAssignableFrom(next.getValue().getClass())) {
				result.add(next);
			}
			if (next.getValue() instanceof AttributeCollection) {
				result.addAll(getAllAttributesOfType((AttributeCollection) next.getValue(), requestedClass));
			}
		}
		return result;
	}

	/**
	 * <em>AttributeOperations.getPathOfInstance</em> returns the ":"-separated path
	 * of <code>inInstance</code> within <code>inFrom</code>, or <code>null</code>
	 * if it is not contained.
	 */
	public static final String getPathOfInstance(AttributeCollection inFrom, Attribute inInstance) {
		Iterator iterator = inFrom.iterator();
		String path = null;
		while (iterator.hasNext()) {
			Attribute current = (Attribute) iterator.next();
			// Attributes are compared by identity, not equals, so an equal copy held elsewhere is
			// not found.
			if (current == inInstance) {
				path = current.getName();
				break;
			} else {
				String newpath = null;
				if (current.getValue() instanceof AttributeCollection
						&& (newpath = getPathOfInstance((AttributeCollection) current.getValue(), inInstance)) != null) {
					// For example, an instance held in b, which is held in a, yields "a:b:<name>";
					// the first branch that contains it wins.
					path = current.getName() + ":" + newpath;
					break;
				}
			}
		}
		return path;
	}

	/**
	 * <em>AttributeOperations.splitPathString</em> splits a path ("ab:cd:ef:gh") into it's
	 * path elements (["ab","cd","ef","gh"]).
	 */
	public static final String[] splitPathString(String inPath) {
		// Empty elements vanish: "a::b" and ":a:b:" both give ["a","b"], while "" gives an empty
		// array.
		StringTokenizer strtok = new StringTokenizer(inPath, ":");
		String[] result = new String[strtok.countTokens()];
		int i = 0;
		while (strtok.hasMoreTokens()) {
			String token = strtok.nextToken();
			result[i++] = token;
		}
		return result;
	}

	public static final int INDEX_DIFFERENCES = 0;
	public static final int INDEX_ADDITIONAL_IN_FIRST_SET = 1;
	public static final int INDEX_ADDITIONAL_IN_SECOND_SET = 2;
	/**
	 * These are positions in the array returned by compareAttributeSets and must match the order
	 * in which it fills that array.
	 */
	public static final int INDEX_DIFFERENCES_VALUES_IN_SECOND_SET = 3;

	/**
	 *  <em>AttributeOperations.compareAttributeSets</em> compares two
	 * attributesets and returns their differences or how one is additionally to
	 * the other. <br>
	 * The result is an array of attributesets. <br>
	 * The elements of that array are
	 * <ul>
	 * <li>differences: the elements which are different
	 * <li>additionalInFirstSet: the elements which are additionally to the first
	 * <li>additionalInSecondSet: the elements which are additionally to the
	 * second set (e.g. new elements)
	 * <li>differenceValuesInSecondSet: the values of the differing elements in
	 * the second set.
	 * </ul>
	 * and may be retrieved through the corresponding indices
	 * <code>INDEX_DIFFERENCES</code>, <code>INDEX_ADDITIONAL_IN_FIRST_SET</code>,
	 * <code>INDEX_ADDITIONAL_IN_SECOND_SET</code> or
	 * <code>INDEX_DIFFERENCES_VALUES_IN_SECOND_SET</code>.
	 */
	public static final AttributeSet[] compareAttributeSets(AttributeSet inSet1, AttributeSet inSet2) {
		AttributeFactory f = AttributeFactory.newInstance();
		AttributeSet differences = f.newAttributeSet();
		AttributeSet additionalInFirstSet = f.newAttributeSet();
		AttributeSet additionalInSecondSet = f.newAttributeSet();
		AttributeSet differenceValuesInSecondSet = f.newAttributeSet();
		collectDifferences(inSet1, inSet2, "", differences, additionalInFirstSet, additionalInSecondSet,
				differenceValuesInSecondSet);
		AttributeSet[] result = new AttributeSet[4];
		result[INDEX_DIFFERENCES] = differences;
		result[INDEX_ADDITIONAL_IN_FIRST_SET] = additionalInFirstSet;
		result[INDEX_ADDITIONAL_IN_SECOND_SET] = additionalInSecondSet;
		result[INDEX_DIFFERENCES_VALUES_IN_SECOND_SET] = differenceValuesInSecondSet;
		return result;
	}

	/**
	 *  <em>AttributeOperations.collectDifferences</em>, method used by
	 * compareAttributeSets recursively.
	 */
	private static void collectDifferences(AttributeSet inSet1, AttributeSet inSet2, String inPath,
			AttributeSet outDifferences, AttributeSet outAdditionalInFirstSet, AttributeSet outAdditionalInSecondSet,
			AttributeSet outDifferenceValuesInSecondSet) {
		// check if there are any additional attributes in the first set
		Iterator iterator = inSet1.iterator();
		while (iterator.hasNext()) {
			Attribute current = (Attribute) iterator.next();
			Attribute other = inSet2.get(current.getName());
			if (other == null) {
				addDifference(outAdditionalInFirstSet, inPath, current);
			} else if (!(current.getValue() instanceof AttributeSet) || !(other.getValue() instanceof AttributeSet)) {
				// safeEquals is used, presumably to handle null values and constraints.
				if (!Comparison.safeEquals(current.getValue(), other.getValue())
						|| !Comparison.safeEquals(current.getConstraint(), other.getConstraint())
						|| current.isMutable() != other.isMutable()) {
					// so we've a new or changed attribute...
					// add it.
					addDifference(outDifferences, inPath, current);
					// The second set's version is stored under the same path, so the two outputs
					// line up by path.
					addDifference(outDifferenceValuesInSecondSet, inPath, other);
				}
			} else if (current.getValue() instanceof AttributeSet
					&& other.getValue() instanceof AttributeSet
					&& (!Comparison.safeEquals(current.getConstraint(), other.getConstraint()) || current.isMutable() != other
							.isMutable())) {
				// Two nested sets are reported as different only for their own constraint or
				// mutability; differences in their contents are left to the recursive call below.
				addDifference(outDifferences, inPath, current);
				addDifference(outDifferenceValuesInSecondSet, inPath, other);
			}
			// check recursive down, no matter if we've found anything
			// so far...
			if (other != null && current.getValue() instanceof AttributeSet
					&& other.getValue() instanceof AttributeSet) {
				// The path is built with ":" so that addDifference can rebuild the nesting; at top
				// level the path is just the name.
				collectDifferences((AttributeSet) current.getValue(), (AttributeSet) other.getValue(),
						(inPath.length() > 0) ? (inPath + ":" + current.getName()) : current.getName(), outDifferences,
						outAdditionalInFirstSet, outAdditionalInSecondSet, outDifferenceValuesInSecondSet);
			}
		}
		// finally check if there are additional attributes in second, element
		// wise compare is handled by calls above recursively.
		iterator = inSet2.iterator();
		// This pass only reports names missing from the first set. Attributes present in both were
		// already compared in the first pass.
		while (iterator.hasNext()) {
			Attribute current = (Attribute) iterator.next();
			Attribute other = inSet1.get(current.getName());
			if (other == null) {
				addDifference(outAdditionalInSecondSet, inPath, current);
				continue;
			}
		}
	}

	private static void addDifference(AttributeSet outDifferences, String inPath, Attribute inAttr) {
		try {
			if (inPath.length() > 0) {
				// Nested differences are rebuilt as a path of sets and merged with createNew, so
				// entries from the same parent share one branch in the output set. Any failure
				// drops that difference without notice.
				updateAttributes(outDifferences, createAttributeSetPath(inPath, (Attribute) inAttr.clone()), true);
			} else {
				
				outDifferences.add((Attribute) inAttr.clone());
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * <em>AttributeOperations.flattenStructure</em> flattens an arbitrary structure.
	 * 
	 * @param attColl
	 *            The collection whose leaf-attributes are meant to be extracted
	 *            in one way or an other.
	 * @return A vector of leaf-attributes the input <code>attColl</code>
	 *         consists of nested collections.
	 */
	public static Collection flattenStructure(AttributeCollection attColl) throws IllegalNameException,
			IllegalValueException, ConstraintViolationException {
		return flattenStructure(attColl, false);
	}

	/**
	 * <em>AttributeOperations.flattenStructure</em> flattens an arbitrary structure.
	 * 
	 * @param attColl
	 *            The collection whose leaf-attributes are meant to be extracted
	 *            in one way or an other.
	 * @param includeNodes
	 *            Should nodes be included in output?
	 * @return A vector of leaf-attributes the input <code>attColl</code>
	 *         consists of nested collections.
	 */
	public static Collection flattenStructure(AttributeCollection attColl, boolean includeNodes)
			throws IllegalNameException, IllegalValueException, ConstraintViolationException {
		return flattenStructure(attColl, includeNodes, ".");
	}

	/**
	 * <em>AttributeOperations.flattenStructure</em> flattens an arbitrary structure.
	 * 
	 * @param attColl
	 *            The collection whose leaf-attributes are meant to be extracted
	 *            in one way or an other.
	 * @param includeNodes
	 *            Should nodes be included in output?
	 * @param separator
	 *            A string value which separates the path elements
	 * @return A vector of leaf-attributes the input <code>attColl</code>
	 *         consists of nested collections.
	 */
	public static Collection flattenStructure(AttributeCollection attColl, boolean includeNodes, String separator)
			throws IllegalNameException, IllegalValueException, ConstraintViolationException {
		// Leaves become new attributes rather than clones, keeping the value object, the
		// constraint and mutability. For example, with "." a leaf y inside x is returned as "x.y".
		Vector result = new Vector();
		AttributeFactory f = AttributeFactory.newInstance();
		// iterate thru attributes in collection...
		for (Iterator iterator = attColl.iterator(); iterator.hasNext();) {
			Attribute a = (Attribute) iterator.next();
			if (a.getValue() instanceof AttributeCollection) {
				flattenAttribute(a, a.getName(), result, f, includeNodes, separator);
			} else {
				// it is a leaf, so make a copy...
				Attribute aNew = f.newAttribute(a.getName(), a.getValue(), a.getConstraint());
				aNew.setMutable(a.isMutable());
				// ...and store
				result.add(aNew);
			}
		}
		return result;
	}

	/**
	 * <em>AttributeOperations.flattenAttribute</em> adds copies of the nested
	 * attributes of <code>inAttribute</code> to <code>outCollection</code>, named
	 * by their prefixed path.
	 */
	private static void flattenAttribute(Attribute inAttribute, String inPrefix, Collection outCollection,
			AttributeFactory inFactory, boolean inIncludeNodes, String separator) throws IllegalNameException,
			IllegalValueException, ConstraintViolationException {
		// include the node if the flag is set true
		if (inIncludeNodes) {
			// Node copies keep the original collection as their value, not a copy, so changes to
			// it show through.
			Attribute aNew = inFactory.newAttribute(inPrefix, inAttribute.getValue(), inAttribute.getConstraint());
			aNew.setMutable(inAttribute.isMutable());
			outCollection.add(aNew);
		}
		AttributeCollection attCol = (AttributeCollection) inAttribute.getValue();
		for (Iterator iterator = attCol.iterator(); iterator.hasNext();) {
			Attribute a = (Attribute) iterator.next();
			if (a.getValue() instanceof AttributeCollection) {
				flattenAttribute(a, inPrefix + separator + a.getName(), outCollection, inFactory, inIncludeNodes,
						separator);
			} else {
				// it is a leaf, so make a copy...
				Attribute aNew = inFactory.newAttribute(inPrefix + separator + a.getName(), a.getValue(), a
						.getConstraint());
				aNew.setMutable(a.isMutable());
				// ...and store
				outCollection.add(aNew);
			}
		}
	}

	/**
	 * <em>AttributeOperations.getMutableCopy</em> returns a mutable copy of the submitted
	 * AttributeCollection.
	 */
	public static AttributeCollection getMutableCopy(AttributeCollection inSrc) throws IllegalNameException,
			IllegalValueException, IllegalAttributeException, ConstraintViolationException {
		AttributeFactory f = AttributeFactory.newInstance();
		AttributeCollection result = null;
		// Any other kind of collection yields null instead of a copy.
		if (inSrc instanceof AttributeSet)
			result = f.newAttributeSet();
		else if (inSrc instanceof AttributeList)
			result = f.newAttributeList();
		if (result != null) {
			for (Iterator iterator = inSrc.iterator(); iterator.hasNext();) {
				Attribute a = (Attribute) iterator.next();
				if (a.getValue() instanceof AttributeCollection) {
					// Nested attributes get a new mutable attribute without a constraint; leaves
					// keep their constraint. The result is made only of new attributes, but leaf
					// value objects are shared with the source.
					result.add(f.newAttribute(a.getName(), getMutableCopy((AttributeCollection) a.getValue())));
				} else {
					result.add(f.newAttribute(a.getName(), a.getValue(), a.getConstraint()));
				}
			}
		}
		return result;
	}

	/**
	 * This method returns an AttributeSet which an equivalent content like the
	 * one submitted.
	 * 
	 * @param list
	 *            The AttributeList to be converted into a set.
	 * @return The AttributeSet converted from the AttributeList.
	 */
	public static AttributeSet list2set(AttributeList list) throws IllegalAttributeException,
			ConstraintViolationException, CloneNotSupportedException {
		AttributeFactory f = AttributeFactory.newInstance();
		AttributeSet result = f.newAttributeSet();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Attribute a = (Attribute) iterator.next();
			// Entries are cloned and added in list order; what happens to duplicate names depends
			// on AttributeSet.add.
			result.add((Attribute) a.clone());
		}
		return result;
	}

}
