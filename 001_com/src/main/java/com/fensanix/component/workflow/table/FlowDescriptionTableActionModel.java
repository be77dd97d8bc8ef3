/*
 * Keeps a three-row, two-column table of label and value pairs for the active organizer's action
 * name, description and profile, and mirrors edits into FlowEditor.activeOrganizer.view.sheet.
 * initCells reads the sheet and builds every cell, and setValueAt writes user edits back in upper
 * case and fires a table change. updateAttributes first commits pending editor text, then compares
 * the cached strings with the sheet and rebuilds the cells. The combo's item listener ends editing
 * on a selection, and the text field's focus listener sends its text to setValueAt for the name or
 * description row.
 */
package com.fensanix.component.workflow.table;

import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.FlowEditor;
import com.fensanix.component.workflow.FlowUtil;
import com.fensanix.component.workflow.TENWorkflowSessionCache;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;

public class FlowDescriptionTableActionModel extends FlowTableModel implements ItemListener, FocusListener {

	private final int ROW_NAME            = 0;
	private final int ROW_DESCRIPTION     = 1;
	private final int ROW_PROFILE         = 2;

	private final int COLS = 2;
	private final int ROWS = 3;

	/**
	 * Profile list from the session cache; each entry is split on ":" and only its first part is
	 * offered in the profile combo.
	 */
	Vector currProfile = null;
	String actionName = "";
	String actionDescription = ""; 
	String actionProfile = "";

	public FlowDescriptionTableActionModel(FlowDescriptionTable table) {
		super(table.getUiManager(), table);

		if (FlowEditor.activeOrganizer != null) {
			// Cells are built only when an organizer is active; otherwise getCellAt can return
			// null, which setValueAt and reset check for.
			currProfile = TENWorkflowSessionCache.getProfileList(FlowEditor.activeOrganizer.view.providerSheets);
		
			initCells();
		}

		comboEdit.addItemListener(this);
		textEdit.addFocusListener(this);
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return super.getValueAt(rowIndex, columnIndex);
	}

	private void initCells() {
		FlowTableCell newCell = null;
		try {
	        actionName = FlowEditor.activeOrganizer.view.sheet.getActionName();
	        actionDescription = FlowEditor.activeOrganizer.view.sheet.getActionDescription();

	        // Only the part before the first ":" is kept, so "P1:X" gives "P1". A
	        // NullPointerException from any missing sheet or value resets all three fields to "".
	        actionProfile = FlowUtil.split(FlowEditor.activeOrganizer.view.sheet.getActionProfile(), ":")[0];
		} catch (NullPointerException npe) {
			actionName = "";
			actionDescription = "";
			actionProfile = "";
		}

		for (int i = 0; i < ROWS; i++) {
			for (int j = 0; j < COLS; j++){
				// Column 0 keeps static-text labels; column 1 overrides the type for each row.
				int     typeID = FlowTableConstants.CONTROL_TYPE_STATIC_TEXT;
				Object value = null;
				Object cellData = null; 
				
				switch(j) {
					case 0:
						switch (i) {
							case ROW_NAME : value = uiManager.getString(TENWorkflowConstant.TABLE_HEADER_ACTION_NAME);  break;
							case ROW_DESCRIPTION : value = uiManager.getString(TENWorkflowConstant.TABLE_HEADER_ACTION_DESCRIPTION); break;
							case ROW_PROFILE : value = uiManager.getString(TENWorkflowConstant.TABLE_HEADER_ACTION_PROFILE); break;
						}
						break;

					case 1:		// really used values column
						switch (i) {
							case ROW_NAME : 
								typeID = FlowTableConstants.CONTROL_TYPE_EDIT_TEXT;
								value = actionName;
								break;
							case ROW_DESCRIPTION : 
								typeID = 131329; 
								value = actionDescription;
								break;
							case ROW_PROFILE : 
								value = actionProfile;
								typeID = FlowTableConstants.CONTROL_TYPE_COMBO_TRIGGER;
								cellData = new Vector();
								((Vector) cellData).add("");
								for (int k = (currProfile == null ? 0 : currProfile.size()) - 1 ; k >= 0; k--) {
									((Vector) cellData).add(FlowUtil.split(currProfile.get(k).toString(), ":")[0]);
								}
								break;
						}
						break;
					}
				newCell = super.newCell(typeID, value, cellData);
				setCellAt(newCell, i, j);
			}
		}
	}
	
