package com.fensanix.component.workflow;

import com.fensanix.component.workflow.event.ElementChangedAttributesEvent;
import com.fensanix.component.workflow.event.ElementCreatedEvent;
import com.fensanix.component.workflow.event.ElementSwappedEvent;
import com.fensanix.component.workflow.event.ProcessElementsPastedEvent;
import com.fensanix.component.workflow.table.FlowAttributeTable;
import com.fensanix.generic.graphics.TENGfxUtil;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.graphics.TENTexture;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENImmutableAttribute;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.plaf.sap.CRMFrog.CRMFrogLookAndFeel;
import com.fensanix.generic.gui.plaf.sap.CRMFrog.CRMFrogTheme;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeCollectionI;
import com.fensanix.generic.gui.shapes.TENShapeGroup;
import com.fensanix.generic.gui.shapes.TENShapeUtil;
import com.fensanix.generic.gui.shapes.event.TENShapeChangedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeEvent;
import com.fensanix.generic.gui.shapes.graph.TENGraphGlassGroup;
import com.fensanix.generic.gui.shapes.graph.TENGraphableGroup;
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * The class <code>FlowElementGroup</code> is the single representation of a group of shapes.
 * Its runtime type is represented by the type of its info element.
 */
public class FlowElementGroup extends TENGraphableGroup implements TENWorkflowElement, ActionListener {

    /**
     * Owning view; supplies the shape container, layer, element infos and, through its sheet, the
     * number pool used for loop and while names.
     */
    FlowOrganizerView organizer;
    /**
     * Type descriptor; its type field drives most switches in this class, and its text and
     * internal icon feed the label and the collapsed painting.
     */
    FlowInfoElement info;
    /**
     * The two branches that checkBranches keeps even when empty. For if, slot 0 is the case branch
     * and slot 1 the otherwise branch; for case, slot 0 is the first case branch and slot 1 the
     * otherwise branch; parallel groups hold two sequences here. The constructor fills no slot for
     * the other types.
     */
    private FlowElementGroup defaultBranches[] = new FlowElementGroup[2];
    /**
     * Marker child kept at index 0: a split marker for parallel, if, case, switch and choice, a
     * small marker for loop, and the while-switch group for while. Not set for the remaining
     * types.
     */
    TENWorkflowElement elementStart;
    /**
     * Marker child at index 1: a join marker for the split types, the loop-switch group for loop
     * and a small marker for while. layoutConnectables moves it back to index 1 for every type
     * except loop and while.
     */
    TENWorkflowElement elementStop;
    /**
     * Connectors rebuilt on each layoutConnectables call: removed from the children, refilled by
     * FlowUtil, then re-added; the if and case code addresses them by position.
     */
    TENVectorObject autoConnectors;
    /**
     * Back-edge connector of loop and while groups; its points are set by hand in the layout
     * methods instead of by the FlowUtil connect helpers.
     */
    FlowElementConnector connectorRepeat;
    /**
     * Marks a branch that its parent currently lists in defaultBranches; checkBranches never
     * removes a branch while this flag is set.
     */
    boolean defaultGroup;
    /**
     * Undo/redo identifier, generated in the constructor and replaced by setURIDTree when a saved
     * ID tree is restored.
     */
    int urID;
    /**
     * Background colors by nesting level, picked modulo 4 in paintContainer.
     */
    private Color[] colors;
    /**
     * Background used by paintContainer when the group itself is the selection; assigned only from
     * the theme in the constructor.
     */
    private Color selectionColor;
    /**
     * Ensures layoutConnectables writes the default otherwise label at most once, so a label the
     * user later empties stays empty.
     */
    private boolean defaultText;

