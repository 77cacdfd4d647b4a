/*
 * Evaluates a grid file at one point by bicubic interpolation over the 4 by 4 block of nodes
 * around it. interpolate opens the file and calls loadPatch, which reads a 48-byte header of six
 * little-endian doubles, checks the point and fills gridIndices and coefficients; interpolate then
 * reads the 16 node values and hands both to PatchInterpolator. Nodes are 8-byte doubles stored
 * row after row, nx per row, with node k, counting from 1, at byte 48 + 8 * (k - 1).
 */
package com.bratania.geodesy;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class GridInterpolator {
    /**
     * Node numbers of the 4 by 4 block: slots 1-4, 5-8, 9-12 and 13-16 hold rows row-1 to row+2,
     * each group running over columns col-1 to col+2; slot 0 is unused.
     */
    protected long[] gridIndices = new long[17];
    /**
     * Monomials u^i v^j at slot 1 + i + 4j, with i and j from 0 to 3, which is the same layout
     * PatchInterpolator gives its polynomial coefficients; slot 0 is unused.
     */
    protected double[] coefficients = new double[17];
    protected FileOpener fileOpener;
    private double northing;
    private double easting;
    private double result;
    private String gridFileName;

    public GridInterpolator(double northing, double easting, FileOpener fileOpener, String gridFileName) {
        this.northing = northing;
        this.easting = easting;
        this.fileOpener = fileOpener;
        this.gridFileName = gridFileName;
    }

    public double getResult() {
        return this.result;
    }

    /**
     * Reads an 8-byte little-endian double.
     */
    protected static double readLittleEndianDouble(RandomAccessFile stream) throws IOException {
        // Reads the bytes in file order and passes them reversed to DataInputStream, which decodes
        // big-endian; fewer than eight remaining bytes make readByte throw EOFException.
        byte firstByte = stream.readByte();
        byte secondByte = stream.readByte();
        byte thirdByte = stream.readByte();
        byte fourthByte = stream.readByte();
        byte fifthByte = stream.readByte();
        byte sixthByte = stream.readByte();
        byte seventhByte = stream.readByte();
        byte[] doubleBytes = new byte[]{
                stream.readByte(),
                seventhByte,
                sixthByte,
                fifthByte,
                fourthByte,
                thirdByte,
                secondByte,
                firstByte
        };
        DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(doubleBytes));
        return dataInputStream.readDouble();
    }

    /**
     * Fills gridIndices and coefficients, so it must run before the node reads; on a header read
     * error or a failed bounds check it returns -1 and leaves both arrays untouched.
     */
    protected int loadPatch(RandomAccessFile stream) {
        double longitudeMin;
        double longitudeMax;
        double longitudeStep;
        double latitudeMin;
        double latitudeMax;
        double latitudeStep;
        try {
            stream.seek(0L);
            longitudeMin = readLittleEndianDouble(stream);
            longitudeMax = readLittleEndianDouble(stream);
            latitudeMin = readLittleEndianDouble(stream);
            latitudeMax = readLittleEndianDouble(stream);
            longitudeStep = readLittleEndianDouble(stream);
            latitudeStep = readLittleEndianDouble(stream);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        // Nodes per row; for example, bounds 20 to 30 with step 0.5 give 21.
        long nx = Math.round((longitudeMax - longitudeMin) / longitudeStep + 1.0);
        // Staying more than one step inside every edge keeps col-1 and row-1 at 0 or more and
        // col+2 and row+2 no further than the last node, so the whole block lies in the grid.
        if (this.easting <= longitudeMin + longitudeStep
                || this.easting >= longitudeMax - longitudeStep
                || this.northing <= latitudeMin + latitudeStep
                || this.northing >= latitudeMax - latitudeStep) {
            System.out.println("Error: Outside bounding box of " + this.gridFileName);
            return -1;
        }

        // The int cast truncates, so easting 21.3 with minimum 20 and step 0.5 gives col 2; the
        // bounds check makes the quotient positive, so abs changes nothing.
        long col = Math.abs(Math.round((int) ((this.easting - longitudeMin) / longitudeStep)));
        long row = Math.abs(Math.round((int) ((this.northing - latitudeMin) / latitudeStep)));
        // u and v are the fractions of a step past node (row, col), in [0, 1); the example above
        // gives u = (21.3 - 21.0) / 0.5 = 0.6.
        double u = (this.easting - (longitudeMin + col * longitudeStep)) / longitudeStep;
        double v = (this.northing - (latitudeMin + row * latitudeStep)) / latitudeStep;

        this.coefficients[1] = 1.0;
        this.coefficients[2] = u;
        double u2 = u * u;
        this.coefficients[3] = u2;
        this.coefficients[4] = u2 * u;
        this.coefficients[5] = v;
        this.coefficients[6] = u * v;
        this.coefficients[7] = u2 * v;
        double u3v = u2 * u * v;
        this.coefficients[8] = u3v;
        this.coefficients[9] = v * v;
        this.coefficients[10] = this.coefficients[6] * v;
        this.coefficients[11] = this.coefficients[7] * v;
        this.coefficients[12] = u3v * v;
        this.coefficients[13] = this.coefficients[9] * v;
        this.coefficients[14] = this.coefficients[10] * v;
        this.coefficients[15] = this.coefficients[11] * v;
        this.coefficients[16] = this.coefficients[12] * v;

        // Offsets subtract one node size, so baseIndex + 1 is node (row, col): slot 6 is the cell
        // corner at u = v = 0, and slots 7, 10 and 11 are the cell's other corners.
        long baseIndex = row * nx + col;
        this.gridIndices[6] = baseIndex + 1L;
        this.gridIndices[1] = (row - 1L) * nx + col;
        this.gridIndices[2] = this.gridIndices[1] + 1L;
        this.gridIndices[3] = this.gridIndices[1] + 2L;
        this.gridIndices[4] = this.gridIndices[1] + 3L;
        this.gridIndices[5] = baseIndex;
        this.gridIndices[7] = baseIndex + 2L;
        this.gridIndices[8] = baseIndex + 3L;
        this.gridIndices[9] = (row + 1L) * nx + col;
        this.gridIndices[10] = this.gridIndices[9] + 1L;
        this.gridIndices[11] = this.gridIndices[9] + 2L;
        this.gridIndices[12] = this.gridIndices[9] + 3L;
        this.gridIndices[13] = (row + 2L) * nx + col;
        this.gridIndices[14] = this.gridIndices[13] + 1L;
        this.gridIndices[15] = this.gridIndices[13] + 2L;
        this.gridIndices[16] = this.gridIndices[13] + 3L;
        return 0;
    }

    public int interpolate() {
        double[] patchValues = new double[17];
        try {
            RandomAccessFile stream = this.fileOpener.open(this.gridFileName, "r");
            if (stream == null) {
                return -1;
            }
            if (loadPatch(stream) != 0) {
                stream.close();
                return -1;
            }

            boolean hasInvalidValue = false;
            try {
                for (int index = 1; index <= 16; index++) {
                    stream.seek(this.gridIndices[index] * 8L - 8L + 48L);
                    double value = readLittleEndianDouble(stream);
                    // A value that truncates to 999 is still stored, but after the loop it makes
                    // the call print an error and return -1 without setting result.
                    if (Math.round((int) value) == 999) {
                        hasInvalidValue = true;
                    }
                    patchValues[index] = value;
                }
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
                stream.close();
                return -1;
            }

            if (hasInvalidValue) {
                System.out.println("Error: Outside of border");
                return -1;
            }

            PatchInterpolator patchInterpolator = new PatchInterpolator();
            patchInterpolator.applyPatchWeights(this.coefficients, patchValues);
            this.result = patchInterpolator.getValue();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