	public void setValueAt(Object value, int row, int col)
	{
		// Only the value column of the three rows is written; all other writes are ignored.
		if ((row >= ROW_NAME) && (row <= ROW_PROFILE) && (col == 1)) {
			FlowTableCell currCell = getCellAt(row, col);
			if (currCell == null) {
				return;
			}

			Object oldValue = currCell.getValue();
			if (value == null) {
				value = ""; 
			}
			// Null becomes "" and every value is stored in upper case, so "ship" becomes "SHIP".
			value = value.toString().toUpperCase();
			switch(row) {
			case ROW_NAME:
				if (FlowEditor.activeOrganizer != null) {

					this.actionName = value.toString();
			        String actionProfile = FlowEditor.activeOrganizer.view.sheet.getActionProfile();
			        String[] cuttedStr = FlowUtil.split(actionProfile, ":");
			        // An empty name falls back to the sheet profile's part before ":" when the
			        // sheet has a profile.
			        if (FlowUtil.isEmptyString(this.actionName) && !FlowUtil.isEmptyString(actionProfile)) {
			        	this.actionName = cuttedStr[0];
			        	value = this.actionName;
					}
					FlowEditor.activeOrganizer.view.sheet.setActionName(this.actionName);
				}
				break;
			case ROW_DESCRIPTION:
				this.actionDescription = value.toString(); 
				if (FlowEditor.activeOrganizer != null) {
					FlowEditor.activeOrganizer.view.sheet.setActionDescription(this.actionDescription);
				}
				break;
			case ROW_PROFILE:
				// Clearing a previously set profile first empties all three value cells.
				if(!oldValue.equals(value) && FlowUtil.isEmptyString(value.toString())) { 
					currCell.setValue(value);
					reset(); 
				}
				
				this.actionProfile = value.toString();
				if (FlowEditor.activeOrganizer != null) {
					// Choosing a profile also writes it as the action name and clears the
					// description, in both the cells and the sheet.
					FlowEditor.activeOrganizer.view.setActionProfile(actionProfile);
					getCellAt(ROW_NAME, 1).setValue(actionProfile);
					getCellAt(ROW_DESCRIPTION, 1).setValue("");
					FlowEditor.activeOrganizer.view.sheet.setActionName(actionProfile); 
					FlowEditor.activeOrganizer.view.sheet.setActionDescription("");					
				}
				// Sends the profile through the ROW_NAME path so the name-row cell and the sheet
				// name get it as well.
				if (!FlowUtil.isEmptyString(actionProfile) && FlowUtil.isEmptyString(this.actionName)) { 
					setValueAt(actionProfile, ROW_NAME, 1);
				}
				
				break;
			}
			// Set after the switch so that the ROW_NAME fallback value is what the cell stores.
			currCell.setValue(value);
			// A first row of HEADER_ROW makes JTable treat the event as a structure change and
			// redraw the whole table.
			fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW, TableModelEvent.HEADER_ROW, 1));
		}
	}

	/**
	 * Clears only the three value cells; the cached fields and the sheet keep their values.
	 */
	public void reset() {
		FlowTableCell cell = getCellAt(ROW_NAME, 1);
		if (cell != null) {
			cell.setValue("");
		}
		cell = getCellAt(ROW_DESCRIPTION, 1);
		if (cell != null) {
			cell.setValue("");
		}
		cell = getCellAt(ROW_PROFILE, 1);
		if (cell != null) {
			cell.setValue("");
		}
	}

	/**
	 * Returns true when any cached string differs from the sheet, ignoring case; the caches are
	 * refreshed only when all three match. Cells are always rebuilt, and with no organizer the
	 * NullPointerException caught in initCells leaves empty values.
	 */
	public boolean updateAttributes() {
		boolean retVal = false;
		if (FlowEditor.activeOrganizer != null) {
			// Text still being typed in the name or description editor is pushed to the organizer
			// before the comparison, so it counts as a change.
			FlowTableCell editCell = table.getCellEditor() == null ? null : ((FlowTableCellEditor) table.getCellEditor()).editCell;
			if (editCell != null && editCell == getCellAt(ROW_NAME, 1)) {
				FlowEditor.activeOrganizer.setActionName(textEdit.getText());
			} else if (editCell != null && editCell == getCellAt(ROW_DESCRIPTION, 1)) {
				FlowEditor.activeOrganizer.setActionDescription(textEdit.getText());
			}
			retVal = !actionName.equalsIgnoreCase(FlowEditor.activeOrganizer.view.sheet.getActionName()) ||
				   	 !actionDescription.equalsIgnoreCase(FlowEditor.activeOrganizer.view.sheet.getActionDescription()) ||
				   	 !actionProfile.equalsIgnoreCase(FlowEditor.activeOrganizer.view.sheet.getActionProfile());	
			if (!retVal) {
				actionName = FlowEditor.activeOrganizer.view.sheet.getActionName();
		        actionDescription = FlowEditor.activeOrganizer.view.sheet.getActionDescription();		        
		        actionProfile = FlowEditor.activeOrganizer.view.sheet.getActionProfile();
			}
	        currProfile = TENWorkflowSessionCache.getProfileList(FlowEditor.activeOrganizer.view.providerSheets);
		} 
        initCells();
		return retVal;
	}

	public void itemStateChanged(ItemEvent e)
	{
		// A combo selection fires a deselect before the select; ignoring the deselect means
		// editing stops once per change.
		if (
			(e.getSource() == comboEdit) &&
			(e.getStateChange() == ItemEvent.DESELECTED)
			) {
			return;
		}
		if (
			(e.getSource() == comboEdit) &&
			(table.isEditing())
			) {
			// Stopping the editor makes JTable pass the chosen value to setValueAt.
			table.getCellEditor().stopCellEditing();
		}
	}

	public int getColumnCount() {
		return COLS;
	}

	public int getRowCount() {
		int ret = 0;
		ret = ROWS;
		return ret;
	}	
	
	public String getColumnName(int columnIndex) {
		return "";
	}

	public TableColumn getColumn(int i) {
		TableColumn retVal = new TableColumn(i);
		retVal.setHeaderValue("");
		return retVal;
	}

	public void focusGained(FocusEvent e) {
	}

	/**
	 * The edited cell's type identifies the row: the edit-text type is the name row and 131329 is
	 * the description row, as assigned in initCells.
	 */
	public void focusLost(FocusEvent e) {
	    Object source = e.getSource();
	    if (source == textEdit) {
	        FlowTableCellEditor editor = (FlowTableCellEditor)table.getCellEditor();
	        FlowTableCell editedCell = editor == null ? null : editor.getEditedCell();
	        if (editedCell == null) {
	            return;
	        }
	        if (editedCell.getTypeID() == FlowTableConstants.CONTROL_TYPE_EDIT_TEXT) {
	            setValueAt(textEdit.getText(), ROW_NAME, 1);
	        } else if (editedCell.getTypeID() == 131329) {
	            setValueAt(textEdit.getText(), ROW_DESCRIPTION, 1);
	        }
	    }
	}

}
