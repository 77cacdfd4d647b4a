/*
 * Writes one trkseg, and the constructor emits the opening tag at once. Each point is held back as
 * lastPoint until the next addPoint or close writes it, so a caller can still add elevation or
 * time through getLastPoint. xml collects only the closing tags.
 */
package com.bratania.cube.export;

import java.io.IOException;

public class TrackSegment 
{    
    
    public TrackPoint getLastPoint()
    {
        return lastPoint;
    }    
    // constructor
    public TrackSegment(GpxWriter gpxWriter) throws IOException 
    {
        writer = gpxWriter;
        lastPoint = null;
        xml = "";
        hasExtensions = false;
        writer.write("<trkseg>\n");        
    }

    // close
    public void close() throws IOException 
    {
        // The pending last point must be written before the closing trkseg tag, or it would land
        // outside the segment.
        if (hasExtensions)
        {
            xml += "</extensions>";
            hasExtensions = false;
        }
        else if (lastPoint != null)
            writer.write(lastPoint.toXml());

        xml += "</trkseg>\n";
        writer.write(xml);
    }
	
    public void addPoint(double latitude, double longitude) throws IOException
    {
        if (!hasExtensions)
        {
            if (lastPoint != null)
                writer.write(lastPoint.toXml());
            lastPoint = new TrackPoint(latitude, longitude);
        }
    }

    GpxWriter writer;
    TrackPoint lastPoint;
    String xml;
    boolean hasExtensions;
}