    /**
     * Applies the common layout settings, builds the type-specific children, then sets the
     * insertion direction and level colors. The name starts as "Group " plus the id, e.g. "Group
     * 17", and loop and while replace it with a pooled number. The connector bending distance is
     * nodesVerticalDistance / 3, which with the integer 1000 gives 333.
     */
    public FlowElementGroup(FlowOrganizerView organizer, FlowInfoElement info) {
        // info.type is read from the parameter because the info field is assigned only after the
        // base constructor returns.
        super(organizer.getShapeContainer(), organizer.getShapeLayer(), organizer, info.type);
        autoConnectors = new TENVectorObject();
        defaultGroup = false;
        defaultText = false;
        this.organizer = organizer;
        this.info = info;
        hasShadow = false;
        // Each new group draws its own ID in the undo/redo category; setURIDTree may overwrite it
        // later.
        urID = envSys.generateID(FlowConstant.ID_CATEGORY_UNDOREDO);
        extPreferredGroup.dx = 1150;
        extPreferredGroup.dy = 1150;
        nodesVerticalDistance = 1000;
        nodesHorizontalDistance = 300;
        layoutConnector.setNodeMargin(1);
        layoutConnector.setRoundingValue(50);
        layoutConnector.setpreferBendingDistance(nodesVerticalDistance / 3);
        paint.colorIndex = 67;
        label.font.setSize(9);
        label.font.setFamily("Dialog");
        adjustSizeToLines = false;
        invalidateLayoutConnectable = true;
        setAttributeValue("name", (new StringBuffer("Group ")).append(id).toString());
        switch (info.type) {
        // Parallel group: split and join markers, then two default sequence branches that each
        // carry a toggle button.
        case FlowConstant.TYPE_ALL:
            padX = 250;
            padY = 250;
            setDefaultText(info.text);
            elementStart = FlowFactory.createElement(organizer, FlowConstant.TYPE_INTERNAL_SPLIT);
            elementStop = FlowFactory.createElement(organizer, FlowConstant.TYPE_INTERNAL_JOIN);
            // Markers carry no text and cannot be selected, moved or tracked; type_internal
            // records which kind of group owns them.
            elementStart.setText("");
            elementStop.setText("");
            ((TENAbstractShape)elementStart).setSelectable(false);
            ((TENAbstractShape)elementStart).setMoveable(false);
            ((TENAbstractShape)elementStart).setTrackable(false);
            ((TENAbstractShape)elementStop).setSelectable(false);
            ((TENAbstractShape)elementStop).setMoveable(false);
            ((TENAbstractShape)elementStop).setTrackable(false);
            ((FlowElementPolygon)elementStart).info.type_internal = info.type;
            ((FlowElementPolygon)elementStop).info.type_internal = info.type;
            // Markers are added before any branch so they occupy indices 0 and 1; getURIDTree,
            // insert and the attribute code all read branches from index 2 on.
            internalAddShape((TENAbstractShape)elementStart, true);
            internalAddShape((TENAbstractShape)elementStop, true);
            // Matches the two marker children at the front of the child list.
            insertionOffsetStart = 2;
            TENAbstractShape tmpShape = (TENAbstractShape)FlowFactory.createElement(organizer, FlowConstant.TYPE_SEQUENCE);
            ((TENGraphableGroup)tmpShape).setHasToggleButton(true);
            ((FlowElementGroup)tmpShape).defaultGroup = true;
            defaultBranches[0] = (FlowElementGroup)tmpShape;
            // Added through super.addShape because this class's addShape would wrap the prepared
            // sequence in another sequence and run checkBranches before both defaults exist.
            super.addShape(tmpShape, true);
            tmpShape = (TENAbstractShape)FlowFactory.createElement(organizer, FlowConstant.TYPE_SEQUENCE);
            ((TENGraphableGroup)tmpShape).setHasToggleButton(true);
            ((FlowElementGroup)tmpShape).defaultGroup = true;
            defaultBranches[1] = (FlowElementGroup)tmpShape;
            super.addShape(tmpShape, true);
            invalidate();
            break;

        // If group: the same markers, then a fixed case branch with priority 20 and an otherwise
        // branch with priority 19, neither selectable nor movable, landing at indices 2 and 3.
        case FlowConstant.TYPE_IF:
            padX = 250;
            padY = 250;
            setDefaultText(info.text);
            elementStart = FlowFactory.createElement(organizer, FlowConstant.TYPE_INTERNAL_SPLIT);
            elementStop = FlowFactory.createElement(organizer, FlowConstant.TYPE_INTERNAL_JOIN);
            elementStart.setText("");
            elementStop.setText("");
            ((TENAbstractShape)elementStart).setSelectable(false);
            ((TENAbstractShape)elementStart).setMoveable(false);
            ((TENAbstractShape)elementStart).setTrackable(false);
            ((TENAbstractShape)elementStop).setSelectable(false);
            ((TENAbstractShape)elementStop).setMoveable(false);
            ((TENAbstractShape)elementStop).setTrackable(false);
            ((FlowElementPolygon)elementStart).info.type_internal = info.type;
            ((FlowElementPolygon)elementStop).info.type_internal = info.type;
            internalAddShape((TENAbstractShape)elementStart, true);
            internalAddShape((TENAbstractShape)elementStop, true);
            insertionOffsetStart = 2;
            insertSubShapes = false;
            tmpShape = (TENAbstractShape)FlowFactory.createElement(organizer, FlowConstant.TYPE_IFBRANCHCASE);
            tmpShape.setSelectable(false);
            tmpShape.setMoveable(false);
            tmpShape.setPriority(20D);
            ((FlowElementGroup)tmpShape).defaultGroup = true;
            defaultBranches[0] = (FlowElementGroup)tmpShape;
            super.addShape(tmpShape, true);
            tmpShape = (TENAbstractShape)FlowFactory.createElement(organizer, FlowConstant.TYPE_IFBRANCHOTHERWISE);
            tmpShape.getAttributesExt(100);
            tmpShape.setSelectable(false);
            tmpShape.setMoveable(false);
            tmpShape.setPriority(19D);
            ((FlowElementGroup)tmpShape).defaultGroup = true;
            defaultBranches[1] = (FlowElementGroup)tmpShape;
            super.addShape(tmpShape, true);
            invalidate();
            break;

        // Branch containers of an if: padding removed and one hidden sequence at index 0, to which
        // this class's add and insert methods forward every new shape.
        case FlowConstant.TYPE_IFBRANCHCASE:
        case FlowConstant.TYPE_IFBRANCHOTHERWISE:
            padX = 250;
            padY = 250;
            insertSubShapes = false;
            setPads(0, 0);
            TENAbstractShape tmpShape2 = (TENAbstractShape)FlowFactory.createElement(organizer, FlowConstant.TYPE_SEQUENCE);
            ((FlowElementGroup)tmpShape2).showOnScreen = false;
            super.addShape(tmpShape2, true);
            invalidate();
            break;

        // Case group: the otherwise branch is added before the first case branch, so otherwise
        // sits at index 2 and the case at index 3. insert with branch 0 therefore targets
        // otherwise and branch 1 the case.
        case FlowConstant.TYPE_CASE:
            padX = 250;
            padY = 250;
            setDefaultText(info.text);
            elementStart = FlowFactory.createElement(organizer, FlowConstant.TYPE_INTERNAL_SPLIT);
            elementStop = FlowFactory.createElement(organizer, FlowConstant.TYPE_INTERNAL_JOIN);
            elementStart.setText("");
            elementStop.setText("");
            ((TENAbstractShape)elementStart).setSelectable(false);
            ((TENAbstractShape)elementStart).setMoveable(false);
            ((TENAbstractShape)elementStart).setTrackable(false);
            ((TENAbstractShape)elementStop).setSelectable(false);
            ((TENAbstractShape)elementStop).setMoveable(false);
            ((TENAbstractShape)elementStop).setTrackable(false);
            ((FlowElementPolygon)elementStart).info.type_internal = info.type;
            ((FlowElementPolygon)elementStop).info.type_internal = info.type;
            internalAddShape((TENAbstractShape)elementStart, true);
            internalAddShape((TENAbstractShape)elementStop, true);
            insertionOffsetStart = 2;
            tmpShape = (TENAbstractShape)FlowFactory.createElement(organizer, FlowConstant.TYPE_CASEBRANCHOTHERWISE);
            tmpShape.setSelectable(false);
            tmpShape.setMoveable(false);
            ((FlowElementGroup)tmpShape).defaultGroup = true;
            defaultBranches[1] = (FlowElementGroup)tmpShape;
            super.addShape(tmpShape, true);
            tmpShape = (TENAbstractShape)FlowFactory.createElement(organizer, FlowConstant.TYPE_CASEBRANCHCASE);
            tmpShape.setSelectable(false);
            tmpShape.setMoveable(false);
            ((FlowElementGroup)tmpShape).defaultGroup = true;
            defaultBranches[0] = (FlowElementGroup)tmpShape;
            super.addShape(tmpShape, true);
            invalidate();
            break;

        // Same hidden-sequence layout as the if branches.
        case FlowConstant.TYPE_CASEBRANCHCASE:
        case FlowConstant.TYPE_CASEBRANCHOTHERWISE:
            padX = 250;
            padY = 250;
            insertSubShapes = false;
            setPads(0, 0);
            TENAbstractShape tmpShape3 = (TENAbstractShape)FlowFactory.createElement(organizer, FlowConstant.TYPE_SEQUENCE);
            ((FlowElementGroup)tmpShape3).showOnScreen = false;
            super.addShape(tmpShape3, true);
            invalidate();
            break;

        // Loop group: a small start marker and a loop-switch group as stop marker, whose own
        // construction nests a loop branch case holding the repeat element. Insertion offsets of 1
        // at both ends keep body elements between them.
        case FlowConstant.TYPE_LOOP:
            padX = 400;
            padY = 400;
            setDefaultText(info.text);
            elementStart = FlowFactory.createElement(organizer, FlowConstant.TYPE_INTERNAL_SMALL);
            elementStop = FlowFactory.createElement(organizer, FlowConstant.TYPE_LOOPSWITCH);
            ((TENAbstractShape)elementStart).setSelectable(false);
            ((TENAbstractShape)elementStart).setMoveable(false);
            ((TENAbstractShape)elementStart).setTrackable(false);
            ((TENAbstractShape)elementStop).setSelectable(false);
            ((TENAbstractShape)elementStop).setMoveable(false);
            ((TENAbstractShape)elementStop).setTrackable(false);
            elementStart.setText("");
            // Walks switch, then its branch case, then the repeat polygon, the nesting built by
            // the LOOPSWITCH and LOOPBRANCHCASE cases below.
            FlowElementGroup tmpGroupLoopSwitch = (FlowElementGroup)elementStop;
            if (tmpGroupLoopSwitch.getShapeCount() > 0) {
                FlowElementGroup tmpGroupLoopBranch = (FlowElementGroup)tmpGroupLoopSwitch.getShapeAt(0);
                FlowElementPolygon tmpRepeat = (FlowElementPolygon)tmpGroupLoopBranch.getShapeAt(0);
                TENMutableAttribute tmpAttributeRef = (TENMutableAttribute)tmpRepeat.getShapeAttributeExt("ref");
                TENMutableAttribute tmpAttributeName = (TENMutableAttribute)getShapeAttributeExt("name");
                // One number from the sheet's pool becomes both this group's name and the repeat
                // element's ref, linking the two; deleteNumbers gives it back when the loop is
                // deleted.
                String name = organizer.sheet.poolNumbers.create(10);
                if (tmpAttributeName != null)
                    tmpAttributeName.setValue(name);
                if (tmpAttributeRef != null)
                    tmpAttributeRef.setValue(name);
            }
            internalAddShape((TENAbstractShape)elementStart, true);
            internalAddShape((TENAbstractShape)elementStop, true);
            insertionOffsetStart = 1;
            insertionOffsetStop = 1;
            // Created directly from the view's element info rather than through FlowFactory, with
            // shrinking off, and added after both markers.
            connectorRepeat = new FlowElementConnector(organizer, organizer.getElementInfo(10000));
            connectorRepeat.setShrink(false);
            internalAddShape(connectorRepeat, true);
            invalidate();
            break;

        // Hidden container used as a loop's stop marker; holds one loop branch case that is
        // neither selectable nor movable.
        case FlowConstant.TYPE_LOOPSWITCH:
            insertSubShapes = false;
            showOnScreen = false;
            setPads(0, 0);
            //Button oben rechts
            toggleButton.setVisible(false);
            TENAbstractShape tmpShape4 = (TENAbstractShape)FlowFactory.createElement(organizer, FlowConstant.TYPE_LOOPBRANCHCASE);
            tmpShape4.setSelectable(false);
            tmpShape4.setMoveable(false);
            //hier wird das Element zum loop hinzugefügt
            super.addShape(tmpShape4, true);
            invalidate();
            break;

        // Hidden branch inside the loop switch; holds the repeat element, which cannot be moved.
        case FlowConstant.TYPE_LOOPBRANCHCASE:
            padX = 400;
            padY = 400;
            insertSubShapes = false;
            showOnScreen = false;
            toggleButton.setVisible(false);
            TENAbstractShape tmpShape5 = (TENAbstractShape)FlowFactory.createElement(organizer, FlowConstant.TYPE_REPEAT);
            tmpShape5.setMoveable(false);
            //hier kommt das Element in den Loop
            super.addShape(tmpShape5, true);
            invalidate();
            break;

        // Plain sequence: no markers and no fixed children, not movable and without a toggle
        // button.
        case FlowConstant.TYPE_SEQUENCE:
            padX = 400;
            padY = 400;
            paint.colorIndex = -2;
            setMoveable(false);
            toggleButton.setVisible(false);
            break;

        // Switch and choice get only the split and join markers; no default branches are created
        // here.
        case FlowConstant.TYPE_SWITCH:
        case FlowConstant.TYPE_CHOICE:
            padX = 250;
            padY = 250;
            setDefaultText(info.text);
            elementStart = FlowFactory.createElement(organizer, FlowConstant.TYPE_INTERNAL_SPLIT);
            elementStop = FlowFactory.createElement(organizer, FlowConstant.TYPE_INTERNAL_JOIN);
            elementStart.setText("");
            elementStop.setText("");
            ((TENAbstractShape)elementStart).setSelectable(false);
            ((TENAbstractShape)elementStart).setMoveable(false);
            ((TENAbstractShape)elementStart).setTrackable(false);
            ((TENAbstractShape)elementStop).setSelectable(false);
            ((TENAbstractShape)elementStop).setMoveable(false);
            ((TENAbstractShape)elementStop).setTrackable(false);
            ((FlowElementPolygon)elementStart).info.type_internal = info.type;
            ((FlowElementPolygon)elementStop).info.type_internal = info.type;
            internalAddShape((TENAbstractShape)elementStart, true);
            internalAddShape((TENAbstractShape)elementStop, true);
            insertionOffsetStart = 2;
            insertSubShapes = false;
            break;

        // Same hidden-sequence layout as the other branch containers.
        case FlowConstant.TYPE_CASEBRANCH:
        case FlowConstant.TYPE_OTHERWISEBRANCH:
            padX = 250;
            padY = 250;
            insertSubShapes = false;
            tmpShape = (TENAbstractShape)FlowFactory.createElement(organizer, FlowConstant.TYPE_SEQUENCE);
            ((FlowElementGroup)tmpShape).showOnScreen = false;
            super.addShape(tmpShape, true);
            invalidate();
            break;

        // While mirrors the loop with the roles swapped: the while-switch group is the start
        // marker and the small marker the stop. The name comes from the pool as for loop, but no
        // ref attribute is linked.
        case FlowConstant.TYPE_WHILE:
            padX = 400;
            padY = 400;
            setDefaultText(info.text);
            elementStart = FlowFactory.createElement(organizer, FlowConstant.TYPE_WHILESWITCH);
            elementStop = FlowFactory.createElement(organizer, FlowConstant.TYPE_INTERNAL_SMALL);
            ((TENAbstractShape)elementStart).setSelectable(false);
            ((TENAbstractShape)elementStart).setMoveable(false);
            ((TENAbstractShape)elementStart).setTrackable(false);
            ((TENAbstractShape)elementStop).setSelectable(false);
            ((TENAbstractShape)elementStop).setMoveable(false);
            ((TENAbstractShape)elementStop).setTrackable(false);
            elementStop.setText("");
            FlowElementGroup tmpGroupWhileSwitch = (FlowElementGroup)elementStart;
            if (tmpGroupWhileSwitch.getShapeCount() > 0) {
                FlowElementGroup tmpGroupWhileBranchCase = (FlowElementGroup)tmpGroupWhileSwitch.getShapeAt(0);
                FlowElementPolygon tmpWhileCondition = (FlowElementPolygon)tmpGroupWhileBranchCase.getShapeAt(0);
                TENMutableAttribute tmpAttributeName = (TENMutableAttribute)getShapeAttributeExt("name");
                String name = organizer.sheet.poolNumbers.create(10);
                if (tmpAttributeName != null)
                    tmpAttributeName.setValue(name);
            }
            internalAddShape((TENAbstractShape)elementStart, true);
            internalAddShape((TENAbstractShape)elementStop, true);
            insertionOffsetStart = 1;
            insertionOffsetStop = 1;
            connectorRepeat = new FlowElementConnector(organizer, organizer.getElementInfo(10000));
            connectorRepeat.setShrink(false);
            internalAddShape(connectorRepeat, true);
            invalidate();
            break;

        case FlowConstant.TYPE_WHILESWITCH:
            //hier wird Group-shape ein spezielles Element hinzugefügt bei while
            insertSubShapes = false;
            showOnScreen = false;
            setPads(0, 0);
            insertionOffsetStart = 0;
            insertionOffsetStop = 0;
            toggleButton.setVisible(false);
            // The branch case holds the repeat-while element; its attribute list for forWhat 100
            // is read and then set back on it.
            TENAbstractShape tmpShape6 = (TENAbstractShape)FlowFactory.createElement(organizer, FlowConstant.TYPE_WHILEBRANCHCASE);
            tmpShape6.setSelectable(false);
            tmpShape6.setMoveable(false);
            TENListAttributes tmpAttWHILEBranchCase = tmpShape6.getAttributesExt(100);
            tmpShape6.setAttributesExt(tmpAttWHILEBranchCase, 100);
            super.addShape(tmpShape6, true);
            invalidate();
            break;

        case FlowConstant.TYPE_WHILEBRANCHCASE:
            padX = 400;
            padY = 400;
            insertSubShapes = false;
            showOnScreen = false;
            toggleButton.setVisible(false);
            TENAbstractShape tmpShape7 = (TENAbstractShape)FlowFactory.createElement(organizer, FlowConstant.TYPE_REPEAT_WHILE);
            tmpShape7.setMoveable(false);
            super.addShape(tmpShape7, true);
            invalidate();
            break;
        }
        // Runs after the switch because it depends on info.type; setLayoutDirection calls it again
        // later.
        updateInsertionDirection(layoutDirection);
        FlowUtil.synchronizeElementDescription(attributesExtended);
        // Default level colors, replaced by the theme's group colors when the current look and
        // feel supplies a FlowCSSTheme.
        colors = (new Color[] {
            FlowConstant.COLOR_LEVEL_1, FlowConstant.COLOR_LEVEL_2, FlowConstant.COLOR_LEVEL_3, FlowConstant.COLOR_LEVEL_4
        });
        LookAndFeel laf = UIManager.getLookAndFeel();
        if (laf instanceof CRMFrogLookAndFeel) {
            CRMFrogTheme ft = CRMFrogLookAndFeel.getCurrentTheme_2();
            if (ft instanceof FlowCSSTheme) {
                FlowCSSTheme fct = (FlowCSSTheme)ft;
                colors = (new Color[] {
                    fct.getGroup0BgColor(), fct.getGroup1BgColor(), fct.getGroup2BgColor(), fct.getGroup3BgColor()
                });
                selectionColor = fct.getSelectedGroupBgColor();
            }
        }
    }

    /**
     * Replaces the base sub-shape listener so child change events also trigger checkBranches.
     */
    protected void initListener() {
        listenerSubShapes = new FlowSubShapeAdapter(this);
    }

    public int getURID() {
        return urID;
    }

    public void setURID(int urID) {
        this.urID = urID;
    }

    /**
     * Collects this group's undo/redo ID and those of its subtree. With subsequent false,
     * sequences, loop bodies and while bodies are not descended, but parallel, if and case
     * branches and the loop and while switch groups still are.
     */
    public TENVectorInt getURIDTree(boolean subsequent) {
        TENVectorInt tmpVector = new TENVectorInt();
        getURIDTree(tmpVector, subsequent);
        return tmpVector;
    }

