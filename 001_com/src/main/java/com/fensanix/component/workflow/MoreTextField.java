/*
 * Combines a text field and a button in one panel, with the field stretching in the center and the
 * button on the east edge; callers reach both through the getters, for example to attach
 * listeners.
 */
package com.fensanix.component.workflow;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MoreTextField extends JPanel {
    private JTextField textField;
    private JButton buttonMore;

    public MoreTextField( String buttonMoreText) {
        super();
        textField = new JTextField();
        buttonMore = new JButton(buttonMoreText);
        setLayout( new BorderLayout());
        add( textField, BorderLayout.CENTER);
        add( buttonMore, BorderLayout.EAST);
    }

    public JButton getButtonMore() {
        return buttonMore;
    }

    public JTextField getTextField() {
        return textField;
    }

    /**
     * Passes the flag on to both children as well, because disabling a JPanel alone leaves the
     * components inside it enabled.
     */
    public void setEnabled( boolean enable) {
        textField.setEnabled( enable);
        buttonMore.setEnabled( enable);
        super.setEnabled( enable);
    }
}
