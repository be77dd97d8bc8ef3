/*
 * Groups shapes into one layer with rectangular bounds held as insets, and passes paint,
 * revalidate, mouse, tooltip, popup-menu and selection store/restore calls on to each shape in its
 * list. It keeps a selection type (NONE, LAYER or SHAPE) plus the index of the selected shape, and
 * mirrors the type into the owning container. Shapes report their own selection changes back
 * through the inner adapter, which turns the source shape into a list index and updates the layer.
 * Hit testing walks the shapes from last to first, so the shape painted on top wins, and falls
 * back to the layer's bounds. Subclasses supply the layout, revalidation, layer-selection painting
 * and layer text hooks.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENGfxMouseEvent;
import com.fensanix.generic.graphics.TENGfxUtil;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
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
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.JPopupMenu;

/**
 * TENShapeLayer is a base class to represent a set of related
 * TENAbstractShape in a two dimensional position.
 */
public class TENShapeLayer implements ClipboardOwner
{
	/**
	 * Selection types; NONE also serves as the empty value for selectionIndex, selectionOld and
	 * tracking.
	 */
	public static final int NONE	= -1;
	public static final int LAYER	=  0;
	public static final int SHAPE	=  1;
	
	////////////////////////////////////////////////////////////////////////////////////
	// variables declaration
	
	// protected
	/** fensanix system environment */
    protected TENSystemEnvironment envSys;
	/** fensanix gfx environment */
    protected TENGfxEnvironment envGfx;
	/** my shape container */
    protected TENShapeContainer shapeContainer;
	/** the shapes in my layer */
	protected TENListShapes listShapes;
	/** layer's visibility status */
	protected boolean visible		= true;
	
	/** allow or dissallow moves of any kind */
	protected boolean allowMove		= true;
	/** allow or dissallow selections of any kind */
	protected boolean allowSelect	= true;
	/** allow or dissallow redraw of any kind */
	protected boolean allowRedraw	= true;
	
	/** type of current selection */
	protected int selection			= NONE;
	/** index of current selected shape */
	protected int selectionIndex	= NONE;
	/** an object that gets informed about what's going on inside me */
	protected ShapeAdapter listenerShapes;
	/** stored selection state (internal use only) */
	protected TENVectorInt storedSel;
	
	/** my insets */
	protected TENInsets insLayer;
	/** the clip bounds saved before clipping was activated */
	protected Rectangle rcClipOld;
	/** am I to use clipping at all ? */
	protected boolean clipping		= true;
	/** the previous selection type (internal use only) */
	protected int selectionOld		= NONE;
	/** the current tracking mode */
    protected int tracking			= NONE;

	////////////////////////////////////////////////////////////////////////////////////
	// class declaration
    protected class ShapeAdapter implements TENShapeListenerI
    {
		/**
		 * While one handler runs, any event that reaches this adapter is ignored, so a selection
		 * change that comes back through the shapes' listeners cannot re-enter it.
		 */
		public boolean busy			= false;
		/**
		 * Setting this to false silences every handler without unregistering the adapter from the
		 * shapes.
		 */
		public boolean acceptEvents	= true;
		protected TENShapeLayer layer;

		public ShapeAdapter(TENShapeLayer owner)
		{
			layer = owner;
		}

		/**
		 * Only the selected, selection-change and unselected handlers act; the others just claim
		 * and release busy.
		 */
		@Override
		public void shapeCreated(TENShapeCreatedEvent e)
		{
			if ((!busy)&&(acceptEvents)) {
				busy = true;
				busy = false;
			}
		}
		
		@Override
		public void shapeDeleted(TENShapeDeletedEvent e)
		{
			if ((!busy)&&(acceptEvents)) {
				busy = true;
				busy = false;
			}
		}

		@Override
		public void shapeChanged(TENShapeChangedEvent e)
		{
			if ((!busy)&&(acceptEvents)) {
				busy = true;
				busy = false;
			}
		}

