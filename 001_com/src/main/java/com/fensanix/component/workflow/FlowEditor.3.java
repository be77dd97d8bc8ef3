package com.fensanix.component.workflow;

import com.fensanix.component.workflow.XML.SIC_XML_Input;
import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.component.workflow.table.FlowAttributeTable;
import com.fensanix.component.workflow.table.FlowDescriptionTable;
import com.fensanix.component.workflow.table.FlowTableModel;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.event.TENShapeChangedEvent;
import com.fensanix.generic.struct.TENVectorString;
import com.fensanix.generic.util.TENSystemEnvironment;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionListener;

public class FlowEditor extends JPanel implements
    TENWorkflowProvider, TENWorkflowConstant, ChangeListener, TableModelListener,
    TreeSelectionListener {

  /**
   * This <code>TENWorkflowSheetProvider</code> object corresponds to the Sheets Provider.
   * It may be null.
   */
  TENWorkflowSheetProvider providerSheets;

  TENVectorString          actionProfiles;

  TENVectorString          actionTransports;

  FlowConversionTables     conversionTables;

  FlowRepository           repository;

  public static FlowOrganizer        activeOrganizer;

  public FlowAttributeTable          tableAttributes;

  FlowDescriptionTable     tableDescriptionEvent;

  FlowDescriptionTable     tableDescriptionAction;

  JTabbedPane              organizers;

  TENSystemEnvironment envSys;

  /**
   * This <code>TENUIManager</code> object provides a collection of
   * GUI strings used in this element.
   */
  public static TENUIManager        uiManager;

  private TimeOutManager timeOutManager;

  /**
   * Create a new workflow.
   */
  public void newWorkflow(String name, boolean savedBefore) {
    // With savedBefore false the pane receives true, letting a default name be applied.
    FlowOrganizerPane tmpOrganizer = new FlowOrganizerPane(providerSheets, envSys, conversionTables, null, 11500, this, !savedBefore);
    activeOrganizer = tmpOrganizer.organizer;

    resetTableData();

    // Reset the workflow toolbar
    setOneToolBarWorkflow("", false);

    // The new tab gets the first available action transport as default
    String workflowActionTransport;

    if ( actionTransports != null && actionTransports.getSize() > 0 ) {
      workflowActionTransport = actionTransports.getAt(0);
    }
    else {
      workflowActionTransport = "";
    }

    tmpOrganizer.organizer.view.sheet.setActionTransport( workflowActionTransport ) ;

    updateToolbars();

    // The default name from 55400 is also stored as the process name, which later marks the
    // workflow as unsaved in closeWorkflow and saveWorkflow.
    if(name.equals(uiManager.getString(55400))) {
      tmpOrganizer.organizer.setProcessName(uiManager.getString(55400));
    }
    organizers.addTab(name, tmpOrganizer);
    // The new tab is appended last, so selecting index count-1 makes it the active one.
    organizers.setSelectedIndex(organizers.getComponentCount()-1);
    // A fresh workflow starts unchanged even after the toolbar and transport setup above.
    activeOrganizer.view.setChanged(false);
  }

  /**
   * Called from the Workflow Manager Tree, requesting a View.
   */
  public void view(String workflowNameFull, String workflowBPML,
                   String workflowActionName, String workflowActionDescription,
                   String workflowActionProfile, String workflowActionTransport,
                   boolean newTab, boolean active, boolean template) {

    String wfNameSpoken = FlowUtil.getSpokenName(workflowNameFull);
    resetTableData();

    if(newTab) {
      // This overload is not shown with its savedBefore value; edit passes true explicitly so the
      // default name does not override the loaded one.
      newWorkflow(wfNameSpoken);
    }

    // Call the action
    if(activeOrganizer!=null) {
      String tmpWorkflowActionProfile = "";

      // The workflowActionTransport parameter is always replaced by the first configured
      // transport, or by "" when none is configured.
      if ( actionTransports != null && actionTransports.getSize() > 0 ) {
        workflowActionTransport = actionTransports.getAt(0);
      }
      else {
        workflowActionTransport = "";
      }

      if(actionProfiles != null) {
        boolean found = false;
        for(int i=0;i<actionProfiles.getSize();i++) {
          // Profiles are stored as "key:..." strings; only the part before the first ':' is
          // compared, and the whole entry is passed on.
          String[] cuttedStrings = FlowUtil.split(actionProfiles.getAt(i), ":");

          if(cuttedStrings[0].equals(workflowActionProfile)) {
            tmpWorkflowActionProfile = actionProfiles.getAt(i);
            found = true;
            break;
          }
        } // for(int i=0..

        // An unknown profile falls back to "", as does a missing profile list.
        if(found == false) {
          tmpWorkflowActionProfile = "";
        }
      } // if(actionProfiles != null)
      else {
        tmpWorkflowActionProfile = "";
      }

      activeOrganizer.view.setActive(active);

      activeOrganizer.view.setTemplate(template);

      activeOrganizer.view.sheet.setWfFullName(workflowNameFull);

      try {
        activeOrganizer.view(workflowNameFull, workflowBPML, workflowActionName,
                             workflowActionDescription, tmpWorkflowActionProfile, workflowActionTransport);
      }
      catch (Exception ex) {
        // A failure is logged in the history with level 2 and the method returns early, so the
        // title, attribute and toolbar updates below are skipped.
        activeOrganizer.historyAddEntry(new FlowHistoryEntry("Failed to view \"" + workflowNameFull + "\"", 2, null, true));
        updateHistory();
        return;
      }


      // If the format retrieved is BPML 0.4, this is noted in the history pane
      if ( SIC_XML_Input.format == 4  ) {
        activeOrganizer.historyAddEntry(new FlowHistoryEntry("XML file loaded as BPML version 0.4", 3, null, false));
        updateHistory();
      }

      String organizerNameSuffix = uiManager.getString(55310);
      organizers.setTitleAt(organizers.getSelectedIndex(), wfNameSpoken + organizerNameSuffix);
    } //if(activeOrganizer!=null)

    // Runs even when activeOrganizer is null.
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
        // Groups are refreshed only after edit has put the model into the tab, so branch checks
        // see the loaded shapes.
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
        activeOrganizer.historyAddEntry(new FlowHistoryEntry("Failed to edit \"" + workflowNameFull + "\"", 2, null, true));
        updateHistory();
        return;
      }
      
      // If the format retrieved is BPML 0.4, this is noted in the history pane
      if ( SIC_XML_Input.format == 4  ) {
        activeOrganizer.historyAddEntry(new FlowHistoryEntry("XML file loaded as BPML version 0.4", 3, null, false));
        updateHistory();
      }

      String organizerNameSuffix = uiManager.getString(55309);
      organizers.setTitleAt(organizers.getSelectedIndex(), wfNameSpoken + organizerNameSuffix);
    } //if(activeOrganizer!=null)

    updateAttributesFromDescriptionTable(activeOrganizer, tableDescriptionAction, tableDescriptionEvent);

    updateToolbars();
    updateStatebar();
  }


  /**
   * tableAttributes must be non-null; the two description tables are optional.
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
    try{

      boolean accSaveAs = TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "06");

      if(organizer!=null) {
        // Without the access right checked at 268, a "save as" request does nothing and returns
        // false.
        if (!askForName || accSaveAs) {
          String workflowNameFull  = null;
          String workflowNameSpoken = null;
          String workflowDesc   = null;

          boolean newWorkflow = false;
          boolean save = true;

          int whatToDo = 1;

          FlowGUIUtil.busyStart();

          try {
            // Checks run on activeOrganizer, not on the organizer argument, so saving a non-active
            // organizer validates the shown one.
            FlowElementPolygon subWf = FlowUtil.checkSubworkflowElements(activeOrganizer.view.getGlassGroup());

            if ( subWf!= null) {
              String stepLabel = "<unknown>";
              TENListAttributes attr = subWf.getAttributesExt(100);
              TENListAttributes foundAttr = TENListAttributes.findDeepSubListWithEntryOf(attr, "<XML Element Name>", "SAP:LABEL");
              foundAttr = TENListAttributes.findSubListWithFirstEntryOf(foundAttr, "<XML TextAttribute>");
              // Throws if the subworkflow has no label text attribute; the "<unknown>" default is
              // then never used.
              stepLabel = foundAttr.getAt(0).getString();

              activeOrganizer.historyAddEntry(new FlowHistoryEntry(uiManager.getString(57858, stepLabel), 2, new Date()));
              updateHistory();
              return false;
            }
            else {
              FlowElementGroup caseElement = FlowUtil.checkCaseElements(activeOrganizer.view.getGlassGroup());

              if (caseElement != null) {
                caseElement.select();
                FlowGUIUtil.showErrorMessage(repository, uiManager.getString(57854), uiManager.getString(57843));
                activeOrganizer.invalidate();
                activeOrganizer.revalidate();
                activeOrganizer.repaint();
                return false;
              }
              else {
                if(repository!=null) {
                  String[] selectedUsers = null;
                  try {
                    workflowNameFull = organizer.view.getNameInternal();

                    // A full name containing ':' carries the spoken name and description itself;
                    // otherwise they come from the organizer.
                    if (workflowNameFull.indexOf(':') != -1) {
                      workflowNameSpoken = FlowUtil.getSpokenName(workflowNameFull);
                      workflowDesc = FlowUtil.getDescription(workflowNameFull);
                    }
                    else {
                      workflowNameSpoken = organizer.getProcessName();
                      workflowDesc = organizer.getProcessDescription();
                    }

                    // Templates and explicit "save as" are treated as new, so they go through the
                    // name dialog and createWorkflow rather than saveWorkflow.
                    newWorkflow = organizer.view.isNew() || askForName || organizer.view.getTemplate();

                    Vector directories = FlowGUIUtil.getFolders(repository.treeUsers) ;

                    if(newWorkflow) {
                      workflowNameSpoken = FlowUtil.getWorkflowName(directories, selectedUsers, providerSheets, repository, uiManager, (TENWorkflowApplet.isClosing() ? null : FlowGUIUtil.getRootFrame(this)), workflowNameSpoken, workflowDesc, null, true, sType.equals("C"), true);

                      // The sentinel returned by the name dialog aborts the save; the finally
                      // block still ends the busy state.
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
                          workflowDesc = (String) directories.elementAt(1);
                          subDir       = (String) directories.elementAt(0);

                          organizer.setProcessDescription(workflowDesc);
                        }

                        // Only a "save as" of a workflow that already has a real name closes the
                        // old one on the server first; failures are just added as error messages
                        // and the save continues.
                        if((!workflowNameFull.equals(uiManager.getString(55400)))&&(askForName))
                        {
                          String wfID = FlowUtil.getTechnicalName(workflowNameFull);
                          Vector retVal = providerSheets.closeWF(wfID);

                          if (!FlowUtil.wasSuccessful(retVal)) {
                            FlowUtil.addErrorMessages(retVal);
                          }
                        }

                        String workflowBPML = activeOrganizer.view.getProcessAsString();
                        String fullName = FlowUtil.buildFullName(FlowUtil.getTechnicalName(workflowNameFull), subDir, workflowNameSpoken, workflowDesc, "U", "");
                        workflowNameFull = repository.createWorkflow(
                           fullName , organizer.getProcessPackage(), organizer.getProcessTransport(),
                           workflowBPML, organizer.getActionName(), organizer.getActionDescription(),
                           organizer.getActionProfile());

                        FlowUtil.assertSubDir(subDir, TENWorkflowSessionCache.getUsersList());

                        // The repository answers with a name string: empty, "FALSE" or
                        // "SESSION_OBSOLETE" mean failure (2, reregister); "MODIFY_WF" maps to 1
                        // and resets the process name to the default; anything else is the new
                        // full name of the workflow.
                        if((workflowNameFull.length() > 0)&&(!workflowNameFull.equalsIgnoreCase("FALSE"))&&(!workflowNameFull.equalsIgnoreCase("SESSION_OBSOLETE"))) {
                          if(workflowNameFull.equalsIgnoreCase("MODIFY_WF")) {
                            organizer.setProcessName(uiManager.getString(55400));
                            whatToDo = 1;
                          }
                          else {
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
                        whatToDo = repository.saveWorkflow(workflowNameFull, organizer.getProcessPackage(),
                                                           organizer.getProcessTransport(), workflowBPML,
                                                           organizer.getActionName(), organizer.getActionDescription(),
                                                           organizer.getActionProfile());
                      }

                      switch(whatToDo) {
                        case 0:
                           organizer.view.setMode(1);
                           String organizerNameSuffix = uiManager.getString(55309);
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

            // whatToDo keeps its initial 1 when the repository is null, when save is skipped, or
            // when an IOException was caught, so all those paths end in the "save failed" message.
            // Value 2 reaches neither case and produces no message.
            switch(whatToDo) {
              case 0: // Workflow save has succeeded
                activeOrganizer.view.setActive(false);
                activeOrganizer.view.setChanged(false);

                if(newWorkflow) {
                  setMessage(uiManager.getString(54053));
                  addHistory(uiManager.getString(54053), 1);
                }
                else {
                  setMessage(uiManager.getString(54050));
                  addHistory(uiManager.getString(54050), 1);
                }

                break;

              case 1: // Workflow save has failed
                if(newWorkflow) {
                  setMessage(uiManager.getString(54051, workflowNameSpoken));
                  addHistory(uiManager.getString(54051, workflowNameSpoken) , 2);
                }
                else{
                  setMessage(uiManager.getString(54052, workflowNameSpoken));
                  addHistory(uiManager.getString(54052, workflowNameSpoken), 2);
                }

                break;
            }

            updateAttributesFromDescriptionTable(activeOrganizer, tableDescriptionAction, tableDescriptionEvent);
            updateToolbars();
            updateStatebar();

            if (organizer.getSpecialType() == 1) {
              if (!toBeActivated) activateCurrentWorkflow();

              if (!askForName) {
                FlowGUIUtil.showInfoMessage(this, uiManager.getString(60000),  uiManager.getString(60001));
              }
            }

            // True only for whatToDo 0. The special-type handling above runs whatever the result.
            return ( whatToDo == 0 );
          }
          finally {
            FlowGUIUtil.busyFinish();
          }
        }
      }
      return false;
    }
    catch (Throwable thrown) {
      // Every Throwable, checked ones included, is passed on unchanged through rethrow$.
      throw rethrow$(thrown);
    }
  }

  /**
   * Either table may be null; each non-null one commits its pending edit.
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
    // Throws NullPointerException if organizer is null; unlike saveWorkflow there is no null guard
    // here.
    String workflowNameFull = organizer.view.getNameInternal();

    if(providerSheets!=null && !workflowNameFull.equals(uiManager.getString(55400))) {
      Vector tmpVector = null;
      String tmpString = "FALSE";
      boolean close = true;

      // Retries closeWF until it succeeds or the user picks button 1; only button 2 in the error
      // box sets close back to true and asks the server again.
      while(close) {
        tmpVector = providerSheets.closeWF(workflowNameFull);

        FlowGUIUtil.busyStart();

        // A session timeout reported by the provider restarts the timeout manager on every
        // attempt, before the result of the close is checked.
        if (providerSheets.hasSessionTimeout()) {
          timeOutManager.restart();
        }

        if(!FlowUtil.wasSuccessful(tmpVector)) {
          FlowUtil.addErrorMessages(tmpVector);

          FlowMessageBox messageBox = new FlowMessageBox(new TENSystemEnvironment(), (TENWorkflowApplet.isClosing() ? null : FlowGUIUtil.getRootFrame(this)), 3, 1);

          // Title
          messageBox.setTitle(uiManager.getString(57600));

          // Buttons
          messageBox.setButtonText(uiManager.getString(50002), 1);
          messageBox.setButtonText(uiManager.getString(50003), 2);

          // Message
          String tmpMessage = uiManager.getString(55358);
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
      // Always false: tmpString is set to "FALSE" and never reassigned, so this branch reports
      // failure to the caller even when the close succeeded and the tab was reregistered.
      return tmpString.equals("TRUE");
    }
    // Reached when there is no sheets provider or the workflow still carries the default name from
    // string 55400; the tab is released without asking the server and the method reports success.
    reregisterOrganizer(closeTab);
    return true;
  }


}
