package com.bratania.cube.export;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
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
import com.pellatec.parse.GnssRefStationData;
import com.bratania.base.AngleConverter;
import com.bratania.base.AngleFormat;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.core.Database;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.project.ProjectionNames;
import com.bratania.survey.record.HostPosData;
import com.bratania.survey.record.PointRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Reads the open project database and writes HTML reports. dataFilePath names the current data
 * file, and the report takes its project name and data file name from it.
 */
public class ProjectDatabase {

	public ArrayList records = new ArrayList();
	
	protected String dataFilePath;
	
	private Database database;

	/*以下是导出功能 -------------------------------------------------------------------------------*/
	public boolean exportHtmlReport(String filePath, String charsetName) {

		filePath.trim();
		if (filePath.isEmpty()) {
			return false;
		}
		
		// No file has been created at this point, so returning false here leaves nothing on disk
		// to clean up.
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
			
			context = LicenseManager.getAppContext();
			fileOutputStream = new FileOutputStream(filePath);
			
			// The report time is taken once, before any rows are written, so every section shows
			// the same timestamp.
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String szReportTime = simpleDateFormat.format(calendar.getTime());

			CoordinateSystemManager coordManager = CoordinateSystemManager.getInstance();
			CoordinateSystem_Parameter coordinateSystem_Parameter = coordManager.toParameter();
			CoordinateSystem_EllipsoidParameter ellipsoidParameter = coordinateSystem_Parameter.getEllipsoidPar();
			CoordinateSystem_SevenParameter sevenParameter = coordinateSystem_Parameter.getSevenPar();
			CoordinateSystem_ProjectParameter projectParameter = coordinateSystem_Parameter.getProjectPar();
			CoordinateSystem_GeoidPar geoidPar = coordinateSystem_Parameter.getGeoidPar();
			
			String szCoordinateSystemName = coordinateSystem_Parameter.getStrName();
			String szEllipsoidParameterName = ellipsoidParameter.getStrName();
			// Locale.ENGLISH keeps '.' as the decimal separator on any device locale. The
			// semi-major axis gets 3 decimals and 1/f gets 7.
			String szEllipsoidDa = StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", ellipsoidParameter.getDa());
			String szEllipsoidDf = StringFormatter.formatLocale(Locale.ENGLISH, "%.7f", ellipsoidParameter.getDf());
			
			String ellipsoipParameterHtmlSnippet = "";
			// Only types not reported as supported by ProjectionNames go through this switch, and
			// an unmatched type writes "n/a" as the mode.
			int nProjectionType = projectParameter.getNType();
			if (ProjectionNames.isSupported(nProjectionType)) {
				
			} else {
				switch (CoordinateSystem_ProjectType.swigToEnum(nProjectionType)) {
				case ProjectType_GAUSS:
					String szProjectionTypeGauss = context.getString(R.string.spinner_item_projection_type_gaussian);
					String szCentralMeridianGauss = AngleConverter.formatAngle(projectParameter.getDCentralMeridian(), AngleFormat.FORMAT_ANGLE_DU_FENMIAO.getCode(), 6);
					String szReferenceLatitudeGauss = AngleConverter.formatAngle(projectParameter.getDReferenceLatitude(), AngleFormat.FORMAT_ANGLE_DU_FENMIAO.getCode(), 6);
					String szGaussTx = StringFormatter.format("%.3f", NumberParser.toDisplayValue(projectParameter.getDTx()));
					String szGaussTy = StringFormatter.format("%.3f", NumberParser.toDisplayValue(projectParameter.getDTy()));
					String szGaussK = StringFormatter.format("%.6f", projectParameter.getDTK());
					// Projection height is always 0.0 passed through toDisplayValue; it is not
					// read from projectParameter.
					String szGaussH = StringFormatter.format("%.2f", NumberParser.toDisplayValue(0.0));
					// Gauss and transverse Mercator write exactly seven rows, which fill the
					// header cell declared with rowspan="7". Adding or removing a row means
					// changing that count.
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th rowspan=\"7\">Projections Parameter</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Projections Mode</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionTypeGauss + "</td></tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Central Meridian (dd.mmsss)</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szCentralMeridianGauss + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<tr >\r\n";
					// Tx is labelled False Northing and Ty False Easting, the same x = northing, y
					// = easting order used by the point columns below.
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
					String szProjectionTypeNone = "n/a";
					ellipsoipParameterHtmlSnippet += "<tr>\r\n";
					ellipsoipParameterHtmlSnippet += "<th rowspan=\"7\">Projections Parameter</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<th>Projections Mode</th>\r\n";
					ellipsoipParameterHtmlSnippet += "<td>" + szProjectionTypeNone + "</td>\r\n";
					ellipsoipParameterHtmlSnippet += "</tr>\r\n";
					break;
				}
			}
			
			// This stays empty when seven parameters are not in use, so the coordinate system
			// table then has no seven-parameter rows.
			String sevenHtml = "";
			if (sevenParameter.getBUse()) {
				String sevenParamModeName = "Helmert";
				// Mode 0 is Bursa-Wolf and mode 1 is strict Bursa-Wolf; any other value is
				// reported as Helmert.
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
				// The rotation is multiplied by 3600 for the seconds column; for example, 0.0001
				// becomes 0.3600000000. The fixed locale keeps '.' as the decimal separator.
				String sevenDRx = StringFormatter.formatLocale(Locale.CHINESE, "%.10f", sevenParameter.getDRX() * 3600);
				String sevenDRy = StringFormatter.formatLocale(Locale.CHINESE, "%.10f", sevenParameter.getDRY() * 3600);
				String sevenDRz = StringFormatter.formatLocale(Locale.CHINESE, "%.10f", sevenParameter.getDRZ() * 3600);
				// The scale is shown in ppm; for example, 2.5e-6 times 1.0e6 gives 2.5.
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
			
			boolean bUseGeoid = geoidPar.getBUse();
			// "(none)" is shown in both geoid cells when no geoid is in use.
			String szGeoidParameter = "(none)";
			String szGeoidFile = "(none)";
			if (bUseGeoid) {
				// Mode 1 is biquadratic and mode 2 is double spline; 0 and any unknown value fall
				// to bilinear.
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
			// Each section is encoded with charsetName and written as soon as it is built, so only
			// one section is held in memory at a time. An unsupported charset name throws here
			// before any body is written.
			fileOutputStream.write(szTmp.getBytes(charsetName));

			szTmp = "";
			szTmp +="<body>\r\n";
			szTmp +="<h3 align=\"center\" class=\"STYLE5\">DOL file format(html)</h2>\r\n";
			szTmp +="<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
			szTmp +="<caption class=\"STYLE_CAPTION\">Basic Information</caption>\r\n";
			szTmp +="<tr>\r\n";
			szTmp +="<th >Project Name</th>\r\n";
			// dataFilePath must be set before export. Both the project name and the data file name
			// cells come from it, and a null path throws and aborts the report.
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

			// nRecordNo counts every Point row, including rows filtered out or skipped for a
			// missing position, so the No. column can jump, for example 1, 4, 5.
			int nRecordNo = 0;
			
			String szPointType = "";
			while (cursor.moveToNext()) {
				
				// 遍历一条记录
				nRecordNo++;

				PointRecord pointRecord = new PointRecord();
				// These indices are positions in the "select *" result, so they follow the column
				// order of the Point table; columns 14 to 19 are not read. Any reordering or
				// insertion of columns in the schema shifts every index below.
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

				// Any value other than "0" counts as deleted. A null in this column throws inside
				// the try, so the general handler deletes the partial report and the method
				// returns false.
				if (cursor.getString(11).equals("0")) {
					pointRecord.deleted = false;
				} else {
					pointRecord.deleted = true;
				}

				pointRecord.gpsId = cursor.getString(12);
				pointRecord.entityId = cursor.getInt(13);
				pointRecord.elevMask = cursor.getInt(20);
				pointRecord.startTime = cursor.getString(21);
				pointRecord.endTime = cursor.getString(22);
				
				// Only rows that are not deleted, have pointType 1 and have a non-empty gpsId are
				// written. A null gpsId throws here and aborts the whole export in the same way as
				// above.
				if (pointRecord.deleted == false && // 没有删除
					pointRecord.pointType == 1 && // 是测量点
					!pointRecord.gpsId.isEmpty()) { // 是GPS原始观测数据
					pos = loadGpsCoordinate(pointRecord.gpsId);
					// A record with no stored position is left out of the table, but it has
					// already used up a number.
					if (pos == null) {
						continue;
					}

					GnssRefStationData gnssRefStationData = pos.host.getRefStation(); 
					// Each written row runs two extra queries against the database, keyed by the
					// point's gpsId.
					int nEpochCount = PointQueries.countEpochs(database, pointRecord.gpsId);
					AgeRange ageRange = PointQueries.findAgeRange(database, pointRecord.gpsId);

					// Inside this branch pointType is always 1, so only the "Survey" label is
					// produced here. The other cases only matter if the filter above is widened.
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

					String szEasting = StringFormatter.format("%.4f", NumberParser.toDisplayValue(pointRecord.xyh.getDy()));
					String szNorthing = StringFormatter.format("%.4f", NumberParser.toDisplayValue(pointRecord.xyh.getDx()));
					String szHeight = StringFormatter.format("%.4f", NumberParser.toDisplayValue(pointRecord.xyh.getDh()));
					// The degree, minute and second symbols are replaced by d, m and s, so these
					// cells hold only ASCII marks whatever charsetName is.
					String szLatitude = AngleConverter.formatAngle(pointRecord.blh.getDLatitude(), 2, 10).replace("°", "d").replace("′", "m").replace("″", "s");
					String szLongitude = AngleConverter.formatAngle(pointRecord.blh.getDLongitude(), 2, 10).replace("°", "d").replace("′", "m").replace("″", "s");
					String szAltitude = StringFormatter.format("%.3f", NumberParser.toDisplayValue(pointRecord.blh.getDAltitude()));
					String szBaseId = String.valueOf(pos.host.getRefStation().getId());
					String szBaseLatitude = AngleConverter.formatAngle(gnssRefStationData.getLatitude(), 2, 10).replace("°", "d").replace("′", "m").replace("″","s");
					String szBaseLongitude = AngleConverter.formatAngle(gnssRefStationData.getLongitude(), 2, 10).replace("°", "d").replace("′", "m").replace("″", "s");
					String szBaseAltitude = StringFormatter.format("%.3f",NumberParser.toDisplayValue(gnssRefStationData.getAltitude()));
					xyhCoord basexyhCoord = new xyhCoord();
					// The base position is converted with the same coordinate manager as the
					// points, so the base northing, easting and height share their grid.
					coordManager.blhToXyhInto(gnssRefStationData.getLatitude(), gnssRefStationData.getLongitude(), gnssRefStationData.getAltitude(), basexyhCoord);
					String szBaseNorthing = StringFormatter.format("%.4f", NumberParser.toDisplayValue(basexyhCoord.getDx()));
					String szBaseEasting = StringFormatter.format("%.4f", NumberParser.toDisplayValue(basexyhCoord.getDy()));
					String szBaseHeight = StringFormatter.format("%.4f", NumberParser.toDisplayValue(basexyhCoord.getDh()));
					// This is the distance from the point to its reference station, computed from
					// the latitude, longitude and altitude of both.
					double dBaseLine = NumberParser.geodeticDistance(pointRecord.blh.getDLatitude(), 
																	 pointRecord.blh.getDLongitude(),
																	 pointRecord.blh.getDAltitude(), 
																	 gnssRefStationData.getLatitude(),
																	 gnssRefStationData.getLongitude(),
																	 gnssRefStationData.getAltitude());
					String szBaseDistance = StringFormatter.formatLocale(Locale.ENGLISH, "%.3f",NumberParser.toDisplayValue(dBaseLine));
					
					String szReceiverSn = pos.receiverSn;
					String szMeasuredHeight = StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", NumberParser.toDisplayValue(pos.antenna.getMeasuredHeight()));
					String szMeasurementType = "";
					// This maps by enum ordinal, so the labels depend on the declaration order of
					// the measure type constants. Ordinal 1 and any unknown ordinal both show as
					// "Upright".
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

					String szAntennaHeight = StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", NumberParser.toDisplayValue(pos.antenna.getAntennaHeight()));
					String szEpoch = String.valueOf(nEpochCount);
					String szStartTime = pointRecord.startTime;
					String szEndTime = pointRecord.endTime;
					String szSolutionState = pos.host.getSolutionState();
					String szPDOP = StringFormatter.format("%.3f", pos.host.getPdop());
					String szHDOP = StringFormatter.format("%.3f", pos.host.getHdop());
					String szVDOP = StringFormatter.format("%.3f", pos.host.getVdop());
					String szTracked = String.valueOf(pos.host.getTracked());
					String szInSolution = String.valueOf(pos.host.getInSolution());
					String szHRMS = StringFormatter.formatLocale(Locale.ENGLISH, "%.4f", pos.host.getHrms());
					String szVRMS = StringFormatter.formatLocale(Locale.ENGLISH, "%.4f", pos.host.getVrms());
					String szElevationMask = String.valueOf(pointRecord.elevMask);
					// primary is shown under AGE(Worst) and secondary under AGE(Best). The cells
					// are appended Best then Worst to match the header order.
					String szWorstAgeSecond = String.valueOf(ageRange.primary);
					String szBestAgeSecond = String.valueOf(ageRange.secondary);
					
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
			// The stream and cursor are closed before the media scan and the viewer launch, so
			// both see the finished file.
			fileOutputStream.close();
			closeCursor(cursor);
			
			// 通知系统刚刚生成新文件
			LicenseManager.scanMediaFile(filePath, false);

			// 显示导出的DOL文件
			if (Build.VERSION.SDK_INT < 24) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW);
				Uri uriTmp = Uri.parse("file://" + filePath.toString());
				myIntent.setDataAndType(uriTmp, "text/html");
				// NEW_TASK is required because the context from getAppContext is not necessarily
				// an Activity.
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
			// After an SQLite failure the stream is closed before the file is deleted. If the
			// close itself throws, control falls through to the deletion and cursor close below.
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
			// Any other failure, including a null column value or a failed write, also removes the
			// partial report and returns false.
			deleteFile(filePath);
			closeCursor(cursor);
			return false;
		}

		return true;
	}

}
