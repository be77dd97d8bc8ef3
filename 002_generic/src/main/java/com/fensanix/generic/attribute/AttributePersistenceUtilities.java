/*
 * Converts attribute trees to and from a form that can be stored, in which every leaf attribute is
 * wrapped in a set held by an attribute named CUSTOM_ATTSETNAME. convertCustomAttributes walks an
 * AttributeSet recursively, turning nested sets into nested lists and leaves into
 * serializeAttribute wrappers. createCustomAttributes reverses this, starting from the list stored
 * under CUSTOM_SETNAME and using fillAttributeSet, which rebuilds custom attributes through
 * CustomAttributeGeneratorRegistry. Failures on single entries are swallowed, so a bad entry drops
 * out of the result instead of aborting the conversion.
 */
package com.fensanix.generic.attribute;

import com.fensanix.generic.constraint.ConstraintViolationException;
import com.fensanix.generic.persistence.BuildException;
import com.fensanix.generic.persistence.BuilderUtilities;

import java.util.Iterator;

public class AttributePersistenceUtilities
{
	
	public static final String CUSTOM_SETNAME = "CustomAttributes";
	public static final String CUSTOM_ATTSETNAME = "CustomAttribute";
	public static final String CUSTOM_ATTNAME = "AttName";
	public static final String CUSTOM_ATTREPRESENTATION = "AttRepresentation";
	public static final String CUSTOM_ATTGENERATORKEY = "AttGeneratorkey";

	private AttributePersistenceUtilities()
	{
	}
	
	/**
	 * Recursion depth follows the nesting depth of the set. An entry whose wrapper or nested list
	 * attribute can't be created, or whose add fails, is left out, so the returned list can have
	 * fewer entries than the input set.
	 */
	public static final AttributeList convertCustomAttributes(AttributeFactory af, AttributeSet as)
	{
        AttributeList alo = af.newAttributeList();
        Iterator i = as.iterator();
        while (i.hasNext())
        {
            Attribute a = (Attribute) i.next();
            Attribute ao = null;
            if (a.getValue() instanceof AttributeSet)
            {
                AttributeList tmp = convertCustomAttributes(af, (AttributeSet)a.getValue());
                try
                {
                    ao = af.newAttribute(a.getName(), tmp);
                }
                catch (Exception e)
                {
                }
            }
            else
                ao = serializeAttribute(a);
            // ao is null when serializeAttribute failed or when newAttribute threw for a nested
            // list; such entries are skipped.
            if (ao != null)
            {
                try
                {
                    alo.add(ao);
                }
                catch (IllegalAttributeException | ConstraintViolationException e)
                {
                }
            }
        }
        return alo;
	}
	
	/**
	 * Returns null when the list has no attribute under CUSTOM_SETNAME; a BuildException from the
	 * lookup propagates to the caller.
	 */
	public static final AttributeSet createCustomAttributes(AttributeList al) throws BuildException
	{
        AttributeList customList = (AttributeList) BuilderUtilities.getAttributeValueMayBeNull(al, CUSTOM_SETNAME, AttributeList.class);
        if (customList == null)
            return null;
        AttributeFactory af = AttributeFactory.newInstance();
        AttributeSet as = af.newAttributeSet();
        fillAttributeSet(customList, as, af);
        return as;
	}	

	/**
	 * Works in two passes over the same list. The first rebuilds leaf attributes from the
	 * CUSTOM_ATTSETNAME wrappers. The second turns every list-valued entry into a nested set under
	 * the same name and fills it by recursion.
	 */
	private static final void fillAttributeSet(AttributeList list, AttributeSet custSet, AttributeFactory af)
	{
        for (Iterator it = list.get(CUSTOM_ATTSETNAME); it.hasNext(); )
        {
            Attribute attribute = (Attribute) it.next();
            try
            {
                if (attribute.getValue() instanceof AttributeSet)
                {
                    AttributeSet subSet = (AttributeSet)attribute.getValue();
                    // A one-member wrapper is the form serializeAttribute writes for plain
                    // attributes, and a three-member wrapper is its custom-attribute form.
                    // Wrappers of any other size are ignored.
                    if (subSet.size() == 1)
                    {
                        Attribute att = (Attribute)subSet.iterator().next();
                        custSet.add((Attribute)att.clone());
                    }
                    else if (subSet.size() == 3)
                    {
                        Attribute genKeyAtt = subSet.get(CUSTOM_ATTGENERATORKEY);
                        Attribute repAtt = subSet.get(CUSTOM_ATTREPRESENTATION);
                        Attribute attNameAtt = subSet.get(CUSTOM_ATTNAME);
                        // When no generator is registered for the stored key, or the generator
                        // returns null, the entry is dropped without any error.
                        CustomAttributeGenerator gen = CustomAttributeGeneratorRegistry.getGenerator(genKeyAtt.getValue());
                        if (gen != null)
                        {
                            CustomAttribute catt = gen.generateCustomAttribute((String)attNameAtt.getValue(), (String)repAtt.getValue());
                            if (catt != null)
                                custSet.add(catt);
                        }
                    }
                }
            }
            catch (IllegalAttributeException | ConstraintViolationException | CloneNotSupportedException e)
            {
            }
        }
        for (Iterator it = list.iterator(); it.hasNext(); )
        {
            Attribute attribute = (Attribute) it.next();
            try
            {
                if (attribute.getValue() instanceof AttributeList)
                {
                    AttributeList subList = (AttributeList)attribute.getValue();
                    AttributeSet customAttributeSet = af.newAttributeSet();
                    AttributeSet customAttributeClone = customAttributeSet;
                    custSet.add(af.newAttribute(attribute.getName(), customAttributeClone));
                    fillAttributeSet(subList, customAttributeClone, af);
                }
            }
            catch (IllegalAttributeException | ConstraintViolationException e)
            {
            }
            catch (IllegalNameException e)
            {
                e.printStackTrace();
            }
            catch (IllegalValueException e)
            {
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * For example, a plain attribute color=red becomes CUSTOM_ATTSETNAME={color=red}, holding a
	 * clone of the original. A custom attribute becomes a set of its name, generator key and
	 * string representation, so only those three values are persisted. Returns null if any step
	 * throws.
	 */
	public static final Attribute serializeAttribute(Attribute a)
	{
        AttributeFactory af = AttributeFactory.newInstance();
        AttributeSet as = af.newAttributeSet();
        try
        {
            if (a instanceof CustomAttribute)
            {
                CustomAttribute ca = (CustomAttribute) a;
                as.add(af.newAttribute(CUSTOM_ATTNAME, ca.getName()));
                as.add(af.newAttribute(CUSTOM_ATTGENERATORKEY, ca.getGeneratorKey()));
                as.add(af.newAttribute(CUSTOM_ATTREPRESENTATION, ca.getStringRepresentation()));
                return af.newAttribute(CUSTOM_ATTSETNAME, as);
            }
            else
            {
                Attribute atclone = (Attribute)a.clone();
                as.add(atclone);
                return af.newAttribute(CUSTOM_ATTSETNAME, as);
            }
        }
        catch (IllegalAttributeException | IllegalNameException | IllegalValueException | ConstraintViolationException | CloneNotSupportedException e) 
        {
            return null;
        }
	}
	
}
