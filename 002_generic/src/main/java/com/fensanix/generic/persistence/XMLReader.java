package com.fensanix.generic.persistence;

import com.fensanix.generic.attribute.Attribute;
import com.fensanix.generic.attribute.AttributeCollection;
import com.fensanix.generic.attribute.AttributeFactory;
import com.fensanix.generic.attribute.AttributeList;
import com.fensanix.generic.attribute.AttributeSet;
import com.fensanix.generic.attribute.CustomAttribute;
import com.fensanix.generic.attribute.CustomAttributeGeneratorRegistry;
import com.fensanix.generic.attribute.IllegalAttributeException;
import com.fensanix.generic.attribute.IllegalNameException;
import com.fensanix.generic.attribute.IllegalValueException;
import com.fensanix.generic.constraint.Constraint;
import com.fensanix.generic.constraint.ConstraintParser;
import com.fensanix.generic.constraint.ConstraintParserException;
import com.fensanix.generic.constraint.ConstraintViolationException;
import com.fensanix.generic.util.InvalidArgumentException;
import com.fensanix.generic.util.metric.MetricExpressionParser;
import com.fensanix.generic.util.metric.MetricExpressionParserException;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The XMLReader reads and parses attributes from XML format into the data model.
 *
 */
public class XMLReader implements Reader {
	
	/** the InputStream to read the XML-format form */
	private InputStream input = null;
	/** reference to the implemented AttributeFactory */
	/*default*/ static AttributeFactory attributeFactory = AttributeFactory.newInstance();	
	/** the ConstraintParser for parsing the constraints used by the data model*/
	protected static final ConstraintParser constraintParser = new ConstraintParser();
	
	/**
	 * Creates an XMLReader with the given InputStream
	 * @param xmlInputStream the InputStream to read the XML-format form
	 * @throws InvalidArgumentException if <code>xmlInputStream</code> is <code>null</code>
	 */
	public XMLReader(InputStream xmlInputStream) {
		setInput(xmlInputStream);
	}
	
	/**
	 * A new InputStream to read the XML-from from can be set in the XMLReader.
	 * @param xmlInputStream the new InputStream to read the XML-format form
	 * @throws InvalidArgumentException if <code>xmlInputStream</code> is <code>null</code>
	 */
	public void setInput(InputStream xmlInputStream) {
		if (xmlInputStream == null) {
			throw new InvalidArgumentException("XMLReader.setInput -> inStream may not be <<null>>.");
		}
		this.input = xmlInputStream;
	}
	
	/**
	 * {@inheritDoc}
	 * This implementation of the read-method takes the InputStream and parses it with a validating DOM parser.
	 * @throws XMLParseException if the give InputStream is not a valid XML stream
	 * @throws ReadException if the InputStream cannot be closed
	 */
	public AttributeList read() throws ReadException , XMLParseException{
		// The field is cleared before parsing, so a second call fails with a NullPointerException
		// on the close in finally.
		InputStream in = this.input;
		// invalidate the input; it cannot be read more than once
		this.input = null;
		// setting up a validating XML file parser 
		DocumentBuilderFactory factory = null;
		Document xmlDoc = null;
		try {
			factory = DocumentBuilderFactory.newInstance();
			// With validation on, the document must carry a DTD, which writeXML writes only when a
			// comment is given. The error handler below turns every warning and error into a
			// failure.
			factory.setValidating(true);
			// External entities are not resolved; entities are expected to be declared in the
			// internal DTD subset.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setXIncludeAware(false);
			
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			builder.setErrorHandler(new ErrorHandler() {
				public void warning(SAXParseException exception) throws SAXException {
					throw new SAXException(describeIssue(exception) + exception.getMessage());
				}
		
				public void error(SAXParseException exception) throws SAXException {
					throw new SAXException(describeIssue(exception) + exception.getMessage());
				}

				public void fatalError(SAXParseException exception) throws SAXException {
					// Fatal errors carry no position prefix, unlike warnings and errors.
					throw new SAXException(exception.getMessage());
				}
					
				private final String describeIssue(SAXParseException e) {
					return "xml-issue: "+e.getSystemId()+": "
							+e.getLineNumber()+": "+e.getColumnNumber()+": ";
				}
			});									
			// An IOException while parsing is reported as a ReadException.
			xmlDoc = builder.parse(in);
		} catch(IOException ioe) {
			throw new ReadException(ioe.getMessage());
		} catch (SAXException sae) {
			throw new XMLParseException(sae.getMessage());			
		} catch (ParserConfigurationException pce) {
			//shouldn't happen
		} finally {
			try {
				in.close();
			} catch (IOException ioe) {
				throw new ReadException(ioe.getMessage());			
			}
		}
		
		// The root element has to be named "list"; a set or attribute root is rejected.
		Element docElem = xmlDoc.getDocumentElement();
		if(!isList(docElem)) {
			throw new XMLParseException("Not a valid XML file!");
		}
		// The shared static factory is replaced on every read, so all readers use the most recent
		// instance.
		attributeFactory = AttributeFactory.newInstance();
		AttributeList al = attributeFactory.newAttributeList();
		boolean parsed = false;
		try {
			parsed = parseToCollection(docElem,al);
		} catch (Exception e) {
			// Every failure while building the model is reported as XMLParseException with only
			// the message kept, including runtime errors such as NumberFormatException from
			// parseToObject.
			throw new XMLParseException(e.getMessage());
		}
		if(!parsed) {
			// parseToCollection only returns true or throws, so this branch never runs with the
			// shown code.
			al = null;
		}
		return al;
	}
	
