/*
 * Stand-in for the native library.geoposition (libgeoposition is absent): one pose sample as the
 * incline library takes it, the readings of the two magnetometers (mag and mag_2).
 */
package library.geoposition;

public class Incline_PoseSensorData {
    private double mag_x, mag_y, mag_z, mag_x_2, mag_y_2, mag_z_2;

    public double getMag_x() { return mag_x; }
    public double getMag_y() { return mag_y; }
    public double getMag_z() { return mag_z; }
    public double getMag_x_2() { return mag_x_2; }
    public double getMag_y_2() { return mag_y_2; }
    public double getMag_z_2() { return mag_z_2; }
    public void setMag_x(double v) { mag_x = v; }
    public void setMag_y(double v) { mag_y = v; }
    public void setMag_z(double v) { mag_z = v; }
    public void setMag_x_2(double v) { mag_x_2 = v; }
    public void setMag_y_2(double v) { mag_y_2 = v; }
    public void setMag_z_2(double v) { mag_z_2 = v; }
}
