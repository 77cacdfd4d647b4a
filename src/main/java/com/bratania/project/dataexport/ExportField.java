/*
 * Defines the fields a data export can contain, each with a numeric code and a localized label.
 * Constants declared without an argument take consecutive codes from the shared counter in
 * ExportFieldCounter. A constant declared with an explicit code restarts that count, so the codes
 * depend on declaration order. fromCode turns a stored code back into a constant and falls back to
 * FORMAT_FIELD_NULL. toString gives the label shown to users, read through LicenseManager's
 * localized strings.
 */
package com.bratania.project.dataexport;

import com.bratania.base.LicenseManager;
import com.bratania.cube.R;

public enum ExportField {
	
	/**
	 * Sentinel with code -1. Its constructor also sets the counter to 0, so FORMAT_FIELD_NAME gets
	 * code 0, FORMAT_FIELD_CODE gets 1, and so on up to FORMAT_FIELD_HEADING with 24.
	 */
	FORMAT_FIELD_NULL(-1),
	
	FORMAT_FIELD_NAME,
	FORMAT_FIELD_CODE,
	FORMAT_FIELD_LATITUDE,
	FORMAT_FIELD_LONGITUDE,
	FORMAT_FIELD_ALTITUDE,
	FORMAT_FIELD_NORTH,
	FORMAT_FIELD_EAST,
	FORMAT_FIELD_ELEVATION,
	FORMAT_FIELD_SOLUTION_NUM,
	FORMAT_FIELD_TRACKED_SATE_NUM,
	FORMAT_FIELD_HRMS,
	FORMAT_FIELD_VRMS,
	FORMAT_FIELD_PDOP,
	FORMAT_FIELD_HDOP,
	FORMAT_FIELD_VDOP,
	FORMAT_FIELD_SOLUTION_STATE,
	FORMAT_FIELD_DIFF_DELAY,
	FORMAT_FIELD_LOCAL_DATE,
	FORMAT_FIELD_LOCAL_TIME,
	FORMAT_FIELD_UTC_DATE,
	FORMAT_FIELD_UTC_TIME,
	FORMAT_FIELD_ANTENNA_HEIGHT,
	FORMAT_FIELD_REF_DISTANCE,
	FORMAT_FIELD_SPEED,
	FORMAT_FIELD_HEADING,
	
	/**
	 * Restarts the numbering at 0x28 (40): this constant gets 40, FORMAT_FIELD_INCLINED_ANGLE gets
	 * 41, and so on through FORMAT_FIELD_COVARIANCE_CZZ at 54, leaving codes 25 to 39 without a
	 * constant. Inserting or reordering constants shifts every code after them.
	 */
	FORMAT_FIELD_INCLINATION_CORRECTION(0x28),
	FORMAT_FIELD_INCLINED_ANGLE,
	FORMAT_FIELD_PROJECTED_ANGLE,
	FORMAT_FIELD_CORRECTION_X,
	FORMAT_FIELD_CORRECTION_Y,
	FORMAT_FIELD_CORRECTION_H,
	FORMAT_FIELD_COVARIANCE_CXX,
	FORMAT_FIELD_COVARIANCE_CXY,
	FORMAT_FIELD_COVARIANCE_CXZ,
	FORMAT_FIELD_COVARIANCE_CYX,
	FORMAT_FIELD_COVARIANCE_CYY,
	FORMAT_FIELD_COVARIANCE_CYZ,
	FORMAT_FIELD_COVARIANCE_CZX,
	FORMAT_FIELD_COVARIANCE_CZY,
	FORMAT_FIELD_COVARIANCE_CZZ;

	/**
	 * Numeric identifier returned by getCode and matched by fromCode. It is set by the
	 * constructors below and is separate from ordinal().
	 */
	private final int code;
	
	/**
	 * Takes the next code from the counter and advances it. The counter lives in another class
	 * because an enum constructor may not read or write the enum's own non-constant static fields.
	 * Constants are constructed in declaration order, which yields the sequence.
	 */
	ExportField()
	{
		this.code = ExportFieldCounter.nextOrdinal++;
	}
	
	/**
	 * Uses the given code and sets the counter to code + 1, so the argument-less constants that
	 * follow continue from here.
	 */
	ExportField(int code)
	{
		this.code = code;
		ExportFieldCounter.nextOrdinal = code + 1;
	}
	
	public int getCode()
	{
		return code;
	}

