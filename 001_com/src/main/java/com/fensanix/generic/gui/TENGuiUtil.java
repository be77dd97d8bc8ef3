/*
 * Static Swing and AWT helpers: keystroke comparison, splitting a rectangle into a border piece
 * and a centre area, placing components in a GridBagLayout, drawing a dotted focus outline,
 * building menus and toolbars from a ResourceBundle, searching the component tree, and sizing a
 * frame. Menu and toolbar building starts from a bundle entry that lists item keys separated by
 * whitespace, which tokenize splits. Each item key is then combined with the Label, Image, Action
 * and Tooltip suffixes to read further entries. Action commands are looked up in a caller-supplied
 * Hashtable of Action objects, and created menu items are recorded in a second Hashtable under
 * their key.
 */
package com.fensanix.generic.gui;

import com.fensanix.generic.graphics.TENInsets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public class TENGuiUtil {
    /**
     * Position codes for the pos argument of layoutBorder, with values 1 to 9. NE, E and SE are
     * handled identically, as are NW, W and SW.
     */
    public static final int  NE=1;
    public static final int  N=2;
    public static final int  NW=3;
    public static final int  E=4;
    public static final int  MTA=5;
    public static final int  W=6;
    public static final int  SE=7;
    public static final int  S=8;
    public static final int  SW=9;

    /**
     * Alignment codes for layoutBorder: LEFT, CENTER and RIGHT are read as alignH, and TOP, CENTER
     * and BOTTOM as alignV, so CENTER serves both.
     */
    public static final int LEFT=0;
    public static final int TOP=1;
    public static final int CENTER=2;
    public static final int RIGHT=3;
    public static final int BOTTOM=4;

    /**
     * The last argument true makes this stroke match key-release events, not presses, and no
     * modifiers are allowed.
     */
    public static final KeyStroke keyESC = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
    /**
     * Ctrl+Z, also matched on release; CTRL_MASK is the older modifier mask, not the extended
     * DOWN_MASK form.
     */
    public static final KeyStroke keyUNDO =
                KeyStroke.getKeyStroke(KeyEvent.VK_Z, java.awt.event.InputEvent.CTRL_MASK, true);
    /**
     * Suffixes appended to an item key to form bundle keys; for key "open" the code reads
     * "openLabel", "openImage", "openAction" and "openTooltip".
     */
    public static final String suffixAction="Action";
    public static final String suffixImage="Image";
    public static final String suffixLabel="Label";
    public static final String suffixTooltip="Tooltip";
    public static final String actionNew="new";
    public static final String actionExit="exit";

    private TENGuiUtil() {
        super();
    }
    /**
     * Matches only when key code and modifier bits are exactly equal; the stroke's press/release
     * flag is not compared, and a null key1 throws NullPointerException.
     */
    public static boolean equalKey(final KeyStroke key1, final int keyCode2, final int modifiers2) {
        if (key1.getKeyCode()==keyCode2 && key1.getModifiers()==modifiers2)
            return true;
        return false;
    }
    public static boolean equalKey(final int keyCode1, final int modifiers1, final int keyCode2, final int modifiers2) {
        if (keyCode1==keyCode2 && modifiers1==modifiers2)
            return true;
        return false;
    }
    /**
     * Splits bounds into iCenter and iBorder by writing into both objects; width and height are
     * the border piece's size. For pos E, bounds 0..100 by 0..50, width 20, height 10, alignV
     * CENTER: iCenter becomes 0..80 by 0..50 and iBorder 80..100 by 20..30. An unknown pos leaves
     * both objects untouched.
     */
    public static void layoutBorder(final TENInsets bounds, final TENInsets iCenter, final TENInsets iBorder, final int width, final int height, final int pos, final int alignH, final int alignV) {

        switch (pos) {
        case NE:
        case E:
        case SE:
                iCenter.left=bounds.left;
                iCenter.right=bounds.right-width;
                iCenter.top=bounds.top;
                iCenter.bottom=bounds.bottom;
                iBorder.left=bounds.right-width;
                iBorder.right=bounds.right;
                // Only TOP, CENTER and BOTTOM are handled; passing LEFT or RIGHT here leaves
                // iBorder.top and iBorder.bottom with whatever values they had.
                switch(alignV) {
                    case TOP:
                            iBorder.top=bounds.top;
                            iBorder.bottom=bounds.top+height;
                            break;
                    case CENTER:
                            // Halves are taken separately with integer division, so an odd height
                            // loses a unit: with a midpoint of 25 and height 11, the border spans
                            // 20..30, only 10 high.
                            iBorder.top=(bounds.top+bounds.bottom)/2-height/2;
                            iBorder.bottom=(bounds.top+bounds.bottom)/2+height/2;
                            break;
                    case BOTTOM:
                            iBorder.top=bounds.bottom-height;
                            iBorder.bottom=bounds.bottom;
                            break;
                }
                break;
        case NW:
        case W:
        case SW:
                iCenter.left=bounds.left+width;
                iCenter.right=bounds.right;
                iCenter.top=bounds.top;
                iCenter.bottom=bounds.bottom;
                iBorder.left=bounds.left;
                iBorder.right=bounds.left+width;
                switch(alignV) {
                    case TOP:
                            iBorder.top=bounds.top;
                            iBorder.bottom=bounds.top+height;
                            break;
                    case CENTER:
                            iBorder.top=(bounds.top+bounds.bottom)/2-height/2;
                            iBorder.bottom=(bounds.top+bounds.bottom)/2+height/2;
                            break;
                    case BOTTOM:
                            iBorder.top=bounds.bottom-height;
                            iBorder.bottom=bounds.bottom;
                            break;
                }
                break;
        // The border becomes a full-height-of-height strip along the top edge, and iCenter shrinks
        // from the top; alignH places it horizontally.
        case N:
                iCenter.left=bounds.left;
                iCenter.right=bounds.right;
                iCenter.top=bounds.top+height;
                iCenter.bottom=bounds.bottom;
                iBorder.top=bounds.top;
                iBorder.bottom=bounds.top+height;
                switch(alignH) {
                    case LEFT:
                            iBorder.left=bounds.left;
                            iBorder.right=bounds.left+width;
                            break;
                    case CENTER:
                            iBorder.left=(bounds.left+bounds.right)/2-width/2;
                            iBorder.right=(bounds.left+bounds.right)/2+width/2;
                            break;
                    case RIGHT:
                            iBorder.left=bounds.right-width;
                            iBorder.right=bounds.right;
                            break;
                }
                break;
        // Same as N but along the bottom edge, with iCenter shrinking from the bottom.
        case S:
                iCenter.left=bounds.left;
                iCenter.right=bounds.right;
                iCenter.top=bounds.top;
                iCenter.bottom=bounds.bottom-height;
                iBorder.top=bounds.bottom-height;
                iBorder.bottom=bounds.bottom;
                switch(alignH) {
                    case LEFT:
                            iBorder.left=bounds.left;
                            iBorder.right=bounds.left+width;
                            break;
                    case CENTER:
                            iBorder.left=(bounds.left+bounds.right)/2-width/2;
                            iBorder.right=(bounds.left+bounds.right)/2+width/2;
                            break;
                    case RIGHT:
                            iBorder.left=bounds.right-width;
                            iBorder.right=bounds.right;
                            break;
                }
                break;
        // iCenter is read but not written here, so the caller must fill it first. The border's
        // bottom-right corner sits 100 units in from iCenter's: iCenter right 500 and bottom 400
        // with width 50 and height 30 give iBorder 350..400 by 270..300.
        case MTA:
                iBorder.left=iCenter.right-width-100;
                iBorder.right=iCenter.right-100;
                iBorder.top=iCenter.bottom-height-100;
                iBorder.bottom=iCenter.bottom-100;
                break;

        }
    }
    /**
     * Starts at the parent, so a Frame passed in is not itself considered. The loop never stops
     * early, so the outermost Frame ancestor is returned, or null when there is none.
     */
    public static Frame getParentFrame(final Component component) {
        Component comp=component.getParent();
        Frame frame=null;
        while(comp!=null) {
            if (comp instanceof Frame)
                frame=(Frame)comp;
            comp=comp.getParent();
        }
        return frame;
    }
    /**
     * Alias that forwards every argument to addComponent.
     */
    public static void addToGridBag(final Container cn, final Component cm, final int fill, final int gX, final int gY, final int gW, final int gH, final double wX, final double wY) {
        addComponent(cn, cm, fill, gX, gY, gW, gH, wX, wY);
    }
    /**
     * Does nothing when the container's layout is not a GridBagLayout. Insets are zero, and anchor
     * keeps the GridBagConstraints default.
     */
    public static void addComponent(final Container cn, final Component cm, final int fill, final int gX, final int gY, final int gW, final int gH, final double wX, final double wY) {
        if (!(cn.getLayout() instanceof GridBagLayout))
            return;
        final GridBagLayout layout=(GridBagLayout)cn.getLayout();
        final GridBagConstraints cons=new GridBagConstraints();
        cons.fill=fill;
        cons.insets=new Insets(0, 0, 0, 0);
        cons.gridx=gX;
        cons.gridy=gY;
        cons.gridwidth=gW;
        cons.gridheight=gH;
        cons.weightx=wX;
        cons.weighty=wY;
        // The component is added first and its constraints registered afterwards. They take effect
        // when the container is next laid out.
        cn.add(cm);
        layout.setConstraints(cm, cons);
    }
    /**
     * Alias that forwards every argument to the anchor-taking addComponent.
     */
    public static void addToGridBag(final Container cn, final Component cm, final int fill, final int anchor, final int gX, final int gY, final int gW, final int gH, final double wX, final double wY) {
        addComponent(cn, cm, fill, anchor, gX, gY, gW, gH, wX, wY);
    }
    /**
     * Same as the first addComponent, but also sets the anchor used when the component is smaller
     * than its cell.
     */
    public static void addComponent(final Container cn, final Component cm, final int fill, final int anchor, final int gX, final int gY, final int gW,final int gH,final double wX,final double wY) {
        if (!(cn.getLayout() instanceof GridBagLayout))
            return;
        final GridBagLayout layout=(GridBagLayout)cn.getLayout();
        final GridBagConstraints cons=new GridBagConstraints();
        cons.fill=fill;
        cons.anchor=anchor;
        cons.insets=new Insets(0, 0, 0, 0);
        cons.gridx=gX;
        cons.gridy=gY;
        cons.gridwidth=gW;
        cons.gridheight=gH;
        cons.weightx=wX;
        cons.weighty=wY;
        cn.add(cm);
        layout.setConstraints(cm, cons);
    }
    /**
     * Alias that forwards every argument to the padded addComponent.
     */
    public static void addToGridBag(final Container cn, final Component cm, final int fill, final int gX, final int gY, final int gW, final int gH, final double wX, final double wY, final int padX, final int padY) {
        addComponent(cn, cm, fill, gX, gY, gW, gH, wX, wY, padX, padY);
    }
    /**
     * padX and padY become external insets, not ipadx or ipady: padX 4 and padY 2 give Insets(2,
     * 4, 2, 4), space outside the component on each side.
     */
    public static void addComponent(final Container cn, final Component cm, final int fill, final int gX, final int gY, final int gW, final int gH, final double wX, final double wY, final int padX, final int padY) {
        if (!(cn.getLayout() instanceof GridBagLayout))
            return;
        final GridBagLayout layout=(GridBagLayout)cn.getLayout();
        final GridBagConstraints cons=new GridBagConstraints();
        cons.fill=fill;
        cons.insets=new Insets(padY, padX, padY, padX);
        cons.gridx=gX;
        cons.gridy=gY;
        cons.gridwidth=gW;
        cons.gridheight=gH;
        cons.weightx=wX;
        cons.weighty=wY;
        cn.add(cm);
        layout.setConstraints(cm, cons);
    }
    /**
     * Alias that forwards every argument to the addComponent taking both anchor and padding.
     */
    public static void addToGridBag(final Container cn, final Component cm, final int fill, final int anchor, final int gX, final int gY, final int gW, final int gH, final double wX, final double wY, final int padX, final int padY) {
        addComponent(cn, cm, fill, anchor, gX, gY, gW, gH, wX, wY, padX, padY);
    }
    /**
     * Combines the anchor and the padding variants.
     */
    public static void addComponent(final Container cn, final Component cm, final int fill, final int anchor, final int gX, final int gY, final int gW,final int gH,final double wX,final double wY, final int padX, final int padY) {
        if (!(cn.getLayout() instanceof GridBagLayout))
            return;
        final GridBagLayout layout=(GridBagLayout)cn.getLayout();
        final GridBagConstraints cons=new GridBagConstraints();
        cons.fill=fill;
        cons.anchor=anchor;
        cons.insets=new Insets(padY, padX, padY, padX);
        cons.gridx=gX;
        cons.gridy=gY;
        cons.gridwidth=gW;
        cons.gridheight=gH;
        cons.weightx=wX;
        cons.weighty=wY;
        cn.add(cm);
        layout.setConstraints(cm, cons);
    }

    /**
     * Plots single pixels at every second coordinate along the four edges of the box x..x+width-1
     * by y..y+height-1. Width 5 marks x, x+2 and x+4, and a width or height of zero or less skips
     * that pair of edges.
     */
    public static void drawFocusRectDashed(final Graphics gfx, final int x, final int y, final int width, final int height) {
        for(int tmpX=x; tmpX < x+width; tmpX+=2) {
            gfx.drawLine(tmpX, y, tmpX, y);
            gfx.drawLine(tmpX, y+height-1, tmpX, y+height-1);
        }
        for(int tmpY=y; tmpY < y+height; tmpY+=2) {
            gfx.drawLine(x, tmpY, x, tmpY);
            gfx.drawLine(x+width-1, tmpY, x+width-1, tmpY);
        }
    }
    /**
     * Reads the "menubar" entry, which must be present, since a missing entry passes null to
     * tokenize. A menu whose label already exists on the bar is merged through fillIntoMenu;
     * otherwise a new menu is appended, so calling this again adds only what is missing.
     */
    public static void fillIntoMenuBar(final Object o, final Hashtable actions, final Hashtable menuItems, final JMenuBar menuBar, final ResourceBundle resource) {
        final String[] menuKeys=tokenize(getResourceString(resource, "menubar"));
        for(int i=0; i < menuKeys.length; i++) {
            JMenu menu=getMenu(menuBar, resource, menuKeys[i]);
            if (menu==null) {
                menu=createMenu(o, actions, menuItems, resource, menuKeys[i]);
                if (menu!=null)
                    menuBar.add(menu);

            }
            else {
                fillIntoMenu(o, actions, menuItems, menu, resource, menuKeys[i]);
            }
        }
    }
    /**
     * Merges by position. Indexes past the menu's end are appended. At an occupied index, an item
     * whose text differs from the expected label gets a new item inserted before it, which pushes
     * it down and grows the item count used in later comparisons. Only newly created "grp_" items
     * join the ButtonGroup made in this call.
     */
    public static void fillIntoMenu(final Object o, final Hashtable actions, final Hashtable menuItems, final JMenu menu, final ResourceBundle resource, final String key) {
        final String[] itemKeys=tokenize(getResourceString(resource, key));
        JMenuItem item;
        ButtonGroup group=null;
        for(int i=0; i < itemKeys.length; i++) {
            if (i>=menu.getItemCount()) {
                if (!itemKeys[i].equals("-")) {
                    item=createMenuItem(o, actions, menuItems, resource, itemKeys[i]);
                    if (itemKeys[i].indexOf("grp_")>=0) {
                        if (group==null)
                            group=new ButtonGroup();
                        group.add(item);
                    }
                    menu.add(item);
                }
                else
                    menu.addSeparator();
            }
            else {
                item=menu.getItem(i);
                if (!itemKeys[i].equals("-")) {
                    final String itemName=getResourceString(resource, itemKeys[i]+TENGuiUtil.suffixLabel);
                    // getItem returns null at a separator, so an item key that lands on a
                    // separator also gets a new item inserted. A missing label (null) never equals
                    // the existing text and likewise causes insertion.
                    if (item==null || !item.getText().equals(itemName)) {
                        final JMenuItem itemNew=createMenuItem(o, actions, menuItems, resource, itemKeys[i]);
                        if (itemKeys[i].indexOf("grp_")>=0) {
                            if (group==null)
                                group=new ButtonGroup();
                            group.add(itemNew);
                        }
                        menu.insert(itemNew, i);
                    }
                }
                else
                    if (item!=null)
                        menu.insertSeparator(i);
            }
        }

    }

    /**
     * Compares menu text with the key's label, scanning from the right, so with duplicate labels
     * the rightmost menu wins. A missing label matches nothing and returns null.
     */
    public static JMenu getMenu(final JMenuBar menuBar, final ResourceBundle resource, final String key) {
        final String menuName=getResourceString(resource, key+TENGuiUtil.suffixLabel);
        for(int i=menuBar.getMenuCount()-1; i>=0; i--) {
            final JMenu menu=menuBar.getMenu(i);
            if (menu.getText().equals(menuName))
                return menu;
        }
        return null;
    }
    /**
     * Builds a new menu from the key's item list. All item keys containing "grp_" share one
     * ButtonGroup, so selecting one deselects the others. "-" yields a separator.
     */
    public static JMenu createMenu(final Object o, final Hashtable actions, final Hashtable menuItems, final ResourceBundle resource, final String key) {
        final String[] itemKeys=tokenize(getResourceString(resource, key));
        final JMenu menu=new JMenu(getResourceString(resource, key+TENGuiUtil.suffixLabel));
        JMenuItem item;
        ButtonGroup group=null;
        for(int i=0; i < itemKeys.length; i++) {
            if (!itemKeys[i].equals("-")) {
                item=createMenuItem(o, actions, menuItems, resource, itemKeys[i]);
                if (itemKeys[i].indexOf("grp_")>=0) {
                    if (group==null)
                        group=new ButtonGroup();
                    group.add(item);
                }
                menu.add(item);
            }
            else
                menu.addSeparator();
        }
        return menu;
    }
    /**
     * Reads the Image, Label and Action entries for the key; any missing entry arrives as null.
     */
    public static JMenuItem createMenuItem(final Object o, final Hashtable actions, final Hashtable menuItems, final ResourceBundle resource, final String key) {
        return createMenuItem(o,
                              actions,
                              menuItems,
                              resource,
                              getResource(o, resource,key+TENGuiUtil.suffixImage),
                              getResourceString(resource, key+TENGuiUtil.suffixLabel),
                              getResourceString(resource, key+TENGuiUtil.suffixAction),
                              key);
    }
    /**
     * Keys containing "_menu" after the first character become submenus built by createMenu from
     * the key's own list. Such submenus get no action and are not stored in menuItems. Keys
     * starting with "toggle" become check-box items, and keys containing "sel_" start out
     * selected.
     */
    public static JMenuItem createMenuItem(final Object o, final Hashtable actions, final Hashtable menuItems, final ResourceBundle resource, final URL icon, final String title, final String action, final String key) {
        JMenuItem menuItem;
        Action actionTmp;
        boolean subMenu=(key.indexOf("_menu")>0);
        if (subMenu)
            menuItem=createMenu(o, actions,menuItems,resource, key);
        else {
            final boolean toggleItem=key.startsWith("toggle");
            if (toggleItem)
                menuItem=new JCheckBoxMenuItem(title);
            else
                menuItem=new JMenuItem(title);
            menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
            if (key.indexOf("sel_")>=0)
                menuItem.setSelected(true);
            // do not set icons for checkboxitems
            if (icon!=null && !toggleItem)
                 menuItem.setIcon(new ImageIcon(icon));
            // Without an Action entry, the key itself is the action command, which is also the
            // name looked up in actions.
            String actionCommand=action;
            if (actionCommand==null)
                actionCommand=key;
            menuItem.setActionCommand(actionCommand);
            actionTmp = getAction(actions, actionCommand);
            // With an Action, the item invokes it, copies its current enabled state, and registers
            // a listener built by createActionChangeListener on it. Without one, the item is
            // disabled.
            if (actionTmp != null) {
                menuItem.addActionListener(actionTmp);
                actionTmp.addPropertyChangeListener(createActionChangeListener(menuItem));
                menuItem.setEnabled(actionTmp.isEnabled());
            }
            else
                menuItem.setEnabled(false);
            // A later item with the same key replaces the earlier entry in menuItems.
            menuItems.put(key, menuItem);

        }
        return menuItem;
    }
    /**
     * Only indexes at or beyond the current component count are filled; existing slots are never
     * compared or replaced, so repeating a call with the same entry adds nothing. "-" adds a
     * 5-pixel strut matching the toolbar orientation, and tools returning null are skipped.
     */
    public static void fillIntoToolBar(final Object o, final Hashtable actions, final JToolBar toolbar, final String resourceEntry, final ResourceBundle resource) {

        final String[] toolKeys=tokenize(getResourceString(resource, resourceEntry));
        Component comp=null;
        for(int i=0; i < toolKeys.length; i++) {
            if (i>=toolbar.getComponentCount()) {
                if (!toolKeys[i].equals("-")) {
                    comp=createTool(o, actions, resource, toolKeys[i]);
                    if (comp!=null)
                        toolbar.add(comp);
                }
                else
                    if (toolbar.getOrientation()==SwingConstants.VERTICAL)
                        toolbar.add(Box.createVerticalStrut(5));
                    else
                        toolbar.add(Box.createHorizontalStrut(5));
            }

        }
    }
    /**
     * Returns null when the key has no Image entry or the path does not resolve. The "toggle_"
     * prefix, underscore included, selects a JToggleButton.
     */
    public static Component createTool(final Object o, final Hashtable actions, final ResourceBundle resource, final String key) {
        AbstractButton button;
        final URL url=getResource(o, resource, key+TENGuiUtil.suffixImage);
        if (url==null)
            return null;
        if (key.startsWith("toggle_")) {
            button=new JToggleButton(new ImageIcon(url)) {
                // Fixed vertical alignment of 0.5, whatever the button's own setting, so box-style
                // toolbar layouts centre the button vertically.
                public float getAlignmentY() {
                    return 0.5f;
                }
            };
        }
        else {
            button=new JButton(new ImageIcon(url)) {
                public float getAlignmentY() {
                    return 0.5f;
                }
            };
        }
        // Clicking does not take keyboard focus from whichever component held it.
        button.setRequestFocusEnabled(false);
        button.setMargin(new Insets(1,1,1,1));
        // The Action entry overrides the command; otherwise the key is used, as for menu items.
        String actionCommand=getResourceString(resource, key+TENGuiUtil.suffixAction);
        if (actionCommand==null)
            actionCommand=key;
        final Action actionTmp=getAction(actions, actionCommand);
        // Unlike menu items, no change listener is attached here. A button with an Action keeps
        // its default enabled state, and one without is disabled.
        if (actionTmp!=null) {
            button.setActionCommand(actionCommand);
            button.addActionListener(actionTmp);
        }
        else
            button.setEnabled(false);
        final String tip=getResourceString(resource, key+TENGuiUtil.suffixTooltip);
        if (tip!=null)
            button.setToolTipText(tip);
        return button;
    }
    /**
     * Values must be Action objects or the cast throws ClassCastException, and a null cmd makes
     * Hashtable.get throw NullPointerException. Callers pass the key when no command is set.
     */
    public static Action getAction(final Hashtable actions, final String cmd) {
        return (Action)actions.get(cmd);
    }

    public static PropertyChangeListener createActionChangeListener(final JMenuItem menuItem) {
        return new TENMenuActionChangeListener(menuItem);
    }

    /**
     * Only a missing key is turned into null; a null bundle or a non-String value still throws.
     */
    public static String getResourceString(final ResourceBundle resource, final String key) {
        try {
            return resource.getString(key);
        }
        catch(MissingResourceException e) {
            return null;
        }
    }
    /**
     * The path is resolved by Class.getResource relative to o's class, or from the classpath root
     * if it starts with "/". null is returned when the entry or the resource is absent.
     */
    public static URL getResource(final Object o, final ResourceBundle resource, final String key) {
        final String url=getResourceString(resource, key);
        if (url!=null)
            return o.getClass().getResource(url);
        return null;
    }


    /**
     * Splits on StringTokenizer's default whitespace delimiters, so an empty or blank string
     * yields an empty array, while null throws NullPointerException.
     */
    public static String[] tokenize(final String str) {
        final Vector tokensTmp=new Vector();
        final StringTokenizer t=new StringTokenizer(str);
        while (t.hasMoreTokens())
            tokensTmp.addElement(t.nextToken());
        final String[] tokens=new String[tokensTmp.size()];
        for(int i=0; i < tokens.length; i++)
            tokens[i]=(String)tokensTmp.elementAt(i);
        return tokens;
    }

    /**
     * Two non-null colours are compared with equals, two nulls count as equal, and exactly one
     * null gives false; the inner condition is reached only in that last case.
     */
    public static boolean colorEqual(final Color c1, final Color c2) {
        if (c1!=null && c2!=null)
            return c1.equals(c2);
        if (c1!=c2 && (c1!=null || c2!=null)) {
            if ((c1==null && c2!=null) || (c1!=null && c2==null))
                return false;
        }
        return true;
    }
    /**
     * Climbs parents until none is left, so a component without a parent is returned as its own
     * root.
     */
    public static final Component findRoot(final Component component)
    {
        Component parent = component;

        while( parent.getParent() != null )
            parent = parent.getParent();

        return parent;
    }
    /**
     * Tests the component itself first, then each ancestor, and returns the nearest one whose
     * class is constraint or a subtype. It returns null when none matches or component is null.
     */
    public static final Component findRoot(final Component component, final Class constraint)
    {
        Component parent = component;
        Component retval = null;
        while ( parent != null ) {
            if ( constraint.isAssignableFrom(parent.getClass()) ) {
                retval = parent;
                break;
            }
            parent = parent.getParent();
        }

        return retval;
    }
    /**
     * Sizes the frame to 3.5/5, or 70%, of each screen dimension and centres it: on a 1920x1080
     * screen it becomes 1344x756 at (288, 162).
     */
    public static final void setTopLevelFrameSize(final JFrame frame) {
        final Dimension extScreen = Toolkit.getDefaultToolkit().getScreenSize();
        final int width = (int) (3.5 * extScreen.width / 5.0);
        final int height = (int) (3.5 * extScreen.height / 5.0);
        frame.setLocation(extScreen.width / 2 - width / 2,
                          extScreen.height / 2 - height / 2);
        frame.setSize(width, height);
    }
}
