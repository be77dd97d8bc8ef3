package com.fensanix.component.workflow;

import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;

import java.net.URL;
import java.util.HashMap;
import java.util.Observable;
import java.util.Vector;

import javax.swing.JDialog;

/**
 * This class manages the workflow datas.
 */
public class TENWorkflowSessionCache extends Observable {

    public static final int MAX_CACHED_BLOCKS = 4;

    private static String cachePrefix = "";
    private static LimitedHashTable possibleValueMap= new LimitedHashTable(MAX_CACHED_BLOCKS);
    private static LimitedHashTable orgListCache= new LimitedHashTable(MAX_CACHED_BLOCKS);
    private static Boolean actionCreatable = null;

    public static final String DUMMY_STRING = "Dummy String";
    /** Workflow Technical Name for Sending Mail. */
    public static final String WORKFLOW_ID_SENDMAIL = "WS66700078";
    /** Holds the listeners registered to component state. */
    protected static Vector stateListener = new Vector();
    /** Holds the listeners registered to event list status. */
    protected static Vector eventstateListener = new Vector();
    
    protected static TENWorkflowSheetProvider sheetProvider = null;
    protected static Thread loadThread = null;
    protected static Thread loadEventThread = null;
    // Session-Cache

    /** Cacht die Workflow-Profilnamen. */
    protected static Vector vecProfileList = null;
    /** Cache die Daten fuer die Liste persoenlichen Workflows. */
    protected static Vector vecUserWorkflows = null;
    /** Cache die Template Workflow Listen. */
    protected static Vector vecTemplates = null;
    /** Cache die Workflow Listen. */
    protected static Vector vecComponents = null;
    /** Cache die detaillierten Workflow Infos. */
    protected static Vector vecComponentsLong = null;
    /** Cache die Event Daten. */
    protected static Vector vecEventList = null;
    protected static HashMap pastAttributeList = new HashMap();
    protected static HashMap pastEventLists = new HashMap();
    
    /** Status-Flag Komponentenliste */
    public static final int COMPONENTS_EMPTY = 0;
    public static final int COMPONENTS_LOADING = 1;
    public static final int COMPONENTS_READY = 2;
    /** Status-Flag Komponentenliste (Es konnte kein Zugriff erfolgen)*/
    public static final int COMPONENTS_MISSING = 3;
    
	/** Status-Flag Eventlist */
	public static final int EVENTLIST_EMPTY 	= 0;
	public static final int EVENTLIST_LOADING 	= 1;
	public static final int EVENTLIST_READY 	= 2;
	public static final int EVENTLIST_MISSING 	=3;

    /** Darf nicht final sein, da es beim Initialisieren der Session vom SheetProvider
     * nachgeladen wird. */
    public static String SEPARATOR = ":";

    /** Cacht die Zugriffsrechte */
    protected static Vector wfModObj, wfModCmp, wfModTmp, wfModWkf;

    /** Cacht die Ordnerzugriffsrechte */
    protected static Vector folderAccessTmp = new Vector(); 
    protected static Vector folderAccessCmp = new Vector();
    
    /** Kennzeichnet den momentanen Zustand der Komponentenliste, 
     * wird mit den Defines COMPONENTS_EMPTY, COMPONENTS_LOADING, COMPONENTS_READY bedient */
    protected static int componentState = COMPONENTS_EMPTY;
    
    /** Kennzeichnet den momentanen Zustand der Eventlist, 
	 * wird mit den Defines EVENTLIST_EMPTY, EVENTLIST_LOADING, EVENTLIST_READY bedient */
	protected static int eventlistState = EVENTLIST_EMPTY;

    /**
     * Must be called before the other static methods to propagate the proper sheet provider.
     * @param sheetProvider der zu verwendende SheetProvider.
     */
    public static void init(TENWorkflowSheetProvider sheetProvider){
	// Resetting the rights makes hasAccess read them from the new provider the next time it is
	// called.
	TENWorkflowSessionCache.wfModWkf = null;
		TENWorkflowSessionCache.sheetProvider = sheetProvider;
    }
    
    public static Thread getLoadThreadInstance(){
    	if(loadThread != null){
    		return loadThread;	
    	}
    	
	    loadThread = new Thread() {
	    	public void run(){
	    		loadComponentList();
	    	}
	    };
	    try {
	    	// As a daemon thread the loader does not keep the JVM running after the application
	    	// ends.
	    	loadThread.setDaemon(true);
	    	loadThread.setPriority(Thread.MIN_PRIORITY);
	    } catch (Throwable t) {
			// Setting the thread properties is optional, failures are ignored.
	    }
	    return loadThread;
    }
    
    /**
     * Abschluss momentaner Komponentenladevorgang
     * und Lancierung eines neuen Ladevorgangs.
     */
    protected static void loadComponents(){
    	// Any running loader is interrupted, and the cached details and the state are reset before
    	// a new thread is made; getLoadThreadInstance reuses a thread only while the field is
    	// non-null.
    	synchronized (TENWorkflowSessionCache.class) {
    	if(loadThread != null && loadThread.isAlive()){
    		loadThread.interrupt();
    	}
    	// The field must be null here, otherwise getLoadThreadInstance would hand back the old
    	// thread, which cannot be started a second time.
    	loadThread = null;
    	vecComponentsLong = null;
    	componentState = COMPONENTS_EMPTY;
    	notifyStateListeners();
    	    	
    	loadThread = getLoadThreadInstance();
    	loadThread.start();
    	}
    }

    /**
     * Laedt alle Attributlisten neu.
     * 
     * @param reload Schalter, ob die Listen und die Komponentenliste wieder vollstaendig neu geladen werden sollen.
     *        Andernfalls werden die Caches nur geleert.
     */
    protected static void reInit(boolean reload){
		TENWorkflowSessionCache.wfModObj = null;
		TENWorkflowSessionCache.wfModCmp = null;
		TENWorkflowSessionCache.wfModTmp = null;
		TENWorkflowSessionCache.wfModWkf = null;
   
		FlowGUIUtil.busyStart();

		// The caches are cleared before reloading, so no data from the previous session is used
		// after it.
		pastAttributeList.clear();
		pastEventLists.clear();
		orgListCache.clear();
		possibleValueMap.clear();
    	vecUserWorkflows = null;
    	vecTemplates = null;
    	vecComponents = null;
		FlowGUIUtil.busyFinish();

		// With reload, the lists are fetched at once and the separator is read before
		// loadComponents starts the background thread.
		if(reload) {
			vecUserWorkflows = getUsersList();
			vecTemplates = sheetProvider.getTemplateList();
			vecComponents = sheetProvider.getComponentShortList();
			
			// The separator comes from the backend, so it has to be set before anything splits
			// entries with SEPARATOR.
			SEPARATOR = sheetProvider.getSeparatorNames();
			loadComponents();
		} 
		else {
			// Without reload, only the state is reset and listeners are told; the detailed list is
			// set to null after they are notified.
			componentState = COMPONENTS_EMPTY;
			notifyStateListeners();
			vecComponentsLong = null;
		}    	
    }