		@Override
		public void shapeSelected(TENShapeSelectedEvent e)
		{
			if ((!busy)&&(acceptEvents)) {
				busy = true;
				try {
					// The event source is taken to be the shape itself; selectShape ignores an
					// index outside the list.
					TENAbstractShape shape = (TENAbstractShape)e.getSource();
					int index = listShapes.indexOf(shape);
					layer.selectShape(index);
				} catch (Throwable t) {
				}
				busy = false;
			}
		}

		@Override
		public void shapeSelectionChange(TENShapeSelectionChangeEvent e)
		{
			if ((!busy)&&(acceptEvents)) {
				busy = true;
				try {
					TENAbstractShape shape = (TENAbstractShape)e.getSource();
					int index = listShapes.indexOf(shape);
					// A non-negative selection index in the event means the shape became selected,
					// a negative one means it lost its selection.
					if (e.getSelectionIndex() >= 0) layer.selectShape(index);
					else layer.internalUnselectShape(index);
					} catch (Throwable t) {
				}
				busy = false;
			}
		}

		@Override
		public void shapeUnselected(TENShapeUnselectedEvent e)
		{
			if ((!busy)&&(acceptEvents)) {
				busy = true;
				try {
					// Clears the layer selection only if this shape is the one currently recorded
					// as selected.
					int index = listShapes.indexOf((TENAbstractShape)e.getSource());
					layer.internalUnselectShape(index);
				} catch (Throwable t) {
				}
				busy = false;
			}
		}

		@Override
		public void shapeMoved(TENShapeMovedEvent e)
		{
			if ((!busy)&&(acceptEvents)) {
				busy = true;
				busy = false;
			}
		}

		@Override
		public void shapeResized(TENShapeResizedEvent e)
		{
			if ((!busy)&&(acceptEvents)) {
				busy = true;
				busy = false;
			}
		}

		@Override
		public void shapePressed(TENShapePressedEvent e)
		{
			if ((!busy)&&(acceptEvents)) {
				busy = true;
				busy = false;
			}
		}

		@Override
		public void shapeReleased(TENShapeReleasedEvent e)
		{
			if ((!busy)&&(acceptEvents)) {
				busy = true;
				busy = false;
			}
		}

		@Override
		public void shapeClicked(TENShapeClickedEvent e)
		{
			if ((!busy)&&(acceptEvents)) {
				busy = true;
				busy = false;
			}
		}

		@Override
		public void shapeTextChanged(TENShapeTextChangedEvent e)
		{
			if ((!busy)&&(acceptEvents)) {
				busy = true;
				busy = false;
			}
		}

		@Override
		public void shapeEdited(TENShapeEditedEvent e)
		{
			if ((!busy)&&(acceptEvents)) {
				busy = true;
				busy = false;
			}
		}

		@Override
		public void shapeZoomed(TENShapeZoomedEvent e)
		{
			if ((!busy)&&(acceptEvents)) {
				busy = true;
				busy = false;
			}
		}

		@Override
		public void shapeScrolled(TENShapeScrolledEvent e)
		{
			if ((!busy)&&(acceptEvents)) {
				busy = true;
				busy = false;
			}
		}
    }
	////////////////////////////////////////////////////////////////////////////////////
	// constructors and destructors

	public TENShapeLayer(TENShapeContainer shapeContainer)
	{
		// The container must be non-null, since its environments are read before the layer builds
		// its insets, stored-selection stack, shape list and adapter in the same try block.
		this.shapeContainer = shapeContainer;

		try {
			this.envSys = shapeContainer.envSys;
			this.envGfx = shapeContainer.envGfx;
			// set up shape layer
			insLayer = new TENInsets();
			storedSel = new TENVectorInt();
			listShapes = new TENListShapes();
			listenerShapes = new ShapeAdapter(this);
		} catch (Throwable t) {
		}
	}

