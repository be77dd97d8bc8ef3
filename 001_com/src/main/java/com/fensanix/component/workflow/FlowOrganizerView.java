/*
 * Presents a workflow process as an editable graph of shapes and keeps a FlowSheet model in step
 * with it. Process and action properties go to the sheet: setters turn null into "", mark the view
 * changed and, for names and descriptions, send change events through the FlowEventMediator.
 * Loading reads attributes with FlowStorage, builds a temporary sheet with FlowBuilder and moves
 * its shapes into the glass group; saving does the reverse by gathering attribute lists from the
 * sheet and the glass group's shape tree. Editing covers clipboard copy, cut and paste, deletion,
 * wrapping selected shapes in new group elements from the popup menu, ALT-drag scrolling, and
 * drag-and-drop through the inner DropListener. The private changed flag is set by most mutations
 * and cleared after a load or save, and clearing it also stores the sheet's variables.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.XML.SIC_XML_Output;
import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.event.ElementComponentDroppedEvent;
import com.fensanix.component.workflow.event.ElementCreatedEvent;
import com.fensanix.component.workflow.event.ElementDeletedEvent;
import com.fensanix.component.workflow.event.ElementDroppedEvent;
import com.fensanix.component.workflow.event.ElementSwappedEvent;
import com.fensanix.component.workflow.event.LoadEvent;
import com.fensanix.component.workflow.event.ProcessChangedActionProfileEvent;
import com.fensanix.component.workflow.event.ProcessChangedDescriptionEvent;
import com.fensanix.component.workflow.event.ProcessChangedNameEvent;
import com.fensanix.component.workflow.event.ProcessElementsPastedEvent;
import com.fensanix.component.workflow.event.ProcessEvent;
import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.graphics.TENGfxMouseEvent;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENPositionerI;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.TENProgressListenerI;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENInfoSelection;
import com.fensanix.generic.gui.shapes.TENListShapes;
import com.fensanix.generic.gui.shapes.TENShapeCollectionI;
import com.fensanix.generic.gui.shapes.TENShapeContainer;
import com.fensanix.generic.gui.shapes.TENShapeGroup;
import com.fensanix.generic.gui.shapes.TENShapeLayer;
import com.fensanix.generic.gui.shapes.TENShapeUtil;
import com.fensanix.generic.gui.shapes.event.TENShapeChangedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeCreatedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeMovedEvent;
import com.fensanix.generic.gui.shapes.graph.TENGraphGlassGroup;
import com.fensanix.generic.gui.shapes.graph.TENGraphGroup;
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Fills the TENWorkflowProcess role mostly by handing calls to the sheet field. It also acts as
 * the ActionListener for its own popup menu items, whose command strings are dispatched in
 * actionPerformed.
 */
public class FlowOrganizerView
    extends TENGraphGroup implements TENWorkflowProcess, ActionListener
{
  /**
   * The same listener is passed to the superclass constructor and to initType, which hands it to
   * the glass group.
   */
  TENProgressListenerI progressListener;

  static final int REPETITION_DELAY =  30, REPETITION_THROTTLE = 30;
  static final boolean DISPLAY_CHANGED_FLAG = false;

  public TENWorkflowSheetProvider providerSheets;
  /**
   * Maps element types to FlowInfoElement descriptions and attribute templates. initType creates
   * no glass group while this is null.
   */
  FlowConversionTables conversionTables;
  /**
   * The model behind the view. set() refills this same object through cloneFrom instead of
   * assigning a new sheet, so code holding the reference keeps seeing current content.
   */
  public FlowSheet sheet;
  /**
   * Read through isChanged and written only through setChanged, which also refreshes toolbars and,
   * when cleared, stores the variable pool.
   */
  private boolean changed = false;
  /**
   * Last pointer position of a press or of an ALT-drag step. Each scroll step updates it, so each
   * step moves the view only by the distance since the previous event.
   */
  protected int mouseDownX = 0, mouseDownY = 0;
  /**
   * Set while an ALT-drag scroll shows the move cursor. The next release restores the default
   * cursor and clears it.
   */
  protected boolean isDragging = false;
  
  TENWorkflowElement insertedElement;

  /**
   * setMode switches between these two. MODE_DISPLAY makes the view non-changeable, and
   * MODE_CHANGE makes it changeable again.
   */
  public static final int MODE_DISPLAY = 0, MODE_CHANGE = 1;
  int editMode = MODE_CHANGE;

  /**
   * The collection highlighted during the current drag. It is handed back to highlightCollectionAt
   * so the previous highlight can be undone. dragEnter and dropShapeAt reset it to null.
   */
  TENShapeCollectionI lastDropCollectionDropTarget;
  /**
   * Created at most once by installDrogTarget and bound to the shape container.
   */
  DropTarget dropTarget;
  /**
   * Last highlighted drop point in logical, viewport-adjusted units. Integer.MAX_VALUE in both
   * coordinates marks "nothing highlighted yet", so the first real point always differs and gets
   * drawn.
   */
  Point ptDropLast = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);

  /*****************************************************************************
   *  Constructors                                                             *
   *****************************************************************************/

  public FlowOrganizerView(
      TENWorkflowSheetProvider providerSheets,
      TENShapeContainer container,
      TENShapeLayer layer,
      FlowConversionTables conversionTables,
      int graphType,
      TENProgressListenerI progressListener,
      boolean fromScratch
  )
  {
    super(
        container,
        layer,
        11500,
        11500,
        graphType, progressListener);
    this.progressListener = progressListener;
    // Inherited switches for glass-group layout, element swapping and multiple selection. They are
    // set right after the superclass constructor returns.
    layoutGlassGroup  = true;
    allowElementSwapping   = true;
    allowMultipleSelection = true;

    selectionModeSubShape = 1;
    paint.colorIndex = 0;

    // tables
    this.conversionTables = conversionTables;
    this.providerSheets = providerSheets;

    // sheet
    sheet = new FlowSheet(this, fromScratch);
    // The sheet must exist before this call, because the "process" entry of the conversion tables
    // is written into its attributesProcess list.
    conversionTables.mapTypeToAttributesBPML(sheet.attributesProcess, "process");

    // glass group
    initType(graphType, progressListener);

    // Registered after the glass group exists, since drag highlighting and dropping work on the
    // view's shapes.
    installDrogTarget();

    // Clearing the flag also makes setChanged store the new sheet's variables, so the sheet and
    // its variable pool must be ready here.
    setChanged(false);
  }

  protected void initType(
    int graphType,
    TENProgressListenerI progressListener)
  {
    // Any call made before conversionTables is assigned does nothing. The constructor calls
    // initType again after assigning it, so the glass group is built with the element info for
    // graphType.
    if (conversionTables != null) {
      FlowInfoElement tmpInfo = getElementInfo(graphType);

      // The glass group gets an empty label here; updateEventText later fills it with trigger
      // event names.
      glassGroup = new FlowGlassGroup(this, tmpInfo, progressListener);
      glassGroup.setText("");
      registerGlassGroup(glassGroup);
    }
  }

  protected void registerGlassGroup(TENGraphGlassGroup glassGroup)
  {
    super.registerGlassGroup(glassGroup);
  }

  /**
   * The cast holds for the FlowGlassGroup that initType creates.
   */
  public FlowGlassGroup getGlassGroup()
  {
    return (FlowGlassGroup) glassGroup;
  }

  /*****************************************************************************
   *  GUI functions                                                            *
   *****************************************************************************/

  protected void initListener()
  {
    // Installs ViewSubShapeAdapter, so that moving a sub-shape invalidates this view and fires a
    // change event.
    listenerSubShapes = new ViewSubShapeAdapter(this);
  }

	/*****************************************************************************
	 *  Sheet functions                                                          *
	 *****************************************************************************/

  public String getActionName()
  {
    return sheet.getActionName();
  }
  public void setActionName(String actionName)
  {
    // The old name is read first so the event can carry both values. A null argument marks the
    // view changed, because equals(null) is false. The event is sent only when the sheet reports
    // that it took the new value.
    String actionNameOld = sheet.getActionName();
    if (!actionNameOld.equals(actionName)) {
      setChanged(true);
    }
    if (sheet.setActionName(actionName)) {
      ((FlowEventMediator) getEventMediator()).mediateProcessEvent(
              new ProcessChangedNameEvent(this, actionNameOld, actionName));
    }
  }

  public String getActionDescription()
  {
    return sheet.getActionDescription();
  }
  public void setActionDescription(String actionDescription)
  {
    String actionDescriptionOld = sheet.getActionDescription();
    // Unlike setActionName, the argument is the receiver of equals here, so a null description
    // throws a NullPointerException before the sheet is touched.
    if (!actionDescription.equals(actionDescriptionOld)) {
      setChanged(true);
    }
    if (sheet.setActionDescription(actionDescription)) {
      ((FlowEventMediator) getEventMediator()).mediateProcessEvent(
              new ProcessChangedDescriptionEvent(this, actionDescriptionOld, actionDescription));
    }
  }

  public String getActionProfile()
  {
    return sheet.getActionProfile();
  }
  public void setActionProfile(String actionProfile)
  {
    // Sends the profile event only when the sheet reports an update. The changed flag is left as
    // it is.
    String actionProfileOld = sheet.getActionProfile();
    if (sheet.setActionProfile(actionProfile)) {
      ((FlowEventMediator) getEventMediator()).mediateProcessEvent(
        new ProcessChangedActionProfileEvent(this, actionProfileOld, actionProfile));
    }
  }

  public String getActionTransport()
  {
    return sheet.getActionTransport();
  }
  public void setActionTransport(String actionTransport)
  {
    // A null value is stored as "", so the stored transport is never null. The sheet is written
    // and the flag set only on a real difference, and no event is sent for transport changes.
    if (actionTransport == null) {
      actionTransport = "";
    }
    if (!actionTransport.equals(sheet.getActionTransport())) {
      sheet.setActionTransport(actionTransport);
      setChanged(true);
    }
  }
  
  public void updateEventText() {
      // Builds the glass group label from the sheet's trigger events, one event per line, so the
      // process shape lists what starts it.
      Iterator iter = sheet.poolEvent.getTriggerEventsIterator();
      String tmpText = "";
      while (iter.hasNext()) {
          String name = ((FlowEventWrapper) iter.next()).getEvent();
          // Keeps only the text after the last dot. For example, "a.b.OrderCreated" becomes
          // "OrderCreated", and a name without a dot stays whole.
          int index = name.lastIndexOf(".");
          if (index > -1)
              name = name.substring(index + 1);
          // Every entry, the first included, starts with a newline. Two events X and Y give
          // "\nX\nY", and no events give an empty label.
          tmpText += '\n';
          tmpText += name;
      }
      // Label settings and text are applied before layout, so the layout pass measures the new
      // text before revalidate and repaint.
      glassGroup.getLabel().alignHorizontal = 1;
      glassGroup.getLabel().setOrientation(7);
      glassGroup.setText(tmpText);
      glassGroup.layout();
      glassGroup.revalidate();
      shapeContainer.repaint();
  }

