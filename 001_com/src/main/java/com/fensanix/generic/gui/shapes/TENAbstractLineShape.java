/*
 * Models a connected line, a polyline of segments over a list of points, as a shape that can be
 * painted, hit-tested, selected, dragged whole or reshaped by dragging a segment end. ptsShape
 * holds the points in unzoomed coordinates, and vertices lists the segments as pairs of point
 * indices; every paint and hit test loads one pair, zoomed, into the single shared line object
 * before using it. A drag first copies the points into ptsDragg and changes only that copy. On
 * mouse release the copy becomes ptsShape, and a moved or resized event follows, which realigns
 * constrained segments and publishes the first and last points as attributes. The box-style
 * position and size accessors report -1 or ignore their input, so the line's extent is read
 * through getBounds and getShapePts.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENGfxMouseEvent;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.graphics.TENStroke;
import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.graphics.TENVertexInfo;
import com.fensanix.generic.graphics.gfx2D.TENLineLinearModel2D;
import com.fensanix.generic.graphics.gfx2D.TENStyledLine2D;
import com.fensanix.generic.gui.shapes.event.TENShapeClickedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeMovedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapePressedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeReleasedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeResizedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeSelectedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeUnselectedEvent;
import com.fensanix.generic.gui.shapes.laf.TENBasicStyleLabel;
import com.fensanix.generic.gui.shapes.laf.TENBasicStyleLine;
import com.fensanix.generic.gui.shapes.laf.TENBasicStyleShape;
import com.fensanix.generic.math.TENRange;
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorInt;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class TENAbstractLineShape extends TENAbstractShape
{
	/**
   * vertex orientation independent definition (= line stroked)
   * - from left or top to right or bottom
   */
  public static final int LINES_LINEAR = 0;
  /**
   * vertex orientation dependent definition
   */
	public static final int LINES_CARTHESIAN = 1;
  /*
   * - tracking points
	 */
	public static final int TRACK_PT1 = 100100;
	public static final int TRACK_PT2 = 100101;

	/**
	 * Segments of the line; each names a start and end index into ptsShape, and the last one
	 * carries the end arrow flag set in internalSetShapePts.
	 */
	protected TENVertexInfo[] vertices = new TENVertexInfo[0];
	/**
	 * Points in unzoomed coordinates, one row per point with x at index 0 and y at index 1; the
	 * rows built here also have a third column, left at zero.
	 */
	protected int[][] ptsShape = new int[0][0];
	/**
	 * Working copy of ptsShape while a drag is under way; null otherwise, so the first drag event
	 * knows to take a fresh copy.
	 */
	protected int[][] ptsDragg;
  protected TENLineLinearModel2D lineModelLinear = new TENLineLinearModel2D();
	/**
	 * One styled line reused for every segment: each paint and hit test overwrites its
	 * coordinates, direction, stroke and marker types before use, so nothing drawn earlier carries
	 * over.
	 */
	protected TENStyledLine2D line;
  /**
   * index in {@link #vertices} to selected vertex
   */
  protected int selectionIndexVertex = -1;
  /**
   * Defaults to LINES_LINEAR; the getter and setter only store it, and nothing else in this class
   * reads it.
   */
  protected int lineStyle = LINES_LINEAR;
  /**
   * Marker types that paintVertex forces on the start of the first segment and the end of the last
   * one; updateShapeStyle replaces them from the line style.
   */
  protected int firstVerticeBeginArrowType = -2;
  protected int lastVerticeEndArrowType = 101;

	/**
	 * Sets the line up with the shape's own stroke and paint objects, assigned by reference, then
	 * starts with two points at the origin joined by one segment from point 0 to point 1.
	 */
	public TENAbstractLineShape(TENShapeContainer shapeContainer,
		TENShapeLayer shapeLayer, int type)
	{
		super(shapeContainer, shapeLayer, type);
		line = new TENStyledLine2D(envGfx, lineModelLinear);
		line.stroke = stroke;
		line.markerBegin.type = 101;
		line.markerBegin.size = 250;
		line.markerBegin.stroke = stroke;
		line.markerBegin.paint = paint;
		line.markerEnd.type = 101;
		line.markerEnd.size = 250;
		line.markerEnd.stroke = stroke;
		line.markerEnd.paint = paint;
		ptsShape = new int[2][3];
		ptsShape[0] = new int[3];
		ptsShape[0][0] = 0;
		ptsShape[0][1] = 0;
		ptsShape[0][2] = 0;
    ptsShape[1] = new int[3];
    ptsShape[1][0] = 0;
    ptsShape[1][1] = 0;
    ptsShape[1][2] = 0;

		vertices = new TENVertexInfo[1];
		vertices[0] = new TENVertexInfo(
			0, 1, 0);
	}

	/**
	 * The box-style accessors from here on report -1 and ignore their arguments; the line's
	 * geometry is only reachable through its points.
	 */
	public int getLeft()
	{
		return -1;
	}

	public void setLeft(int left)
	{
	}

	public int getTop()
	{
		return -1;
	}

	public void setTop(int top)
	{
	}

	public int getRight()
	{
		return -1;
	}

	public void setRight(int right)
	{
	}

	public int getBottom()
	{
		return -1;
	}

	public void setBottom(int bottom)
	{
	}

  public int getWidth()
  {
    return -1;
  }

  public void setWidth(int width)
  {
  }

  public int getHeight()
  {
    return -1;
  }

  public void setHeight(int height)
  {
  }

  public int getLineStyle()
  {
    return lineStyle;
  }

  public void setLineStyle(int lineStyle)
  {
    this.lineStyle = lineStyle;
  }

	public Point getLocation()
	{
		return new Point(-1, -1);
	}

	public void setLocation(int x, int y)
	{
	}

	public TENSize2D getSize()
	{
		return new TENSize2D(-1, -1);
	}

  public void setSize(int dx, int dy)
  {
  }

	public TENSize2D getPreferredSize()
	{
		return new TENSize2D(-1, -1);
	}

  /**
   * Starts from inverted extremes so the first point narrows all four sides; with no points the
   * result stays inverted. Example: points (10,50) and (90,20) give left 10, top 20, right 90,
   * bottom 50, which is then widened to take in the label unless its bounds are empty.
   */
  public TENInsets getBounds()
  {
    TENInsets bounds = new TENInsets(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
    for (int i = 0; i < ptsShape.length; ++i)
    {
      bounds.left = Math.min(bounds.left, ptsShape[i][0]);
      bounds.top = Math.min(bounds.top, ptsShape[i][1]);
      bounds.right = Math.max(bounds.right, ptsShape[i][0]);
      bounds.bottom = Math.max(bounds.bottom, ptsShape[i][1]);
    }
    TENInsets l = label.getBounds();
    if (!l.isEmpty())
    {
      if (bounds.left > l.left) bounds.left = l.left;
      if (bounds.right < l.right) bounds.right = l.right;
      if (bounds.top > l.top) bounds.top = l.top;
      if (bounds.bottom < l.bottom) bounds.bottom = l.bottom;
    }
    return bounds;
  }

  public void setBounds(int left, int top, int right, int bottom)
  {
    internalSetBounds(left, top, right, bottom, true);
  }

  /**
   * Copies every row into a new array, so callers can change the result without touching the
   * shape.
   */
  public int[][] getShapePts()
  {
    int[][] tmpPts = new int[ptsShape.length][];
    for (int i = 0; i < ptsShape.length; ++i)
    {
      tmpPts[i] = new int[ptsShape[i].length];
      System.arraycopy(ptsShape[i], 0, tmpPts[i], 0, ptsShape[i].length);
    }
    return tmpPts;
  }

  public void setShapePts(int[][] pts)
  {
    internalSetShapePts(pts, true);
  }

  /**
   * Writes straight into the point with no event, revalidation or attribute update; an index past
   * the end is ignored.
   */
  public void setShapePt(int index, int x, int y)
  {
    if (index >= ptsShape.length) return;
    ptsShape[index][0] = x;
    ptsShape[index][1] = y;
	}

  /**
   * Builds a new TENVertexInfo from each segment, so the returned array is not the shape's own.
   */
  public TENVertexInfo[] getVertices()
  {
    TENVertexInfo[] tmpVertices = new TENVertexInfo[vertices.length];
    for (int i = 0; i < vertices.length; ++i)
    {
      tmpVertices[i] = new TENVertexInfo(vertices[i]);
    }
    return tmpVertices;
  }

  /**
   * Keeps the selected segment index while tracking is active (tracking is not -1), so a drag
   * under way still knows which segment it changes.
   */
  public void resetSelection()
  {
    if (tracking == -1)
    {
      selectionIndexVertex = -1;
    }
    super.resetSelection();
  }

	/**
	 * Moves every point by the offset between the given point and the middle of the points' x and
	 * y ranges. Example: points (0,0) and (100,40) have middle (50,20); centerTo(200,100) gives dx
	 * 150 and dy 80, so the points become (150,80) and (250,120), and a moved event with that
	 * delta follows.
	 */
	public void centerTo(int x, int y)
	{
		TENRange rangeX = TENShapeUtil.getRangeX(ptsShape);
    TENRange rangeY = TENShapeUtil.getRangeY(ptsShape);
		int centerX = (rangeX.min + rangeX.max) / 2;
		int centerY = (rangeY.min + rangeY.max) / 2;
    int dx = x - centerX;
    int dy = y - centerY;
    for (int i = 0; i < ptsShape.length; ++i)
    {
      ptsShape[i][0] += dx;
      ptsShape[i][1] += dy;
    }
    processShapeEvent(new TENShapeMovedEvent(this, dx, dy));
	}

	public void createFromVector(TENVectorPoint pts)
	{
	  // not allowed
	}

	/**
	 * Outlines each segment with the graphics' current stroke and no markers; used as the drag
	 * preview.
	 */
	public void paintStroked(TENGraphics gfx)
	{
		for (int i = 0; i < vertices.length; ++i)
		{
			paintVertexStroked(gfx, vertices[i], ptsShape);
		}
	}

	public void paintHighlighted(TENGraphics gfx)
	{
    for (int i = 0; i < vertices.length; ++i)
    {
      paintVertexHighlighted(gfx, vertices[i], ptsShape);
    }
	}

	/**
	 * Draws each segment with the given paint and a stroke the environment creates from that
	 * paint's color.
	 */
	public void paintHighlighted(TENGraphics gfx, TENPaint paint)
	{
		for (int i = 0; i < vertices.length; ++i)
		{
			paintVertexHighlighted(gfx, paint, envGfx.createStroke(
        0, paint.getColorInstance()), vertices[i], ptsShape);
		}
	}

	/**
	 * Borrows the shared environment's zoom for the call and restores it afterwards, so the
	 * navigator's zoom never leaks into normal painting; x and y shift the zoomed points. Markers
	 * are switched off here, and paintVertex sets them again on the next normal paint.
	 */
	public void paintNavigatorView(TENGraphics gfx, TENPaint paint,
		TENStroke stroke, double zoom, int x, int y)
 	{
		double z = envGfx.zoom;
		envGfx.zoom = zoom;
		for (int i = 0; i < vertices.length; ++i)
		{
      line.direction = vertices[i].orientation;
			line.set(
				envGfx.zoomValue(ptsShape[vertices[i].indexPt1][0]) + x,
				envGfx.zoomValue(ptsShape[vertices[i].indexPt1][1]) + y,
				envGfx.zoomValue(ptsShape[vertices[i].indexPt2][0]) + x,
				envGfx.zoomValue(ptsShape[vertices[i].indexPt2][1]) + y);
			line.stroke = stroke;
			line.markerBegin.type = -2;
			line.markerEnd.type = -2;
			line.paint(gfx);
		}
		envGfx.zoom = z;
 	}

	protected boolean isInvalid()
	{
    return true;
	}

	protected void internalSetBounds(int left, int top, int right, int bottom)
	{
    internalSetBounds(left, top, right, bottom, false);
  }

	/**
	 * Treats the given box as the line's endpoints: (left, top) goes to point 0 and (right,
	 * bottom) to point 1, and other points are left as they are.
	 */
	protected void internalSetBounds(int left, int top, int right, int bottom, boolean event)
	{
    if (ptsShape == null) return;
    if (ptsShape[0] != null)
    {
      ptsShape[0][0] = left;
      ptsShape[0][1] = top;
    }
    if (ptsShape[1] != null)
    {
      ptsShape[1][0] = right;
      ptsShape[1][1] = bottom;
    }
  }

  protected void internalSetShapePts(int[][] pts)
  {
    internalSetShapePts(pts, false);
  }

	/**
	 * Compares only the first and last points of the old and new arrays to decide whether a moved
	 * event is due. The new array is kept as is, not copied, and gets one segment per pair of
	 * consecutive points, so it needs at least two points. Example: three points give segments 0
	 * to 1 and 1 to 2, with the end arrow flag on the second. The moved event carries
	 * Integer.MAX_VALUE as both deltas, since no single offset applies.
	 */
	protected void internalSetShapePts(int[][] pts, boolean event)
	{
    boolean processMove;
    processMove = false;
    if (pts != null && pts.length > 0 &&
        ptsShape != null && ptsShape.length > 0)
    {
      processMove = ptsShape[0][0] != pts[0][0] || ptsShape[0][1] != pts[0][1]
       || ptsShape[ptsShape.length - 1][0] != pts[pts.length - 1][0]
       || ptsShape[ptsShape.length - 1][1] != pts[pts.length - 1][1];
    }
    ptsShape = pts;
		vertices = new TENVertexInfo[ptsShape.length - 1];
		for (int i = 0; i < vertices.length; ++i)
		{
			vertices[i] = new TENVertexInfo(i, i + 1, 0, 0, 0.0D);

		}
		vertices[vertices.length - 1].hasArrowAtEnd = true;
    if (event && processMove)
    {
      processShapeEvent(new TENShapeMovedEvent(this, Integer.MAX_VALUE, Integer.MAX_VALUE));
    }
  }

	protected void updatePreferredSize()
	{}

	/**
	 * Lets the base class revalidate first, then realigns each constrained segment in ptsShape.
	 */
	protected void revalidateShape()
	{
    super.revalidateShape();
		for (int i = 0; i < vertices.length; ++i)
		{
			revalidateVertex(vertices[i]);
		}
	}

	/**
	 * Only adjustmentPoint 1 is handled: the end point takes the start point's y for orientation 0
	 * or its x for orientation 1. Example: start (10,20) and end (50,70) with orientation 0 leave
	 * the end at (50,20).
	 */
	protected void revalidateVertex(TENVertexInfo vertex)
	{
    switch (vertex.adjustmentPoint)
    {
      case 1:
        // align the end point with the start point along the vertex orientation
        switch (vertex.orientation)
        {
          case 0:
            ptsShape[vertex.indexPt2][1] = ptsShape[vertex.indexPt1][1];
            return;
          case 1:
            ptsShape[vertex.indexPt2][0] = ptsShape[vertex.indexPt1][0];
            return;
          default:
            return;
        }
      default:
        break;
    }
	}

	/**
	 * Applies the same alignment as revalidateVertex to the drag copy, so the preview already
	 * shows the aligned segment while the mouse moves.
	 */
	private void alignDraggedVertex(TENVertexInfo vertex)
	{
    if (vertex.adjustmentPoint != 1) return;
    if (vertex.orientation == 0) ptsDragg[vertex.indexPt2][1] = ptsDragg[vertex.indexPt1][1];
    else if (vertex.orientation == 1) ptsDragg[vertex.indexPt2][0] = ptsDragg[vertex.indexPt1][0];
	}

	protected void layoutShape()
	{
	}

	protected void paintShape(TENGraphics gfx)
	{
		for (int i = 0; i < vertices.length; ++i)
		{
			paintVertex(gfx, vertices[i]);
		}
	}

	/**
	 * With the whole shape selected, marks only the two outer endpoints, the start of the first
	 * segment and the end of the last, in zoomed coordinates.
	 */
	protected void paintShapeSelection(TENGraphics gfx)
	{
		switch (selection)
		{
			case SHAPE:
        if (vertices != null && vertices.length > 0)
        {
          paintSelectionMarker(gfx, envGfx.zoomValue(ptsShape[vertices[0].indexPt1][0]),
            envGfx.zoomValue(ptsShape[vertices[0].indexPt1][1]));
          paintSelectionMarker(gfx, envGfx.zoomValue(ptsShape[vertices[vertices.length - 1].indexPt2][0]),
            envGfx.zoomValue(ptsShape[vertices[vertices.length - 1].indexPt2][1]));
        }
        break;

			default:
				break;
		}
	}

  /**
   * Adds the same two outer endpoints as paintShapeSelection, skipping a point already in the list
   * so that shared endpoints appear once.
   */
  protected void addShapeSelectionPts(TENVectorPoint selectionPts)
  {
		switch (selection)
		{
			case SHAPE:
				if (vertices != null && vertices.length > 0)
        {
          int tmpX = envGfx.zoomValue(ptsShape[vertices[0].indexPt1][0]);
          int tmpY = envGfx.zoomValue(ptsShape[vertices[0].indexPt1][1]);
          if (!selectionPts.hasElement(tmpX, tmpY))
          {
            selectionPts.add(new Point(tmpX, tmpY));
          }
          tmpX = envGfx.zoomValue(ptsShape[vertices[vertices.length - 1].indexPt2][0]);
          tmpY = envGfx.zoomValue(ptsShape[vertices[vertices.length - 1].indexPt2][1]);
          if (!selectionPts.hasElement(tmpX, tmpY))
          {
            selectionPts.add(new Point(tmpX, tmpY));
          }
        }
        break;

			default:
				break;
		}
	}

	/**
	 * Checks the track points first, when the shape is trackable, then the segments and the label,
	 * when it is selectable; hit helpers set selection and the segment index as a side effect. A
	 * hit that changes the selection fires a selected or unselected event. A miss on a shape that
	 * was selected sends an unselected event through processShapeEvent.
	 */
	protected boolean isShapeHit(int x, int y)
	{
    if (!getVisible()) return false;

		if (getTrackable())
		{
			if (isHitTrackPoint(x, y)) return true;
		}
		if (getSelectable())
		{
			if (isHitVertex(x, y) || isLabelHit(x, y))
      {
        // changes selection state
        if (selection != selectionOld)
        {
          if (selection == NONE && selectionOld == SHAPE)
          {
            fireShapeEvent(new TENShapeUnselectedEvent(this));
          }
          else if (selection != NONE)
          {
            fireShapeEvent(new TENShapeSelectedEvent(this));
          }
        }
        return true;
      }
		}
		if (selectionOld == SHAPE)
		{
			// becomes unselected
			processShapeEvent(new TENShapeUnselectedEvent(this));
		}
		return false;
	}

  /**
   * Tests the segments and the label only, without touching selection or tracking; the mouse press
   * and release handlers use it to decide whether to fire their events.
   */
  protected boolean internalIsHitShape(int x, int y)
  {
    if (!getVisible()) return false;

    if (internalIsHitVertex(x, y)
      || internalIsHitLabel(x, y)) return true;
    return false;
  }

	/**
	 * Chooses each end marker from the segment's arrow flags, then lets the style-derived types
	 * override the start of the first segment and the end of the last. Segments are compared by
	 * identity, so a line with one segment gets both overrides.
	 */
	protected void paintVertex(TENGraphics gfx, TENVertexInfo info)
	{
    line.direction = info.orientation;
		line.set(
			envGfx.zoomValue(ptsShape[info.indexPt1][0]),
			envGfx.zoomValue(ptsShape[info.indexPt1][1]),
			envGfx.zoomValue(ptsShape[info.indexPt2][0]),
			envGfx.zoomValue(ptsShape[info.indexPt2][1]));
		line.stroke = stroke;
		line.markerBegin.stroke = stroke;
		line.markerBegin.paint = paint;
		line.markerEnd.stroke = stroke;
		line.markerEnd.paint = paint;
		if (info.hasArrowAtStart)
		{
			line.markerBegin.type = 101;
		}
		else
		{
			line.markerBegin.type = -2;
		}
		if (info.hasArrowAtEnd)
		{
			line.markerEnd.type = 101;
		}
		else
		{
			line.markerEnd.type = -2;
		}
    if (vertices[vertices.length - 1] == info)
    {
      line.markerEnd.type = lastVerticeEndArrowType;
    }
    if (vertices[0] == info)
    {
      line.markerBegin.type = firstVerticeBeginArrowType;
    }

		line.paint(gfx);
	}

	protected void paintVertexStroked(TENGraphics gfx, TENVertexInfo info,
		int[][] pts)
	{
    line.direction = info.orientation;
		line.set(
			envGfx.zoomValue(pts[info.indexPt1][0]),
			envGfx.zoomValue(pts[info.indexPt1][1]),
			envGfx.zoomValue(pts[info.indexPt2][0]),
			envGfx.zoomValue(pts[info.indexPt2][1]));
		// Uses the graphics' current stroke rather than the shape's, so the caller decides how the
		// outline preview looks.
		line.stroke = gfx.getStroke();
		line.markerBegin.type = -2;
		line.markerEnd.type = -2;
		line.paint(gfx);
	}

	protected void paintVertexStroked(TENGraphics gfx, TENVertexInfo info,
		int x1, int y1, int x2, int y2)
	{
    line.direction = info.orientation;
		line.set(
			envGfx.zoomValue(x1),
			envGfx.zoomValue(y1),
			envGfx.zoomValue(x2),
			envGfx.zoomValue(y2));
		line.stroke = gfx.getStroke();
		line.markerBegin.type = -2;
		line.markerEnd.type = -2;
		line.paint(gfx);
	}

	/**
	 * Same per-segment marker choice as paintVertex but without the first and last overrides from
	 * the style.
	 */
	public void paintVertexHighlighted(TENGraphics gfx, TENVertexInfo info,
    int[][] pts)
	{
    line.direction = info.orientation;
		line.set(
      envGfx.zoomValue(pts[info.indexPt1][0]),
      envGfx.zoomValue(pts[info.indexPt1][1]),
      envGfx.zoomValue(pts[info.indexPt2][0]),
      envGfx.zoomValue(pts[info.indexPt2][1]));
    line.stroke = stroke;
		line.markerBegin.stroke = stroke;
		line.markerBegin.paint = paint;
		line.markerEnd.stroke = stroke;
		line.markerEnd.paint = paint;
    if (info.hasArrowAtStart)
    {
      line.markerBegin.type = 101;
    }
    else
    {
      line.markerBegin.type = -2;
    }
    if (info.hasArrowAtEnd)
    {
      line.markerEnd.type = 101;
    }
    else
    {
      line.markerEnd.type = -2;
    }
    line.paint(gfx);
	}

  public void paintVertexHighlighted(TENGraphics gfx, TENPaint paint, TENStroke stroke,
    TENVertexInfo info, int[][] pts)
  {
    line.direction = info.orientation;
    line.set(
      envGfx.zoomValue(pts[info.indexPt1][0]),
      envGfx.zoomValue(pts[info.indexPt1][1]),
      envGfx.zoomValue(pts[info.indexPt2][0]),
      envGfx.zoomValue(pts[info.indexPt2][1]));
    line.stroke = stroke;
    line.markerBegin.stroke = stroke;
    line.markerBegin.paint = paint;
    line.markerEnd.stroke = stroke;
    line.markerEnd.paint = paint;
    if (info.hasArrowAtStart)
    {
      line.markerBegin.type = 101;
    }
    else
    {
      line.markerBegin.type = -2;
    }
    if (info.hasArrowAtEnd)
    {
      line.markerEnd.type = 101;
    }
    else
    {
      line.markerEnd.type = -2;
    }
    line.paint(gfx);
  }

	/**
	 * Loads each segment into the shared line in turn and checks its two ends; the first segment
	 * with a hit becomes the selected segment and tracking for that end starts in the helper
	 * below.
	 */
	protected boolean isHitTrackPoint(int x, int y)
	{
    for (int i = 0; i < vertices.length; ++i)
    {
      line.set(
        envGfx.zoomValue(ptsShape[vertices[i].indexPt1][0]),
        envGfx.zoomValue(ptsShape[vertices[i].indexPt1][1]),
        envGfx.zoomValue(ptsShape[vertices[i].indexPt2][0]),
        envGfx.zoomValue(ptsShape[vertices[i].indexPt2][1]));
      if (isHitTrackPoint(x, y, TRACK_PT1) ||
        isHitTrackPoint(x, y, TRACK_PT2))
      {
        selection = SHAPE;
        selectionIndexVertex = i;
        return true;
      }
    }
    return false;
	}

	/**
	 * The hit area is a 150 by 150 square centred on the end's zoomed position. Example: an end at
	 * (1000,400) covers x from 925 up to, but not including, 1075, and y from 325 up to, but not
	 * including, 475. The bit test on the position decides whether the container's reconnecting
	 * switch must also be on; on a hit the cursor becomes the move cursor unless the wait cursor
	 * is showing.
	 */
	protected boolean isHitTrackPoint(int x, int y, int position)
	{
		int trackX = -1;
		int trackY = -1;
		switch (position)
		{
      case TRACK_PT1:
        trackX = line.getLeft();
        trackY = line.getTop();
        break;

			case TRACK_PT2:
        trackX = line.getRight();
        trackY = line.getBottom();
        break;

      default:
        break;
		}
		Rectangle selectionArea = new Rectangle(
			trackX - 75, trackY - 75,
			150, 150);
		if (selectionArea.contains(x, y) &&
			((position & 0x18704) == 0 ||
      getShapeContainer().isShapesReconnectingEnable()))
		{
      if (shapeContainer.getCursor() != Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
      {
				shapeContainer.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
      }
			activateTracking(position);
			return true;
		}
		return false;
	}

	/**
	 * Uses the line's own hit test with a tolerance of envGfx.toLog(3) around each zoomed segment
	 * and records the first segment hit as selected.
	 */
	protected boolean isHitVertex(int x, int y)
	{
		for (int i = 0; i < vertices.length; ++i)
		{
      line.set(
        envGfx.zoomValue(ptsShape[vertices[i].indexPt1][0]),
        envGfx.zoomValue(ptsShape[vertices[i].indexPt1][1]),
        envGfx.zoomValue(ptsShape[vertices[i].indexPt2][0]),
        envGfx.zoomValue(ptsShape[vertices[i].indexPt2][1]));
      if (line.isHit(x, y, envGfx.toLog(3)))
      {
				selection = SHAPE;
				selectionIndexVertex = i;
				return true;
      }
    }
		return false;
	}

  protected boolean internalIsHitVertex(int x, int y)
  {
    for (int i = 0; i < vertices.length; ++i)
    {
      line.set(
        envGfx.zoomValue(ptsShape[vertices[i].indexPt1][0]),
        envGfx.zoomValue(ptsShape[vertices[i].indexPt1][1]),
        envGfx.zoomValue(ptsShape[vertices[i].indexPt2][0]),
        envGfx.zoomValue(ptsShape[vertices[i].indexPt2][1]));
      if (line.isHit(x, y, envGfx.toLog(3)))
      { return true;
      }
    }
    return false;
  }

	/**
	 * Returns before anything, the base class included, when the container has event handling
	 * switched off. Resize and move both realign segments and publish the first and last points as
	 * the x1, y1, x2 and y2 attributes. A move also records its deltas and turns off automatic
	 * layout.
	 */
	protected void processShapeEvent(TENShapeEvent event)
	{
    if (!shapeContainer.isEventHandlingEnable()) return;
    switch (event.getID())
		{
			case TENShapeEvent.RESIZED:
				revalidateShape();
        layoutShape();
        // The attributes come from ptsShape after revalidateShape, so they hold the realigned
        // coordinates.
        setAttributeValue("x1", new Integer(ptsShape[0][0]));
        setAttributeValue("y1", new Integer(ptsShape[0][1]));
        setAttributeValue("x2", new Integer(ptsShape[ptsShape.length - 1][0]));
        setAttributeValue("y2", new Integer(ptsShape[ptsShape.length - 1][1]));
 				break;

			case TENShapeEvent.MOVED:
        TENShapeMovedEvent movedEvent = (TENShapeMovedEvent)event;
        lastDraggDX = movedEvent.getDeltaX();
        lastDraggDY = movedEvent.getDeltaY();
        layoutAuto = false;
        revalidateShape();
        layoutShape();
        setAttributeValue("x1", new Integer(ptsShape[0][0]));
        setAttributeValue("y1", new Integer(ptsShape[0][1]));
        setAttributeValue("x2", new Integer(ptsShape[ptsShape.length - 1][0]));
        setAttributeValue("y2", new Integer(ptsShape[ptsShape.length - 1][1]));
        break;

      default:
        break;
		}
		super.processShapeEvent(event);
	}

	public void processMouseEvent(TENGfxMouseEvent event)
	{
		switch (event.id())
		{
			case MouseEvent.MOUSE_CLICKED:
				switch (selection)
				{
					case SHAPE:
						fireShapeEvent(new TENShapeClickedEvent(this, event));
						break;

					default:
						break;
				}
				break;

			// A press only reports itself when it lands on a segment or the label; selection and
			// tracking come from the hit tests made elsewhere.
			case MouseEvent.MOUSE_PRESSED:
        if (internalIsHitShape(event.x(), event.y()))
        {
          fireShapeEvent(new TENShapePressedEvent(this, event));
        }
        break;

			// Shift-release skips committing the drag, but the released event below is still fired
			// on a hit.
			case MouseEvent.MOUSE_RELEASED:
        if (!event.isShiftDown())
        {
          boolean processMoved = false;
          boolean processResized = false;
          switch (event.buttonType)
          {
            case 0:
              switch (tracking)
              {
                case 0:
                  if (ptsDragg != null)
                  {
                    // The drag copy becomes the shape's points; tracking 0 is a whole-shape move,
                    // and the two track positions are end reshapes.
                    ptsShape = new int[ptsDragg.length][];
                    TENVectorInt.copy(ptsDragg, ptsShape);
                  }
                  if (event.repaint())
                  {
                    processMoved = true;
                  }
                  break;

                case TRACK_PT1:
                  if (ptsDragg != null)
                  {
                    ptsShape = new int[ptsDragg.length][];
                    TENVectorInt.copy(ptsDragg, ptsShape);
                  }
                  if (event.repaint())
                  {
                    processResized = true;
                  }
                  break;

                case TRACK_PT2:
                  if (ptsDragg != null)
                  {
                    ptsShape = new int[ptsDragg.length][];
                    TENVectorInt.copy(ptsDragg, ptsShape);
                  }
                  if (event.repaint())
                  {
                    processResized = true;
                  }
                  break;

                default:
                  break;
              }

              // Empties and drops the drag copy so the next drag starts from the committed points.
              if (ptsDragg != null)
              {
                for (int i = 0; i < ptsDragg.length; ++i)
                {
                  ptsDragg[i] = null;
                }
                ptsDragg = null;
              }
              // These events run before deactivateTracking because the resize event reads tracking
              // to pass 0 for the first end and 1 otherwise.
              if (processResized)
              {
                processShapeEvent(new TENShapeResizedEvent(this, event.cXnow, event.cYnow,
                  (tracking == TRACK_PT1) ? 0 : 1));
              }
              if (processMoved)
              {
                processShapeEvent(new TENShapeMovedEvent(this, event.cXnow, event.cYnow));
              }
              deactivateTracking();

              switch (selection)
              {
                default:
                  break;
              }
              break;

            default:
              break;
          }
        }
        if (internalIsHitShape(event.x(), event.y()))
        {
          fireShapeEvent(new TENShapeReleasedEvent(this, event));
        }
				break;

			default:
				break;
		}
	}

  public void processMouseMotionEvent(TENGfxMouseEvent event)
	{
		switch (event.id())
		{
			// While the shape is selected and no tracking is active, hovering over a segment end
			// starts tracking for it. Any other mouse move, one with tracking already active
			// included, ends tracking, because hit is then false.
			case MouseEvent.MOUSE_MOVED:
        if (getTrackable())
        {
          boolean hit;
          switch (selection)
          {
            case SHAPE:
              hit = (!isTrackingActive() && isHitTrackPoint(event.x(), event.y()));
              if (!hit)
              {
                deactivateTracking();
              }
              break;

            default:
              break;
          }
        }
        break;

			case MouseEvent.MOUSE_DRAGGED:
        switch (event.buttonType)
        {
          case 0:
            // Takes the drag copy on the first drag event with a selection; later drag events keep
            // changing the same copy.
            if (ptsDragg == null && selection != NONE)
            {
              ptsDragg = new int[ptsShape.length][];
              TENVectorInt.copy(ptsShape, ptsDragg);
            }
            switch (selection)
            {
              case SHAPE:
                if (!event.isShiftDown())
                {
                  // A drag with no end tracked becomes a whole-shape move, if the shape is
                  // moveable.
                  if (getMoveable() && tracking == -1)
                  {
                    activateTracking(0);
                  }
                  switch (tracking)
                  {
                    case 0:
                      if (event.repaint())
                      {
                        // Draws the outline at the drag points before they change and again after,
                        // using the mouse delta converted back to unzoomed units.
                        for (int i = 0; i < vertices.length; ++i)
                        {
                          paintVertexStroked(event.gfx, vertices[i], ptsDragg);
                        }

                        for (int j = 0; j < ptsShape.length; ++j)
                        {
                          ptsDragg[j][0] += envGfx.dezoomValue(event.deltaX());
                          ptsDragg[j][1] += envGfx.dezoomValue(event.deltaY());
                        }
                      }
                      for (int i = 0; i < vertices.length; ++i)
                      {
                        paintVertexStroked(event.gfx, vertices[i], ptsDragg);
                      }
                      break;

                    // The tracked end is set to the absolute mouse position, not shifted by a
                    // delta; the other points of the line stay where they are.
                    case TRACK_PT1:
                      if (shapeContainer.getCursor() != Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
                      {
                        shapeContainer.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                      }
                      if (event.repaint())
                      {
                        for (int i = 0; i < vertices.length; ++i)
                        {
                          paintVertexStroked(event.gfx, vertices[i], ptsDragg);
                        }
                        // Only the start point of the selected segment follows the mouse.
                        // alignDraggedVertex then aligns that segment's end point again if the
                        // segment is constrained.
                        ptsDragg[vertices[selectionIndexVertex].indexPt1][0] = envGfx.dezoomValue(event.x());
                        ptsDragg[vertices[selectionIndexVertex].indexPt1][1] = envGfx.dezoomValue(event.y());
                        alignDraggedVertex(vertices[selectionIndexVertex]);
                      }
                      for (int i = 0; i < vertices.length; ++i)
                      {
                        paintVertexStroked(event.gfx, vertices[i], ptsDragg);
                      }
                      break;

                    case TRACK_PT2:
                      if (shapeContainer.getCursor() != Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
                      {
                        shapeContainer.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                      }
                      if (event.repaint())
                      {
                        for (int i = 0; i < vertices.length; ++i)
                        {
                          paintVertexStroked(event.gfx, vertices[i], ptsDragg);
                        }
                        ptsDragg[vertices[selectionIndexVertex].indexPt2][0] = envGfx.dezoomValue(event.x());
                        ptsDragg[vertices[selectionIndexVertex].indexPt2][1] = envGfx.dezoomValue(event.y());
                        alignDraggedVertex(vertices[selectionIndexVertex]);
                      }
                      for (int i = 0; i < vertices.length; ++i)
                      {
                        paintVertexStroked(event.gfx, vertices[i], ptsDragg);
                      }
                      break;

                    default:
                      break;
                  }
                }
                break;

              default:
                break;
            }
            break;

          default:
            break;
        }
        break;

			default:
				break;
		}
	}

  /**
   * Returns early without a style id; otherwise reads the line style for color, dash style, weight
   * and arrow types. The arrow types go both into the first and last segments' flags, with -2
   * meaning no arrow, and into the override fields that paintVertex uses. The label is restyled
   * only when the label format names a shape style that has a label style.
   */
  protected void updateShapeStyle()
  {
    super.updateShapeStyle();
    if (styleId == null) return;
    invalidateStyle = false;
    TENBasicStyleLine style = getShapeContainer().getLineStyle(styleId);
    Color lineColor = style.getLineColor();
    stroke.setColorInstance(lineColor);
    stroke.setColorInstanceCustom(lineColor);
    vertices[vertices.length - 1].hasArrowAtEnd = (style.getEndArrowType() != -2);
    vertices[0].hasArrowAtStart = (style.getStartArrowType() != -2);
    firstVerticeBeginArrowType = style.getStartArrowType();
    lastVerticeEndArrowType = style.getEndArrowType();
    stroke.style = style.getLineStyle();
    stroke.weight = style.getLineWeight();
    TENBasicStyleShape shapeStyle = getShapeContainer().getShapeStyle(style.getLabelFormat());
    if (shapeStyle == null) return;
    TENBasicStyleLabel labelStyle = shapeStyle.getLabelStyle();
    if (labelStyle == null) return;
    label.alignHorizontal = labelStyle.getHAlign();
    label.alignVertical = labelStyle.getVAlign();
    label.font = getShapeContainer().getGfxEnv().createFont(
      new Font(labelStyle.getFontName(), labelStyle.getFontStyle(), labelStyle.getFontSize()));
    label.stroke.set(-2);
    label.stroke.setColorInstance(labelStyle.getFontColor());
    label.stroke.setColorInstanceCustom(labelStyle.getFontColor());
  }

	/**
	 * The position arguments are not used; painting follows the shape's own points.
	 */
	public void paintTransparentShape(TENGraphics gfx, int x, int y,
    boolean transparent)
	{
    paintTransparentShape(gfx, transparent);
	}

  /**
   * Paints with the graphics' environment and without a shadow, then restores both. Transparency
   * is 50 when the paint was opaque, or half its old value when it was already transparent; for
   * example 80 becomes 40. The old values are put back after painting.
   */
  public void paintTransparentShape(TENGraphics gfx, boolean transparent)
  {
    TENGfxEnvironment oldEnv = envGfx;
    envGfx = gfx.env;
		boolean hadShadow = hasShadow;
		hasShadow = false;

    boolean wasTransparent = paint.transparent;
    int oldTransparency = paint.transparency;
    if (transparent)
    {
      paint.transparency = wasTransparent ? oldTransparency / 2 : 50;
      paint.transparent = true;
    }
    paintShape(gfx);
    if (transparent)
    {
      paint.transparency = oldTransparency;
      paint.transparent = wasTransparent;
    }
		hasShadow = hadShadow;
    envGfx = oldEnv;
  }
}
