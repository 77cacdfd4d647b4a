/*
 * Converts angles between decimal degrees and text in the layouts of AngleFormat, chosen by its
 * integer code. formatAngle works on the magnitude only. It splits the magnitude into whole
 * degrees, whole minutes and seconds rounded to decPlaces, and carries a rounded 60 upward. It
 * then renders the chosen layout with Locale.CHINESE formatting and prefixes a minus sign for
 * negative input. parseAngle reads each layout back into signed decimal degrees. An unrecognised
 * code is written in the packed degrees.minutesseconds layout but is read back as a plain decimal
 * number.
 */
package com.bratania.base;

import java.util.Locale;

public class AngleConverter {
    /**
     * decPlaces sets the decimals of the seconds in the sexagesimal layouts and in the
     * seconds-only layout; decimal degrees get decPlaces + 4 decimals and radians always get 12.
     */
    public static String formatAngle(double angle, int formatCode, int decPlaces) {
        // True only for an angle below -1e-9, so tiny negative values print without a sign; every
        // part below is computed from the absolute value.
        boolean negative = angle < 1.0E-9d && Math.abs(angle) > 1.0E-9d;
        String text;
        // Example for 30.5125: degrees is 30, minutesRaw is 0.5125 * 60 = 30.75, minutes is 30,
        // and seconds is 0.75 * 60 = 45.0.
        double degrees = Math.floor(Math.abs(angle));
        double minutesRaw = (Math.abs(angle) - ((int) degrees)) * 60.0d;
        double minutes = Math.floor(minutesRaw);
        double seconds = (minutesRaw - ((int) minutes)) * 60.0d;
        // Rounds seconds to decPlaces digits; with decPlaces 2, 59.996 becomes 60.0, which the
        // carry below turns into the next minute.
        double scale = Math.pow(10.0d, decPlaces);
        seconds = Math.round(seconds * scale) / scale;
        // 秒接近 60 时向分、度进位
        if (Math.abs(seconds - 60.0d) < 1.0E-4d) {
            minutes += 1.0d;
            // If the carried minute reaches 60, the degree goes up instead, e.g. 10 degrees 59
            // minutes 59.999 seconds at two places becomes 11 degrees 00 minutes 00.00 seconds.
            if (Math.abs(minutes - 60.0d) < 1.0E-4d) {
                degrees += 1.0d;
                seconds = 0.0d;
                minutes = 0.0d;
            } else {
                seconds = 0.0d;
            }
        }
        if (Math.abs(seconds - 60.0d) < 1.0E-5d) {
            minutes += 1.0d;
            seconds = 0.0d;
        }
        if (Math.abs(minutes - 60.0d) < 1.0E-5d) {
            degrees += 1.0d;
            minutes = 0.0d;
        }
        if (formatCode == AngleFormat.FORMAT_ANGLE_DU_FENMIAO.getCode()) {
            // A width of decPlaces + 3 keeps two integer digits for the seconds; decPlaces 2 gives
            // %05.2f, so 5.3 prints as 05.30.
            String secondsFormat = "%0" + StringFormatter.formatLocale(Locale.CHINESE, "%d.%d", Integer.valueOf(decPlaces + 3), Integer.valueOf(decPlaces)) + "f";
            String secondsText = StringFormatter.formatLocale(Locale.CHINESE, secondsFormat, Double.valueOf(seconds));
            String secondsDigits = "";
            // Drops the decimal point so the seconds digits follow the minutes directly, e.g.
            // 05.30 becomes 0530.
            for (int index = 0; index < secondsText.length(); index++) {
                char ch = secondsText.charAt(index);
                if (ch != '.') {
                    secondsDigits = secondsDigits + ch;
                }
            }
            // Packed form: 30 degrees 30 minutes 45.00 seconds gives 30.304500, which parseAngle
            // reads back as 30.5125.
            text = StringFormatter.formatLocale(Locale.CHINESE, "%d.%02d%s", Integer.valueOf((int) degrees), Integer.valueOf((int) minutes), secondsDigits);
        } else if (formatCode == AngleFormat.FORMAT_ANGLE_DU_FEN_MIAO_COLON.getCode()) {
            String secondsFormat = "%0" + StringFormatter.formatLocale(Locale.CHINESE, "%d.%d", Integer.valueOf(decPlaces + 3), Integer.valueOf(decPlaces)) + "f";
            String secondsText = StringFormatter.formatLocale(Locale.CHINESE, secondsFormat, Double.valueOf(seconds));
            text = StringFormatter.formatLocale(Locale.CHINESE, "%d:%02d:%s", Integer.valueOf((int) degrees), Integer.valueOf((int) minutes), secondsText);
        } else if (formatCode == AngleFormat.FORMAT_ANGLE_DECIMAL_DU.getCode()) {
            // Uses the unrounded magnitude, so the seconds carry has no effect here; decPlaces 2
            // gives %09.6f, and 30.5125 prints as 30.512500.
            String format = "%0" + StringFormatter.formatLocale(Locale.CHINESE, "%d.%d", Integer.valueOf(decPlaces + 7), Integer.valueOf(decPlaces + 4)) + "f";
            text = StringFormatter.formatLocale(Locale.CHINESE, format, Double.valueOf(Math.abs(angle)));
        } else if (formatCode == AngleFormat.FORMAT_ANGLE_MIAO.getCode()) {
            String format = "%." + StringFormatter.formatLocale(Locale.CHINESE, "%d", Integer.valueOf(decPlaces)) + "f";
            // Total seconds: 30.5125 * 3600 = 109845, printed as 109845.00 for decPlaces 2.
            text = StringFormatter.formatLocale(Locale.CHINESE, format, Double.valueOf(Math.abs(angle) * 3600.0d));
        } else if (formatCode == AngleFormat.FORMAT_ANGLE_DU_FEN_MIAO_UNIT.getCode()) {
            // Degrees are padded to three digits and unit marks are inserted, e.g. 030°30′45.00″
            // for decPlaces 2.
            String format = "%03d%s%02d%s%0" + StringFormatter.formatLocale(Locale.CHINESE, "%d.%d", Integer.valueOf(decPlaces + 3), Integer.valueOf(decPlaces)) + "f%s";
            text = StringFormatter.formatLocale(Locale.CHINESE, format, Integer.valueOf((int) degrees), "°", Integer.valueOf((int) minutes), "′", Double.valueOf(seconds), "″");
        } else if (formatCode == AngleFormat.FORMAT_ANGLE_RADIAN.getCode()) {
            // Always 12 decimals, whatever decPlaces is.
            text = StringFormatter.formatLocale(Locale.CHINESE, "%.12f", Double.valueOf(Math.abs(angle) * Math.PI / 180.0d));
        } else {
            // Any other code falls back to the same packed layout as FORMAT_ANGLE_DU_FENMIAO.
            String secondsFormat = "%0" + StringFormatter.formatLocale(Locale.CHINESE, "%d.%d", Integer.valueOf(decPlaces + 3), Integer.valueOf(decPlaces)) + "f";
            String secondsText = StringFormatter.formatLocale(Locale.CHINESE, secondsFormat, Double.valueOf(seconds));
            String secondsDigits = "";
            for (int index = 0; index < secondsText.length(); index++) {
                char ch = secondsText.charAt(index);
                if (ch != '.') {
                    secondsDigits = secondsDigits + ch;
                }
            }
            text = StringFormatter.formatLocale(Locale.CHINESE, "%d.%02d%s", Integer.valueOf((int) degrees), Integer.valueOf((int) minutes), secondsDigits);
        }
        // The sign goes in front of the whole text, so -30.5125 becomes -30.304500 in the packed
        // layout.
        if (negative) {
            return StringFormatter.formatLocale(Locale.CHINESE, "-%s", text);
        }
        return text;
    }
    
    
    /**
     * Reverse of formatAngle, returning decimal degrees. Null or empty text gives 0. The
     * DU_FENMIAO, colon and unit branches remove and restore the sign themselves.
     */
    public static double parseAngle(String text, int formatCode) {
        double angle = 0.0d;
        if (text == null || text.isEmpty()) {
            return 0.0d;
        }
        int code = AngleFormat.FORMAT_ANGLE_DU_FENMIAO.getCode();
        boolean negative = false;
        if (formatCode == code) {
            double value = NumberParser.parseDouble(text);
            // Strips the sign so that flooring works on a positive value; the result is negated at
            // the end.
            if (value < 1.0E-10d) {
                value = -value;
                negative = true;
            }
            if (Math.abs(value) > 1.0E-9d) {
                // The tiny offsets added here and below keep a value like 30.3045, whose binary
                // form may fall just short, from flooring to one unit less.
                double adjusted = value + 1.0E-12d;
                double degrees = (double) ((int) Math.floor(adjusted));
                double minutesPart = ((adjusted - degrees) * 100.0d) + 1.0E-12d;
                double minutes = (double) ((int) Math.floor(minutesPart));
                double secondsPart = ((minutesPart - minutes) * 100.0d) + 1.0E-12d;
                double seconds = (double) ((int) Math.floor(secondsPart));
                // Example: 30.304500 gives minutesPart 30.45 and secondsPart 45.0, so angle is 30
                // + 0.5 + 0.0125 = 30.5125; digits past the seconds pair, as in 30.30453, add 0.3
                // / 3600.
                angle = degrees + (minutes / 60.0d) + (seconds / 3600.0d) + ((100.0d * (secondsPart - seconds)) / 360000.0d);
            }
            if (negative) {
                return -angle;
            }
            return angle;
        } else if (formatCode == AngleFormat.FORMAT_ANGLE_DU_FEN_MIAO_COLON.getCode()) {
            // Parts missing after the last colon are passed on as empty text.
            String[] split = text.split(":");
            String degreesText = split.length > 0 ? split[0] : "";
            String minutesText = split.length > 1 ? split[1] : "";
            String secondsText = split.length > 2 ? split[2] : "";
            // The sign is read from the text, not the number, so -0:30:00 still gives -0.5
            // although its degree field parses to zero.
            negative = degreesText.trim().startsWith("-");
            double degrees = Math.abs(NumberParser.parseDouble(degreesText));
            double minutes = NumberParser.parseDouble(minutesText);
            double seconds = NumberParser.parseDouble(secondsText);
            double degreesAndMinutes = degrees + (minutes / 60.0d);
            if (negative) {
                return -(degreesAndMinutes + (seconds / 3600.0d));
            }
            return degreesAndMinutes + (seconds / 3600.0d);
        } else if (formatCode == AngleFormat.FORMAT_ANGLE_DECIMAL_DU.getCode()) {
            return NumberParser.parseDouble(text);
        } else {
            if (formatCode == AngleFormat.FORMAT_ANGLE_MIAO.getCode()) {
                // Seconds-only text: 109845 gives 30.5125.
                return NumberParser.parseDouble(text) / 3600.0d;
            } else if (formatCode == AngleFormat.FORMAT_ANGLE_DU_FEN_MIAO_UNIT.getCode()) {
                String degreesText = text;
                String minutesText;
                String secondsText = "";
                // Splits at the degree mark, then at the minute mark, and drops the seconds mark;
                // text without a degree mark is read entirely as degrees.
                int degreeIndex = text.indexOf("°");
                if (degreeIndex != -1) {
                    degreesText = text.substring(0, degreeIndex);
                    minutesText = text.substring(degreeIndex + 1);
                    int minuteIndex = minutesText.indexOf("′");
                    if (minuteIndex != -1) {
                        secondsText = minutesText.substring(minuteIndex + 1).replace("″", "");
                        minutesText = minutesText.substring(0, minuteIndex);
                    }
                } else {
                    minutesText = "";
                }
                negative = degreesText.trim().startsWith("-");
                double degrees = Math.abs(NumberParser.parseDouble(degreesText));
                double minutes = NumberParser.parseDouble(minutesText);
                double degreesAndMinutes = degrees + (minutes / 60.0d);
                double seconds = NumberParser.parseDouble(secondsText);
                if (negative) {
                    return -(degreesAndMinutes + (seconds / 3600.0d));
                }
                return degreesAndMinutes + (seconds / 3600.0d);
            } else if (formatCode == AngleFormat.FORMAT_ANGLE_RADIAN.getCode()) {
                return (NumberParser.parseDouble(text) * 180.0d) / Math.PI;
            } else {
                // Any other code is parsed as plain decimal degrees.
                return NumberParser.parseDouble(text);
            }
        }
    }
}
