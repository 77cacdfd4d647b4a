/*
 * Holds the CREATE TABLE statements for the database's tables as public static strings, one per
 * table; the class has no behavior of its own. No statement has IF NOT EXISTS, so running one
 * against a database that already has that table fails. Under SQLite's type affinity rules, CHAR
 * and nvarchar columns store text and DOUBLE columns store reals. INT, INTEGER and INT64 columns
 * store integers, and DATETIME and BIT columns get NUMERIC affinity.
 */
package com.bratania.project.data;

public class TableSchema {
	/**
	 * There is no primary key: ID is only NOT NULL, so several rows may share an ID. The three
	 * BaseChangeCorrect_Correct columns read 0 when an insert omits them, while all other columns
	 * read NULL. The four DATETIME columns store number-like values as numbers and keep any other
	 * text as text.
	 */
	public static String gpsBackupTable =
			"CREATE TABLE GPSBackup ("
					+ " ID CHAR NOT NULL,"
					+ "Sub_Index INT,"
					+ "Sub_Total INT,"
					+ "RecordMode INT,"
					+ "WGS84Latitude DOUBLE,"
					+ "WGS84Longitude DOUBLE,"
					+ "WGS84Altitude DOUBLE,"
					+ "Undulation DOUBLE,"
					+ "BaseChangeCorrect_Latitude DOUBLE,"
					+ "BaseChangeCorrect_Longitude DOUBLE,"
					+ "BaseChangeCorrect_Altitude DOUBLE,"
					+ "Satellite_Locked INT,"
					+ "Satellite_Tracked INT,"
					+ "HRMS DOUBLE,"
					+ "VRMS DOUBLE,"
					+ "PDOP DOUBLE,"
					+ "HDOP DOUBLE,"
					+ "VDOP DOUBLE,"
					+ "Pos_State CHAR,"
					+ "Pos_Type INT,"
					+ "Pos_Delay INT,"
					+ "LocalDate DATETIME,"
					+ "LocalTime DATETIME,"
					+ "UTCDate DATETIME,"
					+ "UTCTime DATETIME,"
					+ "Velocity DOUBLE,"
					+ "Direction DOUBLE,"
					+ "DistancetoBase DOUBLE,"
					+ "InstrumentID CHAR,"
					+ "Antenna_MeasureMode INT,"
					+ "Antenna_MeasureHeight DOUBLE,"
					+ "Antenna_AntennaHeight DOUBLE,"
					+ "Base_ID CHAR,"
					+ "Base_Latitude DOUBLE,"
					+ "Base_Longitude DOUBLE,"
					+ "Base_Altitude DOUBLE,"
					+ "CompensationType INT,"
					+ "Pitch DOUBLE,"
					+ "Roll DOUBLE,"
					+ "Rot DOUBLE,"
					+ "GyroX DOUBLE,"
					+ "GyroY DOUBLE,"
					+ "GyroZ DOUBLE,"
					+ "MagneticX DOUBLE,"
					+ "MagneticY DOUBLE,"
					+ "MagneticZ DOUBLE,"
					+ "Magnetic2X DOUBLE,"
					+ "Magnetic2Y DOUBLE,"
					+ "Magnetic2Z DOUBLE,"
					+ "Yaw DOUBLE,"
					+ "Yaw2 DOUBLE,"
					+ "CorrectX DOUBLE,"
					+ "CorrectY DOUBLE,"
					+ "CorrectH DOUBLE,"
					+ "BaseChangeCorrect_CorrectX DOUBLE DEFAULT 0,"
					+ "BaseChangeCorrect_CorrectY DOUBLE DEFAULT 0,"
					+ "BaseChangeCorrect_CorrectH DOUBLE DEFAULT 0,"
					+ "HostIMEI CHAR );";

