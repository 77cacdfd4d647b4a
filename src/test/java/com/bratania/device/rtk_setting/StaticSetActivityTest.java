/*
 * Drives the GEO static set-up screen against the demo receiver and checks both what it saves and
 * what it sends. The main test creates a project so the app has a config folder, connects the
 * demo, and shows a measured height of 1.8 m in feet. It saves the set-up to a named .set file and
 * reads it back through AppSession. It then follows OK into CommandSendActivity and waits for the
 * command queue to drain before reading the receiver's answers from ReceiverState. The second test
 * checks that the screen opens when the stored interval is not one of those it offers. metres runs
 * after each test so the feet setting does not carry over.
 */
package com.bratania.device.rtk_setting;

import static com.bratania.device.DeviceJobBase.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bratania.base.LicenseManager;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.AppSession;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;
import com.bratania.project.ProjectManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Device > Working mode > Static: the set-up's command queue reaches the demo receiver. */
@RunWith(RobolectricTestRunner.class)
public class StaticSetActivityTest {

    @After
    public void metres() {
        AppContext.getInstance().setUnit(0);
    }

    @Test
    public void okSendsStaticSetupToReceiver() throws Exception {
        LicenseManager.initialize(RuntimeEnvironment.getApplication());
        org.robolectric.Robolectric.buildActivity(com.bratania.cube.MainNavigationActivity.class).setup();
        // The project root goes under the app's files directory so the saved .set file has a
        // config folder to land in.
        ProjectManager.getInstance().setRootPath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "projects").getPath());
        // createProject must succeed, or getAppConfigDir below has no folder to point to.
        assertTrue(ProjectManager.getInstance().createProject("static", 0, "", "", "", ""));
        DeviceDataManager manager = DeviceDataManager.getInstance();
        manager.setConnectType(ConnectionType.DEMO);
        manager.connectTo("");
        manager.disconnect();   // starts the demo receiver

        // Method 0 takes the height as measured, so the measured and the computed height fields
        // show the same value.
        ReceiverState.getInstance().gpsInfo.receiverConfig.antenna.setMethod(0);   // the height as measured
        ReceiverState.getInstance().gpsInfo.receiverConfig.antenna.setHeight(1.8);
        AppContext.getInstance().setUnit(1);   // lengths shown in feet
        // the intent DeviceMenuManager builds for MENU_TYPE_DEVICE_WORKING_MODE_STATIC_GEO
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaticSetActivity.class);
        StaticSetActivity screen = Robolectric.buildActivity(StaticSetActivity.class, intent).setup().get();
        show(screen);
        // 1.8 m is 5.906 ft, the measured and the computed height alike
        assertEquals(5.906, BrandWorkModesTest.shownNumber(screen, R.id.editText_Measuringheight), 1e-9);
        assertEquals(5.906, BrandWorkModesTest.shownNumber(screen, R.id.edittext7), 1e-9);
        ((EditText) screen.findViewById(R.id.editText_PointName)).setText("P7");
        ((EditText) screen.findViewById(R.id.editText_PDOP)).setText("2.5");
        ((EditText) screen.findViewById(R.id.editText_Static_Angle)).setText("15");
        // Save: the name dialog, then <name>.set in the app's config folder
        screen.findViewById(R.id.btn_Save_GPS_config).performClick();
        AlertDialog named = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) named.findViewById(R.id.editText1)).setText("S7");
        named.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the save that the dialog's button posts finish before the
        // file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        File saved = new File(ProjectManager.getInstance().getAppConfigDir(), "S7.set");
        assertTrue(saved.length() > 0);
        // Reading the file back into the session shows the typed point name and the height, in
        // metres, were written: 5.906 ft comes back within 1e-3 of 1.8.
        AppSession.getInstance().loadFromFile(saved.getPath());
        assertEquals("P7", AppSession.getInstance().getCurrentConfig().receiverConfig.radioId);
        assertEquals(1.8, AppSession.getInstance().getCurrentConfig().receiverConfig.antenna.getHeight(), 1e-3);
        screen.findViewById(R.id.button_OK).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CommandSendActivity.class.getName(), next.getComponent().getClassName());
        // Building CommandSendActivity with the started intent is what sends the queue to the demo
        // receiver.
        Robolectric.buildActivity(CommandSendActivity.class, next).setup();

        // Polls every 100 ms for up to 30 s; the assertion after the loop reports a queue that
        // never drained.
        long end = System.currentTimeMillis() + 30000;
        while (CommandManager.getInstance().getQueueSize() > 0 && System.currentTimeMillis() < end)
            Thread.sleep(100);
        assertEquals(0, CommandManager.getInstance().getQueueSize());
        // the receiver's answers to the queue: static mode, the point name, PDOP and cut-off angle
        assertEquals(ReceiverMode.Static, ReceiverState.getInstance().gpsInfo.mode);
        assertEquals("P7", ReceiverState.getInstance().gpsInfo.receiverConfig.radioId);
        // The PDOP typed as 2.5 comes back in sigmaLimit, and the cut-off angle 15 in updateRate.
        assertEquals(2.5, ReceiverState.getInstance().gpsInfo.receiverConfig.sigmaLimit, 1e-9);
        assertEquals(15, ReceiverState.getInstance().gpsInfo.receiverConfig.updateRate);
        manager.pauseConnection();
    }

    @Test
    public void opensWithAnIntervalTheListLacks() {
        LicenseManager.initialize(RuntimeEnvironment.getApplication());
        org.robolectric.Robolectric.buildActivity(com.bratania.cube.MainNavigationActivity.class).setup();
        // The stored interval is 3000 (3 s per the note), a value the screen's list does not
        // contain.
        ReceiverState.getInstance().gpsInfo.receiverConfig.timeout = 3000;   // 3s is not among the offered intervals
        StaticSetActivity screen = Robolectric.buildActivity(StaticSetActivity.class).setup().get();
        // The screen has to cope with the missing entry and stay open.
        assertTrue(!screen.isFinishing());
        // Put back to 1000 so the next test starts from an interval the list has.
        ReceiverState.getInstance().gpsInfo.receiverConfig.timeout = 1000;
    }
}
