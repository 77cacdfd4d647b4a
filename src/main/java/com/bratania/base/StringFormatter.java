package com.bratania.base;

import java.util.Locale;

/**
 * String.format wrappers: if formatting throws, the error is printed and the
 * format string is returned unchanged.
 */
public class StringFormatter {
	
	public static String format(String format, Object... args) {
		try {
			return String.format(format, args);
		} catch (Exception e) {
			e.printStackTrace();
			// On a bad pattern or argument, e.g. format("%d", "x"), the pattern "%d" itself is
			// returned and never null.
			return format;
		}
	}
	
	public static String format(Locale locale, String format, Object... args) {
		return formatLocale(locale, format, args);
	}

	public static String formatLocale(Locale locale, String format, Object... args) {
		try {
			return String.format(locale, format, args);
		} catch (Exception e) {
			e.printStackTrace();
			return format;
		}
	}

	/**
	 * The asset file for the interface language: the name itself in Chinese (the default
	 * language), else with "_en" before the extension, e.g. "ellipsoid.csv" gives
	 * "ellipsoid_en.csv" (as Projections_en.csv).
	 */
	public static String localizeFileName(String fileName) {
		if (Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) {
			return fileName;
		}
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? fileName + "_en" : fileName.substring(0, dot) + "_en" + fileName.substring(dot);
	}

	public static String getAssetFileName(String fileName) {
		return localizeFileName(fileName);
	}
}
