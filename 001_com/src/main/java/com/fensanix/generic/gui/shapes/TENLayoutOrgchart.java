package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENPaint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Die Klasse <code>TENLayoutOrgchart</code> modelliert einen Algorithmus, der zur Anordnung von
 * Knoten und Kanten mit vordefinierten Orgchart-Layouts herangezogen wird. Die Layouts
 * k&ouml;nnen individuell f&uuml;r jeden Knoten festgelegt werden.
 */
public class TENLayoutOrgchart {
   /**
    * The <code>Vertex</code> class is used internally to represent
    * the nodes of the chart.
    */
   private static final class Vertex {
      /**
       * id is the caller's key; parent and children hold indices into nodes, valid only after the
       * array is sorted by id.
       */
      int id;
      int layer;
      int x;
      int y;
      int dx;
      int dy;
      int parent;
      int children[];            
         
      Vertex() {
      }
      /**
       * Default arrangement 5 selects the double list layout in arrangeChart.
       */
      int arrangement = 5;
   }

   // the nodes
   private Vertex[] nodes = new Vertex[0];
   // the number of nodes
   private int nodeNum = 0;
   // the index of the root-node
   private int root = -1;
   // global offset
   private Point globalOffset = new Point();
   // indicates if the node list is modified and needs to be sorted again
   private boolean nodeListModified = true;

   private boolean visualBounds = true;
   
   public TENGraphics gfx2D = null;

    /**
     * F&uuml;gt eine Kante zwischen den beiden Knoten ein
     * @param idParent Startknoten
     * @param idChild Endknoten
     * @return  R&uuml;ckgabewert zeigt an, ob die Kante hinzugef&uuml;gt werden konnte
     * @undocumented
     */
   public final boolean addEdge(final int idParent, final int idChild) {
      // A self edge is ignored but still reported as success.
      if(idParent != idChild) {
         // Sorts first, since the binary search below needs nodes ordered by id and child indices
         // must refer to the sorted positions.
         init();
         int nodeIndex = getNodeIndexById(idParent);
         if(nodeIndex == -1)
            return false;

         int parentChildNum = getNodeIndexById(idChild);
         if(parentChildNum == -1)
            return false;
         int iTmp[] = new int[nodes[nodeIndex].children.length + 1];
         System.arraycopy(nodes[nodeIndex].children, 0, iTmp, 0, nodes[nodeIndex].children.length);
         iTmp[nodes[nodeIndex].children.length] = parentChildNum;
         nodes[nodeIndex].children = iTmp;
         // A second parent overwrites the first, but the old parent still lists the child, so the
         // node would be laid out twice.
         nodes[parentChildNum].parent = nodeIndex;
      }
      return true;
   }

    /**
     * Erzeuge einen neuen Knoten
     * @param idNode Setze die ID des neuen Knotens
     * @param arrangeMethod Art der Anordnung
     * @param offsetX Verschiebung des Knotens in X-Achse
     * @param OffsetY Verschiebung des Knotens in Y-Achse
     * @param dx Breite des Knotens
     * @param dy H&ouml;he des Knotens
     * @undocumented
     */
   public final void addNode(final int idNode, final int arrangeMethod ,final int offsetX, final int OffsetY, final int dx, final int dy) {
      Vertex vh = new Vertex();
      vh.children = new int[0];
      vh.id = idNode;
      vh.layer = -1;
      vh.dx = dx;
      vh.dy = dy;
      vh.parent = -1;
      vh.arrangement = arrangeMethod;
      vh.x = offsetX;
      vh.y = OffsetY;
      if(nodeNum == nodes.length) {
         // Grows by about half plus one, e.g. 0 to 1, 1 to 2, 4 to 7, so adding stays amortized
         // constant.
         Vertex vhTmp[] = new Vertex[nodes.length + (nodes.length / 2) + 1];
         System.arraycopy(nodes, 0, vhTmp, 0, nodes.length);
         nodes = vhTmp;
      }
      nodes[nodeNum++] = vh;
      // Sorting again after addNode moves nodes, so indices stored in children become stale; add
      // every node before any edge.
      nodeListModified = true;
   }

