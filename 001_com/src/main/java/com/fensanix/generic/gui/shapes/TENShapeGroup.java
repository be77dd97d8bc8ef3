package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENGfxMouseEvent;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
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
import com.fensanix.generic.gui.shapes.graph.TENGraphGroup;
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * A container shape grouping some other shapes.<br>
 * The ordering of the subshapes is equivalent to their z-order.<br>
 * The subshapes can be independently moved and positioned inside the group.<br>
 * The location and size of the group is automatically adjusted, depending on the bounding rectangle.<br>
 * <br>
 */
public class TENShapeGroup extends TENAbstractContainerShape implements TENShapeCollectionI {

    // selection id's (shapes inside the group and the group itself)
    /** Selection mode: Shape selected */
    public static final int SUBSHAPE  = 1; 
    /** Selection mode: Multiple shapes selected */
    public static final int SUBSHAPES = 2;

    // shape selection modes
    /** Standard selection mode: no special handling */
    public static final int SELECT_NORMAL     = 0;
    /** Special selection mode: use a selection rectangle and handle with shift */
    public static final int SELECT_WITH_SHIFT = 1;
    
    /** Flag: gives info for debug output */
    private static boolean DISPLAY_EVENTS = false;
	
    // members for keeping the shapes
    /** The listener for the subshapes */
    protected SubShapeAdapter listenerSubShapes;
	/** The list of shapes */
	protected TENListShapes listShapes;
	
	// members for old and new preferred size and bounds
	/** The group's preferred insets */
	protected TENInsets insPreferred = new TENInsets();
	/** The default preferred size of the group */
	protected TENSize2D extPreferredGroup = new TENSize2D(1000,1000);	
	
	// members for multiple selection of subshapes
    /** The stored real multiple selection informations */
    protected TENVectorObject selectionMultiple = new TENVectorObject();
    /** The stored real deselected multiple selection informations */
    protected TENVectorObject selectionMultipleUnselect = new TENVectorObject();
	
	/** Flag: enabling selection of subshapes (default: true) */
	protected boolean selectableSubShapes = true;
	/** Flag: Allow multiple selection for the subshapes (default: false) */
	protected boolean allowMultipleSelection = false;
	/** Flag: indicates that shapes may be inserted with normal shape mechanisms (default: true) */
	protected boolean insertSubShapes = true;
	/** Flag: showing subshapes on screen  (default: true) */
	protected boolean showOnScreen = true;
	/** Flag: Adjusting preferred size of the group to the lines as well (default: true) */
	protected boolean adjustSizeToLines = true;
    // padding between border and content
    /** The horizontal padding */
    protected int padX = 100;
    /** The vertical padding */
    protected int padY = 100;
    /** The padding for the border */
    protected int padBorder = 75;	
    // for inserting shapes
    /** Currently the insertion direction */
    protected int insertionDirection = 2;
    /** Currently the insertion offset: start */
    protected int insertionOffsetStart = 0;
    /** Currently the insertion offset: stop */
    protected int insertionOffsetStop = 0;
    
    /** how shall subshapes be selected alone? */
    protected int selectionModeSubShape = SELECT_NORMAL;
    /** flag: indicating that regarding subshapes consider only those bounds that are located on shape coords >= zero */
    protected boolean rangeSubShapesOnly = true;
    /** flag: indicating that regarding subshapes consider allways only shape bounds, even in case of empty group */
    protected boolean surroundSubShapesAlways = false;
    
    // for selection
    /** The selected index */
    protected int selectionIndex = -1;
    /** The old selected index */
    protected int selectionIndexOld = -1;
    
    // members for graph locations
	/** The hint for an internal vertical distance */
	public int nodesVerticalDistance = 1500;
	/** The hint for an internal horizontal distance */
	public int nodesHorizontalDistance = 1500;

	/**
     * Creates a new group instance.
     * @param container the shape container
     * @param layer the shape layer
     */
    public TENShapeGroup(TENShapeContainer container, TENShapeLayer layer) {
    	// 152 is the shape type used for a plain group.
    	this(container,layer,152);
    }

	/**
     * Creates a new group instance.<br>
     * Used for child classes.
     * @param container the shape container
     * @param layer the shape layer
     * @param typeShape the type of the shape
     */
    public TENShapeGroup(TENShapeContainer container, TENShapeLayer layer, int typeShape) {
    	super(container,layer,typeShape);
        // A group cannot be tracked.
        trackable = false;
        initListener();
        // create the list of shapes
		listShapes = new TENListShapes();
    }
    
    /**
     * Initializes the listeners
     */
    protected void initListener() {
        listenerSubShapes = new SubShapeAdapter(this);
    }

    public int getPadX() {
		return padX;
	}

	public void setPadX(int padX) {
		this.padX = padX;
	}

	public int getPadY() {
		return padY;
	}

	public void setPadY(int padY) {
		this.padY = padY;
	}

	public void setPads(int padX, int padY) {
		this.padX = padX;
		this.padY = padY;
	}

    public void setLayoutDirection(int layoutDirection) {
        setLayoutDirection(layoutDirection, true);
    }

    public void setLayoutDirection(int layoutDirection, boolean doLayout) {
        this.layoutDirection = layoutDirection;
        this.insertionDirection = layoutDirection;
        // Nested subshapes receive the new direction as well, so the whole subtree agrees.
        for (int i=0; i<listShapes.getSize(); i++) {
            listShapes.getAt(i).setLayoutDirection(layoutDirection);
        }
        if (!doLayout)
            return;
        invalidate();
        revalidate();
        layout();
    }


    /**
     * Returns the offset for the insertion at the beginning.<br>
     * It gives the number of shapes not accepting the layout direction.<br>
     * @return the offset value
     */
    public int getInsertionOffsetStart() {
    	return 	insertionOffsetStart;
    }
    
    
    /**
     * Returns the offset for the insertion at the end.<br>
     * It gives the number of shapes not accepting the layout direction.<br>
     * @return the offset value
     */
    public int getInsertionOffsetStop() {
    	return 	insertionOffsetStop;
    }
    
	/**
	 * Returns the insertion direction.
	 * @return the insertion direction
	 */
	public int getInsertionDirection() {
		return insertionDirection;
	}

	/**
	 * Returns the selection index of this group(#id = {@link #SUBSHAPE}).
	 * @return the selection index
	 */
    public int getSelectionIndex() {
        return selectionIndex;
    }

    public TENInsets getShapeBounds() {
        TENInsets bounds = new TENInsets();
        TENShapeUtil.getInsets(bounds,listShapes,true);
        // The subshape bounds, lines included, are padded by padX and padY on each side.
        bounds.inflate(padX,padY);
        return bounds;
    }


    /**
     * Checks whether this shape is selected or not.
     * @return true, in case that this group is currently selected, else false
     */
    public boolean isSelected(){
        if (selection != NONE)
            return true;
        else
            return false;        
    }

    /**
     * Checks whether multiple subshapes of this group are selected.
     * @return true, in case of a multiple selection, else false
     */
    public boolean isSelectedMultiple(){
        if (selection == SUBSHAPES)
            return true;
        else
            return false;        
    }

	/**
     * Returns the flag indicating usage of insertion mechanism.
     * @return true, in case of enabled insertion, else false
     */
    public boolean getInsertSubShapes() {
    	return insertSubShapes;
    }

    /**
     * Returns the state of the shape, which is in some way <b>not</b> equal to true or false.
     * A group always reports <code>1</code> (expanded).
     */
    public int getState() {
        return 1;
    }
    
	/**
	 * Returns the number of shapes in the list.
	 * @return the size of the list
	 */
	public int getShapeCount() {
		return listShapes.getSize();
	}

    /**
     * Returns the flag for displaying the subshapes.
     * @return true, in case of enabled, else false
     */
    public boolean getShowOnScreen() {
    	return showOnScreen;
    }

    /**
     * Returns the shape at a given index in the list.<br>
     * @param index the zero based index
     */
	public TENAbstractShape getShapeAt(int index) {
		return listShapes.getAt(index);
	}
    
	/**
     * Adds a shape to the list.
     */
	public void addShape(TENAbstractShape shape) {
		internalAddShape(shape, true);
        processShapeEvent(new TENShapeChangedEvent(this));
	}
	
	/**
	 * Adds a shape to the list.
	 * @param shape the shape to insert
	 * @param listen switch the listeners for changes of the shape
	 */
	public void addShape(TENAbstractShape shape, boolean listen) {
		internalAddShape(shape, listen);
        processShapeEvent(new TENShapeChangedEvent(this));
	}

	/**
	 * Inserts a shape at a given position to the list.
	 * @param shape the shape to insert
	 * @param index the zero based index, previous to which it shall be inserted
	 */
    public void insertShape(TENAbstractShape shape, int index) {
		internalInsertShape(shape,index, true);
        processShapeEvent(new TENShapeChangedEvent(this));
    }

    /**
     * Inserts a shape at a given position to the list.
     * @param shape the shape to insert
     * @param index the zero based index, previous to which it shall be inserted
     * @param listen switch the listeners for changes of the shape
     */
    public void insertShape(TENAbstractShape shape, int index, boolean listen) {
        internalInsertShape(shape, index, listen);
        processShapeEvent(new TENShapeChangedEvent(this));
    }
    
	/**
	 * Removes a shape from the list.
     * Before removing the selection information will be reset.<br>
     * 
	 * @param shape the shape to remove
	 */
    public void removeShape(TENAbstractShape shape) {        
    	internalRemoveShape(shape);
        processShapeEvent(new TENShapeChangedEvent(this));
    }
    
    /**
     * Deletes a shape at a given position from the list.<br>
     * This removes the shape cleanly from the graphic tree.<br>
     * Before deleting the selection information will be reset.<br>
     * @param index the index of the shape to delete
     */
    public void deleteShape(int index) {
        // getAt is used before deletion so the event can still carry the removed shape.
        TENAbstractShape tmpShape = listShapes.getAt(index);
    	internalDeleteShape(tmpShape);
        processShapeEvent(new TENShapeDeletedEvent(tmpShape,this,index));        
        tmpShape = null;
		
        invalidate();
        processShapeEvent(new TENShapeChangedEvent(this));
    }
    
	/**
	 * Deletes a shape from the list.
     * Before deleting the selection information will be reset.<br>
	 * @param shape the shape to delete
     */
	public void deleteShape(TENAbstractShape shape) {
		// The index is taken before deletion because the delete event reports the shape's old
		// position. It is -1 if the shape is not in this group.
		int tmpIndex = listShapes.indexOf(shape);
		shape.unselect();
    	internalDeleteShape(shape);
        processShapeEvent(new TENShapeDeletedEvent(shape,this,tmpIndex));        
        shape = null;
        
        invalidate();
        processShapeEvent(new TENShapeChangedEvent(this));
    }

	/**
     * Returns the index of a shape in the list.
     * In doubt -1 will be returned.
	 * @param shape the shape to find
	 * @return the zero based index, in case that it was found, else -1
	 */
    public int getShapeIndex(TENAbstractShape shape) {
    	return listShapes.indexOf(shape);
    }

	/**
	 * Adds some shapes to the list.
	 * @param listShapes the list of shapes to add
	 */
	public void addShapes(TENListShapes listShapes) {
		for (int i=0; i<listShapes.getSize(); i++) {
			internalAddShape(listShapes.getAt(i), true);
		}
		// The argument list is emptied after the transfer, so the same shapes are not held by two
		// lists. Note that the parameter hides the field of the same name.
		listShapes.clear();
        processShapeEvent(new TENShapeChangedEvent(this));
	}
	
    /**
     * Resetting the internal list of shapes without real removing of shapes.
     */
    public void clear() {
        listShapes.clear();
    }

	/**
     * Removes all shapes from the list.
     * Before removing the selection information will be reset.<br>
     * <br>
	 * Caution: You are responsible for garbage collection and proper shape removal<br>
	 * @return a list of removed shapes
	 */
	public TENListShapes removeShapes() {
        // The copy is taken before removal so the caller gets every shape that was in the group,
        // while the group's own list ends empty.
        TENListShapes tmpList = new TENListShapes(listShapes);
		// The list is walked from the end because internalRemoveShape shrinks it; a forward loop
		// would skip every other shape.
		for (int i=listShapes.getSize()-1; i>=0; i--) {
			internalRemoveShape(listShapes.getAt(i));
		}
        processShapeEvent(new TENShapeChangedEvent(this));
        return tmpList;
	}

	/**
     * Deletes all shapes from the list.<br>
	 * This removes the shapes cleanly from the graphic tree.<br>
     * Before deleting the selection information will be reset.<br>
     */
	public void deleteShapes() {
        selectionMultiple.removeAll();
        resetSelection();
		// Deletion runs backwards so the indices still to be visited stay valid while the list
		// shrinks. The index i sent with each delete event is the shape's position at that moment.
		for (int i=listShapes.getSize()-1; i>=0; i--) {
			TENAbstractShape tmpShape = listShapes.getAt(i);
	    	internalDeleteShape(tmpShape);
	        processShapeEvent(new TENShapeDeletedEvent(tmpShape,this,i));
		}
        processShapeEvent(new TENShapeChangedEvent(this));
	}

