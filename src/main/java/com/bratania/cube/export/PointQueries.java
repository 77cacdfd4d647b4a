/*
 * Runs aggregate queries on GPSBackup for one GPS ID and closes each cursor in a finally block
 * even if reading fails. For an ID with no rows, count(*) gives 0, and max and min return a row of
 * NULLs, which getInt reads as 0.
 */
package com.bratania.cube.export;

import android.database.Cursor;

import com.bratania.core.Database;

/** Queries over the epochs (GPSBackup rows) that were recorded for one GPS point ID. */
public class PointQueries {
    public static int countEpochs(Database database, String gpsId) {
        Cursor c = database.rawQuery("select count(*) from GPSBackup where ID=?;", new String[] { gpsId });
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public static AgeRange findAgeRange(Database database, String gpsId) {
        AgeRange range = new AgeRange();
        Cursor c = database.rawQuery("select max(Pos_Delay), min(Pos_Delay) from GPSBackup where ID=?;",
                new String[] { gpsId });
        try {
            if (c.moveToFirst()) {
                range.worst = c.getInt(0);
                range.best = c.getInt(1);
            }
        } finally {
            c.close();
        }
        return range;
    }
}
