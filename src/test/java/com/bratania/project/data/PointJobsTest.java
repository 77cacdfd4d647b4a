/*
 * Exercises the point library, the data view, point import and the base and screen point save
 * screens through Robolectric, in the way the Project and Tools menus start them. Each test opens
 * a fresh local-system project, adds points through screens or straight through ProjectDatabase,
 * and then reads them back from the database or from the StakeoutPointManager singleton. List
 * loads and searches finish asynchronously, so waitFor polls a condition while draining the main
 * looper. Results between screens are passed by hand: the intent a screen started is used to
 * launch the next screen, and that screen's result is fed back with receiveResult.
 */
package com.bratania.project.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.base.AngleConverter;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemType;
import com.bratania.project.ProjectManager;
import com.bratania.setting.correct.CorrectForMarkPointActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.stakeout.StakeoutPointManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Surveyed points and the point library, through the screens the Project and Tools menus start. */
@RunWith(RobolectricTestRunner.class)
public class PointJobsTest {
    /**
     * setup() runs the activity through create, start and resume; a null intent becomes an
     * explicit one for the class.
     */
    static <T extends Activity> T start(Class<T> c, Intent i) {
        if (i == null) i = new Intent(RuntimeEnvironment.getApplication(), c);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Drains the looper so the dialog is showing, presses its positive button, and drains again so
     * the posted work runs.
     */
    static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 10 seconds, draining the looper and sleeping 20 ms each round; for example,
     * a condition that becomes true on the third round returns after about 60 ms. The final assert
     * reports a timeout as a test failure.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!condition.call() && System.currentTimeMillis() < end);
        assertTrue(condition.call());
    }

    /** Adds a point through the library's Add button and the add screen; returns its stored row. */
    static SurveyPoint addPoint(PointLibraryActivity lib, String name, int coordType, String x, String y, String h) {
        lib.findViewById(R.id.btn_tl).performClick();
        // The Add button starts AddPointActivity, which is launched with that intent; the
        // coordinate type is the spinner position.
        AddPointActivity add = start(AddPointActivity.class, shadowOf(lib).getNextStartedActivity());
        ((Spinner) add.findViewById(R.id.sp_coor)).setSelection(coordType);
        type(add, R.id.et_name, name);
        type(add, R.id.et_x, x);
        type(add, R.id.et_y, y);
        type(add, R.id.et_h, h);
        type(add, R.id.et_code, "kerb");
        add.findViewById(R.id.btn_l).performClick();
        assertTrue(add.isFinishing());
        // The result intent carries the point as the Serializable extra PointNode; it is read
        // again by id so the caller sees the stored row.
        SurveyPoint p = (SurveyPoint) shadowOf(add).getResultIntent().getSerializableExtra("PointNode");
        return ProjectDatabase.getInstance().getPoint(p.getId());
    }

    /** Searches the library for the keyword as typed into its search box; returns when the list shows the result. */
    static void search(PointLibraryActivity lib, String keyword) throws Exception {
        // The current list object is kept so the wait can tell when the search has replaced it
        // with a new list.
        Object shown = lib.pointNodes;
        type(lib, R.id.editText_select, keyword);
        lib.findViewById(R.id.btn_search).performClick();
        // The wait ends only when a new list is in place and the adapter count equals that list's
        // size.
        waitFor(() -> lib.pointNodes != shown && lib.getCount() == lib.pointNodes.size());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void openProject(String name) {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        // Metres are set because AppContext is shared and another test may leave feet selected.
        com.bratania.cube.config.AppContext.getInstance().setUnit(0); // metres, whatever an earlier test chose
        // The project is created directly with the local coordinate system and fixed operator,
        // instrument and date strings.
        ProjectManager.getInstance().createProject(name, CoordinateSystemType.SYSTEM_TYPE_LOCAL.getValue(),
                "op", "S321", "", "2026-12-16 09:00:00");
    }

    @Test
    public void pointLibraryAddsPicksAndDeletesPoints() throws Exception {
        openProject("JDLib");
        PointLibraryActivity lib = start(PointLibraryActivity.class, null);
        // Coordinate type 0 stores the first value as X and the second as Y, which is the east
        // value returned below.
        SurveyPoint p = addPoint(lib, "K1", 0, "3000000.5", "500100.25", "12.5");
        assertEquals("K1", p.getName());
        assertEquals("kerb", p.getCode());
        assertEquals(3000000.5, p.getX(), 1e-6);
        assertEquals(500100.25, p.getY(), 1e-6);

        // picked by another screen (flag 1): the point comes back with its coordinates
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), PointLibraryActivity.class);
        // Flag 1 turns the library into a picker that returns the chosen point to its caller.
        pick.putExtra("PointLibraryFlag", 1);
        lib = start(PointLibraryActivity.class, pick);
        final PointLibraryActivity l = lib;
        waitFor(() -> l.getCount() == 1);
        ListView list = lib.findViewById(R.id.listViewData);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        lib.findViewById(R.id.btn_l).performClick();
        // A pick is returned with result code 10 and extras point_name and point_E, the stored Y.
        assertEquals(10, shadowOf(lib).getResultCode());
        assertEquals("K1", shadowOf(lib).getResultIntent().getStringExtra("point_name"));
        assertEquals(500100.25, shadowOf(lib).getResultIntent().getDoubleExtra("point_E", 0), 1e-6);

        // a surveyed point (its GPS record's id is its remark), picked on the mark-point correction screen (flag 2):
        // its latitude and longitude come back into the screen's fields
        SurveyPoint s = new SurveyPoint();
        s.setName("S1");
        s.setPointType(1);
        s.setRemark("G1");
        ProjectDatabase.getInstance().insertPoint(s);
        com.bratania.survey.record.HostPosData gps = new com.bratania.survey.record.HostPosData();
        gps.recordId = "G1";
        // The GPS record is marked valid with latitude 45.5 and longitude 9.25.
        gps.point.setValid(true);
        gps.point.getBlh().setDLatitude(45.5);
        gps.point.getBlh().setDLongitude(9.25);
        ProjectDatabase.getInstance().insertGpsCoordinate(gps);
        CorrectForMarkPointActivity mark = start(CorrectForMarkPointActivity.class, null);
        // button_currentPoint starts the library for a result, and the test launches it with that
        // same intent.
        mark.findViewById(R.id.button_currentPoint).performClick();
        Intent known = shadowOf(mark).getNextStartedActivityForResult().intent;
        final PointLibraryActivity l1 = start(PointLibraryActivity.class, known);
        waitFor(() -> l1.getCount() == 2);
        // Row 0 is S1, since it was added after K1.
        shadowOf((ListView) l1.findViewById(R.id.listViewData)).performItemClick(0); // newest first
        l1.findViewById(R.id.btn_l).performClick();
        shadowOf(mark).receiveResult(known, shadowOf(l1).getResultCode(), shadowOf(l1).getResultIntent());
        // Both fields show the values formatted by AngleConverter.formatAngle with 0 and 6 as
        // arguments.
        assertEquals(AngleConverter.formatAngle(45.5, 0, 6), ((TextView) mark.findViewById(R.id.editText_correct_B)).getText().toString());
        assertEquals(AngleConverter.formatAngle(9.25, 0, 6), ((TextView) mark.findViewById(R.id.editText_correct_L)).getText().toString());

        // point stakeout from the library (flag 0): the survey screen opens on the chosen point of the two
        pick.putExtra("PointLibraryFlag", 0);
        final PointLibraryActivity l0 = start(PointLibraryActivity.class, pick);
        waitFor(() -> l0.getCount() == 2);
        // Searching for K1 and then for an empty keyword must not add points to the stake list
        // twice.
        search(l0, "K1");
        search(l0, ""); // searched, then cleared: the stake list still holds each point once
        // Row 1 is K1, since newest is first; btn_l then starts the survey screen in point
        // stakeout mode.
        shadowOf((ListView) l0.findViewById(R.id.listViewData)).performItemClick(1);
        l0.findViewById(R.id.btn_l).performClick();
        Intent survey = shadowOf(l0).getNextStartedActivity();
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_POINT.getValue(), survey.getIntExtra("SurveyWordModeId", -1));
        // The stake list holds both points, and the current node is K1 with east 500100.25.
        assertEquals(2, StakeoutPointManager.getInstance().GetStakeNodeCount());
        assertEquals("K1", StakeoutPointManager.getInstance().getCurrentNode().getName());
        assertEquals(500100.25, StakeoutPointManager.getInstance().getCurrentNode().getEast(), 1e-6);

        // S1 edited to S2 and K1 deleted, each found by a search: the stake list then holds S2 alone
        lib = start(PointLibraryActivity.class, null);
        final PointLibraryActivity l2 = lib;
        waitFor(() -> l2.getCount() == 2);
        search(lib, "S1");
        shadowOf((ListView) lib.findViewById(R.id.listViewData)).performItemClick(0);
        // btn_tcl starts the editor for a result on the selected S1, and the rename to S2 is
        // handed back with result code 0.
        lib.findViewById(R.id.btn_tcl).performClick();
        Intent edit = shadowOf(lib).getNextStartedActivityForResult().intent;
        AddPointActivity editor = start(AddPointActivity.class, edit);
        type(editor, R.id.et_name, "S2");
        editor.findViewById(R.id.btn_l).performClick();
        shadowOf(lib).receiveResult(edit, 0, shadowOf(editor).getResultIntent());
        search(lib, "K1");
        shadowOf((ListView) lib.findViewById(R.id.listViewData)).performItemClick(0);
        // btn_tr deletes the selected K1 once the dialog is confirmed.
        lib.findViewById(R.id.btn_tr).performClick();
        confirm();
        assertTrue(!ProjectDatabase.getInstance().hasPointNamed("K1"));
        search(lib, "S2");
        shadowOf((ListView) lib.findViewById(R.id.listViewData)).performItemClick(0);
        // Staking S2 after the edit and delete must leave S2 as the only stake node.
        lib.findViewById(R.id.btn_l).performClick();
        assertEquals(1, StakeoutPointManager.getInstance().GetStakeNodeCount());
        assertEquals("S2", StakeoutPointManager.getInstance().getCurrentNode().getName());
    }

    @Test
    public void dataViewListsEditsAndDeletesSurveyedPoints() throws Exception {
        openProject("JDView");
        // Coordinate type 1 is used with latitude- and longitude-like values and height 15.
        addPoint(start(PointLibraryActivity.class, null), "S1", 1, "30.1530", "120.3000", "15");
        ProjectDataViewActivity view = start(ProjectDataViewActivity.class, null);
        waitFor(() -> view.getCount() == 1);
        ListView list = view.findViewById(R.id.listViewData);
        shadowOf(list).populateItems();
        // populateItems makes row views exist, so the first row's name view can be read.
        assertEquals("S1", ((TextView) list.getChildAt(0).findViewById(R.id.point_name_temp)).getText().toString());
        shadowOf(list).performItemClick(0);

        // detail
        view.findViewById(R.id.btn_l).performClick();
        // btn_l opens the detail screen, and its first row shows the point name.
        PointDetailActivity detail = start(PointDetailActivity.class, shadowOf(view).getNextStartedActivity());
        ListView rows = detail.findViewById(R.id.lv_test);
        assertEquals("S1", rows.getAdapter().getItem(0).toString());

        // rename and recode
        view.findViewById(R.id.btn_cl).performClick();
        PointEditActivity edit = start(PointEditActivity.class, shadowOf(view).getNextStartedActivity());
        type(edit, R.id.point_name, "S1a");
        type(edit, R.id.code, "tree");
        // antenna height: the point's heights move by the change of the computed antenna height
        SurveyPoint before = ProjectDatabase.getInstance().getPoint(((SurveyPoint) view.items.get(0)).getId());
        edit.findViewById(R.id.l_ah).performClick();
        EditPointAntennalHeightActivity ah = start(EditPointAntennalHeightActivity.class, shadowOf(edit).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // 1.5 is typed into the first field, and the second field shows the computed antenna
        // height, which must exceed 1.
        type(ah, R.id.edittext1, "1.5");
        double antenna = Double.parseDouble(((TextView) ah.findViewById(R.id.edittext2)).getText().toString());
        ah.findViewById(R.id.button4).performClick();
        SurveyPoint after = ProjectDatabase.getInstance().getPoint(before.getId());
        assertTrue(antenna > 1);
        // Height and angle each drop by exactly the computed antenna height.
        assertEquals(before.getHeight() - antenna, after.getHeight(), 1e-6);
        assertEquals(before.getAngle() - antenna, after.getAngle(), 1e-6);

        // btn_l saves the new name and code, so S1a is now in the database.
        edit.findViewById(R.id.btn_l).performClick();
        assertTrue(ProjectDatabase.getInstance().hasPointNamed("S1a"));

        // The edit result is fed back to the data view, which reloads until row 0 shows S1a.
        shadowOf(view).receiveResult(shadowOf(view).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> "S1a".equals(((SurveyPoint) view.items.get(0)).getName()));
        // delete: the row is marked deleted and leaves the list
        view.findViewById(R.id.btn_cr).performClick();
        confirm();
        assertEquals(0, ProjectDatabase.getInstance().getControlPoints("").size());
    }

    /** A point file (LF line ends) imported in a format put together by tapping the field names (each twice: picked, then added). */
    @Test
    public void pointsAreImportedInATappedFormat() throws Exception {
        openProject("JDImp");
        java.io.File file = new java.io.File(ProjectManager.getInstance().getAppInputDir(), "pts.txt");
        file.getParentFile().mkdirs();
        // Comma-separated rows of name, east, north, height and code, each ending in a lone LF.
        java.nio.file.Files.write(file.toPath(), "Q1,200.5,100.25,3.5,kerb\nQ2,201,101,4,kerb\n".getBytes());
        InputPointLibraryForDefineFormatActivity a = start(InputPointLibraryForDefineFormatActivity.class, null);
        // Each label is tapped twice, once to pick it and once to add it, so the format is name,
        // east, north, height, code.
        for (int id : new int[] {R.id.textView_define_name, R.id.textView_define_east, R.id.textView_define_north,
                R.id.textView_define_height, R.id.textView_define_code})
            for (int tap = 0; tap < 2; tap++)
                com.bratania.device.DeviceJobBase.tapShown(a, id);
        a.findViewById(R.id.btn_ok).performClick();
        // The picker's result is faked with code 2 and a RootPath extra naming the file.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 2, new Intent().putExtra("RootPath", file.getPath()));
        SurveyPoint p = ProjectDatabase.getInstance().getPoint((int) ProjectDatabase.getInstance().getPointIdByName("Q1"));
        assertEquals(100.25, p.getX(), 1e-6);   // north
        // The second column, east, is stored as Y.
        assertEquals(200.5, p.getY(), 1e-6);
        assertEquals("kerb", p.getCode());
        // lines that end in LF alone are each a point
        assertEquals(101, ProjectDatabase.getInstance().getPoint((int) ProjectDatabase.getInstance().getPointIdByName("Q2")).getX(), 1e-6);
    }

    @Test
    public void aDeletedPointIsNotFoundByItsCode() throws Exception {
        openProject("JDSrch");
        PointLibraryActivity lib = start(PointLibraryActivity.class, null);
        SurveyPoint p = addPoint(lib, "K1", 0, "100", "200", "3");
        // The point is deleted directly by id and name before the search.
        ProjectDatabase.getInstance().deletePoint(p.getId(), "K1");
        // The search is by the code kerb, which addPoint gave the point.
        search(lib, "kerb");
        assertEquals(0, lib.getCount());
    }

    @Test
    public void baseAndScreenPointsAreSaved() throws Exception {
        openProject("JDSave");
        // as the base setup's save button starts it
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SaveBasePointActivity.class);
        // The base latitude, longitude and height come as the extras Base_B, Base_L and Base_H.
        i.putExtra("Base_B", 45.5);
        i.putExtra("Base_L", 9.25);
        i.putExtra("Base_H", 103.4);
        SaveBasePointActivity base = start(SaveBasePointActivity.class, i);
        base.findViewById(R.id.btn_l).performClick();
        // as the survey screen's picked point starts it
        i = new Intent(RuntimeEnvironment.getApplication(), ScreenPointSaveActivity.class);
        i.putExtra("point_name", "SC1");
        // point_N is stored as X and point_E as Y, and the code extra is kept.
        i.putExtra("point_N", 5000.25);
        i.putExtra("point_E", 700.5);
        i.putExtra("point_code", "fence");
        start(ScreenPointSaveActivity.class, i).findViewById(R.id.btn_l).performClick();

        // The base point is saved under the name Base_, with latitude in raw X, longitude in raw
        // Y, and height in the angle field.
        SurveyPoint b = ProjectDatabase.getInstance().getPoint((int) ProjectDatabase.getInstance().getPointIdByName("Base_"));
        assertEquals(45.5, b.getRawX(), 1e-6);
        assertEquals(9.25, b.getRawY(), 1e-6);
        assertEquals(103.4, b.getAngle(), 1e-6);
        SurveyPoint sc = ProjectDatabase.getInstance().getPoint((int) ProjectDatabase.getInstance().getPointIdByName("SC1"));
        assertEquals(5000.25, sc.getX(), 1e-6);
        assertEquals(700.5, sc.getY(), 1e-6);
        assertEquals("fence", sc.getCode());
    }

    @Test
    public void pointsTypedInFeetAreSavedInMetres() throws Exception {
        openProject("JDFeet");
        // Unit 1 is set only for the two saves, and the finally block restores metres for later
        // tests.
        com.bratania.cube.config.AppContext.getInstance().setUnit(1);
        try {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), SaveBasePointActivity.class);
            i.putExtra("Base_H", 103.4);
            start(SaveBasePointActivity.class, i).findViewById(R.id.btn_l).performClick();
            i = new Intent(RuntimeEnvironment.getApplication(), ScreenPointSaveActivity.class);
            i.putExtra("point_name", "SCF");
            i.putExtra("point_N", 5000.25);
            start(ScreenPointSaveActivity.class, i).findViewById(R.id.btn_l).performClick();
        } finally {
            com.bratania.cube.config.AppContext.getInstance().setUnit(0);
        }
        ProjectDatabase db = ProjectDatabase.getInstance();
        // The values given as extras are expected back unchanged, to within 1e-3, after saving
        // with unit 1 set.
        assertEquals(103.4, db.getPoint((int) db.getPointIdByName("Base_")).getAngle(), 1e-3);
        assertEquals(5000.25, db.getPoint((int) db.getPointIdByName("SCF")).getX(), 1e-3);
    }
}
