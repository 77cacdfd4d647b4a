package com.bratania.device.rtk_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bratania.base.LicenseManager;
import com.bratania.cube.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device > Working mode > Static: the set-up's command queue reaches the demo receiver. */
@RunWith(RobolectricTestRunner.class)
public class StaticSetActivityTest {

    @Test
    public void okSendsStaticSetupToReceiver() throws Exception {
        LicenseManager.initialize(RuntimeEnvironment.getApplication());
        org.robolectric.Robolectric.buildActivity(com.bratania.cube.MainNavigationActivity.class).setup();
        DeviceDataManager manager = DeviceDataManager.getInstance();
        manager.setConnectType(ConnectionType.DEMO);
        manager.connectTo("");
        manager.disconnect();   // starts the demo receiver

        // the intent DeviceMenuManager builds for MENU_TYPE_DEVICE_WORKING_MODE_STATIC_GEO
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaticSetActivity.class);
        StaticSetActivity screen = Robolectric.buildActivity(StaticSetActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.editText_PointName)).setText("P7");
        ((EditText) screen.findViewById(R.id.editText_PDOP)).setText("2.5");
        ((EditText) screen.findViewById(R.id.editText_Static_Angle)).setText("15");
        screen.findViewById(R.id.button_OK).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CommandSendActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(CommandSendActivity.class, next).setup();

        long end = System.currentTimeMillis() + 30000;
        while (CommandManager.getInstance().getQueueSize() > 0 && System.currentTimeMillis() < end)
            Thread.sleep(100);
        assertEquals(0, CommandManager.getInstance().getQueueSize());
        // the receiver's answers to the queue: static mode, the point name, PDOP and cut-off angle
        assertEquals(ReceiverMode.Static, ReceiverState.getInstance().gpsInfo.mode);
        assertEquals("P7", ReceiverState.getInstance().gpsInfo.receiverConfig.radioId);
        assertEquals(2.5, ReceiverState.getInstance().gpsInfo.receiverConfig.sigmaLimit, 1e-9);
        assertEquals(15, ReceiverState.getInstance().gpsInfo.receiverConfig.updateRate);
        manager.pauseConnection();
    }
}
