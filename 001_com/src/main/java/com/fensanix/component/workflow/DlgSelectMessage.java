/*
 * Shows the triggering messages in a table with a quantity column, lets the caller preselect rows
 * from a saved message list, and turns the final selection back into a flat list of message
 * entries. Each triggering message is a vector read as name, namespace and class at indexes 0 to
 * 2, and its row in tableData has the same index. setSelectedMessages groups the saved entries,
 * keeps their local names in lokalNames, writes each group's count into tableData and selects the
 * matching rows. getMessages then emits one entry per unit of quantity for each selected row. Its
 * local names come from lokalNames when setSelectedMessages ran before, and otherwise are
 * generated.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.dlg.FlowPropertySheet;
import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.gui.TENGuiUtil;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Frame;
import java.awt.GridBagLayout;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class DlgSelectMessage extends FlowPropertySheet 
{
    TENVectorObject triggeringMessages;
    
    FlowMessageSelectTable   tblMessages;
    
    JLabel             lblMessages;
    
    /**
     * One row per triggering message: column 0 and 1 copy its first two elements, column 2 holds
     * the quantity as text.
     */
    String             tableData[][];
    
    /**
     * One array per group of equal selected messages: element 0 is the "name;namespace;class"
     * identifier, elements 1..n the local names of the group's entries in their saved order.
     */
    String             lokalNames[][];
        
    public DlgSelectMessage(Frame parentFrame, TENGfxEnvironment envGfx,
                            TENUIManager uiManager,
                            TENVectorObject triggeringMessages)
    {
        super(parentFrame,envGfx,uiManager,0);
        this.triggeringMessages = triggeringMessages;
        
        setTitle(uiManager.getString(TENWorkflowConstant.SELECT_TRIGGER_MESSAGES_SHEET));
		buttonOK.setText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_OK));
		buttonCancel.setText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_CANCEL));
				
		// Every row starts with quantity "1" until setSelectedMessages overwrites the counts of
		// preselected rows.
		tableData = new String[triggeringMessages.getSize()][3];
		for (int i=0;i<triggeringMessages.getSize();i++){
		    TENVectorObject tmpVector = (TENVectorObject)triggeringMessages.getAt(i);
		    tableData[i][0] = (String)tmpVector.getAt(0);
		    tableData[i][1] = (String)tmpVector.getAt(1);
		    tableData[i][2] = "1";
		}
		
        lblMessages = new JLabel(new StringBuffer(String.valueOf(uiManager.getString(TENWorkflowConstant.SELECT_TRIGGER_MESSAGES_LBL_MSG))).append(":").toString());
        tblMessages = new FlowMessageSelectTable(tableData,
                new String[]{uiManager.getString(TENWorkflowConstant.SELECT_TRIGGER_MESSAGES_TBL_COL1), uiManager.getString(TENWorkflowConstant.SELECT_TRIGGER_MESSAGES_TBL_COL2),uiManager.getString(TENWorkflowConstant.SELECT_TRIGGER_MESSAGES_TBL_COL3) });
        
        // The quantity editor offers 1 to 5, but it is editable, so other text can be typed;
        // getMessages has to parse it.
        JComboBox selectQuantity= new JComboBox() 
        {
            public boolean isFocusTraversable() { return false; }
        };
        selectQuantity.setEditable(true);
        selectQuantity.addItem("1");
        selectQuantity.addItem("2");
        selectQuantity.addItem("3");
        selectQuantity.addItem("4");
        selectQuantity.addItem("5");
        
        TableColumnModel columnModel = tblMessages.getColumnModel();
        // Index 2 is the quantity column, the third header string.
        TableColumn columnQuantity = columnModel.getColumn(2);
        columnQuantity.setCellEditor(new DefaultCellEditor(selectQuantity)); 
               
        JPanel pnlMessages = new JPanel();
        pnlMessages.setLayout(new GridBagLayout());
        TENGuiUtil.addComponent(pnlMessages,this.lblMessages,1,0,1,1,1,0.0,1.0,2,2);
        TENGuiUtil.addComponent(pnlMessages,new JScrollPane(this.tblMessages),1,0,2,1,1,1.0,1.0,2,2);
       
        getContentPane().add("Center", pnlMessages);
    }
    
    public void setSelectedMessages(TENVectorObject selectedMessages){
        TENVectorObject tmpSelectedMessages = new TENVectorObject();
        TENVectorInt tmpQuantities = new TENVectorInt();
        int tmpQuantity;
        int posTriggeringMessages=0;
        int posSelectedMessages=0;
        //filtrieren der uebertragenen Liste (gleiche nebeneinander stehende Eintraege werden auf einen Eintrag zusammen gefasst)
        //Ermittle Anzahl
        for (int i=0;i<selectedMessages.getSize();){
            TENVectorObject tmpMessageActual = (TENVectorObject)selectedMessages.getAt(i);
            tmpQuantity = 1;
            for (int j=i+1;j<selectedMessages.getSize();j++){
                TENVectorObject tmpMessage = (TENVectorObject)selectedMessages.getAt(j);
                if (((String)tmpMessageActual.getAt(0)).equals(tmpMessage.getAt(0)) &&
                    ((String)tmpMessageActual.getAt(1)).equals(tmpMessage.getAt(1)) &&
                    ((String)tmpMessageActual.getAt(2)).equals(tmpMessage.getAt(2))){
                    tmpQuantity++;
                }
            }
            tmpQuantities.add(tmpQuantity);
            i+=(tmpQuantity-1);//entspr. naechsten Eintrag
            i++;
        }
        //Erzeuge Liste ohne doppelte Messages
        for (int i=0,j=0;i<selectedMessages.getSize();j++){
            TENVectorObject tmpMessageActual = (TENVectorObject)selectedMessages.getAt(i);
            int cnt = tmpQuantities.getAt(j);
            tmpSelectedMessages.add(tmpMessageActual);
            i+=(cnt-1);//entspr. naechsten Eintrag
            i++;
        }

        //Lokale Namen speichern
        lokalNames = new String[tmpSelectedMessages.getSize()][];
        // j walks selectedMessages without resetting, so each group takes the next cnt entries'
        // local names (element 3). Example: A(x),A(y),B(z) gives ["A..;..;..","x","y"] and
        // ["B..;..;..","z"].
        for (int i=0,j=0;i<tmpSelectedMessages.getSize();i++){
            int cnt = tmpQuantities.getAt(i);
            lokalNames[i] = new String[cnt+1];
            TENVectorObject tmpMessage = (TENVectorObject)selectedMessages.getAt(j);
            lokalNames[i][0] = new StringBuffer(String.valueOf((String)tmpMessage.getAt(0))).append(";").append(
                    (String)tmpMessage.getAt(1)).append(";").append((String)tmpMessage.getAt(2)).toString();
            for (int k=1;k<cnt+1;k++,j++){//k startet bei 1
                tmpMessage = (TENVectorObject)selectedMessages.getAt(j);
                lokalNames[i][k]=(String)tmpMessage.getAt(3);
            }
        }
        //Selektierte Zeilen in Tabelle umspeichern
        for (;posSelectedMessages<tmpSelectedMessages.getSize();posSelectedMessages++){
            TENVectorObject tmpMessageActual = (TENVectorObject)tmpSelectedMessages.getAt(posSelectedMessages);
            
            // Linear search for the triggering message with the same name, namespace and class; a
            // saved message with no match is left out without error.
            for (posTriggeringMessages=0;posTriggeringMessages<triggeringMessages.getSize();posTriggeringMessages++){//Suche in triggeringMessages
                TENVectorObject tmpMessage = (TENVectorObject)triggeringMessages.getAt(posTriggeringMessages);
                if (((String)tmpMessageActual.getAt(0)).equals(tmpMessage.getAt(0)) &&
                    ((String)tmpMessageActual.getAt(1)).equals(tmpMessage.getAt(1)) &&
                    ((String)tmpMessageActual.getAt(2)).equals(tmpMessage.getAt(2))){
                    break;
                }
            }
            if (posTriggeringMessages<triggeringMessages.getSize()){        
                // The group count replaces the default "1" in the quantity column of the matching
                // row.
                tableData[posTriggeringMessages][2]=new StringBuffer("").append(tmpQuantities.getAt(posSelectedMessages)).toString();
                tblMessages.addRowSelectionInterval(posTriggeringMessages,posTriggeringMessages);
            }
        }
    }
    private String getLokalName(String messageIdentifier,String messageName,
            							 String messageNameSpace,String messageClass,int index,boolean addIndex){
        String tmpName = "";
	    // lokalNames is only filled by setSelectedMessages; until then it is null and generated
	    // names are used.
	    for (int i=0;lokalNames != null && i<lokalNames.length;i++){
	        // A stored name is used only if the group has an entry for this index; index 2 in a
	        // group of two falls through to a generated name.
	        if (lokalNames[i][0].equals(messageIdentifier) && lokalNames[i].length >index+1){
	            tmpName = lokalNames[i][index+1];
	            break;
	        }
	    }
	    // An empty stored name also falls back here. Example: name "order", index 1, addIndex true
	    // gives "ORDER2"; with one copy addIndex is false and the result is "ORDER".
	    if (tmpName.length()==0){//Standard generieren
	        tmpName = messageName.toUpperCase();
	        if (addIndex)
	            tmpName += ""+(index+1);
	    }         
	    return tmpName;
    }
    public TENVectorObject getMessages(){
        TENVectorObject tmpMessages = new TENVectorObject();
        int[] selectedRows = tblMessages.getSelectedRows();
        for (int i=0;i<selectedRows.length;i++){
	        TENVectorObject tmpVector = (TENVectorObject)triggeringMessages.getAt(selectedRows[i]);
		    String tmpMessageName = (String)tmpVector.getAt(0);
		    String tmpMessageNameSpace = (String)tmpVector.getAt(1);
		    String tmpMessageClass = (String)tmpVector.getAt(2);
		    String tmpIdentifier = new StringBuffer(String.valueOf(tmpMessageName)).append(";").append(tmpMessageNameSpace).append(";").append(tmpMessageClass).toString();
            try{
                // The quantity text can be anything typed into the editor; a non-number throws, is
                // swallowed below, and the row adds no entries, and zero or a negative count adds
                // none either.
                int tmpQuantity = Integer.parseInt(tableData[selectedRows[i]][2]);
	            for (int j=0;j<tmpQuantity;j++){
	                // Each entry is name, namespace, class, local name and a Boolean false, in
	                // that order.
	                TENVectorObject tmpMessage = new TENVectorObject();
	                String tmpNameLokal = getLokalName(tmpIdentifier,tmpMessageName,tmpMessageNameSpace,tmpMessageClass,j,tmpQuantity > 1);
	            	tmpMessage.add(tmpMessageName);
				    tmpMessage.add(tmpMessageNameSpace);
					tmpMessage.add(tmpMessageClass);										
				    tmpMessage.add(tmpNameLokal);
				    tmpMessage.add(new Boolean(false));
					tmpMessages.add(tmpMessage);		    
	            }
            }
		    catch (Exception e){}
        }
        return tmpMessages;
    }
}
