/*
 * A shape group holds connectable nodes and connector lines, and it can either collapse to a
 * single box or expand to show its children laid out as a graph. In the expanded state,
 * updatePreferredSize and layoutContainer pass child bounds and connector ends to a
 * TENLayoutConnectable, which places the nodes, and then a TENLayoutConnector routes the lines.
 * The invalid flags, set by invalidate, decide which of these layouts runs on the next pass.
 * Connection queries such as getPoint, getBounds and registerConnector take an index path, use one
 * entry at this level and pass the rest to the chosen child. A toggle button in the top-left
 * corner flips the state, and useOrder sets whether connectors or connectables are painted,
 * hit-tested and selected first.
 */
package com.fensanix.generic.gui.shapes.graph;

import com.fensanix.generic.graphics.TENGfxMouseEvent;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.gui.shapes.TENAbstractContainerShape;
import com.fensanix.generic.gui.shapes.TENAbstractPolygonShape;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENInfoConnector;
import com.fensanix.generic.gui.shapes.TENInfoSelection;
import com.fensanix.generic.gui.shapes.TENLayoutConnectable;
import com.fensanix.generic.gui.shapes.TENLayoutConnector;
import com.fensanix.generic.gui.shapes.TENProperty;
import com.fensanix.generic.gui.shapes.TENShapeButtonDefault;
import com.fensanix.generic.gui.shapes.TENShapeConnectableI;
import com.fensanix.generic.gui.shapes.TENShapeConnectorI;
import com.fensanix.generic.gui.shapes.TENShapeContainer;
import com.fensanix.generic.gui.shapes.TENShapeGrid;
import com.fensanix.generic.gui.shapes.TENShapeGroup;
import com.fensanix.generic.gui.shapes.TENShapeLayer;
import com.fensanix.generic.gui.shapes.TENShapeUtil;
import com.fensanix.generic.gui.shapes.event.TENShapeAdapter;
import com.fensanix.generic.gui.shapes.event.TENShapeChangedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeMovedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeReleasedEvent;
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
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Insets;
import java.awt.Point;

