/*
 * Collects static helpers the workflow modeler shares: it parses, rebuilds and compares
 * colon-separated full workflow names, runs the login, naming and folder dialogs against
 * TENWorkflowSessionCache, edits attribute trees of flow elements and BPML text, wires automatic
 * connectors, and checks a flow sheet before it is published. Full names from the cache lists are
 * taken apart by split, generateComponentArray and the get...Name helpers, and put back together
 * by buildFullName and the replaceWF methods. Shared static state is the editor set by
 * setFlowEditor, the triggering message list registered before getTriggeringMessagesWF runs, the
 * drawing objects initObjects must create before the paint methods that use them, and a cache of
 * display names for organisation and possible values. The check methods report through a vector
 * whose slot 0 holds a Boolean result and whose later slots hold messages.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.XML.SIC_XML_Output;
import com.fensanix.component.workflow.XML.converter.WFDocumentConverter;
import com.fensanix.component.workflow.condition.FlowAbstractOperator;
import com.fensanix.component.workflow.condition.FlowCompareOperator;
import com.fensanix.component.workflow.condition.FlowCondition;
import com.fensanix.component.workflow.condition.FlowLogicOperator;
import com.fensanix.component.workflow.condition.InvalidConditionException;
import com.fensanix.component.workflow.data.TENWorkflowLocaleInfo;
import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.data.TENWorkflowSheetProviderInfo;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.component.workflow.dlg.FlowSearchResultDlg;
import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.graphics.TENStroke;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENImmutableAttribute;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENListShapes;
import com.fensanix.generic.gui.shapes.TENShapeCollectionI;
import com.fensanix.generic.gui.shapes.TENShapeConnectableI;
import com.fensanix.generic.gui.shapes.TENShapeGroup;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;
import com.fensanix.generic.struct.TENVectorString;
import com.fensanix.generic.util.TENSystemEnvironment;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Static helpers for workflow names, folders and session handling, plus the
 * shared drawing objects.
 *
 * Additional functions for the workflow components.
 *
 * Static checks over a flow sheet's elements. Results go into ret: slot 0 is set to Boolean false
 * on any error, and messages are stored after it.
 *
 * A set of static helpers for workflow strings, conditions, variable names,
 * types, search and cache lookups.
 */
public class FlowUtil implements TENWorkflowConstant {

	/**
	 * Operators in the order tokenizeCondition tries them. Each two-character form is listed
	 * before the one-character operators it contains, so "A >= 5" is matched as ">=" and not as
	 * "=" or ">". isAnOperator tests membership in this list by exact text.
	 */
	public static final Vector operators = new Vector<>(Arrays.asList("<>", "!=", ">=", "<=", "=", ">", "<",
			"Not exists", "Exists", "EX", "NX"));

	public static final Vector normalMultilineTypes = new Vector<>(Arrays.asList("ACCP", "CHAR", "CLNT", "CUKY", "CURR",
			"DATS", "DEC", "FLTP", "INT1", "INT2", "INT4", "LANG", "LCHR", "LRAW", "NUMC", "PREC", "QUAN", "RAW",
			"RSTR", "SSTR", "STRG", "TIMS", "VARC", "UNIT"));

	public static final boolean PRINT_DEBUG_INFOS = false;

	public static final boolean DEBUG = false;

	public static final boolean DEBUG_FEATURES = true;

	public static final String ROOTFOLDERID = "00000000000000000000000000000000";

	static final int TRACK_INTERACTION_PT = 100200;

	/**
	 * Stroke for the cross that paintConnectionPoint draws. It stays null until initObjects has
	 * run, so that call must come before any painting.
	 */
	static TENStroke STROKE_CONNECTION_POINT;

	static TENStroke STROKE_CONNECTION_RECT;

	static TENPaint PAINT_INTERACTION_POINT;

	/**
	 * Creates each shared drawing object only while it is still null, so the first graphics
	 * environment passed in decides them and later calls change nothing. The numeric arguments are
	 * handed to the environment's factory methods as given.
	 */
	static void initObjects(TENGfxEnvironment envGfx) {
		if (STROKE_CONNECTION_POINT == null)
			STROKE_CONNECTION_POINT = envGfx.createStroke(-1, 9);

		if (STROKE_CONNECTION_RECT == null) {
			STROKE_CONNECTION_RECT = envGfx.createStroke(-1, 3);
			// Only this stroke gets its weight changed after creation; paintConnectionIndicator
			// draws its rectangle with it.
			STROKE_CONNECTION_RECT.weight = 6;
		}

		if (PAINT_INTERACTION_POINT == null)
			PAINT_INTERACTION_POINT = envGfx.createPaint(-1, 9);
	}

	// cache of display names, keyed by "type.value"
	private static final HashMap mapNamesForValues = new HashMap();

	/**
	 * Editor set through setFlowEditor. checkWorkflow and validateNewNameForOutputVar use it
	 * directly, and addErrorMessages prints to standard error instead of writing history entries
	 * while it is null.
	 */
	private static FlowEditor editor;

	private FlowUtil() {
		// hide constructor because class hasn't instances;
	}

	public static void setFlowEditor(FlowEditor inEditor) {
		editor = inEditor;
	}

	public static FlowEditor getFlowEditor() {
		return editor;
	}

	static boolean registerUserInformation(TENWorkflowSheetProviderInfo infoProviderSheets,
	TENUIManager uiManager, Frame parentFrame, String message) {

		// A non-empty stored password is taken as proof that the login data are complete, so no
		// dialog appears and the result is true.
		if (infoProviderSheets.sPasswd != null && infoProviderSheets.sPasswd.length() > 0)
			return true;

		DlgUserLogin dlg = new DlgUserLogin(parentFrame, null, uiManager, message);

		boolean showDialog = true;

		// The dialog starts with the stored user name. User and password are copied back into
		// infoProviderSheets after every showing, so they are overwritten even when the user
		// cancels.
		dlg.setUsername(infoProviderSheets.sUser);

		dlg.pack();

		dlg.centerToScreen();

		// Repeats while the password is still empty and the dialog has not been closed with button
		// 2; confirming an empty password simply shows the dialog again.
		while ((infoProviderSheets.sPasswd == null || infoProviderSheets.sPasswd.length() <= 0) && showDialog) {

			dlg.show();

			infoProviderSheets.sUser = dlg.getUsername();

			infoProviderSheets.sPasswd = dlg.getPassword();

			if(dlg.buttonClosedWith == 2)

				showDialog = false;

		}

		// The outcome depends only on the last button: button 2 gives false even when a password
		// was typed before it, any other closing gives true.
		if (dlg.buttonClosedWith == 2)

			return false;

		return true;

	}

	/**
	 * Searches three cache lists in a fixed order, components, then templates, then user
	 * workflows, each from its last entry backwards, and returns the first full name whose
	 * technical name equals technicalID. Component entries that are not Strings are skipped, the
	 * rest compared through getTechnicalName; the other two lists use compareWFTechnicalNames,
	 * which cuts at the first ':'. Returns null when no list holds the ID.
	 */
	public static String getFullString(TENWorkflowSheetProvider providerSheets, String technicalID) {

		String newFullStr = null;

		Vector names = null;

		int size = 0;

		names = TENWorkflowSessionCache.getComponentShortList();

		size = names.size();

		for (int i = size-1; i >= 0; i--){

			if (names.get(i) instanceof String) {

				String tmp = (String)names.get(i);

				if (FlowUtil.getTechnicalName(tmp.toString()).equals(technicalID)){

					return tmp.toString();

				}

			}

		}

		names = TENWorkflowSessionCache.getTemplateList();

		size = names.size();

		for (int i = size-1; i >= 0; i--)

			if (compareWFTechnicalNames(names.get(i).toString(), technicalID))

				return names.get(i).toString();

		names = TENWorkflowSessionCache.getUsersList();

		size = names.size();

		for (int i = size-1; i >= 0; i--)

			if (compareWFTechnicalNames(names.get(i).toString(), technicalID))

				return names.get(i).toString();

		return newFullStr;

	}

	static String getNewTechnicalID(TENWorkflowSheetProvider providerSheets, String wfDirWfName, String sType) {

		Vector names = null;

		String retVal = null;

		// The type code picks the list: "C" components, "T" templates, "U" user workflows.
		// intern() makes the == tests compare contents. Any other code leaves names null, so only
		// these three codes may be passed.
		if (sType.intern() == "C".intern())

			names = TENWorkflowSessionCache.getComponentShortList();

		else if (sType.intern() == "T".intern())

			names = TENWorkflowSessionCache.getTemplateList();

		else if (sType.intern() == "U".intern())

			names = TENWorkflowSessionCache.getUsersList();

		int size = names.size();

		String testStr = null;

		// Scans from the end and stops at the first entry whose spoken name equals wfDirWfName
		// according to compareWFNames; that entry's technical name is returned, null when nothing
		// matches.
		for (int i = size-1; i >= 0; i--) {

			testStr = names.get(i).toString();

			if (FlowUtil.compareWFNames(testStr, wfDirWfName)){

				retVal = FlowUtil.getTechnicalName(names.get(i).toString());

				break;

			}

		}

		return retVal;

	}

	static String replaceWFTechnicalID(String wfFullName, String newTechnicalID) {

		// Splits at the session cache separator, overwrites the first field and joins all fields
		// again with ':'. With ':' as separator, "WS1:a/N:d:G:T" and "WS2" give "WS2:a/N:d:G:T"; a
		// name without separator becomes just the new ID.
		StringBuffer retVal = new StringBuffer();

		String[] names = FlowUtil.getNames(wfFullName);

		names[0] = newTechnicalID;

		int size = names.length;

		for (int i = 0; i < size; i++) {

			retVal.append(names[i]);

			if (i < size -1)

				retVal.append(':');

		}

		return retVal.toString();

	}

	static Vector vtrTemplateWF = new Vector();

	static Vector vtrComponents = new Vector();

	static Vector vtrUserWF = new Vector();

	/**
	 * Returned instead of a name by getWorkflowName, addComponent and getFolderName, and stored as
	 * the name by getWorkflowDesc, whenever the dialog is closed with any button other than 1.
	 */
	public static final String NAME_DIALOG_CANCELED = "NAME_DIALOG_CANCELED";

	public static final String CACHEPREFIXDIVIDER = "//";

	public static final String CACHECONTEXT_ORGLISTDLG = "OrgListCacheContext";

	public static final String CACHECONTEXT_POSSIBLEVALUESDLG = "PossValsCacheContext";

	static boolean openSession(TENWorkflowLocaleInfo infoLocale, TENWorkflowSheetProviderInfo infoProviderSheets,

			TENUIManager uiManager, Frame parentFrame) {

		// Opens the session with the background component loading thread enabled.
		return openSession(infoLocale, infoProviderSheets, uiManager, parentFrame, true);

	}

	static boolean openSession(TENWorkflowLocaleInfo infoLocale, TENWorkflowSheetProviderInfo infoProviderSheets,

			TENUIManager uiManager, Frame parentFrame, boolean startLoadComponentsThread) {

		// The cached user workflow vector is dropped before any attempt, so it stays null from
		// here on even if the session cannot be opened.
		vtrUserWF = null;

		// Loops until the provider reports SESSION_OK in any case. It returns false only when the
		// user picks button 8 in a failure box or cancels the login dialog. An open that throws
		// counts as SESSION_FAILED and gets its failure box; a Throwable after the open marks the
		// session as failed and the loop tries again without a message.
		while (!infoProviderSheets.sessionOpened.equalsIgnoreCase("SESSION_OK")) {

			try {

				FlowGUIUtil.busyStart();

				try {

					// Providers that need login data get client, user, password, language, host,
					// system number and modeler version; others open with the codebase only.
					// Either call stores the provider's status in sessionOpened, which ends the
					// loop once it equals "SESSION_OK" in any case.
					if(infoProviderSheets.provider.needsLoginInformation()) {

						infoProviderSheets.sessionOpened = TENWorkflowSessionCache.openSession(infoProviderSheets.codebase,

								infoProviderSheets.sClient, infoProviderSheets.sUser, infoProviderSheets.sPasswd,

								infoLocale.language, infoProviderSheets.sHost, infoProviderSheets.sSysnr, infoProviderSheets.sModelerVer, startLoadComponentsThread);

					} else {

						infoProviderSheets.sessionOpened = TENWorkflowSessionCache.openSession(infoProviderSheets.codebase, startLoadComponentsThread);

					}

				} catch (Throwable throwable) {

					infoProviderSheets.sessionOpened = "SESSION_FAILED";

					throwable.printStackTrace(System.err);

				}

				FlowGUIUtil.busyFinish();

				String res = infoProviderSheets.sessionOpened;

				// A status of the form "CODE:detail" carries extra text after the first ':'. For a
				// failed open it becomes the detail of the failure box, for a login error the
				// message of a separate error box.
				boolean detailed = res.indexOf(":") > -1;

				if (res.startsWith("SESSION_FAILED")) {

					// 0xc equals 4 | 8, the ids of the retry and cancel buttons whose texts are
					// set below; 32 is added only when detail text is present.
					FlowMessageBox messageBox = new FlowMessageBox(new TENSystemEnvironment(), parentFrame,

					0xc | (detailed ? 32 : 0), 1);

					uiManager.getString(TENWorkflowConstant.ERRMSG_OPENSESSION_MESSAGE);

					if(detailed) {

						messageBox.setDetail(res.substring(res.indexOf(":")+1));

					}

					messageBox.setTitle(uiManager.getString(TENWorkflowConstant.ERRMSG_OPENSESSION_SHEET));

					messageBox.setMessage(uiManager.getString(TENWorkflowConstant.ERRMSG_OPENSESSION_MESSAGE));

					messageBox.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_RETRY), 4);

					messageBox.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_CANCEL), 8);

					messageBox.pack();

					FlowGUIUtil.center(messageBox);

					messageBox.show();

					// Cancel, button 8, ends the method with false; retry or any other closing
					// goes back to the top of the loop and opens the session again with unchanged
					// data.
					if (messageBox.buttonClosedWith == 8)

