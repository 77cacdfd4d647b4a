package com.bratania.cube.export;

import android.database.Cursor;

/** Column indexes of the CalcPtInfo table and the reading of one row into a CalcPtInfo. */
public class CalcPtInfoTable {
    private final int calcMode;
    private final int[] names = new int[2];
    private final int[] values = new int[8];

    public CalcPtInfoTable(Cursor cursor) {
        calcMode = cursor.getColumnIndex("CalcMode");
        for (int i = 0; i < names.length; i++) {
            names[i] = cursor.getColumnIndex("ParamS" + (i + 1));
        }
        for (int i = 0; i < values.length; i++) {
            values[i] = cursor.getColumnIndex("ParamF" + (i + 1));
        }
    }

    /** The current row, or null when the cursor is not on a row. */
    public CalcPtInfo readRecord(Cursor cursor) {
        if (cursor.isAfterLast() || cursor.isBeforeFirst()) {
            return null;
        }
        CalcPtInfo info = new CalcPtInfo();
        info.calcType = cursor.getInt(calcMode);
        info.aux1Name = cursor.getString(names[0]);
        info.aux2Name = cursor.getString(names[1]);
        info.aux1X = cursor.getDouble(values[0]);
        info.aux1Y = cursor.getDouble(values[1]);
        info.aux1Z = cursor.getDouble(values[2]);
        info.aux2X = cursor.getDouble(values[3]);
        info.aux2Y = cursor.getDouble(values[4]);
        info.aux2Z = cursor.getDouble(values[5]);
        info.firstReading = cursor.getDouble(values[6]);
        info.secondReading = cursor.getDouble(values[7]);
        return info;
    }
}
