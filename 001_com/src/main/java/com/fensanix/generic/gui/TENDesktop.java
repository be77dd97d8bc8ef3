/*
 * Starts a Swing desktop application: main picks the system look and feel, builds the window,
 * attaches a closer that ends the process, and centres the window at 70% of the screen in each
 * direction. The constructor gathers the actions from getActions into a hashtable keyed by action
 * name. TENGuiUtil then fills the menu bar and tool bar from that table and the class resource
 * bundle. Tool bar, internal-frame desktop pane and state bar are laid out top to bottom, and
 * refreshToolbarState later matches tool bar buttons to the enabled state of those actions.
 */
package com.fensanix.generic.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.UIManager;

public class TENDesktop extends JFrame
{
    protected static JFrame mainFrame;
    protected static ResourceBundle resourcesMain;

    static
    {
	try
	{
	    resourcesMain = ResourceBundle.getBundle("com.fensanix.generic.gui.TENDesktop", Locale.getDefault());
	}
	catch(MissingResourceException mre)
	{
	    // A missing bundle for the default locale ends the process with status 1 while the class
	    // loads.
	    System.exit(1);
	}
    }
 
    public static void main(String[] args)
    {
	try
	{
	    // A failure to set the look and feel is ignored and the default one stays in use.
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}
	catch (Exception e)
	{
	}
	try
	{
	    mainFrame = new TENDesktop();
	    mainFrame.addWindowListener(createAppCloser());

	    Dimension extScreen = Toolkit.getDefaultToolkit().getScreenSize();
            // Width and height are 3.5/5 of the screen; for 1920x1080 that gives 1344x756, placed
            // at (288, 162) so the window is centred.
            int width = (int) (extScreen.width / (double) 5 * 3.5);
            int height = (int) (extScreen.height / (double) 5 * 3.5);  
	    mainFrame.setLocation(extScreen.width / 2 - width / 2, extScreen.height / 2 - height / 2);
	    mainFrame.setSize( width, height);
	    mainFrame.show();
	}
	catch (Throwable t) { t.printStackTrace(); }
    }


    protected JDesktopPane pneDesktop;

    protected Hashtable actions = new Hashtable();
    protected Hashtable menuItems;
    protected JMenuBar menuBar;
    protected JToolBar toolBar;

    /**
     * Position and size for internal frames; the constructor replaces the 300x200 default with
     * four fifths of the window size, 1075x604 for the 1344x756 example.
     */
    protected int framePosX = 2;
    protected int framePosY = 2;
    protected int frameWidth = 300;
    protected int frameHeight = 200;

    protected TENStateBar stateBar;

    public TENDesktop()
    {
	setTitle("TENDesktop");

	Dimension extScreen = Toolkit.getDefaultToolkit().getScreenSize();
	int width = (int) (extScreen.width / (double) 5 * 3.5);
	int height = (int) (extScreen.height / (double) 5 * 3.5);

	frameWidth = (int) (width / (double)5 * 4);
	frameHeight = (int) (height / (double)5 * 4);

	// getActions runs inside the constructor, so an override runs before a subclass's own field
	// initializers; a repeated action name keeps only the later action.
	Action[] actionsTmp = getActions();
	for(int i = 0; i < actionsTmp.length; i++)
	    actions.put(actionsTmp[i].getValue(Action.NAME), actionsTmp[i]);

	menuItems = new Hashtable();
	menuBar = new JMenuBar();
	TENGuiUtil.fillIntoMenuBar(this, actions, menuItems, menuBar, resourcesMain);
	setJMenuBar(menuBar);

	toolBar = new JToolBar();
	toolBar.setBorderPainted(false);
	toolBar.setFloatable(false);
	TENGuiUtil.fillIntoToolBar(this, actions, toolBar, "toolbar", resourcesMain);

	stateBar = new TENStateBar();

	pneDesktop = new JDesktopPane();
	pneDesktop.setBackground(UIManager.getColor("controlShadow"));
	pneDesktop.setBorder(BorderFactory.createLoweredBevelBorder());

	getContentPane().setLayout(new BorderLayout());
	getContentPane().add("North", toolBar);
	getContentPane().add("Center", pneDesktop);
	getContentPane().add("South", stateBar);
    }

	
    public void setInternalFrameWidth(int width)
    {
	frameWidth = width;
    }

    public void setInternalFrameHeight(int height)
    {
	frameHeight = height;
    }

    /**
     * mainFrame is only assigned in main, so this returns null for a desktop created any other
     * way.
     */
    public JFrame getFrame()
    {
	return mainFrame;
    }

	
    protected Action[] getActions()
    {
	Action[] actions = 
	{
	    new ExitAction(this)
	};
	return actions;
    }

    protected void refreshToolbarState(JToolBar toolbar)
    {
	// Only JButton children are touched; each one takes the enabled state of the action found
	// under its action command.
	for(int i = toolbar.getComponentCount()-1; i >= 0; i--)
	{
	    if(toolbar.getComponentAtIndex(i) instanceof JButton)
	    {
		JButton button = (JButton)toolbar.getComponentAtIndex(i);
		String actionCommand = button.getActionCommand();
		// Buttons whose action command matches no action keep their current state.
		Action action = TENGuiUtil.getAction(actions, actionCommand);
		if(action != null)
		{
		    if(action.isEnabled())
			button.setEnabled(true);
		    else
			button.setEnabled(false);
		}
	    }
	}
    }

    protected static class ExitAction extends AbstractAction
    {
	final TENDesktop desktop;

	ExitAction(TENDesktop desktop)
	{
	    super("exit");
	    this.desktop = desktop;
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
     * The returned listener ends the process with status 0 when the window is closing; main
     * attaches it to the frame it creates.
     */
    protected static WindowAdapter createAppCloser()
    {
	return new AppCloser();
    }
}
