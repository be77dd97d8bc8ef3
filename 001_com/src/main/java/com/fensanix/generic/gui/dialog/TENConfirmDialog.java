/*
 * Builds a fixed 230 by 100, non-resizable dialog that shows the look and feel's information icon
 * beside the given text.
 */
package com.fensanix.generic.gui.dialog;

import com.fensanix.generic.graphics.TENGfxEnvironment;

import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class TENConfirmDialog extends TENPropertySheet {

	public TENConfirmDialog(Frame parentFrame, TENGfxEnvironment envGfx, String dialogText, String title) {
        super(parentFrame, envGfx);

        setTitle(title);
        setSize(230, 100);
        setResizable(false);


        // setup constrained panel
        JPanel panelText = new JPanel();

        JLabel iconLabel = new JLabel( UIManager.getIcon("OptionPane.informationIcon"));
        JLabel textLabel = new JLabel(dialogText);
        panelText.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        panelText.add(iconLabel);
        panelText.add(textLabel);

        // The text panel fills the Center region; the location set next puts the corner 64 and 40
        // pixels up and left of screen center, using the inherited dmScreen, so a 1280x1024 screen
        // gives 576, 472.
        getContentPane().add("Center", panelText);

        // place near the screen center
        setLocation(dmScreen.width/2 - 64,
                          dmScreen.height/2 - 40);
    }
}
