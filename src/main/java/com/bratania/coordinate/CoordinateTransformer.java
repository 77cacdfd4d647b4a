/*
 * Converts a three-element coordinate array between ETRS89 and RD plus NAP by delegating to a
 * CoordinateConverter built around the supplied FileOpener. transform checks both arrays, calls
 * the converter with single-element out arrays, and copies the results into dst only when the
 * converter returns 0.
 */
package com.bratania.coordinate;

public class CoordinateTransformer {

    private FileOpener fileOpener = null;
    private CoordinateConverter mCoordinateConverter = null;

    public CoordinateTransformer(FileOpener fileOpener) {

        this.fileOpener = fileOpener;

        // The converter gets the same FileOpener, which it keeps for opening its files.
        mCoordinateConverter = new CoordinateConverter(this.fileOpener);
    }

    /**
     * Returns false for null arrays, arrays not of length three, an unsupported mode or a nonzero
     * converter result, and in each of those cases dst is left untouched; a null tMode throws
     * NullPointerException at the switch.
     */
    public boolean transform(TransformMode tMode, double[] src, double[] dst) {

        if (src == null || dst == null) {
            return false;
        }

        if (src.length != 3 || dst.length != 3) {
            return false;
        }

        switch (tMode) {
            case modeETRS89ToRDAndNAP:
                // One-element arrays act as out parameters that the converter fills.
                double[] E = new double[1];
                double[] N = new double[1];
                double[] H = new double[1];
                int retVal = mCoordinateConverter.convertEtrs89ToRdNap(src[0], src[1], src[2], E, N, H);
                if (retVal != 0) {
                    return false;
                }
                dst[0] = E[0];
                dst[1] = N[0];
                dst[2] = H[0];
                break;

            case modeRDAndNAPToETRS89:
                E = new double[1];
                N = new double[1];
                H = new double[1];
                int retVal2 = mCoordinateConverter.convertRdNapToEtrs89(src[0], src[1], src[2], E, N, H);
                if (retVal2 != 0) {
                    return false;
                }
                dst[0] = E[0];
                dst[1] = N[0];
                dst[2] = H[0];
                break;

            // modeUndefined ends up here.
            default:
                return false;
        }

        return true;
    }
}
