package com.fensanix.generic.gui.shapes.graph;

import com.fensanix.generic.graphics.TENGfxMouseEvent;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.shapes.TENAbstractPolygonShape;
import com.fensanix.generic.gui.shapes.TENInfoConnector;
import com.fensanix.generic.gui.shapes.TENListConnector;
import com.fensanix.generic.gui.shapes.TENShapeConnectableI;
import com.fensanix.generic.gui.shapes.TENShapeConnectorI;
import com.fensanix.generic.gui.shapes.TENShapeContainer;
import com.fensanix.generic.gui.shapes.TENShapeLayer;
import com.fensanix.generic.gui.shapes.TENShapeUtil;
import com.fensanix.generic.struct.TENVectorInt;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shape class of a graphable Polygon
 *
 */
public class TENGraphablePolygon extends TENAbstractPolygonShape
                                    implements TENShapeConnectableI {

   /* Connector directional mode constants */
   public static final int CONNECTORDIR_ALL = 1;
   /**
    * Incoming means the polygon is connection2 of the connector; outgoing means it is connection1.
    */
   public static final int CONNECTORDIR_INCOMING = 2;
   public static final int CONNECTORDIR_OUTGOING = 3;

   /* Local members */
   protected TENGraphGroup graphgroup;
   protected TENListConnector listConnectors;
   protected boolean interactable;

   /**
    * Interaction point index.
    */
   protected int indexInteractionPt;


   /**
    * Constructor which fires a default shape event when attributes change.
    *
    * @param container The container to which the new shape will belong.
    * @param layer The layer to which the new shape will belong.
    * @param graphgroup The master (root) group for linked graphs.
    * @param shapetype The shape type.
    */
   public TENGraphablePolygon (TENShapeContainer container, TENShapeLayer layer,
                               TENGraphGroup graphgroup, int shapetype) {
      this(container, layer, graphgroup, shapetype, true);
   }

   /**
    * Constructor which allows the choice of firing an event when attributes are
    * changed at the shape level.
    *
    * @param container The container to which the new shape will belong.
    * @param layer The layer to which the new shape will belong.
    * @param graphgroup The master (root) group for linked graphs.
    * @param shapetype The shape type.
    * @param fireEvent True = fire default shape; False = do not fire
    *        default shape event.
    */
   public TENGraphablePolygon (TENShapeContainer container, TENShapeLayer layer,
                               TENGraphGroup graphgroup, int shapetype,
                               boolean fireEvent) {
      super(container, layer, shapetype, fireEvent);

      /* Local initialization */
      listConnectors = new TENListConnector();
      interactable = true;

      this.checkMaxBounds = false;
      this.trackable = false;
      this.hasShadow = true;
      // Default fill colour index; this is overwritten whenever the paint is replaced.
      this.paint.colorIndex = 29;

      /* The shape takes its text value from the attribute. */
      TENAttributeI attText = attributesShape.getByName("text");

      // The text is set only if a "text" attribute exists; without one the shape keeps the text it
      // already has.
      if (attText != null) {
         setText(attText.stringValue());
      }


      this.graphgroup = graphgroup;
   }

   /* Getters and Setters
      ******************************************************************/

   public boolean getInteractable () {
      return interactable;
   }

   public void setInteractable (boolean interactable) {
      this.interactable = interactable;
   }

   /* TENShapeConnectableI
      ******************************************************************/
   public int getIndexCount () {
      return 1;
   }

   public TENShapeConnectableI getIndexShape (int index) {
      return this;
   }

   public void registerConnector (TENVectorInt index, TENShapeConnectorI connector) {
      // Registering the same connector twice keeps a single entry, so unregistering once removes
      // it.
      if (!listConnectors.hasElement(connector)) {
         listConnectors.add(connector);
      }
   }

   public void unregisterConnector (TENVectorInt index, TENShapeConnectorI connector) {
      listConnectors.remove(connector);
   }

   /**
    * For each registered connector end attached to connectableOld, stores connectableNew and the
    * index so they can be restored later. A null connectableOld means this polygon. Both ends are
    * checked separately, so a connector looping back to this polygon stores on both ends.
    */
   public void storeConnections (TENShapeConnectableI connectableNew, int index,
                                 TENShapeConnectableI connectableOld) {
      /* Local update states */
      TENInfoConnector tmpInfo;
      TENShapeConnectorI tmpConnector;
      int i;

      // Null connectableOld stands for this polygon.
      if (connectableOld == null) {
         connectableOld = this;
      }

      // Connectors with no info are skipped.
      for (i = 0; i < listConnectors.getSize(); i++) {
         tmpConnector = listConnectors.getAt(i);
         tmpInfo = tmpConnector.getInfo();
         if (tmpInfo != null) {
            if (tmpInfo.connection1.connectable == connectableOld) {
               tmpInfo.store(0, connectableNew, index);
            }
            if (tmpInfo.connection2.connectable == connectableOld) {
               tmpInfo.store(1, connectableNew, index);
            }
         }
      }
   }

   /**
    * Restores a connector end only when it has a stored entry whose last connectable is
    * connectableNew; null means this polygon. connectableOld is not used.
    */
   public void restoreConnections (TENShapeConnectableI connectableNew, 
                                   TENShapeConnectableI connectableOld) {
      /* Local update states */
      TENInfoConnector tmpInfo;
      TENShapeConnectorI tmpConnector;
      int i;

      if (connectableNew == null) {
         connectableNew = this;
      }

      for (i = 0; i < listConnectors.getSize(); i++) {
         tmpConnector = listConnectors.getAt(i);
         tmpInfo = tmpConnector.getInfo();
         if (tmpInfo != null) {
            if ((tmpInfo.hasStore(0)) &&
                (tmpInfo.isLastConnectableInStore(0, connectableNew))) {
               tmpInfo.restore(0);
            }
            if ((tmpInfo.hasStore(1)) &&
                (tmpInfo.isLastConnectableInStore(1, connectableNew))) {
               tmpInfo.restore(1);
            }
         }
      }
   }

   /**
    * Returns one of the same eight bounding-box points as the container; index is ignored. An
    * unknown position gives (0,0).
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
      return getPoint(index, TENShapeUtil.toDirection(degree));
   }

   public TENInsets getBounds (TENVectorInt index) {
      return getBounds();
   }

   /* TENAbstractShape
      ******************************************************************/

   public void processMouseMotionEvent (TENGfxMouseEvent gfxEvent) {
      super.processMouseMotionEvent(gfxEvent);
   }

   /* Local methods
      ******************************************************************/
   public ArrayList getConnectors (int connectorDir) {
      /* Local housekeeping */
      ArrayList connList;
      TENShapeConnectorI conn;
      TENInfoConnector connInf;
      int n, i;

      // ALL returns a copy, so callers can change the result without affecting the registered
      // connectors.
      if (connectorDir == CONNECTORDIR_ALL) {
         /* Make a copy of the connector list */
         connList = new ArrayList(Arrays.asList(listConnectors.toArray()));
      } else {
         /* Local initialization and initialize housekeeping */
         connList = new ArrayList();
         conn = null;
         connInf = null;
         n = listConnectors.getSize();
         for (i = 0; i < n; i++) {
            conn = listConnectors.getAt(i);
            // Unlike storeConnections, this path does not check for null info; every registered
            // connector is assumed to have info here.
            connInf = conn.getInfo();

            /* Check if the current connector satisfies the provided criteria. */
            if (((connectorDir == CONNECTORDIR_OUTGOING)
                    && (connInf.connection1.connectable == this))
                || ((connectorDir == CONNECTORDIR_INCOMING)
                       && ((connInf.connection2.connectable == this)))) {
               connList.add(conn);
            }
         }
      }
      return connList;
   }
}
