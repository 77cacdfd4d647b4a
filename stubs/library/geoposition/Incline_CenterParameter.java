/*
 * Stand-in for the native library.geoposition: the centre of a recording run's circle, valid once
 * enough samples were collected to fit it.
 */
package library.geoposition;

public class Incline_CenterParameter {
    boolean isCalculate;
    double x, y, z;

    public boolean getIsCalculate() { return isCalculate; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
}
