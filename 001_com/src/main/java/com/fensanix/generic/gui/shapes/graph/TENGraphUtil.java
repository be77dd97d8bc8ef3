/*
 * Static helpers shared by the graph shapes. They paint small markers on a graphics context: a
 * cross for a connection point, a square for a connection indicator and a filled diamond for an
 * interaction point. They also walk nested shape collections to find the path to a connectable,
 * count connectables and detach connectors. The paint helpers draw with the static strokes and
 * paint that initObjects creates, so initObjects must run before any of them. Each paint helper
 * saves the caller's stroke (and paint) and puts it back afterwards.
 */
package com.fensanix.generic.gui.shapes.graph;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.graphics.TENStroke;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeCollectionI;
import com.fensanix.generic.gui.shapes.TENShapeConnectableI;
import com.fensanix.generic.gui.shapes.TENShapeConnectorI;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Point;

/**
 * Paint and connection helpers shared by the graph shapes.
 *
 */
public class TENGraphUtil {

   static final int TRACK_INTERACTION_PT = 100200;

   /**
    * These three shared styles stay null until initObjects runs; every paint helper except the
    * shape overload uses one of them.
    */
   static TENStroke STROKE_CONNECTION_POINT;
   static TENStroke STROKE_CONNECTION_RECT;
   static TENPaint PAINT_INTERACTION_POINT;

   /**
    * Each style is created only while its field is still null, so repeated calls keep the first
    * instances and only the environment passed on the first call decides them.
    */
   static void initObjects (TENGfxEnvironment envGfx) {
      if (STROKE_CONNECTION_POINT == null) {
         STROKE_CONNECTION_POINT = envGfx.createStroke(-1, 8);
      }
      if (STROKE_CONNECTION_RECT == null) {
         STROKE_CONNECTION_RECT = envGfx.createStroke(-1, 2);
         STROKE_CONNECTION_RECT.weight = 6;
      }
      if (PAINT_INTERACTION_POINT == null) {
         PAINT_INTERACTION_POINT = envGfx.createPaint(-1, 8);
      }
   }

   /**
    * Only static members exist, so no instance is ever needed.
    */
   private TENGraphUtil () {
   }

   /**
    * Draws two crossing diagonals centred on (x, y), each arm reaching gfx.env.toLog(2) units. For
    * example, with a pad of 4 the lines run from (x-4, y-4) to (x+4, y+4) and from (x-4, y+4) to
    * (x+4, y-4).
    */
   static void paintConnectionPoint (TENGraphics gfx, int x, int y) {
      /* General update states */
      TENStroke strokeSave = gfx.getStroke();

      /* Local update states */
      int tmpPad = gfx.env.toLog(2);

      gfx.use(STROKE_CONNECTION_POINT);
      gfx.drawLine(x - tmpPad, y - tmpPad, x + tmpPad, y + tmpPad);
      gfx.drawLine(x - tmpPad, y + tmpPad, x + tmpPad, y - tmpPad);
      // Restoring the saved stroke keeps the caller's drawing state unchanged after the cross is
      // drawn.
      gfx.use(strokeSave);
   }

   /**
    * The point is first zoomed and then converted with toDev. The square's fixed offsets of 3 and
    * size of 7 are then applied to the converted point, so the marker keeps the same size whatever
    * the zoom.
    */
   static void paintConnectionIndicator (TENGraphics gfx, int x, int y) {
      /* General update states */
      TENStroke strokeSave = gfx.getStroke();

      /* Local update states */
      x = gfx.toDev(gfx.env.zoomValue(x));
      y = gfx.toDev(gfx.env.zoomValue(y));

      // storeMetricSystem(-1) must stay paired with restoreMetricSystem below; the rectangle is
      // drawn while that mode is active.
      gfx.storeMetricSystem(-1);

      gfx.use(STROKE_CONNECTION_RECT);
      gfx.drawRect(x - 3, y - 3, 7, 7);
      gfx.use(strokeSave);

      gfx.restoreMetricSystem();
   }

   static void paintConnectionIndicator (TENGraphics gfx, Point pt) {
      paintConnectionIndicator(gfx, pt.x, pt.y);
   }

   /* Local paint methods.
      ******************************************************************/
   static void paintConnectionIndicator (TENGraphics gfx, TENAbstractShape shape) {
      // For a shape, the indicator is the shape's own highlighted rendering rather than a separate
      // square.
      shape.paintHighlighted(gfx);
   }

   /**
    * Draws a filled diamond whose tips lie 3 units left, above, right and below the converted
    * point. For example, a point converted to (50, 20) gives the vertices (47, 20), (50, 17), (53,
    * 20) and (50, 23). Unlike the connection indicator, this point is converted with toDev only,
    * without zoomValue.
    */
   static void paintInteractionPoint (TENGraphics  gfx, int x, int y) {
      /* General update states */
      TENStroke strokeSave = gfx.getStroke();
      TENPaint  paintSave = gfx.getPaint();

      /* Local update states */
      int[] ptX;
      int[] ptY;

      /* Convert log to dev */
      x = gfx.toDev(x);
      y = gfx.toDev(y);

      ptX = new int[]{x - 3, x, x + 3, x};
      ptY = new int[]{y, y - 3, y, y + 3};

      gfx.storeMetricSystem(-1);

      gfx.use(TENGraphics.STROKE_BLACK, PAINT_INTERACTION_POINT);
      gfx.fillPolygon(ptX, ptY);
      // Both stroke and paint are restored, because the fill changed both of them.
      gfx.use(strokeSave, paintSave);

      gfx.restoreMetricSystem();
   }