	/**
     * Deletes all shapes from the list except the given indices.<br>
	 * This removes the shapes cleanly from the graphic tree.<br>
     * Before deleting the selection information will be reset.<br>
     * @param indicesLeave a vector giving the indices to leave
     */
	public void deleteShapes(TENVectorInt indicesLeave) {
        selectionMultiple.removeAll();
        resetSelection();
		// Indices to keep are checked against their positions in the list before deletion. Walking
		// backwards means deleting a higher index never shifts a lower one still to be tested.
		for (int i=listShapes.getSize()-1; i>=0; i--) {
			if (indicesLeave.hasElement(i))
				continue;
			TENAbstractShape tmpShape = listShapes.getAt(i);
	    	internalDeleteShape(tmpShape);
	        processShapeEvent(new TENShapeDeletedEvent(tmpShape,this,i));
		}		
        processShapeEvent(new TENShapeChangedEvent(this));
	}
	
	
    /**
     * Unselects the shape, i.e. remove the selection marker.
     * Before this method will release an {@link TENShapeUnselectedEvent}.
     * @param store store selection settings temporary 
     */
    protected void unselect(boolean store) {
        if (selection != NONE) {
            
            if (store) {
                selectionOld = selection;
                selectionIndexOld = selectionIndex;
            }
            
            // Mode 0 means the group itself is selected. Single and multiple subshape selections
            // instead unselect their shapes and send a selection-change event with index -1.
            switch (selection) {
            case SHAPE: {
                selection = NONE;
                processShapeEvent(new TENShapeUnselectedEvent(this));
            }	
            	break;
            	
            case SUBSHAPE: {
                TENAbstractShape tmpShape = listShapes.getAt(selectionIndex);
                if (tmpShape != null) {
                    tmpShape.unselect(store);
                }
            	selection = NONE;
            	selectionIndex = -1;
                processShapeEvent(new TENShapeSelectionChangeEvent(this, selectionIndex));
            }
        		break;
        	
            case SUBSHAPES: {
                for (int i=0; i<selectionMultiple.getSize(); i++) {
                    TENInfoSelection tmpInfo = ((TENInfoSelection)selectionMultiple.getAt(i));
                    TENAbstractShape tmpShape = tmpInfo.getSelectedShape();
                    if (tmpShape != null) {
                        tmpShape.unselect(store);
                    }
                }
                selection = NONE;
                selectionIndex = -1;
                processShapeEvent(new TENShapeSelectionChangeEvent(this, selectionIndex));
            }
            	break;
            }
        }
    }
    
    /**
     * Returns the selection.<br>
     * This may be the container self or some other container shape or a simple shape.<br>
     * In case of multiple selections a vector of selections will be returned.<br>
     * In doubt null will be returned.<br>
     * @return the selected shape or vector of selected shapes
     */
    public Object getSelected() {
        switch (selection) {
        case NONE:
            return null;
            
        case SHAPE:
            return this;
            
        case SUBSHAPE: {
            if ((selectionIndex >= 0)&&(selectionIndex < listShapes.getSize())) {
                TENAbstractShape tmpShape = listShapes.getAt(selectionIndex);
                if (tmpShape instanceof TENShapeGroup) {
                    // Nested groups are asked for their own selection, so the innermost selected
                    // shape is returned, not the group that holds it.
                    return ((TENShapeGroup)tmpShape).getSelected();
                } else {
                    return listShapes.getAt(selectionIndex);
                }
            }
        }
        case SUBSHAPES: {
            // A copy of the vector is returned, so callers cannot change the group's stored
            // multiple selection through it.
            return (TENVectorObject)selectionMultiple.cloneVector();
        }
        }
        return null;
    }
    
    /**
     * Select a subshape, i.e. show the selection marker.
     * @param index the index of the shape to select
     */
    public void selectShape(int index) {
    	selectShape(index, true);
    }

    
    /**
     * Select a subshape, i.e. show the selection marker.
     * @param index the index of the shape to select
     * @param store store selection settings temporary 
     */
    public void selectShape(int index, boolean store) {
    	// Negative indices are not rejected here.
    	if (index >= listShapes.getSize())
    		return;
    	boolean change = false;
        if (selectionIndex != index) {
            if (store) {
                selectionIndexOld = selectionIndex;
            }
        	selectionIndex = index;
            change = true; // process shape event
        }
    
        // The group switches to SUBSHAPE mode only if it is not in it already, so the superclass
        // is not asked to select again.
        if (selection != SUBSHAPE) {
            super.select(SUBSHAPE, store, false);
        }
        
        if (change)
        	processShapeEvent(new TENShapeSelectionChangeEvent(this, selectionIndex));
    }

    /**
     * Unselects a selected subshape.
     * @param index the index of the shape to unselect
     */
    public void unselectShape(int index) {
    	unselectShape(index, true);
    }

    /**
     * Unselects a selected subshape.
     * @param index the index of the shape to unselect
     * @param store store selection settings temporary 
     */
    public void unselectShape(int index, boolean store) {
        if (index >= listShapes.getSize())
            return;
        
        if (selectionIndex == index) {
            
            if (store) {
                selectionIndexOld = selectionIndex;
            }
            
            selectionIndex = -1;
            processShapeEvent(new TENShapeSelectionChangeEvent(this, selectionIndex));
        }
        
        // The group's own selection is cleared even when the index given was not the selected one.
        if (selection != NONE) {
            super.unselect(store);
        }
    }



    /**
     * Removes the selected shape without real deleting it and reset the SELECTION mode.
     * Before this method will release an {@link TENShapeChangedEvent}.<br>
     * All shapes which contain still a selected subshape (which was selected as a whole due to the selection of the container)
     * remain in the collection, but have reevaluated their selection information.<br> 
     * This useful for implementing cut operations.<br><br>
     * <b>Caution: You are responsible for garbage collection and proper shape removal </b><br><br>
     * @return a list of removed shapes
     */
    public TENListShapes removeSelected() {
        TENListShapes removedShapes = null;
        switch (selection) {
        case NONE:
        case SHAPE:
        case SUBSHAPES:
            break;
            
        case SUBSHAPE: {
            TENAbstractShape tmpShape = listShapes.getAt(selectionIndex);
            // If the selected subshape is a group whose own selection is not the group itself (0),
            // the removal goes down into that group recursively. Otherwise the subshape itself is
            // taken out of this group.
            if ((tmpShape instanceof TENShapeGroup)&&(((TENShapeGroup)tmpShape).getSelection() != 0)) {
                removedShapes = ((TENShapeGroup)tmpShape).removeSelected();
                resetSelection();		
                this.invalidate();
            } else {
                removedShapes = new TENListShapes();
                removedShapes.add(tmpShape);
                internalRemoveShape(tmpShape);
                resetSelection();
                invalidate();
                processShapeEvent(new TENShapeChangedEvent(this));
            }
        }
            break;
        }
        return removedShapes;
    }
    
    /**
     * Deletes the selected shape and reset the SELECTION mode.
     * Before this method will release an {@link TENShapeChangedEvent}.<br>
     * All shapes which contain still a selected subshape (which was selected as a whole due to the selection of the container)
     * remain in the collection, but have reevaluated their selection information.<br> 
     * This removes the shape cleanly from the graphic tree.<br>
     */
    public void deleteSelected() {
        switch (selection) {
        case NONE:
        case SHAPE:
            break;
            
        case SUBSHAPE: {
            // The index is saved because resetSelection below sets selectionIndex to -1, and the
            // delete event needs the old position.
            int tmpIndex = selectionIndex;
            TENAbstractShape tmpShape = listShapes.getAt(selectionIndex);
            // Same rule as in removeSelected: a nested group with an inner selection deletes its
            // own selected content; otherwise the subshape itself is deleted.
            if ((tmpShape instanceof TENShapeGroup)&&(((TENShapeGroup)tmpShape).getSelection() != 0)) {
                ((TENShapeGroup)tmpShape).deleteSelected();
                resetSelection();		
                this.invalidate();
            } else {
                internalDeleteShape(tmpShape);
                processShapeEvent(new TENShapeDeletedEvent(tmpShape,this,tmpIndex));        
                
                resetSelection();
                invalidate();
                processShapeEvent(new TENShapeChangedEvent(this));
            }
        }
            break;
            
        case SUBSHAPES: {
            // Shapes are deleted from the end of the multiple selection backwards. Each entry is
            // deleted from its own innermost group (getLastGroup), so shapes inside nested groups
            // are deleted where they live, not from this group.
            for (int i=selectionMultiple.getSize()-1; i>=0; i--) {
                TENInfoSelection tmpInfo = ((TENInfoSelection)selectionMultiple.getAt(i));
                TENShapeGroup tmpGroup = tmpInfo.getLastGroup();
                
                TENAbstractShape tmpShape = tmpInfo.getSelectedShape();
                tmpGroup.deleteShape(tmpShape);
                tmpShape = null;
            }
            
            selectionMultiple.removeAll();
            resetSelection();
            invalidate();
            processShapeEvent(new TENShapeChangedEvent(this));
        }
            break;
        }
    }
    
    /**
     * Find out the insert index in the group based on the actual insertion direction and the position.
     * Additionally you have information about the insertion shape and offset-start and stop values.
     * @param group the group to insert, return is based on the insert direction of this group
     * @param shape the shape to be inserted
     * @param offsetStart offset at the beginning of data shapes (with out insertion shapes like labels and forms)
     * @param offsetStop offset at the end of data shapes (with out insertion shapes like labels and forms)
     * @param x the x-position where the new shape has been found (may screen or absolute document coords)
     * @param y the y-position where the new shape has been found (may screen or absolute document coords)
     * @return the index found
     */
    public int findInsertionIndex(TENShapeGroup group, TENAbstractShape shape, 
    		int offsetStart, int offsetStop, int x, int y) {
    	TENInsets tmpInsets;
    	
    	int insertionShapeCount = group.getInsertionShapeCount();
        switch (group.getInsertionDirection()) {
        case 0:
            // The first shape past the point in the insertion direction gives the index.
            // Directions 0 and 2 look for a center greater than x or y, 1 and 3 for a center
            // smaller. The moving shape and line shapes are skipped. With no match the index is
            // the end of the data range.
            for (int i=offsetStart; i<insertionShapeCount-offsetStop; i++) {
            	if ((group.getShapeAt(i) != shape)&&(!(group.getShapeAt(i) instanceof TENAbstractLineShape))) {
                	tmpInsets = group.getShapeAt(i).getBounds();
                	if (tmpInsets.getCenterX() > x) 
                		return i;
            	}
            }
            return insertionShapeCount-offsetStop;
            
        case 1: 
            for (int i=offsetStart; i<insertionShapeCount-offsetStop; i++) {
            	if ((group.getShapeAt(i) != shape)&&(!(group.getShapeAt(i) instanceof TENAbstractLineShape))) {
                	tmpInsets = group.getShapeAt(i).getBounds();
                	if (tmpInsets.getCenterX() < x) 
                		return i;
            	}
            }
            return insertionShapeCount-offsetStop;

        case 2: 
        	for (int i=offsetStart; i<insertionShapeCount-offsetStop; i++) {
            	if ((group.getShapeAt(i) != shape)&&(!(group.getShapeAt(i) instanceof TENAbstractLineShape))) {
                	tmpInsets = group.getShapeAt(i).getBounds();
                	if (tmpInsets.getCenterY() > y) 
                		return i;
            	}
            }
            return insertionShapeCount-offsetStop;

			
        case 3: {
        	for (int i=offsetStart; i<insertionShapeCount-offsetStop; i++) {
            	if ((group.getShapeAt(i) != shape)&&(!(group.getShapeAt(i) instanceof TENAbstractLineShape))) {
                	tmpInsets = group.getShapeAt(i).getBounds();
                	if (tmpInsets.getCenterY() < y) 
                		return i;
            	}
            }
            return insertionShapeCount-offsetStop;
        }
        }
        return insertionShapeCount-offsetStop;
    }

