/*
 * Checks LandformRecorder's solution quality test against one set of limits. A null epoch, a
 * solution below the required status, an HRMS at or over its limit, or a differential age over its
 * limit each return a message. A passing epoch returns an empty string.
 */
package com.bratania.survey.record;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.PointConfig;
import com.pellatec.parse.GnssSolutionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The limits an epoch must meet before a point is recorded from it (first failing check wins). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordLimitsTest {

    /**
     * Builds a valid epoch with the given solution, HRMS and differential age (stored as its
     * delay).
     */
    static RecordPoint epoch(GnssSolutionStatus solution, double hrms, int age) {
        RecordPoint p = new RecordPoint();
        p.setValid(true);
        p.setSolutionStatus(solution);
        p.setHrms(hrms);
        p.setDelay(age);
        return p;
    }

    @Test
    public void epochsOutsideTheLimitsAreRefused() {
        Activity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get(); // messages come from it
        LandformRecorder recorder = new LandformRecorder(main);
        recorder.limits = new PointConfig();
        recorder.limits.solutionStatus = GnssSolutionStatus.ST_FRTK_FIX;
        recorder.limits.hrmsLimit = 0.03;
        recorder.limits.delayLimit = 2;

        // With no epoch, the no-GPS-data text comes back before any limit is tested.
        assertEquals(main.getString(R.string.toast_no_gps_data), recorder.checkSolutionQuality(null));
        // A DGPS solution is refused for its status, even though its HRMS of 0.01 and age of 1 are
        // within the limits.
        assertEquals(main.getString(R.string.prompt_record_not_in_float),
                recorder.checkSolutionQuality(epoch(GnssSolutionStatus.ST_DGPS_FIX, 0.01, 1)));
        // the HRMS must stay below its limit; the age may reach its own
        assertEquals("HRMS over 0.030", recorder.checkSolutionQuality(epoch(GnssSolutionStatus.ST_RTK_FIX, 0.03, 1)));
        // A float RTK fix meets the required status exactly. The RTK-fix epochs on either side are
        // refused only for HRMS and age, so an RTK fix passes the status check too.
        assertEquals("", recorder.checkSolutionQuality(epoch(GnssSolutionStatus.ST_FRTK_FIX, 0.0299, 2)));
        assertEquals("Differential age over 2 s", recorder.checkSolutionQuality(epoch(GnssSolutionStatus.ST_RTK_FIX, 0.01, 3)));
        // a zero limit is no limit
        recorder.limits.hrmsLimit = 0;
        // With the HRMS limit at 0, an HRMS of 5.0 passes, and an age of 0 is within 2.
        assertEquals("", recorder.checkSolutionQuality(epoch(GnssSolutionStatus.ST_RTK_FIX, 5.0, 0)));
    }
}
