/*
 * Keeps the state of one table cell, which is its type bit mask, index, value, item data and
 * flags, and hands out the Swing component that shows or edits it. The family bit in the type ID
 * picks which pair of render and edit components is used: 0x10000 labels, 0x20000 text field,
 * 0x800000 text with button, 0x200000 button panel, 0x40000 plain combo, 0x80000 and 0x100000
 * extended combos, and 0x400000 editor button. The component fields are read here but not
 * assigned, and the constructor passes the cell to the model's prepareCell before the first
 * setValue. An editor calls getComponent(true) to fill the edit component from the value and cell
 * data, then reads the result back through getComponentValue, and setValue stores it. The private
 * setValue flag is a re-entry guard: while getComponent or setValue is running, any setValue call
 * is refused and returns false.
 */
package com.fensanix.component.workflow.table;

import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.FlowEditorDialog;
import com.fensanix.component.workflow.FlowMultiAlignmentLabel;
import com.fensanix.component.workflow.component.ComboBoxLike;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * FlowTableCell encapsulates state of a runtime cell.
 * The type ID is a bit mask that selects which component is used to
 * render and edit the cell.
 */
public class FlowTableCell
{
    private boolean toolTip = true;

    /**
     * Value key made of type ID and index. Two keys with the same pair are equal, so a key built
     * by the static getCellIdentificator matches the key a cell built in its constructor.
     */
    protected static class FTCellId
    {
        public int typeID;
        public int index;

        public FTCellId(int typeID, int index)
        {
            this.typeID = typeID;
            this.index = index;
        }

        public boolean equals(Object id2)
        {
            if (id2 instanceof FTCellId)
            {
                FTCellId cell2 = (FTCellId) id2;
                if (cell2.typeID == typeID && cell2.index == index)
                    return true;
                else
                    return false;
            }
            else
                return false;
        }

        /**
         * Adds the two fields in a long so the sum cannot overflow, then reduces it modulo
         * Integer.MAX_VALUE. For example, type 0x20001 (131073) with index 2 gives 131075, and
         * with the default index -1 it gives 131072. Equal keys have equal sums, which keeps this
         * consistent with equals.
         */
        public int hashCode()
        {
            long x = typeID;
            x += index;
            return (int) (x % Integer.MAX_VALUE);
        }

        public String toString()
        {
            return new StringBuffer("[FTCellID: ").append(typeID).append(".")
                    .append(index).toString();
        }
    }

    /**
     * Bit mask whose family bit picks the branch in getComponent, getComponentValue, isEditable
     * and the other type tests; it is -1 until the constructor sets it.
     */
    protected int typeID = -1;
    protected int index = -1;
    /**
     * setValue compares this with a new value by toString, and most getComponent branches call
     * toString on it, so those types need a non-null value.
     */
    protected Object value = null;
    /**
     * Strings for the two sides of the multi-alignment label; when either is non-null, a static
     * text cell draws through that label.
     */
    protected String leftValue = null;
    protected String rightValue = null;
    protected boolean enabled = true;
    protected boolean editable = false;
    protected FTCellId cellId = null;
    /**
     * The component fields below come in pairs: the plain field is filled for display and the Edit
     * field for editing, so rendering leaves the editing component's contents alone. Each field
     * must be non-null before the branch for the cell's type uses it.
     */
    protected JComboBox combo = null;
    protected JComboBox comboEdit = null;
    protected FlowTableComponentComboExt comboExt = null;
    protected FlowTableComponentComboExt comboExtEdit = null;
    protected FlowTableComponentTextButton flowTableComponentTextButton = null;
    protected FlowTableComponentTextButton flowTableComponentTextButtonEdit = null;
    protected JLabel label = null;
    protected JLabel labelEdit = null;
    protected FlowMultiAlignmentLabel multiAlignmentLabel = null;
    protected JTextArea multiLineLabel = null;
    protected JLabel iconLabel = null;
    protected JPanel dummyComp = null;
    protected JTextField text = null;
    protected JTextField textEdit = null;
    protected JPanel moreButtonPanel = null;
    protected JPanel moreButtonPanelEdit = null;
    protected JButton button = null;
    protected JButton buttonEdit = null;
    /**
     * getComponentValue reads the result for the editor-button family (0x400000) from this dialog.
     */
    protected FlowEditorDialog editorDlg = null;
    private TENUIManager uiManager;
    /**
     * Extra data that depends on the type: the Icon for a static icon cell, or the Vector of
     * choices for the combo families.
     */
    private Object cellData;
    /**
     * Re-entry guard. setValue and getComponent switch it off while they run, and setValue refuses
     * every write while it is off.
     */
    private boolean setValue = true;
    /**
     * Caption put on the first button of the button-panel family; it starts as an empty string and
     * must not be null when that branch runs.
     */
    private Object layoutValue = "";
    /**
     * When false, the extended combos' more button is disabled even if the cell is enabled.
     */
    private boolean buttonMore = true;
    private boolean comboBox = true;

