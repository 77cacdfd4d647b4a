package com.bratania.survey.record;

import android.content.DialogInterface;

/**
 * On click, discards every point collected by the record mode.
 */
class ClearPointsListener
    implements DialogInterface.OnClickListener
{

    final PointRecordBase recordMode;

    ClearPointsListener(PointRecordBase basestakeoutmode)
    {
        recordMode = basestakeoutmode;
    }

    public void onClick(DialogInterface dialog, int i)
    {
        recordMode.points.clear();
    }
}
