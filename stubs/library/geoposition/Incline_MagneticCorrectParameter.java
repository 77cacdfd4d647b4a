/*
 * Stand-in for the native library.geoposition: the ellipsoid of one magnetometer,
 * (x-x0)^2 + a(y-y0)^2 + b(z-z0)^2 + c(x-x0)(y-y0) + d(x-x0)(z-z0) + e(y-y0)(z-z0) = r^2.
 */
package library.geoposition;

public class Incline_MagneticCorrectParameter {
    double a, b, c, d, e, x0, y0, z0;

    public double geta() { return a; }
    public double getb() { return b; }
    public double getc() { return c; }
    public double getd() { return d; }
    public double gete() { return e; }
    public double getx0() { return x0; }
    public double gety0() { return y0; }
    public double getz0() { return z0; }
}
