package com.bratania.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.bratania.device.DeviceJobBase.seen;
import static com.bratania.device.DeviceJobBase.show;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.bratania.cube.CubeApplication;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.RecordConfig;
import com.bratania.device.config.MeasureType;
import com.bratania.device.demo.ConnectState;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.demo.DemoDevice;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.CoordinateSystemType;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.PointRecordBase;
import com.bratania.survey.record.RecordPointActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** Point survey: the demo receiver's position recorded as a point of the project. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainSurveyActivityTest.App.class)
public class MainSurveyActivityTest {

    /** The program's application; Robolectric gives it no native library folder, which Fresco reads. */
    public static class App extends CubeApplication {
        @Override
        public void onCreate() {
            getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
            super.onCreate();
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end)
            Thread.sleep(50);
        assertTrue(condition.call());
    }

    @Test
    public void recordsThePositionAsAPoint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainNavigationActivity.class).setup(); // the program's main screen
        ProjectManager.getInstance().createProject("R3Survey", CoordinateSystemType.SYSTEM_TYPE_LOCAL.getValue(),
                "op", "S321", "", "2026-12-16 09:00:00");

        AntennaConfig.getInstance().setMeasureType(MeasureType.Upright);
        AntennaConfig.getInstance().setHeight(1.732); // the epochs are reduced by this height
        RecordConfig.getInstance().getTopoPointConfig().recordCount = 2; // the point is the mean of two epochs
        // the demo receiver streams fixes at this position
        DemoDevice.setPosition(45.5, 9.25);
        final DeviceDataManager receiver = DeviceDataManager.getInstance();
        receiver.setConnectType(ConnectionType.DEMO);
        receiver.connectTo("");
        receiver.disconnect(); // opens the connection
        waitFor(() -> receiver.getConnectState() == ConnectState.SUCCESS && LocationManager2.getInstance().isValid());

        // point survey, as the main menu starts it
        Intent intent = new Intent(app, MainSurveyActivity.class);
        intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_SURVEY.getValue());
        MainSurveyActivity survey = Robolectric.buildActivity(MainSurveyActivity.class, intent).setup().get();
        shadowOf(app).clearNextStartedActivities(); // the project creation the main screen asked for
        survey.findViewById(R.id.ShowMeasurebutton_RightRecord).performClick();
        Intent recordIntent = shadowOf(survey).getNextStartedActivity();
        assertEquals(RecordPointActivity.class.getName(), recordIntent.getComponent().getClassName());
        waitFor(() -> PointRecordBase.getInstance().hasCurrentPoint()); // the receiver's next epoch completes it

        RecordPointActivity record = Robolectric.buildActivity(RecordPointActivity.class, recordIntent).setup().get();
        double epochHeight = PointRecordBase.getInstance().getLastPoint().getXyh().getDh();
        show(record); // the user names the point and types the antenna height measured now
        ((EditText) seen(record.findViewById(R.id.editText_name))).setText("P17");
        ((EditText) seen(record.findViewById(R.id.editText_height))).setText("2.05");
        seen(record.findViewById(R.id.spinner_select_code)); // the code input below the record pages
        seen(record.findViewById(R.id.button_OK)).performClick();
        receiver.pauseConnection();

        PointRecord stored = ProjectDatabase.getInstance().getLastPointRecord(99);
        assertNotNull(stored);
        assertEquals(45.5, stored.blh.getDLatitude(), 1e-4);
        assertEquals(9.25, stored.blh.getDLongitude(), 1e-4);
        assertEquals("P17", stored.name);
        assertEquals(epochHeight - (2.05 - 1.732), stored.xyh.getDh(), 1e-6); // reduced by the height typed
    }
}
