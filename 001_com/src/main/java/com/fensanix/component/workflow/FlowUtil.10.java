package com.fensanix.component.workflow;
import com.fensanix.component.workflow.condition.FlowAbstractOperator;
import com.fensanix.component.workflow.condition.FlowCompareOperator;
import com.fensanix.component.workflow.condition.FlowCondition;
import com.fensanix.component.workflow.condition.FlowLogicOperator;
import com.fensanix.component.workflow.condition.InvalidConditionException;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.component.workflow.dlg.FlowSearchResultDlg;
import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.struct.TENVectorString;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;

/**
 * A set of static helpers for workflow strings, conditions, variable names,
 * types, search and cache lookups.
 */
public class FlowUtil implements TENWorkflowConstant
{
    // cache of display names, keyed by "type.value"
    private static final HashMap mapNamesForValues = new HashMap();
    private static FlowEditor editor;

    /**
     * Gets the trimmed first line of a string (from start to first line
     * break).
     *
     * @param string string to be trimmed to the first line!
     * @return trimmed first line of string, without line break (but counts
     *         (pointed brackets)
     */
    public static Object getFirstLineOfString(String string)
    {
        String retVal = trim(string, "\n");

        // cut at line break
        int index = retVal.indexOf("\n");
        if(index > 0)
        {
            retVal = retVal.substring(0, index);
        }
        else
        {
            index = string.toUpperCase().indexOf("<P>"); // cut at pointed
                                                          // brackets
            if(index > 0)
            {
                retVal = retVal.substring(index);
            }
        }
        return retVal;
    }

    public static boolean isAgentComponent(String componentID)
    {
        boolean ret = false;

        // IDs rejected by isEmptyString return false before the session cache is queried.
        if(isEmptyString(componentID))
            return ret;
        Vector data = TENWorkflowSessionCache
                .getComponentList(componentID);
        // True only for IDs starting with "ts" in any case whose component list has more than six
        // entries and ends with "true".
        ret = ((componentID.toLowerCase()
                .startsWith("TS".toLowerCase()))
                && (data.size() > 6) && (data.get(data.size() - 1).toString()
                .equalsIgnoreCase("true")));
        return ret;
    }

    /**
     * Counts the number of the occurencies of a pattern in a string.
     *
     * @param str
     *            string to be inspected
     * @param pattern
     *            pattern which has to be counted
     * @return number of occurencies of pattern in str
     */
    public static int countStringOccurencies(String str, String pattern)
    {
        int ret = 0;
        int index = str.indexOf(pattern);
        while(index >= 0)
        {
            ret++;
            // Only one character past the match start is skipped, so overlapping matches count:
            // "aaa" with "aa" gives 2.
            str = str.substring(index + 1);
            index = str.indexOf(pattern);
        }
        return ret;
    }

    /**
     * Gets the root dlg of a comp.
     *
     * @param comp
     *            Component of which the root dlg should be found
     * @return root dlg of comp
     */
    public static Frame getRootFrame(Component comp)
    {
        Frame ret = null;
        Component par = comp.getParent();
        // Returns null when no Frame is found while walking up the parents.
        while(par != null)
        {
            par = par.getParent();
            if(par instanceof Frame)
            {
                ret = (Frame) par;
                break;
            }
        }
        return ret;
    }

    /**
     * Generate conditions from TENListAttributes, which may contain
     * attributes with name "condition"
     *
     * @param tmpAttributes
     * @param sheet
     */
    public static void generateConditions(TENListAttributes tmpAttributes, FlowSheet sheet)
    {
        TENListAttributes conditions = TENListAttributes
                .findRecursiveAttributesWithName(tmpAttributes, "condition");
        for(int i = conditions.getSize() - 1; i >= 0; i--)
        {
            // Every match must be a TENMutableAttribute, or the cast below fails.
            TENAttributeI next = conditions.getAt(i);
            FlowCondition cond = new FlowCondition(sheet);
            // A parse failure only prints the trace. The condition object, even if partly filled,
            // still replaces the string value.
            try
            {
                String condString = next.getValue().toString();
                cond.parseCondition(condString);
            }
            catch(InvalidConditionException e)
            {
                e.printStackTrace();
            }
            ((TENMutableAttribute) next).setValue(cond);
        }
    }

