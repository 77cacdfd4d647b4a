package com.bratania.cube.export;

import android.database.Cursor;

/**
 * Column indexes of the CADOpenEntity table: the entity being drawn and whether it is paused. A
 * column the table lacks gets -1.
 */
public class OpenEntityColumns {
    public final int entityIdIndex;
    public final int pausedIndex;

    public OpenEntityColumns(Cursor cursor) {
        entityIdIndex = cursor.getColumnIndex("EntityID");
        pausedIndex = cursor.getColumnIndex("Paused");
    }
}
