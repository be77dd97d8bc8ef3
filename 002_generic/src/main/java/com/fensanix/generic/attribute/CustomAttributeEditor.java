package com.fensanix.generic.attribute;

/**
 * <code>CustomAttributeEditor</code> is an interface
 * to be implemented to edit some specific
 * <code>Attribute</code> via GUI.
 * 
 */

public interface CustomAttributeEditor
{
    
    /**
	 * Sets the value to edit in the custom editor.
	 * 
	 * @param value the new value to be edited
	 */
    public void setValue(Object value);

    /**
	 * Returns the final edited value.
	 * 
	 * @return the finally edited value
	 */
    public Object getValue();
    
	/**
     * Returns <code>true</code> if the attribute does not need an
     * editor connected to (or that an editor is already integrated into the component).
     * 
	 * @return <code>true</code> if no editor is to be connected and integrated into a unique component
	 */
    public boolean isStandalone();

	/**
     * If the attribute has a component that is to be connected to the attribute's
     * editor, the object might be returned here to be used e.g. in a panel with such a component.
     * 
     * If you have set component stuff in this critter,
     * you must return the entry component here, so that it is also added to some parent container
     * (and included in e.g. Components coming over after tab key traversal).
     * <BR>Note: if {@link CustomAttributeEditor#isStandalone()} is <code>false</code>
     * a temporary object container panel is created (and added after), otherwise just this component
     * is added in the panel.
     * 
     * @param e the environment (engine) the editor might need
	 * @return the entry component of the value component
	 */
    public Object getComponent(CustomAttributeEditorEnvironment e);

	/**
     * Shows a editor (modal) dialog if there is no standalone editor used,
     * nothing is done for "standalone" values. For non standalone editor components
     * the editing should begin immediately here!
     * <p>
     * By returning {@link CustomAttributeEditor#wasCanceled} it is
     * made possible to prevent losing the entered value.
     * 
     * @param e the environment (engine) the editor might need
	 */
    public void showEditor(CustomAttributeEditorEnvironment e);
    
	/**
     * Returns <code>true</code> if the editor was canceled by the user.
     * You must return <code>false</code> for {@link CustomAttributeEditor#isStandalone()}
     * - the best would be to store the once given environment as local variable and
     * use the respective getter methods there.
     * 
     * @return <code>true</code> if the editor was canceled by the user.
	 */
    public boolean wasCanceled();
    
}