    /**
     * Fuellt alle Attribute fuer die Zugriffsrechte.
     */
    private static void fillAccessRights() {
	    if (TENWorkflowSessionCache.wfModObj == null)
	    	TENWorkflowSessionCache.wfModObj = new Vector();
	    if (TENWorkflowSessionCache.wfModCmp == null)
		    TENWorkflowSessionCache.wfModCmp = new Vector();
	    if (TENWorkflowSessionCache.wfModTmp == null)
		    TENWorkflowSessionCache.wfModTmp = new Vector();
	    if (TENWorkflowSessionCache.wfModWkf == null)
		    TENWorkflowSessionCache.wfModWkf = new Vector();
	    // The vectors are reused and cleared, so references others already hold are filled again,
	    // not replaced.
	    TENWorkflowSessionCache.wfModObj.clear();
	    TENWorkflowSessionCache.wfModCmp.clear();
	    TENWorkflowSessionCache.wfModTmp.clear();
	    TENWorkflowSessionCache.wfModWkf.clear();
	
	    FlowGUIUtil.busyStart();
	    Vector accessRights = null;
	    accessRights = sheetProvider.getAccessRight(); 
	    FlowGUIUtil.busyFinish();

	    if (accessRights != null) {
			int accessRightsCount = accessRights.size();
			for (int i = 0; i < accessRightsCount; i++) {
			    String cur = (String)accessRights.get(i);
			    if (cur.startsWith("S_WFMODOBJ")) {
					// Everything after the first separator is stored. If there is no separator,
					// indexOf returns -1 and the whole string is kept.
					int si = cur.indexOf(SEPARATOR) +1;
					TENWorkflowSessionCache.wfModObj.add(cur.substring(si));
			    }
			    else 
			        if(cur.startsWith("S_WFMODCMP")){
					int si = cur.indexOf(SEPARATOR) +1;
					TENWorkflowSessionCache.wfModCmp.add(cur.substring(si));
			    }
			    else if (cur.startsWith("S_WFMODTMP")) {
					int si = cur.indexOf(SEPARATOR) +1;
					TENWorkflowSessionCache.wfModTmp.add(cur.substring(si));
			    }
			    else if (cur.startsWith("S_WFMODWKF")) {
					int si = cur.indexOf(SEPARATOR) +1;
					TENWorkflowSessionCache.wfModWkf.add(cur.substring(si));
			    }
			    else {
					System.err.println(TENWorkflowSessionCache.class.getName() +
							   ".fillAccessRights(): " +
							   "Got an invalid value from IF call" +
							   "getAccessRight(): " + cur);
			    }
			}
			
			// Verzeichniszugriffsrechte abgreifen
	    	TENWorkflowSessionCache.folderAccessTmp.clear();
	    	TENWorkflowSessionCache.folderAccessCmp.clear();
			FlowGUIUtil.busyStart();
			Vector folderAccessRights = sheetProvider.getlistAuthFolder(); 
			FlowGUIUtil.busyFinish();
		    
			// This assumes the folder rights list is not null when the access rights were loaded.
			int folderAccessRightsCount = folderAccessRights.size();
			for (int i = 0; i < folderAccessRightsCount; i++) {
			    String curFolderAccess = (String)folderAccessRights.get(i);
			    
			    if (curFolderAccess.startsWith("S_WFMODTMP")) {
					int si = curFolderAccess.indexOf(SEPARATOR) +1;
					TENWorkflowSessionCache.folderAccessTmp.add(curFolderAccess.substring(si));
			    }
			    else 
			        if(curFolderAccess.startsWith("S_WFMODCMP")){
					int si = curFolderAccess.indexOf(SEPARATOR) +1;
					TENWorkflowSessionCache.folderAccessCmp.add(curFolderAccess.substring(si));
			    }
			    else {
					System.err.println(TENWorkflowSessionCache.class.getName() +
							   ".fillAccessRights(): " +
							   "Got an invalid value from IF call" +
							   "getlistAuthFolder(): " + curFolderAccess);
			    }
			}
	    }
	    else {
			// When the rights are null, the four vectors stay empty but non-null, so hasAccess
			// will not ask the backend again.
			accessRights = new Vector();
			System.err.println(TENWorkflowSessionCache.class.getName() +
							   ".fillAccessRights(): " +
							   "Got an invalid value from IF call" +
							   "getAccessRight(): null!");
	    }
    }

    /**
     * Gibt zurueck, ob der user zugriffsrechte hat.
     *
     * @param category Typ der Zugriffsrecht
     * @param accessID Zugriffrecht-Identifizierung
     *
     * @return true wenn der user dieses Zugriffrecht hat,
     *         false wenn nicht.
     */
    public static boolean hasAccess(String category, String accessID) {
		// The rights are loaded lazily, only once per session, on the first check.
		if (TENWorkflowSessionCache.wfModObj == null) 
			fillAccessRights();
	
			if (category.equals("S_WFMODOBJ"))
		    return TENWorkflowSessionCache.wfModObj.contains(accessID);
			else if (category.equals("S_WFMODTMP"))
			return TENWorkflowSessionCache.wfModTmp.contains(accessID);
			else if (category.equals("S_WFMODCMP"))
			return TENWorkflowSessionCache.wfModCmp.contains(accessID);
			else if (category.equals("S_WFMODWKF"))
			return TENWorkflowSessionCache.wfModWkf.contains(accessID);
	
			// Unknown categories are refused.
			return false;
    }

    /**
     * Benutzer wird vom Backend nach detaillierten Infos befragt, 
     * dies wird fuer Persistenz-/Kopieraktionen benoetigt.
     * Ohne <code>forceGoToInterface</code> wird der Cache ueber getComponentList genutzt.
     */
    public static Vector getComponentListForPersistence(String wfId, boolean forceGoToInterface){
    	if(!forceGoToInterface){
    		return getComponentList(wfId);
    	}
    	
    	// Direkter Zugriff auf das SheetProvider fuer das Nachsehen in Schnittstelle - 
    	// Daten werden natuerlich auch wieder gecached
		Vector res = getSheetProvider().getComponentList(wfId);
		
		if(FlowUtil.wasSuccessful(res)){
		    // A successful backend result keeps its data at index 1, after the success flag.
		    res = (Vector)res.get(1);
	    	// Existenz-Check, dann replacen:
	    	boolean found = false;
	    	// vecComponentsLong is null until loadComponentList has created it; then nothing is
	    	// cached here.
	    	for(int i = 0; vecComponentsLong != null && i < vecComponentsLong.size(); i++){
	    		Vector tmpVal = (Vector)vecComponentsLong.elementAt(i);
	    		// An existing entry is matched on the workflow id in element 0 and replaced in
	    		// place, so the list keeps its order.
	    		if(tmpVal.size() > 0 && tmpVal.elementAt(0).toString().equals(wfId)){
	    			FlowUtil.prepareComponentVarNames(res);
			    	vecComponentsLong.set(i, res); // Daten ersetzen
			    	found = true;
			    	break;
	    		}
	    	}
	    	if(!found && vecComponentsLong != null){ // Neuer Workflow!
	    		addComponentData(res);
	    	}
	    	
	    	return res;
		}
    	
		return new Vector();
    }
    
    /**
     * Frontend delivers only Technical Name - we also need the
     * value for the other fields (complete componentlist).
     *
     * @param id technical name
     * @return the full name
     */
    private static String getEntryOfComponentShortList(String id) {
		String retVal = null;
		for(int i = 0; i < vecComponents.size(); i++) {
		    String wfid = FlowUtil.getTechnicalName( (String)vecComponents.get(i));
		    if(wfid.equals(id)) {
				return FlowUtil.getFullName((String)vecComponents.get(i));
		    }
		}
		return retVal;
    }
    
    /**
     * Wir holen uns die Komponentenliste.
     */
    public synchronized static Vector getComponentList(String sWorkflowID) {
    	return getComponentList(sWorkflowID, false);
    }

    /**
     * Wir holen uns die Komponentenliste.
     */
    public synchronized static Vector getComponentList(String sWorkflowID, boolean prepareVarNames) {

    	Vector retVal = null;
		FlowGUIUtil.busyStart();
		try {

			// Komponentenliste geladen: aus dem Cache bedienen
			if(componentState != COMPONENTS_LOADING && componentState != COMPONENTS_EMPTY && componentState != COMPONENTS_MISSING){
		    	if(componentState == COMPONENTS_READY){
	    			boolean found = false;
		    		
	    			// id = null/leer -> (Re-)Initialisierungsvorgang
			    	if(sWorkflowID == null || sWorkflowID.length() == 0){
		    			retVal = vecComponentsLong;
		    			found = true;
			    	}
			    	// When nothing matches, retVal still holds the last element looked at; the
			    	// !found branch below then replaces it.
			    	for(int i = 0; !found && i < vecComponentsLong.size(); i++){
		    			retVal = (Vector)vecComponentsLong.elementAt(i);
				    	if(retVal.size() > 0 && retVal.elementAt(0).toString().equals(sWorkflowID)){
				    		found = true;
				    		break;
				    	}
			    	}
			    	if(!found){
			    		String fullName = "";
						retVal = sheetProvider.getComponentList(sWorkflowID);
						if(FlowUtil.wasSuccessful(retVal)) {
							retVal = (Vector)retVal.elementAt(1);
						}
						else {
						    FlowUtil.addErrorMessages(retVal);
						    retVal = new Vector();
						}
						// Bei Workflows kopieren, aus CL nicht drin! Component dann trotzdem cachen!

						fullName = getEntryOfComponentShortList(sWorkflowID);
						if(fullName != null && fullName.length() > 0 && retVal.size() > 1){
							// The full name from the short list overwrites element 1 of the
							// backend result.
							retVal.set(1, fullName);
						}
						// Components missing from the list, for example when copying, are still
						// cached so the next request finds them.
						vecComponentsLong.add(retVal);
			    	}
	
			    	if(retVal != null && retVal.size() > 0){
		    			storeComponentInfoToCache(retVal);
		    		}
		    	}
			}
			else {
				retVal = sheetProvider.getComponentList(sWorkflowID);
			
				String fullName = null;
				if(FlowUtil.wasSuccessful(retVal)) {
					retVal = (Vector)retVal.elementAt(1);
			
					fullName = getEntryOfComponentShortList(sWorkflowID);
			
					// Liste konnte nicht geladen werden: Einzelergebnis nachtragen
					if(componentState == COMPONENTS_MISSING){
						retVal.set(1, fullName);
						vecComponentsLong.add(retVal);
				    
						if(vecComponentsLong.size() == vecComponents.size()){
							componentState = COMPONENTS_READY;
							notifyStateListeners();
						}
					}
				}
				else{
				    FlowUtil.addErrorMessages(retVal);
				    // This early return still runs the finally block, so busyFinish is called
				    // exactly once.
				    return new Vector();
				}
			}
		    
		}
		finally {
			FlowGUIUtil.busyFinish();
		}
		
		// Variable names are prepared on the returned vector, which for cache hits is the cached
		// vector itself.
		if(prepareVarNames){
			retVal = FlowUtil.prepareComponentVarNames(retVal);
		}
		
		return retVal;
    }
    
