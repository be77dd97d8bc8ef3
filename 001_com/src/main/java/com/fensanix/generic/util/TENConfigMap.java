package com.fensanix.generic.util;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Static map of configuration attributes read from an XML file.
 *
 */
public class TENConfigMap
{
    private static HashMap cfgMap = new HashMap();
    private static boolean loaded = false;
    private static String name = "";
    private static Class baseClass = TENConfigMap.class;
    
    /**
     *  Loads a config map from a URL.
     *
     * @param  xmlUrl     URL of the xml file to load
     * @param  baseClass  Base class that is used for reference
     * @return            true if file was successfully loaded and parsed, false otherwise
     * @throws  Exception  if reading or parsing fails
     */
    public static boolean loadMap( URL xmlUrl, Class baseClass ) throws Exception
    {
        boolean flag = false;
        
        // A second load is refused; imports reset this flag so that nested loads run while the
        // outer document is still being read.
        if (loaded)
        	return false;
        
        if (baseClass != null)
        {
        	TENConfigMap.baseClass = baseClass;
        }
        
        InputStream is = xmlUrl.openStream();
        if (is != null)
        {
        	flag = TENConfigMap.loadMap(is);
        }
        
        return flag;
    }

    /**
     *  Loads a config map from a URL, converting the stream before parsing.
     *
     * @param  xmlUrl     URL to load
     * @param  baseClass  Base class that is used for reference
     * @return            true if file was successfully loaded and parsed, false otherwise
     * @throws  Exception  if reading or parsing fails
     */
    public static boolean loadMapOnline( URL xmlUrl, Class baseClass ) throws Exception
    {
    	boolean flag = false;
        
        if (loaded)
        	return false;
        
        if (baseClass != null)
        {
        	TENConfigMap.baseClass = baseClass;
        }
        
        InputStream is = xmlUrl.openStream();
        if (is != null)
        {
        	// The stream passes through TENXMLUtil.convertStream before parsing; a null result
        	// leaves the map unloaded and returns false.
        	InputStream bais = TENXMLUtil.convertStream( is );
        	
	        if (bais != null)
	        {
	        	flag = TENConfigMap.loadMap(bais);
	        }
        }
        
		return flag;
    }

    
    /**
     *  Loads a config map from a file
     *
     * @param  xmlFile    Name of xml file to load
     * @param  baseClass  Base class that is used for reference
     * @return            true if file was successfully loaded and parsed, false otherwise
     * @throws  Exception  if reading or parsing fails
     */
    public static boolean loadMap( String xmlFile, Class baseClass ) throws Exception
    {
    	// The path is resolved against the given class, so baseClass must not be null here; a
    	// missing resource gives a null URL, which fails on openStream.
    	URL url = baseClass.getResource(xmlFile);

        return TENConfigMap.loadMap(url, baseClass);
    }

    
    /**
     *  Returns the name of the root element of the loaded map
     *
     * @return    Name of the root element
     */
    public static String getName()
    {
        return name;
    }

    /**
     *  Returns loaded status
     *
     * @return    True if map was loaded
     */
    public static boolean isLoaded()
    {
        return loaded;
    }

    /**
     *  Returns a named attributes as boolean
     *
     * @param  attrName  Name of a attribute
     * @return           Boolean value of attribute
     */
    public static boolean getBool( String attrName )
    {
        boolean val = false;
        String strVal;
        strVal = (String) cfgMap.get( attrName );
        if ( strVal != null )
        {
            val = strVal.equalsIgnoreCase( "true" );
            if ( !val )
            {
                // Everything apart from "0" and "false" (any case) is true, so "no" and an empty
                // value both read as true.
                val = !( strVal.equals( "0" ) ) &&
                    !( strVal.equalsIgnoreCase( "false" ) );
            }
        }
        return val;
    }

    /**
     *  Returns a named attributes as integer
     *
     * @param  attrName  Name of an attribute
     * @return           Integer value of attribute
     */
    public static int getInt( String attrName )
    {
        int val = 0;
        String strVal = (String) cfgMap.get( attrName );
        if ( strVal != null )
        {
            // A non-numeric value throws NumberFormatException; a missing attribute gives 0.
            val = Integer.parseInt( strVal );
        }
        return val;
    }


    /**
     *  Returns a named attributes as double
     *
     * @param  attrName  Name of an attribute
     * @return           Double value of attribute
     */
    public static double getDbl( String attrName )
    {
        double val = 0d;
        String strVal = (String) cfgMap.get( attrName );
        if ( strVal != null )
        {
            val = Double.parseDouble( strVal );
        }
        return val;
    }


    /**
     *  Returns a named attribute as string
     *
     * @param  attrName  Name of an attribute
     * @return           String value of attribute
     */
    public static String getValue( String attrName )
    {
        return (String) cfgMap.get( attrName );
    }

    
    /**
     *  Parses the xml stream and fills the map from it
     *
     * @param  is         Stream of the xml document, closed afterwards
     * @return            true if the map was loaded, false otherwise
     * @throws  Exception  if reading or parsing fails
     */
    protected static boolean loadMap( InputStream is ) throws Exception
    {
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // External entities are turned off before the builder is made, so the document cannot pull
        // in outside content through entity references.
        factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
        factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
        DocumentBuilder builder = factory.newDocumentBuilder();
        final Document doc = builder.parse( is );
        
        is.close();
     
        Element elem = doc.getDocumentElement();
        // On any failure the whole map is cleared, including entries read before the failing
        // element.
        loaded = getAttribs( elem, "" );
        // Set after the imports, whose nested loads set their own names, so this file's name stays.
        TENConfigMap.name = elem.getNodeName();

        if ( !loaded )
        {
            cfgMap.clear();
        }

        return loaded;
    }


