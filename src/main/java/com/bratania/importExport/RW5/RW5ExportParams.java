/*
 * Holds the RW5 export settings, which Gson serializes under the listed names, plus helpers that
 * convert and format distances in the chosen unit. The constructor fills in defaults: the current
 * local date and time, distance code 1, angular code 1 and tilt-corrected GPS export on.
 * convertToUnit treats its input as meters. It divides by the foot length for code 0
 * (international foot) and code 2 (US survey foot), and leaves code 1 and any other code
 * unchanged.
 */
package com.bratania.importExport.RW5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratania.base.AngleConverter;
import com.bratania.base.AngleFormat;
import com.bratania.base.StringFormatter;
import com.bratania.software.cube.Version;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class RW5ExportParams
{
	public RW5ExportParams(Version appVersion)
	{
		this.appVersion = appVersion;
		
		int_Init();
	}

	@Expose
	@SerializedName("appVersion")
	public Version appVersion;
	
	@Expose
	@SerializedName("jobName")
	public String jobName;
	
	@Expose
	@SerializedName("date_year")    public int dateYear;
	@Expose
	@SerializedName("date_month")   public int dateMonth;
	@Expose
	@SerializedName("date_day")     public int dateDay;
	
	@Expose
	@SerializedName("time_hour")    public int timeHour;
	@Expose
	@SerializedName("time_min")     public int timeMin;
	@Expose
	@SerializedName("time_sec")     public int timeSec;
	
	@Expose
	@SerializedName("azimuthDir")
	public int azimuthDir;
	
	@Expose
	@SerializedName("distanceUnit")
	public int distanceUnit;
	
	@Expose
	@SerializedName("scaleFactor")
	public double scaleFactor;
	
	@Expose
	@SerializedName("earthCurvature")
	public int earthCurvature;
	
	@Expose
	@SerializedName("edmOffset")
	public double edmOffset;
	
	@Expose
	@SerializedName("angularUnit")
	public int angularUnit;
	
	@Expose
	@SerializedName("flgExportTiltCorrectedGPSCoords")
	public boolean exportTiltCorrectedGpsCoords;
	
	private void int_Init()
	{
		jobName = "";
		
		Calendar now = Calendar.getInstance(TimeZone.getDefault());
		dateYear  = now.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based: January is 0.
		dateMonth = now.get(Calendar.MONTH);
		dateDay   = now.get(Calendar.DAY_OF_MONTH);
		timeHour  = now.get(Calendar.HOUR_OF_DAY);
		timeMin   = now.get(Calendar.MINUTE);
		timeSec   = now.get(Calendar.SECOND);
		
		azimuthDir = 0;
		distanceUnit = 1;
		scaleFactor = 1.0;
		earthCurvature = 0;
		edmOffset = 0.0;
		angularUnit = 1;

		exportTiltCorrectedGpsCoords = true;
	}
	
	public double convertToUnit(double val)
	{
		switch (distanceUnit) {
		
			case 1: // meters
				return val;
		
			case 0: // feet
				// Example: 10 m becomes about 32.808 ft.
				return val / 0.30479999999999996;

			case 2: // US feet
				return val / 0.30480060960131666;
				
			default:
				return val;
		}
	}
	
	public String formatDistance(double val, int dec)
	{
		val = convertToUnit(val);
		// Two steps: dec 3 first builds the pattern "%.3f", and then 12.34567 m formats as
		// "12.346". Locale.ENGLISH keeps '.' as the decimal mark.
		String fmt = StringFormatter.formatLocale(Locale.ENGLISH, "%%.%df", Integer.valueOf(dec));
		return StringFormatter.formatLocale(Locale.ENGLISH, fmt, Double.valueOf(val));
	}
	
	public String formatAngle(double angle, int decimals)
	{
	    // Passes decimals straight through with the FORMAT_ANGLE_DU_FENMIAO format code.
	    return AngleConverter.formatAngle(angle,
			AngleFormat.FORMAT_ANGLE_DU_FENMIAO.getCode(), decimals);
	}
}
