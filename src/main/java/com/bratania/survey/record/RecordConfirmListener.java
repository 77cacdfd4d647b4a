/*
 * Dialog click handler that hands control to the bound record mode's onRecordReady, whichever
 * button was pressed.
 */
package com.bratania.survey.record;

import android.content.DialogInterface;

class RecordConfirmListener
    implements DialogInterface.OnClickListener
{

    final PointRecordBase recordMode;

    RecordConfirmListener(PointRecordBase recordMode)
    {
        this.recordMode = recordMode;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        recordMode.onRecordReady();
    }
}
