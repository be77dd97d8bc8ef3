/*
 * Implements a connector line between connectable graph shapes. It keeps its endpoint state in a
 * TENInfoConnector, registers itself with the shapes it joins, and fires connected, unconnected
 * and reconnected shape events. The public connect and unconnect methods first copy the current
 * state into wasConnectorInfo and the wasConnectedAtPt flags. They then call an internal variant
 * that changes the model without events, and compare old and new state to pick the events. During
 * mouse dragging the moved geometry lives in ptsDragg, and connectDragged attaches the dragged
 * ends to whatever shape contains them, without events. Mouse release either fires the events or
 * restores the state saved at mouse press, if the group rejects the connection.
 */
package com.fensanix.generic.gui.shapes.graph;

import com.fensanix.generic.graphics.TENFont;
import com.fensanix.generic.graphics.TENGfxMouseEvent;
import com.fensanix.generic.graphics.TENGfxUtil;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.graphics.TENPattern;
import com.fensanix.generic.graphics.TENTexture;
import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.graphics.TENVertexInfo;
import com.fensanix.generic.gui.shapes.TENAbstractLineShape;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENInfoConnector;
import com.fensanix.generic.gui.shapes.TENShapeCollectionI;
import com.fensanix.generic.gui.shapes.TENShapeConnectableI;
import com.fensanix.generic.gui.shapes.TENShapeConnectorI;
import com.fensanix.generic.gui.shapes.TENShapeContainer;
import com.fensanix.generic.gui.shapes.TENShapeLayer;
import com.fensanix.generic.gui.shapes.TENShapeUtil;
import com.fensanix.generic.gui.shapes.event.TENShapeCreatedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENGraphableEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENGraphableListenerI;
import com.fensanix.generic.gui.shapes.graph.event.TENShapeConnectedEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENShapeReconnectedEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENShapeUnconnectedEvent;
import com.fensanix.generic.gui.shapes.laf.TENBasicDescriptorIcon;
import com.fensanix.generic.gui.shapes.laf.TENBasicStyleLabel;
import com.fensanix.generic.gui.shapes.laf.TENBasicStyleLine;
import com.fensanix.generic.gui.shapes.laf.TENBasicStylePaint;
import com.fensanix.generic.gui.shapes.laf.TENBasicStyleShape;
import com.fensanix.generic.gui.shapes.laf.TENBasicStyleStroke;
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.EventListener;

import javax.swing.ImageIcon;

/**
 * Connector line between graph shapes. Shape events are given out on
 * tracking end.
 */
