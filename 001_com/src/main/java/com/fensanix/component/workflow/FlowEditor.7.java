package com.fensanix.component.workflow;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.component.workflow.table.FlowDescriptionTable;
import com.fensanix.generic.graphics.TENGfxUtil;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.util.TENSystemEnvironment;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionListener;

public class FlowEditor extends JPanel implements
		TENWorkflowProvider,
		TENWorkflowConstant,
		ChangeListener,
		TableModelListener,
		TreeSelectionListener {

	FlowRepository repository;
    FlowToolBar tbWorkflow;
	/**
	 * Shared by every action; each one checks it for null before use, except the layout toggle,
	 * the edit-mode change and the duplicate action.
	 */
	public static FlowOrganizer activeOrganizer;
	FlowDescriptionTable tableDescriptionEvent;
	FlowDescriptionTable tableDescriptionAction;

	// innere Organizer Objekte
	/**
	 * organizers
	 * ----------
	 * JTabbedPane with all organizers
	 */
	JTabbedPane organizers;

	/**
	 * spliter
	 * -------
	 * JSplitPane to divide the tabbedpane and the action and event tables
	 */
	JSplitPane spliter;

	JPanel pnlInformation;

	public static TENUIManager uiManager;

	private boolean isInfoPaneVisible = true;

	/**
	 * Static reference used by DuplicateWorkflow to refresh the history view, since that action
	 * holds no editor of its own.
	 */
	static FlowEditor singletonEditor;

	/**
	 * The action labels are read from the static uiManager when the action is built, so uiManager
	 * must be set before any of these actions is created.
	 */
	static class PrintAction extends AbstractAction {

		final FlowEditor owner;

		PrintAction(FlowEditor owner) {
			super("print");
			this.owner = owner;
			putValue(Action.NAME, uiManager.getString(58509));
			putValue(
				Action.SHORT_DESCRIPTION,
				uiManager.getString(54012));
			putValue(
				Action.LONG_DESCRIPTION,
				uiManager.getString(54013));
		}

		public void actionPerformed(ActionEvent event) {
			try {
				FlowGUIUtil.busyStart();
				owner.setMessage(
					(String) getValue(Action.LONG_DESCRIPTION) + "..");
				// Pending edits in the description tables are committed before printing, so that
				// the printed output includes them.
				owner.tableDescriptionsStopEditing(owner.tableDescriptionAction, owner.tableDescriptionEvent);
                owner.forceTableEditingStopped();
                if (FlowEditor.activeOrganizer != null) {
					FlowEditor.activeOrganizer.print(uiManager.getString(57900));
				}

			} finally {
				// The busy state is ended in finally, so a failure while printing does not leave
				// the busy indicator running.
				FlowGUIUtil.busyFinish();
			}
		}
	}

	static class ToggleLayoutAction extends AbstractAction {
		FlowEditor editor;
		final FlowEditor owner;

		ToggleLayoutAction(FlowEditor owner, FlowEditor editor) {
			super("toggle_layout");
			this.owner = owner;
			putValue(Action.NAME, uiManager.getString(58510));
			putValue(
				Action.SHORT_DESCRIPTION,
				uiManager.getString(54042));
			putValue(
				Action.LONG_DESCRIPTION,
				uiManager.getString(54043));
			this.editor = editor;
		}
		public void actionPerformed(ActionEvent event) {
			
			owner.setMessage((String)getValue(Action.LONG_DESCRIPTION)+"..");
            owner.forceTableEditingStopped();
			FlowGraphUtils.toggleLayoutDirection(FlowEditor.activeOrganizer);
			
		}
	}

	static class FullDisplayAction extends AbstractAction {

		FlowEditor editor;
		final FlowEditor owner;

		FullDisplayAction(FlowEditor owner, FlowEditor editor) {
			super("toggle_fulldisplay");
			this.owner = owner;
			this.editor = editor;
			putValue(Action.NAME, uiManager.getString(58511));
			putValue(
				Action.SHORT_DESCRIPTION,
				uiManager.getString(54063));
			putValue(
				Action.LONG_DESCRIPTION,
				uiManager.getString(54015));
		}

		public void actionPerformed(ActionEvent event) {

			// Unlike printing, this busy state is ended without finally, so an exception in
			// toggleFullView leaves it running.
			FlowGUIUtil.busyStart();
            owner.forceTableEditingStopped();
			owner.setMessage(
				(String) getValue(Action.LONG_DESCRIPTION) + "..");
			editor.toggleFullView();
			owner.updateToolbars();
			FlowGUIUtil.busyFinish();
		}
	}

	static class ToggleDisplayAction extends AbstractAction {

		FlowEditor editor;
		final FlowEditor owner;

		ToggleDisplayAction(FlowEditor owner, FlowEditor editor) {
			super("toggle_display");
			this.owner = owner;
			this.editor = editor;
			putValue(Action.NAME, uiManager.getString(58512));
			putValue(
				Action.SHORT_DESCRIPTION,
				uiManager.getString(54014));
			putValue(
				Action.LONG_DESCRIPTION,
				uiManager.getString(54015));
		}

		public void actionPerformed(ActionEvent event) {

			FlowGUIUtil.busyStart();
            owner.forceTableEditingStopped();
            // The flag and the panel's visibility are flipped together, so the flag always mirrors
            // what is shown; changing one without the other inverts every later toggle.
            owner.isInfoPaneVisible = !owner.isInfoPaneVisible;
			owner.pnlInformation.setVisible(owner.isInfoPaneVisible);
			Dimension dmSpliter = owner.spliter.getSize();
			// The divider is placed 175 pixels above the bottom of the split pane's current
			// height, e.g. a height of 600 puts it at 425; a pane shorter than 175 pixels yields a
			// negative location.
			editor.spliter.setDividerLocation(dmSpliter.height - 175);
			editor.revalidate();
			editor.repaint();
			FlowGUIUtil.busyFinish();
		}
	}	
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
			
			// Only modes 1 and 0 set a name, icon and tooltip; any other mode leaves the action
			// without them.
			if(newMode==1){
				putValue(Action.NAME, uiManager.getString(55262));
				putValue(
					Action.SMALL_ICON,
					new ImageIcon(
						TENGfxUtil.getImageResource(
							"img/butEditWF.gif",
							this,
							owner.repository)));
				putValue(
					Action.SHORT_DESCRIPTION,
					uiManager.getString(54102));
			}
			if(newMode==0){
				putValue(Action.NAME, uiManager.getString(55263));
				putValue(
					Action.SMALL_ICON,
					new ImageIcon(
						TENGfxUtil.getImageResource(
							"img/butViewWF.gif",
							this,
							owner.repository)));
				putValue(
					Action.SHORT_DESCRIPTION,
					uiManager.getString(54100));
			}

			this.workflowID = workflowID;
			this.workflowIndex = workflowIndex;
			this.newMode = newMode;	
			
		}

		public void actionPerformed(ActionEvent event) {
			FlowGUIUtil.busyStart();
			// Mode 1 reloads the workflow and reopens it for editing; any other mode only switches
			// the tab shown.
			if(newMode==1){
				// This nested busy call is paired with the finish right after the load, so the
				// outer busy state stays active until the end of the method.
				FlowGUIUtil.busyStart();
								
				Vector workflowData = TENWorkflowSessionCache.loadWF(FlowUtil.getTechnicalName(workflowID));
			
				FlowGUIUtil.busyFinish();

				// Element 0 of the loaded data is a status word; "FALSE",
				// "WORKFLOW_TRANSPORT_LOCKED", "WORKFLOW_IN_USE" and "SESSION_OBSOLETE" are
				// matched ignoring case, and any other value is taken as a successful load.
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
							
					// On a failed load the error text is read from element 6, so the returned data
					// must hold at least seven entries in that case.
					String loadError = (String) workflowData.elementAt(6);
					
					messageBox.setTitle(uiManager.getString(57230));
					messageBox.setButtonText(
										uiManager.getString(50000),
										4);
					messageBox.setMessage(loadError + uiManager.getString(57231));
					
					messageBox.pack();
					FlowGUIUtil.center(messageBox);
					messageBox.show();		

				}
				else
				if(tmpString.equalsIgnoreCase("WORKFLOW_TRANSPORT_LOCKED")) { //the workflow is locked by a transport
					// For a transport lock, element 6 supplies the text put in place of "%1" in
					// the message.
					String substitute = workflowData.get(6).toString();
					String messText = uiManager.getString(54116);
					messText = FlowUtil.replaceString(messText,"%1", substitute);

					FlowMessageBox messageBox =
						new FlowMessageBox(
							new TENSystemEnvironment(),
							TENWorkflowApplet.isClosing()
								? null
								: FlowGUIUtil.getRootFrame(activeOrganizer),
							4,
							0);

					messageBox.setTitle(uiManager.getString(57200));
					messageBox.setMessage(messText);	
					messageBox.setButtonText(
										uiManager.getString(50000),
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

					messageBox.setTitle(uiManager.getString(57200));
					messageBox.setMessage(uiManager.getString(57201));	
				
					messageBox.setButtonText(
									uiManager.getString(50000),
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
				
					// The template flag and special type are read before the tab is removed,
					// because editWorkflow replaces the active organizer and the special type has
					// to be restored on the new one afterwards.
					boolean isTemplate = activeOrganizer.view.getTemplate();
					int specType = activeOrganizer.getSpecialType();
	
					// A selected index of -1 means no tab is selected, so nothing is removed.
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

			putValue(Action.NAME, uiManager.getString(58513));
			putValue(
				Action.SHORT_DESCRIPTION,
				uiManager.getString(54020));
			putValue(
				Action.LONG_DESCRIPTION,
				uiManager.getString(54021));
		}

		public void actionPerformed(ActionEvent event) {
			FlowGUIUtil.busyStart();
			owner.setMessage(
				(String) getValue(Action.LONG_DESCRIPTION) + "..");
			// Table edits are committed first, so that the copied selection holds the latest
			// values typed into the description tables.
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
			putValue(Action.NAME, uiManager.getString(58514));
			putValue(
				Action.SHORT_DESCRIPTION,
				uiManager.getString(54022));
			putValue(
				Action.LONG_DESCRIPTION,
				uiManager.getString(54023));
		}

		public void actionPerformed(ActionEvent event) {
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
			putValue(Action.NAME, uiManager.getString(58515));
			putValue(
				Action.SHORT_DESCRIPTION,
				uiManager.getString(54024));
			putValue(
				Action.LONG_DESCRIPTION,
				uiManager.getString(54025));
		}

		public void actionPerformed(ActionEvent event) {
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
	
	static class DuplicateWorkflow extends AbstractAction {
		FlowElementPolygon element;
		
		DuplicateWorkflow(FlowElementPolygon element) {
			super("Duplicate Workflow");
			this.element = element;
		}
		
		public void actionPerformed(ActionEvent event) {
			TENUIManager uiManager = TENUIManager.getCurrentInstance();
			String wfId = FlowUtil.getSubProcessID(element);
			DlgDuplicateWorkflow dlg = new DlgDuplicateWorkflow(FlowGUIUtil.getRootFrame(TENWorkflow.getContentPane()), null, uiManager);
			dlg.show();
			// Only closing the dialog with button 1 goes on to duplicate; any other way of closing
			// it cancels.
			if (dlg.buttonClosedWith != 1) return;
            
			String name = dlg.getName();
			String description = dlg.getDescription();
			Vector res = TENWorkflowSessionCache.duplicateWF(wfId, name, description, "");

			// An empty result ends the action without a message.
			if (res.size() == 0) return;
			
			
			if(res.get(0).equals("FALSE")) {
				String errorMsg="";
				// A second entry, when present, carries the server's error text; the leading space
				// means an empty second entry still gives a non-empty message.
				if (res.size() > 1) errorMsg = " "+res.get(1);
				if (FlowUtil.isEmptyString(errorMsg))
					errorMsg = "Duplication of Workflow was failed!";
				activeOrganizer.historyAddEntry(new FlowHistoryEntry(errorMsg, 2, Calendar.getInstance().getTime()));
				singletonEditor.updateHistory();
				return;
			} else {
				//dup success
													
				element.organizer.insertNewComponentAfter(
					element,
					11000,
					res.get(0).toString(),name,description);
			}
		}
	}	
	
	static class DeleteSelectedAction extends AbstractAction {
		final FlowEditor owner;

		DeleteSelectedAction(FlowEditor owner) {
			super("delete_selected");
			this.owner = owner;
			putValue(Action.NAME, uiManager.getString(58516));
			putValue(
				Action.SHORT_DESCRIPTION,
				uiManager.getString(54026));
			putValue(
				Action.LONG_DESCRIPTION,
				uiManager.getString(54027));
		}

		public void actionPerformed(ActionEvent event) {
			// Without an active organizer nothing is deleted, but the information map is still
			// refreshed.
			if (activeOrganizer != null) {
                owner.forceTableEditingStopped();
				owner.setMessage(
						(String) getValue(Action.LONG_DESCRIPTION) + "..");			
				FlowUtil.deleteSelected(activeOrganizer);	
			}
				
			owner.updateInformationMap();
		}
	}

	static class UndoAction extends AbstractAction {
		final FlowEditor owner;
		UndoAction(FlowEditor owner) {
			super("undo");
			this.owner = owner;
			putValue(Action.NAME, uiManager.getString(58517));
			putValue(
				Action.SHORT_DESCRIPTION,
				uiManager.getString(54028));
			putValue(
				Action.LONG_DESCRIPTION,
				uiManager.getString(54029));
		}

		public void actionPerformed(ActionEvent event) {
			FlowGUIUtil.busyStart();
			owner.setMessage(
				(String) getValue(Action.LONG_DESCRIPTION) + "..");
            owner.tableDescriptionsStopEditing(owner.tableDescriptionAction, owner.tableDescriptionEvent);
            owner.forceTableEditingStopped();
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
			putValue(Action.NAME, uiManager.getString(58518));
			putValue(
				Action.SHORT_DESCRIPTION,
				uiManager.getString(54030));
			putValue(
				Action.LONG_DESCRIPTION,
				uiManager.getString(54031));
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
		private final String MAX_ZOOM_REACHED = "MAX_ZOOM_REACHED";
		final FlowEditor owner;
		
		ZoomInAction(FlowEditor owner) {
			super("zoom_in");
			this.owner = owner;
			putValue(Action.NAME, uiManager.getString(58519));
			putValue(
				Action.SHORT_DESCRIPTION,
				uiManager.getString(54032));
			putValue(
				Action.LONG_DESCRIPTION,
				uiManager.getString(54033));
			putValue(MAX_ZOOM_REACHED,
				uiManager.getString(540330));
		}

		public void actionPerformed(ActionEvent event) {
			FlowGUIUtil.busyStart();
			owner.forceTableEditingStopped();
			owner.setMessage(
				(String) getValue(Action.LONG_DESCRIPTION) + "..");
			if (activeOrganizer != null) {
				activeOrganizer.zoomIn();
				// After zooming in, zoom out becomes possible again, so its toolbar item is
				// re-enabled.
				owner.tbWorkflow.updateItem(
					new ZoomOutAction(owner),
					true,
					false);
			}
			// Zoom in is disabled once the zoom value reaches or passes the view's maximum, so the
			// toolbar stops offering a step that cannot take effect.
			if (activeOrganizer != null
				&& activeOrganizer.view.getZoomValue()
				>= activeOrganizer.view.getMaxZoomValue())
				owner.tbWorkflow.updateItem(this, false, false);

			FlowGUIUtil.busyFinish();
		}
	}

}
