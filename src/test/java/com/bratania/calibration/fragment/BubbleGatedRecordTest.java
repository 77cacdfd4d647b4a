/*
 * Drives a point survey on the demo receiver with the sensor mode set to e-bubble, and checks that
 * the record button goes through the bubble screen first. The test builds the survey screen, taps
 * record and skips started intents until it finds the bubble screen's. After the demo's lean shows
 * there, it keeps feeding a level pose until the bubble screen finishes. The next intent started
 * must then be the record screen's.
 */
package com.bratania.calibration.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.SensorMode;
import com.bratania.device.DeviceJobBase;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.location.LocationManager2;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.record.RecordPointActivity;
import com.pellatec.parse.GnssPoseSensorData;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Point survey with the e-bubble on: the record waits on the bubble screen until the pole is level. */
public class BubbleGatedRecordTest extends DeviceJobBase {
    @Test
    public void pointIsTakenOnceThePoleIsLevel() throws Exception {
        connectDemo();
        DeviceDataManager.getInstance().sendCommand("GETALL\r\n");   // the receiver reports its tilt sensor
        waitFor(() -> received.toString().contains("@GNSS,GETALL,OK"));
        // Intents started while connecting are dropped, so the later search sees only screens
        // started after this point.
        shadowOf(main).clearNextStartedActivities();
        AppContext.getInstance().setSensorMode(SensorMode.smEBubble);
        Intent intent = new Intent(main, MainSurveyActivity.class);
        intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_SURVEY.getValue());
        MainSurveyActivity survey = Robolectric.buildActivity(MainSurveyActivity.class, intent).setup().get();
        shadowOf(main).clearNextStartedActivities();
        survey.findViewById(R.id.ShowMeasurebutton_RightRecord).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The record tap may start other screens before the bubble screen. Each intent that does
        // not match is popped and discarded; if none matches, next ends null.
        while (next != null && !next.getComponent().getClassName().equals(ElectronBubbleActivity.class.getName()))
            next = shadowOf(main).getNextStartedActivity();
        ElectronBubbleActivity bubble = Robolectric.buildActivity(ElectronBubbleActivity.class, next).setup().get();
        waitFor(() -> shownText(bubble.findViewById(R.id.tv_h)).startsWith("26"));   // the demo pole leans
        GnssPoseSensorData level = new GnssPoseSensorData();
        level.setDInclineAngle(0.2);
        shadowOf(main).clearNextStartedActivities();
        // The level pose is set again on every poll rather than once. The test keeps supplying it
        // until the bubble screen finishes.
        waitFor(() -> {
            LocationManager2.getInstance().setPoseData(level);
            return bubble.isFinishing();
        });
        // The record screen's intent is read through main's shadow, the same queue that held the
        // intents of the survey screen's tap.
        assertEquals(RecordPointActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
