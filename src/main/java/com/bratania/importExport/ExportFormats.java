/*
 * Gives short constant names to FormatType values so that export code can pick formats from one
 * holder. Each field holds the same reference as the FormatType constant it names, so comparing
 * them with == or equals against FormatType values gives the same answer.
 */
package com.bratania.importExport;

import com.bratania.project.dataexport.FormatType;

/**
 * Holds no state: the class is final and has only static final fields.
 */
public final class ExportFormats {
	//standard CUBE
	public static final FormatType customFormat = FormatType.FormatType_CUSTOM;
	public static final FormatType surveyNehFormat = FormatType.FormatType_SURVEY_NEH;
	public static final FormatType surveyBlhFormat = FormatType.FormatType_SURVEY_BLH;
	public static final FormatType cadFormat = FormatType.FormatType_CAD;
	public static final FormatType cadHeightFormat = FormatType.FormatType_CAD_HIGHT;
	public static final FormatType cadNameCodeFormat = FormatType.FormatType_CAD_NAME_CODE;
	public static final FormatType kmlFormat = FormatType.FormatType_KML;
	public static final FormatType gpxFormat = FormatType.FormatType_GPX;
	public static final FormatType cassFormat = FormatType.FormatType_CASS;
	public static final FormatType surveyPointCsvFormat = FormatType.FormatType_SURVEY_POINT_CSV;
	public static final FormatType surveyNehMileageFormat = FormatType.FormatType_SURVEY_NEH_MILEAGE;
	public static final FormatType dolCsvFormat = FormatType.FormatType_DOL_CSV;
	public static final FormatType dolHtmlFormat = FormatType.FormatType_DOL_HTML;
	//solo per cube
	public static final FormatType pregeoDatFormat = FormatType.FormatType_CubeOnly_PregeoDAT;
	public static final FormatType rw5Format = FormatType.FormatType_CubeOnly_RW5;
	public static final FormatType dxfFormat = FormatType.FormatType_CubeOnly_DXF;
}
