package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENGfxMouseEvent;
import com.fensanix.generic.graphics.TENGfxUtil;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENViewport;
import com.fensanix.generic.gui.TENAttributeFactory;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENListAcc;
import com.fensanix.generic.gui.TENUIItemList;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.TENUndoRedo;
import com.fensanix.generic.gui.dialog.TENMessageBox;
import com.fensanix.generic.gui.shapes.laf.TENBasicDescriptorMap;
import com.fensanix.generic.gui.shapes.laf.TENBasicDescriptorShape;
import com.fensanix.generic.gui.shapes.laf.TENBasicGlobalProperties;
import com.fensanix.generic.gui.shapes.laf.TENBasicStyle;
import com.fensanix.generic.gui.shapes.laf.TENBasicStyleLine;
import com.fensanix.generic.gui.shapes.laf.TENBasicStyleMap;
import com.fensanix.generic.gui.shapes.laf.TENBasicStyleShape;
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorObject;
import com.fensanix.generic.struct.TENVectorString;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.EventListener;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.w3c.dom.Element;

/**
 * A TENShapecontainer is the toplevel component for the TENShapes implementation.
 * It has an optional number of TENShapeLayer associated and provides the central
 * methods for the layout and paint process.
 */
public class TENShapeContainer extends JComponent implements
        TENShapeTimerListenerI, PopupMenuListener, ActionListener, Printable {
    private boolean useTextAntialias;
    private boolean useAntialias;
    // IDs for component instances
    /** selection: none */
    public final static int NONE = -1;
    /** selection: container selected */
    public final static int CONTAINER = 0;
    /** selection: a layer is selected */
    public final static int LAYER = 1;

    /** tooltip alignment: centered at the position */
    public final static int CENTER = 0;
    /** tooltip alignment: offset from the cursor position */
    public final static int CURSOR = 1;
    /** tooltip alignment: at the custom position */
    public final static int CUSTOM = 2;
    /**
     * Timer index used to start the timer, which triggers the tooltip to
     * get shown
     */
    static final int TIMER_TOOLTIP_SHOW = 0;
    /**
     * Timer index used to start the timer, which triggers the tooltip to
     * get hidden
     */
    static final int TIMER_TOOLTIP_HIDE = 1;
    /**
     * Timer index used to start the timer, which triggers the context
     * menu to get hidden, if it is visible currently
     */
    static final int TIMER_CONTEXTMENU_HIDE = 2;
    /** Event processing is currently done interactive with direct feedback */
    static final int INTERACTIVE = 0;
    /**
     * Event processing is currently inactive, shapes are only displayed.
     */
    static final int DISPLAY_ONLY = 1;
    /**
     * Tooltip behaviour: creates a classic tooltip on the container (this) panel
     */
    public final static int TOOLTIP_CLASSIC = 0;
    /**
     * Tooltip behaviour: shows the tooltip on the topmost parent container
     */
    public final static int TOOLTIP_OVERLAY = 1;
    /**
     * Flags used while the layers are asked for a tooltip text; a mouse press
     * during that time discards the result.
     */
    public boolean checkTT = false;
    public boolean dumpTT = false;
    // ----- 1. System environment -----
    protected TENSystemEnvironment envSys;
    // ----- 2. Gfx environment -----
    protected TENGfxEnvironment envGfx;
    // ----- 2. UI environment -----
    protected TENUIManager uiManager;
    // the list of accelerator keys for Undo and Escape
    protected TENListAcc listAcc;
    // The list of shape layers associated to this shape container
    protected TENListLayer listLayer;
    protected TENShapeEventMediator eventMediator;
    // the timer associated with the tooltip handling
    protected TENShapeTimer timerTooltip;
    // Tooltip solution for overlay popup tools.
    protected JToolTip tooltip;
    protected Container toolTipParent = null;
    // tooltip behaviour: TOOLTIP_CLASSIC or TOOLTIP_OVERLAY
    public int toolTipBehavior = TOOLTIP_CLASSIC;
    protected JMenuItem undoMenuItem;
    protected boolean allowContextMenus = true;
    protected boolean allowUndo = false;
    protected boolean isTracking = false;
    protected boolean isDialogShown = false;
    protected int typeAttributeFactory = 0;
    // The state variables for the selection handling.
    protected int selection = -1;
    protected int selectionIndex = -1;
    // The state of the control keys: keep track of modifier key states
    protected int stateControlKeys;
    // the collection of shape descriptors to represent shapes and lines by a
    // graphical representation
    protected TENBasicDescriptorMap appearanceCollection = null;
    // the global properties of the current document
    protected TENBasicGlobalProperties globalProperties = null;
    // the style map to represent shapes and lines weight and color (e.g.)
    // independend of the appearance
    protected TENBasicStyleMap styleMap = null;
    //	 whether the container will draw its contents
    protected boolean enableDrawing = true;
    // whether the container will receive mouse events
    protected boolean enableEventHandling = true;
    // whether the container will allow the selection of Shapes
    protected boolean enableShapesSelecting = true;
    // whether the container will allow the movement of Shapes
    protected boolean enableShapesMoving = true;
    // whether the container will allow the Editing of Shapes
    protected boolean enableShapesEditing = true;
    // whether the container will allow the Reconnecting of connectors
    protected boolean enableShapesReconnecting = true;
    // whether Draging of shapes is done transparent, or with outlines only
    protected boolean transparentDragging;
    // the locale used for labels and texts
    Locale locale;
    // the context menu currently built or shown
    JPopupMenu popupMenu;
    // flag indicating whether a popup menu is shown
    boolean showsPopupMenu = false;
    // mouse and drag position
    protected Point mouseAt;
    protected Point dragAt;
    protected Point dragStart;
    // listener for handling key accellerator for undo etc.
    private WindowListener windowListenerFrame;
    private KeyListener keyListenerContextMenu;
    private KeyListener keyListenerUndo;
    protected TENUndoRedo undoRedo;
    protected TENPrint print;
    protected TENShapeGrid grid = null; // the associated grid object for visual
    // helper reasons during drawing
    protected TENGridEditor gridEditor = null; // the associated grid object for
    // editing grid structures
    protected boolean gridEditorEnable = false; // whether the Grid Editor is
    // enabled
    protected int tracking = -1;

    /**
     * The constructor for the TENShapecontainer.
     */
    public TENShapeContainer() {
        this(new TENSystemEnvironment());
    }

    /**
     * The constructor for the TENShapecontainer.
     */
    public TENShapeContainer(TENSystemEnvironment envSys) {
        super.setOpaque(true);
        super.setBackground(Color.white);
        super.setDoubleBuffered(false);
        // The events are enabled explicitly because this class handles them in the process*Event
        // overrides, without adding listeners.
        super.enableEvents(AWTEvent.MOUSE_EVENT_MASK
                | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
                | AWTEvent.COMPONENT_EVENT_MASK);
        // There is no layout manager: the tooltip and popup menu are added as children and
        // positioned with explicit bounds.
        super.setLayout(null);
        this.locale = java.util.Locale.GERMANY;
        // ----- 1. Initialize system environment -----
        this.envSys = envSys;
        // ----- 2. Initialize gfx environment -----
        this.envGfx = (TENGfxEnvironment) envSys
                .createGfxEnvironment(new Object[]{new Integer(2)});
        this.envGfx.component = this;
        // ----- 3. Initialize default objects -----
        TENGraphics.initObjects(envGfx);
        TENShapeUtil.initObjects(envGfx);
        // ----- 4. Register static factory objects -----
        TENAttributeFactory attrFactory = TENAttributeFactory
                .getFactory(0);
        // The attribute factory of type 0 is registered only once per JVM. Later containers reuse
        // the first one, which holds a reference to the container that created it.
        if (attrFactory == null) {
            TENAttributeFactory.registerFactory(
                    0,
                    new TENShapeAttributeFactory(this));
        }
        // ----- 4. Register UI environment -----
        this.uiManager = new TENUIManager();
        // ----- 5. Set initial mouse states -----
        this.dragStart = new Point(-1,-1);
        this.dragAt = new Point(-1,-1);
        this.mouseAt = new Point(-1,-1);
        // ----- 6. Initialize List of standard accelerator keys -----
        this.listAcc = new TENListAcc();
        // ----- 7. Initialize List of Layers -----
        this.listLayer = new TENListLayer();
        // ----- 8. Initialize Tooltip -----
        this.tooltip = new JToolTip();
        this.timerTooltip = new TENShapeTimer(this, 750);
        // ----- 9. Register this container in central graphics utility -----
        TENGfxUtil.registerComponent(this);
        // ----- 10. Modify keystrokes for global actions (1: escape, 0: undo) -----
        this.listAcc.setAt(1, TENGuiUtil.keyESC);
        this.listAcc.setAt(0, TENGuiUtil.keyUNDO);
        // ----- 11. Initialize EventMediator -----
        this.eventMediator = getEventMediator();
        // ----- 12. Initialize undo/redo -----
        this.undoRedo = new TENUndoRedo();
        // ----- 13. Initialize the printer object -----
        this.print = new TENPrint(this);
    }

    @SuppressWarnings("deprecation")
    protected void finalize() {
        stopTimerTooltip();
        unregisterUndoListener();
    }

    /*******************************************************************************
     * Conversion methods
     *******************************************************************************/
    /**
     * Converts an integer value from logical to device values.
     *
     * @param ext Only for extents, not for positions, the origin will not be
     *        adjusted. In some cases, however, you can use extent coordinates to
     *        pass a pair of coordinates.
     */
    public int toDev(int ext) {
        return envGfx.toDev(ext);
    }

    public Dimension toDev(Dimension ext) {
        return envGfx.toDev(ext);
    }

    public TENSize2D toDev(TENSize2D ext) {
        return envGfx.toDev(ext);
    }

    public Rectangle toDev(Rectangle rc) {
        return envGfx.toDev(rc);
    }

    public Insets toDev(Insets ins) {
        return envGfx.toDev(ins);
    }

    public TENInsets toDev(TENInsets ins) {
        return envGfx.toDev(ins);
    }

    /**
     * Converts an integer value from device to logical values.
     *
     * @param ext Only for extents, not for positions, the origin will not be
     *        adjusted. In some cases, however, you can use extent coordinates to
     *        pass a pair of coordinates.
     */
    public int toLog(int ext) {
        return envGfx.toLog(ext);
    }

    public Dimension toLog(Dimension ext) {
        return envGfx.toLog(ext);
    }

    public TENSize2D toLog(TENSize2D ext) {
        return envGfx.toLog(ext);
    }

    public Rectangle toLog(Rectangle rc) {
        return envGfx.toLog(rc);
    }

    public Insets toLog(Insets ins) {
        return envGfx.toLog(ins);
    }

    public TENInsets toLog(TENInsets ins) {
        return envGfx.toLog(ins);
    }

    /**
     * Returns the MetricSystem of the current TENGfxEnvironment used for this
     * shapes (physical extensions).
     */
    public int getMetricSystem() {
        return this.envGfx.getMetricSystem();
    }

    /**
     * Sets the MetricSystem of the current TENGfxEnvironment used for this
     * shapes (physical extensions).
     */
    public void setMetricSystem(int mSystem) {
        this.envGfx.setMetricSystem(mSystem);
    }

    /**
     * Returns whether the right mouse button shows a context menu.
     * @return boolean for context menu allowed
     */
    public boolean getAllowContextMenus() {
        return this.allowContextMenus;
    }

    /**
     * Switches on / off the availability of context menu usage.
     * @param aAllowContextMenusFlag whether context menus are allowed
     */
    public void setAllowContextMenus(boolean aAllowContextMenusFlag) {
        this.allowContextMenus = aAllowContextMenusFlag;
    }

    /**
     * Returns the locale used for all Labels / Text visible to the outside
     * world.
     */
    public Locale getLocale() {
        return locale;
    }

    public TENSystemEnvironment getEnvSystem() {
        return this.envSys;
    }

    /**
     * Returns the current TENGfxEnvironment instance representing the current
     * environment status
     */
    public TENGfxEnvironment getGfxEnv() {
        return envGfx;
    }

    public TENGraphics getGraphics2D() {
        return getGraphics2D(getGraphics());
    }

    /**
     * The preferred way to get a gfx object: a TENGraphics object combines a
     * Graphics and Graphics2D instance and manages their usage according to the
     * situations.
     */
    public TENGraphics getGraphics2D(Graphics gfx) {
        updateGfxEnv();
        TENGraphics icGfx = envGfx.createGraphics(gfx);
        // Clipping to the component is skipped while printing, because printed content can extend
        // beyond the visible size.
        if (!this.print.isPrinting())
            icGfx.clipRect(0, 0, this.envGfx.toLog(this.getWidth() + 1), this.envGfx
                    .toLog(this.getHeight() + 1));
        return icGfx;
    }

    /**
     * Convenience method to reset the selection of container and its layer.
     */
    public void resetSelection() {
        for (int i = 0; i < listLayer.getSize(); i++) {
            if (listLayer.getAt(i) != null)
                listLayer.getAt(i).resetSelection();
        }
        selection = NONE;
        selectionIndex = -1;
    }

    /**
     * Each TENShapeContainer instance handles recalculations of the layout on
     * its own. It uses the listlayer's information for bounds data.
     */
    @Override
    public void doLayout() {
        doLayout(envGfx.toLog(getSize()));
    }

    /**
     * The layout for the container and each associated layer will be handled.
     */
    public void doLayout(TENSize2D ext) {
        doLayout(ext.dx, ext.dy);
    }

    /**
     * The layout for the container and each associated layer will be handled.
     */
    public void doLayout(Dimension ext) {
        doLayout(ext.width, ext.height);
    }

    /**
     * The layout for the container and each associated layer will be handled.
     */
    public void doLayout(int width, int height) {
        // Layout is skipped while drawing is disabled. enableDrawing catches up when drawing is
        // turned on again.
        if (enableDrawing)
            revalidateShapes(width, height);
    }

    /**
     * Adds a new layer to the list of layers associated.
     */
    public void addLayer(TENShapeLayer layer) {
        layer.registerToShapeContainer(this);
        listLayer.add(layer);
        invalidate();
        repaint();
    }

    /**
     * Removes a layer from the associated list of layers.
     */
    public void removeLayer(TENShapeLayer layer) {
        listLayer.remove(layer);
        invalidate();
        repaint();
    }

    /**
     * Returns the number of layers.
     */
    public int getLayerCount() {
        return listLayer.getSize();
    }

    /**
     * Returns the layer specified by index.
     */
    public TENShapeLayer getLayer(int index) {
        // Only indices past the end give null; a negative index is passed on to the list.
        if (index >= this.listLayer.getSize())
            return null;
        return listLayer.getAt(index);
    }

    /**
     * Returns the attribute factory registered for this container's type.
     */
    public TENAttributeFactory getAttributeFactory() {
        return TENAttributeFactory.getFactory(typeAttributeFactory);
    }

    /**
     * creates the associated TENBasicGlobalProperties by parsing the input
     * stream's XML content
     */
    public void loadGlobalProperties(InputStream xmlStream, Class resourceBase)
            throws Exception {
        globalProperties = new TENBasicGlobalProperties(xmlStream, false,
                resourceBase);
    }

    /**
     * creates the associated TENBasicGlobalProperties by parsing the XML
     * content of the given URL
     */
    public void loadGlobalProperties(URL xmlLafURL, Class resourceBase)
            throws Exception {
        globalProperties = new TENBasicGlobalProperties(xmlLafURL, false,
                resourceBase);
    }

    /**
     * creates the associated TENBasicDescriptorMap by parsing the input
     * stream's XML content
     */
    public void createAppearanceMap(InputStream xmlStream, Class resourceBase)
            throws Exception {
        appearanceCollection = new TENBasicDescriptorMap(xmlStream, false,
                resourceBase);
    }

    /**
     * creates the associated TENBasicDescriptorMap by parsing the XML content
     * of the given URL
     */
    public void createAppearanceMap(URL xmlLafURL, Class resourceBase)
            throws Exception {
        appearanceCollection = new TENBasicDescriptorMap(xmlLafURL, false,
                resourceBase);
    }

    /**
     * creates the associated TENBasicDescriptorMap by parsing the given XML
     * data
     */
    public void createAppearanceMap(String xmlData, Class resourceBase)
            throws Exception {
        appearanceCollection = new TENBasicDescriptorMap(xmlData, false,
                resourceBase);
    }

    /**
     * adds an appearance descriptor built from the element, stored under the
     * element's name attribute
     */
    public String addAppearanceElement(Element element, Class resourceBase)
            throws Exception {
        if (appearanceCollection == null)
            appearanceCollection = new TENBasicDescriptorMap();
        return appearanceCollection.addDescriptor(element
                .getAttribute("name"), new TENBasicDescriptorShape(element,
                resourceBase));
    }

    public TENBasicDescriptorShape getAppearance(String strId) {
        if (appearanceCollection != null) {
            return appearanceCollection.getDescriptor(strId);
        }
        else {
            return null;
        }
    }

    /**
     * clear appearance elements, appearance values don't have to be
     * parameterized
     */
    public void clearAppearanceElements() {
        // This throws if no appearance map has been created or loaded yet.
        appearanceCollection.clear();
    }

    /**
     * get an appearance element, appearance values don't have to be
     * parameterized
     */
    public Element getAppearanceElement(String strId) {
        if(appearanceCollection!=null) {
            TENBasicDescriptorShape shapedescriptor = appearanceCollection.getDescriptor(strId);
            if (shapedescriptor != null)
                return shapedescriptor.getElement();
            else
                return null;
        }
        else
            return null;

    }

    /**
     * add elements representing the current appearance elements
     */
    public void getAppearanceElements(TENVectorObject appearanceElements) {
        if (appearanceCollection != null) {
            Iterator values = appearanceCollection.values().iterator();
            // The loop relies on size() matching the number of values the iterator yields.
            for (int i = 0; i < appearanceCollection.size(); i++) {
                appearanceElements.add((((TENBasicDescriptorShape) values
                        .next()).getElement()));
            }

        }
    }

    /**
     * returns the associated TENBasicGlobalProperties
     */
    public TENBasicGlobalProperties getGlobalProperties() {
        if (this.globalProperties != null)
            return globalProperties;
        else
            return null;
    }

    /**
     * creates the associated TENBasicStyleMap by parsing the input stream's XML
     * content
     */
    public void createStyleMap(InputStream xmlStream, Class classbase)
            throws Exception {
        styleMap = new TENBasicStyleMap(xmlStream, false, classbase);
    }

    /**
     * creates the associated TENBasicStyleMap by parsing the XML content of
     * the given URL
     */
    public void createStyleMap(URL xmlLafURL, Class classbase) throws Exception {
        styleMap = new TENBasicStyleMap(xmlLafURL, false, classbase);
    }

    /**
     * creates the associated TENBasicStyleMap by parsing the given XML data
     */
    public void createStyleMap(String xmlData, Class classbase) throws Exception {
        styleMap = new TENBasicStyleMap(xmlData, false, classbase);
    }

    /**
     * adds a style to the associated TENBasicStyleMap, creating the map if
     * necessary
     */
    public String addStyleElement(String name, TENBasicStyle newStyleElement)
            throws Exception {
        if (styleMap == null)
            styleMap = new TENBasicStyleMap();
        return styleMap.addShapeStyle(name, newStyleElement);
    }

    /**
     * get a Shape style, styles don't have to be parameterized
     */
    public TENBasicStyleShape getShapeStyle(String strId) {
        if(styleMap!=null) {
            TENBasicStyle shapeStyle = styleMap.getStyle(strId);
            if (shapeStyle instanceof TENBasicStyleShape)
                return (TENBasicStyleShape) shapeStyle;
            else
                return null;
        }
        else {
            return null;
        }
    }

    /**
     * get a Line style, styles don't have to be parameterized
     */
    public TENBasicStyleLine getLineStyle(String strId) {
        if(styleMap!=null) {
            TENBasicStyle shapeStyle = styleMap.getStyle(strId);
            if (shapeStyle instanceof TENBasicStyleLine)
                return (TENBasicStyleLine) shapeStyle;
            else
                return null;
        }
        else {
            return null;
        }
    }

    /**
     * clear style elements, styles don't have to be parameterized
     */
    public void clearStyleMap() {
        this.styleMap.clear();
    }

    /**
     * get a style element, styles don't have to be parameterized
     */
    public Element getShapeStyleElement(String strId) {
        if(styleMap!=null) {
            // A style that is not a shape style makes this cast throw ClassCastException instead
            // of returning null.
            TENBasicStyleShape shapeStyle = (TENBasicStyleShape) styleMap.getStyle(strId);
            if (shapeStyle != null)
                return shapeStyle.getElement();
            else
                return null;
        }
        else
            return null;
    }

    /**
     * add elements representing the current style elements
     */
    public void getShapeStyleElements(TENVectorObject styleElements) {
        if (styleMap != null) {
            Iterator values = styleMap.values().iterator();
            for (int i = 0; i < styleMap.size(); i++) {
                styleElements.add((((TENBasicStyle) values.next())
                        .getElement()));
            }

        }
    }

    /**
     * Shows a Tooltip at the specified position with the specified alignment.
     * NOTE alignX , alignY possible values see constants CENTER, CURSOR and
     * CUSTOM defined in this class.
     */
    public boolean showTooltip(String text, int x, int y, int alignX, int alignY) {
        if (toolTipBehavior == TOOLTIP_CLASSIC)
            return showTooltip_classic(text, x, y, alignX, alignY);
        else if (toolTipBehavior == TOOLTIP_OVERLAY)
            return showTooltip_overlay(text, x, y, alignX, alignY);
        return false;
    }

    /**
     * Shows a Tooltip at the specified position with the specified alignment.
     * NOTE alignX , alignY possible values see constants CENTER, CURSOR and
     * CUSTOM defined in this class.
     */
    public boolean showTooltip_overlay(String text, int x, int y, int alignX,
            int alignY) {
        // An empty text shows nothing and returns false. A null text throws.
        if (text.equals(""))
            return false;
        hideTooltip();
        tooltip.setTipText(text);
        // use Device coordinates
        x = this.envGfx.toDev(x);
        y = this.envGfx.toDev(y);
        // climb up to the root pane, translating the position
        toolTipParent = this.getParent();
        // The position is converted into the root pane's coordinates by adding each ancestor's
        // offset. The climb stops at a JRootPane or at the top-level window, so the tooltip can
        // overlay sibling components.
        while (toolTipParent != null && toolTipParent.getParent() != null
                && !(toolTipParent instanceof JRootPane)) {
            x += toolTipParent.getX();
            y += toolTipParent.getY();
            toolTipParent = toolTipParent.getParent();
        }
        // If there is no parent, the tooltip falls back to this container. The coordinates are
        // then untranslated device values.
        if (toolTipParent == null)
            toolTipParent = this;
        Dimension sizeTT = tooltip.getPreferredSize();
        Rectangle rcTT = new Rectangle(x, y, sizeTT.width, sizeTT.height);
        // check for x alignment
        switch (alignX) {
        case TENShapeContainer.CENTER:
            rcTT.x = Math.min(x - sizeTT.width / 2, toolTipParent.getWidth()
                    - sizeTT.width - 1);
            break;
        case TENShapeContainer.CUSTOM:
            rcTT.x = Math.min(x, toolTipParent.getWidth() - sizeTT.width - 1);
            break;
        default:
            rcTT.x = Math.min(x, toolTipParent.getWidth() - sizeTT.width - 1);
        }
        // check for y alignment
        switch (alignY) {
        case TENShapeContainer.CENTER:
            rcTT.y = Math.min(y - sizeTT.height / 2, toolTipParent.getHeight()
                    - sizeTT.height - 1);
            break;
        case TENShapeContainer.CUSTOM:
            rcTT.y = Math.min(y, toolTipParent.getHeight() - sizeTT.height - 1);
            break;
        default:
            rcTT
                    .y = Math.min(y + 24, toolTipParent.getHeight()
                            - sizeTT.height - 1);
            // When the y position was clamped upward against the bottom edge, the tooltip would
            // cover the cursor. It is shifted 24 to the right instead, and kept within 0 and the
            // parent width.
            if (rcTT.y < y + 24)
                rcTT.x = Math
                        .max(
                                Math
                                        .min(
                                                rcTT.x + 24,
                                                toolTipParent.getWidth()
                                                        - sizeTT.width - 1),
                                0);
        }
        // use Device coordinates
        tooltip.setBounds(rcTT);
        this.tooltip.setVisible(true);
        if (tooltip.isVisible()) {
            // Index 0 puts the tooltip first in the parent's child order, which places it above
            // the other children. It is painted immediately rather than waiting for a repaint.
            this.toolTipParent.add(this.tooltip, 0);
            tooltip.paintImmediately(0, 0, rcTT.width, rcTT.height);
        }
        return true;
    }

    private static Frame getFrame(Component c) {
        Component w = c;
        while (!(w instanceof Frame) && w != null) {
            w = w.getParent();
        }
        return (Frame) w;
    }

    /**
     * Shows a Tooltip at the specified position with the specified alignment.
     * NOTE alignX , alignY possible values see constants CENTER, CURSOR and
     * CUSTOM defined in this class.
     */
    public boolean showTooltip_classic(String text, int x, int y, int alignX,
            int alignY) {
        if (text.equals(""))
            return false;
        tooltip.setTipText(text);
        // use Device coordinates
        x = this.envGfx.toDev(x);
        y = this.envGfx.toDev(y);
        Dimension sizeTT = tooltip.getPreferredSize();
        Rectangle rcTT = new Rectangle(x, y, sizeTT.width, sizeTT.height);
        // check for x alignment
        switch (alignX) {
        case TENShapeContainer.CENTER:
            rcTT.x = Math.min(x - sizeTT.width / 2, getWidth() - sizeTT.width
                    - 1);
            break;
        case TENShapeContainer.CUSTOM:
            rcTT.x = Math.min(x, getWidth() - sizeTT.width - 1);
            break;
        default:
            rcTT.x = Math.min(x, getWidth() - sizeTT.width - 1);
        }
        // check for y alignment
        switch (alignY) {
        case TENShapeContainer.CENTER:
            rcTT.y = Math.min(y - sizeTT.height / 2, getHeight()
                    - sizeTT.height - 1);
            break;
        case TENShapeContainer.CUSTOM:
            rcTT.y = Math.min(y, getHeight() - sizeTT.height - 1);
            break;
        default:
            rcTT.y = Math.min(y + 24, getHeight() - sizeTT.height - 1);
            // When clamping moved the tooltip above the preferred y + 24, it is shifted right by
            // 24 so it does not sit under the cursor. It is kept between 0 and the container
            // width.
            if (rcTT.y < y + 24)
                rcTT.x = Math
                        .max(Math.min(rcTT.x + 24, getWidth() - sizeTT.width
                                - 1), 0);
        }
        // use Device coordinates
        tooltip.setBounds(rcTT);
        this.tooltip.setVisible(true);
        if (tooltip.isVisible()) {
            this.add(this.tooltip);
            repaint();
        }
        return true;
    }

    /**
     * Hides the tooltip according to the current tooltip behaviour.
     */
    public void hideTooltip() {
        if (toolTipBehavior == TOOLTIP_CLASSIC) {
            hideTooltip_classic();
        }
        else if (toolTipBehavior == TOOLTIP_OVERLAY)
            hideTooltip_overlay();
    }

    /**
     * Hides the classic tooltip and removes it from this container.
     */
    public void hideTooltip_classic() {
        tooltip.setVisible(false);
        this.remove(this.tooltip);
    }

    /**
     * Hides the overlay tooltip and removes it from its parent container.
     */
    public void hideTooltip_overlay() {
        tooltip.setVisible(false);
        if (this.toolTipParent != null)
            this.toolTipParent.remove(this.tooltip);
    }

    /**
     * Tooltip text and format. Does nothing in this implementation.
     */
    public String formatTooltip(String value, int format) {
        return value;
    }

    /**
     * Returns the current state of the control keys as or'ed modifier masks.
     */
    public int getStateControlKeys() {
        return stateControlKeys;
    }

    /*******************************************************************************
     * Undo implementation
     *******************************************************************************/
    /**
     * Tests whether an undo operation is possible.
     */
    public boolean canUndo() {
        return undoRedo.canUndo();
    }

    /**
     * Tests whether a redo operation is possible.
     */
    public boolean canRedo() {
        return undoRedo.canRedo();
    }

    /**
     * Clears all operations in the operation cache for undo
     */
    public void clearUndo() {
        undoRedo.clear();
    }

    /**
     * Sets the maximum number of undo steps.
     */
    public void setMaxNumberOfUndos(int num) {
        undoRedo.setMaxNumberOfUndos(num);
    }

    /**
     * Undoes the last command sequence.
     */
    public void undo() {
        // Undo repeats as long as undoRedo reports that the sequence continues, so one user undo
        // can replay several commands. The value 600 is passed through to undoRedo unchanged.
        StringBuffer command = new StringBuffer();
        boolean seqContinues;
        try {
            this.undoRedo.lock();
            // The grid editor is closed around the replay and reopened afterwards, so that
            // commands run against the plain shapes.
            if (getGridEditMode())
                this.getGridEditor().close();
            do {
                seqContinues = undoRedo.undo(command, 600);
                this.Excecute(command.toString(), false);
            } while (seqContinues);
            if (getGridEditMode())
                this.getGridEditor().open();
        }
        catch (Exception ex) {
            System.err.println("undo =>" + ex);
        }
        finally {
            // undoRedo is unlocked even when an exception is thrown.
            undoRedo.unlock();
        }
    }

    /**
     * Redoes the last undone command sequence.
     */
    public void redo() {
        StringBuffer command = new StringBuffer();
        boolean seqContinues;
        try {
            this.undoRedo.lock();
            if (getGridEditMode())
                this.getGridEditor().close();
            do {
                seqContinues = undoRedo.redo(command, 600);
                this.Excecute(command.toString(), true);
            } while (seqContinues);
            if (getGridEditMode())
                this.getGridEditor().open();
        }
        catch (Exception ex) {
            System.out.println("redo =>" + ex);
        }
        finally {
            undoRedo.unlock();
        }
    }

    /**
     * Returns the undo/redo handler.
     */
    public TENUndoRedo getUndoRedo() {
        return undoRedo;
    }

    /**
     * Executes an undo / redo command line. Does nothing in this
     * implementation and returns false.
     */
    public boolean Excecute(String cmdLine, boolean redo) {
        return false;
    }

    /**
     * Returns the list of UI items of the UI manager.
     */
    public TENUIItemList getLabelContainer() {
        return this.uiManager.listItems;
    }

    /**
     * Returns the UI manager.
     */
    public TENUIManager getUIManager() {
        return this.uiManager;
    }

    /**
     * Loads a document. Does nothing in this implementation.
     */
    public void load(String filepath) throws IOException {
    }

    /**
     * Saves the document. This implementation only invalidates the container.
     */
    public void save(String filepath) throws IOException {
        invalidate();
    }

    /*******************************************************************************
     * Painting and debugging
     *******************************************************************************/
    /**
     * Selects the specified document layer as the current layer.
     */
    protected void select(TENShapeLayer layer) {
        int index = listLayer.indexOf(layer);
        if (index >= 0) {
            selection = LAYER;
            selectionIndex = index;
        }
    }

    /**
     * Invalidates all layers.
     */
    protected void invalidateShapes() {
        for (int i = 0; i < listLayer.getSize(); i++) {
            TENShapeLayer actualLayer = listLayer.getAt(i);
            if (actualLayer != null)
                actualLayer.invalidate();
        }
    }

    /**
     * Calls revalidate for all layers.
     */
    protected void revalidateShapes() {
        updateGfxEnv();
        Insets insBorder = getInsets();
        int tmpWidth = getWidth();
        int tmpHeight = getHeight();
        // Unlike the overload taking a size, the insets are taken off in device pixels and the
        // result is converted once.
        tmpWidth -= insBorder.left;
        tmpWidth -= insBorder.right;
        tmpHeight -= insBorder.top;
        tmpHeight -= insBorder.bottom;
        tmpWidth = this.envGfx.toLog(tmpWidth);
        tmpHeight = this.envGfx.toLog(tmpHeight);
        for (int i = 0; i < listLayer.getSize(); i++) {
            TENShapeLayer actualLayer = listLayer.getAt(i);
            if (actualLayer != null) {
                actualLayer.setBounds(0, 0, tmpWidth, tmpHeight);
                actualLayer.revalidate();
            }
        }
    }

    /**
     * Calls revalidate for all layers.
     */
    protected void revalidateShapes(int width, int height) {
        updateGfxEnv(width, height);
        Insets insBorder = getInsets();
        // The border insets are device pixels. They are converted to logical units before being
        // taken off the logical width and height.
        width -= this.envGfx.toLog(insBorder.left);
        width -= this.envGfx.toLog(insBorder.right);
        height -= this.envGfx.toLog(insBorder.top);
        height -= this.envGfx.toLog(insBorder.bottom);
        for (int i = 0; i < listLayer.getSize(); i++) {
            TENShapeLayer actualLayer = listLayer.getAt(i);
            if (actualLayer != null) {
                actualLayer.setBounds(0, 0, width, height);
                actualLayer.revalidate();
            }
        }
    }

    /**
     * Reconstruct the layers' contents.
     */
    protected void layoutShapes() {
        for (int i = 0; i < listLayer.getSize(); i++) {
            TENShapeLayer actualLayer = listLayer.getAt(i);
            if (actualLayer != null)
                actualLayer.layout();
        }
    }

    /**
     * Starts the tooltip timer with the given timer index and delay.
     */
    protected void startTimerTooltip(int timerID, int delay) {
        // while a context menu is shown, no timer is started
        if (showsPopupMenu)
            return;
        // The timer is reused for all three purposes: it is stopped, given the new index and
        // delay, then restarted. Only one tooltip or menu timer is pending at a time.
        timerTooltip.stop();
        timerTooltip.setUserValue(timerID);
        timerTooltip.setDelay(delay);
        timerTooltip.restart();
    }

    /**
     * Stops the tooltip timer and hides the tooltip.
     */
    protected void stopTimerTooltip() {
        this.timerTooltip.stop();
        hideTooltip();
    }

    /**
     * Asks the layers, topmost first, for a tooltip text at the given point.
     * The layers' selections are kept and restored afterwards.
     */
    protected String getTooltipText(Point at) {
        // While checkTT is set, a mouse press sets dumpTT (see processMouseEvent). That stops the
        // layer loop and discards the result.
        checkTT = true;
        String tooltip = "";
        int i;
        // store and reset the selections of all layers
        for (i = listLayer.getSize() - 1; i >= 0; i--) {
            TENShapeLayer actualLayer = listLayer.getAt(i);
            if (actualLayer != null) {
                actualLayer.storeSelection();
                actualLayer.resetSelection();
            }
        }
        // asking the layers for valid tooltips:
        for (i = listLayer.getSize() - 1; i >= 0 && !dumpTT; i--) {
            TENShapeLayer actualLayer = listLayer.getAt(i);
            if (actualLayer != null) {
                tooltip = actualLayer.getTooltipText(at);
                // as soon as the tooltip has returned a valid value:
                // break the processing
                if (tooltip != "")
                    break;
            }
        }
        // restore the old selections
        for (i = listLayer.getSize() - 1; i >= 0; i--) {
            TENShapeLayer actualLayer = listLayer.getAt(i);
            if (actualLayer != null) {
                // dumpTT is passed on so that layers can tell a restore after an interrupted query
                // from a normal one.
                actualLayer.restoreSelection(dumpTT);
            }
        }
        checkTT = false;
        // dumpTT is cleared here so that one mouse press only cancels one tooltip query.
        if (dumpTT) {
            dumpTT = false;
            return "";
        }
        return tooltip;
    }

    /**
     * Prepares filling the context menu; resets the undo menu item.
     */
    protected void preFillContextMenu() {
        undoMenuItem = null;
    }

    /**
     * Implementation for context menus of TENShapeContainer. Some elements of
     * the context menu cannot be handled by a layer ....
     */
    protected void postFillContextMenu() {
        if (!allowContextMenus)
            return;
        if (undoMenuItem != null) {
            // separator line if the menu already has entries
            if (popupMenu.getComponentCount() > 0)
                popupMenu.addSeparator();
            undoMenuItem.setActionCommand("UNDO");
            undoMenuItem.addActionListener(this);
            popupMenu.add(undoMenuItem);
        }
    }

    /**
     * Does nothing in this implementation.
     */
    public void setUndoPopupMenuItem(javax.swing.JMenuItem item) {
    }

    /**
     * Adds the key listener for the context menu to the corresponding
     * TENShapeContainer's parent frame.
     */
    protected void registerContextMenuListener() {
        Frame parent = getParentFrame();
        if (parent == null)
            return;
        if (keyListenerContextMenu == null) {
            keyListenerContextMenu = new KeyListener() {
                public void keyPressed(KeyEvent event) {
                }

                public void keyReleased(KeyEvent event) {
                    // it was already used -> don't check twice
                    if (event.isConsumed())
                        return;
                    // escape code
                    if (listAcc.equals(1, event
                            .getKeyCode(), event.getModifiers())) {
                        if (popupMenu.isVisible())
                            popupMenu.setVisible(false);
                    }
                    else if (popupMenu != null && popupMenu.isVisible()) {
                        JMenuItem item = null;
                        KeyStroke acc = null;
                        int count = popupMenu.getComponentCount();
                        for (int i = 0; i < count; i++) {
                            if (!(popupMenu.getComponent(i) instanceof JMenuItem))
                                continue;
                            item = (JMenuItem) popupMenu.getComponent(i);
                            acc = item.getAccelerator();
                            if (acc != null
                                    && TENGuiUtil.equalKey(acc, event
                                            .getKeyCode(), event
                                            .getModifiers())) {
                                event.consume();
                                popupMenu.setVisible(false);
                                item.doClick();
                                return;
                            }
                            else if (item.getMnemonic() == event.getKeyCode()) {
                                event.consume();
                                popupMenu.setVisible(false);
                                item.doClick();
                                return;
                            }
                        }// end of for
                    }//end of else if
                }

                public void keyTyped(KeyEvent event) {
                }
            };
        }
        // The listener instance is created once and reused. Each menu showing adds it to the
        // parent frame again, and each hiding removes it.
        parent.addKeyListener(keyListenerContextMenu);
    }

    /**
     * Remove the context menu key listener from corresponding
     * TENShapeContainer's parent frame, if already added.
     */
    protected void unregisterContextMenuListener() {
        Frame parent = getParentFrame();
        if (parent == null)
            return;
        if (parent != null && keyListenerContextMenu != null) {
            parent.removeKeyListener(keyListenerContextMenu);
        }
    }

    /**
     * Stops the tooltip timer and registers the context menu key listener.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        stopTimerTooltip();
        registerContextMenuListener();
    }

    /**
     * Removes the menu and its key listener.
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
        this.unregisterContextMenuListener();
        // The popup menu was added as a child before being shown, so it is taken off again here.
        // The tooltip timer is restarted.
        this.remove(popupMenu);
        showsPopupMenu = false;
        startTimerTooltip(TIMER_TOOLTIP_SHOW, 750);
    }

    /**
     * Removes the menu that has been canceled and its key listener.
     */
    public void popupMenuCanceled(PopupMenuEvent event) {
        this.unregisterContextMenuListener();
        this.remove(popupMenu);
        showsPopupMenu = false;
        startTimerTooltip(TIMER_TOOLTIP_SHOW, 750);
    }

    /**
     * Adds the undo listener to the coresponding TENShapeContainer's parent
     * frame.
     */
    protected void registerUndoListener() {
        Frame parent = getParentFrame();
        // The undo listener is added only once, while no instance exists yet. After unregistering,
        // keyListenerUndo stays set, so it is never added again.
        if (parent != null && keyListenerUndo == null) {
            keyListenerUndo = new KeyListener() {
                public void keyPressed(KeyEvent event) {
                }

                public void keyReleased(KeyEvent event) {
                    // Undo by key only works when allowUndo is true, which it is not by default.
                    if (!allowUndo)
                        return;
                    // it was already used -> don't check twice
                    if (event.isConsumed())
                        return;
                    // undo key code
                    if (listAcc.equals(0, event
                            .getKeyCode(), event.getModifiers()))
                        undo();
                }

                public void keyTyped(KeyEvent event) {
                }
            };
            getParentFrame().addKeyListener(keyListenerUndo);
        }
    }

    /**
     * Removes the undo listener from corresponding TENShapeContainer's parent
     * frame.
     */
    protected void unregisterUndoListener() {
        Frame parent = getParentFrame();
        if (parent == null)
            return;
        if (parent != null && keyListenerUndo != null) {
            parent.removeKeyListener(keyListenerUndo);
        }
    }

    /**
     * Shows a message box with the given message.
     */
    protected void showErrorMessage(String msg) {
        // The two numbers are passed through to TENMessageBox as given.
        TENMessageBox message = new TENMessageBox(this.envSys,
                getParentFrame(), 4, 3);
        message.setTitle("Error");
        message.setMessage(msg);
        message.show();
    }

    protected TENShapeEventMediator getEventMediator() {
        return new TENShapeEventMediator();
    }

    /**
     * Adds a listener for any object of type TENShapeListenerI.
     */
    public void addListener(EventListener listener) {
        eventMediator.addListener(listener);
    }

    /**
     * Removes a listener for any object of type TENShapeListenerI.
     */
    public void removeListener(EventListener listener) {
        eventMediator.removeListener(listener);
    }

    public void openPageSetup() {
        print.showPageSetupDialog();
    }

    public void openPreviewPrint() {
        print.openPreviewPrint();
    }

    public void closePreviewPrint() {
        print.closePreviewPrint();
    }

    public boolean isPreviewPrint() {
        return print.isPreviewPrint();
    }

    public void print(String documentTitle) {
        print.print(documentTitle);
    }

    public boolean isPrinting() {
        return print.isPrinting();
    }

    public int print(Graphics gfx, PageFormat pageFormat, int page)
            throws PrinterException {
        // Pages are zero-based. Any index at or beyond the computed page count ends the print job.
        if (page > getPrintingNumberOfPage() - 1)
            return NO_SUCH_PAGE;
        printContent(gfx, pageFormat, page);
        return PAGE_EXISTS;
    }

    int getPrintingNumberOfPage() {
        // Fit-to-page always prints exactly one page, however large the content is.
        if (print.FitToPage)
            return 1;
        TENInsets printingArea = getPrintingBounds();
        // The number of pages is the product of the columns and rows needed to cover the scaled
        // content. Example: content 1200 wide on an imageable width of 500 needs ceil(2.4) = 3
        // columns.
        int hPageCount =
                (int) Math.ceil(printingArea.getWidth()
                        / print.getPageFormat().getImageableWidth());
        int vPageCount =
                (int) Math.ceil(printingArea.getHeight()
                        / print.getPageFormat().getImageableHeight());
        return vPageCount * hPageCount;
    }

    protected TENInsets getPrintingBounds() {
        TENInsets printingArea = null;
        for (int i = 0; i < listLayer.getSize(); i++) {
            TENShapeLayer layer = listLayer.getAt(i);
            if (layer != null) {
                printingArea = layer.getShapeBounds();
                break;
            }
        }
        // Only the first non-null layer's shape bounds are used. If every layer is null,
        // printingArea stays null and this line throws. The width and height are scaled before the
        // conversion to device units.
        printingArea.setWidth((int) (printingArea.getWidth() * print.getScale()));
        printingArea
                .setHeight((int) (printingArea.getHeight() * print.getScale()));
        return toDev(printingArea);
    }

    protected TENSize2D getPrintingPageOffset(int pageNumber) {
        TENInsets printingArea = getPrintingBounds();
        int hPageCount =
                (int) Math.ceil(printingArea.getWidth()
                        / print.getPageFormat().getImageableWidth());
        int vPageCount =
                (int) Math.ceil(printingArea.getHeight()
                        / print.getPageFormat().getImageableHeight());
        // The page index runs down the columns first: with 3 rows of pages, pages 0,1,2 form the
        // first column and page 3 starts the second. vPageNum is therefore the column and hPageNum
        // the row, despite their names.
        int vPageNum = pageNumber / vPageCount + 1;
        // The row is 1-based: (pageNumber + 1) % vPageCount, where a remainder of 0 means the last
        // row. Example: with vPageCount = 3, page 2 gives 3 % 3 = 0, so the row is 3.
        int hPageNum =
                (pageNumber + 1) % vPageCount != 0 ? (pageNumber + 1) % vPageCount
                        : vPageCount;
        // The page size is divided by the print scale to get its extent in unscaled content units,
        // and the content's top left is added. Example: an imageable width of 500 at scale 2 moves
        // each further column by 250.
        return new TENSize2D((vPageNum - 1)
                * (int) (print.getPageFormat().getImageableWidth() / print
                        .getScale())
                + printingArea.left, (hPageNum - 1)
                * (int) (print.getPageFormat().getImageableHeight() / print
                        .getScale())
                + printingArea.top);
    }

    protected void printContent(Graphics gfx, PageFormat pageFormat, int page) {
        TENSize2D pageOffset = getPrintingPageOffset(page);
        gfx.translate((int) pageFormat.getImageableX(), (int) pageFormat
                .getImageableY());
        double scale = print.getScale();
        if (print.FitToPage) {
            TENInsets printingArea = getPrintingBounds();
            double width = printingArea.getWidth();
            double height = printingArea.getHeight();
            double xFactor, yFactor;
            if (width > height) {
                // The orientation on the shared page format is changed here while this page is
                // printed, so it can affect the layout of later pages.
                print.getPageFormat().setOrientation(PageFormat.LANDSCAPE);
                xFactor = print.getPageFormat().getImageableWidth() / width;
                yFactor =
                        print.getPageFormat().getImageableHeight() / height;
            }
            else {
                print.getPageFormat().setOrientation(PageFormat.PORTRAIT);
                xFactor = print.getPageFormat().getImageableHeight() / width;
                yFactor = print.getPageFormat().getImageableWidth() / height;
            }
            // The configured scale is multiplied by the fit factor, so the scaled content is
            // enlarged or reduced to fit the page. In portrait the imageable height is paired with
            // the content width and the width with the height.
            scale = scale * Math.min(xFactor, yFactor);
        }
        ((Graphics2D) gfx).scale(scale, scale);
        TENGraphics gfx2D = getGraphics2D(gfx);
        // The offset is removed again after the layers have painted, so that the caller's Graphics
        // is left as it was received. The two translations must stay balanced.
        gfx2D.translate(-this.envGfx.toLog(pageOffset.dx),
                -this.envGfx.toLog(pageOffset.dy));
        gfx2D.startPrinting();
        for (int i = 0; i < listLayer.getSize(); i++) {
            TENShapeLayer layer = listLayer.getAt(i);
            if (layer != null) {
                layer.paint(gfx2D);
            }
        }
        gfx2D.restoreAWTGfx();
        gfx2D.endPrinting();
        gfx2D.translate(this.envGfx.toLog(pageOffset.dx), this.envGfx
                .toLog(pageOffset.dy));
        gfx
                .translate((int) -pageFormat.getImageableX(), (int) -pageFormat
                        .getImageableY());
    }

    /**
     * Paints the object for required enabled state.
     */
    protected void paintComponent(Graphics gfx) {
        if (!enableDrawing)
            return;
        // ensures that the whole body will get redrawn
        TENGraphics gfx2D = getGraphics2D(gfx);
        // The whole area, one pixel larger than the component, is filled with the default paint
        // first. Without this, XOR feedback and old content would stay visible.
        gfx2D.use(TENGraphics.STROKE_NULL, TENGraphics.PAINT_DEFAULT);
        gfx2D.fillRect(0, 0, this.envGfx.toLog(this.getWidth() + 1),
                this.envGfx.toLog(this.getHeight() + 1));
        gfx2D.use(TENGraphics.STROKE_DEFAULT, TENGraphics.PAINT_DEFAULT);
        // repaints protected areas
        super.paintComponent(gfx);
        // save the previous state which have to be reset
        // currently these are implemented for PURE Stroke)
        // for info about antialiasing parameters see java2d api docu
        Object rhInterpolation = null;
        Object rhStroke = null;
        boolean resetRenderingHints = false;
        Graphics2D gr2d = null;
        if (this.useAntialias || this.useTextAntialias) {
            // When gfx is not a Graphics2D, gr2d stays null and no hints are set or reset.
            if (gfx instanceof Graphics2D) {
                gr2d = (Graphics2D) gfx;
            }
            if (gr2d != null) {
                gr2d
                        .setRenderingHint(
                                RenderingHints.KEY_ANTIALIASING,
                                (useAntialias ? RenderingHints.VALUE_ANTIALIAS_ON
                                        : RenderingHints.VALUE_ANTIALIAS_OFF));
                gr2d
                        .setRenderingHint(
                                RenderingHints.KEY_TEXT_ANTIALIASING,
                                (useTextAntialias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON
                                        : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF));
                // keep old renderinghint KEY_INTERPOLATION, KEY_STROKE_CONTROL
                rhInterpolation = gr2d
                        .getRenderingHint(RenderingHints.KEY_INTERPOLATION);
                // A hint that was never set reads as null. A non-null default is used so that the
                // value can be restored through setRenderingHint afterwards.
                if (rhInterpolation == null)
                    rhInterpolation =
                            RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
                gr2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                rhStroke = gr2d
                        .getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
                if (rhStroke == null)
                    rhStroke = RenderingHints.VALUE_STROKE_DEFAULT;
                gr2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                        RenderingHints.VALUE_STROKE_PURE);
                resetRenderingHints = true;
            }
        }
        for (int i = 0; i < listLayer.getSize(); i++) {
            TENShapeLayer layer = listLayer.getAt(i);
            if (layer != null) {
                layer.paint(gfx2D);
            }
        }
        // Antialiasing is always set back to off, not to its previous value. Interpolation and
        // stroke control are restored to what they were.
        if (resetRenderingHints) {
            gr2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);
            gr2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            // reset old renderinghint KEY_INTERPOLATION, KEY_STROKE_CONTROL
            gr2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    rhInterpolation);
            gr2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, rhStroke);
        }
        paintSelection(gfx2D);
        gfx2D.restoreAWTGfx();
    }

    /**
     * Paints the selection according to the current selection mode
     * (CONTAINER,LAYER,...).
     */
    protected void paintSelection() {
        TENGraphics gfx2D = getGraphics2D();
        paintSelection(gfx2D);
        gfx2D.restoreAWTGfx();
    }

    /**
     * Paints the selection according to the current selection mode
     * (CONTAINER,LAYER,...).
     */
    protected void paintSelection(TENGraphics gfx) {
        // reset the mode to XOR and white as the default
        gfx.setXORMode(Color.white);
        gfx.use(TENGraphics.STROKE_NULL, TENGraphics.PAINT_SELECT);
        switch (selection) {
        case CONTAINER:
            paintSelectionContainer(gfx);
            break;
        case LAYER:
            paintSelectionLayer(gfx);
            break;
        }
        gfx.setPaintMode();
    }

    /**
     * Paints the selection mode "CONTAINER".
     */
    protected void paintSelectionContainer(TENGraphics gfx) {
    }

    /**
     * Paints the selection mode "LAYER".
     */
    protected void paintSelectionLayer(TENGraphics gfx) {
        TENShapeLayer selectedLayer = listLayer.getAt(selectionIndex);
        if (selectedLayer != null)
            selectedLayer.paintSelection(gfx);
    }

    /**
     * Returns whether the specified position hits one of the layers or the
     * container; the hit element becomes the current selection.
     */
    protected boolean isHit(int x, int y) {
        // The selection is painted in XOR mode, so painting it again erases the old highlight
        // before a new hit test.
        if (selection != -1)
            paintSelection();
        resetSelection();
        boolean hit = isHitLayer(x, y);
        // if there was nothing found in the layer - try the container
        if (!hit) {
            hit = isHitContainer(x, y);
        }
        // select this element
        if (hit)
            paintSelection();
        return hit;
    }

    /**
     * Returns whether the specified position is valid for the mode
     * "CONTAINER". The resulting selection index is always -1 because there is
     * only container selected.
     */
    protected boolean isHitContainer(int x, int y) {
        // The test compares the container's own x/y with a point in local coordinates. It is
        // inclusive at the width and height edges.
        if (this.toLog(getX()) > x || this.toLog(getWidth()) < x
                || this.toLog(getY()) > y || this.toLog(getHeight()) < y) {
            return false;
        }
        else {
            selection = CONTAINER;
            selectionIndex = -1;
            return true;
        }
    }

    /**
     * Returns whether the specified position is valid for one of the
     * containers layers. If there is a return value of true the resulting
     * selection index is assigned to the instance specified by index in the
     * container's layer list. The index with the largest value - regarding the
     * list of containers layers - is handled first.
     */
    protected boolean isHitLayer(int x, int y) {
        // Layers are tested from the last to the first, so the topmost painted layer wins the hit.
        for (int i = listLayer.getSize() - 1; i >= 0; i--) {
            if (listLayer.getAt(i) != null) {
                if (listLayer.getAt(i).isHit(x, y)) {
                    selection = LAYER;
                    selectionIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    /*******************************************************************************
     * Private handling functionality.
     *******************************************************************************/
    /**
     * Adjusts the graphics extensions to the new size.
     */
    protected void updateGfxEnv() {
        this.envGfx.maxBounds.left = 0;
        this.envGfx.maxBounds.top = 0;
        this.envGfx.maxBounds.right = this.envGfx.toLog(getWidth());
        this.envGfx.maxBounds.bottom = this.envGfx.toLog(getHeight());
    }

    /**
     * Adjusts the graphics extensions to the new size.
     */
    protected void updateGfxEnv(int width, int height) {
        this.envGfx.maxBounds.left = 0;
        this.envGfx.maxBounds.top = 0;
        // The width and height are taken as logical units, as they are in doLayout.
        this.envGfx.maxBounds.right = width;
        this.envGfx.maxBounds.bottom = height;
    }

    /**
     * Creates a menu item containing the container hierachy.
     */
    protected void createDebugMenu(JMenu debugMenu, TENVectorObject vector,
            String command) {
        // name the menu
        JMenu debugMenuSub = new JMenu((String) vector.getAt(0));
        // retrieve the flags
        TENVectorString menuEntries = (TENVectorString) vector.getAt(1);
        // sub menu
        TENVectorObject menuSubs = (TENVectorObject) vector.getAt(2);
        // add the sub menus
        for (int i = 0; i < menuSubs.getSize(); i++) {
            TENVectorObject tmpVector = (TENVectorObject) menuSubs.getAt(i);
            this.createDebugMenu(debugMenuSub, tmpVector, command
                    + (String) tmpVector.getAt(0) + ".");
        }
        // add the menu flags
        for (int i = 0; i < menuEntries.getSize(); i++) {
            String entry = menuEntries.getAt(i);
            JMenuItem popupMenuItem = new JMenuItem(entry);
            // the action command drops the "y _ " / "n _ " prefix
            popupMenuItem.setActionCommand(command
                    + entry.substring(4, entry.length()));
            popupMenuItem.addActionListener(this);
            debugMenuSub.add(popupMenuItem);
        }
        debugMenu.add(debugMenuSub);
    }

    /**
     * Adds an entry for the given class and instance name to the debug menu
     * structure, creating sub menus for each package part of the class name.
     */
    protected void createDebugMenu(TENVectorObject debugMenu,
            String className, String instanceName, boolean value) {
        StringTokenizer tokenizer = new StringTokenizer(className, ".");
        int countTokens = tokenizer.countTokens();
        // each part of the className is parsed separately
        if (countTokens != 1) {
            // this menu as submenu of debugmenu
            TENVectorObject debugMenuSub = (TENVectorObject) debugMenu.getAt(2);
            TENVectorObject tmpMenuSub = null;
            String token = tokenizer.nextToken();
            int i;
            // any existing menu with a sub menu name
            for (i = 0; i < debugMenuSub.getSize(); i++) {
                tmpMenuSub = (TENVectorObject) debugMenuSub.getAt(i);
                String menuName = (String) tmpMenuSub.getAt(0);
                if (menuName.equals(token))
                    break;
            }
            // no menu - create a new one
            if (i >= debugMenuSub.getSize()) {
                tmpMenuSub = new TENVectorObject();
                // menu name
                tmpMenuSub.add(token);
                tmpMenuSub.add(new TENVectorString());
                tmpMenuSub.add(new TENVectorObject());
                debugMenuSub.add(tmpMenuSub);
            }
            // parse the rest of the string recursively if necessary
            String newClassName = "";
            // The rest of the name is rebuilt with a trailing dot. The recursion's tokenizer
            // ignores that dot, so the last token still counts as a single token.
            while (tokenizer.hasMoreTokens())
                newClassName
                        += (tokenizer.nextToken() + ".");
            this.createDebugMenu(tmpMenuSub, newClassName, instanceName, value);
        }
        else {
            TENVectorString tmpVector = (TENVectorString) debugMenu.getAt(1);
            String token = tokenizer.nextToken();
            // for y/n enquiries
            if (value)
                tmpVector.add("y _ " + token + "."
                        + instanceName);
            else
                tmpVector.add("n _ " + token + "."
                        + instanceName);
        }
    }

    /*******************************************************************************
     * Layout behaviour and encapsulation of layer's public methods.
     *******************************************************************************/
    /**
     * The invalidate method is overwritten for propagation.
     *
     * @see java.awt.Container#invalidate
     */
    public void invalidate() {
        // the propagation trip
        this.invalidateShapes();
        // call super invalidate: layout triggered - therefore:
        // ensures that each layer must not be revalidated separately
        super.invalidate();
    }

    /**
     * Removes all shapes from all layers and all child components.
     */
    public void removeAllShapes() {
        // removing all entries of the shape layer for this box
        for (int i = listLayer.getSize() - 1; i >= 0; i--) {
            // This assumes every layer slot is non-null, unlike the other loops over listLayer.
            listLayer.getAt(i).removeAllShapes();
        }
        super.removeAll();
    }

    public Frame getParentFrame() {
        return TENGuiUtil.getParentFrame(this);
    }

    /*******************************************************************************
     * Implementation for TENShapeTimerListenerI.
     *******************************************************************************/
    /**
     * A timer callback.
     */
    public void timerResponse(int timerIndex) {
        // No timer action happens while tracking or while a context menu is shown, not even hiding
        // the context menu.
        if (isTracking || showsPopupMenu)
            return;
        switch (timerIndex) {
        /* show tooltip */
        case TIMER_TOOLTIP_SHOW:
            // copy the mouse position; the layers may change it
            Point pt = new Point(mouseAt.x, mouseAt.y);
            // remove a residual tooltip
            stopTimerTooltip();
            // getting the new tooltip text; possibly the point will be
            String text = getTooltipText(pt);
            // changed by the call
            boolean custom = (pt.x != mouseAt.x || pt.y != mouseAt.y);
            // now show the tooltip if necessary
            showTooltip(text, pt.x, pt.y,
                    custom ? TENShapeContainer.CUSTOM: TENShapeContainer.CURSOR,
                    custom ? TENShapeContainer.CUSTOM: TENShapeContainer.CURSOR);
            // start a TIMER_TOOLTIP_HIDE to hide the current tooltip later
            startTimerTooltip(TIMER_TOOLTIP_HIDE, 4000);
            break;
        /* hide tooltip */
        case TIMER_TOOLTIP_HIDE:
            this.stopTimerTooltip();
            hideTooltip();
            break;
        /* hide context menu */
        case TIMER_CONTEXTMENU_HIDE:
            if (popupMenu != null && popupMenu.isVisible())
                this.popupMenu.setVisible(false);
            break;
        }
    }

    /*******************************************************************************
     * Implementation for ActionListener (popup menu)
     *******************************************************************************/
    public void actionPerformed(ActionEvent event) {
        String action = event.getActionCommand();
        // removal of all added menu listeners
        ((JMenuItem) event.getSource()).removeActionListener(this);
        // check for commands wo parameters
        if (action.equals("PRINT"))
            print(this.uiManager.listItems.get(
                    220000).text);
        else if (action.equals("PREVIEWPRINTOPEN")) {
            this.openPreviewPrint();
            this.repaint();
        }
        else if (action.equals("PREVIEWPRINTCLOSE")) {
            this.closePreviewPrint();
            this.repaint();
        }
        else if (action.equals("UNDO"))
            undo();
    }

    /*******************************************************************************
     * Implementation for MouseListener (selection handling modes)
     *******************************************************************************/
    /**
     * Handles the mouse events: forwards them to the layers, manages the
     * selection, the context menu and the tooltip timer.
     */
    protected void processMouseEvent(MouseEvent event) {
        TENShapeLayer layerActual = null;
        TENGraphics gfx = this.getGraphics2D();
        TENGfxMouseEvent icEvent = null;
        switch (event.getID()) {
        // Only a press takes its start point from the event itself, converted to logical units.
        // All other events reuse the stored dragStart and dragAt.
        case MouseEvent.MOUSE_PRESSED:
            icEvent = new TENGfxMouseEvent(event, gfx, this.toLog(event
                    .getX()),
                    this.toLog(event.getY()), dragAt.x, dragAt.y);
            break;
        default:
            icEvent = new TENGfxMouseEvent(event, gfx, dragStart.x,
                    dragStart.y, dragAt.x, dragAt.y);
            break;
        }
        // Set drag mode
        gfx.use(TENGraphics.STROKE_DRAG);
        gfx.setXORMode(Color.white);
        super.processMouseEvent(event);
        // Modifier bit 1 and bit 8 of the event are mirrored into stateControlKeys. Each bit is
        // set or cleared on every mouse event, so the state follows the latest event.
        if ((icEvent.modifiers() & 1) != 0) {
            stateControlKeys |= 1;
        }
        else {
            stateControlKeys &= ~1;
        }
        if ((icEvent.modifiers() & 8) != 0) {
            stateControlKeys |= 8;
        }
        else {
            stateControlKeys &= ~8;
        }
        switch (event.getID()) {
        case MouseEvent.MOUSE_CLICKED:
            if (!showsPopupMenu)
                for (int i = 0; i < listLayer.getSize(); i++) {
                    layerActual = listLayer.getAt(i);
                    if (layerActual != null)
                        layerActual.processMouseEvent(icEvent);
                }
            break;
        case MouseEvent.MOUSE_PRESSED:
            stopTimerTooltip();
            // A press during a tooltip query cancels that query's result.
            if (this.checkTT)
                dumpTT = true;
            this.dragStart.x = this.toLog(event.getX());
            this.dragStart.y = this.toLog(event.getY());
            switch (icEvent.buttonType) {
            case 0:
                for (int i = 0; i < listLayer.getSize(); i++) {
                    layerActual = listLayer.getAt(i);
                    if (layerActual != null)
                        layerActual.processMouseEvent(icEvent);
                }
                if ((icEvent.clicks()) == 1 && !isTracking)
                    isHit(icEvent.x(), icEvent.y());
                break;
            case 1:
                // shape tracking => no context menu enabled
                if (isTracking || isDialogShown)
                    break;
                for (int i = 0; i < listLayer.getSize(); i++) {
                    layerActual = listLayer.getAt(i);
                    if (layerActual != null)
                        layerActual.processMouseEvent(icEvent);
                }
                if ((icEvent.clicks()) == 1)
                    isHit(icEvent.x(), icEvent.y());
                // The popup menu is built on press, but it is only shown on release, after the
                // layers have seen the release and postFillContextMenu has added the undo item.
                showsPopupMenu = true;
                popupMenu = new JPopupMenu();
                popupMenu.addPopupMenuListener(this);
                // this creates a menu for this level
                preFillContextMenu();
                // this creates a menu for lower levels
                for (int i = 0; i < listLayer.getSize(); i++) {
                    layerActual = listLayer.getAt(i);
                    if (layerActual != null)
                        layerActual.fillPopupMenu(popupMenu);
                }
                break;
            }
            break;
        case MouseEvent.MOUSE_RELEASED:
            switch (icEvent.buttonType) {
            case 0:
                for (int i = 0; i < listLayer.getSize(); i++) {
                    layerActual = listLayer.getAt(i);
                    if (layerActual != null)
                        layerActual.processMouseEvent(icEvent);
                }
                break;
            // context menu
            case 1:
                // shape tracking => no context menu enabled
                if (isTracking || isDialogShown)
                    break;
                for (int i = 0; i < listLayer.getSize(); i++) {
                    layerActual = listLayer.getAt(i);
                    if (layerActual != null)
                        layerActual.processMouseEvent(icEvent);
                }
                postFillContextMenu();
                // check whether it gives no sense to show a menu !
                if (popupMenu != null && popupMenu.getComponentCount() > 0) {
                    // adding the popup menu temporarily
                    this.add(popupMenu);
                    // check the position of the popup menu relative to the screen
                    Dimension sizeScreen =
                            Toolkit.getDefaultToolkit().getScreenSize();
                    //	Determine offsets and dimensions
                    Dimension sizePopup = popupMenu.getPreferredSize();
                    Point ptPopup =
                            new Point(this.toDev(icEvent.x()), this
                                    .toDev(icEvent.y()));
                    //	Setting offset and size of popup
                    SwingUtilities.convertPointToScreen(ptPopup, this);
                    // The menu is flipped left of the click point if it would run past the right
                    // screen edge. It is pulled up to end at the bottom edge if it would run past
                    // that edge.
                    if (ptPopup.x + sizePopup.width > sizeScreen.width)
                        ptPopup.x -= sizePopup.width;
                    if (ptPopup.y + sizePopup.height > sizeScreen.height)
                        ptPopup.y = (sizeScreen.height - sizePopup.height);
                    SwingUtilities.convertPointFromScreen(ptPopup, this);
                    // use the popup
                    this.popupMenu.show(event.getComponent(), ptPopup.x,
                            ptPopup.y);
                }
                else
                    this.showsPopupMenu = false;
            }
            // dragging gesture finished: clear old drag data to permit new
            // gestures
            dragStart.x = -1;
            dragStart.y = -1;
            dragAt.x = -1;
            dragAt.y = -1;
            // start a TIMER_TOOLTIP_SHOW to show the current tooltip
            this.startTimerTooltip(TIMER_TOOLTIP_SHOW, 750);
            this.invalidate();
            this.revalidate();
            this.repaint();
            break;
        case MouseEvent.MOUSE_ENTERED:
            if (!isTracking) {
                // start a TIMER_TOOLTIP_SHOW to show the current tooltip
                this.startTimerTooltip(TIMER_TOOLTIP_SHOW, 750);
            }
            break;
        case MouseEvent.MOUSE_EXITED:
            // remove a pending TIMER_TOOLTIP_SHOW
            this.stopTimerTooltip();
            break;
        }
        gfx.setPaintMode();
    }

    /*******************************************************************************
     * Implementation for MouseMotionListener.
     *******************************************************************************/
    /**
     * Reacts on the mouseDragged and mouseMoved event, which occur during the
     * selection process.
     */
    protected void processMouseMotionEvent(MouseEvent event) {
        TENGfxMouseEvent icEvent =
                new TENGfxMouseEvent(event, this.envGfx, dragStart.x,
                        dragStart.y, dragAt.x, dragAt.y);
        switch (event.getID()) {
        case MouseEvent.MOUSE_MOVED:
            // remove any shown Tooltip if moving mouse again
            this.stopTimerTooltip();
            // changing cursor type
            if ((getCursor() != Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
                    && isTracking == false)
                setCursor(Cursor.getDefaultCursor());
            this.mouseAt.x = icEvent.x();
            this.mouseAt.y = icEvent.y();
            // check all layers including their shapes
            for (int i = 0; i < listLayer.getSize(); i++) {
                TENShapeLayer layerActual = listLayer.getAt(i);
                if (layerActual != null) {
                    layerActual.processMouseMotionEvent(icEvent);
                }
            }
            // start a TIMER_TOOLTIP_SHOW to show the current tooltip
            startTimerTooltip(TIMER_TOOLTIP_SHOW, 750);
            break;
        case MouseEvent.MOUSE_DRAGGED:
            // draw the drag feedback in XOR mode
            TENGraphics gfx = getGraphics2D();
            gfx.use(TENGraphics.STROKE_CONT);
            // Drag feedback is drawn in XOR mode with a light grey, so drawing the same outline
            // twice erases it again.
            gfx.setXORMode(new Color(228, 228, 228));
            icEvent.gfx = gfx;
            dragAt.x = icEvent.x();
            dragAt.y = icEvent.y();
            // check all layers including their shapes
            for (int i = 0; i < listLayer.getSize(); i++) {
                TENShapeLayer layerActual = listLayer.getAt(i);
                if (layerActual != null) {

                    layerActual.processMouseMotionEvent(icEvent);
                }
            }
            gfx.setPaintMode();
            break;
        }
        // dispatch the events to other listeners - e.g. palette
        super.processMouseMotionEvent(event);
    }

    /*******************************************************************************
     * Implementation for ComponentListener.
     *******************************************************************************/
    protected void processComponentEvent(ComponentEvent event) {
        super.processComponentEvent(event);
        switch (event.getID()) {
        /* start show tooltip timer */
        case ComponentEvent.COMPONENT_SHOWN:
            this.startTimerTooltip(TIMER_TOOLTIP_SHOW, 750);
            break;
        case ComponentEvent.COMPONENT_HIDDEN:
            this.stopTimerTooltip();
            break;
        }
    }

    /*******************************************************************************
     * Enable / disable properties.
     *******************************************************************************/
    /**
     * Enable / disable drawing of the contents. When drawing gets enabled, the
     * container is revalidated and repainted.
     */
    void enableDrawing(boolean active) {
        // Only a real change has any effect. Turning drawing back on forces invalidation,
        // revalidation and repaint, because layout was skipped while drawing was off.
        if (enableDrawing != active) {
            enableDrawing = active;
            if (enableDrawing) {
                // make sure a global revalidation is done, before layouting
                this.invalidate();
                this.revalidate();
                this.repaint();
            }
        }
    }

    /**
     * Sets whether the ShapeContainer handles events.
     */
    public void enableEventHandling(boolean active) {
        this.enableEventHandling = active;
    }

    /**
     * Returns whether the ShapeContainer handles events.
     */
    public boolean isEventHandlingEnable() {
        return this.enableEventHandling;
    }

    /**
     * Whether the TENShapeContainer will allow the selection of shapes.
     */
    public void enableShapesSelecting(boolean enable) {
        this.enableShapesSelecting = enable;
    }

    /**
     * Whether the TENShapeContainer will allow the selection of shapes.
     */
    public boolean isShapesSelectingEnable() {
        return enableShapesSelecting;
    }

    /**
     * Whether the TENShapeContainer will allow the movement of shapes.
     */
    public void enableShapesMoving(boolean enable) {
        this.enableShapesMoving = enable;
    }

    /**
     * Whether the ShapeContainer will allow the movement of shapes.
     */
    public boolean isShapesMovingEnable() {
        return enableShapesMoving;
    }

    /**
     * Whether the TENShapeContainer will allow the Editing of shapes.
     */
    public void enableShapesEditing(boolean enable) {
        this.enableShapesEditing = enable;
    }

    /**
     * Whether the ShapeContainer will allow the Editing of shapes.
     */
    public boolean isShapesEditingEnable() {
        return this.enableShapesEditing;
    }

    /**
     * Whether the TENShapeContainer will allow the Reconnecting of connectors.
     */
    public void enableShapesReconnecting(boolean enable) {
        this.enableShapesReconnecting = enable;
    }

    /**
     * Whether the ShapeContainer will allow the Reconnecting of connectors.
     */
    public boolean isShapesReconnectingEnable() {
        return this.enableShapesReconnecting;
    }

    /**
     * Returns the assigned grid structure - used for the "helper" grid for
     * alignments etc.
     */
    public TENGridI getGrid() {
        return this.grid;
    }

    public boolean getHasGrid(){
        if (gridEditorEnable) {
            // While the grid editor is enabled, the editor's grid line flag decides the answer and
            // the simple grid is ignored.
            return gridEditor.showGridLines;
        }
        else if (grid!=null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Enabling the "helper" grid for alignments etc.
     */
    public void setHasGrid(boolean enable, TENViewport viewport) {
        if (gridEditorEnable) {
            gridEditor.showGridLines = enable;
        }
        else if (enable)
            grid = new TENShapeGrid(this, viewport);
        else
            grid = null;
    }

    public int adjustX(int x) {
        if (gridEditorEnable && gridEditor != null) {
            x = gridEditor.getSnapHorizontal(x);
        }
        else if (grid != null) {
            x = grid.getSnapHorizontal(x);
        }
        return x;

    }

    public int adjustY(int y) {
        if (gridEditorEnable && gridEditor != null) {
            y = gridEditor.getSnapVertical(y);
        }
        else if (grid != null) {
            y = grid.getSnapVertical(y);
        }
        return y;
    }

    public Point adjustPoint(Point pt) {
        pt.x = this.adjustX(pt.x);
        pt.y = this.adjustY(pt.y);
        return pt;

    }

    public TENInsets adjustInsets(TENInsets rect) {
        if (gridEditorEnable && gridEditor != null) {
            rect = gridEditor.getSnapInsets(rect);
        }
        else if (grid != null) {
            rect = grid.getSnapInsets(rect);

        }
        return rect;

    }

    /**
     * Enabling the Grid editing approach. Enabling / Disabling the
     * TENGridEditor for drawing a shape based grid structure. NOTE this mode
     * overwrites the simple grid rendering approach.
     */
    public void setGridEditMode(boolean enable, int layoutDirection, TENViewport viewport) {
        // option 1: grid editor enabled, try to reenable
        if (enable && gridEditorEnable) {
            gridEditor.open(false, layoutDirection);
            grid = null;
            gridEditorEnable = true;
        }
        // option 2: grid editor disabled, try to enable
        if (enable && !gridEditorEnable) {
            // the grid editor works on the first shape of the first layer
            if (gridEditor == null)
                gridEditor =
                        new TENGridEditor(this,
                                (TENShapeCollectionI) listLayer
                                        .getAt(0).getShape(0), viewport);
            gridEditor.open(true, layoutDirection);
            gridEditorEnable = true;
        }
        // option 3: grid editor enabled, try to disable
        else if (!enable && gridEditorEnable) {
            // The grid line visibility is read before closing the editor, so the simple grid can
            // be turned on again if lines were shown.
            boolean showGridLines = gridEditor.showGridLines;
            if (gridEditor != null)
                gridEditor.close();
            gridEditorEnable = false;
            // restore visibility to former status
            if (showGridLines)
                setHasGrid(true, viewport);
        }
        // try to disable simple grid in any case
        if (enable && grid != null) {
            gridEditor.showGridLines = true;
            grid = null;
        }
        this.revalidate();
        repaint();
    }

    /**
     * Returns whether the grid editor is enabled.
     */
    public boolean getGridEditMode() {
        return gridEditorEnable;
    }

    public TENGridEditor getGridEditor() {
        return gridEditor;
    }

    /**
     * Method to set global transparent dragging state.
     */
    public void enableTransparentDragging(boolean enabled) {
        this.transparentDragging = enabled;
    }

    /**
     * Returns the global state of transparent dragging.
     */
    public boolean transparentDraggingEnabled() {
        return this.transparentDragging;
    }

    public boolean isAntialiasEnabled() {
        return useAntialias;
    }

    public boolean isTextAntialiasEnabled() {
        return useTextAntialias;
    }

    /**
     * Enables/Disables antialias for subsequent paint operations.
     *
     */
    public void enableAntialias(boolean useAntialias) {
        this.useAntialias = useAntialias;
    }

    /**
     * Enables/Disables textantialias for text paint operations.
     *
     */
    public void enableTextAntialias(boolean useTextAntialias) {
        this.useTextAntialias = useTextAntialias;
    }

    /**
     * Returns the tracking state.
     */
    public int getTracking() {
        return tracking;
    }

}
