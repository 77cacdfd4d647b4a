/*
 * Dialog button listener whose onClick is empty, so the button it is attached to adds no action of
 * its own.
 */
package com.bratania.cube;

import android.content.DialogInterface;

class MainNavigationNoOpListener
  implements DialogInterface.OnClickListener
{
  final MainNavigationActivity activity;

  MainNavigationNoOpListener(MainNavigationActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
  }
}
