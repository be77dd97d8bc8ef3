/*
 * Draws a text label inside a container shape. paintContainer first paints the base container,
 * then clips to the zoomed bounds and paints the label into the unzoomed bounds.
 * updatePreferredSize uses the label's preferred size when the shape's size is marked invalid.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;

/////////////////////////////////////////////////////////////////////////////
// TENShapeLabel
/////////////////////////////////////////////////////////////////////////////
public class TENShapeLabel extends TENAbstractContainerShape {
    //-----------------------------------------------------
    // constructor
    public TENShapeLabel(TENShapeContainer container, TENShapeLayer layer) {
        super(container, layer);
        clipping = true;
    }

    // ----------------------------------------------------
    protected void paintContainer(TENGraphics gfx, TENInsets insContainer){
        super.paintContainer(gfx, insContainer);
        // Any Throwable from zooming, clipping or label painting is swallowed, so painting does
        // not propagate the failure to the caller.
        try {
            // zoomed bounds
            TENInsets tmpInsets = envGfx.zoom(insContainer);
            // grab bounds to clip rect
            activateClipping(gfx, tmpInsets);
            // The label gets the unzoomed container bounds, while the clip rectangle uses the
            // zoomed bounds from envGfx.zoom.
            label.setBounds(insContainer.left, insContainer.top, insContainer.right, insContainer.bottom);
            label.paint(gfx);
            deactivateClipping(gfx);
        }
        catch (Throwable thrown){

        }
    }

    //--------------------------------------------------------
    // preferred size
    protected void updatePreferredSize() {
        // The size is recomputed only while the shape is invalid; otherwise the existing
        // extPreferred is kept.
        if(isInvalid())
        {
            // The base size is computed first. When showOnDemand is false, extPreferred is then
            // set from the label's preferred size.
            super.updatePreferredSize();
            // do some calculation
            if(!showOnDemand) {
                // display always or no text
                extPreferred.set(label.getPreferredSize());
            }
        }
    }
}
