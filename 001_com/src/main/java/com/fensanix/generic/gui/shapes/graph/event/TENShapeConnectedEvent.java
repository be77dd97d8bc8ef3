package com.fensanix.generic.gui.shapes.graph.event;

import com.fensanix.generic.gui.shapes.TENInfoConnector;

/**
 * Richte ein Event an alle Event-Listener von TENShapeConnectableSource, sobald sich das
 * {@link com.fensanix.generic.gui.shapes.TENConnectableSourceI} mit einem
 * {@link com.fensanix.generic.gui.shapes.TENConnectableTargetI} verbunden hat.
 * @see com.fensanix.generic.gui.shapes.graph.TENShapeConnectableSource
 * @see com.fensanix.generic.gui.shapes.TENConnectableSourceI
 * @see com.fensanix.generic.gui.shapes.TENConnectableTargetI
 *
 */
public class TENShapeConnectedEvent extends TENGraphableEvent {

	/**
	 * Stored as given and never checked or changed; by the constructor docs this is usually 1.
	 */
	private int indexConnection;
	private TENInfoConnector connectorInfo;
	
	/**
	 * Erstellt ein TENShapeConnectedEvents
	 * @param src Quelle des Events (i.d.R. TENShapeConnectableSource)
	 * @param connector Information fuer das auszuloesende Event
	 * @param indexConnection Index wie lange das Source bereits mit dem Target verbunden 
	 * war (i.d.R. nur 1)
	 */
	public TENShapeConnectedEvent(Object src, TENInfoConnector connector,
								int indexConnection) {
		// The id is always CONNECTED, so listeners can tell the event type from the id alone.
		super(src, CONNECTED);
		this.indexConnection = indexConnection;
		this.connectorInfo = connector;
	}

	/**
	 * Liefert den Index-Wert zurueck
	 * @return indexConnection Index-Wert
	 */
	public int getConnectionIndex() {
		return indexConnection;
    }
    
    /**
     * Liefert Information vom hervorgerufenden Event
     * @return connectorInfo Information (@see TENInfoConnector)
     */
    public TENInfoConnector getConnectionInfo() {
    	return connectorInfo;
    }

    /**
     * The connector info is left out of the text, and the field list ends with a trailing ", "
     * before the closing bracket.
     */
    public String toString() {
        return new StringBuffer("TENGraphableEvent, CONNECTED [source=")
			.append(source).append(", ")
			.append("indexConnection=").append(indexConnection).append(", ")
			.append("]").toString();

    }
}
