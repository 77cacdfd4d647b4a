/*
 * Drives the survey-calculation tools under Robolectric, from the tap on the calculation grid to
 * the value stored in the project. Each test builds the grid activity and taps an item. It checks
 * which activity the tap starts, then builds that activity from the started intent, types
 * coordinates into its fields, presses its compute button and reads the result dialog's message.
 * The static helpers here are shared with the other tool test classes, alongside type and
 * dialogText from ToolsJobsTest. Tests that save a point must call openProject first, because
 * savedX looks names up in the open project's database.
 */
package com.bratania.tools;

import static com.bratania.tools.ToolsJobsTest.dialogText;
import static com.bratania.tools.ToolsJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The survey calculation grid and the screens it opens, run on typed values. */
@RunWith(RobolectricTestRunner.class)
public class ToolsCalculateJobsTest {
    /**
     * Creates the project that saved points go into. The main activity is set up before the
     * project manager gets its root path, and the project "calc" is created under a "projects"
     * folder in the app's files directory. The assert makes a failed creation stop the test here,
     * instead of leaving the later saves and lookups to fail.
     */
    static void openProject() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "projects");
        ProjectManager.getInstance().setRootPath(root.getPath());
        assertTrue(ProjectManager.getInstance().createProject("calc", 0, "", "", "", ""));
    }

    /**
     * Accepts the latest alert dialog with its positive button, then idles the main looper so that
     * the work posted by the click, such as the save, has run before the caller reads the
     * database.
     */
    static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A negative id means no point of that name was stored, and the assertion then reports the
     * name. The stored X is compared with the N shown in the dialog (50.000 in the four-point test
     * gives 50.0), so X holds the northing.
     */
    static double savedX(String name) {
        long id = ProjectDatabase.getInstance().getPointIdByName(name);
        assertTrue(name, id >= 0);
        return ProjectDatabase.getInstance().getPoint((int) id).getX();
    }

    /** Opens the calculation at that place of the survey-calculation grid, as the grid starts it. */
    static <T extends Activity> T fromGrid(Class<T> type, int place) {
        // Builds a fresh grid each time and clicks position place with the position also passed as
        // the id. Building type from the started intent rather than a bare one gives the screen
        // whatever extras the grid put on it.
        ToolsSurveyCalculateActivity a = Robolectric.buildActivity(ToolsSurveyCalculateActivity.class).setup().get();
        ((GridView) a.findViewById(R.id.gridview)).performItemClick(null, place, place);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void gridOfCalculationsFromTheToolsMenu() {
        openProject();
        Intent intent = ToolsJobsTest.fromToolsMenu(R.string.string_tools_survey_calculate);
        // The grid activity is built from the intent that the Tools menu starts, so it sees the
        // same extras as in the app.
        ToolsSurveyCalculateActivity a = Robolectric.buildActivity(ToolsSurveyCalculateActivity.class, intent).setup().get();
        GridView grid = a.findViewById(R.id.gridview);
        // The distance-meter item needs a GEO RTK device type and LicenseManager.enabled (off): hidden.
        assertEquals(9, grid.getAdapter().getCount());
        // getNextStartedActivity consumes the azimuth intent, so the null check below only sees
        // what the immediate second tap started.
        grid.performItemClick(null, 0, 0);
        assertEquals(ToolsAzimuthAngleActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        grid.performItemClick(null, 1, 1); // a second tap within 1.2 s is ignored
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void azimuthAndDistance() {
        ToolsAzimuthAngleActivity a = fromGrid(ToolsAzimuthAngleActivity.class, 0);
        type(a, R.id.editText_N1, "1000"); type(a, R.id.editText_E1, "2000"); type(a, R.id.editText_Z1, "5");
        type(a, R.id.editText_N2, "1030"); type(a, R.id.editText_E2, "2040"); type(a, R.id.editText_Z2, "15");
        // Without a name typed, nothing is saved here; the test reads only the message of the
        // dialog that the compute button shows.
        a.findViewById(R.id.button_jisuan).performClick();
        String t = dialogText();
        // 30/40 triangle: 50 m, azimuth atan(40/30) = 53.130102 deg = 53 07' 48.3685", dZ 10, slope 20 %, 3D sqrt(2600) = 50.990
        assertTrue(t, t.contains(" 50.000\r\n") && t.contains("053°07′48.3685″")
                && t.contains(" 10.000\r\n") && t.contains(" 20.00\r\n") && t.contains(" 50.990\r\n"));
        // Without the start height there is no height difference to show: no result.
        type(a, R.id.editText_Z1, "");
        // Clearing the shadow's dialogs first means a null latest dialog proves that the second
        // press showed none, rather than seeing the one left from the first press.
        ShadowAlertDialog.reset();
        a.findViewById(R.id.button_jisuan).performClick();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offsetAngleAndDistance() {
        ToolsOffSetAngleActivity a = fromGrid(ToolsOffSetAngleActivity.class, 1);
        type(a, R.id.editText_N1, "0"); type(a, R.id.editText_E1, "0");
        type(a, R.id.editText_N2, "100"); type(a, R.id.editText_E2, "0");
        type(a, R.id.editText_N3, "40"); type(a, R.id.editText_E3, "30");
        // The message is reduced below to its numbers: every character other than a digit, a dot
        // or a CR is dropped and each CR becomes a space, leaving the six values in the order the
        // dialog lists them.
        a.findViewById(R.id.button_jisuan).performClick();
        // P3 lies 30 right of the line P1->P2, its foot 40 from P1 and 60 from P2; 50 and
        // sqrt(60^2+30^2) = 67.082 from the ends; angle atan(30/40) = 36.870 deg.
        assertEquals("50.000 67.082 40.000 60.000 30.000 36.870",
                dialogText().replaceAll("[^\\d.\\r]", "").replace("\r", " ").trim());
    }

    @Test
    public void spaceDistance() {
        ToolsSpaceDistanceActiity a = fromGrid(ToolsSpaceDistanceActiity.class, 2);
        type(a, R.id.editText_N1, "0.0000"); type(a, R.id.editText_E1, "0.0000"); type(a, R.id.editText_Z1, "10");
        type(a, R.id.editText_N2, "0.0000"); type(a, R.id.editText_E2, "0.0036"); type(a, R.id.editText_Z2, "110");
        // Only the end of the message is checked: the straight-line distance, followed by its
        // CRLF.
        a.findViewById(R.id.button_jisuan).performClick();
        // On the equator 36" (0.01 deg) apart, heights 10 and 110: in the equator plane (a = 6378137)
        // |(a+10, 0) - ((a+110) cos 0.01deg, (a+110) sin 0.01deg)| = 1117.688.
        assertTrue(dialogText().endsWith("1117.688\r\n"));
    }

    @Test
    public void fourPointIntersectionSaved() {
        openProject();
        ToolsFourKnownPointCalculateActivity a = fromGrid(ToolsFourKnownPointCalculateActivity.class, 4);
        type(a, R.id.editText_North1, "0"); type(a, R.id.editText_East1, "0"); type(a, R.id.editText_Height1, "1");
        type(a, R.id.editText_North2, "100"); type(a, R.id.editText_East2, "100"); type(a, R.id.editText_Height2, "10");
        type(a, R.id.editText_North3, "0"); type(a, R.id.editText_East3, "100"); type(a, R.id.editText_Height3, "3");
        type(a, R.id.editText_North4, "100"); type(a, R.id.editText_East4, "0"); type(a, R.id.editText_Height4, "12");
        // No name is typed, so confirming the dialog saves the result under the name "Cal_4Pt",
        // which is looked up below.
        a.findViewById(R.id.btn_OK).performClick();
        // The diagonals of the square cross at its centre; height = (10 + 12) / 2.
        assertTrue(dialogText().startsWith("N: 50.000\nE: 50.000\nH: 11.000"));
        ok();
        assertEquals(50.0, savedX("Cal_4Pt"), 1e-6);
        // Parallel lines do not intersect: no dialog.
        a = Robolectric.buildActivity(ToolsFourKnownPointCalculateActivity.class).setup().get();
        for (int id : new int[]{R.id.editText_North1, R.id.editText_East1, R.id.editText_North2, R.id.editText_North3, R.id.editText_North4}) type(a, id, "0");
        type(a, R.id.editText_East2, "10"); type(a, R.id.editText_East3, "5"); type(a, R.id.editText_East4, "15");
        ShadowAlertDialog.reset();
        a.findViewById(R.id.btn_OK).performClick();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void onePointAzimuthDistanceSaved() {
        openProject();
        ToolsOnePointLineAngleCalculateActivity a = fromGrid(ToolsOnePointLineAngleCalculateActivity.class, 8);
        type(a, R.id.editText_North1, "1000"); type(a, R.id.editText_East1, "2000"); type(a, R.id.editText_Height1, "50");
        // L1 is the distance and L2 the azimuth in degrees. An azimuth of 90 points due east, so E
        // grows from 2000 to 2100 and N stays 1000.
        type(a, R.id.editText_L1, "100"); type(a, R.id.editText_L2, "90");
        a.findViewById(R.id.btn_OK).performClick();
        // 100 m due east.
        assertTrue(dialogText().startsWith("N: 1000.000\nE: 2100.000\nH: 50.000"));
        ok();
        assertEquals(1000.0, savedX("Cal_1PtDirectionDistance"), 1e-6);
    }

    /**
     * Grid positions 5, 6 and 7 open the same screen in modes 0, 1 and 2 (two distances, two
     * angles, distance and angle). The heights are fixed at 10 and 12, and the helper returns
     * after pressing OK so that the caller can read the dialog and confirm it.
     */
    static ToolsTwoPointCalculateActivity twoPoint(int mode, String n1, String e1, String n2, String e2, String l1, String l2) {
        ToolsTwoPointCalculateActivity a = fromGrid(ToolsTwoPointCalculateActivity.class, 5 + mode);
        type(a, R.id.editText_North1, n1); type(a, R.id.editText_East1, e1); type(a, R.id.editText_Height1, "10");
        type(a, R.id.editText_North2, n2); type(a, R.id.editText_East2, e2); type(a, R.id.editText_Height2, "12");
        type(a, R.id.editText_L1, l1); type(a, R.id.editText_L2, l2);
        a.findViewById(R.id.btn_OK).performClick();
        return a;
    }

    @Test
    public void twoPointIntersectionsSaved() {
        openProject();
        // Two distances: circles of 5 m around (0,0) and (0,8) meet at (3,4) and (-3,4); the
        // point left of the line from 1 to 2 is kept. Library points without an id are saved as aux points.
        ToolsTwoPointCalculateActivity a = twoPoint(0, "0", "0", "0", "8", "5", "5");
        type(a, R.id.editText_NewPtName, "X1");
        // Each library button starts a picker for its side. The picker is answered with result
        // code 10, a name and coordinates, and the heights are 8 + 2 × side, so 10 and 12,
        // matching the typed ones and giving the mean 11.
        for (int side = 1; side <= 2; side++) {
            a.findViewById(side == 1 ? R.id.btn_from_lib1 : R.id.btn_from_lib2).performClick();
            Intent back = new Intent().putExtra("point_N", 0.0).putExtra("point_E", side == 1 ? 0.0 : 8.0).putExtra("point_Z", 8.0 + 2 * side);
            // The intent that the library button started is taken off the shadow and answered
            // directly, so no picker screen is built.
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 10, back.putExtra("point_name", "A" + side));
        }
        a.findViewById(R.id.btn_OK).performClick();
        assertTrue(dialogText().startsWith("N: 3.000\nE: 4.000\nH: 11.000"));
        ok();
        assertEquals(3.0, savedX("X1"), 1e-6);
        // A2 did not exist before, so finding it at N 0 shows that the library point was saved
        // along with the result.
        assertEquals(0.0, savedX("A2"), 1e-6);
        // ParamF8, the second selected column of the first CalcPtInfo row, holds 5, the value
        // typed for both distances.
        android.database.Cursor c = ProjectDatabase.getInstance().getDatabase().rawQuery("select ParamF7, ParamF8 from CalcPtInfo", null);
        assertTrue(c.moveToFirst());
        assertEquals(5.0, c.getDouble(1), 1e-9);
        c.close();
        // Two angles of 45 deg on the base (0,0)-(0,10) meet at (5,5).
        twoPoint(1, "0", "0", "0", "10", "45", "45");
        assertTrue(dialogText().startsWith("N: 5.000\nE: 5.000\nH: 11.000"));
        ok();
        assertEquals(5.0, savedX("Cal_2Pt2Angle"), 1e-6);
        // Distance 5 turned 90 deg right of (0,0)->(10,0), laid off from point 2: (10,5), height of point 2.
        twoPoint(2, "0", "0", "10", "0", "5", "90");
        assertTrue(dialogText().startsWith("N: 10.000\nE: 5.000\nH: 12.000"));
        ok();
        assertEquals(10.0, savedX("Cal__2PtDistanceAngle"), 1e-6);
    }

    @Test
    public void twoDistancesWithTypedAuxPoints() {
        openProject();
        // Position 5 is the two-distance mode, filled in by hand here instead of through twoPoint,
        // so that the point names can be typed first.
        ToolsTwoPointCalculateActivity a = fromGrid(ToolsTwoPointCalculateActivity.class, 5);
        type(a, R.id.editText_NewPtName, "X2"); type(a, R.id.editText_Aux1Name, "T1"); type(a, R.id.editText_Aux2Name, "T2");
        type(a, R.id.editText_North1, "0"); type(a, R.id.editText_East1, "0"); type(a, R.id.editText_Height1, "10");
        type(a, R.id.editText_North2, "0"); type(a, R.id.editText_East2, "10"); type(a, R.id.editText_Height2, "12");
        // Circles of 3 and 4 m around points 10 m apart do not meet: no result.
        type(a, R.id.editText_L1, "3"); type(a, R.id.editText_L2, "4");
        ShadowAlertDialog.reset();
        a.findViewById(R.id.btn_OK).performClick();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // Aux points typed by hand are saved with the result, and their ids recorded.
        type(a, R.id.editText_L1, "6"); type(a, R.id.editText_L2, "8");
        a.findViewById(R.id.btn_OK).performClick();
        ok();
        // T2 was typed at N 0, E 10, so finding it with X 0 shows that the typed aux point was
        // stored.
        assertEquals(0.0, savedX("T2"), 1e-6);
        // ParamI1 of the saved calculation row holds the database id of aux point T1.
        android.database.Cursor c = ProjectDatabase.getInstance().getDatabase().rawQuery("select ParamI1 from CalcPtInfo", null);
        assertTrue(c.moveToFirst());
        assertEquals(ProjectDatabase.getInstance().getPointIdByName("T1"), c.getLong(0));
        c.close();
    }

    @Test
    public void areaOfPointsImportedFromFile() throws Exception {
        openProject();
        File csv = new File(ProjectManager.getInstance().getAppCoordinateDir(), "area.csv");
        csv.getParentFile().mkdirs();
        // Rows are name, N, E, H. "short,1" has too few fields, and ar2 carries an extra trailing
        // field that still lets it be read.
        java.nio.file.Files.write(csv.toPath(), "ar1,0,0,1\r\nar2,10,20,1,c\r\nshort,1\r\nar3,0,20,1\r\nar4,10,0,1\r\n".getBytes());
        Intent intent = ToolsJobsTest.fromToolsMenu(R.string.main_menu_tools_area);
        ToolsAreaCalculateActivity a = Robolectric.buildActivity(ToolsAreaCalculateActivity.class, intent).setup().get();
        // The import button starts a file chooser for a result. It is answered with code 2 and the
        // CSV's path under "RootPath", and the activity then starts the point-selection screen.
        a.findViewById(R.id.btn_Import).performClick();
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(asked, 2, new Intent().putExtra("RootPath", csv.getPath()));
        // The file's points (the short line skipped) join the project's in the selection screen;
        // filtered by name, all shown are checked.
        Intent select = shadowOf(a).getNextStartedActivityForResult().intent;
        ToolsAreaCalculateAddPointActivity s = Robolectric.buildActivity(ToolsAreaCalculateAddPointActivity.class, select).setup().get();
        // The name checkbox makes the key typed next filter by name, so only the ar points stay
        // listed before Check All.
        s.findViewById(R.id.checkbox_name).performClick();
        type(s, R.id.edit_key, "ar");
        s.findViewById(R.id.btn_CheckAll).performClick();
        s.findViewById(R.id.btn_OK).performClick();
        // The selection screen's own result code and intent are handed back to the area screen, as
        // the framework would deliver them.
        shadowOf(a).receiveResult(select, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // The file's order crosses itself; moving the third point up makes it the rectangle 10 x 20.
        android.widget.ListView list = a.findViewById(R.id.listViewData);
        // Row 2 is ar3 at (0,20). Moving it up one place gives the order (0,0), (0,20), (10,20),
        // (10,0): 10 × 20 = 200 and 2 × (10 + 20) = 60.
        list.performItemClick(null, 2, 2);
        a.findViewById(R.id.btn_Up).performClick();
        a.findViewById(R.id.btn_Calculate).performClick();
        String text = dialogText();
        // area 200, perimeter 60
        assertTrue(text, text.contains("200.000") && text.contains("60.000"));
    }

    @Test
    public void inputHubOpensLibraries() throws InterruptedException {
        ToolsInputManageActivity a = Robolectric.buildActivity(ToolsInputManageActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gridview);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each tap waits 1.21 s, so that no tap falls within 1.2 s of the previous one.
            Thread.sleep(1210);
            grid.performItemClick(null, i, i);
            String c = shadowOf(a).getNextStartedActivity().getComponent().getClassName();
            // Only the simple class name is kept, after the last dot.
            opened.add(c.substring(c.lastIndexOf('.') + 1));
        }
        // Road and curve libraries are offered only in the default language (app_language_type "0").
        assertEquals("[PointLibraryActivity, StakeoutLineLibraryActivity]", opened.toString());
    }
}
