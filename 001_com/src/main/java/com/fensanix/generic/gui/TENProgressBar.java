/*
 * A JProgressBar that also serves as a progress listener and shows its current share of the range
 * as painted text and as a tooltip formatted as a percentage in the default locale. Every value
 * change goes through setProgress, which stores the value, refreshes the tooltip text and repaints
 * immediately.
 */
package com.fensanix.generic.gui;

import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JProgressBar;
import javax.swing.JToolTip;

public class TENProgressBar extends JProgressBar implements TENProgressListenerI
{
    ///////////////////////////
    // Attribute

    public JToolTip 	m_toolTip;

    private NumberFormat numberFormat;  

    ///////////////////////////
    // Konstruktoren

    /**
     * Standardkonstruktor
     */
    public TENProgressBar(){
	this(HORIZONTAL, 0, 100);
    }
	
    /**
     * Konstruktor mit Ausrichtung, Minimum und Maximum
     */
    public TENProgressBar( int align, int min, int max){
	super( align, min, max);
	// Creates the single tooltip here so that m_toolTip exists before setProgress writes to it.
	createToolTip();
	this.setStringPainted( true);
	numberFormat = NumberFormat.getPercentInstance(Locale.getDefault());
    }

    ///////////////////////////
    // Methoden:

    public JToolTip createToolTip(){
	if(m_toolTip != null)
	    return m_toolTip;

	m_toolTip = new JToolTip();
	m_toolTip.setComponent(this);
	return m_toolTip;
    }

    public void setValue(int value){
	setProgress(value);
    }

    /**
     * Prozentanzeige
     */
    public void setPercentage( double value){
	// Takes a fraction of the range: with range 0..100, 0.25 sets 25.
	setProgress( (int) (value * (getMaximum() - getMinimum())));
    }

    public double getPercentage(){
	// Returns a percent: value 25 in range 0..100 gives 25.0.
	return ((double)getValue() / (getMaximum() - getMinimum())) * 100.0;
    }	

    public int getProgress(){
	return getValue();
    }

    public void setProgress(int progressValue){
	setProgress(progressValue, true);
    }
	
    public void setProgress(int progressValue, boolean absolut){
	if(absolut){
	    super.setValue(progressValue);
	}else{
	    // Relative mode wraps past the maximum: in 0..100, value 90 plus 20 gives 110, which
	    // becomes 0 + (110 - 100) = 10.
	    progressValue += getValue();
	    if(progressValue > getMaximum())
		progressValue = getMinimum() + (progressValue - getMaximum());
	    super.setValue(progressValue);
	}
	// With 10 in 0..100, the fraction 0.1 is formatted as a percent in the default locale.
	String newText = numberFormat.format((double)progressValue / (getMaximum() - getMinimum()));
	setToolTipText( newText);
	m_toolTip.setTipText(newText);
	// Skips painting when no Graphics is available, for instance before the bar is shown.
	java.awt.Graphics g = this.getGraphics();
	if (g != null)
	    this.paint(g); // nec. since super.setValue(int) does only request painting

    }
}
