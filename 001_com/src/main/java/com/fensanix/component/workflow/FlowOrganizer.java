/*
 * Hosts a single FlowOrganizerView on one shape layer and forwards the workflow provider calls to
 * that view: process and action properties, element lookup, editing, zoom, clipboard and file load
 * and save. Most calls that change what is shown end with revalidate and repaint. The constructor
 * loads the shape styles once per JVM into static maps that later organizers share. It also
 * registers the attribute factory under key 10, builds the layer and the view, and attaches an
 * undo/redo manager to the view's sheet. A plain history list of FlowHistoryEntry objects and an
 * integer special type are kept beside the view.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.event.TENWorkflowListener;
import com.fensanix.generic.gui.TENAttributeFactory;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENProgressListenerI;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeContainer;
import com.fensanix.generic.gui.shapes.TENShapeEventMediator;
import com.fensanix.generic.gui.shapes.TENShapeLayer;
import com.fensanix.generic.gui.shapes.TENShapeUtil;
import com.fensanix.generic.gui.shapes.event.TENShapeListenerI;
import com.fensanix.generic.gui.shapes.laf.TENBasicDescriptorMap;
import com.fensanix.generic.gui.shapes.laf.TENBasicStyleMap;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

public class FlowOrganizer extends TENShapeContainer implements TENWorkflowProvider {
  /**
   * Shared with the view, the undo/redo manager and the attribute factory that the constructor
   * registers.
   */
  public FlowConversionTables conversionTables;
  public FlowOrganizerView view;
  public FlowEditor editor;
  /**
   * Built in the constructor over undoRedo and the view's sheet; Excecute also hands it to each
   * FlowUndoRedoCommand.
   */
  FlowUndoRedoManager urManager;
  TENShapeLayer layer;
  /**
   * Filled only by historyAddEntry; the getters index it from 0 to historyGetCount()-1, and
   * Vector.get throws ArrayIndexOutOfBoundsException outside that range.
   */
  protected Vector workflowHistory = new Vector();
  public static final int SPECTYPE_SUBWORKFLOW = 1;
  public static final int SPECTYPE_COMPONENT = 2;
  /**
   * Starts at 0; setSpecialType stores any int, and only 1 and 2 have named constants.
   */
  protected int specialType = 0;

  /**
   * Set only after both maps load, so if loading throws, the next organizer built tries shape.xml
   * again.
   */
  private static boolean readStyles = false;
  private static TENBasicDescriptorMap staticAppearanceCollection;
  private static TENBasicStyleMap staticStyleMap;
  final static boolean DISPLAY_UNDO_REDO = false;

  public FlowOrganizer(TENWorkflowSheetProvider providerSheets,
                       TENSystemEnvironment envSys,
                       FlowConversionTables conversionTables,
                       int graphType, TENProgressListenerI progressListener,
                       FlowEditor editor, boolean fromScratch) {
    super(envSys);
    this.editor=editor;
    try {
      if (!readStyles) {
        // Resolved relative to this class's package, so shape.xml must sit in a resource folder
        // beside the class.
        URL url=getClass().getResource("resource/shape.xml");
        createAppearanceMap(url,getClass());
        createStyleMap(url,getClass());
        staticStyleMap=styleMap;
        staticAppearanceCollection=appearanceCollection;
        readStyles=true;
      } else {
        // Assigns the same map objects, not copies, so every organizer after the first shares one
        // style and appearance map.
        styleMap=staticStyleMap;
        appearanceCollection=staticAppearanceCollection;
      }
    }
    catch (Throwable t) {
      // A failed load is only logged; construction goes on with whatever maps the superclass
      // holds.
      System.err.println("can't load shape appearences from shape.xml");
      t.printStackTrace(System.err);
    }
    this.conversionTables = conversionTables;
    // Puts the conversion tables' UI list items into this container's own list.
    uiManager.listItems.add(conversionTables.uiManager.listItems);
    TENAttributeFactory attrFactory = TENAttributeFactory.getFactory(10);
    // The factory is registered once under key 10 and keeps a reference to the organizer that
    // created it; later organizers find it present and leave it alone.
    if (attrFactory == null) {
      TENAttributeFactory.registerFactory(10, new FlowAttributeFactory(this, conversionTables));
    }
    typeAttributeFactory = 10;
    // Five colours are cached in the graphics environment before FlowUtil.initObjects runs on that
    // same environment.
    envGfx.cacheColor(new Color(148, 178, 198));
    envGfx.cacheColor(new Color(168, 202, 225));
    envGfx.cacheColor(new Color(246, 243, 212));
    envGfx.cacheColor(new Color(212, 226, 238));
    envGfx.cacheColor(new Color(222, 235, 214));
    FlowUtil.initObjects(envGfx);
    // Before the normal layer layout, the view gets its bounds from insLayer; view is assigned
    // only below, so the layer must not be laid out before that assignment.
    layer = new TENShapeLayer(this) {
      public void layoutLayer() {
        view.setBounds(insLayer.left, insLayer.top, insLayer.right, insLayer.bottom);
        super.layoutLayer();
      }
    };
    view = new FlowOrganizerView(providerSheets, this, layer, conversionTables, graphType, progressListener, fromScratch);
    // Zoom stays between 0.1 and 10.0, and automatic layout spaces nodes 500 apart vertically and
    // 200 horizontally.
    view.setMaxZoomValue(10.0);
    view.setMinZoomValue(0.1);
    view.nodesVerticalDistance = 500;
    view.nodesHorizontalDistance = 200;
    // Adding the layer to listLayer is what lets layoutShapes lay it out, and the view is the
    // layer's one shape.
    listLayer.add(layer);
    layer.addShape(view);
    view.setLayoutDirection(0);




    // Has to come after the view exists, since the manager is tied to view.sheet.
    urManager = new FlowUndoRedoManager(conversionTables, undoRedo, view.sheet);
    addListener(urManager);


  }

  /**
   * The action and process property accessors below only forward to the view, which holds the
   * values.
   */
  public String getActionName() {
    return view.getActionName();
  }
  public void setActionName(String actionName) {
    view.setActionName(actionName);
  }

  public String getActionDescription() {
    return view.getActionDescription();
  }
  public void setActionDescription(String actionDescription) {
    view.setActionDescription(actionDescription);
  }

  public String getActionProfile() {
    return view.getActionProfile();
  }
  public void setActionProfile(String actionProfile) {
    view.setActionProfile(actionProfile);
  }

  public String getActionTransport() {
    return view.getActionTransport();
  }
  public void setActionTransport(String actionTransport) {
    view.setActionTransport(actionTransport);
  }

  public int getLayoutDirection() {
    return view.getLayoutDirection();
  }
  /**
   * A new direction moves shapes, so this setter revalidates as well as repainting;
   * setLayoutAutomatic only repaints.
   */
  public void setLayoutDirection(int layoutDirection) {
    view.setLayoutDirection(layoutDirection);
    revalidate(); repaint();
  }

  public boolean getLayoutAutomatic() {
    return view.getLayoutAutomatic();
  }
  public void setLayoutAutomatic(boolean layoutAutomatic) {
    view.setLayoutAutomatic(layoutAutomatic);
    repaint();
  }

  public boolean getActive() {
    return view.getActive();
  }
  public void setActive( boolean active) {
    view.setActive( active);
  }

  public String getProcessName() {
    return view.getProcessName();
  }
  public void setProcessName( String name) {
    view.setProcessName( name);
  }

  public String getProcessDescription() {
    return view.getProcessDescription();
  }
  public void setProcessDescription( String description) {
    view.setProcessDescription( description);
  }

  public String getProcessPackage() {
    return view.getProcessPackage();
  }
  public void setProcessPackage( String processPackage) {
    view.setProcessPackage( processPackage);
  }

  public String getProcessTransport() {
    return view.getProcessTransport();
  }
  public void setProcessTransport(String processTransport) {
    view.setProcessTransport( processTransport);
  }

  /**
   * Returns null whenever the shape found as selected is not a TENWorkflowElement.
   */
  public TENWorkflowElement getSelectedElement() {
    TENAbstractShape tmpShape = TENShapeUtil.findSelectedShape(view);
    if (tmpShape instanceof TENWorkflowElement)
      return (TENWorkflowElement)tmpShape;
    else return null;
  }

  TENListAttributes getProcessAttributes() {
    return view.getAttributes();
  }

  public int[] getProvidedElementTypes() {
    return view.getProvidedElementTypes();
  }

  public int[] getInsertableElementTypes() {
    return view.getInsertableElementTypes();
  }

  public TENWorkflowProcess getProcess() {
    return view.getProcess();
  }

  public TENWorkflowElement getElement(int id) {
    return view.getElementByID(id);
  }

  /**
   * Workflow listeners go to the event mediator, while the package-private overload further down
   * passes shape listeners to the view.
   */
  public void addListener(TENWorkflowListener listener) {
    eventMediator.addListener(listener);
  }

  public void removeListener(TENWorkflowListener listener) {
    eventMediator.removeListener(listener);
  }

  public void removeAll() {
    view.deleteShapes();
    revalidate(); repaint();
  }

  public void removeSelected() {
    view.deleteSelected();
    revalidate(); repaint();
  }

  public void zoomIn() {
    view.zoomIn(0);
    revalidate(); repaint();
  }

  public void zoomOut() {
    view.zoomOut(0);
    revalidate(); repaint();
  }

  public void setZoom( int zoomType) {
    view.setZoom( zoomType);
    revalidate(); repaint();
  }

  /**
   * Read-only display and edit below both hand the same six strings to the view and pass on any
   * exception it throws.
   */
  public void view(String workflowName,
                   String workflowBPML,
                   String workflowActionName,
                   String workflowActionDescription,
                   String workflowActionProfile,
                   String workflowActionTransport) throws Exception {
    view.view( workflowName,
               workflowBPML,
               workflowActionName,
               workflowActionDescription,
               workflowActionProfile,
               workflowActionTransport);
    revalidate(); repaint();

  }

  public void edit(String workflowName,
                   String workflowBPML,
                   String workflowActionName,
                   String workflowActionDescription,
                   String workflowActionProfile,
                   String workflowActionTransport) throws Exception {

    view.edit( workflowName,
               workflowBPML,
               workflowActionName,
               workflowActionDescription,
               workflowActionProfile,
               workflowActionTransport);
   revalidate(); repaint();

  }


  public void insert(TENWorkflowElement element) {
    view.insert(element);
   revalidate(); repaint();

  }

  public void insert(FlowSheet sheet) {
    view.insert(sheet);
    revalidate(); repaint();

  }

  /**
   * A file that does not exist makes this return quietly with the current content left as it is.
   */
  public void load(File file) throws Exception {
    // Every path out of this method must call busyFinish, including an exception from opening or
    // reading the file.
    FlowGUIUtil.busyStart();
    if (!file.exists()) {
      FlowGUIUtil.busyFinish();
      return;
    }
    FileInputStream inFile = null;
    try {
      inFile = new FileInputStream(file);
      view.read(inFile);
    } finally {
      FlowGUIUtil.busyFinish();
      if (inFile != null) {
        inFile.close();
      }
    }
    // Reached only when view.read succeeded; any exception skips the relayout.
    invalidate(); repaint();
  }

  /**
   * FileOutputStream creates or truncates the file before view.write runs, so a failed write can
   * leave it empty or partial.
   */
  public void save(File file) throws Exception {
    FlowGUIUtil.busyStart();
    FileOutputStream outFile = null;
    try {
      outFile = new FileOutputStream(file);
      view.write(outFile);
      // Flushed inside the try, before busyFinish and close run in the finally block.
      outFile.flush();
    } finally {
      FlowGUIUtil.busyFinish();
      if (outFile != null) {
        outFile.close();
      }
    }
  }

  public void copy() throws IOException {
    view.copy();
   revalidate(); repaint();

  }

  public void cut() throws IOException {
    view.cut();
   revalidate(); repaint();

  }

  public void paste() throws IOException {
    // The group makes one undo step revert everything that a single paste inserted.
    undoRedo.beginOfGroup();
    view.paste();
    undoRedo.endOfGroup();
    revalidate(); repaint();

  }

  /**
   * A null action, or any exception from the command, gives false; each call builds a new command
   * sharing urManager.
   */
  public boolean Excecute(String action, boolean redo) {
    if (action != null) {
      try {
        FlowUndoRedoCommand command = new FlowUndoRedoCommand(this, urManager);
        return command.Excecute(action, redo);
      } catch (Exception e) {
      }
    }
    return false;
  }



  void addListener(TENShapeListenerI listener) {
    view.addListener(listener);
  }

  void removeListener(TENShapeListenerI listener) {
    view.removeListener(listener);
  }

  /**
   * Lays out each non-null layer in list order.
   */
  protected void layoutShapes() {
    for (int i = 0; i < listLayer.getSize(); i++) {
      TENShapeLayer actualLayer = listLayer.getAt(i);
      if (actualLayer != null) {
        actualLayer.layout();
      }
    }
  }

  /**
   * Returns a new FlowEventMediator on every call instead of caching one.
   */
  protected TENShapeEventMediator getEventMediator() {
    return new FlowEventMediator();
  }

  public void historyAddEntry(FlowHistoryEntry entry) {
    workflowHistory.add(entry);
  }

  /**
   * Gives null when the stored entry is null.
   */
  public String historyGetText(int index) {
    FlowHistoryEntry entry =
            (FlowHistoryEntry)workflowHistory.get(index);
    if (entry != null) {
      return entry.text;
    }
    return null;
  }

  public FlowHistoryEntry historyGetEntry(int index) {
    return (FlowHistoryEntry)workflowHistory.get(index);
  }

  public Object historyGetUserObject(int index) {
    FlowHistoryEntry entry =
            (FlowHistoryEntry)workflowHistory.get(index);
    if (entry != null) {
      return entry.usrObject;
    }
    return null;
  }

  public int historyGetCount() {
    return workflowHistory.size();
  }

  public int getSpecialType() {
    return specialType;
  }

  public void setSpecialType(int specialType) {
    this.specialType = specialType;
  }

  /**
   * The same sheet that the undo/redo manager was given in the constructor.
   */
  public FlowSheet getFlowSheet() {
    return view.sheet;
  }



}