	/**
	 * Has the same column names, types, order and defaults as GPSBackup; only the table name and
	 * some spaces differ, and SQL ignores the spaces. So INSERT INTO one SELECT * FROM the other
	 * lines up column for column, as long as both lists stay identical.
	 */
	public static String gpsCoordinateTable =
			"CREATE TABLE GPSCoordinate ("
					+ "ID CHAR NOT NULL,"
					+ "Sub_Index INT,"
					+ "Sub_Total INT,"
					+ "RecordMode INT,"
					+ "WGS84Latitude DOUBLE,"
					+ "WGS84Longitude DOUBLE,"
					+ "WGS84Altitude DOUBLE,"
					+ "Undulation DOUBLE,"
					+ "BaseChangeCorrect_Latitude DOUBLE,"
					+ "BaseChangeCorrect_Longitude DOUBLE,"
					+ "BaseChangeCorrect_Altitude DOUBLE,"
					+ "Satellite_Locked INT,"
					+ "Satellite_Tracked INT,"
					+ "HRMS DOUBLE,"
					+ "VRMS DOUBLE,"
					+ "PDOP DOUBLE,"
					+ "HDOP DOUBLE,"
					+ "VDOP DOUBLE,"
					+ "Pos_State CHAR,"
					+ "Pos_Type INT,"
					+ "Pos_Delay INT,"
					+ "LocalDate DATETIME,"
					+ "LocalTime DATETIME,"
					+ "UTCDate DATETIME,"
					+ "UTCTime DATETIME,"
					+ "Velocity DOUBLE,"
					+ "Direction DOUBLE,"
					+ "DistancetoBase DOUBLE,"
					+ "InstrumentID CHAR,"
					+ "Antenna_MeasureMode INT,"
					+ "Antenna_MeasureHeight DOUBLE,"
					+ "Antenna_AntennaHeight DOUBLE,"
					+ "Base_ID CHAR,"
					+ "Base_Latitude DOUBLE,"
					+ "Base_Longitude DOUBLE,"
					+ "Base_Altitude DOUBLE,"
					+ "CompensationType INT,"
					+ "Pitch DOUBLE,"
					+ "Roll DOUBLE,"
					+ "Rot DOUBLE,"
					+ "GyroX DOUBLE,"
					+ "GyroY DOUBLE,"
					+ "GyroZ DOUBLE,"
					+ "MagneticX DOUBLE,"
					+ "MagneticY DOUBLE,"
					+ "MagneticZ DOUBLE,"
					+ "Magnetic2X DOUBLE,"
					+ "Magnetic2Y DOUBLE,"
					+ "Magnetic2Z DOUBLE,"
					+ "Yaw DOUBLE,"
					+ "Yaw2 DOUBLE,"
					+ "CorrectX DOUBLE,"
					+ "CorrectY DOUBLE,"
					+ "CorrectH DOUBLE,"
					+ "BaseChangeCorrect_CorrectX DOUBLE DEFAULT 0,"
					+ "BaseChangeCorrect_CorrectY DOUBLE DEFAULT 0,"
					+ "BaseChangeCorrect_CorrectH DOUBLE DEFAULT 0 ,"
					+ "HostIMEI CHAR);";

	/**
	 * In SQLite, ID INTEGER PRIMARY KEY makes ID the rowid alias. An insert without an ID usually
	 * gets one more than the largest ID in use, and inserting a duplicate ID fails. EntityID is
	 * declared INT64 but still gets INTEGER affinity because the type name contains INT. The five
	 * DEFAULT 0 columns read 0, not NULL, for rows inserted without them.
	 */
	public static String pointTable =
			"CREATE TABLE Point ( "
					+ "ID INTEGER PRIMARY KEY,"
					+ "NAME CHAR,"
					+ "CODE CHAR,"
					+ "Latitude DOUBLE,"
					+ "Longitude DOUBLE,"
					+ "Altitude DOUBLE,"
					+ "North DOUBLE,"
					+ "East DOUBLE,"
					+ "Height DOUBLE,"
					+ "CoordinateType INT,"
					+ "PointType INT,"
					+ "DeleteSign INT,"
					+ "GPSID CHAR,"
					+ "EntityID INT64,"
					+ "NetConvertType INT,"
					+ "HostIMEI CHAR,"
					+ "TotalxyhDis DOUBLE DEFAULT 0,"
					+ "LastxyhDis DOUBLE DEFAULT 0,"
					+ "TotalspaceDis DOUBLE DEFAULT 0,"
					+ "LastspaceDis DOUBLE DEFAULT 0,"
					+ "ElevMask INT,"
					+ "StartTime CHAR,"
					+ "EndTime CHAR,"
					+ "ScanGoR DOUBLE DEFAULT 0);";

