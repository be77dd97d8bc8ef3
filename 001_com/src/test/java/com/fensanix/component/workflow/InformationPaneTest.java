/*
 * Drives the workflow modeler's information pane through real Swing components in a visible frame,
 * and checks what each edit leaves in the selected element's attributes, the sheet's variable and
 * event pools, and the XML and properties kept under a temporary folder. setUp hands the folder to
 * WorkflowTestSupport, signs in, builds the modeler on the event dispatch thread and loads the
 * event list and components. Each test then drops elements with the dropAndSelect helpers, edits
 * cells through the tables' own editors, and often saves and reopens the workflow. Any action that
 * opens a modal dialog runs on another thread (call, startClick, startType). The dialog is then
 * taken with shown, answered with click, and followed by returned. All helpers share the editor
 * field and the static FlowEditor.activeOrganizer, so they only make sense after setUp.
 */
package com.fensanix.component.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.fensanix.component.workflow.WorkflowTestSupport.assertSameWorkflow;
import static com.fensanix.component.workflow.WorkflowTestSupport.call;
import static com.fensanix.component.workflow.WorkflowTestSupport.cleanUp;
import static com.fensanix.component.workflow.WorkflowTestSupport.click;
import static com.fensanix.component.workflow.WorkflowTestSupport.dropOnto;
import static com.fensanix.component.workflow.WorkflowTestSupport.enterStatusOpen;
import static com.fensanix.component.workflow.WorkflowTestSupport.find;
import static com.fensanix.component.workflow.WorkflowTestSupport.kept;
import static com.fensanix.component.workflow.WorkflowTestSupport.loadComponents;
import static com.fensanix.component.workflow.WorkflowTestSupport.loadEvents;
import static com.fensanix.component.workflow.WorkflowTestSupport.modeler;
import static com.fensanix.component.workflow.WorkflowTestSupport.name;
import static com.fensanix.component.workflow.WorkflowTestSupport.returned;
import static com.fensanix.component.workflow.WorkflowTestSupport.search;
import static com.fensanix.component.workflow.WorkflowTestSupport.setText;
import static com.fensanix.component.workflow.WorkflowTestSupport.shown;
import static com.fensanix.component.workflow.WorkflowTestSupport.signedIn;
import static com.fensanix.component.workflow.WorkflowTestSupport.texts;
import static com.fensanix.component.workflow.WorkflowTestSupport.useStore;

import com.fensanix.component.workflow.condition.ConditionTable;
import com.fensanix.component.workflow.condition.DlgEditCondition;
import com.fensanix.component.workflow.data.TENWorkflowSheetProviderInfo;
import com.fensanix.component.workflow.dlg.DecisionDialog;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.component.workflow.dlg.FlowOrgListDialog;
import com.fensanix.component.workflow.dlg.FlowSearchResultDlg;
import com.fensanix.component.workflow.event.ElementComponentDroppedEvent;
import com.fensanix.component.workflow.event.ElementDroppedEvent;
import com.fensanix.component.workflow.event.LoadEvent;
import com.fensanix.component.workflow.event.TENWorkflowAdapter;
import com.fensanix.component.workflow.table.FlowAttributeTableModel;
import com.fensanix.component.workflow.table.FlowDescriptionTable;
import com.fensanix.component.workflow.table.FlowTableComponentComboExt;
import com.fensanix.component.workflow.table.FlowTableComponentTextButton;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The information pane of the editor (attribute table, Event, Action and Container tabs), the
 * dialogs its cells open and the hidden debug clicks, on an open workflow of the modeler with the
 * back-end stand-in: what each job stores in the element, the sheet and the saved workflow. The
 * modeler is shown in a frame; a modal dialog is opened on a thread of its own and answered here.
 */
public class InformationPaneTest {
  /**
   * A fresh folder for each test; useStore points the support code at it, and keep, kept and the
   * file checks read and write below its root.
   */
  @Rule
  public TemporaryFolder store = new TemporaryFolder();
  /**
   * Fails any test that runs longer than 90 seconds, so a modal dialog that nobody answers ends
   * the test instead of hanging the run.
   */
  @Rule
  public Timeout timeout = Timeout.seconds(90);

  /**
   * Static because JUnit creates a new instance for each test method; it makes TENWorkflowApplet
   * be constructed once per JVM, not once per test.
   */
  private static boolean convertersRegistered;

  /**
   * Text source from texts(); row, answer and the message checks compare against its strings, so
   * expected labels follow whatever language it loads.
   */
  private TENUIManager ui;
  /**
   * Set on the event dispatch thread in setUp; its repository and editor are used directly by
   * several tests.
   */
  private TENWorkflow workflow;
  /**
   * The editor of the current workflow; every table helper reaches the attribute, description and
   * container tables through it.
   */
  private FlowEditor editor;

  @Before
  public void setUp() throws Exception {
    // The folder is registered before sign-in and before the modeler is built, so everything later
    // created or kept goes under this test's root.
    useStore(store);
    ui = texts();
    final TENWorkflowSheetProviderInfo info = signedIn(ui);
    if (!convertersRegistered) // as the one applet does: the converter modules a saved workflow goes through
      new TENWorkflowApplet();
    // Set even when it was already true, so every later setUp skips the construction.
    convertersRegistered = true;
    // The frame is built, filled and shown on the event dispatch thread. A visible, laid-out frame
    // gives cells and header columns real rectangles, which the mouse helpers use as click points.
    onEDT(() -> {
      JFrame frame = new JFrame();
      workflow = modeler(ui, info, frame.getContentPane()); // as the applet: its root holds the modeler
      // Taken once here; the helpers read editor, but the sheet through
      // FlowEditor.activeOrganizer, because closing and reopening replaces the view.
      editor = workflow.editor;
      frame.getContentPane().add(workflow);
      frame.setSize(1200, 800);
      frame.setVisible(true);
      return null;
    });
    // as the applet's start: the event list and the components are loaded
    loadEvents();
    loadComponents();
  }

  @After
  public void tearDown() throws Exception {
    // Runs after each test, pass or fail, so dialogs or state left over from one test do not reach
    // the next.
    cleanUp();
  }

