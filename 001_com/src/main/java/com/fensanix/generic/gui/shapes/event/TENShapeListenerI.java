/*
 * Callback contract with one method per shape event class, fifteen in all. Each method takes its
 * own event subclass, so the firing code picks the method matching the event it built.
 * TENShapeAdapter implements every method with an empty body.
 */
package com.fensanix.generic.gui.shapes.event;

import java.util.EventListener;

public interface TENShapeListenerI extends EventListener {
	public void shapeCreated(TENShapeCreatedEvent e);
	public void shapeDeleted(TENShapeDeletedEvent e);
	public void shapeChanged(TENShapeChangedEvent e);
	public void shapeSelected(TENShapeSelectedEvent e);
	public void shapeSelectionChange(TENShapeSelectionChangeEvent e);
	public void shapeUnselected(TENShapeUnselectedEvent e);
	public void shapeResized(TENShapeResizedEvent e);
	public void shapeMoved(TENShapeMovedEvent e);
	public void shapeTextChanged(TENShapeTextChangedEvent e);
	public void shapeClicked(TENShapeClickedEvent e);
	public void shapePressed(TENShapePressedEvent e);
	public void shapeReleased(TENShapeReleasedEvent e);
	public void shapeEdited(TENShapeEditedEvent e);
	public void shapeZoomed(TENShapeZoomedEvent e);
	public void shapeScrolled(TENShapeScrolledEvent e);
}
