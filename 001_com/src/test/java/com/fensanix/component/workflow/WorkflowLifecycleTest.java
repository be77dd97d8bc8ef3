/*
 * Runs the editor's workflow jobs end to end in a real frame: toolbar buttons are pressed with
 * doClick, the tab menu is opened with a synthetic mouse event, drops go through dropOnto, and
 * results are read from the active organizer, the tab titles and the XML files the provider writes
 * under the temporary folder. start signs in, creates a Sales folder, builds the modeler into a
 * new frame and loads the components; tearDown cleans up and disposes that frame. Each action that
 * may show a modal dialog runs through call, the test answers the dialog with answer, name, click
 * or the file chooser, and returned waits for the action before anything is asserted.
 * FlowEditor.activeOrganizer is static and is read after each step to find the workflow that step
 * left active.
 */
package com.fensanix.component.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.fensanix.component.workflow.WorkflowTestSupport.answer;
import static com.fensanix.component.workflow.WorkflowTestSupport.assertSameWorkflow;
import static com.fensanix.component.workflow.WorkflowTestSupport.button;
import static com.fensanix.component.workflow.WorkflowTestSupport.call;
import static com.fensanix.component.workflow.WorkflowTestSupport.cleanUp;
import static com.fensanix.component.workflow.WorkflowTestSupport.click;
import static com.fensanix.component.workflow.WorkflowTestSupport.dropOnto;
import static com.fensanix.component.workflow.WorkflowTestSupport.entryNamed;
import static com.fensanix.component.workflow.WorkflowTestSupport.loadComponents;
import static com.fensanix.component.workflow.WorkflowTestSupport.modeler;
import static com.fensanix.component.workflow.WorkflowTestSupport.name;
import static com.fensanix.component.workflow.WorkflowTestSupport.read;
import static com.fensanix.component.workflow.WorkflowTestSupport.returned;
import static com.fensanix.component.workflow.WorkflowTestSupport.showing;
import static com.fensanix.component.workflow.WorkflowTestSupport.shown;
import static com.fensanix.component.workflow.WorkflowTestSupport.signedIn;
import static com.fensanix.component.workflow.WorkflowTestSupport.standIn;
import static com.fensanix.component.workflow.WorkflowTestSupport.texts;
import static com.fensanix.component.workflow.WorkflowTestSupport.useStore;

import com.fensanix.component.workflow.XML.SIC_XML_Output;
import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.data.TENWorkflowSheetProviderInfo;
import com.fensanix.component.workflow.dlg.FlowAboutDialog;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.dialog.TENAboutDialog;
import com.fensanix.generic.gui.shapes.TENPrint;
import com.fensanix.generic.gui.shapes.TENShapeContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The workflow's jobs in the editor, from its toolbar, the tab menu, the trees and the canvas, with
 * the back-end stand-in keeping the workflows in a temporary folder: new, open for change, display,
 * start from a template, change and display mode, save, save as, close, check, activate, print,
 * export and import, and the About dialogs. Calls that show modal dialogs run on a thread of their
 * own; the test answers the dialogs.
 */
public class WorkflowLifecycleTest {
  /**
   * A fresh folder per test, passed to useStore; saved workflows, kept fixtures and exported files
   * all land in it.
   */
  @Rule
  public TemporaryFolder store = new TemporaryFolder();
  /**
   * Bounds each test to 60 seconds, so an unanswered modal dialog fails the test instead of
   * hanging the run.
   */
  @Rule
  public Timeout timeout = Timeout.seconds(60);

  private TENUIManager ui;
  private TENWorkflowSheetProvider provider;
  /**
   * The editor and repository are the parts of the TENWorkflow built in start; tests press the
   * editor's toolbar and tabs and call the repository's trees and open methods.
   */
  private FlowEditor editor;
  private FlowRepository repository;
  private JFrame frame;

  /** A printer that draws each page of what it is given into an image. */
  public static class PageImages extends PrinterJob {
    /**
     * Static, so the test reads the job name and pages after print without a handle on the
     * instance TENPrint holds; both persist for the rest of the run.
     */
    static String job;
    static Vector pages = new Vector();
    /**
     * print reads only this Pageable; the setPrintable calls are ignored, so print needs
     * setPageable first.
     */
    private Pageable book;

