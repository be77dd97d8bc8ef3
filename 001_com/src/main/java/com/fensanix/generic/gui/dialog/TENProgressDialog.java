/*
 * Dialog that shows a message label and a progress bar and forwards every progress call to that
 * bar, so callers drive it through TENProgressListenerI. The constructor lays out the content with
 * init, packs the dialog and positions it relative to its parent. The dialog keeps no progress
 * state of its own; ranges, values and percentages all live in the bar. show repaints at once so
 * both components are drawn as soon as the dialog appears.
 */
package com.fensanix.generic.gui.dialog;

import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENProgressBar;
import com.fensanix.generic.gui.TENProgressListenerI;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class TENProgressDialog extends JDialog
    implements TENProgressListenerI {
    //==================================================================
    // Members
    //==================================================================
    protected JLabel              lblMessage = new JLabel();
    protected TENProgressBar      progressBar = new TENProgressBar();
    private GridBagLayout layout = new GridBagLayout();
    
    //==================================================================
    // Constructors
    //==================================================================
    public TENProgressDialog(Frame parent, String title, boolean modal, String message) {
        super(parent, title, modal);

        // init must run before pack so the dialog is sized to fit the label and the bar.
        init(message);
        pack();

        // With a null parent this centers the dialog on the screen.
        setLocationRelativeTo(parent);
    }

    /**
     * No parent, an empty title and message, and not modal.
     */
    public TENProgressDialog() { this(null, "",false,""); }

    //==================================================================
    // Methods
    //==================================================================
    protected void init(String message) {
        lblMessage.setText(message);
        // The bar starts at zero percent on every new dialog.
        progressBar.setPercentage(0.0);

        Container c = getContentPane();
        c.setLayout(layout);
        TENGuiUtil.addComponent(c, lblMessage, 1, 0, 0, 1, 1, 1.0, 1.0);
        TENGuiUtil.addComponent(c, progressBar, 2, 0, 1, 1, 1, 0.0, 1.0);
    }

    //==================================================================
    public void setMessage(String text) {
        lblMessage.setText(text);
    }

    public String getMessage() { return lblMessage.getText(); }

    public int getMinimum() {return progressBar.getMinimum(); }
    public int getMaximum() { return progressBar.getMaximum(); }

    public void setMinimum(int min) {progressBar.setMinimum(min); }
    public void setMaximum(int max) {progressBar.setMaximum(max); }

    /**
     * Values go straight to the bar, so the bar's own range rules apply to them.
     */
    public void setProgress(int progressValue, boolean absolut) {
        progressBar.setProgress(progressValue, absolut);
    }
    public void setProgress(int value) { progressBar.setProgress(value); }
    public int getProgress() { return progressBar.getProgress(); }

    public void setPercentage(double value) { progressBar.setPercentage(value); }
    public double getPercentage() { return progressBar.getPercentage(); }

    /**
     * paintAll with the dialog's current graphics draws every child at once instead of waiting for
     * queued repaint requests.
     */
    public void show() {
        super.show();
        paintAll(getGraphics());
    }
    
}