	/**
	 * Helpermethod for the read-method.<br>
	 * Parses the organizational nodes (lists and sets) and delegates the parsing of the attributes
	 * to <code>parseToObject</code>.
	 * 
	 * @param docElem the DOM-representation of the node to parse
	 * @param ac the AttributeCollection to which the read in Attributes shall be added
	 * 
	 * @throws ConstraintParserException if a malformed constraint has been found
	 * @throws ParseException if an unknown element below an attribute has been found or one node contains more
	 * 						  than one constraint
	 * @throws IllegalNameException
	 * @throws IllegalValueException
	 * @throws IllegalAttributeException
	 * @throws ConstraintViolationException
	 */
	protected boolean parseToCollection(Element docElem, AttributeCollection ac) 
								throws IllegalNameException, IllegalValueException, IllegalAttributeException, 
								ConstraintViolationException, ConstraintParserException, ParseException {
		NodeList nl = docElem.getChildNodes();
		AttributeList attrList = null;
		AttributeSet attrSet = null;
		Node attrNode = null;
		Object obj = null;
		int len = nl.getLength();
		Constraint c = null;
		Constraint attributeConstraint = null;
		//first: look if there is a constraint on this node
		c = getConstraint(docElem);
		// The constraint is set before any children are added, so each added attribute is checked
		// against it.
		if(c != null) {
			ac.setConstraint(c);
		}
		//...then read and set attributes and children
		for(int i = 0; i < len; ++i) {
			attrNode = nl.item(i);
			if(attrNode.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element)attrNode;
				String attrName = e.getAttribute("name");
				if (isAttribute(e)) {
					//yes, it's an attribute:
					obj = parseToObject(e);
					// Custom attributes are added as generated; a nested constraint on that
					// element is not applied.
					if(obj instanceof CustomAttribute) {
						ac.add((CustomAttribute)obj);
					} else {
						Attribute attr = attributeFactory.newAttribute(attrName,obj);
						attributeConstraint = getConstraint(e);
						if(attributeConstraint != null) {
							attr.setConstraint(attributeConstraint);
						}
						ac.add(attr);
					}
					
				} else if (isList(e)) {
					//yes, it's a child (i.e. AttributeList):
					attrList = attributeFactory.newAttributeList();
					//saving to this very AttributeList:
					parseToCollection(e, attrList);
					//add this AttributeList to the collection:
					ac.add(attributeFactory.newAttribute(attrName,attrList));
				} else if (isSet(e)) {
					//yes, it's a AttributeSet:
					attrSet = attributeFactory.newAttributeSet();
					//saving to this very AttributeSet:
					parseToCollection(e, attrSet);
					//add this AttributeSet to the collection:
					ac.add(attributeFactory.newAttribute(attrName,attrSet));
				} else if (isConstraint(e)) {
					//already handled by getConstraint
				} else {
					//no other possibility exists, this is a flaw in the XML-data
					//throw exception:
					throw new ParseException("Unknown element under attribute!",0);
				}
			}
		}
		// Nested lists and sets are always added with their own constraints, read by the recursive
		// call.
		return true;
	}
	
	/**
	 * Helpermethod for the parseToCollection-method.<br>
	 * Parses a constraint if there is one under the given node <code>docELem</code>.
	 * 
	 * @param docElem the element which contains the constraint
	 * @return the constraint, if there is one
	 * @throws ParseException if one node contains more than one constraint
	 * @throws ConstraintParserException if a malformed constraint has been found
	 */
	protected Constraint getConstraint(Element docElem) throws ParseException, ConstraintParserException {
		NodeList nl = docElem.getChildNodes();
		NodeList valueNl = null;
		Node attrNode = null;
		Node valueNode = null;
		String value = null;
		Constraint c = null;
		boolean finished = false;
		int len = nl.getLength();
		int valueLength = 0;
		int i = 0;
		int count = 0;
		for(i = 0; i < len; ++i) {
			attrNode = nl.item(i);
			// Only direct children are searched, and at most one constraint element per node is
			// allowed.
			if(attrNode.getNodeType() == Node.ELEMENT_NODE && isConstraint((Element)attrNode)) {
				if(++count != 1) {
					throw new ParseException("There must not be more than one constraint!",0);
				}
				valueNl = attrNode.getChildNodes();
				valueLength = valueNl.getLength();
				finished = false;
				// The first non-blank text or CDATA child, trimmed, is the expression; any later
				// text in the same element is ignored.
				for(int j = 0; j < valueLength && !finished; ++j) {
					valueNode = valueNl.item(j);
					if(valueNode.getNodeType() == Node.TEXT_NODE || valueNode.getNodeType() == Node.CDATA_SECTION_NODE) {
						value = valueNode.getNodeValue().trim();
						if(!value.equals("")) {
							//OK, the XML-file is well-formed...
							finished = true;
						}
					}
				}
				if(!finished) {
					throw new ParseException("Constraint expression is missing!",0);
				}
				try {
					c = constraintParser.parse(value);
				} catch (ConstraintParserException e) {
					// The original exception is replaced; the failing expression is added to the
					// message.
					throw new ConstraintParserException(e.getMessage()+" "+"Erroneous expression is: "+value);
				}
			}
		}
		return c;
	}
	
	/**
	 * Helpermethod for the parseToCollection-method.<br>
	 * Checks weather the given <code>element</code> contains an attribute or not.
	 * @param element the element that should be checked 
	 * @return <code>true</code> if the <code>element</code> ist a attribute, <code>false</code> otherwise
	 */
	protected boolean isAttribute(Element element) {
		return element.getNodeName().equals("attribute");
	}
	
	/**
	 * Helpermethod for the parseToCollection-method.<br>
	 * Checks weather the given <code>element</code> contains a attributeSet or not.
	 * @param element the element that should be checked 
	 * @return <code>true</code> if the <code>element</code> ist a attributeSet, <code>false</code> otherwise
	 */
	protected boolean isSet(Element element) {
		return element.getNodeName().equals("set");
	}

	/**
	 * Helpermethod for the parseToCollection-method.<br>
	 * Checks weather the given <code>element</code> contains a constraint or not.
	 * @param element the element that should be checked 
	 * @return <code>true</code> if the <code>element</code> ist a constraint, <code>false</code> otherwise
	 */
	protected boolean isConstraint(Element element) {
		return element.getNodeName().equals("constraint");
	}


	/**
	 * Helpermethod for the parseToCollection-method.<br>
	 * Checks weather the given <code>element</code> contains a list or not.
	 * @param element the element that should be checked 
	 * @return <code>true</code> if the <code>element</code> ist a list, <code>false</code> otherwise
	 */
	protected boolean isList(Element element) {
		return element.getNodeName().equals("list");
	}
	
	/**
	 * Helpermethod for the parseToCollection-method.<br>
	 * Parses the attribute-tag and returns an matching object.
	 * Values of unknown types are returned as plain strings.
	 * @param docElem the attribute-tag
	 * @return matching object to the given attribute-tag
	 * @throws ParseException if a metric expression cannot be parsed
	 */
	protected Object parseToObject(Element docElem) throws ParseException {
		Object res = null;
		// A missing type or value attribute yields "" from getAttribute, so an untyped element
		// becomes a String. Numeric types with an empty value throw NumberFormatException.
		String type = docElem.getAttribute("type");
		String attrValue = XMLIOUtilities.unquoteString(docElem.getAttribute("value"));
		if(type.equals("String")) {
			res = attrValue;
		} else if(type.equals("Double")) {
			res = Double.valueOf(attrValue);
		} else if(type.equals("Integer")) {
			res = Integer.valueOf(attrValue);
		} else if(type.equals("Long")) {
			res = Long.valueOf(attrValue);
		} else if(type.equals("Float")) {
			res = Float.valueOf(attrValue);
		} else if(type.equals("Boolean")) {
			// Boolean.valueOf yields false for anything other than "true", ignoring case; it never
			// throws.
			res = Boolean.valueOf(attrValue);
		} else if(type.equals("Color")) {
			Color c = new Color(attrValue);
			// Colors are stored as their RGB int, so they read back as Integer, not as a color
			// object.
			res = new Integer(c.getRGB());
		} else if(type.equals("MetricExpression") || type.equals("com.fensanix.generic.util.metric.MetricExpression")) {
			try {
				res = MetricExpressionParser.parse(attrValue);
			} catch (MetricExpressionParserException e) {
				throw new ParseException("error while parsing metric expression",0);
			}
		} else {
			//check custom attributes
			boolean found = false;
			// Registry keys are matched by exact string; the first matching generator creates the
			// attribute from the element's name and value.
			for(Iterator it = CustomAttributeGeneratorRegistry.getKeys();it.hasNext();) {
				if(((String)it.next()).equals(type)) {
					res = CustomAttributeGeneratorRegistry.getGenerator(type).generateCustomAttribute(docElem.getAttribute("name"),attrValue);
					found = true;
					break;
				}
			}
			if(!found) {
				res = attrValue;
			}
		}
		return res;
	}
}
