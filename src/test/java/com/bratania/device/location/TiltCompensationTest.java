package com.bratania.device.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.SensorMode;
import com.bratania.device.DeviceJobBase;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.MeasureType;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.survey.record.RecordPoint;
import com.pellatec.coordconvert.xyhCoord;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Tilt correction on the demo receiver: its pose sentences (pole leaning 26.98 degrees) and its
 * positions go through the program's parser, and the record survey takes is the pole tip.
 */
public class TiltCompensationTest extends DeviceJobBase {
    private static final RecordPoint[] record = new RecordPoint[1];

    /** The next record built from a new position; raw and corrected come from the same epoch. */
    static RecordPoint nextRecord() throws Exception {
        xyhCoord last = LocationManager2.getInstance().getXyhCoord();
        waitFor(() -> {
            synchronized (LocationManager2.LOCK_KEY) {
                record[0] = LocationManager2.getInstance().getXyhCoord() == last ? null : LocationManager2.getInstance().buildRecord();
            }
            return record[0] != null;
        });
        return record[0];
    }

    /** The record's antenna (raw) or pole-tip position, north/east/up at the antenna's meridian. */
    static xyhCoord local(RecordPoint p, boolean raw) {
        return CoordinateSystemManager.getInstance().blhToXyhAtMeridian(raw ? p.getRawBlh() : p.getBlh(), p.getRawBlh().getDLongitude());
    }

    @Test
    public void surveyedPositionIsThePoleTipOnceTheCompassIsCalibrated() throws Exception {
        connectDemo();
        AntennaConfig.getInstance().setMeasureType(MeasureType.Upright);
        AntennaConfig.getInstance().setHeight(2.0);
        AppContext.getInstance().setSensorMode(SensorMode.smTiltCorrection);
        // without a calibrated compass the antenna height is taken off vertically
        RecordPoint p = nextRecord();
        assertFalse(CompassCalibration.getInstance().isCalibrated());
        assertEquals(local(p, true).getDx(), local(p, false).getDx(), 1e-3);
        assertEquals(local(p, true).getDh() - 2.0, local(p, false).getDh(), 1e-3);
        // the receiver confirms magnetometer parameters sent as the calibration sends them
        StringBuilder parameter = new StringBuilder();
        for (int i = 0; i < 21; i++) parameter.append(i % 8 < 2 ? "1.05" : "0.5").append('@');
        CommandManager.getInstance().setCommandQueue(CommandProtocol.getInstance().buildSensorCommands(parameter.toString(), true));
        Robolectric.buildActivity(CommandSendActivity.class).setup();
        waitFor(() -> CommandManager.getInstance().getQueueSize() == 0);
        assertTrue(CompassCalibration.getInstance().isCalibrated());
        p = nextRecord();
        // the demo's pole leans 26.983732 degrees, pitch 26.95 and roll -1.25 at heading -177.05:
        // to azimuth -179.806, so the tip lies north
        double incline = Math.toRadians(26.983732), azimuth = Math.toRadians(-179.805741);
        assertEquals(local(p, true).getDx() - 2.0 * Math.sin(incline) * Math.cos(azimuth), local(p, false).getDx(), 1e-3);
        assertEquals(local(p, true).getDy() - 2.0 * Math.sin(incline) * Math.sin(azimuth), local(p, false).getDy(), 1e-3);
        assertEquals(local(p, true).getDh() - 2.0 * Math.cos(incline), local(p, false).getDh(), 1e-3);
        assertTrue(p.getPoseData().getBIsCalculateOK());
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
