package com.bratania.base;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Locale;

/**
 * String.format wrappers: if formatting throws, the error is printed and the
 * format string is returned unchanged.
 */
public final class StringFormatter {
	
	public static String format(String format, Object... args) {
		try {
			return String.format(format, args);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			// On a bad pattern or argument, e.g. format("%d", "x"), the pattern "%d" itself is
			// returned and never null.
			return format;
		}
	}
	
	public static String formatLocale(Locale locale, String format, Object... args) {
		try {
			return String.format(locale, format, args);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return format;
		}
	}
}
