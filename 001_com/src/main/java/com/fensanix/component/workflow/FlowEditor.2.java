package com.fensanix.component.workflow;
import com.fensanix.component.workflow.event.TENWorkflowListener;
import com.fensanix.generic.graphics.TENGfxUtil;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.dialog.TENAboutDialog;
import com.fensanix.generic.gui.shapes.TENAbstractLineShape;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeUtil;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionListener;

/**
 * This component displays the workflow editor and provides the interface to
 * manage the editor
 */
public class FlowEditor extends JPanel implements TENWorkflowProvider, TENWorkflowConstant, ChangeListener,
        TableModelListener, TreeSelectionListener {

    /**
     * the toolbars
     */
    FlowToolBar tbEditor;

    FlowToolBar tbWorkflow;

    /**
     * the active organizer
     */
    public static FlowOrganizer activeOrganizer;

    /**
     * the statebar
     */
    FlowEditorStateBar statebar;

    /**
     * the shared userinterface manager
     */
    public static TENUIManager uiManager;

    /**
     * the shared actions
     */
    Hashtable actions;

    boolean sessionAvailable = true;

    /**
     * layout of flow display
     */
    int layoutDirection = 0;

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
            super("new");
            owner = editor;
            putValue(Action.NAME, uiManager.getString(58503));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(54000));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(54001));
            // The access right is also checked again in actionPerformed, so the enabled state set
            // here is not the only guard.
            setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "01"));
        }

        /**
         * Essential method for an action listener.
         * 
         * @param e
         *            ActionEvent to be handled.
         */
        public void actionPerformed(ActionEvent e) {
            // The busy indicator starts before table editing is stopped, so that step also runs
            // under it.
            FlowGUIUtil.busyStart();
            owner.forceTableEditingStopped();
            try {
                if (TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "01")) {
                    owner.newWorkflow(uiManager.getString(55400));
                }
            } catch (Exception exp) {
                // Exceptions from creating the workflow are printed and swallowed, so busyFinish
                // below still runs for them.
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
            putValue(Action.NAME, uiManager.getString(58504));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(54006));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(54007));
            setEnabled(TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "13"));
        }

        /**
         * Essential method for an action listener.
         * 
         * @param e
         *            ActionEvent to be handled.
         */
        public void actionPerformed(ActionEvent e) {
            // Pending description edits are committed and table editing is ended before the access
            // check, so the edits end even when saving is refused.
            owner.tableDescriptionsStopEditing(owner.tableDescriptionAction, owner.tableDescriptionEvent);
            owner.forceTableEditingStopped();
            if (!TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "13")) {
                return;
            }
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
            super("toggle_layout");
            owner = editor;
            putValue(Action.NAME, uiManager.getString(58510));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(54042));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(54043));
            this.editor = editor1;
        }

        /**
         * Essential method for an action listener.
         * 
         * @param e
         *            ActionEvent to be handled.
         */
        public void actionPerformed(ActionEvent e) {
            // The status message is the action's long description with ".." appended.
            owner.setMessage(new StringBuffer(String.valueOf((String) getValue(Action.LONG_DESCRIPTION))).append("..")
                    .toString());
            owner.forceTableEditingStopped();
            FlowGraphUtils.toggleLayoutDirection(activeOrganizer);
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
            super("toggle_fulldisplay");
            owner = editor;
            this.editor = editor1;
            putValue(Action.NAME, uiManager.getString(58511));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(54063));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(54015));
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
            // createToolbars passes the same editor as owner and editor, so this toggles the view
            // of the owning editor.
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
            putValue(Action.NAME, uiManager.getString(58516));
            putValue(Action.SHORT_DESCRIPTION, uiManager.getString(54026));
            putValue(Action.LONG_DESCRIPTION, uiManager.getString(54027));
        }

        /**
         * Essential method for an action listener.
         * 
         * @param e
         *            ActionEvent to be handled.
         */
        public void actionPerformed(ActionEvent e) {
            // Deleting needs an active organizer, but the information map is updated in either
            // case.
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
        // The listener goes to the current organizer only; with none it is dropped, and a later
        // organizer does not receive it.
        if (activeOrganizer != null) {
            activeOrganizer.addListener(listener);
        }
    }

    /**
     * Removal only reaches the current organizer, so a listener added to an earlier organizer
     * stays registered there.
     */
    public void removeListener(TENWorkflowListener listener) {
        if (activeOrganizer != null) {
            activeOrganizer.removeListener(listener);
        }
    }

    /* Listener for the about key combination. */
    private KeyListener keyListenerAbout;

    // Key combination to open the about dialog
    private KeyStroke keyABOUT = KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK);

    /* This key combination is registered at the root frame of the editor. */
    protected void registerAboutListener() {
        // This guard adds the listener only once. If no root frame exists yet, the field stays
        // null so a later call can try again.
        if (keyListenerAbout == null) {
            // Add key listener for about dialog to frame.
            Frame parentFrame = FlowGUIUtil.getRootFrame(this);
            if (parentFrame != null) {
                keyListenerAbout = new AboutKeyListener(this);
                parentFrame.addKeyListener(keyListenerAbout);
            }
        }
    }

    /** Removes the about key combination listener from the root frame. */
    protected void unregisterAboutListener() {

        Frame parent = FlowGUIUtil.getRootFrame(this);

        if (parent != null) {
            // The field keeps its reference after removal, so a later registerAboutListener call
            // will not add the listener again.
            if (keyListenerAbout != null) {
                parent.removeKeyListener(keyListenerAbout);
            }
        }
    }

    class AboutKeyListener implements KeyListener {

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
            if (!evt.isConsumed() && TENGuiUtil.equalKey(keyABOUT, evt.getKeyCode(), evt.getModifiers())) {
                Attributes attr;
                try {
                    // The manifest is read from the jar this class was loaded from. When the code
                    // source is not a readable jar, the IOException leads to the defaults below.
                    JarFile jf = new JarFile(getClass().getProtectionDomain().getCodeSource().getLocation().getFile());
                    attr = jf.getManifest().getMainAttributes();
                } catch (IOException e) {
                    attr = null;
                }
                String imgPath, version, title, vendor, infoText;
                if (attr != null) {
                    imgPath = attr.getValue("AboutDialogIcon");
                    infoText = attr.getValue("AboutDialogInfoText");
                    version = attr.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
                    vendor = attr.getValue(Attributes.Name.IMPLEMENTATION_VENDOR);
                    title = attr.getValue(Attributes.Name.IMPLEMENTATION_TITLE);
                } else {
                    imgPath = "com/fensanix/component/workflow/resource/tenseLogo.gif";
                    // Title, version and info text all share the same placeholder.
                    title = version = infoText = "(Not available)";
                    vendor = "Fensanix Software GmbH";
                }
                // The manifest values are inserted into the HTML as they are. A missing attribute
                // is appended as the text "null".
                infoText = new StringBuffer("<html><body><h3>").append(infoText).append("</h3><p>")
                        .append("<table><tr><td>Title:</td><td>").append(title).append("</td></tr>")
                        .append("<tr><td>Version:</td><td>").append(version).append("</td></tr>")
                        .append("<tr><td>Vendor:</td><td>").append(vendor).append("</td></tr>").append("</table>")
                        .append("</body></html>").toString();
                // The dialog is parented to the root frame of the editor given at construction.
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
        tbEditor = new FlowToolBar();
        tbWorkflow = new FlowToolBar();
        // Each action is also registered in the shared actions table, which updateToolbars reads
        // later to find it again.
        tbEditor.registerToolbarItem(actions, new NewAction(this), 2);
        tbEditor.registerToolbarItem(actions, new SaveAction(this), 2);
        tbEditor.registerToolbarItem(actions, new SaveAsAction(this, this), 2);
        tbEditor.registerToolbarItem(actions, new CloseAction(this), 2);
        tbEditor.addSeparator();
        tbEditor.registerToolbarItem(actions, new CheckAction(this), 2);
        tbEditor.registerToolbarItem(actions, new ActivateAction(this), 2);
        tbEditor.addSeparator();
        tbEditor.registerToolbarItem(actions, new PrintAction(this), 2);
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
    }

    /**
     * adapts the toolbars according to the actual state of the editor
     */

    void updateToolbars() {
        // set default values
        boolean hasOrganizer = (activeOrganizer != null);
        // These defaults apply when there is no organizer. Copy and cut start as true, so the &=
        // updates below can only narrow them.
        boolean changeable = false;
        boolean template = false;
        boolean copyable = true;
        boolean cutable = true;
        boolean pastable = false;
        boolean deletable = false;
        if (hasOrganizer) {
            changeable = activeOrganizer.view.getChangeable();
            template = activeOrganizer.view.getTemplate();
            // Selection values 0, 1 and 2 all count as something selected; any other value means
            // nothing is.
            boolean isSomethingSelected = (activeOrganizer.view.getSelection() == 1)
                    || (activeOrganizer.view.getSelection() == 2)
                    || (activeOrganizer.view.getSelection() == 0);
            copyable = changeable && isSomethingSelected;
            cutable = (!template) && changeable && isSomethingSelected;
            pastable = (!template) && changeable
                    && (!SIC_WF_Clipboard.getInstance(activeOrganizer.view.sheet).isEmpty());
            deletable = (!template) && changeable && isSomethingSelected;
            // now check all selected items
            if (activeOrganizer.view.getSelection() == 2) {
                Vector selShapes = activeOrganizer.view.getSelectedFlowElements();
                int size = selShapes.size();
                TENWorkflowElement selShape;
                for (int i = 0; i < size; i++) {
                    selShape = (TENWorkflowElement) selShapes.elementAt(i);
                    copyable &= selShape.isCopyable();
                    cutable &= selShape.isCutable();
                    deletable &= selShape.isDeletable();
                    // The loop never changes pastable, so this early exit only fires when pasting
                    // was already disabled.
                    if (!copyable && !cutable && !pastable && !deletable)
                        break;
                }
            } else {
                // only one or an empty view ..
                TENAbstractShape tmpShape = TENShapeUtil.findSelectedShape(activeOrganizer.view);
                if (tmpShape != null && (tmpShape instanceof TENWorkflowElement)) {
                    copyable &= ((TENWorkflowElement) tmpShape).isCopyable();
                    cutable &= ((TENWorkflowElement) tmpShape).isCutable();
                    deletable &= ((TENWorkflowElement) tmpShape).isDeletable();
                }
                // This overrides the per-shape results above. Nothing is copyable, cutable or
                // deletable unless the view is selected and the selection is not 0.
                if (!activeOrganizer.view.isSelected() || activeOrganizer.view.getSelection() == 0) {
                    copyable = false;
                    cutable = false;
                    deletable = false;
                }
            }
        }
        // Items are looked up by the same localized string each action uses as its NAME, for
        // example NewAction's getString(58503).
        tbEditor.updateItem((Action) actions.get(uiManager.getString(58503)),
                TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "01"), false);
        // hasOrganizer is tested before activeOrganizer is used, so the && short-circuit keeps a
        // missing organizer from being dereferenced.
        tbEditor.updateItem((Action) actions.get(uiManager.getString(58504)), sessionAvailable && hasOrganizer
                && (!template) && changeable && (activeOrganizer.getSpecialType() != 2)
                && TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "13"), false);
        tbEditor.updateItem((Action) actions.get(uiManager.getString(58505)), sessionAvailable && hasOrganizer
                && (activeOrganizer.getSpecialType() != 2)
                && TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "06"), false);
        tbEditor.updateItem((Action) actions.get(uiManager.getString(55260)), hasOrganizer, false);
        tbEditor.updateItem((Action) actions.get(uiManager.getString(58507)), sessionAvailable && hasOrganizer
                && (!template) && changeable, false);
        tbEditor.updateItem(
                (Action) actions.get(uiManager.getString(58508)),
                sessionAvailable
                        && hasOrganizer
                        && (!template)
                        && changeable
                        && (TENWorkflowSessionCache.hasAccess("S_WFMODWKF", "05")),
                true);
        tbEditor.updateItem((Action) actions.get(uiManager.getString(58509)), hasOrganizer, false);
        // Only layout directions 0 and 2 update the toggle item. Any other value leaves it as it
        // was.
        switch (layoutDirection) {
            case 0:
                tbEditor.updateItem((Action) actions.get(uiManager.getString(58510)), hasOrganizer, false);
                break;
            case 2:
                tbEditor.updateItem((Action) actions.get(uiManager.getString(58510)), hasOrganizer, true);
                break;
        }
        //   update toolbar for workflow functions
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(58513)), hasOrganizer && copyable, false);
        // Cut and delete check changeable again on top of their own flags.
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(58514)), hasOrganizer && cutable && changeable,
                false);
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(58515)), hasOrganizer && pastable, false);
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(58516)), hasOrganizer && deletable && changeable,
                false);
        // Undo and redo also depend on the organizer's history, so they are evaluated after
        // hasOrganizer.
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(58517)), hasOrganizer && (!template) && changeable
                && activeOrganizer.canUndo(), false);
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(58518)), hasOrganizer && (!template)
                && changeable && activeOrganizer.canRedo(), false);
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(58519)), hasOrganizer, false);
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(58520)), hasOrganizer, false);
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(58511)), hasOrganizer, false);
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(58521)), hasOrganizer, false);
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(58522)), hasOrganizer, false);
        // This item is enabled even without an organizer.
        tbWorkflow.updateItem((Action) actions.get(uiManager.getString(58512)), true, false);
    }

    void updateStatebar() {
        if (activeOrganizer != null) {
            String fullName = activeOrganizer.view.getNameInternal();
            // A name with a colon is rebuilt as technical name, ":", spoken name. A name without
            // one is shown unchanged.
            if (fullName.indexOf(':') != -1)
                fullName = new StringBuffer(String.valueOf(FlowUtil.getTechnicalName(fullName))).append(":")
                        .append(FlowUtil.getSpokenName(fullName)).toString();
            statebar.setWorkflowName(fullName);
            if (activeOrganizer.getActive())
                statebar.setWorkflowState(uiManager.getString(55354));
            else
                statebar.setWorkflowState(uiManager.getString(55355));
        } else {
            // Empty strings clear the state bar when no workflow is open.
            statebar.setWorkflowName("");
            statebar.setWorkflowState("");
        }
    }

    public void newWorkflow(String name) {
        // This delegates with false as the second argument.
        newWorkflow(name, false);
    }

    //It will unmark all branches of each case-Group of the process.
    public void unMarkBranches(boolean withRedraw) {
        // Only a glass group at index 0 of the view is examined. Any other root shape leaves all
        // branches untouched.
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
                    // Case groups are identified by their "<XML Element Name>" attribute being
                    // "case"; all other element groups are skipped.
                    if (strType != null && strType.equals("case")) {
                        // collect all branches
                        FlowElementPolygon firstPolygon = (FlowElementPolygon) currentFeg.getShapeAt(0);
                        ArrayList cons = firstPolygon.getConnectors(3);
                        // reset the coloring
                        for (int j = 0; j < cons.size(); j++) {
                            TENAbstractLineShape cur = (TENAbstractLineShape) cons.get(j);
                            // Fill, stroke and label colour are all reset in both their instance
                            // and custom variants, so no branch colouring remains.
                            cur.paint.setColorInstance(Color.black);
                            cur.paint.setColorInstanceCustom(Color.black);
                            cur.stroke.setColorInstance(Color.black);
                            cur.stroke.setColorInstanceCustom(Color.black);
                            cur.getLabel().font.stroke.setColorInstanceCustom(Color.black);
                        }
                        // Redrawing happens once for each case group, and only when it is
                        // requested.
                        if (withRedraw)
                            activeOrganizer.view.redraw();
                    }
                }
            }
        }
    }
}
