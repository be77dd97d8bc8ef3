/*
 * Presents the attributes of one selected workflow shape as a two-column property table, with
 * labels on the left and editable values on the right, and keeps those attributes in step with the
 * user's choices. setAttributes picks a row layout for the shape's type from FlowTableConstants,
 * collects the matching attributes into attributes, and keeps one descriptor per row in
 * attributeSettings. initCells then turns those rows into cells, whose combo contents come from
 * createCellData. Edits arrive through setValueAt, itemStateChanged and actionPerformed; these
 * refresh dependent operator and value combos, may add or remove rows, and write values back to
 * the attribute objects. updateAttributes stores a copy of the list on the shape, so setAttributes
 * must run first, and currType, attributes and attributeSettings must stay aligned row for row.
 */
package com.fensanix.component.workflow.table;

import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.DefaultBoldItem;
import com.fensanix.component.workflow.DlgBuObjectsTree;
import com.fensanix.component.workflow.DlgCreateVariable;
import com.fensanix.component.workflow.DlgEventsTree;
import com.fensanix.component.workflow.FlowEditor;
import com.fensanix.component.workflow.FlowElementGroup;
import com.fensanix.component.workflow.FlowElementPolygon;
import com.fensanix.component.workflow.FlowEventWrapper;
import com.fensanix.component.workflow.FlowGUIUtil;
import com.fensanix.component.workflow.FlowMailTextEditor;
import com.fensanix.component.workflow.FlowNameType;
import com.fensanix.component.workflow.FlowNameValue;
import com.fensanix.component.workflow.FlowUtil;
import com.fensanix.component.workflow.FlowWorkflowIdWrapper;
import com.fensanix.component.workflow.TENWorkflowSessionCache;
import com.fensanix.component.workflow.component.ComboBoxLike;
import com.fensanix.component.workflow.component.DefaultComboBoxLike;
import com.fensanix.component.workflow.condition.DlgEditCondition;
import com.fensanix.component.workflow.condition.FlowCondition;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.component.workflow.dlg.FlowOrgListDialog;
import com.fensanix.component.workflow.dlg.FlowTreeDialog;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENImmutableAttribute;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.struct.TENVectorObject;
import com.fensanix.generic.struct.TENVectorString;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Acts as its own listener for the shared editor widgets inherited from FlowTableModel, so the
 * action and item handlers first work out which widget fired and which cell the table's cell
 * editor is editing.
 */
