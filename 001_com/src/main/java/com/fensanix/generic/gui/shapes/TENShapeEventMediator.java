/*
 * Relays shape events from one source to many receivers. Each TENShapeListenerI callback received
 * here goes into mediateEvent, which walks the registered listeners from newest to oldest and
 * calls the method that matches the event's numeric ID. Listeners are kept in one Vector as plain
 * EventListener objects, so only those that also implement TENShapeListenerI take part in
 * dispatch. Because the mediator implements TENShapeListenerI itself, it can be used anywhere a
 * TENShapeListenerI is accepted.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.gui.shapes.event.TENShapeChangedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeClickedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeCreatedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeDeletedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeEditedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeListenerI;
import com.fensanix.generic.gui.shapes.event.TENShapeMovedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapePressedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeReleasedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeResizedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeScrolledEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeSelectedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeSelectionChangeEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeTextChangedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeUnselectedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeZoomedEvent;

import java.util.EventListener;
import java.util.Vector;

public class TENShapeEventMediator implements TENShapeListenerI {
	// events 
	protected Vector listeners = new Vector();
    protected static final boolean displayEvents = false;

    // ----------------------------------------------------
    // constructor
    protected TENShapeEventMediator() { }

    // ----------------------------------------------------
    // add/remove listener
    public void addListener(EventListener listener) { listeners.add(listener); }
    /**
     * Vector.remove takes out only the first entry that equals the argument, so a listener added
     * twice is called twice per event and has to be removed twice.
     */
    public void removeListener(EventListener listener) { listeners.remove(listener); }

    // ----------------------------------------------------
    // functions of ShapeListener
    // ----------------------------------------------------
    public void shapeCreated(TENShapeCreatedEvent event)			{ mediateEvent(event); }
    /**
     * This callback and the ones below all go through mediateEvent, so a registered listener
     * receives the event only if its ID is one of the switch cases there.
     */
    public void shapeDeleted(TENShapeDeletedEvent event)			{ mediateEvent(event); }
    public void shapeChanged(TENShapeChangedEvent event)			{ mediateEvent(event); }
    public void shapeSelected(TENShapeSelectedEvent event)			{ mediateEvent(event); }
    public void shapeSelectionChange(TENShapeSelectionChangeEvent event)		{ mediateEvent(event); }
    public void shapeUnselected(TENShapeUnselectedEvent event)		{ mediateEvent(event); }
    public void shapeResized(TENShapeResizedEvent event)			{ mediateEvent(event); }
    public void shapeMoved(TENShapeMovedEvent event)				{ mediateEvent(event); }
    public void shapeTextChanged(TENShapeTextChangedEvent event)	{ mediateEvent(event); }
    public void shapeEdited(TENShapeEditedEvent event)				{ mediateEvent(event); }
    public void shapePressed(TENShapePressedEvent event)			{ mediateEvent(event); }
    public void shapeReleased(TENShapeReleasedEvent event)			{ mediateEvent(event); }
    public void shapeClicked(TENShapeClickedEvent event)			{ mediateEvent(event); }
    public void shapeZoomed(TENShapeZoomedEvent event)			{ mediateEvent(event); }
    public void shapeScrolled(TENShapeScrolledEvent event)			{ mediateEvent(event); }

    // ----------------------------------------------------
    // special event handling
    // ----------------------------------------------------
    protected void mediateEvent(TENShapeEvent event)  {

        // dispatch to the listeners, last added first
        for(int i = listeners.size() - 1; i >= 0; i--) {
            // Walking backwards means the most recently added listener is called first. If a
            // listener removes itself during dispatch, only entries already visited shift down.
            // Entries that lack TENShapeListenerI are skipped but stay in the list.
            if(listeners.elementAt(i) instanceof TENShapeListenerI) {
                TENShapeListenerI listener = (TENShapeListenerI)listeners.elementAt(i);

                // The ID picks both the callback and the cast, so an event's getID() has to match
                // its class. An ID that no case lists causes no call at all.
                switch(event.getID()) {
                case 40:      listener.shapeCreated((TENShapeCreatedEvent)event); 					break;
                case 41:      listener.shapeDeleted((TENShapeDeletedEvent)event); 					break;

                case 100:     listener.shapeChanged((TENShapeChangedEvent)event); 					break;

                case 0:       listener.shapeSelected((TENShapeSelectedEvent)event); 				break;
                case 1:       listener.shapeSelectionChange((TENShapeSelectionChangeEvent)event); 	break;
                case 2:       listener.shapeUnselected((TENShapeUnselectedEvent)event); 				break;

                case 10:      listener.shapeResized((TENShapeResizedEvent)event); 					break;
                case 11:      listener.shapeMoved((TENShapeMovedEvent)event); 						break;
                case 20:      listener.shapeTextChanged((TENShapeTextChangedEvent)event); 				break;
                case 21:      listener.shapeEdited((TENShapeEditedEvent)event); 					break;

                // Clicked is 30, ahead of pressed 31 and released 32, which is not the order of
                // the relay methods above. When editing, keep each ID paired with its own cast.
                case 30:      listener.shapeClicked((TENShapeClickedEvent)event); 					break;
                case 31:      listener.shapePressed((TENShapePressedEvent)event); 					break;
                case 32:      listener.shapeReleased((TENShapeReleasedEvent)event); 				break;
                case 50:      listener.shapeZoomed((TENShapeZoomedEvent)event); 					break;
                case 51:      listener.shapeScrolled((TENShapeScrolledEvent)event); 					break;
                }
            }
        }

    }
}
