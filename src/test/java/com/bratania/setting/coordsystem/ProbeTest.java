package com.bratania.setting.coordsystem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.ProjectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "projects");
        ProjectManager.getInstance().setRootPath(root.getPath());
        assertTrue(ProjectManager.getInstance().createProject("cs", 0, "", "", "", ""));
        Activity nav = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        EditCoordinateSystemActivity a = Robolectric.buildActivity(EditCoordinateSystemActivity.class,
                new Intent(nav, EditCoordinateSystemActivity.class)).setup().get();
        int[] rows = {R.id.tuoqiu_parm, R.id.touying_parm, R.id.qi_parm, R.id.si_parm, R.id.nihe_parm,
                R.id.shuzhi_parm, R.id.Geoidal_parm, R.id.pinyi_parm, R.id.ITRF_parm};
        for (int row : rows) {
            try {
                a.findViewById(row).performClick();
                Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
                Activity e = Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
                e.findViewById(R.id.btn_l).performClick();
                System.out.println("PROBE " + i.getComponent().getShortClassName() + " result " + shadowOf(e).getResultCode());
            } catch (Throwable t) {
                System.out.println("PROBE FAIL row " + row);
                t.printStackTrace(System.out);
            }
        }
        ((TextView) a.findViewById(R.id.edittext_SystemParaName)).setText("Mine");
        a.findViewById(R.id.btn_OK).performClick();
        File sp = new File(root, "cs/cs.SP");
        System.out.println("PROBE SP " + sp.exists() + "\n" + (sp.exists() ? new String(Files.readAllBytes(sp.toPath())) : ""));
    }
}
