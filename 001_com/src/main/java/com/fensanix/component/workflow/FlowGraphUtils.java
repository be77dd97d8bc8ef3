package com.fensanix.component.workflow;

import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENInfoConnector;
import com.fensanix.generic.gui.shapes.TENShapeGroup;
import com.fensanix.generic.gui.shapes.graph.TENGraphableConnector;

import java.awt.Point;
import java.util.Vector;

public class FlowGraphUtils {
    
    /**
     * Walks back from the given shape along incoming edges, gathering every element before it.
     * Edges are gathered from the root container so connectors stored in any nested group are
     * seen.
     */
    public static Vector gatherPredecessors(TENAbstractShape shape) {
        TENShapeGroup rootContainer = shape.getParentGroup();
        while (rootContainer.getParentGroup() != null) rootContainer = rootContainer.getParentGroup(); // root container
        // Rebuilt on every call; the whole tree is walked once, then each step back scans this
        // list linearly.
        Vector vecEdges = gatherEdges(rootContainer);
        // walk back along the edges and collect the predecessors. For a group,
        // start at its split element. A join adds all shapes of its group.
        if (shape instanceof FlowElementGroup) {
            // A group has no incoming edge of its own, so the walk starts from its split child; if
            // none is found the group itself is used.
            TENShapeGroup group = (TENShapeGroup) shape;
            for (int i = 0, n = group.getShapeCount(); i < n; i++) {
                TENAbstractShape tmpShape = group.getShapeAt(i);
                if (isSplit(tmpShape)) {
                    shape = tmpShape;
                    break;
                }
            }
        }
        Vector vecRes = new Vector();
        // Only the first edge ending at a shape is followed, so for a shape with several incoming
        // edges just one branch is walked.
        TENAbstractShape   shapePred = findPredecessor(
                vecEdges,
                shape);
        while (shapePred != null) {
            if (shapePred instanceof TENShapeGroup) 
                addChildrenToList(vecRes, (TENShapeGroup) shapePred);
            else if (shapePred instanceof FlowElementPolygon) { 
                // Reaching a join means a whole branch block lies behind it, so all elements of
                // the join's group are taken instead of the join alone.
                if (isJoin(shapePred)) 
                    addChildrenToList(vecRes, shapePred.getParentGroup());
                else addShape(vecRes, shapePred);
            }
            // The loop ends when no edge ends at the current shape; a cycle of edges would keep it
            // running forever.
            shapePred = findPredecessor(
                    vecEdges,
                    shapePred);
        }
        return vecRes;
    }

    /**
     * True only for groups whose info type is one of the four block types; every other shape,
     * polygons included, gives false.
     */
    public static boolean isComplex(TENAbstractShape shape) {
        if (shape instanceof FlowElementGroup) {
            FlowElementGroup group = (FlowElementGroup) shape;
            if ((group.getInfoElement().type == FlowConstant.TYPE_ALL) ||
                    (group.getInfoElement().type == FlowConstant.TYPE_CASE) ||
                    (group.getInfoElement().type == FlowConstant.TYPE_IF) ||
                    (group.getInfoElement().type == FlowConstant.TYPE_LOOP))
                return true;
            else return false;
        } else return false;
    }      
    
    /**
     * Join, split and start are told apart only by the info type of a polygon; groups never match.
     */
    public static boolean isJoin(TENAbstractShape shape) {
        if (shape instanceof FlowElementPolygon) {
            FlowElementPolygon poly = (FlowElementPolygon) shape;
            if (poly.getInfoElement().type == FlowConstant.TYPE_INTERNAL_JOIN)
                return true;
            else return false;
        } else return false;
    }      
    
    public static boolean isSplit(TENAbstractShape shape) {
        if (shape instanceof FlowElementPolygon) {
            FlowElementPolygon poly = (FlowElementPolygon) shape;
            if (poly.getInfoElement().type == FlowConstant.TYPE_INTERNAL_SPLIT)
                return true;
            else return false;
        } else return false;
    }      
    
    public static boolean isStart(TENAbstractShape shape) {
        if (shape instanceof FlowElementPolygon) {
            FlowElementPolygon poly = (FlowElementPolygon) shape;
            if (poly.getInfoElement().type == FlowConstant.TYPE_TERMINATOR)
                return true;
            else return false;
        } else return false;
    }      
    
