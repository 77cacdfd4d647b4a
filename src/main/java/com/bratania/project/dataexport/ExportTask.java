/*
 * Runs one export for the format currently chosen on the export screen and reports the outcome to
 * that screen's handler. It reads its inputs from the activity's shared fields: the chosen data
 * file, formatType and, for custom formats, selectedDefine. The settings object is only used by
 * the Pregeo, RW5 and DXF paths, each of which casts it to its own parameter type. Every run ends
 * by sending exactly one message: 1 for success, 2 for failure, or 99 with a string resource when
 * a specific error is known.
 */
package com.bratania.project.dataexport;

import android.os.Message;

import com.bratania.cube.R;
import com.bratania.importExport.DXF.DxfExportParams;
import com.bratania.importExport.DXF.DxfWriter;
import com.bratania.importExport.ExportFormats;
import com.bratania.importExport.Pregeo.PregeoExportParams;
import com.bratania.importExport.Pregeo.PregeoExporter;
import com.bratania.importExport.Pregeo.PregeoResult;
import com.bratania.importExport.RW5.RW5ExportParams;
import com.bratania.importExport.RW5.Rw5Exporter;
import com.bratania.project.data.ProjectDatabase;

class ExportTask implements Runnable {
    final mcProjectFileExportActivity activity;
    final String fileName;
    /**
     * Format-specific parameters; the caller must pass the parameter type that matches formatType,
     * or the cast in that branch fails.
     */
    final Object settings;

    ExportTask(mcProjectFileExportActivity act, String fname, Object exportSettings) {
        activity = act;
        fileName = fname;
        settings = exportSettings;
    }

    @Override
    public void run() {
        boolean exportResult = false;

        // The database must be open before any exporter runs, and the spinner position is used as
        // the index into dataFileNames.
        activity.exportHelper.openDatabase(activity.dataFileNames[activity.dataFileSpinner.getSelectedItemPosition()]);

        String outputEncoding = "UTF-8";
        // -1 means no specific error message; only the Pregeo branch ever sets a resource id here.
        int errstr = -1;

        if (activity.formatType == ExportFormats.customFormat){
            // Custom formats are the only path that passes the user-selected field definition.
            exportResult = activity.exportHelper.exportPoints(fileName, activity.selectedDefine, outputEncoding);
        }
        else if(activity.formatType == ExportFormats.surveyNehFormat){
            exportResult = activity.exportHelper.exportPointCsv(fileName, outputEncoding);
        }
        else if (activity.formatType == ExportFormats.surveyBlhFormat) {
            exportResult = activity.exportHelper.exportLatLonCsv(fileName, outputEncoding);
        }
        else if (activity.formatType == ExportFormats.cadFormat || activity.formatType == ExportFormats.cadHeightFormat
                || activity.formatType == ExportFormats.cadNameCodeFormat) {
            // All three CAD variants share one writer, and formatType is passed on so it can tell
            // them apart.
            exportResult = activity.exportHelper.exportDxf(fileName, activity.formatType, outputEncoding);
        }
        else if (activity.formatType == ExportFormats.kmlFormat){
            exportResult = activity.exportHelper.exportKml(fileName);
        }
        else if (activity.formatType == ExportFormats.cassFormat){
            exportResult = activity.exportHelper.exportXyzCsv(fileName, outputEncoding);
        }
        else if (activity.formatType == ExportFormats.surveyPointCsvFormat){
            // This overload of exportPoints is called with no definition and no encoding.
            exportResult = activity.exportHelper.exportPoints(fileName);
        }
        else if (activity.formatType == ExportFormats.gpxFormat){
            exportResult = activity.exportHelper.exportGpx(fileName);
        }
        else if (activity.formatType == ExportFormats.surveyNehMileageFormat) {
            exportResult = activity.exportHelper.exportStakeoutCsv(fileName, outputEncoding);
        }
        else if (activity.formatType == ExportFormats.pregeoDatFormat) {
            // Success is only the perOk result, and every other outcome is turned into a string
            // resource below.
            PregeoResult er = new PregeoExporter(activity.exportHelper).export(fileName, (PregeoExportParams)settings);
            exportResult = (er == PregeoResult.perOk);
            if(!exportResult) {
                switch (er) {
                    case perNoGNSSBases:
                        errstr = R.string.pregeo_export_err_nognssbases;
                    break;
                    case perNoGNSSPoints:
                        errstr = R.string.pregeo_export_err_nognsspoints;
                    break;
                    case perIOError:
                        errstr = R.string.pregeo_export_err_ioerror;
                    break;
                    default:
                        // Any Pregeo result not listed above, including ones added later, falls
                        // back to the internal-error message.
                        errstr = R.string.pregeo_export_err_internal;
                    break;
                }
            }
        }
        else if (activity.formatType == ExportFormats.rw5Format) {
            RW5ExportParams ep = (RW5ExportParams)settings;
            Rw5Exporter exporter = new Rw5Exporter(activity.getBaseContext(), activity.exportHelper);
            exportResult = exporter.export(fileName, ep);
        }
        else if (activity.formatType == ExportFormats.dxfFormat) {
            DxfExportParams ep = (DxfExportParams)settings;
            DxfWriter dxf = new DxfWriter(activity.getBaseContext(), activity.exportHelper, ProjectDatabase.getInstance());
            exportResult = dxf.export(fileName, ep);
        }
        else if (activity.formatType == ExportFormats.dolCsvFormat) {
            exportResult = activity.exportHelper.exportPoints(fileName, outputEncoding);
        }
        else if(activity.formatType == ExportFormats.dolHtmlFormat) {
            exportResult = activity.exportHelper.exportHtmlReport(fileName, outputEncoding);
        }
        else{
            // Any format not matched above is exported as the NEH point CSV.
            exportResult = activity.exportHelper.exportPointCsv(fileName, outputEncoding);
        }
        // 99: failed with a message resource in arg1, 1: succeeded, 2: failed
        if(!exportResult && errstr >= 0) {
            Message msg = new Message();
            msg.what = 99;
            msg.arg1 = errstr;
            activity.exportHandler.sendMessage(msg);
        } else {
            activity.exportHandler.sendEmptyMessage(exportResult ? 1 : 2);
        }
    }
}
