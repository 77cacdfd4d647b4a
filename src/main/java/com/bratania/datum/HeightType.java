package com.bratania.datum;

/**
 * Height kinds, each with an integer code for storage. fromCode scans the values in order and maps
 * any unknown code, such as 7, to rs_hgtt_NotValid.
 */
public enum HeightType {
	rs_hgtt_NotValid(0),
	rs_hgtt_Ellipsoidal(1),
	rs_hgtt_Orthometric(2);

	private final int code;

	HeightType(int code) {
		this.code = code;
	}

	public static HeightType fromCode(int code) {
		HeightType[] values = HeightType.values();
		for (int i = 0; i < values.length; i++) {
			if (values[i].getCode() == code)
				return values[i];
		}

		return rs_hgtt_NotValid;
	}

	public int getCode() {
		return this.code;
	}
}
