package com.fensanix.component.workflow;

import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import java.awt.FontMetrics;
import java.awt.Point;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class FlowUtil implements TENWorkflowConstant {
	
	private static FlowEditor editor;
	
	public static void deleteSelected(FlowOrganizer activeOrganizer) {
		FlowGUIUtil.busyStart();
		double zoom = activeOrganizer.view.getZoomValue();
		TENAbstractShape shape = (TENAbstractShape) activeOrganizer.view.getGlassGroup().getShapeAt(0);
		Point viewPosOld = activeOrganizer.view.getViewPosition();
		Point viewPos = activeOrganizer.view.getViewPosition();
		int width = activeOrganizer.toLog(activeOrganizer.getWidth());
		int height = activeOrganizer.toLog(activeOrganizer.getHeight());
		Point shapePos = shape.getLocation();

		shapePos.x += (int) Math.round(shape.getWidth() * zoom);
		shapePos.y += (int) Math.round(shape.getHeight() * zoom);
		// Convert half the visible size to logical units and add it, so viewPos is the view
		// centre. For example, width 800 at zoom 2 adds 200.
		viewPos.x = (int) Math.round(viewPos.x + width / 2.0 / zoom);
		viewPos.y = (int) Math.round(viewPos.y + height / 2.0 / zoom);
		// This is the offset of the view centre from the first shape's far corner. It is measured
		// before removal because removal changes the graph bounds.
		int relPosX = viewPos.x - shapePos.x;
		int relPosY = viewPos.y - shapePos.y;
		TENInsets graphBounds = activeOrganizer.view.getGlassGroup().getBounds();
		// The glass group bounds must be read before removal and again after revalidation. The
		// block below compares the two.
		activeOrganizer.removeSelected();
		activeOrganizer.resetSelection();
		activeOrganizer.view.resetSelection();
		activeOrganizer.view.getGlassGroup().resetSelection();
		activeOrganizer.editor.updateInformationMap(null);
		activeOrganizer.view.getGlassGroup().revalidate();
		TENInsets graphBounds2 = activeOrganizer.view.getGlassGroup().getBounds();
		// the old view no longer shows the graph: move it back relative to the first shape
		if (viewPosOld.x > graphBounds2.right ||
			viewPosOld.x + width < graphBounds2.left ||
			viewPosOld.y > graphBounds2.bottom ||
			viewPosOld.y + height < graphBounds2.top) {
			// Scale the stored offset by how much the graph shrank. For example, new width 300
			// over old width 600 halves relPosX.
			double facH = ((double) graphBounds2.getWidth()) / ((double) graphBounds.getWidth());
			double facV = ((double) graphBounds2.getHeight()) / ((double) graphBounds.getHeight());
			relPosX = (int) Math.round(relPosX * facH);
			relPosY = (int) Math.round(relPosY * facV);
			shapePos = shape.getLocation();
			shapePos.x += (int) Math.round(shape.getWidth() * zoom);
			shapePos.y += (int) Math.round(shape.getHeight() * zoom);
			viewPos.x = shapePos.x + relPosX;
			viewPos.y = shapePos.y + relPosY;
			// Clamp the new centre into the remaining graph bounds before turning it back into a
			// top-left position.
			if (viewPos.x > graphBounds2.right) viewPos.x = graphBounds2.right;
			else if (viewPos.x < graphBounds2.left) viewPos.x = graphBounds2.left;
			if (viewPos.y > graphBounds2.bottom) viewPos.y = graphBounds2.bottom;
			else if (viewPos.y < graphBounds2.top) viewPos.y = graphBounds2.top;
			viewPos.x = (int) Math.round(viewPos.x - width / 2.0 / zoom);
			viewPos.y = (int) Math.round(viewPos.y - height / 2.0 / zoom);
			shapePos = shape.getLocation();
			// In layout directions 0 and 2, if the first shape would still be in view, the view is
			// shifted to start 500 logical units before it, scaled by zoom. Other directions keep
			// the computed position.
			switch (activeOrganizer.getLayoutDirection()) {
				case 0 :
					if ( (shapePos.x + shape.getWidth() >= viewPos.x) &&
						(shapePos.x <= viewPos.x + width) &&
						(shapePos.y + shape.getHeight() >= viewPos.y) &&
						(shapePos.y <= viewPos.y + height)) {
						viewPos.x = (int) Math.round((shapePos.x - 500) * zoom);
					}
					break;
				case 2 :
					if ( (shapePos.x + shape.getWidth() >= viewPos.x) &&
						(shapePos.x <= viewPos.x + width) &&
						(shapePos.y + shape.getHeight() >= viewPos.y) &&
						(shapePos.y <= viewPos.y + height)) {
						viewPos.y = (int) Math.round((shapePos.y - 500) * zoom);
					}
					break;
				}
			activeOrganizer.view.setViewPosition(viewPos.x, viewPos.y);
			}
		FlowGUIUtil.busyFinish();
		return;
		}

	/**
	 * Maps "Folder.rest" to "ObjectName.rest" via the first trigger event whose folder name equals
	 * the first dot segment. Input without tokens gives "". No match returns the trimmed input.
	 */
	public static String getCorrespondingEventType(String pEventValue, FlowSheet pSheet) {
		pEventValue = pEventValue.trim();
		String retVal = pEventValue;
		StringTokenizer toky = new StringTokenizer(pEventValue, ".");
		String nextToken = "";
		if (toky.hasMoreTokens()) {
			nextToken = toky.nextToken();
		} else {
			return "";
		}
		Iterator iter = pSheet.poolEvent.getTriggerEventsIterator();
		String nextType = "";
		while (iter.hasNext()) {
		   FlowEventWrapper tmpEvent = (FlowEventWrapper) iter.next();
		   if (tmpEvent.getFolderName().equals(nextToken)) {
		   	  String objectName = (String) tmpEvent.getObject();
		   	  retVal = objectName;
		   	  nextType = objectName;
		   	  if (isBusinessType(retVal)) retVal = retVal.substring(3);
		   	  	retVal = (String) tmpEvent.getObject();
		   	  	while (toky.hasMoreTokens()) {
					retVal = retVal + "." + toky.nextToken();
		   	  	}
		   	  // substring(3) drops the first three characters of a business type.
		   	  if (isBusinessType(retVal)) retVal = retVal.substring(3);
		   	  return retVal;			 
		   }
		} //while
		return retVal;
			
	}
	
	/**
	 * Treats pVector as key/value pairs at even/odd indices and searches from the end, so the last
	 * matching key wins. An odd size returns pDefault.
	 */
	private static String nextType(String pDefault, String pValue, Vector pVector) {
		String retVal = pDefault;
		int size = pVector.size();
		if (size % 2 == 0) {
			for (int i = (size - 1); i >= 1; i=i-2) {
				if (pVector.get(i-1).toString().equals(pValue)) {
					retVal = "." + pVector.get(i).toString();
					break;
				}
			}
		}
		return retVal;
	}
	
	/**
	 * Reverse mapping. The first trigger event whose object name, stripped if it is a business
	 * type, prefixes pEventValue wins. "X.A" with object "X" in folder "F" gives "F.A".
	 */
	public static String getCorrespondingEventFolderName(String pEventValue, FlowSheet pSheet) {
		String retVal = pEventValue;
		Iterator iter = pSheet.poolEvent.getTriggerEventsIterator();
		while (iter.hasNext()) {
		   FlowEventWrapper tmpEvent = (FlowEventWrapper) iter.next();
		   String objectName = (String) tmpEvent.getObject();
		   if (isBusinessType(objectName)) objectName = objectName.substring(3);
		   if (pEventValue.startsWith(objectName)) {
			   retVal = tmpEvent.getFolderName();
			   if (!pEventValue.equals(objectName))
			       retVal += ("." + pEventValue.substring(objectName.length() + 1));
			   break;
		   }
		}
		return retVal;
	}
	
	/**
	 * Only an exact folder-name match is translated; otherwise the folder name is returned as
	 * given.
	 */
	public static String ungetCorrespondingEventFolderName(String pFolderName, FlowSheet pSheet) {
		String retVal = pFolderName;
		Iterator iter = pSheet.poolEvent.getTriggerEventsIterator();
		while (iter.hasNext()) {
		   FlowEventWrapper tmpEvent = (FlowEventWrapper) iter.next();
		   String objectName = (String) tmpEvent.getObject();
		   if (isBusinessType(objectName)) objectName = objectName.substring(3);
		   if (tmpEvent.getFolderName().equals(pFolderName)) {
			   retVal = objectName;
			   break;
		   }
		}
		return retVal;
	}
	
	
	
    public static Object getValueForVisualize(Object pValue, FlowSheet pSheet) {
    	String toParse[] = split(pValue.toString(), ".");
        // Single-segment values are shown as they are; only the head segment of longer values is
        // mapped.
        if (toParse.length == 1) return toParse[0];
          String retVal = getCorrespondingEventFolderName(toParse[0], pSheet);
          if (!retVal.equals(toParse[toParse.length - 1])) {
              for (int i = 1; i < toParse.length; i++) retVal = retVal + "." + toParse[i];
          return retVal;
      	}
    else return retVal;             	
	}

	/**
	 * Shortens pString to fit pWidth pixels. It is returned unchanged if it already fits or if
	 * pWidth is not positive.
	 */
	public static String limitedString(int pWidth, String pString, char pDelimiter, FontMetrics pMet, boolean pEnd) {
		String retVal = pString;
		String cuttedStr[] = split(pString, pDelimiter);
		int currSize = pWidth;
		if (!(currSize > 0) || pMet.stringWidth(pString) <= currSize) return pString;
		// Trims one character at a time from the end until the text plus "..." is narrower than
		// pWidth. If even "..." does not fit, retVal keeps the full string.
		if (pEnd){
			for (int i = pString.length() - 1; i >= 0; i--) {
				pString = pString.substring(0, i);
				if (pMet.stringWidth(pString + "...") < pWidth) {
					retVal = pString + "...";
					break;
				}
			}
		} else {
			// Keeps the start of the first segment and appends "..." plus the last segment. If
			// that suffix alone uses up the width, only the suffix is returned.
			String suffix = "...";
			String prefix = cuttedStr[0];
			if (cuttedStr.length > 1 ) suffix += cuttedStr[cuttedStr.length - 1];
			int delta = currSize - pMet.stringWidth(suffix);
			if (delta > 0) {
				
				for (int i = 1; i < (cuttedStr.length - 2); i++) {
					if ((pMet.stringWidth(retVal + cuttedStr[i])) > delta) break;
					else prefix +=cuttedStr[i];
				}
				while (pMet.stringWidth(prefix) >= delta) {
					if (prefix.length() == 0 ) break;
					prefix = prefix.substring(0, prefix.length() - 1);
				}
				retVal = prefix + suffix;
			} else { 
				retVal = suffix;
			}
		}
		return retVal;
	}
		
	private static String[] split(String pText, char pSplitter){
		return split(pText, new Character(pSplitter).toString());
	}

	/**
	 * The result always has 5 slots: the first two fields, the middle fields rejoined with ':',
	 * then the second-last and last fields. "a:b:c:d:e:f" gives [a, b, "c:d", e, f]. With fewer
	 * than five fields some slots stay null: "a:b:c" gives [a, b, "", null, c].
	 */
	public static String[] generateComponentArray(String cur) {
		String retVal[] = new String[5];
		String parsedString[] = split(cur, ":");
		String description = ""; //holds the parts between the first two and the last two
		for (int i = 0; i < parsedString.length; i++) {
			if ((i == 0) || (i == 1)) {
				retVal[i] = parsedString[i];
			} else {
				if (i == (parsedString.length -1)) {
					retVal[retVal.length - 1] = parsedString[i];
				} else {
					if (i == (parsedString.length -2)) {
						retVal[retVal.length -2] = parsedString[i];
					} else {
						description += parsedString[i] + ":";
					}
				}
			}
		}
		if (description.endsWith(":")) description = description.substring(0, description.length() - 1);
		retVal[2] = description;
		return retVal;
	}

	/**
	 * Strips at most one leading and one trailing occurrence, so "'abc'" with "'" gives "abc". An
	 * empty prePost returns value unchanged.
	 */
	public static String cutPrePostFix(String value, String prePost){
	    String  retVal      = value;
	    int     length      = prePost.length();
	    if(length>0){
	        if(value.startsWith(prePost))   value    = value.substring(length);
	        if(value.endsWith(prePost))     value    = value.substring(0, value.length()-length);
	        retVal = value;
	    }
		return retVal;
	}

	public static void addErrorMessages(Vector pErrors) {
		addErrorMessages(pErrors, false);
	}
	
	/**
	 * Index 0 is skipped; messages start at index 1. "SESSION_OBSOLETE" is not logged: the session
	 * is recalled, and closed only if recall fails.
	 */
	public static void addErrorMessages(Vector pErrors, boolean pGlobalHistoryEntry) {
		int msgI = 1;
		int msgCount = pErrors.size();
		for (msgI = 1; msgI < msgCount; msgI++) {
			String errorMessage = pErrors.elementAt(msgI).toString();
			if (editor == null) {
				// this is the console
				System.err.println("Error message " + msgI + ": " + pErrors.elementAt(msgI).toString());
			} else {
				// the editor exists
				if (errorMessage.equals("SESSION_OBSOLETE")) {
					if (!editor.recallDataSheetProviderSession()) {
						editor.closeDataSheetProviderSession();
					}
				} else {
					if (pGlobalHistoryEntry)
						editor.addGlobalHistoryEntry(errorMessage, 2);
					else
						editor.addHistory(errorMessage, 2);
				}
			}
		}
	}
	
	/**
	 * Only type 11000 is checked. Any failure reading the cached component list, such as a missing
	 * list or too few entries, yields false.
	 */
	public static boolean wasBuiltInModeler(FlowElementPolygon p_task) {
		if (p_task.getType() == 11000) {
			TENListAttributes attribs = new TENListAttributes();
			p_task.getAttributesExt(attribs, 0);
			TENAttributeI attrib = attribs.getByName("operation.SAP:extension.SAP:data.SAP:TASK.text");
			if (attrib != null) {
				String wfid = (String) attrib.getValue();
				if (wfid != null && !wfid.equals("")) {
					Vector retVal = null;
					try {
						retVal = TENWorkflowSessionCache.getComponentList(wfid);
						return getBoolean(retVal.elementAt(3));
					} catch (Exception exc) {
						return false;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Type 10206 reads the "subworkflow" attribute path and 11000 reads "operation". Any other
	 * type gives "".
	 */
	public static String getSubProcessID(FlowElementPolygon p_task) {
		String subProcess = "";
		if (p_task.getType() == 10206) subProcess = "subworkflow";
		else if (p_task.getType() == 11000) subProcess = "operation";
		if (!isEmptyString(subProcess)) {
			TENListAttributes attribs = new TENListAttributes();
			p_task.getAttributesExt(attribs, 0);
			TENAttributeI attrib = attribs.getByName(subProcess + ".SAP:extension.SAP:data.SAP:TASK.text");
			if (attrib != null) {
				String wfid = (String) attrib.getValue();
				return ((wfid == null) ? "" : wfid);
			}
		}
		return "";
	}

	/**
	 * Multi-line means the first dot segment ends in "[]". An empty split gives false.
	 */
	public static boolean isMultiLineType(String pType) {
		boolean ret = true;
		String cuttedString[] = split(pType, ".");
		ret = (cuttedString.length > 0);
		if (ret) ret = (cuttedString[0].endsWith("[]"));
		return ret;
	}
	
	/**
	 * The first segment is compared case-insensitively. For single-line business types the second
	 * segment must match too.
	 */
	public static boolean compareTypes(String pType1, String pType2) {
		boolean retVal = false;
		String cuttedString1[] = split(pType1, ".");
		String cuttedString2[] = split(pType2, ".");
		if (!(cuttedString1.length > 0 && cuttedString2.length > 0)) return retVal;
		retVal = cuttedString1[0].equalsIgnoreCase(cuttedString2[0]);
		if (retVal && isBusinessType(pType1) && !isMultiLineType(pType1)) 
		    retVal = cuttedString1[1].equalsIgnoreCase(cuttedString2[1]);
		return retVal;
	}

						  
    /**
     * Exceptions while expanding are printed, not rethrown, so varTypes may be left partly
     * rewritten.
     */
    public static void adjustVarTypes(TENListAttributes varTypes, boolean expand) {
		if (!expand) collapseVarTypes(varTypes);
		else {
			try {
				expandVarTypes(varTypes);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	  private static void expandVarTypes(TENListAttributes varTypes) {
		Vector allOperations = new Vector();
		TENListAttributes.findDeepAllSubListsWithFirstEntryOf(allOperations, varTypes, "<XML Element Name>", "operation");
		TENListAttributes.findDeepAllSubListsWithFirstEntryOf(allOperations, varTypes, "<XML Element Name>", "subworkflow");
		Vector allMessages = new Vector();
		TENListAttributes.findDeepAllSubListsWithFirstEntryOf(allMessages, varTypes, "<XML Element Name>", "message");
		String componentName = "";
		String componentId = "";
		String varType = "";
		TENListAttributes schema = TENListAttributes.findDeepSubListWithFirstEntryOf(varTypes, "<XML Element Name>", "schema");
		if (schema == null) return;
		// Walks schema children from last to first and handles only "xsd:element" entries.
		for (int i = (schema.getSize() - 1); i >= 0; i--) {
			TENAttributeI attr = schema.getAt(i);
			Object value = attr.getValue();
			if ((value instanceof TENListAttributes) &&
				(((TENListAttributes) value).getAt(0).getName().equals("<XML Element Name>")) &&
				(((TENListAttributes) value).getAt(0).getValue().equals("xsd:element"))) {
				TENListAttributes curVal = (TENListAttributes) value;
				String varName = curVal.getByName("name").getString();
				varType = curVal.getByName("type").getString();
				String oldType = varType;

				/* Parent "xsd:documentation" */
				TENListAttributes xsdAnnotation = TENListAttributes.findDeepSubListWithEntryOf(curVal, "<XML Element Name>", "xsd:documentation");
				/* get ComponentID */
				componentId = "";
				// A missing documentation text leaves componentId empty, which sends this element
				// to the standard-type branch below.
				try {
					TENListAttributes textAttr = TENListAttributes.findDeepSubListWithFirstEntryOf(xsdAnnotation, "<XML TextAttribute>");
					componentId = textAttr.getAt(0).getString();
				} catch (Exception e) 
				{componentId = "";}

				/* get operation/message from ComponentID */
				TENListAttributes fittingOperation = null;
				TENListAttributes fittingMessage = null;
				try {
					fittingOperation = findOperationByComponentId(allOperations, componentId);
					componentName = fittingOperation.getByName("name").getString();
					fittingMessage = findMessageWithNameValue(allMessages, "name", componentName + "input", varType);
				} catch (NullPointerException npe) { }
				catch (Exception e) { e.printStackTrace(System.out);}

				// The cached component is used only when operation, its "<name>input" message and
				// componentId are all found.
				if ( !((fittingOperation == null) || (fittingMessage == null) || isEmptyString(componentId))) {
					Vector component = TENWorkflowSessionCache.getComponentList(componentId);
					if (component == null || (component.size() == 0)) {
						System.err.print("No Data available for componentID \"" + componentId + "\"!");
						continue;
					}
					/* get Data of componentId */
					Vector outPutVars = (Vector) component.get(5);
					boolean found = false;
					/* find real VarType and real VarName */
					for (int k = (outPutVars.size() - 1); k >= 0; k--) {
						try {
							Vector oneOutPut = (Vector) outPutVars.get(k);
							String completeType = cutOffNamePrePostfix(oneOutPut.get(1).toString());
							String completeVarName = getComponentName(component.get(1).toString()) + "_" + cutOffNamePrePostfix(oneOutPut.get(0).toString());
							split(completeType, ".");
							found = getRealType(completeType).equalsIgnoreCase(getRealType(oldType));
							if (found) {
								varType = completeType;

								/* set new type to the schema element & to the "message" */
								((TENMutableAttribute) curVal.getByName("type")).setValue(varType);
								((TENMutableAttribute) fittingMessage.getByName("type")).setValue(varName);

								/* set new name to the schema element & to the "message" */
								if (replaceString(completeVarName, " ", "_").equalsIgnoreCase(varName)) {
									varName = completeVarName;
								}
								((TENMutableAttribute) curVal.getByName("name")).setValue(varName);
								((TENMutableAttribute) fittingMessage.getByName("name")).setValue(varName);
								break;
							}
						} catch (Exception e) { e.printStackTrace();}
					} /* end for */
				} else {
					/* find a standard data type, otherwise look at the trigger events */
					FlowDataTypeWrapper instance = null;
					if ( (instance = FlowDataTypeWrapper.getInstanceByRealType(varType)) != null) {
						/* set the standard data type */
						((TENMutableAttribute) curVal.getByName("type")).setValue(instance.concatenationType);
					} else {
						substituteVarTypeForTriggerEvents(curVal, varTypes);
					}
				}
			}
		}
		return;
	}

	private static void substituteVarTypeForTriggerEvents(TENListAttributes curVal, TENListAttributes processAttributes) {
		String varType = curVal.getByName("type").getString();
		String varName = curVal.getByName("name").getString();
		
		// Business-object variables only get ".Y" appended to a two-segment type; they are never
		// matched against events.
		if (varName.indexOf("BUSINESSOBJECT") > -1) {
			String cuttedStr[] = split(varType, ".");
			if (cuttedStr.length == 2){
				varType = varType + ".Y";
				((TENMutableAttribute) curVal.getByName("type")).setValue(varType);
			}
			return;
		}
		Vector allEvents = new Vector();
		TENListAttributes.findDeepAllSubListsWithFirstEntryOf(allEvents, processAttributes, "<XML Element Name>", "event");
		for (int i = (allEvents.size() - 1); i >= 0; i--) {
		  try {
			 TENListAttributes currEvent = (TENListAttributes) allEvents.get(i);
			 TENAttributeI eventName = currEvent.getByName("name");
			 // Matches an event name with or without the "BO." prefix. A bare match becomes
			 // "BO.<type>.Y", so "X" gives "BO.X.Y".
			 if (("BO." + eventName.getString()).equals(varType) || (eventName.getString()).equals(varType)) {
			 	if (!varType.startsWith("BO.")) varType = "BO." + varType + ".Y";
			 	((TENMutableAttribute) curVal.getByName("type")).setValue(varType);
			 	return;
			 }
		  }catch (Exception e) { e.printStackTrace();}
		}
		// Known system types get a three-part "<kind>.<name>.N" form; any other type is left
		// unchanged.
		if (varType.equals("SYST-LISEL")) {
			((TENMutableAttribute) curVal.getByName("type")).setValue("CHAR.SYST-LISEL.N");
			return;
		} else if (varType.equals("SYST-INDEX")) {
			((TENMutableAttribute) curVal.getByName("type")).setValue("INT4.SYST-INDEX.N");
			return;
		} else if (varType.equals("SWF_STRING")) {
			((TENMutableAttribute) curVal.getByName("type")).setValue("STRG.SWF_STRING.N");
			return;
		} else if (varType.equals("SYST-UNAME")) {
			((TENMutableAttribute) curVal.getByName("type")).setValue("CHAR.SYST-UNAME.N");
			return;
		} else if (varType.equals("WFSYST-AGENT")) {
			((TENMutableAttribute) curVal.getByName("type")).setValue("CHAR.WFSYST-AGENT.N");
			return;
		} else if (varType.equals("SYST-UZEIT")) {
			((TENMutableAttribute) curVal.getByName("type")).setValue("TIMS.SYST-UZEIT.N");
			return;
		} else if (varType.equals("SYST-DATUM")) {
			((TENMutableAttribute) curVal.getByName("type")).setValue("DATS.SYST-DATUM.N");
			return;
		}
	}

}
