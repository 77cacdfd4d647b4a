package com.bratania.cube.export;

import android.database.Cursor;

/** Column indexes of the CAD settings table (ID, Value). */
public class CursorColumns {
    public static final String SETTINGS_TABLE = "CADSettings";

    public final int idColumn;
    public final int valueColumn;

    public CursorColumns(Cursor cursor) {
        idColumn = cursor.getColumnIndex("ID");
        valueColumn = cursor.getColumnIndex("Value");
    }
}
