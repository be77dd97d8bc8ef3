package com.fensanix.component.workflow.table;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A column renderer for the HistoryTable.
 *
 */
public class FlowHistoryColumnRenderer extends DefaultTableCellRenderer {
	private JTextArea ta;
	private JLabel imgLabel;

	/**
	 * Sets the renderer's alignment.
	 */
	public FlowHistoryColumnRenderer(int horizontalAlignment, int verticalAlignment) {

		setHorizontalAlignment(horizontalAlignment);
		setVerticalAlignment(verticalAlignment);

		// One shared text area is used for every row of column 1, so its text must be set just
		// before painting.
		ta = new JTextArea();
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);

		imgLabel = new JLabel();
		imgLabel.setVerticalAlignment(verticalAlignment);
		imgLabel.setHorizontalAlignment(horizontalAlignment);
	}

	/**
	 * Gets the column renderer's text area. The calling class has to know the
	 * column's index in advance that has to be setup.
	 *
	 * @return The text area.
	 */
	public JTextArea getTextArea() {
		return ta;
	}

	/**
	 * Actual renderer method.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
	        boolean hasFocus, int row, int column) {

		// Only three columns are supported; any other index throws.
		switch (column) {
		case  0 :

			// this is an Icon. Just set it on the label
			imgLabel.setIcon((Icon) value);

			return imgLabel;

		case  1 :

			// Column 1 sets only the background here; the text is set by
			// FlowHistoryTableModel.getValueAt.
			if (isSelected)
				ta.setBackground(UIManager.getColor("Table.selectedBackground"));
			else
				ta.setBackground(UIManager.getColor("Table.background"));

			return ta;

		case  2 :

			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
			        column);
		default :
			throw new IllegalArgumentException("Column index out of bounds: column > "
			        + table.getColumnCount());
		}

	}
}
