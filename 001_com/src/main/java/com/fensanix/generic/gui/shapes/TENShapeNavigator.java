/*
 * Draws a scaled-down map of a shape collection inside this container shape, with a filled
 * rectangle marking the part the attached viewport shows, and lets the user drag that rectangle to
 * scroll or drag its edges and corners to zoom. registerContentHandler binds the collection and
 * viewport, and paintContainer maps window coordinates into the navigator area with a fitted scale
 * divided by the collection's zoom. Hit testing on mouse motion stores a VIEWPORT_* code in
 * selection. A press snapshots the viewport rectangle, zoom and view position and starts tracking
 * with that code. Each drag recomputes a new rectangle, offset and zoom from those snapshots, and
 * update pushes them to the viewport live or on release. A right click resets the zoom to 1.0, and
 * a double click centres the view on the clicked point.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENGfxMouseEvent;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.graphics.TENStroke;
import com.fensanix.generic.graphics.TENVertexInfo;
import com.fensanix.generic.graphics.TENViewport;
import com.fensanix.generic.graphics.gfx2D.TENLine2D;
import com.fensanix.generic.graphics.gfx2D.TENLineLinearModel2D;
import com.fensanix.generic.gui.shapes.event.TENShapeChangedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeClickedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeCreatedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeDeletedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeEditedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeListenerI;
import com.fensanix.generic.gui.shapes.event.TENShapeMovedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapePressedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeReleasedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeResizedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeScrolledEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeSelectedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeSelectionChangeEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeTextChangedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeUnselectedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeZoomedEvent;
import com.fensanix.generic.gui.shapes.graph.TENGraphGlassGroup;
import com.fensanix.generic.math.TENMathUtil;
import com.fensanix.generic.math.TENSize2D;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class TENShapeNavigator
	extends TENAbstractContainerShape {

	//settings
	private boolean centerAligned;
    /**
     * When true, every drag clamps the computed view offset against the bounds of the collection's
     * first shape, multiplied by the zoom.
     */
    private boolean restrictView;
	/**
	 * While null, paintContainer draws only the title and processMouseEvent ignores every event.
	 */
	protected TENShapeCollectionI shapeCollection;
	protected TENStroke strokeViewport;
	protected TENPaint paintViewport;
	protected TENPaint paintElement;
	protected TENPaint paintElementSelected;
	protected TENPaint paintGroup;
	protected TENPaint paintGroupSelected;
	protected TENStroke strokeGroup;
	protected TENStroke strokeGroupSelected;
	protected TENStroke strokeWorkspace;
	protected TENViewport viewport;
	/**
	 * Created once in the constructor and reused by every registration. It is attached only while
	 * the registered collection is a TENShapeGroup.
	 */
	protected ColletionAdapter adaptCollection;
	protected TENLineLinearModel2D lineModelLinear;
	protected TENLine2D line;
	/**
	 * Prefix of the label text; setLabelText appends the zoom percentage.
	 */
	protected String title = "Navigator";
	/**
	 * Lower bound, in navigator coordinates, for the width of the rectangle during a resize drag.
	 * A narrower rectangle would mean a larger zoom, so this limits zooming in by dragging.
	 */
	protected int viewportMinWidth;
	/**
	 * dCurrentZoom is clamped into the range from minZoomFactor to maxZoomFactor on every drag
	 * event.
	 */
	protected double minZoomFactor;
	protected double maxZoomFactor;
	protected boolean paintGroupBorder;
	/**
	 * When true, moving drags are applied to the viewport on each drag event, and paintContainer
	 * draws the rectangle from the real viewport. When false, they are applied only on release,
	 * and the dragged rCurrentSelection is drawn meanwhile.
	 */
	protected boolean liveScrolling = true;
	/**
	 * Same as liveScrolling, for resize drags; off by default, so zooming is applied on release.
	 */
	protected boolean liveZooming = false;
	/**
	 * Press point; all drag deltas are measured from it, not from the previous drag event.
	 */
	private Point	ptLastMouseDown;
	/**
	 * Viewport rectangle at press, without window or centring offsets; each drag event restarts
	 * from it.
	 */
	private Rectangle 	rLastSelectionRect;
	private Rectangle	rWindowBounds;
	/**
	 * Rectangle computed by the latest drag event; painted while a non-live drag is in progress.
	 */
	private Rectangle rCurrentSelection;
	/**
	 * View position at press; drag events restart the offset from it, and onZoomSize divides it by
	 * the old zoom.
	 */
	private Point ptLastViewportPos;
	/**
	 * Offset being built up by the current gesture; update passes it to
	 * viewport.setViewportOffset.
	 */
	private Point ptCurrentViewportPos;
	/**
	 * Zoom at press (1.0 for a collection that is not zoomable); base of the drag zoom formula.
	 */
	private double dLastZoom;
	private double dCurrentZoom;
	/**
	 * Codes shared by selection and tracking, where -1 means nothing hit. The code treats any
	 * value above VIEWPORT_RECT_MOVE as a resize, so the resize codes must stay greater than 1.
	 */
	public static final int	VIEWPORT_RECT_MOVE	=	1;
	public static final int VIEWPORT_RESIZE_N		=	2;
	public static final int VIEWPORT_RESIZE_S		=	3;
	public static final int VIEWPORT_RESIZE_W		=	4;
	public static final int VIEWPORT_RESIZE_E		=	5;
	public static final int VIEWPORT_RESIZE_NW	=	6;
	public static final int VIEWPORT_RESIZE_SW	=	7;
	public static final int VIEWPORT_RESIZE_NE	=	8;
	public static final int VIEWPORT_RESIZE_SE	=	9;
	
	/**
	 * Sets up the paints, strokes and title, and the defaults: minimum width 250, zoom range 0.02
	 * to 10.0, live scrolling on and live zooming off.
	 */
	public TENShapeNavigator(TENShapeContainer container, TENShapeLayer layer) {
		super(container, layer);

		clipping = true;
		trackable = false;
		moveable = false;
		
		strokeViewport = envGfx.createStroke();
		
		paintViewport = envGfx.createPaint();
		// The viewport rectangle is filled over the drawn content, so its paint is marked
		// transparent.
		paintViewport.transparent = true;
		paintViewport.transparency = 60;
		
		paintElement = envGfx.createPaint();
		paintElementSelected = envGfx.createPaint();
		
		paintGroup = envGfx.createPaint();
		paintGroupSelected = envGfx.createPaint();
		
		strokeGroupSelected = envGfx.createStroke();
		strokeGroup = envGfx.createStroke();
		
		lineModelLinear = new TENLineLinearModel2D();
		line = new TENLine2D(envGfx, lineModelLinear);

		label.font.setSize(10);
		label.font.setBold(true);
		label.padX = 75;
		label.padY = 75;
		label.setText(title);

		// -1 means no hit, so a press starts no tracking until a motion event has hit the viewport
		// rectangle.
		selection = -1;
		
		viewportMinWidth = 250;
		minZoomFactor	= 0.02;
		maxZoomFactor	= 10.0 ;
		adaptCollection = new ColletionAdapter(shapeContainer);
		
		ptLastMouseDown = new Point();
		rLastSelectionRect = new Rectangle();
		rWindowBounds = new Rectangle();
		rCurrentSelection = new Rectangle();
		ptLastViewportPos = new Point();
		ptCurrentViewportPos = new Point();
	}

	/**
	 * Detaches the listener from the old group before replacing it, so the old group stops
	 * triggering repaints here. Re-registering the same group removes the listener and adds it
	 * again.
	 */
	public void registerContentHandler(TENShapeCollectionI shapeCollection, TENViewport viewport) {
		if (this.shapeCollection instanceof TENShapeGroup)
			((TENShapeGroup )this.shapeCollection).removeListener(adaptCollection);

		this.shapeCollection = shapeCollection;
		this.viewport = viewport;
		
		if (this.shapeCollection instanceof TENShapeGroup)
			((TENShapeGroup )this.shapeCollection).addListener(adaptCollection);
		
		shapeContainer.repaint();
	}
	
	/**
	 * Afterwards painting skips the map and mouse events are ignored until a new registration.
	 */
	public void unregisterContentHandler() {
		if (shapeCollection instanceof TENShapeGroup)
			((TENShapeGroup )shapeCollection).removeListener(adaptCollection);
		
		shapeCollection = null;
		viewport = null;
		shapeContainer.repaint();
	}
	
	/**
	 * Area below the title label where the map is drawn. Each edge is inset by one device pixel
	 * converted with toLog, and left, right and bottom by one more unit. A new object is returned
	 * each call, so getViewportRect may shift it in place.
	 */
	protected TENInsets getNavigatorRect() {
		TENSize2D extTitle = label.getPreferredSize();

		return new TENInsets(insShape.top + extTitle.dy + envGfx.toLog(1),
							 insShape.left + envGfx.toLog(1) + 1, insShape.bottom - envGfx.toLog(1) - 1,
							 insShape.right - envGfx.toLog(1) - 1);
	}
	
	/**
	 * Paints the map and viewport rectangle only when both a collection and a viewport are
	 * registered. The title label is painted in every case.
	 */
	protected void paintContainer(TENGraphics gfx, TENInsets insContainer) {
		super.paintContainer(gfx, insContainer);

		double zoom = 1.0;
		
		if ((shapeCollection != null) && (viewport != null)) {
			Point ptViewport = viewport.getViewPosition();
			TENSize2D extViewport = viewport.getViewportSize();
			TENInsets insViewportWindow = viewport.getWindowBounds();
			TENInsets insNavigator = getNavigatorRect();
			
			
			int xTranslate = viewport.getWindowLeft();
			int yTranslate = viewport.getWindowTop();
			
			// A collection that is not zoomable keeps zoom 1.0, so positions are only multiplied
			// by scale.
			if (shapeCollection instanceof TENShapeZoomableI)
				zoom = ((TENShapeZoomableI )shapeCollection).getZoomValue();
				
			// Every window position drawn here is multiplied by scale and divided by zoom.
			// getViewportRect, getViewportWindow and the drag handler compute the same scale, so
			// hits match the drawing.
			double scale = TENMathUtil.getScaleFitted(insNavigator.getWidth() * zoom,
													  insNavigator.getHeight() * zoom,
													  insViewportWindow.getWidth(),
													  insViewportWindow.getHeight());
			
			activateClipping(gfx, insNavigator);
			
			// Shifts the window's left and top edge to the navigator origin. The translation at
			// 227 undoes it, so the shared graphics keeps its origin.
			gfx.translate((int )Math.round(-xTranslate * scale / zoom), (int )Math.round(-yTranslate * scale / zoom));
			
			int dx = 0;
			int dy = 0;
			double zoom2 = 1.0;
			// Centring assumes the collection's shape 0 is a TENGraphGlassGroup, because it is
			// cast. Leftover space is split evenly: navigator width 1000, collection width 2000
			// and scale 0.4 give dx = (1000 - 800) / 2 = 100. The graphics translation is divided
			// by that group's zoom.
			if (isCenterAligned())
			{
				TENInsets insView = insNavigator;
				TENGraphGlassGroup gg = (TENGraphGlassGroup )shapeCollection.getShapeAt(0);
				TENInsets insColl = gg.getShapeBounds();

				dx = (int )Math.round((insView.getWidth() - insColl.getWidth() * scale) / 2);
				dy = (int )Math.round((insView.getHeight() - insColl.getHeight() * scale) / 2);
				zoom2 = gg.envGfx.zoom;
				gfx.translate((int )Math.round(dx / zoom2), (int )Math.round(dy / zoom2));
			}
					
			paintCollection(gfx, shapeCollection, insNavigator, scale, false, true);
					
			gfx.use(strokeViewport, paintViewport);
			Rectangle rSelection = new Rectangle();

			// The real viewport position is drawn when nothing is tracked, or when the current
			// drag kind is applied live. Otherwise the rectangle from the last drag event and its
			// pending zoom are shown.
			if (tracking == -1  || ((tracking > VIEWPORT_RECT_MOVE) && liveZooming) ||((tracking == VIEWPORT_RECT_MOVE) && liveScrolling)) {
				rSelection.setBounds(insNavigator.left + (int )Math.round(ptViewport.x * scale / zoom),
									 insNavigator.top + (int )Math.round(ptViewport.y * scale / zoom),
									 (int )Math.round(extViewport.dx * scale / zoom),
									 (int )Math.round(extViewport.dy * scale / zoom));
				setLabelText(zoom);
			}
			else {
				rSelection.setBounds(rCurrentSelection);
				setLabelText(dCurrentZoom);
			}
			// The centring translation is removed before filling, because rSelection is shifted by
			// the undivided dx and dy itself.
			if (isCenterAligned())
			{
				gfx.translate((int )Math.round(-dx / zoom2),(int )Math.round(-dy / zoom2));
				rSelection.translate(dx, dy);
				rCurrentSelection.translate(dx, dy);
			}

			gfx.fillRect(rSelection);

			
			gfx.translate((int )Math.round(xTranslate * scale / zoom), (int )Math.round(yTranslate * scale / zoom));
			deactivateClipping(gfx);
		}
		
		// The title strip spans from the shape top down by the label's preferred height, clipped
		// to the whole container.
		activateClipping(gfx, insContainer);

		TENSize2D extTitle = label.getPreferredSize();
		label.setBounds(new TENInsets(insShape.top, insShape.left,
									  insShape.top + extTitle.dy, insShape.right));
		
		label.paint(gfx);
		deactivateClipping(gfx);
	}

