package com.fensanix.component.workflow;
import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.component.workflow.table.FlowDescriptionTable;
import com.fensanix.generic.graphics.TENGfxUtil;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.struct.TENVectorObject;
import com.fensanix.generic.util.TENSystemEnvironment;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionListener;

/**
 * Editor panel for workflow sheets; its toolbar actions act on the static activeOrganizer, so
 * every action is a no-op or early return while no organizer is active.
 */
public class FlowEditor extends JPanel
		implements TENWorkflowProvider, TENWorkflowConstant, ChangeListener, TableModelListener,
				TreeSelectionListener {
  
  TENWorkflowSheetProvider providerSheets;  
  
  FlowToolBar tbWorkflow;
  
  
  /**
   * Shared by all nested actions; it may be null, and each action checks it before touching the
   * view.
   */
  public static FlowOrganizer activeOrganizer;
  
  FlowDescriptionTable tableDescriptionEvent;
  FlowDescriptionTable tableDescriptionAction;
  
  // panels on the top level
  JTabbedPane organizers;
  
  /**
   * Must be set before any action is constructed, because every action constructor reads its
   * labels from it.
   */
  public static TENUIManager uiManager;
  
  private TimeOutManager timeOutManager;
  
  
  /**
   * Zooms the active view out one step and disables itself once the view reaches its minimum zoom.
   */
  static class ZoomOutAction extends AbstractAction {
    private static final String MIN_ZOOM_REACHED = "MIN_ZOOM_REACHED";
    final FlowEditor editor;
    ZoomOutAction(FlowEditor editor_) {
      super("zoom_out");
      editor = editor_;
      putValue(NAME, uiManager.getString(58520));
      putValue(SHORT_DESCRIPTION, uiManager.getString(54034));
      putValue(LONG_DESCRIPTION, uiManager.getString(54035));
      putValue(MIN_ZOOM_REACHED, uiManager.getString(540350));
    }
    public void actionPerformed(ActionEvent e_) {
      FlowGUIUtil.busyStart();
      editor.forceTableEditingStopped();
      editor.setMessage
        (new StringBuffer().append((String)getValue(LONG_DESCRIPTION)).append("..").toString());
        if (activeOrganizer != null) {
          activeOrganizer.zoomOut();      
          // Zooming out always makes zooming in possible again, so the zoom-in item is re-enabled
          // unconditionally.
          editor.tbWorkflow.updateItem(new ZoomInAction(editor), true, false);
          // Uses <= rather than == so a zoom value already below the minimum still disables the
          // action.
          if (activeOrganizer.view.getZoomValue() <= activeOrganizer.view.getMinZoomValue()) {
            editor.tbWorkflow.updateItem(this, false, false);
          }
        }
      // Runs even when activeOrganizer is null, so the revalidation helper is handed a null
      // organizer in that case.
      FlowGraphUtils.revalidateViewPort(activeOrganizer);
      FlowGUIUtil.busyFinish();
    }
  } // ZoomOutAction  
  
  
  static class ZoomLassoAction extends AbstractAction {
    final FlowEditor editor;
    ZoomLassoAction(FlowEditor editor_) {
      super("toggle_zoom_lasso");
      editor = editor_;
      putValue(SMALL_ICON, new ImageIcon(TENGfxUtil.getImageResource("img/butZoomLasso.gif", this)));
      putValue(SHORT_DESCRIPTION, uiManager.getString(54036));
      putValue(LONG_DESCRIPTION, uiManager.getString(54037));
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
  

  static class ZoomSizeAction extends AbstractAction {
    final FlowEditor editor;
    ZoomSizeAction(FlowEditor editor_) {
      super("zoom_size");
      editor = editor_;
      putValue(NAME, uiManager.getString(58521));
      putValue(SHORT_DESCRIPTION, uiManager.getString(54038));
      putValue(LONG_DESCRIPTION, uiManager.getString(54039));
    }
    public void actionPerformed(ActionEvent e_) {
      FlowGUIUtil.busyStart();
      editor.forceTableEditingStopped();
      editor.setMessage(new StringBuffer().append((String)getValue(LONG_DESCRIPTION)).append("..").toString());
      if (activeOrganizer != null) {
        // The zoom adjustment is reset before the zoom mode is set, so the fixed-size mode starts
        // from no leftover adjustment.
        activeOrganizer.view.setZoomAdjustment(0);
        activeOrganizer.setZoom(0);
      }
      FlowGraphUtils.revalidateViewPort(activeOrganizer);
      FlowGUIUtil.busyFinish();      
    }    
  } // ZoomSizeAction  

  
  static class ZoomContentAction extends AbstractAction {
    final FlowEditor editor;
    ZoomContentAction(FlowEditor editor_) {
      super("zoom_content");
      editor = editor_;
      putValue(NAME, uiManager.getString(58522));
      putValue(SHORT_DESCRIPTION, uiManager.getString(54040));
      putValue(LONG_DESCRIPTION, uiManager.getString(54041));      
    }
    public void actionPerformed(ActionEvent e_) {
      FlowGUIUtil.busyStart();
      editor.forceTableEditingStopped();
      editor.setMessage(new StringBuffer().append((String)getValue(LONG_DESCRIPTION)).append("..").toString());
      if (activeOrganizer != null) {
        activeOrganizer.setZoom(1);
      } 
      // Content zoom changes which zoom steps are possible, so the toolbars are refreshed instead
      // of a single item.
      editor.updateToolbars();
      FlowGUIUtil.busyFinish();      
    }    
  } // ZoomContentAction
  

  /**
   * Checks the active workflow on the server, offering to save unsaved changes first so the check
   * runs against the stored state.
   */
  static class CheckAction extends AbstractAction {
    final FlowEditor editor;
    CheckAction(FlowEditor editor_) {
      super("check");
      editor = editor_;
      putValue(NAME, uiManager.getString(58507));
      putValue(SHORT_DESCRIPTION, uiManager.getString(54044));
      putValue(LONG_DESCRIPTION, uiManager.getString(54045));
    }
    public void actionPerformed(ActionEvent e_) {
      if (activeOrganizer == null) return;
      FlowGUIUtil.busyStart();
      
      // Pending cell edits are committed first; otherwise text still being typed into a
      // description table would be left out of the checked workflow.
      editor.tableDescriptionsStopEditing(editor.tableDescriptionAction, editor.tableDescriptionEvent);
      editor.forceTableEditingStopped();
      
      boolean proceedChecking = false;

      String tabTitle = activeOrganizer.view.getProcessName();

      // A tab still carrying the default title marks an unsaved new workflow, which may be saved
      // with right 06 instead of 13.
      boolean isNewWorkflow = tabTitle.equals(uiManager.getString(55400));

      // The save prompt appears only when the view is editable, has changes or is new, and the
      // user may save; in every other case checking proceeds without saving.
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
            .getString(57330));
        question.setMessage(uiManager
            .getString(57331));

        question.setButtonText(uiManager.getString(50002),
            1);
        question.setButtonText(uiManager.getString(50001),
            8);
        
        question.pack();
        FlowGUIUtil.center(question);
        question.show();
        // Button 1 saves and checks only if the save succeeds; button 8 cancels; any other close
        // falls through with proceedChecking still false, so nothing is checked.
        if (question.buttonClosedWith == 1) {
          editor.setMessage(uiManager
              .getString(54049));
          editor.addHistory(uiManager
              .getString(54049), 1);
          proceedChecking = editor.saveWorkflow(
              activeOrganizer, false, "U", false);
        } else if (question.buttonClosedWith == 8) {
          // This early return skips the busyFinish at the end of the method, so the busy state is
          // ended here.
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
		    	// The local check result is not consulted here; only the server answer decides
		    	// success, but the check runs before the attributes are converted.
		    	TENVectorObject checkResult = FlowUtil.checkWorkflow(activeOrganizer.view.sheet, workflowAttributes);
		    	Boolean checkSuccessful = (Boolean)checkResult.getAt(0);
		    	
		    	workflow = FlowUtil.convertAttributesToString(workflowAttributes, activeOrganizer.view.sheet);
		    	
		    	// Loops only to retry after a recovered session; each reply of FALSE, TRUE or a
		    	// failed session recall ends it.
		    	while (check) {
  	  	    // Restarting the timeout before each server call keeps the client-side timer in step
  	  	    // with the server session.
  	  	    if (editor.providerSheets.hasSessionTimeout()) {
  	        	editor.timeOutManager.restart();
  	        }
          
		        FlowGUIUtil.busyStart();
            
            Vector tmpVector = editor.providerSheets.checkWF(name, workflow);
            
            FlowGUIUtil.busyFinish();
            
            // A reply shorter than two elements is rewritten as a FALSE reply with a size message,
            // so the two elementAt reads below cannot fail; for example an empty vector becomes
            // ["FALSE", "Result vector has invalid size: 0"].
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

            if (tmpString.equals("FALSE")) {
              FlowHistoryEntry entry = new FlowHistoryEntry(uiManager
                  .getString(57700, tmpStringDesc), 2,
                  Calendar.getInstance().getTime());

              activeOrganizer.historyAddEntry(entry);

              FlowMessageBox messageBox = new FlowMessageBox(
                  new TENSystemEnvironment(), TENWorkflowApplet.isClosing() ? null
                      : FlowGUIUtil.getRootFrame((Component) e_.getSource()),
                  4, 3);
              messageBox.setTitle(uiManager.getString(57700, FlowUtil.getSpokenName(name)));
              messageBox.setButtonText(uiManager.getString(50000),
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
                  .getString(57700, tmpStringDesc), 2, Calendar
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
                  .setMessage(uiManager.getString(54055));
              editor.addHistory(uiManager
                  .getString(54055), 1);

              check = false;
              
            }

		    	} // while (check)
		    } catch (Throwable t_) {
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
      putValue(SHORT_DESCRIPTION, uiManager.getString(54046));
      putValue(NAME, uiManager.getString(58508));
      putValue(LONG_DESCRIPTION, uiManager.getString(54047));
      setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "05"));
    }
    public void actionPerformed(ActionEvent e_) {
	    if (activeOrganizer == null) return;
      editor.activateCurrentWorkflow();                     
    }
  } // ActivateAction
  
  
	/**
	 * Activates the active workflow on the server, after optionally confirming a missing trigger
	 * and saving unsaved changes. Must only run while activeOrganizer is set.
	 */
	public void activateCurrentWorkflow() {
    try {
		  FlowGUIUtil.busyStart();
      
      boolean proceedActivating = false;
      try {
        // Each description table is committed only if the user holds the matching edit right.
        if (TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "04")) {
          tableDescriptionEvent.stopEditing();
        }
        if (TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "05")) {
          tableDescriptionAction.stopEditing();
        }
  
        String actionName = activeOrganizer.getActionName();
        String actionDescription = activeOrganizer.getActionDescription();
        String actionProfile1 = activeOrganizer.getActionProfile();
        
        // A profile of at most one character counts as no profile; with no trigger events either,
        // the user must confirm before activating.
        if ((actionProfile1 == null || actionProfile1.length() <= 1) && (activeOrganizer.view.sheet.poolEvent.getTriggerEventsSize() < 1)) {
          FlowMessageBox question = new FlowMessageBox(
              new TENSystemEnvironment(),
            TENWorkflowApplet.isClosing() ? null
                : FlowGUIUtil.getRootFrame(this),
            3, 1);
    
          question.setTitle(uiManager
              .getString(58300));
          question.setMessage(uiManager
              .getString(58301));
    
          question.setButtonText(uiManager.getString(50002),
              1);
          question.setButtonText(uiManager.getString(50003),
              2);
    
          question.pack();
          FlowGUIUtil.center(question);
          question.show();
          // These returns still pass through the finally block, which ends the busy state.
          if (question.buttonClosedWith == 2) {
            return;
          }
        }
        
        String tabTitle = activeOrganizer.view.getProcessName();
  
        boolean isNewWorkflow = tabTitle.equals(uiManager.getString(55400));
  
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
              .getString(57340));
          question.setMessage(uiManager
              .getString(57341));
  
          question.setButtonText(uiManager.getString(50002),
              1);
          question.setButtonText(uiManager.getString(50001),
              8);
  
          question.pack();
          FlowGUIUtil.center(question);
          question.show();
          if (question.buttonClosedWith == 1) {
            setMessage(uiManager
                .getString(54049));
            addHistory(uiManager
                .getString(54049), 1);
            // The last argument differs from the check path, where saveWorkflow is called with
            // false.
            proceedActivating = saveWorkflow(
                activeOrganizer, false, "U", true);
          } else if (question.buttonClosedWith == 8) {
            return;
          }
        } else {
          proceedActivating = true;
        }
  
	      if (proceedActivating) {
	      	setMessage(
	              new StringBuffer().append(
	                  (String) uiManager.getString(54047)).append("..")
	                  .toString());
		      try {
		        String name = activeOrganizer.view.getNameInternal();
		        TENListAttributes workflowAttributes = new TENListAttributes();
		        // Works on a copy so that replacing the business object affects only the
		        // activation payload, not the attributes shown in the view.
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
		        	// Only the part before the first ':' of the profile is sent; the profile is
		        	// read again on each pass, so a retry after a session recall uses the current
		        	// value.
		        	String[] cuttedActionProfile = FlowUtil.split(actionProfile, ":");          	
		        	
  	          Vector tmpVector = providerSheets.activateWF(name,
  	                                            activeOrganizer.getActionName(),
  	                                            activeOrganizer.getActionDescription(),
  	                                            cuttedActionProfile[0],
  	                                            activeOrganizer.getActionTransport(),
  	                                            workflowBPML);
  	          
  	          // Unlike the check path, the reply size is not normalised, so an empty reply throws
  	          // and is reported by the catch below.
  	          String tmpString = (String)tmpVector.get(0);
  
  	          if (tmpString.equals("FALSE")) {
  	            FlowMessageBox messageBox = new FlowMessageBox(
                    new TENSystemEnvironment(),
                    TENWorkflowApplet.isClosing() ? null
                        : FlowGUIUtil.getRootFrame(this),
                    4, 3);
                messageBox.setTitle(uiManager.getString(57800));
                messageBox.setButtonText(uiManager.getString(50000),
                    4);
                if (tmpVector.size() > 1) {
                  messageBox.setMessage((String)tmpVector.elementAt(1));
                  addHistory(uiManager.getString(57800, (String)tmpVector.elementAt(1)), 2);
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
                            (String) uiManager.getString(54047)).append("..")
                            .toString(), 1);
                  activeOrganizer.setActive(true);
                  toDisplayMode(activeOrganizer, false, "U");
                  String suffix = uiManager.getString(55310);
                  // Retitles the selected tab, on the assumption that it still belongs to
                  // activeOrganizer.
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

}
