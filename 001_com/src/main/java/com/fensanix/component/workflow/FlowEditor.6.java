package com.fensanix.component.workflow;
import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.component.workflow.table.FlowAttributeTable;
import com.fensanix.component.workflow.table.FlowAttributeTableModel;
import com.fensanix.component.workflow.table.FlowDescriptionTable;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeUtil;
import com.fensanix.generic.gui.shapes.event.TENShapeAdapter;
import com.fensanix.generic.gui.shapes.event.TENShapeChangedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeCreatedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeZoomedEvent;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

public class FlowEditor extends JPanel implements TENWorkflowProvider,
        TENWorkflowConstant, ChangeListener, TableModelListener,
        TreeSelectionListener {

    TENWorkflowSheetProvider providerSheets;
    FlowConversionTables conversionTables;
    FlowRepository repository;
    FlowToolBar tbEditor;
    FlowToolBar tbWorkflow;
    public static FlowOrganizer activeOrganizer;
    FlowObjectsTree treeObjects;
    public FlowAttributeTable tableAttributes;
    FlowDescriptionTable tableDescriptionEvent;
    FlowDescriptionTable tableDescriptionAction;
    JTable tableContainer;
    JTabbedPane organizers;
    TENSystemEnvironment envSys;
    public static TENUIManager uiManager;

    boolean autoCallSessionAvailable = false;

    // we need this flag to not set the organizer to "changed" when
    // switching pages or registering a new organizer
    boolean registeringOrganizer = false;

    boolean changedByEditor = false;
    boolean selectedByObjectsTree = false;

    boolean updatingInformationMap = false;
    /**
     * resets the actual organizer view and all dependent tables
     */
    public void updateInformationMap() {
        // Returns early when the change came from this editor's own table write-back or from a
        // tree-driven selection. Rebuilding the tables then would replace the row being edited, or
        // re-enter the tree selection that caused the event.
        if (changedByEditor || selectedByObjectsTree) {
            return;
        }

        // Tables are editable only when an organizer is active and its view is in mode 1. Every
        // other mode, and the case with no organizer at all, disables them.
        boolean tableEnabled = activeOrganizer != null && activeOrganizer.view.getMode() == 1;
        tableAttributes.setEnabled(tableEnabled);
        if (tableDescriptionAction != null) {
            tableDescriptionAction.setEnabled(tableEnabled);
        }
        if (tableDescriptionEvent != null) {
            tableDescriptionEvent.setEnabled(tableEnabled);
        }
        tableContainer.setEnabled(tableEnabled);

        // While this flag is set, tableChanged does not mark the organizer changed and
        // valueChanged ignores tree events, so filling the tree and tables here does not look like
        // a user edit. It must be reset at the end, or those listeners stay muted.
        updatingInformationMap = true;

        treeObjects.update();
        treeObjects.revalidate();
        treeObjects.repaint();

        if (activeOrganizer != null) {
            TENAbstractShape tmpShape = TENShapeUtil.findSelectedShape(
                    activeOrganizer.view);
            tableContainer.revalidate();
            tableContainer.repaint();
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
        // Same guard as the no-argument version. Unlike that version, it does not check
        // changedByEditor or selectedByObjectsTree, and it fires the model change even without an
        // active organizer.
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

    class ViewAdapter extends TENShapeAdapter {
        public void shapeZoomed(TENShapeZoomedEvent event) {
            // Any zoom, change or creation on the canvas sets autoCallSessionAvailable.
            autoCallSessionAvailable = true;
        }

        public void shapeChanged(TENShapeChangedEvent event) {
            autoCallSessionAvailable = true;
            updateInformationMap();
        }

        public void shapeCreated(TENShapeCreatedEvent event) {
            autoCallSessionAvailable = true;
            updateInformationMap();
        }
    };

    public void tableChanged(TableModelEvent event) {
        if (activeOrganizer == null) {
            return;
        }

        autoCallSessionAvailable = true;
        Object source = event.getSource();
        if (source == tableAttributes || source == tableAttributes.getModel() ||
            source == tableContainer) {

            // Marks the workflow dirty only for real user edits: the source must be the attribute
            // or container table, it must have rows, and no organizer registration or
            // information-map refresh may be running, since both of those fire table events
            // themselves.
            if ( (source == tableAttributes && tableAttributes.getRowCount() > 0 ||
                  ( (source == tableContainer) && tableContainer.getRowCount() > 0)) &&
                !registeringOrganizer && !updatingInformationMap) {
                activeOrganizer.view.setChanged(true);
            }

            // Column 1 holds the editable values. changedByEditor is set around the write-back so
            // that valueChanged and updateInformationMap, reached through the tree and shape
            // listeners, return early instead of resetting the selection.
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
        // Tree selections caused by refreshing the map or by a table edit must not clear and redo
        // the canvas selection.
        if (updatingInformationMap || changedByEditor) {
            return;
        }
        autoCallSessionAvailable = true;
        // The canvas selection is cleared first, so after this only the shape picked in the tree,
        // if any, stays selected.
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
                    // Shapes inside a hidden or collapsed parent are not selected or scrolled to.
                    if (tmpShape != null &&
                        TENShapeUtil.hasVisibleParent(tmpShape) &&
                        !TENShapeUtil.hasCollapsedParent(tmpShape)) {
                        if (tmpShape.getSelectable()) {
                            if (!tmpShape.isSelected()) {
                                // The flag makes updateInformationMap return at once, so the
                                // shape's selection event does not rebuild the tree that is
                                // delivering this selection.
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

    static class NewAction extends AbstractAction {
        final FlowEditor flowEditor;

        NewAction(FlowEditor flowEditor) {
            super("new");
            this.flowEditor = flowEditor;
            putValue(Action.NAME, uiManager.getString(58503));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(54000));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(54001));
            setEnabled(
                    TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "01"));
        }

        public void actionPerformed(ActionEvent e) {
            FlowGUIUtil.busyStart();
            // Commits a pending cell edit before the new workflow is created, so the value is not
            // lost or applied to the wrong organizer.
            flowEditor.forceTableEditingStopped();
            try {
                // Access is checked again at run time, because the enabled state was fixed when
                // the action was built.
                if (TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "01"))
                    flowEditor.newWorkflow(uiManager.getString(55400));
            } catch (Exception ex) {
                ex.printStackTrace(System.err);
            }
            FlowGUIUtil.busyFinish();
        }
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
            int type = element.getType();
            TENListAttributes attribExt;
            TENAttributeI the_attrib;
            String wfid;
            FlowOrganizer org;
            int idx;

            switch (type) {
                // Type 10206 opens the referenced subworkflow and type 11000 the referenced
                // operation; both read the ID from the element's extended attributes. If a tab for
                // that ID already exists, it is selected instead of being loaded a second time.
                case 10206:
                    attribExt = new TENListAttributes();
                    element.getAttributesExt(attribExt, 0);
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
                                org.editor.repository.editWorkflow(wfid, true, "U");
                                // editWorkflow is expected to have made the newly opened organizer
                                // the static activeOrganizer, so the special type set here goes to
                                // the new tab and not to the calling one.
                                activeOrganizer.setSpecialType(1);
                                org.editor.updateToolbars();
                            }
                        }
                    }
                    break;
                case 11000:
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

    static class SaveAction extends AbstractAction {
        final FlowEditor flowEditor;

        SaveAction(FlowEditor flowEditor) {
            super("save");
            this.flowEditor = flowEditor;
            putValue(Action.NAME, uiManager.getString(58504));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(54006));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(54007));
            setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "13"));
        }

        public void actionPerformed(ActionEvent e) {
            flowEditor.tableDescriptionsStopEditing(flowEditor.tableDescriptionAction, flowEditor.tableDescriptionEvent);
            flowEditor.forceTableEditingStopped();

            // Edits are committed before the permission check, so a pending edit is applied to the
            // model even when saving is not allowed.
            if (!TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "13"))
                return;
            flowEditor.saveWorkflow(activeOrganizer, false, "U", false);
        }
    }

    static class SaveAsAction extends AbstractAction {
        FlowEditor editor;
        final FlowEditor flowEditor;

        SaveAsAction(FlowEditor flowEditor, FlowEditor editor) {
            super("save_as");
            this.flowEditor = flowEditor;
            putValue(Action.NAME, uiManager.getString(58505));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(54008));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(54009));
            setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "06"));
            this.editor = editor;
        }

        public void actionPerformed(ActionEvent e) {
            flowEditor.tableDescriptionsStopEditing(flowEditor.tableDescriptionAction, flowEditor.tableDescriptionEvent);
            flowEditor.forceTableEditingStopped();

            // The enabled state comes from right "06", but the action itself is gated on "13".
            if (!TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "13"))
                return;
            flowEditor.saveWorkflow(activeOrganizer,true, "U", false);
        }
    }

    static class CloseAction extends AbstractAction {
        final FlowEditor flowEditor;

        CloseAction(FlowEditor flowEditor) {
            super(uiManager.getString(55260));
            this.flowEditor = flowEditor;
            putValue(Action.NAME, uiManager.getString(58506));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(54010));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(54011));
        }

        public void actionPerformed(ActionEvent e) {
            if (activeOrganizer == null) {
                return;
            }
            flowEditor.tableDescriptionsStopEditing(flowEditor.tableDescriptionAction, flowEditor.tableDescriptionEvent);
            flowEditor.forceTableEditingStopped();

            // A changeable template must have an action name, a description and a profile before
            // it can be closed. If any of them is null or empty, the user is asked, and answering
            // with button 1 stops the close.
            if (TENWorkflowSessionCache.hasAccess("S_WFMODOBJ", "05") &&
                activeOrganizer.view.getTemplate() &&
                activeOrganizer.view.getChangeable()) {
                String actionName = activeOrganizer.getActionName();
                String actionDescription = activeOrganizer.getActionDescription();
                String actionProfile = activeOrganizer.getActionProfile();

                if (actionName == null	|| actionName.length() == 0 ||
                    actionDescription == null || actionDescription.length() == 0 ||
                    actionProfile == null || actionProfile.length() == 0) {
                    FlowMessageBox question = new FlowMessageBox(new TENSystemEnvironment(),
                            TENWorkflowApplet.isClosing()?null:FlowGUIUtil.getRootFrame((Component)e.getSource()),
                            3, 1);
                    question.setTitle(uiManager.getString(58200));
                    question.setMessage(uiManager.getString(58201));
                    question.setButtonText(uiManager.getString(50002),
                    		1);
                    question.setButtonText(uiManager.getString(50003),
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
            // A workflow counts as new when its process name still equals the default name given
            // by NewAction. A new workflow may then be saved with right "06" even without "13".
            boolean newWF = tabTitle.equals(uiManager.getString(55400));

            if (activeOrganizer.view.getChangeable() &&
                activeOrganizer.view.isChanged() &&
                (TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "13") ||
                 (newWF &&  TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "06")))) {

                FlowMessageBox question = new FlowMessageBox(new TENSystemEnvironment(),
                        TENWorkflowApplet.isClosing()?null:FlowGUIUtil.getRootFrame((Component)e.getSource()),
                        11, 1);

                question.setTitle(uiManager.getString(57300));
                question.setMessage(uiManager.getString(57301));
                question.setButtonText(uiManager.getString(
                        50002), 1);
                question.setButtonText(uiManager.getString(50003),
                    2);
                question.setButtonText(uiManager.getString(50001),
                        8);
                question.pack();
                FlowGUIUtil.center(question);
                question.show();
                // Button 1 saves the workflow and closes it only if the save succeeds. Button 8
                // cancels. Any other answer closes without saving.
                if (question.buttonClosedWith == 1) {
                    flowEditor.setMessage(uiManager.getString(54049));
                    if (!flowEditor.saveWorkflow(activeOrganizer, false, "U", false))
                        // not saved? Then no closing!
                        return;
                    flowEditor.addHistory(uiManager.getString(54049), 1);
                } else if (question.buttonClosedWith == 8) {
                    // nothing, no closing!
                    return;
                }
            }
            // close the workflow... Also if not changed!
            flowEditor.setMessage((String) getValue(Action.LONG_DESCRIPTION) + "..");
            // This is reached when the workflow is unchanged, when the user has no save rights, or
            // when saving was declined.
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
            putValue(Action.NAME, uiManager.getString(58524));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(54056));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(54057));
        }

        public void actionPerformed(ActionEvent e) {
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
                    // Each imported workflow gets its own pane, but the editor's two toolbars are
                    // shared. Adding them here reparents them into this pane, so Swing removes
                    // them from the pane that held them before.
                    FlowOrganizerPane tmpOrganizer = new FlowOrganizerPane(flowEditor.providerSheets, flowEditor.envSys, flowEditor.conversionTables, null,
                            11500,editor);

                    JLabel line = new JLabel();
                    // A 2-pixel-high grey label used as a separator. It is placed at grid row 2,
                    // below the toolbars in rows 0 and 1.
                    line.setPreferredSize(new java.awt.Dimension(1, 2));
                    line.setBackground(new java.awt.Color(192, 192, 192)); // separating line

                    TENGuiUtil.addComponent(tmpOrganizer, flowEditor.tbEditor, 2,
                            0, 0, 1, 1, 0.0, 0.0, 0, 0);

                    TENGuiUtil.addComponent(tmpOrganizer, line, 2,
                            0, 2, 1, 1, 0.0, 0.0, 0, 0);

                    TENGuiUtil.addComponent(tmpOrganizer, flowEditor.tbWorkflow, 2,
                            0, 1, 1, 1, 0.0, 0.0, 0, 0);

                    // If the load throws, the tab is never added. The exception is only printed,
                    // and the busy state is still ended below.
                    tmpOrganizer.organizer.load(tmpFile);

                    flowEditor.organizers.addTab(tmpOrganizer.organizer.getProcessName(),
                            tmpOrganizer);

                    // Selects the new tab. This assumes the tabbed pane's component count equals
                    // its tab count, so the last index is the tab just added.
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
            putValue(Action.NAME, uiManager.getString(58523));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(54058));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(54059));
        }

        public void actionPerformed(ActionEvent e) {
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
                    // Export does nothing when no organizer is open. A failed save is only
                    // printed, and the user gets no feedback.
                    if (activeOrganizer != null)
                        activeOrganizer.save(tmpFile);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            FlowGUIUtil.busyFinish();
        }
    }

}
