/*
 * A status bar panel that places a stretching message label, a progress bar and a state label in
 * one GridBag row and forwards the progress-listener calls to the embedded bar. StateBarBorder
 * draws a two-line top edge and StateItemBorder a recessed frame, both in the current UIManager
 * colours. Most forwarding methods check progressBar for null first; the two percentage methods
 * call it directly.
 */
package com.fensanix.generic.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

public class TENStateBar extends JPanel implements TENProgressListenerI {
  public JLabel message;
  public JLabel state1;
  public TENProgressBar progressBar;

  /**
   * The same object that getLayout() returns; addField reads it back from there.
   */
  private GridBagLayout layout;

  private static class StateBarBorder extends AbstractBorder {
    public StateBarBorder() {
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      g.setColor(UIManager.getColor("controlShadow"));
      // A shadow line on the top row and a highlight line just below it fill the 2-pixel top
      // inset.
      g.drawLine(x, y, x + width, y);
      g.setColor(UIManager.getColor("controlLtHighlight"));
      g.drawLine(x, y + 1, x + width, y + 1);
    }

    public Insets getBorderInsets(Component c) {
      return new Insets(2, 0, 0, 0);
    }
  }

  private static class StateItemBorder extends AbstractBorder {
    public StateItemBorder() {
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      g.setColor(UIManager.getColor("controlShadow"));
      // Shadow on the top and left edges, highlight on the bottom and right, giving a sunken look
      // inside the 2-pixel insets.
      g.drawLine(x, y, x + width - 1, y);
      g.drawLine(x, y + 1, x, y + height - 2);
      g.setColor(UIManager.getColor("controlLtHighlight"));
      g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
      g.drawLine(x + width - 1, y + 1, x + width - 1, y + height - 2);
    }

    public Insets getBorderInsets(Component c) {
      return new Insets(2, 2, 2, 2);
    }
  }

  public TENStateBar() {
    this.setBorder(new StateBarBorder());
    this.setLayout(layout = new GridBagLayout());

    message = new JLabel(" ", SwingConstants.LEFT);

    state1 = new JLabel(" ", SwingConstants.LEFT);
    state1.setBorder(new StateItemBorder());

    progressBar = new TENProgressBar(SwingConstants.HORIZONTAL, 0, 100);

    // Preferred heights are one line of each component's font; the widths 100, 100 and 200 are
    // starting sizes that the grid weights then adjust.
    state1.setPreferredSize(new Dimension(100, state1.getFontMetrics(state1.getFont()).getHeight()));
    progressBar.setPreferredSize(new Dimension(100, progressBar.getFontMetrics(progressBar.getFont()).getHeight()));
    message.setPreferredSize(new Dimension(200, message.getFontMetrics(message.getFont()).getHeight()));

    // With weights 1.0, 0.08 and 0.08 (sum 1.16), 540 extra pixels split into about 466 for the
    // message and about 37 each for the bar and the state label.
    addField(message, GridBagConstraints.HORIZONTAL, 0, 0, 1, 1, 1.0, 0.0);
    addField(progressBar, GridBagConstraints.HORIZONTAL, 1, 0, 1, 1, 0.08, 0.0);
    addField(state1, GridBagConstraints.HORIZONTAL, 2, 0, 1, 1, 0.08, 0.0);
  }

  private void addField(Component cm, int fill, int gX, int gY, int gW, int gH, double wX, double wY) {
    GridBagLayout layout = (GridBagLayout) getLayout();
    GridBagConstraints cons = new GridBagConstraints();
    cons.fill = fill;
    cons.insets = new Insets(1, 1, 1, 1);
    cons.gridx = gX;
    cons.gridy = gY;
    cons.gridwidth = gW;
    cons.gridheight = gH;
    cons.weightx = wX;
    cons.weighty = wY;

    // Inserts at position gX, so fields must be added in column order 0, 1, 2; an index beyond the
    // current component count makes Container.add throw IllegalArgumentException.
    add(cm, gX);
    layout.setConstraints(cm, cons);
  }

  public int getMinimum() {
    // The null checks matter because progressBar is a public field that can be reassigned.
    return (progressBar == null ? 0 : progressBar.getMinimum());
  }

  public int getMaximum() {
    return (progressBar == null ? 0 : progressBar.getMaximum());
  }

  public void setMinimum(int min) {
    if (progressBar == null)
      return;
    progressBar.setMinimum(min);
  }

  public void setMaximum(int max) {
    if (progressBar == null)
      return;

    progressBar.setMaximum(max);
  }


  public int getProgress() {
    if (progressBar == null)
      return 0;
    // Reads the bar's value directly, which is what progressBar.getProgress() would return.
    return progressBar.getValue();
  }

  public void setProgress(int progressValue, boolean absolut) {
    if (progressBar == null)
      return;

    progressBar.setProgress(progressValue, absolut);
  }

  public void setPercentage(double value) {
    progressBar.setPercentage(value);
  }

  public double getPercentage() {
    return progressBar.getPercentage();
  }

  public void setProgress(int progressValue) {
    setProgress(progressValue, true);
  }
}
