/*
 * Drives the curve stakeout screens end to end under Robolectric. There is no real activity stack,
 * so each test builds every activity from the intent its predecessor started and hands results
 * back by hand with receiveResult. The stakeout list starts the curve library, the library starts
 * the line editor and later the stakeout settings, and only then does the library's own result
 * reach the list. The tests share the project opened by openProject and the singletons
 * StakeoutRoadController, WorkModeManager and AppContext, so the feet unit is reset in a finally
 * block.
 */
package com.bratania.survey.curve;

import static com.bratania.survey.stakeout.PointStakeoutTest.openProject;
import static com.bratania.survey.stakeout.PointStakeoutTest.type;
import static com.bratania.survey.SurveyJobBase.seenText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.WorkModeManager;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Curve stakeout (no menu item; started with the dispatch's intent): a line from the curve library, staked at a node. */
@RunWith(RobolectricTestRunner.class)
public class CurveStakeoutTest {
    /**
     * A line from N 0 to N 100 at chainage 0, pegged every 20 m, is staked at its third node
     * against a fix fed straight into the work mode.
     */
    @Test
    public void nodeOfALineCurve() {
        openProject("curves");
        CurveStakeoutListActivity list = Robolectric.buildActivity(CurveStakeoutListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CurveStakeoutListActivity.class)).setup().get();
        list.findViewById(R.id.button1).performClick();
        // The click only records an intent started for result, and the library is then built from
        // that intent.
        Intent libIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        CurveLibraryActivity library = Robolectric.buildActivity(CurveLibraryActivity.class, libIntent).setup().get();
        library.findViewById(R.id.button_Add).performClick();
        library.onItemSelected(1, 0, null); // curve type dialog: straight line
        Intent add = shadowOf(library).getNextStartedActivityForResult().intent;
        EditCurveItemLineActivity edit = Robolectric.buildActivity(EditCurveItemLineActivity.class, add).setup().get();
        type(edit, R.id.edit_CurveName, "C1");
        type(edit, R.id.edit_Mileage, "0");
        type(edit, R.id.edit_StartNorth, "0");
        type(edit, R.id.edit_StartEast, "0");
        type(edit, R.id.edit_EndNorth, "100");
        type(edit, R.id.edit_EndEast, "0");
        edit.findViewById(R.id.button_OK).performClick();
        // Passes the editor's result intent back to the library as result code 10, which stands in
        // for the editor finishing under a real stack.
        shadowOf(library).receiveResult(add, 10, shadowOf(edit).getResultIntent());
        seenText(library, "C1"); // listed on the drawn screen
        library.setSelectedPosition(0);
        library.findViewById(R.id.button_Select).performClick();
        // Select does not return at once: it first opens the stakeout settings for the chosen
        // curve.
        Intent set = shadowOf(library).getNextStartedActivityForResult().intent;
        CurveStakeoutSettingActivity setting = Robolectric.buildActivity(CurveStakeoutSettingActivity.class, set).setup().get();
        type(setting, R.id.editText_Interval, "20");
        setting.findViewById(R.id.btn_ok).performClick();
        shadowOf(library).receiveResult(set, 30, shadowOf(setting).getResultIntent());
        // Only after the settings result has reached the library does the library hold a result
        // the list can load.
        shadowOf(list).receiveResult(libIntent, 20, shadowOf(library).getResultIntent());
        seenText(list, "20.000"); // the node at chainage 20 lies 20 m north: its row shows its data
        list.setSelectedPosition(2); // nodes at 0, 20, 40, ...
        list.findViewById(R.id.button4).performClick();
        Intent survey = shadowOf(list).getNextStartedActivity();
        // The survey screen learns its mode only from the SurveyWordModeId extra, and -1 marks a
        // missing extra.
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_CURVE.getValue(), survey.getIntExtra("SurveyWordModeId", -1));
        Robolectric.buildActivity(MainSurveyActivity.class, survey).setup();
        // This is a fix 37 m along the northward line and 4 m east of it. Its projected chainage
        // is 37, and the offsets to node 40 are 40 − 37 = 3 north and 0 − 4 = −4 east, so the
        // deltas run from the fix to the node.
        WorkModeManager.getInstance().feedSurveyData(37, 4, 0);
        tagStakeResult r = StakeoutRoadController.getInstance().getStakeResult();
        assertEquals(40, StakeoutRoadController.getInstance().getCurrentNode().getMileage(), 1e-9);
        assertEquals(37, r.getMileage(), 1e-6);
        assertEquals(3, r.getDetalN(), 1e-6);
        assertEquals(-4, r.getDetalE(), 1e-6);
    }

    /** Adds a straight curve from N 0 to N 100 at chainage 1000 through the library's editor, and leaves the library. */
    private static void addLine(String name) {
        // The library is built from a fresh intent, not from the list, so it is opened only to
        // edit and save.
        CurveLibraryActivity library = Robolectric.buildActivity(CurveLibraryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CurveLibraryActivity.class)).setup().get();
        library.findViewById(R.id.button_Add).performClick();
        library.onItemSelected(1, 0, null); // curve type dialog: straight line
        Intent add = shadowOf(library).getNextStartedActivityForResult().intent;
        EditCurveItemLineActivity edit = Robolectric.buildActivity(EditCurveItemLineActivity.class, add).setup().get();
        type(edit, R.id.edit_CurveName, name);
        type(edit, R.id.edit_Mileage, "1000");
        type(edit, R.id.edit_StartNorth, "0");
        type(edit, R.id.edit_StartEast, "0");
        type(edit, R.id.edit_EndNorth, "100");
        type(edit, R.id.edit_EndEast, "0");
        edit.findViewById(R.id.button_OK).performClick();
        shadowOf(library).receiveResult(add, 10, shadowOf(edit).getResultIntent());
        library.finish(); // leaving the library saves it
    }

    /** Opens the stakeout list and loads the library's first curve into it at 20 m pegs. */
    private static CurveStakeoutListActivity loadFirstCurve(String name) {
        // Repeats the selection path of nodeOfALineCurve against the first curve in the saved
        // library, and seenText fails early if the name was not kept.
        CurveStakeoutListActivity list = Robolectric.buildActivity(CurveStakeoutListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CurveStakeoutListActivity.class)).setup().get();
        list.findViewById(R.id.button1).performClick();
        Intent libIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        CurveLibraryActivity library = Robolectric.buildActivity(CurveLibraryActivity.class, libIntent).setup().get();
        seenText(library, name);
        library.setSelectedPosition(0);
        library.findViewById(R.id.button_Select).performClick();
        Intent set = shadowOf(library).getNextStartedActivityForResult().intent;
        CurveStakeoutSettingActivity setting = Robolectric.buildActivity(CurveStakeoutSettingActivity.class, set).setup().get();
        type(setting, R.id.editText_Interval, "20");
        setting.findViewById(R.id.btn_ok).performClick();
        shadowOf(library).receiveResult(set, 30, shadowOf(setting).getResultIntent());
        shadowOf(list).receiveResult(libIntent, 20, shadowOf(library).getResultIntent());
        return list;
    }

    /**
     * The comma in the name is the case under test. The project is reopened after saving so the
     * library is read back from storage, and the line's geometry must still hold.
     */
    @Test
    public void curveNamedWithACommaKeepsItsDataWhenTheProjectReopens() {
        openProject("curves");
        addLine("C1, north");
        ProjectManager.getInstance().openProject("curves");
        loadFirstCurve("C1, north");
        tagStakeNode node = new tagStakeNode();
        // Index 1 is the second node: start chainage 1000 plus one 20 m interval gives 1020, which
        // lies 20 m north of the start at N 0.
        StakeoutRoadController.getInstance().GetRoadNodeItem(1, node);
        assertEquals(1020, node.getMileage(), 1e-9);
        assertEquals(20, node.getNorth(), 1e-9);
        assertEquals(0, node.getEast(), 1e-9);
    }

    @Test
    public void pegInFeetWithinTheShownRange() {
        openProject("curves");
        // AppContext is a singleton shared across tests, so the finally block puts back metres
        // whatever the test's outcome.
        AppContext.getInstance().setUnit(1); // feet
        try {
            addLine("C1");
            CurveStakeoutListActivity list = loadFirstCurve("C1"); // 1000 m to 1100 m: 3280.84 ft to 3608.92 ft
            list.findViewById(R.id.button2).performClick();
            Intent pegIntent = shadowOf(list).getNextStartedActivityForResult().intent;
            CurveAddPegActivity peg = Robolectric.buildActivity(CurveAddPegActivity.class, pegIntent).setup().get();
            // 3400 ft lies inside the range of 3280.84 to 3608.92 ft, so the peg is expected to
            // reach the confirm dialog.
            type(peg, R.id.editText_Mileage, "3400");
            peg.findViewById(R.id.button_OK).performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(peg.getString(R.string.dialog_message_stakeout_this_point),
                    shadowOf(confirm).getMessage().toString());
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the work that the dialog's button posted to the main looper before the peg
            // screen's result is read.
            shadowOf(Looper.getMainLooper()).idle();
            // Unlike the fixed codes above, this passes on the peg screen's own result code, so
            // the list sees whatever the confirmation set.
            shadowOf(list).receiveResult(pegIntent, shadowOf(peg).getResultCode(), shadowOf(peg).getResultIntent());
            // The peg chainage is typed in feet but held in metres: 3400 × 0.3048 = 1036.32 m.
            assertEquals(3400 * 0.3048, StakeoutRoadController.getInstance().getCurrentNode().getMileage(), 1e-6);
        } finally {
            AppContext.getInstance().setUnit(0);
        }
    }
}
