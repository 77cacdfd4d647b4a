package com.bratania.device.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellatec.parse.GnssPoseSensorData;

import org.junit.Test;

/** The pole-tip offset from the pose, and the compass state the receiver's reply sets. */
public class TiltCompensationTest {
    @Test
    public void poleTipOffsetFollowsInclineAndAzimuth() {
        GnssPoseSensorData pose = new GnssPoseSensorData();
        pose.setDInclineAngle(30);
        pose.setDAzimuthAngle(90);
        pose.setBIsStationary(true);
        GnssPoseSensorData tip = PoseCalculator.calculate(pose, 2.0);
        // Leaning 30 degrees to the east: the tip lies 1 m west of the antenna and 1.732 m below it.
        assertEquals(0.0, tip.getDCorrect_x(), 1e-9);
        assertEquals(-1.0, tip.getDCorrect_y(), 1e-9);
        assertEquals(-Math.sqrt(3), tip.getDCorrect_h(), 1e-9);
        assertTrue(tip.getBIsCalculateOK() && tip.getBIsStationary());
        assertFalse(pose.getBIsCalculateOK());
        pose.setDAzimuthAngle(180);
        assertEquals(1.0, PoseCalculator.calculate(pose, 2.0).getDCorrect_x(), 1e-9);
    }

    @Test
    public void compassStateComesFromTheParameterReply() {
        CompassCalibration c = CompassCalibration.getInstance();
        c.reset();
        assertFalse(c.isEnabled() || c.isCalibrated());
        StringBuilder reply = new StringBuilder();
        for (int i = 0; i < 21; i++) reply.append(i % 8 < 2 ? "1.05" : "0.5").append('@');
        c.setSensorParameter(reply.toString());
        assertTrue(c.isEnabled() && c.isCalibrated());
        c.setSensorParameter("0@0@");
        assertTrue(c.isEnabled());
        assertFalse(c.isCalibrated());
        c.reset();
        assertFalse(c.isEnabled());
    }
}