// *** process interface **********************************************

  public boolean isValid()
  {
    // The process interface below hands calls to the sheet. Some setters add null-to-empty
    // handling, the changed flag and change events.
    return sheet.isValid();
  }

  public boolean getActive()
  {
    return sheet.getActive();
  }

  public void setActive(boolean active)
  {
    sheet.setActive(active);
  }

  public String getProcessName()
  {
    return sheet.getProcessName();
  }

  public void setProcessName(String name)
  {
    // Null becomes "" so the comparison below cannot fail and the sheet never stores null.
    if (name == null) {
      name = "";
    }
    if (!name.equals(sheet.getProcessName())) {
      // Read before the sheet is updated, so the mediated event carries the old and the new name.
      String nameOld = sheet.getProcessName();
      sheet.setProcessName(name);
      setChanged(true);
      ((FlowEventMediator)getEventMediator()).mediateProcessEvent(
        new ProcessChangedNameEvent(this, nameOld, name));
    }
  }

  public String getNameInternal()
  {
    return sheet.getNameInternal();
  }

  /**
   * Writes straight to the sheet, without the changed flag or an event. isNew inspects this value.
   */
  public void setNameInternal(String name)
  {
    sheet.setNameInternal(name);
  }

  public String getProcessDescription()
  {
    return sheet.getProcessDescription();
  }

  public void setProcessDescription(String description)
  {
    if (description == null) {
      description = "";
    }
    // Same pattern as setProcessName: update the sheet, mark changed, then send the description
    // event with old and new text.
    if (!description.equals(sheet.getProcessDescription())) {
      String descriptionOld = sheet.getProcessDescription();
      sheet.setProcessDescription(description);
      setChanged(true);
      ((FlowEventMediator)getEventMediator()).mediateProcessEvent(
        new ProcessChangedDescriptionEvent(this, descriptionOld, description));
    }
  }

  public String getProcessPackage()
  {
    return sheet.getProcessPackage();
  }

  public void setProcessPackage(String processPackage)
  {
    if (processPackage == null) {
      processPackage = "";
    }
    // Marks changed only on a real difference; no event is sent for package changes.
    if (!processPackage.equals(sheet.getProcessPackage())) {
      sheet.setProcessPackage(processPackage);
      setChanged(true);
    }
  }

  public String getProcessTransport()
  {
    return sheet.getProcessTransport();
  }

  public void setProcessTransport(String processTransport)
  {
    if (processTransport == null) {
      processTransport = "";
    }
    if (!processTransport.equals(sheet.getProcessTransport())) {
      sheet.setProcessTransport(processTransport);
      setChanged(true);
    }
  }

  public TENListAttributes getAttributes()
  {
    return sheet.getAttributes();
  }

// *** list element interface *****************************************

  public int getElementCount()
  {
    return sheet.getElementCount();
  }

  public int[] getElementIDs()
  {
    return sheet.getElementIDs();
  }

  /**
   * Always returns an empty array, whatever the sheet holds.
   */
  public String[] getElementNames()
  {
    return new String[0];
  }

  /**
   * Always returns null, so callers must handle a missing element.
   */
  public TENWorkflowElement getElementByID(int id)
  {
    return null;
  }

  public TENWorkflowElement getElementByName(String name)
  {
    return null;
  }

  // icons

  public void insertElementByType(int type)
  {
    // Hands the insertion to the sheet and marks the view changed.
    sheet.insertElementByType(type);
    setChanged(true);
  }

  // delete

  public void removeElementByID(int id)
  {
    sheet.removeElementByID(id);
    setChanged(true);
  }

  public void removeElementByName(String name)
  {
  	System.out.println("removeElementByName: " + name);
    sheet.removeElementByName(name);
    setChanged(true);
  }

  public void removeElement(TENWorkflowElement element)
  {
  	System.out.println("removeElement: " + element);
    sheet.removeElement(element);
    setChanged(true);
  }

  /**
   * Clears the sheet's element list only. deleteShapes also empties the glass group.
   */
  public void removeAllElements()
  {
    sheet.removeAllElements();
    setChanged(true);
  }

  /**
   * Does nothing; validity comes from isValid, which asks the sheet.
   */
  public void validate()
  {
  }

	/*****************************************************************************
	 *  Conversion functions                                                     *
	 *****************************************************************************/

  void clearProcess()
  {
    // deleteShapes already clears the sheet and the glass group and marks the view changed, so the
    // callers view, edit and read reset the flag themselves afterwards.
    deleteShapes(); 
    sheet.removeAll();
  }

  /**
   * Lookups handed to conversionTables. getElementInfo is also what initType uses to describe the
   * glass group.
   */
  int[] getProvidedElementTypes()
  {
    return conversionTables.getProvidedTypes();
  }

  FlowInfoElement[] getProvidedElementInfos()
  {
    return conversionTables.getProvidedInfos();
  }

  int[] getInsertableElementTypes()
  {
    return conversionTables.getInsertableTypes();
  }

  FlowInfoElement[] getInsertableElementInfos()
  {
    return conversionTables.getInsertableInfos();
  }

  FlowInfoElement getElementInfo(int type)
  {
    return conversionTables.getInfo(type);
  }

  /**
   * Returns the sheet rather than this view, so callers get the model object.
   */
  TENWorkflowProcess getProcess()
  {
    return sheet;
  }
  

  /*****************************************************************************
   *  Layout functions                                                         *
   *****************************************************************************/

  public void setLayoutDirection(int layoutDirection)
  {
    super.setLayoutDirection(layoutDirection);
  }

  public void setLayoutAutomatic(boolean layoutAutomatic)
  {
    super.setLayoutAutomatic(layoutAutomatic);
  }

	/*****************************************************************************
	 *  Mode functions                                                           *
	 *****************************************************************************/
	
	 public boolean getTemplate() {
		 // Template state lives in the sheet only and does not affect the changed flag.
		 return sheet.getTemplate();
	 }
	 
	 public void setTemplate(boolean template) {
		 sheet.setTemplate(template);
	 }

  public int getMode()
  {
    return editMode;
  }

  void setMode(int mode)
  {
    // MODE_DISPLAY gives the view a custom background and blocks changes, and MODE_CHANGE gives a
    // white background and allows them. Any other value leaves paint and changeable as they are,
    // but is still stored below.
    switch(mode) {
    case MODE_DISPLAY:
      paint.setColorInstanceCustom(15921906);
      changeable = false;
      break;
    case MODE_CHANGE:
      paint.setColorInstanceCustom(Color.white);
      changeable = true;
      break;
    }
    // The editor refresh that follows requires the shape container to be a FlowOrganizer.
    editMode = mode;
    ((FlowOrganizer) getShapeContainer()).editor.updateInformationMap();
  }

/*******************************************************************************
 *  Read functions                                                             *
 *******************************************************************************/

  public void view(String workflowNameFull, String workflow, String actionName, String actionDescription, String actionProfile, String actionTransport) throws Exception {
    // Loads a stored workflow read-only. The text is parsed into attributes, built into a
    // temporary sheet, and its shapes are moved into this view. The properties are then applied
    // through the public setters, which mark the view changed and send events, and the flag is
    // cleared at the end. IOException is swallowed; other exceptions reach the caller.
    try {
      FlowStorage storage = new FlowStorage(envGfx, this.sheet);
      TENListAttributes tmpAttributes = storage.read(workflow, 1, this.sheet);
      FlowBuilder builder = FlowBuilder.getInstance(100);
      // This local variable shadows the sheet field. set() copies it into this.sheet, and
      // removeAll below clears only the temporary sheet.
      FlowSheet sheet = (FlowSheet)builder.build(this, tmpAttributes);
      clearProcess();
      if (sheet != null) {
          set(sheet);
      }

      sheet.removeAll();
      
      // The process name shown to users is derived from the full name, while the internal name
      // keeps the full name, which isNew checks for a colon.
      setProcessName(FlowUtil.getSpokenName(workflowNameFull));
      setNameInternal(workflowNameFull);
      
      setActionName(actionName);
      setActionDescription(actionDescription);
      // The raw profile is matched against the session's profile list, and the matching trigger is
      // what gets stored.
      setActionProfile(FlowUtil.findCorrespondingTrigger(actionProfile, TENWorkflowSessionCache.getProfileList(null)));
      setActionTransport(actionTransport);
      // Display mode is set after the content is loaded, which blocks changes and refreshes the
      // editor's information map.
      setMode(MODE_DISPLAY);
      FlowUtil.replaceBusinessObjectInAttributes(tmpAttributes, actionName, actionProfile, false);
      // Cleared last, because every setter above may have marked the view changed.
      setChanged(false);
    }
    catch(IOException x)
    {
    }
  }

  public void edit(String workflowNameFull, String workflow, String actionName, String actionDescription, String actionProfile, String actionTransport) throws Exception {
    // Loads a stored workflow for editing. The business object is replaced in the attributes
    // before building, and the builder also receives the profile. Name and internal name go
    // straight to the sheet, so no name event is sent for them. Every exception is printed and
    // swallowed, so callers never see the declared Exception.
    try {
      FlowStorage storage = new FlowStorage(envGfx, this.sheet);
      TENListAttributes tmpAttributes = storage.read(workflow, 1, this.sheet);
      FlowUtil.replaceBusinessObjectInAttributes(tmpAttributes, actionName, actionProfile, false);
      FlowBuilder builder = FlowBuilder.getInstance(100);
      // Assigned before build so the builder has the profile while it creates the elements.
      builder.actionProfile = actionProfile;
      FlowSheet sheet = (FlowSheet)builder.build(this, tmpAttributes);
      
      clearProcess();
      if (sheet != null) {
          set(sheet);
      }
      sheet.removeAll();
      
      // Direct sheet calls skip setProcessName's changed flag and event mediation.
      this.sheet.setProcessName(FlowUtil.getSpokenName(workflowNameFull));
      this.sheet.setNameInternal(workflowNameFull);
           
      setActionName(actionName);
      setActionProfile(FlowUtil.findCorrespondingTrigger(actionProfile, TENWorkflowSessionCache.getProfileList(null)));
      setActionDescription(actionDescription);
      setActionTransport(actionTransport);
      // Change mode makes the view changeable and white before the changed flag is cleared.
      setMode(MODE_CHANGE);
      setChanged(false);
    }
    catch(Exception x) {
        x.printStackTrace();
    }
  }

  public void saveAs() throws Exception {
      // A save dialog on the container's parent frame. getFile() returns null when the user
      // cancels, and the method then ends with no write.
      FileDialog fileDialog = new FileDialog(shapeContainer.getParentFrame());
      fileDialog.setMode(FileDialog.SAVE);
      fileDialog.show();
      if (fileDialog.getFile() == null) {	// user cancel
          return;
      }
      
      try
      {
        FlowGUIUtil.busyStart();
          // The path is the dialog's directory string joined to the chosen file name.
          FileOutputStream outFile = new FileOutputStream(new File(fileDialog.getDirectory() + fileDialog.getFile()));
          // Writes the selection when one exists; getProcessAttributesSelected falls back to the
          // whole process when nothing usable is selected.
          writeSelected(outFile);
          outFile.flush();
          outFile.close();
     
        FlowGUIUtil.busyFinish();
        // Saving marks the view unchanged, which also stores the variable list.
        setChanged(false);
      }
      catch(IOException x)
      {
        // The busy indicator is ended before the IOException is passed on, matching the success
        // path.
        FlowGUIUtil.busyFinish();
        throw x;
      }      
  }

