package com.fensanix.component.workflow;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * FlowMultiAlignmentLabel is a label which holds a text for the left, 
 * middle (centered) or right side; only the right text is drawn.
 * Only one text can be centered or aligned at a time.
 */
public class FlowMultiAlignmentLabel 
	extends JLabel {
	
	/**
	 * At most one string is meant to be set. paintComponent checks left, then right, then middle,
	 * and only the right string is drawn.
	 */
	String leftString   = null;
	String rightString  = null;
	String middleString = null;
	
	/**
	 * draw the text according to the set properties
	 */
	public void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        FontMetrics fm         = g.getFontMetrics();
		int         stringSize = 0;
		int         x = 0;
		int         y = 0;

		if (leftString != null) {
			stringSize = fm.stringWidth(leftString);
		} else if (rightString != null) {
			stringSize = fm.stringWidth(rightString);
			
			//-> put the text in the right corner
			x = (getWidth() - 3 - stringSize);
			y = 10; 	
			g.drawString(rightString,x,y);
		} else if (middleString != null) {
			stringSize = fm.stringWidth(middleString);
		}
    }
	
	
	/**
	 * Check if the object is null or not to find if we have to allocate the text here or not.
	 * @param leftStr String to be aligned to the left.
	 */
	public void setLeftString (Object leftStr) {
		// A non-null argument is stored as its toString() result; null clears the text.
		if (leftStr != null) {
			this.leftString = leftStr.toString();
		}
		else {
			leftString = null;
		}
	}
	
	/**
	 * Check if the object is null or not to find if we have to allocate the text here or not.
	 * @param rightStr String to be aligned to the right.
	 */
	public void setRightString (Object rightStr) {
		if (rightStr != null) {
			this.rightString = rightStr.toString();
		}
		else {
			rightString = null;
		}
	}	

	/**
	 * Sets the text to be centered.
	 * @param middleStr String to be centered.
	 */
	public void setMiddleString (String middleStr) {
		this.middleString = middleStr;
	}	
	
	/**
	 * Resets all the values of the left, right and middle alignment.
	 */
	public void reset () {
		leftString = rightString = middleString = null;
	}
}
