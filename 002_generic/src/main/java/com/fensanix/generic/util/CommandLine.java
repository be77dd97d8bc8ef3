package com.fensanix.generic.util;

import java.applet.Applet;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Usage of this class should look like this.
 * <pre>
 * CommandLine cl = null; 
 * // the command line specification 
 * CommandLinePossibleValues vs = new CommandLinePossibleValues();
 * vs.addParameter( "force", false, Boolean.TRUE, "Force generation" ); 
 * vs.addParameter( "nosave", false, Boolean.FALSE, "Don't save data file" ); 
 * 
 * try {
 *     cl = new CommandLine(args, vs); 
 * } catch( Exception e) {
 *     System.err.println("Error parsing application parameters, aborting!"); 
 *     e.printStackTrace(System.err); 
 * 
 *     System.err.println("\nPossible commandline parameters:");
 *     cl.dumpUsage("\t", System.err); 
 *     System.exit(1);  
 * }
 * </pre>
 */
public class CommandLine extends HashMap {
    /**
     * Maps each known parameter name to its help text, and is filled only for rows of the
     * specification.
     */
    private HashMap descriptions;
    
    /**
     * Parses the arguments
     */
    public CommandLine(String[] parameters, CommandLinePossibleValues possibleValues) throws ParseException {
        // The specification must not be null; each row is key, mandatory flag, default value and
        // description.
        this( parameters, possibleValues.getData() );  
    }

    /**
     * Reads the applet parameters
     * @throws ParseException
     */
    public CommandLine( Applet applet, CommandLinePossibleValues possibleValues ) throws ParseException {
        this( applet, possibleValues.getData() );
    }

    /**
     * Parses the arguments
     * @param parameters
     * @param possibleValues a list of existing and mandatory parameters!
     */
    public CommandLine( String[] parameters, Object[][] possibleValues ) throws ParseException { 
        
        // a map from parameter names to descriptions
        descriptions = new HashMap(); 
        
        // the error offset reported for any parse failure
        int index = 0; 
        
        try {
                        
            // parse the arguments and store them into the map
            for ( int i=0; i<parameters.length; i++) {                
                Object value;
                // The assignment inside the condition runs only for arguments starting with '-',
                // so bare values are skipped as options here.
                if( isOption( parameters[i] ) 
                        && (value = parseValue(i, parameters, possibleValues)) != null ) {
                    // A repeated option overwrites the earlier value, so the last occurrence wins.
                    put( getOptionName( parameters[i] ), value );
                }
            } 

            // check for valid parameters and set the values of missing ones to the default values
            for( int i=0; i<possibleValues.length; i++) {
                Object value = get( possibleValues[i][0] ); 
                // Absence is tested by a null lookup, so a default of null leaves a later optional
                // row looking missing too.
                if( value == null && ((Boolean)possibleValues[i][1]).booleanValue() )
                    throw new ParseException("Missing mandatory parameter '" + possibleValues[i][0] + "'." , i);
                if( value == null )
                    put( possibleValues[i][0], possibleValues[i][2] );
                
                // Only specified parameters get a description, so dumpUsage needs every key in the
                // map to come from the specification.
                descriptions.put( possibleValues[i][0], possibleValues[i][3] ); 
            }            
        } catch( Exception e) {
            // Every failure, including a bad cast in the specification, is rethrown as a
            // ParseException with offset 0.
            ParseException pe = new ParseException(e.getMessage(), index); 
            pe.fillInStackTrace(); 
            throw pe; 
        }
    }
    
    /**
     * Reads the applet parameters
     * @throws ParseException
     */
    public CommandLine( Applet applet, Object[][] possibleValues ) throws ParseException {
        
        // a map from parameter names to descriptions
        descriptions = new HashMap(); 
        
        // the index of the param that can't be parsed
        int index = 0; 
                       
        try {
            
            // retrieve parameter values            
            for( index=0; index<possibleValues.length; index++) {
                
                String name = (String)possibleValues[index][0]; 
                // Applet parameters are looked up by the specified names only; nothing else the
                // applet defines is read.
                String paramValue = applet.getParameter( name );  
                if( paramValue == null && ((Boolean)possibleValues[index][1]).booleanValue() ) {
                    throw new ParseException("Parameter '" + name + "' not found, but mandatory.", index); 
                }
            
                Object defVal = possibleValues[index][2]; 
                // The default's type decides how the text is converted, so a default must be a
                // String, Boolean, Integer, Double, Float or Long.
                if (defVal instanceof String) {                    
                    if( paramValue == null )
                        paramValue = (String)defVal; 
                    put( name, paramValue); 
                } else if( defVal instanceof Boolean ) {
                    if( paramValue == null )
                        paramValue = String.valueOf( ((Boolean)defVal).booleanValue() ); 
                    // Boolean.valueOf yields false for any text other than "true" in any case, so
                    // a typo never fails.
                    put( name, Boolean.valueOf(paramValue) ); 
                } else if( defVal instanceof Integer ) {
                    if( paramValue == null )
                        paramValue = String.valueOf( ((Integer)defVal).intValue() ); 
                    // A non-numeric text throws NumberFormatException, which the catch below turns
                    // into a ParseException at this row.
                    put( name, Integer.valueOf(paramValue) ); 
                } else if( defVal instanceof Double ) {
                    if( paramValue == null )
                        paramValue = String.valueOf( ((Double)defVal).doubleValue() ); 
                    put( name, Double.valueOf(paramValue) ); 
                } else if( defVal instanceof Float ) {
                    if( paramValue == null )
                        paramValue = String.valueOf( ((Float)defVal).floatValue() ); 
                    put( name, Float.valueOf(paramValue) ); 
                } else if( defVal instanceof Long ) {
                    if( paramValue == null )
                        paramValue = String.valueOf( ((Long)defVal).longValue() ); 
                    put( name, Long.valueOf(paramValue) ); 
                } else {
                    throw new ParseException("Invalid class argument: " + defVal, index); 
                }

                descriptions.put( possibleValues[index][0], possibleValues[index][3] );                
            }
        } catch( Exception e) {
            // ParseExceptions pass through unchanged so their own message and row index are kept.
            if( e instanceof ParseException ) 
                throw (ParseException)e; 
            e.printStackTrace();
            ParseException pe = new ParseException(e.getMessage(), index); 
            e.fillInStackTrace(); 
            throw pe; 
        }        
    }
    
