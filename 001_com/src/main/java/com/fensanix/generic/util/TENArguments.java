package com.fensanix.generic.util;

import java.applet.Applet;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.HashMap;

/**
 * This class parses the argument list of such a class.
 * The purpose of this class is to offer a uniform access to a class's arguments.
 * Avoids the multiple definition of an argument parser in virtually any class.
 * The syntax of a parameter list is: -paramName1 value1 -paramName2 ...
 */
public final class TENArguments extends HashMap
{
    private HashMap usageTexts = new HashMap();

    /**
     * Constructor; groups all non-null parameters together with
     * their value. If a parameter has no value, a newly created
     * Boolean is generated as value (and put to the map). These
     * Booleans always have the value true.
     * @param cmdLineParams The parameter list
     * @param allParams An array regarding supported parameters
     *            <ul>
     *            <li>Param 0 {String} The name of the parameter (unique)</li>
     *            <li>Param 1 {Boolean} Whether the parameter must be present, otherwise an Exception is raised</li>
     *            <li>Param 2 {Object} The type and default-value of the argument value</li>
     *            <li>Param 3 String  User friendly description of the argument.</li>
     *            </ul>
     * @throws ParseException in any fault
     */
    public TENArguments( String[] cmdLineParams, Object[][] allParams )
            throws ParseException
    {
        // first, get all parameters
        int parameterCount = 0;
        try
        {
            for ( int i = 0; i < cmdLineParams.length; i++ )
            {
                // Only dash-prefixed tokens are keys; a value token is skipped when the loop
                // reaches it.
                if ( isParameterKey( cmdLineParams[i] ) )
                {
                    // Unknown keys and keys whose value cannot be parsed yield null and are left
                    // out.
                    Object value = getValue( i, cmdLineParams, allParams );
                    // put to our map only if value != null
                    if ( value != null )
                    {
                        put( trim( cmdLineParams[i] ), value );
                    }
                }
            }
            // now, check all values and set them, if a default value has been provided, otherwise complain
            for ( int i = 0; i < allParams.length; i++ )
            {
                Object val = get( allParams[i][0] );
                // Column 1 must hold a Boolean and column 3 must exist, otherwise the cast or
                // index fails and is rethrown as a ParseException.
                if ( val == null && ( (Boolean) allParams[i][1] ).booleanValue() )
                {
                    throw new ParseException( "Missing mandatory parameter '" + allParams[i][0] + "'.", i );
                }
                else if ( val == null )
                {
                    // A missing optional parameter gets the default object itself, so every entry
                    // of the map is non-null afterwards.
                    put( allParams[i][0], allParams[i][2] );
                }
                usageTexts.put( allParams[i][0], allParams[i][3] );
            }
        } catch ( Exception e )
        {
            // Any failure, including the missing-parameter ParseException, is rewrapped with error
            // offset 0, since parameterCount is never changed.
            ParseException pe = new ParseException( e.getMessage(), parameterCount );
            pe.fillInStackTrace();
            throw pe;
        }
    }

    /**
     * Constructor; reads every supported parameter from the applet and
     * puts it, converted to the type of its default value, to the map.
     * Missing optional parameters get their default value.
     * @param applet Retrieves the parameters
     * @param allParams An array regarding supported parameters
     *            <ul>
     *            <li>Param 0 {String} The name of the parameter (unique)</li>
     *            <li>Param 1 {Boolean} Whether the parameter must be present, otherwise an Exception is raised</li>
     *            <li>Param 2 {Object} The type and default-value of the argument value</li>
     *            <li>Param 3 String  User friendly description of the argument.</li>
     *            </ul>
     * @throws ParseException in any fault
     */
    public TENArguments( Applet applet, Object[][] allParams )
            throws ParseException
    {
        // now, check all values and set them, if a default value has been provided, otherwise complain
        int i = 0;
        try
        {
            String sParamName = null;
            String sParamValue = null;
            for ( i = 0; i < allParams.length; i++ )
            {
                // get the appropriate parameter into a String...
                sParamName = (String) allParams[i][0];
                sParamValue = applet.getParameter( sParamName );
                // parameter mandatory and it isn't set at all?
                if ( ( sParamValue == null ) && ( ( (Boolean) allParams[i][1] ).booleanValue() ) )
                {
                    // yes, so throw the exception
                    throw new ParseException( "Parameter '" + sParamName + "' not found, but mandatory.", i );
                }
                // parameter not set, so use the default value
                sParamValue = ( sParamValue == null ) ? String.valueOf( allParams[i][2] ) : sParamValue;

                Object obj = (Object) allParams[i][2];
                if ( obj instanceof String )
                {
                    put( sParamName, sParamValue );
                }
                else if ( obj instanceof Boolean )
                {
                    // Any text other than "true" (in any case) becomes false.
                    put( sParamName, new Boolean( sParamValue ) );
                }
                else if ( obj instanceof Integer )
                {
                    // A malformed number throws NumberFormatException, which becomes a
                    // ParseException carrying the index of the failing parameter.
                    put( sParamName, new Integer( sParamValue ) );
                }
                else if ( obj instanceof Double )
                {
                    put( sParamName, new Double( sParamValue ) );
                }
                else if ( obj instanceof Float )
                {
                    put( sParamName, new Float( sParamValue ) );
                }
                else if ( obj instanceof Long )
                {
                    put( sParamName, new Long( sParamValue ) );
                }
                else
                {
                    throw new ParseException( "Invalid class argument: " + obj, i );
                }
                usageTexts.put( allParams[i][0], allParams[i][3] );
            }
        } catch ( Exception e )
        {
            if ( e instanceof ParseException )
            {
                // ParseExceptions pass through unchanged so their message and offset are kept.
                throw (ParseException) e;
            }
            else
            {
                ParseException pe = new ParseException( e.getMessage(), i );
                pe.fillInStackTrace();
                throw pe;
            }
        }
    }