public boolean isCenterAligned() {
	return centerAligned;
}

public void setCenterAligned(boolean b) {
	centerAligned = b;
}

	/**
	 * sets label text with zoom information	
	 * @param zoom
	 */
	protected void setLabelText(double zoom) {
		// For example, zoom 0.456 gives "Navigator(Zoom 46%)".
		label.setText(title+"(Zoom "+ (int)Math.round(zoom * 100) + "%)");
	}
	/**
	 * Recursive: paintBorder fills the group's bounds, and paintContent walks the visible
	 * children. paintContainer calls it with border off and content on.
	 */
	protected void paintCollection(TENGraphics gfx, TENShapeCollectionI collection,
								   TENInsets insNavigator, double scale, boolean paintBorder,
								   boolean paintContent) {
	    //correct offsets relative the container content
        if (paintBorder)
        {
    		// Each edge is scaled, then offset by the navigator origin; left 500, scale 0.1 and
    		// navigator left 20 give 70.
    		TENInsets tmpInsets = collection.getBounds();
    		tmpInsets.left = insNavigator.left + (int )Math.round(tmpInsets.left * scale);
    		tmpInsets.top = insNavigator.top + (int )Math.round(tmpInsets.top * scale);
    		tmpInsets.right = insNavigator.left + (int )Math.round(tmpInsets.right * scale);
    		tmpInsets.bottom = insNavigator.top + (int )Math.round(tmpInsets.bottom * scale);

    		// The selected style is used only when the group is selected and its getSelection() is
    		// not 1.
    		if ((collection instanceof TENShapeGroup) && ((TENShapeGroup )collection).isSelected() &&
    			((TENShapeGroup )collection).getSelection() != 1) {
    			gfx.use(strokeGroupSelected, paintGroupSelected);
    		}
    		else
    			gfx.use(strokeGroup, paintGroup);
    		gfx.fillRect(tmpInsets);
        }
        
        if (paintContent)
        {
    		for (int i = 0; i < collection.getShapeCount(); i++) {
    			TENAbstractShape tmpShape = collection.getShapeAt(i);
    			
    			if (tmpShape.visible) {
    				// Children of other shape types are skipped on the map.
    				if (tmpShape instanceof TENAbstractContainerShape ||
    					tmpShape instanceof TENAbstractPolygonShape || tmpShape instanceof TENAbstractLineShape) {
    					// Nested collections show their content only in state 1, and their border
    					// only when selectable and paintGroupBorder is set.
    					if (tmpShape instanceof TENShapeCollectionI) {
    						// state 1: collection is expanded
    						boolean contentPainting = ((TENShapeCollectionI )tmpShape).getState() == 1;
    						boolean borderPainting = tmpShape.selectable && paintGroupBorder;;
    						paintCollection(gfx, (TENShapeCollectionI )tmpShape, insNavigator, scale, borderPainting, contentPainting);
    					}
    					else {
							// Leaf shapes draw themselves, with the selected or normal element
							// paint, a black stroke, the scale and the navigator origin.
							tmpShape.paintNavigatorView(gfx, (tmpShape.isSelected()) ? paintElementSelected  : paintElement, TENGraphics.STROKE_BLACK,
														scale, insNavigator.left, insNavigator.top);
    					}
    				}
    			}
    		}
        }
	}

	/**
	 * Draws one edge between the two points that info indexes in ptsShape, reusing the single line
	 * object for every call.
	 */
	protected void paintVertex(TENGraphics gfx, TENVertexInfo  info, int[][] ptsShape) {
		line.direction = info.orientation;
		line.set(ptsShape[info.indexPt1][0], ptsShape[info.indexPt1][1], ptsShape[info.indexPt2][0], ptsShape[info.indexPt2][1]);

		line.paint(gfx);
	}

	/**
	 * The viewport rectangle is tested first, and that test sets selection. A hit elsewhere in the
	 * container sets selection to 0, which matches no VIEWPORT_* code.
	 */
	protected boolean isHitContainer(int x, int y, TENInsets insContainer) {
		// Do we track a move?
		if (isHitViewportRect(x, y)) {
			return true;
		}

		if (insContainer.contains(x, y)) {
			selection = 0;
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Maps the viewport's view position and size into navigator coordinates. With calcOffset it
	 * subtracts the window's left and top and adds the centring shift, matching what
	 * paintContainer draws, for hit testing. Without it the result is the plain drag baseline.
	 * View x 2000, scale 0.05 and zoom 1 place the left edge 100 units right of the navigator.
	 */
	protected Rectangle getViewportRect(boolean calcOffset) {
		if (viewport == null)
			return new Rectangle();
		
		double zoom = 1.0;
		
		Point ptViewport = viewport.getViewPosition();
		TENSize2D extViewport = viewport.getViewportSize();
		// Scale here uses getWindowSize, while the other methods use the width and height of
		// getWindowBounds.
		TENSize2D extViewportWindow = viewport.getWindowSize();
		TENInsets insNavigator = getNavigatorRect();
		int xTranslate = 0;
		int yTranslate = 0;
		
		if (shapeCollection instanceof TENShapeZoomableI)
			zoom = ((TENShapeZoomableI )shapeCollection).getZoomValue();
			
		double scale = TENMathUtil.getScaleFitted(insNavigator.getWidth() * zoom,
												  insNavigator.getHeight() * zoom,
												  extViewportWindow.dx,
												  extViewportWindow.dy);
		//for mouse coords
        if (calcOffset)
        {
	        xTranslate = -viewport.getWindowLeft();
	        yTranslate =  -viewport.getWindowTop();

	        int dx = 0;
	        int dy = 0;
	        double zoom2 = 1;
	        if (isCenterAligned())
	        {
	            TENInsets insView = insNavigator;
	    		TENGraphGlassGroup gg = (TENGraphGlassGroup )shapeCollection.getShapeAt(0);
	    		TENInsets insColl = gg.getShapeBounds();

	    		dx = (int )Math.round((insView.getWidth() - insColl.getWidth() * scale) / 2);
	    		dy = (int )Math.round((insView.getHeight() - insColl.getHeight() * scale) / 2);
	    		zoom2 = gg.envGfx.zoom;
	    		
	        	insNavigator.left += dx;
	        	insNavigator.top += dy;
	        	insNavigator.right += dx;
	        	insNavigator.bottom += dy;
	        }
        }
        // At 0 the rectangle is unchanged; a positive value would extend it up and left and
        // enlarge it by that amount.
        int lineThick = 0;
        
		return new Rectangle(insNavigator.left - lineThick + (int )Math.round((ptViewport.x + xTranslate) * scale / zoom),
							 insNavigator.top - lineThick +  (int )Math.round((ptViewport.y + yTranslate) * scale / zoom),
							 (int )Math.round(extViewport.dx * scale / zoom) + lineThick,
							 (int )Math.round(extViewport.dy * scale / zoom) + lineThick);
	}

	/**
	 * Same mapping as getViewportRect, applied to the whole window bounds instead of the visible
	 * part.
	 */
	protected Rectangle getViewportWindow() {
		if (viewport == null)
			return new Rectangle();
		
		double zoom = 1.0;
		
		TENInsets insViewportWindow = viewport.getWindowBounds();
		TENInsets insNavigator = getNavigatorRect();
		
		if (shapeCollection instanceof TENShapeZoomableI)
			zoom = ((TENShapeZoomableI )shapeCollection).getZoomValue();
			
		double scale = TENMathUtil.getScaleFitted(insNavigator.getWidth() * zoom,
												  insNavigator.getHeight() * zoom,
												  insViewportWindow.getWidth(),
												  insViewportWindow.getHeight());
		
		return new Rectangle(insNavigator.left + (int )Math.round(insViewportWindow.left * scale / zoom),
							 insNavigator.top + (int )Math.round(insViewportWindow.top * scale / zoom),
							 (int )Math.round(insViewportWindow.getWidth() * scale / zoom),
							 (int )Math.round(insViewportWindow.getHeight() * scale / zoom));
	}

	/**
	 * Grows the rectangle by 75 on each side and sorts the point into nine zones. A band of 150
	 * along each edge resizes, and the interior moves. Example: x 100 and width 400 give area x 25
	 * and width 550, so x below 175 is west and above 425 is east. A collection that is not
	 * zoomable only ever yields a move.
	 */
	protected boolean isHitViewportRect(int x, int y) {
		if ((shapeCollection == null) || (viewport == null))
			return false;
		
		Rectangle selectionArea = getViewportRect(true);

		int resizeMargin = 150;
		selectionArea.x -= resizeMargin / 2;
		selectionArea.y -= resizeMargin / 2;
		selectionArea.width += resizeMargin;
		selectionArea.height += resizeMargin;
		// Reset first, so a miss leaves selection at -1.
		selection = -1;
		
		if (selectionArea.contains(x, y)) {
			if (shapeCollection instanceof TENShapeZoomableI) {
				if (x < selectionArea.x + resizeMargin) {
					if (y < selectionArea.y + resizeMargin) {
						selection = VIEWPORT_RESIZE_NW;
						// The wait cursor is never replaced; every other hit sets the cursor for
						// its zone.
						if (shapeContainer.getCursor() != Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
							shapeContainer.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
					}
					else if (y > selectionArea.y + selectionArea.height- resizeMargin) {
						selection = VIEWPORT_RESIZE_SW;
						if (shapeContainer.getCursor() != Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
							shapeContainer.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
					}
					else {
						selection = VIEWPORT_RESIZE_W;
						if (shapeContainer.getCursor() != Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
							shapeContainer.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
					}
				}
				else if (x > selectionArea.x + selectionArea.width - resizeMargin) {
					if (y < selectionArea.y + resizeMargin) {
						selection = VIEWPORT_RESIZE_NE;
						if (shapeContainer.getCursor() != Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
							shapeContainer.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
					}
					else if (y > selectionArea.y + selectionArea.height - resizeMargin) {
						selection = VIEWPORT_RESIZE_SE;
						if (shapeContainer.getCursor() != Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
							shapeContainer.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
					}
					else {
						selection = VIEWPORT_RESIZE_E;
						if (shapeContainer.getCursor() != Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
							shapeContainer.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
					}
				}
				else {
					if (y <  selectionArea.y + resizeMargin) {
						selection = VIEWPORT_RESIZE_N;
						if (shapeContainer.getCursor() != Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
							shapeContainer.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
					}
					else if (y > selectionArea.y + selectionArea.height - resizeMargin) {
						selection = VIEWPORT_RESIZE_S;
						if (shapeContainer.getCursor() != Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
							shapeContainer.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
					}
					else {
						selection = VIEWPORT_RECT_MOVE;
						if (shapeContainer.getCursor() != Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
							shapeContainer.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
					}
				}
			}
			else {
				selection = VIEWPORT_RECT_MOVE;
				if (shapeContainer.getCursor() != Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
					shapeContainer.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			}

			return true;
		}
		else
			return false;
	}

	/**
	 * All snapshots are taken before the branch, because onZoomSize and onScrollToMousePosition
	 * read them. A plain press starts tracking with the code left by the last hit test.
	 */
	public void processMouseEvent(TENGfxMouseEvent event) {
		if (shapeCollection == null)
			return;
		
		switch (event.id()) {
			case MouseEvent.MOUSE_PRESSED:
				ptLastMouseDown = event.at();
				rLastSelectionRect = getViewportRect(false);
				rWindowBounds = getViewportWindow();
				// A collection that is not zoomable is treated as having zoom 1.0.
				dCurrentZoom = dLastZoom = (shapeCollection instanceof TENShapeZoomableI) ? ((TENShapeZoomableI )shapeCollection).getZoomValue() : 1.0;
				ptLastViewportPos = viewport.getViewPosition();
				// The working offset starts from the viewport's offset values, not its view
				// position.
				ptCurrentViewportPos.x = viewport.getViewportOffsetX();
				ptCurrentViewportPos.y = viewport.getViewportOffsetY();
				
	            if (event.isRight())	{
					onZoomSize();
					selection = -1;
	            }
			else if (event.event.getClickCount() > 1)	{
				onScrollToMousePosition();
				selection = -1;
			}
			else if (selection != -1)
				activateTracking(selection);
				
			break;
		case MouseEvent.MOUSE_RELEASED:
			// Applies the final gesture state; without live modes this is the only point where the
			// viewport changes.
			switch (tracking) {
				case VIEWPORT_RECT_MOVE:
				case VIEWPORT_RESIZE_N:
				case VIEWPORT_RESIZE_S:
				case VIEWPORT_RESIZE_W:
				case VIEWPORT_RESIZE_E:
				case VIEWPORT_RESIZE_NW:
				case VIEWPORT_RESIZE_SW:
				case VIEWPORT_RESIZE_NE:
				case VIEWPORT_RESIZE_SE:
					update();
					break;
			}
			deactivateTracking();
			break;
		}
	}

	/**
	 * Sets the offset first, then the zoom, and then repaints the group's container. The zoom is
	 * set only for a zoomable TENShapeGroup.
	 */
	private void update()	{
		viewport.setViewportOffset(ptCurrentViewportPos.x, ptCurrentViewportPos.y);

		if (shapeCollection instanceof TENShapeGroup) {	
		    if (shapeCollection instanceof TENShapeZoomableI)
		    	((TENShapeZoomableI) shapeCollection).setZoomValue(dCurrentZoom);
		
			((TENShapeGroup )shapeCollection).getShapeContainer().repaint();
		}
		}

	/**
	 * Resets the zoom to 1.0 and divides the press position by the old zoom, keeping the same
	 * content at the top-left corner. View x 600 at zoom 2 becomes 300. It acts only on a zoomable
	 * TENShapeGroup.
	 */
	private void onZoomSize() 	{
    	if ((shapeCollection instanceof TENShapeGroup)&&(shapeCollection instanceof TENShapeZoomableI))
    	{
    		((TENShapeZoomableI )shapeCollection).setZoomValue(1.0);

			((TENShapeGroup )shapeCollection).getShapeContainer().repaint();

			ptLastViewportPos.x = (int )(ptLastViewportPos.x / dLastZoom);
			ptLastViewportPos.y = (int )(ptLastViewportPos.y / dLastZoom);
	    	
			viewport.setViewportOffset(ptLastViewportPos.x, ptLastViewportPos.y);
		}
	}

	private void onScrollToMousePosition()	{
		if ((shapeCollection instanceof TENShapeGroup)&&(shapeCollection instanceof TENShapeZoomableI)) {
			TENInsets insViewportWindow = viewport.getWindowBounds();
			TENInsets insNavigator = getNavigatorRect();

			// Scale uses the zoom snapshot from the press. A click 40 units right of centre, with
			// scale 0.1 and zoom 1, moves the offset 400 to the right.
			double scale = TENMathUtil.getScaleFitted(insNavigator.getWidth() * dLastZoom,
					insNavigator.getHeight() * dLastZoom,
					insViewportWindow.getWidth(),
					insViewportWindow.getHeight());
			
			// Moves the view by the distance from the centre of the viewport rectangle, as drawn and
			// hit (window and centring offsets included), to the click, so the click ends up at the
			// centre of the view.
			Rectangle rViewport = getViewportRect(true);
			ptCurrentViewportPos.x += (int )((ptLastMouseDown.x - rViewport.x - rViewport.width / 2) * dLastZoom / scale);
			ptCurrentViewportPos.y += (int )((ptLastMouseDown.y - rViewport.y - rViewport.height / 2) * dLastZoom / scale);

			viewport.setViewportOffset(ptCurrentViewportPos.x, ptCurrentViewportPos.y);

			((TENShapeGroup )shapeCollection).getShapeContainer().revalidate();
			((TENShapeGroup )shapeCollection).getShapeContainer().repaint();
		}
	}
	
	/**
	 * Motion reruns the hit test to refresh selection and the cursor, and leaving the rectangle
	 * ends tracking. A drag is ignored when nothing was hit or the event does not request a
	 * repaint.
	 */
	public void processMouseMotionEvent(TENGfxMouseEvent event) {
		super.processMouseMotionEvent(event);
		switch (event.id()) {
			case MouseEvent.MOUSE_MOVED:
				if (!isHitViewportRect(event.x(), event.y()))
					deactivateTracking();

				break;
			case MouseEvent.MOUSE_DRAGGED:
				if ((selection == -1) || (!event.repaint()))
					break;

				TENInsets insViewportWindow = viewport.getWindowBounds();
				TENInsets insNavigator = getNavigatorRect();
				double zoom=1.0;
				if (shapeCollection instanceof TENShapeZoomableI)
					zoom = ((TENShapeZoomableI )shapeCollection).getZoomValue();
				double scale = TENMathUtil.getScaleFitted(insNavigator.getWidth() * zoom,
														  insNavigator.getHeight() * zoom,
														  insViewportWindow.getWidth(),
														  insViewportWindow.getHeight());
			
				int deltaX = event.x() - ptLastMouseDown.x;
				int deltaY = event.y() - ptLastMouseDown.y;
				// Every drag event restarts from the press snapshots, so the deltas are totals
				// since the press.
				ptCurrentViewportPos.setLocation(ptLastViewportPos);
				
				rCurrentSelection.setBounds(rLastSelectionRect);
				if (selection == VIEWPORT_RECT_MOVE) {
					rCurrentSelection.translate(deltaX, deltaY);
				}
				else {
						// Sign changes make a positive delta mean growth. N and W are negated, and
						// W falls through to E, which zeroes deltaY. SE keeps both deltas.
						switch (selection) {
						case VIEWPORT_RESIZE_N:
							deltaX = 0;
							deltaY *= -1;
							break;
						case VIEWPORT_RESIZE_S:
							deltaX = 0;
							break;
						case VIEWPORT_RESIZE_W:
							deltaX *= -1;
						case VIEWPORT_RESIZE_E:
							deltaY = 0;
							break;
						case VIEWPORT_RESIZE_NW:
							deltaX *= -1;
							deltaY *= -1;
							break;
						case VIEWPORT_RESIZE_SW:
							deltaX *= -1;
							break;
						case VIEWPORT_RESIZE_NE:
							deltaY *= -1;
							break;
					}

					// The larger delta drives the resize, and the press aspect ratio is kept. The
					// rectangle is shifted by half the growth so it grows around its centre. A 400
					// by 300 rectangle with deltaX 100 becomes 500 by 375, shifted by -50 and -37.
					if (Math.abs(deltaX) > Math.abs(deltaY)) {
						rCurrentSelection.width += deltaX;
						if (rCurrentSelection.width < viewportMinWidth)
							rCurrentSelection.width = viewportMinWidth;
						rCurrentSelection.height = (int )(rCurrentSelection.width / (double )rLastSelectionRect.width * rLastSelectionRect.height);
						rCurrentSelection.translate(-(rCurrentSelection.width - rLastSelectionRect.width) / 2,
													-(rCurrentSelection.height - rLastSelectionRect.height) / 2);
					}
					else {
						rCurrentSelection.height += deltaY;
						// Clamps the height so that the width derived from it is not below
						// viewportMinWidth.
						if ((int )(rCurrentSelection.height / (double )rLastSelectionRect.height * rLastSelectionRect.width) < viewportMinWidth) {
							rCurrentSelection.height = (int )((double )viewportMinWidth / (double )rLastSelectionRect.width * rLastSelectionRect.height);
							}
						rCurrentSelection.width = (int )(rCurrentSelection.height / (double )rLastSelectionRect.height * rLastSelectionRect.width);
						rCurrentSelection.translate(-(rCurrentSelection.width - rLastSelectionRect.width) / 2,
													-(rCurrentSelection.height - rLastSelectionRect.height) / 2);
					}
					
				}
			
				// The rectangle's corner shift is turned into a view offset shift by multiplying
				// by zoom and dividing by scale. For resizes the centring shift moves the offset
				// too.
				ptCurrentViewportPos.x = (int )(ptCurrentViewportPos.x + (rCurrentSelection.x - rLastSelectionRect.x) * zoom / scale);
				ptCurrentViewportPos.y = (int )(ptCurrentViewportPos.y + (rCurrentSelection.y - rLastSelectionRect.y) * zoom / scale);
				
				//navigator's view bounds
				if (isViewRestricted())
	            {
		            // When the collection is larger than the view it is kept filling the view.
		            // When smaller, it is kept fully inside the view.
		            TENInsets insView = viewport.getViewportBounds();
		    		TENGraphGlassGroup gg = (TENGraphGlassGroup )shapeCollection.getShapeAt(0);
		    		TENInsets insColl = gg.getShapeBounds();
                    insColl.left = (int )(insColl.left * zoom);
		            insColl.top = (int )(insColl.top * zoom);
		            insColl.right = (int )(insColl.right * zoom);
		            insColl.bottom = (int )(insColl.bottom * zoom);
	        	
		            if (insColl.getWidth() > insView.getWidth())
		            {
		                if (this.ptCurrentViewportPos.x < insColl.left)
		                    this.ptCurrentViewportPos.x = insColl.left;
		                else
		                if (this.ptCurrentViewportPos.x + insView.getWidth() > insColl.left + insColl.getWidth())
		                    this.ptCurrentViewportPos.x = insColl.left + insColl.getWidth() - insView.getWidth();
		            }
		            else
		            {
		                if (this.ptCurrentViewportPos.x + insView.getWidth() < insColl.left + insColl.getWidth())
		                    this.ptCurrentViewportPos.x = insColl.left + insColl.getWidth() - insView.getWidth();
		                else
		                if (this.ptCurrentViewportPos.x > insColl.left)
		                    this.ptCurrentViewportPos.x = insColl.left;
		            }
		            if (insColl.getHeight() > insView.getHeight())
		            {
		                if (this.ptCurrentViewportPos.y < insColl.top)
		                    this.ptCurrentViewportPos.y = insColl.top;
		                else
		                if (this.ptCurrentViewportPos.y + insView.getHeight() > insColl.top + insColl.getHeight())
		                    this.ptCurrentViewportPos.y = insColl.top + insColl.getHeight() - insView.getHeight();
		            }
		            else
		            {
		                if (this.ptCurrentViewportPos.y + insView.getHeight() < insColl.top + insColl.getHeight())
		                    this.ptCurrentViewportPos.y = insColl.top + insColl.getHeight() - insView.getHeight();
		                else
		                if (this.ptCurrentViewportPos.y > insColl.top)
		                    this.ptCurrentViewportPos.y = insColl.top;
		            }

	            }
				shapeContainer.repaint();
				
				// Zoom varies inversely with the width ratio. Width 400 to 500 gives ratio 1.25,
				// so zoom 1.0 becomes 0.8, before clamping.
				dCurrentZoom = dLastZoom / (1 + (rCurrentSelection.width - rLastSelectionRect.width) / (double )rLastSelectionRect.width);
				
				dCurrentZoom = Math.max(minZoomFactor, dCurrentZoom);
				dCurrentZoom = Math.min(maxZoomFactor, dCurrentZoom);
				
				// Rescales the offset from the press zoom to the new zoom, so the drag result
				// applies at the new zoom.
				ptCurrentViewportPos.x = (int )(ptCurrentViewportPos.x * dCurrentZoom / dLastZoom);
				ptCurrentViewportPos.y = (int )(ptCurrentViewportPos.y * dCurrentZoom / dLastZoom);
				
				if ((selection == VIEWPORT_RECT_MOVE) && liveScrolling)
					update();
				else if ((selection > VIEWPORT_RECT_MOVE) && liveZooming)
					update();
				break;				
		}
	}
		
	/**
	 * Every shape callback repaints the navigator's container, so the map follows any change in
	 * the registered group. Its field holds the outer shape's container passed in by the
	 * constructor.
	 */
	class ColletionAdapter implements TENShapeListenerI {
		TENShapeContainer shapeContainer;
		
		ColletionAdapter(TENShapeContainer shapeContainer)	{
			this.shapeContainer = shapeContainer;
		}
	
		public void shapeCreated(TENShapeCreatedEvent info) {
			shapeContainer.repaint();
		}

		public void shapeDeleted(TENShapeDeletedEvent info) {
			shapeContainer.repaint();
		}

		public void shapeChanged(TENShapeChangedEvent info) {
			shapeContainer.repaint();
		}
	
		public void shapeSelected(TENShapeSelectedEvent info) {
			shapeContainer.repaint();
		}

		public void shapeSelectionChange(TENShapeSelectionChangeEvent info) {
			shapeContainer.repaint();
		}

		public void shapeUnselected(TENShapeUnselectedEvent info) {
			shapeContainer.repaint();
		}

		public void shapeResized(TENShapeResizedEvent info) {
			shapeContainer.repaint();
		}
	
		public void shapeMoved(TENShapeMovedEvent info) {
			shapeContainer.repaint();
		}
	
		public void shapePressed(TENShapePressedEvent info) {
			shapeContainer.repaint();
		}
	
		public void shapeReleased(TENShapeReleasedEvent info) {
			shapeContainer.repaint();
		}
	
		public void shapeClicked(TENShapeClickedEvent info)	{
			shapeContainer.repaint();
		}
	
		public void shapeTextChanged(TENShapeTextChangedEvent info){
			shapeContainer.repaint();
		}
	
		public void shapeEdited(TENShapeEditedEvent info)	{
			shapeContainer.repaint();
		}
	
		public void shapeZoomed(TENShapeZoomedEvent info)	{
			shapeContainer.repaint();
		}
	
		public void shapeScrolled(TENShapeScrolledEvent info)	{
			shapeContainer.repaint();
		}
	}

public boolean isLiveScrolling() {
	return liveScrolling;
}

public boolean isLiveZooming() {
	return liveZooming;
}

public void setLiveScrolling(boolean b) {
	liveScrolling = b;
}


	public void setLiveZooming(boolean zooming) {
	liveZooming = zooming;
}

	public double getMaxZoomFactor() {
		return maxZoomFactor;
	}

	public double getMinZoomFactor() {
		return minZoomFactor;
	}

	/**
	 * No check is made against the minimum. Because the maximum is applied last, a minimum above
	 * it makes every drag zoom equal the maximum.
	 */
	public void setMaxZoomFactor(double d) {
		maxZoomFactor = d;
	}

	public void setMinZoomFactor(double d) {
		minZoomFactor = d;
	}

    /**
     * @param restrictView The restrictView to set.
     */
    public void setViewRestriction(boolean restrictView)
    {
        this.restrictView = restrictView;
    }
    
    /**
     * @return Returns the restrictView.
     */
    public boolean isViewRestricted()
    {
        return restrictView;
    }
}