    /**
     * Returns the point of possible insertion in graphical representation.
     * The insertion is based on actual insert index and shape insert shape given via parameters
     * @param group the group to insert, return is based on the insert direction of this group
     * @param shape the shape be inserted, used for finding indices
     * @param index the insertion index, previous to which must be inserted
     * @return the center point for possible insertion
     */
    public Point findInsertionPoint(TENShapeGroup group, TENAbstractShape shape, int index) {
        TENInsets insGroup = group.getInsertionBounds();
        
        int tmpOffsetInsertionStart = group.getInsertionOffsetStart();
        int tmpOffsetInsertionStop = group.getInsertionOffsetStop();
        
        // Bounds of the last shape in front of the data range and of the first shape behind it, if
        // such offset shapes exist.
        TENInsets insShapeStart = tmpOffsetInsertionStart > 0? group.getShapeAt(tmpOffsetInsertionStart-1).getBounds() : null;
        TENInsets insShapeStop = tmpOffsetInsertionStop > 0 ? group.getShapeAt(group.getInsertionShapeCount()-tmpOffsetInsertionStop).getBounds() : null;
        
        // The half node distances form the gap beside a neighbor. Horizontal layouts use half the
        // vertical distance as the horizontal gap.
        int distanceVertical = this.nodesHorizontalDistance;
        int distanceHorizontal = this.nodesVerticalDistance;
        switch(group.getLayoutDirection()) {
        case 0:
        case 1:
        	distanceVertical = this.nodesHorizontalDistance/2;
        	distanceHorizontal = this.nodesVerticalDistance/2;
        	break;
        	
        case 2:
        case 3:
        	distanceVertical = this.nodesVerticalDistance/2;
        	distanceHorizontal = this.nodesHorizontalDistance/2;
        	break;
        }
        
        // Without data shapes beyond the start offset, the group center is returned.
        if (group.getInsertionShapeCount()>tmpOffsetInsertionStart) {	
        	// if the current shape is in the list than get bounds and prepare for alignment
        	TENInsets insShapeInsert = null;
            int shapeIndex = -1;
            for (int i=0; i<group.getShapeCount(); i++) {
            	if (group.getShapeAt(i) == shape) {
            		insShapeInsert = group.getShapeAt(i).getBounds();
            		shapeIndex = i;
            	}
            }
            
            switch (group.getInsertionDirection()) {
            case 0:
            	
				// At the start or the end of the range, a point on the moving shape's own center
				// is preferred. After that comes a gap next to the offset neighbor, then the group
				// edge. In the middle, the point lies a gap after the previous shape.
				if (index == tmpOffsetInsertionStart) { // special handling at beginning
					if ((shapeIndex >= 0)&&(shapeIndex == index))
						return new Point(insShapeInsert.getCenterX(),insGroup.getCenterY());
					else if ((tmpOffsetInsertionStart > 0)&&(insShapeStart != null))
						return new Point(insShapeStart.right+distanceHorizontal,insGroup.getCenterY());
					else
						return new Point(insGroup.left,insGroup.getCenterY());
				} else if (index == group.getInsertionShapeCount()-tmpOffsetInsertionStop) { // special handling at end
					if ((shapeIndex >= 0)&&(shapeIndex == index-1))
						return new Point(insShapeInsert.getCenterX(),insGroup.getCenterY());
					else if ((tmpOffsetInsertionStop > 0)&&(insShapeStop != null))
						return new Point(insShapeStop.left-distanceHorizontal,insGroup.getCenterY());
					else
						return new Point(insGroup.right,insGroup.getCenterY());
				} else {
	                if ((shapeIndex >= 0)&&(shapeIndex == index-1))
	                    return new Point(insShapeInsert.getCenterX(),insGroup.getCenterY());
	                else {
	    				TENInsets insShape = group.getShapeAt(index-1).getBounds();
	                    return new Point(insShape.right+distanceHorizontal,insGroup.getCenterY());
	                }
				}
            	
            case 1: {
				if (index == tmpOffsetInsertionStart) { // special handling at beginning
					if ((shapeIndex >= 0)&&(shapeIndex == index))
						return new Point(insShapeInsert.getCenterX(),insGroup.getCenterY());
					else
						return new Point(insGroup.right,insGroup.getCenterY());
				} else if (index == group.getInsertionShapeCount()-tmpOffsetInsertionStop) { // special handling at end
					if ((shapeIndex >= 0)&&(shapeIndex == index-1))
						return new Point(insShapeInsert.getCenterX(),insGroup.getCenterY());
					else if ((tmpOffsetInsertionStop > 0)&&(insShapeStop != null))
						return new Point(insShapeStop.right+distanceHorizontal,insGroup.getCenterY());
					else
						return new Point(insGroup.left,insGroup.getCenterY());
				} else {
	                if ((shapeIndex >= 0)&&(shapeIndex == index-1))
	                    return new Point(insShapeInsert.getCenterX(),insGroup.getCenterY());
	                else {
	    				TENInsets insShape = group.getShapeAt(index-1).getBounds();
	                    return new Point(insShape.left-distanceHorizontal,insGroup.getCenterY());
	                }
	            }
            }
            	
            case 2: {
				if (index == tmpOffsetInsertionStart) { // special handling at beginning
					if ((shapeIndex >= 0)&&(shapeIndex == index))
						return new Point(insGroup.getCenterX(),insShapeInsert.getCenterY());
					else
						return new Point(insGroup.getCenterX(), insGroup.top);
				} else if (index == group.getInsertionShapeCount()-tmpOffsetInsertionStop) { // special handling at end
					if ((shapeIndex >= 0)&&(shapeIndex == index-1))
						return new Point(insGroup.getCenterX(),insShapeInsert.getCenterY());
					else if ((tmpOffsetInsertionStop > 0)&&(insShapeStop != null))
						return new Point(insGroup.getCenterX(),insShapeStop.top-distanceVertical);
					else
						return new Point(insGroup.getCenterX(), insGroup.bottom);
				} else {
	                if ((shapeIndex >= 0)&&(shapeIndex == index-1))
	                    return new Point(insGroup.getCenterX(),insShapeInsert.getCenterY());
	                else {
	    				TENInsets insShape = group.getShapeAt(index-1).getBounds();
	                    return new Point(insGroup.getCenterX(),insShape.bottom+distanceVertical);
	                }
				}
            }
            	
            case 3: {
				if (index == tmpOffsetInsertionStart) { // special handling at beginning
					if ((shapeIndex >= 0)&&(shapeIndex == index))
						return new Point(insGroup.getCenterX(),insShapeInsert.getCenterY());
					else
						return new Point(insGroup.getCenterX(),insGroup.bottom);
				} else if (index == group.getInsertionShapeCount()-tmpOffsetInsertionStop) { // special handling at end
					if ((shapeIndex >= 0)&&(shapeIndex == index-1))
						return new Point(insGroup.getCenterX(),insShapeInsert.getCenterY());
					else if ((tmpOffsetInsertionStop > 0)&&(insShapeStop != null))
						return new Point(insGroup.getCenterX(),insShapeStop.bottom+distanceVertical);
					else
						return new Point(insGroup.getCenterX(),insGroup.top);
				} else {
	                if ((shapeIndex >= 0)&&(shapeIndex == index-1))
	                    return new Point(insGroup.getCenterX(),insShapeInsert.getCenterY());
	                else {
	    				TENInsets insShape = group.getShapeAt(index-1).getBounds();
	                    return new Point(insGroup.getCenterX(),insShape.top-distanceVertical);
	                }
				}
            }	
            }
        } 
        return new Point(insGroup.getCenterX(),insGroup.getCenterY());
    }

	/**
     * Returns a real value to adjust the actual insertion index in the group based on the actual insertion direction and the position.
     * During an insert operation it may be necessary to go one step back in the insert index, if the actual tracked shape
     * is already in the same group and shall be inserted to a different position.<br>
     * Here you get the information.
     * @param group the group to insert, return is based on the insert direction of this group
     * @param shape the shape to be inserted
     * @param offsetStart offset at the beginning of data shapes (with out insertion shapes like labels and forms)
     * @param offsetStop offset at the end of data shapes (with out insertion shapes like labels and forms)
     * @param x the x-position where the new shape has been found (may screen or absolute document coords)
     * @param y the y-position where the new shape has been found (may screen or absolute document coords)
     * @return value in range {0,-1} base meaning {none,one step back}
     */
    public int getInsertionAdjustment(TENShapeGroup group, TENAbstractShape shape, int offsetStart, int offsetStop, int x, int y) {
    	TENInsets tmpInsets;

    	int adjustment = 0;
    	int insertionShapeCount = group.getInsertionShapeCount();
        switch (group.getInsertionDirection()) {
        case 0:
            for (int i=offsetStart; i<insertionShapeCount-offsetStop; i++) {
            	// Meeting the moving shape before the stopping point means its removal will shift
            	// the target one place back, so the result is -1. Only direction 0 returns early;
            	// the others break out of the loop.
            	if (group.getShapeAt(i) == shape) {
                    adjustment = -1;
            	} else if (!(group.getShapeAt(i) instanceof TENAbstractLineShape)) {
                	tmpInsets = group.getShapeAt(i).getBounds();
                	if (tmpInsets.getCenterX() > x) 
                		return adjustment;
                }
            }
            break;
            
        case 1:
            for (int i=offsetStart; i<insertionShapeCount-offsetStop; i++) {
            	if (group.getShapeAt(i) == shape) {
                    adjustment = -1;
            	} else if (!(group.getShapeAt(i) instanceof TENAbstractLineShape)) {
                	tmpInsets = group.getShapeAt(i).getBounds();
                	if (tmpInsets.getCenterX() < x) 
                		break;
                }
            }
            break;

        case 2: 
        	for (int i=offsetStart; i<insertionShapeCount-offsetStop; i++) {
            	if (group.getShapeAt(i) == shape) {
                    adjustment = -1;
            	} else if (!(group.getShapeAt(i) instanceof TENAbstractLineShape)) {
                	tmpInsets = group.getShapeAt(i).getBounds();
                	if (tmpInsets.getCenterY() > y) 
                		break;
                }
            }
            break;

			
        case 3: {
        	for (int i=offsetStart; i<insertionShapeCount-offsetStop; i++) {
        		if (group.getShapeAt(i) == shape) {
                    adjustment = -1;
        		} else if (!(group.getShapeAt(i) instanceof TENAbstractLineShape)) {
                	tmpInsets = group.getShapeAt(i).getBounds();
                	if (tmpInsets.getCenterY() < y) 
                		break;
                }
            }
            break;
        }
        }

        return adjustment;
    }
	
	/**
	 * Returns the number of shapes in the list which are able to appear in the group environment.
	 * This represents the normal data shapes (containers and polygons).
	 * Auxiliary shapes like lines do not count.
	 * @return the number of insertion shapes
	 */
	public int getInsertionShapeCount() {
		int insertionShapeCount = 0;
		for (int i=0; i<listShapes.getSize(); i++) {
			// Only container and polygon shapes count as insertion shapes; lines and other shapes
			// are left out.
			if ((listShapes.getAt(i) instanceof TENAbstractContainerShape)
				|| (listShapes.getAt(i) instanceof TENAbstractPolygonShape))
				insertionShapeCount++;
		}
		return insertionShapeCount;
	}

	/**
	 * Returns the insertion bounds for this shape.
	 * This represents the bounding box for external shapes during insertion.
	 * The default method returns the shape bounds.
	 * @return the insertion bounds
	 */
    public TENInsets getInsertionBounds() {
        return this.getBounds();
    }
    
	/**
     * Adds subsequent attribute objects for a given shape, e.g. the subshapes of this group.<br>
	 * @param attributes the vector to add the attributes
	 * @param forWhat the acquiring attributes list type
	 */
	public void getAttributesExtSubsequent(TENListAttributes attributes, int forWhat) {
		TENListAttributes tmpAttributes = new TENListAttributes();
		TENListAttributes.copy(attributesExtended, tmpAttributes, forWhat);
		for (int i=0; i<listShapes.getSize(); i++) {
			listShapes.getAt(i).getAttributesExtSubsequent(tmpAttributes,forWhat);
		}
		// The subshapes' attributes are nested in one "sublist" entry, not added flat.
		attributes.add(new TENMutableAttribute("sublist",tmpAttributes));
	}

	/**
	 * Create an identifying structure for interface purpose.<br>
     * Structure: {shape, parent shape, subshape index}<br>
     * The subshape index will be added at the level of the parents.<br>
	 * @param attList the list of identifying structures
	 * @param firstEntryName the first substitution field
	 * @param firstEntryValue the first substitution value
     */
	public void getAttributeSubListExt(TENVectorObject attList, String firstEntryName, String firstEntryValue) {
		super.getAttributeSubListExt(attList, firstEntryName, firstEntryValue);
		if (listShapes != null) {
			for (int i=0; i<listShapes.getSize(); i++) {
				if (listShapes.getAt(i) != null)
					listShapes.getAt(i).getAttributeSubListExt(attList, firstEntryName, firstEntryValue);
			}
			// Every entry whose shape is a direct child of this group gets its index within this
			// group written into slot 2.
			for (int i=0; i<attList.getSize(); i++) {
				Object[] tmpList = (Object[])attList.getAt(i);
				if (listShapes.indexOf((TENAbstractShape)tmpList[0]) >= 0)
					tmpList[2] = new Integer(listShapes.indexOf((TENAbstractShape)tmpList[0]));
			}
		}
		
	}

	
	/**
	 * Adds a shape to the list.
	 * @param shape the shape to insert
	 * @param listen switch the listeners for changes of the shape
	 */
	protected void internalAddShape(TENAbstractShape shape, boolean listen) {
        shape.setLayoutDirection(layoutDirection);        
		if (listen)
			shape.addListener(listenerSubShapes);
        shape.parent = this;        
		listShapes.add(shape);
		invalidate();
	}
	
	/**
	 * Inserts a shape at a given position into the list
	 * and adjusts the selection index in case of position "before".
	 * @param shape the shape to insert
	 * @param index the index (before which the shape shall be inserted)
	 * @param listen switch the listeners for changes of the shape
	 */
	protected void internalInsertShape(TENAbstractShape shape, int index, boolean listen) {
        shape.setLayoutDirection(layoutDirection);        
		// Inserting at or before the selected subshape moves that shape one slot back, so
		// selectionIndex is raised by one to keep pointing at the same shape. Example:
		// selectionIndex 3, insert at 2 -> selectionIndex becomes 4.
		if (index >= 0) {
			if (index <= selectionIndex)
				selectionIndex++;
		}
		if (listen)
			shape.addListener(listenerSubShapes);
        shape.parent = this;        
		// The index is clamped into 0..size, so a negative index inserts at the front and an index
		// past the end appends. The selection shift above only runs for index >= 0, though; with a
		// negative index the inserted shape lands at 0 while selectionIndex is not moved.
		listShapes.insertAt(Math.max(0, Math.min(listShapes.getSize(),index)), shape);
		invalidate();
	}
	
	/**
	 * Removes a shape from the list.
	 * Before removing the selection information will be reset.<br>
	 * <br>
	 * @param shape the shape to remove
	 */
	protected void internalRemoveShape(TENAbstractShape shape) {
    	// The index is read before the shape leaves the list, because it is needed to compare
    	// against selectionIndex.
    	int tmpIndex = listShapes.indexOf(shape);
		// Removing the selected subshape resets the whole selection. Removing a shape before it
		// shifts the remaining shapes forward, so the index is lowered by one to follow the
		// selected shape.
		if ((tmpIndex>=0)&&(tmpIndex == selectionIndex)) {
    		resetSelection();
    	} else if ((tmpIndex>=0)&&(tmpIndex<selectionIndex)) {
    		selectionIndex--;
    		// Reaching a negative index means no subshape is selected any more, so the group's
    		// selection mode is cleared too.
    		if (selectionIndex < 0) {
        		selection = NONE;
    		}
    	}    	
		shape.removeListener(listenerSubShapes);
        shape.parent = null;        
		listShapes.remove(shape);
		invalidate();
	}

