/*
 * Opens a trk element and holds its header, with any elements such as the name, in xml until the
 * first segment starts. From then on segments stream through the shared GpxWriter. Elements must
 * be added before the first startSegment; later ones stay in the buffer and are never written.
 */
package com.bratania.cube.export;

import java.io.IOException;

public class Track 
{

	// constructor
	public Track(GpxWriter gpxWriter) 
    {
        writer = gpxWriter;
        segment = null;
        xml = "<trk>\n";
        hasExtensions = false;
    }

	// new element
    public void addElement(String el, String value)	{
        xml += "<"+el+">"+value+"</"+el+">";
    }

    // name of the track
	public void setName(String name) 
	{
        addElement("name", name);
    }

	// close
	public void close() throws IOException
    {
        // With a segment open, closing it is enough, since the header went out in startSegment. A
        // track without segments writes its buffered header here, so the output is still a
        // complete trk element.
        if (segment != null)
            segment.close();
        else if (!xml.equals(""))
        {
            if (hasExtensions)
            {
                xml += "</extensions>";
                hasExtensions = false;
            }
            if (segment == null)
              writer.write(xml);
        }

		writer.write("</trk>\n");
    }

    /**
     * The first call flushes the buffered header and empties it. Later calls close the previous
     * segment, so its closing tag comes before the new trkseg.
     */
    public void startSegment() throws IOException
    {
        if (hasExtensions)
        {
            xml += "</extensions>";
            hasExtensions = false;
        }

        if (segment == null)
        {
            xml += "\n";
            writer.write(xml);
            xml = "";
        }
        else if (segment != null)
            segment.close();

        segment = new TrackSegment(writer);
    }
    
    public TrackSegment getSegment()
    {
        return segment;
    }
	
    protected GpxWriter writer;
    protected TrackSegment segment;
    protected String xml;
    protected boolean hasExtensions;
}