    public static void addChildrenToList(Vector vecRes, TENShapeGroup group) {
        addChildrenToList(vecRes, group, false);
    }
    
    public static void addChildrenToList(Vector vecRes, TENShapeGroup group, boolean includeGroups) {
        addChildrenToList(vecRes, group, includeGroups, false);
    }

    /**
     * Collects polygons at any depth, without duplicates and without join, split or start. Groups
     * are added only when includeGroups is set, and then only complex ones unless evenTheBranches
     * is also set; their children are collected either way.
     */
    public static void addChildrenToList(Vector vecRes, TENShapeGroup group, boolean includeGroups, boolean evenTheBranches) {
        for (int i = 0, n = group.getShapeCount(); i < n; i++) {
            TENAbstractShape tmpShape = group.getShapeAt(i);
            if (tmpShape instanceof TENShapeGroup) {
                if (includeGroups && (evenTheBranches || isComplex(tmpShape)))
                    addShape(vecRes, tmpShape);
                addChildrenToList(vecRes, (TENShapeGroup) tmpShape, includeGroups, evenTheBranches);
            } else if (tmpShape instanceof FlowElementPolygon) 
                addShape(vecRes, tmpShape);
        }
    }
    
    /**
     * Returns the source of the first edge whose target is the shape, compared by identity, or
     * null if none. Each connector is assumed to hold at least one shape at each end.
     */
    public static TENAbstractShape findPredecessor(Vector vecEdges, TENAbstractShape shape) {
        TENAbstractShape predecessor = null;
        for (int i = 0, n = vecEdges.size(); i < n; i++) {
            TENGraphableConnector tmpEdge = (TENGraphableConnector) vecEdges.get(i);
            TENInfoConnector inf = tmpEdge.getInfo();
            TENAbstractShape tmpShape = (TENAbstractShape) inf.getConnectables(1).getAt(0);
            if (tmpShape == shape) {
                tmpShape = (TENAbstractShape) inf.getConnectables(0).getAt(0);
                predecessor = tmpShape;
                break;
            }
        }
        return predecessor;
    }
    
    /**
     * Adds the <code>TENAbstractShape</code> to the Vector if it is not yet
     * included and if it is neither a join, a split nor a start element.
     * 
     * @param vecShapes where
     * @param shape to add
     */
    final public static void addShape(Vector vecShapes, TENAbstractShape shape) {
        // Uses equals via contains, so the check costs linear time per add.
        if ((!vecShapes.contains(shape)) && (!isJoin(shape)) 
                && (!isSplit(shape) && (!isStart(shape))))
            vecShapes.add(shape);
    }
    
    /**
     * Depth first, in child order; connectors in nested groups come after those listed before
     * their group.
     */
    final public static Vector gatherEdges(TENShapeGroup group) {
        Vector vecRes = new Vector();
        for (int i = 0, n = group.getShapeCount(); i < n; i++) {
            TENAbstractShape tmpShape = group.getShapeAt(i);
            if (tmpShape instanceof TENShapeGroup) {
                vecRes.addAll(gatherEdges((TENShapeGroup) tmpShape));
            } else if (tmpShape instanceof TENGraphableConnector) 
                vecRes.add(tmpShape);
        }
        return vecRes;
    }

    /**
     * Flattens plain groups into their children but keeps complex groups and polygons as single
     * entries; other shapes such as connectors are skipped.
     */
    public static void gatherValidFirstLevelChildren(Vector vecElems, FlowElementGroup group) {
        for (int j = 0; j < group.getShapeCount(); j++) {
            TENAbstractShape shape = group.getShapeAt(j);
            if (shape instanceof FlowElementGroup || shape instanceof FlowElementPolygon)
                if (isComplex(shape) || !(shape instanceof FlowElementGroup))
                    vecElems.add(shape);
                else FlowGraphUtils.gatherValidFirstLevelChildren(vecElems, (FlowElementGroup) shape);
        }
    }
    
    public static void revalidateViewPort() {
        revalidateViewPort(FlowEditor.activeOrganizer);
    }
    
