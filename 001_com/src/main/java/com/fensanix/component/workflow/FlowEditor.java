package com.fensanix.component.workflow;
import com.fensanix.component.workflow.data.TENWorkflowLocaleInfo;
import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.data.TENWorkflowSheetProviderInfo;
import com.fensanix.component.workflow.table.FlowAttributeTable;
import com.fensanix.component.workflow.table.FlowContainerTable;
import com.fensanix.component.workflow.table.FlowContainerTableModel;
import com.fensanix.component.workflow.table.FlowDescriptionTable;
import com.fensanix.component.workflow.table.FlowDescriptionTableActionModel;
import com.fensanix.component.workflow.table.FlowDescriptionTableEventModel;
import com.fensanix.component.workflow.table.FlowDescriptionTableHeaderCellRenderer;
import com.fensanix.component.workflow.table.FlowTableModel;
import com.fensanix.generic.graphics.TENGfxUtil;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.plaf.sap.CRMFrog.CRMFrogBorders;
import com.fensanix.generic.gui.shapes.event.TENShapeAdapter;
import com.fensanix.generic.gui.shapes.event.TENShapeChangedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeCreatedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeZoomedEvent;
import com.fensanix.generic.struct.TENVectorString;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.KeyListener;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.JTableHeader;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.Transformer;

/**
 * Workflow editor panel holding the organizers, the navigator and the
 * information tabs.
 */
