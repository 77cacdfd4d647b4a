package com.bratania.survey.stakeout;

import android.app.Activity;
import android.content.Intent;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.WorkModeManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZzJfSmokeTest {
    static final String[] SCREENS = "com.bratania.survey.stakeout.AddParallelLineActivity com.bratania.survey.stakeout.EditLineItemActivity com.bratania.survey.stakeout.EditLinePointActivity com.bratania.survey.stakeout.GeologyStakeoutSettingActivity com.bratania.survey.stakeout.LineStakeoutSettingActivity com.bratania.survey.stakeout.StakeoutLineAddPegActivity com.bratania.survey.activity_road.CheckVerticalCurveActivity com.bratania.survey.activity_road.DesignBrokenChainActivity com.bratania.survey.activity_road.DesignCrossSectionActivity com.bratania.survey.activity_road.DesignSlopeDataActivity com.bratania.survey.activity_road.DesignUltraWideActivity com.bratania.survey.activity_road.DesignUltrahighActivity com.bratania.survey.activity_road.DesignVerticalCurveActivity com.bratania.survey.activity_road.EditSlopeDataActivity com.bratania.survey.activity_road.RoadCheckCalculateActivity com.bratania.survey.road.BridgeLineLibraryManageActivity com.bratania.survey.road.ConstructStakeoutSettingActivity com.bratania.survey.road.EditBridgeLineActivity com.bratania.survey.road.EditElementActivity com.bratania.survey.road.EditElementStartPointActivity com.bratania.survey.road.RoadDesignElementActivity com.bratania.survey.road.RoadDesignMapActivity com.bratania.survey.road.RoadNodeListActivity com.bratania.survey.road.RoadStakeoutSettingActivity com.bratania.survey.road.StakeoutRoadAddPegActivity com.bratania.survey.curve.CurveAddPegActivity com.bratania.survey.curve.EditCurveItemCircleByCrossPointActivity com.bratania.survey.curve.EditCurveItemCircleByPointActivity com.bratania.survey.curve.EditCurveItemCircleByRadiusActivity com.bratania.survey.curve.EditCurveItemTransitionActivity com.bratania.survey.electric.CrossingAngleCalculationActivity com.bratania.survey.electric.ElectricOffsetPointActivity com.bratania.survey.electric.ElectricToolCalculateAngleBisectorActivity com.bratania.survey.electric.RecordPointDHActivity com.bratania.survey.electric.RecordPointSWActivity com.bratania.survey.electric.RecordPointTowerActivity com.bratania.survey.electric.TowerCalculateHelpActivity".split(" ");

    @SuppressWarnings("unchecked")
    @Test
    public void smoke() throws Exception {
        PointStakeoutTest.openProject("smoke");
        for (String name : SCREENS) {
            try {
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name),
                        new Intent(RuntimeEnvironment.getApplication(), Class.forName(name))).setup();
                System.out.println("SMOKE OK " + name);
            } catch (Throwable t) {
                System.out.println("SMOKE FAIL " + name + " " + t);
                for (StackTraceElement e : t.getStackTrace())
                    if (e.getClassName().startsWith("com.bratania")) { System.out.println("SMOKE   at " + e); }
                Throwable c = t.getCause();
                if (c != null) System.out.println("SMOKE   cause " + c);
            }
        }
        for (WorkMode m : new WorkMode[] { WorkMode.WORK_MODE_STAKEOUT_POINT, WorkMode.WORK_MODE_STAKEOUT_LINE, WorkMode.WORK_MODE_STAKEOUT_ROAD, WorkMode.WORK_MODE_STAKEOUT_CURVE, WorkMode.WORK_MODE_ELECTRIC_SURVEY, WorkMode.WORK_MODE_ELECTRIC_TOWER, WorkMode.WORK_MODE_STAKEOUT_GEOLOGYLINE, WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE }) {
            try {
                MainSurveyActivity s = Robolectric.buildActivity(MainSurveyActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), MainSurveyActivity.class).putExtra("SurveyWordModeId", m.getValue())).setup().get();
                WorkModeManager.getInstance().feedSurveyData(1, 2, 3);
                android.view.View p = s.findViewById(com.bratania.cube.R.id.view3d);
                p.layout(0, 0, 480, 600);
                p.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 600, android.graphics.Bitmap.Config.ARGB_8888)));
                for (int id : new int[] { com.bratania.cube.R.id.ShowMeasurebutton_Right_imageBtn1, com.bratania.cube.R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp, com.bratania.cube.R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown })
                    s.findViewById(id).performClick();
                System.out.println("SMOKE OK mode " + m);
            } catch (Throwable t) {
                System.out.println("SMOKE FAIL mode " + m + " " + t);
                for (StackTraceElement e : t.getStackTrace())
                    if (e.getClassName().startsWith("com.bratania")) { System.out.println("SMOKE   at " + e); }
            }
        }
    }
}
