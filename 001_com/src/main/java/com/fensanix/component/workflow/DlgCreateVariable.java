/*
 * Dialog that collects a name and a type for a new workflow variable, with an extra type-name
 * field for the table, structure and TYPE_BO types. The type combo box is filled from
 * FlowDataTypeWrapper display names. Document listeners on both text fields re-check whether OK
 * may be enabled and clear containsComplexType whenever the type-name text changes. For TYPE_BO,
 * the "more" button opens a tree picker that fills the type name and sets containsComplexType. On
 * OK, processOKAction turns the selection into a type string, either by a provider lookup or by
 * composing it from boPrefix. Callers read getVariableName and getVariableType after the dialog
 * closes.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.component.workflow.dlg.FlowPropertySheet;
import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * <code>DlgCreateVariable</code> provides an interface to
 * create a new variable
 */
public class DlgCreateVariable extends FlowPropertySheet implements
		DocumentListener
{
	JTextField edtName;
	JComboBox cmbType;
	JLabel lblName;
	JLabel lblType;


	MoreTextField txtTypeName;
	
	/**
	 * Set only by processOKAction, so both values stay empty until an OK action succeeds.
	 */
	String newVariableName="";
	String newVariableType="";
	
	FlowEditor editor;
	/**
	 * True only right after a pick from the tree dialog; any later edit of the type-name text
	 * resets it, so OK then resolves the type by lookup instead of composing it.
	 */
	private boolean containsComplexType;

	/**
	 * Prefix stripped from the picked query ID; it is later joined back in when processOKAction
	 * composes the TYPE_BO type string.
	 */
	private String boPrefix = "";
	
	public DlgCreateVariable(FlowEditor editor, 
						Frame parentFrame,
 						TENGfxEnvironment envGfx,
						TENUIManager uiManager)
	{
		super(parentFrame, envGfx, uiManager,
			0);

		this.editor=editor;

		setTitle(uiManager.getString(TENWorkflowConstant.CREATE_VARIABLE_SHEET));

		JLabel lblTypeName = 
				new JLabel(uiManager.getString(TENWorkflowConstant.CREATE_VARIABLE_LBL_TYPENAME)+":");

		txtTypeName = new MoreTextField("...");
		FlowRestrictedDocument doc =
			new FlowRestrictedDocument(txtTypeName.getTextField(), "", true,
									 32);
		// Same 32-character restricted document as the name field; its listener lets edits of the
		// type name re-check the OK button and clear containsComplexType.
		doc.setAllowedChars(null);
		txtTypeName.getTextField().setDocument(doc);
		doc.addDocumentListener(this);

		// The field stays disabled and the button hidden until the combo box selects a type that
		// needs a type name.
		txtTypeName.getButtonMore().setVisible(false);
		txtTypeName.getButtonMore().addActionListener(this);
		txtTypeName.setEnabled(false);
		lblType =
			new JLabel(uiManager.getString(TENWorkflowConstant.CREATE_VARIABLE_LBL_TYPE)+":");

		cmbType = new JComboBox();
		// The listener is attached before items are added, so the first addItem selects that item
		// and fires actionPerformed while edtName is still null; checkOkButtonEnability tests
		// edtName for null for this reason.
		cmbType.addActionListener(this);

		Collection dataTypes = FlowDataTypeWrapper.getObjects();
		Iterator iter = dataTypes.iterator();
		while (iter.hasNext())
		{
			// the name to show to the user in the combobox
			cmbType.addItem(((FlowDataTypeWrapper)iter.next()).name);
		}  

		lblName =
			new JLabel(uiManager.getString(TENWorkflowConstant.CREATE_VARIABLE_LBL_NAME)+":");

		edtName = new JTextField();
		edtName.setPreferredSize(new Dimension(150, -1));
		// beeps instead of accepting input beyond 32 characters
		doc = new FlowRestrictedDocument(edtName, "", true, 32)
		{
			public void insertString(int offset, String str, AttributeSet a)
		          throws BadLocationException 
			{
				// The whole inserted string is rejected, not truncated: with 30 characters
				// present, pasting 5 more gives 35 > 32, so it beeps and inserts nothing.
				if (getText().length() + str.length() > 32)
					Toolkit.getDefaultToolkit().beep();
				else
					super.insertString(offset, str, a);
			}
		};
		doc.setAllowedChars(null);
		edtName.setDocument(doc);

		edtName.getDocument().addDocumentListener(this);

  		JPanel tmpPanel = new JPanel();
		tmpPanel.setLayout(new GridBagLayout());
        TENGuiUtil.addComponent(tmpPanel, lblName, 2,
                0, 0, 1, 1, 0., 1.,
                2, 2);
        TENGuiUtil.addComponent(tmpPanel, edtName,
                1, 1, 0, 1, 1,
                1., 1., 2, 2);
		TENGuiUtil.addComponent(tmpPanel, lblType, 2,
		        0, 1, 1, 1, 0., 1.,
                2, 2);
		TENGuiUtil.addComponent(tmpPanel, cmbType,
		        1, 1, 1, 1, 1,
		        1., 1., 2, 2);
		
		TENGuiUtil.addComponent(tmpPanel, lblTypeName, 2,
		        0, 2, 1, 1, 0., 0.,
                2, 2);
		TENGuiUtil.addComponent(tmpPanel, txtTypeName,
				2, 1, 2, 1, 1,
				1., 0., 2, 2);

		JPanel panelProperties = new JPanel();
		panelProperties.setLayout(new GridBagLayout());
		TENGuiUtil.addComponent(panelProperties, tmpPanel, 1,
		        0, 2, 2, 1, 1., 1., 2, 2);
		getContentPane().add(BorderLayout.CENTER, panelProperties);
		setResizable(false);
	}

	/**
	 * Set the type of the variable to create
	 * @param type <code>String</code> for the type
	 */
	public void setVariableType(String type)
	{
		// The combo box is not editable, so only a value equal to one of the listed names changes
		// the selection, and a change fires actionPerformed.
		cmbType.setSelectedItem(type);
	}


	/**
	 * Return the type of the variable to create (or already created)
	 * @return type <code>String</code> for the type
	 */
	public String getVariableType()
	{
		return newVariableType;
	}

	/**
	 * Sets the name of the custom type used by this variable
	 * 
	 * @param typeName  <code>String</code> containing the name
	 */
	public void setVariableTypeName(String typeName)
	{
		// setText fires document events that clear containsComplexType, so a name set here is
		// resolved by lookup on OK.
		txtTypeName.getTextField().setText(typeName);
	}

	/**
	 * Return the name of the custom type used by this variable
	 * 
	 * @return name  <code>String</code> containing the name
	 */
	public String getVariableTypeName()
	{
		return txtTypeName.getTextField().getText();
	}
	
	/**
	 * sets the name of the new variable
	 * @param name <code>String</code> containing the name
	 */
	public void setVariableName(String name)
	{
		edtName.setText(name);
	}

	/**
	 * gets the name of the new variable
	 * @return name <code>String</code> containing the name
	 */
	public String getVariableName()
	{
		// Spaces in the typed name come back as underscores.
		return newVariableName;
	}

	public void show()
	{
		// Packing first gives the dialog its final size before it is centered.
		pack();
		FlowGUIUtil.center(this);
		super.show();
	}

	public void actionPerformed(ActionEvent evt)
	{
        // OK with an empty name is swallowed here, before the base class handles the event.
        if (evt.getSource()==buttonOK &&
            edtName.getText().length()==0)
        {
            return;
        }
		super.actionPerformed(evt);
		if(evt.getSource()==cmbType)
		{
			// Only TYPE_BO shows the picker button; table and structure accept a typed name only,
			// and every other type disables the field.
			String typeName = cmbType.getSelectedItem().toString();
			if (typeName.equalsIgnoreCase(
						uiManager.getString(TENWorkflowConstant.TYPE_BO)))
			{
				txtTypeName.setEnabled(true);
				txtTypeName.getButtonMore().setVisible(true);
			}
			else
			if (typeName.equalsIgnoreCase(
					uiManager.getString(TENWorkflowConstant.TYPE_TABLE)))
			{
				txtTypeName.setEnabled(true);
				txtTypeName.getButtonMore().setVisible(false);
			}
			else
			if (typeName.equalsIgnoreCase(
					uiManager.getString(TENWorkflowConstant.TYPE_STRUCTURE)))
			{
				txtTypeName.setEnabled(true);
				txtTypeName.getButtonMore().setVisible(false);
			}
			else
			{
				txtTypeName.setEnabled(false);
				txtTypeName.getButtonMore().setVisible(false);
			}
			checkOkButtonEnability();
		}
		else
		if(evt.getSource()==txtTypeName.getButtonMore())
		{
			// The picker is modal, so show blocks until it closes; close mode 1 is the only case
			// taken as a confirmed selection.
			DlgBOTree dlgBO = DlgBOTree.getUsableInstance(
										FlowEditor.activeOrganizer.view, 
										editor.providerSheets,
										FlowGUIUtil.getRootFrame(FlowEditor.activeOrganizer), uiManager);
			dlgBO.rebuildTree(null);
			dlgBO.setModal(true);
			dlgBO.setSize(300, 400);
			dlgBO.show();
	
			if (dlgBO.getCloseMode() == 1)
			{
				FlowEventWrapper event = (FlowEventWrapper)dlgBO.getSelectedItem(false);
				String queryID = event.getQueryID();
				
				//determine, if boName contains prefix for boName, "BO" + length of squence(5)
				boolean cut = queryID.startsWith("BO") && (queryID.length() > 8);
				for( int i = 2; i < 7 && cut; i ++ ) {
					cut = Character.isDigit(queryID.charAt(i));
				}
				
				//strip it away, if required
				if( cut ) {
					boPrefix = "BO";
					queryID = queryID.substring(8);
				}
				else {
					boPrefix = "";
					// Example: "CLORDER" gives prefix "CL" and "ORDER". A "BO" ID without the
					// digit run also lands here and loses just two characters.
					if( queryID.startsWith("CL") || queryID.startsWith("BO") ) {
						boPrefix = queryID.substring(0, 2);
						queryID = queryID.substring(2);
					}
				}
				
				txtTypeName.getTextField().setText(queryID);
				// Must follow setText, because setText fires document events that reset this flag.
				containsComplexType = true;
			}
		}
	}

	public boolean processOKAction()
	{
		boolean ret = false;
		newVariableName = edtName.getText();
		// Example: "my var" becomes "my_var".
		newVariableName = newVariableName.replace(' ','_');
		String type = cmbType.getSelectedItem().toString();
		if(type.equals(
			uiManager.getString(TENWorkflowConstant.TYPE_BO)))
		{
			ret = true;
			String newType = txtTypeName.getTextField().getText();
			// A type name typed by hand is looked up through the editor's provider, and element 1
			// of the result is the type. On failure a message box is shown and ret stays false, so
			// the dialog stays open.
			if(!containsComplexType )
			{
				Vector vecRes = editor.providerSheets
							.getComplexType(txtTypeName.getTextField().getText(), "");
				if (FlowUtil.wasSuccessful(vecRes))
					newVariableType = vecRes.elementAt(1).toString();
				else
				{
					FlowMessageBox fmb =
						new FlowMessageBox(new TENSystemEnvironment(),
									FlowGUIUtil.getRootFrame(FlowEditor.activeOrganizer),
									1);
					String message = FlowEditor.activeOrganizer.getUIManager().getString(TENWorkflowConstant.WRONG_TYPE);
					fmb.setTitle(FlowEditor.activeOrganizer.getUIManager().getString(TENWorkflowConstant.WRONG_TYPE));
					fmb.setMessage(message);
					fmb.setButtonText(FlowEditor.activeOrganizer.getUIManager().getString(TENWorkflowConstant.MSGBOX_BUT_OK),
									1);
					fmb.pack();
					fmb.show();
					ret = false;
				}
			}
			else
			{
				String boName = newType;
				// Example: prefix "CL" and name "ORDER" give "CL.ORDER.Y"; an empty prefix gives
				// ".ORDER.Y".
				newVariableType = boPrefix + "." + boName + "." + "Y";
			}
		}
		else
		if(type.equalsIgnoreCase(
				uiManager.getString(TENWorkflowConstant.TYPE_TABLE)) ||
				type.equalsIgnoreCase(
						uiManager.getString(TENWorkflowConstant.TYPE_STRUCTURE)))
		{
			String userType = txtTypeName.getTextField().getText();
			String secondParam = "";
			// The second lookup argument is "X" for a table and empty for a structure.
			if(type.equals(
				uiManager.getString(TENWorkflowConstant.TYPE_TABLE)))
				secondParam = "X";
			else
				secondParam = "";
			Vector retVal = TENWorkflowSessionCache.getSheetProvider().
							getComplexType(userType,secondParam);
			
			if (FlowUtil.wasSuccessful(retVal))
			{
				newVariableType = retVal.get(1).toString();
				ret = true;
			}
			else
			{
				FlowMessageBox fmb =
						new FlowMessageBox(new TENSystemEnvironment(),
									FlowGUIUtil.getRootFrame(FlowEditor.activeOrganizer),
									1);
				String message = FlowEditor.activeOrganizer.
								getUIManager().getString(TENWorkflowConstant.TABLE_OR_STRUCTURE_TYPE_NOT_VALID);
				fmb.setTitle(FlowEditor.activeOrganizer.getUIManager().
					getString(TENWorkflowConstant.WRONG_TYPE));
				fmb.setMessage(message);
				fmb.setButtonText(FlowEditor.activeOrganizer.getUIManager().
					getString(TENWorkflowConstant.MSGBOX_BUT_OK),1);
				fmb.pack();
				fmb.show();
			}
		}
		else
		{
			// Simple types map their display name to concatenationType; an unknown name leaves ret
			// false without any message.
			FlowDataTypeWrapper dataType = 
				FlowDataTypeWrapper.getInstanceByName(
					cmbType.getSelectedItem().toString());
			if (dataType != null)
			{
				newVariableType = dataType.concatenationType;
				ret = true;
			}
		}

		// The close mode is set and popups are closed only when the type was resolved.
		if(ret)
		{
			buttonClosedWith = 1;
			closePopupWindows();
			return ret;
		}
		return ret;
	}

	/**
	 * OK needs a non-empty, valid name; the table, structure and TYPE_BO types also need a
	 * non-empty type name.
	 */
	private void checkOkButtonEnability(){
		boolean enabled = edtName != null 
				&& 
			!FlowUtil.isEmptyString(edtName.getText()) 
				&&
			FlowUtil.isValidVarName(edtName.getText() );
		
		if( enabled ) {
			String typeName = cmbType.getSelectedItem().toString();
			if (typeName.equalsIgnoreCase(
					uiManager.getString(TENWorkflowConstant.TYPE_TABLE)) ||
				typeName.equalsIgnoreCase(
						uiManager.getString(TENWorkflowConstant.TYPE_STRUCTURE)) ||
				typeName.equalsIgnoreCase(
						uiManager.getString(TENWorkflowConstant.TYPE_BO))
			)
			{
				enabled = txtTypeName != null
					&&
				!FlowUtil.isEmptyString(txtTypeName.getTextField().getText());
			}
		}
		// Guards the call during construction, before the base class may have created the button.
		if( buttonOK != null ) {
			buttonOK.setEnabled(enabled);
		}
	}
	
	/**
	 * Edits in either text field run the same two steps.
	 */
	public void changedUpdate(DocumentEvent e){
		checkOkButtonEnability();
		invalidateComplexType(e);
	}
	
	public void insertUpdate(DocumentEvent e){
		checkOkButtonEnability();
		invalidateComplexType(e);
	}
	
	public void removeUpdate(DocumentEvent e){
		checkOkButtonEnability();
		invalidateComplexType(e);
	}
	   
	private void invalidateComplexType(DocumentEvent e) {
		// Only edits of the type-name document clear the flag; typing in the name field leaves a
		// picked type intact.
		if( e.getDocument() == txtTypeName.getTextField().getDocument() ) {
			containsComplexType = false;
		}
	}
}
