package com.bratania.survey.activity_road;

import static com.bratania.survey.stakeout.PointStakeoutTest.openProject;
import static com.bratania.survey.stakeout.PointStakeoutTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bratania.cube.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.WorkModeManager;
import com.bratania.survey.road.EditCrossPointActivity;
import com.bratania.survey.road.RoadDesignCrossPointActivity;
import com.bratania.survey.road.StakeoutRoadWayAddPegActivity;
import com.bratania.survey.stakeout.PointStakeoutManager;
import com.pellatec.roadlib.tagStakeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Survey > Road stakeout: a road designed by intersection points in the road library, staked in road-way mode, with a peg added. */
@RunWith(RobolectricTestRunner.class)
public class RoadStakeoutTest {
    @Test
    public void designedRoadGivesChainageAndOffset() {
        openProject("roads");
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), RoadLibraryActivity.class).putExtra("RoadLibraryFlag", 0);
        RoadLibraryActivity library = Robolectric.buildActivity(RoadLibraryActivity.class, menu).setup().get();
        library.findViewById(R.id.button1).performClick();
        Intent designIntent = shadowOf(library).getNextStartedActivityForResult().intent;
        RoadDesignActivity design = Robolectric.buildActivity(RoadDesignActivity.class, designIntent).setup().get();
        type(design, R.id.editText_Name, "R1");
        design.findViewById(R.id.Layout_Flat_Curve).performClick();
        AlertDialog typeDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(typeDialog).clickOnItem(0); // intersection points
        typeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent jdIntent = shadowOf(design).getNextStartedActivityForResult().intent;
        RoadDesignCrossPointActivity jd = Robolectric.buildActivity(RoadDesignCrossPointActivity.class, jdIntent).setup().get();
        String[][] points = { { "JD0", "0", "0", "0" }, { "JD1", "1000", "0", "100" }, { "JD2", "1000", "1000", "0" } };
        for (String[] p : points) {
            jd.findViewById(R.id.button1).performClick();
            Intent add = shadowOf(jd).getNextStartedActivityForResult().intent;
            EditCrossPointActivity edit = Robolectric.buildActivity(EditCrossPointActivity.class, add).setup().get();
            type(edit, R.id.editText1, p[0]);
            type(edit, R.id.editText2, p[1]);
            type(edit, R.id.editText3, p[2]);
            type(edit, R.id.editText5, p[3]);
            type(edit, R.id.editText11, "0");
            edit.findViewById(R.id.button2).performClick();
            shadowOf(jd).receiveResult(add, 11, new Intent());
        }
        jd.findViewById(R.id.button6).performClick();
        shadowOf(design).receiveResult(jdIntent, 10, new Intent());
        design.findViewById(R.id.btn_OK).performClick();
        shadowOf(library).receiveResult(designIntent, 20, new Intent());
        assertTrue(new File(ProjectManager.getInstance().getProjectDir(), "Data/R1.rec").exists());

        library.setSelectedPosition(0);
        library.onItemSelected2(2, 0, null); // stake type dialog: road way
        Intent survey = shadowOf(library).getNextStartedActivity();
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue(), survey.getIntExtra("SurveyWordModeId", -1));
        MainSurveyActivity screen = Robolectric.buildActivity(MainSurveyActivity.class, survey).setup().get();
        WorkModeManager.getInstance().feedSurveyData(300, 5, 0);
        tagStakeResult r = RoadStakeoutManager.getInstance2().getStakeResult();
        assertEquals(300, r.getMileage(), 1e-6);
        assertEquals(5, r.getOffset(), 1e-6);

        // Add peg: chainage 500, 2 m right, staked as a peg point, then back to road stakeout
        screen.findViewById(R.id.imageButton_Peg).performClick();
        Intent pegIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        StakeoutRoadWayAddPegActivity peg = Robolectric.buildActivity(StakeoutRoadWayAddPegActivity.class, pegIntent).setup().get();
        ((TextView) peg.findViewById(R.id.editText_LiCheng)).setText("500");
        ((TextView) peg.findViewById(R.id.editText_PianJu)).setText("2");
        peg.findViewById(R.id.button_OK).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).receiveResult(pegIntent, 12, shadowOf(peg).getResultIntent());
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT, WorkModeManager.getInstance().getWorkMode());
        WorkModeManager.getInstance().feedSurveyData(497, 6, 0);
        r = PointStakeoutManager.getInstance().getResult();
        assertEquals(3, r.getDetalN(), 1e-6);
        assertEquals(-4, r.getDetalE(), 1e-6);
        WorkModeManager.getInstance().exitWorkMode();
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_ROAD, WorkModeManager.getInstance().getWorkMode());
    }
}