    /**
     * The shorter constructors delegate with index -1, enabled true and editable false unless
     * these are given.
     */
    protected FlowTableCell(FlowTableModel tableModel, int typeID, Object value,
            Object cellData, TENUIManager uiManager)
    {
        this(tableModel, typeID, -1, value, cellData, true, false, uiManager);
    }

    protected FlowTableCell(FlowTableModel tableModel, int typeID, int index,
            Object value, Object cellData, TENUIManager uiManager)
    {
        this(tableModel, typeID, index, value, cellData, true, false, uiManager);
    }

    protected FlowTableCell(FlowTableModel tableModel, int typeID, Object value,
            Object cellData, boolean enabled, TENUIManager uiManager)
    {
        this(tableModel, typeID, -1, value, cellData, enabled, false, uiManager);
    }

    protected FlowTableCell(FlowTableModel tableModel, int typeID, Object value,
            Object cellData, boolean enabled, boolean editable,
            TENUIManager uiManager)
    {
        this(tableModel, typeID, -1, value, cellData, enabled, editable,
                uiManager);
    }

    /**
     * Identity, data and flags are set and the key is built before the model's prepareCell
     * receives the cell. setValue runs last because for a text cell a change from the initial null
     * value writes into textEdit, which must be non-null at that point.
     */
    protected FlowTableCell(FlowTableModel tableModel, int typeID, int index, Object value,
            Object cellData, boolean enabled, boolean editable,
            TENUIManager uiManager)
    {
        this.typeID = typeID;
        this.index = index;
        setCellData(cellData);
        setEnabled(enabled);
        setEditable(editable);
        this.uiManager = uiManager;
        cellId = new FTCellId(typeID, index);
        tableModel.prepareCell(this);
        setValue(value);
    }

    public FTCellId getCellIdentificator()
    {
        return cellId;
    }