    public static void revalidateViewPort(FlowOrganizer activeOrganizer) { 
        Point viewPos = activeOrganizer.view.getViewPosition();
        revalidateViewPort(activeOrganizer, viewPos);
    }
    /**
     * Works in logical units: the view position is divided by the zoom on entry and multiplied
     * back before it is set. With zoom 0.5, a view position of 300 becomes 600 logical units.
     */
    public static void revalidateViewPort(FlowOrganizer activeOrganizer, Point viewPos) {
        double zoom = activeOrganizer.view.getZoomValue();
        double orgZoom = activeOrganizer.getGfxEnv().zoom;
        // The environment zoom is set to the view zoom so toLog converts with it, and is restored
        // before returning.
        activeOrganizer.getGfxEnv().zoom = zoom;
        viewPos.x = (int) Math.round(viewPos.x / zoom);
        viewPos.y = (int) Math.round(viewPos.y / zoom);
        // get the width & height of the visible area within the zoom
        // a zoom of .5 will halve width & height 
        int width 	= (int) Math.round(activeOrganizer.toLog(activeOrganizer.getWidth()) / zoom);
        int height 	= (int) Math.round(activeOrganizer.toLog(activeOrganizer.getHeight()) / zoom);
        // security border (so the editor doesn't walk to 0,0 in every case
        int BORDER = (int) Math.round(500 / zoom); 
        // get layout mode
        int layoutDirection = activeOrganizer.getLayoutDirection();

        // Bounds of the glass group, which holds the whole graph, in logical units.
        TENInsets graphBounds = activeOrganizer.view.getGlassGroup().getBounds();
        boolean xAdjust = false, yAdjust = false;
                    
        // check if we moved completely outside the graph. if so -- make sure we go home
        xAdjust = (viewPos.x > graphBounds.right || viewPos.x + width < graphBounds.left);
        yAdjust = (viewPos.y > graphBounds.bottom || viewPos.y + height < graphBounds.top);
        if (xAdjust || yAdjust) {
            // go to the start: origin left side 
            viewPos.x = 0;
            // center vertically
            viewPos.y = graphBounds.getCenterY() - height / 2;
        }
        
        // fix width if off screen: position decides if we fix the left
        // or the right side: try to keep the view unchanged
        if (width > graphBounds.getWidth() + 2 * BORDER) {
            // view wider than the graph
            if (viewPos.x > graphBounds.left) 
                viewPos.x = graphBounds.left - BORDER;
            else if (viewPos.x + width < graphBounds.right)
                viewPos.x = graphBounds.right - width + BORDER;                        
        } else {
            // graph wider than the view
            if (viewPos.x < graphBounds.left) {
                // Leaves a border in front of the graph's left edge instead of cutting the view
                // off at it.
                viewPos.x = graphBounds.left - BORDER;
            } else if (viewPos.x + width > graphBounds.right) {
                viewPos.x = graphBounds.right - width + BORDER;
            }            
        }
        // analogous for the height: fix area if off screen: position decides if we fix the upper
        // or the lower side: try to keep the view unchanged
        if (height > graphBounds.getHeight() + 2 * BORDER) {
            // view higher than the graph
            if (viewPos.y > graphBounds.top) 
                viewPos.y = graphBounds.top - BORDER;
            else if (viewPos.y + height < graphBounds.bottom)
                viewPos.y = graphBounds.bottom - height + BORDER;                        
        } else {
            // graph higher than the view
            if (viewPos.y < graphBounds.top) {
                viewPos.y = graphBounds.top - BORDER;
            } else if (viewPos.y + height > graphBounds.bottom) {
                viewPos.y = graphBounds.bottom - height + BORDER;
            }            
        }
        
        // The first child of the glass group counts as the first element; this expects the group
        // not to be empty.
        TENAbstractShape shape = activeOrganizer.view.getGlassGroup().getShapeAt(0);
        Point shapePos = shape.getLocation();
        switch(layoutDirection) {
            // Direction 0 and 2 are the two layouts; any other value leaves the position
            // unchanged.
            case 0 :	
                // if the first element is visible, align the left side with it
                if ((shapePos.x + shape.getWidth() >= viewPos.x) &&
                        (shapePos.x <= viewPos.x + width) &&
                        (shapePos.y + shape.getHeight() >= viewPos.y) &&
                        (shapePos.y <= viewPos.y + height)) 
                    viewPos.x = shapePos.x - BORDER;
                break;
            case 2 : 
                // if the first element is visible, align the top side with it
                if ((shapePos.x + shape.getWidth() >= viewPos.x) &&
                        (shapePos.x <= viewPos.x + width) &&
                        (shapePos.y + shape.getHeight() >= viewPos.y) &&
                        (shapePos.y <= viewPos.y + height)) 
                    viewPos.y = shapePos.y - BORDER;
                break;
        }  
        viewPos.x = (int) Math.round(viewPos.x * zoom);
        viewPos.y = (int) Math.round(viewPos.y * zoom);          
        activeOrganizer.getGfxEnv().zoom = orgZoom;
        activeOrganizer.view.setViewPosition(viewPos.x, viewPos.y);
    }
    
