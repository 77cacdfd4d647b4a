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
import com.bratania.survey.record.PointFilter;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.stakeout.StakeoutData;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class ProjectDatabase
{
    /**
     * Unlike the stakeout, XYZ and DAT exporters, the point CSV and lat/lon exporters call
     * scanMediaFile inside the try, just after the stream is closed.
     */
    protected String currentPath;
    private DataHandle dataHandle;
    private String projectDir;
    public ArrayList items = new ArrayList<>();
    protected ArrayList records = new ArrayList<>();
    protected ExportOptions exportOptions = new ExportOptions();
    private ExportData options = new ExportData();

    private Context context;

    private Database database;

    public ProjectDatabase(Context context)
    {
        this.context = context;


        // Defaults are all zero except count, which starts at 1.
        options.mode = 0;
        options.step = 0;
        options.start = 0;
        options.end = 0;
        options.flag = 0;
        options.count = 1;

        exportOptions.setMode(0);
        exportOptions.setUnit(0);
        exportOptions.setOrder(0);
        // The default tolerance is 0.5. Mode, unit and order start at 0.
        exportOptions.setTolerance(0.5);
    }

    public ExportData getSettings()
    {
        return options;
    }

    public ExportOptions getOptions()
    {
        return exportOptions;
    }

    public void setTitle(String dir)
    {
        projectDir = dir;
    }

    public void setOptions(ExportOptions options)
    {
        exportOptions = options;
    }

    public final boolean isDatabaseOpen()
    {
        return database != null && database.isOpen();

    }

    /**
     * Returns false when the database is closed, when the name is null, or when the query fails.
     * The name is trimmed and bound as a parameter.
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
		        ThrowableExtension.printStackTrace(e);
		    }
    	}
        return result;
    }

    public boolean exportPointCsv(String filePath, String charset)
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
	                ThrowableExtension.printStackTrace(exception);
	            }
	        }
	        PointRecord p;
	 
	        try {
	            // Opening the stream truncates any existing file at this path. If createNewFile
	            // failed above, this line throws instead and the method returns false.
	            FileOutputStream outStream = new FileOutputStream(filePath);
	            // Every exporter reads the Point columns by position, 0 to 13, so adding or
	            // reordering a column in the Point table shifts every field read below.
	            String sql = "select * from Point;";
	            cursor = database.rawQuery(sql, null);
	 
	            while (cursor.moveToNext()) {
	                p = new PointRecord();
	                p.id = cursor.getInt(0);
	                p.name = cursor.getString(1);
	                p.code = cursor.getString(2);
	                p.blh.setDLatitude(cursor.getDouble(3));
	                p.blh.setDLongitude(cursor.getDouble(4));
	                p.blh.setDAltitude(cursor.getDouble(5));
                    p.xyh.setDx(cursor.getDouble(6));
                    p.xyh.setDy(cursor.getDouble(7));
                    p.xyh.setDh(cursor.getDouble(8));
	                p.status = cursor.getInt(9);
	                p.pointType = cursor.getInt(10);
	                // The deleted flag is read as text. Only the exact string "0" counts as live,
	                // and any other value marks the row deleted.
	                if (cursor.getString(11).equals("0")) {
	                    p.deleted = false;
	                } else {
	                    p.deleted = true;
	                }
	                p.stakeInfo = cursor.getString(12);
	                p.flags = cursor.getInt(13);
	 
	                if (matchesFilter(p)) {
	                    String recordText;
                        // Locale.CHINESE keeps '.' as the decimal separator, so numbers never add
                        // extra commas to the CSV. %.3f always prints three decimals; for example,
                        // x=1234.5, y=678.25, h=10 gives "P1,1234.500,678.250,10.000,code\r\n".
                        recordText = StringFormatter.formatLocale(Locale.CHINESE,
                                "%s,%.3f,%.3f,%.3f,%s\r\n", p.name, NumberParser.round(p.xyh.getDx()), NumberParser.round(p.xyh.getDy()), NumberParser.round(p.xyh.getDh()), p.code);
                        try {
                            // A failed write is only logged and the loop goes on, so that row is
                            // missing from the file while the method still returns true.
                            outStream.write(recordText.getBytes(charset));
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
                outStream.close();
                LicenseManager.scanMediaFile(file.getPath(), false);
            } catch (SQLException e) {
                return false;
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                return false;
            }
        }
        else {
            return false;
        }
        return true;
    }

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
                    ThrowableExtension.printStackTrace(exception);
                }
            }
            PointRecord p;

            try {
                FileOutputStream outStream = new FileOutputStream(filePath);
                String sql = "select * from Point;";
                cursor = database.rawQuery(sql, null);

                while (cursor.moveToNext()) {
                    p = new PointRecord();
                    p.id = cursor.getInt(0);
                    p.name = cursor.getString(1);
                    p.code = cursor.getString(2);
                    p.blh.setDLatitude(cursor.getDouble(3));
                    p.blh.setDLongitude(cursor.getDouble(4));
                    p.blh.setDAltitude(cursor.getDouble(5));
                    p.xyh.setDx(cursor.getDouble(6));
                    p.xyh.setDy(cursor.getDouble(7));
                    p.xyh.setDh(cursor.getDouble(8));
                    p.status = cursor.getInt(9);
                    p.pointType = cursor.getInt(10);
                    if (cursor.getString(11).equals("0")) {
                        p.deleted = false;
                    } else {
                        p.deleted = true;
                    }
                    p.stakeInfo = cursor.getString(12);
                    p.flags = cursor.getInt(13);

                    if (matchesFilter(p)) {
                        StakeoutData so = new StakeoutData();
                        // Rows whose stake info does not parse are skipped. Each row that is
                        // written carries the horizontal and vertical offsets after the
                        // coordinates.
                        boolean ret = parseStakeout(p.stakeInfo, so);
                        if (ret) {
                            try {
                                String recordText = StringFormatter.formatLocale(Locale.CHINESE, "%s,%.3f,%.3f,%.3f,%.3f,%.3f\r\n", p.name, NumberParser.round(p.xyh.getDx()), NumberParser.round(p.xyh.getDy()), NumberParser.round(p.xyh.getDh()), NumberParser.round(so.offset.horizontal), NumberParser.round(so.offset.vertical));
                                outStream.write(recordText.getBytes(charset));
                            } catch (IOException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }
                }
                closeCursor(cursor);
                outStream.close();
            } catch (SQLException e) {
                return false;
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                return false;
            }
        } else {
            return false;
        }
        // This is reached only after the stream has closed without an IOException or SQLException.
        LicenseManager.scanMediaFile(filePath, false);
        return true;
    }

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
	                ThrowableExtension.printStackTrace(exception);
	            }
	        }
	        PointRecord p;
	 
	        try {
	            FileOutputStream outStream = new FileOutputStream(filePath);
	            String sql = "select * from Point;";
	            cursor = database.rawQuery(sql, null);
	 
	            while (cursor.moveToNext()) {
	                p = new PointRecord();
	                p.id = cursor.getInt(0);
	                p.name = cursor.getString(1);
	                p.code = cursor.getString(2);
	                p.blh.setDLatitude(cursor.getDouble(3));
	                p.blh.setDLongitude(cursor.getDouble(4));
	                p.blh.setDAltitude(cursor.getDouble(5));
                    p.xyh.setDx(cursor.getDouble(6));
                    p.xyh.setDy(cursor.getDouble(7));
                    p.xyh.setDh(cursor.getDouble(8));
	                p.status = cursor.getInt(9);
	                p.pointType = cursor.getInt(10);
	                if (cursor.getString(11).equals("0")) {
	                    p.deleted = false;
	                } else {
	                    p.deleted = true;
	                }
	                p.stakeInfo = cursor.getString(12);
	                p.flags = cursor.getInt(13);
	 
	                if (matchesFilter(p)) {
	                    String recordText;
	                    // Columns are name, code, Dy, Dx, Dh. Dy comes before Dx, which is the
	                    // reverse of the point CSV.
	                    recordText = StringFormatter.formatLocale(Locale.CHINESE,
	                            "%s,%s,%.3f,%.3f,%.3f\r\n", p.name, p.code, NumberParser.round(p.xyh.getDy()), NumberParser.round(p.xyh.getDx()), NumberParser.round(p.xyh.getDh()));
	                    // An unknown charset name throws UnsupportedEncodingException, which is an
	                    // IOException, so the whole export ends with false.
	                    outStream.write(recordText.getBytes(charset));
	                }
	            }
	            closeCursor(cursor);
	            outStream.close();
	        } catch (SQLException e) {
	            closeCursor(cursor);
	            return false;
	        } catch (IOException e) {
	            closeCursor(cursor);
	            ThrowableExtension.printStackTrace(e);
	            return false;
	        }
        }
        else {
	        return false;
        }
        LicenseManager.scanMediaFile(filePath, false);
        return true;
    }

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
	                ThrowableExtension.printStackTrace(exception);
	            }
	        }
	        PointRecord p;
	 
	        try {
	            FileOutputStream outStream = new FileOutputStream(filePath);
	            String sql = "select * from Point;";
	            cursor = database.rawQuery(sql, null);
	 
	            while (cursor.moveToNext()) {
	                p = new PointRecord();
	                p.id = cursor.getInt(0);
	                p.name = cursor.getString(1);
	                p.code = cursor.getString(2);
	                p.blh.setDLatitude(cursor.getDouble(3));
	                p.blh.setDLongitude(cursor.getDouble(4));
	                p.blh.setDAltitude(cursor.getDouble(5));
                    p.xyh.setDx(cursor.getDouble(6));
                    p.xyh.setDy(cursor.getDouble(7));
                    p.xyh.setDh(cursor.getDouble(8));
	                p.status = cursor.getInt(9);
	                p.pointType = cursor.getInt(10);
	                if (cursor.getString(11).equals("0")) {
	                    p.deleted = false;
	                } else {
	                    p.deleted = true;
	                }
	                p.stakeInfo = cursor.getString(12);
	                p.flags = cursor.getInt(13);
	 
	                if (matchesFilter(p)) {
	                    String recordText;
	                    // Latitude and longitude go through AngleConverter.formatAngle with
	                    // arguments 0 and 10, and only the altitude is printed with %.3f.
	                    recordText = StringFormatter.formatLocale(Locale.CHINESE,
	                            "%s,%s,%s,%.3f,%s\r\n", p.name, AngleConverter.formatAngle(p.blh.getDLatitude(), 0, 10), AngleConverter.formatAngle(p.blh.getDLongitude(), 0, 10), NumberParser.round(p.blh.getDAltitude()), p.code);
	                    outStream.write(recordText.getBytes(charset));
	                }
	            }
	            cursor.close();
	            outStream.close();
	            LicenseManager.scanMediaFile(file.getPath(), false);
	        } catch (SQLException e) {
	            closeCursor(cursor);
	            return false;
	        } catch (IOException e) {
	            closeCursor(cursor);
	            ThrowableExtension.printStackTrace(e);
	            return false;
	        }
	        // closeCursor tolerates a cursor that was already closed above, so this second close
	        // has no effect.
	        closeCursor(cursor);
        }
        else {
	        return false;
        }
        return true;
    }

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
	                ThrowableExtension.printStackTrace(exception);
	            }
	        }
	        Cursor cursor = null;
	        PointRecord p;
	 
	        try {
	            FileOutputStream outStream = new FileOutputStream(filePath);
	            // This writes an empty HEADER section and then opens ENTITIES. The footer written
	            // after the loop closes ENTITIES and ends the file with EOF.
	            String dxfhead = "0\r\nSECTION\r\n2\r\nHEADER\r\n0\r\nENDSEC\r\n0\r\nSECTION\r\n2\r\nENTITIES\r\n";
	            outStream.write(dxfhead.getBytes(charset));
	            String sql = "select * from Point;";
	            cursor = database.rawQuery(sql, null);
	 
	            while (cursor.moveToNext()) {
	                p = new PointRecord();
	                p.id = cursor.getInt(0);
	                p.name = cursor.getString(1);
	                p.code = cursor.getString(2);
	                p.blh.setDLatitude(cursor.getDouble(3));
	                p.blh.setDLongitude(cursor.getDouble(4));
	                p.blh.setDAltitude(cursor.getDouble(5));
                    p.xyh.setDx(cursor.getDouble(6));
                    p.xyh.setDy(cursor.getDouble(7));
                    p.xyh.setDh(cursor.getDouble(8));
	                p.status = cursor.getInt(9);
	                p.pointType = cursor.getInt(10);
	                if (cursor.getString(11).equals("0")) {
	                    p.deleted = false;
	                } else {
	                    p.deleted = true;
	                }
	                p.stakeInfo = cursor.getString(12);
	                p.flags = cursor.getInt(13);
	 
	                if (matchesFilter(p)) {
	                    String recordText;
	                    // DXF group codes 10, 20 and 30 are the X, Y and Z of the entity, so Dy
	                    // goes to code 10 and Dx to code 20.
	                    recordText = StringFormatter.formatLocale(Locale.CHINESE,
	                            "10\r\n%.3f\r\n20\r\n%.3f\r\n30\r\n%.3f\r\n",
	                            NumberParser.round(p.xyh.getDy()),
	                            NumberParser.round(p.xyh.getDx()),
	                            NumberParser.round(p.xyh.getDh()));
	 
	                    // Each POINT is placed on layer "0" (group code 8) with linetype
	                    // CONTINUOUS (group code 6).
	                    String dxftitle = StringFormatter.formatLocale(Locale.CHINESE, "0\r\nPOINT\r\n  8\r\n0\r\n  6\r\nCONTINUOUS\r\n%s", recordText);
	                    outStream.write(dxftitle.getBytes(charset));
	                    // without a label type the point entity itself is written once more
	                    String dxf = dxftitle;
	                    if (FormatType.FormatType_CAD == type) {
	                        // TEXT uses group 40 for a text height of 0.1, group 50 for a rotation
	                        // of 0, and group 1 for the label text. It sits at the same
	                        // coordinates as the point.
	                        dxf = String.format(
	                                "0\r\nTEXT\r\n8\r\n0\r\n6\r\nCONTINUOUS\r\n%s40\r\n0.100000\r\n50\r\n0.000000\r\n1\r\n%s\r\n",
	                                recordText, p.name);
	                    } else if (FormatType.FormatType_CAD_HIGHT == type) {
	                        // The label is the height followed by the code in brackets; for
	                        // example, h=12.345 and code "TREE" give "12.345(TREE)". String.format
	                        // here follows the device default locale, not Locale.CHINESE.
	                        dxf = String.format(
	                                "0\r\nTEXT\r\n8\r\n0\r\n6\r\nCONTINUOUS\r\n%s40\r\n0.100000\r\n50\r\n0.000000\r\n1\r\n%.3f(%s)\r\n",
	                                recordText, NumberParser.round(p.xyh.getDh()), p.code);
	                    } else if (FormatType.FormatType_CAD_NAME_CODE == type) {
	                        // The label is the name followed by the height and code in brackets,
	                        // e.g. "P1(12.345,TREE)".
	                        dxf = String.format(
	                                "0\r\nTEXT\r\n8\r\n0\r\n6\r\nCONTINUOUS\r\n%s40\r\n0.100000\r\n50\r\n0.000000\r\n1\r\n%s(%.3f,%s)\r\n",
	                                recordText, p.name, NumberParser.round(p.xyh.getDh()), p.code);
	                    }
	                    outStream.write(dxf.getBytes(charset));
	 
	                }
	            }
	            // The footer is written only after every row, so a DXF cut short by an IOException
	            // has no ENDSEC or EOF.
	            String dxfend = "  0\r\nENDSEC\r\n0\r\nEOF\r\n";
	            outStream.write(dxfend.getBytes(charset));
	            outStream.close();
	            closeCursor(cursor);
	            LicenseManager.scanMediaFile(file.getPath(), false);
	        } catch (SQLException e) {
	            closeCursor(cursor);
	            return false;
	        } catch (IOException e) {
	            ThrowableExtension.printStackTrace(e);
	            closeCursor(cursor);
	            return false;
	        }
        }
        else {
	        return false;
        }
        return true;
    }

    public boolean exportDat(String filePath)
    {
        filePath.trim();
        if (filePath.isEmpty())
            return false;
        if (isDatabaseOpen()) {
	        KmlWriter kml = new KmlWriter();
	 
	        Cursor cursor = null;
	        try {
	            PointRecord p;
	 
	            // With this writer the method returns false before any query runs if the file
	            // cannot be opened.
	            if (!kml.openFile(filePath, true)) {
	                return false;
	            }
	 
	            String sql = "select * from Point;";
	            cursor = database.rawQuery(sql, null);
	 
	            while (cursor.moveToNext()) {
	                p = new PointRecord();
	                Feature f = new Feature(kml);
	                p.id = cursor.getInt(0);
	                p.name = cursor.getString(1);
	                p.code = cursor.getString(2);
	                p.blh.setDLatitude(cursor.getDouble(3));
	                p.blh.setDLongitude(cursor.getDouble(4));
	                p.blh.setDAltitude(cursor.getDouble(5));
                    p.xyh.setDx(cursor.getDouble(6));
                    p.xyh.setDy(cursor.getDouble(7));
                    p.xyh.setDh(cursor.getDouble(8));
	                p.status = cursor.getInt(9);
	                p.pointType = cursor.getInt(10);
	                if (cursor.getString(11).equals("0")) {
	                    p.deleted = false;
	                } else {
	                    p.deleted = true;
	                }
	                p.stakeInfo = cursor.getString(12);
	                p.flags = cursor.getInt(13);
	 
	                if (matchesFilter(p)) {
	                    f.setName(p.name);
	                    // Each feature holds exactly one point, the geodetic blh of the row, and
	                    // is named after the point.
	                    f.getPoints().clear();
	                    f.getPoints().add(p.blh);
	                    kml.addFeature(f);
	                }
	            }
	 
	            kml.close();
	            LicenseManager.scanMediaFile(filePath, false);
	        } catch (IOException exception) {
	            // On an IO failure the partly written file is removed, so no incomplete output is
	            // left behind.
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
     * This is null-safe and can be called more than once, so the catch paths can call it whether
     * or not the query ran.
     */
    public void closeCursor(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    // deleted points and point types switched off in the filter are skipped
    public boolean matchesFilter(PointRecord record)
    {
        if (record.deleted) {
            return false;
        }

        PointFilter filter = PointFilter.getInstance();

        // Only point types 0 to 6 can pass; a record of any other type is never exported.
        return (record.pointType == 1 && filter.showType1) || (record.pointType == 2 && filter.showType2) || (record.pointType == 0 && filter.showType0) || (record.pointType == 3 && filter.showType3) || (record.pointType == 4 && filter.showType4) || (record.pointType == 5 && filter.showType5) || (record.pointType == 6 && filter.showType6);
    }
}
