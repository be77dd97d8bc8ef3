package com.fensanix.component.workflow.table;

import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.BoldItem;
import com.fensanix.component.workflow.FlowGUIUtil;
import com.fensanix.component.workflow.FlowUtil;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Component;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * List renderer of the attribute combo boxes: the separator entry shows as itself, BoldItems in
 * bold, the "no data" placeholder greyed, and entries wider than the combo's table column are
 * shortened with the full text as tooltip.
 */
public class FlowComboBoxListCellRenderer extends DefaultListCellRenderer {

	/**
	 * Width available in each table column (Integer column -> Integer width), kept up to date by
	 * FlowGUIUtil.prepareCellComponent; shared by all combo boxes.
	 */
	private static Hashtable currentColumnWidths = new Hashtable();

	private TENUIManager uiManager;

	public FlowComboBoxListCellRenderer(TENUIManager uiManager) {
		this.uiManager = uiManager;
	}

	public static void setCurrentColumnWidth(int col, int width) {
		// The map is static, so there is one width per column for every renderer, and the last
		// call wins.
		currentColumnWidths.put(new Integer(col), new Integer(width));
	}

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// The separator is returned as it is, so it gets neither the selection colours nor the
		// shortening below.
		if (value == FlowGUIUtil.COMBO_BOX_SEPARATOR)
			return FlowGUIUtil.COMBO_BOX_SEPARATOR;

		// super sets the text, colours and font first; the steps below only adjust them.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		String text = (value == null) ? "" : value.toString();
		Font font = list.getFont();
		setFont(value instanceof BoldItem ? font.deriveFont(Font.BOLD) : font);
		// Only unselected rows are greyed, so a selected placeholder keeps the selection colour.
		if (!isSelected && uiManager != null && text.equals(uiManager.getString(TENWorkflowConstant.DROP_DOWN_MENU_NO_DATA)))
			setForeground(UIManager.getColor("Label.disabledForeground"));

		// One renderer stamps every row, so the tooltip is reset on each call. Otherwise a tooltip
		// from a shortened row would stick to later rows.
		setToolTipText(null);
		// The attribute combos sit in the value column, column 1.
		Integer width = (Integer) currentColumnWidths.get(new Integer(1));
		// While no width has been recorded for column 1, nothing is shortened.
		if (width != null && text.length() > 0) {
			// The text is measured with the font set above, so a bold item is shortened to its
			// bold width.
			String shortText = FlowUtil.limitedString(width.intValue(), text, '.',
					getFontMetrics(getFont()), true);
			if (!shortText.equals(text)) {
				setText(shortText);
				setToolTipText(text);
			}
		}
		return this;
	}
}
