/*
 * Builds the workflow editing panel: a horizontal split pane with a FlowRepository on the left and
 * a FlowEditor on the right, filling the panel through a GridBag layout. Both constructors lead
 * into initialize, which creates the editor first, then the repository with a reference to that
 * editor, and then links the repository back into the editor and into its mouse-tab listener. The
 * provider interface methods are passed straight to the editor, and the panel listens to its own
 * size changes to reset the split divider.
 */
package com.fensanix.component.workflow;

import com.sap.workflowmodeler.CRM_WF_MOD_ComApplet;
import com.fensanix.component.workflow.data.TENWorkflowLocaleInfo;
import com.fensanix.component.workflow.data.TENWorkflowSheetProviderInfo;
import com.fensanix.component.workflow.event.TENWorkflowListener;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

public class TENWorkflow extends JPanel implements TENWorkflowProvider, ComponentListener {
  Dimension oldSize;
  FlowRepository repository;
  FlowEditor editor;
  JSplitPane spliter;
  TENUIManager uiManager;
  int triggeredBy;

  static final boolean DISPLAY_LANGUAGE_INFO = false;

  /**
   * Static, so it holds the container of the most recently constructed instance, and
   * getContentPane returns that one no matter which instance asks.
   */
  private static Container contentPane;

  public TENWorkflow(Container contentPane, boolean hasSessionTimeout, boolean antiAlias, boolean textAntiAlias) {
    TENWorkflow.contentPane = contentPane;

    // This constructor always uses this fixed provider class, casts the provider to set its
    // session timeout, and starts with an English locale and the default text bundle.
    TENWorkflowSheetProviderInfo pi = new TENWorkflowSheetProviderInfo("com.sap.workflowmodeler.CRM_WF_MOD_ComApplet");
    ((CRM_WF_MOD_ComApplet)pi.provider).setSessionTimeout(hasSessionTimeout);
    initialize(new TENWorkflowLocaleInfo("en", "EN"), pi, null, null, antiAlias, textAntiAlias);
  }

  public TENWorkflow(TENWorkflowLocaleInfo localeInfo, TENWorkflowSheetProviderInfo providerSheetsInfo,
                     TENUIManager uiManager, String languageFilePath, Container contentPane, boolean antiAlias, boolean textAntiAlias) {
    TENWorkflow.contentPane = contentPane;

    initialize(localeInfo, providerSheetsInfo, uiManager, languageFilePath, antiAlias, textAntiAlias);
  }

  private void initialize(TENWorkflowLocaleInfo localeInfo, TENWorkflowSheetProviderInfo providerSheetsInfo,
                                TENUIManager uiManager, String languageFilePath, boolean antiAlias, boolean textAntiAlias) {
    // Registering itself here is what makes componentResized reset the divider whenever this panel
    // changes size.
    addComponentListener(this);

    this.uiManager = uiManager;

    if (languageFilePath==null || languageFilePath.trim().length()==0)
      languageFilePath = "com.fensanix.component.workflow.resource.text";

    // A supplied manager is used as it is; only when none is given is one created, holding just
    // the text bundle for the locale.
    if (this.uiManager == null) {
      this.uiManager = new TENUIManager();
      this.uiManager.listItems.add(ResourceBundle.getBundle(languageFilePath, localeInfo.locale));
    }
    // A null providerSheetsInfo gives the editor a null provider;
    // triggeredBy is still 0.
    editor = new FlowEditor( providerSheetsInfo==null ? null : providerSheetsInfo.provider, localeInfo, providerSheetsInfo, null, this.uiManager, triggeredBy, antiAlias, textAntiAlias);
    if (providerSheetsInfo==null)
      repository = new FlowRepository(null, editor, this.uiManager);
    else
      repository = new FlowRepository(providerSheetsInfo.provider, editor, this.uiManager);
    // The repository takes the editor in its constructor, so the editor and its mouse-tab listener
    // can only receive the repository once both objects exist.
    editor.repository = repository;
    editor.listenerMouseTab.repository = repository;

    // Continuous layout is on, so both sides are redrawn while the divider is being dragged.
    spliter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,
                             repository, editor);
    spliter.setBorder(new EmptyBorder(0, 0, 0, 0));

    this.setLayout(new GridBagLayout());
    TENGuiUtil.addComponent(this, spliter, 1, 0, 0, 1, 1, 1.0, 1.0, 0, 0);
    invalidate();
  }

  public int[] getProvidedElementTypes() {
    return editor.getProvidedElementTypes();
  }

  public TENWorkflowProcess getProcess() {
    return editor.getProcess();
  }

  public TENWorkflowElement getElement(int id) {
    return editor.getElement(id);
  }

  public void addListener(TENWorkflowListener listener) {
    editor.addListener(listener);
  }

  public void removeListener(TENWorkflowListener listener) {
    editor.removeListener(listener);
  }

  public void componentResized(ComponentEvent e){
    // A negative location tells the split pane to go back to the repository's preferred width, so
    // each resize undoes any manual divider position.
    spliter.setDividerLocation(-1);
  }
  public void componentMoved(ComponentEvent e){}
  public void componentShown(ComponentEvent e){}
  public void componentHidden(ComponentEvent e){}

  public static Container getContentPane() {
    return contentPane;
  }
}
