package com.fensanix.component.workflow;
import com.fensanix.component.workflow.data.TENWorkflowLocaleInfo;
import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.data.TENWorkflowSheetProviderInfo;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.component.workflow.table.FlowAttributeTable;
import com.fensanix.component.workflow.table.FlowContainerTableModel;
import com.fensanix.component.workflow.table.FlowDescriptionTable;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeUtil;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.dnd.DropTarget;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;

public class FlowEditor extends JPanel implements TENWorkflowProvider,
TENWorkflowConstant,
ChangeListener,
TableModelListener,
TreeSelectionListener {

	public static Transformer tf = null;
	public static DocumentBuilder builder = null;
	static {
		try {
			DocumentBuilderFactory factory = null;

			factory = DocumentBuilderFactory.newInstance();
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
			tf = TransformerFactory.newInstance().newTransformer();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}	

	TENWorkflowLocaleInfo infoLocale;
	TENWorkflowSheetProviderInfo infoProviderSheets;
	TENWorkflowSheetProvider providerSheets;
	FlowConversionTables conversionTables;
	FlowRepository repository;	
	FlowToolBar tbEditor;
	FlowToolBar tbWorkflow;
	public static FlowOrganizer activeOrganizer;
	FlowNavigator navigator;
	FlowObjectsTree treeObjects;
	public FlowAttributeTable tableAttributes;
	FlowDescriptionTable tableDescriptionEvent;
	FlowDescriptionTable tableDescriptionAction;
	JTable tableContainer;
	FlowContainerTableModel tableContainerModel;
	JTabbedPane mapInformation;
	JTabbedPane organizers;
	JScrollPane tableAttributesScroll;
	JScrollPane tableDescriptionActionScroll;
	JScrollPane tableContainerScroll;
	TENSystemEnvironment envSys;
	public static TENUIManager uiManager;
	WorkflowAdapter listenerWorkflow;
	ViewAdapter listenerView;
	boolean autoCallSessionAvailable = false;
	boolean sessionAvailable = true;
	int layoutDirection = 0;

	/********************************************************************************************************
	 **		Activates the display-mode of 'organizer'. If 'askForSave' is true and the workflow has unsaved 
	 **    changes, a dialog-box asks the user if he wants to save them. After that the workflow in 'organizer' 
	 **    is closed and switched to display-mode. Returns false if the mode was not changed.
	 ********************************************************************************************************/
	boolean toDisplayMode(FlowOrganizer organizer, boolean askForSave, String sType) {
		if (organizer.view.getMode() == 0)
			return false;

		// get current wfAttributes and setMessage and state
		setMessage(uiManager.getString(54200));
		// The tab title comes from the active organizer, not from 'organizer'; the new-workflow
		// check is only right when the two are the same organizer.
		String tabTitle = activeOrganizer.view.getProcessName();
		boolean newWF = tabTitle.equals(uiManager.getString(55400));

		// ask for save
		if (askForSave && organizer.view.getChangeable() && organizer.view.isChanged() && 
                                    (TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "13") ||
					newWF && TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "06"))) {
			// The owner frame is left null while the applet is closing, so the dialog does not
			// attach to a frame that is being torn down.
			FlowMessageBox question = new FlowMessageBox(new TENSystemEnvironment(), 
			                                             TENWorkflowApplet.isClosing() ? null : FlowGUIUtil.getRootFrame(this),
			                                             newWF ? 9 : 11,
			                                             1);

			question.setTitle(uiManager.getString(57300));
			question.setMessage(uiManager.getString(57301));
			question.setButtonText(uiManager.getString(50002), 1);
			// A new workflow gets no button 2, so it can only be saved or cancelled.
			if (!newWF)
				question.setButtonText(uiManager.getString(50003), 2);

			question.setButtonText(uiManager.getString(50001), 8);
			question.pack();
			FlowGUIUtil.center(question);
			question.show();

			// Buttons 8 and 2 both abort and leave the workflow in change-mode with its edits;
			// only button 1 saves, and a failed save also aborts.
			if (question.buttonClosedWith == 8 || question.buttonClosedWith == 2)
				return false;

			if (question.buttonClosedWith == 1) {
				if (!saveWorkflow(organizer, false, sType, false))
					return false;
			}
		}

		// Reached also when the user declined saving through any other button value, so the
		// workflow is closed without saving.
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
		if (organizer.view.getMode() == 1)
			return;

		TENListAttributes attr = activeOrganizer.view.getProcessAttributes();
		// Takes the first 10 characters of the process attribute "name" as the workflow ID; a name
		// shorter than 10 characters throws StringIndexOutOfBoundsException before any mode change
		// happens.
		String wfID = attr.getByName("name").getString().substring(0, 10);
		FlowGUIUtil.busyStart();
		// With ignoreActiveState the provider is never asked and retVal stays null; both checks
		// below are guarded by the same flag so the null is never inspected.
		Vector retVal = ignoreActiveState ? null : providerSheets.isWorkflowActive(wfID);
		FlowGUIUtil.busyFinish();

		// An active workflow forces the organizer back to display-mode and stops here, so the
		// session cache is not loaded and the toolbars are not updated.
		if (!ignoreActiveState && FlowUtil.isWorkflowActive(retVal)) {
			organizer.view.setMode(0);
			return;
		}
		else
			if (!ignoreActiveState && !FlowUtil.wasSuccessful(retVal)) {
				FlowUtil.addErrorMessages(retVal);
			}

		TENWorkflowSessionCache.loadWF(wfID);

		setMessage(uiManager.getString(54201));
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
		if (tabIndex < organizers.getComponentCount()) {
			organizers.setSelectedIndex(tabIndex);
			String suffix = null;

			// set organizer mode from the selected mode
			switch (mode) {
				case 0:
					// A refused switch to display-mode returns before the title and toolbars are
					// updated, so the tab keeps its old suffix.
					if (!toDisplayMode(activeOrganizer, true, sType))
						return;
					suffix = uiManager.getString(55310);
					break;

				case 1:
					suffix = uiManager.getString(55309);
					toChangeMode(activeOrganizer);
					break;

				// For an unknown mode the suffix stays null and the title below ends in the text
				// "null".
				default:
					break;
			}

			String newTitel = activeOrganizer.getProcessName();

			// String.valueOf keeps a null process name from throwing; it is rendered as "null".
			organizers.setTitleAt(tabIndex, new StringBuffer(String.valueOf(newTitel)).append(suffix).toString());
		}

		updateToolbars();
	}


	/********************************************************************************************************
	 **		Closes all tabs of the workflow organizers pane except the temporary process.  
	 ********************************************************************************************************/
	void closeWorkflows() {
		// Walks backwards so that organizers.remove(i) does not shift the indices still to be
		// visited.
		for (int i = organizers.getComponentCount() - 1; i >= 0; i--) {
			FlowOrganizerPane tmpOrganizerPane = (FlowOrganizerPane) organizers.getComponentAt(i);
			unregisterOrganizer();
			// The temporary process tab, recognized by its localized title string, is kept and
			// becomes the active organizer again; every other tab is removed.
			if (tmpOrganizerPane.organizer.getProcessName().equals(uiManager.getString(55400)) ) {
				activeOrganizer = tmpOrganizerPane.organizer;
				registerOrganizer();
			}
			else
				organizers.remove(i);
		}
		
		// Selecting index 0 fires stateChanged, which re-registers the remaining organizer.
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

		int i;
		// If no name matches, the loop ends with i at -1, which is the "not found" result.
		for (i = organizers.getComponentCount() - 1; i >= 0; i--) {
			Component temp = organizers.getComponent(i);
			FlowOrganizerPane tmpOrganizerPane = (FlowOrganizerPane)temp;
			FlowOrganizer tmpOrganizer = tmpOrganizerPane.organizer;

			// An organizer pane without an organizer compares as an empty name.
			String tmpName = "";
			if ( tmpOrganizer != null )
				tmpName = tmpOrganizer.view.getNameInternal();

			// A match either by the full-name comparison or by the technical part of the stored
			// internal name; the last matching tab wins since the search runs from the end.
			if ( FlowUtil.compareWFNames(tmpName,workflowNameTechnical) ||
				FlowUtil.getTechnicalName(tmpName).equals(workflowNameTechnical)	)
				break;
		}

		return i;
	}

	public FlowOrganizer getOrganizerAt(int index){
		FlowOrganizerPane tmpOrganizerPane = (FlowOrganizerPane) organizers.getComponent( index );
		FlowOrganizer tmpOrganizer = tmpOrganizerPane.organizer;
		return tmpOrganizer;
	}

	public ArrayList getAllFlowElementPolygons(){
		ArrayList ret = new ArrayList();

		for ( int i=0; i < organizers.getComponentCount(); i++ ){
			FlowSheet cur = getOrganizerAt( i ).getFlowSheet();

			int ec = cur.getElementCount();
			// Only elements of the type FlowElementPolygon are collected, across all open tabs, in
			// tab order.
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
		// A name containing ':' is reduced to its technical part first so it compares with
		// FlowUtil.getTechnicalName of each tab.
		if ( workflowNameTechnical.indexOf(':') != -1 )
			workflowNameTechnical = FlowUtil.getTechnicalName( workflowNameTechnical );

		// Falls nur das temporäre Process-TabItem existiert, soll auch kein TabItem für dieses Workflow-TabItem gefunden werden
		if ( organizers.getTabCount() == 1  &&
				organizers.getTitleAt(0).equals("") )
			return -1;

		int i;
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
	boolean registeringOrganizer = false; // true while registerOrganizer() is running
	void registerOrganizer() {
		// Set for the whole method so listeners that fire during the updates below can tell they
		// are caused by registration.
		registeringOrganizer = true;

		if (activeOrganizer != null) {
			layoutDirection = activeOrganizer.view.getLayoutDirection();

			// Tree and navigator are pointed at the new organizer before listeners are added, so
			// the first events already see a consistent state.
			treeObjects.organizer = activeOrganizer.view;
			navigator.setContentHandler(activeOrganizer.view, activeOrganizer.view.viewport);

			TENAbstractShape tmpShape = TENShapeUtil.findSelectedShape(activeOrganizer.view);
			tableAttributes.setAttributes(tmpShape);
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
		if (activeOrganizer != null) {
			// Listeners are removed before activeOrganizer is cleared; after the null assignment
			// they could no longer be reached.
			activeOrganizer.removeListener(listenerWorkflow);
			activeOrganizer.view.removeListener(listenerView);
			navigator.resetContentHandler();
			activeOrganizer = null;
			treeObjects.organizer = null;
		}

		updateToolbars();
		updateStatebar();
	}

	void reregisterOrganizer(boolean remove) {
		unregisterOrganizer();

		// Removing the selected tab changes the selection, so the selected index is read again
		// below.
		if (remove && organizers.getSelectedIndex() >= 0)
			organizers.remove(organizers.getSelectedIndex());

		if (organizers.getSelectedIndex() >= 0) {
			FlowOrganizerPane organizerPane = (FlowOrganizerPane)organizers.getSelectedComponent();
			activeOrganizer = organizerPane.organizer;

			updateHistory();
			updateContainer();

			JLabel lineBottom = new JLabel();
			lineBottom.setPreferredSize(new Dimension(1,2));
			lineBottom.setBackground(Color.white);
			lineBottom.setMinimumSize(new Dimension(1,2));
			JLabel lineMid = new JLabel();
			lineMid.setPreferredSize(new Dimension(1,2));
			lineMid.setBackground(Color.white);

			// The first tab with an empty title is the temporary process and gets only the
			// workflow toolbar; every other tab gets the editor toolbar above it with separator
			// lines between.
			if (organizers.getSelectedIndex() == 0 &&
					organizers.getTitleAt(0).equals(""))  {

				// The shared toolbar components are added to the newly selected pane; a Swing
				// component has one parent, so this moves them away from the previous pane.
				TENGuiUtil.addComponent(organizerPane, tbWorkflow, 2, 0, 0,  1,1,0,0,0,0); 
				TENGuiUtil.addComponent(organizerPane, lineBottom, 2, 0, 1,  1,1,0,0,0,0); 	
			}
			else {

				TENGuiUtil.addComponent(organizerPane,tbEditor,    2, 0, 0,  1,1,0,0,0,0); 
				TENGuiUtil.addComponent(organizerPane,lineMid,     2, 0, 1,  1,1,0,0,0,0); 	
				TENGuiUtil.addComponent(organizerPane,tbWorkflow,  2, 0, 2,  1,1,0,0,0,0); 
				TENGuiUtil.addComponent(organizerPane, lineBottom, 2, 0, 3,  1,1,0,0,0,0); 	
			}

			if ( repository != null && activeOrganizer != null ){
				repository.selectWorkflowInTree( organizerPane.organizer.view.getNameInternal(), organizerPane.organizer.view.getTemplate() );
				this.layoutDirection = activeOrganizer.getLayoutDirection();
			}

		}
		else {
			// With no tabs left an empty temporary, non-editable tab is created so the editor
			// always has one pane.
			if ( organizers.getTabCount() <=  0 ){
				String dummyName = "";
				setOneToolBarWorkflow(dummyName, true);
				activeOrganizer = null;		
			}
		}

		// Always called, also with activeOrganizer null, so the attribute table is cleared in that
		// case.
		registerOrganizer();
	}

	private void setOneToolBarWorkflow(String name, boolean workflowShow){
		if (!workflowShow ) {
			// Removes only the first tab whose title equals 'name'.
			int size = organizers.getTabCount();
			for (int i = 0; i < size; i++) {
				if (organizers.getTitleAt(i).toString().equals(name)) {
					organizers.removeTabAt(i);
					return;
				}
			}
		} else {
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
		boolean available = false;

		FlowGUIUtil.busyStart();
		available = providerSheets.sessionAvailable();
		FlowGUIUtil.busyFinish();

		if (!available) {
			// reset the stored session state
			infoProviderSheets.sessionOpened = "";

			// ask the user whether to log in again
			FlowMessageBox message = new FlowMessageBox(new TENSystemEnvironment(),TENWorkflowApplet.isClosing() ? null :FlowGUIUtil.getRootFrame(this), 3, 1);

			message.setTitle(uiManager.getString(57030));
			message.setMessage(uiManager.getString(57031));
			message.setButtonText(uiManager.getString(50002), 1);
			message.setButtonText(uiManager.getString(50003), 2);

			message.pack();
			message.show();
			// Only button 1 starts a new login; available stays false otherwise, and
			// sessionAvailable changes only after a login attempt.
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
		// Cleared first so code reacting to the tab removals in closeWorkflows sees the session as
		// gone.
		sessionAvailable = false;
		closeWorkflows();

		if (repository != null){
			// Passing null detaches the data provider from the repository.
			repository.registerProviderSheets(null);
		}
	}




	/********************************************************************************************************
	 **		Variables  
	 ********************************************************************************************************/
	boolean changedByEditor = false;        // Keep Editor from calling its listeners
	boolean selectedByObjectsTree = false;  // Keep ObjectsTree from calling its listeners
	boolean updatingInformationMap = false; // Keep InfromationMap from calling its listeners

	DropTarget dropTarget;




	/********************************************************************************************************
	 **		Receiver for all adusted (e.g. selected) tabs.  
	 ********************************************************************************************************/
	public void stateChanged(ChangeEvent event){
		if (event.getSource() == organizers) {
			// Set before reregisterOrganizer so code run by the tab switch knows the session check
			// was triggered automatically.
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
			try{
				// The old page index is known only to a FlowSingleSelectionModel; with any other
				// model the cast fails, the exception is swallowed and the trigger update is
				// skipped.
				FlowSingleSelectionModel model = (FlowSingleSelectionModel)mapInformation.getModel();
				int oldIndex = model.getOldSelectedIndex();
				if (oldIndex > -1) {
					oldComp = mapInformation.getComponentAt(oldIndex);
					// wenn von der action-Sicht gewechselt wird -> trigger aktualisieren
					if(activeOrganizer != null) {
						if(oldComp == tableDescriptionActionScroll) {
							// Leaving the action page rebuilds the trigger binding so edits made
							// there take effect in the sheet.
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

					// Reloading the data clears the row selection, so the index saved above is
					// selected again.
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
					TENAbstractShape tmpShape = TENShapeUtil.findSelectedShape(activeOrganizer.view);
					tableAttributes.setAttributes(tmpShape);
				}
			}
		}
	}


}
