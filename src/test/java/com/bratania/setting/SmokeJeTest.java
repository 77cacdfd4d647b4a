package com.bratania.setting;

import android.app.Activity;
import android.content.Intent;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.project.CoordinateSystemType;
import com.bratania.project.ProjectManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeJeTest {
    @Test
    public void smoke() throws Exception {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().createProject("JeSmoke", CoordinateSystemType.SYSTEM_TYPE_LOCAL.getValue(),
                "op", "S321", "", "2026-12-16 09:00:00");
        Class<?>[] cls = {SettingRecordConfigActivity.class, SettingLandFormConfigActivity.class, SettingControlConfigActivity.class,
            SettingFastpointConfigActivity.class, SettingContinumConfigActivity.class, SettingHousePointConfigActivity.class,
            SettingStopAndGoConfigActivity.class, SettingShowConfigActivity.class, SettingSystemConfigActivity.class,
            SurveyAreaSettingActivity.class, SettingLayersConfigActivity.class, EditLayersConfigItemActivity.class,
            EditLayersDXFActivity.class, ShapeBoundaryInfoActivity.class, SettingStakeoutPointActivity.class,
            SettingStakeoutLineActivity.class, SettingStakeoutRoadActivity.class,
            com.bratania.photoandsketch.SketchActivity.class, com.bratania.photoandsketch.PtInfoFieldPrefsActivity.class,
            com.bratania.survey.SurveyInformationShowActivity.class};
        for (Class<?> c : cls) {
            try {
                Robolectric.buildActivity((Class<Activity>) c, new Intent(RuntimeEnvironment.getApplication(), c)).setup();
                System.out.println("SMOKE OK " + c.getSimpleName());
            } catch (Throwable t) {
                System.out.println("SMOKE FAIL " + c.getSimpleName() + " " + t);
                StackTraceElement[] st = (t.getCause() != null ? t.getCause() : t).getStackTrace();
                for (int i = 0; i < Math.min(8, st.length); i++) System.out.println("   at " + st[i]);
            }
        }
    }
}
