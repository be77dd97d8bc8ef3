/*
 * A panel with a text field and a button, where the constructor flags can leave either one out.
 * The flags fix the layout once. The text field fills column 0 and the button sits beside it in
 * column 1 at its preferred size. Without the text field, the button sits alone in column 0 with
 * weight 1 and 2-pixel insets. setTextFieldText also sets the panel's tooltip by comparing the
 * text's width with the button's width.
 */
package com.fensanix.component.workflow.table;

import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.FlowGUIUtil;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>Panel with a text field and an optional button.</p>
 */
public class FlowTableComponentTextButton extends JPanel {


  TENUIManager uiManager = null;
    boolean buttonVisible = true;
    boolean textfieldVisible = true;
    JTextField textfield = new JTextField();
    JButton jButton = new JButton();



    public FlowTableComponentTextButton(TENUIManager uiManager) {
      this(uiManager, true, true);
    }
    /**
     * With hasTextfield false, the text field is still created and reachable through getTextField,
     * but it is never added to the panel.
     */
    public FlowTableComponentTextButton(TENUIManager uiManager, boolean hasButton, boolean hasTextfield) {
      buttonVisible = hasButton;
      textfieldVisible = hasTextfield;
      this.uiManager = uiManager;

      this.setLayout(new GridBagLayout());

      // TEXTFIELD
      if (textfieldVisible) {
      	TENGuiUtil.addComponent(this, textfield,
      		  GridBagConstraints.HORIZONTAL,
      		  GridBagConstraints.WEST, 0, 0, 1, 1, 1, 1., 0, 0);
      	textfield.setBorder(BorderFactory.createEmptyBorder());
      }

      // BUTTON (optional)
      if (hasButton) {
      	// center the button text
          int wantedWidth = 70;
          // The margin centres the label in a 70-pixel button: a label measured at 50 pixels in
          // the button's font gives (70 - 50) / 2 = 10 on each side after rounding. When there is
          // no text field, the horizontal margin is 0.
          float insetsMargin = 7f;   // defaultwert
          jButton.setPreferredSize(new Dimension(wantedWidth,13));
          String text = uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_VARS);
          try {
            int strwidth = Toolkit.getDefaultToolkit().getFontMetrics(jButton.getFont()).stringWidth(text);
            float diff = wantedWidth - strwidth;
            insetsMargin = diff/2f;
  		  } catch (Exception ex) {}
          jButton.setText(text);
          jButton.setMargin(new Insets(0,
          		hasTextfield ? Math.round(insetsMargin) : 0,
          		0,
          		hasTextfield ? Math.round(insetsMargin) : 0));

          // place button beside the text field or alone
          FlowGUIUtil.addGridBagComponent(this, jButton, (hasTextfield)?1:0, 0, 1, 1, 
          		(hasTextfield)?0.0:1.0,
          		(hasTextfield)?0.0:1.0,
          		(hasTextfield)?GridBagConstraints.NONE:GridBagConstraints.NONE, 
          	    (hasTextfield)?new Insets(0,0,0,0):new Insets(2,2,2,2));
      }
    }

    public void setButtonText(String value) {
      jButton.setText(value);
    }


    /**
     * Only the flag changes; the button's own visibility is left as it is.
     */
    public void setButtonVisibility(boolean visible) {
      buttonVisible = visible;
    }

    public void setEnabled(boolean enable) {
      super.setEnabled(enable);
      jButton.setEnabled(enable);
      textfield.setEnabled(enable);
    }

    public void setEditable(boolean editable) {
      textfield.setEditable(editable);
    }


    /**
     * The tooltip shows the full text only when its width, in the button's font, is less than the
     * button's current width; otherwise the tooltip is set to an empty string. Before layout the
     * button's width is 0, so no text passes the test.
     */
    public void setTextFieldText(String value) {
      textfield.setText(value);
      int jButtonWidth = jButton.getWidth();
      int strwidth = Toolkit.getDefaultToolkit().getFontMetrics(jButton.getFont()).stringWidth(value);
      if (strwidth < jButtonWidth)
        setToolTipText(value);
      else
        setToolTipText("");
    }

    public JButton getJButton() {
      return jButton;
    }

    public JTextField getTextField() {
      return textfield;
    }
}
