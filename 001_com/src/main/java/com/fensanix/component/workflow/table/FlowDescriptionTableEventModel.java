package com.fensanix.component.workflow.table;

import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.DlgEventsTree;
import com.fensanix.component.workflow.FlowEditor;
import com.fensanix.component.workflow.FlowEventPool;
import com.fensanix.component.workflow.FlowEventWrapper;
import com.fensanix.component.workflow.FlowGUIUtil;
import com.fensanix.component.workflow.FlowUtil;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.struct.TENVectorString;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.table.TableColumn;

//----------------------------------------------------------------------
/**
 * Data model for description table.
 *
 */
public class FlowDescriptionTableEventModel
		extends
			FlowTableModel
		implements
			ActionListener {

	/** Number of columns */
	public static final int COLS = 4;

	/** Table datas */
	Vector/** <Vector <FlowTableCell>> */
	data = new Vector();

	// helper
	TENVectorString tmpData = new TENVectorString();

	// attributes
	TENListAttributes attributes;

	FlowDescriptionTable flowDescriptionTable;

	//----------------------------------------------------------------------
	/**
     * Constructor.
     */
	public FlowDescriptionTableEventModel(FlowDescriptionTable table) {
		// The UI manager is taken from the table so table and model share one, as FlowTable
		// requires.
		super(table.getUiManager(), table);
		this.flowDescriptionTable = table;

		// adds a listener to "more" button:
		if (moreButtonPanelEdit.getComponentCount() > 0) {
			// Only the first child of the edit-mode "more" panel is wired; if it is not a JButton,
			// no listener is added and actionPerformed never runs from it.
			Component comp = moreButtonPanelEdit.getComponent(0);
			if (comp != null && comp instanceof JButton)
				((JButton) comp).addActionListener(this);
		}
	}

	//----------------------------------------------------------------------
	/**
     * Sets new attributes to the model. Triggers a rebuild of model + view.
     *
     * @param   newAttr New attributes for this table.
     *
     * @return  True on success,
     *          false if attributes were identically to old attributes.
     */
	public boolean setAttributes(TENListAttributes newAttr) {

		boolean retVal = false;

		// Throws NullPointerException if newAttr is null; the old attributes may be null on first
		// use, which equals treats as unequal.
		if (!newAttr.equals(attributes)) {

			// Old cells are cleared before the attributes are replaced, so that initCells rebuilds
			// from the new list only.
			clearCells();

			// sets new attributes:
			attributes = newAttr;

			// rebuilds:
			initCells();

			retVal = true;

			// updates the view
			if (FlowEditor.activeOrganizer != null)
				FlowEditor.activeOrganizer.view.updateEventText();
		}

		return retVal;
	}

	// JTABLE VIEW SPECIFIC METHODS BEGIN
	//----------------------------------------------------------------------
	/**
     * Gets the count of columns.
     *
     * @return The count of columns.
     */
	public int getColumnCount() {
		return COLS;
	}

	//----------------------------------------------------------------------
	/**
     * Gets a column with a given index.
     *
     * @param   i The index of column to get.
     *
     * @return A column with a given index.
     */
	public TableColumn getColumn(int i) {
		TableColumn retVal = new TableColumn(i);

		switch (i) {
		case  0 :
			retVal.setHeaderValue(uiManager.getString(TENWorkflowConstant.TABLE_HEADER_PROCESS_NAME));
			break;
		case  1 :
			retVal.setHeaderValue(uiManager.getString(TENWorkflowConstant.TABLE_ROW_HEADER_STEP_OBJECT));
			break;
		case  2 :
			retVal.setHeaderValue(uiManager.getString(TENWorkflowConstant.TABLE_ROW_HEADER_STEP_EVENT));
			retVal.setResizable(false);
			break;
		case  3 :
			retVal.setHeaderValue("");
			retVal.setPreferredWidth(72);
			retVal.setMaxWidth(72);
			retVal.setMinWidth(72);
			break;
		}
		return retVal;
	}

	/**
	 * Builds one row per trigger event in the pool, plus a placeholder row at index
	 * attributes.getSize() that holds the "more" button in column 3.
	 */
	private void initCells() {
		setRowCount(0);

		int rows = attributes.getSize();
		boolean editable = false;
		int type = FlowTableConstants.CONTROL_TYPE_STATIC_TEXT;
		Object cellValue = "", layoutValue = "";

		// Columns are filled from 3 down to 0, so layoutValue set for column 3 is carried into
		// columns 2 to 0 of the placeholder row.
		for (int i = COLS; --i >= 0; ) {
			cellValue = getEmptyColumnName(i);
			switch (i) {
			case  0 :
				type = FlowTableConstants.CONTROL_TYPE_STATIC_TEXT;
				break;
			case  1 :
				type = FlowTableConstants.CONTROL_TYPE_STATIC_TEXT;
				break;
			case  2 :
				type = FlowTableConstants.CONTROL_TYPE_STATIC_TEXT;
				break;
			case  3 :
				type = 2097152;
				layoutValue = uiManager.getString(TENWorkflowConstant.BUTTON_MORE_TEXT);
				break;
			}

			// creates cell
			FlowTableCell cell = new FlowTableCell(this, // model
			        type, // type
			        cellValue, // id
			        null, // value
			        true, // changable
			        editable, // editable
			        ((FlowDescriptionTable) this.table).getUiManager());

			cell.setLayoutValue(layoutValue);

			// The placeholder row index is the attribute count, not the event count; with 3
			// attributes it lands in row 3 whatever the number of events.
			setCellAt(cell, rows, i);
		}

		// if there is no active organizer means without open viewer tab
		if (FlowEditor.activeOrganizer == null)
			return;

		FlowEventPool eventPool =
		    FlowEditor.activeOrganizer.view.sheet.poolEvent;
		FlowEventWrapper tmpEvent;

		// Events are walked from the last trigger event down, so each event i fills row i and may
		// overwrite the placeholder row if their indexes meet.
		for (int i = eventPool.getTriggerEventsSize(); --i >= 0; ) {
			tmpEvent = eventPool.getAt(i);

			for (int j = COLS; --j >= 0; ) {

				type = FlowTableConstants.CONTROL_TYPE_STATIC_TEXT;

				switch (j) {
				case  0 :
					editable = false;
					type = FlowTableConstants.CONTROL_TYPE_STATIC_TEXT;
					// Column 0 shows only the part after the last dot: "a.b.Click" becomes
					// "Click"; a value with no dot stays whole.
					cellValue = tmpEvent.getEvent();
					// substring
					int index = cellValue.toString().lastIndexOf(".");
					if (index > -1)
						cellValue = cellValue.toString().substring(index + 1);
					break;
				case  1 :
					cellValue = tmpEvent.getFolderName();
					editable = false;
					break;
				case  2 :
					cellValue = tmpEvent.getEvent();
					editable = false;
					break;
				case  3 :
					editable = true;
					// layoutValue and editable keep their column-3 values for columns 2 to 0 of
					// the same row, because j counts down.
					layoutValue = uiManager.getString(TENWorkflowConstant.BUTTON_MORE_TEXT);
					type = FlowTableConstants.CONTROL_TYPE_BUTTON;
					break;
				default :
					cellValue = "";
					break;
				}// end outer switch
				 // creates cell
				FlowTableCell cell = new FlowTableCell(this, // model
				        type, // type
				        cellValue, // id
				        null, // value
				        true, // changable
				        editable, // editable
				        ((FlowDescriptionTable) this.table).getUiManager());

				cell.setLayoutValue(layoutValue);

				setCellAt(cell, i, j);
			}// end inner for
		}// end outer for
	}

	// JTABLE VIEW SPECIFIC METHODS END

	//----------------------------------------------------------------------
	/**
     * Gets the value of the given column from the row-th sub list of the attributes.
     *
     * @param   row Index of the sub list (only sub lists are counted).
     * @param   col Column index.
     * @param   attributes The attributes to search.
     * @return  The attribute's string value, the default column name if it is empty,
     *          or null if there is no such sub list.
     */
	private Object getAttributeValue(int row, int col, TENListAttributes attributes) {

		Object retVal = null;
		int counter = 0;
		int i = 0;
		while (true) {
			// i is one ahead of the attribute index; the loop returns null once every attribute
			// has been checked without reaching the row-th sub list.
			if (++i > attributes.getSize())
				return retVal;

			// we don't need anything other than lists
			if (!(attributes.getAt(i - 1).isSubList()))
				continue;

			// Only sub lists are counted, so row 1 means the second sub list, not the second
			// attribute.
			if (counter == row)
				break;

			++counter;
		}

		TENListAttributes tmpList = (TENListAttributes) attributes.getAt(i - 1).getValue();

		String defaultColName = getColumnName(col);
		TENAttributeI attr;
		attr = tmpList.getByName(defaultColName);

		if (attr != null) {
			retVal = attr.getString();
		}

		// if there was no attribute whose property is equal to the propertyName searched for,
		// use the default column name instead:
		if (retVal == null || retVal.toString().length() == 0)
			retVal = defaultColName;

		return retVal;
	}

	//----------------------------------------------------------------------
	/**
     * Sets the object for the given row and column location.
     * Sets the cell's underlying data.
     *
     * @param   value       New value
     * @param   rowIndex    x coordinate in 2-dim (spread sheet) coordinate system
     * @param   columnIndex y coordinate in 2-dim (spread sheet) coordinate system
     */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		// There is no upper check on columnIndex; an index past the last column goes to getCellAt
		// unchecked.
		if (rowIndex >= getRowCount() || rowIndex < 0 || columnIndex < 0)
			return;

		// Null is stored as "" so later toString calls on cell values do not fail.
		if (aValue == null) // convert null value to empty string
			aValue = "";

		//set value
		FlowTableCell cell = getCellAt(rowIndex, columnIndex);
		cell.setValue(aValue);
	}

	//----------------------------------------------------------------------
	/**
     * Gets the stored (flow related, not the rendered=visual) value
     * of a given cell.
     *
     * @param   row Row (x) coordinate
     * @param   col Column (y) coordinate
     *
     * @return The flow related stored value.
     */
	public Object getValueAt(int row, int col) {

		Object retVal = null;
		FlowTableCell cell = getCellAt(row, col);

		if (cell != null) {
			retVal = cell.getValue();

		} else {
			return retVal;
		}

		return retVal;
	}

	//----------------------------------------------------------------------
	/**
     * Gets the attributes of this model.
     *
     * @return The attributes.
     */
	public TENListAttributes getAttributes() {
		return attributes;
	}

	//----------------------------------------------------------------------
	/**
     * Checks if the cell at the given position is editable.
     *
     * @param   row Row (x) coordinate
     * @param   col Column (y) coordinate
     *
     * @return  Do we have to be edit the cell at the given position?
     */
	public boolean isCellEditable(int row, int col) {
		// Only column 3, the button column, is editable, whatever the editable flag of the cell.
		if (col == 3)
			return true;
		else
			return false;
	}

	//----------------------------------------------------------------------
	/**
     * Gets an empty column name (title) for a display column index.
     *
     * @param   column  Column index to get a column name for.
     */
	public String getEmptyColumnName(int column) {
		String retVal = "";
		switch (column) {
		case  0 :
			retVal = "";
			break;
		case  1 :
			retVal = "";
			break;
		case  2 :
			retVal = "";
			break;
		case  3 :
			retVal = uiManager.getString(TENWorkflowConstant.BUTTON_MORE_TEXT);
			break;
		}
		return retVal;
	}

	//----------------------------------------------------------------------
	/**
     * Gets a column name (Title) for a display column index.
     *
     * @param   column  Column index to get column name for.
     */
	public String getColumnName(int column) {
		// Indexes past the known names give "", and COLUMN_NAMES is looked up by Integer key, not
		// by position.
		if (column >= FlowEventWrapper.COLUMN_NAMES.size())
			return "";

		return FlowEventWrapper.COLUMN_NAMES.get(new Integer(column)).toString();
	}

	//----------------------------------------------------------------------
	/**
     * Deletes rows with the given IDs.
     *
     * @param   rowIDs List of row IDs (List of Integer).
     * @param   preserveLastRow Not used here.
     */
	public void deleteRows(List rowIDs, boolean preserveLastRow) {
		FlowTableCell cell;

		// Pool events are deleted first, walking the IDs from last to first; rows are removed only
		// afterwards, so the cell lookups still see the old row indexes.
		int i = rowIDs.size();

		while (--i >= 0) {
			// Column 1 holds the folder name, from which the event type is derived; needs an
			// active organizer or this throws.
			cell = getCellAt(((Integer) rowIDs.get(i)).intValue(), 1);

			String objectSelEvent = FlowUtil.getCorrespondingEventType(
			        cell.getValue().toString(),
			        FlowEditor.activeOrganizer.view.sheet);

			cell = getCellAt(((Integer) rowIDs.get(i)).intValue(), 2);
			String eventSelEvent = cell.getValue().toString();

			// deletes the event
			FlowEditor.activeOrganizer.view.sheet.poolEvent.delete(
			        objectSelEvent, eventSelEvent);

			cell = getCellAt(((Integer) rowIDs.get(i)).intValue(), 1);
			objectSelEvent = cell.getValue().toString();
		}

		// Rows are removed in list order; each removal shifts later rows, so the IDs must already
		// allow for that, for example by being sorted descending.
		for (int i1 = 0; i1 < rowIDs.size(); i1++) {
			super.removeRow((
			        (Integer) rowIDs.get(i1)).intValue(), false);
		}

		// refresh:
		flowDescriptionTable.createDefaultColumnsFromModel();
		flowDescriptionTable.revalidate();

	}

	//----------------------------------------------------------------------
	/**
     * 	Helper method to check if we are only removing the last binding between a certain art and the this event.
     *
     *  @param typeName The name of the object belonging to this binding. Not the art of the object!
     *  @param  rowIDs List of row IDs (List of Integer).
     *
     *  @return	 True - if there are no more bindings between this event and the object, which
     *           will be removed.
     */
	private boolean isLastOfHisArt(String typeName, List rowIDs) {
		// Returns true when no row with this folder name remains outside rowIDs; an empty table
		// gives true.
		boolean retVal = true;
		int rowSize = getRowCount();
		int sizeRowIDs;

		for (int i = 0; i < rowSize; i++) {
			// go through all rows and control :
			if (getCellAt(i, 1).getValue().toString().equals(typeName)) {

				sizeRowIDs = rowIDs.size();
				retVal = false;

				// check if there is an ID, in the IDs to be deleted, which points to an eventbinding belonging to this object :
				for (int j = 0; j < sizeRowIDs; j++) {
					if (((Integer) rowIDs.get(j)).intValue() == i) {
						retVal = true;
						break;
					}
				}

				if (retVal == false) {
					break;
				}
			}
		}

		return retVal;
	}

	//----------------------------------------------------------------------
	/**
	 * Implements ActionListener.actionPerformed method specified by the ActionListener interface
	 */
	public void actionPerformed(ActionEvent e) {

		// check if this event is fired from the cell more button in edit mode
		if (e.getSource() == moreButtonEdit) {
			if (FlowEditor.activeOrganizer == null)
				return;

			// The dialog is created or reused before the selected row is read, and show() must
			// return only after it has been closed, since the close mode is read right after.
			DlgEventsTree dlgEventsTree = DlgEventsTree.getUsableInstance(
			        flowDescriptionTable.provider,
			        FlowGUIUtil.getRootFrame(flowDescriptionTable),
			        flowDescriptionTable.uiManager);

			// Stays at {0,0} when no FlowTableCellEditor is active, so row 0 is then the target.
			int[] rowCol = new int[2];
			int currRowCount = getRowCount();
			Object editor = flowDescriptionTable.getCellEditor();

			// gets the selected row
			if (editor instanceof FlowTableCellEditor) {
				FlowTableCellEditor currEditor = (FlowTableCellEditor) editor;
				FlowTableCell cell = currEditor.getEditedCell();

				// gets the row and the column for this cell:
				rowCol = getRowColumnOfCell(cell);
			}

			// shows the dialog for event management:
			dlgEventsTree.show();

			Object selectedObject = null;
			// close mode 1: dialog was confirmed
			if (dlgEventsTree.getCloseMode() == 1) {
				selectedObject = dlgEventsTree.getSelectedItem();
			} else
				return;

			if (selectedObject != null && (selectedObject instanceof FlowEventWrapper)) {
				FlowEventWrapper newEvent = (FlowEventWrapper) selectedObject;

				Object cellLayoutValue = "", cellValue = null;
				int type = 0;

				Vector newRow = new Vector();
				// cycle through all columns:
				for (int i = 0; i <= 3; i++) {

					switch (i) {
					case  0 :
						cellValue = newEvent.getEvent();
						int index = cellValue.toString().lastIndexOf(".");
						if (index > -1)
							cellValue = cellValue.toString().substring(index + 1);
						type = FlowTableConstants.CONTROL_TYPE_STATIC_TEXT;
						break;
					case  1 :
						cellValue = newEvent.getFolderName();
						type = FlowTableConstants.CONTROL_TYPE_STATIC_TEXT;
						break;
					case  2 :
						cellValue = newEvent.getEvent();
						type = FlowTableConstants.CONTROL_TYPE_STATIC_TEXT;
						// cycle on all rows to check if this item is there:
						for (int j = currRowCount; --j >= 0; ) {
							if (getCellAt(j, 2).getValue().equals(cellValue))
								return;

						}

						break;
					case  3 :
						cellLayoutValue = uiManager.getString(TENWorkflowConstant.BUTTON_MORE_TEXT);
						type = 2097152;
						break;
					}

					// creates cell
					FlowTableCell cell = new FlowTableCell(this, // model
					        type, // type
					        cellValue, // id
					        null, // value
					        true, // changable
					        false, // editable
					        ((FlowDescriptionTable) this.table).getUiManager());

					cell.setLayoutValue(cellLayoutValue);

					newRow.add(cell);
				}

				Vector oldRow = null;

				// if we've selected the last row
				if (rowCol[0] == currRowCount - 1)
					addRow(newRow, currRowCount - 1);
				else if (rowCol[0] < currRowCount - 1) {

					// sets the row
					oldRow = setRowAt(newRow, rowCol[0]);
				}

				// corresponding line in the pool
				if (FlowEditor.activeOrganizer != null) {

					String eventType = newEvent.getObject();
					String[] typeSplitted = FlowUtil.split(eventType, ".");
					// Only an object name with at least two dotted parts creates a pool entry and
					// attribute.
					if (typeSplitted.length >= 2) {

						FlowEventWrapper eventForEventPool = newEvent;

						// creates an event
						TENListAttributes firstEventAttrib =
						    FlowEditor.activeOrganizer.view.sheet.poolEvent.create(eventForEventPool);

						// appends:
						attributes.append(firstEventAttrib);
					}

					if (oldRow != null) {
						String objectSelEvent = oldRow.get(1).toString();
						String eventSelEvent = oldRow.get(2).toString();

						FlowEventWrapper selEvent =
						    FlowEventWrapper.getInstance(objectSelEvent, eventSelEvent);

						ArrayList rowIDs = new ArrayList(1);
						rowIDs.add(new Integer(rowCol[0]));

						// The replaced row's variables are dropped only if no other row still
						// binds the same object.
						if (isLastOfHisArt(objectSelEvent, rowIDs)) {
							FlowEditor.activeOrganizer.view.sheet.poolVariables.deleteByObjectName(objectSelEvent);
						}

						FlowEditor.activeOrganizer.view.sheet.poolEvent.remove(selEvent);
					}
					FlowEditor.activeOrganizer.view.updateEventText();
				}
			} else {
				return;
			}
			// refresh:
			flowDescriptionTable.createDefaultColumnsFromModel();
		}
	}

	public boolean updateAttributes() {
		TENListAttributes attibu = new TENListAttributes();

		if (FlowEditor.activeOrganizer != null)
        FlowEditor.activeOrganizer.view.sheet.getAttributesEvents(attibu,
                100);
        setAttributes(attibu);
        // setAttributes already rebuilds when the attributes differ; this extra call also rebuilds
        // when they are equal, so new pool events still show.
        initCells();

        return true;
	}

	public void reset() {
		TENListAttributes attibu = new TENListAttributes();
		// An empty attribute list leaves only the placeholder row, unless the pool still has
		// events for an open organizer.
		setAttributes(attibu);
	}

}
