/*
 * Loads preferences as a three-level attribute tree (category, group, preference) and answers key
 * lookups from flat maps built over that tree. The constructor reads the bundled defaults, then
 * the user file, merges the user values into a copy of the defaults, and indexes the result with
 * rebuildIndex. setValue writes to the tree and the index together and notifies listeners at once.
 * A preferences dialog instead edits the tree returned by getAttributeList; applyChanges then
 * compares tree and index, reindexes and fires events, while cancelChanges copies the indexed
 * values back into the tree. flush writes the whole tree to the user file.
 */
package com.fensanix.generic.util.prefs;

import com.fensanix.generic.attribute.Attribute;
import com.fensanix.generic.attribute.AttributeCollection;
import com.fensanix.generic.attribute.AttributeList;
import com.fensanix.generic.attribute.AttributeSet;
import com.fensanix.generic.attribute.IllegalValueException;
import com.fensanix.generic.attribute.VisitException;
import com.fensanix.generic.constraint.ConstraintViolationException;
import com.fensanix.generic.constraint.EnumConstraint;
import com.fensanix.generic.persistence.ReadException;
import com.fensanix.generic.persistence.WriteException;
import com.fensanix.generic.persistence.XMLIOUtilities;
import com.fensanix.generic.persistence.XMLParseException;
import com.fensanix.generic.util.AssertException;
import com.fensanix.generic.util.InvalidArgumentException;
import com.fensanix.generic.util.PropertiesFactory;
import com.fensanix.generic.util.PropertiesFactoryException;

import java.io.File;
import java.io.IOException;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

class DefaultPreferences extends AbstractPreferences implements PreferenceDialogProvider
{

    /**
     * User preferences file that flush writes to; stays null when the PropertiesFactory lookup
     * throws.
     */
    private File file;

    /**
     *  a hashtable with Lists that contain prefListeners for each preference
     * attribute. the preference name is the key.
     */
    private Map listeners = new Hashtable();
    /**
     * Index from leaf preference name to its value, filled by rebuildIndex; while it is null,
     * getValue returns the caller's default.
     */
    private Map values;
    /**
     * Index from leaf preference name to its "category:group:name" path, used with attributes.find
     * to reach the attribute in the tree.
     */
    private Map attributePaths;
    /**
     * Current tree of preference attributes; dialog edits land here before they reach the values
     * index.
     */
    private AttributeList attributes;
    /**
     * Defaults parsed from the bundled resource; null if that resource could not be read, which
     * also makes isRestorable false.
     */
    private AttributeList defaults;
    /**
     * True when no user file existed or it could not be read, so the preferences came from the
     * defaults.
     */
    private boolean firstStart;


