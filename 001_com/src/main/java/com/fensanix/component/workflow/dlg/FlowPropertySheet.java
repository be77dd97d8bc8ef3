/*
 * Wraps the generic property sheet so that its OK and Cancel buttons carry the workflow message
 * texts, with a short constructor that places the sheet at CENTERED.
 */
package com.fensanix.component.workflow.dlg;

import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.dialog.TENPropertySheet;

import java.awt.Frame;

/**
 * Modal OK/Cancel sheet of the workflow dialogs: the generic TENPropertySheet with its buttons
 * labelled through the workflow texts.
 */
public class FlowPropertySheet extends TENPropertySheet {

    public FlowPropertySheet(Frame parentFrame, TENGfxEnvironment envGfx, TENUIManager uiManager) {
        // Delegates to the four-argument constructor, so both constructors label the buttons the
        // same way.
        this(parentFrame, envGfx, uiManager, CENTERED);
    }

    public FlowPropertySheet(Frame parentFrame, TENGfxEnvironment envGfx, TENUIManager uiManager, int location) {
        super(parentFrame, envGfx, uiManager, location);
        // Runs after super, replacing the inherited buttons' text with strings looked up through
        // uiManager by workflow message key.
        buttonOK.setText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK));
        buttonCancel.setText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_CANCEL));
    }
}
