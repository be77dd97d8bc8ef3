/*
 * Keeps graph nodes (children that implement TENShapeConnectableI) and edges (children that
 * implement TENShapeConnectorI) in one group, arranges them through a graph layout helper, and
 * paints and hit-tests them in an order set by useOrder. A change in a child reaches
 * GraphableSubShapeAdapter, which calls invalidate(). invalidate() raises the node and connector
 * dirty flags when their switches are on, and updatePreferredSize() then runs layoutConnectables()
 * before layoutConnectors() and before the superclass sizes the group. Methods that take an index
 * vector pop one child index from a copy and pass the rest of the path to that child, with -1
 * standing for this group itself. Grid edit mode swaps pixel positions for row and column cells
 * throughout the layout.
 */
package com.fensanix.generic.gui.shapes.graph;

import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.gui.TENProgressListenerI;
import com.fensanix.generic.gui.shapes.TENAbstractContainerShape;
import com.fensanix.generic.gui.shapes.TENAbstractPolygonShape;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENInfoConnector;
import com.fensanix.generic.gui.shapes.TENInfoSelection;
import com.fensanix.generic.gui.shapes.TENLayoutConnectable;
import com.fensanix.generic.gui.shapes.TENLayoutConnector;
import com.fensanix.generic.gui.shapes.TENProperty;
import com.fensanix.generic.gui.shapes.TENShapeConnectableI;
import com.fensanix.generic.gui.shapes.TENShapeConnectorI;
import com.fensanix.generic.gui.shapes.TENShapeContainer;
import com.fensanix.generic.gui.shapes.TENShapeGrid;
import com.fensanix.generic.gui.shapes.TENShapeGroup;
import com.fensanix.generic.gui.shapes.TENShapeLayer;
import com.fensanix.generic.gui.shapes.TENShapeUtil;
import com.fensanix.generic.gui.shapes.event.TENShapeChangedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeMovedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeResizedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeZoomedEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENGraphableEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENGraphableListenerI;
import com.fensanix.generic.gui.shapes.graph.event.TENShapeConnectedEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENShapeReconnectedEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENShapeSelectionMovedEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENShapeSelectionSwappedEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENShapeUnconnectedEvent;
import com.fensanix.generic.layout.TENLayoutTreeNode;
import com.fensanix.generic.layout.TENTreeLayoutableI;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventListener;

/**
 * The group is itself a connectable, so a connector can attach to its outline through index -1. It
 * is also tree-layoutable, and getNode() hands back its tree node.
 */
