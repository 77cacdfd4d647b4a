/*
 * Stand-in for the native library.geoposition: the translation from the first magnetometer's
 * ellipsoid centre to the second one's.
 */
package library.geoposition;

public class Incline_MagneticTranslationParameter {
    float x, y, z;

    public float getX() { return x; }
    public float getY() { return y; }
    public float getZ() { return z; }
}