	/**
	 * Every insert must supply GPSID and WorkMode; the other columns may stay NULL. ID is the
	 * rowid alias, as in Point. The Sub_ columns repeat WorkMode, Target, Dx, Dy, Dh, Mileage and
	 * Distance, and add Sub_HorizontalDis.
	 */
	public static String stakeoutTable =
			"CREATE TABLE Stakeout (ID INTEGER PRIMARY KEY,"
					+ "GPSID CHAR NOT NULL,"
					+ "WorkMode INTEGER NOT NULL,"
					+ "Target CHAR,"
					+ "Dx DOUBLE,"
					+ "Dy DOUBLE,"
					+ "Dh DOUBLE,"
					+ "Mileage DOUBLE,"
					+ "Distance DOUBLE,"
					+ "Sub_WorkMode INTEGER,"
					+ "Sub_Target CHAR,"
					+ "Sub_Dx DOUBLE,"
					+ "Sub_Dy DOUBLE,"
					+ "Sub_Dh DOUBLE,"
					+ "Sub_Mileage DOUBLE,"
					+ "Sub_Distance DOUBLE,"
					+ "Sub_HorizontalDis DOUBLE,"
					+ "SublineOffset INT,"
					+ "HostIMEI CHAR);";

	/**
	 * Every column besides ID is CHAR, so version numbers are stored as text and compare as
	 * strings: "10" sorts before "9".
	 */
	public static String versionTable =
			"CREATE TABLE Version ( "
					+ "ID INTEGER PRIMARY KEY,"
					+ "Database_Ver CHAR,"
					+ "Database_Date CHAR,"
					+ "Soft_Ver CHAR,"
					+ "Soft_Date CHAR,"
					+ "Sqlite_Ver CHAR,"
					+ "GPSLib_Ver CHAR,"
					+ "RoadLib_Ver CHAR,"
					+ "MapLib_Ver CHAR,"
					+ "ConvertLib_Ver CHAR);";

	/**
	 * Holds nine DOUBLE columns, Covxx through Covzz, one for each ordered pair of x, y and z,
	 * listed row by row. Mirror pairs such as Covxy and Covyx are separate columns. ID is NOT NULL
	 * but not unique.
	 */
	public static String covarianceTable =
			"CREATE TABLE Covariance ( "
					+ "ID CHAR NOT NULL,"
					+ "Covxx DOUBLE,"
					+ "Covxy DOUBLE,"
					+ "Covxz DOUBLE,"
					+ "Covyx DOUBLE,"
					+ "Covyy DOUBLE,"
					+ "Covyz DOUBLE,"
					+ "Covzx DOUBLE,"
					+ "Covzy DOUBLE,"
					+ "Covzz DOUBLE);";

	/**
	 * ID is NOT NULL but not unique. The eleven other columns are nullable DOUBLE values, and the
	 * extra spaces after some commas don't affect the statement.
	 */
	public static String laicaOffsetTable =
			"CREATE TABLE LaicaOffsetData ( "
					+ "ID CHAR NOT NULL,"
					+ "OffsetDistance DOUBLE, "
					+ "CorrectParHeight DOUBLE, "
					+ "CorrectParDiffAngle DOUBLE,"
					+ "CorrectParRawDiffAngle DOUBLE, "
					+ "CorrectParDiffDist DOUBLE,"
					+ "dOrgN DOUBLE,"
					+ "dOrgE DOUBLE,"
					+ "dOrgh DOUBLE,"
					+ "InclineAngle DOUBLE,"
					+ "YawAngle DOUBLE,"
					+ "AzimuthAngle DOUBLE);";

