package com.fensanix.generic.gui;

import com.fensanix.generic.struct.TENVectorObject;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
This class manages a list of UI items.
<P>
If you only want to add a [string] item with a unique ID and attributes set to 0,  obtain
this item with the text like this:
<PRE>
TENUIItem tmpItem = myList.get(idStringRes);
if (tmpItem != null)
    myString = tmpItem.text;
</PRE>
<P>
To get this value without accelerator information use <CODE>TENUIManager.getStringWithoutAcc</CODE>,
to get it ready for use with a toolbar button use:
<PRE>
TENUIItem tmpItem = myList.get(idString);
if (tmpItem != null)
{
int accLoc = tmpItem.text.indexOf('&');
if (accLoc >= 0)
myButtonName = tmpItem.text.substring(0,accLoc) + tmpItem.text.substring(accLoc+1,
tmpItem.text.length());
else
myButtonName = tmpItem.text;
}
</PRE>
To get it ready for use with a menu item:
<PRE>
TENUIItem tmpItem = myList.get(idString);
if (tmpItem != null)
{
int accLoc = tmpItem.text.indexOf('&');
if (accLoc >= 0)
{
int mask = 0;
myMenuItemName = tmpItem.text.substring(0,accLoc) + tmpItem.text.substring(accLoc+1,
tmpItem.text.length());
if (accLoc < mnuItemName.length()-1)
{
char accChar = mnuItemName.charAt(accLoc+1);
if (accChar > 'Z')
accChar -= 32;
else
mask = InputEvent.SHIFT_MASK;
menuItem.setMnemonic(mnuItemName.charAt(accLoc+1));
menuItem.setAccelerator(KeyStroke.getKeyStroke(accChar,InputEvent.ALT_MASK | mask,
true));
}
}
else
myMenuItemName = tmpItem.text;
}
</PRE>
</P>
@see TENUIItem
@see TENUIManager
@see java.util.ResourceBundle
@see java.util.PropertyResourceBundle
@see com.fensanix.generic.struct.TENVectorObject
*/

public class TENUIItemList
{
    /**
     * Shared cursor: get, add, next and hasNext all move the same position, so any lookup or add
     * during an iteration over this list restarts or ends that iteration.
     */
    private TENVectorObject uiItems; // objects of type TENUIItem
    /**
     * Holds the bundle entries whose keys do not parse as integers; a later entry with the same
     * key replaces the earlier value.
     */
    private HashMap mapEntries = new HashMap(); // String key and String value

    public TENUIItemList()
    {
        uiItems = new TENVectorObject();
    }

    public TENUIItemList(ResourceBundle bundle)
    {
        uiItems = new TENVectorObject();
        add(bundle);
    }

    /** Get the item with the given ID, or null if there is none */
    public TENUIItem get(int uniqueID)
    {
	    // Rewinds the shared cursor before the linear search, so a caller iterating with next()
	    // loses its place.
	    uiItems.reset();
	    TENUIItem tmpTempUIItem;
	    while (uiItems.hasMoreElements())
	    {
	        tmpTempUIItem = (TENUIItem)uiItems.next();
	        if (tmpTempUIItem.getID() == uniqueID)
	            return tmpTempUIItem;
    	}
    	// Returns the first item with a matching ID; duplicates further on are never found here.
    	return null;
    }

    /** Get a non-numeric entry */
    public String get(String uniqueStr)
    {
	    // Returns null when the key is absent; numeric bundle keys never land in this map.
	    return (String)mapEntries.get(uniqueStr);
    }
    
    /** If an equal item is in the list, it is updated with uiItem; otherwise uiItem is added. */
    public void add(TENUIItem uiItem)
    {
	    uiItems.reset();
	    TENUIItem tmpTempUIItem;
	    while (uiItems.hasMoreElements())
	    {
	        tmpTempUIItem = (TENUIItem)uiItems.next();
	        // Which items count as equal is up to TENUIItem.equals; a match is updated in place,
	        // so the list keeps its original item object.
	        if (tmpTempUIItem.equals(uiItem))
	        {
		        tmpTempUIItem.set(uiItem);
		        return;
	        }
	    }
	    // Appended at the end, which sets the order in which next() later yields it.
	    uiItems.add(uiItem);
    }

    /** If an equal item is in the list, its state and text are updated; otherwise a new item
    is added. */
    public void add(int id, int state, String text)
    {
	    uiItems.reset();
	    TENUIItem tmpTempUIItem;
	    while (uiItems.hasMoreElements())
	    {
	        tmpTempUIItem = (TENUIItem)uiItems.next();
	        // The match uses id, state and text together through TENUIItem.equals(int,int,String).
	        if (tmpTempUIItem.equals(id,state,text))
	        {
	            tmpTempUIItem.set(state,text);
		        return;
	        }
	    }
	    uiItems.add(new TENUIItem(id,state,text));
    }

    /** Add all UI items from the bundle. Keys which are not integers
    are interpreted as string keys. */
    public void add(ResourceBundle bundle)
    {
        String key;
        for (Enumeration e = bundle.getKeys() ; e.hasMoreElements() ; )
        {
            key = (String)e.nextElement();
            try
            {
                // Integer.valueOf throws NumberFormatException for non-numeric keys, and that path
                // stores the entry as a string key instead.
                add(new TENUIItem(Integer.valueOf(key).intValue(), bundle.getString(key)));
            }
            catch(NumberFormatException e1)
            {
                mapEntries.put(key, bundle.getString(key));
            }
            catch(MissingResourceException mre)
            {
            }
        }
    }

    /** All items of the given list will be added to this list. Doubles will be updated. */
    public void add(TENUIItemList list)
    {
	    // Uses the other list's shared cursor; adding a list to itself would move that cursor
	    // inside the loop.
	    list.reset();
	    while (list.hasNext())
	        add(list.next());
    }

    /** Remove the item from the list */
    public void remove(int uniqueID)
    {
	    int i;
	    TENUIItem tmpTempUIItem;
	    for (i = 0; i < uiItems.getSize(); i++)
	    {
	        tmpTempUIItem = (TENUIItem)uiItems.getAt(i);
	        if (tmpTempUIItem.getID() == uniqueID)
	        {
	            uiItems.removeAt(i);
	            // Steps back after removeAt so the element shifted into slot i is checked too;
	            // this removes every item with the ID, not just the first.
	            i--;
	        }
	    }
    }

    /** Remove all elements */
    public void removeAll()
    {
	    uiItems.removeAll();
    }

    public void reset()
    {
	    uiItems.reset();
    }

    public boolean hasNext()
    {
	    return uiItems.hasMoreElements();
    }

    public TENUIItem next()
    {
    return (TENUIItem)uiItems.next();
    }

    /** Get a list of all elements */
    public String toString()
    {
	    return uiItems.toString();
    }

}
