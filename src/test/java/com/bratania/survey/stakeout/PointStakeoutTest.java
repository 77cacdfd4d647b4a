/*
 * Tests point stakeout against the demo receiver set up by the base class. A target is typed into
 * the point library a few metres from the first fix and staked, then the engine's deltas are
 * polled until they match the live position. openProject and type are shared helpers that the line
 * and peg tests import statically, so changing them affects those tests too. A second test opens
 * the record page from the stakeout screen and checks that the offset panel is hidden for an
 * ordinary fix.
 */
package com.bratania.survey.stakeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
import com.bratania.device.DeviceJobBase;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.AddPointActivity;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.record.PointRecordBase;
import com.bratania.survey.record.RecordPointActivity;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.tagStakeResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Survey > Point stakeout: a point typed into the point library, staked from the demo receiver's live position. */
public class PointStakeoutTest extends DeviceJobBase {
    public static void openProject(String name) {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        // Projects are created under folder p in the app's files directory.
        ProjectManager.getInstance().setRootPath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "p").getPath());
        ProjectManager.getInstance().createProject(name, 0, "", "", "", "");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the main screen's "create a project"
    }

    public static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void stakesTheSelectedPointFromTheReceiverPosition() throws Exception {
        connectDemo();
        xyhCoord fix = LocationManager2.getInstance().getXyhCoord();
        // the target, beside the first fix (to the millimetre, as typed)
        double n = Math.rint(fix.getDx() * 1000) / 1000 + 3, e = Math.rint(fix.getDy() * 1000) / 1000 - 4, h = 20.5;
        Intent menu = new Intent(main, PointLibraryActivity.class).putExtra("PointLibraryFlag", 0);
        PointLibraryActivity library = Robolectric.buildActivity(PointLibraryActivity.class, menu).setup().get();
        library.findViewById(R.id.btn_tl).performClick();
        Intent add = shadowOf(library).getNextStartedActivityForResult().intent;
        AddPointActivity editor = Robolectric.buildActivity(AddPointActivity.class, add).setup().get();
        type(editor, R.id.et_name, "P1");
        type(editor, R.id.et_x, String.valueOf(n));
        type(editor, R.id.et_y, String.valueOf(e));
        type(editor, R.id.et_h, String.valueOf(h));
        editor.findViewById(R.id.btn_l).performClick();
        // Result code 0 returns the new point to the library, where it becomes entry 0.
        shadowOf(library).receiveResult(add, 0, shadowOf(editor).getResultIntent());
        library.setSelectedPosition(0);
        // This button starts the survey screen for the selected point without a result request.
        library.findViewById(R.id.btn_l).performClick();
        Intent survey = shadowOf(library).getNextStartedActivity();
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_POINT.getValue(), survey.getIntExtra("SurveyWordModeId", -1));
        Robolectric.buildActivity(MainSurveyActivity.class, survey).setup();
        // the survey screen hands each new fix of the receiver to the engine: deltas = target - live position
        waitFor(() -> {
            tagStakeResult r = StakeoutPointManager.getInstance().getResult();
            xyhCoord now = LocationManager2.getInstance().getXyhCoord();
            return r != null && Math.abs(r.getDetalN() - (n - now.getDx())) < 1e-6
                    && Math.abs(r.getDetalE() - (e - now.getDy())) < 1e-6
                    && Math.abs(r.getDetalH() - (h - now.getDh())) < 1e-6
                    && Math.abs(r.getDistance() - Math.hypot(r.getDetalN(), r.getDetalE())) < 1e-6;
        });
        assertEquals("P1", StakeoutPointManager.getInstance().getResult().getName());
    }

    /** The record page of a plain fix (no distance meter shot) shows no offset panel. */
    @Test
    public void recordPageOfAPlainFixHasNoOffset() throws Exception {
        connectDemo();
        MainSurveyActivity survey = Robolectric.buildActivity(MainSurveyActivity.class, new Intent(main, MainSurveyActivity.class)
                .putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_POINT.getValue())).setup().get();
        survey.findViewById(R.id.ShowMeasurebutton_RightRecord).performClick();
        // The record page is started asynchronously, so the test polls for it, then waits for a
        // current point before building the page so it has a fix to show.
        waitFor(() -> shadowOf(survey).peekNextStartedActivity() != null);
        Intent record = shadowOf(survey).getNextStartedActivity();
        waitFor(() -> PointRecordBase.getInstance().hasCurrentPoint());
        RecordPointActivity screen = Robolectric.buildActivity(RecordPointActivity.class, record).setup().get();
        waitFor(() -> ((TextView) screen.findViewById(R.id.textView_recordpoint3)).getText().length() > 0);
        // isShown is only true for a view that is attached and visible, so without showing the
        // activity the hidden-panel check would pass for any layout.
        show(screen);
        assertFalse(screen.findViewById(R.id.linearLayout_LaicaOffsetPoint).isShown());
    }
}
