/*
 * Adds workflow colors to a CSS-driven theme. initialize runs the parent's setup, then reads each
 * workflow color through getColor with a CSS selector and a default constant. The getters expose
 * these colors. getUIManagerColorUIResource answers two UIManager keys from this theme and passes
 * every other key to the parent. The fields are set only in initialize, so the getters return null
 * until it has run.
 */
package com.fensanix.component.workflow;

import com.fensanix.generic.gui.css.TENCSSAttributeFactory;
import com.fensanix.generic.gui.plaf.sap.CRMFrog.CSSCRMFrogTheme;

import java.awt.Color;
import java.io.IOException;
import java.net.URL;

import javax.swing.plaf.ColorUIResource;

public class FlowCSSTheme extends CSSCRMFrogTheme {
    private Color wfElementSquare;

    private Color wfElementBg;

    private Color wfGroup0Bg;

    private Color wfGroup1Bg;

    private Color wfGroup2Bg;

    private Color wfGroup3Bg;

    private Color wfSelectedGroupBg;

    private Color wfTerminatorLabelTextColor;
    
    private ColorUIResource selectedTabbedPaneTextColor;

    private ColorUIResource treeBackground;
    
    public static final Color SQUARE_DEFAULT_COLOR = new Color(172,168,240);
    
    public static final Color BG_DEFAULT_COLOR = new Color(245,237,174);
    
    public static final Color TERMINATOR_LABELTEXT_DEFAULT_COLOR 
    	= Color.white;

    public static final Color SELECTED_TABBEDPANE_TEXT_DEFAULT_COLOR 
    	= Color.white;
    
    public static final Color TREE_BACKGROUND_DEFAULT_COLOR 
    	= new ColorUIResource(233, 238, 244);

    public FlowCSSTheme(URL cssURL) {
        super(cssURL);
    }

    public FlowCSSTheme(String cssData) throws IOException {
        super(cssData);
    }   

    protected void initialize(TENCSSAttributeFactory factory) {
        // The parent's initialization runs before any workflow color is read.
        super.initialize(factory);
        
        this.wfElementSquare = getColor(".wfElementSquare", SQUARE_DEFAULT_COLOR);
        this.wfElementBg = getColor(".wfElementBg", BG_DEFAULT_COLOR);
        // Selector levels count from zero while the FlowConstant defaults count from one:
        // .wfGroupLevel0 falls back to COLOR_LEVEL_1, and so on up to .wfGroupLevel3 with
        // COLOR_LEVEL_4.
        this.wfGroup0Bg = getColor(".wfGroupLevel0", FlowConstant.COLOR_LEVEL_1);
        this.wfGroup1Bg = getColor(".wfGroupLevel1", FlowConstant.COLOR_LEVEL_2);
        this.wfGroup2Bg = getColor(".wfGroupLevel2", FlowConstant.COLOR_LEVEL_3);
        this.wfGroup3Bg = getColor(".wfGroupLevel3", FlowConstant.COLOR_LEVEL_4);
        this.wfSelectedGroupBg = getColor(".wfSelectedGroup", FlowConstant.COLOR_SELECTION);
        this.wfTerminatorLabelTextColor = getColor(".wfTerminatorLabelTextColor", 
        		TERMINATOR_LABELTEXT_DEFAULT_COLOR);
        // These two colors are wrapped in ColorUIResource, the Swing marker that lets UI delegates
        // tell theme colors from colors set by application code.
        this.selectedTabbedPaneTextColor = new ColorUIResource(
        		getColor(".selectedTabbedPaneTextColor",
        				SELECTED_TABBEDPANE_TEXT_DEFAULT_COLOR));
        // The tree background comes from the .treeLevel1 selector, not from a tree-named one.
        this.treeBackground = new ColorUIResource(
    			getColor(".treeLevel1", 
    					TREE_BACKGROUND_DEFAULT_COLOR ));
    }

    public Color getElementSquareColor() {
        return wfElementSquare;
    }
    
    public Color getElementBgColor() {
        return wfElementBg;
    }
    
    public Color getGroup0BgColor() {
        return wfGroup0Bg;
    }
    
    public Color getGroup1BgColor() {
        return wfGroup1Bg;
    }
    
    
    public Color getGroup2BgColor() {
        return wfGroup2Bg;
    }
    
    public Color getGroup3BgColor() {
        return wfGroup3Bg;
    }
    
    
    public Color getSelectedGroupBgColor() {
        return wfSelectedGroupBg;
    }
    
    public Color getTerminatorLabelTextColor() {
        return wfTerminatorLabelTextColor;
    }

    public Color getSelectedTabbedPaneTextColor(){
    	return selectedTabbedPaneTextColor;
    }
    /**
     * Keys are matched exactly and case-sensitively. A null componentIndex throws
     * NullPointerException at the first equals call.
     */
    public ColorUIResource getUIManagerColorUIResource(String componentIndex) {
        if (componentIndex.equals("TabbedPane.selectedForeground")) {
            return selectedTabbedPaneTextColor;
        }
        if (componentIndex.equals("Tree.background")) {
            return treeBackground;
        }
        return super.getUIManagerColorUIResource(componentIndex);
    }
    
}
