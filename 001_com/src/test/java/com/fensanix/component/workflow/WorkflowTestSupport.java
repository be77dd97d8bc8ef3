package com.fensanix.component.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fensanix.component.workflow.condition.ConditionTable;
import com.fensanix.component.workflow.condition.DlgEditCondition;
import com.fensanix.component.workflow.condition.FlowCompareOperator;
import com.fensanix.component.workflow.condition.VariableNode;
import com.fensanix.component.workflow.data.TENWorkflowLocaleInfo;
import com.fensanix.component.workflow.data.TENWorkflowSheetProviderInfo;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.component.workflow.dlg.FlowTreeDialog;
import com.fensanix.generic.gui.TENUIManager;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.rules.TemporaryFolder;

/**
 * What the workflow tests share: the modeler started on the back-end stand-in with its store in a
 * temporary folder, and a modal dialog answered from the test while its caller waits on a thread
 * of its own (one caller at a time; Surefire runs one JVM per test class).
 */
final class WorkflowTestSupport {
  static final String STANDIN = "com.sap.workflowmodeler.CRM_WF_MOD_ComApplet";
  static final String TEXTS = "com.fensanix.component.workflow.resource.text";
  /**
   * The system property holding the store directory; useStore sets it and cleanUp clears it.
   */
  private static final String STORE = "workflowmodeler.store";

  /**
   * Only one caller at a time: call replaces it, so an earlier thread is no longer joined by
   * returned or cleanUp.
   */
  private static Thread caller;

  private WorkflowTestSupport() {
  }

  // ------------------------------------------------------------------ the modeler on the stand-in

  /** Points the stand-in at the temporary folder, as the JNLP's property does. */
  static void useStore(TemporaryFolder store) {
    System.setProperty(STORE, store.getRoot().getPath());
  }

  /** Closes what a failed test left showing, so that its caller returns, and forgets the store. */
  static void cleanUp() throws Exception {
    // Only what is showing: disposing every window races with the AWT shutdown.
    SwingUtilities.invokeAndWait(() -> {
      Window[] windows = Window.getWindows();
      for (int i = 0; i < windows.length; i++)
        if (windows[i].isShowing())
          windows[i].dispose();
    });
    // With the dialogs gone, a blocked caller can return. It gets at most 5 s, then is forgotten
    // anyway.
    if (caller != null)
      caller.join(5000);
    caller = null;
    System.clearProperty(STORE);
  }

  static TENWorkflowLocaleInfo english() {
    return new TENWorkflowLocaleInfo("en", "EN");
  }

  /** The modeler's English texts. */
  static TENUIManager texts() {
    TENUIManager ui = new TENUIManager();
    ui.listItems.add(ResourceBundle.getBundle(TEXTS));
    return ui;
  }

  /** The stand-in as provider, for the user anna with the password. */
  static TENWorkflowSheetProviderInfo standIn(String password) {
    TENWorkflowSheetProviderInfo info = new TENWorkflowSheetProviderInfo(STANDIN);
    info.sUser = "anna";
    info.sPasswd = password;
    return info;
  }

  /** Opens anna's session on the stand-in, as the applet's login does. */
  static TENWorkflowSheetProviderInfo signedIn(TENUIManager ui) {
    return signedIn(ui, standIn("secret"));
  }

  static TENWorkflowSheetProviderInfo signedIn(TENUIManager ui, TENWorkflowSheetProviderInfo info) {
    assertTrue(FlowUtil.openSession(english(), info, ui, null, false));
    return info;
  }

  /** The modeler as the applet joins it on the open session, in the applet's root container. */
  static TENWorkflow modeler(TENUIManager ui, TENWorkflowSheetProviderInfo info, Container root) {
    return new TENWorkflow(english(), info, ui, null, root, false, false);
  }

