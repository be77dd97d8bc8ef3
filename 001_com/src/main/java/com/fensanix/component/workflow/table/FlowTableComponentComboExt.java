/*
 * A panel that acts as a combo box inside a table cell: a drop-down list on the left, then a "new"
 * button and a "more" button in the same grid row. Two combo boxes take turns in column 0. The
 * first holds the items, the renderer and the selection. The second only mirrors the selected item
 * in its editor and is shown while an editor dialog is set. List operations and reads use the
 * first box, while colors, editability and listeners reach both, so the box on screen behaves the
 * same. setEditorDlg chooses which box is laid out, and getEditor, isEditable and getComboBoxComp
 * follow that choice.
 */
package com.fensanix.component.workflow.table;

import com.fensanix.component.workflow.TENWorkflowConstant;
import com.fensanix.component.workflow.FlowGUIUtil;
import com.fensanix.component.workflow.component.ComboBoxLike;
import com.fensanix.component.workflow.dlg.FlowTreeDialog;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENUIManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Combobox container
 */
public class FlowTableComponentComboExt extends JPanel implements ComboBoxLike {
  TENUIManager uiManager;
  
  /**
   * Primary box: addItem, removeAllItems, setRenderer, getModel, getSelectedIndex and
   * getSelectedItem all work on this one, even while comboBox2 is on screen.
   */
  private ExtendedComboBox comboBox;
  /**
   * Mirror box; its editor gets a copy of comboBox's selected item only in setEditorDlg and
   * setSelectedIndex.
   */
  private ExtendedComboBoxFake comboBox2;
  public JButton buttonNew;
  public JButton buttonMore;
  
  /**
   * Non-null means comboBox2 is in the layout in place of comboBox.
   */
  private FlowTreeDialog editorDlg;

   public FlowTableComponentComboExt(TENUIManager uiManager) {
     this.comboBox = new ExtendedComboBox(this, uiManager);
     this.comboBox2 = new ExtendedComboBoxFake(this);

     // the separator entry can not be selected
     DefaultComboBoxModel model = new DefaultComboBoxModel() {
         public void setSelectedItem(Object anObject){
             // The comparison is by identity, so only the exact separator object is refused and
             // the previous selection stays; an equal but distinct object would still be selected.
             if (anObject == FlowGUIUtil.COMBO_BOX_SEPARATOR)
               return;
             super.setSelectedItem(anObject);
           }
         };
     this.comboBox.setModel(model);
     this.comboBox.setMaximumRowCount(4);

     setLayout(new GridBagLayout());
     // Weights of 1.0 at grid cell 0,0 give the combo all spare width, while the buttons in
     // columns 1 and 2 keep their preferred widths.
     TENGuiUtil.addComponent(this, this.comboBox, GridBagConstraints.BOTH, 0, 0, 1, 1, 
                             1.0, 1.0, 0, 0);

     // "NEW" BUTTON
     this.buttonNew = new JButton(uiManager.getString(TENWorkflowConstant.TOOLBAR_STATEMSG_TGLDISP));
     buttonNew.setRequestFocusEnabled(false);
     TENGuiUtil.addComponent(this, this.buttonNew, GridBagConstraints.VERTICAL,
                             1, 0, 1, 1, 0.0, 1., 0, 0);

     // "MORE" BUTTON
     buttonMore = new JButton();
     // The margins centre the label in a 70-pixel button: a label measured at 40 pixels gives (70
     // - 40) / 2 = 15 on each side. If measuring throws, the default of 7 stays. The text is
     // measured with the panel's font, not the button's.
     int wantedWidth = 70;
     int insetsMargin = 7;   // defaultwert
     buttonMore.setPreferredSize(new Dimension(wantedWidth,13));
     String text = uiManager.getString(TENWorkflowConstant.BUTTON_MORE_TEXT);
     try {
         int strwidth = Toolkit.getDefaultToolkit().getFontMetrics(getFont()).stringWidth(text);
         insetsMargin = (wantedWidth - strwidth)/2;
     } catch (Exception ex) {}
     buttonMore.setMargin(new Insets(0,insetsMargin,0,insetsMargin));
     buttonMore.setText(text);
     buttonMore.setPreferredSize(new Dimension(70,13));
     buttonMore.setRequestFocusEnabled(false);
     TENGuiUtil.addComponent(this, buttonMore, GridBagConstraints.NONE, 
     		                 GridBagConstraints.EAST,
                             2, 0, 1, 1, 0.0, 0.0, 0, 0);
     // The new button starts hidden; callers show it with setNewButtonVisible.
     setNewButtonVisible(false);
     
     comboBox.setBorder(BorderFactory.createEmptyBorder());

   }
   
   /**
    * Only comboBox and the more button follow the enabled state here.
    */
   public void setEnabled(boolean enabled)
   {
       super.setEnabled(enabled);
       comboBox.setEnabled(enabled);
       buttonMore.setEnabled(enabled);
   }
   
