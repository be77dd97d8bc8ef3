/*
 * Builds a yes/no question from the message label and Yes and No buttons inherited from
 * WFBaseDialog, taking the button texts from the current UI manager and placing all three in a
 * grid bag.
 */
package com.fensanix.component.workflow.dlg;

import com.fensanix.component.workflow.FlowGUIUtil;
import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Yes/No question. Yes closes with MODE_YES (3), No and Escape with MODE_NO; closing the window
 * leaves the close mode 0. The message may be HTML.
 */
public class DecisionDialog extends WFBaseDialog {

    public DecisionDialog(String htmlMessage, String title, Frame owner, boolean modal) {
        super(owner, modal);
        TENUIManager uiManager = TENUIManager.getCurrentInstance();
        setTitle(title);
        setText(htmlMessage);
        btnYes.setText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_YES));
        btnNo.setText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_NO));

        // The message spans all three columns of row 0 and takes every spare width and height, so
        // a long HTML text grows the window.
        FlowGUIUtil.addGridBagComponent(getContentPane(), lblText, 0, 0, 3, 1, 1.0, 1.0,
                GridBagConstraints.BOTH, new Insets(10, 10, 10, 10));
        // This empty panel in column 0 takes the row's spare width, which pushes Yes and No to the
        // right edge at their preferred size.
        FlowGUIUtil.addGridBagComponent(getContentPane(), new JPanel(), 0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.HORIZONTAL);
        // Yes goes in column 1 and No in column 2.
        FlowGUIUtil.addGridBagComponent(getContentPane(), btnYes, 1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.VERTICAL, DEFINSETS);
        FlowGUIUtil.addGridBagComponent(getContentPane(), btnNo, 2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.VERTICAL, DEFINSETS);
    }
}
