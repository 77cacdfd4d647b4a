/* Stand-in for the native sentence-parsing library com.pellatec.parse (its SWIG wrappers and the .so are absent): plain Java. */
package com.pellatec.parse;

public class GnssDataTime {
    private int year, month, day, hour, minute, second;

    public int getYear() { return year; }
    public void setYear(int value) { year = value; }
    public int getMonth() { return month; }
    public void setMonth(int value) { month = value; }
    public int getDay() { return day; }
    public void setDay(int value) { day = value; }
    public int getHour() { return hour; }
    public void setHour(int value) { hour = value; }
    public int getMinute() { return minute; }
    public void setMinute(int value) { minute = value; }
    public int getSecond() { return second; }
    public void setSecond(int value) { second = value; }
}
