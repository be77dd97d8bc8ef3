/*
 * Rebuilds an AttributeList from XML made of nested list, set, attribute and constraint elements.
 * read hands its stream once to a SAX parser that has external entities and external DTD loading
 * switched off, and feeds the parse events to the private XMLHandler. It then demands exactly one
 * top-level list. The handler keeps a stack of open collections and a stack with one name per open
 * element. An attribute element becomes an Attribute in the innermost open collection, a closed
 * nested collection becomes an Attribute of its parent, and constraint text attaches to the
 * attribute read most recently, with parseToObject rebuilding typed values from the type
 * attribute.
 */
package com.fensanix.generic.persistence;

import com.fensanix.generic.attribute.Attribute;
import com.fensanix.generic.attribute.AttributeCollection;
import com.fensanix.generic.attribute.AttributeException;
import com.fensanix.generic.attribute.AttributeFactory;
import com.fensanix.generic.attribute.AttributeList;
import com.fensanix.generic.attribute.AttributeSet;
import com.fensanix.generic.attribute.CustomAttribute;
import com.fensanix.generic.attribute.CustomAttributeGenerator;
import com.fensanix.generic.attribute.CustomAttributeGeneratorRegistry;
import com.fensanix.generic.attribute.IllegalAttributeException;
import com.fensanix.generic.constraint.Constraint;
import com.fensanix.generic.constraint.ConstraintParser;
import com.fensanix.generic.constraint.ConstraintParserException;
import com.fensanix.generic.constraint.ConstraintViolationException;
import com.fensanix.generic.util.InvalidArgumentException;
import com.fensanix.generic.util.metric.MetricExpressionParser;
import com.fensanix.generic.util.metric.MetricExpressionParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A persistence reader that reads an attributelist
 * from an inputstream using xml.
 *
 */