    // =======================================================================
    //  constructor
    // =======================================================================
    DefaultPreferences(String resourcePath, Class resourceClass, String prefsName) throws ReadException
    {
        // Cleared when file lookup is refused by the security manager; the index is then never
        // built and every get returns its default.
        boolean hasAccess = true;
        try
        {
            // Each failure in the catches below is ignored, leaving defaults and attributes null.
            defaults = XMLIOUtilities.readXMLFile(resourcePath, resourceClass);
            // The working tree is a copy, so edits to it leave the defaults unchanged for
            // getDefaultAttributeSet.
            attributes = (AttributeList)defaults.clone();
        }
        catch (XMLParseException xmlException)
        {
            // suppress this exception
        }
        catch (SecurityException securityException)
        {
            // suppress this exception
        }
        catch (NullPointerException nullPointer)
        {
            // suppress this exception
        }
        catch (CloneNotSupportedException cloneException)
        {
        }

        try
        {
            PropertiesFactory factory = PropertiesFactory.getInstance();
            if (prefsName == null)
            {
                // With no name given, the file "preferences.xml" is used.
                file = factory.getFile("preferences.xml");
            }
            else
            {
                file = factory.getFile(prefsName);
            }
        }
        catch (AccessControlException e)
        {
            hasAccess = false;
        }
        catch (PropertiesFactoryException e)
        {
            // do nothing: if we have problems opening the file we create defaults
            // and try to replace the file at 'flush()' ...
        }

        // try to read the user preferences. if we can't read the user
        // preferences we try to use the defaults.
        // if neither the defaults nor the user preferences can be read we
        // throw a PrefereeceException.
        try
        {
            // If file is null here, the NullPointerException below is swallowed and attributes
            // keeps the defaults copy.
            if (file.exists())
            {
                attributes = XMLIOUtilities.readXMLFile(file);
                if (defaults!=null && attributes!=null)
                {
                    // check if user preferences are out-dated.
                    AttributeList tmpdefaults = (AttributeList)defaults.clone();
                    // The defaults give the structure and the user file gives the values: a
                    // category found only in the user file is dropped, and one found only in the
                    // defaults keeps its default values.
                    mergeDefaults(tmpdefaults, attributes);
                    attributes = tmpdefaults;
                }

            }
            else
            {
                // no user preferences, so create them by the defaults.
                firstStart = true;
            }
        }
        catch (ReadException readException)
        {
            // Without defaults there is nothing to fall back on; otherwise attributes still holds
            // the defaults copy and this counts as a first start.
            if (defaults == null)
            {
                throw new PreferenceException("unable to load preferences.");
            }
            else
            {
               firstStart = true;
            }
        }
        catch (XMLParseException parseException)
        {
            // An unparsable user file is replaced: restoreDefaults reindexes the defaults and
            // rewrites the file.
            if (defaults == null)
            {
                throw new PreferenceException("unable to load preferences.");
            }
            else
            {
                // use restore defaults
                restoreDefaults();
            }
        }
        catch (NullPointerException e)
        {
            // suppress this exception
        }
        catch (CloneNotSupportedException e)
        {
            // suppress this exception
        }

        // now we have user preferences in 'attributes' - build the indices
        // from that.
        if (hasAccess)
        {
            // Builds values and attributePaths from whichever tree ended up in attributes.
            rebuildIndex();
        }
    }

    // =======================================================================
    //  abstract method implementation
    // =======================================================================


    void setValue(String key, Object value) throws PreferenceException
    {
        // Calls from outside always notify listeners.
        putValue(key, value, true);
    }

    private void putValue(String key, Object value, boolean fire)
    {
        // A null key fails at once, before the unchanged-value check.
        if (key == null)
        {
            throw new PreferenceException("Preferences.setValue ->  key " +
                    "may not be <<null>>.");
        }

        // don't put value and don't fire change-event if the new value
        // is the same as the old value
        Object oldValue = getValue(key, null);
        // An equal value returns with no write and no event; an absent key has a null old value,
        // so it goes on to the check below and fails there.
        if (oldValue ==null || !oldValue.equals(value))
        {
            // A key absent from the index is rejected before the put; keys are never added, only
            // replaced.
            if (values.containsKey(key) && values.get(key)!=null)
            {
                try
                {
                    // The path is the one stored by rebuildIndex, for example "a:b:c" for
                    // preference c in group b of category a.
                    String path = (String) attributePaths.get(key);
                    Iterator iter = attributes.find(path);
                    // If the path finds nothing, or a VisitException is caught, the call returns
                    // without changing anything.
                    if (iter.hasNext())
                    {
                        Attribute attr = (Attribute) iter.next();
                        // The tree is written first, so if the attribute rejects the value, the
                        // index and listeners are left untouched.
                        attr.setValue(value);
                        values.put(key, value);
                        if (fire)
                        {
                            // Each listener registered for the key gets a separate event carrying
                            // the new value.
                            fireChange(key, value);
                        }
                    }
                }
                catch (VisitException x)
                {
                }
                catch (IllegalValueException illVal)
                {
                    // Illegal values and constraint violations both become the same
                    // PreferenceException.
                    throw new PreferenceException("Preferences.setValue ->  " +
                        "illegal value for key '" + key + "'.");
                }
                catch (ConstraintViolationException e)
                {
                    throw new PreferenceException("Preferences.setValue ->  " +
                        "illegal value for key '" + key + "'.");
                }
            }
            else
            {
                // Reached when the key is missing from the index or its indexed value is null.
                throw new PreferenceException("Preferences.setValue ->  " +
                    "there is no key '" + key + "' in the " +
                    "preferences.xml" + ".");
            }
        }
    }

