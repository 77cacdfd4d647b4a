package com.bratania.device.location;

import com.pellatec.parse.GnssPoseSensorData;

/**
 * Tilt compensation: the pole's incline and the azimuth it leans to, from the sensor's pitch and
 * roll and its heading (yaw; positive pitch leans the pole ahead, positive roll to the right), then
 * the offset from the antenna down to the pole tip in the local north/east/up frame
 * (dCorrect_x/y/h; dCorrect_h holds the whole drop along the tilted pole). The given pose is left
 * as it is; a copy is returned.
 */
public class PoseCalculator {
    public static GnssPoseSensorData calculate(GnssPoseSensorData data, double poleHeight) {
        GnssPoseSensorData pose = new GnssPoseSensorData();
        pose.setBIsMagneticInterference(data.getBIsMagneticInterference());
        pose.setBIsStationary(data.getBIsStationary());
        pose.setDAcc_x(data.getDAcc_x());
        pose.setDAcc_y(data.getDAcc_y());
        pose.setDAcc_z(data.getDAcc_z());
        pose.setDGyro_x(data.getDGyro_x());
        pose.setDGyro_y(data.getDGyro_y());
        pose.setDGyro_z(data.getDGyro_z());
        pose.setDMag_x(data.getDMag_x());
        pose.setDMag_y(data.getDMag_y());
        pose.setDMag_z(data.getDMag_z());
        pose.setDMag_x_2(data.getDMag_x_2());
        pose.setDMag_y_2(data.getDMag_y_2());
        pose.setDMag_z_2(data.getDMag_z_2());
        pose.setDPitch(data.getDPitch());
        pose.setDRot(data.getDRot());
        pose.setDRoll(data.getDRoll());
        pose.setDYaw(data.getDYaw());
        pose.setDYaw_2(data.getDYaw_2());
        pose.setDYaw_Y(data.getDYaw_Y());

        double ahead = Math.sin(Math.toRadians(data.getDPitch())), right = Math.sin(Math.toRadians(data.getDRoll()));
        double incline = Math.asin(Math.min(1, Math.hypot(ahead, right)));
        double azimuth = Math.toRadians(data.getDYaw()) + Math.atan2(right, ahead);
        pose.setDInclineAngle(Math.toDegrees(incline));
        pose.setDAzimuthAngle(Math.toDegrees(azimuth));
        double lean = poleHeight * Math.sin(incline);
        pose.setDCorrect_x(-lean * Math.cos(azimuth));
        pose.setDCorrect_y(-lean * Math.sin(azimuth));
        pose.setDCorrect_h(-poleHeight * Math.cos(incline));
        pose.setBIsCalculateOK(true);
        return pose;
    }
}
