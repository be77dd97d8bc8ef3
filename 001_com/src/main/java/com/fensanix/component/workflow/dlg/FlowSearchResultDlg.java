package com.fensanix.component.workflow.dlg;

import com.fensanix.component.workflow.FlowBuObjectsTreeRenderer;
import com.fensanix.component.workflow.FlowGUIUtil;
import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Lists the hits of a value search (FlowNameValue objects) under the searched type; the hit
 * selected when OK is pressed is getSelectedItem. A double click on a hit confirms it.
 */
public class FlowSearchResultDlg extends FlowTreeDialog implements TreeSelectionListener {

    private JTree tree;

    public FlowSearchResultDlg(Vector results, Frame owner, TENUIManager uiManager, String type) {
        super(owner, uiManager);
        setTitle(uiManager.getString(TENWorkflowConstant.POSSIBLE_VALUES_DLG_TITLE));
        setResizable(true);

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(type);
        for (int i = 0; i < results.size(); i++) {
            root.add(new DefaultMutableTreeNode(results.get(i), false));
        }
        tree = new JTree(root);
        tree.setCellRenderer(new FlowBuObjectsTreeRenderer());
        tree.addTreeSelectionListener(this);
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent ev) {
                if (ev.getClickCount() == 2) {
                    TreePath path = tree.getClosestPathForLocation(ev.getX(), ev.getY());
                    if (path != null && path.getPathCount() > 1) {
                        tree.setSelectionPath(path);
                        btnOK.doClick();
                    }
                }
            }
        });
        btnOK.setEnabled(false);

        JScrollPane scroll = new JScrollPane(tree);
        scroll.setPreferredSize(new Dimension(300, 250));
        FlowGUIUtil.addGridBagComponent(getContentPane(), scroll, 0, 0, 3, 1, 1.0, 1.0,
                GridBagConstraints.BOTH);
        FlowGUIUtil.addGridBagComponent(getContentPane(), new JPanel(), 0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.HORIZONTAL);
        FlowGUIUtil.addGridBagComponent(getContentPane(), btnOK, 1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.VERTICAL, DEFINSETS);
        FlowGUIUtil.addGridBagComponent(getContentPane(), btnCancel, 2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.VERTICAL, DEFINSETS);
    }

    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = tree.getSelectionPath();
        btnOK.setEnabled(path != null && path.getPathCount() > 1);
    }

    public Object getSelectedItem() {
        TreePath path = tree.getSelectionPath();
        if (path == null || path.getPathCount() < 2) {
            return null;
        }
        return ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
    }

    /**
     * A result list is not searched again.
     */
    public FlowTreeDialog getSearchResultDialog() {
        return null;
    }
}
