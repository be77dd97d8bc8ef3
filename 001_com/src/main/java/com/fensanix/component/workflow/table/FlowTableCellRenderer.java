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
import javax.swing.table.TableCellRenderer;

/**
 * <p>
 * FlowTableCellRenderer renders table cells with the components
 * held by the FlowTableCell objects of a FlowTableModel.
 * </p>
 */
public class FlowTableCellRenderer implements TableCellRenderer {

	/**
	 * Border used whenever the cell lacks focus or is not selectable; its one-pixel inset matches
	 * the focus border so content does not shift when focus moves.
	 */
	protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

	/**
	 * This is the only method defined by the TableCellRenderer interface.
	 * The component is returned from the FlowTableCell at the given position.
	 * 
	 * @param table   JTable
	 * @param value   a value
	 * @param isSelected true if cell is selected
	 * @param hasFocus true if cell has focus
	 * @param row     an int specifying the row index
	 * @param column  an int specifying the column index
	 *
	 * @return        the Component that will be used to "stamp" into row,column,
	 *                or null if there is no cell
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
												   boolean hasFocus, int row, int column) {

		// retrieve the special component from the cell table model
		FlowTableModel model = (FlowTableModel) table.getModel();
		// Cells come from the model rather than from value, so the renderer only works with a
		// FlowTableModel; any other model makes the cast fail.
		FlowTableCell cell = model.getCellAt(row, column);
		JComponent comp = null;
		if (cell != null) {
			// get swing component from the cell model
			comp  = cell.getComponent(false);
			// The cell's own component is restyled on every paint, so colors and borders left over
			// from a previous state are always overwritten here.
			prepareComponent(comp, table, row, column, isSelected, hasFocus);
			return comp;
		}

		// A position without a cell renders as null.
		return null;
	}


	/**
	 * set alignments, colors, borders
	 * @param component   cell component
	 * @param table   cell table
	 * @param row     cell row
	 * @param column  cell column
	 * @param isSelected true if selected
	 * @param hasFocus  true if has focus
	 */
	protected void prepareComponent(JComponent component, JTable table, int row, int column,
									boolean isSelected, boolean hasFocus) {
		// ALIGNMENT for JLabel
		// see FlowTableModel.getColumnAlignment

		int alignmentH = SwingConstants.LEFT;
		int alignmentV = SwingConstants.CENTER;
		FlowTableModel model = (FlowTableModel) table.getModel();
		if (model != null) {
			// The second argument selects the axis: 1 gives the horizontal alignment, 2 the
			// vertical.
			alignmentH = model.getColumnAlignment(column, 1);
			alignmentV = model.getColumnAlignment(column, 2);
		}

		if (component instanceof JLabel) {
			// Labels are always centered vertically, whatever the model returns for axis 2.
			alignmentV = SwingConstants.CENTER;
			((JLabel) component).setHorizontalAlignment(alignmentH);
			((JLabel) component).setVerticalAlignment(alignmentV);
		} else if (component instanceof javax.swing.JTextField) {
			((javax.swing.JTextField) component).setHorizontalAlignment(alignmentH);
		}

		// set foreground & background colors
		if (isSelected) {
			// Selected but non-selectable cells keep their previous colors instead of the
			// selection colors.
			if (((FlowTableModel) table.getModel()).isSelectable(row, column)) {
				setComponentBackground(component, table.getSelectionBackground());
				setComponentForeground(component, table.getSelectionForeground());
			}
		} else {
			// Column 0 gets normal colors when it holds a non-empty value, even if it is not
			// editable.
			if (table.isCellEditable(row, column) || (column == 0 && row > -1 && column > -1 &&
					table.getValueAt(row, column) != null && !table.getValueAt(row, column).equals(""))) {
				setComponentForeground(component, table.getForeground());
				if (component instanceof JComboBox || component instanceof FlowTableComponentComboExt)
					setComponentBackground(component, UIManager.getColor("ComboBox.background"));
				else
					setComponentBackground(component, table.getBackground());
			} else if (component instanceof JTextField || component instanceof JLabel) {
				// A negative row means the component is drawn as a header, so header colors are
				// used.
				if (row > -1) {
					setComponentForeground(component, table.getForeground() );
					setComponentBackground(component, table.getBackground());

				} else {
					setComponentForeground(component, UIManager.getColor("TableHeader.foreground"));
					setComponentBackground(component, UIManager.getColor("TableHeader.background"));
				}

			}
		}

		// Border stuff
		if (hasFocus) {
			// Editable focused cells take the focus colors, but combo cells keep the combo
			// background so the box stays readable.
			if (table.isCellEditable(row, column)) {
				setComponentForeground(component,
						UIManager.getColor("TableHeader.focusCellForeground"));
				if (component instanceof JComboBox || component instanceof FlowTableComponentComboExt)
					setComponentBackground(component, UIManager.getColor("ComboBox.background"));
				else
					setComponentBackground(component,
							UIManager.getColor("TableHeader.focusCellBackground"));
			}
			if (((FlowTableModel) table.getModel()).isSelectable(row, column))
				component.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			else
				component.setBorder(noFocusBorder);
		} else {
			component.setBorder(noFocusBorder);
		}

		Color back = component.getBackground();
		boolean colorMatch = (back != null) && back.equals(table.getBackground()) &&
				table.isOpaque();
		// Always opaque, so the background chosen above is painted even when it equals the table's
		// own.
		component.setOpaque(true);
	}


	/**
	 * Important:
	 * JComponent.setForeground sets the text color but it does not set
	 * the text color for the members of GUI components. This is done by
	 * this method: for all members color will be set.
	 *
	 * @param component JComponent
	 * @param color     Color
	 *
	 */
	protected static void setComponentForeground(JComponent component, Color color) {
		component.setForeground(color);

		// Component.setForeground does not reach a FlowTableComponentComboExt's inner combo boxes,
		// so its override is called explicitly to pass the color on.
		if (component instanceof FlowTableComponentComboExt) {
			FlowTableComponentComboExt fce = (FlowTableComponentComboExt) component;
			fce.setForeground(color);
		}
	}


	/**
	 * @param component JComponent
	 * @param color     Color
	 */
	protected static void setComponentBackground(JComponent component, Color color) {
		component.setBackground(color);

		// Same as for the foreground: the combo container forwards the background to both inner
		// boxes.
		if (component instanceof FlowTableComponentComboExt) {
			FlowTableComponentComboExt fce = (FlowTableComponentComboExt) component;
			fce.setBackground(color);
		}
	}

}
