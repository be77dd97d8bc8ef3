package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENStroke;
import com.fensanix.generic.graphics.TENViewport;

import java.awt.Color;

/////////////////////////////////////////////////////////////////////////////
// TENShapeGrid
/////////////////////////////////////////////////////////////////////////////
public class TENShapeGrid implements TENGridI {
    // instance
    private int gridHDistance  = TENProperty.gridWidth;	    	// horizontal distance
    private int gridVDistance  = TENProperty.gridWidth;    		// vertical distance

    private boolean showGridLines = true;					    // remember for show/hide
    private boolean zoomGridLines = true;					    // remember for scaling

    private boolean snapShapeVertical = true;			        // snap vertical direction
    private boolean snapShapeHorizontal = true;			        // snap horizontal direction
    private boolean snapShapeCenter = true;				        // snap center of shape

    private TENStroke mainStroke = null; 				        // main drawing stroke
    private TENStroke alternateStroke = null; 			        // alternate drawing stroke

	private TENInsets shapesBounds = null;

    private TENViewport viewport = null;

    // some constants
    private int MIN_DRAW_LINE_DISTANCE = 300; 	                // at least 300 pixels between lines
    /**
     * Zoomed spacings of at least this value draw every line with the main stroke; smaller ones
     * are widened and alternate between strokes.
     */
    private int DRAW_ALTERNATE_LINE = 1000;	                    // if grid size >= 1000 pixels, display each line with the main stroke

    // ----------------------------------------------------
    // constructor
    public TENShapeGrid(TENShapeContainer container, TENViewport viewport) {

        // Both strokes start with the same colour; setGridLinesColor keeps them equal afterwards.
        mainStroke = container.envGfx.createStroke(4, new Color(219, 219, 219));
        alternateStroke = container.envGfx.createStroke(0, new Color(219, 219, 219));
        this.viewport = viewport;
    }

    // ----------------------------------------------------
    private int getYOffset(){
    	// The Y offset is taken modulo gridHDistance, so the vertical distance setting governs row
    	// spacing here while gridVDistance governs columns.
    	return viewport.getViewportOffsetY() % gridHDistance;
    }


    private int getXOffset(){
    	return viewport.getViewportOffsetX() % gridVDistance;
    }


    // ----------------------------------------------------
    public int getNextRow(int y) {
        // Integer division truncates toward zero, so for negative y the row index rounds up
        // instead of down.
        int nextRow = (y + getYOffset()) / gridHDistance;
        // Rounds to the nearer row, with a tie going to the lower one; with distance 20 and offset
        // 0, y=10 gives 0 and y=11 gives 20.
        return gridHDistance * ((y <= nextRow * gridHDistance + gridHDistance/2)?nextRow:(nextRow + 1));
    }

    // ----------------------------------------------------
    public int getNextColumn(int x) {
        int nextCol = (x + getXOffset()) / gridVDistance;
        return gridVDistance * ((x <= nextCol * gridVDistance + gridVDistance / 2)?nextCol:(nextCol + 1));
    }

    // ----------------------------------------------------
    public int getSnapHorizontal(int x) {
        // Column snapping is driven by the vertical flag (vertical grid lines are columns); center
        // snapping also forces it.
        if(snapShapeVertical || snapShapeCenter) {
            x = getNextColumn(x);
        }
        return x;
    }

    // ----------------------------------------------------
    public int getSnapVertical(int y) {
        if(snapShapeHorizontal || snapShapeCenter) {
            y = getNextRow(y);
        }
        return y;
    }

