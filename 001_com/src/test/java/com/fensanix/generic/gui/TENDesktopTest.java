package com.fensanix.generic.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.Test;

/**
 * TENDesktop builds its menu bar from its bundle com.fensanix.generic.gui.TENDesktop, with the
 * Exit item joined to its exit action.
 */
public class TENDesktopTest {

  @Test
  public void menuBarComesFromTheBundle() {
    // Construction alone builds the menu bar from the bundle.
    TENDesktop desktop = new TENDesktop();
    JMenuBar bar = desktop.getJMenuBar();
    assertEquals(1, bar.getMenuCount());
    JMenu file = bar.getMenu(0);
    assertEquals("File", file.getText());
    assertEquals(1, file.getItemCount());
    assertEquals("Exit", file.getItem(0).getText());
    assertEquals("exit", file.getItem(0).getActionCommand());
    assertTrue(file.getItem(0).isEnabled());
    // Disposed at the end so the test leaves nothing open.
    desktop.dispose();
  }
}
