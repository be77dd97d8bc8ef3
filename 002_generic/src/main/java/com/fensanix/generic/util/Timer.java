package com.fensanix.generic.util;

public class Timer
    implements Runnable
{

  private Thread thread;

  private Runnable task;

  private int startDelay;

  private int period;

  private boolean started = false;

  private boolean stopped = false;

  public Timer()
  {
  }

  public boolean hasStopped()
  {
    return stopped;
  }

  /**
   * Created lazily as a daemon thread, so a running Timer does not keep the JVM alive; a Thread
   * can be started only once, so a second start throws IllegalThreadStateException.
   */
  public Thread getThread()
  {
    if (thread == null)
    {
      thread = new Thread(this);
      thread.setDaemon(true);
    }
    return thread;
  }

  /**
   * Sets the task to be performed and starts the Timer.
   * 
   * @param task
   *          The task to be performed by the Timer if it has been started.
   * @param startDelay
   *          delay in milliseconds before the task first runs
   * @param period
   *          period in milliseconds after which the task is run again
   */
  public void start(Runnable task, int startDelay, int period)
  {
    this.startDelay = startDelay;
    this.period = period;
    this.task = task;
    start();
  }

  public void stop()
  {
    // The loop only sees this flag after its current wait ends, so the task can still run up to
    // one more period later.
    this.stopped = true;
  }

  /**
   * Starts the Timer thread. The task is first executed after startDelay
   * milliseconds, then every period milliseconds, always on the Timer's own
   * thread.
   */
  protected void start()
  {
    if (getThread() != null)
    {
      getThread().start();
    }
  }

  /**
   * This method runs until it is stopped.
   */
  public synchronized void run()
  {
    // Holding the monitor during wait lets notify on this Timer wake it early.
    while (!stopped)
    {
      if (started)
      {
        try
        {
          // wait(0) blocks until notify, so a period of 0 stops periodic runs.
          wait(period);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        started = true;
        try
        {
          wait(startDelay);
        }
        catch (InterruptedException e)
        {
        }
      }
      // Checked again after waiting so a stop during the delay skips the task.
      if(stopped)
        break;
      // A task that throws ends the loop and the thread.
      task.run();
    }
  }

}
