/*
 * Fires a callback at a fixed interval via a Swing Timer, passing a stored integer to the listener
 * each time. Start, restart and stop control the Timer directly.
 */
package com.fensanix.generic.gui.shapes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class
TENShapeTimer
	implements
		ActionListener
{
	protected TENShapeTimerListenerI		timerListener;
	protected int							userValue=0;
	protected Timer							timer;

	public
	TENShapeTimer
	(
		TENShapeTimerListenerI			listenerI,
		int								delay
	)
	{
		super();
		timer=new Timer( delay, this);
		timerListener=listenerI;
	}

	public
	TENShapeTimer
	(
		TENShapeTimerListenerI			listenerI,
		int								delay,
		int								userValue
	)
	{
		super();
		timer=new Timer( delay, this);
		timerListener=listenerI;
		this.userValue=userValue;
	}

	public void
	setDelay
	(
		int					delay
	)
	{
		timer.setDelay( delay);
		// Sets the initial delay too, so the first tick after start waits the same interval as
		// later ones.
		timer.setInitialDelay( delay);
	}

	public void
	setUserValue
	(
		int					userValue
	)
	{
		this.userValue=userValue;
	}

	public boolean
	isRunning()
	{
		return timer.isRunning();
	}

	public void
	start()
	{
		timer.start();
	}

	public void
	restart()
	{
		timer.restart();
	}

	public void
	stop()
	{
		timer.stop();
	}

	public void
	actionPerformed
	(
		ActionEvent				event
	)
	{
		// Ticks with no listener are ignored; otherwise the current userValue is passed on.
		if( timerListener != null)
			timerListener.timerResponse( userValue);
	}
}
