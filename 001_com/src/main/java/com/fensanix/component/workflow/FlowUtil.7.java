package com.fensanix.component.workflow;
import com.fensanix.component.workflow.condition.FlowCondition;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.struct.TENVectorObject;
import com.fensanix.generic.struct.TENVectorString;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class FlowUtil implements TENWorkflowConstant {

  private static final HashMap mapNamesForValues = new HashMap();

  public static boolean getCorrespendingNameForOrganisationValue(FlowNameValue fnv, String type) {
    boolean retVal = false;
    String value = fnv.getValue();
    // The cache key repeats the value around a dot, so "X1" is looked up as "X1.X1".
    String key = new StringBuffer(String.valueOf(value)).append(".").append(value).toString();
    String name = (String)FlowUtil.mapNamesForValues.get(key);
    if (name != null) {
      fnv.setName(name);
      retVal = true;
    } else {
      TENWorkflowSessionCache.getOrganizationList(0, "SWFMOD_ORG_ACT", 
          false);
      int len = getOrganizationListCount(type);
      int maxBlock = getMaxBlockIndex(len);
      // Blocks are numbered from 1 up to maxBlock inclusive.
      for (int i = 1; i <= maxBlock; i++) {
        Vector possVals = TENWorkflowSessionCache.getOrganizationList(i, type, false);
        FlowNameValue tmpFnv;
        Vector tmpVec = new Vector();
        if (possVals != null) {
          int size = possVals.size();
          // An odd size cannot be split into value/name pairs, so the whole block is skipped.
          if (size%2 != 0) {
            continue;
          }
          // possVals is a flat list of pairs, with the value at even indexes and the name at odd
          // ones. The scan starts at the last pair, so a later pair wins over an earlier one.
          for (int k = size - 2; k >= 0; k -= 2) {
            String tmpType = possVals.get(k).toString();
            if (value.toString().equalsIgnoreCase(tmpType)) {
              fnv.setName(possVals.get(k + 1).toString());
              retVal = true;
              storeNameForValue(value, value, possVals.get(k + 1).toString());
              return retVal;
            }
            // A prefix match means tmpType is a parent type. Its own list is then searched for the
            // part of the value after its first two characters.
            if (value.toString().startsWith(tmpType)) {
              String newVal = tmpType;
              // A one-character type is padded with a space to two characters. This keeps its
              // length in line with getOrgValueSuffix, which strips two leading letters or spaces;
              // "A" becomes "A ".
              if (newVal != null && newVal.length() == 1) {
                newVal = new StringBuffer(String.valueOf(newVal)).append(" ").toString();
              }
              tmpFnv = new FlowNameValue(possVals.get(k + 1).toString(), newVal);
              len = getOrganizationListCount(tmpType);
              int maxBlock2 = getMaxBlockIndex(len);
              for (int j = 1; j <= maxBlock2; j++) {
                tmpVec = TENWorkflowSessionCache.getOrganizationList(j, tmpType, false);
                if (tmpVec == null) {
                  continue;
                }
                size = tmpVec.size();
                if (size%2 != 0) {
                  continue;
                }
                for (int l = size - 2; l >= 0; l -= 2) {
                  String tmpType2 = tmpVec.get(l).toString();
                  if(getOrgValueSuffix(value.toString()).equals(tmpType2)) {
                    String newName = tmpVec.get(l + 1).toString();
                    if (newName.length() == 0) {
                      newName = tmpVec.get(l).toString();
                    }
                    // The result name is "parentName.childName" and the value is the parent type
                    // followed by the child value. When the child name is empty, the child value
                    // is used as the name.
                    tmpFnv.setName(new StringBuffer(String.valueOf(tmpFnv.getName()))
                        .append(".")
                        .append(newName)
                        .toString());
                    tmpFnv.setValue(new StringBuffer(String.valueOf(tmpFnv.getValue()))
                        .append(tmpVec.get(l).toString())
                        .toString());
                    fnv.setName(tmpFnv.getName());
                    String tmpValue = tmpFnv.getValue();
                    // These two exact combinations store a fixed value instead of the concatenated
                    // one.
                    if(tmpValue.equals("EXPRESSION:SWFMOD_ORG_ACTAC00000168")) {
                      tmpValue = "AC00000168";
                    } else if(type.equals("EXPRESSION:SWFMOD_ORG_ACT&_WF_INITIATOR&")) {
                      tmpValue = "&_WF_INITIATOR&";
                    }
                    fnv.setValue(tmpValue);
                    storeNameForValue(value, value, tmpFnv.getName());
                    retVal = true;
                    return retVal;
                  }
                }
              }
            }
          }
        }
      }
    }
    return retVal;
  }

  public static String getOrgValueSuffix(String orgVal) {
    String ret = orgVal;
    // orgVal needs at least two characters, because charAt runs outside the try. "AB123" gives
    // "123", while "A1234" is returned unchanged.
    char char1 = (orgVal.charAt(0));
    char char2 = (orgVal.charAt(1));
    try {
      if (Character.isLetter(char1) || char1 == ' ') {
        if (Character.isLetter(char2) || char2 == ' ') {
          ret = orgVal.substring(2);
        }
      }
    } catch (Exception e) {
    }
    return ret;
  }

  public static String getRealMessageName(TENVectorObject messages, String msgResLocalName) {
    String retVal = msgResLocalName;
    TENVectorObject tmp = null;
    int size = messages.getSize();
    // Each entry holds the real name at index 0 and the local name at index 3. There is no break,
    // so the match with the lowest index wins. If nothing matches, the input is returned.
    for (int i = size - 1; i >= 0; i--) {
      tmp = (TENVectorObject)messages.getAt(i);
      if (tmp.getAt(3).toString().equals(msgResLocalName)) {
        retVal = tmp.getAt(0).toString();
      }
    }
    return retVal;
  }

  public static Object getLocalMessageName(TENVectorObject messages, String msgName) {
    String retVal = msgName;
    TENVectorObject tmp = null;
    int size = messages.getSize();
    // This is the reverse of getRealMessageName, with the same rule that the lowest matching index
    // wins.
    for (int i = size - 1; i >= 0; i--) {
      tmp = (TENVectorObject)messages.getAt(i);
      if (tmp.getAt(0).toString().equals(msgName)) {
        retVal = tmp.getAt(3).toString();
      }
    }
    return retVal;
  }

  public static boolean isPossibleActionProfile(String name) {
    Vector tmpActionProfiles = TENWorkflowSessionCache.getProfileList(null);
    int n = tmpActionProfiles.size();
    String actionProfileID = null;
    for (int i = 0; i < n; i++) {
      actionProfileID = tmpActionProfiles.get(i).toString();
      if (actionProfileID.equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

  public static Point computeBestLocationForPopupMenu(JPopupMenu popUpMenu, MouseEvent event) {
    Container c = TENWorkflow.getContentPane();
    Dimension conSize = c.getSize();
    Point pointContainer = c.getLocationOnScreen();
    Dimension popMenuSize = popUpMenu.getSize();
    Point point = event.getPoint();
    SwingUtilities.convertPointToScreen(point, event.getComponent());
    // Flips the menu above or left of the click when it would cross the content pane's bottom or
    // right edge. For example, y 700 with a menu height of 200 and a pane bottom at 800 gives y
    // 500.
    if ((point.y + popMenuSize.height) > (pointContainer.y + conSize.height)) {
      point.y = point.y - popMenuSize.height;
    }
    if ((point.x + popMenuSize.width) > (pointContainer.x + conSize.width)) {
      point.x = point.x - popMenuSize.width;
    }
    return point;
  }

  public static boolean isWFIdValid(String wfId) {
    // A valid ID is exactly 10 characters: "WS" or "TS" followed by eight digits, for example
    // "TS00001234". The short-circuiting && keeps shorter strings from reaching substring or
    // charAt.
    boolean ret = (wfId.length() == 10);
    ret = ret && (wfId.substring(0, 2).equals("WS") || wfId.substring(0, 2).equals("TS"));
    for (int i = 2; i < 10; i++) {
      ret = ret && (Character.isDigit(wfId.charAt(i)));
    }
    return ret;
  }

  public static String getFullName(String wfName) {
    // Index 1 of getNames holds the full name.
    return FlowUtil.getNames(wfName)[1];
  }

  public static void deleteComponentVariable(FlowSheet sheet,
                                             TENVectorObject variablesOutput,
                                             String componentName) {
    if ((componentName == null) || (variablesOutput == null))
      return;
    for (int i = 0; i < variablesOutput.getSize(); i++) {
      TENVectorObject tmpVector = (TENVectorObject)variablesOutput.getAt(i);
      if (componentName.length() > 0) {
        // Component variables are stored as "component_variable". An empty component name means
        // the bare variable name is used.
        sheet.deleteVariable(new StringBuffer(String.valueOf(componentName))
            .append("_")
            .append((String)tmpVector.getAt(0))
            .toString());
      } else {
        sheet.deleteVariable((String)tmpVector.getAt(0));
      }
    }
  }

  public static void replaceBusinessObjectInAttributes(TENListAttributes listAttr,
                                                       String actionName,
                                                       String actionProfile,
                                                       boolean BOin) {
    // Walks the list backwards so that entries removed during the walk do not shift entries not
    // yet visited. Sublists are handled recursively before the current level moves on.
    for (int i = listAttr.getSize() - 1; i >= 0; i--) {
      TENAttributeI attr = listAttr.getAt(i);
      if (attr.isSubList()) {
        replaceBusinessObjectInAttributes(attr.getSubList(),
            actionName,
            actionProfile,
            BOin);
        continue;
      }
      if (attr.getName().equals("<XML Element Name>")) {
        continue;
      }
      String oldString = "";
      String newString = "";
      String[] cuttedStr = FlowUtil.split(actionProfile, ":");
      String actionType = FlowUtil.getActionType(cuttedStr);
      if (BOin) {
        // function block BO_in
        // Try to delete an event if necessary (type of action must compare)
        if (actionName.equals("")) {
          // With an empty action name, the event list two levels up is removed when its sibling
          // "type" matches the action type.
          try { // the following can cause an exception but it is uncritical
            TENAttributeI toDelete = null;
            TENAttributeI attrType = null;
            TENListAttributes parent = attr.getParent();
            if (parent != null) {
              attrType = parent.getByName("type");
              if (attrType != null) {
                if (FlowUtil.compareTypes(attrType.getString(), actionType)) {
                  toDelete = attr.getParent().getParent();
                  toDelete.getParent().remove(toDelete);
                }
              }
            }
          } catch (Exception e) {
          }
        }
        oldString = actionName;
        newString = "BUSINESSOBJECT";
      } else {
        // function block BO_out
        // set event to empty if necessary
        try { // the following can cause an exception but it is uncritical
          // An empty action type clears the name and type of an event whose name contains
          // BUSINESSOBJECT.
          if (FlowUtil.isEmptyString(actionType)) {
            TENListAttributes parent = attr.getParent();
            if (parent != null) {
              TENAttributeI nameAttr = parent.getByName("name");
              if (nameAttr != null) {
                String name = parent.getByName("name").getString();
                if (name.indexOf("BUSINESSOBJECT") > -1) {
                  ((TENMutableAttribute)attr.getParent()
                      .getByName("name")).setValue("");
                  ((TENMutableAttribute)attr.getParent()
                      .getByName("type")).setValue("");
                }
              }
            }
          }
        } catch (Exception e) {
        }
        oldString = "BUSINESSOBJECT";
        newString = actionName;
      }
      // Conditions do their own replacement. Other values are split into tokens, rejoined with
      // single spaces, and written back only when something was replaced, so untouched values keep
      // their spacing.
      if ((attr.getValue() instanceof FlowCondition) == false) {
        String value = FlowUtil.cutOffNamePrePostfix(attr.getString());
        oldString = FlowUtil.cutOffNamePrePostfix(oldString);
        cuttedStr = FlowUtil.tokenizeCondition(value);
        value = "";
        boolean BoFound = false;
        for (int j = 0; j < cuttedStr.length; j++) {
          if (FlowUtil.isEmptyString(cuttedStr[j]) == false) {
            // variable or function found
            try { // the following can cause an exception but it is uncritical
              // A token matches when it equals the old name, ignoring case, or when it contains
              // "old." as a member access.
              if (cuttedStr[j].equalsIgnoreCase(oldString)
                  || cuttedStr[j].indexOf(new StringBuffer(String.valueOf(oldString)).append(".")
                      .toString()) > -1) {
                // BO found
                // check if not BO in assign operation
                if (!isAssignAttributOfOperation(attr, "target")
                    && !TENListAttributes.hasNoParentDeepWithFirstEntry(attr, "<XML Element Name>",
                        "message")) {
                  cuttedStr[j] = FlowUtil.replaceString(cuttedStr[j],
                      oldString,
                      newString);
                  BoFound = true;
                }
              }
            } catch (Exception e) {
            }
            value = new StringBuffer(String.valueOf(value)).append(cuttedStr[j])
                .append(" ")
                .toString();
          }
        }
        if (BoFound) {
          ((TENMutableAttribute)attr).setValue(value.trim());
        }
      } else {
        ((FlowCondition)attr.getValue()).replaceString(oldString,
            newString);
      }
    }
  }

  private static boolean isAssignAttributOfOperation(TENAttributeI attr, String attrName) {
    boolean retVal = false;
    try {
      retVal = attr.getName().equalsIgnoreCase(attrName)
          && attr.getParent()
              .getParent()
              .getParent()
              .getByName("<XML Element Name>")
              .getString()
              .equalsIgnoreCase("output");
    } catch (Exception e) {
      // eat the exception
    }
    return retVal;
  }

  /**
   * Only a two-part profile gives a type; any other length returns "". An empty second part counts
   * as "any". A single dot part such as "Order" becomes "BO.Order.Y", and with two parts ".Y" is
   * appended.
   */
  public static String getActionType(String[] cuttedStr) {
    String retVal = "";
    int length = cuttedStr.length;
    if (length != 2) {
      return retVal;
    }
    retVal = cuttedStr[1];
    if (FlowUtil.isEmptyString(retVal)) {
      retVal = "any";
    }
    cuttedStr = FlowUtil.split(retVal, ".");
    length = cuttedStr.length;
    switch (length) {
      case 1:
        if (!retVal.equalsIgnoreCase("BO.")) {
          retVal = new StringBuffer("BO.").append(retVal).append(".").append("Y").toString();
        }
        break;
      case 2:
        retVal = new StringBuffer(String.valueOf(retVal)).append(".Y").toString();
        break;
    }
    return retVal;
  }

  public static String replaceString(String value, String pattern, String toInsert) {
    String retVal = value;
    int lastLimit = 0;
    int index = retVal.indexOf(pattern);
    if (index < 0 || FlowUtil.isEmptyString(pattern) || FlowUtil.isEmptyString(value)
        || toInsert == null) {
      return retVal;
    }
    // The search resumes after the inserted text, so an insert that contains the pattern cannot
    // loop. Replacing "a" with "aa" in "a" gives "aa" and then stops. An empty pattern or value
    // returns the input unchanged.
    while ((index = retVal.indexOf(pattern, lastLimit)) > -1) {
      lastLimit = index + toInsert.length();
      retVal = new StringBuffer(String.valueOf(retVal.substring(0, index))).append(toInsert)
          .append(retVal.substring(index + pattern.length()))
          .toString();
    }
    return retVal;
  }

  public static void replaceBODotToSlash(TENListAttributes listAttr) {
    for (int i = listAttr.getSize() - 1; i >= 0; i--) {
      TENAttributeI attr = listAttr.getAt(i);
      if (attr.isSubList()) {
        replaceBODotToSlash(attr.getSubList());
        continue;
      }
      if (!(attr instanceof TENMutableAttribute)) {
        continue;
      }
      TENMutableAttribute cur = (TENMutableAttribute)attr;
      String curVal = cur.getString();
      if (FlowUtil.isBusinessType(curVal)) {
        // Only values with exactly one dot are converted, so "X.Y" becomes "X/Y". A value without
        // a dot passes this test too, but replace leaves it as it is.
        if (curVal.indexOf('.') == curVal.lastIndexOf('.')) {
          // yes - a BO has one dot only 
          ((TENMutableAttribute)attr).setValue(curVal.replace('.', '/'));
        }
      }
    }
  }

  public static void deleteComponentVariable(FlowSheet sheet, FlowElementPolygon polygon) {
    TENListAttributes compAttr = polygon.getAttributesExt(100);
    TENListAttributes compOutPutVarsStorage = TENListAttributes.findDeepSubListWithFirstEntryOf(compAttr,
        "<XML Element Name>",
        "input");
    if (compOutPutVarsStorage == null) {
      return;
    }
    int i = 0;
    // Only direct sublists whose first value is "assign" remove their "target" variable from the
    // pool.
    while (i < compOutPutVarsStorage.getSize()) {
      TENAttributeI tmpAttr = compOutPutVarsStorage.getAt(i);
      if (tmpAttr.isSubList()) {
        TENListAttributes subList = tmpAttr.getSubList();
        if (subList.getAt(0).getValue().toString().equals("assign")) {
          sheet.poolVariables.delete(subList.getByName("target")
              .getValue()
              .toString());
        }
      }
      i++;
    }
  }

  public static boolean isFolderTechNameUsed(String selFolderTechName, String type) {
    Vector search = null;
    // type must be "U", "C" or "T". "U" never reports a clash, and any other value leaves search
    // null.
    if (type.equals("U")) {
      return false;
    } else if (type.equals("C")) {
      search = TENWorkflowSessionCache.getComponentShortList();
    }
    if (type.equals("T")) {
      search = TENWorkflowSessionCache.getTemplateList();
    }
    int searchLen = search.size();
    for (int i = 0; i < searchLen; i++) {
      String cur = (String)search.get(i);
      if (FlowUtil.getFolderTechnicalName(cur).equals(selFolderTechName)) {
        return true;
      }
    }
    return false;
  }

  public static void increaseReferenceCounterOfEvent(TENListAttributes eventAttr, FlowSheet sheet) {
    if (eventAttr == null)
      return;
    String name = eventAttr.getByName("consume.event.name").getString();
    String object = eventAttr.getByName("consume.event.object").getString();
    String event = eventAttr.getByName("consume.event.event").getString();
    // The event is released only when both name and object are non-empty. It is looked up by
    // object and event.
    if ((name.length() > 0) && (object.length() > 0)) {
      FlowEventWrapper selEvent = sheet.poolEvent.get(object,
          event);
      if (selEvent != null) {
        selEvent.referenceDown(sheet);
      }
    }
  }

  /**
   * Orders entries by their toString text. equals holds only for the comparator itself.
   */
  private static Comparator possValComparator = new Comparator() {

    public int compare(Object o1, Object o2) {
      return o1.toString().compareTo(o2.toString());
    }

    public boolean equals(Object obj) {
      if (obj == this)
        return true;
      return false;
    }

  };

  public static void sort(Object[] a) {
    Arrays.sort(a, possValComparator);
  }

  private static void swap(Object[] x, int j, int i) {
    Object t = x[i];
    x[i] = x[j];
    x[j] = t;
  }

  public static void dumpVector(Vector componentVec) {
    dumpVector(componentVec, "");
  }
  
  /**
   * Nested vectors are printed recursively, indented three more spaces per level.
   */
  public static void dumpVector(Vector componentVec, String indent) {
    int i = 0;
    int n = componentVec.size();
    for (i = 0; i < n; i++) {
      if (componentVec.elementAt(i) instanceof Vector) {
        System.out.println(indent + "[" + i + "] Vector");
        dumpVector((Vector)componentVec.elementAt(i), indent + "   ");
      } else {
        System.out.println(indent + "[" + i + "] " + componentVec.elementAt(i));
      }
    }
  }

  public static Object getCorrespendingEventWrapper(String objectName, String eventName) {
    Object retVal = null;
    Vector selectableEvents;
    String queryString;
    int size = 0;
    queryString = FlowUtil.getQueryIDForName(objectName);
    if (queryString != null) {
      selectableEvents = TENWorkflowSessionCache.getEventList(queryString);
      size = selectableEvents.size();
      // The list holds pairs in which the entry at i - 1 belongs to the business-type entry at i.
      // The loop stops at 1 so that i - 1 stays valid, and later pairs are checked first.
      for (int i = size - 1; i > 0; i--) {
        String tmpObj = selectableEvents.get(i).toString();
        if (FlowUtil.isBusinessType(tmpObj)) {
          if (tmpObj.endsWith(eventName)) {
            retVal = selectableEvents.get(i - 1);
            return retVal;
          }
        }
      }
    }
    return retVal;
  }

  /**
   * Returns true when the lists differ, either in size or in any element at the same index.
   */
  public static boolean compareVariableList(Vector ref, TENVectorString obj) {
    boolean retVal = false;
    int refSize = ref.size();
    int objSize = obj.getSize();
    retVal = (refSize != objSize);
    if (retVal) {
      return retVal;
    } else {
      for (int i = 0; i < refSize; i++) {
        if (!ref.get(i).equals(obj.getAt(i))) {
          retVal = true;
          return retVal;
        }
      }
    }
    return retVal;
  }

  /**
   * Entries have the form "id:name". The first matching id wins. The result is null when nothing
   * matches or the matching entry has no name part.
   */
  public static String getRealname(Vector subWFs, String currWfId) {
    String retVal = null;
    int size = subWFs.size();
    for (int i = 0; i < size; i++) {
      String wholeString = subWFs.get(i).toString();
      StringTokenizer toky = new StringTokenizer(wholeString, ":");
      if (toky.hasMoreElements()) {
        if (toky.nextToken().equals(currWfId)) {
          if (toky.hasMoreElements()) {
            retVal = toky.nextToken();
          }
          break;
        }
      }
    }
    return retVal;
  }

}
