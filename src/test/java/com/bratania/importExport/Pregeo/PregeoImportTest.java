/*
 * Writes Pregeo DAT text to a temporary file and parses it with PregeoParser through an
 * ExportContext. It checks the resulting point list, how records merge, and which result codes
 * malformed or empty files get. One test drives the data import screen under Robolectric and reads
 * the points and covariance rows back from the project database. Another test resets and reloads
 * the province and comune catalogs from the app assets and queries them.
 */
package com.bratania.importExport.Pregeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemType;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.project.dataimport.mcProjectDataImportActivity;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pregeo DAT parsing and the province and comune lists the Pregeo export screen offers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PregeoImportTest {
    /**
     * JUnit 4 builds a new test instance for each test method, so every test gets a fresh activity
     * to use as the parser and catalog context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The parser is returned through out[0] because the method already returns the parse result.
     * Each call replaces out[0], so getResult afterwards reads the latest parse.
     */
    private ParseResult parse(String text, PregeoParser[] out) throws Exception {
        File f = File.createTempFile("pregeo", ".dat");
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        ExportContext ctx = new ExportContext();
        ctx.activity = activity;
        ctx.fileName = f.getPath();
        out[0] = new PregeoParser(ctx);
        return out[0].parse();
    }

    @Test
    public void recordsBecomePointsAndBadFilesAreRefused() throws Exception {
        PregeoParser[] p = new PregeoParser[1];
        // The BASE and P1 coordinates are chosen so the sums can be checked below. The two type 8
        // records for P2 are meant to merge into one point.
        String dat = "0|head|\n9|x|\n1|BASE|4000000,1000000,4800000|1.5|base [VRS]|\n"
                + "2|P1|1.5,-2,0.25|1,0,0,1,0,1|PDOP=1.8|1.6|pt|\n"
                + "8|P2|300.5|200.25|1|plan|\n8|P2|15.5|1|height|\n";
        assertEquals(ParseResult.pirOk, parse(dat, p));
        PregeoPointList pts = p[0].getResult();
        // The list holds BASE, P1 and a single merged P2.
        assertEquals(3, pts.size());
        PregeoPoint base = (PregeoPoint) pts.get(0);
        assertEquals("BASE", base.name);
        // The note "base [VRS]" keeps only "base", so the bracketed part is dropped.
        assertEquals("base", base.heightNote);
        PregeoPoint p1 = pts.findLastById("2|GPS");
        assertEquals(base, p1.previous);
        // The P1 vector is added to the preceding base: 4000000 + 1.5 = 4000001.5 and 1000000 - 2
        // = 999998.
        assertEquals(4000001.5, p1.gpsCoords.x, 1e-9);
        assertEquals(999998, p1.gpsCoords.y, 1e-9);
        // The pdop value comes from the PDOP=1.8 field, and the accuracy from the 1.6 field after
        // it.
        assertEquals(1.8, p1.pdop, 1e-9);
        assertEquals(1.6, p1.accuracy, 1e-9);
        // The plan and the altitude record of P2 merge into one point.
        PregeoPoint p2 = pts.findLastByIdAndCode("8|P+A", "p2");
        assertEquals(15.5, p2.planCoords.z, 1e-9);
        assertEquals("plan", p2.heightNote);
        assertEquals("height", p2.planNote);
        assertEquals(300.5, p2.planCoords.x, 1e-9);
        // The same point with its altitude record first ends with the same plan coordinates.
        assertEquals(ParseResult.pirOk, parse("0|head|\n9|x|\n8|P2|15.5|1|height|\n8|P2|300.5|200.25|1|plan|\n", p));
        p2 = p[0].getResult().findLastByIdAndCode("8|P+A", "P2");
        assertEquals(300.5, p2.planCoords.x, 1e-9);
        assertEquals(200.25, p2.planCoords.y, 1e-9);

        // A type 9 record before the type 0 header makes the file invalid.
        assertEquals(ParseResult.pirInvalidFileFormat, parse("9|x|\n0|head|\n", p));
        // A type 2 vector with no type 1 base before it is refused as a bad file.
        assertEquals(ParseResult.pirInvalidFileFormat, parse("0|h|\n9|x|\n2|P1|1,2,3|1,0,0,1,0,1|PDOP=1|1|n|\n", p));
        // An empty file gets its own result code, distinct from an invalid format.
        assertEquals(ParseResult.pirFileIsEmpty, parse("", p));
    }

    /** Imported on the data import screen: each point keeps its own GPS id and its own covariance row. */
    @Test
    @Config(application = com.bratania.cube.TestCubeApplication.class)
    public void importedPointsEachKeepTheirOwnIdAndCovariance() throws Exception {
        Robolectric.buildActivity(com.bratania.cube.MainNavigationActivity.class).setup();
        ProjectManager.getInstance().createProject("PGI", CoordinateSystemType.SYSTEM_TYPE_LOCAL.getValue(),
                "op", "S321", "", "2026-12-16 09:00:00");
        // The DAT file is placed in the project's app input folder, creating the folder if it is
        // absent.
        File dat = new File(ProjectManager.getInstance().getAppInputDir(), "geo.dat");
        dat.getParentFile().mkdirs();
        Files.write(dat.toPath(), ("0|head|\n9|x|\n1|BASE|4000000,1000000,4800000|1.5|base [VRS]|\n"
                + "2|P1|1.5,-2,0.25|1,0,0,1,0,1|PDOP=1.8|1.6|pt|\n2|P2|3,1,0.5|2,0,0,2,0,2|PDOP=1.8|1.6|pt|\n").getBytes("UTF-8"));
        mcProjectDataImportActivity imp = Robolectric.buildActivity(mcProjectDataImportActivity.class).setup().get();
        // the screen's last-used format; its spinner has no Pregeo entry
        Field format = mcProjectDataImportActivity.class.getDeclaredField("selectedFormat");
        format.setAccessible(true);
        format.setInt(null, mcProjectDataImportActivity.pregeoFormatId);
        // Open starts a file picker for a result. The test answers it with a RootPath extra
        // pointing at the DAT file.
        imp.findViewById(R.id.btn_Open).performClick();
        shadowOf(imp).receiveResult(shadowOf(imp).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("RootPath", dat.getPath()));
        // OK runs the import into the project database created above.
        imp.findViewById(R.id.btn_ok).performClick();

        ProjectDatabase db = ProjectDatabase.getInstance();
        // Each point's remark holds its GPS id, which also keys its Covariance row.
        String id1 = db.getPoint((int) db.getPointIdByName("P1")).getRemark();
        String id2 = db.getPoint((int) db.getPointIdByName("P2")).getRemark();
        assertNotEquals(id1, id2);
        assertNotEquals(id1, db.getPoint((int) db.getPointIdByName("BASE")).getRemark());
        // P2's covariance starts with 2, whereas P1's starts with 1, so Covxx equal to 2 shows the
        // row belongs to P2.
        Cursor c = db.getDatabase().rawQuery("select Covxx from Covariance where ID=?;", new String[] { id2 });
        assertTrue(c.moveToNext());
        assertEquals(2, c.getDouble(0), 1e-9);
        // Only one row has P2's id, so its covariance was not stored twice.
        assertFalse(c.moveToNext());
        c.close();
    }

    @Test
    public void aNumberWithADecimalCommaIsRefusedAsABadFile() throws Exception {
        PregeoParser[] p = new PregeoParser[1];
        // A decimal comma in "15,5" makes the whole file invalid instead of being read as a
        // number.
        assertEquals(ParseResult.pirInvalidFileFormat, parse("0|head|\n9|x|\n8|P2|15,5|1|height|\n", p));
    }

    @Test
    public void provincesAndComuniComeFromTheAssets() {
        // The static loaded flags are cleared so that init reads the assets again with this test's
        // activity.
        ProsigleCatalog.loaded = ComuneDatabase.loaded = false; // an earlier test's app may have loaded them
        ProsigleCatalog.init(activity);
        ComuneDatabase.init(activity);
        ArrayList provinces = ProsigleCatalog.getInstance().listKeys(activity);
        assertEquals("BARI", provinces.get(0));
        // The province name is matched regardless of case and returns its code.
        assertEquals("RM", ProsigleCatalog.getInstance().lookup(activity, "roma"));
        // An unknown province gives an empty string, not null.
        assertEquals("", ProsigleCatalog.getInstance().lookup(activity, "ATLANTIDE"));
        ArrayList comuni = ComuneDatabase.getInstance().getComuni(activity, "ROMA", false);
        assertEquals(1, comuni.size());
        // Each comune entry is the name followed by its code in the form "NAME (<code>)".
        assertEquals("ROMA (<H501>)", comuni.get(0));
        // With true, the call accepts the province code MI and lists MILANO first.
        assertEquals("MILANO (<F205>)", ComuneDatabase.getInstance().getComuni(activity, "MI", true).get(0));
        assertEquals(0, ComuneDatabase.getInstance().getComuni(activity, "ATLANTIDE", false).size());
    }
}
