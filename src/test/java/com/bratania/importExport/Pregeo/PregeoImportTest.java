package com.bratania.importExport.Pregeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import java.io.File;
import java.io.FileWriter;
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
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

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
        String dat = "0|head|\n9|x|\n1|BASE|4000000,1000000,4800000|1.5|base [VRS]|\n"
                + "2|P1|1.5,-2,0.25|1,0,0,1,0,1|PDOP=1.8|1.6|pt|\n"
                + "8|P2|300.5|200.25|1|plan|\n8|P2|15.5|1|height|\n";
        assertEquals(ParseResult.pirOk, parse(dat, p));
        PregeoPointList pts = p[0].getResult();
        assertEquals(3, pts.size());
        PregeoPoint base = (PregeoPoint) pts.get(0);
        assertEquals("BASE", base.name);
        assertEquals("base", base.heightNote);
        PregeoPoint p1 = pts.findLastById("2|GPS");
        assertEquals(base, p1.previous);
        assertEquals(4000001.5, p1.gpsCoords.x, 1e-9);
        assertEquals(999998, p1.gpsCoords.y, 1e-9);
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

        assertEquals(ParseResult.pirInvalidFileFormat, parse("9|x|\n0|head|\n", p));
        assertEquals(ParseResult.pirInvalidFileFormat, parse("0|h|\n9|x|\n2|P1|1,2,3|1,0,0,1,0,1|PDOP=1|1|n|\n", p));
        assertEquals(ParseResult.pirFileIsEmpty, parse("", p));
    }

    @Test
    public void aNumberWithADecimalCommaIsRefusedAsABadFile() throws Exception {
        PregeoParser[] p = new PregeoParser[1];
        assertEquals(ParseResult.pirInvalidFileFormat, parse("0|head|\n9|x|\n8|P2|15,5|1|height|\n", p));
    }

    @Test
    public void provincesAndComuniComeFromTheAssets() {
        ProsigleCatalog.loaded = ComuneDatabase.loaded = false; // an earlier test's app may have loaded them
        ProsigleCatalog.init(activity);
        ComuneDatabase.init(activity);
        ArrayList provinces = ProsigleCatalog.getInstance().listKeys(activity);
        assertEquals("BARI", provinces.get(0));
        assertEquals("RM", ProsigleCatalog.getInstance().lookup(activity, "roma"));
        assertEquals("", ProsigleCatalog.getInstance().lookup(activity, "ATLANTIDE"));
        ArrayList comuni = ComuneDatabase.getInstance().getComuni(activity, "ROMA", false);
        assertEquals(1, comuni.size());
        assertEquals("ROMA (<H501>)", comuni.get(0));
        assertEquals("MILANO (<F205>)", ComuneDatabase.getInstance().getComuni(activity, "MI", true).get(0));
        assertEquals(0, ComuneDatabase.getInstance().getComuni(activity, "ATLANTIDE", false).size());
    }
}
