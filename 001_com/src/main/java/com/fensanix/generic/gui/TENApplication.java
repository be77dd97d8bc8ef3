/*
 * Builds a Swing main window whose menu bar comes from a table of named actions and a resource
 * bundle loaded once for the class. The constructor collects the actions from getActions into a
 * hashtable keyed by each action's name. It hands that table, an empty item table, the menu bar
 * and the bundle to TENGuiUtil.fillIntoMenuBar, then installs the menu bar. It also puts an empty,
 * fixed, borderless tool bar at the top of a BorderLayout content pane, and subclasses change the
 * action set by overriding getActions.
 */
package com.fensanix.generic.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

public class TENApplication extends JFrame
{
    protected static JFrame frameApplication;
    protected static ResourceBundle resourcesApplication;

    /**
     * If the bundle cannot be found for the default locale, loading this class ends the whole
     * process with exit status 1.
     */
    static
    {
        try
        {
            resourcesApplication = ResourceBundle.getBundle("com.fensanix.generic.gui.TENApplication", Locale.getDefault());
        }
        catch (MissingResourceException  ex)
        {
            System.exit(1);
        }
    }	

    public static final String suffixAction = "Action";
    public static final String suffixImage = "Image";
    public static final String suffixLabel = "Label";
    public static final String suffixTooltip = "Tooltip";

    public static final String actionNew = "new";
    public static final String actionExit = "exit";

    protected Hashtable actions;
    protected Hashtable menuItems;
    protected JMenuBar menuBar;
    protected JToolBar toolBar;

    public TENApplication()
    {
	this.actions = null;
	this.menuItems = null;
	this.menuBar = null;
	this.toolBar = null;

	this.actions = new Hashtable();
	// getActions is called from the constructor, so an override runs before the subclass's own
	// field initializers; two actions with the same name leave only the later one in the table.
	Action[] actionsTmp = getActions();
	for(int i = 0; i < actionsTmp.length; i++)
	    this.actions.put(actionsTmp[i].getValue(Action.NAME), actionsTmp[i]);

	this.menuItems = new Hashtable();
	this.menuBar = new JMenuBar();
	TENGuiUtil.fillIntoMenuBar(this, this.actions, this.menuItems, this.menuBar, this.resourcesApplication);
	setJMenuBar(this.menuBar);

	this.toolBar = new JToolBar();
	toolBar.setBorderPainted(false);
	toolBar.setFloatable(false);
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add("North", this.toolBar);
    }

    protected Action[] getActions()
    {
	Action[] actions = 
	{
	    new NewAction(this),
	    new ExitAction(this)
	};
	return actions;
    }

    protected Frame getFrame()
    {
	// Walks up the chain of parent containers and returns the first Frame found, or null when the
	// top is reached without one.
	for(Container p = getParent(); p != null; p = p.getParent())
	{
	    if(p instanceof Frame)
	        return (Frame)p;
	}
	return null;
    }


    static class NewAction extends AbstractAction
    {
	final TENApplication application;

	NewAction(TENApplication application)
	{
	    super(actionNew);
	    this.application = application;
	}

	public void actionPerformed(ActionEvent e)
	{
	}
    }

    static class ExitAction extends AbstractAction
    {
	final TENApplication application;

	ExitAction(TENApplication application)
	{
	    super(actionExit);
	    this.application = application;
	}

	public void actionPerformed(ActionEvent e)
	{
	    System.exit(0);
	}
    }

    static final class AppCloser extends WindowAdapter
    {
	public void windowClosing(WindowEvent e)
	{
	    System.exit(0);
	}
    }

    /**
     * The returned listener ends the process with status 0 when the window is closing; callers
     * must add it to the frame themselves.
     */
    protected static WindowAdapter createAppCloser()
    {
	return new AppCloser();
    }
}
