/*
 * Holds one GNSS base: its id and four coordinates start as a placeholder id and -9999.0, so an
 * unfilled base is recognizable, and three one-element arrays serve as output holders.
 */
package com.bratania.importExport.Pregeo;

class GnssBaseInfo {
    final PregeoExporter exporter;
    public String baseId;
    public double x;
    public double y;
    public double z;
    public double h;
    double[] xOut;
    double[] yOut;
    double[] zOut;

    GnssBaseInfo(PregeoExporter pregeoExporter) {
        this.exporter = pregeoExporter;
        this.baseId = "$$$improbableBaseId$$$";
        this.x = -9999.0;
        this.y = -9999.0;
        this.z = -9999.0;
        this.h = -9999.0;
        this.xOut = new double[1];
        this.yOut = new double[1];
        this.zOut = new double[1];
    }
}