	////////////////////////////////////////////////////////////////////////////////////
	// get/set
    public int getLeft()										{ return insLayer.left; }
    /**
     * Each setter moves a single edge and leaves the opposite edge where it is, so width or height
     * changes as a side effect.
     */
    public void setLeft(int insLeft)							{ insLayer.left = insLeft; }
    public int getTop()											{ return insLayer.top; }
    public void setTop(int insTop)								{ insLayer.top = insTop; }
    public int getRight()										{ return insLayer.right; }
    public void setRight(int insRight)							{ insLayer.right = insRight; }
    public int getBottom()										{ return insLayer.bottom; }
    public void setBottom(int insBottom)						{ insLayer.bottom = insBottom; }

    public int getWidth()										{ return insLayer.getWidth(); }
    public void setWidth(int dx)								{ insLayer.setWidth(dx); }
    public int getHeight()										{ return insLayer.getHeight(); }
    public void setHeight(int dy)								{ insLayer.setHeight(dy); }

	public int getSelection()									{ return selection; }
	public int getTracking()                                    { return tracking; }
    public boolean getVisible()									{ return visible; }
    public void setVisible(boolean visible)						{ this.visible = visible; }
    public boolean getAllowMove()								{ return allowMove; }
    public void setAllowMove(boolean allowMove)					{ this.allowMove = allowMove; }
    public boolean getAllowSelect()								{ return allowSelect; }
    public void setAllowSelect(boolean allowSelect)				{ this.allowSelect = allowSelect; }
    public boolean getAllowRedraw()							    { return allowRedraw; }
    public void setAllowRedraw(boolean allowRedraw)				{ this.allowRedraw = allowRedraw; }

    public Point getLocation()
	{
		return new Point(insLayer.left, insLayer.top);
	}

    public void setLocation(Point p)							{ setLocation(p.x, p.y); }
    public void setLocation(int x, int y)
	{
		// Width and height are kept while the origin moves, e.g. bounds (10,20,110,70) moved to
		// (0,0) become (0,0,100,50).
		int tmpWidth = insLayer.getWidth();
		int tmpHeight = insLayer.getHeight();
		insLayer.left = x;
		insLayer.top = y;
		insLayer.right = insLayer.left + tmpWidth;
		insLayer.bottom = insLayer.top + tmpHeight;
	}

	public TENSize2D getPreferredSize()
	{
		// Derived from the shapes in the list, not from the layer's own bounds.
		return TENShapeUtil.getPreferredSize(listShapes);
	}

    public TENSize2D getSize()
	{
		return new TENSize2D(insLayer.getWidth(), insLayer.getHeight());
	}

    public void setSize(TENSize2D size)							{ setSize(size.dx, size.dy); }
    public void setSize(int dx, int dy)
	{
		// Left and top stay fixed; dx and dy are not clamped, so a negative size puts right before
		// left.
		insLayer.right = insLayer.left + dx;
		insLayer.bottom = insLayer.top + dy;
	}
    
    public TENInsets getShapeBounds()
	{
		// Only TENShapeGroup entries count, and their bounds are merged by union; with no group in
		// the list the result is null.
		TENInsets bounds = null;
		try {
			for (int i = 0; i < listShapes.getSize(); i++) {
				if (!(listShapes.getAt(i) instanceof TENShapeGroup)) continue;
				if (bounds == null) bounds = ((TENShapeGroup)listShapes.getAt(i)).getShapeBounds();
				else bounds.union(((TENShapeGroup)listShapes.getAt(i)).getShapeBounds());
			}
		} catch (Throwable t) {
		}
		return bounds;
	}

    public TENInsets getBounds()
	{
		// Returns a new insets object, so changing it does not move the layer.
		return new TENInsets(insLayer);
	}