    /**
     *  Reads Attrib, Package and Import children of an element into the map
     *
     * @param  elem       Element to read
     * @param  pkg        A package name
     * @return            true if function succeeds, false otherwise
     * @throws  Exception  if an import fails to load
     */
    protected static boolean getAttribs( Element elem, String pkg ) throws Exception
    {
        NodeList children;
        Node node;
        String id = null;
        String name = null;
        String val = null;
        int n;
        children = elem.getChildNodes();
        n = children.getLength();
        node = null;

        for ( int i = 0; i < n; i++ )
        {
            node = children.item( i );
            if ( node instanceof Element )
            {
                id = node.getNodeName();

                if ( id.equals( "Attrib" ) )
                {
                    name = ( (Element) node ).getAttribute( "name" );
                    if ( !pkg.equals( "" ) )
                    {
                        // Package names nest with "|" separators: an Attrib "size" inside Package
                        // "a" inside Package "b" is stored as "b|a|size".
                        name = pkg + name;
                    }
                    val = ( (Element) node ).getAttribute( "value" );

                    // Duplicate names, including those from imported files, abort the whole load.
                    if ( cfgMap.containsKey( name ) )
                    {
                        System.out.println( "[TENConfigMap] Duplicate entry: " + name );
                        return false;
                    }
                    else
                    {
                        cfgMap.put( name, val );
                    }
                }
                else if ( id.equals( "Package" ) )
                {
                    name = ( (Element) node ).getAttribute( "name" );
                    if ( !getAttribs( (Element)node, pkg + name + "|" ) )
                    {
                        return false;
                    }
                }
                else if ( id.equals( "Import" ) )
                {
                    name = ( (Element) node ).getAttribute( "url" );
                    URL url = null;
                    // Only file, http and ftp URLs are taken literally; other strings are
                    // resources of baseClass.
                    if ( name.indexOf("file:") == 0 
                            || name.indexOf("http:") == 0
                            || name.indexOf("ftp:") == 0 )
                    {
                        url = new URL( name );
                    }
                    else
                    {
                        url = TENConfigMap.baseClass.getResource( name );
                    }

                    if ( url != null )
                    {
                        // The nested load stores its keys without this import's prefix and passes
                        // a null class, so the current baseClass is kept.
                        if ( !loadMap( url, null ) )
                        {
                            System.out.println( "[TENConfigMap] Import of \"" + url + "\" failed!" );
                            return false;
                        }
                        else
                        {
                            // The nested load set loaded to true; resetting it lets later imports
                            // run and leaves the outer loadMap to set the final state.
                            loaded = false;
                        }
                    }
                    // Children of an Import element are prefixed with the import URL string
                    // followed by "|".
                    if ( !getAttribs( (Element)node, pkg + name + "|" ) )
                    {
                        return false;
                    }
                }
            }
        }

        return true;
    }


    /**
     *  Prints an element and its children to standard output
     *
     * @param  elem  Element to print
     */
    public static void dumpDocument( Element elem )
    {
        dumpDocument( elem, "" );
    }


    /**
     *  Prints an element and its children to standard output
     *
     * @param  elem    Element to print
     * @param  indent  Indentation prefix
     */
    public static void dumpDocument( Element elem, String indent )
    {
        System.out.flush();
        System.out.print( indent + "<" + elem.getNodeName() );
        boolean lineFeed;
        NodeList children;
        Node attr;
        int n;

        NamedNodeMap map = elem.getAttributes();

        n = map.getLength();

        for ( int i = 0; i < n; i++ )
        {
            attr = map.item( i );
            System.out.print( " " + attr.getNodeName() +
                "=\"" + attr.getNodeValue() + "\"" );
        }

        children = elem.getChildNodes();
        lineFeed = false;
        n = children.getLength();

        if ( n == 0 )
        { System.out.println( " />" ); }
        else
        {
            System.out.print( ">" );

            for ( int i = 0; i < n; i++ )
            {
                attr = children.item( i );
                // Text nodes are printed raw, so whitespace between elements appears in the
                // output.
                if ( attr.getNodeType() == Node.TEXT_NODE )
                {
                    System.out.print( attr.getNodeValue() );
                }
                else
                {
                    if ( attr instanceof Element )
                    {
                        // A newline is printed once, before the first child element, so that child
                        // elements start on their own indented lines.
                        if ( !lineFeed )
                        {
                            System.out.println( "" );
                            lineFeed = true;
                        }
                        dumpDocument( (Element) attr, indent + "   " );
                    }
                }
            }
            if ( lineFeed )
            { System.out.print( indent ); }
            System.out.println( "</" + elem.getNodeName() + ">" );
        }
        System.out.flush();
    }
}
