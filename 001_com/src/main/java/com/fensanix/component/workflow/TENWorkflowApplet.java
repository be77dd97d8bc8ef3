/*
 * Hosts the workflow modeler as a Swing applet and drives it through the applet life cycle. The
 * constructor registers the document converter modules. init reads the page parameters into locale
 * and sheet-provider info, may ask for login data and open a provider session, installs the look
 * and feel, and then either builds a TENWorkflow into the content pane or shows an error label.
 * start loads session cache data and picks the BPML output format, stop removes the workflow
 * panel, destroy closes the session, and prepareForClosing offers to save modified workflows
 * before the applet goes away.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.XML.SIC_XML_Output;
import com.fensanix.component.workflow.XML.converter.WFDCMAll;
import com.fensanix.component.workflow.XML.converter.WFDCMAnnotation;
import com.fensanix.component.workflow.XML.converter.WFDCMAssign;
import com.fensanix.component.workflow.XML.converter.WFDCMCheckkDocument;
import com.fensanix.component.workflow.XML.converter.WFDCMCleanUp;
import com.fensanix.component.workflow.XML.converter.WFDCMComplete;
import com.fensanix.component.workflow.XML.converter.WFDCMEmpty;
import com.fensanix.component.workflow.XML.converter.WFDCMNameSpace;
import com.fensanix.component.workflow.XML.converter.WFDCMOperation;
import com.fensanix.component.workflow.XML.converter.WFDCMParameter;
import com.fensanix.component.workflow.XML.converter.WFDCMPreConversion;
import com.fensanix.component.workflow.XML.converter.WFDCMSend;
import com.fensanix.component.workflow.XML.converter.WFDCMSendMail;
import com.fensanix.component.workflow.XML.converter.WFDCMSwitchCase;
import com.fensanix.component.workflow.XML.converter.WFDCMSwitchIf;
import com.fensanix.component.workflow.XML.converter.WFDCMUntil;
import com.fensanix.component.workflow.XML.converter.WFDCMVariablePoolContextProperties;
import com.fensanix.component.workflow.XML.converter.WFDCMWait;
import com.fensanix.component.workflow.XML.converter.WFDCMWhile;
import com.fensanix.component.workflow.XML.converter.WFDCMXSDAnnotation;
import com.fensanix.component.workflow.XML.converter.WFDocumentConverter;
import com.fensanix.component.workflow.data.TENWorkflowLocaleInfo;
import com.fensanix.component.workflow.data.TENWorkflowSheetProviderInfo;
import com.fensanix.component.workflow.dlg.DecisionDialog;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.plaf.sap.CRMFrog.CRMFrogLookAndFeel;

import java.awt.Dimension;
import java.net.URL;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class TENWorkflowApplet extends JApplet implements CRMWorkflowApplet {
  private TENWorkflow workflow;

  protected TENWorkflowLocaleInfo     infoLocale;
  private   TENWorkflowSheetProviderInfo infoProviderSheets;
  private   TENUIManager                  uiManager;

  private   String languageFilePath=null;
  private   String   lafProvider = "",
                     textProvider = "";

  private CRMFrogLookAndFeel crmFrog;

  private boolean antiAliasing = false;
  private boolean textAntiAliasing = false;

  private static final String urlCss = "resource/wfdefault.css";

  /**
   * Static flag set by prepareForClosing and read through isClosing; nothing here sets it back to
   * false.
   */
  private static boolean appletIsClosing;

  public TENWorkflowApplet() {
    super();

    // Hands twenty converter modules to the static WFDocumentConverter.addModule before init runs,
    // so they are registered before anything is built that converts documents; each new applet
    // instance hands over another set.
    WFDocumentConverter.addModule(new WFDCMEmpty());
    WFDocumentConverter.addModule(new WFDCMAnnotation());
    WFDocumentConverter.addModule(new WFDCMXSDAnnotation());
    WFDocumentConverter.addModule(new WFDCMPreConversion());
    WFDocumentConverter.addModule(new WFDCMAssign());
    WFDocumentConverter.addModule(new WFDCMSwitchIf());
    WFDocumentConverter.addModule(new WFDCMSwitchCase());
    WFDocumentConverter.addModule(new WFDCMNameSpace());
    WFDocumentConverter.addModule(new WFDCMUntil());
    WFDocumentConverter.addModule(new WFDCMWhile());
    WFDocumentConverter.addModule(new WFDCMAll());
    WFDocumentConverter.addModule(new WFDCMSend());
    WFDocumentConverter.addModule(new WFDCMWait());
    WFDocumentConverter.addModule(new WFDCMParameter());
    WFDocumentConverter.addModule(new WFDCMSendMail());
    WFDocumentConverter.addModule(new WFDCMOperation());
    WFDocumentConverter.addModule(new WFDCMVariablePoolContextProperties());
    WFDocumentConverter.addModule(new WFDCMComplete());
    WFDocumentConverter.addModule(new WFDCMCleanUp());
    WFDocumentConverter.addModule(new WFDCMCheckkDocument());
  }

  public void init() {
    super.init();

    infoLocale = new TENWorkflowLocaleInfo(getParameter("sLanguage"), getParameter("sCountry"));
    infoLocale.createInstance();

    languageFilePath = getParameter("language_filepath");
    // Boolean.valueOf gives true only for the text true in any letter case, so a missing or
    // misspelled antiAlias or textAntiAlias parameter means false.
    antiAliasing = Boolean.valueOf(getParameter("antiAlias")).booleanValue();
    textAntiAliasing = Boolean.valueOf(getParameter("textAntiAlias")).booleanValue();

    if (languageFilePath != null)
        languageFilePath = languageFilePath.trim();
    else
        languageFilePath = "com.fensanix.component.workflow.resource.text";

    String providerClass = getParameter("sheet_provider");
    // The info object is built from the raw parameter; the trimming and the default class name
    // below only rewrite its fields afterwards.
    infoProviderSheets = new TENWorkflowSheetProviderInfo(providerClass);
    infoProviderSheets.sheetProviderClass = providerClass;
    infoProviderSheets.codebase = getCodeBase();
    infoProviderSheets.sClient = getParameter("sClient");
    infoProviderSheets.sUser = getParameter("sUser");
    infoProviderSheets.sPasswd = getParameter("sPasswd");
    infoProviderSheets.sHost = getParameter("sHost");
    infoProviderSheets.sModelerVer = getParameter("sModelerVer");
    infoProviderSheets.sSysnr = getParameter("sSysnr");

    // Keeps everything before the last dot of the bundle base name; for a path a.b.text this gives
    // a.b.
    infoProviderSheets.sLanguageFilePath = languageFilePath.substring(0, languageFilePath.lastIndexOf('.'));

    uiManager = new TENUIManager();
    // This manager is later handed to TENWorkflow, so initialize there reuses it instead of
    // loading its own bundle.
    uiManager.listItems.add(ResourceBundle.getBundle(languageFilePath, infoLocale.locale));

    if (infoProviderSheets.sheetProviderClass != null) infoProviderSheets.sheetProviderClass = infoProviderSheets.sheetProviderClass.trim();
    if (infoProviderSheets.sClient != null) infoProviderSheets.sClient = infoProviderSheets.sClient.trim();
    if (infoProviderSheets.sUser != null) infoProviderSheets.sUser = infoProviderSheets.sUser.trim();
    if (infoProviderSheets.sPasswd != null) infoProviderSheets.sPasswd = infoProviderSheets.sPasswd.trim();
    if (infoProviderSheets.sHost != null) infoProviderSheets.sHost = infoProviderSheets.sHost.trim();
    if (infoProviderSheets.sSysnr != null) infoProviderSheets.sSysnr = infoProviderSheets.sSysnr.trim();

    if (infoProviderSheets.sheetProviderClass==null || infoProviderSheets.sheetProviderClass.length()==0)
      infoProviderSheets.sheetProviderClass =  "com.fensanix.component.workflow.data.DefaultSheetProvider";

    // Login and session opening happen only when the info object holds a provider; the busy calls
    // bracket the login prompt.
    if (infoProviderSheets.provider!=null) {

      boolean openSession=true;

      FlowGUIUtil.busyStart();
      if (infoProviderSheets.provider.needsLoginInformation() )
        openSession = FlowUtil.registerUserInformation(
            infoProviderSheets, uiManager, FlowGUIUtil.getRootFrame(this), "");
      FlowGUIUtil.busyFinish();

      // If login registration returned false, no session is opened here and the later sessionOpen
      // check decides what is shown; a failed openSession shows the error label and returns before
      // the look and feel or the workflow is set up.
      if (openSession)
        if (!FlowUtil.openSession(infoLocale, infoProviderSheets, uiManager,
                                  FlowGUIUtil.getRootFrame(this), false)) {
          getContentPane().add("Center", new JLabel(uiManager.getString(TENWorkflowConstant.ERRMSG_OPENSESSION_AVAILABLE), SwingConstants.CENTER) );
          return;
        }
    }

    // Installed before TENWorkflow is created, because Swing components take their UI delegates
    // from the look and feel that is current when they are built.
    initializeLookAndFeel();

    // With a null provider this branch is entered too; the version info is then not set.
    if (infoProviderSheets.provider==null || infoProviderSheets.sessionOpen()) {
      // The provider receives the version properties before the workflow is built; the editor is
      // then registered with FlowUtil and the panel goes into the center.
      Properties verProps = FlowUtil.getVersionProperties();

      FlowGUIUtil.busyStart();
      if (infoProviderSheets.provider != null)
        infoProviderSheets.provider.setVersionInfo(verProps);
      workflow = new TENWorkflow(infoLocale, infoProviderSheets, uiManager, languageFilePath,
                                 getContentPane(), antiAliasing, textAntiAliasing);
      FlowUtil.setFlowEditor(workflow.editor);
      getContentPane().add("Center", workflow);
      FlowGUIUtil.busyFinish();
    }
    else
      getContentPane().add("Center", new JLabel(uiManager.getString(TENWorkflowConstant.ERRMSG_OPENSESSION_AVAILABLE), SwingConstants.CENTER) );
  }

  public void destroy() {
    // Session closing runs only when a provider is present, and any Throwable from it is printed
    // rather than passed on, so the provider reference is still cleared afterwards.
    if (infoProviderSheets.provider!=null)
      try {
        TENWorkflowSessionCache.closeSession();
      } catch (Throwable t) {
        t.printStackTrace(System.err);
      }
    infoProviderSheets.provider = null;
  }

  public void start() {
    super.start();

    // Session cache data is loaded on every start, not just once in init.
    TENWorkflowSessionCache.loadComponents();
    TENWorkflowSessionCache.loadEvents();

    String bpmlFormat = getParameter("bpmlFormat");
    // Only the values 0.4, 4 and 0_4 set the static SIC_XML_Output.format to 4; any other value,
    // or no value, leaves the format as it was.
    if (bpmlFormat != null && (bpmlFormat.equals("0.4") || bpmlFormat.equals("4") || bpmlFormat.equals("0_4"))) {
        SIC_XML_Output.format = 4;
    }
  }

  public void stop() {
      try {
        // Afterwards workflow is null, so a later prepareForClosing finds no organizers to check,
        // and start does not build the panel again.
        if (workflow!=null) {
          getContentPane().remove(workflow);
          workflow = null;

          Dimension dm = getSize();
          dm.width--;
          dm.height--;
          setSize(dm);                                  //force a repaint
        }
      } catch (Throwable t) {
      }
  }


  public String getAppletInfo() {
    return "Applet Information";
  }


  public String[][] getParameterInfo(){
    // Null means the applet describes no parameters to its host.
    return null;
  }

  public void initializeLookAndFeel() {
    try {
      // The class is looked up by name only once and kept in classCache; its loader is stored
      // under the ClassLoader key so Swing loads UI delegate classes through the applet's loader.
      Class c = classCache;
      if (c == null) {
        try {
          c = Class.forName("com.fensanix.component.workflow.TENWorkflowApplet");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
        classCache = c;
      }
      UIManager.put("ClassLoader", c.getClassLoader());

      crmFrog = new CRMFrogLookAndFeel();

      String strCssURL = getParameter("cssURL");
      String strCssFile;

      FlowGUIUtil.busyStart();
      // The provider turns the cssURL parameter into the descriptor used below; with a null
      // provider this call throws, and the outer catch falls back to the system look and feel.
      strCssFile = infoProviderSheets.provider.getCSSDescriptor(strCssURL);
      FlowGUIUtil.busyFinish();

      // Without a cssURL parameter the bundled resource/wfdefault.css beside this class is used,
      // and a descriptor that FlowCSSTheme rejects with an exception falls back to the same
      // bundled file.
      if ((strCssURL == null) || (strCssURL.length() == 0)) {
        URL cssURL = getClass().getResource(urlCss);
        crmFrog.setCurrentTheme(new FlowCSSTheme(cssURL));
      } else {
        try {
          crmFrog.setCurrentTheme(new FlowCSSTheme(strCssFile));
        } catch (Exception e) {
          URL cssURL = getClass().getResource(urlCss);
          crmFrog.setCurrentTheme(new FlowCSSTheme(cssURL));
        }
      }
      UIManager.setLookAndFeel(crmFrog);
      FlowGUIUtil.busySetComponent(this);
    } catch (Exception e) {
      // Any failure above leads to the system look and feel; a failure there is ignored as well,
      // and only the first error is printed.
      try {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch (Exception ex) {
        // nothing to do
      }
      System.err.println("Error loading System Look&Feel : " + e);
    }
  }

  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  public void prepareForClosing() {
    // Set first, so that isClosing already reports true while the save dialogs below are open.
    appletIsClosing = true;

    DecisionDialog dlg=null;

    if (workflow!=null) {
      JTabbedPane organizers = workflow.editor.organizers;
      FlowOrganizerPane pane = null;
      FlowOrganizerView view = null;

      int i=0;
      int n = organizers.getTabCount();

      // Checks every organizer tab in order, and only tabs whose view reports changes bring up the
      // modal dialog.
      for (i=0; i<n; i++) {
        pane = (FlowOrganizerPane)organizers.getComponentAt(i);
        view = pane.organizer.view;
        if (view.isChanged()) {
          organizers.setSelectedIndex(i); // shown and active: saveWorkflow writes the active one
          dlg = new DecisionDialog("", "Workflow not saved!", null, true);
          dlg.setText("Workflow '"+view.getProcessName()+"' has been modified. Do you want to save the changes?");
          dlg.show();
          // Saving happens only for close mode 3; the view's new flag is passed on, along with "T"
          // for templates and "U" otherwise.
          if (dlg.getCloseMode()==3)
            workflow.editor.saveWorkflow(pane.organizer, view.isNew(), (view.getTemplate() ? "T" : "U"), false);
          dlg.dispose();
        }
      }
    }
  }

  public static boolean isClosing() {
    return appletIsClosing;
  }
  /**
   * Holds the class that initializeLookAndFeel looked up, so the lookup by name runs only the
   * first time.
   */
  static Class classCache;
}