	/**
	 * ID is the rowid alias and GPSID must be set. Every other column, including FY_GPSID and
	 * Bridge_LJD_GPSID, is nullable text.
	 */
	public static String lineAttributeTable =
			"CREATE TABLE LineAttribute ( "
					+ "ID INTEGER PRIMARY KEY,"
					+ "GPSID CHAR NOT NULL,"
					+ "Place CHAR,"
					+ "Describe CHAR,"
					+ "Explain CHAR,"
					+ "Material CHAR,"
					+ "Note CHAR,"
					+ "FY_GPSID CHAR,"
					+ "BridgeCode CHAR,"
					+ "BridgePtType CHAR,"
					+ "Bridge_LJD_GPSID CHAR,"
					+ "HostIMEI CHAR);";

	/**
	 * GPSID and LineAttributeID are NOT NULL CHAR columns. nMode is INTEGER, and the five
	 * remaining measured values are nullable DOUBLE.
	 */
	public static String measureTable =
			"CREATE TABLE Measure ( "
					+ "ID INTEGER PRIMARY KEY,"
					+ "GPSID CHAR NOT NULL,"
					+ "nMode INTEGER,"
					+ "Line_Jiajiao DOUBLE,"
					+ "PingJu DOUBLE,"
					+ "PJ_HightDiff DOUBLE,"
					+ "LiCheng DOUBLE,"
					+ "LiCheng_HightDiff DOUBLE,"
					+ "LineAttributeID CHAR NOT NULL,"
					+ "PtName CHAR,"
					+ "HostIMEI CHAR);";

	/**
	 * Stores Title and Value text pairs with no key and no NOT NULL, so the same Title may appear
	 * in several rows. The square brackets quote identifiers, which SQLite accepts in place of
	 * double quotes.
	 */
	public static String coordinateSystemDetailTable =
			"CREATE TABLE [CoordinateSystemDetail] ("
					+ "[Title] CHAR,"
					+ "[Value] CHAR);";

	/**
	 * ID is a CHAR primary key: it is unique, but since it is not INTEGER it is not the rowid
	 * alias. Inserting an existing ID fails unless the insert uses a conflict clause such as
	 * INSERT OR REPLACE.
	 */
	public static String netCoordinateConvertTable =
			"CREATE TABLE [NetCoordinateConvert] ("
					+ "[ID] CHAR PRIMARY KEY,"
					+ " [DatumName] CHAR,"
					+ "[DeviationValue] DOUBLE,"
					+ "[ArgValue] DOUBLE);";

	/**
	 * With AUTOINCREMENT, SQLite never reuses a Data_ID, even after the row with the largest ID is
	 * deleted, and it records the last value in sqlite_sequence. The three point groups are listed
	 * in the order 3, 2, 1, and each Pt*GPSID is NOT NULL. bUseWidth is BIT and so has NUMERIC
	 * affinity.
	 */
	public static String biasSectionTable =
			"CREATE TABLE BiasSection ( "
					+ "Data_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "szNote CHAR,"
					+ "dMidDh DOUBLE,"
					+ "dMidDy DOUBLE,"
					+ "dMidDx DOUBLE,"
					+ "nMode INT,"
					+ "dJD2Lichang DOUBLE,"
					+ "bUseWidth BIT,"
					+ "dWidth DOUBLE, "
					+ "dPt3LiChang DOUBLE,"
					+ "dDh3 DOUBLE,"
					+ "dDy3 DOUBLE,"
					+ "dDx3 DOUBLE,"
					+ "Pt3GPSID CHAR NOT NULL ,"
					+ "Pt3Name CHAR,"
					+ "dPt2LiChang DOUBLE,"
					+ "dDh2 DOUBLE,"
					+ "dDy2 DOUBLE,"
					+ "dDx2 DOUBLE,"
					+ "Pt2GPSID CHAR NOT NULL,"
					+ "Pt2Name nvarchar,"
					+ "dPt1LiChang DOUBLE,"
					+ "dDh1 DOUBLE,"
					+ "dDy1 DOUBLE,"
					+ "dDx1 DOUBLE,"
					+ "Pt1GPSID CHAR NOT NULL,"
					+ "Pt1Name CHAR,"
					+ "dRoadAzimuth DOUBLE,"
					+ "dAngle DOUBLE,"
					+ "dMileage DOUBLE);";

