package com.fensanix.generic.gui;

import com.fensanix.generic.util.TENUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.InputEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/** TENUIManager provides methods to apply UI items including accelerator information
to GUI objects including components or resource bundles holding UI items.
@see java.util.ResourceBundle
@see java.util.PropertyResourceBundle
@see TENUIItem
@see TENUIItemList
*/

public class TENUIManager
{
    public static boolean DEBUG_ITEMS = false;
    /** These items store the text information including the accelerator markers ('&') */
    public TENUIItemList listItems;
    /** This font will be applied to all GUI objects if provided */
    public Font uiFont;
    /**
     * Holds the last constructed manager; each new TENUIManager replaces it.
     */
    private static TENUIManager instance = null;

    public TENUIManager()
    {
        listItems = new TENUIItemList();
        instance = this;
    }

    /** Get the text of the item with the given ID, or "" if there is none. */
    public String getString(int idText)
    {
        TENUIItem tmpItem = listItems.get(idText);
        if (tmpItem != null)
            return tmpItem.text;
        return "";
    }

    /** Get data associated with key string. */
    public String getString(String id)
    {
        String item = listItems.get(id);
    	if (item != null)
    		return item;
    	return "";
    }

    /** Get the text of the item with the given ID without the accelerator marker. */
    public String getStringWithoutAcc(int idText)
    {
        // Throws NullPointerException when no item has this ID, unlike getString, which returns
        // "".
        String text = listItems.get(idText).text;
        int accPosition = text.indexOf('&');
        if (accPosition < 0)
            return new String(text);
        // A trailing '&' with nothing after it is dropped; for "Save&" the result is "Save".
        if (accPosition >= text.length()-1)
            return text.substring(0,text.length()-1);

        String textNew ="";
        // tmpChar is computed but not used in this method's result.
        int tmpChar = (int)text.charAt(accPosition + 1);
        if (tmpChar > 'Z')
        {
            tmpChar -= 32;
        }
        if (accPosition != 0)
            textNew = text.substring(0,accPosition);
        // Only the first '&' is removed; for "Sa&ve" this yields "Save".
        textNew = textNew + text.substring(accPosition + 1, text.length());

        return textNew;
    }

    /** Get the text belonging to the specified ID and fill it with the provided argument */
    public String getString(int id, Object arg1)
    {
        Object args[] = new Object[1];
        args[0] = arg1;
        return getString(id, args);
    }

    /** Get the text belonging to the specified ID and fill it with the provided arguments */
    public String getString(int id, Object[] args)
    {
        String resStr = getString(id);
        resStr = TENUtil.strFillTokens( resStr, args);
        return resStr;
    }

    /** Apply uiFont and the hidden/disabled state of the item with the given ID
    to the component and its children. */
    public void applyItem(int id, Component item)
    {
        TENUIManager.applyItem(listItems, uiFont, id, item);
    }

    /** Set the text of the label from the item with the given ID, using the first '&'
    as mnemonic marker. */
    public void apply(JLabel item, int idText)
    {
        apply(item, idText, null);
    }

    /** Set the text of the label from the item with the given ID, using the first '&'
    as mnemonic marker, and set the component the label is for. */
    public void apply(JLabel item, int idText, Component objFor)
    {
        // Throws NullPointerException for an unknown ID.
        String text = listItems.get(idText).text;
        int accPosition = text.indexOf('&');
        if (accPosition < 0)
        {
            item.setText(text);
            return;
        }
        if (accPosition >= text.length()-1)
        {
            item.setText(text.substring(0,text.length()-1));
            return;
        }

        String tmpText ="";
        int tmpChar = (int)text.charAt(accPosition + 1);
        if (tmpChar > 'Z')
        {
            tmpChar -= 32;
        }
        if (accPosition != 0)
            tmpText = text.substring(0,accPosition);
        tmpText = tmpText + text.substring(accPosition + 1, text.length());
        item.setText(tmpText);
        // The mnemonic is the character right after '&' as written; for "&Open" the text becomes
        // "Open" with mnemonic 'O'.
        item.setDisplayedMnemonic(text.charAt(accPosition + 1));
        // With objFor null, as the two-argument overload passes, any earlier labelFor is cleared.
        item.setLabelFor(objFor);
    }

    /** Set the text of the button from the item with the given ID, using the first '&'
    as mnemonic marker. */
    public void apply(AbstractButton item, int idText)
    {
        String text = listItems.get(idText).text;
        int accPosition = text.indexOf('&');
        if (accPosition < 0)
        {
            item.setText(text);
            return;
        }
        if (accPosition >= text.length()-1)
        {
            item.setText(text.substring(0,text.length()-1));
            return;
        }

        String tmpText ="";
        int tmpChar = (int)text.charAt(accPosition + 1);
        if (tmpChar > 'Z')
        {
            tmpChar -= 32;
        }
        if (accPosition != 0)
            tmpText = text.substring(0,accPosition);
        tmpText = tmpText + text.substring(accPosition + 1, text.length());
        item.setText(tmpText);
        // The mnemonic is always set from the original character, not the case-shifted tmpChar.
        item.setMnemonic(text.charAt(accPosition + 1));
    }

    /** Create a label with accelerator information from UI-Library. */
    public JLabel createLabel(int idText)
    {
    		JLabel lbl = new JLabel();
        apply(lbl, idText);
        return lbl;
    }

    /** Create a label with accelerator information from UI-Library using the specified alignment. */
    public JLabel createLabel(int idText, int align)
    {
		JLabel lbl = new JLabel();
        apply(lbl, idText);
        lbl.setHorizontalAlignment(align);
    	  return lbl;
    }

