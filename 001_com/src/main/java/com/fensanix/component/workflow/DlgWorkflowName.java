/*
 * Asks for the data needed to save a workflow: a directory, a technical ID, a name and a
 * description. The ID field accepts only uppercase characters from "WST0123456789", up to 10 of
 * them. The OK button is enabled only while FlowUtil.isWFIdValid accepts the ID text, and this
 * check runs after every insert and remove through IDRestrictedDocument and on change events from
 * the field. The description maps the placeholder "_" to an empty field and back. Each show first
 * centers the dialog over the root frame or the screen.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.dlg.FlowPropertySheet;
import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.dialog.control.TENEditText;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

class DlgWorkflowName 
	extends FlowPropertySheet 
	implements ChangeListener
{
    private static final int maxLengthWorkflowID=Integer.MAX_VALUE;
    
	// entry fields controls
    TENEditText		edtName;	
	JLabel		lblName;	
	TENEditText		edtDesc;	
	JLabel		lblDesc;
	TENEditText		edtID;
	JLabel		lblID;

	/**
	 * Keeps the restrictions of FlowRestrictedDocument and calls owner.updateOKButton after every
	 * edit, so the OK button follows the ID's validity as the user types; each constructor
	 * forwards to the matching super constructor.
	 */
	protected static class IDRestrictedDocument extends FlowRestrictedDocument {
	    
	    final DlgWorkflowName owner;
	    
      public IDRestrictedDocument(DlgWorkflowName owner, JTextField cf, String fixText, boolean onlyUpperCase, int maxLength, boolean spaceAllowed) {
        super(cf, fixText, onlyUpperCase, maxLength, spaceAllowed);
        this.owner = owner;        
      }
      
      public IDRestrictedDocument(DlgWorkflowName owner, JTextField cf, String fixText, boolean onlyUpperCase, int maxLength) {
        super(cf, fixText, onlyUpperCase, maxLength);
        this.owner = owner;        
      }

        public IDRestrictedDocument(DlgWorkflowName owner, JTextField cf, String fixText, boolean onlyUpperCase) {
          super(cf, fixText, onlyUpperCase);
          this.owner = owner;          
        }

        public IDRestrictedDocument(DlgWorkflowName owner, JTextField cf, String fixText) {
          super(cf, fixText);
          this.owner = owner;          
        }

        public IDRestrictedDocument(DlgWorkflowName owner, JTextField cf, String fixText, int maxLength) {
          super(cf, fixText, maxLength);
          this.owner = owner;          
        }

        public void insertString(int offs, String text, AttributeSet attributes) 
        throws BadLocationException       
        {
          // The parent insert runs first so the validity check sees the new text; a rejected
          // insert that throws skips the check.
          super.insertString(offs, text, attributes);
          owner.updateOKButton();
        }
        
        public void remove(int offs, int len) throws BadLocationException {
          super.remove(offs, len);
          owner.updateOKButton();
        }
	}	
		
	
	JLabel       lblDir = null;
	JComboBox        listDirs = null;

	DlgWorkflowName(Frame parentFrame, TENGfxEnvironment envGfx,TENUIManager uiManager, TENWorkflowSheetProvider    providerSheets
		, boolean fixTechnicalID
		, boolean forComponents
		, boolean isFolder
	)
	{
		super(parentFrame,envGfx,uiManager,0);
				
	    
		setTitle(uiManager.getString(TENWorkflowConstant.SAVE_WORKFLOW_SHEET));
		buttonOK.setText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK));
		buttonCancel.setText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_CANCEL));
	    
	    
	
		// **** Directory list
        lblDir = new JLabel(new StringBuffer(String.valueOf(uiManager.getString(TENWorkflowConstant.SELECT_DIR_LBL_NAME))).append(":").toString());
        listDirs = new JComboBox(){ 
			public boolean isFocusTraversable() { 
				return false;
			} 
		};

		// Only workflow saves, not component saves, get an empty first directory entry.
		if (!forComponents) 
		  listDirs.addItem("");

		// **** name
		lblName = new JLabel(new StringBuffer(String.valueOf(uiManager.getString(TENWorkflowConstant.SAVE_WORKFLOW_LBL_NAME))).append(":").toString());
		edtName = new TENEditText();
		// Folder names may have up to 35 characters, other names 12; the field limit and the
		// document limit are set to the same value.
		if (isFolder) {
			edtName.setMaximumCharacters(35);
			edtName.setDocument(new FlowRestrictedDocument(edtName, "", false, 35, true));
		} else {
			edtName.setMaximumCharacters(12);
			edtName.setDocument(new FlowRestrictedDocument(edtName, "", false, 12, true));
		}
		edtName.setPreferredSize(new Dimension(250,-1));
		edtName.requestFocus();
		// **** description
		lblDesc = new JLabel(new StringBuffer(String.valueOf(uiManager.getString(TENWorkflowConstant.SAVE_WORKFLOW_LBL_DESCRIPTION))).append(":").toString());
		edtDesc = new TENEditText();
		edtDesc.setMaximumCharacters(40);
		edtDesc.setDocument(new FlowRestrictedDocument(edtDesc, "", false, 40, true));		
		edtDesc.setPreferredSize(new Dimension(250,-1));
	    // **** id
	    lblID = new JLabel(new StringBuffer(String.valueOf(uiManager.getString(TENWorkflowConstant.SAVE_WORKFLOW_LBL_ID))).append(":").toString());
	    edtID = new TENEditText();
	    edtID.setMaximumCharacters(10);
	    edtID.setPreferredSize(new Dimension(250,-1));
	    // The ID can be typed only when fixTechnicalID is true, and in that case OK starts
	    // disabled until a valid ID is entered; otherwise OK is enabled from the start.
	    edtID.setEditable(fixTechnicalID);
	    IDRestrictedDocument idDoc = new IDRestrictedDocument(this,edtID, "", true, 10);
	    edtID.setDocument(idDoc);
	    // Allowed characters are set on the document after it is installed, so the restriction
	    // applies to text entered later.
	    idDoc.setAllowedChars("WST0123456789");
	    edtID.addChangeListener(this);	    
		buttonOK.setEnabled(!fixTechnicalID);
		
		
		JPanel panelName = new JPanel();
		panelName.setLayout(new GridBagLayout());
		// curY is incremented after each field, so directory, ID, name and description sit in rows
		// 0 to 3 with the label in column 0 and the field in column 1.
		int curY=0;
		TENGuiUtil.addComponent(panelName,this.lblDir,0,0,curY,1,1,0.0,1.0,2,2);
		TENGuiUtil.addComponent(panelName,this.listDirs,1,1,curY++,1,1,1.0,1.0,2,2);
		TENGuiUtil.addComponent(panelName,this.lblID,0,0,curY,1,1,0.0,1.0,2,2);
		TENGuiUtil.addComponent(panelName,this.edtID,1,1,curY++,1,1,1.0,1.0,2,2);		
		TENGuiUtil.addComponent(panelName,this.lblName,0,0,curY,1,1,0.0,1.0,2,2);
		TENGuiUtil.addComponent(panelName,this.edtName,1,1,curY++,1,1,1.0,1.0,2,2);
		TENGuiUtil.addComponent(panelName,this.lblDesc,0,0,curY,1,1,0.0,1.0,2,2);
		TENGuiUtil.addComponent(panelName,this.edtDesc,1,1,curY++,1,1,1.0,1.0,2,2);
		JPanel panelProperties = new JPanel();
		panelProperties.setLayout(new GridBagLayout());
		TENGuiUtil.addComponent(panelProperties,panelName,2,0,2,2,1,1.0,0.0,2,2);		
		getContentPane().add("Center", panelProperties);

		// size the directory list to the height of the name field
		listDirs.setMaximumSize(new Dimension(1000,edtName.getHeight()));
		listDirs.setSize(listDirs.getWidth(),edtName.getHeight());
		listDirs.setPreferredSize(new Dimension(listDirs.getWidth(),edtName.getHeight()));

		
	}
	
	public void setWorkflowName(String name) {
		edtName.setText(name);
	}
	
	public String getWorkflowName() {
		return edtName.getText();
	}
	
	public void setWorkflowDescription(String desc) {
	    // "_" is the stored form of an empty description, so it is shown as an empty field.
	    if (desc.equals("_"))
	        edtDesc.setText("");
	    else
	        edtDesc.setText(desc);
	}
	
	public String getWorkflowDescription() {
	    // An empty field is returned as "_", so setWorkflowDescription("_") followed by
	    // getWorkflowDescription gives "_" again.
	    String ret = edtDesc.getText();
	    if (ret.length() == 0)
	        return "_";
	    else
	        return edtDesc.getText();
	}
	
	public String getWorkflowID() {
		return edtID.getText();
	}
	
	public void stateChanged(ChangeEvent e) {
	  // Only changes from the ID field affect the OK button.
	  if (e.getSource() == edtID) {
	    if (checkTextBoxContent(edtID)) 
		  buttonOK.setEnabled(true);
	    else
	      buttonOK.setEnabled(false);
	  }
		
	}
	
	private boolean checkTextBoxContent(JTextField textField) {
		return FlowUtil.isWFIdValid(textField.getText());
	}	
	
	private void updateOKButton() {
	  buttonOK.setEnabled(checkTextBoxContent(edtID));
	}
	
	public void show() {
		center();
		super.show();
	}
    /**
     * Same centering as the login dialog, but relative to the root frame found by FlowGUIUtil;
     * with no root frame the dialog is centered on the screen.
     */
    private void center() {
		Dimension sz = getSize();
		Container frame = FlowGUIUtil.getRootFrame(this);
		if (frame == null) {
			Dimension szScreen = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(szScreen.width/2 - sz.width/2,
						szScreen.height/2 - sz.height/2);
		} else {
			Point fsl = frame.getLocationOnScreen();
			Dimension fd = frame.getSize();
			setLocation(fd.width/2 - sz.width/2+fsl.x,
						fd.height/2 - sz.height/2+fsl.y);
		}
	}
}
