/*
 * Task 2 moves process parameters into the process context as properties, then fills in direction
 * defaults. param2property turns each parameter into a context property, drops the initiator
 * parameter and strips name prefixes. assertDefaultValues then looks up the component's input and
 * output names in the session cache and derives input, output and use for properties that lack
 * them. Task 1 changes nothing and returns false, as does any other task ID.
 */
package com.fensanix.component.workflow.XML.converter;

import com.fensanix.component.workflow.FlowSheet;
import com.fensanix.component.workflow.FlowUtil;
import com.fensanix.component.workflow.TENWorkflowSessionCache;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// -----------------------------------------------------------------
// --- WFDCMParameter
// -----------------------------------------------------------------

public class WFDCMParameter implements WFDocumentConverterModule {

	/**
	 * Read only by assertDefaultValues, so setFlowSheet must be called before a task 2 conversion.
	 */
	FlowSheet sheet = null;

	public void setFlowSheet( FlowSheet sheet) {
		this.sheet = sheet;
	}

	public boolean convertDocument( Document doc, int taskID) {
		if( taskID == 1)
			return convertTo09(doc);
		if( taskID == 2)
			return convertTo04(doc);
		return false;
	}

	private void param2property( Document doc) {
		Element elemProcess = WFDocumentConverter.getFirstChildByName(
				doc.getDocumentElement(),
				"process"
		);
		// A document without a process child is rejected with WRONG_DOCUMENT_ERR instead of being
		// converted partly.
		if( elemProcess == null)
			throw new DOMException( DOMException.WRONG_DOCUMENT_ERR, "Node 'process' not found.");

		Element elemContext = WFDocumentConverter.assertElement(
			doc, elemProcess, "context");

		Element elemProperty = null;
		Element elemParam = null;
		Vector parameters = WFDocumentConverter.getChildrenByTagName(elemProcess, "parameter");
		int i = 0;
		int n = parameters.size();
		String name = null;
		for( i = 0; i < n; i++) {
			elemParam = (Element) parameters.elementAt(i);
			// The stored name is stripped once here, and the initiator test strips it again before
			// comparing it with _WF_INITIATOR, ignoring case.
			name = FlowUtil.cutOffNamePrePostfix( elemParam.getAttribute("name"));
			if( FlowUtil.cutOffNamePrePostfix(name).equalsIgnoreCase("_WF_INITIATOR")) {
				// remove the initiator parameter
				elemParam.getParentNode().removeChild( elemParam);
			} else {
				elemProperty = WFDocumentConverter.assertElement(
					doc, elemContext, "property", "name", name, true);

				// Attributes and children are carried over before the defaults are applied, so
				// values already on the parameter win over false, false and optional.
				WFDocumentConverter.copyAttributes( elemParam, elemProperty);
				WFDocumentConverter.copyChildren( elemParam, elemProperty);

				if( !elemProperty.hasAttribute( "input"))
					elemProperty.setAttribute( "input", "false");

				if( !elemProperty.hasAttribute( "output"))
					elemProperty.setAttribute( "output", "false");

				if( !elemProperty.hasAttribute( "use"))
					elemProperty.setAttribute( "use", "optional");

				// appendChild moves the property to the end of the context, so converted
				// properties follow in parameter order.
				elemContext.appendChild( elemProperty);
				elemParam.getParentNode().removeChild( elemParam);
			}
		}
		NodeList properties = elemProcess.getElementsByTagName( "property");
		i = 0;
		n = properties.getLength();
		for( i = n-1; i >= 0; i--) {
			elemParam = (Element) properties.item( i);
			WFDocumentConverter.cutOffNamePrefix( elemParam, "name");
			WFDocumentConverter.cutOffNamePrefix( elemParam, "type");
		}
	}

	private boolean convertTo04( Document doc) {
		param2property( doc);
		assertDefaultValues( doc);
		return false;
	}

