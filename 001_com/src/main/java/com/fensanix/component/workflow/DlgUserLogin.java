/*
 * Shows a username and password dialog whose title is the given message, or a localized default
 * when the message is empty. The typed values are read back with getUsername and getPassword, and
 * each show first centers the dialog over its parent or the screen.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.dlg.FlowPropertySheet;
import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class DlgUserLogin extends FlowPropertySheet {
    JPasswordField		edtPassword;   
	JTextField		edtUsername;	
	JLabel		lblPassword;	
	JLabel		lblUsername;	
	

	DlgUserLogin(Frame parentFrame, TENGfxEnvironment envGfx,TENUIManager uiManager,
			     String message)
	{

		super(parentFrame,envGfx,uiManager,0);
		if (FlowUtil.isEmptyString(message))
			setTitle(uiManager.getString(TENWorkflowConstant.DATAPRV_LOGIN_SHEET));
		else
			setTitle(message);
			
		lblUsername = new JLabel(uiManager.getString(TENWorkflowConstant.DATAPRV_LOGIN_LBL_USER));
		edtUsername = new JTextField();
		// Both entry fields ask for a width of 150 pixels.
		edtUsername.setPreferredSize(new Dimension(150,-1));
		lblPassword = new JLabel(uiManager.getString(TENWorkflowConstant.DATAPRV_LOGIN_LBL_NAME));
		edtPassword = new JPasswordField();
		edtPassword.setPreferredSize(new Dimension(150,-1));
		
		JPanel pnlProperties = new JPanel();
		pnlProperties.setLayout(new GridBagLayout());

		TENGuiUtil.addComponent(pnlProperties,this.lblUsername,2,0,0,1,1,0.0,1.0,2,2);
		TENGuiUtil.addComponent(pnlProperties,this.edtUsername,1,1,0,1,1,1.0,1.0,2,2);
		TENGuiUtil.addComponent(pnlProperties,this.lblPassword,2,0,1,1,1,0.0,1.0,2,2);
		TENGuiUtil.addComponent(pnlProperties,this.edtPassword,1,1,1,1,1,1.0,1.0,2,2);
			
		getContentPane().add("Center", pnlProperties);
	}
	
	void setUsername(String name) {
		edtUsername.setText(name);
	}
	
	String getUsername() {
		return edtUsername.getText();
	}
	String getPassword() {
		// The password's char array is turned into a String on every call.
		return new String(edtPassword.getPassword());
	}
	
	public void show() {
		// Centering runs before super.show so the dialog appears at its final place.
		center();
		super.show();
	}
    /**
     * Uses the current size of the dialog, so it must be sized before show. Example: screen
     * 1920x1080 and dialog 400x200 give (760,440). A parent that is not showing leaves the
     * location unchanged.
     */
    private void center() {
		Dimension sz = getSize();
		Container frame = getParent();
		if (frame == null) {
			Dimension szScreen = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(szScreen.width/2 - sz.width/2,
						szScreen.height/2 - sz.height/2);
		} else if (frame.isShowing()) {
			Point fsl = frame.getLocationOnScreen();
			Dimension fd = frame.getSize();
			setLocation(fd.width/2 - sz.width/2+fsl.x,
						fd.height/2 - sz.height/2+fsl.y);
		}
	}
}