    // ----------------------------------------------------
    public TENInsets getSnapInsets(TENInsets bounds) {
       	// special mode to ... snap at all directions
        int xOffset1 = Integer.MAX_VALUE;
        // MAX_VALUE marks "no candidate yet" so any real offset wins the absolute-value
        // comparisons below.
        int yOffset1 = Integer.MAX_VALUE;

       	// take the nearest position of one side of the shape to the next column!!
        if(snapShapeVertical) {
           	// calculate next column from the left or from the right side of the shape
            int xOffsetLeft  = getNextColumn(bounds.left) - bounds.left;
            // Whichever edge lies nearer a grid line decides the shift; on equal distance the left
            // edge wins.
            int xOffsetRight = getNextColumn(bounds.right) - bounds.right;

            // nearest position
            xOffset1 = Math.abs(xOffsetLeft) <= Math.abs(xOffsetRight) ?  xOffsetLeft : xOffsetRight;
        }

        // take the nearest position of the top/bottom side of the shape to the next row!!
        if(snapShapeHorizontal) {
            // calculate next row from the top or from the bottom side of the shape
            int yOffsetTop  = getNextRow(bounds.top) - bounds.top;
            int yOffsetBottom = getNextRow(bounds.bottom) - bounds.bottom;

            // nearest position
            yOffset1 = Math.abs(yOffsetTop) <= Math.abs(yOffsetBottom) ?  yOffsetTop : yOffsetBottom;
        }

        // try to hold the center! when it is possible, the nearest position changes only one direction!
        if(snapShapeCenter) {
            // The center shift replaces an edge shift only when strictly smaller, so edges win
            // ties.
            int xOffset2 = getNextColumn(bounds.left + (bounds.right - bounds.left) / 2) - (bounds.left + (bounds.right - bounds.left) / 2);
            int yOffset2 = getNextRow(bounds.top + (bounds.bottom - bounds.top) / 2) - (bounds.top + (bounds.bottom - bounds.top) / 2);

            if(Math.abs(xOffset1) > Math.abs(xOffset2)) xOffset1 = xOffset2;
            if(Math.abs(yOffset1) > Math.abs(yOffset2)) yOffset1 = yOffset2;
        }

        // none of the positions were usable, no offset!!
        if(xOffset1 == Integer.MAX_VALUE) xOffset1 = 0;
        // With all snap flags off both offsets stay at the marker and the bounds are left unmoved.
        if(yOffset1 == Integer.MAX_VALUE) yOffset1 = 0;

        // offset the bounds
        bounds.offset(xOffset1, yOffset1);

        // The passed-in bounds object is shifted in place and returned, so the caller's insets
        // change too.
        return bounds;
    }

    // ----------------------------------------------------
    public void snapShape(TENAbstractShape shape) {
    	// snap the bounds
    	TENInsets bounds = getSnapInsets(shape.getBounds());
    	
        // change the shape's bounds
        shape.setBounds(bounds);
	}

    // ----------------------------------------------------
    public void setGridHDistance(int distance) { gridHDistance = distance; }
    public int getGridHDistance() { return gridHDistance; }

    // ----------------------------------------------------
    public void setGridVDistance(int distance) { gridVDistance = distance; }
    public int getGridVDistance() { return gridVDistance; }

    // ----------------------------------------------------
    public void setSnapShapeCenter(boolean enable) { snapShapeCenter = enable; }
    public boolean getSnapShapeCenter() { return snapShapeCenter; }

    // ----------------------------------------------------
    public void setSnapShapeVertical(boolean enable) { snapShapeVertical = enable; }
    public boolean getSnapShapeVertical() { return snapShapeVertical; }

    public void setSnapShapeHorizontal(boolean enable) { snapShapeHorizontal = enable; }
    public boolean getSnapShapeHorizontal() { return snapShapeHorizontal; }

    // ----------------------------------------------------
    public void setGridLinesVisible(boolean show) { showGridLines = show; }
    public boolean getGridLinesVisible() { return showGridLines; }

    // ----------------------------------------------------
    public void setGridLinesZooming(boolean enable) { zoomGridLines = enable; }
    public boolean getGridLinesZooming() { return zoomGridLines; }