  /** An applet whose host gives the parameters (name, value, ...); a null value is not given. */
  static TENWorkflowApplet hostedApplet(String... params) {
    final Hashtable values = new Hashtable();
    // Parameters come in pairs, and an odd trailing name is ignored: ("a", "1", "b") gives only
    // a=1. Null values are skipped because a Hashtable cannot hold them.
    for (int i = 0; i + 1 < params.length; i += 2)
      if (params[i + 1] != null)
        values.put(params[i], params[i + 1]);
    TENWorkflowApplet applet = new TENWorkflowApplet();
    applet.setStub(new AppletStub() {
      // Only parameters are served; document base, code base and context are null.
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return null; }
      public URL getCodeBase() { return null; }
      public String getParameter(String name) { return (String)values.get(name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
    });
    return applet;
  }

  /** Loads the component list, as the applet's start does, and waits until it is there. */
  static void loadComponents() throws Exception {
    TENWorkflowSessionCache.loadComponents();
    componentsReady();
  }

  static void componentsReady() throws Exception {
    until(() -> TENWorkflowSessionCache.getComponentState() == TENWorkflowSessionCache.COMPONENTS_READY, "components loaded");
  }

  /** Loads the event list, as the applet's start does, and waits until it is there. */
  static void loadEvents() throws Exception {
    TENWorkflowSessionCache.loadEvents();
    until(() -> TENWorkflowSessionCache.getEventListState() == TENWorkflowSessionCache.EVENTLIST_READY, "events loaded");
  }

  /** Waits until the condition holds, 30 s at most. */
  static void until(BooleanSupplier condition, String what) throws Exception {
    // The condition is checked before each 20 ms sleep, and 1500 sleeps make the 30 s.
    for (int n = 0; !condition.getAsBoolean(); n++) {
      if (n == 1500)
        fail(what + ": not in 30 s");
      Thread.sleep(20);
    }
  }

  /** Keeps a workflow in the stand-in's folder, as the back end keeps it. */
  static void keep(File store, String id, String meta, String xml) throws Exception {
    File dir = new File(store, "workflows");
    dir.mkdirs();
    Files.write(new File(dir, id + ".xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
    Files.write(new File(dir, id + ".properties").toPath(), meta.getBytes(StandardCharsets.UTF_8));
  }

  /** The text of a file the stand-in keeps. */
  static String kept(File store, String name) throws Exception {
    return read(new File(store, "workflows/" + name));
  }

  static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  /** Line by line in any order: a reloaded step lists the children of its documentation in another order. */
  static void assertSameWorkflow(String expected, String actual) {
    // Whitespace around line breaks is dropped and the lines are sorted, so only the set of lines
    // with their counts is compared. For example, "a\n  b" equals "b\na"; lines moved between
    // steps also compare equal.
    String[] e = expected.trim().split("\\s*\n\\s*"), a = actual.trim().split("\\s*\n\\s*");
    Arrays.sort(e);
    Arrays.sort(a);
    assertEquals(Arrays.asList(e), Arrays.asList(a));
  }

  /** The entry of a back-end list whose spoken name is the name. */
  static String entryNamed(Vector list, String name) {
    for (int i = 0; i < list.size(); i++)
      if (name.equals(FlowUtil.getSpokenName((String)list.get(i))))
        return (String)list.get(i);
    // Null when no entry has the name.
    return null;
  }

  /** Drops the data at the point of the view, as a drag from the palette or a tree does. */
  static void dropOnto(FlowOrganizerView view, final Transferable data, Point at) {
    // The event serves the given data and its flavors, and accept, reject and complete do nothing,
    // so no real drag is needed. The DropTarget sits on a fresh panel, not on the view.
    view.new DropListener(view).drop(new DropTargetDropEvent(new DropTarget(new JPanel(), null).getDropTargetContext(),
        at, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
      public Transferable getTransferable() { return data; }
      public boolean isDataFlavorSupported(DataFlavor flavor) { return data.isDataFlavorSupported(flavor); }
      public void acceptDrop(int action) {}
      public void rejectDrop() {}
      public void dropComplete(boolean success) {}
    });
  }

  // ------------------------------------------------------------------ modal dialogs

  /** Runs the call on a thread of its own, as a click that a modal dialog blocks. */
  static void call(Runnable call) {
    caller = new Thread(call);
    // A daemon thread, so a caller stuck in a modal dialog does not keep the JVM alive.
    caller.setDaemon(true);
    caller.start();
  }

  /** Waits until the call returns, and until what it handed on to the event thread is done. */
  static void returned() throws Exception {
    // Waits up to 20 s. The empty invokeAndWait then lets events the call queued run before the
    // test checks anything.
    caller.join(20000);
    assertFalse("the call has not returned", caller.isAlive());
    SwingUtilities.invokeAndWait(() -> {});
  }

  /** The newest window of the type that is showing, once one shows (10 s at most). */
  static <T extends Window> T shown(Class<T> type) throws Exception {
    // 200 polls of 50 ms make the 10 s; windows are searched from the end of the list.
    for (int n = 0; n < 200; n++) {
      Window[] windows = Window.getWindows();
      for (int i = windows.length - 1; i >= 0; i--)
        if (type.isInstance(windows[i]) && windows[i].isShowing())
          return type.cast(windows[i]);
      Thread.sleep(50);
    }
    fail(type.getSimpleName() + " not shown");
    return null;
  }

  /** The component of the type in a window that is showing, once one shows (10 s at most). */
  static <T extends Component> T showing(Class<T> type) throws Exception {
    for (int n = 0; n < 200; n++) {
      Window[] windows = Window.getWindows();
      for (int i = 0; i < windows.length; i++) {
        T found = windows[i].isShowing() ? find(windows[i], type, null) : null;
        if (found != null)
          return found;
      }
      Thread.sleep(50);
    }
    fail(type.getSimpleName() + " not shown");
    return null;
  }

  /** The first showing component of the type in the container; of buttons, the one with the text (null: any). */
  static <T extends Component> T find(Container c, Class<T> type, String text) {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      // The cast to AbstractButton happens only when text is given, so pass text only when looking
      // for buttons.
      if (type.isInstance(children[i]) && children[i].isShowing()
          && (text == null || text.equals(((AbstractButton)children[i]).getText())))
        return type.cast(children[i]);
      // Depth-first: a match comes before its own children are searched.
      T inner = children[i] instanceof Container ? find((Container)children[i], type, text) : null;
      if (inner != null)
        return inner;
    }
    return null;
  }

  /** The button with the text in the container, shown or not (a toolbar of a modeler not shown). */
  static AbstractButton button(Container c, String text) {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      // Unlike find, this ignores isShowing, so it also finds the toolbar of a modeler whose frame
      // was never shown.
      if (children[i] instanceof AbstractButton && text.equals(((AbstractButton)children[i]).getText()))
        return (AbstractButton)children[i];
      AbstractButton inner = children[i] instanceof Container ? button((Container)children[i], text) : null;
      if (inner != null)
        return inner;
    }
    return null;
  }

  /** Clicks the showing button with the text, as the user does. */
  static void click(Container c, String text) throws Exception {
    final AbstractButton button = find(c, AbstractButton.class, text);
    assertNotNull("button " + text, button);
    // invokeAndWait blocks until the action ends, so the clicked action must not open a modal
    // dialog; use call for that.
    SwingUtilities.invokeAndWait(() -> button.doClick());
  }

  /** Types the text into the field, as the user does. */
  static void setText(final JTextComponent field, final String text) throws Exception {
    SwingUtilities.invokeAndWait(() -> field.setText(text));
  }

  /** Answers the name dialog with the name (null: the one it offers) and OK. */
  static void name(TENUIManager ui, String name) throws Exception {
    DlgWorkflowName dlg = shown(DlgWorkflowName.class);
    if (name != null)
      setText(dlg.edtName, name);
    click(dlg, ui.getString(50000));
  }

  /** Answers the message box shown, which has the title, with the button. */
  static void answer(TENUIManager ui, int titleID, int buttonID) throws Exception {
    FlowMessageBox box = shown(FlowMessageBox.class);
    assertEquals(ui.getString(titleID), box.getTitle());
    click(box, ui.getString(buttonID));
  }

  /** Types the pattern into the search panel of the dialog and searches; the results show in a modal dialog. */
  static void search(FlowTreeDialog dlg, TENUIManager ui, String pattern) throws Exception {
    final JTextField field = find(dlg.getSearchPanel(false), JTextField.class, null);
    final AbstractButton button = find(dlg, AbstractButton.class, ui.getString(58525));
    setText(field, pattern);
    // invokeLater, because the results show in a modal dialog and invokeAndWait would not return
    // until it closed.
    SwingUtilities.invokeLater(() -> button.doClick());
  }

  /** Enters "STATUS = 'OPEN'" in the condition dialog: the variable from its objects tree, "=" from its operator buttons, the value typed into its table; OK. */
  static void enterStatusOpen(final DlgEditCondition dlg) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // The root's first child is taken to be the STATUS variable, so this depends on the tree's
      // order.
      VariableNode status = (VariableNode)((VariableNode)dlg.getObjectsTree().getModel().getRoot()).getChildAt(0);
      dlg.getObjectsTree().setSelectionPath(new TreePath(status.getPath()));
      find(dlg.getContentPane(), AbstractButton.class, FlowCompareOperator.equalOperator.getText()).doClick();
      ConditionTable table = dlg.getConditionTable();
      // Column 3 of row 0 takes the value, and stopCellEditing commits the typed text before OK is
      // clicked.
      table.editCellAt(0, 3);
      ((JTextField)table.getEditorComponent()).setText("OPEN");
      table.getCellEditor().stopCellEditing();
      dlg.btnOK.doClick();
    });
  }
}