    public void setPrintable(Printable painter) {}
    public void setPrintable(Printable painter, PageFormat format) {}
    public void setPageable(Pageable document) { book = document; }
    /**
     * The dialogs approve at once and page dialogs hand back a copy, so nothing blocks the print.
     */
    public boolean printDialog() { return true; }
    public PageFormat pageDialog(PageFormat page) { return (PageFormat)page.clone(); }
    public PageFormat defaultPage(PageFormat page) { return (PageFormat)page.clone(); }
    public PageFormat validatePage(PageFormat page) { return page; }
    public void setCopies(int copies) {}
    public int getCopies() { return 1; }
    public String getUserName() { return ""; }
    public void setJobName(String name) { job = name; }
    public String getJobName() { return job; }
    public void cancel() {}
    public boolean isCancelled() { return false; }
    public void print() throws PrinterException {
      for (int i = 0; i < book.getNumberOfPages(); i++) {
        // Each page is a 600 by 850 image filled white first, so any non-white pixel counted later
        // was drawn by that page's Printable.
        BufferedImage page = new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 600, 850);
        book.getPrintable(i).print(g, book.getPageFormat(i), i);
        pages.add(page);
      }
    }
  }

  @BeforeClass
  public static void registerConverters() {
    // Constructs the applet once for the class; the instance is discarded, and only what its
    // construction sets up remains.
    new TENWorkflowApplet();
  }

  @Before
  public void start() throws Exception {
    useStore(store);
    ui = texts();
    TENWorkflowSheetProviderInfo info = standIn("secret");
    info.sLanguageFilePath = "com.fensanix.component.workflow.resource"; // as the applet sets it
    // signedIn answers the info with its provider; tests call the provider directly to create
    // folders, publish and list workflows.
    provider = signedIn(ui, info).provider;
    // The Sales folder that the save-as test later selects.
    provider.createFolder("Sales", "", "U");
    frame = new JFrame();
    // The modeler is built for the frame's content pane and then added to it.
    TENWorkflow workflow = modeler(ui, info, frame.getContentPane());
    editor = workflow.editor;
    repository = workflow.repository;
    frame.getContentPane().add(workflow);
    loadComponents();
  }

  @After
  public void tearDown() throws Exception {
    cleanUp();
    frame.dispose();
  }

  /** Shows the modeler in its frame, as a popup menu and the root frame's keys need. */
  private void show() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      frame.setSize(1000, 700);
      frame.setVisible(true);
      editor.repaint();
    });
  }

  /** Presses the editor toolbar's button with the text, as the user does. */
  private void press(int textID) {
    // The button is matched by its text in the loaded language; the assert message names the text
    // that was not found.
    final AbstractButton button = button(editor.tbEditor, ui.getString(textID));
    assertNotNull("toolbar button " + ui.getString(textID), button);
    // doClick runs on the helper thread because the action may open a modal dialog; press does not
    // wait, so each caller follows it with returned or by answering a dialog.
    call(() -> button.doClick());
  }

  /** The texts of the labels in the container. */
  private static String labels(Container c) {
    StringBuffer text = new StringBuffer();
    Component[] children = c.getComponents();
    // Walks depth first; a JLabel is itself a Container, so its children are searched after its
    // own text is appended.
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof JLabel)
        text.append(((JLabel)children[i]).getText());
      if (children[i] instanceof Container)
        text.append(labels((Container)children[i]));
    }
    return text.toString();
  }

  /** Answers the file dialog of Export or Import with the file. */
  private void choose(int textID, final File file) throws Exception {
    press(textID);
    // showing waits for the chooser the pressed action opens; selecting and approving run on the
    // event thread.
    final JFileChooser chooser = showing(JFileChooser.class);
    SwingUtilities.invokeAndWait(() -> {
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
    returned();
  }

  /** Drops the data onto the canvas of the active tab. */
  private void drop(Transferable data) {
    // The point 100,100 is taken in the canvas of the static active organizer.
    dropOnto(FlowEditor.activeOrganizer.view, data, new Point(100, 100));
  }

  /** Saves the active new workflow, with a step and a variable, under the name; answers its entry. */
  private String saved(String name) throws Exception {
    // The element with ID 10100 is dropped as one step and a CHAR variable STATUS is added to the
    // pool, so the saved workflow has content.
    drop(new FlowTransferable("10100", FlowTransferable.FLAVOR_ELEMENT));
    FlowEditor.activeOrganizer.view.sheet.poolVariables.create("CHAR.SYST-LISEL.N", "STATUS");
    // Saving a new workflow asks for a name, which name() enters; the view's internal name after
    // saving is the entry returned.
    press(58504);
    name(ui, name);
    returned();
    return FlowEditor.activeOrganizer.view.getNameInternal();
  }

  private String kept(String entry) throws Exception {
    // The XML file in the folder named by the entry's technical name plus .xml.
    return WorkflowTestSupport.kept(store.getRoot(), FlowUtil.getTechnicalName(entry) + ".xml");
  }

  private String title() {
    // Tests compare this with the workflow name followed by the mode's suffix text.
    return editor.organizers.getTitleAt(editor.organizers.getSelectedIndex());
  }

  @Test
  public void newOpensAnEmptyWorkflowForChangeAndStaysInReachWhenAllAreClosed() throws Exception {
    // Kept to prove that New opens a different organizer rather than reusing this tab.
    FlowOrganizer first = FlowEditor.activeOrganizer;
    press(58503);
    returned();

    assertEquals(2, editor.organizers.getTabCount());
    assertTrue(FlowEditor.activeOrganizer != first);
    assertEquals(ui.getString(55400), title());
    assertTrue(FlowEditor.activeOrganizer.view.isNew());
    assertTrue(FlowEditor.activeOrganizer.view.getChangeable());
    assertFalse(FlowEditor.activeOrganizer.view.isChanged());

    // Closing both tabs must leave New reachable: the press after them opens a workflow again.
    editor.closeWorkflow(FlowEditor.activeOrganizer, true);
    editor.closeWorkflow(FlowEditor.activeOrganizer, true);
    press(58503);
    returned();
    editor.closeWorkflow(FlowEditor.activeOrganizer, true);
    // the empty tab that stays shows the toolbar with New
    assertEquals("", title());
    assertTrue(SwingUtilities.isDescendingFrom(button(editor.tbEditor, ui.getString(58503)), editor.organizers.getSelectedComponent()));
  }

  @Test
  public void userWorkflowDroppedOnTheCanvasOpensForChange() throws Exception {
    // saved leaves the workflow open, so it is closed before its entry is dropped as FLAVOR_USER
    // to reopen it.
    String entry = saved("Approve");
    editor.closeWorkflow(FlowEditor.activeOrganizer, true);
    drop(new FlowTransferable(entry, FlowTransferable.FLAVOR_USER));

    assertEquals(entry, FlowEditor.activeOrganizer.view.getNameInternal());
    // Mode 1 with suffix 55309 here; the display test pairs mode 0 with suffix 55310 and
    // getChangeable false.
    assertEquals(1, FlowEditor.activeOrganizer.view.getMode());
    assertEquals("Approve" + ui.getString(55309), title());
  }

  @Test
  public void workflowThatFailsToLoadIsReportedAndLeavesTheModelerNoLongerBusy() throws Exception {
    int busy = FlowGUIUtil.getBusyCounter(FlowGUIUtil.busyComponent);
    // An entry whose workflow was never kept in this test's folder, so loading it fails.
    call(() -> repository.editWorkflow("WS00000099:Gone:Gone:" + FlowUtil.ROOTFOLDERID + ":", true, "U"));
    // The failure box titled by 57230 must be answered with 50000 before editWorkflow returns.
    answer(ui, 57230, 50000);
    returned();

    // The busy count is back where it was, so the failed load ended the busy state it began.
    assertEquals(busy, FlowGUIUtil.getBusyCounter(FlowGUIUtil.busyComponent));
  }

  @Test
  public void displayShowsTheWorkflowReadOnly() throws Exception {
    String entry = saved("Approve");
    editor.closeWorkflow(FlowEditor.activeOrganizer, true);
    // The node found by the name Approve is selected, as the action reads the tree's selection.
    repository.treeUsers.setSelectionPath(new TreePath(FlowGUIUtil.findNode(repository.treeUsers, null, "Approve", true).getPath()));
    // The action is called directly with a null event on the test thread.
    repository.new ViewWFAction(repository, repository.treeUsers).actionPerformed(null);

    assertEquals(entry, FlowEditor.activeOrganizer.view.getNameInternal());
    assertEquals(0, FlowEditor.activeOrganizer.view.getMode());
    assertFalse(FlowEditor.activeOrganizer.view.getChangeable());
    assertEquals("Approve" + ui.getString(55310), title());
  }

  @Test
  public void templateDroppedOnTheCanvasStartsAWorkflowThatSaveAsKeeps() throws Exception {
    String entry = saved("Approve");
    editor.closeWorkflow(FlowEditor.activeOrganizer, true);
    // Publishing with type T in the root folder gives the template list the entry that the
    // FLAVOR_TEMPLATE drop opens.
    provider.publishWF(FlowUtil.getTechnicalName(entry), "T", FlowUtil.ROOTFOLDERID);
    drop(new FlowTransferable(entry, FlowTransferable.FLAVOR_TEMPLATE));
    assertTrue(FlowEditor.activeOrganizer.view.getTemplate());
    // Save as on the template asks for a name; the copy becomes a user workflow while the template
    // stays listed.
    press(58505);
    name(ui, "From pattern");
    returned();

    String copy = entryNamed(provider.getUsersList(), "From pattern");
    assertEquals(copy, FlowEditor.activeOrganizer.view.getNameInternal());
    assertFalse(FlowEditor.activeOrganizer.view.getTemplate());
    assertTrue(kept(copy).contains("<assign "));
    assertNotNull(entryNamed(provider.getTemplateList(), "Approve"));
  }

  /** Right-clicks the selected tab and clicks the entry of its menu. */
  private void tabMenu(String entry) throws Exception {
    // A button 3 release at 20,10, dispatched on the event thread; the popup only appears in a
    // frame that show() has made visible.
    SwingUtilities.invokeAndWait(() -> editor.organizers.dispatchEvent(new MouseEvent(editor.organizers,
        MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 20, 10, 1, false, MouseEvent.BUTTON3)));
    click(showing(JPopupMenu.class), entry);
  }

  @Test
  public void tabMenuSwitchesBetweenDisplayAndChangeMode() throws Exception {
    show();
    String entry = saved("Approve");
    // 55263 switches to display mode 0 with suffix 55310; 55262 then returns to change mode 1 with
    // the same entry.
    tabMenu(ui.getString(55263));
    assertEquals(0, FlowEditor.activeOrganizer.view.getMode());
    assertEquals("Approve" + ui.getString(55310), title());

    tabMenu(ui.getString(55262));
    assertEquals(1, FlowEditor.activeOrganizer.view.getMode());
    assertEquals(entry, FlowEditor.activeOrganizer.view.getNameInternal());
    assertEquals("Approve" + ui.getString(55309), title());
  }

  @Test
  public void saveKeepsTheWorkflowAndAReloadGivesItBack() throws Exception {
    String entry = saved("Approve");
    // The first save writes exactly the view's XML; after a second variable and a second save,
    // file and view match again and the view no longer counts as changed.
    assertEquals(FlowEditor.activeOrganizer.view.getProcessAsString(), kept(entry));
    FlowEditor.activeOrganizer.view.sheet.poolVariables.create("INT4.SYST-INDEX.N", "LIMIT");
    press(58504);
    returned();
    String xml = FlowEditor.activeOrganizer.view.getProcessAsString();
    assertEquals(xml, kept(entry));
    assertFalse(FlowEditor.activeOrganizer.view.isChanged());

    editor.closeWorkflow(FlowEditor.activeOrganizer, true);
    // Reopened by technical name; the reloaded XML is compared with assertSameWorkflow, the check
    // the import test uses too.
    repository.editWorkflow(FlowUtil.getTechnicalName(entry), true, "U");
    assertEquals(entry, FlowEditor.activeOrganizer.view.getNameInternal());
    assertSameWorkflow(xml, FlowEditor.activeOrganizer.view.getProcessAsString());
  }

  @Test
  public void workflowKeptInBpml09WithWhileLoopsParallelAndLoopsComesBackWholeAfterOpenAndSave() throws Exception {
    String loop = "<documentation><dublin:title>LoopWHILE</dublin:title></documentation>";
    // Writes the workflow straight into the folder under id WS00000070 with its properties and
    // BPML XML, without going through the editor.
    WorkflowTestSupport.keep(store.getRoot(), "WS00000070", "type=U\nname=Loops\ndescription=_\n",
        "<package xmlns=\"http://www.bpmi.org/2002/6/BPML\" xmlns:SAP=\"http://www.sap.com/bc/bmt/wfm\""
        + " xmlns:dublin=\"http://dublincore.org/documents/dces/\" xmlns:tns=\"http://www.sap.com\" targetNamespace=\"http://www.sap.com\">"
        + "<process name=\"Loops\"><documentation><dublin:identifier>WS00000070</dublin:identifier></documentation>"
        + "<context><property name=\"$TNS:STATUS\" type=\"CRMT_STATUS\"/></context><sequence>"
        // two while loops, as an older modeler kept them
        + "<while name=\"SAP_W1\">" + loop + "<condition>$tns:STATUS = 'E0001'</condition></while>"
        + "<while name=\"SAP_W2\">" + loop + "<condition>$tns:STATUS = 'E0002'</condition></while>"
        // a parallel of one branch, without documentation
        + "<all SAP:minToken=\"1\"><sequence><assign property=\"$tns:STATUS\" xpath=\"'E0003'\"/></sequence></all>"
        // a loop without condition before one with
        + "<until name=\"SAP_mod0000000001\"/><until name=\"SAP_mod0000000002\"><condition>$tns:STATUS = 'E0004'</condition></until>"
        + "</sequence></process></package>");
    String entry = entryNamed(provider.getUsersList(), "Loops");
    repository.editWorkflow(entry, true, "U");
    press(58504);
    returned();

    String xml = kept(entry);
    // _WF_INITIATOR is absent from the kept input, so finding it shows the save rewrote the file.
    assertTrue(xml, xml.contains("_WF_INITIATOR")); // written by the modeler
    // split gives one more piece than there are matches: both while loops stay, each with its own
    // condition.
    assertEquals(xml, 2, xml.split("<while ").length - 1);
    assertTrue(xml, xml.contains("<condition>$tns:STATUS = 'E0001'</condition>"));
    assertTrue(xml, xml.contains("<condition>$tns:STATUS = 'E0002'</condition>"));
    assertTrue(xml, xml.contains("SAP:minToken=\"1\""));
    // E0004 occurs once, so the second until loop's condition is neither lost nor copied onto the
    // first loop, which has none.
    assertEquals(xml, 1, xml.split("E0004").length - 1);
  }

  @Test
  public void stepInAWhileLoopStaysInTheLoopAfterOpenAndSave() throws Exception {
    WorkflowTestSupport.keep(store.getRoot(), "WS00000072", "type=U\nname=Loop\ndescription=_\n",
        "<package xmlns=\"http://www.bpmi.org/2002/6/BPML\" xmlns:SAP=\"http://www.sap.com/bc/bmt/wfm\""
        + " xmlns:dublin=\"http://dublincore.org/documents/dces/\" xmlns:tns=\"http://www.sap.com\" targetNamespace=\"http://www.sap.com\">"
        + "<process name=\"Loop\"><documentation><dublin:identifier>WS00000072</dublin:identifier></documentation>"
        + "<context><property name=\"$TNS:STATUS\" type=\"CRMT_STATUS\"/></context><sequence><while name=\"SAP_W1\">"
        + "<documentation><dublin:title>LoopWHILE</dublin:title></documentation><condition>$tns:STATUS = 'E0001'</condition>"
        + "<switch><case><condition>$tns:STATUS = 'E0001'</condition></case></switch>"
        + "<assign property=\"$tns:STATUS\" xpath=\"'E0003'\"/></while></sequence></process></package>");
    String entry = entryNamed(provider.getUsersList(), "Loop");
    repository.editWorkflow(entry, true, "U");
    press(58504);
    returned();

    String xml = kept(entry);
    // E0003, the assign's value, must lie between the first while start tag and the first while
    // end tag in the saved file.
    assertTrue(xml, xml.indexOf("E0003") > xml.indexOf("<while ") && xml.indexOf("E0003") < xml.indexOf("</while>"));
  }

  @Test
  public void saveAsKeepsACopyUnderNameFolderAndDescription() throws Exception {
    String entry = saved("Approve");
    press(58505);
    // shown waits for the name dialog; its folder and description are set on the event thread, and
    // name then enters the name and confirms.
    final DlgWorkflowName dlg = shown(DlgWorkflowName.class);
    SwingUtilities.invokeAndWait(() -> {
      dlg.listDirs.setSelectedItem("Sales");
      dlg.edtDesc.setText("Approves sales orders");
    });
    name(ui, "Sales copy");
    returned();

    String copy = entryNamed(provider.getUsersList(), "Sales copy");
    // The entry carries the folder path Sales/Sales copy and the description between colons; its
    // technical name differs from the original's, which stays listed, and the open tab now holds
    // the copy.
    assertTrue(copy, copy.contains(":Sales/Sales copy:Approves sales orders:"));
    assertFalse(FlowUtil.getTechnicalName(copy).equals(FlowUtil.getTechnicalName(entry)));
    assertEquals(FlowUtil.getTechnicalName(copy), FlowUtil.getTechnicalName(FlowEditor.activeOrganizer.view.getNameInternal()));
    assertNotNull(entryNamed(provider.getUsersList(), "Approve"));
  }

  @Test
  public void closingAChangedWorkflowAsksAndSaves() throws Exception {
    String entry = saved("Approve");
    FlowEditor.activeOrganizer.view.sheet.poolVariables.create("INT4.SYST-INDEX.N", "LIMIT");
    // Closing a changed workflow shows box 57300; answering 50002 saves before the tab closes, so
    // the file holds LIMIT and no organizer index remains.
    press(58506);
    answer(ui, 57300, 50002);
    returned();

    assertTrue(kept(entry).contains("LIMIT"));
    assertEquals(-1, editor.getOrganizerIndex(entry));
  }

  @Test
  public void checkGivesTheBackEndsVerdict() throws Exception {
    saved("Approve");
    // Check writes the verdict into the organizer's history, whose last entry must be text 54055.
    press(58507);
    returned();

    FlowOrganizer organizer = FlowEditor.activeOrganizer;
    assertEquals(ui.getString(54055), organizer.historyGetEntry(organizer.historyGetCount() - 1).text);
  }

  @Test
  public void activateWithoutTriggerAsksAndActivatesOnlyOnYes() throws Exception {
    String entry = saved("Approve");
    String id = FlowUtil.getTechnicalName(entry);
    // The first activation asks with box 58300; 50003 leaves the workflow inactive and in change
    // mode, while 50002 in the second box activates it and switches to display mode 0.
    press(58508);
    answer(ui, 58300, 50003);
    returned();
    assertFalse(FlowUtil.isWorkflowActive(provider.isWorkflowActive(id)));
    assertEquals(1, FlowEditor.activeOrganizer.view.getMode());

    press(58508);
    click(shown(FlowMessageBox.class), ui.getString(50002));
    returned();
    assertTrue(FlowUtil.isWorkflowActive(provider.isWorkflowActive(id)));
    assertTrue(FlowEditor.activeOrganizer.getActive());
    assertEquals(0, FlowEditor.activeOrganizer.view.getMode());
  }

  @Test
  public void printDrawsEachPageOfTheDiagram() throws Exception {
    // A dropped step gives the page something to draw.
    drop(new FlowTransferable("10100", FlowTransferable.FLAVOR_ELEMENT));
    // the printer, which TENPrint otherwise asks the system for when it first prints
    Field print = TENShapeContainer.class.getDeclaredField("print");
    print.setAccessible(true);
    Field job = TENPrint.class.getDeclaredField("printerJob");
    job.setAccessible(true);
    // The organizer itself is the TENShapeContainer whose print field is read, so PageImages is in
    // place before the first print.
    job.set(print.get(FlowEditor.activeOrganizer), new PageImages());
    press(58509);
    returned();

    // The job name comes from text 57900.
    assertEquals(ui.getString(57900), PageImages.job);
    assertFalse(PageImages.pages.isEmpty());
    BufferedImage page = (BufferedImage)PageImages.pages.get(0);
    // More than 100 non-white pixels on page 0 show the diagram was drawn, not a blank page.
    int drawn = 0;
    for (int x = 0; x < page.getWidth(); x++)
      for (int y = 0; y < page.getHeight(); y++)
        if (page.getRGB(x, y) != Color.white.getRGB())
          drawn++;
    assertTrue(drawn > 100);
  }

  @Test
  public void exportedWorkflowImportsTheSameInTheDefaultFormatAndInBpml04() throws Exception {
    saved("Approve");
    String xml = FlowEditor.activeOrganizer.view.getProcessAsString();
    File file = new File(store.getRoot(), "approve.xml");
    // Export writes the view's XML unchanged apart from outer whitespace; Import of that file then
    // opens one more tab holding the same workflow.
    choose(58523, file);
    assertEquals(xml.trim(), read(file).trim());
    int tabs = editor.organizers.getTabCount();
    choose(58524, file);
    assertEquals(tabs + 1, editor.organizers.getTabCount());
    assertSameWorkflow(xml, FlowEditor.activeOrganizer.view.getProcessAsString());

    // Format 4 makes the export BPML 0.4, recognised by its namespace, and the import still reads
    // it back as the same workflow.
    SIC_XML_Output.format = 4; // what the applet parameter bpmlFormat=0.4 sets
    File file04 = new File(store.getRoot(), "approve04.xml");
    choose(58523, file04);
    assertTrue(read(file04).contains("xmlns=\"http://www.bpmi.org/BPML\""));
    choose(58524, file04);
    assertSameWorkflow(xml, FlowEditor.activeOrganizer.view.getProcessAsString());
  }

  @Test
  public void otherVariableKeptWithTheWorkflowsPrefixIsWrittenWithoutItInBpml04() throws Exception {
    WorkflowTestSupport.keep(store.getRoot(), "WS00000071", "type=U\nname=Loops\ndescription=_\n",
        "<package xmlns=\"http://www.bpmi.org/2002/6/BPML\" xmlns:SAP=\"http://www.sap.com/bc/bmt/wfm\""
        + " xmlns:dublin=\"http://dublincore.org/documents/dces/\" xmlns:tns=\"http://www.sap.com\" targetNamespace=\"http://www.sap.com\">"
        + "<process name=\"Loops\"><documentation><dublin:identifier>WS00000071</dublin:identifier></documentation>"
        + "<context><property name=\"$TNS:LOOPS_NOTE\" type=\"CRMT_STATUS\"/></context><sequence/></process></package>");
    repository.editWorkflow(entryNamed(provider.getUsersList(), "Loops"), true, "U");
    // The format is static, so the finally block sets it back to 9 for the tests that follow.
    SIC_XML_Output.format = 4;
    try {
      File file = new File(store.getRoot(), "loops04.xml");
      choose(58523, file);
      String xml = read(file);
      // The variable kept as LOOPS_NOTE, with the workflow's name Loops as prefix, is written as
      // NOTE in BPML 0.4.
      assertTrue(xml, xml.contains("name=\"NOTE\""));
    } finally {
      SIC_XML_Output.format = 9;
    }
  }

  @Test
  public void aboutShowsTheModelerAndTheBackEnd() throws Exception {
    // About shows a dialog whose labels include the provider's help info; the button with text
    // 58529 closes it.
    press(55261);
    FlowAboutDialog about = shown(FlowAboutDialog.class);
    assertEquals(ui.getString(58526), about.getTitle());
    assertTrue(labels(about).contains(provider.getHelpInfo()));
    click(about, ui.getString(58529));
    returned();
  }

  @Test
  public void ctrlQAnywhereInTheFrameShowsTheHiddenAbout() throws Exception {
    show();
    // The key release goes through the focus manager from the users tree, as a key pressed
    // anywhere in the frame would; invokeLater lets shown wait for the dialog meanwhile.
    SwingUtilities.invokeLater(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchKeyEvent(
        new KeyEvent(repository.treeUsers, KeyEvent.KEY_RELEASED, System.currentTimeMillis(),
                     InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Q, KeyEvent.CHAR_UNDEFINED)));
    TENAboutDialog about = shown(TENAboutDialog.class);
    assertEquals("Workflow Editor", about.getTitle());
    SwingUtilities.invokeAndWait(() -> about.dispose());
  }
}
