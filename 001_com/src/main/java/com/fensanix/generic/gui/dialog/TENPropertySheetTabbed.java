/*
 * Property sheet whose content is a tabbed pane: callers add TENPanel tabs titled from the UI
 * manager's item list, then call addTabs to place the pane, pack the dialog and center it.
 * setVisible selects the active tab when shown and passes the selected tab to setActiveTab when
 * hidden; the versions here store nothing and report -1.
 */
package com.fensanix.generic.gui.dialog;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Frame;

import javax.swing.JTabbedPane;

public class TENPropertySheetTabbed extends TENPropertySheet {
    //==================================================================
    // Members
    //==================================================================
    public JTabbedPane      tabbedPane;

    //==================================================================
    // Constructors
    //==================================================================
    public TENPropertySheetTabbed(Frame parentFrame, TENGfxEnvironment envGfx, TENUIManager uiManager) {
        super(parentFrame, envGfx, uiManager);
        
        // Created after the super constructor, so the setVisible override checks it for null.
        tabbedPane  = new JTabbedPane();
        if (uiManager != null && uiManager.uiFont != null)
            tabbedPane.setFont(uiManager.uiFont);
    }
    
    //==================================================================
    // Methods
    //==================================================================
    public int getActiveTab() { return -1; }
    /**
     * The -1 from getActiveTab fails every range check, so no tab is selected, and this drops the
     * index it is given.
     */
    public void setActiveTab(int paramActiveTab) { }

    public void setVisible(boolean paramVisible) {
        super.setVisible(paramVisible);
        if (tabbedPane != null) {
            if (paramVisible) {
                // Selects only an index from 0 to the tab count minus one.
                if (getActiveTab() >= 0 && getActiveTab() < tabbedPane.getTabCount())
                    tabbedPane.setSelectedIndex(getActiveTab());
            }
            else {
                setActiveTab(tabbedPane.getSelectedIndex());
            }
        }
    }

    public void addTab(TENPanel tab, int idTitle) {
        // Needs a non-null uiManager and an item for idTitle.
        tabbedPane.addTab(uiManager.listItems.get(idTitle).text, tab);
    }

    public void removeAllTabs() {
        // Removing from the last index down keeps the remaining indices valid.
        for (int i = tabbedPane.getTabCount() - 1; i >= 0; i--)
            tabbedPane.removeTabAt(i);
    }

    /**
     * Call after all addTab calls so pack sizes the dialog for every tab; centerToScreen then
     * replaces the CENTERED start position, which had put the corner at the screen center.
     */
    public void addTabs() {
        if (getActiveTab() >= 0 && getActiveTab() < tabbedPane.getTabCount())
            tabbedPane.setSelectedIndex(getActiveTab());

        getContentPane().add("Center", tabbedPane);
        pack();
        centerToScreen();
    }
    
}
