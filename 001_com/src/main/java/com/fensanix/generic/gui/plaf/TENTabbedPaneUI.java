/*
 * Paints top-placed tabs as filled rectangles with a slanted right edge, with borders drawn to
 * follow that shape. Every tab is widened by its height to leave room for the slant. Background
 * and title colors come from the TabbedPane color keys in UIManager's defaults, which
 * TENLookAndFeel supplies. For other placements, borders and text use Basic drawing, and no
 * background is filled. Content-border and tab-area insets are reduced, and the content border's
 * top edge is not drawn.
 */
package com.fensanix.generic.gui.plaf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class TENTabbedPaneUI extends BasicTabbedPaneUI
{
    protected static Color tabBGColor = Color.blue.darker();
    protected static Color tabSelectedBGColor = Color.blue.brighter();

    protected int calculateTabWidth(
        int tabPlacement,
        int tabIndex,
        FontMetrics metrics)
    {
        // Adds the tab height for every placement. For example, a tab Basic sizes at 60 wide and
        // 20 high becomes 80 wide, so the slanted part fits without cutting into the title.
        int ret = super.calculateTabWidth(tabPlacement, tabIndex, metrics);
        return
            ret +
            calculateTabHeight(tabPlacement, tabIndex, metrics.getHeight());
    }

    protected void paintTabBackground(
        Graphics g,
        int tabPlacement,
        int tabIndex,
        int x,
        int y,
        int w,
        int h,
        boolean isSelected)
    {
        int[] xPoints;
        int[] yPoints;
        // Selected and unselected tabs get separate background keys, so the active tab stands out.
        Color color =
            (isSelected
     			? UIManager.getDefaults().getColor("TabbedPane.selectedTabBgColor")
                : UIManager.getDefaults().getColor("TabbedPane.tabBgColor"));

        g.setColor(color);

        switch (tabPlacement)
        {
            case TOP :
                // rectangle with a slanted right edge
                w -= h;
                // w shrinks by h so the rectangle stops where the slant begins. With x=0, w=80 and
                // h=20, it fills 0 to 60, and the triangle (60,y), (80,y+h), (60,y+h) covers the
                // remaining 20 pixels.
                g.fillRect(x, y, w, h);
                xPoints = new int[] { x +w,x + w + h,x + w };
                yPoints = new int[] { y,y + h,y + h };
                g.fillPolygon(xPoints, yPoints, xPoints.length);
            break;
            case LEFT :
            case RIGHT :
            // For these placements no background is filled.
            case BOTTOM :		
        };
    }

    protected Insets getContentBorderInsets(int tabPlacement)
    {
        Insets ret = super.getContentBorderInsets(tabPlacement);
        // Two-pixel sides and bottom with no top gap. The top edge painter below draws nothing, so
        // content meets the tabs directly.
        ret.right = 2;
        ret.left = 2;
        ret.bottom = 2;
        ret.top = 0;
        return ret;
    }

    protected Insets getTabAreaInsets(int tabPlacement)
    {
        // All zero, so tabs start flush with the pane's edges.
        Insets ret = super.getTabAreaInsets(tabPlacement);
        ret.right = 0;
        ret.left = 0;
        ret.top = 0;
        ret.bottom = 0;
        return ret;
    }

    protected void paintContentBorderTopEdge(
        Graphics g,
        int tabPlacement,
        int selectedIndex,
        int x,
        int y,
        int w,
        int h)
    {
    }

    public void paintTabBorder(
        Graphics g,
        int tabPlacement,
        int tabIndex,
        int x,
        int y,
        int w,
        int h,
        boolean isSelected)
    {
        Insets ins;
        switch (tabPlacement)
        {
            case TOP :
                {
                    // Stroke widths come from the tab insets: left for the left edge, top for the
                    // top edge, right for the slant.
                    ins = getTabInsets(tabPlacement, tabIndex);
                    // The previous stroke is saved and restored after drawing, so later painting
                    // does not inherit these widths.
                    Stroke oldStroke = ((Graphics2D) g).getStroke();
                    ((Graphics2D) g).setStroke(new BasicStroke(ins.left));
                    g.setColor(highlight);
                    // Left edge, drawn in the highlight color from bottom to top.
                    g.drawLine(x, y + h, x, y);

                    ((Graphics2D) g).setStroke(new BasicStroke(ins.top));
                    // The top edge stops at w - h, where the slant begins, matching the background
                    // shape.
                    g.drawLine(x, y, x + w - h, y);

                    g.setColor(shadow);
                    ((Graphics2D) g).setStroke(new BasicStroke(ins.right));
                    // The slant goes down to the bottom-right corner in the shadow color.
                    g.drawLine(x + w - h, y, x + w, y + h);
                    ((Graphics2D) g).setStroke(oldStroke);
                    break;
                }

            case RIGHT :
            case LEFT :
            case BOTTOM :
            default :
                {
                    super.paintTabBorder(
                        g,
                        tabPlacement,
                        tabIndex,
                        x,
                        y,
                        w,
                        h,
                        isSelected);
                    break;
                }
        }
    }

    /**
     * Returns a new instance for each tabbed pane, so no per-pane state is shared between panes.
     */
    public static ComponentUI createUI(JComponent c)
    {
        return new TENTabbedPaneUI();
    }

	protected void paintText(
	     Graphics g,
	     int tabPlacement,
	     Font font,
	     FontMetrics metrics,
	     int tabIndex,
	     String title,
	     Rectangle textRect,
	     boolean isSelected)
	{
	    Color c =
			(isSelected
			    ? UIManager.getDefaults().getColor("TabbedPane.selectedTabFgColor")
			    : UIManager.getDefaults().getColor("TabbedPane.tabFgColor"));

	    // The chosen color is stored as the tab's foreground, which Basic's paintText uses to draw
	    // the title.
	    tabPane.setForegroundAt(tabIndex, c);

	    switch (tabPlacement) 
	    {
		    case TOP:
	            // Moves the text left by half the tab height to center it in the rectangular part,
	            // since the width grew by the full height. For example, a height of 20 shifts the
	            // text 10 pixels.
	            textRect.x -= (calculateTabHeight(tabPlacement, tabIndex, metrics.getHeight()) /2);
	            // false is passed so selection affects only the color chosen above, not Basic's
	            // own selected-title handling.
	            super.paintText(g,tabPlacement,font,metrics,tabIndex,title,textRect,false);
    	        break;
    	    case BOTTOM:    
	        case LEFT:
    	    case RIGHT:
    	    default:
    	        super.paintText(
    	            g,
    	            tabPlacement,
    	            font,
    	            metrics,
    	            tabIndex,
    	            title,
    	            textRect,
    	            isSelected);
    	}    	
	}
    
    protected void paintFocusIndicator(Graphics g,
               int tabPlacement,
               Rectangle[] rects,
               int tabIndex,
               Rectangle iconRect,
               Rectangle textRect,
               boolean isSelected)
    {
        // Both branches draw Basic's focus indicator.
        switch (tabPlacement)
        {
		    case TOP:
    	        super.paintFocusIndicator(g,tabPlacement,rects,tabIndex,iconRect,textRect,isSelected);
        	    break;
        	case BOTTOM:
	        case LEFT:
        	case RIGHT:
        	default:
        	    super.paintFocusIndicator(g,tabPlacement,rects,tabIndex,iconRect,textRect,isSelected);
        }   
    }
    
    protected void installDefaults()
    {
        super.installDefaults();
        // Opaque, so the pane paints its own background before the tabs are painted.
        tabPane.setOpaque(true);
    }

}
