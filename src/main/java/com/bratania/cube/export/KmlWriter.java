/*
 * Writes a KML 2.2 document as UTF-8 text. openFile opens the file and writes the header with a
 * shared icon style, writeFeature turns each Feature into placemarks by its type, and close
 * appends the footer and releases the streams. The private helpers each write one fragment and
 * must be called in nesting order, such as openPlacemark, name, description, style with
 * coordinates, closePoint, closePlacemark; none of them checks which elements are open. An
 * IOException inside writeFeature closes both streams, so nothing more reaches the file.
 */
package com.bratania.cube.export;

import com.pellatec.coordconvert.BLHCoord;
import com.bratania.base.AngleConverter;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

public class KmlWriter 
{
    
    /**
     * Raw file stream under writer; openFile replaces both and they are closed together.
     */
    private OutputStream stream;
    private OutputStreamWriter writer;
    
    /**
     * Writes the declaration, the Document element with its escaped name, and the khStyle style
     * that writePointStyle references by URL. easterNest picks the label scale: 0.7 when true, 0.0
     * otherwise. Any exception is swallowed and reported as false, and openFile ignores that
     * result.
     */
    public boolean writeHeader(String name, boolean easterNest)
    {
        try
        {
            String str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" +
                          "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\r\n" +
                          "<Document>\r\n";
            str += "\t<name>"+escapeXml(name)+"</name>\r\n";            
            str += "\t<open>1</open>\r\n";
            writer.write(str);

            String scaleStr = easterNest ? "\t<scale>0.7</scale>\r\n" : "\t<scale>0.0</scale>\r\n";
            String styleStr = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "%s%s%s%s%s%s%s%s%s",
                     "\t<Style id=\"khStyle\">\r\n",
                     "\t<IconStyle>\r\n",
                     "\t<scale>0.6</scale>\r\n",
                     "\t<Icon><href>http://maps.google.com/mapfiles/kml/shapes/donut.png</href></Icon>\r\n",
                     "\t</IconStyle>\r\n",
                     "\t<LabelStyle>\r\n", 
                     scaleStr, 
                     "\t</LabelStyle>\r\n",
                     "\t</Style>\r\n");
            writer.write(styleStr);
        }
        catch (Exception ex)
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Closes the Document and kml elements opened by writeHeader. An IOException yields false, and
     * close ignores the result.
     */
    private boolean writeFooter()
    {
        try
        {
            String str = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE,
                              "</Document>\r\n" +
                              "</kml>\r\n");
            writer.write(str);
        } catch (IOException ex) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Starts a Folder with its escaped name; closeFolder must follow its contents.
     */
    private boolean openFolder(String name) throws IOException
    {
        String str = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE,
                        "<Folder>\r\n" +
                        "\t<name>%s</name>\r\n",escapeXml(name));
        writer.write(str);
        
