package com.fensanix.generic.persistence;

import com.fensanix.generic.attribute.AttributeList;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <code>XMLIOUtilities<code> provides some bridge methods which help reading/writing a XML
 * representation of a hierachy of attributes.
 */
public final class XMLIOUtilities {

    private XMLIOUtilities() {
    }

    /**
     * Outputs the XML representation of an attribute hierarchy to
     * an OutputStream.
     */
    public final static void writeXML(OutputStream outStream, String comment, AttributeList attributeList)
            throws WriteException {

        // An empty comment counts as no comment, so no DTD header is written and the stream writer
        // is told so.
        boolean useComment = (comment != null && comment.length() > 0);
        try {
            if (useComment)
                outStream.write(insertEntityDtd(comment).getBytes());
            XMLStreamWriter xWriter = new XMLStreamWriter(outStream, useComment);
            xWriter.write(attributeList);
        }
        catch (IOException ioe) {
            throw new WriteException("write not possible. reason: " + ioe.getMessage());

        } finally {
            // The stream is closed even after a failure; a close failure replaces any earlier
            // WriteException.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    throw new WriteException("write not possible. reason: " + e.getMessage());
                }
            }
        }

    }

    /**
     * If the comment already opens a DOCTYPE internal subset, the text from the first "]" on is
     * cut off, and the registered entities plus a closing "]>" are put in its place. Otherwise a
     * new "list" DOCTYPE is opened after the comment. For example, "<!DOCTYPE list [ x ]>" becomes
     * "<!DOCTYPE list [ x " followed by the entities and "]>".
     */
    private final static String insertEntityDtd(String comment) {
        int pos = comment.indexOf("]");
        StringBuffer sb = new StringBuffer();

        if (pos > -1) {
            sb.append(comment.substring(0, pos));
        } else {
            sb.append(comment);
            sb.append("<!DOCTYPE list [\n");
        }
        sb.append(EntityRegistry.getInstance().getEntitiesForDTD());
        sb.append("]>");
        return sb.toString();
    }

    /**
     * Reads in a XML representation of an attribute hierarchy from an InputStream.
     */
    public final static AttributeList readXML(InputStream inStream) throws ReadException {
        XMLStreamReader xReader = new XMLStreamReader(inStream);
        AttributeList res = null;
        try {
            // The stream is closed in every case; if closing fails, that ReadException hides any
            // exception from read.
            res = xReader.read();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    throw new ReadException(e.getMessage());
                }
            }
        }
        // A null result means the reader found the document unparsable without throwing.
        if (res == null) {
            throw new ReadException("failed to load attribute hierarchy from file");
        }
        return res;
    }

    /**
     * Reads in a XML representation of an attribute hierarchy from a java resource file.
     */
    public final static AttributeList readXMLFile(String xmlResourceName, Class clazz) throws ReadException {
        // The name is resolved the way Class.getResourceAsStream does it, relative to the package
        // of clazz unless it starts with "/".
        InputStream inStream = clazz.getResourceAsStream(xmlResourceName);
        if (inStream == null)
            throw new ReadException("\nfailed to load attribute hierarchy from file \"" + xmlResourceName + "\" "
                    + "with classloader of \"" + clazz.getName() + "\".");
        return readXML(inStream);
    }

    /**
     * Writes out a XML representation of an attribute hierarchy to a file.
     */
    public final static void writeXMLFile(String path, String comment, AttributeList attributeList) throws WriteException {
        try {
            // FileOutputStream truncates an existing file before anything is written, so a failing
            // write leaves it empty or partial.
            writeXML(new BufferedOutputStream(new FileOutputStream(new File(path))), comment, attributeList);
        } catch (FileNotFoundException fnfe) {
            throw new WriteException("write not possible. reason: " + fnfe.getMessage());
        }
    }

    /**
     * Writes out a XML representation of an attribute hierarchy to a file.
     */
    public final static void writeXMLFile(String path, AttributeList attributeList) throws WriteException {
        writeXMLFile(path, null, attributeList);
    }

    /**
     * Reads in a XML representation of an attribute hierarchy from a file.
     */
    public final static AttributeList readXMLFile(File xmlFile) throws ReadException {
        try {
            return readXML(new BufferedInputStream(new FileInputStream(xmlFile)));
        } catch (FileNotFoundException fnfe) {
            throw new ReadException("Cannot load XML from file : " + xmlFile.getAbsolutePath() + ". File not found!");
        }
    }

    /**
     * Quotes a String value.
     * Replaces certain chars with escape sequences.
     */
    public final static String quoteString(String value) {
        // Only CR and LF are escaped, so line breaks survive when they are stored in an XML
        // attribute value; other special characters are left to the writer.
        String value1 = strReplace(value, "\r", "&#13;");
        return strReplace(value1, "\n", "&#10;");
    }

    /**
     * Unquotes a String value.
     * Replaces escape sequences with original characters.
     */
    public final static String unquoteString(String value) {
        String value1 = strReplace(value, "&#13;", "\r");
        return strReplace(value1, "&#10;", "\n");
    }

    /**
     * Replaces every occurrence of <code>searchStr</code> in <code>source</code> with <code>replaceStr</code>.
     */
    public static String strReplace(String source, String searchStr, String replaceStr) {
        // After each replacement the search starts again at index 0 of the new string, so a
        // replaceStr that contains searchStr never ends. An empty searchStr also loops forever.
        String res = source;
        int pos = source.indexOf(searchStr);
        while (pos > -1) {
            String sub1 = source.substring(0, pos);
            res = sub1 + replaceStr;
            // A match at the very end has no tail to append.
            if (source.length() > pos + searchStr.length()) {
                String sub2 = source.substring(pos + searchStr.length());
                res = res + sub2;
            }
            source = res;
            pos = res.indexOf(searchStr);
        }
        return res;
    }

}
