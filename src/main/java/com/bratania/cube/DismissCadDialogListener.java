/*
 * Dialog button listener used from the entity list screen; it dismisses the dialog, which unlike
 * cancel does not invoke a cancel listener.
 */
package com.bratania.cube;

import android.content.DialogInterface;

class DismissCadDialogListener
  implements DialogInterface.OnClickListener
{
  final CADEntityListActivity activity;

  DismissCadDialogListener(CADEntityListActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
