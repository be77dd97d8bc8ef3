package com.fensanix.component.workflow.dlg;

import com.fensanix.component.workflow.FlowBuObjectsTreeRenderer;
import com.fensanix.component.workflow.FlowGUIUtil;
import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.TENWorkflowSessionCache;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Base of the modal tree dialogs that pick an object (events, business objects, organisation
 * objects, possible values). OK and Cancel come from WFBaseDialog; the search panel offers a
 * search by pattern whose hits are shown in the dialog getSearchResultDialog builds. An item
 * picked there closes this dialog with OK and is kept as getSearchResultItem.
 */
public abstract class FlowTreeDialog extends WFBaseDialog {

    private TENUIManager uiManager;
    private SearchPanel searchPanel;
    private Object searchResultItem;

    public FlowTreeDialog(Frame owner, TENUIManager uiManager) {
        // search reads getCloseMode as soon as dlg.show() returns. That only works because these
        // dialogs are modal, as the class comment says.
        super(owner, true);
        this.uiManager = uiManager;
        btnOK.setText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK));
        btnCancel.setText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_CANCEL));
    }

    public TENUIManager getUIManager() {
        return uiManager;
    }

    /**
     * The panel is built on the first call with create set; before that, and without create,
     * null is returned.
     */
    public SearchPanel getSearchPanel(boolean create) {
        if (searchPanel == null && create) {
            searchPanel = new SearchPanel();
        }
        return searchPanel;
    }

    /**
     * The item chosen in the search result dialog, or null when the dialog was closed without a
     * search hit.
     */
    public Object getSearchResultItem() {
        return searchResultItem;
    }

    /**
     * True when the dialog holds data to show; dialogs filled by an init method override it.
     */
    public boolean wasInit() {
        return true;
    }

    /**
     * The item the dialog was closed with: the search hit if there is one, else the tree
     * selection.
     */
    public abstract Object getSelectedItem();

    /**
     * Searches with the pattern of the search panel and returns the dialog listing the hits, or
     * null when there is nothing to show.
     */
    public abstract FlowTreeDialog getSearchResultDialog();

    /**
     * Shows the search result dialog; a hit confirmed there closes this dialog with OK.
     */
    protected void search() {
        // Cleared first so that a hit from an earlier search is not returned when this search is
        // cancelled or finds nothing.
        searchResultItem = null;
        FlowTreeDialog dlg = getSearchResultDialog();
        if (dlg != null) {
            dlg.show();
            // Only an OK close takes the hit. After Cancel this dialog stays open and
            // searchResultItem stays null.
            if (dlg.getCloseMode() == MODE_OK) {
                searchResultItem = dlg.getSelectedItem();
                // The hit is stored before closing, so getSelectedItem can return it once show
                // returns in the caller.
                closeDialog(MODE_OK);
            }
        }
    }

    /**
     * Builds the tree of a dialog that picks from it: the objects renderer, selectionListener told
     * of each selection, OK off until that listener turns it on, and a double click on a choosable
     * row selecting it and pressing OK. A tree with an expandListener fills its folders as they
     * open, and one click opens a folder.
     */
    protected JTree createTree(TreeModel model, TreeWillExpandListener expandListener,
                               TreeSelectionListener selectionListener) {
        final JTree tree = new JTree(model);
        tree.setCellRenderer(new FlowBuObjectsTreeRenderer());
        if (expandListener != null) {
            // One click toggles, so a lazily filled folder opens at once. A double click on a
            // choosable row is left to the mouse listener below.
            tree.setToggleClickCount(1);
            tree.addTreeWillExpandListener(expandListener);
        }
        tree.addTreeSelectionListener(selectionListener);
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent ev) {
                if (ev.getClickCount() == 2) {
                    // The closest row is taken, so a double click beside a row's text still hits
                    // it. The path is null only when the tree shows no rows.
                    TreePath path = tree.getClosestPathForLocation(ev.getX(), ev.getY());
                    // Rows that cannot be chosen are ignored here, so a double click on a folder
                    // only toggles it.
                    if (path != null && isChoosable(path)) {
                        tree.setSelectionPath(path);
                        // doClick does nothing while OK is disabled. It relies on the selection
                        // listener having just enabled OK for the path selected above.
                        btnOK.doClick();
                    }
                }
            }
        });
        // A subclass whose selection listener never calls updateOK leaves OK disabled for good.
        btnOK.setEnabled(false);
        return tree;
    }

    /**
     * Lays out the tree, scrolled at the given size, from the given row of the content pane down:
     * the search panel under it when withSearch, then OK and Cancel at the right.
     */
    protected void addTreeAndButtons(JTree tree, int width, int height, int row, boolean withSearch) {
        JScrollPane scroll = new JScrollPane(tree);
        scroll.setPreferredSize(new Dimension(width, height));
        // The grid has three columns. The tree spans all three and takes all extra space in both
        // directions.
        FlowGUIUtil.addGridBagComponent(getContentPane(), scroll, 0, row, 3, 1, 1.0, 1.0,
                GridBagConstraints.BOTH);
        if (withSearch) {
            // Rows run as follows: the tree at row, the search panel at row + 1, then the buttons.
            // For example, row 0 with search puts OK and Cancel in row 2.
            row++;
            FlowGUIUtil.addGridBagComponent(getContentPane(), getSearchPanel(true), 0, row, 3, 1, 1.0, 0.0,
                    GridBagConstraints.BOTH);
        }
        row++;
        // An empty panel in column 0 takes all extra width, which pushes OK and Cancel to the
        // right edge.
        FlowGUIUtil.addGridBagComponent(getContentPane(), new JPanel(), 0, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.HORIZONTAL);
        FlowGUIUtil.addGridBagComponent(getContentPane(), btnOK, 1, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.VERTICAL, DEFINSETS);
        FlowGUIUtil.addGridBagComponent(getContentPane(), btnCancel, 2, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.VERTICAL, DEFINSETS);
    }

    /**
     * True for a row of a tree built by createTree that the dialog can be closed with; a double
     * click confirms such a row. By default a row without children.
     */
    protected boolean isChoosable(TreePath path) {
        // The tree's nodes must be DefaultMutableTreeNodes, or this cast throws. A node without
        // children counts as a leaf even if it allows children, so an unfilled folder is choosable
        // unless a subclass overrides this.
        return ((DefaultMutableTreeNode)path.getLastPathComponent()).isLeaf();
    }

    /**
     * Enables OK while a choosable row of the tree is selected.
     */
    protected void updateOK(JTree tree) {
        TreePath path = tree.getSelectionPath();
        // This also turns OK off when the selection is cleared.
        btnOK.setEnabled(path != null && isChoosable(path));
    }

    /**
     * The object of the choosable row selected in the tree, or null.
     */
    protected Object getChosenObject(JTree tree) {
        TreePath path = tree.getSelectionPath();
        if (path == null || !isChoosable(path)) {
            return null;
        }
        return ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
    }

    /**
     * Shows the dialog with what the session cache reads while it is open kept in a cache context
     * of its own, which is dropped when the dialog closes.
     */
    protected void showInCacheContext(String contextName) {
        TENWorkflowSessionCache.enterCacheContext(contextName);
        try {
            // super.show is called, not show, so a subclass whose show calls this method does not
            // call itself again.
            super.show();
        } finally {
            // The context is left in finally, so it is dropped even when showing throws and
            // contexts do not pile up.
            TENWorkflowSessionCache.leaveCacheContext();
        }
    }

    /**
     * Category box, pattern field and search button. Enter in the pattern field searches as the
     * button does.
     */
    public class SearchPanel extends JPanel implements ActionListener {

        private JComboBox cmbSearch = new JComboBox();
        private JTextField txtPattern = new JTextField(12);
        /**
         * This is an inner class, and the label reads the enclosing dialog's uiManager. A
         * SearchPanel therefore exists only inside a FlowTreeDialog.
         */
        private JButton btnSearch = new JButton(uiManager.getString(TENWorkflowConstant.BUTTON_SEARCH));

        SearchPanel() {
            setLayout(new GridBagLayout());
            Insets ins = new Insets(2, 2, 2, 2);
            add(cmbSearch, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, ins, 0, 0));
            add(txtPattern, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, ins, 0, 0));
            add(btnSearch, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, ins, 0, 0));
            // Both components share this listener, so Enter in the field and the button run the
            // same search.
            txtPattern.addActionListener(this);
            btnSearch.addActionListener(this);
        }

        public JComboBox getComboBox() {
            return cmbSearch;
        }

        public String getSearchPattern() {
            // The pattern is trimmed, so one made only of spaces is passed on as an empty string.
            return txtPattern.getText().trim();
        }

        /**
         * Clears the pattern and forgets the last search hit, for a dialog that is shown again.
         */
        public void resetSearchParameter() {
            txtPattern.setText("");
            // This clears the field of the enclosing dialog; the panel keeps no hit of its own.
            searchResultItem = null;
        }

        public void actionPerformed(ActionEvent e) {
            search();
        }
    }
}