/*******************************************************************************
 *  Edit functions                                                             *
 *******************************************************************************/

  public void insert(TENWorkflowElement element)
  {
  	System.out.println("insert: " + element);
    // A null element is ignored. A non-shape element is not added to the glass group but still
    // marks the view changed.
    if (element == null) {
      return;
    }
    if(element instanceof TENAbstractShape) {
      glassGroup.addShape((TENAbstractShape) element);
    }
    
    setChanged(true);
  }


  public void insert(TENWorkflowElement element, int x, int y) {
  	System.out.println("insert: " + element + ", " + x + ", " + y);
      // Same as insert(element), then the shape is placed so its centre lands on (x, y).
      if (element == null) {
          return;
      }
      if (element instanceof TENAbstractShape) {
        glassGroup.addShape((TENAbstractShape) element);
      }
      
      // center the element on the given position
      if(element instanceof FlowElementGroup) {
        // Groups are centred using their preferred size. For example, 120 by 60 at (300, 200) puts
        // the top-left corner at (240, 170).
        FlowElementGroup tmpGroup = (FlowElementGroup)element;
        TENSize2D extGroup = tmpGroup.getPreferredSize();
        tmpGroup.setLocation(x - extGroup.dx / 2, y - extGroup.dy / 2);
      }
      else if(element instanceof FlowElementPolygon) {
        // Polygons use half the descriptor extent, cut to an int. An extentX of 41 gives 20, so x
        // = 300 yields 280.
        FlowElementPolygon tmpPolygon = (FlowElementPolygon)element;
        element.setLocation(x - (int)(tmpPolygon.info.descriptor2D.extentX / 2.0),
                            y - (int)(tmpPolygon.info.descriptor2D.extentY / 2.0));
      }
      else if(element instanceof FlowElementConnector) {
        FlowElementConnector tmpConnector = (FlowElementConnector)element;
        // Connectors get bounds from centre minus half extent to centre plus half extent. extentX
        // 40 at x = 300 spans 280 to 320.
        tmpConnector.setBounds(x - (int)(tmpConnector.info.descriptor2D.extentX / 2.0),
                               y - (int)(tmpConnector.info.descriptor2D.extentY / 2.0),
                               x + (int)(tmpConnector.info.descriptor2D.extentX / 2.0),
                               y + (int)(tmpConnector.info.descriptor2D.extentY / 2.0));
      }
      
      setChanged(true);
  }


  public void insert(FlowSheet sheet)
  {
    // Moves the shapes of a built sheet into the glass group. The source sheet is then emptied so
    // its elements are no longer held by both sheets, and a shape change event is fired.
    if (sheet == null) {
      return;
    }
    // The source sheet is not changed inside the loop, so the count stays fixed while the shapes
    // are added.
    for (int i = 0; i < sheet.getElementCount(); i++) {
      if(sheet.getElement(i) instanceof TENAbstractShape) {
        glassGroup.addShape((TENAbstractShape) sheet.getElement(i));
      }
    }
    sheet.removeAll();
    setChanged(true);
    processShapeEvent(new TENShapeChangedEvent(this));
  }

  public void set(FlowSheet sheet)
  {
    if (sheet == null) {
      return;
    }
    // The current sheet is cleared, takes over the built sheet's data through cloneFrom, and then
    // insert moves the shapes and empties the built sheet.
    this.sheet.removeAll();
    this.sheet.cloneFrom(sheet);
    insert(sheet);
  }
	
	//creates a TENListAttributes with selected attributeSetProcess and writes it to clipboard
	public void copy () throws IOException {
		//store copied Data
		TENListAttributes attributeSetProcess = getProcessAttributesSelected();
    // A null result, for example from an empty multiple selection, means nothing is copied. A null
    // clipboard for the sheet is also skipped.
    if (attributeSetProcess != null) {
      SIC_WF_Clipboard clipboard = SIC_WF_Clipboard.getInstance(sheet);
      if (clipboard!=null)
        clipboard.copy(attributeSetProcess);
    }	
	}
	
	//cuts out selected item
	public void cut () throws IOException {
		
		// Copies first so the attributes are taken while the shapes still exist. deleteSelected
		// then acts only in selection modes 1 and 2.
		copy();		
		
		//removes selected item from view
		deleteSelected();
	}
	

	//inserts content of the clipboard as a new Element
	public void paste() throws IOException {
    // Pastes clipboard attributes as a newly built sheet and picks the target from the selection.
    // Each branch sends a ProcessElementsPastedEvent with the target group, anchor shape, pasted
    // elements and clipboard text. The last flag is true only when no group is selected. The
    // glass-group branch does not set pasted and relies on insert's own change event for the
    // redraw.
    TENVectorObject tmpVElements;
    FlowElementGroup tmpGroupSelected;
    TENShapeGroup tmpShapeGroup;
		//parse the clipboardData 
		SIC_WF_Clipboard clipboardFunctions = SIC_WF_Clipboard.getInstance(sheet);
		// Parsed attributes for building. The raw clipboard text is fetched separately below so
		// the event can carry it.
		TENListAttributes attributes = clipboardFunctions.pasteAttributes();
		
		FlowBuilder builder = FlowBuilder.getInstance(100);
		FlowSheet newSheet = (FlowSheet)builder.build(this, attributes);

		//get Selected
		TENAbstractShape curSelectedShape = TENShapeUtil.findSelectedShape(this);
    String tmpElementBPML;
    int tmpIndex;
    TENVectorObject tmpShapeTree;
    boolean pasted = false;

    // A separate vector gets the pasted elements for the event; newSheet.elements is passed to
    // insertShapes directly.
    tmpVElements = new TENVectorObject();
		//get clipboard contents
 		tmpElementBPML = clipboardFunctions.paste();
 		
    //if shape is a simple polygon then insert behind it
		if (curSelectedShape != null && curSelectedShape instanceof FlowElementPolygon) {
      //getGroup
      tmpShapeTree = TENShapeUtil.recoverShapeTree(this, curSelectedShape);
      // The recovered tree ends with the selected shape, so index size minus 2 is the group that
      // directly holds it. In a four-entry tree, index 2 is that group.
      tmpShapeGroup = (TENShapeGroup)tmpShapeTree.getAt(tmpShapeTree.getSize() - 2);
      
      //insert all elements of processElements
      tmpIndex = tmpShapeGroup.getShapeIndex(curSelectedShape);        
      // Inserted right after the selected polygon. If it sits at index 3, the pasted elements
      // start at index 4.
      pasted = TENShapeUtil.insertShapes(tmpShapeGroup, newSheet.elements, tmpIndex + 1, false);
			for (int i=0; i<newSheet.elements.getSize(); i++) {
			  tmpVElements.add(newSheet.elements.getAt(i));
			}
      ((FlowEventMediator)getEventMediator()).mediateProcessEvent(
        new ProcessElementsPastedEvent(this, tmpShapeGroup, curSelectedShape, tmpVElements, tmpElementBPML, true));
    }
    //if nothing or no group is selected
		else if (curSelectedShape == null || !(curSelectedShape instanceof FlowElementGroup)) {
      for (int i=0; i<newSheet.elements.getSize(); i++) {
        tmpVElements.add(newSheet.elements.getAt(i));
      }
      // With nothing selected, or a non-group shape that is not a polygon, the elements are
      // appended to the glass group through insert, which empties newSheet afterwards. That is why
      // the vector is filled first.
      insert(newSheet);
      ((FlowEventMediator)getEventMediator()).mediateProcessEvent(
        new ProcessElementsPastedEvent(this, glassGroup, null, tmpVElements, tmpElementBPML, true));
		}
		//if group is selected
		else {
			tmpGroupSelected = (FlowElementGroup) curSelectedShape;	
      // In state 0 the elements go after the group in its parent group; in any other state the
      // group's type decides where they go.
      if (tmpGroupSelected.getState() == 0) {
          tmpIndex = ((TENShapeGroup) tmpGroupSelected.getParent()).getShapeIndex(curSelectedShape);
          pasted = TENShapeUtil.insertShapes(tmpGroupSelected.getParentGroup(), newSheet.elements, tmpIndex + 1, false);
          for (int i = 0; i < newSheet.elements.getSize(); i++) {
              tmpVElements.add(newSheet.elements.getAt(i));
          } 
          ((FlowEventMediator)getEventMediator()).mediateProcessEvent(
            new ProcessElementsPastedEvent(this, tmpGroupSelected.getParentGroup(), curSelectedShape, tmpVElements, tmpElementBPML, false));
      }
      else {        
        //set Group depending on shape configuration
        switch (tmpGroupSelected.info.type) {
          // For TYPE_ALL the pasted elements follow the group in its parent group, not inside it.
          case FlowConstant.TYPE_ALL:
            tmpIndex = ((TENShapeGroup)tmpGroupSelected.getParent()).getShapeIndex(curSelectedShape);
            pasted = TENShapeUtil.insertShapes(tmpGroupSelected.getParentGroup(), newSheet.elements, tmpIndex + 1, false);
      			for (int i=0; i<newSheet.elements.getSize(); i++) {
      			  tmpVElements.add(newSheet.elements.getAt(i));
      			}
            ((FlowEventMediator)getEventMediator()).mediateProcessEvent(
              new ProcessElementsPastedEvent(this, tmpGroupSelected.getParentGroup(), curSelectedShape, tmpVElements, tmpElementBPML, false));
            break;
          case FlowConstant.TYPE_IF:
            // For TYPE_IF the direct parent is found from the shape tree, as in the polygon case,
            // and the elements follow the group there.
            tmpShapeTree = TENShapeUtil.recoverShapeTree(this, curSelectedShape);
            tmpShapeGroup = (TENShapeGroup)tmpShapeTree.getAt(tmpShapeTree.getSize() - 2);
            //insert all elements of processElements
            tmpIndex = tmpShapeGroup.getShapeIndex(curSelectedShape);   
            pasted = TENShapeUtil.insertShapes(tmpShapeGroup, newSheet.elements, tmpIndex + 1, false);
      			for (int i=0; i<newSheet.elements.getSize(); i++) {
      			  tmpVElements.add(newSheet.elements.getAt(i));
      			}
            ((FlowEventMediator)getEventMediator()).mediateProcessEvent(
              new ProcessElementsPastedEvent(this, tmpShapeGroup, curSelectedShape, tmpVElements, tmpElementBPML, false));
            break;
          case FlowConstant.TYPE_CASE:
            // TYPE_CASE behaves like TYPE_ALL: the elements go after the group in its parent.
            tmpIndex = ((TENShapeGroup)tmpGroupSelected.getParent()).getShapeIndex(curSelectedShape);
            pasted = TENShapeUtil.insertShapes(tmpGroupSelected.getParentGroup(), newSheet.elements, tmpIndex + 1, false);
      			for (int i=0; i<newSheet.elements.getSize(); i++) {
      			  tmpVElements.add(newSheet.elements.getAt(i));
      			}
            ((FlowEventMediator)getEventMediator()).mediateProcessEvent(
              new ProcessElementsPastedEvent(this, tmpGroupSelected.getParentGroup(), curSelectedShape, tmpVElements, tmpElementBPML, false));
            break;
          case FlowConstant.TYPE_LOOP:
          case FlowConstant.TYPE_WHILE:
            // Loop groups take the elements at position 1 inside themselves, and the event names
            // elementStart as the anchor.
            pasted = TENShapeUtil.insertShapes(tmpGroupSelected, newSheet.elements, 1, false);
      			for (int i=0; i<newSheet.elements.getSize(); i++) {
      			  tmpVElements.add(newSheet.elements.getAt(i));
      			}
            ((FlowEventMediator)getEventMediator()).mediateProcessEvent(
              new ProcessElementsPastedEvent(this, tmpGroupSelected, (TENAbstractShape)tmpGroupSelected.elementStart, tmpVElements, tmpElementBPML, false));
            break;
          default:
            // Any other group type appends the elements at its end, and the event carries no
            // anchor.
            pasted = TENShapeUtil.insertShapes(
                tmpGroupSelected,
                newSheet.elements,
                tmpGroupSelected.getShapeCount(),
                false
            );
            for (int i = 0; i < newSheet.elements.getSize(); i++) {
              tmpVElements.add(newSheet.elements.getAt(i));
            }
            ((FlowEventMediator)getEventMediator()).mediateProcessEvent(
              new ProcessElementsPastedEvent(this, tmpGroupSelected, null, tmpVElements, tmpElementBPML, false));
            break;
        }
      }
		}
		
		//redraw
    if (pasted) {
      // Redraws only when insertShapes reported that shapes were inserted.
      shapeContainer.revalidate();
      shapeContainer.repaint();
    }
	}

  public void read(InputStream in) throws Exception {
    // Reads attributes from the stream and builds them. Only a FlowSheet result replaces the
    // content, after the glass group's shapes and the sheet have been cleared. The flag is reset
    // and the ProcessEvent is sent even when the build returned something else.
    FlowStorage storage = new FlowStorage(envGfx, sheet);
    TENListAttributes tmpAttributes = storage.read(in);
    FlowBuilder builder = FlowBuilder.getInstance(100);
    Object built = builder.build(this, tmpAttributes);
    if (built instanceof FlowSheet) {
    	glassGroup.deleteShapes();
        sheet.removeAll();
  	    set((FlowSheet) built);	    
    }
    setChanged(false);
    ((FlowEventMediator)getEventMediator()).mediateProcessEvent(new ProcessEvent(this, 20000));
  }