   public void setNewButtonVisible(final boolean visible){
     this.buttonNew.setVisible(visible);
   }

   public void setMoreButtonVisible(final boolean visible){
	  this.buttonMore.setVisible(visible);
   }
   
   /**
    * Before the swap, comboBox2 copies comboBox's size limits and current item, so the cell keeps
    * its size and still shows the value. Passing null puts comboBox back. doLayout, revalidate and
    * repaint make the change show at once.
    */
   protected void setEditorDlg(final FlowTreeDialog dlg){
       this.editorDlg = dlg;
       if (this.editorDlg != null){
           this.comboBox2.setPreferredSize(comboBox.getPreferredSize());
           this.comboBox2.setMaximumSize(comboBox.getMaximumSize());
           this.comboBox2.setMinimumSize(comboBox.getMinimumSize());
           this.comboBox2.getEditor().setItem(comboBox.getSelectedItem());
           this.remove(this.comboBox);
           TENGuiUtil.addComponent(this, this.comboBox2, GridBagConstraints.BOTH, 0, 0, 1, 1, 
                   1.0, 1.0, 0, 0);
       }else{
           this.remove(this.comboBox2);
           TENGuiUtil.addComponent(this, this.comboBox, GridBagConstraints.BOTH, 0, 0, 1, 1, 
                   1.0, 1.0, 0, 0);
       }
       this.doLayout();
       this.revalidate();
       this.repaint();
   }
   protected FlowTreeDialog getEditorDlg(){
       return this.editorDlg;
   }
   
   /**
    * The null checks matter because the JPanel constructor can call these overrides before the
    * combo fields are assigned.
    */
   public void setForeground(Color fg){
       super.setForeground(fg);
       if (this.comboBox != null)
           this.comboBox.setForeground(fg);
       if (this.comboBox2 != null)
           this.comboBox2.setForeground(fg);
   }
   
   public void setBackground(Color bg){
       super.setBackground(bg);
       if (this.comboBox != null)
           this.comboBox.setBackground(bg);
       if (this.comboBox2 != null)
           this.comboBox2.setBackground(bg);
   }

   /**
    * Registering on both boxes lets a listener hear changes from whichever box is shown.
    */
   public void addItemListener(ItemListener listener)
   {
     this.comboBox.addItemListener(listener);
     this.comboBox2.addItemListener(listener);
   }
   
   public void removeItemListener(ItemListener listener)
   {
     this.comboBox.removeItemListener(listener);
     this.comboBox2.removeItemListener(listener);
   }
   
   public int getSelectedIndex(){
       return this.comboBox.getSelectedIndex();
   }
   
   public DefaultComboBoxModel getModel(){
       return (DefaultComboBoxModel)this.comboBox.getModel();
   }

   public void removeAllItems(){
       this.comboBox.removeAllItems();
   }
   
   /**
    * Keeps comboBox2's editor text in step with the new selection.
    */
   public void setSelectedIndex(int selectedIndex){
       this.comboBox.setSelectedIndex(selectedIndex);
       this.comboBox2.getEditor().setItem(this.comboBox.getSelectedItem());
   }
   public void setEditable(final boolean b){
     this.comboBox.setEditable(b);
     this.comboBox2.setEditable(b);
   }
   
   public void addItem(final Object val){
     this.comboBox.addItem(val);
   }
   
   public JComponent getComboBoxComp() {
	     if (getEditorDlg() == null)
	           return this.comboBox;
       return this.comboBox2;
   }
   
   public void setRenderer(final ListCellRenderer lcr){
       this.comboBox.setRenderer(lcr);
   }
   
   /**
    * Each call also prints the value to standard output.
    */
   public Object getSelectedItem(){
       Object val = this.comboBox.getSelectedItem();
       System.out.println("FlowTableComponentComboExt.getSelectedItem()="+val);
       return val;
   }
   
   public boolean isEditable(){
       if (getEditorDlg() == null)
           return this.comboBox.isEditable();
       return this.comboBox2.isEditable();
   }
   
   public boolean isPopupVisible(){
       return this.comboBox.isPopupVisible();
   }
   
   public ComboBoxEditor getEditor(){
       if (getEditorDlg() == null)
           return this.comboBox.getEditor();
       return this.comboBox2.getEditor();
   }
   
   /**
    * On comboBox2 the listener is attached to its editor, so it fires on edits in the mirrored
    * box.
    */
   public void addActionListener(ActionListener l) {
       this.comboBox.addActionListener(l);
       this.comboBox2.getEditor().addActionListener(l);
   }

   public void removeActionListener(ActionListener l) {
       this.comboBox.removeActionListener(l);
       this.comboBox2.getEditor().removeActionListener(l);
   }
   
}