	private void assertDefaultValues( Document doc)
	{
		Element elemProcess = WFDocumentConverter.getFirstChildByName(
				doc.getDocumentElement(),
				"process"
		);
		if( elemProcess == null)
			throw new DOMException(
					DOMException.WRONG_DOCUMENT_ERR,
					"Node 'process' not found."
			);

		Element elemContext = WFDocumentConverter.assertElement(
				doc, elemProcess, "context"
		);

		Element elemProperty = null;
		Vector parameters = WFDocumentConverter.getChildrenByTagName(
				elemContext, "property"
		);

		Vector vecTmp = null;
		Vector vecInputs = new Vector();
		Vector vecOutputs = new Vector();
		// compName is the spoken part of the workflow name and id the technical part; only a
		// non-empty id triggers the cache lookup.
		String compName = FlowUtil.getSpokenName( sheet.getWfFullName());
		String id = FlowUtil.getTechnicalName( sheet.getWfFullName());
		if( !FlowUtil.isEmptyString( id)) {
			Vector vec = TENWorkflowSessionCache.getComponentList(id,false);
			if( vec != null) {
				// index 4 holds the input display info, index 5 the output display info
				Vector vecInputsData = (Vector) vec.get( 4);
				int j = 0;
				// Each entry is itself a vector whose first element is a name; names are
				// upper-cased so that later matching ignores case.
				while( j < vecInputsData.size()) {
					vecTmp = (Vector) vecInputsData.get( j++);
					String name = (String) vecTmp.get( 0);
					vecInputs.add( name.toUpperCase());
				}

				Vector vecOutputsData = (Vector) vec.get( 5);
				j = 0;
				while( j < vecOutputsData.size()) {
					vecTmp = (Vector) vecOutputsData.get( j++);
					String name = (String) vecTmp.get( 0);
					vecOutputs.add( name.toUpperCase());
				}
			}
		}

		// When no component list was found, both name vectors stay empty, so no property is
		// renamed and missing flags default to false and optional.
		boolean defInput = false;
		boolean defOutput = false;
		boolean defMandatory = false;
		String name = null;
		int i = 0;
		int n = parameters.size();
		for( i = 0; i < n; i++) {
			elemProperty = (Element) parameters.elementAt( i);
			name = elemProperty.getAttribute( "name");
			name = FlowUtil.removeSAPModifier( name);

			// A property counts as input or output if the list holds its upper-cased name alone or
			// prefixed with the component name. With compName "Comp" and name "mat", both "MAT"
			// and "COMP_MAT" match.
			defInput = vecInputs.contains(name.toUpperCase()) ||
					vecInputs.contains( compName.toUpperCase() + '_' + name.toUpperCase());
			defOutput = vecOutputs.contains(name.toUpperCase()) ||
					vecOutputs.contains( compName.toUpperCase() + '_' + name.toUpperCase());

			// Matching properties not yet carrying the prefix are renamed to the prefixed
			// upper-case form, e.g. "mat" becomes "COMP_MAT".
			if( ( defInput || defOutput) &&
					!name.toUpperCase().startsWith( compName.toUpperCase() + '_')) {
				elemProperty.setAttribute(
					"name",
					compName.toUpperCase() + '_' + name.toUpperCase()
				);
			}

			// Properties that came from parameters already carry input, output and use from
			// param2property, so these cache-derived flags only reach properties that lacked them.
			if( !elemProperty.hasAttribute( "input")) {
				elemProperty.setAttribute( "input", ( defInput ? "true" : "false"));
			}
			if( !elemProperty.hasAttribute( "output")) {
				elemProperty.setAttribute( "output", ( defOutput ? "true" : "false"));
			}
			if( !elemProperty.hasAttribute( "use"))
				elemProperty.setAttribute( "use", ( defMandatory ? "required" : "optional"));
		}
	}

	private boolean convertTo09( Document doc) {
		return false;
	}

}
