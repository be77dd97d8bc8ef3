/*
 * Tests TENUIManager with texts from a list bundle added to its listItems. Created buttons, labels
 * and menu items show their text without the '&', and the letter after it becomes the mnemonic.
 * Menu accelerators get Ctrl, plus Shift for an upper-case letter. %1 and %2 are filled from an
 * argument array. A second test registers states by number and has a TENUIItemEvaluationList apply
 * them to components.
 */
package com.fensanix.generic.gui;

import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ListResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.Test;

/**
 * Job: numbered UI texts from a bundle - '&' mnemonics and accelerators, %1 fills, string keys,
 * and hidden/disabled states applied to components.
 */
public class TENUIManagerTest {

  /**
   * The keys are numbers written as strings, yet createButton(100) finds "100", so an int key
   * reaches the same entry.
   */
  public static class Texts extends ListResourceBundle {
    protected Object[][] getContents() {
      return new Object[][] {
          {"100", "&Open"}, {"101", "&save"}, {"102", "Move %1 to %2"}, {"103", "Plain"},
          {"title", "Modeler"} };
    }
  }

  @Test
  public void textsCarryMnemonicsAndFills() {
    TENUIManager ui = new TENUIManager();
    // Without this bundle every lookup below would give the empty string, as 999 does.
    ui.listItems.add(new Texts());

    JButton open = ui.createButton(100);
    assertEquals("Open", open.getText());
    assertEquals(KeyEvent.VK_O, open.getMnemonic());
    JLabel plain = ui.createLabel(103);
    assertEquals("Plain", plain.getText());

    // a lower-case mnemonic gets Ctrl, an upper-case one Ctrl+Shift
    JMenuItem save = ui.createMenuItemAcc(101);
    assertEquals("save", save.getText());
    assertEquals(KeyStroke.getKeyStroke('S', InputEvent.CTRL_MASK, true), save.getAccelerator());
    assertEquals(KeyStroke.getKeyStroke('O', InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true),
        ui.createMenuItemAcc(100).getAccelerator());

    // getString keeps the '&' and getStringWithoutAcc drops it; %1 and %2 take the array elements
    // in order.
    assertEquals("&Open", ui.getString(100));
    assertEquals("Open", ui.getStringWithoutAcc(100));
    assertEquals("Move A to B", ui.getString(102, new Object[] {"A", "B"}));
    assertEquals("Modeler", ui.getString("title"));
    // Missing numeric and string keys both yield "" rather than null.
    assertEquals("", ui.getString(999));
    assertEquals("", ui.getString("none"));
  }

  @Test
  public void statesHideAndDisableComponentTrees() {
    TENUIManager ui = new TENUIManager();
    ui.listItems.add(200, TENUIItem.DISABLED, "Edit");
    ui.listItems.add(201, TENUIItem.HIDDEN, "Secret");
    JPanel panel = new JPanel();
    JTextField field = new JTextField();
    panel.add(field);
    JButton secret = new JButton();

    TENUIItemEvaluationList evaluation = new TENUIItemEvaluationList(ui);
    evaluation.add(200, panel);
    evaluation.add(201, secret);
    evaluation.apply();
    // Disabling the panel also disables the field inside it but leaves it visible; only HIDDEN
    // changes visibility.
    assertFalse(panel.isEnabled());
    assertFalse(field.isEnabled());
    assertTrue(field.isVisible());
    assertFalse(secret.isVisible());
  }
}
