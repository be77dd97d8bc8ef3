package com.fensanix.component.workflow.dlg;

import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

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
        searchResultItem = null;
        FlowTreeDialog dlg = getSearchResultDialog();
        if (dlg != null) {
            dlg.show();
            if (dlg.getCloseMode() == MODE_OK) {
                searchResultItem = dlg.getSelectedItem();
                closeDialog(MODE_OK);
            }
        }
    }

    /**
     * Category box, pattern field and search button. Enter in the pattern field searches as the
     * button does.
     */
    public class SearchPanel extends JPanel implements ActionListener {

        private JComboBox cmbSearch = new JComboBox();
        private JTextField txtPattern = new JTextField(12);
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
            txtPattern.addActionListener(this);
            btnSearch.addActionListener(this);
        }

        public JComboBox getComboBox() {
            return cmbSearch;
        }

        public String getSearchPattern() {
            return txtPattern.getText().trim();
        }

        /**
         * Clears the pattern and forgets the last search hit, for a dialog that is shown again.
         */
        public void resetSearchParameter() {
            txtPattern.setText("");
            searchResultItem = null;
        }

        public void actionPerformed(ActionEvent e) {
            search();
        }
    }
}
