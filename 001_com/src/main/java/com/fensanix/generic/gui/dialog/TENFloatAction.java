package com.fensanix.generic.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * Class to provide popup/undocked window facility for an applet
 * - multiple button controllers can be attached to it
 * - there is functionality to handle states for attached buttons
 *
 */

public class TENFloatAction extends AbstractAction {

   // reference to popup window
    protected JFrame floatFrame;
    // parent
    protected JApplet applet;
    // saved contentpane
    protected Container contentPane;
    // floating text
    protected String floatingText = "applet is floating";
    protected String floatingTitle = "Applet (floating)";
    // attached buttons
    protected Vector btnControls = new Vector();


    public TENFloatAction(JApplet applet) {
    	super();
        initFloatAction(applet);
    }

    public TENFloatAction(String name, JApplet applet) {
        super(name);
        initFloatAction(applet);
    }

    public TENFloatAction(String name, Icon icon, JApplet applet) {
        super(name, icon);
        initFloatAction(applet);
    }

    protected void initFloatAction(JApplet applet) {
        this.applet = applet;
    }

    // Called to make the applet popup window
    public void startFloating() {
        // if popup already exists, do nothing
        if(floatFrame != null)
            return;

        // The frame is created, titled and shown before the applet content moves, so for a moment
        // it appears empty.
        floatFrame = createFloatingWindow();
        floatFrame.setTitle(floatingTitle);
        floatFrame.show();

        // Add window listener to enable closing of popup
        floatFrame.addWindowListener(new WindowAdapter(){
                public void windowClosing (WindowEvent e){
                    stopFloating();
                }});
        updateButtonControllers();
        // Create label with some message about applet being mirrored
        JLabel label = new JLabel(floatingText);
        JPanel labelpanel = new JPanel();
        labelpanel.add(label, BorderLayout.CENTER);
        // Save content pane of applet
        contentPane = applet.getContentPane();
        // Get menu bar from applet
        if(applet != null)
        {
            JMenuBar menu = applet.getJMenuBar();
            // Change applet contentpane
            applet.setJMenuBar(null);
            applet.setContentPane(labelpanel);
            applet.validate();
            applet.repaint();
            // Transfer content pane to popup frame
            floatFrame.setContentPane(contentPane);
            // and transfer menu bar too
            floatFrame.setJMenuBar(menu);
            floatFrame.validate();
            floatFrame.repaint();
        }
    }

    // Restore applet from popup
    public void stopFloating() {
        // no action if popup does not exist.
        if(floatFrame == null)
            return;
        JFrame tmpFrame = floatFrame;
        // Cleared first so isFloating is already false when the controllers update, and so a
        // reentrant windowClosing returns early.
        floatFrame = null;
        updateButtonControllers();
        // Pull menu bar from popup
        JMenuBar menu = tmpFrame.getJMenuBar();
        // Remove all components from popup
        tmpFrame.removeAll();
        // Detach menu bar from popup
        tmpFrame.setJMenuBar(null);
        // Restore content pane of applet and its menu
        if(applet != null) {
            applet.setContentPane(contentPane);
            applet.setJMenuBar(menu);
            applet.validate();
            applet.repaint();
        }
        // Destroy popup window
        tmpFrame.dispose();
    }

    /**
     * callback for buttonlike components
     */
    public void actionPerformed(ActionEvent e) {
        // if popup is not made, make one, otherwise dispose one
        if(floatFrame == null)
            startFloating();
        else
            stopFloating();
    }

    /**
     * set the float text
     * @param text   text to be displayed in float-window
     */
    public void setFloatingText(String text) {
        floatingText = text;
    }

    public String getFloatingText() {
        return floatingText;
    }

    /**
     * get title text of the float window
     */
    public String getFloatingTitle() {
        return floatingTitle;
    }

    /**
     * set title text of the float window
     */
    public void setFloatingTitle(String floatingTitle) {
        this.floatingTitle = floatingTitle;
    }

    /**
     * Overwritable method for derived components
     */
    protected JFrame createFloatingWindow() {
        JFrame frame = new JFrame();
        frame.setSize(applet.getWidth(), applet.getHeight());
        frame.setLocation(applet.getLocationOnScreen());
        return frame;
    }

    /**
    * called to determine if floating window is opened or closed
    */
    public boolean isFloating() {
        if (floatFrame != null) {
            return true;
        }
        return false;
    }

    /*
    * internal update routine for listening buttons
    */
    private void updateButtonControllers() {
        int i = 0;
        int n = btnControls.size();
        // Every controller gets the current floating state: selected means floating.
        for(i = 0; i<n;i++) {
            ((TENButtonStateController) btnControls.elementAt(i)).setSelected(isFloating());
        }
    }
    /**
    * add a button controller to this component
    */
    public void addButtonStateController(TENButtonStateController btnCtrl) {
        btnControls.add(btnCtrl);
        // Synchronises a late-added button with the current state at once.
        btnCtrl.setSelected(isFloating());
    }
    /**
    * remove a button controller from this component
    */
    public void removeButtonStateController(TENButtonStateController btnCtrl) {
        btnControls.remove(btnCtrl);
    }
}
