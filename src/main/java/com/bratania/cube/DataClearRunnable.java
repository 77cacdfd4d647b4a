/*
 * Reloads the point data through PointManager, then posts message 1 to the activity's handler.
 */
package com.bratania.cube;

import com.bratania.project.data.PointManager;

class DataClearRunnable implements Runnable
{
  final MainNavigationActivity activity;

  DataClearRunnable(MainNavigationActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    PointManager.getInstance().loadPoints();
    // Sent only after loadPoints returns, so the handler sees reloaded points.
    this.activity.handler.sendEmptyMessage(1);
  }
}
