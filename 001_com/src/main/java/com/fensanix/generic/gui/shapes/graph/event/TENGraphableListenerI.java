package com.fensanix.generic.gui.shapes.graph.event;

import com.fensanix.generic.gui.shapes.event.TENShapeListenerI;

/**
 * Dieser Interface beschriebt die Listener eines TENGrahpables
 * @see com.fensanix.generic.gui.shapes.shapeparts.TENGraphShape
 * @see com.fensanix.generic.metadata.comp.TAGUnconnectedEvent
 *
 */

// Implement Listener to a TENGraphableI-Shape
public interface TENGraphableListenerI extends TENShapeListenerI {

	/**
	 * Feuert ein Event, wenn ein TENAbstractShape sich mit einem TENConnectableI
	 * verbunden hat. 
	 * @param e TENShapeConnectedEvent von einem TENConnectableI
	 * @see com.fensanix.generic.gui.shapes.graph.TENConnectableI
	 */
	public void shapeConnected(TENShapeConnectedEvent e);
	/**
	 * Feuert ein Event, wenn ein TENAbstractShape sich von einer Verbindung loest
	 * aber nicht verbindet.
	 * @param e TENShapeUnonnectedEvent von einem TENConnectableI
	 * @see com.fensanix.generic.gui.shapes.graph.TENConnectableI
	 */
	public void shapeUnconnected(TENShapeUnconnectedEvent e);

	/**
 	 * Feuert ein Event, wenn ein TENAbstractShape sich von einem TENConnectableI-Shape
 	 * loest um sich erneut mit einem ebenso solchen Shape zu verbinden. 
	 * @param e TENShapeReconnectedEvent von einem TENConnectableI
	 * @see com.fensanix.generic.gui.shapes.graph.TENConnectableI
	 */		
	public void shapeReconnected(TENShapeReconnectedEvent e);
	
	/**
	 * In {@link com.fensanix.generic.gui.shapes.TENMultiShapeEditorI}
	 * the Selection of a shape is moved by one ore more pixels.
	 * @param e TenShapeSelectionMovedEvent von einem TENMuliShapeEditorI
	 * @see com.fensanix.generic.gui.shapes.TENMultiShapeEditorI
	 */
	public void shapeSelectionMoved(TENShapeSelectionMovedEvent e);
	
	/**
	 * In {@link com.fensanix.generic.gui.shapes.TENMultiShapeEditorI}
	 * the Selection is swapped between two existing ShapeSets (<tt>TENShapeCollectionI</tt>).
	 * @param e TenShapeSelectionSwappedEvent von einem TENMuliShapeEditorI
	 * @see com.fensanix.generic.gui.shapes.TENMultiShapeEditorI
	 */	
	public void shapeSelectionSwapped(TENShapeSelectionSwappedEvent e);
}
