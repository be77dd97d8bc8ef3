/*
 * Builds a modal About dialog that shows an optional image above centered text in a scroll pane,
 * with an OK button below. The dialog is packed to its content and then centered, over the owner
 * frame when one is given and on the screen otherwise. Pressing OK sends the shared CLOSE_ACTION
 * to TENDialog, which hides and disposes the window.
 */
package com.fensanix.generic.gui.dialog;

import com.fensanix.generic.gui.TENGuiUtil;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * The dialog listens to its own OK button.
 */
public class TENAboutDialog extends TENDialog implements ActionListener {

    private JButton butOK = null;
    
    /**
     * A null Image is passed on as a null icon, so no image label is added.
     */
    public TENAboutDialog(Frame frame, Image aboutImage, String buttonOkText, String title, String infoText) {
        this(frame, aboutImage != null ? new ImageIcon(aboutImage) : null,
                        buttonOkText,
                        title,
                        infoText);
    }
    
    public TENAboutDialog(Frame frame, ImageIcon aboutImage, String buttonOkText, String title, String infoText) {
        super(frame, true);

        JPanel tensgrityIconPanel = new JPanel();
        if(aboutImage != null)
        	tensgrityIconPanel.add(new JLabel(aboutImage));

        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(new GridBagLayout());
        JLabel textArea = new JLabel(infoText);
        textArea.setVerticalAlignment(JLabel.CENTER);
        textArea.setHorizontalAlignment(JLabel.CENTER);

        TENGuiUtil.addToGridBag(infoPanel, textArea, 1, 0, 0, 1, 1, 1.0, 1.0);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(this.butOK = new JButton(buttonOkText));
        this.butOK.addActionListener(this);
        this.butOK.setDefaultCapable(true);
        this.butOK.setFocusPainted(true);

        getContentPane().setLayout(new GridBagLayout());

        TENGuiUtil.addToGridBag(getContentPane(), tensgrityIconPanel,
                2, 0, 0, 1, 1, 0.0, 0.0);

        JScrollPane sp = new JScrollPane(infoPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        TENGuiUtil.addToGridBag(getContentPane(), sp, 1, 1, 0, 1, 2, 1.0, 1.0);
        sp.setBorder(new EmptyBorder(new Insets(0,0,0,0)));

        // vertical glue component to eat extra space
        TENGuiUtil.addToGridBag(getContentPane(), Box.createVerticalGlue(),
            1, 0, 1, 1, 1, 1.0, 1.0);

        TENGuiUtil.addToGridBag(getContentPane(), buttonPanel,
                0, 0, 2, 2, 1, 0.0, 0.0);

        setTitle(title);
        pack();

        // The size is read after pack, so centering uses the packed size.
        Dimension sz = getSize();

        if (frame == null) {
          // simply center on screen
          Dimension szScreen = Toolkit.getDefaultToolkit().getScreenSize();
          // For example, a 1920x1080 screen and a 400x300 dialog give a location of 760, 390.
          setLocation(szScreen.width/2 - sz.width/2, szScreen.height/2 - sz.height/2);
        }
        else {
        	
            // find frame size and its screen position and center there
            Point fsl = frame.getLocationOnScreen();
            Dimension fd = frame.getSize();
            // Adds the frame's on-screen origin, which getLocationOnScreen only returns while the
            // frame is showing, so the dialog is centered over the frame wherever the frame sits.
            setLocation(fd.width/2 - sz.width/2 + fsl.x, fd.height/2 - sz.height/2 + fsl.y);
            
        }
    } // TENAboutDialog constructor

    /**
     * Only the OK button closes the dialog; any other event goes to TENDialog, which ignores
     * everything except CLOSE_ACTION.
     */
    public void actionPerformed(ActionEvent event) {
		if(event.getSource() == this.butOK){
			super.actionPerformed(CLOSE_ACTION);
		}else{
			super.actionPerformed(event);
		}
	}
    
}
