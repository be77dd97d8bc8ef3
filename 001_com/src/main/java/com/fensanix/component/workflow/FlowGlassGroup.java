/*
 * A workflow container shape on the graph glass group that lays out its child elements as a serial
 * flow, normally framed by fixed start and stop terminators. On each connectable layout it
 * regenerates connector shapes between the children through FlowUtil.connectSerial, and it places
 * its label next to the start terminator. A popup menu on a selected child offers paste-before,
 * paste-behind, delete and wrap-in-new-group commands. Each command runs through actionPerformed
 * between begin and end of one undo/redo group, and changes report through shape events, the
 * undo/redo manager and the event mediator.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.event.ElementCreatedEvent;
import com.fensanix.component.workflow.event.ElementSwappedEvent;
import com.fensanix.component.workflow.event.ProcessElementsPastedEvent;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENLabel;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.graphics.TENStroke;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENProgressListenerI;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeConnectorI;
import com.fensanix.generic.gui.shapes.TENShapeGroup;
import com.fensanix.generic.gui.shapes.TENShapeUtil;
import com.fensanix.generic.gui.shapes.event.TENShapeChangedEvent;
import com.fensanix.generic.gui.shapes.graph.TENGraphGlassGroup;
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class FlowGlassGroup extends TENGraphGlassGroup
    implements TENWorkflowElement, ActionListener {
  
  // Fields.
  FlowOrganizerView  organizer;
  /**
   * Element descriptor; its type is passed to the superclass and decides whether terminators are
   * created.
   */
  FlowInfoElement    info;
  /**
   * Start and stop terminators; both stay null when info.type is 10201, which is why the layout
   * and delete methods test them for null.
   */
  TENWorkflowElement elementStart;
  TENWorkflowElement elementStop;
  /**
   * Connectors produced by connectSerial on each connectable layout; they are taken out and put
   * back on every layout and released when all shapes are deleted.
   */
  TENVectorObject    autoConnectors = new TENVectorObject();
  /**
   * Undo/redo identity of this group, generated in the constructor and replaced by setURIDTree
   * when an undo/redo tree is restored.
   */
  int urID;
  
  // Constructor.
  public FlowGlassGroup(FlowOrganizerView organizer, FlowInfoElement info, 
                        TENProgressListenerI progressListener) {
    super(organizer.getShapeContainer(), organizer.getShapeLayer(), info.type, progressListener);
    this.organizer = organizer;
    this.info      = info;
    urID = envSys.generateID(FlowConstant.ID_CATEGORY_UNDOREDO);
    // Label wraps at the preferred group width plus 40 percent, e.g. a dx of 1000 gives 1000 + 400
    // = 1400.
    label.setLineWidth(extPreferredGroup.dx + (int)(extPreferredGroup.dx*0.4));
    label.font.setSize(7);
    invalidateLayoutConnectable = true;
    // Extended attributes are filled as the BPML "sequence" type.
    organizer.conversionTables.mapTypeToAttributesBPML(attributesExtended, "sequence");

    // Every group except the process group gets fixed, non-interactive start and stop elements.
    if (info.type != 10201) {
      elementStart = FlowFactory.createElement(organizer, FlowConstant.TYPE_TERMINATOR);
      elementStop  = FlowFactory.createElement(organizer, FlowConstant.TYPE_TERMINATOR);
      ((TENAbstractShape)elementStart).getLabel().setLineWidth(extPreferredGroup.dx+200);
      ((TENAbstractShape)elementStart).getLabel().font.setSize(7);
      elementStart.setText(uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_ELEMENT_START));
      elementStop.setText(uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_ELEMENT_STOP));
      ((TENAbstractShape)elementStart).setSelectable(false);
      ((TENAbstractShape)elementStop).setSelectable(false);
      ((TENAbstractShape)elementStart).setMoveable(false);
      ((TENAbstractShape)elementStop).setMoveable(false);
      ((TENAbstractShape)elementStart).setTrackable(false);
      ((TENAbstractShape)elementStop).setTrackable(false);
      // Start is added before stop, so the start terminator is the first entry of listShapes,
      // which getInsertionBounds and layoutContainer rely on.
      internalAddShape((TENAbstractShape)elementStart, true);
      internalAddShape((TENAbstractShape)elementStop, true);
    }
    
    // An offset of 1 at each end matches the one terminator at the start and at the end of the
    // child list.
    insertionOffsetStart   = 1;
    insertionOffsetStop    = 1;
    nodesVerticalDistance  = 500;
    nodesHorizontalDistance = 200;
    layoutConnector.setNodeMargin(1);
    layoutConnector.setRoundingValue(50);
    // Bending distance is a third of the vertical node distance: 500/3 gives 166 with integer
    // division.
    layoutConnector.setpreferBendingDistance(nodesVerticalDistance/3);
  }
  
  // --------------------------------------------------------------------------------------------
  //
  // Element IF.
  // 
  // --------------------------------------------------------------------------------------------

  @Override
  public int getURID() {
    return urID;
  }

  @Override
  public void setURID(int urID) {
    this.urID = urID;
  }

  @Override
  public TENVectorInt getURIDTree(boolean subsequent) {
    // Builds a fresh vector and lets the filling overload push into it.
    TENVectorInt tmpVector = new TENVectorInt();
    getURIDTree(tmpVector, subsequent);
    return tmpVector;
  }

  @Override
  public void getURIDTree(TENVectorInt urIDs, boolean subsequent) {
    // Pushes only this group's own ID; children and the subsequent flag are not visited.
    urIDs.push(urID);
  }

  @Override
  public void setURIDTree(TENVectorInt urIDs, boolean subsequent) {
    // Pops exactly one ID, the mirror of the single push in getURIDTree, so trees must be restored
    // in the order they were collected.
    urID = urIDs.pop();
  }

  @Override
  public int getCategory() {
    return -1;
  }

  @Override
  public int getElementState() {
    return -1;
  }

  @Override
  public void setElementState(int toggleState) {
  }

  @Override
  public int getState() {
    return 1;
  }

  @Override
  public boolean isCutable() {
    return false;
  }

  @Override
  public boolean isCopyable() {
    return true;
  }

  @Override
  public boolean isPastableInto() {
    return true;
  }
  
  @Override
  public boolean isDeletable() {
    // Scans children from last to first; the first workflow child that is not deletable makes the
    // result false and ends the scan, while other shapes leave it unchanged. An empty group is
    // deletable.
    boolean retVal = true;
    int size = getShapeCount();
    for (int i=size-1; i >= 0; i--) {
      TENAbstractShape tmp = getShapeAt(i);
      if (tmp instanceof TENWorkflowElement)
        retVal = ((TENWorkflowElement)tmp).isDeletable();
      if (retVal == true) continue;
      break;
    }
    return retVal;
  }

  @Override
  public Dimension getDimensions() {
    // Reports the current shape extent, not a stored size; setDimensions below ignores its
    // argument.
    return new Dimension(extShape.dx, extShape.dy);
  }

  @Override
  public void setDimensions(Dimension dm) {
  }  

  @Override
  public TENListAttributes getAttributes() {
    return null;
  }
  
  /**
   * Counts the given group plus every nested TENShapeGroup at any depth, e.g. a group holding two
   * empty subgroups gives 1 + 1 + 1 = 3.
   */
  private int getGraphGroupCount(TENShapeGroup group) {
    int ret = 0;
    int shapeCount = group.getShapeCount();
    for (int i=0; i<shapeCount; i++) {
      TENAbstractShape cur = group.getShapeAt(i);
      ret += cur instanceof TENShapeGroup ? getGraphGroupCount((TENShapeGroup)cur) : 0;
    }
    return ret+1;
  }
  
  @Override
  public void deleteShapes() {
    // Auto connectors are released before the superclass clears the shapes; afterwards any
    // terminator that was removed is added back, so the group keeps its frame after being emptied.
    autoConnectors.releaseElements();
    super.deleteShapes();
    if (elementStart != null && listShapes.hasShape((TENAbstractShape)elementStart)==false)
      internalAddShape((TENAbstractShape)elementStart, true);
    if (elementStop != null && listShapes.hasShape((TENAbstractShape)elementStop)==false)
      internalAddShape((TENAbstractShape)elementStop, true);
  }
  
  @Override
  public void deleteShapes(TENVectorInt indicesLeave) {
    super.deleteShapes(indicesLeave);
  }

  @Override
  public TENInsets getInsertionBounds() {
    // The insertion area sits 750 units inside the first shape and the last insertion shape along
    // the flow, e.g. for directions 0 and 1 a first right edge of 1000 and a last left edge of
    // 5000 give 1750 to 4250. listShapes must not be empty here.
    switch(layoutDirection) {
      case 0:
      case 1:
        return new TENInsets(insShape.top, 
                             listShapes.getAt(0).getBounds().right+750, 
                             insShape.bottom, 
                             listShapes.getAt(getInsertionShapeCount()-1).getBounds().left-750);
      case 2:
      case 3:
        return new TENInsets(listShapes.getAt(0).getBounds().bottom+750, 
                             insShape.left, 
                             listShapes.getAt(getInsertionShapeCount()-1).getBounds().top-750, 
                             insShape.right);
      default: return super.getInsertionBounds();
    }
  }
  
  @Override
  public void getAttributesExt(TENListAttributes attributes, int forWhat) {
    // Kind 0 copies the extended attributes flattened under the "<XML Element Name>" label, kind
    // 100 defers to the superclass, and any other kind leaves the list unchanged.
    switch(forWhat) {
      case 0: {
        TENListAttributes.copyFlatt(attributesExtended, attributes, forWhat, "", 
                                    "<XML Element Name>");
      } break;

      case 100: {
        super.getAttributesExt(attributes, forWhat);
      } break;

      default:
        break;
    }
  }
  
  /**
   * Linear search over connector shapes for the first whose "type" and "name" extended attributes
   * both equal the arguments; shapes missing either attribute are skipped, and null is returned
   * when none matches.
   */
  TENAbstractShape findMessage(String messageType, String messageName) {
    for (int i=0; i<listShapes.getSize(); i++) {
      if (listShapes.getAt(i) instanceof TENShapeConnectorI) {
        TENAbstractShape tmpMessageShape = listShapes.getAt(i);        
        if (tmpMessageShape == null) continue;
        String tmpMessageType = (String)tmpMessageShape.getAttributeExtValue("type");  
        String tmpMessageName = (String)tmpMessageShape.getAttributeExtValue("name");
        if (tmpMessageType != null &&
            tmpMessageName != null &&
            tmpMessageType.equals(messageType) &&
            tmpMessageName.equals(messageName))
          return tmpMessageShape;
      }
    }
    return null;
  }
  
  /**
   * Before the superclass removes the shape, a polygon's component variables, sheet messages and
   * numbers are deleted, and a nested group's numbers and rule set are deleted.
   */
  protected void internalDeleteShape(TENAbstractShape shape) {
    if (shape instanceof FlowElementPolygon) {
      FlowElementPolygon tmpPolygon = (FlowElementPolygon)shape;
      FlowUtil.deleteComponentVariables(organizer, tmpPolygon);
      FlowUtil.deleteComponentMessages(organizer.sheet, tmpPolygon);
      tmpPolygon.deleteNumbers();
    } else
    if (shape instanceof FlowElementGroup) {
      FlowElementGroup tmpGroup = (FlowElementGroup)shape;
      tmpGroup.deleteNumbers();
      tmpGroup.deleteRuleSet();
    }
    super.internalDeleteShape(shape);
  }
    
  // When the label is hit, the tooltip shows the label text after its first line.
  protected String getTooltipText(Point at) {
    TENLabel label = getLabel();
    // The global zoom is switched to the organizer's zoom only while the view point plus viewport
    // offset is converted to model coordinates, then restored so later painting is not affected.
    double z = envGfx.zoom;
    envGfx.zoom = organizer.getZoomValue();
    int x2 = envGfx.dezoomValue(at.x+organizer.viewport.getViewportOffsetX());
    int y2 = envGfx.dezoomValue(at.y+organizer.viewport.getViewportOffsetY());
    envGfx.zoom = z;
    String text = label.getText();
    if (label.isHit(x2, y2))
      return text.substring(text.indexOf('\n')+1);
    return super.getTooltipText(at);
  }
  
  @Override
  protected void layoutConnectables() {
    // The stop terminator is removed and added again so it follows the elements added since
    // construction before the serial connection is built.
    if (elementStop != null) {
      internalRemoveShape((TENAbstractShape)elementStop);
      internalAddShape((TENAbstractShape)elementStop, true);
    }
    // Old auto connectors are taken out first so connectSerial does not link them as flow
    // elements; the vector is then filled again and its shapes added.
    for (int i=0; i<autoConnectors.getSize(); i++)
      internalRemoveShape((TENAbstractShape)autoConnectors.getAt(i));
    FlowUtil.connectSerial(organizer, this, autoConnectors);
    for (int i=0; i<autoConnectors.getSize(); i++)
      internalAddShape((TENAbstractShape)autoConnectors.getAt(i), true);
    // The superclass layout runs only after the new connectors are in place.
    super.layoutConnectables();
  }

  @Override
  protected void layoutContainer(TENInsets insContainer) {
    super.layoutContainer(insContainer);
    // An empty group, or one without a start element, has nothing to place the label beside, so it
    // returns here.
    if (getShapeCount() == 0 || elementStart == null) return;
    TENInsets tmpInsets = ((TENAbstractShape)elementStart).getBounds();
    TENSize2D tmpSize = label.getPreferredSize();
    int pad = 100;
    switch(layoutDirection) {
      case 0:
      case 1: {
        label.setBounds(tmpInsets.left, tmpInsets.bottom+pad, 
                        tmpInsets.left+tmpSize.dx, tmpInsets.bottom+pad+tmpSize.dy);
      } break;
        
      case 2:
      case 3: {
        // Directions 2 and 3 put the label to the left of the start terminator, top-aligned,
        // ending 100 units before its left edge; other directions keep the superclass placement.
        label.setBounds(tmpInsets.left-pad-tmpSize.dx, tmpInsets.top, 
                        tmpInsets.left-pad, tmpInsets.top+tmpSize.dy);
      } break;
    }
  }
  
  protected void paintContainer(TENGraphics gfx, TENInsets insContainer) {
    super.paintContainer(gfx, insContainer);
    // The label is painted after the container so it lies on top.
    label.paint(gfx);
  }

  protected void paintContainerHighlighted(TENGraphics gfx, TENInsets insContainer) {
    // Fills the zoomed container area inside a clip with a black stroke and null paint, then
    // restores the saved stroke and paint.
    TENInsets tmpInsets = envGfx.zoom(insContainer);
    TENPaint savePaint = gfx.getPaint();
    TENStroke saveStroke = gfx.getStroke();
    activateClipping(gfx, tmpInsets);
    gfx.use(TENGraphics.STROKE_BLACK, TENGraphics.PAINT_NULL);
    gfx.fillRect(tmpInsets);
    gfx.use(saveStroke, savePaint);
    deactivateClipping(gfx);
  }

  @Override
  protected void fillPopupMenu(JPopupMenu menu) {
    JMenuItem item;
    // Entries are added only when a child is selected (selection 1), the parent is changeable and
    // that child is a polygon or a group whose own selection is 0; the superclass items follow in
    // every case.
    switch (selection) {
      case 1: {
        if (parent.getChangeable() == false) break;
        TENAbstractShape tmpShape = listShapes.getAt(selectionIndex);
        if (tmpShape instanceof FlowElementPolygon ||
            (tmpShape instanceof FlowElementGroup && tmpShape.getSelection() == 0)) {
          if (menu.getComponentCount() > 0) menu.addSeparator();
          // Each item's action command is routed back to actionPerformed of this group.
          item = uiManager.createMenuItem(55100);
          item.setActionCommand("PASTE_BEFORE");
          item.addActionListener(this);
          menu.add(item);
          item = uiManager.createMenuItem(55101);
          item.setActionCommand("PASTE_BEHIND");
          item.addActionListener(this);
          menu.add(item);
          if (menu.getComponentCount() > 0) menu.addSeparator();
          item = uiManager.createMenuItem(55200);
          item.setActionCommand("CREATE_ALL");
          item.addActionListener(this);
          menu.add(item);
          item = uiManager.createMenuItem(55210);
          item.setActionCommand("CREATE_IF_TRUE");
          item.addActionListener(this);
          menu.add(item);
          item = uiManager.createMenuItem(55211);
          item.setActionCommand("CREATE_IF_FALSE");
          item.addActionListener(this);
          menu.add(item);
          item = uiManager.createMenuItem(55220);
          item.setActionCommand("CREATE_CASE_CONDITION");
          item.addActionListener(this);
          menu.add(item);
          item = uiManager.createMenuItem(55221);
          item.setActionCommand("CREATE_CASE_OTHERWISE");
          item.addActionListener(this);
          menu.add(item);
          item = uiManager.createMenuItem(55230);
          item.setActionCommand("CREATE_LOOP");
          item.addActionListener(this);
          menu.add(item);
          if (menu.getComponentCount() > 0) menu.addSeparator();
          item = uiManager.createMenuItem(55004);
          item.setActionCommand("DELETE");
          item.addActionListener(this);
          menu.add(item);
        }
      } break;
    }
    super.fillPopupMenu(menu);
  }
  
  public void actionPerformed(ActionEvent event) {
    ((FlowOrganizer)shapeContainer).urManager.undoRedo.beginOfGroup();
    if (event.getActionCommand().equals("DELETE"))
    {
      FlowUtil.deleteSelected((FlowOrganizer)shapeContainer);
      processShapeEvent(new TENShapeChangedEvent(this));
      shapeContainer.revalidate();
      shapeContainer.repaint();
    } else
    if (event.getActionCommand().equals("PASTE_BEFORE")) {
      switch (selection) {
        case 1: {
          TENAbstractShape tmpShape = listShapes.getAt(selectionIndex);
          if (tmpShape instanceof FlowElementPolygon ||
              tmpShape instanceof FlowElementGroup)
            pasteElements(tmpShape, selectionIndex, true);
        } break;
      }
    } else
    if (event.getActionCommand().equals("PASTE_BEHIND")) {
      switch (selection) {
        case 1: {
          TENAbstractShape tmpShape = listShapes.getAt(selectionIndex);
          if (tmpShape instanceof FlowElementPolygon ||
              tmpShape instanceof FlowElementGroup)
            pasteElements(tmpShape, selectionIndex+1, false);
        } break;
      }
    } else
    if (event.getActionCommand().equals("CREATE_ALL")) {
      switch (selection) {
        case 1: {
          // The two trailing numbers are passed unchanged to FlowElementGroup.insert; ALL, IF
          // false and case condition use 1,0, while IF true, case otherwise and loop use 0,0.
          createGroup(listShapes.getAt(selectionIndex), selectionIndex, FlowConstant.TYPE_ALL, 1, 0);
        } break;
      }  
    } else
    if (event.getActionCommand().equals("CREATE_IF_TRUE")) {
      switch (selection) {
        case 1: {
          createGroup(listShapes.getAt(selectionIndex), selectionIndex, FlowConstant.TYPE_IF, 0, 0);
        } break;
      }
    } else
    if (event.getActionCommand().equals("CREATE_IF_FALSE")) {
      switch (selection) {
        case 1: {
          createGroup(listShapes.getAt(selectionIndex), selectionIndex, FlowConstant.TYPE_IF, 1, 0);
        } break;
      }      
    } else
    if (event.getActionCommand().equals("CREATE_CASE_CONDITION")) {
      switch (selection) {
        case 1: {
          createGroup(listShapes.getAt(selectionIndex), selectionIndex, FlowConstant.TYPE_CASE, 1, 0);
        } break;
      }      
    } else
    if (event.getActionCommand().equals("CREATE_CASE_OTHERWISE")) {
      switch (selection) {
        case 1: {
          createGroup(listShapes.getAt(selectionIndex), selectionIndex, FlowConstant.TYPE_CASE, 0, 0);
        } break;
      }      
    } else
    if (event.getActionCommand().equals("CREATE_LOOP")) {
      switch (selection) {
        case 1: {
          createGroup(listShapes.getAt(selectionIndex), selectionIndex, FlowConstant.TYPE_LOOP, 0, 0);
        } break;
      }      
    }
    ((FlowOrganizer)shapeContainer).urManager.undoRedo.endOfGroup();
  }
  
  /**
   * Builds a temporary sheet from the clipboard attributes, inserts its elements here, then
   * reports the same elements and the clipboard BPML text to the event mediator. Any throwable is
   * printed and swallowed, and the change event, revalidate and repaint still run.
   */
  protected void pasteElements(TENAbstractShape selectedShape, int indexInsert, boolean ascending) {
    try{
      SIC_WF_Clipboard clipboardFunctions = SIC_WF_Clipboard.getInstance(organizer.sheet);
      TENListAttributes attributes = clipboardFunctions.pasteAttributes();
      FlowBuilder builder = FlowBuilder.getInstance(100);
      FlowSheet sheet = (FlowSheet)builder.build((FlowOrganizerView)getParent(), attributes);
      
      TENVectorObject tmpVElements = new TENVectorObject();
      // The clipboard text is read before the insertion and forwarded unchanged in the paste
      // event.
      String tmpElementBPML = clipboardFunctions.paste();
      
      // Insert the pasted elements at the requested position.
      TENShapeUtil.insertShapes(this, sheet.elements, indexInsert, ascending);
      
      for( int i = 0; i < sheet.elements.getSize(); i++){
        tmpVElements.add(sheet.elements.getAt(i));
      }
      ((FlowEventMediator)getEventMediator()).mediateProcessEvent(
          new ProcessElementsPastedEvent(this, this, selectedShape,
                                         tmpVElements, tmpElementBPML,
                                         ascending));      
    } catch (Throwable throwable){
      throwable.printStackTrace(System.err);
    }
    processShapeEvent(new TENShapeChangedEvent(this));
    shapeContainer.revalidate();
    shapeContainer.repaint(); 
  }
  
  /**
   * Wraps the shape in a new group of the given type at the shape's former index and returns true;
   * for any other kind of shape nothing changes and false is returned.
   */
  protected boolean createGroup(TENAbstractShape shape, int indexInsert, int grouptype, int index1, int index2) {
    if (shape instanceof FlowElementPolygon ||
        shape instanceof FlowElementGroup) {
      // Remove components from organizer representation.
      internalRemoveShape(shape);
      FlowElementGroup groupLoop = 
              (FlowElementGroup)FlowFactory.createElement(
                                              (FlowOrganizerView)parent, 
                                              grouptype);
      ((FlowOrganizer)organizer.getShapeContainer()).urManager.elementCreated(
              new ElementCreatedEvent(groupLoop, this, indexInsert));
      // The new group takes this group's layout direction so the nested flow runs the same way.
      groupLoop.setLayoutDirection(layoutDirection);
      
      // Add components.
      groupLoop.insert(shape, index1, index2);
      // Reinsert expanded representation.
      internalInsertShape(groupLoop, indexInsert, true);
      ((FlowOrganizer)organizer.getShapeContainer()).urManager.elementSwapped(
              new ElementSwappedEvent(shape, this,
                shape.getParentGroup(), indexInsert, index1));
      processShapeEvent(new TENShapeChangedEvent(this));
      shapeContainer.revalidate();
      shapeContainer.repaint();
    } else
      return false;
    return true;
  }

  @Override
  public void setText(String text) {
    // The label text is set before the superclass handles the same text.
    getLabel().setText(text);
    super.setText(text);
  }
  
  public FlowInfoElement getInfoElement() {
    return info;
  }
  
  public TENListAttributes getWorkflowElementAttributes(int forWhat) {
    // A new list is filled from the extended attributes for the given kind and returned.
    TENListAttributes retVal = new TENListAttributes();
    TENListAttributes.copy(attributesExtended, retVal, forWhat);
    return retVal;
  }
}
