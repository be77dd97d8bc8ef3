/*
 * Cell editor that takes the component from the base editor and restyles it for each cell.
 * Alignment comes from the model's getColumnAlignment, and colours depend on selection,
 * editability and Swing UIManager defaults. A focus border and opacity are then applied to every
 * component.
 */
package com.fensanix.component.workflow.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class FlowDescriptionTableEventEditor extends FlowTableCellEditor 
{
	
	public FlowDescriptionTableEventEditor()
	{
		super();
	}

	/**
	 * Shared one-pixel empty border, set on combo-ext components in non-selected active cells.
	 */
	protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

	public Component getTableCellEditorComponent(
			JTable table,
			Object value,
			boolean isSelected,
			int row,
			int column
	)
	{
		JComponent retVal = (JComponent)super.getTableCellEditorComponent(table, value, isSelected, row, column);
		prepareComponent(retVal, table, row, column, isSelected);
		return retVal;
	}

	
	private void prepareComponent(JComponent component, JTable table, int row, int column, boolean isSelected)
	{
		int alignmentH = SwingConstants.LEFT;
		int alignmentV = SwingConstants.CENTER;
		// The cast requires the model to be a FlowTableModel; argument 1 asks for horizontal
		// alignment and 2 for vertical.
		FlowTableModel model = (FlowTableModel)table.getModel();
		if (model != null) {
			alignmentH = model.getColumnAlignment(column, 1);
			alignmentV = model.getColumnAlignment(column, 2);
		}
		if (component instanceof JLabel) {
			((JLabel)component).setHorizontalAlignment(alignmentH);
			((JLabel)component).setVerticalAlignment(alignmentV);
		} else if (component instanceof JTextField) {
			((JTextField)component).setHorizontalAlignment(alignmentH);
		} 

		if (isSelected) {
			component.setBackground(table.getSelectionBackground());
			component.setForeground(table.getSelectionForeground());
		} else {			
			// A non-selected cell counts as active if it is editable, or if it is in column 0 and
			// holds a non-empty label.
			if (table.isCellEditable(row, column) 
				|| 
				(column == 0
					&&
				 	row >= 0 
				 	&& 
				 	column >= 0 
				 	&& 
				 	table.getValueAt(row, column) != null
				 	&&
				 	!table.getValueAt(row, column).equals("")
				 )
			   ) {
				this.setComponentForeground(component, table.getForeground());
				
				if (component instanceof JComboBox) {
					component.setBackground(UIManager.getColor("ComboBox.background"));
				} else if (component instanceof FlowTableComponentComboExt) {
					component.setBorder(noFocusBorder);
					component.setBackground(UIManager.getColor("TableHeader.focusCellBackground"));
				} else {
					component.setBackground(table.getBackground());
				}
			} else if (component instanceof JTextField || component instanceof JLabel) {
				// Row -1 is styled with the table-header colours; other rows use the table's own
				// colours.
				if (row > -1) {
					component.setForeground(table.getForeground());
					component.setBackground(table.getBackground());
				} else {
					component.setForeground(UIManager.getColor("TableHeader.foreground"));
					component.setBackground(UIManager.getColor("TableHeader.background"));
				}
			}
		}

		// Editable cells get the focus-cell colours here, overriding the colours set above,
		// whether selected or not.
		if (table.isCellEditable(row, column)) {
			this.setComponentForeground(component, UIManager.getColor("TableHeader.focusCellForeground"));
			
			if (component instanceof JComboBox) {
				component.setBackground(UIManager.getColor("ComboBox.background"));
			} else if (component instanceof FlowTableComponentComboExt) {
				component.setBackground(UIManager.getColor("TableHeader.focusCellBackground"));
			} else {
				component.setBackground(UIManager.getColor("TableHeader.focusCellBackground"));
			}
		}
		// Every component ends with the focus-highlight border, which replaces the noFocusBorder
		// set earlier.
		component.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));

		component.setOpaque(true);
	}

	protected static void setComponentForeground(JComponent component, Color color) 
	{
		component.setForeground(color);
		if (component instanceof FlowTableComponentComboExt) {
			FlowTableComponentComboExt fce = (FlowTableComponentComboExt)component;
			fce.setForeground(color);
		}
	}

	
	public boolean stopCellEditing()
	{
		return super.stopCellEditing();
	}

	/**
	 * Lets the model's focusLost find which cell is being edited and so which row gets the text
	 * field's value.
	 */
	public FlowTableCell getEditedCell()
	{
		return editCell;
	}

}