    /**
     * Returns the location of the given node or <tt>null</tt> if the specified
     * id does not represent a valid node.
     * @param id specifies the nodes id
     * @return the location of the node
     * @undocumented
     */
   public Point getNodeLocation(final int id) {
      int n = getNodeIndexById(id);
      if(n != -1) {
         // Returned positions include the offset from the last arrange call.
         return(new Point(nodes[n].x + globalOffset.x, nodes[n].y + globalOffset.y));
      }else {
         return(null);
      }
   }

    /**
     * Returns the index of the given node or <tt>-1</tt> if the specified id does not represent a valid node.
     * @param id specifies the nodes id
     * @return the nodes index
     * @undocumented
     */
   private int getNodeIndexById(final int id) {
      // Binary search, valid only once init has sorted the array; with duplicate ids any match may
      // be returned.
      int l = 0, r = nodeNum - 1, x;
      while(r >= l) {                     
         x = (l + r) / 2;
         if(nodes[x].id == id) {
            return(x);
         }else if(nodes[x].id > id) {
            r = x - 1;
         }else {
            l = x + 1;
         }
      }
      return(-1);
   }

    /**
     * Initialize the node list.
     * @undocumented
     */
   private void init() {
      if(nodeListModified) {
         nodeListModified = false;

         // shrink the vertex vector
         Vertex temp[] = new Vertex[nodeNum];
         System.arraycopy(nodes, 0, temp, 0, nodeNum);
         nodes = temp;

         // sort all vertices according to their id
         SortNodeList();
      }
   }

   /**
    * Insertion sort, stable and fast for the nearly sorted order of ids usually added ascending.
    */
   private void SortNodeList() {
      Vertex vTmp = null;
      int j;
      for(int i = 1; i < nodeNum; i++) {
         if(nodes[i].id < nodes[i - 1].id) {
            vTmp = nodes[i];
            for(j = (i-1); j >= 0 && vTmp.id < nodes[j].id; j--) {
               nodes[j+1] = nodes[j];
            }
            nodes[j + 1] = vTmp;
         }
      }
   }

   /**
    * Returns the first node without a parent; with several roots only that tree is arranged, and
    * with none the result is null.
    */
   private Vertex getRootIndex() {
      for(int i = 0; i < nodes.length; i++) {
         if(nodes[i].parent == -1) {
            return(nodes[i]);
         }
      }
      return null;
   }

   /**
    * Reset the layout algorithm.
    *
    */
   public final void reset() {
      nodeNum = 0;
      nodes = new Vertex[0];
      root = -1;
      nodeListModified = true;
   }

   /**
    * Kollektionselementanordnung entsprechend der Layoutart.
    * @param x specifies the graphs offset in X
    * @param y specifies the graphs offset in Y
    * @param hDistance specifies the distance between a node and its children
    * @param vDistance specifies the distance between sibling nodes
    * @return <code>Dimension</code>  gr&ouml;sse der Anordnung
    */
   public Dimension arrange(final int x, final int y, final int hDistance, final int vDistance) {
      // This initial rectangle is replaced by the arrangeChart result.
      Rectangle totalArea = new Rectangle(x, y, 0, 0);
      init();
      // Throws if no root exists, and an arrangement value outside 0 to 5 returns null, which also
      // throws here.
      totalArea = arrangeChart(getRootIndex(), x , y, hDistance, vDistance );
      // Shifts the chart so its top-left lands on (x, y), e.g. an area starting at x -40 with x 10
      // gives an offset of 50.
      globalOffset.setLocation( x - totalArea.x, y - totalArea.y );
      return(new Dimension(totalArea.width,totalArea.height));
   }

