/*
 * Checks that the input and output arrays each hold exactly three values, then passes the input to
 * a forward or inverse transformer chosen by the mode, with projection code 70 or 30, and copies
 * that transformer's x, y and z into output. The forward modes take latitude and longitude in
 * degrees plus an ellipsoid height and return easting, northing and a geoid-based height; the
 * inverse modes go the other way. Both transformers are created once and reused, so their result
 * fields are shared by every call on one converter.
 */
package com.bratania.geodesy;

/**
 * Converts between ETRS89 coordinates and the Stereo 1970 / Stereo 1930 systems
 * with Marea Neagra 1975 heights. Grid files are resolved through the given {@link FileOpener}.
 */
public final class CoordinateConverter {
    private FileOpener fileOpener;
    private ForwardTransformer forwardTransformer;
    private InverseTransformer inverseTransformer;

    public CoordinateConverter(FileOpener fileOpener) {
        this.fileOpener = fileOpener;
        this.forwardTransformer = new ForwardTransformer(fileOpener);
        this.inverseTransformer = new InverseTransformer(fileOpener);
    }

    /**
     * Output is written only when the chosen transformer returns 0; null or wrong-length arrays,
     * modeUndefined and any transformer failure return false and leave output untouched.
     */
    public boolean convert(ConversionMode mode, double[] input, double[] output) {
        if (input == null || output == null) {
            return false;
        }

        if (input.length != 3 || output.length != 3) {
            return false;
        }

        // A null mode throws NullPointerException here instead of returning false.
        switch (mode) {
            case modeETRS89ToStereo1970AndMareaBeagra1975:
                if (this.forwardTransformer.transform(input[0], input[1], input[2], 70) != 0) {
                    return false;
                }
                output[0] = this.forwardTransformer.getX();
                output[1] = this.forwardTransformer.getY();
                output[2] = this.forwardTransformer.getZ();
                return true;
            case modeStereo1970AndMareaNeagraToETRS89:
                if (this.inverseTransformer.transform(input[0], input[1], input[2], 70) != 0) {
                    return false;
                }
                output[0] = this.inverseTransformer.getX();
                output[1] = this.inverseTransformer.getY();
                output[2] = this.inverseTransformer.getZ();
                return true;
            case modeETRS89ToStereo1930AndMereaNeagra1975:
                if (this.forwardTransformer.transform(input[0], input[1], input[2], 30) != 0) {
                    return false;
                }
                output[0] = this.forwardTransformer.getX();
                output[1] = this.forwardTransformer.getY();
                output[2] = this.forwardTransformer.getZ();
                return true;
            case modeStereo1930AndMareaNeagra1975ToETRS89:
                if (this.inverseTransformer.transform(input[0], input[1], input[2], 30) != 0) {
                    return false;
                }
                output[0] = this.inverseTransformer.getX();
                output[1] = this.inverseTransformer.getY();
                output[2] = this.inverseTransformer.getZ();
                return true;
            default:
                return false;
        }
    }
}