public class XMLStreamReader
    implements Reader {

    /** |InputStream| where the stuff is read from. */
    private InputStream input = null;

    /**
     * Creates a new |XMLStreamReader| instance.
     * @param inStream the |InputStream| that should
     * be read from
     */
    public XMLStreamReader(InputStream inStream) {
        setInput(inStream);
    }

    /**
     * Rejects null up front so read always has a stream. Because read clears the field, a reader
     * needs a new setInput before each further read.
     */
    public void setInput(InputStream inStream) {
        if (inStream == null) {
            throw new InvalidArgumentException(
                    "XMLReader.setInput -> inStream may not be <<null>>.");
        }
        input = inStream;
    }

    /* (non-Javadoc)
     * @see com.fensanix.generic.persistence.Reader#read()
     */
    public AttributeList read()
        throws ReadException {
        // The stream is taken out of the field before parsing, so one call consumes it whether
        // parsing succeeds or fails.
        InputStream inputStream = input;
        input = null;
        final XMLHandler handler = new XMLHandler();
        final SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser saxParser = null;

        try {
            // These features stop the parser from loading external general entities, external
            // parameter entities and external DTDs, so the result depends only on the given
            // stream. If a factory does not recognize a feature it throws, and that ends as a
            // ReadException below.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            saxParser = spf.newSAXParser();
            // The handler builds the collections while events arrive; its roots are read only
            // after the stream has been closed.
            saxParser.parse(inputStream, handler);
        }
        catch (IOException ex) {
            // Library exceptions are reduced to their message and rethrown as ReadException, the
            // only checked exception read declares.
            throw new ReadException(ex.getMessage());
        }
        catch (ParserConfigurationException ex) {
            throw new ReadException(ex.getMessage());
        }
        catch (SAXException sax) {
            if (sax == null) {
                throw new ReadException("null exception");
            }
            if (sax.getException() != null) {
                throw new ReadException(sax.getMessage());
            }
            else {
                throw new ReadException(sax.getMessage());
            }
        }
        finally {
            try {
                // The stream is closed on every path, including after a parse error, so the caller
                // gets it back closed.
                inputStream.close();
            }
            catch (IOException ex) {
                throw new ReadException(ex.getMessage());
            }
        }

        // Exactly one top-level collection must have been closed, and it must be a list. A
        // top-level set, two sibling top-level collections, or a document whose root is an
        // attribute element all fail here.
        final Collection roots = handler.getRoots();
        if (roots.size() != 1
                || !(roots.iterator().next() instanceof AttributeList)) {
            throw new ReadException(
                    "illegal number of attributelist root elements.");
        }

        return (AttributeList) roots.iterator().next();
    }

    /**
     * Builds collections from SAX events with two stacks. collectionStack holds the open set and
     * list elements, innermost last. nameStack gets one entry per open element of any kind, pushed
     * in startElement and popped in endElement, so during endElement its last entry is the name of
     * the element being closed.
     */
    private static final class XMLHandler
        extends DefaultHandler {

        /** Stack of |AttributeCollection|s. */
        private final LinkedList collectionStack = new LinkedList();

        /** Stack of names. */
        private final LinkedList nameStack = new LinkedList();

        /** Factory for |Attribute|s. */
        private final AttributeFactory attributeFactory;

        /** |ArrayList| for the roots. */
        private final ArrayList roots = new ArrayList();

        /**
         * The attribute created most recently from an attribute element; a later constraint
         * element attaches its parsed constraint to it.
         */
        private Attribute currentAttribute;

        /**
         * Non-null only between the start and end of a constraint element; characters collects
         * text only while it is set.
         */
        private StringBuffer constraintText;

        /**
         * Creates a new |XMLHandler| instance.
         */
        XMLHandler() {
            attributeFactory = AttributeFactory.newInstance();
        }

        /**
         * Returns an unmodifiable |Collection| of the roots. There
         * should be exactly one root!
         * @return |Collection|
         */
        public Collection getRoots() {
            // Holds every set or list that was closed while no other collection was open; read
            // expects exactly one.
            return Collections.unmodifiableCollection(roots);
        }

        /* (non-Javadoc)
         * @see org.xml.sax.helpers.DefaultHandler#error(org.xml.sax.SAXParseException)
         */
        public void error(SAXParseException sax)
            throws SAXException {
            super.error(sax);
        }

        /* (non-Javadoc)
         * @see org.xml.sax.helpers.DefaultHandler#fatalError(org.xml.sax.SAXParseException)
         */
        public void fatalError(SAXParseException sax)
            throws SAXException {
            super.fatalError(sax);
        }

        /* (non-Javadoc)
         * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
         */
        public void startElement(String uri, String localName, String qName,
                Attributes attributes)
            throws SAXException {
            super.startElement(uri, localName, qName, attributes);

            // Every element pushes a name, NIL when the name attribute is absent, so nameStack
            // stays in step with nesting even for constraint elements.
            String name = attributes.getValue("name");
            nameStack.addLast(name == null ? "NIL" : name);

            // mutable defaults to true. If present, Boolean.valueOf yields true only for "true" in
            // any letter case, so "yes" or "1" make the attribute immutable.
            boolean mutable = true;
            String tmp = attributes.getValue("mutable");
            if (tmp != null) {
                mutable = Boolean.valueOf(tmp).booleanValue();
            }

            // Element names match ignoring case, so LIST opens a list too. The new empty
            // collection joins its parent only when its end tag arrives.
            if (qName.equalsIgnoreCase("set")) {
                AttributeSet set = attributeFactory.newAttributeSet();
                collectionStack.addLast(set);
            }
            else if (qName.equalsIgnoreCase("list")) {
                AttributeList list = attributeFactory.newAttributeList();
                collectionStack.addLast(list);
            }
            else if (qName.equalsIgnoreCase("attribute")) {
                // name and value are both required; an absent one throws XMLParseException out of
                // the handler, which stops the parse.
                if (name == null) {
                    throw new XMLParseException(
                            "name is mandatory for each attribute");
                }

                String valueString = attributes.getValue("value");
                if (valueString == null) {
                    throw new XMLParseException(
                            "value is mandatory for each attribute");
                }

                // The value is unquoted before it is typed, undoing the quoteString step the
                // stream writer applies before escaping.
                valueString = XMLIOUtilities.unquoteString(valueString);
                String type = attributes.getValue("type");
                Object value = null;
                try {
                    // A value turned into a CustomAttribute by a registered generator is used as
                    // the attribute itself; any other value is wrapped by the factory under the
                    // element's name.
                    value = parseToObject(name, valueString, type);
                    if (value instanceof CustomAttribute) {
                        CustomAttribute customAttribute =
                            (CustomAttribute) value;
                        customAttribute.setMutable(mutable);
                        currentAttribute = customAttribute;
                        addToCollection(customAttribute);
                    }
                    else {
                        Attribute attribute =
                            attributeFactory.newAttribute(name, value);
                        attribute.setMutable(mutable);
                        currentAttribute = attribute;
                        addToCollection(attribute);
                    }
                }
                catch (AttributeException attrex) {
                    // If the attribute cannot be created, this element is dropped without notice
                    // and parsing continues with the next event.
                    return;
                }
                catch (ConstraintViolationException ccex) {
                    return;
                }
            }
            else if (qName.equalsIgnoreCase("constraint")) {
                // Each constraint starts a fresh buffer, so text from an earlier constraint never
                // carries over.
                constraintText = new StringBuffer();
            }
        }

        /* (non-Javadoc)
         * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
         */
        public void endElement(String uri, String localName, String qName) {
            if (qName.equalsIgnoreCase("set")
                    || qName.equalsIgnoreCase("list")) {
                // Trace for <list><set name="a"/></list>: at the set's end tag the set is popped
                // and the outer list remains. nameStack still ends with "a", so an attribute "a"
                // holding the set is added to the list. At the list's end tag the stack is empty
                // and the list becomes a root.
                Object collection = collectionStack.removeLast();
                if (collectionStack.isEmpty()) {
                    roots.add(collection);
                }
                else {
                    try {
                        Object object = "INVALID";
                        if (!nameStack.isEmpty()) {
                            object = nameStack.getLast();
                        }
                        // A nested collection without a name attribute gets the name NIL from
                        // nameStack. If the factory or the parent rejects it, the collection is
                        // dropped without notice.
                        Attribute attribute =
                            attributeFactory.newAttribute(object.toString(),
                                collection);
                        addToCollection(attribute);
                    }
                    catch (AttributeException attrex) {
                    }
                    catch (ConstraintViolationException ccex) {
                    }
                }
            }
            else if (qName.equalsIgnoreCase("constraint")) {
                // The buffered text is parsed only here, after every chunk has arrived. The
                // constraint goes to the most recent attribute unless that attribute is custom,
                // and text that fails to parse leaves the attribute unchanged.
                String cText = constraintText.toString();
                ConstraintParser cp = new ConstraintParser();
                try {
                    Constraint constraint = cp.parse(cText);
                    if (currentAttribute != null
                            && !(currentAttribute instanceof CustomAttribute)) {
                        currentAttribute.setConstraint(constraint);
                    }
                }
                catch (ConstraintParserException cpe) {

                }
                constraintText = null;
            }
            // Popped for every element, matching the push in startElement.
            nameStack.removeLast();
        }

        /* (non-Javadoc)
         * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
         */
        public void characters(char[] ch, int start, int length)
            throws SAXException {
            super.characters(ch, start, length);
            // SAX may split one text node across several calls, so the chunks are appended.
            if (constraintText != null) {
                constraintText.append(ch, start, length);
            }
        }

        /* (non-Javadoc)
         * @see org.xml.sax.helpers.DefaultHandler#endDocument()
         */
        public void endDocument()
            throws SAXException {
            super.endDocument();
            // Clearing the stacks after the document leaves roots as the handler's only result.
            collectionStack.clear();
            nameStack.clear();
        }

        /**
         * Adds the |Attribute| to an existing collection.
         *
         * @param attribute the |Attribute|
         */
        private final void addToCollection(Attribute attribute) {
            // Attributes outside any open collection, such as a top-level attribute element, are
            // dropped. Rejected ones are dropped too; an IllegalAttributeException is only noted
            // on standard error.
            if (collectionStack.size() > 0) {
                Object obj = collectionStack.getLast();
                try {
                    ((AttributeCollection) obj).add(attribute);
                }
                catch (IllegalAttributeException iaex) {
                    System.err.println("ERROR IN: " + obj);
                }
                catch (ConstraintViolationException ccex) {
                    return;
                }
            }
        }

        /**
         * Parses the |String| representation into an
         * object instance.
         * @param name the string
         * @param value the string representation
         * @param type the string type
         * @return an |Object|
         * @throws SAXException if something went wrong
         */
        static final Object parseToObject(String name, String value, String type)
            throws SAXException {
            // A null type or value becomes an empty string, so an attribute element without a type
            // comes back below as its plain string.
            if (type == null) {
                type = "";
            }
            if (value == null) {
                value = "";
            }

            // Type names are compared case-sensitively: "String" matches here, while "string" goes
            // to the registry search and, if unmatched, still yields the raw string. Number text
            // that does not parse throws NumberFormatException, which is not caught here.
            if (type.equals("String")) {
                return value;
            }
            else if (type.equals("Double")) {
                return Double.valueOf(value);
            }
            else if (type.equals("Integer")) {
                return Integer.valueOf(value);
            }
            else if (type.equals("Long")) {
                return Long.valueOf(value);
            }
            else if (type.equals("Float")) {
                return Float.valueOf(value);
            }
            else if (type.equals("Boolean")) {
                return Boolean.valueOf(value);
            }
            else if (type.equals("Color")) {
                // A Color is kept as an Integer holding its getRGB value, so writing it back later
                // gives type Integer rather than Color.
                return new Integer(new Color(value).getRGB());
            }
            else if (type.equals("MetricExpression") ||
                     type.equals("com.fensanix.generic.util.metric.MetricExpression")) {
                try {
                    // The short name and the fully qualified name both select the metric parser.
                    // If parsing fails, a SAXException ends the parse.
                    return MetricExpressionParser.parse(value);
                }
                catch (MetricExpressionParserException mepe) {
                    throw new SAXException("error while parsing metric expression");
                }
            }
            else {
                // Any other type is looked up among the registry keys by exact match, and the
                // matching generator builds a CustomAttribute from the name and value text.
                Iterator iterator = CustomAttributeGeneratorRegistry.getKeys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (key.equals(type)) {
                        CustomAttributeGenerator cagenerator =
                            CustomAttributeGeneratorRegistry.getGenerator(type);
                        return cagenerator.generateCustomAttribute(name, value);
                    }
                }
            }
            // When no key matches, the unparsed text is returned, so an unknown type reads back as
            // a String value.
            return value;
        }

    }

}
