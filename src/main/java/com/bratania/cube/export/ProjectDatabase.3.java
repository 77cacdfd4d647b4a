package com.bratania.cube.export;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.roadlib.eRoadStakeMode;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.bratania.base.AngleConverter;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.core.Database;
import com.bratania.cube.config.AppSession;
import com.bratania.device.location.PoseSensorHelper;
import com.bratania.survey.WorkMode;
import com.bratania.survey.record.HostPosData;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.stakeout.StakeoutData;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Exports survey points from the open project database to CSV, KML/GPX and stakeout files; each
 * export returns false on bad input or failure and never throws.
 */
public class ProjectDatabase {

    private Database database;
    private ExportFile exportFile;
    public ArrayList records = new ArrayList<>();
    protected ArrayList points = new ArrayList<>();
    private ExportParameters parameters = new ExportParameters();

    /**
     * 输出点坐标
     */
    public boolean exportPoints(String filename) {
        // The filename must not be null; after trimming, a name of only spaces is rejected before
        // any file is created.
        filename = filename.trim();
        if (filename.isEmpty()) {
            return false;
        }
        if (database == null || !database.isOpen()) {
            return false;
        }
        Cursor cursor = null;
        try {
            FileOutputStream fos = new FileOutputStream(filename);
            byte[] data;
            // 表头：中文环境用繁体中文，否则用英文
            String text = "";
            if (LicenseManager.isDefaultLanguage()) {
                text += "點名";
                text += ",編碼";
                text += ",原始緯度";
                text += ",原始經度";
                text += ",大地高";
                text += ",緯度修正";
                text += ",經度修正";
                text += ",大地高修正";
                text += ",緯度";
                text += ",經度";
                text += ",大地高";
                text += ",量取高度";
                text += ",北座標";
                text += ",東座標";
                text += ",高程";
                text += ",解狀態";
                text += ",解算衛星數";
                text += ",可見衛星數";
                text += ",PDOP";
                text += ",HRMS";
                text += ",VRMS";
                text += ",差分延遲";
                text += ",日期";
                text += ",時間";
                text += ",基站ID";
                text += ",基站維度";
                text += ",基站經度";
                text += ",基站高程";
                text += ",到基站距離";
                text += ",量取方式";
                text += ",傾斜角度";
                text += ",方位角";
                text += ",北向修正";
                text += ",東修正";
                text += ",高程修正";
                text += "\r\n";
            } else {
                text += "Name";
                text += ",Code";
                text += ",Org_Latitude";
                text += ",Org_Longitude";
                text += ",Org_Altitude";
                text += ",Correct_Latitude";
                text += ",Correct_Longitude";
                text += ",Correct_Altitude";
                text += ",Latitude";
                text += ",Longitude";
                text += ",Altitude";
                text += ",AntennaHeight";
                text += ",x";
                text += ",y";
                text += ",h";
                text += ",State";
                text += ",Satellite_Lock";
                text += ",Satellite_View";
                text += ",PDOP";
                text += ",HRMS";
                text += ",VRMS";
                text += ",Age";
                text += ",Date";
                text += ",Time";
                text += ",Base_ID";
                text += ",Base_Latitude";
                text += ",Base_Longitude";
                text += ",Base_Altitude";
                text += ",Base_Distance";
                text += ",CompensationMode";
                text += ",InclineAngle";
                text += ",AzimuthAngle";
                text += ",Correct_x";
                text += ",Correct_y";
                text += ",Correct_h";
                text += "\r\n";
            }
            // Header and rows use the same GB18030 encoding so the Chinese header and the °, ′ and
            // ″ symbols are written consistently.
            data = text.getBytes("GB18030");
            fos.write(data);

            PointRecord pr = null;
            HostPosData pd = null;
            GnssDataTime gdt = null;
            GnssPoseSensorData gps, data2D;
            // If the query fails, the header-only file is closed and deleted so no partial export
            // is left behind.
            try {
                cursor = database.rawQuery("select * from Point;", null);
            } catch (SQLiteException e) {
                fos.close();
                deleteFile(filename);
                closeCursor(cursor);
                return false;
            }
            try {
                // Columns are read by position, so this order must match the Point table: 0 id, 1
                // name, 2 code, 3–5 latitude/longitude/altitude, 6–8 x/y/h, 9 coordinate type, 10
                // point type, 11 enabled flag, 12 gps id, 13 entity id.
                while (cursor.moveToNext()) {
                    pr = new PointRecord();
                    pr.pointId = cursor.getInt(0);
                    pr.name = cursor.getString(1);
                    pr.code = cursor.getString(2);
                    pr.blh.setDLatitude(cursor.getDouble(3));
                    pr.blh.setDLongitude(cursor.getDouble(4));
                    pr.blh.setDAltitude(cursor.getDouble(5));
                    pr.xyh.setDx(cursor.getDouble(6));
                    pr.xyh.setDy(cursor.getDouble(7));
                    pr.xyh.setDh(cursor.getDouble(8));
                    pr.coordinateType = cursor.getInt(9);
                    pr.pointType = cursor.getInt(10);
                    // The enabled flag is stored as text; only the exact value "0" means disabled.
                    if (cursor.getString(11).equals("0")) {
                        pr.enabled = false;
                    } else {
                        pr.enabled = true;
                    }
                    pr.gpsId = cursor.getString(12);
                    pr.entityId = cursor.getInt(13);
                    // This export writes only disabled points of type 1 that still have a GPS
                    // record. Other rows are skipped, and so are rows with an empty gps id or no
                    // stored coordinate.
                    if (!pr.enabled && pr.pointType == 1) {
                        if (pr.gpsId.isEmpty()) {
                            continue;
                        }
                        pd = loadGpsCoordinate(pr.gpsId);
                        if (pd == null) {
                            continue;
                        }
                        // Locale.CHINESE keeps '.' as the decimal separator, so numbers cannot add
                        // extra commas to a CSV row. The 13 fields here must stay in the header's
                        // order, from Org_Latitude to h.
                        String coordinates = StringFormatter.formatLocale(Locale.CHINESE,
                                "%s,%s,%.3f,%.16f,%.16f,%.6f,%s,%s,%.3f,%.3f,%.3f,%.3f,%.3f",
                                AngleConverter.formatAngle(pd.position.getOriginalPosition().getDLatitude(), 2, 10),
                                AngleConverter.formatAngle(pd.position.getOriginalPosition().getDLongitude(), 2, 10),
                                NumberParser.convert(pd.position.getOriginalPosition().getDAltitude()),
                                NumberParser.convert(pd.correction.latitude),
                                NumberParser.convert(pd.correction.longitude),
                                NumberParser.convert(pd.correction.altitude),
                                AngleConverter.formatAngle(pr.blh.getDLatitude(), 2, 10),
                                AngleConverter.formatAngle(pr.blh.getDLongitude(), 2, 10),
                                NumberParser.convert(pr.blh.getDAltitude()),
                                NumberParser.convert(pd.antenna.getHeight()),
                                NumberParser.convert(pr.xyh.getDx()),
                                NumberParser.convert(pr.xyh.getDy()),
                                NumberParser.convert(pr.xyh.getDh()));

                        gdt = pd.position.getRecordTime();
                        // Month, day and second are zero-padded but hour and minute are not. For
                        // example, 9 h 5 min 7 s is written as 9:5:07.
                        String quality = StringFormatter.formatLocale(Locale.CHINESE,
                                "%s,%d,%d,%.3f,%.3f,%.3f,%d,%d-%02d-%02d,%d:%d:%02d",
                                pd.position.getSolutionState(),
                                pd.position.getLockedSatellites(), pd.position.getVisibleSatellites(),
                                pd.position.getPdop(), pd.position.getHrms(), pd.position.getVrms(),
                                pd.position.getAge(),
                                gdt.getYear(), gdt.getMonth(), gdt.getDay(),
                                gdt.getHour(), gdt.getMinute(), gdt.getSecond());
                        // The base altitude is written after subtracting the session's base height
                        // offset. The last field is the baseline length, used as the distance to
                        // the base.
                        String base = StringFormatter.formatLocale(Locale.CHINESE, "%d,%s,%s,%.3f,%.3f",
                                pd.position.getBaseStation().getId(),
                                AngleConverter.formatAngle(pd.position.getBaseStation().getLatitude(), 2, 10),
                                AngleConverter.formatAngle(pd.position.getBaseStation().getLongitude(), 2, 10),
                                NumberParser.convert(pd.position.getBaseStation().getAltitude()
                                        - AppSession.getInstance().getBaseConfig().getHeightOffset()),
                                NumberParser.convert(pd.position.getBaseLine().length));

                        gps = pd.position.getPoseSensorData();
                        // Incline and azimuth come from the sensor data corrected with 0.0. The
                        // three correction values are read from the uncorrected sensor data.
                        data2D = PoseSensorHelper.correct(gps, 0.0);
                        String tilt = StringFormatter.formatLocale(Locale.CHINESE, "%d,%.8f,%.8f,%.3f,%.3f,%.3f",
                                pd.position.getCompensationMode(),
                                data2D.getDInclineAngle(),
                                data2D.getDAzimuthAngle(),
                                NumberParser.convert(gps.getDCorrect_x()),
                                NumberParser.convert(gps.getDCorrect_y()),
                                NumberParser.convert(gps.getDCorrect_h()));
                        // Each row has 2 + 13 + 9 + 5 + 6 = 35 fields, matching the 35 header
                        // columns; a change to any part must be mirrored in both headers.
                        String value = StringFormatter.formatLocale(Locale.CHINESE, "%s,%s,%s,%s,%s,%s\r\n",
                                pr.name, pr.code, coordinates, quality, base, tilt);
                        // 非中文环境下用 d/m/s 代替度分秒符号
                        if (!LicenseManager.isDefaultLanguage()) {
                            // Only the non-default language replaces the angle symbols with
                            // letters; the default language keeps °, ′ and ″.
                            value = value.replace("°", "d").replace("′", "m").replace("″", "s");
                        }
                        data = value.getBytes("GB18030");
                        fos.write(data);
                    }
                }
            } catch (SQLiteException e) {
                fos.close();
                deleteFile(filename);
                closeCursor(cursor);
                return false;
            } catch (Exception e) {
                deleteFile(filename);
                closeCursor(cursor);
                return false;
            }
            try {
                // The stream is closed before the media scan so the scanned file is complete. A
                // failure in either step deletes the file.
                fos.close();
                LicenseManager.scanMediaFile(filename, false);
            } catch (Exception e) {
                deleteFile(filename);
                closeCursor(cursor);
                return false;
            }
            closeCursor(cursor);
            return true;
        } catch (Exception e) {
            deleteFile(filename);
            closeCursor(cursor);
            return false;
        }
    }

