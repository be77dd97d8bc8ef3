package com.fensanix.generic.gui.plaf;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * Job: the simple look and feel - a Basic look and feel whose tabbed panes paint slanted tabs in
 * its own colours.
 */
public class TENLookAndFeelTest {

  @Test
  public void tabbedPanesUseTheOwnTabs() throws Exception {
    // UIManager is global; the old look and feel is put back in finally so later tests do not
    // inherit this one.
    LookAndFeel previous = UIManager.getLookAndFeel();
    UIManager.setLookAndFeel(new TENLookAndFeel());
    try {
      JTabbedPane tabs = new JTabbedPane();
      tabs.add("First", new JPanel());
      tabs.add("Second", new JPanel());
      // A component takes its UI when it is created, so the tabbed pane is built after
      // setLookAndFeel.
      assertTrue(tabs.getUI() instanceof TENTabbedPaneUI);
      assertEquals(Color.decode("#CFCD8C"), UIManager.getColor("Panel.background"));

      tabs.setSize(300, 100);
      // Layout gives the tabs their bounds before they are painted and measured.
      tabs.doLayout();
      BufferedImage image = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
      tabs.paint(image.getGraphics());
      Rectangle selected = tabs.getBoundsAt(0), other = tabs.getBoundsAt(1);
      // tabs are widened by their height to make room for the slanted edge
      assertTrue(selected.width > selected.height * 2);
      // Sampled 4 px in and 3 px above the bottom edge, inside the tab: the selected tab uses the
      // panel colour #CFCD8C, the other tab #ABAA89.
      assertEquals(Color.decode("#CFCD8C").getRGB(), image.getRGB(selected.x + 4, selected.y + selected.height - 3));
      assertEquals(Color.decode("#ABAA89").getRGB(), image.getRGB(other.x + 4, other.y + other.height - 3));
    } finally {
      UIManager.setLookAndFeel(previous);
    }
  }
}
