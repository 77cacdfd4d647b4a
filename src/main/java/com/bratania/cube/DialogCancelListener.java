/*
 * Dialog button listener that calls cancel on its dialog for whichever button fired, so the
 * dialog's cancel listener runs too.
 */
package com.bratania.cube;

import android.content.DialogInterface;

class DialogCancelListener
  implements DialogInterface.OnClickListener
{
  final MainNavigationActivity activity;

  DialogCancelListener(MainNavigationActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