	/**
	 * Deletes a shape from the list.
	 * Before deleting the selection information will be reset.<br>
	 * <br>
	 * @param shape the shape to delete
	 */
	protected void internalDeleteShape(TENAbstractShape shape) {
		// A nested group has its own subshapes deleted first, depth first, so every shape in the
		// subtree receives its own delete events before the group itself is detached.
		if (shape instanceof TENShapeGroup) 
			// if the shape is a group remove all shapes
			((TENShapeGroup)shape).deleteShapes();
		this.internalRemoveShape(shape);
	}
	
	/**
	 * Selects a shape from the list.
	 * @param index the index of the shape to select
	 * @param event fire event
	 */
	protected void internalSelectShape(int index, boolean event) {
		internalSelectShape(index, true, event);
	}
    
    /**
     * Selects a shape from the list.
     * @param index the index of the shape to select
     * @param store store selection mode
     * @param event fire event
     */
    protected void internalSelectShape(int index, boolean store, boolean event) {
		if (index < 0 || index >= listShapes.getSize())
            return;

		// Nothing happens if this index is already selected in SUBSHAPE mode, so no repeated
		// events are fired.
		if ((selectionIndex != index)||(selection != SUBSHAPE)){
			selectionIndex = index;
			selection = SUBSHAPE;
			
			listShapes.getAt(index).select(SHAPE,store, event);

			if (event)
				processShapeEvent(new TENShapeSelectionChangeEvent(this, selectionIndex));
		}
    }

	/**
	 * Selects a shape from the list.
	 * @param index the index of the shape to select
     * @param id the id of the selection type
	 * @param store store selection mode
	 * @param event fire event
	 */
	protected void internalSelectShape(int index, int id, boolean store, boolean event) {
		listShapes.getAt(index).select(id,store, event);
	}

	/**
	 * Selects a shape from an embedded group.
	 * @param group the group containing the shape
	 * @param index the index of the shape to select
	 * @param store store selection mode
	 * @param event fire event
	 */
	protected void internalSelectShape(TENShapeGroup group, int index, boolean store, boolean event) {
        if (store) {
            selectionOld = selection;
            selectionIndexOld = selectionIndex;
        }

		// Switching from a multiple selection to a single one unselects every other stored shape
		// and clears both lists.
		if (selection == SUBSHAPES) {
    		for (int i=0; i<selectionMultiple.getSize(); i++) {
    			TENInfoSelection tmpInfo = ((TENInfoSelection)selectionMultiple.getAt(i));
    			TENAbstractShape tmpShape = tmpInfo.getSelectedShape();
    			if (tmpShape != group.getShapeAt(index))
    				tmpShape.unselect();
    		}
			selectionMultiple.removeAll();
			selectionMultipleUnselect.removeAll();

		}
		
		group.internalSelectShape(index,store,event);
		
		// The index becomes the position of the nested group in this group, not of the inner
		// shape.
		if (selectionOld != SUBSHAPE) {
			selection = SUBSHAPE;
			selectionIndex = listShapes.indexOf(group);
			if (event)
				processShapeEvent(new TENShapeSelectionChangeEvent(this, selectionIndex));
		}
	}

	/**
	 * Unselects a shape from an embedded group.
	 * @param group the group containing the shape
	 * @param index the index of the shape
	 * @param event fire event
	 */
	protected void internalUnselectShape(TENShapeGroup group, int index, boolean event) {
		// The nested group's unselect method is called here.
		group.internalUnselectShape(index,event);
	}

	/**
	 * Unselects a shape from the list.
	 * @param index the index of the shape to unselect
	 * @param event fire event
	 */
	protected void internalUnselectShape(int index, boolean event) {
		if (index < 0 || index >= listShapes.getSize())
            return;

		// Clears the selection only when the stored old index matches and a previous mode existed.
		if ((selectionIndexOld == index)&&(selectionOld != -1)) {
			selectionIndexOld = selectionIndex;
			selectionIndex = -1;
			selectionOld = selection;
			selection = NONE;

			if (event)
				processShapeEvent(new TENShapeSelectionChangeEvent(this, selectionIndex));
		}
    }

	/**
	 * Internal handling of an additional shape selection.
	 * A kind of control key should be pressed.
	 * Called by {@link #internalMultiSelectShape(TENAbstractShape, boolean, boolean)}
	 * @param shape the selected shape
	 * @param event fire event
	 */
	protected void internalMultiSelectShape(TENAbstractShape shape, boolean event) {
	    TENVectorObject shapeTree = new TENVectorObject();
	    if (TENShapeUtil.recoverShapeTree(this,shape, shapeTree)) {
	    	TENInfoSelection tmpInfoSelection = TENShapeUtil.getSelectionInfo(shapeTree);
	    	if (!hasEqualSelection(selectionMultiple,tmpInfoSelection)) {
				selectionMultiple.add(tmpInfoSelection);
				shape.select(SHAPE,true, true);				
			}
			// Entry 1 of the shape tree is the direct child of this group that leads to the shape,
			// so selectionIndex points at that child.
			selectionIndex = listShapes.indexOf((TENAbstractShape)shapeTree.getAt(1));
			selection = SUBSHAPES;

			if (event)
				processShapeEvent(new TENShapeSelectionChangeEvent(this, selectionIndex));
	    }   		
	    shapeTree.clear();
	}

	/**
	 * Internal handling of an additional shape unselection.
	 * Removes the shape from the existing list.
	 * A kind of control key should be pressed.
	 * Called by {@link #internalMultiUnSelectShape(TENAbstractShape, boolean, boolean)}
	 * @param shape the selected shape
	 * @param event fire event
	 */
	protected void internalMultiUnSelectShape(TENAbstractShape shape, boolean event) {
	    TENVectorObject shapeTree = new TENVectorObject();
	    if (TENShapeUtil.recoverShapeTree(this,shape, shapeTree)) {
	    	TENInfoSelection tmpInfoSelection = TENShapeUtil.getSelectionInfo(shapeTree);
	    	if (hasEqualSelection(selectionMultiple,tmpInfoSelection)) {
				TENInfoSelection tmpInfoUnselect = getEqualSelection(selectionMultiple,tmpInfoSelection);
				selectionMultiple.removeElement(tmpInfoUnselect);
				selectionMultipleUnselect.add(tmpInfoUnselect);
				tmpInfoUnselect.getSelectedShape().unselect();				
			}
			selectionIndex = listShapes.indexOf((TENAbstractShape)shapeTree.getAt(1));
			selection = SUBSHAPES;

			if (event)
				processShapeEvent(new TENShapeSelectionChangeEvent(this, selectionIndex));
	    }   	
	    shapeTree.clear();
	}

	/**
	 * Internal handling of shape selection.
	 * A kind of control key may be pressed or not.
	 * Calls the helper methods {@link #internalMultiSelectShape(TENAbstractShape, boolean)}
	 * or {@link #internalSelectShape(int, boolean)}
	 * @param shape the selected shape
	 * @param accumulate accumulate with previous selection
	 * @param event fire event
	 */
	protected void internalMultiSelectShape(TENAbstractShape shape, boolean accumulate, boolean event) {
	    if (accumulate)
	    	internalMultiSelectShape(shape, event);
	    else
	    	internalSelectShape(this.listShapes.indexOf(shape),event);
	}

	/**
	 * Internal handling of shape deselection.
	 * A kind of control key may be pressed or not.
	 * Calls the helper methods {@link #internalMultiUnSelectShape(TENAbstractShape, boolean)}
	 * or {@link #internalUnselectShape(int, boolean)}
	 * @param shape the selected shape
	 * @param accumulate accumulate with previous selection
	 * @param event fire event
	 */
	protected void internalMultiUnSelectShape(TENAbstractShape shape, boolean accumulate, boolean event) {
	    if (accumulate)
	    	internalMultiUnSelectShape(shape, event);
	    else
	    	internalUnselectShape(this.listShapes.indexOf(shape), event);
	}
	
	/**
	 * Queries whether a point lies within a shape.
	 * @param shape the shape to test
	 * @param x the x coord
	 * @param y the y coord
	 * @return true, if point lies within, else false
	 */
	protected boolean internalIsHitShape(TENAbstractShape shape, int x, int y) {
		return shape.internalIsHitShape(x,y);
	}
    
	/**
	 * Tries to set the new bounds for a line shape.
	 * @param line the shape to modify
	 * @param left the left coord
	 * @param top the top coord
	 * @param right the right coord
	 * @param bottom the bottom coord
	 */
	protected void internalSetBounds(TENAbstractLineShape line, int left, int top, int right, int bottom) {
		line.internalSetBounds(left, top, right, bottom);
	}

    /**
     * Tries to set the new bounds for a line shape.
     * @param line the shape to modify
     * @param left the left coord
     * @param top the top coord
     * @param right the right coord
     * @param bottom the bottom coord
     * @param event fire event
     */
    protected void internalSetBounds(TENAbstractLineShape line, int left, int top, int right, int bottom, boolean event) {
        line.internalSetBounds(left, top, right, bottom, event);
    }
	
	
    /**
     * Set the left value.<br>
     * Tests, whether the point changes or not.
     * Sets the length in dependency of old right value.
     * @param polygon the shape to modify
     * @param left the x coord
     */
	protected void internalSetLeft(TENAbstractPolygonShape polygon, int left) {
		polygon.internalSetLeft(left);
	}
	
    /**
     * Set the left value.<br>
     * Tests, whether the point changes or not.
     * Sets the length in dependency of old right value.
     * @param polygon the shape to modify
     * @param left the x coord
     * @param event fire event
     */
    protected void internalSetLeft(TENAbstractPolygonShape polygon, int left, boolean event) {
        polygon.internalSetLeft(left, event);
    }
    
    /**
	 * Set the top value.<br>
	 * Tests, whether the point changes or not.
	 * Sets the height in dependency of old bottom value.
     * @param polygon the shape to modify
	 * @param top the y coord
	 */
	protected void internalSetTop(TENAbstractPolygonShape polygon, int top) {
		polygon.internalSetTop(top);
	}

    /**
     * Set the top value.<br>
     * Tests, whether the point changes or not.
     * Sets the height in dependency of old bottom value.
     * @param polygon the shape to modify
     * @param top the y coord
     * @param event fire event
     */
    protected void internalSetTop(TENAbstractPolygonShape polygon, int top, boolean event) {
        polygon.internalSetTop(top, event);
    }

    /**
	 * Set the right value.<br>
	 * Tests, whether the point changes or not.
	 * Sets the length in dependency of old left value.
     * @param polygon the shape to modify
	 * @param right the x coord
	 */
	protected void internalSetRight(TENAbstractPolygonShape polygon, int right) {
        polygon.internalSetRight(right);
	}

    /**
     * Set the right value.<br>
     * Tests, whether the point changes or not.
     * Sets the length in dependency of old left value.
     * @param polygon the shape to modify
     * @param right the x coord
     * @param event fire event
     */
    protected void internalSetRight(TENAbstractPolygonShape polygon, int right, boolean event) {
        polygon.internalSetRight(right, event);
    }
    
    /**
	 * Set the bottom value.<br>
	 * Tests, whether the point changes or not.
	 * Sets the height in dependency of old top value.
     * @param polygon the shape to modify
	 * @param bottom the y coord
	 */
	protected void internalSetBottom(TENAbstractPolygonShape polygon, int bottom) {
		polygon.internalSetBottom(bottom);
	}

    /**
     * Set the bottom value.<br>
     * Tests, whether the point changes or not.
     * Sets the height in dependency of old top value.
     * @param polygon the shape to modify
     * @param bottom the y coord
     * @param event fire event
     */
    protected void internalSetBottom(TENAbstractPolygonShape polygon, int bottom, boolean event) {
        polygon.internalSetBottom(bottom, event);
    }

    /**
	 * The width value must be tested, whether it is valid.
     * @param polygon the shape to modify
	 * @param width the new width
	 */
	protected void internalSetWidth(TENAbstractPolygonShape polygon, int width) {
        polygon.internalSetWidth(width);
	}

    /**
     * The width value must be tested, whether it is valid.
     * @param polygon the shape to modify
     * @param width the new width
     * @param event fire event
     */
    protected void internalSetWidth(TENAbstractPolygonShape polygon, int width, boolean event) {
        polygon.internalSetWidth(width, event);
    }
    
    /**
	 * The height value must be tested, whether it is valid.
     * @param polygon the shape to modify
	 * @param height the new height
	 */
	protected void internalSetHeight(TENAbstractPolygonShape polygon, int height) {
        polygon.internalSetHeight(height);
	}


    /**
     * The height value must be tested, whether it is valid.
     * @param polygon the shape to modify
     * @param height the new height
     * @param event fire event
     */
    protected void internalSetHeight(TENAbstractPolygonShape polygon, int height, boolean event) {
        polygon.internalSetHeight(height, event);
    }

    /**
	 * The location point may be set without testing, whether the point changes or not.
	 * The size value changes in dependency of the location.
     * @param polygon the shape to modify
	 * @param x the x coord
	 * @param y the y coord
	 */
	protected void internalSetLocation(TENAbstractPolygonShape polygon, int x, int y) {
        polygon.internalSetLocation(x, y);
	}

