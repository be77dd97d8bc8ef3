package com.fensanix.component.workflow.dlg;

import com.fensanix.generic.gui.dialog.TENAboutDialog;

import java.awt.Frame;

import javax.swing.ImageIcon;

/**
 * About box of the modeler: the generic TENAboutDialog (icon, HTML info text, OK button).
 */
public class FlowAboutDialog extends TENAboutDialog {

    public FlowAboutDialog(Frame frame, ImageIcon aboutImage, String buttonOkText, String title, String infoText) {
        // All behaviour is TENAboutDialog's; every argument is passed on unchanged.
        super(frame, aboutImage, buttonOkText, title, infoText);
    }
}
