/*
 * Builds small constant-value grid files in a temporary folder and hands them to
 * CoordinateConverter through a callback that opens files by name and mode. It then checks a
 * forward conversion near the Stereo70 origin and the inverse conversion back to the input. A
 * second test opens the grids in src/main/assets/romania and converts five points in both Stereo
 * modes. The callback returns null for a file it cannot open, and a conversion that needs such a
 * grid returns false.
 */
package com.bratania.geodesy;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;

public class CoordinateConverterTest {

    /** A grid of constant values: header (x min, x max, y min, y max, x step, y step), then nodes. */
    private static void grid(File f, double[] head, int nodes, double value) throws IOException {
        // The six header doubles take 48 bytes, little-endian, followed by 8 bytes for each node
        // value.
        ByteBuffer b = ByteBuffer.allocate(48 + 8 * nodes).order(ByteOrder.LITTLE_ENDIAN);
        for (double d : head) b.putDouble(d);
        for (int i = 0; i < nodes; i++) b.putDouble(value);
        FileOutputStream out = new FileOutputStream(f);
        out.write(b.array());
        out.close();
    }

    @Test
    public void etrs89ToStereo70AndBack() throws IOException {
        File dir = Files.createTempDirectory("romania").toFile();
        // X from 20 to 30 and y from 43 to 49 at step 1 give 11 by 7 nodes. Every node holds 30,
        // so an input height of 100 comes out as 70.
        grid(new File(dir, "EGG97_QGRJ.GRD"), new double[] {20, 30, 43, 49, 1, 1}, 11 * 7, 30.0);
        // 0 to 1e6 at step 1e5 gives 11 by 11 nodes, with two zero doubles per node, so the points
        // are not shifted.
        grid(new File(dir, "ETRS89_KRASOVSCHI42_2DJ.GRD"), new double[] {0, 1e6, 0, 1e6, 1e5, 1e5}, 11 * 11 * 2, 0.0);
        CoordinateConverter c = new CoordinateConverter((name, mode) -> {
            try {
                return new RandomAccessFile(new File(dir, name), mode);
            } catch (IOException e) {
                // A file that cannot be opened, such as the absent Stereo 1930 grid, yields null
                // here instead of an exception.
                return null;
            }
        });
        // the Stereo70 origin (46 N, 25 E) lies near (500000, 500000); the height drops by the geoid
        double[] xy = new double[3];
        assertTrue(c.convert(ConversionMode.modeETRS89ToStereo1970AndMareaBeagra1975, new double[] {46, 25, 100}, xy));
        assertEquals(500000, xy[0], 200);
        assertEquals(500000, xy[1], 200);
        assertEquals(70, xy[2], 1e-9);
        double[] back = new double[3];
        assertTrue(c.convert(ConversionMode.modeStereo1970AndMareaNeagraToETRS89, xy, back));
        // Converting back must restore all three components of the input to within 1e-7.
        assertArrayEquals(new double[] {46, 25, 100}, back, 1e-7);
        // Stereo 1930 needs its own grid, which is missing here
        assertFalse(c.convert(ConversionMode.modeETRS89ToStereo1930AndMereaNeagra1975, new double[] {46, 25, 100}, xy));
    }

    @Test
    public void shippedGridsCoverRomania() {
        // the grids that the edition-4 start copies from assets/romania (neutral: no shift, no undulation)
        CoordinateConverter c = new CoordinateConverter((name, mode) -> {
            try {
                // The relative path is resolved against the JVM working directory, so this test
                // depends on where it is run from.
                return new RandomAccessFile(new File("src/main/assets/romania", name), mode);
            } catch (IOException e) {
                return null;
            }
        });
        double[] xy = new double[3];
        for (double[] p : new double[][] {{43.65, 25.0}, {48.25, 26.3}, {45.75, 20.3}, {45.2, 29.7}, {44.43, 26.1}}) {
            assertTrue(c.convert(ConversionMode.modeETRS89ToStereo1970AndMareaBeagra1975, new double[] {p[0], p[1], 100}, xy));
            // A delta of 0 requires the height to come back exactly, not just nearly.
            assertEquals(100, xy[2], 0);
            assertTrue(c.convert(ConversionMode.modeETRS89ToStereo1930AndMereaNeagra1975, new double[] {p[0], p[1], 100}, xy));
        }
    }
}
