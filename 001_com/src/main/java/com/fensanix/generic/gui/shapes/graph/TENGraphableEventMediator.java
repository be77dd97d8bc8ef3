/*
 * Receives the five kinds of graph events (connected, unconnected, reconnected, selection moved,
 * selection swapped) and passes each one unchanged to the inherited mediateEvent. Graph events
 * therefore go through the same dispatch as the other shape events. The constructor is protected,
 * so instances come only from subclasses or code in the same package.
 */
package com.fensanix.generic.gui.shapes.graph;

import com.fensanix.generic.gui.shapes.TENShapeEventMediator;
import com.fensanix.generic.gui.shapes.graph.event.TENGraphableListenerI;
import com.fensanix.generic.gui.shapes.graph.event.TENShapeConnectedEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENShapeReconnectedEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENShapeSelectionMovedEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENShapeSelectionSwappedEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENShapeUnconnectedEvent;

/** TENGraphableEventMediator
 *
 */
public class TENGraphableEventMediator extends TENShapeEventMediator
                                       implements TENGraphableListenerI {

   /** --- Constructor ---
    *
    */
   protected TENGraphableEventMediator () {
   }

   /**
    * No handler filters or changes its event; what the listeners finally receive is decided
    * entirely by mediateEvent.
    */
   public void shapeConnected (TENShapeConnectedEvent event) {
      mediateEvent(event);
   }

   public void shapeUnconnected (TENShapeUnconnectedEvent event) {
      mediateEvent(event);
   }

   public void shapeReconnected (TENShapeReconnectedEvent event) {
      mediateEvent(event);
   }

   public void shapeSelectionMoved (TENShapeSelectionMovedEvent event) {
      mediateEvent(event);
   }

   public void shapeSelectionSwapped (TENShapeSelectionSwappedEvent event) {
      mediateEvent(event);
   }
}
