package com.fensanix.generic.gui;

import com.fensanix.generic.struct.TENVectorObject;

import java.util.Vector;

/**
Undo redo facility for application
Keep Undo- and Redo-List as command-strings ready for processing. If more then 1 command per
entry should be kept for some reason, select your own separator and keep a prefix in mind.
The Main-Purpose is a simple solution ot allow undo/redo-commands and not a undo-redo framework.
To record an action use the following command:
<CODE>UndoRedo.recordAction(String Command)</CODE>
One UndoRedo-instance should be used per application instance.
A StringTokenizer object of the command buffer filled by UndoRedo.undo() and UndoRedo.redo() can be used
to process the command-strings while selecting the separator between the tokens.
*/

public class TENUndoRedo
{
	private boolean lockInput;
	/**
	 * The heap holds undoRestriction + 1 entries at most, since trimming stops when
	 * currentPosition equals the limit.
	 */
	private int undoRestriction; // max number of entrys. 0 = no restriction
	private int currentPosition; // Vector from 0 to size-1, -1 = nothing to undo
	private TENVectorObject myHeap; // Vector of TENUndoRedoItem
	/**
	 * Static, so group numbers are shared across all instances.
	 */
	private static int groupId = 0;
	private boolean grouping = false;

	private class TENUndoRedoItem
	{
		String command;
		long entryTime;
		/**
		 * Group IDs increase across all instances; 0 marks an entry recorded before any group was
		 * ever started.
		 */
		int groupId; // 0 = no group
		TENUndoRedoItem(String commandString, int grpId)
		{
			command = commandString;
			entryTime = System.currentTimeMillis();
			groupId = grpId;
		}
	}

    protected Vector undoRedoListeners = null;

    public static interface TENUndoRedoListener
    {
            void stateChanged(TENUndoRedo undoRedo);
            boolean undoAllowed(TENUndoRedo undoRedo);
            boolean redoAllowed(TENUndoRedo undoRedo);
    }
    
    public TENUndoRedo()
    {
        internalInit(0);
    }

    public TENUndoRedo(int numberOfUndos)
    {
        internalInit(numberOfUndos);
    }
    
    private void internalInit(int numberOfUndos)
    {
        currentPosition = -1;
        myHeap= new TENVectorObject();
        undoRestriction = numberOfUndos;
        lockInput = false;
    }
        
    /********************************************************************************************************************/
    /*********************************************** Utility ************************************************************/
    /********************************************************************************************************************/
    /** Set Undo restriction. 0=no restriction */
    public void setMaxNumberOfUndos(int num)
    {
        undoRestriction = num;
    }

    /** Get undo-Size-Restriction. 0 = no restriction */
    public int getUndoSize()
    {
        return undoRestriction;
    }

    /** Get current number of entrys in undo-List */
	public int getCurrentNumberOfEntrys()
	{
		if (myHeap != null)
			return myHeap.getSize();
		return 0;
	}

    /** Lock so no operations within the undo/redo class will take place */
    public void lock()
    {
        lockInput = true;
    }

    /** Unlock so operations within the undo/redo-class can take place.
    This will notify listeners of a change! */
    public void unlock()
    {
        lockInput = false;
        notifyListeners();
    }
	
    /********************************************************************************************************************/
    /************************************************ Undo ***************************************************************/
    /********************************************************************************************************************/

	/** Entry of a new action to the undo-redo facility */
	public void recordAction(String command)
	{
		if (!lockInput)
		{
			// Truncates everything after the current position, which drops any redo entries,
			// before the new entry is appended.
			myHeap.setSize(++currentPosition);
			myHeap.add(new TENUndoRedoItem(command, getGroupId()));
			
			if (undoRestriction > 0) // a number of max undos is set
			{
				// Drops the oldest entries; with a limit of 3 and a fifth entry at position 4, one
				// entry is removed and position becomes 3.
				while(currentPosition > undoRestriction)
				{
					myHeap.removeAt(0);
					currentPosition--;
				}
			}
			// Listeners are notified only when the action was actually recorded, not while locked.
			notifyListeners();
		}
	}
	/** Get the program wide group ID for a new entry; 0 while no group was ever started. */
	private int getGroupId()
	{
		// Until beginOfGroup has run once, every entry gets 0 and undo/redo fall back to the time
		// threshold.
		if (groupId == 0)
			return 0; // There was no group code initialized.
		if (grouping)
			return groupId;
		// Outside a group, each entry after the first group gets a fresh ID, so it never matches a
		// neighbour.
		return ++groupId;			
	}
	
    /** Every action during grouping is dependent of each other */
    public void beginOfGroup()
    {
        if (!lockInput)
        {
    	    groupId++;
    	    grouping=true;
		}
    }

    /** End grouping */
    public void endOfGroup()
    {
        if (!lockInput)
        	grouping=false;
    }

