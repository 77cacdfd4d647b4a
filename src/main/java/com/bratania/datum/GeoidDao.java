/*
 * Maps geoid grid records between GridFile objects and the Geoids table, and converts the stored
 * FILEFMT text to and from GridFormat. parseGeoidFormat and formatGeoidFormat are inverses for the
 * three named formats, and loadGeoid and saveGeoid use them on the way in and out. The id and uid
 * lookups follow the same first-row pattern as the other DAOs, giving -1, "SYSTEM.NONE" or null
 * when nothing matches.
 */
package com.bratania.datum;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratania.core.Database;

public final class GeoidDao {
    public static GridFormat parseGeoidFormat(String formatStr) {
        // Null or any unlisted text stays rs_gmdff_NotValid; the String switch matches exactly, so
        // "ggf" or " GGF" also give NotValid.
        GridFormat fmt = GridFormat.rs_gmdff_NotValid;

        if (formatStr != null) {
            switch (formatStr) {
                case "GGF":
                    fmt = GridFormat.rs_gmdff_TrimbleGGF;
                    break;
                case "GSF":
                    fmt = GridFormat.rs_gmdff_CarlsonGSF;
                    break;
                case "INMEMORY":
                    fmt =  GridFormat.rs_gmdff_InMemory;
                    break;
            }
        }

        return fmt;
    }

    public static String formatGeoidFormat(GridFormat fmt) {
        // Any format other than the three listed, rs_gmdff_NotValid included, gives the empty
        // string, which parseGeoidFormat maps back to NotValid.
        String s = "";

        switch (fmt) {
            case rs_gmdff_TrimbleGGF:
                s = "GGF";
                break;
            case rs_gmdff_CarlsonGSF:
                s = "GSF";
                break;
            case rs_gmdff_InMemory:
                s = "INMEMORY";
        }

        return s;
    }

    public static int findGeoidIdByUid(Database db, String uid) {
        final Cursor rows = db.queryDistinct(
            true,
            "Geoids",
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

    public static String findGeoidUidById(Database db, int id) {
        final Cursor rows = db.queryDistinct(
            true,
            "Geoids",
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

    public static String getGeoidFileFormat(Database db, int id) {
        final Cursor rows = db.queryDistinct(
            true,
            "Geoids",
            new String[]{"ID", "FILEFMT"},
            "ID = ?",
            new String[]{String.valueOf(id)},
            null,
            null,
            null,
            "1"
        );
        if (rows == null) {
            return null;
        }
        if (rows.moveToFirst()) {
            final String format = rows.getString(1);
            rows.close();
            return format;
        }

        rows.close();
        return null;
    }

    public static GridFormat getGeoidFormat(Database db, int id) {
        // A missing row gives null from getGeoidFileFormat, and parseGeoidFormat turns that null
        // into rs_gmdff_NotValid, so callers get a value rather than null.
        final String fmt = getGeoidFileFormat(db, id);

        return parseGeoidFormat(fmt);
    }
    public static boolean loadGeoid(Database db, GridFile g) {
        final Cursor rows = db.queryDistinct(
            true,
            "Geoids",
            new String[]{"*"},
            "ID = ?",
            new String[]{String.valueOf(g.getRecordId())},
            null,
            null,
            null,
            "1"
        );
        if (rows == null) {
            return false;
        }
        // Positions follow the Geoids order in DatabaseSchema: 1 UID, 2 NAME, 3 FILEFMT, 4 to 7
        // FILENAME1 to FILENAME4 into fields 0 to 3, all set between markDirty and endEdit(false).
        if (rows.moveToFirst()) {
            g.markDirty();

            g.setUid(rows.getString(1));
            g.setName(rows.getString(2));
            g.setFormat(parseGeoidFormat(rows.getString(3)));
            g.setField(0, rows.getString(4));
            g.setField(1, rows.getString(5));
            g.setField(2, rows.getString(6));
            g.setField(3, rows.getString(7));

            g.endEdit(false);
            rows.close();
            return true;
        }

        rows.close();
        return false;
    }

    public static boolean saveGeoid(Database db, GridFile g) {
        final ContentValues values = new ContentValues();
        values.put("UID", g.getUid());
        values.put("NAME", g.getName());
        // The format is written in its text form, e.g. rs_gmdff_CarlsonGSF is stored as "GSF".
        values.put("FILEFMT", GeoidDao.formatGeoidFormat(g.getFormat()));
        values.put("FILENAME1", g.getField(0));
        values.put("FILENAME2", g.getField(1));
        values.put("FILENAME3", g.getField(2));
        values.put("FILENAME4", g.getField(3));

        final int recordId = g.getRecordId();
        // A negative record id inserts and hands the new id to setRecordId; an existing id updates
        // that row and succeeds when updateRows returns a nonzero count.
        if (recordId < 0) {
            final int id = (int) db.insertRow("Geoids", "", values);
            g.setRecordId(id);
            return (id >= 0);
        } else {
            values.put("ID", Integer.valueOf(recordId));
            return db.updateRows("Geoids", values, "ID = ?", new String[] {String.valueOf(recordId)}) != 0;
        }
    }
}
