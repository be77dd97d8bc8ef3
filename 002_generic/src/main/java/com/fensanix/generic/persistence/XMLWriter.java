/*
 * Writes an AttributeList as XML by building a DOM tree and then serializing it with an indenting
 * Transformer. write creates a root list element and storeToDocument fills it recursively. Set-
 * and list-valued attributes become named set and list elements, an attribute named comment
 * becomes an XML comment, and any other attribute becomes an attribute element with type and value
 * from storeToAttributes. Constraints of attributes and collections become constraint elements
 * holding a CDATA section.
 */
package com.fensanix.generic.persistence;

import com.fensanix.generic.attribute.Attribute;
import com.fensanix.generic.attribute.AttributeCollection;
import com.fensanix.generic.attribute.AttributeList;
import com.fensanix.generic.attribute.AttributeSet;
import com.fensanix.generic.attribute.CustomAttribute;
import com.fensanix.generic.constraint.Constraint;
import com.fensanix.generic.util.InvalidArgumentException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** A persistence writer that writes an attributelist
 * to an output stream using xml.
 *
 */
public class XMLWriter
    implements Writer {

    /**
     * When true, the serializer omits the XML declaration.
     */
    private boolean omitDeclaration;

    /** OutputStream to write to. */
    private OutputStream output;

    /**
     * Classes whose short name is written as the type, e.g. java.lang.Long becomes Long; other
     * value classes keep the full name.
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
     * Creates a new |XMLWriter| instance.
     * @param outStream the |OutputStream|
     */
    public XMLWriter(OutputStream outStream) {
        this(outStream, false);
    }

    public XMLWriter(OutputStream outStream, boolean omitDeclaration) {
        setOutput(outStream);
        this.omitDeclaration = omitDeclaration;
    }

    /**
     * Assigns the |OutputStream|.
     * @param outStream the |OutputStream|
     */
    public void setOutput(OutputStream outStream) {
        // A null stream throws InvalidArgumentException. Because write clears the field, this
        // public setter must be called again before each further write.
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
        // write consumes the stream: it is cleared here and closed in finally whether or not
        // writing succeeded.
        OutputStream out = output;
        output = null;
        try {
            DocumentBuilderFactory factory = null;
            DocumentBuilder builder = null;
            Document document = null;
            factory = DocumentBuilderFactory.newInstance();
            builder = factory.newDocumentBuilder();
            document = builder.newDocument();
            // The root is always a list element without a name attribute, the single root list the
            // reader requires.
            Element element =
                document.createElement("list");
            document.appendChild(element);
            storeToDocument(list, element, document);
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = tFactory.newTransformer();
            // INDENT asks the serializer for line breaks and indentation; the DOM itself holds no
            // whitespace text.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            if( omitDeclaration )
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            DOMSource source = new DOMSource(document);
            StreamResult result = new StreamResult(out);
            transformer.transform(source, result);
        }
        catch (Exception ex) {
            // Builder, transformer and serialization errors all become WriteException carrying
            // only the message.
            throw new WriteException(ex.getMessage());
        }
        finally {
            try {
                out.close();
            }
            catch (IOException ex) {
                throw new WriteException(ex.getMessage());
            }
        }
    }

    /**
     * Transfers an entire |AttributeCollection| into an entire node tree.
     * @param attributeList |AttributeCollection
     * @param aList |Element|
     * @param aDocument |Document|
     * @return |boolean|
     */
    protected boolean storeToDocument(AttributeCollection attributeList,
            Element aList, Document aDocument) {
        Element subList = null;
        Attribute attribute = null;
        Element value = null;
        // Attributes are written in the collection's iteration order. The set and list checks come
        // before the comment check, so an attribute named comment that holds a collection is still
        // written as a set or list.
        Iterator iter = attributeList.iterator();
        while (iter.hasNext()) {
            attribute = (Attribute) iter.next();
            if (isAttributeSet(attribute)) {
                subList = aDocument.createElement("set");
                subList.setAttribute("name", attribute
                        .getName());
                aList.appendChild(subList);
                storeToDocument((AttributeCollection) attribute.getValue(),
                        subList, aDocument);
            }
            else if (isAttributeList(attribute)) {
                subList = aDocument.createElement("list");
                subList.setAttribute("name", attribute
                        .getName());
                aList.appendChild(subList);
                storeToDocument((AttributeCollection) attribute.getValue(),
                        subList, aDocument);
            }
            else if (isComment(attribute)) {
                // The value is cast to String, so a comment attribute must hold a String; its name
                // is not written.
                aList.appendChild(aDocument.createComment((String) attribute
                        .getValue()));
            }
            else {
                // Plain values get name, type and value as XML attributes, and their constraint,
                // if any, as a child element.
                value = aDocument.createElement("attribute");
                value.setAttribute("name", attribute
                        .getName());
                aList.appendChild(value);
                storeToAttributes(value, attribute);
                Constraint constraint = attribute.getConstraint();
                if (constraint != null) {
                    storeConstraint(constraint, value, aDocument);
                }
            }
        }
        // The collection's own constraint is appended after its children, inside the same list or
        // set element; for the top call that is the root list.
        Constraint constraint = attributeList.getConstraint();
        if (constraint != null) {
            storeConstraint(constraint, aList, aDocument);
        }
        // Always true; no path returns false.
        return true;
    }

    /**
     * Transfers a |Constraint| into an node tree.
     * @param constraint |Constraint|
     * @param aList |Element|
     * @param aDocument |Document|
     */
    protected void storeConstraint(Constraint constraint, Element aList,
            Document aDocument) {
        // Constraint text goes into CDATA, so characters like < and & are kept verbatim instead of
        // escaped.
        String constraintText = constraint.toString();
        Element constraintElement = aDocument.createElement
            ("constraint");
        aList.appendChild(constraintElement);
        constraintElement.appendChild
            (aDocument.createCDATASection(constraintText));
    }

    /**
     * Checks whether the |Attribute| represents a |AttributeCollection|.
     *
     * @param attribute the |Attribute|
     * @return true if it is a collection, false otherwise
     */
    protected boolean isAttributeSet(Attribute attribute) {
        // False for a null value, since instanceof is false on null.
        return (attribute.getValue()) instanceof AttributeSet;
    }

    /**
     * Checks whether the |Attribute| represents a |AttributeCollection|.
     *
     * @param attribute the |Attribute|
     * @return true if it is a collection, false otherwise
     */
    protected boolean isAttributeList(Attribute attribute) {
        return (attribute.getValue()) instanceof AttributeList;
    }

    /**
     * Checks whether the |Attribute| represents a value.
     *
     * @param attribute the |Attribute|
     * @return true if it is a value, false otherwise
     */
    protected boolean isAttribute(Attribute attribute) {
        // True for a non-null attribute whose value is neither a set nor a list, comments
        // included.
        return (attribute != null
                && !(isAttributeSet(attribute)) && !(isAttributeList(attribute)));
    }

    /**
     * Checks whether the |Attribute| represents a comment,
     * which is an |Attribute| with name "comment".
     * @param attribute the |Object|
     * @return the |boolean|
     */
    protected boolean isComment(Attribute attribute) {
        return (attribute.getName()).equals("comment");
    }

    /**
     * Keeps the text after the last dot, or the whole name when there is no dot.
     */
    protected String stripPackageName(String className) {
        if (className == null || className.length() == 0) {
            return className;
        }
        int pos = className.lastIndexOf('.');
        return className.substring(pos + 1);
    }

    /**
     * The parameter is typed as Object but cast to Attribute. The serializer escapes attribute
     * values, so no escaping happens here. type is omitted for String values, which the reader
     * takes as plain text; an Integer 5 gives type="Integer" value="5".
     */
    protected void storeToAttributes(Element aList, Object attribute) {
        if (!(attribute instanceof CustomAttribute)) {
            Object value = ((Attribute) attribute).getValue();
            String className = value.getClass().getName();
            if (typeList.contains(className)) {
                className = stripPackageName(className);
            }
            String stringValue = value.toString();
            if (!className.equalsIgnoreCase("string")) {
                aList.setAttribute("type", className);
            }
            aList.setAttribute("value", stringValue);
        }
        else {
            CustomAttribute customAttribute = (CustomAttribute) attribute;
            // Custom attributes store their own fully qualified class name and their
            // getStringRepresentation.
            aList.setAttribute("type", attribute
                    .getClass().getName());
            aList.setAttribute("value", customAttribute
                    .getStringRepresentation());
        }
    }
}
