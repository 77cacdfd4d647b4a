/*
 * Dialog button handler that dismisses the dialog and then ends the owning record screen through
 * its finishWithResult method.
 */
package com.bratania.survey.record;

import android.content.DialogInterface;

class DismissAndFinishListener implements DialogInterface.OnClickListener
{
  final RecordPointActivity activity;
  DismissAndFinishListener(RecordPointActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    activity.finishWithResult();
  }
}
