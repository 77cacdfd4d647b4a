/*
 * Opens the level calibration from the adjust menu on the demo receiver and checks the commands
 * that two screens send. With tilt correction as the sensor mode, the sensor calibration item must
 * start the calibration screen. That screen's first page shows the demo's live tilt and, from its
 * level button, sends the level calibration and a sensor frequency of 5. The e-bubble calibration
 * screen must then send the same calibration, ask for pose output at 5 Hz and finish.
 */
package com.bratania.calibration.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.SensorMode;
import com.bratania.device.DeviceJobBase;
import com.bratania.device.data.DeviceDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Adjust > Sensor calibration on the demo receiver: its sensor reply opens the level page,
 * which shows the live tilt and levels.
 */
public class LevelCalibrationTest extends DeviceJobBase {
    @Test
    public void sensorItemOpensTheLevelPageWhichSendsTheCalibration() throws Exception {
        connectDemo();
        DeviceDataManager.getInstance().sendCommand("GETALL\r\n");   // the receiver reports its tilt sensor
        waitFor(() -> received.toString().contains("@GNSS,GETALL,OK"));
        // Intents started during connection are dropped, so the next intent read is the one the
        // grid tap starts.
        shadowOf(main).clearNextStartedActivities();
        AppContext.getInstance().setSensorMode(SensorMode.smTiltCorrection);
        main.findViewById(R.id.correct).performClick();
        tap((GridView) main.findViewById(R.id.grid), main.getString(R.string.main_menu_adjust_sensor));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CalibrationActivity.class.getName(), intent.getComponent().getClassName());
        CalibrationActivity screen = Robolectric.buildActivity(CalibrationActivity.class, intent).setup().get();
        TextView tilt = screen.fragments.get(0).rootView.findViewById(R.id.tv_h);
        waitFor(() -> tilt.getText().toString().startsWith("26"));   // the demo's pole leans 26.98 degrees
        screen.fragments.get(0).rootView.findViewById(R.id.btn_l).performClick();
        waitFor(() -> received.toString().contains("@GNSS,SET,SENSOR.CALIBRATE.LEVEL"));
        assertTrue(received.toString().contains("@GNSS,SET,SENSOR.FREQUENCY,5"));
        // the item's screen for an e-bubble receiver does the same from its OK button
        received.setLength(0);
        // After the buffer is cleared, the checks below can only match text that arrives once the
        // e-bubble screen is open.
        EBubbleCalibrationActivity bubble = open(EBubbleCalibrationActivity.class);
        waitFor(() -> shownText(bubble.findViewById(R.id.tv_h)).startsWith("26"));
        // The button with id btn_cancel is pressed here. The screen must then both send the level
        // command and finish.
        bubble.findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> received.toString().contains("@GNSS,SET,SENSOR.CALIBRATE.LEVEL"));
        assertTrue(bubble.isFinishing() && received.toString().contains("@GNSS,LOG,GEPOSE,ONTIME,5HZ"));
    }
}
