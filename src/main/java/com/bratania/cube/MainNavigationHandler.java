/*
 * Handler that calls showLoading(false) on the activity when it receives message code 1; every
 * message, including code 1, then goes to the base Handler.
 */
package com.bratania.cube;

import android.os.Handler;
import android.os.Message;

class MainNavigationHandler extends Handler
{
  final MainNavigationActivity activity;

  MainNavigationHandler(MainNavigationActivity activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    if (msg.what == 1)
    {
      this.activity.showLoading(false);
    }

    super.handleMessage(msg);
  }
}
