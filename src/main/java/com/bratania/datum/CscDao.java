/*
 * Reads and writes rows of the CSCS table through the shared Database wrapper. Lookups by uid or
 * id read only the first returned row and close the cursor on each path once it is obtained; a
 * null cursor or no match gives -1 for ids, "SYSTEM.NONE" for uids and rs_csc_NotValid for the
 * type. loadCsc and saveCsc move a NamedTable's uid, name and four file names to and from the row,
 * and saveCsc also stores the type code taken from its handler.
 */
package com.bratania.datum;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratania.core.Database;

public final class CscDao {
    public static int findCscIdByUid(Database db, String uid) {
        final Cursor rows = db.queryDistinct(
            true,
            "CSCS",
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
    public static String findCscUidById(Database db, int id) {
        final Cursor rows = db.queryDistinct(
            true,
            "CSCS",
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
    /**
     * An unknown id gives rs_csc_NotValid. A stored TYPE code is mapped through CoordSystemId.fromCode.
     */
    public static CoordSystemId getCscType(Database db, int id) {
        final Cursor rows = db.queryDistinct(
            true,
            "CSCS",
            new String[]{"TYPE"},
            "ID = ?",
            new String[]{String.valueOf(id)},
            null,
            null,
            null,
            "1"
        );
        if (rows == null) {
            return CoordSystemId.rs_csc_NotValid;
        }
        if (rows.moveToFirst()) {
            final int code = rows.getInt(0);
            rows.close();
            return CoordSystemId.fromCode(code);
        }

        rows.close();
        return CoordSystemId.rs_csc_NotValid;
    }

    public static boolean loadCsc(Database db, int id, NamedTable csc) {
        final Cursor rows = db.queryDistinct(
            true,
            "CSCS",
            new String[]{"*"},
            "ID = ?",
            new String[]{String.valueOf(id)},
            null,
            null,
            null,
            "1"
        );
        if (rows == null) {
            return false;
        }
        // Columns are read by position in the CSCS order from DatabaseSchema: 1 UID, 2 NAME, 4 to
        // 7 FILENAME1 to FILENAME4; TYPE at 3 is skipped here and read by getCscType. The setters
        // run between markDirty and endEdit(false).
        if (rows.moveToFirst()) {
            csc.markDirty();
            csc.setUid(rows.getString(1));
            csc.setName(rows.getString(2));
            csc.setNameAt(0, rows.getString(4));
            csc.setNameAt(1, rows.getString(5));
            csc.setNameAt(2, rows.getString(6));
            csc.setNameAt(3, rows.getString(7));
            csc.endEdit(false);
            rows.close();
            return true;
        }

        rows.close();
        return false;

    }

    public static int saveCsc(Database db, int id, NamedTable csc) {
        final ContentValues values = new ContentValues();
        values.put("UID", csc.getUid());
        values.put("NAME", csc.getName());
        values.put("TYPE", Integer.valueOf(csc.getHandler().getCode()));
        values.put("FILENAME1", csc.nameAt(0));
        values.put("FILENAME2", csc.nameAt(1));
        values.put("FILENAME3", csc.nameAt(2));
        values.put("FILENAME4", csc.nameAt(3));

        // A negative id inserts and returns the new row id narrowed to int; otherwise the row with
        // that ID is updated and the given id is returned whatever the update reports, e.g.
        // saveCsc(db, 7, csc) returns 7.
        if (id < 0) {
            return (int) db.insertRow("CSCS", "", values);
        } else {
            values.put("ID", Integer.valueOf(id));
            db.updateRows("CSCS", values, "ID = ?", new String[]{String.valueOf(id)});
            return id;
        }
    }
}