   protected Rectangle arrangeChart(final Vertex vertex, final int x, final int y, final int hDistance, final int vDistance) {
      switch(vertex.arrangement){
         case 1:
            return arrangeTreeLeft( vertex, x, y, hDistance, vDistance);
         case 2:
            return arrangeTreeRight( vertex, x, y, hDistance, vDistance);
         case 0:
            return arrangeTreeCenter( vertex, x, y, hDistance, vDistance);
         case 3:
            return arrangeListLeft( vertex, x, y, hDistance, vDistance);
         case 4:
            return arrangeListRight( vertex, x, y, hDistance, vDistance);
         case 5:
            return arrangeListDouble( vertex, x, y, hDistance, vDistance);
         default: return(null);
      }
   }
                                       
   protected Rectangle arrangeTreeRight(final Vertex vertex, final int x, final int y, final int hDistance, final int vDistance) {
      Rectangle r = internalArrangeTree(vertex, x, y, hDistance, vDistance);
      vertex.x = x;
      vertex.y = y;
      return(r);
   }

   protected Rectangle arrangeTreeLeft(final Vertex vertex, final int x, final int y, final int hDistance, final int vDistance) {
      Rectangle r = internalArrangeTree(vertex, x, y, hDistance, vDistance);
      vertex.x = ((r.x + r.width) - vertex.dx);
      vertex.y = y;
      return(r);
   }

   protected Rectangle arrangeTreeCenter(final Vertex vertex, final int x, final int y, final int hDistance, final int vDistance) {
      Rectangle r = internalArrangeTree(vertex, x, y, hDistance, vDistance);
      // Centres the node over its children, e.g. width 300 and node width 100 put it 100 in from
      // r.x.
      vertex.x = ((r.x + ((r.width - vertex.dx) / 2)));
      vertex.y = y;
      // When a graphics context is set, the subtree area is filled translucent, marking each
      // centred tree's extent.
      if(gfx2D != null) {
         TENPaint paint = gfx2D.getEnv().createPaint(0,new Color(0xff0f00));
         paint.transparent = true;
         paint.transparency = 80;
         gfx2D.use(paint);         
         gfx2D.fillRect(r);
      }
      return(r);
   }

   protected Rectangle internalArrangeTree(final Vertex vertex, final int x, final int y, final int hDistance, final int vDistance) {
      Rectangle r = null;
      int curX = 0;
      int curY = 0;

      for(int i = 0; i < vertex.children.length; i++) {
         // Children go side by side one level below the parent, vDistance apart; child positions
         // are absolute.
         r = arrangeChart(nodes[vertex.children[i]], x + curX, y + vertex.dy + hDistance, hDistance, vDistance);
         // The gap is added only between children, e.g. widths 50 and 70 with vDistance 10 give
         // 130.
         curX += (r.width) + ((i < vertex.children.length - 1) ? vDistance : 0);
         curY = Math.max(curY, r.height);
      }
      // don't forget to return the total area
      return(new Rectangle(x,y,Math.max(curX , vertex.dx), Math.max(curY + vertex.dy + hDistance, vertex.dy)));
   }

   protected Rectangle arrangeListRight(final Vertex vertex, final int x, final int y, final int hDistance, final int vDistance) {
      Rectangle r = null;
      int curX = 0;
      int curY = 0;
      for(int i = 0; i < vertex.children.length; i++) {
         r = arrangeChart(nodes[vertex.children[i]], x + (vertex.dx / 2) + vDistance, y + vertex.dy + hDistance + curY, hDistance, vDistance);
         curX = Math.max( curX, r.width + (vertex.dx / 2) + vDistance);

         curY += r.height;
      }
      vertex.x = x;
      vertex.y = y;
      // don't forget to return the total area
      r = new Rectangle(x,y,Math.max( curX, vertex.dx),Math.max(curY + vertex.dy + hDistance, vertex.dy));
      return(r);
   }

