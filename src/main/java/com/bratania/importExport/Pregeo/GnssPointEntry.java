/*
 * Links a survey point record to its GNSS base and its computed point; all three start as null.
 */
package com.bratania.importExport.Pregeo;

import com.bratania.cube.export.CalcPtInfo;
import com.bratania.survey.record.PointRecord;

class GnssPointEntry {
    final PregeoExporter exporter;
    public PointRecord record;
    public GnssBaseInfo base;
    public CalcPtInfo point;

    GnssPointEntry(PregeoExporter pregeoExporter) {
        this.exporter = pregeoExporter;
        this.record = null;
        this.base = null;
        this.point = null;
    }
}