    /**
     * Trims <code>parameter</code> by "-".
     * @param parameter
     * @return trimmed <code>parameter</code>
     */
    private String trim( String parameter )
    {
        // Cuts everything up to the last dash: "--size" gives "size" and "-a-b" gives "b".
        return parameter.substring( parameter.lastIndexOf( "-" ) + 1, parameter.length() );
    }

    /**
     * Returns the <code>allParams</code> of <code>parameter</code>, if
     * <code>parameter</code> isn't found in <code>allParams</code> null
     * returned.
     * @param parameter
     * @param allParams
     * @return <code>allParams</code> of <code>parameter</code>
     */
    private Object[] getParameterDescription( String parameter, Object[][] allParams )
    {
        for ( int i = 0; i < allParams.length; i++ )
        {
            // Exact, case-sensitive name comparison; the first matching row wins when names
            // repeat.
            if ( ( (String) allParams[i][0] ).equals( parameter ) )
            {
                return allParams[i];
            }
        }
        return null;
    }

    /**
     * Returns the value of parameter suggested by <code>index</code>.
     * @param index
     * @param cmdLineParams
     * @param allParams
     * @return the value of parameter suggested by <code>index</code>
     */
    private Object getValue( int index, String[] cmdLineParams, Object[][] allParams )
    {
        try
        {
            String p = trim( cmdLineParams[index] );
            Object[] pd = getParameterDescription( p, allParams );
            if ( pd == null )
                return null;
            // A boolean flag may stand alone ("-v" means true) or be followed by a value ("-v
            // false").
            if ( pd[2] instanceof Boolean ) // we have a boolean parameter!
            {
                // a following non-key argument is the value, a flag alone means true
                if ( index + 1 < cmdLineParams.length && !isParameterKey( cmdLineParams[index + 1] ) )
                {
                    // Boolean.valueOf gives false for any word other than "true", such as "yes".
                    return Boolean.valueOf( cmdLineParams[index + 1] );
                }
                else
                {
                    return new Boolean( true );
                }
            }
            else
            {
                if ( pd[2] instanceof String )
                    return cmdLineParams[index + 1];
                if ( pd[2] instanceof Integer )
                    return Integer.valueOf( cmdLineParams[index + 1] );
                if ( pd[2] instanceof Long )
                    return Long.valueOf( cmdLineParams[index + 1] );
                if ( pd[2] instanceof Double )
                {
                    return Double.valueOf( cmdLineParams[index + 1] );
                }
                if ( pd[2] instanceof Float )
                {
                    return Float.valueOf( cmdLineParams[index + 1] );
                }
            }
        } catch ( Exception e )
        {
            // missing or malformed value for the parameter
        }

        return null;
    }

    /**
     * Returns if <code>string</code> is a key of a parameter.
     * @param string
     * @return true if <code>string</code> starts with "-"
     */
    private boolean isParameterKey( String string )
    {
        // Negative numbers such as "-5" also count as keys, so they cannot be passed as values.
        if ( string != null && string.length() > 0 && string.charAt( 0 ) == '-' )
            return true;
        return false;
    }

    public void dumpUsage( OutputStream stream )
    {
    }
}
