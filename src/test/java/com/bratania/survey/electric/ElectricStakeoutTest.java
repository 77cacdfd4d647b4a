/*
 * Drives the electric work modes through their screens under Robolectric and checks the numbers
 * they compute. Each test opens a named project and builds the survey screen or the tower library.
 * It creates line W1 through the line library that screen launches. It then either feeds a
 * measured position to the shared work mode manager and reads the stake result from a singleton,
 * or taps the map and reads the dialog that follows. The tower test also goes through the tower
 * calculator and back, delivering each screen's result to the tower library by hand with
 * receiveResult.
 */
package com.bratania.survey.electric;

import static com.bratania.survey.stakeout.LineStakeoutTest.addLine;
import static com.bratania.survey.stakeout.PointStakeoutTest.openProject;
import static com.bratania.survey.stakeout.PointStakeoutTest.type;
import static com.bratania.survey.SurveyJobBase.seenText;
import static com.bratania.device.DeviceJobBase.show;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.WorkModeManager;
import com.bratania.survey.stakeout.StakeoutLineLibraryActivity;
import com.pellatec.roadlib.tagStakeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

/** Electric line survey and tower stakeout (the menu's electric dialog, items 0 and 1). */
@RunWith(RobolectricTestRunner.class)
public class ElectricStakeoutTest {
    /**
     * Stakes out a measured point against line W1, which starts at 1000/500 with chainage 100. The
     * point 996/530 lies 530 − 500 = 30 m along the line, so its mileage is 100 + 30 = 130. It
     * lies 1000 − 996 = 4 m off the line's north, giving the offset 4.
     */
    @Test
    public void electricLineSurvey() {
        openProject("power");
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), MainSurveyActivity.class)
                .putExtra("SurveyWordModeId", WorkMode.WORK_MODE_ELECTRIC_SURVEY.getValue());
        MainSurveyActivity survey = Robolectric.buildActivity(MainSurveyActivity.class, menu).setup().get();
        // The survey screen's right-hand button starts the line library; its intent is taken from
        // the shadow and built as an activity of its own.
        survey.findViewById(R.id.ShowMeasurebutton_Right_imageBtn2).performClick();
        Intent lib = shadowOf(survey).getNextStartedActivity();
        StakeoutLineLibraryActivity library = Robolectric.buildActivity(StakeoutLineLibraryActivity.class, lib).setup().get();
        addLine(library, "W1", "90", "50");
        seenText(library, "W1"); // the line's row shows its data on the drawn screen
        // Row 0 is W1, and button5 makes it the line the mode stakes against, so this must happen
        // before any survey data is fed.
        library.setSelectedPosition(0);
        library.findViewById(R.id.button5).performClick();
        // The position goes through the manager to the active electric mode, whose singleton then
        // holds the result read below.
        WorkModeManager.getInstance().feedSurveyData(996, 530, 19);
        tagStakeResult r = ElectricLineStakeout.getInstance().getStakeResult();
        assertEquals(130, r.getMileage(), 1e-9);
        assertEquals(4, r.getOffset(), 1e-9);
    }

    /** Taps the map at a line point (taps 1 s apart, so none is a double tap). */
    static void tapAt(View map, double n, double e, long time) {
        // Turns the point's north/east into the map view's pixel position, so the touch lands
        // where that point is drawn with the map's current zoom and pan.
        float[] at = MapProjector.getInstance().project(new double[] { n, e });
        // A down and an up 50 ms apart at the same pixel make one short tap.
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
    }

    /** The plan distance and height difference of two tapped line points, in the display unit (feet). */
    @Test
    public void dispersionInTheDisplayUnit() {
        openProject("span");
        MainSurveyActivity survey = Robolectric.buildActivity(MainSurveyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainSurveyActivity.class).putExtra("SurveyWordModeId", WorkMode.WORK_MODE_ELECTRIC_SURVEY.getValue())).setup().get();
        survey.findViewById(R.id.ShowMeasurebutton_Right_imageBtn2).performClick();
        Intent lib = shadowOf(survey).getNextStartedActivity();
        StakeoutLineLibraryActivity library = Robolectric.buildActivity(StakeoutLineLibraryActivity.class, lib).setup().get();
        addLine(library, "W1", "90", "50"); // from 1000/500 to 1000/550
        library.setSelectedPosition(0);
        library.findViewById(R.id.button5).performClick();
        // Lays the screen out so the map has a size before the Global button fits the line into
        // it.
        show(survey);
        survey.findViewById(R.id.ShowMeasurebutton_left_Global).performClick(); // the line fills the map
        show(survey);
        // Unit 1 makes the dialog use feet; AppContext is shared by every test, so the finally
        // block restores unit 0 even when an assertion fails.
        AppContext.getInstance().setUnit(1);
        try {
            survey.findViewById(R.id.Electric_button_dispersion).performClick();
            View map = survey.findViewById(R.id.view3d);
            tapAt(map, 1000, 500, 10000);
            tapAt(map, 1000, 550, 11000);
            // The two taps are 50 m apart in plan, which is 50 / 0.3048 ≈ 164.042 ft, and their
            // height difference is 0.0. The text is formatted with the Chinese locale, as the
            // screen's own message must be.
            assertEquals(String.format(Locale.CHINESE, survey.getString(R.string.ellectric_tool_caculate_dispersion), 50 / 0.3048, 0.0),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            AppContext.getInstance().setUnit(0);
        }
    }

    /**
     * Builds W1 from the tower library, computes leg points around the line's start with the tower
     * calculator, and stakes leg A from the survey screen in tower mode.
     */
    @Test
    public void towerFoundationStakeout() {
        openProject("tower");
        TowerStakeoutLibraryActivity towers = Robolectric.buildActivity(TowerStakeoutLibraryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TowerStakeoutLibraryActivity.class)).setup().get();
        towers.findViewById(R.id.btn_Edit).performClick();
        // The Edit button starts the line library for a result; its intent is kept so the result
        // can later be handed back to the tower library.
        Intent lib = shadowOf(towers).getNextStartedActivityForResult().intent;
        StakeoutLineLibraryActivity library = Robolectric.buildActivity(StakeoutLineLibraryActivity.class, lib).setup().get();
        addLine(library, "W1", "90", "50");
        library.findViewById(R.id.btn_back).performClick();
        // Even a cancelled result makes the tower library reload the line's points, as the listing
        // checked below shows.
        shadowOf(towers).receiveResult(lib, Activity.RESULT_CANCELED, null);
        seenText(towers, "A"); // the line's points listed on the drawn screen
        ListView points = (ListView) towers.findViewById(R.id.listViewData_Electric);
        // with their chainage: the end point lies 50 m from the start at 100
        assertEquals("150.000", ((TextView) points.getChildAt(1).findViewById(R.id.textView_Mileage)).getText().toString());
        // Clicking position 0 with no view chooses the line's first point.
        points.performItemClick(null, 0, 0); // the line's start point, the tower centre
        towers.findViewById(R.id.btn_Calculate).performClick();
        Intent calc = shadowOf(towers).getNextStartedActivityForResult().intent;
        TowerCalculateActivity calculator = Robolectric.buildActivity(TowerCalculateActivity.class, calc).setup().get();
        // A foundation 5 long and 3 wide.
        type(calculator, R.id.editText_Lenght, "5");
        type(calculator, R.id.editText_Width, "3");
        calculator.findViewById(R.id.btn_Calculate).performClick();
        seenText(calculator, "A"); // the tower's points, each at the centre's chainage
        assertEquals("100.000", ((TextView) ((ListView) calculator.findViewById(R.id.listViewData)).getChildAt(0)
                .findViewById(R.id.textView_Mileage)).getText().toString());
        calculator.findViewById(R.id.button_OK).performClick();
        // Result code 1 hands the calculated points back, and the tower library lists them at the
        // centre's chainage 100.000.
        shadowOf(towers).receiveResult(calc, 1, null);
        seenText(towers, "A");
        assertEquals("100.000", ((TextView) ((ListView) towers.findViewById(R.id.listViewData)).getChildAt(0)
                .findViewById(R.id.textView_Mileage)).getText().toString());
        towers.setSelectedPosition(0);
        towers.findViewById(R.id.btn_PointStakeout).performClick();
        Intent survey = shadowOf(towers).getNextStartedActivity();
        // The point stakeout button starts the survey screen in tower work mode.
        assertEquals(WorkMode.WORK_MODE_ELECTRIC_TOWER.getValue(), survey.getIntExtra("SurveyWordModeId", -1));
        MainSurveyActivity screen = Robolectric.buildActivity(MainSurveyActivity.class, survey).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the screen keeps the leg chosen in the library
        // Standing at 1000/500, the tower centre, makes the distance to leg A equal to that leg's
        // distance from the centre.
        WorkModeManager.getInstance().feedSurveyData(1000, 500, 20); // standing on the centre
        tagStakeResult r = ElectricStakeoutManager.getInstance().getStakeResult();
        assertEquals("A", r.getName());
        assertEquals(5, r.getDistance(), 1e-6); // leg A lies on the 5 m radius
    }
}
