package com.bratania.survey.stakeout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.AddPointActivity;
import com.bratania.project.data.PointLibraryActivity;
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

/** Survey > Point stakeout: a point typed into the point library, staked from a set position. */
@RunWith(RobolectricTestRunner.class)
public class PointStakeoutTest {
    public static void openProject(String name) {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().setRootPath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "p").getPath());
        ProjectManager.getInstance().createProject(name, 0, "", "", "", "");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the main screen's "create a project"
    }

    public static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void stakesTheSelectedPoint() {
        openProject("pts");
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), PointLibraryActivity.class).putExtra("PointLibraryFlag", 0);
        PointLibraryActivity library = Robolectric.buildActivity(PointLibraryActivity.class, menu).setup().get();
        library.findViewById(R.id.btn_tl).performClick();
        Intent add = shadowOf(library).getNextStartedActivityForResult().intent;
        AddPointActivity editor = Robolectric.buildActivity(AddPointActivity.class, add).setup().get();
        type(editor, R.id.et_name, "P1");
        type(editor, R.id.et_x, "1000");
        type(editor, R.id.et_y, "500");
        type(editor, R.id.et_h, "20");
        editor.findViewById(R.id.btn_l).performClick();
        shadowOf(library).receiveResult(add, 0, shadowOf(editor).getResultIntent());
        library.setSelectedPosition(0);
        library.findViewById(R.id.btn_l).performClick();
        Intent survey = shadowOf(library).getNextStartedActivity();
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_POINT.getValue(), survey.getIntExtra("SurveyWordModeId", -1));
        Robolectric.buildActivity(MainSurveyActivity.class, survey).setup();
        WorkModeManager.getInstance().feedSurveyData(997, 504, 19.5);
        tagStakeResult r = StakeoutPointManager.getInstance().getResult();
        assertEquals("P1", r.getName());
        assertEquals(3, r.getDetalN(), 1e-9);
        assertEquals(-4, r.getDetalE(), 1e-9);
        assertEquals(0.5, r.getDetalH(), 1e-9);
        assertEquals(5, r.getDistance(), 1e-9);
    }
}
