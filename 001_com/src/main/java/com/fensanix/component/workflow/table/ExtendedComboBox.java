/*
 * A combo box that acts as the popup editor of a FlowTableComponentComboExt. It finds the popup
 * that its UI delegate built and listens to it. When that popup is about to open, it shows the
 * dialog the combo extension holds, if there is one. It tracks whether the popup is visible and
 * which popup menu it last saw, and whenever a renderer is set it ensures a
 * FlowComboBoxListCellRenderer is used.
 */
package com.fensanix.component.workflow.table;

import com.fensanix.component.workflow.dlg.FlowTreeDialog;
import com.fensanix.generic.gui.TENUIManager;

import javax.accessibility.Accessible;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * class ExtendedComboBox
 * <p>
 * A JComboBox extension for the use as a editor for the component attribute in
 * Layerbased organizer diagrams.
 * </p>
 *
 */
public class ExtendedComboBox extends JComboBox implements PopupMenuListener {

   private FlowTreeDialog editorDlg;

   private BasicComboBoxUI ui;

   private TENUIManager uiManager;

   private BasicComboPopup popup;

   private JPopupMenu menu;

   private FlowTableComponentComboExt comboExt;

   /**
    * Set true when the popup is about to become visible and false when it becomes invisible or is
    * cancelled; isPopupShowing reports this flag rather than asking the UI delegate.
    */
   private boolean popupVisible;

   protected ExtendedComboBox(FlowTableComponentComboExt comboExt,
            TENUIManager uiManager) {
      super();
      this.uiManager = uiManager;
      this.comboExt = comboExt;
      // This call is needed because JComboBox's own constructor already ran setUI while comboExt
      // was still null, so no popup listener was registered at that point.
      updateUIListener();
   }

   /**
    * Registers this combo box as listener on the popup of the current UI.
    */
   private void updateUIListener() {
      // Scans the UI delegate's accessible children for the first BasicComboPopup; the listener is
      // removed from the previous popup before moving to the new one, so this combo box never
      // listens to two popups at once.
      int n = this.getUI().getAccessibleChildrenCount(this);
      for (int i = 0; i < n; i++) {
         Accessible axe = this.getUI().getAccessibleChild(this, i);
         if (!(axe instanceof BasicComboPopup)) {
            continue;
         }
         if (popup != null)
            popup.removePopupMenuListener(this);
         popup = (BasicComboPopup) axe;
         popup.addPopupMenuListener(this);
         break;
      }
   }

   public boolean isRequestFocusEnabled() {
      return false;
   }

   /**
    * Sets the renderer proper to the editor
    *
    */
   public void setRenderer(ListCellRenderer aRenderer) {
      // Whatever renderer is passed in, a FlowComboBoxListCellRenderer built from uiManager is
      // installed only when the current one is missing or of another class, so repeated calls keep
      // the existing instance.
      ListCellRenderer oldRenderer = super.getRenderer();
      if (oldRenderer == null
               || !(oldRenderer instanceof FlowComboBoxListCellRenderer))
         super.setRenderer(new FlowComboBoxListCellRenderer(uiManager));
      firePropertyChange("renderer", oldRenderer, renderer);
      invalidate();
   }

   /**
    * Sets the UI and updates the popup listener once the combo extension is
    * known.
    *
    */
   public void setUI(ComboBoxUI ui) {
      FlowTableComponentComboExt ce = comboExt;

      // comboExt is still null when JComboBox's constructor calls setUI, so the popup lookup is
      // skipped then and done by this class's constructor instead.
      if (ce != null)
         updateUIListener();
      super.setUI(ui);
   }

   public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      menu = (JPopupMenu) e.getSource();
      popupVisible = true;
      // Runs each time the popup opens. FlowAttributTableCellEditor puts a FlowPossibleValueDialog
      // here when a cell's value list holds the too-many-values marker.
      if (comboExt.getEditorDlg() != null)
         comboExt.getEditorDlg().show();
   }

   public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      popupVisible = false;
   }

   public void popupMenuCanceled(PopupMenuEvent e) {
      popupVisible = false;
   }

   public JPopupMenu getPopupMenu() {
      return menu;
   }

   public boolean isPopupShowing() {
      return popupVisible;
   }
}
