/*
 * Shape group that shows a graph inside a scrollable, zoomable view: nodes and connectors live in
 * an inner glass group, and this outer group owns a viewport, two Swing scrollbars and a zoom
 * factor. Layout runs layoutContainer, then updateViewport, then updateScrollbars, which writes
 * viewport values into the bars. Scrollbar moves go back into the viewport offset through
 * adjustmentValueChanged, guarded by update flags. Mouse events are translated by the viewport
 * offset and handled with the shared environment zoom and maxBounds temporarily set to this view,
 * then restored. Drags can paint into an off-screen copy of the container, and drops or swaps
 * insert shapes at indices computed by the target collection.
 */
package com.fensanix.generic.gui.shapes.graph;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENGfxEnvironmentExt;
import com.fensanix.generic.graphics.TENGfxMouseEvent;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENPattern;
import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.graphics.TENViewport;
import com.fensanix.generic.gui.TENProgressListenerI;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENConnectionValidator;
import com.fensanix.generic.gui.shapes.TENInfoSelection;
import com.fensanix.generic.gui.shapes.TENShapeCollectionI;
import com.fensanix.generic.gui.shapes.TENShapeConnectableI;
import com.fensanix.generic.gui.shapes.TENShapeConnectorI;
import com.fensanix.generic.gui.shapes.TENShapeContainer;
import com.fensanix.generic.gui.shapes.TENShapeGroup;
import com.fensanix.generic.gui.shapes.TENShapeLayer;
import com.fensanix.generic.gui.shapes.TENShapeScrollableI;
import com.fensanix.generic.gui.shapes.TENShapeUtil;
import com.fensanix.generic.gui.shapes.TENShapeZoomableI;
import com.fensanix.generic.gui.shapes.event.TENShapeChangedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeEvent;
import com.fensanix.generic.gui.shapes.event.TENShapePressedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeReleasedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeScrolledEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeZoomedEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENGraphableEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENGraphableListenerI;
import com.fensanix.generic.gui.shapes.graph.event.TENShapeConnectedEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENShapeReconnectedEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENShapeSelectionMovedEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENShapeSelectionSwappedEvent;
import com.fensanix.generic.gui.shapes.graph.event.TENShapeUnconnectedEvent;
import com.fensanix.generic.gui.shapes.laf.TENBasicGlobalProperties;
import com.fensanix.generic.gui.shapes.laf.TENBasicStylePaint;
import com.fensanix.generic.math.TENMathUtil;
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

////////////////////////////////////////////////////////////////////////////////
//                                                                            //
//   class TENGraphGroup                                                      //
//                                                                            //
////////////////////////////////////////////////////////////////////////////////

