package com.fensanix.component.workflow.XML;

import com.fensanix.component.workflow.FlowEditor;
import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;
import com.fensanix.component.workflow.XML.converter.WFDocumentConverter;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class SIC_XML_Input {
	/**
	 * Shared across all instances. convertDocument resets it to 9 after each read, so any other
	 * value applies to a single read only.
	 */
	public static int format = 9;

	public static final int READ_SCHEMA = 0;
	public static final int READ_PROCESS = 1;
	public static final int READ_ALL = 2;

	public SIC_XML_Input() {
	}

	/**
	 * performs read of the process data into standard internal format -
	 * should be used to open BPML from file
	 */
	public TENListAttributes performRead(InputStream in, FlowSheet sheet)
			throws Exception {
		// Reads only the content inside the process element.
		return performRead(in, READ_PROCESS, sheet);
	}

	/**
	 * performs read of specified data into standard internal format
	 * 
	 * 
	 * @return reference to the root Element of the attribute tree
	 */
	protected TENListAttributes performRead(InputStream in, int mode,
			FlowSheet sheet) throws Exception {
		try {
			// Parse the input stream
			DocumentBuilder parser = getBuilder();
			// Uses the builder shared by FlowEditor, so calls must not overlap.
			Document doc = parser.parse(in);
			// A file names its workflow only in the document; the converters look it up by the sheet.
			String id = WFDocumentConverter.getWorkflowID(doc);
			if (sheet != null && sheet.getWfFullName() == null && !FlowUtil.isEmptyString(id))
				sheet.setWfFullName(FlowUtil.getFullString(null, id));

			// convert in Memory
			convertDocument(doc, sheet);

			// read tree to internal structure
			TENListAttributes theStorage = doRead(doc, false, null, mode);
			// correct var values
			FlowUtil.adjustVarTypes(theStorage, true);

			return theStorage;
		} catch (SAXParseException ex) {
			// Parse errors are reported as IOException with the line number. All other failures
			// lose their type but keep the message.
			throw new java.io.IOException("SAXParseException\n" + "  In Line : "
					+ ex.getLineNumber() + "\n  Message : " + ex.getMessage());
		} catch (Exception e) {
			throw new java.io.IOException("Unexpected error in parsing\n"
					+ e.getMessage());
		}
	}

	public TENListAttributes performRead(String data, int mode, FlowSheet sheet)
			throws IOException {
		return performRead(data, mode, sheet, true);
	}

	public TENListAttributes performRead(String data, int mode,
			FlowSheet sheet, boolean doBPMLConversion) throws IOException {
		try {
			// Parse the input stream
			DocumentBuilder parser = getBuilder();
			StringReader inStream = new StringReader(data);
			InputSource in = new org.xml.sax.InputSource(inStream);
			Document doc = parser.parse(in);
			// Adds "_" to the first RIGHTEXPR of each ruleSet that has a COMPOP, unless it already
			// has text. If there is none, a new one is appended to the first item. doRead turns "_" back into an empty string,
			// so an empty right side survives the round trip.
			inStream.close();

			if (doBPMLConversion) {
				// convert in Memory should be referenced to BPML specs not to
				// SIC specific tags
				convertDocument(doc, sheet);
			}

			// re-add right side expressions
			NodeList ruleSets = doc.getElementsByTagName("ruleSet");
			int rulesetCount = ruleSets.getLength();
			for (int i = 0; i < rulesetCount; i++) {
				Element curRuleSet = (Element) ruleSets.item(i);

				// look for right expressions
				NodeList rightExprList = curRuleSet
						.getElementsByTagName("RIGHTEXPR");

				// comparison operator element
				NodeList compOpList = curRuleSet
						.getElementsByTagName("COMPOP");
				if (compOpList.getLength() >= 1) {
					// get comparison operator
					Node compOpNode = compOpList.item(0);
					// Throws when COMPOP has no child; the catch below turns this into an
					// IOException.
					compOpNode.getChildNodes().item(0)
							.getNodeValue();

					// create a new RIGHTEXPR node if editor sends empty string
					Element newRightExprNode = (rightExprList.getLength() == 0 ? doc
							.createElement("RIGHTEXPR")
							: (Element) rightExprList.item(0));
					// The marker is appended only when the RIGHTEXPR has no text.
					if (newRightExprNode.getTextContent().trim().length() == 0)
						newRightExprNode.appendChild(doc.createTextNode("_"));

					// get a <item> node for attaching new node
					NodeList itemNodes = curRuleSet
							.getElementsByTagName("item");
					if (itemNodes.getLength() >= 1) {
						Node itemNode = itemNodes.item(0);

						if (rightExprList.getLength() == 0) {
							// append the new node
							itemNode.appendChild(newRightExprNode);
						}
					}
				}
			}

			// read tree to internal structure
			TENListAttributes theStorage = doRead(doc, false, null, mode);
			// correct var values
			FlowUtil.adjustVarTypes(theStorage, true);

			return theStorage;
		} catch (SAXParseException ex) {
			throw new java.io.IOException("SAXParseException\n" + "  In Line : "
					+ ex.getLineNumber() + "\n  Message : " + ex.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new java.io.IOException("Unexpected error in parsing\n"
					+ e.getMessage());
		}
	}

	public static void convertDocument(Document doc, FlowSheet sheet)
			throws Exception {
		Element packageElement = doc.getDocumentElement();
		// A document in the BPML 0.4 namespace is already in the internal form.
		if (packageElement.getAttribute("xmlns").equals("http://www.bpmi.org/BPML"))
			format = 4;

		// With format 4 the document is not converted. In every other case it is converted with
		// mode 2.
		if (format != 4) {
			// update the BPML document!
			WFDocumentConverter.convertDocument(doc,
					2, sheet);
		}

		// The reset means a non-default format affects only the next conversion.
		format = 9;
	}

	/**
	 * reads document recursively into standard internal format
	 * 
	 * 
	 * @return reference to the currently generated subtree
	 */
	private TENListAttributes doRead(Node node, boolean doStoreDatas,
			TENListAttributes theStorage, int mode) throws IOException {
		TENListAttributes sub_storage = null;
		boolean perform_sub_scan = false;
		try {
			if (node != null) {
				switch (node.getNodeType()) {
				case Node.ELEMENT_NODE: {
					// add nodes
					String name = node.getNodeName();

					switch (mode) {
					case READ_SCHEMA: {
						perform_sub_scan = true;

						if (name.equalsIgnoreCase("Schema")) {
							doStoreDatas = true;
						}
						break;
					}
					case READ_PROCESS: {
						perform_sub_scan = true;

						if (name.equalsIgnoreCase("process")) {
							doStoreDatas = true;
						}
						break;
					}
					case READ_ALL: {
						perform_sub_scan = true;

						doStoreDatas = true;
						break;
					}
					default:
						break;
					}

					// The first stored element becomes the root of the result. Later ones are
					// added to the current parent as sublists.
					if (doStoreDatas) {
						if (theStorage == null) {
							theStorage = addDatasToInternalStorage(node, null);
							sub_storage = theStorage;
						} else {
							sub_storage = addDatasToInternalStorage(node,
									theStorage);
						}
					}
					break;
				}
				case Node.TEXT_NODE: {
					if (doStoreDatas) {
						extendDatasInStorage(node, theStorage);
					}
					break;
				}
				case Node.DOCUMENT_NODE: {
					perform_sub_scan = true;
					break;
				}
				}

				// sublist
				if (perform_sub_scan) {
					NodeList subNodes = node.getChildNodes();
					if (subNodes != null) {
						for (int counter = 0; counter < subNodes.getLength(); counter++) {
							// Once an element is stored, its children are added below it. Until
							// then, the first stored descendant is carried up as the result.
							if (sub_storage != null) {
								doRead(subNodes.item(counter), doStoreDatas,
										sub_storage, mode);
							} else {
								theStorage = doRead(subNodes.item(counter),
										doStoreDatas, theStorage, mode);
							}
						}
					} else {
						return theStorage;
					}
				}
			}
		} catch (Exception ex) {
			throw new IOException(
					"Error in transforming XML-data to internal structure.\n"
							+ ex.getMessage());
		}
		return theStorage;
	}

	/**
	 * gets String of appropriate node and stores it as subList of given
	 * attribute list
	 */
	private void extendDatasInStorage(Node node, TENListAttributes theStorage) {
		if (theStorage != null && node != null) {
			String strValue = node.getNodeValue();
			// An indented file puts line breaks around a text that stands beside elements.
			strValue = strValue.trim();

			// do a first check that this is not a \n string
			// generated by the xml library
			if (strValue.length() < 1 || strValue.charAt(0) == '\n') {
				return;
			}

			// Undoes the "_" placeholder used for empty text.
			if (strValue.equals("_")) {
				strValue = "";
			}

			TENListAttributes newAttributes = new TENListAttributes();
			newAttributes.add(new TENMutableAttribute("<XML TextAttribute>",
					strValue));
			theStorage.add(new TENMutableAttribute("sublist", newAttributes));
		}
	}

	/**
	 * Stores the name and the XML attribute values of the given node in a new
	 * attribute list, which is added as sublist to the given storage if there
	 * is one. The node name is stored under '<XML Element Name>'.
	 * 
	 * @return the new attribute list
	 */
	private TENListAttributes addDatasToInternalStorage(Node node,
			TENListAttributes theStorage) {
		TENListAttributes newAttributes = new TENListAttributes();
		newAttributes.add(new TENMutableAttribute("<XML Element Name>", node
				.getNodeName()));

		NamedNodeMap NodeAttributes = node.getAttributes();
		// Every XML attribute is stored under its own name, in the order the DOM returns them.
		for (int counter = 0; counter < NodeAttributes.getLength(); counter++) {
			Node current = NodeAttributes.item(counter);
			newAttributes.add(new TENMutableAttribute(current.getNodeName(),
					current.getNodeValue()));
		}

		if (theStorage != null) {
			theStorage.add(new TENMutableAttribute("sublist", newAttributes));
		}

		return newAttributes;
	}

	/**
	 * Unlike performRead, no document conversion or variable-type adjustment is done here.
	 */
	public TENListAttributes convertBPMLToAttributes(String data)
			throws IOException {

		try {
			// Parse the input stream
			DocumentBuilder parser = getBuilder();
			StringReader inStream = new StringReader(data);
			InputSource in = new org.xml.sax.InputSource(inStream);
			Document doc = parser.parse(in);
			inStream.close();

			// re-add right side expressions
			NodeList ruleSets = doc.getElementsByTagName("ruleSet");
			int rulesetCount = ruleSets.getLength();
			for (int i = 0; i < rulesetCount; i++) {
				Element curRuleSet = (Element) ruleSets.item(i);

				// look for right expressions
				NodeList rightExprList = curRuleSet
						.getElementsByTagName("RIGHTEXPR");

				// comparison operator element
				NodeList compOpList = curRuleSet
						.getElementsByTagName("COMPOP");
				if (compOpList.getLength() >= 1) {
					// get comparison operator
					Node compOpNode = compOpList.item(0);
					compOpNode.getChildNodes().item(0)
							.getNodeValue();

					// create a new RIGHTEXPR node if editor sends empty string
					Element newRightExprNode = (rightExprList.getLength() == 0 ? doc
							.createElement("RIGHTEXPR")
							: (Element) rightExprList.item(0));
					if (newRightExprNode.getTextContent().trim().length() == 0)
						newRightExprNode.appendChild(doc.createTextNode("_"));

					// get a <item> node for attaching new node
					NodeList itemNodes = curRuleSet
							.getElementsByTagName("item");
					if (itemNodes.getLength() >= 1) {
						Node itemNode = itemNodes.item(0);

						if (rightExprList.getLength() == 0) {
							// append the new node
							itemNode.appendChild(newRightExprNode);
						}
					}
				}
			}

			// read tree to internal structure
			TENListAttributes theStorage = doRead(doc, false, null, READ_PROCESS);

			return theStorage;
		} catch (SAXParseException ex) {
			throw new java.io.IOException("SAXParseException\n" + "  In Line : "
					+ ex.getLineNumber() + "\n  Message : " + ex.getMessage());
		} catch (Exception e) {
			throw new java.io.IOException("Unexpected error in parsing\n"
					+ e.getMessage());
		}
	}

	public DocumentBuilder getBuilder() {
		return FlowEditor.builder;
	}
}
