/*
 * Modal base dialog for editing properties: it puts right-aligned OK and Cancel buttons at the
 * bottom, records which action closed it in buttonClosedWith, and closes on the key stored as
 * TENGuiUtil.keyESC. The key handling is registered in the constructor and removed by
 * processOKAction, processCancelAction and the window-closed event. Popup menus opened from the
 * content can be registered so that OK and Cancel hide them. Subclasses add their content to the
 * content pane, and an override of processOKAction that returns false keeps the dialog open.
 */
package com.fensanix.generic.gui.dialog;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENListAcc;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.struct.TENVectorObject;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class TENPropertySheet extends JDialog implements ActionListener {
    //==================================================================
    // Enumerations
    //==================================================================
    public static final int     OK              = 0x0001;
    public static final int     CANCEL          = 0x0002;

    /**
     * Location modes for the constructor; any other value leaves the default location untouched.
     */
    public static final int     CENTERED        = 0x0000;
    public static final int     ALIGN_TO_PARENT = 0x0001;

    //==================================================================
    // Members
    //==================================================================
    public  JPanel              panelButton     = new JPanel();
    public  JButton             buttonOK        = new JButton("OK");
    public  JButton             buttonCancel    = new JButton("Cancel");
    /**
     * Set to OK or CANCEL by the process actions; stays 0 while neither has run.
     */
    public  int                 buttonClosedWith= 0;
    protected Component         parentFrame;
    protected TENSystemEnvironment   envSys;
    protected TENGfxEnvironment      envGfx;
    protected TENUIManager     uiManager;

    /**
     * Popups registered here are hidden, not removed, when the sheet finishes; callers unregister
     * them themselves.
     */
    protected TENVectorObject    popupWindows    = new TENVectorObject();
    
    /**
     * Read once when the sheet is created, so later screen size changes are not seen by the
     * positioning code.
     */
    protected Dimension         dmScreen        = Toolkit.getDefaultToolkit().getScreenSize();

    private KeyListener keyListenerDlg;
    private KeyEventPostProcessor keyPostProcessorDlg;
    /**
     * Shared by all sheets; the static block below stores the escape key in slot 0, which the key
     * listener checks.
     */
    protected static TENListAcc listAcc = new TENListAcc();

    //==================================================================
    // static initializer
    //==================================================================
    static {
        listAcc.setAt(0, TENGuiUtil.keyESC);
    }
    
    //==================================================================
    // Constructors
    //==================================================================
    public TENPropertySheet(Frame parentFrame, TENGfxEnvironment envGfx) {
        this(parentFrame, envGfx, null);
    }

    public TENPropertySheet(Frame parentFrame, TENGfxEnvironment envGfx, TENUIManager uiManager) {
        this(parentFrame, envGfx, uiManager, CENTERED);
    }

    public TENPropertySheet(Frame parentFrame, TENGfxEnvironment envGfx, TENUIManager uiManager, int location) {
        super(parentFrame, true);
        this.parentFrame    = parentFrame;
        // Without a graphics environment both envGfx and envSys stay null.
        if (envGfx != null) {
            this.envGfx = envGfx;
            this.envSys = envGfx.envSys;
        }
        this.uiManager      = uiManager;
        panelButton.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panelButton.add(buttonOK);
        panelButton.add(buttonCancel);
        getContentPane().add("South",panelButton);
        buttonOK.addActionListener(this);
        buttonCancel.addActionListener(this);
        // Registered only here, and every OK, Cancel or close path removes it; nothing in this
        // class registers it again, so a sheet shown a second time does not react to the escape
        // key.
        registerKeyListener();

        switch(location) {
            case CENTERED:
                // Puts the top-left corner, not the middle, at the screen center because the size
                // is not known yet; a 1920x1080 screen gives (960, 540). centerToScreen after pack
                // corrects it.
                setLocation(dmScreen.width / 2,
                            dmScreen.height/ 2);
                break;
            case ALIGN_TO_PARENT:
                // Aligns with the parent's content area by adding the parent's insets to its
                // location; this case needs a non-null parentFrame.
                Point       ptParent    = parentFrame.getLocation();
                Insets      insParent   = parentFrame.getInsets();
                setLocation(ptParent.x+insParent.left,ptParent.y+insParent.top);
                break;
            }
    }

    //==================================================================
    // Methods
    //==================================================================
    public void registerPopupWindow(JPopupMenu window) {
        popupWindows.add(window);
    }
    
    public void unregisterPopupWindow(JPopupMenu window) {
        popupWindows.removeElement(window);
    }

    /**
     * Walks the list backwards and only hides each popup; the list keeps its entries.
     */
    public void closePopupWindows() {
        for (int i = popupWindows.getSize() - 1; i >= 0; i--) {
            ((JPopupMenu)popupWindows.getAt(i)).setVisible(false);
        }
    }

    /**
     * actionPerformed hides the sheet only when this returns true, so an override that returns
     * false keeps it open; this version has already stored OK and removed the key handling before
     * returning.
     */
    public boolean processOKAction() {
        buttonClosedWith = OK;
        unregisterKeyListener();
        closePopupWindows();
        return true;
    }

    public void processCancelAction() {
        buttonClosedWith = CANCEL;
        unregisterKeyListener();
        closePopupWindows();
    }

    public void centerToScreen() {
        Dimension   dmDialog  = getSize();
        // Example: a 1920x1080 screen and a 400x300 dialog give (760, 390).
        setLocation(dmScreen.width / 2 - dmDialog.width / 2, dmScreen.height / 2 - dmDialog.height / 2);
    }

    protected void applyItem(int idText, Component comp) {
        // Needs a non-null uiManager.
        uiManager.applyItem(idText, comp);
    }

    //==================================================================
    protected void registerKeyListener() {
        keyListenerDlg  = new KeyListener() {
            public void keyPressed (KeyEvent event) { }
            public void keyReleased(KeyEvent event) {
                // A child that consumed the key has already handled it, so the sheet does not also
                // close.
                if (event.isConsumed())
                    return;

                // Acts only while visible, so a release arriving after the sheet was hidden is
                // ignored; this path hides the sheet without disposing it.
                if (listAcc.equals(0, event.getKeyCode(), event.getModifiers()) && isVisible()) {
                    processCancelAction();
                    setVisible(false);
                }
            }
            public void keyTyped   (KeyEvent event) { }
        };
        addKeyListener(keyListenerDlg);
        // The post-processor calls this same listener, so both paths apply the same checks.
        final KeyListener keyListener = keyListenerDlg;
        keyPostProcessorDlg = new KeyEventPostProcessor() {
            public boolean postProcessKeyEvent(KeyEvent event) {
                // Key events go to the focused child, so pass those of this dialog on.
                Component comp = event.getComponent();
                // The sheet itself is left out because its own key listener already receives those
                // events and cancel would otherwise run twice; events from other windows fail the
                // ancestor check.
                if (event.getID() == KeyEvent.KEY_RELEASED && comp != null && comp != TENPropertySheet.this
                        && SwingUtilities.getWindowAncestor(comp) == TENPropertySheet.this)
                    keyListener.keyReleased(event);
                // Returning false lets other post-processors still see the event.
                return false;
            }
        };
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(keyPostProcessorDlg);
    }
    
    /**
     * A second call, as when cancel is followed by WINDOW_CLOSED, passes null to both remove
     * methods, which AWT ignores.
     */
    protected void unregisterKeyListener() {
        removeKeyListener(keyListenerDlg);
        keyListenerDlg  = null;
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(keyPostProcessorDlg);
        keyPostProcessorDlg = null;
    }

    //==================================================================
    public void actionPerformed(ActionEvent evt) {
        // Cancel always closes the sheet; OK closes it only when processOKAction returns true.
        if (evt.getSource() == buttonCancel) {
            processCancelAction();
            setVisible(false);
            dispose();
        }
        if (evt.getSource() == buttonOK && processOKAction()) {
            setVisible(false);
            dispose();
        }
    }

    //==================================================================
    protected void processWindowEvent(WindowEvent event) {
        // Closing from the title bar counts as Cancel, and the super call still runs so the
        // default close operation applies. WINDOW_CLOSED arrives after dispose and removes the key
        // handling if no button has done so.
        switch(event.getID()) {
            case WindowEvent.WINDOW_CLOSING:
                processCancelAction();
                break;
            case WindowEvent.WINDOW_CLOSED:
                unregisterKeyListener();
                break;
            }
        super.processWindowEvent(event);
    }
}