    public void setBounds(TENInsets bounds)						{ setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom); }
    public void setBounds(int left, int top, int right, int bottom)
	{
		try {
			insLayer.left = left;
			insLayer.top = top;
			// The far edges are clamped so the bounds never invert, e.g. setBounds(50,50,10,80)
			// gives (50,50,50,80); the shapes are then revalidated and the layout hook runs.
			insLayer.right = Math.max(insLayer.left, right);
			insLayer.bottom = Math.max(insLayer.top, bottom);
			
			invalidate();
			revalidate();
			layoutLayer();
		} catch (Throwable t) {
		}
	}

    public TENShapeContainer getShapeContainer()				{ return shapeContainer; }

	public void select() {
        // Marks both this layer and its container as LAYER-selected; selectionIndex is left as it
        // was.
        selection = LAYER; shapeContainer.selection = LAYER;
    }

	////////////////////////////////////////////////////////////////////////////////////
	// methods
	public void addShape(TENAbstractShape shape)
	{
		// Passing true registers the layer's adapter, so selection changes made on the shape come
		// back to this layer.
		internalAddShape(shape, true);
		invalidate();
	}
    
    public void removeShape(TENAbstractShape shape){
    	internalRemoveShape(shape);
		invalidate();    	    		    	
    }
    
    public void removeAllShapes(){
        // iterate backwards since removing shrinks the list
        for(int i = listShapes.getSize() - 1; i >= 0; i--)
          internalRemoveShape(listShapes.getAt(i));
        invalidate();
    }
	
	public int getShapeCount()									{ return listShapes.getSize(); }
	public TENAbstractShape getShape(int index)					{ return listShapes.getAt(index); }
	
	protected void selectShape(int index)
	{
		// Indices outside the list are ignored; otherwise the container is told that this layer
		// now holds the selection.
		if ((index < 0)||(index >= listShapes.getSize())) return;
		try {
			selection = SHAPE;
			selectionIndex = index;
			shapeContainer.select(this);
		} catch (Throwable t) {
		}
	}

	protected void internalAddShape(TENAbstractShape shape, boolean listen)
	{
		try {
			// The shape is bound to this layer and gets the listener before it enters the list.
			shape.registerToShapeLayer(this);
			if (listen) shape.addListener(listenerShapes); 
			listShapes.add(shape);
		} catch (Throwable t) {
		}
	}

	protected void internalInsertShape(TENAbstractShape shape, int index, boolean listen)
	{
		try {
			shape.registerToShapeLayer(this);
			if (listen) shape.addListener(listenerShapes);
			// The position is clamped into 0..size, e.g. with 3 shapes index 7 appends at 3 and
			// index -2 inserts at 0.
			listShapes.insertAt(Math.max(0, Math.min(listShapes.getSize(), index)), shape);
		} catch (Throwable t) {
		}
	}
	
	protected void internalRemoveShape(TENAbstractShape shape){
		try {
            // Keeps selectionIndex pointing at the same shape, e.g. selected 4 and removing 2
            // gives 3; removing the selected shape resets the whole selection instead.
            int tmpIndex = this.listShapes.indexOf(shape);
            if(tmpIndex >= 0 && tmpIndex == this.selectionIndex)
             this.resetSelection();
            else if(tmpIndex >= 0 && tmpIndex < this.selectionIndex) 
             this.selectionIndex--;
            
			shape.removeListener(listenerShapes);
			listShapes.remove(shape);
		} catch (Throwable t) {
		}	    
	}

	protected void internalUnselectShape(int index)
	{
		if ((index < 0)||(index >= listShapes.getSize())) return;
		try {
			// Only the recorded selected shape can clear the layer selection; selectionIndex
			// itself keeps its old value.
			if ((selectionIndex == index)&&(selection == SHAPE)) {
				selection = NONE;
				if (shapeContainer.selection == LAYER) shapeContainer.selection = NONE;
			}
		} catch (Throwable t) {
		}
	}

	/**
	 * Empty in this class; addShape, removeShape, removeAllShapes and setBounds call it as a hook.
	 */
	public void invalidate()
	{
	}

	public void revalidate()
	{
		try {
			// forward event to my shapes
			for (int i = 0; i < listShapes.getSize(); i++) {
				if (listShapes.getAt(i) == null) continue;
				listShapes.getAt(i).revalidate();
			}
			// revalidate this layer
			revalidateLayer();
		} catch (Throwable t) {
		}
	}

	public void resetSelection()
	{
		try {
			// Every shape's selection is always reset, but the layer's own state is cleared only
			// when no tracking is active; selectionOld keeps the type that was set before.
			for (int i = 0; i < listShapes.getSize(); i++) {
				listShapes.getAt(i).resetSelection();
			}
		} catch (Throwable t) {
		}
		if (tracking == NONE) {
			selectionIndex = NONE;
			selectionOld = selection;
			selection = NONE;
		}
	}

	public void copyToClipboard()
	{
		try {
			// Uses the system clipboard; the overload it calls does nothing in this class.
			copyToClipboard(Toolkit.getDefaultToolkit().getSystemClipboard());
		} catch (Throwable t) {
		}
	}

	/** don't do anything. this method is not supported by this layer */
	public void copyToClipboard(Clipboard clipboard)
	{
	}

	protected String getLayerText()
	{
		// implemented by inheriting classes
		return "TENShapeLayer";
	}

	protected Image getLayerImage()
	{
		try {
			// The image is one pixel larger than the container in each direction; it is filled
			// with the default paint over the converted logical size, then the shapes are painted
			// on it. Null is returned if any step fails.
			Dimension extContainer = shapeContainer.getSize();
			++extContainer.width;
			++extContainer.height;
			Image tmpImage = TENGfxUtil.getImage(extContainer.width, extContainer.height);
			Graphics tmpGfx = tmpImage.getGraphics();
			tmpGfx.setClip(0, 0, extContainer.width, extContainer.height);
			TENGraphics gfx2D = shapeContainer.getGraphics2D(tmpGfx);
			gfx2D.use(TENGraphics.STROKE_NULL, TENGraphics.PAINT_DEFAULT);
			gfx2D.fillRect(0, 0, envGfx.toLog(extContainer.width - 1), envGfx.toLog(extContainer.height - 1));
			gfx2D.use(TENGraphics.STROKE_DEFAULT, TENGraphics.PAINT_DEFAULT);
			paint(gfx2D);
			return tmpImage;
		} catch (Throwable t) {
		}
		return null;
	}

	////////////////////////////////////////////////////////////////////////////////////
	// layout, painting and hit testing
	public void layout()
	{
		// An invisible layer is not laid out.
		if (!getVisible()) return;
		try {
			layoutLayer();
		} catch (Throwable t) {
		}
	}

	public void paint(TENGraphics g)
	{
		if (!getVisible() || !allowRedraw) return;
		try {
			// Painted in list order, so later shapes cover earlier ones; this matches the reverse
			// order used by isHitShape.
			for (int i = 0; i < listShapes.getSize(); i++) {
				if (listShapes.getAt(i) == null) continue;
				listShapes.getAt(i).paint(g);
			}
		} catch (Throwable t) {
		}
	}

	public void paintSelection(TENGraphics g)
	{
		if (!visible || !allowRedraw) return;
		try {
			// The selection type decides whether the layer's own selection or the selected shape's
			// selection is drawn.
			switch (selection) {
			case LAYER:
				paintSelectionLayer(g);
				break;
			case SHAPE:
				paintSelectionShape(g);
				break;
			default:
				break;
			}
		} catch (Throwable t) {
		}
	}

	public boolean isHit(int x, int y)
	{
		// A layer that cannot be redrawn is treated like an invisible one and is never hit.
		if (!visible || !allowRedraw) return false;
		try {
			// test objects
			if (isHitShape(x, y)) {
				selection = SHAPE;
				return true;
			}
			if (isHitLayer(x, y)) {
				selection = LAYER;
				return true;
			}
		} catch (Throwable t) {
		}
		return false;
	}

	protected Locale getLocale()
	{
		// The locale comes from the container, so all its layers share it.
		return shapeContainer.locale;
	}

	////////////////////////////////////////////////////////////////////////////////////
	// internals
	protected void registerToShapeContainer(TENShapeContainer shapeContainer)
	{
		// Shapes are bound to this layer again, so they follow it into the new container.
		this.shapeContainer = shapeContainer;
		try {
			for (int i = 0; i < listShapes.getSize(); i++) {
				if (listShapes.getAt(i) == null) continue;
				listShapes.getAt(i).registerToShapeLayer(this);
			}
		} catch (Throwable t) {
		}
	}

	protected void layoutLayer()
	{
		// implemented by inheriting classes
	}

    protected void paintSelectionLayer(TENGraphics g) {
		// implemented by inheriting classes
	}

	protected void paintSelectionShape(TENGraphics g) {
		// The index is checked against both ends of the list before the shape is asked to draw its
		// selection.
		if (selectionIndex < 0) return;
		try {
			if ((selectionIndex < listShapes.getSize())&&(listShapes.getAt(selectionIndex) != null)) {
				listShapes.getAt(selectionIndex).paintSelection(g);
			}
		} catch (Throwable t) {
		}
	}

    protected boolean isHitLayer(int x, int y)
	{
		// A point inside the layer's insets counts as a hit even when no shape is under it.
		if (insLayer.contains(x, y)) return true;
		return false;
 	}

    protected boolean isHitShape(int x, int y)
	{
		try {
			// Searches from the last shape down, so the top-most painted shape under the point is
			// selected.
			for (int i = listShapes.getSize() - 1; i >= 0; i--) {
				TENAbstractShape shape = listShapes.getAt(i);
				if ((shape == null)||(!shape.isHit(x, y))) continue;
				selection = SHAPE;
				selectionIndex = i;
				return true;
			}
		} catch (Throwable t) {
		}
		return false;
	}

	protected void revalidateLayer()
	{
		// implemented by inheriting classes
	}

    protected void storeSelection()
	{
		try {
			// Holds only one saved state: the stack is emptied, then type and index are pushed,
			// and restoreSelection pops them in reverse order.
			storedSel.removeAll();
			storedSel.push(selection);
			storedSel.push(selectionIndex);
			// forward event to my shapes
			for (int i = listShapes.getSize() - 1; i >= 0; i--) {
				listShapes.getAt(i).storeSelection();
			}
		} catch (Throwable t) {
		}
	}

    protected void restoreSelection(boolean dump)
	{
		try {
			// With dump set the saved state is thrown away rather than applied; the shapes receive
			// the same flag either way.
			if (!dump) {
				selectionIndex = storedSel.pop();
				selection = storedSel.pop();
			} else {
				storedSel.removeAll();
			}
			// forward event to my shapes
			for (int i = listShapes.getSize() - 1; i >= 0; i--) {
				listShapes.getAt(i).restoreSelection(dump);
			}
		} catch (Throwable t) {
		}
	}

    protected String getTooltipText(Point at)
	{
		String tooltip = "";
		try {
			// Shapes are asked in list order, bottom-most first.
			for (int i = 0; i < listShapes.getSize(); i++) {
				TENAbstractShape shape = listShapes.getAt(i);
				if (shape != null) tooltip = shape.getTooltipText(at);
				if (tooltip != "") return tooltip;
			}
		} catch (Throwable t) {
		}
		return tooltip;
	}

	protected void fillPopupMenu(JPopupMenu menu)
	{
		// Context menus can be turned off for the whole container; otherwise only the selected
		// shapes add their entries.
		if (!shapeContainer.allowContextMenus) return;
		try {
			// forward event to my selected shapes
			for (int i = 0; i < listShapes.getSize(); i++) {
				TENAbstractShape shape = listShapes.getAt(i);
				if ((shape != null)&&(shape.isSelected())) shape.fillPopupMenu(menu);
			}
		} catch (Throwable t) {
		}
	}

	////////////////////////////////////////////////////////////////////////////////////
	// protected helpers
	protected void activateClipping(TENGraphics g, TENInsets insClip)
	{
		// The new clip is the intersection of the given insets with the current clip, whose old
		// bounds are kept for deactivateClipping, so the two calls must be made in pairs.
		if (clipping) {
			rcClipOld = g.getClipBounds();
			Rectangle rcClip = new Rectangle(insClip.left, insClip.top, insClip.getWidth(), insClip.getHeight());
			// For example insets (10,10,110,60) with an old clip of (0,0,50,50) give a clip of
			// (10,10,40,40).
			if (rcClipOld != null) rcClip = rcClip.intersection(rcClipOld);
			g.setClip(rcClip.x, rcClip.y, rcClip.width, rcClip.height);
		}
	}

	protected void deactivateClipping(TENGraphics g)
	{
		if ((clipping)&&(rcClipOld != null)) {
			g.setClip(rcClipOld.x, rcClipOld.y, rcClipOld.width, rcClipOld.height);
			rcClipOld = null;
		}
	}

	protected void activateTracking(int mode)
	{
		// The tooltip timer is stopped while tracking is on; resetSelection also leaves the
		// layer's selection alone until deactivateTracking sets tracking back to NONE.
		shapeContainer.stopTimerTooltip();
		shapeContainer.isTracking = true;
		tracking = mode;
	}

	protected void deactivateTracking()
	{
		tracking = NONE;
		shapeContainer.isTracking = false;
		// A wait cursor is left in place; any other cursor goes back to the default.
		if (shapeContainer.getCursor() != Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)) {
			shapeContainer.setCursor(Cursor.getDefaultCursor());
		}
	}

	protected void activateDialogShown()
	{
		// The flag is stored in the container, so every layer of that container sees the same
		// dialog state.
		shapeContainer.isDialogShown = true;
	}

	protected void deactivateDialogShown()
	{
		shapeContainer.isDialogShown = false;
	}

	protected boolean isDialogShown()
	{
		return shapeContainer.isDialogShown;
	}

	/** don't care. this method is not supported by this layer */
	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{
	}

	////////////////////////////////////////////////////////////////////////////////////
	// events
	public void processMouseEvent(TENGfxMouseEvent e)
	{
		// Pressed, released and clicked events are dropped when selecting is not allowed; every
		// other mouse event id still reaches the shapes.
		switch (e.id()) {
		case MouseEvent.MOUSE_PRESSED:
			if (!allowSelect) return;
			switch (selection) {
				default:
			}
			break;
		case MouseEvent.MOUSE_RELEASED:
			if (!allowSelect) return;
			break;
		case MouseEvent.MOUSE_CLICKED:
			if (!allowSelect) return;
			break;
		}
		// forward event to my shapes
		for (int i = 0; i < listShapes.getSize(); i++) {
			if (listShapes.getAt(i) == null) continue;
			listShapes.getAt(i).processMouseEvent(e);
		}
	}

	public void processMouseMotionEvent(TENGfxMouseEvent e)
	{
		// Motion events are passed on whatever allowSelect says, and any exception thrown by a
		// shape is caught.
		switch (e.id()) {
		case MouseEvent.MOUSE_DRAGGED:
			switch (selection) {
				default:
			}
			break;
		}
		// forward event to my shapes
		try {
			for (int i = 0; i < listShapes.getSize(); i++) {
				if (listShapes.getAt(i) == null) continue;
				listShapes.getAt(i).processMouseMotionEvent(e);
			}
		} catch (Throwable t) {
		}
	}
}
