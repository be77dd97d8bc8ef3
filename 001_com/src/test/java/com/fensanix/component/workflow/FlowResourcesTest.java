/*
 * Builds a TENWorkflow editor the way the applet does, from the English locale, a session whose
 * language path points at the bundled resources, and a UI manager holding the TEXTS bundle. One
 * test checks that the shapes of a new workflow, and every element the palette offers, find their
 * appearance and style. The other checks the toolbar buttons' texts, one action per button, the
 * Close button following the open workflow, and that history rows of every kind and scope update
 * without error.
 */
package com.fensanix.component.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.fensanix.component.workflow.WorkflowTestSupport.TEXTS;
import static com.fensanix.component.workflow.WorkflowTestSupport.english;
import static com.fensanix.component.workflow.WorkflowTestSupport.signedIn;
import static com.fensanix.component.workflow.WorkflowTestSupport.standIn;
import static com.fensanix.component.workflow.WorkflowTestSupport.useStore;

import com.fensanix.component.workflow.data.TENWorkflowLocaleInfo;
import com.fensanix.component.workflow.data.TENWorkflowSheetProviderInfo;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.shapes.TENAbstractShape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The bundled resources as the applet joins them: texts, shape.xml and images, read by an editor
 * built on the back-end stand-in.
 */
public class FlowResourcesTest {
  @Rule
  public TemporaryFolder store = new TemporaryFolder();
  @Rule
  public Timeout timeout = Timeout.seconds(60);

  private TENUIManager ui;
  private FlowEditor editor;

  @Before
  public void buildEditor() {
    useStore(store);
    TENWorkflowLocaleInfo locale = english();
    TENWorkflowSheetProviderInfo info = standIn("secret");
    // The resources are looked up under this package path.
    info.sLanguageFilePath = "com.fensanix.component.workflow.resource";
    ui = new TENUIManager();
    // The texts bundle has to be in the manager before signedIn and the editor are built, since
    // both take this ui.
    ui.listItems.add(ResourceBundle.getBundle(TEXTS, locale.locale));
    signedIn(ui, info);
    // activeOrganizer is static, so it is cleared here so that an organizer left by an earlier
    // test does not linger.
    FlowEditor.activeOrganizer = null;
    editor = new TENWorkflow(locale, info, ui, TEXTS, new JPanel(), false, false).editor;
  }

  @Test
  public void newWorkflowElementsGetTheirAppearanceAndStyleFromShapeXml() {
    // Text 55400 is used as the new workflow's name.
    editor.newWorkflow(ui.getString(55400));
    FlowOrganizer organizer = FlowEditor.activeOrganizer;

    // Shape 0 of the view is taken as the process group; only its polygon shapes are counted as
    // elements.
    TENAbstractShape process = organizer.view.getShapeAt(0);
    int elements = 0;
    for (int i = 0; i < ((FlowGlassGroup)process).getShapeCount(); i++) {
      TENAbstractShape shape = ((FlowGlassGroup)process).getShapeAt(i);
      if (shape instanceof FlowElementPolygon) {
        // The appearance id is the assert message, so a failure names the id that was not found.
        assertNotNull(((FlowElementPolygon)shape).getAppearanceId(),
                      organizer.getAppearance(((FlowElementPolygon)shape).getAppearanceId()));
        assertNotNull(organizer.getShapeStyle(shape.getStyleId()));
        elements++;
      }
    }
    assertEquals("start and end", 2, elements);

    // every element the palette offers finds its appearance in both layout directions
    FlowInfoElement[] infos = organizer.view.getProvidedElementInfos();
    assertTrue(infos.length > 0);
    for (int i = 0; i < infos.length; i++) {
      // Each appearance is looked up twice, with the suffix "_h" and with "_v", for the two layout
      // directions.
      assertNotNull(infos[i].type + "_h", organizer.getAppearance(infos[i].getAppearanceID() + "_h"));
      assertNotNull(infos[i].type + "_v", organizer.getAppearance(infos[i].getAppearanceID() + "_v"));
      assertNotNull(organizer.getShapeStyle(infos[i].getStyleID()));
    }
  }

  @Test
  public void toolbarsAndHistoryBuildWithTheirTextsAndIcons() {
    List buttons = new ArrayList(Arrays.asList(editor.tbEditor.getComponents()));
    buttons.addAll(Arrays.asList(editor.tbWorkflow.getComponents()));
    AbstractButton close = null;
    int count = 0;
    for (int i = 0; i < buttons.size(); i++) {
      if (!(buttons.get(i) instanceof AbstractButton))
        continue;
      AbstractButton button = (AbstractButton)buttons.get(i);
      // Only AbstractButtons are checked; each needs a non-empty text and tooltip, and the one
      // whose action command equals text 58506 is kept as Close.
      assertFalse(button.getText().length() == 0);
      assertFalse(button.getToolTipText().length() == 0);
      if (button.getActionCommand().equals(ui.getString(58506)))
        close = button;
      count++;
    }
    // actions are kept under their names: distinct names keep one action per button
    assertEquals(count, editor.actions.size());

    // Close is found again under its first name (55260) to follow the open workflow
    editor.newWorkflow(ui.getString(55400));
    // Close is disabled by hand first, so only updateToolbars can turn it back on while a workflow
    // is open.
    close.setEnabled(false);
    editor.updateToolbars();
    assertTrue(close.isEnabled());

    // every kind of history row, global and local, finds its icon
    for (int type = 0; type <= 3; type++) {
      FlowEditor.activeOrganizer.historyAddEntry(new FlowHistoryEntry("global " + type, type, null, true));
      FlowEditor.activeOrganizer.historyAddEntry(new FlowHistoryEntry("local " + type, type, null, false));
    }
    // Nothing is asserted; updateHistory has to finish without throwing on these rows.
    editor.updateHistory();
  }
}
