package com.fensanix.component.workflow;
import com.fensanix.component.workflow.XML.SIC_XML_Input;
import com.fensanix.component.workflow.data.TENWorkflowLocaleInfo;
import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.data.TENWorkflowSheetProviderInfo;
import com.fensanix.component.workflow.dlg.FlowAboutDialog;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.component.workflow.event.ElementChangedAttributesEvent;
import com.fensanix.component.workflow.event.ElementClickedEvent;
import com.fensanix.component.workflow.event.ElementComponentDroppedEvent;
import com.fensanix.component.workflow.event.ElementCreatedEvent;
import com.fensanix.component.workflow.event.ElementDeletedEvent;
import com.fensanix.component.workflow.event.ElementDroppedEvent;
import com.fensanix.component.workflow.event.ElementEvent;
import com.fensanix.component.workflow.event.ElementSwappedEvent;
import com.fensanix.component.workflow.event.LoadEvent;
import com.fensanix.component.workflow.event.ProcessChangedActionDescriptionEvent;
import com.fensanix.component.workflow.event.ProcessChangedActionNameEvent;
import com.fensanix.component.workflow.event.ProcessChangedActionProfileEvent;
import com.fensanix.component.workflow.event.ProcessChangedDescriptionEvent;
import com.fensanix.component.workflow.event.ProcessChangedNameEvent;
import com.fensanix.component.workflow.event.ProcessElementsCutEvent;
import com.fensanix.component.workflow.event.ProcessElementsPastedEvent;
import com.fensanix.component.workflow.event.ProcessEvent;
import com.fensanix.component.workflow.event.TENWorkflowListener;
import com.fensanix.component.workflow.table.FlowAttributeTable;
import com.fensanix.component.workflow.table.FlowAttributeTableModel;
import com.fensanix.component.workflow.table.FlowContainerTable;
import com.fensanix.component.workflow.table.FlowContainerTableModel;
import com.fensanix.component.workflow.table.FlowDescriptionTable;
import com.fensanix.component.workflow.table.FlowDescriptionTableActionModel;
import com.fensanix.component.workflow.table.FlowDescriptionTableEventModel;
import com.fensanix.component.workflow.table.FlowDescriptionTableHeaderCellRenderer;
import com.fensanix.component.workflow.table.FlowTableModel;
import com.fensanix.component.workflow.table.FlowTableConstants;
import com.fensanix.generic.graphics.TENGfxUtil;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.dialog.TENAboutDialog;
import com.fensanix.generic.gui.plaf.sap.CRMFrog.CRMFrogBorders;
import com.fensanix.generic.gui.shapes.TENAbstractLineShape;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeGroup;
import com.fensanix.generic.gui.shapes.TENShapeUtil;
import com.fensanix.generic.gui.shapes.event.TENShapeAdapter;
import com.fensanix.generic.gui.shapes.event.TENShapeChangedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeCreatedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeZoomedEvent;
import com.fensanix.generic.struct.TENVectorObject;
import com.fensanix.generic.struct.TENVectorString;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;

/**
 * Workflow editor panel holding the organizers, the navigator and the
 * information tabs.
 *
 * This component displays the workflow editor and provides the interface to
 * manage the editor
 *
 * Swing panel that owns the workflow editor: organizer tabs, navigator, attribute and description
 * tables, toolbar and state bar. Workflow events are routed back to it through WorkflowAdapter.
 *
 * Editor panel for workflow sheets; its toolbar actions act on the static activeOrganizer, so
 * every action is a no-op or early return while no organizer is active.
 */
