/*
 * Builds the app-wide set of export formats and runs an export of a project database to a file.
 * getInstance creates the single instance and calls initFormats, which lists the built-in formats
 * and then loads the custom ones from ExportFormatConfig.ded in the app config directory.
 * saveConfig writes them back to that same file. export opens the project database and sends the
 * work to one ProjectDatabase method chosen by the format type; the encoding set through
 * setEncoding picks the character set.
 */
package com.bratania.project.dataexport;

import com.bratania.base.AngleFormat;
import com.bratania.base.LicenseManager;
import com.bratania.cube.R;
import com.bratania.cube.export.ExportFormatSettings;
import com.bratania.cube.export.ProjectDatabase;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;

public class ExportFormatManager extends ExportFormatList
{
	/**
	 * Created lazily by getInstance; the constructor alone does not fill the format list.
	 */
	private static ExportFormatManager instance = null;
	private ProjectDatabase exporter;
	private String encoding;

	public static ExportFormatManager getInstance()
	{
		// initFormats runs only here, after construction, so a manager built with the public
		// constructor starts with an empty list.
		if (instance == null)
		{
			instance = new ExportFormatManager();
			instance.initFormats();
		}
		return instance;
	}

	public ExportFormatManager()
	{
		// Any value other than UNICODE or EUC_KR, including this default, makes export use
		// GB18030.
		encoding = "ANSI";
		exporter = new ProjectDatabase(LicenseManager.getAppContext());
	}

	public void setEncoding(String encode)
	{
		encoding = encode;
	}

	public String getEncoding()
	{
		return encoding;
	}

	public boolean export(String prjPath, int formatId, String filePath)
	{
		// 获取导出格式类型
		FormatType formatType = FormatType.fromValue(formatId);
		// Rejected before the database is opened, so no close is needed on this path.
		if (formatType == FormatType.FormatType_NULL)
			return false;

		// 加载工程数据
		if (!exporter.openDatabase(prjPath))
			return false;

		// 设置导出数据编码
		String exportEncode = "GB18030";
		// Matched ignoring case but passed on in upper case; for example, "unicode" becomes
		// "UNICODE" and "ANSI" becomes "GB18030".
		if (this.encoding.equalsIgnoreCase("UNICODE"))
			exportEncode = "UNICODE";
		else if (this.encoding.equalsIgnoreCase("EUC_KR"))
			exportEncode = "EUC_KR";
		
		boolean result = false;
		// 导出文件
		switch (formatType) {
		case FormatType_SURVEY_NEH:
			result = exporter.exportPointCsv(filePath, exportEncode);
			break;
		case FormatType_SURVEY_BLH:
			result = exporter.exportLatLonCsv(filePath, exportEncode);
			break;
		case FormatType_CAD:
		case FormatType_CAD_NAME_CODE:
		case FormatType_CAD_HIGHT:
			result = exporter.exportDxf(filePath, formatType, exportEncode);
			break;
		case FormatType_KML:
			result = exporter.exportKml(filePath);
			break;
		case FormatType_CASS:
			result = exporter.exportXyzCsv(filePath, exportEncode);
			break;
		case FormatType_SURVEY_NEH_MILEAGE:
			result = exporter.exportStakeoutCsv(filePath, exportEncode);
			break;
		case FormatType_GPX:
			result = exporter.exportGpx(filePath);
			break;
		case FormatType_DOL_CSV:
			result = exporter.exportPoints(filePath, exportEncode);
			break;
		// Reached by custom ids and also by FormatType_SURVEY_POINT_CSV, which has no case here.
		// For these, findFormatById supplies the stored settings, so the CSV built in initFormats
		// is exported from its field-code definition.
		default:
			ExportFormatSettings format = findFormatById(formatId);
			result = exporter.exportPoints(filePath, format, exportEncode);
			break;
		}

		// The database is closed whatever the export returned, and result is reported unchanged.
		exporter.closeDatabase();
		return result;
	}