public class FlowEditor extends JPanel implements
            TENWorkflowProvider,
            TENWorkflowConstant, 
            ChangeListener,
            TableModelListener, 
            TreeSelectionListener {
    public static Transformer tf;
    public static DocumentBuilder builder;
    static 	final int INFORMATION_PANE_HEIGHT		= 175;
    static final String EMPTY_WORKFLOW_NAME				= "";

    TENSystemEnvironment envSys;
    
	TENWorkflowLocaleInfo	    infoLocale;
	TENWorkflowSheetProviderInfo infoProviderSheets;
	TENWorkflowSheetProvider	providerSheets;
    TENVectorString           processTransports,
                                        actionProfiles,
                                        actionTransports;    
    
	FlowConversionTables		conversionTables;
	FlowRepository 			repository;

    FlowToolBar               tbEditor,
                                        tbWorkflow;
    public static FlowOrganizer                activeOrganizer;
    
    FlowNavigator				navigator;
    FlowObjectsTree			treeObjects;
	public FlowAttributeTable			tableAttributes;
	FlowDescriptionTable		tableDescriptionEvent,
                                        tableDescriptionAction;
    FlowAttributeTable		tableHistory;
    FlowTableModel     		tableHistoryModel;
    JTable					tableContainer;
    FlowContainerTableModel	tableContainerModel;

    FlowEditorStateBar			statebar;
    JTabbedPane				mapInformation,
                                        organizers;
	JScrollPane				treeObjectsScroll, 
                                        tableAttributesScroll, 
                                        tableDescriptionEventScroll, 
                                        tableDescriptionActionScroll, 
                                        tableHistoryScroll,
                                        tableContainerScroll;
	JSplitPane				spliter;
    JPanel					pnlBuild,
                                        pnlInformation,
                                        pnlNavigator,
                                        pnlOrganizer,
                                        tmpPanel;
	public static TENUIManager				uiManager;

    Hashtable					actions;
    
    WorkflowAdapter			listenerWorkflow;
    ViewAdapter				listenerView;
    TabMouseAdapter			listenerMouseTab;

    boolean						autoCallSessionAvailable,
                                        sessionAvailable;
	int						layoutDirection;
	private boolean						isFullViewActive;
	private boolean						isInfoPaneVisible;
    private boolean						antiAlias;
    private boolean						textAntiAlias;

    TENWorkflowSheetProvider interfaceSAP;
    static FlowEditor singletonEditor;
    private TimeOutManager timeOutManager;
    private KeyListener keyListenerAbout;

    public FlowEditor(final TENWorkflowSheetProvider _interfaceSAP, final TENWorkflowLocaleInfo _info,
                      final TENWorkflowSheetProviderInfo iProviderSheets, FlowRepository _repos, 
                      final TENUIManager uiMan, final int _triggeredBy,
                      final boolean	_antiAlias, final boolean _textAntiAlias) {
        super();
        
        antiAlias = _antiAlias;
    	textAntiAlias = _textAntiAlias;
    	
        autoCallSessionAvailable = false;
        sessionAvailable = true;
        layoutDirection = 0;
        isFullViewActive = false;
        isInfoPaneVisible = true;
        
        interfaceSAP = _interfaceSAP;
        TENGfxUtil.registerComponent(this);
        
        // Create system environment
        envSys = new TENSystemEnvironment();
        
        infoLocale = _info;
        uiManager = uiMan;
        
        conversionTables = new FlowConversionTables(uiManager, envSys, infoLocale.locale.getLanguage());

        infoProviderSheets = iProviderSheets;
        // Without sheet-provider info, providerSheets stays null and sessionAvailable stays true.
        // With the info present, a session counts as available only if a sheet provider interface
        // was passed in.
        if (infoProviderSheets != null) {
            providerSheets = infoProviderSheets.provider;
            sessionAvailable = _interfaceSAP != null;
        }
        
        repository = _repos;

        listenerMouseTab = new TabMouseAdapter(this, _repos);
  
        // The transport and profile lists and the timeout manager exist only when a sheet provider
        // interface is given. Without one, processTransports, actionProfiles and actionTransports
        // stay null, so readers must check for null.
        if (_interfaceSAP != null) {
        	timeOutManager = new TimeOutManager(this);
            Vector tmpProcessTransports = _interfaceSAP.getWorkflowTransportList(),
                   tmpActionProfiles = TENWorkflowSessionCache.getProfileList(providerSheets),
                   tmpActionTransports = _interfaceSAP.getActionTransportList();

            processTransports = new TENVectorString();
            actionProfiles = new TENVectorString();
            actionTransports = new TENVectorString();

            // Transport entries are cast to String, so a list holding any other type throws
            // ClassCastException. Profiles are converted with toString instead.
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

        // Pins the information pane at 175 px in preferred and maximum height. Width -1 leaves the
        // horizontal size to the GridBagLayout of the parent.
        pnlInformation.setPreferredSize(new Dimension(-1, INFORMATION_PANE_HEIGHT));
        pnlInformation.setMaximumSize(new Dimension(-1, INFORMATION_PANE_HEIGHT));

        spliter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, pnlBuild, pnlInformation);
        spliter.setBorder(new EmptyBorder(0, 0, 0, 0));
        
        actions = new Hashtable();

        listenerWorkflow = new WorkflowAdapter();
        listenerView = new ViewAdapter();

        createToolbars();

        statebar = new FlowEditorStateBar();

        organizers = new JTabbedPane();
        organizers.setOpaque(true);
        organizers.addChangeListener(this);
        organizers.addMouseListener(listenerMouseTab);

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

        // Lowers only the minimum height of the build panel to 50 and keeps its computed minimum
        // width. Without this the split pane could not shrink the top half past the natural
        // minimum of its contents.
        final Dimension dimMin = pnlBuild.getMinimumSize();
        dimMin.height = 50;
        pnlBuild.setMinimumSize(dimMin);
        pnlBuild.setPreferredSize(dimMin);

        navigator = new FlowNavigator(uiManager);

        treeObjects = new FlowObjectsTree(uiManager);
        treeObjects.putClientProperty("NOT_SEPARATED", "TRUE");
        treeObjects.putClientProperty("ALIGN_LEAF_ICON_TO_PARENT", "TRUE");
        treeObjects.addTreeSelectionListener(this);
        treeObjectsScroll = new JScrollPane(treeObjects);
        treeObjectsScroll.setBorder(new EmptyBorder(0, 0, 0, 0));

        tableAttributes = new FlowAttributeTable(uiManager);
        tableAttributes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableAttributes.setBorder(new EmptyBorder(0, 0, 0, 0));
        tableAttributes.getModel().addTableModelListener(this);
        tableAttributesScroll = new JScrollPane(tableAttributes);
        tableAttributesScroll.setBorder(new EmptyBorder(0, 0, 0, 0));

        tableHistory = new FlowAttributeTable(uiManager);
		// History rows are read-only. Every cell refuses editing, whatever the row and column.
		tableHistoryModel = new FlowTableModel(uiManager, tableHistory) {
			public boolean isCellEditable(final int row, final int col) {
				return false;
			}
		};
        tableHistory.setModel(tableHistoryModel);
        tableHistory.setShowHorizontalLines(true);
        tableHistory.setCellSelectionEnabled(false);

        // The history table has exactly three columns with null headers. The width and alignment
        // calls below index columns 0 to 2 and assume all three exist.
        tableHistoryModel.addColumn(null);
        tableHistoryModel.addColumn(null);
        tableHistoryModel.addColumn(null);

        tableHistory.getTableHeader().setReorderingAllowed(false);
        tableHistory.getTableHeader().setResizingAllowed(false);
        tableHistory.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // Columns must be rebuilt from the model before the column model is read. The getColumn
        // calls below need them to be there.
        tableHistory.createDefaultColumnsFromModel();
        // Column 0 is fixed at 20 px and column 2 at 80 px. Only column 1 can stretch, and it
        // never shrinks below 30 px.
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
        
        // activeOrganizer is a static field, so this takes whatever organizer is current when the
        // editor is built. On the first construction it may still be null.
        tableContainer = new FlowContainerTable(uiManager, this, activeOrganizer);
        tableContainerModel = new FlowContainerTableModel(this);
        tableContainer.setModel(tableContainerModel);
        tableContainer.setShowHorizontalLines(true);
        tableContainerModel.addColumn("Variable name");
        tableContainerModel.addColumn("Type");
        tableContainerModel.addColumn("Mandatory");
        tableContainerModel.addColumn("Import");
        tableContainerModel.addColumn("Export");

        // The columns are looked up by their header text, so these strings must match the
        // addColumn names exactly. A renamed header makes getColumn throw
        // IllegalArgumentException.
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
        // Each information tab is added only when the session grants the matching S_WFMODOBJ
        // activity code. Tab positions therefore change with the user's rights, and code must not
        // assume a fixed tab index.
        mapInformation.setModel(new FlowSingleSelectionModel());
        mapInformation.addChangeListener(this);
        mapInformation.setOpaque(true);
        mapInformation.setBackground(Color.white);
        mapInformation
                .setBorder(new CRMFrogBorders.NodgedBorder(22, true));
        
        // Event
		boolean access = TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "04");
		if (access) {
            tableDescriptionEvent = new FlowDescriptionTable(uiManager, interfaceSAP);

            final FlowDescriptionTableHeaderCellRenderer chr 
                = new FlowDescriptionTableHeaderCellRenderer();
            final JTableHeader descriptionTableHeader = tableDescriptionEvent.getTableHeader();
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
            mapInformation.addTab(uiManager.getString(55311), tableDescriptionEventScroll);
		}

		// Action
		access = TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "05");
		if (access) {
            tableDescriptionAction = new FlowDescriptionTable(uiManager, interfaceSAP);
            
            final FlowDescriptionTableHeaderCellRenderer cr 
            	= new FlowDescriptionTableHeaderCellRenderer();
            // tableDescriptionAction was assigned on the line above, so this check always passes.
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
            mapInformation.addTab(uiManager.getString(55306), tableDescriptionActionScroll);
		}

		// Both description tables may still be null here, when access was denied or the tables
		// were never created. updateAttributesFromDescriptionTable checks each one for null.
		if (activeOrganizer != null) {
	        updateAttributesFromDescriptionTable(activeOrganizer, tableDescriptionAction, 
	        					tableDescriptionEvent);
	    }
                
		// Event rows allow several selected intervals. The attributes table is limited to a single
		// selection.
		if (tableDescriptionEvent != null) {
	        tableDescriptionEvent.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		
		// Object
		access = TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "07");
		if (access) {
	        mapInformation.addTab(uiManager.getString(55304), treeObjectsScroll);
		}
        
		// Attribute
		access = TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "09");
		if (access) {
	        mapInformation.addTab(uiManager.getString(55305), tableAttributesScroll);
		}
        
		// Container
		access = TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "03");
		if (access) {
	        mapInformation.addTab(uiManager.getString(55308), tableContainerScroll);
		}
        
		// History
		access = TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "08");
		if (access) {
	        mapInformation.addTab(uiManager.getString(55307), tableHistoryScroll);
		}
		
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
        
        // Resize weight 1.0 gives all extra height to the build panel on top, so the information
        // pane keeps its size when the window grows.
        spliter.setResizeWeight(1.0);
        // The 0.75 ratio only takes effect once the split pane has been laid out with a real size.
        spliter.setDividerLocation(0.75);

        // Keeps both halves of the split at least 50 px when the divider is dragged. This matches
        // the 50 px minimum height given to pnlBuild above.
        final FlowSplitPaneRestrictor fspr = new FlowSplitPaneRestrictor(50, 50);
        spliter.addPropertyChangeListener(fspr);

        // A starter workflow is opened only when the session holds S_WFMODWKF activity "01".
        if (TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "01")) {
        	newWorkflow(uiManager.getString(55400));
        }
        
        tableContainer.revalidate();
        tableContainer.repaint();
        tableContainerModel.fireTableDataChanged();
  
       	// The static singleton is set last, so it points to the most recently constructed editor,
       	// and only after the constructor finishes.
       	singletonEditor = this;
    }
    
    /**
     * Refreshes each description table only when the session still holds its activity code: "05"
     * for actions and "04" for events. A null table is skipped, so this is safe to call when
     * either tab was never created. pOrganizer is not used in this method.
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
     * Unregisters the about listener when the editor is garbage collected. The JVM may run this
     * late or never.
     */
    protected void finalize() {
        unregisterAboutListener();
    }

    /**
     * Every repaint registers the about key listener again. That method must therefore tolerate
     * being called many times.
     */
    public void repaint() {
        super.repaint();

        registerAboutListener();
    }

    public void toggleFullView() {
    	isFullViewActive = ! isFullViewActive;
    	repository.setVisible(!isFullViewActive);
        pnlInformation.setVisible(!isFullViewActive);
        tbEditor.updateItem((Action) actions.get(uiManager.getString(58512)), true, isFullViewActive);
        // The information pane is visible exactly when full view is off. Keep this in step with
        // the setVisible calls above.
        isInfoPaneVisible = ! isFullViewActive;
        // set correct spliter position
        Dimension dmSpliter = spliter.getSize();
        // Puts the divider 175 px plus 4 px above the bottom of the split pane, so a 600 px split
        // gives a divider at 421. This runs in both directions of the toggle, so leaving full view
        // brings the information pane back at its fixed height.
        spliter.setDividerLocation(dmSpliter.height - INFORMATION_PANE_HEIGHT - 4);
        // set correct workspace position
        Container parent = repository.getParent();
        // Only when leaving full view, and only if the repository sits directly in a JSplitPane,
        // is that outer divider reset to 198 px. In any other container the repository keeps its
        // current placement.
        if (!isFullViewActive && parent instanceof JSplitPane) 
            ((JSplitPane)parent).setDividerLocation(198);
    }

	// Workflow(Provider) implementation

    public int[] getProvidedElementTypes() {
        // Each provider method hands off to the static active organizer. It returns null while no
        // organizer is active, so callers must handle null.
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
        public void shapeZoomed(final TENShapeZoomedEvent e) {
            autoCallSessionAvailable = true;
        }
        public void shapeChanged(final TENShapeChangedEvent e) {
            autoCallSessionAvailable = true;
            updateInformationMap();
        }
        public void shapeCreated(final TENShapeCreatedEvent e) {
            autoCallSessionAvailable = true;
            updateInformationMap();
        }
    }
}
