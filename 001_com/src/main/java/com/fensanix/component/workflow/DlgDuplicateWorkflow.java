/*
 * Dialog that collects a name and a description for a duplicated workflow, with the base class's
 * OK and Cancel buttons along the bottom. Callers read getName and getDescription after the dialog
 * closes. Cancel clears both fields first, so the getters then return empty strings.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.dlg.FlowPropertySheet;
import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * @see FlowPropertySheet
 */
public class DlgDuplicateWorkflow extends FlowPropertySheet
{
	private JTextField jTextFieldName = null;
	private JTextField jTextFieldDescription = null;
	private JLabel jLabelName = null;
	private JLabel jLabelDescription = null;
	
	public DlgDuplicateWorkflow(Frame parentFrame, 
								  TENGfxEnvironment envGfx,
								  TENUIManager uiManager)
	{
		super(parentFrame, envGfx, uiManager);
		initComponents();
	}

	/**
	 * Runs once from the constructor. It packs and centers the dialog here, so the layout is fixed
	 * before the first show.
	 */
	private void initComponents()
	{
		jTextFieldName = new JTextField();
		jTextFieldDescription = new JTextField();

		jLabelName = new JLabel(uiManager.getString(TENWorkflowConstant.TABLE_HEADER_ACTION_NAME)+":");
		jLabelDescription = new JLabel(uiManager.getString(TENWorkflowConstant.TABLE_HEADER_ACTION_DESCRIPTION)+":");
		jLabelDescription.setHorizontalAlignment(JLabel.RIGHT);
		jLabelDescription.setHorizontalTextPosition(JLabel.RIGHT);
		jLabelDescription.setAlignmentX(JLabel.RIGHT_ALIGNMENT);

		jLabelName.setHorizontalAlignment(JLabel.RIGHT);
		jLabelName.setHorizontalTextPosition(JLabel.RIGHT);
		jLabelName.setAlignmentX(JLabel.RIGHT_ALIGNMENT);

		JPanel jPanelEdit = new JPanel();
		JPanel jPanelSubmit = new JPanel();
		Container contentPane = getContentPane();
		
		// These 100x15 sizes last only for the description field; the name field's sizes are
		// replaced below.
		jTextFieldDescription.setPreferredSize(new Dimension(100,15));
		jTextFieldName.setPreferredSize(new Dimension(100,15));
			
		jTextFieldDescription.setMinimumSize(new Dimension(100,15));
		jTextFieldName.setMinimumSize(new Dimension(100,15));
		
		jPanelEdit.setLayout(new GridBagLayout());
		jPanelSubmit.setLayout(
				new FlowLayout(FlowLayout.RIGHT, 5, 5));
		contentPane.setLayout(new BorderLayout());
		
		Insets ins = new Insets(2,2,2,2);
		
		FlowGUIUtil.addGridBagComponent( jPanelEdit, jLabelName, 
			0, 0, 1,1, 0., 0., GridBagConstraints.BOTH, ins );
		FlowGUIUtil.addGridBagComponent( jPanelEdit, jTextFieldName, 
			1, 0, 1,1, 1., 0., GridBagConstraints.BOTH, ins );
		FlowGUIUtil.addGridBagComponent( jPanelEdit, jLabelDescription, 
			0, 1, 1,1, 0., 0., GridBagConstraints.BOTH, ins );
		FlowGUIUtil.addGridBagComponent( jPanelEdit, jTextFieldDescription, 
			1, 1, 1,1, 1., 0., GridBagConstraints.BOTH, ins );
		
		// The OK and Cancel buttons come from the base class and are placed on a right-aligned
		// row.
		jPanelSubmit.add(buttonOK);
		jPanelSubmit.add(buttonCancel);

		contentPane.add(jPanelEdit, BorderLayout.CENTER);
		contentPane.add(jPanelSubmit, BorderLayout.SOUTH);

		// Set before pack, so the name field is laid out 250 wide.
		jTextFieldName.setMinimumSize(new Dimension(250, -1));
		jTextFieldName.setPreferredSize(new Dimension(250, -1));

		pack();
		FlowGUIUtil.center(this);
		setTitle(uiManager.getString(TENWorkflowConstant.DUPLICATE_DLG_TITLE));    // title
		setResizable(true);
	}
	/**
	 * @see FlowPropertySheet#processCancelAction()
	 */
	public void processCancelAction()
	{
		// Clearing before delegating to the base class means a cancelled dialog reports an empty
		// name and description.
		jTextFieldDescription.setText("");
		jTextFieldName.setText("");
		super.processCancelAction();
	}
	
	/**
	 * @see FlowPropertySheet#processOKAction()
	 */
	public boolean processOKAction()
	{
		return super.processOKAction();
	}
	
	/**
	 * @return the user defined workflow description.
	 */
	public String getDescription()
	{
		return jTextFieldDescription.getText();
	}
	/**
	 * @return the user defined workflow name.
	 */
	public String getName()
	{
		// This overrides Component.getName, so any caller asking this dialog for its component
		// name gets the typed workflow name.
		return jTextFieldName.getText();
	}
}
