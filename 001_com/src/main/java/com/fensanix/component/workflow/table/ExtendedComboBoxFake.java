/*
 * A component that looks like a combo box but has no list. A JButton with a painted combo icon
 * fills it; in editable mode a JTextField fills it instead and the button shrinks to a strip at
 * the right edge. Pressing the button shows the FlowTreeDialog held by the combo extension. When
 * the dialog returns close mode 1, the dialog's selected item goes to the FakeComboBoxEditor,
 * which writes its text into both the field and the button. Pressing Enter in the text field fires
 * an item state change carrying the editor's current item.
 */
package com.fensanix.component.workflow.table;

import com.fensanix.component.workflow.dlg.FlowTreeDialog;
import com.fensanix.generic.gui.plaf.sap.CRMFrog.CRMFrogComboBoxIcon;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * class ExtendedComboBoxFake
 * <p>
 * A button imitating a combo box, for the use as a editor for the component
 * attribute in Layerbased organizer diagrams.
 * </p>
 *
 */
public class ExtendedComboBoxFake extends AbstractButton implements
         ActionListener {

   /** The width of the button */
   private static final int BUTTONWIDTH = 1 * 14;

   /** The insets of the TextField and the Button */
   private static final int INSETS = 1 * 1;

   /** Indicates if the TextField is editable */
   private boolean editable;

   private JButton btn;

   private JTextField txtField;

   private FlowTableComponentComboExt comboExt;

   private ComboBoxEditor editor;

   /**
    * Places the children by hand from the parent's current size; preferred and minimum size both
    * report that size instead of computing one.
    */
   private class ComboBoxLayoutManager implements LayoutManager {

      public void addLayoutComponent(String name, Component comp) {
      }

      public void removeLayoutComponent(Component comp) {
      }

      public Dimension preferredLayoutSize(Container parent) {
         return parent.getSize();
      }

      public Dimension minimumLayoutSize(Container parent) {
         return parent.getSize();
      }

      public void layoutContainer(Container parent) {

         // For a 100x20 parent in editable mode, the field gets x 0 and width 85, and the button
         // gets x 84 and width 15, overlapping the field by one pixel; otherwise the button gets x
         // 1, y 1 and size 98x18.
         if (isEditable()) {
            txtField.setBounds(0, 0, parent.getWidth() - BUTTONWIDTH - INSETS,
                     parent.getHeight());
            btn.setBounds(parent.getWidth() - BUTTONWIDTH - INSETS - 1, 0,
                     BUTTONWIDTH + 1, parent.getHeight());
         } else {
            btn.setBounds(INSETS, INSETS, parent.getWidth() - 2 * INSETS, parent
                     .getHeight()
                     - 2 * INSETS);
         }
         repaint();
      }
   }

   private class FakeComboBoxEditor implements ComboBoxEditor {

      /**
       * The last item passed to setItem; getItem compares its string form with the field text.
       */
      Object val = null;

      Vector vecListeners = new Vector();

      public FakeComboBoxEditor() {
         // Needs txtField to exist already, which is why the enclosing constructor creates the
         // field before this editor; Enter in the field fires an ITEM_STATE_CHANGED event from the
         // outer component with the current item as selected.
         txtField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
               Object item = getItem();
               fireItemStateChanged(new ItemEvent(ExtendedComboBoxFake.this,
                 ItemEvent.ITEM_STATE_CHANGED,item,ItemEvent.SELECTED));
            }

         });
      }

      public Component getEditorComponent() {
         return txtField;
      }

      public void setItem(Object anObject) {
         val = anObject;
         String txt = "";
         if (anObject != null)
            txt = anObject.toString();
         txtField.setText(txt);
         btn.setText(txt);
      }

      /**
       * Returns the stored item while its string form still matches the field text, otherwise the
       * raw text: an item shown as ABC, with the field edited to ABD, yields the String ABD.
       */
      public Object getItem() {
         Object obj = val;
         if (obj == null || !obj.toString().equals(txtField.getText()))
            obj = txtField.getText();
         return obj;
      }

      public void selectAll() {
      }

      public void addActionListener(ActionListener l) {
         vecListeners.add(l);
      }

      public void removeActionListener(ActionListener l) {
         vecListeners.remove(l);
      }

   }

   /**
    * Constructor for ExtendedComboBoxFake.
    *
    * @param combo
    *           the combo extension providing the editor dialog
    */
   public ExtendedComboBoxFake(FlowTableComponentComboExt combo) {
      super();
      comboExt = combo;
      setOpaque(true);
      setLayout(new ComboBoxLayoutManager());
      // The icon is created before the button because the button's paintComponent reads it.
      comboBoxIcon = new CRMFrogComboBoxIcon();
      btn = new JButton() {

         protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Draws the icon 3 pixels from the right edge and centred vertically: a 20-pixel-high
            // button with an 8-pixel icon puts it at y 6.
            if (comboBoxIcon != null)
               comboBoxIcon.paintIcon(this, g, this.getWidth()
                        - comboBoxIcon.getIconWidth() - 3, (this.getHeight() - comboBoxIcon
                        .getIconHeight()) / 2);
         }

         // Empty text in editable mode leaves only the icon on the right-hand strip, since the
         // field then shows the text; a NullPointerException while reading the text also yields an
         // empty string.
         public String getText() {
            try{
            	if (isEditable())
    	            return "";
    	         else
    	            return super.getText();
            }catch(NullPointerException e){
            	return "";
            }
         }
      };
      // The outer component handles clicks in its actionPerformed, which opens the editor dialog.
      btn.addActionListener(this);
      add(btn);
      btn.setHorizontalAlignment(JButton.LEFT);
      btn.setHorizontalTextPosition(JButton.LEFT);
      btn.setVerticalAlignment(JButton.CENTER);
      btn.setAlignmentX(JButton.LEFT_ALIGNMENT);
      btn.setMargin(new Insets(0, 0, 0, 0));

      txtField = new JTextField();
      editor = new FakeComboBoxEditor();
   }

   Icon comboBoxIcon;


   /**
    * Returns the current editable mode
    *
    * @return the edit mode of the JTextField field
    */
   public boolean isEditable() {
      return editable;
   }

   /**
    * Sets the mode of the Combobox to editable or not.
    *
    * @param editable
    *           true or false for the editable mode
    */
   public void setEditable(boolean editable) {
      this.editable = editable;
      // Only adds or removes the field; the layout manager checks isEditable on the next layout to
      // choose the bounds.
      if (editable) {
         add(txtField);
      } else {
         remove(txtField);
      }
   }

   /**
    * Shows the editor dialog and takes over the selected item on OK.
    */
   public void actionPerformed(ActionEvent e) {

      // The close mode is read once show returns; close mode 1 takes the dialog's selected item,
      // and any other mode leaves the item unchanged.
      FlowTreeDialog dlg = comboExt.getEditorDlg();
      dlg.show();
      if (dlg.getCloseMode() == 1)
         getEditor().setItem(dlg.getSelectedItem());
   }

   public ComboBoxEditor getEditor() {
      return editor;
   }
}
