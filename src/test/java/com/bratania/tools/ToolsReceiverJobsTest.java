package com.bratania.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.base.custom.MenuGridAdapter;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.event.StateEventPoster;
import com.bratania.device.demo.IoDataListener;
import com.bratania.device.location.LocationManager2;
import com.bratania.cube.R;
import com.bratania.survey.record.RecordPointActivity;
import com.pellatec.coordconvert.xyhCoord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Tools jobs talking to the receiver (the demo device): positions taken from it, the distance-meter point
 * (behind LicenseManager.enabled, started directly), radio channel defaults from the P9A radio-station item. */
@RunWith(RobolectricTestRunner.class)
public class ToolsReceiverJobsTest {
    final StringBuffer received = new StringBuffer();

    void connectDemo() {
        ToolsCalculateJobsTest.openProject();
        DeviceDataManager manager = DeviceDataManager.getInstance();
        manager.setConnectType(ConnectionType.DEMO);
        manager.connectTo("");
        manager.disconnect();   // starts the demo receiver
        manager.setDataListener(new IoDataListener() {
            public void onData(int count, byte[] buffer) {
                received.append(new String(buffer, 0, count));
            }
        });
    }

    @After
    public void disconnect() {
        DeviceDataManager.getInstance().clearDataListener();
        DeviceDataManager.getInstance().pauseConnection();
    }

    @Test
    public void receiverFeedsTheCalculations() throws Exception {
        connectDemo();
        LocationManager2 loc = LocationManager2.getInstance();
        long end = System.currentTimeMillis() + 60000;
        while (!(loc.isValid() && loc.getPoseData() != null)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ToolsLaicaOffsetPointActivity a = Robolectric.buildActivity(ToolsLaicaOffsetPointActivity.class).setup().get();
        a.findViewById(R.id.button_Start).performClick();   // alignment
        a.findViewById(R.id.button_Start).performClick();   // measure
        StateEventPoster.postValue(12.5f);
        shadowOf(Looper.getMainLooper()).idle();
        // The demo receiver's gyro reports motion: the target is shown, the capture not finished.
        assertEquals("12.5000", ((TextView) a.findViewById(R.id.editText_Dist)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.editText_State)).getText().toString().endsWith("(" + a.getString(R.string.string_sports) + ")"));
        assertFalse(a.findViewById(R.id.button_Save).isEnabled());
        double n = Double.parseDouble(((TextView) a.findViewById(R.id.editText_N)).getText().toString());
        double e = Double.parseDouble(((TextView) a.findViewById(R.id.editText_E)).getText().toString());
        double h = Double.parseDouble(((TextView) a.findViewById(R.id.editText_H)).getText().toString());
        // Whatever the pose, the target lies the measured 12.5 m from the antenna (no corrections set).
        xyhCoord at = loc.getXyhWithOffset(0);
        assertEquals(12.5, Math.sqrt(Math.pow(n - at.getDx(), 2) + Math.pow(e - at.getDy(), 2) + Math.pow(h - at.getDh(), 2)), 0.01);
        // Azimuth/distance: the start point taken from the receiver.
        ToolsAzimuthAngleActivity az = Robolectric.buildActivity(ToolsAzimuthAngleActivity.class).setup().get();
        az.findViewById(R.id.btn_start_from_gps).performClick();
        double n1 = Double.parseDouble(((TextView) az.findViewById(R.id.editText_N1)).getText().toString());
        assertEquals(loc.getXyhCoord().getDx(), n1, 0.01);
        // Two-point intersection: point 1 recorded from the receiver through the record screen.
        ToolsTwoPointCalculateActivity tp = Robolectric.buildActivity(ToolsTwoPointCalculateActivity.class,
                new Intent().putExtra("CalculateMode", 2)).setup().get();
        tp.findViewById(R.id.btn_from_gps1).performClick();
        Intent rec = null;
        while (rec == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            rec = shadowOf(tp).getNextStartedActivity();
        }
        assertEquals(RecordPointActivity.class.getName(), rec.getComponent().getClassName());
        RecordPointActivity r = Robolectric.buildActivity(RecordPointActivity.class, rec).setup().get();
        r.findViewById(R.id.button_OK).performClick();   // antenna height accepted, then the record confirmed
        r.findViewById(R.id.button_OK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The record's name and (averaged) position fill side 1; the demo receiver wanders by decimetres.
        assertTrue(((TextView) tp.findViewById(R.id.editText_Aux1Name)).getText().length() > 0);
        assertEquals(loc.getXyhCoord().getDx(), Double.parseDouble(((TextView) tp.findViewById(R.id.editText_North1)).getText().toString()), 1.0);
    }

    @Test
    public void radioStationItemSendsChannelDefaults() throws Exception {
        ShadowBuild.setModel("xp9a"); // the radio-station item is listed on P9A handsets only
        connectDemo();
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tools).performClick();
        GridView grid = main.findViewById(R.id.grid);
        MenuGridAdapter items = (MenuGridAdapter) grid.getAdapter();
        int item = 0;
        while (!main.getString(R.string.main_menu_device_radio_station_setting).equals(items.getItemName(item))) item++;
        Thread.sleep(1300);   // taps closer than 1200 ms apart are ignored
        grid.performItemClick(items.getView(item, null, grid), item, item);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ToolsRadioDefaultActivity a = Robolectric.buildActivity(ToolsRadioDefaultActivity.class, intent).setup().get();
        ((Spinner) a.findViewById(R.id.spinner_RTK_Mode)).setSelection(2);   // South
        shadowOf(Looper.getMainLooper()).idle();
        EditText ch1 = a.findViewById(R.id.editText_Channel1);
        assertEquals("463.125", ch1.getText().toString());
        assertEquals("466.625", ((EditText) a.findViewById(R.id.editText_Channel8)).getText().toString());
        ch1.setText("460.5");
        a.findViewById(R.id.btn_ok).performClick();
        Robolectric.buildActivity(CommandSendActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        long end = System.currentTimeMillis() + 30000;
        while (CommandManager.getInstance().getQueueSize() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // the receiver's answers to the three commands
        String got = received.toString();
        assertTrue(got, got.contains("SET,DEVICE.CUR_DATALINK,UHF,OK")
                && got.contains("SET,RADIO.FREQUENCY,460.500|464.125|465.125|466.125|463.625|464.625|465.625|466.625,OK")
                && got.contains("SET,RADIO.MODE,4,OK"));
    }
}
