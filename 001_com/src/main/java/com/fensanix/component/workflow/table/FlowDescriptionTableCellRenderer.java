package com.fensanix.component.workflow.table;

/**
 * Cell renderer of the FlowDescriptionTable: the cells of its FlowTableModel render themselves,
 * styled as in every flow table.
 */
public class FlowDescriptionTableCellRenderer extends FlowTableCellRenderer {
}
