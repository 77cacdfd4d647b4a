package com.bratania.device.location;

import com.pellatec.parse.GnssPoseSensorData;

import library.geoposition.Incline_PoseSensorData;

/**
 * Turns the receiver's pose record into the sample the incline library's magnetometer filters take.
 */
public class DataConvert {
    public static Incline_PoseSensorData Convert(GnssPoseSensorData data) {
        Incline_PoseSensorData sample = new Incline_PoseSensorData();
        sample.setMag_x(data.getDMag_x());
        sample.setMag_y(data.getDMag_y());
        sample.setMag_z(data.getDMag_z());
        sample.setMag_x_2(data.getDMag_x_2());
        sample.setMag_y_2(data.getDMag_y_2());
        sample.setMag_z_2(data.getDMag_z_2());
        return sample;
    }
}