    /**
     * Pushes its own ID before recursing. Example: a parallel group G with sequences S1 at index 2
     * and S2 at index 3 yields G, S1, S2, plus each sequence's contents when subsequent is true.
     */
    public void getURIDTree(TENVectorInt vector, boolean subsequent) {
        vector.push(urID);
        switch (info.type) {
        case FlowConstant.TYPE_ALL: 
            for (int i = 2; i < listShapes.getSize(); i++)
                if (listShapes.getAt(i) instanceof FlowElementGroup)
                    ((FlowElementGroup)listShapes.getAt(i)).getURIDTree(vector, subsequent);

            break;

        case FlowConstant.TYPE_IF: 
            ((FlowElementGroup)listShapes.getAt(2)).getURIDTree(vector, subsequent);
            ((FlowElementGroup)listShapes.getAt(3)).getURIDTree(vector, subsequent);
            break;

        case FlowConstant.TYPE_IFBRANCHCASE:
        case FlowConstant.TYPE_IFBRANCHOTHERWISE:
            ((FlowElementGroup)listShapes.getAt(0)).getURIDTree(vector, subsequent);
            break;

        case FlowConstant.TYPE_CASE: 
            for (int i = 2; i < listShapes.getSize(); i++)
                if (listShapes.getAt(i) instanceof FlowElementGroup)
                    ((FlowElementGroup)listShapes.getAt(i)).getURIDTree(vector, subsequent);

            break;

        case FlowConstant.TYPE_CASEBRANCHCASE:
        case FlowConstant.TYPE_CASEBRANCHOTHERWISE:
            ((FlowElementGroup)listShapes.getAt(0)).getURIDTree(vector, subsequent);
            break;

        // Loop visits its whole child list when subsequent is true, then the stop marker in either
        // case.
        case FlowConstant.TYPE_LOOP: 
            if (subsequent) {
                for (int i = 0; i < listShapes.getSize(); i++)
                    if (listShapes.getAt(i) instanceof TENWorkflowElement)
                        ((TENWorkflowElement)listShapes.getAt(i)).getURIDTree(vector, subsequent);

            }
            ((FlowElementGroup)elementStop).getURIDTree(vector, subsequent);
            break;

        case FlowConstant.TYPE_LOOPSWITCH: 
        case FlowConstant.TYPE_WHILESWITCH: 
            ((FlowElementGroup)listShapes.getAt(0)).getURIDTree(vector, subsequent);
            break;

        // Connectors are skipped here, whereas loop and while visit every TENWorkflowElement
        // child.
        case FlowConstant.TYPE_SEQUENCE: 
            if (subsequent)
                for (int i = 0; i < listShapes.getSize(); i++)
                    if ((listShapes.getAt(i) instanceof TENWorkflowElement) && !(listShapes.getAt(i) instanceof FlowElementConnector))
                        ((TENWorkflowElement)listShapes.getAt(i)).getURIDTree(vector, subsequent);

            break;

        case FlowConstant.TYPE_WHILE: 
            if (subsequent)
                for (int i = 0; i < listShapes.getSize(); i++)
                    if (listShapes.getAt(i) instanceof TENWorkflowElement)
                        ((TENWorkflowElement)listShapes.getAt(i)).getURIDTree(vector, subsequent);

            ((FlowElementGroup)elementStart).getURIDTree(vector, subsequent);
            break;

        default:
            break;
        }
    }

    /**
     * Consumes IDs from the top of the stack, so each group restores its children before popping
     * its own ID. Any change to the visiting order in getURIDTree must be mirrored here, or IDs
     * land on the wrong elements.
     */
    public void setURIDTree(TENVectorInt vector, boolean subsequent) {
        // IDs are popped in the reverse order of getURIDTree
        switch (info.type) {
        case FlowConstant.TYPE_ALL: 
            for (int i = listShapes.getSize() - 1; i >= 2; i--)
                if (listShapes.getAt(i) instanceof FlowElementGroup)
                    ((FlowElementGroup)listShapes.getAt(i)).setURIDTree(vector, subsequent);

            break;

        case FlowConstant.TYPE_IF: 
            ((FlowElementGroup)listShapes.getAt(3)).setURIDTree(vector, subsequent);
            ((FlowElementGroup)listShapes.getAt(2)).setURIDTree(vector, subsequent);
            break;

        case FlowConstant.TYPE_IFBRANCHCASE:
        case FlowConstant.TYPE_IFBRANCHOTHERWISE:
            ((FlowElementGroup)listShapes.getAt(0)).setURIDTree(vector, subsequent);
            break;

        case FlowConstant.TYPE_CASE: 
            for (int i = listShapes.getSize() - 1; i >= 2; i--)
                if (listShapes.getAt(i) instanceof FlowElementGroup)
                    ((FlowElementGroup)listShapes.getAt(i)).setURIDTree(vector, subsequent);

            break;

        case FlowConstant.TYPE_CASEBRANCHCASE:
        case FlowConstant.TYPE_CASEBRANCHOTHERWISE:
            ((FlowElementGroup)listShapes.getAt(0)).setURIDTree(vector, subsequent);
            break;

        case FlowConstant.TYPE_LOOP: 
        case FlowConstant.TYPE_WHILE: 
            ((FlowElementGroup)(info.type == FlowConstant.TYPE_WHILE ? elementStart : elementStop)).setURIDTree(vector, subsequent);
            if (subsequent) {
                for (int i = listShapes.getSize() - 1; i >= 0; i--)
                    if (listShapes.getAt(i) instanceof TENWorkflowElement)
                        ((TENWorkflowElement)listShapes.getAt(i)).setURIDTree(vector, subsequent);

            }
            break;

        case FlowConstant.TYPE_LOOPSWITCH: 
        case FlowConstant.TYPE_WHILESWITCH: 
            ((FlowElementGroup)listShapes.getAt(0)).setURIDTree(vector, subsequent);
            break;

        case FlowConstant.TYPE_SEQUENCE: 
            if (subsequent)
                for (int i = listShapes.getSize() - 1; i >= 0; i--)
                    if ((listShapes.getAt(i) instanceof TENWorkflowElement) && !(listShapes.getAt(i) instanceof FlowElementConnector))
                        ((TENWorkflowElement)listShapes.getAt(i)).setURIDTree(vector, subsequent);

            break;

        default:
            break;
        }
        // The own ID is popped last since getURIDTree pushed it first. Example: pushed G, S1, S2
        // are restored as S2, S1 and finally G.
        urID = vector.pop();
    }

    public int getCategory() {
        return -1;
    }

    public int getElementState() {
        return -1;
    }

    public void setElementState(int state) {
    }

    /**
     * Sequences cannot be cut on their own; every other group type can.
     */
    public boolean isCutable() {
        switch (info.type) {
    	case FlowConstant.TYPE_SEQUENCE:
        	return false;
        default:
        	return true;
        }
    }

    public boolean isCopyable() {
        return true;
    }

    public boolean isPastableInto() {
        return true;
    }

    /**
     * Deletability is decided by FlowGraphUtils.isComplex.
     */
    public boolean isDeletable() {
        return FlowGraphUtils.isComplex(this);
    }

    /**
     * Keeps insertionDirection in step with the new layout direction.
     */
    public void setLayoutDirection(int layoutDirection) {
        super.setLayoutDirection(layoutDirection);
        updateInsertionDirection(layoutDirection);
    }

    /**
     * Wraps the group's logical size in an AWT Dimension.
     */
    public Dimension getDimensions() {
        TENSize2D tmpSize = getSize();
        return (new Dimension(tmpSize.dx, tmpSize.dy));
    }

    public void setDimensions(Dimension dm) {
        setSize(dm.width, dm.height);
    }

    /**
     * Builds the flattened list used for editing, i.e. forWhat 0.
     */
    public TENListAttributes getAttributes() {
        TENListAttributes attributes = new TENListAttributes();
        getAttributesExt(attributes, 0);
        return attributes;
    }

    /**
     * forWhat 0 builds the flattened editing view assembled per type below; forWhat 100 delegates
     * to the base class. Other values add nothing.
     */
    public void getAttributesExt(TENListAttributes attributes, int forWhat) {
        switch (forWhat) {
        case 0:
            // The five top-level kinds start with a read-only element-name entry, e.g. an if
            // group's list begins with <XML Element Name> = if.
            switch (info.type) {
            case FlowConstant.TYPE_ALL: 
                attributes.add(new TENImmutableAttribute("<XML Element Name>", "all"));
                break;

            case FlowConstant.TYPE_IF: 
                attributes.add(new TENImmutableAttribute("<XML Element Name>", "if"));
                break;

            case FlowConstant.TYPE_CASE: 
                attributes.add(new TENImmutableAttribute("<XML Element Name>", "case"));
                break;

            case FlowConstant.TYPE_LOOP: 
                attributes.add(new TENImmutableAttribute("<XML Element Name>", "loop"));
                break;

            case FlowConstant.TYPE_WHILE: 
                attributes.add(new TENImmutableAttribute("<XML Element Name>", "while"));
                break;
            }
            // Appends this group's own flattened attributes; case, loop and while also merge in
            // those of child groups.
            switch (info.type) {
            default:
                TENListAttributes.copyFlatt(attributesExtended, attributes, forWhat, "<XML Element Name>");
                break;

            case FlowConstant.TYPE_IF: 
                TENListAttributes.copyFlatt(attributesExtended, attributes, forWhat, "<XML Element Name>");
                if (listShapes.getSize() > 2)
                    listShapes.getAt(2).getAttributesExt(100);
                break;

            // Case: after its own attributes, each child group's list is appended in child order.
            // Example: with two case branches their conditions appear as 1case.condition and
            // 2case.condition, the names that setAttributesExt and checkBranches parse back.
            case FlowConstant.TYPE_CASE: 
                TENListAttributes.copyFlatt(attributesExtended, attributes, forWhat, "<XML Element Name>");
                TENListAttributes tmpAttributes = new TENListAttributes();
                int caseCounter = 0;
                for (int i = 1; i < listShapes.getSize(); i++)
                    if (listShapes.getAt(i) instanceof FlowElementGroup) {
                        FlowElementGroup tmpGroup = (FlowElementGroup)listShapes.getAt(i);
                        String tmpString = (String)tmpGroup.getAttributeExtValue("<XML Element Name>");
                        // The recursive call with forWhat 0 yields each branch's own flattened
                        // list.
                        tmpGroup.getAttributesExt(tmpAttributes, forWhat);
                        if (tmpAttributes.getSize() != 0) {
                            // case attributes are prefixed with their case number
                            if (tmpString.equalsIgnoreCase("case"))
                                if (++caseCounter > 0)
                                    for (int j = 0; j < tmpAttributes.getSize(); j++) {
                                        TENMutableAttribute tmpAttribute = tmpAttributes.getAtMutable(j);
                                        tmpAttribute.setName((new StringBuffer(String.valueOf(caseCounter)))
                                                .append(tmpAttribute.getName()).toString());
                                    }

                            attributes.append(tmpAttributes);
                            // The same list is reused for the next branch, so it is cleared after
                            // its entries are appended.
                            tmpAttributes.removeAll();
                        }
                    }

                break;

            // Loop: the last child that is a group contributes first, then the loop's own
            // attributes follow.
            case FlowConstant.TYPE_LOOP: 
                for (int i = listShapes.getSize() - 1; i >= 0; i--)
                    if (listShapes.getAt(i) instanceof FlowElementGroup) {
                        listShapes.getAt(i).getAttributesExt(attributes, forWhat);
                        break;
                    }

                TENListAttributes.copyFlatt(attributesExtended, attributes, forWhat, "<XML Element Name>");
                break;

            // Loop switch forwards to each group child in order.
            case FlowConstant.TYPE_LOOPSWITCH: 
                for (int i = 0; i < listShapes.getSize(); i++)
                    if (listShapes.getAt(i) instanceof FlowElementGroup)
                        listShapes.getAt(i).getAttributesExt(attributes, forWhat);

                break;

            // While: takes the last group child's attributes, then inserts the while's own
            // flattened attributes at position 1, iterating backwards so they keep their order.
            // Example: own entries a, b insert b at 1, then a at 1, giving first, a, b and the
            // rest.
            case FlowConstant.TYPE_WHILE: {
                for (int i = listShapes.getSize() - 1; i >= 0; i--)
                    if (listShapes.getAt(i) instanceof FlowElementGroup) {
                        listShapes.getAt(i).getAttributesExt(attributes, forWhat);
                        break;
                    }

                TENListAttributes newAtts = new TENListAttributes();
                TENListAttributes.copyFlatt(attributesExtended, newAtts, forWhat, "<XML Element Name>");
                for (int i1 = newAtts.getSize() - 1; i1 >= 0; i1--)
                    attributes.insert(1, newAtts.getAt(i1));

                // Position 4 must hold the sequence description text attribute; an empty one is
                // inserted when another entry is there.
                if (!attributes.getAt(4).getName().equals("sequence.SAP:extension.SAP:properties.SAP:DESCRIPT.text")) {
                    TENMutableAttribute newAttr = new TENMutableAttribute("sequence.SAP:extension.SAP:properties.SAP:DESCRIPT.text", "");
                    attributes.insert(4, newAttr);
                }
                break;
            }

            case FlowConstant.TYPE_WHILESWITCH: 
                for (int i = listShapes.getSize() - 1; i >= 0; i--)
                    if (listShapes.getAt(i) instanceof FlowElementGroup)
                        listShapes.getAt(i).getAttributesExt(attributes, forWhat);

                break;
            }
            break;

        // Raw per-shape attributes, handled by the base class.
        case 100:
            super.getAttributesExt(attributes, forWhat);
            break;
        }
    }

