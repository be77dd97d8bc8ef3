package com.fensanix.generic.attribute;

import com.fensanix.generic.constraint.Constraint;
import com.fensanix.generic.constraint.ConstraintViolationException;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The <code>AttributeSetPool</code> class offers some functionality
 * for attribute sets. It may be used standalone and in own services
 * and scripts.
 * <p/>
 * The functions of this class are:
 * <ul>
 * <li>Store / restore named attribute sets.
 * <li>Store / restore attributes in quasi path syntax from within attribute
 * collections
 * </ul>
 */
public class AttributeSetPool
{
	/** possible parsing steps if process attributes */
	protected static final int PARSESTEP_ATTRIBUTES = 1;
	/** possible parsing steps if process sets */
	protected static final int PARSESTEP_SETS = 2;
	/** possible end parsing step */
	protected static final int PARSESTEP_END = 3;

	/** attribute element type tag */
	public static final String ELEMTYPE_ATTRIBUTE = "attribute";
	/** set element type tag */
	public static final String ELEMTYPE_SET = "set";
	/** constraint element type tag */
	public static final String ELEMTYPE_CONSTRAINT = "constraint";

	/** xml attribute for element name */
	public static final String ELEMATTR_NAME = "name";
	/** xml attribute for element type */
	public static final String ELEMATTR_TYPE = "type";
	/** xml attribute for element value */
	public static final String ELEMATTR_VALUE = "value";
	/** xml attribute for element expression */
	public static final String ELEMATTR_EXPRESSION = "expr";

	/** map storing attribute sets by name */
	protected static final HashMap attributeSets = new HashMap();

	/** Don't allow instantiation. */
	private AttributeSetPool()
	{
	}

	/**
	 * Adds an attribute set to the attribute set pool at the given name.
	 *
	 * @param name the unique name for the attribute set
	 * @param s    the attribute set
	 */
	public static void addAttributeSet(String name, AttributeSet s)
	{
    	attributeSets.put(name, s);
	}

    /**
	 * Removes an attribute set from the attribute set pool at the given name.
	 *
	 * @param name the unique name for the attribute set
	 *
	 * @return the removed attribute set
     *
	 */
	public static AttributeSet removeAttributeSet(String name)
	{
		AttributeSet s = null;
		if (attributeSets.containsKey(name))
			s = (AttributeSet) attributeSets.remove(name);
		return s;
    }

	/**
	 * Returns the attribute set with the given name. If there is none,
	 * it will be created. <code>null</code> will be returned only if no
	 * attribute factory is initialized.
	 *
     * Attention: because the attribute set stored here (for usual
     * application) can change any time,
     * <em>this set must not be changed by the returned reference!</em>
	 * <p/>
	 * Have a look at {@link AttributeSetPool#getAttributeSetClone}.
	 *
	 * @param name the unique name for the attribute set
     *
	 * @return the attribute set
	 */
	public static AttributeSet getAttributeSet(String name)
	{
		AttributeSet s = null;
		if (attributeSets.containsKey(name))
			s = (AttributeSet) attributeSets.get(name);
        else
        {
		    AttributeFactory af = AttributeFactory.newInstance();
		    if (af != null && (s = af.newAttributeSet()) != null)
		    	addAttributeSet(name, s);
        }
		return s;
	}

    /**
	 * Returns a (mutable) clone of the attribute set with the given name.
	 * If there is none,
	 * it will be created. <code>null</code> is returned only if no
	 * attribute factory is initialized.
	 *
     * So, you can use the returned set freely!
     *
     * Attention: <em>You won't spread changes and thus, to save changes
     * you <b>must</b> call
     * {@link AttributeSetPool#addAttributeSet(java.lang.String, AttributeSet)}
     * with the changed attribute set!</em>
     *
	 * @param name the unique name for the attribute set
	 *
     * @return a mutable (the only one) clone of the attribute set
     *
     * @exception CloneNotSupportedException if the attribute set can't be cloned
	 */
	public static AttributeSet getAttributeSetClone(String name) throws CloneNotSupportedException
	{
		AttributeSet s = getAttributeSet(name);
        return s != null ? (AttributeSet)s.clone() : s;
	}

	/**
	 * Adds attributes from the given attribute collection to the pool of
	 * attribute sets. Sets that do not exist already will be created.
	 *
	 * @param al the attribute collection
	 */
	public static boolean addAttributePaths(AttributeCollection al) 
        throws ParseException, IllegalNameException, IllegalValueException, IllegalAttributeException, ConstraintViolationException, CloneNotSupportedException
	{
		return addAttributePaths(al, null, "");
	}