   protected Rectangle arrangeListLeft(final Vertex vertex, final int x, final int y, final int hDistance, final int vDistance) {
      Rectangle r = null;
      int curX = 0;
      int curY = 0;
      for(int i = 0; i < vertex.children.length; i++) {
         // First pass lays each child at the origin only to find the widest, so children can be
         // right aligned.
         r = arrangeChart(nodes[ vertex.children[ i ] ], 0, 0, hDistance, vDistance);
         curX = Math.max( curX, r.width);
      }
      for(int i = 0; i < vertex.children.length; i++) {
         // Arranges again at the origin to reset coordinates, then moveNode shifts the whole
         // subtree, so no earlier offsets build up.
         r = arrangeChart(nodes[ vertex.children[ i ] ], 0, 0, hDistance, vDistance);
         moveNode(vertex.children[ i ], x + ( curX - r.width ), y + vertex.dy + hDistance + curY);

         curY += r.height;
      }
      vertex.x = x;
      if(vertex.children.length > 0) {
         // Puts the parent's centre vDistance to the right of the child column.
         vertex.x += curX - (vertex.dx / 2) + vDistance;
      }
      vertex.y = y;
      // don't forget to return the total area
      r = new Rectangle(x,y, vertex.x + vertex.dx - x, Math.max(curY + vertex.dy + hDistance, vertex.dy));
      return(r);
   }

   protected Rectangle arrangeListDouble(final Vertex vertex, final int x, final int y, final int hDistance, final int vDistance) {
      Rectangle r = null;
      int curXRight = 0;
      int curXLeft = 0;
      int curY = 0;
      int MaxY = 0;

      // Odd-indexed children form the left column, even ones the right, so children alternate
      // sides.
      for(int i = 1; i < vertex.children.length; i+=2) {
         r = arrangeChart(nodes[ vertex.children[ i ] ], 0, 0, hDistance, vDistance);
         curXLeft = Math.max( curXLeft, r.width);
      }
      curY = 0;
      for(int i = 1; i < vertex.children.length; i+=2) {
         r = arrangeChart(nodes[ vertex.children[ i ] ], 0, 0, hDistance, vDistance);
         moveNode(vertex.children[ i ], x + (curXLeft - r.width), y + vertex.dy + hDistance + curY);

         curY += r.height;
      }
      // The left column is at least half the parent width so the parent cannot reach past x.
      curXLeft = Math.max( curXLeft, vertex.dx / 2 );
      MaxY = curY;
      curY = 0;

      for(int i = 0; i < vertex.children.length; i+=2) {
         // The right column starts two vDistance past the left column, leaving room for the
         // centred parent line.
         r = arrangeChart(nodes[ vertex.children[ i ] ], x + curXLeft + ( 2*vDistance ), y + vertex.dy + hDistance + curY, hDistance, vDistance);
         curXRight = Math.max( curXRight , r.width + ( 2*vDistance ) );
         curY += r.height;
      }
      MaxY = Math.max(curY, MaxY);

      vertex.x= x;
      if(vertex.children.length > 0) {
         // Centres the parent on the gap between the columns, vDistance to the right of the left
         // one.
         vertex.x = x + curXLeft + vDistance - (vertex.dx / 2 );
      }
      vertex.y = y;

      // don't forget to return the total area
      r = new Rectangle(x,y,Math.max(curXLeft + curXRight,vertex.dx), Math.max(MaxY + vertex.dy + hDistance, vertex.dy));
      return(r);
   }

    /**
     * Move the given node and its subtree by the given values.
     * @param n node index
     * @param xOffset x offset
     * @param yOffset y offset
     * @undocumented
     */
   private void moveNode(final int n, final int xOffset, final int yOffset) {
      // Offsets are added, so the subtree must sit at the origin first, as the list layouts
      // ensure.
      nodes[n].x += xOffset;
      nodes[n].y += yOffset;
      for(int j = 0; j < nodes[n].children.length; j++) {
         moveNode(nodes[n].children[j], xOffset, yOffset);
      }

	}
}
