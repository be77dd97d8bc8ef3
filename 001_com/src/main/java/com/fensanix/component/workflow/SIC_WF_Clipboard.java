package com.fensanix.component.workflow;

import com.fensanix.component.workflow.XML.SIC_XML_Input;
import com.fensanix.component.workflow.XML.SIC_XML_Output;
import com.fensanix.generic.gui.TENListAttributes;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.IOException;

/***********************************************************************************************
 * this class realizes the copy/paste/cut layer for the workflow clipboard.
 * cut/copy means this class: - converts the given attributes to a XML format
 *                            - copies the XML to its own clipboard
 * paste means: - gets the current XML data from its own clipboard
 *              - optionally this XML is converted back to attributes
 * this class is used as a singleton - every location refers to the only one instance of it
 * to get the access to the XML parser and the clipboard
*/
public class SIC_WF_Clipboard
    implements ClipboardOwner {
    //because this is a singleton class there is only one instance with static access
    private        Clipboard ourClipboard;
    /**
     * Only the first getInstance call creates this, so the sheet passed later is ignored and every
     * caller shares the first sheet.
     */
    private static SIC_WF_Clipboard     instance = null;

    FlowSheet sheet = null;

    /**
        * private constructor for a singleton class
        * a new instance of this class can only be created by this class
        * @see #getInstance
        */
    private SIC_WF_Clipboard(FlowSheet sheet) {
        this.sheet = sheet;

        // the ourClipboard is different to the lower system clipboard
        ourClipboard  = new Clipboard("WF_Clipboard");
    }

    /**
        * getInstance method
        * must be used for every access to the SIC_WF_Clipboard class instance
        * @return the single instance of this class
        */
    public static SIC_WF_Clipboard getInstance(FlowSheet sheet) {
        // Not synchronized; concurrent first calls could each build an instance.
        if (instance == null)
            instance = new SIC_WF_Clipboard(sheet);
        return instance;
    }

    /**
        * method lostOwnership
        * part of the ClipboardOwner interface, nothing to do here
        */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    /**
        * method isEmpty
        * controls that it's possible to work with the clipboard
        * @return true = clipboard is empty (contains no data) false = Object contains data
        */
    public boolean isEmpty() {
    // Any contents count as data, even contents that carry no string flavor.
    if ( ourClipboard.getContents(null) == null)
          return true;
    else
        return false;
  }

    /**
        * method copy
        * this method implements the copy part of the copy/paste/cut wich works on the
        * clipboard data
        * it converts the given attributes to XML format and copies it to the clipboard
        * @return true = copy done false = an error happened
        */
    public boolean copy( TENListAttributes attributes) {
        String XML_String;
        SIC_XML_Output XML_output;

        try {
            // 1. call the XML parser to convert the attributes
            XML_output = new SIC_XML_Output(sheet);
            // Always writes the 0.4 format, independent of SIC_XML_Output.format.
            XML_String = XML_output.convertAttributesToBPML( attributes, 0.4, sheet);

            // 2. set the XML string in the clipboard (Transferable object provides the service for this
            StringSelection PutString;
            PutString    = new StringSelection (XML_String);
            // This object becomes the owner, so lostOwnership is called when other contents
            // replace it.
            ourClipboard.setContents(PutString,this);
            return true;
        }
        catch (Exception e) {
            // Any conversion or clipboard failure is reported only through the false result; the
            // exception is dropped.
            return false;
        }
    }

    /** cut selectedAttributes
     */
    public boolean cut( TENListAttributes attributes) {
        // Only copies; removing the cut elements from the sheet is left to the caller.
        return copy( attributes);
    }

    /**
        * method paste
        * gets the actual content from the clipboard as XML string
        * @return the XML string, an empty string if the clipboard holds no string data
        */
    public String paste() throws IOException {
        String tmpString;

        // 1. get the clipboard data and convert to XML format string
        Transferable t = ourClipboard.getContents(null);
        tmpString = null;
        // Non-string contents are treated like an empty clipboard rather than as an error.
        if ( (t != null) && (t.isDataFlavorSupported (DataFlavor.stringFlavor))) {
             try {
                 tmpString = (String)t.getTransferData (DataFlavor.stringFlavor); }
             catch (Exception ex) {
                ex.printStackTrace();
                // A failure reading data that claims to be a string is rethrown as IOException
                // after being printed.
                throw new IOException("Exception in paste: " + ex);
            }
        }

        // 2. an empty clipboard yields an empty string
        if (tmpString == null)
            tmpString = "";

        return tmpString;
    }

    public TENListAttributes pasteAttributes() throws IOException {
        String XML_String;
        SIC_XML_Input XML_Parse;

        // 1. get the clipboard data and convert to XML format string
        Transferable t = ourClipboard.getContents(null);
        // Stays null for an empty clipboard, non-string contents or a parse failure.
        TENListAttributes attributes = null;
        if ( (t != null) && (t.isDataFlavorSupported(DataFlavor.stringFlavor)) ) {
            try {
                XML_String = (String) t.getTransferData(DataFlavor.stringFlavor);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                throw new IOException("Exception in paste: " + ex);
            }
            if (XML_String == null)
                return null;

            // 2. call the XML parser to convert that into a set of attributes (null for empty clipboard)
            try {
                XML_Parse = new SIC_XML_Input();
                attributes = XML_Parse.convertBPMLToAttributes(XML_String);
            } catch (Exception ex) {
                // Parse errors are only printed, so the caller sees null and cannot tell them from
                // an empty clipboard.
                ex.printStackTrace();
            }
        }

        return attributes;
    }
 }
