/*
 * Exports points from the Point table with DeleteSign 0 to a Cp1252 text file of comma-separated
 * records, one CRLF-terminated line each. export writes a fixed header, then walks the point
 * cursor, and each point's GPSCoordinate row decides whether it is a rover shot tied to a base or
 * a point without base. A change of base emits a BP line and processes the same row again, which
 * then yields height, GPS, grid, time, vector, covariance and quality lines. Lines for one point
 * are gathered by appendLine and written together by flushLines. The base and height state objects
 * carry over between points, so unchanged values are not written again.
 */
package com.bratania.importExport.RW5;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.pellatec.parse.GnssDataTime;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.export.CalcPtInfoTable;
import com.bratania.cube.export.GpsColumnIndex;
import com.bratania.cube.export.PointColumnIndex;
import com.bratania.cube.export.ProjectDatabase;
import com.bratania.cube.export.ProjectionInfo;
import com.bratania.device.config.MeasureType;
import com.bratania.software.cube.VersionUtils;
import com.bratania.survey.record.PointRecord;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public final class Rw5Exporter
{
	private Context			context;
	private File			outputFile		= null;
	private FileOutputStream	byteStream	= null;
	private OutputStreamWriter	charStream	= null;
	private BufferedWriter		writer		= null;
	private ProjectDatabase	database;
	/**
	 * Reused line store: slots past lineCount hold stale "?" placeholders and are overwritten
	 * rather than reallocated for each point.
	 */
	private ArrayList<String>	lineBuffer		= new ArrayList<String>();
	/**
	 * Number of lines buffered for the current point; it stays between 0 and lineBuffer.size().
	 */
	private int				lineCount		= 0;
	
	/**
	 * Stores the line at slot lineCount and grows the list only when every slot is in use, then
	 * returns the new count; with 3 slots and a count of 1 it overwrites slot 1 and returns 2.
	 */
	private int appendLine(String line)
	{
		int lineSize = lineBuffer.size();
		
		if(lineCount == lineSize)
			lineBuffer.add(line);
		else
			lineBuffer.set(lineCount, line);
		
		return ++lineCount;
	}
	
	/**
	 * Writes the buffered lines in order, each followed by CRLF, and resets the count even when a
	 * write fails, so a failed point's lines are dropped rather than kept for a retry.
	 */
	private boolean flushLines()
	{
		try
		{
			for(int i = 0; i < lineCount; i++)
			{
				writer.write(lineBuffer.get(i));
				writer.write("\r\n");
				// Blanks the slot after writing so the string is no longer held; later appendLine
				// calls overwrite it.
				lineBuffer.set(i, "?");
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
			lineCount = 0;
			return false;
		}
		
		lineCount = 0;
		return true;
	}
	
	/**
	 * Only stores the references; no file is opened and no query is run until export is called.
	 */
	public Rw5Exporter(Context context, ProjectDatabase database)
	{
		this.context = context;
		this.database = database;
	}
	
	/**
	 * Returns false on a closed database, a blank or directory path, a file that cannot be
	 * replaced, or any SQL or I/O failure; exportParams supplies the header values and the unit
	 * and angle formatting.
	 */
	public boolean export(String exportFilePath, RW5ExportParams exportParams)
	{
		if(database == null || !database.isDatabaseOpen())
			return false;
		
		exportFilePath = exportFilePath.trim();
		
		if(exportFilePath.isEmpty())
			return false;
		
		// create file
		outputFile = new File(exportFilePath);
		
		if(outputFile.isDirectory())
			return false;
		
		// An existing file is deleted first, so the export never appends to old content.
		if(outputFile.exists() && !outputFile.delete())
			return false;
		
		try
		{
			outputFile.createNewFile();
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
			return false;
		}
		
		Cursor pointCursor = null, cGPSCoords = null, comCursor = null, cCalcPt = null;
		
		try
		{
			// Checked once, so when the Covariance table is missing no per-point covariance query
			// is made.
			final boolean bCovarianceAvailable = database.tableExists("Covariance");
			
			byteStream = new FileOutputStream(exportFilePath);
			// All output, including point names and codes, is encoded in Cp1252.
			charStream = new OutputStreamWriter(byteStream, "Cp1252");
			writer = new BufferedWriter(charStream);
			
			String jobName = exportParams.jobName;
			// dateMonth is zero-based, hence the +1: a month index of 2 prints as 03.
			String dateStr = StringFormatter.formatLocale(Locale.ENGLISH, "%02d-%02d-%04d", exportParams.dateMonth + 1, exportParams.dateDay, exportParams.dateYear);
			String timeStr = StringFormatter.formatLocale(Locale.ENGLISH, "%02d:%02d:%02d", exportParams.timeHour, exportParams.timeMin, exportParams.timeSec);
			
			appendLine(StringFormatter.formatLocale(Locale.ENGLISH, "JB,NM%s,DT%s,TM%s", jobName, dateStr, timeStr));
			// The MO line carries the measurement settings from exportParams, with the scale
			// factor printed to eight decimals.
			appendLine(StringFormatter.formatLocale(Locale.ENGLISH, "MO,AD%d,UN%d,SF%.8f,EC%d,EO%.1f,AU%d", exportParams.azimuthDir, exportParams.distanceUnit, exportParams.scaleFactor, exportParams.earthCurvature, exportParams.edmOffset, exportParams.angularUnit));
			appendLine("--" + VersionUtils.formatVersion(exportParams.appVersion, true, true));
			appendLine("--CRD: Alphanumeric");
			appendLine("--Grid Adjustment File: None");
			appendLine("--GPS Scale: 1.00000000");
			
			// The header is written before any point query, so it appears even when there are no
			// points.
			if(!flushLines())
				throw new IOException("write failed");
			
			// point
			pointCursor = database.query("select * from Point where DeleteSign = 0;", (String[])null);
			// Column indexes are resolved from the first row; with no rows the loop is skipped and
			// the file holds only the header.
			PointColumnIndex poInfoTable = pointCursor.moveToNext() ? new PointColumnIndex(pointCursor) : null;
			
			// Built from the first GPSCoordinate row found and reused for every later row.
			GpsColumnIndex helmertParams = null;
			
			// covariance
			ProjectionInfo comTable = null;
			
			// point record
			PointRecord pointRecord = null;
			CalcPtInfoTable calcInfoTable = null;
			
			// base 
			BaseStation baseStation = null;
			
			// One-element arrays receive the rover's Cartesian coordinates from toCartesian.
			double dGridX[] = null;
			double dGridY[] = null;
			double dGridZ[] = null;
			
			// Becomes true once any BP line is written; points without base are exported from
			// their stored record only after that.
			boolean bWriteBase = false;
			
			// hr
			HeightState heightState = null;
			
			// Names already written as GPS rover points, checked so the no-base branch does not
			// write them again.
			ArrayList<String> rovExportPtNames = null;
			ArrayList<LinkedPoint> paExportPtInfos = null;
			
			if(poInfoTable != null)
			{
				// points
				dGridX = new double[1];
				dGridY = new double[1];
				dGridZ = new double[1];
				
				// base
				baseStation = new BaseStation();
				
				// hr
				heightState = new HeightState();
				
				rovExportPtNames = new ArrayList<String>();
				paExportPtInfos = new ArrayList<LinkedPoint>(16);
				
				// The cursor is advanced at the end of the body, and not after a base change.
				while((pointRecord = poInfoTable.readRecord(pointCursor)) != null)
				{
					// clear line buffer
					lineCount = 0;
					
					// store base info
					String idPoint = pointCursor.getString(poInfoTable.gpsId);
					// The point's gpsId links it to its GPSCoordinate row, which holds the base
					// and antenna data.
					String baseSql = StringFormatter.formatLocale(Locale.ENGLISH, "select * from GPSCoordinate where ID='%s'; LIMIT 1;", idPoint);
					
					cGPSCoords	= database.query(baseSql, (String[]) null);
					
					String baseId = "";
					// angle is never set from the row, so it stays 0.0 and the BP line always
					// carries a zero angle once a base is set.
					double latitude = 0.0, longitude = 0.0, elevation = 0.0, angle = 0.0;
					
					// no gps coordinate or no base id for this point
					boolean noBase = ! cGPSCoords.moveToFirst();
					if(!noBase)
					{
						if(helmertParams == null)
							helmertParams = new GpsColumnIndex(cGPSCoords);
						
						baseId		= cGPSCoords.getString(helmertParams.baseId);
						latitude	= cGPSCoords.getDouble(helmertParams.baseLatitude);
						longitude	= cGPSCoords.getDouble(helmertParams.baseLongitude);
						elevation	= cGPSCoords.getDouble(helmertParams.baseAltitude);
						
						// A row with an empty base id is handled like a point without base.
						noBase = baseId.isEmpty();
					}
					
					// Example: the first point with base B1 differs from the sentinel, so a BP
					// line is written and the cursor is not advanced; the next pass reads the same
					// row, finds B1 unchanged and writes the rover lines.
					boolean restartBase = true;
					if(!noBase)
					{
						restartBase = false;
						restartBase |= baseId.compareTo(baseStation.baseId) != 0;
						// A position within 0.01 of the stored base counts as the same base, so
						// small differences do not start a new base.
						restartBase |= Math.abs(latitude - baseStation.latitude) > 0.01;
						restartBase |= Math.abs(longitude - baseStation.longitude) > 0.01;
						restartBase |= Math.abs(elevation - baseStation.elevation) > 0.01;
						restartBase |= Math.abs(angle - baseStation.angle) > 0.01;
						
						if(restartBase)
						{
							baseStation.baseId		= baseId;
							baseStation.latitude	= latitude;
							baseStation.longitude	= longitude;
							baseStation.elevation	= elevation;
							baseStation.angle		= angle;
							
							// The base's Cartesian coordinates are computed once per base and
							// subtracted from every rover position to give the G1 vector.
							NumberParser.toCartesian(baseStation.latitude, baseStation.longitude, baseStation.elevation, baseStation.gridX, baseStation.gridY, baseStation.gridZ);
						}
					}
					
					if(!noBase)
					{
						if(restartBase)
						{
							// bp
							String baseInfo02 = StringFormatter.formatLocale(Locale.ENGLISH, "BP,PN%s,LA%s,LN%s,EL%s,AG%.4f,PA%.4f,--%s", baseStation.baseId, exportParams.formatAngle(baseStation.latitude, 10), exportParams.formatAngle(baseStation.longitude, 10), exportParams.formatDistance(baseStation.elevation, 6), baseStation.angle, 0.0, "");
							
							appendLine(baseInfo02);
							bWriteBase = true;
						}
						else
						{
							// gps + gt + gx
							String pointName = pointCursor.getString(poInfoTable.name);
							String pointCode = pointCursor.getString(poInfoTable.code);
							
							// arp goes on the LS height line and is added to the point altitude,
							// so the GPS elevation and the G1 vector refer to that height; hr is
							// written as the displayed height.
							double arp = cGPSCoords.getDouble(helmertParams.antennaMeasureHeight);
							double hr	= cGPSCoords.getDouble(helmertParams.antennaHeight);
							MeasureType heightMode	= MeasureType.fromCode(cGPSCoords.getInt(helmertParams.antennaMeasureMode));
							
							double lat = pointCursor.getDouble(poInfoTable.latitude);
							double lon = pointCursor.getDouble(poInfoTable.longitude); 
							double alt = pointCursor.getDouble(poInfoTable.altitude) + arp;
							
							// geodetic to cartesian
							NumberParser.toCartesian(lat, lon, alt, dGridX, dGridY, dGridZ);
							
							// diff between current rover coords and base station
							double dX = dGridX[0] - baseStation.gridX[0];
							double dY = dGridY[0] - baseStation.gridY[0];
							double dZ = dGridZ[0] - baseStation.gridZ[0];
							
							// try to get covariance
							double vx = Double.NaN, xy = Double.NaN, xz = Double.NaN, vy = Double.NaN, yz = Double.NaN, vz = Double.NaN;
							
							// The six covariance values start as NaN, and G2 and G3 are written
							// only if all six were read.
							if(bCovarianceAvailable)
							{
								String covSql = StringFormatter.formatLocale(Locale.ENGLISH, "select * from Covariance where ID='%s'; LIMIT 1;", idPoint);
								
								comCursor = database.query(covSql, (String[]) null);
								
								if(comCursor.moveToNext())
								{
									if(comTable == null)
										comTable = new ProjectionInfo(comCursor);
									
									vx = comCursor.getDouble(comTable.covXXColumn);
									xy = comCursor.getDouble(comTable.covXYColumn);
									xz = comCursor.getDouble(comTable.covXZColumn);
									vy = comCursor.getDouble(comTable.covYYColumn);
									yz = comCursor.getDouble(comTable.covYZColumn);
									vz = comCursor.getDouble(comTable.covZZColumn);
								}
								
								comCursor.close();
							}
							
							// Null DOP values default to 1.0 and null RMS values to 0.5 on the
							// quality line.
							final double pdop = cGPSCoords.isNull(helmertParams.pdop) ? 1.0 : cGPSCoords.getDouble(helmertParams.pdop);
							final double vdop = cGPSCoords.isNull(helmertParams.vdop) ? 1.0 : cGPSCoords.getDouble(helmertParams.vdop);
							final double hdop = cGPSCoords.isNull(helmertParams.hdop) ? 1.0 : cGPSCoords.getDouble(helmertParams.hdop);
							
							final double hsdv = cGPSCoords.isNull(helmertParams.hrms) ? 0.5 : cGPSCoords.getDouble(helmertParams.hrms);
							final double vsdv = cGPSCoords.isNull(helmertParams.vrms) ? 0.5 : cGPSCoords.getDouble(helmertParams.vrms);
							
							// northing
							double northing = Double.NaN, easting = Double.NaN, gsHeight = Double.NaN;
							
							// Grid coordinates are used only when both northing and easting are
							// present; a missing height leaves EL empty on the GS line.
							if(!pointCursor.isNull(poInfoTable.north) && !pointCursor.isNull(poInfoTable.east))
							{
								northing = pointCursor.getDouble(poInfoTable.north); 
								easting = pointCursor.getDouble(poInfoTable.east);
							}
							
							if(!pointCursor.isNull(poInfoTable.height))
								gsHeight = pointCursor.getDouble(poInfoTable.height);
							
							// gt
							GnssDataTime startGDTime = NumberParser.parseDateTime(cGPSCoords.getString(helmertParams.localDate) + " " + cGPSCoords.getString(helmertParams.localTime));
							// The stop time comes from the UTC columns and feeds GT, while the
							// start time above comes from the local columns and feeds G0.
							GnssDataTime stopGDTime = NumberParser.parseDateTime(cGPSCoords.getString(helmertParams.utcDate) + " " + cGPSCoords.getString(helmertParams.utcTime));
							
							// hr + hs
							boolean crackHR = heightState.heightMode != heightMode;
							
							// Heights are compared only when the mode matches; a mode change alone
							// forces new height lines.
							if(!crackHR)
							{
								crackHR = heightState.enteredHeight != arp;
								crackHR |= heightState.displayedHeight != hr;
							}
							
							if(crackHR)
							{
								heightState.heightMode = heightMode;
								heightState.enteredHeight = arp;
								heightState.displayedHeight = hr;
								
								String slope;
								
								if(heightState.heightMode == MeasureType.Slanting)
									slope = "Slant";
								else
								{
									slope = "Vertical";
									
									// any other vertical mode is exported as pole height
									if(heightState.heightMode != MeasureType.Pole)
									{
										// Because the stored mode becomes Pole, consecutive points
										// in another vertical mode differ again and repeat the
										// height lines for each point.
										heightState.heightMode = MeasureType.Pole;
										heightState.displayedHeight = heightState.enteredHeight;
									}
								}
								
								// LS,HR gives the entered height and the tag line gives the
								// displayed height, both converted to the output unit.
								String hr02 = StringFormatter.formatLocale(Locale.ENGLISH, "HR%.4f", exportParams.convertToUnit(heightState.enteredHeight));
								String tagHr02 = StringFormatter.formatLocale(Locale.ENGLISH, "--Entered Rover HR: %.4f, %s", exportParams.convertToUnit(heightState.displayedHeight), slope);
								
								appendLine(tagHr02);
								appendLine("LS," + hr02);
							}
							
							String tagLat = exportParams.formatAngle(lat, 10);
							String tagLon = exportParams.formatAngle(lon, 10);
							String tagAlt = exportParams.formatDistance(alt, 6);
							
							// rovInfo
							String rovInfo03 = StringFormatter.formatLocale(Locale.ENGLISH, "GPS,PN%s,LA%s,LN%s,EL%s,--%s", pointName, tagLat, tagLon, tagAlt, pointCode);
							
							appendLine(rovInfo03);
							
							// remember exported rover points
							if(!rovExportPtNames.contains(pointName))
								rovExportPtNames.add(pointName);
							
							// grid
							if(! (Double.isNaN(northing) || Double.isNaN(easting)))
							{
								// grid
								String en1 = exportParams.formatDistance(northing, 4);
								String ee1 = exportParams.formatDistance(easting, 4);
								String eh1 = Double.isNaN(gsHeight) ? "" : exportParams.formatDistance(gsHeight, 4);
								
								String grid04 = StringFormatter.formatLocale(Locale.ENGLISH, "--GS,PN%s,N %s,E %s,EL%s,--%s", pointName, en1, ee1, eh1, pointCode);
								
								appendLine(grid04);
							}
							
							// gt
							GpsWeekTime gpsStopWeektime = null;
							
							// A time that cannot be parsed leaves gpsStopWeektime null, and the GT
							// line is omitted instead of failing the export.
							try
							{
								gpsStopWeektime = new GpsWeekTime(stopGDTime);
							}
							catch (ParseException e) {}
							
							if(gpsStopWeektime != null)
							{
								int gpsWeek = gpsStopWeektime.getWeek();
								double gpsSOW = gpsStopWeektime.getSecondsOfWeek();
								
								// Start and end on the GT line use the same week and second, with
								// the seconds rounded to a whole number.
								String gt05 = StringFormatter.formatLocale(Locale.ENGLISH, "--GT,PN%s,SW%d,ST%.0f,EW%d,ET%.0f", pointName, gpsWeek, gpsSOW, gpsWeek, gpsSOW);
								
								appendLine(gt05);
							}
							
							// g0, start date time
							String bp06 = StringFormatter.formatLocale(Locale.ENGLISH, "%02d/%02d/%04d", startGDTime.getMonth(), startGDTime.getDay(), startGDTime.getYear());
							String tp06 = StringFormatter.formatLocale(Locale.ENGLISH, "%02d:%02d:%02d", startGDTime.getHour(), startGDTime.getMinute(), startGDTime.getSecond());
							
							// G0 stamps the local start time as month/day/year with the current
							// base id.
							String gx06 = StringFormatter.formatLocale(Locale.ENGLISH, "G0,%s %s,(Average) - Base ID read at rover: %s", bp06, tp06, baseStation.baseId);
							appendLine(gx06);
							
							// g1
							String gx07 = StringFormatter.formatLocale(Locale.ENGLISH, "G1,BP%s,PN%s,DX%.3f,DY%.3f,DZ%.3f", baseStation.baseId, pointName, dX, dY, dZ);
							// G1 deltas are printed to three decimals in the units that
							// toCartesian returns.
							appendLine(gx07);
							
							// g2 = vcv
							// g3 = vcv
							boolean covarianceOk = true;
							covarianceOk &= !Double.isNaN(vx);
							covarianceOk &= !Double.isNaN(xy);
							covarianceOk &= !Double.isNaN(xz);
							covarianceOk &= !Double.isNaN(vy);
							covarianceOk &= !Double.isNaN(yz);
							covarianceOk &= !Double.isNaN(vz);
							
							if(covarianceOk)
							{
								// g2
								String gVcv = StringFormatter.formatLocale(Locale.ENGLISH, "G2,VX%.8f,VY%.8f,VZ%.8f", vx, vy, vz);
								appendLine(gVcv);
								
								// g3
								gVcv = StringFormatter.formatLocale(Locale.ENGLISH, "G3,XY%.8f,XZ%.8f,YZ%.8f", xy, xz, yz);
								appendLine(gVcv);
							}
							
							// --HSDV:1.500, VSDV:3.200, STATUS:SINGLE, SATS:4, PDOP:2.200, HDOP:1.300, VDOP:1.800
							String status = "";
							// An index below zero means the column is absent; then STATUS falls
							// back to SINGLE and SATS to 4, and an empty status also becomes
							// SINGLE.
							if(helmertParams.posState >= 0)
								status = cGPSCoords.getString(helmertParams.posState);
							
							if(status == null || status.isEmpty())
								status = "SINGLE";
							
							int sats = 4;
							
							if(helmertParams.satelliteLocked >= 0)
								sats = cGPSCoords.getInt(helmertParams.satelliteLocked);
							
							// Only HSDV and VSDV go through convertToUnit; the DOP values are
							// dimensionless and are printed as read.
							String rStatus = StringFormatter.formatLocale(Locale.ENGLISH, "--HSDV:%.3f, VSDV:%.3f, STATUS:%s, SATS:%d, PDOP:%.3f, HDOP:%.3f, VDOP:%.3f", exportParams.convertToUnit(hsdv), exportParams.convertToUnit(vsdv), status, sats, pdop, hdop, vdop);
							appendLine(rStatus);
						}
					}
					else
					{
						// point without base: export it from its calc info or from the stored record
						boolean pointMr = false;
						
						// only points of type 4 that were not exported as rover points
						if(pointRecord.getPointType() == 4 && !rovExportPtNames.contains(pointRecord.getName()))
						{
							// calc info
							String calSql = StringFormatter.formatLocale(Locale.ENGLISH, "select * from CalcPtInfo where PointID=%d; LIMIT 1;", pointRecord.pointId);
							cCalcPt = database.query(calSql, (String[])null);
							
							if(cCalcPt.moveToNext())
							{
								if(calcInfoTable == null)
									calcInfoTable = new CalcPtInfoTable(cCalcPt);
								
								LinkedPoint linkPoint = new LinkedPoint();
								
								linkPoint.point = pointRecord;
								linkPoint.base = baseStation;
								// The linked base is the single shared BaseStation object, so it
								// reflects any later base change too.
								linkPoint.calcInfo = calcInfoTable.readRecord(cCalcPt);
								
								paExportPtInfos.add(linkPoint);
								
								// arp
								boolean shakeHr = heightState.heightMode != MeasureType.Pole;

								// Points without base carry no antenna height, so the state is
								// reset to a pole of zero height, and height lines are written
								// only if it was not already so.
								if(!shakeHr)
								{
									shakeHr = heightState.enteredHeight != 0.0;
									shakeHr |= heightState.displayedHeight != 0.0;
								}
								
								if(shakeHr)
								{
									// hr
									heightState.heightMode = MeasureType.Pole;
									heightState.enteredHeight = 0.0;
									heightState.displayedHeight = 0.0;
									
									// The mode was just set to Pole, so slope is always Vertical
									// here.
									String slope = heightState.heightMode == MeasureType.Slanting ? "Slant" : "Vertical";
									
									if(heightState.heightMode != MeasureType.Pole)
									{
										heightState.heightMode = MeasureType.Pole;
										heightState.displayedHeight = heightState.enteredHeight;
									}
									
									// write
									String hrA = StringFormatter.formatLocale(Locale.ENGLISH, "--Entered Rover HR: %.4f, %s", exportParams.convertToUnit(heightState.displayedHeight), slope);
									String hsA = StringFormatter.formatLocale(Locale.ENGLISH, "LS,HR%.4f", exportParams.convertToUnit(heightState.enteredHeight));
									
									appendLine(hrA);
									appendLine(hsA);
								}
								
								// gps
								String gpsA = "";
								
								String tagLatA = exportParams.formatAngle(pointRecord.getBlh().getDLatitude(), 10);
								String tagLonA = exportParams.formatAngle(pointRecord.getBlh().getDLongitude(), 10);
								
								double antHeightA = pointRecord.getBlh().getDAltitude();
								
								// enteredHeight is zero at this point, so the elevation is the
								// stored altitude.
								antHeightA += heightState.enteredHeight;
								String tagAntHeightA = exportParams.formatDistance(antHeightA, 6);
								
								gpsA = StringFormatter.formatLocale(Locale.ENGLISH, "GPS,PN%s,LA%s,LN%s,EL%s,--%s", pointRecord.getName(), tagLatA, tagLonA, tagAntHeightA, pointRecord.getCode());
								
								appendLine(gpsA);
								
								// Dx and Dy of the stored grid coordinates are written as northing
								// and easting.
								double northingA = pointRecord.getXyh().getDx();
								double eastingA = pointRecord.getXyh().getDy();
								double gsHeightA = pointRecord.getXyh().getDh();
								
								// grid
								if(!(Double.isNaN(northingA) || Double.isNaN(eastingA)))
								{
									String gsA = "";
									
									// grid
									String en1 = exportParams.formatDistance(northingA, 4);
									String ee1 = exportParams.formatDistance(eastingA, 4);
									String eh1 = Double.isNaN(gsHeightA) ? "" : exportParams.formatDistance(gsHeightA, 4);
									
									gsA = StringFormatter.formatLocale(Locale.ENGLISH, "--GS,PN%s,N %s,E %s,EL%s,--%s", pointRecord.getName(), en1, ee1, eh1, pointRecord.getCode());
									
									appendLine(gsA);
								}
								
								pointMr = true;
							}
							
							// Closed whether or not a row was found.
							cCalcPt.close();
						}
						
						// Fallback for points not exported from calc info: written only after some
						// base line exists and only if the name was not already a rover point.
						if(!pointMr && bWriteBase && !rovExportPtNames.contains(pointRecord.getName()))
						{
							// arp
							boolean shakeHr = heightState.heightMode != MeasureType.Pole;

							if(!shakeHr)
							{
								shakeHr = heightState.enteredHeight != 0.0;
								shakeHr |= heightState.displayedHeight != 0.0;
							}
							
							if(shakeHr)
							{
								// hr
								heightState.heightMode = MeasureType.Pole;
								heightState.enteredHeight = 0.0;
								heightState.displayedHeight = 0.0;
								
								String slope = heightState.heightMode == MeasureType.Slanting ? "Slant" : "Vertical";
								
								if(heightState.heightMode != MeasureType.Pole)
								{
									heightState.heightMode = MeasureType.Pole;
									heightState.displayedHeight = heightState.enteredHeight;
								}
								
								// write
								String hrA = StringFormatter.formatLocale(Locale.ENGLISH, "--Entered Rover HR: %.4f, %s", exportParams.convertToUnit(heightState.displayedHeight), slope);
								String hsA = StringFormatter.formatLocale(Locale.ENGLISH, "LS,HR%.4f", exportParams.convertToUnit(heightState.enteredHeight));
								
								appendLine(hrA);
								appendLine(hsA);
							}
							
							// gps
							String gpsA = "";
							
							String tagLatA = exportParams.formatAngle(pointRecord.getBlh().getDLatitude(), 10);
							String tagLonA = exportParams.formatAngle(pointRecord.getBlh().getDLongitude(), 10);
							
							double antHeightA = pointRecord.getBlh().getDAltitude();
							
							antHeightA += heightState.enteredHeight;
							String tagAntHeightA = exportParams.formatDistance(antHeightA, 6);
							
							gpsA = StringFormatter.formatLocale(Locale.ENGLISH, "GPS,PN%s,LA%s,LN%s,EL%s,--%s", pointRecord.getName(), tagLatA, tagLonA, tagAntHeightA, pointRecord.getCode());
							
							appendLine(gpsA);
							
							double northingA = pointRecord.getXyh().getDx();
							double eastingA = pointRecord.getXyh().getDy();
							double gsHeightA = pointRecord.getXyh().getDh();
							
							// grid
							if(!(Double.isNaN(northingA) || Double.isNaN(eastingA)))
							{
								String gsA = "";
								
								// grid
								String en1 = exportParams.formatDistance(northingA, 4);
								String ee1 = exportParams.formatDistance(eastingA, 4);
								String eh1 = Double.isNaN(gsHeightA) ? "" : exportParams.formatDistance(gsHeightA, 4);
								
								gsA = StringFormatter.formatLocale(Locale.ENGLISH, "--GS,PN%s,N %s,E %s,EL%s,--%s", pointRecord.getName(), en1, ee1, eh1, pointRecord.getCode());
								
								appendLine(gsA);
							}
						}
					}
					
					// write buffered lines
					if(!flushLines())
						throw new IOException("write failed");
					
					// Reached only when the point's lines were written; a write failure has
					// already jumped to the IOException handler, which returns false.
					cGPSCoords.close();
					
					// after a new base line the same point is read again
					if(noBase || !restartBase)
						pointCursor.moveToNext();
				}
			}
			
			// The writer chain is flushed and closed from the outermost writer inward before the
			// cursor is closed.
			writer.flush();
			charStream.flush();
			byteStream.flush();
			writer.close();
			charStream.close();
			byteStream.close();
			
			pointCursor.close();
			
			// Called only after all output is closed and every point was processed.
			LicenseManager.scanMediaFile(outputFile.getPath(), false);
		}
		catch(SQLException e)
		{
			// An SQL failure closes whatever cursors are still open and the byte stream, then
			// reports false without rethrowing.
			closeCursors(pointCursor, cGPSCoords, comCursor, cCalcPt);
			closeOutput();
			return false;
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
			closeCursors(pointCursor, cGPSCoords, comCursor, cCalcPt);
			closeOutput();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Skips null and already-closed cursors, so it can be given every cursor variable whatever
	 * stage the export reached.
	 */
	private static void closeCursors(Cursor... cursors)
	{
		for(Cursor c : cursors)
			if(c != null && !c.isClosed())
				c.close();
	}
	
	/**
	 * Closes only the underlying byte stream and ignores errors; text still held in the
	 * BufferedWriter is not written.
	 */
	private void closeOutput()
	{
		if(byteStream == null)
			return;
		try
		{
			byteStream.close();
		}
		catch(IOException e) {}
	}
}