public class FlowEditor extends JPanel implements
            TENWorkflowProvider,
            TENWorkflowConstant, 
            ChangeListener,
            TableModelListener, 
            TreeSelectionListener {
    /**
     * Shared by every editor: the static initializer builds both once, and they stay null if that
     * setup throws.
     */
    public static Transformer tf;
    public static DocumentBuilder builder;
    /**
     * Height in pixels used as the information pane's preferred and maximum height; it is also
     * subtracted from the split height when the divider is repositioned.
     */
    static 	final int INFORMATION_PANE_HEIGHT		= 175;
    static final String EMPTY_WORKFLOW_NAME				= "";

    /**
     * Created once per editor and handed to the conversion tables and to each organizer pane this
     * editor builds.
     */
    TENSystemEnvironment envSys;
    
	/**
	 * Its locale's language code selects the conversion tables, and it is passed again to
	 * openSession when the user logs in anew.
	 */
	TENWorkflowLocaleInfo	    infoLocale;
	/**
	 * May be null; when present it supplies providerSheets, its sessionOpened is cleared after a
	 * lost session, and its sLanguageFilePath locates the about icon.
	 */
	TENWorkflowSheetProviderInfo infoProviderSheets;
	/**
	 * This <code>TENWorkflowSheetProvider</code> object corresponds to the Sheets Provider.
	 * It may be null.
	 */
	TENWorkflowSheetProvider	providerSheets;
    /**
     * Filled only when the first constructor argument is non-null; otherwise these stay null,
     * which newWorkflow, view and edit test before reading them.
     */
    TENVectorString           processTransports,
                                        actionProfiles,
                                        actionTransports;    
    
	/**
	 * Built once from the UI manager, environment and locale language, then shared by every
	 * organizer pane of this editor.
	 */
	FlowConversionTables		conversionTables;
	FlowRepository 			repository;

    /**
     * the toolbars
     */
    FlowToolBar               tbEditor,
                                        tbWorkflow;
    /**
     * the active organizer
     *
     * Static, so every editor instance shares the organizer that is currently active. Several
     * handlers skip their updates when this is still null.
     *
     * Shared by every action; each one checks it for null before use, except the layout toggle,
     * the edit-mode change and the duplicate action.
     *
     * Shared by all nested actions; it may be null, and each action checks it before touching the
     * view.
     */
    public static FlowOrganizer                activeOrganizer;
    
    /**
     * Overview navigator for the active organizer's view; registerOrganizer points it at that view
     * and unregisterOrganizer resets it.
     */
    FlowNavigator				navigator;
    /**
     * Tree of the active view's shapes; its selection drives valueChanged, and its organizer field
     * is set and cleared together with activeOrganizer.
     */
    FlowObjectsTree			treeObjects;
	/**
	 * Attribute table of the selected shape; this editor listens to its model, and an edit in
	 * column 1 is written back to the shape in tableChanged.
	 */
	public FlowAttributeTable			tableAttributes;
	/**
	 * Both stay null unless the matching access check in the constructor passes, so callers test
	 * for null or repeat that access check before using them.
	 */
	FlowDescriptionTable		tableDescriptionEvent,
                                        tableDescriptionAction;
    /**
     * History of the active organizer, rebuilt from scratch by updateHistory; its three columns
     * hold the icon, text and time of each entry.
     */
    FlowAttributeTable		tableHistory;
    FlowTableModel     		tableHistoryModel;
    /**
     * Variable table of the active workflow; its model is refreshed through updateContainer and
     * whenever its tab is selected.
     */
    JTable					tableContainer;
    FlowContainerTableModel	tableContainerModel;

    /**
     * the statebar
     */
    FlowEditorStateBar			statebar;
    // innere Organizer Objekte
    // panels on the top level
    /**
     * organizers
     * ----------
     * JTabbedPane with all organizers
     */
    JTabbedPane				mapInformation,
                                        organizers;
	/**
	 * stateChanged recognises the newly selected and the previous information tab by comparing
	 * against these scroll panes, so tab indices need not be fixed.
	 */
	JScrollPane				treeObjectsScroll, 
                                        tableAttributesScroll, 
                                        tableDescriptionEventScroll, 
                                        tableDescriptionActionScroll, 
                                        tableHistoryScroll,
                                        tableContainerScroll;
	/**
	 * spliter
	 * -------
	 * JSplitPane to divide the tabbedpane and the action and event tables
	 */
	JSplitPane				spliter;
    /**
     * pnlBuild holds pnlOrganizer (organizer tabs above the state bar) and forms the top of the
     * split; pnlInformation holds mapInformation and pnlNavigator and forms the bottom; tmpPanel
     * only gets a background colour.
     */
    JPanel					pnlBuild,
                                        pnlInformation,
                                        pnlNavigator,
                                        pnlOrganizer,
                                        tmpPanel;
	/**
	 * the shared userinterface manager
	 *
	 * This <code>TENUIManager</code> object provides a collection of
	 * GUI strings used in this element.
	 *
	 * Must be set before any action is constructed, because every action constructor reads its
	 * labels from it.
	 */
	public static TENUIManager				uiManager;

    /**
     * the shared actions
     */
    Hashtable					actions;
    
    /**
     * Attached to the active organizer by registerOrganizer and detached by unregisterOrganizer,
     * so one organizer at a time feeds events to the editor.
     */
    WorkflowAdapter			listenerWorkflow;
    /**
     * Attached to the active organizer's view alongside listenerWorkflow and removed together with
     * it.
     */
    ViewAdapter				listenerView;
    /**
     * Listens on the organizer tabs for mouse releases to sync the repository tree and to show the
     * tab popup.
     */
    TabMouseAdapter			listenerMouseTab;

    /** flag if session cache should be called **/
    boolean						autoCallSessionAvailable,
                                        sessionAvailable;
	/**
	 * layout of flow display
	 */
	int						layoutDirection;
	/**
	 * Toggled by toggleFullView; true while the repository and information pane are hidden, and
	 * read through isFullViewActiv.
	 */
	private boolean						isFullViewActive;
	/**
	 * Whether the information pane is shown; ToggleDisplayAction flips it, and toggleFullView sets
	 * it to the opposite of the full-view flag.
	 */
	private boolean						isInfoPaneVisible;
    /**
     * Rendering flags taken from the constructor and only reported back through isAntiAliasOn and
     * isTextAntiAliasOn.
     */
    private boolean						antiAlias;
    private boolean						textAntiAlias;

    /**
     * The provider passed first to the constructor. Whether it is non-null decides if transports,
     * profiles and the timeout manager are set up, and it is handed to the description tables.
     */
    TENWorkflowSheetProvider interfaceSAP;
    /**
     * Set to the editor built last; DuplicateWorkflow has no owner field and refreshes the history
     * through it.
     */
    static FlowEditor singletonEditor;
    /**
     * Created only when the first constructor argument is non-null; provider calls restart it when
     * the provider reports a session timeout, and getTimeOutManager returns null otherwise.
     */
    private TimeOutManager timeOutManager;
    /* Listener for the about key combination. */
    private KeyListener keyListenerAbout;

    /**
     * Builds the whole panel, and the order of its steps matters. uiManager is set before
     * createToolbars, whose actions read their labels from it. The actions table and both adapters
     * exist before the toolbars register into it. organizers exists before the drop target is
     * installed on it. The constructor ends by opening a default workflow tab when create access
     * exists and by recording itself as singletonEditor.
     */
    public FlowEditor(final TENWorkflowSheetProvider _interfaceSAP, final TENWorkflowLocaleInfo _info,
                      final TENWorkflowSheetProviderInfo iProviderSheets, FlowRepository _repos, 
                      final TENUIManager uiMan, final int _triggeredBy,
                      final boolean	_antiAlias, final boolean _textAntiAlias) {
        super();
        
        antiAlias = _antiAlias;
    	textAntiAlias = _textAntiAlias;
    	
        // autoCallSessionAvailable starts false and is set by later events; sessionAvailable
        // defaults to true and is recomputed below only when provider information is given.
        autoCallSessionAvailable = false;
        sessionAvailable = true;
        layoutDirection = 0;
        isFullViewActive = false;
        isInfoPaneVisible = true;
        
        interfaceSAP = _interfaceSAP;
        TENGfxUtil.registerComponent(this);
        
        // Create system environment
        envSys = new TENSystemEnvironment();
        
        // uiManager is static, so a second editor replaces the labels source for every action of
        // every editor.
        infoLocale = _info;
        uiManager = uiMan;
        
        // The conversion tables are chosen by the lowercase language code of the given locale, for
        // example "en" for an English locale.
        conversionTables = new FlowConversionTables(uiManager, envSys, infoLocale.locale.getLanguage());

        infoProviderSheets = iProviderSheets;
        // With provider information present, a session counts as available only if the first
        // constructor argument is non-null; without provider information sessionAvailable stays
        // true.
        if (infoProviderSheets != null) {
            providerSheets = infoProviderSheets.provider;
            sessionAvailable = _interfaceSAP != null;
        }
        
        repository = _repos;

        // Built before the tabs exist; it is attached to organizers further down.
        listenerMouseTab = new TabMouseAdapter(this, _repos);
  
        // Copies the provider's transport lists and the session cache's profile list into string
        // vectors. Transport entries are cast to String, so any other element type throws
        // ClassCastException, while profile entries are converted with toString.
        if (_interfaceSAP != null) {
        	timeOutManager = new TimeOutManager(this);
            Vector tmpProcessTransports = _interfaceSAP.getWorkflowTransportList(),
                   tmpActionProfiles = TENWorkflowSessionCache.getProfileList(providerSheets),
                   tmpActionTransports = _interfaceSAP.getActionTransportList();

            processTransports = new TENVectorString();
            actionProfiles = new TENVectorString();
            actionTransports = new TENVectorString();

            for (int i=0; i < tmpProcessTransports.size(); i++) {
                processTransports.add((String)tmpProcessTransports.get(i));
            }

            for (int i=0; i < tmpActionProfiles.size(); i++) {
                actionProfiles.add(tmpActionProfiles.get(i).toString());
            }

            for (int i=0; i < tmpActionTransports.size(); i++) {
                actionTransports.add((String)tmpActionTransports.get(i));
            }
        }

        setLayout(new GridBagLayout());

        pnlBuild = new JPanel();
        pnlBuild.setLayout(new GridBagLayout());
        pnlBuild.setOpaque(true);
        pnlBuild.setBackground(Color.white);

        pnlInformation = new JPanel();
        pnlInformation.setBackground(Color.white);
        pnlInformation.setLayout(new GridBagLayout());

        // Width -1 leaves the width to the layout while fixing the preferred and maximum height at
        // INFORMATION_PANE_HEIGHT.
        pnlInformation.setPreferredSize(new Dimension(-1, INFORMATION_PANE_HEIGHT));
        pnlInformation.setMaximumSize(new Dimension(-1, INFORMATION_PANE_HEIGHT));

        // Top part holds the organizers, bottom part the navigator and information tabs; the false
        // argument turns off continuous layout while the divider is dragged.
        spliter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, pnlBuild, pnlInformation);
        spliter.setBorder(new EmptyBorder(0, 0, 0, 0));
        
        // Must exist before createToolbars, which registers every action into it.
        actions = new Hashtable();

        // Both adapters are created before any organizer is registered, since registerOrganizer
        // attaches them to it.
        listenerWorkflow = new WorkflowAdapter();
        listenerView = new ViewAdapter();

        createToolbars();

        statebar = new FlowEditorStateBar();

        // Selecting a tab fires stateChanged, which calls reregisterOrganizer to switch
        // activeOrganizer to that tab's organizer.
        organizers = new JTabbedPane();
        organizers.setOpaque(true);
        organizers.addChangeListener(this);
        organizers.addMouseListener(listenerMouseTab);

        // Installs the DropTarget on organizers, so organizers must already exist at this point.
        installDrogTarget();

        tmpPanel = new JPanel();
        tmpPanel.setBackground(new Color(203, 213, 225));

        pnlNavigator = new JPanel();
        pnlNavigator.setLayout(new GridBagLayout());
        pnlNavigator.setBackground(new Color(255, 255, 255));
        pnlNavigator
                .setBorder(new CRMFrogBorders.NodgedBorder(22, true));

        pnlOrganizer = new JPanel();
        pnlOrganizer.setLayout(new GridBagLayout());
        pnlOrganizer.setBackground(new Color(255, 255, 255));
        pnlOrganizer.setBorder(new CRMFrogBorders.NodgedBorder(22, true));

        // Minimum and preferred height of the top part are forced to 50 pixels, the same value
        // given to FlowSplitPaneRestrictor below.
        final Dimension dimMin = pnlBuild.getMinimumSize();
        dimMin.height = 50;
        pnlBuild.setMinimumSize(dimMin);
        pnlBuild.setPreferredSize(dimMin);

        navigator = new FlowNavigator(uiManager);

        treeObjects = new FlowObjectsTree(uiManager);
        treeObjects.putClientProperty("NOT_SEPARATED", "TRUE");
        treeObjects.putClientProperty("ALIGN_LEAF_ICON_TO_PARENT", "TRUE");
        // Tree selections reach valueChanged, which selects and scrolls to the matching shape.
        treeObjects.addTreeSelectionListener(this);
        treeObjectsScroll = new JScrollPane(treeObjects);
        treeObjectsScroll.setBorder(new EmptyBorder(0, 0, 0, 0));

        tableAttributes = new FlowAttributeTable(uiManager);
        tableAttributes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableAttributes.setBorder(new EmptyBorder(0, 0, 0, 0));
        // Edits in the attribute table reach tableChanged through this model listener.
        tableAttributes.getModel().addTableModelListener(this);
        tableAttributesScroll = new JScrollPane(tableAttributes);
        tableAttributesScroll.setBorder(new EmptyBorder(0, 0, 0, 0));

        tableHistory = new FlowAttributeTable(uiManager);
		// The history table gets its own model with this editor as owner;
		// createDefaultColumnsFromModel below needs the three columns added first.
		tableHistoryModel = new FlowEditorHistoryTableModel(this, uiManager, tableHistory);
        tableHistory.setModel(tableHistoryModel);
        tableHistory.setShowHorizontalLines(true);
        tableHistory.setCellSelectionEnabled(false);

        // Three unnamed columns for icon, text and time, filled in that order by updateHistory.
        tableHistoryModel.addColumn(null);
        tableHistoryModel.addColumn(null);
        tableHistoryModel.addColumn(null);

        tableHistory.getTableHeader().setReorderingAllowed(false);
        tableHistory.getTableHeader().setResizingAllowed(false);
        tableHistory.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        tableHistory.createDefaultColumnsFromModel();
        // Column 0 (icon) is fixed at 20 pixels and column 2 (time) at 80, while column 1 (text)
        // only has a 30 pixel minimum.
        tableHistory.getTableHeader().getColumnModel().getColumn(0)
                .setMinWidth(20);
        tableHistory.getTableHeader().getColumnModel().getColumn(0)
                .setMaxWidth(20);
        tableHistory.getTableHeader().getColumnModel().getColumn(1)
                .setMinWidth(30);
        tableHistory.getTableHeader().getColumnModel().getColumn(2)
                .setMinWidth(80);
        tableHistory.getTableHeader().getColumnModel().getColumn(2)
                .setMaxWidth(80);

        tableHistory.getTableHeader().setAlignmentX(0.5f);
        tableHistory.setColumnAlignment(0, 4, 1);
        tableHistory.setColumnAlignment(0, 1, 2);
        tableHistory.setColumnAlignment(2, 0, 1);
        tableHistory.setColumnAlignment(2, 1, 2);
        
        // Receives the static activeOrganizer as it is at this moment, which is null unless an
        // organizer is already active from earlier code.
        tableContainer = new FlowContainerTable(uiManager, this, activeOrganizer);
        tableContainerModel = new FlowContainerTableModel(this);
        tableContainer.setModel(tableContainerModel);
        tableContainer.setShowHorizontalLines(true);
        // The column names double as lookup keys for getColumn below; renaming one without the
        // other makes getColumn throw IllegalArgumentException.
        tableContainerModel.addColumn("Variable name");
        tableContainerModel.addColumn("Type");
        tableContainerModel.addColumn("Mandatory");
        tableContainerModel.addColumn("Import");
        tableContainerModel.addColumn("Export");

        // The three flag columns are capped at 100 pixels, so the name and type columns take the
        // remaining width.
        tableContainer.getColumn("Mandatory").setMaxWidth(100);
        tableContainer.getColumn("Import").setMaxWidth(100);
        tableContainer.getColumn("Export").setMaxWidth(100);

        tableContainer.getTableHeader().setReorderingAllowed(false);
        tableContainer.getTableHeader().setEnabled(true);

        tableContainer.getTableHeader().setAlignmentX(0.5f);
        tableContainer.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        ((FlowContainerTable) tableContainer).adjustColumns();

        tableContainerScroll = new JScrollPane(tableContainer);
        tableContainerScroll.setBorder(new EmptyBorder(0, 0, 0, 0));
        
        tableHistoryScroll = new JScrollPane(tableHistory);
        tableHistoryScroll.setBorder(new EmptyBorder(0, 0, 0, 0));

        mapInformation = new JTabbedPane();
        // This model keeps the previously selected index, which stateChanged reads to learn which
        // information tab was left.
        mapInformation.setModel(new FlowSingleSelectionModel());
        mapInformation.addChangeListener(this);
        mapInformation.setOpaque(true);
        mapInformation.setBackground(Color.white);
        mapInformation
                .setBorder(new CRMFrogBorders.NodgedBorder(22, true));
        
        // Event
		boolean access = TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "04");
		// Tabs are added in the order event, action, objects, attributes, container, history, each
		// only when its access check passes. Tab indices therefore depend on the user's access,
		// and the code looks tabs up by component instead.
		if (access) {
            // Event description table, created only when event access is granted; further down it
            // is switched to multiple-interval selection.
            tableDescriptionEvent = new FlowDescriptionTable(uiManager, interfaceSAP);

            final FlowDescriptionTableHeaderCellRenderer chr 
                = new FlowDescriptionTableHeaderCellRenderer();
            final JTableHeader descriptionTableHeader = tableDescriptionEvent.getTableHeader();
            // getTableHeader can return null, for example when the table has no header set, so the
            // header setup is guarded.
            if (descriptionTableHeader != null) {            	
                descriptionTableHeader.setDefaultRenderer(chr);
                descriptionTableHeader.setReorderingAllowed(false);
                descriptionTableHeader.setEnabled(true);
                descriptionTableHeader.setAlignmentX(0.5f);
            }
            tableDescriptionEvent
                .setModel(new FlowDescriptionTableEventModel(tableDescriptionEvent));
            tableDescriptionEventScroll = new JScrollPane(tableDescriptionEvent);
            tableDescriptionEventScroll.setBorder(new EmptyBorder(0, 0, 0, 0));
            mapInformation.addTab(uiManager.getString(TENWorkflowConstant.TAB_TITLE_EVENT), tableDescriptionEventScroll);
		}

		// Action
		access = TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "05");
		if (access) {
            // Action description table; unlike the event table, its header gets a fixed preferred
            // height of 15 pixels.
            tableDescriptionAction = new FlowDescriptionTable(uiManager, interfaceSAP);
            
            final FlowDescriptionTableHeaderCellRenderer cr 
            	= new FlowDescriptionTableHeaderCellRenderer();
            if (tableDescriptionAction != null) {
	            final JTableHeader descriptionTableHeader = tableDescriptionAction.getTableHeader();
	            if (descriptionTableHeader != null) {            	
	            	descriptionTableHeader.setPreferredSize(new Dimension(0, 15));
	            	descriptionTableHeader.setDefaultRenderer(cr);
	            	descriptionTableHeader.setReorderingAllowed(false);
	            	descriptionTableHeader.setEnabled(true);
	            	descriptionTableHeader.setAlignmentX(0.5f);
	            }
            }
            
            tableDescriptionAction
                .setModel(new FlowDescriptionTableActionModel(tableDescriptionAction));
            tableDescriptionActionScroll = new JScrollPane(tableDescriptionAction);
            tableDescriptionActionScroll.setBorder(new EmptyBorder(0, 0, 0, 0));
            mapInformation.addTab(uiManager.getString(TENWorkflowConstant.TAB_TITLE_ACTION), tableDescriptionActionScroll);
		}

		// activeOrganizer is static, so it can already hold an organizer from another editor; in
		// that case the description tables are filled from it right away.
		if (activeOrganizer != null) {
	        updateAttributesFromDescriptionTable(activeOrganizer, tableDescriptionAction, 
	        					tableDescriptionEvent);
	    }
                
		if (tableDescriptionEvent != null) {
	        tableDescriptionEvent.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		
		// Object
		access = TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "07");
		if (access) {
	        mapInformation.addTab(uiManager.getString(TENWorkflowConstant.TAB_TITLE_OBJECTS), treeObjectsScroll);
		}
        
		// Attribute
		access = TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "09");
		if (access) {
	        mapInformation.addTab(uiManager.getString(TENWorkflowConstant.TAB_TITLE_ATTRIBUTES), tableAttributesScroll);
		}
        
		// Container
		access = TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "03");
		if (access) {
	        mapInformation.addTab(uiManager.getString(TENWorkflowConstant.TAB_TITLE_CONTAINER), tableContainerScroll);
		}
        
		// History
		access = TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "08");
		if (access) {
	        mapInformation.addTab(uiManager.getString(TENWorkflowConstant.TAB_TITLE_HISTORY), tableHistoryScroll);
		}
		
        // Nests the layout: the split fills this panel, organizers sits above the state bar in
        // pnlOrganizer, pnlOrganizer fills pnlBuild, and pnlInformation holds mapInformation and
        // pnlNavigator.
        TENGuiUtil.addComponent(this, spliter, 1, 0, 0, 1, 1, 1.0, 1.0,
                0, 0);
        TENGuiUtil.addComponent(pnlOrganizer, organizers, 1, 0, 1, 1, 1, 1.0, 1.0,
                0, 0);
        TENGuiUtil.addComponent(pnlOrganizer, statebar, 2, 0, 2, 1, 1, 1.0, 0.0,
                0, 0);

        TENGuiUtil.addComponent(pnlBuild, pnlOrganizer, 1, 0, 1, 1, 1, 1.0, 1.0,
                1, 2);

        TENGuiUtil.addComponent(pnlNavigator, navigator, 1, 0, 0, 1, 1, 1.0, 1.0,
                0, 0);

        TENGuiUtil.addComponent(pnlInformation, pnlNavigator, 1, 1, 0, 1, 1, 1.0, 1.0,
                1, 2);

        TENGuiUtil.addComponent(pnlInformation, mapInformation, 1, 0, 0, 1, 1, 3.0, 1.0,
                1, 2);
        
        // Resize weight 1.0 gives all extra height to the organizer part, and the divider starts
        // at three quarters of the height.
        spliter.setResizeWeight(1.0);
        spliter.setDividerLocation(0.75);

        // FlowSplitPaneRestrictor watches the split's property changes; both of its limits are 50
        // pixels.
        final FlowSplitPaneRestrictor fspr = new FlowSplitPaneRestrictor(50, 50);
        spliter.addPropertyChangeListener(fspr);

        // A default workflow tab is opened only with create access; without it the editor starts
        // with no organizer tab.
        if (TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "01")) {
        	newWorkflow(uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_WF));
        }
        
        tableContainer.revalidate();
        tableContainer.repaint();
        tableContainerModel.fireTableDataChanged();
  
       	// Set last, after every component exists, so the editor DuplicateWorkflow reaches through
       	// this field is fully built.
       	singletonEditor = this;
    }
    
    /**
     * Asks the action and then the event description table to reread their attributes, each only
     * when its access check passes and the table exists. The parameters shadow the fields, and
     * every caller passes the fields themselves.
     */
    private void updateAttributesFromDescriptionTable(final FlowOrganizer pOrganizer, 
        final FlowDescriptionTable tableDescriptionAction, 
        final FlowDescriptionTable tableDescriptionEvent) {
    	boolean access = TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "05");
		if (access && tableDescriptionAction != null) {
            tableDescriptionAction.updateAttributes();
        }

		access = TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "04");
        if (access && tableDescriptionEvent != null) {
            tableDescriptionEvent.updateAttributes();
        }
    }
    
    /**
     * Removes the about-key post-processor when the panel is finalized.
     */
    protected void finalize() {
        unregisterAboutListener();
    }

    /**
     * Each repaint also tries to register the about shortcut. registerAboutListener does nothing
     * once a listener exists or while the panel has no root frame, so the registration happens on
     * the first repaint inside a frame.
     */
    public void repaint() {
        super.repaint();

        registerAboutListener();
    }

    /**
     * Flips full view: the repository and information pane are hidden or shown together, the
     * hide-pane toolbar item mirrors the new state, and the info-pane flag follows so
     * ToggleDisplayAction starts from the right value.
     */
    public void toggleFullView() {
    	isFullViewActive = ! isFullViewActive;
    	repository.setVisible(!isFullViewActive);
        pnlInformation.setVisible(!isFullViewActive);
        tbEditor.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_HIDE_PANE)), true, isFullViewActive);
        isInfoPaneVisible = ! isFullViewActive;
        // set correct spliter position
        Dimension dmSpliter = spliter.getSize();
        // The divider goes to the split height minus the pane height and 4 pixels; for a split 800
        // pixels high that is 800 - 175 - 4 = 621.
        spliter.setDividerLocation(dmSpliter.height - INFORMATION_PANE_HEIGHT - 4);
        // set correct workspace position
        Container parent = repository.getParent();
        // Only when leaving full view, and only if the repository sits inside a JSplitPane, is
        // that outer divider put back at 198 pixels.
        if (!isFullViewActive && parent instanceof JSplitPane) 
            ((JSplitPane)parent).setDividerLocation(198);
    }

	// Workflow(Provider) implementation

    public int[] getProvidedElementTypes() {
        if (activeOrganizer != null) {
            return activeOrganizer.getProvidedElementTypes();
        }
        return null;
    }

    public TENWorkflowProcess getProcess() {
        if (activeOrganizer != null) {
            return activeOrganizer.getProcess();
        }
        return null;
    }

    public TENWorkflowElement getElement(int id) {
        if (activeOrganizer != null) {
            return activeOrganizer.getElement(id);
        }
        return null;
    }
    
    // Marks the session as used and refreshes the information tabs on shape events.
    class ViewAdapter extends TENShapeAdapter {
        /**
         * Zooming only marks the session as used; unlike changes and creations, it leaves the
         * information map alone.
         */
        public void shapeZoomed(final TENShapeZoomedEvent e) {
            autoCallSessionAvailable = true;
        }
        public void shapeChanged(final TENShapeChangedEvent e) {
            autoCallSessionAvailable = true;
            // Changed and new shapes can alter the selection and its attributes, so the whole
            // information map is rebuilt.
            updateInformationMap();
        }
        public void shapeCreated(final TENShapeCreatedEvent e) {
            autoCallSessionAvailable = true;
            updateInformationMap();
        }
    }

    /**
     * Action to be used for all ToolBars of editor creating a new
     * workflow.
     */
    static class NewAction extends AbstractAction {

        /**
         * parent editor.
         */
        final FlowEditor owner;

        /**
         * constructor.
         */
        NewAction(FlowEditor editor) {
            // The key "new" is replaced right away by the localized NAME, which is the string
            // updateToolbars uses to find this action.
            super("new");
            owner = editor;
            putValue(Action.NAME, uiManager.getString(TENWorkflowConstant.BUTTON_CREATE));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_NEW));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_NEW));
            // Enabled once at construction from the create access; actionPerformed checks the
            // access again before creating.
            setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "01"));
        }

        /**
         * Essential method for an action listener.
         * 
         * @param e
         *            ActionEvent to be handled.
         */
        public void actionPerformed(ActionEvent e) {
            // busyStart and busyFinish bracket the action; an exception from newWorkflow is caught
            // and printed, so busyFinish still runs.
            FlowGUIUtil.busyStart();
            // Stopping the attribute-table editor first commits a pending cell edit to the current
            // organizer before a new tab becomes active.
            owner.forceTableEditingStopped();
            try {
                if (TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "01")) {
                    owner.newWorkflow(uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_WF));
                }
            } catch (Exception exp) {
                exp.printStackTrace(System.err);
            }
            FlowGUIUtil.busyFinish();
        }
    }

    /**
     * Action to be used for all ToolBars of editor saving the current
     * workflow.
     */
    static class SaveAction extends AbstractAction {

        /**
         * parent editor.
         */
        final FlowEditor owner;

        /**
         * constructor.
         */
        SaveAction(FlowEditor editor) {
            super("save");
            owner = editor;
            putValue(Action.NAME, uiManager.getString(TENWorkflowConstant.BUTTON_SAVE));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_SAVE));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_SAVE));
            // Enabled from the save access at construction; actionPerformed checks it again.
            setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "13"));
        }

        /**
         * Essential method for an action listener.
         * 
         * @param e
         *            ActionEvent to be handled.
         */
        public void actionPerformed(ActionEvent e) {
            // Editing is stopped before the access check, so pending cell edits are committed even
            // when the save is then refused.
            owner.tableDescriptionsStopEditing(owner.tableDescriptionAction, owner.tableDescriptionEvent);
            owner.forceTableEditingStopped();
            if (!TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "13")) {
                return;
            }
            // askForName false keeps the current name, but a new or template workflow is still
            // asked for a name inside saveWorkflow.
            owner.saveWorkflow(activeOrganizer, false, "U", false);
        }
    }

    /**
     * Action to be used for all ToolBars of editor changing the layout
     * direction of the workflow.
     */
    static class ToggleLayoutAction extends AbstractAction {

        /**
         * parent editor.
         */
        final FlowEditor owner;

        /**
         * constructor.
         */
        ToggleLayoutAction(FlowEditor editor, FlowEditor editor1) {
            // Both constructor arguments are stored, but actionPerformed works only through owner;
            // createToolbars passes this editor for both.
            super("toggle_layout");
            owner = editor;
            putValue(Action.NAME, uiManager.getString(TENWorkflowConstant.BUTTON_GRAPH_LAYOUT));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_TGLLAYOUT));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_TGLLAYOUT));
            this.editor = editor1;
        }

        /**
         * Essential method for an action listener.
         * 
         * @param e
         *            ActionEvent to be handled.
         */
        public void actionPerformed(ActionEvent e) {
            owner.setMessage(new StringBuffer(String.valueOf((String) getValue(Action.LONG_DESCRIPTION))).append("..")
                    .toString());
            owner.forceTableEditingStopped();
            // Reads activeOrganizer without a null check; updateToolbars enables the layout item
            // only while an organizer exists, for directions 0 and 2.
            FlowGraphUtils.toggleLayoutDirection(activeOrganizer);
            // the toolbar shows the direction the editor keeps for the active workflow
            owner.layoutDirection = activeOrganizer.getLayoutDirection();
            owner.updateToolbars();
        }

        /**
         * the parent Editor.
         */
        FlowEditor editor;
    }

    /**
     * Action to be used for all ToolBars of editor changing the full
     * display modus of the parent editor.
     */
    static class FullDisplayAction extends AbstractAction {

        /**
         * parent editor.
         */
        final FlowEditor owner;

        /**
         * constructor.
         */
        FullDisplayAction(FlowEditor editor, FlowEditor editor1) {
            // owner supplies the status message and the toolbar refresh, while the toggle itself
            // goes through editor; createToolbars passes the same editor for both.
            super("toggle_fulldisplay");
            owner = editor;
            this.editor = editor1;
            putValue(Action.NAME, uiManager.getString(TENWorkflowConstant.BUTTON_FULL_SCREEN));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_FULLSCREEN));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_TGLDISP));
        }

        /**
         * Essential method for an action listener.
         * 
         * @param e
         *            ActionEvent to be handled.
         */
        public void actionPerformed(ActionEvent e) {
            FlowGUIUtil.busyStart();
            owner.forceTableEditingStopped();
            owner.setMessage(new StringBuffer(String.valueOf((String) getValue(Action.LONG_DESCRIPTION))).append("..")
                    .toString());
            editor.toggleFullView();
            owner.updateToolbars();
            FlowGUIUtil.busyFinish();
        }

        /**
         * the parent Editor.
         */
        FlowEditor editor;
    }

    /**
     * Action to be used for all ToolBars of editor deleting the selected
     * elements of the workflow.
     */
    static class DeleteSelectedAction extends AbstractAction {

        /**
         * parent editor.
         */
        final FlowEditor owner;

        /**
         * constructor.
         */
        DeleteSelectedAction(FlowEditor editor) {
            super("delete_selected");
            owner = editor;
            putValue(Action.NAME, uiManager.getString(TENWorkflowConstant.BUTTON_DELETE));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_DELETE));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_DELETE));
        }

        /**
         * Essential method for an action listener.
         * 
         * @param e
         *            ActionEvent to be handled.
         */
        public void actionPerformed(ActionEvent e) {
            // Deletion happens only with an active organizer, but updateInformationMap runs in
            // every case so the tables show the remaining selection or the empty state.
            if (activeOrganizer != null) {
                owner.forceTableEditingStopped();
                owner.setMessage(new StringBuffer(String.valueOf((String) getValue(Action.LONG_DESCRIPTION)))
                        .append("..").toString());
                FlowUtil.deleteSelected(activeOrganizer);
            }
            owner.updateInformationMap();
        }
    }

    /**
     * the Listener store/remove methods.
     * 
     * @param listener
     *            the listener to be handled
     * 
     */

    public void addListener(TENWorkflowListener listener) {
        // Listeners go to the organizer active at call time; they do not follow when another tab
        // becomes active, and calls are ignored while none is active.
        if (activeOrganizer != null) {
            activeOrganizer.addListener(listener);
        }
    }

    public void removeListener(TENWorkflowListener listener) {
        if (activeOrganizer != null) {
            activeOrganizer.removeListener(listener);
        }
    }

    // Key combination to open the about dialog
    private KeyStroke keyABOUT = KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK);

    /* This key combination is registered at the root frame of the editor. */
    protected void registerAboutListener() {
        // Registers at most one post-processor per editor. keyListenerAbout stays null until a
        // root frame exists, so calls made before the panel is in a frame simply retry on the next
        // repaint.
        if (keyListenerAbout == null) {
            // Add key listener for about dialog to frame: key events go to the focused component,
            // seldom the frame itself, so the frame's ones are taken after that component.
            Frame parentFrame = FlowGUIUtil.getRootFrame(this);
            if (parentFrame != null) {
                keyListenerAbout = new AboutKeyListener(this);
                // A post-processor sees key events after the focused component has handled them,
                // which is why keyReleased skips consumed events.
                java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor((AboutKeyListener)keyListenerAbout);
            }
        }
    }

    /** Removes the about key combination listener from the root frame. */
    protected void unregisterAboutListener() {

        // The root frame is looked up only to decide whether to remove the post-processor; the
        // listener field keeps its value afterwards.
        Frame parent = FlowGUIUtil.getRootFrame(this);

        if (parent != null) {
            if (keyListenerAbout != null) {
                java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor((AboutKeyListener)keyListenerAbout);
            }
        }
    }

    /**
     * Opens the about dialog on Ctrl+Q. As a KeyEventPostProcessor it receives key events after
     * dispatch, keeps the key releases inside the editor's frame and forwards them to keyReleased;
     * the other KeyListener methods do nothing.
     */
    class AboutKeyListener implements KeyListener, java.awt.KeyEventPostProcessor {

        /*
         * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
         */
        public void keyPressed(KeyEvent evt) {
        }

        /*
         * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
         */
        public void keyReleased(KeyEvent evt) {
            // Test if about dialog shortcut is pressed
            if (!evt.isConsumed() && TENGuiUtil.equalKey(keyABOUT, evt.getKeyCode(), evt.getModifiers() | evt.getModifiersEx())) {
                Attributes attr;
                // Reads the manifest of the jar the class was loaded from. When the code source is
                // not a jar file, opening it throws IOException and the fixed fallback values are
                // used.
                try {
                    JarFile jf = new JarFile(getClass().getProtectionDomain().getCodeSource().getLocation().getFile());
                    attr = jf.getManifest().getMainAttributes();
                } catch (IOException e) {
                    attr = null;
                }
                String imgPath, version, title, vendor, infoText;
                if (attr != null) {
                    // Each manifest value can be missing, and a null appended to the StringBuffer
                    // below shows up as the text "null".
                    imgPath = attr.getValue("AboutDialogIcon");
                    infoText = attr.getValue("AboutDialogInfoText");
                    version = attr.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
                    vendor = attr.getValue(Attributes.Name.IMPLEMENTATION_VENDOR);
                    title = attr.getValue(Attributes.Name.IMPLEMENTATION_TITLE);
                } else {
                    imgPath = "com/fensanix/component/workflow/resource/tenseLogo.gif";
                    title = version = infoText = "(Not available)";
                    vendor = "Fensanix Software GmbH";
                }
                // The info text becomes the dialog heading, followed by a table of title, version
                // and vendor.
                infoText = new StringBuffer("<html><body><h3>").append(infoText).append("</h3><p>")
                        .append("<table><tr><td>Title:</td><td>").append(title).append("</td></tr>")
                        .append("<tr><td>Version:</td><td>").append(version).append("</td></tr>")
                        .append("<tr><td>Vendor:</td><td>").append(vendor).append("</td></tr>").append("</table>")
                        .append("</body></html>").toString();
                // Uses the root frame of the owning editor, not that of the event's component.
                TENAboutDialog dlg = new TENAboutDialog(FlowGUIUtil.getRootFrame(editor),
                        TENGfxUtil.getImage(imgPath), "Ok", "Workflow Editor", infoText);
                dlg.show();
            }
        }

        /*
         * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
         */
        public void keyTyped(KeyEvent evt) {
        }

        /* A key released in the editor's root frame, whichever component of it has the focus. */
        public boolean postProcessKeyEvent(KeyEvent evt) {
            // Only key releases whose component lies in the same root frame as the editor are
            // passed on; returning false lets other post-processors still see the event.
            Frame frame = FlowGUIUtil.getRootFrame(editor);
            if (evt.getID() == KeyEvent.KEY_RELEASED && frame != null && FlowGUIUtil.getRootFrame(evt.getComponent()) == frame)
                keyReleased(evt);
            return false;
        }

        FlowEditor editor;

        AboutKeyListener(FlowEditor editor) {
            this.editor = editor;
        }
    }

    /**
     * creates toolbars and fills them with the available actions of the
     * Editor
     */

    private void createToolbars() {
        // Builds each toolbar action once and registers it into actions, where updateToolbars
        // finds it again by its localized NAME. File, check, print and view actions go to
        // tbEditor; editing and zoom actions go to tbWorkflow.
        tbEditor = new FlowToolBar();
        tbWorkflow = new FlowToolBar();
        tbEditor.registerToolbarItem(actions, new NewAction(this), 2);
        tbEditor.registerToolbarItem(actions, new SaveAction(this), 2);
        tbEditor.registerToolbarItem(actions, new SaveAsAction(this, this), 2);
        tbEditor.registerToolbarItem(actions, new CloseAction(this), 2);
        tbEditor.addSeparator();
        tbEditor.registerToolbarItem(actions, new CheckAction(this), 2);
        tbEditor.registerToolbarItem(actions, new ActivateAction(this), 2);
        tbEditor.addSeparator();
        tbEditor.registerToolbarItem(actions, new PrintAction(this), 2);
        tbEditor.registerToolbarItem(actions, new ExportAction(this, this), 2);
        tbEditor.registerToolbarItem(actions, new ImportAction(this, this), 2);
        tbEditor.registerToolbarItem(actions, new ToggleLayoutAction(this, this), 1);
        tbEditor.registerToolbarItem(actions, new FullDisplayAction(this, this), 1);
        tbEditor.registerToolbarItem(actions, new ToggleDisplayAction(this, this), 1);
        tbEditor.addSeparator();
        tbEditor.registerToolbarItem(actions, new AboutAction(this, this), 2);
        tbWorkflow.registerToolbarItem(actions, new CopyAction(this), 2);
        tbWorkflow.registerToolbarItem(actions, new CutAction(this), 2);
        tbWorkflow.registerToolbarItem(actions, new PasteAction(this), 2);
        tbWorkflow.registerToolbarItem(actions, new DeleteSelectedAction(this), 2);
        tbWorkflow.registerToolbarItem(actions, new UndoAction(this), 2);
        tbWorkflow.registerToolbarItem(actions, new RedoAction(this), 2);
        tbWorkflow.addSeparator();
        tbWorkflow.registerToolbarItem(actions, new ZoomInAction(this), 2);
        tbWorkflow.registerToolbarItem(actions, new ZoomOutAction(this), 2);
        tbWorkflow.registerToolbarItem(actions, new ZoomSizeAction(this), 2);
        tbWorkflow.registerToolbarItem(actions, new ZoomContentAction(this), 2);
        tbWorkflow.registerToolbarItem(actions, new ZoomLassoAction(this), 2);
    }

    /**
     * adapts the toolbars according to the actual state of the editor
     */

    void updateToolbars() {
        // set default values
        boolean hasOrganizer = (activeOrganizer != null);
        // Without an organizer every item gated by hasOrganizer stays disabled, so the true
        // defaults of copyable and cutable never take effect there.
        boolean changeable = false;
        boolean template = false;
        boolean copyable = true;
        boolean cutable = true;
        boolean pastable = false;
        boolean deletable = false;
        if (hasOrganizer) {
            // changeable and template come from the view; a template can still be copied but not
            // cut, pasted or deleted.
            changeable = activeOrganizer.view.getChangeable();
            template = activeOrganizer.view.getTemplate();
            // Selection values 0, 1 and 2 count as a selection here, but value 0 is cleared again
            // in the single-shape branch below, so only 1 and 2 can enable copy, cut and delete.
            boolean isSomethingSelected = (activeOrganizer.view.getSelection() == 1)
                    || (activeOrganizer.view.getSelection() == 2)
                    || (activeOrganizer.view.getSelection() == 0);
            copyable = changeable && isSomethingSelected;
            cutable = (!template) && changeable && isSomethingSelected;
            // Paste needs a changeable non-template workflow and a non-empty clipboard, which is
            // looked up per sheet.
            pastable = (!template) && changeable
                    && (!SIC_WF_Clipboard.getInstance(activeOrganizer.view.sheet).isEmpty());
            deletable = (!template) && changeable && isSomethingSelected;
            // now check all selected items
            if (activeOrganizer.view.getSelection() == 2) {
                // With selection 2 every selected element must allow an action; one element that
                // cannot be cut among ten selected disables Cut for the whole selection.
                Vector selShapes = activeOrganizer.view.getSelectedFlowElements();
                int size = selShapes.size();
                TENWorkflowElement selShape;
                for (int i = 0; i < size; i++) {
                    selShape = (TENWorkflowElement) selShapes.elementAt(i);
                    copyable &= selShape.isCopyable();
                    cutable &= selShape.isCutable();
                    deletable &= selShape.isDeletable();
                    // Stops early once every flag is false, since later elements cannot turn one
                    // back on.
                    if (!copyable && !cutable && !pastable && !deletable)
                        break;
                }
            } else {
                // only one or an empty view ..
                TENAbstractShape tmpShape = TENShapeUtil.findSelectedShape(activeOrganizer.view);
                // A single selected shape narrows the flags only if it is a workflow element;
                // other shapes leave them as computed.
                if (tmpShape != null && (tmpShape instanceof TENWorkflowElement)) {
                    copyable &= ((TENWorkflowElement) tmpShape).isCopyable();
                    cutable &= ((TENWorkflowElement) tmpShape).isCutable();
                    deletable &= ((TENWorkflowElement) tmpShape).isDeletable();
                }
                // A view that is not selected, or selection 0, disables copy, cut and delete
                // whatever the shape allows.
                if (!activeOrganizer.view.isSelected() || activeOrganizer.view.getSelection() == 0) {
                    copyable = false;
                    cutable = false;
                    deletable = false;
                }
            }
        }
        // Items are looked up by the same localized string each action uses as its NAME, for
        // example NewAction's getString(TENWorkflowConstant.BUTTON_CREATE).
        tbEditor.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_CREATE)),
                TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "01"), false);
        // Save needs a live session, a changeable non-template workflow, save access and a special
        // type other than 2, the type NavigateIntoAction gives to an opened component.
        tbEditor.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_SAVE)), sessionAvailable && hasOrganizer
                && (!template) && changeable && (activeOrganizer.getSpecialType() != 2)
                && TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "13"), false);
        // Save As does not require a changeable or non-template workflow, so a template can be
        // saved under a new name.
        tbEditor.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_SAVE_AS)), sessionAvailable && hasOrganizer
                && (activeOrganizer.getSpecialType() != 2)
                && TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "06"), false);
        // Close is looked up by the context-menu close string and enabled whenever an organizer
        // exists.
        tbEditor.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.CONTEXT_MENU_TAB_CLOSE)), hasOrganizer, false);
        tbEditor.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_CHECK)), sessionAvailable && hasOrganizer
                && (!template) && changeable, false);
        // Activate needs the same session and editability as Check plus activate access; its third
        // argument is true, unlike the other items.
        tbEditor.updateItem(
                (Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_ACTIVATE)),
                sessionAvailable
                        && hasOrganizer
                        && (!template)
                        && changeable
                        && (TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "05")),
                true);
        tbEditor.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_PRINT)), hasOrganizer, false);
        // Only directions 0 and 2 update the layout item, 2 with its third argument true; any
        // other value leaves the item as it was.
        switch (layoutDirection) {
            case 0:
                tbEditor.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_GRAPH_LAYOUT)), hasOrganizer, false);
                break;
            case 2:
                tbEditor.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_GRAPH_LAYOUT)), hasOrganizer, true);
                break;
        }
        //   update toolbar for workflow functions
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_COPY)), hasOrganizer && copyable, false);
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_CUT)), hasOrganizer && cutable && changeable,
                false);
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_PASTE)), hasOrganizer && pastable, false);
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_DELETE)), hasOrganizer && deletable && changeable,
                false);
        // Undo and Redo also ask the organizer whether a step exists.
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_UNDO)), hasOrganizer && (!template) && changeable
                && activeOrganizer.canUndo(), false);
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_REDO)), hasOrganizer && (!template)
                && changeable && activeOrganizer.canRedo(), false);
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_ZOOM_IN)), hasOrganizer, false);
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_ZOOM_OUT)), hasOrganizer, false);
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_FULL_SCREEN)), hasOrganizer, false);
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_SCALE_1_1)), hasOrganizer, false);
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_FIT_TO_SCREEN)), hasOrganizer, false);
        // Hide-pane stays enabled with or without an organizer.
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(TENWorkflowConstant.BUTTON_HIDE_PANE)), true, false);
    }

    void updateStatebar() {
        // Without an organizer the state bar is cleared; with one it shows the workflow name and
        // the active or inactive label.
        if (activeOrganizer != null) {
            String fullName = activeOrganizer.view.getNameInternal();
            // A full name containing ':' is shown as the technical name, a ':' and the spoken
            // name, as FlowUtil extracts them; a name without ':' is shown unchanged.
            if (fullName.indexOf(':') != -1)
                fullName = new StringBuffer(String.valueOf(FlowUtil.getTechnicalName(fullName))).append(":")
                        .append(FlowUtil.getSpokenName(fullName)).toString();
            statebar.setWorkflowName(fullName);
            if (activeOrganizer.getActive())
                statebar.setWorkflowState(uiManager.getString(TENWorkflowConstant.STATEBAR_ACTIVE));
            else
                statebar.setWorkflowState(uiManager.getString(TENWorkflowConstant.STATEBAR_INACTIVE));
        } else {
            statebar.setWorkflowName("");
            statebar.setWorkflowState("");
        }
    }

    public void newWorkflow(String name) {
        // Passes false, so the new organizer pane is told the workflow was not saved before.
        newWorkflow(name, false);
    }

    //It will unmark all branches of each case-Group of the process.
    public void unMarkBranches(boolean withRedraw) {
        // Resets the colouring of case branches. This happens only when the view's first shape is
        // a FlowGlassGroup; then each of its FlowElementGroup children whose XML element name is
        // "case" has the connectors of its first polygon painted black again.
        if (activeOrganizer == null)
            return;
        // first ask whether this is a rootGG
        TENAbstractShape tmpShape = activeOrganizer.view.getShapeAt(0);
        if (tmpShape != null && tmpShape instanceof FlowGlassGroup) {
            FlowGlassGroup currentFgg = (FlowGlassGroup) tmpShape;
            // iterate over all elements
            for (int i = 0; i < currentFgg.getShapeCount(); i++) {
                TENAbstractShape currentShape = currentFgg.getShapeAt(i);
                if (currentShape instanceof FlowElementGroup) {
                    FlowElementGroup currentFeg = (FlowElementGroup) currentShape;
                    //         skip all but cases.
                    TENListAttributes groupAttributes = new TENListAttributes();
                    currentFeg.getAttributesExt(groupAttributes, 0);
                    String strType = groupAttributes.getByName("<XML Element Name>").stringValue();
                    if (strType != null && strType.equals("case")) {
                        // collect all branches
                        FlowElementPolygon firstPolygon = (FlowElementPolygon) currentFeg.getShapeAt(0);
                        // getConnectors(3) supplies the lines to reset; each one gets fill, stroke
                        // and label colour black, in both instance and custom form.
                        ArrayList cons = firstPolygon.getConnectors(3);
                        // reset the coloring
                        for (int j = 0; j < cons.size(); j++) {
                            TENAbstractLineShape cur = (TENAbstractLineShape) cons.get(j);
                            cur.paint.setColorInstance(Color.black);
                            cur.paint.setColorInstanceCustom(Color.black);
                            cur.stroke.setColorInstance(Color.black);
                            cur.stroke.setColorInstanceCustom(Color.black);
                            cur.getLabel().font.stroke.setColorInstanceCustom(Color.black);
                        }
                        // With withRedraw the view is redrawn once per case group found, not once
                        // at the end.
                        if (withRedraw)
                            activeOrganizer.view.redraw();
                    }
                }
            }
        }
    }

  /**
   * Create a new workflow.
   */
  public void newWorkflow(String name, boolean savedBefore) {
    // Creates the pane with !savedBefore as its last flag and makes its organizer active before
    // the tab is added, so the setup calls below work on the new organizer.
    FlowOrganizerPane tmpOrganizer = new FlowOrganizerPane(providerSheets, envSys, conversionTables, null, 11500, this, !savedBefore);
    activeOrganizer = tmpOrganizer.organizer;

    // Tables are cleared before setOneToolBarWorkflow removes the placeholder tab titled "", so
    // the new tab starts with empty tables.
    resetTableData();

    // Reset the workflow toolbar
    setOneToolBarWorkflow("", false);

    // The new tab gets the first available action transport as default
    String workflowActionTransport;

    // The new sheet gets the first action transport, or an empty string when the list is null or
    // empty.
    if ( actionTransports != null && actionTransports.getSize() > 0 ) {
      workflowActionTransport = actionTransports.getAt(0);
    }
    else {
      workflowActionTransport = "";
    }

    tmpOrganizer.organizer.view.sheet.setActionTransport( workflowActionTransport ) ;

    updateToolbars();

    // Only the default name is also stored as the process name; any other name appears on the tab
    // alone.
    if(name.equals(uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_WF))) {
      tmpOrganizer.organizer.setProcessName(uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_WF));
    }
    // Adding and selecting the tab fires stateChanged, which runs reregisterOrganizer; that makes
    // the selected pane's organizer active and places the toolbars on it.
    organizers.addTab(name, tmpOrganizer);
    // The last component index is the tab just added, for example 2 when two tabs existed before.
    organizers.setSelectedIndex(organizers.getComponentCount()-1);
    // Cleared last, so the setup steps above do not leave the new workflow marked as changed.
    activeOrganizer.view.setChanged(false);
  }

  /**
   * Called from the Workflow Manager Tree, requesting a View.
   */
  public void view(String workflowNameFull, String workflowBPML,
                   String workflowActionName, String workflowActionDescription,
                   String workflowActionProfile, String workflowActionTransport,
                   boolean newTab, boolean active, boolean template) {

    // The spoken part of the full name becomes the tab title, with the display suffix added after
    // loading.
    String wfNameSpoken = FlowUtil.getSpokenName(workflowNameFull);
    resetTableData();

    // Without newTab the workflow is loaded into the organizer that is already active, replacing
    // its content.
    if(newTab) {
      newWorkflow(wfNameSpoken);
    }

    // Call the action
    if(activeOrganizer!=null) {
      String tmpWorkflowActionProfile = "";

      // The transport argument is replaced by the first configured transport, or by "" when none
      // exist.
      if ( actionTransports != null && actionTransports.getSize() > 0 ) {
        workflowActionTransport = actionTransports.getAt(0);
      }
      else {
        workflowActionTransport = "";
      }

      // The profile is matched by the part before ':'. For a list entry "P1:Sales" and
      // workflowActionProfile "P1", the whole entry "P1:Sales" is passed on; no match gives "".
      if(actionProfiles != null) {
        boolean found = false;
        for(int i=0;i<actionProfiles.getSize();i++) {
          String[] cuttedStrings = FlowUtil.split(actionProfiles.getAt(i), ":");

          if(cuttedStrings[0].equals(workflowActionProfile)) {
            tmpWorkflowActionProfile = actionProfiles.getAt(i);
            found = true;
            break;
          }
        } // for(int i=0..

        if(found == false) {
          tmpWorkflowActionProfile = "";
        }
      } // if(actionProfiles != null)
      else {
        tmpWorkflowActionProfile = "";
      }

      // The active flag, template flag and full name are set on the view before loading, so the
      // view call sees them.
      activeOrganizer.view.setActive(active);

      activeOrganizer.view.setTemplate(template);

      activeOrganizer.view.sheet.setWfFullName(workflowNameFull);

      // On any exception a global error entry goes to the history and the method returns, leaving
      // toolbars, state bar and tab title as they were.
      try {
        activeOrganizer.view(workflowNameFull, workflowBPML, workflowActionName,
                             workflowActionDescription, tmpWorkflowActionProfile, workflowActionTransport);
      }
      catch (Exception ex) {
        activeOrganizer.historyAddEntry(new FlowHistoryEntry("Failed to view \"" + workflowNameFull + "\"", 2, null, true));
        updateHistory();
        return;
      }


      // If the format retrieved is BPML 0.4, this is noted in the history pane
      if ( SIC_XML_Input.format == 4  ) {
        // format is a static field of SIC_XML_Input, read right after loading; value 4 adds a
        // non-global entry of type 3, which updateHistory shows with the warning icon.
        activeOrganizer.historyAddEntry(new FlowHistoryEntry("XML file loaded as BPML version 0.4", 3, null, false));
        updateHistory();
      }

      String organizerNameSuffix = uiManager.getString(TENWorkflowConstant.TAB_TITLE_SUFFIX_DISPLAY);
      // Retitles the selected tab, which is the new tab when newTab was set.
      organizers.setTitleAt(organizers.getSelectedIndex(), wfNameSpoken + organizerNameSuffix);
    } //if(activeOrganizer!=null)

    // Runs even when no organizer is active, since updateAttributesFromDescriptionTable does not
    // use its organizer argument.
    updateAttributesFromDescriptionTable(activeOrganizer, tableDescriptionAction, tableDescriptionEvent);

    updateToolbars();
    updateStatebar();
  }


  /**
   * Called from the Workflow Manager Tree, requesting an Edit.
   */
  public void edit(String workflowNameFull, String workflowBPML,
                   String workflowActionName, String workflowActionDescription,
                   String workflowActionProfile, String workflowActionTransport,
                   boolean newTab, boolean active, boolean template) {

    String wfNameSpoken = FlowUtil.getSpokenName(workflowNameFull);
    resetTableData();

    if (newTab) {
      newWorkflow(wfNameSpoken, true); // File was saved before - default name will
                                       // not override set name
    }

    // Call the action
    if(activeOrganizer!=null) {
      // As in view, the transport argument is replaced by the first configured transport; unlike
      // view, the profile is passed on unchanged.
      if ( actionTransports != null && actionTransports.getSize() > 0 ) {
        workflowActionTransport = actionTransports.getAt(0);
      }
      else {
        workflowActionTransport = "";
      }

      boolean found = false;

      activeOrganizer.view.sheet.setWfFullName(workflowNameFull);;

      activeOrganizer.view.setActive(active);
      activeOrganizer.view.setTemplate(template);

      try {
        activeOrganizer.edit(workflowNameFull, workflowBPML, workflowActionName,
                             workflowActionDescription, workflowActionProfile,
                             workflowActionTransport);

        // Refresh all group elements once the model is visible in the tab
        FlowGlassGroup glassGroup = activeOrganizer.view.getGlassGroup();
        // Each FlowElementGroup at the top level of the glass group rechecks its branches,
        // invalidates itself and sends a change event to its listeners.
        int shapeCount = glassGroup.getShapeCount();
        for (int i = 0; i < shapeCount; i++) {
          TENAbstractShape shape = glassGroup.getShapeAt(i);
          if ( shape instanceof FlowElementGroup ) {
            FlowElementGroup flowElemGroup = (FlowElementGroup) shape;
            flowElemGroup.checkBranches();
            flowElemGroup.invalidate();
            TENShapeChangedEvent se = new TENShapeChangedEvent(shape);
            flowElemGroup.sendChangedEvent(se);
          }
        }
      } catch (Exception ex) {
        // A failed edit is logged as a global error and returns before the tab title, toolbars and
        // state bar are refreshed.
        activeOrganizer.historyAddEntry(new FlowHistoryEntry("Failed to edit \"" + workflowNameFull + "\"", 2, null, true));
        updateHistory();
        return;
      }
      
      // If the format retrieved is BPML 0.4, this is noted in the history pane
      if ( SIC_XML_Input.format == 4  ) {
        activeOrganizer.historyAddEntry(new FlowHistoryEntry("XML file loaded as BPML version 0.4", 3, null, false));
        updateHistory();
      }

      String organizerNameSuffix = uiManager.getString(TENWorkflowConstant.TAB_TITLE_SUFFIX_CHANGE);
      // The change suffix marks the tab as editable, as opposed to the display suffix used by
      // view.
      organizers.setTitleAt(organizers.getSelectedIndex(), wfNameSpoken + organizerNameSuffix);
    } //if(activeOrganizer!=null)

    updateAttributesFromDescriptionTable(activeOrganizer, tableDescriptionAction, tableDescriptionEvent);

    updateToolbars();
    updateStatebar();
  }


  /**
   * Clears the attribute table and whichever description tables exist; the casts assume their
   * models are FlowTableModel instances.
   */
  private void resetTableData() {
    ((FlowTableModel) tableAttributes.getModel()).reset();
    if(tableDescriptionAction!=null) {
      ((FlowTableModel)tableDescriptionAction.getModel()).reset();
    }
    if(tableDescriptionEvent!=null) {
      ((FlowTableModel)tableDescriptionEvent.getModel()).reset();
    }
  }



  /**
   * Save the current workflow.
   */
  public boolean saveWorkflow(FlowOrganizer organizer, boolean askForName, String sType, boolean toBeActivated) {
    // Returns true only when the final outcome code is 0. Code 1, the start value, means failure
    // and 0 success. Code 2 comes from createWorkflow returning an empty name, FALSE or
    // SESSION_OBSOLETE, and then reregisterOrganizer(true) removes the tab. The subworkflow and
    // case checks read activeOrganizer, while naming and storing use the organizer argument;
    // callers in this class pass activeOrganizer.
    try{

      boolean accSaveAs = TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "06");

      if(organizer!=null) {
        // Asking for a name requires save-as access; without it nothing happens and false is
        // returned.
        if (!askForName || accSaveAs) {
          String workflowNameFull  = null;
          String workflowNameSpoken = null;
          String workflowDesc   = null;

          boolean newWorkflow = false;
          boolean save = true;

          // Starts at 1, so any path that never stores the workflow is reported as a failed save.
          int whatToDo = 1;

          FlowGUIUtil.busyStart();

          try {
            // A subworkflow element without a reference blocks saving: its label text is looked up
            // in its attributes, logged as an error, and false is returned.
            FlowElementPolygon subWf = FlowUtil.checkSubworkflowElements(activeOrganizer.view.getGlassGroup());

            if ( subWf!= null) {
              String stepLabel = "<unknown>";
              TENListAttributes attr = subWf.getAttributesExt(100);
              TENListAttributes foundAttr = TENListAttributes.findDeepSubListWithEntryOf(attr, "<XML Element Name>", "SAP:LABEL");
              foundAttr = TENListAttributes.findSubListWithFirstEntryOf(foundAttr, "<XML TextAttribute>");
              // getAt(0) of the text attribute sub-list gives the label, replacing the "<unknown>"
              // default.
              stepLabel = foundAttr.getAt(0).getString();

              activeOrganizer.historyAddEntry(new FlowHistoryEntry(uiManager.getString(TENWorkflowConstant.ERRMSG_SUBWORKFLOW_NOREFERENCE, stepLabel), 2, new Date()));
              updateHistory();
              return false;
            }
            else {
              // For an invalid case element, the element is selected, an error dialog is shown and
              // the organizer is repainted so the selection is visible; the save is then refused.
              FlowElementGroup caseElement = FlowUtil.checkCaseElements(activeOrganizer.view.getGlassGroup());

              if (caseElement != null) {
                caseElement.select();
                FlowGUIUtil.showErrorMessage(repository, uiManager.getString(TENWorkflowConstant.ERRMSG_PUBLISHWF_INVALID_CASE), uiManager.getString(TENWorkflowConstant.ERRMSG_PUBLISHWF_INVALID_CASE_DLG_TITLE));
                activeOrganizer.invalidate();
                activeOrganizer.revalidate();
                activeOrganizer.repaint();
                return false;
              }
              else {
                // Without a repository nothing is stored and the outcome stays 1.
                if(repository!=null) {
                  String[] selectedUsers = null;
                  try {
                    workflowNameFull = organizer.view.getNameInternal();

                    // A full name with ':' already carries the spoken name and description;
                    // otherwise both come from the organizer's process data.
                    if (workflowNameFull.indexOf(':') != -1) {
                      workflowNameSpoken = FlowUtil.getSpokenName(workflowNameFull);
                      workflowDesc = FlowUtil.getDescription(workflowNameFull);
                    }
                    else {
                      workflowNameSpoken = organizer.getProcessName();
                      workflowDesc = organizer.getProcessDescription();
                    }

                    // New, template and save-as workflows go through the name dialog and
                    // createWorkflow; all others are written back under their existing name.
                    newWorkflow = organizer.view.isNew() || askForName || organizer.view.getTemplate();

                    Vector directories = FlowGUIUtil.getFolders(repository.treeUsers) ;

                    if(newWorkflow) {
                      // The name dialog gets the user folders and returns a spoken name, or the
                      // marker NAME_DIALOG_CANCELED when the user cancels; of its last three
                      // flags, the second is true only for save type "C".
                      workflowNameSpoken = FlowUtil.getWorkflowName(directories, uiManager.getString(TENWorkflowConstant.SAVE_WORKFLOW_SHEET), providerSheets, repository, uiManager, (TENWorkflowApplet.isClosing() ? null : FlowGUIUtil.getRootFrame(this)), workflowNameSpoken, workflowDesc, null, true, sType.equals("C"), true);

                      // Cancelling returns false straight away; the finally block below still ends
                      // the busy state.
                      if (workflowNameSpoken.equals("NAME_DIALOG_CANCELED")) {
                        save = false;
                        return false;
                      }
                      else {
                        if(save) {
                          organizer.setProcessName(workflowNameSpoken);
                        }
                      }
                    }

                    if(save) {
                      if(newWorkflow)
                      {
                        String subDir = "";

                        // get selected dir name
                        if(directories.size() == 2) {
                          // A two-element folder vector carries the chosen sub-directory at index
                          // 0 and the description at index 1, for example ["Sales", "Order flow"].
                          workflowDesc = (String) directories.elementAt(1);
                          subDir       = (String) directories.elementAt(0);

                          organizer.setProcessDescription(workflowDesc);
                        }

                        // On Save As of a workflow that is not the default one, the provider first
                        // closes the old workflow by its technical name; a failure is only logged
                        // through addErrorMessages.
                        if((!workflowNameFull.equals(uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_WF)))&&(askForName))
                        {
                          String wfID = FlowUtil.getTechnicalName(workflowNameFull);
                          Vector retVal = providerSheets.closeWF(wfID);

                          if (!FlowUtil.wasSuccessful(retVal)) {
                            FlowUtil.addErrorMessages(retVal);
                          }
                        }

                        String workflowBPML = activeOrganizer.view.getProcessAsString();
                        // The new full name joins the old technical name, the sub-directory,
                        // spoken name and description, and the type "U".
                        String fullName = FlowUtil.buildFullName(FlowUtil.getTechnicalName(workflowNameFull), subDir, workflowNameSpoken, workflowDesc, "U", "");
                        workflowNameFull = repository.createWorkflow(
                           fullName , organizer.getProcessPackage(), organizer.getProcessTransport(),
                           workflowBPML, organizer.getActionName(), organizer.getActionDescription(),
                           organizer.getActionProfile());

                        FlowUtil.assertSubDir(subDir, TENWorkflowSessionCache.getUsersList());

                        // createWorkflow answers with the stored full name or a marker. An empty
                        // string, FALSE or SESSION_OBSOLETE give outcome 2. MODIFY_WF resets the
                        // process name to the default and gives 1. Any other value is taken as the
                        // new full name and gives 0.
                        if((workflowNameFull.length() > 0)&&(!workflowNameFull.equalsIgnoreCase("FALSE"))&&(!workflowNameFull.equalsIgnoreCase("SESSION_OBSOLETE"))) {
                          if(workflowNameFull.equalsIgnoreCase("MODIFY_WF")) {
                            organizer.setProcessName(uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_WF));
                            whatToDo = 1;
                          }
                          else {
                            // A template that was stored becomes an ordinary workflow under the
                            // returned full name.
                            if(organizer.view.getTemplate()) {
                              organizer.view.setTemplate(false);
                            }
                            organizer.view.setNameInternal(workflowNameFull);
                            whatToDo = 0;
                          }
                        }
                        else {
                          whatToDo = 2;
                        }
                      }
                      else {
                        String workflowBPML = activeOrganizer.view.getProcessAsString();
                        // Existing workflows are saved under their full name, and the repository's
                        // return value becomes the outcome code directly.
                        whatToDo = repository.saveWorkflow(workflowNameFull, organizer.getProcessPackage(),
                                                           organizer.getProcessTransport(), workflowBPML,
                                                           organizer.getActionName(), organizer.getActionDescription(),
                                                           organizer.getActionProfile());
                      }

                      switch(whatToDo) {
                        // On success the view switches to change mode, and the tab found by that
                        // technical name gets the change suffix.
                        case 0:
                           organizer.view.setMode(1);
                           String organizerNameSuffix = uiManager.getString(TENWorkflowConstant.TAB_TITLE_SUFFIX_CHANGE);
                           int index = getOrganizerIndex(workflowNameFull);
                           organizers.setTitleAt(index, workflowNameSpoken + organizerNameSuffix);
                           break;

                        case 1:
                          break;

                        case 2:
                          reregisterOrganizer(true);
                          break;
                      }
                    }
                  }
                  catch (IOException ex) {
                    ex.printStackTrace();
                    whatToDo = 1;
                  }
                }
              }
            }

            switch(whatToDo) {
              // Success clears the active and changed flags of the active view and reports save or
              // save-as in the status line and history.
              case 0: // Workflow save has succeeded
                activeOrganizer.view.setActive(false);
                activeOrganizer.view.setChanged(false);

                if(newWorkflow) {
                  setMessage(uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_SAVEAS2));
                  addHistory(uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_SAVEAS2), 1);
                }
                else {
                  setMessage(uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_SAVE2));
                  addHistory(uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_SAVE2), 1);
                }

                break;

              // Failure messages include the spoken name; outcome 2 reports nothing here.
              case 1: // Workflow save has failed
                if(newWorkflow) {
                  setMessage(uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_SAVEAS3, workflowNameSpoken));
                  addHistory(uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_SAVEAS3, workflowNameSpoken) , 2);
                }
                else{
                  setMessage(uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_SAVE3, workflowNameSpoken));
                  addHistory(uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_SAVE3, workflowNameSpoken), 2);
                }

                break;
            }

            updateAttributesFromDescriptionTable(activeOrganizer, tableDescriptionAction, tableDescriptionEvent);
            updateToolbars();
            updateStatebar();

            // Special type 1 marks a subworkflow opened by NavigateIntoAction, which is activated
            // after the save. The exception is a call from activateCurrentWorkflow, which passes
            // toBeActivated true so the workflow is not activated twice.
            if (organizer.getSpecialType() == 1) {
              if (!toBeActivated) activateCurrentWorkflow();

              if (!askForName) {
                FlowGUIUtil.showInfoMessage(this, uiManager.getString(TENWorkflowConstant.INFMSG_SAVED_SUBWORKFLOW),  uiManager.getString(TENWorkflowConstant.INFMSG_SAVED_SUBWORKFLOW_TITLE));
              }
            }

            return ( whatToDo == 0 );
          }
          finally {
            // Runs on every return above, including the refusals, so each busyStart in this method
            // has its busyFinish.
            FlowGUIUtil.busyFinish();
          }
        }
      }
      // Reached with a null organizer, or with a save-as request made without save-as access.
      return false;
    }
    catch (Throwable thrown) {
      // Any Throwable is passed on unchanged through rethrow$, checked exceptions included.
      throw rethrow$(thrown);
    }
  }

  /**
   * Commits pending edits in whichever description tables exist; callers pass the two fields.
   */
  private void tableDescriptionsStopEditing(FlowDescriptionTable tableDescriptionAction,
                                            FlowDescriptionTable tableDescriptionEvent) {
    if (tableDescriptionAction != null) {
      tableDescriptionAction.stopEditing();
    }
    if (tableDescriptionEvent != null) {
      tableDescriptionEvent.stopEditing();
    }
  }

  /**
   * Close the workflow.
   */
  public boolean closeWorkflow(FlowOrganizer organizer, boolean closeTab) {
    // The tab released by reregisterOrganizer is the selected one, which need not be the organizer
    // passed in; the argument supplies only the workflow name.
    String workflowNameFull = organizer.view.getNameInternal();

    // Without a provider, or for the default-named workflow, the provider holds nothing, so the
    // tab is released at once and true is returned.
    if(providerSheets!=null && !workflowNameFull.equals(uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_WF))) {
      Vector tmpVector = null;
      String tmpString = "FALSE";
      boolean close = true;

      // Loops while the user asks for another try. A failed closeWF shows a Yes/No box: button 2
      // repeats the call, and any other answer leaves the loop with the tab untouched. Success
      // releases the tab and ends the loop.
      while(close) {
        tmpVector = providerSheets.closeWF(workflowNameFull);

        FlowGUIUtil.busyStart();

        // Each provider call restarts the timeout manager when the provider reports session
        // timeouts.
        if (providerSheets.hasSessionTimeout()) {
          timeOutManager.restart();
        }

        if(!FlowUtil.wasSuccessful(tmpVector)) {
          FlowUtil.addErrorMessages(tmpVector);

          FlowMessageBox messageBox = new FlowMessageBox(new TENSystemEnvironment(), (TENWorkflowApplet.isClosing() ? null : FlowGUIUtil.getRootFrame(this)), 3, 1);

          // Title
          messageBox.setTitle(uiManager.getString(TENWorkflowConstant.ERRMSG_CLOSE_SHEET));

          // Buttons
          messageBox.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_YES), 1);
          messageBox.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_NO), 2);

          // Message
          String tmpMessage = uiManager.getString(TENWorkflowConstant.DIALOG_ERROR);
          messageBox.setMessage(tmpMessage);
          messageBox.pack();

          FlowGUIUtil.center(messageBox);
          messageBox.show();

          close = (messageBox.buttonClosedWith == 2);
        }
        else {
          reregisterOrganizer(closeTab);
          close = false;
        }
        FlowGUIUtil.busyFinish();
      }
      return tmpString.equals("TRUE");
    }
    reregisterOrganizer(closeTab);
    return true;
  }

	static {
		// Runs once when the class loads; builder and tf are shared by all editors.
		try {
			DocumentBuilderFactory factory = null;

			factory = DocumentBuilderFactory.newInstance();
			// Validation is off, so documents are parsed without checking them against a DTD.
			factory.setValidating(false);
			// do not resolve external entities or load external DTDs
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			}
			catch (ParserConfigurationException pce) {
				// parser does not know these features: keep its defaults
			}
			builder = factory.newDocumentBuilder();
			// newTransformer without a stylesheet gives an identity transformer, which copies a
			// source to a result unchanged.
			tf = TransformerFactory.newInstance().newTransformer();
		}
		catch (Exception e) {
			// Any failure is printed and leaves builder and tf null.
			e.printStackTrace();
		}

	}	

	/********************************************************************************************************
	 **		Activates the display-mode of 'organizer'. If 'askForSave' is true and the workflow has unsaved 
	 **    changes, a dialog-box asks the user if he wants to save them. After that the workflow in 'organizer' 
	 **    is closed and switched to display-mode. Returns false if the mode was not changed.
	 ********************************************************************************************************/
	boolean toDisplayMode(FlowOrganizer organizer, boolean askForSave, String sType) {
		// Mode 0 is display mode; an organizer already in it is left alone and false is returned.
		if (organizer.view.getMode() == 0)
			return false;

		// get current wfAttributes and setMessage and state
		setMessage(uiManager.getString(TENWorkflowConstant.SWAP_TO_DISPLAY_MODE));
		// The default-name test uses the active organizer, not the argument; a new workflow gets a
		// box of type 9 without the No button instead of type 11.
		String tabTitle = activeOrganizer.view.getProcessName();
		boolean newWF = tabTitle.equals(uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_WF));

		// ask for save
		if (askForSave && organizer.view.getChangeable() && organizer.view.isChanged() && 
                                    (TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "13") ||
					newWF && TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "06"))) {
			// The save question appears only for a changed, changeable workflow with save access,
			// or with save-as access when the workflow is new.
			FlowMessageBox question = new FlowMessageBox(new TENSystemEnvironment(), 
			                                             TENWorkflowApplet.isClosing() ? null : FlowGUIUtil.getRootFrame(this),
			                                             newWF ? 9 : 11,
			                                             1);

			question.setTitle(uiManager.getString(TENWorkflowConstant.QSTMSG_SAVE_SHEET));
			question.setMessage(uiManager.getString(TENWorkflowConstant.QSTMSG_SAVE_MESSAGE));
			question.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_YES), 1);
			if (!newWF)
				question.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_NO), 2);

			question.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_CANCEL), 8);
			question.pack();
			FlowGUIUtil.center(question);
			question.show();

			// Cancel and No both leave the mode unchanged and return false; after Yes the mode
			// switches only if the save succeeds.
			if (question.buttonClosedWith == 8 || question.buttonClosedWith == 2)
				return false;

			if (question.buttonClosedWith == 1) {
				if (!saveWorkflow(organizer, false, sType, false))
					return false;
			}
		}

		// closeWorkflow with false releases the workflow on the provider and re-registers the
		// selected tab without removing it.
		closeWorkflow(organizer, false); 
		organizer.view.setMode(0);
		updateAttributesFromDescriptionTable(activeOrganizer, tableDescriptionAction, tableDescriptionEvent);
		organizer.revalidate();
		organizer.repaint();
		return true;
	}

	void toChangeMode(FlowOrganizer organizer) {
		toChangeMode(organizer, false);
	}
	
	void toChangeMode(FlowOrganizer organizer, boolean ignoreActiveState) {
		// Mode 1 is change mode; nothing happens when it is already set.
		if (organizer.view.getMode() == 1)
			return;

		TENListAttributes attr = activeOrganizer.view.getProcessAttributes();
		// The workflow id is the first ten characters of the process name attribute; a shorter
		// name makes substring throw StringIndexOutOfBoundsException.
		String wfID = attr.getByName("name").getString().substring(0, 10);
		FlowGUIUtil.busyStart();
		// With ignoreActiveState the provider is not asked and retVal stays null; both checks
		// below are skipped in that case.
		Vector retVal = ignoreActiveState ? null : providerSheets.isWorkflowActive(wfID);
		FlowGUIUtil.busyFinish();

		// An active workflow is not switched: the view is forced back to display mode and the
		// method returns. A failed check only logs its messages, and the switch goes on.
		if (!ignoreActiveState && FlowUtil.isWorkflowActive(retVal)) {
			organizer.view.setMode(0);
			return;
		}
		else
			if (!ignoreActiveState && !FlowUtil.wasSuccessful(retVal)) {
				FlowUtil.addErrorMessages(retVal);
			}

		// The workflow is loaded through the session cache before the mode flips; the result of
		// that load is not examined here.
		TENWorkflowSessionCache.loadWF(wfID);

		setMessage(uiManager.getString(TENWorkflowConstant.SWAP_TO_CHANGE_MODE));
		organizer.view.setMode(1);
		updateAttributesFromDescriptionTable(activeOrganizer, tableDescriptionAction, tableDescriptionEvent);
		organizer.revalidate();
		organizer.repaint();

		// Information Map update
		updateInformationMap();
		updateToolbars();     
	}


	/********************************************************************************************************
	 **		Selects the tab with index 'tabIndex' and switches its workflow to the requested mode 
	 **		(0: display-mode, 1: change-mode). The tab title is set to the process name followed by 
	 **		the suffix of the mode.
	 ********************************************************************************************************/
	void showWorkflowTab(int tabIndex, String fullName, int mode, String sType) {
		// An index past the last tab skips the switch, but the toolbars are still refreshed.
		if (tabIndex < organizers.getComponentCount()) {
			// Selecting the tab first makes its organizer active through stateChanged, so the mode
			// calls below act on it.
			organizers.setSelectedIndex(tabIndex);
			String suffix = null;

			// set organizer mode from the selected mode
			switch (mode) {
				case 0:
					// If display mode is refused, the title stays and the method returns before
					// updateToolbars.
					if (!toDisplayMode(activeOrganizer, true, sType))
						return;
					suffix = uiManager.getString(TENWorkflowConstant.TAB_TITLE_SUFFIX_DISPLAY);
					break;

				case 1:
					suffix = uiManager.getString(TENWorkflowConstant.TAB_TITLE_SUFFIX_CHANGE);
					toChangeMode(activeOrganizer);
					break;

				default:
					break;
			}

			// The new title is the process name followed by the mode's suffix.
			String newTitel = activeOrganizer.getProcessName();

			organizers.setTitleAt(tabIndex, new StringBuffer(String.valueOf(newTitel)).append(suffix).toString());
		}

		updateToolbars();
	}


	/********************************************************************************************************
	 **		Closes all tabs of the workflow organizers pane except the temporary process.  
	 ********************************************************************************************************/
	void closeWorkflows() {
		// Walks from the last tab down, so removing tab i does not shift tabs that are still to be
		// visited. Default-named tabs stay and their organizer is re-registered as active; every
		// other tab is removed.
		for (int i = organizers.getComponentCount() - 1; i >= 0; i--) {
			FlowOrganizerPane tmpOrganizerPane = (FlowOrganizerPane) organizers.getComponentAt(i);
			// unregisterOrganizer runs for each tab and nulls activeOrganizer, so after the loop
			// the active organizer is the lowest-indexed default-named tab, or null when there is
			// none.
			unregisterOrganizer();
			if (tmpOrganizerPane.organizer.getProcessName().equals(uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_WF)) ) {
				activeOrganizer = tmpOrganizerPane.organizer;
				registerOrganizer();
			}
			else
				organizers.remove(i);
		}
		
		// Selecting the first remaining tab lets stateChanged register its organizer.
		if ( organizers.getComponentCount() > 0 )
			organizers.setSelectedIndex(0);
	}


	/********************************************************************************************************
	 **		Searches for a workflow-organizer where a workflow with the specified workflowNameTechnical is 
	 **    displayed. Returns its index or -1 if none is found. 
	 ********************************************************************************************************/
	int isWorkflowOpen(String workflowNameTechnical) {
		// Falls nur das temporäre Process-TabItem existiert, soll auch kein TabItem für dieses Workflow-TabItem gefunden werden
		if ( organizers.getTabCount() == 1  &&
				organizers.getTitleAt(0).equals("") )
			return -1;

		// Scans from the last tab and stops at the first match by compareWFNames or by technical
		// name; if nothing matches, the loop ends with i at -1, which is returned.
		int i;
		for (i = organizers.getComponentCount() - 1; i >= 0; i--) {
			Component temp = organizers.getComponent(i);
			FlowOrganizerPane tmpOrganizerPane = (FlowOrganizerPane)temp;
			FlowOrganizer tmpOrganizer = tmpOrganizerPane.organizer;

			String tmpName = "";
			// A pane without an organizer compares as the empty name.
			if ( tmpOrganizer != null )
				tmpName = tmpOrganizer.view.getNameInternal();

			if ( FlowUtil.compareWFNames(tmpName,workflowNameTechnical) ||
				FlowUtil.getTechnicalName(tmpName).equals(workflowNameTechnical)	)
				break;
		}

		return i;
	}

	public FlowOrganizer getOrganizerAt(int index){
		// Assumes every tab component is a FlowOrganizerPane; an index outside the tab range
		// throws from getComponent.
		FlowOrganizerPane tmpOrganizerPane = (FlowOrganizerPane) organizers.getComponent( index );
		return tmpOrganizerPane.organizer;
	}

	public ArrayList getAllFlowElementPolygons(){
		// Collects the polygon elements of every open sheet, tab by tab in tab order.
		ArrayList ret = new ArrayList();

		for ( int i=0; i < organizers.getComponentCount(); i++ ){
			FlowSheet cur = getOrganizerAt( i ).getFlowSheet();

			int ec = cur.getElementCount();
			for ( int j=0; j < ec; j++ ){
				TENWorkflowElement element = cur.getElement( j );

				if ( element instanceof FlowElementPolygon )
					ret.add( element );
			}
		}
		return ret;
	}


	/********************************************************************************************************
	 **		Searches for a workflow-organizer where a workflow with the specified workflowNameTechnical is 
	 **    displayed. Searches only for the technical name. Returns its index or -1 if none is found.
	 ********************************************************************************************************/
	int getOrganizerIndex(String workflowNameTechnical) {
		// A name containing ':' is first reduced to its technical part with
		// FlowUtil.getTechnicalName, so either the full or the technical name can be passed.
		if ( workflowNameTechnical.indexOf(':') != -1 )
			workflowNameTechnical = FlowUtil.getTechnicalName( workflowNameTechnical );

		// Falls nur das temporäre Process-TabItem existiert, soll auch kein TabItem für dieses Workflow-TabItem gefunden werden
		if ( organizers.getTabCount() == 1  &&
				organizers.getTitleAt(0).equals("") )
			return -1;

		int i;
		// Unlike isWorkflowOpen this compares technical names only, scanning from the last tab and
		// returning as soon as one matches.
		for (i = organizers.getComponentCount() - 1; i >= 0; i--) {
			Component temp = organizers.getComponent(i);
			FlowOrganizerPane tmpOrganizerPane = (FlowOrganizerPane)temp;
			FlowOrganizer tmpOrganizer = tmpOrganizerPane.organizer;

			String tmpName = "";
			if ( tmpOrganizer != null )
				tmpName = tmpOrganizer.view.getNameInternal();
			if ( FlowUtil.getTechnicalName(tmpName).equals(workflowNameTechnical) ) {
				return i;
			}
		}

		return -1;
	}


	/********************************************************************************************************
	 **		This method forces a revalidation/repaint for the active organizer and activates its listeners.
	 ********************************************************************************************************/
	// we need this flag to not set the organizer to "changed" when
	// switching pages or registering a new organizer
	boolean registeringOrganizer = false; // true while registerOrganizer() is running
	/**
	 * Binds the active organizer to the editor: layout direction, objects tree, navigator and
	 * attribute table are pointed at it and both adapters are attached. With no organizer the
	 * attribute table is emptied. registeringOrganizer covers the whole call.
	 */
	void registerOrganizer() {
		registeringOrganizer = true;

		if (activeOrganizer != null) {
			layoutDirection = activeOrganizer.view.getLayoutDirection();

			treeObjects.organizer = activeOrganizer.view;
			navigator.setContentHandler(activeOrganizer.view, activeOrganizer.view.viewport);

			TENAbstractShape tmpShape = TENShapeUtil.findSelectedShape(activeOrganizer.view);
			tableAttributes.setAttributes(tmpShape);
			// Listeners are added unconditionally, so callers must unregister first;
			// reregisterOrganizer and closeWorkflows do, which keeps one listener of each kind on
			// an organizer.
			activeOrganizer.addListener(listenerWorkflow);
			activeOrganizer.view.addListener(listenerView);
		} else {
			tableAttributes.setAttributes(null);
		}

		updateToolbars();
		updateStatebar();

		treeObjects.update();
		treeObjects.revalidate();
		treeObjects.repaint();
		tableAttributes.revalidate();
		tableAttributes.repaint();

		updateAttributesFromDescriptionTable(activeOrganizer, tableDescriptionAction, tableDescriptionEvent);

		registeringOrganizer = false;
	}

	/********************************************************************************************************
	 **		This method removes the registering between the active organizer and the editor. No revalidation 
	 **		or repaint is forced.
	 ********************************************************************************************************/
	void unregisterOrganizer() {
		// Detaches both adapters and the navigator and sets the static activeOrganizer to null,
		// which every editor sees; toolbars and state bar are then refreshed for the empty state.
		if (activeOrganizer != null) {
			activeOrganizer.removeListener(listenerWorkflow);
			activeOrganizer.view.removeListener(listenerView);
			navigator.resetContentHandler();
			activeOrganizer = null;
			treeObjects.organizer = null;
		}

		updateToolbars();
		updateStatebar();
	}

	/**
	 * Makes the selected tab's organizer active. It removes the selected tab when asked, takes the
	 * pane selected after that, refreshes history and container, moves the shared toolbars onto
	 * that pane, syncs the repository tree, and finally calls registerOrganizer.
	 */
	void reregisterOrganizer(boolean remove) {
		unregisterOrganizer();

		// Removing the selected tab lets the tab pane pick another selection, which is then
		// registered below.
		if (remove && organizers.getSelectedIndex() >= 0)
			organizers.remove(organizers.getSelectedIndex());

		if (organizers.getSelectedIndex() >= 0) {
			FlowOrganizerPane organizerPane = (FlowOrganizerPane)organizers.getSelectedComponent();
			activeOrganizer = organizerPane.organizer;

			updateHistory();
			updateContainer();

			// Two-pixel spacer labels go between and below the toolbars; each call creates new
			// ones.
			JLabel lineBottom = new JLabel();
			lineBottom.setPreferredSize(new Dimension(1,2));
			lineBottom.setBackground(Color.white);
			lineBottom.setMinimumSize(new Dimension(1,2));
			JLabel lineMid = new JLabel();
			lineMid.setPreferredSize(new Dimension(1,2));
			lineMid.setBackground(Color.white);

			// The first tab with an empty title is the temporary process and gets only the
			// editor toolbar (as setOneToolBarWorkflow gives it), so New stays in reach; every
			// other tab gets the editor toolbar above the workflow toolbar with separator lines between.
			if (organizers.getSelectedIndex() == 0 &&
					organizers.getTitleAt(0).equals(""))  {

				// A Swing component has a single parent, so adding tbEditor and tbWorkflow to this
				// pane takes them away from the pane that held them before.
				TENGuiUtil.addComponent(organizerPane, tbEditor, 2, 0, 0,  1,1,0,0,0,0); 
				TENGuiUtil.addComponent(organizerPane, lineBottom, 2, 0, 1,  1,1,0,0,0,0); 	
			}
			else {

				TENGuiUtil.addComponent(organizerPane,tbEditor,    2, 0, 0,  1,1,0,0,0,0); 
				TENGuiUtil.addComponent(organizerPane,lineMid,     2, 0, 1,  1,1,0,0,0,0); 	
				TENGuiUtil.addComponent(organizerPane,tbWorkflow,  2, 0, 2,  1,1,0,0,0,0); 
				TENGuiUtil.addComponent(organizerPane, lineBottom, 2, 0, 3,  1,1,0,0,0,0); 	
			}

			if ( repository != null && activeOrganizer != null ){
				// The repository tree follows the tab, and layoutDirection is taken from the
				// organizer for updateToolbars.
				repository.selectWorkflowInTree( organizerPane.organizer.view.getNameInternal(), organizerPane.organizer.view.getTemplate() );
				this.layoutDirection = activeOrganizer.getLayoutDirection();
			}

		}
		else {
			// With no tabs at all, a placeholder tab with an empty title is created; with tabs but
			// no selection, nothing happens before registerOrganizer.
			if ( organizers.getTabCount() <=  0 ){
				String dummyName = "";
				// Adding the placeholder selects it and can re-enter stateChanged; activeOrganizer
				// is set back to null afterwards.
				setOneToolBarWorkflow(dummyName, true);
				activeOrganizer = null;		
			}
		}

		registerOrganizer();
	}

	private void setOneToolBarWorkflow(String name, boolean workflowShow){
		// With workflowShow false, the first tab titled name is removed and the search stops
		// there; nothing happens when no tab has that title.
		if (!workflowShow ) {
			int size = organizers.getTabCount();
			for (int i = 0; i < size; i++) {
				if (organizers.getTitleAt(i).toString().equals(name)) {
					organizers.removeTabAt(i);
					return;
				}
			}
		} else {
			// The placeholder pane is not editable and carries only the editor toolbar, so New
			// stays reachable.
			FlowOrganizerPane tmpOrganizer = new FlowOrganizerPane(providerSheets, envSys, conversionTables, null, 10201, this);
			tmpOrganizer.organizer.view.setEditable(false);
			TENGuiUtil.addComponent(tmpOrganizer,tbEditor,    2, 0, 0,  1,1,0,0,0,0);
			organizers.add(name, tmpOrganizer);
		} 
	}

	/**
	 * Prüft, ob die Session des Dataproviders noch verfügbar ist, und bietet sonst an, sich neu anzumelden.
	 * 
	 * @return boolean
	 */
	public boolean recallDataSheetProviderSession() {
		// Returns the provider's answer, or, after a lost session, whether the user logged in
		// anew; sessionAvailable is updated only when the user chose to log in and registration
		// succeeded.
		boolean available = false;

		FlowGUIUtil.busyStart();
		available = providerSheets.sessionAvailable();
		FlowGUIUtil.busyFinish();

		if (!available) {
			// reset the stored session state
			infoProviderSheets.sessionOpened = "";

			// ask the user whether to log in again
			FlowMessageBox message = new FlowMessageBox(new TENSystemEnvironment(),TENWorkflowApplet.isClosing() ? null :FlowGUIUtil.getRootFrame(this), 3, 1);

			message.setTitle(uiManager.getString(TENWorkflowConstant.ERRMSG_DATAPRV_SESSION_OBSOLET_SHEET));
			message.setMessage(uiManager.getString(TENWorkflowConstant.ERRMSG_DATAPRV_SESSION_OBSOLET_MESSAGE));
			message.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_YES), 1);
			message.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_NO), 2);

			message.pack();
			message.show();
			// Button 1 starts the login: user information is collected first, and a new session is
			// opened only if that succeeds.
			if (message != null && message.buttonClosedWith == 1) {
				if (FlowUtil.registerUserInformation(infoProviderSheets, uiManager, TENWorkflowApplet.isClosing() ? null :FlowGUIUtil.getRootFrame(this), "")) {
					available = FlowUtil.openSession(infoLocale, infoProviderSheets, uiManager, TENWorkflowApplet.isClosing() ? null :FlowGUIUtil.getRootFrame(this));
					sessionAvailable = available;
				}
			}
		}
		return available;
	}

	/**
	 * Setzt 'sessionAvailable' auf false, schliesst alle Prozesse ausser dem temporären und meldet
	 * den Dataprovider beim Repository ab.
	 */
	public void closeDataSheetProviderSession() {
		// Clears sessionAvailable first so updateToolbars disables the session actions, then
		// closes every tab except default-named ones and detaches the provider from the
		// repository.
		sessionAvailable = false;
		closeWorkflows();

		if (repository != null){
			repository.registerProviderSheets(null);
		}
	}




	/********************************************************************************************************
	 **		Variables  
	 ********************************************************************************************************/
	boolean changedByEditor = false;        // Keep Editor from calling its listeners
	/**
	 * Set by valueChanged around the shape selection it triggers; while it is set, elementSelected
	 * only reloads the attribute table.
	 */
	boolean selectedByObjectsTree = false;  // Keep ObjectsTree from calling its listeners
	/**
	 * Set by both updateInformationMap methods; tableChanged and valueChanged ignore events fired
	 * while it is set.
	 */
	boolean updatingInformationMap = false; // Keep InfromationMap from calling its listeners

	/**
	 * Created once by installDrogTarget on the organizer tabs.
	 */
	DropTarget dropTarget;




	/********************************************************************************************************
	 **		Receiver for all adusted (e.g. selected) tabs.  
	 ********************************************************************************************************/
	public void stateChanged(ChangeEvent event){
		// A change on organizers re-registers the selected tab's organizer; a change on
		// mapInformation commits pending edits and refreshes the newly shown page.
		if (event.getSource() == organizers) {
			autoCallSessionAvailable = true;
			reregisterOrganizer(false);

		}
		else if (event.getSource() == mapInformation) {
			// Aktuelen Eintrag abarbeiten (Abgeschlossen)
			forceTableEditingStopped(); 
			tableDescriptionsStopEditing(tableDescriptionAction, tableDescriptionEvent);

			// neu selektierte Komponente ermitteln
			Component selComp = mapInformation.getSelectedComponent();

			// Aktuelle Seite vor dem Wechsel ermitteln
			Component oldComp = null;
			// Leaving the action description page refreshes the sheet's trigger binding; any
			// exception from the model cast or index lookup is ignored.
			try{
				FlowSingleSelectionModel model = (FlowSingleSelectionModel)mapInformation.getModel();
				int oldIndex = model.getOldSelectedIndex();
				if (oldIndex > -1) {
					oldComp = mapInformation.getComponentAt(oldIndex);
					// wenn von der action-Sicht gewechselt wird -> trigger aktualisieren
					if(activeOrganizer != null) {
						if(oldComp == tableDescriptionActionScroll) {
							activeOrganizer.view.sheet.updateTriggerBinding();								
						}
					}

				}
			}
			catch (Exception ex){}

			// prüfen auf welche Seite der Information geklickt wurde
			// *1* -> Flow-Container Seite ausgewählt
			if(selComp == tableContainerScroll) {
				if (activeOrganizer != null && tableContainerModel != null) {
					int selRowIndex = tableContainer.getSelectedRow();

					// fireTableDataChanged clears the JTable's selection, so the selected row is
					// read first and restored afterwards.
					tableContainerModel.fireTableDataChanged();

					if(selRowIndex > -1) {
						tableContainer.getSelectionModel().setValueIsAdjusting(true);
						tableContainer.getSelectionModel().setSelectionInterval(selRowIndex, selRowIndex);
					}
				}
			}
			// *2* -> FlowAttributeTable Seite ausgewählt
			else if(selComp == tableAttributesScroll) {
				if (activeOrganizer != null) {
					// The attribute page is reloaded from the current selection each time it is
					// shown.
					TENAbstractShape tmpShape = TENShapeUtil.findSelectedShape(activeOrganizer.view);
					tableAttributes.setAttributes(tmpShape);
				}
			}
		}
	}
	
	/**
	 * Receives process and element events from the active organizer and keeps tabs, information
	 * tables, navigator, toolbars and state bar in step; each handler also sets
	 * autoCallSessionAvailable.
	 */
	class WorkflowAdapter implements TENWorkflowListener {

		public void processLoaded(ProcessEvent e) {

			// get workflow name
			autoCallSessionAvailable = true;
			// Uses activeOrganizer directly; this adapter is attached only to the organizer
			// registered as active.
			String name = activeOrganizer.getProcessName();

			// set workflow tab name
			if (organizers.getSelectedIndex() >= 0)
				organizers.setTitleAt(organizers.getSelectedIndex(), name);

			// update information map if element is selected
			updateInformationMap(null);

			updateToolbars();
			updateStatebar();
			
		}

		public void processSelected(ProcessEvent e) {

			autoCallSessionAvailable = true;
			
			// Selections made from the objects tree are skipped here, because valueChanged already
			// handles them.
			if (!selectedByObjectsTree && activeOrganizer != null) {
				// update informationmap if element is selected
				updateInformationMap(null);
				updateToolbars();
			}
		}

		
		public void processSelectionChange(ProcessEvent e) {
			autoCallSessionAvailable = true;
			
			if (!selectedByObjectsTree && activeOrganizer != null) {
				// A new selection first clears the case branch colouring and redraws the view.
				unMarkBranches(true);

				updateInformationMap(null);

				updateToolbars();
			}
		}

		public void processChangedName(ProcessChangedNameEvent e) {

			autoCallSessionAvailable = true;
			
			// The tab is found through the event's pane, so a rename in a background organizer
			// retitles that organizer's own tab rather than the selected one.
			FlowOrganizerView organizerView = (FlowOrganizerView) e.getSource();
			FlowOrganizer organizer = (FlowOrganizer) organizerView.getShapeContainer();

			
			FlowOrganizerPane organizerPane = (FlowOrganizerPane) organizer.getParent();

			String wfName = organizerView.getProcessName();
			int indexPane = organizers.indexOfComponent(organizerPane);
			
			if (indexPane >= 0)
				organizers.setTitleAt(indexPane, wfName);
		}

		public void processChangedDescription(ProcessChangedDescriptionEvent e) {

			autoCallSessionAvailable = true;
			
			// Description and action changes refresh the description tables and the toolbars; all
			// of them except an action name change also refresh the container.
			updateAttributesFromDescriptionTable(activeOrganizer,tableDescriptionAction,tableDescriptionEvent);
			updateContainer();
			
			updateToolbars();			
		}

		public void processChangedActionName(ProcessChangedActionNameEvent e) {
			autoCallSessionAvailable = true;
			
			updateAttributesFromDescriptionTable(activeOrganizer,tableDescriptionAction,tableDescriptionEvent);
	    	updateToolbars();
		}

		public void processChangedActionDescription(ProcessChangedActionDescriptionEvent e) {
			
			autoCallSessionAvailable = true;

			updateAttributesFromDescriptionTable(activeOrganizer,tableDescriptionAction,tableDescriptionEvent);
			updateContainer();
			
	    	updateToolbars();
		}

		public void processChangedActionProfile(ProcessChangedActionProfileEvent e) {
			autoCallSessionAvailable = true;
			
			updateAttributesFromDescriptionTable(activeOrganizer,tableDescriptionAction,tableDescriptionEvent);
			updateContainer();
			
	    	updateToolbars();
		}

		public void processElementsCut(ProcessElementsCutEvent e) {
			autoCallSessionAvailable = true;
			
			updateContainer();
		}

		public void processElementsPasted(ProcessElementsPastedEvent e) {
			autoCallSessionAvailable = true;
			
			updateContainer();
			updateToolbars();
		}

		public void elementSelected(ElementEvent e) {
			
			autoCallSessionAvailable = true;
			
			// Normal selections rebuild the information map around the shape. A selection made by
			// the objects tree only reloads the attribute table, so the tree is not rebuilt under
			// its own selection.
			TENAbstractShape shape = (TENAbstractShape) e.getElement();
			if (!selectedByObjectsTree && activeOrganizer != null) {
				// update informationmap if element is selected
				updateInformationMap(shape);

				navigator.revalidate();
				navigator.repaint();
				
				updateToolbars();
			}
			else if (selectedByObjectsTree) {
				tableAttributes.setAttributes(shape);
				tableAttributes.revalidate();
				tableAttributes.repaint();
				updateToolbars();
			}	
		}

		public void elementClicked(ElementClickedEvent e) {
			autoCallSessionAvailable = true;
			
			Object source = e.getSource();
			// A double click in full view presses the full-screen button, found by its label text,
			// which leaves full view.
			if (e.getClicks() == 2) {
				if (isFullViewActiv()) {
					Component[] allComp = tbEditor.getComponents();
					for ( int i = 0; i < allComp.length; i++) {
						if (allComp[i] instanceof AbstractButton) {
							if (((AbstractButton)allComp[i]).getText().equals(uiManager
									.getString(TENWorkflowConstant.BUTTON_FULL_SCREEN))) {
								((AbstractButton)allComp[i]).doClick();
							}
						}
					}
				}
			} else {
				// select tab
				if (source instanceof FlowElementPolygon
						&& ((FlowElementPolygon) source).isStartElement()
						&& TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "04")) {
				    // A click on the start element shows the event tab; if that tab was not added,
				    // indexOfComponent gives -1 and setSelectedIndex(-1) clears the tab selection.
				    mapInformation.setSelectedIndex(mapInformation.indexOfComponent(tableDescriptionEventScroll));
				} else {
					try {
						// Internal split, join and small elements only show the attribute tab and
						// skip the refresh. A source that is not a TENWorkflowElement throws
						// ClassCastException, which is ignored, and falls through to the code
						// below.
						int elementType = ((TENWorkflowElement) source).getInfoElement().type;
						if ((elementType == FlowConstant.TYPE_INTERNAL_SPLIT) || (elementType == FlowConstant.TYPE_INTERNAL_JOIN)
								|| (elementType == FlowConstant.TYPE_INTERNAL_SMALL)) {
							mapInformation.setSelectedIndex(mapInformation.indexOfComponent(tableAttributesScroll));
							return;
						}
					} catch (ClassCastException classCastE) {
					}

					
					// show the attributes of the clicked element
					mapInformation.setSelectedIndex(mapInformation
							.indexOfComponent(tableAttributesScroll));
					
					// The attribute tab is selected both before and after the refresh, so it
					// remains the shown page after updateInformationMap.
					updateInformationMap((TENAbstractShape) (source));

					mapInformation.setSelectedIndex(mapInformation.indexOfComponent(tableAttributesScroll));
				}
			}
			navigator.revalidate();
			navigator.repaint();
		}

		public void elementSwapped(ElementSwappedEvent e) {
			autoCallSessionAvailable = true;
			
			Object source = e.getSource();
			
			// A swapped element becomes the subject of the attribute tab, and container and
			// toolbars follow.
			updateInformationMap((TENAbstractShape) source);
			
			mapInformation.setSelectedIndex(mapInformation.indexOfComponent(tableAttributesScroll));
			
			updateContainer();
			updateToolbars();
		}

		public void elementDropped(ElementDroppedEvent e) {
			autoCallSessionAvailable = true;
			
			updateContainer();

			// Makes the dropped shape the only selected one in its parent group: its siblings are
			// unselected, it is selected by index, and then it selects itself. Any exception, such
			// as a null element or parent, is ignored, and the information map is refreshed with
			// whatever newShape holds.
			TENAbstractShape newShape = null;
			try {
				// get the dropped shape and select only it
				newShape = (TENAbstractShape) e.getElement();
                TENShapeGroup parentGroup = newShape.getParentGroup();
        		int index = parentGroup.getShapeIndex(newShape);
                int shapeSize = parentGroup.getShapeCount();
                for (int i = 0; i < shapeSize; i++) {
                    if (i != index) {
                    	parentGroup.getShapeAt(i).unselect();
                    } 
                }
                newShape.getParentGroup().selectShape(index);
				
				newShape.select(0,true,false);

				
				mapInformation.setSelectedIndex(mapInformation.indexOfComponent(tableAttributesScroll));
				
			} catch (Exception newShapeE) {
			}

			updateInformationMap(newShape);

			updateToolbars();
		}

		
		public void elementComponentDropped(ElementComponentDroppedEvent e) {
			autoCallSessionAvailable = true;
			
			// Same exclusive selection as elementDropped, but the container is refreshed after the
			// information map and the attribute tab is not forced.
			TENAbstractShape newShape = null;
			try {
				// get the dropped shape and select only it
				newShape = (TENAbstractShape) e.getElement();
                TENShapeGroup parentGroup = newShape.getParentGroup();
        		int index = parentGroup.getShapeIndex(newShape);
                int shapeSize = parentGroup.getShapeCount();
                for (int i = 0; i < shapeSize; i++) {
                    if (i != index) {
                    	parentGroup.getShapeAt(i).unselect();
                    } 
                }
                newShape.getParentGroup().selectShape(index);
				
				newShape.select(0,true,false);

			} catch (Exception newShapeE) {
			}

			updateInformationMap(newShape);

			updateContainer();
			updateToolbars();
			
		}
		
		public void elementChangedAttributes(ElementChangedAttributesEvent e) 
		{
			autoCallSessionAvailable = true;
			updateContainer();
		}

		public void elementDeleted(ElementDeletedEvent e) {
			autoCallSessionAvailable = true;
			updateContainer();
			updateInformationMap();

			updateToolbars();
		}

		public void elementCreated(ElementCreatedEvent e) {
			autoCallSessionAvailable = true;
			
			updateContainer();

			updateToolbars();
		}

		public void loadProcess(LoadEvent event) {
			// set status bar
			statebar.setMessage(uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_CHANGEWF));

			// busyStart is called twice here and busyFinish twice on every path. The second
			// busyFinish runs after all result branches.
			FlowGUIUtil.busyStart();
			// Index of an open tab with the same technical name, or -1.
			String workflowName = event.getWorkflowName();
			int indexWorkflow = getOrganizerIndex(workflowName);

			FlowGUIUtil.busyStart();
			// The session cache answers with a vector. Element 0 is a status word or the process
			// text, element 1 the active flag, elements 2 to 5 the action name, description,
			// profile and transport, and element 6 the error text on failure.
			Vector workflowData = TENWorkflowSessionCache.loadWF(FlowUtil.getTechnicalName(workflowName));
			FlowGUIUtil.busyFinish();
			
			String tmpString = (String) workflowData.get(0);
			
			// FALSE shows the load error from element 6 followed by the localized edit message.
			if (tmpString.equalsIgnoreCase("FALSE")) {
				FlowMessageBox messageBox = new FlowMessageBox(
						new TENSystemEnvironment(),
						(TENWorkflowApplet.isClosing() ? null : FlowGUIUtil.getRootFrame(repository)),
						4, 1);
				String loadError = (String) workflowData.elementAt(6);
				messageBox.setTitle(uiManager
						.getString(TENWorkflowConstant.ERRMSG_WORKFLOW_EDIT_SHEET));
				messageBox
						.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK), 4);
				messageBox.setMessage(loadError
								+ uiManager
										.getString(TENWorkflowConstant.ERRMSG_WORKFLOW_EDIT_MESSAGE));
				messageBox.pack();
				FlowGUIUtil.center(messageBox);
				messageBox.show();
			}

			else if (tmpString.equalsIgnoreCase("WORKFLOW_TRANSPORT_LOCKED")) {
				// A transport lock puts the value from element 6 into the message in place of %1.
				String substitute = workflowData.get(6).toString();
				String messText = uiManager.getString(TENWorkflowConstant.MSGBOX_STATEMSG_WORKFLOW_TRANSPORT_LOCKED);
				messText = FlowUtil.replaceString(messText, "%1", substitute);

				FlowMessageBox messageBox = new FlowMessageBox(
						new TENSystemEnvironment(),
						(TENWorkflowApplet.isClosing() ? null : FlowGUIUtil.getRootFrame(activeOrganizer)),
						4, 0);
				messageBox.setTitle(uiManager
						.getString(TENWorkflowConstant.ERRMSG_IN_USE_SHEET));
				messageBox.setMessage(messText);
				messageBox.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK),
						4);
				messageBox.pack();
				FlowGUIUtil.center(messageBox);
				messageBox.show();
			}

			else if (tmpString.equalsIgnoreCase("WORKFLOW_IN_USE")) {
				FlowMessageBox messageBox = new FlowMessageBox(
						new TENSystemEnvironment(),
						(TENWorkflowApplet.isClosing() ? null : FlowGUIUtil.getRootFrame(getParent())),
						4, 0);
				messageBox.setTitle(uiManager
						.getString(TENWorkflowConstant.ERRMSG_IN_USE_SHEET));
				messageBox.setMessage(uiManager
						.getString(TENWorkflowConstant.ERRMSG_IN_USE_MESSAGE));
				messageBox.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK),
						4);
				messageBox.pack();
				FlowGUIUtil.center(messageBox);
				messageBox.show();
			} else if (tmpString.equalsIgnoreCase("SESSION_OBSOLETE") && !recallDataSheetProviderSession()) {
				closeDataSheetProviderSession();
			} else if (tmpString.equalsIgnoreCase("SESSION_OBSOLETE")) {
				loadProcess(event); // logged on again: load it in the new session
			} else {
				String workflowBPML = (String) workflowData.elementAt(0);
				String actionName = (String) workflowData.elementAt(2);
				String actionDescription = (String) workflowData.elementAt(3);
				String actionProfile = (String) workflowData.elementAt(4);
				String actionTransport = (String) workflowData.elementAt(5);
				boolean workflowActive = false;
				// Element 1 is used only when it is a Boolean; otherwise the workflow is treated
				// as inactive.
				if (workflowData.size() >= 2 && workflowData.elementAt(1) instanceof Boolean) {
					workflowActive = ((Boolean) workflowData.elementAt(1)).booleanValue();
				}

				// An open tab is switched to change mode with type "U"; otherwise the workflow
				// opens in a new tab as a non-template.
				if (indexWorkflow >= 0) {
					showWorkflowTab(indexWorkflow, workflowName, 1,"U");
				} else {
					edit(workflowName, workflowBPML, actionName, actionDescription, actionProfile, actionTransport, true, workflowActive, false);
				}

				updateContainer();
			}
			FlowGUIUtil.busyFinish();
		}

		public void loadTemplate(LoadEvent event) {
			String workflowName = event.getWorkflowName();
	
			// Finds an open tab by compareWFNames or by technical name.
			int indexWorkflow = isWorkflowOpen(workflowName);
	
			FlowGUIUtil.busyStart();
	
   			// Templates are read with viewWF rather than through the session cache; the reply has
   			// the same layout as in loadProcess but there is no transport-lock case.
   			Vector workflowData = providerSheets.viewWF(FlowUtil.getTechnicalName(workflowName));
			FlowGUIUtil.busyFinish();
			
			String tmpString = (String) workflowData.get(0);

			if (tmpString.equalsIgnoreCase("FALSE")) {
				FlowMessageBox messageBox = new FlowMessageBox(
						new TENSystemEnvironment(),
						(TENWorkflowApplet.isClosing() ? null : FlowGUIUtil.getRootFrame(repository)),
						4, 1);
				String loadError = (String) workflowData.elementAt(6);
				messageBox.setTitle(uiManager
						.getString(TENWorkflowConstant.ERRMSG_WORKFLOW_VIEW_SHEET));
				messageBox
						.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK), 4);
				messageBox.setMessage(loadError
								+ uiManager
										.getString(TENWorkflowConstant.ERRMSG_WORKFLOW_VIEW_MESSAGE));
				messageBox.pack();
				FlowGUIUtil.center(messageBox);
				messageBox.show();
			}
			
			else if (tmpString.equalsIgnoreCase("WORKFLOW_IN_USE")) {
				FlowMessageBox messageBox = new FlowMessageBox(
						new TENSystemEnvironment(),
						(TENWorkflowApplet.isClosing() ? null : FlowGUIUtil.getRootFrame(getParent())),
						4, 0);
				messageBox.setTitle(uiManager
						.getString(TENWorkflowConstant.ERRMSG_IN_USE_SHEET));
				messageBox.setMessage(uiManager
						.getString(TENWorkflowConstant.ERRMSG_IN_USE_MESSAGE));
				messageBox.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK),
						4);
				messageBox.pack();
				FlowGUIUtil.center(messageBox);
				messageBox.show();
			} else if (tmpString.equalsIgnoreCase("SESSION_OBSOLETE") && !recallDataSheetProviderSession()) {
				closeDataSheetProviderSession();
			} else if (tmpString.equalsIgnoreCase("SESSION_OBSOLETE")) {
				loadTemplate(event); // logged on again: load it in the new session
			} else {
				String workflowBPML = (String) workflowData.elementAt(0);
				String actionName = (String) workflowData.elementAt(2);
				String actionDescription = (String) workflowData.elementAt(3);
				String actionProfile = (String) workflowData.elementAt(4);
				String actionTransport = (String) workflowData.elementAt(5);
				boolean workflowActive = false;

				// An open template tab is switched to change mode with type "T"; otherwise the
				// template opens in a new tab as a template and as inactive.
				if (indexWorkflow >= 0) {
					showWorkflowTab(indexWorkflow, workflowName, 1, "T");
				} else {
					edit(workflowName, workflowBPML, actionName,actionDescription, actionProfile, actionTransport, true,
								workflowActive, true);
				}

				updateContainer();
			}
		}
	}
	public boolean AttributeTableActive() {
		// Answers whether the attribute table sits inside a tab of mapInformation at all, not
		// whether that tab is selected. It climbs the table's parents until one is a tab
		// component: from the table through its viewport to the scroll pane. The result is
		// therefore true exactly when the attribute tab was added.
		Component comp = tableAttributes;
		int i = mapInformation.indexOfComponent(comp);
		// walk up the parents until one of them is a tab of the information map
		while (i == -1 && comp.getParent() instanceof Component) {
			comp = comp.getParent();
			i = mapInformation.indexOfComponent(comp);
		}
		
		if (i != -1) return true;
		
		return false;
	}

    /**
     * resets the actual organizer view and all dependent tables
     */
    public void updateInformationMap() {
        // Skipped while the editor writes back a table edit or while the objects tree selects a
        // shape, since both already update what they need.
        if (changedByEditor || selectedByObjectsTree) {
            return;
        }

        // Tables are editable only in change mode (1); without an organizer they are disabled.
        boolean tableEnabled = activeOrganizer != null && activeOrganizer.view.getMode() == 1;
        tableAttributes.setEnabled(tableEnabled);
        if (tableDescriptionAction != null) {
            tableDescriptionAction.setEnabled(tableEnabled);
        }
        if (tableDescriptionEvent != null) {
            tableDescriptionEvent.setEnabled(tableEnabled);
        }
        tableContainer.setEnabled(tableEnabled);

        // updatingInformationMap suppresses tableChanged and valueChanged while the tree and
        // tables are rebuilt.
        updatingInformationMap = true;

        treeObjects.update();
        treeObjects.revalidate();
        treeObjects.repaint();

        if (activeOrganizer != null) {
            TENAbstractShape tmpShape = TENShapeUtil.findSelectedShape(
                    activeOrganizer.view);
            tableContainer.revalidate();
            tableContainer.repaint();
            // The attribute table is reloaded only when its tab exists; a null selection empties
            // it.
            if (AttributeTableActive()) {
                if (tmpShape != null) {
                    tableAttributes.setAttributes(tmpShape);
                } else {
                    tableAttributes.setAttributes(null);
                }
                ((DefaultTableModel) tableAttributes.getModel()).
                        fireTableDataChanged();
                tableAttributes.revalidate();
                tableAttributes.repaint();
            }
        }
        updateAttributesFromDescriptionTable(activeOrganizer,
                                             tableDescriptionAction,
                                             tableDescriptionEvent);
        updatingInformationMap = false;
    }

    /**
     * resets the objects tree, the container and the attribute table for the given element
     */
    public void updateInformationMap(TENAbstractShape element) {
        // Unlike the version without arguments, this ignores changedByEditor and
        // selectedByObjectsTree and shows the given element, even null, in the attribute table.
        updatingInformationMap = true;
        treeObjects.update();
        treeObjects.revalidate();
        treeObjects.repaint();
        updateContainer();
        if (activeOrganizer != null) {
            tableAttributes.setAttributes(element);
        }
        ( (DefaultTableModel) tableAttributes.getModel()).fireTableDataChanged();
        tableAttributes.revalidate();
        tableAttributes.repaint();
        updatingInformationMap = false;
    }

    public void tableChanged(TableModelEvent event) {
        // Ignored while no organizer is active.
        if (activeOrganizer == null) {
            return;
        }

        autoCallSessionAvailable = true;
        Object source = event.getSource();
        // Only events from the attribute table, its model or the container table are handled; all
        // others are ignored.
        if (source == tableAttributes || source == tableAttributes.getModel() ||
            source == tableContainer) {

            // The workflow is marked changed only for a non-empty table, and not while an
            // organizer is being registered or the information map is rebuilt.
            if ( (source == tableAttributes && tableAttributes.getRowCount() > 0 ||
                  ( (source == tableContainer) && tableContainer.getRowCount() > 0)) &&
                !registeringOrganizer && !updatingInformationMap) {
                activeOrganizer.view.setChanged(true);
            }

            // An edit in column 1 is written back to the shape through the model, then the objects
            // tree entry and the view are refreshed; changedByEditor keeps updateInformationMap
            // and valueChanged from reacting in the meantime.
            if (event.getColumn() == 1) {
                changedByEditor = true;
                ( (FlowAttributeTableModel) tableAttributes.getModel()).
                        updateAttributes();
                treeObjects.updateSelected();
                activeOrganizer.repaint();
                changedByEditor = false;
            }
        }
    }

    public void valueChanged(TreeSelectionEvent e) {
        if (activeOrganizer == null) {
            return;
        }
        // Tree selection changes fired by the editor's own refreshes are ignored.
        if (updatingInformationMap || changedByEditor) {
            return;
        }
        autoCallSessionAvailable = true;
        // The view's selection is reset before the tree's choice is applied, so only the chosen
        // shape ends up selected.
        activeOrganizer.resetSelection();
        updateToolbars();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeObjects.
                                      getLastSelectedPathComponent();
        if (node != null) {
            Object obj = node.getUserObject();
            if (obj instanceof FlowObjectsTree.ShapeInfo) {
                FlowObjectsTree.ShapeInfo info = (FlowObjectsTree.ShapeInfo) obj;
                if (info != null) {
                    TENAbstractShape tmpShape = TENShapeUtil.findShapeByID(
                            activeOrganizer.view, info.id);
                    // Shapes that are hidden or inside a collapsed parent are neither selected nor
                    // scrolled to.
                    if (tmpShape != null &&
                        TENShapeUtil.hasVisibleParent(tmpShape) &&
                        !TENShapeUtil.hasCollapsedParent(tmpShape)) {
                        if (tmpShape.getSelectable()) {
                            if (!tmpShape.isSelected()) {
                                // selectedByObjectsTree makes the resulting selection event skip
                                // rebuilding the tree, which would reset the tree's own selection.
                                selectedByObjectsTree = true;
                                tmpShape.select();
                                selectedByObjectsTree = false;
                            }
                        }
                        // moves the view to the selected thing
                        TENInsets bounds = tmpShape.getBounds();
                        // gives a clue for context
                        bounds.inflate(1000);
                        activeOrganizer.view.scrollInsetsToView(bounds);
                    }
                }
            }
        }
        activeOrganizer.repaint();
    }

    /* Opens the workflow or operation called by the element,
     * or selects its tab if it is already open
     */
    public static class NavigateIntoAction extends AbstractAction {
        FlowElementPolygon element;

        public NavigateIntoAction(FlowElementPolygon element) {
            super("navigateInto");
            this.element = element;
        }

        public void actionPerformed(ActionEvent e) {
            // Opens the workflow that a subworkflow or component element points to, or switches to
            // its tab when one with that technical name is open; other element types do nothing.
            int type = element.getType();
            TENListAttributes attribExt;
            TENAttributeI the_attrib;
            String wfid;
            FlowOrganizer org;
            int idx;

            switch (type) {
                case FlowConstant.TYPE_SUB_WORKFLOW:
                    attribExt = new TENListAttributes();
                    element.getAttributesExt(attribExt, 0);
                    // The referenced id is the text of a task attribute under the element's
                    // extension data; a missing attribute or an empty id does nothing.
                    the_attrib = attribExt.getByName(
                            "subworkflow.SAP:extension.SAP:data.SAP:TASK.text");
                    if (the_attrib != null) {
                        wfid = (String) the_attrib.getValue();
                        if (wfid != null && !wfid.equals("")) {
                            org = (FlowOrganizer)element.getShapeContainer();
                            idx = org.editor.getOrganizerIndex(wfid);
                            if (idx != -1) {
                                org.editor.organizers.setSelectedIndex(idx);
                            } else {
                                // After editWorkflow, the special type goes to whichever organizer
                                // is active at that point. Type 1 is for a subworkflow, which
                                // saveWorkflow activates after saving; type 2 is for a component,
                                // and it disables Save.
                                org.editor.repository.editWorkflow(wfid, true, "U");
                                activeOrganizer.setSpecialType(1);
                                org.editor.updateToolbars();
                            }
                        }
                    }
                    break;
                case FlowConstant.TYPE_COMPONENT:
                    attribExt = new TENListAttributes();
                    element.getAttributesExt(attribExt, 0);
                    the_attrib = attribExt.getByName(
                            "operation.SAP:extension.SAP:data.SAP:TASK.text");
                    if (the_attrib != null) {
                        wfid = (String) the_attrib.getValue();
                        if (wfid != null && !wfid.equals("")) {
                            org = (FlowOrganizer)element.getShapeContainer();
                            idx = org.editor.getOrganizerIndex(wfid);
                            if (idx != -1) {
                                org.editor.organizers.setSelectedIndex(idx);
                            } else {
                                org.editor.repository.editWorkflow(wfid, false, "U");
                                activeOrganizer.setSpecialType(2);
                                org.editor.updateToolbars();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Save As runs only when the save access check passes as well, and saveWorkflow then also
     * requires save-as access because askForName is true.
     */
    static class SaveAsAction extends AbstractAction {
        FlowEditor editor;
        final FlowEditor flowEditor;

        SaveAsAction(FlowEditor flowEditor, FlowEditor editor) {
            super("save_as");
            this.flowEditor = flowEditor;
            putValue(Action.NAME, uiManager.getString(TENWorkflowConstant.BUTTON_SAVE_AS));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_SAVEAS));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_SAVEAS1));
            setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "06"));
            this.editor = editor;
        }

        public void actionPerformed(ActionEvent e) {
            flowEditor.tableDescriptionsStopEditing(flowEditor.tableDescriptionAction, flowEditor.tableDescriptionEvent);
            flowEditor.forceTableEditingStopped();

            if (!TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "13"))
                return;
            flowEditor.saveWorkflow(activeOrganizer,true, "U", false);
        }
    }

    /**
     * Closes the active tab, first asking about a template's missing action data and then about
     * unsaved changes.
     */
    static class CloseAction extends AbstractAction {
        final FlowEditor flowEditor;

        CloseAction(FlowEditor flowEditor) {
            // The key passed to super is overwritten by the localized close label that is set as
            // NAME.
            super(uiManager.getString(TENWorkflowConstant.CONTEXT_MENU_TAB_CLOSE));
            this.flowEditor = flowEditor;
            putValue(Action.NAME, uiManager.getString(TENWorkflowConstant.BUTTON_CLOSE));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_CLOSE));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_CLOSE));
        }

        public void actionPerformed(ActionEvent e) {
            if (activeOrganizer == null) {
                return;
            }
            flowEditor.tableDescriptionsStopEditing(flowEditor.tableDescriptionAction, flowEditor.tableDescriptionEvent);
            flowEditor.forceTableEditingStopped();

            // For a changeable template with action access, a missing action name, description or
            // profile raises a question, and answering Yes cancels the close so the data can be
            // filled in.
            if (TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "05") &&
                activeOrganizer.view.getTemplate() &&
                activeOrganizer.view.getChangeable()) {
                String actionName = activeOrganizer.getActionName();
                String actionDescription = activeOrganizer.getActionDescription();
                String actionProfile = activeOrganizer.getActionProfile();

                if (actionName == null	|| actionName.length() == 0 ||
                    actionDescription == null || actionDescription.length() == 0 ||
                    actionProfile == null || actionProfile.length() == 0) {
                    // The dialog's frame comes from the event source, which must be a Component
                    // for this cast.
                    FlowMessageBox question = new FlowMessageBox(new TENSystemEnvironment(),
                            TENWorkflowApplet.isClosing()?null:FlowGUIUtil.getRootFrame((Component)e.getSource()),
                            3, 1);
                    question.setTitle(uiManager.getString(TENWorkflowConstant.QSTMSG_TEMPLATE_ACTION_SHEET));
                    question.setMessage(uiManager.getString(TENWorkflowConstant.QSTMSG_TEMPLATE_ACTION_MESSAGE));
                    question.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_YES),
                    		1);
                    question.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_NO),
                    		2);
                    question.pack();
                    FlowGUIUtil.center(question);
                    question.show();
                    if (question.buttonClosedWith == 1) {
                        // no closing no saving
                        return;
                    }

                }
            }

            String tabTitle = activeOrganizer.view.getProcessName();
            boolean newWF = tabTitle.equals(uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_WF));

            // Unsaved changes lead to a Yes, No or Cancel question. Yes saves and closes only if
            // the save succeeds, Cancel keeps the tab, and No closes without saving.
            if (activeOrganizer.view.getChangeable() &&
                activeOrganizer.view.isChanged() &&
                (TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "13") ||
                 (newWF &&  TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "06")))) {

                FlowMessageBox question = new FlowMessageBox(new TENSystemEnvironment(),
                        TENWorkflowApplet.isClosing()?null:FlowGUIUtil.getRootFrame((Component)e.getSource()),
                        11, 1);

                question.setTitle(uiManager.getString(TENWorkflowConstant.QSTMSG_SAVE_SHEET));
                question.setMessage(uiManager.getString(TENWorkflowConstant.QSTMSG_SAVE_MESSAGE));
                question.setButtonText(uiManager.getString(
                        TENWorkflowConstant.MSGBOX_BUT_YES), 1);
                question.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_NO),
                    2);
                question.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_CANCEL),
                        8);
                question.pack();
                FlowGUIUtil.center(question);
                question.show();
                if (question.buttonClosedWith == 1) {
                    flowEditor.setMessage(uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_SAVE1));
                    if (!flowEditor.saveWorkflow(activeOrganizer, false, "U", false))
                        // not saved? Then no closing!
                        return;
                    flowEditor.addHistory(uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_SAVE1), 1);
                } else if (question.buttonClosedWith == 8) {
                    // nothing, no closing!
                    return;
                }
            }
            // close the workflow... Also if not changed!
            flowEditor.setMessage((String) getValue(Action.LONG_DESCRIPTION) + "..");
            // Releases the workflow on the provider and removes the selected tab.
            flowEditor.closeWorkflow(activeOrganizer, true);
        }
    }

    static class ImportAction extends AbstractAction {
        FlowEditor editor;
        final FlowEditor flowEditor;

        ImportAction(FlowEditor flowEditor, FlowEditor editor) {
            super("import");
            this.flowEditor = flowEditor;
            this.editor = editor;
            putValue(Action.NAME, uiManager.getString(TENWorkflowConstant.BUTTON_IMPORT));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_IMPORT));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_IMPORT));
        }

        public void actionPerformed(ActionEvent e) {
            // Shows an open dialog and loads the chosen file into a new organizer pane; the tab is
            // added only after load returns, so a load that throws leaves no new tab.
            FlowGUIUtil.busyStart();
            flowEditor.setMessage((String) getValue(Action.LONG_DESCRIPTION) + "..");
            flowEditor.tableDescriptionsStopEditing(flowEditor.tableDescriptionAction, flowEditor.tableDescriptionEvent);
            int returnVal;
            JFileChooser tmpChooser = new JFileChooser();
            File tmpFile;
            returnVal = tmpChooser.showOpenDialog(((TENWorkflowApplet.isClosing())?null:FlowGUIUtil.getRootFrame(editor)));
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                tmpFile = tmpChooser.getSelectedFile();

                try {
                    FlowOrganizerPane tmpOrganizer = new FlowOrganizerPane(flowEditor.providerSheets, flowEditor.envSys, flowEditor.conversionTables, null,
                            11500,editor);

                    JLabel line = new JLabel();
                    line.setPreferredSize(new java.awt.Dimension(1, 2));
                    line.setBackground(new java.awt.Color(192, 192, 192)); // separating line

                    // The shared toolbars move into the new pane: the editor toolbar in row 0, the
                    // workflow toolbar in row 1 and a grey line in row 2.
                    TENGuiUtil.addComponent(tmpOrganizer, flowEditor.tbEditor, 2,
                            0, 0, 1, 1, 0.0, 0.0, 0, 0);

                    TENGuiUtil.addComponent(tmpOrganizer, line, 2,
                            0, 2, 1, 1, 0.0, 0.0, 0, 0);

                    TENGuiUtil.addComponent(tmpOrganizer, flowEditor.tbWorkflow, 2,
                            0, 1, 1, 1, 0.0, 0.0, 0, 0);

                    tmpOrganizer.organizer.load(tmpFile);

                    // The tab is titled with the process name read from the loaded file, and
                    // selecting it registers the new organizer.
                    flowEditor.organizers.addTab(tmpOrganizer.organizer.getProcessName(),
                            tmpOrganizer);

                    flowEditor.organizers.setSelectedIndex(flowEditor.organizers.getComponentCount() - 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            FlowGUIUtil.busyFinish();
        }
    }

    static class ExportAction extends AbstractAction {
        FlowEditor editor;
        final FlowEditor flowEditor;

        ExportAction(FlowEditor flowEditor, FlowEditor editor) {
            super("export");
            this.flowEditor = flowEditor;
            this.editor = editor;
            putValue(Action.NAME, uiManager.getString(TENWorkflowConstant.BUTTON_EXPORT));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_EXPORT));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_EXPORT));
        }

        public void actionPerformed(ActionEvent e) {
            // Writes the active workflow to the chosen file; errors are only printed.
            FlowGUIUtil.busyStart();
            flowEditor.setMessage((String) getValue(Action.LONG_DESCRIPTION) + "..");
            flowEditor.tableDescriptionsStopEditing(flowEditor.tableDescriptionAction, flowEditor.tableDescriptionEvent);
            int returnVal;
            JFileChooser tmpChooser = new JFileChooser();
            File tmpFile;
            returnVal = tmpChooser.showSaveDialog(((TENWorkflowApplet.isClosing())?null:FlowGUIUtil.getRootFrame(editor)));
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                tmpFile = tmpChooser.getSelectedFile();
                try {
                    if (activeOrganizer != null)
                        activeOrganizer.save(tmpFile);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            FlowGUIUtil.busyFinish();
        }
    }

	static class PrintAction extends AbstractAction {

		final FlowEditor owner;

		PrintAction(FlowEditor owner) {
			super("print");
			this.owner = owner;
			putValue(Action.NAME, uiManager.getString(TENWorkflowConstant.BUTTON_PRINT));
			putValue(
				Action.SHORT_DESCRIPTION,
				uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_PRINT));
			putValue(
				Action.LONG_DESCRIPTION,
				uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_PRINT));
		}

		public void actionPerformed(ActionEvent event) {
			// The try/finally ends the busy state even when printing throws.
			try {
				FlowGUIUtil.busyStart();
				owner.setMessage(
					(String) getValue(Action.LONG_DESCRIPTION) + "..");
				owner.tableDescriptionsStopEditing(owner.tableDescriptionAction, owner.tableDescriptionEvent);
                owner.forceTableEditingStopped();
                if (FlowEditor.activeOrganizer != null) {
					FlowEditor.activeOrganizer.print(uiManager.getString(TENWorkflowConstant.PRINT_SHEET));
				}

			} finally {
				FlowGUIUtil.busyFinish();
			}
		}
	}

	static class ToggleDisplayAction extends AbstractAction {

		FlowEditor editor;
		final FlowEditor owner;

		ToggleDisplayAction(FlowEditor owner, FlowEditor editor) {
			super("toggle_display");
			this.owner = owner;
			this.editor = editor;
			putValue(Action.NAME, uiManager.getString(TENWorkflowConstant.BUTTON_HIDE_PANE));
			putValue(
				Action.SHORT_DESCRIPTION,
				uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_TGLDISP));
			putValue(
				Action.LONG_DESCRIPTION,
				uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_TGLDISP));
		}

		public void actionPerformed(ActionEvent event) {

			FlowGUIUtil.busyStart();
            owner.forceTableEditingStopped();
            // Flips only the information pane; unlike full view, the repository stays visible.
            owner.isInfoPaneVisible = !owner.isInfoPaneVisible;
			owner.pnlInformation.setVisible(owner.isInfoPaneVisible);
			Dimension dmSpliter = owner.spliter.getSize();
			// The divider goes to the split height minus 175, for example 700 - 175 = 525.
			editor.spliter.setDividerLocation(dmSpliter.height - 175);
			editor.revalidate();
			editor.repaint();
			FlowGUIUtil.busyFinish();
		}
	}	
	/**
	 * Switches a tab between display and change mode from the tab popup; newMode 1 reloads the
	 * workflow for editing, while 0 goes through showWorkflowTab.
	 */
	static class ChangeWFEditModeAction extends AbstractAction {

		private String workflowID;
		private int workflowIndex;
		private int newMode;
		final FlowEditor owner;

		ChangeWFEditModeAction(
			FlowEditor owner,
			String workflowID,
			int workflowIndex,
			int newMode) {
			
			super("changewfeditmodeaction");
			this.owner = owner;
			
			// Name, icon and tooltip describe the target mode; a mode other than 0 or 1 leaves the
			// action without them.
			if(newMode==1){
				putValue(Action.NAME, uiManager.getString(TENWorkflowConstant.CONTEXT_MENU_TAB_CHANGE_TO_EDIT_MODE));
				putValue(
					Action.SMALL_ICON,
					new ImageIcon(
						TENGfxUtil.getImageResource(
							"img/butEditWF.gif",
							this,
							owner.repository)));
				putValue(
					Action.SHORT_DESCRIPTION,
					uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_CHANGEWF));
			}
			if(newMode==0){
				putValue(Action.NAME, uiManager.getString(TENWorkflowConstant.CONTEXT_MENU_TAB_CHANGE_TO_DISPLAY_MODE));
				putValue(
					Action.SMALL_ICON,
					new ImageIcon(
						TENGfxUtil.getImageResource(
							"img/butViewWF.gif",
							this,
							owner.repository)));
				putValue(
					Action.SHORT_DESCRIPTION,
					uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_DISPLAYWF));
			}

			this.workflowID = workflowID;
			this.workflowIndex = workflowIndex;
			this.newMode = newMode;	
			
		}

		public void actionPerformed(ActionEvent event) {
			FlowGUIUtil.busyStart();
			if(newMode==1){
				FlowGUIUtil.busyStart();
								
				// Loads by technical name through the session cache; the reply is read as in
				// loadProcess.
				Vector workflowData = TENWorkflowSessionCache.loadWF(FlowUtil.getTechnicalName(workflowID));
			
				FlowGUIUtil.busyFinish();

				String tmpString = (String) workflowData.get(0);
				if(tmpString.equalsIgnoreCase("FALSE")) { //loading the workflow failed
					
					FlowMessageBox messageBox =
						new FlowMessageBox(
							new TENSystemEnvironment(),
							TENWorkflowApplet.isClosing()
								? null
								: FlowGUIUtil.getRootFrame(activeOrganizer),
							4,
							1);
							
					String loadError = (String) workflowData.elementAt(6);
					
					messageBox.setTitle(uiManager.getString(TENWorkflowConstant.ERRMSG_WORKFLOW_EDIT_SHEET));
					messageBox.setButtonText(
										uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK),
										4);
					messageBox.setMessage(loadError + uiManager.getString(TENWorkflowConstant.ERRMSG_WORKFLOW_EDIT_MESSAGE));
					
					messageBox.pack();
					FlowGUIUtil.center(messageBox);
					messageBox.show();		

				}
				else
				if(tmpString.equalsIgnoreCase("WORKFLOW_TRANSPORT_LOCKED")) { //the workflow is locked by a transport
					String substitute = workflowData.get(6).toString();
					String messText = uiManager.getString(TENWorkflowConstant.MSGBOX_STATEMSG_WORKFLOW_TRANSPORT_LOCKED);
					messText = FlowUtil.replaceString(messText,"%1", substitute);

					FlowMessageBox messageBox =
						new FlowMessageBox(
							new TENSystemEnvironment(),
							TENWorkflowApplet.isClosing()
								? null
								: FlowGUIUtil.getRootFrame(activeOrganizer),
							4,
							0);

					messageBox.setTitle(uiManager.getString(TENWorkflowConstant.ERRMSG_IN_USE_SHEET));
					messageBox.setMessage(messText);	
					messageBox.setButtonText(
										uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK),
										4);
					messageBox.pack();
					FlowGUIUtil.center(messageBox);
					messageBox.show();								
					
				}
				else if(tmpString.equalsIgnoreCase("WORKFLOW_IN_USE")) {
																
					FlowMessageBox messageBox =
						new FlowMessageBox(
							new TENSystemEnvironment(),
							TENWorkflowApplet.isClosing()
								? null
								: FlowGUIUtil.getRootFrame(activeOrganizer),
							4,
							0);

					messageBox.setTitle(uiManager.getString(TENWorkflowConstant.ERRMSG_IN_USE_SHEET));
					messageBox.setMessage(uiManager.getString(TENWorkflowConstant.ERRMSG_IN_USE_MESSAGE));	
				
					messageBox.setButtonText(
									uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK),
									4);
					
					
					messageBox.pack();
					FlowGUIUtil.center(messageBox);
					messageBox.show();		
																
				} else
				if(tmpString.equalsIgnoreCase("SESSION_OBSOLETE")) { //try to recall the session
					// if that fails, the session is closed
					if (!owner.recallDataSheetProviderSession())
					 owner.closeDataSheetProviderSession();
				} else {
				
					// Template flag and special type are read before the current tab is removed,
					// and the special type is then written to whichever organizer is active after
					// editWorkflow.
					boolean isTemplate = activeOrganizer.view.getTemplate();
					int specType = activeOrganizer.getSpecialType();
	
					// The current tab is removed first, and the workflow is reopened with the
					// loaded data.
					int index = owner.organizers.getSelectedIndex();
					if (index != -1){
						//remove the current tab
						owner.organizers.remove(index);
					}
					
					owner.repository.editWorkflow(workflowID, workflowData,true,isTemplate);
					
					activeOrganizer.setSpecialType(specType); //restore the special type after editWorkflow
					
				}
				
			} else {
				
				boolean okToChange = true;
				if(okToChange){
					// Display mode goes through showWorkflowTab, which may ask about saving, and
					// the information map is refreshed afterwards.
					owner.showWorkflowTab(workflowIndex,workflowID, newMode,"U");	
					owner.updateInformationMap();
				}
			}
			FlowGUIUtil.busyFinish();
		}
	}
	static class CopyAction extends AbstractAction {

		final FlowEditor owner;

		CopyAction(FlowEditor owner) {
			super("copy");
			this.owner = owner;

			putValue(Action.NAME, uiManager.getString(TENWorkflowConstant.BUTTON_COPY));
			putValue(
				Action.SHORT_DESCRIPTION,
				uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_COPY));
			putValue(
				Action.LONG_DESCRIPTION,
				uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_COPY));
		}

		public void actionPerformed(ActionEvent event) {
			// Copies the selection to the clipboard; an IOException is reported in the status line
			// and history, and the toolbars are refreshed so Paste can become enabled.
			FlowGUIUtil.busyStart();
			owner.setMessage(
				(String) getValue(Action.LONG_DESCRIPTION) + "..");
			owner.tableDescriptionsStopEditing(owner.tableDescriptionAction,owner.tableDescriptionEvent);
	        owner.forceTableEditingStopped();

	        try {
				if (activeOrganizer != null) {
					activeOrganizer.copy();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				owner.setMessage("Error: "+ex.getMessage());
				owner.addHistory("Error: "+ex.getMessage(),2);
			}
			owner.updateToolbars();
			FlowGUIUtil.busyFinish();
		}
	}

	static class CutAction extends AbstractAction {

		final FlowEditor owner;

		CutAction(FlowEditor owner) {
			super("cut");
			this.owner = owner;
			putValue(Action.NAME, uiManager.getString(TENWorkflowConstant.BUTTON_CUT));
			putValue(
				Action.SHORT_DESCRIPTION,
				uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_CUT));
			putValue(
				Action.LONG_DESCRIPTION,
				uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_CUT));
		}

		public void actionPerformed(ActionEvent event) {
			// Cuts the selection, then rebuilds the information map because the selected shapes
			// are gone.
			FlowGUIUtil.busyStart();
			owner.setMessage(
				(String) getValue(Action.LONG_DESCRIPTION) + "..");
			owner.tableDescriptionsStopEditing(owner.tableDescriptionAction,owner.tableDescriptionEvent);
            owner.forceTableEditingStopped();

            try {
				if (activeOrganizer != null) {
					activeOrganizer.cut();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				owner.setMessage("Error: " + ex.getMessage());
				owner.addHistory("Error: "+ex.getMessage(),2);
			}
			owner.updateInformationMap();
			FlowGUIUtil.busyFinish();
		}
	}

	static class PasteAction extends AbstractAction {
		final FlowEditor owner;

		PasteAction(FlowEditor owner) {
			super("paste");
			this.owner = owner;
			putValue(Action.NAME, uiManager.getString(TENWorkflowConstant.BUTTON_PASTE));
			putValue(
				Action.SHORT_DESCRIPTION,
				uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_PASTE));
			putValue(
				Action.LONG_DESCRIPTION,
				uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_PASTE));
		}

		public void actionPerformed(ActionEvent event) {
			// Pastes from the clipboard into the active organizer; an IOException is reported in
			// the status line and history.
			FlowGUIUtil.busyStart();
			owner.setMessage(
				(String) getValue(Action.LONG_DESCRIPTION) + "..");
			owner.tableDescriptionsStopEditing(owner.tableDescriptionAction,owner.tableDescriptionEvent);
            owner.forceTableEditingStopped();

            try {
				if (activeOrganizer != null) {
					activeOrganizer.paste();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				owner.setMessage("Error: " + ex.getMessage());
				owner.addHistory("Error: "+ex.getMessage(),2);
			}
			
			FlowGUIUtil.busyFinish();
		}
	}
	
	/**
	 * Duplicates the workflow referenced by an element and inserts a component element for the
	 * copy right after it.
	 */
	static class DuplicateWorkflow extends AbstractAction {
		FlowElementPolygon element;
		
		DuplicateWorkflow(FlowElementPolygon element) {
			super("Duplicate Workflow");
			this.element = element;
		}
		
		public void actionPerformed(ActionEvent event) {
			// Uses the current UI manager instance instead of the static field.
			TENUIManager uiManager = TENUIManager.getCurrentInstance();
			String wfId = FlowUtil.getSubProcessID(element);
			DlgDuplicateWorkflow dlg = new DlgDuplicateWorkflow(FlowGUIUtil.getRootFrame(TENWorkflow.getContentPane()), null, uiManager);
			dlg.show();
			// Only button 1 continues; any other way of closing the dialog cancels.
			if (dlg.buttonClosedWith != 1) return;
            
			String name = dlg.getName();
			String description = dlg.getDescription();
			// duplicateWF returns an empty vector, "FALSE" optionally followed by a message on
			// failure, or the new id in element 0 on success.
			Vector res = TENWorkflowSessionCache.duplicateWF(wfId, name, description, "");

			if (res.size() == 0) return;
			
			
			if(res.get(0).equals("FALSE")) {
				String errorMsg="";
				// A message in element 1 is used with a leading space; without element 1 the fixed
				// failure text is logged instead.
				if (res.size() > 1) errorMsg = " "+res.get(1);
				if (FlowUtil.isEmptyString(errorMsg))
					errorMsg = "Duplication of Workflow was failed!";
				// The error goes to the active organizer's history, which is refreshed through
				// singletonEditor.
				activeOrganizer.historyAddEntry(new FlowHistoryEntry(errorMsg, 2, Calendar.getInstance().getTime()));
				singletonEditor.updateHistory();
				return;
			} else {
				//dup success
													
				element.organizer.insertNewComponentAfter(
					element,
					FlowConstant.TYPE_COMPONENT,
					res.get(0).toString(),name,description);
			}
		}
	}	

	static class UndoAction extends AbstractAction {
		final FlowEditor owner;
		UndoAction(FlowEditor owner) {
			super("undo");
			this.owner = owner;
			putValue(Action.NAME, uiManager.getString(TENWorkflowConstant.BUTTON_UNDO));
			putValue(
				Action.SHORT_DESCRIPTION,
				uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_UNDO));
			putValue(
				Action.LONG_DESCRIPTION,
				uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_UNDO));
		}

		public void actionPerformed(ActionEvent event) {
			FlowGUIUtil.busyStart();
			owner.setMessage(
				(String) getValue(Action.LONG_DESCRIPTION) + "..");
            owner.tableDescriptionsStopEditing(owner.tableDescriptionAction, owner.tableDescriptionEvent);
            owner.forceTableEditingStopped();
            // Undo and Redo change what can be undone and redone, so the toolbars are refreshed
            // afterwards to update their enabled state.
            if (activeOrganizer != null)
				activeOrganizer.undo();
            owner.updateToolbars();	
			FlowGUIUtil.busyFinish();
		}
	}

	static class RedoAction extends AbstractAction {
		final FlowEditor owner;
		RedoAction(FlowEditor owner) {
			super("redo");
			this.owner = owner;
			putValue(Action.NAME, uiManager.getString(TENWorkflowConstant.BUTTON_REDO));
			putValue(
				Action.SHORT_DESCRIPTION,
				uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_REDO));
			putValue(
				Action.LONG_DESCRIPTION,
				uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_REDO));
		}
		public void actionPerformed(ActionEvent event) {
			FlowGUIUtil.busyStart();
			owner.setMessage(
				(String) getValue(Action.LONG_DESCRIPTION) + "..");
			owner.tableDescriptionsStopEditing(owner.tableDescriptionAction, owner.tableDescriptionEvent);
			owner.forceTableEditingStopped();
			if (activeOrganizer != null)
			activeOrganizer.redo();
			owner.updateToolbars();
			FlowGUIUtil.busyFinish();
		}
	}

	static class ZoomInAction extends AbstractAction {
		/**
		 * Property key for the text about reaching the largest zoom; its value comes from
		 * uiManager.
		 */
		private final String MAX_ZOOM_REACHED = "MAX_ZOOM_REACHED";
		final FlowEditor owner;
		
		ZoomInAction(FlowEditor owner) {
			super("zoom_in");
			this.owner = owner;
			putValue(Action.NAME, uiManager.getString(TENWorkflowConstant.BUTTON_ZOOM_IN));
			putValue(
				Action.SHORT_DESCRIPTION,
				uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_ZOOMIN));
			putValue(
				Action.LONG_DESCRIPTION,
				uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_ZOOMIN));
			putValue(MAX_ZOOM_REACHED,
				uiManager.getString(540330));
		}

		public void actionPerformed(ActionEvent event) {
			FlowGUIUtil.busyStart();
			owner.forceTableEditingStopped();
			owner.setMessage(
				(String) getValue(Action.LONG_DESCRIPTION) + "..");
			// After zooming in, Zoom Out is enabled through a fresh ZoomOutAction instance, and
			// this action disables itself once the zoom value reaches the view's maximum.
			if (activeOrganizer != null) {
				activeOrganizer.zoomIn();
				owner.tbWorkflow.updateItem(
					new ZoomOutAction(owner),
					true,
					false);
			}
			if (activeOrganizer != null
				&& activeOrganizer.view.getZoomValue()
				>= activeOrganizer.view.getMaxZoomValue())
				owner.tbWorkflow.updateItem(this, false, false);

			FlowGUIUtil.busyFinish();
		}
	}
  
  
  /**
   * Mirror of ZoomInAction: after zooming out, Zoom In is enabled, and this action disables itself
   * at the view's minimum zoom.
   */
  static class ZoomOutAction extends AbstractAction {
    private static final String MIN_ZOOM_REACHED = "MIN_ZOOM_REACHED";
    final FlowEditor editor;
    ZoomOutAction(FlowEditor editor_) {
      super("zoom_out");
      editor = editor_;
      putValue(NAME, uiManager.getString(TENWorkflowConstant.BUTTON_ZOOM_OUT));
      putValue(SHORT_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_ZOOMOUT));
      putValue(LONG_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_ZOOMOUT));
      putValue(MIN_ZOOM_REACHED, uiManager.getString(540350));
    }
    public void actionPerformed(ActionEvent e_) {
      FlowGUIUtil.busyStart();
      editor.forceTableEditingStopped();
      editor.setMessage
        (new StringBuffer().append((String)getValue(LONG_DESCRIPTION)).append("..").toString());
        if (activeOrganizer != null) {
          activeOrganizer.zoomOut();      
          editor.tbWorkflow.updateItem(new ZoomInAction(editor), true, false);
          if (activeOrganizer.view.getZoomValue() <= activeOrganizer.view.getMinZoomValue()) {
            editor.tbWorkflow.updateItem(this, false, false);
          }
        }
      FlowGraphUtils.revalidateViewPort(activeOrganizer);
      FlowGUIUtil.busyFinish();
    }
  } // ZoomOutAction  
  
  
  /**
   * Switches the view's zoom setting to 3.
   */
  static class ZoomLassoAction extends AbstractAction {
    final FlowEditor editor;
    ZoomLassoAction(FlowEditor editor_) {
      super("toggle_zoom_lasso");
      editor = editor_;
      putValue(NAME, uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_ZOOMLASSO));
      putValue(SMALL_ICON, new ImageIcon(TENGfxUtil.getImageResource("img/butZoomLasso.gif", this)));
      putValue(SHORT_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_ZOOMLASSO));
      putValue(LONG_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_ZOOMLASSO));
    }
    public void actionPerformed(ActionEvent e_) {
      FlowGUIUtil.busyStart();
      editor.setMessage
        (new StringBuffer().append((String)getValue(LONG_DESCRIPTION)).append("..").toString());
      if (activeOrganizer != null) {
        activeOrganizer.view.setZoom(3); 
      }
      FlowGUIUtil.busyFinish();       
    }    
  } // ZoomLassoAction
  

  /**
   * Resets the zoom adjustment to 0, sets zoom 0 on the organizer and revalidates the viewport.
   */
  static class ZoomSizeAction extends AbstractAction {
    final FlowEditor editor;
    ZoomSizeAction(FlowEditor editor_) {
      super("zoom_size");
      editor = editor_;
      putValue(NAME, uiManager.getString(TENWorkflowConstant.BUTTON_SCALE_1_1));
      putValue(SHORT_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_ZOOMSIZE));
      putValue(LONG_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_ZOOMSIZE));
    }
    public void actionPerformed(ActionEvent e_) {
      FlowGUIUtil.busyStart();
      editor.forceTableEditingStopped();
      editor.setMessage(new StringBuffer().append((String)getValue(LONG_DESCRIPTION)).append("..").toString());
      if (activeOrganizer != null) {
        activeOrganizer.view.setZoomAdjustment(0);
        activeOrganizer.setZoom(0);
      }
      editor.updateToolbars();
      FlowGraphUtils.revalidateViewPort(activeOrganizer);
      FlowGUIUtil.busyFinish();      
    }    
  } // ZoomSizeAction  

  
  /**
   * Sets zoom 1 on the organizer.
   */
  static class ZoomContentAction extends AbstractAction {
    final FlowEditor editor;
    ZoomContentAction(FlowEditor editor_) {
      super("zoom_content");
      editor = editor_;
      putValue(NAME, uiManager.getString(TENWorkflowConstant.BUTTON_FIT_TO_SCREEN));
      putValue(SHORT_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_ZOOMTOFIT));
      putValue(LONG_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_ZOOMTOFIT));      
    }
    public void actionPerformed(ActionEvent e_) {
      FlowGUIUtil.busyStart();
      editor.forceTableEditingStopped();
      editor.setMessage(new StringBuffer().append((String)getValue(LONG_DESCRIPTION)).append("..").toString());
      if (activeOrganizer != null) {
        activeOrganizer.setZoom(1);
      } 
      editor.updateToolbars();
      FlowGUIUtil.busyFinish();      
    }    
  } // ZoomContentAction
  

  /**
   * Checks the active workflow on the provider, offering to save first when it has unsaved
   * changes.
   */
  static class CheckAction extends AbstractAction {
    final FlowEditor editor;
    CheckAction(FlowEditor editor_) {
      super("check");
      editor = editor_;
      putValue(NAME, uiManager.getString(TENWorkflowConstant.BUTTON_CHECK));
      putValue(SHORT_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_CHECK));
      putValue(LONG_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_CHECK));
    }
    public void actionPerformed(ActionEvent e_) {
      if (activeOrganizer == null) return;
      FlowGUIUtil.busyStart();
      
      editor.tableDescriptionsStopEditing(editor.tableDescriptionAction, editor.tableDescriptionEvent);
      editor.forceTableEditingStopped();
      
      boolean proceedChecking = false;

      String tabTitle = activeOrganizer.view.getProcessName();

      boolean isNewWorkflow = tabTitle.equals(uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_WF));

      // The save offer appears for a changeable workflow that is changed or new, with save access,
      // or with save-as access when it is new. After Yes the check runs only if the save succeeds,
      // Cancel ends the action, and any other close skips the check but still refreshes the
      // history.
      if (activeOrganizer.view.getChangeable()
          && (activeOrganizer.view.isChanged()
              || activeOrganizer.view.isNew())
          && (TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "13")
              || (isNewWorkflow
                  && TENWorkflowSessionCache
                      .hasAccess("S_WFMODWKF", "06")))) {
        
        editor.setMessage(
            new StringBuffer().append(
                (String) getValue(LONG_DESCRIPTION)).append("..").toString());
        editor.addHistory(
            new StringBuffer().append(
                (String) getValue(LONG_DESCRIPTION)).append("..").toString(),
            1);
        
        // unsaved changes: ask whether to save before checking
        FlowMessageBox question = new FlowMessageBox(
            new TENSystemEnvironment(),
            TENWorkflowApplet.isClosing() ? null
                : FlowGUIUtil.getRootFrame((Component) e_.getSource()),
            9, 1);
        
        question.setTitle(uiManager
            .getString(TENWorkflowConstant.QSTMSG_SAVE_ON_CHECK_SHEET));
        question.setMessage(uiManager
            .getString(TENWorkflowConstant.QSTMSG_SAVE_ON_CHECK_MESSAGE));

        question.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_YES),
            1);
        question.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_CANCEL),
            8);
        
        question.pack();
        FlowGUIUtil.center(question);
        question.show();
        if (question.buttonClosedWith == 1) {
          editor.setMessage(uiManager
              .getString(TENWorkflowConstant.TOOLBAR_STATEMSG_SAVE1));
          editor.addHistory(uiManager
              .getString(TENWorkflowConstant.TOOLBAR_STATEMSG_SAVE1), 1);
          proceedChecking = editor.saveWorkflow(
              activeOrganizer, false, "U", false);
        } else if (question.buttonClosedWith == 8) {
          // This early return ends the busy state itself, since the one at the end is skipped.
          FlowGUIUtil.busyFinish();
          return;
        }
      } else {
        proceedChecking = true;
      }

	    if (proceedChecking) {              
	      editor.setMessage(
	            new StringBuffer().append((String)getValue(LONG_DESCRIPTION)).append("..").toString());  			

		    try {
		    	String name = activeOrganizer.view.getNameInternal();
		    	TENListAttributes workflowAttributes = activeOrganizer.view.getProcessAttributes();
		    	String workflow = null;
		    	
		    	boolean check = true;
		    	// The local check and the conversion of the process attributes into the text sent
		    	// to the provider run once, before the loop.
		    	TENVectorObject checkResult = FlowUtil.checkWorkflow(activeOrganizer.view.sheet, workflowAttributes);
		    	Boolean checkSuccessful = (Boolean)checkResult.getAt(0);
		    	
		    	workflow = FlowUtil.convertAttributesToString(workflowAttributes, activeOrganizer.view.sheet);
		    	
		    	while (check) {
  	  	    if (editor.providerSheets.hasSessionTimeout()) {
  	        	editor.timeOutManager.restart();
  	        }
          
		        FlowGUIUtil.busyStart();
            
            Vector tmpVector = editor.providerSheets.checkWF(name, workflow);
            
            FlowGUIUtil.busyFinish();
            
            // A reply shorter than two elements is replaced by FALSE and a message, so a
            // one-element reply becomes ["FALSE", "Result vector has invalid size: 1"].
            if (tmpVector.size() < 2) {
              int size = tmpVector.size();
              tmpVector.clear();
              tmpVector.add("FALSE");
              tmpVector.add(
                  new StringBuffer().append(
                      "Result vector has invalid size: ").append(size)
                      .toString());
            }

            String tmpString = (String) tmpVector.elementAt(0);
            String tmpStringDesc = (String) tmpVector.elementAt(1);

            // FALSE logs the error, shows it in a box and stops. SESSION_OBSOLETE logs it and
            // repeats the check after a successful re-login. TRUE reports success and stops.
            if (tmpString.equals("FALSE")) {
              FlowHistoryEntry entry = new FlowHistoryEntry(uiManager
                  .getString(TENWorkflowConstant.ERRMSG_CHECK_SHEET, tmpStringDesc), 2,
                  Calendar.getInstance().getTime());

              activeOrganizer.historyAddEntry(entry);

              FlowMessageBox messageBox = new FlowMessageBox(
                  new TENSystemEnvironment(), TENWorkflowApplet.isClosing() ? null
                      : FlowGUIUtil.getRootFrame((Component) e_.getSource()),
                  4, 3);
              messageBox.setTitle(uiManager.getString(TENWorkflowConstant.ERRMSG_CHECK_SHEET, FlowUtil.getSpokenName(name)));
              messageBox.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK),
                  4);
              if (tmpVector.size() > 1) {
                messageBox.setMessage(tmpStringDesc);
              }
              messageBox.pack();
              FlowGUIUtil.center(messageBox);
              messageBox.show();
              check = false;

            } else if (tmpString.equals("SESSION_OBSOLETE")) {
              FlowHistoryEntry entry = new FlowHistoryEntry(uiManager
                  .getString(TENWorkflowConstant.ERRMSG_CHECK_SHEET, tmpStringDesc), 2, Calendar
                  .getInstance().getTime());

              activeOrganizer.historyAddEntry(entry);

              if (!editor.recallDataSheetProviderSession()) {
                editor.closeDataSheetProviderSession();
                check = false;
              } else {
                check = true;
              }

            } else if (tmpString.equals("TRUE")) {

              editor
                  .setMessage(uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_CHECKED));
              editor.addHistory(uiManager
                  .getString(TENWorkflowConstant.TOOLBAR_STATEMSG_CHECKED), 1);

              check = false;
              
            }

		    	} // while (check)
		    } catch (Throwable t_) {
  	        // Any Throwable during the check is shown and logged as an error instead of
  	        // propagating.
  	        editor.setMessage("Error: "+t_.getMessage());
  	        editor.addHistory("Error: "+t_.getMessage(), 2);
    	    t_.printStackTrace(System.err);	              	        	
    	  }
    	  
	    }
	    editor.updateHistory();
	    
			FlowGUIUtil.busyFinish();
    }    
  } // CheckAction
  
  
  static class ActivateAction extends AbstractAction {
    final FlowEditor editor;
    ActivateAction(FlowEditor editor_) {
      super("activate");
      editor = editor_;
      putValue(SHORT_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_ACTIVATE));
      putValue(NAME, uiManager.getString(TENWorkflowConstant.BUTTON_ACTIVATE));
      putValue(LONG_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_ACTIVATE));
      setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "05"));
    }
    public void actionPerformed(ActionEvent e_) {
	    // Without an active organizer the button does nothing.
	    if (activeOrganizer == null) return;
      editor.activateCurrentWorkflow();                     
    }
  } // ActivateAction
  
  
	/**
	 * Activates the active workflow on the provider. It asks for confirmation when no profile and
	 * no trigger event exist, offers to save unsaved changes, then sends the converted process and
	 * switches the tab to display mode on success. Checked exceptions pass out unchanged through
	 * rethrow$.
	 */
	public void activateCurrentWorkflow() {
    try {
		  FlowGUIUtil.busyStart();
      
      boolean proceedActivating = false;
      try {
        // The description tables are stopped according to the access checks that created them.
        if (TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "04")) {
          tableDescriptionEvent.stopEditing();
        }
        if (TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "05")) {
          tableDescriptionAction.stopEditing();
        }
  
        String actionName = activeOrganizer.getActionName();
        String actionDescription = activeOrganizer.getActionDescription();
        String actionProfile1 = activeOrganizer.getActionProfile();
        
        // A profile of at most one character counts as missing; when there are no trigger events
        // either, the user must confirm, and No (button 2) cancels.
        if ((actionProfile1 == null || actionProfile1.length() <= 1) && (activeOrganizer.view.sheet.poolEvent.getTriggerEventsSize() < 1)) {
          FlowMessageBox question = new FlowMessageBox(
              new TENSystemEnvironment(),
            TENWorkflowApplet.isClosing() ? null
                : FlowGUIUtil.getRootFrame(this),
            3, 1);
    
          question.setTitle(uiManager
              .getString(TENWorkflowConstant.QSTMSG_ACTIVATE_ACTION_SHEET));
          question.setMessage(uiManager
              .getString(TENWorkflowConstant.QSTMSG_ACTIVATE_ACTION_MESSAGE));
    
          question.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_YES),
              1);
          question.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_NO),
              2);
    
          question.pack();
          FlowGUIUtil.center(question);
          question.show();
          if (question.buttonClosedWith == 2) {
            return;
          }
        }
        
        String tabTitle = activeOrganizer.view.getProcessName();
  
        boolean isNewWorkflow = tabTitle.equals(uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_WF));
  
        // Same save offer as CheckAction, but saveWorkflow gets toBeActivated true so that a
        // subworkflow is not activated a second time from inside the save.
        if (activeOrganizer.view.getChangeable()
            && (activeOrganizer.view.isChanged()
                || activeOrganizer.view.isNew())
            && (TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "13")
                || (isNewWorkflow
                    && TENWorkflowSessionCache
                        .hasAccess("S_WFMODWKF", "06")))) {
          // unsaved changes: ask whether to save before activating
          FlowMessageBox question = new FlowMessageBox(
              new TENSystemEnvironment(),
            TENWorkflowApplet.isClosing() ? null
                : FlowGUIUtil.getRootFrame(this),
            9, 1);
  
          question.setTitle(uiManager
              .getString(TENWorkflowConstant.QSTMSG_SAVE_ON_ACTIVATION_SHEET));
          question.setMessage(uiManager
              .getString(TENWorkflowConstant.QSTMSG_SAVE_ON_ACTIVATION_MESSAGE));
  
          question.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_YES),
              1);
          question.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_CANCEL),
              8);
  
          question.pack();
          FlowGUIUtil.center(question);
          question.show();
          if (question.buttonClosedWith == 1) {
            setMessage(uiManager
                .getString(TENWorkflowConstant.TOOLBAR_STATEMSG_SAVE1));
            addHistory(uiManager
                .getString(TENWorkflowConstant.TOOLBAR_STATEMSG_SAVE1), 1);
            proceedActivating = saveWorkflow(
                activeOrganizer, false, "U", true);
          } else if (question.buttonClosedWith == 8) {
            // A return inside the try still runs the finally block, which ends the busy state.
            return;
          }
        } else {
          proceedActivating = true;
        }
  
	      if (proceedActivating) {
	      	setMessage(
	              new StringBuffer().append(
	                  uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_ACTIVATE)).append("..")
	                  .toString());
		      try {
		        String name = activeOrganizer.view.getNameInternal();
		        TENListAttributes workflowAttributes = new TENListAttributes();
		        // The process attributes are copied to depth 100 and the business object is
		        // replaced in the copy only, so the view keeps its own attributes.
		        TENListAttributes.copy(activeOrganizer.view.getProcessAttributes(), workflowAttributes, 100);
		        FlowUtil.replaceBusinessObjectInAttributes(workflowAttributes, actionName, actionProfile1, false);
		        String workflowBPML = null;
		        
		        boolean activate = true;
		        TENVectorObject checkResult = FlowUtil.checkWorkflow(activeOrganizer.view.sheet, workflowAttributes);        
            Boolean checkSuccessful = (Boolean)checkResult.getAt(0);        
            workflowBPML = FlowUtil.convertAttributesToString(workflowAttributes, activeOrganizer.view.sheet);
            
  	        while (activate) {
  	        	if (providerSheets.hasSessionTimeout()) {
  	          	timeOutManager.restart();
  	          }
  	          
  	          String actionProfile = activeOrganizer.getActionProfile();
		        	// Only the part before ':' of the profile is sent, for example "P1" for
		        	// "P1:Sales".
		        	String[] cuttedActionProfile = FlowUtil.split(actionProfile, ":");          	
		        	
  	          Vector tmpVector = providerSheets.activateWF(name,
  	                                            activeOrganizer.getActionName(),
  	                                            activeOrganizer.getActionDescription(),
  	                                            cuttedActionProfile[0],
  	                                            activeOrganizer.getActionTransport(),
  	                                            workflowBPML);
  	          
  	          String tmpString = (String)tmpVector.get(0);
  
  	          // FALSE shows the provider message, if any, and stops; SESSION_OBSOLETE retries
  	          // after a successful re-login; any other answer counts as success.
  	          if (tmpString.equals("FALSE")) {
  	            FlowMessageBox messageBox = new FlowMessageBox(
                    new TENSystemEnvironment(),
                    TENWorkflowApplet.isClosing() ? null
                        : FlowGUIUtil.getRootFrame(this),
                    4, 3);
                messageBox.setTitle(uiManager.getString(TENWorkflowConstant.ERRMSG_ACTIVATE_SHEET));
                messageBox.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK),
                    4);
                if (tmpVector.size() > 1) {
                  messageBox.setMessage((String)tmpVector.elementAt(1));
                  addHistory(uiManager.getString(TENWorkflowConstant.ERRMSG_ACTIVATE_SHEET, (String)tmpVector.elementAt(1)), 2);
                }
  
                messageBox.pack();
                FlowGUIUtil.center(messageBox);
                messageBox.show();
  
                activate = false;
  
  	          } else if (tmpString.equals("SESSION_OBSOLETE")) {
  	            if (!recallDataSheetProviderSession()) {
                  closeDataSheetProviderSession();
                  activate = false;
                } else {
                  activate = true;
                }
  
  	          } else {
                  if (tmpVector.size() > 1) {
                      String msg = (String )tmpVector.elementAt(1);
                      if (msg != null && msg.length() > 0) {
                          setMessage(msg);
                          addHistory(msg, 1);
                      }                      
                  }
                  addHistory(
                        new StringBuffer().append(
                            uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_ACTIVATE)).append("..")
                            .toString(), 1);
                  // On success the organizer is flagged active and switched to display mode
                  // without asking, and the tab gets the spoken name with the display suffix.
                  activeOrganizer.setActive(true);
                  toDisplayMode(activeOrganizer, false, "U");
                  String suffix = uiManager.getString(TENWorkflowConstant.TAB_TITLE_SUFFIX_DISPLAY);
                  organizers.setTitleAt(organizers.getSelectedIndex(),
                      new StringBuffer().append(
                          FlowUtil.getSpokenName(name)).append(suffix)
                          .toString());
                  updateInformationMap();
                  
                  activate = false;
                }
  	        }
          
      			updateStatebar();
      		} catch (Throwable t_) {
      	        // Errors during activation are reported in the status line and history, and the
      	        // toolbars are still refreshed.
      	        setMessage("Error: "+t_.getMessage());
      	        addHistory("Error: "+t_.getMessage(), 2);
      	    t_.printStackTrace(System.err);
      	  }
	      }
  
        updateToolbars();
      }
      finally {
      	FlowGUIUtil.busyFinish();
      }
    } catch (Throwable undeclared) {
      // passes checked exceptions on without declaring them
      throw rethrow$(undeclared);
    }
  }

  // rethrows the given throwable unchanged, even if it is a checked exception
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site, so a checked Throwable passes the
    // unchecked cast and is thrown without a throws clause. The RuntimeException return type lets
    // callers write throw rethrow$(t), so the path visibly ends.
    throw (T) thrown;
  }

	/**
	 * Shows the about dialog with localized texts, the version properties, the provider's help
	 * text and an icon from the language resources.
	 */
	static class AboutAction extends AbstractAction {
		private Component parent;
		final FlowEditor owner;
		
		AboutAction(FlowEditor owner, Component parent) {
			
			super(uiManager.getString(TENWorkflowConstant.CONTEXT_MENU_TAB_ABOUT));
			this.owner = owner;
			this.parent = parent;
			putValue(SMALL_ICON, new ImageIcon(TENGfxUtil.getImageResource("img/butAbout.gif", this)));

			putValue(SHORT_DESCRIPTION, uiManager.getString(TENWorkflowConstant.TOOLBAR_TOOLTIP_ABOUT));

			putValue(ACTION_COMMAND_KEY, KeyStroke.getKeyStroke("control released i"));
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control released i"));
			putValue(MNEMONIC_KEY, KeyStroke.getKeyStroke("control released i"));
		}

		public void actionPerformed(ActionEvent event) {

			Properties verProps = FlowUtil.getVersionProperties();
			// The icon path turns the dots of the language file path into slashes and appends the
			// icon name, so "lang.wf" and "about.gif" give "lang/wf/about.gif", which is then
			// loaded from the classpath root with a leading slash.
			String
				imgPath = owner.infoProviderSheets.sLanguageFilePath.replace('.', '/') + "/"
					+ uiManager.getString(TENWorkflowConstant.ABOUT_DLG_ICON),
				
				versionNr = verProps.getProperty("Implementation-Version", "<unknown>"),
				vendor = verProps.getProperty("Implementation-Vendor", "Example Vendor Ltd"),
				version = uiManager.getString(TENWorkflowConstant.ABOUT_DLG_INFOTEXT),
				title = uiManager.getString(TENWorkflowConstant.ABOUT_DLG_TITLE),
				info = uiManager.getString(TENWorkflowConstant.ABOUT_DLG_WFDESCRIPTION),
				okText = uiManager.getString(TENWorkflowConstant.ABOUT_DLG_OKBUTTONTEXT);
			
			// The version text becomes the heading, followed by a table with the workflow
			// description and the provider's help info.
			version = new StringBuffer()
				.append("<html><body><h3>")
				.append(version)
				.append("</h3><p>")
				.append("<table>")
				.append("<tr>")
				.append("<td colspan='2'>")
				.append(info)
				.append("</td>")
				.append("</tr>")
				.append("<tr>")
				.append("<td colspan=2>")
				.append(owner.providerSheets.getHelpInfo())
				.append("</td>")
				.append("</tr>")			
				.append("</table>")
				.append("</body>")
				.append("</html>")
				.toString();
			
			ImageIcon img = null;
			try {
				// A missing resource leaves img null, and the dialog then gets no icon; any error
				// while loading or waiting is ignored.
				String resourceName = new StringBuffer().append("/").append(imgPath).toString();
				URL url = getClass().getResource(resourceName);
				
				if (url != null) {
					Image bi = Toolkit.getDefaultToolkit().getImage(url);
					img = new ImageIcon(bi);
				}
				if (img != null) {
					// wait until the image is loaded
					MediaTracker tracker = new MediaTracker(parent);
					tracker.addImage(img.getImage(), 0);
					try {
						tracker.waitForID(0);
					} catch (Exception e) {
					}
				}

			} catch (Throwable e) {
			}
			
			JDialog dlg;

			dlg = new FlowAboutDialog(
				TENWorkflowApplet.isClosing() ? null : FlowGUIUtil.getRootFrame(
					parent
				), (ImageIcon) ((img != null) ? img : null), okText, title, version);
			
			dlg.setResizable(false);

	
			dlg.show();
		}
	}

	/**
	 * Mouse handler on the organizer tabs; its repository is the one given to the editor's
	 * constructor.
	 */
	static class TabMouseAdapter extends MouseAdapter {
		public FlowRepository repository;
		final FlowEditor owner;
		
		public TabMouseAdapter(FlowEditor owner, FlowRepository repository) {
			this.owner = owner;
			this.repository = repository;
		}
		
		public void mouseReleased(MouseEvent event) {

			// Every release syncs the repository tree to the selected tab's workflow, whichever
			// button was used.
			int index = owner.organizers.getSelectedIndex();
			if (index >= 0) {
				boolean close = false;
				FlowOrganizerPane tmpOrganizerPane = (FlowOrganizerPane) owner.organizers
						.getComponent(index);
				FlowOrganizer tmpOrganizer = tmpOrganizerPane.organizer;

				// implicit tree selection
				String workflowNameFull = null;
				if (tmpOrganizer != null) {
					workflowNameFull = tmpOrganizer.view.getNameInternal();
					if (repository != null) {
						repository.selectWorkflowInTree(workflowNameFull,
								tmpOrganizer.view.getTemplate());
					}
				}

				// X11 reports the popup trigger on the press only, so the right button is asked too
				if (event.isPopupTrigger() || javax.swing.SwingUtilities.isRightMouseButton(event)) {
					// close is true only when the sole tab is the empty-titled placeholder, and
					// the menu gets its negation.
					close = (owner.organizers.getTitleAt(0).length() == 0 && owner.organizers
							.getTabCount() == 1);

					JPopupMenu popup = new TabPopupMenu(owner, !close,
							tmpOrganizer.view.getMode(),
							owner.organizers.getSelectedIndex());

					if (popup.getComponentCount() > 0) {
						// The menu is shown far off first, then moved to the position FlowUtil
						// computes from the shown popup and the event.
						popup.show(event.getComponent(), 50000, 50000); // for
																		// invoker
																		// of
																		// popup
						Point location = FlowUtil
								.computeBestLocationForPopupMenu(popup, event);
						popup.setLocation(location);
					}
				}
			}
		}
	}

	/**
	 * Context menu for the selected tab, built from activeOrganizer. A non-template tab gets a
	 * switch to the other mode, except a display-mode component tab (special type 2), which gets
	 * none. Every menu ends with Close.
	 */
	static class TabPopupMenu extends JPopupMenu {
		final FlowEditor owner;

		TabPopupMenu(FlowEditor owner, boolean close, int viewMode, int index) {
			this.owner = owner;

			if (!activeOrganizer.view.getTemplate()) {
				if (viewMode == 1) {
					JMenuItem item = new JMenuItem(
							uiManager.getString(TENWorkflowConstant.CONTEXT_MENU_TAB_CHANGE_TO_DISPLAY_MODE));
					item.setAction(new ChangeWFEditModeAction(owner, activeOrganizer.view.getNameInternal(), owner
							.organizers.getSelectedIndex(), 0));
					item.setHorizontalAlignment(JMenuItem.LEFT);
					add(item);
					addSeparator();
				} else if (viewMode == 0
						&& activeOrganizer.getSpecialType() != 2) {

					JMenuItem item = new JMenuItem(
							uiManager.getString(TENWorkflowConstant.CONTEXT_MENU_TAB_CHANGE_TO_EDIT_MODE));
					item.setAction(new ChangeWFEditModeAction(owner, activeOrganizer.view.getNameInternal(), owner
							.organizers.getSelectedIndex(), 1));
					item.setHorizontalAlignment(JMenuItem.LEFT);
					add(item);
					addSeparator();
				}
			}
			JMenuItem item = new JMenuItem(uiManager
					.getString(TENWorkflowConstant.CONTEXT_MENU_TAB_CLOSE));
			item.setAction(new CloseAction(owner));
			item.setHorizontalAlignment(JMenuItem.LEFT);
			add(item);
			
		}
	}



	// External StateBar
	// /////////////////////////////////////
	protected void setMessage(String text) {
		statebar.setMessage(text);
	}


	// History
	// /////////////////////////////////////////
	protected void addHistory(String text, int entryType) {

		// Entries are dropped while no organizer is active.
		if (FlowEditor.activeOrganizer != null) {
			FlowHistoryEntry entry = new FlowHistoryEntry(text, entryType,
					Calendar.getInstance().getTime());
			FlowEditor.activeOrganizer.historyAddEntry(entry);
			updateHistory();
		}
	}

	public TENUIManager getUIManager() {
		return uiManager;
	}

	/**
	 * Refills the history table from the active organizer, newest entry first: with three entries,
	 * entry 2 lands in row 0 and entry 0 in row 2.
	 */
	protected void updateHistory() {

		if (FlowEditor.activeOrganizer != null) {

			tableHistoryModel.setRowCount(0);
			FlowHistoryEntry entry = null;
			Object[] row = new Object[3];
			int n = FlowEditor.activeOrganizer.historyGetCount();
			int j = 0;

			// show the history tab when the newest entry is an error
			boolean bringToFront = (n > 0 && FlowEditor.activeOrganizer
					.historyGetEntry(n - 1).type == 2);

			for (int i = n - 1; i >= 0; i--) {
				entry = FlowEditor.activeOrganizer.historyGetEntry(i);
				// Global and local entries use separate icon sets; type 2 maps to the error icon,
				// 3 to warning, 1 to ok, and anything else to the about icon.
				if (entry.isGlobal) {
					if (entry.type == 2) {
						row[0] = new ImageIcon(getClass().getResource(
								"resource/img/ico12_glmsg_error.gif"));
					} else if (entry.type == 3) {
						row[0] = new ImageIcon(getClass().getResource(
								"resource/img/ico12_glmsg_warning.gif"));
					} else if (entry.type == 1) {
						row[0] = new ImageIcon(getClass().getResource(
								"resource/img/ico12_glmsg_ok.gif"));
					} else {
						row[0] = new ImageIcon(getClass().getResource(
								"resource/img/butAbout.gif"));
					}
				} else {
					if (entry.type == 2) {
						row[0] = new ImageIcon(getClass().getResource(
								"resource/img/ico12_msg_error.gif"));
					} else if (entry.type == 3) {
						row[0] = new ImageIcon(getClass().getResource(
								"resource/img/ico12_msg_warning.gif"));
					} else if (entry.type == 1) {
						row[0] = new ImageIcon(getClass().getResource(
								"resource/img/ico12_msg_ok.gif"));
					} else {
						row[0] = new ImageIcon(getClass().getResource(
								"resource/img/butAbout.gif"));
					}
				}
				row[1] = entry.text;

				DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM);
				row[2] = df.format(entry.date);

				// Each row is stored as three cells: an icon cell, a multi-line text cell and a
				// static time cell formatted in the medium time style.
				tableHistoryModel.setCellAt(tableHistoryModel.newCell(
						FlowTableConstants.CONTROL_TYPE_STATIC_ICON, null, row[0]), j, 0);

				tableHistoryModel.setCellAt(tableHistoryModel.newCell(
						FlowTableConstants.CONTROL_TYPE_MULTILINELABEL, row[1], null), j, 1);

				tableHistoryModel.setCellAt(tableHistoryModel.newCell(
						FlowTableConstants.CONTROL_TYPE_STATIC_TEXT, row[2], null), j, 2);

				j++;
			}

			// Rows are fixed at 21 pixels, and updateUI then rebuilds the table's UI delegate.
			tableHistory.setRowHeight(21);
			tableHistory.updateUI();

			if (bringToFront) {
				mapInformation.setSelectedIndex(mapInformation
						.indexOfComponent(tableHistoryScroll));
			}
		}
	}

	// Container
	// /////////////////////////////////////////
	protected void updateContainer() {

		int selRowIndex;

		// As in stateChanged, the selected container row is read before fireTableDataChanged
		// clears it and is restored afterwards.
		if (FlowEditor.activeOrganizer != null && tableContainerModel != null) {

			selRowIndex = tableContainer.getSelectedRow();
			tableContainerModel.fireTableDataChanged();

			if (selRowIndex > -1) {
				tableContainer.getSelectionModel().setValueIsAdjusting(true);
				tableContainer.getSelectionModel().setSelectionInterval(
						selRowIndex, selRowIndex);
			}

		}

		if (FlowEditor.activeOrganizer != null) {

			// Attributes
			// /////////////////////////////////////
			TENListAttributes attibu = new TENListAttributes();

			FlowEditor.activeOrganizer.view.sheet.getAttributesEvents(attibu,
					100);

			// update the event and action description tables
			updateAttributesFromDescriptionTable(activeOrganizer,
					tableDescriptionAction, tableDescriptionEvent);
		}
	}

	public boolean isFullViewActiv() {
		return isFullViewActive;
	}

	public void addGlobalHistoryEntry(String msg, int type) {
		// Adds one global entry object to the history of every tab, then shows the history.
		// Without an active organizer, the first tab's organizer is made active just for
		// updateHistory and is set back to null afterwards.
		JTabbedPane pane = organizers;
		FlowOrganizerPane fop = null;

		FlowHistoryEntry entry = new FlowHistoryEntry(msg, type, Calendar
				.getInstance().getTime(), true);

		int n = pane.getTabCount();
		int i = 0;
		for (i = 0; i < n; i++) {
			fop = (FlowOrganizerPane) pane.getComponent(i);
			fop.organizer.historyAddEntry(entry);
		}

		// without an active organizer, show the history of the first one
		if (FlowEditor.activeOrganizer == null && n > 0) {
			FlowEditor.activeOrganizer = ((FlowOrganizerPane) pane
					.getComponent(0)).organizer;
			updateHistory();
			FlowEditor.activeOrganizer = null;
		} else {
			updateHistory();
		}
	}

	public boolean isAntiAliasOn() {
		return antiAlias;
	}

	public boolean isTextAntiAliasOn() {
		return textAntiAlias;
	}

	public FlowRepository getRepository() {
		return repository;
	}

	/**
	 * Installs the drop target only once; repeated calls keep the first one.
	 */
	void installDrogTarget() {
		if (dropTarget == null) {
			dropTarget = new DropTarget(this.organizers, new DropListener());
		}
	}

	// ------------------------------------------------
	class DropListener implements DropTargetListener {
		public DropListener() {

		}

		/**
		 * Drags are accepted only when they offer the template or the user flavour; dragEnter,
		 * dragOver and dropActionChanged reject all others.
		 */
		public boolean isDragAccepted(DropTargetDragEvent event) {
			if (!event.isDataFlavorSupported(FlowTransferable.templateFlavor)
					&& !event
							.isDataFlavorSupported(FlowTransferable.userFlavor)) {
				return false;
			} else
				return true;
		}

		public boolean isDropAccepted(DropTargetDropEvent event) {
			if (!event.isDataFlavorSupported(FlowTransferable.templateFlavor)
					&& !event
							.isDataFlavorSupported(FlowTransferable.userFlavor)) {
				return false;
			} else
				return true;
		}

		public void dragEnter(DropTargetDragEvent event) {
			if (!isDragAccepted(event)) {
				event.rejectDrag();
				return;
			}
		}

		public void dragExit(DropTargetEvent event) {
		}

		public void dragOver(DropTargetDragEvent event) {
			if (!isDragAccepted(event)) {
				event.rejectDrag();
				return;
			}
		}

		public void dropActionChanged(DropTargetDragEvent event) {
			if (!isDragAccepted(event)) {
				event.rejectDrag();
				return;
			}
		}

		public void drop(DropTargetDropEvent event) {

			// A drop is reported as not completed and no data is read; the listener only gives
			// drag feedback over the tabs.
			event.dropComplete(false);
		}
	}

	// ///////////////////////////////////////////////////

	void forceTableEditingStopped() {
		// Stops editing only in the attribute table; the description tables use
		// tableDescriptionsStopEditing.
		tableAttributes.stopEditing();
	}

	public TimeOutManager getTimeOutManager() {
		// Null when the editor was built without the first provider argument.
		return timeOutManager;
	}
}
