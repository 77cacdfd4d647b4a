/*
 * Wraps one project's SQLite file behind a shared instance and reads and writes its survey tables:
 * points, GNSS fixes and backups, stakeout results, antennas, covariances, offsets, power-line
 * data and the coordinate system. openProject and openOrCreate close any earlier handle, open the
 * file, create or widen tables, and on version 4 or later build the reference-system model and the
 * CAD document held in ProjectState. Writers build ContentValues or formatted SQL from domain
 * objects; readers map cursor columns, often by fixed position, into SurveyPoint, PointRecord or
 * display strings. Table layout, upgrade order and reader indices must therefore change together.
 */
package com.bratania.project.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.AngleConverter;
import com.bratania.base.FileUtils;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.core.Database;
import com.bratania.core.Point3;
import com.bratania.core.Vec3;
import com.bratania.datum.ModelFactory;
import com.bratania.datum.ProjectionConfig;
import com.bratania.cube.R;
import com.bratania.cube.entity.CadDocument;
import com.bratania.cube.entity.DatabaseSchema;
import com.bratania.cube.entity.Entity;
import com.bratania.cube.entity.Vertex;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.config.CorrectionOffset;
import com.bratania.cube.export.GpsColumnIndex;
import com.bratania.cube.export.PointColumnIndex;
import com.bratania.device.config.GevcvInfo;
import com.bratania.device.config.HeightMeasurement;
import com.bratania.project.ProjectManager;
import com.bratania.project.ProjectionNames;
import com.bratania.survey.SurveyMessageManager;
import com.bratania.survey.WorkMode;
import com.bratania.survey.electric.ElectricLine;
import com.bratania.survey.electric.ElectricRecord;
import com.bratania.survey.electric.ElectricTowerInfo;
import com.bratania.survey.record.ExportOptions;
import com.bratania.survey.record.HostPosData;
import com.bratania.survey.record.LaicaOffsetData;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.RecordLabel;
import com.bratania.survey.record.StakeoutOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProjectDatabase {
	/**
	 * Created on the first getInstance call and then reused for the life of the process;
	 * closeDatabase clears the handle but not this reference.
	 */
	private static ProjectDatabase _share = null;
	/**
	 * Filled by loadAllRecords, which clears it first, so it holds one snapshot of the Point table
	 * including rows marked deleted.
	 */
	public ArrayList<PointRecord> records = new ArrayList<PointRecord>();
	/**
	 * Null until openProject or openOrCreate runs, and set back to null by closeDatabase. Many
	 * methods use it without a null check, so they need an opened project.
	 */
	private Database database = null;
	/**
	 * Name of the last antenna saveAntenna stored; a later save with the same name, ignoring case,
	 * is skipped and returns false. It starts empty, so the first save goes ahead unless its name
	 * is empty too.
	 */
	private String _lastAntennaID = "";

	public static ProjectDatabase getInstance() {
		if (_share == null) {
			// ProjectState is reset only when the instance is first built; later calls return the
			// existing object and leave shared state as it is.
			ProjectState.reset();
			_share = new ProjectDatabase();
		}
		return _share;
	}

	public boolean openProject(String filePath) {
		// Without a registered main activity nothing is opened and false is returned at once.
		if (LicenseManager.getMainActivity() == null)
			return false;
		// An exception while opening or creating tables is printed and skips the remaining steps,
		// but the file is still scanned and isOpen decides the result, so a partly prepared file
		// can report success.
		try {
			// Closing first releases the previous file and resets ProjectState, so column maps
			// cached for the old file are not reused on the new one.
			closeDatabase();
			database = Database.open(LicenseManager.getAppContext(), filePath);
			// The order of these create calls decides which tables exist if a later call throws.
			// createVersionTable runs TableSchema.antennaTable, while the Version table comes from
			// createSurveyTable.
			createVersionTable();
			createGPSBackupTable();
			createGPSCoordinateTable();
			createPointTable();
			createStakeoutTable();
			createCovarianceTable();
			createSurveyTable();
			createCalcPtInfoTable();
			// Reference-system files and the CAD schema are set up only for software version 4 or
			// later; the CAD document is built only if the handle survived the earlier steps.
			if (LicenseManager.isVersionAtLeast(4)) {
				initRefSys();
				DatabaseSchema.ensureSchema(database);
				if (isOpen()) {
					initCubeManager();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LicenseManager.scanMediaFile(filePath, false);
		return isOpen();
	}
	/**
	 * When the file does not exist, openProject first creates it with the full table set. The
	 * handle is then closed and reopened in both cases, so upgradeSchema runs against the file as
	 * found. Returns false only when reopening fails; exceptions from upgradeSchema or initRefSys
	 * are not caught here.
	 */
	public boolean openOrCreate(String filePath) {
		if (!new File(filePath).exists()){
			openProject(filePath);
		}
		closeDatabase();
		database = Database.open(LicenseManager.getAppContext(), filePath);
		if (!isOpen()){
			return false;
		}
		
		upgradeSchema();
		if (LicenseManager.isVersionAtLeast(4)) {
			initRefSys();
			initCubeManager();
		}
		return true;
	}
	/**
	 * Brings an existing file up to the current layout: missing tables are created and older
	 * tables are widened by comparing their column count with fixed thresholds. It ends by
	 * ensuring the CAD schema on version 4 or later and writing the running software version.
	 */
	private void upgradeSchema() {
		// A missing Version table is created through createSurveyTable, which runs
		// TableSchema.versionTable.
		if(!tableExists("Version")){
			createSurveyTable();
		}
		if(!tableExists("Point")){
			createPointTable();
		}
		else{
			
			// The query runs only to read getColumnCount. The count is taken once, before any
			// ALTER, so the thresholds chain: a Point table with 16 columns receives the eight
			// columns from TotalxyhDis through ScanGoR and ends with 24. Columns are added in the
			// order readers index them, keeping EntityID at position 13 and EndTime at 22.
			Cursor cursor = database.rawQuery("select * from Point;",null);
			int count = cursor.getColumnCount();
			if(count < 14)
				database.execute("ALTER TABLE Point ADD EntityID INT64;");
			if (count < 15)
				database.execute("ALTER TABLE Point ADD COLUMN [NetConvertType] INT DEFAULT -1;");
			if (count < 16)
				database.execute("ALTER TABLE Point ADD [HostIMEI] CHAR DEFAULT '';");
			if (count < 17)
				database.execute("ALTER TABLE Point ADD [TotalxyhDis] DOUBLE DEFAULT 0;");
			if (count < 18)
				database.execute("ALTER TABLE Point ADD [LastxyhDis] DOUBLE DEFAULT 0;");
			if (count < 19)
				database.execute("ALTER TABLE Point ADD [TotalspaceDis] DOUBLE DEFAULT 0;");
			if (count < 20)
				database.execute("ALTER TABLE Point ADD [LastspaceDis] DOUBLE DEFAULT 0;");
			if (count < 21)
				database.execute("ALTER TABLE Point ADD [ElevMask] INT;");
			if (count < 22)
				database.execute("ALTER TABLE Point ADD [StartTime] CHAR;");
			if (count < 23)
				database.execute("ALTER TABLE Point ADD [EndTime] CHAR;");
			if (count < 24)
				database.execute("ALTER TABLE Point ADD [ScanGoR] DOUBLE DEFAULT 0;");
			closeCursor(cursor);
		}
		if(!tableExists("GPSCoordinate")){
			//创建GPSCoordinate表
			createGPSCoordinateTable();
		}
		else{
			// GPSCoordinate is widened in three blocks, re-reading the count after each so the
			// next test sees the new columns. A 36-column table gets 18 sensor columns (54), then
			// three BaseChangeCorrect columns (57), then HostIMEI (58), the column count
			// insertGnssRecord writes. A table with 37 to 54 columns skips the first block.
			Cursor cursor = database.rawQuery("select * from GPSCoordinate;",null);
			int count = cursor.getColumnCount();
			if (count < 37) {
				database.execute("ALTER TABLE GPSCoordinate ADD [CompensationType] INT;");
				database.execute("ALTER TABLE GPSCoordinate ADD [Pitch] DOUBLE;");
				database.execute("ALTER TABLE GPSCoordinate ADD [Roll] DOUBLE;");
				database.execute("ALTER TABLE GPSCoordinate ADD [Rot] DOUBLE;");
				database.execute("ALTER TABLE GPSCoordinate ADD [GyroX] DOUBLE;");
				database.execute("ALTER TABLE GPSCoordinate ADD [GyroY] DOUBLE;");
				database.execute("ALTER TABLE GPSCoordinate ADD [GyroZ] DOUBLE;");
				database.execute("ALTER TABLE GPSCoordinate ADD [MagneticX] DOUBLE;");
				database.execute("ALTER TABLE GPSCoordinate ADD [MagneticY] DOUBLE;");
				database.execute("ALTER TABLE GPSCoordinate ADD [MagneticZ] DOUBLE;");
				database.execute("ALTER TABLE GPSCoordinate ADD [Magnetic2X] DOUBLE;");
				database.execute("ALTER TABLE GPSCoordinate ADD [Magnetic2Y] DOUBLE;");
				database.execute("ALTER TABLE GPSCoordinate ADD [Magnetic2Z] DOUBLE;");
				database.execute("ALTER TABLE GPSCoordinate ADD [Yaw] DOUBLE;");
				database.execute("ALTER TABLE GPSCoordinate ADD [Yaw2] DOUBLE;");
				database.execute("ALTER TABLE GPSCoordinate ADD [CorrectX] DOUBLE;");
				database.execute("ALTER TABLE GPSCoordinate ADD [CorrectY] DOUBLE;");
				database.execute("ALTER TABLE GPSCoordinate ADD [CorrectH] DOUBLE;");
			}
			closeCursor(cursor);
			cursor = database.rawQuery("select * from GPSCoordinate;",null);
			count = cursor.getColumnCount();
			if (count < 55) {
				database.execute("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;");
				database.execute("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;");
				database.execute("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;");
			}
			closeCursor(cursor);
			cursor = database.rawQuery("select * from GPSCoordinate;",null);
			count = cursor.getColumnCount();
			if (count < 58) {
				database.execute("ALTER TABLE GPSCoordinate ADD [HostIMEI] CHAR  DEFAULT '';");
			}
			closeCursor(cursor);
		}
		if(!tableExists("GPSBackup")){
			//创建GPSBackup表
			createGPSBackupTable();
		}
		else{
			// GPSBackup goes through the same three blocks and thresholds as GPSCoordinate, since
			// insertGnssRecord writes the same 58-column list to both.
			Cursor cursor = database.rawQuery("select * from GPSBackup;",null);
			int count = cursor.getColumnCount();
			if(count < 37){
				database.execute("ALTER TABLE GPSBackup ADD [CompensationType] INT;");
				database.execute("ALTER TABLE GPSBackup ADD [Pitch] DOUBLE;");
				database.execute("ALTER TABLE GPSBackup ADD [Roll] DOUBLE;");
				database.execute("ALTER TABLE GPSBackup ADD [Rot] DOUBLE;");
				database.execute("ALTER TABLE GPSBackup ADD [GyroX] DOUBLE;");
				database.execute("ALTER TABLE GPSBackup ADD [GyroY] DOUBLE;");
				database.execute("ALTER TABLE GPSBackup ADD [GyroZ] DOUBLE;");
				database.execute("ALTER TABLE GPSBackup ADD [MagneticX] DOUBLE;");
				database.execute("ALTER TABLE GPSBackup ADD [MagneticY] DOUBLE;");
				database.execute("ALTER TABLE GPSBackup ADD [MagneticZ] DOUBLE;");
				database.execute("ALTER TABLE GPSBackup ADD [Magnetic2X] DOUBLE;");
				database.execute("ALTER TABLE GPSBackup ADD [Magnetic2Y] DOUBLE;");
				database.execute("ALTER TABLE GPSBackup ADD [Magnetic2Z] DOUBLE;");
				database.execute("ALTER TABLE GPSBackup ADD [Yaw] DOUBLE;");
				database.execute("ALTER TABLE GPSBackup ADD [Yaw2] DOUBLE;");
				database.execute("ALTER TABLE GPSBackup ADD [CorrectX] DOUBLE;");
				database.execute("ALTER TABLE GPSBackup ADD [CorrectY] DOUBLE;");
				database.execute("ALTER TABLE GPSBackup ADD [CorrectH] DOUBLE;");
			}
			closeCursor(cursor);
			cursor = database.rawQuery("select * from GPSBackup;",null);
			count = cursor.getColumnCount();
			if (count < 55) {
				database.execute("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;");
				database.execute("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;");
				database.execute("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;");
			}
			closeCursor(cursor);
			cursor = database.rawQuery("select * from GPSBackup;",null);
			count = cursor.getColumnCount();
			if (count < 58) {
				database.execute("ALTER TABLE GPSBackup ADD [HostIMEI] CHAR DEFAULT '';");
			}
			closeCursor(cursor);
		}
		if(!tableExists("Stakeout")){
			//创建Stakeout表
			createStakeoutTable();
		}
		else{
			// A Stakeout table with fewer than 17 columns gets three columns at once, so one with
			// 16 ends at 19, the column count insertStakeout names.
			Cursor cursor = database.rawQuery("select * from Stakeout;",null);
			int count = cursor.getColumnCount();
			if(count < 17){
				database.execute("ALTER TABLE Stakeout ADD [Sub_HorizontalDis] DOUBLE DEFAULT 0;");
				database.execute("ALTER TABLE Stakeout ADD [SublineOffset] INT DEFAULT 0;");
				database.execute("ALTER TABLE Stakeout ADD [HostIMEI] CHAR DEFAULT '';");
			}
			closeCursor(cursor);
		}
		// CalcPtInfo is created with the same statement as createCalcPtInfoTable; an existing
		// CalcPtInfo table is left unchanged, since no column check is made for it.
		if (!tableExists("CalcPtInfo")) {
			String command = "CREATE TABLE CalcPtInfo ( "
					+ "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
					+ "PointID INTEGER DEFAULT (-1), "
					+ "CalcMode INTEGER DEFAULT (-1), "
					+ "ParamS1 CHAR DEFAULT '', "
					+ "ParamS2 CHAR DEFAULT '', "
					+ "ParamS3 CHAR DEFAULT '', "
					+ "ParamS4 CHAR DEFAULT '', "
					+ "ParamS5 CHAR DEFAULT '', "
					+ "ParamS6 CHAR DEFAULT '', "
					+ "ParamF1 DOUBLE DEFAULT 0, "
					+ "ParamF2 DOUBLE DEFAULT 0, "
					+ "ParamF3 DOUBLE DEFAULT 0, "
					+ "ParamF4 DOUBLE DEFAULT 0, "
					+ "ParamF5 DOUBLE DEFAULT 0, "
					+ "ParamF6 DOUBLE DEFAULT 0, "
					+ "ParamF7 DOUBLE DEFAULT 0, "
					+ "ParamF8 DOUBLE DEFAULT 0, "
					+ "ParamF9 DOUBLE DEFAULT 0, "
					+ "ParamF10 DOUBLE DEFAULT 0, "
					+ "ParamI1 INTEGER DEFAULT 0, "
					+ "ParamI2 INTEGER DEFAULT 0, "
					+ "ParamI3 INTEGER DEFAULT 0, "
					+ "ParamI4 INTEGER DEFAULT 0, "
					+ "ParamI5 INTEGER DEFAULT 0, "
					+ "ParamI6 INTEGER DEFAULT 0" + "  " + ");";
			database.execute(command);
		}

		if (LicenseManager.isVersionAtLeast(4)) {
			DatabaseSchema.ensureSchema(database);
		}
		// Runs last so the recorded software version is written after the schema work has
		// finished.
		updateVersionRecord();
	}
	/**
	 * Writes the running software version into Version. An empty table gets one row with ID "0",
	 * the version in Soft_Ver and empty strings elsewhere; otherwise the update has no WHERE
	 * clause, so every existing row receives the new Soft_Ver.
	 */
	public void updateVersionRecord() {
		Cursor curser = database.rawQuery("select * from  Version", null);
		int nCount = curser.getCount();
		curser.close();
		if (nCount <= 0) {
			ContentValues values = new ContentValues();
			values.put("ID", "0");
			values.put("Database_Ver", "");
			values.put("Database_Date", "");
			values.put("Soft_Ver", LicenseManager.version);
			values.put("Soft_Date", "");
			values.put("Sqlite_Ver", "");
			values.put("GPSLib_Ver", "");
			values.put("RoadLib_Ver", "");
			values.put("MapLib_Ver", "");
			values.put("ConvertLib_Ver", "");
			database.insertRow("Version", null, values);
		} else {
			String sql = StringFormatter.formatLocale(Locale.ENGLISH, "Update Version set Soft_Ver = " + "'%s'",
					LicenseManager.version);
			database.execute(sql);
		}
	}
	/**
	 * Looks up the trimmed name among sqlite_master entries of type table. A null name, a null
	 * cursor or any exception gives false, and the cursor is closed in finally on every path.
	 */
	public boolean tableExists(String tableName) {
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		boolean result = false;
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			cursor = database.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor == null)
				return false;

			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			result = false;
		} finally {
			closeCursor(cursor);
		}
		return result;
	}
	/**
	 * Accepts null and already closed cursors, which lets callers such as loadStakeout close in
	 * both the body and the finally block.
	 */
	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	/**
	 * Doubles each single quote so the value can sit inside a '...' SQL literal; pt'1 becomes
	 * pt''1. String.valueOf turns a null value into the text null.
	 */
	private static String escapeQuotes(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
	public boolean isOpen() {
		if (database != null && database.isOpen()) {
			return true;
		}
		return false;
	}
	/**
	 * The file is scanned by path after closing, and ProjectState is reset even when nothing was
	 * open, so cached column maps and CAD state are dropped together with the handle.
	 */
	public void closeDatabase() {
		if (isOpen()) {
			database.close();
			LicenseManager.scanMediaFile(database.getPath(), false);
		}
		ProjectState.reset();
		database = null;
	}

	/**
	 * Reads one Antenna row by ID into a new HeightMeasurement; with no match the defaults are
	 * returned. Positions 2 to 5 pair with the columns saveAntenna writes when the table lists
	 * them in its insert order: H into heightOffset, R into slantRadius, HL1 into baseHeight and
	 * HL2 into measuredValue.
	 */
	public HeightMeasurement getAntennaInfo(String id) {
		HeightMeasurement antennaInfo = new HeightMeasurement();
		Cursor cursor = database.query("Antenna", null, "ID=?", new String[] { id }, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() != 0) {
				antennaInfo.heightOffset = cursor.getDouble(2);
				antennaInfo.baseHeight = cursor.getDouble(4);
				antennaInfo.measuredValue = cursor.getDouble(5);
				antennaInfo.slantRadius = cursor.getDouble(3);
			}
			cursor.close();
		}
		return antennaInfo;
	}

	/**
	 * Lowers Altitude and Height of one Point row by dChangeH, then copies the antenna mode and
	 * heights into the linked GPSCoordinate row. The row must exist, because its cursor is read
	 * without checking the count.
	 */
	public void updateAntennaHeight(int WGSPositionType, double dHeightMeasuredValue, double dAntennaMeasuredVaule,
			double dChangeH, int nRowID) {
		// Both branches subtract dChangeH; splitting on the sign keeps the SQL free of a double
		// minus. With 0.05 the statement subtracts 0.05, with -0.02 it adds 0.02.
		if (dChangeH > 0) {
			database.execute("Update Point set Altitude=Altitude -" + dChangeH + ",Height= Height -" + dChangeH
					+ " where  ID=" + nRowID);
		} else {
			database.execute("Update Point set Altitude=Altitude + " + Math.abs(dChangeH) + ",Height = Height +"
					+ Math.abs(dChangeH) + " where  ID=" + nRowID);
		}
		Cursor curGPS1 = database.query("Point", null, "ID =?", new String[] { String.valueOf(nRowID) }, null, null,
				null);
		curGPS1.moveToFirst();
		// Position 12 is GPSID; a null value or the text null means no GPS record is linked, and
		// the GPSCoordinate update is skipped.
		String gpsValue = curGPS1.getString(12);
		curGPS1.close();
		if (gpsValue != null && !gpsValue.equals("null")) {
			ContentValues values = new ContentValues();
			values.put("Antenna_MeasureMode", WGSPositionType);
			values.put("Antenna_MeasureHeight", "" + dHeightMeasuredValue);
			values.put("Antenna_AntennaHeight", "" + dAntennaMeasuredVaule);
			database.updateRows("GPSCoordinate", values, "ID = ?", new String[] { gpsValue });
		}
	}
	/**
	 * Same lookup as getPointRowWithCoords without binding the row into a PointRecord.
	 */
	public List<String> getPointRow(int rowID, String pointID) {
		return getPointRowWithCoords(rowID, pointID, null);
	}
	/**
	 * 获取指定点的信息
	 * 
	 * @return 返回包含所有信息的值集合
	 */
	public List<String> getPointRowWithCoords(int rowID, String pointID, PointRecord pointRecord) {
		List<String> records = new ArrayList<String>();
		Cursor cursor;
		// A non-null pointID adds a NAME match to the ID match; rows marked deleted are not
		// filtered out here.
		if (pointID == null) {
			cursor = database.query("Point", null, "ID = ?", new String[] { "" + rowID }, null, null, null);
		} else {
			cursor = database.query("Point", null, "ID = ? and NAME = ?", new String[] { "" + rowID, pointID }, null, null,
					null);
		}
		cursor.moveToFirst();
		// No matching row returns null, whereas getPointSummary returns an empty list in that
		// case.
		if (cursor.getCount() <= 0) {
			cursor.close();
			return null;
		}
		// The column map is built from the first cursor seen and cached in ProjectState until the
		// next reset, so later calls reuse positions taken from that first Point query.
		if (ProjectState.pointSource == null) {
			ProjectState.pointSource = new PointColumnIndex(cursor);
		}
		PointColumnIndex source = ProjectState.pointSource;
		if (pointRecord != null) {
			// When a record is supplied, the row is also bound into it through the cached map
			// before the display strings are built.
			source.bindRecord(cursor, pointRecord);
		}

		records.add(cursor.getString(source.id));
		records.add(cursor.getString(source.name));
		records.add(cursor.getString(source.code));
		// Angles are formatted with mode 0 and six places here, while loadAllRecordsRow uses mode
		// 2 for the same columns.
		records.add(AngleConverter.formatAngle(cursor.getDouble(source.latitude), 0, 6));
		records.add(AngleConverter.formatAngle(cursor.getDouble(source.longitude), 0, 6));
		// Values are rounded by NumberParser and printed with three decimals; Locale.CHINESE keeps
		// the point as the decimal separator.
		records.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(cursor.getDouble(source.altitude))));
		records.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(cursor.getDouble(source.north))));
		records.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(cursor.getDouble(source.east))));
		records.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(cursor.getDouble(source.height))));
		records.add(cursor.getString(source.coordinateType));
		records.add(cursor.getString(source.pointType));
		records.add(cursor.getString(source.deleteSign));
		records.add(cursor.getString(source.gpsId));
		records.add(cursor.getString(source.entityId));
		records.add(cursor.getString(source.netConvertType));
		records.add(cursor.getString(source.hostImei));
		records.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
				NumberParser.roundValue(cursor.getDouble(source.totalXyhDis))));
		records.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
				NumberParser.roundValue(cursor.getDouble(source.lastXyhDis))));
		records.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
				NumberParser.roundValue(cursor.getDouble(source.totalSpaceDis))));
		records.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
				NumberParser.roundValue(cursor.getDouble(source.lastSpaceDis))));
		// The last three entries are read by fixed position instead of through the map; in Point's
		// layout those are ElevMask, StartTime and EndTime, making 23 entries in all.
		records.add(cursor.getString(20));
		records.add(cursor.getString(21));
		records.add(cursor.getString(22));

		cursor.close();
		return records;
	}
	/**
	 * 判断具有特定名字的点是否存在
	 * 
	 * @param pName
	 * @return boolean
	 */
	public boolean hasPointNamed(String pName) {
		boolean retVal;
		// Only rows whose DeleteSign is 0 count, so a deleted point does not block reuse of its
		// name.
		Cursor cursor = database.query("Point", null, "(NAME = ?) AND (DELETESIGN = 0)", new String[] { pName }, null,
				null, null);
		cursor.moveToFirst();
		if (cursor.getCount() <= 0) {
			retVal = false;
		} else {
			retVal = true;
		}
		cursor.close();
		return retVal;
	}
	/**
	 * 获得一个点的ID 如果不存在，则返回-1 如果存在多个点重名，则返回第一个找到的点ID
	 * 
	 * @param pName
	 * @return long
	 */
	public long getPointIdByName(String pName) {
		long rowId = -1;
		Cursor cursor = database.query("Point", null, "(NAME = ?) AND (DELETESIGN = 0)", new String[] { pName }, null,
				null, null);
		cursor.moveToFirst();
		if (cursor.getCount() <= 0) {
			rowId = -1;
		} else {
			// With several live points of the same name, the first row returned by the query
			// supplies the ID.
			rowId = cursor.getLong(cursor.getColumnIndex("ID"));
		}
		cursor.close();
		return rowId;
	}

	/**
	 * Rewrites a whole Point row with a new NAME and CODE, copying every other column from the
	 * current row by position 0 to 22; position 23, ScanGoR, is not in the values and keeps its
	 * stored value. Returns -1 when no row matches, otherwise the updated-row count.
	 */
	public int updatePointRecord(int rowID, String pointID, String pointName, String pointCode) {
		ContentValues values = new ContentValues();
		Cursor cursor;
		if (pointID == null) {
			cursor = database.query("Point", null, "ID = ?", new String[] { "" + rowID }, null, null, null);
		} else {
			cursor = database.query("Point", null, "ID = ? and NAME = ?", new String[] { "" + rowID, pointID }, null, null,
					null);
		}
		cursor.moveToFirst();
		if (cursor.getCount() <= 0) {
			cursor.close();
			return -1;
		}
		values.put("ID", cursor.getString(0));
		values.put("NAME", pointName);
		values.put("CODE", pointCode);
		values.put("Latitude", cursor.getDouble(3));
		values.put("Longitude", cursor.getDouble(4));
		values.put("Altitude", cursor.getDouble(5));
		values.put("North", cursor.getDouble(6));
		values.put("East", cursor.getDouble(7));
		values.put("Height", cursor.getDouble(8));
		values.put("CoordinateType", cursor.getString(9));
		values.put("PointType", cursor.getString(10));
		values.put("DeleteSign", cursor.getString(11));
		values.put("GPSID", cursor.getString(12));
		values.put("EntityID", cursor.getString(13));
		values.put("NetConvertType", cursor.getString(14));
		values.put("HostIMEI", cursor.getString(15));
		values.put("TotalxyhDis", cursor.getString(16));
		values.put("LastxyhDis", cursor.getString(17));
		values.put("TotalspaceDis", cursor.getString(18));
		values.put("LastspaceDis", cursor.getString(19));
		values.put("ElevMask", cursor.getInt(20));
		values.put("StartTime", cursor.getString(21));
		values.put("EndTime", cursor.getString(22));

		cursor.close();
		// The update matches by ID alone; pointID only decides whether the lookup above succeeds.
		return database.updateRows("Point", values, "ID = ?", new String[] { "" + rowID });
	}
	/**
	 * 插入一个测量出的点，将其信息填充入表中
	 * 
	 * @return 无
	 */
	public void insertPoint(SurveyPoint p) {
		ContentValues values = new ContentValues();
		// A missing name becomes pt plus the total row count from countPoints, deleted rows
		// included; with twelve rows the new point is named pt12.
		if (p.getName() == null) {
			p.setName("pt" + countPoints());
		}
		values.put("NAME", p.getName());
		if (p.getCode() == null) {
			p.setCode("");
		}
		values.put("CODE", p.getCode());
		// Getters map onto columns by position rather than by name: RawX and RawY go to Latitude
		// and Longitude, Angle to Altitude, Remark to GPSID, the three accuracies and
		// SlopeDistance to the four distance columns, and SurveyMethod, Feature and Group to
		// ElevMask, StartTime and EndTime. getPoint reads them back the same way.
		values.put("Latitude", p.getRawX());
		values.put("Longitude", p.getRawY());
		values.put("Altitude", p.getAngle());
		values.put("North", p.getX());
		values.put("East", p.getY());
		values.put("Height", p.getHeight());
		values.put("CoordinateType", p.getCoordinateType());
		values.put("PointType", p.getPointType());
		values.put("DeleteSign", p.getDeleteSign());
		values.put("GPSID", p.getRemark());
		values.put("EntityID", p.getEntityId());
		values.put("NetConvertType", p.getNetConvertType());
		values.put("HostIMEI", p.getHostImei());
		values.put("TotalxyhDis", p.getAccuracyX());
		values.put("LastxyhDis", p.getAccuracyY());
		values.put("TotalspaceDis", p.getAccuracyH());
		values.put("LastspaceDis", p.getSlopeDistance());
		values.put("ElevMask", p.getSurveyMethod());
		values.put("StartTime", p.getFeature());
		values.put("EndTime", p.getGroup());
		// The new row ID is narrowed to int and stored in the point, so later updatePoint calls
		// target this row.
		p.setId((int) (database.insertRow("Point", null, values)));
	}
	/**
	 * 返回记录总条目数
	 */
	public int countPoints() {
		// Counts distinct IDs across all rows, deleted ones included; since ID is the key this
		// equals the table's row count.
		Cursor cur = database.queryDistinct(true, "Point", null, "ID", null, null, null, null, null);
		int nRecordCount = cur.getCount();
		cur.close();
		return nRecordCount;
	}
	/**
	 * 更新点的信息
	 * 
	 * @param p
	 */
	public void updatePoint(SurveyPoint p) {
		// Matches by ID only. PointType, HostIMEI and the four distance columns are not in the
		// values, so this update leaves them as stored.
		ContentValues values = new ContentValues();
		String id = "" + p.getId();
		values.put("NAME", p.getName());
		values.put("CODE", p.getCode());
		values.put("Latitude", p.getRawX());
		values.put("Longitude", p.getRawY());
		values.put("Altitude", p.getAngle());
		values.put("North", p.getX());
		values.put("East", p.getY());
		values.put("Height", p.getHeight());
		values.put("CoordinateType", p.getCoordinateType());
		values.put("DeleteSign", p.getDeleteSign());
		values.put("GPSID", p.getRemark());
		values.put("EntityID", p.getEntityId());
		values.put("NetConvertType", p.getNetConvertType());
		values.put("ElevMask", p.getSurveyMethod());
		values.put("StartTime", p.getFeature());
		values.put("EndTime", p.getGroup());
		database.updateRows("Point", values, "ID = ?", new String[] { id });

	}
	/**
	 * Builds display strings for one point and, when present, its GPS fix and network-conversion
	 * details. Without strCode only a live row matches; with strCode NAME must match and deleted
	 * rows qualify. The row must exist, because the cursor is read without a count check.
	 */
	public List<String> loadAllRecordsRow(int nRecordID, String strCode) {
		List<String> records = new ArrayList<String>();
		Cursor cursor;
		if (strCode == null) {
			cursor = database.query("Point", null, "ID = ? and DeleteSign = ? ",
					new String[] { "" + nRecordID, "0" }, null, null, null);
		} else {
			cursor = database.query("Point", null, "ID = ? and NAME = ?", new String[] { "" + nRecordID, strCode }, null,
					null, null);
		}
		cursor.moveToFirst();
		if (ProjectState.pointSource == null) {
			ProjectState.pointSource = new PointColumnIndex(cursor);
		}
		PointColumnIndex source = ProjectState.pointSource;
		records.add(cursor.getString(source.name));
		records.add(cursor.getString(source.code));
		records.add(AngleConverter.formatAngle(cursor.getDouble(source.latitude), 2, 6));
		records.add(AngleConverter.formatAngle(cursor.getDouble(source.longitude), 2, 6));
		records.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(cursor.getDouble(source.altitude))));
		records.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(cursor.getDouble(source.north))));
		records.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(cursor.getDouble(source.east))));
		records.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(cursor.getDouble(source.height))));
		// PointType is the ninth point entry; nine entries is the length returned when no GPS
		// record is linked.
		records.add("" + cursor.getInt(source.pointType));
		String gpsValue = cursor.getString(source.gpsId);
		int convertType = cursor.getInt(source.netConvertType);
		cursor.close();
		// A null, empty or null-text GPSID stops here with only the point entries.
		if (gpsValue == null || gpsValue.equals("null") || gpsValue.equals(""))
			return records;
		Cursor curGPS = database.query("GPSCoordinate", null, "ID = ?", new String[] { gpsValue }, null, null, null);
		curGPS.moveToFirst();
		if (curGPS.getCount() <= 0) {
			curGPS.close();
			return records;
		}
		
		// The GPSCoordinate column map is cached in ProjectState like the Point map, built from
		// the first GPS cursor seen.
		if (ProjectState.surveyTask == null) {
			ProjectState.surveyTask = new GpsColumnIndex(curGPS);
		}
		GpsColumnIndex gpsSource = ProjectState.surveyTask;

		// RecordMode 0 to 4 picks a localized label; other values add an empty string, so the GPS
		// entries keep their positions.
		String strPointType = "";
		int type = curGPS.getInt(gpsSource.recordMode);
		switch (type) {
		case 0: {
			strPointType = LicenseManager.getLocalizedString(R.string.string_topo_point);
			break;
		}
		case 1: {
			strPointType = LicenseManager.getLocalizedString(R.string.string_control_point);
			break;
		}
		case 2: {
			strPointType = LicenseManager.getLocalizedString(R.string.string_quick_point);
			break;
		}
		case 3: {
			strPointType = LicenseManager.getLocalizedString(R.string.string_auto_point);
			break;
		}
		case 4: {
			strPointType = LicenseManager.getLocalizedString(R.string.string_house_corner_point);
			break;
		}
		}

		// add gps info
		records.add(strPointType);
		records.add("" + curGPS.getInt(gpsSource.satelliteLocked));
		records.add("" + curGPS.getInt(gpsSource.satelliteTracked));
		records.add("" + NumberParser.roundValue(curGPS.getDouble(gpsSource.hrms)));
		records.add("" + NumberParser.roundValue(curGPS.getDouble(gpsSource.vrms)));
		records.add("" + curGPS.getDouble(gpsSource.pdop));
		records.add("" + curGPS.getDouble(gpsSource.hdop));
		records.add("" + curGPS.getDouble(gpsSource.vdop));
		records.add("" + curGPS.getString(gpsSource.posState));
		records.add("" + curGPS.getInt(gpsSource.posDelay));
		records.add("" + curGPS.getString(gpsSource.localDate));
		records.add("" + curGPS.getString(gpsSource.localTime));
		records.add("" + curGPS.getString(gpsSource.utcDate));
		records.add("" + curGPS.getString(gpsSource.utcTime));
		records.add(StringFormatter.formatLocale(Locale.CHINESE,
				"%.3f", NumberParser.roundValue(curGPS.getDouble(gpsSource.distanceToBase))));

		// Antenna measure modes 0 to 3 add a label; any other value adds nothing, so every later
		// entry moves one position earlier. The compensation switch below behaves the same for
		// values outside 0 to 2.
		int antennaType = curGPS.getInt(gpsSource.antennaMeasureMode);
		switch (antennaType) {
		case 0: {
			records.add(LicenseManager.getLocalizedString(R.string.spinner_item_measure_type_pole));
			break;
		}
		case 1: {
			records.add(LicenseManager.getLocalizedString(R.string.spinner_item_measure_type_upright));
			break;
		}
		case 2: {
			records.add(LicenseManager.getLocalizedString(R.string.spinner_item_measure_type_slanting));
			break;
		}
		case 3: {
			records.add(LicenseManager.getLocalizedString(R.string.spinner_item_measure_type_altimetrytablet));
			break;
		}
		}

		records.add(StringFormatter.formatLocale(Locale.CHINESE,
				"%.3f", NumberParser.roundValue(curGPS.getDouble(gpsSource.antennaMeasureHeight))));
		records.add(StringFormatter.formatLocale(Locale.CHINESE,
				"%.3f", NumberParser.roundValue(curGPS.getDouble(gpsSource.antennaHeight))));
		records.add("" + curGPS.getInt(gpsSource.baseId));
		records.add(AngleConverter.formatAngle(curGPS.getDouble(gpsSource.baseLatitude), 2, 6));
		records.add(AngleConverter.formatAngle(curGPS.getDouble(gpsSource.baseLongitude), 2, 6));
		records.add(StringFormatter.formatLocale(Locale.CHINESE,
				"%.3f", NumberParser.roundValue(curGPS.getDouble(gpsSource.baseAltitude))));
		switch (curGPS.getInt(gpsSource.compensationType)) {
		case 0: {
			records.add(LicenseManager.getLocalizedString(R.string.button_no));
			break;
		}
		case 1: {
			records.add(LicenseManager.getLocalizedString(R.string.radiobutton_e_bubble));
			break;
		}
		case 2: {
			records.add(LicenseManager.getLocalizedString(R.string.button_yes));
			break;
		}
		}
		curGPS.close();
		// Network-conversion details are appended only when NetConvertType is 1; the table is
		// created first if missing so the query cannot fail for lack of it.
		if (convertType != 1)
			return records;
		// 如果convertType==1，需要查询记录
		// 判断表是否存在
		if (!tableExists("NetCoordinateConvert")) {
			createNetCoordinateConvertTable();
		}
		Cursor curConvert = database.query("NetCoordinateConvert", null, "ID = ?", new String[] { gpsValue }, null,
				null, null);
		curConvert.moveToFirst();
		if (curConvert.getCount() <= 0) {
			curConvert.close();
			return records;
		}

		records.add(curConvert.getString(1));
		// Positions 2 and 3 are printed as centimetres with one decimal and seconds with two, so
		// 0.834 gives 0.8cm and 3.456 gives 3.46s.
		records.add(StringFormatter.formatLocale(Locale.CHINESE, "%.1fcm", curConvert.getFloat(2)));
		records.add(StringFormatter.formatLocale(Locale.CHINESE, "%.2fs", curConvert.getFloat(3)));
		curConvert.close();
		return records;
	}

	/**
	 * Fills blh from the GPSCoordinate row whose ID is gpsValue, returning false when the ID is
	 * empty or the row is missing. In the column order insertGnssRecord lists, positions 4 to 6
	 * are the WGS84 latitude, longitude and altitude and 31 is Antenna_AntennaHeight, which is
	 * subtracted from the altitude; 105.300 minus 1.800 gives 103.500.
	 */
	public boolean getPointBlh(String gpsValue, BLHCoord blh) {
		if (gpsValue == null || gpsValue.equals("null") || gpsValue.equals(""))
			return false;
		Cursor curGPS = database.query("GPSCoordinate", null, "ID = ?", new String[] { gpsValue }, null, null, null);
		curGPS.moveToFirst();
		if (curGPS.getCount() <= 0) {
			curGPS.close();
			return false;
		}
		blh.setDLatitude(curGPS.getDouble(4));
		blh.setDLongitude(curGPS.getDouble(5));
		blh.setDAltitude(curGPS.getDouble(6) - curGPS.getDouble(31));
		curGPS.close();
		return true;
	}

	/**
	 * Returns four entries from the linked GPSCoordinate row, positions 28 to 31, which are
	 * InstrumentID, antenna measure mode, measured height and antenna height in insertGnssRecord's
	 * column order. Without a usable GPSID or matching row it returns the GPSID itself, 1, 0.0 and
	 * 0.0. The Point row must exist, because its cursor is read without a count check.
	 */
	public List getPointGpsInfo(int nRecordID, String strCode) {
		List records = new ArrayList();
		Cursor cursor;
		if (strCode == null) {
			cursor = database.query("Point", null, "ID = ? and DeleteSign = ? ",
					new String[] { "" + nRecordID, "0" }, null, null, null);
		} else {
			cursor = database.query("Point", null, "ID = ? and NAME = ?", new String[] { "" + nRecordID, strCode }, null,
					null, null);
		}
		cursor.moveToFirst();
		String gpsValue = cursor.getString(12);
		cursor.close();
		if (gpsValue != null && !gpsValue.equals("null") && !gpsValue.isEmpty()
				&& !gpsValue.equalsIgnoreCase("")) {
			Cursor curGPS = database.query("GPSCoordinate", null, "ID = ?", new String[] { gpsValue }, null, null, null);
			curGPS.moveToFirst();
			if (curGPS.getCount() <= 0) {
				records.add(gpsValue);
				records.add("1");
				records.add("0.0");
				records.add("0.0");
				curGPS.close();
				return records;
			}
			records.add(curGPS.getString(28));
			records.add(curGPS.getString(29));
			records.add(curGPS.getString(30));
			records.add(curGPS.getString(31));
			curGPS.close();
			return records;
		} else {
			records.add(gpsValue);
			records.add("1");
			records.add("0.0");
			records.add("0.0");
			return records;
		}
	}
	/**
	 * 只获取点的简要信息
	 * 
	 * @return 返回包含所有信息的值集合
	 */
	public List<String> getPointSummary(int rowID, String pCode) {
		// Returns the nine point entries of loadAllRecordsRow, read by fixed position instead of
		// the cached map; no matching row gives an empty list.
		List<String> records = new ArrayList<String>();
		Cursor cursor;
		if (pCode == null) {
			cursor = database.query("Point", null, "ID = ? and DeleteSign = ?", new String[] { "" + rowID, "0" }, null,
					null, null);
		} else {
			cursor = database.query("Point", null, "ID = ? and NAME = ?", new String[] { "" + rowID, pCode }, null, null,
					null);
		}
		cursor.moveToFirst();
		if (cursor.getCount() <= 0) {
			cursor.close();
			return records;
		}
		records.add(cursor.getString(1));
		records.add(cursor.getString(2));
		records.add(AngleConverter.formatAngle(cursor.getDouble(3), 2, 6));
		records.add(AngleConverter.formatAngle(cursor.getDouble(4), 2, 6));
		records.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(cursor.getDouble(5))));
		records.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(cursor.getDouble(6))));
		records.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(cursor.getDouble(7))));
		records.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(cursor.getDouble(8))));
		records.add("" + cursor.getInt(10));
		cursor.close();
		return records;
	}
	/**
	 * 获取测点信息，为SurveyPoint类
	 * 
	 * @return SurveyPoint点信息模型
	 */
	public SurveyPoint getPoint(int rowID) {
		Database base = database;
		// A missing row returns a fresh SurveyPoint rather than null, so callers must check its
		// fields to tell the cases apart.
		Cursor cur = base.rawQuery("select * from  Point where ID= ? ", new String[] { String.valueOf(rowID) });
		cur.moveToFirst();
		SurveyPoint p = new SurveyPoint();

		if (cur.getCount() <= 0) {
			cur.close();
			return p;
		}
		p.setId(cur.getInt(0));
		p.setName(cur.getString(1));
		p.setCode(cur.getString(2));
		p.setRawX(cur.getDouble(3));
		p.setRawY(cur.getDouble(4));
		p.setAngle(cur.getDouble(5));
		p.setX(cur.getDouble(6));
		p.setY(cur.getDouble(7));
		p.setHeight(cur.getDouble(8));
		p.setCoordinateType(cur.getInt(9));
		p.setPointType(cur.getInt(10));
		p.setDeleteSign(cur.getInt(11));
		p.setRemark(cur.getString(12));
		p.setEntityId(cur.getLong(13));
		p.setNetConvertType(cur.getInt(14));
		p.setHostImei(cur.getString(15));
		p.setAccuracyX(cur.getDouble(16));
		p.setAccuracyY(cur.getDouble(17));
		p.setAccuracyH(cur.getDouble(18));
		p.setSlopeDistance(cur.getDouble(19));
		p.setSurveyMethod(cur.getInt(20));
		p.setFeature(cur.getString(21));
		p.setGroup(cur.getString(22));
		StakeoutOptions msl = new StakeoutOptions();
		// Stakeout distances come from the Stakeout row linked through the point's GPSID: result
		// mileage becomes the horizontal distance and result distance the vertical; with no
		// stakeout row both are 0.
		if (loadStakeout(p.getRemark(), msl)) {
			p.setHorizontalDistance(msl.result.mileage);
			p.setVerticalDistance(msl.result.distance);
		} else {
			p.setHorizontalDistance(0);
			p.setVerticalDistance(0);
		}
		cur.close();
		return p;
	}

	/**
	 * Returns live points whose NAME or CODE contains keyword. The keyword is bound as a
	 * parameter, but % and _ inside it still act as LIKE wildcards, and a null keyword searches
	 * for the text null. An exception is printed and the points read so far are returned.
	 */
	public ArrayList<SurveyPoint> searchPoints(String keyword) {
		ArrayList<SurveyPoint> points = new ArrayList<SurveyPoint>();
		Cursor cur = null;
		try {
			// The read runs inside a transaction ended in finally; stakeout distances are set to 0
			// here instead of being looked up as getPoint does.
			database.beginTransaction();
			cur = database.rawQuery(
					"Select * From Point where DeleteSign = 0 and (NAME like ? or CODE like ?);",
					new String[] { "%" + keyword + "%", "%" + keyword + "%" });
			int size = cur.getCount();
			cur.moveToFirst();
			for (int i = 0; i < size; i++) {
				SurveyPoint p = new SurveyPoint();
				p.setId(cur.getInt(0));
				p.setName(cur.getString(1));
				p.setCode(cur.getString(2));
				p.setRawX(cur.getDouble(3));
				p.setRawY(cur.getDouble(4));
				p.setAngle(cur.getDouble(5));
				p.setX(cur.getDouble(6));
				p.setY(cur.getDouble(7));
				p.setHeight(cur.getDouble(8));
				p.setCoordinateType(cur.getInt(9));
				p.setPointType(cur.getInt(10));
				p.setDeleteSign(cur.getInt(11));
				p.setRemark(cur.getString(12));
				p.setEntityId(cur.getLong(13));
				p.setNetConvertType(cur.getInt(14));
				p.setHostImei(cur.getString(15));
				p.setAccuracyX(cur.getDouble(16));
				p.setAccuracyY(cur.getDouble(17));
				p.setAccuracyH(cur.getDouble(18));
				p.setSlopeDistance(cur.getDouble(19));
				p.setSurveyMethod(cur.getInt(20));
				p.setFeature(cur.getString(21));
				p.setGroup(cur.getString(22));
				p.setHorizontalDistance(0);
				p.setVerticalDistance(0);
				points.add(p);
				cur.moveToNext();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
			database.endTransaction();
		}
		return points;
	}
	/**
	 * 获取所有控制点的信息
	 * 
	 * @param key
	 *            关键字
	 * @return 符合关键字的所有控制点集合
	 */
	public ArrayList<SurveyPoint> getControlPoints(String key) {

		// 获取所有控制点对象为SurveyPoint对象
		ArrayList<SurveyPoint> points = new ArrayList<SurveyPoint>();
		Cursor cur = null;
		try {
			database.beginTransaction();
			// A null or empty key returns every live control point (PointType 1); otherwise NAME
			// or CODE must contain the key.
			if (key != null && !key.isEmpty())
				cur = database
						.rawQuery("Select * From Point where PointType = 1"
								+ " and DeleteSign = 0 and (NAME like ? or CODE like ?);",
								new String[] { "%" + key + "%", "%" + key + "%" });
			else
				cur = database.rawQuery("Select * From Point where PointType = 1 and DeleteSign = 0;",
						null);
			int size = cur.getCount();
			cur.moveToFirst();
			for (int i = 0; i < size; i++) {
				SurveyPoint p = new SurveyPoint();
				p.setId(cur.getInt(0));
				p.setName(cur.getString(1));
				p.setCode(cur.getString(2));
				p.setRawX(cur.getDouble(3));
				p.setRawY(cur.getDouble(4));
				p.setAngle(cur.getDouble(5));
				p.setX(cur.getDouble(6));
				p.setY(cur.getDouble(7));
				p.setHeight(cur.getDouble(8));
				p.setCoordinateType(cur.getInt(9));
				p.setPointType(cur.getInt(10));
				p.setDeleteSign(cur.getInt(11));
				p.setRemark(cur.getString(12));
				p.setEntityId(cur.getLong(13));
				p.setNetConvertType(cur.getInt(14));
				p.setHostImei(cur.getString(15));
				p.setAccuracyX(cur.getDouble(16));
				p.setAccuracyY(cur.getDouble(17));
				p.setAccuracyH(cur.getDouble(18));
				p.setSlopeDistance(cur.getDouble(19));
				p.setSurveyMethod(cur.getInt(20));
				p.setFeature(cur.getString(21));
				p.setGroup(cur.getString(22));
				p.setHorizontalDistance(0);
				p.setVerticalDistance(0);
				points.add(p);
				cur.moveToNext();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
			database.endTransaction();
		}
		return points;
	}

	/**
	 * Fills stakeoutTask from the first Stakeout row whose GPSID equals recordID. A null or empty
	 * ID or a closed database returns false before any query runs.
	 */
	public boolean loadStakeout(String recordID, StakeoutOptions stakeoutTask) {
		if (recordID == null)
			return false;
		recordID.trim();
		if (recordID.isEmpty())
			return false;
		if (!database.isOpen())
			return false;
		Cursor cur = null;
		try {
			String sql;
			sql = "select * from Stakeout where GPSID==?;";
			cur = database.rawQuery(sql, new String[] { recordID });
			// Fields fill from the first matching Stakeout row: columns 2 to 8 go into result and
			// 9 to 15 into target. Any SQLiteException gives false.
			if (cur.moveToNext()) {
				stakeoutTask.recordId = cur.getString(1);
				stakeoutTask.result.workMode = cur.getInt(2);
				stakeoutTask.result.name = cur.getString(3);
				stakeoutTask.result.deltaN = cur.getDouble(4);
				stakeoutTask.result.deltaE = cur.getDouble(5);
				stakeoutTask.result.deltaH = cur.getDouble(6);
				stakeoutTask.result.mileage = cur.getDouble(7);
				stakeoutTask.result.distance = cur.getDouble(8);
				stakeoutTask.target.workMode = cur.getInt(9);
				stakeoutTask.target.name = cur.getString(10);
				stakeoutTask.target.deltaN = cur.getDouble(11);
				stakeoutTask.target.deltaE = cur.getDouble(12);
				stakeoutTask.target.deltaH = cur.getDouble(13);
				stakeoutTask.target.mileage = cur.getDouble(14);
				stakeoutTask.target.distance = cur.getDouble(15);
				closeCursor(cur);
				return true;
			}
			closeCursor(cur);
		} catch (SQLiteException e) {
			closeCursor(cur);
			return false;
		} finally {
			closeCursor(cur);

		}
		return false;
	}
	/**
	 * 获取所有的点的信息
	 * 
	 * @return 返回包含所有点信息的数组
	 */
	public ArrayList<SurveyPoint> getAllPoints() {

		// 获取所有点对象为SurveyPoint对象

		ArrayList<SurveyPoint> points = new ArrayList<SurveyPoint>();
		Cursor cur = null;
		try {
			database.beginTransaction();
			// Live rows only; the whole read is wrapped in a transaction, and an exception returns
			// the points collected before it.
			cur = database.rawQuery("Select * From Point where DeleteSign = 0;", null);
			int size = cur.getCount();
			cur.moveToFirst();
			for (int i = 0; i < size; i++) {
				SurveyPoint p = new SurveyPoint();
				p.setId(cur.getInt(0));
				p.setName(cur.getString(1));
				p.setCode(cur.getString(2));
				p.setRawX(cur.getDouble(3));
				p.setRawY(cur.getDouble(4));
				p.setAngle(cur.getDouble(5));
				p.setX(cur.getDouble(6));
				p.setY(cur.getDouble(7));
				p.setHeight(cur.getDouble(8));
				p.setCoordinateType(cur.getInt(9));
				p.setPointType(cur.getInt(10));
				p.setDeleteSign(cur.getInt(11));
				p.setRemark(cur.getString(12));
				p.setEntityId(cur.getLong(13));
				p.setNetConvertType(cur.getInt(14));
				p.setHostImei(cur.getString(15));
				p.setAccuracyX(cur.getDouble(16));
				p.setAccuracyY(cur.getDouble(17));
				p.setAccuracyH(cur.getDouble(18));
				p.setSlopeDistance(cur.getDouble(19));
				p.setSurveyMethod(cur.getInt(20));
				p.setFeature(cur.getString(21));
				p.setGroup(cur.getString(22));
				p.setHorizontalDistance(0);
				p.setVerticalDistance(0);
				points.add(p);
				cur.moveToNext();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
			database.endTransaction();
		}

		return points;
	}

	/**
	 * Passes the seven ExportOptions flags by position: auxiliaryPoint selects PointType 0,
	 * surveyPoint 1, controlPoint 2, inputPoint 3, calculatePoint 4, stakeoutPoint 5 and
	 * screenPoint 6.
	 */
	public ArrayList<SurveyPoint> getPointsFromSettings() {
		ExportOptions options = ExportOptions.getInstance();
		return queryPointsByTypes(options.auxiliaryPoint, options.surveyPoint, options.controlPoint, options.inputPoint,
		                                                    options.calculatePoint, options.stakeoutPoint, options.screenPoint);
	}
	/**
	 * 获取所有指定类型的测点点数据
	 * 
	 * @param hasUnusedTopo
	 *            未使用的碎部点
	 * @param hasControl
	 *            控制点
	 * @param hasUnusedQuick
	 *            未使用的快速拼图点
	 * @param hasUnusedAuto
	 *            未使用的自动测图点
	 * @param hasUnusedCorner
	 *            未使用的房角设定点
	 * @param hasUsedTopo
	 *            已使用碎部点
	 * @param hasUsedQuick
	 *            已使用的快速拼图点
	 * @return 返回满足指定类型的点信息
	 */
	public ArrayList<SurveyPoint> queryPointsByTypes(boolean hasUnusedTopo, boolean hasControl, boolean hasUnusedQuick,
	                                     boolean hasUnusedAuto,  boolean hasUnusedCorner,
	                                     boolean hasUsedTopo,  boolean hasUsedQuick)
	{
		ArrayList<SurveyPoint> selectedPoints = new ArrayList<SurveyPoint>();
		// The query starts with 1 = 0 so each chosen type can be added with a leading or. With
		// only hasControl and hasUsedTopo set it becomes ( 1 = 0 or PointType = 1 or PointType = 5
		// ) and DeleteSign = 0; with no flag set it matches nothing.
		String conditions = "Select * From Point where ( 1 = 0 ";
		SurveyPoint p;
		Cursor cur = null;
		if (hasUnusedTopo) {
			conditions += "or PointType = 0 ";
		}
		if (hasControl) {
			conditions += "or PointType = 1 ";
		}
		if (hasUnusedQuick) {
			conditions += "or PointType = 2 ";
		}
		if (hasUnusedAuto) {
			conditions += "or PointType = 3 ";
		}
		if (hasUnusedCorner) {
			conditions += "or PointType = 4 ";
		}
		if (hasUsedTopo) {
			conditions += "or PointType = 5 ";
		}
		if (hasUsedQuick) {
			conditions += "or PointType = 6 ";
		}
		conditions += ") and  DeleteSign = 0";
		try {
			try {
				database.beginTransaction();
				cur = database.rawQuery(conditions, null);
				int size = cur.getCount();
				int loopToCount = size;
				cur.moveToFirst();
				for (int i = 0; i < loopToCount; i++) {
					p = new SurveyPoint();
					// Unlike getAllPoints, CoordinateType, DeleteSign, EntityId and NetConvertType
					// are not copied here, so those fields keep their SurveyPoint defaults.
					p.setId(cur.getInt(0));
					p.setName(cur.getString(1));
					p.setCode(cur.getString(2));
					p.setRawX(cur.getDouble(3));
					p.setRawY(cur.getDouble(4));
					p.setAngle(cur.getDouble(5));
					p.setX(cur.getDouble(6));
					p.setY(cur.getDouble(7));
					p.setHeight(cur.getDouble(8));
					p.setPointType(cur.getInt(10));
					p.setRemark(cur.getString(12));
					p.setHostImei(cur.getString(15));
					p.setAccuracyX(cur.getDouble(16));
					p.setAccuracyY(cur.getDouble(17));
					p.setAccuracyH(cur.getDouble(18));
					p.setSlopeDistance(cur.getDouble(19));
					p.setSurveyMethod(cur.getInt(20));
					p.setFeature(cur.getString(21));
					p.setGroup(cur.getString(22));
					p.setHorizontalDistance(0);
					p.setVerticalDistance(0);
					selectedPoints.add(p);
					p = null;
					cur.moveToNext();
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {

				e.printStackTrace();
			}

		} finally {
			if (cur != null) {
				cur.close();
			}
			if (database != null) {
				database.endTransaction();
			}
		}

		return selectedPoints;
	}
	/**
	 * 将指定的点标记为已删除
	 * 
	 * @param rowID
	 *            点的ID
	 * @param pName
	 *            点名，为空时只按ID匹配
	 * @return 删除操作是否成功
	 */
	public boolean deletePoint(int rowID, String pName) {
		Database db = database;
		// Marks the row as deleted instead of removing it; readers filter on DeleteSign = 0. The
		// result is true whether or not a row matched.
		if (pName == null) {
			db.execute("Update Point set DeleteSign = 1 Where ID = " + rowID);
		} else {
			ContentValues values = new ContentValues();
			values.put("DeleteSign", 1);
			db.updateRows("Point", values, "ID = ? and NAME = ?", new String[] { "" + rowID, pName });
		}
		return true;
	}
	/**
	 * Marks points of the chosen types as deleted. A null options object, or one with no point
	 * types, adds no WHERE clause, so every Point row is marked. Returns true without checking how
	 * many rows changed.
	 */
	public boolean deletePointsByType(ExportOptions options) {
		String command = "Update Point set DeleteSign = 1";
		// 例如: Update Point set DeleteSign = 1 where (1 = 0) or (PointType = 0) or (PointType = 1);
		if (options != null) {
			String content = "";
			for (int i : options.getPointTypes()) {
				content += (" or (PointType = " + i + ")");
			}
			if (!content.isEmpty()) {
				content = " where (1 = 0)" + content;
				command += content;
			}
		}
		command += ";";
		database.execute(command);
		return true;
	}

	/**
	 * Counts Point rows of the chosen types, deleted rows included. An empty type list returns 0
	 * without querying.
	 */
	public int countPointsByType(ExportOptions options) {
		String command = "select count(*) as delCount from Point where";
		// 例如: select count(*) as delCount from Point where (PointType = 0) or (PointType = 1);
		if (options != null) {
			String content = "";
			for (int i : options.getPointTypes()) {
				// content starts as the literal empty string, so this reference test is true only
				// before the first type is added; types 2 and 5 give (PointType = 2) or (PointType
				// = 5).
				if (content != "") {
					content += " or ";
				}
				content += ("(PointType = " + i + ")");
			}
			if (!content.isEmpty()) {
				content = " " + content;
				command += content;
			} else {
				command = "";
			}
		}
		if (command.isEmpty())
			return 0;
		int result = 0;
		command += ";";
		Cursor cursor = database.rawQuery(command, null);
		if (cursor != null) {
			cursor.moveToNext();
			int numColumn = cursor.getColumnIndex("delCount");
			result = cursor.getInt(numColumn);
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns the live handle, which is null before a project is opened and after closeDatabase.
	 */
	public Database getDatabase() {
		return database;
	}

	/**
	 * 获取选择的点的放样信息
	 * 
	 * @return 返回放样数据库信息
	 */
	public boolean loadStakeoutPoint(String gpsRecordID, SurveyPoint stakeoutTask) {
		if (gpsRecordID == null)
			return false;
		gpsRecordID.trim();
		if (gpsRecordID.isEmpty())
			return false;
		if (!database.isOpen())
			return false;
		Cursor cur = null;
		try {
			String sql;
			sql = "select * from Stakeout where GPSID==?;";
			cur = database.rawQuery(sql, new String[] { gpsRecordID });
			// Positions 7 and 8 are Mileage and Distance in insertStakeout's column list, copied
			// into the horizontal and vertical distances.
			if (cur.moveToFirst()) {
				stakeoutTask.setHorizontalDistance(cur.getDouble(7));
				stakeoutTask.setVerticalDistance(cur.getDouble(8));
				closeCursor(cur);
				return true;
			}
			closeCursor(cur);
		} catch (SQLiteException e) {
			closeCursor(cur);
			return false;
		} finally {
			closeCursor(cur);
		}
		return true;
	}
	/**
	 * 保存天线高到数据库中
	 * 
	 * @param heightMeasurementData
	 *            选择的点的天线高数据
	 * @param pName
	 *            选择的点名
	 * @param code
	 *            选择的点编码
	 * @return 是否保存成功
	 */
	public boolean saveAntenna(HeightMeasurement heightMeasurementData, String pName, String code) {
		if (!database.isOpen())
			return false;
		// Repeated saves under the same name, ignoring case, return false without touching the
		// table until another name has been saved.
		if (_lastAntennaID.equalsIgnoreCase(pName))
			return false;
		try {
			String sql;
			// 单引号转义，防止名称破坏SQL语句
			String id = pName == null ? null : pName.replace("'", "''");
			String type = code == null ? null : code.replace("'", "''");
			// The lookup binds pName directly as a parameter, while the SQL text below uses the
			// quote-doubled id and type.
			Cursor cur = database.rawQuery("select * from  Antenna where ID= ? ", new String[] { String.valueOf(pName) });
			int count = cur.getCount();
			cur.close();
			// With no existing row a new one is inserted; otherwise the row with this ID is
			// updated. The numbers are written as quoted Java double text.
			if (count == 0) {
				sql = StringFormatter.formatLocale(Locale.CHINESE,
						"insert into Antenna(ID,Type,H,R,HL1,HL2) values('" + id + "','" + type + "','"
								+ heightMeasurementData.heightOffset + "','" + heightMeasurementData.slantRadius + "','"
								+ heightMeasurementData.baseHeight + "','" + heightMeasurementData.measuredValue + "');");
			} else {
				sql = StringFormatter.formatLocale(Locale.CHINESE,
						"update Antenna set Type='" + type + "',H='" + heightMeasurementData.heightOffset + "',R='"
								+ heightMeasurementData.slantRadius + "',HL1='" + heightMeasurementData.baseHeight + "',HL2='"
								+ heightMeasurementData.measuredValue + "' where ID='" + id + "';");
			}
			database.execute(sql);
			// The name is remembered only after the statement has run, so a failed save can be
			// retried with the same name.
			_lastAntennaID = pName;
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * 加载测量的点的所有记录
	 * 
	 * @param nPgs
	 *            第几页
	 */
	public boolean loadAllRecords(int nPgs) {
		if ((database == null) || (!database.isOpen()))
			return false;
		// records is cleared before reading, so a failure part-way leaves only the rows read so
		// far. Every row is loaded, deleted ones included.
		records.clear();
		database.beginTransaction();
		Cursor cur = null;
		try {
			String sql = StringFormatter.formatLocale(Locale.CHINESE, "select * from Point;");
			cur = database.rawQuery(sql, null);
			while (cur.moveToNext()) {
				PointRecord record = new PointRecord();
				record.pointId = cur.getInt(0);
				record.name = cur.getString(1);
				record.code = cur.getString(2);
				record.blh.setDLatitude(cur.getDouble(3));
				record.blh.setDLongitude(cur.getDouble(4));
				record.blh.setDAltitude(cur.getDouble(5));
				record.xyh.setDx(cur.getDouble(6));
				record.xyh.setDy(cur.getDouble(7));
				record.xyh.setDh(cur.getDouble(8));
				record.coordinateType = cur.getInt(9);
				record.pointType = cur.getInt(10);
				// enabled is true for any DeleteSign text other than 0, matching
				// insertPointRecord, which writes 1 when enabled. A null DeleteSign throws and the
				// method returns false.
				if (cur.getString(11).equals("0"))
					record.enabled = false;
				else
					record.enabled = true;
				record.gpsId = cur.getString(12);
				record.entityId = cur.getInt(13);
				record.netConvertType = cur.getInt(14);
				record.hostImei = cur.getString(15);
				record.totalXyhDis = cur.getDouble(16);
				record.lastXyhDis = cur.getDouble(17);
				record.totalSpaceDis = cur.getDouble(18);
				record.lastSpaceDis = cur.getDouble(19);
				record.elevMask = cur.getInt(20);
				record.startTime = cur.getString(21);
				record.endTime = cur.getString(22);
				records.add(record);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			closeCursor(cur);
			database.endTransaction();
		}
		return true;
	}

	/**
	 * Replaces North, East and Height of one row with six-decimal values; Locale.CHINESE keeps the
	 * point as decimal separator. Returns false on a closed database or any exception.
	 */
	public boolean updatePointCoords(int rowID, xyhCoord xyh) {
		if (!database.isOpen())
			return false;
		try {
			String sql = StringFormatter.formatLocale(Locale.CHINESE,
					"update Point set North=%.6f,East=%.6f,Height=%.6f where ID==%d;", xyh.getDx(), xyh.getDy(), xyh.getDh(), rowID);
			database.execute(sql);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Saves a PointRecord as a new Point row and returns the equivalent SQL text, or null when the
	 * database is closed or insertion fails.
	 */
	public String insertPointRecord(PointRecord record) {
		if (!database.isOpen()) {
			return null;
		}
		// Heights outside ±10000 are replaced by 0 in the caller's record itself before saving, so
		// -12000 is stored as 0.
		if (record.xyh.getDh() > 10000 || record.xyh.getDh() < -10000)
			record.xyh.setDh(0);
		try {
			// DeleteSign in the returned text is 1 when the record is enabled and 0 otherwise.
			int nSign = 0;
			if (record.enabled)
				nSign = 1;
			String command1 = StringFormatter.formatLocale(Locale.CHINESE, "'%s','%s',%.16f,%.16f,%.16f,%.6f,%.6f,%.6f,%d,%d,%d,'%s',%d,%d,'%s',%.10f,%.10f,%.10f,%.10f,%d,'%s','%s'",
					escapeQuotes(record.name), escapeQuotes(record.code), record.blh.getDLatitude(), record.blh.getDLongitude(), record.blh.getDAltitude(),
					record.xyh.getDx(), record.xyh.getDy(), record.xyh.getDh(), record.coordinateType, record.pointType, nSign, escapeQuotes(record.gpsId),
					record.entityId, record.netConvertType, escapeQuotes(record.hostImei), record.totalXyhDis, record.lastXyhDis,
					record.totalSpaceDis, record.lastSpaceDis, record.elevMask, escapeQuotes(record.startTime), escapeQuotes(record.endTime));
			String command = StringFormatter.formatLocale(Locale.CHINESE, "insert into Point(%s) values(null,%s);",
					"[ID],[NAME],[CODE],[Latitude],[Longitude],[Altitude],[North],[East],[Height],[CoordinateType],[PointType],[DeleteSign],[GPSID],[EntityID],[NetConvertType],[HostIMEI],[TotalxyhDis],[LastxyhDis],[TotalspaceDis],[LastspaceDis],[ElevMask],[StartTime],[EndTime]",
					command1);
			// The formatted statement is only returned to the caller. The row itself is written
			// from record.toContentValues(), and the new row ID is stored back into record.pointId. Any
			// exception returns null.
			ContentValues values = record.toContentValues();
			record.pointId = (int) database.insertRowOrThrow("Point", null, values);
			return command;
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * Keeps the receiver that points are taken with (GNSS board serial, network module IMEI,
	 * board model) in the GNSSReceiver table, once each.
	 */
	public void insertGnssRecord(String deviceId, String imei, String model) {
		if (!database.isOpen())
			return;
		// The table is created on first use. A receiver counts as known only when ID, HostIMEI and
		// Model all match, so a new IMEI with the same ID adds another row.
		if (!tableExists("GNSSReceiver"))
			database.execute("CREATE TABLE GNSSReceiver (ID CHAR, HostIMEI CHAR, Model CHAR);");
		Cursor cursor = database.rawQuery("select * from GNSSReceiver where ID = ? and HostIMEI = ? and Model = ?",
				new String[] { deviceId, imei, model });
		boolean known = cursor.getCount() > 0;
		cursor.close();
		if (!known) {
			ContentValues values = new ContentValues();
			values.put("ID", deviceId);
			values.put("HostIMEI", imei);
			values.put("Model", model);
			database.insertRow("GNSSReceiver", null, values);
		}
	}

	/**
	 * Writes a fix to GPSCoordinate through the shared builder; insertGpsBackup writes the same 58
	 * columns to GPSBackup.
	 */
	public String insertGpsCoordinate(HostPosData hostPos) {
		return insertGnssRecord(hostPos, "GPSCoordinate");
	}

	public String insertGpsBackup(HostPosData hostPos) {
		return insertGnssRecord(hostPos, "GPSBackup");
	}

	/**
	 * Builds one insert for the named table from a HostPosData fix, runs it and returns its text.
	 * Returns null when the database is closed, the table name is empty, the fix is invalid, or
	 * the statement throws. The values are assembled in groups whose order must follow the
	 * 58-column list below.
	 */
	public String insertGnssRecord(HostPosData hostPos, String tableName) {
		if (!database.isOpen()) {
			return null;
		}
		if (tableName.isEmpty())
			return null;
		if (!hostPos.point.isValid())
			return null;
		try {
			// The record ID is the first value, quoted with its quotes doubled.
			String command1 = "'" + escapeQuotes(hostPos.recordId) + "'";
			// Latitude, longitude and the two angular corrections get sixteen decimals; altitude,
			// undulation and the altitude correction get six.
			String strPos = StringFormatter.formatLocale(Locale.CHINESE, "%.16f,%.16f,%.6f,%.6f,%.16f,%.16f,%.6f",
					hostPos.point.getBlh().getDLatitude(), hostPos.point.getBlh().getDLongitude(),
					hostPos.point.getBlh().getDAltitude(), hostPos.point.getUndulation(), hostPos.correction.dLatitude,
					hostPos.correction.dLongitude, hostPos.correction.dAltitude);
			String strLocalState = "";
			// Five solution statuses map to the Pos_State text NONE, SINGLE, DIF3D, FLOAT or
			// FIXED; any other status leaves it empty. Pos_Type receives the numeric status value
			// either way.
			if (hostPos.point.getSolutionStatus() == GnssSolutionStatus.ST_INVALID_FIX) {
				strLocalState = "NONE";
			} else if (hostPos.point.getSolutionStatus() == GnssSolutionStatus.ST_GPS_FIX) {
				strLocalState = "SINGLE";
			} else if (hostPos.point.getSolutionStatus() == GnssSolutionStatus.ST_DGPS_FIX) {
				strLocalState = "DIF3D";
			} else if (hostPos.point.getSolutionStatus() == GnssSolutionStatus.ST_FRTK_FIX) {
				strLocalState = "FLOAT";
			} else if (hostPos.point.getSolutionStatus() == GnssSolutionStatus.ST_RTK_FIX) {
				strLocalState = "FIXED";
			}
			GnssDataTime time1 = hostPos.point.getTime();
			GnssDataTime time2 = hostPos.point.getGpsTime();
			// time1 fills LocalDate and LocalTime, time2 fills UTCDate and UTCTime. The local date
			// pads its year to two digits and the UTC date does not: year 5, month 3, day 7 give
			// 05-03-07 and 5-03-07.
			String strTime = String.format(
					Locale.CHINESE,
					"%d,%d,%.4f,%.4f,%.4f,%.4f,%.4f,'%s',%d,%d,'%02d-%02d-%02d','%02d:%02d:%02d','%d-%02d-%02d','%02d:%02d:%02d'",
					hostPos.point.getSatInLock(), hostPos.point.getSatInView(), hostPos.point.getHrms(),
					hostPos.point.getVrms(), hostPos.point.getPdop(),
					hostPos.point.getHdop(), hostPos.point.getVdop(), strLocalState,
					hostPos.point.getSolutionStatus().swigValue(), hostPos.point.getDelay(), time1.getYear(), time1.getMonth(), time1.getDay(),
					time1.getHour(), time1.getMinute(), time1.getSecond(), time2.getYear(),
					time2.getMonth(), time2.getDay(), time2.getHour(), time2.getMinute(), time2.getSecond());
			// primary, secondary and baseline fill Velocity, Direction and DistancetoBase by
			// position.
			String strSpeed = StringFormatter.formatLocale(Locale.CHINESE, "%.4f, %.4f, %.4f", hostPos.point.getMetrics().primary,
					hostPos.point.getMetrics().secondary, hostPos.point.getMetrics().baseline);
			// receiverId goes to InstrumentID; the antenna's measure type code and height fill
			// Antenna_MeasureMode and Antenna_MeasureHeight, and the point's antenna height fills
			// Antenna_AntennaHeight.
			String strAntenna = StringFormatter.formatLocale(Locale.CHINESE, "'%s',%d, %.4f, %.4f", escapeQuotes(hostPos.receiverId),
					hostPos.antenna.getMeasureType().getCode(), hostPos.antenna.getHeight(), hostPos.point.getAntennaHeight());
			String strStation = StringFormatter.formatLocale(Locale.CHINESE,
					"%d, %.16f, %.16f, %.6f", hostPos.point.getRefStation().getId(),
					hostPos.point.getRefStation().getLatitude(), hostPos.point.getRefStation().getLongitude(),
					hostPos.point.getRefStation().getAltitude());
			// The sensor code and seventeen pose values fill the eighteen columns from
			// CompensationType through CorrectH.
			GnssPoseSensorData h = hostPos.point.getPoseData();
			String strAntennaSensor = String.format(
					Locale.CHINESE,
					"%d,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f",
					hostPos.point.getSensorCode(), h.getDPitch(), h.getDRoll(), h.getDRot(), h.getDGyro_x(),
					h.getDGyro_y(), h.getDGyro_z(), h.getDMag_x(), h.getDMag_y(),
					h.getDMag_z(), h.getDMag_x_2(), h.getDMag_y_2(), h.getDMag_z_2(),
					h.getDYaw(), h.getDYaw_2(), h.getDCorrect_x(), h.getDCorrect_y(), h.getDCorrect_h());
			// The correction offsets fill the three BaseChangeCorrect_Correct columns, and
			// deviceId goes to HostIMEI, the last column.
			String strBasePos = StringFormatter.formatLocale(Locale.CHINESE, "%.4f,%.4f,%.4f", hostPos.correction.dx,
					hostPos.correction.dy, hostPos.correction.dh);
			String combinedValues = StringFormatter.formatLocale(
					Locale.CHINESE,
					"%s,%d,%d,%d,%s,%s,%s,%s,%s,%s,%s,'%s'",
					command1, hostPos.index, hostPos.count, hostPos.recordMode, strPos, strTime,
					strSpeed, strAntenna, strStation, strAntennaSensor, strBasePos, escapeQuotes(hostPos.deviceId));
			String operation = StringFormatter.formatLocale(Locale.CHINESE,
					"insert into %s (%s) values(%s);", tableName,
					"[ID],[Sub_Index],[Sub_Total],[RecordMode],[WGS84Latitude],[WGS84Longitude],[WGS84Altitude],[Undulation],[BaseChangeCorrect_Latitude],[BaseChangeCorrect_Longitude],[BaseChangeCorrect_Altitude],[Satellite_Locked],[Satellite_Tracked],[HRMS],[VRMS],[PDOP],[HDOP],[VDOP],[Pos_State],[Pos_Type],[Pos_Delay],[LocalDate],[LocalTime],[UTCDate],[UTCTime],[Velocity],[Direction],[DistancetoBase],[InstrumentID],[Antenna_MeasureMode],[Antenna_MeasureHeight],[Antenna_AntennaHeight],[Base_ID],[Base_Latitude],[Base_Longitude],[Base_Altitude],[CompensationType],[Pitch],[Roll],[Rot],[GyroX],[GyroY],[GyroZ],[MagneticX],[MagneticY],[MagneticZ],[Magnetic2X],[Magnetic2Y],[Magnetic2Z],[Yaw],[Yaw2],[CorrectX],[CorrectY],[CorrectH],[BaseChangeCorrect_CorrectX],[BaseChangeCorrect_CorrectY],[BaseChangeCorrect_CorrectH],[HostIMEI]",
					combinedValues);
			database.execute(operation);
			operation += "/r/n";
			return operation;
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * 向电测导航数据库里添加一条数据
	 * 
	 * @param gm
	 * @return 执行的SQL语句，失败时为null
	 */
	public String insertElectricDH(ElectricRecord gm) {
		if (!database.isOpen()) {
			return null;
		}
		if (!tableExists("Electric_Data_DH")) {
			createElectricDHTable();
		}
		// The insert gives no column list, so the 20 values, NULL first, must follow the column
		// order of TableSchema.electricDhTable; the table is created on first use.
		try {
			String command1 = StringFormatter.formatLocale(Locale.CHINESE,
					"NULL,'%s',%d,'%s',%d,%d,'%s',%d,'%s',%.6f,'%s','%s',%d," + "'%s','%s','%s','%s','%s','%s','%s'",
					escapeQuotes(gm.pointName), gm.pointIndex, escapeQuotes(gm.lineName), gm.lineIndex, gm.towerIndex,
					escapeQuotes(gm.towerName), gm.state, escapeQuotes(gm.time), gm.distance, escapeQuotes(gm.latitude),
					escapeQuotes(gm.longitude), gm.direction, escapeQuotes(gm.altitude), escapeQuotes(gm.north),
					escapeQuotes(gm.east), escapeQuotes(gm.height), escapeQuotes(gm.code), escapeQuotes(gm.remark),
					escapeQuotes(gm.hostImei));
			String operation = StringFormatter.formatLocale(Locale.CHINESE, "insert into %s values(%s);", "Electric_Data_DH",
					command1);
			database.execute(operation);
			operation += "/r/n";
			return operation;
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * Adds one line record to Electric_Data_SW, creating the table on first use. Ten values, NULL
	 * first, are inserted without a column list, so they must follow the table's column order.
	 * Returns the statement text, or null on failure.
	 */
	public String insertElectricSW(ElectricLine pm) {
		if (!database.isOpen()) {
			return null;
		}
		if (!tableExists("Electric_Data_SW")) {
			createElectricSWTable();
		}
		try {
			String command1 = StringFormatter.formatLocale(Locale.CHINESE,
					"NULL,'%s','%s',%.6f,'%s','%s','%s','%s','%s','%s'", escapeQuotes(pm.name),
					escapeQuotes(pm.code), pm.mileage, escapeQuotes(pm.pointType), escapeQuotes(pm.fullCode),
					escapeQuotes(pm.geology), escapeQuotes(pm.remark), escapeQuotes(pm.recordId), escapeQuotes(pm.deviceId));
			String operation = StringFormatter.formatLocale(Locale.CHINESE, "insert into %s values(%s);", "Electric_Data_SW",
					command1);
			database.execute(operation);
			operation += "/r/n";
			return operation;
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * Adds one tower record to Electric_Data_TG the same way: 18 values, NULL first, no column
	 * list. Coordinates and distances use six decimals and towerIndex is an integer.
	 */
	public String insertElectricTG(ElectricTowerInfo em) {
		if (!database.isOpen()) {
			return null;
		}
		if (!tableExists("Electric_Data_TG")) {
			createElectricTGTable();
		}
		try {
			String command1 = StringFormatter.formatLocale(Locale.CHINESE,
					"NULL,'%s',%.6f,%.6f,%.6f,'%s',%.6f,%.6f,'%s',%d,'%s',%.6f,"
							+ "%.6f,%.6f,%.6f,%.6f,%.6f,'%s'", escapeQuotes(em.name), em.north,
					em.east, em.height, escapeQuotes(em.remark), em.distance, em.heightDiff, escapeQuotes(em.towerName),
					em.towerIndex, escapeQuotes(em.recordId),
					em.endNorth, em.endEast, em.endHeight, em.towerNorth, em.towerEast, em.towerHeight, escapeQuotes(em.deviceId));
			String operation = StringFormatter.formatLocale(Locale.CHINESE, "insert into %s values(%s);", "Electric_Data_TG",
					command1);
			database.execute(operation);
			operation += "/r/n";
			return operation;
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * 将放样的信息保存到数据库中
	 * 
	 * @param stakeout
	 * @return 执行的SQL语句，失败时为null
	 */
	public String insertStakeout(StakeoutOptions stakeout) {
		Database db = database;
		if (!db.isOpen())
			return null;

		// Survey-mode results are not stored and return an empty string, which lets callers tell a
		// skipped record from a failure, which returns null.
		if (stakeout.result.workMode == WorkMode.WORK_MODE_SURVEY.getValue())
			return "";// 跳过测量模式
		try {
			// Eighteen values follow the null ID in the column order below; deltas and distances
			// use four decimals, while both work modes and the subline offset are integers.
			String command1 = StringFormatter.formatLocale(
					Locale.CHINESE,
					"'%s',%d,'%s',%.4f,%.4f,%.4f,%.4f,%.4f,%d,'%s',%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%d,'%s'",
					escapeQuotes(stakeout.recordId), stakeout.result.workMode,
					escapeQuotes(stakeout.result.name), stakeout.result.deltaN, stakeout.result.deltaE,
					stakeout.result.deltaH, stakeout.result.mileage,
					stakeout.result.distance, stakeout.target.workMode,
					escapeQuotes(stakeout.target.name), stakeout.target.deltaN, stakeout.target.deltaE, stakeout.target.deltaH,
					stakeout.target.mileage, stakeout.target.distance, stakeout.target.horizontalDis,
					stakeout.target.sublineOffset, escapeQuotes(stakeout.deviceId));
			String command = StringFormatter.formatLocale(Locale.CHINESE, "insert into %s(%s) values(null,%s);",
					"Stakeout",
					"[ID],[GPSID],[WorkMode],[Target],[Dx],[Dy],[Dh],[Mileage],[Distance],[Sub_WorkMode],[Sub_Target],[Sub_Dx],[Sub_Dy],[Sub_Dh],[Sub_Mileage],[Sub_Distance],[Sub_HorizontalDis],[SublineOffset],[HostIMEI]",
					command1);
			db.execute(command);
			return command;
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * Stores the datum note and offsets for a GPS record in NetCoordinateConvert, creating the
	 * table first if needed. A null message returns an empty string. The ID is the GPS record ID,
	 * the key loadAllRecordsRow uses to read it back; DeviationValue keeps two decimals and
	 * ArgValue three.
	 */
	public String insertNetConvert(RecordLabel msg) {
		if (!database.isOpen())
			return null;
		if (msg == null)
			return "";
		if (!tableExists("NetCoordinateConvert")) {
			createNetCoordinateConvertTable();
		}
		try {
			String command1 = StringFormatter.formatLocale(Locale.CHINESE,
					"'%s','%s',%.2f,%.3f", escapeQuotes(msg.gpsId), escapeQuotes(msg.note), msg.offsetX, msg.offsetY);
			String command = StringFormatter.formatLocale(Locale.CHINESE, "insert into %s(%s) values(%s);", "NetCoordinateConvert",
					"[ID],[DatumName],[DeviationValue],[ArgValue]", command1);
			database.execute(command);
			return command;
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * Stores the nine entries of a 3×3 covariance, row by row from xx to zz, with ten decimals
	 * each under the GPS record ID; the table is created first if missing.
	 */
	public String insertCovariance(String strGpsID, GevcvInfo info) {
		if (!database.isOpen())
			return null;
		if (!tableExists("Covariance")) {
			createCovarianceTable();
		}
		try {
			String command1 = StringFormatter.formatLocale(Locale.CHINESE,
					"'%s',%.10f,%.10f,%.10f,%.10f,%.10f,%.10f,%.10f,%.10f," + "%.10f", escapeQuotes(strGpsID), info.xx, info.xy,
					info.xz, info.yx, info.yy, info.yz, info.zx, info.zy, info.zz);
			String command = StringFormatter.formatLocale(Locale.CHINESE, "insert into %s(%s) values(%s);", "Covariance",
					"[ID],[Covxx],[Covxy],[Covxz],[Covyx],[Covyy],[Covyz],[Covzx],[Covzy],[Covzz]",
					command1);
			database.execute(command);
			return command;
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * Stores an offset measurement under the GPS record ID, creating LaicaOffsetData if missing.
	 * Twelve values go in without a column list, so they must follow the table's column order.
	 */
	public String insertLaicaOffset(String strGpsID, LaicaOffsetData location) {
		if (!database.isOpen()) {
			return null;
		}
		if (!tableExists("LaicaOffsetData")) {
			createLaicaTable();
		}
		try {
			String command1 = StringFormatter.formatLocale(Locale.CHINESE,
					"'%s',%.4f,%.4f,%.10f,%.10f,%.4f,%.4f,%.4f,%.4f,%.10f,"
							+ "%.10f,%.10f", escapeQuotes(strGpsID), location.distance, location.offset.height,
					location.offset.diffAngle, location.offset.rawDiffAngle, location.offset.diffDist,
					location.basePoint.getDx(), location.basePoint.getDy(), location.basePoint.getDh(), location.incline,
					location.yaw, location.azimuth);
			String command = StringFormatter.formatLocale(Locale.CHINESE, "insert into %s values(%s);", "LaicaOffsetData", command1);
			database.execute(command);
			return command;
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * 保存坐标系统到工程数据库中
	 * 
	 * @param data
	 */
	public void saveCoordinateSystem(CoordinateSystem_Parameter data) {
		if (!database.isOpen())
			return;
		// The table is dropped and recreated on each save, so it only ever holds the latest
		// system, as key and value rows.
		if (tableExists("CoordinateSystemDetail"))
			database.execute("drop table CoordinateSystemDetail;");
		database.execute(TableSchema.coordinateSystemDetailTable);

		CoordinateSystem_EllipsoidParameter ep = data.getEllipsoidPar();
		CoordinateSystem_ProjectParameter pp = data.getProjectPar();
		CoordinateSystem_SevenParameter sp = data.getSevenPar();
		CoordinateSystem_FourParameter fp = data.getFourPar();
		CoordinateSystem_HeightFittingParameter hfp = data.getHeightFittingPar();
		CoordinateSystem_VerticalBalancingParameter verp = data.getVerPar();
		CoordinateSystem_GeoidPar gp = data.getGeoidPar();
		CoordinateSystem_CorrectParameter cp = data.getCorrectPar();
		CoordinateSystem_ITRFParameter ip = data.getITRFPar();

		try {
			// Fifteen rows come first for every system: names, ellipsoid, projection type and
			// projection parameters. An exception in any insert ends the save silently, leaving
			// the rows written so far.
			String command = StringFormatter.formatLocale(Locale.CHINESE,
					"insert into CoordinateSystemDetail values('%s','%s');", "CoordSystemName", escapeQuotes(data.getStrName()));
			database.execute(command);

			command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
					"Ellipsoid_Name", escapeQuotes(ep.getStrName()));
			database.execute(command);

			command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
					"Ellipsoid_A", ep.getDa());
			database.execute(command);

			command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.10f');",
					"Ellipsoid_InvF", ep.getDf());
			database.execute(command);

			// The projection type number is stored as its display name from getProjectionName.
			command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
					"Projection", escapeQuotes(this.getProjectionName(pp.getNType())));
			database.execute(command);

			// Angles are stored as formatted text with mode 2 and four places, not as raw numbers.
			command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
					"Projection_CentralMeridian",
					AngleConverter.formatAngle(pp.getDCentralMeridian(), 2, 4));
			database.execute(command);

			// FalseNorthing is read from getDTx and FalseEasting from getDTy.
			command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
					"Projection_FalseNorthing", pp.getDTx());
			database.execute(command);

			command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
					"Projection_FalseEasting", pp.getDTy());
			database.execute(command);

			command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.6f');",
					"Projection_ScaleFactor", pp.getDTK());
			database.execute(command);

			command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.6f');", 
					"Projection_ProjectionHeight", pp.getDProjectionHeight());
			database.execute(command);

			command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
					"Projection_Latitude0",
					AngleConverter.formatAngle(pp.getDReferenceLatitude(), 2, 4));
			database.execute(command);

			command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
					"Projection_Parallel1",
					AngleConverter.formatAngle(pp.getDParallel1(), 2, 4));
			database.execute(command);

			command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
					"Projection_Parallel2",
					AngleConverter.formatAngle(pp.getDParallel2(), 2, 4));
			database.execute(command);

			command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
					"Projection_Azimuth",
					AngleConverter.formatAngle(pp.getDAzimuth(), 2, 4));
			database.execute(command);

			command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
					"Projection_GridAngle",
					AngleConverter.formatAngle(pp.getDGridAngle(), 2, 4));
			database.execute(command);

			// Point-calibration rows are written only when the offset exceeds a tolerance: 1e-10
			// for dx and dy, 1e-4 for dh. An offset with dx = dy = 0 and dh = 0.00005 writes
			// nothing.
			CorrectionOffset offset = BaseChangeConfig.getInstance().getCorrection();
			if (Math.abs(offset.dx) > 1e-10 || Math.abs(offset.dy) > 1e-10
					|| Math.abs(offset.dh) > 1e-4) {
				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
						"PointCalibration", "1");
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
						"PointCalibration_dX", offset.dx);
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
						"PointCalibration_dY", offset.dy);
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
						"PointCalibration_dH", offset.dh);
				database.execute(command);
			}

			// ITRF Adjust
			if (ip.getBUse()) {
				// Each optional group writes a flag row with value 1 followed by its parameters,
				// and only when its getBUse is true.
				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
						"ITRFAdjust", "1");
				database.execute(command);

				String strtype = getITRFName(ip.getNType());
				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
						"ITRFAdjust_Mode", strtype);
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.3f');",
						"ITRFAdjust_Epoch", ip.getDSrcEph());
				database.execute(command);

				// Velocities are written only when the input-velocity option is set.
				if (ip.getBInputVelocity()) {
					command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.3f');",
							"ITRFAdjust_Vx", ip.getDVelocityX());
					database.execute(command);

					command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.3f');",
							"ITRFAdjust_Vy", ip.getDVelocityY());
					database.execute(command);

					command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.3f');",
							"ITRFAdjust_Vz", ip.getDVelocityZ());
					database.execute(command);
				}
			}

			// Seven Params
			if (sp.getBUse()) {
				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
						"SevenParams", "1");
				database.execute(command);

				String strtype = "";
				// Modes 0 to 2 name the transformation; another mode writes an empty
				// SevenParams_Mode value.
				switch (sp.getNMode()) {
				case 0:
					strtype = "BursaWolf";
					break;
				case 1:
					strtype = "StrictBursaWolf";
					break;
				case 2:
					strtype = "Helmert";
					break;
				}
				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
						"SevenParams_Mode", strtype);
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.6f');",
						"SevenParams_dX", sp.getDdX());
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.6f');",
						"SevenParams_dY", sp.getDdY());
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.6f');",
						"SevenParams_dZ", sp.getDdZ());
				database.execute(command);

				// Rotations are written as the stored value times 3600, so 0.0005 becomes
				// 1.8000000000.
				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.10f');",
						"SevenParams_rX", sp.getDRX() * 3600.00);
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.10f');",
						"SevenParams_rY", sp.getDRY() * 3600.00);
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.10f');",
						"SevenParams_rZ", sp.getDRZ() * 3600.00);
				database.execute(command);

				// The scale is written times one million under sfPPM, so 2.5e-6 is stored as 2.5
				// to fourteen decimals.
				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.14f');",
						"SevenParams_sfPPM", sp.getDK() * 1000000.00);
				database.execute(command);
			}

			// Four Params
			if (fp.getBUse()) {
				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
						"HorzAdjust", "1");
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.6f');",
						"HorzAdjust_Cx", fp.getDCx());
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.6f');",
						"HorzAdjust_Cy", fp.getDCy());
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
						"HorzAdjust_Ca",
						AngleConverter.formatAngle(fp.getDCa(), 2, 4));
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.14f');",
						"HorzAdjust_K", fp.getDCk());
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
						"HorzAdjust_OrgX", fp.getDOrgx());
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
						"HorzAdjust_OrgY", fp.getDOrgy());
				database.execute(command);
			}

			// High Fit Params
			if (hfp.getBUse()) {
				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
						"VertControl", "1");
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.6f');",
						"VertControl_A0", hfp.getA0());
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.10f');",
						"VertControl_A1", hfp.getA1());
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.10f');",
						"VertControl_A2", hfp.getA2());
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.14f');",
						"VertControl_A3", hfp.getA3());
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.14f');",
						"VertControl_A4", hfp.getA4());
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.14f');",
						"VertControl_A5", hfp.getA5());
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
						"VertControl_X0", hfp.getX0());
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
						"VertControl_Y0", hfp.getY0());
				database.execute(command);
			}

			// 高程面平差参数
			if (verp.getBUse()) {
				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
						"VertPlaneAdj", "1");
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
						"VertPlaneAdj_DH", verp.getDdH());
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
						"VertPlaneAdj_NorthSlope", verp.getDNorthSlope());
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
						"VertPlaneAdj_EastSlope", verp.getDEastSlope());
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
						"VertPlaneAdj_OrgX", verp.getDOrgx());
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
						"VertPlaneAdj_OrgY", verp.getDOrgy());
				database.execute(command);
			}

			// Correct Params
			if (cp.getBUse()) {
				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
						"LocalOffsets", "1");
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
						"LocalOffsets_dX", cp.getDdx());
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
						"LocalOffsets_dY", cp.getDdy());
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
						"LocalOffsets_dH", cp.getDdh());
				database.execute(command);
			}

			// Geoid Params
			if (gp.getBUse()) {
				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
						"GeoidFile", "1");
				database.execute(command);

				String strtype = "";
				// Geoid modes 0 to 2 map to a mode name; another value writes an empty string. The
				// file path is quote-escaped like the other text values.
				switch (gp.getNGeoidMode()) {
				case 0:
					strtype = "GeoidFile_BIL";
					break;
				case 1:
					strtype = "GeoidFile_BIQ";
					break;
				case 2:
					strtype = "GeoidFile_DSPL";
					break;
				}
				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
						"GeoidFile_Mode", strtype);
				database.execute(command);

				command = StringFormatter.formatLocale(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
						"GeoidFile_File", escapeQuotes(gp.getSzGeoidFile()));
				database.execute(command);
			}

		} catch (Exception e) {

		}
	}
	/**
	 * Runs the Covariance schema statement when a handle is open; insertCovariance calls it only
	 * after tableExists reports the table missing.
	 */
	private void createCovarianceTable() {
		if (isOpen())
			database.execute(TableSchema.covarianceTable);
	}
	/**
	 * 获取投影的名称
	 * 
	 * @param projectionTypeId
	 * @return 投影名称
	 */
	private String getProjectionName(int projectionTypeId) {
		String nameStr = "";
		// Types ProjectionNames supports use its full name; the rest go through swigToEnum to a
		// localized label, and an unmatched type gives an empty string.
		if (!ProjectionNames.isSupported(projectionTypeId)) {
			CoordinateSystem_ProjectType type = CoordinateSystem_ProjectType.swigToEnum(projectionTypeId);
			switch (type) {
			case ProjectType_GAUSS:
				nameStr = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_gaussian);
				break;
			case PRJ_UTM:
				nameStr = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_utm);
				break;
			case PRJ_TRANSVERSE_MERCATOR:
				nameStr = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_tm);
				break;
			case PRJ_TRANSVERSE_MERCATOR_SOUTH:
				nameStr = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_tm_south);
				break;
			case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
				nameStr = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_Lambert_1);
				break;
			case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
				nameStr = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_Lambert_2);
				break;
			case PRJ_STERE:
				nameStr = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_stereo);
				break;
			case PRJ_STEREA:
				nameStr = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_stereoa);
				break;
			case PRJ_CASSINI:
				nameStr = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_cassini_soldner);
				break;
			case PRJ_SOMERC:
				nameStr = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_oblique_mercator);
				break;
			case PRJ_OMERC:
				nameStr = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_hotine_oblique_mercator);
				break;
			case PRJ_KROVAK:
				nameStr = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_krovak_oblique_conic_conformal);
				break;
			default:
				break;
			}
		} else {
			nameStr = ProjectionNames.getFullName(projectionTypeId);
		}
		return nameStr;
	}
	/**
	 * 添加Leica的表
	 */
	private void createLaicaTable() {
		try {
			// Unlike the other create methods this one does not check isOpen; an SQLException from
			// the statement is swallowed.
			database.execute(TableSchema.laicaOffsetTable);
		} catch (SQLException e) {

		}
	}
	/**
	 * 电测导航
	 */
	private void createElectricDHTable() {
		if (isOpen())
			database.execute(TableSchema.electricDhTable);
	}
	private void createElectricSWTable() {
		if (isOpen())
			database.execute(TableSchema.electricSwTable);
	}
	private void createElectricTGTable() {
		if (isOpen())
			database.execute(TableSchema.electricTgTable);
	}
	private void createVersionTable() {
		// Runs TableSchema.antennaTable when a handle is open.
		if (isOpen())
			database.execute(TableSchema.antennaTable);
	}
	private void createGPSBackupTable() {
		if (isOpen())
			database.execute(TableSchema.gpsBackupTable);
	}
	/**
	 * 创建GPSCoordinate表
	 */
	private void createGPSCoordinateTable() {
		if (isOpen())
			database.execute(TableSchema.gpsCoordinateTable);
	}
	/**
	 * 创建Point表
	 */
	private void createPointTable() {
		if (isOpen())
			database.execute(TableSchema.pointTable);
	}
	/**
	 * 新建stakeout表
	 */
	private void createStakeoutTable() {
		if (isOpen())
			database.execute(TableSchema.stakeoutTable);
	}
	/**
	 * Creates CalcPtInfo with the same statement upgradeSchema uses, so new and upgraded files
	 * share one layout.
	 */
	private void createCalcPtInfoTable() {
		if (isOpen()) {
			String command = "CREATE TABLE CalcPtInfo ( "
					+ "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
					+ "PointID INTEGER DEFAULT (-1), "
					+ "CalcMode INTEGER DEFAULT (-1), "
					+ "ParamS1 CHAR DEFAULT '', "
					+ "ParamS2 CHAR DEFAULT '', "
					+ "ParamS3 CHAR DEFAULT '', "
					+ "ParamS4 CHAR DEFAULT '', "
					+ "ParamS5 CHAR DEFAULT '', "
					+ "ParamS6 CHAR DEFAULT '', "
					+ "ParamF1 DOUBLE DEFAULT 0, "
					+ "ParamF2 DOUBLE DEFAULT 0, "
					+ "ParamF3 DOUBLE DEFAULT 0, "
					+ "ParamF4 DOUBLE DEFAULT 0, "
					+ "ParamF5 DOUBLE DEFAULT 0, "
					+ "ParamF6 DOUBLE DEFAULT 0, "
					+ "ParamF7 DOUBLE DEFAULT 0, "
					+ "ParamF8 DOUBLE DEFAULT 0, "
					+ "ParamF9 DOUBLE DEFAULT 0, "
					+ "ParamF10 DOUBLE DEFAULT 0, "
					+ "ParamI1 INTEGER DEFAULT 0, "
					+ "ParamI2 INTEGER DEFAULT 0, "
					+ "ParamI3 INTEGER DEFAULT 0, "
					+ "ParamI4 INTEGER DEFAULT 0, "
					+ "ParamI5 INTEGER DEFAULT 0, "
					+ "ParamI6 INTEGER DEFAULT 0" + "  " + ");";
			database.execute(command);
		}
	}
	/**
	 * 建立Version表
	 */
	private void createSurveyTable() {
		if (isOpen()) {
			database.execute(TableSchema.versionTable);
		}
	}
	/**
	 * Called lazily by loadAllRecordsRow and insertNetConvert before they touch
	 * NetCoordinateConvert.
	 */
	private void createNetCoordinateConvertTable() {
		if (isOpen()) {
			database.execute(TableSchema.netCoordinateConvertTable);
		}
	}

	/**
	 * Copies a bundled asset to targetPath in 4096-byte chunks and scans the new file. With
	 * skipExisting an existing target is left alone. The asset name is lower-cased before lookup,
	 * so targets may keep mixed-case names. An exception is printed and the copy is abandoned.
	 */
	private static void copyAssetFile(String assetName, String targetPath, boolean skipExisting) {
		try {
			if (!skipExisting || !new File(targetPath).exists()) {
				InputStream inStream = LicenseManager.getAppContext().getAssets()
						.open(assetName.toLowerCase());
				OutputStream outStream = new FileOutputStream(targetPath);
				byte[] buffer = new byte[4096];
				int len = inStream.read(buffer);
				while (len != -1) {
					outStream.write(buffer, 0, len);
					len = inStream.read(buffer);
				}
				outStream.close();
				inStream.close();
				LicenseManager.scanMediaFile(targetPath, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies two bundled files from the csc asset folder, one into the geoid system directory and
	 * one into the CSC system directory, keeping files already there.
	 */
	public static void copyGeoidFiles(ProjectionConfig config) {
		String fileName = "WW15MGH.GGF";
		copyAssetFile("csc/" + fileName, config.geoidSystemDir + fileName, true);
		fileName = "EOV-VITEL2009.prn";
		copyAssetFile("csc/" + fileName, config.cscSystemDir + fileName, true);
	}

	/**
	 * Lays out the RefSys tree under the external app directory, with Geoids and CSC each holding
	 * System and User folders, copies the bundled files, and stores a model built from that
	 * configuration in ProjectState.dataSource. Below version 4 it does nothing and returns false.
	 */
	private boolean initRefSys() {
		if (LicenseManager.isVersionBelow(4)) {
			return false;
		}
		ProjectManager.getInstance();
		String refSysDir = ProjectManager.getExternalAppDir() + "/RefSys/";
		FileUtils.ensureDir(refSysDir);
		String geoidDir = refSysDir + "/Geoids/";
		FileUtils.ensureDir(geoidDir);
		String geoidSystemDir = geoidDir + "System/";
		FileUtils.ensureDir(geoidSystemDir);
		String geoidUserDir = geoidDir + "User/";
		FileUtils.ensureDir(geoidUserDir);
		String cscDir = refSysDir + "/CSC/";
		FileUtils.ensureDir(cscDir);
		String cscSystemDir = cscDir + "System/";
		FileUtils.ensureDir(cscSystemDir);
		String cscUserDir = cscDir + "User/";
		FileUtils.ensureDir(cscUserDir);
		ProjectionConfig config = new ProjectionConfig();
		// Needs a registered main activity to supply the application context.
		config.context = LicenseManager.getMainActivity().getApplicationContext();
		config.refSysDbPath = refSysDir + "refsys.db3";
		config.geoidSystemDir = geoidSystemDir;
		config.geoidUserDir = geoidUserDir;
		config.cscSystemDir = cscSystemDir;
		config.cscUserDir = cscUserDir;
		copyGeoidFiles(config);
		ProjectState.dataSource = ModelFactory.create(config);
		return true;
	}

	/**
	 * Binds a CadDocument to the current handle and keeps it in ProjectState. A failure leaves it
	 * null, and the methods below that use it then return null or false or do nothing.
	 */
	private void initCubeManager() {
		try {
			ProjectState.coordSystem = new CadDocument(LicenseManager.getAppContext(), database,
					null);
		} catch (Exception e) {
			e.printStackTrace();
			ProjectState.coordSystem = null;
		}
	}

	public CadDocument getCubeManager() {
		return ProjectState.coordSystem;
	}

	/**
	 * Returns the mode last stored by switchCubeMode or setCubeMode.
	 */
	public int getCubeMode() {
		return ProjectState.selectedIndex;
	}

	public int getCubeSubMode() {
		return ProjectState.selectedRow;
	}

	/**
	 * Returns the document's picked entity and lets pickEntity fill openStatus; without a document
	 * the status is set to false and null is returned.
	 */
	public Entity getOpenCubeRecord(boolean[] openStatus) {
		CadDocument cube = getCubeManager();
		if (cube != null)
			return cube.pickEntity(openStatus);
		if (openStatus != null)
			openStatus[0] = false;
		return null;
	}

	public void flushCube() {
		CadDocument cube = getCubeManager();
		if (cube != null)
			cube.initSelector();
	}

	/**
	 * Resets the selector and then erases the entity that was picked before the reset.
	 */
	public void finishCubeRecord() {
		CadDocument cube = getCubeManager();
		if (cube != null) {
			Entity entity = cube.pickEntity(null);
			if (entity != null) {
				cube.initSelector();
				cube.eraseEntity(entity);
			}
		}
	}

	/**
	 * Runs undo on the document and returns its result; without a document it returns false.
	 */
	public boolean hasPendingCube() {
		CadDocument cube = getCubeManager();
		if (cube != null)
			return cube.undo();
		return false;
	}

	/**
	 * showRedo false runs undo through hasPendingCube; true runs redo on the document.
	 */
	public boolean checkCubeState(boolean showRedo) {
		if (!showRedo)
			return hasPendingCube();
		CadDocument cube = getCubeManager();
		if (cube != null)
			return cube.redo();
		return false;
	}

	/**
	 * For modes other than 1 the entity for mode and subMode is looked up, given the sub-mode
	 * through acceptsMode and selected; mode 1 returns null. Without a document nothing is stored;
	 * otherwise the pair is kept for restoreCube and the getters.
	 */
	public Entity switchCubeMode(int mode, int subMode) {
		CadDocument cube = getCubeManager();
		if (cube == null)
			return null;
		Entity entity = null;
		boolean[] openStatus = new boolean[1];
		Entity openEntity = cube.pickEntity(openStatus);
		// 模式1下保留已打开的实体，其余情况结束当前实体
		if (openEntity != null
				&& (mode != 1 || !openStatus[0])) {
			flushCube();
		}
		if (mode != 1) {
			entity = cube.findEntity(mode, subMode);
			if (entity != null) {
				entity.acceptsMode(subMode);
				cube.selectEntity(entity);
			}
		}
		ProjectState.selectedIndex = mode;
		ProjectState.selectedRow = subMode;
		return entity;
	}

	/**
	 * Stores the pair without touching the document; restoreCube applies it later.
	 */
	public void setCubeMode(int mode, int subMode) {
		ProjectState.selectedIndex = mode;
		ProjectState.selectedRow = subMode;
	}

	/**
	 * Reapplies the stored pair through switchCubeMode.
	 */
	public Entity restoreCube() {
		return switchCubeMode(ProjectState.selectedIndex, ProjectState.selectedRow);
	}

	/**
	 * Passes the geographic and grid positions to the document under role. The Vec3 takes Dy first
	 * and Dx second, the reverse of xyhCoord's order.
	 */
	public void setCubePoint(int role, PointRecord record) {
		CadDocument cube = getCubeManager();
		if (cube != null) {
			BLHCoord geo = record.getBlh();
			xyhCoord xyh = record.getXyh();
			cube.notifyEntities(role,
					new Point3(geo.getDLatitude(), geo.getDLongitude(), geo.getDAltitude()),
					new Vec3(xyh.getDy(), xyh.getDx(), xyh.getDh()));
		}
	}

	/**
	 * Adds a surveyed point as the next vertex of the current CAD entity, in survey mode only. If
	 * the picked entity is open nothing is added; with no picked entity the stored mode is
	 * restored to find one.
	 */
	public void recordSurveyPoint(WorkMode workMode, PointRecord record,
			HostPosData gnssRecord, StakeoutOptions stakeoutRecord) {
		if (workMode == WorkMode.WORK_MODE_SURVEY) {
			boolean[] openStatus = new boolean[1];
			Entity entity = getOpenCubeRecord(openStatus);
			if (entity == null || !openStatus[0]) {
				if (entity == null) {
					entity = restoreCube();
				}
				if (entity != null) {
					// Vertex 0 serves as a template: it gets the point ID as role, Dx as Y, Dy as
					// X and Dh as Z, and is then appended.
					Vertex v = entity.getVertex(0);
					v.setRole(record.getPointId());
					v.setY(record.getXyh().getDx());
					v.setX(record.getXyh().getDy());
					v.setZ(record.getXyh().getDh());
					entity.addVertex(v);
					// Reaching the maximum vertex count ends the entity and dispatches a CAD
					// commit message.
					if (entity.getVertexCount() == entity.getMaxVertices()) {
						flushCube();
						SurveyMessageManager.getInstance().dispatchCadCommitIfEnabled(1);
					}
				}
			}
		}
	}

	/**
	 * Returns the newest live point of type nType by ID, with 99 meaning any type. No match gives
	 * a default PointRecord; any exception gives null.
	 */
	public PointRecord getLastPointRecord(int nType) {
		if (!database.isOpen())
			return null;
		PointRecord record = new PointRecord();
		try {
			// nType为99时不按点类型过滤
			String sql;
			if (nType == 99) {
				// In LIKE the underscore matches any one character and ASCII case is ignored, so
				// 'Base_%' excludes names such as Base1 and baseX, not only those starting Base_.
				// The %% in the formatted variant becomes a single %.
				sql = "select * from Point where DeleteSign=0 and NAME not like 'Base_%' order by ID ;";
			} else {
				sql = StringFormatter.formatLocale(Locale.CHINESE,
						"select * from Point where PointType == %d and DeleteSign=0 and NAME not like 'Base_%%' order by ID ;", nType);
			}
			Cursor cursor = database.rawQuery(sql, null);
			if (!cursor.moveToLast() || !cursor.isLast()) {
				cursor.close();
				return record;// 不是最后一行
			}
			// Null or empty text columns fall back to 0 or leave the default, so a row with blank
			// coordinates still loads.
			if (cursor.getString(0) != null && !cursor.getString(0).isEmpty())
				record.pointId = cursor.getInt(0);
			if (cursor.getString(1) != null && !cursor.getString(1).isEmpty())
				record.name = cursor.getString(1);
			if (cursor.getString(2) != null && !cursor.getString(2).isEmpty())
				record.code = cursor.getString(2);
			String tem = cursor.getString(3);
			if (tem == null || tem.isEmpty()) {
				record.blh.setDLatitude(0);
			} else {
				record.blh.setDLatitude(cursor.getDouble(3));
			}
			tem = cursor.getString(4);
			if (tem == null || tem.isEmpty()) {
				record.blh.setDLongitude(0);
			} else {
				record.blh.setDLongitude(cursor.getDouble(4));
			}
			tem = cursor.getString(5);
			if (tem == null || tem.isEmpty()) {
				record.blh.setDAltitude(0);
			} else {
				record.blh.setDAltitude(cursor.getDouble(5));
			}
			tem = cursor.getString(6);
			if (tem == null || tem.isEmpty()) {
				record.xyh.setDx(0);
			} else {
				record.xyh.setDx(cursor.getDouble(6));
			}
			tem = cursor.getString(7);
			if (tem == null || tem.isEmpty()) {
				record.xyh.setDy(0);
			} else {
				record.xyh.setDy(cursor.getDouble(7));
			}
			tem = cursor.getString(8);
			if (tem == null || tem.isEmpty()) {
				record.xyh.setDh(0);
			} else {
				record.xyh.setDh(cursor.getDouble(8));
			}
			cursor.getString(9);
			record.coordinateType = cursor.getInt(9);
			cursor.getString(10);
			record.pointType = cursor.getInt(10);
			// Any DeleteSign text containing 0 counts as not enabled, so 10 gives false as well as
			// 0.
			if (cursor.getString(11).contains("0")) {
				record.enabled = false;
			} else
				record.enabled = true;
			record.gpsId = cursor.getString(12);
			tem = cursor.getString(13);
			if (tem == null || tem.isEmpty()) {
				record.entityId = 0;
			} else
				record.entityId = cursor.getInt(13);
			tem = cursor.getString(14);
			if (tem == null || tem.isEmpty()) {
				record.netConvertType = 0;
			} else
				record.netConvertType = cursor.getInt(14);
			// Columns after LastspaceDis are not read here, so ElevMask and the times keep
			// PointRecord defaults.
			record.hostImei = cursor.getString(15);
			record.totalXyhDis = cursor.getDouble(16);
			record.lastXyhDis = cursor.getDouble(17);
			record.totalSpaceDis = cursor.getDouble(18);
			record.lastSpaceDis = cursor.getDouble(19);
			cursor.close();
		} catch (Exception e) {
			return null;
		}
		return record;
	}

	/**
	 * Converts a SurveyPoint from the survey package into a PointRecord and sends it through
	 * recordSurveyPoint in survey mode.
	 */
	public void loadPointFromSource(com.bratania.survey.SurveyPoint p) {
		PointRecord record = new PointRecord();
		p.toRecord(record);
		recordSurveyPoint(WorkMode.WORK_MODE_SURVEY, record, null, null);
	}

	/**
	 * Maps indices 0 to 12 to the ITRF conversion labels saveCoordinateSystem writes; any other
	 * index gives an empty string.
	 */
	private String getITRFName(int index) {
		String name = "";
		switch (index) {
		case 0:
			name = "ITRF2014->ITRF2008";
			break;
		case 1:
			name = "ITRF2014->ITRF2005";
			break;
		case 2:
			name = "ITRF2014->ITRF2000";
			break;
		case 3:
			name = "ITRF2014->ITRF1997";
			break;

		case 4:
			name = "ITRF2008->ITRF2005";
			break;
		case 5:
			name = "ITRF2008->ITRF2000";
			break;
		case 6:
			name = "ITRF2008->ITRF1997";
			break;
		case 7:
			name = "ITRF2008->ITRF1989";
			break;

		case 8:
			name = "ITRF2005->ITRF2000";
			break;
		case 9:
			name = "ITRF2000->ITRF1997";
			break;

		case 10:
			name = "ITRF2014->ETRF2000";
			break;
		case 11:
			name = "ITRF2008->ETRF2000";
			break;
		case 12:
			name = "ITRF2008->ETRF1989";
			break;
		}
		return name;
	}
}
