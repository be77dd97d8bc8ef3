package com.fensanix.component.workflow.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Header renderer of the description tables: the column title centred, in the header colours and
 * with the header cell border of the look and feel.
 */
public class FlowDescriptionTableHeaderCellRenderer extends DefaultTableCellRenderer {

	public FlowDescriptionTableHeaderCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		// Opaque, so the header background set on each call is actually painted.
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		setText(value == null ? "" : value.toString());
		// Colours, font and border are read on every call, so a changed look and feel shows
		// without rebuilding the renderer.
		setForeground(UIManager.getColor("TableHeader.foreground"));
		setBackground(UIManager.getColor("TableHeader.background"));
		if (table != null && table.getTableHeader() != null)
			setFont(table.getTableHeader().getFont());
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
}
