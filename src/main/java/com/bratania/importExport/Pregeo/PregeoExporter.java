/*
 * Writes a project's survey points to a pipe-delimited Cp1252 text file with CRLF line ends.
 * export checks the database and the output path, recreates the file and writes header records 0,
 * 9 and optionally 6. It then walks the undeleted Point rows, joining each to its GPSCoordinate
 * row to emit record 1 and 6 base headers and record 2 vectors measured from the current base.
 * Type 4 points lacking a GPS row are collected and handled by two later passes: first
 * auxiliary-point vectors, then 4 and 5 observation records. Every record passes through addLine
 * and flushLines, which share pendingLines, pendingCount and writeFailed.
 */
package com.bratania.importExport.Pregeo;

import android.database.Cursor;
import android.database.SQLException;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssDataTime;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.export.CalcPtInfoTable;
import com.bratania.cube.export.GpsColumnIndex;
import com.bratania.cube.export.PointColumnIndex;
import com.bratania.cube.export.ProjectDatabase;
import com.bratania.cube.export.ProjectionInfo;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.survey.record.PointRecord;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Keeps the streams and line buffer of the export in progress in fields, and export reassigns them
 * on each call, so an instance serves one export at a time.
 */
public class PregeoExporter {
	
	private ProjectDatabase database; 
	private File outputFile = null;
	private FileOutputStream fileStream = null;
	private OutputStreamWriter streamWriter = null;
	private BufferedWriter bufferedWriter = null;
	/**
	 * Reused across batches. Slots past pendingCount hold old or "?" entries and are overwritten
	 * rather than removed, so the list only grows to the size of the largest batch.
	 */
	private ArrayList<String> pendingLines = new ArrayList<String>();
	/**
	 * Set by flushLines on any write error and cleared at the start of the write phase. Since no
	 * caller checks the flush return value, export turns this flag into an IOException before
	 * closing.
	 */
	private boolean writeFailed = false;
	/**
	 * Number of valid lines at the front of pendingLines; the rest of the list is stale.
	 */
	private int pendingCount = 0; 
	
	
	public PregeoExporter(ProjectDatabase _database) {
		this.database = _database;
	}
	
	
	/**
	 * Adds to the batch by writing into slot pendingCount, and grows the list only when every slot
	 * is in use. Example: after a three-line batch is flushed, pendingCount is 0 and the list size
	 * is 3, so the next line overwrites index 0. Returns the new batch size.
	 */
	private int addLine(final String newLine) {
		if (pendingCount == pendingLines.size()) {
			pendingLines.add(newLine);
		} else {
			pendingLines.set(pendingCount, newLine);
		}
		++pendingCount;
		return pendingCount;
	}
	
	
	/**
	 * Writes the batch in order, each line followed by CRLF, and then empties it. On an
	 * IOException the lines already written stay in the writer, the rest of the batch is dropped,
	 * writeFailed is set and false is returned.
	 */
	private boolean flushLines() {
		int lineIdx;
		
		try {
			for (lineIdx = 0; lineIdx < pendingCount; ++lineIdx) {
				bufferedWriter.write(pendingLines.get(lineIdx));
				bufferedWriter.write("\r\n");
				// Replaces the written line with a placeholder so the slot no longer holds the
				// string.
				pendingLines.set(lineIdx, "?");
			}
		} catch (IOException e) {
			e.printStackTrace();
			pendingCount = 0;
			writeFailed = true;
			return false;
		}
		
		pendingCount = 0;
		return true;
	}
	
	
	/**
	 * Closes the outermost stream first and skips streams that were never opened. A failing close
	 * is only printed, so the remaining streams are still attempted. Used on the error paths of
	 * export.
	 */
	private void closeStreams() {
		final Closeable[] streams = { bufferedWriter, streamWriter, fileStream };
		for (Closeable stream : streams) {
			if (stream == null) {
				continue;
			}
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * Returns perIOError for an unusable database or path, or when the file cannot be recreated.
	 * Returns perNoGNSSBases or perNoGNSSPoints when the lookups are empty, perInternalError on
	 * SQL or write errors after the file exists, and perOk otherwise. A file left by a failed run
	 * is not removed.
	 */
	public PregeoResult export(final String outPath, final PregeoExportParams exportParams) {
		/* Check database access */ 
		if ((database == null) || (!database.isDatabaseOpen())) {
			return PregeoResult.perIOError;
		}
		
		/* Check out path */
		if (outPath.isEmpty()) {
			return PregeoResult.perIOError;
		}
		
		/* Find GNSS bases */ 
		final ArrayList<String> baseNames = database.getPointIds();
		// baseNames feeds both the label lookup and the fixed-base choice below; an empty list
		// ends the export before the file is touched.
		if (baseNames.size() < 1) {
			return PregeoResult.perNoGNSSBases;
		}
		
		/* Find GNSS points ("id|name" entries) */
		final ArrayList<String> auxPoints = database.getPointLabels(baseNames, 500);
		// Entries are "id|name" strings; the fixed-base branch splits them on the pipe.
		if (auxPoints.size() < 1) {
			return PregeoResult.perNoGNSSPoints;
		}
		
		/* Create file */
		outputFile = new File(outPath);
		// A directory path is rejected, and an existing file is deleted first so that
		// createNewFile starts from an empty file.
		if (outputFile.isDirectory()) {
			return PregeoResult.perIOError;
		}
		if (outputFile.exists()) {
			if (!outputFile.delete()) {
				return PregeoResult.perIOError;
			}
		}
		try {
			outputFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			return PregeoResult.perIOError;
		}
		
		try {
			final boolean hasCovariance = database.tableExists("Covariance");
			// Cleared here so that a failure from an earlier call on this instance does not fail
			// this one.
			writeFailed = false;
			
			fileStream = new FileOutputStream(outPath);
			// An unsupported charset name throws UnsupportedEncodingException, which is an
			// IOException and so maps to perInternalError.
			streamWriter = new OutputStreamWriter(fileStream, "Cp1252");
			bufferedWriter = new BufferedWriter(streamWriter);
			
			
			/* Main record - document parameters and info */
			final String dateStr = StringFormatter.formatLocale(Locale.ENGLISH, "%02d%02d%02d", 
					                                            exportParams.day, exportParams.month+1, exportParams.year % 100);
			// Pads the sheet number to four characters. A shorter value first gets a trailing 0,
			// then, if still short, is left-padded with zeros and cut to its last four characters:
			// "7" becomes "70" then "0070", "12" becomes "0120", and "123" becomes "1230". Values
			// of four or more characters are kept unchanged.
			String sheetNumber = exportParams.sheetNumber;
			if (sheetNumber.length() < 4) {
				sheetNumber += "0";
			}
			if (sheetNumber.length() < 4) {
				sheetNumber = "000" + sheetNumber;
				sheetNumber = sheetNumber.substring(sheetNumber.length() - 4, sheetNumber.length());
			}
			String comuneCC = exportParams.getComuneCode();
			// Record 0. dateStr above is ddMMyy, built from month+1, so the month is taken as
			// zero-based, and year % 100 keeps two digits.
			String line = StringFormatter.formatLocale(Locale.ENGLISH, "0|%s|%d|%s|%s|%s|%s|%s|%s|", 
					                                    dateStr,
					                                    exportParams.protocolNumber,
					                                    comuneCC,
					                                    sheetNumber,
					                                    exportParams.mapIds,
					                                    exportParams.technicianName,
					                                    exportParams.qualification,
					                                    exportParams.province);
			addLine(line);
			
			// Record 9 carries the precision and average values from the params, a fixed
			// program-version field, the update type and the note.
			line = StringFormatter.formatLocale(Locale.ENGLISH, "9|%d|%d|%d|%d|%s|%s|%s|", 
											    exportParams.avgZ,
											    exportParams.linearPrecision,
											    exportParams.angularPrecision,
											    exportParams.avgX,
											    "PREGEO 10.00-G,APAG 2.08",
											    exportParams.updateType,
											    exportParams.note);
			addLine(line);
			
			// compareTo == 0 is an exact, case-sensitive match, so only "CM" adds the confirmation
			// record.
			if (exportParams.updateType.compareTo("CM") == 0) {
				line = "6|conferma|";
				addLine(line);
			}
			
			// The header records are written before any point query, so they appear even when the
			// Point table is empty.
			flushLines();
			
			
			// Shared by the main loop and both later passes to look up a point by its
			// GPSCoordinate ID.
			final String gpsQueryTpl = "select * from GPSCoordinate where ID=?; LIMIT 1;";
			
			/* Iterate points */
			Cursor pointCursor = database.query("select * from Point where DeleteSign = 0;", null);
			PointColumnIndex pointRow;
			// Reading the first row here positions the cursor for readRecord. With no undeleted
			// points, the cursor is closed and the file holds only the header records.
			if (pointCursor.moveToNext()) {
				pointRow = new PointColumnIndex(pointCursor);
			} else {
				pointRow = null;
				pointCursor.close();
			}
			
			if (pointRow != null) {
				// One-element arrays act as output parameters of blhToXyhArrays and are reused for
				// every conversion.
				double xAbs[] = new double[1];
				double yAbs[] = new double[1];
				double zAbs[] = new double[1];
				
				// The running base when no fixed base is chosen. This single object is updated in
				// place on each base change, so deferred entries that reference it see the last
				// base in effect.
				GnssBaseInfo gpsBasePointInfo = new GnssBaseInfo(this);
				// Names already written as record 2. The second pass checks this list so that an
				// auxiliary point is not written twice.
				ArrayList obsIdSeen = new ArrayList();
				// Type 4 points that have a CalcPtInfo row but no GPS row; they are processed
				// after the main loop.
				ArrayList<GnssPointEntry> ptentries_list = new ArrayList<GnssPointEntry>(16);
				final boolean rsMode = exportParams.gnssBaseIndex > 0;
				GnssBaseInfo basePointG = null;
				// Column indexes of GPSCoordinate. They are built once, from the first cursor on
				// that table, and reused for every later GPSCoordinate cursor.
				GpsColumnIndex gpsParams = null;
				
				/* Optional fixed base, chosen either among GPS bases or among GPS points */
				if (rsMode) {
					// gnssBaseIndex encodes the choice. Values 1 to 499999 pick baseNames[mode-1],
					// for example 3 gives baseNames[2]. Values from 500000 up pick
					// auxPoints[mode-500000], for example 500002 gives auxPoints[2]. A value of 0
					// or less means no fixed base.
					final int basePointId1 = exportParams.gnssBaseIndex < 500000 ? exportParams.gnssBaseIndex-1 : -1;
					final int basePointId2 = exportParams.gnssBaseIndex >= 500000 ? exportParams.gnssBaseIndex-500000 : -1;
					
					if (basePointId1 >= 0) {
						/* It is a GPS SurveyBase Id */
						final String basePointQuery = "select * from GPSCoordinate where Base_ID=?; LIMIT 1;";
						// Takes the first GPSCoordinate row recorded against that base id and
						// reads its base position columns; the antenna height h is 0.
						Cursor basePointCursor = database.query(basePointQuery, new String[] { baseNames.get(basePointId1) });
						if (basePointCursor.moveToFirst()) {
							final GpsColumnIndex basePointParams = new GpsColumnIndex(basePointCursor);
							basePointG = new GnssBaseInfo(this);
							basePointG.baseId = basePointCursor.getString(basePointParams.baseId);
							basePointG.h = 0.0;
							basePointG.x = basePointCursor.getDouble(basePointParams.baseLatitude);
							basePointG.y = basePointCursor.getDouble(basePointParams.baseLongitude);
							basePointG.z = basePointCursor.getDouble(basePointParams.baseAltitude);
							// x, y and z keep latitude, longitude and altitude, which the change
							// test compares. xOut, yOut and zOut receive the converted values used
							// by record 1 and by the vectors.
							NumberParser.blhToXyhArrays(basePointG.x, basePointG.y, basePointG.z, 
									                    basePointG.xOut, basePointG.yOut, basePointG.zOut);
							gpsParams = basePointParams;
						}
						basePointCursor.close();
					} else if (basePointId2 >= 0) {
						/* It is a GPS Point Id */ 
						final String basePointSplittedName[] = auxPoints.get(basePointId2).split("\\|");
						// In an "id|name" entry, the id selects the GPSCoordinate row and the name
						// is written as the base id in record 1.
						final String basePointStaticId = basePointSplittedName[0];
						final String basePointRecordName = basePointSplittedName[1];
						final String basePointQuery = "select * from GPSCoordinate where ID =?; LIMIT 1;";
						Cursor basePointCursor = database.query(basePointQuery, new String[] { basePointStaticId });
						if (basePointCursor.moveToFirst()) {
							final GpsColumnIndex basePointStaticParams = new GpsColumnIndex(basePointCursor);
							basePointG = new GnssBaseInfo(this);
							basePointG.baseId = basePointRecordName;
							// Unlike a survey base, a point chosen as base uses its own antenna
							// height and measured position.
							basePointG.h = basePointCursor.getDouble(basePointStaticParams.antennaHeight);
							basePointG.x = basePointCursor.getDouble(basePointStaticParams.latitude);
							basePointG.y = basePointCursor.getDouble(basePointStaticParams.longitude);
							basePointG.z = basePointCursor.getDouble(basePointStaticParams.altitude);
							NumberParser.blhToXyhArrays(basePointG.x, basePointG.y, basePointG.z, 
									                    basePointG.xOut, basePointG.yOut, basePointG.zOut);
							gpsParams = basePointStaticParams;
						}
						basePointCursor.close();
					}
				}
				// If no row was found, basePointG stays null and the export runs as if no fixed
				// base had been chosen.
				final GnssBaseInfo basePoint = basePointG;
				
				// Column indexes for the Covariance and CalcPtInfo tables, each built from the
				// first row read from that table.
				ProjectionInfo covRow = null;
				// Becomes true after the first record 1. Until then, points without a GPS row are
				// not written, because there is no base to measure from.
				boolean headerWritten = false;
				CalcPtInfoTable calcPointRowParams = null;
				PointRecord pointRecord;
				
				// readRecord reads the cursor's current row. The cursor advances only at the end
				// of an iteration, so a row can be processed twice.
				while ((pointRecord = pointRow.readRecord(pointCursor)) != null) {
					
					pendingCount = 0;
					final String gpsId = pointCursor.getString(pointRow.gpsId);
					Cursor gpsCur = database.query(gpsQueryTpl, new String[] { gpsId });
					
					// Survey point info 
					final boolean missingGPS = !gpsCur.moveToFirst();
					String gpsBaseId = "";
					double xRTK = 0.0, yRTK = 0.0, zRTK = 0.0;
					if (!missingGPS) {
						// Reuses the indexes from the fixed-base cursor when one was read.
						if (gpsParams == null) {
							gpsParams = new GpsColumnIndex(gpsCur);
						}
						gpsBaseId = gpsCur.getString(gpsParams.baseId);
						xRTK = gpsCur.getDouble(gpsParams.baseLatitude);
						yRTK = gpsCur.getDouble(gpsParams.baseLongitude);
						zRTK = gpsCur.getDouble(gpsParams.baseAltitude);
					}
					
					// Base point info 
					boolean changedBase;
					// Decides whether a new base header is needed. With a fixed base it is needed
					// only before the first header. Otherwise, a different base id, or a latitude,
					// longitude or altitude differing by more than 0.01, counts as a change.
					// Example: a stored latitude of 45.000 and a row latitude of 45.006 differ by
					// 0.006, so that field alone causes no change.
					if (!missingGPS) {
						if (basePoint != null) {
							changedBase = !headerWritten;
							gpsBasePointInfo = basePoint;
						} else {
							changedBase = gpsBaseId.compareTo(gpsBasePointInfo.baseId) != 0;
							changedBase |= Math.abs(xRTK - gpsBasePointInfo.x) > 0.01;     
							changedBase |= Math.abs(yRTK - gpsBasePointInfo.y) > 0.01;
							changedBase |= Math.abs(zRTK - gpsBasePointInfo.z) > 0.01;
							changedBase |= Math.abs(0.0 - gpsBasePointInfo.h) > 0.01;
							
							// The new base position is copied into the shared object and converted
							// once, so each vector below only subtracts xOut, yOut and zOut.
							if (changedBase) {
								gpsBasePointInfo.baseId = gpsBaseId;
								gpsBasePointInfo.x = xRTK;
								gpsBasePointInfo.y = yRTK;
								gpsBasePointInfo.z = zRTK;
								gpsBasePointInfo.h = 0.0;
								NumberParser.blhToXyhArrays(gpsBasePointInfo.x, gpsBasePointInfo.y, gpsBasePointInfo.z, 
						                                    gpsBasePointInfo.xOut, gpsBasePointInfo.yOut, gpsBasePointInfo.zOut);
							}
						}
					} else {
						// A point with no GPS row counts as changed, but the cursor still advances
						// below because missingGPS is tested first.
						changedBase = true;
					}
					
					if (!missingGPS) {
						// On a base change, this branch writes records 1 and 6 but no vector, and
						// changedBase keeps the cursor on the row. On the next pass the base
						// matches, so the else branch writes the vector and the cursor advances.
						// With a fixed base this happens once, for the first GPS point.
						if ((changedBase && (basePoint == null)) || !headerWritten) {
							/* New base header; the same point is read again on the next pass */
							String headerNote = "";
							final String headerCode = "";
							// headerCode is empty, so record 1 never gets the note prefix that
							// point codes can get.
							if (headerCode.length() > 0 && headerCode.charAt(0) >= '0' && headerCode.charAt(0) <= '9') {
								headerNote = "Nota: ";
							}
							addLine(StringFormatter.formatLocale(Locale.ENGLISH, "1|%s|%.3f,%.3f,%.3f|%.3f|%s%s|",
									                             gpsBasePointInfo.baseId,
									                             gpsBasePointInfo.xOut[0],
									                             gpsBasePointInfo.yOut[0],
									                             gpsBasePointInfo.zOut[0],
									                             gpsBasePointInfo.h,
									                             headerNote,
									                             headerCode));
							
							// The survey time of the row that triggered the header is parsed from
							// its local date and time columns. It is formatted as two-digit day
							// and month, a four-digit year and hh:mm, and used as both the start
							// and end of record 6.
							final GnssDataTime surveyTime = NumberParser.parseDateTime(gpsCur.getString(gpsParams.localDate) + " "
									                                                   + gpsCur.getString(gpsParams.localTime));
							final String pointPositionTimestamp = StringFormatter.formatLocale(Locale.ENGLISH, "%02d%02d%04d-%02d:%02d",
									                                                           surveyTime.getDay(), surveyTime.getMonth(),
									                                                           surveyTime.getYear(), surveyTime.getHour(),
									                                                           surveyTime.getMinute());
							
							/* New Rinex mode */
							addLine(StringFormatter.formatLocale(Locale.ENGLISH, "6|L2|%s|%s|RTK|%s|",
									                             pointPositionTimestamp, pointPositionTimestamp, "PDOP=1"));
							headerWritten = true;
						} else {
							final String pointName = pointCursor.getString(pointRow.name);
							// The base's own point is skipped so it is not written as a vector
							// from itself; the name comparison ignores case.
							if (!pointName.equalsIgnoreCase(gpsBasePointInfo.baseId)) {
								/* RTK vector from the current base */
								final String pointCode = pointCursor.getString(pointRow.code);
								final double pointHeight = gpsCur.getDouble(gpsParams.antennaHeight);
								
								// The rover position is raised by the antenna height before
								// conversion. The base's converted position is then subtracted to
								// give the vector components.
								NumberParser.blhToXyhArrays(pointCursor.getDouble(pointRow.latitude), pointCursor.getDouble(pointRow.longitude), 
									         pointCursor.getDouble(pointRow.altitude) + pointHeight, xAbs, yAbs, zAbs);
								final double dx = xAbs[0] - gpsBasePointInfo.xOut[0];
								final double dy = yAbs[0] - gpsBasePointInfo.yOut[0];
								final double dz = zAbs[0] - gpsBasePointInfo.zOut[0];
								double covXX = 0.0, covXY = 0.0, covXZ = 0.0, covYY = 0.0, covYZ = 0.0, covZZ = 0.0; 
								
								// Without a Covariance table or a matching row, all six terms stay
								// 0.
								if (hasCovariance) {
									Cursor covCur = database.query("select * from Covariance where ID=?; LIMIT 1;", new String[] { gpsId });
									if (covCur.moveToNext()) {
										if (covRow == null) {
											covRow = new ProjectionInfo(covCur);
										}
										covXX = covCur.getDouble(covRow.covXXColumn);
										covXY = covCur.getDouble(covRow.covXYColumn);
										covXZ = covCur.getDouble(covRow.covXZColumn);
										covYY = covCur.getDouble(covRow.covYYColumn);
										covYZ = covCur.getDouble(covRow.covYZColumn);
										covZZ = covCur.getDouble(covRow.covZZColumn);
									}
									covCur.close();
								}
								
								String precisionStr = "PDOP=1";
								// A present PDOP is rounded up to a whole number, so 1.2 gives
								// PDOP=2 and 3.0 gives PDOP=3; a null column keeps PDOP=1.
								if (!gpsCur.isNull(gpsParams.pdop)) {
									double precision = gpsCur.getDouble(gpsParams.pdop);
									precision = Math.ceil(precision);
									precisionStr = StringFormatter.formatLocale(Locale.ENGLISH, "PDOP=%.0f", precision);
								}
								String noteStr = "";
								// Codes starting with a digit get a "Nota: " prefix in the last
								// field. The same rule is repeated for every record 2.
								if (pointCode.length() > 0 && pointCode.charAt(0) >= '0' && pointCode.charAt(0) <= '9') {
									noteStr = "Nota: ";
								}
								// Record 2 holds the name, the vector to five decimals, six
								// covariance terms to ten decimals, the precision, the antenna
								// height to four decimals and the code field.
								addLine(StringFormatter.formatLocale(Locale.ENGLISH,
										"2|%s|%.5f,%.5f,%.5f|%.10f,%.10f,%.10f,%.10f,%.10f,%.10f|%s|%.4f|%s%s|",
										pointName, dx, dy, dz,
										covXX, covXY, covXZ, covYY, covYZ, covZZ,
										precisionStr, pointHeight, noteStr, pointCode));
								if (!obsIdSeen.contains(pointName)) {
									obsIdSeen.add(pointName);
								}
							}
						}
					}
					
					/* Points without GPS record: calculated points are kept for later, the others are exported from their coordinates */
					if (missingGPS) {
						boolean pendingEntry = false;
						// Only points of type 4 with a CalcPtInfo row are deferred; the point id
						// is formatted into the SQL as an integer.
						if (pointRecord.getPointType() == 4) {
							final String calcQuery =
									StringFormatter.formatLocale(Locale.ENGLISH,
										"select * from CalcPtInfo where PointID=%d; LIMIT 1;",
										pointRecord.pointId);
							Cursor cur = database.query(calcQuery, null);
							if (cur.moveToNext()) {
								if (calcPointRowParams == null) {
									calcPointRowParams = new CalcPtInfoTable(cur);
								}
								GnssPointEntry pointInfo = new GnssPointEntry(this);
								pointInfo.record = pointRecord;
								// The base is stored by reference, not copied. With no fixed base,
								// it is the running object that the loop keeps updating.
								pointInfo.base = basePoint != null ? basePoint : gpsBasePointInfo;
								pointInfo.point = calcPointRowParams.readRecord(cur);
								ptentries_list.add(pointInfo);
								pendingEntry = true;
							}
							cur.close();
						}
						
						// Other points without a GPS row are written from their stored
						// coordinates, with zero covariance, PDOP=1 and height 0. This happens
						// only once a base header exists; earlier points are dropped.
						if (!pendingEntry && headerWritten) {
							final String pointName = pointRecord.getName();
							final String pointCode = pointRecord.getCode();
							NumberParser.blhToXyhArrays(pointRecord.getBlh().getDLatitude(), pointRecord.getBlh().getDLongitude(),
									                    pointRecord.getBlh().getDAltitude() + 0.0, xAbs, yAbs, zAbs);
							final double dx = xAbs[0] - gpsBasePointInfo.xOut[0];
							final double dy = yAbs[0] - gpsBasePointInfo.yOut[0];
							final double dz = zAbs[0] - gpsBasePointInfo.zOut[0];
							String noteStr = "";
							if (pointCode.length() > 0 && pointCode.charAt(0) >= '0' && pointCode.charAt(0) <= '9') {
								noteStr = "Nota: ";
							}
							addLine(StringFormatter.formatLocale(Locale.ENGLISH,
									"2|%s|%.5f,%.5f,%.5f|%.10f,%.10f,%.10f,%.10f,%.10f,%.10f|%s|%.4f|%s%s|",
									pointName, dx, dy, dz,
									0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
									"PDOP=1", 0.0, noteStr, pointCode));
							if (!obsIdSeen.contains(pointName)) {
								obsIdSeen.add(pointName);
							}
						}
					}
					// Writes this point's lines before moving on. Flush errors are recorded in
					// writeFailed rather than acted on here.
					flushLines();
					gpsCur.close();
					// Advances unless a header was just written for a GPS point, so that point is
					// revisited to write its vector.
					if (missingGPS || !changedBase) {
						pointCursor.moveToNext();
					}
				}
				pointCursor.close();
				
				
				/* Second main loop - process point entries */
				if (headerWritten && ptentries_list.size() > 0) {
					// Second pass: writes the auxiliary points of the deferred calculated points
					// as vectors from each entry's stored base.
					for (int ptentriesIdx = 0; ptentriesIdx < ptentries_list.size(); ++ptentriesIdx) {
						final GnssPointEntry pointInfo = ptentries_list.get(ptentriesIdx);
						if (pointInfo.base == null) {
							continue;
						}
						pendingCount = 0;
						final String entryGpsId = pointInfo.record.getGpsId();
						// An entry continues only when it has no matching GPS row and its stored
						// coordinates read as zero; any other entry is skipped.
						boolean noGpsRecord = entryGpsId.isEmpty();
						if (!noGpsRecord) {
							Cursor entryCur = database.query(gpsQueryTpl, new String[] { entryGpsId });
							noGpsRecord = !entryCur.moveToFirst();
							entryCur.close();
						}
						if (noGpsRecord) {
							final BLHCoord coord = pointInfo.record.getBlh();
							final double latitude = coord.getDLatitude();
							final double secondLatitude = coord.getDLatitude();
							final double altitude = coord.getDAltitude() + 0.0;
							noGpsRecord = (latitude == 0.0) && (secondLatitude == 0.0) && (altitude == 0.0);
						}
						if (!noGpsRecord) {
							continue;
						}
						
						// A null CalcPtInfo record is written from the point's stored coordinates,
						// like an ordinary point.
						if (pointInfo.point == null) {
							final String pname = pointInfo.record.getName();
							final String pcode = pointInfo.record.getCode();
							NumberParser.blhToXyhArrays(pointInfo.record.getBlh().getDLatitude(), 
									                    pointInfo.record.getBlh().getDLongitude(), 
									                    pointInfo.record.getBlh().getDAltitude() + 0.0, xAbs, yAbs, zAbs);
							final double dx = xAbs[0] - pointInfo.base.xOut[0];
							final double dy = yAbs[0] - pointInfo.base.yOut[0];
							final double dz = zAbs[0] - pointInfo.base.zOut[0];
							String noteStr = "";
							if (pcode.length() > 0 && pcode.charAt(0) >= '0' && pcode.charAt(0) <= '9') {
								noteStr = "Nota: ";
							}
							addLine(StringFormatter.formatLocale(Locale.ENGLISH,
									"2|%s|%.5f,%.5f,%.5f|%.10f,%.10f,%.10f,%.10f,%.10f,%.10f|%s|%.4f|%s%s|",
									pname, dx, dy, dz,
									0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
									"PDOP=1", 0.0, noteStr, pcode));
							if (!obsIdSeen.contains(pname)) {
								obsIdSeen.add(pname);
							}
						} else if (pointInfo.point.calcType == 0) {
							/* Auxiliary points of the calculated point */
							if (!obsIdSeen.contains(pointInfo.point.aux1Name)) {
								final String auxName = pointInfo.point.aux1Name;
								// Auxiliary coordinates are plane values that xyhToBlh takes with
								// Y before X. The result is then converted by blhToXyhArrays like
								// every other position, so it can be subtracted from the base.
								final BLHCoord coord = CoordinateSystemManager.getInstance().xyhToBlh(pointInfo.point.aux1Y,
										                                                           pointInfo.point.aux1X,
										                                                           pointInfo.point.aux1Z);
								NumberParser.blhToXyhArrays(coord.getDLatitude(), coord.getDLongitude(),
										                    coord.getDAltitude() + 0.0, xAbs, yAbs, zAbs);
								final double dx = xAbs[0] - pointInfo.base.xOut[0];
								final double dy = yAbs[0] - pointInfo.base.yOut[0];
								final double dz = zAbs[0] - pointInfo.base.zOut[0];
								String auxNote = "";
								final String auxCode = "Aux1";
								// The fixed codes Aux1 and Aux2 do not start with a digit, so no
								// note prefix is added.
								if (auxCode.length() > 0 && auxCode.charAt(0) >= '0' && auxCode.charAt(0) <= '9') {
									auxNote = "Nota: ";
								}
								addLine(StringFormatter.formatLocale(Locale.ENGLISH,
										"2|%s|%.5f,%.5f,%.5f|%.10f,%.10f,%.10f,%.10f,%.10f,%.10f|%s|%.4f|%s%s|",
										auxName, dx, dy, dz,
										0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
										"PDOP=1", 0.0, auxNote, auxCode));
								// Recording the name means an auxiliary point shared by several
								// calculated points, or already written in the main loop, appears
								// only once.
								obsIdSeen.add(auxName);
							}
							if (!obsIdSeen.contains(pointInfo.point.aux2Name)) {
								final String auxName = pointInfo.point.aux2Name;
								final BLHCoord coord = CoordinateSystemManager.getInstance().xyhToBlh(pointInfo.point.aux2Y,
										                                                           pointInfo.point.aux2X,
										                                                           pointInfo.point.aux2Z);
								NumberParser.blhToXyhArrays(coord.getDLatitude(), coord.getDLongitude(),
										                    coord.getDAltitude() + 0.0, xAbs, yAbs, zAbs);
								final double dx = xAbs[0] - pointInfo.base.xOut[0];
								final double dy = yAbs[0] - pointInfo.base.yOut[0];
								final double dz = zAbs[0] - pointInfo.base.zOut[0];
								String auxNote = "";
								final String auxCode = "Aux2";
								if (auxCode.length() > 0 && auxCode.charAt(0) >= '0' && auxCode.charAt(0) <= '9') {
									auxNote = "Nota: ";
								}
								addLine(StringFormatter.formatLocale(Locale.ENGLISH,
										"2|%s|%.5f,%.5f,%.5f|%.10f,%.10f,%.10f,%.10f,%.10f,%.10f|%s|%.4f|%s%s|",
										auxName, dx, dy, dz,
										0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
										"PDOP=1", 0.0, auxNote, auxCode));
								obsIdSeen.add(auxName);
							}
						}
						flushLines();
					}
				}
				
				
				/* Third loop - observations of the calculated points */
				if (headerWritten && ptentries_list.size() > 0) {
					// Third pass: for each calcType 0 entry, writes two record 4 and record 5
					// pairs. The first pair goes from aux1 to aux2 with -30.0 and firstReading;
					// the second is reversed, with 30.0 and secondReading.
					for (int ptentriesIdx = 0; ptentriesIdx < ptentries_list.size(); ++ptentriesIdx) {
						final GnssPointEntry pointInfo = ptentries_list.get(ptentriesIdx);
						if (pointInfo.base == null) {
							continue;
						}
						pendingCount = 0;
						final String entryGpsId = pointInfo.record.getGpsId();
						boolean noGpsRecord = entryGpsId.isEmpty();
						if (!noGpsRecord) {
							Cursor entryCur = database.query(gpsQueryTpl, new String[] { entryGpsId });
							noGpsRecord = !entryCur.moveToFirst();
							entryCur.close();
						}
						// Entries with a GPS row, or without a CalcPtInfo record, produce nothing
						// here. Unlike the second pass, stored coordinates are not checked.
						if (!noGpsRecord || pointInfo.point == null) {
							continue;
						}
						if (pointInfo.point.calcType == 0) {
							addLine(StringFormatter.formatLocale(Locale.ENGLISH, "4|%s|%s|%.5f|%s|",
									pointInfo.point.aux1Name, pointInfo.point.aux2Name, -30.0, "*V*"));
							addLine(StringFormatter.formatLocale(Locale.ENGLISH, "5|%s|%.5f|%.5f|%s|",
									pointInfo.record.getName(), pointInfo.point.firstReading, 0.0, "*V*"));
							addLine(StringFormatter.formatLocale(Locale.ENGLISH, "4|%s|%s|%.5f|%s|",
									pointInfo.point.aux2Name, pointInfo.point.aux1Name, 30.0, "*V*"));
							addLine(StringFormatter.formatLocale(Locale.ENGLISH, "5|%s|%.5f|%.5f|%s|",
									pointInfo.record.getName(), pointInfo.point.secondReading, 0.0, "*V*"));
						}
						flushLines();
					}
				}
			}
			
			// A failed flush anywhere above fails the export here, after all passes have run.
			if (writeFailed) {
				throw new IOException("Writing the export file failed");
			}
			// Flushing and closing go from the outermost writer inward. If a close throws, the
			// catch below calls closeStreams, which tries every stream again.
			bufferedWriter.flush();
			streamWriter.flush();
			fileStream.flush();
			bufferedWriter.close();
			streamWriter.close();
			fileStream.close();
			LicenseManager.scanMediaFile(outputFile.getPath(), false);
			
		} catch (SQLException e1) {
			// SQL errors are returned without a stack trace, and the partly written file stays on
			// disk.
			closeStreams();
			return PregeoResult.perInternalError;
			
		} catch (IOException e1) {
			e1.printStackTrace();
			closeStreams();
			return PregeoResult.perInternalError;
		}
		
		return PregeoResult.perOk;
	}
	
}
