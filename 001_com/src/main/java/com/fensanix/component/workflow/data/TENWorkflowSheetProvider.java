package com.fensanix.component.workflow.data;

import java.net.URL;
import java.util.Properties;
import java.util.Vector;

/**
 * The modeler's way to its back end: sessions and login, the workflow, template and component
 * lists, loading, checking and activating workflows, and the catalogue data (events, business
 * objects, organisation lists, possible values, profiles, transports, access rights).
 * <p>
 * Result shapes, as the callers read them:
 * <ul>
 * <li>success vector: <code>[0]</code> is a <code>Boolean</code> success flag, on failure
 * <code>[1..]</code> are error texts ("SESSION_OBSOLETE" among them asks for a new login);</li>
 * <li>session status: "SESSION_OK", "SESSION_FAILED[:detail]", "LOGIN_ERROR[:detail]",
 * "USER_IS_LOCKED" or "USER_MAX_CONNECTION_REACHED";</li>
 * <li>list entries: "ID:path/Name:Description:FolderId:FolderTechName", folders with an empty
 * ID;</li>
 * <li>component data: <code>[id, name, description, builtInModeler, inputs, outputs, others,
 * agent]</code>, each variable a <code>Vector[name, type, mandatory]</code>;</li>
 * <li>blocks (organisation lists, possible values): <code>[TRUE, count, value, name, ...]</code>,
 * block 0 carrying the data of block 1.</li>
 * </ul>
 */
public interface TENWorkflowSheetProvider {

  /** True when openSession needs client, user and password. */
  public boolean needsLoginInformation();

  /** Opens a session without login data; answers a session status word. */
  public String openSession(URL codebase);

  /** Opens a session for the user; answers a session status word. */
  public String openSession(URL codebase, String sClient, String sUser, String sPasswd,
                            String sLanguage, String sHost, String sSysnr, String sModelerVer);

  public void closeSession();

  /** False once the session is gone and a new login is needed. */
  public boolean sessionAvailable();

  /** Must answer the same for the whole life of the provider. */
  public boolean hasSessionTimeout();

  public void setVersionInfo(Properties versionInfo);

  /** The text of the style sheet named by the applet parameter cssURL. */
  public String getCSSDescriptor(String cssURL);

  /** HTML fragment for the about box. */
  public String getHelpInfo();

  /** The field separator of the list entries, ":". */
  public String getSeparatorNames();

  /** Rights "CATEGORY:code", null for none. */
  public Vector getAccessRight();

  /** Folder rights "S_WFMODTMP:folderTech" / "S_WFMODCMP:folderTech"; a trailing '*' is a prefix. */
  public Vector getlistAuthFolder();

  public Vector getUsersList();

  public Vector getTemplateList();

  public Vector getComponentShortList();

  /** Success vector with the component data of the workflow, or of all components for "". */
  public Vector getComponentList(String sWorkflowID);

  /** <code>[Boolean, name, event, name, event, ...]</code>; an empty event marks a folder. */
  public Vector getEventList(String sQueryID);

  /** Success vector, then pairs of attribute name and type. */
  public Vector getAttributesList(String sName, String sType, String sExpression, String sFilterType);

  /**
   * Blocks are counted from 1 and each holds getBlockByBlockThreshold entries. With block size 100
   * and 250 entries, block 3 holds entries 201 to 250.
   */
  public Vector getOrganizationList(int blockIdx, String sExpression);

  /**
   * Same block layout and numbering as getOrganizationList, keyed by the object type instead of an
   * expression.
   */
  public Vector getPossibleValuesList(int blockIdx, String sObjectType);

  /** Entries "PROFILE:objectType". */
  public Vector getProfileList();

  public Vector getWorkflowTransportList();

  public Vector getActionTransportList();

  /** Success vector; sType is "PO:type" or "ORG:type" (pairs of value and name follow) or
   *  "EVENT:xx" (hits "Name:QUERYID" follow). */
  public Vector searchForNameInList(String sType, String sPattern);

  public boolean actionCreatable();

  /** Block size of the block lists, greater than 0. */
  public int getBlockByBlockThreshold();

  public int getPossibleValueThreshold();

  /** Success vector with the full variable type at [1]; flag "X" asks for a table type. */
  public Vector getComplexType(String sTypeName, String sFlag);

  /** <code>[xml, Boolean active, actionName, actionDesc, actionProfile, actionTransport]</code>,
   *  or <code>["FALSE"|"WORKFLOW_TRANSPORT_LOCKED"|"WORKFLOW_IN_USE", _, _, _, _, _, text]</code>. */
  public Vector loadWF(String sWorkflowID);

  /** As loadWF, for display only. */
  public Vector viewWF(String sWorkflowID);

  /** Success vector; takes the ID or the full name. */
  public Vector closeWF(String sWorkflow);

  /** Success vector, then the active flag. */
  public Vector isWorkflowActive(String sWorkflowID);

  /** <code>["TRUE"|"FALSE"|"SESSION_OBSOLETE", text]</code>. */
  public Vector checkWF(String sWorkflowFullName, String sWorkflowXML);

  /** <code>["TRUE"|"FALSE"|"SESSION_OBSOLETE", text]</code>. */
  public Vector activateWF(String sWorkflowFullName, String sActionName, String sActionDesc,
                           String sActionProfile, String sActionTransport, String sWorkflowXML);

  /** <code>[newID]</code> or <code>["FALSE", text]</code>. */
  public Vector duplicateWF(String sWorkflowID, String sNewName, String sNewDesc, String sFolderID);

  /** Success vector; sType is "U", "T" or "C". */
  public Vector moveToDirectory(String sFolderID, String sWorkflowID, String sType);

  /** Keeps a new user workflow under a new ID (the ID in the full name is not kept):
   *  <code>[newFullName]</code>, its list entry, or
   *  <code>["FALSE"|"SESSION_OBSOLETE"|"MODIFY_WF", text]</code>, "MODIFY_WF" when the name is
   *  already used. */
  public Vector createWF(String sWorkflowFullName, String sPackage, String sTransport, String sWorkflowXML,
                         String sActionName, String sActionDesc, String sActionProfile);

  /** Success vector; keeps the workflow of that full name, which is inactive afterwards. */
  public Vector saveWF(String sWorkflowFullName, String sPackage, String sTransport, String sWorkflowXML,
                       String sActionName, String sActionDesc, String sActionProfile);

  /** Success vector. */
  public Vector deleteWF(String sWorkflowID);

  /** Success vector; sType is "U" or "T". A name already used is refused. */
  public Vector renameWF(String sWorkflowID, String sNewName, String sNewDesc, String sType);

  /** Success vector; moves a user workflow into the templates ("T") or components ("C"), into
   *  that folder. */
  public Vector publishWF(String sWorkflowID, String sType, String sFolderID);

  /** Success vector; takes a template ("T") or component ("C") back to the user workflows, into
   *  the root folder. A component not made in the modeler just leaves the components. */
  public Vector unpublishWF(String sWorkflowID, String sType);

  /** Success vector, then the ID of the new folder; sPath is the whole path with the new name. */
  public Vector createFolder(String sPath, String sTechName, String sType);

  /** Success vector; the folders below it follow. */
  public Vector renameFolder(String sFolderID, String sNewPath, String sType);

  /** Success vector; only an empty folder is deleted. */
  public Vector deleteFolder(String sFolderID, String sType);

  /** Success vector, then the components list entry; adds a workflow of the back end, one not made
   *  in the modeler, to the components. */
  public Vector addComponent(String sWorkflowID, String sFolderID);
}