public class TENGraphGroup
	extends TENShapeGroup
	implements TENShapeScrollableI, TENShapeZoomableI, AdjustmentListener {

	/**
	 * The direction x: center, y: center.
	 */
	public static final int ADJUSTTO_CENTER_CENTER = 0;
	
	/**
	 * The direction x: center, y: top.
	 */
	public static final int ADJUSTTO_CENTER_TOP = 1;
	
	/**
	 * The direction x: center, y: bottom.
	 */
	public static final int ADJUSTTO_CENTER_BOTTOM = 2;
	
	/**
	 * The direction x: left, y: center.
	 */
	public static final int ADJUSTTO_LEFT_CENTER = 10;
	
	/**
	 * The direction x: right, y: center.
	 */
	public static final int ADJUSTTO_RIGHT_CENTER = 11;
	
	/**
	 * The direction x: left, y: top.
	 */
	public static final int ADJUSTTO_LEFT_TOP = 20;

	/**
	 * Upper zoom bound copied into maxZoomValue by the constructor; internalsetZoomValue and
	 * rezoomAdjusted clamp to it, while zoom-by-selection checks its own fixed range.
	 */
	public static final double MAX_ZOOM_DEFAULT = 10.0;
	
	/**
	 * Lower zoom bound copied into minZoomValue by the constructor and used by the same clamping.
	 */
	public static final double MIN_ZOOM_DEFAULT = 0.02;

	/** Default type of graphgroups. */
	public static final int GRAPH_DEFAULT = 10000;

	/**
	 * Automated type of graphgroups.
	 */
	public static final int GRAPH_AUTOMATED = 10100;

	/**
	 * Offsets held here are in zoomed units: scrollTo multiplies logical coordinates by zoom and
	 * getScrollPos divides the offsets by it.
	 */
	public TENViewport viewport;

	protected JScrollBar scrollHorizontal;

	protected JScrollBar scrollVertical;
	
	/**
	 * Set only while updateScrollbars writes values into a bar, so adjustmentValueChanged ignores
	 * those programmatic changes instead of feeding them back into the viewport.
	 */
	protected boolean scrollHorizontalUpdate = false;
	protected boolean scrollVerticalUpdate = false;
	
	/**
	 * Armed by setZoom(2) or setZoom(3); while set, presses are ignored, drags paint a rubber-band
	 * rectangle, and a release zooms to that rectangle and clears it if the new zoom is in range.
	 */
	protected boolean zoomBySelection = false;

	/**
	 * Anchor used by zoomIn() and zoomOut() without argument: ADJUSTTO_CENTER_CENTER keeps the
	 * view center fixed, any other value keeps the top-left logical scroll point fixed.
	 */
	protected int zoomAdjustment = ADJUSTTO_LEFT_TOP;

	/**
	 * Inner collection that receives shapes passed to addShape; it is itself a direct child of
	 * this group.
	 */
	protected TENGraphGlassGroup glassGroup;

	/**
	 * When true, a drop on this group centers the shape at the drop point and inserts it into this
	 * group instead of the glass group; it is also passed to swapShape.
	 */
	protected boolean allowElementFreePlacing = false;

	/**
	 * Gates swapping of the selected shape on mouse release and drop-target highlighting while
	 * dragging.
	 */
	protected boolean allowElementSwapping = false;

	/**
	 * When true, revalidateShape positions the glass group inside this group according to the
	 * layout direction.
	 */
	protected boolean layoutGlassGroup = false;

	protected boolean layoutAutomatic = true;

	protected double zoom;

	protected double maxZoomValue;

	protected double minZoomValue;

	protected int graphtype;

	/**
	 * Set by updateScrollbars when the bar is not hidden and the viewport needs it; setBounds and
	 * paintContainer use it to reserve room for the bar.
	 */
	protected boolean horizontalScrollbarActive;

	protected boolean verticalScrollbarActive;

	/**
	 * A forced bar stays visible and is enabled or disabled by updateScrollbars instead of being
	 * shown or hidden.
	 */
	protected boolean showHScrollbarsAlways;

	protected boolean showVScrollbarsAlways;

	protected boolean validateHighlighting;

	/**
	 * A hidden bar is never marked active and is removed from the Swing container by
	 * setScrollbarsHidden.
	 */
	protected boolean hideHScrollbar;

	protected boolean hideVScrollbar;

	protected boolean shapePressed;

	/**
	 * Holds TENConnectionValidator instances; isValidConnection requires every one of them to
	 * accept.
	 */
	protected ArrayList linkValidators;

	/**
	 * Set by the first transparent drag step and reset on mouse release, so each new drag captures
	 * a fresh snapshot of the container.
	 */
	protected boolean dragGfxReady;
	protected TENGraphics dragGraphics;
	protected TENGfxEnvironment dragEnv;
	protected BufferedImage dragImage;
	/**
	 * Snapshot of the whole container taken when a drag starts; its raw pixels in dragAlphaData
	 * are copied into dragImage at every drag step to erase the previous frame.
	 */
	protected BufferedImage dragImageSource;
	protected WritableRaster dragImageSourceRaster;
	protected Graphics2D dragGraphics2D;
	protected Object dragAlphaData;
	protected int dragImageHeight;
	protected int dragImageWidth;

	protected boolean dragInProcess;
	protected TENGfxMouseEvent dragLastEvent;

	/**
	 * Collection highlighted during the previous drag step; it is passed back to
	 * highlightCollectionAt so its highlight can be repainted, and is cleared on release.
	 */
	protected TENShapeCollectionI lastDropCollectionMouse;

	/**
	 * The container is where the group is edited , visible.
	 */
	public TENGraphGroup(TENShapeContainer container, TENShapeLayer layer,
				  int shapetype, int glassgrouptype, int graphtype, TENProgressListenerI progressListener) {
		// The parent constructor runs first so shapeContainer, shapeLayer and envGfx exist before
		// the scrollbars and glass group use them.
		super(container, layer, shapetype);
		this.viewport = new TENViewport();
		this.scrollHorizontal = null;
		this.scrollVertical = null;
		this.scrollHorizontalUpdate = false;
		this.scrollVerticalUpdate = false;
		this.layoutGlassGroup = false;
		this.layoutAutomatic = true;
		this.allowElementFreePlacing = false;
		this.allowElementSwapping = false;
		this.zoom = 1.0;
		this.clipping = true;
		this.checkMaxBounds = false;
		this.maxZoomValue = 0;
		this.minZoomValue = 0;
		this.graphtype = 0;
		this.horizontalScrollbarActive = false;
		this.verticalScrollbarActive = false;
		this.showHScrollbarsAlways = false;
		this.showVScrollbarsAlways = false;
		this.validateHighlighting = false;
		this.hideHScrollbar = false;
		this.hideVScrollbar = false;
		this.shapePressed = false;
		this.linkValidators = new ArrayList();
		this.dragGfxReady = false;
		this.dragGraphics = null;
		this.dragEnv = null;
		this.dragImage = null;
		this.dragImageSource = null;
		this.dragImageSourceRaster = null;
		this.dragGraphics2D = null;
		this.dragAlphaData = null;
		this.dragImageHeight = 0;
		this.dragImageWidth = 0;
		this.dragInProcess = false;
		this.dragLastEvent = null;
		this.lastDropCollectionMouse = null;

		// The graph group itself cannot be dragged; only its content moves.
		moveable = false;
		this.graphtype = graphtype;
		stroke.colorIndex = -2;

		// The range given here is overwritten by updateScrollbars with viewport values once the
		// bar becomes active.
		scrollHorizontal = new JScrollBar (JScrollBar.HORIZONTAL, 0, 250, 0, 500);
		scrollHorizontal.setUnitIncrement(envGfx.toLog(2));
		// Registering this group routes user scrolling to adjustmentValueChanged.
		scrollHorizontal.addAdjustmentListener(this);
		// Besides making the bar visible, this adds it to the Swing container as a child
		// component.
		setScrollHorizontalVisible(true);

		scrollVertical = new JScrollBar (JScrollBar.VERTICAL, 0, 250, 0, 500);
		scrollVertical.setUnitIncrement(envGfx.toLog(2));
		scrollVertical.addAdjustmentListener(this);
		setScrollVerticalVisible(true);
		
		scrollHorizontal.invalidate();
		scrollHorizontal.revalidate();
		scrollHorizontal.updateUI();
		scrollHorizontal.repaint();

		// Both limits are zero above, so they must be set before initType lays out the glass
		// group.
		maxZoomValue = MAX_ZOOM_DEFAULT;
		minZoomValue = MIN_ZOOM_DEFAULT;

		// Runs last because it builds the glass group from shapeContainer and shapeLayer and
		// registers it as a child.
		initType(glassgrouptype, progressListener);
	}

	/**
	 * The container is where the group is edited , visible.
	 */
	public TENGraphGroup(TENShapeContainer container, TENShapeLayer layer,
				  int shapetype, int glassgrouptype, int graphtype) {
		// Same as the full constructor with no progress listener.
		this(container, layer, shapetype, glassgrouptype, graphtype, null);
	}

	/**
	 * Copies the container's background style into this group's paint after the inherited style
	 * update; nothing changes if the global properties or their background style are null.
	 */
	protected void updateShapeStyle() {
		super.updateShapeStyle();

		TENBasicGlobalProperties globalProperties = getShapeContainer()
			.getGlobalProperties();
		if (globalProperties != null) {
			TENBasicStylePaint backgroundStyle = globalProperties
				.getBackgroundStyle();
			if (backgroundStyle != null) {
				paint.setColorInstanceCustom(backgroundStyle.getColor());
				paint.style = backgroundStyle.getFill();
				// Any transparency above zero makes the paint transparent, and the value is
				// truncated to an int.
				paint.transparent = backgroundStyle.getTransparency() > 0;
				paint.transparency = (int) backgroundStyle
					.getTransparency();

				int pattern = backgroundStyle.getPattern();
				// A non-zero pattern overrides the fill with style 3 and a pattern built from that
				// value.
				if (pattern != 0) {
					paint.pattern = new TENPattern(pattern);
					paint.style = 3;
				}
				// For fill style 2 the up color becomes the fore color and the down color replaces
				// the custom color, each only when present.
				if (paint.style == 2) {
					Color cu = backgroundStyle.getColorUp();
					Color cd = backgroundStyle.getColorDown();
					if (cu != null) {
						paint.setColorInstanceFore(cu);
					}
					if (cd != null) {
						paint.setColorInstanceCustom(cd);
					}
				}
			}
		}

	}

	/**
	 * Builds the glass group with empty text, lays it out once, then registers it as a direct
	 * child.
	 */
	protected void initType(int glassgrouptype, TENProgressListenerI progressListener) {
		glassGroup = new TENGraphGlassGroup(shapeContainer, shapeLayer,
										 glassgrouptype, progressListener);
		glassGroup.setText("");
		glassGroup.layout();
		registerGlassGroup(glassGroup);

	}

	/**
	 * Uses the inherited addShape because this class's addShape forwards to the glass group, which
	 * would try to add the glass group to itself.
	 */
	protected void registerGlassGroup(TENGraphGlassGroup glassGroup) {
		super.addShape(glassGroup);
	}

	/**
	 * Installs the graph-aware adapter so sub-shape events can reach the graph event handlers.
	 */
	protected void initListener() {
		listenerSubShapes = new GraphableSubShapeAdapter(this);
	}

	public double getZoomValue() {
		return (zoom);
	}

	/**
	 * Clamps to the current limits, max first then min; with the defaults 25.0 becomes 10.0 and
	 * 0.01 becomes 0.02, and if min exceeds max the min wins.
	 */
	protected void internalsetZoomValue(double zoom) {
		if (zoom > getMaxZoomValue())
			zoom = getMaxZoomValue();
		if (zoom < getMinZoomValue())
			zoom = getMinZoomValue();
		this.zoom = zoom;
	}

	/**
	 * Unlike zoomIn, zoomOut and setZoom(0), this changes the zoom without moving the viewport
	 * offset.
	 */
	public void setZoomValue(double zoom) {
		internalsetZoomValue(zoom);
		invalidate();
		processShapeEvent(new TENShapeZoomedEvent(this));
	}

	/**
	 * Zooms by 5 percent per call, so 1.0 becomes 1.05; a zoomIn followed by zoomOut gives 0.9975,
	 * not 1.0.
	 */
	public void zoomIn() {
		rezoomAdjusted(zoom * 1.05);
	}

	public void zoomIn(int adjustTo) {
		rezoomAdjusted(adjustTo, zoom * 1.05);
	}

	public void zoomOut() {
		rezoomAdjusted(zoom * 0.95);
	}

	public void zoomOut(int adjustTo) {
		rezoomAdjusted(adjustTo, zoom * 0.95);
	}

	/**
	 * Type 0 resets to 1.0 around the zoom anchor, type 1 fits the glass group content into the
	 * viewport and centers it, types 2 and 3 arm zoom-by-selection; any other value does nothing.
	 */
	public void setZoom(int zoomType) {
		TENSize2D extViewport = viewport.getViewportSize();
		switch (zoomType) {
			case 0:
				rezoomAdjusted(1.0);
				break;
			case 1:
				// Content extent is the glass group's bounds grown by this group's and the glass
				// group's paddings.
				TENInsets insSubShapes = TENShapeUtil
					.getInsets(glassGroup);
				insSubShapes.inflate(padX + glassGroup.getPadX(),
									 padY + glassGroup.getPadY());
				zoom = TENMathUtil.getScaleFitted(extViewport.dx,
													  extViewport.dy,
													  insSubShapes
													  .getWidth(),
													  insSubShapes
													  .getHeight());
				// Half the spare logical space around the content; at zoom 2 with a viewport 800
				// wide and content 300 wide starting at 50, dx is (400-300)/2 = 50 and the offset
				// below is (50-50)*2 = 0.
				int dx = ((int) (extViewport.dx / zoom) - insSubShapes
						  .getWidth()) / 2;
				int dy = ((int) (extViewport.dy / zoom) - insSubShapes
						  .getHeight()) / 2;
				viewport
					.setViewportOffsetX((int) Math.round((insSubShapes.left
															  - dx)
														  * zoom));
				viewport
					.setViewportOffsetY((int) Math.round((insSubShapes.top
															  - dy)
														  * zoom));
				invalidate();
				processShapeEvent(new TENShapeZoomedEvent(this));
				break;
			case 2:
			case 3:
				zoomBySelection = true;
				break;
		}
	}

	/**
	 * Uses the configured anchor from setZoomAdjustment.
	 */
	protected void rezoomAdjusted(double zoom) {
		rezoomAdjusted(zoomAdjustment, zoom);
	}

	/**
	 * The old zoom and logical scroll point are captured before this.zoom changes, because
	 * getScrollPos divides by the current zoom.
	 */
	protected void rezoomAdjusted(int adjustTo, double zoom) {
		double curZoom = this.zoom;
		double tmpZoom = Math
			.min(getMaxZoomValue(), Math.max(getMinZoomValue(), zoom));
		int posX;
		int posY;
		Point ptOldScrollPos = getScrollPos();
		this.zoom = tmpZoom;
		zoom = tmpZoom;
		switch (adjustTo) {
			case ADJUSTTO_CENTER_CENTER:
				Point curPos = getViewPosition();
				TENInsets visRect = viewport.getViewportBounds();
				// Logical point at the view center; with offset 200, view width 400 and old zoom 1
				// it is x = 200 + 200 = 400.
				Point refPt = new Point((int) Math
					.round(curPos.x / curZoom + visRect.getWidth()
						   / curZoom / 2), (int) Math.round(curPos.y
						   / curZoom
						   + visRect.getHeight() / curZoom / 2));
				// New offset that keeps that point centered; at new zoom 2, (400 - 400/2/2) * 2 =
				// 600, and 600 plus half the width gives 800, which is 400 logically.
				posX = (int) Math
					.round((refPt.x - visRect.getWidth() / zoom / 2)
						   * zoom);
				posY = (int) Math
					.round((refPt.y - visRect.getHeight() / zoom / 2)
						   * zoom);
				curPos.setLocation(posX, posY);
				viewport.setViewPosition(curPos.x, curPos.y);
				break;
			default:
				// Keeps the top-left logical point; an offset of 200 at zoom 1 is logical 200 and
				// becomes offset 400 at zoom 2.
				viewport.setViewPosition((int) Math
										 .round(ptOldScrollPos.x * zoom),
										 (int) Math
										 .round(ptOldScrollPos.y * zoom));
				break;
		}
		invalidate();
		processShapeEvent(new TENShapeZoomedEvent(this));
	}

    /**
     * Takes logical coordinates and scales them by the current zoom, then repaints the Swing
     * container.
     */
    public void scrollTo(int x, int y)
              {
    	 viewport.setViewPosition((int) Math.round((double) x * zoom),
                     (int) Math.round((double) y * zoom));
    	 shapeContainer.revalidate();
    	 shapeContainer.repaint();   	      	
    }
    
	/**
	 * Converts the device offset back to logical units with rounding; offset 300 at zoom 1.5 gives
	 * 200.
	 */
	public Point getScrollPos() {
		Point ptScrollPos = new Point((int) Math.round((double)
													   viewport
													   .getViewportOffsetX()
													   / zoom),
									  (int) Math.round((double)
													   viewport
													   .getViewportOffsetY()
													   / zoom));
		return ptScrollPos;
	}

	/**
	 * Each edge is scaled by the zoom so the viewport can scroll the zoomed rectangle into view;
	 * TENInsets takes top, left, bottom, right.
	 */
	public void scrollInsetsToView(TENInsets insViewable) {
		TENInsets insViewableZoomed = new TENInsets((int) Math.round(
                                 insViewable.top*zoom),
                                 (int) Math.round(insViewable.left*zoom),
                                 (int) Math.round(insViewable.bottom*zoom),
                                 (int) Math.round(insViewable.right*zoom));
		viewport.scrollInsetsToView(insViewableZoomed);
		shapeContainer.revalidate();
		shapeContainer.repaint();
	}

	/**
	 * Returns the raw zoomed offsets, unlike getScrollPos which returns logical units.
	 */
	public Point getViewPosition() {
		return (new Point(viewport.getViewportOffsetX(), viewport
						  .getViewportOffsetY()));
	}

	public void setViewPosition(Point ptView) {
		setViewPosition(ptView.x, ptView.y);
	}

	/**
	 * Expects already zoomed offsets and then invalidates, revalidates, lays out and repaints the
	 * whole view.
	 */
	public void setViewPosition(int x, int y) {
		viewport.setViewportOffsetX(x);
		viewport.setViewportOffsetY(y);
		invalidate();
		revalidateShape();
		layoutShape();
		shapeContainer.repaint();
	}

    /**
     * Returns -1 while there is no glass group.
     */
    public int getLayoutDirection()
          {
         int ret=-1;
         if (glassGroup!=null)
            ret=glassGroup.getLayoutDirection();
         return ret;
    }

	public void setLayoutDirection(int layoutDirection) {
		setLayoutDirection(layoutDirection, true);
	}

	/**
	 * If the direction changes while grid editing is active, grid edit mode is re-entered with the
	 * new direction and viewport before the glass group and this group are updated.
	 */
	public void setLayoutDirection(int layoutDirection, boolean doLayout) {
        if(layoutDirection!=glassGroup.getLayoutDirection() && this.shapeContainer.getGridEditMode()) this.shapeContainer.setGridEditMode(true,layoutDirection,viewport);
		glassGroup.setLayoutDirection(layoutDirection, doLayout);
		super.setLayoutDirection(layoutDirection, doLayout);
	}
	
	public void setStyleConnectors(int connectorStyle) {
		// does nothing here; subclasses may override
	}

	/**
	 * Returns whether the layout is done automatically.
	 */
	public boolean getLayoutAutomatic() {
		return (layoutAutomatic);
	}

	/**
	 * Invalidates and lays out all subsequent shapes; the changed event then makes
	 * processShapeEvent revalidate and lay out this group again.
	 */
	public void setLayoutAutomatic(boolean layoutAutomatic) {
		this.layoutAutomatic = layoutAutomatic;

		TENShapeUtil.invalidateShapesSubsequent(this);
		TENShapeUtil.layoutShapesSubsequent(this);

		invalidate();

		processShapeEvent(new TENShapeChangedEvent(this));
	}

	/**
	 * Normalizes the corners and shrinks the viewport by toLog(16) for each bar that is active or
	 * forced visible; the active flags come from the last updateScrollbars run.
	 */
	public void setBounds(int left, int top, int right, int bottom) {
		int tmpLeft = Math.min(left, right);
		int tmpTop = Math.min(top, bottom);
		int tmpRight = Math.max(left, right);
		int tmpBottom = Math.max(top, bottom);
		int tmpWidth = tmpRight - tmpLeft
			- ((!verticalScrollbarActive && !showVScrollbarsAlways) ?
			   0 : envGfx.toLog(16));
		int tmpHeight = tmpBottom - tmpTop
			- ((!horizontalScrollbarActive && !showHScrollbarsAlways) ?
			   0 : envGfx.toLog(16));

		// The viewport is sized before the inherited setBounds so layout triggered from there sees
		// the new size.
		viewport.extMaxWindow.dx = tmpWidth;
		viewport.extMaxWindow.dy = tmpHeight;
		viewport.setViewportWidth(tmpWidth);
		viewport.setViewportHeight(tmpHeight);

		super.setBounds(left, top, right, bottom);
	}

	/**
	 * Scales the preferred insets by the zoom with truncation, so a right edge of 333 at zoom 1.5
	 * becomes 499.
	 */
	protected void updateViewport() {
		TENInsets insViewportWindow = new TENInsets(insPreferred);
		insViewportWindow.left = (int) (insPreferred.left*zoom);
		insViewportWindow.top = (int) (insPreferred.top*zoom);
		insViewportWindow.right = (int) (insPreferred.right*zoom);
		insViewportWindow.bottom = (int) (insPreferred.bottom*zoom);
		if (listShapes.getSize() > 0) {
			viewport.setWindowBounds(insViewportWindow);
		} else {
			// With no shapes the window equals the viewport bounds, so there is nothing to scroll.
			viewport.viewportBoundsToWindow();
		}
	}

	/**
	 * Recomputes which bars are needed, syncs their values with the viewport and places them in
	 * device pixels along the container edges.
	 */
	protected void updateScrollbars(TENInsets insContainer) {
		horizontalScrollbarActive = !hideHScrollbar
			&& viewport.needHorizontalScrollbar();
		verticalScrollbarActive = !hideVScrollbar
			&& viewport.needVerticalScrollbar();

		// A forced bar is only enabled or disabled; otherwise the bar is shown exactly when it is
		// active.
		if (!hideVScrollbar) {
			if (showVScrollbarsAlways) {
				scrollVertical.setEnabled(verticalScrollbarActive);
			} else {
				scrollVertical.setVisible(verticalScrollbarActive);
			}
		}
		if (!hideHScrollbar) {
			if (showHScrollbarsAlways) {
				scrollHorizontal.setEnabled(horizontalScrollbarActive);
			} else {
				scrollHorizontal.setVisible(horizontalScrollbarActive);
			}
		}
		// The update flag brackets setValues so the resulting adjustment events are ignored; the
		// block increment is one container page.
		if (horizontalScrollbarActive) {
			scrollHorizontalUpdate = true;
			int value = viewport.getViewportLeft();
			int min = viewport.getWindowLeft();
			int max = viewport.getWindowRight();
			int extent = viewport.getViewportWidth();
			scrollHorizontal.setValues(value, extent, min, max);
			scrollHorizontal.setUnitIncrement(envGfx.toLog(10));
			scrollHorizontal.setBlockIncrement(insContainer.getWidth());
			scrollHorizontalUpdate = false;
		}
		// The bar is 16 pixels high along the bottom edge and 16 pixels shorter when the vertical
		// bar takes the corner.
		if (horizontalScrollbarActive || showHScrollbarsAlways) {
			scrollHorizontal.setBounds(envGfx.toDev(insContainer.left),
									   envGfx.toDev(insContainer.bottom) - 16,
									   envGfx.toDev(insContainer.getWidth())
									   -
									   (
										   (!verticalScrollbarActive &&
											!showVScrollbarsAlways) ?
										   0 : 16), 16);
		}
		if (verticalScrollbarActive) {
			scrollVerticalUpdate = true;
			int value = viewport.getViewportTop();
			int min = viewport.getWindowTop();
			int max = viewport.getWindowBottom();
			int extent = viewport.getViewportHeight();
			scrollVertical.setValues(value, extent, min, max);
			scrollVertical.setUnitIncrement(envGfx.toLog(10));
			scrollVertical.setBlockIncrement(insContainer.getHeight());
			scrollVerticalUpdate = false;
		}
		// The vertical bar sits along the right edge and is 16 pixels shorter when the horizontal
		// bar takes the corner.
		if (verticalScrollbarActive || showVScrollbarsAlways) {
			scrollVertical.setBounds(envGfx.toDev(insContainer.right) - 16,
									 envGfx.toDev(insContainer.top), 16,
									 envGfx.toDev(insContainer.getHeight())
									 -
									 (
										 (!horizontalScrollbarActive &&
										  !showHScrollbarsAlways) ? 0 :
										 16));
		}
	}

	/**
	 * Passing true shows the bar at once; passing false only clears the flag, so visibility then
	 * follows the next updateScrollbars.
	 */
	public void setScrollBarsAlwaysVisible(boolean HScrollVisible,
											boolean VScrollVisible) {
		showHScrollbarsAlways = HScrollVisible;
		showVScrollbarsAlways = VScrollVisible;
		if (VScrollVisible) {
			scrollVertical.setVisible(true);
		}
		if (HScrollVisible) {
			scrollHorizontal.setVisible(true);
		}
	}

	/**
	 * Shapes always go into the glass group; adding a direct child needs the inherited addShape,
	 * as registerGlassGroup does.
	 */
	public void addShape(TENAbstractShape shape) {
		glassGroup.addShape(shape);
	}

	/**
	 * Forces the glass group to lay out its nodes.
	 */
	public void layoutGraph() {
		glassGroup.layoutNodesForced();
	}

	/**
	 * @param direction the layout direction
	 */
	public void layoutSelection(int direction) {
		glassGroup.layoutSelection(direction);
	}

	public TENShapeCollectionI getGraphCollection() {
		return (glassGroup);
	}

	/**
	 * Validators are appended; adding the same one twice makes it be asked twice.
	 */
	public void addConnectionValidator(TENConnectionValidator validator) {
		linkValidators.add(validator);
	}

	/**
	 * Removes only the first occurrence and returns it, or returns null when the validator is not
	 * registered.
	 */
	public TENConnectionValidator removeConnectionValidator(
		 TENConnectionValidator validator) {
		int index = linkValidators.indexOf(validator);
		if (index >= 0 && index <= linkValidators.size()) {
			return ((TENConnectionValidator) linkValidators.remove(index));
		} else {
			return (null);
		}
	}

	/**
	 * A null target means only the source is checked; the results are combined with a
	 * short-circuit AND, so later validators are not asked after a refusal, and no validators
	 * means true.
	 */
	protected boolean isValidConnection(TENShapeConnectorI link,
										 TENShapeConnectableI source, TENShapeConnectableI target) {
		int validatorCount = linkValidators.size();
		boolean ret = true;
		TENConnectionValidator cur = null;
		for (int i = 0; i < validatorCount; i++) {
			cur = (TENConnectionValidator) linkValidators.get(i);
			if (target == null) {
				ret = ret && cur.isValidSource(link, source);
			} else {
				ret = ret && cur.isValidConnection(link, source, target);
			}
		}
		return (ret);
	}

	/**
	 * Disconnects the shape's links through TENGraphUtil before the inherited removal; a shape
	 * that is both connectable and a connector is handled as connectable.
	 */
	protected void internalRemoveShape(TENAbstractShape shape) {
		if (shape instanceof TENShapeConnectableI) {
			TENGraphUtil.unconnectElement(this,
												(TENShapeConnectableI)
												shape);
		} else if (shape instanceof TENShapeConnectorI) {
			TENGraphUtil.unconnectElement(this,
												(TENShapeConnectorI)
												shape);
		}
		super.internalRemoveShape(shape);
	}

	/**
	 * Same disconnection as for removal, done before the inherited delete.
	 */
	protected void internalDeleteShape(TENAbstractShape shape) {
		if (shape instanceof TENShapeConnectableI) {
			TENGraphUtil.unconnectElement(this,
												(TENShapeConnectableI)
												shape);
		} else if (shape instanceof TENShapeConnectorI) {
			TENGraphUtil.unconnectElement(this,
												(TENShapeConnectorI)
												shape);
		}
		super.internalDeleteShape(shape);
	}

	/**
	 * Temporarily sets the shared environment zoom to this view's zoom so sub-shapes are measured
	 * at view scale, and restores it afterwards.
	 */
	protected void revalidateShape() {
		double saveZoom = envGfx.zoom;
		envGfx.zoom = zoom;

		if (layoutGlassGroup) {
			TENSize2D extGlassGroup = glassGroup.getSize();
			switch (layoutDirection) {
				case 0:
				case 1:
					// Directions 0 and 1 pin the glass group to the left padding and center it
					// vertically, shifted by half a scrollbar width; with center 300, height 200
					// and toLog(16) of 16 the top is 300-100-8 = 192.
					glassGroup.setLocation(insShape.left + padX,
												 insShape.getCenterY()
												 -
												 (int) Math
												 .round(extGlassGroup
													 .dy / 2.0)
												 -
												 (int) Math
												 .round(envGfx.toLog(16)
													 / 2.0));
					break;
				case 2:
				case 3:
					// Directions 2 and 3 center the glass group horizontally, shifted by half a
					// scrollbar width, and pin it to the top padding.
					glassGroup.setLocation(insShape.getCenterX()
												 -
												 (int) Math
												 .round(extGlassGroup
													 .dx / 2.0)
												 -
												 (int) Math
												 .round(envGfx.toLog(16)
													 / 2.0),
												 insShape.top
												 + padY);
					break;
			}
		}
		super.revalidateShape();

		envGfx.zoom = saveZoom;
	}

	/**
	 * The inherited layout runs first so insPreferred is current before the viewport window and
	 * then the scrollbars are derived from it.
	 */
	protected void layoutContainer(TENInsets insContainer) {
		super.layoutContainer(insContainer);
		updateViewport();
		updateScrollbars(insContainer);
	}

	/**
	 * Fills the background, then paints the grid and content translated by the viewport offset at
	 * this view's zoom, clipped to the viewport.
	 */
	protected void paintContainer(TENGraphics gfx,
								   TENInsets insContainer) {
		// Printing fills with the stroke only, without the background paint.
		if (gfx.isPrinting()) {
			gfx.use(stroke);
		} else {
			gfx.use(stroke, paint);
		}
		gfx.fillRect(insContainer);

		// The caller's insets are shrunk in place by the bar widths while painting and restored at
		// the end of the method.
		if (!hideVScrollbar &&
			(verticalScrollbarActive || showVScrollbarsAlways)) {
			insContainer.right -= envGfx.toLog(16);
		}
		if (!hideHScrollbar &&
			(horizontalScrollbarActive || showHScrollbarsAlways)) {
			insContainer.bottom -= envGfx.toLog(16);
		}
		double saveZoom = gfx.env.zoom;
		int xTranslate = viewport.getViewportOffsetX();
		int yTranslate = viewport.getViewportOffsetY();
		// When printing the content is drawn at zoom 1 without the scroll translation, so output
		// does not depend on the current view.
		gfx.env.zoom = gfx.isPrinting() ? 1.0 : zoom;
		if (!gfx.isPrinting()) gfx.translate(-xTranslate, -yTranslate);

        // The grid is painted in the translated, zoomed space before clipping, using the grid
        // editor while grid editing is active.
        if(this.shapeContainer.getHasGrid())
        {
         if(this.shapeContainer.getGridEditMode()==true) this.shapeContainer.getGridEditor().paint(gfx);
         else this.shapeContainer.getGrid().paint(gfx);
        }

        activateClipping(gfx, viewport.getViewportBounds());

		// Connectable shapes are painted in a first pass and connectors in a second, so connectors
		// are drawn over the shapes they join.
		for (int i = 0; i < listShapes.getSize(); i++) {
			if (listShapes.getAt(i)
				instanceof TENShapeConnectableI) {
				listShapes.getAt(i).paint(gfx);
			}
		}

		for (int i = 0; i < listShapes.getSize(); i++) {
			if (listShapes.getAt(i)
				instanceof TENShapeConnectorI) {
				listShapes.getAt(i).paint(gfx);
			}
		}

		deactivateClipping(gfx);

		if (!gfx.isPrinting()) gfx.translate(xTranslate, yTranslate);
		gfx.env.zoom = saveZoom;

		if (!hideVScrollbar &&
			(verticalScrollbarActive || showVScrollbarsAlways)) {
			insContainer.right += envGfx.toLog(16);
		}
		if (!hideHScrollbar &&
			(horizontalScrollbarActive || showHScrollbarsAlways)) {
			insContainer.bottom += envGfx.toLog(16);
		}
	}

	/**
	 * Only the SHAPE and SUBSHAPE selection modes paint a stroked outline; the selected child is
	 * painted at this view's zoom.
	 */
	protected void paintContainerStroked(TENGraphics gfx,
										  TENInsets insContainer) {
		double saveZoom = gfx.env.zoom;
		switch (selection) {
			case SHAPE:
				super.paintContainerStroked(gfx, insContainer);
				break;
			case SUBSHAPE:
				gfx.env.zoom = zoom;
				listShapes.getAt(selectionIndex)
					.paintStroked(gfx);
				gfx.env.zoom = saveZoom;
				break;
		}
	}

	/**
	 * Paints selection markers in zoomed, translated space, clipped to the viewport minus 25 units
	 * on the right and bottom.
	 */
	protected void paintContainerSelection(TENGraphics gfx,
											TENInsets insContainer) {
		double saveZoom = gfx.env.zoom;
		int xTranslate = viewport.getViewportOffsetX();
		int yTranslate = viewport.getViewportOffsetY();
		switch (selection) {
			case SUBSHAPE:
				gfx.env.zoom = zoom;
				gfx.translate(-xTranslate, -yTranslate);
				activateClipping(gfx, new TENInsets(viewport
					.getViewportTop(), viewport.getViewportLeft(),
					viewport.getViewportBottom() - 25,
					viewport.getViewportRight() - 25));
				listShapes.getAt(selectionIndex)
					.paintSelection(gfx);
				deactivateClipping(gfx);
				gfx.translate(xTranslate, yTranslate);
				gfx.env.zoom = saveZoom;
				break;
			case SUBSHAPES:
				gfx.env.zoom = zoom;
				gfx.translate(-xTranslate, -yTranslate);
				activateClipping(gfx, new TENInsets(viewport
					.getViewportTop(), viewport.getViewportLeft(),
					viewport.getViewportBottom() - 25,
					viewport.getViewportRight() - 25));
				// Markers of all selected shapes are collected into one point list before
				// painting.
				TENVectorPoint tmpSelectionPts = new TENVectorPoint();
				int i;
				for (i = 0; i < selectionMultiple.getSize(); i++) {
					TENInfoSelection tmpInfo = (TENInfoSelection)
						selectionMultiple.getAt(i);
					boolean paint = true;
					// A selection is skipped when any entry of its path except the last has state
					// 0.
					for (int j = 0; j < tmpInfo.getSize() - 1; j++) {
						if (((TENShapeCollectionI) tmpInfo
							 .getShapeAt(j)).getState() == 0) {
							paint = false;
							break;
						}
					}
					if (paint) {
						tmpInfo
						 .getSelectedShape()
							.addSelectionPts(tmpSelectionPts);
					}
				}
				for (i = 0; i < tmpSelectionPts.getSize(); i++) {
					TENAbstractShape.paintSelectionMarker(gfx,
						tmpSelectionPts.getAt(i));
				}
				deactivateClipping(gfx);
				gfx.translate(xTranslate, yTranslate);
				gfx.env.zoom = saveZoom;
				break;
		}
	}

	/**
	 * Converts view coordinates into content coordinates by adding the offsets, so a point at x 10
	 * with offset 300 is tested at 310.
	 */
	protected boolean isSubShapeHit(int x, int y) {
		double saveZoom = envGfx.zoom;
		envGfx.zoom = zoom;

		int xTranslate = viewport.getViewportOffsetX();
		int yTranslate = viewport.getViewportOffsetY();
		boolean hit = false;

		hit = super.isSubShapeHit(x + xTranslate, y + yTranslate);

		envGfx.zoom = saveZoom;
		return (hit);
	}

	/**
	 * Besides the visibility, this adds the bar to or removes it from the Swing container.
	 */
	public void setScrollVerticalVisible(boolean visible) {
		scrollVertical.setVisible(visible);
		if (visible) {
			shapeContainer.add(scrollVertical);
		} else {
			shapeContainer.remove (scrollVertical);
		}

	}

	public void setScrollHorizontalVisible(boolean visible) {
		scrollHorizontal.setVisible(visible);
		if (visible) {
			shapeContainer.add(scrollHorizontal);
		} else {
			shapeContainer.remove (scrollHorizontal);
		}
	}

	/**
	 * Hidden bars are removed from the container and excluded from activation; passing false only
	 * clears the flag and does not add the bar again.
	 */
	public void setScrollbarsHidden(boolean horizontal,
											boolean vertical) {
		hideHScrollbar = horizontal;
		hideVScrollbar = vertical;
		if (horizontal) {
			setScrollHorizontalVisible(false);
		}
		if (vertical) {
			setScrollVerticalVisible(false);
		}
	}

	/**
	 * Invoked when a scrollbars are scrolled.
	 */
	public void adjustmentValueChanged(AdjustmentEvent event) {
		// Only user changes to an active or forced bar are handled; the bar value becomes the
		// zoomed viewport offset directly.
		if (event.getSource() == scrollHorizontal &&
			(horizontalScrollbarActive || showHScrollbarsAlways) &&
			!scrollHorizontalUpdate) {
			viewport.setViewportOffsetX(event.getValue());
			shapeContainer.invalidate();
			shapeContainer.revalidate();
			shapeContainer.repaint();
			// While the thumb is being dragged the bar ranges are not recomputed; that happens
			// once adjusting ends.
			if (!scrollHorizontal.getValueIsAdjusting()) {
				updateScrollbars(insShape);
			}
			processShapeEvent(new TENShapeScrolledEvent(
								  this));
		}
		if (event.getSource() == scrollVertical &&
			(verticalScrollbarActive || showVScrollbarsAlways) &&
			!scrollVerticalUpdate) {
			viewport.setViewportOffsetY(event.getValue());
			shapeContainer.invalidate();
			shapeContainer.revalidate();
			shapeContainer.repaint();
			if (!scrollVertical.getValueIsAdjusting()) {
				updateScrollbars(insShape);
			}
			processShapeEvent(new TENShapeScrolledEvent(
								  this));
		}
	}

	/**
	 * With accumulate the inherited multi-select overload adds to the selection; otherwise the
	 * shape becomes the single selection in the glass group by its index there.
	 */
	protected void internalMultiSelectShape(
		 TENAbstractShape shape,
		 boolean accumulate, boolean event) {
		if (accumulate) {
			internalMultiSelectShape(shape, event);
		} else {
			internalSelectShape(glassGroup,
									  glassGroup
									  .getShapeIndex(shape),
									  true, event);
		}
	}

	/**
	 * Mirrors internalMultiSelectShape for unselecting.
	 */
	protected void internalMultiUnSelectShape(
		 TENAbstractShape shape,
		 boolean accumulate, boolean event) {
		if (accumulate) {
			internalMultiUnSelectShape(shape, event);
		} else {
			internalUnselectShape(glassGroup,
									  glassGroup
									  .getShapeIndex(shape),
									  event);
		}
	}

	/**
	 * Finds the collection under the point that can take the dragged shape, paints its highlight
	 * and insertion marker, and returns it, this group, or null.
	 */
	protected TENShapeCollectionI highlightCollectionAt(TENGraphics gfx,
		 TENShapeCollectionI lastHighlightedCollection, int x, int y,
		 int xLast, int yLast, boolean findSelected) {
		// With findSelected the current selection is the dragged shape; collections that reject
		// sub-shapes, the dragged shape itself, and collections whose path from this group
		// contains the dragged shape are not offered.
		TENAbstractShape tmpShape = findSelected
			? TENShapeUtil.findSelectedShape(this) : null;
		TENShapeCollectionI tmpCollection = TENShapeUtil
			.findCollectionAt(this, x, y);
		TENVectorObject collectionTree;
		boolean insertable = true;

		if (tmpCollection instanceof TENShapeGroup) {
			insertable = ((TENShapeGroup) tmpCollection)
				.getInsertSubShapes();
		}

		activateClipping(gfx, new TENInsets(viewport.getViewportTop(),
											viewport.getViewportLeft(),
											viewport
											.getViewportBottom() - 25,
											viewport
											.getViewportRight() - 25));

		if (tmpCollection != null && tmpCollection != tmpShape &&
			insertable) {
			collectionTree =
				findSelected ? TENShapeUtil.recoverShapeTree(this,
				 (TENAbstractShape) tmpCollection) : null;
			if (!findSelected ||
				!TENShapeUtil.isShapeInTree(collectionTree,
			 								 tmpShape)) {
				if (tmpCollection != this) {

					// The previous collection is painted again at its last position and the new
					// one at the current position; when both are the same, only markers are
					// painted.
					highlightCollection(gfx,
											  lastHighlightedCollection,
											  tmpShape, xLast, yLast,
											  tmpCollection ==
											  lastHighlightedCollection);
					highlightCollection(gfx, tmpCollection,
											  tmpShape, x, y,
											  tmpCollection ==
											  lastHighlightedCollection);

					return (tmpCollection);

				} else {
					// Over this group itself only the previous highlight is repainted, since
					// highlightCollection does nothing for this group.
					highlightCollection(gfx,
											  lastHighlightedCollection,
											  tmpShape, xLast, yLast,
											  false);
					return (this);
				}
			}
		}
		highlightCollection(gfx, lastHighlightedCollection, tmpShape,
							 xLast, yLast, false);

		deactivateClipping(gfx);

		return (null);
	}

	protected void highlightCollection(TENGraphics gfx,
										TENShapeCollectionI collection,
										TENAbstractShape shape,
										int x, int y, boolean markerOnly) {

		// Nothing is painted for null or for this group.
		if (!(collection == null || collection == this)) {
			TENInsets insCollection = collection.getBounds();
			Point tmpInsertionPoint;
			TENShapeGroup tmpGroup;

			int tmpOffsetInsertionStart = 0;
			int tmpOffsetInsertionStop = 0;
			int tmpIndexInsertion = -1;
			int tmpDirectionInsertion = -1;

			// Non-group collections get a marker at their center with direction -1, for which
			// paintInsertionMarker draws no lines.
			tmpInsertionPoint = new Point(insCollection.getCenterX(),
											insCollection.getCenterY());
			if (collection instanceof TENShapeGroup) {
				tmpGroup = (TENShapeGroup) collection;
				tmpOffsetInsertionStart = tmpGroup
					.getInsertionOffsetStart();
				tmpOffsetInsertionStop = tmpGroup
					.getInsertionOffsetStop();
				tmpDirectionInsertion = tmpGroup.getInsertionDirection();
				tmpIndexInsertion = findInsertionIndex(tmpGroup,
					shape, tmpOffsetInsertionStart,
					tmpOffsetInsertionStop, x, y);
				// A negative index means append, so the marker is placed after the last shape.
				if (tmpIndexInsertion < 0) {
					tmpIndexInsertion = tmpGroup.getShapeCount();
				}
				tmpInsertionPoint = findInsertionPoint(tmpGroup,
					shape, tmpIndexInsertion);
			}
			if (!markerOnly) {
				TENShapeUtil.paintShapeHightlighted(
					gfx,
					(TENAbstractShape) collection);
			}

			paintInsertionMarker(gfx, tmpInsertionPoint.x,
								  tmpInsertionPoint.y,
								  tmpDirectionInsertion);

			return;
		}
	}

	/**
	 * True when a collection lies under the point and, if it is a group, accepts sub-shapes;
	 * non-group collections are always accepted.
	 */
	public boolean dropableAt(int x, int y) {

		TENShapeCollectionI tmpCollection =
				TENShapeUtil.findCollectionAt(this, x, y);
		boolean insertable = true;
		if (tmpCollection instanceof TENShapeGroup) {
			insertable = ((TENShapeGroup) tmpCollection)
				.getInsertSubShapes();
		}
		if (tmpCollection != null && insertable) {
			return (true);

		} else {
			return (false);
		}
	}

	/**
	 * Drops into a nested collection at its computed index, into this group at the drop point when
	 * free placing is on, or into the glass group otherwise; a negative index appends.
	 */
	public void dropShape(TENAbstractShape shape, int x, int y) {
		TENShapeCollectionI tmpCollection =
				TENShapeUtil.findCollectionAt(this, x, y);
		boolean insertable = true;
		int tmpOffsetInsertionStart = 0;
		int tmpOffsetInsertionStop = 0;
		int tmpIndexInsertion = -1;

		if (tmpCollection instanceof TENShapeGroup) {
			insertable = ((TENShapeGroup) tmpCollection)
				.getInsertSubShapes();
		}
		if (tmpCollection != null && insertable) {

			if (tmpCollection != this) {
				if (tmpCollection instanceof TENShapeGroup) {
					TENShapeGroup tmpGroup = (TENShapeGroup)
						tmpCollection;
					tmpOffsetInsertionStart = tmpGroup
						.getInsertionOffsetStart();
					tmpOffsetInsertionStop = tmpGroup
						.getInsertionOffsetStop();
					tmpIndexInsertion = findInsertionIndex(tmpGroup,
						shape, tmpOffsetInsertionStart,
						tmpOffsetInsertionStop, x, y);
				}
				tmpCollection
					.insertShape(shape, tmpIndexInsertion < 0 ?
								  tmpCollection.getShapeCount()
								  : tmpIndexInsertion);
			} else {
				tmpOffsetInsertionStart =
					glassGroup.getInsertionOffsetStart();
				tmpOffsetInsertionStop =
					glassGroup.getInsertionOffsetStop();
				tmpIndexInsertion =
					findInsertionIndex(glassGroup, shape,
										tmpOffsetInsertionStart,
										tmpOffsetInsertionStop, x, y);
				if (allowElementFreePlacing) {
					// The shape is revalidated and laid out first so centerTo uses its current
					// size.
					shape.revalidate();
					shape.layout();
					shape.centerTo(x, y);
					insertShape(shape, tmpIndexInsertion < 0 ?
								  tmpCollection.getShapeCount()
								  : tmpIndexInsertion);
				} else {
					glassGroup
						.insertShape(shape, tmpIndexInsertion < 0 ?
									  glassGroup.getShapeCount()
									  : tmpIndexInsertion);
				}
			}
		}
	}

	/**
	 * Swaps the selected shape to the given location.
	 */
	protected void swapSelectedShape(int x, int y) {
		// Swaps only when a moveable shape is selected and its own selection value is 0, and fires
		// the swapped event only when both collections and both indices are valid.
		TENAbstractShape tmpShape =
				TENShapeUtil.findSelectedShape(this);
		if (tmpShape != null && tmpShape.getMoveable() &&
			tmpShape.getSelection() == 0) {
			TENShapeUtil.ShapeSwapInfo tmpInfo =
					TENShapeUtil.swapShape(this, glassGroup,
						tmpShape, x, y, allowElementFreePlacing);
			if (tmpInfo.swapSource != null && tmpInfo.swapTarget != null
				&& tmpInfo.swapSourceIndex >= 0 &&
				tmpInfo.swapTargetIndex >= 0) {
				processShapeEvent(new TENShapeSelectionSwappedEvent(
					this,
					tmpShape,
					tmpInfo.swapSource,
					tmpInfo.swapTarget,
					tmpInfo.swapSourceIndex,
					tmpInfo.swapTargetIndex
					));
			}
		}
	}

	public void paintInsertionMarker(TENGraphics gfx, int x, int y, int direction) {
		x = gfx.toDev(gfx.env.zoomValue(x));
		y = gfx.toDev(gfx.env.zoomValue(y));
		gfx.storeMetricSystem(-1);
		gfx.use(TENGraphics.STROKE_BLACK, TENGraphics.PAINT_NULL);
		switch (direction) {
			// Directions 0 and 1 draw a left and a right bracket; directions 2 and 3 draw a top
			// and a bottom bracket; other directions draw nothing.
			case 0:
			case 1:
				gfx.drawLine(x - 6, y - 6, x - 6, y + 6);
				gfx.drawLine(x - 5, y - 6, x - 3, y - 6);
				gfx.drawLine(x - 6, y + 6, x - 3, y + 6);
				gfx.drawLine(x + 6, y - 6, x + 6, y + 6);
				gfx.drawLine(x + 5, y - 6, x + 3, y - 6);
				gfx.drawLine(x + 6, y + 6, x + 3, y + 6);
				break;
			case 2:
			case 3:
				gfx.drawLine(x - 6, y - 6, x + 6, y - 6);
				gfx.drawLine(x - 6, y - 5, x - 6, y - 3);
				gfx.drawLine(x + 6, y - 6, x + 6, y - 3);
				gfx.drawLine(x - 6, y + 6, x + 6, y + 6);
				gfx.drawLine(x - 6, y + 5, x - 6, y + 3);
				gfx.drawLine(x + 6, y + 6, x + 6, y + 3);
				break;
		}
		gfx.restoreMetricSystem();
	}

	protected void processShapeEvent(TENShapeEvent event) {
		// All events are dropped while the container has event handling disabled.
		if (!shapeContainer.isEventHandlingEnable()) {
			return;
		}
		switch (event.getID()) {
			case TENShapeEvent.CHANGED:
				// A changed event revalidates and lays out this group; any Throwable from that is
				// discarded so the event still reaches the inherited handling.
				try {
					revalidateShape();
					layoutShape();
				} catch (Throwable e) {}

				break;
			default:
				break;
		}
        super.processShapeEvent(event);
	}

	protected void fireShapeEvent(TENShapeEvent event) {
		// Graph events are delivered to graph listeners from last registered to first, and then
		// the inherited dispatch runs as well.
		if (event instanceof TENGraphableEvent) {
			for (int i = shapeListeners.size() - 1; i >= 0; i--) {
				if (shapeListeners
					.elementAt(i) instanceof TENGraphableListenerI) {
					fireShapeEvent(event,
								   (TENGraphableListenerI) shapeListeners
								   .elementAt(i));
				}
			}
		}
		super.fireShapeEvent(event);
	}

	/**
	 * Graph events go to the matching TENGraphableListenerI method by ID, with unlisted IDs
	 * ignored; everything else uses the inherited dispatch.
	 */
	protected void fireShapeEvent(TENShapeEvent event, EventListener listener) {
		if (event instanceof TENGraphableEvent &&
			listener instanceof TENGraphableListenerI) {
			switch (event.getID()) {
				case TENGraphableEvent.CONNECTED:
					((TENGraphableListenerI) listener)
						.shapeConnected((TENShapeConnectedEvent)
										 event);
					break;
				case TENGraphableEvent.UNCONNECTED:
					((TENGraphableListenerI) listener)
						.shapeUnconnected((
											   TENShapeUnconnectedEvent)
										   event);
					break;
				case TENGraphableEvent.RECONNECTED:
					((TENGraphableListenerI) listener)
						.shapeReconnected((TENShapeReconnectedEvent)
										   event);
					break;
				case TENGraphableEvent.SELECTION_MOVED:
					((TENGraphableListenerI) listener)
						.shapeSelectionMoved((TENShapeSelectionMovedEvent)
											  event);
					break;
				case TENGraphableEvent.SELECTION_SWAPPED:
					((TENGraphableListenerI) listener)
						.shapeSelectionSwapped((
													TENShapeSelectionSwappedEvent)
												event);
					break;
			}
		} else {
			super.fireShapeEvent(event, listener);
		}
	}

	TENGfxMouseEvent createMouseEvent(TENGfxMouseEvent event,
											  int xTranslate, int yTranslate) {
		TENGfxMouseEvent eventTEN = null;
		// Rebuilds the AWT event in device pixels with the current time, keeps the drawing context
		// and drag start and last points, then shifts it into content coordinates; callers
		// translate back afterwards.
		MouseEvent eventAWT = new MouseEvent(shapeContainer, event.id(),
											 System.currentTimeMillis(),
											 event.modifiers(),
											 shapeContainer.toDev(event.x()),
											 shapeContainer.toDev(event.y()),
											 event.clicks(), false);
		eventTEN = new TENGfxMouseEvent(eventAWT, event.gfx, event.startX, event.startY, event.lastX, event.lastY);
		eventTEN.translate(xTranslate, yTranslate);

		return (eventTEN);
	}

	TENGfxMouseEvent createMouseMotionEvent(TENGfxMouseEvent event,
													int xTranslate, int yTranslate) {
		TENGfxMouseEvent eventTEN = null;
		MouseEvent eventAWT = new MouseEvent(shapeContainer, event.id(),
											 System.currentTimeMillis(),
											 event.modifiers(),
											 shapeContainer.toDev(event.x()),
											 shapeContainer.toDev(event.y()),
											 event.clicks(), false);
		// Mouse moves carry the event's environment, other IDs carry its graphics.
		switch (event.id()) {
			case MouseEvent.MOUSE_MOVED:
				eventTEN = new TENGfxMouseEvent(eventAWT, event.gfxEnv, event.startX, event.startY, event.lastX, event.lastY);
				break;
			default:
				eventTEN = new TENGfxMouseEvent(eventAWT, event.gfx, event.startX, event.startY, event.lastX, event.lastY);
				break;
		}
		eventTEN.translate(xTranslate, yTranslate);

		return (eventTEN);
	}

	/**
	 * Adapter for subshapes' events.
	 */
	public class GraphableSubShapeAdapter
		extends SubShapeAdapter
		implements TENGraphableListenerI {

		/**
		 * Passes the owning group to SubShapeAdapter; initListener creates one for this graph
		 * group.
		 */
		public GraphableSubShapeAdapter(TENShapeGroup group) {
			super(group);
		}

		public void shapeZoomed(TENShapeZoomedEvent event) {
			if (busy || !acceptEvents) {
				return;
			}
			busy = true;
			busy = false;
		}

		public void shapeConnected(TENShapeConnectedEvent event) {
			if (busy || !acceptEvents) {
				return;
			}
			busy = true;
			busy = false;
		}

		public void shapeUnconnected(TENShapeUnconnectedEvent event) {
			if (busy || !acceptEvents) {
				return;
			}
			busy = true;
			busy = false;
		}

		public void shapeReconnected(TENShapeReconnectedEvent event) {
			if (busy || !acceptEvents) {
				return;
			}
			busy = true;
			busy = false;
		}

		public void shapeSelectionMoved(TENShapeSelectionMovedEvent event) {
			if (busy || !acceptEvents) {
				return;
			}
			busy = true;
			busy = false;
		}

		public void shapeSelectionSwapped(TENShapeSelectionSwappedEvent
												  event) {
			if (busy || !acceptEvents) {
				return;
			}
			busy = true;
			busy = false;
		}
	}

	/**
	 * Only stored and returned here.
	 */
	public boolean isValidateHighlighting() {
		return (validateHighlighting);

	}

	public void setValidateHighlighting(boolean validateHighlighting) {
		this.validateHighlighting = validateHighlighting;

	}

	public double getMaxZoomValue() {
		return (maxZoomValue);
	}

	public double getMinZoomValue() {
		return (minZoomValue);
	}

	/**
	 * The new limit is not applied to the current zoom; it takes effect at the next clamped zoom
	 * change.
	 */
	public void setMaxZoomValue(double maxZoomValue) {
		this.maxZoomValue = maxZoomValue;
	}

	public void setMinZoomValue(double minZoomValue) {
		this.minZoomValue = minZoomValue;
	}

	/**
	 * Sets the anchor used by the argument-less zoomIn and zoomOut.
	 */
	public void setZoomAdjustment(int adjustment) {
		zoomAdjustment = adjustment;
	}

	public int getZoomAdjustment() {
		return (zoomAdjustment);
	}

	public void processMouseEvent(TENGfxMouseEvent event) {
		TENGfxMouseEvent tmpEvent = event;
		// The shared environment's maxBounds and zoom are saved here and restored at the end,
		// because handlers below overwrite them.
		TENInsets saveMaxBounds = envGfx.maxBounds;
		double saveZoom = envGfx.zoom;
		int xTranslate = viewport.getViewportOffsetX();
		int yTranslate = viewport.getViewportOffsetY();
		switch (event.id()) {
			case MouseEvent.MOUSE_CLICKED:
				switch (selection) {
					case SHAPE:
						super.processMouseEvent(event);
						break;
					case SUBSHAPE:
						// A click in SUBSHAPE mode goes translated to the selected child only.
						tmpEvent =
							createMouseEvent(event, xTranslate,
											 yTranslate);
						listShapes.getAt(selectionIndex)
							.processMouseEvent(tmpEvent);
						tmpEvent.translate(-xTranslate, -yTranslate);
						break;
					case SUBSHAPES:
						// In SUBSHAPES mode the untranslated event goes to the child at
						// selectionIndex when that index is in range.
						if (selectionIndex >= 0 &&
							selectionIndex <
							listShapes.getSize()) {
							listShapes
								.getAt(selectionIndex)
								.processMouseEvent(tmpEvent);
						}
						break;
				}
				break;
			case MouseEvent.MOUSE_PRESSED:
				// Presses are ignored while a zoom-by-selection rectangle is being drawn.
				if (zoomBySelection) {
					break;
				}
				insDragg.set(insShape);
				envGfx.zoom = zoom;

				// Max bounds are converted to logical units, so a right edge of 1000 at zoom 2
				// becomes 500.
				envGfx.maxBounds =
					new TENInsets ((int) Math.round(saveMaxBounds.top/zoom),
                             (int) Math.round(saveMaxBounds.left/zoom),
                              (int) Math.round(saveMaxBounds.bottom/zoom),
                              (int) Math.round(saveMaxBounds.right/zoom)
							 );
				tmpEvent = createMouseEvent(event, xTranslate, yTranslate);

				// The pressed event is fired only for a background hit: no sub-shape under the
				// translated point but this shape under the raw point.
				if (!internalIsHitSubShape(tmpEvent.x(),
					tmpEvent.y()) &&
					internalIsHitShape(event.x(), event.y())) {
					fireShapeEvent(
						new TENShapePressedEvent(
							this, event));
				}

				// Shift with a non-right button starts a multiple selection at the translated
				// point.
				if (!tmpEvent.isRight() &&
					tmpEvent.isShiftDown() &&
					allowMultipleSelection) {
					selectSubShapes(tmpEvent.x(),
								tmpEvent.y());
				}
				// Every child receives the press, from last to first.
				for (int i = listShapes.getSize() - 1; i >= 0; i--) {
					listShapes.getAt(i).processMouseEvent(
						 tmpEvent);
				}
				tmpEvent.translate(-xTranslate, -yTranslate);
				break;
			case MouseEvent.MOUSE_RELEASED:
				// Reset so the next drag captures a new snapshot.
				dragGfxReady = false;
				if (!zoomBySelection) {
					envGfx.zoom = zoom;

					envGfx.maxBounds =
					new TENInsets ((int) Math.round(saveMaxBounds.top/zoom),
                                (int) Math.round(saveMaxBounds.left/zoom),
                                (int) Math.round(saveMaxBounds.bottom/zoom),
                                (int) Math.round(saveMaxBounds.right/zoom)
							 );

					tmpEvent = createMouseEvent(event,
										xTranslate,
										yTranslate);

					// The marquee rectangle runs from the drag start to the release point in
					// logical units; mode 0 always selects, mode 1 only with shift.
					if (!event.isRight() && allowMultipleSelection &&
						tracking == -1) {
						switch (selectionModeSubShape) {
							case 0:
								insDragg.left =
									envGfx.dezoomValue(
									tmpEvent.startX);
								insDragg.top =
									envGfx.dezoomValue(
									tmpEvent.startY);
								insDragg.right =
									envGfx.dezoomValue(tmpEvent
									.x());
								insDragg.bottom =
									envGfx.dezoomValue(tmpEvent
									.y());
								insDragg.normalize();
								selectSubShapes(insDragg);
								break;
							case 1:
								if (event.isShiftDown() &&
									tracking == -1) {
									insDragg.left =
										envGfx.dezoomValue(
										tmpEvent.startX);
									insDragg.top =
										envGfx.dezoomValue(
										tmpEvent.startY);
									insDragg.right =
										envGfx.dezoomValue(
										tmpEvent.x());
									insDragg.bottom =
										envGfx.dezoomValue(
										tmpEvent.y());
									insDragg.normalize();
									selectSubShapes(insDragg);
								}
								break;
						}
					}
					switch (selection) {
						case SHAPE:
							processTracking(event);
							for (int i =
										 listShapes.getSize() -
										 1; i >= 0; i--) {
								listShapes.getAt(i)
									.processMouseEvent(
									 tmpEvent);
							}
							break;
						case SUBSHAPE:
							for (int i =
										 listShapes.getSize() -
										 1; i >= 0; i--) {
								listShapes.getAt(i)
									.processMouseEvent(
									 tmpEvent);
							}
							// Swapping needs the repaint flag, a non-right button, no shift, a
							// changeable group and swapping enabled; coordinates are divided by
							// the zoom.
							if (event.repaint() &&
								!event.isRight() &&
								!event.isShiftDown() &&
								changeable &&
								allowElementSwapping) {
								swapSelectedShape((int)
											  Math.round(
											   tmpEvent.x() /
											   zoom),
											  (int)
											  Math.round(
											   tmpEvent.y() /
											   zoom));
							}
							lastDropCollectionMouse = null;
							// A selection-moved event is fired only when the drag moved the
							// selection.
							if (event.cXnow != 0 ||
								event.cYnow != 0) {
								processShapeEvent(
									new TENShapeSelectionMovedEvent(
									this));
							}
							break;
						case SUBSHAPES:
							for (int i =
										 listShapes.getSize() -
										 1; i >= 0; i--) {
								listShapes.getAt(i)
									.processMouseEvent(
									 tmpEvent);
							}
							if (event.cXnow != 0 ||
								event.cYnow != 0) {
								processShapeEvent(
									new TENShapeSelectionMovedEvent(
									this));
							}
							break;
					}

					tmpEvent.translate(-xTranslate, -yTranslate);

				} else {
					// Zoom-by-selection: the rectangle is in view coordinates and normalized; a
					// zero width or height is ignored.
					TENInsets tmpBounds = new TENInsets(event.startY,
														event.startX,
														event.y(),
														event.x());
					TENSize2D extViewport = viewport.getViewportSize();
					double zoomOld = zoom;
					double zoomNew = 0;
					int tmpOffsetX = Math.round(viewport.getViewportOffsetX());
					int tmpOffsetY = Math.round(viewport.getViewportOffsetY());

					tmpBounds.normalize();
					if (tmpBounds.getWidth() > 0 &&
						tmpBounds.getHeight() > 0) {
						// Fits the rectangle into the viewport: at zoom 1 with an 800 by 600
						// viewport and a 200 by 100 rectangle the factor is min(4, 6), giving zoom
						// 4.
						zoomNew = zoom *
							Math.min(extViewport.dx /
									 (double) tmpBounds.getWidth(),
									 extViewport.dy /
									 (double) tmpBounds.getHeight());
						// Outside the open range 0.05 to 10.0 nothing changes and the mode stays
						// armed.
						if (zoomNew > 0.05 && zoomNew < 10.0) {
							zoom = zoomNew;
							// The rectangle's corner becomes the new offset; with offset 0 and
							// left 50 at zoom 1 to 4 the new offset is 200.
							viewport.setViewportOffsetX((int)
								((tmpOffsetX + tmpBounds.left)
								   * zoomNew / zoomOld));
							viewport.setViewportOffsetY((int)
								((tmpOffsetY + tmpBounds.top)
								   * zoomNew / zoomOld));
							zoomBySelection = false;
							processShapeEvent(new TENShapeZoomedEvent(this));
						}
					}
					break;
				}
				// After a normal release tracking ends and, outside SHAPE mode, a released event
				// is fired for a background hit.
				deactivateTracking();
				switch (selection) {
					case SHAPE:
						break;
					default:
						if (tmpEvent != null) {
							if (!internalIsHitSubShape(tmpEvent.x() , tmpEvent.y()) &&
								internalIsHitShape(event.x(), event.y())) {
								fireShapeEvent(new TENShapeReleasedEvent(this, event));
							}
						} else if (!internalIsHitSubShape(event.x(), event.y()) &&
								   internalIsHitShape(event.x(), event.y())) {
							fireShapeEvent(new TENShapeReleasedEvent(this, event));
						}
						break;
				}
				break;
		}
		envGfx.maxBounds = saveMaxBounds;
		envGfx.zoom = saveZoom;
	}

	public void processMouseMotionEvent(TENGfxMouseEvent event) {
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					
				}
			});
		TENGfxMouseEvent tmpEvent = event;
		TENInsets saveMaxBounds = envGfx.maxBounds;
		double saveZoom = envGfx.zoom;
		int xTranslate = viewport.getViewportOffsetX();
		int yTranslate = viewport.getViewportOffsetY();

		switch (event.id()) {
			// Mouse moves in SHAPE mode use the inherited handling; in SUBSHAPE mode they go
			// translated to the selected child.
			case MouseEvent.MOUSE_MOVED:
				switch (selection) {
					case SHAPE:
						super.processMouseMotionEvent(event);
						break;
					case SUBSHAPE:
						envGfx.zoom = zoom;
						
						envGfx.maxBounds = new TENInsets((int) Math.round(saveMaxBounds.top/zoom),
                                                (int) Math.round(saveMaxBounds.left/zoom),
                                                (int) Math.round(saveMaxBounds.bottom/zoom),
                                                (int) Math.round(saveMaxBounds.right/zoom));
						tmpEvent = createMouseMotionEvent(event, xTranslate, yTranslate);
						listShapes.getAt(selectionIndex).processMouseMotionEvent(tmpEvent);
						tmpEvent.translate(-xTranslate, -yTranslate);
						break;
					case SUBSHAPES:
						envGfx.zoom = zoom;
						
						envGfx.maxBounds = new TENInsets((int) Math.round(saveMaxBounds.top/zoom),
                                               (int) Math.round(saveMaxBounds.left/zoom),
                                               (int) Math.round(saveMaxBounds.bottom/zoom),
                                               (int) Math.round(saveMaxBounds.right/zoom));
						tmpEvent = createMouseMotionEvent(event,
														  xTranslate,
														  yTranslate);
						tmpEvent.translate(-xTranslate, -yTranslate);
						break;
				}
				break;
			case MouseEvent.MOUSE_DRAGGED:
				if (!zoomBySelection) {

					// Transparent dragging: the first step snapshots the container, each step
					// restores the clean snapshot and points the event at the off-screen graphics
					// so children paint into it.
					if ((!isMarqueeSelection(event)) && couldBeDraggingShape() && shapeContainer.transparentDraggingEnabled()) {
						if (!dragGfxReady) {
							transparentDraggingPrepare();
							dragGfxReady = true;
						}
						transparentDraggingClear();
						event.gfx = dragGraphics ;
						event.gfxEnv = dragEnv;
					}
					
					switch (selection) {
						case SHAPE:
							super.processMouseMotionEvent(event);
							break;
						case SUBSHAPE:
							envGfx.zoom = zoom;
							
							envGfx.maxBounds =
								new TENInsets((int) Math.round(saveMaxBounds.top/zoom),
                                        (int) Math.round(saveMaxBounds.left/zoom),
                                         (int) Math.round(saveMaxBounds.bottom/zoom),
                                       (int) Math.round(saveMaxBounds.right/zoom)
									 );

							tmpEvent =
								createMouseMotionEvent(
								event, xTranslate, yTranslate);

							activateClipping(event.gfx, new TENInsets(viewport.getViewportTop(),
																	 viewport.getViewportLeft(),
																	 viewport.getViewportBottom() - 25,
																	 viewport.getViewportRight() - 25));

							listShapes
								.getAt(selectionIndex)
								.processMouseMotionEvent(
								 tmpEvent);

							// A child that starts tracking sets tracking, which keeps the marquee
							// rectangle from being painted below.
							if (listShapes
								.getAt(selectionIndex)
								.getTracking() != -1) {
								tracking = 1;
							}

							TENAbstractShape tmpShape =
									TENShapeUtil
									.findSelectedShape(this);

							// Drop targets are highlighted only for a swappable single selection,
							// with coordinates divided by the zoom, and the result is kept for the
							// next step.
							if (event.repaint() &&
								!event.isRight() &&
								!event.isShiftDown() &&
								changeable &&
								allowElementSwapping &&
								tmpShape != null &&
								tmpShape.getMoveable() &&
								tmpShape
									.getSelection() == 0) {
								lastDropCollectionMouse =
									highlightCollectionAt(
									tmpEvent.gfx,
									lastDropCollectionMouse,
									(int)
									Math
									.round(
									tmpEvent
									.x() /
									zoom),
									(int)
									Math
									.round(
									tmpEvent
									.y() /
									zoom),
									(int)
									Math
									.round(
									tmpEvent
									.lastX /
									zoom),
									(int)
									Math
									.round(
									tmpEvent
									.lastY /
									zoom),
									true);
							}

							deactivateClipping(
								event.gfx);

							tmpEvent.translate(
								-xTranslate,
								-yTranslate);
							break;
						case SUBSHAPES:
							envGfx.zoom = zoom;
							
							envGfx.maxBounds =
								new TENInsets((int) Math.round(saveMaxBounds.top/zoom),
                                        (int) Math.round(saveMaxBounds.left/zoom),
                                        (int) Math.round(saveMaxBounds.bottom/zoom),
                                        (int) Math.round(saveMaxBounds.right/zoom)
							 );

							tmpEvent =
								createMouseMotionEvent(
								event, xTranslate, yTranslate);

							activateClipping(
								event.gfx,
								new TENInsets(viewport
								.getViewportTop(),
								viewport
								.getViewportLeft(),
								viewport
								.getViewportBottom() -
								25,
								viewport
								.getViewportRight() -
								25));

							// Every selected shape receives the drag, from last to first.
							for (int i =
										 selectionMultiple
										 .getSize() - 1; i >= 0;
								 i--) {
								TENInfoSelection tmpInfo =
									(TENInfoSelection)
									selectionMultiple
										.getAt(i);
								TENAbstractShape
									tmpShape2 =
										tmpInfo
											.getSelectedShape();
								tmpShape2.processMouseMotionEvent(
									 tmpEvent);
								if (tmpShape2.getTracking() != -1) {
									tracking = 1;
								}
							}
							deactivateClipping(
								event.gfx);

							tmpEvent.translate(
								-xTranslate,
								-yTranslate);

							break;
					}

					// After dispatch the off-screen frame is copied to the screen and the event
					// gets the container's graphics and environment back.
					if ((!isMarqueeSelection(event)) && couldBeDraggingShape()  && dragGfxReady  && shapeContainer.transparentDraggingEnabled()) {
						transparentDraggingRedraw();
						event.gfx = shapeContainer.getGraphics2D();
						event.gfxEnv = envGfx;
					}
					
					// The marquee rectangle follows the same mode rules as on release.
					switch (selection) {
						case SUBSHAPE:
						case SUBSHAPES:
							if (!event.isRight() && allowMultipleSelection
								&& tracking == -1) {
								switch (selectionModeSubShape) {
									case 0:
										TENShapeUtil.paintDraggRect(
											insDragg, event);
										break;
									case 1:
										if (event.isShiftDown()) {
											TENShapeUtil
												.paintDraggRect(
												insDragg, event);
										}
										break;
								}
							}
							break;
					}

					break;
				} else {
					// While zoom-by-selection is armed, a non-right drag paints the rubber-band
					// rectangle.
					envGfx.zoom = zoom;
					
					envGfx.maxBounds =
						new TENInsets((int) Math.round(saveMaxBounds.top/zoom),
                                (int) Math.round(saveMaxBounds.left/zoom),
                                (int) Math.round(saveMaxBounds.bottom/zoom),
                                (int) Math.round(saveMaxBounds.right/zoom)
							 );
					if (!event.isRight()) {
						TENShapeUtil.paintDraggRect(insDragg, event);
					}
				}
				break;
		}
		envGfx.maxBounds = saveMaxBounds;
		envGfx.zoom = saveZoom;
	}

	/**
	 * Buffers are created only on first use or when the container size changed; the snapshot is
	 * repainted and its pixel data re-read on every call.
	 */
	public void transparentDraggingPrepare() {
				int imgType = BufferedImage.TYPE_3BYTE_BGR;
				boolean sizeChanged = dragImageWidth != shapeContainer.getWidth() || dragImageHeight != shapeContainer.getHeight();
				dragImageWidth = shapeContainer.getWidth();
				dragImageHeight = shapeContainer.getHeight();

				if (dragImageSource == null || sizeChanged) {
					dragImageSource = new BufferedImage(dragImageWidth, dragImageHeight, imgType);
					dragImageSourceRaster = dragImageSource.getRaster();
				}
				shapeContainer.paint(dragImageSource.getGraphics());
				dragAlphaData = dragImageSourceRaster.getDataElements(0, 0, dragImageSourceRaster.getWidth(), dragImageSourceRaster.getHeight(), null);

				if (dragImage == null || sizeChanged) {
					dragImage = new BufferedImage(dragImageWidth, dragImageHeight, imgType);
					// The drag environment copies the system environment, color factor and metric
					// system so shapes draw into the image as on screen.
					dragEnv = new TENGfxEnvironmentExt(envSys, envGfx.facColor, envGfx.getMetricSystem());
					dragGraphics2D = dragImage.createGraphics();
					dragGraphics2D.setClip(0, 0, dragImageWidth, dragImageHeight);
					dragGraphics = dragEnv.createGraphics(dragGraphics2D);
				} 
				
				dragEnv.setMetricSystem(envGfx.getMetricSystem());
				
	}

	/**
	 * Copying the snapshot pixels into the working image erases the previous frame; the drag
	 * environment takes this view's zoom.
	 */
	public void transparentDraggingClear() {
		dragEnv.zoom = zoom;
		dragImage.getRaster().setDataElements(0, 0, dragImageSourceRaster.getWidth(), dragImageSourceRaster.getHeight(),
											  dragAlphaData);

	}

	/**
	 * Draws the finished frame over the container at its current size.
	 */
	public void transparentDraggingRedraw() {
		shapeContainer.getGraphics().drawImage(dragImage, 0, 0,shapeContainer.getWidth(),shapeContainer.getHeight(),shapeContainer);
	}
    
    /**
     * Paints a shape into the off-screen drag buffer, which exists only after
     * transparentDraggingPrepare.
     */
    public void transparentDraggingDrawShape(TENAbstractShape shape , int x, int y , boolean transparent)
    {
      shape.paintTransparentShape(this.dragGraphics,x,y,transparent);
    }
    
    public void transparentDraggingDrawShape(TENAbstractShape shape  , boolean transparent)
    {
      shape.paintTransparentShape(this.dragGraphics,transparent);
    }
    
    /**
     * True for a non-right drag with multiple selection allowed and no tracking in progress,
     * judged by the underlying AWT event ID.
     */
    public boolean isMarqueeSelection(TENGfxMouseEvent event ) {
		if ( !event.isRight() && allowMultipleSelection && tracking == -1 && event.event.getID() == MouseEvent.MOUSE_DRAGGED ) {
			return(true);
		}
		return(false);
    }
    
	/**
	 * Container tracking values -1 through 2 allow transparent dragging; any other value does not.
	 */
	protected boolean couldBeDraggingShape() {

		switch (shapeContainer.getTracking()) {
			case -1:
			case 0:
			case 1:
			case 2:
				return true;
			default:
				return false;
		}
	}
}
