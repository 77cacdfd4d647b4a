package com.bratania.cube;

import android.content.DialogInterface;

class DismissDialogListener2
  implements DialogInterface.OnClickListener
{
  final MainNavigationActivity activity;

  DismissDialogListener2(MainNavigationActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
