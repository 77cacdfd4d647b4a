package com.bratania.software.cube;

import android.content.Context;

import com.bratania.base.StringFormatter;
import com.bratania.base.StringTokens;

import java.util.Locale;

public final class VersionUtils {

    /**
     * Parses application version information.
     *
     * @param context application context (unused)
     * @return parsed {@link Version}
     */
    public static Version parseVersion(Context context) {
        Version result = new Version();

        // Split by ".". Expected formats: major.minor_a.date or major.minor_a.minor_minor.date
        StringTokens tokens = new StringTokens();
        tokens.split("", "\\.");
        result.major = tokens.getInt(0);
        result.minorA = tokens.getInt(1);
        int date;
        if (tokens.size() == 3) {
            result.minorMinor = 0;
            date = tokens.getInt(2);
        } else {
            result.minorMinor = tokens.getInt(2);
            date = tokens.getInt(3);
        }
        // Date component is encoded as yyyymmdd
        result.year = date / 10000;
        date = date % 10000;
        result.month = date / 100;
        result.day = date % 100;

        return result;
    }

    /**
     * Formats a {@link Version} as a human-readable string.
     *
     * @param version version to format
     * @param includeCodeName whether to prepend the code name
     * @param includeSuffix whether to include extra suffix
     * @return formatted version string
     */
    public static String formatVersion(Version version, boolean includeCodeName, boolean includeSuffix) {
        String ver = "";
        if (includeCodeName)
            ver += version.name + " ";
        if (includeSuffix) {
            ver += "";
        }
        if (version.minorMinor == 0) {
            ver += StringFormatter.formatLocale(Locale.ENGLISH, "",
                    version.major, version.minorA,
                    version.year, version.day, version.month);
        } else {
            ver += StringFormatter.formatLocale(Locale.ENGLISH, "",
                    version.major, version.minorA, version.minorMinor,
                    version.year, version.day, version.month);
        }

        return ver;
    }
}
