package com.fensanix.generic.gui.shapes.graph.event;

import com.fensanix.generic.gui.shapes.TENInfoConnector;

/**
 * Bereitet eine Beziehung auf, indem ihr ein Unconnect-Event zugeordnet wird.
 * Laesst sich dieses Event zuordnen, loest es sich von der Beziehung.
 *
 */

public class TENShapeUnconnectedEvent extends TENGraphableEvent {

	/**
	 * Stored as given and never checked or changed; by the constructor docs this is usually 1.
	 */
	private int indexConnection;
	private TENInfoConnector connectorInfo;

	/**
	 * Erstellt ein TENShapeUnconnectedEvent
	 * @param src Quelle des Events (i.d.R. TENConnectableSourceI)
	 * @param connector Information fuer das auszuloesende Event
	 * @param indexConnection Index wie lange das Source bereits mit dem Target verbunden 
	 * war (i.d.R. nur 1)
	 */
    public TENShapeUnconnectedEvent(
			Object src, TENInfoConnector connector,int indexConnection) {
		// The id is always UNCONNECTED whatever the caller passes in.
		super(src, UNCONNECTED);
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
     * Liefert ein Info fuer das Event zurueck
     * @return connectorInfo Information (@see TENInfoConnector)
     */
    public TENInfoConnector getConnectionInfo() {
    	return connectorInfo;
    }

    public String toString() {
        return new StringBuffer("TENGraphableEvent, UNCONNECTED [source=")
			.append(source).append(", ")
			.append("indexConnection=").append(indexConnection).append(", ")
			.append("]").toString();

    }

}
