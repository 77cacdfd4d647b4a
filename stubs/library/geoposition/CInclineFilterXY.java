/*
 * Stand-in for the native library.geoposition: the horizontal run, the receiver turned flat, so
 * the magnetometer traces a circle in its x-y plane.
 */
package library.geoposition;

public class CInclineFilterXY extends InclineFilter {
    public CInclineFilterXY() {
        super(0, 1, 2);
    }
}