    /**
     * The location point may be set without testing, whether the point changes or not.
     * The size value changes in dependency of the location.
     * @param polygon the shape to modify
     * @param x the x coord
     * @param y the y coord
     * @param event fire event
     */
    protected void internalSetLocation(TENAbstractPolygonShape polygon, int x, int y, boolean event) {
        polygon.internalSetLocation(x, y, event);
    }

    /**
	 * The shape's size must be tested, whether the width and height are valid.
     * @param polygon the shape to modify
	 * @param dx the new width
	 * @param dy the new height
	 */
	protected void internalSetSize(TENAbstractPolygonShape polygon, int dx, int dy) {
        polygon.internalSetSize(dx, dy);
	}

    /**
     * The shape's size must be tested, whether the width and height are valid.
     * @param polygon the shape to modify
     * @param dx the new widht
     * @param dy the new height
     * @param event fire event
     */
    protected void internalSetSize(TENAbstractPolygonShape polygon, int dx, int dy, boolean event) {
        polygon.internalSetSize(dx, dy, event);
    }    
    
    /**
	 * Sets all values in the correct order.<br>
	 * Tests, whether the insets points change or not.
     * @param polygon the shape to modify
	 * @param left the x coord of the left border
	 * @param top the y coord of the top border
	 * @param right the x coord of the right border
	 * @param bottom the y coord of the bottom border
	 */
	protected void internalSetBounds(TENAbstractPolygonShape polygon, int left, int top, int right, int bottom) {
        polygon.internalSetBounds(left, top, right, bottom);
	}

    /**
     * Sets all values in the correct order.<br>
     * Tests, whether the insets points change or not.
     * @param polygon the shape to modify
     * @param left the x coord of the left border
     * @param top the y coord of the top border
     * @param right the x coord of the right border
     * @param bottom the y coord of the bottom border
     * @param event fire event
     */
    protected void internalSetBounds(TENAbstractPolygonShape polygon, int left, 
    		int top, int right, int bottom, boolean event) {
        polygon.internalSetBounds(left, top, right, bottom, event);
    }
    
    /**
     * Set the left value.<br>
     * Tests, whether the point changes or not.
     * Sets the length in dependency of old right value.
     * @param container the shape to modify
     * @param left the x coord
     */
	protected void internalSetLeft(TENAbstractContainerShape container, int left) {
        container.internalSetLeft(left);
	}
	
    /**
     * Set the left value.<br>
     * Tests, whether the point changes or not.
     * Sets the length in dependency of old right value.
     * @param container the shape to modify
     * @param left the x coord
     * @param event fire event
     */
    protected void internalSetLeft(TENAbstractContainerShape container, int left, boolean event) {
        container.internalSetLeft(left, event);
    }

    /**
	 * Set the top value.<br>
	 * Tests, whether the point changes or not.
	 * Sets the height in dependency of old bottom value.
     * @param container the shape to modify
	 * @param top the y coord
	 */
	protected void internalSetTop(TENAbstractContainerShape container, int top) {
        container.internalSetTop(top);
	}

    /**
     * Set the top value.<br>
     * Tests, whether the point changes or not.
     * Sets the height in dependency of old bottom value.
     * @param container the shape to modify
     * @param top the y coord
     * @param event fire event
     */
    protected void internalSetTop(TENAbstractContainerShape container, int top, boolean event) {
        container.internalSetTop(top, event);
    }
    
    /**
	 * Set the right value.<br>
	 * Tests, whether the point changes or not.
	 * Sets the length in dependency of old left value.
     * @param container the shape to modify
	 * @param right the x coord
	 */
	protected void internalSetRight(TENAbstractContainerShape container, int right) {
        container.internalSetRight(right);
	}

    /**
     * Set the right value.<br>
     * Tests, whether the point changes or not.
     * Sets the length in dependency of old left value.
     * @param container the shape to modify
     * @param right the x coord
     * @param event fire event
     */
    protected void internalSetRight(TENAbstractContainerShape container, int right, boolean event) {
        container.internalSetRight(right, event);
    }
    
    /**
	 * Set the bottom value.<br>
	 * Tests, whether the point changes or not.
	 * Sets the height in dependency of old top value.
     * @param container the shape to modify
	 * @param bottom the y coord
	 */
	protected void internalSetBottom(TENAbstractContainerShape container, int bottom) {
        container.internalSetBottom(bottom);
	}

    /**
     * Set the bottom value.<br>
     * Tests, whether the point changes or not.
     * Sets the height in dependency of old top value.
     * @param container the shape to modify
     * @param bottom the y coord
     * @param event fire event
     */
    protected void internalSetBottom(TENAbstractContainerShape container, int bottom, boolean event) {
        container.internalSetBottom(bottom, event);
    }

    /**
	 * The width value must be tested, whether it is valid.
     * @param container the shape to modify
	 * @param dx the new width
	 */
	protected void internalSetWidth(TENAbstractContainerShape container, int dx) {
        container.internalSetWidth(dx);
	}

    /**
     * The width value must be tested, whether it is valid.
     * @param container the shape to modify
     * @param dx the new widht
     * @param event fire event
     */
    protected void internalSetWidth(TENAbstractContainerShape container, int dx, boolean event) {
        container.internalSetWidth(dx, event);
    }
    
    /**
	 * The height value must be tested, whether it is valid.
     * @param container the shape to modify
	 * @param dy the new height
	 */
	protected void internalSetHeight(TENAbstractContainerShape container, int dy) {
        container.internalSetHeight(dy);
	}

    /**
     * The height value must be tested, whether it is valid.
     * @param container the shape to modify
     * @param dy the new height
     * @param event fire event
     */
    protected void internalSetHeight(TENAbstractContainerShape container, int dy, boolean event) {
        container.internalSetHeight(dy, event);
    }

    /**
	 * The location point may be set without testing, whether the point changes or not.
	 * The size value changes in dependency of the location.
     * @param container the shape to modify
	 * @param x the x coord
	 * @param y the y coord
	 */
	protected void internalSetLocation(TENAbstractContainerShape container, int x, int y) {
        container.internalSetLocation(x, y);
	}

    /**
     * The location point may be set without testing, whether the point changes or not.
     * The size value changes in dependency of the location.
     * @param container the shape to modify
     * @param x the x coord
     * @param y the y coord
     * @param event fire event
     */
    protected void internalSetLocation(TENAbstractContainerShape container, int x, int y, boolean event) {
        container.internalSetLocation(x, y, event);
    }

    /**
	 * The shape's size must be tested, whether the width and height are valid.
     * @param container the shape to modify
	 * @param dx the new width
	 * @param dy the new height
	 */
	protected void internalSetSize(TENAbstractContainerShape container, int dx, int dy) {
        container.internalSetSize(dx, dy);
	}

    /**
     * The shape's size must be tested, whether the width and height are valid.
     * @param container the shape to modify
     * @param dx the new widht
     * @param dy the new height
     * @param event fire event
     */
    protected void internalSetSize(TENAbstractContainerShape container, int dx, int dy, boolean event) {
        container.internalSetSize(dx, dy, event);
    }    
    
    /**
	 * Sets all values in the correct order.<br>
	 * Tests, whether the insets points change or not.
     * @param container the shape to modify
	 * @param left the x coord of the left border
	 * @param top the y coord of the top border
	 * @param right the x coord of the right border
	 * @param bottom the y coord of the bottom border
	 */
	protected void internalSetBounds(TENAbstractContainerShape container, int left, int top, int right, int bottom) {
        container.internalSetBounds(left, top, right, bottom);
	}

    /**
     * Sets all values in the correct order.<br>
     * Tests, whether the insets points change or not.
     * @param container the shape to modify
     * @param left the x coord of the left border
     * @param top the y coord of the top border
     * @param right the x coord of the right border
     * @param bottom the y coord of the bottom border
     * @param event fire event
     */
    protected void internalSetBounds(TENAbstractContainerShape container, int left, 
    		int top, int right, int bottom, boolean event) {
        container.internalSetBounds(left, top, right, bottom, event);
    }

    /**
     * Resets selection of subshapes and of multiple subshapes.
     * @param resetMultipleSelection reset selection flag
     */
    public void resetSelection(boolean resetMultipleSelection) {
    	resetSelection();
    	if (resetMultipleSelection)
    		resetMultipleSelection();
    }
    
    /**
     * Resets selection of subshapes.
     */
    public void resetSelection() {
    	// Subshapes are reset first, so nested groups clear their state before this group changes
    	// its own mode.
    	for (int i=0; i<listShapes.getSize(); i++) {
    		listShapes.getAt(i).resetSelection();
    	}
    	// Bit 1 of the control key state keeps a multiple selection alive. With that key held,
    	// only the index is cleared and the SUBSHAPES mode stays; otherwise the superclass resets
    	// the selection mode as well.
    	if ((selection == TENShapeGroup.SUBSHAPES)&&((this.shapeContainer.getStateControlKeys() & 1)>0)) {
            selectionIndexOld = selectionIndex;
    		selectionIndex = -1;
            selectionOld = selection;
        } else {
            selectionIndexOld = selectionIndex;
    		selectionIndex = -1;
    		super.resetSelection();
        }
    }
    
    /**
     * Resets multiple selection of subshapes.
     */
    protected void resetMultipleSelection() {
    	selectionMultiple.removeAll();
    	selectionMultipleUnselect.removeAll();    	
    }

    /**
     * Stores the selection.<br>
     * Used e.g. for preview and redo operations.<br>
     */
    protected void storeSelection() {
        for (int i=0; i<listShapes.getSize(); i++) {
            listShapes.getAt(i).storeSelection();
        }
        // Pushed as index, then old index; restoreSelection pops them in reverse order. The
        // superclass pushes its values last, so it must pop first, which is why
        // super.restoreSelection runs before these pops.
        storedSel.push(selectionIndex);
        storedSel.push(selectionIndexOld);
        super.storeSelection();
    }

    /**
     * Restores the selection.<br>
     * Used e.g. for preview and redo operations.<br>
     */
    protected void restoreSelection(boolean dump) {
        super.restoreSelection(dump);
        
        // With dump set, the stored values are thrown away by the superclass and not applied here.
        if (!dump) {
            selectionIndexOld = storedSel.pop();
            selectionIndex = storedSel.pop();
        }

        for (int i=0; i<listShapes.getSize(); i++) {
            listShapes.getAt(i).restoreSelection(dump);
        }
    }

    /**
     * Refresh the preferred size of this shape.
     */
    protected void updatePreferredSize() {
        // Only recomputed while the shape is invalid, so repeated calls without changes cost
        // nothing.
        if (isInvalid()) {
            super.updatePreferredSize();
            
            TENShapeUtil.getInsets(insPreferred,listShapes,adjustSizeToLines);
            // An empty or degenerate content box (width or height up to 1) is widened to the
            // default group extent, so an empty group still has a usable size. Example: no
            // subshapes -> 1000 x 1000 before padding.
            if (insPreferred.getWidth() <= 1)
                insPreferred.right = insPreferred.left + extPreferredGroup.dx;
            if (insPreferred.getHeight() <= 1)
                insPreferred.bottom = insPreferred.top + extPreferredGroup.dy;
            // When not limited to shape coordinates >= 0, the box is stretched to include the
            // origin. Example: content from left 500 -> left becomes 0.
            if (rangeSubShapesOnly == false) {
                insPreferred.left = Math.min(insPreferred.left, 0);
                insPreferred.top = Math.min(insPreferred.top, 0);
             }
            // Padding is added on every side, plus the border padding when the stroke is visible.
            // Example: content 2000 wide with the defaults, visible stroke -> 2000 + 2*100 + 2*75
            // = 2350.
            insPreferred.inflate(padX, padY);
            if (stroke.isVisible())
            	insPreferred.inflate(padBorder, padBorder);
            
            extPreferred.dx = insPreferred.getWidth();
            extPreferred.dy = insPreferred.getHeight();
        }
    }

    /**
     * Revalidates positions and sizes of group and subshapes.<br>
     */
    protected void revalidateContainer() {
        // loop over sub shapes
        for (int i=listShapes.getSize()-1; i>=0; i--) {
            listShapes.getAt(i).revalidate();
        }
        super.revalidateContainer();
        // When the group must always surround its subshapes, its location follows the preferred
        // box, even if that box starts at a negative coordinate.
        if (surroundSubShapesAlways) {
            location.x = this.insPreferred.left;
            location.y = this.insPreferred.top;
        }
    }

    /**
     * Paints this container and it's subshapes.<br>
     * For using the drawing correct, proper bounds and validations must have been called before.<br>
     * @param insContainer the container insets
     * @param gfx the graphics environment
     */
    protected void paintContainer(TENGraphics gfx, TENInsets insContainer) {
        super.paintContainer(gfx, insContainer);
		
        // paint subshapes with clipping
        activateClipping(gfx, insContainer);
        // Paint order follows list order, so later shapes lie on top; this is the z-order.
        for (int i=0; i<listShapes.getSize(); i++) {
        	listShapes.getAt(i).paint(gfx);
        }
        deactivateClipping(gfx);
    }
    
    
    /**
     * Paints the selection markers of this container or it's subshapes.<br>
     * The markers correspond to the existent selection status.<br>
     * @param gfx the graphics environment
     * @param insContainer the container insets
     */
    protected void paintContainerSelection(TENGraphics gfx, TENInsets insContainer) {
        switch (selection) {
        case SUBSHAPE:
            // Assumes selectionIndex is valid whenever the mode is SUBSHAPE.
            listShapes.getAt(selectionIndex).paintSelection(gfx);
            break;
        case SHAPE:
            super.paintContainerSelection(gfx, insContainer);
            break;
            
        case SUBSHAPES:
            activateClipping(gfx, insContainer);

            TENVectorPoint tmpSelectionPts = new TENVectorPoint();
            for (int i=0; i<selectionMultiple.getSize(); i++) {
                TENInfoSelection tmpInfo = ((TENInfoSelection)selectionMultiple.getAt(i));
                // Marker points from all selected shapes are gathered first and then drawn in one
                // pass inside this group's clip area.
                tmpInfo.getSelectedShape().addSelectionPts(tmpSelectionPts);
            }
            for (int i=0; i<tmpSelectionPts.getSize(); i++) {
                TENAbstractShape.paintSelectionMarker(gfx, tmpSelectionPts.getAt(i));
            }
            
            deactivateClipping(gfx);
            break;
        }
        
    }

