package com.fensanix.component.workflow;
import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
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
import com.fensanix.component.workflow.table.FlowDescriptionTable;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeGroup;
import com.fensanix.generic.util.TENSystemEnvironment;
import java.awt.Component;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionListener;

/**
 * Swing panel that owns the workflow editor: organizer tabs, navigator, attribute and description
 * tables, toolbar and state bar. Workflow events are routed back to it through WorkflowAdapter.
 */
public class FlowEditor extends JPanel implements TENWorkflowProvider, TENWorkflowConstant, ChangeListener, TableModelListener, TreeSelectionListener {

	TENWorkflowSheetProvider providerSheets;
	FlowRepository repository;
	FlowToolBar tbEditor;
	
	/**
	 * Static, so every editor instance shares the organizer that is currently active. Several
	 * handlers skip their updates when this is still null.
	 */
	public static FlowOrganizer activeOrganizer;

	FlowNavigator navigator;
	public FlowAttributeTable tableAttributes;
	FlowDescriptionTable tableDescriptionEvent;
	FlowDescriptionTable tableDescriptionAction;

	FlowEditorStateBar statebar;

	JTabbedPane mapInformation;
	JTabbedPane organizers;

	JScrollPane tableAttributesScroll;
	JScrollPane tableDescriptionEventScroll;

	public static TENUIManager uiManager;

	/** flag if session cache should be called **/
	boolean autoCallSessionAvailable = false;
	/**
	 * While true, selection events leave the information map alone. In elementSelected only the
	 * attribute table is refreshed in this state.
	 */
	boolean selectedByObjectsTree = false;
	
	/**
	 * Receives workflow and element events and keeps the tabs, information map, toolbars and state
	 * bar in step with them. Every handler except the load handlers sets autoCallSessionAvailable
	 * first.
	 */
	class WorkflowAdapter implements TENWorkflowListener {

		public void processLoaded(ProcessEvent e) {

			// get workflow name
			autoCallSessionAvailable = true;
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
			
			// A selection made through the objects tree, or one made before any organizer is
			// active, does not rebuild the information map.
			if (!selectedByObjectsTree && activeOrganizer != null) {
				// update informationmap if element is selected
				updateInformationMap(null);
				updateToolbars();
			}
		}

		
		public void processSelectionChange(ProcessEvent e) {
			autoCallSessionAvailable = true;
			
			if (!selectedByObjectsTree && activeOrganizer != null) {
				// Branch marks from the previous selection are cleared before the information map
				// is rebuilt for the new selection.
				unMarkBranches(true);

				updateInformationMap(null);

				updateToolbars();
			}
		}

		public void processChangedName(ProcessChangedNameEvent e) {

			autoCallSessionAvailable = true;
			
			// The source must be a FlowOrganizerView whose shape container is a FlowOrganizer
			// inside a FlowOrganizerPane. Any other source throws ClassCastException.
			FlowOrganizerView organizerView = (FlowOrganizerView) e.getSource();
			FlowOrganizer organizer = (FlowOrganizer) organizerView.getShapeContainer();

			
			FlowOrganizerPane organizerPane = (FlowOrganizerPane) organizer.getParent();

			String wfName = organizerView.getProcessName();
			// indexOfComponent returns -1 when the pane is not a tab of the organizers pane, and
			// in that case no title is changed.
			int indexPane = organizers.indexOfComponent(organizerPane);
			
			if (indexPane >= 0)
				organizers.setTitleAt(indexPane, wfName);
		}