	@Override
	protected void initFormats()
	{
		// Clearing first means a repeated call rebuilds the list instead of appending duplicates.
		formats.clear();

		// 成果格式
		ExportFormatSettings format = new ExportFormatSettings();
		format.id = FormatType.FormatType_SURVEY_POINT_CSV.getValue();
		format.name = LicenseManager
				.getLocalizedString(R.string.label_format_export_name_csv);
		// The definition lists every field code from getExportFields, joined by commas in that
		// order. For example, fields with codes a, b and c give "a,b,c", which becomes the CSV
		// column order.
		ArrayList<ExportField> fields = getExportFields();
		format.definition = "";
		for (int i = 0; i < fields.size(); i++)
		{
			if (i != 0)
				format.definition += (",");
			format.definition += (fields.get(i).getCode());
		}
		format.separator = ",";
		format.extension = "csv";
		format.writeHeader = true;
		// Only this built-in format sets a header flag and an angle format; the entries below keep
		// the ExportFormatSettings defaults for both.
		format.angleFormat = AngleFormat.FORMAT_ANGLE_DU_FEN_MIAO_UNIT.getCode();
		formats.add(format);

		// For the remaining built-ins, definition holds a localized description instead of field
		// codes, and the separator is empty because their exporter methods decide the layout.
		format = new ExportFormatSettings();
		format.id = FormatType.FormatType_CASS.getValue();
		format.name = LicenseManager
				.getLocalizedString(R.string.label_format_export_name_cass);
		format.definition = LicenseManager
				.getLocalizedString(R.string.label_format_export_description_cass);
		format.separator = "";
		format.extension = "dat";
		formats.add(format);

		format = new ExportFormatSettings();
		format.id = FormatType.FormatType_SURVEY_NEH.getValue();
		format.name = LicenseManager
				.getLocalizedString(R.string.label_format_export_name_xyh);
		format.definition = LicenseManager
				.getLocalizedString(R.string.label_format_export_description_xyh);
		format.separator = "";
		format.extension = "dat";
		formats.add(format);

		format = new ExportFormatSettings();
		format.id = FormatType.FormatType_SURVEY_BLH.getValue();
		format.name = LicenseManager
				.getLocalizedString(R.string.label_format_export_name_blh);
		format.definition = LicenseManager
				.getLocalizedString(R.string.label_format_export_description_blh);
		format.separator = "";
		format.extension = "dat";
		formats.add(format);
		
		format = new ExportFormatSettings();
		format.id = FormatType.FormatType_SURVEY_NEH_MILEAGE.getValue();
		format.name = LicenseManager
				.getLocalizedString(R.string.label_format_export_name_xyh_mileage);
		format.definition = LicenseManager
				.getLocalizedString(R.string.label_format_export_description_xyh_mileage);
		format.separator = "";
		format.extension = "dat";
		formats.add(format);
		
		format = new ExportFormatSettings();
		format.id = FormatType.FormatType_CAD.getValue();
		format.name = LicenseManager
				.getLocalizedString(R.string.label_format_export_name_cad);
		format.definition = LicenseManager
				.getLocalizedString(R.string.label_format_export_description_cad);
		format.separator = "";
		format.extension = "dxf";
		formats.add(format);
		
		format = new ExportFormatSettings();
		format.id = FormatType.FormatType_CAD_HIGHT.getValue();
		format.name = LicenseManager
				.getLocalizedString(R.string.label_format_export_name_cad_height);
		format.definition = LicenseManager
				.getLocalizedString(R.string.label_format_export_description_cad_height);
		format.separator = "";
		format.extension = "dxf";
		formats.add(format);
		
		format = new ExportFormatSettings();
		format.id = FormatType.FormatType_CAD_NAME_CODE.getValue();
		format.name = LicenseManager
				.getLocalizedString(R.string.label_format_export_name_cad_name);
		format.definition = LicenseManager
				.getLocalizedString(R.string.label_format_export_description_cad_name);
		format.separator = "";
		format.extension = "dxf";
		formats.add(format);

		format = new ExportFormatSettings();
		format.id = FormatType.FormatType_KML.getValue();
		format.name = LicenseManager
				.getLocalizedString(R.string.label_format_export_name_kml);
		format.definition = LicenseManager
				.getLocalizedString(R.string.label_format_export_description_kml);
		format.separator = "";
		format.extension = "kml";
		formats.add(format);

		format = new ExportFormatSettings();
		format.id = FormatType.FormatType_GPX.getValue();
		format.name = LicenseManager
				.getLocalizedString(R.string.label_format_export_name_gpx);
		format.definition = LicenseManager
				.getLocalizedString(R.string.label_format_export_description_gpx);
		format.separator = "";
		format.extension = "gpx";
		formats.add(format);

		format = new ExportFormatSettings();
		format.id = FormatType.FormatType_DOL_CSV.getValue();
		format.name = LicenseManager
				.getLocalizedString(R.string.label_format_export_name_dol_csv);
		format.definition = LicenseManager
				.getLocalizedString(R.string.label_format_export_description_dol_csv);
		format.separator = "";
		format.extension = "csv";
		formats.add(format);

		// Loaded last, so custom formats follow the built-ins and addFormat numbers them from the
		// last list entry.
		loadFromFile(ProjectManager.getInstance().getAppConfigDir() + "/ExportFormatConfig.ded");
	}

