/*
 * Tests CsvImporter.importCsv by writing CSV text to a temporary file, setting up a CsvLoader with
 * the column layout, and checking the PointRecords placed in the import context, for grid and
 * geographic layouts.
 */
package com.bratania.project.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bratania.importExport.csv.ColumnType;
import com.bratania.importExport.csv.CsvLoader;
import com.bratania.importExport.csv.LoadResult;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** CSV point import: CsvImporter with the loader columns the import screen sets for each layout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CsvImportTest {

    /**
     * columns come in pairs, a type (0 for string, any other value float) and a code passed to
     * addColumn; an odd count throws on the missing partner.
     */
    private ImportContext load(int format, char sep, String text, int... columns) throws Exception {
        File f = File.createTempFile("pts", ".csv");
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        CsvLoader loader = new CsvLoader();
        loader.setSeparator(sep);
        for (int i = 0; i < columns.length; i += 2) {
            loader.addColumn(columns[i] == 0 ? ColumnType.dtString : ColumnType.dtFloat, columns[i + 1]);
        }
        ImportContext ctx = new ImportContext();
        // The importer gets a real, set-up activity in the context.
        ctx.activity = Robolectric.buildActivity(Activity.class).setup().get();
        ctx.filePath = f.getPath();
        ctx.formatCode = format;
        ctx.loader = loader;
        ctx.sourceId = 0;
        // Every call must load successfully; the tests only vary the layout and text.
        assertEquals(LoadResult.loadCSVOk, CsvImporter.importCsv(ctx));
        return ctx;
    }

    @Test
    public void gridAndGeographicLayoutsGiveThePoints() throws Exception {
        // E,N file: the point without an easting is left out.
        ImportContext ctx = load(CsvImporter.gridEnCode, ',', "P1,500.5,1000.25,12.5,kerb\n\nP2,,1001,3\nP3,501,1002,,\n",
                0, 1, 1, 10, 1, 11, 1, 12, 0, 2);
        // Three data lines and a blank one give two points: P2 has no easting and is dropped.
        assertEquals(2, ctx.points.size());
        PointRecord p = (PointRecord) ctx.points.get(0);
        assertEquals("P1", p.name);
        assertEquals("kerb", p.remark);
        assertEquals(500.5, p.easting, 1e-9);
        assertEquals(1000.25, p.northing, 1e-9);
        assertEquals(12.5, p.gridHeight, 1e-9);
        // P3's empty height becomes NaN rather than 0.
        assertTrue(Double.isNaN(((PointRecord) ctx.points.get(1)).gridHeight));

        // N,E file with ';': the first number is the northing.
        p = (PointRecord) load(CsvImporter.gridNeCode, ';', "A;2000;300;1\n", 0, 1, 1, 11, 1, 10, 1, 12, 0, 2).points.get(0);
        assertEquals(2000, p.northing, 1e-9);
        assertEquals(300, p.easting, 1e-9);

        // Degrees-minutes-seconds: 30.1530 is 30°15'30".
        p = (PointRecord) load(CsvImporter.geogDmsCode, ',', "G,30.1530,120.3000,15\n", 0, 1, 1, 20, 1, 21, 1, 22, 0, 2).points.get(0);
        // 30 + 15/60 + 30/3600 = 30.258333.
        assertEquals(30.258333333, p.latitude, 1e-8);
        // 120.3000 is 120°30'00", i.e. 120.5.
        assertEquals(120.5, p.longitude, 1e-8);

        // Geocentric X,Y,Z on the equator at longitude 90°E.
        p = (PointRecord) load(CsvImporter.geogXyzCode, ',', "X,0,6378237,0\n", 0, 1, 1, 30, 1, 31, 1, 32, 0, 2).points.get(0);
        assertEquals(0, p.latitude, 1e-8);
        assertEquals(90, p.longitude, 1e-8);
        // 6378237 − 100 = 6378137, the equatorial radius, so the point lies 100 m above the
        // ellipsoid.
        assertEquals(100, p.ellipsoidalHeight, 1e-3);
    }
}