		public void processChangedDescription(ProcessChangedDescriptionEvent e) {

			autoCallSessionAvailable = true;
			
			// The attributes are taken from the two description tables of the active organizer
			// before the container and toolbars are refreshed. This keeps them showing the edited
			// values.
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
			// A double click only acts in full view. It clicks every toolbar button whose text
			// matches UI string 58511, so the handler depends on the label text and not on a
			// button reference.
			if (e.getClicks() == 2) {
				if (isFullViewActiv()) {
					Component[] allComp = tbEditor.getComponents();
					for ( int i = 0; i < allComp.length; i++) {
						if (allComp[i] instanceof AbstractButton) {
							if (((AbstractButton)allComp[i]).getText().equals(uiManager
									.getString(58511))) {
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
				    mapInformation.setSelectedIndex(mapInformation.indexOfComponent(tableDescriptionEventScroll));
				} else {
					try {
						// Sources that are not TENWorkflowElement throw ClassCastException, which
						// is swallowed so they still reach the generic attribute display below.
						// Types 12001 to 12003 only switch to the attribute tab and return, which
						// skips the map update and the navigator repaint.
						int elementType = ((TENWorkflowElement) source).getInfoElement().type;
						if ((elementType == 12001) || (elementType == 12002)
								|| (elementType == 12003)) {
							mapInformation.setSelectedIndex(mapInformation.indexOfComponent(tableAttributesScroll));
							return;
						}
					} catch (ClassCastException classCastE) {
					}

					
					// show the attributes of the clicked element
					mapInformation.setSelectedIndex(mapInformation
							.indexOfComponent(tableAttributesScroll));
					
					// The source is cast to TENAbstractShape without a check, so a source of any
					// other type throws here.
					updateInformationMap((TENAbstractShape) (source));

					// The attribute tab is selected again after the map update, so the attribute
					// tab stays in front after the update.
					mapInformation.setSelectedIndex(mapInformation.indexOfComponent(tableAttributesScroll));
				}
			}
			navigator.revalidate();
			navigator.repaint();
		}

		public void elementSwapped(ElementSwappedEvent e) {
			autoCallSessionAvailable = true;
			
			Object source = e.getSource();
			
			updateInformationMap((TENAbstractShape) source);
			
			mapInformation.setSelectedIndex(mapInformation.indexOfComponent(tableAttributesScroll));
			
			updateContainer();
			updateToolbars();
		}

		public void elementDropped(ElementDroppedEvent e) {
			autoCallSessionAvailable = true;
			
			updateContainer();

			TENAbstractShape newShape = null;
			// Any failure while casting or selecting is swallowed. newShape may then be null or
			// only partly selected, and the information map is still updated with it.
			try {
				// get the dropped shape and select only it
				newShape = (TENAbstractShape) e.getElement();
                TENShapeGroup parentGroup = newShape.getParentGroup();
        		int index = parentGroup.getShapeIndex(newShape);
                int shapeSize = parentGroup.getShapeCount();
                // Every sibling in the parent group is unselected, so the dropped shape ends up
                // the only selected one. An index of -1 unselects all siblings.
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
			statebar.setMessage(uiManager.getString(54103));

			// busyStart is called twice here but busyFinish only once on the error paths. The
			// second busyFinish runs only on the success branch.
			FlowGUIUtil.busyStart();
			String workflowName = event.getWorkflowName();
			int indexWorkflow = getOrganizerIndex(workflowName);

			FlowGUIUtil.busyStart();
			Vector workflowData = TENWorkflowSessionCache.loadWF(FlowUtil.getTechnicalName(workflowName));
			FlowGUIUtil.busyFinish();
			
			// An empty result Vector throws ArrayIndexOutOfBoundsException here. The status
			// comparison ignores case.
			String tmpString = (String) workflowData.get(0);
			
			if (tmpString.equalsIgnoreCase("FALSE")) {
				FlowMessageBox messageBox = new FlowMessageBox(
						new TENSystemEnvironment(),
						(TENWorkflowApplet.isClosing() ? null : FlowGUIUtil.getRootFrame(repository)),
						4, 1);
				String loadError = (String) workflowData.elementAt(6);
				messageBox.setTitle(uiManager
						.getString(57230));
				messageBox
						.setButtonText(uiManager.getString(50000), 4);
				messageBox.setMessage(loadError
								+ uiManager
										.getString(57231));
				messageBox.pack();
				FlowGUIUtil.center(messageBox);
				messageBox.show();
			}

			else if (tmpString.equalsIgnoreCase("WORKFLOW_TRANSPORT_LOCKED")) {
				String substitute = (String) (workflowData.get(6)).toString();
				String messText = uiManager.getString(54116);
				messText = FlowUtil.replaceString(messText, "%1", substitute);

				FlowMessageBox messageBox = new FlowMessageBox(
						new TENSystemEnvironment(),
						(TENWorkflowApplet.isClosing() ? null : FlowGUIUtil.getRootFrame(activeOrganizer)),
						4, 0);
				messageBox.setTitle(uiManager
						.getString(57200));
				messageBox.setMessage(messText);
				messageBox.setButtonText(uiManager.getString(50000),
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
						.getString(57200));
				messageBox.setMessage(uiManager
						.getString(57201));
				messageBox.setButtonText(uiManager.getString(50000),
						4);
				messageBox.pack();
				FlowGUIUtil.center(messageBox);
				messageBox.show();
			} else if (tmpString.equalsIgnoreCase("SESSION_OBSOLETE") && !recallDataSheetProviderSession()) {
				closeDataSheetProviderSession();
			} else {
				String workflowBPML = (String) workflowData.elementAt(0);
				String actionName = (String) workflowData.elementAt(2);
				String actionDescription = (String) workflowData.elementAt(3);
				String actionProfile = (String) workflowData.elementAt(4);
				String actionTransport = (String) workflowData.elementAt(5);
				boolean workflowActive = false;
				// The active flag is read only when index 1 really holds a Boolean. Otherwise it
				// defaults to false.
				if (workflowData.size() >= 2 && workflowData.elementAt(1) instanceof Boolean) {
					workflowActive = ((Boolean) workflowData.elementAt(1)).booleanValue();
				}

				// A workflow that is already open has its tab shown with mode "U" instead of a
				// second editor being opened.
				if (indexWorkflow >= 0) {
					showWorkflowTab(indexWorkflow, workflowName, 1,"U");
				} else {
					edit(workflowName, workflowBPML, actionName, actionDescription, actionProfile, actionTransport, true, workflowActive, false);
				}

				updateContainer();
				FlowGUIUtil.busyFinish();
			}
		}

		public void loadTemplate(LoadEvent event) {
			String workflowName = event.getWorkflowName();
	
			// isWorkflowOpen is used here, while loadProcess uses getOrganizerIndex. A value of -1
			// means the template is not open yet.
			int indexWorkflow = isWorkflowOpen(workflowName);
	
			FlowGUIUtil.busyStart();
	
   			// Templates are fetched with viewWF from the sheet provider instead of the session
   			// cache. There is no transport lock check and the active flag is always false.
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
						.getString(57220));
				messageBox
						.setButtonText(uiManager.getString(50000), 4);
				messageBox.setMessage(loadError
								+ uiManager
										.getString(57221));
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
						.getString(57200));
				messageBox.setMessage(uiManager
						.getString(57201));
				messageBox.setButtonText(uiManager.getString(50000),
						4);
				messageBox.pack();
				FlowGUIUtil.center(messageBox);
				messageBox.show();
			} else if (tmpString.equalsIgnoreCase("SESSION_OBSOLETE") && !recallDataSheetProviderSession()) {
				closeDataSheetProviderSession();
			} else {
				String workflowBPML = (String) workflowData.elementAt(0);
				String actionName = (String) workflowData.elementAt(2);
				String actionDescription = (String) workflowData.elementAt(3);
				String actionProfile = (String) workflowData.elementAt(4);
				String actionTransport = (String) workflowData.elementAt(5);
				boolean workflowActive = false;

				if (indexWorkflow >= 0) {
					// An open template tab is shown with mode "T". Otherwise edit is called with
					// its last flag true, while process loading passes false.
					showWorkflowTab(indexWorkflow, workflowName, 1, "T");
				} else {
					edit(workflowName, workflowBPML, actionName,actionDescription, actionProfile, actionTransport, true,
								workflowActive, true);
				}

				updateContainer();
			}
		}
	}
	/**
	 * Returns true when the attribute table, or one of its ancestors, is a tab of the information
	 * map.
	 */
	public boolean AttributeTableActive() {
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
}
