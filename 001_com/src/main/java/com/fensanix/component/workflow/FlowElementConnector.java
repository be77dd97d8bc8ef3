/*
 * Draws a workflow connector edge built from a FlowInfoElement template. The constructor copies
 * the template's point and vertex geometry, fixes the drawing style, and names the element from
 * its type string plus its id. Most workflow-element methods return fixed values (-1, false or
 * null) or do nothing. Extended attributes live in attributesExtended, and setting them marks the
 * organizer changed and fires a shape-changed event. While an endpoint is dragged, connectDragged
 * searches the organizer's shapes, descending into collections, and reattaches that end to the
 * leaf shape containing it. revalidateShape then snaps connected ends onto their connection
 * points.
 */
package com.fensanix.component.workflow;

import com.fensanix.generic.graphics.TENGfxMouseEvent;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENVertexInfo;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeCollectionI;
import com.fensanix.generic.gui.shapes.TENShapeConnectableI;
import com.fensanix.generic.gui.shapes.TENShapeUtil;
import com.fensanix.generic.gui.shapes.event.TENShapeChangedEvent;
import com.fensanix.generic.gui.shapes.graph.TENGraphableConnector;
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;
import com.fensanix.generic.struct.TENVectorString;

import java.awt.Dimension;
import java.awt.Point;

