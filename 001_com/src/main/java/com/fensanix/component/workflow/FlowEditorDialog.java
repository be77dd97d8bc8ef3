package com.fensanix.component.workflow;

/**
 * Implemented by dialogs that return one edited value.
 */
public interface FlowEditorDialog {
    
    /**
     * @return the value of the editor
     */
    public Object getEditorValue();

}
