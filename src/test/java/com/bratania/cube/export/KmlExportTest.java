/*
 * Checks that KmlWriter writes XML with one placemark for each feature, XML-escaped names,
 * coordinates in longitude, latitude, height order, and a polygon ring closed on its first point.
 * It also checks that GpxWriter writes its bounds with decimal points even when the default locale
 * uses commas.
 */
package com.bratania.cube.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellatec.coordconvert.BLHCoord;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import java.util.Locale;

/** The KML writer the point export uses: one placemark per point, polygons closed on their first point. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KmlExportTest {
    private static BLHCoord blh(double lat, double lon, double h) {
        // Builds a coordinate from latitude, longitude and height in that order.
        BLHCoord c = new BLHCoord();
        c.setDLatitude(lat);
        c.setDLongitude(lon);
        c.setDAltitude(h);
        return c;
    }

    @Test
    public void pointsAndPolygonsAreWrittenAsPlacemarks() throws Exception {
        File file = File.createTempFile("pts", ".kml");
        KmlWriter kml = new KmlWriter();
        kml.openFile(file.getPath(), true);
        Feature point = new Feature(kml);
        point.setName("P1");
        point.getPoints().add(blh(39.9, 116.3, 50));
        kml.writeFeature(point);
        Feature escaped = new Feature(kml);
        // The characters <, > and & must come out as entities, or the name would break the XML.
        escaped.setName("Well <3> & gate");
        escaped.getPoints().add(blh(39.9, 116.3, 50));
        kml.writeFeature(escaped);
        Feature area = new Feature(kml);
        // With type 2 the feature is written as a polygon whose ring repeats its first point.
        area.type = 2;
        area.setName("A");
        area.getPoints().add(blh(1, 2, 0));
        area.getPoints().add(blh(1, 3, 0));
        area.getPoints().add(blh(2, 3, 0));
        kml.writeFeature(area);
        kml.close();

        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("<?xml"));
        assertTrue(text.contains("<name>P1</name>"));
        assertTrue(text, text.contains("<name>Well &lt;3&gt; &amp; gate</name>"));
        // longitude first, as KML wants
        assertTrue(text.contains("116.3000000000,39.9000000000,50.0000"));
        int from = text.indexOf("<name>A</name>");
        String polygon = text.substring(from, text.indexOf("</Placemark>", from));
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of times the first point appears. That count is 2 because the ring ends where it
        // starts.
        assertEquals(2, polygon.split("2.0000000000,1.0000000000,0.0000", -1).length - 1);
        assertTrue(text.trim().endsWith("</kml>"));
    }

    @Test
    public void gpxBoundsKeepDecimalPointsInACommaLocale() throws Exception {
        Locale was = Locale.getDefault();
        // The German locale formats decimals with commas, so this shows whether the bounds are
        // formatted independently of the locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            File file = File.createTempFile("trk", ".gpx");
            new GpxWriter(file.getPath(), "gnss", false, 30.5, 100.25, 31.5, 101.25).close();
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("<bounds minlat=\"30.50000000000\" minlon=\"100.25000000000\""));
        } finally {
            // The previous default locale is restored even if the check fails, so other tests keep
            // their number format.
            Locale.setDefault(was);
        }
    }
}
