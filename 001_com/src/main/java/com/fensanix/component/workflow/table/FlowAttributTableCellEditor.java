/*
 * A cell editor for FlowAttributeTable. Before committing, it checks renamed output variables;
 * when editing starts, it attaches a value-picking dialog to combo cells with too many values. On
 * stop, a changed name in an output row of a component or subworkflow is checked by FlowUtil and
 * reset to the old name if rejected, and then the inherited stop runs. When editing starts, a cell
 * whose data list holds the too-many-values marker gets a FlowPossibleValueDialog, which the combo
 * editor shows when it opens.
 */
package com.fensanix.component.workflow.table;

import com.fensanix.component.workflow.FlowEditor;
import com.fensanix.component.workflow.FlowGUIUtil;
import com.fensanix.component.workflow.FlowUtil;
import com.fensanix.component.workflow.dlg.FlowPossibleValueDialog;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;

/**
 * Class FlowAttributTableCellEditor is derived from the FlowTableCellEditor class in order
 * to override the stopCellEditing Method.
 *  
 */
public class FlowAttributTableCellEditor extends FlowTableCellEditor {

    /**
     * Instance of FlowAttributeTableModel for the DiagramTable.
     * 
     */
    FlowAttributeTableModel  model;

    /**
     * Constructor for FlowAttributTableCellEditor.
     * 
     * @param model
     */
    public FlowAttributTableCellEditor(FlowAttributeTableModel model) {

    	this.model = model; 
    }

    /* (non-Javadoc)
     * @see javax.swing.AbstractCellEditor#stopCellEditing()
     */
    public boolean stopCellEditing() {

        boolean ret = false;
        // The new value is upper-cased and compared case-insensitively with the old one, so typing
        // out1 over OUT1 counts as no change and skips validation.
        String newName = getCellEditorValue() == null ? null : getCellEditorValue().toString().toUpperCase();
        String oldName = editCell != null && editCell.getValue() != null ? editCell.getValue().toString() : null;        
        String currType = model.getCurrType();
        
        // Only the attribute lists of components and subworkflows have their output rows checked;
        // for other types the inherited stop runs directly.
        if (editCell != null && (currType.equalsIgnoreCase("component") || currType.equalsIgnoreCase("subworkflow"))) {
           
            int[] cellCoords = model.getRowColumnOfCell(editCell);       
            // A subworkflow's parameter rows hold two attributes each; isOutput reads the attribute.
            if (currType.equalsIgnoreCase("subworkflow") && cellCoords[0] >= 5) {
                cellCoords[0] = model.getRowIndexForAlterableSubWf(cellCoords[0]);
            }
        
            if (model.isOutput(cellCoords[0])) {
            	
                if (oldName != null && !oldName.equalsIgnoreCase(newName)) {
                    if (!FlowUtil.validateNewNameForOutputVar(newName, oldName)) {
                       editCell.setComponentValue(oldName);
                    }
                }
            } 
            
            
            
        }  
        ret = super.stopCellEditing();
        
        return ret;
    }

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		Component comp = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		
		if(editCell != null)
		{
		  Object obj = editCell.getCellData();
		  if(obj instanceof Vector)
		  {
			Vector vec = (Vector)obj;
			if(vec.contains(FlowGUIUtil.TOOMANYVALUES))
			{
					// Here the component must be a FlowTableComponentComboExt and the table a
					// FlowAttributeTable, or the casts throw; a new dialog for this row is
					// attached each time editing starts.
					FlowTableComponentComboExt cex = (FlowTableComponentComboExt)comp;					
					FlowPossibleValueDialog dlg = new FlowPossibleValueDialog((FlowAttributeTable)table,
											 row,
											 FlowGUIUtil.getRootFrame(table),
											 FlowEditor.uiManager);
					FlowTableComponentComboExt ce = (FlowTableComponentComboExt)comp;
					ce.setEditorDlg(dlg);		
			}	        	
		  }
		}
		return comp;
	}
}
