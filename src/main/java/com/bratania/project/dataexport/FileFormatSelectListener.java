/*
 * Reacts to a new choice in the file format spinner by storing the matching format type on the
 * export activity and showing the custom-format panels only when the custom format is chosen.
 */
package com.bratania.project.dataexport;

import android.view.View;
import android.widget.AdapterView;

import com.bratania.cube.R;
import com.bratania.importExport.ExportFormats;

class FileFormatSelectListener implements AdapterView.OnItemSelectedListener {
    final mcProjectFileExportActivity activity;

    FileFormatSelectListener(mcProjectFileExportActivity act) {
        activity = act;
    }

    /**
     * The panels are hidden first on every selection, so moving from the custom format to any
     * other format hides them again. The definition box becomes INVISIBLE and keeps its space,
     * while the custom layout becomes GONE.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.setVisibilityById(R.id.format_define_linearbox, View.INVISIBLE);
        activity.setVisibilityById(R.id.LinearLayout_Custom, View.GONE);

        // The spinner position must line up with fileTypeIds.
        activity.formatType = FormatType.fromValue(Integer.valueOf(activity.fileTypeIds[position]));
        // formatType is set before the export task reads it, which decides the export branch taken
        // there.
        if(activity.formatType == ExportFormats.customFormat) {
            activity.setVisibilityById(R.id.LinearLayout_Custom, View.VISIBLE);
            activity.setVisibilityById(R.id.format_define_linearbox, View.VISIBLE);
        }
    }

    /**
     * Leaves the last chosen formatType and panel visibility unchanged.
     */
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
