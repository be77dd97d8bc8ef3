/*
 * Computes a layered drawing of a directed graph: callers add sized nodes by id, connect them by
 * id, call ArrangeGraph, then read boxes through getNodePos and edge polylines through
 * getLinkPoints. Nodes are kept sorted by id in the nodes array and edges store array positions,
 * so every id lookup goes through a binary search over that order. ArrangeGraph runs a fixed
 * pipeline that reverses edges to break cycles, assigns layers, fills the per-layer table tbl,
 * chains dummy vertices along edges that skip layers, reorders each layer by parent positions,
 * places layers along one axis and nodes along the other, swaps crossing child links, centres
 * parents and children, and finally works out bounds and the shared offset. Positions are stored
 * without the offset, which is added only when values are handed out. Progress listeners are held
 * apart from the layout and only receive values passed to the fire methods.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.gui.TENProgressListenerI;
import com.fensanix.generic.struct.TENVectorInt;

import java.awt.Point;
import java.util.List;
import java.util.Vector;

public final class TENLayoutConnectable
{
    public static final int LAYERD_GRAPH	=   0;
    public static final int ORGCHART        =   1;

    public static final int DIRECTED        =   1;
    public static final int RADIAL          =   2;
    
    public static final int HV_DRAWING      =   3;
    
    public  int graphType       =   LAYERD_GRAPH;
    
    public  int layoutType      =   ORGCHART;
    
    /**
     * 0 lays layers out left to right, 1 right to left, 2 top to bottom and 3 bottom to top;
     * getLinkPoints treats 0 apart from all other values.
     */
    public  int layoutDirection =   0;
    
    /**
     * One row per layer listing node indexes; a row's order is what crossing reduction changes and
     * what layoutGraph turns into positions.
     */
    private int[][]     tbl             = null;
    /**
     * Caller nodes sorted by id in slots below nodeNum once initNodeList has run, followed by
     * dummy vertices appended by insertDummyVetices; before the first sort the array may hold
     * spare null slots.
     */
    private Vertex[]    nodes           = new Vertex[0];
    /**
     * Count of caller nodes; after ArrangeGraph every index at or above it belongs to a dummy
     * vertex, which is how later steps tell dummies apart.
     */
    private int         nodeNum         =   0;
    private int         totalLayerCount;
    /**
     * Set by ArrangeGraph and swapped for directions 2 and 3; layoutGraph and getLinkPoints read
     * these fields, not the caller's arguments.
     */
    private int         vDistance;
    private int         hDistance;
    /**
     * Shift added to every coordinate handed out by getNodePos and getLinkPoints; calcOffset sets
     * it and Reset clears it.
     */
    private Point       offset          =   new Point();
    /**
     * True while the array may be unsorted or hold spare slots; getLinkPoints refuses to answer
     * until initNodeList has cleared it.
     */
    private boolean     nodeListModified=   true;
    /**
     * Set once any node is given an explicit layer; ArrangeGraph then uses the given layers
     * instead of computing them.
     */
    private boolean     useConsumerLevel=   false;
    /**
     * Overwritten by layoutGraph, true only for direction 2, where the centering helpers handle a
     * dummy linked to a dummy on its own.
     */
    public  boolean     straightLines   =   false;
    /**
     * Enables setPriorities; set by any AddEdge call whose priority is not -1.
     */
    private boolean     usePriority     =   false;
    private List        listener        =   new Vector();
    /**
     * Grows by 0.1 per added node, giving each node a distinct serie in insertion order.
     */
    private double      sequence        =   0.0;
    private static final int BARYCENTER =   0;
    private static final int SEQUENCE   =   1;

    /**
     * Record shared by caller nodes and dummies; its int arrays hold positions in nodes, not ids.
     */
    private static final class Vertex
    {
        int         id;
        int         layer;
        /**
         * layerWeight plus the insertion step; getRelationTable adds a thousandth of it to each
         * parent priority, so a higher serie pushes a node slightly later in its layer row.
         */
        double      serie;
        /**
         * Top-left corner without the offset; dx and dy are width and height.
         */
        int         x;
        int         y;
        int         dx;
        int         dy;
        int         expansion;      //bevorzugter Abstand zu den Kindern
        int[]       children;
        /**
         * One priority per children entry, kept in the same order.
         */
        double[]    childPrority;
        int[]       parents;
    }
    
    // zur Anzeige von Progressbar bei groeßeren Graphen
    public void addProgressListener(TENProgressListenerI pl)
    {
        listener.add(pl);
    }

    // zur Anzeige von Progressbar bei groeßeren Graphen
    public boolean removeProgressListener(TENProgressListenerI pl)
    {
        return listener.remove(pl);
    }
    
    // zur Anzeige von Progressbar bei groeßeren Graphen
    public void fireProgressEvent(int progressValue)
    {
        // Pushes the same value to every registered listener in registration order.
        int listenerSize = listener.size();
        for (int i = 0; i < listenerSize; i++) {
            ((TENProgressListenerI)listener.get(i)).setProgress(progressValue);
        }
    }

    // zur Anzeige von Progressbar bei groeßeren Graphen 
    public void fireProgressEvent()
    {
        // Steps each listener's own value by one, restarting the count once it reaches 100.
        int listenerSize = listener.size();
        for (int i = 0; i < listenerSize; i++) {
            TENProgressListenerI l = (TENProgressListenerI)listener.get(i);
            int p = l.getProgress();
            // For example 42 becomes 43, 99 becomes 100, and 100 becomes 1.
            p = (p>=100 ? 0 : p);
            l.setProgress(p+1);
        }
    }
    
    
    // zur Anzeige von Progressbar bei groeßeren Graphen 
    public TENLayoutConnectable(TENProgressListenerI pl)
    {
        // A null listener is ignored.
        if (pl!=null) {
            addProgressListener(pl);
        }
    }
    
    public TENLayoutConnectable()
    {
    }
    
	/**
	 * Empties the graph by resetting the count rather than the array, so old vertices are
	 * overwritten by later AddNode calls; layoutDirection, the distances and the listeners stay as
	 * they are.
	 */
	public final void Reset()
	{
		nodeNum = 0;
		totalLayerCount=0;

		// offset
		offset.y=0;
		offset.x=0;

		nodeListModified = true;
		usePriority = false;
		useConsumerLevel = false;
		sequence = 0.0;
	}
    
   /**
    * Fuegt einen Knoten zur Graph-Beschreibung hinzu
    * 
    * @param nodeID
    * @param top
    * @param left
    * @param bottom
    * @param right
    */
	public final void AddNode(int nodeID,
							  int top,
							  int left,
							  int bottom, 
							  int right) 
	{
		AddNode(nodeID, top, left, bottom, right, -1, 0);
	}
 
   /**
    * Fuegt einen Knoten zur Graph-Beschreibung hinzu
    * 
    * @param nodeID
    * @param top
    * @param left
    * @param bottom
    * @param right
    * @param layer
    * @param toleranceLevel
    */
	public final void AddNode(int nodeID, int top, int left, int bottom, int right, int layer, int toleranceLevel) 
	{
		AddNode(nodeID, new TENInsets(top, left, bottom, right), layer, toleranceLevel, 0D);
	}

  /**
   * @param nodeID
   * @param nodePos
   * @param layer
   * @param toleranceLevel
   */  
	public final void AddNode(int nodeID, TENInsets nodePos, int layer, int toleranceLevel)
	{
		AddNode(nodeID, nodePos, layer, toleranceLevel, 0);
	}

  /**
   * Fuegt einen Knoten zur Graph-Beschreibung hinzu
   * 
   * @param nodeID      Knoten-Id
   * @param nodePos     Knotengroesse
   * @param layerWeight Gewicht
   */  
   public final void AddNode(int nodeID, TENInsets nodePos, double layerWeight)
   {
   	   AddNode(nodeID, nodePos, -1, 0, layerWeight);
   }

  /**
   * Fuegt einen Knoten zur Graph-Beschreibung hinzu
   * 
   * @param nodeID      Knoten-Id
   * @param nodePos     Knotengroesse
   */  
	public final void AddNode(int nodeID, TENInsets nodePos)
	{
		AddNode(nodeID, nodePos, -1, 0, 0D);
	}

	/**
	 * Fuegt einen Knoten zur Graph-Beschreibung hinzu
	 * 
	 * @param nodeID
	 * @param nodePos
	 * @param layer
	 * @param toleranceLevel
	 * @param layerWeight
	 */
	public final void AddNode(int nodeID, TENInsets nodePos, int layer, int toleranceLevel, double layerWeight)
	{
		// Every other AddNode overload ends here; layer -1 means the layer is computed during
		// ArrangeGraph.
		Vertex newVertex = new Vertex();
		newVertex.children = new int[0];
		newVertex.childPrority = new double[0];
		newVertex.parents = new int[0];
		newVertex.id = nodeID;
		newVertex.layer = layer;
		// Only the size is kept from nodePos, positions come from ArrangeGraph: with left 20 and
		// right 70 the node is 50 wide.
		newVertex.dx = nodePos.right - nodePos.left;
		newVertex.dy = nodePos.bottom - nodePos.top;
    newVertex.serie = layerWeight + (sequence+=0.1); 
		newVertex.expansion = 0;

		// Grows by half plus one when full, so lengths go 0, 1, 2, 4, 7, 11.
		if (nodeNum == nodes.length) 
		{
			Vertex[] tmp = new Vertex[nodes.length + nodes.length / 2 + 1];
			System.arraycopy(nodes, 0, tmp, 0, nodes.length);
			nodes = tmp;
		}
		nodes[nodeNum++] = newVertex;
		nodeListModified = true;
		// This stays true until Reset, so once any node has a layer every node needs one, since
		// createLayerTable indexes tbl by layer.
		useConsumerLevel |= (layer != -1);
	}

	/**
	 * Adds a connection between two nodes
	 * 
	 * @param fromId    node ID
	 * @param toId      child node ID
	 * @return True on success
	 */
	public final boolean AddEdge(int fromId, int toId) 
	{
		return AddEdge(fromId, toId, -1, 0);
	}

	/**
	 * Adds a connection between two nodes
	 * 
	 * @param fromId          
	 * @param toId            
	 * @param priority        
	 * @param preferDistance  
	 * @return True on success
	 */
	public final boolean AddEdge(int fromId, int toId, double priority, int preferDistance) 
	{
		// Self-loops and unknown ids are refused with false; a duplicate edge is accepted and
		// stored twice.
		if ( fromId == toId)
      return false;

		// Sorts first because edges store array positions; an AddNode after this makes the next
		// call re-sort and can move nodes away from positions already stored, so all nodes should
		// be added before the first edge.
		initNodeList();
		int fromIndex = getNodeIndexById(fromId);
		if (fromIndex == -1)
      return false;

		int toIndex = getNodeIndexById(toId);
		if (toIndex == -1)
      return false;

    // -1 keeps the default weight 1 without enabling usePriority; any other value is clamped into
    // 0.01..1, so 5 becomes 1 and 0 becomes 0.01.
    if (priority == -1)
      priority = 1;
		else
    {
  		priority = Math.min(Math.max(priority, 0.01), 1);
  		usePriority = true;
    }

		// Kinder hinzufuegen
		nodes[fromIndex].expansion = Math.max(nodes[fromIndex].expansion, preferDistance);
		// The parent keeps the largest preferDistance of its edges as expansion, which layoutGraph
		// adds to its thickness; the arrays are copied one longer with the new entry at the end.
		int[] iTmp = new int[nodes[fromIndex].children.length + 1];
		System.arraycopy(nodes[fromIndex].children, 0, iTmp, 0, nodes[fromIndex].children.length);
		iTmp[nodes[fromIndex].children.length] = toIndex;
		nodes[fromIndex].children = iTmp;

		// Kind-Priorities hinzufuegen
		double[] dTmp = new double[nodes[fromIndex].childPrority.length + 1];
		System.arraycopy(nodes[fromIndex].childPrority, 0, dTmp, 0, nodes[fromIndex].childPrority.length);
		dTmp[nodes[fromIndex].childPrority.length] = priority;
		nodes[fromIndex].childPrority = dTmp;

		// Eltern hinzufuegen
		iTmp = new int[nodes[toIndex].parents.length + 1];
		System.arraycopy(nodes[toIndex].parents, 0, iTmp, 0, nodes[toIndex].parents.length);
		iTmp[nodes[toIndex].parents.length] = fromIndex;
		nodes[toIndex].parents = iTmp;
		return true;
	}

	/**
	 * Binary search for a node in the list sorted by node IDs.
	 * 
	 * @param id node ID
	 * @return index of the node or -1 if not found
	 */
	private int getNodeIndexById(int id) 
	{
		// Needs nodes sorted by id below nodeNum, which initNodeList provides; with duplicate ids
		// any one of them may be returned, and dummies beyond nodeNum are never searched.
		int l = 0;
		int r = nodeNum - 1;
		int x;

		while (r >= l) 
		{
			x = (l + r) / 2;
			if (nodes[x].id == id)
        return x;
			else if (nodes[x].id > id)
        r = x - 1;
			else
        l = x + 1;
		}
		return -1;
	}

	private void initNodeList() 
	{
		// Copies exactly nodeNum entries, dropping spare growth slots, then sorts by id; runs only
		// after nodes were added or after Reset.
		if (nodeListModified) 
		{
			Vertex[] tmp = new Vertex[nodeNum];
			System.arraycopy(nodes, 0, tmp, 0, nodeNum);
			nodes = tmp;
			SortNodeList();
			nodeListModified = false;
		}
	}

	/**
	 * Sorts nodes ascending according to node IDs.
	 */
	private void SortNodeList() 
	{
		int i, j;
		Vertex vertex = null;

		// Insertion sort: an element moves only when smaller than its predecessor, so equal ids
		// keep insertion order.
		for (i = 1; i < nodeNum; i++)
		{
			if (nodes[i].id < nodes[i - 1].id)
			{
				vertex = nodes[i];
				j = i - 1;
				while ((j >= 0) && (vertex.id < nodes[j].id))
					nodes[j + 1] = nodes[j--];
				nodes[j + 1] = vertex;
			}
		}
	}

	/**
	 * Layouts the graph using the current {@link #layoutDirection} and
	 * distances.
	 * 
	 * @param x First node X position
	 * @param y First node Y position
	 * @param referencePoint  
	 * 
	 * @return graph bounds or null if there are no nodes
	 * @see #ArrangeGraph(int, int, int, int, int, int)
	 */
	public final TENInsets ArrangeGraph(int x, int y, int referencePoint)
	{
		return ArrangeGraph(x, y, referencePoint, hDistance, vDistance, layoutDirection);
	}

  /**
   * Layouts the graph using the given parameters
   * 
   * @param x                First node X position
   * @param y                First node Y position
   * @param referencePoint   
   * @param hDistance 
   * @param vDistance 
   * @param layoutDirection  
   * @return graph bounds or null if there are no nodes
   */
	public final TENInsets ArrangeGraph(int         x,
                                    int         y,
                                    int         referencePoint,
                                    int         hDistance,
                                    int         vDistance,
                                    int         layoutDirection) 
	{
		TENInsets graphBounds = null;

		// With no nodes the method returns null before touching any field.
		initNodeList();
		if (nodes.length == 0)
      return graphBounds;

		this.layoutDirection = layoutDirection;
		// Directions 0 and 1 keep the distances and 2 and 3 swap them, so after layoutGraph the
		// passed vDistance always separates layers and the passed hDistance separates neighbours
		// within a layer, whichever axis those run along.
		this.vDistance = (layoutDirection < 2) ? vDistance : hDistance;
		this.hDistance = (layoutDirection < 2) ? hDistance : vDistance;

		// The steps depend on this order: layering needs an acyclic graph, dummies need layers and
		// the table, and reordering only looks at edges between neighbouring layers, which the
		// dummies provide.
		greedyCycleRemoval();
        
		if (!useConsumerLevel) 
			coffmanGrahamLayering();
		else
		{
			// Layer count is the highest given layer plus one; a layer without nodes gets an empty
			// row in tbl.
			for (int i = 0; i < nodes.length; i++)
				totalLayerCount = Math.max(totalLayerCount, nodes[i].layer + 1);
		}

		createLayerTable();
		insertDummyVetices();

		crossingReduction();
	
    if (usePriority)
			setPriorities();

		// layoutGraph returns the bounds already shifted by the offset.
		graphBounds = layoutGraph(x, y, referencePoint);

		return graphBounds;
	}

	/**
	 * @param id node ID
	 * @return node position or null if not found */
	public TENInsets getNodePos(int id){
		// Returns the box with the offset added; it relies on the id order from the last sort, and
		// before ArrangeGraph x and y are still 0.
		int n  =  getNodeIndexById(id);
		if(n!=-1){
			return new TENInsets(nodes[n].y+offset.y,
                           nodes[n].x+offset.x,
                           nodes[n].y+nodes[n].dy+offset.y,
                           nodes[n].x+nodes[n].dx+offset.x);
		}
		return null;
	}

	/**
	 * Returns the polyline for the stored edge fromId to toId, or null when there is none; an edge
	 * turned round during cycle removal is found only with the ids swapped.
	 */
	public TENVectorPoint getLinkPoints(int fromId, int toId) 
	{
		int fromIndex;
		int toIndex;
		int p;
		int Index;
		TENVectorPoint addPoints = null;
		Vertex fromVertex;
		Vertex toVertex;

		// Null until the node array has been sorted since the last AddNode or Reset.
		if (nodeListModified)
      return null;

		fromIndex = getNodeIndexById(fromId);
		if (fromIndex == -1)
      return null;
		
    toIndex = getNodeIndexById(toId);
    if (toIndex == -1)
      return null;

		fromVertex = nodes[fromIndex];
		// Each child slot is either the target itself or the first dummy of a chain leading to it.
		for(p=0; p<fromVertex.children.length; p++){
			if(fromVertex.children[p]==toIndex)
			{
				toVertex = nodes[toIndex];
				addPoints = new TENVectorPoint();
        
        // Only direction 0 leaves from the right side and enters from the left; every other
        // direction uses the bottom and top centres.
        if (layoutDirection == 0)
          // ausgehende Verbindung Mitte rechts
          addPoints.add(new Point(fromVertex.x+offset.x+fromVertex.dx-0,
                                  fromVertex.y+offset.y+(fromVertex.dy/2)));
        else
          // ausgehende Verbindung Mitte unten
          addPoints.add(new Point(fromVertex.x+offset.x+(fromVertex.dx/2),
                                  fromVertex.y+offset.y+fromVertex.dy-0));
        
        if (layoutDirection == 0)
          // eingehende Verbindung Mitte links
          addPoints.add(new Point(toVertex.x+offset.x,
                                  toVertex.y+offset.y+(toVertex.dy/2)));
        else
          // eingehende Verbindung Mitte oben
          addPoints.add(new Point(toVertex.x+offset.x+(toVertex.dx/2),
                                  toVertex.y+offset.y));
				return addPoints;
			}
            
			// Kind ist ein Dummy-Knoten
			if(fromVertex.children[p]>=nodeNum)
			{
				Index=fromVertex.children[p];
				toVertex=nodes[Index];
				while(toVertex.children.length!=0&&Index>=nodeNum){
					Index=toVertex.children[0];
					toVertex=nodes[Index];
				}
				
        if(toVertex.id==toId)
				{
					toVertex=nodes[fromVertex.children[p]];
					addPoints = new TENVectorPoint();
	
          if (layoutDirection == 0)
						// ausgehende Verbindung Mitte rechts
						addPoints.add(new Point(fromVertex.x+offset.x+fromVertex.dx-0,
                                    fromVertex.y+offset.y+(fromVertex.dy/2)));
          else
         	  // ausgehende Verbindung Mitte unten
              addPoints.add(new Point(fromVertex.x+offset.x+(fromVertex.dx/2),
                                      fromVertex.y+offset.y+fromVertex.dy-0));
            
          // Each dummy adds two points. Dummies keep height 0 in directions 0 and 1, so their y is
          // the line's height there: with x 200, y 50, widened dx 80, vDistance 30 and zero offset
          // the points are (200,50) and (250,50).
          do{
            if (layoutDirection == 0) {
              // weiterlaufende Verbindung Mitte links
              addPoints.add(new Point(toVertex.x+offset.x,
                                      toVertex.y+offset.y));
              // weiterlaufende Verbindung Mitte rechts
              addPoints.add(new Point(toVertex.x+offset.x+toVertex.dx-vDistance,
                                      toVertex.y+offset.y));
            }
            else{
              // weiterlaufende Verbindung Mitte oben
              addPoints.add(new Point(toVertex.x+offset.x,
                                      toVertex.y+offset.y));
              // weiterlaufende Verbindung Mitte unten
              addPoints.add(new Point(toVertex.x+offset.x,
                                      toVertex.y+toVertex.dy+offset.y-hDistance));
            }
            Index=toVertex.children[0];
            toVertex=nodes[Index];
					}while(toVertex.children.length!=0 && Index>=nodeNum);
						
					// The entry point is taken from the target node itself, not from the last node
					// the loop reached.
					toVertex=nodes[toIndex];
            
          if (layoutDirection == 0)
            // eingehende Verbindung Mitte links
            addPoints.add(new Point(toVertex.x+offset.x,
                                    toVertex.y+(toVertex.dy/2)+offset.y));
          else
            // eingehende Verbindung Mitte oben
              addPoints.add(new Point(toVertex.x+(toVertex.dx/2)+offset.x,
                                      toVertex.y+offset.y));
            
          return addPoints;
				}
			}
		}
		return addPoints;
	}

	/**
	 * Sets every child priority to 1 on nodes above the last layer that have parents, and on
	 * parentless nodes whose children are all leaves; a parentless node with a non-leaf child
	 * keeps its priorities.
	 */
	private void setPriorities() 
	{
		int i, j;
		Vertex vertex;
		boolean isFink;
        
		for (i = 0; i < totalLayerCount - 1; i++) 
		{
			for (j = 0; j < tbl[i].length; j++) 
			{
				vertex = nodes[tbl[i][j]];
				if (vertex.parents.length > 0) 
				{ // Kein Finkknoten
					for (int k = 0; k < vertex.children.length; k++)
						vertex.childPrority[k] = 1;
				} 
				else 
				{
					int k;
					// isFink stays true only while each child has no children; dummies always have
					// one child, so they count as non-leaves.
					for (k = 0, isFink = true; k < vertex.children.length && isFink; k++)
						isFink = nodes[vertex.children[k]].children.length == 0;
					if (isFink) 
					{ // Verbindung zu Finkknoten
						for (k = 0; k < vertex.children.length; k++)
              vertex.childPrority[k] = 1;
					}
				}
			}
		}
	}

	/**
	 * Orders all nodes so most edges point forward and reverses the rest. For edges A to B, B to C
	 * and C to A nothing is a sink or source, so A (first row, difference 0) goes to Sl; removing
	 * it makes C a sink and then B too, giving order A, B, C, and C to A becomes A to C.
	 */
	private void greedyCycleRemoval() 
	{
		int[][] ml;
		int[] Sl;
		int[] Sr;
		int mlSize, SlSize, SrSize;
		boolean nodeRemoved;
		boolean sourceRemoved;
		int diff;
		int maxi = 0;
        
		// Each row holds a node position plus its counts of children and parents still among the
		// rows; rows leave by shifting the later ones down.
		ml = new int[nodes.length][3];
		Sl = new int[nodes.length];
		Sr = new int[nodes.length];
		mlSize = nodes.length;
 		int i, j, k;
		SlSize = SrSize = 0;
		for (i = 0; i < nodes.length; i++) 
		{
			ml[i][0] = i;
			ml[i][1] = nodes[i].children.length;
			ml[i][2] = nodes[i].parents.length;
		}

		while (true) 
		{
			while (true) 
			{
				nodeRemoved = true;
				while (nodeRemoved) 
				{
					nodeRemoved = false;
					// Nodes without children, isolated ones included, are sinks; each goes to the
					// front of Sr, and i steps back because the next row has moved into slot i.
					for (i = 0; i < mlSize; i++) 
					{
						if (ml[i][1] == 0) 
						{
							for (j = SrSize; j > 0; j--)
								Sr[j] = Sr[j - 1];
							Sr[0] = ml[i][0];
							SrSize++;
							mlSize = internalRemoveItem(ml, i, mlSize);
							i--;
							nodeRemoved = true;
						}
					}
					sourceRemoved = false;
					// Sources with at least one child go to the end of Sl; the rounds repeat until
					// one removes nothing.
					for (i = 0; i < mlSize; i++) 
					{
						if ((ml[i][2] == 0) && (ml[i][1] != 0)) 
						{
							Sl[SlSize++] = ml[i][0];
							mlSize = internalRemoveItem(ml, i, mlSize);
							i--;
							sourceRemoved = true;
						}
					}
					nodeRemoved = nodeRemoved || sourceRemoved;
				}

				if (mlSize > 0) 
				{
					// diff starts at 0 and only a strictly larger difference wins, so when no row
					// has more children than parents the first row is taken.
					diff = 0;
					maxi = 0;
					for (i = 0; i < mlSize; i++) 
					{
						if (ml[i][1] - ml[i][2] > diff) 
						{
							diff = ml[i][1] - ml[i][2];
							maxi = i;
						}
					}
					Sl[SlSize++] = ml[maxi][0];
					mlSize = internalRemoveItem(ml, maxi, mlSize);
				} 
				else
					break;
			}
			if (mlSize > 0)
				continue;
			break;
		}

		// The final order is Sl followed by Sr, sinks last.
		i = 0;
		while (i < SrSize)
			Sl[SlSize++] = Sr[i++];

		int childIndex, parentChildIndex;
		Vertex vertex;
		Vertex vChild;
		int[] tmp;
		double[] dTmp;
		double priority;

		// alle Rueckwaertskanten umdrehen
		for (i = 1; i < SlSize; i++) 
		{
			vertex = nodes[Sl[i]];
			for (j = i - 1; j >= 0; j--) 
			{
				for (childIndex = 0; childIndex < vertex.children.length; childIndex++)
					if (Sl[j] == vertex.children[childIndex])
						break;
				if (childIndex < vertex.children.length) 
				{
					tmp = new int[vertex.children.length - 1];
					for (k = 0; k < childIndex; tmp[k] = vertex.children[k++]);
					for (k = childIndex; k < vertex.children.length - 1; k++)
						tmp[k] = vertex.children[k + 1];
					vertex.children = tmp;
					priority = vertex.childPrority[childIndex];
					dTmp = new double[vertex.childPrority.length - 1];
					for (k = 0; k < childIndex; dTmp[k] = vertex.childPrority[k++]);
					for (k = childIndex; k < vertex.childPrority.length - 1; k++)
						dTmp[k] = vertex.childPrority[k + 1];
					vertex.childPrority = dTmp;
					vChild = nodes[Sl[j]];
					for (parentChildIndex = 0; parentChildIndex < vChild.parents.length; parentChildIndex++)
						if (vChild.parents[parentChildIndex] == Sl[i])
							break;
					if (parentChildIndex < vChild.parents.length)
					{
						tmp = new int[vChild.parents.length - 1];
						for (k = 0; k < parentChildIndex; tmp[k] = vChild.parents[k++]);
						for (k = parentChildIndex; k < vChild.parents.length - 1;k++)
							tmp[k] = vChild.parents[k + 1];
						vChild.parents = tmp;
					}
					// AddEdge appends to vChild's children and vertex's parents; stored priorities
					// are never -1, so it also enables usePriority. j is then set to i so the
					// shortened child list is scanned again from the nearest earlier node.
					AddEdge(vChild.id, vertex.id, priority, vChild.expansion);
					// Suche fuer diesen Knoten neu beginnen
					j = i;
				}
			}
		}
	}

	/**
	 * Removes row index, lowering the parent count of each child row and the child count of each
	 * parent row still present, and returns the new row count.
	 */
	private final int internalRemoveItem(int[][] ml, int index, int size) 
	{
		int k;
		int j;
		Vertex vertex = nodes[ml[index][0]];
		for (k = 0; k < vertex.children.length; k++) 
		{
			for (j = 0; j < size; j++) 
			{
				if (ml[j][0] == vertex.children[k]) 
				{
					ml[j][2]--;
					break;
				}
			}
		}
		for (k = 0; k < vertex.parents.length; k++) 
		{
			for (j = 0; j < size; j++) 
			{
				if (ml[j][0] == vertex.parents[k]) 
				{
					ml[j][1]--;
					break;
				}
			}
		}
		for (j = index; j < size - 1; j++)
			ml[j] = ml[j + 1];
		return size - 1;
	}

	/**
	 * Puts each unlayered node, pass by pass, on the next layer once all its parents have layers,
	 * so a node's layer is its longest path from a source. For A to B, A to C and B to C: A gets
	 * 0, B gets 1, and C waits for B and gets 2.
	 */
	private void coffmanGrahamLayering() 
	{
		int[] layerdNodes = new int[10];
		int idx = 0;
		int i;

		while (true) 
		{
			boolean incLayer = false;

			for (i = 0; i < nodes.length; i++) 
			{
				if (nodes[i].layer == -1) 
				{
					incLayer = true;
					// Nodes picked in this pass keep -1 until the pass ends, so their children
					// wait one more pass.
					if (nodes[i].parents.length > 0) 
					{
						int p;
						for (p = 0; p < nodes[i].parents.length; p++)
							if (nodes[nodes[i].parents[p]].layer == -1)
								break;
						if (p < nodes[i].parents.length)
							continue;
					}
					if (idx == layerdNodes.length) 
					{
						int[] tmp = new int[layerdNodes.length + layerdNodes.length / 2 + 1];
						System.arraycopy(layerdNodes, 0, tmp, 0,layerdNodes.length);
						layerdNodes = tmp;
					}
					layerdNodes[idx++] = i;
				}
			}
    
			/* Alle moeglichen Knoten eines Layers gefunden */
			if (incLayer) 
			{
				// Gives every node collected in this pass the current layer number.
				for (i = 0; i < idx; i++)
					nodes[layerdNodes[i]].layer = totalLayerCount;
				idx = 0;
				totalLayerCount++;
			}
      
			// Ends once a pass finds no node still at -1.
			if (!incLayer)
				break;
		}
	}

	/**
	 * Counting pass, then fill pass; nodes are visited by index, so each row starts in id order.
	 * For layers 0, 1, 0 the rows become {0, 2} and {1}.
	 */
	private void createLayerTable() 
	{
		int i;

		int[] indexList = new int[totalLayerCount];
		tbl = new int[totalLayerCount][2];
		for (i = 0; i < nodes.length; i++)
			indexList[nodes[i].layer]++;
		for (i = 0; i < totalLayerCount; i++) 
		{
			tbl[i] = new int[indexList[i]];
			indexList[i] = 0;
		}
		for (i = 0; i < nodes.length; i++)
			tbl[nodes[i].layer][indexList[nodes[i].layer]++] = i;
	}

	/**
	 * Replaces each edge that skips layers with a chain of dummies, one per skipped layer, then
	 * appends the dummies to nodes and to the end of their layer rows.
	 */
	private void insertDummyVetices() 
	{
		int i, j;
		Vertex vParent = null;
		Vertex vChild = null;
		Vertex[] vTmp;
		int[] tmp;
		Vertex[] newDummies = new Vertex[10];
		// Only caller nodes are scanned, since the dummies stay in newDummies until the end;
		// curPos is a one-element array so createDummyVertex can advance the shared count.
		int nodeCount = nodes.length;
		int[] curPos = new int[1];
		curPos[0] = 0;
		int layer;

		for (i = 0; i < nodeCount; i++) 
		{
			vParent = nodes[i];
			for (j = 0; j < vParent.children.length; j++) 
			{
				vChild = nodes[vParent.children[j]];
				if (vChild.layer > vParent.layer + 1)
					newDummies = createDummyVertex(i, j, newDummies, curPos);
			}
		}
                
		// Alle Knoten mit einem Layer-Abstand > 1 bearbeitet
		if (curPos[0] > 0) 
		{
			/* Anhaengen der Elemente im neuen Array */
			vTmp = new Vertex[nodes.length + curPos[0]];
			System.arraycopy(nodes, 0, vTmp, 0, nodes.length);
			System.arraycopy(newDummies, 0, vTmp, nodes.length,
					 curPos[0]);
			nodes = vTmp;

			// Dummies go to the end of their rows; crossing reduction then reorders every layer
			// except layer 0, which never holds dummies.
			for (i = 0; i < curPos[0]; i++) 
			{
				layer = newDummies[i].layer;
				tmp = new int[tbl[layer].length + 1];
				System.arraycopy(tbl[layer], 0, tmp, 0, tbl[layer].length);
				tmp[tbl[layer].length] = nodeCount + i;
				tbl[layer] = tmp;
			}
		}
	}

	/**
	 * Builds the chain from the child upwards. For parent index 2 on layer 0, a child on layer 3,
	 * 10 nodes and curPos 0, the layer-2 dummy gets index 10 and both the parent's slot and the
	 * child's parent slot point to it; the layer-1 dummy gets index 11, the parent's slot and
	 * dummy 10's parent move to 11, giving 2, 11, 10, child.
	 */
	private Vertex[] createDummyVertex(int parentIndex, int parentChildIndex, Vertex[] dummyList, int[] curPos) 
	{
		Vertex vParent = nodes[parentIndex];
		int childIndex = vParent.children[parentChildIndex];
		int dummyId = -1;
		Vertex vChild = nodes[childIndex];
		int childParentIndex = 0;
		int nodeCount = nodes.length;
		Vertex[] vTmp;
		int curLayer;
		Vertex dummy;

		for (childParentIndex = 0; childParentIndex < vChild.parents.length;childParentIndex++)
			if (vChild.parents[childParentIndex] == parentIndex)
				break;
		for (curLayer = vChild.layer - 1; curLayer > vParent.layer; curLayer--) 
		{
			dummy = new Vertex();
			// Ids restart at -1 for each edge, so dummies are told apart by negative id or by an
			// index at or above nodeNum, never by id.
			dummy.id = dummyId--;
			dummy.layer = curLayer;
			dummy.parents = new int[1];
			dummy.parents[0] = parentIndex;
			dummy.children = new int[1];
			dummy.children[0] = childIndex;
			dummy.childPrority = new double[1];
			dummy.childPrority[0] = vParent.childPrority[parentChildIndex];

			// nodeCount plus curPos is the index the dummy will have once appended, so links can
			// point there before it is in nodes.
			vParent.children[parentChildIndex] = nodeCount + curPos[0];
			vChild.parents[childParentIndex] = nodeCount + curPos[0];

			if (curPos[0] == dummyList.length) 
			{
				vTmp = new Vertex[dummyList.length + dummyList.length / 2 + 1];
				System.arraycopy(dummyList, 0, vTmp, 0, dummyList.length);
				dummyList = vTmp;
			}

			dummyList[curPos[0]] = dummy;

			// The new dummy becomes the child for the next round; its only parent slot is 0.
			vChild = dummy;
			childIndex = nodeCount + curPos[0];

			childParentIndex = 0;

			curPos[0]++;
		}

		return dummyList;
	}

	/**
	 * Sweeps down the layers once, sorting each layer by the weighted positions of its parents in
	 * the layer above.
	 */
	private final void crossingReduction() 
	{
		for (int layer = 0; layer < totalLayerCount - 1; layer++)
			adjacentExchange(layer, layer + 1);
	}

	/**
	 * Walks layers bottom up with steps 0.1, 0.01 and so on; each leaf with several parents raises
	 * its own serie and, through setParentSerie, that of parents reached via nodes with fewer than
	 * two parents.
	 */
	private final void bringNodesTogether() 
	{
		int sequence;
		double layerSequence;
		Vertex vertex;
		int i, j;
		for (i = totalLayerCount - 1, sequence = 10; i >= 0; i--, sequence *= 10) 
		{
			layerSequence = 1.0 / sequence;
			for (j = tbl[i].length - 1; j >= 0; j--) 
			{
				vertex = nodes[tbl[i][j]];
				if (vertex.children.length == 0 && vertex.parents.length > 1) 
				{
					if (vertex.serie == 0)
						setParentSerie(vertex, layerSequence);
					else
						setParentSerie(vertex, vertex.serie + layerSequence);
				}
			}
		}
	}

	/**
	 * Adds sequence to vertex and, recursively, to each parent that has fewer than two parents of
	 * its own.
	 */
	private void setParentSerie(Vertex vertex, double sequence) 
	{
		int p;
		for (p = 0; p < vertex.parents.length; p++)
			if (nodes[vertex.parents[p]].parents.length < 2)
				setParentSerie(nodes[vertex.parents[p]], sequence);
		vertex.serie += sequence;
	}

	/**
	 * Writes the sorted order of layer Layer2 back into tbl; the relation table lists exactly that
	 * layer's nodes.
	 */
	private final void adjacentExchange(int Layer1, int Layer2) 
	{
		int i;

		double[][] relationTable = getRelationTable(Layer1);
		Sort(relationTable);
		for (i = 0; i < relationTable[1].length; i++)
			tbl[Layer2][i] = (int)relationTable[1][i];

		return;
	}

	/**
	 * Row 0 holds the weight and row 1 the node index for each node of the next layer. The weight
	 * is the priority-weighted mean of the 1-based positions of its parents here, each priority
	 * raised by serie/1000: parents at positions 0 and 2, priority 1, serie 0.3 give 1.0003/2
	 * times 1 plus 1.0003/2 times 3, about 2.0006.
	 */
	private final double[][] getRelationTable(int nLayer1) 
	{
		int j, i1, i2, curPos, childIndex;
		int parentCount;

		double[][] relationTable = new double[2][tbl[nLayer1 + 1].length];
		double[][] parentAddress = new double[2][20];
		double sumPriority = 0;
		Vertex vParent;
		double priority;
		double[][] dTmp;

		for (i2 = 0; i2 < tbl[nLayer1 + 1].length; i2++) 
		{
			childIndex = tbl[nLayer1 + 1][i2];
			parentCount = nodes[childIndex].parents.length;
			curPos = 0;
			sumPriority = 0;
			for (i1 = 0; i1 < tbl[nLayer1].length; i1++) 
			{
				vParent = nodes[tbl[nLayer1][i1]];
				for (int c = 0; c < vParent.children.length; c++) 
				{
					if (vParent.children[c] == childIndex) 
					{
						relationTable[1][i2] = tbl[nLayer1 + 1][i2];
            
						/* Anhaengen der Elemente im neuen Array */
						if (curPos == parentAddress[0].length) 
						{
							dTmp = new double[2][parentAddress[0].length + parentAddress[0].length / 2 + 1];
							System.arraycopy(parentAddress[0], 0, dTmp[0], 0, parentAddress[0].length);
							System.arraycopy(parentAddress[1], 0, dTmp[1], 0, parentAddress[1].length);
							parentAddress = dTmp;
						}
            
						parentAddress[0][curPos] = i1;
						parentAddress[1][curPos++] = c;
						sumPriority += vParent.childPrority[c];
						// Until every parent has been found in this layer the weight stays 0; once
						// found, setting i1 to the row length also ends the outer scan.
						if (--parentCount == 0) 
						{
							for (j = 0; j < curPos; j++) 
							{
								vParent = nodes[tbl[nLayer1][(int) parentAddress[0][j]]];
								priority = vParent.childPrority[(int) parentAddress[1][j]];
								priority += (nodes[childIndex].serie / 1000);
								relationTable[0][i2] += ((priority / sumPriority) * (parentAddress[0][j] + 1));
								parentAddress[0][j] = 0;
							}
							i1 = tbl[nLayer1].length;
							break;
						}
					}
				}
			}
		}

		return relationTable;
	}

	/**
	 * Counts crossings between two layers with an accumulator tree: edges are listed by upper
	 * position, each as its lower position, and every edge counts the earlier ones that end
	 * further along.
	 */
	private final int getCrossingCount(int nLayer1, int nLayer2) 
	{
		int i, j;
		int crossCount = 0;
		int k, fa;
		TENVectorInt edges = new TENVectorInt();

		Vertex vParent;
		for (i = 0; i < tbl[nLayer1].length; i++) 
		{
			vParent = nodes[tbl[nLayer1][i]];
			for (k = 0; k < vParent.children.length; k++) 
			{
				for (j = 0; j < tbl[nLayer2].length; j++) 
				{
					if (tbl[nLayer2][j] == vParent.children[k]) 
					{
						edges.add(j);
						break;
					}
				}
			}
		}

		// fa becomes the smallest power of two not below the layer length; after the decrement it
		// is the first leaf slot of the tree stored in nin.
		for (fa = 1; fa < tbl[nLayer2].length; fa *= 2);
		int size = 2 * fa - 1;
		fa--;
		int[] nin;
		nin = new int[size];

		for (i = 0; i < edges.getSize(); i++) 
		{
			int index = edges.getAt(i) + fa;
			nin[index]++;
			while (index > 0) 
			{
				// An odd index is a left child, so its right sibling counts earlier edges ending
				// further along, each crossing this one. For lower positions 1 then 0 in a layer
				// of 3, the second edge at leaf 3 sees 1 in leaf 4, giving one crossing.
				if (index % 2 != 0)
					crossCount += nin[index + 1];
				index = (index - 1) / 2;
				nin[index]++;
			}
		}

		return crossCount;
	}

	/**
	 * Sortieren der Relationstabelle eines Layers
	 */
	private void Sort(double[][] relationTable) 
	{

		// Stable insertion sort by weight that carries each node index along with its weight.
		double[] curItem = new double[2];
		for (int i = 1; i < relationTable[1].length; i++) 
		{
			if (relationTable[0][i] < relationTable[0][i - 1]) 
			{
				curItem[0] = relationTable[0][i];
				curItem[1] = relationTable[1][i];
				int j = i-1;
				while (j >= 0 && curItem[0] < relationTable[0][j]) 
				{
					relationTable[0][j + 1] = relationTable[0][j];
					relationTable[1][j + 1] = relationTable[1][j];
					j--;
				}
				relationTable[0][j + 1] = curItem[0];
				relationTable[1][j + 1] = curItem[1];
			}
		}
	}

	/**
	 * Places layer after layer along the layer axis and each row's nodes along the other, then
	 * runs crossingRemoval and centerGraph and returns the shifted bounds of nodes with
	 * non-negative ids.
	 */
	private final TENInsets layoutGraph(int x, int y, int referencePoint) 
	{
		int i, j;
		int X = x;
		int Y = y;
		int maxY = 0;
		int maxX = 0;

		switch (layoutDirection) 
		{
		case 0:
			for (i = 0; i < totalLayerCount; i++) 
			{
				// Rows are walked from their last entry, so the last node in a row gets the
				// smallest coordinate, and each node starts one gap after the previous one ends.
				for (j = tbl[i].length - 1; j >= 0; j--) 
				{
					nodes[tbl[i][j]].y = Y;
					nodes[tbl[i][j]].x = X;
					Y += nodes[tbl[i][j]].dy + hDistance;
					if (maxX < nodes[tbl[i][j]].dx+nodes[tbl[i][j]].expansion)
						maxX = nodes[tbl[i][j]].dx+nodes[tbl[i][j]].expansion;
				}
				// Layer thickness is the largest size plus expansion; dummies are stretched to it
				// so their link points span the layer. With widths 40 and 60 and expansion 20 on
				// the second, thickness is 80, and with vDistance 30 the next layer starts 110
				// further on.
				for (j = tbl[i].length - 1; j >= 0; j--)
					if (tbl[i][j] >= nodeNum)
            nodes[tbl[i][j]].dx = maxX;
				Y = y;
				X += maxX + vDistance;
				maxX = 0;
			}
			break;
		case 1:
			for (i = 0; i < totalLayerCount; i++) 
			{
				for (j = tbl[i].length - 1; j >= 0; j--) 
				{
					nodes[tbl[i][j]].y = Y;
					// Direction 1 moves leftwards: X is the layer's right edge, so each node's x
					// is X minus its width.
					nodes[tbl[i][j]].x = X - nodes[tbl[i][j]].dx;
					Y += nodes[tbl[i][j]].dy + hDistance;
					if (maxX < nodes[tbl[i][j]].dx+nodes[tbl[i][j]].expansion)
						maxX = nodes[tbl[i][j]].dx+nodes[tbl[i][j]].expansion;
				}
				for (j = tbl[i].length - 1; j >= 0; j--)
					if (tbl[i][j] >= nodeNum)
						nodes[tbl[i][j]].dx = maxX;
				Y = y;
				X -= maxX + vDistance;
				maxX = 0;
			}
			break;
		case 2:
			for (i = 0; i < totalLayerCount; i++) 
			{
				for (j = tbl[i].length - 1; j >= 0; j--) 
				{
					nodes[tbl[i][j]].y = Y;
					nodes[tbl[i][j]].x = X;
					X += nodes[tbl[i][j]].dx + vDistance;
					if (maxY < nodes[tbl[i][j]].dy+nodes[tbl[i][j]].expansion)
  					maxY = nodes[tbl[i][j]].dy+nodes[tbl[i][j]].expansion;
				}
				for (j = tbl[i].length - 1; j >= 0; j--)
					if (tbl[i][j] >= nodeNum)
					  nodes[tbl[i][j]].dy = maxY;
				X = x;
				Y += maxY + hDistance;
				maxY = 0;
			}
			break;
		case 3:
			for (i = 0; i < totalLayerCount; i++) 
			{
				for (j = tbl[i].length - 1; j >= 0; j--) 
				{
					// Direction 3 stacks upwards the same way, Y being the layer's bottom edge.
					nodes[tbl[i][j]].y = Y - nodes[tbl[i][j]].dy;
					nodes[tbl[i][j]].x = X;
					X += nodes[tbl[i][j]].dx + vDistance;
					if (maxY < nodes[tbl[i][j]].dy+nodes[tbl[i][j]].expansion)
						maxY = nodes[tbl[i][j]].dy+nodes[tbl[i][j]].expansion;
				}
				for (j = tbl[i].length - 1; j >= 0; j--)
					if (tbl[i][j] >= nodeNum)
						nodes[tbl[i][j]].dy = maxY;
				X = x;
				Y -= maxY + hDistance;
				maxY = 0;
			}
			break;
		}

		straightLines = (layoutDirection == 2);
		crossingRemoval();
		centerGraph();
    // Bounds start inverted so the first counted node sets all four sides.
    TENInsets graphArea = new TENInsets(Integer.MAX_VALUE,
                                        Integer.MAX_VALUE, 
                                        Integer.MIN_VALUE,
                                        Integer.MIN_VALUE);

		for (i = 0; i < totalLayerCount; i++) 
		{
			for (j = tbl[i].length - 1; j >= 0; j--) 
			{
				// Dummies have negative ids and are left out, as are caller nodes with negative
				// ids.
				if (nodes[tbl[i][j]].id >= 0) 
				{
					graphArea.left = Math.min(graphArea.left, nodes[tbl[i][j]].x);
					graphArea.top = Math.min(graphArea.top, nodes[tbl[i][j]].y);
					graphArea.right = Math.max(graphArea.right, nodes[tbl[i][j]].x + nodes[tbl[i][j]].dx);
					graphArea.bottom = Math.max(graphArea.bottom, nodes[tbl[i][j]].y + nodes[tbl[i][j]].dy);
				}
			}
		}
    
		// The offset is derived from the unshifted bounds and then applied to them as well.
		calcOffset(referencePoint, graphArea, x, y);
		graphArea.offset(offset.x, offset.y);

		return graphArea;
	}


	/**
	 * Picks the offset from referencePoint and layoutDirection; a component a case does not assign
	 * keeps its earlier value, which Reset sets to 0, and values outside the handled cases change
	 * nothing.
	 */
	private void calcOffset(int referencePoint, TENInsets graphBounds, int x, int y) 
	{
		switch (referencePoint) 
		{
		case 0:
			switch (layoutDirection) 
			{
			case 0:
			case 2:
				// For bounds left 10 and top 5 with x and y 0 this gives (-10,-5), so the
				// drawing's top-left lands on (x,y).
				offset.x = x - graphBounds.left;
				offset.y = y - graphBounds.top;
				break;
			case 1:
				offset.x = graphBounds.getWidth();
				break;
			case 3:
				offset.y = graphBounds.getHeight();
				break;
			}
			break;
		case 1:
			switch (layoutDirection) 
			{
			case 0:
			case 2:
				offset.x = -graphBounds.getWidth() / 2;
				break;
			case 1:
				offset.x = graphBounds.getWidth() / 2;
				break;
			case 3:
				offset.x = -graphBounds.getWidth() / 2;
				offset.y = graphBounds.getHeight();
				break;
			}
			break;
		case 2:
			switch (layoutDirection) 
			{
			case 0:
			case 2:
				offset.x = -graphBounds.getWidth();
				break;
			case 1:
				break;
			case 3:
				offset.x = -graphBounds.getWidth();
				offset.y = graphBounds.getHeight();
				break;
			}
			break;
		case 3:
			switch (layoutDirection) 
			{
			case 0:
			case 2:
				offset.y = -graphBounds.getHeight() / 2;
				break;
			case 1:
				offset.x = graphBounds.getWidth();
				offset.y = -graphBounds.getHeight() / 2;
				break;
			case 3:
				offset.y = graphBounds.getHeight() / 2;
				break;
			}
			break;
		case 4:
			switch (layoutDirection) 
			{
			case 0:
			case 2:
				offset.x = -graphBounds.getWidth();
				offset.y = -graphBounds.getHeight() / 2;
				break;
			case 1:
				offset.y = -graphBounds.getHeight() / 2;
				break;
			case 3:
				offset.x = -graphBounds.getWidth();
				offset.y = graphBounds.getHeight() / 2;
				break;
			}
			break;
		case 5:
			switch (layoutDirection) 
			{
			case 0:
			case 2:
				offset.y = -graphBounds.getHeight();
				break;
			case 1:
				offset.x = graphBounds.getWidth();
				offset.y = -graphBounds.getHeight();
				break;
			case 3:
				offset.x = graphBounds.getWidth();
				break;
			}
			break;
		case 6:
			switch (layoutDirection) 
			{
			case 0:
			case 2:
				offset.x = -graphBounds.getWidth() / 2;
				offset.y = -graphBounds.getHeight();
				break;
			case 1:
				offset.x = graphBounds.getWidth() / 2;
				offset.y = -graphBounds.getHeight();
				break;
			case 3:
				offset.x = -graphBounds.getWidth() / 2;
				break;
			}
			break;
		case 7:
			switch (layoutDirection) 
			{
			case 0:
			case 2:
				offset.x = -graphBounds.getWidth();
				offset.y = -graphBounds.getHeight();
				break;
			case 1:
				offset.y = -graphBounds.getHeight();
				break;
			case 3:
				offset.x = -graphBounds.getWidth();
				break;
			}
			break;
		}
	}

	/**
	 * Position of node index listIndex in a layer row, searched from the end; an absent index also
	 * yields 0.
	 */
	private final int getIndex(int layer, int listIndex) 
	{
		int index = tbl[layer].length - 1;
    
		while (index >= 0)
		{
			if (tbl[layer][index] == listIndex)
        break;
			index--;
		}

		return index >= 0 ? index : 0;
	}

	/**
	 * Slot of childIndex in a node's children, or -1.
	 */
	private final int getVertexChildIndex(int vertexIndex, int childIndex) 
	{
		Vertex v = nodes[vertexIndex];
		for (int i = 0; i < v.children.length; i++)
			if (v.children[i] == childIndex)
				return i;
		return -1;
	}

	/**
	 * Slot of parentIndex in a node's parents, or -1; crossingRemoval relies on the link being
	 * present.
	 */
	private final int getVertexParentIndex(int vertexIndex, int parentIndex) 
	{
		Vertex v = nodes[vertexIndex];
		for (int i = 0; i < v.parents.length; i++)
			if (v.parents[i] == parentIndex)
				return i;
		return -1;
	}

	/**
	 * For each two nodes in a layer, whenever a child of the later-listed one sits before a child
	 * of the earlier one in the next row, the two child entries are exchanged and the children's
	 * parent links follow, so links are reassigned while node positions stay put.
	 */
	private void crossingRemoval() 
	{
		int layer;
		Vertex v1, v2;
		for (layer = 0; layer < totalLayerCount - 1; layer++) 
		{
			for (int idx1 = 0; idx1 < tbl[layer].length; idx1++) 
			{
				v1 = nodes[tbl[layer][idx1]];
				for (int c1 = 0; c1 < v1.children.length; c1++) 
				{
					int childIndex1 = getIndex(layer + 1, v1.children[c1]);
					for (int idx2 = idx1 + 1; idx2 < tbl[layer].length; idx2++) 
					{
						v2 = nodes[tbl[layer][idx2]];
						for (int c2 = 0; c2 < v2.children.length; c2++) 
						{
              int childIndex2 = getIndex(layer + 1, v2.children[c2]);
              if (childIndex2 < childIndex1) 
							{
                int parentIndex1 = getVertexParentIndex(v1.children[c1], tbl[layer][idx1]);
                int parentIndex2 = getVertexParentIndex(v2.children[c2], tbl[layer][idx2]);
                nodes[v1.children[c1]].parents[parentIndex1] = tbl[layer][idx2];
                nodes[v2.children[c2]].parents[parentIndex2] = tbl[layer][idx1];
                int tmp = v1.children[c1];
                v1.children[c1] = v2.children[c2];
                v2.children[c2] = tmp;
                // v1's slot now holds the child from position childIndex2, so later comparisons
                // start from that position.
                childIndex1 = childIndex2;
              }
            }
           }
         }
       }
     }
  }

	/**
	 * From row position childStartIndex of the next layer toward lower positions, gathers the run
	 * of consecutive children of the parent and stores the centre of their common box; hasChild[0]
	 * tells whether any was found, and the lowest position reached is returned.
	 */
	private int getChildrenCenter(int nLayer, int parentIndex, int childStartIndex, Point childCenter, boolean[] hasChild) 
	{
		Vertex parent = nodes[tbl[nLayer][parentIndex]];
		int nextChildIndex = childStartIndex;
		int childIndex;
		int childCount = parent.children.length;
		int x1 = 0;
		int y1 = 0;
		int x2 = 0;
		int y2 = 0;
		boolean found;
		hasChild[0] = false;
        
    for (childIndex = childStartIndex; childIndex >= 0 && childCount > 0; childIndex--) 
		{
      found = false;
      for (int p = 0; p < parent.children.length; p++)
				if (parent.children[p] == tbl[nLayer + 1][childIndex]) 
				{
         	nextChildIndex = childIndex;
					// In direction 2 a dummy parent linked to a dummy child uses that child alone
					// and returns the next lower position.
					if (straightLines && tbl[nLayer][parentIndex] >= nodeNum && tbl[nLayer + 1][childIndex] >= nodeNum) 
					{
						y1 = nodes[tbl[nLayer + 1][childIndex]].y;
						x1 = nodes[tbl[nLayer + 1][childIndex]].x;
						y2 = nodes[tbl[nLayer + 1][childIndex]].y + nodes[tbl[nLayer + 1][childIndex]].dy;
						x2 = nodes[tbl[nLayer + 1][childIndex]].x + nodes[tbl[nLayer + 1][childIndex]].dx;
						childCenter.x = x1 + (x2 - x1) / 2;
						childCenter.y = y1 + (y2 - y1) / 2;
						hasChild[0] = true;
						return nextChildIndex - 1;
					}
					if (!hasChild[0]) 
					{
						y1 = nodes[tbl[nLayer + 1][childIndex]].y;
						x1 = nodes[tbl[nLayer + 1][childIndex]].x;
						y2 = nodes[tbl[nLayer + 1][childIndex]].y+nodes[tbl[nLayer + 1][childIndex]].dy;
						x2 = nodes[tbl[nLayer + 1][childIndex]].x+nodes[tbl[nLayer + 1][childIndex]].dx;
						hasChild[0] = true;
					} 
					else 
					{
						y1 = Math.min(y1, nodes[tbl[nLayer + 1][childIndex]].y);
						x1 = Math.min(x1, nodes[tbl[nLayer + 1][childIndex]].x);
						y2 = Math.max(y2, nodes[tbl[nLayer + 1][childIndex]].y+nodes[tbl[nLayer + 1][childIndex]].dy);
						x2 = Math.max(x2, nodes[tbl[nLayer + 1][childIndex]].x+nodes[tbl[nLayer + 1][childIndex]].dx);
					}
					childCount--;
					found = true;
					break;
				}
      // The run ends at a gap after the first child, at a non-child below the start that has
      // parents, or once all children are found.
      if (!found && (hasChild[0] || childIndex < childStartIndex && nodes[tbl[nLayer + 1][childIndex]].parents.length != 0))
			{
				childCount = 0;
      }    
    }
    // Without any child the centre is the origin; callers check hasChild first.
    childCenter.x = x1 + (x2 - x1) / 2;
    childCenter.y = y1 + (y2 - y1) / 2;
    return nextChildIndex;
	}

	/**
	 * Takes the parent's own box plus the run of parents, from parentIndex toward lower positions,
	 * that link to the child at IdxChild, stores the centre of their common box and returns the
	 * lowest position in the run.
	 */
	private int getParentCenterPoint(int nLayer, int parentIndex, int IdxChild, Point parentCenter) 
	{
		Vertex vParent = nodes[tbl[nLayer][parentIndex]];
		int y1 = vParent.y;
		int x1 = vParent.x;
		int y2 = vParent.y+vParent.dy;
		int x2 = vParent.x+vParent.dx;
		int i, nextParentIndex = parentIndex;
		boolean hasChild = false;
		boolean found;
        
    if (vParent.children.length > 0) 
		{
			Vertex nextParent;
			for (i = parentIndex; i >= 0; i--) 
			{
				nextParent = nodes[tbl[nLayer][i]];
				found = false;
				for (int m = 0; m < nextParent.children.length; m++) 
				{
					if (nextParent.children[m] == tbl[nLayer + 1][IdxChild]) 
					{
						nextParentIndex = i;
						if (straightLines && tbl[nLayer][i] >= nodeNum && nextParent.children[m] >= nodeNum) 
						{
							y1 = nextParent.y;
							x1 = nextParent.x;
							y2 = nextParent.y+nextParent.dy;
							x2 = nextParent.x+nextParent.dx;
							parentCenter.x = x1 + (x2 - x1) / 2;
							parentCenter.y = y1 + (y2 - y1) / 2;
							return nextParentIndex - 1;
						}
						y1 = Math.min(y1, nextParent.y);
						x1 = Math.min(x1, nextParent.x);
						y2 = Math.max(y2, nextParent.y+nextParent.dy);
						x2 = Math.max(x2, nextParent.x+nextParent.dx);
						hasChild = true;
						found = true;
						break;
          }
        }
				if (!found && hasChild)
        break;
			}
    }
		
    // The parent one position later is also included when it links to the same child; this needs
    // both a later parent and a later child to exist.
    if (parentIndex < tbl[nLayer].length - 1 && IdxChild < tbl[nLayer + 1].length - 1)
		{
			vParent = nodes[tbl[nLayer][parentIndex+1]];
      for (i = 0; i < vParent.children.length; i++)
				if (vParent.children[i] == tbl[nLayer + 1][IdxChild]) 
				{
					y1 = Math.min(y1,vParent.y);
					x1 = Math.min(x1,vParent.x);
					y2 = Math.max(y2,vParent.y+vParent.dy);
					x2 = Math.max(x2,vParent.x+vParent.dx);
					break;
        }
    }

		parentCenter.x = x1 + (x2 - x1) / 2;
		parentCenter.y = y1 + (y2 - y1) / 2;

		return nextParentIndex;
	}

	/**
	 * Two passes that align parents and children inside layers. The first goes bottom up and moves
	 * parents toward their children; only if some parent lay further along than its children's
	 * centre does the second go top down and move children toward their parents.
	 */
	private void centerGraph() 
	{
		int layer;
		int index;
		int offset = 0;
		int idxStorage = 0;
		int childIndex;
		int curParentIdx;
		int curChildIdx;
		int lastChild;
		boolean vertexArranged = true;
		boolean[] hasChild = new boolean[1];
		Point parentCenter = new Point();
		Point childrenCenter = new Point();

		Vertex vParent;
		for (layer = totalLayerCount - 2; layer >= 0; layer--) 
		{
			curChildIdx = tbl[layer + 1].length - 1;
			idxStorage = 0;
    
      // Positions run from the end of the row, which layoutGraph put at the smallest coordinate,
      // toward the start.
      for (index = tbl[layer].length - 1; index >= 0; index--)
			{
				curParentIdx = index;
				vParent = nodes[tbl[layer][index]];
				parentCenter.x = vParent.x + vParent.dx / 2;
				parentCenter.y = vParent.y + vParent.dy / 2;
				curChildIdx = getChildrenCenter(layer, curParentIdx, curChildIdx, childrenCenter, hasChild);

				if (hasChild[0]) 
				{
					if (layoutDirection == 0 || layoutDirection == 1) 
					{
						// With the children's centre at 100, the parent's at 60 and no stored
						// shortfall, offset is 40, and this parent and every one after it along
						// the axis move by 40, keeping their gaps.
						offset = childrenCenter.y - parentCenter.y + idxStorage;
						if (offset > 0) 
						{
							for (childIndex = index; childIndex >= 0; childIndex--)
								nodes[tbl[layer][childIndex]].y += offset;
						} 
						else if (offset < 0)
						{
							// Parents never move back; the shortfall is kept in idxStorage, added
							// to the next parents' offsets, and the second pass is requested.
							vertexArranged = false;
							idxStorage -= offset;
						}
					} 
					else 
					{
						offset = childrenCenter.x - parentCenter.x + idxStorage;
						if (offset > 0) 
						{
							for (childIndex = index; childIndex >= 0; childIndex--)
								nodes[tbl[layer][childIndex]].x += offset;
						} 
						else if (offset < 0) 
						{
							vertexArranged = false;
							idxStorage -= offset;
						}
					}
				}
			}
		}

		if (vertexArranged)
			return;

		// Moves the children at and after the current child position so their centre meets the
		// centre of the parent run.
		for (layer = 0; layer < totalLayerCount - 1; layer++) 
		{
			curChildIdx = tbl[layer + 1].length - 1;
			idxStorage = 0;
			for (index = tbl[layer].length - 1; index >= 0; index--) 
			{
				curParentIdx = index;
				// index jumps to the lowest parent folded into the centre, so the loop's decrement
				// skips parents already covered.
				index = getParentCenterPoint(layer, curParentIdx, curChildIdx, parentCenter);
				lastChild = getChildrenCenter(layer, curParentIdx, curChildIdx, childrenCenter, hasChild);
				if (hasChild[0]) 
				{
					if (layoutDirection == 0 || layoutDirection == 1) 
					{
						offset = parentCenter.y - childrenCenter.y + idxStorage;
						if (offset > 0) 
						{
							for (childIndex = curChildIdx; childIndex >= 0; childIndex--)
								nodes[tbl[layer + 1][childIndex]].y += offset;
						}
					} 
					else 
					{
						offset = parentCenter.x - childrenCenter.x + idxStorage;
						if (offset > 0) 
						{
							for (childIndex = curChildIdx; childIndex >= 0; childIndex--)
								nodes[tbl[layer + 1][childIndex]].x += offset;
						}
					}
					// The next search starts below the children just consumed.
					curChildIdx = lastChild - (lastChild > 0 ? 1 : 0);
				}
			}
		}
	}
}
