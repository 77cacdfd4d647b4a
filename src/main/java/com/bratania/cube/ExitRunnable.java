/*
 * Ends the whole process after a short pause on its own thread.
 */
package com.bratania.cube;

class ExitRunnable
  implements Runnable
{
  final PowerOffClickListener parent;

  ExitRunnable(PowerOffClickListener parent)
  {
    this.parent = parent;
  }

  public void run()
  {
    try
    {
      Thread.sleep(100L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    // Exit still happens if the sleep is interrupted.
    System.exit(0);
  }
}