/*******************************************************************************
 *  Write functions                                                            *
 *******************************************************************************/

  public void write(OutputStream out) throws Exception {
    // A null stream writes nothing and leaves the changed flag alone. Otherwise the flag is
    // cleared even when there were no attributes to write.
    if (out == null) {
      return;
    }

    TENListAttributes tmpAttributes = getProcessAttributes();
    if (tmpAttributes != null) {
        FlowStorage storage = new FlowStorage(envGfx, sheet);
        if (storage != null) {
            storage.write(out, tmpAttributes);
        }
    }
    setChanged(false);
  }
  
  public void writeSelected(OutputStream out) throws Exception {
    // Unlike write, this leaves the changed flag alone; saveAs clears it after a successful write.
    if (out == null) {
      return;
    }

    TENListAttributes attributeSetProcess = getProcessAttributesSelected();
    if (attributeSetProcess != null) {
        FlowStorage storage = new FlowStorage(envGfx, sheet);
        if (storage != null) {
            storage.write(out, attributeSetProcess);
        }
    }
  }

  public String getProcessAsString() throws IOException {
    // Produces the whole process as XML text. A deep copy is taken so that the business object
    // replacement below does not touch the live attributes.
    String ret = "";

    TENListAttributes tmpAttributes = new TENListAttributes();
    TENListAttributes.deepCopy(getProcessAttributes(), tmpAttributes, 100);

    SIC_XML_Output output;
    String process;
    String actionProfile = sheet.getActionProfile();
    String actionName = sheet.getActionName();
    // Passes true here, while view and edit pass false when they load.
    FlowUtil.replaceBusinessObjectInAttributes(tmpAttributes, actionName, actionProfile, true);
    output = new SIC_XML_Output(this.sheet);
    // Output depends on the static SIC_XML_Output.format, which the debug double-click changes for
    // one copy.
    process = output.performWrite(tmpAttributes, sheet);

    // Turns escaped angle brackets back into characters. "a &gt; b" becomes "a > b".
    process = FlowUtil.replaceString(process, "&gt;", ">");
    process = FlowUtil.replaceString(process, "&lt;", "<");
    ret = process;
    return ret;
  }

  public TENListAttributes getProcessAttributes()
  {
    // Builds the full process attribute list. It holds the sheet's own entries, with variables in
    // the schema sublist and messages and events at the top level, then a sequence sublist with
    // the glass group's attributes followed by a sublist holding every top-level shape's attribute
    // subtree.
    TENListAttributes tmpAttributes = new TENListAttributes();
    sheet.getAttributesSubsequent(tmpAttributes, 100);
    
    // add variables and messages to process attributes
    TENListAttributes attributesSchema = FlowUtil.getProcessSchemaSubList(tmpAttributes);
    
    // Variables go into the schema sublist found in the process list, while messages go to the top
    // level.
    sheet.getAttributesVariables(attributesSchema, 100);
    sheet.getAttributesMessages(tmpAttributes, 100);
    sheet.integrateAttributesEventInProcess(tmpAttributes);

    // Looks for the sublist whose first entry names the XML element "sequence". When the sheet
    // supplied none, one is created with that entry and appended as a sublist.
    TENListAttributes tmpAttributesSequence = TENListAttributes.findSubListWithFirstEntryOf(
        tmpAttributes,
        "<XML Element Name>",
        "sequence"
    );
    if (tmpAttributesSequence == null) {
        tmpAttributesSequence = new TENListAttributes();
        tmpAttributesSequence.add(
          new TENMutableAttribute(
              "<XML Element Name>",
              "sequence"
          )
        );
      tmpAttributes.add(
        new TENMutableAttribute(
            "sublist", tmpAttributesSequence
        )
      );
    }

    TENListAttributes tmpAttributesElements = new TENListAttributes();
    // The glass group's own attributes come before the element sublist within the sequence.
    glassGroup.getAttributesExt(tmpAttributesSequence, 100);
    tmpAttributesSequence.add(
      new TENMutableAttribute(
          "sublist", tmpAttributesElements
      )
    );

    // Each top-level shape adds its whole subtree, so nested groups need no separate pass.
    for (int i=0; i<glassGroup.getShapeCount(); i++) {
      glassGroup.getShapeAt(i).getAttributesExtSubsequent(tmpAttributesElements, 100);
    }
    return tmpAttributes;
  }
	
	
  public TENListAttributes getProcessAttributesSelected_old() {
    // Builds a process list with only the selection. A single selected shape other than the view
    // adds its subtree. A non-empty vector of selection infos adds each entry's subtree and prunes
    // that entry's children from the vector while looping. An empty vector gives null, and
    // anything else gives the whole process.
    TENListAttributes processAttributes = null;

    Object selected = getSelected();
    // The view counts as selected when the background is picked. It is not a TENVectorObject
    // either, so that case ends with the whole process.
    if ((selected instanceof TENAbstractShape) && (selected != this))  {
      TENAbstractShape selectedShape = (TENAbstractShape)selected;
      // A fresh "process" template from the conversion tables, with an element sublist created
      // inside it to receive the selection.
      processAttributes = conversionTables.mapTypeToAttributesBPML("process");

      // append all elements in process attributes
      TENListAttributes attributeSetElements = FlowUtil.createProcessElementSubList(conversionTables, processAttributes);
      TENListAttributes attributeSetElementsSelected = new TENListAttributes();
      attributeSetElements.add(
        new TENMutableAttribute("sublist", attributeSetElementsSelected)
      );

      // start recursion at the selected shape so that its whole subtree is included
      selectedShape.getAttributesExtSubsequent(attributeSetElementsSelected, 100);
    }
    else
    if (selected instanceof TENVectorObject) {
      TENVectorObject selectionMultiple = (TENVectorObject) selected;
      if (selectionMultiple.getSize() > 0) {
        processAttributes = conversionTables.mapTypeToAttributesBPML("process");

        // append all elements in process attributes
        TENListAttributes attributeSetElements = FlowUtil.createProcessElementSubList(conversionTables, processAttributes);
        TENListAttributes attributeSetElementsSelected = new TENListAttributes();
        attributeSetElements.add(
          new TENMutableAttribute("sublist", attributeSetElementsSelected)
        );

        // start recursion at each selected shape and drop its children from the selection
        TENInfoSelection tmpInfo;
        for (int i = 0; i < selectionMultiple.getSize(); i++) {
            tmpInfo = (TENInfoSelection)selectionMultiple.getAt(i);
            TENAbstractShape selectedShape = tmpInfo.getSelectedShape();
            System.out.println("-> ADD-normal: " + selectedShape);
            selectedShape.getAttributesExtSubsequent(attributeSetElementsSelected, 100);
            TENShapeUtil.deleteChildreenFromSelection(selectionMultiple, tmpInfo);
        }
      }
    }
    else {
      processAttributes = getProcessAttributes();
    }

    return processAttributes;
  }

	
	
  public TENListAttributes getProcessAttributesSelected() {
    // Exports the selection as a process list. A single shape is first wrapped into a one-entry
    // selection vector. Shapes inside a selected group are dropped so each subtree is exported
    // once. An empty vector gives null. A selection that is neither a shape nor a vector, or is
    // this view, gives the whole process.
    TENListAttributes processAttributes = null;
    TENInfoSelection tmpInfo;
    TENAbstractShape shape;
    
    Object selected = getSelected();
    
    // wrap a single selected shape into a selection vector
    if ((selected instanceof TENAbstractShape) && (selected != this))  {
        TENAbstractShape selectedShape = (TENAbstractShape)selected;

        TENListShapes shapes = new TENListShapes();
        shapes.add(selectedShape);
        TENVectorInt indices = new TENVectorInt();
        int idx = this.getShapeIndex(selectedShape);
        indices.add(idx);
        
        // The info records the shape, its index in this view, and a one-shape list, which is the
        // form the vector branch below reads.
        TENInfoSelection info = new TENInfoSelection(shapes, indices, selectedShape, idx);

        selected = new TENVectorObject();
        ((TENVectorObject) selected).add(info);
    }

    if (selected instanceof TENVectorObject) {
        TENVectorObject selectionMultiple = (TENVectorObject) selected;
        if (selectionMultiple.getSize() > 0) {
            // A fresh "process" template whose element sublist collects the selected subtrees.
            processAttributes = conversionTables.mapTypeToAttributesBPML("process");
    
            // append all elements in process attributes
            TENListAttributes attributeSetElements = FlowUtil.createProcessElementSubList(conversionTables, processAttributes);
            TENListAttributes attributeSetElementsSelected = new TENListAttributes();
            attributeSetElements.add(
              new TENMutableAttribute("sublist", attributeSetElementsSelected)
            );

            Vector vecShapes = new Vector();
            for (int i = 0; i < selectionMultiple.getSize(); i++) {
                tmpInfo = (TENInfoSelection)selectionMultiple.getAt(i);
                TENAbstractShape selectedShape = tmpInfo.getSelectedShape();
                vecShapes.add(selectedShape);
            }
            
            // remove shapes whose ancestor group is selected as well
            Vector vecChildren = new Vector();
            // Collects every descendant of every selected group. Selecting group G and its child C
            // removes C, and G's export then contains C once.
            for (int i = vecShapes.size() - 1; i >= 0; i--) {
                TENAbstractShape selectedShape = (TENAbstractShape)vecShapes.get(i);
                if (!(selectedShape instanceof FlowElementGroup))
                    continue;
                FlowGraphUtils.addChildrenToList(vecChildren, (FlowElementGroup)selectedShape, true, true);
            }
            for (int j = 0; j < vecChildren.size(); j++) {
                // Vector.remove(Object) drops the first equal entry; a child that is not selected
                // is simply not found.
                vecShapes.remove(vecChildren.get(j));
            }
            
            for (int i = 0; i < vecShapes.size(); i++) {
                TENAbstractShape selectedShape = (TENAbstractShape)vecShapes.get(i);
                // gather only activities
                if (selectedShape instanceof FlowElementGroup && !FlowGraphUtils.isComplex(selectedShape)) {
                    if (selectedShape instanceof FlowElementGroup) {
                        FlowElementGroup group = (FlowElementGroup)selectedShape;
                        // gather their direct children
                        Vector vecElems = new Vector();
                        FlowGraphUtils.gatherValidFirstLevelChildren(vecElems, group);
                        Iterator iter = vecElems.iterator();
                        while(iter.hasNext()) {
                            shape = (TENAbstractShape)iter.next();
                            shape.getAttributesExtSubsequent(attributeSetElementsSelected, 100);
                        }
                   }
                }
                else {
                    // Complex groups and plain shapes are exported with their whole subtree.
                    selectedShape.getAttributesExtSubsequent(
                      attributeSetElementsSelected, 100
                    );
                }
            }                    
        }
    }
    else {
        processAttributes = getProcessAttributes();
    }
    return processAttributes;
  }


  public void removeShape(TENAbstractShape shape)
  {
    // The element leaves the sheet before the superclass removes the shape, so the model never
    // lists a shape the view no longer holds.
    if (shape instanceof TENWorkflowElement) {
      sheet.removeElement((TENWorkflowElement) shape);      
    }
    super.removeShape(shape);
    setChanged(true);
  }
	 

  public void deleteShapes()
  {
    // Clears the sheet first, then the glass group, then the view's own shapes, and marks the view
    // changed.
    sheet.removeAll();
    glassGroup.deleteShapes();
    super.deleteShapes(new TENVectorInt(new int[1]));
    setChanged(true);
  }

  public void deleteSelected()
  {
    TENInfoSelection tmpInfo;
    TENShapeGroup tmpGroup;
    TENAbstractShape tmpShape;
    TENShapeCollectionI tmpCollection;

    // Selection mode 1 is a single shape and mode 2 is the selectionMultiple vector. Any other
    // mode deletes nothing.
    switch (selection) {
      case 1:
        if ((tmpShape = TENShapeUtil.findSelectedShape(this)) != null) {
          setChanged(true);
        }
        // The parent and index are read before deletion so the mediated event can tell where the
        // shape was.
        tmpCollection = (TENShapeCollectionI)(tmpShape.getParent());
        int tmpShapeIndex = tmpCollection.getShapeIndex(tmpShape);
        ElementDeletedEvent tmpEvent = new ElementDeletedEvent(tmpShape, tmpCollection, tmpShapeIndex);
        ((FlowEventMediator) getEventMediator()).mediateElementEvent(
          tmpEvent
        );
        super.deleteSelected();
        break;
      case 2:
        // Marks changed whenever entries exist, even if none of them turns out to be deletable.
        setChanged(selectionMultiple.getSize() > 0);
        ((FlowOrganizer) shapeContainer).urManager.undoRedo.beginOfGroup();
        // Walks backwards so that removeAt(i) does not shift entries not yet visited.
        for(int i = selectionMultiple.getSize() - 1; i >= 0; i--) {
          tmpInfo = (TENInfoSelection)selectionMultiple.getAt(i);
          tmpShape = tmpInfo.getSelectedShape();
          // Workflow elements are deleted only when isDeletable allows it, and other shapes always
          // are. Skipped entries stay in the selection.
          if (((tmpShape instanceof TENWorkflowElement) &&
               ((TENWorkflowElement) tmpShape).isDeletable()) ||
              !(tmpShape instanceof TENWorkflowElement)) {
            tmpGroup = tmpInfo.getLastGroup();
            ((FlowEventMediator) getEventMediator()).mediateElementEvent(
              new ElementDeletedEvent(tmpShape, tmpGroup, tmpGroup.getShapeIndex(tmpShape)));
            tmpGroup.deleteShape(tmpShape);
            tmpShape = null;
            selectionMultiple.removeAt(i);
          }
        }
        ((FlowOrganizer) shapeContainer).urManager.undoRedo.endOfGroup();
        // When every entry was deleted, the selection is reset entirely.
        if(selectionMultiple.getSize() == 0) {
          resetSelection();
        }
        invalidate();
        processShapeEvent(new TENShapeChangedEvent(this));
        break;
    }
  }
  
  public boolean isDeletableElementSelected() {
      TENInfoSelection tmpInfo;
      TENAbstractShape tmpShape;

      // Returns true on the first entry that is a deletable workflow element or not a workflow
      // element at all. An empty selection gives false.
      for(int i = selectionMultiple.getSize() - 1; i >= 0; i--) {
        tmpInfo = (TENInfoSelection)selectionMultiple.getAt(i);
        tmpShape = tmpInfo.getSelectedShape();
        if (((tmpShape instanceof TENWorkflowElement) &&
             ((TENWorkflowElement) tmpShape).isDeletable()) ||
            !(tmpShape instanceof TENWorkflowElement)) {
          return true;
        }
      }
      return false;
    }

  protected void fillPopupMenu(JPopupMenu menu)
  {
    // Grouping and delete items appear only for a multiple selection in a changeable view.
    // Separators are added only after existing items, so the menu never starts with one.
    switch (selection) {
      case 2:
        if (changeable) {
          if (menu.getComponentCount() > 0) {
            menu.addSeparator();
          }
          JMenuItem item = uiManager.createMenuItem(55200);
          // Each action command string must match a branch in actionPerformed.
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
          // The delete item is offered only when at least one selected entry could be deleted.
          if (isDeletableElementSelected()) {
            if (menu.getComponentCount() > 0) {
              menu.addSeparator();
            }
            item = uiManager.createMenuItem(55004);
            item.setActionCommand("DELETE");
            item.addActionListener(this);
            menu.add(item);
          }
        }
        break;
    }
    // The superclass items come next, and select-all is added last in every mode.
    super.fillPopupMenu(menu);
    if (menu.getComponentCount() > 0) {
      menu.addSeparator();
    }
    JMenuItem item = uiManager.createMenuItem(55005);
    item.setActionCommand("SELECT_ALL");
    item.addActionListener(this);
    menu.add(item);
  }


  public void actionPerformed(ActionEvent evt) {
      ((FlowOrganizer) shapeContainer).urManager.undoRedo.beginOfGroup();
    // The whole command runs inside one undoRedo group, so one undo reverts a delete or a grouping
    // as a single step.
    if (evt.getActionCommand().equals("DELETE")) {
        // Deletion goes through FlowUtil on the organizer rather than this view's deleteSelected,
        // and the information map is then refreshed with null.
        FlowUtil.deleteSelected((FlowOrganizer) shapeContainer);
        processShapeEvent(new TENShapeChangedEvent(this));
        shapeContainer.revalidate();
        shapeContainer.repaint();
        ((FlowOrganizer) getShapeContainer()).editor.updateInformationMap(null);
    }
    else if (evt.getActionCommand().equals("SELECT_ALL")) {
        selectSubGroupsAll(false);
        shapeContainer.revalidate();
        shapeContainer.repaint();
    }
    else if (evt.getActionCommand().equals("CREATE_ALL")) {
      // Grouping commands act only on a multiple selection. They differ only in group type and in
      // the first index passed on to the new group's insert. Both IF commands and both CASE
      // commands use a first index of 0 or 1.
      switch (selection) {
        case 2:
          // Redraws only when createMultipleGroups reports that groups were created, which
          // requires a non-empty selection.
          if (createMultipleGroups(selectionMultiple, FlowConstant.TYPE_ALL, 1, 0)) {
            processShapeEvent(new TENShapeChangedEvent(this));
            shapeContainer.revalidate();
            shapeContainer.repaint();
          }
          break;
      }
    }
    else if (evt.getActionCommand().equals("CREATE_IF_TRUE")) {
      switch (selection) {
        case 2:
          if (createMultipleGroups(selectionMultiple, FlowConstant.TYPE_IF, 0, 0)) {
            processShapeEvent(new TENShapeChangedEvent(this));
            shapeContainer.revalidate();
            shapeContainer.repaint();
          }
          break;
      }
    }
    else if (evt.getActionCommand().equals("CREATE_IF_FALSE")) {
      switch (selection) {
        case 2:
          if (createMultipleGroups(selectionMultiple, FlowConstant.TYPE_IF, 1, 0)) {
            processShapeEvent(new TENShapeChangedEvent(this));
            shapeContainer.revalidate();
            shapeContainer.repaint();
          }
          break;
      }
    }
    else if (evt.getActionCommand().equals("CREATE_CASE_CONDITION")) {
      switch (selection) {
        case 2:
          if (createMultipleGroups(selectionMultiple, FlowConstant.TYPE_CASE, 1, 0)) {
            processShapeEvent(new TENShapeChangedEvent(this));
            shapeContainer.revalidate();
            shapeContainer.repaint();
          }
          break;
      }
    }
    else if (evt.getActionCommand().equals("CREATE_CASE_OTHERWISE")) {
      switch (selection) {
        case 2:
          if (createMultipleGroups(selectionMultiple, FlowConstant.TYPE_CASE, 0, 0)) {
            processShapeEvent(new TENShapeChangedEvent(this));
            shapeContainer.revalidate();
            shapeContainer.repaint();
          }
          break;
      }
    }
    else if (evt.getActionCommand().equals("CREATE_LOOP")) {
      switch (selection) {
        case 2:
          if (createMultipleGroups(selectionMultiple, FlowConstant.TYPE_LOOP, 0, 0)) {
            processShapeEvent(new TENShapeChangedEvent(this));
            shapeContainer.revalidate();
            shapeContainer.repaint();
          }
          break;
      }
    }
    ((FlowOrganizer) shapeContainer).urManager.undoRedo.endOfGroup();
  }


  public boolean createMultipleGroups(
      TENVectorObject selectionMultiple,
      int grouptype,
      int index1, int index2)
  {
    // Wraps selected shapes in new groups of the given type. Each pass takes the entries that
    // removeChildreenFromSelection returns for the current entry's last group, creates one group,
    // moves those shapes into it and puts the group at the current shape's index. An empty
    // selection returns false.
    if (selectionMultiple.getSize() > 0) {
      TENInfoSelection tmpInfo;
      TENInfoSelection tmpInfoGroup;
      TENAbstractShape tmpShape;

      FlowElementGroup tmpGroupCreated;
      TENShapeGroup tmpGroup;
      int index;
      TENVectorObject tmpChildreen;
      int oldIndex;
      
      boolean adjust = false;

      // stay on the same index if the previous pass removed entries from the selection
      for(int i = 0; i < selectionMultiple.getSize(); i += 1 - ((adjust) ? 1 : 0)) {
        tmpInfo = (TENInfoSelection)selectionMultiple.getAt(i);
        tmpInfoGroup = tmpInfo.getLastGroupInfo();
        tmpShape = tmpInfo.getSelectedShape();        
        tmpGroup = tmpInfo.getLastGroup();

        tmpChildreen = TENShapeUtil.removeChildreenFromSelection(selectionMultiple, tmpInfoGroup);

        // The index is taken before any shape leaves the group; the new group is inserted at this
        // index afterwards.
        index = tmpGroup.getShapeIndex(tmpShape);        

        // create group element
        tmpGroupCreated =
            (FlowElementGroup)FlowFactory.createElement(this, grouptype);

        // register creation with the undo/redo manager
        ((FlowOrganizer) getShapeContainer()).urManager.elementCreated(
          new ElementCreatedEvent(tmpGroupCreated, tmpGroup, index)
        );

        // The new group follows this view's layout direction.
        tmpGroupCreated.setLayoutDirection(layoutDirection);

        // move the selected shapes into the new group
        for(int j = tmpChildreen.getSize() - 1; j >= 0; j--) {
          tmpInfo = (TENInfoSelection)tmpChildreen.getAt(j);
          tmpShape = tmpInfo.getSelectedShape();

          // The old index is recorded before removal so the swap event carries the position to
          // restore on undo.
          oldIndex = tmpGroup.getShapeIndex(tmpShape);
          tmpGroup.removeShape(tmpShape);
          tmpGroupCreated.insert(tmpShape, index1, index2);
          ((FlowOrganizer) getShapeContainer()).urManager.elementSwapped(
            new ElementSwappedEvent(tmpShape, tmpGroup, tmpShape.getParentGroup(), oldIndex, index1)
          );
        }
        
        // The new group is inserted only after it holds its shapes.
        tmpGroup.insertShape(tmpGroupCreated, index);

        // Any removed entries mean the selection shrank, so the next pass keeps its index.
        adjust = tmpChildreen.getSize() > 0;
        tmpChildreen.removeAll();
      }
      return true;
    }
    return false;
  }

  public void processMouseEvent(TENGfxMouseEvent event) {
    // The superclass may replace the positioner, so it is saved here and restored after press and
    // release events.
    TENPositionerI savePositioner = event.positioner;
    switch (event.id()) {
      case 500: // clicked
          TENAbstractShape shapeSelection;
          
          if (FlowDebugUtil.isDebugMouseClick(event.event) == true) {
              // SHIFT mask ###############################################
              if ((event.event.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
                  Vector elems = getSelectedFlowElements();
                  // Expects at least one selected flow element; it takes the first in tree order
                  // and colours all its predecessors.
                  shapeSelection = (TENAbstractShape)elems.get(0);

                  // highlight all predecessors of the selected element
                  Vector vecPreds = FlowGraphUtils.gatherPredecessors(shapeSelection);
                  Iterator iter = vecPreds.iterator();
                  TENAbstractShape shape;
                  while(iter.hasNext()) {
                      shape = (TENAbstractShape)iter.next();
                      shape.stroke = envGfx.createStroke(0, Color.green);
                      shape.paint  = envGfx.createPaint(0, Color.yellow);
                  }
              }
              // no SHIFT mask ###########################################
              else {
                try {
                  if (event.event.getClickCount() == 2) {
                    // The static output format is changed for a double click and set again after
                    // the copy. It is shared by every SIC_XML_Output use, including
                    // getProcessAsString.
                    SIC_XML_Output.format = 4;
                  }
                  FlowDebugUtil.copyXMLToClipboard(
                      getProcessAsString(),
                      "Workflow BPML dump of: \"" + getProcessName() + "\""
                  );
                  if (event.event.getClickCount() == 2) {
                    SIC_XML_Output.format = 9;
                  }
                }
                catch (IOException x) {
                  x.printStackTrace();
                }
              }
          }
          // Every click, debug or not, still reaches the superclass and refreshes the toolbars.
          super.processMouseEvent(event);
          ((FlowOrganizer) shapeContainer).editor.updateToolbars();
        break;
      case 501: // pressed
        // The press position is the starting point for an ALT-drag scroll.
        mouseDownX = event.x();
        mouseDownY = event.y();
        // ALT presses are not passed on, so starting a scroll does not change the selection.
        if (!event.isAltDown()) {
          super.processMouseEvent(event);
          event.positioner = savePositioner;
        }
        break;
      case 502: // released
        // Ends a scroll drag by restoring the cursor before normal release handling.
        if(isDragging == true) {
          isDragging = false;
          this.getShapeContainer().setCursor(Cursor.getDefaultCursor());
        }
        super.processMouseEvent(event);
        ((FlowOrganizer) shapeContainer).editor.updateToolbars();
        event.positioner = savePositioner;
        break;
    }
  }

  public void processMouseMotionEvent(TENGfxMouseEvent event) {
    int dx, dy;
    Point pt;

    TENPositionerI savePositioner = event.positioner;
    switch (event.id()) {
      case 503: // moved
        super.processMouseMotionEvent(event);
        break;
      case 506: // dragged
        // ALT + left button scrolls the view
        if (event.isAltDown() && ((event.event.getModifiers() & InputEvent.BUTTON1_MASK) != 0)) {
          dx = event.x() - mouseDownX;
          dy = event.y() - mouseDownY;
          // The anchor moves with each step so the deltas do not add up.
          mouseDownX = event.x();
          mouseDownY = event.y();
          pt = getViewPosition();
          setViewPosition(pt.x - dx, pt.y - dy);
          this.getShapeContainer().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
          isDragging = true;
        }
        else
        switch (selection) {
          case 0:
            super.processMouseMotionEvent(event);
            break;
          // Dragging with a single or multiple selection moves shapes, so the view is marked
          // changed.
          case 1:
          case 2:
            super.processMouseMotionEvent(event);
            event.positioner = savePositioner;
            setChanged(true);
            break;
        }
        break;
    }
  }

  /*****************************************************************************
   *  Drop component functions                                                 *
   *****************************************************************************/

  void installDrogTarget()
  {
    // Installs the drop listener once, however often this is called.
    if(dropTarget == null) {
      dropTarget = new DropTarget(
        shapeContainer,
        new DropListener(this)
      );
    }
  }

  void highlightDropTarget(Point pt)
  {
    Point ptDrop;

    // The screen point is converted to logical units and shifted by the viewport offset, the same
    // frame that ptDropLast uses.
    ptDrop = new Point(
      envGfx.toLog(pt.x),
      envGfx.toLog(pt.y)
    );
    int xTranslate = viewport.getViewportOffsetX();
    int yTranslate = viewport.getViewportOffsetY();
    ptDrop.x += xTranslate;
    ptDrop.y += yTranslate;
    // Repeating the same point would draw the XOR highlight twice and erase it, so an unchanged
    // point returns early.
    if(ptDrop.x == ptDropLast.x &&
       ptDrop.y == ptDropLast.y) {
      return;
    }

    TENGraphics gfx = shapeContainer.getGraphics2D();
    gfx.use(TENGraphics.STROKE_CONT);
    // XOR mode means drawing the same outline again removes it, which is how the previous target
    // is cleared.
    gfx.setXORMode(new Color(228, 228, 228));
    gfx.translate(-xTranslate, -yTranslate);

    TENInsets saveMaxBounds = envGfx.maxBounds;
    double saveZoom = envGfx.zoom;
    // The environment's zoom and bounds are switched to this view's zoom for the highlight call
    // and restored afterwards. Bounds are divided by zoom, so a bottom of 800 at zoom 2 becomes
    // 400.
    envGfx.zoom = zoom;
    envGfx.maxBounds = new TENInsets(
      (int) Math.round(saveMaxBounds.top / zoom),
      (int) Math.round(saveMaxBounds.left / zoom),
      (int) Math.round(saveMaxBounds.bottom / zoom),
      (int) Math.round(saveMaxBounds.right / zoom)
    );
    // Gets the new and previous points divided by zoom, plus the previous target, and returns the
    // new target. At zoom 2, point (300, 140) becomes (150, 70).
    lastDropCollectionDropTarget =
        highlightCollectionAt(
            gfx,
            lastDropCollectionDropTarget,
            (int) Math.round(ptDrop.x / zoom),
            (int) Math.round(ptDrop.y / zoom),
            (int) Math.round(ptDropLast.x / zoom),
            (int) Math.round(ptDropLast.y / zoom),
            false
        );

    gfx.translate(xTranslate, yTranslate);
    // The unscaled point is stored, matching what the next call compares against.
    ptDropLast.x = ptDrop.x;
    ptDropLast.y = ptDrop.y;

    envGfx.maxBounds = saveMaxBounds;
    envGfx.zoom = saveZoom;

    // Switches XOR drawing off before the graphics object is used elsewhere.
    gfx.setPaintMode();
  }

  void dropShapeAt(TENAbstractShape tmpShape, int x, int y)
  {
    if (tmpShape == null) {
      return;
    }
    
    // Layout first, so the shape's size is current before the drop target is looked up.
    tmpShape.revalidate();
    tmpShape.layout();

    // drop target?
    TENShapeCollectionI tmpCollection =
      TENShapeUtil.findCollectionAt(this, x, y);

    // A shape is never dropped into itself or into a collection that lies inside it. The
    // collection's shape tree is checked for the dropped shape.
    if(tmpCollection != null &&
       tmpCollection != tmpShape) {
      TENVectorObject collectionTree =
          TENShapeUtil.recoverShapeTree(this, (TENAbstractShape) tmpCollection);
      if(!TENShapeUtil.isShapeInTree(collectionTree, tmpShape)) {
        // Dropping on the view itself uses this class's addShape. Other collections add the shape
        // and then lay out their tree from the innermost entry outwards, so outer groups size
        // around updated inner ones.
        if(tmpCollection != this) {
          tmpCollection.addShape(tmpShape);
          // revalidate and layout shape and its parent tree
          for(
              int i = collectionTree.getSize() - 1;
              i >= 0;
              i--
          ) {
            ((TENAbstractShape)collectionTree.getAt(i)).revalidate();
            ((TENAbstractShape)collectionTree.getAt(i)).layout();
          }
        }
        else {
          addShape(tmpShape);
        }
      }
    }

    // Drag state is reset whether or not a target took the shape, so the next drag starts with
    // nothing highlighted.
    ptDropLast.x = Integer.MAX_VALUE;
    ptDropLast.y = Integer.MAX_VALUE;
    lastDropCollectionDropTarget = null;
    setChanged(true);
    processShapeEvent(new TENShapeChangedEvent(this));
  }

  public void redraw() {
    shapeContainer.repaint();
  }


  public void setChanged(boolean changed) {
      this.changed = changed;
      // Refreshes the toolbars of the static active organizer, which may belong to a different
      // view than this one.
      FlowOrganizer org = FlowEditor.activeOrganizer;
      if (org != null) {
          FlowEditor.activeOrganizer.editor.updateToolbars();
      }
      // store the variables list whenever the process is marked unchanged
      if (changed == false) {
          sheet.poolVariables.storeVariablesToInterfaceList();
      }
  }

  public boolean isChanged() {
      return changed;
  }

  public boolean isNew() {
      // An internal name without a colon counts as new. "Order" is new, while "pkg:Order" is not.
      if (getNameInternal().indexOf(':') == -1) {
          return true;
      }
      return false;
  }
    
  public Vector getSelectedFlowElements() {
      Vector vec = new Vector();
      getSelectedFlowElements(vec, glassGroup);
      return vec;
  }

  /**
   * Depth-first search of the group in shape order. Workflow elements whose getSelection() is 0
   * are added, and a group is added before its descendants. Groups are searched whether or not
   * they qualify, while shapes that are not workflow elements are skipped with their subtrees.
   */
  public Vector getSelectedFlowElements(Vector vec, TENShapeGroup group) {
      int shapeCount = group.getShapeCount();
      TENAbstractShape shape = null;
      for (int i = 0; i < shapeCount; i++) {
          shape = group.getShapeAt(i);
          
          if (shape instanceof TENWorkflowElement) {
              if (shape.getSelection() == 0) {
                vec.add(shape);
              }
              if (shape instanceof FlowElementGroup) {
                getSelectedFlowElements(vec, (TENShapeGroup) shape);
              }
          }
      }
      return vec;  
  }

  public void insertNewComponentAfter(
      FlowElementPolygon element, int elementType, String wfId, String name, String desc)
  {
    // Only TYPE_COMPONENT is handled, and an empty wfId does nothing. The component data comes
    // from the session cache, with entries 1 and 2 set to the given name and description and entry
    // 5 holding the output variables.
    switch(elementType) {
      case FlowConstant.TYPE_COMPONENT:
        try {
          if(!FlowUtil.isEmptyString(wfId)) {
            Vector componentVec = TENWorkflowSessionCache.getComponentList(wfId);
            componentVec.set(1, name);
            componentVec.set(2, desc);
            Vector cmpData = componentVec;
            Vector cmpVarOutput = (Vector)cmpData.get(5);
            Object componentName = cmpData.get(1);
            if(componentName == null) {
              componentName = "";
            }
            componentName = FlowUtil.getComponentName(componentName.toString());
            // A fresh number from the sheet is shared by the shape and its messages so they stay
            // linked.
            String componentID = sheet.createNumber(10);
            TENAbstractShape tmpShape = FlowUtil.prepareComponent(this, cmpData, componentID);
            if (tmpShape != null) {
              tmpShape.revalidate();
              FlowUtil.createComponentVariables(
                  sheet, (Vector)componentVec.get(5),
                  componentName.toString()
              );
              FlowUtil.createComponentMessages(
                  sheet, cmpData, componentID, componentName.toString().toUpperCase()
              );
              setChanged(true);
            }
            TENVectorObject vec = new TENVectorObject();
            vec.add(tmpShape);
            // The new shape goes into the parent group of the first selected element, right after
            // that group's selection index. Index 2 puts it at 3.
            TENAbstractShape selShape = (TENAbstractShape)getSelectedFlowElements().get(0);
            int indexInsert = selShape.getParentGroup().getSelectionIndex();
            selShape.getParentGroup().insertShape(tmpShape, indexInsert+1, true);

            shapeContainer.revalidate();
            shapeContainer.repaint();

            shapeContainer.revalidate();
            shapeContainer.repaint();
            TENShapeCreatedEvent sce = new TENShapeCreatedEvent(this);
            // Fires a creation event so listeners see the new shape. Any exception in this branch
            // is printed and swallowed.
            fireShapeEvent(sce);
            FlowGUIUtil.busyFinish();
          }
        }
        catch(Exception e) {
          e.printStackTrace();
        }
        break;
    }
  }

  protected void swapSelectedShape(int x, int y) {
      // When a shape inside an embedded dialog or screen group is swapped, the
      // group's own attributes (except the element name) are saved beforehand
      // and restored afterwards.
      
      TENAbstractShape tmpShape = TENShapeUtil.findSelectedShape(this);
      // Collects the case-branch group's attributes before the swap, leaving out the XML element
      // name so that the name is not restored.
      TENListAttributes userObject = new TENListAttributes();
      boolean success = true;
      int type = -1;
      // The try/catch covers a missing grandparent or a failed cast
      try {
          FlowElementGroup feg = (FlowElementGroup) tmpShape.getParent().getParent();
          type = feg.info.type;
          switch (type) {
              case FlowConstant.TYPE_CASEBRANCHCASE:
              case FlowConstant.TYPE_CASEBRANCHOTHERWISE:
                  TENListAttributes list = feg.getAttributesExt(0);
                  while (list.hasNext()) {
                      TENAttributeI attr = list.next();
                      if (!attr.getName().equals("<XML Element Name>")) {
                          userObject.add(attr);
                      }
                  }
                  break;
          }
      }
      catch (Exception e) {
          success = false;
      }
      super.swapSelectedShape(x, y);
      if (!success) {
          return;
      }
      try {
          // After the swap the grandparent is looked up again, since the swapped shape may now sit
          // under a different group.
          FlowElementGroup feg = (FlowElementGroup) tmpShape.getParent().getParent();
          type = feg.info.type;
          switch (type) {
              case FlowConstant.TYPE_CASEBRANCHCASE:
              case FlowConstant.TYPE_CASEBRANCHOTHERWISE:
                  TENListAttributes list = feg.getAttributesExt(0);
                  // Is set if list really has to be refreshed
                  boolean input = false;
                  while (userObject.hasNext()) {
                      input = true;
                      TENAttributeI next = userObject.next();
                      // Entries replace ones of the same name. A saved "condition" removes the
                      // current "condition" and is appended in its place at the end.
                      TENAttributeI byName = list.getByName(next.getName());
                      if (byName != null) {
                          list.remove(byName);
                      }
                      list.add(next);
                  }
                  if (input) {
                      feg.setAttributesExt(list, 0);
                  }
                  break;
              }
      } catch (Exception e) {
      }
  }

  /*****************************************************************************
   *  Drop listener class                                                      *
   *****************************************************************************/


  class DropListener implements DropTargetListener
  {
    /**
     * Set to the enclosing view when it is created, and used wherever the factory or the events
     * need the view object.
     */
    FlowOrganizerView view;

    public DropListener(FlowOrganizerView view)
    {
      this.view = view;
    }

    public boolean isDragAccepted(DropTargetDragEvent event)
    {
      // Element drops need a changeable view. Component drops also need an access check and a
      // component state of 2. Template and workflow drops need only their access checks.
      // isDropAccepted must apply the same rules to drop events.
      boolean ret =
          (event.isDataFlavorSupported(FlowTransferable.elementFlavor) &&
              FlowOrganizerView.this.getChangeable()) ||
          (event.isDataFlavorSupported(FlowTransferable.componentFlavor) &&
              FlowOrganizerView.this.getChangeable() &&
              TENWorkflowSessionCache.hasAccess(
                "S_WFMODCMP",
                "18") &&
              TENWorkflowSessionCache.getComponentState() == 2) ||
          (event.isDataFlavorSupported(FlowTransferable.templateFlavor) &&
              TENWorkflowSessionCache.hasAccess(
                "S_WFMODTMP",
                "14")) ||
          (event.isDataFlavorSupported(FlowTransferable.userFlavor) &&
              TENWorkflowSessionCache.hasAccess(
                "S_WFMODWKF",
                "02")
              );
      return ret;
    }

    public boolean isDropAccepted(DropTargetDropEvent event)
    {
      boolean ret =
          (event.isDataFlavorSupported(FlowTransferable.elementFlavor) &&
              FlowOrganizerView.this.getChangeable()) ||
          (event.isDataFlavorSupported(FlowTransferable.componentFlavor) &&
              FlowOrganizerView.this.getChangeable() &&
              TENWorkflowSessionCache.hasAccess(
                "S_WFMODCMP",
                "18") &&
              TENWorkflowSessionCache.getComponentState() == 2) ||
          (event.isDataFlavorSupported(FlowTransferable.templateFlavor) &&
              TENWorkflowSessionCache.hasAccess(
                "S_WFMODTMP",
                "14")) ||
          (event.isDataFlavorSupported(FlowTransferable.userFlavor) &&
              TENWorkflowSessionCache.hasAccess(
                "S_WFMODWKF",
                "02")
              );
      return ret;
    }

    public void stateChanged(int newState)
    {
    }

    public void dragEnter(DropTargetDragEvent event)
    {
      if(!isDragAccepted(event)) {
        event.rejectDrag();
        return;
      }
      // A view that is not editable still takes workflow and template drags, which only load, but
      // rejects element and component drags.
      if (!FlowOrganizerView.this.getEditable() &&
          !event.isDataFlavorSupported(FlowTransferable.userFlavor) &&
          !event.isDataFlavorSupported(FlowTransferable.templateFlavor)) {
        event.rejectDrag();
        return;
      }

      if(event.isDataFlavorSupported(FlowTransferable.elementFlavor) ||
         event.isDataFlavorSupported(FlowTransferable.componentFlavor)) {
        // Clears the stored target so the first highlight of this drag does not try to undo a
        // stale one.
        lastDropCollectionDropTarget = null;
        highlightDropTarget(event.getLocation());
      }

    }

    public void dragExit(DropTargetEvent event)
    {
      // Runs the highlight logic once more with Integer.MIN_VALUE coordinates when the drag leaves
      // the view.
      Point pt = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);
      highlightDropTarget(pt);
    }

    public void dragOver(DropTargetDragEvent event)
    {
      if(!isDragAccepted(event)) {
        event.rejectDrag();
        return;
      }
      if (!FlowOrganizerView.this.getEditable() &&
          !event.isDataFlavorSupported(FlowTransferable.userFlavor) &&
          !event.isDataFlavorSupported(FlowTransferable.templateFlavor)) {
        event.rejectDrag();
        return;
      }

      if(event.isDataFlavorSupported(FlowTransferable.elementFlavor) ||
         event.isDataFlavorSupported(FlowTransferable.componentFlavor)) {
        // Highlights only for element and component drags, which place shapes; workflow and
        // template drops show no target.
        highlightDropTarget(event.getLocation());
      }
    }

    public void dropActionChanged(DropTargetDragEvent event)
    {
      if(!isDragAccepted(event)) {
        event.rejectDrag();
        return;
      }
    }

    public void drop(DropTargetDropEvent event)
    {
      boolean dropSuccessful = false;
      // Same checks as during the drag, repeated on the drop event and then on the transferable.
      if(!isDropAccepted(event)) {
        event.rejectDrop();
        return;
      }

      TENGfxEnvironment envGfx = getShapeContainer().getGfxEnv();
      Transferable transferable = event.getTransferable();
      Point ptDrop = envGfx.toLog(event.getLocation());
      if (!FlowOrganizerView.this.getEditable() &&
          !transferable.isDataFlavorSupported(FlowTransferable.userFlavor) &&
          !transferable.isDataFlavorSupported(FlowTransferable.templateFlavor)) {
        event.rejectDrop();
        return;
      }
      // Every accepted drop is taken as a copy.
      event.acceptDrop(DnDConstants.ACTION_COPY);
      
      // The logical point plus the viewport offset is divided by zoom. With offset 200, logical x
      // 100 and zoom 2, the result is 150.
      ptDrop.x =
          (int) Math.round((ptDrop.x + viewport.getViewportOffsetX()) / zoom);
      ptDrop.y =
          (int) Math.round((ptDrop.y + viewport.getViewportOffsetY()) / zoom);

      try {
        // dropping new element
        if(transferable.isDataFlavorSupported(FlowTransferable.elementFlavor)) {
          FlowGUIUtil.busyStart();
          
          // Completion is reported before the element is built, so a later failure does not report
          // the drop as failed.
          event.dropComplete(true);
          String tmp = (String)transferable.getTransferData(FlowTransferable.elementFlavor);
          Integer type = new Integer(tmp);
          TENWorkflowElement tmpElement = null;
          try {
            FlowOrganizerView.this.getShapeLayer().resetSelection();
            // The factory may return an array; only its first element is placed, and any exception
            // here is printed.
            Object tmpObj = FlowFactory.create(view, type);
            if ((tmpObj != null) && (tmpObj instanceof TENWorkflowElement[]) &&
                (((TENWorkflowElement[])tmpObj).length > 0)) {
              TENWorkflowElement[] tmpElements = (TENWorkflowElement[])tmpObj;
              tmpElement = tmpElements[0];
              ((TENAbstractShape)tmpElement).invalidate();
              ((TENAbstractShape)tmpElement).revalidate();
              ((TENAbstractShape)tmpElement).layout();
              FlowOrganizerView.this.dropShape((TENAbstractShape)
                  tmpElement, ptDrop.x, ptDrop.y
              );
              FlowOrganizerView.this.setChanged(true);
            }
          } catch (Exception x) {
            x.printStackTrace();                                                                    
          }
          ((FlowOrganizer) FlowOrganizerView.this.shapeContainer).urManager.undoRedo.beginOfGroup();
          if (tmpElement != null)
          ((FlowEventMediator) FlowOrganizerView.this.getEventMediator()).mediateElementEvent(
            new ElementDroppedEvent(view, tmpElement, ptDrop.x, ptDrop.y));
          // Elements of type 10206 get a fresh number once they are placed: one undo step, in
          // which the drop is recorded before this change, so that undo and redo both replay it.
          if (tmpElement != null && tmpElement.getType() == FlowConstant.TYPE_SUB_WORKFLOW)
            FlowUtil.prepareSubWorkflow((TENAbstractShape)tmpElement, view.sheet.createNumber(10));
          ((FlowOrganizer) FlowOrganizerView.this.shapeContainer).urManager.undoRedo.endOfGroup();
            
          // An index of -1 means nothing was selected; 0 is set after a successful drop.
          if(FlowOrganizerView.this.selectionIndex == -1) {
              FlowOrganizerView.this.selectionIndex = 0;
          }
          
          FlowOrganizerView.this.shapeContainer.invalidate();
          FlowOrganizerView.this.shapeContainer.revalidate();
          FlowOrganizerView.this.shapeContainer.repaint();
          
          TENShapeCreatedEvent sce = new TENShapeCreatedEvent(this);
          FlowOrganizerView.this.fireShapeEvent(sce);
          
          FlowGUIUtil.busyFinish();
          dropSuccessful = true;
        }
        // dropping component
        else
        if(transferable.isDataFlavorSupported(FlowTransferable.componentFlavor)) {
            // Returns at once when dropableAt refuses the point, before dropComplete is called.
            if(!FlowOrganizerView.this.dropableAt(ptDrop.x, ptDrop.y)) {
                return;
            }
            event.dropComplete(true);
            Vector componentVec = (Vector)transferable.getTransferData(
                                                                       FlowTransferable.componentFlavor);
            // Vector.clone makes a shallow copy, so the variables list created below does not
            // share its vector with the transferred data.
            Vector cmpVarOutput = (Vector)(((Vector)componentVec.get(5)).clone());
            Object componentName = componentVec.get(1);
            if(componentName == null) {
                componentName = "";
            }
            componentName = FlowUtil.getComponentName(componentName.toString());
            // One fresh number ties the component shape to its messages.
            String componentID = view.sheet.createNumber(10);
            TENAbstractShape tmpShape = FlowUtil.prepareComponent(view, componentVec, componentID);
            if (tmpShape != null) {
                tmpShape.revalidate();
                FlowOrganizerView.this.dropShape(tmpShape, ptDrop.x, ptDrop.y);

                FlowUtil.createComponentVariables(
                  view.sheet, cmpVarOutput, componentName.toString()
                );
                FlowUtil.createComponentMessages(
                  view.sheet, componentVec, componentID, componentName.toString().toUpperCase()
                );
                FlowOrganizerView.this.setChanged(true);
            }
            ((FlowEventMediator)FlowOrganizerView.this.getEventMediator()).mediateElementEvent(
                  new ElementComponentDroppedEvent(view, (TENWorkflowElement)tmpShape, ptDrop.x, ptDrop.y));

            if(FlowOrganizerView.this.selectionIndex == -1) {
                FlowOrganizerView.this.selectionIndex = 0;
            }
            FlowOrganizerView.this.shapeContainer.revalidate();
            FlowOrganizerView.this.shapeContainer.repaint();
            TENShapeCreatedEvent sce = new TENShapeCreatedEvent(this);
            FlowOrganizerView.this.fireShapeEvent(sce);
            FlowGUIUtil.busyFinish();
            dropSuccessful = true;
        }
        // dropping workflow
        else
        if(transferable.isDataFlavorSupported(FlowTransferable.userFlavor)) {
          event.dropComplete(true);
          // A dropped workflow name triggers a LoadEvent through the mediator instead of placing a
          // shape.
          String workflowName = (String)transferable.getTransferData(
                                                                     FlowTransferable.userFlavor);
          ((FlowEventMediator) FlowOrganizerView.this.getEventMediator()).mediateLoadEvent(
              new LoadEvent(view, workflowName, 20200)
          );

          FlowGUIUtil.busyFinish();
          dropSuccessful = true;
        }
        else
        if(transferable.isDataFlavorSupported(FlowTransferable.templateFlavor)) {
          // template
          event.dropComplete(true);
          // Template drops also load by name, but with a different event code than workflow drops.
          String workflowName = (String)transferable.getTransferData(
                                                                     FlowTransferable.templateFlavor);
          ((FlowEventMediator) FlowOrganizerView.this.getEventMediator()).mediateLoadEvent(
              new LoadEvent(view, workflowName, 20201)
          );
          FlowGUIUtil.busyFinish();
          dropSuccessful = true;
        }
      
      }
      catch (UnsupportedFlavorException ex) {
        ex.printStackTrace();
      }
      catch (IOException ex) {
        ex.printStackTrace();
      }

      // Reached after a caught exception or when no branch handled the flavor; reports the failed
      // drop and ends the busy state.
      if(dropSuccessful == false) {
        event.dropComplete(false);
        FlowGUIUtil.busyFinish();
      }
    }

  }

  /*****************************************************************************
   *  ViewSubShapeAdapter class                                                *
   *****************************************************************************/

  protected class ViewSubShapeAdapter extends GraphableSubShapeAdapter
  {

    public ViewSubShapeAdapter(TENShapeGroup group)
    {
      super(group);
    }

    /**
     * The busy flag stops re-entry, since the change event below can lead back into this adapter.
     * Events are also ignored while acceptEvents is false.
     */
    public void shapeMoved(TENShapeMovedEvent event)
    {
      if(busy || !acceptEvents) {
        return;
      }
      busy = true;
      FlowOrganizerView.this.invalidate();
      // The event's source is the group this adapter watches, not the moved shape.
      FlowOrganizerView.this.processShapeEvent(new TENShapeChangedEvent(group));
      busy = false;
    }

  }

}
