/*
 * Walks the elevation control screens. A one-point inclined plane is typed in and selected, then
 * the survey screen is fed one position to check the design height and its difference. The test
 * then reloads the stored list to show the plane was saved. Last, it adds a triangle entry and
 * checks that the calculator returns null for a point outside it.
 */
package com.bratania.survey.triangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.WorkModeManager;
import com.pellatec.roadlib.tagStakeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Survey > Elevation control: a one-point inclined plane, selected and staked against. */
@RunWith(RobolectricTestRunner.class)
public class ElevationStakeoutTest {
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void onePointPlaneGivesTheDesignHeight() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().setRootPath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "p").getPath());
        assertTrue(ProjectManager.getInstance().createProject("tin", 0, "", "", "", ""));
        ElevationControlActivity list = Robolectric.buildActivity(ElevationControlActivity.class).setup().get();
        list.findViewById(R.id.button_Add).performClick();
        // Add reveals the choice of area types, and this button picks the one-point plane.
        list.newOnePointAreaButton.performClick();
        Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
        ElevationControlOnePointAreaActivity edit = Robolectric.buildActivity(ElevationControlOnePointAreaActivity.class, asked).setup().get();
        type(edit, R.id.editText_PointName, "pad");
        type(edit, R.id.editText_x, "1000");
        type(edit, R.id.editText_y, "500");
        type(edit, R.id.editText_h, "20");
        type(edit, R.id.editText_slope, "2");
        // Slope and grade are typed in percent, and the grade is read back below as the fraction
        // -0.015.
        type(edit, R.id.editText_grade, "-1.5");
        edit.findViewById(R.id.button_OK).performClick();
        assertTrue(edit.isFinishing());
        // The list gets a cancelled result with no data, yet the plane is still at position 0
        // below.
        shadowOf(list).receiveResult(asked, Activity.RESULT_CANCELED, null);
        list.setSelectedPosition(0);
        list.findViewById(R.id.button_OK).performClick();
        Intent survey = shadowOf(list).getNextStartedActivity();
        assertEquals(MainSurveyActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals(WorkMode.WORK_MODE_TRIANGLE.getValue(), survey.getIntExtra("SurveyWordModeId", -1));
        Robolectric.buildActivity(MainSurveyActivity.class, survey).setup();
        // 10 m north and 4 m east of the datum: 20 - 0.015 * 10 + 0.02 * 4 = 19.93, 0.43 above 19.5
        WorkModeManager.getInstance().feedSurveyData(1010, 504, 19.5);
        tagStakeResult r = TriangleStakeCalculator.getInstance().getStakeResult();
        assertEquals(19.93, r.getDesignHgt(), 1e-9);
        // The difference is design minus measured, 19.93 - 19.5.
        assertEquals(0.43, r.getDetalH(), 1e-9);
        // The list was written into the project on finish and reads back.
        TriangleStore store = new TriangleStore();
        store.loadDefault();
        assertEquals("pad", store.getItem(0).name);
        assertEquals(-0.015, store.getItem(0).datum.getVerticalSlope(), 1e-12);
        // A triangle entry stakes nothing outside its triangle.
        TriangleRecord t = new TriangleRecord();
        // With the second corner 10 m north and the third 10 m east, the position (20, 20) lies
        // beyond both.
        t.type = 1;
        t.triangle.setPt2North(10);
        t.triangle.setPt3East(10);
        TriangleStore.getInstance().addItem(t);
        // The triangle is entry 1 because the plane occupies entry 0.
        TriangleStakeCalculator.getInstance().selectEntry(1);
        assertNull(TriangleStakeCalculator.getInstance().calculateStake(20, 20, 0));
    }
}