    /**
     * Returns false when the name is absent or the value is not the text "true", never throwing.
     */
    public boolean booleanValue( String name) {
        try {
            return (Boolean.valueOf(get(name).toString())).booleanValue();
        } catch(Exception ex) {
            return false;  
        }
    }
    
    /**
     * Prints one line per key in hash order, not in the order the parameters were added.
     */
    public void dumpUsage( String prefix, OutputStream os) throws IOException {
        String lineSep = System.getProperty("line.separator");
        for( Iterator iter = keySet().iterator(); iter.hasNext(); ) { 
            String key = (String)iter.next(); 
            os.write( prefix.getBytes() ); 
            os.write( key.getBytes() );
            os.write(" - ".getBytes()); 
            // A key without a description or with a non-String value here throws.
            os.write( ((String)descriptions.get(key)).getBytes() );
            os.write( lineSep.getBytes() );  
        } 
    }
    
    /**
     * Parse a <code>-paramname value</code> string and returns the according value type.
     * In case of invalid parameter returns the value <code>null</code>
     */
    private Object parseValue( int pos, String[] parameters, Object[][] possibleValues) {        
        try {
            Object[] paramVal = null;
            // Unknown option names return null, so the caller silently drops them.
            if( (paramVal = findParameter(getOptionName(parameters[pos]), possibleValues)) == null)
                return null; // ignore unknown parameters
           
            // parse value
            if( paramVal[2] instanceof Boolean) {
                // skip if next message starts with an option sign ( - )
                if (pos+1 < parameters.length && !isOption(parameters[pos+1])
                        && (parameters[pos+1].equalsIgnoreCase("true") || parameters[pos+1].equalsIgnoreCase("false")))
                    return Boolean.valueOf(parameters[pos+1]);
                else // check for following option
                    return Boolean.TRUE; 
            }
            
            // Reads the next argument without a bounds check; a value-taking option given last
            // throws, is caught and yields null, so the default applies.
            boolean defaultNumberValue = paramVal[2] instanceof Number && parameters[pos+1].length() == 0;
            if (paramVal[2] instanceof Integer) {
                // An empty next argument gives zero, not the specified default.
                if( defaultNumberValue) return new Integer(0); // default value
                return Integer.valueOf(parameters[pos+1]);            
            } else if (paramVal[2] instanceof Long) {
                if( defaultNumberValue) return new Long(0); // default value
                return Long.valueOf(parameters[pos+1]);                
            } else  if (paramVal[2] instanceof Double) {
                if( defaultNumberValue) return new Double(0); // default value
                return Double.valueOf(parameters[pos+1]);                
            } else  if (paramVal[2] instanceof Float) {
                if( defaultNumberValue) return new Float(0); // default value
                return Float.valueOf(parameters[pos+1]);                
            } else {
                return parameters[pos+1];
            }            
        } catch( Exception e) {
           return null; 
        }
    }
    
    private Object[] findParameter( String name, Object[][] possibleValues ) {
        for( int i=0; i<possibleValues.length; i++) {
            // Matching is exact and case-sensitive; the first matching row wins.
            if( ((String)(possibleValues[i][0])).equals(name))
                return possibleValues[i]; 
        }
        return null; 
    }
    
    private boolean isOption( String str ) {
        if( str == null || str.length() <= 0 || str.charAt(0) != '-') 
            return false;
        return true;
    }
    
    private String getOptionName( String param ) {
        // Everything after the last '-' is the name, so "--force" and "-a-force" both give
        // "force".
        return param.substring( param.lastIndexOf("-") +1, param.length() ); 
    }
    
    /*
     * @see java.lang.Object#toString()
     */
    public String toString() {
        Set keySet = keySet(); 
        String res = "Commandline:\n"; 
        for( Iterator iter = keySet.iterator(); iter.hasNext(); ) {
            Object key = iter.next(); 
            Object value = get( key ); 
            res = res + "key: " + key + " \n\tvalue: " + value + "\n"; 
        }         
        return res; 
    }
}