	/**
	 * Index is bracketed because INDEX is an SQL keyword, so queries must also quote it. Several
	 * values come as an INTEGER code plus a matching *_Note text column. The GPS id column here is
	 * named GPS_ID, with an underscore, not GPSID as in Point or Stakeout.
	 */
	public static String electricDhTable =
			"CREATE TABLE Electric_Data_DH (ID INTEGER PRIMARY KEY,"
					+ "Name CHAR,"
					+ "Type INTEGER,"
					+ "Type_Note CHAR,"
					+ "[Index] INTEGER,"
					+ "LinkCode INTEGER,"
					+ "LinkCode_Note CHAR,"
					+ "PoleType INTEGER,"
					+ "PoleType_Note CHAR,"
					+ "AddHeight DOUBLE,"
					+ "GLAngleOrLength CHAR,"
					+ "GLWidth CHAR,"
					+ "GouType INTEGER,"
					+ "GouType_Note CHAR,"
					+ "StartJ CHAR,"
					+ "EndJ CHAR,"
					+ "PtAfterSel CHAR,"
					+ "PtBeforSel CHAR,"
					+ "GPS_ID CHAR,"
					+ "HostIMEI CHAR);";

	/**
	 * ID is the rowid alias. Besides x, y and h, the table holds Mid and Peg x/y/h triples, all
	 * DOUBLE, and its GPS id column is again GPS_ID.
	 */
	public static String electricTgTable =
			"CREATE TABLE Electric_Data_TG ("
					+ "ID INTEGER PRIMARY KEY,"
					+ "Name CHAR,"
					+ "x DOUBLE,"
					+ "y DOUBLE,"
					+ "h DOUBLE,"
					+ "Code CHAR,"
					+ "PegDis DOUBLE,"
					+ "HDiff DOUBLE,"
					+ "PegName CHAR,"
					+ "SubIndex INTEGER,"
					+ "GPS_ID CHAR,"
					+ "Midx DOUBLE,"
					+ "Midy DOUBLE,"
					+ "Midh DOUBLE,"
					+ "Pegx DOUBLE,"
					+ "Pegy DOUBLE,"
					+ "Pegh DOUBLE,"
					+ "HostIMEI CHAR);";

	/**
	 * Mileage is the only numeric column besides ID; every other column is nullable text.
	 */
	public static String electricSwTable =
			"CREATE TABLE Electric_Data_SW ("
					+ "ID INTEGER PRIMARY KEY,"
					+ "Name CHAR,"
					+ "Code CHAR,"
					+ "Mileage DOUBLE, "
					+ "Object CHAR,"
					+ "Object_Note CHAR, "
					+ "Form CHAR, "
					+ "Note CHAR, "
					+ "GPS_ID CHAR, "
					+ "HostIMEI CHAR);";

	/**
	 * ID is NOT NULL but not unique and Type is text. H, R, HL1 and HL2 are nullable DOUBLE
	 * columns.
	 */
	public static String antennaTable =
			"CREATE TABLE Antenna (ID CHAR NOT NULL,"
					+ "Type CHAR,"
					+ "H DOUBLE,"
					+ "R DOUBLE,"
					+ "HL1 DOUBLE,"
					+ "HL2 DOUBLE);";
}
