/*
 * Creates the SQLite tables for ellipsoids, transforms, projections, geoids, CSC models, Italy
 * pole data, projected transforms and datums. createSchema checks each table with tableExists and
 * issues CREATE TABLE only for those missing, so calling it on a database that already has every
 * table runs no CREATE and returns true. The DAO load methods select "*" and read columns by
 * position, so the column order written here is what they depend on.
 */
package com.bratania.datum;

import android.database.Cursor;

import com.bratania.base.StringFormatter;
import com.bratania.core.Database;

import java.util.Locale;

public final class DatabaseSchema {
    public static final boolean createSchema(Database db) {
        if (db == null || !db.isOpen() || db.isReadOnly()) {
            return false;
        }

        try {
            // EllipsoidDao reads RADIUS and INVFLATTENING at positions 3 and 4. ID is already the
            // primary key, so UNIQUE (ID, UID) holds for any pair and does not by itself stop two
            // rows sharing a UID.
            if (!tableExists(db, "Ellipsoids")) {
                db.execute(
                "CREATE TABLE Ellipsoids (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                " UID CHAR NOT NULL DEFAULT ''," +
                " NAME CHAR NOT NULL DEFAULT ''," +
                " RADIUS DOUBLE NOT NULL DEFAULT 0," +
                " INVFLATTENING DOUBLE NOT NULL DEFAULT 0," +
                " UNIQUE (ID, UID)" +
                "  );"
                );
            }

            if (!tableExists(db, "Transforms")) {
                db.execute(
                "CREATE TABLE Transforms (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                " UID CHAR NOT NULL DEFAULT ''," +
                " NAME CHAR NOT NULL DEFAULT ''," +
                " TYPE INTEGER NOT NULL DEFAULT 0," +
                " PARAMS CHAR NOT NULL DEFAULT ''," +
                " UNIQUE (ID, UID)" +
                "  );"
                );
            }

            if (!tableExists(db, "Projections")) {
                db.execute(
                "CREATE TABLE Projections (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                " UID CHAR NOT NULL DEFAULT ''," +
                " NAME CHAR NOT NULL DEFAULT ''," +
                " TYPE INTEGER NOT NULL DEFAULT 0," +
                " PARAMS CHAR NOT NULL DEFAULT ''," +
                " UNIQUE (ID, UID)" +
                "  );"
                );
            }

            // GeoidDao.loadGeoid reads FILEFMT at position 3 and FILENAME1 to FILENAME4 at 4 to 7;
            // a column added before them would shift every one of those reads.
            if (!tableExists(db, "Geoids")) {
                db.execute(
                "CREATE TABLE Geoids (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                " UID CHAR NOT NULL DEFAULT ''," +
                " NAME CHAR NOT NULL DEFAULT ''," +
                " FILEFMT CHAR NOT NULL DEFAULT ''," +
                " FILENAME1 CHAR NOT NULL DEFAULT ''," +
                " FILENAME2 CHAR NOT NULL DEFAULT ''," +
                " FILENAME3 CHAR NOT NULL DEFAULT ''," +
                " FILENAME4 CHAR NOT NULL DEFAULT ''," +
                " UNIQUE (ID, UID)" +
                "  );"
                );
            }

            // CscDao.loadCsc reads FILENAME1 to FILENAME4 at positions 4 to 7, while getCscType
            // asks for TYPE by name.
            if (!tableExists(db, "CSCS")) {
                db.execute(
                "CREATE TABLE CSCS (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                " UID CHAR NOT NULL DEFAULT ''," +
                " NAME CHAR NOT NULL DEFAULT ''," +
                " TYPE INTEGER NOT NULL DEFAULT 0," +
                " FILENAME1 CHAR NOT NULL DEFAULT ''," +
                " FILENAME2 CHAR NOT NULL DEFAULT ''," +
                " FILENAME3 CHAR NOT NULL DEFAULT ''," +
                " FILENAME4 CHAR NOT NULL DEFAULT ''," +
                " UNIQUE (ID, UID)" +
                "  );"
                );
            }

            if (!tableExists(db, "ItalyCSPoles")) {
                db.execute(
                "CREATE TABLE ItalyCSPoles (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                " UID CHAR NOT NULL DEFAULT ''," +
                " NAME CHAR NOT NULL DEFAULT ''," +
                " BESSELLAT DOUBLE NOT NULL DEFAULT 0," +
                " BESSELLON DOUBLE NOT NULL DEFAULT 0," +
                " HAYFORDLAT DOUBLE NOT NULL DEFAULT 0," +
                " HAYFORDLON DOUBLE NOT NULL DEFAULT 0," +
                " WGS84LAT DOUBLE NOT NULL DEFAULT 0," +
                " WGS84LON DOUBLE NOT NULL DEFAULT 0," +
                " ROTATION DOUBLE NOT NULL DEFAULT 0," +
                " FALSEORGX DOUBLE NOT NULL DEFAULT 0," +
                " FALSEORGY DOUBLE NOT NULL DEFAULT 0," +
                " SHOWHAYFORDFROMGW INT NOTEGER NULL DEFAULT 0," +
                " UNIQUE (ID, UID)" +
                "  );"
                );
            }

            if (!tableExists(db, "ProjectedTransforms")) {
                db.execute(
                "CREATE TABLE ProjectedTransforms (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                " UID CHAR NOT NULL DEFAULT ''," +
                " NAME CHAR NOT NULL DEFAULT ''," +
                " TYPE INTEGER NOT NULL DEFAULT 0," +
                " PARAMS CHAR NOT NULL DEFAULT ''," +
                " UNIQUE (ID, UID)" +
                "  );"
                );
            }

            // DatumDao reads positions 4 to 9 in this order, from TransformUID to CSCModelUID, and
            // saveDatum always writes TYPE as 0.
            if (!tableExists(db, "Datums")) {
                db.execute(
                "CREATE TABLE Datums (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                " UID CHAR NOT NULL DEFAULT ''," +
                " NAME CHAR NOT NULL DEFAULT ''," +
                " TYPE INTEGER NOT NULL DEFAULT 0," +
                " TransformUID CHAR NOT NULL DEFAULT ''," +
                " EllipsoidUID CHAR NOT NULL DEFAULT ''," +
                " ProjectionUID CHAR NOT NULL DEFAULT ''," +
                " ProjectedTransformUID CHAR NOT NULL DEFAULT ''," +
                " GeoidModelUID CHAR NOT NULL DEFAULT ''," +
                " CSCModelUID CHAR NOT NULL DEFAULT ''," +
                " UNIQUE (ID, UID)" +
                "  );"
                );
            }

            return true;
        } catch(Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public static final boolean tableExists(Database db, String tableName) {
        try {
            // The trimmed name is formatted straight into the query text with Locale.ENGLISH, so
            // formatting does not follow the device locale; e.g. " Datums " becomes name
            // ='Datums'.
            String query = StringFormatter.formatLocale(
                    Locale.ENGLISH,
                    "select count(*) as c from sqlite_master where type ='table' and name ='%s';",
                    tableName.trim()
            );
            Cursor cur = db.rawQuery(query, null);
            // count(*) always yields one row; a count above zero means sqlite_master lists a table
            // of that name. Any failure, or no row, gives false, so createSchema would then try
            // the CREATE.
            if (cur.moveToNext()) {
                int count = cur.getInt(0);
                cur.close();
                return (count > 0);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
