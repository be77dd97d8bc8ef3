/*
 * Turns the attribute tree that SIC_XML_Input builds back into XML. Each list with a "<XML Element
 * Name>" entry becomes an element, its plain entries become XML attributes, each "sublist" entry
 * recurses below it, and a "<XML TextAttribute>" list adds text to its parent.
 * createXMLDocumentFromScratch wraps the tree in a package root with one process element, writing
 * annotations first and leaving out events. The public writers then may run WFDocumentConverter
 * and serialize the document indented, to a stream or a string. The static format field is shared
 * by all instances and decides whether a write converts.
 */
package com.fensanix.component.workflow.XML;

import com.fensanix.component.workflow.FlowEditor;
import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;
import com.fensanix.component.workflow.FlowWorkflowIdWrapper;
import com.fensanix.component.workflow.XML.converter.WFDocumentConverter;
import com.fensanix.component.workflow.condition.FlowCondition;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENListAttributes;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SIC_XML_Output {

	/**
	 * At 9 the two performWrite methods convert the document before output. Both reset it to 9
	 * after each write, so any other value set from outside skips the conversion for one write
	 * only; convertAttributesToBPML never reads it.
	 */
	public static int format = 9;
	/**
	 * Passed to FlowCondition values in buildXML; the sheet given to a writer method goes only to
	 * the converter.
	 */
	FlowSheet sheet;

	public SIC_XML_Output(FlowSheet sheet) {
		this.sheet = sheet;
	}

	/**
	 * performs write of specified attribute list into standard internal BPML
	 * format
	 */

	public void performWrite(OutputStream out, TENListAttributes attributes,
			FlowSheet sheet) throws Exception {
		if (attributes == null || out == null) {
			// A null stream is reported first, even when the attributes are null as well.
			if (out == null) {
				throw new IOException(
						"Outputstrem is null ... cant write to output strem!");
			}
			throw new IOException("Attributes== null ... nothing to write!");
		} else {
			try {
				// Unlike the String variant, this one works on the caller's list without making a
				// deep copy first.
				FlowUtil.adjustVarTypes(attributes, false);

				// create the document from scratch
				Document doc = createXMLDocumentFromScratch(attributes);

				// An empty attribute list gives no document, and then nothing is written to the
				// stream.
				if (doc != null) {
					if (format == 9) {
						// will write BPML so update the document
						WFDocumentConverter.convertDocument(doc,
								1, sheet);
					}
					format = 9;
					Transformer transformer = getTransformer();
					transformer.setOutputProperty(OutputKeys.INDENT, "yes");
					transformer.transform(new DOMSource(doc),
							new StreamResult(out));
				}
			} catch (Exception e) {

				throw new java.io.IOException(
						"Unexpected error in writing\n" + e.getMessage());
			}
		}
	}

	public String performWrite(TENListAttributes attributes, FlowSheet sheet)
			throws IOException {
		BufferedWriter out = null;
		String XML_output = null;

		if (attributes != null) {
			try {
				StringWriter sw = new StringWriter();
				out = new BufferedWriter(sw);

				// copy the result - otherwise it would be modified !
				TENListAttributes copiedAttr = new TENListAttributes();
				TENListAttributes.deepCopy(attributes, copiedAttr,
						100);

				FlowUtil.adjustVarTypes(copiedAttr, false);

				// create the document from scratch
				Document doc = createXMLDocumentFromScratch(copiedAttr);

				// With no document, from an empty list, the method returns null.
				if (doc != null) {
					if (format == 9) {
						// will write BPML so update the document
						WFDocumentConverter.convertDocument(doc,
								1, sheet);
					}
					format = 9;
					Transformer transformer = getTransformer();
					transformer.setOutputProperty(OutputKeys.INDENT, "yes");
					transformer
							.transform(new DOMSource(doc), new StreamResult(out));
					out.flush();
					out.close();
					XML_output = new String(sw.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new java.io.IOException(
						"Unexpected error in writing\n" + e.getMessage());
			}
		} else if (out == null) {
			throw new IOException(
					"Outputstrem is numm ... cant write to output strem!");
		} else {
			throw new IOException("Attributes== null ... nothing to write!");
		}
		return XML_output;
	}

	private Document createXMLDocumentFromScratch(TENListAttributes attributes)
			throws IOException {
		if (attributes == null || attributes.getSize() == 0) {
			return null;
		}

		try {
			DocumentBuilder builder = FlowEditor.builder;
			Document doc = builder.newDocument();

			// The root is always package and the element below it always process; the element name
			// stored at the top of the list is not used. The xmlns value set here is the one
			// SIC_XML_Input checks to recognize this form.
			Element root = doc.createElement("package");
			root.setAttribute("namespace", "http://www.sap.com");
			root.setAttribute("xmlns", "http://www.bpmi.org/BPML");
			root.setAttribute("xmlns:xsd", "http://www.w3.org/2000/10/XMLSchema");
			root.setAttribute("xmlns:SAP", "http://www.sap.com/bc/bmt/wfm");
			doc.appendChild(root);

			// get the process elements
			attributes.reset();
			// The first top-level sublist is taken to hold the process contents, and annotations
			// are searched only there; if it is missing, the failure surfaces as the IOException
			// below.
			TENAttributeI tmpAttributeElements = attributes.next("sublist");
			TENListAttributes processElements = tmpAttributeElements
					.getSubList();

			// add main data for process atrributes in process element!
			// this will also create the entry element
			Element entryProcess = doc.createElement("process");
			root.appendChild(entryProcess);
			// Example: a top level of {<XML Element Name>=process, name=Order, sublist=[...]}
			// gives <process name="Order">; sublists are skipped here and written by the last
			// loop.
			for (int i = 0; i < attributes.getSize(); i++) {
				TENAttributeI tmpAttribute = attributes.getAt(i);
				if (tmpAttribute != null && !tmpAttribute.isSubList()
						&& !tmpAttribute.getName().equals("<XML Element Name>")) {
					// attach attributes to entry node
					entryProcess.setAttribute(tmpAttribute.getName(),
							tmpAttribute.getString());
				}
			}

			// get the annotations from intermediate tree storage
			TENAttributeI tmpAttribute = TENListAttributes
					.findAttributeSubListWithFirstEntryOf(processElements,
							"<XML Element Name>", "annotation");

			// write them to the process element
			while (tmpAttribute != null) {
				// Each annotation is removed after it is written, so the next search finds the
				// following one and the loop ends. This also puts annotations ahead of all other
				// children of process.
				buildXML(entryProcess, doc, tmpAttribute.getSubList());
				// remove the written annotation
				processElements.remove(tmpAttribute);
				// get next
				tmpAttribute = TENListAttributes
						.findAttributeSubListWithFirstEntryOf(processElements,
								"<XML Element Name>", "annotation");
			}

			// write rest of nodes to xml-object
			for (int i = 0; i < attributes.getSize(); i++) {
				tmpAttribute = attributes.getAt(i);

				if (tmpAttribute != null && tmpAttribute.isSubList()) {
					TENListAttributes listAttr = (TENListAttributes) tmpAttribute.getValue();
					TENAttributeI attr = listAttr.getByName("<XML Element Name>");
					// Sublists whose element name is events are left out of the output entirely.
					if ((attr != null) && (attr.getString().equals("events"))) {
						// events are not written here
					} else {
						buildXML(entryProcess, doc, tmpAttribute.getSubList());
					}
				}
			}

			return doc;
		} catch (Exception ex) {
			throw new IOException(
					"Unexpected Error in createXMLDocumentFromScratch: " + ex);
		}
	}

	private void buildXML(Element node, Document doc,
			TENListAttributes attributes) throws IOException {
		if (attributes == null || attributes.getSize() == 0) {
			return;
		}

		TENAttributeI theAttribute = null;
		Element addSublistsTo = null;
		Element newEntry = null;

		try {
			addSublistsTo = node;
			// get and add element name
			theAttribute = attributes.getByName("<XML Element Name>");
			if (theAttribute != null) {
				String xml_identifer = theAttribute.getString();

				newEntry = doc.createElement(xml_identifer);
				if (newEntry != null) {
					// add rest of attributes
					for (int counter = 0; counter < attributes.getSize(); counter++) {
						// get next attribute
						theAttribute = attributes.getAt(counter);
						if (theAttribute != null && !theAttribute.isSubList()
								&& !"<XML Element Name>".equals(theAttribute.getName())) {
							Object value = theAttribute.getValue();
							// A workflow ID is written as its ID and a condition as the text
							// getSAPOutPutStream makes for the constructor's sheet; other values
							// by toString.
							if (value instanceof FlowWorkflowIdWrapper) {
								value = ((FlowWorkflowIdWrapper) value).getID();
							} else if (value instanceof FlowCondition) {
								value = ((FlowCondition) value).getSAPOutPutStream(sheet);
							}

							// A name that is not a legal XML name, or a null value, makes this
							// fail, and only that attribute is dropped.
							try {
								newEntry.setAttribute(theAttribute.getName(),
										value.toString());
							} catch (Exception e) {
								// the attribute is skipped
							}
						}
					}
					node.appendChild(newEntry);
					addSublistsTo = newEntry;
				}
			}

			// and finally add Text nodes
			theAttribute = attributes.getByName("<XML TextAttribute>");
			if (theAttribute != null) {
				Object value = theAttribute.getValue();
				if (value instanceof FlowWorkflowIdWrapper) {
					value = ((FlowWorkflowIdWrapper) value).getID();
				}
				String tmpString = value.toString();
				// An empty text is written as "_", which SIC_XML_Input turns back into an empty
				// string; an empty RIGHTEXPR comes out as <RIGHTEXPR>_</RIGHTEXPR>.
				if (tmpString.length() == 0) {
					tmpString = "_";
				}
				node.appendChild(doc.createTextNode(tmpString));
			}

			// Sublists go under the new element when one was made, otherwise under node.
			if (addSublistsTo != null) {
				for (int counter = 0; counter < attributes.getSize(); counter++) {
					// get next attribute
					theAttribute = attributes.getAt(counter);
					// add sublists
					if (theAttribute != null && theAttribute.isSubList()) {
						buildXML(addSublistsTo, doc, (theAttribute.getSubList()));
					}
				}
			}
		} catch (Exception ex) {
			throw new IOException("Unexpected Exception in buildXML: " + ex);
		}
	}

	public String convertAttributesToBPML(TENListAttributes attributes,
			double version, FlowSheet sheet) throws IOException {
		BufferedWriter out = null;
		String XML_output = null;

		if (attributes != null) {
			try {
				StringWriter sw = new StringWriter();
				out = new BufferedWriter(sw);

				// create the document from scratch
				Document doc = createXMLDocumentFromScratch(attributes);

				if (doc != null) {
					// update the BPML document!
					if (version == 0.9) {
						// will write BPML so update to 0.9
						WFDocumentConverter.convertDocument(doc,
								1, sheet);
					}

					Transformer transformer = getTransformer();
					transformer.setOutputProperty(OutputKeys.INDENT, "yes");
					transformer
							.transform(new DOMSource(doc), new StreamResult(out));
					out.flush();
					out.close();
					XML_output = new String(sw.toString());
				}
			} catch (Exception e) {
				throw new java.io.IOException(
						"Unexpected error in writing\n" + e.getMessage());
			}
		} else if (out == null) {
			throw new IOException(
					"Outputstrem is numm ... cant write to output strem!");
		} else {
			throw new IOException("Attributes== null ... nothing to write!");
		}
		return XML_output;
	}

	private Transformer getTransformer() throws Exception {
		// Prepare the Serializer using TransformerFactory and Transformer
		TransformerFactory transfac = TransformerFactory.newInstance();
		return transfac.newTransformer();
	}
}