    public static boolean isOperatorUnary(FlowAbstractOperator op)
    {
        // Compared by reference, so only these two shared operator instances count as unary.
        if((op == FlowCompareOperator.ExistOperator) || (op == FlowCompareOperator.nonExistOperator))
            return true;

        return false;
    }

    /**
     * Removes the SAP modifiers from the condition. Used especially for the
     * SAP recorders!
     *
     * @param condition
     *            condition which should be modified (remove SAP modifiers)
     * @return a condition, which contains no more SAP modifiers
     */
    public static String removeSAPModifier(String condition)
    {
        // SAP namespace modifier (business type parameters)
        condition = replaceString(condition, "$tns:locator_", "");
        condition = replaceString(condition, "tns:locator_", "");
        // The locator_ forms must be removed before the bare tns: forms. Otherwise "tns:" goes
        // first and "locator_" is left in the text.
        condition = replaceString(condition, "$tns:", "");
        condition = replaceString(condition, "tns:", "");
        // SAP and common modifiers (output parameters)
        condition = replaceString(condition, "SAP:", "");
        condition = replaceString(condition, "$", "");
        condition = replaceString(condition, "&", "");
        return condition;
    }

    /**
     * Gets the business object name (Name found in type library, startinf
     * with BO000000).
     *
     * @param queryID
     *            internal name of BO (found in annotation)
     * @return name of business object
     */
    public static String getBOName(String queryID)
    {
        boolean validIdFound = false;
        String name = queryID;
        if (isBusinessType(queryID))
        {
            // Drops the two-letter "BO"/"CL" prefix, then any leading digits: "BO000000Order"
            // gives "Order", the reverse of getQueryIDForName. IDs that are not business types are
            // returned unchanged.
            String newQuery = queryID.substring(2);
            while ((newQuery.length() > 0)
                    && ("0123456789".indexOf(newQuery.charAt(0)) != -1))
            {
                newQuery = newQuery.substring(1);
                validIdFound = true;
            }
            name = newQuery;
        }
        return name;
    }

    /**
     * Inserts breaks, after a sign in the value String, if the following
     * part (up to next sign) is not an event variable!
     *
     * @param value
     *            value which should be modified by inserting breaks
     * @param toInsert
     *            String, which should be inserted between many signs in the
     *            String value.
     * @param signs
     *            list of signs, after which a break should be inserted (if
     *            not followed by a variable)
     * @param sheet
     *            the actual sheet
     * @param ignoreCase
     *            ignores case, if true, checks for variables in order to
     *            inspect what is to modify
     * @return changed String value (with breaks, not touching constants and
     *         variables)
     */
    public static String insertBreaks(String value, String toInsert,
            Object[] signs, FlowSheet sheet, boolean ignoreCase)
    {
        int index = -1;
        FlowLogicOperator next = null;
        // Signs must be FlowLogicOperator instances or the cast fails. Each pass resumes one
        // character after the previous hit.
        while ((next = (FlowLogicOperator) findNextPattern(value, signs,
                index + 1, true, ignoreCase)) != null)
        {
            if (ignoreCase)
            {
                // findNextPattern returns only the sign and not its position, so the position is
                // found again from the same start.
                index = value.toUpperCase().indexOf(next.toString().toUpperCase(),
                        index + 1);
            }
            else
            {
                index = value.indexOf(next.toString(), index + 1);
            }
            TENVectorString vec = sheet.poolVariables
                    .getList();
            boolean varFound = false;
            for (int j = vec.getSize() - 1; j >= 0; j--)
            {
                String varName = getCorrespondingEventFolderName(
                        vec.getAt(j), sheet);
                int secInd = varName.toUpperCase().indexOf(
                        next.toString().toUpperCase());
                // A window that starts before the beginning or ends past the end of value throws,
                // and counts as no match.
                try
                {
                    if (secInd > -1)
                    {
                        // secInd is the sign's offset inside the variable name, so index - secInd
                        // is where that name would start in value. If the name is found there, the
                        // sign belongs to the variable and no break is inserted. This match is
                        // case-sensitive even when ignoreCase is true.
                        if (value.substring(index - secInd, index - secInd
                                + varName.length()).equals(varName))
                        {
                            varFound = true;
                            break;
                        }
                    }
                }
                catch (StringIndexOutOfBoundsException e)
                {
                    // do nothing! real variables should have the correct
                    // lengths!
                }
            }
            try
            {
                // prefix is the text right after the sign, as long as toInsert. If it already
                // equals toInsert, nothing is added, so a second run does not double the breaks. A
                // sign at the very end makes this substring throw, and value stays unchanged for
                // that sign.
                String prefix = value.substring(index + next.toString().length(),
                        index + next.toString().length() + toInsert.length());
                if (!varFound && !prefix.equals(toInsert))
                {
                    value = value.substring(0, index + next.toString().length())
                            + toInsert
                            + value.substring(index + next.toString().length());
                }
            }
            catch (StringIndexOutOfBoundsException e)
            {
                // sign at the end of value: nothing to insert
            }
        }
        return value;
    }

