/*
 * Keeps a rectangular shape's position and size, lets a user move or resize it with the mouse, and
 * reports each change as a shape event. Each extent dimension is either fixed, held in extFixed,
 * or laid out, taken from the cached extPreferred. Public setters call internal setters, which
 * change location or extFixed and can raise moved or resized events. processShapeEvent answers
 * those events by rebuilding insShape in revalidateShape, running layoutShape and recording x, y,
 * width and height attributes. During a mouse gesture a press copies the bounds into insDragg,
 * each drag step changes insDragg and draws its outline, and the release commits insDragg through
 * processTracking. Subclasses add content through revalidateContainer, layoutContainer,
 * paintContainer and internalOffsetSubShapes.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENGfxMouseEvent;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.graphics.TENStroke;
import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.gui.shapes.event.TENShapeChangedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeClickedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeCreatedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeMovedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeResizedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeSelectedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeUnselectedEvent;
import com.fensanix.generic.math.TENSize2D;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class TENAbstractContainerShape 
	extends TENAbstractShape {
	/**
	 * The value minus 100000 is passed to Cursor.getPredefinedCursor, so TRACK_SW through TRACK_E
	 * map onto AWT's SW_RESIZE_CURSOR (4) through E_RESIZE_CURSOR (11). Because the eight values
	 * are contiguous, the drag code can test tracking >= TRACK_SW && tracking <= TRACK_E to mean
	 * any handle.
	 */
	public static final int TRACK_SW = 100000 + 0x00004;
	public static final int TRACK_SE = 100000 + 0x00005;
	public static final int TRACK_NW = 100000 + 0x00006;
	public static final int TRACK_NE = 100000 + 0x00007;
	public static final int TRACK_N = 100000 + 0x00008;
	public static final int TRACK_S = 100000 + 0x00009;
	public static final int TRACK_W = 100000 + 0x0000A;
	public static final int TRACK_E = 100000 + 0x0000B;
	public static final int ALIGN_TO_SHAPE = 0;
	public static final int ALIGN_TO_CELLS = 1;
	/**
	 * Bounds in logical, unzoomed units, rebuilt by revalidateShape from location and extShape.
	 * Painting zooms these bounds, and hit tests dezoom the point before comparing it with them.
	 */
	protected TENInsets insShape = new TENInsets();
	/**
	 * Effective extent picked in revalidateShape: the fixed value where one is set, otherwise the
	 * preferred value.
	 */
	protected TENSize2D extShape = new TENSize2D();
	protected Point location = new Point();
	/**
	 * Working rectangle for a mouse gesture. It is copied from insShape on press and again at each
	 * drag step, changed by the drag, and applied to the shape on release.
	 */
	protected TENInsets insDragg = new TENInsets();
	// a negative extent means "not computed" (preferred) or "not fixed" (fixed)
	protected TENSize2D extPreferred = new TENSize2D(-1, -1);
	/**
	 * Any size setter stores its value here, even when the dimension was laid out. That makes the
	 * dimension fixed until setLayoutWidth, setLayoutHeight or setLayoutSize with true puts -1
	 * back.
	 */
	protected TENSize2D extFixed = new TENSize2D(-1, -1);
	/**
	 * When this is false, processShapeEvent returns at once and skips the superclass handling as
	 * well.
	 */
	protected boolean processShapeEvents = true;
	protected boolean fireShapeEvents = true;
	public TENAbstractContainerShape(TENShapeContainer shapeContainer, TENShapeLayer shapeLayer) {
		this(shapeContainer, shapeLayer, 100);
	}
	public TENAbstractContainerShape(TENShapeContainer shapeContainer, TENShapeLayer shapeLayer, int typeShape) {
		super(shapeContainer, shapeLayer, typeShape);
		// The created event goes through this class's processShapeEvent, so it is dropped when the
		// container has event handling turned off.
		processShapeEvent(new TENShapeCreatedEvent(this));
	}
	public int getLeft() {
		return location.x;
	}
	public void setLeft(int left) {
		internalSetLeft(left, true);
	}
	public int getTop() {
		return location.y;
	}
	public void setTop(int top) {
		internalSetTop(top, true);
	}
	public int getRight() {
		// A fixed width takes precedence. Otherwise extShape is used, and that only changes in
		// revalidateShape, so the right edge of a laid-out width reflects the last revalidation.
		if (extFixed.dx >= 0)
			return location.x + extFixed.dx;
		else
			return location.x + extShape.dx;
	}
	public void setRight(int right) {
		internalSetRight(right, true);
	}
	public int getBottom() {
		if (extFixed.dy >= 0)
			return location.y + extFixed.dy;
		else
			return location.y + extShape.dy;
	}
	public void setBottom(int bottom) {
		internalSetBottom(bottom, true);
	}
	public int getWidth() {
		if (extFixed.dx >= 0)
			return extFixed.dx;
		else
			return extShape.dx;
	}
	public void setWidth(int width) {
		internalSetWidth(width, true);
	}
	public int getHeight() {
		if (extFixed.dy >= 0)
			return extFixed.dy;
		else
			return extShape.dy;
	}
	public void setHeight(int height) {
		internalSetHeight(height, true);
	}
	public boolean getLayoutWidth() {
		if (extFixed.dx < 0)
			return true;
		else
			return false;
	}
	public void setLayoutWidth(boolean layoutWidth) {
		// With false, extFixed.dx is left as it is, so a fixed width stays fixed; only the cached
		// preferred size is dropped.
		if (layoutWidth)
			extFixed.dx = -1;
		invalidate();
	}
	public boolean getLayoutHeight() {
		if (extFixed.dy < 0)
			return true;
		else
			return false;
	}
	public void setLayoutHeight(boolean layoutHeight) {
		if (layoutHeight)
			extFixed.dy = -1;
		invalidate();
	}
	public boolean getLayoutSize() {
		if (extFixed.dx < 0 && extFixed.dy < 0)
			return true;
		else
			return false;
	}
	public void setLayoutSize(boolean layoutSize) {
		if (layoutSize) {
			extFixed.dx = -1;
			extFixed.dy = -1;
		}
		invalidate();
	}
	public Point getLocation() {
		// Returns a copy. A caller can only move the shape through the setters, which offset
		// sub-shapes and raise events.
		return new Point(location);
	}
	public void setLocation(int x, int y) {
		internalSetLocation(x, y, true);
	}
	public TENSize2D getSize() {
		revalidate();
		return new TENSize2D(extShape);
	}
	public void setSize(int dx, int dy) {
		internalSetSize(dx, dy, true);
	}
	public TENSize2D getPreferredSize() {
		// Recomputes extPreferred only after invalidate() has reset it. The result ignores any
		// fixed extent.
		updatePreferredSize();
		return new TENSize2D(extPreferred);
	}
	public TENInsets getBounds() {
		// The TENInsets arguments run top, left, bottom, right. Example: location (10,20) with
		// fixed extent 100x50 gives left 10, top 20, right 110, bottom 70. A dimension that is not
		// fixed falls back to extShape.
		if (extFixed.dx >= 0 && extFixed.dy >= 0)
			return new TENInsets(location.y, location.x, location.y + extFixed.dy, location.x + extFixed.dx);
		else {
			TENInsets bounds = new TENInsets(location.y, location.x, location.y + extShape.dy, location.x + extShape.dx);

			if (extFixed.dx >= 0)
				bounds.right = location.x + extFixed.dx;
			if (extFixed.dy >= 0)
				bounds.bottom = location.y + extFixed.dy;
			return bounds;
		}
	}
	public void setBounds(int left, int top, int right, int bottom) {
		internalSetBounds(left, top, right, bottom, true);
	}
	public void invalidate() {
		super.invalidate();
		// Setting both preferred dimensions to -1 makes isInvalid true, so the next
		// updatePreferredSize recomputes them.
		extPreferred.dx = -1;
		extPreferred.dy = -1;
	}
	public void centerTo(int x, int y) {
		// Centres on the preferred size, not on a fixed one. Example: x 500 with preferred width
		// 201 gives 500 - 100.5 = 399.5, which Math.round turns into 400.
		updatePreferredSize();
		setLocation((int) Math.round(x - extPreferred.dx / 2.0), (int) Math.round(y - extPreferred.dy / 2.0));
	}
	public void paintStroked(TENGraphics gfx) {
		paintContainerStroked(gfx, insShape);
	}
	public void paintHighlighted(TENGraphics gfx) {
		paintContainerHighlighted(gfx, insShape);
	}
	public void paintHighlighted(TENGraphics gfx, TENPaint paint) {
		paintContainerHighlighted(gfx, paint, insShape);
	}
	public void paintNavigatorView(TENGraphics gfx, TENPaint paint, TENStroke stroke, double zoom, int x, int y) {
		// Swaps in the navigator's zoom for the duration of the fill and then puts the previous
		// zoom back, so other painting keeps its own scale. The offsets x and y are added after
		// zooming.
		double z = envGfx.zoom;

		envGfx.zoom = zoom;
		gfx.use(stroke, paint);
		gfx.fillRect(envGfx.zoomValue(location.x) + x, envGfx.zoomValue(location.y) + y, envGfx.zoomValue(extShape.dx), envGfx.zoomValue(extShape.dy));
		envGfx.zoom = z;
	}
	protected boolean isInvalid() {
		// The size counts as invalid as soon as either preferred dimension is negative.
		if (extPreferred.dx >= 0 && extPreferred.dy >= 0)
			return false;
		else
			return true;
	}
	protected void internalSetLeft(int left) {
		internalSetLeft(left, false);
	}
	protected void internalSetLeft(int left, boolean event) {
		// Changes only the position. The extent stays, so the right edge moves with the left one.
		// Example: left going from 100 to 130 offsets sub-shapes by dx 30 and, with event true,
		// raises a moved event with (30,0).
		if (left != location.x) {
			int dx = left - location.x;

			location.x = left;
			internalOffsetSubShapes(dx, 0);
			if (event)
				processShapeEvent(new TENShapeMovedEvent(this, dx, 0));
		}
	}
	protected void internalSetTop(int top) {
		internalSetTop(top, false);
	}
	protected void internalSetTop(int top, boolean event) {
		if (top != location.y) {
			int dy = top - location.y;

			location.y = top;
			internalOffsetSubShapes(0, dy);
			if (event)
				processShapeEvent(new TENShapeMovedEvent(this, 0, dy));
		}
	}
	protected void internalSetRight(int right) {
		internalSetRight(right, false);
	}
	protected void internalSetRight(int right, boolean event) {
		// The new width is measured from the current left edge. Example: location.x 100 and right
		// 350 give width 250. If that width is laid out with a preferred width of 200, the event
		// carries cx 50 and extFixed.dx becomes 250, which fixes the width.
		int tmpWidth = right - location.x;

		if (extFixed.dx >= 0) {
			if (extFixed.dx != tmpWidth) {
				int cx = tmpWidth - extFixed.dx;

				extFixed.dx = tmpWidth;
				if (event)
					processShapeEvent(new TENShapeResizedEvent(this, cx, 0));
			}
		} else {
			// For a laid-out width the change is measured against the preferred width. If the two
			// are equal nothing is stored, and the width stays laid out.
			updatePreferredSize();
			if (extPreferred.dx != tmpWidth) {
				int cx = tmpWidth - extPreferred.dx;

				extFixed.dx = tmpWidth;
				if (event)
					processShapeEvent(new TENShapeResizedEvent(this, cx, 0));
			}
		}
	}
	protected void internalSetBottom(int bottom) {
		internalSetBottom(bottom, false);
	}
	protected void internalSetBottom(int bottom, boolean event) {
		int tmpHeight = bottom - location.y;

		if (extFixed.dy >= 0) {
			if (extFixed.dy != tmpHeight) {
				int cy = tmpHeight - extFixed.dy;

				extFixed.dy = tmpHeight;
				if (event)
					processShapeEvent(new TENShapeResizedEvent(this, 0, cy));
			}
		} else {
			updatePreferredSize();
			if (extPreferred.dy != tmpHeight) {
				int cy = tmpHeight - extPreferred.dy;

				extFixed.dy = tmpHeight;
				if (event)
					processShapeEvent(new TENShapeResizedEvent(this, 0, cy));
			}
		}
	}
	protected void internalSetWidth(int width) {
		internalSetWidth(width, false);
	}
	protected void internalSetWidth(int width, boolean event) {
		// Follows the same rules as internalSetRight, except that the width is given directly
		// instead of being taken from an edge.
		if (extFixed.dx >= 0) {
			if (extFixed.dx != width) {
				int cx = width - extFixed.dx;

				extFixed.dx = width;
				if (event)
					processShapeEvent(new TENShapeResizedEvent(this, cx, 0));
			}
		} else {
			updatePreferredSize();
			if (extPreferred.dx != width) {
				int cx = width - extPreferred.dx;

				extFixed.dx = width;
				if (event)
					processShapeEvent(new TENShapeResizedEvent(this, cx, 0));
			}
		}
	}
	protected void internalSetHeight(int height) {
		internalSetHeight(height, false);
	}
	protected void internalSetHeight(int height, boolean event) {
		if (extFixed.dy >= 0) {
			if (extFixed.dy != height) {
				int cy = height - extFixed.dy;

				extFixed.dy = height;
				if (event)
					processShapeEvent(new TENShapeResizedEvent(this, 0, cy));
			}
		} else {
			updatePreferredSize();
			if (extPreferred.dy != height) {
				int cy = height - extPreferred.dy;

				extFixed.dy = height;
				if (event)
					processShapeEvent(new TENShapeResizedEvent(this, 0, cy));
			}
		}
	}
	protected void internalSetLocation(int x, int y) {
		internalSetLocation(x, y, false);
	}
	protected void internalSetLocation(int x, int y, boolean event) {
		boolean processMoved = false;
		int dx = x - location.x;
		int dy = y - location.y;

		if (location.x != x) {
			location.x = x;
			processMoved = true;
		}
		if (location.y != y) {
			location.y = y;
			processMoved = true;
		}
		// Sub-shapes are offset on every call, with 0,0 when nothing moved. The moved event goes
		// out only if a coordinate actually changed.
		internalOffsetSubShapes(dx, dy);
		if (event && processMoved)
			processShapeEvent(new TENShapeMovedEvent(this, dx, dy));
	}
	protected void internalSetSize(int dx, int dy) {
		internalSetSize(dx, dy, false);
	}
	protected void internalSetSize(int dx, int dy, boolean event) {
		boolean processResized = false;
		int cx = 0;
		int cy = 0;

		// The preferred size is needed first because it is the baseline for a laid-out dimension.
		// A single resized event carries both deltas, and the delta for an unchanged dimension is
		// 0.
		updatePreferredSize();
		if (extFixed.dx >= 0) {
			cx = dx - extFixed.dx;
			if (extFixed.dx != dx) {
				extFixed.dx = dx;
				processResized = true;
			}
		} else {
			cx = dx - extPreferred.dx;
			if (extPreferred.dx != dx) {
				extFixed.dx = dx;
				processResized = true;
			}
		}
		if (extFixed.dy >= 0) {
			cy = dy - extFixed.dy;
			if (extFixed.dy != dy) {
				extFixed.dy = dy;
				processResized = true;
			}
		} else {
			cy = dy - extPreferred.dy;
			if (extPreferred.dy != dy) {
				extFixed.dy = dy;
				processResized = true;
			}
		}
		if (event && processResized)
			processShapeEvent(new TENShapeResizedEvent(this, cx, cy));
	}
	protected void internalSetBounds(int left, int top, int right, int bottom) {
		internalSetBounds(left, top, right, bottom, false);
	}
	protected void internalSetBounds(int left, int top, int right, int bottom, boolean event) {
		boolean processResized = false;
		boolean processMoved = false;
		// Swapped edges are normalised first. Example: (50,80,10,20) becomes left 10, top 20,
		// right 50, bottom 80, giving width 40 and height 60. Starting from location (0,0), the
		// move delta is (10,20).
		int tmpLeft = Math.min(left, right);
		int tmpTop = Math.min(top, bottom);
		int tmpRight = Math.max(left, right);
		int tmpBottom = Math.max(top, bottom);
		int tmpWidth = tmpRight - tmpLeft;
		int tmpHeight = tmpBottom - tmpTop;
		int dx = tmpLeft - location.x;
		int dy = tmpTop - location.y;
		int cx = 0;
		int cy = 0;

		if (location.x != tmpLeft) {
			location.x = tmpLeft;
			processMoved = true;
		}
		if (location.y != tmpTop) {
			location.y = tmpTop;
			processMoved = true;
		}
		updatePreferredSize();
		if (extFixed.dx >= 0) {
			if (extFixed.dx != tmpWidth) {
				cx = tmpWidth - extFixed.dx;
				extFixed.dx = tmpWidth;
				processResized = true;
			}
		} else {
			if (extPreferred.dx != tmpWidth) {
				cx = tmpWidth - extPreferred.dx;
				extFixed.dx = tmpWidth;
				processResized = true;
			}
		}
		if (extFixed.dy >= 0) {
			if (extFixed.dy != tmpHeight) {
				cy = tmpHeight - extFixed.dy;
				extFixed.dy = tmpHeight;
				processResized = true;
			}
		} else {
			if (extPreferred.dy != tmpHeight) {
				cy = tmpHeight - extPreferred.dy;
				extFixed.dy = tmpHeight;
				processResized = true;
			}
		}
		// When both a resize and a move happen, the resized event is processed before the moved
		// event.
		internalOffsetSubShapes(dx, dy);
		if (event && processResized)
			processShapeEvent(new TENShapeResizedEvent(this, cx, cy));
		if (event && processMoved)
			processShapeEvent(new TENShapeMovedEvent(this, dx, dy));
	}
	/**
	 * Does nothing here. Subclasses override it to shift contained shapes by the same delta as the
	 * container.
	 */
	protected void internalOffsetSubShapes(int dx, int dy) {
	}
	protected void updatePreferredSize() {
		if (isInvalid()) {
			// Without content, the preferred size falls back to the demand button's size in
			// show-on-demand mode. Otherwise it is one device unit converted to logical units in
			// each direction.
			if (showOnDemand)
				extPreferred.set(demandButton.getSize());
			else {
				extPreferred.dx = envGfx.toLog(1);
				extPreferred.dy = envGfx.toLog(1);
			}
		}
	}
	protected void revalidateShape() {
		super.revalidateShape();
		try {
			// The subclass hook runs before the effective extent is chosen, so anything it leaves
			// in extPreferred is taken into account here. If any step throws, the Throwable is
			// caught and the steps after it are skipped.
			revalidateContainer();
			if (extFixed.dx >= 0)
				extShape.dx = extFixed.dx;
			else
				extShape.dx = extPreferred.dx;
			if (extFixed.dy >= 0)
				extShape.dy = extFixed.dy;
			else
				extShape.dy = extPreferred.dy;
			insShape.left = location.x;
			insShape.top = location.y;
			insShape.right = insShape.left + extShape.dx;
			insShape.bottom = insShape.top + extShape.dy;
			// The attributes use getWidth and getHeight, so a fixed extent is recorded as the
			// size.
			setAttributeValue("width", new Integer(getWidth()));
			setAttributeValue("height", new Integer(getHeight()));
		} catch (Throwable th) {
		}
	}
	/**
	 * Does nothing here; subclasses override it to take part in revalidation.
	 */
	protected void revalidateContainer() {
	}
	protected void layoutShape() {
		try {
			// In show-on-demand mode, layout happens only while the content is demanded. The
			// content then gets a box of the demand button's size, with its left edge 100 units
			// right of the shape's centre and its height centred on it. Example: centre (500,300)
			// with an 80x40 button gives top 280, left 600, bottom 320, right 680.
			if (showOnDemand) {
				if (visibleDemanded) {
					int centerX = insShape.getCenterX();
					int centerY = insShape.getCenterY();

					layoutContainer(
							new TENInsets(
								centerY - demandButton.extShape.dy / 2,
								centerX + 100,
								centerY - demandButton.extShape.dy / 2 + demandButton.extShape.dy,
								centerX + 100 + demandButton.extShape.dx));
				}
			} else
				layoutContainer(insShape);
		} catch (Throwable th) {
		}
	}
	protected void layoutContainer(TENInsets insContainer) {
	}
	protected void paintShape(TENGraphics gfx) {
		try {
			if (showOnDemand) {
				// The demand button is drawn at the shape's bounds in every show-on-demand paint.
				// The content box, computed as in layoutShape, is drawn only while the content is
				// demanded.
				demandButton.paint(gfx, insShape);
				if (visibleDemanded) {
					int centerX = insShape.getCenterX();
					int centerY = insShape.getCenterY();

					gfx.use(stroke, paint);
					paintContainer(
						gfx,
						new TENInsets(
								centerY - demandButton.extShape.dy / 2,
								centerX + 100,
								centerY - demandButton.extShape.dy / 2 + demandButton.extShape.dy,
								centerX + 100 + demandButton.extShape.dx));
				}
			} else
				paintContainer(gfx, insShape);
		} catch (Throwable th) {
		}
	}
	protected void paintContainer(TENGraphics gfx, TENInsets insContainer) {
		try {
			// Zooms the logical bounds into device coordinates, clips to them and fills them with
			// the shape's own stroke and paint.
			TENInsets tmpInsets = envGfx.zoom(insContainer);

			activateClipping(gfx, tmpInsets);
			gfx.use(stroke, paint);
			gfx.fillRect(tmpInsets);
			deactivateClipping(gfx);
		} catch (Throwable th) {
		}
	}
	protected void paintShapeSelection(TENGraphics gfx) {
		try {
			if (!showOnDemand)
				paintContainerSelection(gfx, insShape);
		} catch (Throwable th) {
		}
	}
	protected void paintContainerSelection(TENGraphics gfx, TENInsets insContainer) {
		try {
			TENInsets tmpInsets = envGfx.zoom(insContainer);

			activateClipping(gfx, tmpInsets);
			// Draws a marker at each corner, and also at each edge midpoint when the shape is
			// trackable. These are the points that isHitTrackPoint tests.
			switch (selection) {
				case SHAPE :
					paintSelectionMarker(gfx, tmpInsets.left, tmpInsets.top);
					paintSelectionMarker(gfx, tmpInsets.right, tmpInsets.top);
					paintSelectionMarker(gfx, tmpInsets.left, tmpInsets.bottom);
					paintSelectionMarker(gfx, tmpInsets.right, tmpInsets.bottom);
					if (trackable) {
						paintSelectionMarker(gfx, tmpInsets.getCenterX(), tmpInsets.top);
						paintSelectionMarker(gfx, tmpInsets.left, tmpInsets.getCenterY());
						paintSelectionMarker(gfx, tmpInsets.right, tmpInsets.getCenterY());
						paintSelectionMarker(gfx, tmpInsets.getCenterX(), tmpInsets.bottom);
					}
					break;
			}
		} catch (Throwable th) {
		}
		// Clipping is switched off outside the try, so it is released even when painting fails.
		deactivateClipping(gfx);
	}
	protected void addShapeSelectionPts(TENVectorPoint selectionPts) {
		try {
			if (!showOnDemand)
				addContainerSelectionPts(selectionPts, insShape);
		} catch (Throwable th) {
		}
	}
	protected void addContainerSelectionPts(TENVectorPoint selectionPts, TENInsets insContainer) {
		switch (selection) {
			case SHAPE :
				{
					TENInsets tmpInsets = envGfx.zoom(insContainer);

					switch (selection) {
						case SHAPE :
							// Points are added in zoomed coordinates, and one that is already in
							// the vector is not added again.
							if (!selectionPts.hasElement(tmpInsets.left, tmpInsets.top))
								selectionPts.add(new Point(tmpInsets.left, tmpInsets.top));
							if (!selectionPts.hasElement(tmpInsets.right, tmpInsets.top))
								selectionPts.add(new Point(tmpInsets.right, tmpInsets.top));
							if (!selectionPts.hasElement(tmpInsets.left, tmpInsets.bottom))
								selectionPts.add(new Point(tmpInsets.left, tmpInsets.bottom));
							if (!selectionPts.hasElement(tmpInsets.right, tmpInsets.bottom))
								selectionPts.add(new Point(tmpInsets.right, tmpInsets.bottom));
							if (trackable) {
								if (!selectionPts.hasElement(tmpInsets.getCenterX(), tmpInsets.top))
									selectionPts.add(new Point(tmpInsets.getCenterX(), tmpInsets.top));
								if (!selectionPts.hasElement(tmpInsets.left, tmpInsets.getCenterY()))
									selectionPts.add(new Point(tmpInsets.left, tmpInsets.getCenterY()));
								if (!selectionPts.hasElement(tmpInsets.right, tmpInsets.getCenterY()))
									selectionPts.add(new Point(tmpInsets.right, tmpInsets.getCenterY()));
								if (!selectionPts.hasElement(tmpInsets.getCenterX(), tmpInsets.bottom))
									selectionPts.add(new Point(tmpInsets.getCenterX(), tmpInsets.bottom));
							}
							break;
					}
				}
				break;
		}
	}
	protected void paintContainerStroked(TENGraphics gfx, TENInsets insContainer) {
		try {
			TENInsets tmpInsets = envGfx.zoom(insContainer);

			activateClipping(gfx, tmpInsets);
			gfx.drawRect(tmpInsets);
		} catch (Throwable th) {
		}
		deactivateClipping(gfx);
	}
	protected void paintContainerHighlighted(TENGraphics gfx, TENInsets insContainer) {
		try {
			TENInsets tmpInsets = envGfx.zoom(insContainer);
			// The graphics' stroke and paint are saved and put back, so the highlight fill does
			// not change what later drawing uses.
			TENPaint savePaint = gfx.getPaint();
			TENStroke saveStroke = gfx.getStroke();

			activateClipping(gfx, tmpInsets);
			gfx.use(stroke, paint);
			gfx.fillRect(tmpInsets);
			gfx.use(saveStroke, savePaint);
		} catch (Throwable th) {
		}
		deactivateClipping(gfx);
	}
	protected void paintContainerHighlighted(TENGraphics gfx, TENPaint paint, TENInsets insContainer) {
		try {
			TENInsets tmpInsets = envGfx.zoom(insContainer);
			TENPaint savePaint = gfx.getPaint();
			TENStroke saveStroke = gfx.getStroke();

			activateClipping(gfx, tmpInsets);
			// The parameter paint hides the field. The fill uses the given paint with a null
			// stroke, so no outline is drawn.
			gfx.use(TENGraphics.STROKE_NULL, paint);
			gfx.fillRect(tmpInsets);
			gfx.use(saveStroke, savePaint);
		} catch (Throwable th) {
		}
		deactivateClipping(gfx);
	}
	protected boolean isShapeHit(int x, int y) {
		if (!getVisible())
			return false;
		try {
			if (showOnDemand) {
				// In show-on-demand mode a hit test has side effects. A click in the display
				// rectangle toggles visibleDemanded and any other point hides the content. A hit
				// in the collapse rectangle leaves on-demand mode. This branch never reports a
				// hit.
				if (demandButton.isHitDisplayRect(insShape, x, y))
					visibleDemanded = !visibleDemanded;
				else
					visibleDemanded = false;
				if (demandButton.isHitCollapseRect(insShape, x, y))
					setShowOnDemand(false);
			} else {
				// Incoming coordinates are zoomed device values. Dezooming them puts them in the
				// same units as insShape.
				x = envGfx.dezoomValue(x);
				y = envGfx.dezoomValue(y);

				// Handles are checked before the body, so a point near a corner starts resize
				// tracking rather than selecting the shape.
				if (trackable && isHitTrackPoint(x, y))
					return true;
				if (selectable && isHitContainer(x, y, insShape)) {
					// isHitContainer has just set selection to SHAPE. An event goes out only if
					// that differs from selectionOld.
					if (selection != selectionOld) {
						if (selection == NONE && selectionOld == SHAPE) 
							fireShapeEvent(new TENShapeUnselectedEvent(this));
						else if (selection != NONE)
							fireShapeEvent(new TENShapeSelectedEvent(this));
					}
					return true;
				}
			}
		} catch (Throwable th) {
		}
		return false;
	}
	/**
	 * Performs the same body test as isShapeHit without selecting, tracking or firing events, and
	 * in show-on-demand mode it reports no hit.
	 */
	protected boolean internalIsHitShape(int x, int y) {
		if (!getVisible())
			return false;
		try {
			if (!showOnDemand) {
				x = envGfx.dezoomValue(x);
				y = envGfx.dezoomValue(y);

				if (internalIsHitContainer(x, y, insShape))
					return true;
			}
		} catch (Throwable th) {
		}
		return false;
	}
	protected boolean isHitContainer(int x, int y, TENInsets insContainer) {
		try {
			if (insContainer.contains(x, y)) {
				// A hit marks the shape as selected as a side effect.
				selection = SHAPE;
				return true;
			}
		} catch (Throwable th) {
		}
		return false;
	}
	protected boolean internalIsHitContainer(int x, int y, TENInsets insContainer) {
		try {
			if (insContainer.contains(x, y))
				return true;
		} catch (Throwable th) {
		}
		return false;
	}
	protected boolean isHitTrackPoint(int x, int y) {
		try {
			// The handles are tried in a fixed order and the first hit stops the search. Each hit
			// also sets the cursor and activates tracking for that handle.
			if (isHitTrackPoint(x, y, TRACK_NW) ||
				isHitTrackPoint(x, y, TRACK_N) ||
				isHitTrackPoint(x, y, TRACK_NE) ||
				isHitTrackPoint(x, y, TRACK_W) ||
				isHitTrackPoint(x, y, TRACK_E) ||
				isHitTrackPoint(x, y, TRACK_SW) ||
				isHitTrackPoint(x, y, TRACK_S) ||
				isHitTrackPoint(x, y, TRACK_SE))
				return true;
		} catch (Throwable th) {
		}
		return false;
	}
	protected boolean isHitTrackPoint(int x, int y, int position) {
		int trackX = -1;
		int trackY = -1;

		try {
			// An unknown position leaves trackX and trackY at -1, so the hit area is centred on
			// (-1,-1).
			switch (position) {
				case TRACK_NW :
					trackX = insShape.left;
					trackY = insShape.top;
					break;
				case TRACK_N :
					trackX = insShape.getCenterX();
					trackY = insShape.top;
					break;
				case TRACK_NE :
					trackX = insShape.right;
					trackY = insShape.top;
					break;
				case TRACK_W :
					trackX = insShape.left;
					trackY = insShape.getCenterY();
					break;
				case TRACK_E :
					trackX = insShape.right;
					trackY = insShape.getCenterY();
					break;
				case TRACK_SW :
					trackX = insShape.left;
					trackY = insShape.bottom;
					break;
				case TRACK_S :
					trackX = insShape.getCenterX();
					trackY = insShape.bottom;
					break;
				case TRACK_SE :
					trackX = insShape.right;
					trackY = insShape.bottom;
					break;
			}
			{
				// square hit area centred on the track point
				Rectangle selectionArea =
						new Rectangle(
							trackX - 75,
							trackY - 75,
							150,
							150);

				// Example: a handle at (1000,500) covers x 925 to 1074 and y 425 to 574, because
				// Rectangle.contains excludes the far edges.
				if (selectionArea.contains(x, y)
					&& ((position & 0x18704) == 0 || getShapeContainer().isShapesReconnectingEnable())) {
					// The resize cursor is set unless the container is showing the wait cursor.
					if (shapeContainer.getCursor() != Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
						// track positions map onto the AWT resize cursor types
						shapeContainer.setCursor(Cursor.getPredefinedCursor(position - 100000));
					// Records which handle is being tracked; the drag and release code switch on
					// that value.
					activateTracking(position);
					return true;
				}
			}
		} catch (Throwable th) {
		}
		return false;
	}
	protected void processShapeEvent(TENShapeEvent event) {
		// While either switch is off the event is dropped completely and the superclass does not
		// see it either.
		if (!shapeContainer.isEventHandlingEnable())
			return;
		if (!processShapeEvents)
			return;
		switch (event.getID()) {
			// After a resize, the bounds are rebuilt and laid out, and the new size is written
			// into the width and height attributes.
			case TENShapeEvent.RESIZED :
				try {
					revalidateShape();
					layoutShape();
					setAttributeValue("width", new Integer(insShape.getWidth()));
					setAttributeValue("height", new Integer(insShape.getHeight()));
				} catch (Throwable th) {
				}
				break;
			case TENShapeEvent.MOVED :
				try {
					TENShapeMovedEvent movedEvent = (TENShapeMovedEvent) event;

					// The delta is kept as the last drag movement, and layoutAuto is cleared,
					// before the bounds are rebuilt and the new position is recorded.
					lastDraggDX = movedEvent.getDeltaX();
					lastDraggDY = movedEvent.getDeltaY();
					layoutAuto = false;
					revalidateShape();
					layoutShape();
					setAttributeValue("x", new Integer(insShape.left));
					setAttributeValue("y", new Integer(insShape.top));
				} catch (Throwable th) {
				}
				break;
		}
		// Every event ID, including created and changed events, reaches the superclass after the
		// handling above.
		super.processShapeEvent(event);
	}
	public void processMouseEvent(TENGfxMouseEvent event) {
		switch (event.id()) {
			case MouseEvent.MOUSE_CLICKED :
				switch (selection) {
					case SHAPE :
						fireShapeEvent(new TENShapeClickedEvent(this, event));
						break;
				}
				break;
			case MouseEvent.MOUSE_PRESSED :
				// The press records the starting rectangle that the drag steps and the release
				// work from.
				insDragg.set(insShape);
				break;
			case MouseEvent.MOUSE_RELEASED :
				// The release commits whatever move or resize the drag built up in insDragg.
				processTracking(event);
				break;
		}
	}
	protected void processTracking(TENGfxMouseEvent event) {
		try {
			// Only button type 0 commits, and a shift-drag commits nothing.
			switch (event.buttonType) {
				case 0 :
					if (!event.isShiftDown()) {
						boolean processMoved = false;
						boolean processResized = false;
						int dx = 0;
						int dy = 0;
						int cx = 0;
						int cy = 0;

						switch (tracking) {
							case 0 :
								// Tracking value 0 is a plain move: only the top-left corner of
								// insDragg is applied, and the extent stays as it was.
								if (event.repaint() && !insDragg.equalLocation(insShape, 0)) {
									dx = insDragg.left - location.x;
									dy = insDragg.top - location.y;
									location.x = insDragg.left;
									location.y = insDragg.top;
									processMoved = true;
								}
								break;
							case TRACK_NW :
							case TRACK_N :
							case TRACK_NE :
							case TRACK_W :
							case TRACK_E :
							case TRACK_SW :
							case TRACK_S :
							case TRACK_SE :
								if (event.repaint()) {
									// Normalising swaps edges that a handle dragged past the
									// opposite side. Example: a shape at (100,100) of size
									// 200x100, with its SE handle dragged to (250,300), gets width
									// 150 and height 200, so cx is -50 and cy is 100.
									insDragg.normalize();
									if (!insDragg.equalLocation(insShape, 0)) {
										dx = insDragg.left - location.x;
										dy = insDragg.top - location.y;
										location.x = insDragg.left;
										location.y = insDragg.top;
										processMoved = true;
									}
									if (!insDragg.equalWidth(insShape)) {
										if (extFixed.dx >= 0)
											cx = insDragg.getWidth() - extFixed.dx;
										else
											cx = insDragg.getWidth() - extPreferred.dx;
										// A resize by handle always fixes the changed dimension,
										// even one that was laid out before.
										extFixed.dx = insDragg.getWidth();
										processResized = true;
									}
									if (!insDragg.equalHeight(insShape)) {
										if (extFixed.dy >= 0)
											cy = insDragg.getHeight() - extFixed.dy;
										else
											cy = insDragg.getHeight() - extPreferred.dy;
										extFixed.dy = insDragg.getHeight();
										processResized = true;
									}
								}
								switch (selection) {
								}
								break;
						}
						// Sub-shapes are shifted before the events are processed. Resized comes
						// before moved, as in internalSetBounds.
						internalOffsetSubShapes(dx, dy);
						if (processResized)
							processShapeEvent(new TENShapeResizedEvent(this, cx, cy));
						if (processMoved)
							processShapeEvent(new TENShapeMovedEvent(this, dx, dy));
						// Tracking is cleared after each commit, so the next gesture starts from a
						// new hit test.
						deactivateTracking();
					}
					break;
			}
		} catch (Throwable th) {
		}
	}
	public void processMouseMotionEvent(TENGfxMouseEvent event) {
		switch (event.id()) {
			case MouseEvent.MOUSE_MOVED :
				if (trackable) {
					switch (selection) {
						case SHAPE :
							// While the mouse moves over a selected, trackable shape, the handles
							// are tested again, which updates the cursor and the tracked handle.
							// When no handle is hit, tracking is switched off.
							boolean hit = !isTrackingActive() && isHitTrackPoint(event.x(), event.y());

							if (!hit)
								deactivateTracking();
							break;
					}
				}
				break;
			case MouseEvent.MOUSE_DRAGGED :
				try {
					switch (event.buttonType) {
						case 0 :
							switch (selection) {
								case SHAPE :
									if (!event.isShiftDown()) {
										// A drag on the body with nothing tracked (-1) starts a
										// move, which is tracking value 0, if the shape is
										// moveable.
										if (moveable && tracking == -1)
											activateTracking(0);
										// The outline is drawn once at the previous drag rectangle
										// before insDragg is recomputed, and again at the new one
										// afterwards.
										if (event.repaint()
											&& (tracking == 0
												|| tracking >= TRACK_SW && tracking <= TRACK_E))
											paintContainerStroked(event.gfx, insDragg);
										// Each step starts again from the committed bounds. The
										// move offset is therefore applied to insShape and not
										// added to the previous step's rectangle.
										insDragg.set(insShape);
										switch (tracking) {
											case 0 :
												// The offset is dezoomed and the left edge is
												// clamped to the range from maxBounds.left to
												// maxBounds.right minus the width. Example:
												// maxBounds 0 to 1000 with width 200 limits left to
												// 800 at most.
												insDragg.left += event.gfxEnv.dezoomValue(event.cXnow);
												if (checkMaxBounds)
													insDragg.left = Math.max(event.gfxEnv.maxBounds.left, insDragg.left);
												if (checkMaxBounds)
													insDragg.left = Math.min(event.gfxEnv.maxBounds.right - extShape.dx, insDragg.left);
												insDragg.top += event.gfxEnv.dezoomValue(event.cYnow);
												if (checkMaxBounds)
													insDragg.top = Math.max(event.gfxEnv.maxBounds.top, insDragg.top);
												if (checkMaxBounds)
													insDragg.top = Math.min(event.gfxEnv.maxBounds.bottom - extShape.dy, insDragg.top);
												insDragg.right = insDragg.left + extShape.dx;
												insDragg.bottom = insDragg.top + extShape.dy;
												break;
											// Handle drags place only the grabbed edges at the raw
											// event coordinates, clamped to maxBounds when
											// checkMaxBounds is set. The opposite edges keep their
											// insShape values.
											case TRACK_NW :
												if (checkMaxBounds) {
													insDragg.left = Math.max(event.gfxEnv.maxBounds.left, event.x());
													insDragg.left = Math.min(event.gfxEnv.maxBounds.right, insDragg.left);
													insDragg.top = Math.max(event.gfxEnv.maxBounds.top, event.y());
													insDragg.top = Math.min(event.gfxEnv.maxBounds.bottom, insDragg.top);
												} else {
													insDragg.left = event.x();
													insDragg.top = event.y();
												}
												break;
											case TRACK_N :
												if (checkMaxBounds) {
													insDragg.top = Math.max(event.gfxEnv.maxBounds.top, event.y());
													insDragg.top = Math.min(event.gfxEnv.maxBounds.bottom, insDragg.top);
												} else
													insDragg.top = event.y();
												break;
											case TRACK_NE :
												if (checkMaxBounds) {
													insDragg.right = Math.max(event.gfxEnv.maxBounds.left, event.x());
													insDragg.right = Math.min(event.gfxEnv.maxBounds.right, insDragg.right);
													insDragg.top = Math.max(event.gfxEnv.maxBounds.top, event.y());
													insDragg.top = Math.min(event.gfxEnv.maxBounds.bottom, insDragg.top);
												} else {
													insDragg.right = event.x();
													insDragg.top = event.y();
												}
												break;
											case TRACK_W :
												if (checkMaxBounds) {
													insDragg.left = Math.max(event.gfxEnv.maxBounds.left, event.x());
													insDragg.left = Math.min(event.gfxEnv.maxBounds.right, insDragg.left);
												} else
													insDragg.left = event.x();
												break;
											case TRACK_E :
												if (checkMaxBounds) {
													insDragg.right = Math.max(event.gfxEnv.maxBounds.left, event.x());
													insDragg.right = Math.min(event.gfxEnv.maxBounds.right, insDragg.right);
												} else
													insDragg.right = event.x();
												break;
											case TRACK_SW :
												if (checkMaxBounds) {
													insDragg.left = Math.max(event.gfxEnv.maxBounds.left, event.x());
													insDragg.left = Math.min(event.gfxEnv.maxBounds.right, insDragg.left);
													insDragg.bottom = Math.max(event.gfxEnv.maxBounds.top, event.y());
													insDragg.bottom = Math.min(event.gfxEnv.maxBounds.bottom, insDragg.bottom);
												} else {
													insDragg.left = event.x();
													insDragg.bottom = event.y();
												}
												break;
											case TRACK_S :
												if (checkMaxBounds) {
													insDragg.bottom = Math.max(event.gfxEnv.maxBounds.top, event.y());
													insDragg.bottom = Math.min(event.gfxEnv.maxBounds.bottom, insDragg.bottom);
												} else
													insDragg.bottom = event.y();
												break;
											case TRACK_SE :
												if (checkMaxBounds) {
													insDragg.right = Math.max(event.gfxEnv.maxBounds.left, event.x());
													insDragg.right = Math.min(event.gfxEnv.maxBounds.right, insDragg.right);
													insDragg.bottom = Math.max(event.gfxEnv.maxBounds.top, event.y());
													insDragg.bottom = Math.min(event.gfxEnv.maxBounds.bottom, insDragg.bottom);
												} else {
													insDragg.right = event.x();
													insDragg.bottom = event.y();
												}
												break;
										}
										// The second outline marks where the shape will go if the
										// button is released now.
										if (tracking == 0
											|| tracking >= TRACK_SW && tracking <= TRACK_E)
											paintContainerStroked(event.gfx, insDragg);
									}
									break;
							}
							break;
					}
				} catch (Throwable th) {
				}
				break;
		}
	}
	public boolean isEventProcessingActivated() {
		return processShapeEvents;
	}
	public boolean isEventFireingActivated() {
		return fireShapeEvents;
	}
	public void activateEventProcessing(boolean activate) {
		processShapeEvents = activate;
		// Turning processing back on invalidates the cached size and sends a changed event, which
		// now gets past the flag check in processShapeEvent.
		if (activate) {
			invalidate();
			processShapeEvent(new TENShapeChangedEvent(this));
		}
	}
	public void activateEventFireing(boolean activate) {
		// Only stores the flag; nothing in this class reads it after setting it.
		fireShapeEvents = activate;
	}
}
