/*
 * Base dialog with OK, Cancel, Yes and No buttons, each of which closes the dialog and records
 * which one was used, for callers to read through getCloseMode. dialogInit creates the buttons and
 * label, makes the content pane a GridBagLayout and binds Enter and Escape to commands.
 * actionPerformed maps those commands to clicking the first displayable matching button.
 * Subclasses place the buttons, and isDisplayable is how the key handling finds the ones actually
 * shown. show packs, centres through FlowGUIUtil and then displays the dialog.
 */
package com.fensanix.component.workflow.dlg;

import com.fensanix.component.workflow.FlowGUIUtil;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

public class WFBaseDialog extends FrogLAFDialog implements ActionListener{

    public static final int MODE_OK = 1;
    public static final int MODE_CANCEL = 2;
    public static final int MODE_YES = 3;
    public static final int MODE_NO = 4;

    protected static final String OK_COMMAND="OK_COMMAND";
    protected static final String CANCEL_COMMAND="CANCEL_COMMAND";
    protected static final String YES_COMMAND="YES_COMMAND";
    protected static final String NO_COMMAND="NO_COMMAND";


    protected Insets DEFINSETS;
    public JButton btnOK;
    protected JButton btnCancel;
    protected JButton btnYes;
    protected JButton btnNo;
    protected JLabel lblText;

    /**
     * Stays 0, matching no MODE_ constant, until a button calls closeDialog.
     */
    private int closeMode;

    public WFBaseDialog(Frame owner, boolean modal){
        super(owner, modal);
    }
    
    /**
     * Runs inside the JDialog constructor, before any constructor body or field initializer, so
     * the fields set here carry no initializers. Subclass overrides of the key stroke getters are
     * called before the subclass's own fields are initialized.
     */
    protected void dialogInit(){
	super.dialogInit();

        btnOK = new JButton("OK");
        btnOK.addActionListener(this);

        btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(this);

        btnYes = new JButton("Yes");
        btnYes.addActionListener(this);

        btnNo = new JButton("No");
        btnNo.addActionListener(this);

        DEFINSETS = new Insets(2,2,2,2);
        lblText = new JLabel();
	// Disables the resize zones, which FrogLAFDialog's drag listener checks through isResizable.
	setResizable(false);
	enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
        addKeyActions();
        getContentPane().setLayout(new GridBagLayout());
    }
    /**
    * Invoked when an action occurs.
    */
    public void actionPerformed(ActionEvent e){
	Object obj = e.getSource();
	if(obj == btnOK){
	    closeDialog(MODE_OK);
	}else if(obj == btnCancel){
	    closeDialog(MODE_CANCEL);
	}else if(obj == btnYes){
	    closeDialog(MODE_YES);
	}else if(obj == btnNo){
	    closeDialog(MODE_NO);
	}else if(CANCEL_COMMAND.equals(e.getActionCommand())){
	    if(btnCancel.isDisplayable()) btnCancel.doClick();
	    else if(btnNo.isDisplayable()) btnNo.doClick();
	}
	else if(OK_COMMAND.equals(e.getActionCommand())){
	    if(btnOK.isDisplayable()) btnOK.doClick();
	    else if(btnYes.isDisplayable()) btnYes.doClick();
	}
	else if(NO_COMMAND.equals(e.getActionCommand())){
	    // Yes and No key strokes are null by default, so these commands only fire when a subclass
	    // supplies one.
	    btnNo.doClick();
	}
	else if(YES_COMMAND.equals(e.getActionCommand())){
	    btnYes.doClick();
	}
	
    }
    protected void closeDialog(int closeMode){
        // Stored before dispose, so the mode is set by the time a modal show returns.
        this.closeMode = closeMode;
	dispose();
    }
    
    public final int getCloseMode(){
	return closeMode;
    }
    
    public void show(){
        pack();
	FlowGUIUtil.center(WFBaseDialog.this);
	showNoCenter();
    }
    public void showNoCenter(){
        pack();
        showSilent();
    }
    /**
     * For a modal dialog, super.show returns only after the dialog is hidden, so requestFocus then
     * runs after closing; for a modeless one it runs at once.
     */
    public void showSilent(){
        super.show();
        requestFocus();
    }

    /**
     * Handles key presses delivered to the dialog window itself; here Escape has no fallback to
     * No. The event is still passed on to super.
     */
    protected void processKeyEvent(KeyEvent e){
	if(e.getID() == KeyEvent.KEY_PRESSED){
	    if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
		if(btnCancel.isDisplayable()) btnCancel.doClick();
	    }
	    else if(e.getKeyCode() == KeyEvent.VK_ENTER){
		if(btnOK.isDisplayable()) btnOK.doClick();
		else if(btnYes.isDisplayable()) btnYes.doClick();
	    }
	}
	super.processKeyEvent(e);
    }
    
    public void setText(String text){
	lblText.setText(text);
    }
    
    protected final void addKeyActions(){
        JComponent comp = (JComponent)getContentPane();
        addKeyActions(comp);
    }
    protected final void addKeyActions(JComponent comp){
        addKeyAction(comp, OK_COMMAND, getOKKeyStroke());
        addKeyAction(comp, CANCEL_COMMAND, getCancelKeyStroke());
        addKeyAction(comp, YES_COMMAND, getYesKeyStroke());
        addKeyAction(comp, NO_COMMAND, getNoKeyStroke());
    }
    protected void addKeyAction(String commandName, KeyStroke keyStroke){
        addKeyAction((JComponent)getContentPane(), commandName, keyStroke);
    }
    /**
     * Removes any earlier binding of the same keystroke so the new command replaces it, and
     * registers nothing for a null keystroke. WHEN_IN_FOCUSED_WINDOW makes the binding fire
     * whichever component in the dialog has focus.
     */
    protected void addKeyAction(JComponent comp, String commandName, KeyStroke keyStroke){
        if(keyStroke != null){
            KeyStroke ks[] = comp.getRegisteredKeyStrokes();
            for(int i=0; i<ks.length;i++){
                if(ks[i].equals(keyStroke)){
                    comp.unregisterKeyboardAction(ks[i]);
                }
            }
            comp.registerKeyboardAction(this,
                    commandName,
                        keyStroke,
                            JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
    }
    protected KeyStroke getOKKeyStroke(){
        return KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    }
    protected KeyStroke getCancelKeyStroke(){
        return KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
    }
    protected KeyStroke getYesKeyStroke(){
        return null;
    }
    protected KeyStroke getNoKeyStroke(){
        return null;
    }
}
