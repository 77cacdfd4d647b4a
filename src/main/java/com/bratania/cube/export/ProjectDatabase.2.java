package com.bratania.cube.export;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.bratania.base.AngleConverter;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.core.Database;
import com.bratania.device.config.GevcvInfo;
import com.bratania.project.dataexport.ExportField;
import com.bratania.project.dataexport.ExportFormatManager;
import com.bratania.project.dataexport.FormatType;
import com.bratania.survey.record.HostPosData;
import com.bratania.survey.record.PointRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class ProjectDatabase {
    private Database database;
    public ArrayList records = new ArrayList();

    // Exports the survey points to a text file, row by row, using the selected export
    // fields and encoding, and deletes the partly written file when the export fails.
    public boolean exportPoints(String filePath, ExportFormatSettings format, String encoding) {
        // An empty or blank path fails before any file is created.
        String targetPath = filePath.trim();
        if (targetPath.isEmpty()) {
            return false;
        }
        // Without an open database the method returns before creating the output file.
        if (this.database == null || !this.database.isOpen()) {
            return false;
        }
        Cursor c = null;
        ArrayList selectedIndices = new ArrayList();
        ArrayList allFields = ExportFormatManager.getInstance().getExportFields();
        ArrayList selectedFields = format.getSelectedFields();
        for (int i = 0; i < selectedFields.size(); i++) {
            for (int k = 0; k < allFields.size(); k++) {
                // Fields are matched by reference, not by equals, and a selected field missing
                // from the full list is skipped. Each stored index is a position in the row built
                // below, so the order of values added to the row must follow the order of the full
                // field list.
                if (selectedFields.get(i) == allFields.get(k)) {
                    selectedIndices.add(k);
                    break;
                }
            }
        }
        try {
            // One list is reused for every point and cleared before each new row is built.
            ArrayList row = new ArrayList();
            FileOutputStream out = new FileOutputStream(targetPath);
            boolean writeHeader = format.includeHeader;
            try {
                // The column numbers read below depend on the column order of the Point table,
                // because the query selects all columns. Rows with DeleteSign 1 are left out.
                c = this.database.rawQuery("select * from Point where DeleteSign!=1;", null);
                while (true) {
                    if (!c.moveToNext()) {
                        break;
                    }
                    PointRecord e = new PointRecord();
                    e.pointId = c.getInt(0);
                    e.name = c.getString(1);
                    e.code = c.getString(2);
                    e.blh.setDLatitude(c.getDouble(3));
                    e.blh.setDLongitude(c.getDouble(4));
                    e.blh.setDAltitude(c.getDouble(5));
                    e.xyh.setDx(c.getDouble(6));
                    e.xyh.setDy(c.getDouble(7));
                    e.xyh.setDh(c.getDouble(8));
                    e.coordinateType = c.getInt(9);
                    e.pointType = c.getInt(10);
                    // Only the exact string "0" disables a point; any other value enables it.
                    if (c.getString(11).equals("0")) {
                        e.enabled = false;
                    } else {
                        e.enabled = true;
                    }
                    e.gpsId = c.getString(12);
                    e.entityId = c.getLong(13);
                    // The survey point CSV format keeps only points of type 1. Every other format
                    // uses the general filter instead.
                    if (format.formatType == FormatType.FormatType_SURVEY_POINT_CSV.getValue()) {
                        if (e.pointType != 1) {
                            continue;
                        }
                    } else if (!matchesFilter(e)) {
                        continue;
                    }
                    HostPosData r = null;
                    if (e.gpsId != null && !e.gpsId.isEmpty()) {
                        r = loadGpsCoordinate(e.gpsId);
                    }
                    row.clear();
                    row.add(e.name);
                    row.add(e.code);
                    row.add(AngleConverter.formatAngle(e.blh.getDLatitude(), format.angleFormat, 5));
                    row.add(AngleConverter.formatAngle(e.blh.getDLongitude(), format.angleFormat, 5));
                    // A fixed locale keeps the number format the same whatever the device locale
                    // is.
                    row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(e.blh.getDAltitude()))));
                    row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(e.xyh.getDx()))));
                    row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(e.xyh.getDy()))));
                    row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(e.xyh.getDh()))));
                    // Only points with a loaded GPS record produce a line. The header is also
                    // written inside this branch, so if no point has a GPS record the file stays
                    // empty.
                    if (r != null) {
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%d", Integer.valueOf(r.gnssInfo.getUsedSatellites())));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%d", Integer.valueOf(r.gnssInfo.getTrackedSatellites())));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(r.gnssInfo.getHrms()))));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(r.gnssInfo.getVrms()))));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(r.gnssInfo.getPdop())));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(r.gnssInfo.getHdop())));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(r.gnssInfo.getVdop())));
                        row.add(r.gnssInfo.getSolutionStatus());
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%d", Integer.valueOf(r.gnssInfo.getDiffAge())));
                        GnssDataTime gnssdata = r.gnssInfo.getTime();
                        // Month and day are padded to two digits, so month 3 and day 5 are written
                        // as -03-05.
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%d-%02d-%02d", Integer.valueOf(gnssdata.getYear()), Integer.valueOf(gnssdata.getMonth()), Integer.valueOf(gnssdata.getDay())));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%02d:%02d:%02d", Integer.valueOf(gnssdata.getHour()), Integer.valueOf(gnssdata.getMinute()), Integer.valueOf(gnssdata.getSecond())));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(r.antenna.getHeight()))));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(r.gnssInfo.getOffset().x))));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(r.gnssInfo.getOffset().y))));
                        row.add(r.gnssInfo.getReferenceId() + "");
                        GnssPoseSensorData result = r.gnssInfo.getPoseSensorData();
                        // Tilt angle in degrees from pitch and roll
                        double cw = (Math.asin(Math.sqrt(Math.pow(Math.sin((result.getDPitch() * 3.141592653589793d) / 180.0d), 2.0d) + Math.pow(Math.sin((result.getDRoll() * 3.141592653589793d) / 180.0d), 2.0d))) * 180.0d) / 3.141592653589793d;
                        // Above 80 degrees of roll the tilt is taken as the absolute roll instead
                        // of the formula. Example: pitch 3 and roll 4 give asin(sqrt(0.0523² +
                        // 0.0698²)) ≈ 5.00 degrees.
                        if (Math.abs(result.getDRoll()) > 80.0d) {
                            cw = Math.abs(result.getDRoll());
                        }
                        row.add(AngleConverter.formatAngle(cw, format.angleFormat, 6));
                        // This starts from the same formula result as the tilt, but keeps it only
                        // when the absolute roll is at least 80. Below that it becomes 90 minus
                        // the absolute roll, so a roll of 4 gives 86.
                        double ch = (Math.asin(Math.sqrt(Math.pow(Math.sin((result.getDPitch() * 3.141592653589793d) / 180.0d), 2.0d) + Math.pow(Math.sin((result.getDRoll() * 3.141592653589793d) / 180.0d), 2.0d))) * 180.0d) / 3.141592653589793d;
                        if (Math.abs(result.getDRoll()) < 80.0d) {
                            ch = 90.0d - Math.abs(result.getDRoll());
                        }
                        row.add(AngleConverter.formatAngle(ch, format.angleFormat, 6));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(result.getDCorrect_x()))));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(result.getDCorrect_y()))));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(result.getDCorrect_h()))));
                        GevcvInfo cov = new GevcvInfo();
                        if (loadCovariance(e.gpsId, cov)) {
                            row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(cov.m00))));
                            row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(cov.m01))));
                            row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(cov.m02))));
                            row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(cov.m10))));
                            row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(cov.m11))));
                            row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(cov.m12))));
                            row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(cov.m20))));
                            row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(cov.m21))));
                            row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(cov.m22))));
                        } else {
                            // The nine placeholders keep the row the same length with or without
                            // covariance, so the later field indices still land on the right
                            // values.
                            row.add("0.0");
                            row.add("0.0");
                            row.add("0.0");
                            row.add("0.0");
                            row.add("0.0");
                            row.add("0.0");
                            row.add("0.0");
                            row.add("0.0");
                            row.add("0.0");
                        }
                        // The header is written once, just before the first data line, and only
                        // when the format asks for it.
                        if (writeHeader) {
                            String titleLine = "";
                            for (int j = 0; j < selectedFields.size(); j++) {
                                if (j != 0) {
                                    titleLine = titleLine + format.separator;
                                }
                                titleLine = titleLine + ((ExportField) selectedFields.get(j)).toString();
                            }
                            out.write((titleLine + "\r\n").getBytes(encoding));
                            writeHeader = false;
                        }
                        String lineString = "";
                        for (int j = 0; j < selectedIndices.size(); j++) {
                            int idx = ((Integer) selectedIndices.get(j)).intValue();
                            if (j != 0) {
                                lineString = lineString + format.separator;
                            }
                            // An index past the end of the row leaves an empty cell, but the
                            // separator is still written, so every line has the same number of
                            // columns.
                            if (idx >= 0 && idx < row.size()) {
                                lineString = lineString + ((String) row.get(idx));
                            }
                        }
                        // Every line, including the last one, ends with CRLF.
                        String lineString2 = lineString + "\r\n";
                        // For GB18030 output when the interface is not Chinese, the degree, minute
                        // and second marks become d, m and s.
                        if (!LicenseManager.isChineseLanguage() && encoding.equals("GB18030")) {
                            lineString2 = lineString2.replace("°", "d").replace("′", "m").replace("″", "s");
                        }
                        out.write(lineString2.getBytes(encoding));
                    }
                }
                // Listeners are told about the file only after it has been fully written and
                // closed.
                out.close();
                closeCursor(c);
                LicenseManager.notifyFileChanged(targetPath, false);
                return true;
            } catch (SQLiteException ex) {
                out.close();
                deleteFile(targetPath);
                closeCursor(c);
                return false;
            }
        } catch (IOException ex2) {
            // If the file cannot be written, the partial file is removed and the cursor is closed.
            deleteFile(targetPath);
            closeCursor(c);
            return false;
        }
    }

    /**
     * This does nothing when the file does not exist.
     */
    public void deleteFile(String FileName) {
        File file = new File(FileName);
        if (file.exists()) {
            file.delete();
        }
    }
}