        return true;
    }
    
    private boolean closeFolder() throws IOException
    {        
        writer.write("</Folder>\r\n");
        return true;
    }
        
    private boolean openPlacemark() throws IOException
    {
        String str = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE,
                          "\t<Placemark>\r\n");
        writer.write(str);        
        return true;
    }
    
    private boolean writeName(String name) throws IOException
    {
        String str = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "\t<name>%s</name>\r\n", escapeXml(name));
        writer.write(str);
        return true;
    }
    
    /**
     * Replacing & first keeps the ampersands of entities added by the later replacements from
     * being escaped again: a<b&c becomes a&lt;b&amp;c. Quotes are left as they are, which is
     * enough for element text. Null passes through as null.
     */
    private static String escapeXml(String text)
    {
        if (text == null)
            return null;
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
    
    private boolean closePlacemark() throws IOException
    {
        String str = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "\t</Placemark>\r\n");
        writer.write(str);        
        return true;
    }

    /**
     * The color is written as opaque alpha ff followed by the int in lowercase hex, in the
     * aabbggrr order KML uses, so 0x0000ff yields ff0000ff, which is red. An int above 0xFFFFFF or
     * below zero prints more than six digits.
     */
    private boolean writeLineStyle(int color, int width) throws IOException
    {
        String str = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "%s%s%s%06x%s%s%d%s%s%s",
                       "\t<Style>\r\n",
                       "\t<LineStyle>\r\n", 
                       "\t<color>ff", color, "</color>\r\n",
                       "\t<width>", width ,"</width>\r\n",
                       "\t</LineStyle>\r\n",
                       "\t</Style>\r\n");
        writer.write(str);        
        return true;
    }    
    
    /**
     * Builds one Style with a PolyStyle and a LineStyle. A polyColor of 0 adds fill 0, so only the
     * outline is drawn, in lineColor with width 2. writeFeature always passes 0 here.
     */
    private boolean writePolyStyle(int polyColor, int lineColor) throws IOException
    {
        String str = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "%s%s%s%06x%s%s", 
                       "\t<Style>\r\n",
                       "\t<PolyStyle>\r\n",
                       "\t<color>ff", polyColor,"</color>\r\n",
                       "\t<colorMode>random</colorMode>");
        if (polyColor == 0)
            str = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "%s%s", 
                                  str,
                                  "<fill>0</fill>");               
                       
        String styleText = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "%s%s%s%s%06x%s%s%s%s", 
                       str,
                       "\t</PolyStyle>\r\n",
                       "\t<LineStyle>\r\n",
                       "\t<color>ff", lineColor,"</color>\r\n",
                       "\t<width>2</width>\r\n",
                       "\t</LineStyle>\r\n",
                       "\t</Style>\r\n");

        writer.write(styleText);        
        return true;
    }
    
    /**
     * With clampedToGround, the altitudes written by writeCoordinate do not lift the line.
     */
    private boolean openLineString() throws IOException
    {
        String str = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "%s%s%s%s", 
                         "\t<LineString>\r\n",
                         "\t<tessellate>0</tessellate>\r\n",
                         "\t<altitudeMode>clampedToGround</altitudeMode>\r\n",
                         "\t<coordinates>\r\n");
        writer.write(str);        
        return true;
    }
    
    private boolean closeLineString() throws IOException
    {
        String str = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE,
                          "\t</coordinates>\r\n" +
                          "\t</LineString>\r\n");
        writer.write(str);        

        return true;
    }
    
    /**
     * An empty description writes nothing. The text is not escaped, so the <br /> tags built in
     * writeFeature stay markup.
     */
    private boolean writeDescription(String description) throws IOException
    {
        String str = "";
        if (description.isEmpty())
            return true;
                              
        str = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE,"\t<description>%s</description>\r\n", 
                                description);

        writer.write(str);
        return true;
    }
    
    /**
     * Opens only the outer boundary ring; closePolygon closes the same four elements in reverse
     * order.
     */
    private boolean openPolygon() throws IOException
    {
        String str = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "%s%s%s%s%s", 
                         "\t<Polygon>\r\n",
                         "\t<tessellate>1</tessellate>\r\n",
                         "\t<outerBoundaryIs>\r\n",
                         "\t<LinearRing>\r\n",
                         "\t<coordinates>\r\n");

        writer.write(str);        
        return true;
    }
    
    private boolean closePolygon() throws IOException
    {
        String str = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE,
                         "\t</coordinates>\r\n" +
                         "\t</LinearRing>\r\n" +
                         "\t</outerBoundaryIs>\r\n" +
                         "\t</Polygon>\r\n");
        writer.write(str);        

        return true;
    }
    
    /**
     * Combines the shared khStyle with an inline opaque icon color, using the same hex rule as
     * writeLineStyle, then opens Point and coordinates. Exactly one writeCoordinate and then
     * closePoint must follow.
     */
    private boolean writePointStyle(int color) throws IOException
    {
        String str = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "%s%s%s%s%06x%s%s%s%s%s",
                       "\t<styleUrl>#khStyle</styleUrl>\r\n",
                       "\t<Style>\r\n",
                       "\t<IconStyle>\r\n",
                       "\t<color>ff", color, "</color>\r\n",
                       "\t</IconStyle>\r\n",
                       "\t</Style>\r\n",
                       "\t<Point>\r\n",
                       "\t<coordinates>\r\n");
        writer.write(str);        
        return true;
    }
    
    /**
     * Works like writePointStyle but uses an inline icon from url, a fixed tint and label scale
     * 0.0, and no shared khStyle. writeCoordinate and closePoint must follow.
     */
    private boolean writeIconPoint(String url) throws IOException
    {
        String str = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE,
                   "\t<Style>" +
                   "\t<IconStyle>\r\n"+
                   "\t<scale>0.6</scale>\r\n"+
                   "\t<color>fff0ff0f</color>\r\n"+
                   "\t<Icon><href>%s</href></Icon>\r\n"+
                   "\t</IconStyle>"+
                   "\t<LabelStyle>\r\n"+
                   "\t<scale>0.0</scale>\r\n"+
                   "\t</LabelStyle>\r\n"+
                   "\t</Style>\r\n"+
                   "\t<Point>\r\n"+
                   "\t<coordinates>\r\n", url);
        writer.write(str);        
        return true;
    }
    
    /**
     * KML expects longitude first, so callers pass longitude, latitude, altitude. The angles get
     * 10 decimals and the altitude 4.
     */
    private boolean writeCoordinate(double x, double y, double z) throws IOException
    {
        String str = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "\t%.10f,%.10f,%.4f\r\n", x, y, z);
        writer.write(str);    
        return true;
    }
    
    private boolean closePoint() throws IOException
    {
        String str = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE,
                         "\t</coordinates>\r\n" +
                         "\t</Point>\r\n");
        writer.write(str);        

        return true;
    } 

    /**
     * Any previous writer and stream are closed first, so one instance can produce several files
     * in turn; each file needs close for its footer. The document name is the file name cut at the
     * last dot and after the last backslash, so C:\out\line.kml gives line. Only the backslash
     * counts as a separator, so a/b.kml gives a/b. A header failure is not reported: once the file
     * opens, the result is true.
     */
    public boolean openFile(String fileName, boolean easterNest) throws IOException
    {
        if ( writer != null)
            writer.close();
        if (stream != null)
            stream.close();

        stream = new FileOutputStream(fileName);
        writer = new OutputStreamWriter(stream, StandardCharsets.UTF_8);

        // document name: file name without directory and extension
        int lfindPos = fileName.lastIndexOf('.');
        if (lfindPos >= 0)
            fileName = fileName.substring(0, lfindPos);
        int rfindPos = fileName.lastIndexOf('\\');
        fileName = fileName.substring(rfindPos + 1);
        writeHeader(fileName, easterNest);

        return true;
    }
    
    /**
     * Dispatches on feature.type: 0 writes a placemark for every point, 1 a polyline, 2 a polygon,
     * 3 a camera icon at the first point; other types write nothing, and null is ignored.
     * Polylines with more than two points, and all polygons, are followed by a folder of numbered
     * vertex placemarks. Their descriptions carry distances and turn angles.
     */
    public void writeFeature(Feature feature)
    {
        if (feature == null)
            return;

        int i;
        int pointCount;
        try 
        {
            switch (feature.type) 
            {
                case 0: // point
                    pointCount = feature.getPoints().size();
                    // Every point gets its own placemark, all sharing the feature's name,
                    // description and color.
                    for (i = 0; i < pointCount; i++) 
                    {
                        BLHCoord coord = feature.getPoints().get(i);
                        openPlacemark();
                        writeName(feature.getName());
                        writeDescription(feature.getDescription());
                        writePointStyle(feature.getColor());
                        writeCoordinate(coord.getDLongitude(), coord.getDLatitude(), coord.getDAltitude());
                        closePoint();
                        closePlacemark();
                    }
                    break;
                case 1: // polyline
                    openPlacemark();
                    //feature
                    writeName(feature.getName());
                    // A two-point line gets no vertex folder, so its single distance goes into the
                    // line's own description. For a description d and a distance of 12.5 m, the
                    // result is d, then a new line with 档距:12.5000m.
                    if (feature.getPoints().size() == 2) 
                    {
                        String s = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "%s\r\n\t档距:%.4fm",
                                feature.getDescription(),
                                com.bratania.base.NumberParser.distance(feature.getPoints().get(0), 
                                feature.getPoints().get(1), false));
                        writeDescription(s);
                    } 
                    else 
                    {
                        writeDescription(feature.getDescription());
                    }
                    writeLineStyle(feature.getColor(), 2);
                    openLineString();
                    for (i = 0; i < feature.getPoints().size(); i++) 
                    {
                        BLHCoord coord = feature.getPoints().get(i);
                        writeCoordinate(coord.getDLongitude(), coord.getDLatitude(), coord.getDAltitude());
                    }
                    
                    closeLineString();
                    closePlacemark();
                    //nodes
                    if (feature.getPoints().size() > 2) 
                    {
                        openFolder(feature.getName() + "节点");
                        // Running sum of distances from the first vertex to the current one.
                        double dbLength = 0.0;
                        // prev is read only when i is above 0, after the loop has set it to the
                        // previous vertex, so its initial value is never used.
                        BLHCoord prev = new BLHCoord();
                        BLHCoord cur ;
                        for (i = 0; i < feature.getPoints().size(); i++) 
                        {
                            cur = feature.getPoints().get(i);
                            openPlacemark();
                            //name
                            writeName(StringFormatter.formatLocale(Locale.CHINESE, "%d", i+1));
                            //description
                            if (i != 0) 
                            {
                                String s = "";
                                double dbDistance = NumberParser.distance (prev, cur, false);
                                dbLength += dbDistance;
                                s = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE,"序号:%d<br /> \r\n" +
                                                        "\t档距:%.4fm(%d-%d)<br /> \r\n" +
                                                        "\t里程:%.4fm", 
                                                        i + 1, dbDistance, i, i+1, dbLength);
                                // Only interior vertices get a turn angle, taken at cur between
                                // prev and the next point. The last vertex of a polyline has no
                                // next point and so no angle.
                                if (i < feature.getPoints().size() - 1) 
                                {
                                    s = StringFormatter.formatLocale(Locale.CHINESE,"%s<br /> \r\n" +
                                                         "\t转角:%s(%d->%d->%d)",
                                                        s,
                                                        AngleConverter.formatAngle(turnAngle(prev, cur,
                                                        feature.getPoints().get(i+1)), 1, 2),
                                                        i, (i+1), (i+2));
                                }
                                writeDescription(s);
                            }
                            writePointStyle(feature.getColor());
                            writeCoordinate(cur.getDLongitude(), cur.getDLatitude(), cur.getDAltitude());
                            closePoint();
                            closePlacemark();
                            prev = cur;
                        }
                        closeFolder();
                    }
                    break;
                case 2: // polygon
                    openPlacemark();
                    //feature
                    writeName(feature.getName());
                    writeDescription(feature.getDescription());
                    writePolyStyle(0, feature.getColor());
                    openPolygon();
                    for (i = 0; i < feature.getPoints().size(); i++) 
                    {
                        BLHCoord coord = feature.getPoints().get(i);
                        writeCoordinate(coord.getDLongitude(), coord.getDLatitude(), coord.getDAltitude());
                    }
                    
                    // close the ring with the first point
                    if (feature.getPoints().size() > 2) 
                    {
                        BLHCoord coord = feature.getPoints().get(0);
                        writeCoordinate(coord.getDLongitude(), coord.getDLatitude(), coord.getDAltitude());
                    }

                    closePolygon();
                    closePlacemark();

                    //nodes
                    openFolder(feature.getName() + "节点");
                    {
                        // Unlike the polyline case, the vertex folder is written for every
                        // polygon, even one with fewer than three points.
                        BLHCoord prev = new BLHCoord();
                        BLHCoord cur;
                        double dbLength = 0.0;
                        String s = "";
                        for (i = 0; i < feature.getPoints().size(); i++)
                        {
                            cur = feature.getPoints().get(i);
                            openPlacemark();
                            writeName(com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "%d", i+1));
                            if (i != 0) 
                            {
                                double dbDistance = com.bratania.base.NumberParser.distance(prev, cur, false);
                                dbLength += dbDistance;
                                s = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "序号:%d<br /> \r\n" +
                                                 "\t档距:%.4fm(%d-%d)<br /> \r\n" +
                                                 "\t里程:%.4fm",
                                                 i + 1, dbDistance, i, i+1, dbLength);
                                // Interior vertices measure the turn toward the next point. The
                                // last vertex wraps to point 0, labelled n-1->n->1, because the
                                // ring closes there. The first vertex has no description and so no
                                // angle.
                                if (i < feature.getPoints().size() - 1)
                                    s = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "%s<br /> \r\n" +
                                                         "\t转角:%s(%d->%d->%d)",
                                                         s,
                                                         com.bratania.base.AngleConverter.formatAngle(turnAngle(prev, cur, feature.getPoints().get(i+1)), 1, 2),
                                                         i, (i+1), (i+2));    
                                else
                                    s = com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "%s<br /> \r\n" +
                                                         "\t转角:%s(%d->%d->%d)",
                                                         s,
                                                         com.bratania.base.AngleConverter.formatAngle(turnAngle(prev, cur, feature.getPoints().get(0)), 1, 2),
                                                         i, i+1, 1);
                                writeDescription(s);
                            }

                            writePointStyle(feature.getColor());
                            writeCoordinate(cur.getDLongitude(), cur.getDLatitude(), cur.getDAltitude());
                            closePoint();
                            closePlacemark();
                            prev = cur;
                        }

                    }
                    closeFolder();
                    break;
                case 3:
                    // Only the first point is used; a feature without points writes nothing.
                    if (feature.getPoints().size() < 1)
                        break;
                    BLHCoord coord = feature.getPoints().get(0);
                    openPlacemark();
                    writeName(feature.getName());
                    writeDescription(feature.getDescription());
                    writeIconPoint("http://maps.google.com/mapfiles/kml/shapes/camera.png");
                    writeCoordinate(coord.getDLongitude(), coord.getDLatitude(), coord.getDAltitude());
                    closePoint();
                    closePlacemark();                   
                    break;
                default:
                    break;
            }
        } 
        catch (IOException e) 
        {
            // The error is not rethrown; both streams are closed here, so later writes on this
            // instance fail and are caught again.
            closeQuietly();
        }
    }
    
    private void closeQuietly()
    {
        try
        {
            writer.close();
            stream.close();
        }
        catch (Exception ex)
        {
            
        }        
    }
     
    /**
     * The footer must be written before closing. Closing writer before stream flushes the bytes
     * the OutputStreamWriter still holds. Failures while closing are ignored.
     */
    void close()
    {
        writeFooter();
        try 
        {
            writer.close();
            stream.close();
        } 
        catch (IOException ex) 
        {
            
        }
    }
    
    protected ArrayList list = new ArrayList();
    
    // turning angle in degrees at p2, normalized to (-180, 180]
    double turnAngle(BLHCoord p1, BLHCoord p2, BLHCoord p3) 
    {
        double dbAngle1;
        double dbAngle2;
        // Each heading comes from atan2 on the latitude and longitude differences, taken as plane
        // coordinates, counterclockwise from east. Values below 1e-9 are raised by 360, giving
        // roughly the range [0, 360).
        dbAngle1 = Math.atan2(p2.getDLatitude() - p1.getDLatitude(), p2.getDLongitude() - p1.getDLongitude()) * 180/Math.PI;
        dbAngle1 = dbAngle1 < 1E-9 ? dbAngle1 + 360: dbAngle1;

        dbAngle2 = Math.atan2(p3.getDLatitude() - p2.getDLatitude(), p3.getDLongitude() - p2.getDLongitude()) * 180/Math.PI;
        dbAngle2 = dbAngle2 < 1E-9 ? dbAngle2 + 360: dbAngle2;            
        // Example: p1 at lon 0, lat 0, p2 at 1, 0 and p3 at 1, 1. Heading 1 is 0, raised to 360,
        // and heading 2 is 90. The difference of -270 becomes 90, so a left turn is positive.
        dbAngle2 = dbAngle2 - dbAngle1;
        if (dbAngle2 < -180)
                dbAngle2 += 360;
        if (dbAngle2 > 180)
                dbAngle2 -= 360;

        return dbAngle2;     
    }
    
    /**
     * Releases the streams if the object is collected without close; no footer is written in that
     * case.
     */
    @Override
    protected void finalize() throws Throwable 
    {
        super.finalize(); 
        closeQuietly();
    }
}