    Object getValue(String key, Object def)
    {
        Object val;
        // A stored null is treated the same as a missing key and also yields def.
        if ((values != null) && ((val = values.get(key)) != null))
        {
            return val;
        }
        return def;
    }

    // =======================================================================
    //  public methods
    // =======================================================================
    public boolean isFirstStart()
    {
        // Set by the constructor only; nothing here clears it.
        return firstStart;
    }

    public String[] getValueListForAttribute(String attrName)
    {
        // findAttribute throws for an unknown key, so the null check below only covers a path that
        // finds no attribute.
        Attribute attr = findAttribute(attrName);
        if (attr != null)
        {
            // if it's an enum attribute, remove the enum-constraint
            EnumConstraint enumConstr = (EnumConstraint) attr.getConstraint();
            // This branch also removes the enum constraint from the attribute, so a later
            // setValueListForAttribute can store a joined string in its place.
            if (enumConstr != null)
            {
                attr.setConstraint(null);
                Object[] alt = enumConstr.getAlternatives();
                String[] artefacts = new String[alt.length];
                for (int i=0; i<alt.length;i++)
                {
                    // Each alternative becomes a string through toString.
                    artefacts[i] = alt[i].toString();
                }
                return artefacts;
            }
            else
            {
                // split the stored value into its '|'-separated entries
                String rawValue = (String)(attr.getValue());
                // Tokens never include empty entries: "a||b" yields ["a", "b"], and an empty value
                // yields an empty array.
                ArrayList values = new ArrayList();
                StringTokenizer tokenize = new StringTokenizer(rawValue, "|");
                while (tokenize.hasMoreTokens())
                {
                    values.add(tokenize.nextToken());
                }
                return (String[]) values.toArray(new String[values.size()]);
            }
        }
        return null;
    }

    public void setValueListForAttribute(String attrName, String[] valueList)
    {
        Attribute attr = findAttribute(attrName);
        if (attr != null)
        {
            // Entries are joined with '|': ["a", "b"] becomes "a|b", and an empty array becomes
            // "". An entry that itself contains '|' comes back split into two entries from
            // getValueListForAttribute.
            StringBuffer values = new StringBuffer();
            for (int i=0; i<valueList.length; i++)
            {
                if (i>0)
                {
                    values.append('|');
                }
                values.append(valueList[i]);
            }
            // this is ugly, but as long as there is no way to reconfigure
            // the constraint of an attribute we have to take the this way ...
            attr.setConstraint(null);
            try
            {
                // Goes through setValue, so the index is updated and listeners are notified; any
                // failure is discarded.
                this.setValue(attrName, values.toString());
            }
            catch(Exception e)
            {
            }
        }
    }


    /**
     * flush this preferences to file. write errors are suppressed.
     * @throws PreferenceException if no preferences are available
     */
    public void flush() throws IOException
    {
        // values is null when no index was ever built, for example when file access was refused.
        if (values == null)
        {
            throw new PreferenceException("can't write preferences. " +
                    "reason: no preferences available");
        }
        else
        {
            try
            {
                // Inline DTD for the list, set and attribute elements, written at the head of the
                // file.
                String DTD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
                        "<!DOCTYPE list [\n"+
                        "<!ELEMENT attribute (constraint?)>\n"+
                        "<!ATTLIST attribute\n"+
                        "name CDATA #REQUIRED\n"+
                        "type CDATA #IMPLIED\n"+
                        "value CDATA #REQUIRED\n"+
                        ">\n"+
                        "<!ELEMENT constraint (#PCDATA)>\n"+
                        "<!ELEMENT list (attribute | list | set)*>\n"+
                        "<!ATTLIST list name CDATA #IMPLIED\n"+
                        ">\n"+
                        "<!ELEMENT set (attribute | list | set)*>\n"+
                        "<!ATTLIST set name CDATA #REQUIRED>\n"+
                        "]>\n";
                // The whole tree is written, including dialog edits that have not yet been
                // applied.
                XMLIOUtilities.writeXMLFile(file.getAbsolutePath(), DTD, attributes);
            }
            catch (WriteException e)
            {
                // suppress exception
            }
        }
    }


