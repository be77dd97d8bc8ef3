/*
 * Provides a modal dialog with a text area for editing a table cell's text, together with a button
 * component that a table uses as its cell editor. Clicking that button shows the dialog. OK then
 * tells the cell editor to stop editing, while Cancel restores the original text and cancels
 * editing, and both pass the event on to WFBaseDialog. The edited text is read back through
 * getEditorValue. The dialog is built in init() during the constructor, so the text area exists
 * before any text is set.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.dlg.WFBaseDialog;
import com.fensanix.component.workflow.table.FlowTableCellEditor;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog for editing a text value in a text area.
 */
public class FlowMailTextEditor extends WFBaseDialog
	implements FlowEditorDialog, ActionListener {

	/**
	 * Button that opens the dialog and notifies the table cell editor.
	 */
	protected static class FlowMailTextEditorComponent
		extends JButton
		implements FlowEditorDialogComponent {

		/**
		 * Null until setCellEditor is called; notifyEditor then skips the stop or cancel call.
		 */
		protected FlowTableCellEditor editor;
		/**
		 * When set, notifyEditor casts the table's model to DefaultTableModel, so any other model
		 * type throws ClassCastException there.
		 */
		protected JTable table;
		final FlowMailTextEditor outer;

		protected FlowMailTextEditorComponent(FlowMailTextEditor outer) {
			this.outer = outer; 
		}

		/* (non-Javadoc)
		 * @see com.fensanix.component.workflow.FlowEditorDialogComponent#setCellEditor(com.fensanix.component.workflow.table.FlowTableCellEditor)
		 */
		public void setCellEditor(FlowTableCellEditor editor) {
			this.editor = editor;
		}

		/* (non-Javadoc)
		 * @see com.fensanix.component.workflow.FlowEditorDialogComponent#notifyEditor(boolean)
		 */
		public void notifyEditor(final boolean canceled) {
			// canceled true calls cancelCellEditing and false calls stopCellEditing, and the table
			// refresh below runs in either case.
			if (editor != null){
				if (canceled){
					editor.cancelCellEditing();
				} else
					editor.stopCellEditing();
			}
			if (table != null){
				((DefaultTableModel) table.getModel()).fireTableDataChanged();
				table.revalidate();
				table.repaint();
			}
		}

		/* (non-Javadoc)
		 * @see com.fensanix.component.workflow.FlowEditorDialogComponent#setTable(javax.swing.JTable)
		 */
		public void setTable(JTable table) {
			this.table = table;		
		}

	}

	/**
	 * Created at field initialisation, so it exists before the constructor registers this dialog
	 * as its action listener.
	 */
	protected FlowMailTextEditorComponent editor = new FlowMailTextEditorComponent(this);

	protected JTextArea txtarea;

	/**
	 * Kept so that Cancel can put the original text back into the area.
	 */
	protected Object value;

	TENUIManager uiManager = null;

	public FlowMailTextEditor(Frame owner, TENUIManager uiManager, Object value) {
		// init() must run before setText, because init() creates txtarea; value must be non-null
		// because getTextValue calls toString on it.
		super(owner, true);
		editor.addActionListener(this);
		init();
		this.value = value;
		this.uiManager = uiManager;
		String text = getTextValue(value);  
		txtarea.setText(text);
		setLocationRelativeTo(this);
	}

	private String getTextValue(Object value){
		return value.toString();
	}

	/**
	 * Row 0 holds the text area across four columns with weight 1 both ways, so it takes all extra
	 * space; row 1 places a filler panel, a stretching spacer, then OK and Cancel.
	 */
	protected void init() {
		setTitle("Text editor");
		Container cont = getContentPane();
		cont.setLayout(new GridBagLayout());

		GridBagConstraints gbc =
			new GridBagConstraints(
				0,
				0,
				4,
				1,
				1.0,
				1.0,
				GridBagConstraints.NORTH,
				GridBagConstraints.BOTH,
				new Insets(
					4,
					4,
					4,
					4),
				0,
				0);
		txtarea = new JTextArea();
		txtarea.setPreferredSize(new Dimension(400, 300));
		txtarea.setFont(new Font(txtarea.getFont().getFontName(), Font.BOLD, 12));
		txtarea.setMargin(new Insets(5,5,5,5));
		cont.add(txtarea, gbc);

		// The same constraints object is reused, so each field set for the text area must be reset
		// before the next add.
		gbc.gridwidth      = 1;
		gbc.gridy          = 1;
		gbc.gridx          = 0;
		gbc.fill           = GridBagConstraints.NONE;
		gbc.weightx        = 0;
		gbc.weighty        = 0;

		cont.add(new JPanel(),gbc);

		gbc.gridx = 1;
		gbc.fill           = GridBagConstraints.HORIZONTAL;
		gbc.weightx        = 1;
		gbc.weighty        = 0;

		// Its weightx of 1 absorbs the spare width and pushes the two buttons to the right.
		JPanel pnlSpace = new JPanel();
		cont.add(pnlSpace,gbc);

		// Reads labels through TENUIManager.getCurrentInstance(), because the uiManager field is
		// only assigned after init() returns.
		btnOK.setText(TENUIManager.getCurrentInstance().getString(TENWorkflowConstant.MSGBOX_BUT_OK));

		gbc.gridx = 2;
		gbc.fill  = GridBagConstraints.NONE;
		gbc.weightx        = 0;
		gbc.weighty        = 0;

		cont.add(btnOK, gbc);

		btnCancel.setText(TENUIManager.getCurrentInstance().getString(TENWorkflowConstant.MSGBOX_BUT_CANCEL));
		gbc.gridx = 3;
		gbc.fill  = GridBagConstraints.NONE;
		gbc.weightx        = 0;
		gbc.weighty        = 0;

		cont.add(btnCancel, gbc);
		pack();
	}

	public JComponent getEditorComponent(String value) {
		editor.setText(value);
		return editor;
	}

	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.FlowEditorDialog#getEditorValue()
	 */
	public Object getEditorValue() {
		return txtarea.getText();
	}

	/**
	 * Disposes the dialog and moves the focus away from the editor button.
	 */
	public void dispose() {
		super.dispose();
		editor.transferFocus();
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		
		// A NullPointerException from notifyEditor is swallowed, so the base class still receives
		// the OK event.
		if (source == btnOK){
			try{
				editor.notifyEditor(false);
			} catch (NullPointerException ex){
			}
			super.actionPerformed(e);
		} else if (source == btnCancel){
			// Resetting the text means the next showing starts from the original value again.
			txtarea.setText(getTextValue(value));
			editor.notifyEditor(true);
			super.actionPerformed(e);
		} else if (e.getSource() == editor) {
			// For a modal dialog, show() blocks until the dialog closes.
			setModal(true);
			show();
		}
	}

	/* (non-Javadoc)
	 * @see com.fensanix.component.workflow.FlowEditorDialog#wasClosedWithOk()
	 */
	public boolean wasClosedWithOk() {
		// Returns true only when WFBaseDialog's getCloseMode() returns 1.
		if (getCloseMode() == 1) return true;
		return false;
	}

}