    /**
     * Paints the stroke of this container or it's selected subshape.<br>
     * The stroke corresponds to the existent selection status.<br>
     * @param gfx the graphics environment
     * @param insContainer the container insets
     */
    protected void paintContainerStroked(TENGraphics gfx, TENInsets insContainer) {
        switch (selection) {
        case SUBSHAPE:
            listShapes.getAt(selectionIndex).paintStroked(gfx);
            break;
        case SHAPE:
            super.paintContainerStroked(gfx, insContainer);
            break;
            
        case SUBSHAPES:
            break;
        }
        
    }

    protected void paintContainerHighlighted(TENGraphics gfx, TENInsets insContainer) {
        super.paintContainerHighlighted(gfx, insContainer);
    }

    protected void paintContainerHighlighted(TENGraphics gfx, TENPaint paint, TENInsets insContainer) {
        if (showOnScreen) {
            super.paintContainerHighlighted(gfx, paint, insContainer);
        } else {
            paintSubShapesHighlighted(gfx,paint);
        }
    }


    /**
     * Paints all subshapes in highlighted mode, e.g. for export purposes.<br>
     * For using the drawing correct, proper bounds and validations must have been called before.<br>
     * @param gfx the graphics environment
     */
    public void paintSubShapesHighlighted(TENGraphics gfx) {        
        for (int i=0; i<listShapes.getSize(); i++) {        
            TENAbstractShape tmpShape = listShapes.getAt(i);
            if ((tmpShape.getVisible())&&(!(tmpShape instanceof TENAbstractLineShape)))
                tmpShape.paintHighlighted(gfx,paint);
        }
    }

    /**
     * Paints all subshapes in highlighted mode using a special paint, e.g. for export purpose.<br>
     * @param gfx the graphics environment
     * @param paint the special paint
     */
    public void paintSubShapesHighlighted(TENGraphics gfx, TENPaint paint) {
        for (int i=0; i<listShapes.getSize(); i++) {
            TENAbstractShape tmpShape = listShapes.getAt(i);
            if ((tmpShape.getVisible())&&(!(tmpShape instanceof TENAbstractLineShape)))
                tmpShape.paintHighlighted(gfx,paint);
        }
    }

    /**
     * Tests, whether a point lies within the container's area or within the elements of the container.<br>
     * This additional condition is especially useful, if the interior area isn't painted or some other 
     * appearance attribute are set, which makes the normal bounds valid.<br>
     * The subshapes remain visible.<br>
     * @param x the x mouse coord
     * @param y the y mouse coord
     * @return true, if point lies within
     */
    protected boolean isShapeHit(int x, int y) {
        if (getVisible() == false)
            return false;

        // In show-on-demand mode a hit only toggles the demand button and moves the subshapes to
        // make room for it. This branch never reports a hit.
        if (showOnDemand) {
            boolean saveVisibleDemanded = this.visibleDemanded;
            if (demandButton.isHitDisplayRect(insShape,x,y)) {
                this.visibleDemanded = !visibleDemanded;
            } else {
                this.visibleDemanded = false;
            }
            
            if (saveVisibleDemanded && !visibleDemanded) {
                // The subshape offset for closing is the exact negation of the one for opening, so
                // a toggle there and back leaves the subshapes where they were.
                internalOffsetSubShapes(-demandButton.getSize().dx/2,demandButton.extShape.dy/2-demandButton.getSize().dy/2);
            }

            if (!saveVisibleDemanded && visibleDemanded) {
                internalOffsetSubShapes(demandButton.getSize().dx/2,-(demandButton.extShape.dy/2-demandButton.getSize().dy/2));
            }

            if (demandButton.isHitCollapseRect(insShape,x,y)) {
                setShowOnDemand(false);
            } 
        } else {
            if (selectableSubShapes && isSubShapeHit(x,y)) {
                return true;
            } else if (selectable) {
                
                // The subshape test above uses zoomed coordinates; the group's own track point and
                // container tests need unzoomed ones, so the conversion happens only here.
                x = envGfx.dezoomValue(x);
                y = envGfx.dezoomValue(y);
                
                if (this.trackable && isHitTrackPoint(x,y)) {					
                    return true;
                }
				
                boolean hit = selectable && isHitContainer(x,y,insShape);
                
                // The selected/unselected events fire only when the mode changed while the index
                // stayed the same; a change of index alone only produces the selection-change
                // event.
                if ((selection != selectionOld) && (selectionIndex == selectionIndexOld)) {
                    if (selection == NONE && selectionOld == SHAPE ) {
                        fireShapeEvent(new TENShapeUnselectedEvent(this));
                    } else if (selection != NONE) {
                        fireShapeEvent(new TENShapeSelectedEvent(this));
                    }
                }
                if ((selection != selectionOld)||(selectionIndex != selectionIndexOld))
                	processShapeEvent(new TENShapeSelectionChangeEvent(this, selectionIndex));
               return hit;
            } else if ((selection != selectionOld)||(selectionIndex != selectionIndexOld)) {
            	processShapeEvent(new TENShapeSelectionChangeEvent(this, selectionIndex));
            }
        }
        return false;
    }

    
    /**
     * Tests, whether the point lies within a subshape in the list.
     * @param x the x mouse coord
     * @param y the y mouse coord
     * @return true, if point lies within
     */
    protected boolean isSubShapeHit(int x, int y) {
        boolean hit = false;
        // During a multiple selection the hit test goes down to the inner shapes (isHitInternal)
        // and leaves the mode alone. Otherwise the topmost hit shape becomes the single SUBSHAPE
        // selection.
        if (selection == SUBSHAPES) {
            // Walks from the end so the topmost shape in z-order wins.
            for (int i=listShapes.getSize()-1; i>=0; i--){  
                // test for child shapes
                if (listShapes.getAt(i).isHitInternal(x,y)) {
                    selectionIndex = i;
                    hit = true;
                    break;
                }
            }
        } else {
            for (int i=listShapes.getSize()-1; i>=0; i--){  
                // test for child shapes
                if (listShapes.getAt(i).isHit(x,y)) {
                    selection = SUBSHAPE;
                    selectionIndex = i;
                    hit = true;
                    break;
                }
            }
        }
        
        hit = checkMultipleHit(hit);

        // Unless bit 1 of the control keys is held, a single-selection hit drops any kept multiple
        // selection.
        if ((selection != SUBSHAPES)&&((this.shapeContainer.getStateControlKeys() & 1)==0))
            resetMultipleSelection();

        return hit;
    }
    
    /**
     * Test for hit in case of hit test or multiple selection.
     * @param hitShape shape is already selected?
     * @return updated hit information
     */
    protected boolean checkMultipleHit(boolean hitShape) {
        if (this.allowMultipleSelection) {
            if (hitShape) {
                // Hitting a shape that is already in the multiple selection, or that was taken out
                // of it while bit 1 of the control keys is held, switches back to SUBSHAPES mode.
                // The stored shapes are then marked as selected again.
                TENInfoSelection tmpInfoSelection = TENShapeUtil.getSelectionInfo(listShapes.getAt(selectionIndex),selectionIndex);
                if (hasEqualSelection(selectionMultiple,tmpInfoSelection)
                        ||(((this.shapeContainer.getStateControlKeys() & 1)>0)&&(hasEqualSelection(selectionMultipleUnselect,tmpInfoSelection))))
                    selection = SUBSHAPES;
                if (selection == SUBSHAPES) {
                    internalReselectMultipleSelection();
                    return true;
                } else if ((this.shapeContainer.getStateControlKeys() & 1)==0)
                    resetMultipleSelection();
            
            } else if ((this.shapeContainer.getStateControlKeys() & 1)==0)
                resetMultipleSelection();
            else if (selection == SUBSHAPES) {
                internalReselectMultipleSelection();
                return true;
            }            
        }
        
        // Without the accumulate key the kept multiple selection is always cleared here, even when
        // multiple selection is off.
        if ((this.shapeContainer.getStateControlKeys() & 1)==0)
            resetMultipleSelection();
        
        return hitShape;
    }
    
	
    /**
     * Queries whether this shape has been intersected.
     * @param x the x screen coord
     * @param y the y screen coord
     * @return true, in case that it lies within, else false
     */
    protected boolean internalIsHitShape(int x, int y) {
        if (getVisible() == false)
            return false;

        if (!showOnDemand) {
            x = envGfx.dezoomValue(x);
            y = envGfx.dezoomValue(y);
            return internalIsHitContainer(x,y,insShape);
        } 
        return false;
    }
    
    /**
     * Reselect multiple selection
     */
    protected void internalReselectMultipleSelection() {
        for (int i=0; i<selectionMultiple.getSize(); i++) {
            TENInfoSelection tmpInfo = ((TENInfoSelection)selectionMultiple.getAt(i));
            tmpInfo.getSelectedShape().select(SHAPE,false, false);
        }
        for (int i=0; i<selectionMultipleUnselect.getSize(); i++) {
            TENInfoSelection tmpInfo = ((TENInfoSelection)selectionMultipleUnselect.getAt(i));
            tmpInfo.getSelectedShape().unselect();
        }        
    }

	 /**
     * Queries whether a subshape has been intersected.
     * @param x the x screen coord
     * @param y the y screen coord
     * @return true, in case that it lies within, else false
     */
    protected boolean internalIsHitSubShape(int x, int y) {
    	for (int i=listShapes.getSize()-1; i>=0; i--){  
    		// test for child shapes
    		if (listShapes.getAt(i).internalIsHitShape(x,y)) {
    			return true;
    		}
    	}
	   	return false;
    } 
    
    /**
     * Offsets subshapes to a new location.
     * @param dx the x offset
     * @param dy the y offset
     */
    protected void internalOffsetSubShapes(int dx, int dy) {
    	// A zero offset returns early, so no shape receives a location-change call.
    	if (dx == 0 && dy == 0)
    		return;
    	
        for (int i=0; i<listShapes.getSize(); i++) {
        	Insets tmpBounds = listShapes.getAt(i).getBounds();

        	if (listShapes.getAt(i) instanceof TENAbstractPolygonShape) {
        		((TENAbstractPolygonShape)listShapes.getAt(i)).internalSetLocation(
        				tmpBounds.left+dx,tmpBounds.top+dy);  
        	} else if (listShapes.getAt(i) instanceof TENAbstractContainerShape) {
        		((TENAbstractContainerShape)listShapes.getAt(i)).internalSetLocation(
        				tmpBounds.left+dx,tmpBounds.top+dy);  
        	} else if (listShapes.getAt(i) instanceof TENAbstractLineShape) {
        		TENAbstractLineShape tmpShape = (TENAbstractLineShape)listShapes.getAt(i);
        		// Line shapes are moved by shifting each stored point directly, and their label
        		// moves with them, because lines have no internalSetLocation here.
        		for (int j=0; j<tmpShape.ptsShape.length; j++) {
            		tmpShape.ptsShape[j][0] += dx;
            		tmpShape.ptsShape[j][1] += dy;
				}
        		Insets tmpBoundsLabel = tmpShape.label.getBounds();
        		tmpShape.label.setLocation(tmpBoundsLabel.left+dx,tmpBoundsLabel.top+dy);
        	}
        }
    }
    
    /**
     * Registers all subshapes recursively and then this group to the shape layer.
     * @param shapeLayer the shape layer for registration
     */
    protected void registerToShapeLayer(TENShapeLayer shapeLayer) {
        // Subshapes are registered first, in reverse order, and the group last, so the layer
        // already knows the children when the group arrives.
        for (int i = listShapes.getSize() - 1; i >= 0; i--) {
            listShapes.getAt(i).registerToShapeLayer(shapeLayer);
        }
        super.registerToShapeLayer(shapeLayer);
    }

    /**
     * Returns the tool tip text.<br>
     * This method will be called if the event screen-point
     * lies within the shape.<br>
     * @param at the event mouse point
     * @return the looked text
     */
    protected String getTooltipText(Point at) {
        // convert pointer including the zoom to graph coordinates
        Point pt = getGraphCoords(envGfx.toDev(at.x), envGfx.toDev(at.y), false);
        String tooltip = "";
        TENAbstractShape shape = null;
        for (int j=0; j<listShapes.getSize(); j++) {
            shape = listShapes.getAt(j);
            // nested groups convert the original point themselves
            if (shape instanceof TENShapeGroup) {
                tooltip = shape.getTooltipText(at);
            } else {
                tooltip = shape.getTooltipText(pt);
            }
            if (tooltip != null && !tooltip.equals("")) {
                break;
            }
        }

        // The group's own tooltip is used only when no subshape gives one.
        if (tooltip == null || tooltip.equals("")) {
            tooltip = super.getTooltipText(pt);
        }
        return tooltip;
    }

    /**
	 * Fills the popup menu. This method will be called from the container.<br>
	 * The currently selected shape may be added to the menu as a special sub-menu.<br>
	 * @param menu the menu to fill
	 */
	protected void fillPopupMenu(JPopupMenu menu) {
		switch (selection) {
		case SHAPE:
			super.fillPopupMenu(menu);
			break;

		case SUBSHAPE: {
			listShapes.getAt(selectionIndex).fillPopupMenu(menu);
		}
			break;
	
		default: 
			break;
		}
	}


