/*
 * Builds a dialog that asks for a new folder's display name under a read-only path. For folder
 * types C and T it also asks for a technical name whose leading fixed part the user cannot edit.
 * Each name field uses a FolderRestrictedDocument, and every insert or remove calls
 * updateOKButton, so the OK button tracks validity as the user types. An ACaretListener keeps the
 * technical-name caret and selection behind the fixed prefix. An optional combo of allowed
 * technical names swaps in a new document and prefix on each selection, and callers read the
 * entered values through the getters.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.dlg.FlowPropertySheet;
import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.dialog.control.TENEditText;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

class DlgCreateFolder extends FlowPropertySheet {
	/**
	 * Folder type code: "C" or "T" adds the technical-name row, and the code is passed to
	 * FlowUtil.isFolderTechNameUsed.
	 */
	private String type;
	JTextField edtName;
	JLabel lblName;
	JLabel lblPath;
	JLabel lblTechName;

	TENEditText edtPath;
	JTextField edtTechName;
	JComboBox cmbSelectTechName;
	JComboBox cmbList;

	/**
	 * Set only when the technical-name row was laid out; when false, updateOKButton ignores that
	 * field's validity.
	 */
	boolean techNamePresent;
	private ACaretListener edtTechNameCaretListener;

	/**
	 * Keeps the caret and any selection at or after fixTextLength, so the user cannot place the
	 * caret inside the fixed prefix. Example with prefix "AB" and text "AB12": a click at offset 1
	 * moves the caret to 2, and a selection from mark 0 to dot 4 becomes 2 to 4.
	 */
	private class ACaretListener implements CaretListener {
		private JTextField cf;
		private int fixTextLength;
		private boolean handleEvent;

		public ACaretListener(JTextField cf, String fixText) {
			this.cf = cf;
			fixTextLength = fixText.length();
			handleEvent = true;
		}

		public void caretUpdate(CaretEvent e) {
			// The length check skips adjustment while the field holds less than the prefix, such
			// as while a new document is installed, because setCaretPosition past the end of the
			// text would throw.
			if(handleEvent && cf.getText().length() >= fixTextLength) {
				if(e.getDot() < fixTextLength)
					cf.setCaretPosition(fixTextLength);

				if (e.getDot() == e.getMark()) {
					// no selection
					return;
				}

				// Only the anchor end can still lie inside the prefix here; it is pushed to
				// fixTextLength on whichever side of the selection it sits.
				if (e.getMark() < fixTextLength) {
					if (e.getMark() > e.getDot())
						cf.setSelectionEnd(fixTextLength);
					else
						cf.setSelectionStart(fixTextLength);
				}
			}
		}

		public boolean isHandleEvent() {
			return handleEvent;
		}

		/**
		 * Called by the combo listener when the prefix changes, so the existing listener guards
		 * the new prefix length.
		 */
		public void updateFixLength(int fixLength) {
			this.fixTextLength = fixLength;
		}
	}
				
	/**
	 * Adds two things to FlowRestrictedDocument: a non-extendable mode in which only the exact
	 * fixed text counts as valid, and a call to the owning dialog's updateOKButton after every
	 * edit.
	 */
	protected static class FolderRestrictedDocument extends FlowRestrictedDocument {
		final DlgCreateFolder folder;
		private boolean extendable;

		public boolean isValid() {
			// a non-extendable document is only valid with exactly its fixed text
			if (!isExtendable()) {

				// A null fixed text is treated like an empty one: valid only while the field is
				// empty.
				if (fixText == null && getText().length() == 0)
					return true;

				if (getText().equals(fixText))
					return true;

				return false;
			}
			return super.isValid();
		}

		public boolean isExtendable() {
			return extendable;
		}

		public void setExtendable(boolean extendable) {
			this.extendable = extendable;
		}

		/**
		 * Every constructor leaves the document extendable; callers switch this off with
		 * setExtendable.
		 */
		public FolderRestrictedDocument(DlgCreateFolder folder, JTextField cf,
				String fixText, boolean onlyUpperCase, int maxLength,
				boolean spaceAllowed) {
			super(cf, fixText, onlyUpperCase, maxLength, spaceAllowed);
			this.folder = folder;
			extendable = true;
		}

		public FolderRestrictedDocument(DlgCreateFolder folder, JTextField cf,
				String fixText, boolean onlyUpperCase, int maxLength) {
			super(cf, fixText, onlyUpperCase, maxLength);
			this.folder = folder;
			extendable = true;
		}

		public FolderRestrictedDocument(DlgCreateFolder folder, JTextField cf,
				String fixText, boolean onlyUpperCase) {
			super(cf, fixText, onlyUpperCase);
			this.folder = folder;
			extendable = true;
		}

		public FolderRestrictedDocument(DlgCreateFolder folder, JTextField cf,
				String fixText) {
			super(cf, fixText);
			this.folder = folder;
			extendable = true;
		}

		public FolderRestrictedDocument(DlgCreateFolder folder, JTextField cf,
				String fixText, int maxLength) {
			super(cf, fixText, maxLength);
			this.folder = folder;
			extendable = true;
		}

		public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException {
			// The edit is applied first so updateOKButton sees the new text.
			super.insertString(offs, str, a);
			folder.updateOKButton();
		}

		public void remove(int offs, int len) throws BadLocationException {
			super.remove(offs, len);
			folder.updateOKButton();
		}
	}

	/**
	 * Expects non-null path, initialTechName and type, since their methods are called directly;
	 * selections may be null.
	 */
	DlgCreateFolder(Frame parentFrame, TENGfxEnvironment envGfx, TENUIManager uiManager, TENWorkflowSheetProvider providerSheets, boolean selectBox, String path, String initialTechName, String type, Vector selections) {
		super(parentFrame, envGfx, uiManager, 0);

		this.type = type;
		this.cmbList = null;
		this.techNamePresent = false;

		// set title and label of buttons
		setTitle(uiManager.getString(TENWorkflowConstant.CREATE_FOLDER_DLG_TITLE));
		buttonOK.setText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK));
		buttonCancel.setText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_CANCEL));

		// create the GUI components
		lblPath = new JLabel(uiManager.getString(TENWorkflowConstant.SAVE_WORKFLOW_LBL_PATH) + ":");
		edtPath = new TENEditText(path);
		edtPath.setEditable(false);
		edtPath.setPreferredSize(new Dimension(250,-1));
		lblName = new JLabel(uiManager.getString(TENWorkflowConstant.SAVE_WORKFLOW_LBL_NAME) + ":");
		edtName = new JTextField();
		// Display name with no fixed prefix, mixed case, up to 35 characters, spaces allowed; OK
		// stays disabled until an edit makes it valid.
		edtName.setDocument(new FolderRestrictedDocument(this, edtName, "", false, 35, true));
		buttonOK.setEnabled(false);

		lblTechName = new JLabel(uiManager.getString(TENWorkflowConstant.SAVE_WORKFLOW_LBL_FOLDERTECHNAME) + ":");

		// create select folder technical name box if folder has no path (not sub-folder)
		if(path.length()==0 && selections != null && selections.size() > 0 && !selections.contains("*")){
			cmbSelectTechName = new JComboBox(selections);

			cmbSelectTechName.setRenderer(new DefaultListCellRenderer(){
				public Component getListCellRendererComponent(
						JList list,
						Object value,
						int index,
						boolean isSelected,
						boolean cellHasFocus) {

					String retVal = (String)value;
					// Hides the trailing marker, so "XY*" is shown as "XY".
					retVal = retVal.endsWith("*")? retVal.substring(0, retVal.length()-1) : retVal;
					return super.getListCellRendererComponent(list, retVal, index, isSelected, cellHasFocus);
				}
			});
			final String finalType = type;
			// Rebuilds the technical-name field for the chosen entry with a maximum length of 29.
			// For "XY*" the prefix is "XY", the document is extendable and the field enabled; for
			// "XY" the field is disabled and valid only while it holds exactly "XY".
			cmbSelectTechName.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt) {
					final String value = (String) cmbSelectTechName.getSelectedItem();
					final boolean valueEndsWithStar = value.endsWith("*");
					final boolean techNameInUse = valueEndsWithStar ? FlowUtil.isFolderTechNameUsed(value, finalType) : false;
					final String techNamePrefix = valueEndsWithStar? value.substring(0, value.length()-1) : value;
					edtTechNameCaretListener.updateFixLength(techNamePrefix.length());
					edtTechName.addCaretListener(edtTechNameCaretListener);
					final FolderRestrictedDocument txtDoc = new FolderRestrictedDocument(
							DlgCreateFolder.this, edtTechName, techNamePrefix, 29);
					txtDoc.setExtendable(valueEndsWithStar);
					edtTechName.setDocument(txtDoc);
					edtTechName.setText(techNamePrefix);
					edtTechName.setEnabled(valueEndsWithStar);
				}
			});					
		}

		// create the field for the folder technical name
		edtTechName = new JTextField();
		// Before any combo choice, the fixed prefix is the initial technical name.
		edtTechNameCaretListener = new ACaretListener(edtTechName, initialTechName);
		FolderRestrictedDocument txtDoc = null;
		String techNamePrefix = new String(initialTechName);
		edtTechName.addCaretListener(edtTechNameCaretListener);
		// With a combo, its first entry replaces the initial name as the prefix, and a fresh caret
		// listener is installed in place of the first one.
		if(cmbSelectTechName != null && cmbSelectTechName.getItemCount() > 0){
			edtTechName.removeCaretListener(edtTechNameCaretListener);
			techNamePrefix = (String) cmbSelectTechName.getItemAt(0);
			edtTechNameCaretListener = new ACaretListener(edtTechName, techNamePrefix);
			edtTechName.addCaretListener(edtTechNameCaretListener);
		}
		// The field is editable when the prefix ends with "_", or for a new top-level folder whose
		// choices include "*". Example: initialTechName "AB_" with no combo gives an enabled field
		// fixed at "AB_", while "AB" gives a disabled field that must stay "AB".
		final boolean enabled = techNamePrefix.endsWith("_") || (initialTechName.length()==0 && path.length()==0 && selections != null && selections.size() > 0 && selections.contains("*"));
		txtDoc = new FolderRestrictedDocument(this, edtTechName, techNamePrefix, 29);
		txtDoc.setExtendable(enabled);
		edtTechName.setDocument(txtDoc);
		// setText goes through the document's insertString, so updateOKButton already runs here.
		edtTechName.setText(techNamePrefix);
		edtTechName.setEnabled(enabled);

		if(cmbSelectTechName != null && cmbSelectTechName.getItemCount() > 0){
			// Selecting the first entry fires the action listener, which replaces the document
			// just built with one derived from that entry without its trailing "*". It comes last
			// because the listener needs edtTechName and its caret listener.
			cmbSelectTechName.setSelectedIndex(0);
		}		

		// create a panel for name
		JPanel panelName = new JPanel();
		panelName.setLayout(new GridBagLayout());

		// add name to the panel
		TENGuiUtil.addComponent(panelName, lblName, 0, 0, 3, 1, 1, 0.0, 1.0, 2, 2);
		TENGuiUtil.addComponent(panelName, edtName, 1, 1, 3, 1, 1, 1.0, 1.0, 2, 2);

		// add path to the panel
		TENGuiUtil.addComponent(panelName, lblPath, 0, 0, 2, 1, 1, 0.0, 1.0, 2, 2);
		TENGuiUtil.addComponent(panelName, edtPath, 1, 1, 2, 1, 1, 1.0, 1.0, 2, 2);

		// add technical name to the panel for folder types C and T
		if (type.equals("C") || type.equals("T")) {
			int row = 4;
			int col = 1;
			int sizex = 1;

			TENGuiUtil.addComponent(panelName, lblTechName, 0, 0, row, sizex , 1, 0.0, 1.0, 2, 2);

			// row is incremented after the combo, so edtTechName is given the next row value.
			if (cmbSelectTechName != null){
				TENGuiUtil.addComponent(panelName, cmbSelectTechName, col, col, row, sizex, 1, 1.0, 1.0, 2, 2);
				row++;	
				TENGuiUtil.addComponent(panelName, new JPanel(), 1, 0, row, sizex, 1, 1.0, 1.0, 2, 2);
			}

			TENGuiUtil.addComponent(panelName, edtTechName, col, col, row, sizex, 1, 1.0, 1.0, 2, 2);
			techNamePresent = true;
		}

		// if we have to, we add a combo box for the type of the folder
		if (selectBox) {

			// Not focus traversable, so tabbing skips the type choice.
			cmbList = new JComboBox(){
				public boolean isFocusTraversable() {
					return false;
				}
			};
			cmbList.setEditable(false);
			// Item wording matters: getFolderType returns the first character of the selected
			// text.
			cmbList.addItem(uiManager.getString(TENWorkflowConstant.FOLDER_TYPE_COMPONENT));
			cmbList.addItem(uiManager.getString(TENWorkflowConstant.FOLDER_TYPE_USERWORKFLOW));
			cmbList.addItem(uiManager.getString(TENWorkflowConstant.FOLDER_TYPE_TEMPLATE));

			// Layout of the combo box
			TENGuiUtil.addComponent(panelName, cmbList, 1, 2, 2, 1, 1, 1.0, 1.0, 2, 2);
		}

		// create a panel for properties
		JPanel panelProperties = new JPanel();
		panelProperties.setLayout(new GridBagLayout());

		// add panel to properties
		TENGuiUtil.addComponent(panelProperties, panelName, 2, 0, 2, 2, 1, 1.0, 0.0, 2, 2);

		// panelButton is removed and added again at SOUTH, so the buttons sit below the properties
		// panel placed in CENTER.
		getContentPane().remove(panelButton);
		// add button and property panel to main dialog panel
		getContentPane().add(BorderLayout.CENTER, panelProperties);
		getContentPane().add(BorderLayout.SOUTH, panelButton);
	}

	void setFolderName(String name) {
		edtName.setText(name);
	}

	String getPathName() {
		return edtPath.getText();
	}

	String getFolderName() {
		return edtName.getText();
	}

	/**
	 * An enabled field means an extendable prefix, and the trailing "*" reports that to the
	 * caller, so "AB_12" becomes "AB_12*".
	 */
	String getFolderTechName() {
		if (edtTechName != null) {
			return edtTechName.getText()+(edtTechName.isEnabled()? "*" : "");
		} else {
			return (String) cmbSelectTechName.getSelectedItem();
		}
	}

	/**
	 * Only usable when selectBox was true, as cmbList stays null otherwise.
	 */
	String getFolderType() {
		return cmbList.getSelectedItem().toString().substring(0, 1);
	}

	/**
	 * OK needs a valid display name and, when the technical-name row is shown and editable, a
	 * valid technical name. A disabled technical-name field, or a selected combo entry ending in
	 * "*" for which FlowUtil.isFolderTechNameUsed returns false, leaves only the display name
	 * deciding.
	 */
	public void updateOKButton() {
		buttonOK.setEnabled(((((FolderRestrictedDocument) edtTechName.getDocument()).isValid()) || !techNamePresent) && ((FolderRestrictedDocument) edtName.getDocument()).isValid());
		if (!edtTechName.isEnabled()) {
			buttonOK.setEnabled(((FolderRestrictedDocument) edtName.getDocument()).isValid());
		}

		final String selFolderTechName = cmbSelectTechName != null ? (String) cmbSelectTechName.getSelectedItem() : "";
		if(selFolderTechName != null && selFolderTechName.endsWith("*") && !FlowUtil.isFolderTechNameUsed(selFolderTechName, type)){
			buttonOK.setEnabled(((FolderRestrictedDocument) edtName.getDocument()).isValid());
		}
	}

	public void show() {
		// Centering uses getSize, so the dialog must be sized before show is called.
		center();
		super.show();
	}

	private void center() {
		Dimension sz = getSize();
		Container frame = getParent(); // GUI container for this dialog
		//center on screen
		if(frame == null) {
			// With no parent the dialog is centered on the screen: a 400x200 dialog on a 1920x1080
			// screen goes to 760, 440.
			Dimension szScreen = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(szScreen.width / 2 - sz.width / 2, szScreen.height / 2 - sz.height / 2);
		} else {//center in our frame
			// An invisible parent leaves the dialog's location unchanged.
			if(frame.isVisible()) {
				Point fsl = frame.getLocationOnScreen();
				Dimension fd = frame.getSize();
				setLocation(fd.width / 2 - sz.width / 2 + fsl.x, fd.height / 2 - sz.height / 2 + fsl.y);
			}
		}
	}
}
