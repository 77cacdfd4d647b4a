/*
 * Dialog button listener that ends the whole process with System.exit(0) on any button, without
 * finishing activities first.
 */
package com.bratania.cube;

import android.content.DialogInterface;

class ExitAppListener
  implements DialogInterface.OnClickListener
{
  final MainNavigationActivity activity;

  ExitAppListener(MainNavigationActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    System.exit(0);
  }
}
