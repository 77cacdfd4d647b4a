/*
 * Dialog button listener that cancels its dialog on any button; cancel also triggers any cancel
 * listener set on that dialog.
 */
package com.bratania.cube;

import android.content.DialogInterface;

class CancelDialogListener
  implements DialogInterface.OnClickListener
{
  final MainNavigationActivity activity;

  CancelDialogListener(MainNavigationActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