    /**
     * Zwischenspeicher einer angeforderten Komponente; derzeit ohne Funktion.
     * */
    private static void storeComponentInfoToCache(Vector compData) {
	}

	/**
     * Cachet zum workflow ein bestimmtes Organisation list,
     *
     * @param blockIndex Index des Blocks, auf dem man zugreift
     * @param sExpression the organization object
     * @return Vector to the organization list
     */
    public static Vector getOrganizationList(int blockIndex, String sExpression) {
    	return getOrganizationList(blockIndex, sExpression, false);
    }
    
    /**
     * Cachet zum workflow ein bestimmtes Organisation list,
     * check the cache before calling the backend
     *
     * @param blockIndex Index des Blocks, auf dem man zugreift
     * @param sExpression the organization object
     * @param useOnlyCache boolean if only cached data is wanted
     *
     * @return Vector to the organization list
     */
    public static Vector getOrganizationList(int blockIndex, String sExpression, boolean useOnlyCache) {
		// The system agent expression is mapped to the organisation actor type before the cache is
		// looked up.
		if ( sExpression.equals("CHAR.WFSYST-AGENT.N") )
		    sExpression = "CHAR.SWFMOD_ORG_ACT.N";
	
		sExpression = FlowUtil.getRealType(sExpression);
		Vector tmpVector = new Vector();
	    
	    // The cache key includes the current context prefix, but resident blocks are stored with
	    // an empty prefix, so a lookup under a non-empty prefix only finds entries that were added
	    // with put.
	    tmpVector = (Vector)orgListCache.get(FlowUtil.getCacheBlockID(cachePrefix, sExpression, blockIndex));
	    boolean cached = tmpVector != null;
		
	    int orgIndex = blockIndex;
	    if(tmpVector == null && !useOnlyCache){
		    
		    FlowGUIUtil.busyStart();
			tmpVector =	sheetProvider.getOrganizationList(blockIndex, sExpression);
			boolean isFirstBlock = false;
			if(!FlowUtil.wasSuccessful(tmpVector)){
			    FlowUtil.addErrorMessages(tmpVector);
			    FlowGUIUtil.busyFinish();
			    
			    return new Vector();
			}
			// The first element of a successful result is dropped here; the next remove at the
			// block-0 step takes the count element that follows it.
			tmpVector.remove(0);
			
			// Block 0 carries only the element count. That count is kept as a resident block under
			// an empty prefix, and the data is stored as block 1.
			if(blockIndex == 0){
				isFirstBlock = true;
				// Only the number of elements...
				Vector vecCount = new Vector();
				vecCount.add(tmpVector.get(0));
				orgListCache.putResident(FlowUtil.getCacheBlockID("", sExpression, 0), vecCount);
				blockIndex = 1; // increase block index, as the resident block is filled already.
			}
			tmpVector.remove(0);
			FlowGUIUtil.busyFinish();
			
			// Guiding principle: put all data into cache!
		    if(tmpVector.size() <= FlowUtil.getCacheResidentThreshold()){
				orgListCache.putResident(FlowUtil.getCacheBlockID("", sExpression, blockIndex), (Vector)tmpVector.clone());
			}
			else{
				orgListCache.put(FlowUtil.getCacheBlockID(cachePrefix, sExpression, blockIndex), (Vector)tmpVector.clone());
			}
			
			// For block 0 the caller gets the count block read back from the cache, not the data
			// that was just stored under block 1.
			if(isFirstBlock){
				tmpVector.clear();
				tmpVector.addAll((Vector)orgListCache.get(FlowUtil.getCacheBlockID(cachePrefix, sExpression, 0)));
			}
		}
		return tmpVector;
	
    }
    
    /** Holt und cacht alle Workflows ohne Detail */
    public static Vector getComponentShortList() {

		if(sheetProvider == null)
		    return null;
		if(TENWorkflowSessionCache.vecComponents == null) {
		    FlowGUIUtil.busyStart();
		    TENWorkflowSessionCache.vecComponents = sheetProvider.getComponentShortList();
		    FlowGUIUtil.busyFinish();
		    
		    // Abschliessenden '/' vom Verzeichnisnamen entfernen
			for(int i = 1; i < vecComponents.size(); i++){
			    String val = (String)vecComponents.get(i);
			    String[] arr = FlowUtil.split(val);
			    String dir = arr[1];
			    // Example: "dir/sub/" becomes "dir/sub"; the other fields stay as they are.
			    if(dir.length() > 0 && dir.charAt(dir.length()-1) == '/'){
			    	dir = dir.substring(0, dir.length()-1);
			    }
			    arr[1] = dir;
			    val = "";
			    
			    for(int j = 0; j < arr.length; j++){
			    	val += arr[j];
			    	if(j < arr.length-1){
			    		val += ":";
			    	}
			    }
			    vecComponents.set(i, val);
			}
		}
		    
		return TENWorkflowSessionCache.vecComponents;
    }
    
    /**
     * Loeschung der vecUsersWorkflows
     */
    public static void invalidateUsersList(){
    	vecUserWorkflows = null;
    }

    /**
     * Holt und cacht alle User Workflows ohne Detail
     * 
     * @return Vector
     */
    public static Vector getUsersList() {
		if(sheetProvider == null) return null;		
		
		if(vecUserWorkflows == null) {
		    FlowGUIUtil.busyStart();
		    vecUserWorkflows = sheetProvider.getUsersList(); 
		    FlowGUIUtil.busyFinish();
		}		
		
		return vecUserWorkflows;
    }

    /**
     * Holt und cacht alle Templates ohne Detail.
     *
     * @return Vector
     */
    public static Vector getTemplateList() {
	if(sheetProvider == null) return null;

	if(vecTemplates == null) {
	    FlowGUIUtil.busyStart();
	    vecTemplates = sheetProvider.getTemplateList();
	    FlowGUIUtil.busyFinish();
	}
	
	return vecTemplates;
    }

    /**
     * Fuehrt in der Schicht SheetProvider openSession( URL codebase ) aus.
     * @param codebase URL zur Sessioninitialisierung.
     */
    public static String openSession(URL codebase) {
    	return openSession(codebase, true);
    }
    
    public static String openSession(URL codebase, boolean startLoadComponentsThread) {
		String result = "";
		if(sheetProvider == null) {
		    result = "SESSION_FAILED";
		}
		else {
		    FlowGUIUtil.busyStart();
		    
		    try {
				result = sheetProvider.openSession(codebase);
		    } finally {
				FlowGUIUtil.busyFinish();
		    }
		}
		
		if(result.equals("SESSION_OK"))
            reInit(startLoadComponentsThread);
		
		return result;
    }

    /**
     * Fuehrt in der Schicht SheetProvider openSession(URL codebase, sClient, sUser,
     * sPasswd, sLanguage, sHost, sSysnr, sModelerVer) aus.
     * 
     * @param codebase (Sessioninitialisierung)
     * @param sClient
     * @param sUser
     * @param sPasswd
     * @param sLanguage
     * @param sHost
     * @param sSysnr
     * @param sModelerVer
     */
    public static String openSession(URL codebase, 
	    						String sClient,
	    						String sUser,
	    						String sPasswd,
	    						String sLanguage,
	    						String sHost, 
	    						String sSysnr, 
	    						String sModelerVer){
    	return openSession(codebase, sClient, sUser, sPasswd, sLanguage, sHost, sSysnr, sModelerVer, true);
    }
    
