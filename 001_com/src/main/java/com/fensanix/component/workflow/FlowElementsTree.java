/*
 * Shows a single-selection tree whose hidden root holds one leaf per insertable FlowInfoElement
 * from the conversion tables; update rebuilds those leaves. Dragging a leaf starts a transfer
 * carrying the element's numeric type as decimal text. Sub-workflow elements can be dragged only
 * while the session's component state is 2. Tooltips come from the element under the mouse. The
 * background is the colour read at construction, replaced by the look-and-feel's tree colour when
 * the project's own look and feel is active.
 */
package com.fensanix.component.workflow;

import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.plaf.sap.CRMFrog.CRMFrogLookAndFeel;
import com.fensanix.generic.gui.plaf.sap.CRMFrog.CRMFrogTheme;

import java.awt.Color;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
class FlowElementsTree extends JTree {

    /**
     * Asked for the insertable elements on every update, so later table changes show after calling
     * update again.
     */
    FlowConversionTables conversionTables;
    TENUIManager uiManager = null;

    private Color bgColor;

    public FlowElementsTree(FlowConversionTables conversionTables, TENUIManager uiManager) {
        super(new DefaultMutableTreeNode("Elements"));
        this.conversionTables = conversionTables;
        this.uiManager = uiManager;
        updateUI();
        // A non-null tooltip text registers the tree with Swing's tooltip manager, which then asks
        // getToolTipText(MouseEvent) per position.
        setToolTipText("");
        setCellRenderer(new FlowElementsTreeRenderer());
        setShowsRootHandles(false);
        setRootVisible(false);

        // Read from super before the override below starts returning bgColor.
        this.bgColor = super.getBackground();

        this.getSelectionModel().setSelectionMode(
                javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);

        // The recognizer sends drag gestures on this tree to a DragListener, which decides whether
        // a drag starts.
        DragSource dragSource = DragSource.getDefaultDragSource();
        dragSource.createDefaultDragGestureRecognizer(this,
                DnDConstants.ACTION_COPY_OR_MOVE, new DragListener());
        LookAndFeel laf = UIManager.getLookAndFeel();
        if (laf instanceof CRMFrogLookAndFeel) {
            CRMFrogTheme theme = CRMFrogLookAndFeel.getCurrentTheme_2();
            bgColor = theme.getUIManagerColorUIResource("Tree.background");
        }

        // Must follow the conversionTables assignment, since update reads it to fill the leaves.
        update();
    }

    /**
     * Returns null over empty space and the root's text over the root. For an element it returns
     * that element's tooltip text, but "_" and empty text become null so no tooltip is shown.
     */
    public String getToolTipText(MouseEvent e) {
        TreePath curPath = this.getPathForLocation(e.getX(), e.getY());
        DefaultMutableTreeNode node;

        if (curPath == null) {
            return null;
        } else {
            node = (DefaultMutableTreeNode) curPath.getLastPathComponent();
        }

        if (node.isRoot()) {
            return node.getUserObject() != null ? node.getUserObject()
                    .toString() : null;
        } else {
            Object obj = node.getUserObject();
            String ret = null;
            if (obj instanceof FlowInfoElement) {
                ret = ((FlowInfoElement) obj).getTooltipText();
            }
            return (ret != null && (ret.equals("_") || ret.length() == 0)) ? null
                    : ret;
        }
    }

    public Color getBackground() {
        return bgColor;
    }

    /**
     * Children are changed directly on the nodes, so the model fires no events; updateUI
     * afterwards makes the tree rebuild its display from them.
     */
    void update() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel()
                .getRoot();
        root.removeAllChildren();

        FlowInfoElement[] infos = conversionTables.getInsertableInfos();

        for (int i = 0; i < infos.length; i++) {
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(infos[i]);
            root.add(child);
        }

        this.updateUI();
    }

    /**
     * Only the root path is expanded or collapsed; its children are all leaves, so that covers the
     * whole tree.
     */
    void expandAll() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel()
                .getRoot();
        TreePath pathRoot = new TreePath(((DefaultTreeModel) getModel())
                .getPathToRoot(root));
        this.expandPath(pathRoot);
    }

    void collapseAll() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel()
                .getRoot();
        TreePath pathRoot = new TreePath(((DefaultTreeModel) getModel())
                .getPathToRoot(root));
        this.collapsePath(pathRoot);
    }

    class DragListener implements DragSourceListener, DragGestureListener {

        public DragListener() {
        }

        /**
         * Only a selected non-root leaf holding a FlowInfoElement can start a drag.
         */
        public void dragGestureRecognized(DragGestureEvent event) {
            Object selected = FlowElementsTree.this
                    .getLastSelectedPathComponent();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) selected;
            if (node != null && node != FlowElementsTree.this.getModel().getRoot()) {
                if (node.isLeaf()) {
                    try {
                        if (node.getUserObject() instanceof FlowInfoElement) {
                            // element type 10206 may only be dragged while the component state is 2
                            if (((FlowInfoElement) node.getUserObject()).type == FlowConstant.TYPE_SUB_WORKFLOW
                                    && TENWorkflowSessionCache
                                            .getComponentState() != 2) {
                                return;
                            }
                            // No drag image is given; the transferable's text is the decimal type
                            // number, e.g. type 10206 gives "10206".
                            event
                                    .startDrag(
                                            null,
                                            new FlowTransferable(
                                                    new StringBuffer("")
                                                            .append(
                                                                    ((FlowInfoElement) node
                                                                            .getUserObject()).type)
                                                            .toString(),
                                                    0),
                                            this);
                        }
                    } catch (Exception ex) {
                        // Any exception thrown while starting the drag is printed to standard
                        // error, and the drag does not start.
                        ex.printStackTrace(System.err);
                    }
                }
            }
        }

        public void dragEnter(DragSourceDragEvent event) {

        }

        public void dragOver(DragSourceDragEvent event) {

        }

        public void dragExit(DragSourceEvent event) {

        }

        public void dropActionChanged(DragSourceDragEvent event) {

        }

        public void dragDropEnd(DragSourceDropEvent event) {
            event.getDropSuccess();
        }
    }
}
