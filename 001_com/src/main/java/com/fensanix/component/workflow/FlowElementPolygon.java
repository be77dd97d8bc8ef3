/*
 * Shows one workflow element from a FlowInfoElement as a polygon on the organizer sheet. The
 * constructor takes the element's type, text, geometry and theme colors from the info element and
 * registers the shape with the sheet's event pool. For editing, getAttributesExt(…, 0) flattens
 * the XML-like tree in attributesExtended into one list, adding type-specific defaults and
 * numbering assign entries. setAttributesExt(…, 0) writes the edited list back, rebuilds or
 * renames the related assign data, derives the displayed text again via synchronizeAttributeLists,
 * marks the organizer changed and fires change events carrying the old and new lists. Painting
 * draws the polygon, vertices, a diamond for non-component types, the icon, the label and, for
 * components, a title label.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.event.ElementChangedAttributesEvent;
import com.fensanix.generic.graphics.TENGfxMouseEvent;
import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENLabel;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENImmutableAttribute;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.plaf.sap.CRMFrog.CRMFrogLookAndFeel;
import com.fensanix.generic.gui.plaf.sap.CRMFrog.CRMFrogTheme;
import com.fensanix.generic.gui.shapes.event.TENShapeChangedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeClickedEvent;
import com.fensanix.generic.gui.shapes.event.TENShapeEvent;
import com.fensanix.generic.gui.shapes.graph.TENGraphablePolygon;
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorInt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Element visualisiert im Sheet
 *
 */
