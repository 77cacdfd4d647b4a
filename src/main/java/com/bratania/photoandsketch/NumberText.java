/*
 * Converts numbers to text using the English locale, and parses text back to numbers; a failed
 * parse prints the stack trace and returns the default the caller passed in. Also joins strings
 * with a separator and a wrapper.
 */
package com.bratania.photoandsketch;

import com.bratania.base.StringFormatter;

import java.text.NumberFormat;
import java.util.Locale;

public class NumberText
{
	/**
	 * Shared English format, so parsing takes '.' as the decimal point and accepts ',' grouping,
	 * e.g. "1,234.5" parses as 1234.5.
	 */
	static private NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);

	public static final String intToString(int i)
	{
    	return String.valueOf(i);
	}

	public static final String floatToString(float f)
	{
    	return StringFormatter.formatLocale(Locale.ENGLISH, "%f", f);
	}

	public static final String doubleToString(double d)
	{
    	return StringFormatter.formatLocale(Locale.ENGLISH, "%f", d);
	}

	/**
	 * The whole string must be an integer: null, "" or "12a" all fall back to vdef.
	 */
	public static final int parseIntOr(String p, int vdef)
	{
		int v = vdef;
		try {
			v = Integer.valueOf(p);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	public static final float parseFloatOr(String p,float vdef)
	{
        float v = vdef;
        try {
            // NumberFormat.parse reads from the start and stops at the first character it cannot
            // use, so "3.5cm" gives 3.5; null, or text with no leading number, gives vdef.
            v = numberFormat.parse(p).floatValue();
		}
        catch (Exception e) {
    		e.printStackTrace();
		}
        return v;
	}

	public static final double parseDoubleOr(String p, double vdef)
	{
        double v = vdef;
        try {
            v = numberFormat.parse(p).doubleValue();
		}
        catch (Exception e) {
    		e.printStackTrace();
		}
        return v;
	}
	
	/**
	 * Wraps each element on both sides and puts the separator only between elements, e.g. (",",
	 * "'", {"a","b"}) gives 'a','b'; an empty array gives "".
	 */
	public static String joinWrapped(String separator, String wrapperStr, String[] texts)
	{
		String result = "";
		boolean first = true;
		for (String element : texts) {
			if (!first)
				result += separator;
			first = false;
			result += wrapperStr + element + wrapperStr;
		}
		return result;
	}
}
