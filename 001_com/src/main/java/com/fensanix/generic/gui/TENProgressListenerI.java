package com.fensanix.generic.gui;

/**
 * Progress sink with a range, an absolute or relative value and a percentage view.
 */
public interface TENProgressListenerI {
    public int getMinimum();

    public int getMaximum();

    public void setMinimum( int min);

    public void setMaximum( int max);

    /**
     * When absolut is false the value is added to the current progress.
     */
    public void setProgress(int progressValue, boolean absolut);

    public void setProgress(int progressValue);

    /** Returns the actual value 
     *    @return		the actual value
     */
    public int getProgress();

    /** Sets the percentage value of the progress 
     *    @param value		The percentage value
     */
    public void setPercentage( double value);

    /** Returns the percentage value of the progress 
     *    @return		the percentage value
     */
    public double getPercentage();
}