public class TENGraphableGroup
	extends	TENShapeGroup
	implements	TENShapeConnectableI,
						TENTreeLayoutableI
{
	protected	TENGraphGroup						graphgroup;

	/**
	 * Button drawn in the group's top-left corner; it lives in this field rather than in
	 * listShapes, so layout, painting, hit tests and offsets each handle it separately.
	 */
	protected	TENShapeButtonDefault				toggleButton;

	/**
	 * Tree-layout node for this group; the constructor sets its userObject to the group itself.
	 */
	protected	TENLayoutTreeNode					layoutTreeNode = new TENLayoutTreeNode();
	/**
	 * Graph layouter that receives nodes and edges in layoutConnectables and is reset after every
	 * run.
	 */
	protected	TENLayoutConnectable			layoutConnectable;
	protected	TENLayoutConnector				layoutConnector;

	/**
	 * Policy flags: when one is true, invalidate marks the matching layout as stale. By default
	 * invalidation only re-routes connectors; connectables are laid out once, because
	 * invalidLayoutConnectable starts true, and again only after
	 * setInvalidateLayoutConnectable(true).
	 */
	protected	boolean	invalidateLayoutConnector = true;
	protected	boolean	invalidateLayoutConnectable = false;

	/**
	 * Stale markers read and cleared by updatePreferredSize and layoutContainer; both start true
	 * so the first pass runs each layout.
	 */
	protected	boolean	invalidLayoutConnector = true;
	protected	boolean	invalidLayoutConnectable = true;

	// 0: collapsed, 1: expanded
	protected	int																toggleState = 1;
	// 0: connectors first, 1: connectables first
	protected	int																useOrder = 1;

	private	static	boolean	DISPLAY_PERFORMANCE = false;

	/**
	 * Search directions accepted by findFirstConnectable.
	 */
	protected	static	final	int	START_AT_BEGIN = 0;
	protected	static	final	int	START_AT_END = 1;

public	TENGraphableGroup( TENShapeContainer container, TENShapeLayer layer, TENGraphGroup group, int shapetype )
{
	super( container, layer, shapetype );
	
	checkMaxBounds = false;
	
	this.graphgroup = group;

	// Margin between the group's location and the graph origin; layoutConnectables starts the
	// arrangement at location plus these values.
	padX = 400;
	padY = 400;
	padBorder = 0;
	
	extPreferredGroup.dx = 2000;
	extPreferredGroup.dy = 1000;

	stroke.colorIndex = -2;
	
	label.font.setSize( 9 );
	label.alignHorizontal = 1;

	this.layoutTreeNode.userObject = this;
	
	this.layoutConnectable = new TENLayoutConnectable();
	// The connector layouter routes lines over this group and shares the node layout object with
	// it.
	this.layoutConnector = new TENLayoutConnector( this, this.layoutConnectable );
	this.layoutConnector.setNodeMargin( TENProperty.linkLayout_DistanceToNodesInGridWidth );
	this.layoutConnector.setRoundingValue( TENProperty.linkLayout_RoundingValue );
	// The bending distance is taken once from nodesVerticalDistance, e.g. 600 gives 300; a later
	// change to that distance does not update it.
	this.layoutConnector.setpreferBendingDistance( this.nodesVerticalDistance / 2 );

	this.toggleButton = new TENShapeButtonDefault( shapeContainer, shapeLayer );
	this.toggleButton.addListener( new StateButtonAdapter() );
	// Button type 2 matches the initial expanded state, toggleState 1; setState and toggleState
	// use type 1 for collapsed.
	this.toggleButton.setButtonType( 2 );
}

protected	void	initListener()
{
	// Replaces the sub-shape listener with the graphable adapter, so child changes, moves and
	// resizes invalidate this group's layout.
	this.listenerSubShapes = new GraphableSubShapeAdapter( this );
}

public	int	getState()
{
	return this.toggleState;
}

/**
 * Values other than 0 and 1 are stored but leave the button type unchanged, and the later state
 * switches treat them as neither collapsed nor expanded.
 */
public	void	setState( int state )
{
	this.toggleState = state;
	
	switch( this.toggleState )
	{
		case 0:
		{
			this.toggleButton.setButtonType( 1 );
			break;
		}
		case 1:
		{
			this.toggleButton.setButtonType( 2 );
			break;
		}
		default:
			break;
	}

	// Collapsing or expanding changes what the group shows, so the layout is invalidated and a
	// resize event with zero deltas is raised.
	invalidate();
	
	processShapeEvent( new TENShapeResizedEvent( this, 0, 0 ) );
}

public	void	toggleState()
{
	this.toggleState++;
	// IEEEremainder flips between 0 and 1: from 1 the increment gives 2, and 2 against 2 leaves 0;
	// from 0 it gives 1, and IEEEremainder(1, 2) is 1 because the quotient 0.5 rounds to the even
	// value 0.
	this.toggleState = (int) Math.IEEEremainder( this.toggleState, 2 );
	
	switch( this.toggleState )
	{
		case 0:
		{
			this.toggleButton.setButtonType( 1 );
			break;
		}
		case 1:
		{
			this.toggleButton.setButtonType( 2 );
			break;
		}
		default:
			break;
	}

	invalidate();
	
	processShapeEvent( new TENShapeResizedEvent( this, 0, 0 ) );
}

/**
 * Visibility of the button; a hidden button is neither painted nor hit-tested.
 */
public	boolean	getHasToggleButton()
{
	return this.toggleButton.getVisible();
}

public	void	setHasToggleButton( boolean visible )
{
	this.toggleButton.setVisible( visible );
}

public	boolean	getInvalidateLayoutConnector()
{
	return this.invalidateLayoutConnector;
}

public	void	setInvalidateLayoutConnector( boolean value )
{
	this.invalidateLayoutConnector = value;
}

public	boolean	getInvalidateLayoutConnectable()
{
	return this.invalidateLayoutConnectable;
}

public	void	setInvalidateLayoutConnectable( boolean value )
{
	this.invalidateLayoutConnectable = value;
}


/////////////////
// Connectable //
/////////////////
public	int	getIndexCount()
{
	// Counts every child, connectors included, so an index below this count can still yield null
	// from getIndexShape.
	return this.listShapes.getSize();
}

/**
 * When collapsed, every index resolves to the group itself, so connections attach to its outline.
 * When expanded, the index selects a child, and a non-connectable child or an out-of-range index
 * gives null.
 */
public	TENShapeConnectableI	getIndexShape( int index )
{
	switch( this.toggleState )
	{
		case 0:
		{
			return this;
		}
		case 1:
		{
			if( index >= 0 && index < this.listShapes.getSize() )
			{
				if( this.listShapes.getAt( index ) instanceof TENShapeConnectableI )
					return (TENShapeConnectableI) this.listShapes.getAt( index );
			}
			break;
		}
		default:
			break;
	}

	return null;
}

/**
 * The index is a path: one entry is popped for this level and the rest is handed to the child,
 * which repeats this at its own level. A null or empty path does nothing, and an invalid entry or
 * a non-connectable child drops the request.
 */
public	void	registerConnector( TENVectorInt index, TENShapeConnectorI connector )
{
	if( index == null || index.getSize() == 0 )
		return;

	TENVectorInt	tmpIndices = new TENVectorInt( index );
	TENShapeConnectableI	tmpShape;

	int		tmpIndex = tmpIndices.pop();

	if( tmpIndex >= 0 && tmpIndex < this.listShapes.getSize() )
	{
		if( this.listShapes.getAt( tmpIndex ) instanceof TENShapeConnectableI )
		{
			tmpShape = (TENShapeConnectableI) this.listShapes.getAt( tmpIndex );
			tmpShape.registerConnector( tmpIndices, connector );
		}
	}

	// Empties the temporary vector once the child has used it.
	tmpIndices.removeAll();
}

public	void	unregisterConnector( TENVectorInt index, TENShapeConnectorI connector )
{
	if( index == null || index.getSize() == 0 )
		return;

	TENVectorInt	tmpIndices = new TENVectorInt( index );
	TENShapeConnectableI	tmpShape;

	int		tmpIndex = tmpIndices.pop();

	if( tmpIndex >= 0 && tmpIndex < this.listShapes.getSize() )
	{
		if( this.listShapes.getAt( tmpIndex ) instanceof TENShapeConnectableI )
		{
			tmpShape = (TENShapeConnectableI) this.listShapes.getAt( tmpIndex );
			tmpShape.unregisterConnector( tmpIndices, connector );
		}
	}

	tmpIndices.removeAll();
}

/**
 * When no new connectable is given, the group takes its place; otherwise a missing old connectable
 * is replaced by the group, so at most one of the two is filled in. With indexNew -1 each child
 * receives its own position, so the third child is passed 2.
 */
public	void	storeConnections( TENShapeConnectableI connectableNew, int indexNew, TENShapeConnectableI connectableOld )
{
	if( connectableNew == null )
		connectableNew = this;
	else if( connectableOld == null )
		connectableOld = this;

	for( int i = 0; i < this.listShapes.getSize(); i++ )
	{
		if( this.listShapes.getAt( i ) instanceof TENShapeConnectableI )
			((TENShapeConnectableI) this.listShapes.getAt( i )).storeConnections( connectableNew, indexNew == -1 ? i : indexNew, connectableOld );
	}
}

/**
 * Mirrors storeConnections with the checks swapped, so a missing old connectable is filled in
 * first.
 */
public	void	restoreConnections( TENShapeConnectableI connectableNew, TENShapeConnectableI connectableOld )
{
	if( connectableOld == null )
		connectableOld = this;
	else if( connectableNew == null )
		connectableNew = this;

	for( int i = 0; i < this.listShapes.getSize(); i++ )
	{
		if( this.listShapes.getAt( i ) instanceof TENShapeConnectableI )
			((TENShapeConnectableI) this.listShapes.getAt( i )).restoreConnections( connectableNew, connectableOld );
	}
}

/**
 * Positions 0 to 2 are the left, center and right of the top edge, 3 and 4 the left and right
 * middle, and 5 to 7 the left, center and right of the bottom edge. When collapsed, a position
 * outside 0 to 7 gives the sentinel point with both coordinates Integer.MIN_VALUE.
 */
public	Point	getPoint( TENVectorInt index, int position )
{
	switch( this.toggleState )
	{
		case 0:
		{
			// Collapsed: the index path is ignored and the group's own outline is used.
			switch( position )
			{
				case 0:
					return new Point( this.insShape.left, this.insShape.top );
				case 1:
					return new Point( this.insShape.getCenterX(), this.insShape.top );
				case 2:
					return new Point( this.insShape.right, this.insShape.top );
				case 3:
					return new Point( this.insShape.left, this.insShape.getCenterY() );
				case 4:
					return new Point( this.insShape.right, this.insShape.getCenterY() );
				case 5:
					return new Point( this.insShape.left, this.insShape.bottom );
				case 6:
					return new Point( this.insShape.getCenterX(), this.insShape.bottom );
				case 7:
					return new Point( this.insShape.right, this.insShape.bottom );
			}
			break;
		}
		case 1:
		{
			// An empty path cannot name a child, so the sentinel is returned.
			if( index == null || index.getSize() == 0 )
				return new Point( Integer.MIN_VALUE, Integer.MIN_VALUE );
			
			TENVectorInt	tmpIndices = new TENVectorInt( index );
			Point		tmpPt = null;
			int			tmpIndex = tmpIndices.pop();
			
			// An entry of -1 at this level names the group itself rather than a child; a position
			// outside 0 to 7 leaves tmpPt null here.
			if( tmpIndex == -1 )
			{
				switch( position )
				{
					case 0:
						tmpPt = new Point( this.insShape.left, this.insShape.top );
						break;
					case 1:
						tmpPt = new Point( this.insShape.getCenterX(), this.insShape.top );
						break;
					case 2:
						tmpPt = new Point( this.insShape.right, this.insShape.top );
						break;
					case 3:
						tmpPt = new Point( this.insShape.left, this.insShape.getCenterY() );
						break;
					case 4:
						tmpPt = new Point( this.insShape.right, this.insShape.getCenterY() );
						break;
					case 5:
						tmpPt = new Point( this.insShape.left, this.insShape.bottom );
						break;
					case 6:
						tmpPt = new Point( this.insShape.getCenterX(), this.insShape.bottom );
						break;
					case 7:
						tmpPt = new Point( this.insShape.right, this.insShape.bottom );
						break;
				}
			}
			else if( tmpIndex >= 0 && tmpIndex < this.listShapes.getSize() )
			{
				// An out-of-range entry or a non-connectable child also leaves tmpPt null, so
				// callers can get null as well as the sentinel.
				if( this.listShapes.getAt( tmpIndex ) instanceof TENShapeConnectableI )
				{
					TENShapeConnectableI	tmpShape = (TENShapeConnectableI) this.listShapes.getAt( tmpIndex );
					
					tmpPt = tmpShape.getPoint( tmpIndices, position );
				}
			}
	
			tmpIndices.removeAll();
	
			return tmpPt;
		}
		default:
			break;
	}

	return new Point( Integer.MIN_VALUE, Integer.MIN_VALUE );
}

/**
 * Converts the angle to one of the eight positions with TENShapeUtil.toDirection and then answers
 * like getPoint.
 */
public	Point	getPointByDegree( TENVectorInt index, double degree )
{
	return getPoint( index, TENShapeUtil.toDirection( degree ) );
}

/**
 * The collapsed state, an unknown state or an empty path gives the group's own bounds. When
 * expanded, -1 names the group, and a valid entry is passed on only if the child is a container or
 * polygon shape; any other child, or an out-of-range entry, gives null.
 */
public	TENInsets	getBounds( TENVectorInt index )
{
	switch( this.toggleState )
	{
		case 0:
		{
			return getBounds();
		}
		case 1:
		{
			if( index == null || index.getSize() == 0 )
				return getBounds();
			
			TENVectorInt	tmpIndices = new TENVectorInt( index );
			TENInsets	tmpInsets = null;
			int			tmpIndex = tmpIndices.pop();
			
			if( tmpIndex == -1 )
			{
				tmpInsets = getBounds();
			}
			else if( tmpIndex >= 0 && tmpIndex < this.listShapes.getSize() )
			{
				if( this.listShapes.getAt( tmpIndex ) instanceof TENAbstractContainerShape ||
						this.listShapes.getAt( tmpIndex ) instanceof TENAbstractPolygonShape )
				{
					TENShapeConnectableI	tmpShape = (TENShapeConnectableI) this.listShapes.getAt( tmpIndex );
					
					tmpInsets = tmpShape.getBounds( tmpIndices );
				}
			}
	
			tmpIndices.removeAll();
	
			return tmpInsets;
		}
		default:
			return getBounds();
	}
}


////////////////////
// TreeLayoutable //
////////////////////
public	void	invalidate()
{
	// The flags only choose which graph layouts become stale; super.invalidate runs whatever they
	// hold.
	if( this.invalidateLayoutConnector )
		this.invalidLayoutConnector = true;
	if( this.invalidateLayoutConnectable )
		this.invalidLayoutConnectable = true;

	super.invalidate();
}

public	TENLayoutTreeNode	getNode()
{
	return this.layoutTreeNode;
}

/**
 * Returns a two-element array holding the index as an Integer and the child, or two nulls if no
 * connectable is found. From the beginning, off is the first index checked; from the end, off
 * counts back from the last child, so with five children and off 1 the search starts at index 3.
 * An unknown startAt also gives two nulls.
 */
protected	Object[]	findFirstConnectable( int off, int startAt )
{
	Object[]	tmpData = new Object[ 2 ];

	switch( startAt )
	{
		case START_AT_BEGIN:
		{
			for( int i = off; i < this.listShapes.getSize(); i++ )
			{
				if( this.listShapes.getAt( i ) instanceof TENShapeConnectableI )
				{
					tmpData[0] = new Integer( i );
					tmpData[1] = this.listShapes.getAt( i );

					break;
				}
			}
			break;
		}
		case START_AT_END:
		{
			for( int i = this.listShapes.getSize() - 1 - off; i >= 0; i-- )
			{
				if( this.listShapes.getAt( i ) instanceof TENShapeConnectableI )
				{
					tmpData[0] = new Integer( i );
					tmpData[1] = this.listShapes.getAt( i );

					break;
				}
			}
			break;
		}
	}
	
	return tmpData;
}


//////////
// Refs //
//////////
protected	void	internalRemoveShape( TENAbstractShape shape )
{
	// Connections to or from the child are undone before the base removal, while the child is
	// still in the group.
	if( shape instanceof TENShapeConnectableI )
	{
		TENGraphUtil.unconnectElement( this, (TENShapeConnectableI) shape );
	}
	else if( shape instanceof TENShapeConnectorI )
	{
		TENGraphUtil.unconnectElement( this, (TENShapeConnectorI) shape );
	}

	super.internalRemoveShape( shape );
}

protected	void	internalDeleteShape( TENAbstractShape shape )
{
	// Same disconnection as in internalRemoveShape, done before the base delete.
	if( shape instanceof TENShapeConnectableI )
	{
		TENGraphUtil.unconnectElement( this, (TENShapeConnectableI) shape );
	}
	else if( shape instanceof TENShapeConnectorI )
	{
		TENGraphUtil.unconnectElement( this, (TENShapeConnectorI) shape );
	}

	super.internalDeleteShape( shape );
}


//////////
// Size //
//////////
protected	void	updatePreferredSize()
{
	// Nothing is recomputed unless the group is invalid. Only when expanded are connectables
	// placed first; when adjustSizeToLines is set, connectors are routed here too, so the lines
	// count toward the size that super.updatePreferredSize works out. Without adjustSizeToLines,
	// routing waits for layoutContainer.
	if( ! isInvalid() )
		return;

	switch( this.toggleState )
	{
		case 1:
		{
			if( this.invalidLayoutConnectable )
			{
				layoutConnectables();
				// The flag is cleared only after the layout has run, so the next invalidate
				// decides whether it runs again.
				this.invalidLayoutConnectable = false;
			}
			
			if( this.adjustSizeToLines )
			{
				if( this.invalidLayoutConnector )
				{
					layoutConnectors();
					this.invalidLayoutConnector = false;
				}
			}
			break;
		}
		default:
			break;
	}

	super.updatePreferredSize();
}


///////////
// Paint //
///////////
protected	void	layoutContainer( TENInsets insContainer )
{
	// The base container is laid out first so children have their final bounds; then the button is
	// placed and, when lines do not affect the size, connectors are routed against those bounds.
	super.layoutContainer( insContainer );
	
	layoutToggleButton( insContainer );
	
	switch( this.toggleState )
	{
		case 1:
		{
			if( ! this.adjustSizeToLines )
			{
				if( this.invalidLayoutConnector )
				{
					layoutConnectors();
					this.invalidLayoutConnector = false;
				}
			}
			break;
		}
		default:
			break;
	}
}

/**
 * The button keeps its preferred size at the container's top-left corner. When expanded, the label
 * line width is the container width less the button width, e.g. 2000 minus 200 gives 1800; when
 * collapsed, the label width is left as it is.
 */
protected	void	layoutToggleButton( TENInsets insContainer )
{
	TENSize2D	extButton = this.toggleButton.getPreferredSize();

	switch( this.toggleState )
	{
		case 1:
		{
			this.label.setLineWidth( insContainer.getWidth() - extButton.dx );
			break;
		}
		default:
			break;
	}
	
	this.toggleButton.setBounds(
		insContainer.left,
		insContainer.top,
		insContainer.left + extButton.dx,
		insContainer.top + extButton.dy
	);
}

/**
 * Node layout for this group is the connectable layout.
 */
protected	void	layoutNodes()
{
	layoutConnectables();
}

/**
 * Runs in three passes. First, each connectable child whose layout direction is not -1 becomes a
 * node with its ID, bounds and priority. Next, each connector whose two ends are such connectables
 * is re-attached for the group's layout direction and added as an edge. Finally, the arranged
 * positions are read back and applied.
 */
protected	void	layoutConnectables()
{
	// The grid may be null, and snapping is then skipped.
	TENShapeGrid		grid = (TENShapeGrid) getShapeContainer().getGrid();

	if( this.listShapes.getSize() > 0 )
	{
		for( int i = 0; i < this.listShapes.getSize(); i++ )
		{
			if( this.listShapes.getAt( i ).getLayoutDirection() == -1 )
				continue;

			if( ! (this.listShapes.getAt( i ) instanceof TENShapeConnectableI) )
				continue;

			TENShapeConnectableI	tmpConnectable = (TENShapeConnectableI) this.listShapes.getAt( i );
			
			this.layoutConnectable.AddNode(
				tmpConnectable.getID(),
				tmpConnectable.getBounds(),
				this.listShapes.getAt( i ).getPriority()
			);
		}

		for( int i = 0; i < this.listShapes.getSize(); i++ )
		{
			if( this.listShapes.getAt( i ) instanceof TENShapeConnectorI )
			{
				TENShapeConnectorI	tmpConnector = (TENShapeConnectorI) this.listShapes.getAt( i );

				TENInfoConnector	info = tmpConnector.getInfo();
				
				if( info != null )
				{
					if( info.connection1.connectable != null && info.connection1.connectable.getLayoutDirection() != -1 &&
						info.connection2.connectable != null && info.connection2.connectable.getLayoutDirection() != -1 )
					{
						// Re-attaching before the edge is added lets the connector ends follow the
						// direction the graph is arranged in.
						tmpConnector.reconnectByDirection( this.layoutDirection );
						
						// Edge ends are the IDs returned by getAncesterID for this group, not the
						// connectables' own IDs. The edge length for a label 300 wide is 300 + 120
						// = 420.
						this.layoutConnectable.AddEdge(
							info.connection1.getAncesterID( this ),
							info.connection2.getAncesterID( this ),
							// weight
							-1,
							// length for label -> size of the label + 60 both sides
							tmpConnector.getLabelSize().dx + 120
						);
					}
				}
			}
		}
		
		// The graph origin is location plus padding; with the default padding of 400 and a
		// location of (1000, 500), the origin is (1400, 900).
		this.layoutConnectable.ArrangeGraph(
			this.location.x + this.padX,
			this.location.y + this.padY,
			0,
			this.nodesHorizontalDistance,
			this.nodesVerticalDistance,
			this.layoutDirection
		);
	
		for( int i = 0; i < getShapeCount(); i++ )
		{
			if( this.listShapes.getAt( i ).getLayoutDirection() == -1 )
				continue;

			if( ! (this.listShapes.getAt( i ) instanceof TENShapeConnectableI) )
				continue;

			TENAbstractShape			tmpShape = this.listShapes.getAt( i );
			TENShapeConnectableI		tmpConnectable = (TENShapeConnectableI) tmpShape;
			
			TENInsets				tmpNodeBounds = this.layoutConnectable.getNodePos( tmpConnectable.getID() );

			// snap to grid
			if( grid != null )
				tmpNodeBounds = grid.getSnapInsets( tmpNodeBounds );

			// Polygon and container children are moved with internalSetLocation; other
			// connectables use setLocation.
			if( tmpShape instanceof TENAbstractPolygonShape )
			{
				internalSetLocation( (TENAbstractPolygonShape) tmpShape, tmpNodeBounds.left, tmpNodeBounds.top );
			}
			else if( tmpShape instanceof TENAbstractContainerShape )
			{
				internalSetLocation( (TENAbstractContainerShape) tmpShape, tmpNodeBounds.left, tmpNodeBounds.top );
			}
			else
			{
				tmpShape.setLocation( tmpNodeBounds.left, tmpNodeBounds.top );
			}
		}
	}
	
	// Reset also runs for an empty group, so nodes and edges from one run never carry over to the
	// next.
	this.layoutConnectable.Reset();
}

/**
 * Skipped for an empty group and while the container is in grid edit mode; otherwise the connector
 * layouter routes the lines in the group's layout direction.
 */
protected	void	layoutConnectors()
{
	if( this.listShapes.getSize() <= 0 )
		return;

	if( ! this.shapeContainer.getGridEditMode() )
	{
		this.layoutConnector.layout( this.layoutDirection );
	}
}


protected	void	paintContainer( TENGraphics gfx, TENInsets insContainer )
{
	// The zoomed bounds are used for the background, the clipping and the collapsed drawing.
	TENInsets	tmpInsets = this.envGfx.zoom( insContainer );

	// A hidden button or label counts as zero size when the label is placed.
	TENSize2D	extButton = ((toggleButton.getVisible()) ? toggleButton.getSize() : new TENSize2D());
	TENSize2D	extLabel = ((label.visible) ? label.getPreferredSize() : new TENSize2D());
	
	// The background is filled on screen, or off screen only when the group itself is selected.
	if( this.showOnScreen || this.selection == SHAPE )
	{
		gfx.use( this.stroke, this.paint );
		gfx.fillRect( tmpInsets );
	}

	switch( this.toggleState )
	{
		case 0:
		{
			if( this.showOnScreen )
			{
				paintCollapsedGroup( gfx, tmpInsets );
			}
	
			break;
		}
		case 1:
		{
			activateClipping( gfx, tmpInsets );
	
			// Later painting covers earlier, so useOrder 1 leaves lines on top of the nodes and
			// useOrder 0 puts nodes over the lines. Children that are neither connectable nor
			// connector are not painted here.
			switch( this.useOrder )
			{
				case 0:
				{
					for( int i = 0; i < this.listShapes.getSize(); i++ )
					{
						if( this.listShapes.getAt( i ) instanceof TENShapeConnectorI )
						{
							this.listShapes.getAt( i ).paint( gfx );
						}
					}
					
					for( int i = 0; i < this.listShapes.getSize(); i++ )
					{
						if( this.listShapes.getAt( i ) instanceof TENShapeConnectableI )
						{
							this.listShapes.getAt( i ).paint( gfx );
						}
					}
	
					break;
				}
				case 1:
				{
					for( int i = 0; i < this.listShapes.getSize(); i++ )
					{
						if( this.listShapes.getAt( i ) instanceof TENShapeConnectableI )
						{
							this.listShapes.getAt( i ).paint( gfx );
						}
					}
					
					for( int i = 0; i < this.listShapes.getSize(); i++ )
					{
						if( this.listShapes.getAt( i ) instanceof TENShapeConnectorI )
						{
							this.listShapes.getAt( i ).paint( gfx );
						}
					}
	
					break;
				}
			}
			
			// The label starts 100 units right of the button and is as tall as the taller of the
			// button and the label, measured in the unzoomed container bounds.
			if( this.showOnScreen )
			{
				if( this.label.visible )
				{
					this.label.setBounds(
							insContainer.left + extButton.dx + 100,
							insContainer.top,
							insContainer.right,
							insContainer.top + Math.max( extButton.dy, extLabel.dy ) );
	
					
					this.label.paint( gfx );
				}
			}

			// Clipping ends before the button is painted, so the button is drawn in both states,
			// above the children.
			deactivateClipping( gfx );

			break;
		}
	}
	
	if( this.showOnScreen )
	{
		if( this.toggleButton.getVisible() )
		{
			this.toggleButton.paint( gfx );
		}
	}
}

/**
 * Collapsed drawing hook; it is empty here, so a collapsed group shows only its background unless
 * a subclass overrides it.
 */
protected	void	paintCollapsedGroup( TENGraphics gfx, TENInsets insGroup )
{}

/**
 * A collapsed group highlights nothing, since its children are not shown.
 */
public	void	paintSubShapesHighlighted( TENGraphics gfx )
{
	switch( this.toggleState )
	{
		case 0:
		{
			break;
		}
		case 1:
		{
			super.paintSubShapesHighlighted( gfx );

			if( this.toggleButton.getVisible() )
			{
				this.toggleButton.paintHighlighted( gfx, this.paint );
			}
			
			break;
		}
	}
}

/**
 * The button sees every mouse event before the group's own handling, so a release on it can toggle
 * the state.
 */
public	void	processMouseEvent( TENGfxMouseEvent event )
{
	this.toggleButton.processMouseEvent( event );
	
	super.processMouseEvent( event );
}

/**
 * A hit on a visible button returns true at once, without changing the selection. When expanded,
 * children are tested from last to first, the kind drawn on top first: with useOrder 0,
 * connectables and then connectors. A hit records SUBSHAPE and the child's index. When collapsed,
 * only the button can be hit.
 */
protected	boolean	isSubShapeHit( int x, int y )
{
	if( this.toggleButton.getVisible() )
	{
		if( this.toggleButton.isHit( x, y ) )
			return true;
	}

	boolean	hit = false;

	switch( this.toggleState )
	{
		case 1:
		{
			switch( this.useOrder )
			{
				case 0:
				{
					int	i;
					
					for( i = this.listShapes.getSize() - 1; i >= 0 && ! hit; i-- )
					{
						if( this.listShapes.getAt( i ) instanceof TENShapeConnectableI )
						{
							if( this.listShapes.getAt( i ).isHit( x, y ) )
							{
								this.selection = SUBSHAPE;
								this.selectionIndex = i;
								
								hit = true;
							}
						}
					}
					
					// After a hit at index k the loop exits with i at k - 1, so this loop
					// unselects the same-kind children below it; with no hit, i is already -1.
					for( ; i >= 0; i-- )
					{
						if( this.listShapes.getAt( i ) instanceof TENShapeConnectableI )
						{
							this.listShapes.getAt( i ).unselect();
						}
					}
					
					// If the first kind was hit, this loop's body never runs and i stays at the
					// last index, so the next loop unselects every child of the second kind. For
					// example, when a node is hit, every connector is unselected.
					for( i = this.listShapes.getSize() - 1; i >= 0 && ! hit; i-- )
					{
						if( this.listShapes.getAt( i ) instanceof TENShapeConnectorI )
						{
							if( this.listShapes.getAt( i ).isHit( x, y ) )
							{
								this.selection = SUBSHAPE;
								this.selectionIndex = i;
								
								hit = true;
							}
						}
					}
					
					for( ; i >= 0; i-- )
					{
						if( this.listShapes.getAt( i ) instanceof TENShapeConnectorI )
						{
							this.listShapes.getAt( i ).unselect();
						}
					}
					
					break;
				}
				case 1:
				{
					int	i;
					
					for( i = this.listShapes.getSize() - 1; i >= 0 && ! hit; i-- )
					{
						if( this.listShapes.getAt( i ) instanceof TENShapeConnectorI )
						{
							if( this.listShapes.getAt( i ).isHit( x, y ) )
							{
								this.selection = SUBSHAPE;
								this.selectionIndex = i;
								
								hit = true;
							}
						}
					}
					
					for( ; i >= 0; i-- )
					{
						if( this.listShapes.getAt( i ) instanceof TENShapeConnectorI )
						{
							this.listShapes.getAt( i ).unselect();
						}
					}
					
					for( i = this.listShapes.getSize() - 1; i >= 0 && ! hit; i-- )
					{
						if( this.listShapes.getAt( i ) instanceof TENShapeConnectableI )
						{
							if( this.listShapes.getAt( i ).isHit( x, y ) )
							{
								this.selection = SUBSHAPE;
								this.selectionIndex = i;
								
								hit = true;
							}
						}
					}
					
					for( ; i >= 0; i-- )
					{
						if( this.listShapes.getAt( i ) instanceof TENShapeConnectableI )
						{
							this.listShapes.getAt( i ).unselect();
						}
					}
					
					break;
				}
			}
			
			hit = checkMultipleHit( hit );
			
			// Any multiple selection is cleared unless the selection is SUBSHAPES or the lowest
			// control-key bit is set.
			if( this.selection != SUBSHAPES && ( this.shapeContainer.getStateControlKeys() & 1 ) == 0 )
			{
				resetMultipleSelection();
			}
			
			break;
		}
		default:
			break;
	}

	return hit;
}

/**
 * A test only, with no selection change: it returns on the first hit, checking the button first.
 * Here useOrder 0 tests connectors before connectables, and useOrder 1 tests the reverse.
 */
protected	boolean	internalIsHitSubShape( int x, int y )
{
	if( this.toggleButton.getVisible() )
	{
		if( this.toggleButton.isHit( x, y ) )
			return true;
	}

	switch( this.toggleState )
	{
		case 1:
		{
			switch( this.useOrder )
			{
				case 0:
				{
					for( int i = this.listShapes.getSize() - 1; i >= 0; i-- )
					{
						if( this.listShapes.getAt( i ) instanceof TENShapeConnectorI )
						{
							if( internalIsHitShape( this.listShapes.getAt( i ), x, y ) )
								return true;
						}
					}

					for( int i = this.listShapes.getSize() - 1; i >= 0; i-- )
					{
						if( this.listShapes.getAt( i ) instanceof TENShapeConnectableI )
						{
							if( internalIsHitShape( this.listShapes.getAt( i ), x, y ) )
								return true;
						}
					}

					break;
				}
				case 1:
				{
					for( int i = this.listShapes.getSize() - 1; i >= 0; i-- )
					{
						if( this.listShapes.getAt( i ) instanceof TENShapeConnectableI )
						{
							if( internalIsHitShape( this.listShapes.getAt( i ), x, y ) )
								return true;
						}
					}

					for( int i = this.listShapes.getSize() - 1; i >= 0; i-- )
					{
						if( this.listShapes.getAt( i ) instanceof TENShapeConnectorI )
						{
							if( internalIsHitShape( this.listShapes.getAt( i ), x, y ) )
								return true;
						}
					}
					
					break;
				}
			}

			break;
		}
		default:
			break;
	}

	return false;
}

/**
 * Children are tried from last to first in the kind order set by useOrder, and the search stops at
 * the first success. For each child a group selection is tried before a plain one. Unlike the hit
 * tests, this runs whatever the toggle state is.
 */
protected	boolean	selectSubShapes(	TENVectorObject	selection,
											TENVectorObject																unselection,
											TENInfoSelection											infoParents,
											int																								x,
											int																								y	)
{
	boolean		selected = false;

	switch( this.useOrder )
	{
		case 0:
		{
			for( int i = this.listShapes.getSize() - 1; i >= 0 && ! selected; i-- )
			{
				if( this.listShapes.getAt( i ) instanceof TENShapeConnectorI )
				{
					TENAbstractShape	tmpShape = this.listShapes.getAt( i );
					
					selected = internalSelectShapeGroup( tmpShape, selection, unselection, infoParents, i, x, y );
					
					if( ! selected )
						selected = internalSelectShape( tmpShape, selection, unselection, infoParents, i, x, y );
				}
			}

			for( int i = this.listShapes.getSize() - 1; i >= 0 && ! selected; i-- )
			{
				if( this.listShapes.getAt( i ) instanceof TENShapeConnectableI )
				{
					TENAbstractShape	tmpShape = this.listShapes.getAt( i );
					
					selected = internalSelectShapeGroup( tmpShape, selection, unselection, infoParents, i, x, y );
					
					if( ! selected )
						selected = internalSelectShape( tmpShape, selection, unselection, infoParents, i, x, y );
				}
			}

			break;
		}
		case 1:
		{
			for( int i = this.listShapes.getSize() - 1; i >= 0 && ! selected; i-- )
			{
				if( this.listShapes.getAt( i ) instanceof TENShapeConnectableI )
				{
					TENAbstractShape	tmpShape = this.listShapes.getAt( i );
					
					selected = internalSelectShapeGroup( tmpShape, selection, unselection, infoParents, i, x, y );
					
					if( ! selected )
						selected = internalSelectShape( tmpShape, selection, unselection, infoParents, i, x, y );
				}
			}

			for( int i = this.listShapes.getSize() - 1; i >= 0 && ! selected; i-- )
			{
				if( this.listShapes.getAt( i ) instanceof TENShapeConnectorI )
				{
					TENAbstractShape	tmpShape = this.listShapes.getAt( i );
					
					selected = internalSelectShapeGroup( tmpShape, selection, unselection, infoParents, i, x, y );
					
					if( ! selected )
						selected = internalSelectShape( tmpShape, selection, unselection, infoParents, i, x, y );
				}
			}

			break;
		}
	}
	
	return selected;
}

/**
 * The button is not in listShapes, so it is shifted here by the same offset before the children
 * move.
 */
protected	void	internalOffsetSubShapes( int dx, int dy )
{
	Insets		tmpBounds = toggleButton.getBounds();
	
	internalSetLocation( toggleButton, tmpBounds.left + dx, tmpBounds.top + dy );
	
	super.internalOffsetSubShapes( dx, dy );
}


/**
 * Events are dropped entirely while the container has event handling disabled; every ID otherwise
 * goes to the base handler.
 */
protected	void	processShapeEvent( TENShapeEvent event )
{
	if( ! this.shapeContainer.isEventHandlingEnable() )
		return;

	switch( event.getID() )
	{
		default:
		{
			super.processShapeEvent( event );

			break;
		}
	}
}

/**
 * Graphable events go to each listener that implements TENGraphableListenerI, last registered
 * first, and every event then also passes through the base dispatch.
 */
protected	void	fireShapeEvent( TENShapeEvent event )
{
	if( event instanceof TENGraphableEvent )
	{
		for( int i = this.shapeListeners.size() - 1; i >= 0; i -- )
		{
			if( this.shapeListeners.elementAt( i ) instanceof TENGraphableListenerI )
			{
				fireShapeEvent( event, (TENGraphableListenerI) this.shapeListeners.elementAt( i ) );
			}
		}
	}
	
	super.fireShapeEvent( event );
}

/**
 * Toggles between collapsed and expanded when the button is released.
 */
class	StateButtonAdapter
	extends		TENShapeAdapter
{
public	void	shapeReleased( TENShapeReleasedEvent event )
{
	TENGraphableGroup.this.toggleState();
}
}

/**
 * Sub-shape listener for graph groups. Each handler acts only while it is not busy and accepts
 * events, and it sets busy while working, so events raised by its own calls are ignored.
 */
public class GraphableSubShapeAdapter extends SubShapeAdapter
	implements TENGraphableListenerI
{
public GraphableSubShapeAdapter( TENShapeGroup group )
{
	super( group );
}

/**
 * Zoom, connection and selection events are accepted but cause no action here.
 */
public void shapeZoomed( TENShapeZoomedEvent event )
{
	if( ! this.busy && this.acceptEvents )
	{
		this.busy = true;
		this.busy = false;
	}
}


/**
 * A child's change invalidates the layout and is reported as a change of the whole group.
 */
public void shapeChanged( TENShapeChangedEvent event )
{
	if( ! this.busy && this.acceptEvents )
	{
		this.busy = true;
		
		TENGraphableGroup.this.invalidate();
		
		TENGraphableGroup.this.processShapeEvent( new TENShapeChangedEvent( group ) );
		
		this.busy = false;
	}
}


/**
 * A move only invalidates the layout; no event is raised for the group.
 */
public void shapeMoved( TENShapeMovedEvent event )
{
	if( ! this.busy && this.acceptEvents )
	{
		this.busy = true;
		
		TENGraphableGroup.this.invalidate();
		
		this.busy = false;
	}
}


/**
 * A child's resize is reported as a change of the group, not as a resize.
 */
public void shapeResized( TENShapeResizedEvent event )
{
	if( ! this.busy && this.acceptEvents )
	{
		this.busy = true;
		
		TENGraphableGroup.this.invalidate();
		
		TENGraphableGroup.this.processShapeEvent( new TENShapeChangedEvent( group ) );
		
		this.busy = false;
	}
}


public void shapeConnected( TENShapeConnectedEvent event )
{
	if( ! this.busy && this.acceptEvents )
	{
		this.busy = true;
		this.busy = false;
	}
}


public void shapeUnconnected( TENShapeUnconnectedEvent event )
{
	if( ! this.busy && this.acceptEvents )
	{
		this.busy = true;
		this.busy = false;
	}
}


public void shapeReconnected( TENShapeReconnectedEvent event )
{
	if( ! this.busy && this.acceptEvents )
	{
		this.busy = true;
		this.busy = false;
	}
}


public void shapeSelectionMoved( TENShapeSelectionMovedEvent event )
{
	if( ! this.busy && this.acceptEvents )
	{
		this.busy = true;
		this.busy = false;
	}
}


public void shapeSelectionSwapped( TENShapeSelectionSwappedEvent event )
{
	if( ! this.busy && this.acceptEvents )
	{
		this.busy = true;
		this.busy = false;
	}
}

}

}
