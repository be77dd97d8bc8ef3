package com.fensanix.component.workflow;

import com.fensanix.component.workflow.data.TENWorkflowLocaleInfo;
import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.data.TENWorkflowSheetProviderInfo;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.graphics.TENStroke;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.util.TENSystemEnvironment;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/*
 * Static helpers for workflow names, folders and session handling, plus the
 * shared drawing objects.
 */
public class FlowUtil implements TENWorkflowConstant {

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

	static TENStroke STROKE_CONNECTION_POINT;

	static TENStroke STROKE_CONNECTION_RECT;

	static TENPaint PAINT_INTERACTION_POINT;

	/**
	 * Each object is created only once. Later calls, even with another environment, keep the first
	 * ones.
	 */
	static void initObjects(TENGfxEnvironment envGfx) {
		if (STROKE_CONNECTION_POINT == null)
			STROKE_CONNECTION_POINT = envGfx.createStroke(-1, 9);

		if (STROKE_CONNECTION_RECT == null) {
			STROKE_CONNECTION_RECT = envGfx.createStroke(-1, 3);
			// The weight is set after creation and replaces the one the stroke was created with.
			STROKE_CONNECTION_RECT.weight = 6;
		}

		if (PAINT_INTERACTION_POINT == null)
			PAINT_INTERACTION_POINT = envGfx.createPaint(-1, 9);
	}

	private static final HashMap mapNamesForValues = new HashMap();

