/*
 * Reads and writes rows of the Datums table for a ProjectionDefinitionImpl, keyed by its recordId
 * field. The uid and id lookups follow the same pattern as the other DAOs: first row only, -1 or
 * "SYSTEM.NONE" when nothing matches.
 */
package com.bratania.datum;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratania.core.Database;

public final class DatumDao {
    public static int findDatumIdByUid(Database db, String uid) {
        final Cursor rows = db.queryDistinct(
            true,
            "Datums",
            new String[]{"ID", "UID"},
            "UID = ?",
            new String[]{uid},
            null,
            null,
            null,
            "1"
        );
        if (rows == null) {
            return -1;
        }
        if (rows.moveToFirst()) {
            final int id = rows.getInt(0);
            rows.close();
            return id;
        }

        rows.close();
        return -1;
    }

    public static String findDatumUidById(Database db, int id) {
        final Cursor rows = db.queryDistinct(
            true,
            "Datums",
            new String[]{"ID", "UID"},
            "ID = ?",
            new String[]{String.valueOf(id)},
            null,
            null,
            null,
            "1"
        );
        if (rows == null) {
            return "SYSTEM.NONE";
        }
        if (rows.moveToFirst()) {
            final String uid = rows.getString(1);
            rows.close();
            return uid;
        }

        rows.close();
        return "SYSTEM.NONE";
    }

    public static boolean loadDatum(Database db, ProjectionDefinitionImpl c)
    {
        final Cursor rows = db.queryDistinct(
            true,
            "Datums",
            new String[]{"*"},
            "ID = ?",
            new String[]{String.valueOf(c.recordId)},
            null,
            null,
            null,
            "1"
        );
        if (rows == null) {
            return false;
        }
        // Columns are read by position: 1 UID, 2 NAME, then 4 TransformUID into datumName, 5
        // EllipsoidUID into ellipsoidName, 6 ProjectionUID into projectionSystemName, 7
        // ProjectedTransformUID into transformationName, 8 GeoidModelUID into frameName and 9
        // CSCModelUID into projectionName; TYPE at 3 is not read.
        if (rows.moveToFirst()) {
            c.uid = rows.getString(1);
            c.name = rows.getString(2);
            c.datumName = rows.getString(4);
            c.ellipsoidName = rows.getString(5);
            c.projectionSystemName = rows.getString(6);
            c.transformationName = rows.getString(7);
            c.frameName = rows.getString(8);
            c.projectionName = rows.getString(9);
            rows.close();
            return true;
        }

        rows.close();
        return false;
    }
    public static boolean saveDatum(Database db, ProjectionDefinitionImpl c) {
        final ContentValues values = new ContentValues();
        values.put("UID", c.uid);
        values.put("NAME", c.name);
        // Each field goes back to the column loadDatum reads it from, so a save then load returns
        // the same values; TYPE is always written as 0.
        values.put("TYPE", Integer.valueOf(0));
        values.put("TransformUID", c.datumName);
        values.put("EllipsoidUID", c.ellipsoidName);
        values.put("ProjectionUID", c.projectionSystemName);
        values.put("ProjectedTransformUID", c.transformationName);
        values.put("GeoidModelUID", c.frameName);
        values.put("CSCModelUID", c.projectionName);

        // A negative recordId inserts and stores the new id in the object, succeeding when it is
        // not negative; otherwise success means updateRows returned a nonzero count.
        if (c.recordId < 0) {
            c.recordId = (int) db.insertRow("Datums", "", values);
            return (c.recordId >= 0);
        } else {
            values.put("ID", Integer.valueOf(c.recordId));
            return db.updateRows("Datums", values, "ID = ?", new String[] { String.valueOf(c.recordId) }) != 0;
        }
    }
}
