/*
 * Base panel that holds the system environment, a graphics environment created from it and a UI
 * manager for subclasses, and paints its whole area in the look-and-feel control colour on
 * request. Both constructors do the same set-up; the second also hands a layout manager to JPanel.
 */
package com.fensanix.generic.gui.dialog;

import com.fensanix.generic.graphics.TENColorFactory;
import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class TENPanel extends JPanel {
    //==================================================================
    // Members
    //==================================================================
    public TENUIManager        uiManager;
    /**
     * Starts false; nothing in this class changes or reads it.
     */
    public boolean             changed         = false;
    protected TENSystemEnvironment envSys;
    protected TENGfxEnvironment    envGfx;

    //==================================================================
    // Constructors
    //==================================================================
    public TENPanel(TENSystemEnvironment envSys, TENUIManager uiManager, TENColorFactory facColor) {
        this.envSys     = envSys;
        // Without a system environment envGfx stays null. A colour factory, when given, is passed
        // as the only element of the creation array; otherwise the array is empty.
        if (envSys != null) {
            if (facColor == null)
                this.envGfx = (TENGfxEnvironment)envSys.createGfxEnvironment(new Object[] { });
            else
                this.envGfx = (TENGfxEnvironment)envSys.createGfxEnvironment(new Object[] { facColor });
        }
        this.uiManager  = uiManager;
    }

    public TENPanel(TENSystemEnvironment envSys, TENUIManager uiManager, TENColorFactory facColor, LayoutManager layouter) {
        super(layouter);
        this.envSys     = envSys;
        if (envSys != null) {
            if (facColor == null)
                this.envGfx = (TENGfxEnvironment)envSys.createGfxEnvironment(new Object[] { });
            else
                this.envGfx = (TENGfxEnvironment)envSys.createGfxEnvironment(new Object[] { facColor });
        }
        this.uiManager  = uiManager;
    }

    //==================================================================
    // Methods
    //==================================================================
    protected void fillBack(Graphics gfx) {
        Dimension size = getSize();
        gfx.setColor(UIManager.getColor ("control"));
        gfx.fillRect(0,0,size.width, size.height);
    }
}
