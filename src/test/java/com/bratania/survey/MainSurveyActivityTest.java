package com.bratania.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bratania.cube.CubeApplication;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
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
        record.findViewById(R.id.button_OK).performClick();
        receiver.pauseConnection();

        PointRecord stored = ProjectDatabase.getInstance().getLastPointRecord(99);
        assertNotNull(stored);
        assertEquals(45.5, stored.blh.getDLatitude(), 1e-4);
        assertEquals(9.25, stored.blh.getDLongitude(), 1e-4);
    }
}
