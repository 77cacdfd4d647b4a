package com.bratania.cube;

import android.content.Intent;

/**
 * Runnable that opens MainNavigationActivity and then finishes the splash activity, so the Back
 * button does not return to the splash screen.
 */
class SplashToMainRunnable
  implements Runnable
{
  final SplashActivity activity;

  SplashToMainRunnable(SplashActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    Intent intent = new Intent(this.activity, MainNavigationActivity.class);
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