    // ----------------------------------------------------
    public void setGridLinesColor(int rgb) {	mainStroke.setColorInstanceCustom(rgb);
                                            alternateStroke.setColorInstanceCustom(rgb);
                                        }
    public int getGridLinesColor() { return mainStroke.getColorInstanceCustom().getRGB(); }

    // ----------------------------------------------------
    // paint the grid
    public void paint(TENGraphics gfx) { paint(gfx, !zoomGridLines); }
    /**
     * The zoom factor is stored before being overridden to 1.0 and restored at the end, so the
     * stroke width ignores zoom only while the grid is drawn.
     */
    public void paint(TENGraphics gfx, boolean doNotZoomStroke) {
        // draw only when needed
        if(!showGridLines) return;

        // remember old zoom
        double z = gfx.env.zoom;

    	// remember visible bounds
        TENInsets visibleBounds = viewport.getViewportBounds();

    	// the horizontal and vertical offset
      	int vertical   = - viewport.getViewportOffsetX() % gfx.env.zoomValue(gridVDistance);
        // Offsets and spacings are computed before the zoom is reset, so line positions still
        // follow the zoom.
        int horizontal = - viewport.getViewportOffsetY() % gfx.env.zoomValue(gridHDistance);

        // grid distances
        int hGrid  = gfx.env.zoomValue(gridHDistance);
        int vGrid  = gfx.env.zoomValue(gridVDistance);

        // no zoom of the stroke!!!
        if(doNotZoomStroke) gfx.env.zoom = 1.0;

        // draw vertical lines
        if(vGrid >= DRAW_ALTERNATE_LINE) {	// each vertical distance is at least 1000 (exactly space)
            gfx.use(mainStroke);
            for(int x=visibleBounds.left + vertical; x < visibleBounds.right; x += vGrid) {
                gfx.drawLine(x, visibleBounds.top, x, visibleBounds.bottom);
            }
        } else {
            // this is the hardcoded minimum
            vGrid = vGrid * (MIN_DRAW_LINE_DISTANCE / vGrid + 1);
            // take more space!!!!

            gfx.use(mainStroke);
            // Main and alternate strokes take turns, each every two widened spacings, the second
            // set shifted by one spacing.
            for(int x=visibleBounds.left + vertical; x < visibleBounds.right; x += 2 * vGrid) {
                gfx.drawLine(x, visibleBounds.top, x, visibleBounds.bottom);
            }

            gfx.use(alternateStroke);
            for(int x=visibleBounds.left + vGrid + vertical; x < visibleBounds.right; x += 2 * vGrid) {
                gfx.drawLine(x, visibleBounds.top, x, visibleBounds.bottom);
            }
        }

        // draw horizontal lines
        if(hGrid >= DRAW_ALTERNATE_LINE) { 		// each horizontal distance is at least 1000 (exactly space)
            gfx.use(mainStroke);
            for(int y=visibleBounds.top + horizontal; y < visibleBounds.bottom; y += hGrid) {
                gfx.drawLine(visibleBounds.left, y, visibleBounds.right, y);
            }
        } else {
            // this is the hardcoded minimum
            hGrid = hGrid * (MIN_DRAW_LINE_DISTANCE / hGrid + 1);
            // take more space!!!!

            gfx.use(mainStroke);
            // Here the main stroke starts one spacing in and the alternate at the offset, the
            // reverse of the vertical lines.
            for(int y=visibleBounds.top + hGrid  + horizontal; y < visibleBounds.bottom; y += 2 * hGrid) {
                gfx.drawLine(visibleBounds.left, y, visibleBounds.right, y);
            }

            // alternate lines
            gfx.use(alternateStroke);
            for(int y=visibleBounds.top + horizontal; y < visibleBounds.bottom; y += 2 * hGrid) {
                gfx.drawLine(visibleBounds.left, y, visibleBounds.right, y);
            }
        }

        // set old scaling value back
        gfx.env.zoom = z;
    }
}
