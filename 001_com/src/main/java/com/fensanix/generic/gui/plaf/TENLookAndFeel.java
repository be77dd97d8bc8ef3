/*
 * Defines a Swing look and feel on top of BasicLookAndFeel. It registers TENTabbedPaneUI for
 * tabbed panes and seeds the defaults table with fixed panel and tab colors. TENTabbedPaneUI reads
 * those colors back through UIManager when painting, once this look and feel is installed.
 * initialize only validates a DOM element against the expected tag and this ID. main builds a
 * small window with a combo box and a three-tab pane for manual testing.
 */
package com.fensanix.generic.gui.plaf;

import com.fensanix.generic.gui.TENApplication;
import com.fensanix.generic.gui.TENGuiUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIDefaults;
import javax.swing.plaf.basic.BasicLookAndFeel;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/** 
 * Diese Klasse repräsentiert das eigene Look&Feel. 
 */
public class TENLookAndFeel
	extends BasicLookAndFeel
{
    /**
     * NAME and ID hold the same string, returned by getName and getID.
     */
    protected final static String NAME="TENSEGRITYLOOKANDFEEL";

    /** ID dieses Look&Feels. */
    protected final static String ID="TENSEGRITYLOOKANDFEEL";
    protected static TENTabbedPaneUI tabbedPaneUI;

    /**
     * Any mismatch, or any exception during the check (such as a null element), is rethrown as a
     * SAXException. For example, a TENLookAndFeel element whose id attribute equals getID()
     * passes.
     */
    protected void initialize(Element element)  throws SAXException
    {
        try
        {
            // Both the tag name and the id attribute must match; failing either one rejects the
            // element.
            if(!element.getNodeName().equals(TENPlafConstants.E_LAF.TAGNAME) ||
               !getID().equals(element.getAttribute(TENPlafConstants.E_LAF.ID)))
            {
                throw new Exception("Invalid element: "+element.getNodeName());
            }
        }
        catch(Exception ex)
        {
            throw new SAXException("Error.", ex);
        }
    }

    /**
     * Gibt immer true zurück.
     */
    public boolean isSupportedLookAndFeel()
    {
        return true;
    }

    /**
     * Gibt immer false zurück.
     */
    public boolean isNativeLookAndFeel()
    {
        return false;
    }

    /** Gibt die ID des Look&Feels. */
    public String getID()
    {
        return ID;
    }

    /** Gibt das Name des Look&Feels. */
    public String getName()
    {
        return NAME;
    }

    /** Gibt die Description des Look&Feels. */
    public String getDescription()
    {
        return "Sample Look&Feel - (c) 2002 Example Software GmbH";
    }

    /**
     * Static cache, so Class.forName runs only until the first successful lookup, and later
     * instances reuse the result.
     */
    static Class tabbedPaneUIClass;
    protected void initClassDefaults(UIDefaults table)
    {
   		super.initClassDefaults(table);
        Class c;
		if((c = tabbedPaneUIClass) ==null)
		{
		    try
		    {
		       tabbedPaneUIClass = c = Class.forName("com.fensanix.generic.gui.plaf.TENTabbedPaneUI");
		    }
		    catch(ClassNotFoundException e)
		    {
		       // Rethrown as an Error because initClassDefaults cannot declare the checked
		       // ClassNotFoundException.
		       throw new NoClassDefFoundError(e.getMessage());
		    }
		}
		// Swing resolves the TabbedPaneUI key to this class name and calls its static createUI for
		// each JTabbedPane.
		table.put("TabbedPaneUI", c.getName());
    }

	/*
	 * We can use the Basic defaults for these.
	 */
	public UIDefaults getDefaults()
	{
	    return super.getDefaults();
	}

	/*
	 * Since this is really just a Basic L&f, 
	 * use the basic system colors.
	 */
	protected void initSystemColorDefaults(UIDefaults table)
	{
	    super.initSystemColorDefaults(table);
	}

	/**
	 * Initialize the defaults table with the colors
	 * specific to this look and feel.
	 */
	protected void initComponentDefaults(UIDefaults table)
	{
	    super.initComponentDefaults(table);
	    // These entries are put after super so they override Basic's values. The TabbedPane color
	    // keys are the ones TENTabbedPaneUI looks up for tab backgrounds and titles.
	    table.put("Panel.background", Color.decode("#CFCD8C"));
	    table.put("TabbedPane.background", Color.decode("#ABAA89"));
	    table.put("TabbedPane.bgColor", Color.decode("#ABAA89"));
	    table.put("TabbedPane.fgColor", Color.decode("#000000"));
	    table.put("TabbedPane.selectedTabBgColor", Color.decode("#CFCD8C"));
	    table.put("TabbedPane.selectedTabFgColor", Color.decode("#FFFFFF"));
	    table.put("TabbedPane.tabBgColor", Color.decode("#ABAA89"));
	    table.put("TabbedPane.tabFgColor", Color.decode("#DDDDDD"));
	}

	public TENLookAndFeel()
	{
	    // Each construction replaces the shared static instance.
	    tabbedPaneUI = new TENTabbedPaneUI();
	}


    // FOR TESTING-PURPOSES
    /**
     * Fuer Testzwecke.
     */
    public static void main(String[] args)
	{
		try
		{
		    new TENLookAndFeel();
		    final TENApplication f = new TENApplication();
		    f.setSize(600,400);
		    f.addWindowListener(
			new WindowAdapter()
			{
			    public void windowClosed(WindowEvent event)
			    {
				System.out.println("Window closed.");
				// Ends the JVM once the test window reports it has been closed.
				System.exit(0);
			    }
			}
			);
	
		    f.getContentPane().setLayout(new GridBagLayout());

		    // Item list for the test combo box.
		    Vector data=new Vector();
            data.add("First");
            data.add("Second");
            data.add("Third");

            JTabbedPane tp=new JTabbedPane();
            tp.add("First",new JPanel());
            tp.add("Second",new JPanel());
            tp.add("Third",new JPanel());

		    Container c = f.getContentPane();
            TENGuiUtil.addComponent(c,new JComboBox(data),2,0,0,1,1,1.,0.);
            TENGuiUtil.addComponent(c,tp,1,0,1,1,1,1.,1.);
	
		    f.show();
		}
		catch(Exception e)
		{
		    e.printStackTrace(System.out);
		}
	}
}
