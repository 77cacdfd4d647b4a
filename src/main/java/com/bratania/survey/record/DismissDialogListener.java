/*
 * Dialog click handler that closes the dialog it belongs to on any button, leaving the record
 * mode's state as it was.
 */
package com.bratania.survey.record;

import android.content.DialogInterface;

class DismissDialogListener
    implements DialogInterface.OnClickListener
{

    final PointRecordBase recordMode;

    DismissDialogListener(PointRecordBase recordMode)
    {
        this.recordMode = recordMode;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