    /**
     * Builds a fresh key equal to the key of any cell with the same type ID and index, so a cell
     * can be looked up without holding it.
     */
    public static FTCellId getCellIdentificator(int typeID, int index)
    {
        return new FTCellId(typeID, index);
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean getEditable()
    {
        return editable;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public int getTypeID()
    {
        return typeID;
    }

    public Object getValue()
    {
        return value;
    }

    public boolean setValue(Object value)
    {
        return setValue(value, false);
    }

    public boolean setValue(Object value, boolean sendEvent)
    {
        return setValue(value, sendEvent, false);
    }

    /**
     * Returns true only if the value changed, comparing string forms. "5" and Integer 5 count as
     * equal, null to null is no change, and null to anything or back counts as a change. While the
     * guard is off the call does nothing and returns false.
     */
    public boolean setValue(Object value, boolean sendEvent,
            boolean addToVector)
    {
        if (!setValue)
            return false;
        boolean retVal = false;
        boolean hasValueChanged = true;
        if ((this.value != null) && (value != null))
        {
            hasValueChanged = !(this.value.toString().equals(value.toString()));
        }
        else if ((this.value == null) && (value == null))
        {
            hasValueChanged = false;
        }
        if (hasValueChanged)
        {
            // The guard stays off while the type-specific work runs, so a setValue reached from it
            // is ignored; it is set back on after the new value is stored.
            setValue = false;
            if ((typeID & 0x20000) != 0)
            {
                // Text cells push the new value into the editing field at once; a null value
                // empties the field, because a change to null still counts as a change.
                textEdit.setText(value == null ? "" : value.toString());
            }
            else if ((typeID & 0x40000) != 0)
            {
                // For the combo families the value joins the choices only when addToVector is
                // true, and addValue changes the model only for the 0x80000 family.
                if (addToVector)
                    addValue(value);
            }
            else if ((typeID & 0x80000) != 0)
            {
                if (addToVector)
                    addValue(value);
            }
            else if ((typeID & 0x100000) != 0)
            {
                if (addToVector)
                    addValue(value);
            }
            this.value = value;
            setValue = true;
        }
        retVal = hasValueChanged;
        return retVal;
    }

    /**
     * Replaces cellData without touching any component; the next getComponent(true) rebuilds the
     * combo items from it.
     */
    public void setCellData(Object cellData)
    {
        this.cellData = cellData;
    }

    /**
     * Returns the editing component when forEditing is true and the render component otherwise,
     * filled from the value. Families are tested in the order 0x10000, 0x20000, 0x800000,
     * 0x200000, 0x40000, 0x80000, 0x100000, 0x400000, and the first set bit wins. The result is
     * null if no family matches or the matching case has no component.
     */
    public JComponent getComponent(boolean forEditing)
    {
        if (forEditing)
        {
            // If the guard is already off, because a setValue or getComponent is in progress or
            // setSetValue(false) was called, the request falls back to the render component. The
            // guard then stays off until the end of the method, where it is set true whatever it
            // was on entry.
            if (!setValue)
                forEditing = false;
            setValue = false;
        }
        JComponent retVal = null;
        // label types
        if ((typeID & 0x10000) != 0)
        {
            // Color-assignment cells show an empty panel painted with the table header background
            // from the look and feel.
            if (typeID == FlowTableConstants.CONTROL_TYPE_ASSIGN_COLOR_LABEL)
            {
                dummyComp
                        .setBackground(UIManager.getColor("TableHeader.background"));
                retVal = dummyComp;
            }
            else if (typeID == FlowTableConstants.CONTROL_TYPE_STATIC_TEXT)
            {
                if (forEditing)
                {
                    // Editing uses a separate label, so the render label, possibly already the
                    // multi-alignment one, is left untouched.
                    labelEdit.setText(getValue().toString());
                    setValue = false;
                    retVal = labelEdit;
                }
                else
                {
                    // Once either side string is set, the label field is replaced for good by the
                    // multi-alignment label, so later calls of this and the static-event branch
                    // draw through it too.
                    if ((leftValue != null) || (rightValue != null))
                    {
                        multiAlignmentLabel.setLeftString(leftValue);
                        multiAlignmentLabel.setRightString(rightValue);
                        label = this.multiAlignmentLabel;
                    }
                    label.setText(getValue().toString());
                    setValue = false;
                    retVal = label;
                }
            }
            else if (typeID == FlowTableConstants.CONTROL_TYPE_STATIC_ICON)
            {
                // The icon comes from cellData, which must then be an Icon or null, or the cast
                // throws ClassCastException.
                iconLabel.setIcon((Icon) cellData);
                retVal = iconLabel;
            }
            else if (typeID == FlowTableConstants.CONTROL_TYPE_MULTILINELABEL)
            {
                // The same text area serves both modes; revalidate lets its layout follow the new
                // text.
                multiLineLabel.setText(getValue().toString());
                multiLineLabel.revalidate();
                retVal = multiLineLabel;
            }
            else if (typeID == FlowTableConstants.CONTROL_TYPE_TEXT_STATIC_EVENT)
            {
                // Static event text uses the render label even when editing is asked for.
                label.setText(getValue().toString());
                label.revalidate();
                retVal = label;
            }
        }
        // text field
        else if ((typeID & 0x20000) != 0)
        {
            if (forEditing)
            {
                // Both branches copy the value's string and the enabled flag into their own field,
                // so filling the render field does not overwrite the text being edited.
                textEdit.setText(getValue().toString());
                textEdit.setEnabled(getEnabled());
                retVal = textEdit;
            }
            else
            {
                text.setText(getValue().toString());
                text.setEnabled(getEnabled());
                retVal = text;
            }
        }
        // text field with button
        else if ((typeID & 0x800000) != 0)
        {
            if (forEditing)
            {
                // The editing text field is read-only by default; only the send-mail type makes it
                // editable again, while the condition type only gets its own button caption.
                flowTableComponentTextButtonEdit.setTextFieldText(value
                        .toString());
                flowTableComponentTextButtonEdit.setEditable(false);
                switch (typeID)
                {
                case FlowTableConstants.CONTROL_TYPE_BUTTON_TEXT_SEND_MAIL:
                    flowTableComponentTextButtonEdit.setButtonText(uiManager
                            .getString(TENWorkflowConstant.MSGBOX_BUT_VARS));
                    flowTableComponentTextButtonEdit.setEditable(true);
                    break;
                case FlowTableConstants.CONTROL_TYPE_BUTTON_TEXT_CONDITION:
                    flowTableComponentTextButtonEdit.setButtonText(uiManager
                            .getString(TENWorkflowConstant.TABLE_EDIT_CONDITION));
                    break;
                default:
                    break;
                }
                retVal = flowTableComponentTextButtonEdit;
            }
            else
            {
                // Render mode writes into the component's textfield directly and always leaves it
                // read-only.
                flowTableComponentTextButton.textfield.setText(value
                        .toString());
                flowTableComponentTextButton.setEditable(false);
                switch (typeID)
                {
                case FlowTableConstants.CONTROL_TYPE_BUTTON_TEXT_SEND_MAIL:
                    flowTableComponentTextButton.setButtonText(uiManager
                            .getString(TENWorkflowConstant.MSGBOX_BUT_VARS));
                    break;
                case FlowTableConstants.CONTROL_TYPE_BUTTON_TEXT_CONDITION:
                    flowTableComponentTextButton.setButtonText(uiManager
                            .getString(TENWorkflowConstant.TABLE_EDIT_CONDITION));
                    break;
                default:
                    break;
                }
                retVal = flowTableComponentTextButton;
            }
        }
        // panel holding a single button
        else if ((typeID & 0x200000) != 0)
        {
            if (forEditing)
            {
                // Only the first child is relabeled with layoutValue, and only if it is a JButton.
                // An empty panel yields no component, so null is returned.
                if (moreButtonPanelEdit.getComponentCount() > 0)
                {
                    Component comp = moreButtonPanelEdit.getComponent(0);
                    if ((comp != null) && (comp instanceof JButton))
                    {
                        ((JButton) comp).setText(getLayoutValue().toString());
                    }
                    retVal = moreButtonPanelEdit;
                }
            }
            else
            {
                if (moreButtonPanel.getComponentCount() > 0)
                {
                    Component comp = moreButtonPanel.getComponent(0);
                    if ((comp != null) && (comp instanceof JButton))
                    {
                        ((JButton) comp).setText(getLayoutValue().toString());
                    }
                    retVal = moreButtonPanel;
                }
            }
        }
        // plain combo box
        else if ((typeID & 0x40000) != 0)
        {
            if (forEditing)
            {
                // Rebuilds the editing combo on each call: it clears it, inserts every item of a
                // cellData Vector in order, and notes the index whose string form equals the
                // value's, where the last match wins if items repeat. With items A, B and value B,
                // index 1 is selected; with value C, the model becomes A, B, C with C selected.
                comboEdit.removeAllItems();
                int selectedIndex = -1;
                DefaultComboBoxModel model = (DefaultComboBoxModel) comboEdit
                        .getModel();
                if ((cellData != null) && (cellData instanceof Vector))
                {
                    Vector items = (Vector) cellData;
                    for (int i = 0; i < items.size(); i++)
                    {
                        Object tmpItem = items.get(i);
                        if ((value != null)
                                && (tmpItem.toString()
                                        .equals(value.toString())))
                        {
                            selectedIndex = i;
                        }
                        model.insertElementAt(tmpItem, i);
                    }
                }
                // A value not in the vector is added as an extra item and selected.
                if (selectedIndex == -1)
                {
                    model.addElement(value);
                    model.setSelectedItem(value);
                }
                else
                {
                    comboEdit.setSelectedIndex(selectedIndex);
                }
                comboEdit.setEnabled(getEnabled());
                // This is the cell's own editable flag; when it is on, the user can type text that
                // getComponentValue then returns.
                comboEdit.setEditable(editable);
                retVal = comboEdit;
            }
            else
            {
                // Render mode lists only the current value, shows null as an empty string and is
                // never editable.
                combo.removeAllItems();
                Object val = getValue();
                if (val == null)
                {
                    val = "";
                }
                combo.addItem(val);
                combo.setEditable(false);
                combo.setEnabled(getEnabled());
                retVal = combo;
            }
        }
        // extended combo box with "more" button
        else if ((typeID & 0x80000) != 0)
        {
            if (forEditing)
            {
                // This runs the same rebuild as the plain combo, plus button setup. The more
                // button is shown and captioned from the UI manager, the new button is hidden and
                // disabled, and the editor dialog reference is cleared.
                DefaultComboBoxModel model = comboExtEdit.getModel();
                comboExtEdit.setEditorDlg(null);
                comboExtEdit.setMoreButtonVisible(true);
                comboExtEdit.buttonMore
                        .setText(uiManager.getString(TENWorkflowConstant.BUTTON_MORE_TEXT));
                comboExtEdit.buttonNew.setEnabled(false);
                comboExtEdit.setNewButtonVisible(false);
                comboExtEdit.removeAllItems();
                int selectedIndex = -1;
                // cellData that is not a Vector, null included, adds no items, so only the value
                // appears and is selected.
                if ((cellData) instanceof Vector)
                {
                    Vector items = (Vector) cellData;
                    int size = items.size();
                    for (int i = 0; i < size; i++)
                    {
                        Object tmpItem = items.get(i);
                        // As in the plain combo, a null value matches no item.
                        if ((value != null)
                                && (tmpItem.toString().equals(value.toString())))
                        {
                            selectedIndex = i;
                        }
                        model.insertElementAt(tmpItem, i);
                    }
                }
                if (selectedIndex == -1)
                {
                    model.addElement(value);
                    model.setSelectedItem(value);
                }
                else
                {
                    comboExtEdit.setSelectedIndex(selectedIndex);
                }
                comboExtEdit.setEnabled(getEnabled());
                comboExtEdit.setEditable(editable);
                // The more button is enabled only when both buttonMore and the cell's enabled flag
                // are true.
                comboExtEdit.buttonMore.setEnabled(buttonMore && getEnabled());
                retVal = comboExtEdit;
            }
            else
            {
                // Render mode repeats the editing button setup but lists only the current value,
                // with null shown as an empty string.
                comboExt.setEditorDlg(null);
                comboExt.setMoreButtonVisible(true);
                comboExt.setNewButtonVisible(false);
                comboExt.buttonMore
                        .setText(uiManager.getString(TENWorkflowConstant.BUTTON_MORE_TEXT));
                comboExt.buttonNew.setEnabled(false);
                comboExt.removeAllItems();
                Object val = getValue();
                if (val == null)
                {
                    val = "";
                }
                comboExt.addItem(val);
                comboExt.setEnabled(getEnabled());
                comboExt.setEditable(false);
                comboExt.buttonMore.setEnabled(buttonMore && getEnabled());
                retVal = comboExt;
            }
        }
        // extended combo box with "new" button
        else if ((typeID & 0x100000) != 0)
        {
            if (forEditing)
            {
                // For this family the more button is hidden and the new button is shown and
                // enabled instead.
                comboExtEdit.setMoreButtonVisible(false);
                comboExtEdit.buttonNew.setText(uiManager
                        .getString(TENWorkflowConstant.TOOLBAR_STATEMSG_TGLDISP));
                comboExtEdit.removeAllItems();
                comboExtEdit.buttonNew.setEnabled(true);
                comboExtEdit.setNewButtonVisible(true);
                // Any non-null cellData is cast to Vector here, so for this family it must be a
                // Vector or null.
                if ((cellData) != null)
                {
                    Vector items = (Vector) cellData;
                    DefaultComboBoxModel model = comboExtEdit.getModel();
                    for (int i = 0; i < items.size(); i++)
                    {
                        model.insertElementAt(items.get(i), i);
                    }
                }
                // Selects by the value's string form; a null value leaves nothing selected.
                comboExtEdit
                        .getModel()
                        .setSelectedItem(getValue() == null ? null : getValue().toString());
                comboExtEdit.setEnabled(getEnabled());
                comboExtEdit.buttonMore.setEnabled(buttonMore && getEnabled());
                comboExtEdit.setEditable(getEditable());
                retVal = comboExtEdit;
            }
            else
            {
                comboExt.setMoreButtonVisible(false);
                comboExt.buttonNew.setText(uiManager
                        .getString(TENWorkflowConstant.TOOLBAR_STATEMSG_TGLDISP));
                comboExt.removeAllItems();
                comboExt.buttonNew.setEnabled(true);
                comboExt.setNewButtonVisible(true);
                Object val = getValue();
                if (val == null)
                {
                    val = "";
                }
                // The single current value is the only item, and unlike the other combo families
                // editability is not changed here.
                comboExt.addItem(val);
                comboExt.setEnabled(getEnabled());
                comboExt.buttonMore.setEnabled(buttonMore && getEnabled());
                retVal = comboExt;
            }
        }
        // button opening the editor dialog
        else if ((typeID & 0x400000) != 0)
        {
            if (forEditing)
            {
                // Both branches set a fixed English caption and enable the button whatever the
                // cell's enabled flag is.
                retVal = buttonEdit;
                buttonEdit.setText("Go to text editor");
                buttonEdit.setEnabled(true);
            }
            else
            {
                retVal = button;
                button.setText("Go to text editor");
                button.setEnabled(true);
            }
        }

        // Reached for every type, so setValue is accepted again after any getComponent call.
        setValue = true;
        return retVal;
    }

    public Object getLayoutValue()
    {
        return layoutValue;
    }

    public void setLayoutValue(Object layoutVal)
    {
        this.layoutValue = layoutVal;
    }

    /**
     * Reads back what the editing component holds. Text cells give textEdit's text, the editor
     * button gives the dialog's value, and text-with-button gives its text field except the
     * condition type, which gives the stored value. Combo families are handled below, and any
     * other type returns the stored value.
     */
    public Object getComponentValue()
    {
        Object retVal = null;
        if ((typeID & 0x20000) != 0)
        {
            retVal = textEdit.getText();
        }
        else if ((typeID & 0x400000) != 0)
        {
            retVal = editorDlg.getEditorValue();
        }
        else if ((typeID & 0x800000) != 0)
        {
            if (typeID == FlowTableConstants.CONTROL_TYPE_BUTTON_TEXT_CONDITION)
            {
                retVal = this.value;
            }
            else
            {
                retVal = flowTableComponentTextButtonEdit.textfield.getText();
            }
        }
        else if (((typeID & 0x40000) != 0)
                || ((typeID & 0x80000) != 0)
                || ((typeID & 0x100000) != 0))
        {
            JComponent tmpComp = null;
            // The extended families read comboExtEdit and the plain family comboEdit; if that
            // component is neither a JComboBox nor a ComboBoxLike, the result stays null.
            tmpComp = (((typeID & 0x80000) != 0) || ((typeID & 0x100000) != 0)) ? comboExtEdit
                    : comboEdit;
            if (tmpComp instanceof JComboBox)
            {
                JComboBox tmpCombo = (JComboBox) tmpComp;
                // An editable combo with its popup closed returns the editor's item, which is the
                // typed text. The input-agent type skips this case, the trigger type returns the
                // selected item, and every other case returns the stored value.
                if (tmpCombo.isEditable() && !tmpCombo.isPopupVisible()
                        && (typeID != FlowTableConstants.CONTROL_TYPE_COMBO_COMP_INPUT_AGENT))
                {
                    retVal = ((tmpCombo.getEditor()).getItem());
                }
                else if (typeID == FlowTableConstants.CONTROL_TYPE_COMBO_TRIGGER)
                {
                    retVal = tmpCombo.getSelectedItem();
                }
                else
                {
                    retVal = value;
                }
            }
            else if (tmpComp instanceof ComboBoxLike)
            {
                // Applies the same rules through the ComboBoxLike interface.
                ComboBoxLike cmb = (ComboBoxLike) tmpComp;
                if (cmb.isEditable() && !cmb.isPopupVisible()
                        && (typeID != FlowTableConstants.CONTROL_TYPE_COMBO_COMP_INPUT_AGENT))
                {
                    retVal = ((cmb.getEditor()).getItem());
                }
                else if (typeID == FlowTableConstants.CONTROL_TYPE_COMBO_TRIGGER)
                {
                    retVal = cmb.getSelectedItem();
                }
                else
                {
                    retVal = value;
                }
            }
        }
        else
        {
            retVal = value;
        }
        return retVal;
    }

    /**
     * Tells the table whether the cell can be edited. Text and combo families follow the enabled
     * flag, the editor button and button panel always can, among text-button types only send-mail
     * and condition can, and labels and other types cannot. The editable field is not consulted.
     */
    public boolean isEditable()
    {
        if ((typeID & 0x20000) != 0)
        {
            return getEnabled();
        }
        else if ((typeID & 0x40000) != 0)
        {
            return getEnabled();
        }
        else if ((typeID & 0x80000) != 0)
        {
            return getEnabled();
        }
        else if ((typeID & 0x100000) != 0)
        {
            return getEnabled();
        }
        else if ((typeID & 0x400000) != 0)
        {
            return true;
        }
        else if ((typeID & 0x200000) != 0)
        {
            return true;
        }
        else if ((typeID & 0x800000) != 0)
        {
            if ((typeID == FlowTableConstants.CONTROL_TYPE_BUTTON_TEXT_SEND_MAIL)
                    || (typeID == FlowTableConstants.CONTROL_TYPE_BUTTON_TEXT_CONDITION))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        return false;
    }

    public void addValue(Object newValue)
    {
        // cellData is replaced by an empty Vector when it is null, for every type; everything
        // after that acts only for the 0x80000 family.
        if (cellData == null)
        {
            setCellData(new Vector());
        }
        if ((typeID & 0x80000) != 0)
        {
            // Removing both the object and its string form means the entry ends up once, at the
            // end of the model. For example, model A, X, B with new value X becomes A, B, X.
            comboExtEdit.getModel().removeElement(newValue);
            comboExtEdit.getModel().removeElement(newValue.toString());
            comboExtEdit.getModel().addElement(newValue);
            // cellData grows only when the value's string form is absent, and the no-data
            // placeholder string is removed first. So a list holding only the placeholder becomes
            // just the new value.
            if ((cellData instanceof Vector)
                    && (!((Vector) cellData).contains(newValue.toString())))
            {
                if (((Vector) cellData).contains(uiManager
                        .getString(TENWorkflowConstant.DROP_DOWN_MENU_NO_DATA)))
                {
                    ((Vector) cellData).remove(uiManager
                            .getString(TENWorkflowConstant.DROP_DOWN_MENU_NO_DATA));
                }
                ((Vector) cellData).add(newValue);
            }
        }
    }

    /**
     * Takes effect at the next getComponent call.
     */
    public void setButtonMore(boolean moreButton)
    {
        this.buttonMore = moreButton;
    }

    public Object getCellData()
    {
        return cellData;
    }

    /**
     * Requires a non-null value.
     */
    public String toString()
    {
        return getValue().toString();
    }

    public int getIndex()
    {
        return index;
    }

    /**
     * cellId is not rebuilt, so the key keeps the index given at construction.
     */
    public void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * Tells whether a given combo belongs to this cell. The plain family compares with the render
     * combo, the extended families compare with the combo inside comboExtEdit, and other types
     * answer false.
     */
    public boolean hasComponent(JComboBox comboBox)
    {
        boolean retVal = false;
        if ((typeID & 0x40000) != 0)
        {
            retVal = (comboBox == this.combo) ? true : false;
        }
        else if ((typeID & 0x80000) != 0)
        {
            retVal = (comboBox == comboExtEdit.getComboBoxComp()) ? true
                    : false;
        }
        else if ((typeID & 0x100000) != 0)
        {
            retVal = (comboBox == comboExtEdit.getComboBoxComp()) ? true
                    : false;
        }
        return retVal;
    }

    /**
     * Selected index of the editing combo for the combo families, and -1 for every other type.
     */
    public int getSelectedIndex()
    {
        if ((typeID & 0x40000) != 0)
        {
            return this.comboEdit.getSelectedIndex();
        }
        else if ((((typeID & 0x100000) != 0) || ((typeID & 0x80000) != 0)))
        {
            return comboExtEdit.getSelectedIndex();
        }
        return -1;
    }

    public String getLeftValue()
    {
        return leftValue;
    }

    public String getRightValue()
    {
        return rightValue;
    }

    /**
     * A null argument is ignored, so unlike setRightValue this cannot clear the string; a non-null
     * string is copied.
     */
    public void setLeftValue(String leftVal)
    {
        if (leftVal != null)
        {
            this.leftValue = new String(leftVal);
        }
    }

    public void setRightValue(String rightVal)
    {
        this.rightValue = rightVal;
    }

    /**
     * Sets the re-entry guard directly. While it is false, setValue returns false and
     * getComponent(true) hands out render components, until a getComponent call sets it back to
     * true at its end.
     */
    public void setSetValue(boolean value)
    {
        this.setValue = value;
    }

    public void setToolTipAllowed(boolean b)
    {
        toolTip = b;
    }

    public boolean showToolTip()
    {
        return toolTip;
    }

    /**
     * Pushes a string into the editing component. Text fields take it as is, and combos select the
     * first item whose string form matches ignoring case, so "yes" selects "Yes". With no match or
     * a null string, the selection stays unchanged.
     */
    public void setComponentValue(String newValue)
    {
        if ((typeID & 0x20000) != 0)
        {
            textEdit.setText(newValue);
        }
        else if ((typeID & 0x800000) != 0)
        {
            flowTableComponentTextButtonEdit.textfield.setText(newValue);
        }
        else if (((typeID & 0x40000) != 0)
                || ((typeID & 0x80000) != 0)
                || ((typeID & 0x100000) != 0))
        {
            DefaultComboBoxModel model = (DefaultComboBoxModel) ((((typeID & 0x80000) != 0) || ((typeID & 0x100000) != 0)) ? comboExtEdit
                    .getModel()
                    : comboEdit.getModel());
            for (int i = 0; i < model.getSize(); i++)
            {
                if (model.getElementAt(i).toString()
                        .equalsIgnoreCase(newValue))
                {
                    model.setSelectedItem(model.getElementAt(i));
                    break;
                }
            }
        }
    }
}
