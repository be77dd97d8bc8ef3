/*
 * Defines the base class for shapes held in a shape container and layer: it keeps the label,
 * stroke and paint, the permission flags, the attribute lists, and the selection and tracking
 * state, while subclasses supply geometry, painting and hit tests. The constructor takes the
 * environments from the container, builds the graphics objects, fetches the shape and extended
 * attribute lists for the shape type, synchronizes them, and writes the graphics objects into
 * them. The public paint, revalidate, layout, isHit, paintSelection and addSelectionPts methods
 * check visibility and then call protected hooks, swallowing any Throwable. Selection and editing
 * changes go through processShapeEvent, which applies side effects to the label and layout and
 * then fires the event to the registered listeners and to the container's event mediator. Much of
 * the interaction state lives on the shared container: tracking, dialog and control-key flags,
 * mouse positions and tooltips.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENGfxMouseEvent;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENLabel;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.graphics.TENStroke;
import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.gui.TENAttributableI;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.gui.shapes.event.TENShapeChangedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeClickedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeCreatedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeDeletedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeEditedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeEvent;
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
import com.fensanix.generic.struct.TENVectorObject;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.JPopupMenu;

public abstract class TENAbstractShape implements TENAttributableI
{
  public static final int ID_CATEGORY_SHAPE = 10000;

  /**
   * Codes for the selection and tracking fields: NONE means nothing is selected or no tracking is
   * running, and SHAPE means the whole shape is selected. select(int) accepts any id, so selection
   * is not limited to these two values.
   */
  public static final int NONE = -1, SHAPE = 0;

  protected TENShapeLayer shapeLayer;

  /**
   * Supplies the environments, UI manager, enable flags, mouse positions, tooltips and event
   * mediator; registerToShapeLayer replaces it with the container of the new layer.
   */
  protected TENShapeContainer shapeContainer;

  protected TENSystemEnvironment envSys;

  protected TENGfxEnvironment envGfx;

  protected TENUIManager uiManager;

  protected TENLabel label;

  /**
   * Created only when the concrete instance implements TENShapeDemandableI, otherwise it stays
   * null; setShowOnDemand reads it in both branches.
   */
  protected TENDemandButton demandButton;

  /**
   * hasParentGroup and getParentGroup treat the parent as a group only when it is a TENShapeGroup;
   * any other parent yields false and null.
   */
  protected TENAbstractShape parent;

  /**
   * The constructor also stores this object, and the paint below, in the "stroke" and "paint"
   * attributes.
   */
  public TENStroke stroke;

  public TENPaint paint;

  /**
   * The getters for selectable, moveable, trackable, editable and connectable combine these flags
   * with the container's enable flags; changeable is returned as stored.
   */
  protected boolean visible = true, selectable = true, changeable = true,
      moveable = true, trackable = true, connectable = true, editable = true,
      showOnDemand = false, hasShadow = false;

  /**
   * id is read from the "id" attribute during construction; row and column stay -1 until setRow or
   * setColumn is called.
   */
  protected int id, row = -1, column = -1, type;

  protected double priority = 0.;

  /**
   * The setters write these values into the matching attributes as well; the defaults here are not
   * written to the attributes by the constructor.
   */
  protected int layoutDirection = 2,
      alignLabelVertical = 0,
      alignLabelHorizontal = 0;

  /**
   * Both lists come from the container's attribute factory for the shape type; attributesExtended
   * can later be replaced or set to null by the register and unregister methods.
   */
  protected TENListAttributes attributesShape, attributesExtended;

  /**
   * Stack used by storeSelection and restoreSelection; each store pushes two values, selection
   * first and then selectionOld.
   */
  protected TENVectorInt storedSel = new TENVectorInt();

  /**
   * Raw Vector: fireShapeEvent skips any element that is not a TENShapeListenerI.
   */
  protected Vector shapeListeners = new Vector();

  /**
   * The setters for these ids only raise the invalidation flags below; the actual update happens
   * in the next revalidateShape.
   */
  protected String appearanceId = null, styleId = null;

  // shape has to adjust to changed appearance/style
  protected boolean invalidateAppearance = true, invalidateStyle = true;

  /**
   * Clip saved by activateClipping; deactivateClipping restores it and then clears it.
   */
  protected Rectangle rcClipOld;

  /**
   * clipping controls whether activateClipping and deactivateClipping do anything at all.
   */
  protected boolean checkMaxBounds = true, clipping = false, layoutAuto = true,
      visibleDemanded = false;

  /**
   * selection, selectionOld and tracking all start at NONE, so a new shape is neither selected nor
   * tracking.
   */
  protected int lastDraggDX = 0, lastDraggDY = 0, selection = NONE,
      selectionOld = NONE, tracking = NONE;

  public TENAbstractShape(TENShapeContainer shapeContainer, TENShapeLayer shapeLayer)
  {
    this(shapeContainer, shapeLayer, 100);
  }

  /**
   * The container is dereferenced before the try block, so a null container throws out of the
   * constructor. Inside the try block, a failing step skips all later steps and construction still
   * completes with the fields set so far.
   */
  public TENAbstractShape(TENShapeContainer shapeContainer, TENShapeLayer shapeLayer, int shapetype)
  {
    envSys = shapeContainer.envSys;
    envGfx = shapeContainer.envGfx;

    this.shapeContainer = shapeContainer;
    this.shapeLayer = shapeLayer;

    uiManager = shapeContainer.uiManager;

    try
    {
      stroke = envGfx.createStroke();
      paint = envGfx.createPaint();
      label = envGfx.createLabel();

      // The font is bound to the container and given size 8 before being stored in the "font"
      // attribute below.
      label.font.component = shapeContainer;
      label.font.setSize(8);

      if (this instanceof TENShapeDemandableI) demandButton = new TENDemandButton(envGfx);

      // The lists have to be loaded before synchronizing and before reading "id"; if "id" is
      // missing, unboxing null throws, so type is not assigned and the stroke, paint and font are
      // not written to the attributes.
      attributesShape = shapeContainer.getAttributeFactory().getAttributes(shapetype);
      attributesExtended = shapeContainer.getAttributeFactory().getAttributesExtended(shapetype);

      // Runs before "id" is read, so the id is taken from the shape list as it stands after
      // synchronizing.
      synchronizeAttributeLists();

      id = (Integer) getAttributeValue("id");
      type = shapetype;

      // setAttributeValue ignores names that are missing or not mutable, so a shape type without
      // these attributes keeps only the fields.
      setAttributeValue("stroke", stroke);
      setAttributeValue("paint", paint);
      setAttributeValue("font", label.font);
    } catch (Throwable t)
    {}
  }

  public abstract Point getLocation();

  public void setLocation(Point location)
  {
    setLocation(location.x, location.y);
  }

  public abstract void setLocation(int x,int y);

  public abstract TENSize2D getSize();

  public void setSize(TENSize2D size)
  {
    setSize(size.dx, size.dy);
  }

  public abstract void setSize(int dx,int dy);

  public abstract TENSize2D getPreferredSize();

  public abstract TENInsets getBounds();

  /**
   * Reorders into the AWT Insets constructor order (top, left, bottom, right): a TENInsets with
   * left 10, top 20, right 110 and bottom 70 becomes new Insets(20, 10, 70, 110).
   */
  public Insets getAWTBounds()
  {
    TENInsets tmpBounds = getBounds();

    return new Insets(tmpBounds.top, tmpBounds.left, tmpBounds.bottom, tmpBounds.right);
  }

  public void setBounds(TENInsets bounds)
  {
    // Forwards in the order left, top, right, bottom expected by the abstract int version.
    setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
  }

  public abstract void setBounds(int left, int top,int right, int bottom);

  public abstract int getLeft();

  public abstract void setLeft(int left);

  public abstract int getTop();

  public abstract void setTop(int top);

  public abstract int getRight();

  public abstract void setRight(int right);

  public abstract int getBottom();

  public abstract void setBottom(int bottom);

  public abstract int getWidth();

  public abstract void setWidth(int width);

  public abstract int getHeight();

  public abstract void setHeight(int height);

  /**
   * A shape without a container counts as permitted by the container; otherwise both its own flag
   * and enableShapesSelecting must be true.
   */
  public boolean getSelectable()
  {
    if (selectable && (shapeContainer == null || shapeContainer.enableShapesSelecting)) return true;

    return false;
  }

  public void setSelectable(boolean value)
  {
    selectable = value;

    // Clearing goes through resetSelection, which does nothing while tracking is not NONE, so a
    // shape that is being tracked keeps its selection.
    if (!selectable && selection != NONE) resetSelection();
  }

  public boolean isSelected()
  {
    // Only SHAPE counts; any other non-NONE id set through select(int) returns false here.
    if (selection == SHAPE) return true;

    return false;
  }

  public boolean getMoveable()
  {
    if (moveable && (shapeContainer == null || shapeContainer.enableShapesMoving)) return true;

    return false;
  }

  public void setMoveable(boolean value)
  {
    moveable = value;
  }

  public boolean getTrackable()
  {
    // Uses the container's enableShapesMoving flag, the same one that getMoveable checks.
    if (trackable && (shapeContainer == null || shapeContainer.enableShapesMoving)) return true;

    return false;
  }

  public void setTrackable(boolean value)
  {
    trackable = value;
  }

  public boolean getEditable()
  {
    if (editable && (shapeContainer == null || shapeContainer.enableShapesEditing)) return true;

    return false;
  }

  public void setEditable(boolean value)
  {
    editable = value;
  }

  public boolean getConnectable()
  {
    if (connectable && (shapeContainer == null || shapeContainer.enableShapesReconnecting)) return true;

    return false;
  }

  public void setConnectable(boolean value)
  {
    connectable = value;
  }

  public boolean getChangeable()
  {
    return changeable;
  }

  public void setChangeable(boolean value)
  {
    changeable = value;
  }

  public boolean getLayoutAuto()
  {
    return layoutAuto;
  }

  public void setLayoutAuto(boolean value)
  {
    layoutAuto = value;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int newType)
  {
    type = newType;
  }

  public boolean getShowOnDemand()
  {
    return showOnDemand;
  }

  /**
   * Stores the current size in the demand button when switched on, restores
   * it from there when switched off.
   * 
   * @param showOnDemand
   *          The showOnDemand to set.
   */
  public void setShowOnDemand(boolean showOnDemand)
  {
    // Switching on saves the current size in extShape; switching off resizes the shape to that
    // saved size. Switching on twice overwrites the saved size with the current one.
    if (showOnDemand)
      demandButton.extShape.set(getSize());
    else
      setSize(demandButton.extShape);

    this.showOnDemand = showOnDemand;
  }

  public int getID()
  {
    return id;
  }

  public int getRow()
  {
    return row;
  }

  public int getColumn()
  {
    return column;
  }

  public void setRow(int row)
  {
    this.row = row;
  }

  public void setColumn(int column)
  {
    this.column = column;
  }

  public double getPriority()
  {
    return priority;
  }

  public void setPriority(double value)
  {
    priority = value;
  }

  public int getLayoutDirection()
  {
    return layoutDirection;
  }

  public void setLayoutDirection(int layoutDirection)
  {
    this.layoutDirection = layoutDirection;

    // The value is boxed for the attribute list; if no mutable "layoutDirection" attribute exists,
    // only the field changes.
    setAttributeValue("layoutDirection", new Integer(layoutDirection));
  }

  public int getLabelAlignmentVertical()
  {
    return alignLabelVertical;
  }

  public void setLabelAlignmentVertical(int align)
  {
    alignLabelVertical = align;

    setAttributeValue("textAlignVertical", new Integer(align));
  }

  public int getLabelAlignmentHorizontal()
  {
    return alignLabelHorizontal;
  }

  public void setLabelAlignmentHorizontal(int align)
  {
    alignLabelHorizontal = align;

    setAttributeValue("textAlignHorizontal", new Integer(align));
  }

  public int getSelection()
  {
    return selection;
  }

  public int getSelectionLast()
  {
    return selectionOld;
  }

  public int getTracking()
  {
    return tracking;
  }

  public int getDraggOffsetX()
  {
    return lastDraggDX;
  }

  public int getDraggOffsetY()
  {
    return lastDraggDY;
  }

  public boolean getVisible()
  {
    return visible;
  }

  public void setVisible(boolean visible)
  {
    // Revalidation runs only on an actual change, and revalidate returns at once for an invisible
    // shape, so only a change to visible does any work.
    if (this.visible != visible)
    {
      this.visible = visible;

      revalidate();
    }
  }

  public String getText()
  {
    return label.getText();
  }

  public void setText(String text)
  {
    // The text goes to the shape attribute, to the extended list when there is one, and then the
    // label reads it back from the shape attribute. If the shape list has no "text" attribute, the
    // label receives null.
    setAttributeValue("text", text);

    if (attributesExtended != null) setAttributeExtValue("text", text);

    label.setText((String) getAttributeValue("text"));
  }

  public TENLabel getLabel()
  {
    return label;
  }

  public String getAppearanceId()
  {
    return appearanceId;
  }

  public void setAppearanceId(String id)
  {
    appearanceId = id;

    // Only marks the appearance as stale; updateShapeAppearance runs on the next revalidateShape.
    invalidateAppearance();
  }

  public String getStyleId()
  {
    return styleId;
  }

  public void setStyleId(String id)
  {
    styleId = id;

    invalidateStyle();
  }

  public TENShapeLayer getShapeLayer()
  {
    return shapeLayer;
  }

  public TENShapeContainer getShapeContainer()
  {
    return shapeContainer;
  }

  public TENAbstractShape getParent()
  {
    return parent;
  }

  public void setParent(TENAbstractShape parent)
  {
    this.parent = parent;
  }

  public boolean hasParentGroup()
  {
    return parent instanceof TENShapeGroup;
  }

  public TENShapeGroup getParentGroup()
  {
    if (parent instanceof TENShapeGroup) return (TENShapeGroup) parent;

    return null;
  }

  public void invalidateAppearance()
  {
    invalidateAppearance = true;
  }

  /**
   * The base version only clears the flag; revalidateShape calls it whenever invalidateAppearance
   * is set.
   */
  protected void updateShapeAppearance()
  {
    invalidateAppearance = false;
  }

  public void invalidateStyle()
  {
    invalidateStyle = true;
  }

  protected void updateShapeStyle()
  {
    invalidateStyle = false;
  }

  public void select()
  {
    select(SHAPE, true, true);
  }

  protected void select(int id)
  {
    select(id, true, true);
  }

  protected void select(int id, boolean store)
  {
    select(id, store, true);
  }

  /**
   * Does nothing when id already equals selection, so repeated calls fire no duplicate events. For
   * example, with selection NONE, select(SHAPE, true, true) sets selectionOld to NONE and
   * selection to SHAPE, then fires SELECTED; with store false, selectionOld keeps its earlier
   * value.
   */
  public void select(int id, boolean store, boolean event)
  {
    if (selection != id)
    {
      if (store) selectionOld = selection;

      selection = id;

      if (event) processShapeEvent(new TENShapeSelectedEvent(this));
    }
  }

  public void unselect()
  {
    unselect(true);
  }

  /**
   * Unlike select, this always fires UNSELECTED when something was selected, because there is no
   * event switch.
   */
  protected void unselect(boolean store)
  {
    if (selection != NONE)
    {
      if (store) selectionOld = selection;

      selection = NONE;

      processShapeEvent(new TENShapeUnselectedEvent(this));
    }
  }

  public void invalidate()
  {}

  public void revalidate()
  {
    // Invisible shapes skip style, appearance and preferred-size updates; they catch up on the
    // next revalidation after becoming visible.
    if (!getVisible()) return;

    try
    {
      revalidateShape();
    } catch (Throwable t)
    {}
  }

  public void layout()
  {
    if (!getVisible()) return;

    try
    {
      layoutShape();
    } catch (Throwable t)
    {}
  }

  /**
   * Clears the selection without firing an event, and only while no tracking mode is active;
   * selectionOld always receives the previous value.
   */
  public void resetSelection()
  {
    if (tracking == NONE)
    {
      selectionOld = selection;
      selection = NONE;
    }
  }

  public abstract void centerTo(int x, int y);

  public TENListAttributes getAttributes(int forWhat)
  {
    // Returns a new list filled by copying from attributesShape only the attributes of category
    // forWhat.
    TENListAttributes attributes = new TENListAttributes();

    getAttributes(attributes, forWhat);

    return attributes;
  }

  /**
   * Add shape attributes to the given attributes list for given category
   * 
   * @param attributes
   *          list to be filled
   * @param forWhat attributes category
   */
  public void getAttributes(TENListAttributes attributes, int forWhat)
  {
    TENListAttributes.copy(attributesShape, attributes, forWhat);
  }

  public TENAttributeI getShapeAttribute(String name)
  {
    return attributesShape.getByName(name);
  }

  /**
   * Returns null both for an unknown name and for an attribute whose value is null, so callers
   * cannot tell the two apart.
   */
  public Object getAttributeValue(String name)
  {
    TENAttributeI tmpAttribute = attributesShape.getByName(name);

    if (tmpAttribute != null) return tmpAttribute.getValue();

    return null;
  }

  public void setAttributeValue(String name, Object value)
  {
    TENAttributeI tmpAttribute = attributesShape.getByName(name);

    // Unknown names and attributes that are not TENMutableAttribute are silently ignored.
    if (tmpAttribute != null && tmpAttribute instanceof TENMutableAttribute)
      ((TENMutableAttribute) tmpAttribute).setValue(value);
  }

  /**
   * After unregisterExtendedAttributes the field is null; setText and getAttributeSubListExt check
   * for that, while the other Ext accessors use the field directly and need it set.
   */
  public void registerExtendedAttributes(TENListAttributes attributes)
  {
    attributesExtended = attributes;
  }

  public void unregisterExtendedAttributes()
  {
    attributesExtended = null;
  }

  public TENListAttributes getAttributesExt(int forWhat)
  {
    TENListAttributes attributes = new TENListAttributes();

    getAttributesExt(attributes, forWhat);

    return attributes;
  }

  public void getAttributesExt(TENListAttributes attributes, int forWhat)
  {
    TENListAttributes.copy(attributesExtended, attributes, forWhat);
  }

  public void setAttributesExt(TENListAttributes attributes, int forWhat)
  {
    TENListAttributes.copyFrom(attributes, attributesExtended, forWhat);
  }

  /**
   * Methode liefert die ext.-Attribute der angegebenen Kategorie als eine
   * Unterliste.
   * 
   * @param attributes
   *          (Eingabeparameter), Liste in die die
   *          Unterattribute abgelegt werden sollen.
   * 
   * @param forWhat
   *          (Eingabeparameter), Kategorie der Attribute.
   */
  public void getAttributesExtSubsequent(TENListAttributes attributes, int forWhat)
  {
    // Ermittle alle, unterhalb liegenden ext.-Attribute
    TENListAttributes tmpAttributes = new TENListAttributes();

    // The filtered copy is wrapped as a single "sublist" attribute, and only when it has entries,
    // so an empty category adds nothing to the target list.
    TENListAttributes.copy(attributesExtended, tmpAttributes, forWhat);
    
    if (tmpAttributes.getSize() > 0)
    {
      attributes.add(new TENMutableAttribute("sublist", tmpAttributes));
    }
  }

  public TENAttributeI getShapeAttributeExt(String name)
  {
    return attributesExtended.getByName(name);
  }

  public Object getAttributeExtValue(String name)
  {
    TENAttributeI tmpAttribute = attributesExtended.getByName(name);

    if (tmpAttribute != null) return tmpAttribute.getValue();

    return null;
  }

  public void setAttributeExtValue(String name, Object value)
  {
    TENAttributeI tmpAttribute = attributesExtended.getByName(name);

    if (tmpAttribute != null && tmpAttribute instanceof TENMutableAttribute)
      ((TENMutableAttribute) tmpAttribute).setValue(value);
  }

  /**
   * Methode liefert erste Sublist mit vorgegebenem Name und Vorgabewert des
   * ersten Elements.
   * 
   * @param firstEntryName
   *          (Eingabeparameter), Name des ersten
   *          Elements in der Sublist
   * @param firstEntryValue
   *          (Eingabeparameter), Vorgabewert des ersten
   *          Elements.
   * 
   * @return TENListAttributes, gefundene Attributliste mit den spezifizierten Werten.
   */
  public TENListAttributes getExtSubListWithFirstEntryOf(String firstEntryName, String firstEntryValue)
  {
    return TENListAttributes.findSubListWithFirstEntryOf(attributesExtended, firstEntryName,
        firstEntryValue);
  }

  /**
   * Each element of the result is an Object[] of {shape, attribute list, Integer 0}, filled by the
   * overload below.
   */
  public TENVectorObject getAttributeSubListExt(String firstEntryName,
      String firstEntryValue)
  {
    TENVectorObject tmpAttributeLists = new TENVectorObject();

    getAttributeSubListExt(tmpAttributeLists, firstEntryName, firstEntryValue);

    return tmpAttributeLists;
  }

  /**
   * Adds an entry {shape, attribute list, 0} for every extended attribute list
   * whose first entry matches the given name and value.
   * 
   * @param attList
   * @param firstEntryName
   * @param firstEntryValue
   */
  public void getAttributeSubListExt(TENVectorObject attList,
      String firstEntryName, String firstEntryValue)
  {
    if (attributesExtended != null)
    {
      for (int i = 0; i < attributesExtended.getSize(); i++)
      {
        // Sublist entries are matched on their first entry and contribute that sublist; plain
        // entries are matched on themselves and contribute the whole extended list.
        if (attributesExtended.getAt(i).isSubList())
        {
          // get the subList from extended attribute of shape
          TENListAttributes actAttributes = attributesExtended
              .getAt(i).getSubList();

          TENAttributeI tmpAttribute = actAttributes.getAt(0);

          String name = tmpAttribute.getName();

          String value = tmpAttribute.stringValue();

          // Name and string value must both match exactly; for example, a sublist whose first
          // entry has name "kind" and value "A" matches only ("kind", "A").
          if (name.equals(firstEntryName) && value.equals(firstEntryValue))
          {
            attList
                .add(new Object[]
                { this, actAttributes, new Integer(0) });
          }
        } else
        {
          String name = attributesExtended.getAt(i).getName();

          String value = attributesExtended.getAt(i).stringValue();

          if (name.equals(firstEntryName) && value.equals(firstEntryValue))
          {
            // One triple is added for each matching plain entry, so two matching plain entries put
            // the whole extended list into attList twice.
            attList
                .add(new Object[]
                { this, attributesExtended, new Integer(0) });
          }
        }
      }
    }
  }

  public void synchronizeAttributeLists()
  {
    TENListAttributes.synchronize(attributesExtended, attributesShape);
  }

  public void addListener(TENShapeListenerI listener)
  {
    // Duplicates are not checked: a listener added twice receives each event twice, and
    // Vector.removeElement removes one occurrence per call.
    shapeListeners.addElement(listener);
  }

  public void removeListener(TENShapeListenerI listener)
  {
    shapeListeners.removeElement(listener);
  }

  public void paint(TENGraphics gfx)
  {
    // Hidden shapes paint nothing, and any Throwable from paintShape is dropped so that one shape
    // cannot stop the caller from painting the rest.
    if (!getVisible()) return;
        
    try
    {
      paintShape(gfx);
    } 
    catch (Throwable t)
    {}
  }

  public abstract void paintStroked(TENGraphics gfx);

  public abstract void paintHighlighted(TENGraphics gfx);

  public abstract void paintHighlighted(TENGraphics gfx, TENPaint paint);

  public abstract void paintNavigatorView(TENGraphics gfx, TENPaint panel,
      TENStroke stroke, double zoom, int ox, int oy);

  public void paintSelection()
  {
    if (!getVisible() || selection == NONE) return;
    
    try
    {
      // This variant paints into the container's own Graphics2D; the overload below uses the
      // graphics passed in.
      paintShapeSelection(shapeContainer.getGraphics2D());
    } 
    catch (Throwable t)
    {}
  }

  public void paintSelection(TENGraphics gfx)
  {
    if (!getVisible() || selection == NONE) return;

    try
    {
      paintShapeSelection(gfx);
    } 
    catch (Throwable t)
    {}
  }

  public void addSelectionPts(TENVectorPoint selectionPts)
  {
    // Selection points are added only for a visible shape that has a selection.
    if (!getVisible() || selection == NONE) return;

    try
    {
      addShapeSelectionPts(selectionPts);
    } 
    catch (Throwable t)
    {}
  }

  public boolean isHit(int x, int y)
  {
    if (!getVisible()) return false;
    
    try
    {
      return isShapeHit(x, y);
    }
    catch (Throwable t)
    {}
    
    return false;
  }

  public boolean isHitInternal(int x, int y)
  {
    // Unlike isHit, this does not check visibility; it tests the label first and then the shape
    // body.
    if (internalIsHitLabel(x, y) || internalIsHitShape(x, y)) return true;

    return false;
  }

  protected abstract boolean isInvalid();

  protected void storeSelection()
  {
    try
    {
      // Push order is selection then selectionOld, which restoreSelection undoes by popping
      // selectionOld first.
      storedSel.push(selection);
      storedSel.push(selectionOld);
    } catch (Throwable t)
    {}
  }

  protected void restoreSelection(boolean dump)
  {
    try
    {
      // With dump true nothing is popped, so the stored pair remains on the stack.
      if (!dump)
      {
        selectionOld = storedSel.pop();
        selection = storedSel.pop();
      }
    } catch (Throwable t)
    {}
  }

  protected abstract void updatePreferredSize();

  protected void revalidateShape()
  {
    try
    {
      // Style is updated before appearance; zoom and resolution are applied to the font before
      // updatePreferredSize so that the preferred size is computed from the current zoom.
      if (invalidateStyle) updateShapeStyle();

      if (invalidateAppearance) updateShapeAppearance();

      label.font.setZoom(envGfx.zoom);
      label.font.setResolution(envGfx.getResolution());

      updatePreferredSize();
    } 
    catch (Throwable t)
    {}
  }

  protected void layoutShape()
  {
    // designated for override
  }

  protected abstract void paintShape(TENGraphics gfx);

  protected abstract void paintShapeSelection(TENGraphics gfx);

  protected abstract void addShapeSelectionPts(TENVectorPoint selectionPts);

  protected abstract boolean isShapeHit(int x, int y);

  protected abstract boolean internalIsHitShape(int x, int y);

  protected boolean isLabelHit(int x, int y)
  {
    // Sets selection to SHAPE directly, without updating selectionOld or firing SELECTED.
    if (internalIsHitLabel(x, y))
    {
      selection = SHAPE;

      return true;
    }

    return false;
  }

  protected boolean internalIsHitLabel(int x, int y)
  {
    return label.isHit(x, y);
  }

  /**
   * Assigns the shape to the given layer and takes over its container.
   * 
   * @param shapeLayer
   */
  protected void registerToShapeLayer(TENShapeLayer shapeLayer)
  {
    this.shapeLayer = shapeLayer;

    // Only the container reference is replaced; envSys, envGfx and uiManager keep the values taken
    // from the container given to the constructor.
    shapeContainer = shapeLayer.shapeContainer;
  }

  /**
   * Generic method of clipping.
   * 
   * @param gfx
   * @param insClip
   */
  protected void activateClipping(TENGraphics gfx, TENInsets insClip)
  {
    // Skipped while printing. The new clip is intersected with the existing one: a clip area of
    // left 0, top 0, width 100, height 50 against an old clip of (50, 10, 200, 200) gives
    // setClip(50, 10, 50, 40). When there was no prior clip, rcClipOld stays null and
    // deactivateClipping leaves the new clip in place.
    if (clipping && !gfx.isPrinting())
    {
      rcClipOld = gfx.getClipBounds();

      Rectangle rcClip = new Rectangle(insClip.left, insClip.top, insClip.getWidth(),
          insClip.getHeight());

      if (rcClipOld != null) rcClip = rcClip.intersection(rcClipOld);

      gfx.setClip(rcClip.x, rcClip.y, rcClip.width, rcClip.height);
    }
  }

  protected void deactivateClipping(TENGraphics gfx)
  {
    if (clipping && rcClipOld != null)
    {
      gfx.setClip(rcClipOld.x, rcClipOld.y, rcClipOld.width, rcClipOld.height);

      rcClipOld = null;
    }
  }

  /**
   * Starts tracking in the given mode for this shape and its container.
   * 
   * @param mode the tracking mode
   */
  protected void activateTracking(int mode)
  {
    // The tooltip timer is stopped, and the mode is mirrored into the container so that other code
    // reading the container sees the same tracking state.
    shapeContainer.stopTimerTooltip();

    shapeContainer.isTracking = true;

    tracking = mode;

    shapeContainer.tracking = tracking;
  }

  protected void deactivateTracking()
  {
    // Resets both this shape and the container; because the container holds only one tracking
    // value, this also clears it if another shape had set it.
    tracking = NONE;

    shapeContainer.tracking = tracking;
    shapeContainer.isTracking = false;
  }

  protected boolean isTrackingActive()
  {
    // always resets the container's tracking flag
    shapeContainer.isTracking = false;

    // Returns false in every case; isTracking below reads the container's flag instead.
    return false;
  }

  protected boolean isTracking()
  {
    return shapeContainer.isTracking;
  }

  protected boolean isPressedShift()
  {
    // Tests a single bit of the container's control-key state; any nonzero result counts as
    // pressed.
    if ((shapeContainer.stateControlKeys & 1) > 0) return true;

    return false;
  }

  protected boolean isPressedAlt()
  {
    if ((shapeContainer.stateControlKeys & 8) > 0) return true;

    return false;
  }

  protected Point mouseAt()
  {
    // Returns a copy, so callers can change the point without moving the container's stored
    // position.
    return new Point(shapeContainer.mouseAt);
  }

  protected Point dragAt()
  {
    return new Point(shapeContainer.dragAt);
  }

  protected Point dragStart()
  {
    return new Point(shapeContainer.dragStart);
  }

  public TENShapeEventMediator getEventMediator()
  {
    return shapeContainer.eventMediator;
  }

  protected String getTooltipText(Point at)
  {
    return "";
  }

  protected boolean showTooltip(String text, int x, int y, int alignX, int alignY)
  {
    return shapeContainer.showTooltip(text, x, y, alignX, alignY);
  }

  protected void hideTooltip()
  {
    shapeContainer.hideTooltip();
  }
  
  public String formatTooltip(String value, int format)
  {
    return shapeContainer.formatTooltip(value, format);
  }

  protected void fillPopupMenu(JPopupMenu menu)
  {
  // designated for override
  }

  protected void activateDialogShown()
  {
    // The flag lives on the container, so it is shared by all shapes in it.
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

  protected void showErrorMessage(String msg)
  {
    shapeContainer.showErrorMessage(msg);
  }

  protected void processShapeEvent(TENShapeEvent event)
  {
    // When the container has disabled event handling, neither the side effects below nor any
    // listener calls take place.
    if (!shapeContainer.isEventHandlingEnable()) return;

    switch (event.getID())
    {
      // TEXTCHANGED pushes the "text" attribute into the label, while EDITED goes the other way
      // and copies the label text into the attribute.
      case TENShapeEvent.TEXTCHANGED: // text changed
        label.setText((String) getAttributeValue("text"));

        break;
      case TENShapeEvent.EDITED: // edited
        setAttributeValue("text", label.getText());

        break;
      // Zooming recomputes this shape's style, preferred size and layout, then revalidates the
      // whole container; CHANGED does the same for the shape only.
      case TENShapeEvent.ZOOMED: // zoomed
        try
        {
          revalidateShape();

          layoutShape();
        } catch (Throwable e)
        {}

        shapeContainer.revalidate();

        break;
      case TENShapeEvent.CHANGED: // changed
        try
        {
          revalidateShape();

          layoutShape();
        } catch (Throwable e)
        {}
        break;
    }

    fireShapeEvent(event);
  }

  protected void fireShapeEvent(TENShapeEvent event)
  {
    // Iterates from the end, so listeners added later are notified first, and a listener that
    // removes itself during its callback does not cause another one to be skipped.
    for (int i = shapeListeners.size() - 1; i >= 0; i--)
    {
      if (shapeListeners.elementAt(i) instanceof TENShapeListenerI)
        fireShapeEvent(event, (TENShapeListenerI) shapeListeners.elementAt(i));
    }

    // The container's mediator is notified after all of this shape's listeners.
    if (shapeContainer.eventMediator != null)
    {
      fireShapeEvent(event, shapeContainer.eventMediator);
    }
  }

  protected void fireShapeEvent(TENShapeEvent event, EventListener listener)
  {
    // The listener is cast to TENShapeListenerI and the event to the class that matches its ID, so
    // the mediator must implement that interface and each event's ID must match its class; IDs not
    // listed are not delivered.
    switch (event.getID())
    {
      case TENShapeEvent.SELECTED:
        ((TENShapeListenerI) listener).shapeSelected((TENShapeSelectedEvent) event);

        break;
      case TENShapeEvent.SELECTION_CHANGE:
        ((TENShapeListenerI) listener).shapeSelectionChange((TENShapeSelectionChangeEvent) event);

        break;
      case TENShapeEvent.UNSELECTED:
        ((TENShapeListenerI) listener).shapeUnselected((TENShapeUnselectedEvent) event);

        break;
      case TENShapeEvent.RESIZED:
        ((TENShapeListenerI) listener).shapeResized((TENShapeResizedEvent) event);

        break;
      case TENShapeEvent.MOVED:
        ((TENShapeListenerI) listener).shapeMoved((TENShapeMovedEvent) event);

        break;
      case TENShapeEvent.TEXTCHANGED:
        ((TENShapeListenerI) listener).shapeTextChanged((TENShapeTextChangedEvent) event);

        break;
      case TENShapeEvent.EDITED:
        ((TENShapeListenerI) listener).shapeEdited((TENShapeEditedEvent) event);

        break;
      case TENShapeEvent.CLICKED:
        ((TENShapeListenerI) listener).shapeClicked((TENShapeClickedEvent) event);

        break;
      case TENShapeEvent.PRESSED:
        ((TENShapeListenerI) listener).shapePressed((TENShapePressedEvent) event);

        break;
      case TENShapeEvent.RELEASED:
        ((TENShapeListenerI) listener).shapeReleased((TENShapeReleasedEvent) event);

        break;
      case TENShapeEvent.CREATED:
        ((TENShapeListenerI) listener).shapeCreated((TENShapeCreatedEvent) event);

        break;
      case TENShapeEvent.DELETED:
        ((TENShapeListenerI) listener).shapeDeleted((TENShapeDeletedEvent) event);

        break;
      case TENShapeEvent.ZOOMED:
        ((TENShapeListenerI) listener).shapeZoomed((TENShapeZoomedEvent) event);

        break;
      case TENShapeEvent.SCROLLED:
        ((TENShapeListenerI) listener).shapeScrolled((TENShapeScrolledEvent) event);

        break;
      case TENShapeEvent.CHANGED:
        ((TENShapeListenerI) listener).shapeChanged((TENShapeChangedEvent) event);

        break;
    }
  }

  public abstract void processMouseEvent(TENGfxMouseEvent mouse);

  public abstract void processMouseMotionEvent(TENGfxMouseEvent mouse);

  /**
   * Marker sizes with their precomputed halves, used to center the square on the given point.
   */
  public final static int MARKER_SIZE = 150, MARKER_SIZE_HALF = MARKER_SIZE / 2,
      MARKER_SIZE_BIG = 200, MARKER_SIZE_BIG_HALF = MARKER_SIZE_BIG / 2;

  protected static void paintSelectionMarker(TENGraphics gfx, int x, int y)
  {
    paintSelectionMarker(gfx, x, y, MARKER_SIZE, MARKER_SIZE_HALF);
  }

  protected static void paintSelectionMarker(TENGraphics gfx, int x, int y, int size,
      int sizeHalf)
  {
    // For x 1000, y 500 and the default size, this fills the square from (925, 425) with width and
    // height 150.
    gfx.fillRect(x - sizeHalf, y - sizeHalf, size, size);
  }

  protected static void paintSelectionMarker(TENGraphics gfx, Point pt)
  {
    paintSelectionMarker(gfx, pt.x, pt.y, MARKER_SIZE, MARKER_SIZE_HALF);
  }

  protected static void paintSelectionMarker(TENGraphics gfx, Point pt, int size,
      int sizeHalf)
  {
    gfx.fillRect(pt.x - sizeHalf, pt.y - sizeHalf, size, size);
  }

  public boolean transparentDraggingEnabled()
  {
    // Delegates to the container; the two paintTransparentShape methods below draw nothing unless
    // overridden.
    return shapeContainer.transparentDraggingEnabled();
  }

  public void paintTransparentShape(TENGraphics gfx, int x, int y, boolean transparent)
  {}

  public void paintTransparentShape(TENGraphics gfx, boolean transparent)
  {}
}