public class FlowAttributeTableModel
        extends FlowTableModel
        implements ActionListener, ItemListener {

    /**
     * Per control type id, holds the last index handed out by getTypeCounter while initCells
     * builds cells. It is cleared at the start of each build, so the first cell of every type gets
     * index 0.
     */
    private HashMap typeCounting = new HashMap();
    /**
     * Column 0 holds the row label and column 1 the value; only column 1 is ever written back to
     * an attribute.
     */
    private static final int COLS = 2;
    Vector data = new Vector();
    /**
     * Copy of the sheet's variables held in reverse order. createCellData and
     * getComponentInputData walk it from the end, so their combos list the variables in the
     * sheet's own order.
     */
    Vector variableList = new Vector();
    /**
     * Attribute list whose index i belongs to table row i, including blank immutable attributes
     * used as spacer rows. It is built by setAttributes, edited by setValueAt and
     * setValueToAttributes, and copied onto the shape by updateAttributes.
     */
    TENListAttributes attributes;
    /**
     * Full attribute list read from the shape; it is looked up by name throughout, never shown
     * directly, and null when no shape is selected.
     */
    TENListAttributes attributesSource;
    /**
     * One descriptor per row: index 0 is the label (an Integer resource id, a String or null) and
     * index 3 the control type as an Integer. The first null entry ends the rows that initCells
     * builds.
     */
    Object [][] attributeSettings;
    /**
     * Layout chosen for currType, as pairs of attribute name and row descriptor; null when the
     * type has no layout.
     */
    Object [][] attributeSettingsMap;
    /**
     * Created on the first click on the new-variable button and reused afterwards.
     */
    DlgCreateVariable dlgCreateVar;
    /**
     * Element type taken from the string of the first source attribute, such as "assign" or
     * "while"; empty when nothing is shown. Almost every branch in this class depends on it.
     */
    private String currType = "";
    /**
     * Display name of a component or subworkflow, used in initCells to strip that name off
     * parameter values; empty when none is found.
     */
    String compName = null;

    /* ---------------------------------------------------
     * constructor
     * --------------------------------------------------- */

    public FlowAttributeTableModel (
        FlowAttributeTable table) {

        super(table.getUiManager(), table);

        // The combo and button editors are shared by all rows, so one registration here serves
        // every cell; the handlers later ask the table's cell editor which cell is being edited.
        comboEdit.addActionListener(this);
        comboExtEdit.addActionListener(this);
        comboEdit.addItemListener(this);
        comboExtEdit.addItemListener(this);
        comboExtEdit.buttonMore.addActionListener(this);
        comboExtEdit.buttonNew.addActionListener(this);
        flowTableComponentTextButtonEdit.jButton.addActionListener(this);
        flowTableComponentTextButton.jButton.addActionListener(this);
        
        // When the first component of the more-button panel is a button, it opens the mail text
        // editor in actionPerformed, which compares the event source against this same component.
        if(moreButtonPanelEdit.getComponentCount() > 0){
        	Component comp = moreButtonPanelEdit.getComponent(0);
        	if(comp != null && comp instanceof JButton){
        		((JButton)comp).addActionListener(this);
        	}
        }

        // The anonymous document class below needs a final reference to the table.
        final FlowAttributeTable finalTable = table;

        // Filters every text insertion: text rejected by the table's isValidString is dropped
        // whole, and accepted text loses each "&", so typing "A&B" enters "AB".
        textEdit.setDocument(new PlainDocument() {

            public void insertString (
                int offs,
                String str,
                AttributeSet a)
                throws
                BadLocationException {

                if (finalTable.isValidString(str)) {
                    super.insertString(offs, str.replaceAll("&", ""), a);
                }
            }
        });
    }

    /**
     * Rebuilds the whole model for the given shape, or empties it for null. It copies the sheet
     * variables, reads the shape's attributes, builds rows from the type's layout plus
     * type-specific extra rows, builds the cells, and finally inserts the subworkflow separator
     * row. Calling it again discards all previous rows and descriptors.
     */
    void setAttributes (
        TENAbstractShape element) {

        // clear also drops the source list and replaces the descriptors with an empty array, so no
        // rows from the previous shape survive.
        clear();
        variableList.clear();

        // Without an active organizer the variable list stays empty, and every variable combo
        // built later has no entries.
        if (FlowEditor.activeOrganizer != null) {

            // Copies from the last index down, so the sheet's last variable lands at index 0; for
            // example, sheet variables A, B, C are stored here as C, B, A.
            for (int i =
                FlowEditor.activeOrganizer
                    .view
                    .sheet
                    .getVariableList()
                    .getSize()
                    - 1; i >= 0; i--) {

                variableList.add(
                    FlowEditor.activeOrganizer.view.sheet.getVariableList().getAt(i));
            }
        }

        if (element != null) {

            // Only the attribute set at index 0 is shown, and updateAttributes later writes back
            // to that same index.
            TENListAttributes newAtr = element.getAttributesExt (0);
            attributesSource = newAtr;
        } else {

            attributesSource = null;
            // An empty descriptor array makes initCells build zero rows.
            attributeSettings = new Object [0][];
        }
        
        // Runs once before the attributes are known; with the empty descriptor array left by clear
        // it builds no rows, and the real cells come from the second call further down.
        initCells();
        // Reset so that a shape without attributes does not keep the previous type or name.
        currType = "";
        compName = "";
        ((FlowAttributeTable) table).cellEditor.editCell = null;

        // The first attribute's value is the element type, for example "assign" or "subworkflow".
        if (attributesSource != null && attributesSource.getSize() > 0) {

            TENAttributeI tmpAttribute;
            tmpAttribute = attributesSource.getAt( 0 );
            currType = tmpAttribute.getString();
            
            // The display name is looked up in four attributes in turn, taking the first that
            // exists with non-empty text: operation short text, subworkflow short text, operation
            // label, then subworkflow label.
            if(currType.equals("component") || currType.equalsIgnoreCase("subworkflow")){
            	TENAttributeI compNameAttr = attributesSource.getByName("operation.SAP:extension.SAP:properties.SAP:short.text");
            	if(compNameAttr == null || compNameAttr.getString().length() == 0){
            		compNameAttr = attributesSource.getByName("subworkflow.SAP:extension.SAP:properties.SAP:short.text");
            	}
            	if(compNameAttr == null || compNameAttr.getString().length() == 0){
            		compNameAttr = attributesSource.getByName("operation.SAP:extension.SAP:properties.SAP:LABEL.text");
            	}
            	if(compNameAttr == null || compNameAttr.getString().length() == 0){
            		compNameAttr = attributesSource.getByName("subworkflow.SAP:extension.SAP:properties.SAP:LABEL.text");	
            	}
            	// When all four lookups come back null, compName stays empty.
            	if(compNameAttr != null){
            		compName = compNameAttr.getValue().toString();
            	}
            }

            // Null for a type that has no layout; in that case the else branch below clears
            // everything.
            attributeSettingsMap =
                getAttributeSettingsMap (
                    currType);

            // getAttributeCount sizes the descriptor array for all rows this method will fill; for
            // "while" it may also append an empty sequence value to the source list.
            attributeSettings = new Object [
                getAttributeCount (
                	attributesSource,
                    currType)][];

            if (attributeSettingsMap != null) {

                attributes = new TENListAttributes();

                String currSetting;
                int countAttributes = 0;

                // Each layout entry whose attribute exists becomes the next row; countAttributes
                // is the index of the row being filled.
                for (int i = 0;
                    i < attributeSettingsMap.length;
                    i++) {

                    currSetting = (String) attributeSettingsMap [i] [0];
                    tmpAttribute = attributesSource.getByName (
                        currSetting);

                    if (tmpAttribute != null) {

                        // Two attributes are normalised before display: the assign expression
                        // loses its apostrophes and the condition's left expression its "&"
                        // characters. The attribute object itself receives the new value.
                        if(tmpAttribute.getName().equals("assign.select")){
                            ((TENMutableAttribute) tmpAttribute).setValue(
                            		FlowUtil.getTextWithoutApostrophe(
                            				tmpAttribute.getString()
                            		)
                            );
                        }else if(tmpAttribute.getName().equals("ruleSet.SAP:extension.SAP:condition.item.LEFTEXPR.text")){
                            ((TENMutableAttribute) tmpAttribute).setValue(
                            		FlowUtil.getTextWithoutAndChar(
                            				tmpAttribute.getString()
                            		)
                            );
                        }

                        attributes.add (
                            tmpAttribute);
                        attributeSettings[countAttributes] =
                            (Object []) attributeSettingsMap [i] [1];

                        // After these layout positions a blank spacer row follows. For "assign",
                        // layout entries 0 and 1 fill rows 0 and 1, the spacer takes row 2, and
                        // layout entry 2 goes to row 3.
                        if ((i == 1) && currType.equals("assign")
                            || (i == 0) && currType.equals("consume")
                            || (i == 0) && currType.equals("send")
                            || (i == 1) && currType.equals("sendMail")
                            || (i == 1) && currType.equals("component")
                            || (i == 1) && currType.equals("subworkflow")
                            || (i == 1) && currType.equals("all")
                            || (i == 1) && currType.equals("if")
                            || (i == 1) && currType.equals("case")
                            || (i == 1) && currType.equals("parallel")
                            || (i == 1) && currType.equals("loop")
                            || (i == 1) && currType.equals("while")) {

                            countAttributes++;
                            attributes.add(
                                new TENImmutableAttribute(
                                    "",
                                    ""));
                            attributeSettings[countAttributes] = FlowTableConstants.emptyLine;
                        }

                        // For "assign", an extra colour-label row is inserted at index 5 of both
                        // lists after layout entry 5 is added. Trace: rows 0 to 5 hold entries 0,
                        // 1, the spacer, 2, 3 and 4, and entry 5 is appended at 6. The insert then
                        // shifts entry 4 to row 6 and entry 5 to row 7, leaving row 5 as the thin
                        // separator that isSelectable and setRowHeight treat specially.
                        if ((i == 5) && (currType.equals("assign"))) {

                            countAttributes++;
                            attributes.insert(
                                5,
                                new TENImmutableAttribute(
                                    "",
                                    ""));
                            // insertLine grows the descriptor array by one, so the insert keeps it
                            // aligned with attributes.
                            insertLine(attributeSettings,
                                new Object[]{
                                    null,
                                    new Boolean(false),
                                    new Integer(-1),
                                    new Integer(FlowTableConstants.CONTROL_TYPE_ASSIGN_COLOR_LABEL)
                                },
                                5);
                        }

                        // For "if", a spacer row goes in at index 4 after layout entry 4, shifting
                        // later rows down by one in both lists.
                        if ((i == 4) && currType.equals("if")) {

                            countAttributes++;
                            attributes.insert(
                                4,
                                new TENImmutableAttribute(
                                    "",
                                    ""));
                            insertLine(attributeSettings,
                                    FlowTableConstants.emptyLine,
                                    4);
                        }
                    } else {
                        // A missing attribute takes no row: this decrement cancels the increment
                        // below, so the next found attribute fills the same index and unused slots
                        // stay null at the end of the array.
                        countAttributes--;
                    }

                    countAttributes++;
                }

                // For "sendMail", a stored message text gets one more row that holds the text
                // under a separate visual name. The lookup assumes the message attribute exists.
                if (currType.equals("sendMail")) {

                    String messageText =
                        attributesSource
                            .getByName("sendmail.call.outputMessageText.xpath")
                            .getString();

                    if (!FlowUtil.isEmptyString(messageText)) {
						
                        attributes.add(
                            new TENMutableAttribute("sendmail.call.outputMessageText.visual", messageText));

						// The static-text descriptor goes in before the array's last slot, growing
						// the array by one.
						insertLine(
                            attributeSettings,
                            new Object[]{
                                    new Integer(-1),
                                    new Boolean(true),
                                    new Integer(-1),
                                    new Integer(FlowTableConstants.CONTROL_TYPE_STATIC_TEXT)
                            },
                            attributeSettings.length - 1);

                    }						
                } else if (currType.equals("case")) {

                    int branchIndex = 0;

                    // Condition branches are gathered from the end of the source list, so they
                    // appear in reverse of their stored order, each with the custom case
                    // descriptor.
                    for (int i =
                        attributesSource.getSize()-1;
                        i >= 0;
                        i--) {

                        tmpAttribute = (attributesSource.getAt(i));

                        if (tmpAttribute != null )
                        {
                          String name = tmpAttribute.getName();

                          if (name.indexOf("case.condition") >= 0) {

                            attributes.add(
                                tmpAttribute);
                            attributeSettings [countAttributes] =
                                (Object [])
                                    FlowTableConstants.mapCaseCustom [
                                        0] [
                                        1];
                            countAttributes++;
                            branchIndex++;
                          }
                        }
                    }

                    // The otherwise branch is appended after all conditions with its own
                    // descriptor, wherever it sits in the source list.
                    for (int i = 0;
                        i < attributesSource.getSize();
                        i++) {

                        tmpAttribute = attributesSource.getAt(i);

                        if (tmpAttribute != null
                            && tmpAttribute
                                .getName()
                                .indexOf("otherwise.name")
                                >= 0) {

                            for (int j = 0;
                                j < attributes.getSize()
                                && attributes
                                    .getAt(j)
                                    .getName()
                                    .indexOf("otherwise.name")
                                    <= -1;
                                j++) {
                            }
                            attributes.add(
                                tmpAttribute);
                            attributeSettings [countAttributes] =
                                (Object [])
                                    FlowTableConstants.mapCaseCustom [
                                        1] [
                                        1];
                            countAttributes++;
                        }
                    }
                } else if (!currType.equals("loop")) {

                  // For "while", the first "sequence.value.text" is covered by the layout, and
                  // every later one becomes an extra alternative row with a value combo. For
                  // example, three stored values add two rows. The extra rows hold clones, not the
                  // source attributes.
                  if (currType.equals("while")) {

                    int rowCount = 0;

                    for (int i = 0;
                        i < attributesSource.getSize();
                        i++) {

                        tmpAttribute =
                            attributesSource.getAt(i);

                        if (tmpAttribute != null
                            && tmpAttribute
                                .getName()
                                .startsWith("sequence.value.text")) {

                                rowCount++;
                            if (rowCount != 1) {
                                attributes.add (
                                    (TENMutableAttribute) tmpAttribute.clone());
                                attributeSettings [countAttributes] =
                                    new Object [] {
                                        uiManager.getString(TENWorkflowConstant.TABLE_ROW_HEADER_STEP_VALUE),
                                        new Boolean(true),
                                        new Integer(-1),
                                        new Integer(FlowTableConstants.CONTROL_TYPE_COMBO_VALUE)
                                    };
                                countAttributes++;
                            }
                        }
                    }
                  } else if (currType.equals("if")) {

                    int i;

                    for (i = 0; i < attributesSource.getSize(); i++) {
                        tmpAttribute = attributesSource.getAt(i);
                    }
                  } else if (currType.equals("assign")) {

                    int i;

                    for (i = 0;
                        i < attributesSource.getSize();
                        i++) {

                        tmpAttribute = attributesSource.getAt(i);
                    }
                  } else if (!currType.equals("consume") && !currType.equals("send")
                        && (currType.equals("component")
                        || currType.equalsIgnoreCase("subworkflow"))) {
                        // Component and subworkflow parameters are stored as target/select
                        // attribute pairs. The two scans below turn each complete pair into one
                        // row, pairing whichever target and select were seen last.
                        TENAttributeI tmpAttributeTarget = null;
                        TENAttributeI tmpAttributeSelect = null;

                        for (int i = 0;
                            i < attributesSource.getSize();
                            i++) {

                            tmpAttribute = attributesSource.getAt(i);

                            if (tmpAttribute != null) {
                                
                                if(tmpAttribute
                                        .getName()
                                        .indexOf("output.assign.target")
                                            >= 0){
                                    tmpAttributeTarget = tmpAttribute;
                                }else if(tmpAttribute
                                        .getName()
                                        .indexOf("output.assign.select")
                                            >= 0){
                                    tmpAttributeSelect = tmpAttribute;
                                }
                                
                                // A pair is complete once both parts have been seen; both holders
                                // are then reset so the next pair starts empty.
                                if(tmpAttributeTarget != null && tmpAttributeSelect != null){
                                
                                  	tmpAttributeSelect.getValue().toString();

                                    // Output-assign pairs show the select attribute as the value,
                                    // with the target named in the label "Input : <target>". A
                                    // target of "MESSAGE" gives a read-only row; other targets get
                                    // a component input combo, but only while the descriptor array
                                    // still has room.
                                    attributes.add(tmpAttributeSelect);
                                    if(tmpAttributeTarget.getString().equals("MESSAGE")){
                                        attributeSettings [countAttributes] =
                                                new Object [] {
                                                    new StringBuffer().append(
                                                            uiManager.getString(TENWorkflowConstant.TABLE_ROW_HEADER_STEP_INPUT)
                                                        ).append (
                                                            " : ").append (
                                                            tmpAttributeTarget.getValue()).toString(),
                                                    new Boolean(true),
                                                    new Integer(-1),
                                                    new Integer(FlowTableConstants.CONTROL_TYPE_STATIC_TEXT)
                                                };	
                                    }else if(countAttributes < attributeSettings.length){
                                        attributeSettings [countAttributes] =
                                                new Object [] {
                                                    new StringBuffer().append(
                                                            uiManager.getString(TENWorkflowConstant.TABLE_ROW_HEADER_STEP_INPUT)
                                                        ).append (
                                                            " : ").append (
                                                            tmpAttributeTarget.getValue()).toString(),
                                                    new Boolean(true),
                                                    new Integer(-1),
                                                    new Integer(FlowTableConstants.CONTROL_TYPE_COMBO_COMP_INPUT)
                                                };	
                                    }

                                    countAttributes++;
                                    tmpAttributeTarget = null;
                                    tmpAttributeSelect = null;
                                }
                            }
                        }    

                        // Input-assign pairs come second: the row shows the target attribute with
                        // a text field, labelled "Output : <select>", again only while the array
                        // has room. For example, two output pairs and one input pair give rows in
                        // that order after the fixed rows.
                        for (int i = 0;
                            i < attributesSource.getSize();
                            i++) {

                            tmpAttribute = attributesSource.getAt(i);

                            if (tmpAttribute != null) {
                                
                                if(tmpAttribute
                                        .getName()
                                        .indexOf("input.assign.target")
                                            >= 0){
                                    tmpAttributeTarget = tmpAttribute;
                                }else if(tmpAttribute
                                        .getName()
                                        .indexOf("input.assign.select")
                                            >= 0){
                                    tmpAttributeSelect = tmpAttribute;
                                }
                                
                                if(tmpAttributeTarget != null && tmpAttributeSelect != null){
                                
                                  	String tmpString = tmpAttributeSelect.getString();

                                    attributes.add(tmpAttributeTarget);
                                    if(countAttributes < attributeSettings.length){
	                                    attributeSettings [countAttributes] =
	                                            new Object [] {
	                                                new StringBuffer().append(
	                                                        uiManager.getString(TENWorkflowConstant.TABLE_ROW_HEADER_STEP_OUTPUT)
	                                                    ).append (
	                                                        " : ").append (
	                                                        tmpString).toString(),
	                                                new Boolean(true),
	                                                new Integer(-1),
	                                                new Integer(FlowTableConstants.CONTROL_TYPE_EDIT_TEXT)
	                                            };
                                    }

                                    countAttributes++;
                                    tmpAttributeTarget = null;
                                    tmpAttributeSelect = null;
                                }
                            }
                        }                        
                  }
                }

                // Editability of the whole table follows the view; this step assumes an active
                // organizer.
                editable = FlowEditor
                    .activeOrganizer
                    .view
                    .getChangeable();

                // Second build, now with all descriptors filled; the first null descriptor ends
                // the rows.
                initCells();
                if (currType.equals("assign")) {
                    // Row 5 of an assign table is the colour-label separator inserted above, drawn
                    // 5 pixels high.
                    table.setRowHeight (5, 5);
                }
                
                // A subworkflow with more than four rows gets a separator after the four fixed
                // rows. It is inserted at index 4 in attributes, descriptors and table rows so the
                // three stay aligned. Parameter rows therefore start at 5, which
                // getRowIndexForAlterableSubWf relies on.
                if (currType.equals("subworkflow") && getRowCount() > 4){
                    	attributes.insert(4, new TENImmutableAttribute("",""));

	                        insertLine(
	                            attributeSettings,
	                            new Object[] {
		                            null,
		                            new Boolean(false),
		                            new Integer(-1),
		                            new Integer(FlowTableConstants.CONTROL_TYPE_ASSIGN_COLOR_LABEL)
	                            },
	                            4);

	                    FlowTableCell cell1 = newCell	(
	    						FlowTableConstants.CONTROL_TYPE_ASSIGN_COLOR_LABEL,
	    						0,
	    						"",
	    						null);
	                     
	                    FlowTableCell cell2 = newCell	(
	    						FlowTableConstants.CONTROL_TYPE_ASSIGN_COLOR_LABEL,
	    						1,
	    						"",
	    						null);
	                    cell1.setEditable(false);
		                cell2.setEditable(false);
	                    Vector newRow = new Vector();
	                    newRow.add(cell1);
	                    newRow.add(cell2);
	                    
		            	// Both separator cells are read-only colour labels.
		            	insertRow(4, newRow);
                }
                
                ((FlowAttributeTable) table).updateAllRowHeights();

                // Remembered for updateAttributes and for handlers that need the shape, such as
                // the token check for "all".
                this.element = element;
            } else {

                // A type with no layout leaves nothing to show: getAttributesValueAt then yields
                // "" and updateAttributes writes nothing.
                attributes = null;
                attributesSource = null;
                attributeSettings = null;
            }

            ((FlowAttributeTable) table).updateAllRowHeights();
        }
    }

    /**
     * Inserts one row descriptor into the attributeSettings field at index, shifting later entries
     * right, so the array grows by one. For example, [a, b, c] with index 1 becomes [a, X, b, c].
     * An index outside 0..length leaves the field unchanged.
     */
    private void insertLine(Object [][] attributes, Object[] objects, int index) {
		
        int length = attributeSettings.length;
        Object [][] newArray = new Object[length+1][];
        System.arraycopy(attributeSettings, 0, newArray, 0, length);
        if (index >= 0 && index <= length) {
            for (int i = length; i > index; i--) {
                newArray[i] = newArray[i - 1];
            }
            newArray[index] = objects;
            attributeSettings = newArray;
        } else {
            return;
        }
    }

    /**
     * Builds every cell from attributes and attributeSettings: column 0 gets labels, column 1 gets
     * values converted for display plus combo data from createCellData, and then type-specific
     * dependent combos are set up. All of column 0 is placed before column 1, and column 1 is
     * filled top to bottom. As a result, getCellByID lookups for cells in earlier rows find cells
     * of this build.
     */
    private void initCells()
    {
        // Rows end at the first null descriptor. For example, [d0, d1, null, null] gives 2 rows,
        // so slots left empty by missing attributes produce no rows.
        int rows = getArraySize(attributeSettings);
        int cols = COLS;

        try{
        	typeCounting.clear();
        }catch(Exception e){}
        // Each call adds two columns.
        for(int i = 0; i < cols; i++){
        	addColumn(null);
        }

        int newType = 0;
        int typeCounter = 0;
        int row = 0;
        int col = 0;
        FlowTableCell newCell;

        for(col = 0; col < cols; col++){
        	// Column 0 stays static text unless the assign branch below changes it; its counter
        	// stays 0 because only column 1 advances it.
        	int typeId = FlowTableConstants.CONTROL_TYPE_STATIC_TEXT;
            for(row = 0; row < rows; row++){
        		boolean editable = false;
            	// Column 0 yields the label and column 1 the attribute's value.
            	Object cellValue = getAttributesValueAt(row, col);
            	Object cellData = null;
            	Object layoutValue = "";
                String rightValue = null;
            	
            	// specific procedures for the content within the columns
            	if (col == 1) {
                        if(attributeSettings[row] == null){
                            continue;
                        }
            			// Descriptor index 3 is the control type of the value cell.
            			newType = ((Integer)attributeSettings[row][3]).intValue();

                        // Apostrophes are stripped before display, and a null value becomes "" so
                        // the string calls below never see null.
                        cellValue = FlowUtil.getTextWithoutApostrophe(cellValue);
            			// force empty string if cell has no content
            			if (cellValue == null) {
            				cellValue = "";
            			}

            			// Conditions are kept as objects for the condition dialog; any other value
            			// is converted to its visual form for the sheet.
            			if (!(cellValue instanceof FlowCondition)) {
                                    cellValue = FlowUtil.getValueForVisualize(cellValue, FlowEditor.activeOrganizer.view.sheet);
            			}
                                
                                // Operators are stored as "EX" and "NX" but shown as "Exists" and
                                // "Not exists"; setValueAt converts them back.
                                if (newType == FlowTableConstants.CONTROL_TYPE_COMBO_OPERATORS) {
                                    if (cellValue.toString().startsWith("EX")) {
                                        cellValue = "Exists";
                                    } else if (cellValue.toString().startsWith("NX")) {
                                        cellValue = "Not exists";
                                    }
                                }
            			// The counter numbers cells of the same type in row order, so two event
            			// combos get 0 and 1. It selects the component input type and tells the
            			// first event combo from the second below.
            			typeCounter = getTypeCounter(newType);
                        
                        // set a default value of type id and call cellData
                        typeId = newType;
            			// Combo data for the cell includes possible values here; the public
            			// createCellData(row) skips them.
            			cellData = createCellData(row, typeId);
                        		
                        // For component and subworkflow rows, a parameter value is shown by its
                        // display name where one can be found; otherwise the stored value is
                        // shown.
                        if (currType.equalsIgnoreCase("component") || currType.equalsIgnoreCase("subworkflow")) {
                            boolean isRowInputOutPut =
                                checkInputOut(row);
                            // Parameter rows start at row 3, or 4 for a subworkflow, so the row
                            // minus this gives the parameter index; for example, subworkflow row 6
                            // is parameter 2.
                            int beginOfInputOutput = 3;
                            if(currType.equalsIgnoreCase("subworkflow")){
                            	beginOfInputOutput++;
                            }
                            String varType = "";
                            if (isRowInputOutPut || typeId == FlowTableConstants.CONTROL_TYPE_COMBO_COMP_INPUT_AGENT) {
                            	if(typeId == FlowTableConstants.CONTROL_TYPE_COMBO_COMP_INPUT){
                                    varType = getComponentInputType(typeCounter);
                            	}else if(typeId == FlowTableConstants.CONTROL_TYPE_COMBO_COMP_INPUT_AGENT){
                                    varType = "CHAR.SWFMOD_ORG_ACT.N";
                            	}
                                // Name lookup order: first an entry of the cell's combo data with
                                // this value, then getNameForValuePO for the parameter's type,
                                // then, for the organisational types below, the organisation
                                // lookup.
                                FlowNameValue fnv = new FlowNameValue ("", cellValue);
                                boolean found = false;
                                if(cellValue != null && cellValue.toString().trim().length() != 0){
	                                found = FlowUtil.getCorrespendingNameForValue(fnv, (Vector)cellData);
	                                if(!found){
	            	                    String name = FlowUtil.getNameForValuePO(getComponentInputType(row - beginOfInputOutput), fnv.getValue());
	            	                    if(name != null){
	            	                    	fnv.setName(name);
	            	                    }
	                                }
                                }
                        		if (!found && 
                        				(varType.equals("CHAR.SWFMOD_ORG_ACT.N") ||
                        						 varType.equals("CHAR.SWFMOD_ORG_MAIL.N") ||
                        								 varType.equals("CHAR.WFSYST-AGENT.N"))
                        								 )
                        		{
                        			// The organisation lookup is skipped for empty values and for
                        			// values recorded as literal string constants.
                        			if((cellValue != null) &&
                        					(!FlowEditor.activeOrganizer.
                        							view.sheet.getUsedStringConstants().
                        							contains(cellValue.toString())) &&
                    						(cellValue.toString().trim().length() > 0)){
                        				found = FlowUtil.getCorrespendingNameForOrganisationValue(fnv,varType);
                        			}
                        		}
                                // A found name replaces the stored value for display; otherwise
                                // the value itself is shown.
                                if (found){
                                	cellValue = fnv.getName();
                                }else {
                                	cellValue = fnv.getValue();
                                }
                            }

                            editable = FlowUtil.isNormalType(varType) ;
                            // A value that contains "/<compName>_" but does not start with
                            // "<compName>_" is cut at its last underscore. For example, compName
                            // "ORD" and value "X/ORD_QTY" display "_QTY".
                            if(!cellValue.toString().startsWith(compName+"_") && cellValue.toString().indexOf("/"+compName+"_")>-1){
                            	int underscoreIndex = cellValue.toString().lastIndexOf("_");
                            	cellValue = cellValue.toString().substring(underscoreIndex);
                            }
                        }

                        // In a subworkflow, the workflow combo and static rows are never editable,
                        // and a value wrapped in "&" is shown without it.
                        if(currType.equalsIgnoreCase("subworkflow")){
                            editable = (typeId == FlowTableConstants.CONTROL_TYPE_COMBO_SUBWORKFLOW
                                    	|| typeId == FlowTableConstants.CONTROL_TYPE_STATIC_TEXT) ? false: editable;
                        	cellValue = FlowUtil.cutPrePostFix(cellValue.toString(), "&");
                        }
                        
            			// A value combo follows the variable chosen in the first variables combo:
            			// that variable's type decides editability and how the stored value
            			// becomes a display name.
            			if (typeId == FlowTableConstants.CONTROL_TYPE_COMBO_VALUE) {
            				Object currVar = null;
            				FlowTableCell varCell = null;
            				// get the name of the current chosen variable
            				varCell = getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES, 0);
            				if (varCell != null) {
            					currVar = varCell.getValue();
            				}
            				// get the type of the chosen variable
                                    String varType = FlowUtil.getVariableType(currVar, FlowEditor.activeOrganizer.view.sheet.poolVariables, true);
                                    editable = FlowUtil.isNormalType(varType);
                                    FlowNameValue fnv = new FlowNameValue();
                                    fnv.setValue(cellValue.toString());
                                    boolean found = false;
                                                                
            				// no organisational variable
                              if (!(varType.equals("CHAR.SWFMOD_ORG_ACT.N")
                                    || varType.equals("CHAR.WFSYST-AGENT.N") || varType.equals("CHAR.SWFMOD_ORG_MAIL.N"))) {
                                                            
                                  // For non-organisational types, component values are matched
                                  // against the combo data. Other element types try only when a
                                  // variable is chosen: a recorded string constant is its own
                                  // name, otherwise the combo data, then getNameForValuePO, and
                                  // finally the event folder name.
                                  if (currType.equalsIgnoreCase("component")) {
                                    found = FlowUtil.getCorrespendingNameForValue(fnv, (Vector)cellData);
                                                                    
                            				} else if ((currVar != null) && 
                            							(currVar.toString().length() > 0)) {
                                
                                    if (FlowEditor.activeOrganizer.view.sheet.getUsedStringConstants().contains(fnv.getValue())) {
                                        fnv.setName(fnv.getValue());
                                      found = true;
                                                                        
                                    } else
                                      found = FlowUtil.getCorrespendingNameForValue(fnv, (Vector)cellData);
                                                                        
                                    if (found)
                                      cellValue = fnv.getName();
                                  	else {
                                  		String name = FlowUtil.getNameForValuePO(varType, cellValue.toString());
                                  		if(name != null){
                                  			cellValue = name;
                                  		}else{
                                  			cellValue = FlowUtil.getCorrespondingEventFolderName(fnv.getValue(), FlowEditor.activeOrganizer.view.sheet);
                                  		}
                                  	}
                                  }
                                                                
                              } else {
            					// organisational variable
                              if (cellValue != null 
                            		  && !FlowEditor.activeOrganizer.view.sheet.getUsedStringConstants().contains(cellValue.toString()) 
                                		  && cellValue.toString().trim().length() > 0) {
                                          // Organisational values are first looked up as
                                          // organisation names and then in the combo data; empty
                                          // values and recorded string constants stay unchanged.
                                          found = FlowUtil.getCorrespendingNameForOrganisationValue(fnv,varType);
                                          if(!found){
                                                if (FlowUtil.getCorrespendingNameForValue(fnv, (Vector)cellData))
                                                    cellValue = fnv.getName();
                                          }else
                                                cellValue = fnv.getName();							  
            				}
            			}
            			} else if (typeId == FlowTableConstants.CONTROL_TYPE_COMBO_ASSIGN) {
            				// A stored event type is shown by its folder name. Other plain strings
            				// that are neither string constants nor pool variables are replaced by
            				// the display name of a matching FlowNameValue, if one exists.
            				cellValue =
                                                            FlowUtil.getCorrespondingEventFolderName(
                                                                cellValue.toString(), FlowEditor.activeOrganizer.view.sheet);
                                
                                if((cellValue instanceof String) &&
                                  !FlowEditor.activeOrganizer.view.sheet.getUsedStringConstants().contains(cellValue) &&
                                  !FlowEditor.activeOrganizer.view.sheet.poolVariables.has(cellValue.toString())){
                                    cellValue = FlowNameValue.getByValue(cellValue.toString());
                                    if(cellValue instanceof FlowNameValue){
                                        cellValue = ((FlowNameValue)cellValue).getName();
                                    }
                                }
            			}
                        else if (typeId == FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES
                                || typeId == FlowTableConstants.CONTROL_TYPE_COMBO_COMP_INPUT) {
            				cellValue =
                                                FlowUtil.getCorrespondingEventFolderName(
                                                    cellValue.toString(), FlowEditor.activeOrganizer.view.sheet);
                                boolean found = false;
                                
                                // for sendmail, look up the organisational name of the value
                                if (currType.equalsIgnoreCase("sendmail")){
                                    FlowNameValue fnv = new FlowNameValue();
                                    fnv.setValue(cellValue.toString());
                                    
                                    // For "sendmail", the value is first tried as an organisation;
                                    // a hit keeps the whole FlowNameValue as the cell value and
                                    // skips the generic lookup below.
                                    if(FlowUtil.getCorrespendingNameForOrganisationValue(fnv, "CHAR.SWFMOD_ORG_ACT.N")){
                                        cellValue = fnv;
                                        found = true;
                                    }
                                }
                                
                                if(!found && (cellValue instanceof String) &&
                                  !FlowEditor.activeOrganizer.view.sheet.getUsedStringConstants().contains(cellValue) &&
                                  !FlowEditor.activeOrganizer.view.sheet.poolVariables.has(cellValue.toString())){
                                    cellValue = FlowNameValue.getByValue(cellValue.toString());
                                    if(cellValue instanceof FlowNameValue){
                                        cellValue = ((FlowNameValue)cellValue).getName();
                                    }
                                }
            			}
                        else if (typeId == FlowTableConstants.CONTROL_TYPE_BUTTON_TEXT_SEND_MAIL) {
                            // Send-mail text fields show event folder names and stay editable for
                            // free text.
                            cellValue =
                                                FlowUtil.getCorrespondingEventFolderName(
                                                    cellValue.toString(), FlowEditor.activeOrganizer.view.sheet);
                        	editable = true;
            			}
            			
                        else if (typeId == FlowTableConstants.CONTROL_TYPE_BUTTON){
                            // Only the sendmail button gets a caption, namely the label for
                            // opening the mail text editor.
                            if(currType.equalsIgnoreCase("sendmail")){
                                    layoutValue = uiManager.getString(TENWorkflowConstant.SENDMAIL_GO_TO_TEXTEDITOR);
                            }
                        }
                        
                        else if (typeId == FlowTableConstants.CONTROL_TYPE_COMBO_EVENT) {
                        	// The first event combo shows the business object type by folder name.
                        	// The second turns its stored event into an event wrapper for the
                        	// object chosen in the first combo, which was placed one row earlier.
                        	switch(typeCounter){
                        		case 0:
                                    cellValue = FlowUtil.getCorrespondingEventFolderName(
                                                        cellValue.toString(), FlowEditor.activeOrganizer.view.sheet);
                        			break;
                        		case 1:{
                        			if(cellValue.toString().length() > 0){
                                        FlowTableCell eventCell = getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_EVENT, 0);
                                        String objectName = eventCell.getValue().toString();
                                        cellValue = FlowUtil.getCorrespendingEventWrapper(objectName ,cellValue.toString());
                        			}
                        			break;
                        		}
                        	}
                        }
                        
                        else if (currType.equalsIgnoreCase("sendmail")){
                        	// Row 6 of a sendmail table holds the message text, shown by its first
                        	// line only.
                        	if(row == 6){
                        		cellValue = FlowUtil.getFirstLineOfString(cellValue.toString());
                        	}
                        } else if (currType.equalsIgnoreCase("loop") && (row == 3)) {
                            // Row 3 of a loop stays editable whatever the generic rules said.
                            editable = true;
                        }
            	} else if (currType.equals("assign")) {
                                	// In an assign label column, row 4 shows "=" on its right and
                                	// row 5 becomes the colour-label separator; every other row is
                                	// plain static text.
                                	switch (row) {
                                        case 4:
                                            rightValue = "=";
											break;
                                        case 5:
                                            typeId = FlowTableConstants.CONTROL_TYPE_ASSIGN_COLOR_LABEL;
                                            break;
                                        default:
                                            typeId = FlowTableConstants.CONTROL_TYPE_STATIC_TEXT;
                                            rightValue = null;
                                            break;
                                    }
                } else if (currType.equals("while")) {
                                    // In a while label column, row 4 reads "=" and each
                                    // alternative row after it "or =", so rows 4, 5 and 6 read
                                    // "=", "or =", "or =".
                                    if (row == 4) {
                                        rightValue = "=";
                                    } else if (row > 4) {
                                        rightValue = "or =";
                                    }
                }
                
            	// set the created cell at the right position
                newCell = newCell(typeId, typeCounter, cellValue, cellData);
                newCell.setEditable(editable);
                newCell.setRightValue(rightValue);
                newCell.setLayoutValue(layoutValue);
                setCellAt(newCell, row, col);
            }
        }
        
        	// set the dependant values of the cells
            if (currType.equalsIgnoreCase("assign")) {
            	// With all cells present, the value combos can now be filled from the chosen
            	// variable; "if" and "case" also refresh the variable cell's more button, in the
            	// orders shown.
            	setTypeComboValue(FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES);
            } else if (currType.equalsIgnoreCase("if")) {
            	setTypeComboValue(FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES);
            	setTypeVariableValue();
            }else if(currType.equalsIgnoreCase("case")){
            	setTypeVariableValue();
            	setTypeComboValue(FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES);
            }else if(currType.equalsIgnoreCase("subworkflow")){
            	// For a subworkflow, the stored workflow's parameters are loaded from the session
            	// cache, and the parameter attributes are rebuilt from the cell values just
            	// created.
            	FlowTableCell cell = getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_SUBWORKFLOW, 0);
            	if(cell != null &&  rows > 0){
            		Object selValue = cell.getValue();
                    if(selValue instanceof FlowWorkflowIdWrapper){
                    	FlowWorkflowIdWrapper selWorkflow = (FlowWorkflowIdWrapper)selValue;
                        Vector wfParams = TENWorkflowSessionCache.getComponentList(selWorkflow.getID());
                        alterAttributesForNewSubWorkflow(wfParams, selWorkflow);
                    }
            	}
            }
    }
    
    /**
     * True when the attribute at row j has "input" or "output" in its name; j indexes attributes
     * directly, so it must be within the list's size.
     */
    private boolean checkInputOut(int j){
    	boolean retVal = false;
        String attrName = 
        attributes.getAt(j).getName();
        if(attrName.indexOf("output") > -1
        	|| attrName.indexOf("input") > -1){
        	retVal = true;
        }
        return retVal;
    }
    
    /**
     * True when the row's attribute name contains "input". Subworkflow outputs are stored as
     * "input.assign" attributes (see alterTableAndAttributesForNewSubWorkflow), which is why
     * setValueAt treats such rows as output names and upper-cases them.
     */
    public boolean isOutput(int row){
    	String attrName = attributes.getAt(row).getName();
    	if(attrName.indexOf("input") != -1){
    		return true;
    	}

    	return false;
    }
    
    /**
     * True when the row's attribute name contains "output"; these rows carry the values passed in,
     * so createCellData looks up their possible-value type.
     */
    public boolean isInput(int row){
    	String attrName = attributes.getAt(row).getName();
    	if(attrName.indexOf("output") != -1){
    		return true;
    	}

    	return false;    	
    }

    /**
     * Returns 0 the first time a type is seen and one more on each later call until typeCounting
     * is cleared. For example, types A, A, B give 0, 1, 0.
     */
    private int getTypeCounter(int newType){
    	int retVal = 0;
    	Object typeCounter = typeCounting.get(new Integer(newType));
    	if(typeCounter == null){
    		typeCounting.put(new Integer(newType), new Integer(0));
    	}else{
    		retVal = ((Integer)typeCounter).intValue() + 1;
    		typeCounting.put(new Integer(newType), new Integer(retVal));
    	}
    	
    	return retVal;
    }
 
    /**
     * Returns the length up to the first null entry, or the whole length when none is null; 0 for
     * a null array.
     */
    private int getArraySize(Object[][] array){
    	int i = 0;
    	int size = 0;
    	if(array != null){
    		size = array.length;
    	}
    	for(;i < size; i++){
    		if(array[i] == null){
    			return i;
    		}
    	}
    	return i;
    }
    
    /**
     * Rebuilds combo data for an already built row, using the type of its value cell and leaving
     * out possible values, which avoids the session cache queries.
     */
    public Vector createCellData(
        	int row){
    		return createCellData(
				row, 
				getCellAt(row, 1).getTypeID(),
				true);
    }
    
    /**
     * Variant used while building cells; possible values are included.
     */
    private Vector createCellData(
			int row,
			int typeId){
    	return createCellData(
    			row,
    			typeId,
    			false);
    }
    
    /**
     * Builds the list shown by a value cell's combo, depending on currType and the control type;
     * noPossVals true skips querying possible values. Returns null for types and controls it has
     * no list for. When possible values exceed the threshold, it returns a one-entry list holding
     * the too-many marker.
     */
    private Vector createCellData(
    	int row,
    	int typeId,
    	boolean noPossVals) {

		Vector retVal = null;
		
		// Element types whose combos are filled from sheet variables; component and subworkflow
		// are handled in the else branch.
		if (this.currType.toString().equalsIgnoreCase("case")
			|| this.currType.toString().equalsIgnoreCase("assign")
			|| this.currType.toString().equalsIgnoreCase("loop")
			|| this.currType.toString().equalsIgnoreCase("while")
			|| this.currType.toString().equalsIgnoreCase("consume")
			|| this.currType.toString().equalsIgnoreCase("send")
			|| this.currType.toString().equalsIgnoreCase("sendMail")
			|| this.currType.toString().equalsIgnoreCase("if")) {
			
			int i;			
			int size = variableList.size();

			// Variable lists keep the sheet order (see variableList). With no sheet variables the
			// result is null; when variables exist but all are filtered out, it is an empty list
			// without the leading "".
			if (typeId == FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES
				|| typeId  == FlowTableConstants.CONTROL_TYPE_COMBO_ASSIGN) {

				if (size > 0) 
					retVal = new Vector();
				
				boolean addVar = true;
				Object entry = null;
				for (i = size - 1; i >= 0; i--)
				{
					entry = variableList.get(i);
					addVar = true;
					// For "assign", variables that are themselves pool events are left out. For
					// "sendmail", only variables whose data type is CHAR or STRG and that are not
					// events are kept.
					if (this.currType.toString().toLowerCase().equals("assign"))
					{
						String name = entry.toString();
						if(entry instanceof FlowEventWrapper){
							FlowEventWrapper wrap = (FlowEventWrapper)entry; 
							addVar = FlowEditor.activeOrganizer.view.sheet.poolEvent.get(wrap.getObject(), wrap.getEvent()) == null;
						}else{
							addVar = FlowEditor.activeOrganizer.view.sheet.poolEvent.get(name) == null;
						}
					}
					else if (this.currType.toString().equalsIgnoreCase("sendmail"))
					{
						String name = entry.toString();
						String type = FlowEditor.activeOrganizer.view.sheet.poolVariables.getType(name);
						String realType = FlowUtil.getDataType(type);
						addVar = (realType != null) && (realType.length() > 0) && (realType.equals("CHAR") || realType.equals("STRG"));
						if(addVar){
							if(entry instanceof FlowEventWrapper){
								FlowEventWrapper wrap = (FlowEventWrapper)entry; 
								addVar = FlowEditor.activeOrganizer.view.sheet.poolEvent.get(wrap.getObject(), wrap.getEvent()) == null;
							}else{
								addVar = FlowEditor.activeOrganizer.view.sheet.poolEvent.get(name) == null;
							}
						}						
					}
					if(addVar){
						// A variable whose type has an event is listed by that event's folder
						// name.
						FlowEventWrapper possEvent = FlowEditor.activeOrganizer.view.sheet.poolEvent.getFirstEventByType(entry.toString());
						 if(possEvent != null){
							 entry = possEvent.getFolderName();
						 }
						 retVal.add(entry);
					}
				}
			
				// A leading "" lets the user clear the selection.
				if (retVal != null && retVal.size() > 0) {
					retVal.add(0, "");
				}
				return retVal;

			} else if (typeId == FlowTableConstants.CONTROL_TYPE_COMBO_VALUE) {

				// Value list: possible values of the chosen variable's type, in reverse of the
				// order the cache returned, then a separator, then the pool variables of that
				// type, with "" in front. For example, values x, y and variable V give "", y, x,
				// separator, V.
				retVal = new Vector();
				
				FlowTableCell variableCell = null;
				String type = "";
				
				// Assign reads its variable from the assign combo and other types from the first
				// variables combo; with neither, the type stays "".
				if (this.currType.equalsIgnoreCase("assign")) {
					variableCell =
						getCellByID(
							FlowTableConstants.CONTROL_TYPE_COMBO_ASSIGN,
							0);
				} else {
					variableCell =
						getCellByID(
							FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES,
							0);
				}
				
				Object currVar = "";
				if (variableCell != null) {
					currVar = variableCell.getValue();
					type =
						FlowUtil.getVariableType(
							currVar,
							FlowEditor.activeOrganizer.view.sheet.poolVariables,
							true);
				}
				
				Vector possVals = new Vector();
				i = 0;
				
		        if (!noPossVals) {
		        	
		        	// Above the threshold the list holds only the too-many marker, and the cache
		        	// is not queried.
		        	int pvCount = FlowUtil.getPossibleValueCount(type);
					if (pvCount > FlowUtil.getPossibleValueThreshold()) {
						
						retVal.add(FlowGUIUtil.TOOMANYVALUES);
						return retVal;
					}
					TENWorkflowSessionCache.getPossibleValuesList(possVals,1, type);
                }
                
				size = possVals.size();
				
				for (i = size - 1; i >= 0; i--) {
					retVal.add(possVals.get(i));
				}

				TENVectorString tmpListAtt =
					FlowEditor.activeOrganizer.view.sheet.poolVariables.getList(
						type);

				// Without a chosen variable no pool variables of its type are offered.
				if (currVar.toString().length() == 0) {
					tmpListAtt.clear();
				}

				if (tmpListAtt != null) {

					size = tmpListAtt.getSize();

					// The separator only appears between two non-empty groups.
					if (retVal.size() > 0 && size > 0) {
						retVal.add(FlowGUIUtil.COMBO_BOX_SEPARATOR);
					}
					for (i = 0; i < size; i++) {
						String newEntry = tmpListAtt.getAt(i).toString();
						FlowEventWrapper possEvent = 
							FlowEditor.activeOrganizer.view.sheet.poolEvent.
							getFirstEventByType(newEntry);
						if(possEvent != null){
							newEntry = possEvent.getFolderName();
						}
						retVal.add(newEntry);
					}
				}
				if (retVal.size() > 0) {
					retVal.add(0, "");
				}

			 return retVal;
			} 

			else if (typeId == FlowTableConstants.CONTROL_TYPE_COMBO_EVENT) {

				retVal = new Vector();
				// Event lists depend on the row: row 2 lists business object types, and row 3
				// lists the events of the type chosen in the first event combo.
				switch(row) {

					case 2 :
					TENVectorString BOObjects =
						FlowEditor.activeOrganizer.view.sheet.poolVariables.getListObjects();
	
					size = BOObjects.getSize();
					// Entries are read at odd indices only, and a list of odd length yields an
					// empty combo. For example, 4 entries give "" plus entries 1 and 3.
					if (size % 2 != 0) {
						return retVal;
					}
	
					retVal.add("");
					for (i = 1; i < size; i += 2) {
						String newEntry = BOObjects.getAt(i);
						FlowEventWrapper possEvent = 
							FlowEditor.activeOrganizer.view.sheet.poolEvent.
							getFirstEventByType(newEntry);
						if(possEvent != null){
							newEntry = possEvent.getFolderName();
						}
						
						retVal.add(newEntry);
					}
	
					return retVal;

					case 3 :
					
					String selEventType =
						getCellByID(
							FlowTableConstants.CONTROL_TYPE_COMBO_EVENT,
							0).getValue().toString();

					// With no object type chosen yet there are no events to offer.
					if (selEventType.trim().length() == 0) {
						return retVal;
					}
	
					Vector newEvents =
						FlowUtil.getSelectableEvents(selEventType);
					if (newEvents != null)
						retVal.addAll(newEvents);
					break;								
				}  
			} else if (typeId == FlowTableConstants.CONTROL_TYPE_COMBO_OPERATORS) {

				// Operator lists follow the chosen variable's type. Object ("BO.") and class
				// ("CL.") types get "=", "<>", "Exists" and "Not exists". Other types get
				// arithmetic operators in assign and comparisons elsewhere, and nothing when the
				// type is empty. Both branches need the first variables combo to exist.
				if (this.currType.equals("assign")) {

					FlowTableCell cell =
						getCellByID(
							FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES,
							0);
					retVal = new Vector();
					Object selVal = cell.getValue();
					if (selVal != null) {
						
						String varType = 
							FlowUtil.getVariableType(
								selVal, 
								FlowEditor.activeOrganizer.view.sheet.poolVariables,
								true
							);						
						
						if (varType.startsWith("BO.") // object variable
								|| varType.startsWith("CL.")) { //class variable
							retVal.add("=");
							retVal.add("<>");
							retVal.add("Exists");
							retVal.add("Not exists");
						} else {
							// The leading blank means no operator, that is, a plain assignment.
							retVal.add(" ");
							retVal.add("+");
							retVal.add("-");
							retVal.add("*");
							retVal.add("/");
						}
						
					}
				} else {

					FlowTableCell cell =
						getCellByID(
							FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES,
							0);
					retVal = new Vector();
					Object selVal = cell.getValue();
					if (selVal != null) {
						
						String varType = 
							FlowUtil.getVariableType(
									selVal, 
									FlowEditor.activeOrganizer.view.sheet.poolVariables,
									true);						
						
						if (varType.startsWith("BO.") // object variable
								|| varType.startsWith("CL.")) { //class variable
							retVal.add("=");
							retVal.add("<>");
							retVal.add("Exists");
							retVal.add("Not exists");							
						} else if (varType.length() != 0){
							retVal.add("=");
							retVal.add("<>");
							retVal.add("<");
							retVal.add(">=");
							retVal.add(">");
							retVal.add("<=");
						}							
					}					
				}
			}
		} else {
			// Component combos come from getComponentInputData. Unless noPossVals is set, the
			// whole list is replaced by the too-many marker when its entries (not counting the
			// leading "") or the input type's possible values exceed the threshold.
			if (this.currType.toString().toUpperCase().equalsIgnoreCase("COMPONENT")) {
				String type = "";
				// Only rows whose attribute name carries "output" have an input type for possible
				// values.
				if(isInput(row)){
					type = getTypeForPossibleValues(row);
				}
				retVal = getComponentInputData(row, noPossVals);
				if((!noPossVals && (retVal.size() - 1 > FlowUtil.getPossibleValueThreshold() 
									|| FlowUtil.getPossibleValueCount(type) > FlowUtil.getPossibleValueThreshold())))
				{
					retVal.clear();
					retVal.add(FlowGUIUtil.TOOMANYVALUES);
				}
				
			}
			else if( this.currType.toString().equalsIgnoreCase("subworkflow")){
				// The workflow list is read from the editor's repository tree, or from the session
				// cache if reaching the editor throws.
				if(typeId == FlowTableConstants.CONTROL_TYPE_COMBO_SUBWORKFLOW){
					Vector tmpUserList = new Vector();
					try{
						FlowEditor editor = getFlowEditor();
						tmpUserList =
							FlowGUIUtil.getLeafs(
								editor.getRepository().getUsersTree());
					}catch(Exception e){
						tmpUserList = TENWorkflowSessionCache.getUsersList();
					}

					retVal = new Vector();
					retVal.add("");

					for (int i = 0; i < tmpUserList.size(); i++) {

						// Each entry must split into at least three parts with a non-empty first
						// part. Any path before the last "/" is dropped, so "a/b/NAME" becomes
						// "NAME", and wrappers with an empty name are skipped.
						String[] workflow =
							FlowUtil.getNames(tmpUserList.get(i).toString());

						if ((workflow[0].toString().length() == 0)
							|| workflow.length < 3) {
							continue;
						}
						if (workflow[0].indexOf('/') != -1) {
							workflow[0] =
								workflow[0].substring(workflow[0].lastIndexOf('/') + 1);
						}
						FlowWorkflowIdWrapper newWorkflow =
							new FlowWorkflowIdWrapper(
								workflow[1],
								workflow[0],
								workflow[2]);
						if (newWorkflow.getName().length() > 0) {
							retVal.add(newWorkflow);
						}
					}
	
					return retVal;

				} else if (typeId == FlowTableConstants.CONTROL_TYPE_COMBO_COMP_INPUT) {

					// Rows before 4 are fixed rows and get null; row 4 is parameter 0.
					if (row < 4)
						return retVal;

					row -= 4;
					
					FlowTableCell cell = getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_SUBWORKFLOW, 0);
					if (cell == null)
						return retVal;

					retVal = new Vector();
	
					Object cellData = cell.getValue();
					
					TENAttributeI tmpAttComponentName =
						attributesSource.getByName("subworkflow.name");
					TENAttributeI tmpAttComponentTitle =
						attributesSource.getByName(
							"subworkflow.SAP:extension.SAP:properties.SAP:short.text");
					String wfID = "";
					// The workflow id comes from the selected wrapper, or from the stored task
					// attribute while the combo still holds plain text.
					if (cellData instanceof FlowWorkflowIdWrapper) {
						wfID = ((FlowWorkflowIdWrapper) cellData).getID();
					} else {
						wfID = attributes
							.getByName("subworkflow.SAP:extension.SAP:data.SAP:TASK.text")
							.getString();
					}
	
					try {
	
						Vector wfParams = null;
						wfParams = TENWorkflowSessionCache.getComponentList(wfID);

						// Index 4 of the cached component list holds the input parameters, each a
						// vector of name and type. A list with 4 or fewer entries, or a row beyond
						// the inputs, gives an empty list.
						if(wfParams.size() <= 4)
							return retVal;
						
						Vector inParams = (Vector) wfParams.get(4);

						if (row >= inParams.size())
							return retVal;

						Vector inParam = (Vector) inParams.get(row);
						// This local shadows the currType field for the rest of the try block.
						String currType = inParam.get(1).toString();

						// Output variables of the parameter's type are offered first, listed from
						// last to first and by event folder name.
						TENVectorString tmpListAtt =
							FlowEditor
								.activeOrganizer
								.view
								.sheet
								.getOutputVariableList(
									tmpAttComponentName.getString(),
									tmpAttComponentTitle.getString(),
									currType);

						int size = tmpListAtt.getSize();
						for (int i = size - 1; i >= 0; i--) {
							String newEntry = tmpListAtt.getAt(i);
							FlowEventWrapper possEvent = 
								FlowEditor.activeOrganizer.view.sheet.poolEvent.
								getFirstEventByType(newEntry);
							if(possEvent != null){
								newEntry = possEvent.getFolderName();
							}
							retVal.add(newEntry);
						}
						
						String type = inParam.get(1).toString();
						// When there are too many possible values, the marker is appended and the
						// list is returned without the leading "".
						if((FlowUtil.getPossibleValueCount(type) > FlowUtil.getPossibleValueThreshold())){
							retVal.add(FlowGUIUtil.TOOMANYVALUES);
							return retVal;
						}
	                    TENWorkflowSessionCache.getCompletePossibleValuesList(retVal, type);
	                    
						retVal.add(0, "");							
	
					} catch (ClassCastException e) {
						// A malformed cache entry is reported on stderr, and the list built so far
						// is returned.
						e.printStackTrace(System.err);
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace(System.err);
					}
	
					return retVal;
					
				}
				
			}
		}
		return retVal;		
	}

    /**
     * Reaches the enclosing editor by climbing six parent containers from the table, so the table
     * must sit at exactly that depth; otherwise the cast throws.
     */
    private FlowEditor getFlowEditor(){
    	Container c = table.getParent().getParent().getParent().
    			getParent().getParent().getParent();
    	return (FlowEditor)c;
    }
    
    
    /**
     * Variant that may reset the operator.
     */
    private void setTypeOperatorValue() {
		
            setTypeOperatorValue(true);
    }
        
        
        /**
         * Refills the operator combo of an "if" or "loop" from the chosen variable's type; other
         * element types are left alone. When hasValueChanged is true, the operator is set to the
         * first choice and written to the attributes; for example, a "BO." variable makes "=" the
         * operator. The operator cell is always made non-editable, so only listed operators can be
         * chosen.
         */
        private void setTypeOperatorValue(boolean hasValueChanged) {
    	Vector cellData = null;
    	Object newVal = null;
    	if(currType.toUpperCase().equals("IF") || currType.toUpperCase().equals("LOOP")){
    		FlowTableCell variableCell =
    			getCellByID(
    				FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES,
    				0);
    		FlowTableCell operatorCell =
    			getCellByID(
    				FlowTableConstants.CONTROL_TYPE_COMBO_OPERATORS,
    				0);	
    		// Both cells are assumed to exist for these types. With no variable value the list is
    		// null and the old operator stays.
    		Object selectedItem = variableCell.getValue();
    		if (selectedItem != null) {
    			cellData = new Vector();
    			String varType =
    				FlowUtil.getVariableType(
    					selectedItem,
    					FlowEditor.activeOrganizer.view.sheet.poolVariables,
    					true);

    			if (varType.startsWith("BO.") // object variable
    				|| varType.startsWith("CL.")) { //class variable
    				cellData.add("=");
    				cellData.add("<>");
    				cellData.add("Exists");
    				cellData.add("Not exists");
    			} else if (varType.length() != 0){
    				cellData.add("=");
    				cellData.add("<>");
    				cellData.add("<");
    				cellData.add(">=");
    				cellData.add(">");
    				cellData.add("<=");
    			}
    			// An empty type gives an empty list, and the operator is set to "".
    			if (cellData.size() == 0) {
    				newVal = "";
    			} else {
    				newVal = cellData.get(0);
    			}
                
                // setValue reports whether the value changed, so the attribute is rewritten only
                // on a real change.
                if(hasValueChanged && operatorCell.setValue(newVal)){
    				int[] rowColumn =
    					getRowColumnOfCell(
    						operatorCell);
    				setValueToAttributes(newVal, rowColumn[0], rowColumn[1]);              	
                }
    		}
    		operatorCell.setCellData(cellData);
    		operatorCell.setEditable(false);
    	}
    }

	/**
	 * Builds the combo list for a component row. With a locator attribute, row 3 is an agent row
	 * listing output variables of three organisational types, and parameter rows start at 4
	 * instead of 3. A parameter row lists class variables when the input is a class type, then
	 * matching output variables, a separator and the possible values, with "" in front. Any other
	 * row gets an empty list.
	 */
	private Vector getComponentInputData(
		int row, 
		boolean noPossVals) {
			int i = 0;
			
			Vector retVal = new Vector();
			
			// output
		int beginOfInputOutput = 3;
		if(attributesSource.getByName("operation.locate.locator") != null){
			beginOfInputOutput++;
			if(row == 3){
				TENAttributeI tmpAttComponentName =
					attributesSource.getByName(
						"operation.name");
				Vector possTypes = new Vector();
				// The agent row accepts only these three organisational types.
				possTypes.add("CHAR.WFSYST-AGENT.N");
				possTypes.add("CHAR.SWFMOD_ORG_ACT.N");
				possTypes.add("CHAR.SWFMOD_ORG_MAIL.N");
				
				TENAttributeI tmpAttComponentTitle =
					attributesSource.getByName("operation.SAP:extension.SAP:properties.SAP:short.text");
				TENVectorString tmpListAtt =
						FlowEditor
							.activeOrganizer
							.view
							.sheet
							.getOutputVariableList(
									tmpAttComponentName.getString(),
									tmpAttComponentTitle.getString(),
									possTypes);

				int size = tmpListAtt.getSize();
				for (int j = size - 1; j >= 0; j--) {
					String newEntry =
						FlowUtil.getCorrespondingEventFolderName(
							tmpListAtt.getAt(j).toString(),
							FlowEditor.activeOrganizer.view.sheet);
					retVal.add(newEntry);
				}
				if(retVal.size() > 0){
					retVal.add(0, "");
				}
			}
		}
		// input		
		if(row >= beginOfInputOutput){	
			// Turns the table row into a parameter index; with the locator, row 6 becomes
			// parameter 2.
			row -= beginOfInputOutput;
			
			retVal.clear();
			TENVectorString tmpListAtt = new TENVectorString();
			TENAttributeI tmpAttComponentName =
				attributesSource.getByName("operation.name");
			TENAttributeI tmpAttComponentTitle =
				attributesSource.getByName("operation.SAP:extension.SAP:properties.SAP:short.text");
			
			// Without an operation name, the type stays "undefined" and the row gets an empty
			// list.
			String tmpVariableType = "undefined";
			if(tmpAttComponentName != null){
				tmpVariableType =
					FlowEditor
						.activeOrganizer
						.view
						.sheet
						.getInputVariableType(
							tmpAttComponentName.getString(),
							row);
			}
			
			// A class-typed input also accepts any variable of a class type, in sheet order.
			if (tmpVariableType.startsWith("CL.")) {
                            
				int size = variableList.size();	                            
				String type = null;
				String tmpVar = null;
				        			
				for (i = size - 1; i >= 0; i--) {   					
					tmpVar = variableList.get(i).toString();					
					type =
						FlowUtil.getVariableType(
								tmpVar,
								FlowEditor.activeOrganizer.view.sheet.poolVariables,
								true);
					if (type.startsWith("CL.")) {
						retVal.add(tmpVar);
					}
				}
	                    
			} 					
			if( !tmpVariableType.equalsIgnoreCase("undefined")){
				
				tmpListAtt =
					FlowEditor
						.activeOrganizer
						.view
						.sheet
						.getOutputVariableList(
								tmpAttComponentName.getString(),
								tmpAttComponentTitle.getString(),
								tmpVariableType,
								true);
								
				int size = tmpListAtt.getSize();
				for (i = size - 1; i >= 0; i--) {
					String itemName = tmpListAtt.getAt(i);
					
					String item = FlowUtil.getCorrespondingEventFolderName(tmpListAtt.getAt(i),
											     				FlowEditor.activeOrganizer.view.sheet);
					// Entries that begin with a newline are shown bold, without that character.
					if(itemName.startsWith("\n")){
						retVal.add(new DefaultBoldItem(item.substring(1)));
					}else{
						retVal.add(item);
					}
				}
				Vector possVals = new Vector();
				
                if (!noPossVals) {                    
                	// Possible values are fetched only when their count is at or below the
                	// threshold; above it, none are added.
                	String type = getTypeForPossibleValues(row + beginOfInputOutput);                        
                	if (FlowUtil.getPossibleValueCount(type) <= FlowUtil.getPossibleValueThreshold()) {                    
                		TENWorkflowSessionCache.getPossibleValuesList(possVals, 1, type);                        
                	} 
                	
                }
                                
                if (possVals != null) {
					size = possVals.size();
					if ((size > 0) && (retVal.size() > 0)) {
						retVal.add(FlowGUIUtil.COMBO_BOX_SEPARATOR);
					}
					for (i = 0; i < size; i++) {
						retVal.add(possVals.get(i));
					}
		    	}
		    	size = retVal.size();
		    	if(size == 0){
					tmpListAtt.add(uiManager.getString(TENWorkflowConstant.DROP_DOWN_MENU_NO_DATA));
		    	}	    	
				tmpListAtt.sort(true);				
				// "" is put first unless the list already starts with it.
				if ((retVal.size() > 0)
					&& (!retVal.get(0).toString().equals("")))
					retVal.add(0, "");
					
				return retVal;
				}
			}
		

		return retVal;
	}

    /**
     * Supplies cell contents before the cells exist. Column 0 gives the descriptor label (a
     * resource string for an Integer id, or the String itself), falling back to the attribute
     * name; column 1 gives the attribute value. Missing rows and null values give "". In a
     * subworkflow, a value equal to the stored task id is replaced by the workflow's real name
     * from the users list.
     */
    private Object getAttributesValueAt(
        int row,
        int col) {

        Object retVal = null;

         if (attributes != null) {

            switch (col) {

                case 0 :

                    // A null descriptor or label falls back to the attribute name.
                    if (attributeSettings != null && attributeSettings.length > row && attributeSettings[row] != null
                    		&& attributeSettings[row][0] != null) {

                        if (attributeSettings [row] [0] instanceof Integer) {

                            retVal =
                                uiManager.getString(
                                    ((Integer) attributeSettings [row] [0])
                                        .intValue());
                        } else if (attributeSettings [row] [0] instanceof String) {

                            retVal =
                                (String)attributeSettings [row] [0];
                        }
                    } else {

                        if(row < attributes.getSize())
                            retVal = 
                                attributes.getAt(row).getName();
                    }

                    break;

                case 1 :

                    if(row < attributes.getSize()){
                	retVal =
                        attributes.getAt(row).getValue();
                    }
                    break;
            }
        }

        if (retVal == null){
        	retVal = "";
        }

        // Needs the subworkflow task attribute to exist.
        if (currType.equalsIgnoreCase("subworkflow")) {
            String currWfId =
                attributes.getByName (
                        "subworkflow.SAP:extension.SAP:data.SAP:TASK.text").getValue().toString();
            if (retVal.toString().length() > 0 && retVal.equals(currWfId)) {
                    retVal = 
                        FlowUtil.getRealname(
                            TENWorkflowSessionCache.getUsersList(),
                            currWfId);
            }
        }

        return retVal;
    }

    /**
     * Handles a value entered for a cell; only column 1 is handled. It updates the cell, computes
     * the value to save, runs per-type checks and refreshes dependent cells. When the row has an
     * attribute and the table is editing, it also writes the value and notifies listeners.
     */
    public void setValueAt(
        Object aValue,
        int rowIndex,
        int columnIndex) {

        switch(columnIndex){
        	case 1:{
                Object saveVal = null;
                String varType = "";
                FlowTableCell cell = getCellAt(rowIndex, columnIndex);
                boolean hasValueChanged = false;
                // A subworkflow's parameter rows hold two attributes each; isOutput reads the attribute.
                if((currType.equalsIgnoreCase("subworkflow") || currType.equalsIgnoreCase("component"))
                        && isOutput(currType.equalsIgnoreCase("subworkflow") ? getRowIndexForAlterableSubWf(rowIndex) : rowIndex)
                        && (aValue instanceof String)){
                    // Output names are stored in upper case, so "qty" becomes "QTY".
                    aValue = aValue.toString().toUpperCase();
                }
        			// Whether the cell changed decides below whether the operator is reset.
        			if (cell.setValue(aValue))
        			{
        				hasValueChanged = true;
        			}
            	// Cells whose type id has one of the user-entry flag bits get their value
            	// converted for saving; the variable type is looked up unless the value is a
            	// recorded string constant or a condition.
            	if(isUsersEntry(cell)) {
                	  saveVal = FlowUtil.getValueForSave(aValue, FlowEditor.activeOrganizer.view.sheet);
                	  if(!FlowEditor.activeOrganizer.view.sheet.getUsedStringConstants().contains(aValue)
                              && !(aValue instanceof FlowCondition)){
                	      varType = FlowUtil.getVariableType(
                    		  aValue,
                				FlowEditor.activeOrganizer.view.sheet.poolVariables,
                				true);
                	  }		
            	}else{
            		saveVal = aValue;
            	}
            	
                // For "all", row 3 must be a positive whole number no larger than the number of
                // child groups in the shape. For example, "3" with two child groups shows a
                // message and puts back the stored minimum token value. A non-number counts as
                // invalid, and an empty value skips the check.
                if (currType.equalsIgnoreCase("all")) {
                    if (!FlowUtil.isEmptyString(saveVal)) {
                        boolean rightVal = false;
						int number = 0;
                        try {
	                        number = Integer.parseInt(saveVal.toString());
	                        rightVal = number > 0;
                        }
                        catch (NumberFormatException e) {                            
                        }

                        if (rowIndex == 3) {
                            int counter = 0;
							FlowElementGroup feg = ((FlowElementGroup)element);

                            // Counting stops at once when the number is not positive.
                            for (int i = 0; rightVal && i < feg.getShapeCount(); i++)
                               if (feg.getShapeAt(i) instanceof FlowElementGroup)
                                   counter++;
                                   
							rightVal = rightVal && counter >= number;
							if (!rightVal) {
                                FlowMessageBox fmb = new FlowMessageBox(new TENSystemEnvironment(),
                                    FlowGUIUtil.getRootFrame(FlowEditor.activeOrganizer),
                                    1);
								String message;
								message = FlowEditor.activeOrganizer.getUIManager ().getString (55371);

                                fmb.setTitle(FlowEditor.activeOrganizer.getUIManager ().getString (55372));
                                fmb.setMessage(message);
                                fmb.setButtonText(FlowEditor.activeOrganizer.getUIManager ().getString (50000), 1); 
                                fmb.pack();
                                fmb.show();

                                saveVal = attributesSource.getByName("all.SAP:extension.SAP:data.MIN_TOKENS.text").getString();
                                cell.setValue (saveVal);
                            }
                        }
                    }
                } else if(currType.equalsIgnoreCase("sendmail")){
                	// Text in a send-mail text field that does not name a pool variable is
                	// recorded as a string constant, so later lookups keep it as literal text.
                	if(cell.getTypeID() == FlowTableConstants.CONTROL_TYPE_BUTTON_TEXT_SEND_MAIL && FlowEditor.activeOrganizer.view.
                		sheet.poolVariables.get(aValue.toString()) == null){
                		FlowEditor.activeOrganizer.view.sheet.getUsedStringConstants().add(aValue);
                	}
                }else if (currType.equalsIgnoreCase("while")) {
                    // Adds or removes alternative value rows to match the edit.
                    checkRowStructureForWhile(aValue, cell);
                }
                
                // For assign the value cell follows the chosen variable; the dependent combos are
                // refreshed afterwards.
                if(cell != null){
	                // varType is only set for user-entry cells, so any other cell type leaves the
	                // value combo non-editable.
	                if(currType.equals("assign")){
	                	FlowTableCell cellValue = (getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_VALUE, 0));
	                	if(cellValue != null){
		                	boolean valueEditable = false;
		                	if(aValue != null){
		                    	String varName = aValue.toString();
		                    	if(varName != null && !varName.equals("")){
		                    		valueEditable = FlowUtil.isNormalType(varType);
		                    	}
		                	}
		                	cellValue.setEditable(valueEditable);
	                	}
	                }
                }
                if(cell != null){
					// Order matters: the operator is refreshed before the value lists, because the
					// value lists read the operator.
					if(FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES == cell.getTypeID()){ 		
						setTypeOperatorValue(hasValueChanged);
						setTypeComboValue();
					}else if(FlowTableConstants.CONTROL_TYPE_COMBO_OPERATORS == cell.getTypeID()){ 		
						// The value combos are refreshed while the operator still reads "Exists"
						// or "Not exists", which setTypeComboValue checks for; only afterwards is
						// the choice turned into the stored "EX" or "NX".
						setTypeComboValue();
						if (aValue.toString().startsWith("Exists")) {
							aValue = "EX";
							saveVal = aValue;
						} else if (aValue.toString().startsWith("Not exists")) {
							saveVal = "NX";
							aValue = "NX";		
						}   		
					}else if(FlowTableConstants.CONTROL_TYPE_COMBO_VALUE == cell.getTypeID()){
						// The table is told about the changed value string.
						if (table != null && table instanceof FlowAttributeTable) {
                                     ((FlowAttributeTable)table).valueChanged(null, aValue.toString());
                        }                       
					}else if (FlowTableConstants.CONTROL_TYPE_TEXT_EDIT_EVENT == cell.getTypeID() && hasValueChanged) {
						Object selObj = null;
						FlowTableCell tmpCell;
						tmpCell =
							getCellByID(
								FlowTableConstants.CONTROL_TYPE_COMBO_EVENT,
								0);
						if (tmpCell != null) {

							// Renaming an event: index 0 of the combo is the blank entry, so combo
							// index n is pool event n - 1. Nothing is renamed while the blank is
							// selected.
							int selectedIndex =
								comboExtEdit.getSelectedIndex();
							if (selectedIndex > 0) {
								FlowEventWrapper selEvent =
									FlowEditor
										.activeOrganizer
										.view
										.sheet
										.poolEvent
										.getAt(
										selectedIndex - 1);
								selEvent.setName(aValue.toString());
								FlowEditor.activeOrganizer.view.updateEventText();
							}
						}

						// workflow desc wrapper
						tmpCell = getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_SUBWORKFLOW, 0);
						if (tmpCell != null) {
							selObj = tmpCell.getValue();
							if (selObj instanceof FlowWorkflowIdWrapper) {
								FlowWorkflowIdWrapper selWF =
									(FlowWorkflowIdWrapper) selObj;

								// Rows 0 and 1 rename and re-describe the chosen workflow wrapper.
								if (columnIndex == 1) {
									if (rowIndex == 0) {
										selWF.setName(aValue.toString());
									}
									if (rowIndex == 1) {
										selWF.setDescription(
											aValue.toString());
									}
								}
							}
						}
					}
                }
                    
                if(aValue instanceof String && !aValue.equals("")){
               		
               		if((cell.getTypeID() & 0x40000) != 0 ||
               				(cell.getTypeID() & 0x80000) != 0){
               		
               			Object obj = cell.getCellData();
               			if(obj != null && obj instanceof Vector){
               				Vector possVals = (Vector)cell.getCellData();
               				Object possVal = null;
               				int i = 0;
               				int n = possVals.size();
               				for(i = 0; i < n; i++){
               					possVal = possVals.elementAt(i);
               					
               					if(!(possVal instanceof String)){
               						if (possVal.toString().equals(aValue)) {
               							aValue = possVal;
               							break;	
               						}
               					}
               					
               				}
               				
               			}
               		}
               		
               	}               
		
                // Attributes are written only while the table is editing, so calls made outside
                // editing change just the cell.
                if (rowIndex < attributes.getSize() && table.isEditing()) {
                    int orgRowIndex = rowIndex;
                    // true if the changed row is for the input variable name
                    boolean isOutputName = false;
                    // if sub workflow is chosen alter rowIndex to reach right 
                    // position in the attribute list
                    if (currType.equalsIgnoreCase("subworkflow")
                            && (rowIndex >= 5)) {
                    	// Subworkflow parameter rows from 6 on are mapped to their attribute
                    	// position; rows up to 5 map to themselves.
                    	rowIndex = getRowIndexForAlterableSubWf(rowIndex);
                    }
                    TENMutableAttribute tmpAttribute = null;
                    
                    try{
	        		if(attributes.isMutable(rowIndex)){
	            		tmpAttribute = attributes.getAtMutable(rowIndex);
	        		}
                    }catch(ArrayIndexOutOfBoundsException e){
                    	e.printStackTrace(System.err);
                    	return;
                    }
                    
                    // The old value is needed to find the pool variable to rename.
                    String prevValue = tmpAttribute.getString();

                    // A null save value is stored as "".
                    if (saveVal != null) {
                        tmpAttribute.setValue(saveVal);
                    } else {
                        tmpAttribute.setValue ("");
                    }
					
                    // A row whose attribute name contains "input" holds a subworkflow output name;
                    // the pool variable found under the old name is renamed to the new one.
                    if(attributes.
                    		getAt(rowIndex).
                    			getName().
                    				indexOf("input") > -1){
                    	isOutputName = true;
                    	rowIndex++;
                    }
                    
                    if(isOutputName){
                    	TENAttributeI attrName = attributesSource.
                    				getByName("subworkflow.name");
						if(attrName != null){
							new StringBuffer(String.valueOf(attrName.getString())).append("input").toString();
			
							TENListAttributes outputList = null;
							TENListAttributes msgList = null;
							outputList = 
								FlowEditor.activeOrganizer.view.sheet.poolVariables.
									getAttributesVariables();
							if(outputList != null){
								msgList = 
									TENListAttributes.findDeepSubListWithEntryOf(
											outputList, "name", prevValue);
			
								if(msgList != null){ 
									TENMutableAttribute attr = 
											(TENMutableAttribute)msgList.getByName( "name");
									if(attr != null){
										attr.setString(saveVal.toString());	
									}
								}
							}
						}	                    
                    }                    
					
                    // Listeners get the table row, not the remapped attribute index.
                    notifyListeners(orgRowIndex, orgRowIndex, columnIndex);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * True when the type id has any of five flag bits; values of such cells go through
     * getValueForSave.
     */
    private boolean isUsersEntry(FlowTableCell cell) {
		boolean retVal = false;
            int typeId = cell.getTypeID();
            if ((typeId & 0x100000) != 0
            || (typeId & 0x40000) != 0
                || (typeId & 0x400000) != 0
                || (typeId & 0x800000) != 0
                || (typeId & 0x80000) != 0) {
            	
            	retVal = true;
            }
        return retVal;
	}

	/**
	 * Maps a subworkflow table row to the index of its attribute; rows up to 5 are returned
	 * unchanged. Row r is parameter r - 4, counted over attributes whose names contain
	 * "output.assign.select", continuing over "input.assign.target" names if not found there. For
	 * example, selects at attribute indices 5 and 7 map row 6 to 7. Without a match, the row
	 * itself is returned.
	 */
	int getRowIndexForAlterableSubWf(int rowIndex){
    	int retVal = rowIndex;
        if (rowIndex <= 5) {
            return retVal;
        }
		// catch the first four records and get the right position for
        // iterating over the rest
        int newIndex = rowIndex - 4;
        int size = attributes.getSize();
        boolean found = false;
        int i = 0;
        // input data
        int counter = 0;
        for (i = 0; i < size; i++) {
            if (attributes.getAt(i).getName().indexOf(
                "output.assign.select") > -1) {
                if (++counter == newIndex) {
                	retVal = i;
                    found = true;
                    break;
                }
            }
        }
        // output data
        for (i = counter; i < size && !found; i++) {
            if (attributes.getAt(i).getName().indexOf(
                "input.assign.target") > -1) {
                if (++counter == newIndex) {
                	retVal = i;
                    found = true;
                    break;
                }
            }
        }
        return retVal;
    }
    
    private void setTypeComboValue() {
            setTypeComboValue(FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES);
    }
    
    /**
     * Refills every value combo from the variable chosen in the first cell of the given type, and
     * sets their enabled, editable and more-button state. For a chosen variable the list holds,
     * where they apply, the type's pool variables for some element types, then possible values, a
     * separator, and the type's pool variables again without duplicates, all after a leading "". A
     * stored plain value is then swapped for the matching FlowNameValue, so the combo shows its
     * name.
     */
    private void setTypeComboValue(int  typeIdVariableCell) {
        Vector cellData = new Vector();
        FlowTableCell valueCell = null;
        FlowTableCell variableCell = null;
        FlowTableCell operatorCell = null;
        String operator = "";
            Object selectedVar = null;
            String varType = null;
            boolean moreButton = true;
        boolean comboboxEditable = false;
            boolean comboboxEnable = true;
        
        variableCell = getCellByID(
                typeIdVariableCell,
        		0);
        operatorCell = getCellByID(
    			FlowTableConstants.CONTROL_TYPE_COMBO_OPERATORS,
    			0);
        // The operator, if present, decides below whether the type's variables are offered.
        if(operatorCell != null){
        	operator = operatorCell.getValue().toString();
        }
        
        // With no variables cell or no chosen value, the value combos are disabled unless the
        // element is assign or while.
        if (variableCell != null
            && (selectedVar = variableCell.getValue()) != null) {

                varType =
                    FlowUtil.getVariableType(
                            selectedVar, FlowEditor.activeOrganizer.view.sheet.poolVariables, true);
                FlowUtil.split(varType, ".");
            if (FlowUtil.isNormalType(varType) == false) {
                try {
            		operator = operatorCell.getValue().toString();
            				
            	} catch (NullPointerException e) {
                    // no operator cell available
                }
            	// In variables mode, "case" lists the type's pool variables and other element
            	// types outside if, while and loop list nothing. "if", "while" and "loop" list
            	// them unless the operator is an existence test, in which case "if" and "loop"
            	// also disable the combo.
            	if(typeIdVariableCell == FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES){
                        if (!currType.equalsIgnoreCase("if")
                                    && !currType.equalsIgnoreCase("while")
                                    && !currType.equalsIgnoreCase("loop")) {
                            if (currType.equalsIgnoreCase("case")) {
						
                                TENVectorString tmpListAtt =
                                        FlowEditor
                                            .activeOrganizer
                                            .view
                                            .sheet
                                            .poolVariables
                                            .getList(
                                                varType);
                                if (tmpListAtt != null) {
                                        int size = tmpListAtt.getSize();
                                        for (int i = 0; i < size; i++) {
                                                String newEntry = tmpListAtt.getAt(i).toString();
                                                FlowEventWrapper possEvent = 
                                                                FlowEditor.activeOrganizer.view.sheet.poolEvent.
                                                                getFirstEventByType(newEntry);
                                                if(possEvent != null){
                                                        newEntry = possEvent.getFolderName();
                                                }
                                                    cellData.add(newEntry);
                                        }
                                }
                            }
                        } else if (operator != null
                                    && !operator.equals("EX")
                                    && !operator.equals("EX")
                                    && !operator.equals("Exists") && !operator.equals("Not exists")) {
                                TENVectorString tmpListAtt =
                                        FlowEditor
                                            .activeOrganizer
                                            .view
                                            .sheet
                                            .poolVariables
                                            .getList(
                                                varType);
                                if (tmpListAtt != null) {
                                        int size = tmpListAtt.getSize();
                                        for (int i = 0; i < size; i++) {
                                                String newEntry = tmpListAtt.getAt(i).toString();
                                                FlowEventWrapper possEvent = 
                                                                FlowEditor.activeOrganizer.view.sheet.poolEvent.
                                                                getFirstEventByType(newEntry);
                                                if(possEvent != null){
                                                        newEntry = possEvent.getFolderName();
                                                }
                                                    cellData.add(newEntry);
                                        }
                                }
                        } else if (!currType.equals("while")) {
                                comboboxEnable = false;
                        }
            	}
            }
                
                // A non-empty variable makes the combo editable and adds possible values for types
                // that are neither deployable nor simple.
                if(selectedVar.toString().length() > 0){           	
                	comboboxEditable = true;
				
					Vector possVals = null;
					
					if(FlowUtil.isDeployableType(varType) == false && 
					   FlowUtil.isSimpleType(varType)     == false )
					{
                		possVals = new Vector();
						
                		int pvCount = FlowUtil.getPossibleValueCount(varType);
						if (pvCount > FlowUtil.getPossibleValueThreshold()) {
							
							possVals.add(FlowGUIUtil.TOOMANYVALUES);
						}
						else
							TENWorkflowSessionCache.getPossibleValuesList(possVals,1, varType);
							
                		int size = possVals.size();
                
                		for (int i = size - 1; i >= 0; i--) {
    						cellData.add(possVals.get(i));
                		}
                	}

			TENVectorString tmpListAtt =
				FlowEditor
					.activeOrganizer
					.view
					.sheet
					.poolVariables
					.getList(
							varType);
								
			// With an empty variable name, no pool variables are offered.
			if(selectedVar.toString().length() == 0){
				tmpListAtt.clear();
			}
								
                    if (tmpListAtt != null) {

                        int size = tmpListAtt.getSize();
                    if (cellData.size() > 0 && size > 0) {
                        cellData.add(FlowGUIUtil.COMBO_BOX_SEPARATOR);
                }
                for (int i = 0; i < size; i++) {
                            String newEntry = tmpListAtt.getAt(i).toString();
							FlowEventWrapper possEvent = 
								FlowEditor.activeOrganizer.view.sheet.poolEvent.
									getFirstEventByType(newEntry);
							if(possEvent != null){
								newEntry = possEvent.getFolderName();
							}
                        // Skips names already added by the step above.
                        if(!cellData.contains(newEntry)){
                        cellData.add(newEntry);
                    }
                        }

                        // A separator left in last place, with nothing after it, is removed.
                        if (cellData.size() > 0
                                    && cellData.lastElement() == FlowGUIUtil.COMBO_BOX_SEPARATOR) {
                                cellData.removeElementAt(cellData.size() - 1);
            }
        }
				}
        }else if (!currType.equals("assign") && !currType.equals("while")) {
					comboboxEnable = false;
        }
        
        int index = 0;
        
        		// One leading "" serves all value cells, and the same list object is handed to
        		// each of them.
        		if(cellData.size() > 0)
					cellData.add(0, "");
            while ((valueCell = 
				getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_VALUE, index++)) != null) {
                if(selectedVar != null){
                    valueCell.setCellData(cellData);
                // With no variable and a binary operator, except in "case", the value is cleared
                // and the attribute rewritten.
                if (
                    selectedVar.equals("") 
                    && !currType.equalsIgnoreCase("case")
                     && (FlowUtil.isAnBinaryOperator(operator))) {

                        if(valueCell.setValue(""))
        				{
        					int[] rowCell = getRowColumnOfCell(valueCell);
            			setValueToAttributes("", rowCell[0], rowCell[1]);
            		}
                    }            	
                }
            	
        		Object currCellValue = null;
        		currCellValue = valueCell.getValue();
        		// For example, a stored "01" and a combo entry whose value is "01" and name "Open"
        		// make the cell hold that entry, so "Open" is shown.
        		if(!currCellValue.toString().equals("") && varType != null 
        				&& varType.length()>1
        				&& !FlowEditor.activeOrganizer.view.sheet.getUsedStringConstants().contains(currCellValue.toString())
        				&& FlowUtil.isNormalType(varType)){
        			
        			int size = cellData.size();
        			for(int i = size - 1; i >= 0; i--){
        				Object currVal = cellData.get(i);
        				if(currVal instanceof FlowNameValue){
        					FlowNameValue fnv = (FlowNameValue)currVal;
        					if(fnv.getValue().equals(currCellValue)){
		        				valueCell.setValue(fnv);				
		        				break;
        					}
        				}
        			}        			
        		}
        		
            valueCell.setEnabled (comboboxEnable);
            valueCell.setButtonMore (moreButton);
            
        	// Editable when no variable type is known or when the type is a non-empty normal type.
        	comboboxEditable = (varType == null) || (!varType.equals("") 
                        && FlowUtil.isNormalType(varType));
        	valueCell.setEditable (comboboxEditable);
        }
    }
    
    /**
     * True when the cell is one of the cells of the given type id, compared by identity.
     */
    private boolean isCellTypeOf(int index, FlowTableCell cell){
    	boolean retVal = false;
		FlowTableCell tmpCell = null;
		int counter = 0;
		while ((tmpCell = 
			getCellByID(index, counter++)) != null) {
				
			if(tmpCell == cell){
				retVal = true;
				break;
			}			
    	}
    
    	return retVal;
    }
    
	/**
	 * Reads the built cell, not the attribute; null when the cell does not exist.
	 */
	public Object getValueAt(
			int row, 
			int col) {
			
		Object retVal = null;
			
		FlowTableCell cell = getCellAt(row, col);
		
		if(cell != null){
			 retVal = cell.getValue();
		 }
	    return retVal;
    }    

    /**
     * Searches the type table and returns the last matching layout, or null for an unknown type.
     */
    Object [][] getAttributeSettingsMap (
        String type) {

        Object [][] retVal;

        int i;

        retVal = (Object[][]) null;

        for (i = 0;
            i < FlowTableConstants.mapElementAttributeSettings.length;
            i++) {

            if (type.equals(
                FlowTableConstants.mapElementAttributeSettings [i] [0])) {

                retVal =
                    (Object [][]) FlowTableConstants.mapElementAttributeSettings [
                        i] [1];
            }
        }
        return retVal;
    }

    /**
     * Returns the number of descriptor slots setAttributes needs for the type. The count comes
     * from the attributes for case, while, subworkflow and component, is fixed for sendMail and
     * assign, and comes from the count table otherwise, plus one spacer slot for several types.
     * Example for component: base 2, one for the locator, one per target/select pair, plus one, so
     * a locator and three pairs give 7.
     */
    int getAttributeCount (
    	TENListAttributes currAttributes,
        String type) {

        int count;

        int i;
        TENAttributeI tmpAttribute;

        count = 0;

        if (type.equals("case")
        ) {
				
			// Three fixed rows plus one per condition or otherwise branch.
			count = 3;
				
			for (i = 0; i < currAttributes.getSize(); i++) {
					tmpAttribute = currAttributes.getAt(i);
					if (tmpAttribute.getName().indexOf("case.condition") >= 0
					|| tmpAttribute.getName().indexOf("otherwise.name")
							>= 0) {					
							count ++;
					}
				}		
        } else if (type.equalsIgnoreCase("while")) {

            // Four fixed rows plus one per stored sequence value.
            count = 4;
            tmpAttribute = null;

            for (i = currAttributes.getSize() - 1;
                i >= 0;
                i--) {

                tmpAttribute =
                    currAttributes.getAt(i);

                if (tmpAttribute
                    .getName()
                    .startsWith("sequence.value.text")) {

                    count ++;
                }
            }

            tmpAttribute =
                TENListAttributes.lastEntryByName(
                    currAttributes, "sequence.value.text");

            // When the last sequence value is non-empty, an empty one is appended to the source
            // list, so the table ends with a blank alternative row to type into. For example,
            // values "A" and "B" give 4 + 2 + 1 = 7.
            if (tmpAttribute.getString().length() > 0) {

                currAttributes.add(
                    new TENMutableAttribute(
                        "sequence.value.text", ""));
                count ++;
            }

        } else if (type.equalsIgnoreCase("subworkflow")) {
                    // Four fixed rows plus one per parameter attribute; targets and selects are
                    // counted separately, so each pair reserves two slots.
                    count = 4;
			
			for (i = 0; i < currAttributes.getSize(); i++) {
				tmpAttribute = currAttributes.getAt(i);
					if(tmpAttribute.getName()
							.indexOf("input.assign.select")>=0
						|| tmpAttribute.getName()
							.indexOf("input.assign.target")>=0
						|| tmpAttribute.getName()
							.indexOf("output.assign.select")>=0
						|| tmpAttribute.getName()
							.indexOf("output.assign.target")>=0){
				         count ++;
				}
			}
		} else if (type.equalsIgnoreCase("component")) {  

            TENAttributeI tmpAttributeTarget = null;
            TENAttributeI tmpAttributeSelect = null;

            count = 2;
	        // The locator adds the agent row.
	        if(currAttributes.getByName("operation.locate.locator") != null){
				count++;
	        }
			for (i = 0; i < currAttributes.getSize(); i++) {
					tmpAttribute = currAttributes.getAt(i);
					if(tmpAttribute.getName()
							.indexOf("assign.target")>=0){
				            	tmpAttributeTarget = tmpAttribute;
						}
				if(tmpAttribute.getName()
						.indexOf("assign.select")>=0){
					tmpAttributeSelect = tmpAttribute;
				}
				// A pair is counted once both parts have been seen, in either order.
				if(tmpAttributeTarget != null && tmpAttributeSelect != null) {
					count++;
					tmpAttributeTarget = null;
					tmpAttributeSelect = null;
				}
			}
        } else if (currType.equals("sendMail")) {

            count = 6;

        } else if (currType.equals("assign")) {

            count = 7;
            
        }
        else {

            for (i = 0;
                i < FlowTableConstants.mapElementAttributeCount.length;
                i++) {

                if (type.equals(
                    FlowTableConstants.mapElementAttributeCount [i] [0])) {

                    count =
                        ((Integer)FlowTableConstants.mapElementAttributeCount [i] [1]).intValue();
                }
            }
        }

        // These types get one more slot for the spacer row added in setAttributes.
        if ((type.equals("all")
            || type.equals("if")
            || type.equals("assign")
            || type.equals("case")
            || type.equals("loop")
            || type.equals("sendMail")
            || type.equals("component")))
        {
            count++;
        }
        return count;
    }    	

    public TENListAttributes getAttributes () {

        return attributes;
    }

    /**
     * Editability comes from the cell, not the attribute.
     */
    public boolean isCellEditable(
        int row,
        int col){
    	
			boolean retVal = false;
				
			FlowTableCell cell = getCellAt(row, col);
			
			if(cell != null){
				retVal = cell.isEditable();
			 }
		    return retVal;
    }

    /**
     * Writes the displayed attributes back onto the shape as a fresh list filled by cloneFrom; for
     * a subworkflow, missing pair partners are restored first. Without a shape or attributes
     * nothing is written, and the result is always true.
     */
    public boolean updateAttributes(){

        if (element != null && attributes != null) {
        	
        	TENListAttributes tmpAttributes = new TENListAttributes();
        	if(currType.equals("subworkflow")){
                fillAttributes(attributes);
        	}
        	tmpAttributes.cloneFrom(attributes);
        	
            element.setAttributesExt (tmpAttributes, 0);
        }
        return true;
    }

    /**
     * Makes sure each "output.assign.select" has its ".target" partner, and each
     * "input.assign.target" its ".select" partner, next to it; a missing partner is taken from the
     * source list by the derived name. For example, "1subworkflow.output.assign.select" needs
     * "1subworkflow.output.assign.target". When the entry is last, the partner is appended and the
     * method ends; otherwise the partner is inserted before the entry. Any exception from reading
     * neighbours, such as at index 0, is swallowed and that entry is left as it is.
     */
    private void fillAttributes(TENListAttributes attributes) {
                TENAttributeI tmpAttr = null;
                for (int i = 0; i < attributes.getSize(); i++) {
                    tmpAttr = attributes.getAt(i);
                    String attrName = tmpAttr.getName();
                    if (attrName.indexOf("output.assign.select") > -1) {
                        String baseName =
                            attrName.substring(
                                0,
                                attrName.indexOf(".select"));
                        String targetName =
                            new StringBuffer(baseName).append(".target").toString();
                        try {
                        if (i == attributes.getSize() - 1
                                && !attributes.getAt(i - 1).getName().equals(
                                    targetName)) {
                            TENAttributeI newAttribute =
                                attributesSource.getByName(targetName);
                            if (newAttribute != null) {
                                attributes.add(newAttribute);
                                return;
                            }
                        } else if (
                                !attributes.getAt(i - 1).getName().equals(
                                    targetName)
                            && !attributes.getAt(i + 1).getName().equals(
                                    targetName)) {
                            TENAttributeI newAttribute =
                                attributesSource.getByName(targetName);
                            if (newAttribute != null) {
                                attributes.insert(i, newAttribute);
                            }
                        }
                    }catch(Exception e){}

                    } else if (attrName.indexOf("input.assign.target") > -1) {
                        String baseName =
                            attrName.substring(
                                0,
                                attrName.indexOf(".target"));
                        String selectName =
                            new StringBuffer(baseName).append(".select").toString();
                        try{
                        if (i == attributes.getSize() - 1
                                && !attributes.getAt(i - 1).getName().equals(
                                    selectName)) {
                            TENAttributeI newAttribute =
                                attributesSource.getByName(selectName);
                            if (newAttribute != null) {
                                attributes.add(newAttribute);
                                return;
                            }
                        } else if (
                                !attributes.getAt(i - 1).getName().equals(
                                    selectName)
                            && !attributes.getAt(i + 1).getName().equals(
                                    selectName)) {
                            TENAttributeI newAttribute =
                                attributesSource.getByName(selectName);
                            if (newAttribute != null) {
                                attributes.insert(i, newAttribute);
                            }
                        }
                    }catch(Exception e){}

                }
                }
    }

    /* ---------------------------------------------------
     * action listener
     * --------------------------------------------------- */

    public void actionPerformed (ActionEvent event) {

        Object source = event.getSource();
        
        // The table's editor knows which cell is being edited. Nothing happens without one, or for
        // events from the extended combo, whose selections arrive through itemStateChanged.
        FlowTableCell sourceCell =
            ((FlowTableCellEditor)table.getCellEditor()).getEditedCell();
        if(sourceCell == null || source instanceof FlowTableComponentComboExt){
        	return;
        }

        Object selectedValue = null;

        // The mail text button opens a modal text editor on the stored message, and OK stores the
        // text. An extra last row showing the message is kept in step: a new row is added when the
        // old text was empty, the last row is updated otherwise, and that row is removed when the
        // text is cleared.
        if (sourceCell.getTypeID() == FlowTableConstants.CONTROL_TYPE_BUTTON && moreButtonPanelEdit
        		.getComponentCount() > 0 && moreButtonPanelEdit.getComponent(0) == source) {
			
        	int[] rowCell = getRowColumnOfCell(sourceCell);
			Object oldVal = getAttributesValueAt(rowCell[0], rowCell[1]);

			selectedValue = oldVal;
						           
			FlowMailTextEditor texteditor = new FlowMailTextEditor (FlowGUIUtil.getRootFrame(table), uiManager, selectedValue);
			texteditor.show ();
                        
			if(texteditor.wasClosedWithOk()){
				selectedValue = texteditor.getEditorValue();
				setValueAt(selectedValue, rowCell[0], rowCell[1]);
			}

			// The row count is read after the edit, so row - 1 is the existing message row.
			int row = getRowCount();

			if (!FlowUtil.isEmptyString(selectedValue.toString())) {

				selectedValue = FlowUtil.getFirstLineOfString(selectedValue.toString());

				// set the attribute value
				if (FlowUtil.isEmptyString(oldVal.toString())) {
					// The new row gets its own attribute, so setValueAt has somewhere to write the
					// first line.
					FlowTableCell cell = newCell(FlowTableConstants.CONTROL_TYPE_STATIC_TEXT, "", null);
					setCellAt(cell, row, 0);						
					cell = newCell(FlowTableConstants.CONTROL_TYPE_STATIC_TEXT, "", null);
					setCellAt(cell, row, 1);
					attributes.add(new TENMutableAttribute("sendmail.call.outputMessageText.visual.text", ""));
					setValueAt(selectedValue, row, 1);

				} else {
					setValueAt(selectedValue, row - 1, 1);
				}
			} else if (!FlowUtil.isEmptyString(oldVal.toString())) {				
				setValueAt("", row - 1, 1);
				removeRow(row - 1);
			}
		} else if (source == comboExtEdit.buttonNew){
			// The new-variable dialog repeats until a valid variable is created, or until it
			// closes without button 1 or without a name.
			FlowEditor editor = getFlowEditor();
			if(dlgCreateVar == null){
				dlgCreateVar =
					new DlgCreateVariable(
						editor,
						FlowGUIUtil.getRootFrame(table),
						null,
						uiManager);
			}
			dlgCreateVar.setVariableName("");
			dlgCreateVar.setVariableType("");
			boolean show = true;
			dlgCreateVar.pack();
			dlgCreateVar.centerToScreen();
			while(show){
				dlgCreateVar.show();
				if(dlgCreateVar.buttonClosedWith == 1
					&& dlgCreateVar.getVariableName().length() > 0)
				{
					String variableType = dlgCreateVar.getVariableType();
					String variableName = dlgCreateVar.getVariableName();
					FlowAttributeTable attTable =
						(FlowAttributeTable)table;
					FlowTableCell assignCell = null;
					Object currentCellData = null;
					boolean illegalFormat = false;

                    // Names that contain "." or look like an action profile are rejected with a
                    // message, and the dialog opens again.
                    if (variableName.indexOf('.') > -1
                            || FlowUtil.isPossibleActionProfile(variableName)
                                || illegalFormat) {
                            
                            FlowMessageBox messageBox =  new FlowMessageBox (
                                    new TENSystemEnvironment (),
                                    FlowGUIUtil.getRootFrame(table),
                                    4,
                                    3 );

						messageBox.setTitle(
                                                        uiManager.getString(
                                                                TENWorkflowConstant.ERRMSG_VARIALBE_USED_SHEET));

                                                messageBox.setButtonText(
                                                                uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK),
                                                                4 );

                                                messageBox.setMessage(
                                                        uiManager.getString(
                                                                TENWorkflowConstant.ERRMSG_VARIABLE_NOT_VALID_MESSAGE));

                                                messageBox.pack ();
                                                FlowGUIUtil.center(messageBox);
                                                messageBox.show ();							
						
					}else if(! FlowEditor.activeOrganizer.view.sheet.poolVariables.has(variableName)){					
						// A new name is created on the sheet, made globally available, added to
						// the assign combo and selected; the value and operator combos are then
						// reset for its type.
						FlowEditor.activeOrganizer.view.sheet.createVariable(
							variableType,
							variableName);
						FlowEditor.activeOrganizer.view.sheet.poolVariables.addGlobalAvailableVariable(variableName);
						// control the inputVariableField
						assignCell = getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_ASSIGN, 0); 
						currentCellData = assignCell.getCellData();
						if (currentCellData == null) {
							currentCellData = new Vector();
							assignCell.setCellData(currentCellData);
						}
						((Vector) currentCellData).add(variableName);

						getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_ASSIGN, 0).setValue(variableName);					
                        prepareCellDataForAssign(variableName);
                    	setTypeComboValue(FlowTableConstants.CONTROL_TYPE_COMBO_ASSIGN);	
						if (table.isEditing()){
							table.getCellEditor().stopCellEditing();
						}	
						show = false;
        			}else{
                            // An existing name is rejected with a message, and the dialog opens
                            // again.
                            FlowMessageBox messageBox =  new FlowMessageBox (
                                    new TENSystemEnvironment (),
                                    FlowGUIUtil.getRootFrame(table),
                                    4,
                                    3 );

						messageBox.setTitle(
                                                        uiManager.getString(
                                                                TENWorkflowConstant.ERRMSG_VARIALBE_USED_SHEET));

                                                messageBox.setButtonText(
                                                                uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK),
                                                                4 );

                                                messageBox.setMessage(
                                                        uiManager.getString(
                                                                TENWorkflowConstant.ERRMSG_VARIABLE_USED_MESSAGE));

                                                messageBox.pack ();
                                                FlowGUIUtil.center(messageBox);
                                                messageBox.show ();
        			}
				}else{
					show = false;
				}
			}
    	} else if (source == comboExtEdit.buttonMore || source == flowTableComponentTextButtonEdit.jButton) {
        	
            // The text button of a loop, if or case opens the condition editor on the condition
            // attribute; for a case, the attribute at the editor's last edited row is used.
            if(source == flowTableComponentTextButtonEdit.jButton && (currType.equalsIgnoreCase("loop") ||
            		currType.equalsIgnoreCase("if") || currType.equalsIgnoreCase("case"))){
            	FlowCondition cond = null;

                try{
                    if(currType.equalsIgnoreCase("if")){
                        cond = (FlowCondition) attributes.getByName("switch.condition").getValue();
                    }else if(currType.equalsIgnoreCase("loop")){
                        cond = (FlowCondition) attributes.getByName("case.condition").getValue();
                    }else if(currType.equalsIgnoreCase("case")){
                    	int editedRow = ((FlowTableCellEditor)table.getCellEditor()).lastEditedRow;
                    	cond = (FlowCondition) attributes.getAt(editedRow).getValue();
                    }

					DlgEditCondition dlg = DlgEditCondition.
								getUsableInstance(
									uiManager,
									FlowGUIUtil.getRootFrame(table),
									cond,
									FlowEditor.activeOrganizer.view.sheet);
					dlg.show();
					if (dlg.getCloseMode() == DlgEditCondition.CLOSE_OK && table.isEditing()){
						table.getCellEditor().stopCellEditing();
					}
                 }catch(ClassCastException e){
					DlgEditCondition dlg;
					// A stored value that is not a condition is replaced by a new empty condition
					// (for if and loop) before editing.
					FlowCondition newCond = new FlowCondition(FlowEditor.activeOrganizer.view.sheet);
                        if (currType.equalsIgnoreCase("if")) {
					((TENMutableAttribute)attributes.getByName("switch.condition")).setValue(newCond);
                        } else if (currType.equalsIgnoreCase("loop")) {
					((TENMutableAttribute)attributes.getByName("case.condition")).setValue(newCond);
                        }
					dlg = DlgEditCondition.
								getUsableInstance(
									uiManager,
									FlowGUIUtil.getRootFrame(table),
									newCond,
									FlowEditor.activeOrganizer.view.sheet);
						dlg.show();
						if (dlg.getCloseMode() == DlgEditCondition.CLOSE_OK && table.isEditing()){
							table.getCellEditor().stopCellEditing();
						}
              }
			  return;
			}
        		
            FlowTableCell tmpCell = sourceCell;
			int typeId = sourceCell.getTypeID();

			// For consume and send, the events dialog sets the chosen event on the cell and
			// refills its combo with the trigger events behind a blank entry. It also shows event
			// and object in the two static cells and writes them to attribute rows 3 and 4.
			if (currType.equals("consume") || currType.equals("send")) {
                String queryStr = "";
                Object selVal = tmpCell.getValue();
				if(selVal != null && selVal instanceof FlowEventWrapper){
					queryStr = ((FlowEventWrapper)selVal).getQueryID();
				}
				
	            DlgEventsTree dlgEventsTree =
	                DlgEventsTree.getUsableInstance(
	                	FlowEditor.activeOrganizer.view.providerSheets,
	                    FlowGUIUtil.getRootFrame(table),
	                    uiManager);

                dlgEventsTree.show();

	            // Close mode 1 means a selection was confirmed.
	            if (dlgEventsTree.getCloseMode() == 1) {

	    			Object selObj = null;
					selObj = dlgEventsTree.getSelectedItem();

	                if (selObj != null
	                    && selObj instanceof FlowEventWrapper) {

					FlowEventWrapper selEvent = (FlowEventWrapper)selObj;
					tmpCell.setValue(selEvent);
					Object cellData = tmpCell.getCellData();
					if(cellData instanceof Vector){
						((Vector)cellData).clear();
						Iterator iter = FlowEditor
							.activeOrganizer
							.view
							.sheet
							.poolEvent
							.getTriggerEventsIterator();
						while(iter.hasNext()){
							((Vector)cellData).add(iter.next());
						}														
						((Vector)cellData).add(0, "");																													
					}
					tmpCell = 
						getCellByID(
							FlowTableConstants.CONTROL_TYPE_TEXT_STATIC_EVENT, 0);
					tmpCell.setValue(selEvent.getEvent());
					tmpCell = 
						getCellByID(
							FlowTableConstants.CONTROL_TYPE_TEXT_STATIC_EVENT, 1);                                        
					tmpCell.setValue(selEvent.getObject());
                    setValueToAttributes(selEvent.getEvent(), 3, 1);
                    setValueToAttributes(selEvent.getObject(), 4, 1);
					if (table.isEditing())
						table.getCellEditor().stopCellEditing();
				}
			}
			} else {
	                              // Other sources open a selection dialog chosen by cell type; the
	                              // dialog stays null when no case matches.
	                              FlowTreeDialog dlgBuObjectsTree = null;                    
                                      
                                      // Send-mail text fields browse business objects, starting
                                      // from the current variable.
                                      if (typeId == FlowTableConstants.CONTROL_TYPE_BUTTON_TEXT_SEND_MAIL){
						
                                            String varName = "";
                                            String objectType = "";
                                            String varType = "";
                                            
                                            Object selValue = 
                                                    sourceCell.getValue(); 
                                            
                                            if (selValue == null){
                                                selValue = "";
                                            }
                                            
                                            varName = selValue.toString();
	
	                                        varType =
	                                            FlowUtil.getVariableType(
	                                                varName,
	                                                FlowEditor.activeOrganizer.view.sheet.poolVariables,
	                                                true);
						
                                            objectType = varType;

                                            dlgBuObjectsTree =
                                                    new DlgBuObjectsTree(
                                                        FlowGUIUtil.getRootFrame(table),
                                                        uiManager);
                                            ((DlgBuObjectsTree)dlgBuObjectsTree)
                                                        .initObject(
                                                        varName, objectType, varType, true, false);
                                        } else if (FlowTableConstants.CONTROL_TYPE_COMBO_COMP_INPUT == typeId || FlowTableConstants.CONTROL_TYPE_COMBO_COMP_INPUT_AGENT == typeId) {

                // Component input combos use the parameter given by the cell's index. For a
                // subworkflow, that parameter comes from the cached component list, which needs at
                // least six entries.
                int index = sourceCell.getIndex();
			String varName = "";
			String varType = "";
                if (currType.equalsIgnoreCase("subworkflow")) {
                    getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_SUBWORKFLOW, 0).getValue();
                    
                    String wfId = attributes.getByName(
                            "subworkflow.SAP:extension.SAP:data.SAP:TASK.text").getString();
                    if (wfId == null || wfId.length() == 0) {
                        return;
                    }
        
                    Vector wfParams = null;
                    wfParams = 
                            TENWorkflowSessionCache.getComponentList(wfId);
                    
                    if (wfParams == null || wfParams.size() < 6) {
                        return;
                    }
                    
                    Vector inputParams = (Vector)wfParams.get(4);
                    if (index > inputParams.size()) {
                        return;
                    }
                    
                    Vector inputParam = (Vector)inputParams.get(index);
                    
                    varName = inputParam.get(0).toString();
                    varType = (inputParam.get(1)).toString();
                    
					} else if(currType.equalsIgnoreCase("component")){
						if(sourceCell.getTypeID() == FlowTableConstants.CONTROL_TYPE_COMBO_COMP_INPUT){
							varName = getComponentInputName(index);
							varType = getComponentInputType(index);
						}else if(sourceCell.getTypeID() == FlowTableConstants.CONTROL_TYPE_COMBO_COMP_INPUT_AGENT){
							varType = "CHAR.SWFMOD_ORG_ACT.N";
						}
					}
                            
    					// Organisational types get the organisation list instead of the object
    					// tree.
    					if(varType.equals("CHAR.SWFMOD_ORG_ACT.N") ||
    							   varType.equals("CHAR.SWFMOD_ORG_MAIL.N") ||
    							   varType.equals("CHAR.WFSYST-AGENT.N")
    							   ){
    						dlgBuObjectsTree = new FlowOrgListDialog(
                                                    FlowGUIUtil.getRootFrame(table),
                                                    uiManager);
                            ((FlowOrgListDialog)dlgBuObjectsTree).init(varType);
                            
    					}else{           
                            String attributePathPrefix = "operation";
		        			if(currType.equalsIgnoreCase("subworkflow")){
	                                    attributePathPrefix = "subworkflow";
		        			}
                            TENAttributeI tmpAttComponentName =
                                    attributesSource.getByName(attributePathPrefix + ".name");
	
                            String componentName = tmpAttComponentName.getString();
								
                            Vector possTypes = new Vector();
	
                            TENAttributeI tmpAttComponentTitle =
                                    attributesSource.getByName(attributePathPrefix + ".SAP:extension.SAP:properties.SAP:short.text");
	
                            // The object tree gets output variables that are deployable or whose
                            // type matches the parameter, sorted by FlowNameType's natural order.
                            TENVectorString tmpListAtt =
                                    FlowEditor
                                            .activeOrganizer
                                            .view
                                            .sheet
                                            .getOutputVariableList(
                                                    componentName,
                                                    tmpAttComponentTitle.getString(),
                                                    possTypes);

		                    int size = tmpListAtt.getSize();
	                            Vector objList = new Vector();
	                            String type = null;
	                            String name = null;
									
		                    for (int j = 0; j < size; j++) {
                        type =
                            FlowUtil.getVariableType(
                                tmpListAtt.getAt(j),
                                FlowEditor.activeOrganizer.view.sheet.poolVariables,
                                false);	
                        name = FlowUtil.getCorrespondingEventFolderName(
												tmpListAtt.getAt(j), FlowEditor.activeOrganizer.view.sheet);
                        if (FlowUtil.isDeployableType(type) || 
										FlowUtil.compareTypes(type, varType))
                            objList.add(new FlowNameType(name, type));
		                    }
	                            
		             Object[] array = objList.toArray();
		              Arrays.sort(array);
		              objList = new Vector(Arrays.asList(array));
							
	                            dlgBuObjectsTree =
	                                    new DlgBuObjectsTree(
	                                            FlowGUIUtil.getRootFrame(table),
	                                            uiManager);
	                            ((DlgBuObjectsTree)dlgBuObjectsTree).initComponent(objList, varType);
    					}
		}

			// Without a prepared dialog, value combos browse by the chosen variable: the assign
			// combo is preferred, then the variables combo, then the cell itself. Variable and
			// assign combos browse variables, using the organisation list for sendmail.
			if(dlgBuObjectsTree == null 
						  || !dlgBuObjectsTree.wasInit()) {
				if(sourceCell.getTypeID() != FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES
					&& sourceCell.getTypeID() != FlowTableConstants.CONTROL_TYPE_COMBO_ASSIGN){
					if (sourceCell.getTypeID() == FlowTableConstants.CONTROL_TYPE_COMBO_VALUE) {
			FlowTableCell tmp = null;
			Object currentVar = "";
			String varName = "";
			String varType = "";
					
			if ((tmp = getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_ASSIGN, 0)) != null) {
				currentVar = tmp.getValue();
			} else if ((tmp = getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES, 0)) != null) {
				currentVar = tmp.getValue();
			} else {
				currentVar = sourceCell.getValue();
			}

                        // A FlowNameType carries its own name and type; anything else is looked up
                        // by name.
                        if (currentVar instanceof FlowNameType) {
                            varName = ((FlowNameType)currentVar).getName();	
                            varType = ((FlowNameType)currentVar).getType();	
                        }
                        else {
                            varName = currentVar.toString();
                            varType =
                                FlowUtil.getVariableType(
                                        varName,
                                        FlowEditor.activeOrganizer.view.sheet.poolVariables,
                                        true);
                        }
	
                            if(!varType.equals("CHAR.SWFMOD_ORG_ACT.N") &&
                                            !varType.equals("CHAR.WFSYST-AGENT.N") &&
    							   !varType.equals("CHAR.SWFMOD_ORG_MAIL.N") ){
                                String objectType =
                                    FlowUtil.getVariableType(
                                            varName,
                                            FlowEditor.activeOrganizer.view.sheet.poolVariables,
                                            true);
                            	            	
                                dlgBuObjectsTree =
                                        new DlgBuObjectsTree(
                                            FlowGUIUtil.getRootFrame(table),
                                            uiManager);
                                ((DlgBuObjectsTree)dlgBuObjectsTree).initObject(
                                                                varName, objectType, varType, true, true);
                            }else{
                                dlgBuObjectsTree = new FlowOrgListDialog(
                                                    FlowGUIUtil.getRootFrame(table),
                                                    uiManager);
                                ((FlowOrgListDialog)dlgBuObjectsTree).init(varType);
                            }                            
					}
                } else {
			// variable selection
			Object varName = sourceCell.getValue();
			                            
			String varType =
				FlowUtil.getVariableType(
					varName,
					FlowEditor.activeOrganizer.view.sheet.poolVariables,
					true);
                            
                        if (currType.equalsIgnoreCase("sendmail")) {
                            varType = "CHAR.SWFMOD_ORG_ACT.N";
                            dlgBuObjectsTree = new FlowOrgListDialog(
                                                    FlowGUIUtil.getRootFrame(table),
                                                    uiManager);
                            ((FlowOrgListDialog)dlgBuObjectsTree).init(varType);
                        }else{                            
	                            dlgBuObjectsTree =
	                                    new DlgBuObjectsTree(
	                                            FlowGUIUtil.getRootFrame(table),
	                                            uiManager);
	                            ((DlgBuObjectsTree)dlgBuObjectsTree).initObject(
	                                                        varName, varType, varType, true, false);
                        }
                }
            }

                // Close mode 1 applies the choice; close mode 2 only stops editing.
                if (dlgBuObjectsTree.wasInit()){
                	dlgBuObjectsTree.pack();
                    dlgBuObjectsTree.show();
	                if (dlgBuObjectsTree.getCloseMode()
	                    == 1) {

	                    Object selectedObject = dlgBuObjectsTree.getSelectedItem();
                        // In a sendmail text field, the chosen name is appended to the text in the
                        // editor, so editor text "To: " and name "SALES" give "To: SALES".
                        if (currType.equalsIgnoreCase("sendmail") && (selectedObject instanceof FlowNameValue)) {
                        	if(sourceCell.getTypeID() == FlowTableConstants.CONTROL_TYPE_BUTTON_TEXT_SEND_MAIL){
	                        	Object newVal = ((FlowTableCellEditor)table.
	                        				getCellEditor()).getCellEditorValue();
	                        			FlowNameValue fnv = (FlowNameValue)selectedObject;
	                        			String name = fnv.getName();
	                        			selectedObject = new StringBuffer().
	                        								append(newVal.toString()).
	                        									append(name).toString();
                        	}
                        }
                        
                        if (currType.equalsIgnoreCase("while")) {
                            checkRowStructureForWhile(selectedObject, sourceCell);
                        }                        
                        if(selectedObject != null){
                            // Choosing a different assign variable first resets the value and
                            // operator combos.
                            if (currType.equals("assign") && !getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES, 0).getValue().equals(selectedObject)) {
                                prepareCellDataForAssign(selectedObject.toString());
                            }
                            
                            // The choice is written without adding it to the combo list.
                            setSelectedValueToCell(sourceCell, selectedObject, false);

                            if (table.isEditing())
                                table.getCellEditor().stopCellEditing();
                        }
                    } else if (dlgBuObjectsTree.getCloseMode()
	                    == 2) {
                        // the selection is canceled
                        if (table.isEditing())
                            table.getCellEditor().stopCellEditing();
                    }
                }
			}
        }else{
            	// Any other combo is just repainted.
            	if(source instanceof JComboBox){
            		((JComboBox)source).repaint();
            	}
        }
	}
		
    /**
     * Resets the assign value and operator combos for a newly chosen variable. Each value combo
     * gets "" plus the pool variables of the type, an empty value, and editability from the type;
     * operators get the arithmetic list and an empty value.
     */
    private void prepareCellDataForAssign(String variableName) {
    	int counter = 0;
    	FlowTableCell cell = null;
    	
		String varType = FlowUtil.getVariableType(variableName, FlowEditor.activeOrganizer.view.sheet.poolVariables, true);
								
		// set the available values for value field
		boolean editable = FlowUtil.isNormalType(varType);
		
		TENVectorString tmpListAtt =
			FlowEditor
				.activeOrganizer
				.view
				.sheet
				.poolVariables
				.getList(
						varType);
							
		Vector cellData = new Vector();

		int i = 0;

		cellData.add("");
		
		if (tmpListAtt != null) {
	
			int size = tmpListAtt.getSize();
	
			for (i = 0; i < size; i++) {
	            cellData.add(tmpListAtt.getAt(i).toString());
			}
		}
		
		// clear the value for value field
    	while((cell = getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_VALUE, counter++)) != null){
			// counter was already incremented by the loop test, so counter > 1 means a later cell;
			// from the second cell on, each gets its own copy of the list.
			if(counter > 1){
				cellData = (Vector)cellData.clone();
			}
    		cell.setValue("");
    		cell.setEnabled(true);
    		cell.setCellData(cellData);
    		cell.setEditable(editable);
    	}
    	
    	// clear the value for operator field
    	counter = 0;
		
		cellData = new Vector();
		
		cellData.add(" ");
		cellData.add("+");
		cellData.add("-");
		cellData.add("*");
		cellData.add("/");		
		
		while((cell = getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_OPERATORS, counter++)) != null){
			if(counter > 1){
				cellData = (Vector)cellData.clone();
			}			
			cell.setCellData(cellData);
			cell.setValue("");					
		}		
    }

    /**
     * Checks a selection against the cell's list. A non-editable combo must select an entry whose
     * text equals one in the cell data, an editable one may hold any text, and sources without
     * list data always pass.
     */
    private boolean isValidValue(Object source, FlowTableCell sourceCell) {
        boolean retVal = true;

                Object cellData = sourceCell.getCellData();
                if(source instanceof JComboBox){
                    source = new DefaultComboBoxLike((JComboBox)source);
                }
                if(cellData instanceof Vector && source instanceof ComboBoxLike){
                    ComboBoxLike jco = (ComboBoxLike)source;
                    retVal = false;
                    Vector vec = (Vector) cellData;
                    DefaultComboBoxModel model = jco.getModel();
                    Object selValue = model.getSelectedItem();
                    if(selValue != null && jco.isEditable() == false){
                        int size = vec.size();
						for (int i = size - 1; i >= 0; i--) {
                            
                            if(vec.get(i).toString().equals(selValue.toString())){
                                retVal = true;
                                break;
                            }
						}                    
                    }else{
                        retVal = true;
                    }
                }else{
                    retVal = true;
                }
          	        
         return retVal;
    }

    /**
     * Refreshes the variables cell after a change; its visible effect is turning on the more
     * button.
     */
    private void setTypeVariableValue() {
	    FlowTableCell cell =
	        getCellByID(
	        		FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES, 0);

	    if (cell != null) {
	        // get the name of the current chosen variable
                Object value = cell.getValue();

	        String varType = FlowUtil.getVariableType(value, FlowEditor.activeOrganizer.view.sheet.poolVariables, true);
                        
            varType = FlowUtil.getCorrespondingEventType(varType, FlowEditor.activeOrganizer.view.sheet);
                        
            FlowUtil.split(varType, ".");
                        
            boolean moreButton = true;

			cell.setButtonMore(moreButton);
        }
    }
    
    /**
     * Sets a value chosen in a dialog and refreshes the combos that depend on it, as
     * itemStateChanged does for combo choices.
     */
    private void setSelectedValueToCell(FlowTableCell cell, Object aValue, boolean addToVector)
    {
    	boolean hasValueChanged = false;
    	if(cell.setValue(aValue, false, addToVector))
		{
			hasValueChanged = true;
		}
    	
    	cell.getComponent(true);
    	int typeId = cell.getTypeID();
    	switch (typeId) {
			case FlowTableConstants.CONTROL_TYPE_COMBO_OPERATORS:
			{
				setTypeComboValue(FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES);
				break;
			}
			case FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES:
			{
				// The operator is reset only when the variable really changed.
				if(hasValueChanged)
				{
					setTypeOperatorValue();
				}
				setTypeComboValue(FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES);
				setTypeComboValue(FlowTableConstants.CONTROL_TYPE_COMBO_ASSIGN);
				break;
			}
			default: {
			}
		}
	}
        
        /**
         * Asks the sheet for the name of input parameter index of the operation.
         */
        private String getComponentInputName(
			int index) {
		
		String queryString = "operation";
		
		String tmpInputName = "";
		
		TENAttributeI tmpAtt =
                    attributesSource.getByName(queryString + ".name");

		tmpInputName =
                    FlowEditor
                        .activeOrganizer
                        .view
                        .sheet
                        .getInputVariableName(
                                tmpAtt.getString(),
                                index);
		
		return tmpInputName;
	}

        /**
         * Returns the parameter type for a component, read under "operation", or for a
         * subworkflow; other element types look up the attribute ".name". Returns "" when the name
         * attribute is missing.
         */
        public String getComponentInputType(
			int index) {

		String tmpInputType = "";
        String name = "";
		
		if(currType.equals("component")){
			name = "operation";
		}else if(currType.equals("subworkflow")){
			name = currType;
		}
		TENAttributeI tmpAtt = 
        	attributesSource.getByName(name + ".name");
										
		if (tmpAtt != null) {
		
            tmpInputType = 
                    FlowEditor
                        .activeOrganizer
                        .view
                        .sheet
                        .getInputVariableType(
                                tmpAtt.getString(),
                                index);
		}
                    
            return tmpInputType;
	}

        /**
         * Sorts in place by toString with an exchange sort, O(n²); the order is descending when
         * ascending is false.
         */
        private void sort(Vector vector, boolean ascending) {
                int size = vector.size();
                Object tmp = null;
                if(ascending){
                    for(int i = 0; i < size; i++){
                        for(int j = i; j < size; j++){
                            if(vector.get(i).toString().compareTo(vector.get(j).toString())  > 0){
                                tmp = vector.get(j);
                                vector.set(j, vector.get(i));
                                vector.set(i, tmp);
                            }
                        }
                    }
                }else{
                    for(int i = 0; i < size; i++){
                        for(int j = i; j < size; j++){
                            if(vector.get(i).toString().compareTo(vector.get(j).toString())  < 0){
                                tmp = vector.get(i);
                                vector.set(i, vector.get(j));
                                vector.set(j, tmp);
                            }
                        }
                    }
                }
            
    }
	
    /**
     * Compares textually, so "+" matches any entry whose text is "+".
     */
    private boolean isCorrectValue(Object value, ArrayList possValues) {
    	boolean retVal = false;
    	int size = possValues.size();
    	for(int i = 0; i < size; i++){
    		if(value.toString().equals(possValues.get(i).toString())){
    			retVal = true;
    			break;
    		}
    	}
		return retVal;
	}

    /**
     * Writes a value straight to attribute index row as a string (null as "") and notifies
     * listeners. Only column 1 is handled, and only a mutable attribute within range is written,
     * so callers must pass a row aligned with attributes.
     */
    public void setValueToAttributes(
        Object aValue,
        int row,
        int col) {
            switch (col) {

                case 1 :

                if (row < attributes.getSize() && attributes.isMutable(row)) {
        		TENMutableAttribute tmpAttribute = attributes.getAtMutable(row);

                if (aValue != null) {
                    tmpAttribute.setValue(
                        aValue.toString());
                } else {
                    tmpAttribute.setValue(
                        "");
					}
					notifyListeners(row, row, col);
				}
                    break;
            }
    }

    /**
     * Handles a combo selection in the edited cell. It ignores deselection, invalid choices and
     * cells without a combo, remembers typed text, checks that a chosen subworkflow is active, and
     * applies per-type rules before setting the cell. Only when the value really changed does it
     * update dependent cells, rebuild a subworkflow's rows or write the value, and it finally
     * stops editing.
     */
    public void itemStateChanged(ItemEvent e) {
            Object src = e.getSource();            
        	
            // Extended combo widgets report through their parent, which is treated as the
            // ComboBoxLike; a plain JComboBox is wrapped.
            if(src instanceof ExtendedComboBoxFake){
            	src = ((ExtendedComboBoxFake)src).getParent();
            }else if(src instanceof ExtendedComboBox){
                src = ((ExtendedComboBox)src).getParent();
            }else if(src instanceof JComboBox){
                src = new DefaultComboBoxLike((JComboBox)src);
            }
            
            if(src instanceof ComboBoxLike){
                    ComboBoxLike cbl = (ComboBoxLike) src;
                    Object selValue = e.getItem();
            		// Each change fires a deselect and a select; only the select is handled.
            		if(e.getStateChange() == ItemEvent.DESELECTED){
            			return;
                    }
                                
            FlowTableCell sourceCell = ((FlowTableCellEditor)table.getCellEditor()).getEditedCell(); 
            	
            	if (!FlowTableModel.containComboBox(sourceCell)){
            		return;
        }                    
        
         if(selValue == null || sourceCell == null){
         	return;
        }
            	Object oldValue = sourceCell.getValue();
            	if(!isValidValue(src, sourceCell)){
                return;
        }
		
        // remember a value typed into an editable combo box
        if(cbl.isEditable() && (cbl.getModel().getIndexOf(selValue) < 0)){
                    // A value typed into an editable combo that is not in its list is recorded as
                    // a string constant, so later lookups keep it as literal text.
                    FlowEditor.activeOrganizer.view.sheet.getUsedStringConstants().add(selValue.toString());
	        }

                    // A chosen subworkflow must be active. A failed check only records the error
                    // messages, while an inactive workflow cancels the edit, puts back the old
                    // value and shows an error.
                    if( sourceCell.getTypeID() == FlowTableConstants.CONTROL_TYPE_COMBO_SUBWORKFLOW &&
	        selValue instanceof FlowWorkflowIdWrapper){
                    	String id = ((FlowWorkflowIdWrapper)selValue).getID();
	            if(id != null && id.equals("") == false){
	            	Vector result =
	            			TENWorkflowSessionCache.getSheetProvider().isWorkflowActive(id);
	            		if(!FlowUtil.wasSuccessful(result)){
	            			FlowUtil.addErrorMessages(result);
	            			
	            		}else if(!FlowUtil.isWorkflowActive(result)){
	            			((FlowTableCellEditor)table.getCellEditor()).cancelCellEditing();
	            			sourceCell.setValue(oldValue);	
	                            	table.revalidate();
	            			FlowGUIUtil.showErrorMessage(
	            					table,
	            					uiManager.getString(
	            						TENWorkflowConstant.ERRMSG_SUBWORKFLOW_INACTIVE,
	            						((FlowWorkflowIdWrapper)selValue).getName()
	        		                    ),
	        		                uiManager.getString(
	            						TENWorkflowConstant.ERRMSG_SUBWORKFLOW_INACTIVE_DLG_TITLE));
	            			return;
            }
	        }
            	}
                    
                    if(selValue instanceof String){
                    String strSelVal = (String)selValue; 
                    // The "no data" placeholder cannot be chosen; the selection is cleared.
                    if(strSelVal.equals(uiManager.getString(TENWorkflowConstant.DROP_DOWN_MENU_NO_DATA))){
                                    cbl.setSelectedIndex(-1);
                    	if (table.isEditing()){
                    		table.getCellEditor().stopCellEditing();
                    	}
                    	return;
            }
	                }
            int typeId = sourceCell.getTypeID();
            if(FlowTableConstants.CONTROL_TYPE_EDIT_TEXT == typeId) {
                if (currType.equals("while")) {
                    checkRowStructureForWhile(selValue, sourceCell);
                    }
	            	
	            }
                    else if (FlowTableConstants.CONTROL_TYPE_COMBO_VALUE == typeId) {
	            	if (currType.equals("while")) {
	            		checkRowStructureForWhile(selValue, sourceCell);

	                }else if(currType.equals("assign")){
	                    // For assign with two value combos, the operator follows the values. A
	                    // non-empty choice in the first combo sets " ", and a non-empty choice in
	                    // the second sets "+" when the operator is empty. Clearing the first
	                    // combo, or the second while it still holds a value, sets " ".
	                    FlowTableCell valueCell = getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_VALUE, 1);
	                	FlowTableCell operatorCell = getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_OPERATORS, 0);
	                	if(selValue.toString().length() > 0) {
	                		if(sourceCell == valueCell
	                				&& (operatorCell.getValue() == null
	                					|| operatorCell.getValue().equals("")
	                						&& getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_VALUE, 0).getValue().toString().length() > 0)){
	                			operatorCell.setValue("+");
	                		}
	                	}else if(sourceCell != valueCell){
	                		operatorCell.setValue(" ");
	                	}
	                	if(selValue.toString().length() > 0) {
                			if(sourceCell != valueCell){
                				operatorCell.setValue(" ");	
            			}else if(operatorCell.getValue() == null || operatorCell.getValue().equals("")){
                				operatorCell.setValue("+");
                			}
                		}else if(!valueCell.getValue().equals(selValue)){
                			operatorCell.setValue(" ");
                		}
                	
                }
	           }
			else if (FlowTableConstants.CONTROL_TYPE_COMBO_OPERATORS == typeId) {
				// Assign accepts only the blank, arithmetic and existence operators, and a blank
				// operator clears the second value combo. Other element types accept whatever
				// isAnOperator allows.
				if(currType.equals("assign")){                		
                		ArrayList list = new ArrayList(5);
                		list.add(" ");
                		list.add("+");
                		list.add("-");
                		list.add("/");
                		list.add("*");

                		list.add("Not exists");
                		list.add("Exists");
                		if(!isCorrectValue(selValue, list)){
                			return;
	                }
                		if(selValue.toString().length() == 0 || selValue.toString().equals(" ")){
                			getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_VALUE, 1).setValue("");
                		}
		            }else{	            	
					if(!FlowUtil.isAnOperator(selValue.toString())){
						return;
			}
					}
		}else{
                    // For other combos in assign, a new variable resets the value and operator
                    // combos first.
                    if (currType.equals("assign")
                        && !getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES, 0).getValue().equals(selValue)) {
                        prepareCellDataForAssign(selValue.toString());
                    }
        	}

                    // setValue reports a real change; unchanged selections end here.
                    if(sourceCell.setValue(selValue)){
                	
                    if( typeId == FlowTableConstants.CONTROL_TYPE_COMBO_EVENT){
                            // A new object type refills the second event combo with its events and
                            // clears that combo's value and attribute.
                            if(sourceCell == getCellByID(
                                FlowTableConstants.CONTROL_TYPE_COMBO_EVENT, 0)){
								Vector newEvents = new Vector();
                     String selEventType = selValue.toString();
						if (selEventType.trim().length() > 0) {
							Vector vecEvents =
								FlowUtil.getSelectableEvents(
                                	selEventType);
							 if(vecEvents != null){ 
								newEvents.addAll(vecEvents);
							}
						}
                        							
                        FlowTableCell subEvent = getCellByID(
                                FlowTableConstants.CONTROL_TYPE_COMBO_EVENT, 1);
                        subEvent.setValue("");
                        int [] rowCol = getRowColumnOfCell(subEvent);
                        setValueToAttributes("", rowCol[0], rowCol[1]);
                        subEvent.setCellData(newEvents);
						}					
					}else if(typeId == FlowTableConstants.CONTROL_TYPE_COMBO_SUBWORKFLOW){
                		String wfID = "";
	                    FlowWorkflowIdWrapper selWorkflow = null;
                		if (selValue instanceof FlowWorkflowIdWrapper) {
	                        selWorkflow = (FlowWorkflowIdWrapper) selValue;
	                        wfID = selWorkflow.getID();
                        }
	                    // A chosen workflow replaces the component's messages and variables on the
	                    // sheet and rebuilds the parameter rows; an empty choice resets them.
	                    if(wfID != null && wfID.length() != 0){ 
                
                                FlowUtil.deleteComponentMessages(
                                    FlowEditor.activeOrganizer.view.sheet,
                                    (FlowElementPolygon) element);

                                FlowUtil.deleteComponentVariable(
                                    FlowEditor.activeOrganizer.view.sheet,
                                    (FlowElementPolygon) element);
		
		// Fetched with the second argument true; a result with fewer than five entries reverts the
		// selection and the table.
		Vector subWFParams = 
		    TENWorkflowSessionCache.getComponentList(wfID, true);
                
                if(subWFParams.size() < 5){
		    ((FlowTableCellEditor)table.getCellEditor()).cancelCellEditing();
		    sourceCell.setValue(oldValue);	
		    ((DefaultTableModel)table.getModel()).fireTableDataChanged();
		    table.revalidate();
		    return;
		}
		
	    	String localId =
	    		attributesSource
	    		.getByName(
	    			"subworkflow.name")
	    			.getValue()
	    			.toString();

		// The short component name becomes the label attribute, the shape's short text and the
		// value of row 0.
		String wfName = selWorkflow.getName();
		wfName = FlowUtil.getComponentName(wfName);
	    	wfID = selWorkflow.getID();

					attributes
						.getByName(
							"subworkflow.SAP:extension.SAP:properties.SAP:LABEL.text")
						.getValue()
						.toString();
        		((TENMutableAttribute)attributes
	    			.getByName(
						"subworkflow.SAP:extension.SAP:properties.SAP:LABEL.text")).setValue(wfName);
        		element.setAttributeExtValue("SAP:short", wfName);
	    		
	    		setValueAt(wfName, 0, 1);
	    		
                // Messages are created from the parameters under the shape's local id. Entry 5 of
                // the list holds the output parameters, which become sheet variables.
                FlowUtil.createComponentMessages(
                    FlowEditor.activeOrganizer.view.sheet,
                    subWFParams,
                    localId,
                    wfName);

                TENVectorObject outPutvars = new TENVectorObject();
		    	Vector out = (Vector)subWFParams.get(5);  
		    	for(int k = 0; k < out.size(); k++){
		    		outPutvars.add(out.get(k));
		    	}

                FlowUtil.createComponentVariables(
                    FlowEditor.activeOrganizer.view.sheet,
                    out,
                    wfName
                    );		

                alterTableAndAttributesForNewSubWorkflow(subWFParams, selWorkflow);

	                    }	else{
	                        // resets the component if the selection is empty
	                		alterTableAndAttributesForNewSubWorkflow(new Vector(), null);
	                	}
	                }
                	
                // Dependent updates by cell type; a value combo writes the underlying value, which
                // is a FlowNameValue's value or the event type behind a folder name.
                if( FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES == typeId){

                        if (currType.equals("while")) {
                            checkRowStructureForWhile(selValue, sourceCell);
                        }
						setTypeVariableValue();
   		        	    setTypeOperatorValue();
       					setTypeComboValue();
                  }else if (FlowTableConstants.CONTROL_TYPE_COMBO_OPERATORS == typeId) {
						setTypeComboValue(); 
                  }else if(FlowTableConstants.CONTROL_TYPE_COMBO_VALUE == typeId){
					
                	int [] rowCol = getRowColumnOfCell(sourceCell);
					
                	if(selValue instanceof FlowNameValue){
                		selValue = ((FlowNameValue)selValue).getValue();
                	}else{
	                	selValue = FlowUtil.getCorrespondingEventType(selValue.toString(), FlowEditor.activeOrganizer.view.sheet);
	                	}
                	
					setValueToAttributes(selValue, rowCol[0], rowCol[1]);

                        } else if (currType.equals("assign")) {
                                // Any other combo in assign refreshes the value combos from the
                                // assign combo and turns on its own more button.
                                String varType = FlowUtil.getVariableType(selValue, FlowEditor.activeOrganizer.view.sheet.poolVariables, true);
                                varType = FlowUtil.getCorrespondingEventType(varType, FlowEditor.activeOrganizer.view.sheet);
                                FlowUtil.split(varType, ".");

                                setTypeComboValue(FlowTableConstants.CONTROL_TYPE_COMBO_ASSIGN); 
                                boolean moreButton = true;

                                sourceCell.setButtonMore(moreButton);
                        }
                	
                    if (table.isEditing()){
						table.getCellEditor().stopCellEditing();
					}
                }
            }
    }

    /**
     * Checks and corrects the Row-Structure in while-elements
     * @param selValue selected value to put in sourceCell
     * @param sourceCell source cell
     */
    private void checkRowStructureForWhile(Object selValue, FlowTableCell sourceCell) {
        // Keeps the alternative value rows of a "while" table in step with edits; rows before 2,
        // or beyond the table, are ignored.
        int[] rowCol = getRowColumnOfCell(sourceCell);
        if(rowCol[0] > getRowCount() - 1 || rowCol[0] < 2) {
            return;
        }
        // A new variable removes one extra "sequence.value.text" attribute (the second one found)
        // and deletes every row from 5 on, leaving one value row that is enabled again.
        switch (sourceCell.getTypeID()) {
            case FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES: {
                int varCounter = 0;
                for (int i = 0; i < attributes.getSize(); i++) {
                    if (attributes.getAt(i).getName().equals("sequence.value.text")) {
                        if (++varCounter > 1) {
                            attributes.remove(i);
                            break;
                        }
                    }
                }
                ArrayList list = new ArrayList();
                for (int i = 5; i < getRowCount(); i++) {
                    list.add(new Integer(i));
                }
                super.deleteRows(list, true);
                getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_VALUE, 0).setEnabled(true);
			break;
            }
                
            case FlowTableConstants.CONTROL_TYPE_COMBO_VALUE: {
                // Filling an empty value row adds a blank row below it, with the label "or =" and
                // a value combo, plus a new empty sequence attribute. The new cell's index is the
                // source row minus 3, which numbers value cells from 0 at row 4, so filling row 4
                // adds row 5 with index 1.
                if (selValue.toString().length() > 0 && 
                        sourceCell.getValue().toString().length() == 0) {
                    String varType = getCellByID(FlowTableConstants.CONTROL_TYPE_COMBO_VARIABLES, 0).getValue().toString();
                    attributes.add(new TENMutableAttribute("sequence.value.text", ""));
                    FlowTableCell firstCell = newCell(FlowTableConstants.CONTROL_TYPE_STATIC_TEXT, rowCol[0] - 3, uiManager.getString(TENWorkflowConstant.TABLE_ROW_HEADER_STEP_VALUE), null);
                    firstCell.setEditable(false);
                    firstCell.setRightValue("or =");
                    FlowTableCell secondCell = newCell(FlowTableConstants.CONTROL_TYPE_COMBO_VALUE, rowCol[0] - 3, "", createCellData(rowCol[0], FlowTableConstants.CONTROL_TYPE_COMBO_VALUE));
                    secondCell.setEditable(FlowUtil.isNormalType(varType));
                    setCellAt(firstCell, rowCol[0] + 1, 0);
                    setCellAt(secondCell, rowCol[0] + 1, 1);
                    // The columns are recreated so the table shows the new row.
                    table.createDefaultColumnsFromModel();
                    break;
                }
                // Other changes, including a new non-empty value in a filled row, need no row
                // change.
                if ((selValue != null && selValue.toString().length() != 0)
                        || sourceCell.getValue().toString().length() <= 0) {
                    break;
                }
                // Clearing a filled row removes that row and its sequence attribute, which is
                // entry row - 4 among those attributes, so clearing row 6 removes the third.
                ArrayList list = new ArrayList();
                int varCounter = 0;
                for (int i = 0; i < attributes.getSize(); i++) {
                    if (attributes.getAt(i).getName().equals("sequence.value.text")) {
                        if (varCounter == rowCol[0] - 4) {
                            attributes.remove(i);
                            list.add(new Integer(rowCol[0]));
                            break;
                        }
                        varCounter++;
                    }
                }
                super.deleteRows(list, true);
                
                ((FlowTableCellEditor)table.getCellEditor()).editCell = getCellAt(rowCol[0], 1);
                // Later value cells move up one row, so their indices drop by one.
                for(int i = rowCol[0]; i < getRowCount(); i++) {
                    FlowTableCell tmpCell = getCellAt(i, 1);
                    tmpCell.setIndex(tmpCell.getIndex()-1);
                }
                // Row 4 keeps the "=" label even after the row below it moved up.
                getCellAt(4, 0).setRightValue("=");
			break;
            }
				
            default:
                break;
        }
    }

    /**
     * Changes the TableModel and the correspondating attributes, 
     * that their sub workflow definition are the same 
     * @param wfParams the new params of the selected workflow
     * @param newWf the new selected workflow
     */
    private void alterTableAndAttributesForNewSubWorkflow(Vector wfParams, FlowWorkflowIdWrapper newWf) {
	    	// Rebuilds the subworkflow parameter part after another workflow is chosen. Rows and
	    	// attributes from index 4 on are dropped; for a parameter list of eight entries, one
	    	// row and one attribute pair per input and per output are then added after the four
	    	// fixed ones. Any other list, such as the empty one for a cleared selection, leaves
	    	// only the fixed rows. When there are parameters, a separator row then goes in at
	    	// index 4.
	    	int i = 0;
	    	Object fullName = "";
	    	if(newWf != null){
	    		fullName = newWf.getName();
	    	}
	    	String spokenName = "";
				
			i = getRowCount();
			while(--i >= 4) super.removeRow(i, false);
			
			i = attributes.getSize();
			while(--i >= 4) attributes.remove(i);
			
	    	if(wfParams != null && wfParams.size() == 8){
    		if(fullName != null){
    			// The spoken name is the last "/" part of the workflow name, so "PKG/ORDER" gives
    			// "ORDER".
    			String[] splitArray = FlowUtil.split(fullName.toString(), "/");
                if(splitArray.length > 0){
    	    	    spokenName = splitArray[splitArray.length - 1];
                }
    		}

			TENAttributeI attr = 
				attributes.getByName("subworkflow.SAP:extension.SAP:properties.SAP:LABEL.text");
					
			if(attr != null && attr instanceof TENMutableAttribute){
				if(fullName != null){
					fullName = fullName.toString();
				}
				((TENMutableAttribute)attr).setValue(spokenName);
			}

				// Entries 4 and 5 hold the input and output parameters, each a vector starting
				// with name and type.
				Vector inPutParams = (Vector)wfParams.get(4);
				Vector outPutParams = (Vector)wfParams.get(5);
				
				int inPutRows = inPutParams.size();				
				int outPutRows = outPutParams.size();				
			int inPutInsert = 4;
				TENAttributeI tmpAttribute =
					attributes.
						getByName("subworkflow.SAP:extension.SAP:data.SAP:TASK.text");
				if(tmpAttribute != null && tmpAttribute instanceof TENMutableAttribute){
					((TENMutableAttribute)tmpAttribute).setValue(newWf.getID());
				}
                tmpAttribute =
                    attributes.
						getByName("subworkflow.SAP:extension.SAP:properties.SAP:DESCRIPT.text");
                if(tmpAttribute != null && tmpAttribute instanceof TENMutableAttribute){
					((TENMutableAttribute)tmpAttribute).setValue(newWf.getDescription());
                            setValueAt(newWf.getDescription(), 1, 1);
				}
				TENAttributeI tmpAttComponentName =
					attributesSource.getByName(
						"subworkflow.name");
				attributesSource.getByName(
						"subworkflow.SAP:extension.SAP:properties.SAP:short.text");

			// input data
				for(i = 0; i < inPutRows; i++){
                Vector paramVector = (Vector)inPutParams.get(i);
                	String inputText = paramVector.get(0).toString();
	                
	                // possible entries from EVENT data
						Vector cmbEntrys = null;
						Vector inParams = (Vector)wfParams.get(4);
						Vector inParam = (Vector)inParams.get(i);
						String paramType = inParam.get(1).toString();
						// Each input row offers the sheet's matching output variables, listed from
						// last to first by event folder name.
						TENVectorString tmpListAtt =
	                        FlowEditor
	                            .activeOrganizer
	                            .view
	                            .sheet
	                            .getOutputVariableList(
	                            tmpAttComponentName.getString(),
	                            spokenName,
	                            paramType);
                               
							int size = tmpListAtt.getSize();
						cmbEntrys = new Vector();
         for(int j = size - 1; j >= 0; j--) {
	                            String newEntry = tmpListAtt.getAt(j).toString();
								FlowEventWrapper possEvent = 
									FlowEditor.activeOrganizer.view.sheet.poolEvent.
									getFirstEventByType(newEntry);
								if(possEvent != null){
									newEntry = possEvent.getFolderName();
								}
         	cmbEntrys.add(newEntry);
		    		}
				
				// Parameters with more than three entries also offer possible values after a
				// separator, unless there are too many.
				if(paramVector.size() > 3){
					Vector inputData = (Vector)wfParams.get(4);
					Vector inputVar = (Vector)inputData.get(i);	                
                    	    
					// the chosen variable possible_values
					Vector possVals = new Vector();
					String type = inputVar.get(1).toString();
                    
					if(FlowUtil.getPossibleValueCount(type) > FlowUtil.getPossibleValueThreshold()){
       					possVals.add(FlowGUIUtil.TOOMANYVALUES);
       				} else {	

						TENWorkflowSessionCache.getCompletePossibleValuesList(possVals, type);
    	            	        
					}
						
                    if(possVals.contains(FlowGUIUtil.TOOMANYVALUES) == false){
                    if(possVals.size() > 0 && cmbEntrys.size() > 0){
                        cmbEntrys.add(FlowGUIUtil.COMBO_BOX_SEPARATOR);
                                }
    					for(int j = 0; j < possVals.size(); j++) {
                            cmbEntrys.add(possVals.get(j));
						}
					}
				}
	                
            cmbEntrys.add(0, "");	  
	                    
			FlowTableCell cell1 = 
				newCell(FlowTableConstants.CONTROL_TYPE_COMBO_COMP_INPUT, i, "", cmbEntrys);
				FlowTableCell cell2 = 
                newCell(FlowTableConstants.CONTROL_TYPE_STATIC_TEXT, i, "Input: " + inputText, null);
			cell1.setEditable(FlowUtil.isNormalType(paramType));
			cell2.setEditable(false);

				// Input i fills row i + 4 and gets the pair
				// "<i+1>subworkflow.output.assign.select" and ".target", with the target holding
				// the parameter name.
				setCellAt(cell1, i + 4, 1);
				setCellAt(cell2, i + 4, 0);

			attributes.
				add(new TENMutableAttribute(
						new StringBuffer(String.valueOf(i + 1)).
						append("subworkflow.").
						append("output").
						append(".assign.select").
						toString(), ""));
			attributes.
				add(new TENMutableAttribute(
						new StringBuffer(String.valueOf(i + 1)).
						append("subworkflow.").
						append("output").
						append(".assign.target").
						toString(), inputText));
			}
			
			// output data
                int outPutInsert = inPutInsert + i;
			// Outputs follow the inputs: output i fills row i + 4 + the number of inputs and is
			// stored as "<i+1>subworkflow.input.assign.select/target", the select getting the
			// shortened name and the target the full one.
			for(i = 0; i < outPutRows; i++){
                Vector paramVector = (Vector)outPutParams.get(i);
                String inputVarName = paramVector.get(0).toString();
                paramVector.get(1).toString();

								String targetVarName = inputVarName;
                String selectVarName = inputVarName;
								// Example: spokenName "ORDER" gives the prefix "ORDER_", and an
								// output named "ORDER_QTY" shows as "Output: QTY"; the comparison
								// ignores case, and blanks are "_" as in the variable names.
								String preparedSpokenName = new StringBuffer(FlowUtil.replaceString(spokenName, " ", "_")).append("_").toString();

								// A prefix not starting with a letter gets a leading "Z", so
								// "1ST_" becomes "Z1ST_".
								if(!Character.isLetter(preparedSpokenName.charAt(0))){
								preparedSpokenName = new StringBuffer("Z").append(preparedSpokenName).toString();
								}
                if (targetVarName.toUpperCase().startsWith(
                        preparedSpokenName.toUpperCase())) {																	
									targetVarName = targetVarName.substring(preparedSpokenName.length());
								}
				
								FlowTableCell cell1 =
									newCell(	
											FlowTableConstants.CONTROL_TYPE_STATIC_TEXT,
											i,
										"Output: " + targetVarName,
											null);

                                // The output's variable name is freely editable.
                                FlowTableCell cell2 = 
                                    newCell(
                                            FlowTableConstants.CONTROL_TYPE_EDIT_TEXT,
                                            i, selectVarName, null);

								cell1.setEditable(false);
								cell2.setEditable(true);

				setCellAt(cell1, i + 4 + inPutRows, 0);
				setCellAt(cell2, i + 4 + inPutRows, 1);
								
                attributes.
					add(new TENMutableAttribute(
							new StringBuffer(String.valueOf(i + 1)).
							append("subworkflow.").
							append("input").
							append(".assign.select").
							toString(), targetVarName));
				attributes.
						add(new TENMutableAttribute(
								new StringBuffer(String.valueOf(i + 1)).
								append("subworkflow.").
								append("input").
								append(".assign.target").
								toString(), selectVarName));
			}
			
            // The separator shifts all parameter rows down by one, matching the layout
            // setAttributes builds for a stored subworkflow.
            if(inPutRows > 0 || outPutRows > 0){
                    attributes.insert(4, new TENImmutableAttribute("",""));
            
						insertLine(
                            attributeSettings,
                            new Object[] {
	                            null,
	                            new Boolean(false),
	                            new Integer(-1),
	                            new Integer(FlowTableConstants.CONTROL_TYPE_ASSIGN_COLOR_LABEL)
                            },
                            4);
				
                    FlowTableCell cell1 = newCell(
	    						FlowTableConstants.CONTROL_TYPE_ASSIGN_COLOR_LABEL,
	    						0,
	    						"",
	    						null);
                 
                FlowTableCell cell2 = newCell(
	    						FlowTableConstants.CONTROL_TYPE_ASSIGN_COLOR_LABEL,
	    						1,
	    						"",
	    						null);
                cell1.setEditable(false);
	            cell2.setEditable(false);
                Vector newRow = new Vector();
                newRow.add(cell1);
                newRow.add(cell2);
            
	        	insertRow(4, newRow);
	            table.createDefaultColumnsFromModel();
            }
		
			// Fires a whole-table change and recomputes row heights so the rebuilt rows are drawn.
			fireTableChanged(new TableModelEvent(this, -1, -1, 1));
		((FlowAttributeTable)table).updateAllRowHeights();				
	    	}
	}

    /**
     * Changes the correspondating attributes, that their sub workflow definition corresponds 
     * to the data of the new selected workflow.
     * @param vectorParams the new params of the selected workflow
     * @param newWf the new selected workflow
     */
    private void alterAttributesForNewSubWorkflow(Vector vectorParams, FlowWorkflowIdWrapper newWf){
    	// Rebuilds the parameter attributes from the cells already built; initCells uses it when a
    	// stored subworkflow is loaded. For a six-entry parameter list, it updates description,
    	// label and task id, then adds one attribute pair per input and per output. Output targets
    	// take the cell value, or the parameter name when the cell is empty. Any other list only
    	// drops the attributes after the first four.
    	int i = 0;
    	Object fullName = "";
		String spokenName = "";
				
		i = attributes.getSize();
		while(--i >= 4) attributes.remove(i);
			
    	if(vectorParams != null && vectorParams.size() == 6){
    		fullName = newWf.getName();
			TENAttributeI attr = 
				attributes.getByName("subworkflow.SAP:extension.SAP:properties.SAP:DESCRIPT.text");
			if(attr != null && attr instanceof TENMutableAttribute){
				((TENMutableAttribute)attr).setValue(newWf.getDescription());
			}
    		if(fullName == null){
    			fullName = "";
    		}
			
        	attr = 
				attributes.getByName("subworkflow.SAP:extension.SAP:properties.SAP:LABEL.text");
					
        	if(attr != null && attr instanceof TENMutableAttribute){
				((TENMutableAttribute)attr).setValue(fullName);
					
				String[] splitName = FlowUtil.split(fullName.toString(), "/");
                spokenName = splitName[splitName.length-1];
            }
			attr = 
				attributes.getByName("subworkflow.SAP:extension.SAP:properties.SAP:TASK.text");
			if(attr != null && attr instanceof TENMutableAttribute){
				((TENMutableAttribute)attr).setValue(newWf.getID());
			}

			Vector inPutParams = (Vector)vectorParams.get(4);
			Vector outPutParams = (Vector)vectorParams.get(5);			
				
			int inPutRows = inPutParams.size();		
			int outPutRows = outPutParams.size();				
			
			i = attributes.getSize();
			while(--i >= 4) attributes.remove(i);
			
			for(i =  0; i < inPutRows; i++){
                Vector paramVector = (Vector)inPutParams.get(i);
                String inputText = paramVector.get(0).toString();
                String cellVal = "";
				
				// Input i is read from row i + 4, and output i from row i + 4 + the number of
				// inputs.
				FlowTableCell cell = getCellAt(i + 4, 1);
				if(cell != null){
					cellVal = cell.getValue().toString();
                }
				
                attributes.
					add(new TENMutableAttribute(
							new StringBuffer(String.valueOf(i + 1)).
							append("subworkflow.").
							append("output").
							append(".assign.select").
							toString(), cellVal));

				attributes.
					add(new TENMutableAttribute(
							new StringBuffer(String.valueOf(i + 1)).
							append("subworkflow.").
							append("output").
							append(".assign.target").
							toString(), inputText));
			}
			
			for(i = 0; i < outPutRows; i++){
                Vector paramVector = (Vector)outPutParams.get(i);
                String inputText = paramVector.get(0).toString();
				String targetVarName = inputText;
				String preparedSpokenName = spokenName;
				if(!Character.isLetter(preparedSpokenName.charAt(0))){
					preparedSpokenName = new StringBuffer("Z").append(preparedSpokenName).toString();
				}
				if(targetVarName.startsWith(preparedSpokenName)){
					targetVarName = targetVarName.substring(preparedSpokenName.length());
				}

                String cellVal = "";

				FlowTableCell cell = getCellAt(i + 4 + inPutRows, 1);
				if(cell != null){
					cellVal = cell.getValue().toString();
				}
                attributes.
					add(new TENMutableAttribute(
							new StringBuffer(String.valueOf(i + 1)).
							append("subworkflow.").
							append("input").
							append(".assign.select").
                                    toString(), inputText));
				if(cellVal == null || cellVal.equals("")){
	                attributes.
						add(new TENMutableAttribute(
								new StringBuffer(String.valueOf(i + 1)).
								append("subworkflow.").
								append("input").
								append(".assign.target").
                                    toString(), inputText));
				}else{
	                attributes.
						add(new TENMutableAttribute(
								new StringBuffer(String.valueOf(i + 1)).
								append("subworkflow.").
								append("input").
								append(".assign.target").
                                    toString(), cellVal));
				}
			}
		}
    }
    	
        /**
         * Every other row is selectable.
         */
        public boolean isSelectable(int row, int col){
        	boolean retVal = true;

        	// the empty separator row of an assign element cannot be selected
        	if(currType.equals("assign") && row == 5){
        		retVal = false;
        	}
            return retVal;
        }

    /**
     * Same as showing no shape.
     */
    public void reset() {
        setAttributes((TENAbstractShape) null);
    }

    public String getCurrType(){
    	return currType;
    }

	public int getColumnCount() {
		return COLS;		
	}
    
    /**
     * Also forgets the source attributes and empties the descriptors; attributes and currType keep
     * their values until setAttributes runs.
     */
    public void clear(){
    	super.clear();    	
    	attributesSource = null;
    	attributeSettings = new Object [0] [];
    }

	/**
	 * Returns the type of the component input shown at a table row. row - 3 is the parameter index
	 * into entry 4 of the cached component list for the operation's task id, so row 5 gives
	 * parameter 2. A row beyond the inputs gives "".
	 */
	public String getTypeForPossibleValues(int row)
	{    
            TENAttributeI tmpAttTask = attributesSource.getByName("operation.SAP:extension.SAP:data.SAP:TASK.text");
            String wfID = tmpAttTask.getString();
            row = row - 3;
            String type = "";           
            
            Vector wfParams = TENWorkflowSessionCache.getComponentList(wfID);
            Vector inParams = (Vector) wfParams.get(4);
                
            if (inParams.size() > row) {
                Vector inParam = (Vector) inParams.get(row);            
                type = inParam.get(1).toString();                       
            }
            
            return type;
	}       
	
}
