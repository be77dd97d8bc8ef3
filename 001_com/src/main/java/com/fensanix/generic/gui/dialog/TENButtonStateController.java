/*
 * Keeps an AbstractButton's text, tooltip and icon in step with a selected or unselected state
 * and, as a mouse listener on that button, with whether the pointer is over it. setSelected
 * applies text and tooltip and clears hover, while setHovered and the mouse enter and exit
 * callbacks only swap icons. Both paths end in updateState, which picks one of four icons.
 * TENFloatAction calls setSelected with its floating state.
 */
package com.fensanix.generic.gui.dialog;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;

public class TENButtonStateController implements MouseListener{

    // configuration
    public String textUnselected = "", textSelected = "";
    public String toolTipUnselected = "", toolTipSelected = "";
    public AbstractButton button = null;
    public boolean toggleButton = false;
    public Icon iconUnselected = null, iconSelected = null;
    public Icon iconUnselectedHovered = null, iconSelectedHovered = null;

    // internal variables
    protected boolean selected = true;
    protected boolean hovered = false;

    public TENButtonStateController(AbstractButton button, boolean toggle, String textUnselected, String textSelected,
            String toolTipUnselected, String toolTipSelected){
		this(button, toggle, textUnselected, textSelected, toolTipUnselected, toolTipSelected,
				null, null);
	}

    public TENButtonStateController(AbstractButton button, boolean toggle, String textUnselected, String textSelected,
            String toolTipUnselected, String toolTipSelected, Icon iconUnselected, Icon iconSelected){
		this(button, toggle, textUnselected, textSelected, toolTipUnselected, toolTipSelected,
				iconUnselected, iconSelected, null, null);
	}

    public TENButtonStateController(AbstractButton button, boolean toggle, String textUnselected, String textSelected,
            String toolTipUnselected, String toolTipSelected, Icon iconUnselected, Icon iconSelected,
            Icon iconUnselectedHovered, Icon iconSelectedHovered){
		this.button = button;
		this.toggleButton = toggle;
		this.textUnselected = textUnselected;
		this.textSelected = textSelected;
		this.toolTipUnselected = toolTipUnselected;
		this.toolTipSelected = toolTipSelected;
		this.iconUnselected = iconUnselected;
		this.iconSelected = iconSelected;
		this.iconUnselectedHovered = iconUnselectedHovered;
		this.iconSelectedHovered = iconSelectedHovered;

		// Missing hover icons fall back to the plain icons, so hovering then shows no change.
		if (this.iconUnselectedHovered == null)
			this.iconUnselectedHovered = iconUnselected;

		if (this.iconSelectedHovered == null)
			this.iconSelectedHovered = iconSelected;

		// Tests the hover-icon parameters, not the defaulted fields, so the listener is attached
		// only when at least one hover icon was passed in.
		if (button != null
				&& (iconSelectedHovered != null || iconUnselectedHovered != null))
			button.addMouseListener(this);
	}

    public void setSelected(boolean selected){
		// Hover is cleared on every selection change, so the non-hovered icon shows even if the
		// pointer is still over the button.
		this.hovered = false;
		this.selected = selected;

		if (this.button != null) {
			if(selected == false){
				if(textUnselected != null)
					this.button.setText(textUnselected);
				if(toolTipUnselected != null)
					this.button.setToolTipText(toolTipUnselected);
			}else{
				if(textSelected != null)
					this.button.setText(textSelected);
				if(toolTipSelected != null)
					this.button.setToolTipText(toolTipSelected);
			}

			this.updateState();

			// Only toggle buttons have their own selected flag synced; other buttons keep theirs.
			if(this.toggleButton)
				this.button.setSelected(selected);
		}
	}

    public void setHovered(boolean hovered){
		this.hovered = hovered;
		this.updateState();
	}

    /**
     * Picks the icon from the hovered and selected flags; when the matching icon is null, the
     * button keeps whatever icon it had.
     */
    protected void updateState(){
		if(this.hovered){
			if(this.selected == false && this.iconUnselectedHovered != null){
				this.button.setIcon(this.iconUnselectedHovered);
			}else if(this.selected == true && this.iconSelectedHovered != null){
				this.button.setIcon(this.iconSelectedHovered);
			}
		}else{
			if(this.selected == false && this.iconUnselected != null){
				this.button.setIcon(this.iconUnselected);
			}else if(this.selected == true && this.iconSelected != null){
				this.button.setIcon(this.iconSelected);
			}
		}
	}

    public void mouseClicked(MouseEvent e){
	}

    public void mouseEntered(MouseEvent e){
		this.setHovered(true);
	}

    public void mouseExited(MouseEvent e){
		this.setHovered(false);
	}

    public void mousePressed(MouseEvent e){
	}

    public void mouseReleased(MouseEvent e){
	}
}
