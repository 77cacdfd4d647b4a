package com.bratania.project;

import android.app.Activity;
import android.content.Intent;
import com.bratania.cube.MainNavigationActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZzSmokeTest {
    @Test
    public void smoke() throws Exception {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        System.out.println("CREATE " + ProjectManager.getInstance().createProject("JD1", CoordinateSystemType.SYSTEM_TYPE_LOCAL.getValue(),
                "op", "S321", "", "2026-12-16 09:00:00"));
        String[] names = {"com.bratania.project.ProjectManageActivity","com.bratania.project.ProjectCreateActivity","com.bratania.project.ProjectInfoActivity",
          "com.bratania.project.ProjectDataFileManageActivity","com.bratania.project.data.ProjectDataViewActivity","com.bratania.project.data.PointLibraryActivity",
          "com.bratania.project.data.AddPointActivity","com.bratania.project.dataimport.mcProjectDataImportActivity","com.bratania.project.ProjectImportRtkFileActivity",
          "com.bratania.project.dataexport.mcProjectFileExportActivity","com.bratania.project.dataexport.TransectDataExportActivity",
          "com.bratania.project.data.SaveBasePointActivity","com.bratania.project.data.ScreenPointSaveActivity","com.bratania.project.ProjectCodeActivity",
          "com.bratania.project.ProjectImportRasterImageActivity","com.bratania.project.dataexport.UserCustomFileFormatActivity"};
        for (String n : names) {
            try {
                Intent i = new Intent(RuntimeEnvironment.getApplication(), Class.forName(n));
                Robolectric.buildActivity((Class<Activity>) Class.forName(n), i).setup();
                System.out.println("SMOKE OK " + n);
            } catch (Throwable t) {
                System.out.println("SMOKE FAIL " + n + " " + t);
                Throwable c = t; while (c.getCause() != null) c = c.getCause();
                System.out.println("  cause " + c);
                for (StackTraceElement e : c.getStackTrace()) { if (e.getClassName().startsWith("com.bratania")) { System.out.println("   at " + e); } }
            }
        }
    }
}
