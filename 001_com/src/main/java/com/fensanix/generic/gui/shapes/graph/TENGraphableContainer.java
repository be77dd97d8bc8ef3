/*
 * A container shape that serves as one connection endpoint for graph connectors. It reports a
 * single index that always resolves to itself. Connector registration and the store/restore of
 * connections do nothing, so it keeps no record of attached connectors. Connection points come
 * from its bounding box through getPoint, which getPointByDegree also uses. The constructor turns
 * off max-bounds checking and tracking and keeps the graph group it was given.
 */
package com.fensanix.generic.gui.shapes.graph;

import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.gui.shapes.TENAbstractContainerShape;
import com.fensanix.generic.gui.shapes.TENShapeConnectableI;
import com.fensanix.generic.gui.shapes.TENShapeConnectorI;
import com.fensanix.generic.gui.shapes.TENShapeContainer;
import com.fensanix.generic.gui.shapes.TENShapeLayer;
import com.fensanix.generic.gui.shapes.TENShapeUtil;
import com.fensanix.generic.struct.TENVectorInt;

import java.awt.Point;

/** TENGraphableContainer
 *
 */
public class TENGraphableContainer extends TENAbstractContainerShape
                                   implements TENShapeConnectableI {

   /* Local members */
   protected TENGraphGroup graphgroup;

   /** Constructor
    *
    */
   public TENGraphableContainer (TENShapeContainer container, TENShapeLayer layer,
                                 TENGraphGroup graphgroup, int shapetype) {
      super(container, layer, shapetype);
      checkMaxBounds = false;
      trackable = false;
      this.graphgroup = graphgroup;
   }

   /* TENShapeConnectableI
      ******************************************************************/
   public int getIndexCount () {
      // Every index maps to this one shape, so getIndexShape ignores its argument.
      return 1;
   }

   public TENShapeConnectableI getIndexShape (int index) {
      return this;
   }

   /**
    * Left empty: connectors are neither recorded nor removed, and the store/restore calls below
    * change nothing on this shape.
    */
   public void registerConnector (TENVectorInt index, TENShapeConnectorI connector) {
   }

   public void unregisterConnector (TENVectorInt index, TENShapeConnectorI connector) {
   }

   public void storeConnections (TENShapeConnectableI connectableNew, int index,
                                 TENShapeConnectableI connectableOld) {
   }

   public void restoreConnections (TENShapeConnectableI connectableNew, 
                                   TENShapeConnectableI connectableOld) {
   }

   /**
    * The index is ignored; the box comes from location and extShape. For example, location (10,
    * 20) with extent 40 by 30 gives the centre (30, 35), so position 4 returns (50, 35). The
    * centre uses integer division, so odd sizes round down for non-negative coordinates.
    */
   public Point getPoint (TENVectorInt index, int position) {
      /* Local update states */
      int tmpLeft;
      int tmpTop;
      int tmpRight;
      int tmpBottom;
      int tmpCenterX;
      int tmpCenterY;

      tmpLeft = location.x;
      tmpTop = location.y;
      tmpRight = location.x+extShape.dx;
      tmpBottom = location.y+extShape.dy;
      tmpCenterX = (tmpLeft+tmpRight)/2;
      tmpCenterY = (tmpTop+tmpBottom)/2;

      /* Positions 0..7: NW, N, NE, W, E, SW, S, SE */
      switch (position) {
         case 0:
            return new Point(tmpLeft, tmpTop);
         case 1:
            return new Point(tmpCenterX, tmpTop);
         case 2:
            return new Point(tmpRight, tmpTop);
         case 3:
            return new Point(tmpLeft, tmpCenterY);
         case 4:
            return new Point(tmpRight, tmpCenterY);
         case 5:
            return new Point(tmpLeft, tmpBottom);
         case 6:
            return new Point(tmpCenterX, tmpBottom);
         case 7:
            return new Point(tmpRight, tmpBottom);
      }
      // A position outside 0 to 7 falls through to the origin rather than to a point on the box.
      return new Point(0, 0);
   }

   /**
    * According some angle
    *
    * @param index
    *
    * @param degree The angle in degree [0, 360]
    *
    * @return The point
    */
   public Point getPointByDegree (TENVectorInt index, double degree) {
      // Only the eight box points can result; the angle first passes through
      // TENShapeUtil.toDirection and then through getPoint, including its origin fallback.
      return getPoint(index, TENShapeUtil.toDirection(degree));
   }

   public TENInsets getBounds (TENVectorInt index) {
      // The index is ignored and the whole shape's bounds are returned.
      return getBounds();
   }
}
