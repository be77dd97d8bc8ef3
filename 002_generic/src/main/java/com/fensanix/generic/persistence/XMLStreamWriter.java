/*
 * Writes an AttributeList as indented XML text, using a visitor that prints tags directly to a
 * UTF-8 PrintWriter. write takes the stream once, lets the list drive XMLPrintVisitor through its
 * enter and leave callbacks, and turns any failure into a WriteException. The visitor prints list
 * and set tags for collections and one attribute element per plain value. For attributes or whole
 * collections registered in EntityRegistry it prints the entity name instead, and three fields
 * carry this state between callbacks. Type names and quoting are written in the form
 * XMLStreamReader parses back.
 */
package com.fensanix.generic.persistence;

import com.fensanix.generic.attribute.Attribute;
import com.fensanix.generic.attribute.AttributeCollection;
import com.fensanix.generic.attribute.AttributeCollectionVisitor;
import com.fensanix.generic.attribute.AttributeList;
import com.fensanix.generic.attribute.AttributeSet;
import com.fensanix.generic.attribute.CustomAttribute;
import com.fensanix.generic.attribute.VisitException;
import com.fensanix.generic.util.InvalidArgumentException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A persistence writer that writes an attributelist
 * to an output stream using xml.
 *
 */
public class XMLStreamWriter
    implements Writer {

    /**
     * When true, beginVisit prints no XML declaration.
     */
    private final boolean omitDeclaration;

    /** OutputStream to write to. */
    private OutputStream output;

    /**
     * Value classes listed here get their short class name as the type attribute, e.g.
     * java.lang.Double becomes Double, which parseToObject recognizes; other classes keep the
     * fully qualified name.
     */
    static final String[] integralTypes = {"java.lang.String",
                                           "java.lang.Integer",
                                           "java.lang.Long",
                                           "java.lang.Float",
                                           "java.lang.Double",
                                           "java.lang.Boolean",
                                           "com.fensanix.generic.persistence.Color",
                                           "com.fensanix.generic.util.metric.MetricExpression"};

    static final List typeList = new ArrayList(Arrays.asList(integralTypes));

    /**
     * Creates a new |XMLStreamWriter| instance.
     */
    public XMLStreamWriter(OutputStream stream) {
        this(stream, false);
    }

    /**
     * The stream is checked before the flag is stored; a null stream throws
     * InvalidArgumentException.
     */
    public XMLStreamWriter(OutputStream stream, boolean omitDeclaration){
        assignOutput(stream);
        this.omitDeclaration = omitDeclaration;
    }
    
    /**
     * Assigns the |OutputStream|.
     * @param outStream the |OutputStream|
     */
    private void assignOutput(OutputStream outStream) {
        if (outStream == null) {
            throw new InvalidArgumentException(
                    "XMLWriter.setOutput -> outStream may not be <<null>>.");
        }
        output = outStream;
    }

    /* (non-Javadoc)
     * @see com.fensanix.generic.persistence.Writer#write(com.fensanix.generic.attribute.AttributeList)
     */
    public void write(AttributeList list)
        throws WriteException {
        if (list == null) {
            throw new InvalidArgumentException(
                    "XMLWriter.write -> attributeList may not be <<null>>.");
        }
        // The stream is taken out of the field, so a writer serves a single write; assignOutput is
        // private, so no new stream can be set afterwards.
        OutputStream out = output;
        output = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        PrintWriter pw = null;
        try {
        	// Output is always UTF-8, matching the encoding named in the declaration beginVisit
        	// prints.
        	osw = new OutputStreamWriter(out, "UTF-8");
        	bw = new BufferedWriter(osw);
            pw = new PrintWriter(bw);
			
			XMLPrintVisitor visitor = new XMLPrintVisitor(pw, omitDeclaration);
            list.visit(visitor);
            // PrintWriter does not throw on I/O failure. Closing first pushes everything through,
            // and checkError then reports whether any write failed.
            pw.close();
            if (pw.checkError()) {
                throw new WriteException(
                        "XMLWriter.write -> error writing to output stream.");
            }
            bw.close();
			osw.close();
        }
        catch (Exception ex) {
            // Any failure, including the WriteException above, is rewrapped with its message only.
            throw new WriteException(ex.getMessage());
        }
        finally {

				// Closing again in finally covers the paths where an exception skipped the closes
				// in the try; closing an already closed writer has no effect.
				if (pw != null) {
					pw.close();
				}
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException e) {
						throw new WriteException(e.getMessage());
					}
				}
				if (osw != null) {
					try {
						osw.close();
					} catch (IOException e) {
						throw new WriteException(e.getMessage());
					}
				}

			
				try {
					// The caller's stream is closed on every path as well.
					out.close();
				} catch (IOException ex) {
					throw new WriteException(ex.getMessage());
				}


        }
    }

    /**
     * Prints XML as the list walks it. collectionName, set in enterAttribute, supplies the name
     * for the next collection tag. inEntity and entityPending decide whether an attribute prints
     * an entity name, a full element or nothing.
     */
    private static final class XMLPrintVisitor
        implements AttributeCollectionVisitor {

        private final PrintWriter writer;

        private final boolean omitDeclaration;
        /**
         * True after an entity name has been printed without a line end, so the next attribute
         * continues that line instead of indenting.
         */
        private boolean entityPending = false;
        /**
         * Set by a registered collection-valued attribute and cleared by the next
         * leaveAttributeCollection. While it is set, attributes and collection tags print nothing.
         */
        private boolean inEntity = false;
        
        /**
         * Name of the most recent collection-valued attribute, printed on the next list or set
         * opening tag; null until the first such attribute.
         */
        private String collectionName;

        XMLPrintVisitor(PrintWriter writer, boolean omitDeclaration) {
            this.writer = writer;
            this.omitDeclaration = omitDeclaration;
        }

        /**
         * One tab per level.
         */
        private final void indent(int level) {
            int indent = level * 1;
            for (int count = 0; count < indent; ++count) {
                writer.print('\t');
            }
        }

        /**
         * Keeps the text after the last dot; with no dot, lastIndexOf gives -1 and the whole name
         * is kept.
         */
        private static final String stripPackageName(String name) {
            if (name == null || name.length() == 0) {
                return name;
            }
            int pos = name.lastIndexOf('.');
            return name.substring(pos + 1);
        }

        private final boolean holdsCollection(Attribute a) {
        	if ((a.getValue() != null) && (a.getValue() instanceof AttributeCollection)  ) {
        		return true;
        	}
        	return false;
		}
        
        /**
         * Every attribute is accepted, so filtering skips nothing.
         */
        public boolean acceptFilter(Attribute attribute, int depth, String parentName) {
            return true;
        }

        public void beginVisit()
            throws VisitException {
            if( !omitDeclaration )
                writer.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        }

        public void endVisit()
            throws VisitException {
        }

        public void enterAttribute(Attribute attribute, int depth,
                String parentName)
            throws VisitException {
        	// depth is raised locally so attribute lines sit one tab deeper than the depth passed
        	// in; depth 0 gives one tab.
        	depth++;
        	
        	
        	// A collection-valued attribute prints no attribute element. It only hands its name to
        	// the following collection tag, or, when registered, prints its entity name and
        	// suppresses the collection's contents.
        	if( holdsCollection(attribute) ){
        		collectionName = attribute.getName();

        		if(EntityRegistry.getInstance().isEntity( attribute ) ) {
            		writer.print(EntityRegistry.getInstance().getEntityName( attribute ));
            		inEntity = true;
            	}
        		return;
        	}
        	
        	if( inEntity ) {
        		return;
        	}
        	
        	// No indent is written while an entity name is pending on this line, so registered
        	// attributes in a row print their names one after another after a single indent.
        	if(!entityPending) {
        		indent(depth);
        	}
        	
        	EntityRegistry reg = EntityRegistry.getInstance();
        	if( reg.isEntity( attribute ) ) {
        		writer.print(reg.getEntityName( attribute ));
        		entityPending = true;
        		return;
        	}
        	
        	// The first ordinary attribute after entity names ends their line before starting its
        	// own.
        	if(entityPending) {
        		writer.print("\n");
        		indent(depth);
        	}
        	
            writer.print("<");
            writer.print("attribute");
            writer.print(" ");
            writer.print("name");
            writer.print("=\"");
            printEscaped(writer, attribute.getName());
            writer.print("\"");

            // type is left out for String values because the reader treats an absent type as plain
            // text; the value is written from toString.
            if (!(attribute instanceof CustomAttribute)) {
                Object value = attribute.getValue();
                String className = value.getClass().getName();
                if (typeList.contains(className)) {
                    className = stripPackageName(className);
                }
                String stringValue = value.toString();
                if (!className.equalsIgnoreCase("string")) {
                    writer.print(" ");
                    writer.print("type");
                    writer.print("=\"");
                    printEscaped(writer, className.toString());
                    writer.print("\"");
                }
                writer.print(" ");
                writer.print("value");
                writer.print("=\"");
                printEscaped(writer, stringValue.toString());
                writer.print("\"");
            }
            else {
                // Custom attributes write their own fully qualified class name as type and their
                // string representation as value.
                CustomAttribute customAttribute = (CustomAttribute) attribute;
                String className = attribute.getClass().getName();
                writer.print(" ");
                writer.print("type");
                writer.print("=\"");
                printEscaped(writer, className.toString());
                writer.print("\"");
                writer.print(" ");
                writer.print("value");
                writer.print("=\"");
                printEscaped(writer,
                        customAttribute.getStringRepresentation());
                writer.print("\"");
            }
            // mutable is written only when false, since the reader defaults it to true.
            if (!attribute.isMutable()) {
                writer.print(" ");
                writer.print("mutable");
                writer.print("=\"");
                writer.print("false");
                writer.print("\"");
            }
            // With a constraint, the element gets open and close tags around a constraint element
            // whose text sits in CDATA, so < in the constraint needs no escaping. Without one, the
            // element is self-closed.
            if (attribute.getConstraint() != null) {
                writer.print(">\r\n");
                indent(depth + 1);
                writer.print("<constraint>\r\n");
                indent(depth + 2);
                writer.print("<![CDATA[");
                writer.print(attribute.getConstraint().toString());
                writer.print("]]>");
                writer.print("\r\n");
                indent(depth + 1);
                writer.print("</constraint>\r\n");
                indent(depth);
                writer.print("</attribute>\r\n");
            }
            else {
                writer.print("/>\r\n");
            }
        	
        	// A completed attribute element clears the pending flag so the next attribute indents
        	// normally.
        	entityPending = false;
        	
        }

        private final void printEscaped(PrintWriter writer, String string) {
            // quoteString runs first and its result is escaped: < becomes &#x3c;, & becomes &#x26;
            // and a double quote becomes &#x22;. Other characters, > included, pass through.
            string = XMLIOUtilities.quoteString(string);
            final int stringLength = string.length();
            for (int i = 0; i < stringLength; ++i) {
                char c = string.charAt(i);
                switch (c) {
                    case '<':
                    case '&':
                    case '"':
                        writer.print("&#x");
                        writer.print(Integer.toHexString(c));
                        writer.print(';');
                        break;
                    default: writer.print(c);
                }
            }
        }
        
        public void leaveAttribute(Attribute attribute, int depth,
                String parentName)
            throws VisitException {

        }

        public void enterAttributeCollection(AttributeCollection collection,
                int depth, String parentName)
            throws VisitException {
        	
        	// Nothing is printed inside a registered collection.
        	if( inEntity ){
        		return;
        	}
        	
            if (collection instanceof AttributeList) {
            	indent(depth);
                writer.print("<");
                writer.print("list");
            }
            else if (collection instanceof AttributeSet) {
            	indent(depth);
                writer.print("<");
                writer.print("set");
            }
            // No name is printed while collectionName is still null.
            if( collectionName!=null){
                writer.print(" ");
                writer.print("name");
                writer.print("=\"");
                printEscaped(writer, collectionName );
                writer.print("\"");
            }
            writer.print(">\r\n");
        }
        

    
      
        public void leaveAttributeCollection(
                AttributeCollection collection,
				int depth,
				String parentName)
            throws VisitException {
        	// The first collection closed while inEntity is set ends the suppression without
        	// printing a closing tag.
        	if( inEntity ){
        		inEntity = false;
        		return;
        	}
        	
            if (collection instanceof AttributeList) {
            	indent(depth);
                writer.print("</");
                writer.print("list");
                writer.print(">\r\n");
            }
            else if (collection instanceof AttributeSet) {
            	indent(depth);
                writer.print("</");
                writer.print("set");
                writer.print(">\r\n");
            }
        }
    }
}
