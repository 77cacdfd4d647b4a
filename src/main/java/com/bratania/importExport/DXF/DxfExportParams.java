/*
 * Holds the DXF export options that are passed as JSON between screens. It converts distances
 * given in meters into the chosen unit and formats them as text.
 */
package com.bratania.importExport.DXF;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratania.base.StringFormatter;

import java.util.Locale;

public final class DxfExportParams {
	@Expose
	@SerializedName("distanceUnit")
	public int distanceUnit = 1; //meters by default
	
	@Expose
	@SerializedName("flgDontExportHiddenEntities")
	public boolean dontExportHiddenEntities = false;

	@Expose
	@SerializedName("flgForce2D")
	public boolean force2D = false;
	
	/**
	 * Divides by the meters in one unit. For example, 10 m in feet (code 0) gives 10 / 0.3048 ≈
	 * 32.808. Meters and any unknown code return the value unchanged.
	 */
	public double convertToUnit(double dValueMeters) {
		switch(distanceUnit) {
		case 0: //feet
			dValueMeters /= 0.30479999999999996d;
			break;

		case 1: //meters
			break;

		case 2: //us feet
			dValueMeters /= 0.30480060960131666d;
			break;

		default:;
		}
		return dValueMeters;
	}

	public String formatDistance(double dValueMeters, int precision) {
		double unification = convertToUnit(dValueMeters);
		// For precision 3 this first builds the pattern %.3f, then applies it with Locale.ENGLISH,
		// so 10 m in feet becomes 32.808 with a dot separator.
		String format = StringFormatter.formatLocale(Locale.ENGLISH, "%%.%df", precision);
		String result = StringFormatter.formatLocale(Locale.ENGLISH, format, unification);
		return result;
	}
}
