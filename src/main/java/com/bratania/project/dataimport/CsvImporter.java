/*
 * Runs a CSV point import: it builds a row parser keyed by the chosen format code and hands the
 * file to the context's loader, which feeds rows to that parser. A waiting dialog is shown during
 * the load and closed before the result is returned.
 */
package com.bratania.project.dataimport;

import android.app.Dialog;

import com.bratania.cube.R;
import com.bratania.importExport.csv.LoadResult;
import com.bratania.importExport.csv.RowListener;

public final class CsvImporter {
    // CSV import format codes, registered by name
    public static final int gridEnCode    = FormatCodeList.getInstance().getOrAddIndex("CSVIN:GRID_ENZCD");
    public static final int gridNeCode    = FormatCodeList.getInstance().getOrAddIndex("CSVIN:GRID_NEZCD");
    public static final int geogBlhCode   = FormatCodeList.getInstance().getOrAddIndex("CSVIN:GEOG_deg_BLHCD");
    public static final int geogDmsCode   = FormatCodeList.getInstance().getOrAddIndex("CSVIN:GEOG_dms_BLHCD");
    public static final int geogXyzCode   = FormatCodeList.getInstance().getOrAddIndex("CSVIN:GEOG_XYZCD");
    public static final int customCode    = FormatCodeList.getInstance().getOrAddIndex("CSVIN:CUSTOM");

    private static RowListener createParser(ImportContext context) {
        // The format code is the constructor argument; the parser compares its lineOffset against
        // these constants to pick a column layout.
        RowListener record = new CsvRecordParser(context.formatCode);
        return record;
    }

    public static LoadResult importCsv(ImportContext context) {
        RowListener parser = CsvImporter.createParser(context);
        context.loader.setSkipRows(context.sourceId);
        LoadResult loadResult = LoadResult.loadCSVAborted;
        Dialog mLoadingdataDlg =null;
        try {
            //打开等待对话框
            mLoadingdataDlg = new Dialog(context.activity, R.style.new_circle_progress);
            // Touching outside does not cancel the dialog, so it stays up for the whole load.
            mLoadingdataDlg.setCanceledOnTouchOutside(false);
            mLoadingdataDlg.setContentView(R.layout.layout_loadingdata);
            mLoadingdataDlg.show();
            // The context goes in as element 0 of the array, where the parser reads it back to
            // append accepted points.
            loadResult = context.loader.loadFile(context.filePath, parser, new Object[]{context});
        } finally {
            // Dismissing in finally closes the dialog even when loading throws.
            if(mLoadingdataDlg!=null)
                mLoadingdataDlg.dismiss();
        }
        return loadResult;
    }
}
