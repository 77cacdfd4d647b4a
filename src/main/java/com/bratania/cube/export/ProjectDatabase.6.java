package com.bratania.cube.export;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.bratania.base.AngleConverter;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.core.Database;
import com.bratania.device.config.GevcvInfo;
import com.bratania.device.config.MeasureType;
import com.bratania.survey.record.HostPosData;
import com.bratania.survey.record.PointRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class ProjectDatabase {
	public ArrayList<PointRecord> records = new ArrayList<PointRecord>();
	private Database database = null;

	private HostPosData loadGpsCoordinate(String id) {
		id = id.trim();
		if (id.isEmpty()) {
			return null;
		}

		// A missing or closed database gives null, the same result as an unknown ID, so callers
		// skip the point instead of failing.
		if (database == null || !database.isOpen()) {
			return null;
		}

		try {
			String sql = "select * from GPSCoordinate where ID==?;";

			Cursor cursor = database.rawQuery(sql, new String[]{id});
			HostPosData pos = null;
			// Only the first row with this ID is read. Columns are read by position, so the
			// GPSCoordinate column order must match these indexes.
			if (cursor.moveToNext()) {
				pos = new HostPosData();

				pos.id = cursor.getString(0);
				pos.recordType = cursor.getInt(1);
				pos.pointType = cursor.getInt(2);
				pos.gnss.setValid(true);
				pos.coordinateType = cursor.getInt(3);
				pos.gnss.getBlh().setDLatitude(cursor.getDouble(4));
				pos.gnss.getBlh().setDLongitude(cursor.getDouble(5));
				pos.gnss.getBlh().setDAltitude(cursor.getDouble(6));
				pos.gnss.setGeoidSeparation(cursor.getDouble(7));
				pos.planeCoord.x = cursor.getDouble(8);
				pos.planeCoord.y = cursor.getDouble(9);
				pos.planeCoord.h = cursor.getDouble(10);

				pos.gnss.setObservedSatellites(cursor.getInt(11));
				pos.gnss.setUsedSatellites(cursor.getInt(12));
				pos.gnss.setPdop(cursor.getDouble(13));
				pos.gnss.setHdop(cursor.getDouble(14));
				pos.gnss.setVdop(cursor.getDouble(15));
				pos.gnss.setGdop(cursor.getDouble(16));
				pos.gnss.setTdop(cursor.getDouble(17));
				pos.gnss.setTimeText(cursor.getString(18));
				pos.gnss.setSolutionStatus(GnssSolutionStatus.swigToEnum(cursor.getInt(19)));
				pos.gnss.setDiffAge(cursor.getInt(20));
				// Date and time are stored in separate columns and are joined with a space before
				// parsing.
				pos.gnss.setStartTime(NumberParser.parseDateTime(cursor.getString(21) + " " + cursor.getString(22)));
				pos.gnss.setEndTime(NumberParser.parseDateTime(cursor.getString(23) + " " + cursor.getString(24)));
				pos.gnss.getAccuracy().hrms = cursor.getFloat(25);
				cursor.getString(26);
				pos.gnss.getAccuracy().vrms = cursor.getFloat(26);
				pos.gnss.getAccuracy().rms = cursor.getFloat(27);
				pos.antennaType = cursor.getString(28);

				MeasureType type = MeasureType.fromValue(cursor.getInt(29));
				double height = cursor.getDouble(31);
				pos.antenna.setMeasureType(type);
				pos.antenna.setHeight(cursor.getDouble(30));
				pos.antenna.setCorrectedHeight(height);

				pos.gnss.getRefStation().setId(NumberParser.toInt(cursor.getString(32)));
				pos.gnss.getRefStation().setLatitude(cursor.getDouble(33));
				pos.gnss.getRefStation().setLongitude(cursor.getDouble(34));
				pos.gnss.getRefStation().setAltitude(cursor.getDouble(35));

				int age2 = cursor.getInt(36);
				pos.gnss.setAttitudeStatus(age2);

				pos.gnss.getAttitude().setDPitch(cursor.getDouble(37));
				pos.gnss.getAttitude().setDRoll(cursor.getDouble(38));
				pos.gnss.getAttitude().setDRot(cursor.getDouble(39));
				pos.gnss.getAttitude().setDGyro_x(cursor.getDouble(40));
				pos.gnss.getAttitude().setDGyro_y(cursor.getDouble(41));
				pos.gnss.getAttitude().setDGyro_z(cursor.getDouble(42));
				pos.gnss.getAttitude().setDMag_x(cursor.getDouble(43));
				pos.gnss.getAttitude().setDMag_y(cursor.getDouble(44));
				pos.gnss.getAttitude().setDMag_z(cursor.getDouble(45));
				pos.gnss.getAttitude().setDMag_x_2(cursor.getDouble(46));
				pos.gnss.getAttitude().setDMag_y_2(cursor.getDouble(47));
				pos.gnss.getAttitude().setDMag_z_2(cursor.getDouble(48));
				pos.gnss.getAttitude().setDYaw(cursor.getDouble(49));
				pos.gnss.getAttitude().setDYaw_2(cursor.getDouble(50));
				pos.gnss.getAttitude().setDCorrect_x(cursor.getDouble(51));
				pos.gnss.getAttitude().setDCorrect_y(cursor.getDouble(52));
				pos.gnss.getAttitude().setDCorrect_h(cursor.getDouble(53));
				pos.planeCoord.x2 = cursor.getDouble(54);
				pos.planeCoord.y2 = cursor.getDouble(55);
				pos.planeCoord.h2 = cursor.getDouble(56);
				pos.hostImei = cursor.getString(57);
			}

			closeCursor(cursor);

			return pos;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		return null;
	}

	private boolean loadPoints(int projectPointType) {
		if (database == null) {
			return false;
		}

		if (!database.isOpen()) {
			return false;
		}

		// The list is cleared before the read. If the query fails partway, the points read so far
		// stay in it and the method still returns true. It returns false only when there is no
		// open database.
		records.clear();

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
				// Any check flag other than exactly "0" marks the point enabled.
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
	 * Returns true when no row matches, leaving the covariance unchanged. Returns false for an
	 * empty ID, a closed database, a missing Covariance table or a query error.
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
				// Column 0 holds the ID. The nine matrix elements follow from column 1 in
				// row-major order: xx, xy, xz, then yx, yy, yz, then zx, zy, zz.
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
		// The same encoding is used for the header and for every row, and each line ends with
		// CRLF. On any failure the partly written file is deleted and false is returned.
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

			// The header must list the fields in the order the row groups are joined below: point
			// data, base data, antenna, epoch/DOP/satellites, then status/RMS/mask/diff age.
			String title = "PointID,Name,Code,Role,x,y,h,B,L,H,WGS84 X,WGS84 Y,WGS84 Z,BaseStation,";
			title += "BaseLatitude,BaseLongitude,BaseAltitude,";
			title += "Antenna Type,Antenna Height,Corrected Antenna Height,Survey Method,";
			title += "Epoch,StartTime,EndTime,PDOP,HDOP,VDOP,Observed Satellite Num,Used Satellite Num,";
			title += "Solve Status,RMS,HRMS,VRMS,Elevmask,Worst Diff Age,Best Diff Age";

			out.write((title + "\r\n").getBytes(encoding));

			// The counter rises for every Point row read, including rows that are skipped, so the
			// exported PointID values can have gaps.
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

					if (point.enabled) {
						continue;
					}

					HostPosData hostPos = null;
					GnssRefStationData refStation = null;
					DiffAgeRange coordinateType = null;
					String pointType;
					// These one-element arrays carry the XYZ results out of blhToXyz.
					double[] gx = new double[1];
					double[] gy = new double[1];
					double[] gz = new double[1];

					// A row is written only if its point type is 1, it has a non-empty GPS ID, and
					// that ID resolves to a GPSCoordinate record.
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
					refStation = hostPos.gnss.getRefStation();

					int age = GpsRecordQuery.getEpochCount(database, point.gpsId);
					coordinateType = GpsRecordQuery.getDiffAgeRange(database, point.gpsId);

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

					// Converts the point's latitude, longitude and height to the Earth-centred
					// X/Y/Z values for the WGS84 columns.
					NumberParser.blhToXyz(point.blh.getDLatitude(),
							point.blh.getDLongitude(),
							point.blh.getDAltitude(),
							gx, gy, gz);

					// Degree, minute and second marks are replaced with d, m and s. This keeps the
					// angle text ASCII, so it encodes under any charset given.
					String baseData = StringFormatter.formatLocale(Locale.CHINESE, "%.4f,%.4f,%.4f,%d,%s,%s,%.4f",
							gx[0], gy[0], gz[0],
							hostPos.gnss.getRefStation().getId(),
							AngleConverter.formatAngle(refStation.getLatitude(),
									2, 10).replace("°", "d").replace("′", "m").replace("″", "s"),
							AngleConverter.formatAngle(refStation.getLongitude(),
									2, 10).replace("°", "d").replace("′", "m").replace("″", "s"),
							NumberParser.convertLength(refStation.getAltitude())
					);

					String antennaType = hostPos.antennaType;
					String antennaName = getAntennaName(antennaType);
					String antennaHeight = StringFormatter.formatLocale(Locale.CHINESE, "%s,%.4f,%.4f,%s",
							antennaName, hostPos.antenna.getHeight(), hostPos.antenna.getCorrectedHeight(),
							hostPos.antenna.getMeasureType().toString());

					// Locale.CHINESE formats decimals with a point, so numbers never contain the
					// comma used as the field separator.
					String groupReturn = StringFormatter.formatLocale(Locale.CHINESE, "%d,%s,%s,%.3f,%.3f,%.3f,%d,%d",
							age, point.startTime, point.endTime, hostPos.gnss.getPdop(), hostPos.gnss.getHdop(),
							hostPos.gnss.getVdop(), hostPos.gnss.getObservedSatellites(), hostPos.gnss.getUsedSatellites());

					String pitch = StringFormatter.formatLocale(Locale.CHINESE, "%s,%.4f,%.4f,%.4f,%d,%d,%d",
							hostPos.gnss.getSolutionStatus(), hostPos.gnss.getRms(), hostPos.gnss.getHrms(),
							hostPos.gnss.getVrms(), point.elevMask, coordinateType.worst, coordinateType.best);

					String group = StringFormatter.formatLocale(Locale.CHINESE, "%s,%s,%s,%s,%s\r\n",
							pointData, baseData, antennaHeight, groupReturn, pitch);

					out.write(group.getBytes(encoding));

				}

			} catch (SQLiteException e) {
				// The stream is closed before the file is deleted, and an error from closing is
				// ignored so the delete still runs.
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
			// Runs on every path out of the try, including the early returns.
			closeCursor(cursor);
		}

		try {
			// The media scan runs only after the file is complete. If it fails, the exported file
			// is deleted.
			LicenseManager.scanMediaFile(path, false);
		} catch (Exception e) {
			deleteFile(path);
			closeCursor(cursor);
			return false;
		}

		return true;
	}

	public static String stripExtension(String filePath) {
		// Returns an empty string for null, and when the file name has no dot or its only dot is
		// the first character.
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
}
