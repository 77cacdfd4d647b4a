/*
 * Builds one trkpt element as text. The constructor writes latitude and longitude with eight
 * decimals, elevation and time add child elements, and toXml closes the element. toXml appends the
 * closing tag on every call, so it is called once per point; TrackSegment does this when the next
 * point arrives or the segment closes.
 */
package com.bratania.cube.export;

import java.util.Locale;

public class TrackPoint 
{

    // constructor
    public TrackPoint(double latitude, double longitude) {
        this.xml = "<trkpt lat=\"";
        this.hasExtensions = false;
        String s = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "%.8f", latitude);
        this.xml += s;
        this.xml += "\" lon=\"";
        s = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "%.8f", longitude);
        this.xml += s;
        this.xml += "\">";
    }

    // new element
    public void addElement(String el, String value) {
        this.xml += "<"+el+">"+value+"</"+el+">";
    }

    /**
     * An elevation of exactly -777 writes no ele element; any other value is written with seven
     * decimals.
     */
    public void setElevation(double elevation) {
        if (-777 != elevation)
            addElement("ele", com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "%.7f", elevation));
    }

    /**
     * An empty time string is skipped; any other value is inserted without escaping.
     */
    public void setTime(String time) {
        if (!"".equals(time))
            addElement("time", time);
    }

    // get the xml content
    public String toXml() 	{
        if (hasExtensions)
            this.xml += "</extensions>";
        this.xml += "</trkpt>\n";
        return this.xml;
    }
    
    protected String xml = "<trkpt lat=\"";
    protected boolean hasExtensions = false;
}
