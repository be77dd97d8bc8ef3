/*
 * Shows a modal message dialog made of a text pane, an optional look-and-feel icon on the left and
 * a row of buttons chosen by a bit mask. The constructor builds the layout once. setType then
 * fills the button row and setIconType sets the icon. setMessage sets the text and repacks, and
 * every pack re-centers the dialog on the screen. A button press stores its flag in
 * buttonClosedWith and disposes the dialog, so the caller reads that field after the modal dialog
 * has returned.
 */
package com.fensanix.generic.gui.dialog;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;

/**
 * The button flags are distinct powers of two, so a mask such as YES | NO (3) or OK | CANCEL (12)
 * selects several buttons; YES and OK both map to button1, so a mask holding both still shows a
 * single button for them.
 */
public class TENMessageBox extends JDialog implements ActionListener {
    //==================================================================
    // Enumerations
    //==================================================================
    public static final int YES               = 1;
    public static final int NO                = 2;
    public static final int OK                = 4;
    public static final int CANCEL            = 8;
    public static final int IGNORE            = 16;

    public static final int ICON_INFORMATION  = 0;
    public static final int ICON_QUESTION     = 1;
    public static final int ICON_WARNING      = 2;
    public static final int ICON_ERROR        = 3;

    //==================================================================
    // Members
    //==================================================================
    public  String                      textYES         = "Ja";
    public  String                      textNO          = "Nein";
    public  String                      textOK          = "OK";
    public  String                      textCANCEL      = "Cancel";
    public  String                      textIGNORE      = "Ignorieren";
    /**
     * Only actionPerformed sets it, so 0 means no button has been pressed, for example when the
     * window was closed from its title bar.
     */
    public  int                         buttonClosedWith= 0;
    protected TENSystemEnvironment      envSys;
    protected TENGfxEnvironment         envGfx;

    protected JTextPane                 message         = new JTextPane();
    protected JLabel                    lblIcon         = new JLabel();
    protected JPanel                    buttonPanel     = new JPanel();
    /**
     * The buttons are built once and reused by every setType call; button3 is the ignore button
     * and button4 the cancel button, as setType and actionPerformed treat them. Their first labels
     * come from the text fields above, which are already set because field initializers run in
     * order.
     */
    protected JButton                   button1         = new JButton(textYES);
    protected JButton                   button2         = new JButton(textNO);
    protected JButton                   button3         = new JButton(textIGNORE);
    protected JButton                   button4         = new JButton(textCANCEL);

    /**
     * Both defaults are replaced by the constructor, which calls setType and setIconType.
     */
    protected int                       type            = ICON_ERROR;
    protected int                       typeIcon        = ICON_INFORMATION;

    //==================================================================
    // Constructors
    //==================================================================
    public TENMessageBox(TENSystemEnvironment envSys, Frame frame, int type) {
        this(envSys, frame, type, ICON_INFORMATION);
    }
    
    public TENMessageBox(TENSystemEnvironment envSys, Frame frame, int type, int typeIcon) {
        super(frame, true);
        this.envSys = envSys;
        this.envGfx = (TENGfxEnvironment)envSys.createGfxEnvironment(new Object[] { });
        setResizable(false);
        // A null background makes the pane take its parent's background, so the text blends into
        // the dialog.
        message.setBackground(null);
        message.setEditable(false);
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        ((BorderLayout)getContentPane().getLayout()).setHgap(10);
        ((BorderLayout)getContentPane().getLayout()).setVgap( 0);
        // The content pane of a JDialog uses BorderLayout, which the casts above rely on; the text
        // fills the center, the icon sits west and the buttons south.
        getContentPane().add("Center", message);
        getContentPane().add("West",   lblIcon);
        getContentPane().add("South",  buttonPanel);
        setType(type);
        setIconType(typeIcon);
    }

    
    //==================================================================
    // Methods
    //==================================================================
    public int getType_2() {
        return type;
    }
    