    public static String openSession(URL codebase, 
    		String sClient,
    		String sUser,
    		String sPasswd,
    		String sLanguage,
    		String sHost, 
    		String sSysnr, 
    		String sModelerVer,
    		boolean startLoadComponentsThread) {
    	
		String result = "";
		if(sheetProvider == null){
		    result = "SESSION_FAILED";
		}
		else {
		    FlowGUIUtil.busyStart();    
			try {
				result = sheetProvider.openSession(codebase,
			            						sClient,
			            						sUser,
			            						sPasswd,
			            						sLanguage,
			            						sHost, 
			            						sSysnr, 
			            						sModelerVer);
			} catch (Exception e) {
				e.printStackTrace();
				result = "SESSION_FAILED";
			} finally {
				FlowGUIUtil.busyFinish();
			}
		}
		
		if(result.equals("SESSION_OK"))
            reInit(startLoadComponentsThread);
		
		return result;
    }

    /**
     * Schliesssen der Sitzung.
     */
    public static void closeSession() {
		// Cache leeren und rausgehen
		reInit(false); 

		if(sheetProvider != null) {
		    FlowGUIUtil.busyStart();
		    sheetProvider.closeSession();
		    FlowGUIUtil.busyFinish();
		}
    }
    
    /**
     * Laedt die Komponentenliste (und die Details) aus dem Backend.
     * 
     * <b>Achtung</b>: Diese Operation wird in einem parallelen Thread ausgefuehrt und
     * darf daher keine Objekte aendern, die nicht dafuer vorgesehen sind.
     */
    private static void loadComponentList(){
    	// This runs on the loader thread. The state changes here are made under the class lock,
    	// and only while this thread is still the current loader.
    	synchronized (TENWorkflowSessionCache.class) {
    		if (loadThread != Thread.currentThread()) {
    			return;
    		}
    		componentState = COMPONENTS_LOADING;
    		notifyStateListeners();
    		vecComponentsLong = new Vector();
    	}
		Vector result;
		
		FlowGUIUtil.busyStart();
		result = sheetProvider.getComponentList("");
		// The messages may ask for a new log-on, so they are shown without the class lock.
		if(!FlowUtil.wasSuccessful(result) && loadThread == Thread.currentThread()) {
		    FlowUtil.addErrorMessages(result);
		}
		synchronized (TENWorkflowSessionCache.class) {
		if (loadThread != Thread.currentThread()) {
			FlowGUIUtil.busyFinish();
			return;
		}
		boolean successfull = true;
		if(FlowUtil.wasSuccessful(result)) {
		    // After the success flag is removed, each remaining element is the data vector of one
		    // component.
		    result.remove(0); // Entfernen des Success Flags
		    successfull = true;
		}
		else {
		    successfull = false;
	
		    componentState = COMPONENTS_MISSING;
		    notifyStateListeners();
		}
		FlowGUIUtil.busyFinish();
		
		if(!successfull){
		    return;
		}

		int resCount = result.size();
		
			for(int i = 0; i < resCount; i++){
	    
				Vector curComponentVec = (Vector)result.get(i);
	    
				int curVecSize = curComponentVec.size();
				// A vector with fewer than 7 elements sets the state to MISSING, but at the end of
				// the loop the state is still set to READY.
				if(curVecSize < 7){
				    System.err.println("Result from getComponentList('') returned invalid data: " + 
						       (i + 1) + " 'th component data vector size is " +
						       curVecSize + " instead of 8.");
				    componentState = COMPONENTS_MISSING;
				    notifyStateListeners();
				}
				else{
				    addComponentData(curComponentVec);
				}
			}
		componentState = COMPONENTS_READY;
		notifyStateListeners();
		}
    }
    
    /**
     * Alle Komponenten-Datenvektoren, <code>null</code>-frei befuellen.
     * @param compData
     */
    public static void addComponentData(Vector compData) {
		// Entries without a workflow id in element 0 are dropped, so the detailed list never holds
		// empty ids.
		String wfID = (String)(compData.get(0));
	
		if(wfID != null && wfID.length() > 0){
			vecComponentsLong.add(compData);
		}
	}

	/**
     * Holt und cacht alle Profil Vectoren.
     *
     * @return Vector
     */
    public static Vector getProfileList(TENWorkflowSheetProvider sheetProv) {
		if(sheetProv == null)
		    sheetProv = sheetProvider;
		
		if(vecProfileList == null) {
		    FlowGUIUtil.busyStart();
		    vecProfileList = sheetProv.getProfileList();
		    
		    // An empty second field is replaced with "any". Example: "PROF: " becomes "PROF:any".
		    // Entries with only one field stay unchanged.
		    for ( int i = vecProfileList.size()-1; i >= 0; i-- ) {
				String itsAString = vecProfileList.get(i).toString();
				String [] cuttedStr = FlowUtil.split(itsAString, ":");
		    
				if ( cuttedStr.length>1 && cuttedStr [1].trim().equals ("")) {
				    cuttedStr[1] = "any";
				    itsAString = cuttedStr[0]+":"+cuttedStr[1];
				    vecProfileList.set (i,itsAString);
				}
		    }
		    FlowGUIUtil.busyFinish();
		}
		return vecProfileList;
    }
    
    /**
     * Holt und cacht alle Attribute Vectoren. <p>
     * Pruefung: Existiert schon ein Attribut-Vektor fuer das gewuenschte Objekt und Attribut ?
     * Ja: Nichts weiter tun, man hat ihn schon! <p>
     * Nein: Neuen Attribut-Vektor anlegen und in den Cache uebernehmen.
     *
     * @param sName
     * @param sType
     * @param sExpression
     * @param sFilterType
     * @return Vector
     */
    public synchronized static Vector getAttributesList(String sName,
							String sType,
							String sExpression,
							String sFilterType,
							FlowSheet sheet) {
	    // Aktionsnamen durch den Profilnamen der Aktion ersetzen
	    String currActionName = sheet.getActionName();

	    // If the expression belongs to the current action, the action name is replaced with its
	    // profile name. Example: with profile "P:x", "ACT.f" becomes "P.f". Errors during this are
	    // ignored.
	    if (sName.equalsIgnoreCase(currActionName) && sExpression.startsWith(currActionName)) {
	        try {
	            String actionProfileName = FlowUtil.split(sheet.getActionProfile(), ":")[0];
                sName = actionProfileName;

                String [] cuttedStr = FlowUtil.split(sExpression, ".");
                if (cuttedStr[0].equalsIgnoreCase(currActionName)) {
                    cuttedStr[0] = actionProfileName;
                    sExpression = actionProfileName;
                    for (int i = 1; i < cuttedStr.length; i++)
                        sExpression += "."+cuttedStr[i];
                }
	        } catch(Exception e) {}
	    }
		
        sType = FlowUtil.getRealType(sType, true);
		String [] cuttedStr = FlowUtil.split (sFilterType, ".");
		sFilterType = cuttedStr[0];
		// For business types, the second dotted part is used as the filter type.
		if ( FlowUtil.isBusinessType(sFilterType) && cuttedStr.length > 1 )
		    sFilterType = cuttedStr [1];
		
		Vector retVal = null;
		// This key identifies the query in the attribute cache; its fields are joined with '&'.
		String queryStr = sName +"&"+ sType +"&"+ sExpression +"&"+ sFilterType;
	
		retVal = (Vector)pastAttributeList.get(queryStr);
		// When the name or type is blank and both the expression and the filter are blank, the
		// backend is not called and an empty list is cached.
		if ((sName.trim().length() == 0 || sType.trim().length() == 0) && 
		    (sExpression.trim().length() == 0 && sFilterType.trim().length() == 0)) {
		    if (retVal == null)
		        retVal = new Vector();
		}
		else if (retVal == null) {
			FlowGUIUtil.busyStart();
			retVal = sheetProvider.getAttributesList(sName,
									 sType,
									 sExpression,
									 sFilterType);
			
		    if(FlowUtil.wasSuccessful(retVal)) {
				retVal.remove(0); // Entfernen des Success Flags
		    }
		    else {
				FlowUtil.addErrorMessages(retVal);
				FlowGUIUtil.busyFinish();
				return new Vector();
		    }
		    FlowGUIUtil.busyFinish();
		    
		}

		pastAttributeList.put(queryStr, retVal);
		return retVal;
    }
    
    /**
     * Erfragung der Elemente einer Eventliste.
     */
    public synchronized static Vector getEventList(String selItem) {
    	return getEventList(selItem, false);
    }
	