    /**
     * Universal processing of an event.<br>
     * The method may be called regularly by child shapes.<br>
     * @param shape the target shape
     * @param event the causing event
     */
    protected void processShapeEventFor(TENAbstractShape shape, TENShapeEvent event) {
        shape.processShapeEvent(event);
    }
	
    
    /**
     * Internal queries whether a point lies within the container's area or within the elements of the container
     * and performs multiple selection.<br>
     * If flag {@link #allowMultipleSelection} is set to <code>true</code> multiple selection
     * will be performed.<br>
     * All selected subshapes will be reselected.<br>
     * @param x the x screen coord
     * @param y the y screen coord
     * @return true, if point lies within, else false
     */
    protected boolean selectSubShapes(int x, int y) {
        if (!allowMultipleSelection)
            return false;
        
    	TENInfoSelection tmpInfo = new TENInfoSelection();
    	boolean selected = false;
    	selected = selectSubShapes(selectionMultiple,selectionMultipleUnselect,tmpInfo,x,y);
        // After a click hit, the old single selection is taken into the multiple list and the
        // group switches to SUBSHAPES; the event carries index 0.
        if (selected) {
        	internalSelectSelectedSubShape();
            selection = SUBSHAPES;
			processShapeEvent(new TENShapeSelectionChangeEvent(this, 0));
        }
    	return selected;
    }

	/**
     * Sets the selected subshape to a multiple selection
     */
    protected void internalSelectSelectedSubShape() {
    	if (selection == SUBSHAPE) {
    	    TENAbstractShape tmpShape = TENShapeUtil.findSelectedShape(this);
    	    TENVectorObject tmpShapeTree = TENShapeUtil.recoverShapeTree(this,tmpShape);
    	    
    	    TENInfoSelection tmpInfoShape = new TENInfoSelection();
    	    // Builds the path from this group down to the selected shape. Each entry stores a
    	    // shape and its index in the level above; entry 0 of the tree is this group itself.
    	    for (int i=1; i<tmpShapeTree.getSize()-1; i++) {
    	    	TENAbstractShape treeShape = (TENAbstractShape)tmpShapeTree.getAt(i);
    	        tmpInfoShape.add(treeShape,((TENShapeCollectionI)tmpShapeTree.getAt(i-1)).getShapeIndex(treeShape));
    	    }
    	    TENAbstractShape treeShape = (TENAbstractShape)tmpShapeTree.getAt(tmpShapeTree.getSize()-1);
    	    tmpInfoShape.add(treeShape, ((TENShapeCollectionI)tmpShapeTree.getAt(tmpShapeTree.getSize()-2)).getShapeIndex(treeShape));
    	    // first, before a shape added by the same click: the list keeps the order of selecting
    	    selectionMultiple.insertAt(0, tmpInfoShape);
    	    tmpShape.select(SHAPE,false,false);
    	}
    }
    
    /**
     * Selects a shape and adds it to multiple selection, except the selection is already in the list,
     * then it will be unselected.
     * The shape must be a child shape.
     * Checks whether the point is within shape and adds the selection informations (if not already in) to the list.
     * @param shape the shape to test for selection
     * @param selection the vector of selected shapes to be added
     * @param unselection the vector of unselected shapes
     * @param infoParents the parental selection shapes
     * @param index the index of the shape
     * @param x the x coord of the event point
     * @param y the y coord of the event point
     * @return true, in case the point lies within the shape, else false
     */
    protected boolean internalSelectShape(TENAbstractShape shape, TENVectorObject selection, 
            TENVectorObject unselection, TENInfoSelection infoParents, int index, int x, int y) {
        boolean hit = false;
    	if (shape.getVisible() && shape.getSelectable() &&
				shape.isHitInternal(x,y)) {
    		TENInfoSelection tmpInfo = new TENInfoSelection(infoParents, shape, index);
    		TENInfoSelection tmpInfoUnselect = getEqualSelection(unselection,tmpInfo);
    		// Clicking a shape already in the selection moves it to the unselect list; otherwise
    		// it is added, and any matching entry is dropped from the unselect list.
    		if (!hasEqualSelection(selection,tmpInfo)) {
    			selection.add(tmpInfo);
    			if (tmpInfoUnselect != null) {
    				unselection.removeElement(tmpInfoUnselect);
    				tmpInfoUnselect.clear();
    				tmpInfoUnselect = null;
    			}
    			tmpInfo.getSelectedShape().select(SHAPE,false,false);
    		} else {
    		    tmpInfoUnselect = getEqualSelection(selection,tmpInfo);
    		    selection.removeElement(tmpInfoUnselect);
    		    unselection.add(tmpInfoUnselect);
    		    tmpInfoUnselect.getSelectedShape().unselect();
    		}
    		hit = true;
    	}
    	return hit;
    }

    /**
     * Recursively selects the shapes of a collection shape.
     * The shape must be a child shape.
     * Checks whether the point is within shape and adds the selection informations (if not already in) to the list.
     * @param shape the group to test for selection
     * @param selection the vector of selected shapes to be added
     * @param unselection the vector of unselected shapes
     * @param infoParents the parental selection shapes
     * @param index the index of the shape
     * @param x the x coord of the event point
     * @param y the y coord of the event point
     * @return true, in case the point lies within the shape, else false
     */
    protected boolean internalSelectShapeGroup(TENAbstractShape shape, TENVectorObject selection, 
            TENVectorObject unselection, TENInfoSelection infoParents, int index, int x, int y) {
    	boolean hit = false;
		if (shape instanceof TENShapeGroup) {
    		// The parent path is grown for the recursive call and cut back to its old length
    		// afterwards, so sibling shapes get the right path.
    		int tmpCountParents = infoParents.getSize();
			infoParents.add(shape, index);
			hit = ((TENShapeGroup)shape).selectSubShapes(selection,unselection,
				infoParents, x, y);
			infoParents.setSize(tmpCountParents);
		}
    	return hit;
    }
    
    /**
     * Recursively selects the shape at a point.
     * If the point hits a nested group the navigation is continued via recursion.
     * @param selection the vector of selected shapes to be added
     * @param unselection the vector of unselected shapes
     * @param infoParents the parental shapes for the selection
     * @param x the x coord of the event point
     * @param y the y coord of the event point
     * @return true, in case the point lies within the shape, else false
     */
    protected boolean selectSubShapes(TENVectorObject selection, TENVectorObject unselection,
    		TENInfoSelection infoParents, int x, int y) {
    	boolean selected = false;
    	// The search stops at the first hit from the top of the z-order. A nested group is
    	// searched before it is tested as a single shape, so the deepest hit shape is toggled.
    	for (int i=listShapes.getSize()-1; i>=0 && !selected; i--){  
    		// test for child shapes
    		TENAbstractShape tmpShape = listShapes.getAt(i);
    		selected = internalSelectShapeGroup(tmpShape,selection,unselection,infoParents,i,x,y);
    		if (!selected)
    			selected = internalSelectShape(tmpShape,selection,unselection,infoParents,i,x,y);
    	}
    	return selected;
    }

    /**
     * Queries whether subshapes lie within the selection rectangle and performs multiple selection.
     * All selected subshapes will be reselected.<br>
     * If flag {@link #allowMultipleSelection} is set to <code>true</code> multiple selection
     * will be performed.<br>
     * If the selection area does not include subshapes no selection happens.<br>  
     * @param insSelection the rectangle for selection
     * @return true, in case that lies within, else false
     */
    protected boolean selectSubShapes(TENInsets insSelection) {
        if (!allowMultipleSelection)
            return false;
        
    	TENInfoSelection tmpInfo = new TENInfoSelection();
		// An existing single subshape selection is turned into a multiple selection entry first,
		// so dragging a rectangle keeps it.
		internalSelectSelectedSubShape();
    	selectSubShapes(selectionMultiple, selectionMultipleUnselect, tmpInfo, insSelection);
        
        if (selectionMultiple.getSize() > 0) {
            selection = SUBSHAPES;
			processShapeEvent(new TENShapeSelectionChangeEvent(this, 0));
    	    return true;
        } else {
        	return false;
        }
    }
	
	/**
	 * Recursively selects the shapes lying completely inside the selection insets.
	 * If the list includes a nested group the navigation is continued via recursion.
	 * @param selection the vector of selected shapes to be added
	 * @param unselection the vector of unselected shapes
	 * @param infoParents the parental shapes for the selection
	 * @param insSelection the insets for selection
	 */
	protected void selectSubShapes(TENVectorObject selection, TENVectorObject unselection,
			TENInfoSelection infoParents, TENInsets insSelection) {
		int tmpCountParents = infoParents.getSize();
		for (int i=0; i<listShapes.getSize(); i++) {
			// test for child shapes
			TENAbstractShape tmpShape = listShapes.getAt(i);
			if ((tmpShape.getSelectable())&&tmpShape.getVisible()) {
				TENInsets tmpInsets = tmpShape.getBounds();
				// if the shape is inside selection area add to list, no matters if nested group or not
				if ((insSelection.left <= tmpInsets.left)&&(insSelection.top <= tmpInsets.top)
						&&(insSelection.right >= tmpInsets.right)&&(insSelection.bottom >= tmpInsets.bottom)) {
					TENInfoSelection tmpInfo = new TENInfoSelection(infoParents, tmpShape, i); 
					if (!hasEqualSelection(selection,tmpInfo)) {
						selection.add(tmpInfo);
			   			tmpInfo.getSelectedShape().select(SHAPE,false,false);
					}
		   		}
			}
			if (tmpShape instanceof TENShapeGroup) {
				infoParents.add(tmpShape,i);
				
				((TENShapeGroup)tmpShape).selectSubShapes(selection,unselection,
				infoParents, insSelection);
				infoParents.setSize(tmpCountParents);
			}
		}
	}

	/**
     * Selects all subshapes for multiple selection.
	 * Nested groups are traversed via recursion.<br>
     * All previously selected subshapes will be reselected without unselecting multiple selections.<br>
     * @return true, in case that subshapes were selected, else false
     */
    protected boolean selectSubShapesAll() {
        if (!allowMultipleSelection)
            return false;
        
    	TENInfoSelection tmpInfo = new TENInfoSelection();
    	selectSubShapesAll(selectionMultiple, selectionMultipleUnselect, tmpInfo);
        if (selectionMultiple.getSize() > 0) {
            selection = SUBSHAPES;
			processShapeEvent(new TENShapeSelectionChangeEvent(this, 0));
    	    return true;
        } else {
        	return false;
        }
    }
	
	/**
	 * Recursively selects all shapes which are selectable.
	 * Nested groups are traversed via recursion.
	 * @param selection the vector of selected shapes to be added
	 * @param unselection the vector of unselected shapes
	 * @param infoParents the parental shapes for the selection
	 */
	protected void selectSubShapesAll(TENVectorObject selection, TENVectorObject unselection,
			TENInfoSelection infoParents) {
		int tmpCountParents = infoParents.getSize();
		for (int i=0; i<listShapes.getSize(); i++) {
			// test for child shapes
			TENAbstractShape tmpShape = listShapes.getAt(i);
			if (tmpShape.getSelectable()) {
				TENInfoSelection tmpInfo = new TENInfoSelection(infoParents, tmpShape, i);
				if (!hasEqualSelection(selection,tmpInfo)) {
					selection.add(tmpInfo);
					tmpInfo.getSelectedShape().select(SHAPE,false,false);
				}
			}
			if (tmpShape instanceof TENShapeGroup) {
				infoParents.add(tmpShape,i);
				
				((TENShapeGroup)tmpShape).selectSubShapesAll(selection,unselection,
				infoParents);
				infoParents.setSize(tmpCountParents);
			}
		}
	}

	/**
     * Selects all subgroups for multiple selection.
	 * Empty groups are skipped unless requested.<br>
     * All previously selected subshapes will be reselected without unselecting multiple selections.<br>
     * @param selectEmptyGroups switch whether empty groups shall be selected for multiple selection or not
     * @return true, in case that subshapes were selected, else false
     */
    protected boolean selectSubGroupsAll(boolean selectEmptyGroups) {
        if (!allowMultipleSelection)
            return false;
        
    	TENInfoSelection tmpInfo = new TENInfoSelection();
    	selectSubGroupsAll(selectionMultiple, selectionMultipleUnselect, tmpInfo, selectEmptyGroups);
        if (selectionMultiple.getSize() > 0) {
            selection = SUBSHAPES;
			processShapeEvent(new TENShapeSelectionChangeEvent(this, 0));
    	    return true;
        } else {
        	return false;
        }
    }
	
