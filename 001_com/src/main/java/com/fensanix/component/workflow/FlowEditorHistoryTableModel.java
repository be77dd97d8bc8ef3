/*
 * Table model for the flow editor's history that keeps the FlowEditor passed in, reports every
 * cell as read-only and leaves reset without effect.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.table.FlowTableModel;
import com.fensanix.generic.gui.TENUIManager;

import javax.swing.JTable;

final class FlowEditorHistoryTableModel
        extends FlowTableModel {
    final FlowEditor flowEditor;
    
    FlowEditorHistoryTableModel(FlowEditor floweditor,TENUIManager tenuimanager,JTable jtable) {
        super(tenuimanager, jtable);
        this.flowEditor = floweditor;
    }

    /** Not user editable */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
    
    /** Does nothing */
    public void reset() {
    }
}
