package com.fensanix.component.workflow.table;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * A table model for FlowHistoryTable. Does not support any editing!
 *
 */
public class FlowHistoryTableModel extends DefaultTableModel {

	/** A reference to the owner table */
	private JTable table;

	/**
     * The model's data, used to fill the wrapped text column.
     */
	private Object[][] data;

	/**
	 * Constructor.
	 *
	 * @param tt
	 *            A reference to the table using this model. Needed for tracing
	 *            columns and rows with wrapped text.
	 * @param data
	 *            The model's data.
	 * @param colNames
	 *            The column names.
	 */
	public FlowHistoryTableModel(JTable tt, Object[][] data, Object[] colNames) {
		super(data, colNames);
		table = tt;
		// The array is kept so column 1 text is read from the data first passed in, not from later
		// model edits.
		this.data = data;
	}

	/**
     * Gets the stored value.
     *
     * @param rowIndex The row index.
     * @param colIndex The column index.
     */
	public Object getValueAt(int rowIndex, int colIndex) {
		if (getRowCount() == 0 || getColumnCount() == 0)
			return null;

		if (colIndex == 1) {
			// Column 1's renderer must be a FlowHistoryColumnRenderer, and column names must be
			// unique, since the column is looked up by name.
			FlowHistoryColumnRenderer fhcr =
			    (FlowHistoryColumnRenderer) table.getColumn(getColumnName(colIndex)).getCellRenderer();

			if (fhcr != null) {
				JTextArea ta = fhcr.getTextArea();

				// Loading the text into the shared area fixes its preferred height, and the row is
				// resized to fit it; for example, three wrapped lines make the row three lines
				// tall.
				ta.setText((String) data[rowIndex][colIndex]);
				int preferredHeight = fhcr.getTextArea().getPreferredSize().height;

				// The height is set only when it changes, because every setRowHeight call triggers
				// a table relayout.
				if (table.getRowHeight(rowIndex) != preferredHeight)
					table.setRowHeight(rowIndex, preferredHeight);

				return ta;
			} else
				return super.getValueAt(rowIndex, colIndex);
		} else
			return super.getValueAt(rowIndex, colIndex);
	}

	/**
	 * No cell in this table is editable.
	 *
	 * @return false
	 */
	public boolean isCellEditable(int x, int y) {
		return false;
	}
}
