package com.bratania.importExport.RW5;

import com.pellatec.parse.GnssDataTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A UTC date and time as GPS week and seconds of week: seconds since the GPS epoch (1980-01-06)
 * plus the leap seconds GPS time had gained by then.
 */
class GpsWeekTime {
    private static final long SECONDS_PER_WEEK = 7L * 24 * 3600;
    /** Dates (UTC) from which GPS time is one more second ahead of UTC. */
    private static final String[] LEAP_DATES = { "1981-07-01", "1982-07-01", "1983-07-01", "1985-07-01",
            "1988-01-01", "1990-01-01", "1991-01-01", "1992-07-01", "1993-07-01", "1994-07-01", "1996-01-01",
            "1997-07-01", "1999-01-01", "2006-01-01", "2009-01-01", "2012-07-01", "2015-07-01", "2017-01-01" };

    private final int week;
    private final double secondsOfWeek;

    GpsWeekTime(GnssDataTime utc) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        Date time = format.parse(String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d:%02d", utc.getYear(),
                utc.getMonth(), utc.getDay(), utc.getHour(), utc.getMinute(), utc.getSecond()));
        long seconds = (time.getTime() - format.parse("1980-01-06 00:00:00").getTime()) / 1000;
        if (seconds < 0) {
            throw new ParseException("before the GPS epoch", 0);
        }
        for (String leap : LEAP_DATES) {
            if (!time.before(format.parse(leap + " 00:00:00"))) {
                seconds++;
            }
        }
        week = (int) (seconds / SECONDS_PER_WEEK);
        secondsOfWeek = seconds % SECONDS_PER_WEEK;
    }

    int getWeek() {
        return week;
    }

    double getSecondsOfWeek() {
        return secondsOfWeek;
    }
}
