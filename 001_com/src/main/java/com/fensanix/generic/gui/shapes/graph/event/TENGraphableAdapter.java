/*
 * Gives empty bodies for the five graph callbacks of TENGraphableListenerI on top of
 * TENShapeAdapter, so a listener can subclass it and override only the events it needs.
 */
package com.fensanix.generic.gui.shapes.graph.event;

import com.fensanix.generic.gui.shapes.event.TENShapeAdapter;

/**
 * Adapterklasse fuer {@link com.fensanix.generic.gui.shapes.graph.event.TENGraphableListenerI}
 * @see com.fensanix.generic.gui.shapes.graph.event.TENGraphableListenerI
 */
public class TENGraphableAdapter extends TENShapeAdapter
		implements TENGraphableListenerI {

	/**
	 * Does nothing. Override it to react when a shape gets connected.
	 */
	public void shapeConnected(TENShapeConnectedEvent e) {
	}
	public void shapeUnconnected(TENShapeUnconnectedEvent e) {
	}

	public void shapeReconnected(TENShapeReconnectedEvent e) {
	}

	public void shapeSelectionMoved(TENShapeSelectionMovedEvent e) {
	}

	public void shapeSelectionSwapped(TENShapeSelectionSwappedEvent e) {
	}
}