public class FlowElementPolygon extends TENGraphablePolygon
implements TENWorkflowElement,
EventPoolListener {

  /**
   * Zugehoeriger Sheet
   */
  FlowOrganizerView organizer;

  /**
   * Zugehoeriges Info-Element
   */
  FlowInfoElement info;
  TENWorkflowElement insertedElement;
  
  /**
   * Second label, created only in the constructor's TYPE_COMPONENT branch and null for every other
   * type; getTitle and setTitle dereference it without a check, so they need a component element.
   */
  TENLabel title;

  /**
   * Unique Reference-ID
   */
  int urID;

  /**
   * Groesse des Icons im Shape
   */
  private final static int ICON_WIDTH = 550;
  /**
   * The icon area's height is the component label's top inset and the minimum title height;
   * ICON_WIDTH is the left and right margin of the title in adjustLabelPosition.
   */
  private final static int ICON_HEIGHT = 550;

  /**
   * Fill of the diamond drawn in paintShape; starts as the FlowCSSTheme default and is replaced by
   * the active theme's value when that theme is a FlowCSSTheme.
   */
  private Color squareColor;
  /**
   * Applied as the custom paint color in updateShapeStyle, after the style set by the superclass.
   */
  private Color bgColor;
  /**
   * Used only for TYPE_TERMINATOR labels, where paintShape sets it on the label font stroke.
   */
  private Color textColor;

  /**
   * Builds the shape in a fixed order: superclass setup from the organizer and element type,
   * layout direction and style ID, a fresh undo/redo ID, the default text, event-pool
   * registration, type-specific label setup, geometry from descriptor2D, then colors. Geometry
   * must be set before any size-dependent call such as adjustShapeSize, which reads extShape.
   */
  public FlowElementPolygon(FlowOrganizerView organizer,
      FlowInfoElement info) {
    super(organizer.getShapeContainer(), organizer.getShapeLayer(), organizer,
        info.type);
    this.organizer = organizer;
    this.info = info;
    hasShadow = false;

    // layoutDirection selects the "_h" or "_v" suffix in getAppearanceId, and styleId comes from
    // the info element, so both are set before the shape is first styled or painted.
    this.layoutDirection = organizer.getLayoutDirection();
    this.styleId = info.getStyleID();

    // Each new shape draws its own ID from the undo/redo category; setURID and setURIDTree can
    // later replace it to restore a previous identity.
    this.urID = envSys.generateID(FlowConstant.ID_CATEGORY_UNDOREDO);

    // Text
    this.setDefaultText(info.text);

    // Makes this shape a receiver of eventListChanged calls from the sheet's event pool.
    organizer.sheet.poolEvent.addListener(this);

    // Repeat elements can be neither selected nor tracked. Components get a smaller two-line label
    // pushed below the icon area and an extra title label; other types keep the superclass label
    // settings.
    switch (info.type) {
    case FlowConstant.TYPE_REPEAT:
    case FlowConstant.TYPE_REPEAT_WHILE:
      setSelectable(false);
      setTrackable(false);
      break;
    case FlowConstant.TYPE_COMPONENT:
      label.font.setSize(7);
      // The top inset of ICON_HEIGHT starts the label text under the icon area, and the zero
      // insets on the other sides let it use the full width.
      label.setLineWidth(2500);

      labelInsets.left = 0;
      labelInsets.top = ICON_HEIGHT;
      labelInsets.right = 0;
      labelInsets.bottom = 0;

      label.setLineCount(2);

      // The title font is bound to the shape container like the main label; its alignment values
      // and 1950 line width are used as they stand.
      title = envGfx.createLabel();
      title.font.component=shapeContainer;
      title.font.setSize(8);
      title.alignVertical=16;
      // set horizontal align for text
      title.alignHorizontal=1;
      title.setLineWidth(1950);
      title.setLineCount(2);

    }

    // The initial extent is the reference size for scaling connection points in getPoint and the
    // minimum height in adjustShapeSize.
    interalSetInitialExtend(info.descriptor2D.extentX, info.descriptor2D.extentY);

    interalSetShapePts(info.descriptor2D.pts);
    interalSetShapeVertices(info.descriptor2D.vertices);

    // Fallback colors for any look and feel; the block below overrides them only under a CRMFrog
    // look and feel whose current theme is a FlowCSSTheme.
    squareColor = FlowCSSTheme.SQUARE_DEFAULT_COLOR;
    bgColor = FlowCSSTheme.BG_DEFAULT_COLOR;
    textColor = FlowCSSTheme.TERMINATOR_LABELTEXT_DEFAULT_COLOR;
    // anreichern !!
    FlowUtil.synchronizeElementDescription(attributesExtended);

    LookAndFeel laf = UIManager.getLookAndFeel();
    if (laf instanceof CRMFrogLookAndFeel) {
      CRMFrogTheme ft = CRMFrogLookAndFeel.getCurrentTheme_2();

      if (ft instanceof FlowCSSTheme) {
        FlowCSSTheme fct = (FlowCSSTheme) ft;
        squareColor = fct.getElementSquareColor();
        bgColor = fct.getElementBgColor();
        // Only terminators take the theme's label text color; other types keep the default
        // textColor, which paintShape does not apply to them.
        if (info.type == FlowConstant.TYPE_TERMINATOR) {
          textColor = fct.getTerminatorLabelTextColor();
        }
      }
    }
  }


  /**
   * Adds "_h" for layout direction 0 and "_v" for 2 to the info element's appearance ID, for
   * example "X" becomes "X_v" vertically; any other direction returns whatever appearanceId
   * already holds.
   */
  public String getAppearanceId() {
    if (layoutDirection == 0) {
      appearanceId = info.getAppearanceID() + "_h";
    }
    else if (layoutDirection == 2) {
      appearanceId = info.getAppearanceID() + "_v";
    }

    return appearanceId;
  }

  public int getURID() {
    return urID;
  }

  public void setURID(int urID) {
    this.urID = urID;
  }

  /**
   * Liefert die eigene ID als Vektor
   */
  public TENVectorInt getURIDTree(boolean subsequent) {
    // Wraps the single-ID push in a new vector; the subsequent flag has no effect here because
    // this shape contributes only its own ID.
    TENVectorInt tmpVector = new TENVectorInt();
    getURIDTree(tmpVector, subsequent);
    return tmpVector;
  }

  /**
   * Legt die eigene ID auf den Vektor
   */
  public void getURIDTree(TENVectorInt urIDs, boolean subsequent) {
    // Pushes exactly one entry, the shape's own urID, and nothing for any children.
    urIDs.push(this.urID);
  }

  /**
   * Uebernimmt die ID vom Vektor
   */
  public void setURIDTree(TENVectorInt urIDs, boolean subsequent) {
    // Consumes one entry through pop, so a caller restoring IDs must order the vector so that pop
    // yields this shape's ID at this point.
    this.urID = urIDs.pop();
  }

  /**
   * Category and element state are fixed at -1, and setElementState ignores its argument.
   */
  public int getCategory() {
    return -1;
  }

  public int getElementState() {
    return -1;
  }

  public void setElementState(int state) {
  }

  /**
   * Bestimmt die Zeichenrichtung (Horizontal, Vertikal)
   */
  public void setLayoutDirection(int layoutDirection) {
    // The appearance is invalidated because getAppearanceId picks its suffix from the layout
    // direction being changed here.
    this.invalidateAppearance();
    super.setLayoutDirection(layoutDirection);
  }

  // element interface
  public boolean isCutable() { return true; }
  public boolean isCopyable() { return true; }
  public boolean isPastableInto() { return false; }
  public boolean isDeletable() { return true; }

  public boolean isLineInteractor() { return false; }

  /**
   * Converts the shape's TENSize2D into an AWT Dimension of the same width and height.
   */
  public Dimension getDimensions() {
    TENSize2D tmpSize = getSize();
    return new Dimension(tmpSize.dx, tmpSize.dy);
  }

  public void setDimensions(Dimension dm) {
    setSize(dm.width, dm.height);
  }

  // control component interface
  public String getTitle() {
    return title.getText();
  }

  public void setTitle(String title) {
    this.title.setText(title);
    // The component shape's height depends on the title's preferred height, so a new title text
    // resizes the shape.
    adjustShapeSize();
  }

  /**
   * Shorthand for the editable flat view, forWhat 0, returned in a new list.
   */
  public TENListAttributes getAttributes() {
    TENListAttributes attributes=new TENListAttributes();
    getAttributesExt(attributes,0);
    return(attributes);
  }

  /**
   * forWhat 0 builds the flat editable list from attributesExtended, 100 delegates to the
   * superclass, and any other value leaves the list unchanged. The flat names produced here,
   * including the number prefixes, are the names setAttributesExt later looks up.
   */
  public void getAttributesExt(TENListAttributes attributes,int forWhat) {

    switch (forWhat) {
    case 0:
      // First adds a read-only "<XML Element Name>" entry naming the XML element for assign,
      // complete, wait, send, subworkflow, sendMail and component; other types get no such leading
      // entry.
      switch (info.type) {
      case FlowConstant.TYPE_ASSIGN:
        attributes.add(new TENImmutableAttribute("<XML Element Name>",
            "assign"));
        break;
      case FlowConstant.TYPE_COMPLETE:
        attributes.add(new TENImmutableAttribute("<XML Element Name>",
            "complete"));
        break;
      case FlowConstant.TYPE_WAIT:
          attributes.add(new TENImmutableAttribute("<XML Element Name>",
              "consume"));
          break;
      case FlowConstant.TYPE_SEND:
          attributes.add(new TENImmutableAttribute("<XML Element Name>",
              "send"));
          break;
      case FlowConstant.TYPE_SUB_WORKFLOW:
          attributes.add(new TENImmutableAttribute("<XML Element Name>",
              "subworkflow"));
          break;
      case FlowConstant.TYPE_SENDMAIL:
        attributes.add(new TENImmutableAttribute("<XML Element Name>",
            "sendMail"));
        break;
      case FlowConstant.TYPE_COMPONENT:
        attributes.add(new TENImmutableAttribute("<XML Element Name>",
            "component"));
        break;
      }

      // Flattens attributesExtended after the element-name entry, so the defaults inserted below
      // at index 0 or 1 land in front of the copied values.
      TENListAttributes.copyFlatt(attributesExtended,attributes,forWhat,
                                   "<XML Element Name>");
      switch (info.type) {
      // An assign element with no annotation gets a default annotation text "assign" at the very
      // front of the list.
      case FlowConstant.TYPE_ASSIGN: {
        // Annotation uebermitteln
        if (attributes.getByName("assign.annotation.text")==null)
          attributes.insert(0,new TENMutableAttribute("assign.annotation.text",
                                        "assign"));
      } break;
      // Wait and send share this code: wait uses prefix "consume" with default "wait", send uses
      // prefix "send" with default "send"; the default goes to index 1, just after the
      // element-name entry.
      case FlowConstant.TYPE_WAIT:
      case FlowConstant.TYPE_SEND: {
    	String elemName = "wait";
    	String prefix = "consume";
    	if(info.type==FlowConstant.TYPE_SEND){
    		elemName = "send";
    		prefix = "send";
    	}
        if (attributes.getByName(prefix + ".annotation.text")==null)
          attributes.insert(1,new TENMutableAttribute(prefix + ".annotation.text",
        		  elemName));
      } break;
      // Both defaults are inserted at index 1, so when both are missing the MESSAGETEXT entry ends
      // up in front of the annotation entry.
      case FlowConstant.TYPE_SENDMAIL: {
      	if ( attributes.getByName("sendMail.annotation.text")==null){
      		attributes.insert(1,new TENMutableAttribute("sendMail.annotation.text","send mail"));
      	}
      	if ( attributes.getByName("sendMail.output.MESSAGETEXT")==null){
      		attributes.insert(1,new TENMutableAttribute("sendMail.output.MESSAGETEXT",""));
      	}
      } break;
      // If the subworkflow's "name" is empty it takes the value of "<XML Element Name>" from
      // attributesExtended, and an empty flat "subworkflow.name" then takes that name. A "name"
      // attribute must exist in attributesExtended. There is no break, so subworkflows continue
      // into the assign numbering below.
      case FlowConstant.TYPE_SUB_WORKFLOW: {
          String currName = "";
          TENAttributeI tmpAttribute = attributesExtended
              .getByName("name");

          // Name: nicht leer rein, dann aus XML nehmen sofern vorhanden
          if (tmpAttribute.getValue().toString().length()<1) {
            currName = attributesExtended
                .getByName("<XML Element Name>").getValue().toString();
            ((TENMutableAttribute)tmpAttribute).setValue(currName);
          }
          else
            currName = tmpAttribute.getValue().toString();

          // Name: nicht leer rein, XML bekommt Wert von Name
          tmpAttribute = attributes
          .getByName("subworkflow.name");

          if ((tmpAttribute != null) &&
              (tmpAttribute.getValue().toString().length() < 1)) {
            ((TENMutableAttribute) tmpAttribute).setValue(currName);
          }
      }
      // weiter mit der Nummerierung der Assigns
      case FlowConstant.TYPE_COMPONENT: {
        // Prefixes each assign attribute with a pair number (count/2)+1, so alternating
        // select/target entries share a number. For example, four input entries select, target,
        // select, target become "1…select", "1…target", "2…select", "2…target", such as
        // "1operation.input.assign.select". Input entries are counted in indexOutput and output
        // entries in indexInput.
        int indexInput = 0;
        int indexOutput = 0;
        for (int i = 0; i < attributes.getSize(); i++) {
          TENAttributeI tmpAttribute = attributes.getAt(i);
          if (tmpAttribute.getName().indexOf("input.assign.select") >= 0) {
            // Nummer bei Input Assigns muss mit Output Assigns existieren
            ((TENMutableAttribute) tmpAttribute).setName("" + ((indexOutput / 2) + 1) + tmpAttribute.getName());
            indexOutput++;
          }
          else if (tmpAttribute.getName()
              .indexOf("input.assign.target") >= 0) {
            ((TENMutableAttribute) tmpAttribute).setName("" + ((indexOutput / 2) + 1) + tmpAttribute.getName());
            indexOutput++;
          }
          else if (tmpAttribute.getName()
              .indexOf("output.assign.select") >= 0) {
            // Nummer bei Output Assigns muss mit Input Assigns existieren
            ((TENMutableAttribute) tmpAttribute).setName("" + ((indexInput / 2) + 1) + tmpAttribute.getName());
            ((TENMutableAttribute) tmpAttribute).setValue(FlowUtil.getTextWithoutApostrophe(tmpAttribute.getString()));
            indexInput++;
          }
          else if (tmpAttribute.getName()
              .indexOf("output.assign.target") >= 0) {
            ((TENMutableAttribute) tmpAttribute).setName("" + ((indexInput / 2) + 1) + tmpAttribute.getName());
            indexInput++;
          }
        }
      } break;
      default: {
      } break;
      }

      break;

    case 100:
      // Attribute view 100 is handled entirely by the superclass.
      super.getAttributesExt(attributes,forWhat);
      break;

    default:
    }
  }


  /**
   * Takes an edited list in the format produced by getAttributesExt for the same forWhat and
   * applies it. After the forWhat-specific work, every call resynchronizes the lists, marks the
   * organizer changed, invalidates the shape and fires two events.
   */
  public void setAttributesExt(TENListAttributes newAttributes,int forWhat) {

    // The old flat view is captured before anything is modified and becomes the "before" list of
    // the ElementChangedAttributesEvent sent at the end.
    TENListAttributes attributesOld=new TENListAttributes();
    getAttributesExt(attributesOld,0);

    switch (forWhat) {
    case 0: {
      // The flat values are written back into attributesExtended first; entries added to
      // newAttributes by the type cases below come after this copy, so in this call they reach
      // newAttributes and the change event, not attributesExtended.
      TENListAttributes.copyFromFlatt(newAttributes,attributesExtended,
          forWhat);
      switch (info.type) {
        // Assign and every type handled by the default branch drop the SAP data tag from
        // attributesExtended; complete does not.
        case FlowConstant.TYPE_ASSIGN:
            FlowUtil.removeSAPDataTag(attributesExtended);
            break;

      case FlowConstant.TYPE_COMPLETE: {
      } break;

      // For wait, the event object is the part of "consume.event.name" after its last dot, for
      // example "a.b.Order" gives "Order" and a name without a dot gives an empty object.
      // "consume.event.name" must be present in newAttributes.
      case FlowConstant.TYPE_WAIT: {
    	  if (newAttributes.getByName("consume.annotation.text") == null) {
    		  newAttributes.add(new TENMutableAttribute(
    				  "consume.annotation.text", "wait"));
    	  }
          TENMutableAttribute eventObjectAttr = (TENMutableAttribute)newAttributes.getByName("consume.event.object");
          String objectStr = "";
          if (eventObjectAttr == null) {
          	 eventObjectAttr = new TENMutableAttribute("consume.event.object","");
          	 newAttributes.add(eventObjectAttr);
          }
          TENMutableAttribute eventNameAttr = (TENMutableAttribute)newAttributes.getByName("consume.event.name");
          String nameStr = eventNameAttr.getString();
          int lastIndexInt = nameStr.lastIndexOf(".");
          if (lastIndexInt > -1) {
            objectStr = nameStr.substring(lastIndexInt + 1);
          }
          eventObjectAttr.setValue(objectStr);
      } break;
      // Same derivation as for wait, using the "send." prefix: "send.event.object" becomes the
      // text after the last dot of "send.event.name".
      case FlowConstant.TYPE_SEND: {
    	  if (newAttributes.getByName("send.annotation.text") == null) {
    		  newAttributes.add(new TENMutableAttribute(
    				  "send.annotation.text", "send"));
    	  }
          TENMutableAttribute eventObject = (TENMutableAttribute)newAttributes.getByName("send.event.object");
          String object = "";
          if (eventObject == null) {
          	 eventObject = new TENMutableAttribute("send.event.object","");
          	 newAttributes.add(eventObject);
          }
          TENMutableAttribute eventName = (TENMutableAttribute)newAttributes.getByName("send.event.name");
          String name = eventName.getString();
          int lastIndex = name.lastIndexOf(".");
          if (lastIndex > -1) {
            object = name.substring(lastIndex + 1);
          }
          eventObject.setValue(object);
      } break;
      // Copies each numbered output select value ("1operation.output.assign.select", "2…", …) into
      // the assign sublists of the "output" sublist, in order. Then, for each assign in the
      // "input" sublist, compares its target with the numbered flat target; a changed target
      // renames the matching message variable and sheet variable before the target itself is
      // updated. Every numbered flat attribute that is looked up must exist.
      case FlowConstant.TYPE_COMPONENT: {
          TENAttributeI tmpAttName = attributesExtended.getByName("name");
          int index = 1;
          TENListAttributes tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(
              attributesExtended, "<XML Element Name>", "output");
          if (tmpAttributes != null) {
            tmpAttributes.reset();
            while (tmpAttributes.hasNext("sublist")) {
              TENListAttributes tmpAttributesAssign = tmpAttributes.next("sublist").getSubList();
              TENAttributeI tmpAttribute = newAttributes.getByName(
                  "" + (index++) + "operation." + "output" + ".assign.select");
              ((TENMutableAttribute) tmpAttributesAssign.getByName("select"))
                  .setValue(tmpAttribute.getValue().toString());
            }
          }
          tmpAttributes = TENListAttributes.findSubListWithFirstEntryOf(
              attributesExtended, "<XML Element Name>", "input");
          if (tmpAttributes != null) {
            tmpAttributes.reset();
            index = 1;
            while (tmpAttributes.hasNext("sublist")) {
              TENListAttributes tmpAttributesAssign = tmpAttributes.next("sublist").getSubList();
              TENAttributeI tmpAttributeTarget = tmpAttributesAssign.getByName("target");
              TENAttributeI tmpAttribute = newAttributes.getByName(
                  "" + index + "operation." + "input" + ".assign.target");
              if (!tmpAttributeTarget.getString().equals(tmpAttribute.getString())) {
                // Variable in der Message umbenennen
                TENListAttributes tmpListMessage = organizer.sheet.getMessage(
                    tmpAttName.getString() + "input");
                TENListAttributes tmpListMsgVariable = null;
                TENAttributeI tmpAttMsgVariableName = null;
                tmpListMessage.reset();
                // The loop breaks with tmpAttMsgVariableName on the matching entry; on a mismatch
                // it is reset to null, so after the loop it is non-null only for an entry whose
                // name equals the old target.
                while (tmpListMessage.hasNext("sublist")) {
                  tmpListMsgVariable = tmpListMessage.next("sublist").getSubList();
                  tmpAttMsgVariableName = tmpListMsgVariable.getByName("name");
                  if (tmpAttMsgVariableName.getString().equals(tmpAttributeTarget.getString())) {
                    break;
                  }
                  tmpAttMsgVariableName = null;
                }
                if (tmpAttMsgVariableName != null) {
                  ((TENMutableAttribute) tmpAttMsgVariableName).setValue(tmpAttribute.getValue());
                }
                // Variable im Sheet umbenennen
                TENListAttributes tmpListVariable = organizer.sheet.getVariableForModify(
                    FlowUtil.replaceString(tmpAttributeTarget.getString(), " ", "_"));
                if (tmpListVariable != null) {
                  TENAttributeI tmpAttVariableName = tmpListVariable.getByName("name");
                  if (tmpAttVariableName != null) {
                    ((TENMutableAttribute) tmpAttVariableName).setValue(tmpAttribute.getValue());
                    // After renaming, the sheet is told which variable list changed and what its
                    // new name is.
                    organizer.sheet.setVariableModified(tmpListVariable,
                        tmpAttribute.getValue().toString());
                  }
                }
                ((TENMutableAttribute) tmpAttributeTarget).setValue(tmpAttribute.getValue());
              }
              index++;
            }
            // This break runs only when an "input" sublist exists; without one, control falls
            // through into the subworkflow handling below.
            break;
          }
          // ohne Input-Liste weiter wie beim Subworkflow
      }

      // Derives the short name from the LABEL text as the part after the last "/", for example
      // "/proc/sub/Approve" gives "Approve". It writes this into the short text, creating that
      // entry at the LABEL entry's position when missing, and shows it as the element's text;
      // without a LABEL entry the text is set to an empty string.
      case FlowConstant.TYPE_SUB_WORKFLOW: {
          attributesExtended.getByName("name");

          int index = 1;
          int tmIndex = 0;
          String spokenName = "";
          String fullName = "";
          TENListAttributes tmpAttributesInput = null;

            TENAttributeI attrName =  newAttributes.getByName(
            		"subworkflow.SAP:extension.SAP:properties.SAP:LABEL.text");

            if (attrName != null) {
            	//get PositionNumber
            	tmIndex = TENListAttributes.indexOf(newAttributes, attrName);
            	fullName = attrName.getString();
            	String[] splitArray = FlowUtil.split(fullName.toString(), "/");
            	if (splitArray.length > 0)
            		spokenName = splitArray[splitArray.length - 1];

            	attrName =  newAttributes.getByName(
		            	"subworkflow.SAP:extension.SAP:properties.SAP:short.text");
            	if (attrName == null) {
            		attrName = new TENMutableAttribute("subworkflow.SAP:extension.SAP:properties.SAP:short.text",
            																"");
            		newAttributes.insert(tmIndex, attrName);
            	}
            	((TENMutableAttribute) attrName).setValue(spokenName);
            }
            // This text can be replaced again by synchronizeAttributeLists at the end of this
            // method if a dublin:title entry is found.
            setText(spokenName);

                // The names are crossed: tmpAttributesInput holds the "output" sublist and
                // tmpAttributesOutput holds the "input" sublist, matching the crossed numbering in
                // getAttributesExt. Missing sublists are replaced by new standalone lists, each
                // tagged "input".
                tmpAttributesInput = TENListAttributes.findSubListWithFirstEntryOf(
                    attributesExtended, "<XML Element Name>", "output");

                TENListAttributes tmpAttributesOutput = TENListAttributes.findSubListWithFirstEntryOf(
                    attributesExtended, "<XML Element Name>", "input");
                if (tmpAttributesOutput==null) {
                	tmpAttributesOutput = new TENListAttributes();
                	tmpAttributesOutput.add(new TENMutableAttribute("<XML Element Name>",
                					"input"));
                }
                if (tmpAttributesInput==null) {
                	tmpAttributesInput = new TENListAttributes();
                	tmpAttributesInput.add(new TENMutableAttribute("<XML Element Name>",
                					"input"));
                }
                //alte Objekte loeschen
                tmpAttributesInput.reset();
                // Keeps only the first two entries of each sublist and removes the rest from the
                // end backwards, so a list of size 5 loses indices 4, 3 and 2 before the assigns
                // are rebuilt.
                for (int i = tmpAttributesOutput.getSize() - 1; i >= 2; i--)
                	tmpAttributesOutput.remove(i);

                for (int i = tmpAttributesInput.getSize() - 1; i >= 2; i--) {
                	tmpAttributesInput.remove(i);
                }

                // durch die Liste iterieren
                while (newAttributes.hasNext()) {
                	TENAttributeI attr = newAttributes.next();
                	if (attr.getName().indexOf("output.assign.select") > -1) {
                		((TENMutableAttribute) attr).setValue(attr.getValue().toString());
                		TENMutableAttribute newMuattr = new TENMutableAttribute("select", attr
                										.getValue());
                		TENListAttributes assign = TENListAttributes
                										.findLastSubListWithFirstEntryOf(
                												tmpAttributesInput,
                												"<XML Element Name>", "assign");
                		if (assign != null) {
                			TENAttributeI muattri = assign.getByName("select");
                			if (muattri != null) {
                				assign = new TENListAttributes();
                				assign.add(new TENMutableAttribute("<XML Element Name>",
                												"assign"));
                				tmpAttributesInput.add(new TENMutableAttribute("sublist",
                								assign));
                			}
                		}
                		else {
                			assign = new TENListAttributes();
                			assign.add(new TENMutableAttribute("<XML Element Name>",
                											"assign"));
                			tmpAttributesInput.add(new TENMutableAttribute("sublist",
                										assign));
                		}
                		assign.add(newMuattr);
                	}
                	else if (attr.getName().indexOf("input.assign.select") > -1) {
                		TENMutableAttribute newMuattr = new TENMutableAttribute("select", attr
                								.getValue());
                		TENListAttributes assign = TENListAttributes
                								.findLastSubListWithFirstEntryOf(
                								tmpAttributesOutput,
                								"<XML Element Name>", "assign");
                		if (assign != null) {
                			TENAttributeI muattri = assign.getByName("select");
                			if (muattri != null) {
                				assign = new TENListAttributes();
                				assign.add(new TENMutableAttribute("<XML Element Name>",
                												"assign"));
                				tmpAttributesOutput.add(new TENMutableAttribute("sublist",
               									assign));
                            }
                        }
                            else {
                                assign = new TENListAttributes();
                                assign.add(new TENMutableAttribute("<XML Element Name>",
                                    "assign"));
                                tmpAttributesOutput.add(new TENMutableAttribute("sublist",
                                    assign));
                            }
                            assign.add(newMuattr);
                        }
                        else if (attr.getName().indexOf("output.assign.target") > -1) {
                          TENMutableAttribute newMuattr = new TENMutableAttribute("target", attr.getValue());
                          TENListAttributes assign = TENListAttributes.
                                  findLastSubListWithFirstEntryOf(tmpAttributesInput,
                                      "<XML Element Name>", "assign");
                          if (assign != null) {
                            TENAttributeI muattri = assign.getByName("target");
                            if (muattri != null) {
                              assign = new TENListAttributes();
                              assign.add(new TENMutableAttribute("<XML Element Name>", "assign"));
                              tmpAttributesInput.add(new TENMutableAttribute("sublist",
                                  assign));
                            }
                          }
                          else {
                            assign = new TENListAttributes();
                            assign.add(new TENMutableAttribute("<XML Element Name>", "assign"));
                            tmpAttributesInput.add(new TENMutableAttribute("sublist",
                                assign));
                          }
                          assign.add(newMuattr);
                        }
                        else if (attr.getName().indexOf("input.assign.target") > -1) {
                          TENMutableAttribute newMuattr = new TENMutableAttribute("target", attr.getValue());
                          TENListAttributes assign = TENListAttributes.
                                  findLastSubListWithFirstEntryOf(tmpAttributesOutput,
                                      "<XML Element Name>", "assign");
                          if (assign != null) {
                          TENAttributeI muattri = assign.getByName("target");
                          if (muattri != null) {
                            assign = new TENListAttributes();
                            assign.add(new TENMutableAttribute("<XML Element Name>", "assign"));
                            tmpAttributesOutput.add(new TENMutableAttribute("sublist",
                                assign));
                            }
                          }
                          else {
                          assign = new TENListAttributes();
                          assign.add(new TENMutableAttribute("<XML Element Name>", "assign"));
                          tmpAttributesOutput.add(new TENMutableAttribute("sublist",
                              assign));
                          }
                          assign.add(newMuattr);

                        }
                        index++;
                    }

              } break;

        // Send-mail elements get a default documentation title "sendmail" in newAttributes if the
        // edited list has none.
        case FlowConstant.TYPE_SENDMAIL: {
          TENAttributeI tmpAttrTitle = newAttributes.getByName("operation.documentation.dublin:title.text");
          if (tmpAttrTitle==null)
          	newAttributes.add(new TENMutableAttribute("operation.documentation.dublin:title.text", "sendmail"));
        } break;


        default: {
          FlowUtil.removeSAPDataTag(attributesExtended);
      } break;
      }
      // The element description in attributesExtended is synchronized again after the
      // type-specific edits.
      FlowUtil.synchronizeElementDescription(attributesExtended);
    } break;

    case 100:
      super.setAttributesExt(newAttributes,forWhat);
      break;

    default:
    }

    // Runs for every forWhat, including 100 and unknown values: displayed text and component title
    // are derived again from the attributes before the shape is invalidated.
    synchronizeAttributeLists();
    ((FlowOrganizerView)graphgroup).setChanged(true);

    invalidate();

    // The shape-changed event goes through the shape's own event processing first; the mediator
    // then receives old and new lists, where the new list includes any defaults added above.
    processShapeEvent(new TENShapeChangedEvent(this));
    ((FlowEventMediator)getEventMediator()).mediateElementEvent(
    				new ElementChangedAttributesEvent(this,attributesOld, newAttributes));
  }


  /**
   * Maps a connector position 0–7 to an index into ptsConnect (0→7, 1→0, 2→1, 3→6, 4→2, 5→5, 6→4,
   * 7→3). It scales that point from the descriptor extent to the current shape size and offsets it
   * by the location. For example, x 500 with extentX 1000, extShape.dx 2000 and location.x 100
   * gives 100 + round(500·2000/1000) = 1100. Unknown positions, a null info or too few connection
   * points yield (Integer.MIN_VALUE, Integer.MIN_VALUE).
   */
  public Point getPoint(TENVectorInt index,int position) {

    int tmpIndex = -1;
    switch (position) {

    case 0:
      tmpIndex = 7;
      break;
    case 1:
      tmpIndex = 0;
      break;
    case 2:
      tmpIndex = 1;
      break;

    case 3:
      tmpIndex = 6;
      break;
    case 4:
      tmpIndex = 2;
      break;

    case 5:
      tmpIndex = 5;
      break;
    case 6:
      tmpIndex = 4;
      break;
    case 7:
      tmpIndex = 3;
      break;
    }

    if ((info != null) &&
        (tmpIndex >= 0) && (tmpIndex < info.descriptor2D.ptsConnect.length))
      return new Point(location.x +
          (int) Math.round( (info.descriptor2D.ptsConnect[tmpIndex].x * extShape.dx) /
                           extentX),
                       location.y +
          (int) Math.round( (info.descriptor2D.ptsConnect[tmpIndex].y * extShape.dy) /
                           extentY));
    else
      return new Point(Integer.MIN_VALUE,Integer.MIN_VALUE);
  }

  /**
   * Falls back to the info element's text when the shape's own text is null or empty, and to an
   * empty string when that is empty too; it never returns null.
   */
  public String getText() {
    String ret = "";

    ret = super.getText();

    if (ret == null || ret.length() == 0) {
      ret = info.text != null && info.text.length() > 0 ? info.text : "";
    }

    return ret;
  }

  /**
   *  Attribut - Liste anreichern
   */
  public void synchronizeAttributeLists() {
      super.synchronizeAttributeLists();

      if ((attributesShape == null) || (attributesExtended == null) ||
          (info == null))
          return;

    boolean foundText = false;

    switch (info.type) {
    // Components take their text from SAP:extension/SAP:properties/SAP:LABEL and their title from
    // …/SAP:short. A missing or empty LABEL clears the text, while a missing or empty short text
    // leaves the title unchanged.
    case FlowConstant.TYPE_COMPONENT: {
      TENListAttributes tmpList = TENListAttributes.findSubListWithFirstEntryOf(
          attributesExtended
          , new String[][] {
          {"<XML Element Name>", "SAP:extension"}
          ,{"<XML Element Name>", "SAP:properties"}
          ,{"<XML Element Name>", "SAP:LABEL"}
          ,{"<XML TextAttribute>"}
            });
      if (tmpList != null) {
        TENAttributeI tmpAtt = tmpList.getAt(0);
        String tmpText = tmpAtt.stringValue();
        if (tmpText.length() > 0) {
          setText(tmpText);
          foundText = true;
        }
      }
      tmpList = TENListAttributes.findSubListWithFirstEntryOf(
          attributesExtended
          , new String[][] {
          {"<XML Element Name>", "SAP:extension"}
          ,{"<XML Element Name>", "SAP:properties"}
          ,{"<XML Element Name>", "SAP:short"}
          ,{"<XML TextAttribute>"}
            });
        if (tmpList != null) {
          TENAttributeI tmpAtt = tmpList.getAt(0);
          String tmpText = tmpAtt.stringValue();
          if (tmpText.length() > 0) {
            setTitle(tmpText);
          }
        }

		if (!foundText) {
			setText("");
		}

		adjustShapeSize();
    } break;
    // Subworkflow and send-mail elements read the first value of the second entry's sublist in the
    // dublin:title list. Any exception from a missing or differently shaped structure is swallowed
    // and leaves the text as it was, and the shape is not resized here.
    case FlowConstant.TYPE_SUB_WORKFLOW:
    case FlowConstant.TYPE_SENDMAIL: {
    	TENListAttributes titleList = TENListAttributes.findDeepSubListWithEntryOf(
    			attributesExtended, "<XML Element Name>", "dublin:title");
    	if (titleList != null){
    		try {
	    		String newText = titleList.getAt(1).getSubList().getAt(0).getString();
	    		setText(newText);
	    		foundText = true;
    		}
    		catch (Exception e){}
    	}
    } break;
    // Every other type tries several sources in turn and stops at the first non-empty text: the
    // annotation text, a further XML lookup, then SAP:extension/SAP:data/STEXT, then "assign" for
    // assign elements, and finally an empty text.
    default: {
      TENListAttributes tmpList = TENListAttributes.findSubListWithFirstEntryOf(
          attributesExtended
          , new String [][] {
            {"<XML Element Name>", "annotation"}
            ,{"<XML TextAttribute>"}
      });
      if (tmpList != null) {
        TENAttributeI tmpAtt = tmpList.getAt(0);
        String tmpText = tmpAtt.stringValue();
        if (tmpText.length() > 0) {
          setText(tmpText);
          foundText = true;
        }
      }

      if (!foundText) {

        tmpList = TENListAttributes.findSubListWithFirstEntryOf(
            attributesExtended
            , new String[][] {
            {"<XML Element Name>", "SAP:extension"}
            ,{"<XML Element Name>", "SAP:data"}
            ,{"<XML Element Name>", "DESCRIPT"}
            ,{"<XML TextAttribute>"}
              });
          tmpList = TENListAttributes.findSubListWithFirstEntryOf(
              attributesExtended
              , "<XML Element Name>", "");
        if (tmpList != null) {
          TENAttributeI tmpAtt = tmpList.getAt(0);
          String tmpText = tmpAtt.stringValue();
          if (tmpText.length() > 0) {
            setText(tmpText);
            foundText = true;
          }
        }

      }

      if (!foundText) {
        tmpList = TENListAttributes.findSubListWithFirstEntryOf(
            attributesExtended
            , new String [][] {
              {"<XML Element Name>", "SAP:extension"}
              ,{"<XML Element Name>", "SAP:data"}
              ,{"<XML Element Name>", "STEXT"}
              ,{"<XML TextAttribute>"}
        });
        if (tmpList != null) {
          TENAttributeI tmpAtt = tmpList.getAt(0);
          String tmpText = tmpAtt.stringValue();
          if (tmpText.length() > 0) {
            setText(tmpText);
            foundText = true;
          }
        }
      }
      if (!foundText && (info.type == FlowConstant.TYPE_ASSIGN)) {
        setText("assign");
        foundText = true;
      }

      if (!foundText) {
        setText("");
      }

      adjustShapeSize();
    } break;
    }
  }

  /**
   * A component's height becomes the larger of its descriptor height and label height plus the
   * icon or title height, whichever is taller. For example, extentY 1000, label 300 and title 200
   * give 300 + 550 = 850, so 1000 is kept. Other types only widen the label's line width to the
   * shape width plus 250.
   */
  public void adjustShapeSize() {
    switch (info.type) {
    case FlowConstant.TYPE_COMPONENT: {
      TENSize2D extTitle = title.getPreferredSize();
      TENSize2D extLabel = label.getPreferredSize();

      int tmpHeight = Math.max(ICON_HEIGHT, extTitle.dy);
      extShape.dy = Math.max((int)info.descriptor2D.extentY,extLabel.dy + tmpHeight);
    } break;
    default: {
      label.setLineWidth(extShape.dx + 250);
    }
    }
  }

  /**
   * The displayed text is taken from info.text, while the argument is written into the annotation
   * sublist's text when attributesExtended has one; the constructor passes info.text, so both
   * agree there.
   */
  public void setDefaultText(String text) {
    setText(info.text);

    TENListAttributes tmpList1 = TENListAttributes.findSubListWithFirstEntryOf(
        attributesExtended
        , "<XML Element Name>", "annotation");
    if (tmpList1 != null)
      FlowUtil.setTextAttributeValue(tmpList1, text);
  }

  /**
   * Only components release their "name" from the sheet's number pool; other types hold nothing
   * there.
   */
  protected void deleteNumbers() {
    switch (info.type) {
    case FlowConstant.TYPE_COMPONENT:
      TENAttributeI tmpAttribute = getShapeAttributeExt("name");
      organizer.sheet.poolNumbers.delete(tmpAttribute.getString());
      break;
    default : break;
    }
  }

  /**
   * Reads the "message" attribute of the "input" sublist, crossed against the method name like the
   * sublists in setAttributesExt; it returns an empty string when the list, sublist or attribute
   * is missing.
   */
  protected String getOutputMessageName() {
    if (attributesExtended != null) {
      TENListAttributes tmpList = TENListAttributes.findSubListWithFirstEntryOf(
            attributesExtended,
            "<XML Element Name>",
            "input");
      if (tmpList != null) {
        TENAttributeI tmpAtt = tmpList.getByName("message");
        if (tmpAtt != null) {
        	return tmpAtt.stringValue();
        }
      }
    }

    return "";
  }

  /**
   * The counterpart of getOutputMessageName, reading the "message" attribute of the "output"
   * sublist, with the same empty-string result when anything is missing.
   */
  protected String getInputMessageName() {
    if (attributesExtended != null) {
      TENListAttributes tmpList = TENListAttributes.findSubListWithFirstEntryOf(
            attributesExtended,
            "<XML Element Name>",
            "output");
      if (tmpList != null) {
        TENAttributeI tmpAtt = tmpList.getByName("message");
        if (tmpAtt != null) {
        	return tmpAtt.stringValue();
        }
      }
    }

    return "";
  }

    /**
     * The background color is applied after the superclass style so the theme color wins over the
     * style's own fill.
     */
    protected void updateShapeStyle() {
        super.updateShapeStyle();
        paint.setColorInstanceCustom(bgColor);
    }

    /**
     * Paints in layers: the polygon, then only vertices with belongsTo 0, the diamond for
     * non-components, the icon, the label and the title. The label is zoomed and positioned first
     * so it is drawn at the current zoom. A RuntimeException is printed and stops the rest of this
     * shape's painting instead of propagating.
     */
    protected void paintShape(TENGraphics gfx) {

        try {

            label.font.setZoom(envGfx.zoom);
            adjustLabelPosition();
            paintPolygon(gfx,ptsShape);
            gfx.use(stroke,TENGraphics.PAINT_NULL);
            for (int i=0; i<vertices.length; i++)
                if (vertices[i].belongsTo==0)
                    paintVertex(gfx,vertices[i]);

            if (info.type != FlowConstant.TYPE_COMPONENT) {
                // The diamond is centered in the bounds with half-diagonals of width/2.5 and
                // height/2.5; a 1000-wide shape gives 400, so the diamond spans 800 units. The
                // points are left, top, right and bottom, each converted to zoomed coordinates.
                int xMid=getBounds().getCenterX();
                int yMid=getBounds().getCenterY();
                int widthCorr=(int)(getBounds().getWidth()/2.5);
                int heightCorr=(int)(getBounds().getHeight()/2.5);

                // One device unit expressed in zoomed logical units; the black outline is pushed
                // out by this amount at each corner so it sits just outside the filled diamond.
                int oneLog=envGfx.zoomValue(envGfx.toLog(1));

                int[] ptsSquareX=new int[] {
                    envGfx.zoomValue(xMid-widthCorr),
                    envGfx.zoomValue(xMid),
                    envGfx.zoomValue(xMid+widthCorr),
                    envGfx.zoomValue(xMid)
                };
                int[] ptsSquareY=new int[] {
                    envGfx.zoomValue(yMid),
                    envGfx.zoomValue(yMid-heightCorr),
                    envGfx.zoomValue(yMid),
                    envGfx.zoomValue(yMid+heightCorr)
                };

                gfx.setColor(squareColor);
                gfx.fillPolygon(ptsSquareX, ptsSquareY);

                gfx.setColor(Color.black);
                gfx.drawLine(ptsSquareX[0]-oneLog, ptsSquareY[0], ptsSquareX[1], ptsSquareY[1]-oneLog);
                gfx.drawLine(ptsSquareX[1], ptsSquareY[1]-oneLog, ptsSquareX[2]+oneLog, ptsSquareY[2]);
                gfx.drawLine(ptsSquareX[2]+oneLog, ptsSquareY[2], ptsSquareX[3], ptsSquareY[3]+oneLog);
                gfx.drawLine(ptsSquareX[3], ptsSquareY[3]+oneLog, ptsSquareX[0]-oneLog, ptsSquareY[0]);
            }


            if(icon != null)
                paintIcon(gfx, icon.getImage());

            // The terminator text color is set on the label stroke right before the label is
            // painted.
            if (info.type == FlowConstant.TYPE_TERMINATOR) {
                label.font.stroke.setColorInstanceCustom(textColor);
            }

            label.paint(gfx);

            // Only components have a title; it gets the current zoom just like the label.
            if (title!=null) {
              title.font.setZoom(envGfx.zoom);
              title.paint(gfx);
            }
        }
        catch(RuntimeException e) {
            e.printStackTrace();
        }
    }

  /**
   * Converts the mouse point to logical coordinates by adding the viewport offset and dezooming
   * with the group's zoom. The shared envGfx.zoom is set only for this conversion and then
   * restored, so other painting is not affected. On a hit, assign elements show their "name",
   * others the SAP:extension/SAP:properties/SAP:DESCRIPT text when that list has exactly two
   * entries with a sublist second; everything else goes to the superclass.
   */
  protected String getTooltipText(Point at) {
    double z = envGfx.zoom;
    envGfx.zoom = graphgroup.getZoomValue();
    int x2 = envGfx.dezoomValue(at.x + graphgroup.viewport.getViewportOffsetX());
    int y2 = envGfx.dezoomValue(at.y + graphgroup.viewport.getViewportOffsetY());
    envGfx.zoom = z;

    if (internalIsHitShape(x2, y2)) {
        // This one-argument form returns a list for view 100, which getAttributesExt(…, int) hands
        // to the superclass.
        TENListAttributes list = getAttributesExt(100);

        if (getType() == FlowConstant.TYPE_ASSIGN) {
            TENAttributeI attrib = list.getByName("name");
            if (attrib != null) {
                return attrib.getString();
            }
        }
        else {
            list = TENListAttributes.findSubListWithFirstEntryOf(
                list,
                "<XML Element Name>", "SAP:extension");

            if (list != null) {
                list = TENListAttributes.findSubListWithFirstEntryOf(
                    list,
                    "<XML Element Name>", "SAP:properties");
            }
            if (list != null) {
                list = TENListAttributes.findSubListWithFirstEntryOf(list
                    , "<XML Element Name>", "SAP:DESCRIPT");
            }

            if (list != null) {

                if (list.getSize() == 2 &&
                    list.getAt(1).isSubList()) {
                    list = list.getAt(1).getSubList();
                    return list.getAt(0).getString();

                }

            }
        }
    }

    return super.getTooltipText(at);
  }


    /**
     * Finds the first sublist at any depth whose element name equals xmlElement and sets the first
     * entry of its "<XML TextAttribute>" sublist; if either list is missing, nothing changes.
     */
    public  void setAttributeExtValue(String xmlElement,Object value)
    {
        TENListAttributes attr = TENListAttributes.findDeepSubListWithFirstEntryOf(
                                        attributesExtended
                                        ,"<XML Element Name>"
                                        ,xmlElement);
        if ( attr !=null) {
            TENListAttributes mutAttr = TENListAttributes.findSubListWithFirstEntryOf(
                                            attr
                                            ,"<XML TextAttribute>");
            if (mutAttr != null)
                ((TENMutableAttribute)mutAttr.getAt(0)).setValue(value);

        }
    }

  protected void fireShapeEvent(TENShapeEvent event) {
    super.fireShapeEvent(event);
  }

  /**
   * A click on the polygon or label of the start element fires a TENShapeClickedEvent in place of
   * the superclass handling; every other event, and clicks on other shapes, go to the superclass.
   */
  public void processMouseEvent(TENGfxMouseEvent event) {
    int x = event.x();
    int y = event.y();
    if ((this.isHitPolygon(x, y, this.ptsShape) || this.isLabelHit(x, y)) &&
        isStartElement())
      fireShapeEvent(new TENShapeClickedEvent(this, event));
    else
      super.processMouseEvent(event);
  }

  /**
   * A start element is a terminator that is the first shape (index 0) of its parent group, and
   * whose parent's parent is a FlowOrganizerView. The cast to FlowGlassGroup is reached only after
   * the first two checks pass, so the parent must then be a FlowGlassGroup.
   */
  public boolean isStartElement() {
    boolean retVal = (
      info.type == FlowConstant.TYPE_TERMINATOR &&
      parent.getParent() instanceof FlowOrganizerView &&
      ((FlowGlassGroup)parent).getShapeIndex(this)==0);

    return retVal;
  }

    public FlowInfoElement getInfoElement() {
        return info;
    }

  /**
   * After the superclass entries, adds "navigate into" for components built in the modeler and for
   * subworkflows with a non-empty subprocess ID, and "duplicate" for agent components. A separator
   * is added only when the menu already has items.
   */
  protected void fillPopupMenu(JPopupMenu menu) {
    super.fillPopupMenu(menu);

    int type = getType();

    if ( (type == FlowConstant.TYPE_COMPONENT &&
         FlowUtil.wasBuiltInModeler(this))
        || (type == FlowConstant.TYPE_SUB_WORKFLOW &&
         !FlowUtil.getSubProcessID(this).equals("")) ) {

        if (menu.getComponentCount() > 0)
            menu.addSeparator();
        JMenuItem item = new JMenuItem();
        item.setAction(new FlowEditor.NavigateIntoAction(this));
        item.setText(uiManager.getString(TENWorkflowConstant.CONTEXT_MENU_NAVIGATE_INTO));
        menu.add(item);
    }
    if ( (type == FlowConstant.TYPE_COMPONENT) &&
            FlowUtil.isAgentComponent(FlowUtil.getSubProcessID(this))) {
        if (menu.getComponentCount() > 0)
            menu.addSeparator();
        JMenuItem item = new JMenuItem();
        item.setAction(new FlowEditor.DuplicateWorkflow(this));
        item.setText(uiManager.getString(TENWorkflowConstant.CONTEXT_MENU_DUPLICATE));
        menu.add(item);
    }
  }

    /**
     * Returns a new list with attributesExtended copied for the given view, so callers do not get
     * the internal list object itself.
     */
    public TENListAttributes getWorkflowElementAttributes(int forWhat){
        TENListAttributes retVal = new TENListAttributes();
        TENListAttributes.copy(attributesExtended, retVal, forWhat);

        return retVal;
    }

    /**
     * Callback from the sheet event pool registered in the constructor; it currently has no effect
     * for any element type.
     */
    public void eventListChanged(EventListEvent ev){
        if (info.type == FlowConstant.TYPE_SEND){
            //do nothing
        }
    }

    /**
     * After the superclass places the label, the title is placed for every type except
     * subworkflows. It sits ICON_WIDTH in from both sides, 50 below the top, with a height of the
     * icon height or the title's preferred height, whichever is larger. For example, location.x 0
     * and width 2500 give a title from x 550 to 1950.
     */
    public void adjustLabelPosition()
    {
        super.adjustLabelPosition();

        if (type != FlowConstant.TYPE_SUB_WORKFLOW) {
            if (title!=null) {
                TENSize2D extTitle = title.getPreferredSize();

                // Taking the larger of icon height and title height keeps the title box at least
                // as tall as the icon area.
                int titleHeight = Math.max(ICON_HEIGHT, extTitle.dy);

                if (type == FlowConstant.TYPE_SUB_WORKFLOW) {

                    title.setBounds(
                                    location.x+(getWidth()-extTitle.dx)/2
                                    ,getBounds().bottom+envGfx.toLog(3)
                                    ,location.x+(getWidth()+extTitle.dx)/2
                                    ,getBounds().bottom+envGfx.toLog(3)+titleHeight);
                }
                else
                    title.setBounds(location.x+ICON_WIDTH,location.y+50,
                                    location.x+extShape.dx-ICON_WIDTH,location.y+50+titleHeight);
            }
        }


    }



}