public class TENGraphableConnector extends TENAbstractLineShape
		implements
			TENShapeConnectorI {
	/* connection info */
	protected TENInfoConnector connectionInfo = new TENInfoConnector();
	/* shrink connector if connected */
	protected boolean shrinkConnector = true;
	/* relative location for label */
	protected double labelAt = 0;
	/* shape tracking state */
	protected int indexInteractionPt;
	/* bookkeepping for shape event */
	protected TENInfoConnector wasConnectorInfo;
	/* handle to group */
	protected TENGraphGroup graphgroup;
	/* indicates if shape was highlighted */
	protected boolean hasBeenHighlighted = false;
	/* handle to icon */
	protected ImageIcon icon;
	/* icon geometry */
	protected int iconX, iconY, iconWidth, iconHeight;
	/* if text positions should be derived automatically on connection reorganisation */
	protected boolean detectTextPosition = true;

	/**
	 * Creates a connector that fires its creation event at once.
	 */
	public TENGraphableConnector(TENShapeContainer shapeContainer,
			TENShapeLayer shapeLayer, TENGraphGroup graphgroup,
			int defaultStyle) {
		this(shapeContainer, shapeLayer, graphgroup, defaultStyle, true);
	}
	/**
	 * Sets an arrow at the end of the first vertex and color index 1, zeroes the icon geometry and
	 * stores the group. The creation event is sent last, so the event is processed with these
	 * fields already set.
	 */
	public TENGraphableConnector(TENShapeContainer shapeContainer,
			TENShapeLayer shapeLayer, TENGraphGroup graphgroup,
			int defaultStyle, boolean produceEvent) {
		super(shapeContainer, shapeLayer, defaultStyle);
		/* set defaul line arrow */
		vertices[0].hasArrowAtEnd = true;
		/* set default colors */
		paint.colorIndex = 1;
		/* icon geometry */
		iconWidth = iconHeight = iconX = iconY = 0;
		/* store group */
		this.graphgroup = graphgroup;
		/* fire event */
		if (produceEvent)
			processShapeEvent(new TENShapeCreatedEvent(this));
	}
	/**
	 * Copies the source connector and fires the creation event.
	 */
	public TENGraphableConnector(TENGraphableConnector sourceConnector) {
		this(sourceConnector, true);
	}
	/**
	 * Takes only the container, layer, type, line style and group from the source. Connections,
	 * points, label and icon are not taken from it.
	 */
	public TENGraphableConnector(TENGraphableConnector sourceConnector,
			boolean produceEvent) {
		super(sourceConnector.getShapeContainer(), sourceConnector
				.getShapeLayer(), sourceConnector.type);
		/* copy line style */
		lineStyle = sourceConnector.lineStyle;
		/* copy group */
		graphgroup = sourceConnector.graphgroup;
		/* fire event */
		if (produceEvent)
			processShapeEvent(new TENShapeCreatedEvent(this));
	}
	/**
	 * Returns shrink state.
	 *
	 * @return boolean if connector should be shrinked when connected
	 */
	public boolean getShrink() {
		return shrinkConnector;
	}
	/**
	 * Sets shrink state.
	 *
	 * @param shrink if connector should be shrinked when connected
	 */
	public void setShrink(boolean shrink) {
		// Only stores the flag. It takes effect the next time revalidateShape runs.
		shrinkConnector = shrink;
	}
	/**
	 * Returns extends of label bounds.
	 *
	 * @return size of label bounds
	 */
	public TENSize2D getLabelSize() {
		// Returns the label's preferred size, not its current bounds.
		return label.getPreferredSize();
	}
	/**
	 * Sets labels start location on connector line to given coordinates.
	 *
	 * @param x x-coordinate
	 * @param y y-coordinate
	 */
	public void setLabelLocation(int x, int y) {
		// setBounds here receives the right and bottom edges, not a width and height. For x=100,
		// y=50 and a preferred size of 40x20, the bounds become 100,50 to 140,70.
		TENSize2D extLabel = label.getPreferredSize();
		/* set label bounds at given location with preferred size */
		label.setBounds(x, y, x + extLabel.dx, y + extLabel.dy);
		// With an icon, the icon is centred on the label's position before the shift, and the
		// label is then moved by the icon height. It moves down when alignLabelVertical is 3 and
		// up otherwise, so label and icon do not overlap.
		if (icon != null) {
			// Sizes already set to a positive value, for example from the style's icon descriptor,
			// are kept. Only missing sizes are read from the image and converted to logical units.
			// An image whose width is not yet known reports -1, so the size stays non-positive and
			// is read again on the next call.
			if (iconWidth <= 0)
				iconWidth = envGfx.toLog(icon.getImage().getWidth(null));
			if (iconHeight <= 0)
				iconHeight = envGfx.toLog(icon.getImage().getHeight(null));
			/* find icon location */
			TENInsets bounds = label.getBounds();
			// Example: label bounds centred at (120,60) with a 16x16 icon give iconX=112 and
			// iconY=52, and the label then shifts by 16.
			iconX = bounds.getCenterX() - iconWidth / 2;
			iconY = bounds.getCenterY() - iconHeight / 2;
			/* push label to account for icon inset */
			if (alignLabelVertical == 3)
				bounds.offset(0, iconHeight);
			else
				bounds.offset(0, -iconHeight);
			label.setBounds(bounds);
		}
	}
	public boolean getAutoDetectTextPosition(){return detectTextPosition;}
	/**
	 * updateShapeStyle overwrites this flag from the line style, so a value set here lasts only
	 * until the style is applied again.
	 */
	public void setAutoDetectTextPosition(boolean value){detectTextPosition = value;}
	public TENInfoConnector getInfo() {
		return connectionInfo;
	}
	public boolean isConnectedAt(int indexConnection) {
		return connectionInfo.isConnectedAt(indexConnection);
	}
	/**
	 * Compares by reference against both ends. A null argument therefore matches any end that is
	 * not connected.
	 */
	public boolean connects(TENShapeConnectableI connectable) {
		if (connectionInfo.connection1.connectable != connectable
				&& connectionInfo.connection2.connectable != connectable)
			return false;
		else
			return true;
	}
	/* connection */
	public void connect(TENVectorObject connectables1,
			TENShapeConnectableI connectable1, TENVectorInt index1,
			int position1, TENVectorObject connectables2,
			TENShapeConnectableI connectable2, TENVectorInt index2,
			int position2) {
		/* remember connections */
		wasConnectorInfo = new TENInfoConnector(connectionInfo);
		// The copy and both flags are taken before internalUnconnect clears the model. The events
		// below compare against them and carry the copy as the previous state.
		wasConnectedAtPt1 = connectionInfo.connection1.connectable != null;
		wasConnectedAtPt2 = connectionInfo.connection2.connectable != null;
		/* remove connections if any */
		internalUnconnect();
		/* do connect */
		connectionInfo.connect(connectables1, connectable1, index1, position1,
				connectables2, connectable2, index2, position2);
		// reconnect registers this connector with the newly stored shapes. Events are then chosen
		// per end. An end that was unconnected before gives a connected event. An end that was
		// connected to a different shape gives a reconnected event. An end connected again to the
		// same shape gives no event. For example, if the start was free and the end moves from
		// shape A to shape B, a connected event for index 0 and a reconnected event for index 1
		// are fired.
		reconnect();
		/* fire event: connect state */
		if (!wasConnectedAtPt1)
			processShapeEvent(new TENShapeConnectedEvent(this,
					wasConnectorInfo, 0));
		/* fire event: reconnect state */
		else if (wasConnectorInfo.connection1.connectable != connectable1)
			processShapeEvent(new TENShapeReconnectedEvent(this,
					wasConnectorInfo, 0));
		/* fire event: connect state */
		if (!wasConnectedAtPt2)
			processShapeEvent(new TENShapeConnectedEvent(this,
					wasConnectorInfo, 1));
		/* fire event: reconnect state */
		else if (wasConnectorInfo.connection2.connectable != connectable2)
			processShapeEvent(new TENShapeReconnectedEvent(this,
					wasConnectorInfo, 1));
	}
	/**
	 * Changes one end only. Indices other than 0 and 1 still reach internalConnectAt but fire no
	 * event.
	 */
	public void connectAt(int indexConnection,
			TENVectorObject connectables, TENShapeConnectableI connectable,
			TENVectorInt index, int position) {
		/* remember connections */
		wasConnectorInfo = new TENInfoConnector(connectionInfo);
		// Each flag is true only for the end being changed, so the other end never produces an
		// event here.
		wasConnectedAtPt1 = indexConnection == 0
				&& connectionInfo.connection1.connectable != null;
		wasConnectedAtPt2 = indexConnection == 1
				&& connectionInfo.connection2.connectable != null;
		/* do connect */
		internalConnectAt(indexConnection, connectables, connectable, index,
				position);
		/* fire event: connect state */
		if (indexConnection == 0 && !wasConnectedAtPt1)
			processShapeEvent(new TENShapeConnectedEvent(this,
					wasConnectorInfo, 0));
		else if (indexConnection == 0
				&& wasConnectorInfo.connection1.connectable != connectable)
			processShapeEvent(new TENShapeReconnectedEvent(this,
					wasConnectorInfo, 0));
		/* fire event: connect state */
		if (indexConnection == 1 && !wasConnectedAtPt2)
			processShapeEvent(new TENShapeConnectedEvent(this,
					wasConnectorInfo, 1));
		else if (indexConnection == 1
				&& wasConnectorInfo.connection2.connectable != connectable)
			processShapeEvent(new TENShapeReconnectedEvent(this,
					wasConnectorInfo, 1));
	}
	/**
	 * Drops the old connection at that end, including its registration, then stores the new one.
	 * reconnect then registers this connector at every connected end, not only the one that
	 * changed. No events are fired, so the drag code can call this repeatedly.
	 */
	public void internalConnectAt(int indexConnection,
			TENVectorObject connectables, TENShapeConnectableI connectable,
			TENVectorInt index, int position) {
		/* remove connections if any */
		internalUnconnectAt(indexConnection);
		/* do connect */
		connectionInfo.connectAt(indexConnection, connectables, connectable,
				index, position);
		reconnect();
	}
	/**
	 * Fires an unconnected event only for ends that were connected before the call. Unconnecting a
	 * free connector fires nothing.
	 */
	public void unconnect() {
		/* remember connections */
		wasConnectorInfo = new TENInfoConnector(connectionInfo);
		wasConnectedAtPt1 = connectionInfo.connection1.connectable != null;
		wasConnectedAtPt2 = connectionInfo.connection2.connectable != null;
		/* disconnect */
		internalUnconnect();
		/* fire event: unconnect state */
		if (wasConnectedAtPt1)
			processShapeEvent(new TENShapeUnconnectedEvent(this,
					wasConnectorInfo, 0));
		/* fire event: unconnect state */
		if (wasConnectedAtPt2)
			processShapeEvent(new TENShapeUnconnectedEvent(this,
					wasConnectorInfo, 1));
	}
	/**
	 * Unregistering happens first, while each end still holds its connectable and index. This
	 * removes the connector from the shape's list as well as clearing the model.
	 */
	public void internalUnconnect() {
		/* disconnect at start point */
		if (connectionInfo.connection1.connectable != null) {
			connectionInfo.connection1.connectable.unregisterConnector(
					connectionInfo.connection1.index, this);
			connectionInfo.unconnectAt(0);
		}
		/* disconnect at ending point */
		if (connectionInfo.connection2.connectable != null) {
			connectionInfo.connection2.connectable.unregisterConnector(
					connectionInfo.connection2.index, this);
			connectionInfo.unconnectAt(1);
		}
	}
	/**
	 * Uses isConnectedAt rather than a null test, and fires at most one event, for the named end.
	 */
	public void unconnectAt(int indexConnection) {
		/* remember connections */
		wasConnectorInfo = new TENInfoConnector(connectionInfo);
		wasConnectedAtPt1 = indexConnection == 0
				&& connectionInfo.isConnectedAt(0);
		wasConnectedAtPt2 = indexConnection == 1
				&& connectionInfo.isConnectedAt(1);
		/* disconnect */
		internalUnconnectAt(indexConnection);
		/* fire event: unconnect state */
		if (wasConnectedAtPt1)
			processShapeEvent(new TENShapeUnconnectedEvent(this,
					wasConnectorInfo, 0));
		/* fire event: unconnect state */
		if (wasConnectedAtPt2)
			processShapeEvent(new TENShapeUnconnectedEvent(this,
					wasConnectorInfo, 1));
	}
	/**
	 * Indices other than 0 and 1 leave everything unchanged.
	 */
	public void internalUnconnectAt(int indexConnection) {
		/* disconnect at start point */
		if (indexConnection == 0
				&& connectionInfo.isConnectedAt(0)) {
			connectionInfo.connection1.connectable.unregisterConnector(
					connectionInfo.connection1.index, this);
			connectionInfo.unconnectAt(0);
		}
		/* disconnect at ending point */
		if (indexConnection == 1
				&& connectionInfo.isConnectedAt(1)) {
			connectionInfo.connection2.connectable.unregisterConnector(
					connectionInfo.connection2.index, this);
			connectionInfo.unconnectAt(1);
		}
	}
	/**
	 * Removes the given shape from whichever ends isConnectedWith reports for it. A connector
	 * whose two ends sit on the same shape loses both ends and fires two events.
	 */
	public void unconnectFrom(TENShapeConnectableI connectable) {
		/* remember connections */
		wasConnectorInfo = new TENInfoConnector(connectionInfo);
		wasConnectedAtPt1 = connectionInfo.isConnectedWith(
				0, connectable);
		wasConnectedAtPt2 = connectionInfo.isConnectedWith(
				1, connectable);
		/* disconnect */
		internalUnconnectFrom(connectable);
		/* fire event: unconnect state */
		if (wasConnectedAtPt1)
			processShapeEvent(new TENShapeUnconnectedEvent(this,
					wasConnectorInfo, 0));
		/* fire event: unconnect state */
		if (wasConnectedAtPt2)
			processShapeEvent(new TENShapeUnconnectedEvent(this,
					wasConnectorInfo, 1));
	}
	/**
	 * Same as internalUnconnectAt, but the ends are selected by shape instead of by index. No
	 * events are fired.
	 */
	public void internalUnconnectFrom(TENShapeConnectableI connectable) {
		/* disconnect at start point */
		if (connectionInfo.isConnectedWith(0, connectable)) {
			connectionInfo.connection1.connectable.unregisterConnector(
					connectionInfo.connection1.index, this);
			connectionInfo.unconnectAt(0);
		}
		/* disconnect at ending point */
		if (connectionInfo.isConnectedWith(1, connectable)) {
			connectionInfo.connection2.connectable.unregisterConnector(
					connectionInfo.connection2.index, this);
			connectionInfo.unconnectAt(1);
		}
	}
	/**
	 * Each connected end tells its shape to list this connector under the stored index. Free ends
	 * are skipped.
	 */
	protected void reconnect() {
		if (connectionInfo.connection1.connectable != null)
			connectionInfo.connection1.connectable.registerConnector(
					connectionInfo.connection1.index, this);
		if (connectionInfo.connection2.connectable != null)
			connectionInfo.connection2.connectable.registerConnector(
					connectionInfo.connection2.index, this);
	}
	/**
	 * Stores the layout direction and assigns a fixed pair of connection sides for directions 0 to
	 * 3. Start and end sides are swapped between directions 0 and 1, and between 2 and 3. Any
	 * other direction only updates the layout direction.
	 */
	public void reconnectByDirection(int layoutDirection) {
		int tmpPosition1 = -1;
		int tmpPosition2 = -1;
		setLayoutDirection(layoutDirection);
		/* connection sides for start and end point per layout direction */
		switch (layoutDirection) {
			case 0 : {
				tmpPosition1 = 4;
				tmpPosition2 = 3;
				break;
			}
			case 1 : {
				tmpPosition1 = 3;
				tmpPosition2 = 4;
				break;
			}
			case 2 : {
				tmpPosition1 = 6;
				tmpPosition2 = 1;
				break;
			}
			case 3 : {
				tmpPosition1 = 1;
				tmpPosition2 = 6;
				break;
			}
		}
		// Only connected ends get the new side. Nothing is registered or unregistered, and no
		// events are fired.
		if (tmpPosition1 > -1 && connectionInfo.connection1.connectable != null)
			connectionInfo.connection1.position = tmpPosition1;
		if (tmpPosition2 > -1 && connectionInfo.connection2.connectable != null)
			connectionInfo.connection2.position = tmpPosition2;
	}
	/**
	 * Only the first element of the vector is used, as a point list. The result needs at least two
	 * points, since vertices are built between consecutive points.
	 */
	public void createFromRawPts(TENVectorObject ptsShape) {
		TENVectorPoint pts = (TENVectorPoint) ptsShape.getAt(0);
		this.ptsShape = pts.toIntArray(3);
		// The third column of every row is cleared to 0.
		for (int i = 0; i < this.ptsShape.length; i++)
			this.ptsShape[i][2] = 0;
		// n points give n-1 vertices chaining i to i+1. For example, 4 points give the vertices
		// (0,1), (1,2) and (2,3), and only the last one carries the end arrow.
		vertices = new TENVertexInfo[this.ptsShape.length - 1];
		for (int i = 0; i < vertices.length; i++)
			vertices[i] = new TENVertexInfo(i, i + 1, 0, 0, 0);
		vertices[vertices.length - 1].hasArrowAtEnd = true;
	}
	public Point getStartPoint() {
		return new Point(ptsShape[0][0], ptsShape[0][1]);
	}
	/**
	 * Point setters write ptsShape directly. Vertices, connections and layout are not revalidated.
	 */
	public void setStartPoint(Point pt) {
		ptsShape[0][0] = pt.x;
		ptsShape[0][1] = pt.y;
	}
	/**
	 * The end point is always the last row, whatever the vertices reference.
	 */
	public Point getEndPoint() {
		return new Point(ptsShape[ptsShape.length - 1][0],
				ptsShape[ptsShape.length - 1][1]);
	}
	public void setEndPoint(Point pt) {
		ptsShape[ptsShape.length - 1][0] = pt.x;
		ptsShape[ptsShape.length - 1][1] = pt.y;
	}
	public int getPointCount() {
		return ptsShape.length;
	}
	public Point getPoint(int index) {
		return new Point(ptsShape[index][0], ptsShape[index][1]);
	}
	public void setPoint(int index, Point pt) {
		ptsShape[index][0] = pt.x;
		ptsShape[index][1] = pt.y;
	}
	/**
	 * Builds an array one row longer. Rows before index keep their place, the new point goes at
	 * index and later rows move up by one. For example, A,B,C with a point P inserted at 1 become
	 * A,P,B,C.
	 */
	public void insertPoint(int index, Point pt) {
		int[][] tmp = new int[ptsShape.length + 1][3];
		int j = 0;
		for (int i = 0; i < ptsShape.length; i++) {
			// If index matches no existing row, all rows are copied unchanged and the extra last
			// row stays (0,0,0). Vertices are not updated for the new row.
			if (i == index) {
				tmp[i][0] = pt.x;
				tmp[i][1] = pt.y;
				tmp[i][2] = 0;
				j = 1;
			}
			// Existing rows are placed by reference, not copied.
			tmp[i + j] = ptsShape[i];
		}
		ptsShape = tmp;
	}
	/**
	 * When shrinking is on and the connector is not connected at both ends, it is first reduced to
	 * one straight segment. Then the attachment point of the connected end is recomputed. With
	 * both ends connected, or with shrinking off, only the superclass revalidation runs.
	 */
	protected void revalidateShape() {
		/* find connection points if not connected at both ends */
		if (shrinkConnector
				&& !(connectionInfo.isConnectedAt(0) && connectionInfo
						.isConnectedAt(1))) {
			// shrinkConnector leaves connectors with two or fewer points as they are. Otherwise it
			// replaces ptsShape and vertices with a single segment (0,1).
			shrinkConnector(ptsShape);
			if (ptsShape.length >= 2) {
				/* revalidate start point */
				if (connectionInfo.isConnectedAt(0)) {
					// The start's side is the direction from the centre of the start shape's
					// bounds towards the other end of vertex 0. The start therefore attaches on
					// the side facing the end point.
					TENInsets tmpInsets = connectionInfo.connection1.connectable
							.getBounds(connectionInfo.connection1.index);
					connectionInfo.connection1.position = TENShapeUtil.toDirection(TENShapeUtil
							.toDegree(tmpInsets.getCenterX(), tmpInsets
									.getCenterY(), ptsShape[vertices[0].indexPt2][0],
									ptsShape[vertices[0].indexPt2][1]));
					// getPt may return null. In that case the point and orientation keep their old
					// values.
					Point tmpPt = connectionInfo.getPt(0);
					if (tmpPt != null) {
						vertices[0].orientation = TENShapeUtil
								.toOrientation(connectionInfo.connection1.position);
						ptsShape[0][0] = tmpPt.x;
						ptsShape[0][1] = tmpPt.y;
					}
				}
				/* revalidate last point */
				if (connectionInfo.isConnectedAt(1)) {
					// The end's side is taken the same way, from the end shape's centre towards
					// the start point of vertex 0. Because this branch runs only when at most one
					// end is connected, at most one of the two blocks sets
					// vertices[0].orientation.
					TENInsets tmpInsets = connectionInfo.connection2.connectable
							.getBounds(connectionInfo.connection2.index);
					connectionInfo.connection2.position = TENShapeUtil.toDirection(TENShapeUtil
							.toDegree(tmpInsets.getCenterX(), tmpInsets
									.getCenterY(), ptsShape[vertices[0].indexPt1][0],
									ptsShape[vertices[0].indexPt1][1]));
					Point tmpPt = connectionInfo.getPt(1);
					if (tmpPt != null) {
						vertices[0].orientation = TENShapeUtil
								.toOrientation(connectionInfo.connection2.position);
						// The result is written to row 1, which after shrinking is the last point.
						ptsShape[1][0] = tmpPt.x;
						ptsShape[1][1] = tmpPt.y;
					}
				}
			}
		}
		// Always runs, whether or not the connector was adjusted above.
		super.revalidateShape();
	}
	/**
	 * Applies the line style found through styleId on top of the superclass style. If there is no
	 * style id, or the container has no style for it, nothing else changes.
	 */
	protected void updateShapeStyle() {
		super.updateShapeStyle();
		/* get line style */
		TENBasicStyleLine style = styleId != null
				? getShapeContainer().getLineStyle(styleId)
				: null;
		if (style == null)
			return;
		/* set line style elements */
		line.markerBegin.type = style.getStartArrowType();
		// Arrow types, stroke and fill all come from the line style. The fill always uses the line
		// colour, with style 0 and no transparency.
		line.markerEnd.type = style.getEndArrowType();
		/* stroke */
		stroke.style = style.getLineStyle();
		stroke.weight = style.getLineWeight();
		stroke.setColorInstanceCustom(style.getLineColor());
		/* paint */
		paint.setColorInstanceCustom(style.getLineColor());
		paint.style = 0;
		paint.transparent = false;
		/* label style element */
		alignLabelHorizontal = style.getHAlign();
		alignLabelVertical = style.getVAlign();
		// The auto text position flag is reset from the style each time the style is applied.
		detectTextPosition = style.autoDetectTextPosition();
		/* check if a style is available */
		String labelStyleId = style.getLabelFormat();
		// The label padding is set to 60 and 40 whenever a label format id is given, even if no
		// shape style exists for it.
		if (labelStyleId != null && labelStyleId.length() > 0) {
			TENBasicStyleShape labelStyleObj = getShapeContainer().getShapeStyle(labelStyleId);
			label.padX = 60;
			label.padY = 40;
			if (labelStyleObj != null) {
				TENBasicStyleLabel labelStyle = labelStyleObj.getLabelStyle();
				if (labelStyle != null) {
					// The font is built from the label style's name, style and size. It takes the
					// font colour through its stroke and is bound to the container.
					label.font = shapeContainer.getGfxEnv().createFont(
							new Font(labelStyle.getFontName(),
									labelStyle.getFontStyle(),
									labelStyle.getFontSize()));
					label.font.stroke
							.setColorInstanceCustom(labelStyle.getFontColor());
					label.font.component = shapeContainer;
				}
				TENBasicStylePaint paintStyle = labelStyleObj.getPaintStyle();
				if (paintStyle != null) {
					label.paint.setColorInstanceCustom(paintStyle.getColor());
					label.paint.style = paintStyle.getFill();
					label.paint.transparency = (int) paintStyle
							.getTransparency();
					// The label fill counts as transparent only when its transparency is above 0.
					label.paint.transparent = label.paint.transparency > 0;
					int pattern = paintStyle.getPattern();
					// A non-zero pattern forces paint style 3 and overrides the fill style read
					// above.
					if (pattern != 0) {
						label.paint.pattern = new TENPattern(pattern);
						label.paint.style = 3;
					}
				}
				TENBasicStyleStroke labelStrocke = labelStyleObj.getStrokeStyle();
				if (labelStrocke != null) {
					label.visible = true;
					label.stroke.style = labelStrocke.getStyle();
					label.stroke
							.setColorInstanceCustom(labelStrocke.getColor());
					label.stroke.weight = labelStrocke.getWeight();
					label.stroke
							.setColorInstance(0);
				}
				// The label is resized after its font, paint and stroke are set, so the preferred
				// size reflects the new font.
				label.setSize(label.getPreferredSize());
			}
		}
		/* update icon for style */
		TENBasicDescriptorIcon descriptorIcon = style.getIcon();
		// A style without an icon descriptor keeps the current icon and its geometry.
		// setLabelLocation later moves iconX and iconY to the label centre, but keeps these sizes
		// while they are positive.
		if(descriptorIcon != null){
			icon = descriptorIcon.getImageIcon();
			Point pt = descriptorIcon.getRelativeLocation();
			iconX = pt.x;
			iconY = pt.y;
			Dimension dim = descriptorIcon.getDimension();
			iconWidth = dim.width;
			iconHeight = dim.height;
		}
	}
	/**
	 * A null font is ignored. The new font keeps the previous font's stroke, so the text colour
	 * survives, and the label is invalidated so its size is recomputed. This assumes the label
	 * already has a font.
	 */
	public void setFont(Font f) {
		if (f == null)
			return;
		TENFont oldFont = label.font;
		label.font = envGfx.createFont(f);
		label.font.setLabel(label);
		label.font.stroke = oldFont.stroke;
		label.font.component = this.shapeContainer;
		label.invalidate();
		// The new name, size and style are written back into the label style of this connector's
		// line style. A later updateShapeStyle then rebuilds the same font instead of restoring
		// the old one.
		TENBasicStyleLine defStyle = shapeContainer.getLineStyle(styleId);
		if(defStyle != null){
			TENBasicStyleShape shapeStyle = getShapeContainer().getShapeStyle(defStyle.getLabelFormat());
			TENBasicStyleLabel labelStyle = shapeStyle != null ? shapeStyle.getLabelStyle() : null;
			if (labelStyle != null) {
				labelStyle.setFontName(f.getFontName());
				labelStyle.setFontSize(f.getSize());
				labelStyle.setFontStyle(f.getStyle());
			}
		}
	}
	/**
	 * Invalidates the container before changing the icon, then revalidates and repaints it. A
	 * non-null icon takes its image size in logical units and is placed at the label's centre. A
	 * null icon only clears the reference and leaves the geometry as it was.
	 */
	public void setIcon(ImageIcon icon) {
		getShapeContainer().invalidate();
		this.icon = icon;
		if (icon != null) {
			iconWidth = envGfx.toLog(icon.getImage().getWidth(null));
			iconHeight = envGfx.toLog(icon.getImage().getHeight(null));
			iconX = getLabel().getBounds().getCenterX();
			iconY = getLabel().getBounds().getCenterY();
		}
		getShapeContainer().revalidate();
		getShapeContainer().repaint();
	}
	/* dragging and event state */
	protected boolean wasConnectedAtPt1 = false;
	/**
	 * Both flags record whether each end was connected when the last connect or unconnect call, or
	 * the last mouse press, started. The release handling compares against them.
	 */
	protected boolean wasConnectedAtPt2 = false;
	/**
	 * Cleared by beginDragg and set again by endDragg. Mouse release fires connection events only
	 * while it is true. The connect and unconnect methods do not read it.
	 */
	protected boolean produceEvent = true;
	/* paint mode */
	protected boolean paintLine = true;
	protected boolean paintLabel = true;
	/**
	 * Lets the line and the label with its icon be switched on and off independently.
	 */
	public void setPaintMode(boolean paintLine, boolean paintLabel) {
		this.paintLine = paintLine;
		this.paintLabel = paintLabel;
	}
	/**
	 * The label is painted before the icon, so the icon is drawn over it. Neither is painted at
	 * zoom 0.2 or below.
	 */
	protected void paintShape(TENGraphics gfx) {
		/* paint line if set to visible */
		if (paintLine)
			super.paintShape(gfx);
		/* paint label and icon if set to visible and zoom is above 0.2 */
		if (paintLabel && envGfx.zoom>.2) {
			label.paint(gfx);
			if (icon != null)
				paintIcon(gfx, icon.getImage());
		}
	}
	/**
	 * A texture is built from the image raster on every paint. The icon rectangle is filled with
	 * it at the zoomed icon position and size, with no stroke.
	 */
	protected void paintIcon(TENGraphics gfx, Image img) {
		TENTexture iconTexture = new TENTexture(TENGfxUtil.getRaster(img));
		if (iconTexture != null) {
			TENPaint paintIcon = envGfx.createPaint(iconTexture);
			paintIcon.styleTextureCustom = 2;
			switch (paint.colorIndex) {
				case -1 : {
					paintIcon.colorIndexTextureCustom = -1;
					break;
				}
				default : {
					break;
				}
			}
			paintIcon.colorIndexTextureCustom = -1;
			// The texture colour index ends as max(1, -1), which is 1.
			paintIcon.colorIndexTextureCustom = Math.max(1,
					paintIcon.colorIndexTextureCustom);
			gfx.use(TENGraphics.STROKE_NULL, paintIcon);
			gfx.fillRect(envGfx.zoomValue(iconX), envGfx.zoomValue(iconY),
					envGfx.zoomValue(iconWidth), envGfx.zoomValue(iconHeight));
		}
	}
	/**
	 * Draws markers only at the very first and very last points of the vertex chain. Connectors
	 * with fewer than two points or no vertices get none.
	 */
	protected void paintShapeSelection(TENGraphics gfx) {
		/* paint start and end marker for simple connector shape */
		if (ptsShape == null
				|| vertices == null
				|| ptsShape.length < 2
				|| vertices.length < 1)
			return;
		/* paint start and marker */
		paintSelectionMarker(gfx, envGfx.zoomValue(ptsShape[vertices[0].indexPt1][0]),
				envGfx.zoomValue(ptsShape[vertices[0].indexPt1][1]));
		paintSelectionMarker(gfx, envGfx.zoomValue(ptsShape[vertices[vertices.length - 1].indexPt2][0]),
				envGfx.zoomValue(ptsShape[vertices[vertices.length - 1].indexPt2][1]));
	}
	protected boolean isHitTrackPoint(int x, int y) {
		if (ptsShape == null
				|| vertices == null
				|| ptsShape.length < 2
				|| vertices.length < 1)
			return false;
		// The shared line is set to the zoomed end points before the hit test, because the tests
		// for TRACK_PT1 and TRACK_PT2 read it.
		line.set(envGfx.zoomValue(ptsShape[vertices[0].indexPt1][0]),
				envGfx.zoomValue(ptsShape[vertices[0].indexPt1][1]),
				envGfx.zoomValue(ptsShape[vertices[vertices.length - 1].indexPt2][0]),
				envGfx.zoomValue(ptsShape[vertices[vertices.length - 1].indexPt2][1]));
		/* check start point (TRACK_PT1) and end point (TRACK_PT2) */
		if (isHitTrackPoint(x, y, TRACK_PT1)) {
			// The start point is tested first, so where both ends overlap the start is selected.
			// The end selects the last vertex.
			selection = SHAPE;
			selectionIndexVertex = 0;
			return true;
		}
		else if (isHitTrackPoint(x, y, TRACK_PT2)) {
			selection = SHAPE;
			selectionIndexVertex = vertices.length - 1;
			return true;
		}
		else
			return false;
	}
	/**
	 * Keeps only the x and y of the first and last points, with the third column 0, and one vertex
	 * (0,1) with an end arrow. Other vertex settings are reset. For example, 4 points and 3
	 * vertices become 2 points and 1 vertex. The parameter is only reassigned locally, so the
	 * result reaches the shape only through ptsShape.
	 */
	protected void shrinkConnector(int[][] pts) {
		if (pts.length <= 2)
			return;
		/* keep first and last pt */
		int[][] savePts = pts;
		pts = new int[2][];
		/* first point */
		pts[0] = new int[3];
		pts[0][0] = savePts[0][0];
		pts[0][1] = savePts[0][1];
		/* last point */
		pts[1] = new int[3];
		pts[1][0] = savePts[savePts.length - 1][0];
		pts[1][1] = savePts[savePts.length - 1][1];
		/* new vertex */
		vertices = new TENVertexInfo[1];
		vertices[0] = new TENVertexInfo(0, 1, 0, 0, 0);
		vertices[0].hasArrowAtEnd = true;
		ptsShape = pts;
	}
	/**
	 * Suppresses the connection events that mouse release would fire until endDragg is called.
	 */
	public void beginDragg() {
		produceEvent = false;
	}
	/**
	 * Optionally attaches one end to a shape without events, using an empty path, a one-entry
	 * index vector and the side matching the given angle. After revalidating, it saves the
	 * geometry into ptsDragg, unless a drag copy already exists.
	 */
	public void beginDraggPaint(TENShapeConnectableI connectable,
			double degree, int indexConnection) {
		if (connectable != null) {
			internalConnectAt(indexConnection, new TENVectorObject(),
					connectable, new TENVectorInt(new int[1]), TENShapeUtil
							.toDirection(degree));
		}
		revalidate();
		if (ptsDragg == null) {
			ptsDragg = new int[ptsShape.length][];
			TENVectorInt.copy(ptsShape, ptsDragg);
		}
	}
	public void endDragg() {
		produceEvent = true;
	}
	/**
	 * Commits the dragged points as the shape's points and discards the drag copy. ptsDragg was
	 * sized from ptsShape, so the existing vertices still fit. Does nothing when no drag copy
	 * exists.
	 */
	public void endDraggPaint() {
		if (ptsDragg == null)
			return;
		ptsShape = new int[ptsDragg.length][];
		TENVectorInt.copy(ptsDragg, ptsShape);
		for (int i = 0; i < ptsDragg.length; i++)
			ptsDragg[i] = null;
		ptsDragg = null;
	}
	/**
	 * Indices past the end are ignored. A drag copy must exist, for example from beginDraggPaint.
	 */
	public void setDraggPt(int index, int x, int y) {
		if (index >= ptsDragg.length)
			return;
		ptsDragg[index][0] = x;
		ptsDragg[index][1] = y;
	}
	/**
	 * Does the same attachment recomputation as revalidateShape, but on ptsDragg and without
	 * shrinking. Both ends may be updated. The results are written to rows 0 and 1, so a two-point
	 * connector is assumed. When both ends are connected, the end's orientation overwrites the
	 * start's.
	 */
	public void adjustDragg() {
		if (ptsShape.length >= 2) {
			/* revalidate start point */
			if (connectionInfo.isConnectedAt(0)) {
				TENInsets tmpInsets = connectionInfo.connection1.connectable
						.getBounds(connectionInfo.connection1.index);
				connectionInfo.connection1.position = TENShapeUtil.toDirection(TENShapeUtil
						.toDegree(tmpInsets.getCenterX(), tmpInsets
								.getCenterY(), ptsDragg[vertices[0].indexPt2][0],
								ptsDragg[vertices[0].indexPt2][1]));
				Point tmpPt = connectionInfo.getPt(0);
				if (tmpPt != null) {
					vertices[0].orientation = TENShapeUtil
							.toOrientation(connectionInfo.connection1.position);
					ptsDragg[0][0] = tmpPt.x;
					ptsDragg[0][1] = tmpPt.y;
				}
			}
			/* revalidate last point */
			if (connectionInfo.isConnectedAt(1)) {
				TENInsets tmpInsets = connectionInfo.connection2.connectable
						.getBounds(connectionInfo.connection2.index);
				connectionInfo.connection2.position = TENShapeUtil.toDirection(TENShapeUtil
						.toDegree(tmpInsets.getCenterX(), tmpInsets
								.getCenterY(), ptsDragg[vertices[0].indexPt1][0],
								ptsDragg[vertices[0].indexPt1][1]));
				Point tmpPt = connectionInfo.getPt(1);
				if (tmpPt != null) {
					vertices[0].orientation = TENShapeUtil
							.toOrientation(connectionInfo.connection2.position);
					ptsDragg[1][0] = tmpPt.x;
					ptsDragg[1][1] = tmpPt.y;
				}
			}
		}
	}
	/**
	 * Paints every vertex using the dragged points instead of the committed ones.
	 */
	public void paintDraggStroked(TENGraphics gfx) {
		for (int i = 0; i < vertices.length; i++)
			paintVertexStroked(gfx, vertices[i], ptsDragg);
	}
	/**
	 * Saves the shapes currently connected at that end, drops that end's connection, and then
	 * tests every connectable shape of the group's collection against the dragged points. With -1,
	 * from dragging the whole line, internalUnconnectAt does nothing. The caller has already
	 * cleared both ends with connectionInfo.unconnect().
	 */
	public void connectDragged(TENGfxMouseEvent event, int indexConnection) {
		/* connectables being collected and duplicate list */
		TENVectorObject tmpConnectables = new TENVectorObject();
		TENVectorObject tmpConnectablesOld = connectionInfo
				.getConnectables(indexConnection);
		/* indices being collected */
		TENVectorInt tmpIndices = new TENVectorInt();
		/* connectables for generating connections */
		TENShapeCollectionI tmpCollection = graphgroup.getGraphCollection();
		/* remove current connections */
		internalUnconnectAt(indexConnection);
		connectionInfo.unconnectAt(indexConnection);
		/* connect to group */
		for (int i = 0; i < tmpCollection.getShapeCount(); i++) {
			// Each top-level shape starts from an empty path. The two vectors are emptied after
			// each shape so they can be reused.
			if (tmpCollection.getShapeAt(i) instanceof TENShapeConnectableI) {
				connectDragged(event, (TENShapeConnectableI) tmpCollection
						.getShapeAt(i), tmpConnectables, tmpIndices,
						tmpConnectablesOld, indexConnection);
				/* clear now (if no event)  instead of assigning new vectors */
				tmpConnectables.removeAll();
				tmpIndices.removeAll();
			}
		}
		/* revalidated tracked but unconnected: remove highlighting */
		if (hasBeenHighlighted
				&& !connectionInfo.isConnectedAt(indexConnection)
				&& tmpConnectablesOld.getSize() > 0) {
			((TENAbstractShape) tmpConnectablesOld.getAt(0))
					.paintHighlighted(event.gfx);
		}
		// The saved list is emptied once it has been used for highlighting.
		tmpConnectablesOld.removeAll();
	}
	/**
	 * Collections are never connected themselves. The method descends into their connectable
	 * children, putting the collection and the child's index at the front of copies of the path
	 * vectors. A plain shape is connected at every dragged end inside its bounds. With -1, both
	 * ends may attach to the same shape.
	 */
	public void connectDragged(TENGfxMouseEvent event,
			TENShapeConnectableI connectable,
			TENVectorObject connectables, TENVectorInt indices,
			TENVectorObject connectablesOld, int indexConnection) {
		/* shape is collection: connect to every connectable */
		if (connectable instanceof TENShapeCollectionI) {
			TENShapeCollectionI collection = (TENShapeCollectionI) connectable;
			for (int i = 0; i < collection.getShapeCount(); i++) {
				if (collection.getShapeAt(i) instanceof TENShapeConnectableI) {
					TENVectorObject tmpConnectables = new TENVectorObject(
							connectables);
					TENVectorInt tmpIndices = new TENVectorInt(indices);
					tmpConnectables.insertAt(0, connectable);
					tmpIndices.insertAt(0, i);
					connectDragged(event,
							(TENShapeConnectableI) collection.getShapeAt(i),
							tmpConnectables, tmpIndices, connectablesOld,
							indexConnection);
					/* clear now (if no event)  instead of assigning new vectors */
					tmpConnectables.removeAll();
					tmpIndices.removeAll();
				}
			}
			return;
		}
		// Bounds without an index are used for the hit test. The attachment side is the direction
		// from the bounds' centre to the dragged point.
		TENInsets tmpInsets = connectable.getBounds();
		TENShapeConnectableI src = null;
		TENShapeConnectableI tgt = null;
		/* check if dragged start point lies in connectable (-1: any end) */
		if ((indexConnection == -1
				|| indexConnection == 0) 
				&& tmpInsets.contains(ptsDragg[vertices[0].indexPt1][0],
						ptsDragg[vertices[0].indexPt1][1])) {
			// The candidate pair for validation is the new start shape with the current end shape.
			src = connectable;
			tgt = connectionInfo.connection2.connectable;
			/* validate highlighting: update painted fields if necessary */
			if (graphgroup.isValidateHighlighting()
					&& !((TENGraphGroup) shapeContainer.getLayer(0).getShape(0))
							.isValidConnection(this, src, tgt)) {
				// The validity check goes to the shape at index 0 of layer 0, cast to
				// TENGraphGroup. A rejected pair only skips highlighting: the connection below is
				// still made. Mouse release checks the pair again and rolls it back.
				hasBeenHighlighted = false;
			}
			else if (!connectablesOld.hasElement(connectable)) {
				// Highlighting is painted only for shapes that were not already connected at this
				// end.
				hasBeenHighlighted = true;
				((TENAbstractShape) connectable).paintHighlighted(event.gfx);
			}
			// The hit shape goes to the front of the path with index 0. internalConnectAt receives
			// the path together with the element pop returns from it. No events are fired.
			connectables.insertAt(0, connectable);
			indices.insertAt(0, 0);
			internalConnectAt(0, connectables,
					(TENShapeConnectableI) connectables.pop(), indices, TENShapeUtil
							.toDirection(TENShapeUtil.toDegree(tmpInsets
									.getCenterX(), tmpInsets.getCenterY(),
									ptsDragg[vertices[0].indexPt1][0],
									ptsDragg[vertices[0].indexPt1][1])));
		}		
		/* check if dragged end point lies in connectable (-1: any end) */
		if ((indexConnection == -1
				|| indexConnection == 1) 
				&& tmpInsets.contains(ptsDragg[vertices[0].indexPt2][0],
						ptsDragg[vertices[0].indexPt2][1])) {
			// The candidate pair is the current start shape with the new end shape. The steps
			// below mirror those for the start point, using the end of vertex 0.
			src = connectionInfo.connection1.connectable;
			tgt = connectable;
			/* validate highlighting: update painted fields if necessary */
			if (graphgroup.isValidateHighlighting()
					&& !((TENGraphGroup) shapeContainer.getLayer(0).getShape(0))
							.isValidConnection(this, src, tgt)) {
				hasBeenHighlighted = false;
			}
			else if (!connectablesOld.hasElement(connectable)) {
				hasBeenHighlighted = true;
				((TENAbstractShape) connectable).paintHighlighted(event.gfx);
			}
			connectables.insertAt(0, connectable);
			indices.insertAt(0, 0);
			internalConnectAt(1, connectables,
					(TENShapeConnectableI) connectables.pop(), indices, TENShapeUtil
							.toDirection(TENShapeUtil.toDegree(tmpInsets
									.getCenterX(), tmpInsets.getCenterY(),
									ptsDragg[vertices[0].indexPt2][0],
									ptsDragg[vertices[0].indexPt2][1])));
		}
	}
	/**
	 * Hook called before each endpoint drag step. Returning false skips the whole step for that
	 * motion event, including shrinking and painting.
	 */
	protected boolean onPreTracking(int indexConnection) {
		// override for validation
		return true;
	}
	/* event state */
	protected void processShapeEvent(TENShapeEvent event) {
		super.processShapeEvent(event);
	}
	/* event delivery */
	protected void fireShapeEvent(TENShapeEvent event) {
		/* distribute extended event to listeners */
		if (event instanceof TENGraphableEvent) {
			// Graph events reach graph listeners from the last registered to the first. The
			// superclass delivery below then runs for every event, graph event or not.
			for (int i = shapeListeners.size() - 1; i >= 0; i--)
				if (shapeListeners.elementAt(i) instanceof TENGraphableListenerI)
					fireShapeEvent(event,
							(TENGraphableListenerI) shapeListeners.elementAt(i));
		}
		super.fireShapeEvent(event);
	}
	/**
	 * Dispatches graph events to one graph listener by event id. A graph event with any other id
	 * reaches no callback. The casts assume that each id comes with its matching event class.
	 */
	protected void fireShapeEvent(TENShapeEvent event, EventListener listener) {
		/* distribute extended event to listeners */
		if (event instanceof TENGraphableEvent
				&& listener instanceof TENGraphableListenerI) {
			switch (event.getID()) {
				case TENGraphableEvent.CONNECTED : {
					((TENGraphableListenerI) listener).shapeConnected((TENShapeConnectedEvent) event);
					break;
				}
				case TENGraphableEvent.UNCONNECTED : {
					((TENGraphableListenerI) listener).shapeUnconnected((TENShapeUnconnectedEvent) event);
					break;
				}
				case TENGraphableEvent.RECONNECTED : {
					((TENGraphableListenerI) listener).shapeReconnected((TENShapeReconnectedEvent) event);
					break;
				}
			}
		}
		/* otherwise delegate to default delivery */
		else
			super.fireShapeEvent(event, listener);
	}
	/**
	 * On press, the state is saved for comparison on release. Pressing on a connected end's track
	 * point paints the connection indicator on the first shape of that end. On release, events
	 * depend on the tracking mode. The superclass handler always runs afterwards.
	 */
	public void processMouseEvent(TENGfxMouseEvent event) {
		switch (event.id()) {
			/* mouse pressed */
			case MouseEvent.MOUSE_PRESSED : {
				wasConnectorInfo = new TENInfoConnector(connectionInfo);
				wasConnectedAtPt1 = connectionInfo
						.isConnectedAt(0);
				wasConnectedAtPt2 = connectionInfo
						.isConnectedAt(1);
				switch (tracking) {
					case TRACK_PT1 :
					case TRACK_PT2 : {
						// TRACK_PT1 maps to the start, index 0. TRACK_PT2 maps to the end, index
						// 1.
						int tmpIndexConnection = tracking == TRACK_PT1
								? 0
								: 1;
						if (connectionInfo.isConnectedAt(tmpIndexConnection)) {
							TENVectorObject tmpConnectables = connectionInfo
									.getConnectables(tmpIndexConnection);
							/* revalidate tracked connector */
							if (tmpConnectables.getSize() > 0)
								TENGraphUtil.paintConnectionIndicator(event.gfx,
										(TENAbstractShape) tmpConnectables
												.getAt(0));
						}
					}
				}
				break;
			}
			/* mouse released */
			case MouseEvent.MOUSE_RELEASED : {
				switch (tracking) {
					// After moving the whole line, each end is compared with its state at press.
					// Connected now but not before gives a connected event. Connected to a
					// different shape gives a reconnected event. No longer connected gives an
					// unconnected event. For example, a free line dropped with its start on shape
					// A fires one connected event for index 0.
					case 0 : {
						/* connector: revalidate only if dragged shape, where
						   no event is produced */
						if (produceEvent) {
							if (connectionInfo
									.isConnectedAt(0)) {
								if (!wasConnectedAtPt1)
									processShapeEvent(new TENShapeConnectedEvent(
											this, wasConnectorInfo,
											0));
								else if (wasConnectorInfo.connection1.connectable != connectionInfo.connection1.connectable)
									processShapeEvent(new TENShapeReconnectedEvent(
											this, wasConnectorInfo,
											0));
							}
							else if (!connectionInfo
									.isConnectedAt(0)
									&& wasConnectedAtPt1)
								processShapeEvent(new TENShapeUnconnectedEvent(
										this, wasConnectorInfo,
										0));
							if (connectionInfo
									.isConnectedAt(1)) {
								if (!wasConnectedAtPt2)
									processShapeEvent(new TENShapeConnectedEvent(
											this, wasConnectorInfo,
											1));
								else if (wasConnectorInfo.connection2.connectable != connectionInfo.connection2.connectable)
									processShapeEvent(new TENShapeReconnectedEvent(
											this, wasConnectorInfo,
											1));
							}
							else if (!connectionInfo
									.isConnectedAt(1)
									&& wasConnectedAtPt2)
								processShapeEvent(new TENShapeUnconnectedEvent(
										this, wasConnectorInfo,
										1));
						}
						break;
					}
					// The whole pair is validated with the group. On rejection, the start's
					// registration is dropped and the state from mouse press is restored and
					// registered again. Tracking ends, the glass group is invalidated, the line is
					// revalidated and laid out, and the drag copy is discarded. No event is fired
					// for the rollback.
					case TRACK_PT1 : {
						/* if connection violates validation, reset model to previous state */
						if (!graphgroup.isValidConnection(this,
								connectionInfo.connection1.connectable,
								connectionInfo.connection2.connectable)) {
							/* reset connection model to previous state */
							internalUnconnectAt(0);
							// The saved object itself becomes the model, not a copy, so both
							// fields refer to the same object until the next press.
							connectionInfo = wasConnectorInfo;
							reconnect();
							/* reset line shape to previous state */
							deactivateTracking();
							graphgroup.glassGroup.invalidate();
							revalidateShape();
							layoutShape();
							ptsDragg = null;
						}
						/* event state: fire connection events */
						else if (connectionInfo
								.isConnectedAt(0)) {
							// Only the start is checked here, with the same rules as for a moved
							// line. Nothing is fired while events are suppressed.
							if (produceEvent) {
								if (!wasConnectedAtPt1)
									processShapeEvent(new TENShapeConnectedEvent(
											this, wasConnectorInfo,
											0));
								else if (wasConnectorInfo.connection1.connectable != connectionInfo.connection1.connectable)
									processShapeEvent(new TENShapeReconnectedEvent(
											this, wasConnectorInfo,
											0));
							}
						}
						else if (produceEvent && wasConnectedAtPt1)
							processShapeEvent(new TENShapeUnconnectedEvent(
									this, wasConnectorInfo,
									0));
						break;
					}
					// Mirrors TRACK_PT1 for the end. A rejected pair restores the state from mouse
					// press, and otherwise only end events are fired.
					case TRACK_PT2 : {
						/* if connection violates validation, reset model to previous state */
						if (!graphgroup.isValidConnection(this,
								connectionInfo.connection1.connectable,
								connectionInfo.connection2.connectable)) {
							/* reset connection model to previous state */
							internalUnconnectAt(1);
							connectionInfo = wasConnectorInfo;
							reconnect();
							/* reset line shape to previous state */
							deactivateTracking();
							graphgroup.glassGroup.invalidate();
							revalidateShape();
							layoutShape();
							ptsDragg = null;
						}
						/* event state: fire connection events */
						else if (connectionInfo
								.isConnectedAt(1)) {
							if (produceEvent) {
								if (!wasConnectedAtPt2)
									processShapeEvent(new TENShapeConnectedEvent(
											this, wasConnectorInfo,
											1));
								else if (wasConnectorInfo.connection2.connectable != connectionInfo.connection2.connectable)
									processShapeEvent(new TENShapeReconnectedEvent(
											this, wasConnectorInfo,
											1));
							}
						}
						else if (produceEvent && wasConnectedAtPt2)
							processShapeEvent(new TENShapeUnconnectedEvent(
									this, wasConnectorInfo,
									1));
						break;
					}
				}
				break;
			}
		}
		// Runs after the connector's own handling, for every mouse event.
		super.processMouseEvent(event);
	}
	public void processMouseMotionEvent(TENGfxMouseEvent event) {
		switch (event.id()) {
			/* mouse moved */
			case MouseEvent.MOUSE_MOVED : {
				/* handle regular motion */
				if (trackable) {
					switch (selection) {
						case SHAPE : {
							// While no tracking is active, hovering over an end point selects it.
							// A move with no hit, or any move while tracking is already active,
							// deactivates tracking.
							boolean hit = false;
							/* check if a tracked point was hit */
							hit = !isTrackingActive()
									&& isHitTrackPoint(event.x(), event.y());
							/* deactivate tracking if no track point was hit */
							if (!hit)
								deactivateTracking();
							break;
						}
					}
				}
				break;
			}
			/* mouse dragged */
			case MouseEvent.MOUSE_DRAGGED : {
				switch (selection) {
					case SHAPE : {
						// Drags with shift held are ignored here. A moveable connector with no
						// tracking mode switches to mode 0, which moves the whole line.
						if (!event.isShiftDown()) {
							/* activate dragging of entire shape */
							if (moveable && tracking == -1)
								activateTracking(0);
							/* action depending on tracking mode */
							switch (tracking) {
								// A connected line is moved only once a drag copy exists. Until
								// then it stays in place.
								case 0 : {
									/* connected shapes are only dragged once dragging has started */
									if ((isConnectedAt(0) || isConnectedAt(1))
											&& ptsDragg == null)
										break;
									if (ptsDragg == null)
										ptsDragg = new int[ptsShape.length][];
									/* erase previous drawn curve */
									if (event.repaint()) {
										/* remember finale (zoomed) points */
										TENVectorInt.copy(ptsShape, ptsDragg);
										// On repaint, the points of the previous frame, shifted by
										// the last offset, are painted again to erase them. The
										// offset is converted to model units with dezoomValue.
										for (int i = 0; i < ptsShape.length; i++) {
											ptsDragg[i][0] += 
													envGfx.dezoomValue(event.cXlast);
											ptsDragg[i][1] += 
													envGfx.dezoomValue(event.cYlast);
										}
										/* paint final points */
										for (int i = 0; i < vertices.length; i++)
											paintVertexStroked(event.gfx,
													vertices[i], ptsDragg);
									}
									/* generate dragged points */
									TENVectorInt.copy(ptsShape, ptsDragg);
									// The new frame is the committed points plus the current
									// offset. For example, a point (100,50) with an offset that
									// dezoomValue gives as (20,10) is drawn at (120,60).
									for (int i = 0; i < ptsShape.length; i++) {
										ptsDragg[i][0] += envGfx.dezoomValue(event.cXnow);
										ptsDragg[i][1] += envGfx.dezoomValue(event.cYnow);
									}
									/* paint dragged vertices and highlight connected shapes */
									for (int i = 0; i < vertices.length; i++)
										paintVertexStroked(event.gfx,
												vertices[i], ptsDragg);
									// Shapes connected before this step are highlighted. Then both
									// ends are cleared so connectDragged can attach each end to
									// whichever shape now contains it.
									if (connectionInfo
											.isConnectedAt(0))
										((TENAbstractShape) connectionInfo.connection1.connectable)
												.paintHighlighted(event.gfx);
									if (connectionInfo
											.isConnectedAt(1))
										((TENAbstractShape) connectionInfo.connection2.connectable)
												.paintHighlighted(event.gfx);
									/* connect if possible (highlight if state required) */
									connectionInfo.unconnect();
									// -1 tests both dragged ends.
									connectDragged(event, -1);
									break;
								}
								// Endpoint drag: the cursor becomes a crosshair unless the wait
								// cursor is showing.
								case TRACK_PT1 :
								case TRACK_PT2 : {
									/* check preconditions */
									if (shapeContainer.getCursor() != Cursor
											.getPredefinedCursor(Cursor.WAIT_CURSOR))
										shapeContainer
												.setCursor(Cursor
														.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
									int tmpIndexConnection = tracking == TRACK_PT1
											? 0
											: 1;
									// A veto from onPreTracking stops the step before the
									// connector is shrunk.
									if (!onPreTracking(tmpIndexConnection))
										break;
									/* shrink connector */
									shrinkConnector(ptsShape);
									// ptsShape has just been shrunk to two points, so vertices[0]
									// spans the whole line. The drag copy is made only once per
									// drag.
									if (ptsDragg == null) {
										ptsDragg = new int[ptsShape.length][];
										TENVectorInt.copy(ptsShape, ptsDragg);
									}
									/* erase previous drawn curve */
									if (event.repaint()) {
										// The old frame is painted again to erase it. The tracked
										// end then moves to the dezoomed mouse position, and only
										// while event.repaint() is true.
										for (int i = 0; i < vertices.length; i++)
											paintVertexStroked(event.gfx,
													vertices[i], ptsDragg);
										/* modification adjusts vertex solution */
										switch (tmpIndexConnection) {
											// The start is the first point of vertex 0, and the
											// end is its second point.
											case 0 : {
												ptsDragg[vertices[0].indexPt1][0] =
														envGfx.dezoomValue(event.x());
												ptsDragg[vertices[0].indexPt1][1] =
														envGfx.dezoomValue(event.y());
												break;
											}
											case 1 : {
												ptsDragg[vertices[0].indexPt2][0] = 
														envGfx.dezoomValue(event.x());
												ptsDragg[vertices[0].indexPt2][1] = 
														envGfx.dezoomValue(event.y());
												break;
											}
										}
										/* revalidate vertex solution */
										revalidateVertex(vertices[0]);
									}
									/* paint new tracked vertices */
									for (int i = 0; i < vertices.length; i++)
										paintVertexStroked(event.gfx,
												vertices[i], ptsDragg);
									/* connect if possible (highlight if state required) */
									connectDragged(event,
										tmpIndexConnection);
									// Only the tracked end is tested. It attaches without events,
									// and mouse release decides whether the result stands.
									break;
								}
							}
						}
						break;
					}
				}
				break;
			}
		}
	}
}
