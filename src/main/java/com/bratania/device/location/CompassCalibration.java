package com.bratania.device.location;

/**
 * The magnetometer calibration the receiver holds, as its reply to SET,SENSOR.PARAMETER gave it:
 * 21 '@'-terminated fields, two ellipsoids (a..e, x0, y0, z0), the translation and two spare fields.
 * A new connection forgets it until the receiver confirms parameters again.
 */
public class CompassCalibration {
    private static final CompassCalibration instance = new CompassCalibration();
    private String parameter;
    private double[] values;

    public static CompassCalibration getInstance() {
        return instance;
    }

    public synchronized void setSensorParameter(String value) {
        parameter = value;
        values = null;
        String[] fields = value == null ? new String[0] : value.split("@");
        if (fields.length < 21) return;
        double[] v = new double[21];
        try {
            for (int i = 0; i < 21; i++) v[i] = Double.parseDouble(fields[i].trim());
        } catch (NumberFormatException e) {
            return;
        }
        values = v;
    }

    public synchronized void reset() {
        parameter = null;
        values = null;
    }

    /** Parameters were confirmed by the receiver since the connection was made. */
    public synchronized boolean isEnabled() {
        return parameter != null;
    }

    /** The confirmed parameters describe two ellipsoids (positive y^2 and z^2 terms in both sets). */
    public synchronized boolean isCalibrated() {
        return values != null && values[0] > 0 && values[1] > 0 && values[8] > 0 && values[9] > 0;
    }
}