    /**
	 * Adds attributes from the given attribute collection to the pool of
	 * attribute sets. Sets that do not exist already will be created.
	 *
     * @param examinedAttributeCollection the attribute collection
     * @param currentOperatedAttributeSet last set referenced to add attributes to - may be null at top level
     * @param currentAttributeHierarchyPath attribute hierarchy path the given attributes are belonging to
     *
	 * @return successful completion
     *
     * @throws java.text.ParseException if some error occurs
	 */
	protected static boolean addAttributePaths(AttributeCollection examinedAttributeCollection, AttributeSet currentOperatedAttributeSet, String currentAttributeHierarchyPath)
            throws ParseException,
            IllegalNameException,
            IllegalValueException,
            IllegalAttributeException,
            ConstraintViolationException,
            CloneNotSupportedException
	{
		AttributeFactory af = AttributeFactory.newInstance();
		AttributeSet as = null;
		AttributeList asl = null;
		AttributeSet astag = null;
		Iterator arit = null;
		Attribute arit_cur = null;
		Attribute new_subtag = null;
		String arit_cur_name = null;
		Attribute new_value = null;
		AttributeSet new_array = null;
		
        // Two passes over the collection: plain attributes first, then subsets, so a set receives
        // its own attributes before its children are cloned into the pool.
        for (int parseStep = PARSESTEP_ATTRIBUTES; parseStep < PARSESTEP_END; parseStep++)
        {
            for (arit = examinedAttributeCollection.iterator(); arit.hasNext();)
            {
                arit_cur = (Attribute)arit.next();
                arit_cur_name = arit_cur.getName();
                if (isAttributeSet(arit_cur))
                {
                    // process sub tree (level + 1)
                    if (parseStep == PARSESTEP_SETS)
                    {
                        // Pool keys are colon-joined paths, e.g. parent "a" and child "b" give
                        // "a:b"; a top level set has no leading colon.
                        String path = currentAttributeHierarchyPath;
                        if (!currentAttributeHierarchyPath.equals(""))
                            path += ":";
                        path = path + arit_cur_name;

                        // get content
                        AttributeSet subtree = (AttributeSet)arit_cur.getValue();

                        Constraint cons = null;
                        // create same attribute subtree
                        AttributeSet newsubtree = af.newAttributeSet();
                        Attribute newsubtreeat = af.newAttribute(arit_cur_name, newsubtree);
                        if ((cons = subtree.getConstraint()) != null)
                            newsubtree.setConstraint(cons);

                        // add subset to the parent set if it is no top level set:
                        // insert created set into a clone of the parent tree at its last leaf set
                        String parentPath = path.indexOf(':') != -1 ? path.substring(0, path.lastIndexOf(':')) : "";
                        AttributeSet leaf;
                        // A top level set is stored alone; a nested one is stored as a clone of
                        // its parent's pooled chain with the new subset added at the deepest set.
                        if (parentPath.equals(""))
                            leaf = newsubtree;
                        else
                        {
                            leaf = getAttributeSetClone(parentPath);
                            findLeafSet(leaf).add(newsubtreeat);
                        }
                        // add with path id as name
                        addAttributeSet(path, leaf);

                        if (newsubtree != null)
                        {
                            // recurse into
                            if (!addAttributePaths(subtree, newsubtree, path))
                                return false;
                        }
                        else
                            throw new ParseException("AttributeSet not created!", 0);
                    }
                }
                // process attribute
                else if (isAttributeList(arit_cur))
                    throw new ParseException("No sublists allowed!", 0);
                else if (parseStep == PARSESTEP_ATTRIBUTES)
                {
                    Constraint constraint = null;
                    // add attribute to the current set
                    new_value = af.newAttribute(arit_cur.getName(), arit_cur.getValue());
                    if ((constraint = arit_cur.getConstraint()) != null)
                        new_value.setConstraint(constraint);
                    // Plain attributes need an enclosing set; at top level there is none, so they
                    // are rejected.
                    if (currentOperatedAttributeSet != null)
                        currentOperatedAttributeSet.add(new_value);
                    else
                        throw new ParseException("Top level attributes not allowed!", 0);
                }
            }
        }
        return true;
	}

