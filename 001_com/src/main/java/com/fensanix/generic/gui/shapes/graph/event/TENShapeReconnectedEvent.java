package com.fensanix.generic.gui.shapes.graph.event;

import com.fensanix.generic.gui.shapes.TENInfoConnector;

/**
 * Richte ein Event an alle Event-Listener von
 * {@link com.fensanix.generic.gui.shapes.TENConnectableSourceI}, sobald sich das
 * TENConnectableSourceI von einer bestehenden Verbindung loest, um sich mit einem neuen Target
 * zu verbinden.
 *
 */
public class TENShapeReconnectedEvent extends TENGraphableEvent {

	/**
	 * Stored as given and never checked or changed; by the constructor docs this is usually 1.
	 */
	private int indexConnection;
	private TENInfoConnector connectorInfo;
	
	/**
	 * Erstellt ein TENShapeReconnectedEvent
	 * @param src Quelle des Events (i.d.R. TENConnectableSourceI)
	 * @param connector Information fuer das auszuloesende Event
	 * @param indexConnection Index wie lange das Source reconnectet war (i.d.R. nur 1)
	 */
	public TENShapeReconnectedEvent(Object src, TENInfoConnector connector,
								int indexConnection) {
		// The id is always RECONNECTED whatever the caller passes in.
		super(src, RECONNECTED);
		this.indexConnection = indexConnection;
		this.connectorInfo = connector;
	}

	/**
	 * Liefert einen Index-Wert zurueck
	 * @return indexConnection Wert
	 */
	public int getConnectionIndex() {
		return indexConnection;
    }
    
    /**
     * Liefert Information fuer das Event zurueck
     * @return connectorInfo Information (@see TENInfoConnector)
     */
    public TENInfoConnector getConnectionInfo() {
    	return connectorInfo;
    }

    /**
     * Like the connected event, this leaves out the connector info and ends with a trailing ", ".
     */
    public String toString() {
        return new StringBuffer("TENGraphableEvent, RECONNECTED [source=")
			.append(source).append(", ")
			.append("indexConnection=").append(indexConnection).append(", ")
			.append("]").toString();

    }

}