						return false;

				} else if (res.equals("USER_IS_LOCKED")

						|| res.equals("USER_MAX_CONNECTION_REACHED")) {

					// A locked user and a full connection limit get the same retry/cancel box as a
					// failed open, without detail text.
					FlowMessageBox messageBox = new FlowMessageBox(new TENSystemEnvironment(), parentFrame,

					12, 1);

					messageBox.setTitle(uiManager.getString(TENWorkflowConstant.ERRMSG_OPENSESSION_SHEET));

					messageBox.setMessage(uiManager.getString(TENWorkflowConstant.ERRMSG_OPENSESSION_MESSAGE));

					messageBox.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_RETRY), 4);

					messageBox.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_CANCEL), 8);

					messageBox.pack();

					FlowGUIUtil.center(messageBox);

					messageBox.show();

					if (messageBox.buttonClosedWith == 8)

						return false;

				} else if (res.startsWith("LOGIN_ERROR")) {

					// Clearing the password makes registerUserInformation show its login dialog
					// instead of returning at once, so the user has to enter credentials again.
					infoProviderSheets.sPasswd = "";

					String detail = "";

					if(detailed) {

						detail = res.substring(res.indexOf(":")+1);

						FlowMessageBox fmb = new FlowMessageBox(new TENSystemEnvironment(), parentFrame, 4);

						fmb.setTitle(uiManager.getString(TENWorkflowConstant.ERROR_OCURRED));

						fmb.setMessage(detail);

						fmb.show();

					}

					// A cancelled login dialog ends the method with false; otherwise the loop
					// tries again with the newly entered user and password.
					if (!registerUserInformation(infoProviderSheets, uiManager, parentFrame, ""))

						return false;

				}

			} catch (Throwable throwable) {

				infoProviderSheets.sessionOpened = "SESSION_FAILED";

				throwable.printStackTrace(System.err);

			}

		}

		return true;

	}

	public static String getObjectName(String objectAttributePath) {

		// Returns the object part of an attribute path, the text before the first '.', for example
		// "ORDER" from "ORDER.ITEM.PRICE"; a path without '.' is returned whole.
		int tmpIndex = objectAttributePath.indexOf(".");

		if (tmpIndex >= 0)

			return objectAttributePath.substring(0, tmpIndex);

		return objectAttributePath;

	}

	static String getWorkflowName(Vector directories, String title,

		TENWorkflowSheetProvider providerSheets, FlowRepository repository,

		TENUIManager uiManager, Frame frame, String workflowName, String workflowDesc, String workflowID,

		boolean checkForName, boolean forComponents, boolean editable) {

		// Shows the name dialog and reopens it until a name is accepted or the dialog is
		// cancelled. With checkForName the repository must not already use the name; without it
		// any confirmed name is taken. directories, when given, is input and output: its entries
		// fill the folder list, and afterwards it holds exactly two entries, the chosen folder (""
		// if none) and the description.
		DlgWorkflowName dlg = new DlgWorkflowName(frame, null, uiManager, providerSheets, false, forComponents, false);

		String tmpName = null;

		boolean usedName = true;

		dlg.setWorkflowName(workflowName);

		dlg.edtName.setEditable(editable);

		if (title != null)

			dlg.setTitle(title);

		// Without an ID the ID field and its label are hidden; with one the field is filled and OK
		// is enabled before the user types anything.
		if (workflowID == null) {

			dlg.edtID.setVisible(false);

			dlg.lblID.setVisible(false);

		} else {

			dlg.edtID.setText(workflowID);

			dlg.buttonOK.setEnabled(true);

		}

		if (directories != null) {

			for (int i = 0; i < directories.size(); i++)

				dlg.listDirs.addItem(directories.elementAt(i));

			// Preselects the empty folder entry so that no folder is chosen until the user picks
			// one.
			dlg.listDirs.setSelectedItem("");

		} else {

			dlg.listDirs.setVisible(false);

			dlg.lblDir.setVisible(false);

		}

		if (workflowDesc == null) {

			dlg.lblDesc.setVisible(false);

			dlg.edtDesc.setVisible(false);

		} else

			dlg.setWorkflowDescription(workflowDesc);

		dlg.pack();

		dlg.centerToScreen();

		while (usedName) {

			dlg.show();

			tmpName = dlg.getWorkflowName();

			// Button 1 counts as OK; every other way of closing the dialog counts as cancel and
			// ends the loop.
			if (dlg.buttonClosedWith == 1) {

				if (checkForName)

					usedName = repository.isNameUsed(tmpName);

				else

					usedName = false;

				// A used name shows an OK-only notice, and the loop then shows the same dialog
				// again so the user can change the name.
				if (usedName) {

					FlowMessageBox question = new FlowMessageBox(

							new TENSystemEnvironment(), frame,

							4,

							0);

					question.setTitle(uiManager

							.getString(TENWorkflowConstant.ERRMSG_SAVE_USED_NAME_SHEET));

					question.setMessage(uiManager

							.getString(TENWorkflowConstant.ERRMSG_SAVE_USED_NAME_MESSAGE));

					question.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK),

							4);

					question.pack();

					FlowGUIUtil.center(question);

					question.show();

				}

			} else {

				tmpName = NAME_DIALOG_CANCELED;

				usedName = false;

			}

		}

		// Folder and description are written back even after a cancel, so the returned name must
		// be checked first.
		if(directories != null) {

			directories.clear();

			Object selItem = dlg.listDirs.getSelectedItem();

			String dirName = "";

			if(selItem != null) {

				dirName = selItem.toString();

			}

			directories.add(dirName);

			directories.add(dlg.getWorkflowDescription());

		}

		return tmpName;

	}

	/**

	 * Asks for the name, technical ID and folder of a new component and

	 * returns them in this order.

	 */

	static String[] addComponent(Vector directories, String title, TENWorkflowSheetProvider providerSheets, FlowRepository repository,

			TENUIManager uiManager, Frame frame, String currentDirName, boolean checkForID) {

		// Only the ID field and the folder list are shown, since the name and description fields
		// and their labels are hidden right below; the name returned is whatever the hidden name
		// field holds.
		DlgWorkflowName dlg = new DlgWorkflowName(frame, null, uiManager, providerSheets, true, true, false);

		String tmpName = null;

		String technicalID = null;

		String folder = null;

		boolean usedName = true;

		if (title != null)

			dlg.setTitle(title);

		dlg.edtDesc.setVisible(false);

		dlg.edtName.setVisible(false); 

		dlg.lblName.setVisible(false); 

		dlg.lblDesc.setVisible(false); 

		// The ID field starts with the prefix "WS" for the user to complete.
		dlg.edtID.setText("WS");

		if (directories != null) {

			for (int i = 0; i < directories.size(); i++)

				dlg.listDirs.addItem(directories.elementAt(i));

			dlg.listDirs.setSelectedItem("");

		} else {

			dlg.listDirs.setVisible(false);

			dlg.lblDir.setVisible(false);

		}

		// A given current folder replaces the empty preselection made just above.
		if(currentDirName != null) {

			dlg.listDirs.setSelectedItem(currentDirName);

		}

		dlg.pack();

		dlg.centerToScreen();

		while (usedName) {

			dlg.show();

			if (dlg.buttonClosedWith == 1) {

				tmpName = dlg.getWorkflowName();

				technicalID = dlg.getWorkflowID();

				Object item = dlg.listDirs.getSelectedItem();

				folder = (item != null) ? item.toString() : "";

				// With checkForID an ID the session cache already knows as a component is refused
				// with a notice and the dialog opens again; without it the first OK is accepted.
				if (checkForID) {

					usedName = TENWorkflowSessionCache.getComponentByID(technicalID) != null;

				} else {

					usedName = false;

				}

				if (usedName) {

					FlowMessageBox question = new FlowMessageBox(

							new TENSystemEnvironment(), frame,

							4,

							0);

					question.setTitle(uiManager

							.getString(TENWorkflowConstant.ERRMSG_SAVE_USED_ID_SHEET));

					question.setMessage(uiManager

							.getString(TENWorkflowConstant.ERRMSG_SAVE_USED_ID_MESSAGE));

					question.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK),

							4);

					question.pack();

					FlowGUIUtil.center(question);

					question.show();

				}

			} else {

				// On cancel the name is NAME_DIALOG_CANCELED and the ID null, while the folder
				// keeps the value read at the last OK, which is null if OK was never pressed.
				tmpName = NAME_DIALOG_CANCELED;

				technicalID = null;

				usedName = false;

			}

		}

		// The array always has three slots in the order name, technical ID, folder.
		String[] retVal = new String[3];

		retVal[0] = tmpName;

		retVal[1] = technicalID;

		retVal[2] = folder;

		return retVal;

	}

	static void getWorkflowDesc(Vector entries, String title,

		TENWorkflowSheetProvider providerSheets, FlowRepository repository,

		TENUIManager uiManager, Frame frame, boolean forComponents) {

		// entries must hold the current name at index 0 and the description at index 1; both are
		// replaced by the dialog's result at the end, so entries ends with exactly two elements.
		String workflowName = (String) entries.elementAt(0);

		String workflowDesc = (String) entries.elementAt(1);

		DlgWorkflowName dlg = new DlgWorkflowName(frame, null, uiManager, providerSheets, false, forComponents, false);

		String tmpName = null;

		boolean usedName = true;

		String initialName = workflowName;

		dlg.setWorkflowName(workflowName);

		dlg.setWorkflowDescription(workflowDesc);

		if (title != null)

			dlg.setTitle(title);

		dlg.edtID.setVisible(false);

		dlg.lblID.setVisible(false);

		dlg.listDirs.setVisible(false);

		dlg.lblDir.setVisible(false);

		dlg.pack();

		dlg.centerToScreen();

		while (usedName) {

			dlg.show();

			tmpName = dlg.getWorkflowName();

			if (dlg.buttonClosedWith == 1) {

				// Keeping the initial name is always allowed; only a changed name is checked
				// against the repository.
				usedName = !initialName.equals(tmpName) && repository.isNameUsed(tmpName);

				if (usedName) {

					FlowMessageBox question = new FlowMessageBox(

							new TENSystemEnvironment(), frame,

							4,

							0);

					question.setTitle(uiManager

							.getString(TENWorkflowConstant.ERRMSG_SAVE_USED_NAME_SHEET));

					question.setMessage(uiManager

							.getString(TENWorkflowConstant.ERRMSG_SAVE_USED_NAME_MESSAGE));

					question.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK),

							4);

					question.pack();

					FlowGUIUtil.center(question);

					question.show();

				}

			} else {

				tmpName = NAME_DIALOG_CANCELED;

				usedName = false;

			}

		}

		// On cancel NAME_DIALOG_CANCELED is stored as the name, but the description is still read
		// back from the dialog.
		entries.clear();

		entries.add(tmpName);

		entries.add(dlg.getWorkflowDescription());

	}

	public static String getFolderName(Vector directories, String title,

		TENWorkflowSheetProvider providerSheets, TENUIManager uiManager, 

		Frame frame, String folderName, boolean forComponents){

		// Asks for a folder name and reopens the dialog while the answer appears in directories.
		// Returns the accepted name or NAME_DIALOG_CANCELED.
		DlgWorkflowName dlg = new DlgWorkflowName(frame, null, uiManager, providerSheets, false, forComponents, true);

		String tmpName = null;

		boolean usedName = true;

		// Only the last path segment is edited, for example "c" from "a/b/c".
		if (folderName.indexOf('/') != -1)

			folderName = folderName.substring(folderName.lastIndexOf('/') + 1);

		dlg.setWorkflowName(folderName);

		if (title != null)

			dlg.setTitle(title);

		dlg.listDirs.setVisible(false);

		dlg.lblDir.setVisible(false);

		dlg.lblDesc.setVisible(false);

		dlg.edtDesc.setVisible(false);

		dlg.lblID.setVisible(false);

		dlg.edtID.setVisible(false);

		dlg.pack();

		dlg.centerToScreen();

		tmpName = folderName;

		// Before each showing the name field gets focus and its whole text is selected, so typing
		// replaces it; after a refused name the selection covers the refused text.
		while (usedName) {

			dlg.edtName.grabFocus();

			dlg.edtName.setSelectionStart(0);

			dlg.edtName.setSelectionEnd(tmpName.length());

			dlg.show();

			tmpName = dlg.getWorkflowName();

			if (dlg.buttonClosedWith == 1) {

				// Vector.contains uses equals, so the test is exact and case-sensitive; keeping
				// the current name is refused too when directories contains it.
				usedName = directories.contains(tmpName);

				if (usedName) {

					FlowMessageBox question = new FlowMessageBox(

						new TENSystemEnvironment(), frame,

						4,

						0);

					question.setTitle(uiManager.getString(TENWorkflowConstant.ERRMSG_SAVE_USED_NAME_SHEET));

					question.setMessage(uiManager.getString(TENWorkflowConstant.ERRMSG_SAVE_USED_NAME_MESSAGE));

					question.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK), 4);

					question.pack();

					FlowGUIUtil.center(question);

					question.show();

				}

			} else {

				tmpName = NAME_DIALOG_CANCELED;

				usedName = false;

			}

		}

		return tmpName;

	}

	public static String getSpokenName(String workflowName) {

		// Takes the second ':' field from generateComponentArray and drops its folder path:
		// "WS1:a/b/Name:d:G:T" gives "Name". A folder entry, recognised by its empty technical
		// name, gives "". A '/' at position 0 is not taken as a separator, so "/Name" stays whole.
		String[] tokens = generateComponentArray(workflowName);

		String ret = null;

		if (tokens.length > 1) {

			if (!tokens[0].equals("")) {

				int lastSlashIndex = tokens[1].lastIndexOf("/");

				if (lastSlashIndex > 0) {

					return tokens[1].substring(lastSlashIndex + 1, tokens[1]

							.length());

				} else {

					return tokens[1];

				}

			} else {

				return "";

			}

		}

		return ret;

	}

	public static String[] split(String wfFullName) {

		// Uses the session cache separator, the one full workflow names are built with.
		return split(wfFullName, TENWorkflowSessionCache.SEPARATOR);

	}

	public static String[] split(String param, String sep) {

		// Unlike String.split the separator is plain text, not a regular expression, and empty
		// fields survive, trailing ones included: "a::b:" split at ":" gives ["a", "", "b", ""]. A
		// null string gives an empty array, any other string at least one element. sep must be
		// non-empty, since indexOf of "" is always 0.
		ArrayList ret = new ArrayList(5);

		int sepLength = sep.length();

		String strToSplit = param;

		int currIndex = -1;

		if(strToSplit != null) {

			while ((currIndex = strToSplit.indexOf(sep)) > -1) {

				ret.add(strToSplit.substring(0, currIndex));

				strToSplit = strToSplit.substring(currIndex + sepLength);

			}

			ret.add(strToSplit);

		}

		return (String[]) ret.toArray(new String[0]);

	}

	public static String getDirectoryName(String workflowName) {

		// Fields are split at the session cache separator. For a folder entry, whose technical
		// name is empty, the whole second field is the folder path; for a workflow the second
		// field holds path and spoken name and the part before the last '/' is returned:
		// "WS1:a/b/Name:..." gives "a/b", "WS1:Name:..." gives "". A string without separator
		// gives null.
		String[] tokens = split(workflowName);

		String ret = null;

		if (tokens.length > 1) {

			if (tokens[0].equals("")) {

				return tokens[1];

			} else {

				int lastSlashIndex = tokens[1].lastIndexOf("/");

				if (lastSlashIndex > 0) {

					return tokens[1].substring(0, lastSlashIndex);

				} else {

					return "";

				}

			}

		}

		return ret;

	}

	public static String getTechnicalName(String workflowName) {

		// First field of the full name, for example "WS1" from "WS1:a/Name:d:G:T"; a string
		// without separator comes back whole.
		return getNames(workflowName)[0];

	}

	public static String getFolderID(String workflowName) {

		// Returns the second-to-last ':' field, for example "G" from "WS1:a/N:d:G:T". A string
		// without ':' has one field only; index -1 raises the caught exception and gives "".
		String[] cuttedVals = split(workflowName, ":");

		try{

			return cuttedVals[cuttedVals.length-2];

		} catch (ArrayIndexOutOfBoundsException e){

			return "";

		}

	}

	public static String getFolderTechnicalName(String workflowName) {

		// Last ':' field, for example "T" from "WS1:a/N:d:G:T", or the whole string when it has no
		// ':'.
		String[] cuttedVals = split(workflowName, ":");

		return cuttedVals[cuttedVals.length-1];

	}

	public static String getDescription(String workflowName) {

		String retVal = null;

		// For a workflow the description comes from generateComponentArray, which keeps ':' inside
		// it: "WS1:N:my:desc:G:T" gives "my:desc". For a folder entry, with empty first field, the
		// last field is returned instead.
		if (!getNames(workflowName)[0].equals(""))

			retVal = generateComponentArray(workflowName)[2];

		else

		{

			String[] cuttedStr = getNames(workflowName);

			retVal = cuttedStr[(cuttedStr.length-1)];

		}

		return retVal;

	}

	public static String getFullName(String techName,
					 String path,
					 String dirType,
					 String spokenName,
					 String desc)
		{
		// Produces techName:path:spokenName:folderID:desc, with the folder ID looked up from path
		// and dirType. The field order differs from the one buildFullName writes and the parsers
		// above read, where the description comes third.
		return new StringBuffer(String.valueOf(techName)).
			append(":").append(path).
			append(":").append(spokenName).
			append(":").append(TENWorkflowSessionCache.getFolderIDByDirName(path,dirType)).
			append(":").append(desc).toString();
		}


	public static String buildFullName(String techName, String path, String spokenName,
					   String desc, String dirGUID, String dirTechName)
		{
		// An ID shorter than 32 characters is handed to the lookup as its second argument, the
		// directory type in getFullName, and replaced by the folder ID found for path.
		if (dirGUID.length() < 32)
			dirGUID=TENWorkflowSessionCache.getFolderIDByDirName(path,dirGUID);

		// Writes the five-field form that split, getFolderID and getFolderTechnicalName expect:
		// "WS1:a/b/Name:desc:GUID:TECH". With an empty path no '/' is added, giving
		// "WS1:Name:desc:GUID:TECH".
		return new StringBuffer(String.valueOf(techName)).
			append(":").append(path).
			append(path.equals("") ? "" : "/").
			append(spokenName).
			append(":").append(desc).
			append(":").append(dirGUID).
			append(":").append(dirTechName).toString();
		}


	public static String[] getNames(String workflowName)
		{
		// Splits at the session cache separator; field 0 is the technical name and field 1 path
		// and spoken name.
		return split(workflowName);
		}


	/**
	 * Checks all direct children first and only then searches each nested collection in order,
	 * depth-first, so a match at this level wins over one further down. Returns null when no
	 * workflow element carries the ID.
	 */
	static TENAbstractShape findElementByURID(TENShapeCollectionI collection, int urID)
		{
		for (int i=0; i<collection.getShapeCount(); i++)
			{
			if (collection.getShapeAt(i) instanceof TENWorkflowElement
				&& ((TENWorkflowElement) collection.getShapeAt(i)).getURID() == urID)
				return collection.getShapeAt(i);
			}

		TENAbstractShape tmpShape;
		for (int i=0; i<collection.getShapeCount(); i++)
			{
			if (collection.getShapeAt(i) instanceof TENShapeCollectionI)
				{
				tmpShape=findElementByURID(
					(TENShapeCollectionI) collection.getShapeAt(i), urID);
				if (tmpShape != null)
					return tmpShape;
				}
			}

		return null;
		}


	static TENInsets getShapeInsets(TENListShapes listShapes)
		{
		// Union of the bounds of all shapes, built from min and max starting values. An empty list
		// returns the starting values unchanged, so that result must not be treated as a real
		// rectangle.
		TENInsets tmpInsets, insShapes=new TENInsets(Integer.MAX_VALUE,
							     Integer.MAX_VALUE,
							     Integer.MIN_VALUE,
							     Integer.MIN_VALUE);
		for (int i=0; i<listShapes.getSize(); i++)
			{
			tmpInsets=listShapes.getAt(i).getBounds();
			insShapes.left=Math.min(insShapes.left,tmpInsets.left);
			insShapes.right=Math.max(insShapes.right,tmpInsets.right);
			insShapes.top=Math.min(insShapes.top,tmpInsets.top);
			insShapes.bottom=Math.max(insShapes.bottom,tmpInsets.bottom);
			}

		return insShapes;
		}


	// direction 0 collects the horizontal extent, 1 the vertical extent
	static TENInsets getShapeInsets(TENListShapes listShapes, int direction)
		{
		// Fields of the axis not asked for keep their starting values, and any direction other
		// than 0 or 1 leaves all four untouched.
		TENInsets tmpInsets, insShapes=new TENInsets(Integer.MAX_VALUE,
							     Integer.MAX_VALUE,
							     Integer.MIN_VALUE,
							     Integer.MIN_VALUE);
		for (int i=0; i<listShapes.getSize(); i++)
			{
			tmpInsets=listShapes.getAt(i).getBounds();
			switch (direction)
				{
				case 0 :
					insShapes.left=Math.min(insShapes.left,tmpInsets.left);
					insShapes.right=Math.max(insShapes.right,tmpInsets.right);
					break;
				case 1 :
					insShapes.top=Math.min(insShapes.top,tmpInsets.top);
					insShapes.bottom=Math.max(insShapes.bottom,tmpInsets.bottom);
					break;
				}
			}

		return insShapes;
		}


	static TENInsets getShapeInsets(TENListShapes listShapes, TENVectorInt indices)
		{
		// Same union as the first form, limited to the shapes at the given indices.
		TENInsets tmpInsets, insShapes=new TENInsets(Integer.MAX_VALUE,
							     Integer.MAX_VALUE,
							     Integer.MIN_VALUE,
							     Integer.MIN_VALUE);
		for (int i=0; i<indices.getSize(); i++)
			{
			tmpInsets=listShapes.getAt(indices.getAt(i)).getBounds();
			insShapes.left=Math.min(insShapes.left,tmpInsets.left);
			insShapes.right=Math.max(insShapes.right,tmpInsets.right);
			insShapes.top=Math.min(insShapes.top,tmpInsets.top);
			insShapes.bottom=Math.max(insShapes.bottom,tmpInsets.bottom);
			}

		return insShapes;
		}


	static TENInsets getConnectableInsets(TENListShapes listShapes, TENVectorInt indices)
		{
		// Only the connectable shapes among the indices count; others are skipped and do not widen
		// the result.
		TENInsets tmpInsets, insShapes=new TENInsets(Integer.MAX_VALUE,
							     Integer.MAX_VALUE,
							     Integer.MIN_VALUE,
							     Integer.MIN_VALUE);
		for (int i=0; i<indices.getSize(); i++)
			if (listShapes.getAt(indices.getAt(i)) instanceof TENShapeConnectableI)
				{
				tmpInsets=listShapes.getAt(indices.getAt(i)).getBounds();
				insShapes.left=Math.min(insShapes.left,tmpInsets.left);
				insShapes.right=Math.max(insShapes.right,tmpInsets.right);
				insShapes.top=Math.min(insShapes.top,tmpInsets.top);
				insShapes.bottom=Math.max(insShapes.bottom,tmpInsets.bottom);
				}

		return insShapes;
		}


	static TENInsets getConnectableInsets(TENShapeCollectionI collection,
					      TENVectorInt indices)
		{
		// Same as the previous method, reading the shapes from a shape collection instead of a
		// list.
		TENInsets tmpInsets, insShapes=new TENInsets(Integer.MAX_VALUE,
							     Integer.MAX_VALUE,
							     Integer.MIN_VALUE,
							     Integer.MIN_VALUE);
		for (int i=0; i<indices.getSize(); i++)
			if (collection.getShapeAt(indices.getAt(i)) instanceof TENShapeConnectableI)
				{
				tmpInsets=collection.getShapeAt(indices.getAt(i)).getBounds();
				insShapes.left=Math.min(insShapes.left,tmpInsets.left);
				insShapes.right=Math.max(insShapes.right,tmpInsets.right);
				insShapes.top=Math.min(insShapes.top,tmpInsets.top);
				insShapes.bottom=Math.max(insShapes.bottom,tmpInsets.bottom);
				}

		return insShapes;
		}


	static void paintConnectionPoint(TENGraphics gfx, int x, int y)
		{
		TENStroke strokeSave=gfx.getStroke();
		// Draws an X whose half-size p is the logical value env.toLog gives for 2: lines from
		// (x-p, y-p) to (x+p, y+p) and from (x-p, y+p) to (x+p, y-p). The stroke in use before the
		// call is put back afterwards.
		int tmpPad=gfx.env.toLog(2);
		gfx.use(STROKE_CONNECTION_POINT);
		gfx.drawLine(x-tmpPad,y-tmpPad,x+tmpPad,y+tmpPad);
		gfx.drawLine(x-tmpPad,y+tmpPad,x+tmpPad,y-tmpPad);
		gfx.use(strokeSave);
		}


	static void paintConnectionIndicator(TENGraphics gfx, int x, int y)
		{
		TENStroke strokeSave=gfx.getStroke();

		// The point is zoomed and converted to device units first; storeMetricSystem(-1) then lets
		// the rectangle from x-3, y-3 with size 7 be drawn in those units, and restoreMetricSystem
		// follows once the stroke is reset.
		x=gfx.toDev(gfx.env.zoomValue(x));
		y=gfx.toDev(gfx.env.zoomValue(y));

		gfx.storeMetricSystem(-1);
		gfx.use(STROKE_CONNECTION_RECT);
		gfx.drawRect(x-3,y-3,7,7);
		gfx.use(strokeSave);
		gfx.restoreMetricSystem();
		}


	static void paintConnectionIndicator(TENGraphics gfx, Point pt)
		{
		paintConnectionIndicator(gfx, pt.x, pt.y);
		}


	static void paintConnectionIndicator(TENGraphics gfx, TENAbstractShape shape)
		{
		// A whole shape is indicated by its own highlighted painting instead of a rectangle.
		shape.paintHighlighted(gfx);
		}


	static void paintInteractionPoint(TENGraphics gfx, int x, int y)
		{
		TENStroke strokeSave=gfx.getStroke();
		TENPaint paintSave=gfx.getPaint();

		// Unlike paintConnectionIndicator the point is converted to device units without zooming.
		// The four corners lie 3 device units left, above, right and below it, and both stroke and
		// paint are restored.
		x=gfx.toDev(x);
		y=gfx.toDev(y);
		int ptX[]={x-3,x,x+3,x};
		int ptY[]={y,y-3,y,y+3};

		gfx.storeMetricSystem(-1);
		gfx.use(TENGraphics.STROKE_BLACK,PAINT_INTERACTION_POINT);
		gfx.fillPolygon(ptX,ptY);
		gfx.use(strokeSave,paintSave);
		gfx.restoreMetricSystem();
		}


	static void recoverConnectableTree(TENShapeCollectionI collection,
					   TENShapeConnectableI connectableRef,
					   TENVectorObject connectables,
					   TENVectorInt indices)
		{
		// Tries each connectable child in turn with the other overload; on success the vectors
		// hold the path and the method returns. After each failed child both vectors are emptied,
		// so they are empty when no child leads to connectableRef.
		for (int i=0; i<collection.getShapeCount(); i++)
			{
			if (collection.getShapeAt(i) instanceof TENShapeConnectableI)
				{
				if (recoverConnectableTree(
					(TENShapeConnectableI) collection.getShapeAt(i),
					connectableRef,connectables,indices))
					return;

				connectables.removeAll();
				indices.removeAll();
				}
			}
		}


	static boolean recoverConnectableTree(TENShapeConnectableI connectable,
					      TENShapeConnectableI connectableRef,
					      TENVectorObject connectables,
					      TENVectorInt indices)
		{
		// True when connectable is the target or contains it at any depth. Each child is tried
		// with copies of the vectors, so a failed branch never touches the caller's vectors; only
		// a successful branch copies its path back with set.
		if (connectable == connectableRef)
			return true;

		if (connectable instanceof TENShapeCollectionI)
			{
			TENShapeCollectionI collection=(TENShapeCollectionI) connectable;
			for (int i=0; i<collection.getShapeCount(); i++)
				if (collection.getShapeAt(i) instanceof TENShapeConnectableI)
					{
					TENVectorObject tmpConnectables=
						new TENVectorObject(connectables);
					TENVectorInt tmpIndices=
						new TENVectorInt(indices);
					// The vectors grow outermost-first: for target C at index j inside B, itself
					// at index i inside A, the result is connectables [A, B] and indices [i, j].
					// The target itself is not added.
					tmpConnectables.add(connectable);
					tmpIndices.add(i);

					if (recoverConnectableTree(
						(TENShapeConnectableI) collection.getShapeAt(i),
						connectableRef,tmpConnectables,tmpIndices))
						{
						connectables.set(tmpConnectables);
						indices.set(tmpIndices);
						return true;
						}

					tmpConnectables.removeAll();
					tmpIndices.removeAll();
					}

			return false;
			}

		return false;
		}


	public static String getTextWithApostrophe(String text)
		{
		// Wraps the text in single quotes where they are missing; see getTextWithEnclosingChars.
		return getTextWithEnclosingChars(text,"'");
		}


	public static Object getTextWithoutApostrophe(Object text)
		{
		// A String comes back as a new unquoted string; FlowNameType and FlowNameValue have their
		// name unquoted in place and are returned themselves; any other object is returned
		// unchanged.
		Object retVal = text;

		if (text instanceof String)
			retVal = getTextWithoutEnclosingChars(text.toString(), "'");
		else
			if (text instanceof FlowNameType)
				{
				((FlowNameType)text).setName(getTextWithoutEnclosingChars(((FlowNameType)text).getName(),
											  "'"));
				retVal = text;
				}
			else
				if (text instanceof FlowNameValue)
					{
					((FlowNameValue)text).setName(
						getTextWithoutEnclosingChars(((FlowNameValue)text).getName(),
									     "'"));
					retVal = text;
					}

		return retVal;
		}


	public static String getTextWithAndChar(String text)
		{
		return getTextWithEnclosingChars(text,"&");
		}


	public static String getTextWithoutAndChar(String text)
		{
		return getTextWithoutEnclosingChars(text,"&");
		}


	public static String getTextWithEnclosingChars(String text, String chars)
		{
		// Adds chars only at the ends where they are missing: "abc" gives "'abc'" and "'abc" gives
		// "'abc'". A one-character text always gets a closing copy, so a lone "'" becomes "''"
		// instead of counting as already enclosed. Empty text is returned unchanged.
		String tmpText=text;
		if (tmpText.length() > 0)
			{
			if (!tmpText.startsWith(chars))
				tmpText=new StringBuffer(chars).append(tmpText).toString();
			if (!tmpText.endsWith(chars) || text.length() == 1)
				tmpText=new StringBuffer(tmpText).append(chars).toString();
			}

		return tmpText;
		}


	public static String getTextWithoutEnclosingChars(String text, String chars)
		{
		// Removes one copy at each end only when both are present and the text is longer than
		// chars: "'x'" gives "x", while "'" and "'x" stay. An empty marker changes nothing.
		String tmpText=text;
		int length=tmpText.length();
		if (!chars.equals("") && length > chars.length()
		    && tmpText.startsWith(chars) && tmpText.endsWith(chars))
			{
			tmpText=tmpText.substring(chars.length(),tmpText.length());
			tmpText=tmpText.substring(0,tmpText.length()-chars.length());
			}

		return tmpText;
		}


	static void setTextAttributeValue(TENListAttributes listSource, String text)
		{
		// Writes text into the first sublist whose first entry is the text attribute; nothing
		// happens when there is no such sublist or its attribute is immutable.
		TENListAttributes tmpListText=TENListAttributes.
			findSubListWithFirstEntryOf(listSource,"<XML TextAttribute>");
		if (tmpListText == null)
			return;
		TENAttributeI tmpAttText=tmpListText.getByName("<XML TextAttribute>");

		if (tmpAttText instanceof TENMutableAttribute)
			((TENMutableAttribute) tmpAttText).setValue(text);
		}


	static void removeSAPDataTag(TENListAttributes attributes)
		{
		// Removes the data element from inside the extension element and empties its sublist as
		// well; when either element is missing the attributes stay unchanged.
		TENAttributeI tmpAttribute;
		TENListAttributes tmpAttributesExtension=TENListAttributes.
			findSubListWithFirstEntryOf(attributes,"<XML Element Name>","SAP:extension");
		if (tmpAttributesExtension != null)
			{
			tmpAttribute=TENListAttributes.
				findAttributeSubListWithFirstEntryOf(tmpAttributesExtension,
								     "<XML Element Name>",
								     "SAP:data");
			if (tmpAttribute != null)
				{
				tmpAttributesExtension.remove(tmpAttribute);
				tmpAttribute.getSubList().removeAll();
				tmpAttribute=null;
				}
			}
		}


	static void removeSAPDataDescriptionTag(TENListAttributes attributes)
		{
		// Removes the description element from the data element inside the extension element; the
		// path is given as pairs of element-name entries.
		TENListAttributes tmpAttributesData=TENListAttributes.
			findSubListWithFirstEntryOf(attributes,
						    new String[][] {{"<XML Element Name>",
								    "SAP:extension"},
								    {"<XML Element Name>",
								    "SAP:data"}});

		TENAttributeI tmpAttribute=TENListAttributes.
			findAttributeSubListWithFirstEntryOf(tmpAttributesData,
							     "<XML Element Name>",
							     "DESCRIPT");
		if (tmpAttribute != null)
			tmpAttributesData.remove(tmpAttribute);
		}


	static void setElementDescription(TENListAttributes attributes,
					  String description)
		{
		// Writes the description twice, into the annotation text and into the short-text element
		// inside extension and data. A missing annotation ends the method before the second write.
		TENListAttributes tmpAttributes=TENListAttributes.
			findSubListWithFirstEntryOf(attributes,
						    new String[][]{{"<XML Element Name>",
								    "annotation"},
								   {"<XML TextAttribute>"}});
		if (tmpAttributes == null)
			return;
		TENAttributeI tmpAttribute=tmpAttributes.getAt(0);
		if (tmpAttribute instanceof TENMutableAttribute)
			((TENMutableAttribute) tmpAttribute).setValue(description);

		tmpAttributes=TENListAttributes.
			findSubListWithFirstEntryOf(attributes,
						    new String[][] {{"<XML Element Name>",
								    "SAP:extension"},
								    {"<XML Element Name>",
								    "SAP:data"},
								    {"<XML Element Name>",
								    "STEXT"},
								    {"<XML TextAttribute>"}});
		if (tmpAttributes == null)
			return;
		tmpAttribute=tmpAttributes.getAt(0);
		if (tmpAttribute instanceof TENMutableAttribute)
			((TENMutableAttribute) tmpAttribute).setValue(description);
		}


	static void synchronizeElementDescription(TENListAttributes attributes)
		{
		// Copies the annotation text into the description element inside extension and data so
		// both hold the same text; stops when either place is missing.
		TENListAttributes tmpAttributes=TENListAttributes.
			findSubListWithFirstEntryOf(attributes,
						    new String[][]{{"<XML Element Name>",
								    "annotation"},
								   {"<XML TextAttribute>"}});
		if (tmpAttributes == null)
			return;
		TENAttributeI tmpAttribute=tmpAttributes.getAt(0);
		String description=tmpAttribute.getString();

		tmpAttributes=TENListAttributes.
			findSubListWithFirstEntryOf(attributes,
						    new String[][] {{"<XML Element Name>",
								    "SAP:extension"},
								    {"<XML Element Name>",
								    "SAP:data"},
								    {"<XML Element Name>",
								    "DESCRIPT"},
								    {"<XML TextAttribute>"}});
		if (tmpAttributes == null)
			return;
		tmpAttribute=tmpAttributes.getAt(0);
		if (tmpAttribute instanceof TENMutableAttribute)
			((TENMutableAttribute) tmpAttribute).setValue(description);
		}


	/**
	 * Attribute names of an operation's output assignment, target and select; the attribute-list
	 * form of checkComponent compares against the same names spelled out.
	 */
	final static String COMPONENT_INPUT_TYPE="operation.output.assign.target";
	final static String COMPONENT_INPUT_NAME="operation.output.assign.select";

	static void registerTriggeringMessageList(TENVectorObject triggeringMessages)
		{
		// Stores the list findTriggeringMessageByType searches. Each entry is a vector with the
		// message name at index 0 and its class at index 2; getTriggeringMessagesWF copies index 1
		// as well.
		triggeringMessageList=triggeringMessages;
		}


	public static TENVectorObject getTriggeringMessageList()
		{
		return triggeringMessageList;
		}


	static void restoreTriggeringMessagesWF(FlowSheet sheet)
		{
		// For every variable that is not a simple or complex schema type definition and whose type
		// starts with "CL." but has no message of that type yet, the triggering message for the
		// class after that prefix is looked up; if one exists, a request message with its name is
		// created for that type. Example: type "CL.ORDER" looks up class "ORDER".
		sheet.poolVariables.reset();
		while (sheet.poolVariables.hasNext())
			{
			TENListAttributes tmpVariable=sheet.poolVariables.next();
			TENAttributeI tmpAttXMLType=tmpVariable.getByName("<XML Element Name>");
			if (tmpAttXMLType == null
			    || (!tmpAttXMLType.getString().equals("xsd:simpleType")
				&& !tmpAttXMLType.getString().equals("xsd:complexType")))
				{
				TENAttributeI tmpAttType=tmpVariable.getByName("type");
				String tmpType=tmpAttType.getString();
				if (tmpType.startsWith("CL.")
				    && !sheet.poolMessages.hasXSDType(tmpType))
					{
					TENVectorObject tmpMessage=findTriggeringMessageByType(
						tmpType.substring(3,tmpType.length()));
					String tmpName="";
					if (tmpMessage != null)
						{
						tmpName=tmpMessage.getAt(0).toString();
						sheet.poolMessages.
							create("request",tmpName,tmpType,"_EVT_OBJECT");
						}
					}
				}
			}
		}


	static TENVectorObject getTriggeringMessagesWF(FlowSheet sheet)
		{
		// Builds one five-entry vector per sheet message whose name ends neither in "output" nor
		// in "input" and whose class matches a registered triggering message: name, index 1 of
		// that message, class, the name of the variable of that type, and a flag starting false.
		// Returns an empty vector when no list is registered.
		TENVectorObject tmpVector, triggeringMessagesWF=new TENVectorObject();
		if (triggeringMessageList == null)
			return triggeringMessagesWF;

		sheet.poolMessages.reset();
		while (sheet.poolMessages.hasNext())
			{
			TENListAttributes tmpMessageWF=sheet.poolMessages.next();
			TENAttributeI tmpAttMsgName=tmpMessageWF.getByName("name");
			if (!tmpAttMsgName.getString().endsWith("output")
			    && !tmpAttMsgName.getString().endsWith("input"))
				{
				TENListAttributes tmpXSDElement=TENListAttributes.
					findSubListWithFirstEntryOf(tmpMessageWF,
								    "<XML Element Name>",
								    "xsd:element");
				TENAttributeI tmpAttMsgType=tmpXSDElement.getByName("type");

				TENListAttributes tmpMessageVariable=
					sheet.getVariableByType(tmpAttMsgType.getString());
				TENAttributeI tmpAttMsgVarName=tmpMessageVariable.getByName("name");

				String tmpType=tmpAttMsgType.getString();
				String tmpNameLokal=tmpAttMsgVarName.getString();
				// The type starts with a three-character prefix such as "CL.", which is cut before
				// the lookup; messages without a registered class are skipped.
				TENVectorObject tmpMessage=findTriggeringMessageByType(
					tmpType.substring(3,tmpType.length()));
				if (tmpMessage == null)
					continue;

				tmpVector=new TENVectorObject();
				tmpVector.add(tmpMessage.getAt(0));
				tmpVector.add(tmpMessage.getAt(1));
				tmpVector.add(tmpMessage.getAt(2));
				tmpVector.add(tmpNameLokal);
				tmpVector.add(new Boolean(false));

				triggeringMessagesWF.add(tmpVector);
				}
			}
		// The flag becomes true for each message consumed by the process sequence, either in every
		// branch of a choice element or in its single consume element.
		TENAttributeI tmpAttSequence=TENListAttributes.
			findAttributeSubListWithFirstEntryOf(sheet.attributesProcess,
							     "<XML Element Name>",
							     "sequence");
		if (tmpAttSequence != null)
			{
			TENAttributeI tmpAttribute=TENListAttributes.
				findAttributeSubListWithFirstEntryOf(tmpAttSequence.getSubList(),
								     "<XML Element Name>",
								     "choice");
			if (tmpAttribute != null)
				{
				// The choice element is taken out of the sequence while it is read, so the process
				// attributes change as a side effect of this call.
				tmpAttSequence.getSubList().remove(tmpAttribute);
				TENListAttributes tmpAttributesChoice=tmpAttribute.getSubList();
				if (tmpAttributesChoice != null)
					{
					tmpAttributesChoice.reset();
					while (tmpAttributesChoice.hasNext("sublist"))
						{
						TENListAttributes tmpAttributesConsume=
							tmpAttributesChoice.next("sublist").getSubList();
						setTriggeringState(triggeringMessagesWF,tmpAttributesConsume);
						}
					}
				}
			else
				{
				tmpAttribute=TENListAttributes.
					findAttributeSubListWithFirstEntryOf(
					tmpAttSequence.getSubList(),
					"<XML Element Name>","consume");
				if (tmpAttribute != null)
					setTriggeringState(triggeringMessagesWF,
							   tmpAttribute.getSubList());
				}
			}

		return triggeringMessagesWF;
		}


	/**
	 * Shared by the triggering message methods around it; null until registerTriggeringMessageList
	 * runs, and getTriggeringMessagesWF and findTriggeringMessageByType both treat null as an
	 * empty list.
	 */
	static TENVectorObject triggeringMessageList = null;

	/**
	 * Changes the variable selected by the <assign> XML element to triggering state.
	 * 
	 * @param attributesConsume
	 *            <consume> XML elements tree
	 */
	static void setTriggeringState(TENVectorObject triggeringMessagesWF, TENListAttributes attributesConsume) {
		// get the <target> element of the first <assign> element, found in
		// <consume>
		TENListAttributes tmpAttributesAssign = TENListAttributes.findSubListWithFirstEntryOf(attributesConsume,
				new String[][] { { "<XML Element Name>", "input" },
						{ "<XML Element Name>", "assign" } });
		TENAttributeI tmpAttTarget = tmpAttributesAssign.getByName("target");

		// set the triggering state of the found message to "true"
		TENVectorObject tmpMessage = findMessageByLocalName(triggeringMessagesWF, tmpAttTarget.getString());
		// Messages are matched by the local name at index 3, and the flag sits at index 4, as
		// getTriggeringMessagesWF builds them; an unknown target changes nothing.
		if (tmpMessage != null)
			tmpMessage.setAt(4, new Boolean(true));
	}

	/**
	 * Returns the message in the given message list with the given local name.
	 */
	static TENVectorObject findMessageByLocalName(TENVectorObject messages, String messageNameLocal) {
		TENVectorObject tmpMessage = null;

		// Linear scan; the first entry whose index 3 equals the name wins, and null is returned
		// when none does.
		for (int i = 0; i < messages.getSize(); i++) {
			TENVectorObject actMessage = (TENVectorObject) messages.getAt(i);
			String tmpNameLocal = (String) actMessage.getAt(3);
			if (tmpNameLocal.equals(messageNameLocal)) {
				tmpMessage = actMessage;
				break;
			}
		}

		return tmpMessage;
	}

	/**
	 * Returns the first message in the global <b>triggeringMessageList</b>,
	 * whose class field equals the given class name.
	 * 
	 * @param messageClass
	 *            name of a message class
	 */
	static TENVectorObject findTriggeringMessageByType(String messageClass) {
		TENVectorObject message = null;

		// Without a registered list the result is null, just as when no class matches.
		if (triggeringMessageList != null) {
			int i = 0;
			for (; i < triggeringMessageList.getSize(); i++) {
				TENVectorObject tmpMessage = (TENVectorObject) triggeringMessageList.getAt(i);
				String tmpMessageClass = (String) tmpMessage.getAt(2);
				if (messageClass.equals(tmpMessageClass)) {
					message = tmpMessage;
					break;
				}
			}
		}

		return message;
	}

	/**
	 * Returns the part of the given path after the last '/', or the whole
	 * string if it contains no '/'.
	 */
	public static String getComponentName(String compDirectoryAndName) {
		int tmpIndex = compDirectoryAndName.lastIndexOf('/');
		if (tmpIndex >= 0)
			return compDirectoryAndName.substring(tmpIndex + 1);
		else
			return compDirectoryAndName;
	}

	/**
	 * Prepares the sub-workflow.
	 * 
	 * @param tmpElement
	 *            the source sub-workflow element
	 * @param componentIDName
	 *            ComponentID plus Name
	 */
	static void prepareSubWorkflow(TENAbstractShape tmpElement, String componentIDName) {
		// set text of element and attribute
		TENListAttributes elemAttr = tmpElement.getAttributesExt(0);
		// Message names are the component ID plus name followed by "output" or "input": "WS1ORDER"
		// gives "WS1ORDERoutput" and "WS1ORDERinput". Optional attributes that are missing or
		// immutable are skipped, while the name attribute is cast directly and must exist.
		tmpElement.setText("subworkflow");
		TENMutableAttribute tmpAttMutable = (TENMutableAttribute) elemAttr.getByName("subworkflow.name");
		tmpAttMutable.setValue(componentIDName);
		// set the I/O messages
		TENAttributeI tmpAttribute = elemAttr.getByName("subworkflow.output.message");
		if (tmpAttribute != null && tmpAttribute instanceof TENMutableAttribute)
			((TENMutableAttribute) tmpAttribute).setValue(new StringBuffer(String.valueOf(componentIDName)).append("output").toString());
		tmpAttribute = elemAttr.getByName("subworkflow.input.message");
		if (tmpAttribute != null && tmpAttribute instanceof TENMutableAttribute)
			((TENMutableAttribute) tmpAttribute).setValue(new StringBuffer(String.valueOf(componentIDName)).append("input").toString());
		// set the type and label attributes
		tmpAttribute = elemAttr.getByName("subworkflow.SAP:extension.SAP:type.text");
		if (tmpAttribute != null && tmpAttribute instanceof TENMutableAttribute)
			((TENMutableAttribute) tmpAttribute).setValue("function");
		tmpAttribute = elemAttr.getByName("subworkflow.SAP:extension.SAP:properties.SAP:LABEL.text");
		if (tmpAttribute != null && tmpAttribute instanceof TENMutableAttribute)
			((TENMutableAttribute) tmpAttribute).setValue("subworkflow");
		tmpAttribute = elemAttr.getByName("subworkflow.SAP:extension.SAP:properties.SAP:short.text");
		if (tmpAttribute != null && tmpAttribute instanceof TENMutableAttribute)
			((TENMutableAttribute) tmpAttribute).setValue("subworkflow");
		// finally copy the attributes
		tmpElement.setAttributesExt(elemAttr, 0);
	}

	/**
	 * Creates a component element from the given component data
	 * 
	 * @param view
	 *            active FlowOrganizerView
	 * @param data
	 *            Vector with the component data (ID, name, description, ...,
	 *            input variables, output variables)
	 * @param componentIDName
	 *            ComponentID plus Name
	 * 
	 * @return the new component element, or null if none was built
	 */
	static TENAbstractShape prepareComponent(FlowOrganizerView view, Vector data, String componentIDName) {

		// create dummy attributes for component
		// get variables
		Vector cmpVarInput = (Vector) data.get(4);
		// The data vector is read by position: 0 the ID, 1 the name with optional folder path, 2
		// the description, 4 and 5 the input and output variables, each a vector whose element 0
		// is the variable name.
		Vector cmpVarOutput = (Vector) data.get(5);
		String componentDescription = (String) data.get(2);
		Object componentName = data.get(1) == null ? "" : data.get(1);
		// Only the part after the last '/' is used for labels and the title, for example "Order"
		// from "a/b/Order"; a null name becomes "".
		componentName = getComponentName(componentName.toString());
		String componentID = (String) data.get(0);

		// get dummy template
		TENListAttributes attributesComponent = new TENListAttributes();
		// Starts from the attribute template the conversion tables provide for "component"; the
		// searches below fill its label, description, short text, task ID and type.
		view.conversionTables.mapTypeToAttributesBPML(attributesComponent, "component");

		// set name attribute
		TENMutableAttribute tmpAttMutable = (TENMutableAttribute) attributesComponent.getByName("name");
		tmpAttMutable.setValue(componentIDName);

		// set short text attribute //<SAP:LABEL
		TENListAttributes tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(attributesComponent,
				new String[][] { { "<XML Element Name>", "SAP:extension" },
						{ "<XML Element Name>", "SAP:properties" },
						{ "<XML Element Name>", "SAP:LABEL" }, { "<XML TextAttribute>" } });
		if (tmpAttributes != null) {
			TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
			if (tmpAttribute instanceof TENMutableAttribute)
				((TENMutableAttribute) tmpAttribute).setValue(componentName);
		}

		// set short text attribute //<SAP:short
		tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(attributesComponent,
				new String[][] { { "<XML Element Name>", "SAP:extension" },
						{ "<XML Element Name>", "SAP:properties" },
						{ "<XML Element Name>", "SAP:short" }, { "<XML TextAttribute>" } });

		// set description text attribute //<SAP:DESCRIPT
		tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(attributesComponent,
				new String[][] { { "<XML Element Name>", "SAP:extension" },
						{ "<XML Element Name>", "SAP:properties" },
						{ "<XML Element Name>", "SAP:DESCRIPT" }, { "<XML TextAttribute>" } });
		if (tmpAttributes != null) {
			TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
			if (tmpAttribute instanceof TENMutableAttribute)
				((TENMutableAttribute) tmpAttribute).setValue(componentDescription);
		}

		// set short text attribute //<SAP:short
		tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(attributesComponent,
				new String[][] { { "<XML Element Name>", "SAP:extension" },
						{ "<XML Element Name>", "SAP:properties" },
						{ "<XML Element Name>", "SAP:short" }, { "<XML TextAttribute>" } });
		if (tmpAttributes != null) {
			TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
			if (tmpAttribute instanceof TENMutableAttribute)
				((TENMutableAttribute) tmpAttribute).setValue(componentName);
		}

		// set task attribute //<SAP:TASK>
		tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(attributesComponent,
				new String[][] { { "<XML Element Name>", "SAP:extension" },
						{ "<XML Element Name>", "SAP:data" },
						{ "<XML Element Name>", "SAP:TASK" }, { "<XML TextAttribute>" } });
		if (tmpAttributes != null) {
			TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
			if (tmpAttribute instanceof TENMutableAttribute)
				((TENMutableAttribute) tmpAttribute).setValue(componentID);
		}

		// set type attribute //<SAP:type>
		tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(attributesComponent,
				new String[][] { { "<XML Element Name>", "SAP:extension" },
						{ "<XML Element Name>", "SAP:type" },
						{ "<XML TextAttribute>" } });
		if (tmpAttributes != null) {
			TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
			if (tmpAttribute instanceof TENMutableAttribute)
				((TENMutableAttribute) tmpAttribute).setValue("function");
		}
		
		// insert "locator" sublist for agent components
		if (isAgentComponent(componentID)) {
			TENListAttributes taskAttr = new TENListAttributes();
			taskAttr.add(new TENMutableAttribute("<XML Element Name>", "locate"));
			taskAttr.add(new TENMutableAttribute("locator", ""));
			attributesComponent.insert(3, new TENMutableAttribute("sublist", taskAttr));
		}

		// set input message //<output
		tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(attributesComponent, "<XML Element Name>",
				"output");
		if (tmpAttributes != null) {
			TENAttributeI tmpAttribute = tmpAttributes.getByName("message");
			if (tmpAttribute instanceof TENMutableAttribute)
				((TENMutableAttribute) tmpAttribute).setValue(new StringBuffer(String.valueOf(componentIDName)).append("output")
						.toString());
			// create input variables
			for (int i = 0; i < cmpVarInput.size(); i++) {
				// Each input variable becomes an assign sublist appended to the output element,
				// with only its target set to the variable name.
				TENListAttributes tmpAttAssign = new TENListAttributes();
				Vector tmpVector = (Vector) cmpVarInput.get(i);
				String tmpName = (String) tmpVector.get(0);
				view.conversionTables.mapTypeToAttributesBPML(tmpAttAssign, "mapAttAssignSubWorkflow");
				((TENMutableAttribute) tmpAttAssign.getByName("target")).setValue(tmpName);
				tmpAttributes.add(new TENMutableAttribute("sublist", tmpAttAssign));
			}
		}

		// set output //<input
		tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(attributesComponent, "<XML Element Name>",
				"input");
		if (tmpAttributes != null) {
			TENAttributeI tmpAttribute = tmpAttributes.getByName("message");
			if (tmpAttribute instanceof TENMutableAttribute)
				((TENMutableAttribute) tmpAttribute).setValue(new StringBuffer(String.valueOf(componentIDName)).append("input")
						.toString());
			// create output variables
			for (int i = 0; i < cmpVarOutput.size(); i++) {
				TENListAttributes tmpAttAssign = new TENListAttributes();
				Vector tmpVector = (Vector) cmpVarOutput.get(i);
				String tmpName = tmpVector.get(0).toString();
				view.conversionTables.mapTypeToAttributesBPML(tmpAttAssign, "mapAttAssignSubWorkflow");
				((TENMutableAttribute) tmpAttAssign.getByName("target")).setValue(tmpName);
				// Output assigns also get a select, the variable name without the component
				// prefix: "ORDER_TOTAL" for component "Order" gives "TOTAL".
				String originalVarName = getOriginalVarNameFromComponentVar(tmpName, componentName
						.toString());
				((TENMutableAttribute) tmpAttAssign.getByName("select")).setValue(originalVarName);
				tmpAttributes.add(new TENMutableAttribute("sublist", tmpAttAssign));
			}
		}

		// convert the attributes to a design object
		FlowBuilder builder = FlowBuilder.getInstance(100);
		FlowSheet sheet = (FlowSheet) builder.build(view, attributesComponent);
		TENAbstractShape tmpComponent = null;
		if (sheet.getElementCount() > 0) {
			tmpComponent = (TENAbstractShape) sheet.elements.getAt(0);
			// set name
			((FlowElementPolygon)tmpComponent).setTitle(componentName.toString());
		}
		sheet.removeAll();
		return tmpComponent;
	}

	/**
	 * Create the sheet data for the component variables.
	 * 
	 * @param sheet
	 *            FlowSheet to fill with the variables
	 * @param variables
	 *            variables to insert into the FlowSheet
	 * @param componentName
	 *            name of the component; nothing is created if it is null
	 */
	public static void createComponentVariables(FlowSheet sheet, Vector variables, String componentName) {
		if (componentName == null || variables == null)
			return;
		// Creates one sheet variable per entry. Entries of type TENVectorObject get their name
		// uppercased with blanks turned into '_', so "net value" gives "NET_VALUE"; entries of
		// type Vector keep name and type as they are.
		Object obj;
		String name = "";
		String type = "";
		for (int i = 0; i < variables.size(); i++) {
			obj = variables.get(i);
			if (obj instanceof TENVectorObject) {
				TENVectorObject tenVec = (TENVectorObject) obj;
				name = replaceString(tenVec.getAt(0).toString(), " ", "_").toUpperCase();
				type = tenVec.getAt(1).toString();
			}
			if (obj instanceof Vector) {
				Vector tenVec = (Vector) obj;
				name = tenVec.get(0).toString();
				type = tenVec.get(1).toString();
			}
			sheet.createVariable(type, name);
		}
	}

	/**
	 * Deletes all variables defined by the component.
	 * 
	 * @param view
	 *            active FlowOrganizerView
	 * @param polygon
	 *            element that will be deleted
	 */
	protected static void deleteComponentVariables(FlowOrganizerView view, FlowElementPolygon polygon) {

		// get the current attributes (in <component>)
		TENListAttributes tmpAttComponent = polygon.getAttributesExt(100);
		// Uses the element's attributes at level 100; without them, or without an input element,
		// nothing is deleted.
		if (tmpAttComponent == null)
			return;

		// variables are listed with <assign> elements under <input>
		TENListAttributes tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(tmpAttComponent,
				"<XML Element Name>", "input");
		if (tmpAttributes == null)
			return;

		// first get the <input> variables
		tmpAttributes.reset();

		// find the next <assign> element
		while (tmpAttributes.hasNext("sublist")) {
			TENListAttributes tmpAttributesAssign = tmpAttributes.next("sublist").getSubList();

			// get the 'target' attribute
			TENAttributeI tmpAttributeTarget = tmpAttributesAssign.getByName("target");

			// delete the variable in the sheet
			String internalVarName = replaceString(tmpAttributeTarget.getString(), " ", "_");
			view.sheet.deleteVariable(internalVarName);
		}

		// now get the <output> variables
		TENListAttributes sapTask = TENListAttributes.findDeepSubListWithFirstEntryOf(tmpAttComponent,
				"<XML Element Name>", "SAP:TASK").getAt(1).getSubList();
		String compId = sapTask.getByName("<XML TextAttribute>").getString();
		// A subworkflow step that calls no workflow yet has no component data: "" would answer
		// the whole list.
		if (isEmptyString(compId))
			return;
		// The component data are then fetched by the task ID stored in the element, and the
		// variables in their second-to-last entry are deleted with blanks turned into '_'.
		Vector compData = TENWorkflowSessionCache.getComponentList(compId);
		Vector inOutVars = (Vector) compData.get(compData.size() - 2);
		for (int i = 0; i < inOutVars.size(); i++) {
			Vector nextVar = (Vector) inOutVars.get(i);
			getComponentName(compData.get(1).toString());
			String internalVarName = replaceString(nextVar.get(0).toString(), " ", "_");
			view.sheet.deleteVariable(internalVarName);
		}
	}

	/**
	 * Adds all Messages of a component to the output data of a FlowSheet, which
	 * include component input and output variables. The component input
	 * variables are at index 4 of componentData, the output variables at
	 * index 5.
	 * 
	 * @param sheet
	 *            FlowSheet to output the data
	 * @param componentData
	 *            Vector with the data of the component
	 * @param componentIDName
	 *            name of the component including its ID
	 */
	public static void createComponentMessages(FlowSheet sheet, Vector componentData, String componentIDName,
			String componentName) {
		if (componentData.size() < 6)
			return;
		// The request message, named ID-name plus "output", carries the input variables, and the
		// response, ID-name plus "input", the output variables, matching the message names
		// prepareComponent and prepareSubWorkflow set on the element.
		Vector variablesInput = (Vector) componentData.get(4);
		Vector variablesOutput = (Vector) componentData.get(5);
		// send input as output
		sheet.createMessage("request", new StringBuffer(String.valueOf(componentIDName)).append("output").toString(), variablesInput,
				"");
		// send output as input
		sheet.createMessage("response", new StringBuffer(String.valueOf(componentIDName)).append("input").toString(), variablesOutput,
				componentName);
	}

	/**
	 * Deletes the input and output messages of the specified element if it is
	 * of element type 10206 or 11000.
	 * 
	 * @param sheet
	 *            FlowSheet to remove the data
	 * @param polygon
	 *            element that will be deleted
	 */
	public static void deleteComponentMessages(FlowSheet sheet, FlowElementPolygon polygon) {
		String tmpString;
		// Only subworkflow and component elements have messages to delete; every other type falls
		// through the switch. Either name may be null and is then skipped.
		switch (polygon.info.type) {
		case FlowConstant.TYPE_SUB_WORKFLOW:
		case FlowConstant.TYPE_COMPONENT:
			tmpString = polygon.getInputMessageName();
			if (tmpString != null)
				sheet.deleteMessage(tmpString);
			tmpString = polygon.getOutputMessageName();
			if (tmpString != null)
				sheet.deleteMessage(tmpString);
		}
	}

	/**
	 * Searches the odd entries of a type-value pair vector for the given value
	 * and returns the type (even) entry before the first match.
	 * 
	 * @param possibleValues
	 *            search body
	 * @param value
	 *            search value
	 * 
	 * @return the type, if the value could be found, <code>value</code>
	 *         else
	 */
	public static String findPossibleValueType(Vector possibleValues, String value) {

		if (value == null || possibleValues == null)
			return value;
		// search for the value
		for (int i = 1; i < possibleValues.size(); i = i + 2) {
			// Values sit at odd positions and types at even ones: ["T1", "v1", "T2", "v2"] with
			// "v2" gives "T2". A null vector or value returns the value itself.
			if (value.equals(possibleValues.get(i))) {
				return possibleValues.get(i - 1).toString();
			}
		}

		return value;
	}

	/**
	 * Searches the even entries of a type-value pair vector for the given type
	 * and returns the value (odd) entry after the first match.
	 * 
	 * @param possibleValues
	 *            search body
	 * @param type
	 *            search type
	 * 
	 * @return the value, if the type (on an even position) could be found,
	 *         <code>type</code> else
	 */
	public static String findPossibleValue(Vector possibleValues, String type) {

		if (type == null || possibleValues == null)
			return type;

		// search for the type
		for (int i = 0; i < possibleValues.size() - 1; i = i + 2) {
			// The bound size - 1 keeps an unpaired last entry from being read as a type: ["T1",
			// "v1", "T2"] with "T2" returns "T2" itself.
			if (type.equals(possibleValues.get(i))) {
				return (String) possibleValues.get(i + 1);
			}
		}

		return type;
	}

	/**
	 * Gets the correct variable type of currVar. Checks null values and get
	 * type of subobject if currVar is not in list of current variables from
	 * poolvar
	 * 
	 * @param currVar
	 *            current variable in pool
	 * @param poolvar
	 *            flow variable pool with all variables
	 * @param goToIf
	 *            whether to search the attributes of the root object if no
	 *            type was found
	 * 
	 * @return corresponding type
	 */
	public static String getVariableType(Object currVar, FlowVariablePool poolvar, boolean goToIf) {
		String retVal = "";
		// Null or empty input has no type and gives "".
		if (currVar == null)
			return retVal;
		if (currVar.toString().length() < 1)
			return retVal;

		// A FlowNameType carries its type and an event wrapper its object; a FlowNameValue is a
		// constant with no type, so it returns "" before any lookup.
		if (currVar instanceof FlowNameType) {
			retVal = ((FlowNameType) currVar).getType();
		} else if (currVar instanceof FlowEventWrapper) {
			retVal = ((FlowEventWrapper) currVar).getObject();
		} else {
			if (currVar instanceof FlowNameValue)
				return "";
			// check for selected event, replace type
			retVal = getCorrespondingEventType(currVar.toString(), poolvar.getSheet());

			int index = retVal.indexOf(".");

			if (index > -1) {
				int i;

				String[] cuttedStr = split(retVal.toString(), ".");

				// objectName represents the root object
				String objectName = cuttedStr[0];
				String objectType = getVariableType(objectName, poolvar, false);
				objectType = getRealType(objectType, true);

				String subType = cuttedStr[0];
				String secondSubType = subType;
				Vector possVals = null;

				for (i = 0; i < cuttedStr.length - 1; i++) {
					secondSubType = cuttedStr[i + 1];
					possVals = TENWorkflowSessionCache.getAttributesList(objectName, objectType, subType, "", poolvar
							.getSheet());

					for (int j = 0; j < possVals.size(); j += 2) {
						if (possVals.get(j).toString().equals(secondSubType)) {

							retVal = possVals.get(j + 1).toString();
							break;
						}
					}
					subType = new StringBuffer(subType).append(".").append(secondSubType).toString();
				}
			} else {
				retVal = poolvar.getType(retVal);
			}
		}
		if (goToIf && (retVal == null || retVal.length() == 0) && currVar.toString().length() > 0) {
			String subType = "";
			int lastIndex = currVar.toString().lastIndexOf(".");

			if (lastIndex < 0) {
				lastIndex = currVar.toString().length();
			} else
				subType = new StringBuffer(".").append(currVar.toString().substring(lastIndex + 1)).toString();

			// first there has to be a search in the available variables
			String tmpObjectName = split(currVar.toString(), ".")[0];
			tmpObjectName = getCorrespondingEventType(tmpObjectName, poolvar.flowSheet);
			String tmpVarType = "";

			tmpVarType = poolvar.getType(tmpObjectName.toString());

			String tmpVarExpr = tmpVarType;

			// get type of rootobject
			Vector possVals = TENWorkflowSessionCache.getAttributesList(tmpObjectName, tmpVarType, new StringBuffer(String.valueOf(tmpVarExpr)).append(subType)
					.toString(), "", poolvar.getSheet());
			String tmpVarName = "";
			// extract the variable name at the end
			if (lastIndex < currVar.toString().length()) {
				tmpVarName = currVar.toString().substring(lastIndex + 1);
			} else {
				tmpVarName = currVar.toString();
			}
			for (int i = 0, size = possVals.size(); i < size; i += 2) {
				if (possVals.get(i).toString().equals(tmpVarName)) {
					retVal = possVals.get(i + 1).toString();
					break;
				}
			}
		}
		return retVal;
	}

	/**
	 * Translates an organisation attribute into a human-readable format.
	 * Therefore the client cache is searched for the first level of the
	 * organisations.
	 * 
	 * @param providerSheets
	 *            current organisation information contained in general data
	 *            providers
	 * @param attribute
	 *            internal attribute, which has to be transformed into its human-
	 *            readable format
	 * 
	 * @return attribute in human-readable format or the given attribute, if
	 *         it was not found
	 */
	public static String getOrganisationAttName(TENWorkflowSheetProvider providerSheets, String attribute) {
		String tmpAttributeName;
		// search for attribute
		Vector tmpAttributes = TENWorkflowSessionCache.getCompleteOrganizationList("CHAR.SWFMOD_ORG_ACT.N");
		tmpAttributeName = getOrganisationAttName(providerSheets, tmpAttributes, attribute, "");
		if (tmpAttributeName.length() > 0)
			return tmpAttributeName;
		// search for attribute mail
		tmpAttributes = TENWorkflowSessionCache.getCompleteOrganizationList("CHAR.SWFMOD_ORG_MAIL.N");
		tmpAttributeName = getOrganisationAttName(providerSheets, tmpAttributes, attribute, "");
		if (tmpAttributeName.length() > 0)
			return tmpAttributeName;
		return attribute;
	}

	/**
	 * See {@link #getOrganisationAttName(TENWorkflowSheetProvider, String)}.
	 * 
	 * @param attributes
	 *            List of type-text pairs
	 * @param attribute
	 *            see {@link #getOrganisationAttName(TENWorkflowSheetProvider, String)}
	 * @param attributeName
	 *            partly human-readable attribute, used in recursive calls
	 * 
	 * @return the human-readable attribute built so far
	 */
	static String getOrganisationAttName(TENWorkflowSheetProvider providerSheets, Vector attributes, String attribute,
			String attributeName) {
		if (attributes.size() == 0 || attribute == null || attribute.length() == 0)
			return attributeName;
		String tmpAttribute;
		for (int i = 0; i < attributes.size() - 1; i = i + 2) {
			tmpAttribute = (String) attributes.get(i);
			if (attribute.startsWith(tmpAttribute)) {
				if (attributeName.length() > 0)
					attributeName = new StringBuffer(attributeName).append(".").toString();
				attributeName = new StringBuffer(attributeName).append((String) attributes.get(i + 1)).toString();
				// step forward if not yet at last level
				if (tmpAttribute.length() < attribute.length()) {
					Vector tmpAttributes = TENWorkflowSessionCache.getCompleteOrganizationList(tmpAttribute);
					return getOrganisationAttName(providerSheets, tmpAttributes, attribute
							.substring(tmpAttribute.length()), attributeName);
				}
			}
		}
		return attributeName;
	}
	

	public static String getOrganisationAttType(
		final TENWorkflowSheetProvider providerSheets,
		final String attribute) {
		Vector tmpAttributes =
			TENWorkflowSessionCache.getCompleteOrganizationList(
				"CHAR.SWFMOD_ORG_ACT.N");
		String tmpAttributeType =
			FlowUtil.getOrganisationAttType(
				providerSheets,
				tmpAttributes,
				attribute,
				"");
		if (tmpAttributeType.length() > 0) {
			return tmpAttributeType;
		}
		tmpAttributes =
			TENWorkflowSessionCache.getCompleteOrganizationList(
				"CHAR.SWFMOD_ORG_MAIL.N");
		tmpAttributeType =
			FlowUtil.getOrganisationAttType(
				providerSheets,
				tmpAttributes,
				attribute,
				"");
		if (tmpAttributeType.length() > 0) {
			return tmpAttributeType;
		}
		return attribute;
	}

	static String getOrganisationAttType(
		final TENWorkflowSheetProvider providerSheets,
		final Vector attributes,
		final String attribute,
		String attributeType) {
		if (attributes.size() == 0
			|| attribute == null
			|| attribute.length() == 0) {
			return attributeType;
		}
		for (int i = 1; i < attributes.size(); i += 2) {
			final String tmpAttribute = (String) attributes.get(i);
			if (attribute.startsWith(tmpAttribute)) {
				attributeType = attributeType + (String) attributes.get(i - 1);
				if (tmpAttribute.length() < attribute.length()) {
					return FlowUtil.getOrganisationAttType(
						providerSheets,
						TENWorkflowSessionCache.getCompleteOrganizationList(
							(String) attributes.get(i - 1)),
						attribute.substring(
							tmpAttribute.length() + 1),
						attributeType);
				}
			}
		}
		return attributeType;
	}

	static int getConnectableCount(final TENShapeCollectionI collection) {
		int count = 0;
		for (int i = collection.getShapeCount() - 1; i >= 0; --i) {
			if (collection.getShapeAt(i) instanceof TENShapeConnectableI) {
				++count;
			}
		}
		return count;
	}

	static void connectSerial(
		final FlowOrganizerView organizer,
		final TENShapeCollectionI collection,
		final TENVectorObject autoConnectors) {
		if (FlowUtil.getConnectableCount(collection) < 2) {
			autoConnectors.removeAll();
			return;
		}
		FlowElementConnector tmpConnector = null;
		final TENVectorObject tmpConnectablesActual = new TENVectorObject();
		final TENVectorInt tmpIndicesActual = new TENVectorInt();
		final TENVectorObject tmpConnectablesLast = new TENVectorObject();
		final TENVectorInt tmpIndicesLast = new TENVectorInt();
		TENShapeConnectableI connectableActual = null;
		TENShapeConnectableI connectableLast = null;
		int connectableLastIndex = 0;
		int autoConnectorCount = 0;
		int i;
		for (i = 0;
			i < collection.getShapeCount() - 1
				&& !(collection.getShapeAt(i)
					instanceof TENShapeConnectableI);
			++i) {
			;
		}
		connectableLast = (TENShapeConnectableI) collection.getShapeAt(i);
		connectableLastIndex = i;
		if (connectableLast instanceof FlowElementGroup) {
			tmpConnectablesLast.insertAt(0, collection);
			tmpIndicesLast.insertAt(0, connectableLastIndex);
			((FlowElementGroup) connectableLast).getConnectableStop(
				tmpConnectablesLast,
				tmpIndicesLast);
		} else {
			tmpConnectablesLast.insertAt(0, connectableLast);
			tmpIndicesLast.insertAt(0, -1);
		}

		for (i++; i < collection.getShapeCount(); ++i) {
			if (collection.getShapeAt(i) instanceof TENShapeConnectableI) {
				++autoConnectorCount;
				connectableActual =
					(TENShapeConnectableI) collection.getShapeAt(i);
				if (connectableActual instanceof FlowElementGroup) {
					tmpConnectablesActual.insertAt(0, collection);
					tmpIndicesActual.insertAt(0, i);
					((FlowElementGroup) connectableActual).getConnectableStart(
						tmpConnectablesActual,
						tmpIndicesActual);
				} else {
					tmpConnectablesActual.insertAt(0, connectableActual);
					tmpIndicesActual.insertAt(0, -1);
				}
				if (autoConnectors.getSize() < autoConnectorCount) {
					tmpConnector =
						(FlowElementConnector) FlowFactory.createElement(
							organizer,
							10000);
					autoConnectors.add(tmpConnector);
				} else {
					tmpConnector =
						(FlowElementConnector) autoConnectors.getAt(
							autoConnectorCount - 1);
				}
				tmpConnector.connectAt(
					0,
					tmpConnectablesLast,
					(TENShapeConnectableI) tmpConnectablesLast.pop(),
					tmpIndicesLast,
					4);
				tmpConnectablesLast.removeAll();
				tmpIndicesLast.removeAll();
				tmpConnector.connectAt(
					1,
					tmpConnectablesActual,
					(TENShapeConnectableI) tmpConnectablesActual.pop(),
					tmpIndicesActual,
					3);
				tmpConnectablesActual.removeAll();
				tmpIndicesActual.removeAll();
				connectableLast = connectableActual;
				connectableLastIndex = i;
				if (connectableLast instanceof FlowElementGroup) {
					tmpConnectablesLast.insertAt(0, collection);
					tmpIndicesLast.insertAt(0, connectableLastIndex);
					((FlowElementGroup) connectableLast).getConnectableStop(
						tmpConnectablesLast,
						tmpIndicesLast);
				} else {
					tmpConnectablesLast.insertAt(0, connectableLast);
					tmpIndicesLast.insertAt(0, -1);
				}
			}
		}
		autoConnectors.setSize(autoConnectorCount);
	}

	static void connectParallel(
		final FlowOrganizerView organizer,
		final TENShapeCollectionI collection,
		final TENVectorObject autoConnectors,
		final boolean hasElementStart,
		final boolean hasElementStop) {
		FlowElementConnector tmpConnector = null;
		final TENShapeConnectableI connectableStart =
			hasElementStart
			? (TENShapeConnectableI) collection.getShapeAt(0)
				: null;
		final TENShapeConnectableI connectableStop =
			hasElementStop
			? (TENShapeConnectableI) collection.getShapeAt(1)
				: null;
		final TENVectorObject tmpConnectables = new TENVectorObject();
		final TENVectorInt tmpIndices = new TENVectorInt();
		int autoConnectorCount = 0;

		for (int i = 2; i < collection.getShapeCount(); ++i) {
			if (collection.getShapeAt(i) != connectableStart
				&& collection.getShapeAt(i) != connectableStop
				&& collection.getShapeAt(i)
					instanceof TENShapeConnectableI) {
				final TENShapeConnectableI connectableActual =
					(TENShapeConnectableI) collection.getShapeAt(i);
				if (connectableActual instanceof FlowElementGroup) {
					tmpConnectables.insertAt(0, collection);
					tmpIndices.insertAt(0, i);
					((FlowElementGroup) connectableActual).getConnectableStart(
						tmpConnectables,
						tmpIndices);
				} else {
					tmpConnectables.insertAt(0, connectableActual);
					tmpIndices.insertAt(0, -1);
				}
				if (hasElementStart) {
					++autoConnectorCount;
					if (autoConnectors.getSize() < autoConnectorCount) {
						tmpConnector =
							(FlowElementConnector) FlowFactory.createElement(
								organizer,
								10000);
						autoConnectors.add(tmpConnector);
					} else {
						tmpConnector =
							(FlowElementConnector) autoConnectors.getAt(
								autoConnectorCount - 1);
					}
					tmpConnector.connectAt(
						1,
						tmpConnectables,
						(TENShapeConnectableI) tmpConnectables.pop(),
						tmpIndices,
						3);
					tmpConnectables.removeAll();
					tmpIndices.removeAll();
					tmpIndices.insertAt(0, -1);
					tmpConnector.connectAt(
						0,
						tmpConnectables,
						connectableStart,
						tmpIndices,
						4);
					tmpConnectables.removeAll();
					tmpIndices.removeAll();
				}
				if (connectableActual instanceof FlowElementGroup) {
					tmpConnectables.insertAt(0, collection);
					tmpIndices.insertAt(0, i);
					((FlowElementGroup) connectableActual).getConnectableStop(
						tmpConnectables,
						tmpIndices);
				} else {
					tmpConnectables.insertAt(0, connectableActual);
					tmpIndices.insertAt(0, -1);
				}
				if (hasElementStop) {
					++autoConnectorCount;
					if (autoConnectors.getSize() < autoConnectorCount) {
						tmpConnector =
							(FlowElementConnector) FlowFactory.createElement(
								organizer,
								10000);
						autoConnectors.add(tmpConnector);
					} else {
						tmpConnector =
							(FlowElementConnector) autoConnectors.getAt(
								autoConnectorCount - 1);
					}
					tmpConnector.connectAt(
						0,
						tmpConnectables,
						(TENShapeConnectableI) tmpConnectables.pop(),
						tmpIndices,
						3);
					tmpConnectables.removeAll();
					tmpIndices.removeAll();
					tmpIndices.insertAt(0, -1);
					tmpConnector.connectAt(
						1,
						tmpConnectables,
						connectableStop,
						tmpIndices,
						4);
					tmpConnectables.removeAll();
					tmpIndices.removeAll();
				}
			}
		}
		autoConnectors.setSize(autoConnectorCount);
	}

	/**
	 * This method replaces the workflow name with a new spoken name.
	 * @param entries		the data of the TableModel
	 * @param wfTechName	the technical name of the workflow
	 * @param spokenName	the new name of the workflow
	 * @param dirType		the directory type
	 */
	public static void replaceWFName(Vector entries, String wfTechName,
		String spokenName, String dirType) {

		int size = entries.size();
		String tmp, wfDir = null, desc = null, folderID = null, folderTechName = null;

		for (int i = size - 1; i >= 0; i--)  {
			tmp = entries.get(i).toString();
			if (!getTechnicalName(tmp).equals(wfTechName)) {
				continue;
			}

			// workflow with wfTechName was found
			wfDir = getDirectoryName(tmp);
			desc = getDescription(tmp);
			folderID = getFolderID(tmp);
			folderTechName = getFolderTechnicalName(tmp);

			tmp = wfTechName
				+ TENWorkflowSessionCache.SEPARATOR + wfDir
				+ ((spokenName.equals("") || wfDir.equals(""))?
					"":
					"/")
				+ spokenName
				+ TENWorkflowSessionCache.SEPARATOR + desc
				+ TENWorkflowSessionCache.SEPARATOR + folderID
				+ TENWorkflowSessionCache.SEPARATOR + folderTechName;

			entries.set(i, tmp);

			// replacement was done
			break;
		}
	}

	/**
	 * This method replaces the workflow description.
	 * @param entries			the data of the TableModel
	 * @param wfTechName		the technical name of the workflow
	 * @param newDescription	the new description
	 * @param dirType			the directory type
	 */
	public static void replaceWFDesc(Vector entries, String wfTechName,
			String newDescription, String dirType) {

		int size = entries.size();
		String tmp, wfDir = null, spokenName = null, folderID = null, folderTechName = null;

		for (int i = size - 1; i >= 0; i--)  {
			tmp = entries.get(i).toString();
			if (!getTechnicalName(tmp).equals(wfTechName)) {
				continue;
			}

			// workflow with wfTechName was found
			wfDir = getDirectoryName(tmp);
			spokenName = getSpokenName(tmp);
			folderID = getFolderID(tmp);
			folderTechName = getFolderTechnicalName(tmp);

			tmp = wfTechName
				+ TENWorkflowSessionCache.SEPARATOR + wfDir
				+ ((spokenName.equals("") || wfDir.equals(""))?
					"":
					"/")
				+ spokenName
				+ TENWorkflowSessionCache.SEPARATOR + newDescription
				+ TENWorkflowSessionCache.SEPARATOR + folderID
				+ TENWorkflowSessionCache.SEPARATOR + folderTechName;

			entries.set(i, tmp);

			// replacement was done
			break;
		}
	}
	
	/**
	 * This method replaces the middle part of a ':'-separated workflow name string.
	 * @param oldName	the complete workflow name string of the old workflow
	 * @param newName	the new name, either a single part or a complete name string
	 * @return String	the resulting workflow name string
	 */
	public static String replaceWFName(String oldName, String newName) {
		String retVal = null;
		String tmp1 = null;
		String tmp2 = null;
		StringBuffer tmpBuffer = new StringBuffer();
		final StringTokenizer toky1 = new StringTokenizer(oldName,
			":", false);
		final StringTokenizer toky2 = new StringTokenizer(newName,
			":", false);
		int counter = 0;	
		if (toky1.countTokens() == toky2.countTokens()) {
			if (toky1.countTokens() == 3) {
				while (toky1.hasMoreTokens()) {
					tmp1 = toky1.nextToken();
					tmp2 = toky2.nextToken();
					if (counter == 0 || counter == 2) {
						tmpBuffer.append(tmp1);
					} else if (counter == 1) {
						tmpBuffer.append(":" + tmp2
							+ ":");
					}
					counter++;
				}
			}
		} else if (toky1.countTokens() == 3 && toky2.countTokens() == 1) {
			while (toky1.hasMoreTokens()) {
				tmp1 = toky1.nextToken();
				tmp2 = newName;
				if (counter == 0 || counter == 2) {
					tmpBuffer.append(tmp1);
				} else if (counter == 1) {
					tmpBuffer.append(":" + tmp2
						+ ":");
				}
				counter++;
			}
		}
		retVal = tmpBuffer.toString();
		return retVal;
	}

	/**
	 * This method builds the workflow name string with a new directory.
	 * 
	 * @param wfName 	the full name of the workflow
	 * @param newDir 	the new directory
	 * @return the name of the WF with the new directory
	 */
	public static String replaceWFDirectory(String wfName, String newDir) {
		String[] arr = getNames(wfName);
		String techName = arr[0];
		String dirName = getDirectoryName(wfName);
		String spokenName = getSpokenName(wfName);
		String desc = arr[2];
		String folderID = arr[3];
		String folderTechName = arr[4];

		String newWFName = techName
			+ TENWorkflowSessionCache.SEPARATOR + newDir
			+ ((spokenName.equals("") || newDir.equals(""))?
				"":
				"/")
			+ spokenName
			+ TENWorkflowSessionCache.SEPARATOR + desc
			+ TENWorkflowSessionCache.SEPARATOR + folderID
			+ TENWorkflowSessionCache.SEPARATOR + folderTechName;

		return newWFName;
	}


	/**
	 * This method replaces a directory name in a vector of complete
	 * workflow names with a new directory name.
	 * 
	 * @param entries 	the vector of complete workflow names
	 * @param oldDir 	the old directory name
	 * @param newDir 	the new directory name
	 */
	public static void replaceWFDirectory(Vector entries, String oldDir, String newDir)   {

		if (entries == null) {
			return;
		}
		
		int size = entries.size();
		String tmp = null;
		String tmpDirName = null;

		for (int i = size - 1; i >= 0; i--) {
			tmp = entries.get(i).toString();
			tmpDirName = getDirectoryName(tmp);
			if (tmpDirName.equals(oldDir)) {
				tmp = replaceWFDirectory(tmp, newDir);
				entries.set(i, tmp);
			} else if (tmpDirName
				.startsWith(
					oldDir
						+ "/")) {
				tmpDirName = strReplace(tmpDirName,
					oldDir + "/",
					newDir + "/");
				tmp = replaceWFDirectory(tmp, tmpDirName);
				entries.set(i, tmp);
			}
		}
	}

	/**
	 * This method replaces a directory name in the HashMap for directory IDs with a new directory name.
	 * There also subdirectories get replaced.
	 * 
	 * @param folders 	the HashMap of the folders
	 * @param sFolderID	the folder ID which is the key of the folder
	 * @param newPath 	the new directory name of the folder
	 */
	public static void replaceDirName(HashMap folders, String sFolderID,
		String newPath) {
		String folderEntry = (String) folders.get(sFolderID);
		if (folderEntry == null) {
			return;
		}
		String oldPath = folderEntry;
		
		folders.put(sFolderID, newPath);
		folders.remove(oldPath);
		folders.put(newPath, sFolderID);

		String tmpDirName = null;

		Object[] keys = folders.keySet().toArray();
		String key = null;
		int i = 0;
		int n = keys.length;
		for (i = 0; i < n; i++) {
			key = (String) keys[i];
			folderEntry = (String) folders.get(key);
			if (folderEntry  == null) {
				continue;
			}
			if (folderEntry.equals(oldPath)) {
				folders.put(key, newPath);
				folders.remove(oldPath);
				folders.put(newPath, key);
			} else if (folderEntry
				.startsWith(
					oldPath
						+ "/")) {
				tmpDirName = strReplace(folderEntry, oldPath + "/", newPath + "/");
				
				folders.put(key, tmpDirName);
				folders.remove(folderEntry);
				folders.put(tmpDirName, key);
			}
		}
	}
	
	/**
	 * Deletes a directory.
	 * 
	 * @param entries	the Vector with complete workflow name strings
	 * @param folderID	the ID of the folder to be deleted
	 */
	public static void deleteDir(Vector entries, String folderID) {
		for (int i = entries.size() - 1; i >= 0; i--) {
			if (getTechnicalName(entries.get(i).toString()).equals("") &&
				getFolderID(entries.get(i).toString()).equals(folderID)) {
				entries.remove(i);
				break;
			}
		}
	}

	/**
	 * Deletes a workflow given as parameter.
	 * 
	 * @param entries	the Vector with the complete workflow names
	 * @param wfName	the complete name of the workflow to be deleted
	 */
	public static void deleteWorkflow(Vector entries, String wfName)   {	

		String techName = getTechnicalName(wfName);
		int size = entries.size();
		for (int i = size - 1; i >= 0; i--) {
			if (techName.equals(
				getTechnicalName(entries.get(i).toString()))) {
				entries.remove(i);
			}
		}
	}

	/**
	 * This method returns true, if two workflow names are equal. The workflow
	 * name strings need not be split into workflow name and directory name.
	 * @param name1	the first workflow name string
	 * @param name2	the second workflow name string
	 * @return boolean equality of the workflows
	 */
	public static boolean compareWFNames(String name1, String name2) {
		if (name1.indexOf(':') != -1) {
			name1 = getSpokenName(name1);
		}
		if (name2.indexOf(':') != -1) {
			name2 = getSpokenName(name2);
		}
		return name1.equals(name2);
	}

	/**
	 * This method returns true, if the technical names of two workflow name
	 * strings are equal.
	 * @param fullName1	the first workflow name string
	 * @param fullName2	the second workflow name string
	 * @return boolean equality of the technical names
	 */
	public static boolean compareWFTechnicalNames(String fullName1, String fullName2) {
		if (fullName1.indexOf(':') != -1) {
			fullName1 = fullName1.substring(0, fullName1.indexOf(':'));
		}
		if (fullName2.indexOf(':') != -1) {
			fullName2 = fullName2.substring(0, fullName2.indexOf(':'));
		}
		return fullName1.equals(fullName2);
	}

	/**
	 * This method is done to check, if a workflow is only a dummy or not.
	 * 
	 * @param name	the name of the workflow
	 * @return boolean indicates if the workflow is a dummy or not
	 */
	public static boolean isDummyWF(String name) {
		if (name == null || name.equals("_") || name.intern() == "".intern()) {
			return true;
		}
		return false;
	}

	/**
	 * This method is done to check, if a directory is empty or not.
	 * 
	 * @param node	the node of the directory
	 * @return boolean indicates if the directory is empty or not
	 */
	public static boolean isEmptyFolder(TreeNode node) {
		if (node instanceof DefaultMutableTreeNode) {
			int n = ((DefaultMutableTreeNode) node)
				.getChildCount();
			if (n > 1) {
				return false;
			}
			if (n == 1) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) node)
					.getChildAt(0);
				String name = FlowGUIUtil.getNodeName(child);
				if (FlowUtil.isDummyWF(name) == false) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns the file descriptor of a file with given name.
	 *
	 * @param	path	The root path.
	 * @param	name	The name of the file.
	 * @return	The corresponding file descriptor.
	 */
	public static File findFile(File path, String name)   {
		File[] files = path.listFiles();
        
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile() && files[i].getName().equals(name)) {
					return files[i];
				}
				File file = findFile(files[i], name);
				if (file != null) {
					return file;
				}
			}
		} else {
            return null;    
        }
		return null;
	}
	
	/**
	 * This method returns the description of a workflow, which is saved
	 * in an BPML file.
	 * @param data	the content of the BPML file
	 * @return String the description of the workflow
	 */
	public static String getDescriptionFromBPML(String data) {
		String desc = "";
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// keep external entities and DTDs out of the parsed data
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e) {
			// the parser does not support these features
		}
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (Exception e) {
			e.printStackTrace();
			return desc;
		}
		Document doc = null;
		try {
			byte[] buf = data.getBytes();
			ByteArrayInputStream bais = new ByteArrayInputStream(buf);
			doc = db.parse(bais);
		} catch (Exception e) {
			return desc;
		}
		Element elem = null;
		NodeList nodes = null;
		elem = getChildNodeByName(doc.getDocumentElement(), "process");
		if (elem != null) {
			elem = getChildNodeByName(elem, "SAP:extension");
			if (elem != null) {
				elem = getChildNodeByName(elem, "SAP:data");
				if (elem != null) {
					elem = getChildNodeByName(elem, "STEXT");
					if (elem != null) {
						nodes = elem.getChildNodes();
						if (nodes.getLength() == 1) {
							Node node = nodes.item(0);
							desc = node.getNodeValue();
						}
					}
				}
			}
		}
		return desc;
	}




  /**
   * retrieves the Business Object with type, which can only be passed as a
   * parameter
   * 
   * @param data the BPML document
   */
  public static String getTriggerObjectFromBPML(String data) {
    String boID = "";
    DocumentBuilderFactory dbf = null;
    DocumentBuilder db = null;
    Document doc = null;
    dbf = DocumentBuilderFactory.newInstance();
    try {
      // no external entities or DTDs are resolved
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dbf.setExpandEntityReferences(false);
      db = dbf.newDocumentBuilder();
    } catch (Exception e) {
      e.printStackTrace();
      return boID;
    }
    try {
      byte[] buf = data.getBytes();
      ByteArrayInputStream bais = new ByteArrayInputStream(buf);
      doc = db.parse(bais);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    Element elem = null;
    NodeList nodes = null;
    Element processElem = null;
    processElem = WFDocumentConverter.getFirstChildByName(doc.getDocumentElement(), "process");
    nodes = processElem.getElementsByTagName("property");
    int size = nodes.getLength();
    for (int i = 0; i < size; i++) {
      elem = (Element) nodes.item(i);
      if (cutOffNamePrePostfix(elem.getAttribute("name")).equals("BUSINESSOBJECT")
          && (elem.getAttribute("input").equals("true") || elem.getAttribute("SAP:input").equals("true"))) {
        boID = elem.getAttribute("type");
        break;
      }
    }
    if (boID.length() == 0 && size == 0) {
      nodes = processElem.getElementsByTagName("parameter");
      size = nodes.getLength();
      for (int i = 0; i < size; i++) {
        elem = (Element) nodes.item(i);
        if (cutOffNamePrePostfix(elem.getAttribute("name")).equals("BUSINESSOBJECT")
            && (elem.getAttribute("input").equals("true") || elem.getAttribute("SAP:input").equals("true"))) {
          boID = elem.getAttribute("type");
          break;
        }
      }
    }
    return boID;
  }

  /**
   * This method returns the name attribute of the process element of a BPML.
   */
  public static String getNameFromBPML(String data) {
    String name = null;
    DocumentBuilderFactory dbf = null;
    DocumentBuilder db = null;
    Document doc = null;
    dbf = DocumentBuilderFactory.newInstance();
    try {
      // no external entities or DTDs are resolved
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dbf.setExpandEntityReferences(false);
      db = dbf.newDocumentBuilder();
    } catch (Exception e) {
      e.printStackTrace();
      return name;
    }
    try {
      byte[] buf = data.getBytes();
      ByteArrayInputStream bais = new ByteArrayInputStream(buf);
      doc = db.parse(bais);
    } catch (Exception e) {
      return name;
    }
    Element elem = null;
    NodeList nodes = null;
    elem = getChildNodeByName(doc.getDocumentElement(), "process");
    if (elem != null) {
      name = elem.getAttribute("name");
    }
    return name;
  }

  /**
   * This method enters the specified description into the STEXT element of
   * the BPML
   * 
   * @param bpml
   * @param newDesc
   * @return modified BPML
   */
  public static String setDescriptionInBPML(String bpml, String newDesc) {
    String desc = "";
    DocumentBuilderFactory dbf = null;
    DocumentBuilder db = null;
    Document doc = null;
    dbf = DocumentBuilderFactory.newInstance();
    try {
      // no external entities or DTDs are resolved
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dbf.setExpandEntityReferences(false);
      db = dbf.newDocumentBuilder();
    } catch (Exception e) {
      e.printStackTrace();
      return desc;
    }
    try {
      byte[] buf = bpml.getBytes();
      ByteArrayInputStream bais = new ByteArrayInputStream(buf);
      doc = db.parse(bais);
    } catch (Exception e) {
      return desc;
    }
    Element elem = null;
    NodeList nodes = null;
    elem = getChildNodeByName(doc.getDocumentElement(), "process");
    if (elem != null) {
      elem = getChildNodeByName(elem, "SAP:extension");
      if (elem != null) {
        elem = getChildNodeByName(elem, "SAP:data");
        if (elem != null) {
          elem = getChildNodeByName(elem, "STEXT");
          if (elem != null) {
            nodes = elem.getChildNodes();
            if (nodes.getLength() == 1) {
              Node node = nodes.item(0);
              node.setNodeValue(newDesc);
            }
          }
        }
      }
    }
    try {
      StringWriter strwr = new StringWriter();
      TransformerFactory tfac = TransformerFactory.newInstance();
      Transformer tf = tfac.newTransformer();
      tf.setOutputProperty(OutputKeys.INDENT, "yes");
      tf.transform(new DOMSource(doc), new StreamResult(strwr));
      return strwr.getBuffer().toString();
    } catch (Exception e) {
      return bpml;
    }
  }

  /**
   * This method returns the first subnode of the given node object which has the
   * specified name.
   */
  public static Element getChildNodeByName(Element elem, String name) {
    NodeList nodes = elem.getChildNodes();
    int n = nodes.getLength();
    int i = 0;
    String elemName = null;
    for (i = 0; i < n; i++) {
      elemName = nodes.item(i).getNodeName();
      if (elemName.equals(name)) {
        return (Element) nodes.item(i);
      }
    }
    return null;
  }

  static TENListAttributes getProcessSchemaSubList(TENListAttributes attributes) {
    TENListAttributes retVal = new TENListAttributes();

    // get Schema element
    TENAttributeI tmpAttribute = TENListAttributes.findAttributeSubListWithFirstEntryOf(
        attributes, "<XML Element Name>", "schema");
    // if there was none it will be created
    if (tmpAttribute == null) {
      tmpAttribute = new TENMutableAttribute("sublist", new TENListAttributes());
      tmpAttribute.getSubList().add(
          new TENImmutableAttribute("<XML Element Name>", "schema"));
      attributes.add(tmpAttribute);
    }

    // copy the entries in reverse order
    for (int i = tmpAttribute.getSubList().getSize() - 1; i >= 0; i--) {
      retVal.add(tmpAttribute.getSubList().getAt(i));
    }
    attributes.remove(tmpAttribute);
    attributes.add(new TENMutableAttribute("sublist", retVal));
    return retVal;

  }

  /**
   * get the subList of attributes of process element
   */
  static TENListAttributes getProcessElementSubList(TENListAttributes attributes) {

    // get Sequence element
    TENAttributeI tmpAttribute = TENListAttributes.findAttributeSubListWithFirstEntryOf(
        attributes, "<XML Element Name>", "sequence");
    if (tmpAttribute == null) {
      return attributes;
    } else {
      return tmpAttribute.getSubList();
    }
  }

  /**
   * returns the sequence sublist, creating it if it does not exist yet
   */
  static TENListAttributes createProcessElementSubList(FlowConversionTables conversionTables,
      TENListAttributes attributes) {
    TENAttributeI tmpAttribute = TENListAttributes.findAttributeSubListWithFirstEntryOf(
        attributes, "<XML Element Name>", "sequence");
    if (tmpAttribute == null) {
      TENListAttributes tmpAttributes = conversionTables
          .mapTypeToAttributesBPML("sequence");
      tmpAttribute = new TENMutableAttribute("sublist", tmpAttributes);
      attributes.add(tmpAttribute);
    }
    return tmpAttribute.getSubList();
  }

  /**
   * removes the sequence part from the attributes if one is existent
   */
  static TENListAttributes removeProcessElementSubList(TENListAttributes attributes) {

    // get Sequence element
    TENAttributeI tmpAttribute = TENListAttributes.findAttributeSubListWithFirstEntryOf(
        attributes, "<XML Element Name>", "sequence");
    boolean isLoop = (tmpAttribute != null) && isSequenceLoop(tmpAttribute.getSubList());
    if (isLoop) { return attributes; }
    if (tmpAttribute == null) { return attributes; }
    attributes.remove(tmpAttribute);
    return tmpAttribute.getSubList();
  }

  public static boolean isSequenceLoop(TENListAttributes attSequence) {
    TENAttributeI tmpSwitchAttribute = TENListAttributes.findLastAttributeSubListWithFirstEntryOf(
        attSequence, "<XML Element Name>", "switch");
    if (tmpSwitchAttribute != null) {
      TENListAttributes tmpSwitchList = tmpSwitchAttribute.getSubList();
      if (tmpSwitchList != null) {
        TENListAttributes tmpCaseList = TENListAttributes.findSubListWithFirstEntryOf(
            tmpSwitchList, "<XML Element Name>", "case");
        TENListAttributes tmpRepeatList;
        if (tmpCaseList != null) {
          if (tmpCaseList.getByName("ruleSet") != null) {
            tmpRepeatList = null;
            tmpRepeatList = TENListAttributes.findSubListWithFirstEntryOf(tmpCaseList,
                "<XML Element Name>", "repeat");
            if (tmpRepeatList != null) {
                return true;
            } else {
                return false;
            }
          }
        } else {
          tmpCaseList = TENListAttributes.findSubListWithFirstEntryOf(tmpSwitchList,
              "<XML Element Name>", "sequence");
          if (tmpCaseList != null) {
            tmpRepeatList = null;
            tmpRepeatList = TENListAttributes.findSubListWithFirstEntryOf(tmpCaseList,
                "<XML Element Name>", "repeatWhile");
            if (tmpRepeatList != null) {
                return true;
            } else {
                return false;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Converts an attributelist into the BPML format.
   */
  public static String convertAttributesToString(TENListAttributes attributes, FlowSheet sheet)
      throws IOException {
    SIC_XML_Output output = new SIC_XML_Output(sheet);
    return output.performWrite(attributes, sheet);
  }

  /**
   * Tokenizes the passed BPML-condition-string, separating it into its character
   * string, its operator, and its comparison value. In case of no match being
   * found the array will hold the string itself as first array-element.
   */
  public static final String[] tokenizeCondition(String condition) {
    String[] tokenizedCondition = { "", "", ""};

    // first finds out which class of operator is in use
    String operator = null;
    int operatorIndex = -1;

    for (int i = 0; i < operators.size(); i++) {
      operator = (String) operators.get(i);
      operatorIndex = condition.toUpperCase().indexOf(operator.toUpperCase());
      if (operatorIndex > 0) {
        try {
          if ( (condition.charAt(operatorIndex - 1) == ' ')
              && (condition.charAt(operatorIndex + operator.length()) == ' ')) {
            break;
          }
        } catch (StringIndexOutOfBoundsException e) {
          e.printStackTrace(System.err);
        }
      }
    }

    if (operatorIndex == -1) {
      tokenizedCondition[0] = condition; // no match, put condition-string to
                                         // array
      return tokenizedCondition; // and return immediately
    }

    operatorIndex = condition.indexOf(operator);

    // split into left operand, operator and right operand
    try {
      tokenizedCondition[0] = condition.substring(0, operatorIndex - 1);
      tokenizedCondition[1] = operator;
      tokenizedCondition[2] = condition.substring(operatorIndex + operator.length() + 1);
    } catch (StringIndexOutOfBoundsException e) {

    }
    return tokenizedCondition;
  }

  /**
   * This method executes a sanity check on the whole workflow page
   * 
   * @param sheet the sheet holding the workflow
   * @param attributes the attributes of the process
   */
  static TENVectorObject checkWorkflow(FlowSheet sheet, TENListAttributes attributes) {
    TENVectorObject tmp = new TENVectorObject();
    tmp.add(Boolean.TRUE);
    TENVectorObject res = null;
    Vector elements2Check = new Vector();
    FlowGraphUtils.addChildrenToList(elements2Check, sheet.view, true);
    Iterator iter = elements2Check.iterator();
    while (iter.hasNext()) {
      TENAbstractShape element = (TENAbstractShape) iter.next();
      res = null;
      if (element.getType() == FlowConstant.TYPE_COMPONENT) {
        res = FlowUtil.checkComponent((FlowElementPolygon) element);
      }
      if (element.getType() == FlowConstant.TYPE_SUB_WORKFLOW) {
        res = FlowUtil.checkSubworkflow((FlowElementPolygon) element);
      }
      if (element.getType() == FlowConstant.TYPE_ASSIGN) {
        res = FlowUtil.checkAssign((FlowElementPolygon) element);
      }
      if (element.getType() == FlowConstant.TYPE_ALL) {
        res = FlowUtil.checkParallel((FlowElementGroup) element);
      }
      if (element.getType() == FlowConstant.TYPE_CASE) {
        res = FlowUtil.checkCase((FlowElementGroup) element);
      }
      if (element.getType() == FlowConstant.TYPE_IF) {
        res = FlowUtil.checkCondition((FlowElementGroup) element);
      }
      if (element.getType() == FlowConstant.TYPE_LOOP) {
        res = FlowUtil.checkLoop((FlowElementGroup) element);
      }
      if (element.getType() == FlowConstant.TYPE_SEND) {
        res = FlowUtil.checkSend((FlowElementPolygon) element);
      }
      if (element.getType() == FlowConstant.TYPE_WAIT) {
        res = FlowUtil.checkWait((FlowElementPolygon) element);
      }
      if (element.getType() == FlowConstant.TYPE_SENDMAIL) {
        res = FlowUtil.checkSendmail((FlowElementPolygon) element);
      }
      if ((res != null) && !((Boolean) res.getAt(0)).booleanValue()) {
        tmp.setAt(0, Boolean.FALSE);
        for (int i = 1; i < res.getSize(); i++) {
          tmp.add(res.getAt(i));
        }
      }
    }

    if (!((Boolean) tmp.getAt(0)).booleanValue()) {
      // report all errors to the user
      for (int i = 1; i < tmp.getSize(); i++) {
        FlowEditor.activeOrganizer.historyAddEntry(new FlowHistoryEntry((String) tmp.getAt(i),
            3, Calendar.getInstance().getTime()));
      }
      editor.updateHistory();
      return tmp;
    } else {
       tmp.add("");
       return tmp;
    }
  }

  private static TENVectorObject checkSendmail(FlowElementPolygon polygon) {
    return null;
  }

  private static TENVectorObject checkWait(FlowElementPolygon polygon) {
    return null;
  }

  private static TENVectorObject checkSend(FlowElementPolygon polygon) {
    return null;
  }

  private static TENVectorObject checkLoop(FlowElementGroup group) {
    TENListAttributes attr = group.getAttributes();
    TENVectorObject ret = new TENVectorObject();
    ret.add(Boolean.TRUE);
    String loopName = attr.getByName("<XML Element Name>").getString();
    FlowCondition condition = (FlowCondition)attr.getByName("case.condition").getValue();
    String[] allValues = condition.getAllUsedValues();
    for(int i = 0; i < allValues.length; i++){
      if(!isUseOfVariableValid(group, allValues[i])){
        ret.setAt(0, Boolean.FALSE);
        ret.add(FlowEditor.uiManager.getString(TENWorkflowConstant.ERRMSG_CHECK_CONDITION, new String[]{loopName, allValues[i]}));
      }
    }
    if(ret.getSize() == 1) ret.add("");
    return ret;
  }

  private static TENVectorObject checkCondition(FlowElementGroup group) {
    TENListAttributes attr = group.getAttributes();
    TENAttributeI condition = attr.getByName("switch.condition");
    String[] allValues = ((FlowCondition)condition.getValue()).getAllUsedValues();
    String groupName = attr.getByName("<XML Element Name>").getString();
    TENVectorObject ret = new TENVectorObject();
    ret.add(Boolean.TRUE);
    for(int i = 0; i < allValues.length; i++){
      if(!isUseOfVariableValid(group, allValues[i])){
        ret.setAt(0, Boolean.FALSE);
        ret.add(FlowEditor.uiManager.getString(TENWorkflowConstant.ERRMSG_CHECK_CONDITION, new String[]{groupName, allValues[i]}));
      }
    }
    if(ret.getSize() == 1) ret.add("");
    return ret;
  }

  private static TENVectorObject checkCase(FlowElementGroup group) {
    TENVectorObject ret = new TENVectorObject();
    ret.add(Boolean.TRUE);
    if (FlowUtil.checkCaseConditions(group) != null) {
      ret.setAt(0, Boolean.FALSE);
      ret.add(FlowEditor.uiManager.getString(TENWorkflowConstant.ERRMSG_PUBLISHWF_INVALID_CASE));
    }
    TENListAttributes attributes = group.getAttributes();
    String groupName = attributes.getByName("<XML Element Name>").getString();
    TENListAttributes.trace(attributes);
    for(int i = 0; i < attributes.getSize(); i++){
      TENAttributeI attr = attributes.getAt(i);
      if(!attr.getName().endsWith("case.condition")) continue;
      if(!(attr.getValue() instanceof FlowCondition)) continue;
      FlowCondition condition = (FlowCondition)attr.getValue();
      String[] allValues = condition.getAllUsedValues();
      for(int j = 0; j < allValues.length; j++){
        if(!isUseOfVariableValid(group, allValues[j])){
          ret.setAt(0, Boolean.FALSE);
          ret.add(FlowEditor.uiManager.getString(TENWorkflowConstant.ERRMSG_CHECK_CASE, new String[]{groupName, allValues[j]}));
        }
      }
    }
    if(ret.getSize() == 1) ret.add("");
    return ret;
  }

  private static TENVectorObject checkParallel(FlowElementGroup group) {
    return null;
  }

  private static TENVectorObject checkAssign(FlowElementPolygon polygon) {
    return null;
  }

  private static TENVectorObject checkSubworkflow(FlowElementPolygon polygon) {
    return FlowUtil.checkComponent(polygon);
  }

  private static TENVectorObject checkComponent(FlowElementPolygon polygon) {
    // get attributes of the polygon
    TENListAttributes attr = polygon.getAttributes();
    // iterate thru them; find all attributes belonging to a) location
    // properties or b) an "output.assign.select"-value
    int attrCount = attr.getSize();
    TENAttributeI curAttr = null;
    ArrayList selectedVars = new ArrayList();
    String variable = null;
    int selectIndex = -1;
    boolean isLocator = false;
    for (int i = 0; i < attrCount; i++) {
      curAttr = attr.getAt(i);
      selectIndex = curAttr.getName().indexOf("output.assign.select");
      isLocator = curAttr.getName().equals("operation.locate.locator");
      if (selectIndex > 0 || isLocator){
        variable = curAttr.getString().trim();
        if(variable.length() > 0){
          selectedVars.add(variable);
        }
        continue;
      }
    }
    TENVectorObject ret = new TENVectorObject();
    ret.add(Boolean.TRUE);
    // now find the variables....
    Iterator iter = selectedVars.iterator();
    String curVarName = null;
    while (iter.hasNext()) { // for each of the selected vars
      // get variable name
      curVarName = (String) iter.next();
      if(!isUseOfVariableValid(polygon, curVarName)) {
        ret.setAt(0, Boolean.FALSE);
        String compName = attr.getByName("<XML Element Name>").getString();
        ret.add(FlowEditor.uiManager.getString(TENWorkflowConstant.ERRMSG_CHECK_COMPONENT, new String[]{compName, curVarName}));
      }
    }
    if(ret.getSize() == 1) ret.add("");
    return ret;
  }
  
  private static boolean isUseOfVariableValid(TENAbstractShape polygon, String varName){
    // first: get rid of the inclusion of an attribute value, i.e. a "."
    int dotIndex = varName.indexOf('.');
    varName = (dotIndex > -1) ? varName.substring(0, dotIndex) : varName;
    
    // first case: the variable is a user-defined string
    if (isUserTypedString(FlowEditor.activeOrganizer.view.sheet.poolVariables, varName)) { return true; }
    // second: is the action name
    if (varName.equals(FlowEditor.activeOrganizer.view.sheet.actionName)) { return true; }
    // ok. now check each trigger event
    FlowEventPool events = FlowEditor.activeOrganizer.view.sheet.poolEvent;
    FlowEventWrapper event = null;
    for (Iterator iter = events.getTriggerEventsIterator(); iter.hasNext();) {
      event = (FlowEventWrapper) iter.next();
      if (event.getObjectName().equals(varName)) { return true; }
    }
    // now traverse all predecessors of the current element that are a
    // component or subworkflow, and see if one of their attributes holds
    // the variable name
    Vector priorElements = FlowGraphUtils.gatherPredecessors(polygon);
    TENAbstractShape element = null;
    TENListAttributes attr = null;
    int attrCount = 0;
    for (Iterator iter1 = priorElements.iterator(); iter1.hasNext();) {
      element = (TENAbstractShape) iter1.next();
      if ((element.getType() == FlowConstant.TYPE_COMPONENT)
          || (element.getType() == FlowConstant.TYPE_SUB_WORKFLOW)) {
        attr = ((FlowElementPolygon) element).getAttributes();
        attrCount = attr.getSize();
        for (int i = 0; i < attrCount; i++) {
          TENAttributeI curAttr = attr.getAt(i);
          if (varName.equals(curAttr.getString())) { return true; }
        }
      }
    }
    if (FlowEditor.activeOrganizer.view.sheet.poolVariables.isVariableGlobal(varName)) { return true; }
    return false;
  }
  
  static void displayElements(TENVectorObject elements){
    TENListAttributes at = null;
    for(int i = 0; i < elements.getSize(); i++){
      if(elements.getAt(i) instanceof TENVectorObject){
        displayElements((TENVectorObject)elements.getAt(i));
      } else {
        at = (TENListAttributes)elements.getAt(i);
      }
    }    
  }
     



	static void checkElements (FlowSheet sheet
			, TENVectorObject ret
			, TENVectorObject elementsCurrentLevel
			, TENVectorObject elementsToCheck
			, TENVectorInt indices) {

		for (int i = 0; i < elementsCurrentLevel.getSize(); i++) {
			indices.push(i);
			if (elementsCurrentLevel.getAt(i) instanceof TENListAttributes) {
				TENListAttributes tmpAttributes = (TENListAttributes) elementsCurrentLevel.getAt(i);
				if (tmpAttributes.getSize() == 0) {
					continue;
				}
				TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
				
				if (tmpAttribute.getName().startsWith("consume")) {
					checkConsume (tmpAttributes, ret);
				} else if (tmpAttribute.getName().startsWith("operation")) {
					checkComponent (tmpAttributes, ret, elementsToCheck, indices, sheet);
				} else if (tmpAttribute.getName().startsWith("switch")) {
					checkCase (tmpAttributes, ret, elementsToCheck, indices, sheet);
				}
			} else if (elementsCurrentLevel.getAt(i) instanceof TENVectorObject) {
				checkElements (sheet, ret, (TENVectorObject) elementsCurrentLevel.getAt(i), elementsToCheck, indices);
			}
			indices.pop();
		}
	}

	private static void checkConsume (TENListAttributes attributes, TENVectorObject ret) {

		TENAttributeI attribute = attributes.getByName("consume.event.event.___ddd");
		if (attribute == null) {
			return;
		}
		if ( (attribute.getValue() == null)
			|| (attribute.getValue().toString().length() == 0)
			|| (attribute.getValue().toString().equals("_"))) {
			
			ret.setAt(0, new Boolean (false));
			TENAttributeI waitElementName = attributes.getByName("consume.annotation.text");
			String errMsg = TENUIManager.getCurrentInstance().getString(TENWorkflowConstant.ERRMSG_CHECK_CORRELATIONID, waitElementName.getString());
			ret.add(errMsg);
		}
	}

	static void checkComponent (TENListAttributes attComponent
			, TENVectorObject ret
			, TENVectorObject elementsToCheck
			, TENVectorInt indices
			, FlowSheet sheet) {

		TENAttributeI attTitleComponent = attComponent.getByName("operation.SAP:extension.SAP:properties.SAP:short.text");
		TENAttributeI attNameComponent = attComponent.getByName("operation.name");
		String inputVariable = "";
		Object inputValue = null;
		int tmpCount = 0;
		for (int j = 0; j < attComponent.getSize(); j++) {
			TENAttributeI tmpAttributeCmp = attComponent.getAt(j);
			if (tmpAttributeCmp.getName().equals("operation.output.assign.target")) {
				// target
				inputVariable = tmpAttributeCmp.getString();
				tmpCount++;
			} else if (tmpAttributeCmp.getName().equals("operation.output.assign.select")) {
				// source
				inputValue = tmpAttributeCmp.getString();
				tmpCount++;
			}
			if (tmpCount == 2) {
				inputValue = cutOffNamePrePostfix( inputValue.toString() );
				if (isEmptyString (inputValue)) {
					// empty string or null are valid values
					tmpCount = 0;
				} else {
					String type = sheet.getInputVariableType(attNameComponent.getString(), inputVariable);
					boolean isEvent = false;
					FlowNameValue val = null;
					FlowEventPool pool = sheet.poolEvent;
					
					isEvent = isObjectDeclaredByTrigger (sheet, inputValue.toString());
					 
					boolean isPosVal = false;
					if (isDeployableType (type)) {
						// deployable, check if the name is possible for current type
						Vector posVals = new Vector();
						TENWorkflowSessionCache.getCompletePossibleValuesList (posVals, type);
						// check possible values
						int l;
						try {
							for (l = posVals.size()-1; l >= 0; l--) {
								val = (FlowNameValue)posVals.get(l);
								if (val.getValue().equals(inputValue.toString())) {
									isPosVal = true;
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// A value that is neither a possible value, an object declared by a trigger
					// nor a global variable is reported with the target variable and the component title.
					if (!isPosVal && !isEvent) {
						FlowVariablePool poolVar = sheet.poolVariables;
						if (!poolVar.isVariableGlobal(inputValue.toString())) {
							ret.setAt(0, new Boolean (false));
							String errMsg = TENUIManager.getCurrentInstance().getString(TENWorkflowConstant.ERRMSG_CHECK_COMPONENT, new String[] {inputVariable, attTitleComponent.getString()});
							ret.add(errMsg);
						}
					}
					tmpCount = 0;
				}
			}
		}
		
	}

	private static boolean isObjectDeclaredByTrigger(FlowSheet sheet, String inputValue) {
		boolean retVal = false;
		if (inputValue.equals(""))
			return false;
		String[] cuttedStr = split (inputValue, ".");
		String varName = cuttedStr[0];
		varName = FlowUtil.getCorrespondingEventType (varName, sheet);
		String type = sheet.poolVariables.getType( varName );
		FlowEventWrapper few  = sheet.poolEvent.getFirstEventByType(type);
		String folderName = FlowUtil.getCorrespondingEventFolderName(cuttedStr[0], sheet);
		if ( few != null 
				&& few.getFolderName().equalsIgnoreCase(folderName)) {
			retVal = true;
		} 
		if (!retVal) {
			// check wether the object is defined at action level
			retVal =  ( cuttedStr[0].equalsIgnoreCase(sheet.getActionName()) 
					|| cuttedStr[0].equalsIgnoreCase( "BUSINESSOBJECT" ) );
		}
		return retVal;
	}

	static void checkCondition (FlowSheet sheet
			, TENListAttributes attCondition
			, TENAttributeI attConditionRuleSet
			, TENVectorObject ret
			, TENVectorObject elementsToCheck
			, TENVectorInt indices) {

		TENAttributeI attNameCondition = attCondition.getByName("switch.annotation.text");
		TENListAttributes tmpAttributesRuleSet = null;
		
		if (tmpAttributesRuleSet != null) {
			TENListAttributes flatAttributes = new TENListAttributes();
			TENListAttributes.copyFlatt (tmpAttributesRuleSet, flatAttributes, 0, "<XML Element Name>");
			TENAttributeI tmpAttLeftExpression = flatAttributes.getByName("ruleSet.SAP:extension.SAP:condition.item.LEFTEXPR.text");
			String leftExpressionValue = getTextWithoutAndChar(tmpAttLeftExpression.getString());
			int dotIndex = leftExpressionValue.indexOf('.');
			if (dotIndex > -1) {
				leftExpressionValue = leftExpressionValue.substring(0, dotIndex);
			}
			if (leftExpressionValue.length() > 0) {
				if (   !findPrecedingComponentOutput(elementsToCheck, leftExpressionValue, indices, 0)
					&& !sheet.poolVariables.has(leftExpressionValue)) {
					ret.setAt(0, new Boolean (false));
					String errMsg = TENUIManager.getCurrentInstance().getString(TENWorkflowConstant.ERRMSG_CHECK_CONDITION, new String[] {attNameCondition.getString(), leftExpressionValue});
					ret.add(errMsg);
					return;
				}
			}
		}
	}

	/**
	 * @return an invalid Subworkflow Element or null if all subworkflow elements valid 
	 */
	static FlowElementPolygon checkSubworkflowElements (TENShapeGroup container) {
		FlowElementPolygon fep;
		int shapeCount = container.getShapeCount();
		TENAbstractShape curShape;
		for (int i=0; i<shapeCount; i++) {
			curShape = container.getShapeAt(i);
			if (curShape instanceof FlowElementGroup) {
				fep = checkSubworkflowElements ((TENShapeGroup)curShape);
				if (fep != null)
					return fep;
			}
			if (curShape instanceof FlowElementPolygon
				&&
				curShape.getType() == FlowConstant.TYPE_SUB_WORKFLOW) {
				TENListAttributes attr = curShape.getAttributesExt(100);
				TENListAttributes foundAttr = TENListAttributes.findDeepSubListWithEntryOf(attr, "<XML Element Name>", "SAP:TASK");
				if (foundAttr != null) {
					foundAttr = TENListAttributes.findSubListWithFirstEntryOf(foundAttr, "<XML TextAttribute>");
					if (foundAttr != null) {
						String id = foundAttr.getAt(0).getString();
						if (!isWFIdValid(id))
							return (FlowElementPolygon)curShape;
					}
				}
			}
		}
		
		return null;
	}

	/**
	 * @return an invalid Case Element or null if all case elements valid 
	 */
	static FlowElementGroup checkCaseElements (TENShapeGroup container) {
		FlowElementGroup group = null;
		FlowElementGroup invGroup = null;
		TENAbstractShape shape = null;
		
		for(int i = 0, n = container.getShapeCount(); i < n; i++) {
			shape = container.getShapeAt(i);
			if(shape instanceof FlowElementGroup) {
				group = (FlowElementGroup)shape;
				if(group.getType() == FlowConstant.TYPE_CASE) {
					invGroup = checkCaseConditions(group);
					if(invGroup != null)
						return invGroup;
				}
				
				invGroup = checkCaseElements(group);
				if(invGroup != null)
					return invGroup;
			}
		}
		
		return null;
	}
	
	static FlowElementGroup checkCaseConditions(FlowElementGroup caseElem) {
		TENListAttributes attribs = new TENListAttributes();
		caseElem.getAttributesExt(attribs, 0);
		
		int conditionSet = 0;
		boolean elementOK = true;
		TENAttributeI attrib = null;
		for(int i = 0, n = attribs.getSize(); i < n; i++) {
			attrib = attribs.getAt(i);
			if(attrib.getName().indexOf("case.condition") != -1) {
				if(attrib.getString().equals("")) {
					if(conditionSet > 0) {
						// we already have conditions -> this is invalid
						elementOK = false;
						break;
					}
					else
						conditionSet = -1; // remember that we have no conditions
				}
				else {
					if(conditionSet < 0) {
						// we already have encountered a case without conditions -> this is invalid
						elementOK = false;
						break;
					}
					else
						conditionSet = 1; // remember that we have got conditions now
				}
			}
		}
		
		return elementOK ? null : caseElem;
	}
	
	static void checkCase (TENListAttributes attCase
			, TENVectorObject ret
			, TENVectorObject elementsToCheck
			, TENVectorInt indices
			, FlowSheet sheet) {

		TENAttributeI attNameCase = attCase.getByName("switch.annotation.text");
		TENAttributeI tmpAttCondition = attCase.getByName("switch.case.condition");
		Object obj = tmpAttCondition.getValue();
		if ( !(obj instanceof FlowCondition)) {
			ret.setAt(0, new Boolean (false));
			String errMsg = TENUIManager.getCurrentInstance().getString(TENWorkflowConstant.ERRMSG_CHECK_CASE, new String[] {attNameCase.getString(), ""});
			ret.add(errMsg);
			return;
		} 
		
		FlowCondition cond = (FlowCondition)obj;
		String[] usedVals = cond.getAllUsedValues();
		for (int i=0; i < usedVals.length; i++) {
			 if (usedVals[i].length() > 0
			     && !isEnclosed (usedVals[i], "'")
				 && !findPrecedingComponentOutput(elementsToCheck, usedVals[i], indices, 0)
				 && !isObjectDeclaredByTrigger(sheet, usedVals[i])) {
				 
				ret.setAt(0, new Boolean (false));
				String errMsg = "";
				if (attNameCase != null) {
					errMsg = TENUIManager.getCurrentInstance().getString(TENWorkflowConstant.ERRMSG_CHECK_CASE, new String[] {attNameCase.getString(), usedVals[i] });
				}
				
				if (ret.getSize() <= 1) {
					ret.add(errMsg);  
				} else {
					ret.setAt(1, errMsg);				
				}
				return;
			}
		}
	}

	private static boolean isEnclosed (String value, String pattern) {
		if (value != null 
				&& value.startsWith(pattern)
				&& value.endsWith(pattern)) {
			return true;
		}
		return false;
	}
	
	static void getElementsToCheck (TENListAttributes elements, TENVectorObject elementsToCheck) {

		elements.reset();
		while (elements.hasNext("sublist")) {
			TENListAttributes tmpAttributes = elements.next( "sublist" ).getSubList();
			if (tmpAttributes.getSize() == 0) {
				continue;
			}
			TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
			
			if (tmpAttribute.getValue().toString().equals( "consume" )) {
				TENListAttributes flatAttributes = new TENListAttributes();
				TENListAttributes.copyFlatt (tmpAttributes, flatAttributes, 0, "<XML Element Name>");
				elementsToCheck.add(flatAttributes);
			}
			
			if (tmpAttribute.getString().equals("operation")) {
				TENListAttributes flatAttributes = new TENListAttributes();
				TENListAttributes.copyFlatt (tmpAttributes, flatAttributes, 0, "<XML Element Name>");
				elementsToCheck.add(flatAttributes);				
			} else if (tmpAttribute.getString().equals("switch")){
				TENListAttributes flatAttributes = new TENListAttributes();
				TENListAttributes.copyFlatt (tmpAttributes, flatAttributes, 0, "<XML Element Name>");
				elementsToCheck.add(flatAttributes);
				tmpAttributes.reset();
				while (tmpAttributes.hasNext ("sublist")) {
					TENVectorObject tmpVector = new TENVectorObject();
					getElementsToCheck ( tmpAttributes.next( "sublist" ).getSubList(), tmpVector);
					if (tmpVector.getSize() > 0) {
						elementsToCheck.add(tmpVector);
					}
				}
			} else {
				TENVectorObject tmpVector = new TENVectorObject();
				getElementsToCheck (tmpAttributes, tmpVector);
				if (tmpVector.getSize() > 0) {
					elementsToCheck.add(tmpVector);
				}
			}
		}
	}

	static boolean findPrecedingComponentOutput (TENVectorObject elementsToCheck
			, String outputVariable
			, TENVectorInt indices
			, int level) {
		
		String attOutputName = "operation.input.assign.target";
		int indexStop = -1;
		
		if (level >= 0 && level < indices.getSize() - 1) {
			indexStop = indices.getAt(level);
		} else {
			indexStop = elementsToCheck.getSize();
		}
		
		/* on a level of the current path, the element at the current index is checked too */
		if (level >= 0 && level < indices.getSize() - 1) {
			indexStop++;
		}
		
		TENAttributeI tmpAttributeOut;
		
		for (int i = 0; i < indexStop; i++) {
			if (elementsToCheck.getAt(i) instanceof TENListAttributes) {
				TENListAttributes tmpAttributes = (TENListAttributes) elementsToCheck.getAt(i);
				if (tmpAttributes.getSize() == 0) {
					continue;
				}
				TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
				
				if (tmpAttribute.getName().startsWith("operation")) {
					tmpAttributes.reset();
					while (tmpAttributes.hasNext(attOutputName)) {
						tmpAttributeOut = tmpAttributes.next(attOutputName);
						if (outputVariable.toUpperCase().startsWith(tmpAttributeOut.getString().toUpperCase())) {
							return true;
						}
					}
				}
			} else if (elementsToCheck.getAt(i) instanceof TENVectorObject) {
				if (i != indexStop - 1) {
					return findPrecedingComponentOutput ((TENVectorObject) elementsToCheck.getAt(i), outputVariable, indices, -1);
				} else {
					return findPrecedingComponentOutput ((TENVectorObject) elementsToCheck.getAt(i), outputVariable, indices, level + 1);
				}
			}
		}
		return false;
	}

	static Class flowUtilClass;

	/**
	 * returns the Properties from the given resource file packaged
	 * with this module, or default values if it cannot be read
	 */
	public static Properties getVersionProperties(String resource) {
		Properties ret = new Properties();
		try {
			Class c = flowUtilClass;
			if (c == null) {
				try {
					c = Class.forName("com.fensanix.component.workflow.FlowUtil");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				flowUtilClass = c;

			}
			URL versionPropertyFileURL = c.getResource(resource);
			PropertyResourceBundle prb = new PropertyResourceBundle(versionPropertyFileURL.openStream());
			Enumeration keys = prb.getKeys();
			// PropertyResourceBundles do not implement entrySet etc.
			while (keys.hasMoreElements()) {
				try {
					String key = (String) keys.nextElement();
					String value = prb.getString(key);
					ret.put(key, value);
				} catch (Exception ex) {
				}
			}
		} catch (Exception ex) {
			String[][] versionProps = {
				{
					"Implementation-Version",
					"1.1 (build: not available, no jar file)"
				},
				{
					"Implementation-Vendor",
					"Sample Vendor"
				},
				{
					"Implementation-Title",
					"Workflow modeler"
				},
				{
					"Specification-Version",
					"1.0"
				},
				{
					"Specification-Vendor",
					"Sample Partner"
				},
				{
					"Specification-Title",
					"Workflow modeler"
				},
				{
					"Built-By",
					"Sample Vendor, " + System.getProperty("user.name")
				}};
			for (int i = 0; i < versionProps.length; ++i) {
				ret.put(versionProps[i][0], versionProps[i][1]);
			}
		}
		return ret;
	}

	/** Version properties from the default resource. */
	public static Properties getVersionProperties() {
		return getVersionProperties("resource/version.properties");
	}
	
	public static FlowNameType getFlowNameType(Object userObject, FlowVariablePool varPool) {
		FlowNameType retVal = new FlowNameType(); 
		String varName = "";
		String varType = "";
		if (userObject instanceof FlowNameType) {
			varName = ((FlowNameType) userObject).getName();
			varName = getCorrespondingEventType(varName, varPool.flowSheet);
			varType = ((FlowNameType) userObject).getType();
		} else if (userObject instanceof Object[]) {
			varName = ((Object[]) userObject)[1].toString();
			varType = ((Object[]) userObject)[0].toString();
		} else if (userObject instanceof String[]) {
			varName = ((String[]) userObject)[1];
			varType = ((String[]) userObject)[0];
		} else {
			varName = userObject.toString();
			varType = getVariableType(varName, varPool, true);
		}
		retVal.setName(varName);
		retVal.setType(varType);
		return retVal;
	}

	public static void assertSubDir(String subDir, Vector vector) {
		if (!vector.contains(":" + subDir + ":")) {
			vector.add(":" + subDir + ":");
		}
	}

	public static Object getValueForSave(Object aValue, FlowSheet sheet) {
		Object retVal = null;
		if (aValue == null) {
			return null;
		} else if (aValue instanceof FlowNameType) {
			String tmpStr = "";
			tmpStr = ((FlowNameType) aValue).getName();
			String[] cuttStr = FlowUtil.split(tmpStr, ".");
			tmpStr = FlowUtil.getCorrespondingEventType(cuttStr[0], sheet);
			for (int i = 1; i < cuttStr.length; i++) {
				tmpStr += ("." + cuttStr[i]);
			}
			retVal = tmpStr;
			return retVal;
		} else if (aValue instanceof FlowNameValue) {
			retVal = ((FlowNameValue) aValue).getValue();
		} else if (aValue instanceof FlowEventWrapper) {
			retVal = ((FlowEventWrapper) aValue).getEvent();
			int index = retVal.toString().lastIndexOf(".");
			if (index > -1) {
				retVal = retVal.toString().substring(index + 1);
			}
		} else if (aValue instanceof FlowCondition) {
			retVal = aValue;
		} else {
			retVal = FlowUtil.getCorrespondingEventType(aValue.toString(), sheet);
		}
		return retVal;
	}
	
	public static boolean isNormalType(String varType) {
		// normal are all types except org, mail, agent and business objects
		return (!varType.equals("CHAR.SWFMOD_ORG_ACT.N") 
				&& !varType.equals("CHAR.SWFMOD_ORG_MAIL.N")
				&& !varType.equals("CHAR.WFSYST-AGENT.N")
				&& !isBusinessType(varType)); 
	}
	
	/** try to find a FlowNameValue or FlowNameType in cellData matching the value of fnv and copy its name and value into fnv */
	public static boolean getCorrespendingNameForValue(FlowNameValue fnv, Vector cellData) {
		boolean retVal = false;
		
		String cellValue = fnv.getValue();
		
		if(!retVal) {
			if(cellData != null) {
				//look for FlowNameValue or FlowNameType in editdata for corresponding Value
				try {
					int size = cellData.size();
					for(int i = 0; i < size; i++) {
						Object tmp = cellData.get(i);
						if(tmp instanceof FlowNameValue) {
							if(((FlowNameValue)tmp).getValue().equals(cellValue)) {
								fnv.setValue(((FlowNameValue)tmp).getValue());
								fnv.setName(((FlowNameValue)tmp).getName());
								retVal = true;
								break;
							}
						}
						if(tmp instanceof FlowNameType) {
							if(((FlowNameType)tmp).getType().equals(cellValue)) {
								fnv.setValue(((FlowNameType)tmp).getType());
								fnv.setName(((FlowNameType)tmp).getName());
								retVal = true;
								break;
							}
						}
					}
				} catch (Exception e) {
					
				}
			}
		}

		return retVal;
	}
	
	public static String strReplace(String string, String token,
			String replaceString) {
		String newStr = string;
		int i = string.indexOf(token);
		while (i > -1) {
			newStr = string.substring(0, i);
			newStr += replaceString;
			if (string.length() > i + token.length()) {
				newStr += string.substring(i + token.length());
			}
			string = newStr;
			i = string.indexOf(token, i + replaceString.length());
		}
		return newStr;
	}



  public static boolean getCorrespendingNameForOrganisationValue(FlowNameValue fnv, String type) {
    boolean retVal = false;
    String value = fnv.getValue();
    String key = new StringBuffer(String.valueOf(value)).append(".").append(value).toString();
    String name = (String)FlowUtil.mapNamesForValues.get(key);
    if (name != null) {
      fnv.setName(name);
      retVal = true;
    } else {
      TENWorkflowSessionCache.getOrganizationList(0, "SWFMOD_ORG_ACT", 
          false);
      int len = getOrganizationListCount(type);
      int maxBlock = getMaxBlockIndex(len);
      for (int i = 1; i <= maxBlock; i++) {
        Vector possVals = TENWorkflowSessionCache.getOrganizationList(i, type, false);
        FlowNameValue tmpFnv;
        Vector tmpVec = new Vector();
        if (possVals != null) {
          int size = possVals.size();
          if (size%2 != 0) {
            continue;
          }
          for (int k = size - 2; k >= 0; k -= 2) {
            String tmpType = possVals.get(k).toString();
            if (value.toString().equalsIgnoreCase(tmpType)) {
              fnv.setName(possVals.get(k + 1).toString());
              retVal = true;
              storeNameForValue(value, value, possVals.get(k + 1).toString());
              return retVal;
            }
            if (value.toString().startsWith(tmpType)) {
              String newVal = tmpType;
              if (newVal != null && newVal.length() == 1) {
                newVal = new StringBuffer(String.valueOf(newVal)).append(" ").toString();
              }
              tmpFnv = new FlowNameValue(possVals.get(k + 1).toString(), newVal);
              len = getOrganizationListCount(tmpType);
              int maxBlock2 = getMaxBlockIndex(len);
              for (int j = 1; j <= maxBlock2; j++) {
                tmpVec = TENWorkflowSessionCache.getOrganizationList(j, tmpType, false);
                if (tmpVec == null) {
                  continue;
                }
                size = tmpVec.size();
                if (size%2 != 0) {
                  continue;
                }
                for (int l = size - 2; l >= 0; l -= 2) {
                  String tmpType2 = tmpVec.get(l).toString();
                  if(getOrgValueSuffix(value.toString()).equals(tmpType2)) {
                    String newName = tmpVec.get(l + 1).toString();
                    if (newName.length() == 0) {
                      newName = tmpVec.get(l).toString();
                    }
                    tmpFnv.setName(new StringBuffer(String.valueOf(tmpFnv.getName()))
                        .append(".")
                        .append(newName)
                        .toString());
                    tmpFnv.setValue(new StringBuffer(String.valueOf(tmpFnv.getValue()))
                        .append(tmpVec.get(l).toString())
                        .toString());
                    fnv.setName(tmpFnv.getName());
                    String tmpValue = tmpFnv.getValue();
                    if(tmpValue.equals("EXPRESSION:SWFMOD_ORG_ACTAC00000168")) {
                      tmpValue = "AC00000168";
                    } else if(tmpValue.equals("EXPRESSION:SWFMOD_ORG_ACT&_WF_INITIATOR&")) {
                      tmpValue = "&_WF_INITIATOR&";
                    }
                    fnv.setValue(tmpValue);
                    storeNameForValue(value, value, tmpFnv.getName());
                    retVal = true;
                    return retVal;
                  }
                }
              }
            }
          }
        }
      }
    }
    return retVal;
  }

  public static String getOrgValueSuffix(String orgVal) {
    String ret = orgVal;
    char char1 = (orgVal.charAt(0));
    char char2 = (orgVal.charAt(1));
    try {
      if (Character.isLetter(char1) || char1 == ' ') {
        if (Character.isLetter(char2) || char2 == ' ') {
          ret = orgVal.substring(2);
        }
      }
    } catch (Exception e) {
    }
    return ret;
  }

  public static String getRealMessageName(TENVectorObject messages, String msgResLocalName) {
    String retVal = msgResLocalName;
    TENVectorObject tmp = null;
    int size = messages.getSize();
    for (int i = size - 1; i >= 0; i--) {
      tmp = (TENVectorObject)messages.getAt(i);
      if (tmp.getAt(3).toString().equals(msgResLocalName)) {
        retVal = tmp.getAt(0).toString();
      }
    }
    return retVal;
  }

  public static Object getLocalMessageName(TENVectorObject messages, String msgName) {
    String retVal = msgName;
    TENVectorObject tmp = null;
    int size = messages.getSize();
    for (int i = size - 1; i >= 0; i--) {
      tmp = (TENVectorObject)messages.getAt(i);
      if (tmp.getAt(0).toString().equals(msgName)) {
        retVal = tmp.getAt(3).toString();
      }
    }
    return retVal;
  }

  public static boolean isPossibleActionProfile(String name) {
    Vector tmpActionProfiles = TENWorkflowSessionCache.getProfileList(null);
    int n = tmpActionProfiles.size();
    String actionProfileID = null;
    for (int i = 0; i < n; i++) {
      actionProfileID = tmpActionProfiles.get(i).toString();
      if (actionProfileID.equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

  public static Point computeBestLocationForPopupMenu(JPopupMenu popUpMenu, MouseEvent event) {
    Container c = TENWorkflow.getContentPane();
    Dimension conSize = c.getSize();
    Point pointContainer = c.getLocationOnScreen();
    Dimension popMenuSize = popUpMenu.getSize();
    Point point = event.getPoint();
    SwingUtilities.convertPointToScreen(point, event.getComponent());
    if ((point.y + popMenuSize.height) > (pointContainer.y + conSize.height)) {
      point.y = point.y - popMenuSize.height;
    }
    if ((point.x + popMenuSize.width) > (pointContainer.x + conSize.width)) {
      point.x = point.x - popMenuSize.width;
    }
    return point;
  }

  public static boolean isWFIdValid(String wfId) {
    boolean ret = (wfId.length() == 10);
    ret = ret && (wfId.substring(0, 2).equals("WS") || wfId.substring(0, 2).equals("TS"));
    for (int i = 2; i < 10; i++) {
      ret = ret && (Character.isDigit(wfId.charAt(i)));
    }
    return ret;
  }

  public static String getFullName(String wfName) {
    return FlowUtil.getNames(wfName)[1];
  }

  public static void deleteComponentVariable(FlowSheet sheet,
                                             TENVectorObject variablesOutput,
                                             String componentName) {
    if ((componentName == null) || (variablesOutput == null))
      return;
    for (int i = 0; i < variablesOutput.getSize(); i++) {
      TENVectorObject tmpVector = (TENVectorObject)variablesOutput.getAt(i);
      if (componentName.length() > 0) {
        sheet.deleteVariable(new StringBuffer(String.valueOf(componentName))
            .append("_")
            .append((String)tmpVector.getAt(0))
            .toString());
      } else {
        sheet.deleteVariable((String)tmpVector.getAt(0));
      }
    }
  }

  public static void replaceBusinessObjectInAttributes(TENListAttributes listAttr,
                                                       String actionName,
                                                       String actionProfile,
                                                       boolean BOin) {
    for (int i = listAttr.getSize() - 1; i >= 0; i--) {
      TENAttributeI attr = listAttr.getAt(i);
      if (attr.isSubList()) {
        replaceBusinessObjectInAttributes(attr.getSubList(),
            actionName,
            actionProfile,
            BOin);
        continue;
      }
      if (attr.getName().equals("<XML Element Name>")) {
        continue;
      }
      String oldString = "";
      String newString = "";
      String[] cuttedStr = FlowUtil.split(actionProfile, ":");
      String actionType = FlowUtil.getActionType(cuttedStr);
      if (BOin) {
        // function block BO_in
        // Try to delete an event if necessary (type of action must compare)
        if (actionName.equals("")) {
          try { // the following can cause an exception but it is uncritical
            TENAttributeI toDelete = null;
            TENAttributeI attrType = null;
            TENListAttributes parent = attr.getParent();
            if (parent != null) {
              attrType = parent.getByName("type");
              if (attrType != null) {
                if (FlowUtil.compareTypes(attrType.getString(), actionType)) {
                  toDelete = attr.getParent().getParent();
                  toDelete.getParent().remove(toDelete);
                }
              }
            }
          } catch (Exception e) {
          }
        }
        oldString = actionName;
        newString = "BUSINESSOBJECT";
      } else {
        // function block BO_out
        // set event to empty if necessary
        try { // the following can cause an exception but it is uncritical
          if (FlowUtil.isEmptyString(actionType)) {
            TENListAttributes parent = attr.getParent();
            if (parent != null) {
              TENAttributeI nameAttr = parent.getByName("name");
              if (nameAttr != null) {
                String name = parent.getByName("name").getString();
                if (name.indexOf("BUSINESSOBJECT") > -1) {
                  ((TENMutableAttribute)attr.getParent()
                      .getByName("name")).setValue("");
                  ((TENMutableAttribute)attr.getParent()
                      .getByName("type")).setValue("");
                }
              }
            }
          }
        } catch (Exception e) {
        }
        oldString = "BUSINESSOBJECT";
        newString = actionName;
      }
      if ((attr.getValue() instanceof FlowCondition) == false) {
        String value = FlowUtil.cutOffNamePrePostfix(attr.getString());
        oldString = FlowUtil.cutOffNamePrePostfix(oldString);
        cuttedStr = FlowUtil.tokenizeCondition(value);
        value = "";
        boolean BoFound = false;
        for (int j = 0; j < cuttedStr.length; j++) {
          if (FlowUtil.isEmptyString(cuttedStr[j]) == false) {
            // variable or function found
            try { // the following can cause an exception but it is uncritical
              // A token matches when it equals the old name, ignoring case, or when it contains
              // "old." as a member access; an empty name (no action) matches nothing.
              if (oldString.length() > 0 && (cuttedStr[j].equalsIgnoreCase(oldString)
                  || cuttedStr[j].indexOf(new StringBuffer(String.valueOf(oldString)).append(".")
                      .toString()) > -1)) {
                // BO found
                // check if not BO in assign operation
                if (!isAssignAttributOfOperation(attr, "target")
                    && !TENListAttributes.hasNoParentDeepWithFirstEntry(attr, "<XML Element Name>",
                        "message")) {
                  cuttedStr[j] = FlowUtil.replaceString(cuttedStr[j],
                      oldString,
                      newString);
                  BoFound = true;
                }
              }
            } catch (Exception e) {
            }
            value = new StringBuffer(String.valueOf(value)).append(cuttedStr[j])
                .append(" ")
                .toString();
          }
        }
        if (BoFound) {
          ((TENMutableAttribute)attr).setValue(value.trim());
        }
      } else {
        ((FlowCondition)attr.getValue()).replaceString(oldString,
            newString);
      }
    }
  }

  private static boolean isAssignAttributOfOperation(TENAttributeI attr, String attrName) {
    boolean retVal = false;
    try {
      retVal = attr.getName().equalsIgnoreCase(attrName)
          && attr.getParent()
              .getParent()
              .getParent()
              .getByName("<XML Element Name>")
              .getString()
              .equalsIgnoreCase("output");
    } catch (Exception e) {
      // eat the exception
    }
    return retVal;
  }

  public static String getActionType(String[] cuttedStr) {
    String retVal = "";
    int length = cuttedStr.length;
    if (length != 2) {
      return retVal;
    }
    retVal = cuttedStr[1];
    if (FlowUtil.isEmptyString(retVal)) {
      retVal = "any";
    }
    cuttedStr = FlowUtil.split(retVal, ".");
    length = cuttedStr.length;
    switch (length) {
      case 1:
        if (!retVal.equalsIgnoreCase("BO.")) {
          retVal = new StringBuffer("BO.").append(retVal).append(".").append("Y").toString();
        }
        break;
      case 2:
        retVal = new StringBuffer(String.valueOf(retVal)).append(".Y").toString();
        break;
    }
    return retVal;
  }

  public static String replaceString(String value, String pattern, String toInsert) {
    String retVal = value;
    int lastLimit = 0;
    int index = retVal.indexOf(pattern);
    if (index < 0 || FlowUtil.isEmptyString(pattern) || FlowUtil.isEmptyString(value)
        || toInsert == null) {
      return retVal;
    }
    while ((index = retVal.indexOf(pattern, lastLimit)) > -1) {
      lastLimit = index + toInsert.length();
      retVal = new StringBuffer(String.valueOf(retVal.substring(0, index))).append(toInsert)
          .append(retVal.substring(index + pattern.length()))
          .toString();
    }
    return retVal;
  }

  public static void replaceBODotToSlash(TENListAttributes listAttr) {
    for (int i = listAttr.getSize() - 1; i >= 0; i--) {
      TENAttributeI attr = listAttr.getAt(i);
      if (attr.isSubList()) {
        replaceBODotToSlash(attr.getSubList());
        continue;
      }
      if (!(attr instanceof TENMutableAttribute)) {
        continue;
      }
      TENMutableAttribute cur = (TENMutableAttribute)attr;
      String curVal = cur.getString();
      if (FlowUtil.isBusinessType(curVal)) {
        if (curVal.indexOf('.') == curVal.lastIndexOf('.')) {
          // yes - a BO has one dot only 
          ((TENMutableAttribute)attr).setValue(curVal.replace('.', '/'));
        }
      }
    }
  }

  public static void deleteComponentVariable(FlowSheet sheet, FlowElementPolygon polygon) {
    TENListAttributes compAttr = polygon.getAttributesExt(100);
    TENListAttributes compOutPutVarsStorage = TENListAttributes.findDeepSubListWithFirstEntryOf(compAttr,
        "<XML Element Name>",
        "input");
    if (compOutPutVarsStorage == null) {
      return;
    }
    int i = 0;
    while (i < compOutPutVarsStorage.getSize()) {
      TENAttributeI tmpAttr = compOutPutVarsStorage.getAt(i);
      if (tmpAttr.isSubList()) {
        TENListAttributes subList = tmpAttr.getSubList();
        if (subList.getAt(0).getValue().toString().equals("assign")) {
          sheet.poolVariables.delete(subList.getByName("target")
              .getValue()
              .toString());
        }
      }
      i++;
    }
  }

  public static boolean isFolderTechNameUsed(String selFolderTechName, String type) {
    Vector search = null;
    if (type.equals("U")) {
      return false;
    } else if (type.equals("C")) {
      search = TENWorkflowSessionCache.getComponentShortList();
    }
    if (type.equals("T")) {
      search = TENWorkflowSessionCache.getTemplateList();
    }
    int searchLen = search.size();
    for (int i = 0; i < searchLen; i++) {
      String cur = (String)search.get(i);
      if (FlowUtil.getFolderTechnicalName(cur).equals(selFolderTechName)) {
        return true;
      }
    }
    return false;
  }

  public static void increaseReferenceCounterOfEvent(TENListAttributes eventAttr, FlowSheet sheet) {
    if (eventAttr == null)
      return;
    String name = eventAttr.getByName("consume.event.name").getString();
    String object = eventAttr.getByName("consume.event.object").getString();
    String event = eventAttr.getByName("consume.event.event").getString();
    if ((name.length() > 0) && (object.length() > 0)) {
      FlowEventWrapper selEvent = sheet.poolEvent.get(object,
          event);
      if (selEvent != null) {
        selEvent.referenceDown(sheet);
      }
    }
  }

  private static Comparator possValComparator = new Comparator() {

    public int compare(Object o1, Object o2) {
      return o1.toString().compareTo(o2.toString());
    }

    public boolean equals(Object obj) {
      if (obj == this)
        return true;
      return false;
    }

  };

  public static void sort(Object[] a) {
    Arrays.sort(a, possValComparator);
  }

  private static void swap(Object[] x, int j, int i) {
    Object t = x[i];
    x[i] = x[j];
    x[j] = t;
  }

  public static void dumpVector(Vector componentVec) {
    dumpVector(componentVec, "");
  }
  
  public static void dumpVector(Vector componentVec, String indent) {
    int i = 0;
    int n = componentVec.size();
    for (i = 0; i < n; i++) {
      if (componentVec.elementAt(i) instanceof Vector) {
        System.out.println(indent + "[" + i + "] Vector");
        dumpVector((Vector)componentVec.elementAt(i), indent + "   ");
      } else {
        System.out.println(indent + "[" + i + "] " + componentVec.elementAt(i));
      }
    }
  }

  public static Object getCorrespendingEventWrapper(String objectName, String eventName) {
    Object retVal = null;
    Vector selectableEvents;
    String queryString;
    int size = 0;
    queryString = FlowUtil.getQueryIDForName(objectName);
    if (queryString != null) {
      selectableEvents = TENWorkflowSessionCache.getEventList(queryString);
      size = selectableEvents.size();
      for (int i = size - 1; i > 0; i--) {
        String tmpObj = selectableEvents.get(i).toString();
        if (FlowUtil.isBusinessType(tmpObj)) {
          if (tmpObj.endsWith(eventName)) {
            retVal = selectableEvents.get(i - 1);
            return retVal;
          }
        }
      }
    }
    return retVal;
  }

  public static boolean compareVariableList(Vector ref, TENVectorString obj) {
    boolean retVal = false;
    int refSize = ref.size();
    int objSize = obj.getSize();
    retVal = (refSize != objSize);
    if (retVal) {
      return retVal;
    } else {
      for (int i = 0; i < refSize; i++) {
        if (!ref.get(i).equals(obj.getAt(i))) {
          retVal = true;
          return retVal;
        }
      }
    }
    return retVal;
  }

  public static String getRealname(Vector subWFs, String currWfId) {
    String retVal = null;
    int size = subWFs.size();
    for (int i = 0; i < size; i++) {
      String wholeString = subWFs.get(i).toString();
      StringTokenizer toky = new StringTokenizer(wholeString, ":");
      if (toky.hasMoreElements()) {
        if (toky.nextToken().equals(currWfId)) {
          if (toky.hasMoreElements()) {
            retVal = toky.nextToken();
          }
          break;
        }
      }
    }
    return retVal;
  }

	
	
	public static void deleteSelected(FlowOrganizer activeOrganizer) {
		FlowGUIUtil.busyStart();
		double zoom = activeOrganizer.view.getZoomValue();
		TENAbstractShape shape = activeOrganizer.view.getGlassGroup().getShapeAt(0);
		Point viewPosOld = activeOrganizer.view.getViewPosition();
		Point viewPos = activeOrganizer.view.getViewPosition();
		int width = activeOrganizer.toLog(activeOrganizer.getWidth());
		int height = activeOrganizer.toLog(activeOrganizer.getHeight());
		Point shapePos = shape.getLocation();

		shapePos.x += (int) Math.round(shape.getWidth() * zoom);
		shapePos.y += (int) Math.round(shape.getHeight() * zoom);
		viewPos.x = (int) Math.round(viewPos.x + width / 2.0 / zoom);
		viewPos.y = (int) Math.round(viewPos.y + height / 2.0 / zoom);
		int relPosX = viewPos.x - shapePos.x;
		int relPosY = viewPos.y - shapePos.y;
		TENInsets graphBounds = activeOrganizer.view.getGlassGroup().getBounds();
		activeOrganizer.removeSelected();
		activeOrganizer.resetSelection();
		activeOrganizer.view.resetSelection();
		activeOrganizer.view.getGlassGroup().resetSelection();
		activeOrganizer.editor.updateInformationMap(null);
		activeOrganizer.view.getGlassGroup().revalidate();
		TENInsets graphBounds2 = activeOrganizer.view.getGlassGroup().getBounds();
		// the old view no longer shows the graph: move it back relative to the first shape
		if (viewPosOld.x > graphBounds2.right ||
			viewPosOld.x + width < graphBounds2.left ||
			viewPosOld.y > graphBounds2.bottom ||
			viewPosOld.y + height < graphBounds2.top) {
			double facH = ((double) graphBounds2.getWidth()) / ((double) graphBounds.getWidth());
			double facV = ((double) graphBounds2.getHeight()) / ((double) graphBounds.getHeight());
			relPosX = (int) Math.round(relPosX * facH);
			relPosY = (int) Math.round(relPosY * facV);
			shapePos = shape.getLocation();
			shapePos.x += (int) Math.round(shape.getWidth() * zoom);
			shapePos.y += (int) Math.round(shape.getHeight() * zoom);
			viewPos.x = shapePos.x + relPosX;
			viewPos.y = shapePos.y + relPosY;
			if (viewPos.x > graphBounds2.right) viewPos.x = graphBounds2.right;
			else if (viewPos.x < graphBounds2.left) viewPos.x = graphBounds2.left;
			if (viewPos.y > graphBounds2.bottom) viewPos.y = graphBounds2.bottom;
			else if (viewPos.y < graphBounds2.top) viewPos.y = graphBounds2.top;
			viewPos.x = (int) Math.round(viewPos.x - width / 2.0 / zoom);
			viewPos.y = (int) Math.round(viewPos.y - height / 2.0 / zoom);
			shapePos = shape.getLocation();
			switch (activeOrganizer.getLayoutDirection()) {
				case 0 :
					if ( (shapePos.x + shape.getWidth() >= viewPos.x) &&
						(shapePos.x <= viewPos.x + width) &&
						(shapePos.y + shape.getHeight() >= viewPos.y) &&
						(shapePos.y <= viewPos.y + height)) {
						viewPos.x = (int) Math.round((shapePos.x - 500) * zoom);
					}
					break;
				case 2 :
					if ( (shapePos.x + shape.getWidth() >= viewPos.x) &&
						(shapePos.x <= viewPos.x + width) &&
						(shapePos.y + shape.getHeight() >= viewPos.y) &&
						(shapePos.y <= viewPos.y + height)) {
						viewPos.y = (int) Math.round((shapePos.y - 500) * zoom);
					}
					break;
				}
			activeOrganizer.view.setViewPosition(viewPos.x, viewPos.y);
			}
		FlowGUIUtil.busyFinish();
		return;
		}

	public static String getCorrespondingEventType(String pEventValue, FlowSheet pSheet) {
		pEventValue = pEventValue.trim();
		String retVal = pEventValue;
		StringTokenizer toky = new StringTokenizer(pEventValue, ".");
		String nextToken = "";
		if (toky.hasMoreTokens()) {
			nextToken = toky.nextToken();
		} else {
			return "";
		}
		Iterator iter = pSheet.poolEvent.getTriggerEventsIterator();
		String nextType = "";
		while (iter.hasNext()) {
		   FlowEventWrapper tmpEvent = (FlowEventWrapper) iter.next();
		   if (tmpEvent.getFolderName().equals(nextToken)) {
		   	  String objectName = tmpEvent.getObject();
		   	  retVal = objectName;
		   	  nextType = objectName;
		   	  if (isBusinessType(retVal)) retVal = retVal.substring(3);
		   	  	retVal = tmpEvent.getObject();
		   	  	while (toky.hasMoreTokens()) {
					retVal = retVal + "." + toky.nextToken();
		   	  	}
		   	  if (isBusinessType(retVal)) retVal = retVal.substring(3);
		   	  return retVal;			 
		   }
		} //while
		return retVal;
			
	}
	
	private static String nextType(String pDefault, String pValue, Vector pVector) {
		String retVal = pDefault;
		int size = pVector.size();
		if (size % 2 == 0) {
			for (int i = (size - 1); i >= 1; i=i-2) {
				if (pVector.get(i-1).toString().equals(pValue)) {
					retVal = "." + pVector.get(i).toString();
					break;
				}
			}
		}
		return retVal;
	}
	
	/**
	 * Reverse mapping. The first trigger event whose object name, stripped if it is a business
	 * type, is pEventValue or its part before a "." wins. "X.A" with object "X" in folder "F"
	 * gives "F.A"; "XA" stays "XA".
	 */
	public static String getCorrespondingEventFolderName(String pEventValue, FlowSheet pSheet) {
		String retVal = pEventValue;
		Iterator iter = pSheet.poolEvent.getTriggerEventsIterator();
		while (iter.hasNext()) {
		   FlowEventWrapper tmpEvent = (FlowEventWrapper) iter.next();
		   String objectName = tmpEvent.getObject();
		   if (isBusinessType(objectName)) objectName = objectName.substring(3);
		   if (pEventValue.equals(objectName) || pEventValue.startsWith(objectName + ".")) {
			   retVal = tmpEvent.getFolderName();
			   if (!pEventValue.equals(objectName))
			       retVal += ("." + pEventValue.substring(objectName.length() + 1));
			   break;
		   }
		}
		return retVal;
	}
	
	public static String ungetCorrespondingEventFolderName(String pFolderName, FlowSheet pSheet) {
		String retVal = pFolderName;
		Iterator iter = pSheet.poolEvent.getTriggerEventsIterator();
		while (iter.hasNext()) {
		   FlowEventWrapper tmpEvent = (FlowEventWrapper) iter.next();
		   String objectName = tmpEvent.getObject();
		   if (isBusinessType(objectName)) objectName = objectName.substring(3);
		   if (tmpEvent.getFolderName().equals(pFolderName)) {
			   retVal = objectName;
			   break;
		   }
		}
		return retVal;
	}
	
	
	
    public static Object getValueForVisualize(Object pValue, FlowSheet pSheet) {
    	String toParse[] = split(pValue.toString(), ".");
        if (toParse.length == 1) return toParse[0];
          String retVal = getCorrespondingEventFolderName(toParse[0], pSheet);
          if (!retVal.equals(toParse[toParse.length - 1])) {
              for (int i = 1; i < toParse.length; i++) retVal = retVal + "." + toParse[i];
          return retVal;
      	}
    else return retVal;             	
	}

	public static String limitedString(int pWidth, String pString, char pDelimiter, FontMetrics pMet, boolean pEnd) {
		String retVal = pString;
		String cuttedStr[] = split(pString, pDelimiter);
		int currSize = pWidth;
		if (!(currSize > 0) || pMet.stringWidth(pString) <= currSize) return pString;
		if (pEnd){
			for (int i = pString.length() - 1; i >= 0; i--) {
				pString = pString.substring(0, i);
				if (pMet.stringWidth(pString + "...") < pWidth) {
					retVal = pString + "...";
					break;
				}
			}
		} else {
			String suffix = "...";
			String prefix = cuttedStr[0];
			if (cuttedStr.length > 1 ) suffix += cuttedStr[cuttedStr.length - 1];
			int delta = currSize - pMet.stringWidth(suffix);
			if (delta > 0) {
				
				for (int i = 1; i < (cuttedStr.length - 2); i++) {
					if ((pMet.stringWidth(retVal + cuttedStr[i])) > delta) break;
					else prefix +=cuttedStr[i];
				}
				while (pMet.stringWidth(prefix) >= delta) {
					if (prefix.length() == 0 ) break;
					prefix = prefix.substring(0, prefix.length() - 1);
				}
				retVal = prefix + suffix;
			} else { 
				retVal = suffix;
			}
		}
		return retVal;
	}
		
	private static String[] split(String pText, char pSplitter){
		return split(pText, new Character(pSplitter).toString());
	}

	public static String[] generateComponentArray(String cur) {
		String retVal[] = new String[5];
		String parsedString[] = split(cur, ":");
		String description = ""; //holds the parts between the first two and the last two
		for (int i = 0; i < parsedString.length; i++) {
			if ((i == 0) || (i == 1)) {
				retVal[i] = parsedString[i];
			} else {
				if (i == (parsedString.length -1)) {
					retVal[retVal.length - 1] = parsedString[i];
				} else {
					if (i == (parsedString.length -2)) {
						retVal[retVal.length -2] = parsedString[i];
					} else {
						description += parsedString[i] + ":";
					}
				}
			}
		}
		if (description.endsWith(":")) description = description.substring(0, description.length() - 1);
		retVal[2] = description;
		return retVal;
	}

	public static String cutPrePostFix(String value, String prePost){
	    String  retVal      = value;
	    int     length      = prePost.length();
	    if(length>0){
	        if(value.startsWith(prePost))   value    = value.substring(length);
	        if(value.endsWith(prePost))     value    = value.substring(0, value.length()-length);
	        retVal = value;
	    }
		return retVal;
	}

	public static void addErrorMessages(Vector pErrors) {
		addErrorMessages(pErrors, false);
	}
	
	public static void addErrorMessages(Vector pErrors, boolean pGlobalHistoryEntry) {
		int msgI = 1;
		int msgCount = pErrors.size();
		for (msgI = 1; msgI < msgCount; msgI++) {
			String errorMessage = pErrors.elementAt(msgI).toString();
			if (editor == null) {
				// this is the console
				System.err.println("Error message " + msgI + ": " + pErrors.elementAt(msgI).toString());
			} else {
				// the editor exists
				if (errorMessage.equals("SESSION_OBSOLETE")) {
					if (!editor.recallDataSheetProviderSession()) {
						editor.closeDataSheetProviderSession();
					}
				} else {
					if (pGlobalHistoryEntry)
						editor.addGlobalHistoryEntry(errorMessage, 2);
					else
						editor.addHistory(errorMessage, 2);
				}
			}
		}
	}
	
	public static boolean wasBuiltInModeler(FlowElementPolygon p_task) {
		if (p_task.getType() == FlowConstant.TYPE_COMPONENT) {
			TENListAttributes attribs = new TENListAttributes();
			p_task.getAttributesExt(attribs, 0);
			TENAttributeI attrib = attribs.getByName("operation.SAP:extension.SAP:data.SAP:TASK.text");
			if (attrib != null) {
				String wfid = (String) attrib.getValue();
				if (wfid != null && !wfid.equals("")) {
					Vector retVal = null;
					try {
						retVal = TENWorkflowSessionCache.getComponentList(wfid);
						return getBoolean(retVal.elementAt(3));
					} catch (Exception exc) {
						return false;
					}
				}
			}
		}
		return false;
	}
	
	public static String getSubProcessID(FlowElementPolygon p_task) {
		String subProcess = "";
		if (p_task.getType() == FlowConstant.TYPE_SUB_WORKFLOW) subProcess = "subworkflow";
		else if (p_task.getType() == FlowConstant.TYPE_COMPONENT) subProcess = "operation";
		if (!isEmptyString(subProcess)) {
			TENListAttributes attribs = new TENListAttributes();
			p_task.getAttributesExt(attribs, 0);
			TENAttributeI attrib = attribs.getByName(subProcess + ".SAP:extension.SAP:data.SAP:TASK.text");
			if (attrib != null) {
				String wfid = (String) attrib.getValue();
				return ((wfid == null) ? "" : wfid);
			}
		}
		return "";
	}

	public static boolean isMultiLineType(String pType) {
		boolean ret = true;
		String cuttedString[] = split(pType, ".");
		ret = (cuttedString.length > 0);
		if (ret) ret = (cuttedString[0].endsWith("[]"));
		return ret;
	}
	
	public static boolean compareTypes(String pType1, String pType2) {
		boolean retVal = false;
		String cuttedString1[] = split(pType1, ".");
		String cuttedString2[] = split(pType2, ".");
		if (!(cuttedString1.length > 0 && cuttedString2.length > 0)) return retVal;
		retVal = cuttedString1[0].equalsIgnoreCase(cuttedString2[0]);
		if (retVal && isBusinessType(pType1) && !isMultiLineType(pType1)) 
		    retVal = cuttedString1[1].equalsIgnoreCase(cuttedString2[1]);
		return retVal;
	}

						  
    public static void adjustVarTypes(TENListAttributes varTypes, boolean expand) {
		if (!expand) collapseVarTypes(varTypes);
		else {
			try {
				expandVarTypes(varTypes);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	  private static void expandVarTypes(TENListAttributes varTypes) {
		Vector allOperations = new Vector();
		TENListAttributes.findDeepAllSubListsWithFirstEntryOf(allOperations, varTypes, "<XML Element Name>", "operation");
		TENListAttributes.findDeepAllSubListsWithFirstEntryOf(allOperations, varTypes, "<XML Element Name>", "subworkflow");
		Vector allMessages = new Vector();
		TENListAttributes.findDeepAllSubListsWithFirstEntryOf(allMessages, varTypes, "<XML Element Name>", "message");
		String componentName = "";
		String componentId = "";
		String varType = "";
		TENListAttributes schema = TENListAttributes.findDeepSubListWithFirstEntryOf(varTypes, "<XML Element Name>", "schema");
		if (schema == null) return;
		for (int i = (schema.getSize() - 1); i >= 0; i--) {
			TENAttributeI attr = schema.getAt(i);
			Object value = attr.getValue();
			if ((value instanceof TENListAttributes) &&
				(((TENListAttributes) value).getAt(0).getName().equals("<XML Element Name>")) &&
				(((TENListAttributes) value).getAt(0).getValue().equals("xsd:element"))) {
				TENListAttributes curVal = (TENListAttributes) value;
				String varName = curVal.getByName("name").getString();
				varType = curVal.getByName("type").getString();
				String oldType = varType;

				/* Parent "xsd:documentation" */
				TENListAttributes xsdAnnotation = TENListAttributes.findDeepSubListWithEntryOf(curVal, "<XML Element Name>", "xsd:documentation");
				/* get ComponentID */
				componentId = "";
				try {
					TENListAttributes textAttr = TENListAttributes.findDeepSubListWithFirstEntryOf(xsdAnnotation, "<XML TextAttribute>");
					componentId = textAttr.getAt(0).getString();
				} catch (Exception e) 
				{componentId = "";}

				/* get operation/message from ComponentID */
				TENListAttributes fittingOperation = null;
				TENListAttributes fittingMessage = null;
				try {
					fittingOperation = findOperationByComponentId(allOperations, componentId);
					componentName = fittingOperation.getByName("name").getString();
					fittingMessage = findMessageWithNameValue(allMessages, "name", componentName + "input", varType);
				} catch (NullPointerException npe) { }
				catch (Exception e) { e.printStackTrace(System.out);}

				if ( !((fittingOperation == null) || (fittingMessage == null) || isEmptyString(componentId))) {
					Vector component = TENWorkflowSessionCache.getComponentList(componentId);
					if (component == null || (component.size() == 0)) {
						System.err.print("No Data available for componentID \"" + componentId + "\"!");
						continue;
					}
					/* get Data of componentId */
					Vector outPutVars = (Vector) component.get(5);
					boolean found = false;
					/* find real VarType and real VarName */
					for (int k = (outPutVars.size() - 1); k >= 0; k--) {
						try {
							Vector oneOutPut = (Vector) outPutVars.get(k);
							String completeType = cutOffNamePrePostfix(oneOutPut.get(1).toString());
							String completeVarName = getComponentName(component.get(1).toString()) + "_" + cutOffNamePrePostfix(oneOutPut.get(0).toString());
							split(completeType, ".");
							found = getRealType(completeType).equalsIgnoreCase(getRealType(oldType));
							if (found) {
								varType = completeType;

								/* set new type to the schema element & to the "message" */
								((TENMutableAttribute) curVal.getByName("type")).setValue(varType);
								((TENMutableAttribute) fittingMessage.getByName("type")).setValue(varType);

								/* set new name to the schema element & to the "message" */
								if (replaceString(completeVarName, " ", "_").equalsIgnoreCase(varName)) {
									varName = completeVarName;
								}
								((TENMutableAttribute) curVal.getByName("name")).setValue(varName);
								((TENMutableAttribute) fittingMessage.getByName("name")).setValue(varName);
								break;
							}
						} catch (Exception e) { e.printStackTrace();}
					} /* end for */
				} else {
					/* find a standard data type, otherwise look at the trigger events */
					FlowDataTypeWrapper instance = null;
					if ( (instance = FlowDataTypeWrapper.getInstanceByRealType(varType)) != null) {
						/* set the standard data type */
						((TENMutableAttribute) curVal.getByName("type")).setValue(instance.concatenationType);
					} else {
						substituteVarTypeForTriggerEvents(curVal, varTypes);
					}
				}
			}
		}
		return;
	}

	private static void substituteVarTypeForTriggerEvents(TENListAttributes curVal, TENListAttributes processAttributes) {
		String varType = curVal.getByName("type").getString();
		String varName = curVal.getByName("name").getString();
		
		if (varName.indexOf("BUSINESSOBJECT") > -1) {
			String cuttedStr[] = split(varType, ".");
			if (cuttedStr.length == 2){
				varType = varType + ".Y";
				((TENMutableAttribute) curVal.getByName("type")).setValue(varType);
			}
			return;
		}
		Vector allEvents = new Vector();
		TENListAttributes.findDeepAllSubListsWithFirstEntryOf(allEvents, processAttributes, "<XML Element Name>", "event");
		for (int i = (allEvents.size() - 1); i >= 0; i--) {
		  try {
			 TENListAttributes currEvent = (TENListAttributes) allEvents.get(i);
			 TENAttributeI eventName = currEvent.getByName("name");
			 if (("BO." + eventName.getString()).equals(varType) || (eventName.getString()).equals(varType)) {
			 	if (!varType.startsWith("BO.")) varType = "BO." + varType + ".Y";
			 	((TENMutableAttribute) curVal.getByName("type")).setValue(varType);
			 	return;
			 }
		  }catch (Exception e) { e.printStackTrace();}
		}
		if (varType.equals("SYST-LISEL")) {
			((TENMutableAttribute) curVal.getByName("type")).setValue("CHAR.SYST-LISEL.N");
			return;
		} else if (varType.equals("SYST-INDEX")) {
			((TENMutableAttribute) curVal.getByName("type")).setValue("INT4.SYST-INDEX.N");
			return;
		} else if (varType.equals("SWF_STRING")) {
			((TENMutableAttribute) curVal.getByName("type")).setValue("STRG.SWF_STRING.N");
			return;
		} else if (varType.equals("SYST-UNAME")) {
			((TENMutableAttribute) curVal.getByName("type")).setValue("CHAR.SYST-UNAME.N");
			return;
		} else if (varType.equals("WFSYST-AGENT")) {
			((TENMutableAttribute) curVal.getByName("type")).setValue("CHAR.WFSYST-AGENT.N");
			return;
		} else if (varType.equals("SYST-UZEIT")) {
			((TENMutableAttribute) curVal.getByName("type")).setValue("TIMS.SYST-UZEIT.N");
			return;
		} else if (varType.equals("SYST-DATUM")) {
			((TENMutableAttribute) curVal.getByName("type")).setValue("DATS.SYST-DATUM.N");
			return;
		} else if (varType.equals("WFSYST-INITIATOR")) {
			((TENMutableAttribute) curVal.getByName("type")).setValue("CHAR.WFSYST-INITIATOR.N");
			return;
		} else if (varType.equals("WFSYST-PRIORITY")) {
			((TENMutableAttribute) curVal.getByName("type")).setValue("NUMC.WFSYST-PRIORITY.N");
			return;
		}
	}

	
	
	private static TENListAttributes findMessageWithNameValue(Vector allMessages, String attributeName, String attributeValue, String varType) {
		TENListAttributes retVal = null;
		for (int i = allMessages.size() - 1; i >= 0; i--) {
			try {
				TENListAttributes tmpMess = (TENListAttributes) allMessages.get(i);
				if (tmpMess.getByName(attributeName).getString().equalsIgnoreCase(attributeValue)) {
					for (int j = tmpMess.getSize() - 1; j >= 0; j--) {
						TENAttributeI tmp = tmpMess.getAt(j);
						if (tmp.isSubList()) {
							TENListAttributes tmpXsdElem = tmp.getSubList();
							if (tmpXsdElem.getByName("type").getString().equalsIgnoreCase(varType)) {
								retVal = tmpXsdElem;
								return retVal;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retVal;
	}
	
	private static TENListAttributes findOperationByComponentId(Vector allOperations, String componentId) {
		TENListAttributes retVal = null;
		for (int i = allOperations.size() - 1; i >= 0; i--) {
			TENListAttributes tmpList = (TENListAttributes) allOperations.get(i);
			TENListAttributes SAPTask = TENListAttributes.findDeepSubListWithEntryOf(tmpList, "<XML Element Name>", "SAP:TASK");
			if (SAPTask.getAt(1).getSubList().getByName("<XML TextAttribute>").getString().equalsIgnoreCase(componentId)) {
				retVal = tmpList;
				break;
			}
		}
		return retVal;
	}
	
	private static void collapseVarTypes(TENListAttributes attributes) {
		for (int i = attributes.getSize() - 1; i >= 0; i--) {
			TENAttributeI attr = attributes.getAt(i);
			if (attr.isSubList()) {
				collapseVarTypes(attr.getSubList());
			}
			if (attr.getName().equals("type")) {
				String varType = attr.getString();
				String[] cuttedString = FlowUtil.split(varType, ".");
				if (attr instanceof TENMutableAttribute && cuttedString.length > 1) {// meaning it has a sub type
					if (isNormalType(varType) && !isMultiLineType(varType)) {
						((TENMutableAttribute) attr).setValue(cuttedString[1]);
					} else if (isOrganizationObject(varType)) {
						((TENMutableAttribute) attr).setValue(cuttedString[1]);
					} else {
						((TENMutableAttribute) attr).setValue(cuttedString[0] + "." + cuttedString[1]);
					}
				}
			}
		}
	}
	
	public static boolean wasSuccessful(Vector retVal) {
		if (retVal != null && retVal.size() > 0) {
			Object indicator = retVal.elementAt(0);
			return FlowUtil.getBoolean(indicator);
		} else {
			return false;
		}
	}
	
	public static boolean getBoolean(Object obj) {
		boolean retVal = false;
		
		if (obj != null) {
			if (obj instanceof Boolean) {
				retVal = ((Boolean) obj).booleanValue();
			} else if (obj instanceof String) {
				String val = (String) obj;
				if (val.equals("") || val.equalsIgnoreCase("true")) {
					retVal = true;
				}
			}
		}
		return retVal;
	}
	
	public static boolean isWorkflowActive(Vector retVal) {
		if (!FlowUtil.wasSuccessful(retVal)) {
			return false;
		}
		
		// the activity indicator follows the success indicator
		Object o = retVal.remove(0);
		boolean success = FlowUtil.wasSuccessful(retVal);
		retVal.add(0, o);
		return success;
	}
	
	public static String getRealType(String type) {
		return getRealType(type, false);
	}
	
	public static String getRealType(String type, boolean includeBO) {
		String retVal = type;
		String[] cuttedString = split(type, ".");
		
		if (cuttedString.length > 1) {
			retVal = cuttedString[1];
			
			if (includeBO && (FlowUtil.isBusinessType(type) || FlowUtil.isMultiLineType(type))) {
				String prefix = cuttedString[0];
				retVal = prefix + "." + retVal;
			}
		}
		
		return retVal;
	}
	
	public static boolean isDeployableType(String type) {
		boolean retVal = false;
		String[] cuttedStr = split(type, ".");
		
		if (cuttedStr.length == 3) {
			retVal = cuttedStr[2].equals("Y") ? true : false;
		}
		
		return retVal;
	}
	
	public static boolean isOrganizationObject(String varType) {
		if (varType.equals("CHAR.SWFMOD_ORG_ACT.N") || varType.equals(getRealType("CHAR.SWFMOD_ORG_ACT.N")) ||
				varType.equals("CHAR.WFSYST-AGENT.N") || varType.equals(getRealType("CHAR.WFSYST-AGENT.N")) || varType.equals("CHAR.SWFMOD_ORG_MAIL.N") ||
				varType.equals(getRealType("CHAR.SWFMOD_ORG_MAIL.N"))) {
			return true;
		}
		return false;
	}
	
	public static boolean isSimpleType(String sObjectType) {
		if (isOrganizationObject(sObjectType)) {
			return false;
		}
		Iterator iter = FlowDataTypeWrapper.getObjects().iterator();
		while (iter.hasNext()) {
			if (sObjectType.equals(iter.next().toString())) {
				return true;
			}
		}
		return false;
	}
	
	public static String cutNumber(String str) {
		String retVal = "";
		int size = str.length();
		int changeCounter = 0;
		
		if (size == 0) {
			return retVal;
		}
		
		boolean change = Character.isDigit(str.charAt(0));
		boolean digit;
		char ch;
		
		// collects the digits; gives "" if they do not form one block at the end of the string
		for (int i = 0; i < size; i++) {
			ch = str.charAt(i);
			digit = Character.isDigit(ch);
			if (digit) {
				retVal += ch;
			}
			if (digit == (!change)) {
				changeCounter++;
				change = digit;
				if ((changeCounter == 2 && Character.isDigit(str.charAt(0))) || changeCounter > 2) {
					retVal = "";
					return retVal;
				}
			}
		}
		return retVal;
	}
	
	public static String getDataType(String type) {
		String retVal = type;
		String[] cuttedString = split(type, ".");
		
		if (cuttedString.length > 1) {
			if (isBusinessType(type)) {
				String prefix = cuttedString[0];
				retVal = prefix + "." + cuttedString[1];
			} else {
				retVal = cuttedString[0];
			}
		}
		
		return retVal;
	}
	
	public static Object getUserType(String string) {
		String retVal = string;
		if (isOrganizationObject(string)) {
			retVal = "Agent";
		} else {
			getDataType(string);
			retVal = FlowDataTypeWrapper.getVisualType(string);
			
			if (retVal.equals(string)) {
				if (FlowUtil.isMultiLineType(string)) {
					
					retVal = split(string, ".")[0];
					if (retVal.toUpperCase().equals("BO[]")) {
						retVal = retVal + "." + split(string, ".")[1];
					}
				} else {
					retVal = getRealType(string, true);
				}
			}
		}
		
		return retVal;
	}
	
	public static void prepareVarNames(Vector vars, String compName) {
		for (int i = 0; i < vars.size(); i++) {
			Vector nextVar = (Vector) vars.get(i);
			String varName = nextVar.get(0).toString().trim();
			String newVarName = varName;
			
			if (!FlowUtil.isEmptyString(compName) && !varName.toUpperCase().startsWith(compName.toUpperCase() + "_")) {
				newVarName = compName + "_" + varName;
			}
			newVarName = newVarName.toUpperCase();
			newVarName = replaceString(newVarName, " ", "_");
			// names not starting with a letter get a "Z" prefix, except the reserved ones
			if (!Character.isLetter(newVarName.charAt(0)) && !newVarName.equals("_WF_PRIORITY") && !newVarName.equals("_WF_INITIATOR")) {
				newVarName = "Z" + newVarName;
			}
			
			if (newVarName.length() > 32) {
				newVarName = newVarName.substring(0, 32);
			}
			nextVar.set(0, newVarName);
		}
	}
	
	public static Vector getClonedVector(Vector old) {
		Vector ret = new Vector();
		
		for (int i = 0; i < old.size(); i++) {
			Object obj = old.get(i);
			if (obj instanceof Vector) {
				ret.add(getClonedVector((Vector) obj));
			} else {//Boolean and alike
				ret.add(obj.toString());
			}
		}
		return ret;
	}
	
	public static Vector prepareComponentVarNames(Vector compData) {
		Vector ret = new Vector();
		for (int i = 0; i < compData.size(); i++) {
			Object next = compData.get(i);
			
			if (next instanceof Vector) {
				ret.add(getClonedVector((Vector) next));
			} else if (next instanceof Boolean) {
				Boolean bool = (Boolean) next;
				ret.add(bool.booleanValue() ? Boolean.TRUE : Boolean.FALSE);
			} else {
				ret.add(next.toString());
			}
		}
		
		FlowUtil.validateComponentName(ret);
		String compName = "";
		compName = FlowUtil.getComponentName(ret.get(1).toString());
		Vector inPutVars = (Vector) ret.get(4);
		Vector outPutVars = (Vector) ret.get(5);
		FlowUtil.prepareVarNames(outPutVars, compName);
		
		return ret;
	}
	
	private static void validateComponentName(Vector compData) {
		String compid = compData.get(0).toString();
		compData.get(1).toString();
		
		Vector wfList = (Vector) TENWorkflowSessionCache.getUsersList().clone();
		wfList.addAll(TENWorkflowSessionCache.getTemplateList());
		for (int i = 0; i < wfList.size(); i++) {
			String[] split = split(wfList.get(i).toString(), ":");
			if (split[0].equals(compid)) {
				compData.set(1, split[1]);
				break;
			}
		}
	}
	
	public static void integrateVariableAndTrigger(TENListAttributes attributes, FlowSheet sheet) {
		Vector allOperations = new Vector();
		TENListAttributes.findDeepAllSubListsWithFirstEntryOf(allOperations, getProcessElementSubList(attributes), "<XML Element Name>", "operation");
		for (int i = allOperations.size() - 1; i >= 0; i--) {
			TENListAttributes currOp = (TENListAttributes) allOperations.get(i);
			// the component's variables and messages, as its drop creates them
			TENListAttributes sapTask = TENListAttributes.findDeepSubListWithFirstEntryOf(currOp,
					"<XML Element Name>", "SAP:TASK").getAt(1).getSubList();
			Vector compData = TENWorkflowSessionCache.getComponentList(sapTask.getByName("<XML TextAttribute>").getString(), true);
			String compName = getComponentName(compData.get(1).toString());
			createComponentVariables(sheet, (Vector) compData.get(5), compName);
			createComponentMessages(sheet, compData, currOp.getByName("name").getString(), compName.toUpperCase());
		}
	}
	
	public static boolean isNameUsed(String workflowNameSpoken, Vector workflows) {
		for (int i = 0; i < workflows.size(); i++) {
			String tmpString = (String) workflows.get(i);
			String tmpNameSpoken = FlowUtil.getSpokenName(tmpString);
			if (tmpNameSpoken.intern() == workflowNameSpoken.intern()) {
				return true;
			}
		}
		return false;
	}
	
	public static String cutOffNamePrePostfix(String value) {
		return cutOffNamePrePostfix(value, true);
	}
	
	/**
	 * With pUpperCase false the text keeps its case (a mail text, not a name); its prefix is
	 * matched in any case all the same.
	 */
	public static String cutOffNamePrePostfix(String value, boolean pUpperCase) {
		String retVal = value;
		
		if (retVal.endsWith("&")) {
			retVal = retVal.substring(0, retVal.length() - 1);
		}
		
		retVal = getTextWithoutEnclosingChars(retVal, "''");
		retVal = getTextWithoutEnclosingChars(retVal, "'");
		
		String text = retVal;
		retVal = retVal.toUpperCase();
		int length = retVal.length();
		
		if (retVal.startsWith("&TNS:LOCATOR_"))
			retVal = retVal.substring(13);
		else if (retVal.startsWith("TNS:LOCATOR_"))
			retVal = retVal.substring(12);
		else if (retVal.startsWith("$TNS:LOCATOR_"))
			retVal = retVal.substring(13);
		else if (retVal.startsWith("LOCATOR_"))
			retVal = retVal.substring(8);
		else if (retVal.startsWith("&TNS:"))
			retVal = retVal.substring(5);
		else if (retVal.startsWith("$TNS:"))
			retVal = retVal.substring(5);
		else if (retVal.startsWith("TNS:"))
			retVal = retVal.substring(4);
		else if (retVal.startsWith("SAP:"))
			retVal = retVal.substring(4);
		else if (retVal.startsWith("&"))
			retVal = retVal.substring(1);
		else if (retVal.startsWith("$"))
			retVal = retVal.substring(1);
			
		// The prefixes are ASCII: the text loses as many characters at its start.
		return pUpperCase ? retVal : text.substring(length - retVal.length());
	}
	
	public static boolean isAnOperator(String string) {
		if (operators.contains(string) || string.equalsIgnoreCase("not exists") || string.equalsIgnoreCase("exists")) {
			return true;
		}
		return false;
	}
	
	public static boolean isAnBinaryOperator(String string) {
		if ((string.equalsIgnoreCase("not exists") || string.equalsIgnoreCase("exists"))) {
			return false;
		}
		
		return !(string.equalsIgnoreCase("ex") || string.equalsIgnoreCase("nx"));
	}
	
	public static boolean isEmptyString(Object name) {
		if (!(name instanceof String))
			return true;
		
		return name.toString().equals("");
	}
	
	public static String findCorrespondingTrigger(String newActionProfile, Vector vector) {
		String retVal = newActionProfile;
		for (int i = vector.size() - 1; i >= 0; i--) {
			if (vector.get(i).toString().toUpperCase().startsWith((newActionProfile + ":").toUpperCase())) {
				retVal = vector.get(i).toString();
				break;
			}
		}
		return retVal;
	}
	
	public static void resetVarBinding(FlowOrganizerView view, String varName) {
		if (isEmptyString(varName)) {
			return;
		}
		
		TENAbstractShape shape;
		for (int i = view.getShapeCount() - 1; i >= 0; i--) {
			shape = view.getShapeAt(i);
			if (shape instanceof TENWorkflowElement) {
				substituteVarName((TENWorkflowElement) shape, varName, "");
			}
		}
	}

	public static void substituteVarName(TENWorkflowElement elem, String oldVarName, String newVarname) {
		if (elem instanceof TENShapeGroup) {
			TENShapeGroup shapeGroup = (TENShapeGroup) elem;
			TENAbstractShape shape;
			for (int i = shapeGroup.getShapeCount() - 1; i >= 0; i--) {
				shape = shapeGroup.getShapeAt(i);
				if (shape instanceof TENWorkflowElement) {
					substituteVarName((TENWorkflowElement) shape, oldVarName, newVarname);
				}
			}
		}
		
		TENListAttributes currAttr = elem.getWorkflowElementAttributes(0);
		replaceVarNameInAttributeList(currAttr, oldVarName, newVarname);		
	}
	
	private static void replaceVarNameInAttributeList(TENListAttributes currAttr, Object oldVarName, Object newVarname) {
		TENAttributeI nextAttr;
		currAttr.reset();
		while (currAttr.hasNext()) {
			nextAttr = currAttr.next();
			if (nextAttr.isSubList()) {
				replaceVarNameInAttributeList(nextAttr.getSubList(), oldVarName, newVarname);
			} else if (nextAttr instanceof TENMutableAttribute) {
				Object value = nextAttr.getValue();
				
				boolean toReset = false;
				toReset = isEmptyString(newVarname.toString());
				
				String attrName = nextAttr.getName();
				String newValue = "";
				
				if (((attrName.equals("target") && !isAssignAttributOfOperation(nextAttr, "target")) || attrName.equals("select1") || attrName
						.equals("select2")) && nextAttr.getParent().getByName("<XML Element Name>").getString().equals("assign")) {
					if (isSearchedVar(value.toString(), oldVarName.toString())) {
						if (toReset)
							newValue = "";
						else {
							newValue = replaceString(value.toString(), oldVarName.toString(), newVarname.toString());
						}
						((TENMutableAttribute) nextAttr).setValue(newValue);
					}
				} else if (attrName.equalsIgnoreCase("condition")) {
					// The operands sit at tokens 0 and 2; a rebuilt condition joins all tokens
					// with blanks.
					String[] cuttedCond = FlowUtil.tokenizeCondition(value.toString());
					
					boolean replaceVal1 = isSearchedVar(cuttedCond[0], oldVarName.toString());
					boolean replaceVal2 = isSearchedVar(cuttedCond[2], oldVarName.toString());
					
					if (toReset && (replaceVal1 || replaceVal2)) {
						((TENMutableAttribute) nextAttr).setValue(newValue);
					} else {
						if (replaceVal1) {
							cuttedCond[0] = replaceString(cuttedCond[0], oldVarName.toString(), newVarname.toString());
						}
						if (replaceVal2) {
							cuttedCond[2] = replaceString(cuttedCond[2], oldVarName.toString(), newVarname.toString());
						}
						if (replaceVal1 || replaceVal2) {
							for (int i = 0; i < cuttedCond.length; i++) {
								newValue += cuttedCond[i];
								if (i < cuttedCond.length - 1) {
									newValue += " ";
								}
							}
							((TENMutableAttribute) nextAttr).setValue(newValue);
						}
					}
				} else if (isAssignAttributOfOperation(nextAttr, "select")) {
					if (isSearchedVar(value.toString(), oldVarName.toString())) {
						if (toReset)
							newValue = "";
						else {
							newValue = replaceString(value.toString(), oldVarName.toString(), newVarname.toString());
							
						}
						((TENMutableAttribute) nextAttr).setValue(newValue);
					}
				}
			}
		}
	}
	
	public static boolean isSearchedVar(String varString, String varName) {
		String[] cuttedStr = split(varString, ".");
		return cuttedStr[0].equalsIgnoreCase(varName);
	}
	
	public static void changeVarNames(FlowOrganizerView view, String oldVarName, String newVarName) {
		substituteVarName(view.getGlassGroup(), oldVarName, newVarName);
	}
	
	public static boolean compareActionProfiles(String currentActionProfile, String newActionProfile) {
		boolean retVal = false;
		
		String[] cuttedStr1 = split(currentActionProfile, ":");
		String[] cuttedStr2 = split(newActionProfile, ":");
		
		// false when the number of substructures differs
		retVal = cuttedStr1.length == cuttedStr2.length;
		if (retVal) {
			if (cuttedStr1.length == 2) {//component with sub component.
				retVal = compareTypes(cuttedStr1[1], cuttedStr2[1]) && cuttedStr1[0].equals(cuttedStr2[0]);
			}
		}
		
		return retVal;
	}
	
	public static String convertStringHTMLForSendMail(String string, boolean HTMLTagsIn) {
		String retVal = string;
		
		if (FlowUtil.isEmptyString(retVal)) {
			return retVal;
		}
		
		String prefix = "<xhtml:div xmlns:xhtml=\"http://www.sap.com/bc/bmt/wfm\" xml:lang=\"en\">";
		String postfix = "</xhtml:div>";
		
		if (HTMLTagsIn) {
			// INSERT HTML TAGS
			
			if (!retVal.startsWith("\n")) {
				retVal = "\n" + retVal;
			}
			
			if (!retVal.endsWith("\n")) {
				retVal = retVal + "\n";
			}
			
			retVal = replaceString(retVal, "\n", "</P><P>");
			
			if (retVal.startsWith("</P>")) {
				retVal = retVal.substring(4);
			}
			
			if (retVal.endsWith("<P>")) {
				retVal = retVal.substring(0, retVal.length() - 3);
			}
			
			if (!retVal.startsWith(prefix)) {
				retVal = prefix + retVal;
			}
			
			if (!retVal.endsWith(postfix)) {
				retVal = retVal + postfix;
			}
		} else {
			if (retVal.startsWith(prefix)) {
				retVal = retVal.substring(prefix.length());
			}
			
			if (retVal.endsWith(postfix)) {
				retVal = retVal.substring(0, retVal.length() - postfix.length());
			}
			
			retVal = trim(retVal, " ");
			retVal = trim(retVal, "\n");
			retVal = trim(retVal, " ");
			
			retVal = trim(retVal, "</P>");
			retVal = trim(retVal, "<P>");
			
			retVal = replaceString(retVal, "</P><P>", "\n");
			retVal = replaceString(retVal, "</P>", "\n");
			retVal = replaceString(retVal, "<P>", "\n");
		}
		
		return retVal;
	}
	
	private static String trim(String strValue, String pattern) {
		String retVal = strValue;
		
		int patternLength = pattern.length();
		while (retVal.startsWith(pattern)) {
			retVal = retVal.substring(patternLength);
		}
		while (retVal.endsWith(pattern)) {
			retVal = retVal.substring(0, retVal.length() - patternLength);
		}
		return retVal;
	}
	

    /**
     * Gets the trimmed first line of a string (from start to first line
     * break).
     *
     * @param string string to be trimmed to the first line!
     * @return trimmed first line of string, without line break (but counts
     *         (pointed brackets)
     */
    public static Object getFirstLineOfString(String string)
    {
        String retVal = trim(string, "\n");

        // cut at line break
        int index = retVal.indexOf("\n");
        if(index > 0)
        {
            retVal = retVal.substring(0, index);
        }
        else
        {
            index = string.toUpperCase().indexOf("<P>"); // cut at pointed
                                                          // brackets
            if(index > 0)
            {
                retVal = retVal.substring(index);
            }
        }
        return retVal;
    }

    public static boolean isAgentComponent(String componentID)
    {
        boolean ret = false;

        if(isEmptyString(componentID))
            return ret;
        Vector data = TENWorkflowSessionCache
                .getComponentList(componentID);
        ret = ((componentID.toLowerCase()
                .startsWith("TS".toLowerCase()))
                && (data.size() > 6) && (data.get(data.size() - 1).toString()
                .equalsIgnoreCase("true")));
        return ret;
    }

    /**
     * Counts the number of the occurencies of a pattern in a string.
     *
     * @param str
     *            string to be inspected
     * @param pattern
     *            pattern which has to be counted
     * @return number of occurencies of pattern in str
     */
    public static int countStringOccurencies(String str, String pattern)
    {
        int ret = 0;
        int index = str.indexOf(pattern);
        while(index >= 0)
        {
            ret++;
            str = str.substring(index + 1);
            index = str.indexOf(pattern);
        }
        return ret;
    }

    /**
     * Gets the root dlg of a comp.
     *
     * @param comp
     *            Component of which the root dlg should be found
     * @return root dlg of comp
     */
    public static Frame getRootFrame(Component comp)
    {
        Frame ret = null;
        Component par = comp.getParent();
        while(par != null)
        {
            par = par.getParent();
            if(par instanceof Frame)
            {
                ret = (Frame) par;
                break;
            }
        }
        return ret;
    }

    /**
     * Generate conditions from TENListAttributes, which may contain
     * attributes with name "condition"
     *
     * @param tmpAttributes
     * @param sheet
     */
    public static void generateConditions(TENListAttributes tmpAttributes, FlowSheet sheet)
    {
        TENListAttributes conditions = TENListAttributes
                .findRecursiveAttributesWithName(tmpAttributes, "condition");
        for(int i = conditions.getSize() - 1; i >= 0; i--)
        {
            TENAttributeI next = conditions.getAt(i);
            FlowCondition cond = new FlowCondition(sheet);
            try
            {
                String condString = next.getValue().toString();
                cond.parseCondition(condString);
            }
            catch(InvalidConditionException e)
            {
                e.printStackTrace();
            }
            ((TENMutableAttribute) next).setValue(cond);
        }
    }

    public static boolean isOperatorUnary(FlowAbstractOperator op)
    {
        if((op == FlowCompareOperator.ExistOperator) || (op == FlowCompareOperator.nonExistOperator))
            return true;

        return false;
    }

    /**
     * Removes the SAP modifiers from the condition. Used especially for the
     * SAP recorders!
     *
     * @param condition
     *            condition which should be modified (remove SAP modifiers)
     * @return a condition, which contains no more SAP modifiers
     */
    public static String removeSAPModifier(String condition)
    {
        // SAP namespace modifier (business type parameters)
        condition = replaceString(condition, "$tns:locator_", "");
        condition = replaceString(condition, "tns:locator_", "");
        condition = replaceString(condition, "$tns:", "");
        condition = replaceString(condition, "tns:", "");
        // SAP and common modifiers (output parameters)
        condition = replaceString(condition, "SAP:", "");
        condition = replaceString(condition, "$", "");
        condition = replaceString(condition, "&", "");
        return condition;
    }

    /**
     * Gets the business object name (Name found in type library, startinf
     * with BO000000).
     *
     * @param queryID
     *            internal name of BO (found in annotation)
     * @return name of business object
     */
    public static String getBOName(String queryID)
    {
        boolean validIdFound = false;
        String name = queryID;
        if (isBusinessType(queryID))
        {
            String newQuery = queryID.substring(2);
            while ((newQuery.length() > 0)
                    && ("0123456789".indexOf(newQuery.charAt(0)) != -1))
            {
                newQuery = newQuery.substring(1);
                validIdFound = true;
            }
            name = newQuery;
        }
        return name;
    }

    /**
     * Inserts breaks, after a sign in the value String, if the following
     * part (up to next sign) is not an event variable!
     *
     * @param value
     *            value which should be modified by inserting breaks
     * @param toInsert
     *            String, which should be inserted between many signs in the
     *            String value.
     * @param signs
     *            list of signs, after which a break should be inserted (if
     *            not followed by a variable)
     * @param sheet
     *            the actual sheet
     * @param ignoreCase
     *            ignores case, if true, checks for variables in order to
     *            inspect what is to modify
     * @return changed String value (with breaks, not touching constants and
     *         variables)
     */
    public static String insertBreaks(String value, String toInsert,
            Object[] signs, FlowSheet sheet, boolean ignoreCase)
    {
        int index = -1;
        FlowLogicOperator next = null;
        while ((next = (FlowLogicOperator) findNextPattern(value, signs,
                index + 1, true, ignoreCase)) != null)
        {
            if (ignoreCase)
            {
                index = value.toUpperCase().indexOf(next.toString().toUpperCase(),
                        index + 1);
            }
            else
            {
                index = value.indexOf(next.toString(), index + 1);
            }
            TENVectorString vec = sheet.poolVariables
                    .getList();
            boolean varFound = false;
            for (int j = vec.getSize() - 1; j >= 0; j--)
            {
                String varName = getCorrespondingEventFolderName(
                        vec.getAt(j), sheet);
                int secInd = varName.toUpperCase().indexOf(
                        next.toString().toUpperCase());
                try
                {
                    if (secInd > -1)
                    {
                        if (value.substring(index - secInd, index - secInd
                                + varName.length()).equals(varName))
                        {
                            varFound = true;
                            break;
                        }
                    }
                }
                catch (StringIndexOutOfBoundsException e)
                {
                    // do nothing! real variables should have the correct
                    // lengths!
                }
            }
            try
            {
                String prefix = value.substring(index + next.toString().length(),
                        index + next.toString().length() + toInsert.length());
                if (!varFound && !prefix.equals(toInsert))
                {
                    value = value.substring(0, index + next.toString().length())
                            + toInsert
                            + value.substring(index + next.toString().length());
                }
            }
            catch (StringIndexOutOfBoundsException e)
            {
                // sign at the end of value: nothing to insert
            }
        }
        return value;
    }

    /**
     * Gets the next pattern (or null) in a string. (Without
     * taking into account any order of the patterns)
     *
     * @param value
     *            String in which the pattern should be found
     * @param signs
     *            patterns, which should be found
     * @param index
     *            starting index for search
     * @param forWard
     *            direction (forward search, from start to end of string if
     *            true, otherwise search from backwards to forward)
     * @param ignoreCase
     *            ignore case, if true, otherwise not
     * @return next pattern, which was found in value, otherwise null
     */
    private static Object findNextPattern(String value, Object[] signs,
            int index, boolean forWard, boolean ignoreCase)
    {
        Object ret = null;
        int min = -1;

        if (forWard)
        {
            for (int i = 0; i < signs.length; i++)
            {
                int tmp = -1;
                if (ignoreCase)
                {
                    tmp = value.toUpperCase().indexOf(
                            signs[i].toString().toUpperCase(), index);
                }
                else
                {
                    tmp = value.indexOf(signs[i].toString(), index);
                }
                if (tmp > -1)
                {
                    if (min == -1)
                    {
                        min = tmp;
                        ret = signs[i];
                    }
                    else if (tmp < min)
                    {
                        min = tmp;
                        ret = signs[i];
                    }
                }
            }
        }
        else
        {
            for (int i = 0; i < signs.length; i++)
            {
                int tmp = -1;
                if (ignoreCase)
                {
                    tmp = value.toUpperCase().lastIndexOf(
                            signs[i].toString().toUpperCase(), index);
                }
                else
                {
                    tmp = value.lastIndexOf(signs[i].toString(), index);
                }
                if (tmp > -1)
                {
                    if (min == -1)
                    {
                        min = tmp;
                        ret = signs[i];
                    }
                    else if (tmp > min)
                    {
                        min = tmp;
                        ret = signs[i];
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Splits a condition, which contains an event variable, into small
     * pieces, returned as list. Works like the normal split-method, but does
     * not int the middle of an event variable!
     *
     * @param condition
     *            condition, which has to be split
     * @param sheet
     *            the actual sheet
     * @return list of the split condition
     */
    public static List splitCondition(String condition, FlowSheet sheet)
    {
        List ret = new ArrayList();
        FlowLogicOperator[] allOps = FlowLogicOperator.getAllOperators();
        int index = -1;
        int oldIndex = index;
        boolean varFound = false;
        FlowLogicOperator next = null;
        FlowLogicOperator last = null;
        while ((next = (FlowLogicOperator) findNextPattern(condition, allOps,
                index + 1, true, true)) != null)
        {
            // The current operand starts where the previous operator ends, e.g. a previous "AND"
            // at 5 gives 8. On the first pass the value is -1 and is clamped to 0 below. An
            // operator inside a variable name leaves the start where it was.
            if (!varFound)
                oldIndex = index + (last != null ? last.toString().length() : 0);
            index = condition.toUpperCase().indexOf(next.toString().toUpperCase(),
                    index + 1);
            last = next;
            varFound = false;
            TENVectorString vec = sheet.poolVariables
                    .getList();
            for (int j = vec.getSize() - 1; j >= 0; j--)
            {
                String varName = getCorrespondingEventFolderName(
                        vec.getAt(j), sheet);
                int secInd = varName.indexOf(next.toString());
                if (secInd > -1)
                {
                    try
                    {
                        condition.toUpperCase().substring(
                                index - secInd, index - secInd + varName.length())
                                .equals(varName.toUpperCase());
                        if (condition.substring(index - secInd, index - secInd
                                + varName.length()).equals(varName))
                        {
                            varFound = true;
                            break;
                        }
                    }
                    catch (StringIndexOutOfBoundsException e)
                    {
                        // do nothing! real variables should have the correct
                        // lengths!
                    }
                }
            }
            if (!varFound)
            {
                ret.add(condition.substring(oldIndex < 0 ? 0 : oldIndex,
                        index < 0 ? condition.length() : index));
                ret.add(next);
            }
        }
        next = (FlowLogicOperator) findNextPattern(condition, allOps, condition
                .length() - 1, false, true);
        if (next != null)
        {
            index = condition.toUpperCase().lastIndexOf(
                    next.toString().toUpperCase(), condition.length() - 1);
            ret.add(condition.toUpperCase().substring(
                    index + next.toString().toUpperCase().length()).trim());
        }
        else if (!isEmptyString(condition))
        {
            ret.add(condition);
        }
        return ret;
    }

    public static boolean validateNewNameForOutputVar(Object newName,
            String oldName)
    {
        FlowOrganizer organizer = FlowEditor.activeOrganizer;
        boolean ret = false;

        if(isEmptyString(newName))
        {
            // name invalid, show error message
            ret = false;
            FlowMessageBox fmb = new FlowMessageBox(new TENSystemEnvironment(),
                    FlowGUIUtil.getRootFrame(organizer), 1);
            String message = organizer.getUIManager()
                    .getString(TENWorkflowConstant.VARIABLE_NAME_IS_MANDATORY);
            message = replaceString(message, "%1", oldName);

            fmb.setTitle(organizer.getUIManager().getString(TENWorkflowConstant.VARIABLE_NAME_NOT_ALLOWED));
            fmb.setMessage(message);
            fmb.setButtonText(organizer.getUIManager().getString(TENWorkflowConstant.MSGBOX_BUT_OK),
                    1);
            fmb.pack();
            fmb.show();
        }
        else if(!isValidVarName(newName))
        {
            // name not valid, show error message
            FlowMessageBox fmb = new FlowMessageBox(new TENSystemEnvironment()
                    , FlowGUIUtil.getRootFrame(organizer), 1);
            String message = organizer.getUIManager().getString(TENWorkflowConstant.VARIABLE_NAME_NOT_VALID);

            fmb.setTitle(organizer.getUIManager().getString(TENWorkflowConstant.VARIABLE_NAME_NOT_ALLOWED));
            fmb.setMessage(message);
            fmb.setButtonText(organizer.getUIManager().getString(TENWorkflowConstant.MSGBOX_BUT_OK)
                    , 1);
            fmb.pack();
            fmb.show();
            ret = false;
        }
        else
        {
            TENListAttributes varAtt = organizer.getFlowSheet()
                    .getVariable(newName.toString());
            if (varAtt != null)
            {
                // if name given does already exist, check whether both
                // variable attribute types match or not
                String newType = varAtt.getByName(
                        "type").getValue().toString();
                TENListAttributes oldVarAtt = organizer
                        .getFlowSheet().getVariable(oldName.toString());
                String oldType = oldVarAtt.getByName("type").getValue()
                        .toString();
                if (FlowUtil.compareTypes(newType, oldType))
                {
                    // if both types match, overwrite old variable: remove old
                    // one (being replaced)
                    // from current pool, also, remove current attribute
                    organizer.getFlowSheet().getVariablePool()
                            .delete(newName.toString());
                    FlowElementPolygon fep;
                    Iterator iter = editor.getAllFlowElementPolygons().iterator();
                    while (iter.hasNext())
                    {
                        fep = (FlowElementPolygon) iter.next();
                        TENListAttributes attr = fep.getAttributesExt(0);
                        for (int i = 0; i < attr.getSize(); i++)
                        {
                            if (attr.getAt(i).getName().endsWith(
                                    "operation.input.assign.target")
                                    && attr.getAt(i).getString().equals(newName))
                            {
                                attr.remove(i);
                                ret = true;
                                return ret;
                            }
                        }
                    }
                }
                else
                {
                    ret = false;
                    FlowMessageBox fmb = new FlowMessageBox(
                            new TENSystemEnvironment(), FlowGUIUtil
                                    .getRootFrame(organizer),
                            1);
                    String message = organizer.getUIManager()
                            .getString(TENWorkflowConstant.VARIABLE_TYPE_NOT_COMPATIBLE, oldName);

                    fmb.setTitle(organizer.getUIManager().getString(TENWorkflowConstant.VARIABLE_NAME_NOT_ALLOWED));
                    fmb.setMessage(message);
                    fmb.setButtonText(organizer.getUIManager()
                            .getString(TENWorkflowConstant.MSGBOX_BUT_OK),
                            1);
                    fmb.pack();
                    fmb.show();
                }
            }
            else
            {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Checks whether a String is valid as a variable name or not. For that
     * check: the string must not contain spaces, has to start with a
     * letter and be between 3 and 32 characters long.
     *
     * @param newName
     * @return true for valid strings, else false
     */
    public static boolean isValidVarName(Object newName)
    {
        boolean ret = false;
        String name = newName.toString();

        ret = !(name.trim().indexOf(" ") != -1);
        if(ret)
            ret = (name.length() > 2) && (name.length() <= 32);
        if(ret)
            ret = Character.isLetter(name.charAt(0));

        return ret;
    }

    public static boolean isBusinessType(String type)
    {
        if((!type.toLowerCase().startsWith("bo"))
                && (!type.toLowerCase().startsWith("cl")))
            return false;
        return true;
    }

    public static boolean isExplicitMultiline(String typeAttr)
    {
        boolean ret = true;

        String[] splitStr = split(typeAttr, ".");
        ret = FlowUtil.isMultiLineType(typeAttr);
        if(ret)
        {
            ret = splitStr[0].substring(0, splitStr[0].length() - 2)
                    .equalsIgnoreCase(splitStr[1]);
        }
        return ret;
    }

    public static final int getBlockByBlockThreshold()
    {
        return TENWorkflowSessionCache.sheetProvider
                .getBlockByBlockThreshold();
    }

    public static final int getPossibleValueThreshold()
    {
        return TENWorkflowSessionCache.sheetProvider
                .getPossibleValueThreshold();
    }

    /**
     * Returns the threshold for a pre-load of the values into the cache. The
     * threshold is the same as the possible value threshold.
     *
     * @return the cache resident threshold
     */
    public static final int getCacheResidentThreshold()
    {
        return getPossibleValueThreshold();
    }

    /**
     * Gets the last (max) index of a block.
     *
     * @param size
     *            total size of the cache block
     * @return the biggest index possible
     */
    public static int getMaxBlockIndex(int size)
    {
        return getMaxBlockIndex(size, getBlockByBlockThreshold());
    }

    /**
     * Gets the last (max) index of a block.
     *
     * @param size
     *            total size of the cache block
     * @param threshold
     *            the block limit
     * @return the biggest index possible
     */
    public static int getMaxBlockIndex(int size, int threshold)
    {
        return Math.max(1, ((int) Math.floor(size / threshold)) + (size % threshold != 0
                ? 1
                : 0));
    }

    /**
     * Gets the number of possible values available for the type.
     *
     * @param type
     *            name of type of which the count should be find
     * @return number of possible values available for the type, 0 if no
     *         possible values exist (or connection problem!)
     */
    public static int getPossibleValueCount(String type)
    {
        int count = 0;
        Vector vecResult = new Vector();
        if (TENWorkflowSessionCache.getPossibleValuesList(vecResult, 0,
                type))
        {
            count = getInteger(vecResult.get(0));
        }
        return count;
    }

    /**
     * Gets the integer representation of object.
     *
     * @param object
     *            object of which the integer representation should be
     *            returned
     * @return integer of object
     */
    private static int getInteger(Object object)
    {
        if (object instanceof Integer)
        {
            return (Integer) object;
        }
        return Integer.parseInt(object.toString());
    }

    /**
     * Gets the number of entries in an organization list.
     *
     * @param sExpression
     *            name of list for which the count is found
     * @return number of entries in the list with sExpression as the name
     */
    public static int getOrganizationListCount(String sExpression)
    {
        int count = 0;
        Vector vecResult = new Vector();
        vecResult = TENWorkflowSessionCache.getOrganizationList(0,
                sExpression);
        if (vecResult != null)
        {
            count = getInteger(vecResult.get(0));
        }
        return count;
    }

    /**
     * Gets the object type (without attribute type) for a full type given.
     *
     * @param fullType
     *            name of type (full type)
     * @return object type (without attribute type)
     */
    public static String getTypeByFullType(String fullType)
    {
        String sObjectType = fullType;

        String[] parts = FlowUtil.split(fullType, ".");
        int partsLength = parts.length;
        if (partsLength == 3)
        // SAP
        {
            sObjectType = FlowUtil.getRealType(fullType, false);
        }
        else if ((partsLength == 2) && (FlowUtil.isBusinessType(fullType)))
        {
            sObjectType = parts[1];
        }

        return sObjectType;
    }

    /**
     * searches a collection for items, which matches a searchPattern.
     *
     * @param items
     *            collection in which items will be searched for
     * @param searchPattern
     *            search pattern for searching in items
     * @return Vector, containing the search results
     */
    public static final Vector getMatchingItems(Collection items,
            String searchPattern)
    {
        Vector vecRes = new Vector();

        String startsWithStr = "";
        String endsWithStr = "";

        int index = searchPattern.indexOf('*');
        if (index != searchPattern.lastIndexOf('*'))
        {
            // more than one "*" is contained in search pattern!!!
            throw new IllegalArgumentException("Search pattern contains more "
                    + "than one asterisk ('*')!");
        }

        if (index > 0)
        {
            startsWithStr = searchPattern.substring(0, index);
        }

        if (index < searchPattern.length())
        {
            endsWithStr = searchPattern.substring(index + 1);
        }

        String itemStr;
        Iterator iter = items.iterator();
        while (iter.hasNext())
        {
            Object item = iter.next();
            itemStr = item.toString();
            if (itemStr.endsWith(endsWithStr)
                    && itemStr.startsWith(startsWithStr))
            {
                vecRes.add(item);
            }
        }

        return vecRes;
    }

    /**
     * Method isMatchingPattern.
     *
     * @param itemStr
     * @param searchPattern
     * @return boolean
     */
    public static final boolean isMatchingPattern(String itemStr,
            String searchPattern)
    {
        searchPattern = searchPattern.toLowerCase();
        itemStr = itemStr.toLowerCase();

        int index = searchPattern.indexOf('*');
        if (index != searchPattern.lastIndexOf('*'))
        {
            // more than one "*" is contained in search pattern!!!
            throw new IllegalArgumentException("Search pattern contains more "
                    + "than one asterisk ('*')!");
        }
        if ((index > 0) && (index < searchPattern.length() - 1))
        {
            throw new IllegalArgumentException("Asterisk ('*') "
                    + "has to be at start or end of pattern!");
        }

        boolean lookForSubstring = index != -1;
        if (index == 0)
        {
            searchPattern = searchPattern.substring(1);
        }
        else if (index > 0)
        {
            searchPattern = searchPattern.substring(0, index);
        }

        if (lookForSubstring)
        {
            if (itemStr.indexOf(searchPattern) != -1)
            {
                return true;
            }
        }
        else
        {
            return itemStr.equals(searchPattern);
        }

        return false;
    }

    public static FlowSearchResultDlg getSearchResultsDlg(
            String type, String searchPattern, JDialog dlgContext, TENUIManager uiManager)
    {
        FlowSearchResultDlg dlg;

        // --- PO
        type = FlowUtil.getRealType(type);

        Frame frame = (Frame) dlgContext.getParent();

        Vector vecRes = null;
        int sizePO = getPossibleValueCount(type);
        int blockCount = getMaxBlockIndex(sizePO);

        if (blockCount == 1)
        {
            // get own search (in local cache)
            vecRes = new Vector();
            if (TENWorkflowSessionCache.getPossibleValuesList(vecRes,
                    1, type))
            {
                // do own search
                int i = 0;
                int n = vecRes.size();
                for(i = n - 1; i >= 0; --i)
                {
                    Object item = vecRes.get(i);
                    if (!FlowUtil.isMatchingPattern(item.toString(), searchPattern))
                    {
                        vecRes.remove(i);
                    }
                }
            }
        }
        else
        {
            // search using session cache's object search:
            vecRes = new Vector();
            if (!TENWorkflowSessionCache.searchForObject(dlgContext,
                                                  vecRes,
                                                  "PO:" + type,
                                                  searchPattern))
            {
                System.out.println("FlowPossibleValueDialog.getSearchResultDialog(): search failed!");
                vecRes = null;
            }
        }

        if (vecRes != null)
        {
            if (vecRes.size() > 0)
            {
                dlg = new FlowSearchResultDlg(vecRes, frame, uiManager, type);
                return dlg;
            }

            FlowGUIUtil.showErrorMessage(frame, uiManager.getString(TENWorkflowConstant.MSG_NOSEARCHRESULTSTEXT),
                                  uiManager.getString(TENWorkflowConstant.MSG_NOSEARCHRESULTSTITLE));
        }
        return null;
    }

    /**
     * Method getCacheBlockID. Build a String which identifies a block of lists in the
     * {@link TENWorkflowSessionCache}.
     *
     * @param prefix
     *            prefix for the block
     * @param type
     *            type the List is for
     * @param blockIdx
     *            index of the block
     * @return String which identifies the block
     */
    public static String getCacheBlockID(String prefix, String type,
            int blockIdx)
    {
        return prefix + type + "[" + blockIdx + "]";
    }

    /**
     * Method initCache.
     */
    public static void initCache()
    {
        // Load components at init!
        TENWorkflowSessionCache.loadComponents();

        // load events at init
        TENWorkflowSessionCache.loadEvents();
    }

    /**
     * Method storeNameForValue.
     */
    final public static void storeNameForValue(String type, String value,
            String name)
    {
        String key = type + "." + value;
        mapNamesForValues.put(key, name);
    }

    final public static String getNameForValuePO(String type, String value)
    {
        String key = type + "." + value;
        String name = (String) mapNamesForValues.get(key);
        if (name == null)
        {
            // look in session cache (server!)
            FlowNameValue fnv = TENWorkflowSessionCache.findFirstMatchingPO(
                    type, value);
            if (fnv != null)
            {
                name = fnv.getName();
                // add to map, though no lookup for that pair will occur at the
                // next time
                storeNameForValue(type, value, name);
            }
            else
            {
                // add dummy mapping (for validation)
                storeNameForValue(type, value, value);
            }
        }
        return name;
    }

    /**
     * Method getOriginalVarNameFromComponentVar. Generates the original
     * variable name out from a variable name taken from the XSD-document,
     * because the variables get an prefix for this variables (which everybody,
     * but not a user should see).
     *
     * @param varName
     *            name of variable
     * @param componentName
     *            name of component
     * @return name of the variable
     */
    public static String getOriginalVarNameFromComponentVar(String varName,
            String componentName)
    {
        if (!Character.isLetter(componentName.charAt(0)))
            componentName = "Z" + componentName;
        componentName = replaceString(componentName, " ", "_");

        if (varName.toUpperCase()
                .startsWith(componentName.toUpperCase() + "_"))
            varName = varName.substring((componentName.toUpperCase() + "_")
                    .length());
        return varName;
    }

    /**
     * Checks whether the varName contained in this tree item is a user typed
     * string or not. This is for the special case, when a variable of
     * unknown type is in a condition, connected with a compare string!
     *
     * @param pool
     *            pool, containing the variables
     * @param varName
     *            name of variable to check for!
     *
     * @return true if varName is user typed (no variable found, but string
     *         given by user!), else false
     */
    public static boolean isUserTypedString(FlowVariablePool pool,
            String varName)
    {
        if (isEmptyString(pool.getType(varName))
                && isEmptyString(pool.getType(replaceString(varName,
                        " ", "_"))))
            return true;
        return false;

    }

    /**
     * Gets the corresponding query name (Business type according to
     * transformation rules) for an event type. Events of business types
     * listed in annotation map to their business object, while the only
     * applicable event type "CLXYZ" reflects an agent.
     *
     * @param selEventType
     *            real type that corresponds to the "collection-folders"
     *            within the tree
     * @return queryString in proper form for a/the business object
     */
    public static String getQueryIDForName(String selEventType)
    {
        String queryString = null;
        String fullType = FlowEditor.activeOrganizer.view.sheet.poolVariables
                .getType(selEventType);
        if((fullType == null) || (fullType.trim().length() == 0))
        {

            selEventType = ungetCorrespondingEventFolderName(selEventType,
                    FlowEditor.activeOrganizer.view.sheet);
            fullType = FlowEditor.activeOrganizer.view.sheet.poolVariables
                    .getType(selEventType);
        }
        if((fullType != null) && (fullType.trim().length() != 0))
        {
            String realType = FlowUtil.getRealType(fullType);
            if((realType == null) || (realType.trim().length() == 0))
            {
                realType = FlowUtil.getCorrespondingEventType(selEventType,
                        FlowEditor.activeOrganizer.view.sheet);
                fullType = "BO.";
            }
            if(fullType.startsWith("BO."))
                queryString = "BO000000" + realType;
            else
                queryString = "CL" + realType;
        }
        return queryString;
    }

    /**
     * Gets the selectable events.
     *
     * @param selEventType
     *            event type for which the selectable events should be found
     * @return the selectable events, starting with an empty entry, or null
     */
    public static Vector getSelectableEvents(String selEventType)
    {
        Vector selectableEvents;
        String queryString;
        FlowEventWrapper newEvent;

        // fill events
        Vector newEvents = null;
        queryString = getQueryIDForName(selEventType);
        if(queryString != null)
        {
            selectableEvents = TENWorkflowSessionCache
                    .getEventList(queryString);
            int size = selectableEvents.size();

            if(size % 2 == 0)
            {
                newEvents = new Vector();
                newEvents.add("");
                for(int i = 0; i < (size - 1); i += 2)
                {
                    newEvent = FlowEventWrapper.getInstance(selectableEvents
                            .get(i).toString(), selectableEvents.get(i + 1)
                            .toString());

                    newEvent.setName(selectableEvents.get(i).toString());
                    newEvents.add(newEvent);
                }
                return newEvents;
            }
        }
        return newEvents;
    }

}
