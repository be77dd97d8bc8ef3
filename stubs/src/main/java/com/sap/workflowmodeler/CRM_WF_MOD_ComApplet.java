package com.sap.workflowmodeler;

import com.sap.workflowmodeler.toolkit.component.workflow.data.WorkflowSheetProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the back-end business system the modeler works against, which these machines
 * can't have. It does that system's work here: it signs in any non-empty user and password
 * (outside a session, closed or never opened, the workflow calls answer SESSION_OBSOLETE), keeps
 * workflows, templates, components and folders in the folder named by the system property
 * {@value #STORE_PROPERTY} (see {@link WorkflowStore}) and hands back what was saved, and serves
 * its catalogue (events, business objects and their attributes, organisation units, possible
 * values, profiles, transports, complex types, access rights, the workflows of the back end that
 * can be added as components) from the data file {@value #CATALOGUE} beside this class.
 */
public class CRM_WF_MOD_ComApplet implements WorkflowSheetProvider {
  /** System property naming the folder the workflows are kept in. */
  public static final String STORE_PROPERTY = "workflowmodeler.store";
  /** The catalogue data file, a resource beside this class. */
  public static final String CATALOGUE = "catalogue.properties";
  /** ID of the root folder of each of the three lists. */
  public static final String ROOTFOLDERID = "00000000000000000000000000000000";

  private final Properties catalogue = new Properties();
  private final WorkflowStore store;
  private boolean sessionTimeout = false;
  private boolean sessionOpen = false;
  private URL codebase;

  public CRM_WF_MOD_ComApplet() {
    try (Reader in = new InputStreamReader(CRM_WF_MOD_ComApplet.class.getResourceAsStream(CATALOGUE), StandardCharsets.UTF_8)) {
      catalogue.load(in);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    String dir = System.getProperty(STORE_PROPERTY);
    store = new WorkflowStore((dir != null && dir.trim().length() > 0) ? new File(dir.trim())
                              : new File(System.getProperty("user.home"), ".workflowmodeler"));
  }

  /** Fixed for the life of this provider; the editor asks once when it is built. */
  public void setSessionTimeout(boolean sessionTimeout) {
    this.sessionTimeout = sessionTimeout;
  }

  // ------------------------------------------------------------------ session

  public boolean needsLoginInformation() {
    return true;
  }

  /** Without user and password no one can sign in. */
  public String openSession(URL codebase) {
    return "LOGIN_ERROR";
  }

  public String openSession(URL codebase, String sClient, String sUser, String sPasswd,
                            String sLanguage, String sHost, String sSysnr, String sModelerVer) {
    if (sUser == null || sUser.trim().length() == 0 || sPasswd == null || sPasswd.length() == 0)
      return "LOGIN_ERROR";
    if (!store.open())
      return "SESSION_FAILED:" + store.dir + " cannot be used";
    this.codebase = codebase;
    sessionOpen = true;
    return "SESSION_OK";
  }

  public void closeSession() {
    sessionOpen = false;
  }

  public boolean sessionAvailable() {
    return sessionOpen;
  }

  public boolean hasSessionTimeout() {
    return sessionTimeout;
  }

  /** The modeler's version data; the stand-in neither keeps nor checks it. */
  public void setVersionInfo(Properties versionInfo) {
  }

  /** Reads the style sheet at cssURL, relative to the code base; "" if there is none. */
  public String getCSSDescriptor(String cssURL) {
    if (cssURL == null || cssURL.trim().length() == 0)
      return "";
    try (InputStream in = new URL(codebase, cssURL.trim()).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      return "";
    }
  }

  public String getHelpInfo() {
    return catalogue.getProperty("helpInfo", "");
  }

  // ---------------------------------------------------------------- catalogue

  public String getSeparatorNames() {
    return catalogue.getProperty("separator", ":");
  }

  public Vector getAccessRight() {
    return list("accessRights");
  }

  public Vector getlistAuthFolder() {
    return list("authFolders");
  }

  public Vector getProfileList() {
    return list("profiles");
  }

  public Vector getWorkflowTransportList() {
    return list("workflowTransports");
  }

  public Vector getActionTransportList() {
    return list("actionTransports");
  }

  public boolean actionCreatable() {
    return Boolean.valueOf(catalogue.getProperty("actionCreatable", "false")).booleanValue();
  }

  public int getBlockByBlockThreshold() {
    return Integer.parseInt(catalogue.getProperty("blockThreshold", "100"));
  }

  public int getPossibleValueThreshold() {
    return Integer.parseInt(catalogue.getProperty("possibleValueThreshold", "200"));
  }

  public Vector getEventList(String sQueryID) {
    Vector ret = success();
    ret.addAll(list("events." + sQueryID));
    return ret;
  }

  /**
   * The attributes of the object of sType ("BO.ORDER" gives ORDER). The parts of sExpression after
   * the first (the variable) that name an attribute of business object type lead on to that
   * object. A filter keeps the attributes of that type and those of business object type.
   */
  public Vector getAttributesList(String sName, String sType, String sExpression, String sFilterType) {
    String[] typeParts = sType.split("\\.");
    String object = typeParts.length > 1 ? typeParts[1] : sType;
    Vector attributes = list("attributes." + object);
    String[] path = sExpression.split("\\.");
    for (int i = 1; i < path.length; i++) {
      for (int j = 0; j + 1 < attributes.size(); j += 2) {
        String type = (String)attributes.get(j + 1);
        if (path[i].equalsIgnoreCase((String)attributes.get(j)) && isBusinessType(type)) {
          attributes = list("attributes." + type.split("\\.")[1]);
          break;
        }
      }
    }
    Vector ret = success();
    for (int j = 0; j + 1 < attributes.size(); j += 2) {
      String type = (String)attributes.get(j + 1);
      String[] parts = type.split("\\.");
      if (sFilterType == null || sFilterType.length() == 0 || isBusinessType(type)
          || parts[0].equalsIgnoreCase(sFilterType) || (parts.length > 1 && parts[1].equalsIgnoreCase(sFilterType))) {
        ret.add(attributes.get(j));
        ret.add(type);
      }
    }
    return ret;
  }

  public Vector getOrganizationList(int blockIdx, String sExpression) {
    return block(list("org." + sExpression), blockIdx);
  }

  public Vector getPossibleValuesList(int blockIdx, String sObjectType) {
    return block(list("values." + sObjectType), blockIdx);
  }

  /**
   * "PO:type" answers the pairs of value and name of that type's possible values where either
   * matches; "ORG:expression" answers, for the organisation objects of the object types listed
   * under org.expression whose value or name matches, the pairs of value (the object type padded
   * to two characters, then the object's value, e.g. "USJSMITH") and name ("User.John Smith"), as
   * the organisation dialog hands a chosen object on; "EVENT:xx" answers the object folders
   * "Name:QUERYID" under the event root xx whose name matches. A '*' at the start or end of the
   * pattern matches any text.
   */
  public Vector searchForNameInList(String sType, String sPattern) {
    Vector ret = success();
    if (sType.startsWith("PO:")) {
      Vector values = list("values." + sType.substring(3));
      for (int i = 0; i + 1 < values.size(); i += 2)
        if (matches((String)values.get(i), sPattern) || matches((String)values.get(i + 1), sPattern)) {
          ret.add(values.get(i));
          ret.add(values.get(i + 1));
        }
    } else if (sType.startsWith("ORG:")) {
      Vector types = list("org." + sType.substring(4));
      for (int i = 0; i + 1 < types.size(); i += 2) {
        String type = (String)types.get(i);
        Vector objects = list("org." + type);
        for (int j = 0; j + 1 < objects.size(); j += 2)
          if (matches((String)objects.get(j), sPattern) || matches((String)objects.get(j + 1), sPattern)) {
            ret.add((type.length() == 1 ? type + " " : type) + objects.get(j));
            ret.add(types.get(i + 1) + "." + objects.get(j + 1));
          }
      }
    } else if (sType.startsWith("EVENT:")) {
      Vector events = list("events." + sType.substring(6));
      for (int i = 0; i + 1 < events.size(); i += 2) {
        String name = (String)events.get(i);
        if (((String)events.get(i + 1)).length() == 0 && name.lastIndexOf(':') > 0
            && matches(name.substring(0, name.lastIndexOf(':')), sPattern))
          ret.add(name);
      }
    } else
      return failure("Unknown search type " + sType);
    return ret;
  }

  /** Looks the type up among the complexTypes of the catalogue: a table type for flag "X". */
  public Vector getComplexType(String sTypeName, String sFlag) {
    Vector types = list("complexTypes");
    for (int i = 0; i < types.size(); i++) {
      String[] parts = ((String)types.get(i)).split("\\.");
      if (parts.length == 3 && parts[1].equalsIgnoreCase(sTypeName.trim())
          && parts[0].equals("TABLE") == "X".equals(sFlag)) {
        Vector ret = success();
        ret.add(types.get(i));
        return ret;
      }
    }
    return failure("Type " + sTypeName + " does not exist");
  }

  // ------------------------------------------------------------ workflow lists

  public Vector getUsersList() {
    return entries("U");
  }

  public Vector getTemplateList() {
    return entries("T");
  }

  public Vector getComponentShortList() {
    return entries("C");
  }

  /**
   * The component data of a kept workflow of any list; for "" that of all components.
   */
  public Vector getComponentList(String sWorkflowID) {
    Vector ret = success();
    if (sWorkflowID.length() == 0) {
      Vector ids = store.workflowIDs();
      for (int i = 0; i < ids.size(); i++) {
        Properties meta = store.readMeta((String)ids.get(i));
        if ("C".equals(meta.getProperty("type")))
          ret.add(componentData((String)ids.get(i), meta));
      }
      return ret;
    }
    Properties meta = store.readMeta(sWorkflowID);
    if (meta == null)
      return failure("Workflow " + sWorkflowID + " does not exist");
    ret.add(componentData(sWorkflowID, meta));
    return ret;
  }

  // ----------------------------------------------------------------- workflows

  public Vector loadWF(String sWorkflowID) {
    return workflowData(sWorkflowID);
  }

  public Vector viewWF(String sWorkflowID) {
    return workflowData(sWorkflowID);
  }

  /** Nothing is held for an opened workflow, so closing always succeeds. */
  public Vector closeWF(String sWorkflow) {
    return success();
  }

  public Vector isWorkflowActive(String sWorkflowID) {
    Properties meta = store.readMeta(sWorkflowID);
    if (meta == null)
      return failure("Workflow " + sWorkflowID + " does not exist");
    Vector ret = success();
    ret.add(Boolean.valueOf(meta.getProperty("active", "false")));
    return ret;
  }

  /** The workflow must be well-formed XML with a process element. */
  public Vector checkWF(String sWorkflowFullName, String sWorkflowXML) {
    if (!sessionOpen)
      return obsolete();
    Vector ret = new Vector();
    try {
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      builder.setErrorHandler(new DefaultHandler());
      Document doc = builder.parse(new InputSource(new StringReader(sWorkflowXML)));
      if (doc.getElementsByTagName("process").getLength() == 0) {
        ret.add("FALSE");
        ret.add("The workflow has no process");
      } else {
        ret.add("TRUE");
        ret.add("");
      }
    } catch (Exception e) {
      ret.add("FALSE");
      ret.add(String.valueOf(e.getMessage()));
    }
    return ret;
  }

  /** Marks a kept workflow that passes the check active and keeps its action data. */
  public Vector activateWF(String sWorkflowFullName, String sActionName, String sActionDesc,
                           String sActionProfile, String sActionTransport, String sWorkflowXML) {
    String id = technicalName(sWorkflowFullName);
    Vector ret = new Vector();
    Properties meta = store.readMeta(id);
    if (meta == null) {
      ret.add("FALSE");
      ret.add("Workflow " + id + " has not been saved");
      return ret;
    }
    ret = checkWF(sWorkflowFullName, sWorkflowXML);
    if (!"TRUE".equals(ret.get(0)))
      return ret;
    meta.setProperty("active", "true");
    meta.setProperty("actionName", sActionName == null ? "" : sActionName);
    meta.setProperty("actionDescription", sActionDesc == null ? "" : sActionDesc);
    meta.setProperty("actionProfile", sActionProfile == null ? "" : sActionProfile);
    meta.setProperty("actionTransport", sActionTransport == null ? "" : sActionTransport);
    try {
      store.writeMeta(id, meta);
    } catch (IOException e) {
      ret.set(0, "FALSE");
      ret.set(1, e.toString());
    }
    return ret;
  }

  /**
   * Keeps a copy under a new ID, in the same list; an empty folder ID keeps the folder.
   */
  public Vector duplicateWF(String sWorkflowID, String sNewName, String sNewDesc, String sFolderID) {
    Vector ret = new Vector();
    Properties meta = store.readMeta(sWorkflowID);
    if (meta == null) {
      ret.add("FALSE");
      ret.add("Workflow " + sWorkflowID + " does not exist");
      return ret;
    }
    try {
      String newID = store.nextID();
      meta.setProperty("name", sNewName);
      meta.setProperty("description", sNewDesc);
      if (sFolderID != null && sFolderID.length() > 0)
        meta.setProperty("folder", sFolderID);
      meta.setProperty("active", "false");
      store.writeXML(newID, store.readXML(sWorkflowID).replace(
          "<dublin:identifier>" + sWorkflowID + "</dublin:identifier>",
          "<dublin:identifier>" + newID + "</dublin:identifier>"));
      store.writeMeta(newID, meta);
      ret.add(newID);
    } catch (IOException e) {
      ret.add("FALSE");
      ret.add(e.toString());
    }
    return ret;
  }

  public Vector moveToDirectory(String sFolderID, String sWorkflowID, String sType) {
    Properties meta = store.readMeta(sWorkflowID);
    if (meta == null)
      return failure("Workflow " + sWorkflowID + " does not exist");
    String[] folder = sFolderID == null ? null : (String[])store.folders().get(sFolderID);
    if (!ROOTFOLDERID.equals(sFolderID) && (folder == null || !folder[0].equals(sType)))
      return failure("Folder " + sFolderID + " does not exist");
    meta.setProperty("folder", sFolderID);
    try {
      store.writeMeta(sWorkflowID, meta);
    } catch (IOException e) {
      return failure(e.toString());
    }
    return success();
  }

  // ------------------------------------------------------------ the repository

  /**
   * A new user workflow under the next ID, in the folder of the full name (the root if that is
   * not a folder of the user workflows); the workflow's identifier in the XML becomes the new ID.
   */
  public Vector createWF(String sWorkflowFullName, String sPackage, String sTransport, String sWorkflowXML,
                         String sActionName, String sActionDesc, String sActionProfile) {
    if (!sessionOpen)
      return obsolete();
    String[] fields = (sWorkflowFullName + "::::").split(":", -1);
    String name = fields[1].substring(fields[1].lastIndexOf('/') + 1);
    Vector ret = new Vector();
    if (nameUsed(name, null)) {
      ret.add("MODIFY_WF");
      ret.add("The name " + name + " is already used");
      return ret;
    }
    String[] folder = (String[])store.folders().get(fields[3]);
    Properties meta = new Properties();
    meta.setProperty("type", "U");
    meta.setProperty("name", name);
    meta.setProperty("description", "_".equals(fields[2]) ? "" : fields[2]);
    meta.setProperty("folder", folder != null && folder[0].equals("U") ? fields[3] : ROOTFOLDERID);
    meta.setProperty("active", "false");
    try {
      String id = store.nextID();
      store.writeXML(id, IDENTIFIER.matcher(sWorkflowXML).replaceFirst("<dublin:identifier>" + id + "</dublin:identifier>"));
      keep(id, meta, sPackage, sTransport, sActionName, sActionDesc, sActionProfile);
      ret.add(entry(id, meta, store.folders()));
    } catch (IOException e) {
      ret.add("FALSE");
      ret.add(e.toString());
    }
    return ret;
  }

  /** Keeps the XML and the action data of a kept workflow; it is inactive afterwards. */
  public Vector saveWF(String sWorkflowFullName, String sPackage, String sTransport, String sWorkflowXML,
                       String sActionName, String sActionDesc, String sActionProfile) {
    if (!sessionOpen)
      return failure("SESSION_OBSOLETE");
    String id = technicalName(sWorkflowFullName);
    Properties meta = store.readMeta(id);
    if (meta == null)
      return failure("Workflow " + id + " has not been created");
    meta.setProperty("active", "false");
    try {
      store.writeXML(id, sWorkflowXML);
      keep(id, meta, sPackage, sTransport, sActionName, sActionDesc, sActionProfile);
    } catch (IOException e) {
      return failure(e.toString());
    }
    return success();
  }

  public Vector deleteWF(String sWorkflowID) {
    if (store.readMeta(sWorkflowID) == null)
      return failure("Workflow " + sWorkflowID + " does not exist");
    store.delete(sWorkflowID);
    return success();
  }

  public Vector renameWF(String sWorkflowID, String sNewName, String sNewDesc, String sType) {
    Properties meta = store.readMeta(sWorkflowID);
    if (meta == null || !meta.getProperty("type").equals(sType))
      return failure("Workflow " + sWorkflowID + " does not exist");
    if (nameUsed(sNewName, sWorkflowID))
      return failure("The name " + sNewName + " is already used");
    meta.setProperty("name", sNewName);
    meta.setProperty("description", "_".equals(sNewDesc) ? "" : sNewDesc);
    return write(sWorkflowID, meta);
  }

  public Vector publishWF(String sWorkflowID, String sType, String sFolderID) {
    Properties meta = store.readMeta(sWorkflowID);
    if (meta == null || !"U".equals(meta.getProperty("type")))
      return failure("User workflow " + sWorkflowID + " does not exist");
    String[] folder = sFolderID == null ? null : (String[])store.folders().get(sFolderID);
    if (!ROOTFOLDERID.equals(sFolderID) && (folder == null || !folder[0].equals(sType)))
      return failure("Folder " + sFolderID + " does not exist");
    meta.setProperty("type", sType);
    meta.setProperty("folder", sFolderID);
    return write(sWorkflowID, meta);
  }

  public Vector unpublishWF(String sWorkflowID, String sType) {
    Properties meta = store.readMeta(sWorkflowID);
    if (meta == null || !meta.getProperty("type").equals(sType))
      return failure("Workflow " + sWorkflowID + " is not published");
    if (!Boolean.valueOf(meta.getProperty("builtInModeler", "true")).booleanValue()) {
      store.delete(sWorkflowID);
      return success();
    }
    meta.setProperty("type", "U");
    meta.setProperty("folder", ROOTFOLDERID);
    return write(sWorkflowID, meta);
  }

  public Vector createFolder(String sPath, String sTechName, String sType) {
    Hashtable folders = store.folders();
    for (Enumeration e = folders.elements(); e.hasMoreElements();) {
      String[] folder = (String[])e.nextElement();
      if (folder[0].equals(sType) && folder[1].equals(sPath))
        return failure("Folder " + sPath + " already exists");
    }
    String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
    folders.put(id, new String[] {sType, sPath, sTechName});
    try {
      store.writeFolders(folders);
    } catch (IOException e) {
      return failure(e.toString());
    }
    Vector ret = success();
    ret.add(id);
    return ret;
  }

  public Vector renameFolder(String sFolderID, String sNewPath, String sType) {
    Hashtable folders = store.folders();
    String[] renamed = (String[])folders.get(sFolderID);
    if (renamed == null || !renamed[0].equals(sType))
      return failure("Folder " + sFolderID + " does not exist");
    String oldPath = renamed[1];
    for (Enumeration e = folders.elements(); e.hasMoreElements();) {
      String[] folder = (String[])e.nextElement();
      if (folder[0].equals(sType) && folder[1].equals(sNewPath))
        return failure("Folder " + sNewPath + " already exists");
    }
    for (Enumeration e = folders.elements(); e.hasMoreElements();) {
      String[] folder = (String[])e.nextElement();
      if (folder[0].equals(sType) && folder[1].equals(oldPath))
        folder[1] = sNewPath;
      else if (folder[0].equals(sType) && folder[1].startsWith(oldPath + "/"))
        folder[1] = sNewPath + folder[1].substring(oldPath.length());
    }
    try {
      store.writeFolders(folders);
    } catch (IOException e) {
      return failure(e.toString());
    }
    return success();
  }

  public Vector deleteFolder(String sFolderID, String sType) {
    Hashtable folders = store.folders();
    String[] deleted = (String[])folders.get(sFolderID);
    if (deleted == null || !deleted[0].equals(sType))
      return failure("Folder " + sFolderID + " does not exist");
    for (Enumeration e = folders.elements(); e.hasMoreElements();) {
      String[] folder = (String[])e.nextElement();
      if (folder[0].equals(sType) && folder[1].startsWith(deleted[1] + "/"))
        return failure("Folder " + deleted[1] + " is not empty");
    }
    Vector ids = store.workflowIDs();
    for (int i = 0; i < ids.size(); i++)
      if (sFolderID.equals(store.readMeta((String)ids.get(i)).getProperty("folder")))
        return failure("Folder " + deleted[1] + " is not empty");
    folders.remove(sFolderID);
    try {
      store.writeFolders(folders);
    } catch (IOException e) {
      return failure(e.toString());
    }
    return success();
  }

  /**
   * The workflows of the back end that can be added are the catalogue's backendWorkflows (ID,
   * name, description); added, they are components that were not made in the modeler.
   */
  public Vector addComponent(String sWorkflowID, String sFolderID) {
    if (store.readMeta(sWorkflowID) != null)
      return failure("Workflow " + sWorkflowID + " is already in the modeler");
    Vector backend = list("backendWorkflows");
    int index = backend.indexOf(sWorkflowID);
    if (index < 0 || index % 3 != 0)
      return failure("Workflow " + sWorkflowID + " does not exist");
    String[] folder = sFolderID == null ? null : (String[])store.folders().get(sFolderID);
    Properties meta = new Properties();
    meta.setProperty("type", "C");
    meta.setProperty("name", (String)backend.get(index + 1));
    meta.setProperty("description", (String)backend.get(index + 2));
    meta.setProperty("folder", folder != null && folder[0].equals("C") ? sFolderID : ROOTFOLDERID);
    meta.setProperty("active", "true");
    meta.setProperty("builtInModeler", "false");
    Vector ret = write(sWorkflowID, meta);
    if (Boolean.TRUE.equals(ret.get(0)))
      ret.add(entry(sWorkflowID, meta, store.folders()));
    return ret;
  }

  // ------------------------------------------------------------------- helpers

  private static Vector success() {
    Vector ret = new Vector();
    ret.add(Boolean.TRUE);
    return ret;
  }

  private static Vector failure(String text) {
    Vector ret = new Vector();
    ret.add(Boolean.FALSE);
    ret.add(text);
    return ret;
  }

  /**
   * The answer to a workflow call outside a session (none was opened, or it has ended): the
   * modeler asks for a new login.
   */
  private static Vector obsolete() {
    Vector ret = new Vector();
    ret.add("SESSION_OBSOLETE");
    ret.add("The session is no longer valid");
    return ret;
  }

  /** Writes the data of a kept workflow; a success vector. */
  private Vector write(String id, Properties meta) {
    try {
      store.writeMeta(id, meta);
    } catch (IOException e) {
      return failure(e.toString());
    }
    return success();
  }

  /** Writes the data of a kept workflow with what a save hands over. */
  private void keep(String id, Properties meta, String sPackage, String sTransport,
                    String sActionName, String sActionDesc, String sActionProfile) throws IOException {
    meta.setProperty("package", sPackage == null ? "" : sPackage);
    meta.setProperty("transport", sTransport == null ? "" : sTransport);
    meta.setProperty("actionName", sActionName == null ? "" : sActionName);
    meta.setProperty("actionDescription", sActionDesc == null ? "" : sActionDesc);
    meta.setProperty("actionProfile", sActionProfile == null ? "" : sActionProfile);
    store.writeMeta(id, meta);
  }

  /** True when a kept workflow other than exceptID, of any list, has that name. */
  private boolean nameUsed(String name, String exceptID) {
    Vector ids = store.workflowIDs();
    for (int i = 0; i < ids.size(); i++)
      if (!ids.get(i).equals(exceptID) && name.equals(store.readMeta((String)ids.get(i)).getProperty("name")))
        return true;
    return false;
  }

  /** A catalogue entry as list: its elements are separated by ';', empty ones included. */
  private Vector list(String key) {
    Vector ret = new Vector();
    String value = catalogue.getProperty(key, "");
    if (value.length() > 0)
      ret.addAll(Arrays.asList(value.split(";", -1)));
    return ret;
  }

  /**
   * Block blockIdx (from 1) of a list of value/name pairs: [TRUE, count of pairs, value, name,
   * ...]; block 0 carries block 1.
   */
  private Vector block(Vector pairs, int blockIdx) {
    int size = getBlockByBlockThreshold();
    int first = (Math.max(blockIdx, 1) - 1) * size * 2;
    Vector ret = success();
    ret.add(Integer.valueOf(pairs.size() / 2));
    for (int i = first; i + 1 < pairs.size() && i < first + size * 2; i += 2) {
      ret.add(pairs.get(i));
      ret.add(pairs.get(i + 1));
    }
    return ret;
  }

  private static boolean isBusinessType(String type) {
    String lower = type.toLowerCase();
    return (lower.startsWith("bo") || lower.startsWith("cl")) && type.split("\\.").length > 1;
  }

  /** Case-insensitive; a '*' at the start or end of the pattern matches any text. */
  private static boolean matches(String text, String pattern) {
    String p = pattern.toLowerCase().trim();
    String t = text.toLowerCase();
    if (p.equals("*"))
      return true;
    if (p.startsWith("*"))
      return p.endsWith("*") ? t.contains(p.substring(1, p.length() - 1)) : t.endsWith(p.substring(1));
    if (p.endsWith("*"))
      return t.startsWith(p.substring(0, p.length() - 1));
    return t.equals(p);
  }

  private static String technicalName(String idOrFullName) {
    int index = idOrFullName.indexOf(':');
    return index < 0 ? idOrFullName : idOrFullName.substring(0, index);
  }

  /**
   * The list of one type ("U", "T" or "C"): the root folder, the folders, then the workflows, as
   * "ID:path/Name:Description:FolderID:FolderTechName" (folders with an empty ID and name).
   */
  private Vector entries(String type) {
    Vector ret = new Vector();
    ret.add(":::" + ROOTFOLDERID + ":");
    Hashtable folders = store.folders();
    for (Enumeration e = folders.keys(); e.hasMoreElements();) {
      String id = (String)e.nextElement();
      String[] folder = (String[])folders.get(id);
      if (folder[0].equals(type))
        ret.add(":" + folder[1] + "::" + id + ":" + folder[2]);
    }
    Vector ids = store.workflowIDs();
    for (int i = 0; i < ids.size(); i++) {
      String id = (String)ids.get(i);
      Properties meta = store.readMeta(id);
      if (type.equals(meta.getProperty("type")))
        ret.add(entry(id, meta, folders));
    }
    return ret;
  }

  /** "ID:path/Name:Description:FolderID:FolderTechName" of a kept workflow. */
  private static String entry(String id, Properties meta, Hashtable folders) {
    String folderID = meta.getProperty("folder", ROOTFOLDERID);
    String[] folder = (String[])folders.get(folderID);
    String description = meta.getProperty("description", "");
    return id + ":" + path(meta, folders) + ":" + (description.length() == 0 ? "_" : description)
        + ":" + folderID + ":" + (folder == null ? "" : folder[2]);
  }

  /** "folderPath/Name", or just the name in the root folder. */
  private static String path(Properties meta, Hashtable folders) {
    String[] folder = (String[])folders.get(meta.getProperty("folder", ROOTFOLDERID));
    String name = meta.getProperty("name", "");
    return (folder == null || folder[1].length() == 0) ? name : folder[1] + "/" + name;
  }

  private static final Pattern IDENTIFIER = Pattern.compile("<dublin:identifier>[^<]*</dublin:identifier>|<dublin:identifier\\s*/>");
  private static final Pattern CONTEXT = Pattern.compile("<context\\b[^>]*?(?:/>|>(.*?)</context>)", Pattern.DOTALL);
  private static final Pattern PROPERTY = Pattern.compile("<property\\b([^>]*)>");
  private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*\"([^\"]*)\"");

  /**
   * [id, name, description, built in modeler, inputs, outputs, others, agent]. The variables are
   * the properties of the saved &lt;context&gt;, each as [name (without "$tns:"), type, mandatory]:
   * input ones among the inputs, output ones among the outputs, the rest among the others.
   */
  private Vector componentData(String id, Properties meta) {
    Vector inputs = new Vector(), outputs = new Vector(), others = new Vector();
    Matcher context = CONTEXT.matcher(store.readXML(id));
    if (context.find() && context.group(1) != null) {
      Matcher property = PROPERTY.matcher(context.group(1));
      while (property.find()) {
        Hashtable attributes = new Hashtable();
        Matcher attribute = ATTRIBUTE.matcher(property.group(1));
        while (attribute.find())
          attributes.put(attribute.group(1), attribute.group(2));
        Vector variable = new Vector();
        variable.add(((String)attributes.getOrDefault("name", "")).replaceFirst("(?i)^\\$tns:", ""));
        variable.add(attributes.getOrDefault("type", ""));
        variable.add("required".equals(attributes.get("use")) ? "true" : "false");
        boolean input = "true".equalsIgnoreCase((String)attributes.get("input"));
        boolean output = "true".equalsIgnoreCase((String)attributes.get("output"));
        if (input)
          inputs.add(variable);
        if (output)
          outputs.add(variable);
        if (!input && !output)
          others.add(variable);
      }
    }
    Vector data = new Vector();
    data.add(id);
    data.add(path(meta, store.folders()));
    data.add(meta.getProperty("description", ""));
    data.add(Boolean.valueOf(meta.getProperty("builtInModeler", "true")));
    data.add(inputs);
    data.add(outputs);
    data.add(others);
    data.add(meta.getProperty("agent", "false"));
    return data;
  }

  /** [xml, Boolean active, actionName, actionDesc, actionProfile, actionTransport]. */
  private Vector workflowData(String id) {
    if (!sessionOpen)
      return obsolete();
    Vector ret = new Vector();
    Properties meta = store.readMeta(id);
    if (meta == null) {
      ret.addAll(Arrays.asList(new Object[] {"FALSE", "", "", "", "", "", "Workflow " + id + " does not exist"}));
      return ret;
    }
    ret.add(store.readXML(id));
    ret.add(Boolean.valueOf(meta.getProperty("active", "false")));
    ret.add(meta.getProperty("actionName", ""));
    ret.add(meta.getProperty("actionDescription", ""));
    ret.add(meta.getProperty("actionProfile", ""));
    ret.add(meta.getProperty("actionTransport", ""));
    return ret;
  }

  /**
   * The folder the back end keeps its workflows in:
   * <ul>
   * <li><code>workflows/ID.xml</code>: the workflow as it was saved, handed back unchanged;</li>
   * <li><code>workflows/ID.properties</code>: <code>type</code> (U user workflow, T template,
   * C component), <code>name</code>, <code>description</code>, <code>folder</code> (folder ID,
   * root if none), <code>active</code>, <code>actionName</code>, <code>actionDescription</code>,
   * <code>actionProfile</code>, <code>actionTransport</code>, <code>agent</code>,
   * <code>package</code>, <code>transport</code>, <code>builtInModeler</code> (false for a
   * component added from the back end, which has no XML);</li>
   * <li><code>folders.properties</code>: <code>folderID=type:path:technicalName</code>, the ID of
   * 32 characters.</li>
   * </ul>
   * The properties files are UTF-8.
   * IDs are "WS" and eight digits.
   */
  static class WorkflowStore {
    final File dir;

    WorkflowStore(File dir) {
      this.dir = dir;
    }

    File workflows() {
      return new File(dir, "workflows");
    }

    synchronized boolean open() {
      workflows().mkdirs();
      return workflows().isDirectory();
    }

    /** The IDs of all kept workflows, sorted. */
    synchronized Vector workflowIDs() {
      String[] names = workflows().list();
      Vector ret = new Vector();
      if (names != null) {
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++)
          if (names[i].endsWith(".properties"))
            ret.add(names[i].substring(0, names[i].length() - ".properties".length()));
      }
      return ret;
    }

    /** The data of a kept workflow, null if there is none. */
    synchronized Properties readMeta(String id) {
      File file = new File(workflows(), id + ".properties");
      if (!file.isFile())
        return null;
      return load(file);
    }

    synchronized void writeMeta(String id, Properties meta) throws IOException {
      try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(workflows(), id + ".properties")), StandardCharsets.UTF_8)) {
        meta.store(out, null);
      }
    }

    /** "" for a workflow of the back end, which has none. */
    synchronized String readXML(String id) {
      File file = new File(workflows(), id + ".xml");
      if (!file.isFile())
        return "";
      try {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }

    synchronized void writeXML(String id, String xml) throws IOException {
      Files.write(new File(workflows(), id + ".xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    synchronized void delete(String id) {
      new File(workflows(), id + ".xml").delete();
      new File(workflows(), id + ".properties").delete();
    }

    /** Folder ID to {type, path, technical name}. */
    synchronized Hashtable folders() {
      Hashtable ret = new Hashtable();
      File file = new File(dir, "folders.properties");
      if (file.isFile()) {
        Properties folders = load(file);
        for (Enumeration e = folders.propertyNames(); e.hasMoreElements();) {
          String id = (String)e.nextElement();
          ret.put(id, (folders.getProperty(id) + "::").split(":", -1));
        }
      }
      return ret;
    }

    synchronized void writeFolders(Hashtable folders) throws IOException {
      Properties ret = new Properties();
      for (Enumeration e = folders.keys(); e.hasMoreElements();) {
        String id = (String)e.nextElement();
        String[] folder = (String[])folders.get(id);
        ret.setProperty(id, folder[0] + ":" + folder[1] + ":" + folder[2]);
      }
      dir.mkdirs();
      try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, "folders.properties")), StandardCharsets.UTF_8)) {
        ret.store(out, null);
      }
    }

    /** The next free ID. */
    synchronized String nextID() {
      Vector ids = workflowIDs();
      int max = 0;
      for (int i = 0; i < ids.size(); i++) {
        String id = (String)ids.get(i);
        if (id.matches("WS\\d{8}"))
          max = Math.max(max, Integer.parseInt(id.substring(2)));
      }
      return "WS" + String.format("%08d", max + 1);
    }

    private static Properties load(File file) {
      Properties ret = new Properties();
      try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
        ret.load(in);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      return ret;
    }
  }
}
