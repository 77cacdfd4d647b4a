package com.bratania.datum;

/**
 * Variant values A and B, each with an integer code. fromCode scans all values and returns
 * VariantNotValid for any unmatched code, so codes 0 and 9 both give it.
 */
public enum ProjectionVariant {
	rs_prj_HOM_VariantNotValid(0),
	rs_prj_HOM_VariantA(1),
	rs_prj_HOM_VariantB(2);

	private final int code;

	ProjectionVariant(int code) {
		this.code = code;
	}

	public static ProjectionVariant fromCode(int code) {
		ProjectionVariant[] values = ProjectionVariant.values();
		for (int i = 0; i < values.length; i++) {
			if (values[i].getCode() == code)
				return values[i];
		}

		return rs_prj_HOM_VariantNotValid;
	}

	public int getCode() {
		return this.code;
	}
}