    /**
     * Writes an edited list back. The old state is captured first so ElementChangedAttributesEvent
     * can carry both versions; afterwards the label, change flag, layout and listeners are
     * refreshed whatever forWhat was.
     */
    public void setAttributesExt(TENListAttributes attributes, int forWhat) {
        TENListAttributes attributesOld = new TENListAttributes();
        getAttributesExt(attributesOld, 0);
        switch (forWhat) {
        case 0:
            switch (info.type) {
    		case FlowConstant.TYPE_IF:
    			TENListAttributes.copyFromFlatt(attributes, attributesExtended, forWhat);
    		default:
    			TENListAttributes.copyFromFlatt(attributes, attributesExtended, forWhat);
    			break;
            // Case: the n-th case branch receives the entry named with n in front, renamed to
            // plain case.condition; e.g. the second case branch gets 2case.condition as
            // case.condition.
            case FlowConstant.TYPE_CASE: 
                TENListAttributes.copyFromFlatt(attributes, attributesExtended, forWhat);
                int caseCounter = 0;
                for (int i = 1; i < listShapes.getSize(); i++)
                    if (listShapes.getAt(i) instanceof FlowElementGroup) {
                        FlowElementGroup tmpGroup = (FlowElementGroup)listShapes.getAt(i);
                        int type = tmpGroup.info.type;
                        switch (type) {
                        case FlowConstant.TYPE_CASEBRANCHCASE: 
                            caseCounter++;
                            TENAttributeI attrI = attributes.getByName((new StringBuffer(String.valueOf(caseCounter)))
                                    .append("case.condition").toString());
                            ((TENMutableAttribute)attrI).setName("case.condition");
                            TENListAttributes attrList = new TENListAttributes();
                            attrList.add(attrI);
                            tmpGroup.setAttributesExt(attrList, forWhat);
                            break;

                        case FlowConstant.TYPE_CASEBRANCHOTHERWISE: 
                            // Connector position for the branch at child index i, two connectors
                            // per branch: i = 1 gives -2, which the next check skips; i = 2 gives
                            // 0; i = 3 gives 2.
                            int index = ((i - 1) * 2) - 2;
                            if (index >= 0 && autoConnectors.getSize() > index) {
                                TENAttributeI tmpAttOtherwise = attributes.getByName("otherwise.name");
                                if (tmpAttOtherwise != null)
                                    ((TENAbstractShape)autoConnectors.getAt(index)).setText(tmpAttOtherwise.getString());
                            }
                            break;
                        }
                    }

                break;

            // Loop: stores its own part, then passes the whole list to the last child that is a
            // group.
            case FlowConstant.TYPE_LOOP: 
                TENListAttributes.copyFromFlatt(attributes, attributesExtended, forWhat);
                for (int i = listShapes.getSize() - 1; i >= 0; i--)
                    if (listShapes.getAt(i) instanceof FlowElementGroup) {
                        listShapes.getAt(i).setAttributesExt(attributes, forWhat);
                        break;
                    }
                    break;

            // Loop switch passes the list to every group child.
            case FlowConstant.TYPE_LOOPSWITCH: 
                for (int i = 0; i < listShapes.getSize(); i++)
                    if (listShapes.getAt(i) instanceof FlowElementGroup)
                        listShapes.getAt(i).setAttributesExt(attributes, forWhat);
                    break;

            case FlowConstant.TYPE_WHILE: 
                //löscht alle vorhandenen value-Elemente
                for (int i = attributesExtended.getSize() - 1; i > 4; i--)
                    if (attributesExtended.getAt(i).getSubList().getByName("<XML Element Name>").getString().equals("value"))
                        attributesExtended.remove(i);

                // Copying comes after stale value entries are removed and before new ones are
                // appended, so the rebuilt value elements follow the copied attributes.
                TENListAttributes.copyFromFlatt(attributes, attributesExtended, forWhat);
                //added value Element 
                for (int i = 4; i <= attributes.getSize()-1; i++) {
                	// Each sequence.value.text entry from position 4 on becomes a new value
                	// sub-list: an element named value whose sublist carries the text as its XML
                	// text attribute.
                	TENAttributeI currAttr = attributes.getAt(i);
                	if(currAttr.getName().equals("sequence.value.text")) {
                		TENListAttributes textList = new TENListAttributes();
                		textList.add(new TENMutableAttribute("<XML TextAttribute>", currAttr.getValue()));
                		TENListAttributes valueList = new TENListAttributes();
                		valueList.add(new TENImmutableAttribute("<XML Element Name>", "value"));
                		valueList.add(new TENMutableAttribute("sublist", textList));
                		TENMutableAttribute newAttr = new TENMutableAttribute(
                    			"sublist", 
                    			valueList);
                    	attributesExtended.add(newAttr);
                	}
                }
                for (int i = listShapes.getSize() - 1; i >= 0; i--)
                    if (listShapes.getAt(i) instanceof FlowElementGroup) {
                        listShapes.getAt(i).setAttributesExt(attributes, forWhat);
                        break;
                    }
                    break;

            case FlowConstant.TYPE_WHILESWITCH: 
                break;
            }
            // Parallel groups skip the data-tag cleanup; every other type runs it before the
            // description is synchronised.
            if (info.type != FlowConstant.TYPE_ALL)
                FlowUtil.removeSAPDataTag(attributesExtended);
            FlowUtil.synchronizeElementDescription(attributesExtended);
            break;

        case 100:
            super.setAttributesExt(attributes, forWhat);
            break;
        }

        // The label is refreshed from the updated lists before the change is announced, so
        // listeners see the new text.
        synchronizeAttributeLists();
        ((FlowOrganizerView)graphgroup).setChanged(true);
        invalidate();
        processShapeEvent(new TENShapeChangedEvent(this));
        ((FlowEventMediator)getEventMediator()).mediateElementEvent(new ElementChangedAttributesEvent(this,
                attributesOld, attributes));
    }

    /**
     * Sets the stroke color for the state being left before the base class toggles, then
     * revalidates the viewport since the preferred size depends on the state.
     */
    public void toggleState() {
        switch (toggleState) {
        case 0:
            stroke.colorIndex = -2;
            break;

        case 1:
            stroke.colorIndex = 1;
            break;
        }
        super.toggleState();
        FlowGraphUtils.revalidateViewPort();
    }

    /**
     * Label text comes from the first non-empty of three lookups in the extended attributes, the
     * annotation text tried first and the STEXT text under the extension data last; if none yields
     * text the label is cleared.
     */
    public void synchronizeAttributeLists() {
        super.synchronizeAttributeLists();
        if (attributesShape == null || attributesExtended == null)
            return;
        boolean foundText = false;
        TENListAttributes tmpList = TENListAttributes.findSubListWithFirstEntryOf(attributesExtended,
                (new String[][] {
                    {
                        "<XML Element Name>", "annotation"
                    }, {
                    "<XML TextAttribute>"
                    }
                }));
        if (tmpList != null) {
            TENAttributeI tmpAtt = tmpList.getAt(0);
            String tmpText = tmpAtt.stringValue();
            if (tmpText.length() > 0) {
                setText(tmpText);
                foundText = true;
            }
        }
        if (!foundText) {
            tmpList = TENListAttributes.findSubListWithFirstEntryOf(attributesExtended, (new String[][] {
                {
                    "<XML Element Name>", "SAP:extension"
                }, {
                "<XML Element Name>", "SAP:data"
            }, {
                "<XML Element Name>", "DESCRIPT"
                }, {
                "<XML TextAttribute>"
                }
            }));
            tmpList = TENListAttributes.findSubListWithFirstEntryOf(attributesExtended, "<XML Element Name>",
                    "");
            if (tmpList != null) {
                TENAttributeI tmpAtt = tmpList.getAt(0);
                String tmpText = tmpAtt.stringValue();
                if (tmpText.length() > 0) {
                    setText(tmpText);
                    foundText = true;
                }
            }
        }
        if (!foundText) {
            tmpList = TENListAttributes.findSubListWithFirstEntryOf(attributesExtended, (new String[][] {
                {
                    "<XML Element Name>", "SAP:extension"
                }, {
                "<XML Element Name>", "SAP:data"
            }, {
                "<XML Element Name>", "STEXT"
                }, {
                "<XML TextAttribute>"
                }
            }));
            if (tmpList != null) {
                TENAttributeI tmpAtt = tmpList.getAt(0);
                String tmpText = tmpAtt.stringValue();
                if (tmpText.length() > 0) {
                    setText(tmpText);
                    foundText = true;
                }
            }
        }
        if (!foundText)
            setText("");
    }

    /**
     * Shows info.text on the label and writes the given text into the annotation entry, if there
     * is one, which synchronizeAttributeLists tries first.
     */
    public void setDefaultText(String text) {
        setText(info.text);
        TENListAttributes tmpList = TENListAttributes.findSubListWithFirstEntryOf(attributesExtended,
                "<XML Element Name>", "annotation");
        if (tmpList != null)
            FlowUtil.setTextAttributeValue(tmpList, text);
    }

    /**
     * Builds the path to the first connectable inside this group by inserting at the front of both
     * vectors, so the innermost shape ends up at index 0 paired with -1 and each enclosing group
     * follows with the child index that leads into it.
     */
    public void getConnectableStart(TENVectorObject connectables, TENVectorInt indices) {
        switch (info.type) {
        case FlowConstant.TYPE_ALL: 
        case FlowConstant.TYPE_IF: 
        case FlowConstant.TYPE_CASE: 
        case FlowConstant.TYPE_SWITCH: 
        case FlowConstant.TYPE_CHOICE: 
            // Split-type groups with content start at their split marker, child 0: the vectors
            // gain marker/-1 ahead of this/0. Without connectables the group stands for itself.
            if (FlowUtil.getConnectableCount(this) > 0) {
                connectables.insertAt(0, this);
                indices.insertAt(0, 0);
                connectables.insertAt(0, listShapes.getAt(0));
                indices.insertAt(0, -1);
            } else {
                connectables.insertAt(0, this);
                indices.insertAt(0, -1);
            }
            break;

        case FlowConstant.TYPE_IFBRANCHCASE:
        case FlowConstant.TYPE_IFBRANCHOTHERWISE:
        case FlowConstant.TYPE_CASEBRANCHCASE:
        case FlowConstant.TYPE_CASEBRANCHOTHERWISE:
        case FlowConstant.TYPE_LOOP: 
        case FlowConstant.TYPE_LOOPSWITCH: 
        case FlowConstant.TYPE_LOOPBRANCHCASE: 
        case FlowConstant.TYPE_SEQUENCE: 
        case FlowConstant.TYPE_CASEBRANCH: 
        case FlowConstant.TYPE_OTHERWISEBRANCH: 
        case FlowConstant.TYPE_WHILE: 
        case FlowConstant.TYPE_WHILESWITCH: 
        case FlowConstant.TYPE_WHILEBRANCHCASE: 
            // Container types search with findFirstConnectable: e.g. a sequence whose first
            // connectable is polygon P at index k yields P/-1 then this/k; if the found child is a
            // group, the search continues inside it.
            if (FlowUtil.getConnectableCount(this) > 0) {
                Object tmpConnectableData[] = findFirstConnectable(0, 0);
                connectables.insertAt(0, this);
                indices.insertAt(0, ((Integer)tmpConnectableData[0]).intValue());
                if (tmpConnectableData[1] instanceof FlowElementGroup)
                    ((FlowElementGroup)tmpConnectableData[1]).getConnectableStart(connectables, indices);
                else {
                    connectables.insertAt(0, tmpConnectableData[1]);
                    indices.insertAt(0, -1);
                }
            } else {
                connectables.insertAt(0, this);
                indices.insertAt(0, -1);
            }
            break;

        default:
            connectables.insertAt(0, this);
            indices.insertAt(0, -1);
            break;
        }
    }

