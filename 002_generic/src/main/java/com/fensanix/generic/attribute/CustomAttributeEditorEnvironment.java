package com.fensanix.generic.attribute;

/**
 * <code>CustomAttributeEditorEnvironment</code> is a class for regarding
 * the environment given to the {@link CustomAttributeEditor}.
 */

public class CustomAttributeEditorEnvironment
{
    private Object attributeEditorComponent;
    private Object parentFrame;
    private CustomAttributeEditorEnvironment.EditorRegion region;
    private final Callback callback;
    private Object uiManager;

    /**
	 * @param finishCallback the callback notified about the edit process
	 */
	public CustomAttributeEditorEnvironment(Callback finishCallback)
	{
		this.callback = finishCallback;
	}

    public Object getAttributeEditorComponent()
    {
        return this.attributeEditorComponent;
    }

    public void setAttributeEditorComponent(Object attributeEditorComponent)
    {
        this.attributeEditorComponent = attributeEditorComponent;
    }

    public Object getParentFrame()
    {
        return this.parentFrame;
    }

    public void setParentFrame(Object parentFrame)
    {
        this.parentFrame = parentFrame;
    }

    public CustomAttributeEditorEnvironment.EditorRegion getRegion()
    {
        return this.region;
    }

    public void setRegion(CustomAttributeEditorEnvironment.EditorRegion region)
    {
        this.region = region;
    }
	
    /**
	 * Finishes the edit process with the current edited value.
	 */
    public void stopEditing()
    {
    	callback.stopEditing();
    }
    
    /**
	 * Finishes the edit process canceling the value and reverting to the previous value.
	 */
    public void cancelEditing()
    {
    	callback.cancelEditing();
    }
    
    /**
	 * Returns wether the edit process is running.
	 * @return wether the edit process is running
	 */
    public boolean isEditing()
    {
    	return callback.isEditing();
    }
    
	/**
	 * Returns the ui manager, the edited value should relate to.
	 * This is mainly useful to get byte[] icon representations of the value.
	 * @return the ui manager
	 */
	public Object getUIManager()
	{
		return uiManager;
	}

	/**
	 * Sets the ui manager, the edited value should relate to.
	 * This is mainly useful to get byte[] icon representations of the value
	 * @param uiManager the ui manager to set
	 */
	public void setUIManager(Object uiManager)
	{
		this.uiManager = uiManager;
	}

	/**
	 * Plain mutable rectangle in the editor's coordinates; values are stored unchecked.
	 */
	public static class EditorRegion
    {
        public int x;
        public int y;
        public int width;
        public int height;
        
		public EditorRegion(int x, int y, int width, int height)
		{
			super();
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
    }

    /**
     * For cell editors to be notified when something extraordinary happens
     */
    public interface Callback
    {
    	/**
            * Indicates that the edit process is to be stopped (e.g. because a key was typed that makes editing definitely ended). 
            */
           void stopEditing();
    
           /**
            * Indicates that the edit process is to be cancelled, reverting to the previous value (e.g. because the keyboard ESCAPE key was pressed).
            */
           void cancelEditing();
    
           /**
            * Indicates whether the edit process is running.
            */
           public boolean isEditing();
    }
}
