/*
 * Reads a project's SQLite point database and writes its contents to exchange files: several CSV
 * and text layouts, DXF, KML, GPX, an HTML report, and cross-section HDM/DMX files built from
 * stakeout records. openDatabase must run first, because it opens the handle, adds missing columns
 * and tables, and loads the data dictionary. The exports that read the database first check that
 * this shared handle is open. Most exports walk the Point table row by row, build a PointRecord by
 * column position, keep it through matchesFilter or a point-type-1 test, and add detail with
 * loadGpsCoordinate, loadStakeout or loadCovariance. The cross-section path runs exportStakeout,
 * which fills the points list and passes it to one of four writers chosen by the transect
 * settings.
 */
package com.bratania.cube.export;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import com.bratania.base.AngleConverter;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.core.Database;
import com.bratania.project.dataexport.FormatType;
import com.bratania.survey.record.ExportOptions;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.StakeoutOptions;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import android.database.sqlite.SQLiteException;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.bratania.device.config.GevcvInfo;
import com.bratania.project.dataexport.ExportField;
import com.bratania.project.dataexport.ExportFormatManager;
import com.bratania.survey.record.HostPosData;
import com.pellatec.roadlib.eRoadStakeMode;
import com.bratania.cube.config.AppSession;
import com.bratania.device.location.PoseCalculator;
import com.bratania.survey.WorkMode;
import com.bratania.cube.entity.DatabaseSchema;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.TableSchema;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.device.config.MeasureType;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AngleFormat;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.ProjectionNames;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProjectDatabase
{
    protected String currentPath;
    /**
     * Holds the full data directory path while openDatabase runs and only the bare file name
     * passed to it after a successful open. The HTML report shows it as the project name and as
     * the current data file.
     */
    protected String dataFilePath;
    /**
     * Cross-section points built by exportStakeout from the stakeout table. The four HDM/DMX
     * writers read only this list, so they see whatever the last exportStakeout call left in it.
     */
    protected ArrayList<MeasuredPoint> points = new ArrayList<>();
    /**
     * Data dictionary read by openDatabase. It is null when the DataDictionary table is absent or
     * its text could not be loaded, and in that case the entity attribute refresh is skipped.
     */
    private DataDictionary dictionary;
    /**
     * Directory that receives Export.cfg in writeExportConfig. It is set through setTitle and is
     * not derived from the open database.
     */
    private String projectDir;
    public ArrayList items = new ArrayList<>();
    /**
     * Point rows filled by loadPoints and read by exportStakeout. loadPoints clears the list
     * first, so it holds only the rows of the most recent load.
     */
    protected ArrayList<PointRecord> records = new ArrayList<>();
    /**
     * Transect settings. The file type selects the writer in exportStakeout, the sort type and
     * height-difference mode shape the HDM lines, and the tolerance is only stored in Export.cfg.
     */
    protected TransectExportSettings exportOptions = new TransectExportSettings();
    /**
     * Point-type flags and range values that writeExportConfig writes out. exportWithFilter
     * replaces the whole object rather than copying its fields.
     */
    private ExportData options = new ExportData();

    private Context context;

    /**
     * Open database handle, null before openDatabase and after closeDatabase. Every query in this
     * class goes through it.
     */
    private Database database;

    /**
     * Sets the export defaults. The range values are 0 except count, which is 1. Height-difference
     * mode 0 makes the HDM writers emit steps between neighbouring points. Sort type 0 turns on
     * the offset sort in writeHdmAndDmx. The tolerance 0.5 is written to Export.cfg as 0.500.
     */
    public ProjectDatabase(Context context)
    {
        this.context = context;


        options.mode = 0;
        options.step = 0;
        options.start = 0;
        options.end = 0;
        options.flag = 0;
        options.count = 1;

        exportOptions.setHeightDiffType(0);
        exportOptions.setUnit(0);
        exportOptions.setSortType(0);
        exportOptions.setTolerance(0.5);
    }

    public ExportData getSettings()
    {
        return options;
    }

    public TransectExportSettings getOptions()
    {
        return exportOptions;
    }

    /**
     * Sets the directory used by writeExportConfig. If it is never called, projectDir is null and
     * Java string concatenation turns the config path into null/Export.cfg.
     */
    public void setTitle(String dir)
    {
        projectDir = dir;
    }

    /**
     * Stores the caller's object itself, not a copy. Later changes made through the caller's
     * reference therefore affect the next export here.
     */
    public void setOptions(TransectExportSettings options)
    {
        exportOptions = options;
    }

    /**
     * True only while a handle exists and reports itself open. The CSV, DXF and KML exports and
     * tableExists test this before they touch the database.
     */
    public final boolean isDatabaseOpen()
    {
        return database != null && database.isOpen();

    }

    /**
     * Counts sqlite_master rows of type table whose name equals the trimmed argument, which is
     * bound as a parameter. The result is false when the database is closed, the name is null, the
     * count is zero or the query throws; the exception is only printed.
     */
    public boolean tableExists(String name)
    {
        boolean result = false;	
        if(isDatabaseOpen()){
		    if (name == null) {
		        return false;
		    }
		    try {
		        String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
		        Cursor cursor = this.database.rawQuery(sql, new String[]{name.trim()});
		        if (cursor.moveToNext()) {
		            int count = cursor.getInt(0);
		            if (count > 0) {
		                result = true;
		            }
		        }
		        cursor.close();
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
    	}
        return result;
    }

    /**
     * Writes one line per point that passes matchesFilter: name, then x, y and h to three
     * decimals, then code, ended by CR LF and encoded with the given charset. Returns false for an
     * empty path, a closed database, or an SQL or I/O error. A failed write of a single line is
     * printed and the loop carries on.
     */
    public boolean exportPointCsv(String filePath, String charset)
    {
        Cursor cursor = null;
        filePath.trim();
        if (filePath.isEmpty())
            return false;
        if (isDatabaseOpen()) {
	        File file = new File(filePath);
	        // A failure to create the file here is only printed. Opening the stream below then
	        // decides whether the export can go on.
	        if (!file.exists()) {
	            try {
	                file.createNewFile();
	            } catch (IOException exception) {
	                exception.printStackTrace();
	            }
	        }
	        PointRecord p;
	 
	        try {
	            FileOutputStream outStream = new FileOutputStream(filePath);
	            // All columns are read by position, so the leading Point columns must stay in this
	            // order: id, name, code, latitude, longitude, altitude, x, y, h, coordinate type,
	            // point type, the flag compared with "0", GPS id, entity id. The other Point
	            // exports in this class use the same mapping.
	            String sql = "select * from Point;";
	            cursor = database.rawQuery(sql, null);
	 
	            while (cursor.moveToNext()) {
	                p = new PointRecord();
	                p.pointId = cursor.getInt(0);
	                p.name = cursor.getString(1);
	                p.code = cursor.getString(2);
	                p.blh.setDLatitude(cursor.getDouble(3));
	                p.blh.setDLongitude(cursor.getDouble(4));
	                p.blh.setDAltitude(cursor.getDouble(5));
                    p.xyh.setDx(cursor.getDouble(6));
                    p.xyh.setDy(cursor.getDouble(7));
                    p.xyh.setDh(cursor.getDouble(8));
	                p.coordinateType = cursor.getInt(9);
	                p.pointType = cursor.getInt(10);
	                // Column 11 equal to "0" leaves the record not enabled. matchesFilter passes
	                // only records whose enabled flag is false, so any other value drops the point
	                // from this export.
	                if (cursor.getString(11).equals("0")) {
	                    p.enabled = false;
	                } else {
	                    p.enabled = true;
	                }
	                p.gpsId = cursor.getString(12);
	                p.entityId = cursor.getInt(13);
	 
	                if (matchesFilter(p)) {
	                    String recordText;
                        // A point P1 with x 1234.567, y 567.100, h 12.000 and code TREE becomes
                        // "P1,1234.567,567.100,12.000,TREE" followed by CR LF, assuming
                        // NumberParser.round leaves three-decimal values unchanged.
                        recordText = StringFormatter.formatLocale(Locale.CHINESE,
                                "%s,%.3f,%.3f,%.3f,%s\r\n", p.name, NumberParser.round(p.xyh.getDx()), NumberParser.round(p.xyh.getDy()), NumberParser.round(p.xyh.getDh()), p.code);
                        try {
                            outStream.write(recordText.getBytes(charset));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The media scan runs after the stream is closed, so the scanner sees the finished
                // file.
                outStream.close();
                LicenseManager.scanMediaFile(file.getPath(), false);
            } catch (SQLException e) {
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        else {
            return false;
        }
        return true;
    }

    /**
     * Follows the same point walk as exportPointCsv, but a line is written only when the point's
     * GPS id has a stakeout record. After name, x, y and h, each line carries that record's result
     * distance and height difference, all to three decimals.
     */
    public boolean exportStakeoutCsv(String filePath, String charset) {
        Cursor cursor = null;
        filePath.trim();
        if (filePath.isEmpty())
          return false;
        if (isDatabaseOpen()) {
            File file = new File(filePath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
            PointRecord p;

            try {
                FileOutputStream outStream = new FileOutputStream(filePath);
                String sql = "select * from Point;";
                cursor = database.rawQuery(sql, null);

                while (cursor.moveToNext()) {
                    p = new PointRecord();
                    p.pointId = cursor.getInt(0);
                    p.name = cursor.getString(1);
                    p.code = cursor.getString(2);
                    p.blh.setDLatitude(cursor.getDouble(3));
                    p.blh.setDLongitude(cursor.getDouble(4));
                    p.blh.setDAltitude(cursor.getDouble(5));
                    p.xyh.setDx(cursor.getDouble(6));
                    p.xyh.setDy(cursor.getDouble(7));
                    p.xyh.setDh(cursor.getDouble(8));
                    p.coordinateType = cursor.getInt(9);
                    p.pointType = cursor.getInt(10);
                    if (cursor.getString(11).equals("0")) {
                        p.enabled = false;
                    } else {
                        p.enabled = true;
                    }
                    p.gpsId = cursor.getString(12);
                    p.entityId = cursor.getInt(13);

                    if (matchesFilter(p)) {
                        StakeoutOptions so = new StakeoutOptions();
                        // Points without a stakeout record are skipped. Each row that is
                        // written carries the horizontal and vertical offsets after the
                        // coordinates.
                        boolean ret = loadStakeout(p.gpsId, so);
                        if (ret) {
                            try {
                                String recordText = StringFormatter.formatLocale(Locale.CHINESE, "%s,%.3f,%.3f,%.3f,%.3f,%.3f\r\n", p.name, NumberParser.round(p.xyh.getDx()), NumberParser.round(p.xyh.getDy()), NumberParser.round(p.xyh.getDh()), NumberParser.round(so.result.distance), NumberParser.round(so.result.deltaH));
                                outStream.write(recordText.getBytes(charset));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // On the success path the cursor is closed before the stream, and the media scan
                // at the end runs only after both are closed.
                closeCursor(cursor);
                outStream.close();
            } catch (SQLException e) {
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
        LicenseManager.scanMediaFile(filePath, false);
        return true;
    }

    /**
     * Writes name and code first, then y before x, then h. For x 3000.000 and y 500.000 a line
     * reads "P1,CODE,500.000,3000.000,h". Filtering and column reading match exportPointCsv.
     */
    public boolean exportXyzCsv(String filePath, String charset)
    {
        Cursor cursor = null;
        filePath.trim();
        if (filePath.isEmpty())
            return false;
        if (isDatabaseOpen()) {
	        File file = new File(filePath);
	        if (!file.exists()) {
	            try {
	                file.createNewFile();
	            } catch (IOException exception) {
	                exception.printStackTrace();
	            }
	        }
	        PointRecord p;
	 
	        try {
	            FileOutputStream outStream = new FileOutputStream(filePath);
	            String sql = "select * from Point;";
	            cursor = database.rawQuery(sql, null);
	 
	            while (cursor.moveToNext()) {
	                p = new PointRecord();
	                p.pointId = cursor.getInt(0);
	                p.name = cursor.getString(1);
	                p.code = cursor.getString(2);
	                p.blh.setDLatitude(cursor.getDouble(3));
	                p.blh.setDLongitude(cursor.getDouble(4));
	                p.blh.setDAltitude(cursor.getDouble(5));
                    p.xyh.setDx(cursor.getDouble(6));
                    p.xyh.setDy(cursor.getDouble(7));
                    p.xyh.setDh(cursor.getDouble(8));
	                p.coordinateType = cursor.getInt(9);
	                p.pointType = cursor.getInt(10);
	                if (cursor.getString(11).equals("0")) {
	                    p.enabled = false;
	                } else {
	                    p.enabled = true;
	                }
	                p.gpsId = cursor.getString(12);
	                p.entityId = cursor.getInt(13);
	 
	                if (matchesFilter(p)) {
	                    String recordText;
	                    recordText = StringFormatter.formatLocale(Locale.CHINESE,
	                            "%s,%s,%.3f,%.3f,%.3f\r\n", p.name, p.code, NumberParser.round(p.xyh.getDy()), NumberParser.round(p.xyh.getDx()), NumberParser.round(p.xyh.getDh()));
	                    outStream.write(recordText.getBytes(charset));
	                }
	            }
	            // Both error paths below close the cursor before returning false. The partly
	            // written file is kept, not deleted.
	            closeCursor(cursor);
	            outStream.close();
	        } catch (SQLException e) {
	            closeCursor(cursor);
	            return false;
	        } catch (IOException e) {
	            closeCursor(cursor);
	            e.printStackTrace();
	            return false;
	        }
        }
        else {
	        return false;
        }
        LicenseManager.scanMediaFile(filePath, false);
        return true;
    }

    /**
     * Writes the name, latitude and longitude formatted by AngleConverter with format code 0 and
     * precision argument 10, the ellipsoidal height to three decimals, and the code. Plane
     * coordinates are read but not written.
     */
    public boolean exportLatLonCsv(String filePath, String charset)
    {
        Cursor cursor = null;
        filePath.trim();
        if (filePath.isEmpty())
            return false;
        if (isDatabaseOpen()) {
	        File file = new File(filePath);
	        if (!file.exists()) {
	            try {
	                file.createNewFile();
	            } catch (IOException exception) {
	                exception.printStackTrace();
	            }
	        }
	        PointRecord p;
	 
	        try {
	            FileOutputStream outStream = new FileOutputStream(filePath);
	            String sql = "select * from Point;";
	            cursor = database.rawQuery(sql, null);
	 
	            while (cursor.moveToNext()) {
	                p = new PointRecord();
	                p.pointId = cursor.getInt(0);
	                p.name = cursor.getString(1);
	                p.code = cursor.getString(2);
	                p.blh.setDLatitude(cursor.getDouble(3));
	                p.blh.setDLongitude(cursor.getDouble(4));
	                p.blh.setDAltitude(cursor.getDouble(5));
                    p.xyh.setDx(cursor.getDouble(6));
                    p.xyh.setDy(cursor.getDouble(7));
                    p.xyh.setDh(cursor.getDouble(8));
	                p.coordinateType = cursor.getInt(9);
	                p.pointType = cursor.getInt(10);
	                if (cursor.getString(11).equals("0")) {
	                    p.enabled = false;
	                } else {
	                    p.enabled = true;
	                }
	                p.gpsId = cursor.getString(12);
	                p.entityId = cursor.getInt(13);
	 
	                if (matchesFilter(p)) {
	                    String recordText;
	                    recordText = StringFormatter.formatLocale(Locale.CHINESE,
	                            "%s,%s,%s,%.3f,%s\r\n", p.name, AngleConverter.formatAngle(p.blh.getDLatitude(), 0, 10), AngleConverter.formatAngle(p.blh.getDLongitude(), 0, 10), NumberParser.round(p.blh.getDAltitude()), p.code);
	                    outStream.write(recordText.getBytes(charset));
	                }
	            }
	            // The cursor is closed here and again through closeCursor after the try block. The
	            // second call has no effect because closeCursor skips closed cursors.
	            cursor.close();
	            outStream.close();
	            LicenseManager.scanMediaFile(file.getPath(), false);
	        } catch (SQLException e) {
	            closeCursor(cursor);
	            return false;
	        } catch (IOException e) {
	            closeCursor(cursor);
	            e.printStackTrace();
	            return false;
	        }
	        closeCursor(cursor);
        }
        else {
	        return false;
        }
        return true;
    }

    /**
     * Writes a minimal DXF: an empty HEADER section, an ENTITIES section with one POINT and one
     * further entity per filtered point, and closing ENDSEC and EOF markers. Group codes 10, 20
     * and 30 receive y, x and h in that order, so the drawing's horizontal axis carries y.
     */
    public boolean exportDxf(String filePath, FormatType type, String charset)
    {
        filePath.trim();
        if (filePath.isEmpty())
            return false;
        if (isDatabaseOpen()) {
	        File file = new File(filePath);
	        if (!file.exists()) {
	            try {
	                file.createNewFile();
	            } catch (IOException exception) {
	                exception.printStackTrace();
	            }
	        }
	        Cursor cursor = null;
	        PointRecord p;
	 
	        try {
	            FileOutputStream outStream = new FileOutputStream(filePath);
	            // Each DXF value sits on its own CR LF line directly after its group code. Every
	            // entity string below keeps that pairing, and a missing line would shift all later
	            // codes and values.
	            String dxfhead = "0\r\nSECTION\r\n2\r\nHEADER\r\n0\r\nENDSEC\r\n0\r\nSECTION\r\n2\r\nENTITIES\r\n";
	            outStream.write(dxfhead.getBytes(charset));
	            String sql = "select * from Point;";
	            cursor = database.rawQuery(sql, null);
	 
	            while (cursor.moveToNext()) {
	                p = new PointRecord();
	                p.pointId = cursor.getInt(0);
	                p.name = cursor.getString(1);
	                p.code = cursor.getString(2);
	                p.blh.setDLatitude(cursor.getDouble(3));
	                p.blh.setDLongitude(cursor.getDouble(4));
	                p.blh.setDAltitude(cursor.getDouble(5));
                    p.xyh.setDx(cursor.getDouble(6));
                    p.xyh.setDy(cursor.getDouble(7));
                    p.xyh.setDh(cursor.getDouble(8));
	                p.coordinateType = cursor.getInt(9);
	                p.pointType = cursor.getInt(10);
	                if (cursor.getString(11).equals("0")) {
	                    p.enabled = false;
	                } else {
	                    p.enabled = true;
	                }
	                p.gpsId = cursor.getString(12);
	                p.entityId = cursor.getInt(13);
	 
	                if (matchesFilter(p)) {
	                    String recordText;
	                    // recordText holds the coordinate groups and is used by both the POINT and
	                    // the TEXT entity, so the label sits exactly on the point.
	                    recordText = StringFormatter.formatLocale(Locale.CHINESE,
	                            "10\r\n%.3f\r\n20\r\n%.3f\r\n30\r\n%.3f\r\n",
	                            NumberParser.round(p.xyh.getDy()),
	                            NumberParser.round(p.xyh.getDx()),
	                            NumberParser.round(p.xyh.getDh()));
	 
	                    String dxftitle = StringFormatter.formatLocale(Locale.CHINESE, "0\r\nPOINT\r\n  8\r\n0\r\n  6\r\nCONTINUOUS\r\n%s", recordText);
	                    outStream.write(dxftitle.getBytes(charset));
	                    // without a label type the point entity itself is written once more
	                    String dxf = dxftitle;
	                    // The label depends on type. CAD writes the name. CAD_HIGHT writes the
	                    // height with the code in brackets, such as 12.000(TREE). CAD_NAME_CODE
	                    // writes P1(12.000,TREE). Group 40 sets text height 0.1 and group 50 sets
	                    // rotation 0.
	                    if (FormatType.FormatType_CAD == type) {
	                        dxf = String.format(
	                                "0\r\nTEXT\r\n8\r\n0\r\n6\r\nCONTINUOUS\r\n%s40\r\n0.100000\r\n50\r\n0.000000\r\n1\r\n%s\r\n",
	                                recordText, p.name);
	                    } else if (FormatType.FormatType_CAD_HIGHT == type) {
	                        dxf = String.format(
	                                "0\r\nTEXT\r\n8\r\n0\r\n6\r\nCONTINUOUS\r\n%s40\r\n0.100000\r\n50\r\n0.000000\r\n1\r\n%.3f(%s)\r\n",
	                                recordText, NumberParser.round(p.xyh.getDh()), p.code);
	                    } else if (FormatType.FormatType_CAD_NAME_CODE == type) {
	                        dxf = String.format(
	                                "0\r\nTEXT\r\n8\r\n0\r\n6\r\nCONTINUOUS\r\n%s40\r\n0.100000\r\n50\r\n0.000000\r\n1\r\n%s(%.3f,%s)\r\n",
	                                recordText, p.name, NumberParser.round(p.xyh.getDh()), p.code);
	                    }
	                    outStream.write(dxf.getBytes(charset));
	 
	                }
	            }
	            // The footer comes after all entities; it closes the ENTITIES section and ends the
	            // file.
	            String dxfend = "  0\r\nENDSEC\r\n0\r\nEOF\r\n";
	            outStream.write(dxfend.getBytes(charset));
	            outStream.close();
	            closeCursor(cursor);
	            LicenseManager.scanMediaFile(file.getPath(), false);
	        } catch (SQLException e) {
	            closeCursor(cursor);
	            return false;
	        } catch (IOException e) {
	            e.printStackTrace();
	            closeCursor(cursor);
	            return false;
	        }
        }
        else {
	        return false;
        }
        return true;
    }

    /**
     * Exports each filtered point as a KML feature holding its name and its latitude, longitude
     * and height. KmlWriter owns the file, so opening, writing and closing all go through it.
     */
    public boolean exportKml(String filePath)
    {
        filePath.trim();
        if (filePath.isEmpty())
            return false;
        if (isDatabaseOpen()) {
	        KmlWriter kml = new KmlWriter();
	 
	        Cursor cursor = null;
	        try {
	            PointRecord p;
	 
	            // When openFile fails the method returns before any query, while the cursor is
	            // still null.
	            if (!kml.openFile(filePath, true)) {
	                return false;
	            }
	 
	            String sql = "select * from Point;";
	            cursor = database.rawQuery(sql, null);
	 
	            while (cursor.moveToNext()) {
	                p = new PointRecord();
	                // A new Feature is made for each row, and its point list is cleared before the
	                // single BLH point is added, so each feature holds one position.
	                Feature f = new Feature(kml);
	                p.pointId = cursor.getInt(0);
	                p.name = cursor.getString(1);
	                p.code = cursor.getString(2);
	                p.blh.setDLatitude(cursor.getDouble(3));
	                p.blh.setDLongitude(cursor.getDouble(4));
	                p.blh.setDAltitude(cursor.getDouble(5));
                    p.xyh.setDx(cursor.getDouble(6));
                    p.xyh.setDy(cursor.getDouble(7));
                    p.xyh.setDh(cursor.getDouble(8));
	                p.coordinateType = cursor.getInt(9);
	                p.pointType = cursor.getInt(10);
	                if (cursor.getString(11).equals("0")) {
	                    p.enabled = false;
	                } else {
	                    p.enabled = true;
	                }
	                p.gpsId = cursor.getString(12);
	                p.entityId = cursor.getInt(13);
	 
	                if (matchesFilter(p)) {
	                    f.setName(p.name);
	                    f.getPoints().clear();
	                    f.getPoints().add(p.blh);
	                    kml.writeFeature(f);
	                }
	            }
	 
	            kml.close();
	            LicenseManager.scanMediaFile(filePath, false);
	        } catch (IOException exception) {
	            deleteFile(filePath);
	            closeCursor(cursor);
	            return false;
	        }
	        closeCursor(cursor);
        }
        else {
	        return false;
        }
        return true;
 	}

    /**
     * Null-safe and idempotent: already closed cursors are left alone, so error paths may call it
     * more than once.
     */
    public void closeCursor(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    // deleted points and point types switched off in the filter are skipped
    public boolean matchesFilter(PointRecord record)
    {
        // Records whose enabled flag is set, meaning column 11 was not "0", are rejected before
        // the filter is read.
        if (record.enabled) {
            return false;
        }

        // Each point type maps to one flag of the shared ExportOptions instance: 0 auxiliary, 1
        // survey, 2 control, 3 input, 4 calculate, 5 stakeout, 6 screen. A type outside 0 to 6
        // never passes. For example, type 5 passes only while stakeoutPoint is set.
        ExportOptions filter = ExportOptions.getInstance();

        return (record.pointType == 1 && filter.surveyPoint) || (record.pointType == 2 && filter.controlPoint) || (record.pointType == 0 && filter.auxiliaryPoint) || (record.pointType == 3 && filter.inputPoint) || (record.pointType == 4 && filter.calculatePoint) || (record.pointType == 5 && filter.stakeoutPoint) || (record.pointType == 6 && filter.screenPoint);
    }

    // ---- from ProjectDatabase.2.java ----


    // Exports the survey points to a text file, row by row, using the selected export
    // fields and encoding, and deletes the partly written file when the export fails.
    public boolean exportPoints(String filePath, ExportFormatSettings format, String encoding) {
        // Unlike the older exports, this method assigns the trimmed path, so surrounding spaces
        // are removed before the file is opened.
        String targetPath = filePath.trim();
        if (targetPath.isEmpty()) {
            return false;
        }
        if (this.database == null || !this.database.isOpen()) {
            return false;
        }
        Cursor c = null;
        // Each selected field is matched to its position in the full field list by identity, not
        // equals. A selected field that is not the same object as an entry of that list gets no
        // index, and no cell is written for it in the data lines.
        ArrayList<Integer> selectedIndices = new ArrayList<Integer>();
        ArrayList<ExportField> allFields = ExportFormatManager.getInstance().getExportFields();
        ArrayList<ExportField> selectedFields = format.getFields();
        for (int i = 0; i < selectedFields.size(); i++) {
            for (int k = 0; k < allFields.size(); k++) {
                if (selectedFields.get(i) == allFields.get(k)) {
                    selectedIndices.add(k);
                    break;
                }
            }
        }
        try {
            ArrayList<String> row = new ArrayList<String>();
            FileOutputStream out = new FileOutputStream(targetPath);
            // The header is written lazily, just before the first data line. An export in which no
            // point qualifies therefore leaves an empty file with no header.
            boolean writeHeader = format.writeHeader;
            try {
                // This query already excludes rows whose DeleteSign is 1. matchesFilter then also
                // applies the enabled test and the type flags.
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
                    if (c.getString(11).equals("0")) {
                        e.enabled = false;
                    } else {
                        e.enabled = true;
                    }
                    e.gpsId = c.getString(12);
                    e.entityId = c.getLong(13);
                    // The survey-point CSV format skips matchesFilter and keeps only point type 1,
                    // whatever flags are set in ExportOptions.
                    if (format.id == FormatType.FormatType_SURVEY_POINT_CSV.getValue()) {
                        if (e.pointType != 1) {
                            continue;
                        }
                    } else if (!matchesFilter(e)) {
                        continue;
                    }
                    // A point without a GPS id gets no HostPosData. The block that writes a line
                    // runs only when one was found, so such points produce no output at all.
                    HostPosData r = null;
                    if (e.gpsId != null && !e.gpsId.isEmpty()) {
                        r = loadGpsCoordinate(e.gpsId);
                    }
                    // Row positions are fixed: 0 name, 1 code, 2 and 3 latitude and longitude, 4
                    // altitude, 5 to 7 x, y, h, then satellites, precision, solution, delay, date,
                    // time, antenna, offsets, base id, two tilt angles, corrections and nine
                    // covariance terms, 37 in all. Index k of the full field list reads row
                    // position k, so that list's order must match this one.
                    row.clear();
                    row.add(e.name);
                    row.add(e.code);
                    row.add(AngleConverter.formatAngle(e.blh.getDLatitude(), format.angleFormat, 5));
                    row.add(AngleConverter.formatAngle(e.blh.getDLongitude(), format.angleFormat, 5));
                    // Lengths pass through NumberParser.convertLength before formatting. The DOP
                    // values and satellite counts below are written unconverted.
                    row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(e.blh.getDAltitude()))));
                    row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(e.xyh.getDx()))));
                    row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(e.xyh.getDy()))));
                    row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(e.xyh.getDh()))));
                    if (r != null) {
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%d", Integer.valueOf(r.point.getSatInLock())));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%d", Integer.valueOf(r.point.getSatInView())));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(r.point.getHrms()))));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(r.point.getVrms()))));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(r.point.getPdop())));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(r.point.getHdop())));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(r.point.getVdop())));
                        row.add(r.point.getSolutionText());
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%d", Integer.valueOf(r.point.getDelay())));
                        GnssDataTime gnssdata = r.point.getTime();
                        // Date and time are zero-padded as year-month-day and hour:minute:second,
                        // each in its own cell.
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%d-%02d-%02d", Integer.valueOf(gnssdata.getYear()), Integer.valueOf(gnssdata.getMonth()), Integer.valueOf(gnssdata.getDay())));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%02d:%02d:%02d", Integer.valueOf(gnssdata.getHour()), Integer.valueOf(gnssdata.getMinute()), Integer.valueOf(gnssdata.getSecond())));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(r.antenna.getHeight()))));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(r.point.getOffsetX()))));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(r.point.getOffsetY()))));
                        row.add(r.point.getRefStation().getId() + "");
                        GnssPoseSensorData result = r.point.getPoseData();
                        // Tilt angle in degrees from pitch and roll
                        double cw = (Math.asin(Math.sqrt(Math.pow(Math.sin((result.getDPitch() * 3.141592653589793d) / 180.0d), 2.0d) + Math.pow(Math.sin((result.getDRoll() * 3.141592653589793d) / 180.0d), 2.0d))) * 180.0d) / 3.141592653589793d;
                        // The value is asin of the square root of sin² pitch plus sin² roll, in
                        // degrees; pitch 3° and roll 4° give about 5.00°. When the roll magnitude
                        // exceeds 80°, that magnitude replaces the computed value.
                        if (Math.abs(result.getDRoll()) > 80.0d) {
                            cw = Math.abs(result.getDRoll());
                        }
                        row.add(AngleConverter.formatAngle(cw, format.angleFormat, 6));
                        // The second angle starts from the same value but becomes 90 − |roll|
                        // whenever |roll| is under 80°. With roll 4° it is 86°, and only rolls of
                        // at least 80° keep the computed tilt.
                        double ch = (Math.asin(Math.sqrt(Math.pow(Math.sin((result.getDPitch() * 3.141592653589793d) / 180.0d), 2.0d) + Math.pow(Math.sin((result.getDRoll() * 3.141592653589793d) / 180.0d), 2.0d))) * 180.0d) / 3.141592653589793d;
                        if (Math.abs(result.getDRoll()) < 80.0d) {
                            ch = 90.0d - Math.abs(result.getDRoll());
                        }
                        row.add(AngleConverter.formatAngle(ch, format.angleFormat, 6));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(result.getDCorrect_x()))));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(result.getDCorrect_y()))));
                        row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(result.getDCorrect_h()))));
                        // If loadCovariance returns false, nine "0.0" cells keep the row length.
                        // If it returns true without finding a row, the values that the new
                        // GevcvInfo already holds are written.
                        GevcvInfo cov = new GevcvInfo();
                        if (loadCovariance(e.gpsId, cov)) {
                            row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(cov.xx))));
                            row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(cov.xy))));
                            row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(cov.xz))));
                            row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(cov.yx))));
                            row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(cov.yy))));
                            row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(cov.yz))));
                            row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(cov.zx))));
                            row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(cov.zy))));
                            row.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", Double.valueOf(NumberParser.convertLength(cov.zz))));
                        } else {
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
                        // Header cells are the selected fields' toString results joined by the
                        // separator. Two fields whose toString gives A and B, with separator ";",
                        // give the header A;B.
                        if (writeHeader) {
                            String titleLine = "";
                            for (int j = 0; j < selectedFields.size(); j++) {
                                if (j != 0) {
                                    titleLine = titleLine + format.separator;
                                }
                                titleLine = titleLine + selectedFields.get(j).toString();
                            }
                            out.write((titleLine + "\r\n").getBytes(encoding));
                            writeHeader = false;
                        }
                        String lineString = "";
                        // Cells follow the order of selectedIndices. An index outside the row
                        // leaves an empty cell between separators.
                        for (int j = 0; j < selectedIndices.size(); j++) {
                            int idx = selectedIndices.get(j);
                            if (j != 0) {
                                lineString = lineString + format.separator;
                            }
                            if (idx >= 0 && idx < row.size()) {
                                lineString = lineString + row.get(idx);
                            }
                        }
                        String lineString2 = lineString + "\r\n";
                        // For GB18030 output in a non-default language, the degree, minute and
                        // second signs become d, m and s, so 30°15′20″ is written as 30d15m20s.
                        if (!LicenseManager.isDefaultLanguage() && encoding.equals("GB18030")) {
                            lineString2 = lineString2.replace("°", "d").replace("′", "m").replace("″", "s");
                        }
                        out.write(lineString2.getBytes(encoding));
                    }
                }
                out.close();
                closeCursor(c);
                LicenseManager.scanMediaFile(targetPath, false);
                return true;
            } catch (SQLiteException ex) {
                // An SQLite error while reading closes the stream and deletes the target. An
                // IOException, including one from opening the stream, is handled in the outer
                // catch, which also deletes the target.
                out.close();
                deleteFile(targetPath);
                closeCursor(c);
                return false;
            }
        } catch (IOException ex2) {
            deleteFile(targetPath);
            closeCursor(c);
            return false;
        }
    }

    /**
     * Removes the file if it exists. The result of delete is ignored, so callers cannot tell
     * whether the removal worked.
     */
    public void deleteFile(String FileName) {
        File file = new File(FileName);
        if (file.exists()) {
            file.delete();
        }
    }

    // ---- from ProjectDatabase.3.java ----



    /**
     * 输出点坐标
     */
    public boolean exportPoints(String filename) {
        // Writes a fixed 35-column CSV of surveyed points, always encoded as GB18030 with CR LF
        // line ends. The columns are name and code, raw and corrected positions with the
        // corrections, plane coordinates, solution quality, base station data and tilt data.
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
            // isDefaultLanguage selects the header text. Both variants have the same 35 columns,
            // in the same order as the value strings assembled below.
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
            data = text.getBytes("GB18030");
            fos.write(data);

            PointRecord pr = null;
            HostPosData pd = null;
            GnssDataTime gdt = null;
            GnssPoseSensorData gps, data2D;
            // A failed query closes the stream and deletes the file, which at that point holds
            // only the header.
            try {
                cursor = database.rawQuery("select * from Point;", null);
            } catch (SQLiteException e) {
                fos.close();
                deleteFile(filename);
                closeCursor(cursor);
                return false;
            }
            try {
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
                    if (cursor.getString(11).equals("0")) {
                        pr.enabled = false;
                    } else {
                        pr.enabled = true;
                    }
                    pr.gpsId = cursor.getString(12);
                    pr.entityId = cursor.getInt(13);
                    // A line is written only for a record that is not flagged enabled, has point
                    // type 1 and a GPS id, and has a GPSCoordinate row. The ExportOptions filter
                    // is not consulted here.
                    if (!pr.enabled && pr.pointType == 1) {
                        if (pr.gpsId.isEmpty()) {
                            continue;
                        }
                        pd = loadGpsCoordinate(pr.gpsId);
                        if (pd == null) {
                            continue;
                        }
                        // The thirteen coordinate cells are the raw latitude, longitude and
                        // height; the three correction terms (latitude and longitude to 16
                        // decimals, height to 6); the corrected latitude and longitude from the
                        // Point row and its height; the antenna height; then x, y and h. Angles
                        // use format code 2 with precision 10.
                        String coordinates = StringFormatter.formatLocale(Locale.CHINESE,
                                "%s,%s,%.3f,%.16f,%.16f,%.6f,%s,%s,%.3f,%.3f,%.3f,%.3f,%.3f",
                                AngleConverter.formatAngle(pd.point.getRawBlh().getDLatitude(), 2, 10),
                                AngleConverter.formatAngle(pd.point.getRawBlh().getDLongitude(), 2, 10),
                                NumberParser.convert(pd.point.getRawBlh().getDAltitude()),
                                NumberParser.convert(pd.correction.dLatitude),
                                NumberParser.convert(pd.correction.dLongitude),
                                NumberParser.convert(pd.correction.dAltitude),
                                AngleConverter.formatAngle(pr.blh.getDLatitude(), 2, 10),
                                AngleConverter.formatAngle(pr.blh.getDLongitude(), 2, 10),
                                NumberParser.convert(pr.blh.getDAltitude()),
                                NumberParser.convert(pd.antenna.getHeight()),
                                NumberParser.convert(pr.xyh.getDx()),
                                NumberParser.convert(pr.xyh.getDy()),
                                NumberParser.convert(pr.xyh.getDh()));

                        gdt = pd.point.getTime();
                        // Hour and minute are not zero-padded, while seconds are, so 9 h 5 min 7 s
                        // is written as 9:5:07. The date parts are zero-padded.
                        String quality = StringFormatter.formatLocale(Locale.CHINESE,
                                "%s,%d,%d,%.3f,%.3f,%.3f,%d,%d-%02d-%02d,%d:%d:%02d",
                                pd.point.getSolutionText(),
                                pd.point.getSatInLock(), pd.point.getSatInView(),
                                pd.point.getPdop(), pd.point.getHrms(), pd.point.getVrms(),
                                pd.point.getDelay(),
                                gdt.getYear(), gdt.getMonth(), gdt.getDay(),
                                gdt.getHour(), gdt.getMinute(), gdt.getSecond());
                        // The base height cell is the reference station altitude minus the
                        // corrected base measurement height held by AppSession. The last base cell
                        // is the stored baseline metric, not a distance computed here.
                        String base = StringFormatter.formatLocale(Locale.CHINESE, "%d,%s,%s,%.3f,%.3f",
                                pd.point.getRefStation().getId(),
                                AngleConverter.formatAngle(pd.point.getRefStation().getLatitude(), 2, 10),
                                AngleConverter.formatAngle(pd.point.getRefStation().getLongitude(), 2, 10),
                                NumberParser.convert(pd.point.getRefStation().getAltitude()
                                        - AppSession.getInstance().getBaseMeasureHeight().getCorrectedHeight()),
                                NumberParser.convert(pd.point.getMetrics().baseline));

                        // PoseCalculator turns the stored pose data into the incline and azimuth
                        // cells, while the three correction cells come straight from the stored
                        // pose data.
                        gps = pd.point.getPoseData();
                        data2D = PoseCalculator.calculate(gps, 0.0);
                        String tilt = StringFormatter.formatLocale(Locale.CHINESE, "%d,%.8f,%.8f,%.3f,%.3f,%.3f",
                                pd.point.getSensorCode(),
                                data2D.getDInclineAngle(),
                                data2D.getDAzimuthAngle(),
                                NumberParser.convert(gps.getDCorrect_x()),
                                NumberParser.convert(gps.getDCorrect_y()),
                                NumberParser.convert(gps.getDCorrect_h()));
                        String value = StringFormatter.formatLocale(Locale.CHINESE, "%s,%s,%s,%s,%s,%s\r\n",
                                pr.name, pr.code, coordinates, quality, base, tilt);
                        // 非中文环境下用 d/m/s 代替度分秒符号
                        if (!LicenseManager.isDefaultLanguage()) {
                            value = value.replace("°", "d").replace("′", "m").replace("″", "s");
                        }
                        data = value.getBytes("GB18030");
                        fos.write(data);
                    }
                }
            } catch (SQLiteException e) {
                // Any failure inside the row loop deletes the file and returns false, so no
                // partial CSV remains.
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
    public boolean exportGpx(String filename) {
        // Writes the survey points that have a GPS record as one GPX track with a single segment.
        // Each track point carries its height and a timestamp.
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
            // The bounds are the minimum and maximum latitude and longitude over every Point row.
            // They are passed to GpxWriter before any track point is added.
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
            String name = filename.lastIndexOf('.') >= 0 ? filename.substring(0, filename.lastIndexOf('.')) : filename;
            // The track name is the file name without its last extension, cut after the last
            // backslash, so C:\jobs\road1.gpx gives road1. An empty result leaves the track
            // without a name.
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
                // Point type 1 rows with a GPS id and a GPSCoordinate row become track points, in
                // the Point table's row order, and that order becomes the track order.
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
                    // The timestamp uses getGpsTime rather than getTime and is written as a
                    // zero-padded year-month-dayThour:minute:secondZ string.
                    gdt = pd.point.getGpsTime();
                    String date = StringFormatter.formatLocale(Locale.CHINESE, "%04d-%02d-%02d", gdt.getYear(), gdt.getMonth(), gdt.getDay());
                    String time = StringFormatter.formatLocale(Locale.CHINESE, "%02d:%02d:%02d", gdt.getHour(), gdt.getMinute(), gdt.getSecond());
                    String dateTime = StringFormatter.formatLocale(Locale.CHINESE, "%sT%sZ", date, time);
                    trackPt.setTime(dateTime);
                }
            }

            cursor.close();
            writer.close();
        } catch (Exception e) {
            // On any failure all three cursors are closed and false is returned. Whatever
            // GpxWriter had written stays on disk.
            if (cursor_max != null && !cursor_max.isClosed()) {
                cursor_max.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeCursor(cursor_extent);
            return false;
        }
        LicenseManager.scanMediaFile(filename, false);
        return true;
    }

    /**
     * 导出放样信息
     */
    public boolean exportStakeout(String filename) {
        // A null name would already fail at trim, so the null test that follows has no effect on
        // which inputs are rejected.
        filename = filename.trim();
        if (filename == null || filename.isEmpty()) {
            return false;
        }
        if (database == null || !database.isOpen()) {
            return false;
        }
        if (!loadPoints(1)) {
            return false;
        }
        points.clear();

        // Each loaded record with a stakeout row is a candidate. A new MeasuredPoint is made for
        // each record, but only the kept ones are added to points.
        for (int i = 0; i < records.size(); i++) {
            PointRecord pr = records.get(i);
            StakeoutOptions sd = new StakeoutOptions();
            MeasuredPoint mp = new MeasuredPoint();
            if (loadStakeout(pr.gpsId, sd)) {
                // A record is skipped unless it is an existing-line stakeout, or a road stakeout
                // whose target mode is transect.
                if (sd.result.workMode != WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE.getValue()
                        && (sd.result.workMode != WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue()
                        || sd.target.workMode != eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT.swigValue())) {
                    continue;
                }
                mp.getPoint().name = pr.name;
                mp.getPoint().coord = pr.xyh;
                mp.getPoint().code = pr.code;
                // Mileage comes from the target, while offset and height come from the result. An
                // offset below 1e-6, including any negative value, marks the point as not fixed.
                mp.setMileage(sd.target.mileage);
                mp.setOffset(sd.result.distance);
                mp.setHeight(sd.result.deltaH);
                if (mp.getOffset() < 1e-6) {
                    mp.setFixed(false);
                } else {
                    mp.setFixed(true);
                }
                points.add(mp);
            }
        }

        // With no qualifying point, no file is written and false is returned.
        if (points.size() == 0) {
            return false;
        }
        // File type 0 writes the HDM and DMX pair, 1 writes the comma-separated HDM with the DMX,
        // 2 writes the BEGIN-block HDM and 3 writes the grouped HDM alone. Any other value returns
        // false. An IOException deletes the file with the given name, not the derived .hdm or
        // .dmx.
        try {
            if (getOptions().getFileType() == 0) {
                return writeHdmAndDmx(filename);
            }
            if (getOptions().getFileType() == 1) {
                return writeCsvExport(filename);
            }
            if (getOptions().getFileType() == 2) {
                return writeHdmFile(filename);
            }
            if (getOptions().getFileType() == 3) {
                return writeHdmGrouped(filename);
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            deleteFile(filename);
            return false;
        }
    }

    // ---- from ProjectDatabase.4.java ----
    /*
     * Database usato come supporto per generare anche i file di output
     */


    //------------------------------------------------------------------------
    // PROPERTIES
    //------------------------------------------------------------------------

    // carica i dati stakeout dal database
    private boolean loadStakeout(String stakeoutID, StakeoutOptions stakeout) {
        // Reads the first Stakeout row whose GPSID matches, copying columns 1 to 8 into the result
        // and 9 to 15 into the target. The trimmed value is used only for the emptiness test; the
        // query uses the id as given.
        if (stakeoutID == null) return false;
        if (stakeoutID.trim().isEmpty()) return false;
        if (database == null) return false;
        if (!database.isOpen()) return false;

        Cursor cursor = null;
        String query = "";
        // Single quotes are doubled, so an id such as A'1 appears in the SQL text as 'A''1'.
        query = StringFormatter.formatLocale(Locale.CHINESE, "select * from Stakeout where GPSID=='%s';", stakeoutID.replace("'", "''"));
        try {
            cursor = database.rawQuery(query, null);
            if (cursor.moveToNext()) {
                stakeout.recordId = cursor.getString(1);
                stakeout.result.workMode = cursor.getInt(2);
                stakeout.result.name = cursor.getString(3);
                stakeout.result.deltaN = cursor.getDouble(4);
                stakeout.result.deltaE = cursor.getDouble(5);
                stakeout.result.deltaH = cursor.getDouble(6);
                stakeout.result.mileage = cursor.getDouble(7);
                stakeout.result.distance = cursor.getDouble(8);
                stakeout.target.workMode = cursor.getInt(9);
                stakeout.target.name = cursor.getString(10);
                stakeout.target.deltaN = cursor.getDouble(11);
                stakeout.target.deltaE = cursor.getDouble(12);
                stakeout.target.deltaH = cursor.getDouble(13);
                stakeout.target.mileage = cursor.getDouble(14);
                stakeout.target.distance = cursor.getDouble(15);
                closeCursor(cursor);
                return true;
            }
            // When no row matches, the point was never staked out: stakeout is left unchanged
            // and the method returns false, as it does for a query error.
            closeCursor(cursor);
            return false;
        } catch (SQLiteException e) {
            closeCursor(cursor);
            return false;
        } finally {
            // This runs after the returns above as well. It is harmless because closeCursor skips
            // cursors that are already closed.
            closeCursor(cursor);
        }
    }

    /**
     * Writes only an .hdm file, with three lines per cross-section group: the distance, the
     * not-flagged points and then the flagged points, each side given as offset and
     * height-difference pairs. The sort by absolute offset always runs here, because ordina is
     * fixed to true.
     */
    protected boolean writeHdmGrouped(String fileName) throws IOException
    {
        // HDM file
        String hdmFile = fileName.substring(0, fileName.length()-3) + "hdm";
        // The last three characters of the name are replaced, so road.csv becomes road.hdm.
        FileOutputStream streamHdm = new FileOutputStream(hdmFile);

        double offset = 0;
        double dh = 0;

        // crea la lista dei punti finali...
        // in pratica e' una lista di punti con distanze
        // diverse tra loro
        ArrayList<MeasuredPoint> listPoints = new ArrayList<MeasuredPoint>();
        boolean found = false;
        listPoints.clear();


        MeasuredPoint tmpPoint = new MeasuredPoint();
        MeasuredPoint pTmp = new MeasuredPoint();

        // lista dei valori "distance" diversi tra loro
        ArrayList<Double> listGroups = new ArrayList<Double>();

        // Groups are the distinct getDistance values in first-seen order. Values closer than
        // 0.0001 count as one group, so 10.00001 joins a group started by 10.0.
        for (int i=0; i<points.size(); i++)
        {
            tmpPoint = points.get(i);
            found = false;
            for (int j=0; j<listGroups.size(); j++)
            {
                if (Math.abs(listGroups.get(j) - tmpPoint.getDistance()) < 0.0001)                                     //consente disagli di composizione del double
                {
                    found = true;
                    break;
                }
            }
            if (!found) listGroups.add(tmpPoint.getDistance());
        }

        if (listGroups.size() == 0)
        {
            streamHdm.close();
            return false;
        }

        // In each group the member with the smallest absolute offset becomes the reference point.
        // Another member replaces it only when its absolute offset is smaller by more than 0.0001,
        // so on a tie the earlier point stays.
        for (int i=0; i<listGroups.size(); i++)
        {
            double gruop = listGroups.get(i);
            found = false;

            // ora ricerco l'elemento con offset minore per ogni gruppo djiverso
            for (int j=0; j<points.size(); j++)
            {
                tmpPoint = points.get(j);

                // opera solo sui valori coincidenti con la distanza
                if (Math.abs(tmpPoint.getDistance() - gruop) > 0.0001) continue;      //consente diasgli di composizione del double

                if (!found)
                {
                    found = true;
                    pTmp = tmpPoint;

                }
                    else
                {
                    // se offset abs minore, allora cambiare
                    if ((Math.abs(pTmp.getOffset()) - Math.abs(tmpPoint.getOffset())) > 0.0001)                                     //consente disagli di composizione del double
                    {
                        pTmp = tmpPoint;

                    }
                }
            }
            if (found)
            {
                listPoints.add(pTmp);
            }
        }

        // Elabora i punti filtrati creando una lista
        // di punti NON flaggati e FLAGGATI di cui scrivere l'hdm

        ArrayList<MeasuredPoint> listPointsFlagged = new ArrayList<MeasuredPoint>();
        ArrayList<MeasuredPoint> listPointsNotFlagged = new ArrayList<MeasuredPoint>();

        boolean ordina = true;

        MeasuredPoint otmp = new MeasuredPoint();

        // The reference point's height is the base for the first height difference on each side
        // line, and in mode 1 for every difference.
        for (int i=0; i<listPoints.size(); i++)
        {
            tmpPoint = listPoints.get(i);

            // effettua la separazione dei punti su flaggati o non flaggati
            listPointsFlagged.clear();
            listPointsNotFlagged.clear();

            for (int j=0; j<points.size(); j++)
            {
                // opera solo sui valori coincidenti con la distanza
                pTmp = points.get(j);
                if (Math.abs((pTmp.getDistance() - tmpPoint.getDistance())) < 0.0001)                                     //consente disagli di composizione del double
                {
                    if (pTmp.isFlagged()) listPointsFlagged.add(pTmp);
                        else
                    listPointsNotFlagged.add(pTmp);
                }
            }

            // ora scrive l'hdm con l'opzione di ordina
            String stringTmp = "";
            String stringTmpHDM = "";

            // The distance is written with three decimals on a line of its own. The file's bytes
            // use the platform default charset, since getBytes gets no argument.
            streamHdm.write(StringFormatter.formatLocale(Locale.CHINESE, "%.3f\r\n",tmpPoint.getDistance()).getBytes());

            if (listPointsNotFlagged.size() > 0)
            {
                if (ordina)
                {
                    // Exchange sort, smallest absolute offset first. Whenever a later element is
                    // smaller than the one at ii the two swap, so after pass ii the smallest
                    // remaining point sits at ii.
                    for (int ii=0; ii<listPointsNotFlagged.size()-1; ii++)
                    {
                        int ii0 = ii;
                        for (int jj=ii0+1; jj<listPointsNotFlagged.size(); jj++)
                        {
                            if (Math.abs(listPointsNotFlagged.get(jj).getOffset()) < Math.abs(listPointsNotFlagged.get(ii).getOffset()))
                            {
                                otmp = listPointsNotFlagged.get(ii);
                                listPointsNotFlagged.set(ii, listPointsNotFlagged.get(jj));
                                listPointsNotFlagged.set(jj, otmp);
                            }
                        }
                    }
                }


                // The first pair is the nearest point's absolute offset and its height minus the
                // reference height. Example: reference height 100, offsets 0, 2.5 and 6, heights
                // 100, 99.5 and 98.7. Mode 0 writes steps between neighbours: 0.000 0.000 2.500
                // -0.500 3.500 -0.800. Mode 1 writes each point against the reference: 0.000 0.000
                // 2.500 -0.500 6.000 -1.300.
                stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f ", Math.abs((listPointsNotFlagged.get(0).getOffset())), (listPointsNotFlagged.get(0).getPoint().coord.getDh() - tmpPoint.getPoint().coord.getDh()));
                offset = 0;
                dh = 0;
                for (int j=1; j<listPointsNotFlagged.size(); j++)
                {

                    // With a mode other than 0 or 1 neither branch runs, and the pair repeats the
                    // offset and dh of the previous step, starting from 0 and 0.
                    if (getOptions().getHeightDiffType() == 1)
                    {
                        dh =  (listPointsNotFlagged.get(j).getPoint().coord.getDh() - tmpPoint.getPoint().coord.getDh());
                        offset =(Math.abs(listPointsNotFlagged.get(j).getOffset()));
                    }
                        else
                    if (getOptions().getHeightDiffType() == 0)
                    {
                        dh =  (listPointsNotFlagged.get(j).getPoint().coord.getDh() - listPointsNotFlagged.get(j-1).getPoint().coord.getDh());
                        offset =(Math.abs((listPointsNotFlagged.get(j).getOffset()) - listPointsNotFlagged.get(j-1).getOffset()));
                    }

                    stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f ", Math.abs(offset), dh);
                }
                stringTmpHDM += stringTmp + "\r\n";
                streamHdm.write(stringTmpHDM.getBytes());
            }
            else
            {
                // An empty side still writes an empty line, so every group keeps its three lines
                // and readers can rely on fixed line positions.
                stringTmpHDM = "\r\n";
                streamHdm.write(stringTmpHDM.getBytes());
                offset = 0;
                dh = 0;
            }

            if (listPointsFlagged.size() > 0)
            {
                if (ordina)
                {
                    for (int ii=0; ii<listPointsFlagged.size()-1; ii++)
                    {
                        int ii0 = ii;
                        for (int jj=ii0+1; jj<listPointsFlagged.size(); jj++)
                        {
                            if (Math.abs(listPointsFlagged.get(jj).getOffset()) < Math.abs(listPointsFlagged.get(ii).getOffset()))
                            {
                                otmp = listPointsFlagged.get(ii);
                                listPointsFlagged.set(ii, listPointsFlagged.get(jj));
                                listPointsFlagged.set(jj, otmp);
                            }
                        }
                    }
                }

                // Flagged offsets keep their sign here, unlike the not-flagged line above, which
                // writes absolute values.
                stringTmp = StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f ", listPointsFlagged.get(0).getOffset(), (listPointsFlagged.get(0).getPoint().coord.getDh() - tmpPoint.getPoint().coord.getDh()));
                for (int j=1; j<listPointsFlagged.size(); j++)
                {
                    if (getOptions().getHeightDiffType() == 1)
                    {
                        dh = (listPointsFlagged.get(j).getPoint().coord.getDh() - tmpPoint.getPoint().coord.getDh());
                        offset = (listPointsFlagged.get(j).getOffset());
                    }
                        else
                    if (getOptions().getHeightDiffType() == 0)
                    {
                        dh =  (listPointsFlagged.get(j).getPoint().coord.getDh() - listPointsFlagged.get(j-1).getPoint().coord.getDh());
                        offset =((listPointsFlagged.get(j).getOffset()) - listPointsFlagged.get(j-1).getOffset());

                    }
                    stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f ", offset, dh);
                }
                streamHdm.write((stringTmp + "\r\n").getBytes());
            }
            else
            {
                streamHdm.write("\r\n".getBytes());
            }
        }
        streamHdm.close();

        LicenseManager.scanMediaFile(hdmFile, false);
        return true;
    }

    /**
     * Writes a .dmx file with one line per group (the distance and the reference point's height)
     * and an .hdm file laid out like writeHdmGrouped. Here, though, each side line starts with its
     * point count, offsets keep their sign, and sorting depends on the sort type.
     */
    protected boolean writeHdmAndDmx(String fileName) throws IOException
    {
        // DMX file
        String dmxFile = fileName.substring(0, fileName.length()-3) + "dmx";

        // HDM file
        String hdmFile = fileName.substring(0, fileName.length()-3) + "hdm";

        FileOutputStream streamHdm = new FileOutputStream(hdmFile);
        FileOutputStream streamDmx = new FileOutputStream(dmxFile);

        // The scanner is notified right after both files are created, before anything is written
        // to them.
        LicenseManager.scanMediaFile(hdmFile, false);
        LicenseManager.scanMediaFile(dmxFile, false);

        double offset = 0;
        double dh = 0;

        // crea la lista dei punti finali da scrivere nel DMX...
        // in pratica e' una lista di punti con distanze
        // diverse tra loro
        ArrayList<MeasuredPoint> listPoints = new ArrayList<MeasuredPoint>();
        boolean found = false;
        listPoints.clear();


        MeasuredPoint tmpPoint = new MeasuredPoint();
        MeasuredPoint pTmp = new MeasuredPoint();

        // lista dei valori "distance" diversi tra loro
        ArrayList<Double> listGroups = new ArrayList<Double>();

        for (int i=0; i<points.size(); i++)
        {
            tmpPoint = points.get(i);
            found = false;
            for (int j=0; j<listGroups.size(); j++)
            {
                if (Math.abs(listGroups.get(j) - tmpPoint.getDistance()) < 0.0001)                                    //consente disagli di composizione del double
                {
                    found = true;
                    break;
                }
            }
            if (!found) listGroups.add(tmpPoint.getDistance());
        }

        // When points is empty, both streams are closed and false is returned. The two empty files
        // created above remain on disk.
        if (listGroups.size() == 0)
        {
            streamDmx.close();
            streamHdm.close();
            return false;
        }

        for (int i=0; i<listGroups.size(); i++)
        {
            double gruop = listGroups.get(i);
            found = false;

            // ora ricerco l'elemento con offset minore per ogni gruppo djiverso
            for (int j=0; j<points.size(); j++)
            {
                tmpPoint = points.get(j);

                // opera solo sui valori coincidenti con la distanza
                if (Math.abs(tmpPoint.getDistance() - gruop) > 0.0001) continue;      //consente diasgli di composizione del double

                if (!found)
                {
                    found = true;
                    pTmp = tmpPoint;

                }
                    else
                {
                    // se offset abs minore, allora cambiare
                    if ((Math.abs(pTmp.getOffset()) - Math.abs(tmpPoint.getOffset())) > 0.0001)                                     //consente disagli di composizione del double
                    {
                        pTmp = tmpPoint;

                    }
                }
            }
            if (found)
            {
                listPoints.add(pTmp);
                // scrive nel dmx il punto se possibile...
                dmxFile = "";
                // dmxFile is reused to hold each DMX line once the stream is open. A group at
                // distance 25 whose reference point has height 101.2 writes 25.000 101.200.
                dmxFile = StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f\r\n", pTmp.getDistance(), pTmp.getPoint().coord.getDh());

                streamDmx.write(dmxFile.getBytes());
            }
        }
        streamDmx.close();

        // Elabora i punti filtrati creando una lista
        // di punti NON flaggati e FLAGGATI di cui scrivere l'hdm

        ArrayList<MeasuredPoint> listPointsFlagged = new ArrayList<MeasuredPoint>();
        ArrayList<MeasuredPoint> listPointsNotFlagged = new ArrayList<MeasuredPoint>();
        ArrayList<MeasuredPoint> listPointsAll = new ArrayList<MeasuredPoint>();

        MeasuredPoint otmp = new MeasuredPoint();

        for (int i=0; i<listPoints.size(); i++)
        {
            tmpPoint = listPoints.get(i);

            // effettua la separazione dei punti su flaggati o non flaggati
            listPointsFlagged.clear();
            listPointsNotFlagged.clear();
            listPointsAll.clear();

            for (int j=0; j<points.size(); j++)
            {
                // opera solo sui valori coincidenti con la distanza
                pTmp = points.get(j);
                if (Math.abs((pTmp.getDistance() - tmpPoint.getDistance())) < 0.0001)                                     //consente disagli di composizione del double
                {
                    if (pTmp.isFlagged()) listPointsFlagged.add(pTmp);
                        else
                    listPointsNotFlagged.add(pTmp);
                    listPointsAll.add(pTmp);
                }
            }

            // ora scrive l'hdm con l'opzione di ordina
            String stringTmp = "";
            String stringTmpHDM = "";

            streamHdm.write(StringFormatter.formatLocale(Locale.CHINESE, "%.3f\r\n",tmpPoint.getDistance()).getBytes());

            if (listPointsNotFlagged.size() > 0)
            {
                // Sorting by absolute offset happens only for sort type 0. Otherwise the points
                // keep the order of the points list.
                if (getOptions().getSortType() == 0)
                {
                    for (int ii=0; ii<listPointsNotFlagged.size()-1; ii++)
                    {
                        int ii0 = ii;
                        for (int jj=ii0+1; jj<listPointsNotFlagged.size(); jj++)
                        {
                            if (Math.abs(listPointsNotFlagged.get(jj).getOffset()) < Math.abs(listPointsNotFlagged.get(ii).getOffset()))
                            {
                                otmp = listPointsNotFlagged.get(ii);
                                listPointsNotFlagged.set(ii, listPointsNotFlagged.get(jj));
                                listPointsNotFlagged.set(jj, otmp);
                            }
                        }
                    }
                }

                stringTmp = "";
                // The side line starts with its point count. Three not-flagged points at offsets
                // 0, 2 and 5, all at the reference height, give in mode 0: 3 0.000 0.000 2.000
                // 0.000 3.000 0.000.
                stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%d ", listPointsNotFlagged.size());
                stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f ", listPointsNotFlagged.get(0).getOffset(), (listPointsNotFlagged.get(0).getPoint().coord.getDh() - tmpPoint.getPoint().coord.getDh()));
                offset = 0;
                dh = 0;
                for (int j=1; j<listPointsNotFlagged.size(); j++)
                {
                    if (getOptions().getHeightDiffType() == 1)
                    {
                        dh =  (listPointsNotFlagged.get(j).getPoint().coord.getDh() - tmpPoint.getPoint().coord.getDh());
                        offset =((listPointsNotFlagged.get(j).getOffset()));
                    }
                        else
                    if (getOptions().getHeightDiffType() == 0)
                    {
                        dh =  (listPointsNotFlagged.get(j).getPoint().coord.getDh() - listPointsNotFlagged.get(j-1).getPoint().coord.getDh());
                        offset =(listPointsNotFlagged.get(j).getOffset() - listPointsNotFlagged.get(j-1).getOffset());
                    }
                    stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f ", offset, dh);
                }
                stringTmpHDM += stringTmp + "\r\n";
                streamHdm.write(stringTmpHDM.getBytes());
            }
            else
            {
                stringTmpHDM = "\r\n";
                streamHdm.write(stringTmpHDM.getBytes());
                offset = 0;
                dh = 0;
            }

            if (listPointsFlagged.size() > 0)
            {
                if (getOptions().getSortType() == 0)
                {
                    for (int ii=0; ii<listPointsFlagged.size()-1; ii++)
                    {
                        int ii0 = ii;
                        for (int jj=ii0+1; jj<listPointsFlagged.size(); jj++)
                        {
                            if (Math.abs(listPointsFlagged.get(jj).getOffset()) < Math.abs(listPointsFlagged.get(ii).getOffset()))
                            {
                                otmp = listPointsFlagged.get(ii);
                                listPointsFlagged.set(ii, listPointsFlagged.get(jj));
                                listPointsFlagged.set(jj, otmp);
                            }
                        }
                    }
                }

                stringTmp = "";
                stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%d ", listPointsFlagged.size());
                stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f ", listPointsFlagged.get(0).getOffset(), (listPointsFlagged.get(0).getPoint().coord.getDh() - tmpPoint.getPoint().coord.getDh()));
                for (int j=1; j<listPointsFlagged.size(); j++)
                {
                    if (getOptions().getHeightDiffType() == 1)
                    {
                        dh = (listPointsFlagged.get(j).getPoint().coord.getDh() - tmpPoint.getPoint().coord.getDh());
                        offset = (listPointsFlagged.get(j).getOffset());
                    }
                        else
                    if (getOptions().getHeightDiffType() == 0)
                    {
                        dh =  (listPointsFlagged.get(j).getPoint().coord.getDh() - listPointsFlagged.get(j-1).getPoint().coord.getDh());
                        offset =((listPointsFlagged.get(j).getOffset()) - listPointsFlagged.get(j-1).getOffset());

                    }
                    stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f ", offset, dh);

                }
                streamHdm.write((stringTmp + "\r\n").getBytes());
            }
            else
            {
                streamHdm.write("\r\n".getBytes());
            }
        }
        streamHdm.close();

        return true;
    }

    /**
     * Writes the same .dmx as writeHdmAndDmx and a comma-separated .hdm. Each group gets a line
     * with the distance followed by the absolute offset and absolute height of every not-flagged
     * point, then a line starting with a comma that lists the flagged points the same way. No
     * sorting is done.
     */
    protected boolean writeCsvExport(String fileName) throws IOException
    {
        // DMX file
        String dmxFile = fileName.substring(0, fileName.length()-3) + "dmx";

        // HDM file
        String hdmFile = fileName.substring(0, fileName.length()-3) + "hdm";

        FileOutputStream streamHdm = new FileOutputStream(hdmFile);
        FileOutputStream streamDmx = new FileOutputStream(dmxFile);

        LicenseManager.scanMediaFile(hdmFile, false);
        LicenseManager.scanMediaFile(dmxFile, false);

        // crea la lista dei punti finali da scrivere nel DMX...
        // in pratica e' una lista di punti con distanze
        // diverse tra loro
        ArrayList<MeasuredPoint> listPoints = new ArrayList<MeasuredPoint>();
        boolean found = false;
        listPoints.clear();


        MeasuredPoint tmpPoint;
        MeasuredPoint pTmp = new MeasuredPoint();

        // lista dei valori "distance" diversi tra loro
        ArrayList<Double> listGroups = new ArrayList<Double>();

        for (int i=0; i<points.size(); i++)
        {
            tmpPoint = points.get(i);
            found = false;
            for (int j=0; j<listGroups.size(); j++)
            {
                if (Math.abs(listGroups.get(j) - tmpPoint.getDistance()) < 0.0001)                                  //consente disagli di composizione del double
                {
                    found = true;
                    break;
                }
            }
            if (!found) listGroups.add(tmpPoint.getDistance());
        }

        // In the empty case, closing errors are only printed and false is returned. The empty
        // files remain.
        if (listGroups.size() == 0)
        {
            try
            {
                streamDmx.close();
                streamHdm.close();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            return false;
        }

        for (int i=0; i<listGroups.size(); i++)
        {
            double gruop = listGroups.get(i);
            found = false;

            // ora ricerco l'elemento con offset minore per ogni gruppo djiverso
            for (int j=0; j<points.size(); j++)
            {
                tmpPoint = points.get(j);

                // opera solo sui valori coincidenti con la distanza
                if (Math.abs(tmpPoint.getDistance() - gruop) > 0.0001) continue;      //consente diasgli di composizione del double

                if (!found)
                {
                    found = true;
                    pTmp = tmpPoint;

                }
                    else
                {
                    // se offset abs minore, allora cambiare
                    if ((Math.abs(pTmp.getOffset()) - Math.abs(tmpPoint.getOffset())) > 0.0001)                                     //consente disagli di composizione del double
                    {
                        pTmp = tmpPoint;

                    }
                }
            }
            if (found)
            {
                listPoints.add(pTmp);
                // scrive nel dmx il punto se possibile...
                dmxFile = "";
                dmxFile = StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f\r\n", pTmp.getDistance(), pTmp.getPoint().coord.getDh());

                streamDmx.write(dmxFile.getBytes());
            }
        }
        streamDmx.close();

        // Elabora i punti filtrati creando una lista
        // di punti NON flaggati e FLAGGATI di cui scrivere l'hdm

        ArrayList<MeasuredPoint> listPointsFlagged = new ArrayList<MeasuredPoint>();
        ArrayList<MeasuredPoint> listPointsNotFlagged = new ArrayList<MeasuredPoint>();
        ArrayList<MeasuredPoint> listPointsAll = new ArrayList<MeasuredPoint>();


        for (int i=0; i<listPoints.size(); i++)
        {
            tmpPoint = listPoints.get(i);

            // effettua la separazione dei punti su flaggati o non flaggati
            listPointsFlagged.clear();
            listPointsNotFlagged.clear();
            listPointsAll.clear();

            // separa tutti i punti per la distanza tmp
            for (int j=0; j<points.size(); j++)
            {
                // opera solo sui valori coincidenti con la distanza
                pTmp = points.get(j);
                if (Math.abs((pTmp.getDistance() - tmpPoint.getDistance())) < 0.0001)                                     //consente disagli di composizione del double
                {
                    if (pTmp.isFlagged()) listPointsFlagged.add(pTmp);
                        else
                    listPointsNotFlagged.add(pTmp);
                    listPointsAll.add(pTmp);
                }
            }

            // ora scrive l'hdm

            if (listPointsAll.size() >= 1)
            {
                String stringTmp = "";

                // For distance 25 and not-flagged points (offset -1.5, h 99.8) and (2, 100.1), the
                // first line reads 25.000,1.500,99.800,2.000,100.100, with a trailing comma before
                // CR LF.
                stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f,", tmpPoint.getDistance());

                if (listPointsNotFlagged.size() > 0)
                {

                    for (int j=0; j<listPointsNotFlagged.size(); j++)
                    {
                        stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f,%.3f,",  Math.abs((listPointsNotFlagged.get(j).getOffset())), (listPointsNotFlagged.get(j).getPoint().coord.getDh()));
                    }

                    stringTmp += "\r\n";

                    streamHdm.write(stringTmp.getBytes());
                }
                else
                {
                    stringTmp += "\r\n";
                    streamHdm.write(stringTmp.getBytes());
                }

                if (listPointsFlagged.size() > 0)
                {
                    // The leading comma leaves the distance cell empty on the flagged line, so its
                    // pairs line up with the line above.
                    stringTmp = ",";
                    for (int j=0; j<listPointsFlagged.size(); j++)
                    {
                        stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f,%.3f,",  Math.abs((listPointsFlagged.get(j).getOffset())), (listPointsFlagged.get(j).getPoint().coord.getDh()));
                    }
                    stringTmp += "\r\n";
                    streamHdm.write(stringTmp.getBytes());
                }
                else
                {
                    stringTmp = ",";
                    stringTmp += "\r\n";
                    streamHdm.write(stringTmp.getBytes());
                }
            }
        }
        streamHdm.close();
        return true;
    }

    // ---- from ProjectDatabase.5.java ----

    
    

    
    // 写横断面HDM文件
    protected boolean writeHdmFile(String outFileName) throws IOException
    {
    	// 建立hdm文件
        String hdmFileName = outFileName.substring(0, outFileName.length() - 3) + "hdm";

        // If the file cannot be created, the error is printed and false is returned rather than an
        // exception being thrown.
        FileOutputStream fos;
        try{
            fos = new FileOutputStream(hdmFileName);        
        }
        catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}

        // 横断面里程数组
        ArrayList<Double> alHeight = new ArrayList<Double>();
        // 中线点数组
        ArrayList<MeasuredPoint> alTmpListPt = new ArrayList<MeasuredPoint>();
        // 左侧点数组
        ArrayList<MeasuredPoint> alTmpNoneSurvey = new ArrayList<MeasuredPoint>();
        // 右侧点数组
        ArrayList<MeasuredPoint> alTmpSurvey = new ArrayList<MeasuredPoint>();
        // 断面所有点数组
        ArrayList<MeasuredPoint> alTmpBothTemp = new ArrayList<MeasuredPoint>();
        // 输出文本
        String strTemp;
        MeasuredPoint ptiTmp = new MeasuredPoint();

        alTmpListPt.clear();

        // 读取所有横断面点
        for (int i = 0; i < points.size(); i++)
        {
        	MeasuredPoint pt = points.get(i);
            
            boolean bfound = false;

            // 检查里程数组中是否包括当前点的里程，若没有则添加
            for (int iH = 0; iH < alHeight.size(); iH++)
            {
                // Groups use the same 0.0001 tolerance and first-seen order as the other writers.
                if (Math.abs(alHeight.get(iH) - pt.getDistance()) < 1e-4)
                {
                    bfound = true;
                    break;
                }
            }

            if (!bfound)
            {
                alHeight.add(pt.getDistance());
            }
        }

        // 遍历完所有点，若里程数组为空
        if (alHeight.size() == 0)
        {
            fos.close();
            return false;
        }

        // 找出每个里程中线上的点，加入中线点数组alTmpListPt中
        for (int h = 0; h < alHeight.size(); h++)
        {
        	double dh = alHeight.get(h);
        	
            boolean bHasCenter = false;

            for (int i = 0; i < points.size(); i++)
            {
            	MeasuredPoint pt = points.get(i);

                if (Math.abs(pt.getDistance() - dh) > 1e-4)
                    continue;
                
                if (!bHasCenter)
                {
                    ptiTmp = pt;
                    bHasCenter = true;
                }
                else
                {
                	// 取中线的点
                    if (Math.abs(ptiTmp.getOffset()) - Math.abs(pt.getOffset()) > 1e-4)
                    {
                        ptiTmp = pt;
                    }
                }
            }
            if (bHasCenter)
            {
                alTmpListPt.add(ptiTmp);
            }
        }

        // Section numbers start at 1 and rise only for groups that are written, so the first block
        // reads BEGIN,25.000:1 when its distance is 25.
        int idxDadm = 1;
        // 遍历每个横断面
        for (int h = 0; h < alTmpListPt.size(); h++)
        {
        	// 取每个横断面中线点
            MeasuredPoint ptCenter = alTmpListPt.get(h);
            
            // 读取所有点，记录断面中左侧点和右侧点
            alTmpNoneSurvey.clear();
            alTmpSurvey.clear();
            alTmpBothTemp.clear();
            // 断面中所有点
            for (int i = 0; i < points.size(); i++)
            {
                MeasuredPoint pt = points.get(i);

                if (Math.abs(pt.getDistance() - ptCenter.getDistance()) < 1e-4)
                {
	                if (pt.isFlagged()) // 右侧点
	                {
	                    alTmpSurvey.add(pt);
	                }
	                else
	                {
	                	alTmpNoneSurvey.add(pt);
	                }
	                
	                alTmpBothTemp.add(pt);
                }
            }

            // 若此横断面中无点，则继续下个横断面
            if (alTmpBothTemp.size() < 1)
                continue;

            // 输出横断面描述
            strTemp = StringFormatter.formatLocale(Locale.CHINESE, "BEGIN,%.3f:%d\r\n", ptCenter.getDistance(), idxDadm);
            idxDadm++;

            // 左侧点按偏距绝对值从大到小排序
            if (alTmpNoneSurvey.size() > 0)
            {
                int idxMax = 0;
                // Exchange sort, largest absolute offset first, so not-flagged points run from
                // farthest to nearest.
                for (idxMax = 0; idxMax < alTmpNoneSurvey.size() - 1; idxMax++)
                {
                	for (int i = idxMax + 1; i < alTmpNoneSurvey.size(); i++)
                	{
                		// 当前值的绝对值比最大值绝对值还要大
                        if (Math.abs(alTmpNoneSurvey.get(i).getOffset()) > Math.abs(alTmpNoneSurvey.get(idxMax).getOffset()))
                        {
                        	// 交换位置
                        	MeasuredPoint pti = alTmpNoneSurvey.get(idxMax);
                        	
                        	alTmpNoneSurvey.set(idxMax, alTmpNoneSurvey.get(i));
                        	alTmpNoneSurvey.set(i, pti);
                        }
                	}
                }

                // 输出横断面描述
                for (int a = 0; a < alTmpNoneSurvey.size(); a++)
                {
                    // Not-flagged offsets keep their sign, and heights are absolute, not
                    // differences from the reference.
                    strTemp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f,%.3f\r\n", 
                    		alTmpNoneSurvey.get(a).getOffset(), alTmpNoneSurvey.get(a).getPoint().coord.getDh());
                }
                // 输出横断面左侧点
                fos.write(strTemp.getBytes());
            }
            else
                // 输出横断面描述
                fos.write(strTemp.getBytes());

            // 写入中线点
            strTemp = StringFormatter.formatLocale(Locale.CHINESE, "0.000,%.3f\r\n", ptCenter.getPoint().coord.getDh());

            // The reference line always carries offset 0.000, whatever the reference point's own
            // stored offset is.
            fos.write(strTemp.getBytes());

            // 右侧点按偏距绝对值从小到大排序
            if (alTmpSurvey.size() > 0)
            {
                int idxMin = 0;
                // Exchange sort, smallest absolute offset first. Flagged points are then written
                // with absolute offsets.
                for (idxMin = 0; idxMin < alTmpSurvey.size() - 1; idxMin++)
                {
                	for (int i = idxMin + 1; i < alTmpSurvey.size(); i++)
                	{
                		// 当前值的绝对值比最小值绝对值还要小
                        if (Math.abs(alTmpSurvey.get(i).getOffset()) < Math.abs(alTmpSurvey.get(idxMin).getOffset()))
                        {
                        	// 交换位置
                        	MeasuredPoint pti = alTmpSurvey.get(idxMin);
	                    	
	                    	alTmpSurvey.set(idxMin, alTmpSurvey.get(i));
	                    	alTmpSurvey.set(i, pti);	
                        }
                	}
                }

                // 输出横断面
                strTemp = "";
                for (int i = 0; i < alTmpSurvey.size(); i++)
                {
                	strTemp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f,%.3f\r\n",
                            Math.abs(alTmpSurvey.get(i).getOffset()), alTmpSurvey.get(i).getPoint().coord.getDh());
                }

                fos.write(strTemp.getBytes());
            }
            else
            {
                // 输出横断面
                strTemp = "";
                // A group with no flagged points ends with an empty line.
                strTemp += "\r\n";
                fos.write(strTemp.getBytes());
            }
        }

        // 关闭文件
        fos.close();

        LicenseManager.scanMediaFile(hdmFileName, false);
        return true;
    }

    /**
     * Copies column 1 of every DataDictionary row, one CR LF line each, into
     * TempDataDictionary.tmp under the project root, then lets DataDictionary.load parse that
     * file. Returns null when the database is closed, the table is missing, a query fails or load
     * fails. The temporary file is overwritten on each call and is not removed.
     */
    DataDictionary readDataDictionary() throws IOException
    {
        DataDictionary dd = new DataDictionary();
        
    	if (this.database == null || !this.database.isOpen())
    		return null;
        
        String path = ProjectManager.getInstance().getRootPath();
        String tmpFile = path + "/TempDataDictionary.tmp";
        File file = new File(tmpFile);
        if (!file.exists())
        {    
            file.createNewFile();
        }    

        FileOutputStream out = new FileOutputStream(file, false);
        
        String sql;
        Cursor cursor;

        try
        {
            // 检查DataDictionary表是否存在
            sql = "select count(*) from sqlite_master where type='table' and name='DataDictionary';";
            // The table check comes first, so a database without a dictionary returns null before
            // any row is read.
            cursor = this.database.rawQuery(sql, null);
            cursor.moveToFirst();
            if (cursor.getInt(0) > 0)
            {
                closeCursor(cursor);
            } else {
            	closeCursor(cursor);
            	out.close();
                return null;
            }

            sql = StringFormatter.formatLocale(Locale.CHINESE, "select * from DataDictionary;");
            cursor = this.database.rawQuery(sql, null);

            while (cursor.moveToNext())
            {
            	// 读取数据字典文件内容
            	String line = cursor.getString(1);
            	// 写入文件
            	String buff = StringFormatter.formatLocale(Locale.CHINESE, "%s\r\n", line);
            	out.write(buff.getBytes());
            }
            closeCursor(cursor);
        }
        catch (SQLiteException e)
        {
            out.close();
            return null;
        }
            
        out.close();
        
        // load reads the file written above, so the stream has to be closed first for all lines to
        // be on disk.
        if (!dd.load(tmpFile))
        	return null;
        
        return dd;
    }
    
    // 带有条件的导出
    public boolean exportWithFilter(ExportData data)
    {
    	// The passed object replaces the current settings even when writing the file fails, so
    	// later calls keep using it.
    	options = data;
    	
    	if (!writeExportConfig())
    		return false;
    	
    	return true;
    }
    
    // 写配置文件
    public boolean writeExportConfig()
    {
    	String path = projectDir + "/" + "Export.cfg"; 
    	
        try {
			// Export.cfg is built afresh and written in full at this path below.
			org.dom4j.Document doc = org.dom4j.DocumentHelper.createDocument();
			org.dom4j.Element child;
			org.dom4j.Element assist;
			
			child = doc.addElement("HEAD").addElement("DefineFileFormat");
			child.addAttribute("Ver", "1.0.1.1");
			
			// 点类型
			assist = child.addElement("PointTypeFilterPar");
    	    assist.addElement("Assistant").setText(options.assistant + "");
    	    assist.addElement("Calculate").setText(options.calculate + "");
    	    assist.addElement("Control").setText(options.control + "");
    	    assist.addElement("Input").setText(options.input + "");
    	    assist.addElement("Stakeout").setText(options.stakeout + "");
     	    assist.addElement("Survey").setText(options.survey + "");

    	    assist = child.addElement("Point_Export_TransectPar");
     	    assist.addElement("FileType").setText(exportOptions.getFileType() + "");
     	    assist.addElement("SortMode").setText(exportOptions.getSortType() + "");
     	    assist.addElement("DHMode").setText(exportOptions.getHeightDiffType() + "");
     	    // The tolerance is written with three decimals, so the default 0.5 appears as 0.500.
     	    String maxMid = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", exportOptions.getTolerance());
     	    assist.addElement("MaxMidOff").setText(maxMid);
			
			// The XMLWriter is built on System.out and then redirected with setWriter, so the
			// pretty-printed document goes to the file writer.
			FileWriter writer = new FileWriter(path);
			org.dom4j.io.OutputFormat format = org.dom4j.io.OutputFormat.createPrettyPrint();
			// 设置格式化器
			org.dom4j.io.XMLWriter output = new org.dom4j.io.XMLWriter(System.out, format);
			// 调用格式化器的定制方法
			output.setWriter(writer);
			// 格式化输出
			output.write(doc);
			output.close();
			
			writer.close();
			
		} catch (Exception e) {
            return false;
		}

        return true;
    }
    
    // 关闭数据库
    public void closeDatabase()
    {
        // Closes an open handle and scans its file. Failures are swallowed, and the handle is set
        // to null in any case, so a later openDatabase starts fresh.
        if (database != null && database.isOpen())
        {
            try{
                database.close();
                LicenseManager.scanMediaFile(database.getPath(), false);
            }
            catch (Exception ignored){}
            
            database = null;
        }
    }

    // 打开数据库
    public boolean openDatabase(String dbFile)
    {
    	// Opens the named file in the project data directory, adds missing columns and tables, and
    	// refreshes entity attributes from the data dictionary. On success dataFilePath holds only
    	// dbFile; on failure it keeps the full path built below.
    	dbFile = dbFile.trim();
    	if (dbFile.isEmpty())
    		return false;
    	
    	this.dataFilePath = ProjectManager.getInstance().getDataDir() + "/" + dbFile;
        try {
            this.database = Database.open(LicenseManager.getAppContext(), this.dataFilePath);
            
            if (!database.isOpen())
                return false;

            Cursor cursor;
            int c;

            // Missing Point columns are detected by column count, read once before the first three
            // additions. A table with 13 columns therefore receives EntityID, NetConvertType and
            // HostIMEI in one pass.
            cursor = this.database.rawQuery("select * from Point;", null);
            
            c = cursor.getColumnCount();

            // 为旧版本数据库补充字段
            if (c < 14)
                database.execute("ALTER TABLE Point ADD EntityID INT64;");
            if (c < 15)
                database.execute("ALTER TABLE Point ADD COLUMN [NetConvertType] INT DEFAULT -1;");
            if (c < 16)
                database.execute("ALTER TABLE Point ADD [HostIMEI] CHAR;");

            closeCursor(cursor);

            // The count is read again so that the later thresholds see the columns just added. A
            // table with 15 columns first gains HostIMEI, and then columns 17 to 23 here.
            cursor = this.database.rawQuery("select * from Point;", null);

            c = cursor.getColumnCount();

            if (c < 17)
                database.execute("ALTER TABLE Point ADD [TotalxyhDis] DOUBLE DEFAULT 0;");
            if (c < 18)
                database.execute("ALTER TABLE Point ADD [LastxyhDis] DOUBLE DEFAULT 0;");
            if (c < 19)
                database.execute("ALTER TABLE Point ADD [TotalspaceDis] DOUBLE DEFAULT 0;");
            if (c < 20)
                database.execute("ALTER TABLE Point ADD [LastspaceDis] DOUBLE DEFAULT 0;");
            if (c < 21)
                database.execute("ALTER TABLE Point ADD [ElevMask] INT;");
            if (c < 22)
                database.execute("ALTER TABLE Point ADD [StartTime] CHAR;");
            if (c < 23)
                database.execute("ALTER TABLE Point ADD [EndTime] CHAR;");

            closeCursor(cursor);

            // GPSCoordinate and GPSBackup receive the same upgrade blocks, each guarded by its own
            // count threshold and re-queried in between. The order of blocks matters, because each
            // threshold assumes the columns of the earlier blocks exist.
            cursor = this.database.rawQuery("select * from GPSCoordinate;", null);
            
            if (cursor.getColumnCount() < 37)
            {
                this.database.execute("ALTER TABLE GPSCoordinate ADD [CompensationType] INT;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [Pitch] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [Roll] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [Rot] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [GyroX] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [GyroY] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [GyroZ] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [MagneticX] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [MagneticY] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [MagneticZ] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [Magnetic2X] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [Magnetic2Y] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [Magnetic2Z] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [Yaw] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [Yaw2] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [CorrectX] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [CorrectY] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [CorrectH] DOUBLE;");
            }

            closeCursor(cursor);

            cursor = this.database.rawQuery("select * from GPSCoordinate;", null);
            
            if (cursor.getColumnCount() < 55)
            {
            	this.database.execute("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;");
            }
            closeCursor(cursor);
            
            cursor = this.database.rawQuery("select * from GPSCoordinate;", null);
            
            if (cursor.getColumnCount() < 58)
            {
                this.database.execute("ALTER TABLE GPSCoordinate ADD [HostIMEI] CHAR;");
            }
            closeCursor(cursor);
            
            cursor = this.database.rawQuery("select * from GPSBackup;", null);

            if (cursor.getColumnCount() < 37)
            {
                this.database.execute("ALTER TABLE GPSBackup ADD [CompensationType] INT;");
                this.database.execute("ALTER TABLE GPSBackup ADD [Pitch] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [Roll] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [Rot] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [GyroX] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [GyroY] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [GyroZ] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [MagneticX] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [MagneticY] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [MagneticZ] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [Magnetic2X] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [Magnetic2Y] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [Magnetic2Z] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [Yaw] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [Yaw2] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [CorrectX] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [CorrectY] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [CorrectH] DOUBLE;");
            }
            closeCursor(cursor);
            
            cursor = this.database.rawQuery("select * from GPSBackup;", null);
            
            if (cursor.getColumnCount() < 55)
            {
                this.database.execute("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;");
                this.database.execute("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;");
                this.database.execute("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;");
            }
            closeCursor(cursor);
            
            cursor = this.database.rawQuery("select * from GPSBackup;", null);
            
            if (cursor.getColumnCount() < 58)
            {
                this.database.execute("ALTER TABLE GPSBackup ADD [HostIMEI] CHAR;");
            }
            closeCursor(cursor);

            cursor = this.database.rawQuery("select * from Stakeout;", null);
            
            if (cursor.getColumnCount() < 17)
            {
                this.database.execute("ALTER TABLE Stakeout ADD [Sub_HorizontalDis] DOUBLE DEFAULT 0;");
                this.database.execute("ALTER TABLE Stakeout ADD [SublineOffset] INT DEFAULT 0;");
                this.database.execute("ALTER TABLE Stakeout ADD [HostIMEI] CHAR DEFAULT \'\';");
            }
            closeCursor(cursor);

            // 若不存在则新建CalcPtInfo表
            if (!this.tableExists("CalcPtInfo"))
            {
                // CalcPtInfo and Version are created only when tableExists reports them missing,
                // so reopening a database leaves them untouched.
                this.database.execute("CREATE TABLE CalcPtInfo ("
                        + " ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"
                        + " PointID INTEGER DEFAULT (-1),"
                        + " CalcMode INTEGER DEFAULT (-1),"
                        + " ParamS1 CHAR DEFAULT \'\',"
                        + " ParamS2 CHAR DEFAULT \'\',"
                        + " ParamS3 CHAR DEFAULT \'\',"
                        + " ParamS4 CHAR DEFAULT \'\',"
                        + " ParamS5 CHAR DEFAULT \'\',"
                        + " ParamS6 CHAR DEFAULT \'\',"
                        + " ParamF1 DOUBLE DEFAULT 0,"
                        + " ParamF2 DOUBLE DEFAULT 0,"
                        + " ParamF3 DOUBLE DEFAULT 0,"
                        + " ParamF4 DOUBLE DEFAULT 0,"
                        + " ParamF5 DOUBLE DEFAULT 0,"
                        + " ParamF6 DOUBLE DEFAULT 0,"
                        + " ParamF7 DOUBLE DEFAULT 0,"
                        + " ParamF8 DOUBLE DEFAULT 0,"
                        + " ParamF9 DOUBLE DEFAULT 0,"
                        + " ParamF10 DOUBLE DEFAULT 0,"
                        + " ParamI1 INTEGER DEFAULT 0,"
                        + " ParamI2 INTEGER DEFAULT 0,"
                        + " ParamI3 INTEGER DEFAULT 0,"
                        + " ParamI4 INTEGER DEFAULT 0,"
                        + " ParamI5 INTEGER DEFAULT 0,"
                        + " ParamI6 INTEGER DEFAULT 0 "
                        + " );");
            }

            // 若不存在则新建Version表
            if (!this.tableExists("Version"))
            {
                this.database.execute(TableSchema.versionTable);
            }
            
            // The full schema check from DatabaseSchema runs only when LicenseManager reports
            // version 4 or later.
            if (LicenseManager.isVersionAtLeast(4))
            	DatabaseSchema.ensureSchema(this.database); 
        }
        catch (SQLException e)
        {
        	return false;
        }

        try {
			// A dictionary read failure makes the whole open report false, although the handle
			// stays open.
			this.dictionary = this.readDataDictionary();					
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

        if (this.dictionary != null)
        {
            try  
            {
            	// 获取实体列的最新属性值并将其更新到实体列的属性值中
                for (int i = 0; i < this.dictionary.entries.size(); i++)
                {
                    DictionaryEntry e = this.dictionary.entries.get(i);

                    if (e == null) continue;

                    // Each entity's table is Entity_ followed by the entity name. Only its row
                    // with the largest [Index] is read.
                    String cmd = "Entity_%s";
                    String table = StringFormatter.formatLocale(Locale.CHINESE, cmd, e.entity.getName());
                    cmd = "select * from %s where [Index]=(select max([Index]) from %s);";
                    cmd = StringFormatter.formatLocale(Locale.CHINESE, cmd, table, table);

                    // 获取某一实体表最新一条数据
                    Cursor c = database.rawQuery(cmd, null);
	                    
                    if (c.moveToFirst())
                    {
                        // Attribute values start in the third column and are assigned to the
                        // entry's columns in order. The loop stops when the row has no more
                        // columns, leaving the remaining attributes unchanged.
                        int index = 2; // 属性从第3列开始读取

                        for (int nc = 0; nc < e.columns.size(); nc++)
                        {
                            EntityColumn col = e.columns.get(nc);
                            if (col == null) continue;

                            if (index >= c.getColumnCount())
                                break;

                            String cval = c.getString(index++);
                            col.attribute.getField().setAssigned(true);
                            col.attribute.getField().setValue(cval);
                        }
                    }
                    closeCursor(c);
                }
            }
            catch (SQLiteException e)
            {
                return false;
            }
        }

        // From here on dataFilePath holds only the name passed in, not the full path.
        this.dataFilePath = dbFile;

        return true;
    }

    // ---- from ProjectDatabase.6.java ----


	private HostPosData loadGpsCoordinate(String id) {
		// Builds a HostPosData from the GPSCoordinate row with the given trimmed id, bound as a
		// parameter. Returns null for an empty id, a closed database, no matching row or any
		// exception; only the exception is printed.
		id = id.trim();
		if (id.isEmpty()) {
			return null;
		}

		if (database == null || !database.isOpen()) {
			return null;
		}

		try {
			String sql = "select * from GPSCoordinate where ID==?;";

			Cursor cursor = database.rawQuery(sql, new String[]{id});
			HostPosData pos = null;
			if (cursor.moveToNext()) {
				pos = new HostPosData();

				// The column order is fixed: 0 to 10 record, position and corrections; 11 to 20
				// quality and solution; 21 to 24 times; 25 to 27 metrics; 28 receiver; 29 to 31
				// antenna; 32 to 35 base; 36 sensor code; 37 to 53 pose; 54 to 56 corrections; 57
				// device. A row with fewer columns makes the read throw, which gives null.
				pos.recordId = cursor.getString(0);
				pos.index = cursor.getInt(1);
				pos.count = cursor.getInt(2);
				pos.point.setValid(true);
				pos.recordMode = cursor.getInt(3);
				pos.point.getBlh().setDLatitude(cursor.getDouble(4));
				pos.point.getBlh().setDLongitude(cursor.getDouble(5));
				pos.point.getBlh().setDAltitude(cursor.getDouble(6));
				pos.point.setUndulation(cursor.getDouble(7));
				pos.correction.dLatitude = cursor.getDouble(8);
				pos.correction.dLongitude = cursor.getDouble(9);
				pos.correction.dAltitude = cursor.getDouble(10);

				pos.point.setSatInLock(cursor.getInt(11));
				pos.point.setSatInView(cursor.getInt(12));
				pos.point.setHrms(cursor.getDouble(13));
				pos.point.setVrms(cursor.getDouble(14));
				pos.point.setPdop(cursor.getDouble(15));
				pos.point.setHdop(cursor.getDouble(16));
				pos.point.setVdop(cursor.getDouble(17));
				pos.point.setSolutionText(cursor.getString(18));
				pos.point.setSolutionStatus(GnssSolutionStatus.swigToEnum(cursor.getInt(19)));
				pos.point.setDelay(cursor.getInt(20));
				// Date and time are stored in separate columns and are joined with a space before
				// parsing: the local date and time, then the UTC date and time.
				pos.point.setTime(NumberParser.parseDateTime(cursor.getString(21) + " " + cursor.getString(22)));
				pos.point.setGpsTime(NumberParser.parseDateTime(cursor.getString(23) + " " + cursor.getString(24)));
				pos.point.getMetrics().primary = cursor.getFloat(25);
				cursor.getString(26);
				pos.point.getMetrics().secondary = cursor.getFloat(26);
				pos.point.getMetrics().baseline = cursor.getFloat(27);
				pos.receiverId = cursor.getString(28);

				// Column 30 is the measured height stored on the antenna. Column 31 is stored
				// separately as the point's antenna height, and the HTML report shows both.
				MeasureType type = MeasureType.fromCode(cursor.getInt(29));
				double height = cursor.getDouble(31);
				pos.antenna.setMeasureType(type);
				pos.antenna.setHeight(cursor.getDouble(30));
				pos.point.setAntennaHeight(height);

				// The base id is stored as text and converted with NumberParser.toInt.
				pos.point.getRefStation().setId(NumberParser.toInt(cursor.getString(32)));
				pos.point.getRefStation().setLatitude(cursor.getDouble(33));
				pos.point.getRefStation().setLongitude(cursor.getDouble(34));
				pos.point.getRefStation().setAltitude(cursor.getDouble(35));

				int age2 = cursor.getInt(36);
				pos.point.setSensorCode(age2);

				pos.point.getPoseData().setDPitch(cursor.getDouble(37));
				pos.point.getPoseData().setDRoll(cursor.getDouble(38));
				pos.point.getPoseData().setDRot(cursor.getDouble(39));
				pos.point.getPoseData().setDGyro_x(cursor.getDouble(40));
				pos.point.getPoseData().setDGyro_y(cursor.getDouble(41));
				pos.point.getPoseData().setDGyro_z(cursor.getDouble(42));
				pos.point.getPoseData().setDMag_x(cursor.getDouble(43));
				pos.point.getPoseData().setDMag_y(cursor.getDouble(44));
				pos.point.getPoseData().setDMag_z(cursor.getDouble(45));
				pos.point.getPoseData().setDMag_x_2(cursor.getDouble(46));
				pos.point.getPoseData().setDMag_y_2(cursor.getDouble(47));
				pos.point.getPoseData().setDMag_z_2(cursor.getDouble(48));
				pos.point.getPoseData().setDYaw(cursor.getDouble(49));
				pos.point.getPoseData().setDYaw_2(cursor.getDouble(50));
				pos.point.getPoseData().setDCorrect_x(cursor.getDouble(51));
				pos.point.getPoseData().setDCorrect_y(cursor.getDouble(52));
				pos.point.getPoseData().setDCorrect_h(cursor.getDouble(53));
				pos.correction.dx = cursor.getDouble(54);
				pos.correction.dy = cursor.getDouble(55);
				pos.correction.dh = cursor.getDouble(56);
				pos.deviceId = cursor.getString(57);
			}

			closeCursor(cursor);

			return pos;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Reloads records from every Point row, including columns 14 to 19. Returns false only when
	 * there is no open handle; a read error is swallowed and the rows read so far are kept.
	 */
	private boolean loadPoints(int projectPointType) {
		if (database == null) {
			return false;
		}

		if (!database.isOpen()) {
			return false;
		}

		records.clear();

		// The read is wrapped in a transaction that is always ended in the finally block. It is
		// marked successful only when the loop completes.
		database.beginTransaction();

		try {
			String sql;

			sql = StringFormatter.formatLocale(Locale.CHINESE, "select * from Point;");
			Cursor cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				PointRecord point = new PointRecord();
				point.pointId = cursor.getInt(0);
				point.name = cursor.getString(1);
				point.code = cursor.getString(2);
				point.blh.setDLatitude(cursor.getDouble(3));
				point.blh.setDLongitude(cursor.getDouble(4));
				point.blh.setDAltitude(cursor.getDouble(5));
				point.xyh.setDx(cursor.getDouble(6));
				point.xyh.setDy(cursor.getDouble(7));
				point.xyh.setDh(cursor.getDouble(8));
				point.coordinateType = cursor.getInt(9);
				point.pointType = cursor.getInt(10);

				String checkFlag = cursor.getString(11);
				if (checkFlag.equals("0")) {
					point.enabled = false;
				} else {
					point.enabled = true;
				}

				point.gpsId = cursor.getString(12);
				point.entityId = cursor.getInt(13);
				point.netConvertType = cursor.getInt(14);
				point.hostImei = cursor.getString(15);
				point.totalXyhDis = cursor.getDouble(16);
				point.lastXyhDis = cursor.getDouble(17);
				point.totalSpaceDis = cursor.getDouble(18);
				point.lastSpaceDis = cursor.getDouble(19);

				records.add(point);
			}

			database.setTransactionSuccessful();
		} catch (Exception e) {
			// the points read so far are kept
		} finally {
			database.endTransaction();
		}

		return true;
	}

	/**
	 * Fills covariance from the Covariance row with the given id. Returns false for an empty id, a
	 * closed database, a missing table or an error. When no row matches it returns true and leaves
	 * covariance unchanged.
	 */
	public boolean loadCovariance(String id, GevcvInfo covariance) {
		id = id.trim();
		if (id.isEmpty()) {
			return false;
		}

		if (!database.isOpen()) {
			return false;
		}

		if (!tableExists("Covariance")) {
			return false;
		}

		try {
			String sql = "select * from Covariance where ID==?;";
			Cursor cursor = database.rawQuery(sql, new String[]{id});
			if (cursor.moveToNext()) {
				covariance.xx = cursor.getDouble(1);
				covariance.xy = cursor.getDouble(2);
				covariance.xz = cursor.getDouble(3);
				covariance.yx = cursor.getDouble(4);
				covariance.yy = cursor.getDouble(5);
				covariance.yz = cursor.getDouble(6);
				covariance.zx = cursor.getDouble(7);
				covariance.zy = cursor.getDouble(8);
				covariance.zz = cursor.getDouble(9);
			} else {
				closeCursor(cursor);
				return true;
			}

			closeCursor(cursor);
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	// Writes the surveyed points with their GNSS details to a CSV file
	public boolean exportPoints(String path, String encoding) {
		// Writes a 36-column CSV of surveyed points with plane, geographic and WGS84 XYZ
		// coordinates, base station data, antenna data, epoch and timing values, and quality
		// values. Header and values share one order.
		path = path.trim();
		if (path.isEmpty()) {
			return false;
		}

		if (database == null) {
			return false;
		}

		if (!database.isOpen()) {
			return false;
		}

		FileOutputStream out;
		Cursor cursor = null;

		try {
			out = new FileOutputStream(path);

			String title = "PointID,Name,Code,Role,x,y,h,B,L,H,WGS84 X,WGS84 Y,WGS84 Z,BaseStation,";
			title += "BaseLatitude,BaseLongitude,BaseAltitude,";
			title += "Antenna Type,Antenna Height,Corrected Antenna Height,Survey Method,";
			title += "Epoch,StartTime,EndTime,PDOP,HDOP,VDOP,Observed Satellite Num,Used Satellite Num,";
			title += "Solve Status,RMS,HRMS,VRMS,Elevmask,Worst Diff Age,Best Diff Age";

			out.write((title + "\r\n").getBytes(encoding));

			// id is raised for every row read, including skipped rows, so the PointID column
			// follows row position. A point in the fifth row is written with id 5 even when rows 1
			// to 4 were skipped.
			int id = 0;

			try {
				String sql = "select * from Point;";
				cursor = database.rawQuery(sql, null);

				while (cursor.moveToNext()) {
					id++;

					/******************* 一、点属性 ************************/
					PointRecord point = new PointRecord();
					point.pointId = cursor.getInt(0);
					point.name = cursor.getString(1);
					point.code = cursor.getString(2);
					point.blh.setDLatitude(cursor.getDouble(3));
					point.blh.setDLongitude(cursor.getDouble(4));
					point.blh.setDAltitude(cursor.getDouble(5));
					point.xyh.setDx(cursor.getDouble(6));
					point.xyh.setDy(cursor.getDouble(7));
					point.xyh.setDh(cursor.getDouble(8));
					point.coordinateType = cursor.getInt(9);
					point.pointType = cursor.getInt(10);
					String checkFlag = cursor.getString(11);
					if (checkFlag.equals("0")) {
						point.enabled = false;
					} else {
						point.enabled = true;
					}
					point.gpsId = cursor.getString(12);
					point.entityId = cursor.getInt(13);
					point.elevMask = cursor.getInt(20);
					point.startTime = cursor.getString(21);
					point.endTime = cursor.getString(22);

					// The row is skipped when it is flagged enabled, is not point type 1, has no
					// GPS id or has no GPSCoordinate row.
					if (point.enabled) {
						continue;
					}

					HostPosData hostPos = null;
					GnssRefStationData refStation = null;
					AgeRange coordinateType = null;
					String pointType;
					double[] gx = new double[1];
					double[] gy = new double[1];
					double[] gz = new double[1];

					if (point.pointType != 1) {
						continue;
					}

					if (point.gpsId.isEmpty()) {
						continue;
					}

					hostPos = loadGpsCoordinate(point.gpsId);
					if (hostPos == null) {
						continue;
					}
					refStation = hostPos.point.getRefStation();

					// The epoch count and the age range come from PointQueries for this GPS id.
					// The worst and best ages close each line.
					int age = PointQueries.countEpochs(database, point.gpsId);
					coordinateType = PointQueries.findAgeRange(database, point.gpsId);

					switch (point.pointType) {
						case 0:
							pointType = "Assistant";
							break;
						case 1:
							pointType = "Survey";
							break;
						case 2:
							pointType = "Control";
							break;
						case 3:
							pointType = "Input";
							break;
						case 4:
							pointType = "Calculate";
							break;
						case 5:
							pointType = "Stakeout";
							break;
						case 6:
							pointType = "Screen";
							break;
						default:
							pointType = "Survey";
							break;
					}

					/******************* 六、写数据 ************************/
					String pointData = StringFormatter.formatLocale(Locale.CHINESE, "%d,%s,%s,%s,%.4f,%.4f,%.4f,%s,%s,%.3f", id,
							point.name, point.code, pointType,
							NumberParser.convertLength(point.xyh.getDx()),
							NumberParser.convertLength(point.xyh.getDy()),
							NumberParser.convertLength(point.xyh.getDh()),
							AngleConverter.formatAngle(point.blh.getDLatitude(),
									2, 10).replace("°", "d").replace("′", "m").replace("″", "s"),
							AngleConverter.formatAngle(point.blh.getDLongitude(),
									2, 10).replace("°", "d").replace("′", "m").replace("″", "s"),
							NumberParser.convertLength(point.blh.getDAltitude())
					);

					// blhToXyz returns through one-element arrays, so the XYZ values are read from
					// index 0 afterwards.
					NumberParser.blhToXyz(point.blh.getDLatitude(),
							point.blh.getDLongitude(),
							point.blh.getDAltitude(),
							gx, gy, gz);

					String baseData = StringFormatter.formatLocale(Locale.CHINESE, "%.4f,%.4f,%.4f,%d,%s,%s,%.4f",
							gx[0], gy[0], gz[0],
							hostPos.point.getRefStation().getId(),
							AngleConverter.formatAngle(refStation.getLatitude(),
									2, 10).replace("°", "d").replace("′", "m").replace("″", "s"),
							AngleConverter.formatAngle(refStation.getLongitude(),
									2, 10).replace("°", "d").replace("′", "m").replace("″", "s"),
							NumberParser.convertLength(refStation.getAltitude())
					);

					// The Antenna Type cell is the name that getAntennaName finds for the receiver
					// id, or empty when there is none.
					String antennaType = hostPos.receiverId;
					String antennaName = getAntennaName(antennaType);
					String antennaHeight = StringFormatter.formatLocale(Locale.CHINESE, "%s,%.4f,%.4f,%s",
							antennaName, hostPos.antenna.getHeight(), hostPos.point.getAntennaHeight(),
							hostPos.antenna.getMeasureType().toString());

					// Observed satellites come from getSatInView and used satellites from
					// getSatInLock, matching the header order.
					String groupReturn = StringFormatter.formatLocale(Locale.CHINESE, "%d,%s,%s,%.3f,%.3f,%.3f,%d,%d",
							age, point.startTime, point.endTime, hostPos.point.getPdop(), hostPos.point.getHdop(),
							hostPos.point.getVdop(), hostPos.point.getSatInView(), hostPos.point.getSatInLock());

					String pitch = StringFormatter.formatLocale(Locale.CHINESE, "%s,%.4f,%.4f,%.4f,%d,%d,%d",
							hostPos.point.getSolutionStatus(), hostPos.point.getRms(), hostPos.point.getHrms(),
							hostPos.point.getVrms(), point.elevMask, coordinateType.worst, coordinateType.best);

					String group = StringFormatter.formatLocale(Locale.CHINESE, "%s,%s,%s,%s,%s\r\n",
							pointData, baseData, antennaHeight, groupReturn, pitch);

					out.write(group.getBytes(encoding));

				}

			} catch (SQLiteException e) {
				// On an SQLite error the stream is closed, with close errors ignored, and the file
				// is deleted. Any other exception also deletes the file.
				try {
					out.close();
				} catch (Exception closeError) {
				}
				deleteFile(path);
				return false;
			}

			out.close();
		} catch (Exception e) {
			deleteFile(path);
			return false;
		} finally {
			closeCursor(cursor);
		}

		// The scan runs only after the stream is closed. If it throws, the finished file is
		// deleted and false is returned.
		try {
			LicenseManager.scanMediaFile(path, false);
		} catch (Exception e) {
			deleteFile(path);
			closeCursor(cursor);
			return false;
		}

		return true;
	}

	/**
	 * Returns an empty string for null and for names whose last dot is absent or the first
	 * character. For example, job.db gives job.
	 */
	public static String stripExtension(String filePath) {
		if (filePath == null) return "";

		File file = new File(filePath);
		String filename = file.getName();
		int i = filename.lastIndexOf('.');

		if ((i > 0)) {
			return filePath.substring(0, i);
		} else {
			return "";
		}
	}

    // ---- from ProjectDatabase.7.java ----


	
	

	/*以下是导出功能 -------------------------------------------------------------------------------*/
	public boolean exportHtmlReport(String filePath, String charsetName) {

		// Writes an HTML report with basic project data, the coordinate system parameters and one
		// table row per surveyed point, and then opens it in a viewer. Returns false for an empty
		// path, a closed database or any failure while writing, in which case the file is deleted.
		filePath.trim();
		if (filePath.isEmpty()) {
			return false;
		}
		
		if (database == null ||
			!database.isOpen()) {
			return false;
		}
		
		String szTmp = "";
		
		Cursor cursor = null;
		HostPosData pos = null;
		FileOutputStream fileOutputStream = null;
		Context context = null;
		
		try {
			
			// The application context from LicenseManager is used here, not the one passed to the
			// constructor, both for string resources and for starting the viewer.
			context = LicenseManager.getAppContext();
			fileOutputStream = new FileOutputStream(filePath);
			
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The report time is the device's current local time, formatted with SimpleDateFormat
			// in the default locale.
			String szReportTime = simpleDateFormat.format(calendar.getTime());

			CoordinateSystemManager coordManager = CoordinateSystemManager.getInstance();
			CoordinateSystem_Parameter coordinateSystem_Parameter = coordManager.toParameter();
			CoordinateSystem_EllipsoidParameter ellipsoidParameter = coordinateSystem_Parameter.getEllipsoidPar();
			CoordinateSystem_SevenParameter sevenParameter = coordinateSystem_Parameter.getSevenPar();
			CoordinateSystem_ProjectParameter projectParameter = coordinateSystem_Parameter.getProjectPar();
			CoordinateSystem_GeoidPar geoidPar = coordinateSystem_Parameter.getGeoidPar();
			
			String szCoordinateSystemName = coordinateSystem_Parameter.getStrName();
			String szEllipsoidParameterName = ellipsoidParameter.getStrName();
			String szEllipsoidDa = StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", ellipsoidParameter.getDa());
			String szEllipsoidDf = StringFormatter.formatLocale(Locale.ENGLISH, "%.7f", ellipsoidParameter.getDf());
			
			String ellipsoipParameterHtmlSnippet = "";
			int nProjectionType = projectParameter.getNType();
			// When ProjectionNames.isSupported returns true no projection rows are added. The
			// switch below runs only for the other projection types.
			if (ProjectionNames.isSupported(nProjectionType)) {
				
			} else {
				switch (CoordinateSystem_ProjectType.swigToEnum(nProjectionType)) {
				case ProjectType_GAUSS:
					String szProjectionTypeGauss = context.getString(R.string.spinner_item_projection_type_gaussian);
					// Gauss and transverse Mercator output central meridian and reference latitude
					// in degree-minute-second format, false northing and easting from DTx and DTy,
					// the scale factor, and a projection height that is always 0.
					String szCentralMeridianGauss = AngleConverter.formatAngle(projectParameter.getDCentralMeridian(), AngleFormat.FORMAT_ANGLE_DU_FENMIAO.getCode(), 6);
					String szReferenceLatitudeGauss = AngleConverter.formatAngle(projectParameter.getDReferenceLatitude(), AngleFormat.FORMAT_ANGLE_DU_FENMIAO.getCode(), 6);
					String szGaussTx = StringFormatter.format("%.3f", NumberParser.toDisplayValue(projectParameter.getDTx()));
					String szGaussTy = StringFormatter.format("%.3f", NumberParser.toDisplayValue(projectParameter.getDTy()));
					String szGaussK = StringFormatter.format("%.6f", projectParameter.getDTK());
					String szGaussH = StringFormatter.format("%.2f", NumberParser.toDisplayValue(0.0));
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th rowspan=\"7\">Projections Parameter</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Projections Mode</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionTypeGauss + "</td></tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Central Meridian (dd.mmsss)</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szCentralMeridianGauss + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<tr >\r\n";
					ellipsoipParameterHtmlSnippet += "<th>False Northing</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szGaussTx + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<tr >\r\n";
					ellipsoipParameterHtmlSnippet += "<th>False Easting</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szGaussTy + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Scale Factor</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szGaussK + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Projection Height</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szGaussH + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Latitude of Origin (dd.mmsss)</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szReferenceLatitudeGauss + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					break;
				case PRJ_TRANSVERSE_MERCATOR:
					String szProjectionTypePRJ_TRANSVERSE_MERCATOR = context.getString(R.string.spinner_item_projection_type_tm);
					String szCentralMeridian = AngleConverter.formatAngle(projectParameter.getDCentralMeridian(), AngleFormat.FORMAT_ANGLE_DU_FENMIAO.getCode(), 6);
					String szProjectionReferenceLatitude = AngleConverter.formatAngle(projectParameter.getDReferenceLatitude(), AngleFormat.FORMAT_ANGLE_DU_FENMIAO.getCode(), 6);
					String szProjectionTx = StringFormatter.format("%.3f", NumberParser.toDisplayValue(projectParameter.getDTx()));
					String szProjectionTy = StringFormatter.format("%.3f", NumberParser.toDisplayValue(projectParameter.getDTy()));
					String szProjectionK = StringFormatter.format("%.6f", projectParameter.getDTK());
					String szProjectionH = StringFormatter.format("%.2f", NumberParser.toDisplayValue(0.0));
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th rowspan=\"7\">Projections Parameter</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Projections Mode</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionTypePRJ_TRANSVERSE_MERCATOR + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Central Meridian (dd.mmsss)</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szCentralMeridian + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<tr >\r\n";
					ellipsoipParameterHtmlSnippet += "<th>False Northing</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionTx + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<tr >\r\n";
					ellipsoipParameterHtmlSnippet += "<th>False Easting</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionTy + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Scale Factor</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionK + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Projection Height</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionH + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Latitude of Origin (dd.mmsss)</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionReferenceLatitude + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					break;
				// The southern transverse Mercator and UTM cases add only the mode and the central
				// meridian. The remaining named cases add only the mode.
				case PRJ_TRANSVERSE_MERCATOR_SOUTH:
					String szProjectionTypePRJ_TRANSVERSE_MERCATOR_SOUTH = context.getString(R.string.spinner_item_projection_type_tm_south);
					String szCentralMeridianSouth = AngleConverter.formatAngle(projectParameter.getDCentralMeridian(), AngleFormat.FORMAT_ANGLE_DU_FENMIAO.getCode(), 6);
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th rowspan=\"7\">Projections Parameter</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Projections Mode</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionTypePRJ_TRANSVERSE_MERCATOR_SOUTH + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Central Meridian (dd.mmsss)</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szCentralMeridianSouth + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					break;
				case PRJ_UTM:
					String szProjectionTypePRJ_UTM = context.getString(R.string.spinner_item_projection_type_utm);
					String szCentralMeridianUTM = AngleConverter.formatAngle(projectParameter.getDCentralMeridian(), AngleFormat.FORMAT_ANGLE_DU_FENMIAO.getCode(), 6);
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th rowspan=\"7\">Projections Parameter</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Projections Mode</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionTypePRJ_UTM + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Central Meridian (dd.mmsss)</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szCentralMeridianUTM + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					break;
				case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
					String szProjectionTypePRJ_LAMBERT_CONFORMAL_CONIC_1SP = context.getString(R.string.spinner_item_projection_type_Lambert_1);
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th rowspan=\"7\">Projections Parameter</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Projections Mode</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionTypePRJ_LAMBERT_CONFORMAL_CONIC_1SP + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					break;
				case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
					String szProjectionTypePRJ_LAMBERT_CONFORMAL_CONIC_2SP = context.getString(R.string.spinner_item_projection_type_Lambert_2);
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th rowspan=\"7\">Projections Parameter</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Projections Mode</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionTypePRJ_LAMBERT_CONFORMAL_CONIC_2SP + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					break;
				case PRJ_STERE:
					String szProjectionTypePRJ_STERE = context.getString(R.string.spinner_item_projection_type_stereo);
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th rowspan=\"7\">Projections Parameter</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Projections Mode</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionTypePRJ_STERE + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					break;
				case PRJ_STEREA:
					String szProjectionTypePRJ_STEREA = context.getString(R.string.spinner_item_projection_type_stereoa);
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th rowspan=\"7\">Projections Parameter</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Projections Mode</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionTypePRJ_STEREA + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					break;
				case PRJ_CASSINI:
					String szProjectionTypePRJ_CASSINI = context.getString(R.string.spinner_item_projection_type_cassini_soldner);
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th rowspan=\"7\">Projections Parameter</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Projections Mode</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionTypePRJ_CASSINI + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					break;
				case PRJ_SOMERC:
					String szProjectionTypePRJ_SOMERC = context.getString(R.string.spinner_item_projection_type_oblique_mercator);
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th rowspan=\"7\">Projections Parameter</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Projections Mode</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionTypePRJ_SOMERC + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					break;
				case PRJ_OMERC:
					String szProjectionTypePRJ_OMERC = context.getString(R.string.spinner_item_projection_type_hotine_oblique_mercator);
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th rowspan=\"7\">Projections Parameter</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Projections Mode</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionTypePRJ_OMERC + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					break;
				case PRJ_KROVAK:
					String szProjectionTypePRJ_KROVAK = context.getString(R.string.spinner_item_projection_type_krovak_oblique_conic_conformal);
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th rowspan=\"7\">Projections Parameter</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Projections Mode</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionTypePRJ_KROVAK + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					break;
				default:
					// An unknown projection type prints n/a as its mode.
					String szProjectionTypeNone = "n/a";
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th rowspan=\"7\">Projections Parameter</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Projections Mode</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionTypeNone + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					break;
				}
			}
			
			String sevenHtml = "";
			// Seven-parameter rows are added only when the parameter set is in use. Mode 0 is
			// Bursa-Wolf, 1 is Bursa-Wolf (strict), and any other value is Helmert.
			if (sevenParameter.getBUse()) {
				String sevenParamModeName = "Helmert";
				switch (sevenParameter.getNMode()) {
				case 0:
					sevenParamModeName = "Bursa-Wolf";
					break;
				case 1:
					sevenParamModeName = "Bursa-Wolf (strict)";
					break;
				default:
					sevenParamModeName = "Helmert";
					break;
				}
				String sevenDx = StringFormatter.format("%.1f", NumberParser.toDisplayValue(sevenParameter.getDdX()));
				String sevenDy = StringFormatter.format("%.1f", NumberParser.toDisplayValue(sevenParameter.getDdY()));
				String sevenDz = StringFormatter.format("%.1f", NumberParser.toDisplayValue(sevenParameter.getDdZ()));
				// Rotations are multiplied by 3600 for the seconds columns, so 0.0001 becomes
				// 0.3600000000. The scale is multiplied by 1e6 for ppm, so 2.5e-6 becomes 2.5.
				String sevenDRx = StringFormatter.formatLocale(Locale.CHINESE, "%.10f", sevenParameter.getDRX() * 3600);
				String sevenDRy = StringFormatter.formatLocale(Locale.CHINESE, "%.10f", sevenParameter.getDRY() * 3600);
				String sevenDRz = StringFormatter.formatLocale(Locale.CHINESE, "%.10f", sevenParameter.getDRZ() * 3600);
				String sevenScale = StringFormatter.formatLocale(Locale.CHINESE, "%.1f", sevenParameter.getDK() * 1.0e6);
				sevenHtml = "<tr>\r\n" + "<th rowspan=\"8\">Seven Parameter</th>\r\n" + "<th>Mode</th>\r\n" + "<td>"
						+ sevenParamModeName + "</td></tr>\r\n" + "<tr>\r\n" + "<th>ΔX</th>\r\n" + "<td>" + sevenDx
						+ "</td>\r\n" + "</tr>\r\n" + "<tr>\r\n" + "<th>ΔY</th>\r\n" + "<td>" + sevenDy + "</td>\r\n"
						+ "</tr>\r\n" + "<tr>\r\n" + "<th>ΔZ</th>\r\n" + "<td>" + sevenDz + "</td>\r\n" + "</tr>\r\n"
						+ "<tr>\r\n" + "<th>Δα(s)</th>\r\n" + "<td>" + sevenDRx + "</td>\r\n" + "</tr>\r\n"
						+ "<tr>\r\n" + "<th>Δβ(s)</th>\r\n" + "<td>" + sevenDRy + "</td>\r\n" + "</tr>\r\n"
						+ "<tr>\r\n" + "<th>Δγ(s)</th>\r\n" + "<td>" + sevenDRz + "</td>\r\n" + "</tr>\r\n"
						+ "<tr>\r\n" + "<th>Scale(ppm)</th>\r\n" + "<td>" + sevenScale + "</td>\r\n" + "</tr>\r\n"
						+ "<tr>";

			}
			
			// Without a geoid, both geoid cells read (none). With one, mode 1 is biquadratic, 2 is
			// double spline, and any other value is bilinear.
			boolean bUseGeoid = geoidPar.getBUse();
			String szGeoidParameter = "(none)";
			String szGeoidFile = "(none)";
			if (bUseGeoid) {
				switch (geoidPar.getNGeoidMode()) {
				case 1:
					szGeoidParameter = context.getString(R.string.spinner_item_geoid_mode_biquadratic);
					break;
				case 2:
					szGeoidParameter = context.getString(R.string.spinner_item_geoid_mode_double_spline);
					break;
				default:
					szGeoidParameter = context.getString(R.string.spinner_item_geoid_mode_bilinear);
					break;
				}
				szGeoidFile = geoidPar.getSzGeoidFile();
			}
			
			String geoidHtmlSnippet = "";
			geoidHtmlSnippet += "<tr>\r\n";
			geoidHtmlSnippet +="<th rowspan=\"2\">Geoid File</th>\r\n";
			geoidHtmlSnippet +="<th>Mode</th>\r\n";
			geoidHtmlSnippet +="<td>" + szGeoidParameter + "</td></tr>\r\n";
			geoidHtmlSnippet +="<tr>\r\n";
			geoidHtmlSnippet +="<th>File</th>\r\n";
			geoidHtmlSnippet +="<td>"+ szGeoidFile +"</td>\r\n";
			geoidHtmlSnippet +="</tr>\r\n";

			szTmp = "";
			szTmp +="<head>\r\n";
			szTmp +="<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\r\n";
			szTmp +="<title>GPS measurement report</title>\r\n";
			szTmp +="<style type=\"text/css\">\r\n";
			szTmp +="<!--\n";
			szTmp +=".STYLE4 {color: #FF0000}\r\n";
			szTmp +=".STYLE5 {color: #225AD9}\r\n";
			szTmp +=".STYLE_CAPTION {font-size:18;color:#225AD9;}\r\n";
			szTmp +="-->\r\n";
			szTmp +="</style>\r\n";
			szTmp +="</head>\r\n";
			szTmp +="\r\n";
			fileOutputStream.write(szTmp.getBytes(charsetName));

			szTmp = "";
			szTmp +="<body>\r\n";
			szTmp +="<h3 align=\"center\" class=\"STYLE5\">DOL file format(html)</h2>\r\n";
			szTmp +="<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
			szTmp +="<caption class=\"STYLE_CAPTION\">Basic Information</caption>\r\n";
			szTmp +="<tr>\r\n";
			szTmp +="<th >Project Name</th>\r\n";
			// The project name and data file cells depend on dataFilePath, which after
			// openDatabase holds only the file name given to it.
			szTmp +="<td>" + stripExtension(dataFilePath) + "</td>\r\n";
			szTmp +="</tr>\r\n";
			szTmp +="<tr>\r\n";
			szTmp +="<th >Current Data File:</th>\r\n";
			szTmp +="<td>"+ new File(dataFilePath).getName() +"</td>\r\n";
			szTmp +="</tr>\r\n";
			szTmp +="<tr>\r\n";
			szTmp +="<th >Operator</th>\r\n";
			szTmp +="<td>"+ ProjectManager.getInstance().getOperator() +"</td>\r\n";
			szTmp +="</tr>\r\n";
			szTmp +="<tr>\r\n";
			szTmp +="<th >Report Time</th>\r\n";
			szTmp +="<td>"+ szReportTime +"</td>\r\n";
			szTmp +="</tr>\r\n";
			szTmp +="</table>\r\n";
			szTmp +="</br>\r\n";
			szTmp +="</br>\r\n";
			fileOutputStream.write(szTmp.getBytes(charsetName));

			szTmp = "";
			szTmp +="<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
			szTmp +="<caption class=\"STYLE_CAPTION\">Coordinate System</caption>\r\n";
			szTmp +="<tr>\r\n";
			szTmp +="<th>Coordinate system name</th>\r\n";
			szTmp +="<td colspan=\"2\">"+ szCoordinateSystemName +"</td></tr>\r\n";
			szTmp +="<tr>\r\n";
			szTmp +="<th rowspan=\"3\">Ellipsoid Parameter</th>\r\n";
			szTmp +="<th>Ellipsoid Name</th>\r\n";
			szTmp +="<td>"+ szEllipsoidParameterName +"</td></tr>\r\n";
			szTmp +="<tr>\r\n";
			szTmp +="<th>Semimajor axis</th>\r\n";
			szTmp +="<td>"+ szEllipsoidDa +"</td>\r\n";
			szTmp +="</tr>\r\n";
			szTmp +="<tr>\r\n";
			szTmp +="<th>1/f</th>\r\n";
			szTmp +="<td>"+ szEllipsoidDf +"</td>\r\n";
			szTmp +="</tr>\r\n";

			szTmp += ellipsoipParameterHtmlSnippet;
			szTmp += sevenHtml;
			szTmp += geoidHtmlSnippet;

			szTmp +="</table>\r\n";
			szTmp +="</br></br>\r\n";
			fileOutputStream.write(szTmp.getBytes(charsetName));
			
			szTmp = "";
			szTmp +="<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
			szTmp +="<caption class=\"STYLE_CAPTION\">Survey Point</caption>\r\n";
			szTmp +="<tr>\r\n";
			szTmp +="<th>No.</th>\r\n";
			szTmp +="<th>PointName</th>\r\n";
			szTmp +="<th>Code</th>\r\n";
			szTmp +="<th>Data Type</th>\r\n";
			szTmp +="<th>Northing</th>\r\n";
			szTmp +="<th>Easting</th>\r\n";
			szTmp +="<th>Elevation</th>\r\n";
			szTmp +="<th>Latitude</th>\r\n";
			szTmp +="<th>Longitude</th>\r\n";
			szTmp +="<th>Altitude</th>\r\n";
			szTmp +="<th>Base ID</th>\r\n";
			szTmp +="<th>Base Latitude</th>\r\n";
			szTmp +="<th>Base Longitude</th>\r\n";
			szTmp +="<th>Base Altitude</th>\r\n";
			szTmp +="<th>Base Northing</th>\r\n";
			szTmp +="<th>Base Easting</th>\r\n";
			szTmp +="<th>Base Height</th>\r\n";
			szTmp +="<th>Base Distance</th>\r\n";
			szTmp +="<th>Receiver S/N</th>\r\n";
			szTmp +="<th>Measured Height</th>\r\n";
			szTmp +="<th>Measurement Type</th>\r\n";
			szTmp +="<th>Antenna Height</th>\r\n";
			szTmp +="<th>Epoch</th>\r\n";
			szTmp +="<th>Start Time</th>\r\n";
			szTmp +="<th>End Time</th>\r\n";
			szTmp +="<th>Solution State</th>\r\n";
			szTmp +="<th>PDOP</th>\r\n";
			szTmp +="<th>HDOP</th>\r\n";
			szTmp +="<th>VDOP</th>\r\n";
			szTmp +="<th>Satellites tracked</th>\r\n";
			szTmp +="<th>Satellites in solution</th>\r\n";
			szTmp +="<th>HRMS</th>\r\n";
			szTmp +="<th>VRMS</th>\r\n";
			szTmp +="<th>Cut-off Angle</th>\r\n";
			szTmp +="<th>AGE(Best)</th>\r\n";
			szTmp +="<th>AGE(Worst)</th>\r\n";
			
			szTmp +="</tr>\r\n";
			fileOutputStream.write(szTmp.getBytes(charsetName));

			// 获取点数据库中所有记录
			cursor = database.rawQuery("select * from Point;", null);

			// nRecordNo counts every Point row read, so the No. column follows row position even
			// when earlier rows were skipped.
			int nRecordNo = 0;
			
			String szPointType = "";
			while (cursor.moveToNext()) {
				
				// 遍历一条记录
				nRecordNo++;

				PointRecord pointRecord = new PointRecord();
				pointRecord.pointId = cursor.getInt(0);
				pointRecord.name = cursor.getString(1);
				pointRecord.code = cursor.getString(2);
				pointRecord.blh.setDLatitude(cursor.getDouble(3));
				pointRecord.blh.setDLongitude(cursor.getDouble(4));
				pointRecord.blh.setDAltitude(cursor.getDouble(5));
				pointRecord.xyh.setDx(cursor.getDouble(6));
				pointRecord.xyh.setDy(cursor.getDouble(7));
				pointRecord.xyh.setDh(cursor.getDouble(8));
				pointRecord.coordinateType = cursor.getInt(9);
				pointRecord.pointType = cursor.getInt(10);

				if (cursor.getString(11).equals("0")) {
					pointRecord.enabled = false;
				} else {
					pointRecord.enabled = true;
				}

				pointRecord.gpsId = cursor.getString(12);
				pointRecord.entityId = cursor.getInt(13);
				pointRecord.elevMask = cursor.getInt(20);
				pointRecord.startTime = cursor.getString(21);
				pointRecord.endTime = cursor.getString(22);
				
				// A row is written only for a point that is not flagged enabled, has point type 1
				// and a GPS id, and has a GPSCoordinate row.
				if (pointRecord.enabled == false && // 没有删除
					pointRecord.pointType == 1 && // 是测量点
					!pointRecord.gpsId.isEmpty()) { // 是GPS原始观测数据
					pos = loadGpsCoordinate(pointRecord.gpsId);
					if (pos == null) {
						continue;
					}

					GnssRefStationData gnssRefStationData = pos.point.getRefStation(); 
					int nEpochCount = PointQueries.countEpochs(database, pointRecord.gpsId);
					AgeRange ageRange = PointQueries.findAgeRange(database, pointRecord.gpsId);

					switch (pointRecord.pointType) {
					case 0:
						szPointType = "Assistant";
						break;
					case 1:
						szPointType = "Survey";
						break;
					case 2:
						szPointType = "Control";
						break;
					case 3:
						szPointType = "Input";
						break;
					case 4:
						szPointType = "Calculate";
						break;
					case 5:
						szPointType = "Stakeout";
						break;
					case 6:
						szPointType = "Screen";
						break;
					default:
						szPointType = "Survey";
						break;
					}

					// Northing is written from x and easting from y, in the header's order
					// Northing, Easting, Elevation.
					String szEasting = StringFormatter.format("%.4f", NumberParser.toDisplayValue(pointRecord.xyh.getDy()));
					String szNorthing = StringFormatter.format("%.4f", NumberParser.toDisplayValue(pointRecord.xyh.getDx()));
					String szHeight = StringFormatter.format("%.4f", NumberParser.toDisplayValue(pointRecord.xyh.getDh()));
					String szLatitude = AngleConverter.formatAngle(pointRecord.blh.getDLatitude(), 2, 10).replace("°", "d").replace("′", "m").replace("″", "s");
					String szLongitude = AngleConverter.formatAngle(pointRecord.blh.getDLongitude(), 2, 10).replace("°", "d").replace("′", "m").replace("″", "s");
					String szAltitude = StringFormatter.format("%.3f", NumberParser.toDisplayValue(pointRecord.blh.getDAltitude()));
					String szBaseId = String.valueOf(pos.point.getRefStation().getId());
					String szBaseLatitude = AngleConverter.formatAngle(gnssRefStationData.getLatitude(), 2, 10).replace("°", "d").replace("′", "m").replace("″","s");
					String szBaseLongitude = AngleConverter.formatAngle(gnssRefStationData.getLongitude(), 2, 10).replace("°", "d").replace("′", "m").replace("″", "s");
					String szBaseAltitude = StringFormatter.format("%.3f",NumberParser.toDisplayValue(gnssRefStationData.getAltitude()));
					xyhCoord basexyhCoord = new xyhCoord();
					// The base's plane coordinates are computed from its geographic position by
					// the current coordinate system, not read from the database.
					coordManager.blhToXyhInto(gnssRefStationData.getLatitude(), gnssRefStationData.getLongitude(), gnssRefStationData.getAltitude(), basexyhCoord);
					String szBaseNorthing = StringFormatter.format("%.4f", NumberParser.toDisplayValue(basexyhCoord.getDx()));
					String szBaseEasting = StringFormatter.format("%.4f", NumberParser.toDisplayValue(basexyhCoord.getDy()));
					String szBaseHeight = StringFormatter.format("%.4f", NumberParser.toDisplayValue(basexyhCoord.getDh()));
					// Base Distance is the geodetic distance between the point and the base,
					// computed here rather than taken from the stored baseline metric.
					double dBaseLine = NumberParser.geodeticDistance(pointRecord.blh.getDLatitude(), 
																	 pointRecord.blh.getDLongitude(),
																	 pointRecord.blh.getDAltitude(), 
																	 gnssRefStationData.getLatitude(),
																	 gnssRefStationData.getLongitude(),
																	 gnssRefStationData.getAltitude());
					String szBaseDistance = StringFormatter.formatLocale(Locale.ENGLISH, "%.3f",NumberParser.toDisplayValue(dBaseLine));
					
					String szReceiverSn = pos.receiverId;
					String szMeasuredHeight = StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", NumberParser.toDisplayValue(pos.antenna.getHeight()));
					String szMeasurementType = "";
					// Measurement type follows the enum ordinal: 0 Pole, 2 Slant, 3 Slant to
					// altimetry piece, and any other value Upright.
					switch (pos.antenna.getMeasureType().ordinal()) {
					case 0:
						szMeasurementType = "Pole";
						break;

					case 2:
						szMeasurementType = "Slant";
						break;

					case 3:
						szMeasurementType = "Slant to altimetry piece";
						break;

					default:
						szMeasurementType = "Upright";
						break;
					}

					String szAntennaHeight = StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", NumberParser.toDisplayValue(pos.point.getAntennaHeight()));
					String szEpoch = String.valueOf(nEpochCount);
					String szStartTime = pointRecord.startTime;
					String szEndTime = pointRecord.endTime;
					String szSolutionState = pos.point.getSolutionText();
					String szPDOP = StringFormatter.format("%.3f", pos.point.getPdop());
					String szHDOP = StringFormatter.format("%.3f", pos.point.getHdop());
					String szVDOP = StringFormatter.format("%.3f", pos.point.getVdop());
					String szTracked = String.valueOf(pos.point.getSatInView());
					String szInSolution = String.valueOf(pos.point.getSatInLock());
					String szHRMS = StringFormatter.formatLocale(Locale.ENGLISH, "%.4f", pos.point.getHrms());
					String szVRMS = StringFormatter.formatLocale(Locale.ENGLISH, "%.4f", pos.point.getVrms());
					String szElevationMask = String.valueOf(pointRecord.elevMask);
					String szWorstAgeSecond = String.valueOf(ageRange.worst);
					String szBestAgeSecond = String.valueOf(ageRange.best);
					
					szTmp = "";
					szTmp += "<tr>\r\n";
					szTmp += "<td>" + String.valueOf(nRecordNo) + "</td>\r\n";
					szTmp += "<td>" + pointRecord.name + "</td>\r\n";
					szTmp += "<td>" + pointRecord.code + "</td>\r\n";
					szTmp += "<td>" + szPointType + "</td>\r\n";
					szTmp +="<td>"+ szNorthing +"</td>\r\n";
					szTmp +="<td>"+ szEasting +"</td>\r\n";
					szTmp +="<td>"+ szHeight +"</td>\r\n";
					szTmp +="<td>"+ szLatitude +"</td>\r\n";
					szTmp +="<td>"+ szLongitude +"</td>\r\n";
					szTmp +="<td>"+ szAltitude +"</td>\r\n";
					szTmp +="<td>"+ szBaseId +"</td>\r\n";
					szTmp +="<td>"+ szBaseLatitude +"</td>\r\n";
					szTmp +="<td>"+ szBaseLongitude +"</td>\r\n";
					szTmp +="<td>"+ szBaseAltitude +"</td>\r\n";
					szTmp +="<td>"+ szBaseNorthing +"</td>\r\n";
					szTmp +="<td>"+ szBaseEasting +"</td>\r\n";
					szTmp +="<td>"+ szBaseHeight +"</td>\r\n";
					szTmp +="<td>"+ szBaseDistance +"</td>\r\n";
					szTmp +="<td>"+ szReceiverSn +"</td>\r\n";
					szTmp +="<td>"+ szMeasuredHeight +"</td>\r\n";
					szTmp +="<td>"+ szMeasurementType +"</td>\r\n";
					szTmp +="<td>"+ szAntennaHeight +"</td>\r\n";
					szTmp +="<td>"+ szEpoch +"</td>\r\n";
					szTmp +="<td>"+ szStartTime +"</td>\r\n";
					szTmp +="<td>"+ szEndTime +"</td>\r\n";
					szTmp +="<td>"+ szSolutionState +"</td>\r\n";
					szTmp +="<td>"+ szPDOP +"</td>\r\n";
					szTmp +="<td>"+ szHDOP +"</td>\r\n";
					szTmp +="<td>"+ szVDOP +"</td>\r\n";
					szTmp +="<td>"+ szTracked +"</td>\r\n";
					szTmp +="<td>"+ szInSolution +"</td>\r\n";
					szTmp +="<td>"+ szHRMS +"</td>\r\n";
					szTmp +="<td>"+ szVRMS +"</td>\r\n";
					szTmp +="<td>"+ szElevationMask +"</td>\r\n";
					// Best age is written before worst age to match the header, which lists
					// AGE(Best) first.
					szTmp +="<td>"+ szBestAgeSecond +"</td>\r\n";
					szTmp +="<td>"+ szWorstAgeSecond +"</td>\r\n";
					szTmp += "</tr>\r\n";
					
					fileOutputStream.write(szTmp.getBytes(charsetName));
				}
			}

			szTmp = "";
			szTmp +="</table>";
			szTmp +="<p> &nbsp; </p>\r\n";
			szTmp +="</body>\r\n";
			szTmp +="</html>\r\n";
			fileOutputStream.write(szTmp.getBytes(charsetName));
			// The stream is closed and the file scanned before the viewer is started, so the
			// viewer opens the complete file.
			fileOutputStream.close();
			closeCursor(cursor);
			
			// 通知系统刚刚生成新文件
			LicenseManager.scanMediaFile(filePath, false);

			// 显示导出的DOL文件
			if (Build.VERSION.SDK_INT < 24) {
				// Below API level 24 a file URI is passed directly. From 24 on, the file is shared
				// through the FileProvider authority with read permission granted.
				Intent myIntent = new Intent(Intent.ACTION_VIEW);
				Uri uriTmp = Uri.parse("file://" + filePath.toString());
				myIntent.setDataAndType(uriTmp, "text/html");
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(myIntent);
			} else {
				// Android 7.0 之后
				Uri fileUri = FileProvider.getUriForFile(context, "com.bratania.cube.provider", new File(filePath));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(fileUri, "text/html");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (SQLiteException e) {
			// On an SQLite error the stream is closed and the file deleted. If the close itself
			// throws, the deletion and cursor close below still run.
			try {
				fileOutputStream.close();
				deleteFile(filePath);
				closeCursor(cursor);
				return false;
			} catch (Exception e1) {
				// 关闭失败时继续清理
			}
			deleteFile(filePath);
			closeCursor(cursor);
			return false;
		} catch (Exception e) {
			// Any other exception, including one from starting the viewer, deletes the report and
			// returns false.
			deleteFile(filePath);
			closeCursor(cursor);
			return false;
		}

		return true;
	}

    // ---- from ProjectDatabase.8.java ----


    public String getAntennaName(String antennaId)
    {
        // Looks up the Antenna table row with the given ID and returns its second column. Returns
        // an empty string when the database is closed, the table is missing or no row matches.
        // SQLite table names ignore case, so antenna in the query finds Antenna.
        if(database != null && database.isOpen() && tableExists("Antenna"))
        {
            Cursor c = database.rawQuery("select * from antenna where ID= ? ", new String[] {
                antennaId
            });
            c.moveToFirst();
            if(c.getCount() <= 0)
            {
                closeCursor(c);
                return "";
            }
            String s = c.getString(1);
            closeCursor(c);
            return s;
        } else
        {
            return "";
        }
    }

    /**
     * Passes the SQL straight to the open handle. The caller owns the returned cursor and must
     * close it, and a closed database is not checked here.
     */
    public final Cursor query(String sql, String parameters[])
    {
        return database.rawQuery(sql, parameters);
    }

    /**
     * Collects the distinct reference station ids of point type 1 rows that are not deleted and
     * have a GPS record, in order of first appearance. Errors are printed, and whatever was
     * gathered so far is returned.
     */
    public final ArrayList<String> getPointIds()
    {
        ArrayList<String> result = new ArrayList<String>();
        Cursor cursor = null;
        try
        {
            cursor = database.rawQuery("select * from Point where DeleteSign = 0;", null);
            if(cursor != null)
            {
                // Column positions come from PointColumnIndex built on this cursor rather than
                // from fixed numbers.
                PointColumnIndex columnIndexes = new PointColumnIndex(cursor);
label0:
                do
                {
                    do
                    {
                        // only rows whose type column is 1 are considered
                        do
                        {
                            if(!cursor.moveToNext())
                                break label0;
                        } while(cursor.getInt(columnIndexes.pointType) != 1);
                        // A continue in the middle loop moves on to the next row. break label0
                        // ends the walk once the cursor is exhausted.
                        String gpsCoordinate = cursor.getString(columnIndexes.gpsId);
                        if(gpsCoordinate == null || gpsCoordinate.isEmpty())
                            continue;
                        HostPosData pos = loadGpsCoordinate(gpsCoordinate);
                        if(pos == null || pos.point == null)
                            continue;
                        String antennaId = String.valueOf(pos.point.getRefStation().getId());
                        if(!result.contains(antennaId))
                            result.add(antennaId);
                    } while(true);
                } while(true);
                closeCursor(cursor);
            }
        }
        catch(Exception e)
        {
            if(cursor != null)
                closeCursor(cursor);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns labels of the form recordId|name for point type 1 rows that are not deleted and
     * whose reference station id is in antennaIds. Duplicate labels are kept once and do not count
     * toward maxResults.
     */
    public final ArrayList<String> getPointLabels(ArrayList<String> antennaIds, int maxResults)
    {
        ArrayList<String> result = new ArrayList<String>();
        Cursor cursor = null;
        try
        {
            cursor = database.rawQuery("select * from Point where DeleteSign = 0;", null);
            if(cursor != null)
            {
                PointColumnIndex columnIndexes = new PointColumnIndex(cursor);
                int count = 0;
label0:
                do
                {
                    do
                    {
                        // a negative maxResults means no limit
                        do
                        {
                            // The limit is checked before each row is read, so maxResults 0
                            // returns an empty list and maxResults 2 stops after the second
                            // distinct label.
                            if(!cursor.moveToNext() || maxResults >= 0 && count >= maxResults)
                                break label0;
                        } while(cursor.getInt(columnIndexes.pointType) != 1);
                        String gpsCoordinate = cursor.getString(columnIndexes.gpsId);
                        if(gpsCoordinate == null || gpsCoordinate.isEmpty())
                            continue;
                        HostPosData pos = loadGpsCoordinate(gpsCoordinate);
                        if(pos == null || pos.point == null)
                            continue;
                        String antennaId = String.valueOf(pos.point.getRefStation().getId());
                        if(!antennaIds.contains(antennaId))
                            continue;
                        // The label joins the GPS record id and the point name with a vertical
                        // bar, so callers can split it at the first bar.
                        String label = pos.recordId + "|" + cursor.getString(columnIndexes.name);
                        if(!result.contains(label))
                        {
                            result.add(label);
                            count++;
                        }
                    } while(true);
                } while(true);
                closeCursor(cursor);
            }
        }
        catch(Exception e)
        {
            if(cursor != null)
                closeCursor(cursor);
            e.printStackTrace();
        }
        return result;
    }
}