    /**
     * Erfragung der Elemente einer Eventliste. Ohne gecachte Daten wird das Backend
     * nur gefragt, wenn die Eventliste geladen ist und <code>noDirectCall</code> false ist.
     * 
     * @param selItem
     * @param noDirectCall
     * @return die Eventliste, leer falls nicht vorhanden
     */
    public synchronized static Vector getEventList(String selItem, boolean noDirectCall) {
	    Vector retVal = (Vector)pastEventLists.get(selItem);
	    boolean cached = retVal != null;

	    // Cached lists are always served. The backend is asked only once the event list has loaded
	    // and a direct call is allowed.
	    if (retVal == null && (eventlistState == EVENTLIST_READY) && !noDirectCall) {
	    	FlowGUIUtil.busyStart();
	    	
	    	retVal = sheetProvider.getEventList(selItem.toString());
	    	// Index 0 holds a Boolean success flag. A failed list is not cached, and the caller
	    	// gets an empty vector.
	    	if(((Boolean)retVal.get(0)).booleanValue()) { 
	    		retVal.remove(0); // Entfernen des Success Flags
	    	}
	    	else{
	    		FlowUtil.addErrorMessages(retVal);
	    		FlowGUIUtil.busyFinish();
	    		retVal = null;
	    	}
	    	
		    FlowGUIUtil.busyFinish();
			if (retVal != null)
		    	pastEventLists.put(selItem, retVal);
	    }
	    
	    if (retVal == null)
	    	retVal = new Vector();
	    
	    return retVal;
    }
	
    /**
     * Anhand der full line einen Eintrag heraussuchen.
     * @param wfid technische wfid
     * @return folderID
     */
    public static String getFolderIDByWFID(String wfid, String type) {
	Vector searchVector = null;
	if (type.equals("C")) {
	    searchVector = TENWorkflowSessionCache.getComponentShortList();
	}
	else if (type.equals("T")) {
	    searchVector = TENWorkflowSessionCache.getTemplateList();
	}
	else if (type.equals("U")) {
		searchVector = TENWorkflowSessionCache.getUsersList();
	}
	else {
	   return null;
	}
	int svs = searchVector.size();
	for (int i=0; i<svs; i++) {
	    String[] tokens = FlowUtil.generateComponentArray(searchVector.get(i).toString());
	    // Only entries with exactly 5 fields are counted; field 0 is the technical id and field 3
	    // is the folder id.
	    if (tokens.length == 5 && tokens[0].equals(wfid)) {
	    	return tokens[3];
	    }
	}
	return null;
    }	

	
    /**
     * Anhand der folderid den Ordner heraussuchen.
     * @param folderID die folderid des gesuchten Ordners
     * @return parentFolder
     */
    public static String getDirNameByFolderID(String folderID, String type){
	Vector searchVector = null;
	if (type.equals("C")) {
	    searchVector = TENWorkflowSessionCache.getComponentShortList();
	}
	else if (type.equals("T")) {
	    searchVector = TENWorkflowSessionCache.getTemplateList();
	}
	else if (type.equals("U")) {
		searchVector = TENWorkflowSessionCache.getUsersList();
	}
	else {
	    return null;
	}
	int svs = searchVector.size();
	for (int i=0; i<svs; i++) {
	    String fullName = searchVector.get(i).toString();
	    String[] split = FlowUtil.split(fullName, ":");
	    // The folder id is the second-last field. Only the part of the path before the first '/'
	    // is returned.
	    if (split[split.length - 2].equals(folderID)) {
	    	// Es gibt zusammengesetze...
	    	if(split[1].indexOf("/") > -1){
	    		return split[1].substring(0, split[1].indexOf("/"));
	    	}
	    	else{
	    		return "";
	    	}
	    }
	}
	return "";
    }

	
    /**
     * Anhand des Ordnername einen Eintrag heraussuchen.
     * @param dirName Ordnername.
     * @param type Spezifizierung zur Auswahl der Liste.
     * @return folderID
     */
    public static String getFolderIDByDirName(String dirName, String type) {
	Vector searchVector = null;
	if (type.equals("C")) {
	    searchVector = TENWorkflowSessionCache.getComponentShortList();
	}
	else if (type.equals("T")) {
	    searchVector = TENWorkflowSessionCache.getTemplateList();
	}
	else if (type.equals("U")) {
		searchVector = TENWorkflowSessionCache.getUsersList();
	}
	else {
	    return null;
	}
	int svs = searchVector.size();
	String str = null;
	for (int i=0; i<svs; i++) {
	    str = searchVector.get(i).toString();
	    // Folder entries have an empty technical name, so only folders can match by name.
	    if(FlowUtil.getDirectoryName(str).equals(dirName) && FlowUtil.getTechnicalName(str).equals("")){
	    	return FlowUtil.getFolderID(str);
	    }
	}
	return null;
    }

    /**
     * Getter Fuer SEPARATOR.
     * @return SEPARATOR als String.
     */
    public static String getSeparator(){
	return SEPARATOR;
    }

    /**
     * Zum neuen Ordner den Eintrag in der Liste nachziehen.
     * @param folderID ID des Ordners.
     * @param folderPathAndName voller Pfad inkl. Ordnername.
     */
    public static void addToFolderCache(String folderID,
				        String folderPathAndName,
				        String type,
				        String folderTechName){
	Vector vec = null;
	if (type.equals("C")) {
	    vec = TENWorkflowSessionCache.getComponentShortList();
	}
	else if (type.equals("T")) {
	    vec = TENWorkflowSessionCache.getTemplateList();
	}
	else if (type.equals("U")) {
		vec = TENWorkflowSessionCache.getUsersList();
	}
	else {
	    return;
	}
	// Ordnereintrag: leere technische ID, Pfad, leerer Name, Ordner-ID, technischer Ordnername
	vec.add(":"+folderPathAndName+"::"+folderID+":"+folderTechName);
    }
    
    /**
     * Kennzeichnet den momentanen Zustand der Komponentenliste,
     * wird mit den Defines COMPONENTS_EMPTY, COMPONENTS_LOADING, COMPONENTS_READY bedient 
     * @return componentState
     */
    public static int getComponentState(){
    	return componentState;
    }

    /**
     * Kennzeichnet den momentanen Zustand der EventListe,
     * wird mit den Defines EVENTLIST_EMPTY, EVENTLIST_LOADING, EVENTLIST_READY bedient
     * @return eventlistState
     */
    public static int getEventListState(){
    	return eventlistState;
    }
    
    /**
     * Lets add a listener to event list state.
     * @param listener
     */
    public static void addEventStateListener(EventListStateListener listener){
     	eventstateListener.add(listener);
    }

    /**
     * Lets remove a listener from event list state.
     * @param listener
     */
    public static void removeEventStateListener(EventListStateListener listener){
     	eventstateListener.remove(listener);
    }
    
    /**
     * Lets add a listener to component state.
     * @param listener
     */
    public static void addStateListener(ComponentStateListener listener){
     	stateListener.add(listener);
    }
    
    /**
     * Notifies the registered listener to change in component state.
     */    
    public static void notifyStateListeners(){
    	int i = 0;
    	// The size is read once before the loop, so changes to the listener list while it runs are
    	// not seen.
    	int n = stateListener.size();
     	ComponentStateListener listener = null;
     	
     	for(i = 0; i < n; i++){
     		listener = (ComponentStateListener)stateListener.elementAt(i);
     		listener.stateChanged(componentState);
     	}
    }
  
	/**
	 * Ladevorgang fuer die EventList
	 */
	private static void loadEventList(){
		eventlistState = EVENTLIST_LOADING;
		notifyEventStateListeners();
		
		vecEventList = new Vector();
		Vector result;
		
		result =  sheetProvider.getEventList("");
		
		// When loading fails, the state stays LOADING and listeners are not told about the
		// failure.
		if(((Boolean)result.get(0)).booleanValue()) 
		    result.remove(0); // Entfernen des Success Flags
		else{
			return;
		}
		
		// The full event list is cached under the empty key, the same key the getEventList calls
		// use.
		pastEventLists.put("", result);
		eventlistState = EVENTLIST_READY;
		notifyEventStateListeners();
	}
	
    /**
	 * Abschluss momentaner Eventlisten-Ladevorgang
	 * und Lancierung eines neuen Ladevorgangs.
	 */
	protected static void loadEvents(){
		if(loadEventThread != null && loadEventThread.isAlive()){
			loadEventThread.interrupt();
		}
		loadEventThread = null;
		vecEventList = null;
		eventlistState = EVENTLIST_EMPTY;
		notifyEventStateListeners();
		    	
		loadEventThread = getLoadEventThreadInstance();
		loadEventThread.start();
	}
    
