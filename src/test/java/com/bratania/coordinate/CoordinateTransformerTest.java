/*
 * Checks the ETRS89 to RD/NAP transformation both ways, using a small grid written to a temporary
 * file. It also checks that the transformation refuses when the grid is missing or the point lies
 * outside it. CoordinateTransformer opens grids through the lambda it is given, which maps a file
 * name and mode to a RandomAccessFile or null. The second test reads the grid in the app's assets
 * and expects heights to pass through unchanged.
 */
package com.bratania.coordinate;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class CoordinateTransformerTest {

    @Test
    public void etrs89ToRdNapAndBack() throws IOException {
        // quasi-geoid grid over the Netherlands: 43 m everywhere
        File grid = File.createTempFile("nlgeo", ".grd");
        // The buffer holds 48 bytes of header, six doubles, followed by nine grid values. Every
        // value is little-endian, and every grid value is 43.
        ByteBuffer b = ByteBuffer.allocate(48 + 8 * 9).order(ByteOrder.LITTLE_ENDIAN);
        for (double d : new double[] {3, 7, 50, 54, 2, 2, 43, 43, 43, 43, 43, 43, 43, 43, 43}) b.putDouble(d);
        FileOutputStream out = new FileOutputStream(grid);
        out.write(b.array());
        out.close();
        CoordinateTransformer t = new CoordinateTransformer((name, mode) -> {
            try {
                // Only the name nlgeo04.grd is served. Any other name gets null, and so does a
                // file that fails to open.
                return name.equals("nlgeo04.grd") ? new RandomAccessFile(grid, mode) : null;
            } catch (IOException e) {
                return null;
            }
        });

        // Amersfoort, origin of RD (155000, 463000), within the metre of the Helmert set
        double[] rd = new double[3];
        assertTrue(t.transform(TransformMode.modeETRS89ToRDAndNAP, new double[] {52.155174, 5.387206, 50.0}, rd));
        assertEquals(155000, rd[0], 0.5);
        assertEquals(463000, rd[1], 0.5);
        // The height is exact: 50 minus the grid's 43 gives 7.0.
        assertEquals(7.0, rd[2], 1e-9);
        double[] back = new double[3];
        assertTrue(t.transform(TransformMode.modeRDAndNAPToETRS89, rd, back));
        // The round trip must come back within 1e-8 degrees of the starting point.
        assertArrayEquals(new double[] {52.155174, 5.387206, 50.0}, back, 1e-8);

        // without the grid (or outside it) nothing is written
        double[] untouched = {1, 2, 3};
        CoordinateTransformer noGrid = new CoordinateTransformer((name, mode) -> null);
        assertFalse(noGrid.transform(TransformMode.modeETRS89ToRDAndNAP, new double[] {52.155174, 5.387206, 50.0}, untouched));
        // The point (45, 9) is not covered by this grid, so the call fails even though the grid is
        // present.
        assertFalse(t.transform(TransformMode.modeETRS89ToRDAndNAP, new double[] {45.0, 9.0, 50.0}, untouched));
        // Neither failed call writes into the output array.
        assertArrayEquals(new double[] {1, 2, 3}, untouched, 0);
    }

    @Test
    public void shippedGridCoversTheNetherlands() {
        // the grid that the edition-4 start copies from assets/RDNAPTRANS2008 (neutral: no undulation)
        CoordinateTransformer t = new CoordinateTransformer((name, mode) -> {
            try {
                return new RandomAccessFile(new File("src/main/assets/RDNAPTRANS2008", name), mode);
            } catch (IOException e) {
                return null;
            }
        });
        double[] rd = new double[3];
        for (double[] p : new double[][] {{50.75, 5.7}, {53.55, 6.7}, {51.4, 3.35}, {52.2, 7.2}, {52.16, 5.39}}) {
            assertTrue(t.transform(TransformMode.modeETRS89ToRDAndNAP, new double[] {p[0], p[1], 50}, rd));
            // The neutral grid leaves the height at exactly 50 at each of the five points.
            assertEquals(50, rd[2], 0);
        }
    }
}
