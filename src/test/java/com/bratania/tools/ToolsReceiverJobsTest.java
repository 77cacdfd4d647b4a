package com.bratania.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.event.StateEventPoster;
import com.bratania.device.demo.IoDataListener;
import com.bratania.device.location.LocationManager2;
import com.bratania.device.rtk_setting.RadioSetActivity;
import com.bratania.cube.R;
import com.bratania.survey.record.RecordPointActivity;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssSolutionStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** Tools jobs talking to the receiver (the demo device): positions taken from it, the distance-meter point
 * (behind LicenseManager.enabled, started directly), radio channel defaults (radio settings, and the P9A radio-station item). */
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

    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static double number(android.app.Activity a, int id) {
        return Double.parseDouble(((TextView) a.findViewById(id)).getText().toString());
    }

    /** One distance reading, with the receiver's next position held back until the screen has used this one. */
    static xyhCoord shoot(float distance) {
        synchronized (LocationManager2.LOCK_KEY) {
            StateEventPoster.postValue(distance);
            shadowOf(Looper.getMainLooper()).idle();
            return LocationManager2.getInstance().getXyhWithOffset(0);
        }
    }

    @Test
    public void distanceMeterPointCapturedWhenStillAndFixed() throws Exception {
        connectDemo();
        final LocationManager2 loc = LocationManager2.getInstance();
        waitFor(() -> loc.isValid() && loc.getPoseData() != null && loc.getPoseData().getBIsStationary());
        // Behind LicenseManager.enabled: started directly, as the survey-calculation grid would start it.
        ToolsLaicaOffsetPointActivity a = Robolectric.buildActivity(ToolsLaicaOffsetPointActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ToolsLaicaOffsetPointActivity.class)).setup().get();
        a.findViewById(R.id.button_Start).performClick();   // alignment
        a.findViewById(R.id.button_Start).performClick();   // measure
        // The demo pole holds its tilt (still), but its first 20 epochs are DGPS: shown, not captured.
        shoot(12.5f);
        assertEquals("12.5000", ((TextView) a.findViewById(R.id.editText_Dist)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.editText_State)).getText().toString().endsWith("(" + a.getString(R.string.string_still) + ")"));
        assertFalse(a.findViewById(R.id.button_Save).isEnabled());
        waitFor(() -> loc.getSolutionType() == GnssSolutionStatus.ST_RTK_FIX);
        xyhCoord at = shoot(12.5f);
        assertTrue(((TextView) a.findViewById(R.id.editText_State)).getText().toString().endsWith("(" + a.getString(R.string.string_collected) + ")"));
        // Incline 26.983732 deg (@GEPOSE), yaw -177.05 deg ($SENSOR), no corrections: horizontal
        // 12.5 cos(26.983732) = 11.13919, so dN = 11.13919 cos(-177.05) = -11.12443,
        // dE = 11.13919 sin(-177.05) = -0.57327, dH = -12.5 sin(26.983732) = -5.67172.
        assertEquals(at.getDx() - 11.12443, number(a, R.id.editText_N), 2e-4);
        assertEquals(at.getDy() - 0.57327, number(a, R.id.editText_E), 2e-4);
        assertEquals(at.getDh() - 5.67172, number(a, R.id.editText_H), 2e-4);
        a.findViewById(R.id.button_Save).performClick();
        assertEquals(number(a, R.id.editText_N), ToolsCalculateJobsTest.savedX("Cal_Pt"), 1e-6);
    }

    @Test
    public void receiverFeedsTheCalculations() throws Exception {
        connectDemo();
        final LocationManager2 loc = LocationManager2.getInstance();
        waitFor(() -> loc.isValid());
        long end = System.currentTimeMillis() + 60000;
        // Azimuth/distance: the start point taken from the receiver.
        ToolsAzimuthAngleActivity az = ToolsCalculateJobsTest.fromGrid(ToolsAzimuthAngleActivity.class, 0);
        az.findViewById(R.id.btn_start_from_gps).performClick();
        double n1 = Double.parseDouble(((TextView) az.findViewById(R.id.editText_N1)).getText().toString());
        assertEquals(loc.getXyhCoord().getDx(), n1, 0.01);
        // Space distance: the end point's height taken from the receiver, in metres (the demo's
        // altitude climbs by 0.201 m a second).
        ToolsSpaceDistanceActiity sd = ToolsCalculateJobsTest.fromGrid(ToolsSpaceDistanceActiity.class, 2);
        synchronized (LocationManager2.LOCK_KEY) {
            sd.findViewById(R.id.btn_end_from_gps).performClick();
            assertEquals(loc.getAltitude(), number(sd, R.id.editText_Z2), 0.0005);
        }
        // Two-point intersection: point 1 recorded from the receiver through the record screen.
        ToolsTwoPointCalculateActivity tp = ToolsCalculateJobsTest.fromGrid(ToolsTwoPointCalculateActivity.class, 7);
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
    public void radioChannelDefaultsSentToTheReceiver() throws Exception {
        connectDemo();
        // Tools menu, on P9A handsets only: the radio-station item opens the channel defaults.
        ShadowBuild.setModel("xp9a");
        Intent station = ToolsJobsTest.fromToolsMenu(R.string.main_menu_device_radio_station_setting);
        assertEquals(ToolsRadioDefaultActivity.class.getName(), station.getComponent().getClassName());
        // Base mode > UHF data link > Default.
        RadioSetActivity radio = Robolectric.buildActivity(RadioSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RadioSetActivity.class).putExtra("WorkModeBase", true)).setup().get();
        radio.findViewById(R.id.button_Default).performClick();
        ToolsRadioDefaultActivity a = Robolectric.buildActivity(ToolsRadioDefaultActivity.class, shadowOf(radio).getNextStartedActivity()).setup().get();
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
