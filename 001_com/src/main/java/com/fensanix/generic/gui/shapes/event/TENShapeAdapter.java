/*
 * Gives empty bodies for all fifteen TENShapeListenerI callbacks, so a listener class can extend
 * it and override only the shape events it cares about. Every other callback then does nothing,
 * and new interface methods need a matching empty body here.
 */
package com.fensanix.generic.gui.shapes.event;

public class TENShapeAdapter implements TENShapeListenerI {

	public void shapeCreated(TENShapeCreatedEvent e) {
	}

	public void shapeDeleted(TENShapeDeletedEvent e) {
	}

	public void shapeChanged(TENShapeChangedEvent e) {
	}

	public void shapeSelected(TENShapeSelectedEvent e) {
	}

	public void shapeSelectionChange(TENShapeSelectionChangeEvent e) {
	}

	public void shapeUnselected(TENShapeUnselectedEvent e) {
	}

	public void shapeResized(TENShapeResizedEvent e) {
	}

	public void shapeMoved(TENShapeMovedEvent e) {
	}

	public void shapePressed(TENShapePressedEvent e) {
	}

	public void shapeReleased(TENShapeReleasedEvent e) {
	}

	public void shapeClicked(TENShapeClickedEvent e) {
	}

	public void shapeTextChanged(TENShapeTextChangedEvent e) {
	}

	public void shapeEdited(TENShapeEditedEvent e) {
	}

	public void shapeZoomed(TENShapeZoomedEvent e) {

	}
	
	public void shapeScrolled(TENShapeScrolledEvent e) {

	}	

}
