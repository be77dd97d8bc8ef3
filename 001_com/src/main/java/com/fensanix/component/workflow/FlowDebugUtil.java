/*
 * Debugging helpers for the workflow GUI: an action that restarts the applet, routines that fetch
 * a workflow's BPML text, re-indent it and put it on the system clipboard, and tests on mouse
 * modifiers and the Scroll Lock key. The clipboard path runs copyToClipboard, then
 * copyXMLToClipboard, which calls reIndentXML and copyStringToClipboard. The public clipboard
 * methods catch every exception and only print its stack trace. resolveElementType turns a
 * FlowConstant element type into a short label.
 */
package com.fensanix.component.workflow;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class FlowDebugUtil {
  
    /**
     * Serves both as the Swing action and as the task that action schedules.
     */
    public static class FlowRestarter extends AbstractAction implements Runnable {
        TENWorkflowApplet applet = null;
        
        public FlowRestarter(TENWorkflowApplet applet) {
            super("-RESET-");
            this.applet = applet;
        }

        public void actionPerformed(ActionEvent arg0) {
            // Schedules the restart on the event thread through a fresh instance, so it runs after
            // the current event has been handled rather than inside it.
            SwingUtilities.invokeLater(new FlowRestarter(this.applet));
        }

        public void run() {
            // Applet life-cycle order: stop and destroy the running instance, then init and start
            // it again; the content pane must be a JComponent for the cast below, and updateUI
            // reloads its look-and-feel delegate.
            this.applet.stop();
            this.applet.destroy();
            this.applet.init();
            this.applet.start();
            ((JComponent) this.applet.getContentPane()).updateUI();
        }
    }

    public static void copyToClipboard(String workflowName) {
        try {
            String workflowID = null;
            // A name containing a colon is reduced to its technical name through FlowUtil;
            // otherwise the name itself serves as the ID.
            if(workflowName.indexOf(':')!= -1){
                workflowID = FlowUtil.getTechnicalName(workflowName);
            }else{
                workflowID = workflowName;
            }
            //READ DATA FROM WF
            FlowGUIUtil.busyStart();
			Vector result = TENWorkflowSessionCache.sheetProvider.viewWF(workflowID);
            FlowGUIUtil.busyFinish();
			// The first element of the viewWF result is taken as the BPML text.
			String bpml = (String)result.elementAt(0);
			copyXMLToClipboard(bpml, new StringBuffer("Workflow BPML dump of: \"")
											.append(workflowName)
											.append("\"").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void copyXMLToClipboard(String xml, String header) {
        try {
            xml = reIndentXML(xml);
            
            // Prepends the header as an XML comment followed by a blank line.
            xml = new StringBuffer("<!-- ")
                					.append(header)
                					.append(" -->\n\n")
                					.append(xml)
                					.toString();
            
            copyStringToClipboard(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void copyStringToClipboard(String string) {
        try {
            // Line-ending cleanup: "\n\r" becomes "\n", then every remaining "\r" is dropped, so
            // "a\r\nb" ends as "a\nb".
            string = FlowUtil.strReplace(string, "\n\r", "\n");
            string = FlowUtil.strReplace(string, "\r", "");
            StringSelection strsel = new StringSelection(string);
            Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
            clpbrd.setContents(strsel, strsel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * XML hat einen streng geordneten,
     * hierarchischen Aufbau. Im Folgenden
     * werden die Zeilen in streng hierarchischer
     * Einrückung neu geschrieben.
     * */
    public static String reIndentXML(String data) throws Exception{
        StringReader sr = new StringReader(data);
        BufferedReader br = new BufferedReader(sr);
        
        // The vector then acts as a queue: each of the n passes removes the head line and appends
        // its indented form at the tail, so afterwards it holds only processed lines, with blank
        // ones dropped.
        Vector fileLines = new Vector();
        String line = "";
        while(line != null){
            line = br.readLine();
            if(line != null) fileLines.add(line);
        }
        
        String line2 = null;
        int indent = 0;
        int i=0, j=0;
        int n = fileLines.size();
        
        // Trace: "<a>" at indent 0 is written without a tab and raises the indent to 1; a later
        // "</a>" lowers it back to 0 before being written.
        for(i = 0; i < n; i++){
            line = (String)fileLines.remove(0);
            line = line.trim();
            if(line.equals("")) continue;
            
            //DECoNTaming - Teil I
            if(!isEmptyElement(line)){
                j = line.indexOf("/>");
                while(j != -1){
                    j = line.indexOf("/>", j + 1);
                    indent--;
                }
            }
            
            j = line.indexOf("</");
            if(j == 0)indent--;
            
            line2 = line;
            for(j = 0; j < indent; j++)
                line2 = new StringBuffer(String.valueOf('\t'))
                				.append(line2)
                				.toString();
            
            fileLines.add(line2);
            
            //DECoNTaming - Teil II
            j = line.indexOf("</");
            while(j > 0){
                j = line.indexOf("</", j + 1);
                indent--;
            }
            
            if(!isEmptyElement(line)){
                j = line.indexOf("<");
                while(j != -1){
                    //CONTaming
                    if(line.charAt(j + 1) != '?' 
                            && line.charAt(j + 1) != '/')indent++;
                                    
                    j = line.indexOf("<", j + 1);
                }
            }
            
            // Keeps stray closing tags from producing a negative depth.
            if(indent < 0)indent = 0;
        }//End for
        
        StringWriter sw = new StringWriter(0);
        BufferedWriter bw = new BufferedWriter(sw);
        n = fileLines.size();
        for(i = 0; i < n; i++){
            bw.write((String)fileLines.elementAt(i));
            // newLine writes the platform line separator; copyStringToClipboard later strips any
            // "\r" this adds.
            bw.newLine();
        }
        bw.flush();
        bw.close();
        return sw.toString();
    }
    
    /**
     * True only for a line starting with "<" and ending with "/>" whose inner text, from the
     * second character up to three before the end, holds no angle bracket; "<c x='1'/>" qualifies,
     * "<a><b/>" does not because ">" remains.
     */
    static public boolean isEmptyElement(String tagLine){
        //Wir unterscheiden 
        //zwischen Elementen, 
        //die einen Inhalt besitzen und 
        //solchen, bei denen der Inhalt entfällt.
        //Im zweiten Fall ist das Element 
        //ein Leerelement.
        if(tagLine.startsWith("<") && tagLine.endsWith("/>")){
            tagLine = tagLine.substring(1, tagLine.length() - 3);
                   
            //Da spitze Klammern als "&lt;" und "&gt;" 
            //escapiert werden, dürfen sie im RESTTEXT
            //des Elements nicht auftreten.
            if(tagLine.indexOf('<') == -1 && tagLine.indexOf('>') == -1) 
                return true;
        }
        return false;
    }

    public static boolean isDebugMouseClick(MouseEvent event) {
        // Returns true exactly when ALT is held, whatever the button: without ALT the whole
        // condition is true and false is returned.
        if ((event.getModifiers() & InputEvent.ALT_MASK) == 0
                && ((event.getModifiers() & InputEvent.BUTTON1_MASK) == 0 || (event
                        .getModifiers() & InputEvent.ALT_MASK) == 0))
            return false;
        return true;
    }

    public static boolean isDebugMouseClick2(MouseEvent event) {
        // True only when button 1, CTRL and ALT are all held together.
        if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && (event.getModifiers() & InputEvent.CTRL_MASK) != 0
                && (event.getModifiers() & InputEvent.ALT_MASK) != 0)
            return true;
        return false;
    }

    /**
     * Operation, empty and any type not listed yield an empty string.
     */
    public static final String resolveElementType(int type) {
        String typeStr = "";
        switch (type) {
        case FlowConstant.TYPE_WAIT:
            typeStr = "Wait";
            break;
        case FlowConstant.TYPE_OPERATION:
            break;
        case FlowConstant.TYPE_SEND:
            typeStr = "Send";
            break;
        case FlowConstant.TYPE_SENDMAIL:
            typeStr = "SendMail";
            break;
        case FlowConstant.TYPE_COMPLETE:
            typeStr = "Complete";
            break;
        case FlowConstant.TYPE_COMPONENT:
            typeStr = "Component";
            break;
        case FlowConstant.TYPE_EMPTY:
            break;
        case FlowConstant.TYPE_SUB_WORKFLOW:
            typeStr = "SubWorkflow";
            break;
        case FlowConstant.TYPE_ASSIGN:
            typeStr = "Assign";
            break;
        case FlowConstant.TYPE_ALL:
            typeStr = "Parallel";
            break;
        case FlowConstant.TYPE_IF:
            typeStr = "Condition";
            break;
        case FlowConstant.TYPE_CASE:
            typeStr = "Case";
            break;
        case FlowConstant.TYPE_SWITCH:
            typeStr = "Switch";
            break;
        case FlowConstant.TYPE_CHOICE:
            typeStr = "Choice";
            break;
        case FlowConstant.TYPE_LOOP:
            typeStr = "Loop";
            break;
        case FlowConstant.TYPE_WHILESWITCH:
            typeStr = "WhileSwitch";
            break;
        case FlowConstant.TYPE_SEQUENCE:
            typeStr = "Sequence";
            break;
        case FlowConstant.TYPE_TERMINATOR:
            typeStr = "Start/Stop";
            break;
        default:
            break;
        }
        return typeStr;
    }
    
    public static boolean isDebugToggledOn() {
        Toolkit tk = Toolkit.getDefaultToolkit();
        // getLockingKeyState throws UnsupportedOperationException on platforms that cannot query
        // this key.
        return tk.getLockingKeyState(KeyEvent.VK_SCROLL_LOCK);
    }

}
