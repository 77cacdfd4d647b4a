/*
 * Dialog click handler that empties the bound record mode's collected point list, whichever button
 * was pressed.
 */
package com.bratania.survey.record;

import android.content.DialogInterface;

class ClearPointsListener
    implements DialogInterface.OnClickListener
{

    final PointRecordBase recordMode;

    ClearPointsListener(PointRecordBase recordMode)
    {
        this.recordMode = recordMode;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        recordMode.points.clear();
    }
}