    /**
     * Keeps the view at the same offset from the first element's center across the direction
     * change, with the x and y offsets swapped to follow the turned layout.
     */
    public static void toggleLayoutDirection(FlowOrganizer activeOrganizer) {
        // toggle direction take visible view area into account
        // preparation
        double zoom = activeOrganizer.view.getZoomValue();
        double orgZoom = activeOrganizer.getGfxEnv().zoom;
        activeOrganizer.getGfxEnv().zoom = zoom;
        TENAbstractShape shape = activeOrganizer.view.getGlassGroup().getShapeAt(0);
        Point viewPos = activeOrganizer.view.getViewPosition();
        viewPos.x = (int) Math.round(viewPos.x / zoom);
        viewPos.y = (int) Math.round(viewPos.y / zoom);
        // get the width & height of the visible area within the zoom
        // a zoom of .5 will halve width & height 
        int width 	= (int) Math.round(activeOrganizer.toLog(activeOrganizer.getWidth()) / zoom) ;
        int height 	= (int) Math.round(activeOrganizer.toLog(activeOrganizer.getHeight()) / zoom);
        // make notes about positions
        Point shapePos = shape.getLocation();
        // add half the width to get the center of the shape
        shapePos.x += Math.round(shape.getWidth() / 2.0);
        // add half the height to get the center of the shape
        shapePos.y += Math.round(shape.getHeight() / 2.0);
        // add half height, half width to get the center of the view
        viewPos.x = (int) Math.round(viewPos.x + width / 2.0);
        viewPos.y = (int) Math.round(viewPos.y + height / 2.0);  
        // Offset from the first element's center to the view's center, both in logical units.
        int relPosX = viewPos.x - shapePos.x;
        int relPosY = viewPos.y - shapePos.y;
        // toggle layout
        int layoutDirection = activeOrganizer.getLayoutDirection();
        switch (layoutDirection) {
            case 0 : layoutDirection = 2; break;
            case 2: layoutDirection = 0; break;
        }
        activeOrganizer.setLayoutDirection(layoutDirection);
        // Lays the graph out again, so the first element's location must be read anew afterwards.
        activeOrganizer.view.revalidate();
        // now restore the positions to the best match possible
        shapePos = shape.getLocation();
        shapePos.x += Math.round(shape.getWidth() / 2.0);
        shapePos.y += Math.round(shape.getHeight() / 2.0);
        switch (layoutDirection) {
            case 0 : 
                // Both directions swap the offsets the same way, since turning from one layout to
                // the other transposes the axes.
                viewPos.x = shapePos.x + relPosY;
                viewPos.y = shapePos.y + relPosX;
                break;
            case 2 : 
                viewPos.x = shapePos.x + relPosY;
                viewPos.y = shapePos.y + relPosX;
                break;
        }
        // subtract half the width to get back to the left side of the view
        viewPos.x = (int) Math.round(viewPos.x - width / 2.0);
        // subtract half the height to get back to the top side of the view
        viewPos.y = (int) Math.round(viewPos.y - height / 2.0);
        activeOrganizer.getGfxEnv().zoom = orgZoom;
        // Turned back into pixels here because revalidateViewPort divides by the zoom again.
        viewPos.x = (int) Math.round(viewPos.x * zoom);
        viewPos.y = (int) Math.round(viewPos.y * zoom);
        revalidateViewPort(activeOrganizer, viewPos);
    }

}
