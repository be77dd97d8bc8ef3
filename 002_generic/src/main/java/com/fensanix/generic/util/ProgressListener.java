/*
 * Contract for a progress receiver with a settable minimum and maximum that takes progress as an
 * integer or a percentage.
 */
package com.fensanix.generic.util;

public interface ProgressListener {

	public int getMinimum();

	public int getMaximum();

	public void setMinimum(final int min);

	public void setMaximum(final int max);

	public void setProgress(final int p, final boolean manuallySet);

	public void setProgress(final int p);

	public int getProgress();

	public void setPercentage(final double percent);

	public double getPercentage();
}