	private synchronized static Thread getLoadEventThreadInstance() {
		if (loadEventThread != null) {
			return loadEventThread;
		}
	
		loadEventThread = new Thread() {
			public void run() {
				loadEventList();
			}
		};
		try {
			loadEventThread.setDaemon(true);
			loadEventThread.setPriority(Thread.MIN_PRIORITY);
		} catch (Throwable t) {
			// Setting the thread properties is optional, failures are ignored.
		}
		return loadEventThread;
	}

	/**
     * Notifies the registered listener to change in event list state.
     */    
    public static void notifyEventStateListeners(){
    	// The size is read once before the loop, as in notifyStateListeners.
    	int i = 0;
    	int n = eventstateListener.size();
     	EventListStateListener listener = null;
     	
     	for(i = 0; i < n; i++){
     		listener = (EventListStateListener)eventstateListener.elementAt(i);
     		listener.eventStateChanged(eventlistState);
     	}
    }
  
   /**
    * Liefert die Ordnerzugriffsrechte fuer Komponenten ("C") oder Templates ("T"),
    * abgeglichen mit der jeweiligen Ordnerliste.
    * @param type "C" fuer Komponenten, "T" fuer Templates
    * @return a vector of folder names, null for other types
    */
    public static Vector getFolderAccesses(String type){
    	if (type.equals("C")) { // Component Folder
			return getFolderMerge(folderAccessCmp, getComponentShortList());
		}
		else if (type.equals("T")) { // Template Folder
			return getFolderMerge(folderAccessTmp, getTemplateList());
		}
		
		return null;
    }
    
    /**
     * Liefert die Zugriffsrechte, die mit '*' enden oder zu keinem Ordner
     * der Liste passen.
     * @param folderAccesses access rights to merge
     * @param treeList treelist to be compared with
     * @return Vector containing the folder names to access
     */    
    private static Vector getFolderMerge(Vector folderAccesses, Vector treeList){
    	Vector ret = new Vector();
    	int dirCount = treeList.size();
    	
    	int folderAccessCmpCount = folderAccesses.size();
		for(int i = 0; i < folderAccessCmpCount; i++){
			String curFolderAccessTechName = (String)folderAccesses.get(i);
			
			boolean add = true;
			// Rights that end with '*' are always kept. Other rights are kept only when no folder
			// entry in the list has that technical name in field 4.
			if(curFolderAccessTechName.endsWith("*")){
				ret.add(curFolderAccessTechName);
			}
			else{
				for(int j = 0; j < dirCount; j++){
					String curEntry = (String)treeList.get(j);
					String[] tokens = FlowUtil.split(curEntry, SEPARATOR);
					// Entries with an empty first field are folders.
					if (tokens[0].length() <= 0) { // only folders:
						if (tokens.length > 4 && tokens[4].equals(curFolderAccessTechName)) {
							add = false;
						}
					}
				}
				
				if(add){
					ret.add(curFolderAccessTechName);
				}
			}
		}
		
		return(ret);
    }

    public static Boolean actionCreatable(TENWorkflowSheetProvider prov) {
        if (actionCreatable == null) {
            FlowGUIUtil.busyStart();
            // The answer is asked for only once and then cached for the rest of the run; reInit
            // does not reset it.
            actionCreatable = (prov.actionCreatable()) ? Boolean.TRUE : Boolean.FALSE;
            FlowGUIUtil.busyFinish();
        }
        return actionCreatable;
    }
    
	/** Checks if a given operation id is valid, given that it is valid 
	 * only when it can be found in the componentlist or in the backend.
	 * The identifiers "_" and "" are accepted always as valid ops.
	 * 
	 * @param operationId Operation identifier
	 * @return True if the given operation identifier is valid
	 * @throws IllegalArgumentException if the operation identifier is not valid
	 */
	public static boolean isOperationValidComponent(String operationId) throws IllegalArgumentException {
		if(operationId.equals("") || operationId.equals("_")){
			return true;
		}
		
    	boolean retVal = false;
    	
		// retVal is always false at this point, so the short list is always searched first.
		if(!retVal){
	    	for(int i = 0; i < vecComponents.size(); i++){
				String fullName = vecComponents.get(i).toString();
				int index = fullName.indexOf(":");
				if(index > -1){
				    String id = fullName.substring(0, index);
				    if(id.equals(operationId)){
						retVal = true;
						break;
				    }
				}
	    	}
		}
		
		if(!retVal){
			// If the id is not in the cached list, the backend is asked; only when that also fails
			// is an exception thrown.
			Vector res = sheetProvider.getComponentList(operationId);
			if(FlowUtil.wasSuccessful(res)) {
				retVal = true;
			}
		}
		
		if(!retVal) throw new IllegalArgumentException("No valid operation-Id!");
		return retVal;
	}
	
	/**
     * Anhand der folderid den Technischen Namen des Ordners heraussuchen.
     * 
     * @param folderID
     * @return String technicalFolderName
     */
    public static String getFolderTechnameByFolderID(String folderID, String type){
		Vector searchVector = null;
		if (type.equals("C")) {
		    searchVector = TENWorkflowSessionCache.getComponentShortList();
		}
		else if (type.equals("T")) {
		    searchVector = TENWorkflowSessionCache.getTemplateList();
		}
		else if (type.equals("U")) {
			searchVector = TENWorkflowSessionCache.getUsersList();
		}
		else {
		    return null;
		}
		int svs = searchVector.size();
		for (int i=0; i<svs; i++) {
		    String[] tokens = FlowUtil.generateComponentArray(searchVector.get(i).toString());
		    if (tokens.length == 5 && tokens[3].equals(folderID)) {
		    	return tokens[4];
		    }
		}
		return null;
    }	


	/**
	 * Searches for the given technical name inside the component-list
	 * and gets its full name by a linear sequential search.
	 * 
	 * @param technicalID - The technical name of the component to find
	 * @return full component info line if found, otherwise null
	 */
	public static String getComponentByID(String technicalID){
		boolean found = false;
		String id;
		
		for(int i = 0; i < vecComponents.size(); i++){
			String fullName = vecComponents.get(i).toString();
			int index = fullName.indexOf(":");
			if(index > -1){
			    id = fullName.substring(0, index);
			    if(id.equals(technicalID)){
					return fullName;
			    }
			}
		}
		
		return null;
	}
	

	/**
	 * Holt den kompletten PossibleValueList aus
	 * Backend und cacht ihn.
	 * <p>Bedient sich der Methode getPossibleValuesList, die einen Block
	 * aus der liste zurueckgibt. Anhand der Methode
	 * getPossibleValueCount berechnet man die zu durchfahrende Anzahl
	 * der Bloecke. Tritt ein Fehler auf, wird abgebrochen.
	 * 
	 * @param possVals
	 * @param fullType full modeller type
	 * @return true falls alles Ok, false sonst
	 */
	public static boolean getCompletePossibleValuesList(Vector possVals, String fullType){
		boolean retVal = true;
		int blockIdx;

		String sObjectType = FlowUtil.getTypeByFullType(fullType);
			
		int size = FlowUtil.getPossibleValueCount(sObjectType);
		int maxBlockIdx = FlowUtil.getMaxBlockIndex(size);

		// Solange kein Fehler aufgetreten ist und nicht alle Bloecke gelesen sind:
		for(blockIdx = 1; retVal && blockIdx <= maxBlockIdx; blockIdx++){
			// Die Daten blockweise holen lassen und auffuellen
			retVal = retVal && getPossibleValuesList(possVals, blockIdx, fullType);
		}
		
		return retVal;
	}
	