	@Override
	public void saveConfig()
	{
		// Uses the same path that initFormats loads from, so custom formats saved here come back
		// on the next initialization.
		saveToFile(ProjectManager.getInstance().getAppConfigDir() + "/ExportFormatConfig.ded");
	}
	
	public ArrayList<ExportField> getExportFields()
	{
		// A new list is built on each call, so callers may change it freely. Its order sets the
		// column order of the default CSV definition.
		ArrayList<ExportField> fields = new ArrayList<ExportField>();
		fields.add(ExportField.FORMAT_FIELD_NAME);
		fields.add(ExportField.FORMAT_FIELD_CODE);
		fields.add(ExportField.FORMAT_FIELD_LATITUDE);
		fields.add(ExportField.FORMAT_FIELD_LONGITUDE);
		fields.add(ExportField.FORMAT_FIELD_ALTITUDE);
		fields.add(ExportField.FORMAT_FIELD_NORTH);
		fields.add(ExportField.FORMAT_FIELD_EAST);
		fields.add(ExportField.FORMAT_FIELD_ELEVATION);
		fields.add(ExportField.FORMAT_FIELD_SOLUTION_NUM);
		fields.add(ExportField.FORMAT_FIELD_TRACKED_SATE_NUM);
		fields.add(ExportField.FORMAT_FIELD_HRMS);
		fields.add(ExportField.FORMAT_FIELD_VRMS);
		fields.add(ExportField.FORMAT_FIELD_PDOP);
		fields.add(ExportField.FORMAT_FIELD_HDOP);
		fields.add(ExportField.FORMAT_FIELD_VDOP);
		fields.add(ExportField.FORMAT_FIELD_SOLUTION_STATE);
		fields.add(ExportField.FORMAT_FIELD_DIFF_DELAY);
		fields.add(ExportField.FORMAT_FIELD_LOCAL_DATE);
		fields.add(ExportField.FORMAT_FIELD_LOCAL_TIME);
		fields.add(ExportField.FORMAT_FIELD_ANTENNA_HEIGHT);
		fields.add(ExportField.FORMAT_FIELD_REF_DISTANCE);
		fields.add(ExportField.FORMAT_FIELD_SPEED);
		fields.add(ExportField.FORMAT_FIELD_INCLINATION_CORRECTION);
		fields.add(ExportField.FORMAT_FIELD_INCLINED_ANGLE);
		fields.add(ExportField.FORMAT_FIELD_PROJECTED_ANGLE);
		fields.add(ExportField.FORMAT_FIELD_CORRECTION_X);
		fields.add(ExportField.FORMAT_FIELD_CORRECTION_Y);
		fields.add(ExportField.FORMAT_FIELD_CORRECTION_H);
		fields.add(ExportField.FORMAT_FIELD_COVARIANCE_CXX);
		fields.add(ExportField.FORMAT_FIELD_COVARIANCE_CXY);
		fields.add(ExportField.FORMAT_FIELD_COVARIANCE_CXZ);
		fields.add(ExportField.FORMAT_FIELD_COVARIANCE_CYX);
		fields.add(ExportField.FORMAT_FIELD_COVARIANCE_CYY);
		fields.add(ExportField.FORMAT_FIELD_COVARIANCE_CYZ);
		fields.add(ExportField.FORMAT_FIELD_COVARIANCE_CZX);
		fields.add(ExportField.FORMAT_FIELD_COVARIANCE_CZY);
		fields.add(ExportField.FORMAT_FIELD_COVARIANCE_CZZ);
		return fields;
	}
}
