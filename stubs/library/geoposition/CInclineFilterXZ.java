/*
 * Stand-in for the native library.geoposition: the vertical run, the receiver turned on its side,
 * so the magnetometer traces a circle in its x-z plane.
 */
package library.geoposition;

public class CInclineFilterXZ extends InclineFilter {
    public CInclineFilterXZ() {
        super(0, 2, 1);
    }
}
