/*
 * Drives modal dialogs from the test thread. show opens a dialog on its own thread and waits for
 * it to appear, and press clicks a button on the event dispatch thread. Each test then joins the
 * shower thread to confirm the modal call returned. The message box test checks that a renamed NO
 * button reports NO. The property sheet test checks that OK is refused while processOKAction
 * returns false, and that Cancel closes with CANCEL.
 */
package com.fensanix.generic.gui.dialog;

import static org.junit.Assert.*;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Dialog;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Job: modal dialogs - a message box closed by one of its buttons, and a property sheet whose OK
 * only closes when the sheet accepts its input.
 */
public class TENDialogTest {

  /** Shows the modal dialog on its own thread, so the test thread can press its buttons. */
  private static Thread show(final Dialog dialog) throws Exception {
    // setVisible(true) on a modal dialog does not return until the dialog closes, so it cannot run
    // on the test thread.
    Thread shower = new Thread() {
      public void run() { dialog.setVisible(true); }
    };
    shower.start();
    // Polls up to 100 times at 50 ms, about five seconds, before the assertion fails.
    for (int i = 0; i < 100 && !dialog.isShowing(); i++)
      Thread.sleep(50);
    assertTrue(dialog.isShowing());
    return shower;
  }

  private static void press(final JButton button) throws Exception {
    // invokeAndWait returns only after the click's listeners have run, so the asserts that follow
    // see the outcome.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() { button.doClick(); }
    });
  }

  @Test
  public void messageBoxReportsItsButton() throws Exception {
    JFrame frame = new JFrame();
    try {
      TENMessageBox box = new TENMessageBox(new TENSystemEnvironment(), frame,
          TENMessageBox.YES | TENMessageBox.NO | TENMessageBox.CANCEL, TENMessageBox.ICON_QUESTION);
      // The NO text is set before setType, and the assertion after setMessage expects button2 to
      // carry it.
      box.textNO = "Keep";
      box.setType(box.getType_2());
      box.setMessage("Save changes?");
      assertEquals("Keep", box.button2.getText());
      Thread shower = show(box);
      press(box.button2);
      shower.join(5000);
      // A finished shower thread proves setVisible returned, that is, the dialog closed.
      assertFalse(shower.isAlive());
      assertEquals(TENMessageBox.NO, box.buttonClosedWith);
      assertFalse(box.isShowing());
    } finally {
      frame.dispose();
    }
  }

  @Test
  public void propertySheetStaysOpenWhileInputIsRefused() throws Exception {
    JFrame frame = new JFrame();
    try {
      // A one-element array lets the anonymous subclass read a flag that the test flips later.
      final boolean[] valid = {false};
      TENPropertySheet sheet = new TENPropertySheet(frame, new TENGfxEnvironment(new TENSystemEnvironment())) {
        public boolean processOKAction() {
          // While the flag is false, super is never reached, so the sheet stays open with
          // buttonClosedWith still 0.
          return valid[0] && super.processOKAction();
        }
      };
      sheet.setSize(200, 100);
      Thread shower = show(sheet);
      press(sheet.buttonOK);
      assertTrue(sheet.isShowing());
      assertEquals(0, sheet.buttonClosedWith);
      valid[0] = true;
      press(sheet.buttonOK);
      shower.join(5000);
      assertFalse(sheet.isShowing());
      assertEquals(TENPropertySheet.OK, sheet.buttonClosedWith);

      // This sheet is built with a null environment and still shows and cancels.
      TENPropertySheet cancelled = new TENPropertySheet(frame, null);
      cancelled.setSize(200, 100);
      shower = show(cancelled);
      press(cancelled.buttonCancel);
      shower.join(5000);
      assertEquals(TENPropertySheet.CANCEL, cancelled.buttonClosedWith);
    } finally {
      frame.dispose();
    }
  }
}
