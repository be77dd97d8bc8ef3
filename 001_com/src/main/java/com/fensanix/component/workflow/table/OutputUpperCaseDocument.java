/*
 * Upper-cases text inserted into a cell editor while the table's editing row is an output row
 * according to the model.
 */
package com.fensanix.component.workflow.table;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

final class OutputUpperCaseDocument extends PlainDocument {
	final FlowAttributeTableModel model;
	private final FlowAttributeTable table;

	OutputUpperCaseDocument(FlowAttributeTableModel model, FlowAttributeTable table) {
		super();
		this.model = model;
		this.table = table;
	}

	public void insertString(int offset, String str, AttributeSet attrs)
			throws BadLocationException {
		int row = this.table.getEditingRow();
		// When no row is being edited (-1) or the row is out of range, the text is kept as typed.
		boolean toUpperCase = ((row > -1) && (row < this.model.getRowCount())
				&& (this.model.isOutput(row)));
		super.insertString(offset, (toUpperCase ? str.toUpperCase() : str),
				attrs);
	}
}
