/* Stand-in for the native sentence-parsing library com.pellatec.parse (its SWIG wrappers and the .so are absent): plain Java. */
package com.pellatec.parse;

/** Tilt sensor output: attitude from @GEPOSE, raw gyro/magnetometer/accelerometer from $SENSOR. */
public class GnssPoseSensorData {
    private boolean bIsCalculateOK;
    public boolean getBIsCalculateOK() { return bIsCalculateOK; }
    public void setBIsCalculateOK(boolean value) { bIsCalculateOK = value; }
    private boolean bIsMagneticInterference;
    public boolean getBIsMagneticInterference() { return bIsMagneticInterference; }
    public void setBIsMagneticInterference(boolean value) { bIsMagneticInterference = value; }
    private boolean bIsStationary;
    public boolean getBIsStationary() { return bIsStationary; }
    public void setBIsStationary(boolean value) { bIsStationary = value; }
    private double dAcc_x;
    public double getDAcc_x() { return dAcc_x; }
    public void setDAcc_x(double value) { dAcc_x = value; }
    private double dAcc_y;
    public double getDAcc_y() { return dAcc_y; }
    public void setDAcc_y(double value) { dAcc_y = value; }
    private double dAcc_z;
    public double getDAcc_z() { return dAcc_z; }
    public void setDAcc_z(double value) { dAcc_z = value; }
    private double dAzimuthAngle;
    public double getDAzimuthAngle() { return dAzimuthAngle; }
    public void setDAzimuthAngle(double value) { dAzimuthAngle = value; }
    private double dCorrect_x;
    public double getDCorrect_x() { return dCorrect_x; }
    public void setDCorrect_x(double value) { dCorrect_x = value; }
    private double dCorrect_y;
    public double getDCorrect_y() { return dCorrect_y; }
    public void setDCorrect_y(double value) { dCorrect_y = value; }
    private double dCorrect_h;
    public double getDCorrect_h() { return dCorrect_h; }
    public void setDCorrect_h(double value) { dCorrect_h = value; }
    private double dGyro_x;
    public double getDGyro_x() { return dGyro_x; }
    public void setDGyro_x(double value) { dGyro_x = value; }
    private double dGyro_y;
    public double getDGyro_y() { return dGyro_y; }
    public void setDGyro_y(double value) { dGyro_y = value; }
    private double dGyro_z;
    public double getDGyro_z() { return dGyro_z; }
    public void setDGyro_z(double value) { dGyro_z = value; }
    private double dInclineAngle;
    public double getDInclineAngle() { return dInclineAngle; }
    public void setDInclineAngle(double value) { dInclineAngle = value; }
    private double dMag_x;
    public double getDMag_x() { return dMag_x; }
    public void setDMag_x(double value) { dMag_x = value; }
    private double dMag_y;
    public double getDMag_y() { return dMag_y; }
    public void setDMag_y(double value) { dMag_y = value; }
    private double dMag_z;
    public double getDMag_z() { return dMag_z; }
    public void setDMag_z(double value) { dMag_z = value; }
    private double dMag_x_2;
    public double getDMag_x_2() { return dMag_x_2; }
    public void setDMag_x_2(double value) { dMag_x_2 = value; }
    private double dMag_y_2;
    public double getDMag_y_2() { return dMag_y_2; }
    public void setDMag_y_2(double value) { dMag_y_2 = value; }
    private double dMag_z_2;
    public double getDMag_z_2() { return dMag_z_2; }
    public void setDMag_z_2(double value) { dMag_z_2 = value; }
    private double dPitch;
    public double getDPitch() { return dPitch; }
    public void setDPitch(double value) { dPitch = value; }
    private double dRot;
    public double getDRot() { return dRot; }
    public void setDRot(double value) { dRot = value; }
    private double dRoll;
    public double getDRoll() { return dRoll; }
    public void setDRoll(double value) { dRoll = value; }
    private double dYaw;
    public double getDYaw() { return dYaw; }
    public void setDYaw(double value) { dYaw = value; }
    private double dYaw_2;
    public double getDYaw_2() { return dYaw_2; }
    public void setDYaw_2(double value) { dYaw_2 = value; }
    private double dYaw_Y;
    public double getDYaw_Y() { return dYaw_Y; }
    public void setDYaw_Y(double value) { dYaw_Y = value; }
}
