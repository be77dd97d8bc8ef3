/*
 * Renders each cell of the description table by looking up the FlowTableCell at that position in
 * the table's FlowTableModel and returning that cell's own component, not a shared label. In
 * column 1 the shown text is cut back to the part before the second dot. prepareComponent then
 * sets that component's alignment from the model, picks colors by selection, editability and
 * focus, and sets the border. When the model has no cell at that position, null is returned.
 */
package com.fensanix.component.workflow.table;

import com.fensanix.component.workflow.FlowGUIUtil;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

//----------------------------------------------------------------------
/**
 * This class renders the cells for FlowDescriptionTable.
 */
class FlowDescriptionTableEventRenderer
        extends
            JLabel
        implements
            TableCellRenderer {

	/** Cell borders */
	protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

	//----------------------------------------------------------------------
	/**
     * Rendering method.
     */
	public Component getTableCellRendererComponent(JTable table, Object value,
	        boolean isSelected, boolean hasFocus, int row, int column) {
		// The cast requires the table's model to be a FlowTableModel; any other model type throws
		// ClassCastException here.
		FlowTableModel model = (FlowTableModel) table.getModel();
		FlowTableCell cell = model.getCellAt(row, column);

		if (cell != null) {
			JComponent comp = cell.getComponent(false);
			if (column == 1) {
				// Column 1 values are cast to String, and the component is cast to JLabel below,
				// so this column needs both to hold.
				String val = (String) table.getValueAt(row, column);
				int firstDot = val.indexOf('.');
				int secondDot = val.indexOf('.', firstDot + 1);
				// Keeps the text before the second dot, so "a.b.c" shows as "a.b"; "a.b" has no
				// second dot and keeps its full text.
				if (firstDot > -1 && secondDot > -1) {
					((JLabel) comp).setText(val.substring(0, secondDot));
				}
			}

			// Called on every render, so colors and border left on the cell's component by an
			// earlier render are overwritten here.
			prepareComponent(comp, table, row, column, isSelected, hasFocus);
			return comp;
		} else {
			return null;
		}
	}

	//----------------------------------------------------------------------
	/**
     * Prepares the rendering component depending on cell selection and stuff.
     *
     * @param   component   Component to prepare.
     * @param   isSelected  Is the cell selected?
     * @param   hasFocus    Has the cell focus?
     */
	private void prepareComponent(JComponent component, JTable table, int row, int column,
	        boolean isSelected, boolean hasFocus) {

		int alignmentH = JLabel.LEFT;
		int alignmentV = JLabel.CENTER;

		// The LEFT and CENTER defaults apply only when the table has no model.
		FlowTableModel model = (FlowTableModel) table.getModel();
		if (model != null) {
			// 1: horizontal, 2: vertical alignment
			alignmentH = model.getColumnAlignment(column, 1);
			alignmentV = model.getColumnAlignment(column, 2);
		}

		if (component instanceof JLabel) {
			((JLabel) component).setHorizontalAlignment(alignmentH);
			((JLabel) component).setVerticalAlignment(alignmentV);
		} else if (component instanceof JTextField) {
			((JTextField) component).setHorizontalAlignment(alignmentH);
		}

		if (isSelected) {
			FlowGUIUtil.setComponentBackground(component, table.getSelectionBackground());
			FlowGUIUtil.setComponentForeground(component, table.getSelectionForeground());
		} else {
			// Non-editable cells take plain table colors unless they sit in column 0 with a
			// non-empty value; those cells and editable cells fall to the else branch, where combo
			// boxes get the combo background.
			if (!(table.isCellEditable(row, column)) && (column != 0 || row < 0 || column < 0
			        || table.getValueAt(row, column) == null || table.getValueAt(row, column).equals(""))) {
				if (component instanceof JTextField || component instanceof JLabel) {
					// A negative row is treated as the table header and gets the header colors.
					if (row > -1) {
						FlowGUIUtil.setComponentForeground(component, table.getForeground());
						FlowGUIUtil.setComponentBackground(component, table.getBackground());
					} else {
						// Table Header:
						FlowGUIUtil.setComponentForeground(component, UIManager.getColor("TableHeader.foreground"));
						FlowGUIUtil.setComponentBackground(component, UIManager.getColor("TableHeader.background"));
					}
				}
			} else {
				FlowGUIUtil.setComponentForeground(component, table.getForeground());
				if (component instanceof JComboBox) {
					FlowGUIUtil.setComponentBackground(component, UIManager.getColor("ComboBox.background"));
				} else {
					FlowGUIUtil.setComponentBackground(component, table.getBackground());
				}
			}
		}

		if (hasFocus) {
			{

				// Focus colors are applied to editable cells only, but the focus border below is
				// set for any focused cell.
				if (table.isCellEditable(row, column)) {
					FlowGUIUtil.setComponentForeground(component, UIManager.getColor("TableHeader.focusCellForeground"));
					if (component instanceof JComboBox || component instanceof FlowTableComponentComboExt) {
						FlowGUIUtil.setComponentBackground(component, UIManager.getColor("ComboBox.background"));
					} else {
						FlowGUIUtil.setComponentBackground(component, UIManager.getColor(
						        "TableHeader.focusCellBackground"));
					}
				}
			}
			component.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));

		} else {
			component.setBorder(noFocusBorder);
		}

		Color back = component.getBackground();
		boolean colorMatch = (back != null) && back.equals(table.getBackground()) && table.isOpaque();
		// JLabel is not opaque by default, so without this the backgrounds set above would not be
		// painted.
		component.setOpaque(true);


	}

}
