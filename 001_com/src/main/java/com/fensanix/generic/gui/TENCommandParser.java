package com.fensanix.generic.gui;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class TENCommandParser
{
    private String cmdString;

    public void setCommandLine(String cmd)
    {
	// Throws NullPointerException on null; a command line has to be set before any getter is
	// called.
	cmdString = cmd.trim();
    }

    public String getCommand()
    {
	// Token 0 of the '|'-separated line is the command; empty tokens are skipped, so "a||b" has
	// only two tokens.
	StringTokenizer command = new StringTokenizer(cmdString,"|",false);
	if(command.countTokens() > 0)
	    return command.nextToken().trim();
	else
	    return null;
    }

    public int getNumberOfParameter()
    {
	try
	{
	    StringTokenizer command = new StringTokenizer(cmdString,"|",false);
	    // The count includes the command token, so "cmd|1|2" gives 3.
	    return command.countTokens();
	}
	catch (StringIndexOutOfBoundsException e)
	{
	    return -1;
	}
    }

    public boolean isCommandIndexValid(int index)
    {
	// Only -1 is invalid, the value getNumberOfParameter returns on failure.
	if(index == -1)
	    return false;
	else
	    return true;
    }

    public String getParamString(int number)
    {
	StringTokenizer command = new StringTokenizer(cmdString,"|",false);
	int count = command.countTokens();


	try
	{
	    // Parameters are counted from 0 after the command, so number 0 skips the command and
	    // returns the next token.
	    if ( count >= number )
	    {
		for(int i = 0; i <= number; i++)
		    command.nextToken();

		return command.nextToken().trim();
	    }
	}
	catch (NoSuchElementException e) {}

	// An out-of-range parameter gives "", which makes the numeric getters below throw
	// NumberFormatException.
	return new String("");
    }

    public double getParamDouble(int number)
    {
	// Every numeric getter parses through Double, so "3.9" read as an int gives 3, truncated
	// toward zero.
	return ( new Double( getParamString(number) ) ).doubleValue();
    }

    public int getParamInt(int number)
    {
	return ( new Double( getParamDouble(number)) ).intValue();
    }

    public boolean getParamBoolean(int number)
    {
	return getParamString(number).compareToIgnoreCase("true")==0;
    }

    public char getParamChar(int number)
    {
	// Cast to char: 65 gives 'A', and values outside the 16-bit range wrap around.
	return (char)((new Double( getParamDouble( number) ) ).intValue());
    }

    public long getParamLong(int number)
    {
	return ( new Double( getParamDouble(number)) ).longValue();
    }

    public short getParamShort(int number)
    {
	return ( new Double( getParamDouble( number)  ) ).shortValue();
    }

    //------------------------------------------------------------------------------------------------
    /**
     * Translates a list of attributes into a string taging the attribute type 
     * and the real value represented as a string.
     * @params  attributes : intpu attribute list
     * @return  s   : output string with the following grammar
     *     s := ENTRY (ENTRY)* , a complete string represent a single possibly empty list-node
     *     ENTRY := TAG DATA 
     *     TAG := '$' TYPENAME '$' ( '_' | LABEL ) , '_' denotes the empty label
     *     DATA := '$' ( '_' | VALUE ) , '_' denotes the empty value
     *     TYPENAME := 'Integer' | 'Double' | 'Float' | 'String'
     *     LABEL := STRING , denotes the name of an attribute
     *     VALUE := valid return value from getString of TENAttributeI
     */
    public static String attributeSetToString(TENListAttributes extendedAttributes)
    {
	String strList = new String();

	for (int i=0; i<extendedAttributes.getSize(); i++)
	{
	    TENAttributeI attr = extendedAttributes.getAt(i);

	    if (attr != null)
	    {
		String tmpName;
		String tmpValue;

		if (attr.isInt() || attr.isNumber())
		    strList += "$Integer$ ";
		else if (attr.isDouble())
		    strList += "$Double$ ";
		else if (attr.isFloat())
		    strList += "$Float$ ";
		else
		    strList += "$String$";

		tmpName = attr.getName();
		tmpValue = attr.getString();
		if (tmpName.length() == 0) tmpName = "_";
		// An empty name or value becomes "_" so the '$' tokenizer does not skip it and miss a
		// token.
		if (tmpValue.length() == 0) tmpValue = "_";

		strList += tmpName + "$" + tmpValue;
	    }

	}

	return strList;
    }

    //------------------------------------------------------------------------------------------------

    /**
     * Translates a list of attributes from given string to a list of attributes,
     * where the attributes are of types represented in the string
     * @params  str
     *      grammar : see generation-function attributeSetToString
     *      constraint: the attributelist 'attributes' contains the same amout of attributes,
     *                  as the given string by datatype suffixes
     *      constraint: only Integer,Number,Float,Double,String is recognized at this time.
     * @params  attributes: it the input-output atributeList. given must be the names of
     *          the attributes
     */
    public static boolean stringToAttributeSet(String str, TENListAttributes attributes)
    {
	StringTokenizer strAttrList = new StringTokenizer(str,"$",false);

	try
	{
	    // Tokens must come in triples of type, name and value; any other count returns false.
	    if (strAttrList.countTokens() % 3 != 0)
		throw new NoSuchElementException("TENCommandParser => wrong tocken count: "+str);

	    //loop for every parameter-tripple
	    while (strAttrList.hasMoreTokens())
	    {
		//---------------------------------------
	        //---- reading string type informations
	        //---- from tockenstring
		//---------------------------------------
		String type = strAttrList.nextToken().trim();
		// Here "_" is not mapped back to empty, so a name written as "_" has to exist under that
		// literal name.
		String name = strAttrList.nextToken().trim();
		String value = strAttrList.nextToken().trim();

		// A name not found in the list stops parsing with false; attributes set before that stay
		// changed.
		TENAttributeI attr = attributes.getByName(name);
		if (attr == null)
		    return false;
		else if (type.compareTo("Integer") == 0 || type.compareTo("Number") == 0)
		    ((TENMutableAttribute)attr).setInt(new Integer(value));
                else if (type.compareTo("Float") == 0)
		    ((TENMutableAttribute)attr).setFloat(new Float(value));
		else if (type.compareTo("Double") == 0)
		    ((TENMutableAttribute)attr).setDouble(new Double(value));
		else if (type.compareTo("String") == 0)
		    ((TENMutableAttribute)attr).setString(value);
		else
		    return false;
	    }
	}
	catch (NoSuchElementException e) { return false; }

	return true;
    }

    //------------------------------------------------------------------------------------------------

    /**
     * Translates a list of attributes from given string to a list of attributes,
     * where the attributes are of types represented in the string.
     * Different to 'stringToAttributeSet' the given attributes are all new 
     * created and only valid with type Float,Double,String and Integer(Number) after call.
     * @params  str
     *      grammar : see generation-function attributeSetToString
     * @params  attributes: it the output atributeList, the new attributes are added to it
     */
    public static boolean stringToNewAttributeSet(String str, TENListAttributes attributes)
    {
	StringTokenizer strAttrList = new StringTokenizer(str,"$",false);

	try
	{
	    if (strAttrList.countTokens() % 3 != 0)
		throw new NoSuchElementException("TENCommandParser => wrong tocken count: "+str);

	    //loop for every parameter-tripple
	    while (strAttrList.hasMoreTokens())
	    {
		//---------------------------------------
	        //---- reading string type informations
	        //---- from tockenstring
		//---------------------------------------
		String type = strAttrList.nextToken().trim();
		String name = strAttrList.nextToken().trim();
		String value = strAttrList.nextToken().trim();

		if (name.equals("_"))
		    name = "";
		if (value.equals("_"))
		    value = "";

		TENMutableAttribute tmpAttribute = new TENMutableAttribute(name,null);
		if (tmpAttribute == null)
		    return false;
		else if (type.compareTo("Integer") == 0 || type.compareTo("Number") == 0)
		    tmpAttribute.setInt(new Integer(value));
                else if (type.compareTo("Float") == 0)
		    tmpAttribute.setFloat(new Float(value));
		else if (type.compareTo("Double") == 0)
		    tmpAttribute.setDouble(new Double(value));
		else if (type.compareTo("String") == 0)
		    tmpAttribute.setString(value);
		else
		    return false;
		
		// The attribute is appended only after its value has been set; an unknown type returns
		// false and leaves earlier additions in place.
		attributes.add(tmpAttribute);
	    }
	}
	catch (NoSuchElementException e) { return false; }

	return true;
    }

    //------------------------------------------------------------------------------------------------

    public String toString()
    {
	return cmdString;
    }
}