	/**
	 * Returns the constant whose code equals the argument, or FORMAT_FIELD_NULL when none does.
	 * For example, fromCode(41) gives FORMAT_FIELD_INCLINED_ANGLE and fromCode(30) gives
	 * FORMAT_FIELD_NULL.
	 */
	public static ExportField fromCode(int code) 
	{
		final ExportField[] enumConstants = ExportField.class.getEnumConstants();

		// First checks the constant at array index code; the bounds checks send negative or
		// too-large codes straight to the scan. If that constant's code differs, every constant is
		// compared in declaration order.
		if (code < enumConstants.length && code >= 0 && enumConstants[code].code == code) 
			return enumConstants[code];
		else
			for (ExportField face: enumConstants) 
				if (face.code == code)
					return face;

		// Reached for any code that no constant carries, including -5 or 30.
		return FORMAT_FIELD_NULL;		
	}

	@Override
	public String toString()
	{
		// Starts empty, so FORMAT_FIELD_NULL, and any constant later added without a case, is
		// shown as an empty label.
		String name = "";
		
		// Each case passes an R.string resource id to LicenseManager, so the label comes from the
		// string resources rather than from the constant's name.
		switch (this) {
			case FORMAT_FIELD_NAME:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_name);
				break;
			case FORMAT_FIELD_CODE:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_code);
				break;
			case FORMAT_FIELD_LATITUDE:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_latitude);
				break;
			case FORMAT_FIELD_LONGITUDE:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_longitude);
				break;
			case FORMAT_FIELD_ALTITUDE:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_altitude);
				break;
			case FORMAT_FIELD_NORTH:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_north);
				break;
			case FORMAT_FIELD_EAST:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_east);
				break;
			case FORMAT_FIELD_ELEVATION:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_elevation);
				break;
			case FORMAT_FIELD_SOLUTION_NUM:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_solution_sate_num);
				break;
			case FORMAT_FIELD_TRACKED_SATE_NUM:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_tracked_sate_num);
				break;
			case FORMAT_FIELD_HRMS:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_hrms);
				break;
			case FORMAT_FIELD_VRMS:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_vrms);
				break;
			case FORMAT_FIELD_PDOP:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_pdop);
				break;
			case FORMAT_FIELD_HDOP:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_hdop);
				break;
			case FORMAT_FIELD_VDOP:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_vdop);
				break;
			case FORMAT_FIELD_SOLUTION_STATE:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_solution_state);
				break;
			case FORMAT_FIELD_DIFF_DELAY:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_diff_delay);
				break;
			case FORMAT_FIELD_LOCAL_DATE:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_localDate);
				break;
			case FORMAT_FIELD_LOCAL_TIME:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_localTime);
				break;
			case FORMAT_FIELD_UTC_DATE:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_utcDate);
				break;
			case FORMAT_FIELD_UTC_TIME:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_utcTime);
				break;
			case FORMAT_FIELD_ANTENNA_HEIGHT:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_antenna_height);
				break;
			case FORMAT_FIELD_REF_DISTANCE:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_ref_distance);
				break;
			case FORMAT_FIELD_SPEED:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_speed);
				break;
			case FORMAT_FIELD_HEADING:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_heading);
				break;
			case FORMAT_FIELD_INCLINATION_CORRECTION:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_inclination_correction);
				break;
			case FORMAT_FIELD_INCLINED_ANGLE:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_inclined_angle);
				break;
			case FORMAT_FIELD_PROJECTED_ANGLE:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_projected_angle);
				break;
			case FORMAT_FIELD_CORRECTION_X:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_correction_x);
				break;
			case FORMAT_FIELD_CORRECTION_Y:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_correction_y);
				break;
			case FORMAT_FIELD_CORRECTION_H:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_correction_h);
				break;
			case FORMAT_FIELD_COVARIANCE_CXX:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_covariance_cxx);
				break;
			case FORMAT_FIELD_COVARIANCE_CXY:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_covariance_cxy);
				break;
			case FORMAT_FIELD_COVARIANCE_CXZ:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_covariance_cxz);
				break;
			case FORMAT_FIELD_COVARIANCE_CYX:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_covariance_cyx);
				break;
			case FORMAT_FIELD_COVARIANCE_CYY:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_covariance_cyy);
				break;
			case FORMAT_FIELD_COVARIANCE_CYZ:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_covariance_cyz);
				break;
			case FORMAT_FIELD_COVARIANCE_CZX:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_covariance_czx);
				break;
			case FORMAT_FIELD_COVARIANCE_CZY:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_covariance_czy);
				break;
			case FORMAT_FIELD_COVARIANCE_CZZ:
				name = LicenseManager.getLocalizedString(R.string.label_point_detail_covariance_czz);
				break;
			case FORMAT_FIELD_NULL:
				break;
			default:
				break;
		}
		
		return name;
	}

}
