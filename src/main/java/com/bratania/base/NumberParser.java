package com.bratania.base;

import android.os.Environment;

import com.bratania.tools.DistanceResult;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * Number helpers shared by every screen: text parsing (a '.' decimal point, as the screens
 * write it with Locale.CHINESE; empty or bad text gives 0), the display unit (lengths are kept
 * in metres and shown in metres or feet as the unit setting says), rounding to the display
 * precision, and plane/spatial distances and azimuths (north = x, east = y, degrees).
 */
public class NumberParser {

	/** Decimals kept by round/roundValue ("点有效位数", shown on the project screens). */
	private static final int DECIMALS = 3;
	/** Metres per international foot. */
	private static final double METRES_PER_FOOT = 0.3048d;
	/** WGS84 semi-major axis and flattening. */
	private static final double WGS84_A = 6378137.0d;
	private static final double WGS84_F = 1.0d / 298.257223563d;

	// ---- parsing ----------------------------------------------------------------------------

	public static double parseDouble(String text) {
		if (text == null) {
			return 0.0d;
		}
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0.0d;
		}
	}

	public static double parseValue(String text) {
		return parseDouble(text);
	}

	public static double parseNumber(String text) {
		return parseDouble(text);
	}

	public static double toDouble(String text) {
		return parseDouble(text);
	}

	/** A length in metres as a number in the display unit. */
	public static double toDouble(double metres) {
		return toDisplayUnit(metres);
	}

	public static double parseDecimal(String text) {
		return parseDouble(text);
	}

	public static double parseDoubleValue(String text) {
		return parseDouble(text);
	}

	public static double parseInputDouble(String text) {
		return parseDouble(text);
	}

	public static double parseDoubleSafe(String text) {
		return parseDouble(text);
	}

	public static double parseNumberOrZero(String text) {
		return parseDouble(text);
	}

	public static double parse(String text) {
		return parseDouble(text);
	}

	public static double parseStoredNumber(String text) {
		return parseDouble(text);
	}

	public static float parseFloat(String text) {
		return (float) parseDouble(text);
	}

	public static int parseInt(String text, int defaultValue) {
		if (text == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static int parseInt(String text) {
		return parseInt(text, 0);
	}

	public static int toInt(String text) {
		return parseInt(text, 0);
	}

	public static int parseIntOrDefault(String text, int defaultValue) {
		return parseInt(text, defaultValue);
	}

	/** A whole percentage or level, e.g. a battery level "81". */
	public static int parseProgress(String text) {
		return parseInt(text, 0);
	}

	public static int parsePort(String text) {
		return parseInt(text, 0);
	}

	/** A colour stored as its int value in decimal, e.g. String.valueOf(Color.rgb(...)). */
	public static int parseColor(String text) {
		return parseInt(text, 0);
	}

	/** Parses a length written in fromUnit and returns it in toUnit (unit codes as AppContext's). */
	public static double parseCoordinate(String text, int fromUnit, int toUnit) {
		return parseDouble(text) * unitToMetres(fromUnit) / unitToMetres(toUnit);
	}

	/** Text typed in the display unit, returned in metres. */
	public static double parseLength(String text) {
		return fromDisplayUnit(parseDouble(text));
	}

	public static double parseDisplayValue(String text) {
		return parseLength(text);
	}

	public static double fromDisplayText(String text) {
		return parseLength(text);
	}

	public static double parseFromDisplayUnit(String text) {
		return parseLength(text);
	}

	public static double parseText(String text) {
		return parseLength(text);
	}

	public static double parseInput(String text) {
		return parseLength(text);
	}

	/**
	 * A date and time written "yyyy-MM-dd HH:mm:ss" (any non-digits between the numbers); the
	 * fields missing at the end stay 0.
	 */
	public static GnssDataTime parseDateTime(String text) {
		GnssDataTime time = new GnssDataTime();
		String[] parts = text == null ? new String[0] : text.trim().split("\\D+");
		int[] values = new int[6];
		for (int i = 0; i < values.length && i < parts.length; i++) {
			values[i] = parseInt(parts[i], 0);
		}
		time.setYear(values[0]);
		time.setMonth(values[1]);
		time.setDay(values[2]);
		time.setHour(values[3]);
		time.setMinute(values[4]);
		time.setSecond(values[5]);
		return time;
	}

	// ---- display unit -----------------------------------------------------------------------

	/** Metres per display unit: unit 0 is the metre, any other unit the international foot. */
	private static double unitToMetres(int unit) {
		return unit == 0 ? 1.0d : METRES_PER_FOOT;
	}

	/** The display unit (AppContext's unit code), set where the unit setting is read or changed. */
	private static int displayUnit = 0;

	public static void setDisplayUnit(int unit) {
		displayUnit = unit;
	}

	/** Metres to the display unit. */
	public static double toDisplayUnit(double metres) {
		return metres / unitToMetres(displayUnit);
	}

	public static double toDisplayValue(double metres) {
		return toDisplayUnit(metres);
	}

	public static double convert(double metres) {
		return toDisplayUnit(metres);
	}

	public static double convertLength(double metres) {
		return toDisplayUnit(metres);
	}

	public static double toDisplayLength(double metres) {
		return toDisplayUnit(metres);
	}

	public static double convertUnit(double metres) {
		return toDisplayUnit(metres);
	}

	public static double toDisplay(double metres) {
		return toDisplayUnit(metres);
	}

	public static double convertDistance(double metres) {
		return toDisplayUnit(metres);
	}

	public static double displayValue(double metres) {
		return toDisplayUnit(metres);
	}

	public static double formatNumber(double metres) {
		return toDisplayUnit(metres);
	}

	public static double formatDouble(double metres) {
		return toDisplayUnit(metres);
	}

	/** A value in the display unit back to metres. */
	public static double fromDisplayUnit(double value) {
		return value * unitToMetres(displayUnit);
	}

	public static double fromDisplayValue(double value) {
		return fromDisplayUnit(value);
	}

	public static double toStoredValue(double value) {
		return fromDisplayUnit(value);
	}

	public static double toStoredUnit(double value) {
		return fromDisplayUnit(value);
	}

	public static double toInternalValue(double value) {
		return fromDisplayUnit(value);
	}

	public static double toInternal(double value) {
		return fromDisplayUnit(value);
	}

	public static double toFeet(double metres) {
		return metres / METRES_PER_FOOT;
	}

	public static double metersToFeet(double metres) {
		return toFeet(metres);
	}

	/** A distance in the display unit with three decimals and its unit, e.g. "5.000m". */
	public static String formatDistance(double metres) {
		return StringFormatter.formatLocale(Locale.CHINESE, "%.3f%s", toDisplayUnit(metres),
				displayUnit == 0 ? "m" : "ft");
	}

	// ---- rounding ---------------------------------------------------------------------------

	/**
	 * A number written as text, rounded half away from zero and written with the given number of
	 * decimals: ("2.345", 2) gives "2.35", ("7", 1) gives "7.0". Text that is no number stays.
	 */
	public static String roundToDecimals(String text, int decimals) {
		try {
			return new BigDecimal(text.trim()).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
		} catch (RuntimeException e) {
			return text;
		}
	}

	private static double roundTo(double value, int decimals) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	/** Rounds to the display precision (three decimals). */
	public static double round(double value) {
		return roundTo(value, DECIMALS);
	}

	public static double roundValue(double value) {
		return round(value);
	}

	public static double normalize(double value) {
		return round(value);
	}

	public static double normalizeValue(double value) {
		return round(value);
	}

	public static double normalizeHeight(double value) {
		return round(value);
	}

	public static double format(double value) {
		return round(value);
	}

	public static double formatValue(double value) {
		return round(value);
	}

	/** The display precision as text. */
	public static String getValue() {
		return String.valueOf(DECIMALS);
	}

	/** True for a usable number (not NaN or infinite). */
	public static boolean checkValue(double value) {
		return !Double.isNaN(value) && !Double.isInfinite(value);
	}

	// ---- names ------------------------------------------------------------------------------

	/**
	 * Adds step to the number that ends name, keeping its zero padding ("P009" gives "P010");
	 * decrement subtracts it. A name without a trailing number gets the step appended ("" gives
	 * "1"). Numbers never go below 0.
	 */
	public static String incrementName(String name, int step, boolean decrement) {
		if (name == null) {
			name = "";
		}
		int start = name.length();
		while (start > 0 && Character.isDigit(name.charAt(start - 1))) {
			start--;
		}
		String digits = name.substring(start);
		if (digits.isEmpty() || digits.length() > 18) {
			return name + step;
		}
		long number = Long.parseLong(digits) + (decrement ? -step : step);
		if (number < 0) {
			number = 0;
		}
		String text = String.valueOf(number);
		while (text.length() < digits.length()) {
			text = "0" + text;
		}
		return name.substring(0, start) + text;
	}

	public static String formatPointName(String name, int step, boolean decrement) {
		return incrementName(name, step, decrement);
	}

	/** "code-3" gives "code-4"; a name whose last part is not a number gets "-step" appended. */
	public static String incrementSuffix(String name, int step) {
		int dash = name.lastIndexOf('-');
		String suffix = name.substring(dash + 1);
		if (suffix.isEmpty() || !Character.isDigit(suffix.charAt(suffix.length() - 1))) {
			return name + "-" + step;
		}
		return incrementName(name, step, false);
	}

	/** Free and total space of the external storage, e.g. "12.34G/29.80G". */
	public static String formatSpace() {
		File dir = Environment.getExternalStorageDirectory();
		double gb = 1024.0d * 1024.0d * 1024.0d;
		return StringFormatter.formatLocale(Locale.CHINESE, "%.2fG/%.2fG", dir.getUsableSpace() / gb,
				dir.getTotalSpace() / gb);
	}

	// ---- bytes ------------------------------------------------------------------------------

	/** The low 16 bits, high byte first. */
	public static byte[] toBytes(int value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	/** The low 32 bits, high byte first. */
	public static byte[] toBytes(long value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	/** The 8 IEEE-754 bytes, low byte first. */
	public static byte[] doubleToBytes(double value) {
		return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(value).array();
	}

	/** The 2 bytes of a short, low byte first. */
	public static byte[] shortToBytes(short value) {
		return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(value).array();
	}

	/** The 4 IEEE-754 bytes of a float, low byte first. */
	public static byte[] floatToBytes(float value) {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(value).array();
	}

	/** A byte read as 0 to 255. */
	public static int toUnsignedInt(byte value) {
		return value & 0xff;
	}

	// ---- plane geometry (x = north, y = east) -----------------------------------------------

	public static double distance(double x1, double y1, double x2, double y2) {
		return Math.hypot(x2 - x1, y2 - y1);
	}

	public static double planeDistance(double x1, double y1, double x2, double y2) {
		return distance(x1, y1, x2, y2);
	}

	/** Plane distance between two local coordinates. */
	public static double difference(xyhCoord a, xyhCoord b) {
		return distance(a.getDx(), a.getDy(), b.getDx(), b.getDy());
	}

	public static double computeCoordDistance(xyhCoord a, xyhCoord b) {
		return difference(a, b);
	}

	public static double computeDistance2d(double x1, double y1, double x2, double y2) {
		return distance(x1, y1, x2, y2);
	}

	/** Azimuth from point 1 to point 2 in degrees, clockwise from north, 0 to 360. */
	public static double azimuth(double x1, double y1, double x2, double y2) {
		double angle = Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
		return angle < 0 ? angle + 360.0d : angle;
	}

	public static double calculateAzimuth(double x1, double y1, double x2, double y2) {
		return azimuth(x1, y1, x2, y2);
	}

	/**
	 * Angle between line A-O and line B-D, 0 to 180 degrees, into angle[0]. False when a line
	 * has no length.
	 */
	public static boolean computeIncludedAngle(double xA, double yA, double xO, double yO, double xB, double yB,
			double xD, double yD, double[] angle) {
		if (distance(xA, yA, xO, yO) < 1.0E-9d || distance(xB, yB, xD, yD) < 1.0E-9d) {
			return false;
		}
		double diff = Math.abs(azimuth(xB, yB, xD, yD) - azimuth(xA, yA, xO, yO));
		angle[0] = diff > 180.0d ? 360.0d - diff : diff;
		return true;
	}

	/**
	 * Crossing point of line 1-2 with line 3-4 into x[0], y[0]. False when the lines are
	 * parallel or a line has no length.
	 */
	public static boolean intersectFourPoints(double x1, double y1, double x2, double y2, double x3, double y3,
			double x4, double y4, double[] x, double[] y) {
		double d = (x2 - x1) * (y4 - y3) - (y2 - y1) * (x4 - x3);
		if (Math.abs(d) < 1.0E-12d) {
			return false;
		}
		double t = ((x3 - x1) * (y4 - y3) - (y3 - y1) * (x4 - x3)) / d;
		x[0] = x1 + t * (x2 - x1);
		y[0] = y1 + t * (y2 - y1);
		return true;
	}

	/**
	 * Angle at point 1 from the direction 1-2 to the direction 1-3, -180 to 180 degrees,
	 * positive to the right, into angle[0]. False when a direction has no length.
	 */
	public static boolean calculateOffsetAngle(double x1, double y1, double x2, double y2, double x3, double y3,
			double[] angle) {
		if (distance(x1, y1, x2, y2) < 1.0E-9d || distance(x1, y1, x3, y3) < 1.0E-9d) {
			return false;
		}
		double diff = azimuth(x1, y1, x3, y3) - azimuth(x1, y1, x2, y2);
		if (diff > 180.0d) {
			diff -= 360.0d;
		} else if (diff <= -180.0d) {
			diff += 360.0d;
		}
		angle[0] = diff;
		return true;
	}

	/**
	 * Point 3 against the line from point 1 to point 2: distances to both ends, distances along
	 * the line from each end to the foot of the perpendicular (from the start towards the end,
	 * and from the end back), and the offset from the line (right of the direction positive).
	 * False when the line has no length.
	 */
	public static boolean calculateOffsetDistances(double x1, double y1, double x2, double y2, double x3, double y3,
			DistanceResult result) {
		double length = distance(x1, y1, x2, y2);
		if (length < 1.0E-9d) {
			return false;
		}
		double dx = (x2 - x1) / length;
		double dy = (y2 - y1) / length;
		double along = (x3 - x1) * dx + (y3 - y1) * dy;
		result.startDistance = distance(x1, y1, x3, y3);
		result.endDistance = distance(x2, y2, x3, y3);
		result.startVerticalDistance = along;
		result.endVerticalDistance = length - along;
		result.offsetDistance = (y3 - y1) * dx - (x3 - x1) * dy;
		return true;
	}

	public static boolean computeDistances(double x1, double y1, double x2, double y2, double x3, double y3,
			DistanceResult result) {
		return calculateOffsetDistances(x1, y1, x2, y2, x3, y3, result);
	}

	public static boolean computeOffsetAngle(double x1, double y1, double x2, double y2, double x3, double y3,
			double[] angle) {
		return calculateOffsetAngle(x1, y1, x2, y2, x3, y3, angle);
	}

	// ---- geodetic (latitude/longitude in degrees, heights in metres, WGS84) ----------------

	/** Earth-centred X, Y, Z of a latitude, longitude and ellipsoidal height. */
	private static double[] ecef(double lat, double lon, double h) {
		double b = Math.toRadians(lat);
		double l = Math.toRadians(lon);
		double e2 = WGS84_F * (2.0d - WGS84_F);
		double n = WGS84_A / Math.sqrt(1.0d - e2 * Math.sin(b) * Math.sin(b));
		return new double[] { (n + h) * Math.cos(b) * Math.cos(l), (n + h) * Math.cos(b) * Math.sin(l),
				(n * (1.0d - e2) + h) * Math.sin(b) };
	}

	public static void toWgs84(double lat, double lon, double h, double[] x, double[] y, double[] z) {
		double[] xyz = ecef(lat, lon, h);
		x[0] = xyz[0];
		y[0] = xyz[1];
		z[0] = xyz[2];
	}

	public static void toCartesian(double lat, double lon, double h, double[] x, double[] y, double[] z) {
		toWgs84(lat, lon, h, x, y, z);
	}

	public static void blhToXyz(double lat, double lon, double h, double[] x, double[] y, double[] z) {
		toWgs84(lat, lon, h, x, y, z);
	}

	public static void blhToXyhArrays(double lat, double lon, double h, double[] x, double[] y, double[] z) {
		toWgs84(lat, lon, h, x, y, z);
	}

	/** Straight-line distance between two points given by latitude, longitude and height. */
	public static double distance(double lat1, double lon1, double h1, double lat2, double lon2, double h2) {
		double[] p = ecef(lat1, lon1, h1);
		double[] q = ecef(lat2, lon2, h2);
		return Math.sqrt((p[0] - q[0]) * (p[0] - q[0]) + (p[1] - q[1]) * (p[1] - q[1]) + (p[2] - q[2]) * (p[2] - q[2]));
	}

	/**
	 * Distance between two positions: straight through space with withHeight, else between the
	 * points on the ellipsoid (heights left out).
	 */
	public static double distance(BLHCoord a, BLHCoord b, boolean withHeight) {
		return distance(a.getDLatitude(), a.getDLongitude(), withHeight ? a.getDAltitude() : 0.0d,
				b.getDLatitude(), b.getDLongitude(), withHeight ? b.getDAltitude() : 0.0d);
	}

	public static double spatialDistance(double lat1, double lon1, double h1, double lat2, double lon2, double h2) {
		return distance(lat1, lon1, h1, lat2, lon2, h2);
	}

	public static double calculateDistance(double lat1, double lon1, double h1, double lat2, double lon2, double h2) {
		return distance(lat1, lon1, h1, lat2, lon2, h2);
	}

	public static double computeDistance3d(double lat1, double lon1, double h1, double lat2, double lon2, double h2) {
		return distance(lat1, lon1, h1, lat2, lon2, h2);
	}

	public static double distanceBetween(double lat1, double lon1, double h1, double lat2, double lon2, double h2) {
		return distance(lat1, lon1, h1, lat2, lon2, h2);
	}

	public static double geodeticDistance(double lat1, double lon1, double h1, double lat2, double lon2, double h2) {
		return distance(lat1, lon1, h1, lat2, lon2, h2);
	}

	public static double spaceDistance(double lat1, double lon1, double h1, double lat2, double lon2, double h2) {
		return distance(lat1, lon1, h1, lat2, lon2, h2);
	}
}
