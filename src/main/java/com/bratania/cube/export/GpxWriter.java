/*
 * Writes a GPX 1.1 document to a file as UTF-8 text. The constructor writes the XML declaration,
 * the gpx root and optional metadata. Track and TrackSegment objects created through startTrack
 * send their markup through write. close flushes the open track before the closing gpx tag. Only
 * one track is open at a time.
 */
package com.bratania.cube.export;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class GpxWriter extends GpxBase 
{
    private Waypoint waypoint = null;
    private Track track = null;
    public boolean onlyWpt;
    public FileOutputStream output;

    /**
     * Closing the current track first keeps its closing trk tag ahead of the new track's markup.
     * The new Track writes nothing until a segment is started or it is closed.
     */
    public void startTrack() throws IOException 
    { 
        if (track != null)
            track.close();
        track = new Track(this);
    }
    Track getTrack() 
    { 
        return track;     
    }
    //
    // Constructor
    //
	public GpxWriter(String filePath, String creator, boolean onlyWptPar, double minLatitude, double minLongitude, double maxLatitude, double maxLongitude) throws IOException
    {        
        onlyWpt = onlyWptPar;
        
        // open the file stream
		output = new FileOutputStream(filePath);

        if (output == null)
            throw new IOException("Error while opening file");

        write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
        write("<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" version=\"1.1\" creator=\"" + creator + "\">\n");

        // degenerate bounds: no <bounds> element is written
        if ((minLatitude == maxLatitude) || (minLongitude == maxLongitude))
        {
            // With degenerate bounds, metadata is written only for waypoint-only files, and then
            // holds just the description.
            if (onlyWpt)
              write("<metadata>\n<desc>gpsVP file only for waypoints</desc>\n</metadata>\n");
            return;
        }

        // Locale.US keeps a dot as the decimal separator whatever the default locale is, so 30.5
        // becomes 30.50000000000.
        String metadata = String.format(Locale.US, "<bounds minlat=\"%.11f\" minlon=\"%.11f\" maxlat=\"%.11f\" maxlon=\"%.11f\"/>\n",
                                        minLatitude, minLongitude, maxLatitude, maxLongitude);
        write(onlyWpt ? ("<metadata>\n" + metadata + "<desc>gpsVP file only for waypoints</desc>\n</metadata>\n")
                      :       ("<metadata>\n" + metadata + "</metadata>\n"));
	}
    
    public void write(String text) throws IOException
    {
        try {
            output.write(text.getBytes("UTF-8"));
        } catch (IOException ioe) {
            throw new IOException("An error hanppened while writting data");
        }        
    }
    
    /**
     * Order matters: pending track markup first, then the root end tag, then the stream is closed.
     * Nothing happens when output is null.
     */
    public void close() throws IOException 
    {
        if (output != null)
        {
            if (waypoint != null)
                write(waypoint.toXml());
            else if (track != null)
                track.close();

            write("</gpx>\n");
            output.close();
        }
    }
    
    @Override
    public void finalize() 
    {
    }
}
