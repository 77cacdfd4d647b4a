/*
 * Stores EllipsoidModel records in the Ellipsoids table: uid, name, and the radius and
 * invFlattening held in the model's parameters. Lookups by uid or id return -1 or "SYSTEM.NONE"
 * when the cursor is null or no row matches.
 */
package com.bratania.datum;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratania.core.Database;

public final class EllipsoidDao {
    public static int findEllipsoidIdByUid(Database db, String uid) {
        final Cursor rows = db.queryDistinct(
            true,
            "Ellipsoids",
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

    public static String findEllipsoidUidById(Database db, int id) {
        final Cursor rows = db.queryDistinct(
            true,
            "Ellipsoids",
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

    public static boolean loadEllipsoid(Database db, EllipsoidModel m) {
        final Cursor rows = db.queryDistinct(
            true,
            "Ellipsoids",
            new String[]{"*"},
            "ID = ?",
            new String[]{String.valueOf(m.recordId)},
            null,
            null,
            null,
            "1"
        );
        if (rows == null) {
            return false;
        }
        // Positions 1 to 4 are UID, NAME, RADIUS and INVFLATTENING; updateDerived runs only after
        // both parameters are set, so whatever it derives sees the loaded pair and not one old and
        // one new value.
        if (rows.moveToFirst()) {
            m.uid = rows.getString(1);
            m.name = rows.getString(2);
            m.parameters.radius = rows.getDouble(3);
            m.parameters.invFlattening = rows.getDouble(4);
            m.updateDerived();
            rows.close();
            return true;
        }

        rows.close();
        return false;
    }
    public static boolean saveEllipsoid(Database db, EllipsoidModel m) {
        final ContentValues values = new ContentValues();
        values.put("UID", m.uid);
        values.put("NAME", m.name);
        // Only these two parameters are stored; anything updateDerived computes is rebuilt when
        // the row is loaded.
        values.put("RADIUS", Double.valueOf(m.parameters.radius));
        values.put("INVFLATTENING", Double.valueOf(m.parameters.invFlattening));

        // A negative recordId inserts the row and keeps the returned id in the model; the save
        // reports failure when that id is negative or when updateRows returns 0 for an existing
        // id.
        if (m.recordId < 0) {
            m.recordId = (int) db.insertRow("Ellipsoids", "", values);
            return (m.recordId >= 0);
        } else {
            values.put("ID", Integer.valueOf(m.recordId));
            return db.updateRows("Ellipsoids", values, "ID = ?", new String[] { String.valueOf(m.recordId) }) != 0;
        }
    }
}