public class FlowElementConnector extends TENGraphableConnector implements
		TENWorkflowElement {
	/**
	 * The organizer supplies the shape container and layer and the automatic-layout flag read in
	 * revalidateShape and paintShape; info holds the template geometry and type.
	 */
	FlowOrganizerView organizer;
	FlowInfoElement info;

	/**
	 * The label wraps at 1500 units over at most 2 lines; getTooltipText lifts the line limit
	 * briefly to build the full text.
	 */
	protected int labelMaxWidth = 1500;
	protected int labelMaxLineCount = 2;

	public FlowElementConnector(FlowOrganizerView organizer,
			FlowInfoElement info) {
		super(organizer.getShapeContainer(), organizer.getShapeLayer(),
				organizer, info.type);

		// Connectors cannot be selected, moved or tracked on their own; their position comes from
		// the connection points handled in revalidateShape.
		lineStyle = 1;
		selectable = false;
		moveable = false;
		trackable = false;
		alignLabelVertical = 0;
		alignLabelHorizontal = 2;
		detectTextPosition = false;

		stroke.colorIndex = 1;
		paint.colorIndex = 1;

		label.setLineWidth(labelMaxWidth);
		label.setLineCount(labelMaxLineCount);
		label.padX = 100;

		label.font.setFamily("Dialog");

		this.organizer = organizer;
		this.info = info;

		// For a type string "Flow" and id 12 the name becomes "Flow 12"; String.valueOf turns a
		// null type string into "null" instead of throwing.
		setAttributeValue("name", new StringBuffer(String.valueOf(info.getTypeString()))
				.append(" ").append(getAttributeValue("id")).toString());

		// Only the first three ints of each template point go into fresh arrays, so every template
		// point needs at least three entries or arraycopy throws, and edits to ptsShape leave the
		// template's arrays alone.
		ptsShape = new int[info.descriptor2D.pts.length][];
		for (int i = 0; i < ptsShape.length; i++) {
			ptsShape[i] = new int[3];
			System
					.arraycopy(info.descriptor2D.pts[i], 0, ptsShape[i], 0,
							3);
		}

		// Each vertex is a new TENVertexInfo built from the template entry, not a reference into
		// the template array.
		vertices = new TENVertexInfo[info.descriptor2D.vertices.length];
		for (int i = 0; i < vertices.length; i++)
			vertices[i] = new TENVertexInfo(
					info.descriptor2D.vertices[i]);
	}

	/**
	 * Duplicates another connector: line style, colours, connection state and a new
	 * FlowInfoElement built from the source's info, whose text becomes the label text.
	 */
	public FlowElementConnector(FlowElementConnector other) {
		super(other.getShapeContainer(), other.getShapeLayer(),
				other.organizer, other.info.type);
		lineStyle = other.lineStyle;
		stroke.colorIndex = 1;
		paint.colorIndex = 1;
		organizer = other.organizer;
		info = new FlowInfoElement(other.info);
		setText(info.text);

		setAttributeValue("name", new StringBuffer(String.valueOf(info.getTypeString()))
				.append(" ").append(getAttributeValue("id")).toString());

		ptsShape = new int[info.descriptor2D.pts.length][];
		for (int i = 0; i < ptsShape.length; i++) {
			ptsShape[i] = new int[3];
			System
					.arraycopy(info.descriptor2D.pts[i], 0, ptsShape[i], 0,
							3);
		}

		vertices = new TENVertexInfo[info.descriptor2D.vertices.length];
		for (int i = 0; i < vertices.length; i++)
			vertices[i] = new TENVertexInfo(
					info.descriptor2D.vertices[i]);

		// Copying connectionInfo makes the duplicate attach to the same shapes as the source.
		connectionInfo.set(other.connectionInfo);
		// The attribute list object itself is shared with the source connector, so
		// setAttributesExt on either one changes what both report.
		attributesExtended = other.attributesExtended;
	}

	/**
	 * Connectors carry no URID; -1 is returned and the setters below ignore their input.
	 */
	public int getURID() {
		return -1;
	}

	public void setURID(int urID) {
		// do nothing
	}

	public TENVectorInt getURIDTree(boolean subsequent) {
		return null;
	}

	public void getURIDTree(TENVectorInt urIDs, boolean subsequent) {
		// do nothing
	}

	public void setURIDTree(TENVectorInt urIDs, boolean subsequent) {
		// do nothing
	}

	public int getCategory() {
		return -1;
	}

	public int getElementState() {
		return -1;
	}

	public void setElementState(int state) {
		// do nothing
	}

	public boolean isCutable() {
		return false;
	}

	public boolean isCopyable() {
		return false;
	}

	public boolean isPastableInto() {
		return false;
	}

	public boolean isDeletable() {
		return false;
	}

	public Dimension getDimensions() {
		TENSize2D tmpSize = getSize();
		return new Dimension(tmpSize.dx, tmpSize.dy);
	}

	public void setDimensions(Dimension dm) {
		setSize(dm.width, dm.height);
	}

	/**
	 * Uses forWhat 0 and no prefix.
	 */
	public TENListAttributes getAttributes() {
		TENListAttributes attributes = new TENListAttributes();

		getAttributesExt(attributes, 0);

		return attributes;
	}

	public void getAttributesExt(TENListAttributes attributes, int forWhat) {
		getAttributesExt(attributes, "", forWhat);
	}

	/**
	 * Flattens attributesExtended into the caller's list, filtered by forWhat and with each name
	 * prefixed.
	 */
	public void getAttributesExt(TENListAttributes attributes,
			String prefix, int forWhat) {
		TENListAttributes.copyFlatt(attributesExtended, attributes,
				forWhat, prefix, "<XML Element Name>");
	}

	public void setAttributesExt(TENListAttributes attributes, int forWhat) {
		setAttributesExt(attributes, "", forWhat);
	}

	/**
	 * Reverse of getAttributesExt. The order matters: lists are synchronised, the organizer is
	 * marked changed and the shape invalidated before listeners get the change event. graphgroup
	 * must be a FlowOrganizerView or the cast throws.
	 */
	public void setAttributesExt(TENListAttributes attributes,
			String prefix, int forWhat) {
		TENListAttributes
				.copyFromFlatt(attributes, attributesExtended, forWhat,
						prefix);

		synchronizeAttributeLists();
		((FlowOrganizerView) graphgroup).setChanged(true);
		invalidate();
		processShapeEvent(new TENShapeChangedEvent(this));
	}

	/**
	 * Runs only when shrinkConnector is set and either an end is unconnected or layout is manual.
	 * Under automatic layout at most one end is therefore connected, so the 1000-unit offset below
	 * never overwrites a snapped point. Both branches set vertex 0's orientation, so when both
	 * ends are connected the end-2 value wins.
	 */
	protected void revalidateShape() {
		if (shrinkConnector
				&& ((!connectionInfo.isConnectedAt(0))
						|| (!connectionInfo.isConnectedAt(1)) || !organizer
						.getLayoutAutomatic())) {
			if (ptsShape.length > 0) {
				shrinkConnector(ptsShape);

				if (ptsShape.length >= 2) {
					if (connectionInfo.isConnectedAt(0)) {
						Point tmpPt = connectionInfo.getPt(0);
						if (tmpPt != null) {
							vertices[0].orientation = TENShapeUtil
									.toOrientation(connectionInfo.connection1.position);

							ptsShape[0][0] = tmpPt.x;
							ptsShape[0][1] = tmpPt.y;

							// Example: end 1 at position 4 with point (5000, 2000) puts point 1 at
							// (6000, 2000).
							if (organizer.getLayoutAutomatic()) {
								// positions 0-2: top side, 3: left, 4: right, 5-7: bottom side
								switch (connectionInfo.connection1.position) {
								case 0:
								case 1:
								case 2:
									ptsShape[1][0] = tmpPt.x;
									ptsShape[1][1] = tmpPt.y - 1000;
									break;
								case 3:
									ptsShape[1][1] = tmpPt.y;
									ptsShape[1][0] = tmpPt.x - 1000;
									break;
								case 4:
									ptsShape[1][1] = tmpPt.y;
									ptsShape[1][0] = tmpPt.x + 1000;
									break;
								case 5:
								case 6:
								case 7:
									ptsShape[1][0] = tmpPt.x;
									ptsShape[1][1] = tmpPt.y + 1000;
									break;
								}
							}
						}
					}

					if (connectionInfo.isConnectedAt(1)) {
						Point tmpPt = connectionInfo.getPt(1);
						if (tmpPt != null) {
							vertices[0].orientation = TENShapeUtil
									.toOrientation(connectionInfo.connection2.position);

							ptsShape[1][0] = tmpPt.x;
							ptsShape[1][1] = tmpPt.y;

							// Mirrors end 1: end 2 at position 0 with point (3000, 4000) puts
							// point 0 at (3000, 3000).
							if (organizer.getLayoutAutomatic()) {
								switch (connectionInfo.connection2.position) {
								case 0:
								case 1:
								case 2:
									ptsShape[0][0] = tmpPt.x;
									ptsShape[0][1] = tmpPt.y - 1000;
									break;
								case 3:
									ptsShape[0][1] = tmpPt.y;
									ptsShape[0][0] = tmpPt.x - 1000;
									break;
								case 4:
									ptsShape[0][1] = tmpPt.y;
									ptsShape[0][0] = tmpPt.x + 1000;
									break;
								case 5:
								case 6:
								case 7:
									ptsShape[0][0] = tmpPt.x;
									ptsShape[0][1] = tmpPt.y + 1000;
									break;
								}
							}
						}
					}
				}
			}
		}

		// The base class always revalidates, whether or not the endpoint adjustment ran.
		super.revalidateShape();
	}

	/**
	 * With manual layout the label is centred on the midpoint of the first two points. Example:
	 * points (0, 0) and (2000, 1000) with a 400 x 200 label give centre (1000, 500) and bounds
	 * 800, 400, 1200, 600.
	 */
	protected void paintShape(TENGraphics gfx) {
		if (!organizer.getLayoutAutomatic() && ptsShape.length >= 2) {
			TENSize2D extLabel = label.getPreferredSize();
			int x = ptsShape[0][0]
					+ (int) Math.round((ptsShape[1][0] - ptsShape[0][0])
							* 0.5);
			int y = ptsShape[0][1]
					+ (int) Math.round((ptsShape[1][1] - ptsShape[0][1])
							* 0.5);

			label.setBounds(x - extLabel.dx / 2, y - extLabel.dy / 2, x
					- extLabel.dx / 2 + extLabel.dx, y - extLabel.dy / 2
					+ extLabel.dy);
		}

		// Inside a FlowElementGroup the label is made opaque and filled with the group's colour.
		TENAbstractShape parent = getParent();
		if (parent instanceof FlowElementGroup) {
			label.paint.setColorInstance(parent.paint.getColorInstance());
			label.paint.transparent = false;
		}

		super.paintShape(gfx);
	}

	/**
	 * Detaches the dragged end first, then tests every connectable top-level shape, so the end
	 * attaches only where it now lies. The scratch path vectors are emptied after each shape so
	 * one search does not leak into the next.
	 */
	public void connectDragged(TENGfxMouseEvent event, int indexConnection) {
		TENVectorObject tmpConnectables = new TENVectorObject();
		TENVectorObject tmpConnectablesOld = connectionInfo
				.getConnectables(indexConnection);
		TENVectorInt tmpIndices = new TENVectorInt();

		connectionInfo.unconnectAt(indexConnection);

		for (int i = 0; i < organizer.getShapeCount(); i++) {
			if (organizer.getShapeAt(i) instanceof TENShapeConnectableI) {
				connectDragged(event, (TENShapeConnectableI) organizer
						.getShapeAt(i), tmpConnectables, tmpIndices,
						tmpConnectablesOld, indexConnection);
				tmpConnectables.removeAll();
				tmpIndices.removeAll();
			}
		}

		// If the end found no new target, the connection indicator is painted once more on the
		// first shape it was attached to before the drag.
		if ((!connectionInfo.isConnectedAt(indexConnection))
				&& (tmpConnectablesOld.getSize() > 0)) {
			FlowUtil.paintConnectionIndicator(event.gfx,
					(TENAbstractShape) tmpConnectablesOld.getAt(0));
		}

		tmpConnectablesOld.removeAll();
	}

	/**
	 * Descends depth-first through collections, giving each child its own copy of the path. Each
	 * level is inserted at the front, so the path is innermost first. Example: leaf L at index 1
	 * of collection B, which sits at index 2 of A, gives connectables [L, B, A] and indices [0, 1,
	 * 2]. indexConnection -1 tests both ends; 0 or 1 tests one.
	 */
	public void connectDragged(TENGfxMouseEvent event,
			TENShapeConnectableI connectable,
			TENVectorObject connectables, TENVectorInt indices,
			TENVectorObject connectablesOld, int indexConnection) {
		if (connectable instanceof TENShapeCollectionI) {
			TENShapeCollectionI collection = (TENShapeCollectionI) connectable;

			for (int i = 0; i < collection.getShapeCount(); i++) {
				if (collection.getShapeAt(i) instanceof TENShapeConnectableI) {
					TENVectorObject tmpConnectables = new TENVectorObject(
							connectables);
					TENVectorInt tmpIndices = new TENVectorInt(indices);

					tmpConnectables.insertAt(0, connectable);
					tmpIndices.insertAt(0, i);

					connectDragged(event, (TENShapeConnectableI) collection
							.getShapeAt(i), tmpConnectables, tmpIndices,
							connectablesOld, indexConnection);

					tmpConnectables.removeAll();
					tmpIndices.removeAll();
				}
			}
		} else {
			TENInsets tmpInsets = connectable.getBounds();

			// The endpoint tested is the point that vertex 0's indexPt1 selects in ptsShape. The
			// attachment direction comes from the angle between the leaf's centre and that point.
			if ((indexConnection == -1) || (indexConnection == 0)) {
				if (tmpInsets.contains(ptsShape[vertices[0].indexPt1][0],
						ptsShape[vertices[0].indexPt1][1])) {
					// The indicator is painted only for shapes that were not already attached when
					// the drag began.
					if (!connectablesOld.hasElement(connectable))
						FlowUtil.paintConnectionIndicator(event.gfx,
								(TENAbstractShape) connectable);

					connectables.insertAt(0, connectable);
					indices.insertAt(0, 0);

					connectAt(0, connectables, (TENShapeConnectableI) connectables
							.pop(), indices, TENShapeUtil
							.toDirection(TENShapeUtil.toDegree(tmpInsets
									.getCenterX(), tmpInsets
									.getCenterY(),
									ptsShape[vertices[0].indexPt1][0],
									ptsShape[vertices[0].indexPt1][1])));
				}
			}

			if ((indexConnection == -1) || (indexConnection == 1)) {
				if (tmpInsets.contains(ptsShape[vertices[0].indexPt2][0],
						ptsShape[vertices[0].indexPt2][1])) {
					if (!connectablesOld.hasElement(connectable))
						FlowUtil.paintConnectionIndicator(event.gfx,
								(TENAbstractShape) connectable);

					connectables.insertAt(0, connectable);
					indices.insertAt(0, 0);

					connectAt(1, connectables, (TENShapeConnectableI) connectables
							.pop(), indices, TENShapeUtil
							.toDirection(TENShapeUtil.toDegree(tmpInsets
									.getCenterX(), tmpInsets
									.getCenterY(),
									ptsShape[vertices[0].indexPt2][0],
									ptsShape[vertices[0].indexPt2][1])));
				}
			}
		}
	}

	/**
	 * Gives a tooltip only for a visible label whose text is cut off and only when the mouse is
	 * over it; otherwise returns "". On a hit it also moves the caller's Point to the label's
	 * top-left in view coordinates. envGfx.zoom is switched to the view's zoom for each conversion
	 * and restored afterwards.
	 */
	protected String getTooltipText(Point at) {
		if (label.isLableCutOff() && getVisible()) {
			double z = envGfx.zoom;
			envGfx.zoom = graphgroup.getZoomValue();
			int x2 = envGfx.dezoomValue(at.x
					+ graphgroup.viewport.getViewportOffsetX());
			int y2 = envGfx.dezoomValue(at.y
					+ graphgroup.viewport.getViewportOffsetY());
			envGfx.zoom = z;

			if (internalIsHitLabel(x2, y2)) {
				// Line count 0 is set only while the text is formatted, then reset to
				// labelMaxLineCount so painting keeps the two-line limit.
				label.setLineCount(0);

				TENVectorString formatedText = label.getFormatedText(label
						.getText(), labelMaxWidth);

				label.setLineCount(labelMaxLineCount);

				// Lines are joined with two spaces and a newline, e.g. ["a", "b"] gives "a  \nb".
				String text = new String("");
				for (int i = 0; i < formatedText.getSize(); i++) {
					text = new StringBuffer().append(text).append(
							formatedText.getAt(i)).toString();
					if (i < formatedText.getSize() - 1)
						text = new StringBuffer().append(text).append(
								"  \n").toString();
				}

				envGfx.zoom = graphgroup.getZoomValue();
				TENInsets bounds = envGfx.zoom(label.getBounds());
				at.x = bounds.left - graphgroup.viewport
						.getViewportOffsetX();
				at.y = bounds.top - graphgroup.viewport
						.getViewportOffsetY();
				envGfx.zoom = z;

				return text;
			}
		}

		return "";
	}

	public void replaceNameInAttributes(String oldName, String newName) {
	}

	public FlowInfoElement getInfoElement() {
		return info;
	}

	/**
	 * Returns a new list holding the attributesExtended entries selected by forWhat.
	 */
	public TENListAttributes getWorkflowElementAttributes(int forWhat) {
		TENListAttributes retVal = new TENListAttributes();
		TENListAttributes.copy(attributesExtended, retVal, forWhat);
		return retVal;
	}
}
