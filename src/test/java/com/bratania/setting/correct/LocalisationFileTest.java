/*
 * Drives the parameter conversion screens under Robolectric against shared singletons. Each test
 * first calls openProject to get a new project with every transform step off, an empty control
 * point library and convert mode 0. It then fills the CoordConvertManager library, either directly
 * or by opening a file. File choosing is simulated by taking the list screen's next
 * started-for-result intent and answering it with result code 2 and a "RootPath" extra naming the
 * file. Results are read from the fitted system in GetCalculateCoordinateSystem, or by converting
 * a source point with CoordinateSystemManager once the fit has been applied.
 */
package com.bratania.setting.correct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.ControlLibraryData;
import com.bratania.cube.config.ConvertConfig;
import com.bratania.cube.CoordConvertManager;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.ProjectManager;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.xyhCoord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * Adjust > Parameter conversion: control points saved as .COT, opened again, fitted and applied to
 * the project under a name; seven parameters fitted back from points made with them.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalisationFileTest {
    @Test
    public void savedPointsOpenAgainAndTheFitIsApplied() {
        // openProject switches every step of the system off, so blhToXyh below gives plain grid
        // coordinates and each known point is that grid point plus a fixed shift.
        MainNavigationActivity main = openProject("locf");
        CoordConvertManager store = CoordConvertManager.getInstance();
        double[][] blh = {{45.10, 9.20, 40}, {45.12, 9.25, 42}, {45.15, 9.21, 45}};
        // Example: for (45.10, 9.20, 40) with grid (x, y, h), the known point is (x + 10, y - 20,
        // h + 1.5), so a good fit reproduces the same shift at all three points.
        for (double[] p : blh) {   // known = grid + (10, -20, 1.5)
            xyhCoord g = CoordinateSystemManager.getInstance().blhToXyh(p[0], p[1], p[2]);
            ControlLibraryData d = new ControlLibraryData();
            d.setStrKnownName("K"); d.setDKnownx(g.getDx() + 10); d.setDKnowny(g.getDy() - 20); d.setDKnownh(g.getDh() + 1.5);
            d.setStrSourceName("S"); d.setDSourceB(p[0]); d.setDSourceL(p[1]); d.setDSourceH(p[2]);
            // With both flags set, each point takes part in both the plane fit and the height fit.
            d.setBUsePlane(true); d.setBUseHeight(true);
            store.ControlCoordinateLibrary_Add(d);
        }
        TransformParameterActivity list = Robolectric.buildActivity(TransformParameterActivity.class,
                new Intent(main, TransformParameterActivity.class)).setup().get();
        // The file goes into the project's export directory, so saving and opening below use the
        // same path.
        File cot = new File(ProjectManager.getInstance().getAppExportDir(), "site.COT");
        list.findViewById(R.id.btn_cr).performClick();   // save as, the file chooser answers with the typed name
        // Answers the save chooser: the intent comes from the list screen's queue, and the reply
        // carries result code 2 and the chosen path in "RootPath".
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 2, new Intent().putExtra("RootPath", cot.getPath()));
        assertTrue(cot.exists());
        // Emptying the library before the open means the size check afterwards can only pass if
        // the three points were read back from the file.
        store.ControlCoordinateLibrary_RemoveAll();
        list.findViewById(R.id.btn_cl).performClick();   // open
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 2, new Intent().putExtra("RootPath", cot.getPath()));
        assertEquals(3, store.ControlCoordinateLibrary_GetSize());

        // The fit screen is started for result; building it from that intent with setup runs it
        // through creation as the app would.
        list.findViewById(R.id.btn_l).performClick();
        Intent result = shadowOf(list).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(TransformParameterResultActivity.class, result).setup();
        // Closing asks for confirmation. Idling the main looper after each click runs the posted
        // dialog work before the next step reads it.
        list.findViewById(R.id.button_close_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The name prompt is answered with RESULT_OK and "site" under "VALUE", and that name is
        // checked on the applied system below.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("VALUE", "site"));
        // The list finishes only after the name is given and the fit is applied.
        assertTrue(list.isFinishing());
        // the project's coordinate system now maps each source point onto its known point
        xyhCoord c = CoordinateSystemManager.getInstance().blhToXyh(45.12, 9.25, 42);
        ControlLibraryData d = new ControlLibraryData();
        // Index 1 holds the second point (45.12, 9.25, 42), the one just converted, so its known
        // coordinates must match within a millimetre.
        store.ControlCoordinateLibrary_GetAt(1, d);
        assertEquals(d.getDKnownx(), c.getDx(), 1e-3);
        assertEquals(d.getDKnowny(), c.getDy(), 1e-3);
        assertEquals(d.getDKnownh(), c.getDh(), 1e-3);
        assertEquals("site", CoordinateSystemManager.getInstance().toParameter().getStrName());
    }

    @Test
    public void sevenParametersComeBackFromTheirControlPoints() {
        MainNavigationActivity main = openProject("seven");
        CoordinateSystemManager cs = CoordinateSystemManager.getInstance();
        // The control points are made with seven parameters switched on: a shift of (85, -42, 31),
        // small rotations and a scale term of 4e-6.
        CoordinateSystem_SevenParameter known = cs.getSevenPar();   // the known parameters make the control points
        known.setBUse(true); known.setDdX(85); known.setDdY(-42); known.setDdZ(31);
        known.setDRX(3e-4); known.setDRY(-2e-4); known.setDRZ(5e-4); known.setDK(4e-6);
        cs.updateConverter();
        CoordConvertManager store = CoordConvertManager.getInstance();
        // Four points, one raised to 145, so the fit is not done on points that all have nearly
        // the same height.
        double[][] blh = {{45.10, 9.20, 40}, {45.16, 9.28, 42}, {45.21, 9.19, 145}, {45.13, 9.33, 41}};
        for (double[] p : blh) {
            xyhCoord g = cs.blhToXyh(p[0], p[1], p[2]);
            ControlLibraryData d = new ControlLibraryData();
            d.setDKnownx(g.getDx()); d.setDKnowny(g.getDy()); d.setDKnownh(g.getDh());
            d.setDSourceB(p[0]); d.setDSourceL(p[1]); d.setDSourceH(p[2]);
            d.setBUsePlane(true); d.setBUseHeight(true);
            store.ControlCoordinateLibrary_Add(d);
        }
        // Turning the parameters off again leaves known points that were made with them and plain
        // source B, L, H, so the fit has to recover all seven values.
        known.setBUse(false);
        cs.updateConverter();
        TransformParameterActivity list = Robolectric.buildActivity(TransformParameterActivity.class,
                new Intent(main, TransformParameterActivity.class)).setup().get();
        list.findViewById(R.id.btn_tr).performClick();   // settings: seven parameters only, Bursa
        TransformParameterSettingActivity settings = Robolectric.buildActivity(TransformParameterSettingActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((GeoDropDownSpinner) settings.findViewById(R.id.geo_spinner_transform_type)).selectByValue(2);
        ((GeoDropDownSpinner) settings.findViewById(R.id.geo_spinner_seven_mode)).selectByValue(0);
        // Confirming the settings screen stores the chosen mode, which the next line reads back as
        // 2.
        settings.findViewById(R.id.btn_l).performClick();
        assertEquals(2, ConvertConfig.getInstance().getNConvertMode());
        // This click runs the fit; the result is read straight from GetCalculateCoordinateSystem,
        // without the result screen.
        list.findViewById(R.id.btn_l).performClick();
        CoordinateSystem_SevenParameter fit = store.GetCalculateCoordinateSystem().getSevenPar();
        assertTrue(fit.getBUse());
        // Each tolerance is well below the value it checks, so a near-zero or wrong-sign fit
        // fails.
        assertEquals(85, fit.getDdX(), 0.05);
        assertEquals(-42, fit.getDdY(), 0.05);
        assertEquals(31, fit.getDdZ(), 0.05);
        assertEquals(3e-4, fit.getDRX(), 1e-6);
        assertEquals(-2e-4, fit.getDRY(), 1e-6);
        assertEquals(5e-4, fit.getDRZ(), 1e-6);
        assertEquals(4e-6, fit.getDK(), 1e-8);
    }

    @Test
    public void pointsOpenFromALocFileWrittenOnOneLine() throws Exception {
        MainNavigationActivity main = openProject("locx");
        File loc = new File(ProjectManager.getInstance().getAppExportDir(), "site.loc");
        // The whole file is one line of nested record elements: an outer record holding the units
        // and one inner record, K1, with Local_X, Local_Y, Lat and Lon and no heights.
        java.nio.file.Files.write(loc.toPath(), ("<record><value Name=\"Units\" Value=\"Geo, Decimal Degrees, Metric\"/>"
                + "<record ID=\"K1\"><value Name=\"Local_X\" Value=\"500.5\"/><value Name=\"Local_Y\" Value=\"1000.25\"/>"
                + "<value Name=\"Lat\" Value=\"45.1\"/><value Name=\"Lon\" Value=\"9.2\"/></record></record>").getBytes("UTF-8"));
        TransformParameterActivity list = Robolectric.buildActivity(TransformParameterActivity.class,
                new Intent(main, TransformParameterActivity.class)).setup().get();
        list.findViewById(R.id.btn_cl).performClick();   // open
        // Opening goes through the same chooser reply as saving: result code 2 with the path in
        // "RootPath".
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 2, new Intent().putExtra("RootPath", loc.getPath()));
        CoordConvertManager store = CoordConvertManager.getInstance();
        assertEquals(1, store.ControlCoordinateLibrary_GetSize());
        ControlLibraryData d = new ControlLibraryData();
        store.ControlCoordinateLibrary_GetAt(0, d);
        // Local_X 500.5 is expected in the known y field and Lat 45.1 in the source B field.
        assertEquals(500.5, d.getDKnowny(), 1e-9);
        assertEquals(45.1, d.getDSourceB(), 1e-9);
    }

    /** A new project with its system's plane, height and correction steps off and convert mode 0, whatever earlier jobs set. */
    static MainNavigationActivity openProject(String name) {
        // The main activity is built first; the project root is a "p" folder under the app's files
        // directory, and createProject must report success.
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        ProjectManager.getInstance().setRootPath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "p").getPath());
        assertTrue(ProjectManager.getInstance().createProject(name, 0, "", "", "", ""));
        // Takes the new project's parameters, switches off the seven, four, height fitting,
        // vertical and correction steps, and applies them, so later grid coordinates carry no
        // leftover transform.
        CoordinateSystem_Parameter p = CoordinateSystemManager.getInstance().toParameter();
        p.getSevenPar().setBUse(false); p.getFourPar().setBUse(false); p.getHeightFittingPar().setBUse(false);
        p.getVerPar().setBUse(false); p.getCorrectPar().setBUse(false);
        CoordinateSystemManager.getInstance().applyParameter(p);
        // Emptying the library keeps control points added by an earlier test out of this one.
        CoordConvertManager.getInstance().ControlCoordinateLibrary_RemoveAll();
        ConvertConfig.getInstance().setNConvertMode(0);   // a new project keeps the last one
        return main;
    }
}