	/**
	 * Recursively selects all shapes which are selectable.
	 * Nested groups are traversed via recursion; empty groups are skipped unless requested.
	 * @param selection the vector of selected shapes to be added
	 * @param unselection the vector of unselected shapes
	 * @param infoParents the parental shapes for the selection
     * @param selectEmptyGroups switch whether empty groups shall be selected for multiple selection or not
	 */
	protected void selectSubGroupsAll(TENVectorObject selection, TENVectorObject unselection,
			TENInfoSelection infoParents, boolean selectEmptyGroups) {
		int tmpCountParents = infoParents.getSize();
		for (int i=0; i<listShapes.getSize(); i++) {
			// test for child shapes
			TENAbstractShape tmpShape = listShapes.getAt(i);
			if (tmpShape instanceof TENShapeGroup) {
                // Empty nested groups are skipped completely, neither searched nor selected,
                // unless selectEmptyGroups is set.
                if (((TENShapeGroup)tmpShape).getShapeCount() < 1 && !selectEmptyGroups)
                    continue;
				infoParents.add(tmpShape,i);
				
				((TENShapeGroup)tmpShape).selectSubGroupsAll(selection,unselection,
				infoParents, selectEmptyGroups);
				infoParents.setSize(tmpCountParents);
			}

			// A group is added after its children, so children come before their parent in the
			// selection.
			if (tmpShape.getSelectable()) {
				TENInfoSelection tmpInfo = new TENInfoSelection(infoParents, tmpShape, i);
				if (!hasEqualSelection(selection,tmpInfo)) {
					selection.add(tmpInfo);
					tmpInfo.getSelectedShape().select(SHAPE,false,false);
				}
			}
		}
	}

	
	/**
     * Queries whether this selection info already exists.
     * @param selection the existing selection info vector
     * @param info the given selection info
     * @return true, if this shape already was selected, else false
     */
    protected boolean hasEqualSelection(TENVectorObject selection, TENInfoSelection info) {
        for (int i=0; i<selection.getSize(); i++) {
            if (((TENInfoSelection)selection.getAt(i)).equals(info)) {
            	return true;
            }
        }
        return false;        
    }

	/**
     * Returns the equal selection info.
     * @param selection the array of selection infos
     * @param info the selection info to match
     * @return the element that is equal
     */
    protected TENInfoSelection getEqualSelection(TENVectorObject selection, TENInfoSelection info) {
        for (int i=0; i<selection.getSize(); i++) {
        	TENInfoSelection tmpInfo = (TENInfoSelection)selection.getAt(i);
            if (tmpInfo.equals(info)) {
            	return tmpInfo;
            }
        }
        return null;
    }

    /**
     * Processing mouse events.<br>
     * @param event the mouse event to be processed
     */	
	public void processMouseEvent(TENGfxMouseEvent event) {	
		switch (event.id()) {
		case MouseEvent.MOUSE_CLICKED: {
			super.processMouseEvent(event);
			
			for (int i=listShapes.getSize()-1; i>=0; i--){  
				TENAbstractShape shape = listShapes.getAt(i);
				shape.processMouseEvent(event);
			}
		}
	    	break;
	    	
		case MouseEvent.MOUSE_PRESSED: {	
			super.processMouseEvent(event);
            // Pressed and released events for the group fire only when the point hits the group
            // itself and no subshape.
            if (!internalIsHitSubShape(event.x(),event.y()) && internalIsHitShape(event.x(), event.y())) {
            	fireShapeEvent(new TENShapePressedEvent(this, event));
            }
            
			for (int i=listShapes.getSize()-1; i>=0; i--){  
				listShapes.getAt(i).processMouseEvent(event);
			}
            
            if ((!event.isRight())&&(event.isShiftDown())
            		&&(allowMultipleSelection)) {
                this.selectSubShapes(event.x(), event.y());
            }
		} 
			break;
	    		
		case MouseEvent.MOUSE_RELEASED: {		
			super.processMouseEvent(event);

			for (int i=listShapes.getSize()-1; i>=0; i--){  
				listShapes.getAt(i).processMouseEvent(event);
			}

            // The rubber-band selection applies only when no shape is being tracked, so dragging a
            // shape does not also select by rectangle.
            if ((!event.isRight())&&(allowMultipleSelection)&&(tracking == -1)) {
                switch (selectionModeSubShape) {
                case SELECT_NORMAL: 
                    insDragg.left = envGfx.dezoomValue(event.startX);
                    insDragg.top = envGfx.dezoomValue(event.startY);
                    insDragg.right = envGfx.dezoomValue(event.x());
                    insDragg.bottom = envGfx.dezoomValue(event.y());
                    insDragg.normalize();
                    this.selectSubShapes(insDragg);
                    break;
                    
                case SELECT_WITH_SHIFT:
                    if (event.isShiftDown()) {
                        insDragg.left = envGfx.dezoomValue(event.startX);
                        insDragg.top = envGfx.dezoomValue(event.startY);
                        insDragg.right = envGfx.dezoomValue(event.x());
                        insDragg.bottom = envGfx.dezoomValue(event.y());
                        insDragg.normalize();
                        this.selectSubShapes(insDragg);
                    }
                    break;
                }
            }

            if (!internalIsHitSubShape(event.x(),event.y()) && internalIsHitShape(event.x(), event.y())) {
            	fireShapeEvent(new TENShapeReleasedEvent(this, event));
            }
		} 
	    	break;
	    	
		}
	}
	
	
	/**
	 * Processing mouse motion events.<br>
	 * @param event the mouse event to be processed
	 */	
	public void processMouseMotionEvent(TENGfxMouseEvent event) {
		switch (event.id()){
		case MouseEvent.MOUSE_MOVED: {
				switch (selection) {
					case SHAPE:
						super.processMouseMotionEvent(event);
						break;

					case SUBSHAPE:
						if ((selectionIndex >= 0)&&(selectionIndex < listShapes.getSize())) {
							listShapes.getAt(selectionIndex).processMouseMotionEvent(event);
						}
						break;
					case SUBSHAPES:
				}
		} 
		break;
	    		
		case MouseEvent.MOUSE_DRAGGED: {
			switch (selection) {
				case SHAPE:
					super.processMouseMotionEvent(event);
					break;
					
				case SUBSHAPE:
					if ((selectionIndex >= 0)&&(selectionIndex < listShapes.getSize())) {
					    listShapes.getAt(selectionIndex).processMouseMotionEvent(event);				
						// Tracking by any subshape marks this group as tracking, which stops the
						// rectangle drawing below.
						if (listShapes.getAt(selectionIndex).getTracking() != -1)
							tracking = SUBSHAPE;
					}
					break;
					
				case SUBSHAPES:
					for (int i=selectionMultiple.getSize()-1; i>=0; i--){  
						TENInfoSelection tmpInfo = ((TENInfoSelection)selectionMultiple.getAt(i));
						TENAbstractShape tmpShape = tmpInfo.getSelectedShape();
				        tmpShape.processMouseMotionEvent(event);
						if (tmpShape.getTracking() != -1)
							tracking = SUBSHAPE;
					}
					break;
			}
			if ((!event.isRight())&&(allowMultipleSelection)&&(tracking == -1)) {
	            switch (selectionModeSubShape) {
	            case SELECT_NORMAL: 
	                TENShapeUtil.paintDraggRect(insDragg, event);
	                break;
	                
	            case SELECT_WITH_SHIFT:
	                if (event.isShiftDown()) {
	                    TENShapeUtil.paintDraggRect(insDragg, event);
	                } 
	                break;
	            }
			}
		} 
		break;
	    		
		default: break;
		}
	}

	/**
     * Adds new shape to multiple selection (shift function).
     * @param shape the shape that extends the selection
     */
    public void addToMultipleSelection(TENAbstractShape shape) {
    	// The mode is set to SUBSHAPES even when the shape is not in this group and the method
    	// returns early.
    	selection = SUBSHAPES;
    	int index = listShapes.indexOf(shape);
    	if (index == -1)
    		return;
    	TENInsets shapeBounds = shape.getBounds();
		// The shape's own center is passed as the hit point, so the hit test inside succeeds for a
		// visible, selectable shape.
		internalSelectShape(shape, selectionMultiple,selectionMultipleUnselect,
			TENShapeUtil.getSelectionInfo(this,shape.getSelection())
			,
			index, 
			shapeBounds.left+(shapeBounds.right-shapeBounds.left)/2,
			shapeBounds.top+(shapeBounds.bottom-shapeBounds.top)/2);
    }
    
    /**
     * Selects a subshape of a group if it is not selected yet.
     * @param group the group containing the shape
     * @param index the index of the shape to select
     * @param store store selection mode
     * @param event fire event
     */
    protected static void selectSubShape(TENShapeGroup group, int index, boolean store, boolean event) {
    	// Only selects when the shape has no selection yet (-1), so no duplicate events are sent.
    	if (group.getShapeAt(index).getSelection() == -1) {
    		group.getShapeAt(index).select(SHAPE,store, event);
    	}
    }

    /**
     * Convert given device coordinates to graphic coordinates.
     * This includes viewport and zoom features.
     * @param x the x-device coord
     * @param y the y-device coord
     * @param noZoom ignore zoom method
     * @return the calculated point position in graphic coordinate system
     */
    protected Point getGraphCoords(int x, int y, boolean noZoom) {
        // The zoom of the graph group is set temporarily so that toLog works at that scale, and
        // the caller's zoom is put back afterwards. Example: zoom 2, device 300 -> logical 300,
        // viewport offset 100 -> (300+100)/2 = 200.
        double z = envGfx.zoom;
        int h = 0, v = 0;
        // Assumes shape 0 of the layer is a TENGraphGroup; otherwise the cast throws.
        TENGraphGroup graphGroup = ((TENGraphGroup)this.getShapeLayer().getShape(0));
        envGfx.zoom = graphGroup.getZoomValue();
        if (!noZoom) { 
            h = graphGroup.viewport.getViewportOffsetX();
            v = graphGroup.viewport.getViewportOffsetY();
            x = (int)Math.round((envGfx.toLog(x) + h)/graphGroup.getZoomValue());
            y = (int)Math.round((envGfx.toLog(y) + v)/graphGroup.getZoomValue());
        } else {
            x = Math.round(envGfx.toLog(x));
            y = Math.round(envGfx.toLog(y));
        }
        // restore the previous zoom
        envGfx.zoom = z;
        return new Point(x,y);
    }

    public void enableMultipleSelection(boolean enabled) {
        allowMultipleSelection = enabled;
    }
    
	/**
	  * Listener forwarding the events of the subshapes to the group.
	  */
	public class SubShapeAdapter implements TENShapeListenerI {
		public boolean busy = false;
		public boolean acceptEvents = true;
		
	    protected TENShapeGroup group;
		
		public SubShapeAdapter(TENShapeGroup group) {
			this.group = group;
		}
		
		public void shapeCreated(TENShapeCreatedEvent e) {
			// The busy flag stops re-entry: events raised while one event is being handled are
			// ignored.
			if ((!busy)&&acceptEvents) {
				busy = true;
				busy = false;
			}
		}
		public void shapeDeleted(TENShapeDeletedEvent e) {
			if ((!busy)&&acceptEvents) {
				busy = true;
				busy = false;
			}
		}
		public void shapeChanged(TENShapeChangedEvent e) {
			if ((!busy)&&acceptEvents) {
				busy = true;
			
				// Any change, move or resize of a subshape invalidates the group and passes on one
				// changed event for the group.
				TENShapeGroup.this.invalidate();
				TENShapeGroup.this.processShapeEvent(new TENShapeChangedEvent(group));
				
				busy = false;
			}
		}
		public void shapeSelected(TENShapeSelectedEvent e) {
			if ((!busy)&&acceptEvents) {
				busy = true;
				
				int tmpIndex = TENShapeGroup.this.listShapes.indexOf((TENAbstractShape)e.getSource());
				group.selectShape(tmpIndex);

				busy = false;
			}
		}
		public void shapeSelectionChange(TENShapeSelectionChangeEvent e) {
			if ((!busy)&&acceptEvents) {
				busy = true;
				
				int tmpIndex = TENShapeGroup.this.listShapes.indexOf((TENAbstractShape)e.getSource());
				// A negative selection index from the subshape means it lost its selection, so the
				// group clears its own selection too.
				if (e.getSelectionIndex() >= 0) {
					group.selectShape(tmpIndex);
				} else {
					group.internalUnselectShape(tmpIndex,true);
				}
				busy = false;
			}
		}
		public void shapeUnselected(TENShapeUnselectedEvent e) {
			if ((!busy)&&acceptEvents) {
				busy = true;
				
				int tmpIndex = TENShapeGroup.this.listShapes.indexOf((TENAbstractShape)e.getSource());
				group.internalUnselectShape(tmpIndex,true);
				
				busy = false;
			}
		}
		public void shapeMoved(TENShapeMovedEvent e) {
			if ((!busy)&&acceptEvents) {
				busy = true;
			
				TENShapeGroup.this.invalidate();
				TENShapeGroup.this.processShapeEvent(new TENShapeChangedEvent(group));
				
				busy = false;
			}
		}
		public void shapeResized(TENShapeResizedEvent e) {
			if ((!busy)&&acceptEvents) {
				busy = true;
			
				TENShapeGroup.this.invalidate();
				TENShapeGroup.this.processShapeEvent(new TENShapeChangedEvent(group));
				
				busy = false;
			}
		}
		public void shapePressed(TENShapePressedEvent e) {
			if ((!busy)&&acceptEvents) {
				busy = true;
				busy = false;
			}
		}
		public void shapeReleased(TENShapeReleasedEvent e) {
			if ((!busy)&&acceptEvents) {
				busy = true;
				busy = false;
			}
		}
		public void shapeClicked(TENShapeClickedEvent e) {
			if ((!busy)&&acceptEvents) {
				busy = true;
				busy = false;
			}
		}
        public void shapeTextChanged(TENShapeTextChangedEvent e) {
            if ((!busy)&&acceptEvents) {
                busy = true;
                busy = false;
            }
        }
        public void shapeEdited(TENShapeEditedEvent e) {
            if ((!busy)&&acceptEvents) {
                busy = true;
                busy = false;
            }
        }
        
        public void shapeZoomed(TENShapeZoomedEvent e) {
            if ((!busy)&&acceptEvents) {
                busy = true;
                busy = false;
            }
        }
        
        public void shapeScrolled(TENShapeScrolledEvent e) {
            if ((!busy)&&acceptEvents) {
                busy = true;
                busy = false;
            }
        }
	}
}