    /** Create a label with accelerator information from UI-Library. */
    public JLabel createLabel(int idText, Component comp)
    {
		JLabel lbl = new JLabel();
        apply(lbl, idText, comp);
        return lbl;
    }

    /** Create a button with accelerator information from UI-Library. */
    public JButton createButton(int idText)
    {
        JButton btn = new JButton();
        apply(btn, idText);
        return btn;
    }

    /** Create a button with accelerator information from UI-Library. */
    public JRadioButton createRadioButton(int idText)
    {
        JRadioButton btn = new JRadioButton();
        apply(btn, idText);
        return btn;
    }

    /** Create a button with accelerator information from UI-Library. */
    public JCheckBox createCheckBox(int idText)
    {
        JCheckBox btn = new JCheckBox();
        apply(btn, idText);
        return btn;
    }

    /** Create a menu item with mnemonic accelerator from UI-Library. */
    public JMenuItem createMenuItem(int idText)
    {
        JMenuItem item = new JMenuItem();
        String text = listItems.get(idText).text;
        int accPosition = text.indexOf('&');
        if (accPosition < 0)
        {
            item.setText(text);
            return item;
        }
        if (accPosition >= text.length()-1)
        {
            item.setText(text.substring(0,text.length()-1));
            return item;
        }

        String tmpText ="";
        int tmpChar = (int)text.charAt(accPosition + 1);
        if (tmpChar > 'Z')
        {
            tmpChar -= 32;
        }
        if (accPosition != 0)
            tmpText = text.substring(0,accPosition);
        tmpText = tmpText + text.substring(accPosition + 1, text.length());
        item.setText(tmpText);
        item.setMnemonic(text.charAt(accPosition + 1));
        return item;
    }

    /** Create a menu item with mnemonic and keyboard accelerator from UI-Library. */
    public JMenuItem createMenuItemAcc(int idText)
    {
        JMenuItem item = new JMenuItem();
        String text = listItems.get(idText).text;
        int accPosition = text.indexOf('&');
        if (accPosition < 0)
        {
            item.setText(text);
            return item;
        }
        if (accPosition >= text.length()-1)
        {
            item.setText(text.substring(0,text.length()-1));
            return item;
        }

        String tmpText ="";
        int tmpChar = (int)text.charAt(accPosition + 1);
        // An uppercase mnemonic letter gets Ctrl+Shift; the branch below reduces it to Ctrl for
        // letters above 'Z'.
        int tmpMask = InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK;
        if (tmpChar > 'Z')
        {
            // Subtracting 32 maps ASCII lowercase to uppercase, so "&open" gives key code 'O' with
            // Ctrl; for characters above 'z' the result is not a letter.
            tmpChar -= 32;
            tmpMask = InputEvent.CTRL_MASK;
        }
        if (accPosition != 0)
            tmpText = text.substring(0,accPosition);
        tmpText = tmpText + text.substring(accPosition + 1, text.length());
        item.setText(tmpText);
        item.setMnemonic(text.charAt(accPosition + 1));
        // true makes the accelerator fire on key release.
        item.setAccelerator(KeyStroke.getKeyStroke(tmpChar, tmpMask, true));
        return item;
    }

    /** Create a titled border with accelerator information from UI-Library.
    Accelerator key for titled border not supported. */
    public Border createTitledBorder(int idText)
    {
        // Throws NullPointerException for an unknown ID, since getStringWithoutAcc does.
        return BorderFactory.createTitledBorder(getStringWithoutAcc(idText));
    }
    
    public static void addItem(TENUIItemList list, TENUIItem item)
    {
        list.add(item);
    }

    public static TENUIItem getItem(TENUIItemList list, int id)
    {
        return list.get(id);
    }

    /** Apply the font and the hidden/disabled state of the item with the given ID
    from the list to the component and its children. */
    public static void applyItem(TENUIItemList list, Font fnt, int id, Component item)
    {
        TENUIManager.applyItem(item, list.get(id), fnt, false);
    }

    /** Apply the font and the hidden/disabled state of tmpItem to the component,
    recursing into the children of Swing components. */
    private static void applyItem(Component item, TENUIItem tmpItem, Font uiFont, boolean embedded)
    {
    	TENUIItem item1 = tmpItem, item2;
    	
    	if (uiFont != null)
    	{
    		item.setFont(uiFont);
    		if (item instanceof JPanel)
    		{
    			JPanel panel = (JPanel) item;
    			// Only a JPanel's own TitledBorder gets the font; titled borders on other
    			// components keep theirs.
    			if (panel.getBorder() != null)
    			{
    				Border border = panel.getBorder();
    				if (border instanceof TitledBorder)
    				{
    					TitledBorder tb = (TitledBorder) border;
    					tb.setTitleFont(uiFont);
    				}
    			}
    		}
    	}
    	
    	if (item instanceof JComponent)
    	{
    		JComponent cmp = (JComponent)item;
    		if (item1 != null)
    		{
    			// Only hides or disables; a visible or enabled state in the item never turns a
    			// component back on.
    			if (item1.hidden())
    				cmp.setVisible(false);
    			if (item1.disabled())
    				cmp.setEnabled(false);
    		}
    		if (item1 != null)
    			item2 = new TENUIItem(-1, item1.state, item1.text);
    		else
    			item2 = null;
    		
    		// Components that are not JComponent are not descended into, because only the
    		// JComponent branch recurses.
    		for (int i = 0; i < cmp.getComponentCount(); i++)
        			applyItem(cmp.getComponent(i), item2, uiFont, true);
        		
    		return;
    	}
 	else if (item1 != null)
    	{
    		if (item1.hidden())
    			item.setVisible(false);
    		if (item1.disabled())
    			item.setEnabled(false);
    	}
    }
    
    public static TENUIManager getCurrentInstance()
    {
        return instance;
    }
}
