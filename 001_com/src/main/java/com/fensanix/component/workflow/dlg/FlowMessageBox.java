package com.fensanix.component.workflow.dlg;

import com.fensanix.generic.gui.dialog.TENMessageBox;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Message box of the workflow modeler: the generic TENMessageBox, and with the type flag DETAILS
 * a read-only area under the message that shows the text given to setDetail (e.g. the back end's
 * reason for a failed session).
 */
public class FlowMessageBox extends TENMessageBox {

    /**
     * A bit tested with &, so it can be or-ed onto the other type flags.
     */
    public static final int DETAILS = 32;

    /**
     * Built for every box, but placed in the window only for DETAILS.
     */
    protected JTextArea detail = new JTextArea(4, 40);

    public FlowMessageBox(TENSystemEnvironment envSys, Frame frame, int type) {
        this(envSys, frame, type, ICON_INFORMATION);
    }

    public FlowMessageBox(TENSystemEnvironment envSys, Frame frame, int type, int typeIcon) {
        super(envSys, frame, type, typeIcon);
        if ((type & DETAILS) > 0) {
            detail.setEditable(false);
            detail.setLineWrap(true);
            detail.setWrapStyleWord(true);
            JPanel panelText = new JPanel(new BorderLayout(0, 5));
            // The message moves into a panel with the detail area below it, and that panel takes
            // the center of the content pane.
            getContentPane().remove(message);
            panelText.add("Center", message);
            panelText.add("South", new JScrollPane(detail));
            getContentPane().add("Center", panelText);
        }
    }

    /**
     * Shown only in a box of type DETAILS; re-packs like setMessage.
     */
    public void setDetail(String text) {
        detail.setText(text);
        // This makes a long text show from its start instead of scrolled to its end.
        detail.setCaretPosition(0);
        pack();
    }
}