    /**
     * Holt und cacht einen Block der Possible Values. Fuer Typen ohne
     * Possible Values (Multiline-, Deployable-, einfache, Organisations- und Business-Typen)
     * wird false geliefert.
     * 
     * @param possVals Vektor, der den aktuell geholten Block aufnimmt.
     * @param blockIdx Index des Blocks
     * @param fullType full modeller type
     * @return true falls Werte geliefert wurden, false sonst
     */
    public static boolean getPossibleValuesList(Vector possVals, int blockIdx, String fullType) {
    	possVals.clear();
    	
		FlowGUIUtil.busyStart();
    	boolean retVal = false;

    	String sObjectType = FlowUtil.getTypeByFullType(fullType);
    	
    	try{
			int orgBlockIdx = blockIdx;
		    String[] parts = FlowUtil.split(fullType, ".");
		
	    	// Multiline types and types whose first two dotted parts are equal have no possible
	    	// values; the method returns false without calling the backend.
	    	if(FlowUtil.isMultiLineType(fullType) || (parts.length > 1 && parts[0].equals(parts[1]))) {
				return retVal;
	    	}
	    	else {
				int partsLength = parts.length;
				if(partsLength == 3) {
				    sObjectType = FlowUtil.getRealType(fullType, false);
					if(FlowUtil.isDeployableType(fullType) || FlowUtil.isSimpleType(fullType) || FlowUtil.isOrganizationObject(fullType)) { 
					    return retVal;
					}
				}
				else if(partsLength == 2 && FlowUtil.isBusinessType(fullType)) {
				    sObjectType = parts[1];
		    	}
				if(sObjectType.equals("")) { 
		    		return retVal;
				}

				if(FlowUtil.isBusinessType(sObjectType)){ 
					return retVal; 
				} 

			    Vector tmpVector = (Vector)possibleValueMap.get(FlowUtil.getCacheBlockID(cachePrefix, sObjectType, blockIdx));
			    retVal = true;
			    if(tmpVector == null) { // Cache miss
					boolean isFirstBlock = false;
		
					tmpVector = sheetProvider.getPossibleValuesList(blockIdx, sObjectType); 
					
					if(FlowUtil.wasSuccessful(tmpVector)) {
					    tmpVector.remove(0); // Entfernt das Success Flag
				
							// Block 0 returns only the element count, which is kept as a resident
							// entry; the data that follows is cached as block 1.
							if(blockIdx == 0){
								isFirstBlock = true;
								// Only the number of elements...
								Vector vecCount = new Vector();
								vecCount.add(tmpVector.get(0));
								possibleValueMap.putResident(FlowUtil.getCacheBlockID("", sObjectType, 0), vecCount);
								blockIdx = 1; // increase block index, as the resident block is filled already .
							}
							tmpVector.remove(0);
						    int size = tmpVector.size();
						    // Values come as alternating pairs of value and name. An odd or empty
						    // remainder adds nothing, yet retVal stays true.
						    if(size > 0 && size % 2 == 0){
								// Paare aus Wert und Name, als Name-Wert-Paar uebernehmen
								for(int i = 0; i < size; i += 2){
									// FlowNameValue takes the name first, so the odd element comes
									// before the even one.
									possVals.add(new FlowNameValue(tmpVector.get(i + 1), tmpVector.get(i)));
							    }
							}
					}
					else {
					    FlowUtil.addErrorMessages(tmpVector);
					    FlowGUIUtil.busyFinish();
					    retVal = false;
					} 
					
					if(retVal){
						// Guiding principle: put all data into cache!
					    if(possVals.size() <= FlowUtil.getCacheResidentThreshold()){
							possibleValueMap.putResident(FlowUtil.getCacheBlockID("", sObjectType, blockIdx), (Vector)possVals.clone());
						}
						else{
							possibleValueMap.put(FlowUtil.getCacheBlockID(cachePrefix, sObjectType, blockIdx), (Vector)possVals.clone());
						}
						
						if(isFirstBlock){
							possVals.clear();
							possVals.addAll((Vector)possibleValueMap.get(FlowUtil.getCacheBlockID(cachePrefix, sObjectType, 0)));
						}
					}
			    }
			    else { // Cache hit
			    	// A cache hit gives back the stored FlowNameValue objects themselves, with no
			    	// copy.
			    	possVals.addAll(tmpVector);
			    }	
			}
    	}
    	finally {
    		FlowGUIUtil.busyFinish();
    	}
    	
		return retVal;
    }

    /**
     * Getter Methode
     * @return the sheetProvider
     */
    public static TENWorkflowSheetProvider getSheetProvider()
    {
        return sheetProvider;
    }
    
	/**
	 * Liefert eine feste Liste von Zugriffsrechten.
	 */
	public static Vector getAccessRights(){
		Vector ret = new Vector();
		
		ret.add("S_WFMODWKF" + SEPARATOR + "05");
		ret.add("S_WFMODWKF" + SEPARATOR + "04");
		ret.add("S_WFMODWKF" + SEPARATOR + "03");
		ret.add("S_WFMODWKF" + SEPARATOR + "02");
		ret.add("S_WFMODWKF" + SEPARATOR + "01");
		ret.add("S_WFMODWKF" + SEPARATOR + "13");
		ret.add("S_WFMODWKF" + SEPARATOR + "06");
		ret.add("S_WFMODWKF" + SEPARATOR + "10");
		ret.add("S_WFMODWKF" + SEPARATOR + "09");
		ret.add("S_WFMODWKF" + SEPARATOR + "07");
		ret.add("S_WFMODWKF" + SEPARATOR + "08");
		ret.add("S_WFMODWKF" + SEPARATOR + "01");
		ret.add("S_WFMODWKF" + SEPARATOR + "22");
		ret.add("S_WFMODWKF" + SEPARATOR + "21");
		ret.add("S_WFMODWKF" + SEPARATOR + "20");
		ret.add("S_WFMODWKF" + SEPARATOR + "18");
		
		ret.add("S_WFMODTMP" + SEPARATOR + "08");
		ret.add("S_WFMODTMP" + SEPARATOR + "22");
		ret.add("S_WFMODTMP" + SEPARATOR + "21");
		ret.add("S_WFMODTMP" + SEPARATOR + "20");
		ret.add("S_WFMODTMP" + SEPARATOR + "14");
		ret.add("S_WFMODTMP" + SEPARATOR + "18");
		ret.add("S_WFMODTMP" + SEPARATOR + "19");
		ret.add("S_WFMODTMP" + SEPARATOR + "16");
		ret.add("S_WFMODTMP" + SEPARATOR + "15");
		
		ret.add("S_WFMODCMP" + SEPARATOR + "22");
		ret.add("S_WFMODCMP" + SEPARATOR + "21");
		ret.add("S_WFMODCMP" + SEPARATOR + "20");
		ret.add("S_WFMODCMP" + SEPARATOR + "18");
		ret.add("S_WFMODCMP" + SEPARATOR + "19");
		ret.add("S_WFMODCMP" + SEPARATOR + "17");
		ret.add("S_WFMODCMP" + SEPARATOR + "16");

		ret.add("S_WFMODOBJ" + SEPARATOR + "02");
		ret.add("S_WFMODOBJ" + SEPARATOR + "01");
		ret.add("S_WFMODOBJ" + SEPARATOR + "09");
		ret.add("S_WFMODOBJ" + SEPARATOR + "03");
		ret.add("S_WFMODOBJ" + SEPARATOR + "07");
		ret.add("S_WFMODOBJ" + SEPARATOR + "08");
		ret.add("S_WFMODOBJ" + SEPARATOR + "05");
		ret.add("S_WFMODOBJ" + SEPARATOR + "04");
		
		return(ret);
	}
	
	/**
	 * Laedt einen Workflow.
	 * @param wfId
	 * @return Vector with loaded data.
	 */
	public static Vector loadWF(String wfId) {
		return sheetProvider.loadWF(wfId);
	}
	
	/**
	 * Liefert den Kopie-Vector zurueck.
	 * 
	 * @param sWorkflowID
	 * @param sWorkflowNewNameSpoken
	 * @param sWorkflowDescription
	 * @param sFolderID
	 * @return Vector
	 */
	public static Vector duplicateWF(String sWorkflowID,
							  String sWorkflowNewNameSpoken,
							  String sWorkflowDescription,
							  String sFolderID){
		Vector ret = sheetProvider.duplicateWF(sWorkflowID,
									  sWorkflowNewNameSpoken,
									  sWorkflowDescription,
									  sFolderID); 
		return(ret);
	}
	
	/** Checks if a given step id is valid, given that it is valid 
	 * only when it can be found in the userworkflows-list.
	 * The identifiers "_" and "" are accepted always as valid ops.
	 * 
	 * @param operationId Operation identifier
	 * @return True if the given operation identifier is valid
	 */
	public static boolean isOperationValidSubWorkflow(String operationId) {
		if(operationId.equals("") || operationId.equals("_")){
			return true;
		}
	    	
		boolean retVal = false;
		
		// Only the cached user list is checked. If it is null, every id except "" and "_" is
		// refused.
		for(int i = 0; vecUserWorkflows != null && i < vecUserWorkflows.size(); i++){
		    String fullName = vecUserWorkflows.get(i).toString();
			int index = fullName.indexOf(":");
			if(index > -1){
			    String id = fullName.substring(0, index);
			    if(id.equals(operationId)){
					retVal = true;
					return retVal;
			    }
			}
		}

		return retVal;
	}

