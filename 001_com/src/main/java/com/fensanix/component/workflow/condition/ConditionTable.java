/*
 * Shows a FlowCondition as a table whose rows are its expressions, with one shared renderer and
 * editor for every cell and a right-click menu for clearing a cell, deleting an expression or
 * adding a row. Clicks on the header select a whole column, and each change in column selection
 * passes the selected row's variable type to the dialog's objects tree. The menu actions call
 * deleteEntry, deleteExpression and addRow, which change the model's FlowCondition and then fix
 * the selection and editor value to match. The FlowSheet is held here and by the model, editor and
 * renderer, and setSheet keeps all four in step.
 */
package com.fensanix.component.workflow.condition;

import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ConditionTable extends JTable implements MouseListener {

    ConditionTableModel conditionTableModel;
    ConditionTableRenderer renderer;
    ConditionTableEditor editor;
	/**
	 * Sheet whose poolVariables supply variable types; change it only through setSheet so the
	 * model, editor and renderer see the same sheet.
	 */
	FlowSheet sheet;

	/**
	 * Menu shown on right-click; mouseClicked rebuilds its items on each click, and the editor's
	 * right-click handler shows it as last built.
	 */
	JPopupMenu popUpMenu;
    JMenuItem deleteEntry;
    JMenuItem deleteExpression;
	JMenuItem addRow;
	
	int lastClickedRow = -1;
	int lastClickedColumn = -1;
    DlgEditCondition dlg;
    TENUIManager uiManager;

    public ConditionTable(ConditionTableModel conditionTableModel, DlgEditCondition dlg, TENUIManager uiManager) {
        super(conditionTableModel);
        this.uiManager = uiManager;
        this.dlg = dlg;
        this.sheet = dlg.getSheet();
        // The JTable super constructor has already built the columns through the overridden
        // createDefaultColumnsFromModel; turning auto-creation off keeps those columns, so later
        // structure events in tableChanged only resize and repaint.
        setAutoCreateColumnsFromModel(false);
        this.conditionTableModel = conditionTableModel;
        editor = new ConditionTableEditor(this, sheet);
        renderer = new ConditionTableRenderer(this, sheet);
        // Column reordering is disabled because deleteEntry and the editor address cells by fixed
        // column numbers (0 opening parenthesis through 5 logical operator).
        setTableHeader(new JTableHeader(getColumnModel()));
        JTableHeader header = getTableHeader();
        header.setReorderingAllowed(false);
        setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(true);
        // The table and its header both report clicks here, so mouseClicked tells them apart by
        // event source.
        this.addMouseListener(this);
        header.addMouseListener(this);

        // pop-up menu & items
		popUpMenu = new JPopupMenu();
        deleteEntry = new JMenuItem(new DeleteEntryAction(this, uiManager.getString(TENWorkflowConstant.CONDITION_DLG_DELETE_ENTRY)));

        deleteExpression = new JMenuItem(new DeleteExpressionAction(this, uiManager.getString(TENWorkflowConstant.CONDITION_DLG_DELETE_EXPRESSION)));

		addRow = new JMenuItem(new AddRowAction(this, uiManager.getString(TENWorkflowConstant.CONDITION_DLG_ADD_ROW)));

        popUpMenu.add(deleteEntry);
		popUpMenu.add(deleteExpression);
		popUpMenu.add(new JSeparator());
		popUpMenu.add(addRow);
    }
    
    /**
     * Every cell uses the single renderer and editor made in the constructor, whatever the row and
     * column.
     */
    public TableCellRenderer getCellRenderer(int row, int col){
        return renderer;
    }
    
    public TableCellEditor getCellEditor(){
        return editor;
    }

    public TableCellEditor getCellEditor(int row, int col){
        return editor;
    }

    /**
     * Rebuilds the column model from TableColumn objects supplied by ConditionTableModel rather
     * than from new default ones, so the model decides each column's settings; each column's
     * modelIndex is reset to its position i.
     */
    public void createDefaultColumnsFromModel() {
        ConditionTableModel m = (ConditionTableModel)getModel();
        if (m != null) {            
            // Remove any current columns
            TableColumnModel cm = getColumnModel();
            while (cm.getColumnCount() > 0) {
            	cm.removeColumn(cm.getColumn(0));
            }
            
            // Create new columns from the data model info
            for (int i = 0; i < m.getColumnCount(); i++) {
                TableColumn newColumn = m.getColumnAt(i);
                newColumn.setModelIndex(i);
                addColumn(newColumn);
            }
    
            // Update the TableHeader with the new TableColumnModel
            if (getTableHeader() != null) {
                getTableHeader().setColumnModel(cm);
            }
        }
    }


    public TableColumnModel getColumnModel(){
        return columnModel;
    }
  
    /**
     * After the usual selection handling, repaints the whole table and passes the new cell to
     * setSelectedCell, with the column first and then the row.
     */
    public void columnSelectionChanged(ListSelectionEvent e){
        super.columnSelectionChanged(e);
        repaint();
        int selCol = getSelectedColumn();
        int selRow = getSelectedRow();
        setSelectedCell(selCol, selRow);
    }


    /**
     * Looks up the type of the row's variable in sheet.poolVariables and hands it to the objects
     * tree; the type is empty when the row has no expression, when its variable is empty, or when
     * column 1 is selected. Example: selRow 2 with a typed variable and selCol 3 passes that type,
     * while selCol 1 passes "".
     */
    public void setSelectedCell(int selCol, int selRow) {
        FlowExpression ex = conditionTableModel.getCondition().getExpressionAt(selRow);
        String type = "";

        if (ex != null) {
            String var = ex.getVariable();
            if (!FlowUtil.isEmptyString(var)) {
                type = FlowUtil.getVariableType(var, sheet.poolVariables, true);
            }
        }

        type = selCol == 1 ? "" : type;
        dlg.getObjectsTree().setCurrentTyp(type);
    }

	/**
	 * A header click first selects the clicked column; then a click whose modifiers are exactly
	 * the right-button mask, with no modifier keys, rebuilds the popup menu and shows it at the
	 * click point.
	 */
	public void mouseClicked(MouseEvent e) {
		Object source = e.getSource();
		Point click = e.getPoint();
        if (source == getTableHeader()) {
            int col = columnAtPoint(click);
            if (col > -1) {
                getColumnModel().getSelectionModel().setSelectionInterval(col, col);
            }
        }

       if ((source == this || source == getTableHeader())) {
			if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
				popUpMenu.removeAll();
                if (getSelectedRow() >= 0) {
                    // enable delete menu points only when a row is selected.
                    popUpMenu.add(deleteEntry);
                    popUpMenu.add(deleteExpression);
                    popUpMenu.add(new JSeparator());
                }

                popUpMenu.add(addRow);
				if (popUpMenu.getComponentCount() > 0) {
					FlowUtil.computeBestLocationForPopupMenu(
						popUpMenu, e);
					popUpMenu.show(this, click.x, click.y);
				}
			}
		}
	}
	
	public void mousePressed(MouseEvent e){
	}
	
	public void mouseReleased(MouseEvent e) {
	}
	
	public void mouseEntered(MouseEvent e) {
	}
	
	public void mouseExited(MouseEvent e) {
	}


	/**
	 * Writes the sheet straight into the model's package-visible field as well as into the editor
	 * and renderer.
	 */
	public void setSheet(FlowSheet newSheet){
        this.sheet = newSheet;
        conditionTableModel.sheet = sheet;
        editor.setSheet(sheet);
        renderer.setSheet(sheet);
	}


	public ConditionTableEditor getEditor(){
		return editor;
	}


    /**
     * Clears one part of the selected expression according to the selected column: 1 variable, 2
     * compare operator, 3 value, 5 logical operator; parentheses in columns 0 and 4 are changed
     * through the editor's combos instead. An expression left empty is removed, and the editor's
     * value is then reloaded from the model so an open editor shows the cleared cell.
     */
    final void deleteEntry(){
        FlowExpression ex = conditionTableModel.getCondition().getExpressionAt(getSelectedRow());
        FlowCondition cond = conditionTableModel.getCondition();

        if (ex != null) {
            switch (getSelectedColumn()) {
                case 1:
                    cond.setVariable("", getSelectedRow());
                    break;
                case 2:
                    cond.setCompareOperator(null, getSelectedRow());
                    break;
                case 3:
                    cond.setValue("", getSelectedRow());
                    break;
                case 5:
                    cond.setLogicalOperator(null, getSelectedRow());
                    break;
            }

            if (ex.isExpressionEmpty()) {
                deleteExpression();
            }
            editor.setCurrValue(conditionTableModel.getValueAt(getSelectedRow(), getSelectedColumn()));
        }
    }

	
	/**
	 * Passes an empty Vector as row data; ConditionTableModel.addRow decides how it becomes part
	 * of the condition.
	 */
	protected void addRow(){
		conditionTableModel.addRow(new Vector());
	}

    /**
     * A null event, or one whose first row is -1 (a whole-table or structure change), copies the
     * last row's height to every row and then either rebuilds the columns or only resizes and
     * repaints; events about single rows take the normal JTable path.
     */
    public void tableChanged(TableModelEvent e) {
        if (e == null || e.getFirstRow() == -1) {
            // Heights of 0 or less are skipped because JTable.setRowHeight rejects them with an
            // exception.
            if (getRowHeight(getRowCount() - 1) > 0) {
                setRowHeight(getRowHeight(getRowCount() - 1));
            }

            if (getAutoCreateColumnsFromModel())
                createDefaultColumnsFromModel();
            else
                resizeAndRepaint();
        }  else {
            super.tableChanged(e);
        }
    }


    /**
     * Removes the selected row's expression from the FlowCondition, then reselects the same row
     * index on column 1, which now holds the following expression; if that index is past the end,
     * setFocus catches the exception and the selection stays as it was.
     */
    protected void deleteExpression() {
        // A running edit is stopped first, while its row still holds the expression it edits.
        setFocus(getSelectedRow(), 1);
        FlowExpression ex = conditionTableModel.getCondition().getExpressionAt(getSelectedRow());
        FlowCondition cond = conditionTableModel.getCondition();
        cond.removeExpression(ex);
        setFocus(getSelectedRow(), 1);
    }

    /**
     * Ends any running edit through the shared editor, then selects a single cell; an index
     * outside the table, such as the -1 the editor passes, makes JTable throw
     * IllegalArgumentException, which is caught, so the call then only ends the edit.
     */
    public void setFocus(int row, int col) {
        try {
            if (isEditing()) {
                TableCellEditor editor = getCellEditor();
                if (editor != null) {
                    editor.stopCellEditing();
                }
            }

            setRowSelectionInterval(row, row);
            setColumnSelectionInterval(col, col);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Menu action that forwards to deleteEntry; the table reads its own selection, so the action
     * holds no row or column.
     */
    static final class DeleteEntryAction extends AbstractAction {
        final ConditionTable table;

        DeleteEntryAction(ConditionTable table, String name) {
            super(name);
            this.table = table;
        }

        public void actionPerformed(ActionEvent e) {
            table.deleteEntry();
        }
    }

    /**
     * Menu action that forwards to deleteExpression on the selected row.
     */
    static final class DeleteExpressionAction extends AbstractAction {
        final ConditionTable table;

        DeleteExpressionAction(ConditionTable table, String name) {
            super(name);
            this.table = table;
        }

        public void actionPerformed(ActionEvent e) {
            table.deleteExpression();
        }
    }

    /**
     * Menu action that forwards to addRow.
     */
    static final class AddRowAction extends AbstractAction {
        final ConditionTable table;

        AddRowAction(ConditionTable table, String name) {
            super(name);
            this.table = table;
        }

        public void actionPerformed(ActionEvent e) {
            table.addRow();
        }
    }
}
