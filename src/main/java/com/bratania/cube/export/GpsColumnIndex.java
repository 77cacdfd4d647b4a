/*
 * Resolves each GPS column name to its index once, so code reading many rows can call the cursor
 * getters by position instead of looking names up on every row. Build it from a cursor whose
 * column layout matches the cursors it will later be used with, because the indexes are only
 * positions in that layout. Every field is final and set only in the constructor.
 */
package com.bratania.cube.export;

import android.database.Cursor;

/**
 * Column indexes of the GPSCoordinate (or GPSBackup) table, read once from a cursor over the
 * table. A column the table lacks gets -1.
 */
public class GpsColumnIndex {
    public final int recordMode;
    public final int latitude;
    public final int longitude;
    public final int altitude;
    public final int satelliteLocked;
    public final int satelliteTracked;
    public final int hrms;
    public final int vrms;
    public final int pdop;
    public final int hdop;
    public final int vdop;
    public final int posState;
    public final int posDelay;
    public final int localDate;
    public final int localTime;
    public final int utcDate;
    public final int utcTime;
    public final int distanceToBase;
    public final int antennaMeasureMode;
    public final int antennaMeasureHeight;
    public final int antennaHeight;
    public final int baseId;
    public final int baseLatitude;
    public final int baseLongitude;
    public final int baseAltitude;
    public final int compensationType;

    /**
     * A -1 field is not a valid column position, so code that reads a table which may lack a
     * column has to check that field before using it with a Cursor getter.
     */
    public GpsColumnIndex(Cursor cursor) {
        recordMode = cursor.getColumnIndex("RecordMode");
        // Position comes from the WGS84 latitude, longitude and altitude columns, not from any
        // grid coordinate column.
        latitude = cursor.getColumnIndex("WGS84Latitude");
        longitude = cursor.getColumnIndex("WGS84Longitude");
        altitude = cursor.getColumnIndex("WGS84Altitude");
        satelliteLocked = cursor.getColumnIndex("Satellite_Locked");
        satelliteTracked = cursor.getColumnIndex("Satellite_Tracked");
        hrms = cursor.getColumnIndex("HRMS");
        vrms = cursor.getColumnIndex("VRMS");
        pdop = cursor.getColumnIndex("PDOP");
        hdop = cursor.getColumnIndex("HDOP");
        vdop = cursor.getColumnIndex("VDOP");
        posState = cursor.getColumnIndex("Pos_State");
        posDelay = cursor.getColumnIndex("Pos_Delay");
        localDate = cursor.getColumnIndex("LocalDate");
        localTime = cursor.getColumnIndex("LocalTime");
        utcDate = cursor.getColumnIndex("UTCDate");
        utcTime = cursor.getColumnIndex("UTCTime");
        // The name is looked up as spelled, DistancetoBase with a lower-case t.
        distanceToBase = cursor.getColumnIndex("DistancetoBase");
        antennaMeasureMode = cursor.getColumnIndex("Antenna_MeasureMode");
        antennaMeasureHeight = cursor.getColumnIndex("Antenna_MeasureHeight");
        // antennaHeight reads Antenna_AntennaHeight, which is a separate column from the
        // Antenna_MeasureHeight read just above.
        antennaHeight = cursor.getColumnIndex("Antenna_AntennaHeight");
        baseId = cursor.getColumnIndex("Base_ID");
        baseLatitude = cursor.getColumnIndex("Base_Latitude");
        baseLongitude = cursor.getColumnIndex("Base_Longitude");
        baseAltitude = cursor.getColumnIndex("Base_Altitude");
        compensationType = cursor.getColumnIndex("CompensationType");
    }
}