  /**
   * Runs the callable on the event dispatch thread with invokeAndWait and hands its result back to
   * the calling thread. One-element arrays carry the value and any Exception out of the lambda,
   * which cannot assign locals. A caught Exception is rethrown here as it is. Errors such as
   * failed assertions are not caught, so invokeAndWait reports them wrapped in an
   * InvocationTargetException. Must not be called from the event dispatch thread itself, where
   * invokeAndWait throws.
   */
  private static <T> T onEDT(final Callable<T> call) throws Exception {
    final Object[] result = new Object[1];
    final Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        result[0] = call.call();
      } catch (Exception e) {
        failure[0] = e;
      }
    });
    if (failure[0] != null)
      throw failure[0];
    // Unchecked cast: the caller's type argument decides it, and a mismatch shows up only as a
    // ClassCastException where the caller uses the value.
    return (T)result[0];
  }

  private static FlowSheet sheet() {
    // Read anew on every call, because reopen closes the workflow and the active organizer then
    // holds a different view and sheet.
    return FlowEditor.activeOrganizer.view.sheet;
  }

  private static void variable(final String type, final String name) throws Exception {
    // Adds the variable to the sheet's pool directly, without the New dialog, so it is offered in
    // combos and shown in the container table from then on.
    onEDT(() -> sheet().poolVariables.create(type, name));
  }

  /** Drops a palette element (or a component) onto the view and selects it, as a click does. */
  private TENAbstractShape dropAndSelect(final Transferable data, final Point at) throws Exception {
    // The listener is added before the drop so that either drop event fills the array; a palette
    // element and a component raise different events. If neither fires, dropped[0] stays null and
    // the select call fails the test with a NullPointerException.
    return onEDT(() -> {
      final TENAbstractShape[] dropped = new TENAbstractShape[1];
      editor.addListener(new TENWorkflowAdapter() {
        public void elementDropped(ElementDroppedEvent e) {
          dropped[0] = (TENAbstractShape)e.getElement();
        }
        public void elementComponentDropped(ElementComponentDroppedEvent e) {
          dropped[0] = (TENAbstractShape)e.getElement();
        }
      });
      dropOnto(FlowEditor.activeOrganizer.view, data, at);
      dropped[0].select();
      return dropped[0];
    });
  }

  private TENAbstractShape dropAndSelect(Transferable data) throws Exception {
    return dropAndSelect(data, new Point(150, 150));
  }

  /** Drops a palette element onto the middle of the shape (zoom 1, not scrolled), as a drag there does. */
  private TENAbstractShape dropAndSelect(int type, TENAbstractShape onto) throws Exception {
    // Takes the middle of the shape in model units, then converts it with toDev to view pixels.
    // For example, bounds left 100, right 200, top 40 and bottom 80 give the model point (150, 60)
    // before conversion.
    TENInsets b = onto.getBounds();
    FlowOrganizer org = FlowEditor.activeOrganizer;
    return dropAndSelect(new FlowTransferable(String.valueOf(type), FlowTransferable.FLAVOR_ELEMENT),
                         new Point(org.toDev((b.left + b.right) / 2), org.toDev((b.top + b.bottom) / 2)));
  }

  private TENAbstractShape dropAndSelect(int type) throws Exception {
    // Drops at the default point (150, 150) of the view; the element type number is passed as its
    // string form, as the palette's transferable carries it.
    return dropAndSelect(new FlowTransferable(String.valueOf(type), FlowTransferable.FLAVOR_ELEMENT));
  }

  /** Keeps a component whose workflow has the input ORDER_ID and the output RESULT; drops it. */
  private TENAbstractShape dropComponent() throws Exception {
    // The component is kept under a fixed id and loaded again so the component list contains it.
    // Tests then expect its RESULT output to appear as the step's variable CHECK_RESULT in the
    // attribute table and the pool.
    keep("WS00000050", "type=C\nname=Check\ndescription=Checks\nactive=true\n",
        "<property name=\"ORDER_ID\" type=\"CHAR.CRMT_OBJECT_ID.N\" input=\"true\"/>"
        + "<property name=\"RESULT\" type=\"CHAR.CRMT_STATUS.N\" output=\"true\"/>");
    loadComponents();
    return dropAndSelect(new FlowTransferable(TENWorkflowSessionCache.getComponentList("WS00000050", true),
                                              FlowTransferable.FLAVOR_COMPONENT));
  }

  /** Puts a workflow into the stand-in's folder, as the back end keeps it. */
  private void keep(String id, String meta, String context) throws Exception {
    // Wraps the given context properties in a package with one process P and an empty sequence,
    // which is all the loaders need from a kept workflow.
    WorkflowTestSupport.keep(store.getRoot(), id, meta,
        "<package><process name=\"P\"><context>" + context + "</context><sequence/></process></package>");
  }

  private FlowAttributeTableModel attributes() {
    // The cast holds because the attribute table's model is a FlowAttributeTableModel; row and
    // attributes() rely on its getCellAt and isOutput.
    return (FlowAttributeTableModel)editor.tableAttributes.getModel();
  }

  /** The row of the attribute table labelled with the text. */
  private int row(int textId) {
    // Scans column 0 from the top and returns the first row whose label equals the text of the id,
    // so rows are found by label, not by position. Without a match, fail throws; the return -1
    // after it is never reached.
    for (int r = 0; r < attributes().getRowCount(); r++)
      if (ui.getString(textId).equals(String.valueOf(attributes().getCellAt(r, 0).getValue())))
        return r;
    fail("no row " + ui.getString(textId));
    return -1;
  }

  /** Brings the tab of the information pane holding the table to the front. */
  private void tab(final Component table) throws Exception {
    // Climbs from the table through its parents until it reaches a component that is itself a tab
    // of the pane, then selects that tab. The table must lie inside the pane, or the climb runs
    // off the top and fails with a NullPointerException.
    onEDT(() -> {
      Component c = table;
      while (editor.mapInformation.indexOfComponent(c) < 0)
        c = c.getParent();
      editor.mapInformation.setSelectedComponent(c);
      return null;
    });
  }

  /** Starts editing the value cell of the row (the table shows it first, as on screen). */
  private Component edit(final JTable table, final int row, final int col) throws Exception {
    tab(table);
    return onEDT(() -> {
      // editCellAt must answer true or the assertion fails. The editor component it installs is
      // what type, pick and the button helpers cast to their expected classes.
      table.paintImmediately(table.getCellRect(row, col, true));
      assertTrue(table.editCellAt(row, col));
      return table.getEditorComponent();
    });
  }

  private Component edit(int row) throws Exception {
    return edit(editor.tableAttributes, row, 1);
  }

  /** Types the text into the value cell and ends the edit. */
  private void type(JTable table, int row, final String text) throws Exception {
    // The cast only holds for cells whose editor is a text field; stopCellEditing commits the text
    // to the model, and that is what writes it into the element or sheet.
    final JTextField field = (JTextField)edit(table, row, 1);
    onEDT(() -> {
      field.setText(text);
      table.getCellEditor().stopCellEditing();
      return null;
    });
  }

  private void type(int row, String text) throws Exception {
    type(editor.tableAttributes, row, text);
  }

  /** Types into the value cell on a thread of its own; the message box it opens is answered here. */
  private void startType(final int row, final String text) {
    // Runs the typing off the test thread because committing the cell can open a message box,
    // which would otherwise block. Checked exceptions are wrapped so the lambda can be handed to
    // call.
    call(() -> {
      try {
        type(row, text);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
  }

  /** Picks the entry shown as the text in the combo box of the value cell. */
  private void pick(int row, final String text) throws Exception {
    final Component combo = edit(row);
    onEDT(() -> {
      // The editor is either a plain JComboBox or a FlowTableComponentComboExt, whose model is
      // reached through its own getModel. Entries are matched by their String.valueOf text, the
      // first match is selected on the model, and fail is called if no entry has that text.
      javax.swing.ComboBoxModel model = combo instanceof JComboBox ? ((JComboBox)combo).getModel()
                                        : ((FlowTableComponentComboExt)combo).getModel();
      for (int i = 0; i < model.getSize(); i++)
        if (text.equals(String.valueOf(model.getElementAt(i)))) {
          model.setSelectedItem(model.getElementAt(i));
          return null;
        }
      fail(text + " not offered");
      return null;
    });
  }

  private static String attribute(TENAbstractShape element, String name) {
    // Reads the named attribute from the element's first attribute list as a string; a name the
    // list lacks makes getByName's result null here.
    return element.getAttributesExt(0).getByName(name).getString();
  }

  /** Saves the workflow, the first time under the name; answers the XML the back end keeps. */
  private String save(final String name) throws Exception {
    // The save runs off the test thread. On the first save (name given) the modeler asks for a
    // name, which name(ui, name) answers; a later save with null asks nothing. The kept XML is
    // then read from the file named after the view's technical name plus .xml.
    call(() -> editor.saveWorkflow(FlowEditor.activeOrganizer, name != null, "U", false));
    if (name != null)
      name(ui, name);
    returned();
    return kept(store.getRoot(), FlowUtil.getTechnicalName(FlowEditor.activeOrganizer.view.getNameInternal()) + ".xml");
  }

  /** Opens the last kept user workflow (the one saved) for change, as a double click in the users tree does. */
  private void open() throws Exception {
    // The users list is read before switching threads; its last entry is taken as the workflow
    // most recently kept, and it is loaded as a double click would.
    final Vector users = TENWorkflowSessionCache.getSheetProvider().getUsersList();
    onEDT(() -> {
      editor.listenerWorkflow.loadProcess(new LoadEvent(editor, (String)users.lastElement(), FlowEvent.LOAD_PROCESS));
      return null;
    });
  }

  /** Closes the workflow, opens it again and selects its first element, as a click does. */
  private TENAbstractShape reopen() throws Exception {
    // Closes on the event dispatch thread, opens the last kept workflow, and selects the glass
    // group's shape at index 1. Index 0 is a different shape, which one test clicks as another
    // element.
    onEDT(() -> editor.closeWorkflow(FlowEditor.activeOrganizer, true));
    open();
    return onEDT(() -> {
      TENAbstractShape first = FlowEditor.activeOrganizer.view.getGlassGroup().getShapeAt(1);
      first.select();
      return first;
    });
  }

  private void startClick(final AbstractButton button) {
    // Clicks off the test thread so that a modal dialog opened by the button does not block the
    // test, which goes on to find and answer it.
    call(() -> button.doClick());
  }

  /** Answers the message box shown with OK; answers its text. */
  private String answer() throws Exception {
    // The message text is read before the box is closed with OK, because after the click the box
    // is gone.
    FlowMessageBox box = shown(FlowMessageBox.class);
    String text = find(box, JTextPane.class, null).getText();
    click(box, ui.getString(50000));
    return text;
  }

  /** Expands the tree along the names from its root and selects the last. */
  private static void choose(final JTree tree, final String... names) throws Exception {
    // From the root, each level is expanded and the child whose toString matches the name,
    // ignoring case, is followed. If several children match, the last one wins; if none matches,
    // assertNotNull fails with that name. Only the final node is selected, which is what the
    // dialogs react to.
    SwingUtilities.invokeAndWait(() -> {
      TreePath path = new TreePath(tree.getModel().getRoot());
      for (int i = 0; i < names.length; i++) {
        tree.expandPath(path);
        TreeNode node = (TreeNode)path.getLastPathComponent(), child = null;
        for (int j = 0; j < node.getChildCount(); j++)
          if (node.getChildAt(j).toString().equalsIgnoreCase(names[i]))
            child = node.getChildAt(j);
        assertNotNull(names[i], child);
        path = path.pathByAddingChild(child);
      }
      tree.setSelectionPath(path);
    });
  }

  /** Sends the mouse event with the extended modifiers to the component. */
  private static void mouse(final Component c, final int id, final Point at, final int modifiers, final int clicks)
      throws Exception {
    // Button 3 is reported only when its mask is set; any other case, including Meta-only clicks
    // and releases with no modifiers, reports button 1. For example, META_DOWN_MASK alone gives
    // BUTTON1 with the Meta flag.
    final int button = (modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
    // The event is dispatched straight to the component, not posted to the event queue, so all its
    // listeners have run when invokeAndWait returns. Any popup is therefore already open when the
    // caller looks it up.
    SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, 0, modifiers, at.x, at.y, clicks, false, button)));
  }

  private Point containerCell(int row, int col) {
    // The centre of the cell rectangle; for example, x 0, width 100, y 32 and height 16 give the
    // point (50, 40).
    Rectangle r = editor.tableContainer.getCellRect(row, col, true);
    return new Point(r.x + r.width / 2, r.y + r.height / 2);
  }

  /** Deletes the variable of the container row through the menu a Meta click opens. */
  private void deleteContainerRow(final int row) throws Exception {
    // The row is selected first because the delete item acts on the table's selection, not on the
    // click point.
    SwingUtilities.invokeAndWait(() -> editor.tableContainer.setRowSelectionInterval(row, row));
    mouse(editor.tableContainer, MouseEvent.MOUSE_CLICKED, containerCell(row, 0), InputEvent.META_DOWN_MASK, 1);
    // The popup opened by the click is the first element of the menu selection path; an empty
    // path, when no menu opened, makes this index fail.
    JPopupMenu menu = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0].getComponent();
    // The delete item is clicked off the test thread because, for an interface variable, it opens
    // a DecisionDialog that the test answers.
    startClick(find(menu, JMenuItem.class, ui.getString(55004)));
  }

  private String containerRow(final int row) throws Exception {
    return onEDT(() -> {
      editor.tableContainer.getRowCount(); // the model reads the pool again, as when the table is drawn
      // Joins the name column and the two flag columns 3 and 4 with spaces, for example "AMOUNT
      // true true".
      return editor.tableContainer.getValueAt(row, 0) + " " + editor.tableContainer.getValueAt(row, 3) + " "
          + editor.tableContainer.getValueAt(row, 4);
    });
  }

  private static String clipboard() throws Exception {
    // Reads the system clipboard as a string; the Alt-click tests expect the dumped BPML to be
    // placed there.
    return (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
  }

  // ------------------------------------------------------------------------------ jobs 50-58, 60

  @Test
  public void attributesEditedInTheAttributeTableGoIntoTheElementAndTheSavedWorkflow() throws Exception {
    // The variable must exist before the drop so that its name is among the target combo's
    // entries.
    variable("CHAR.CRMT_STATUS.N", "STATUS");
    TENAbstractShape assign = dropAndSelect(FlowConstant.TYPE_ASSIGN);
    type(row(55502), "Set status");
    type(row(55503), "Sets the status. Then it ends");
    pick(row(55504), "STATUS");
    pick(row(55505), "In process"); // a possible value of the variable's type

    assertEquals("Set status", attribute(assign, "assign.annotation.text"));
    assertEquals("Sets the status. Then it ends", attribute(assign, "assign.name"));
    assertEquals("STATUS", attribute(assign, "assign.target"));
    // The entry shown as In process is stored as the value E0002, and the save writes that value
    // quoted in the assign's xpath.
    assertEquals("E0002", attribute(assign, "assign.select1"));
    String xml = save("Orders");
    assertTrue(xml.contains("<dublin:title>Set status</dublin:title>"));
    assertTrue(xml.contains("<DESCRIPT>Sets the status. Then it ends</DESCRIPT>"));
    assertTrue(xml.contains("<assign property=\"$tns:STATUS\" xpath=\"'E0002'\">"));
  }

  /** Adds the triggering event Order Released in the Event tab's event tree. */
  private void triggerOnOrderReleased() throws Exception {
    final FlowDescriptionTable events = editor.tableDescriptionEvent;
    // The editor of the last row's column 3 is a container holding the button that opens the event
    // tree; it is clicked off the test thread because the dialog is modal.
    startClick(find((Container)edit(events, events.getRowCount() - 1, 3), AbstractButton.class, null));
    DlgEventsTree dlg = shown(DlgEventsTree.class);
    choose(find(dlg, JTree.class, null), "Business objects", "Order", "Released");
    click(dlg, ui.getString(50000));
    // The assertion afterwards shows that a second create matched OrderTotal even though it was
    // asked for ordertotal, so pool lookups here ignore case.
    returned();
  }

  @Test
  public void variableRenamedInMixedCaseIsTheOneFoundWhenCreatedAgain() throws Exception {
    variable("INT4.SYST-INDEX.N", "ORDERCOUNT");
    onEDT(() -> {
      sheet().poolVariables.changeVarName("ORDERCOUNT", "OrderTotal", "INT4.SYST-INDEX.N");
      return null;
    });
    assertSame(sheet().poolVariables.get("OrderTotal"), onEDT(() -> sheet().poolVariables.create("INT4.SYST-INDEX.N", "ordertotal")));
  }

  @Test
  public void variableWhoseNameStartsWithTheTriggerObjectsNameIsShownAsItIsAfterReopening() throws Exception {
    // The trigger makes ORDER the trigger object, so the variable ORDERCOUNT begins with that
    // object's name; the check is that reopening shows the full name in the target row.
    triggerOnOrderReleased();
    variable("INT4.SYST-INDEX.N", "ORDERCOUNT");
    dropAndSelect(FlowConstant.TYPE_ASSIGN);
    pick(row(55504), "ORDERCOUNT");
    save("Orders");
    reopen();

    assertEquals("ORDERCOUNT", attributes().getValueAt(row(55504), 1));
  }

  @Test
  public void assignStepsBesideAComponentOrSubworkflowStepInTheSequenceOrABranchComeBackAfterReopening() throws Exception {
    // a Subworkflow step and an assign in the sequence of a condition's first branch
    TENShapeGroup condition = (TENShapeGroup)dropAndSelect(FlowConstant.TYPE_IF);
    // The condition's third child holds the branches, and the first of those is the branch both
    // steps are dropped into.
    TENAbstractShape branch = ((TENShapeGroup)condition.getShapeAt(2)).getShapeAt(0);
    dropSubworkflowStep("Sub", branch);
    dropAndSelect(FlowConstant.TYPE_ASSIGN, branch);
    // a component step and an assign in the workflow's sequence
    dropComponent();
    dropAndSelect(FlowConstant.TYPE_ASSIGN);
    // Generated names such as SAP_mod12 differ between saving and reopening, so every modN is
    // replaced by # before the two XML texts are compared.
    String saved = save("Orders").replaceAll("mod\\d+", "#");
    TENAbstractShape check = reopen();

    // every step, the output mappings of both steps too (written from their attributes)
    assertSameWorkflow(saved, FlowEditor.activeOrganizer.view.getProcessAsString().replaceAll("mod\\d+", "#"));
    assertEquals("CHECK_RESULT", attribute(check, "1operation.input.assign.target"));
  }

  @Test
  public void agentComponentStepWithoutAnAgentKeepsItsAgentRowAfterReopeningBesideOneWithAnAgent() throws Exception {
    // A component kept with agent=true and one object output. Both steps come from the same
    // transferable, so they differ only in the agent set afterwards.
    WorkflowTestSupport.keep(store.getRoot(), "TS10000009", "type=C\nname=Agent\ndescription=Finds the agent\nagent=true\n",
        "<package><process name=\"Agent\"><context><property name=\"FOUND\" type=\"BO.ORDER.Y\" output=\"true\"/></context>"
        + "<sequence/></process></package>");
    loadComponents();
    variable("CHAR.WFSYST-AGENT.N", "BOSS");
    Transferable agent = new FlowTransferable(TENWorkflowSessionCache.getComponentList("TS10000009", true),
                                              FlowTransferable.FLAVOR_COMPONENT);
    dropAndSelect(agent);
    dropAndSelect(agent);
    // Only the second step, the one selected last, gets BOSS as its agent; the first is left
    // without one.
    pick(row(55534), "BOSS");
    save("Orders");
    TENAbstractShape first = reopen();

    String xml = FlowEditor.activeOrganizer.view.getProcessAsString();
    // Counts occurrences as split pieces minus one: two locate elements cut the text into three
    // pieces, so each step keeps its own locate.
    assertEquals(xml, 2, xml.split("<locate ").length - 1);
    // not the agent of the other step
    assertEquals("", attribute(first, "operation.locate.locator"));
  }

  /** Presses "New..." at the right of the container header, as the mouse does; answers the dialog. */
  private DlgCreateVariable newVariable() throws Exception {
    tab(editor.tableContainer);
    final JTableHeader header = editor.tableContainer.getTableHeader();
    // The last header column's rectangle; the point 5 pixels inside its right edge at half height
    // is where the New button is drawn.
    Rectangle cell = header.getHeaderRect(4);
    final Point button = new Point(cell.x + cell.width - 5, cell.y + cell.height / 2);
    // The press runs synchronously on the event dispatch thread. The release runs off the test
    // thread because it opens the modal create dialog.
    mouse(header, MouseEvent.MOUSE_PRESSED, button, InputEvent.BUTTON1_DOWN_MASK, 1);
    call(() -> {
      try {
        mouse(header, MouseEvent.MOUSE_RELEASED, button, 0, 1);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    return shown(DlgCreateVariable.class);
  }

  @Test
  public void variableCreatedWithNewInTheContainerHeaderIsInThePoolAndTheSavedWorkflow() throws Exception {
    final DlgCreateVariable dlg = newVariable();
    returned(); // the release is done: the dialog is not opened while the header is drawn
    SwingUtilities.invokeAndWait(() -> {
      dlg.edtName.setText("AMOUNT");
      dlg.cmbType.setSelectedItem(ui.getString(55315));
    });
    click(dlg, ui.getString(50000));
    returned();

    // The type text chosen in the dialog is stored as the full type string INT4.SYST-INDEX.N.
    assertEquals("INT4.SYST-INDEX.N", sheet().poolVariables.getType("AMOUNT"));
    // Rows 0 and 1 hold variables the sheet has before any is created, so the first one added is
    // in row 2.
    assertEquals("AMOUNT true true", containerRow(2));
    assertTrue(save("Orders").contains("name=\"$TNS:AMOUNT\" output=\"true\" type=\"SYST-INDEX\""));
  }

  @Test
  public void variableNameWithADotOrAlreadyUsedIsRefusedAndAskedAgain() throws Exception {
    variable("CHAR.CRMT_STATUS.N", "STATUS");
    final DlgCreateVariable dlg = newVariable();
    setText(dlg.edtName, "ORDER.ID");
    click(dlg, ui.getString(50000));
    // A name with a dot is refused with a message, and the create dialog comes back for another
    // try.
    assertEquals(ui.getString(56212), answer());
    setText(dlg.edtName, "STATUS");
    click(shown(DlgCreateVariable.class), ui.getString(50000));
    // A name already in the pool is refused in the same way; the dialog is then closed with its
    // other button, so nothing is added.
    assertEquals(ui.getString(56211), answer());
    click(shown(DlgCreateVariable.class), ui.getString(50001));
    returned();

    assertNull(sheet().poolVariables.get("ORDER.ID"));
    // Three variables: the two the sheet starts with plus STATUS, so neither refused name was
    // added.
    assertEquals(3, sheet().poolVariables.getSize());
  }

  /** Opens the condition dialog with the condition cell's button. */
  private DlgEditCondition conditionDialog() throws Exception {
    // The condition cell's editor is a FlowTableComponentTextButton; its button opens the modal
    // condition dialog, so it is clicked off the test thread.
    startClick(((FlowTableComponentTextButton)edit(row(58543))).getJButton());
    return shown(DlgEditCondition.class);
  }

  /** Enters "STATUS = 'OPEN'" in the condition dialog that the condition cell's button opens. */
  private void enterCondition() throws Exception {
    enterStatusOpen(conditionDialog());
    returned();
  }

  @Test
  public void conditionsOfALoopAndACaseAreEnteredInTheConditionDialog() throws Exception {
    // The same condition text goes into a loop and into a case. The loop keeps it as
    // case.condition and the case's first branch as 1case.condition.
    variable("CHAR.SYST-LISEL.N", "STATUS");
    TENAbstractShape loop = dropAndSelect(FlowConstant.TYPE_LOOP);
    enterCondition();
    TENAbstractShape branches = dropAndSelect(FlowConstant.TYPE_CASE);
    enterCondition();

    assertEquals("STATUS = 'OPEN'", attribute(loop, "case.condition"));
    assertEquals("STATUS = 'OPEN'", attribute(branches, "1case.condition"));
    String xml = save("Orders");
    assertTrue(xml.contains("<case>\n                    <sequence/>\n                    <condition>STATUS = 'OPEN'</condition>"));
    // (?s) lets .* cross line breaks, so the loop's condition is found inside an until element
    // with a generated name.
    assertTrue(xml.matches("(?s).*<until name=\"SAP_mod\\d+\">.*<condition>STATUS = 'OPEN'</condition>\\s*</until>.*"));
  }

  @Test
  public void deleteExpressionWhileACellIsEditedLeavesTheOtherRowsTheirVariables() throws Exception {
    String[] names = {"STATUS", "PRIORITY", "REGION"};
    for (int i = 0; i < names.length; i++)
      variable("CHAR.SYST-LISEL.N", names[i]);
    dropAndSelect(FlowConstant.TYPE_IF);
    final DlgEditCondition dlg = conditionDialog();
    final ConditionTable table = dlg.getConditionTable();
    for (int i = 0; i < names.length; i++) { // each variable into the entry row
      // Before each pick the entry row, the table's last row, is selected in column 1; choosing
      // the variable in the tree fills it. After the loop rows 0 to 2 hold STATUS, PRIORITY and
      // REGION.
      SwingUtilities.invokeAndWait(() -> table.changeSelection(table.getRowCount() - 1, 1, false, false));
      choose(dlg.getObjectsTree(), names[i]);
    }
    assertTrue(onEDT(() -> {
      table.changeSelection(0, 1, false, false);
      return table.editCellAt(0, 1);
    }));
    Rectangle cell = table.getCellRect(0, 1, true);
    // A right click while row 0 is still being edited opens the expression popup, and its delete
    // item removes row 0. The other rows must move up with their variables intact.
    mouse(table, MouseEvent.MOUSE_CLICKED, new Point(cell.x + 5, cell.y + 5), InputEvent.BUTTON3_DOWN_MASK, 1);
    JPopupMenu menu = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0].getComponent();
    SwingUtilities.invokeAndWait(() -> find(menu, JMenuItem.class, ui.getString(58545)).doClick());

    assertEquals("PRIORITY REGION", onEDT(() -> table.getValueAt(0, 1) + " " + table.getValueAt(1, 1)));
  }

  @Test
  public void attributeOfAnObjectVariableIsTakenFromTheObjectsTreeOfTheConditionDialog() throws Exception {
    variable("BO.ORDER.Y", "ORDER");
    dropAndSelect(FlowConstant.TYPE_IF);
    DlgEditCondition dlg = conditionDialog();
    // The object's attribute is a child node of the variable, named with the variable as prefix,
    // and the condition table shows it in that form.
    choose(dlg.getObjectsTree(), "ORDER", "ORDER.STATUS");

    assertEquals("ORDER.STATUS", dlg.getConditionTable().getValueAt(0, 1));
  }

  @Test
  public void eventOfAWaitStepIsChosenFromItsObjectAndEventLists() throws Exception {
    variable("BO.ORDER.Y", "ORDER");
    TENAbstractShape wait = dropAndSelect(FlowConstant.TYPE_WAIT);
    // The object row is filled before the event row; the event then shows as Released but is
    // stored as RELEASED and saved as BO.ORDER.RELEASED.
    pick(row(55533), "ORDER");
    pick(row(55532), "Released");

    assertEquals("ORDER", attribute(wait, "consume.event.name"));
    assertEquals("RELEASED", attribute(wait, "consume.event.event"));
    assertTrue(save("Orders").contains("SAP:event=\"BO.ORDER.RELEASED\""));
  }

  @Test
  public void attributeOfABusinessObjectIsChosenInTheObjectsTreeOfTheVariableCell() throws Exception {
    variable("BO.ORDER.Y", "ORDER");
    TENAbstractShape assign = dropAndSelect(FlowConstant.TYPE_ASSIGN);
    // The combo editor's extra button opens the business object tree; the attribute chosen there
    // is stored as ORDER.STATUS in the assign's target.
    startClick(((FlowTableComponentComboExt)edit(row(55504))).buttonMore);
    DlgBuObjectsTree dlg = shown(DlgBuObjectsTree.class);
    choose(find(dlg, JTree.class, null), "ORDER", "STATUS");
    click(dlg, ui.getString(50000));
    returned();

    assertEquals("ORDER.STATUS", attribute(assign, "assign.target"));
    assertTrue(save("Orders").contains("<assign property=\"$tns:ORDER.STATUS\""));
  }

  @Test
  public void agentFoundBySearchInTheOrganisationDialogIsTheMailRecipient() throws Exception {
    TENAbstractShape mail = dropAndSelect(FlowConstant.TYPE_SENDMAIL);
    startClick(((FlowTableComponentComboExt)edit(row(54302))).buttonMore);
    // The search finds one user under one other node, so the result tree has exactly two rows, and
    // row 1 is the user. The mail step stores the user's id, USMMILLER, not the shown name.
    search(shown(FlowOrgListDialog.class), ui, "*miller");
    FlowSearchResultDlg results = shown(FlowSearchResultDlg.class);
    final JTree tree = find(results, JTree.class, null);
    SwingUtilities.invokeAndWait(() -> {
      assertEquals(2, tree.getRowCount());
      assertEquals("User.Mary Miller", tree.getPathForRow(1).getLastPathComponent().toString());
      tree.setSelectionRow(1);
    });
    click(results, ui.getString(50000));
    returned();

    assertEquals("USMMILLER", attribute(mail, "sendmail.call.outputSendTo.xpath"));
    assertTrue(save("Orders").contains("<output parameter=\"SENDTO\" xpath=\"'USMMILLER'\"/>"));
  }

  @Test
  public void businessObjectFoundBySearchIsTheTypeOfANewVariable() throws Exception {
    final DlgCreateVariable dlg = newVariable();
    SwingUtilities.invokeAndWait(() -> {
      dlg.edtName.setText("ORDER");
      dlg.cmbType.setSelectedItem(ui.getString(55324));
    });
    final AbstractButton more = dlg.txtTypeName.getButtonMore();
    // invokeLater queues the click and returns at once, so the modal object tree opens without
    // blocking the test thread.
    SwingUtilities.invokeLater(() -> more.doClick());
    DlgBOTree objects = shown(DlgBOTree.class);
    search(objects, ui, "ord*");
    DlgBOTree hits = objects;
    JTree found = null;
    // The search opens a second DlgBOTree with the hits. The loop polls until it gets a dialog
    // other than the first one that also holds a tree.
    while (hits == objects || found == null) {
      hits = shown(DlgBOTree.class);
      found = find(hits, JTree.class, null);
    }
    final JTree tree = found;
    SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(0));
    click(hits, ui.getString(50000));
    click(shown(DlgCreateVariable.class), ui.getString(50000));
    returned();

    assertEquals("BO.ORDER.Y", sheet().poolVariables.getType("ORDER"));
  }

  @Test
  public void mailTextFromTheTextEditorIsStoredAndItsFirstLineShown() throws Exception {
    TENAbstractShape mail = dropAndSelect(FlowConstant.TYPE_SENDMAIL);
    startClick(find((Container)edit(row(54300)), AbstractButton.class, null));
    final FlowMailTextEditor dlg = shown(FlowMailTextEditor.class);
    // A two-line text: the element stores it whole, the attribute table's last row shows only its
    // first line, and the save writes the line break as the character reference &#10;.
    SwingUtilities.invokeAndWait(() -> find(dlg, JTextArea.class, null).setText("Dear buyer,\nyour order is released."));
    click(dlg, ui.getString(50000));
    returned();

    assertEquals("Dear buyer,\nyour order is released.", attribute(mail, "sendmail.call.outputMessageText.xpath"));
    assertEquals("Dear buyer,", attributes().getValueAt(attributes().getRowCount() - 1, 1));
    assertTrue(save("Orders").contains("parameter=\"MESSAGETEXT\" xpath=\"'Dear buyer,&#10;your order is released.'\""));
    assertEquals("Dear buyer,\nyour order is released.", attribute(reopen(), "sendmail.call.outputMessageText.xpath"));
  }

  @Test
  public void triggeringEventIsAddedFromTheEventTreeAndDeletedFromThePopup() throws Exception {
    triggerOnOrderReleased();
    final FlowDescriptionTable events = editor.tableDescriptionEvent;

    // Column 2 of the first row holds the event's full name, object and event joined by dots.
    assertEquals("BO.ORDER.RELEASED", events.getValueAt(0, 2));
    assertEquals(1, sheet().poolEvent.getTriggerEventsSize());
    String xml = save("Orders");
    // With a trigger the process is saved with instantiation message; the Alt-click dump without
    // one shows other.
    assertTrue(xml.contains("<process instantiation=\"message\""));
    assertTrue(xml.contains("<action SAP:event=\"BO.ORDER.RELEASED\" SAP:type=\"wait\""));

    tab(events);
    SwingUtilities.invokeAndWait(() -> events.setRowSelectionInterval(0, 0));
    mouse(events, MouseEvent.MOUSE_CLICKED, events.getCellRect(0, 0, true).getLocation(), InputEvent.BUTTON3_DOWN_MASK, 1);
    JPopupMenu menu = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0].getComponent();
    // Deleting the triggering event opens no dialog, so the item is clicked directly on the event
    // dispatch thread.
    SwingUtilities.invokeAndWait(() -> find(menu, JMenuItem.class, ui.getString(55004)).doClick());
    assertEquals(0, sheet().poolEvent.getTriggerEventsSize());
    // The second save is passed null, so no name is asked for and the same kept file is
    // overwritten.
    assertFalse(save(null).contains("BO.ORDER.RELEASED"));
  }

  @Test
  public void eventElementRegisteredWithTheSheetIsInItsEventPool() throws Exception {
    // Builds an element whose sublist is an event naming object BO.ORDER and event RELEASED, the
    // nested shape registerEvent reads.
    TENListAttributes event = new TENListAttributes(), element = new TENListAttributes();
    event.add(new TENMutableAttribute("<XML Element Name>", "event"));
    event.add(new TENMutableAttribute("object", "BO.ORDER"));
    event.add(new TENMutableAttribute("event", "RELEASED"));
    element.add(new TENMutableAttribute("sublist", event));

    assertTrue(onEDT(() -> sheet().registerEvent(element)));
    assertNotNull(sheet().poolEvent.get("BO.ORDER", "RELEASED"));
  }

  @Test
  public void actionProfileNameAndDescriptionGoIntoTheSheetAndTheKeptWorkflow() throws Exception {
    final FlowDescriptionTable action = editor.tableDescriptionAction;
    // The profile is picked in row 2, then the name and description are typed into rows 0 and 1.
    pickProfile(action, "ORDER_FOLLOWUP");
    type(action, 0, "Follow up");
    type(action, 1, "Creates the follow-up");

    // The stored profile has :ORDER appended, and the name is stored in upper case; the kept
    // properties show the same for the description.
    assertEquals("ORDER_FOLLOWUP:ORDER", sheet().getActionProfile());
    assertEquals("FOLLOW UP", sheet().getActionName());
    save("Orders");
    Properties kept = new Properties();
    // The first workflow saved in a fresh folder is kept under the id WS00000001, which this file
    // is named after; it is read as UTF-8.
    try (Reader in = new InputStreamReader(new FileInputStream(new File(store.getRoot(), "workflows/WS00000001.properties")),
                                           StandardCharsets.UTF_8)) {
      kept.load(in);
    }
    assertEquals("FOLLOW UP", kept.getProperty("actionName"));
    assertEquals("CREATES THE FOLLOW-UP", kept.getProperty("actionDescription"));
    assertEquals("ORDER_FOLLOWUP:ORDER", kept.getProperty("actionProfile"));
  }

  @Test
  public void actionNameLeftUnchangedInItsCellKeepsAnEarlierChangeUnsaved() throws Exception {
    final FlowDescriptionTable action = editor.tableDescriptionAction;
    type(action, 0, "Follow up");
    save("Orders");
    // Dropping a mail step after the save changes the view again. The action name cell is then
    // opened and left without a change when another element is clicked, and that must not clear
    // the changed flag.
    dropAndSelect(FlowConstant.TYPE_SENDMAIL);
    edit(action, 0, 1);
    onEDT(() -> {
      FlowEditor.activeOrganizer.view.getGlassGroup().getShapeAt(0).select(); // a click on another element while the cell is open
      return null;
    });

    assertTrue(FlowEditor.activeOrganizer.view.isChanged());
  }

  private void pickProfile(FlowDescriptionTable action, final String profile) throws Exception {
    final JComboBox combo = (JComboBox)edit(action, 2, 1);
    // The profile string is selected on the combo directly, which has to match one of its entries.
    SwingUtilities.invokeAndWait(() -> combo.setSelectedItem(profile));
  }

  @Test
  public void importExportFlagsAndDeleteInTheContainerChangeTheSavedVariables() throws Exception {
    variable("CHAR.SYST-LISEL.N", "STATUS");
    variable("CHAR.SYST-LISEL.N", "REASON");
    tab(editor.tableContainer);
    // Single clicks in columns 3 and 4 of the STATUS row turn both flags from their initial value
    // to false, as the row read afterwards shows.
    mouse(editor.tableContainer, MouseEvent.MOUSE_CLICKED, containerCell(2, 3), 0, 1);
    mouse(editor.tableContainer, MouseEvent.MOUSE_CLICKED, containerCell(2, 4), 0, 1);
    // Row 3 is REASON, the second variable added; returned follows because the delete item was
    // clicked off the test thread.
    deleteContainerRow(3);
    returned();

    assertEquals("STATUS false false", containerRow(2));
    assertNull(sheet().poolVariables.get("REASON"));
    String xml = save("Orders");
    // The saved property shows both flags false, and REASON is gone from the XML entirely.
    assertTrue(xml.contains("<property input=\"false\" name=\"$TNS:STATUS\" output=\"false\""));
    assertFalse(xml.contains("REASON"));
  }

  @Test
  public void variablesSelectedTogetherAreDeletedButOneUsedInABranchIsNot() throws Exception {
    variable("CHAR.SYST-LISEL.N", "STATUS");
    variable("CHAR.SYST-LISEL.N", "REASON");
    variable("CHAR.SYST-LISEL.N", "REGION");
    TENShapeGroup condition = (TENShapeGroup)dropAndSelect(FlowConstant.TYPE_IF);
    dropAndSelect(FlowConstant.TYPE_ASSIGN, ((TENShapeGroup)condition.getShapeAt(2)).getShapeAt(0));
    pick(row(55504), "REGION");
    tab(editor.tableContainer);
    // Row 4 is REGION, which the assign in the branch uses. A Meta click on it opens no menu at
    // all, so the menu selection path stays empty.
    SwingUtilities.invokeAndWait(() -> editor.tableContainer.setRowSelectionInterval(4, 4));
    mouse(editor.tableContainer, MouseEvent.MOUSE_CLICKED, containerCell(4, 0), InputEvent.META_DOWN_MASK, 1);
    assertEquals(0, MenuSelectionManager.defaultManager().getSelectedPath().length); // no delete menu

    // Rows 2 and 3 are selected together, and one delete removes both STATUS and REASON.
    SwingUtilities.invokeAndWait(() -> editor.tableContainer.setRowSelectionInterval(2, 3));
    mouse(editor.tableContainer, MouseEvent.MOUSE_CLICKED, containerCell(2, 0), InputEvent.META_DOWN_MASK, 1);
    JPopupMenu menu = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0].getComponent();
    startClick(find(menu, JMenuItem.class, ui.getString(55004)));
    returned();

    assertNull(sheet().poolVariables.get("STATUS"));
    assertNull(sheet().poolVariables.get("REASON"));
    assertNotNull(sheet().poolVariables.get("REGION"));
  }

  @Test
  public void interfaceVariableOfAKeptWorkflowIsChangedAndDeletedOnlyAfterAsking() throws Exception {
    // The kept workflow declares STATUS as input and output, so after opening it is an interface
    // variable with both flags set.
    keep("WS00000001", "type=U\nname=Orders\ndescription=Orders\n",
        "<property name=\"STATUS\" type=\"CHAR.SYST-LISEL.N\" input=\"true\" output=\"true\"/>");
    loadComponents();
    open();
    tab(editor.tableContainer);
    assertEquals("STATUS true true", containerRow(2));
    mouse(editor.tableContainer, MouseEvent.MOUSE_CLICKED, containerCell(2, 3), 0, 1);
    // The click on the output flag runs off the test thread because, for an interface variable, it
    // opens a DecisionDialog. The answer given leaves that flag as it was, as the row read
    // afterwards shows.
    call(() -> {
      try {
        mouse(editor.tableContainer, MouseEvent.MOUSE_CLICKED, containerCell(2, 4), 0, 1);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    DecisionDialog ask = shown(DecisionDialog.class);
    assertEquals(ui.getString(55378), ask.getTitle());
    click(ask, ui.getString(50003));
    returned();
    assertEquals("STATUS false true", containerRow(2));

    deleteContainerRow(2);
    // The delete also asks first; answered with a different button, it removes STATUS from the
    // pool and from the next save.
    click(shown(DecisionDialog.class), ui.getString(50002));
    returned();
    assertNull(sheet().poolVariables.get("STATUS"));
    assertFalse(save(null).contains("STATUS"));
  }

  @Test
  public void outputVariableOfAComponentIsRenamedInTheAttributeTable() throws Exception {
    TENAbstractShape check = dropComponent();
    // Row 4 of the component step is its output row; the typed name is stored upper-cased, and the
    // old variable leaves the pool while the new one keeps its type.
    assertTrue(attributes().isOutput(4));
    type(4, "checked");

    assertEquals("CHECKED", attribute(check, "1operation.input.assign.target"));
    assertNull(sheet().poolVariables.get("CHECK_RESULT"));
    assertEquals("CHAR.CRMT_STATUS.N", sheet().poolVariables.getType("CHECKED"));
  }

  @Test
  public void outputVariableOfASavedWorkflowRenamedAndRenamedBackIsNotAskedToBeDeleted() throws Exception {
    dropComponent();
    save("Orders");
    reopen();
    type(4, "checked");
    // The rename back to the original name runs off the test thread so that a question about
    // deleting the old variable could not block the test. The test expects none, and returned
    // follows straight away.
    startType(4, "check_result");
    returned(); // no question whether to delete CHECK_RESULT

    assertNull(sheet().poolVariables.get("CHECKED"));
    assertNotNull(sheet().poolVariables.get("CHECK_RESULT"));
  }

  @Test
  public void renamingAnOutputVariableRefusesAnEmptyAnInvalidAndATakenName() throws Exception {
    variable("INT4.SYST-INDEX.N", "COUNTER");
    final TENAbstractShape check = dropComponent();
    String[] names = {"", "1X", "COUNTER"};
    // The expected messages for an empty name, for a name starting with a digit, and for a taken
    // name, each built with the variable's current name where the text has a placeholder.
    String[] messages = {ui.getString(55367).replace("%1", "CHECK_RESULT"), ui.getString(55368),
                         ui.getString(55365, "CHECK_RESULT")};
    for (int i = 0; i < names.length; i++) {
      startType(4, names[i]);
      assertEquals(messages[i], answer());
      returned();
      // After each refusal the step still points at CHECK_RESULT, and the taken COUNTER keeps its
      // type.
      assertEquals("CHECK_RESULT", attribute(check, "1operation.input.assign.target"));
    }
    assertEquals("INT4.SYST-INDEX.N", sheet().poolVariables.getType("COUNTER"));
  }

  /**
   * Keeps the active workflow of the name (input ORDER_ID, output RESULT) and drops a Subworkflow
   * step calling it onto the view, or onto the middle of the shape given.
   */
  private TENAbstractShape dropSubworkflowStep(String name, TENAbstractShape onto) throws Exception {
    // The called workflow is kept under a fixed id. The users list is reset and the provider's
    // sheets are registered again so that the Subworkflow row's combo offers it; then the name is
    // picked.
    keep("WS00000040", "type=U\nname=" + name + "\ndescription=Called\nactive=true\n",
        "<property name=\"ORDER_ID\" type=\"CHAR.CRMT_OBJECT_ID.N\" input=\"true\"/>"
        + "<property name=\"RESULT\" type=\"CHAR.CRMT_STATUS.N\" output=\"true\"/>");
    loadComponents();
    TENWorkflowSessionCache.invalidateUsersList();
    onEDT(() -> {
      workflow.repository.registerProviderSheets(TENWorkflowSessionCache.getSheetProvider());
      return null;
    });
    TENAbstractShape step = onto == null ? dropAndSelect(FlowConstant.TYPE_SUB_WORKFLOW)
                                         : dropAndSelect(FlowConstant.TYPE_SUB_WORKFLOW, onto);
    pick(row(55419), name);
    return step;
  }

  @Test
  public void renamingTheOutputVariableOfASubworkflowStepToATakenNameIsRefused() throws Exception {
    variable("INT4.SYST-INDEX.N", "ITEMS");
    dropSubworkflowStep("Sub", null);
    // Row 6 is the Subworkflow step's output row, named SUB_RESULT from the called workflow's
    // RESULT. A taken name is refused and both variables keep their types.
    startType(6, "ITEMS");
    assertEquals(ui.getString(55365, "SUB_RESULT"), answer());
    returned();
    assertEquals("SUB_RESULT", attributes().getValueAt(6, 1));
    assertEquals("CHAR.CRMT_STATUS.N", sheet().poolVariables.getType("SUB_RESULT"));
    assertEquals("INT4.SYST-INDEX.N", sheet().poolVariables.getType("ITEMS"));
  }

  @Test
  public void aRenamedOutputOfASubworkflowStepIsShownAfterReopeningAndKeptByTheNextSave() throws Exception {
    dropSubworkflowStep("Sub Flow", null);
    type(6, "SUBCOUNT2");
    // The output mapping assigns the called workflow's RESULT to the renamed variable; it has to
    // be in both the first save and the save after reopening.
    String mapping = "<assign property=\"$tns:SUBCOUNT2\" xpath=\"$SAP:RESULT\"/>";
    assertTrue(save("Orders").contains(mapping));
    reopen();

    assertEquals("SUBCOUNT2", attributes().getValueAt(6, 1));
    assertTrue(save(null).contains(mapping));
  }

  @Test
  public void anOutputOfASubworkflowStepTypedInMixedCaseIsStoredInUpperCase() throws Exception {
    TENAbstractShape step = dropSubworkflowStep("Sub", null);
    // Typed in mixed case, the name is stored upper-cased both in the step's attribute and in the
    // pool.
    type(6, "Sub_Count");

    assertEquals("SUB_COUNT", attribute(step, "1subworkflow.input.assign.target"));
    assertEquals("CHAR.CRMT_STATUS.N", sheet().poolVariables.getType("SUB_COUNT"));
  }

  @Test
  public void altClickOnTheCanvasCopiesTheBpmlAndShiftAltMarksThePredecessors() throws Exception {
    TENAbstractShape first = dropAndSelect(FlowConstant.TYPE_ASSIGN);
    TENAbstractShape second = dropAndSelect(FlowConstant.TYPE_SENDMAIL);
    FlowOrganizer canvas = FlowEditor.activeOrganizer;
    // Alt with button 1 on an empty spot of the canvas: one click copies a dump titled with the
    // new workflow's default name, and two clicks copy the same process in the older format.
    int alt = InputEvent.ALT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK;
    mouse(canvas, MouseEvent.MOUSE_CLICKED, new Point(5, 5), alt, 1);
    assertTrue(clipboard().startsWith("<!-- Workflow BPML dump of: \"" + ui.getString(55400) + "\" -->"));
    assertTrue(clipboard().contains("\t\t<sequence>\n\t\t\t<assign property=\"\" xpath=\"\">"));
    mouse(canvas, MouseEvent.MOUSE_CLICKED, new Point(5, 5), alt, 2);
    assertTrue(clipboard().contains("<process instantiation=\"other\" name=\"(0000)\">")); // BPML 0.4

    // Adding Shift marks the steps before the selected mail step: the assign gets yellow paint and
    // a green stroke, and the mail step is not painted yellow.
    mouse(canvas, MouseEvent.MOUSE_CLICKED, new Point(5, 5), alt | InputEvent.SHIFT_DOWN_MASK, 1);
    assertEquals(Color.yellow, first.paint.getColorInstance());
    assertEquals(Color.green, first.stroke.getColorInstance());
    assertFalse(Color.yellow.equals(second.paint.getColorInstance()));
  }

  @Test
  public void altClickInTheUsersTreeCopiesTheKeptBpmlAndCtrlAltDeletes() throws Exception {
    save("Orders");
    final JTree users = workflow.repository.treeUsers;
    SwingUtilities.invokeAndWait(() -> users.expandRow(0));
    Rectangle leaf = users.getRowBounds(1);
    Point at = new Point(leaf.x + 5, leaf.y + 5);
    // The users tree reacts on release. Row 1, below the expanded root, is the workflow just
    // saved, and Alt copies its kept BPML.
    mouse(users, MouseEvent.MOUSE_RELEASED, at, InputEvent.ALT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK, 1);
    assertTrue(clipboard().startsWith("<!-- Workflow BPML dump of: \"WS00000001:Orders:"));
    assertTrue(clipboard().contains("\t<process instantiation=\"other\" name=\"Orders\" scope=\"public\">"));

    // Ctrl+Alt on the same row deletes the kept workflow: the tree shrinks to its root row and the
    // XML file disappears from the folder.
    mouse(users, MouseEvent.MOUSE_RELEASED, at,
          InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK, 1);
    assertEquals(1, users.getRowCount());
    assertFalse(new File(store.getRoot(), "workflows/WS00000001.xml").exists());
  }
}
