package com.fensanix.component.workflow;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.graphics.TENStroke;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENListShapes;
import com.fensanix.generic.gui.shapes.TENShapeCollectionI;
import com.fensanix.generic.gui.shapes.TENShapeConnectableI;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;
import java.awt.Point;

public class FlowUtil implements TENWorkflowConstant
	{
	public static String getFullName(String techName,
					 String path,
					 String dirType,
					 String spokenName,
					 String desc)
		{
		// Fields are joined in the order techName:path:spokenName:folderID:desc; a null techName
		// becomes "null".
		return new StringBuffer(String.valueOf(techName)).
			append(":").append(path).
			append(":").append(spokenName).
			append(":").append(TENWorkflowSessionCache.getFolderIDByDirName(path,dirType)).
			append(":").append(desc).toString();
		}


	public static String buildFullName(String techName, String path, String spokenName,
					   String desc, String dirGUID, String dirTechName)
		{
		// A dirGUID shorter than 32 characters is taken as a directory type and replaced by the
		// folder ID looked up for path.
		if (dirGUID.length() < 32)
			dirGUID=TENWorkflowSessionCache.getFolderIDByDirName(path,dirGUID);

		// The field order differs from getFullName: tech name, then path and spoken name joined by
		// "/" unless path is empty, then description, folder ID and dir tech name. Example: "T",
		// "a", "s", "d", G, "x" gives "T:a/s:d:G:x".
		return new StringBuffer(String.valueOf(techName)).
			append(":").append(path).
			append(path.equals("") ? "" : "/").
			append(spokenName).
			append(":").append(desc).
			append(":").append(dirGUID).
			append(":").append(dirTechName).toString();
		}


	public static String[] getNames(String workflowName)
		{
		return split(workflowName);
		}


	static TENAbstractShape findElementByURID(TENShapeCollectionI collection, int urID)
		{
		// All direct children are checked before any nested collection is searched, so a match at
		// a shallower level wins. Returns null if no element has the ID.
		for (int i=0; i<collection.getShapeCount(); i++)
			{
			if (collection.getShapeAt(i) instanceof TENWorkflowElement
				&& ((TENWorkflowElement) collection.getShapeAt(i)).getURID() == urID)
				return collection.getShapeAt(i);
			}

		TENAbstractShape tmpShape;
		for (int i=0; i<collection.getShapeCount(); i++)
			{
			if (collection.getShapeAt(i) instanceof TENShapeCollectionI)
				{
				tmpShape=findElementByURID(
					(TENShapeCollectionI) collection.getShapeAt(i), urID);
				if (tmpShape != null)
					return tmpShape;
				}
			}

		return null;
		}


	static TENInsets getShapeInsets(TENListShapes listShapes)
		{
		// The bounds start at the int extremes so the first shape's bounds always replace them; an
		// empty list returns these extremes unchanged.
		TENInsets tmpInsets, insShapes=new TENInsets(Integer.MAX_VALUE,
							     Integer.MAX_VALUE,
							     Integer.MIN_VALUE,
							     Integer.MIN_VALUE);
		for (int i=0; i<listShapes.getSize(); i++)
			{
			tmpInsets=listShapes.getAt(i).getBounds();
			insShapes.left=Math.min(insShapes.left,tmpInsets.left);
			insShapes.right=Math.max(insShapes.right,tmpInsets.right);
			insShapes.top=Math.min(insShapes.top,tmpInsets.top);
			insShapes.bottom=Math.max(insShapes.bottom,tmpInsets.bottom);
			}

		return insShapes;
		}


	// direction 0 collects the horizontal extent, 1 the vertical extent
	static TENInsets getShapeInsets(TENListShapes listShapes, int direction)
		{
		TENInsets tmpInsets, insShapes=new TENInsets(Integer.MAX_VALUE,
							     Integer.MAX_VALUE,
							     Integer.MIN_VALUE,
							     Integer.MIN_VALUE);
		for (int i=0; i<listShapes.getSize(); i++)
			{
			tmpInsets=listShapes.getAt(i).getBounds();
			switch (direction)
				{
				case 0 :
					insShapes.left=Math.min(insShapes.left,tmpInsets.left);
					insShapes.right=Math.max(insShapes.right,tmpInsets.right);
					break;
				case 1 :
					insShapes.top=Math.min(insShapes.top,tmpInsets.top);
					insShapes.bottom=Math.max(insShapes.bottom,tmpInsets.bottom);
					break;
				}
			}

		return insShapes;
		}


	static TENInsets getShapeInsets(TENListShapes listShapes, TENVectorInt indices)
		{
		TENInsets tmpInsets, insShapes=new TENInsets(Integer.MAX_VALUE,
							     Integer.MAX_VALUE,
							     Integer.MIN_VALUE,
							     Integer.MIN_VALUE);
		// The indices are positions in listShapes, and only the shapes they name are counted.
		for (int i=0; i<indices.getSize(); i++)
			{
			tmpInsets=listShapes.getAt(indices.getAt(i)).getBounds();
			insShapes.left=Math.min(insShapes.left,tmpInsets.left);
			insShapes.right=Math.max(insShapes.right,tmpInsets.right);
			insShapes.top=Math.min(insShapes.top,tmpInsets.top);
			insShapes.bottom=Math.max(insShapes.bottom,tmpInsets.bottom);
			}

		return insShapes;
		}


	static TENInsets getConnectableInsets(TENListShapes listShapes, TENVectorInt indices)
		{
		TENInsets tmpInsets, insShapes=new TENInsets(Integer.MAX_VALUE,
							     Integer.MAX_VALUE,
							     Integer.MIN_VALUE,
							     Integer.MIN_VALUE);
		// Shapes that are not TENShapeConnectableI are skipped; if none qualify, the starting
		// extremes are returned.
		for (int i=0; i<indices.getSize(); i++)
			if (listShapes.getAt(indices.getAt(i)) instanceof TENShapeConnectableI)
				{
				tmpInsets=listShapes.getAt(indices.getAt(i)).getBounds();
				insShapes.left=Math.min(insShapes.left,tmpInsets.left);
				insShapes.right=Math.max(insShapes.right,tmpInsets.right);
				insShapes.top=Math.min(insShapes.top,tmpInsets.top);
				insShapes.bottom=Math.max(insShapes.bottom,tmpInsets.bottom);
				}

		return insShapes;
		}


	static TENInsets getConnectableInsets(TENShapeCollectionI collection,
					      TENVectorInt indices)
		{
		TENInsets tmpInsets, insShapes=new TENInsets(Integer.MAX_VALUE,
							     Integer.MAX_VALUE,
							     Integer.MIN_VALUE,
							     Integer.MIN_VALUE);
		for (int i=0; i<indices.getSize(); i++)
			if (collection.getShapeAt(indices.getAt(i)) instanceof TENShapeConnectableI)
				{
				tmpInsets=collection.getShapeAt(indices.getAt(i)).getBounds();
				insShapes.left=Math.min(insShapes.left,tmpInsets.left);
				insShapes.right=Math.max(insShapes.right,tmpInsets.right);
				insShapes.top=Math.min(insShapes.top,tmpInsets.top);
				insShapes.bottom=Math.max(insShapes.bottom,tmpInsets.bottom);
				}

		return insShapes;
		}


	static TENStroke STROKE_CONNECTION_POINT;
	static void paintConnectionPoint(TENGraphics gfx, int x, int y)
		{
		TENStroke strokeSave=gfx.getStroke();
		// The 2 is converted by env.toLog, so the cross arms reach tmpPad on each side of (x, y).
		int tmpPad=gfx.env.toLog(2);
		gfx.use(STROKE_CONNECTION_POINT);
		gfx.drawLine(x-tmpPad,y-tmpPad,x+tmpPad,y+tmpPad);
		gfx.drawLine(x-tmpPad,y+tmpPad,x+tmpPad,y-tmpPad);
		gfx.use(strokeSave);
		}


	static TENStroke STROKE_CONNECTION_RECT;
	static void paintConnectionIndicator(TENGraphics gfx, int x, int y)
		{
		TENStroke strokeSave=gfx.getStroke();

		x=gfx.toDev(gfx.env.zoomValue(x));
		y=gfx.toDev(gfx.env.zoomValue(y));

		// With the metric system switched off, the offsets 3 and 7 are device pixels: a 7-pixel
		// square from x-3 to x+4 around the zoomed device point. The stroke is restored before the
		// metric system.
		gfx.storeMetricSystem(-1);
		gfx.use(STROKE_CONNECTION_RECT);
		gfx.drawRect(x-3,y-3,7,7);
		gfx.use(strokeSave);
		gfx.restoreMetricSystem();
		}


	static void paintConnectionIndicator(TENGraphics gfx, Point pt)
		{
		paintConnectionIndicator(gfx, pt.x, pt.y);
		}


	static void paintConnectionIndicator(TENGraphics gfx, TENAbstractShape shape)
		{
		shape.paintHighlighted(gfx);
		}


	static TENPaint PAINT_INTERACTION_POINT;
	static void paintInteractionPoint(TENGraphics gfx, int x, int y)
		{
		TENStroke strokeSave=gfx.getStroke();
		TENPaint paintSave=gfx.getPaint();

		// The point goes to device units with toDev alone; the diamond's corners are 3 pixels from
		// its centre.
		x=gfx.toDev(x);
		y=gfx.toDev(y);
		int ptX[]={x-3,x,x+3,x};
		int ptY[]={y,y-3,y,y+3};

		gfx.storeMetricSystem(-1);
		gfx.use(TENGraphics.STROKE_BLACK,PAINT_INTERACTION_POINT);
		gfx.fillPolygon(ptX,ptY);
		gfx.use(strokeSave,paintSave);
		gfx.restoreMetricSystem();
		}


	static void recoverConnectableTree(TENShapeCollectionI collection,
					   TENShapeConnectableI connectableRef,
					   TENVectorObject connectables,
					   TENVectorInt indices)
		{
		for (int i=0; i<collection.getShapeCount(); i++)
			{
			if (collection.getShapeAt(i) instanceof TENShapeConnectableI)
				{
				if (recoverConnectableTree(
					(TENShapeConnectableI) collection.getShapeAt(i),
					connectableRef,connectables,indices))
					return;

				// After a failed top-level branch both vectors are cleared, so the next branch
				// starts empty; if nothing matches, they end empty.
				connectables.removeAll();
				indices.removeAll();
				}
			}
		}


	static boolean recoverConnectableTree(TENShapeConnectableI connectable,
					      TENShapeConnectableI connectableRef,
					      TENVectorObject connectables,
					      TENVectorInt indices)
		{
		// The match is by identity, not equals. If the reference is the top-level shape itself,
		// the vectors come back with no entries added.
		if (connectable == connectableRef)
			return true;

		if (connectable instanceof TENShapeCollectionI)
			{
			TENShapeCollectionI collection=(TENShapeCollectionI) connectable;
			for (int i=0; i<collection.getShapeCount(); i++)
				if (collection.getShapeAt(i) instanceof TENShapeConnectableI)
					{
					// Each child is tried on copies, so a failed branch leaves the caller's
					// vectors untouched; only a successful path is copied back with set.
					TENVectorObject tmpConnectables=
						new TENVectorObject(connectables);
					TENVectorInt tmpIndices=
						new TENVectorInt(indices);
					// The vectors grow innermost-first: for target C at index j inside B, itself
					// at index i inside A, the result is connectables [B, A] and indices [j, i].
					// The target itself is not added.
					tmpConnectables.insertAt(0,connectable);
					tmpIndices.insertAt(0,i);

					if (recoverConnectableTree(
						(TENShapeConnectableI) collection.getShapeAt(i),
						connectableRef,tmpConnectables,tmpIndices))
						{
						connectables.set(tmpConnectables);
						indices.set(tmpIndices);
						return true;
						}

					tmpConnectables.removeAll();
					tmpIndices.removeAll();
					}

			return false;
			}

		return false;
		}


	public static String getTextWithApostrophe(String text)
		{
		return getTextWithEnclosingChars(text,"'");
		}


	public static Object getTextWithoutApostrophe(Object text)
		{
		Object retVal = text;

		// FlowNameType and FlowNameValue are changed in place and the same object is returned; any
		// other type comes back unchanged.
		if (text instanceof String)
			retVal = getTextWithoutEnclosingChars(text.toString(), "'");
		else
			if (text instanceof FlowNameType)
				{
				((FlowNameType)text).setName(getTextWithoutEnclosingChars(((FlowNameType)text).getName(),
											  "'"));
				retVal = text;
				}
			else
				if (text instanceof FlowNameValue)
					{
					((FlowNameValue)text).setName(
						getTextWithoutEnclosingChars(((FlowNameValue)text).getName(),
									     "'"));
					retVal = text;
					}

		return retVal;
		}


	public static String getTextWithAndChar(String text)
		{
		return getTextWithEnclosingChars(text,"&");
		}


	public static String getTextWithoutAndChar(String text)
		{
		return getTextWithoutEnclosingChars(text,"&");
		}


	public static String getTextWithEnclosingChars(String text, String chars)
		{
		String tmpText=text;
		if (tmpText.length() > 0)
			{
			if (!tmpText.startsWith(chars))
				tmpText=new StringBuffer(chars).append(tmpText).toString();
			// A one-character text gets the closing chars even when it already ends with them, so
			// "'" becomes "''" instead of staying unchanged; longer text gets each end only if
			// missing, so "abc" and "'abc" both become "'abc'". Empty text is returned as is.
			if (!tmpText.endsWith(chars) || text.length() == 1)
				tmpText=new StringBuffer(tmpText).append(chars).toString();
			}

		return tmpText;
		}


	public static String getTextWithoutEnclosingChars(String text, String chars)
		{
		String tmpText=text;
		int length=tmpText.length();
		// The text must be longer than chars, so a lone "'" is kept while "''" becomes "" and
		// "'abc'" becomes "abc"; empty chars leave the text unchanged.
		if (!chars.equals("") && length > chars.length()
		    && tmpText.startsWith(chars) && tmpText.endsWith(chars))
			{
			tmpText=tmpText.substring(chars.length(),tmpText.length());
			tmpText=tmpText.substring(0,tmpText.length()-chars.length());
			}

		return tmpText;
		}


	static void setTextAttributeValue(TENListAttributes listSource, String text)
		{
		TENListAttributes tmpListText=TENListAttributes.
			findSubListWithFirstEntryOf(listSource,"<XML TextAttribute>");
		if (tmpListText == null)
			return;
		TENAttributeI tmpAttText=tmpListText.getByName("<XML TextAttribute>");

		if (tmpAttText instanceof TENMutableAttribute)
			((TENMutableAttribute) tmpAttText).setValue(text);
		}


	static void removeSAPDataTag(TENListAttributes attributes)
		{
		TENAttributeI tmpAttribute;
		TENListAttributes tmpAttributesExtension=TENListAttributes.
			findSubListWithFirstEntryOf(attributes,"<XML Element Name>","SAP:extension");
		if (tmpAttributesExtension != null)
			{
			tmpAttribute=TENListAttributes.
				findAttributeSubListWithFirstEntryOf(tmpAttributesExtension,
								     "<XML Element Name>",
								     "SAP:data");
			if (tmpAttribute != null)
				{
				// The SAP:data entry is taken out of SAP:extension first and then its own sublist
				// is emptied.
				tmpAttributesExtension.remove(tmpAttribute);
				tmpAttribute.getSubList().removeAll();
				tmpAttribute=null;
				}
			}
		}


	static void removeSAPDataDescriptionTag(TENListAttributes attributes)
		{
		TENListAttributes tmpAttributesData=TENListAttributes.
			findSubListWithFirstEntryOf(attributes,
						    new String[][] {{"<XML Element Name>",
								    "SAP:extension"},
								    {"<XML Element Name>",
								    "SAP:data"}});

		TENAttributeI tmpAttribute=TENListAttributes.
			findAttributeSubListWithFirstEntryOf(tmpAttributesData,
							     "<XML Element Name>",
							     "DESCRIPT");
		if (tmpAttribute != null)
			tmpAttributesData.remove(tmpAttribute);
		}


	static void setElementDescription(TENListAttributes attributes,
					  String description)
		{
		TENListAttributes tmpAttributes=TENListAttributes.
			findSubListWithFirstEntryOf(attributes,
						    new String[][]{{"<XML Element Name>",
								    "annotation"},
								   {"<XML TextAttribute>"}});
		// If the annotation path is missing, the STEXT text is not written either.
		if (tmpAttributes == null)
			return;
		TENAttributeI tmpAttribute=tmpAttributes.getAt(0);
		if (tmpAttribute instanceof TENMutableAttribute)
			((TENMutableAttribute) tmpAttribute).setValue(description);

		tmpAttributes=TENListAttributes.
			findSubListWithFirstEntryOf(attributes,
						    new String[][] {{"<XML Element Name>",
								    "SAP:extension"},
								    {"<XML Element Name>",
								    "SAP:data"},
								    {"<XML Element Name>",
								    "STEXT"},
								    {"<XML TextAttribute>"}});
		if (tmpAttributes == null)
			return;
		tmpAttribute=tmpAttributes.getAt(0);
		if (tmpAttribute instanceof TENMutableAttribute)
			((TENMutableAttribute) tmpAttribute).setValue(description);
		}


	/**
	 * Copies the annotation text into SAP:extension/SAP:data/DESCRIPT; nothing is written if
	 * either path is missing.
	 */
	static void synchronizeElementDescription(TENListAttributes attributes)
		{
		TENListAttributes tmpAttributes=TENListAttributes.
			findSubListWithFirstEntryOf(attributes,
						    new String[][]{{"<XML Element Name>",
								    "annotation"},
								   {"<XML TextAttribute>"}});
		if (tmpAttributes == null)
			return;
		TENAttributeI tmpAttribute=tmpAttributes.getAt(0);
		String description=tmpAttribute.getString();

		tmpAttributes=TENListAttributes.
			findSubListWithFirstEntryOf(attributes,
						    new String[][] {{"<XML Element Name>",
								    "SAP:extension"},
								    {"<XML Element Name>",
								    "SAP:data"},
								    {"<XML Element Name>",
								    "DESCRIPT"},
								    {"<XML TextAttribute>"}});
		if (tmpAttributes == null)
			return;
		tmpAttribute=tmpAttributes.getAt(0);
		if (tmpAttribute instanceof TENMutableAttribute)
			((TENMutableAttribute) tmpAttribute).setValue(description);
		}


	static TENVectorObject triggeringMessageList=null;
	final static String COMPONENT_INPUT_TYPE="operation.output.assign.target";
	final static String COMPONENT_INPUT_NAME="operation.output.assign.select";

	static void registerTriggeringMessageList(TENVectorObject triggeringMessages)
		{
		// Only the reference is stored; later changes to that vector show up in
		// getTriggeringMessageList and getTriggeringMessagesWF.
		triggeringMessageList=triggeringMessages;
		}


	public static TENVectorObject getTriggeringMessageList()
		{
		return triggeringMessageList;
		}


	static void restoreTriggeringMessagesWF(FlowSheet sheet)
		{
		sheet.poolVariables.reset();
		while (sheet.poolVariables.hasNext())
			{
			TENListAttributes tmpVariable=sheet.poolVariables.next();
			TENAttributeI tmpAttXMLType=tmpVariable.getByName("<XML Element Name>");
			// Variables declared as xsd:simpleType or xsd:complexType are skipped; every other
			// variable needs a "type" attribute.
			if (tmpAttXMLType == null
			    || (!tmpAttXMLType.getString().equals("xsd:simpleType")
				&& !tmpAttXMLType.getString().equals("xsd:complexType")))
				{
				TENAttributeI tmpAttType=tmpVariable.getByName("type");
				String tmpType=tmpAttType.getString();
				// Only "CL." types without an XSD type in the message pool get a "request"
				// message, named after entry 0 of the matching triggering message; substring(3)
				// drops the "CL." prefix.
				if (tmpType.startsWith("CL.")
				    && !sheet.poolMessages.hasXSDType(tmpType))
					{
					TENVectorObject tmpMessage=findTriggeringMessageByType(
						tmpType.substring(3,tmpType.length()));
					String tmpName="";
					if (tmpMessage != null)
						{
						tmpName=tmpMessage.getAt(0).toString();
						sheet.poolMessages.
							create("request",tmpName,tmpType,"_EVT_OBJECT");
						}
					}
				}
			}
		}


	static TENVectorObject getTriggeringMessagesWF(FlowSheet sheet)
		{
		TENVectorObject tmpVector, triggeringMessagesWF=new TENVectorObject();
		// Without a registered list the result is an empty vector, never null.
		if (triggeringMessageList == null)
			return triggeringMessagesWF;

		sheet.poolMessages.reset();
		while (sheet.poolMessages.hasNext())
			{
			TENListAttributes tmpMessageWF=sheet.poolMessages.next();
			TENAttributeI tmpAttMsgName=tmpMessageWF.getByName("name");
			// Messages whose names end in "output" or "input" are not counted as triggering
			// messages.
			if (!tmpAttMsgName.getString().endsWith("output")
			    && !tmpAttMsgName.getString().endsWith("input"))
				{
				TENListAttributes tmpXSDElement=TENListAttributes.
					findSubListWithFirstEntryOf(tmpMessageWF,
								    "<XML Element Name>",
								    "xsd:element");
				TENAttributeI tmpAttMsgType=tmpXSDElement.getByName("type");

				TENListAttributes tmpMessageVariable=
					sheet.getVariableByType(tmpAttMsgType.getString());
				TENAttributeI tmpAttMsgVarName=tmpMessageVariable.getByName("name");

				String tmpType=tmpAttMsgType.getString();
				String tmpNameLokal=tmpAttMsgVarName.getString();
				TENVectorObject tmpMessage=findTriggeringMessageByType(
					tmpType.substring(3,tmpType.length()));
				if (tmpMessage == null)
					continue;

				// Each entry holds entries 0 to 2 of the registered message, the local variable
				// name and a false flag.
				tmpVector=new TENVectorObject();
				tmpVector.add(tmpMessage.getAt(0));
				tmpVector.add(tmpMessage.getAt(1));
				tmpVector.add(tmpMessage.getAt(2));
				tmpVector.add(tmpNameLokal);
				tmpVector.add(new Boolean(false));

				triggeringMessagesWF.add(tmpVector);
				}
			}
		TENAttributeI tmpAttSequence=TENListAttributes.
			findAttributeSubListWithFirstEntryOf(sheet.attributesProcess,
							     "<XML Element Name>",
							     "sequence");
		if (tmpAttSequence != null)
			{
			TENAttributeI tmpAttribute=TENListAttributes.
				findAttributeSubListWithFirstEntryOf(tmpAttSequence.getSubList(),
								     "<XML Element Name>",
								     "choice");
			if (tmpAttribute != null)
				{
				// The choice element is removed from the process attributes, so this call changes
				// the sheet as well as reading it.
				tmpAttSequence.getSubList().remove(tmpAttribute);
				TENListAttributes tmpAttributesChoice=tmpAttribute.getSubList();
				if (tmpAttributesChoice != null)
					{
					tmpAttributesChoice.reset();
					while (tmpAttributesChoice.hasNext("sublist"))
						{
						TENListAttributes tmpAttributesConsume=
							tmpAttributesChoice.next("sublist").getSubList();
						setTriggeringState(triggeringMessagesWF,tmpAttributesConsume);
						}
					}
				}
			else
				{
				tmpAttribute=TENListAttributes.
					findAttributeSubListWithFirstEntryOf(
					tmpAttSequence.getSubList(),
					"<XML Element Name>","consume");
				if (tmpAttribute != null)
					setTriggeringState(triggeringMessagesWF,
							   tmpAttribute.getSubList());
				}
			}

		return triggeringMessagesWF;
		}

	}