    /**
     * Mirror of getConnectableStart for the exit point: split types end at their join marker,
     * child 1, and containers search with a second argument of 1.
     */
    protected void getConnectableStop(TENVectorObject connectables, TENVectorInt indices) {
        switch (info.type) {
        case FlowConstant.TYPE_ALL: 
        case FlowConstant.TYPE_IF: 
        case FlowConstant.TYPE_CASE: 
        case FlowConstant.TYPE_SWITCH: 
        case FlowConstant.TYPE_CHOICE: 
            if (FlowUtil.getConnectableCount(this) > 0) {
                connectables.insertAt(0, this);
                indices.insertAt(0, 1);
                connectables.insertAt(0, listShapes.getAt(1));
                indices.insertAt(0, -1);
            } else {
                connectables.insertAt(0, this);
                indices.insertAt(0, -1);
            }
            break;

        case FlowConstant.TYPE_IFBRANCHCASE:
        case FlowConstant.TYPE_IFBRANCHOTHERWISE:
        case FlowConstant.TYPE_CASEBRANCHCASE:
        case FlowConstant.TYPE_CASEBRANCHOTHERWISE:
        case FlowConstant.TYPE_LOOP: 
        case FlowConstant.TYPE_LOOPSWITCH: 
        case FlowConstant.TYPE_LOOPBRANCHCASE: 
        case FlowConstant.TYPE_SEQUENCE: 
        case FlowConstant.TYPE_CASEBRANCH: 
        case FlowConstant.TYPE_OTHERWISEBRANCH: 
        case FlowConstant.TYPE_WHILE: 
        case FlowConstant.TYPE_WHILESWITCH: 
        case FlowConstant.TYPE_WHILEBRANCHCASE: 
            if (FlowUtil.getConnectableCount(this) > 0)
                if (FlowUtil.getConnectableCount(this) > 0) {
                    Object tmpConnectableData[] = findFirstConnectable(0, 1);
                    connectables.insertAt(0, this);
                    indices.insertAt(0, ((Integer)tmpConnectableData[0]).intValue());
                    if (tmpConnectableData[1] instanceof FlowElementGroup)
                        ((FlowElementGroup)tmpConnectableData[1]).getConnectableStop(connectables, indices);
                    else {
                        connectables.insertAt(0, tmpConnectableData[1]);
                        indices.insertAt(0, -1);
                    }
                } else {
                    connectables.insertAt(0, this);
                    indices.insertAt(0, -1);
                }
            else {
                connectables.insertAt(0, this);
                indices.insertAt(0, -1);
            }
            break;

        default:
            connectables.insertAt(0, this);
            indices.insertAt(0, -1);
            break;
        }
    }

    /**
     * Split-type groups get insertionDirection 3 for layout directions 0 and 1 and 1 for
     * directions 2 and 3; other directions and other types leave it unchanged.
     */
    protected void updateInsertionDirection(int layoutDirection) {
        switch (info.type) {
        case FlowConstant.TYPE_ALL: 
        case FlowConstant.TYPE_IF: 
        case FlowConstant.TYPE_CASE: 
        case FlowConstant.TYPE_SWITCH: 
        case FlowConstant.TYPE_CHOICE: 
            switch (layoutDirection) {
            case 0:
                insertionDirection = 3;
                break;

            case 1:
                insertionDirection = 3;
                break;

            case 2:
                insertionDirection = 1;
                break;

            case 3:
                insertionDirection = 1;
                break;

            default:
                break;
            }
            break;
        }
    }

