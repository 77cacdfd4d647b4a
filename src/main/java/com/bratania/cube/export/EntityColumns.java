/*
 * Maps the CADEntities table both ways. The constructor looks up each column's index once from a
 * cursor, so rows can be read by index. toContentValues turns an Entity into the column-to-value
 * map used to write a row.
 */
package com.bratania.cube.export;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratania.cube.entity.Entity;

/**
 * Column indexes of the CADEntities table, and an entity as a row. A column the table lacks gets
 * -1. A saved entity's row carries its id under the document's row-id key, so saving updates it.
 */
public class EntityColumns {
    public final int id;
    public final int entType;
    public final int entMode;
    public final int name;
    public final int layerId;
    public final int colorId;
    public final int lineTypeId;
    public final int ptSymbolId;
    public final int closed;
    public final int deleted;
    public final int paramS1, paramS2, paramS3, paramS4;
    public final int paramF1, paramF2, paramF3, paramF4;

    /**
     * The indexes hold for the column set of this cursor, so they are meant for cursors over the
     * same columns.
     */
    public EntityColumns(Cursor cursor) {
        id = cursor.getColumnIndex("ID");
        entType = cursor.getColumnIndex("EntType");
        entMode = cursor.getColumnIndex("EntMode");
        name = cursor.getColumnIndex("Name");
        layerId = cursor.getColumnIndex("LayerID");
        colorId = cursor.getColumnIndex("ColorID");
        lineTypeId = cursor.getColumnIndex("LineTypeID");
        ptSymbolId = cursor.getColumnIndex("PtSymbolID");
        closed = cursor.getColumnIndex("Closed");
        deleted = cursor.getColumnIndex("Deleted");
        paramS1 = cursor.getColumnIndex("ParamS1");
        paramS2 = cursor.getColumnIndex("ParamS2");
        paramS3 = cursor.getColumnIndex("ParamS3");
        paramS4 = cursor.getColumnIndex("ParamS4");
        paramF1 = cursor.getColumnIndex("ParamF1");
        paramF2 = cursor.getColumnIndex("ParamF2");
        paramF3 = cursor.getColumnIndex("ParamF3");
        paramF4 = cursor.getColumnIndex("ParamF4");
    }

    public static ContentValues toContentValues(Entity entity) {
        ContentValues values = new ContentValues();
        // A negative id marks an entity not yet stored, so ID is left out and the database assigns
        // one; an id of 0 or more is written and names the row.
        if (entity.getEntityId() >= 0) {
            values.put("ID", entity.getEntityId());
        }
        values.put("EntType", entity.getKind());
        values.put("EntMode", entity.getMode());
        values.put("Name", entity.getName());
        values.put("LayerID", entity.getTypeId());
        values.put("ColorID", entity.getColor());
        values.put("LineTypeID", entity.getLineType());
        values.put("PtSymbolID", entity.getSymbolId());
        values.put("Closed", entity.isClosed() ? 1 : 0);
        // Entity parameter index i goes to column suffix i + 1. For example, when i = 0,
        // getParamString(0) fills ParamS1 and getParamDouble(0) fills ParamF1. Only indexes 0 to 3
        // are written.
        for (int i = 0; i < 4; i++) {
            values.put("ParamS" + (i + 1), entity.getParamString(i));
            values.put("ParamF" + (i + 1), entity.getParamDouble(i));
        }
        return values;
    }
}
