/*
 * Configures a shape navigator for the workflow editor: the constructor picks default colors, lets
 * a FlowCSSTheme active under the CRMFrog look and feel override them by key, and applies them to
 * the viewport, element, group and label paints. paintContainer then draws a thin line under the
 * title label, and setLabelText writes the title together with the current zoom.
 */
package com.fensanix.component.workflow;

import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.gui.plaf.sap.CRMFrog.CRMFrogLookAndFeel;
import com.fensanix.generic.gui.shapes.TENShapeContainer;
import com.fensanix.generic.gui.shapes.TENShapeLayer;
import com.fensanix.generic.gui.shapes.TENShapeNavigator;
import com.fensanix.generic.math.TENSize2D;

import java.awt.Color;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

class FlowNavigatorView extends TENShapeNavigator
{
    TENPaint titleLinePaint;
	public FlowNavigatorView(TENShapeContainer container, TENShapeLayer layer)
	{
		super(container, layer);
        // Defaults used when no theme applies; some come from the graphics environment's color
        // table, the rest are fixed colors.
        LookAndFeel laf = UIManager.getLookAndFeel();
        Color strokeViewportColor = new Color(0x5b0ccc);
        Color paintViewportColor = new Color(0xf6f9fb);
        Color paintElementColor = this.envGfx.getColor(66);
        Color paintElementSelectedColor = new Color(0xfa9600);
        Color paintGroupColor = this.envGfx.getColor(66);
        Color paintGroupSelectedColor = new Color(240, 230, 130);
        Color strokeGroupColor = this.envGfx.getColor(65);
        Color strokeGroupSelectedColor = new Color(180, 165, 85);
        Color labelStrokeColor = this.envGfx.getColor(0);
        Color labelPaintColor = this.envGfx.getColor(0);
        Color labelFontStrokeColor = new Color(0x225a8d);
        Color titleLinePaintColor = new Color(0x225a8d);
        
        // Both checks must pass for the theme to apply; each getColor call gets the current
        // default as fallback, so a theme lacking a key keeps that color. The title line color is
        // not read from the theme.
        if (laf instanceof CRMFrogLookAndFeel && CRMFrogLookAndFeel.getCurrentTheme_2() instanceof FlowCSSTheme) {
        	FlowCSSTheme flowCSSTheme = (FlowCSSTheme)CRMFrogLookAndFeel.getCurrentTheme_2();
        	strokeViewportColor = flowCSSTheme.getColor(".navigatorViewportBorderColor", strokeViewportColor);
        	paintViewportColor = flowCSSTheme.getColor(".navigatorViewportBgColor", paintViewportColor);
        	paintElementColor = flowCSSTheme.getColor(".navigatorElementBgColor", paintElementColor);
        	paintElementSelectedColor = flowCSSTheme.getColor(".navigatorSelectedElementBgColor", paintElementSelectedColor);
        	paintGroupColor = flowCSSTheme.getColor(".navigatorGroupBgColor", paintGroupColor);
        	paintGroupSelectedColor = flowCSSTheme.getColor(".navigatorSelectedGroupBgColor", paintGroupSelectedColor);
        	strokeGroupColor = flowCSSTheme.getColor(".navigatorGroupBorderColor", strokeGroupColor);
        	strokeGroupSelectedColor = flowCSSTheme.getColor(".navigatorSelectedGroupBorderColor", strokeGroupSelectedColor);
        	labelStrokeColor = flowCSSTheme.getColor(".navigatorLabelBorderColor", labelStrokeColor);
        	labelPaintColor = flowCSSTheme.getColor(".navigatorLabelBgColor", labelPaintColor);
        	labelFontStrokeColor = flowCSSTheme.getColor(".navigatorLabelFontColor", labelFontStrokeColor);	        	
        }
        
		// The navigator itself cannot be selected, and its own stroke and paint use fixed color
		// indices instead of custom colors.
		this.selectable = false;
        this.stroke.colorIndex	= -2;
        this.paint.colorIndex	= 0;
        this.strokeViewport.setColorInstanceCustom(strokeViewportColor);
        this.paintViewport.setColorInstanceCustom(paintViewportColor);
        this.paintElement.setColorInstanceCustom(paintElementColor);
        this.paintElementSelected.setColorInstanceCustom(paintElementSelectedColor);
        this.paintGroup.setColorInstanceCustom(paintGroupColor);
        this.paintGroupSelected.setColorInstanceCustom(paintGroupSelectedColor);
        
        this.strokeGroup.setColorInstanceCustom(strokeGroupColor);
        this.strokeGroupSelected.setColorInstanceCustom(strokeGroupSelectedColor); 
	        
		// The label stroke color is set both as instance and as custom color; the label text uses
		// a bold 9-point Dialog font.
		this.label.stroke.setColorInstance(labelStrokeColor);
		this.label.stroke.setColorInstanceCustom(labelStrokeColor);
		this.label.paint.setColorInstanceCustom(labelPaintColor);
		this.label.font.stroke.setColorInstanceCustom(labelFontStrokeColor);
		this.label.font.setFamily("Dialog");
		this.label.font.setBold(true);
		this.label.font.setSize(9);
		this.label.alignHorizontal = 1; 

		// The title comes from the UI manager's string table; setLabelText appends the zoom to it.
		this.title = this.uiManager.getString(TENWorkflowConstant.NAVIGATOR_TITLE);
        titleLinePaint = this.envGfx.createPaint();
        titleLinePaint.setColorInstanceCustom(titleLinePaintColor);

		this.paintGroupBorder = true;

        setViewRestriction(true);
        setCenterAligned(true);
	}
    
    /**
     * The superclass paints first, then the title line is drawn over it inside the clipped
     * container area.
     */
    protected void paintContainer(TENGraphics gfx, TENInsets insContainer)
    {
    	super.paintContainer(gfx, insContainer);
		TENSize2D extTitle = label.getPreferredSize();
        activateClipping(gfx, insContainer);

        gfx.use(TENGraphics.STROKE_NULL, titleLinePaint);
        // The line runs across the full container width, is gfx.toLog(2) high and starts
        // gfx.toLog(3) above the bottom of the title's preferred height; if these convert to 3 and
        // 2 and the title is 20 high, it spans top+17 to top+19.
        gfx.fillRect(insContainer.left, insContainer.top + extTitle.dy - gfx.toLog(3),
            insContainer.getWidth(), gfx.toLog(2));

        deactivateClipping(gfx);
    }
	
    
    
    
	/**
	 * Sets the label text to the title followed by the current zoom in percent.
	 */
	protected void setLabelText(double zoom)
	{
		// The zoom factor is rounded to whole percent: 0.756 gives 76, so the label reads the
		// title followed by " (Zoom 76%)".
		label.setText(this.title + " (Zoom " + (int)Math.round(zoom*100) + "%)");
	}//setLabelText()
}
