package com.fensanix.component.workflow;

import com.fensanix.component.workflow.table.FlowTableCellEditor;

import javax.swing.JTable;

/**
 * Lets a dialog work as a table cell editor: it gets the editor and the table and is told when
 * editing starts or stops.
 */
public interface FlowEditorDialogComponent {

    /**
     * Set the cell editor
     * @param editor the cell editor
     */
    public void setCellEditor(FlowTableCellEditor editor);
    
    /**
     * Called if the editor has been activated/deactivated
     * @param onOff the new editor state
     */
    public void notifyEditor(boolean onOff);
    
    /**
     * Set the table that integrates the dialog component
     * @param table the table
     */
    public void setTable(JTable table);
}