   /**
    * Tries each connectable child in order. On the first match the loop stops and leaves the path
    * in connectables and indices. The top collection itself is never added, so the path starts at
    * the matching child.
    */
   static void recoverConnectableTree (TENShapeCollectionI  collection,
                                       TENShapeConnectableI connectableRef,
                                       TENVectorObject      connectables,
                                       TENVectorInt         indices) {
      /* Local update states */
      int i;

      for (i = 0; i < collection.getShapeCount(); i++) {
         if (collection.getShapeAt(i) instanceof TENShapeConnectableI) {
            if (recoverConnectableTree((TENShapeConnectableI) collection.getShapeAt(i),
                                       connectableRef, connectables, indices)) {
               break;
            } else {
               // A failed child leaves the vectors as they were, so clearing here empties whatever
               // the caller passed in before the next child is tried.
               connectables.removeAll();
               indices.removeAll();
            }
         }
      }
   }

   /**
    * Returns true at once when connectable is the same object as connectableRef, leaving the path
    * as it is. A non-collection that does not match returns false. For example, take collection A
    * holding collection B at index 2, and B holding the reference at index 0. The walk builds [A],
    * [2], then [A, B], [2, 0], matches, and copies that path back to each caller.
    */
   static boolean recoverConnectableTree (TENShapeConnectableI connectable,
                                          TENShapeConnectableI connectableRef,
                                          TENVectorObject      connectables,
                                          TENVectorInt         indices) {
      /* Local update states */
      TENShapeCollectionI collection;
      TENVectorObject tmpConnectables;
      TENVectorInt tmpIndices;
      int             i;

      /* Validate requirements */
      if (connectable == connectableRef) {
         return true;
      }

      if (connectable instanceof TENShapeCollectionI) {
         collection = (TENShapeCollectionI) connectable;
      } else {
         return false;
      }

      for (i = 0; i < collection.getShapeCount(); i++) {
         if (collection.getShapeAt(i) instanceof TENShapeConnectableI) {
            // Working on copies means a failed branch never changes the caller's vectors. They are
            // replaced only through set once a branch succeeds.
            tmpConnectables = new TENVectorObject(connectables);
            tmpIndices = new TENVectorInt(indices);
            // Appending while descending puts the outer collections before the inner ones.
            tmpConnectables.add(connectable);
            tmpIndices.add(i);
            if (recoverConnectableTree((TENShapeConnectableI) collection.getShapeAt(i),
                                       connectableRef, tmpConnectables, tmpIndices)) {
               connectables.set(tmpConnectables);
               indices.set(tmpIndices);
               return true;
            } else {
               tmpConnectables.removeAll();
               tmpIndices.removeAll();
            }
         }
      }
      return false;
   }

   /**
    * Counts direct children only. Connectables nested inside child collections are not included.
    */
   static int getConnectableCount (TENShapeCollectionI collection) {
      /* Local update states */
      int count = 0;
      int i;

      for (i = collection.getShapeCount()-1; i >= 0; i--) {
         if (collection.getShapeAt(i) instanceof TENShapeConnectableI) {
            count++;
         }
      }
      return count;
   }

   /**
    * Depth-first: nested collections are visited before their own connectable check, so a child
    * that is both gets its contents detached first and then itself. The connector is detached from
    * every connectable at any depth.
    */
   static void unconnectElement (TENShapeCollectionI     group,
                                 TENShapeConnectorI      connector) {
      /* Local update states */
      int i;

      for (i = 0; i < group.getShapeCount(); i++) {
         if (group.getShapeAt(i) instanceof TENShapeCollectionI) {
            unconnectElement((TENShapeCollectionI) group.getShapeAt(i),
                             connector);
         }
         if (group.getShapeAt(i) instanceof TENShapeConnectableI) {
            connector.unconnectFrom((TENShapeConnectableI) group.getShapeAt(i));
         }
      }
   }

   /**
    * Mirrors the overload above: every connector found at any depth of the group is detached from
    * the given connectable.
    */
   static void unconnectElement (TENShapeCollectionI     group,
                                 TENShapeConnectableI    connectable) {
      /* Local update states */
      int i;

      for (i = 0; i < group.getShapeCount(); i++) {
         if (group.getShapeAt(i) instanceof TENShapeCollectionI) {
            unconnectElement((TENShapeCollectionI) group.getShapeAt(i),
                             connectable);
         }
         if (group.getShapeAt(i) instanceof TENShapeConnectorI) {
            ((TENShapeConnectorI) group.getShapeAt(i)).unconnectFrom(connectable);
         }
      }
   }
}
