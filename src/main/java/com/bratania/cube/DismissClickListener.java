/*
 * Dialog click listener that closes the dialog whichever button was pressed.
 */
package com.bratania.cube;

import android.content.DialogInterface;

class DismissClickListener
  implements DialogInterface.OnClickListener
{
  final MainNavigationActivity activity;

  DismissClickListener(MainNavigationActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // The which argument is ignored, so every button behaves the same.
    dialog.dismiss();
  }
}