    /**
     * Entfernt den Eintrag aus vecUserWorkflows
     * @param next
     */
    public static void removeFromUserWfs(String next)
    {
        // The whole entry string has to be given; a workflow id alone matches nothing.
        vecUserWorkflows.remove(next);
    }

	/**
	 * Sucht nach Objekten des angegebenen Typs mit dem angegebenen Namen.
	 * 
	 * @param dlg Eltern-JDialog
	 * @param vecResult Zielvektor fuer die Treffer
	 * @param sType Typ des zu suchenden Objekts
	 * @param sNameToSearch zu suchender Name
	 * @return True, falls erfolgreich, False sonst.
	 */
	public static final boolean searchForObject(JDialog dlg,
							              Vector vecResult,
							              String sType,
							              String sNameToSearch){
		boolean success = false;

		FlowGUIUtil.busyStart(dlg);
		try{
			Vector vecRes = sheetProvider.searchForNameInList(sType, sNameToSearch);
			
			// Benutzer- oder Organisationsobjekt
			if(sType.startsWith("PO") 
			   || sType.startsWith("ORG")){
				success = FlowUtil.wasSuccessful(vecRes);
				
				if(!success){
					FlowUtil.addErrorMessages(vecRes); // Fehlermeldungen eintragen
					return false;
				}
				vecRes.remove(0); // Entfernt das Success Flag
				int size = vecRes.size();
				int i = 0;

				// Person and organisation results are value/name pairs; a result that is empty or
				// has an odd length adds nothing to the output.
				if(size > 0 && size % 2 == 0){
					for(i = 0; i < size; i += 2){
						vecResult.add(new FlowNameValue(vecRes.get(i + 1), 
													    vecRes.get(i)));
					}
				}
			}
			else if(sType.startsWith("EVENT")){
				int i = 0;
				int n = 0;
				
				success = FlowUtil.wasSuccessful(vecRes);
				if (success) {
					vecRes.remove(0); // Entfernen des Success Flags
				 		
					n = vecRes.size();
					
					if (n > 0) {
						if(vecRes.size() > 1 
						   && FlowUtil.isEmptyString(vecRes.get(1))){
							// Eventliste des gefundenen Objekts folgt auf den Leereintrag
							vecRes.remove(1);
							Vector events = new Vector();
							
							n = vecRes.size();
							// Each pass moves one value/name pair from index 1 and 2 into events,
							// so afterwards only the found object at index 0 is left in vecRes.
							for(i = 1; i < n; i += 2){
							    events.add(vecRes.get(1));
							    events.add(vecRes.get(2));
							    vecRes.remove(1);
							    vecRes.remove(1);
							}
							
							String eventObject = vecRes.get(0).toString();
							int index = eventObject.lastIndexOf(':');
							// Eventliste unter dem Objektnamen cachen
							String selObject = eventObject.substring(index + 1);
							pastEventLists.put(selObject, events);
						}
						n = vecRes.size();
						for(i = 0; i < n; i++){
							String textId = (String)vecRes.get(i);
							vecResult.add(textId);
						}
					}
				}
				else{
					FlowUtil.addErrorMessages(vecRes); // Fehlermeldungen eintragen
					return false;
				}
			}
		} 
		finally {
			FlowGUIUtil.busyFinish(dlg);
		}		
		
		return success;
	}
	
	/**
	 * Holt die Organisation-Objekte, und fuellt sie in einem ORG-Vektor.
     *
     * @param sExpression the organization object
     * @return Vector to the organization list
     */
    public static Vector getCompleteOrganizationList(String sExpression) {
    	return getCompleteOrganizationList(sExpression, false);
    }
	
	/**
	 * Holt die Organisation-Objekte, und fuellt sie in einem ORG-Vektor.
     *
     * @param sExpression the organization object
     * @return Vector to the organization list
     */
    public static Vector getCompleteOrganizationList(String sExpression, boolean onlyCachedData) {
		Vector vecTmp;

		Vector vecResult = new Vector();

		int size = FlowUtil.getOrganizationListCount(sExpression);
		int maxBlockIdx = FlowUtil.getMaxBlockIndex(size);
		int blockIdx;
		// Blocks from 1 up to the highest index are requested. A missing block, for example when
		// only cached data is used, is skipped instead of ending the loop.
		for(blockIdx = 1; blockIdx <= maxBlockIdx; blockIdx++){
		    vecTmp = getOrganizationList(blockIdx, sExpression, onlyCachedData);

		    if(vecTmp != null){
				vecResult.addAll(vecTmp);
		    }
		}
		System.out.println("TENWorkflowSessionCache.getCompleteOrganizationList(" + sExpression + ")=" + vecResult.size());
		
		return vecResult;
	}
	
	public static final void enterCacheContext(String contextName) {
		// Contexts nest by appending "name//" to the prefix. Entering "A" and then "B" gives the
		// prefix "A//B//".
		cachePrefix += contextName + "//";
	}
	
	public static void leaveCacheContext() {
		int index = cachePrefix.indexOf("//");
		if (index != -1) {
			// Keys are copied to an array first, so entries can be removed while the loop runs
			// over them.
			Object[] keys = orgListCache.keySet().toArray();
			for (int i=0; i<keys.length; i++) {
				String key = keys[i].toString();
				// Only blocks stored under the current context prefix are removed; resident blocks
				// stored with an empty prefix are kept.
				if (key.startsWith(cachePrefix)) {
					orgListCache.remove(key);
				}
			}
			keys = possibleValueMap.keySet().toArray();
			for (int i=0; i<keys.length; i++) {
				String key = keys[i].toString();
				if (key.startsWith(cachePrefix)) {
					possibleValueMap.remove(key);
				}
			}
		
			String contextName = "";
			// If more than one context is open, drop the innermost one and keep the outer ones;
			// with only one open context the prefix is reset to empty.
			if (index < cachePrefix.length()-"//".length()) {
				contextName = cachePrefix.substring(0,cachePrefix.length()-"//".length());
				index = contextName.lastIndexOf("//");
				contextName = contextName.substring(index+"//".length());
			    cachePrefix = cachePrefix.substring(0,index+"//".length());
			}
			else {
				contextName = cachePrefix.substring(0,index);
				cachePrefix = "";
			}
		}
		
	}
	
	/**
	 * determines the first matching entry of a possible values list for a certain value
	 * @param type the full type to find the entry for
	 * @param value the value to find in the list
	 */
	public static FlowNameValue findFirstMatchingPO(String type, String value) {
		FlowNameValue fnv = null;
		int blockIdx;
		
		String sObjectType = FlowUtil.getTypeByFullType(type);
		
		int size = FlowUtil.getPossibleValueCount(sObjectType);
		int maxBlockIdx = FlowUtil.getMaxBlockIndex(size);
		Vector vecPO = new Vector();
		// Only the value is compared. The match is returned as a new FlowNameValue, so the cached
		// entry is not handed to the caller.
		for(blockIdx = 1; fnv == null && blockIdx <= maxBlockIdx; blockIdx++) {
		    getPossibleValuesList(vecPO, blockIdx, type);
		    for (int i=0; i<vecPO.size(); i++) {
		        FlowNameValue fnvTmp = (FlowNameValue)vecPO.get(i);
		        if (fnvTmp.getValue().equals(value)) {
		            fnv = new FlowNameValue(fnvTmp.getName(), value);
		            break;
		        }
		    }
		}
		
		return fnv;
	}
	
	/**
	 * removes the component data identified by its wf id 
	 * from the cached vector of component data objects.
	 * @param wfTechName tech name to identify the workflow to delete data for
	 * @return true if the cache entry has been removed from componentList
	 */
	public static boolean removeComponentData(String wfTechName) {
	    // remove component data from cache
	    boolean ret = false;
	    	    
	    // After a removal the next element moves into slot i and is skipped, so of two entries
	    // next to each other with the same id only the first is removed.
	    for(int i = 0; i < vecComponentsLong.size(); i++){
    		Vector next = (Vector)vecComponentsLong.get(i);
		    if (next.get(0).toString().equals(wfTechName)) {
                ret = vecComponentsLong.remove(next);
		    }
	    }
	    
	    return ret;
	}
	
	// Event Interface for Component State Listeners:
	
	public interface ComponentStateListener {
	    public void stateChanged(int newState);
	}
	
	public interface EventListStateListener {
	    public void eventStateChanged(int newState);
	}
	
}
