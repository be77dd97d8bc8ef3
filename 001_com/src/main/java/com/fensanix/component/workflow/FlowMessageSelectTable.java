package com.fensanix.component.workflow;

import javax.swing.JTable;

/**
 * Table of DlgSelectMessage: one row per triggering message (name, namespace, quantity). The rows
 * are read and written straight through the given array; only the quantity column is editable.
 */
public class FlowMessageSelectTable extends JTable
{
    public FlowMessageSelectTable(String[][] data, String[] header)
    {
        super(data, header);
        getTableHeader().setReorderingAllowed(false);
    }

    public boolean isCellEditable(int row, int column)
    {
        // The check is on the model index, so the quantity column (model column 2) stays the only
        // editable one in any view order.
        return convertColumnIndexToModel(column) == 2;
    }
}