    /**
     * Restores the branch rules after structural changes; it runs at the end of every add, insert,
     * builder add and delete in this class and on accepted child change events.
     */
    public void checkBranches() {
        switch (info.type) {
        // Parallel: a filled non-default branch takes over an empty default slot, slot 0 first.
        // Example: both default sequences are empty and a new sequence S holding one shape is
        // added; S becomes defaultBranches[0] and the old default loses its flag.
        case FlowConstant.TYPE_ALL: 
            for (int i = 0; i < listShapes.getSize(); i++)
                if (listShapes.getAt(i) instanceof FlowElementGroup) {
                    FlowElementGroup tmpBranch = (FlowElementGroup)listShapes.getAt(i);
                    if (!tmpBranch.defaultGroup && tmpBranch.getShapeCount() > 0)
                        if (defaultBranches[0].getShapeCount() == 0) {
                            tmpBranch.defaultGroup = true;
                            defaultBranches[0].defaultGroup = false;
                            defaultBranches[0] = tmpBranch;
                        } else
                        if (defaultBranches[1].getShapeCount() == 0) {
                            tmpBranch.defaultGroup = true;
                            defaultBranches[1].defaultGroup = false;
                            defaultBranches[1] = tmpBranch;
                        }
                }

            // Second pass: branches that are neither default nor filled are removed, so the old
            // empty default from the example disappears.
            for (int i = 0; i < listShapes.getSize(); i++)
                if (listShapes.getAt(i) instanceof FlowElementGroup) {
                    FlowElementGroup tmpBranch = (FlowElementGroup)listShapes.getAt(i);
                    if (!tmpBranch.defaultGroup && tmpBranch.getShapeCount() == 0)
                        removeShape(tmpBranch);
                }

            break;

        // Case: branches are judged by their inner sequence at child 0; a filled non-default case
        // branch replaces the first default only when that default's sequence is empty.
        case FlowConstant.TYPE_CASE:
            for (int i = 0; i < listShapes.getSize(); i++)
                if (listShapes.getAt(i) instanceof FlowElementGroup) {
                    FlowElementGroup tmpBranch = (FlowElementGroup)listShapes.getAt(i);
                    if (!tmpBranch.defaultGroup && tmpBranch.getShapeCount() > 0) {
                        TENShapeGroup tmpShapeCase = (TENShapeGroup)tmpBranch.getShapeAt(0);
                        if (tmpShapeCase.getShapeCount() > 0 && defaultBranches[0].getShapeCount() > 0) {
                            TENShapeGroup tmpDefaultShapeCase = (TENShapeGroup)defaultBranches[0].getShapeAt(0);
                            if (tmpDefaultShapeCase.getShapeCount() == 0) {
                                tmpBranch.defaultGroup = true;
                                defaultBranches[0].defaultGroup = false;
                                defaultBranches[0] = tmpBranch;
                            }
                        }
                    }
                }

            // Non-default case branches whose sequence is empty are removed, and their sequence is
            // removed from them as well.
            for (int i = 0; i < listShapes.getSize(); i++)
                if (listShapes.getAt(i) instanceof FlowElementGroup) {
                    FlowElementGroup tmpBranch = (FlowElementGroup)listShapes.getAt(i);
                    if (!tmpBranch.defaultGroup && tmpBranch.getShapeCount() > 0) {
                        TENShapeGroup tmpShapeCase = (TENShapeGroup)tmpBranch.getShapeAt(0);
                        if (tmpShapeCase.getShapeCount() == 0) {
                            removeShape(tmpBranch);
                            tmpBranch.removeShape(tmpBranch.getShapeAt(0));
                        }
                    }
                }

            // the otherwise branch is kept at index 2
            for (int i = 1; i < listShapes.getSize() - 1; i++)
                if (listShapes.getAt(i) instanceof FlowElementGroup) {
                    // On a mismatch the otherwise branch is moved and connectors relaid at once,
                    // because insert and setAttributesExt address branches by child index.
                    FlowElementGroup tmpBranch = (FlowElementGroup)listShapes.getAt(i);
                    if (tmpBranch == defaultBranches[1] && i != 2) {
                        listShapes.removeAt(i);
                        listShapes.insertAt(2, tmpBranch);
                        layoutConnectables();
                        super.layoutConnectors();
                    }
                }

            // Renumbers case conditions: the n-th case branch is paired with the attribute named n
            // followed by case.condition, and its condition text goes to
            // FlowAttributeTable.updateLinks with the branch's child index.
            TENListAttributes attributes = new TENListAttributes();
            getAttributesExt(attributes, 0);
            int caseCounter = 0;
            for (int i = 2; i < getShapeCount() - 2; i++)
                if (getShapeAt(i) instanceof FlowElementGroup && ((FlowElementGroup)getShapeAt(i)).info.type == FlowConstant.TYPE_CASEBRANCHCASE) {
                    caseCounter++;
                    int attrSize = attributes.getSize();
                    int indexCorr = 0;
                    for (int j = 0; j < attrSize; j++) {
                        TENAttributeI attr = attributes.getAt(j);
                        int indexOther = attr.getName().indexOf("otherwise.name");
                        if (indexOther > -1)
                            indexCorr++;
                        else
                        {
                            int indexCase = attr.getName().indexOf("case.condition");
                            if (indexCase >= 0) {
                                // The prefix before case.condition must be all digits, e.g.
                                // 3case.condition gives 3; an unprefixed name is skipped.
                                String strIndex = attr.getName().substring(0, indexCase);
                                if (strIndex.length() != 0)
                                    try {
                                        byte bytes[] = strIndex.getBytes();
                                        boolean isNumber = true;
                                        int k = 0;
                                        do {
                                            if (k >= bytes.length)
                                                break;
                                            isNumber = isNumber && Character.isDigit((char)bytes[k]);
                                            k++;
                                        } while (true);
                                        if (isNumber) {
                                            int attrCaseIndex = Integer.valueOf(strIndex).intValue();
                                            if (caseCounter == attrCaseIndex) {
                                                String newText = attr.getString();
                                                FlowAttributeTable.updateLinks(this, i, newText, false);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                            }
                        }
                    }

                }

            break;

        default:
            break;
        }
    }

    /**
     * Places a shape at a branch and element position. Split groups count branches from child
     * index 2, so indexBranch 0 is index 2: the case branch of an if, the otherwise branch of a
     * case group. Loop and while insert after the start marker at 1 + indexElement; other types
     * only run checkBranches.
     */
    public void insert(TENAbstractShape shape, int indexBranch, int indexElement) {
        switch (info.type) {
        case FlowConstant.TYPE_ALL:
            ((TENShapeGroup)listShapes.getAt(2 + indexBranch)).insertShape(shape, indexElement);
            break;

        case FlowConstant.TYPE_IF:
            ((TENShapeGroup)listShapes.getAt(2 + indexBranch)).insertShape(shape, indexElement);
            break;

        case FlowConstant.TYPE_CASE:
            ((TENShapeGroup)listShapes.getAt(2 + indexBranch)).insertShape(shape, indexElement);
            break;

        case FlowConstant.TYPE_LOOP:
        case FlowConstant.TYPE_WHILE:
            insertShape(shape, 1 + indexElement);
            break;

        default:
            break;
        }
        checkBranches();
    }

    /**
     * The type decides where a new shape lands: parallel wraps it in a fresh sequence with a
     * toggle button, so it becomes a branch of its own; branch types forward it to their inner
     * sequence; case wraps it in a new case branch whose sequence receives it; others take it
     * directly.
     */
    public void addShape(TENAbstractShape shape) {
        switch (info.type) {
        case FlowConstant.TYPE_ALL: {
            TENShapeGroup tmpShapeAll = (TENShapeGroup)FlowFactory.createElement(organizer, FlowConstant.TYPE_SEQUENCE);
            ((TENGraphableGroup)tmpShapeAll).setHasToggleButton(true);
            tmpShapeAll.addShape(shape);
            super.addShape(tmpShapeAll);
            break;
        }
        case FlowConstant.TYPE_IFBRANCHCASE:
        case FlowConstant.TYPE_IFBRANCHOTHERWISE:
        case FlowConstant.TYPE_CASEBRANCHCASE:
        case FlowConstant.TYPE_CASEBRANCHOTHERWISE:
        case FlowConstant.TYPE_CASEBRANCH:
        case FlowConstant.TYPE_OTHERWISEBRANCH:
            ((TENShapeGroup)listShapes.getAt(0)).addShape(shape);
            break;

        case FlowConstant.TYPE_CASE: {
            TENShapeGroup tmpShapeCase = (TENShapeGroup)FlowFactory.createElement(organizer, FlowConstant.TYPE_CASEBRANCHCASE);
            TENShapeGroup tmpShapeSequence = (TENShapeGroup)tmpShapeCase.getShapeAt(0);
            tmpShapeCase.setSelectable(false);
            tmpShapeCase.setMoveable(false);
            tmpShapeSequence.setMoveable(false);
            tmpShapeSequence.addShape(shape);
            super.addShape(tmpShapeCase);
            break;
        }
        default:
            super.addShape(shape);
            break;
        }
        checkBranches();
    }

    /**
     * Same routing as the single-argument addShape, passing the listen flag down at each level.
     */
    public void addShape(TENAbstractShape shape, boolean listen) {
        switch (info.type) {
        case FlowConstant.TYPE_ALL: {
            TENShapeGroup tmpShapeAll = (TENShapeGroup)FlowFactory.createElement(organizer, FlowConstant.TYPE_SEQUENCE);
            ((TENGraphableGroup)tmpShapeAll).setHasToggleButton(true);
            tmpShapeAll.addShape(shape, listen);
            super.addShape(tmpShapeAll, listen);
            break;
        }
        case FlowConstant.TYPE_IFBRANCHCASE:
        case FlowConstant.TYPE_IFBRANCHOTHERWISE:
        case FlowConstant.TYPE_CASEBRANCHCASE:
        case FlowConstant.TYPE_CASEBRANCHOTHERWISE:
        case FlowConstant.TYPE_CASEBRANCH:
        case FlowConstant.TYPE_OTHERWISEBRANCH:
            ((TENShapeGroup)listShapes.getAt(0)).addShape(shape, listen);
            break;

        case FlowConstant.TYPE_CASE: {
            TENShapeGroup tmpShapeCase = (TENShapeGroup)FlowFactory.createElement(organizer, FlowConstant.TYPE_CASEBRANCHCASE);
            TENShapeGroup tmpShapeSequence = (TENShapeGroup)tmpShapeCase.getShapeAt(0);
            tmpShapeCase.setSelectable(false);
            tmpShapeCase.setMoveable(false);
            tmpShapeSequence.setMoveable(false);
            tmpShapeSequence.addShape(shape, listen);
            super.addShape(tmpShapeCase, listen);
            break;
        }
        default:
            super.addShape(shape, listen);
            break;
        }
        checkBranches();
    }

    /**
     * Same routing with a position; for case the new branch is inserted at index before the shape
     * is added to its sequence.
     */
    public void insertShape(TENAbstractShape shape, int index) {
        switch (info.type) {
        case FlowConstant.TYPE_ALL: {
            TENShapeGroup tmpShapeAll = (TENShapeGroup)FlowFactory.createElement(organizer, FlowConstant.TYPE_SEQUENCE);
            ((TENGraphableGroup)tmpShapeAll).setHasToggleButton(true);
            tmpShapeAll.addShape(shape);
            super.insertShape(tmpShapeAll, index);
            break;
        }
        case FlowConstant.TYPE_IFBRANCHCASE:
        case FlowConstant.TYPE_IFBRANCHOTHERWISE:
        case FlowConstant.TYPE_CASEBRANCHCASE:
        case FlowConstant.TYPE_CASEBRANCHOTHERWISE:
        case FlowConstant.TYPE_CASEBRANCH:
        case FlowConstant.TYPE_OTHERWISEBRANCH:
            ((TENShapeGroup)listShapes.getAt(0)).insertShape(shape, index);
            break;

        case FlowConstant.TYPE_CASE: {
            TENShapeGroup tmpShapeCase = (TENShapeGroup)FlowFactory.createElement(organizer, FlowConstant.TYPE_CASEBRANCHCASE);
            TENShapeGroup tmpShapeSequence = (TENShapeGroup)tmpShapeCase.getShapeAt(0);
            super.insertShape(tmpShapeCase, index);
            tmpShapeCase.setSelectable(false);
            tmpShapeCase.setMoveable(false);
            tmpShapeSequence.setMoveable(false);
            tmpShapeSequence.addShape(shape);
            break;
        }
        default:
            super.insertShape(shape, index);
            break;
        }
        checkBranches();
    }

    /**
     * Same routing as insertShape(shape, index), passing the listen flag down at each level.
     */
    public void insertShape(TENAbstractShape shape, int index, boolean listen) {
        switch (info.type) {
        case FlowConstant.TYPE_ALL: {
            TENShapeGroup tmpShapeAll = (TENShapeGroup)FlowFactory.createElement(organizer, FlowConstant.TYPE_SEQUENCE);
            ((TENGraphableGroup)tmpShapeAll).setHasToggleButton(true);
            tmpShapeAll.addShape(shape, listen);
            super.insertShape(tmpShapeAll, index, listen);
            break;
        }
        case FlowConstant.TYPE_IFBRANCHCASE:
        case FlowConstant.TYPE_IFBRANCHOTHERWISE:
        case FlowConstant.TYPE_CASEBRANCHCASE:
        case FlowConstant.TYPE_CASEBRANCHOTHERWISE:
        case FlowConstant.TYPE_CASEBRANCH:
        case FlowConstant.TYPE_OTHERWISEBRANCH:
            ((TENShapeGroup)listShapes.getAt(0)).insertShape(shape, index, listen);
            break;

        case FlowConstant.TYPE_CASE: {
            TENShapeGroup tmpShapeCase = (TENShapeGroup)FlowFactory.createElement(organizer, FlowConstant.TYPE_CASEBRANCHCASE);
            TENShapeGroup tmpShapeSequence = (TENShapeGroup)tmpShapeCase.getShapeAt(0);
            tmpShapeCase.setSelectable(false);
            tmpShapeCase.setMoveable(false);
            tmpShapeSequence.setMoveable(false);
            tmpShapeSequence.addShape(shape, listen);
            super.insertShape(tmpShapeCase, index, listen);
            break;
        }
        default:
            super.insertShape(shape, index, listen);
            break;
        }
        checkBranches();
    }

    /**
     * Adds through the base class directly, without the wrapping that addShape applies, then runs
     * checkBranches.
     */
    protected void addShapeFromBuilder(TENAbstractShape shape) {
        super.addShape(shape);
        checkBranches();
    }

    protected void addShapeFromBuilder(TENAbstractShape shape, boolean listen) {
        super.addShape(shape, listen);
        checkBranches();
    }

    protected void insertShapeFromBuilder(TENAbstractShape shape, int index) {
        super.insertShape(shape, index);
        checkBranches();
    }

    protected void insertShapeFromBuilder(TENAbstractShape shape, int index, boolean listen) {
        super.insertShape(shape, index, listen);
        checkBranches();
    }

    /**
     * Loop and while return their pooled name number, allocated in the constructor, to the sheet's
     * pool; other types hold none.
     */
    protected void deleteNumbers() {
        TENAttributeI tmpAttribute;
        switch (info.type) {
        default:
            break;

        case FlowConstant.TYPE_LOOP: 
        case FlowConstant.TYPE_WHILE: 
            tmpAttribute = getShapeAttributeExt("name");
            organizer.sheet.poolNumbers.delete(tmpAttribute.getString());
            break;
        }
    }

    protected void deleteRuleSet() {
    }

    /**
     * Releases what the removed child owns before the base removal: a polygon's component
     * variables, messages and numbers, or a group's numbers and rule set. checkBranches then
     * reconciles any branch the deletion emptied.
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
        checkBranches();
    }

    /**
     * State 0 uses the fixed 1150 x 1150 preferred size set in the constructor; state 1 lets the
     * base class compute it from the content.
     */
    protected void updatePreferredSize() {
        switch (toggleState) {
        case 0:
            extPreferred.dx = extPreferredGroup.dx;
            extPreferred.dy = extPreferredGroup.dy;
            break;

        case 1:
            super.updatePreferredSize();
            break;
        }
    }

    /**
     * Rebuilds the auto connectors. The old ones are removed first so the vector can be refilled,
     * and the markers are pinned at indices 0 and 1 because insert and the attribute code address
     * children by index.
     */
    protected void layoutConnectables() {
        for (int i = 0; i < autoConnectors.getSize(); i++)
            internalRemoveShape((TENAbstractShape)autoConnectors.getAt(i));

        if (elementStart != null) {
            internalRemoveShape((TENAbstractShape)elementStart);
            internalInsertShape((TENAbstractShape)elementStart, 0, true);
        }
        switch (info.type) {
        case FlowConstant.TYPE_LOOP: 
        case FlowConstant.TYPE_WHILE: 
            break;

        default:
            if (elementStop != null) {
                internalRemoveShape((TENAbstractShape)elementStop);
                internalInsertShape((TENAbstractShape)elementStop, 1, true);
            }
            break;
        }
        switch (info.type) {
        case FlowConstant.TYPE_ALL: 
            FlowUtil.connectParallel(organizer, this, autoConnectors, true, true);
            break;

        // If: the TRUE_EVT text under the extension's if entry labels connector 0 and the
        // FALSE_EVT text labels connector 2, each only when that connector exists.
        case FlowConstant.TYPE_IF: {
            FlowUtil.connectParallel(organizer, this, autoConnectors, true, true);
            TENListAttributes tmpNameAttributes = TENListAttributes.findSubListWithFirstEntryOf(
                    attributesExtended, "<XML Element Name>", "SAP:extension");
            if (tmpNameAttributes != null) {
                tmpNameAttributes = TENListAttributes.findSubListWithFirstEntryOf(tmpNameAttributes,
                        "<XML Element Name>", "SAP:if");
                if (tmpNameAttributes != null) {
                    TENListAttributes tmpAttributes = TENListAttributes
                            .findSubListWithFirstEntryOf(tmpNameAttributes, "<XML Element Name>", "TRUE_EVT");
                    if (tmpAttributes != null) {
                        tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(tmpAttributes,
                                "<XML TextAttribute>");
                        if (tmpAttributes != null) {
                            TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
                            if (autoConnectors.getSize() > 0)
                                ((TENAbstractShape)autoConnectors.getAt(0)).setText(tmpAttribute.getString());
                        }
                    }
                    tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(tmpNameAttributes,
                            "<XML Element Name>", "FALSE_EVT");
                    if (tmpAttributes != null) {
                        tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(tmpAttributes,
                                "<XML TextAttribute>");
                        if (tmpAttributes != null) {
                            TENAttributeI tmpAttribute = tmpAttributes.getAt(0);
                            if (autoConnectors.getSize() > 2)
                                ((TENAbstractShape)autoConnectors.getAt(2)).setText(tmpAttribute.getString());
                        }
                    }
                }
            }
            break;
        }
        // Case: the otherwise branch's connector gets the default others message once, and only
        // while its text is empty; the position uses the same (i - 1) * 2 - 2 spacing as
        // setAttributesExt.
        case FlowConstant.TYPE_CASE: {
            FlowUtil.connectParallel(organizer, this, autoConnectors, true, true);
            for (int i = 1; i < listShapes.getSize(); i++)
                if (listShapes.getAt(i) instanceof FlowElementGroup) {
                    FlowElementGroup tmpGroup = (FlowElementGroup)listShapes.getAt(i);
                    String element = (String)tmpGroup.getAttributeExtValue("<XML Element Name>");
                    int index = ((i - 1) * 2) - 2;
                    if (index >= 0 && autoConnectors.getSize() > index
                            && element.equalsIgnoreCase("otherwise")
                            && !defaultText
                            && ((TENAbstractShape)autoConnectors.getAt(index)).getText().length() == 0) {
                        ((TENAbstractShape)autoConnectors.getAt(index)).setText(uiManager.getString(TENWorkflowConstant.DEFAULT_NAME_MESSAGE_OTHERS));
                        defaultText = true;
                    }
                }

            break;
        }
        case FlowConstant.TYPE_LOOP:
        case FlowConstant.TYPE_WHILE:
        	FlowUtil.connectSerial(organizer, this, autoConnectors);
            break;

        case FlowConstant.TYPE_SWITCH:
        case FlowConstant.TYPE_CHOICE:
            FlowUtil.connectParallel(organizer, this, autoConnectors, true, true);
            break;

        default:
            FlowUtil.connectSerial(organizer, this, autoConnectors);
            break;
        }
        // The new connectors join the children before the base layout positions them.
        for (int i = 0; i < autoConnectors.getSize(); i++)
            internalAddShape((TENAbstractShape)autoConnectors.getAt(i), true);

        super.layoutConnectables();
        // After the base layout, loop and while route their repeat connector by hand.
        switch (info.type) {
        case FlowConstant.TYPE_LOOP: {
            TENShapeGroup tmpGroup = (TENShapeGroup)elementStop;
            if (tmpGroup != null && tmpGroup.getShapeCount() > 0) {
                tmpGroup = (TENShapeGroup)tmpGroup.getShapeAt(0);
                if (tmpGroup != null && tmpGroup.getShapeCount() > 0) {
                    // Route from the repeat element inside the loop switch back to the start
                    // marker. Direction 0 example: repeat center x 500, bottom 800, group bottom
                    // 2000, start center x 100, bottom 300 give (500,800), (500,1800), (100,1800),
                    // (100,300). Direction 2 runs 200 units inside the group's left edge.
                    TENInsets insElementStart = ((TENAbstractShape)elementStart).getBounds();
                    TENInsets insElementStop = tmpGroup.getShapeAt(0).getBounds();
                    int ptsConnectorRepeat[][] = new int[4][3];
                    switch (layoutDirection) {
                    case 0:
                        ptsConnectorRepeat[0][0] = insElementStop.getCenterX();
                        ptsConnectorRepeat[0][1] = insElementStop.bottom;
                        ptsConnectorRepeat[1][0] = insElementStop.getCenterX();
                        ptsConnectorRepeat[1][1] = insShape.bottom - 200;
                        ptsConnectorRepeat[2][0] = insElementStart.getCenterX();
                        ptsConnectorRepeat[2][1] = insShape.bottom - 200;
                        ptsConnectorRepeat[3][0] = insElementStart.getCenterX();
                        ptsConnectorRepeat[3][1] = insElementStart.bottom;
                        break;

                    case 2:
                        ptsConnectorRepeat[0][0] = insElementStop.left;
                        ptsConnectorRepeat[0][1] = insElementStop.getCenterY();
                        ptsConnectorRepeat[1][0] = insShape.left + 200;
                        ptsConnectorRepeat[1][1] = insElementStop.getCenterY();
                        ptsConnectorRepeat[2][0] = insShape.left + 200;
                        ptsConnectorRepeat[2][1] = insElementStart.getCenterY();
                        ptsConnectorRepeat[3][0] = insElementStart.left;
                        ptsConnectorRepeat[3][1] = insElementStart.getCenterY();
                        break;

                    case 1:
                    case 3:
                    default:
                        break;
                    }
                    connectorRepeat.setShapePts(ptsConnectorRepeat);
                }
            }
            break;
        }
        case FlowConstant.TYPE_WHILE:
        	layoutWhileConnectors();
            break;
        }
    }

    /**
     * Reapplies the manual back-edge routing after every base connector layout, with the same
     * geometry as layoutConnectables.
     */
    protected void layoutConnectors() {
        super.layoutConnectors();
        switch (info.type) {
        default:
            break;

        case FlowConstant.TYPE_LOOP: {
            TENShapeGroup tmpGroup = (TENShapeGroup)elementStop;
            if (tmpGroup != null && tmpGroup.getShapeCount() > 0) {
                tmpGroup = (TENShapeGroup)tmpGroup.getShapeAt(0);
                if (tmpGroup != null && tmpGroup.getShapeCount() > 0) {
                    TENInsets insElementStart = ((TENAbstractShape)elementStart).getBounds();
                    TENInsets insElementStop = tmpGroup.getShapeAt(0).getBounds();
                    int ptsConnectorRepeat[][] = new int[4][2];
                    switch (layoutDirection) {
                    case 0:
                        ptsConnectorRepeat[0][0] = insElementStop.getCenterX();
                        ptsConnectorRepeat[0][1] = insElementStop.bottom;
                        ptsConnectorRepeat[1][0] = insElementStop.getCenterX();
                        ptsConnectorRepeat[1][1] = insShape.bottom - 200;
                        ptsConnectorRepeat[2][0] = insElementStart.getCenterX();
                        ptsConnectorRepeat[2][1] = insShape.bottom - 200;
                        ptsConnectorRepeat[3][0] = insElementStart.getCenterX();
                        ptsConnectorRepeat[3][1] = insElementStart.bottom;
                        break;

                    case 2:
                        ptsConnectorRepeat[0][0] = insElementStop.left;
                        ptsConnectorRepeat[0][1] = insElementStop.getCenterY();
                        ptsConnectorRepeat[1][0] = insShape.left + 200;
                        ptsConnectorRepeat[1][1] = insElementStop.getCenterY();
                        ptsConnectorRepeat[2][0] = insShape.left + 200;
                        ptsConnectorRepeat[2][1] = insElementStart.getCenterY();
                        ptsConnectorRepeat[3][0] = insElementStart.left;
                        ptsConnectorRepeat[3][1] = insElementStart.getCenterY();
                        break;

                    case 1:
                    case 3:
                    default:
                        break;
                    }
                    connectorRepeat.setShapePts(ptsConnectorRepeat);
                }
            }
            break;
        }
        case FlowConstant.TYPE_WHILE:
        	layoutWhileConnectors();
            break;
        }
    }

    /**
     * Chooses the background before the base paint: the theme's selection color when the group
     * itself is the selection (selection 0), otherwise a level color. Level 1 maps to colors[0]
     * and level 6 to colors[1]; inside a glass group the level is taken from the graph collection
     * instead of the organizer.
     */
    protected void paintContainer(TENGraphics gfx, TENInsets insContainer) {
        TENVectorObject collectionTree = TENShapeUtil.recoverShapeTree(organizer, this);
        boolean inGlassGroup = false;
        for (int i = 0; i < collectionTree.getSize(); i++)
            if (collectionTree.getAt(i) instanceof TENGraphGlassGroup)
                inGlassGroup = true;

        if (selection != 0)
            if (inGlassGroup) {
                TENShapeUtil.recoverShapeTreeDepth(organizer.getGraphCollection());
                int level = TENShapeUtil.recoverShapeTreeLevel(organizer.getGraphCollection(), this);
                level--;
                paint.setColorInstanceCustom(colors[level % 4]);
            } else {
                int levelCount = TENShapeUtil.recoverShapeTreeDepth(organizer);
                int level = TENShapeUtil.recoverShapeTreeLevel(organizer, this);
                levelCount++;
                level--;
                paint.setColorInstanceCustom(colors[level % 4]);
            }
        else
            paint.setColorInstanceCustom(selectionColor);
        super.paintContainer(gfx, insContainer);
    }

    /**
     * Collapsed view: fills the bounds with the info's icon as a texture tinted by the paint color
     * index, raised to at least 1, then draws the label under the group.
     */
    protected void paintCollapsedGroup(TENGraphics gfx, TENInsets insGroup) {
        TENTexture toggleStateTexture = new TENTexture(TENGfxUtil.getRaster(info.icon_internal));
        if (toggleStateTexture != null) {
            TENPaint paintState = envGfx.createPaint(toggleStateTexture);
            paintState.textureSmooth = false;
            paintState.styleTextureCustom = 2;
            switch (paint.colorIndex) {
            default:
                break;

            case -1:
                paintState.colorIndexTextureCustom = paint.colorIndexAutomatic;
                break;
            }
            paintState.colorIndexTextureCustom = paint.colorIndex;
            paintState.colorIndexTextureCustom = Math.max(1, paintState.colorIndexTextureCustom);
            gfx.use(TENGraphics.STROKE_NULL, paintState);
            gfx.fillRect(insGroup);
        }
        if (!label.getText().equals("")) {
            TENInsets groupBounds = getBounds();
            TENInsets oldLabelBounds = new TENInsets(label.getBounds());
            TENInsets labelBounds = label.getBounds();
            // The label is moved so its left edge meets the group's and its top sits one device
            // unit below the group's bottom, then widened to the group's right edge; bounds,
            // alignment and transparency are restored afterwards so the normal label is
            // unaffected.
            labelBounds.offset(groupBounds.left - labelBounds.left, (groupBounds.bottom - labelBounds.top) + gfx.env.toLog(1));
            labelBounds.right = groupBounds.right;
            label.setBounds(labelBounds);
            label.paint.transparency = 100;
            label.paint.transparent = true;
            label.alignVertical = 32;
            label.alignHorizontal = 2;
            label.paint(gfx);
            label.setBounds(new TENInsets(oldLabelBounds));
            label.alignVertical = 16;
            label.alignHorizontal = 1;
            label.paint.transparency = 0;
            label.paint.transparent = false;
        }
    }

    /**
     * Lets outside code fire a change event through this group's own listeners.
     */
    public void sendChangedEvent(TENShapeChangedEvent ev) {
        processShapeEvent(ev);
    }

    /**
     * Adds group items after the base menu. Selection 0 means the group itself is selected and
     * offers paste-in on sequences; selection 1 means a child at selectionIndex is selected.
     */
    protected void fillPopupMenu(JPopupMenu menu) {
        super.fillPopupMenu(menu);
        switch (selection) {
        case 0:
            if (graphgroup.getChangeable())
                switch (info.type) {
                case FlowConstant.TYPE_SEQUENCE:
                    JMenuItem item = uiManager.createMenuItem(55102);
                    item.setActionCommand("PASTE_IN");
                    item.addActionListener(this);
                    menu.add(item);
                    break;
                default:
                    break;
                }
            break;

        case 1:
            if (!graphgroup.getChangeable())
                break;
            // Items apply only to a polygon or to a child group with no inner selection of its
            // own.
            TENAbstractShape tmpShape = listShapes.getAt(selectionIndex);
            if (tmpShape instanceof FlowElementPolygon
                    || tmpShape instanceof FlowElementGroup && tmpShape.getSelection() == 0) {
                // Paste before and behind are not offered on a sequence child.
                if (tmpShape instanceof FlowElementPolygon
                        || (tmpShape instanceof FlowElementGroup && ((FlowElementGroup)tmpShape).info.type != FlowConstant.TYPE_SEQUENCE)) {
                    if (menu.getComponentCount() > 0)
                        menu.addSeparator();
                    JMenuItem item = uiManager.createMenuItem(55100);
                    item.setActionCommand("PASTE_BEFORE");
                    item.addActionListener(this);
                    menu.add(item);
                    item = uiManager.createMenuItem(55101);
                    item.setActionCommand("PASTE_BEHIND");
                    item.addActionListener(this);
                    menu.add(item);
                }
                if (menu.getComponentCount() > 0)
                    menu.addSeparator();
                JMenuItem item = uiManager.createMenuItem(55200);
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
                // Parallel groups protect their sequences, if groups their case and otherwise
                // branches, branch containers their inner sequence, and case groups their case and
                // otherwise branches.
                boolean addDelete = true;
                // fixed branches of a group can't be deleted on their own
                if (tmpShape instanceof FlowElementGroup && tmpShape.getSelection() == 0) {
                    FlowElementGroup tmpGroup = (FlowElementGroup)tmpShape;
                    switch (type) {
                    case FlowConstant.TYPE_ALL: 
                        if (tmpGroup.type == FlowConstant.TYPE_SEQUENCE)
                            addDelete = false;
                        break;

                    case FlowConstant.TYPE_IF: 
                        if (tmpGroup.type == FlowConstant.TYPE_IFBRANCHCASE || tmpGroup.type == FlowConstant.TYPE_IFBRANCHOTHERWISE)
                            addDelete = false;
                        break;

                    case FlowConstant.TYPE_IFBRANCHCASE:
                    case FlowConstant.TYPE_IFBRANCHOTHERWISE:
                    case FlowConstant.TYPE_CASEBRANCHCASE:
                    case FlowConstant.TYPE_CASEBRANCHOTHERWISE:
                        if (tmpGroup.type == FlowConstant.TYPE_SEQUENCE)
                            addDelete = false;
                        break;

                    case FlowConstant.TYPE_CASE: 
                        if (tmpGroup.type == FlowConstant.TYPE_CASEBRANCHCASE || tmpGroup.type == FlowConstant.TYPE_CASEBRANCHOTHERWISE)
                            addDelete = false;
                        break;
                    }
                }
                if (addDelete) {
                    if (menu.getComponentCount() > 0)
                        menu.addSeparator();
                    item = uiManager.createMenuItem(55004);
                    item.setActionCommand("DELETE");
                    item.addActionListener(this);
                    menu.add(item);
                }
            }
            break;
        }
    }

    /**
     * Every command runs inside one undo/redo group, so each menu action is undone as a single
     * step.
     */
    public void actionPerformed(ActionEvent event) {
        ((FlowOrganizer)shapeContainer).urManager.undoRedo.beginOfGroup();
        if (event.getActionCommand().equals("DELETE")) {
            deleteSelected();
            processShapeEvent(new TENShapeChangedEvent(this));
            shapeContainer.revalidate();
            shapeContainer.repaint();
            ((FlowOrganizer)getShapeContainer()).editor.updateInformationMap(null);
        } else
        if (event.getActionCommand().equals("PASTE_BEFORE")) {
            switch (selection) {
            default:
                break;

            case 1:
                pasteElements(listShapes.getAt(selectionIndex), selectionIndex, true);
                break;
            }
        } else
        if (event.getActionCommand().equals("PASTE_BEHIND")) {
            switch (selection) {
            default:
                break;

            case 1:
                // Behind means the index after the selected child, pasted with ascending false.
                pasteElements(listShapes.getAt(selectionIndex), selectionIndex + 1, false);
                break;
            }
        } else
        if (event.getActionCommand().equals("PASTE_IN")) {
            switch (selection) {
            default:
                break;

            case 0:
                pasteElements(null, 0, true);
                break;
            }
        } else
        if (event.getActionCommand().equals("CREATE_ALL")) {
            switch (selection) {
            default:
                break;

            case 1:
                // The last two arguments give the branch and element position the selected shape
                // takes in the new group: here branch 1 of a parallel group, the second default
                // sequence.
                createGroup(listShapes.getAt(selectionIndex), selectionIndex, FlowConstant.TYPE_ALL, 1, 0);
                break;
            }
        } else
        if (event.getActionCommand().equals("CREATE_IF_TRUE")) {
            switch (selection) {
            default:
                break;

            case 1:
                // If-true puts the shape in branch 0, the case branch at index 2; if-false below
                // uses branch 1, the otherwise branch at index 3.
                createGroup(listShapes.getAt(selectionIndex), selectionIndex, FlowConstant.TYPE_IF, 0, 0);
                break;
            }
        } else
        if (event.getActionCommand().equals("CREATE_IF_FALSE")) {
            switch (selection) {
            default:
                break;

            case 1:
                createGroup(listShapes.getAt(selectionIndex), selectionIndex, FlowConstant.TYPE_IF, 1, 0);
                break;
            }
        } else
        if (event.getActionCommand().equals("CREATE_CASE_CONDITION")) {
            switch (selection) {
            default:
                break;

            case 1:
                // For a case group branch 1 is the case branch at index 3 and branch 0 the
                // otherwise branch at index 2, since the constructor adds otherwise first.
                createGroup(listShapes.getAt(selectionIndex), selectionIndex, FlowConstant.TYPE_CASE, 1, 0);
                break;
            }
        } else
        if (event.getActionCommand().equals("CREATE_CASE_OTHERWISE")) {
            switch (selection) {
            default:
                break;

            case 1:
                createGroup(listShapes.getAt(selectionIndex), selectionIndex, FlowConstant.TYPE_CASE, 0, 0);
                break;
            }
        } else if (event.getActionCommand().equals("CREATE_LOOP") && selection == 1)
        	createGroup(listShapes.getAt(selectionIndex), selectionIndex, FlowConstant.TYPE_LOOP, 0, 0);
        ((FlowOrganizer)shapeContainer).urManager.undoRedo.endOfGroup();
    }

    /**
     * Builds the clipboard content into a temporary sheet, inserts its elements at indexInsert and
     * announces them with the clipboard text through ProcessElementsPastedEvent. Any failure is
     * printed and ends the paste at that step.
     */
    public void pasteElements(TENAbstractShape selectedShape, int indexInsert, boolean ascending) {
        try {
            SIC_WF_Clipboard clipboardFunctions = SIC_WF_Clipboard.getInstance(organizer.sheet);
            TENListAttributes attributes = clipboardFunctions.pasteAttributes();
            FlowBuilder builder = FlowBuilder.getInstance(100);
            FlowSheet sheet = (FlowSheet)builder.build((FlowOrganizerView)graphgroup, attributes);
            TENVectorObject tmpVElements = new TENVectorObject();
            String tmpElementBPML = clipboardFunctions.paste();
            // The inserted elements are copied into a separate vector that travels with the event.
            TENShapeUtil.insertShapes(this, sheet.elements, indexInsert, ascending);
            for (int i = 0; i < sheet.elements.getSize(); i++)
                tmpVElements.add(sheet.elements.getAt(i));

            ((FlowEventMediator)getEventMediator()).mediateProcessEvent(new ProcessElementsPastedEvent(this, this,
                    selectedShape, tmpVElements, tmpElementBPML, ascending));
        } catch (Throwable throwable) {
            throwable.printStackTrace(System.err);
        }
        // Runs even after a failed paste, so the view and branch rules reflect whatever was
        // inserted.
        processShapeEvent(new TENShapeChangedEvent(this));
        shapeContainer.revalidate();
        shapeContainer.repaint();
        checkBranches();
    }

    /**
     * Wraps shape in a new group of grouptype at indexInsert; index1 and index2 give the branch
     * and element position it takes inside. Returns false only when shape is neither a polygon nor
     * a group; every other path, including a factory that returns nothing, ends with a container
     * refresh and true.
     */
    protected boolean createGroup(TENAbstractShape shape, int indexInsert, int grouptype, int index1, int index2) {
        if (!(shape instanceof FlowElementPolygon) && !(shape instanceof FlowElementGroup))
            return false;
        Object elements = FlowFactory.create(organizer, grouptype);
        if (elements != null && elements instanceof TENWorkflowElement[] && ((TENWorkflowElement[])elements).length > 0) {
            TENWorkflowElement tmpElements[] = (TENWorkflowElement[])elements;
            // The factory result's first element is the new group, laid out before it is inserted.
            Object tmpElement = tmpElements[0];
            ((TENAbstractShape)tmpElement).invalidate();
            ((TENAbstractShape)tmpElement).revalidate();
            ((TENAbstractShape)tmpElement).layout();
            int tmpIndexInsertion = 0;
            if (shape instanceof TENShapeCollectionI) {
                TENShapeCollectionI tmpCollection = (TENShapeCollectionI)shape;
                if (tmpCollection instanceof TENShapeGroup) {
                    TENShapeGroup tmpGroup = (TENShapeGroup)tmpCollection;
                    int tmpOffsetInsertionStart = tmpGroup.getInsertionOffsetStart();
                    int tmpOffsetInsertionStop = tmpGroup.getInsertionOffsetStop();
                    // Looks up the slot inside the selected group; a negative result means append
                    // at the end.
                    tmpIndexInsertion = findInsertionIndex(tmpGroup, shape, tmpOffsetInsertionStart, tmpOffsetInsertionStop, 0, 0);
                    if (tmpIndexInsertion < 0)
                        tmpIndexInsertion = tmpGroup.getShapeCount();
                }
                // An empty selected group receives the new element inside itself; a non-empty one
                // is replaced at indexInsert by the new element, which then takes it in at
                // (index1, index2).
                if (((TENShapeGroup)tmpCollection).getShapeCount() == 0) {
                    tmpCollection.insertShape((TENAbstractShape)tmpElement, tmpIndexInsertion);
                    ((FlowEventMediator)getEventMediator()).mediateElementEvent(new ElementCreatedEvent(shape,
                            (TENShapeGroup)shape, tmpIndexInsertion));
                } else {
                    internalRemoveShape(shape);
                    internalInsertShape((TENAbstractShape)tmpElement, indexInsert, true);
                    ((FlowElementGroup)tmpElement).insert(shape, index1, index2);
                    if (shape instanceof TENShapeGroup)
                        ((FlowEventMediator)getEventMediator()).mediateElementEvent(new ElementCreatedEvent(shape,
                                (TENShapeGroup)shape, tmpIndexInsertion));
                }
            } else
            if ((shape instanceof FlowElementPolygon) || (shape instanceof FlowElementGroup)) {
                // Polygon path: a group made by createElement is recorded with the undo manager as
                // created and, once the shape moves into it, as swapped, then inserted at
                // indexInsert.
                internalRemoveShape(shape);
                FlowElementGroup groupLoop = (FlowElementGroup)FlowFactory.createElement(organizer, grouptype);
                ((FlowOrganizer)organizer.getShapeContainer()).urManager.elementCreated(new ElementCreatedEvent(groupLoop,
                        this, indexInsert));
                groupLoop.setLayoutDirection(layoutDirection);
                groupLoop.insert(shape, index1, index2);
                ((FlowOrganizer)organizer.getShapeContainer()).urManager.elementSwapped(new ElementSwappedEvent(shape,
                        this, shape.getParentGroup(), indexInsert, index1));
                internalInsertShape(groupLoop, indexInsert, true);
                processShapeEvent(new TENShapeChangedEvent(this));
                shapeContainer.revalidate();
                shapeContainer.repaint();
            }
        }
        // Refreshes the container on every path that passed the type check.
        shapeContainer.invalidate();
        shapeContainer.revalidate();
        shapeContainer.repaint();
        return true;
    }

    /**
     * Copies the extended attributes for forWhat into a new list.
     */
    @Override
	public TENListAttributes getWorkflowElementAttributes(int forWhat) {
    	TENListAttributes retVal = new TENListAttributes();
    	TENListAttributes.copy(attributesExtended, retVal, forWhat);
    	return retVal;
	}

	/**
	 * Sub-shape listener that reruns checkBranches on the owning group after each accepted child
	 * change, so branches emptied or filled by edits inside them are reconciled.
	 */
	protected class FlowSubShapeAdapter extends TENGraphableGroup.GraphableSubShapeAdapter {

        public void shapeChanged(TENShapeChangedEvent event) {
            if (busy || !acceptEvents)
                return;
            super.shapeChanged(event);
            FlowElementGroup.this.checkBranches();
        }

        public FlowSubShapeAdapter(TENShapeGroup group) {
            super(group);
        }
    }

    /**
     * Converts the mouse point to logical coordinates with this graph's zoom, swapped into the
     * shared graphics environment and restored right after. When the point hits the group but none
     * of its children, the tooltip is the description text: the DESCRIPT list must have exactly
     * two entries, the second a sub-list whose first entry is the text.
     */
    protected String getTooltipText(Point at) {
        double savedZoom = envGfx.zoom;
        envGfx.zoom = graphgroup.getZoomValue();
        int hitX = envGfx.dezoomValue(at.x + graphgroup.viewport.getViewportOffsetX());
        int hitY = envGfx.dezoomValue(at.y + graphgroup.viewport.getViewportOffsetY());
        envGfx.zoom = savedZoom;
        if (internalIsHitShape(hitX, hitY) && !internalIsHitSubShape(hitX, hitY)) {
            TENListAttributes list = getAttributesExt(100);
            list = TENListAttributes.findSubListWithFirstEntryOf(list, "<XML Element Name>", "SAP:extension");
            if (list != null)
                list = TENListAttributes.findSubListWithFirstEntryOf(list, "<XML Element Name>", "SAP:properties");
            if (list != null)
                list = TENListAttributes.findSubListWithFirstEntryOf(list, "<XML Element Name>", "SAP:DESCRIPT");
            if (list != null && list.getSize() == 2 && list.getAt(1).isSubList()) {
                list = list.getAt(1).getSubList();
                return list.getAt(0).getString();
            }
        }
        return super.getTooltipText(at);
    }

    /**
     * info is assigned only after the base constructor returns, so events fired during
     * construction are ignored here.
     */
    protected void fireShapeEvent(TENShapeEvent event) {
        super.fireShapeEvent(event);
        if (info == null)
            return;
        switch (event.getID()) {
        default:
            break;

        case 2:
            switch (info.type) {
            // Case groups repaint every connector child black, covering fill, stroke and label, on
            // event ID 2.
            case FlowConstant.TYPE_CASE:
                int shapeCount = listShapes.getSize();
                for (int i = 0; i < shapeCount; i++) {
                    TENAbstractShape shape = listShapes.getAt(i);
                    if (shape instanceof FlowElementConnector) {
                        shape.paint.setColorInstance(Color.black);
                        shape.paint.setColorInstanceCustom(Color.black);
                        shape.stroke.setColorInstance(Color.black);
                        shape.stroke.setColorInstanceCustom(Color.black);
                        shape.getLabel().font.stroke.setColorInstanceCustom(Color.black);
                    }
                }

                break;
            }
            break;
        }
    }

    public FlowInfoElement getInfoElement() {
        return info;
    }

    /**
     * Revalidates the viewport after the state change, as toggleState does.
     */
    @Override
	public void setState(int toggleState) {
		super.setState(toggleState);
		FlowGraphUtils.revalidateViewPort();
	}
    
    /**
     * Routes the while's back-edge between the repeat-while element inside the switch's branch
     * case and the small stop marker. In direction 0 the points run from the stop marker's bottom
     * down to 200 above the group's bottom, across, and up to the repeat-while element's bottom;
     * direction 2 uses the group's left edge plus 200.
     */
    private void layoutWhileConnectors() {
    	TENShapeGroup tmpGroup = (TENShapeGroup)elementStart;
        if (tmpGroup != null && tmpGroup.getShapeCount() > 0) {
            tmpGroup = (TENShapeGroup)tmpGroup.getShapeAt(0);
            if (tmpGroup != null && tmpGroup.getShapeCount() > 0) {
                TENInsets insElementStart = ((TENAbstractShape)elementStop).getBounds();
                TENInsets insElementStop = tmpGroup.getShapeAt(0).getBounds();
                int ptsConnectorRepeat[][] = new int[4][2];
                switch (layoutDirection) {
                case 0:
                    ptsConnectorRepeat[3][0] = insElementStop.getCenterX();
                    ptsConnectorRepeat[3][1] = insElementStop.bottom;
                    ptsConnectorRepeat[2][0] = insElementStop.getCenterX();
                    ptsConnectorRepeat[2][1] = insShape.bottom - 200;
                    ptsConnectorRepeat[1][0] = insElementStart.getCenterX();
                    ptsConnectorRepeat[1][1] = insShape.bottom- 200;
                    ptsConnectorRepeat[0][0] = insElementStart.getCenterX();
                    ptsConnectorRepeat[0][1] = insElementStart.bottom;
                    break;

                case 2:
                    ptsConnectorRepeat[0][0] = insElementStop.left;
                    ptsConnectorRepeat[0][1] = insElementStop.getCenterY();
                    ptsConnectorRepeat[1][0] = insShape.left + 200;
                    ptsConnectorRepeat[1][1] = insElementStop.getCenterY();
                    ptsConnectorRepeat[2][0] = insShape.left+ 200;
                    ptsConnectorRepeat[2][1] = insElementStart.getCenterY();
                    ptsConnectorRepeat[3][0] = insElementStart.left;
                    ptsConnectorRepeat[3][1] = insElementStart.getCenterY();
                    break;

                case 1:
                case 3:
                default:
                    break;
                }
                connectorRepeat.setShapePts(ptsConnectorRepeat);
            }
        }
    }
}