    public String[] keys()
    {
        // Keys come from the index and reflect the last rebuild, not any unapplied edits in the
        // tree.
        Set set = values.keySet();
        return (String[])set.toArray(new String[set.size()]);
    }


    public boolean containsKey(String key)
    {
        Set set = values.keySet();
        return set.contains(key);
    }

    public void addPreferenceChangeListener(PreferenceListener listener, String key)
    {
        // The key is not checked against the preferences; a listener may register for a key that
        // never fires.
        ArrayList prefListeners = (ArrayList) listeners.get(key);
        if (prefListeners != null)
        {
            // Duplicates are not filtered: the same listener added twice is notified twice per
            // change.
            prefListeners.add(listener);
        }
        else
        {
            prefListeners = new ArrayList();
            prefListeners.add(listener);
        }
        listeners.put(key, prefListeners);
    }

    /**
     * Sends every registered listener an event with the current value of its key so it can set up
     * its initial state; the value is null when the key has no entry.
     */
    public void initializeListeners()
    {
        Set listenerSet = listeners.entrySet();
        Iterator iter = listenerSet.iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            ArrayList list = (ArrayList)entry.getValue();
            for (Iterator it = list.iterator(); it.hasNext();)
            {
                PreferenceListener li = (PreferenceListener) it.next();
                li.preferencesChanged(new PreferenceEvent(key, getValue(key, null)));
            }
        }
    }
    // ========================================================================
    //  methods for the preferences dialog implementation
    // ========================================================================
    public void applyChanges()
    {
        // Changes must be collected before reindexing; afterwards the tree and index agree and no
        // differences remain.
        PreferenceEvent[] events = getChangedPreferences();
        rebuildIndex();
        fireChanges(events);
    }

    public void cancelChanges()
    {
        // Each changed attribute gets the value from the index again; no events are fired, and a
        // value the attribute rejects is ignored.
        PreferenceEvent[] events = getChangedPreferences();
        for (int i=0; i<events.length; i++)
        {
            String key = events[i].getKey();
            Attribute attr = findAttribute(key);
            try
            {
                attr.setValue(values.get(key));
            }
            catch (IllegalValueException e){}
            catch (ConstraintViolationException e){}
        }
    }

    public AttributeList getAttributeList()
    {
        // The live tree is returned, so changes made by the caller reach the preferences only
        // after applyChanges.
        return attributes;
    }

    public AttributeSet getDefaultAttributeSet(String name)
    {
        if (name==null) throw new InvalidArgumentException("Argument may not be null.");
        // getDefaultAttributeSet needs the bundled defaults; without them it throws.
        if (defaults==null) throw new PreferenceException("No default settings available.");
        // Returns null when no category has that name.
        return findDefaultSet(defaults, name);
    }

    public PreferenceEvent[] getChangedPreferences()
    {
        // Lists the leaves in the same three-level order that rebuildIndex uses, so each one can
        // be looked up in the index by name.
        List attributeList = collectAttributes(attributes);
        List changeEvents = new ArrayList();
        for (Iterator iter = attributeList.iterator(); iter.hasNext();)
        {
            Attribute attr = (Attribute) iter.next();
            // A leaf is reported when its tree value differs from its indexed value, and the event
            // carries the tree value.
            if (!attr.getValue().equals(values.get(attr.getName())))
            {
                changeEvents.add(new PreferenceEvent(attr.getName(), attr.getValue()));
            }
        }
        return (PreferenceEvent[]) changeEvents.toArray(new PreferenceEvent[changeEvents.size()]);
    }

    public boolean isRestorable()
    {
        // Defaults can only be restored when the bundled resource was read.
        if (defaults!=null)
            return true;
        else
            return false;
    }
    // =======================================================================
    //  private methods
    // =======================================================================
    /**
     * returns the user preferences as a string.
     */
    public String toString()
    {
        // Delegates to the tree, so unapplied edits appear in the output.
        return attributes.toString();
    }


    /**
     * fire changes, that is notify the PreferenceListeners that
     * a preference value has changed.
     * @param events       a list of PreferenceEvents.
     */
    private void fireChanges(PreferenceEvent[] events)
    {
        // Events are delivered in array order; a key with no listeners is skipped.
        for(int i=0; i<events.length; i++)
        {
            // Listeners are looked up by the event's key.
            ArrayList prefListeners = (ArrayList)listeners.get(events[i].getKey());
            for(int j=0; prefListeners!=null && j<prefListeners.size(); j++)
            {
                PreferenceListener pl = (PreferenceListener)prefListeners.get(j);
                pl.preferencesChanged(events[i]);
            }
        }
    }



    private void fireChange(String key, Object value)
    {
        // Unlike fireChanges, this builds a new event for each listener.
        ArrayList prefListeners = (ArrayList)listeners.get(key);
        for(int j=0; prefListeners!=null && j<prefListeners.size(); j++)
        {
            PreferenceListener pl = (PreferenceListener)prefListeners.get(j);
            pl.preferencesChanged(new PreferenceEvent(key, value));
        }
    }

    /**
     * builds an index of the preferences attributes for quick access
     * and stores the index to this.values.
     */
    private void rebuildIndex()
    {
        // With no tree, both maps are left as they were.
        if (attributes!=null)
        {
            // Both maps are replaced with new ones, so entries for preferences no longer in the
            // tree disappear.
            values = new HashMap();
            attributePaths = new HashMap();

            for (Iterator it = attributes.iterator(); it.hasNext();)
            {
                Attribute attr1 = (Attribute) it.next();
                // Assumes every category and group holds an AttributeSet; leaves sit at exactly
                // the third level.
                for (Iterator it2 = ((AttributeSet)attr1.getValue()).iterator(); it2.hasNext();)
                {
                    Attribute attr2 = (Attribute) it2.next();
                    for (Iterator it3 = ((AttributeSet)attr2.getValue()).iterator(); it3.hasNext();)
                    {
                        Attribute attr3 = (Attribute) it3.next();
                        // Keys are leaf names only, so if two groups contain the same name, the
                        // one visited last wins in both maps.
                        values.put(attr3.getName(), attr3.getValue());
                        attributePaths.put(attr3.getName(), attr1.getName() + ":" + attr2.getName() + ":" + attr3.getName());
                    }
                }
            }
        }
    }


    /**
     * finds the default preferences by they given category name
     * @param list         the list of categories
     * @param name         the name of the category
     * @return             an set with the default values of the category
     */
    private AttributeSet findDefaultSet(AttributeList list, String name)
    {
        // Only top-level categories are searched, and the name comparison ignores case.
        for (Iterator iter = list.iterator(); iter.hasNext();)
        {
            Attribute attr = (Attribute) iter.next();
            if (attr.getName().equalsIgnoreCase(name))
            {
                // The set is the default object itself, not a copy.
                return (AttributeSet) attr.getValue();
            }
        }
        return null;
    }


    /**
     * collects all attributes from a nested structure of attributesets and
     * returns them as a list.
     * @param     list  the attribute list to collect from
     */
    private List collectAttributes(AttributeList list)
    {
        // Walks the same category, group and leaf levels as rebuildIndex.
        ArrayList attributeList = new ArrayList();
        for (Iterator iter1 = list.iterator(); iter1.hasNext();)
        {
            Attribute attr1 = (Attribute) iter1.next();
            for (Iterator iter2 = ((AttributeSet) attr1.getValue()).iterator(); iter2.hasNext();)
            {
                Attribute attr2 = (Attribute) iter2.next();
                for (Iterator iter3 = ((AttributeSet) attr2.getValue()).iterator(); iter3.hasNext();)
                {
                    Attribute attr = (Attribute) iter3.next();
                    attributeList.add(attr);
                }
            }
        }
        return attributeList;
    }

    /**
     *  returns an attibute object by a given preference-key
     */
    private Attribute findAttribute(String key)
    {
        // Keys absent from the index fail here with a PreferenceException.
        String path = (String) attributePaths.get(key);
        if (path ==null)
        {
            throw new PreferenceException("There is no entry for key " + key + ".");
        }
        else
        {
            try
            {
                Iterator iter = attributes.find(path);
                if (iter.hasNext())
                {
                    return (Attribute) iter.next();
                }
            }
            catch (VisitException x)
            {
                // A failed lookup along a path that was indexed is treated as an internal error.
                throw new AssertException("Attribute can´t be retrieved.");
            }
        }
        // Reached when the path no longer finds an attribute in the tree.
        return null;
    }

    /**
     * merges the user preferences into the defaults.
     * @param def     the default list, receives the user values
     * @param attr    the user preferences
     */
    private static void mergeDefaults(AttributeList def, AttributeList attr)
    {
        // Walks the defaults, so only categories known to the defaults survive the merge.
        for (Iterator iter = def.iterator(); iter.hasNext();)
        {
            Attribute category = (Attribute)iter.next();
            if (category.getValue() instanceof AttributeSet)
            {
                AttributeSet def1 = (AttributeSet) category.getValue();
                // Only the first user category with the same name is merged.
                Iterator iterator = attr.get(category.getName());
                if (iterator.hasNext())
                {
                    AttributeSet attr1 = (AttributeSet)((Attribute)iterator.next()).getValue();
                    mergeSets(def1, attr1);
                }
            }
        }
    }

    /**
     * merges the user values of a set into the default set.
     * @param def    the default AttributeSet, receives the user values
     * @param attr   the user AttributeSet
     */
    private static void mergeSets(AttributeSet def, AttributeSet attr)
    {
        // Recurses through nested sets, matching user entries by name at each level; a default
        // entry with no match keeps its default value.
        for (Iterator iter = def.iterator(); iter.hasNext();)
        {
            Attribute attr1 = (Attribute) iter.next();
            if (attr1.getValue() instanceof AttributeSet)
            {
                AttributeSet def1 = (AttributeSet) attr1.getValue();
                Attribute userSetAttr = attr.get(attr1.getName());
                if (userSetAttr != null)
                {
                    AttributeSet set = (AttributeSet) userSetAttr.getValue();
                    mergeSets(def1, set);
                }
            }
            else
            {
                Attribute userAttr = attr.get(attr1.getName());
                if (userAttr != null)
                {
                    // The user value must have the default value's class or a subclass; for
                    // example, a String where the default is an Integer is skipped and the default
                    // stays.
                    if (!(attr1.getValue().getClass().isAssignableFrom(userAttr.getValue().getClass())))
                    {
                        continue;
                    }
                    try
                    {
                        // Collections are cloned so the merged tree does not share objects with
                        // the user tree.
                        if (userAttr.getValue() instanceof AttributeCollection)
                        {
                            userAttr = (Attribute) userAttr.clone();
                        }
                        // the rclist is an exception: its constraint is taken
                        // from the user preferences as well.
                        if (!attr1.getName().equals("prefs.files.rclist"))
                        {
                            // For every other attribute only the value is taken and the default
                            // constraint stays.
                            attr1.setValue(userAttr.getValue());
                        }
                        else
                        {
                            attr1.setValue(userAttr.getValue());
                            // For this attribute the user's constraint replaces the default one as
                            // well.
                            attr1.setConstraint(userAttr.getConstraint());
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }
    }


    /**
     * Restores factory-default preferences.
     */
    private void restoreDefaults()
    {
        // From here on the working tree is the defaults object itself, so edits to it also show up
        // in getDefaultAttributeSet.
        this.attributes = defaults;
        // The index must be rebuilt before flush, which needs a non-null values map.
        rebuildIndex();
        try
        {
            // Writes the defaults over the user file; write errors are already dropped inside
            // flush.
            flush();
        }
        catch (IOException ioException)
        {
            // suppress this exception
        }
    }
}
