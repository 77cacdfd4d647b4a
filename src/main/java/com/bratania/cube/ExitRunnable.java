package com.bratania.cube;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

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
      // An interrupt only cuts this pause short; the process still exits.
      Thread.sleep(100L);
    }
    catch (InterruptedException e)
    {
      ThrowableExtension.printStackTrace(e);
    }
    System.exit(0);
  }
}