	/**
	 * A single editor is shared by all callers; setFlowEditor replaces it for everyone.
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

		// A non-empty password is taken as already registered, so no dialog is shown.
		if (infoProviderSheets.sPasswd != null && infoProviderSheets.sPasswd.length() > 0)
			return true;

		DlgUserLogin dlg = new DlgUserLogin(parentFrame, null, uiManager, message);

		boolean showDialog = true;

		dlg.setUsername(infoProviderSheets.sUser);

		dlg.pack();

		dlg.centerToScreen();

		// The dialog is shown again until a non-empty password is entered or it is closed with
		// button 2. Both fields are overwritten even on that close.
		while ((infoProviderSheets.sPasswd == null || infoProviderSheets.sPasswd.length() <= 0) && showDialog) {

			dlg.show();

			infoProviderSheets.sUser = dlg.getUsername();

			infoProviderSheets.sPasswd = dlg.getPassword();

			if(dlg.buttonClosedWith == 2)

				showDialog = false;

		}

		if (dlg.buttonClosedWith == 2)

			return false;

		return true;

	}

	public static String getFullString(TENWorkflowSheetProvider providerSheets, String technicalID) {

		String newFullStr = null;

		Vector names = null;

		int size = 0;

		names = TENWorkflowSessionCache.getComponentShortList();

		size = names.size();

		// The list is searched from the end, so among duplicates the last entry wins. Entries that
		// are not Strings are skipped. Returns null if no list matches.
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

		// Interning both sides makes == compare contents. The type picks the list: C components, T
		// templates, U users.
		if (sType.intern() == "C".intern())

			names = TENWorkflowSessionCache.getComponentShortList();

		else if (sType.intern() == "T".intern())

			names = TENWorkflowSessionCache.getTemplateList();

		else if (sType.intern() == "U".intern())

			names = TENWorkflowSessionCache.getUsersList();

		int size = names.size();

		String testStr = null;

		// Returns the technical name of the last matching entry, or null when none matches.
		for (int i = size-1; i >= 0; i--) {

			testStr = names.get(i).toString();

			if (FlowUtil.compareWFNames(testStr, wfDirWfName)){

				retVal = FlowUtil.getTechnicalName(names.get(i).toString());

				break;

			}

		}

		return retVal;

	}

	/**
	 * Only the first field is replaced. The fields are rejoined with ':', whatever separator
	 * getNames used. Example: fields ["A", "B", "C"] with ID "X" give "X:B:C".
	 */
	static String replaceWFTechnicalID(String wfFullName, String newTechnicalID) {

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

	public static final String NAME_DIALOG_CANCELED = "NAME_DIALOG_CANCELED";

	public static final String CACHEPREFIXDIVIDER = "//";

	public static final String CACHECONTEXT_ORGLISTDLG = "OrgListCacheContext";

	public static final String CACHECONTEXT_POSSIBLEVALUESDLG = "PossValsCacheContext";

	static boolean openSession(TENWorkflowLocaleInfo infoLocale, TENWorkflowSheetProviderInfo infoProviderSheets,

			TENUIManager uiManager, Frame parentFrame) {

		return openSession(infoLocale, infoProviderSheets, uiManager, parentFrame, true);

	}

	static boolean openSession(TENWorkflowLocaleInfo infoLocale, TENWorkflowSheetProviderInfo infoProviderSheets,

			TENUIManager uiManager, Frame parentFrame, boolean startLoadComponentsThread) {

		// Drops the cached user workflow list before each session open.
		vtrUserWF = null;

		// Loops until the provider reports SESSION_OK in any case. It returns false only when the
		// user picks button 8 in a failure box or cancels the login dialog. A Throwable marks the
		// session as failed and the loop tries again without a message.
		while (!infoProviderSheets.sessionOpened.equalsIgnoreCase("SESSION_OK")) {

			try {

				FlowGUIUtil.busyStart();

				if(infoProviderSheets.provider.needsLoginInformation()) {

					infoProviderSheets.sessionOpened = TENWorkflowSessionCache.openSession(infoProviderSheets.codebase,

							infoProviderSheets.sClient, infoProviderSheets.sUser, infoProviderSheets.sPasswd,

							infoLocale.language, infoProviderSheets.sHost, infoProviderSheets.sSysnr, infoProviderSheets.sModelerVer, startLoadComponentsThread);

				} else {

					infoProviderSheets.sessionOpened = TENWorkflowSessionCache.openSession(infoProviderSheets.codebase, startLoadComponentsThread);

				}

				FlowGUIUtil.busyFinish();

				String res = infoProviderSheets.sessionOpened;

				// A result such as "SESSION_FAILED:text" counts as detailed, and everything after
				// the first ':' ("text") is shown as the detail.
				boolean detailed = res.indexOf(":") > -1;

				if (res.startsWith("SESSION_FAILED")) {

					FlowMessageBox messageBox = new FlowMessageBox(new TENSystemEnvironment(), parentFrame,

					0xc | (detailed ? 32 : 0), 1);

					uiManager.getString(57001);

					if(detailed) {

						messageBox.setDetail(res.substring(res.indexOf(":")+1));

					}

					messageBox.setTitle(uiManager.getString(57000));

					messageBox.setMessage(uiManager.getString(57001));

					messageBox.setButtonText(uiManager.getString(50004), 4);

					messageBox.setButtonText(uiManager.getString(50001), 8);

					messageBox.pack();

					FlowGUIUtil.center(messageBox);

					messageBox.show();

					// Any button other than 8 falls through, and the loop retries the session.
					if (messageBox.buttonClosedWith == 8)

						return false;

				} else if (res.equals("USER_IS_LOCKED")

						|| res.equals("USER_MAX_CONNECTION_REACHED")) {

					FlowMessageBox messageBox = new FlowMessageBox(new TENSystemEnvironment(), parentFrame,

					12, 1);

					messageBox.setTitle(uiManager.getString(57000));

					messageBox.setMessage(uiManager.getString(57001));

					messageBox.setButtonText(uiManager.getString(50004), 4);

					messageBox.setButtonText(uiManager.getString(50001), 8);

					messageBox.pack();

					FlowGUIUtil.center(messageBox);

					messageBox.show();

					if (messageBox.buttonClosedWith == 8)

						return false;

				} else if (res.startsWith("LOGIN_ERROR")) {

					// Clearing the password is what makes registerUserInformation show the login
					// dialog, since that method returns at once while a non-empty password is set.
					infoProviderSheets.sPasswd = "";

					String detail = "";

					if(detailed) {

						detail = res.substring(res.indexOf(":")+1);

						FlowMessageBox fmb = new FlowMessageBox(new TENSystemEnvironment(), parentFrame, 4);

						fmb.setTitle(uiManager.getString(55373));

						fmb.setMessage(detail);

						fmb.show();

					}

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

		int tmpIndex = objectAttributePath.indexOf(".");

		if (tmpIndex >= 0)

			return objectAttributePath.substring(0, tmpIndex);

		return objectAttributePath;

	}

	static String getWorkflowName(Vector directories, String title,

		TENWorkflowSheetProvider providerSheets, FlowRepository repository,

		TENUIManager uiManager, Frame frame, String workflowName, String workflowDesc, String workflowID,

		boolean checkForName, boolean forComponents, boolean editable) {

		DlgWorkflowName dlg = new DlgWorkflowName(frame, null, uiManager, providerSheets, false, forComponents, false);

		String tmpName = null;

		boolean usedName = true;

		dlg.setWorkflowName(workflowName);

		dlg.edtName.setEditable(editable);

		if (title != null)

			dlg.setTitle(title);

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

			// Preselects the empty entry, so no folder is chosen by default.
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

		// buttonClosedWith 1 counts as confirmation, and any other value as cancel. Cancel returns
		// the NAME_DIALOG_CANCELED marker instead of null.
		while (usedName) {

			dlg.show();

			tmpName = dlg.getWorkflowName();

			if (dlg.buttonClosedWith == 1) {

				if (checkForName)

					usedName = repository.isNameUsed(tmpName);

				else

					usedName = false;

				if (usedName) {

					FlowMessageBox question = new FlowMessageBox(

							new TENSystemEnvironment(), frame,

							4,

							0);

					question.setTitle(uiManager

							.getString(57320));

					question.setMessage(uiManager

							.getString(57321));

					question.setButtonText(uiManager.getString(50000),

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

		// directories is also an output: its contents are replaced by the selected folder ("" if
		// none) and the description, even after cancel.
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

		// The ID field starts with the "WS" prefix.
		dlg.edtID.setText("WS");

		if (directories != null) {

			for (int i = 0; i < directories.size(); i++)

				dlg.listDirs.addItem(directories.elementAt(i));

			dlg.listDirs.setSelectedItem("");

		} else {

			dlg.listDirs.setVisible(false);

			dlg.lblDir.setVisible(false);

		}

		// A given current folder replaces the empty preselection.
		if(currentDirName != null) {

			dlg.listDirs.setSelectedItem(currentDirName);

		}

		dlg.pack();

		dlg.centerToScreen();

		// The ID is checked against the component cache only when checkForID is set. On cancel the
		// ID becomes null, while folder keeps the value from an earlier rejected round, or null.
		while (usedName) {

			dlg.show();

			if (dlg.buttonClosedWith == 1) {

				tmpName = dlg.getWorkflowName();

				technicalID = dlg.getWorkflowID();

				Object item = dlg.listDirs.getSelectedItem();

				folder = (item != null) ? item.toString() : "";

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

							.getString(57322));

					question.setMessage(uiManager

							.getString(57323));

					question.setButtonText(uiManager.getString(50000),

							4);

					question.pack();

					FlowGUIUtil.center(question);

					question.show();

				}

			} else {

				tmpName = NAME_DIALOG_CANCELED;

				technicalID = null;

				usedName = false;

			}

		}

		String[] retVal = new String[3];

		retVal[0] = tmpName;

		retVal[1] = technicalID;

		retVal[2] = folder;

		return retVal;

	}

	/**
	 * entries is both input and output. Index 0 holds the name and index 1 the description, and
	 * both are replaced by the result name (or the cancel marker) and the new description.
	 */
	static void getWorkflowDesc(Vector entries, String title,

		TENWorkflowSheetProvider providerSheets, FlowRepository repository,

		TENUIManager uiManager, Frame frame, boolean forComponents) {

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

				// Keeping the original name is never reported as a clash.
				usedName = !initialName.equals(tmpName) && repository.isNameUsed(tmpName);

				if (usedName) {

					FlowMessageBox question = new FlowMessageBox(

							new TENSystemEnvironment(), frame,

							4,

							0);

					question.setTitle(uiManager

							.getString(57320));

					question.setMessage(uiManager

							.getString(57321));

					question.setButtonText(uiManager.getString(50000),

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

		entries.clear();

		entries.add(tmpName);

		entries.add(dlg.getWorkflowDescription());

	}

	public static String getFolderName(Vector directories, String title,

		TENWorkflowSheetProvider providerSheets, TENUIManager uiManager, 

		Frame frame, String folderName, boolean forComponents){

		DlgWorkflowName dlg = new DlgWorkflowName(frame, null, uiManager, providerSheets, false, forComponents, true);

		String tmpName = null;

		boolean usedName = true;

		// Only the last path segment is edited: "a/b/c" shows "c".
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

		while (usedName) {

			// The whole text is selected before each showing, so typing replaces the rejected
			// name.
			dlg.edtName.grabFocus();

			dlg.edtName.setSelectionStart(0);

			dlg.edtName.setSelectionEnd(tmpName.length());

			dlg.show();

			tmpName = dlg.getWorkflowName();

			if (dlg.buttonClosedWith == 1) {

				// The clash check is an exact string match against directories.
				usedName = directories.contains(tmpName);

				if (usedName) {

					FlowMessageBox question = new FlowMessageBox(

						new TENSystemEnvironment(), frame,

						4,

						0);

					question.setTitle(uiManager.getString(57320));

					question.setMessage(uiManager.getString(57321));

					question.setButtonText(uiManager.getString(50000), 4);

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

	/**
	 * Returns the part of the second token after its last '/', e.g. "dir/sub/Name" gives "Name". A
	 * slash at index 0 is kept. Returns "" when the first token is empty and null when there are
	 * fewer than two tokens.
	 */
	public static String getSpokenName(String workflowName) {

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

		return split(wfFullName, TENWorkflowSessionCache.SEPARATOR);

	}

	/**
	 * Splits on the literal separator text, not a regular expression. Empty fields are kept,
	 * trailing ones too, and a null input gives an empty array. Example: split("a::b:", ":") gives
	 * ["a", "", "b", ""].
	 */
	public static String[] split(String param, String sep) {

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

	/**
	 * With an empty first token the second token is returned whole. Otherwise the path before the
	 * last '/' is returned: "dir/sub/Name" gives "dir/sub". With no slash, or one at index 0, it
	 * returns "". Returns null when there are fewer than two tokens.
	 */
	public static String getDirectoryName(String workflowName) {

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

		return getNames(workflowName)[0];

	}

	/**
	 * Returns the second-to-last ':' field, e.g. "a:b:c" gives "b". With fewer than two fields the
	 * index goes negative and "" is returned.
	 */
	public static String getFolderID(String workflowName) {

		String[] cuttedVals = split(workflowName, ":");

		try{

			return cuttedVals[cuttedVals.length-2];

		} catch (ArrayIndexOutOfBoundsException e){

			return "";

		}

	}

	/**
	 * Returns the last ':' field; a name without ':' is returned whole.
	 */
	public static String getFolderTechnicalName(String workflowName) {

		String[] cuttedVals = split(workflowName, ":");

		return cuttedVals[cuttedVals.length-1];

	}

	/**
	 * With a non-empty technical name the description is the third component entry. Otherwise it
	 * is the last field from getNames.
	 */
	public static String getDescription(String workflowName) {

		String retVal = null;

		if (!getNames(workflowName)[0].equals(""))

			retVal = generateComponentArray(workflowName)[2];

		else

		{

			String[] cuttedStr = getNames(workflowName);

			retVal = cuttedStr[(cuttedStr.length-1)];

		}

		return retVal;

	}

}
