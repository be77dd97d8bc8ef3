/*
 * Receives the user value of a TENShapeTimer each time it fires.
 */
package com.fensanix.generic.gui.shapes;

public interface
TENShapeTimerListenerI
{
	public void
	timerResponse
	(
		int			userValue
	);
}
