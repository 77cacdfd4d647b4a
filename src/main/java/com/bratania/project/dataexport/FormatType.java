package com.bratania.project.dataexport;

/**
 * Export format ids. These values are matched as strings against the project_filetype_ids
 * resource, so a changed value must also be changed there.
 */
public enum FormatType {
	FormatType_NULL(-1),

	// User defined format (DED files)
	FormatType_CUSTOM(100),

	// Fixed formats
	FormatType_SURVEY_NEH(1),
	FormatType_SURVEY_BLH(2),
	FormatType_CAD(3),
	FormatType_KML(4),
	FormatType_CASS(5),
	FormatType_SURVEY_POINT_CSV(6),
	FormatType_CAD_HIGHT(7),
	FormatType_GPX(8),
	FormatType_SURVEY_NEH_MILEAGE(9),
	FormatType_CAD_NAME_CODE(10),


	FormatType_PD(50),
	FormatType_DOL_CSV(51),
	FormatType_COT(52),
	FormatType_DOL_HTML(53),


	// Special import-export formats
	FormatType_CubeOnly_PregeoDAT(200),
	FormatType_CubeOnly_RW5(201),
	FormatType_CubeOnly_DXF(202),
			;

	/**
	 * Internal value
	 */
	private final int value;

	/**
	 * Construct from value
	 *
	 * @param value
	 */
	private FormatType(int value) {
		this.value = value;
		// Runs for each constant in declaration order. After the last one, nextFormatValue is 202
		// + 1 = 203.
		FormatTypeState.nextFormatValue = value + 1;
	}

	/**
	 * Return internal value
	 *
	 * @return the current value
	 */
	public int getValue() {
		return value;
	}

	public static FormatType fromValue(int value) {
		// Quick test: first constants are near 0
		final FormatType[] enumConstants = FormatType.class.getEnumConstants();
		// The fast path applies only when the constant at index value carries that same value.
		// Otherwise the scan below decides.
		if (value < enumConstants.length && value >= 0 && enumConstants[value].value == value) {
			return enumConstants[value];
		}
		// Slow test: check all values, in declaration order
		for (FormatType type : enumConstants) {
			if (type.value == value) {
				return type;
			}
		}
		// Values above 100 map to the custom type, others to FormatType_NULL
		return (value > 100) ? FormatType_CUSTOM : FormatType_NULL;
	}
};