public class TENGraphGlassGroup extends TENShapeGroup implements TENShapeConnectableI,
                                                                  TENTreeLayoutableI
{
    /**
     * userObject is set to this group in the constructor, so a tree layout that walks these nodes
     * can get back to the shape.
     */
    TENLayoutTreeNode       layoutTreeNode = new TENLayoutTreeNode();
    /**
     * Node arranger: nodes and edges are fed in with AddNode and AddEdge, placed by ArrangeGraph,
     * and read back with getNodePos and getLinkPoints. Reset() is called after each run so the
     * next layout starts empty.
     */
    protected TENLayoutConnectable   layoutConnectable;
    /**
     * Routes connector lines; it is built over this group and the node arranger and is run by
     * layoutConnectors() with the current layoutDirection.
     */
    protected TENLayoutConnector     layoutConnector;
    /**
     * Switches that decide whether invalidate() marks each layout dirty; by default only
     * connectors are re-routed on invalidation, while nodes keep their positions unless the second
     * switch is turned on.
     */
    protected boolean               invalidateLayoutConnector = true;
    protected boolean               invalidateLayoutConnectable = false;
    /**
     * Dirty flags read and cleared by updatePreferredSize(); both start true, so the first size
     * update of an invalid group runs both layouts.
     */
    protected boolean               invalidLayoutConnector    = true;
    protected boolean               invalidLayoutConnectable = true;

    // decides whether connectables or connectors are painted and hit-tested first
    protected int                   useOrder = START_AT_END;

    private static boolean          DISPLAY_PERFORMANCE = false;

    /**
     * Values for useOrder and for the startAt argument of findFirstConnectable(); START_AT_BEGIN
     * scans forward and START_AT_END scans backward.
     */
    protected static final int      START_AT_BEGIN  = 0;
    protected static final int      START_AT_END    = 1;
  
    /**
     * Sets up a non-interactive container: the group cannot be selected, tracked or moved itself,
     * only its children can.
     */
    public TENGraphGlassGroup(final TENShapeContainer container, TENShapeLayer layer, final int shapetype
		                   , final TENProgressListenerI progressListener)
    {
		super(container, layer, shapetype);
		this.checkMaxBounds = false;
        this.selectable    = false;
        this.trackable     = false;
        this.moveable      = false;

        // padX and padY offset the layout origin in layoutConnectables(): nodes are arranged
        // starting at location.x+400, location.y+400 outside grid edit mode.
        this.padX           = 400;
        this.padY           = 400;

        this.padBorder      = 0;

        this.extPreferredGroup.dx = 1300;
        this.extPreferredGroup.dy = 1500;

        this.stroke.colorIndex      = -2;
        this.paint.colorIndex       = -2;
        
        // Builds the tree node link first, then the arranger, and then the connector router, which
        // takes the arranger as an argument and so must come after it.
        this.layoutTreeNode.userObject = this;
        this.layoutConnectable = new TENLayoutConnectable();
        this.layoutConnector = new TENLayoutConnector(this, this.layoutConnectable);
        this.layoutConnector.setNodeMargin(TENProperty.linkLayout_DistanceToNodesInGridWidth);
        this.layoutConnector.setRoundingValue(TENProperty.linkLayout_RoundingValue);
        // The preferred bend distance is half of nodesVerticalDistance as it stands when this
        // constructor runs, e.g. 100 gives 50; later changes to nodesVerticalDistance do not
        // update it.
        this.layoutConnector.setpreferBendingDistance(this.nodesVerticalDistance/2);
        this.layoutConnector.setGridWidth(TENProperty.linkLayout_GridWidth);
   }

    /**
     * Same as the full constructor with no progress listener.
     */
    public TENGraphGlassGroup(final TENShapeContainer container, TENShapeLayer layer, final int shapetype)
    {
		this(container, layer, shapetype, null);
    }
    
    /**
     * Installs the graph-aware adapter as the listener for child events, so moves, resizes and
     * changes of children invalidate this group.
     */
    protected void initListener()
    {
        this.listenerSubShapes = new GraphableSubShapeAdapter(this);
    }

    /**
     * Node layout here means connectable layout only; connectors are re-routed later through the
     * dirty flag.
     */
    public void layoutNodesForced()
    {
        layoutConnectablesForced();
    }

    /**
     * Runs the node layout at once, whatever the dirty flags say. invalidate() then marks
     * connectors dirty (if that switch is on) so they are re-routed against the new node positions
     * at the next size update. Last, a change event is sent out.
     */
    public void layoutConnectablesForced()
    {
        layoutConnectables();
        invalidate();
        processShapeEvent(new TENShapeChangedEvent(this));
    }

    public boolean getInvalidateLayoutConnector()
    {
        return invalidateLayoutConnector;
    }
    
    /**
     * Controls whether later invalidate() calls schedule a connector re-route; turning it off
     * leaves existing connector paths in place.
     */
    public void setInvalidateLayoutConnector(boolean invalidateLayoutConnector)
    {
        this.invalidateLayoutConnector = invalidateLayoutConnector;
    }
    
    public boolean getInvalidateLayoutConnectable()
    {
        return invalidateLayoutConnectable;
    }
    
    /**
     * When true, every invalidate() also schedules a full node layout, which moves every
     * connectable with a layout direction other than -1.
     */
    public void setInvalidateLayoutConnectable(boolean invalidateLayoutConnectable)
    {
        this.invalidateLayoutConnectable = invalidateLayoutConnectable;
    }

    /**
     * Returns the connector router held in layoutConnector, not the node arranger held in
     * layoutConnectable.
     */
    public TENLayoutConnector getLayoutConnectable()
    {
        return layoutConnector;
    }
    
    /**
     * Counts every child, connectors and plain shapes included, so an index below this count can
     * still yield null from getIndexShape.
     */
    public int getIndexCount()
    {
		return listShapes.getSize();
    }

    /**
     * Gives null for an index out of range or for a child that is not connectable.
     */
    public TENShapeConnectableI getIndexShape(final int index)
    {
        if (index >= 0 && index < listShapes.getSize() &&
            listShapes.getAt(index) instanceof TENShapeConnectableI)
        	return (TENShapeConnectableI)listShapes.getAt(index);

        return null;
    }

    /**
     * Works on a copy, so the caller's index path is left intact. The popped value picks the
     * direct child, and the shortened path goes to that child's own registerConnector. A null or
     * empty path, an out-of-range index or a non-connectable child is ignored without notice.
     */
    public void registerConnector(final TENVectorInt index, TENShapeConnectorI connector)
    {
        if (index == null || index.getSize() == 0)
            return;
        final TENVectorInt tmpIndices = new TENVectorInt(index);
        final int tmpIndex   = tmpIndices.pop();
        if (tmpIndex >= 0 && tmpIndex < listShapes.getSize() &&
            listShapes.getAt(tmpIndex) instanceof TENShapeConnectableI)
                ((TENShapeConnectableI)listShapes.getAt(tmpIndex)).registerConnector(tmpIndices, connector);
        tmpIndices.removeAll();
    }

    /**
     * Mirrors registerConnector: same path handling, same silent ignore of bad indices.
     */
    public void unregisterConnector(final TENVectorInt index, TENShapeConnectorI  connector)
    {
        if (index == null || index.getSize() == 0)
            return;
        final TENVectorInt tmpIndices = new TENVectorInt(index);
        final int tmpIndex   = tmpIndices.pop();
        if (tmpIndex >= 0 && tmpIndex < listShapes.getSize() &&
            listShapes.getAt(tmpIndex) instanceof TENShapeConnectableI)
                ((TENShapeConnectableI)listShapes.getAt(tmpIndex)).unregisterConnector(tmpIndices, connector);
        tmpIndices.removeAll();
    }
    
    /**
     * A null connectableNew is replaced by this group; only if connectableNew was given is a null
     * connectableOld replaced, so at most one side ever becomes this. With index -1 each child
     * gets its own position, e.g. three connectables at 0, 1 and 2 receive 0, 1 and 2; any other
     * index is passed unchanged to every child.
     */
    public void storeConnections(TENShapeConnectableI connectableNew, final int index
            , TENShapeConnectableI connectableOld)
    {
        if (connectableNew == null)
            connectableNew = this;
        else if (connectableOld == null)
            connectableOld = this;

		for (int i = 0; i < listShapes.getSize(); i++)
            if (listShapes.getAt(i) instanceof TENShapeConnectableI)
                ((TENShapeConnectableI)listShapes.getAt(i))
                .storeConnections(connectableNew, (index == -1 ? i : index), connectableOld);
    }


    /**
     * The check order is the reverse of storeConnections: a null connectableOld is filled in
     * first, and connectableNew is filled in only when the old one was given.
     */
    public void restoreConnections(TENShapeConnectableI connectableNew, TENShapeConnectableI connectableOld)
    {
        if (connectableOld == null)
            connectableOld = this;
        else if (connectableNew == null)
            connectableNew = this;
        
		for (int i = 0; i < listShapes.getSize(); i++)
            if (listShapes.getAt(i) instanceof TENShapeConnectableI)
                ((TENShapeConnectableI)listShapes.getAt(i)).restoreConnections(connectableNew, connectableOld);
    }

    /**
     * A null or empty path yields a point at Integer.MIN_VALUE on both axes, not null. A popped
     * index of -1 picks one of the eight handle points on this group's own insets. Any other value
     * is passed to the child with the rest of the path, and an invalid child gives null.
     */
    public Point getPoint(final TENVectorInt index, final int position)
    {
        if (index == null || index.getSize() == 0)
            return new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);
        final TENVectorInt tmpIndices = new TENVectorInt(index);
        final int tmpIndex   = tmpIndices.pop();
        Point     tmpPt    = null;
        if (tmpIndex == -1)
        {
            // Positions run row by row around the frame: 0 to 2 along the top (left, centre,
            // right), 3 and 4 at mid height (left, right), 5 to 7 along the bottom. Any other
            // position leaves the point null.
            switch (position)
            {
                case 0:
                    tmpPt = new Point(insShape.left, insShape.top);
                    break;
                case 1:
                    tmpPt = new Point(insShape.getCenterX(), insShape.top);
                    break;
                case 2:
                    tmpPt = new Point(insShape.right, insShape.top);
                    break;
                case 3:
                    tmpPt = new Point(insShape.left, insShape.getCenterY());
                    break;
                case 4:
                    tmpPt = new Point(insShape.right, insShape.getCenterY());
                    break;
                case 5:
                    tmpPt = new Point(insShape.left, insShape.bottom);
                    break;
                case 6:
                    tmpPt = new Point(insShape.getCenterX(), insShape.bottom);
                    break;
                case 7:
                    tmpPt = new Point(insShape.right, insShape.bottom);
                    break;
            }
        }
        else if (tmpIndex >= 0 && tmpIndex < listShapes.getSize() &&
            listShapes.getAt(tmpIndex) instanceof TENShapeConnectableI)
                tmpPt = ((TENShapeConnectableI)listShapes.getAt(tmpIndex)).getPoint(tmpIndices, position);
        tmpIndices.removeAll();
        
        return tmpPt;
    }

    /**
     * The angle is mapped to a direction by TENShapeUtil.toDirection and then handled exactly as a
     * position by getPoint.
     */
    public Point getPointByDegree(TENVectorInt index, double degree)
    {
        return getPoint(index, TENShapeUtil.toDirection(degree));
    }

    /**
     * A null or empty path, or -1, returns this group's bounds. A child is asked only when it is a
     * container or polygon shape; any other child, or a bad index, gives null.
     */
    public TENInsets getBounds(final TENVectorInt index)
    {
        if (index == null || index.getSize() == 0)
            return getBounds();
        final TENVectorInt tmpIndices = new TENVectorInt(index);
        final int tmpIndex   = tmpIndices.pop();
        TENInsets tmpInsets = null;
        if (tmpIndex == -1)
            tmpInsets = getBounds();
        else if (tmpIndex >= 0 && tmpIndex < listShapes.getSize() &&
            (listShapes.getAt(tmpIndex) instanceof TENAbstractContainerShape ||
             listShapes.getAt(tmpIndex) instanceof TENAbstractPolygonShape))
               	tmpInsets = ((TENShapeConnectableI)listShapes.getAt(tmpIndex)).getBounds(tmpIndices);
        tmpIndices.removeAll();
        
        return tmpInsets;
    }

    public TENLayoutTreeNode getNode()
    {
    	return layoutTreeNode;
    }

	/**
	 * Dirty flags are only ever raised here, never cleared; they are cleared by
	 * updatePreferredSize() after the layout runs.
	 */
	public void invalidate()
	{
        if(invalidateLayoutConnector)
            invalidLayoutConnector  = true;
        if(invalidateLayoutConnectable)
            invalidLayoutConnectable    = true;

    	super.invalidate();
	}

    /**
     * Returns a two-slot array of the Integer index and the shape, with both left null when
     * nothing matches or startAt is unknown. From the end, off counts back from the last child,
     * e.g. with 5 children and off 1 the scan starts at index 3. The inner break only leaves the
     * loop, and the outer break then leaves the switch.
     */
    protected Object[] findFirstConnectable(int off, final int startAt)
    {
    	final Object[] tmpData = new Object[2];
    	switch (startAt)
    	{
	    	case START_AT_BEGIN:
                for (int i = off; i < listShapes.getSize(); i++)
	            if (listShapes.getAt(i) instanceof TENShapeConnectableI)
	            {
	            	tmpData[0] = new Integer(i);
	            	tmpData[1] = listShapes.getAt(i);
	            	break;
	            }
	            break;
	        case START_AT_END:
                for (int i = listShapes.getSize()-1 - off; i >= 0; i--)
	            if (listShapes.getAt(i) instanceof TENShapeConnectableI)
	            {
	            	tmpData[0] = new Integer(i);
	            	tmpData[1] = listShapes.getAt(i);
	            	break;
	            }
	            break;
	    }
		return tmpData;
    }
    
    /**
     * The shape is unconnected from its graph partners through TENGraphUtil while it is still in
     * the group, and only then removed by the superclass.
     */
    protected void internalRemoveShape(final TENAbstractShape shape)
    {
        if( shape instanceof TENShapeConnectableI)
            TENGraphUtil.unconnectElement(this,(TENShapeConnectableI)shape);
        else if (shape instanceof TENShapeConnectorI)
            TENGraphUtil.unconnectElement(this,(TENShapeConnectorI)shape);
        super.internalRemoveShape(shape);
    }    

    /**
     * Same unconnect-then-delete order as internalRemoveShape.
     */
    protected void internalDeleteShape(final TENAbstractShape shape)
    {
        if( shape instanceof TENShapeConnectableI)
            TENGraphUtil.unconnectElement(this,(TENShapeConnectableI)shape);
        else if (shape instanceof TENShapeConnectorI)
            TENGraphUtil.unconnectElement(this,(TENShapeConnectorI)shape);
        super.internalDeleteShape(shape);
    }    
    
    /**
     * Nothing runs unless the group is invalid. Nodes are laid out before connectors so that
     * connectors are routed to the final node positions. The superclass then computes the size
     * from the moved children, and each flag is cleared right after its own layout.
     */
    protected void updatePreferredSize()
    {
        if (isInvalid())
        {
            if(invalidLayoutConnectable)
            {
                layoutConnectables();
                invalidLayoutConnectable    = false;
            }
            if( invalidLayoutConnector)
            {
                layoutConnectors();
                invalidLayoutConnector  = false;
            }
            super.updatePreferredSize();
        }
    }
 
    /**
     * Node layout of the whole group; same as layoutConnectables().
     */
    protected void layoutNodes()
    {
        layoutConnectables();
    }

    /**
     * Lays out only selected TENGraphablePolygon children whose layout direction is not -1, plus
     * connectors whose two ends are both such selected shapes. The selection is anchored at its
     * own top-left: left and top start at Integer.MAX_VALUE and take the minimum over the chosen
     * nodes, using column and row instead of pixels in grid edit mode.
     */
    public void layoutSelection(int direction) 
    {
        TENShapeGrid grid = (TENShapeGrid)getShapeContainer().getGrid();
		TENInsets graphBounds = new TENInsets(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
		boolean gridEditorEnable = getShapeContainer().getGridEditMode();
        if( listShapes.getSize() > 0 )
        {
		    for( int i = 0; i < listShapes.getSize(); i++ )
		    {
			    if( listShapes.getAt(i).isSelected() 
			    	&& listShapes.getAt(i).getLayoutDirection() != -1
		    		&& listShapes.getAt(i) instanceof TENGraphablePolygon )
		    	{
		    		TENShapeConnectableI tmpConnectable = (TENShapeConnectableI)listShapes.getAt(i);
					TENInsets  nodeBounds = tmpConnectable.getBounds();
					// In grid edit mode a node is sized down to its top-left corner, so the
					// arranger treats each node as one cell.
					if( gridEditorEnable )
					{
						nodeBounds.right = nodeBounds.left;
						nodeBounds.bottom = nodeBounds.top;
					}
			    	layoutConnectable.AddNode(tmpConnectable.getID(), nodeBounds);
					if( gridEditorEnable )
					{
						graphBounds.left = Math.min( graphBounds.left, listShapes.getAt(i).getColumn());
						graphBounds.top = Math.min( graphBounds.top, listShapes.getAt(i).getRow());
					}
					else
					{
						graphBounds.left = Math.min( graphBounds.left, nodeBounds.left );
						graphBounds.top = Math.min( graphBounds.top, nodeBounds.top );
					}
		    	}
		    }

            for (int i = 0; i < listShapes.getSize(); i++)
	            if (   listShapes.getAt(i) instanceof TENGraphableConnector )
	            {
	            	TENShapeConnectorI tmpConnector = (TENShapeConnectorI) listShapes.getAt(i);
	            	
	            	TENInfoConnector info = tmpConnector.getInfo();

                    // An edge is added only when both ends exist, both take part in layout and
                    // both are selected, so edges that leave the selection are kept out of the
                    // arrangement.
                    if( info != null
                    	&& info.connection1.connectable != null
                    	&& info.connection2.connectable != null
                    	&& info.connection1.connectable.getLayoutDirection() != -1
                    	&& info.connection2.connectable.getLayoutDirection() != -1
                    	&& ((TENAbstractShape)info.connection1.connectable).isSelected()
                    	&& ((TENAbstractShape)info.connection2.connectable).isSelected() )
                    {
                        // The connector is first reattached to suit the layout direction. The last
                        // AddEdge argument is 1 in grid mode and otherwise the label width plus
                        // 200, e.g. a label 80 wide gives 280.
                        tmpConnector.reconnectByDirection(direction);
                        layoutConnectable.AddEdge(
                                                  info.connection1.connectable.getID(),
                                                  info.connection2.connectable.getID(),
                                                  -1.0,
                                                  gridEditorEnable ? 1 : tmpConnector.getLabelSize().dx+200);
                    }
	            }

				// In grid edit mode the spacing is one cell each way; otherwise the group's node
				// distances are used, starting at the selection's top-left.
				if( gridEditorEnable )
					layoutConnectable.ArrangeGraph(graphBounds.left, graphBounds.top, 0,
					                            1, 1, direction );
				else
					layoutConnectable.ArrangeGraph(graphBounds.left, graphBounds.top, 0,
					                            nodesHorizontalDistance, nodesVerticalDistance, direction );

				// Each arranged position is snapped to the grid when there is one, then applied
				// either as row and column in grid edit mode or as a location through
				// internalSetLocation.
				for (int j = 0; j < listShapes.getSize(); j++)
				{
				    if( listShapes.getAt(j).isSelected() 
					    && listShapes.getAt(j).getLayoutDirection() != -1
				    	&& listShapes.getAt(j) instanceof TENGraphablePolygon )
				    {
				    	TENShapeConnectableI tmpConnectable = (TENShapeConnectableI)listShapes.getAt(j);
					    TENInsets tmpNodeBounds = layoutConnectable.getNodePos(tmpConnectable.getID());

						if( grid != null )	
							 tmpNodeBounds = grid.getSnapInsets(tmpNodeBounds);

						if( gridEditorEnable )
						{
							listShapes.getAt(j).setRow(tmpNodeBounds.top);
							listShapes.getAt(j).setColumn(tmpNodeBounds.left);
						}
						else
							internalSetLocation( (TENAbstractPolygonShape)tmpConnectable, tmpNodeBounds.left, tmpNodeBounds.top );
				    }
				}

				// When layout points are kept, the arranger's bend points for each edge inside the
				// selection are handed to the connector as a single raw point set, taking the
				// place of its own path.
				if( TENProperty.keepLayoutPoints )
				{
				    for (int j = 0; j < listShapes.getSize(); j++)
				    {
						if( listShapes.getAt(j) instanceof TENGraphableConnector )
						{
							TENShapeConnectorI tmpConnector = (TENShapeConnectorI)listShapes.getAt(j);
		            	
							TENInfoConnector info = tmpConnector.getInfo();

							if( info != null
								&& info.connection1.connectable != null
								&& info.connection2.connectable != null
								&& info.connection1.connectable.getLayoutDirection() != -1
								&& info.connection2.connectable.getLayoutDirection() != -1
								&& ((TENAbstractShape)info.connection1.connectable).isSelected()
								&& ((TENAbstractShape)info.connection2.connectable).isSelected() )
							{
								TENVectorPoint addPoints = layoutConnectable.getLinkPoints( info.connection1.connectable.getID(), info.connection2.connectable.getID() );
								if( addPoints != null )
								{
									TENVectorObject rawData = new TENVectorObject();
									rawData.setSize(1);	
									rawData.setAt(0, addPoints);	
									tmpConnector.createFromRawPts(rawData);	
								}						
							}						
				    	}
				   	}
	    		}
                // Reset and the grid editor refresh run only when the group has children; an empty
                // group returns without touching the arranger.
                layoutConnectable.Reset();
				if( gridEditorEnable )
					getShapeContainer().getGridEditor().layout();
        }
    }

	/**
	 * Unlike layoutSelection, every connectable with a layout direction other than -1 takes part,
	 * whatever its selection state or shape type. The grid editor is closed for the run and opened
	 * again at the end.
	 */
	protected void layoutConnectables()
    {
        TENShapeGrid grid = (TENShapeGrid)getShapeContainer().getGrid();
		boolean gridEditorEnable = getShapeContainer().getGridEditMode();
		if( gridEditorEnable )
			getShapeContainer().getGridEditor().close();
        if( listShapes.getSize() > 0 )
        {
            for( int i = 0; i < listShapes.getSize(); i++ )
            {
                if( listShapes.getAt(i).getLayoutDirection() != -1
                	&& listShapes.getAt(i) instanceof TENShapeConnectableI )
                {
                    TENShapeConnectableI tmpConnectable = (TENShapeConnectableI)listShapes.getAt(i);
                    TENInsets  bounds = tmpConnectable.getBounds();
					if( gridEditorEnable )
					{
						bounds.right = bounds.left;
						bounds.bottom = bounds.top;
					}
                    layoutConnectable.AddNode(tmpConnectable.getID(), bounds);
                }
            }

            // Edge ends are mapped with getAncesterID(this), so a connector attached to a shape
            // nested inside a child is counted as an edge of that direct child.
            for (int i = 0; i < listShapes.getSize(); i++)
            if (   listShapes.getAt(i) instanceof TENShapeConnectorI )
            {
                TENShapeConnectorI tmpConnector = (TENShapeConnectorI) listShapes.getAt(i);

                TENInfoConnector info = tmpConnector.getInfo();

                if( info != null
                	&& info.connection1.connectable != null
					&& info.connection1.connectable.getLayoutDirection() != -1
                	&& info.connection2.connectable != null
	                && info.connection2.connectable.getLayoutDirection() != -1 )
	            {
	                // Connectors are reattached for the group's own layoutDirection before their
	                // edge is added.
	                tmpConnector.reconnectByDirection(layoutDirection);
	                layoutConnectable.AddEdge(
	                                        info.connection1.getAncesterID(this) ,
	                                        info.connection2.getAncesterID(this) ,
	                                        -1.0,
	                                        gridEditorEnable ? 1 : tmpConnector.getLabelSize().dx+200 );
	            }
            }

	        // Grid mode arranges from cell 0,0 at unit spacing; otherwise from the group location
	        // plus padX and padY, at the group's node distances.
	        if( gridEditorEnable )
				layoutConnectable.ArrangeGraph(0, 0, 0,
				                            1, 1, layoutDirection );
			else
				layoutConnectable.ArrangeGraph(location.x+padX, location.y+padY, 0,
			                                nodesHorizontalDistance, nodesVerticalDistance, layoutDirection );
			
            // One pass over the children does two jobs: when keepLayoutPoints is set, connectors
            // receive their bend points, and every laid-out connectable is moved to its snapped
            // arranged position.
            for (int j = 0; j < getShapeCount(); j++)
            {
				if( TENProperty.keepLayoutPoints )
				{
	                if( listShapes.getAt(j) instanceof TENGraphableConnector  )
	                {
	                    TENShapeConnectorI  Connector            = (TENShapeConnectorI) listShapes.getAt(j);

    	                TENInfoConnector edgeConnector = Connector.getInfo();
        	            if( edgeConnector != null
							&& edgeConnector.connection1.connectable != null
							&& edgeConnector.connection1.connectable.getLayoutDirection() != -1
            	            && edgeConnector.connection2.connectable != null
                	        && edgeConnector.connection2.connectable.getLayoutDirection() != -1 )
	                    {
							// Link points are looked up by the ends' own IDs, not by the ancestor
							// IDs used in AddEdge.
							TENVectorPoint addPoints = layoutConnectable.getLinkPoints(
													edgeConnector.connection1.connectable.getID(),
		                                            edgeConnector.connection2.connectable.getID() );
						    if( addPoints != null )
						    {
							    TENVectorObject tmpRawData = new TENVectorObject();
							    tmpRawData.setSize(1);	
							    tmpRawData.setAt(0, addPoints);
							    Connector.createFromRawPts(tmpRawData);					    
							}	
						}
	                }
	            }
                if( listShapes.getAt(j).getLayoutDirection() != -1
                	&& listShapes.getAt(j) instanceof TENShapeConnectableI)
                {
                    TENAbstractShape     tmpShape        = listShapes.getAt(j);
                    TENShapeConnectableI tmpConnectable  = (TENShapeConnectableI)tmpShape;
                    TENInsets tmpNodeBounds = layoutConnectable.getNodePos(tmpConnectable.getID());
                                
					if( grid != null )	
						 tmpNodeBounds = grid.getSnapInsets(tmpNodeBounds);

					// Polygon and container shapes are placed through internalSetLocation; any
					// other connectable uses its own setLocation. In grid edit mode all three set
					// row and column instead.
					if( tmpShape instanceof TENAbstractPolygonShape )
                    {
						if( gridEditorEnable )
						{
							tmpShape.setRow(tmpNodeBounds.top);
							tmpShape.setColumn(tmpNodeBounds.left);
						}
						else
                        	internalSetLocation( (TENAbstractPolygonShape)tmpShape, tmpNodeBounds.left, tmpNodeBounds.top );
                    }
                    else if( tmpShape instanceof TENAbstractContainerShape )
                    {
						if( gridEditorEnable )
						{
							tmpShape.setRow(tmpNodeBounds.top);
							tmpShape.setColumn(tmpNodeBounds.left);
						}
						else
							internalSetLocation( (TENAbstractContainerShape)tmpShape, tmpNodeBounds.left, tmpNodeBounds.top );
                    }
                    else
					{
						if( gridEditorEnable )
						{
							tmpShape.setRow(tmpNodeBounds.top);
							tmpShape.setColumn(tmpNodeBounds.left);
						}
						else
                        	tmpShape.setLocation( tmpNodeBounds.left, tmpNodeBounds.top );
					}
                }
            }
        }
		// Runs even when the group is empty, so the arranger is always left empty and the grid
		// editor is always reopened after a grid-mode run.
		layoutConnectable.Reset();
		if( gridEditorEnable )
		{
			getShapeContainer().getGridEditor().layout();
			getShapeContainer().getGridEditor().open();
		}
    }
    
    /**
     * Connector routing is skipped for an empty group and in grid edit mode.
     */
    protected void layoutConnectors()
    {
        if( listShapes.getSize() > 0 && !shapeContainer.getGridEditMode() )
        {
            layoutConnector.layout(layoutDirection);
        }
    }
    
	/**
	 * The visible area is converted with envGfx.toLog and shifted by the parent's scroll position,
	 * so the parent must be a TENGraphGroup or the cast fails. Each child is painted only when its
	 * zoomed bounds meet that area, or always when printing.
	 */
	protected void paintContainer(final TENGraphics gfx, final TENInsets insContainer)
    {
        final TENInsets  tmpInsets = envGfx.zoom(insContainer);
        final Rectangle devContainerBounds = envGfx.toLog(getShapeContainer().getVisibleRect());
		final Point currentScrollPos    = ((TENGraphGroup)parent).getViewPosition();
		devContainerBounds.translate(currentScrollPos.x,currentScrollPos.y);
		// The group background is filled with its own stroke and paint before clipping is set, so
		// children draw over it.
		gfx.use(stroke, paint);
		gfx.fillRect(tmpInsets);

        activateClipping(gfx, tmpInsets);
        
        // Connectors are drawn in two passes, with setPaintMode(true, false) and then
        // setPaintMode(false, true). START_AT_BEGIN draws the first pass, then the nodes, then the
        // second pass. START_AT_END draws the nodes first and both passes after them, so
        // connectors end up on top.
        switch (useOrder)
        {
            case START_AT_BEGIN:	
                for (int i = 0; i < listShapes.getSize(); i++)
                if (listShapes.getAt(i) instanceof TENShapeConnectorI)
            	{
            		((TENShapeConnectorI)listShapes.getAt(i)).setPaintMode(true, false);
            		final TENInsets  devShapeBounds = envGfx.zoom(listShapes.getAt(i).getBounds());
            		if (devShapeBounds.intersect(devContainerBounds) || gfx.isPrinting())
                		listShapes.getAt(i).paint(gfx);
            	}
            	
                for (int i = 0; i < listShapes.getSize(); i++)
                {
                	if (listShapes.getAt(i) instanceof TENShapeConnectableI)
                	{
	                	final TENInsets  devShapeBounds = envGfx.zoom(listShapes.getAt(i).getBounds());
	                	if (devShapeBounds.intersect(devContainerBounds) || gfx.isPrinting())
		                    listShapes.getAt(i).paint(gfx);
	                }
                }
                
                for (int i = 0; i < listShapes.getSize(); i++)
                if (listShapes.getAt(i) instanceof TENShapeConnectorI)
                {
                	((TENShapeConnectorI)listShapes.getAt(i)).setPaintMode(false, true);
                	final TENInsets  devShapeBounds = envGfx.zoom(listShapes.getAt(i).getBounds());
                    
                	if (devShapeBounds.intersect(devContainerBounds) || gfx.isPrinting())
		                listShapes.getAt(i).paint(gfx);
                }
                break;
            case START_AT_END:
                for (int i = 0; i < listShapes.getSize(); i++)
                {
                	if (listShapes.getAt(i) instanceof TENShapeConnectableI)
                	{
	                	final TENInsets  devShapeBounds = envGfx.zoom(listShapes.getAt(i).getBounds());
	                	if (devShapeBounds.intersect(devContainerBounds) || gfx.isPrinting())
		                    listShapes.getAt(i).paint(gfx);
	                }
                }

                for (int i = 0; i < listShapes.getSize(); i++)
                if (listShapes.getAt(i) instanceof TENShapeConnectorI)
            	{
            		((TENShapeConnectorI)listShapes.getAt(i)).setPaintMode(true, false);
            		final TENInsets  devShapeBounds = envGfx.zoom(listShapes.getAt(i).getBounds());
            		if (devShapeBounds.intersect(devContainerBounds) || gfx.isPrinting())
                		listShapes.getAt(i).paint(gfx);
            	}
            	
                for (int i = 0; i < listShapes.getSize(); i++)
                if (listShapes.getAt(i) instanceof TENShapeConnectorI)
                {
                	((TENShapeConnectorI)listShapes.getAt(i)).setPaintMode(false, true);
                	final TENInsets  devShapeBounds = envGfx.zoom(listShapes.getAt(i).getBounds());
                    
                	if (devShapeBounds.intersect(devContainerBounds) || gfx.isPrinting())
		                listShapes.getAt(i).paint(gfx);
                }
                break;
        }

        deactivateClipping(gfx);
    }

    /**
     * Searches topmost (highest index) first, one shape kind before the other as useOrder sets.
     * After a hit at index k, the for loop's decrement leaves i at k-1, so only lower shapes of
     * that kind are unselected. The second kind's search then sees hit already set, keeps i at the
     * last index and unselects every shape of the second kind. E.g. START_AT_END with 5 children
     * and a connector hit at 3: connectors 0 to 2 and every connectable are unselected, and
     * selectionIndex is 3.
     */
    protected boolean isSubShapeHit(final int x, final int y)
    {
        boolean hit = false;
        switch (useOrder)
        {
            case START_AT_BEGIN:
                {
                    int i;
                    for (i = listShapes.getSize()-1; i >= 0 && !hit; i--)
                    if( listShapes.getAt(i) instanceof TENShapeConnectableI)
            	        if (listShapes.getAt(i).isHit(x, y))
                        {
                            selection = SUBSHAPE;
                            selectionIndex = i;
                            hit = true;
                        }
                    for (; i >= 0; i--)
                    if (listShapes.getAt(i) instanceof TENShapeConnectableI)
                        listShapes.getAt(i).unselect();
                    for (i = listShapes.getSize()-1; i >= 0 && !hit; i--)
                    if( listShapes.getAt(i) instanceof TENShapeConnectorI)
            	        if (listShapes.getAt(i).isHit(x, y))
                        {
                            selection = SUBSHAPE;
                            selectionIndex = i;
                            hit = true;
                        }
                    for (; i >= 0; i--)
                    if (listShapes.getAt(i) instanceof TENShapeConnectorI)
                        listShapes.getAt(i).unselect();
                    break;
                }
            case START_AT_END:
                {
                    int i;
                    for (i = listShapes.getSize() - 1; i >= 0 && !hit; i--)
                    if( listShapes.getAt(i) instanceof TENShapeConnectorI )
                        if (listShapes.getAt(i).isHit(x, y))
                        {
                            selection = SUBSHAPE;
                            selectionIndex = i;
                            hit = true;
                        }
                    for (; i >= 0; i--)
                        if (listShapes.getAt(i) instanceof TENShapeConnectorI)
                            listShapes.getAt(i).unselect();
                    for (i = listShapes.getSize()-1; i >= 0 && !hit; i--)
                    if(  listShapes.getAt(i) instanceof TENShapeConnectableI)
                        if (listShapes.getAt(i).isHit(x, y))
                        {
                            selection = SUBSHAPE;
                            selectionIndex = i;
                            hit = true;
                        }
                    for (; i >= 0; i--)
                        if (listShapes.getAt(i) instanceof TENShapeConnectableI)
                            listShapes.getAt(i).unselect();
                    break;
                }
        }
        // Unless a multiple selection (SUBSHAPES) was found or the lowest control-key state bit is
        // set, the multiple selection is cleared.
        hit = checkMultipleHit(hit);
        if (selection != SUBSHAPES && (shapeContainer.getStateControlKeys() & 1) == 0)
            resetMultipleSelection();
        
        return hit;
    }

    /**
     * Uses the same kind order and topmost-first scan as isSubShapeHit, but only reports a hit and
     * changes no selection state.
     */
    protected boolean internalIsHitSubShape(final int x, final int y)
    {
        switch (useOrder)
        {
            case START_AT_BEGIN:
                for (int i = listShapes.getSize() - 1; i >= 0; i--)
                    if (listShapes.getAt(i) instanceof TENShapeConnectableI &&
                        internalIsHitShape(listShapes.getAt(i), x, y))
                            return true;
                for (int i = listShapes.getSize() - 1; i >= 0; i--)
                    if (listShapes.getAt(i) instanceof TENShapeConnectorI &&
                        internalIsHitShape(listShapes.getAt(i), x, y))
                            return true;
                break;
            case START_AT_END:
                for (int i = listShapes.getSize() - 1; i >= 0; i--)
                    if (listShapes.getAt(i) instanceof TENShapeConnectorI &&
                        internalIsHitShape(listShapes.getAt(i), x, y))
                            return true;
                for (int i = listShapes.getSize() - 1; i >= 0; i--)
                    if (listShapes.getAt(i) instanceof TENShapeConnectableI &&
                        internalIsHitShape(listShapes.getAt(i), x, y))
                        return true;
                break;
        }
            
        return false;
    }
    
    /**
     * Each candidate, topmost first, is tried as a group selection and then as a single shape. The
     * first success stops both loops, so the first kind searched wins ties between overlapping
     * shapes.
     */
    protected boolean selectSubShapes(final TENVectorObject selection,
                                        final TENVectorObject unselection,
                                        final TENInfoSelection infoParents,
                                        final int x, final int y)
    {
        TENAbstractShape tmpShape = null;
        boolean      selected            = false;

        switch (useOrder)
        {
            case START_AT_BEGIN:
                for (int i = listShapes.getSize() - 1; i >= 0 && !selected; i--)
                if( listShapes.getAt(i) instanceof TENShapeConnectableI)
                {
                    tmpShape = listShapes.getAt(i);
                    selected = internalSelectShapeGroup(tmpShape, selection, unselection, infoParents, i, x, y);
                    if (!selected)
                        selected = internalSelectShape(tmpShape, selection, unselection, infoParents, i, x, y);
                }
                for (int i = listShapes.getSize() - 1; i >= 0 && !selected; i--)
                if( listShapes.getAt(i) instanceof TENShapeConnectorI)
                {
                    tmpShape = listShapes.getAt(i);
                    selected = internalSelectShapeGroup(tmpShape, selection, unselection, infoParents, i, x, y);
                    if (!selected)
                        selected = internalSelectShape(tmpShape, selection, unselection, infoParents, i, x, y);
                }
                break;
            case START_AT_END:
                for (int i = listShapes.getSize() - 1; i >= 0 && !selected; i--)
                if( listShapes.getAt(i) instanceof TENShapeConnectorI)
                {
                    tmpShape = listShapes.getAt(i);
                    selected = internalSelectShapeGroup(tmpShape, selection, unselection, infoParents, i, x, y);
                    if (!selected)
                        selected = internalSelectShape(tmpShape, selection, unselection, infoParents, i, x, y);
                }
                for (int i = listShapes.getSize() - 1; i >= 0 && !selected; i--)
                if( listShapes.getAt(i) instanceof TENShapeConnectableI)
                {
                    tmpShape = listShapes.getAt(i);
                    selected = internalSelectShapeGroup(tmpShape, selection, unselection, infoParents, i, x, y);
                    if (!selected)
                        selected = internalSelectShape(tmpShape, selection, unselection, infoParents, i, x, y);
                }
                break;
        }
        
		return selected;
    }
    
	/**
	 * Events are dropped when the container has event handling off or this group has
	 * processShapeEvents off; every event ID is then passed to the superclass.
	 */
	protected void processShapeEvent(final TENShapeEvent event)
	{
		if (!shapeContainer.isEventHandlingEnable())
			return;

        if (!processShapeEvents)
            return;
        
		switch (event.getID())
		{
            default:
            	super.processShapeEvent(event);
                break;
		}
	}

    /**
     * Graph events go to graph listeners from the last registered to the first; the event is then
     * passed to the superclass as well, for every event type.
     */
    protected void fireShapeEvent(final TENShapeEvent event)
    {
        if (!fireShapeEvents)
            return;

        if (event instanceof TENGraphableEvent)
        {
            for (int i = shapeListeners.size() - 1; i >= 0; i--)
                if (shapeListeners.elementAt(i) instanceof TENGraphableListenerI)
                    fireShapeEvent(event, (TENGraphableListenerI)shapeListeners.elementAt(i));
        }
        
        super.fireShapeEvent(event);
    }

    /**
     * Only connected, unconnected and reconnected IDs are delivered to a graph listener, and other
     * graph event IDs reaching one are dropped. Pairs that are not graph event and graph listener
     * go to the superclass.
     */
    protected void fireShapeEvent(final TENShapeEvent event, final EventListener listener)
    {
        if (!fireShapeEvents)
            return;

        if (event instanceof TENGraphableEvent &&
            listener instanceof TENGraphableListenerI)
        {
            switch (event.getID())
            {
                case TENGraphableEvent.CONNECTED:
                    ((TENGraphableListenerI)listener).shapeConnected((TENShapeConnectedEvent)event);
                    break;
                case TENGraphableEvent.UNCONNECTED:
                    ((TENGraphableListenerI)listener).shapeUnconnected((TENShapeUnconnectedEvent)event);
                    break;
                case TENGraphableEvent.RECONNECTED:
                    ((TENGraphableListenerI)listener).shapeReconnected((TENShapeReconnectedEvent)event);
                    break;
            }
        }
        else
            super.fireShapeEvent(event, listener);
    }

    /**
     * Each handler sets busy while it works, so events that this group's own invalidate and
     * processShapeEvent cause to come back into the adapter are ignored instead of recursing.
     */
    public class GraphableSubShapeAdapter extends TENShapeGroup.SubShapeAdapter implements TENGraphableListenerI
    {
        public GraphableSubShapeAdapter(TENShapeGroup group)
        {
        	super(group);
        }

        /**
         * A child change invalidates the group, which schedules a re-layout by the dirty flags,
         * and reports a change of the group itself.
         */
        public void shapeChanged(final TENShapeChangedEvent event)
        {
            if (!busy && acceptEvents)
            {
            	busy = true;

                TENGraphGlassGroup.this.invalidate();
                TENGraphGlassGroup.this.processShapeEvent(new TENShapeChangedEvent(group));
                
                busy = false;
            }
        }

        /**
         * A child move is reported upward as a change event of the group, not as a move, after
         * invalidating it.
         */
        public void shapeMoved(final TENShapeMovedEvent event)
        {
            if (!busy && acceptEvents)
            {
            	busy = true;

                TENGraphGlassGroup.this.invalidate();
                TENGraphGlassGroup.this.processShapeEvent(new TENShapeChangedEvent(group));

            	busy = false;
            }
        }

        /**
         * Handled like a change: invalidate, then report a group change event.
         */
        public void shapeResized(final TENShapeResizedEvent event)
        {
            if (!busy && acceptEvents)
            {
            	busy = true;

                TENGraphGlassGroup.this.invalidate();
                TENGraphGlassGroup.this.processShapeEvent(new TENShapeChangedEvent(group));
                
                busy = false;
            }
        }

        public void shapeZoomed(final TENShapeZoomedEvent event)
        {
            if (!busy && acceptEvents)
            {
            	busy = true;
            	
            	busy = false;
            }
        }

        public void shapeConnected(TENShapeConnectedEvent event)
        {
            if (!busy && acceptEvents)
            {
            	busy = true;
            	
            	busy = false;
            }
        }

        public void shapeUnconnected(TENShapeUnconnectedEvent event)
        {
            if (!busy && acceptEvents)
            {
            	busy = true;
            	
            	busy = false;
            }
        }

        public void shapeReconnected(TENShapeReconnectedEvent event)
        {
            if (!busy && acceptEvents)
            {
            	busy = true;
            	
            	busy = false;
            }
        }

        public void shapeSelectionMoved( TENShapeSelectionMovedEvent event)
        {
            if (!busy && acceptEvents)
            {
            	busy = true;
            	
            	busy = false;
            }
        }

        public void shapeSelectionSwapped(TENShapeSelectionSwappedEvent event)
        {
            if (!busy && acceptEvents)
            {
            	busy = true;
            	
            	busy = false;
            }
        }
    }
}
