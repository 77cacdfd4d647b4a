/*
 * Feeds the magnetometer page of the calibration screen two synthetic turns of the receiver, one
 * flat and one on its side. It then checks that confirming the fit turns the compass calibration
 * off until the receiver accepts the parameters. pose builds each reading from a known field,
 * heading and small pitch wobble, distorted by a separate set of scales and offsets for each of
 * the two magnetometers. For each turn, the test presses the turn's button and feeds poses until
 * the fragment returns to idleMode. It then presses the enabled correct button, accepts the dialog
 * and lets sendQueue deliver the queued commands.
 */
package com.bratania.calibration.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import com.bratania.device.DeviceJobBase;
import com.bratania.device.location.CompassCalibration;
import com.pellatec.parse.GnssPoseSensorData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Adjust > Sensor calibration, tab 1: a flat turn and a turn on the side, fitted, sent and confirmed. */
public class MagnetometerCalibrationTest extends DeviceJobBase {
    /** The receiver turned to heading h, flat or on its side; hard iron (120,-80,45) and (-60,30,150). */
    static GnssPoseSensorData pose(double h, boolean side) {
        // Pitch wobbles by up to 1.5 degrees, three cycles per turn, and is zero at h = 0.
        double p = Math.toRadians(1.5 * Math.sin(3 * h));
        // This is the field seen flat at heading h: a horizontal part of 300 turning with h and a
        // vertical part of 400. At h = 0 it is (300, 0, 400).
        double[] f = {300 * Math.cos(h), -300 * Math.sin(h), 400};
        f = new double[] {f[0] * Math.cos(p) - f[2] * Math.sin(p), f[1], f[0] * Math.sin(p) + f[2] * Math.cos(p)};
        // On its side the axes become (x, z, -y), so at h = 0 the field (300, 0, 400) reads (300,
        // 400, 0).
        if (side) f = new double[] {f[0], f[2], -f[1]};
        GnssPoseSensorData d = new GnssPoseSensorData();
        d.setDRoll(side ? 90 : 0);
        d.setDAcc_y(side ? 9.8 : 0);
        d.setDAcc_z(side ? 0 : 9.8);
        // The first magnetometer has scales 1.1, 0.9 and 1 plus its offsets. Flat at h = 0 it
        // reads (450, -80, 445).
        d.setDMag_x(1.1 * f[0] + 120); d.setDMag_y(0.9 * f[1] - 80); d.setDMag_z(f[2] + 45);
        // The second magnetometer has its own scales. Flat at h = 0 it reads (225, 30, 510).
        d.setDMag_x_2(0.95 * f[0] - 60); d.setDMag_y_2(1.05 * f[1] + 30); d.setDMag_z_2(0.9 * f[2] + 150);
        return d;
    }

    @Test
    public void bothTurnsGiveTheSensorParameterCommands() throws Exception {
        connectDemo();
        CalibrationActivity a = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        InclineCalibrationFragment f = (InclineCalibrationFragment) a.fragments.get(1);
        Button correct = f.rootView.findViewById(com.bratania.cube.R.id.btn_correct);
        f.rootView.findViewById(com.bratania.cube.R.id.btn_horizontal).performClick();
        // Headings step by 2 degrees, so 200 steps reach 398 degrees, just over one turn. The loop
        // stops earlier once mode is back at idleMode.
        for (int i = 0; i < 200 && f.mode != f.idleMode; i++) f.updatePose(pose(Math.toRadians(i * 2), false));
        f.rootView.findViewById(com.bratania.cube.R.id.btn_vertical).performClick();
        for (int i = 0; i < 200 && f.mode != f.idleMode; i++) f.updatePose(pose(Math.toRadians(i * 2), true));
        assertTrue(correct.isEnabled());
        correct.performClick();
        // The main looper is idled so the confirmation dialog exists before its positive button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The compass calibration is off after confirming and before sendQueue hands the
        // receiver's reply back.
        assertFalse(CompassCalibration.getInstance().isEnabled());
        sendQueue(a);   // SENSOR.DISABLE, SENSOR.PARAMETER with the 21 fields, SENSOR.ENABLE
        assertTrue(received.toString().contains("@GNSS,SET,SENSOR.ENABLE,OK"));
        // the receiver's reply holds the fitted ellipsoids
        assertTrue(CompassCalibration.getInstance().isCalibrated());
    }
}
