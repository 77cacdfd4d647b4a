package com.bratania.cube.export;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratania.cube.entity.CacheEntry;

/**
 * Column indexes of the CADLayers table, and a layer entry as a row: name, visible, locked,
 * colour (priority), line type (hits) and point symbol (rank). A column the table lacks gets -1.
 */
public class LayerColumns {
    public final int idColumn;
    public final int nameColumn;
    public final int visibleColumn;
    public final int lockedColumn;
    public final int colorId;
    public final int hitsColumn;
    public final int rankColumn;
    public final int deleted;

    public LayerColumns(Cursor cursor) {
        idColumn = cursor.getColumnIndex("ID");
        nameColumn = cursor.getColumnIndex("Name");
        visibleColumn = cursor.getColumnIndex("Visible");
        lockedColumn = cursor.getColumnIndex("Locked");
        colorId = cursor.getColumnIndex("ColorID");
        hitsColumn = cursor.getColumnIndex("LnTypeID");
        rankColumn = cursor.getColumnIndex("PtSymbolID");
        deleted = cursor.getColumnIndex("Deleted");
    }

    public static ContentValues toContentValues(CacheEntry entry) {
        ContentValues values = new ContentValues();
        values.put("Name", entry.key);
        values.put("Visible", entry.visible ? 1 : 0);
        values.put("Locked", entry.locked ? 1 : 0);
        values.put("ColorID", entry.priority);
        values.put("LnTypeID", entry.hits);
        values.put("PtSymbolID", entry.rank);
        return values;
    }
}