    /**
     * Rebuilds the row from the mask, always in the order YES/OK, NO, CANCEL, IGNORE whatever
     * order the flags were combined in, then relabels the buttons; a mask with no known flag
     * leaves the row empty.
     */
    public void setType(int type) {
        this.type = type;
        buttonPanel.removeAll();
        if ((type & YES) > 0 || (type & OK) > 0) {
            buttonPanel.add(button1);
            button1.addActionListener(this);
        }
        if ((type & NO) > 0) {
            buttonPanel.add(button2);
            button2.addActionListener(this);
        }
        if ((type & CANCEL) > 0) {
            buttonPanel.add(button4);
            button4.addActionListener(this);
        }
        if ((type & IGNORE) > 0) {
            buttonPanel.add(button3);
            button3.addActionListener(this);
        }
        setButtonText();
    }

    public int getIconType() {
        return typeIcon;
    }
    
    /**
     * An unknown value clears the icon instead of keeping the previous one.
     */
    public void setIconType(int typeIcon) {
        this.typeIcon = typeIcon;
        switch (typeIcon) {
            case ICON_INFORMATION:
                lblIcon.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
                break;
            case ICON_QUESTION:
                lblIcon.setIcon(UIManager.getIcon("OptionPane.questionIcon"));
                break;
            case ICON_WARNING:
                lblIcon.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
                break;
            case ICON_ERROR:
                lblIcon.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
                break;
            default:
                lblIcon.setIcon(null);
                break;
        }
    }
    
    /**
     * Packing after the text is set sizes the dialog to the new message, and the overridden pack
     * then re-centers it.
     */
    public void setMessage(String text) {
        message.setText(text);
        pack();
    }
    
    /**
     * button must be a single flag: a combined mask such as YES | NO (3) matches no case and
     * changes nothing. A later setType call overwrites the YES, OK, NO and CANCEL labels from the
     * text fields again.
     */
    public void setButtonText(String text, int button) {
        switch (button) {
            case YES:
            case OK:
                button1.setText(text);
                break;
            case NO:
                button2.setText(text);
                break;
            case CANCEL:
                button4.setText(text);
                break;
            case IGNORE:
                button3.setText(text);
                break;
            default:
                break;
        }
    }
    
    /**
     * When the mask holds both YES and OK, the OK text is applied last and wins. The ignore button
     * is not relabelled here, so it keeps the label it got at construction.
     */
    protected void setButtonText() {
        if ((type & YES) > 0)
            button1.setText(textYES);
        if ((type & OK) > 0)
            button1.setText(textOK);
        if ((type & NO) > 0)
            button2.setText(textNO);
        if ((type & CANCEL) > 0)
            button4.setText(textCANCEL);
    }
    
    public void pack() {
        super.pack();
        centerToScreen();
    }
    
    /**
     * Centers on the whole screen, not on the parent, and only when the dialog has a parent.
     * Example: a 1920x1080 screen and a 300x120 box give the location (810, 480).
     */
    public void centerToScreen() {
        if (getParent() != null) {
            Dimension   dmScreen  = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension   dmBox     = getSize();
            setLocation(dmScreen.width / 2 - dmBox.width / 2, dmScreen.height / 2 - dmBox.height / 2);
        }
    }

    /**
     * Every branch disposes the dialog, but a flag is stored only if the current mask holds it.
     * For button1 with both YES and OK in the mask, OK is written last, so buttonClosedWith ends
     * as OK.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == button1) {
            if ((type & YES) > 0) {
                buttonClosedWith = YES;
            }
            if ((type & OK) > 0) {
                buttonClosedWith = OK;
            }
            dispose();
        }

        if (evt.getSource() == button2) {
            if ((type & NO) > 0) {
                buttonClosedWith = NO;
            }
            dispose();
        }

        if (evt.getSource() == button3) {
            if ((type & IGNORE) > 0) {
                buttonClosedWith = IGNORE;
            }
            dispose();
        }

        if (evt.getSource() == button4) {
            if ((type & CANCEL) > 0) {
                buttonClosedWith = CANCEL;
            }
            dispose();
        }
    }
}
