/*
 * Interpolates two shifts, one for easting and one for northing, at a point from a grid file whose
 * nodes hold two little-endian doubles each, easting first. It reuses GridInterpolator's header
 * parsing, bounds check and 4 by 4 node numbering, so the pair for node k starts at byte 48 + 16 *
 * (k - 1). The bicubic patch evaluation then runs once per component.
 */
package com.bratania.geodesy;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class GridShiftReader extends GridInterpolator {
    private double shiftEasting;
    private double shiftNorthing;
    private String shiftGridFile;

    /**
     * Takes easting before northing, the reverse of the superclass constructor, so the easting is
     * tested against the header's first bound pair. The file name is kept here as well because the
     * superclass field is private.
     */
    public GridShiftReader(double easting, double northing, FileOpener fileOpener, String gridFileName) {
        super(northing, easting, fileOpener, gridFileName);
        this.shiftGridFile = gridFileName;
    }

    public double getShiftEasting() {
        return this.shiftEasting;
    }

    public double getShiftNorthing() {
        return this.shiftNorthing;
    }

    @Override
    public int interpolate() {
        double[] eastingShifts = new double[17];
        double[] northingShifts = new double[17];
        try {
            RandomAccessFile stream = this.fileOpener.open(this.shiftGridFile, "r");
            // If the opener returns null, loadPatch fails with a NullPointerException, which the
            // outer catch turns into -1.
            if (loadPatch(stream) != 0) {
                stream.close();
                return -1;
            }

            boolean hasInvalidValue = false;
            try {
                for (int index = 1; index <= 16; index++) {
                    stream.seek(this.gridIndices[index] * 16L - 16L + 48L);
                    double eastingValue = readLittleEndianDouble(stream);
                    if (Math.round((int) eastingValue) == 999) {
                        hasInvalidValue = true;
                    }
                    eastingShifts[index] = eastingValue;

                    stream.seek(this.gridIndices[index] * 16L - 8L + 48L);
                    double northingValue = readLittleEndianDouble(stream);
                    if (Math.round((int) northingValue) == 999) {
                        hasInvalidValue = true;
                    }
                    northingShifts[index] = northingValue;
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

            // One PatchInterpolator serves both components because applyPatchWeights resets its
            // value on each call; each shift array is overwritten in place by its own call.
            PatchInterpolator patchInterpolator = new PatchInterpolator();
            patchInterpolator.applyPatchWeights(this.coefficients, eastingShifts);
            this.shiftEasting = patchInterpolator.getValue();

            patchInterpolator.applyPatchWeights(this.coefficients, northingShifts);
            this.shiftNorthing = patchInterpolator.getValue();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
