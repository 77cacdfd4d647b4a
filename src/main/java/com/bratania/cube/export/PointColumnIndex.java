/*
 * Maps the Point table's column names to indexes once. bindRecord then copies one row into a
 * caller's PointRecord by those indexes, and readRecord wraps that in a new record when the cursor
 * is on a row. The cursors later passed in must have the same columns as the one given to the
 * constructor. Typical use is to build one instance, then move the cursor and call readRecord for
 * each row.
 */
package com.bratania.cube.export;

import android.database.Cursor;

import com.bratania.survey.record.PointRecord;

/**
 * Column indexes of the Point table, read once from a cursor over "select * from Point". A column
 * the table lacks gets -1.
 */
public class PointColumnIndex {
    public final int id;
    public final int name;
    public final int code;
    public final int latitude;
    public final int longitude;
    public final int altitude;
    public final int north;
    public final int east;
    public final int height;
    public final int coordinateType;
    public final int pointType;
    public final int deleteSign;
    public final int gpsId;
    public final int entityId;
    public final int netConvertType;
    public final int hostImei;
    public final int totalXyhDis;
    public final int lastXyhDis;
    public final int totalSpaceDis;
    public final int lastSpaceDis;

    public PointColumnIndex(Cursor cursor) {
        id = cursor.getColumnIndex("ID");
        name = cursor.getColumnIndex("NAME");
        code = cursor.getColumnIndex("CODE");
        latitude = cursor.getColumnIndex("Latitude");
        longitude = cursor.getColumnIndex("Longitude");
        altitude = cursor.getColumnIndex("Altitude");
        north = cursor.getColumnIndex("North");
        east = cursor.getColumnIndex("East");
        height = cursor.getColumnIndex("Height");
        coordinateType = cursor.getColumnIndex("CoordinateType");
        pointType = cursor.getColumnIndex("PointType");
        deleteSign = cursor.getColumnIndex("DeleteSign");
        gpsId = cursor.getColumnIndex("GPSID");
        entityId = cursor.getColumnIndex("EntityID");
        netConvertType = cursor.getColumnIndex("NetConvertType");
        hostImei = cursor.getColumnIndex("HostIMEI");
        totalXyhDis = cursor.getColumnIndex("TotalxyhDis");
        lastXyhDis = cursor.getColumnIndex("LastxyhDis");
        totalSpaceDis = cursor.getColumnIndex("TotalspaceDis");
        lastSpaceDis = cursor.getColumnIndex("LastspaceDis");
    }

    /** Copies the cursor's current row into record. */
    public void bindRecord(Cursor cursor, PointRecord record) {
        // All twenty columns are read without checks, so a table lacking any of them leaves an
        // index of -1 that is passed straight to a getter; this method needs every column present.
        record.pointId = cursor.getInt(id);
        record.name = cursor.getString(name);
        record.code = cursor.getString(code);
        record.blh.setDLatitude(cursor.getDouble(latitude));
        record.blh.setDLongitude(cursor.getDouble(longitude));
        record.blh.setDAltitude(cursor.getDouble(altitude));
        // North goes into dx and East into dy, so the record's x axis is northing.
        record.xyh.setDx(cursor.getDouble(north));
        record.xyh.setDy(cursor.getDouble(east));
        record.xyh.setDh(cursor.getDouble(height));
        record.coordinateType = cursor.getInt(coordinateType);
        record.pointType = cursor.getInt(pointType);
        // As elsewhere, any DeleteSign other than "0" marks the point deleted.
        record.enabled = !"0".equals(cursor.getString(deleteSign));
        record.gpsId = cursor.getString(gpsId);
        // EntityID is read as a long, while the point ID is read as an int.
        record.entityId = cursor.getLong(entityId);
        record.netConvertType = cursor.getInt(netConvertType);
        record.hostImei = cursor.getString(hostImei);
        record.totalXyhDis = cursor.getDouble(totalXyhDis);
        record.lastXyhDis = cursor.getDouble(lastXyhDis);
        record.totalSpaceDis = cursor.getDouble(totalSpaceDis);
        record.lastSpaceDis = cursor.getDouble(lastSpaceDis);
    }

    /** The record of the cursor's current row, or null once the cursor has passed its last row. */
    public PointRecord readRecord(Cursor cursor) {
        // Checking both ends means a cursor not yet moved onto a row also gives null instead of
        // reading an invalid position. An empty result gives null on the first call, because an
        // empty cursor counts as before its first row.
        if (cursor.isAfterLast() || cursor.isBeforeFirst()) {
            return null;
        }
        // Each call returns a new record, so earlier results are not overwritten, whereas
        // bindRecord fills a caller-owned record in place.
        PointRecord record = new PointRecord();
        bindRecord(cursor, record);
        return record;
    }
}
