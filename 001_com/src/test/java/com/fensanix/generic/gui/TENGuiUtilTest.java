/*
 * Tests that build menus and tool bars from space-separated key lists in a resource bundle and
 * bind them to the caller's actions. Filling is called twice to check that a second fill merges
 * into the existing menus instead of adding to them. A short text measurement check follows.
 */
package com.fensanix.generic.gui;

import static org.junit.Assert.*;

import com.fensanix.generic.util.TENTextUtil;

import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.ListResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import org.junit.Test;

/**
 * Job: menus and tool bars built from bundle keys, tied to the caller's actions.
 */
public class TENGuiUtilTest {

  /**
   * In this bundle, "-" stands for a separator, and a key plus "Label" gives the shown text.
   * "exitAction" sends exit to the action key "quit". The test expects recent_menu to become a
   * submenu and toggleGrid a check box item.
   */
  public static class Menus extends ListResourceBundle {
    protected Object[][] getContents() {
      return new Object[][] {
          {"menubar", "file view"},
          {"file", "new - recent_menu exit"}, {"fileLabel", "File"},
          {"newLabel", "New"}, {"exitLabel", "Exit"}, {"exitAction", "quit"},
          {"recent_menu", "grp_a grp_b"}, {"recent_menuLabel", "Recent"},
          {"grp_aLabel", "A"}, {"grp_bLabel", "B"},
          {"view", "toggleGrid"}, {"viewLabel", "View"}, {"toggleGridLabel", "Grid"},
          {"toolbar", "new - exit"} };
    }
  }

  @Test
  public void menusFollowTheBundleAndTheActions() {
    final int[] fired = new int[1];
    Action newAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) { fired[0]++; }
    };
    // Both "new" and "quit" map to the one counting action. That is why one click on the first
    // item counts as exactly one firing.
    Hashtable actions = new Hashtable();
    actions.put("new", newAction);
    actions.put("quit", newAction);
    Hashtable items = new Hashtable();
    JMenuBar bar = new JMenuBar();
    Menus bundle = new Menus();
    TENGuiUtil.fillIntoMenuBar(this, actions, items, bar, bundle);

    assertEquals(2, bar.getMenuCount());
    JMenu file = bar.getMenu(0);
    assertEquals("File", file.getText());
    assertEquals(4, file.getItemCount());
    assertNull(file.getItem(1)); // separator
    JMenu recent = (JMenu) file.getItem(2);
    assertEquals("Recent", recent.getText());
    // The item's action command is the mapped key "quit", not the item key "exit".
    assertEquals("quit", file.getItem(3).getActionCommand());
    assertTrue(bar.getMenu(1).getItem(0) instanceof JCheckBoxMenuItem);
    // items without an action stay disabled; radio-group items are registered too
    assertFalse(recent.getItem(0).isEnabled());
    assertSame(recent.getItem(1), items.get("grp_b"));

    file.getItem(0).doClick();
    assertEquals(1, fired[0]);
    // Disabling the action also disables the menu item bound to it.
    newAction.setEnabled(false);
    assertFalse(file.getItem(0).isEnabled());

    // filling again merges into the existing menus instead of doubling them
    TENGuiUtil.fillIntoMenuBar(this, actions, items, bar, bundle);
    assertEquals(2, bar.getMenuCount());
    assertEquals(4, bar.getMenu(0).getItemCount());

    // tools need an image entry; without one they are left out, the separator stays
    JToolBar tools = new JToolBar();
    TENGuiUtil.fillIntoToolBar(this, actions, tools, "toolbar", bundle);
    // Of "new - exit", neither tool has an image entry, so only the separator remains as one
    // component.
    assertEquals(1, tools.getComponentCount());
  }

  @Test
  public void twoLineTextMeasuresTwoLines() {
    // dy counts text lines, and the one newline gives 2.
    assertEquals(2, TENTextUtil.getDimensionLines("Approve\norder").dy);
  }
}
