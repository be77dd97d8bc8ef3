/*
 * Extends JDialog so that every constructor runs initialize, which makes Escape close the dialog
 * both through a window key listener and through a root pane binding. Closing goes through
 * actionPerformed with the shared CLOSE_ACTION event, which subclasses can also send to close the
 * dialog.
 */
package com.fensanix.generic.gui.dialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class TENDialog extends JDialog implements ActionListener {

    protected static final int
            // General Actions
            CLOSE = 0;
    
    protected KeyAdapter ka;
    
    /**
     * actionPerformed compares this by identity, so only this exact instance closes the dialog; a
     * new event with the same id or command does not.
     */
    public static final ActionEvent CLOSE_ACTION = new ActionEvent(new Object(), CLOSE, "CLOSE");
    
    public TENDialog() {
    	super();
        this.initialize();
    }

    public TENDialog(Dialog parent) {
        super(parent);
        this.initialize();
    }

    public TENDialog(Dialog parent, boolean modal) {
        super(parent, modal);
        this.initialize();
    }

    public TENDialog(Dialog parent, String title, boolean modal) {
        super(parent, title, modal);
        this.initialize();
    }

    public TENDialog(Frame parent) {
        super(parent);
        this.initialize();
    }

    public TENDialog(Frame parent, boolean modal) {
        super(parent, modal);
        this.initialize();
    }

    public TENDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        this.initialize();
    }

    public void actionPerformed(ActionEvent event) {
		if(event == CLOSE_ACTION) {
			// Hides the dialog before disposing it, and disposing releases the window's native
			// resources.
			this.setVisible(false);
			this.dispose();
		}
	}

	private void initialize(){
		// close the dialog on escape
		this.addKeyListener(ka = new KeyAdapter(){
			// The listener on the dialog window hears Escape while the dialog itself holds key
			// focus.
			public void keyReleased(KeyEvent ke) {
				// Acts on key release, as does the root pane binding below, which is also
				// registered for the release of Escape.
				if(ke.getKeyCode() == KeyEvent.VK_ESCAPE)
					actionPerformed(CLOSE_ACTION);
			}
		});
		// While a child holds key focus, Escape reaches the dialog through its root pane.
		getRootPane().registerKeyboardAction(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				TENDialog.this.actionPerformed(CLOSE_ACTION);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

}