    /** Is it allowed to undo (internally)? */
    public boolean canUndo()
	{
		// -1 means nothing is left to undo.
		return (currentPosition >= 0 && currentPosition < myHeap.getSize());
    }

    /** Undo the last entry on the undo-List.
    commandBuffer: cleared and filled with the command to undo.
    timeMillis: Commands that are entered in time-distance greater than this threshold shouldn't be grouped.
    Return: true if the previous entry belongs to the same group and should be undone too
     */
	public boolean undo(StringBuffer commandBuffer, long timeMillis)
	{
		commandBuffer.setLength(0);
		if (canUndo())
		{
			// Get the current entry
			TENUndoRedoItem uItem = (TENUndoRedoItem)myHeap.getAt(currentPosition--);
			commandBuffer.append(uItem.command);
			if (canUndo())
			{
				TENUndoRedoItem nextUItem = (TENUndoRedoItem)myHeap.getAt(currentPosition);
				if (nextUItem.groupId == 0) // No group...time separator
				{
					// A true result means the earlier ungrouped entry was recorded within
					// timeMillis before this one; for times 1000 and 1400 with threshold 500, it
					// returns true.
					if (nextUItem.entryTime > uItem.entryTime - timeMillis)
						return true;
					return false;
				}
				if (nextUItem.groupId == uItem.groupId)
					return true;
			}
		}
		return false;
	}


    /** Is it allowed to redo the last undo-command?*/
	public boolean canRedo()
	{
		// currentPosition + 1 is at least 0 for every reachable position, so only the upper bound
		// matters.
		if (currentPosition + 1 >= 0 && currentPosition < myHeap.getSize() - 1)
			return true;
		return false;
    }

  /** Redo the last undone entry.
    commandBuffer: cleared and filled with the command to redo.
    timeMillis: Commands that are entered in time-distance greater than this threshold shouldn't be grouped.
    Return: true if the next entry belongs to the same group and should be redone too
     */
	public boolean redo(StringBuffer commandBuffer, long timeMillis)
	{
		commandBuffer.setLength(0);
		if (canRedo())
		{
			// Pre-increment: moves forward first, then reads the entry that was undone last.
			TENUndoRedoItem uItem = (TENUndoRedoItem)myHeap.getAt(++currentPosition);
			commandBuffer.append(uItem.command);
			if (canRedo())
			{
				TENUndoRedoItem nextUItem = (TENUndoRedoItem)myHeap.getAt(currentPosition+1);
				if (nextUItem.groupId == 0) // No group...time separator
				{
					// Mirrors undo: the following ungrouped entry counts as chained if it was
					// recorded less than timeMillis after this one.
					if (nextUItem.entryTime < uItem.entryTime + timeMillis)
						return true;
					return false;
				}
				if (nextUItem.groupId == uItem.groupId)
					return true;
			}
		}
		return false;
	}

    /** Bring this to a status like after instantiation. This will be notified for listeners */
	public void clear()
	{
		// Doesn't clear the grouping flag or reset the static group counter.
		myHeap.removeAll();
		currentPosition = -1;
        notifyListeners();		
	}

    /********************************************************************************************************************/
    /******************************************* Listener Tools *********************************************************/
    /********************************************************************************************************************/

    public void addListener(TENUndoRedoListener toAdd)
    {
        if (undoRedoListeners==null)
            undoRedoListeners=new Vector();
        if (!undoRedoListeners.contains(toAdd))
            undoRedoListeners.add(toAdd);
    }

    public void removeListener(TENUndoRedoListener toRemove)
    {
        if (undoRedoListeners==null)
            return;
        undoRedoListeners.remove(toRemove);
    }

    // Notify everybody that may be interested.
    public void notifyListeners()
    {
        if (undoRedoListeners==null)
            return;
        int n = undoRedoListeners.size();
        // The listener count is read once, so listeners added or removed during notification are
        // not seen in this pass.
        for (int i=0; i<n;i++)
           ((TENUndoRedoListener)undoRedoListeners.elementAt(i)).stateChanged(this);
    }

    // Lets listeners decide whether its ok to redo an undo-call
    protected boolean askListenersForRedo()
    {
        if (undoRedoListeners==null)
            return true;

        boolean allowed=true;
        // Ask everybody if its ok to redo
        for (int i=0, n=undoRedoListeners.size(); i<n && allowed; i++)
            allowed=allowed && ((TENUndoRedoListener)undoRedoListeners.elementAt(i)).redoAllowed(this);
        return allowed;
    }


    // Lets listeners decide whether its ok to undo
    protected boolean askListenersForUndo()
    {
        if (undoRedoListeners==null)
            return true;

        boolean allowed=true;
        // Ask everybody if its ok to undo
        for (int i=0, n=undoRedoListeners.size(); i<n && allowed; i++)
            allowed=allowed && ((TENUndoRedoListener)undoRedoListeners.elementAt(i)).undoAllowed(this);
        return allowed;
    }
}
