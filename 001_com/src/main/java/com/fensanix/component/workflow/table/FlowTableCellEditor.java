/*
 * Swing cell editor that asks the FlowTableModel for the FlowTableCell at the edited row and
 * column and returns that cell's editing component. It keeps the current and previous cells and
 * the last position. The table gets its result from the current cell's getComponentValue, so it
 * receives the text or selection held in the component.
 */
package com.fensanix.component.workflow.table;

import com.fensanix.component.workflow.FlowEditor;
import com.fensanix.component.workflow.FlowEditorDialogComponent;
import com.fensanix.component.workflow.FlowGUIUtil;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * Cell editor that takes the editing component from the
 * {@link FlowTableCell} found in a {@link FlowTableModel}.
 * 
 * @see TableCellEditor
 */
public class FlowTableCellEditor extends AbstractCellEditor implements
        TableCellEditor
{
    Object value = null;
    FlowTableCell lastEditedCell = null;
    FlowTableCell editCell = null;
    int lastEditedRow = -1;
    int lastEditedColumn = -1;

    /**
     * Returns the results of the cell editor.
     * 
     * @return <code>Object</code>
     */
    public Object getCellEditorValue()
    {
        // With no edit cell this returns the value field, which nothing in this class assigns, so
        // the result is null.
        if (editCell != null)
        {
            return editCell.getComponentValue();
        }
        else
        {
            return value;
        }
    }

    /**
     * Any edit in progress is stopped first, so listeners get editingStopped before the cell
     * changes, and the previous edit cell becomes lastEditedCell. Components implementing
     * FlowEditorDialogComponent receive this editor and the table before FlowGUIUtil prepares
     * them. The method returns null when the model is not a FlowTableModel or has no cell at that
     * position.
     */
    public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column)
    {
        stopCellEditing();
        lastEditedRow = row;
        lastEditedColumn = column;
        TableModel model = table.getModel();
        if (model instanceof FlowTableModel)
        {
            FlowTableModel ftm = (FlowTableModel) model;
            lastEditedCell = editCell;
            editCell = ftm.getCellAt(row, column);
            if (editCell != null)
            {
                Component comp = editCell.getComponent(true);
                if (comp instanceof FlowEditorDialogComponent)
                {
                    ((FlowEditorDialogComponent) comp).setCellEditor(this);
                    ((FlowEditorDialogComponent) comp).setTable(table);
                }
                FlowGUIUtil.prepareCellComponent((JComponent) comp, value, table,
                    FlowEditor.activeOrganizer.view, row, column);
                return comp;
            }
        }
        return null;
    }

    public boolean stopCellEditing()
    {
        return super.stopCellEditing();
    }

    public FlowTableCell getLastEditedCell()
    {
        return lastEditedCell;
    }

    /**
     * newVal is ignored; the call behaves like the no-argument stopCellEditing.
     */
    public boolean stopCellEditing(Object newVal)
    {
        return super.stopCellEditing();
    }

    public FlowTableCell getEditedCell()
    {
        return editCell;
    }
}