    /**
     * Gets the next pattern (or null) in a string. (Without
     * taking into account any order of the patterns)
     *
     * @param value
     *            String in which the pattern should be found
     * @param signs
     *            patterns, which should be found
     * @param index
     *            starting index for search
     * @param forWard
     *            direction (forward search, from start to end of string if
     *            true, otherwise search from backwards to forward)
     * @param ignoreCase
     *            ignore case, if true, otherwise not
     * @return next pattern, which was found in value, otherwise null
     */
    private static Object findNextPattern(String value, Object[] signs,
            int index, boolean forWard, boolean ignoreCase)
    {
        Object ret = null;
        int min = -1;

        // A forward search keeps the smallest hit at or after index, and a backward search the
        // largest hit at or before it. On a tie the earlier entry in signs wins. Returns null when
        // no sign occurs.
        if (forWard)
        {
            for (int i = 0; i < signs.length; i++)
            {
                int tmp = -1;
                if (ignoreCase)
                {
                    tmp = value.toUpperCase().indexOf(
                            signs[i].toString().toUpperCase(), index);
                }
                else
                {
                    tmp = value.indexOf(signs[i].toString(), index);
                }
                if (tmp > -1)
                {
                    if (min == -1)
                    {
                        min = tmp;
                        ret = signs[i];
                    }
                    else if (tmp < min)
                    {
                        min = tmp;
                        ret = signs[i];
                    }
                }
            }
        }
        else
        {
            for (int i = 0; i < signs.length; i++)
            {
                int tmp = -1;
                if (ignoreCase)
                {
                    tmp = value.toUpperCase().lastIndexOf(
                            signs[i].toString().toUpperCase(), index);
                }
                else
                {
                    tmp = value.lastIndexOf(signs[i].toString(), index);
                }
                if (tmp > -1)
                {
                    if (min == -1)
                    {
                        min = tmp;
                        ret = signs[i];
                    }
                    else if (tmp > min)
                    {
                        min = tmp;
                        ret = signs[i];
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Splits a condition, which contains an event variable, into small
     * pieces, returned as list. Works like the normal split-method, but does
     * not int the middle of an event variable!
     *
     * @param condition
     *            condition, which has to be split
     * @param sheet
     *            the actual sheet
     * @return list of the split condition
     */
    public static List splitCondition(String condition, FlowSheet sheet)
    {
        List ret = new ArrayList();
        FlowLogicOperator[] allOps = FlowLogicOperator.getAllOperators();
        int index = -1;
        int oldIndex = index;
        boolean varFound = false;
        FlowLogicOperator next = null;
        FlowLogicOperator last = null;
        while ((next = (FlowLogicOperator) findNextPattern(condition, allOps,
                index + 1, true, true)) != null)
        {
            // The current operand starts where the previous operator ends, e.g. a previous "AND"
            // at 5 gives 8. On the first pass the value is -1 and is clamped to 0 below.
            oldIndex = index + (last != null ? last.toString().length() : 0);
            index = condition.toUpperCase().indexOf(next.toString().toUpperCase(),
                    index + 1);
            last = next;
            TENVectorString vec = sheet.poolVariables
                    .getList();
            for (int j = vec.getSize() - 1; j >= 0; j--)
            {
                String varName = getCorrespondingEventFolderName(
                        vec.getAt(j), sheet);
                int secInd = varName.indexOf(next.toString());
                if (secInd > -1)
                {
                    try
                    {
                        condition.toUpperCase().substring(
                                index - secInd, index - secInd + varName.length())
                                .equals(varName.toUpperCase());
                        if (condition.substring(index - secInd, index - secInd
                                + varName.length()).equals(varName))
                        {
                            varFound = true;
                            break;
                        }
                    }
                    catch (StringIndexOutOfBoundsException e)
                    {
                        // do nothing! real variables should have the correct
                        // lengths!
                    }
                }
            }
            if (!varFound)
            {
                // Each operand is added followed by its operator, so the list alternates operand
                // and operator.
                ret.add(condition.substring(oldIndex < 0 ? 0 : oldIndex,
                        index < 0 ? condition.length() : index));
                ret.add(next);
            }
        }
        // Searching backwards from the end finds the last operator. The text after it becomes the
        // final operand, trimmed and in upper case.
        next = (FlowLogicOperator) findNextPattern(condition, allOps, condition
                .length() - 1, false, true);
        if (next != null)
        {
            index = condition.toUpperCase().lastIndexOf(
                    next.toString().toUpperCase(), condition.length() - 1);
            ret.add(condition.toUpperCase().substring(
                    index + next.toString().toUpperCase().length()).trim());
        }
        else if (!isEmptyString(condition))
        {
            // A condition without operators is returned as a single element. One that
            // isEmptyString rejects gives an empty list.
            ret.add(condition);
        }
        return ret;
    }

    public static boolean validateNewNameForOutputVar(Object newName,
            String oldName)
    {
        FlowOrganizer organizer = FlowEditor.activeOrganizer;
        boolean ret = false;

        if(isEmptyString(newName))
        {
            // name invalid, show error message
            ret = false;
            FlowMessageBox fmb = new FlowMessageBox(new TENSystemEnvironment(),
                    FlowGUIUtil.getRootFrame(organizer), 1);
            String message = organizer.getUIManager()
                    .getString(55367);
            // "%1" in the message is replaced with the old name.
            message = replaceString(message, "%1", oldName);

            fmb.setTitle(organizer.getUIManager().getString(55366));
            fmb.setMessage(message);
            fmb.setButtonText(organizer.getUIManager().getString(50000),
                    1);
            fmb.pack();
            fmb.show();
        }
        else if(!isValidVarName(newName))
        {
            // name not valid, show error message
            FlowMessageBox fmb = new FlowMessageBox(new TENSystemEnvironment()
                    , FlowGUIUtil.getRootFrame(organizer), 1);
            String message = organizer.getUIManager().getString(55368);

            fmb.setTitle(organizer.getUIManager().getString(55366));
            fmb.setMessage(message);
            fmb.setButtonText(organizer.getUIManager().getString(50000)
                    , 1);
            fmb.pack();
            fmb.show();
            ret = false;
        }
        else
        {
            // An existing variable with the new name is accepted only if its type matches the old
            // variable's. The existing one is then deleted from the pool.
            TENListAttributes varAtt = organizer.getFlowSheet()
                    .getVariable(newName.toString());
            if (varAtt != null)
            {
                // if name given does already exist, check whether both
                // variable attribute types match or not
                String newType = varAtt.getByName(
                        "type").getValue().toString();
                TENListAttributes oldVarAtt = organizer
                        .getFlowSheet().getVariable(oldName.toString());
                String oldType = oldVarAtt.getByName("type").getValue()
                        .toString();
                if (FlowUtil.compareTypes(newType, oldType))
                {
                    // if both types match, overwrite old variable: remove old
                    // one (being replaced)
                    // from current pool, also, remove current attribute
                    organizer.getFlowSheet().getVariablePool()
                            .delete(newName.toString());
                    FlowElementPolygon fep;
                    Iterator iter = editor.getAllFlowElementPolygons().iterator();
                    while (iter.hasNext())
                    {
                        fep = (FlowElementPolygon) iter.next();
                        TENListAttributes attr = fep.getAttributesExt(0);
                        for (int i = 0; i < attr.getSize(); i++)
                        {
                            // Only the first assignment whose target is the new name is removed,
                            // and the method returns at once, so removing by index inside the loop
                            // skips nothing.
                            if (attr.getAt(i).getName().endsWith(
                                    "operation.input.assign.target")
                                    && attr.getAt(i).getString().equals(newName))
                            {
                                attr.remove(i);
                                ret = true;
                                return ret;
                            }
                        }
                    }
                }
                else
                {
                    ret = false;
                    FlowMessageBox fmb = new FlowMessageBox(
                            new TENSystemEnvironment(), FlowGUIUtil
                                    .getRootFrame(organizer),
                            1);
                    String message = organizer.getUIManager()
                            .getString(55365, oldName);

                    fmb.setTitle(organizer.getUIManager().getString(55366));
                    fmb.setMessage(message);
                    fmb.setButtonText(organizer.getUIManager()
                            .getString(50000),
                            1);
                    fmb.pack();
                    fmb.show();
                }
            }
            else
            {
                // A name not yet in the sheet is accepted without further checks.
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Checks whether a String is valid as a variable name or not. For that
     * check: the string must not contain spaces, has to start with a
     * letter and be between 3 and 32 characters long.
     *
     * @param newName
     * @return true for valid strings, else false
     */
    public static boolean isValidVarName(Object newName)
    {
        boolean ret = false;
        String name = newName.toString();

        // The space test runs on the trimmed name, but the length and first-letter tests use the
        // untrimmed one, so " abc" fails. Only the space character is checked. Length must be 3 to
        // 32, so "ab" fails.
        ret = !(name.trim().indexOf(" ") != -1);
        if(ret)
            ret = (name.length() > 2) && (name.length() <= 32);
        if(ret)
            ret = Character.isLetter(name.charAt(0));

        return ret;
    }

    public static boolean isBusinessType(String type)
    {
        // Case-insensitive prefix check only, so any type starting with "bo" or "cl" counts. A
        // null type throws.
        if((!type.toLowerCase().startsWith("bo"))
                && (!type.toLowerCase().startsWith("cl")))
            return false;
        return true;
    }

    public static boolean isExplicitMultiline(String typeAttr)
    {
        boolean ret = true;

        String[] splitStr = split(typeAttr, ".");
        ret = FlowUtil.isMultiLineType(typeAttr);
        if(ret)
        {
            // The first segment without its last two characters must equal the second segment,
            // ignoring case: "OrderXY.order" passes.
            ret = splitStr[0].substring(0, splitStr[0].length() - 2)
                    .equalsIgnoreCase(splitStr[1]);
        }
        return ret;
    }

    public static final int getBlockByBlockThreshold()
    {
        return TENWorkflowSessionCache.sheetProvider
                .getBlockByBlockThreshold();
    }

    public static final int getPossibleValueThreshold()
    {
        return TENWorkflowSessionCache.sheetProvider
                .getPossibleValueThreshold();
    }

    /**
     * Returns the threshold for a pre-load of the values into the cache. The
     * threshold is the same as the possible value threshold.
     *
     * @return the cache resident threshold
     */
    public static final int getCacheResidentThreshold()
    {
        return getPossibleValueThreshold();
    }

    /**
     * Gets the last (max) index of a block.
     *
     * @param size
     *            total size of the cache block
     * @return the biggest index possible
     */
    public static int getMaxBlockIndex(int size)
    {
        return getMaxBlockIndex(size, getBlockByBlockThreshold());
    }

    /**
     * Gets the last (max) index of a block.
     *
     * @param size
     *            total size of the cache block
     * @param threshold
     *            the block limit
     * @return the biggest index possible
     */
    public static int getMaxBlockIndex(int size, int threshold)
    {
        // Whole blocks plus one for a remainder, but at least 1. Size 250 with threshold 100 gives
        // 2 + 1 = 3, and size 0 gives 1. A threshold of 0 throws ArithmeticException.
        return Math.max(1, ((int) Math.floor(size / threshold)) + (size % threshold != 0
                ? 1
                : 0));
    }

    /**
     * Gets the number of possible values available for the type.
     *
     * @param type
     *            name of type of which the count should be find
     * @return number of possible values available for the type, 0 if no
     *         possible values exist (or connection problem!)
     */
    public static int getPossibleValueCount(String type)
    {
        int count = 0;
        Vector vecResult = new Vector();
        // Block 0 of a possible-value list carries the count as its first element. A failed call
        // leaves the count at 0.
        if (TENWorkflowSessionCache.getPossibleValuesList(vecResult, 0,
                type))
        {
            count = getInteger(vecResult.get(0));
        }
        return count;
    }

    /**
     * Gets the integer representation of object.
     *
     * @param object
     *            object of which the integer representation should be
     *            returned
     * @return integer of object
     */
    private static int getInteger(Object object)
    {
        if (object instanceof Integer)
        {
            return (Integer) object;
        }
        // Values that are not Integer instances are parsed from their text. Non-numeric text
        // throws NumberFormatException.
        return Integer.parseInt(object.toString());
    }

    /**
     * Gets the number of entries in an organization list.
     *
     * @param sExpression
     *            name of list for which the count is found
     * @return number of entries in the list with sExpression as the name
     */
    public static int getOrganizationListCount(String sExpression)
    {
        int count = 0;
        Vector vecResult = new Vector();
        vecResult = TENWorkflowSessionCache.getOrganizationList(0,
                sExpression);
        // A null list from the session cache yields 0.
        if (vecResult != null)
        {
            count = getInteger(vecResult.get(0));
        }
        return count;
    }

    /**
     * Gets the object type (without attribute type) for a full type given.
     *
     * @param fullType
     *            name of type (full type)
     * @return object type (without attribute type)
     */
    public static String getTypeByFullType(String fullType)
    {
        String sObjectType = fullType;

        String[] parts = FlowUtil.split(fullType, ".");
        int partsLength = parts.length;
        // Three segments go through getRealType. Two segments keep only the second segment, and
        // only for business types, e.g. "BO.Order" gives "Order". Anything else is returned
        // unchanged.
        if (partsLength == 3)
        // SAP
        {
            sObjectType = FlowUtil.getRealType(fullType, false);
        }
        else if ((partsLength == 2) && (FlowUtil.isBusinessType(fullType)))
        {
            sObjectType = parts[1];
        }

        return sObjectType;
    }

    /**
     * searches a collection for items, which matches a searchPattern.
     *
     * @param items
     *            collection in which items will be searched for
     * @param searchPattern
     *            search pattern for searching in items
     * @return Vector, containing the search results
     */
    public static final Vector getMatchingItems(Collection items,
            String searchPattern)
    {
        Vector vecRes = new Vector();

        String startsWithStr = "";
        String endsWithStr = "";

        // The match is case-sensitive, and a single asterisk splits the pattern into a required
        // prefix and suffix: "ab*yz" matches "abXyz". Without an asterisk index is -1, so the
        // whole pattern becomes the suffix and items ending with it match.
        int index = searchPattern.indexOf('*');
        if (index != searchPattern.lastIndexOf('*'))
        {
            // more than one "*" is contained in search pattern!!!
            throw new IllegalArgumentException("Search pattern contains more "
                    + "than one asterisk ('*')!");
        }

        if (index > 0)
        {
            startsWithStr = searchPattern.substring(0, index);
        }

        if (index < searchPattern.length())
        {
            endsWithStr = searchPattern.substring(index + 1);
        }

        String itemStr;
        Iterator iter = items.iterator();
        while (iter.hasNext())
        {
            Object item = iter.next();
            itemStr = item.toString();
            if (itemStr.endsWith(endsWithStr)
                    && itemStr.startsWith(startsWithStr))
            {
                vecRes.add(item);
            }
        }

        return vecRes;
    }

    /**
     * Method isMatchingPattern.
     *
     * @param itemStr
     * @param searchPattern
     * @return boolean
     */
    public static final boolean isMatchingPattern(String itemStr,
            String searchPattern)
    {
        searchPattern = searchPattern.toLowerCase();
        itemStr = itemStr.toLowerCase();

        int index = searchPattern.indexOf('*');
        if (index != searchPattern.lastIndexOf('*'))
        {
            // more than one "*" is contained in search pattern!!!
            throw new IllegalArgumentException("Search pattern contains more "
                    + "than one asterisk ('*')!");
        }
        // Only a leading or trailing asterisk is allowed, so "a*b" throws.
        if ((index > 0) && (index < searchPattern.length() - 1))
        {
            throw new IllegalArgumentException("Asterisk ('*') "
                    + "has to be at start or end of pattern!");
        }

        // Any asterisk turns the check into a case-insensitive substring test, so "*ord" and
        // "ord*" both match "Border". Without an asterisk the strings must be equal, ignoring
        // case. A pattern of just "*" matches everything.
        boolean lookForSubstring = index != -1;
        if (index == 0)
        {
            searchPattern = searchPattern.substring(1);
        }
        else if (index > 0)
        {
            searchPattern = searchPattern.substring(0, index);
        }

        if (lookForSubstring)
        {
            if (itemStr.indexOf(searchPattern) != -1)
            {
                return true;
            }
        }
        else
        {
            return itemStr.equals(searchPattern);
        }

        return false;
    }

    public static FlowSearchResultDlg getSearchResultsDlg(
            String type, String searchPattern, JDialog dlgContext, TENUIManager uiManager)
    {
        FlowSearchResultDlg dlg;

        // --- PO
        type = FlowUtil.getRealType(type);

        // The dialog's parent must be a Frame, or this cast fails.
        Frame frame = (Frame) dlgContext.getParent();

        Vector vecRes = null;
        int sizePO = getPossibleValueCount(type);
        int blockCount = getMaxBlockIndex(sizePO);

        // When all possible values fit in one block, they are fetched once and filtered locally.
        // Larger lists are searched through the session cache instead.
        if (blockCount == 1)
        {
            // get own search (in local cache)
            vecRes = new Vector();
            if (TENWorkflowSessionCache.getPossibleValuesList(vecRes,
                    1, type))
            {
                // do own search
                int i = 0;
                int n = vecRes.size();
                // Walks backwards so that removing an entry does not shift entries not yet
                // checked.
                for(i = n - 1; i >= 0; --i)
                {
                    Object item = vecRes.get(i);
                    if (!FlowUtil.isMatchingPattern(item.toString(), searchPattern))
                    {
                        vecRes.remove(i);
                    }
                }
            }
        }
        else
        {
            // search using session cache's object search:
            vecRes = new Vector();
            // The server-side search puts the "PO:" prefix on the type. A failure leaves vecRes
            // null, so neither a dialog nor an error message appears.
            if (!TENWorkflowSessionCache.searchForObject(dlgContext,
                                                  vecRes,
                                                  "PO:" + type,
                                                  searchPattern))
            {
                System.out.println("FlowPossibleValueDialog.getSearchResultDialog(): search failed!");
                vecRes = null;
            }
        }

        if (vecRes != null)
        {
            // An empty result shows an error message and returns null.
            if (vecRes.size() > 0)
            {
                dlg = new FlowSearchResultDlg(vecRes, frame, uiManager, type);
                return dlg;
            }

            FlowGUIUtil.showErrorMessage(frame, uiManager.getString(50021),
                                  uiManager.getString(50020));
        }
        return null;
    }

    /**
     * Method getCacheBlockID. Build a String which identifies a block of lists in the
     * {@link TENWorkflowSessionCache}.
     *
     * @param prefix
     *            prefix for the block
     * @param type
     *            type the List is for
     * @param blockIdx
     *            index of the block
     * @return String which identifies the block
     */
    public static String getCacheBlockID(String prefix, String type,
            int blockIdx)
    {
        // E.g. prefix "PV", type "T" and block 2 give "PVT[2]". No separator is added between
        // prefix and type.
        return prefix + type + "[" + blockIdx + "]";
    }

    /**
     * Method initCache.
     */
    public static void initCache()
    {
        // Load components at init!
        TENWorkflowSessionCache.loadComponents();

        // load events at init
        TENWorkflowSessionCache.loadEvents();
    }

    /**
     * Method storeNameForValue.
     */
    final public static void storeNameForValue(String type, String value,
            String name)
    {
        // Type and value are joined with a dot, so pairs such as ("a.b", "c") and ("a", "b.c")
        // share one key.
        String key = type + "." + value;
        mapNamesForValues.put(key, name);
    }

    final public static String getNameForValuePO(String type, String value)
    {
        String key = type + "." + value;
        String name = (String) mapNamesForValues.get(key);
        // The session cache is asked only when the pair is not in the map yet. Both hits and
        // misses are stored below, a miss as value to value, so each pair reaches the session
        // cache once.
        if (name == null)
        {
            // look in session cache (server!)
            FlowNameValue fnv = TENWorkflowSessionCache.findFirstMatchingPO(
                    type, value);
            if (fnv != null)
            {
                name = fnv.getName();
                // add to map, though no lookup for that pair will occur at the
                // next time
                storeNameForValue(type, value, name);
            }
            else
            {
                // add dummy mapping (for validation)
                storeNameForValue(type, value, value);
            }
        }
        return name;
    }

    /**
     * Method getOriginalVarNameFromComponentVar. Generates the original
     * variable name out from a variable name taken from the XSD-document,
     * because the variables get an prefix for this variables (which everybody,
     * but not a user should see).
     *
     * @param varName
     *            name of variable
     * @param componentName
     *            name of component
     * @return name of the variable
     */
    public static String getOriginalVarNameFromComponentVar(String varName,
            String componentName)
    {
        // The component name is normalized before matching: a leading non-letter gets "Z" and
        // spaces become "_". E.g. component "1 Shop" strips "Z1_SHOP_" from "z1_shop_total",
        // giving "total". The match ignores case and removes one prefix only. An empty component
        // name throws.
        if (!Character.isLetter(componentName.charAt(0)))
            componentName = "Z" + componentName;
        componentName = replaceString(componentName, " ", "_");

        if (varName.toUpperCase()
                .startsWith(componentName.toUpperCase() + "_"))
            varName = varName.substring((componentName.toUpperCase() + "_")
                    .length());
        return varName;
    }

    /**
     * Checks whether the varName contained in this tree item is a user typed
     * string or not. This is for the special case, when a variable of
     * unknown type is in a condition, connected with a compare string!
     *
     * @param pool
     *            pool, containing the variables
     * @param varName
     *            name of variable to check for!
     *
     * @return true if varName is user typed (no variable found, but string
     *         given by user!), else false
     */
    public static boolean isUserTypedString(FlowVariablePool pool,
            String varName)
    {
        // A name counts as user text only when neither the name nor its underscore form has a type
        // in the pool.
        if (isEmptyString(pool.getType(varName))
                && isEmptyString(pool.getType(replaceString(varName,
                        " ", "_"))))
            return true;
        return false;

    }

    /**
     * Gets the corresponding query name (Business type according to
     * transformation rules) for an event type. Events of business types
     * listed in annotation map to their business object, while the only
     * applicable event type "CLXYZ" reflects an agent.
     *
     * @param selEventType
     *            real type that corresponds to the "collection-folders"
     *            within the tree
     * @return queryString in proper form for a/the business object
     */
    public static String getQueryIDForName(String selEventType)
    {
        String queryString = null;
        String fullType = FlowEditor.activeOrganizer.view.sheet.poolVariables
                .getType(selEventType);
        if((fullType == null) || (fullType.trim().length() == 0))
        {

            // When the given name has no type, it is treated as an event folder name and mapped
            // back before a second lookup.
            selEventType = ungetCorrespondingEventFolderName(selEventType,
                    FlowEditor.activeOrganizer.view.sheet);
            fullType = FlowEditor.activeOrganizer.view.sheet.poolVariables
                    .getType(selEventType);
        }
        if((fullType != null) && (fullType.trim().length() != 0))
        {
            String realType = FlowUtil.getRealType(fullType);
            if((realType == null) || (realType.trim().length() == 0))
            {
                // When no real type can be derived, the event type is used and the query is forced
                // into the BO form.
                realType = FlowUtil.getCorrespondingEventType(selEventType,
                        FlowEditor.activeOrganizer.view.sheet);
                fullType = "BO.";
            }
            // E.g. real type "Order" gives "BO000000Order" for BO types and "CLOrder" otherwise.
            if(fullType.startsWith("BO."))
                queryString = "BO000000" + realType;
            else
                queryString = "CL" + realType;
        }
        // Null when neither form of the name has a type in the pool.
        return queryString;
    }

    /**
     * Gets the selectable events.
     *
     * @param selEventType
     *            event type for which the selectable events should be found
     * @return the selectable events, starting with an empty entry, or null
     */
    public static Vector getSelectableEvents(String selEventType)
    {
        Vector selectableEvents;
        String queryString;
        FlowEventWrapper newEvent;

        // fill events
        Vector newEvents = null;
        queryString = getQueryIDForName(selEventType);
        if(queryString != null)
        {
            selectableEvents = TENWorkflowSessionCache
                    .getEventList(queryString);
            int size = selectableEvents.size();

            // The event list is flat name/value pairs. An odd size yields null rather than a
            // partial list.
            if(size % 2 == 0)
            {
                newEvents = new Vector();
                // Leading empty entry, so size 4 gives "" plus two events, and an empty event list
                // gives just "".
                newEvents.add("");
                for(int i = 0; i < (size - 1); i += 2)
                {
                    newEvent = FlowEventWrapper.getInstance(selectableEvents
                            .get(i).toString(), selectableEvents.get(i + 1)
                            .toString());

                    newEvent.setName(selectableEvents.get(i).toString());
                    newEvents.add(newEvent);
                }
                return newEvents;
            }
        }
        return newEvents;
    }

}
