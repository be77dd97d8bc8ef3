/*
 * Exercises the console runner window through its own Swing components. It finds the command
 * field, the two buttons and the output and error areas by type and position in the component
 * tree. It then clicks the buttons and polls until the expected text or process state shows up.
 * Each test gets a fresh runner from the field initializer, and the After method disposes its
 * window.
 */
package com.fensanix.generic.util;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * The console runner's buttons: Run starts the typed command and its output and errors reach the
 * two text areas; Stop ends the running command.
 */
public class TENConsoleRunnerTest {

  TENConsoleRunner runner = new TENConsoleRunner();

  @After
  public void close() {
    runner.dispose();
  }

  /**
   * Depth-first walk that adds every matching descendant in tree order; a match that is itself a
   * container is still searched, so nested matches follow their parent.
   */
  static void collect(Container c, Class type, Vector found) {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i])) found.add(children[i]);
      if (children[i] instanceof Container) collect((Container) children[i], type, found);
    }
  }

  /**
   * The index counts matches in that depth-first order, so JButton 0 is taken as Run and 1 as
   * Stop; Vector.get throws ArrayIndexOutOfBoundsException when fewer are found.
   */
  Object find(Class type, int index) {
    Vector found = new Vector();
    collect(runner.getContentPane(), type, found);
    return found.get(index);
  }

  /**
   * Polls at most 200 times at 100 ms, about twenty seconds, then evaluates the condition once
   * more so the result reflects the final state.
   */
  static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(100);
    return condition.getAsBoolean();
  }

  @Test
  public void runShowsOutputAndErrorsOfTheTypedCommand() throws Exception {
    // Using the running JVM's own java binary keeps the command available; -XshowSettings:vm
    // prints to standard error while --version prints to standard output, so each text area can be
    // checked separately.
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    ((JTextField) find(JTextField.class, 0)).setText(java + " -XshowSettings:vm --version");
    ((JButton) find(JButton.class, 0)).doClick();
    JTextArea out = (JTextArea) find(JTextArea.class, 0);
    JTextArea err = (JTextArea) find(JTextArea.class, 1);
    // The area's text is the failure message, so a timeout shows what did arrive.
    assertTrue(out.getText(), waitFor(() -> out.getText().contains(System.getProperty("java.version"))));
    assertTrue(err.getText(), waitFor(() -> err.getText().contains("VM settings")));
  }

  @Test
  public void stopEndsTheRunningCommand() throws Exception {
    ((JTextField) find(JTextField.class, 0)).setText("cat");
    ((JButton) find(JButton.class, 0)).doClick();
    // cat with no input keeps reading until it is stopped, so a live child process of this JVM
    // shows that Run started it.
    assertTrue(waitFor(() -> ProcessHandle.current().children().anyMatch(ProcessHandle::isAlive)));
    ((JButton) find(JButton.class, 1)).doClick();
    // After Stop, no child of this JVM may remain alive.
    assertTrue(waitFor(() -> !ProcessHandle.current().children().anyMatch(ProcessHandle::isAlive)));
  }
}