    /**
     * 输出KML文件
     */
    public boolean exportKml(String filename) {
        filename = filename.trim();
        if (filename.isEmpty()) {
            return false;
        }
        if (database == null || !database.isOpen()) {
            return false;
        }

        Cursor cursor = null;
        Cursor cursor_extent = null;
        Cursor cursor_max = null;
        try {
            cursor_max = database.rawQuery("select count(*) from Point;", null);
            cursor_max.moveToFirst();
            cursor_max.getInt(0);
            cursor_max.close();

            String sql;
            // The bounds of all Point rows are passed to the writer as the lower-left and
            // upper-right corners.
            sql = "select MIN(Latitude), MAX(Latitude), MIN(Longitude), MAX(Longitude) from Point;";
            cursor_extent = database.rawQuery(sql, null);
            cursor_extent.moveToFirst();
            double leftBottom_Lat = cursor_extent.getFloat(0);
            double leftBottom_Lng = cursor_extent.getFloat(2);
            double rightTop_Lat = cursor_extent.getFloat(1);
            double rightTop_Lng = cursor_extent.getFloat(3);

            GpxWriter writer = new GpxWriter(filename, "gnss", false, leftBottom_Lat, leftBottom_Lng, rightTop_Lat, rightTop_Lng);
            cursor_extent.close();
            writer.startTrack();
            Track track = writer.getTrack();
            // 轨迹名取自不含扩展名的文件名
            String name = filename.substring(0, filename.lastIndexOf('.'));
            name = name.substring(name.lastIndexOf('\\') + 1);
            if (!name.isEmpty()) {
                track.setName(name);
            }
            track.startSegment();
            TrackSegment segment = track.getSegment();

            String sql2;
            sql2 = StringFormatter.formatLocale(Locale.CHINESE, "select * from Point;");
            GnssDataTime gdt;
            PointRecord pr;
            HostPosData pd;
            TrackPoint trackPt;
            cursor = database.rawQuery(sql2, null);
            while (cursor.moveToNext()) {
                pr = new PointRecord();
                pr.pointId = cursor.getInt(0);
                pr.name = cursor.getString(1);
                pr.code = cursor.getString(2);
                pr.blh.setDLatitude(cursor.getDouble(3));
                pr.blh.setDLongitude(cursor.getDouble(4));
                pr.blh.setDAltitude(cursor.getDouble(5));
                pr.coordinateType = cursor.getInt(9);
                pr.pointType = cursor.getInt(10);
                if (cursor.getString(11).equals("0")) {
                    pr.enabled = false;
                } else {
                    pr.enabled = true;
                }
                pr.gpsId = cursor.getString(12);
                // Unlike the CSV export, every type-1 point with a GPS record is included, whether
                // enabled or not.
                if (pr.pointType == 1) {
                    if (pr.gpsId.isEmpty()) {
                        continue;
                    }
                    pd = loadGpsCoordinate(pr.gpsId);
                    if (pd == null) {
                        continue;
                    }
                    segment.addPoint(pr.blh.getDLatitude(), pr.blh.getDLongitude());
                    trackPt = segment.getLastPoint();
                    trackPt.setElevation(NumberParser.convert(pr.blh.getDAltitude()));
                    // The time written is UTC in ISO form. For example, 8 h 5 min 3 s becomes
                    // "T08:05:03Z" after the date.
                    gdt = pd.position.getUtcTime();
                    String date = StringFormatter.formatLocale(Locale.CHINESE, "%04d-%02d-%02d", gdt.getYear(), gdt.getMonth(), gdt.getDay());
                    String time = StringFormatter.formatLocale(Locale.CHINESE, "%02d:%02d:%02d", gdt.getHour(), gdt.getMinute(), gdt.getSecond());
                    String dateTime = StringFormatter.formatLocale(Locale.CHINESE, "%sT%sZ", date, time);
                    trackPt.setTime(dateTime);
                }
            }

            cursor.close();
            writer.close();
        } catch (Exception e) {
            if (cursor_max != null && !cursor_max.isClosed()) {
                cursor_max.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeCursor(cursor_extent);
            return false;
        }
        // The media scan runs only after the writer has closed without an exception.
        LicenseManager.scanMediaFile(filename, false);
        return true;
    }

    /**
     * 导出放样信息
     */
    public boolean exportStakeout(String filename) {
        filename = filename.trim();
        if (filename == null || filename.isEmpty()) {
            return false;
        }
        if (database == null || !database.isOpen()) {
            return false;
        }
        // loadPoints fills records; points is then rebuilt from scratch on each call.
        if (!loadPoints(1)) {
            return false;
        }
        points.clear();

        for (int i = 0; i < records.size(); i++) {
            PointRecord pr = (PointRecord) records.get(i);
            StakeoutData sd = new StakeoutData();
            MeasuredPoint mp = new MeasuredPoint();
            if (loadStakeout(pr.gpsId, sd)) {
                // Only existing-line stakeout records, or road stakeout records in transect mode,
                // are exported; every other work mode is skipped.
                if (sd.target.workMode != WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE.getValue()
                        && (sd.target.workMode != WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue()
                        || sd.road.stakeMode != eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT.swigValue())) {
                    continue;
                }
                mp.getPoint().name = pr.name;
                // The coordinate is assigned, not copied, so it refers to the record's own xyh
                // object.
                mp.getPoint().coordinate = pr.xyh;
                mp.getPoint().code = pr.code;
                mp.setMileage(sd.road.mileage);
                mp.setOffset(sd.target.offset);
                mp.setHeight(sd.target.height);
                // Any offset below 1e-6, including zero and negative values, marks the point as
                // not fixed.
                if (mp.getOffset() < 1e-6) {
                    mp.setFixed(false);
                } else {
                    mp.setFixed(true);
                }
                points.add(mp);
            }
        }

        // If nothing qualifies, the method returns false before any file is written.
        if (points.size() == 0) {
            return false;
        }
        try {
            // Format 0 writes HDM and DMX, 1 writes CSV, 2 writes HDM only and 3 writes grouped
            // HDM. Any other value returns false.
            if (getOptions().getFormat() == 0) {
                return writeHdmAndDmx(filename);
            }
            if (getOptions().getFormat() == 1) {
                return writeCsvExport(filename);
            }
            if (getOptions().getFormat() == 2) {
                return writeHdmFile(filename);
            }
            if (getOptions().getFormat() == 3) {
                return writeHdmGrouped(filename);
            }
            return false;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            deleteFile(filename);
            return false;
        }
    }

}
