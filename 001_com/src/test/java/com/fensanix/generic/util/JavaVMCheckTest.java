/*
 * Drives the VM compatibility check against faked java.vm.version values and reads back the
 * warning dialog it opens. The helper sets the system property and runs the check on its own
 * thread, so the modal dialog cannot block the test. It then polls the open windows for a showing
 * JDialog, takes the dialog's title and message, and disposes it so the check thread can finish.
 * Finally it puts the property back.
 */
package com.fensanix.generic.util;

import static org.junit.Assert.assertEquals;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * JavaVMCheck warns an old VM and a drag-and-drop incompatible 1.4.0 VM with the texts of its
 * bundle DialogBundle.
 */
public class JavaVMCheckTest {

  /**
   * Returns the title and message of the first showing dialog, or null when none appears within
   * about ten seconds (100 polls of 100 ms).
   */
  static String[] warningFor(String version) throws Exception {
    String saved = System.getProperty("java.vm.version");
    System.setProperty("java.vm.version", version);
    try {
      Thread check = new Thread(JavaVMCheck::checkForCompatibleJavaVM);
      check.start();
      for (int i = 0; i < 100; i++) {
        Window[] windows = Window.getWindows();
        for (int j = 0; j < windows.length; j++) {
          if (windows[j] instanceof JDialog && windows[j].isShowing()) {
            JDialog dialog = (JDialog) windows[j];
            // Assumes the dialog's first content component is the option pane that holds the
            // message.
            JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
            String[] shown = { dialog.getTitle(), (String) pane.getMessage() };
            // Disposing the dialog ends its modal wait, so the check thread can be joined; the
            // join waits at most five seconds.
            dialog.dispose();
            check.join(5000);
            return shown;
          }
        }
        Thread.sleep(100);
      }
      return null;
    } finally {
      // Restored in finally, so later code sees the real VM version even when polling fails.
      System.setProperty("java.vm.version", saved);
    }
  }

  @Test
  public void warnsWithTheBundleTexts() throws Exception {
    String[] old = warningFor("1.2.2");
    assertEquals("Java VM Warning", old[0]);
    assertEquals("This Java VM is too old. Please install Java 1.4.0_03 or later.", old[1]);
    // 1.4.0_01 lies inside the 1.4.0 line but below 1.4.0_03, so the drag-and-drop text is
    // expected here rather than the too-old one.
    String[] dnd = warningFor("1.4.0_01");
    assertEquals("Java VM Warning", dnd[0]);
    assertEquals("Drag and drop needs Java 1.4.0_03 or later; this 1.4.0 VM does not support it. Please install a newer Java VM.", dnd[1]);
  }
}