	/**
	 * Returns the attribute list of all attributes constructed via quasi
	 * path naming in the current attribute set pool.
	 *
	 * @return the list of top elements
	 */
	public static AttributeList getAttributes() throws IllegalNameException, IllegalValueException, IllegalAttributeException, ConstraintViolationException
	{
		AttributeFactory af = AttributeFactory.newInstance();
		AttributeList toplist = af.newAttributeList();
		AttributeSet as = null;
		String key = null;
		AttributeSet newset = null;
		Attribute att = null;
		Attribute att2 = null;
		// Keys are copied to an array first because getAttributeSet below may add to the map
		// during the loop.
		Object[] keys = attributeSets.keySet().toArray();

		for (int i = 0, cnt = keys.length; i < cnt; i++)
		{
			key = (String) keys[i];
			// make sure the path exists in the list that is built
			as = assertPath(toplist, key);

			// get mother set to store check for constraint
			AttributeSet mom = getAttributeSet(key);
			if (mom != null)
			{
				// get last entry
				AttributeSet subie = null;
				mom = findLeafSet(mom);
				Constraint cons = null;
				if ((cons = mom.getConstraint()) != null)
					as.setConstraint(cons);
				// clone attributes and add to set that is built
				// so, a direct set is returned, not role back to
				// attribute set pool
				for (Iterator ait = mom.iterator(); ait.hasNext();)
				{
					att = (Attribute) ait.next();
					if (isAttribute(att))
					{
						att2 = af.newAttribute(att.getName(), att.getValue());
						as.add(att2);
						// set constraint again if exists to
						// have full attribute
						Constraint con = null;
						if ((con = att.getConstraint()) != null)
							att2.setConstraint(con);
					}
				}
			}
			else
				throw new IllegalValueException("Path \"" + keys[i] + "\" not found!");
		}
		// fertig
		return toplist;
	}

	/**
	 * If the path described in the key as attribute hierarchy path does not
	 * exist, it will (up to its leaf) be created, i.e. add attributes
	 * structure path.
	 *
	 * @param targetlist the attribute collection to create the path in
	 * @param key presuming path split splitted with ":" leading to a
	 * particular set where attributes are to be added to
	 *
     * @return specific attribute set at the end of path
     *
     * @exception IllegalNameException if a name of some attribute to create is illegal
     * @exception IllegalValueException if a value of some attribute is illegal
     * @exception IllegalAttributeException if a some attribute is illegal
     * @exception ConstraintViolationException if the constraint is somehow violated
	 */
	protected static AttributeSet assertPath(AttributeCollection targetlist, String key) throws IllegalNameException, IllegalValueException, IllegalAttributeException, ConstraintViolationException
	{
		Attribute newone = null;
		Attribute findone = null;
		AttributeList newlist = null;
		AttributeCollection newestlist = targetlist;
		Iterator findit = null;
		AttributeSet newset = null;
		AttributeSet findset = null;
		AttributeFactory af = AttributeFactory.newInstance();

		// split after last ":"
		int cut = key.lastIndexOf(':');
		// The found or created parent collection receives the new set.
		if (cut != -1)
			newestlist = assertPath(targetlist, key.substring(0, cut));
		// else toplevel one nothing to do

		// look up the full key in the given collection
		findit = targetlist.findNoThrow(key);
		// it's there -> all is correct
		if (findit.hasNext())
		{
			findone = (Attribute)findit.next();
			// check if type list
			if (!isAttributeSet(findone))
				throw new IllegalValueException("Path \"" + key + "\" describes no set!");
			// take just the first one as alternative
			newset = (AttributeSet)findone.getValue();
		}
		else
		{
            newset = af.newAttributeSet();
			// just use the extension after last ":" as set name
			newestlist.add(af.newAttribute(key.substring(key.lastIndexOf(':') + 1), newset));
		}
        return newset;
	}

	/**
	 * Recursively finds the last leaf that is specific for this path, simply
	 * by taking sublist or any next tag found first until the end.
	 *
	 * @param s the current node to look at
	 *
	 * @return the last leaf
	 */
	protected static AttributeSet findLeafSet(AttributeSet s)
	{
		Attribute at = null;
		for (Iterator it = s.iterator(); it.hasNext();)
		{
			at = (Attribute)it.next();
			// is in analysis structure -> only supported
			if (isAttributeSet(at))
				return findLeafSet((AttributeSet)at.getValue());
		}
		return s;
	}

	/**
	 * Returns wether the given attribute is a set.
	 *
	 * @param at the attribute
	 *
	 * @return wether the given attribute is a set
	 */
	protected static boolean isAttributeSet(Attribute at)
	{
		if (at.getValue() instanceof AttributeSet)
			return true;
		else
			return false;
	}

	/**
	 * Returns whether the given attribute is a list.
	 *
	 * @param at the attribute
	 *
	 * @return whether the given attribute is a list
	 */
	protected static boolean isAttributeList(Attribute at)
	{
		if (at.getValue() instanceof AttributeList)
			return true;
		else
			return false;
	}

	/**
	 * Returns whether the given attribute is a "pure" attribute (i.e., not
	 * a collection).
	 *
	 * @param at the attribute
	 *
	 * @return whether the given attribute is a "pure" attribute
	 */
	protected static boolean isAttribute(Attribute at)
	{
		if (at != null && !isAttributeSet(at) && !isAttributeList(at))
			return true;
		else
			return false;
	}
}
