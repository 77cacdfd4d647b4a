/*
 * Applies the filter dialog's choices. On confirm with request code 1, it copies the seven
 * checkbox states into the shared ExportOptions instance, then asks the activity to search again
 * with an empty keyword.
 */
package com.bratania.project.data;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.bratania.survey.record.ExportOptions;

class FilterConfirmListener implements DialogInterface.OnClickListener {

    FilterConfirmListener(PointLibraryActivity activity, int requestCode,
                          CheckBox cb_name, CheckBox cb_type, CheckBox cb_date,
                          CheckBox cb_time, CheckBox cb_note, CheckBox cb_code,
                          CheckBox cb_gps) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.cb_name = cb_name;
        this.cb_type = cb_type;
        this.cb_date = cb_date;
        this.cb_time = cb_time;
        this.cb_note = cb_note;
        this.cb_code = cb_code;
        this.cb_gps = cb_gps;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other request code leaves the options unchanged and starts no search.
        if (requestCode == 1) {
            ExportOptions options = ExportOptions.getInstance();
            // Checkboxes map to options by position, not by name. cb_name sets auxiliaryPoint,
            // cb_type sets surveyPoint, and so on, ending with cb_gps setting screenPoint.
            options.auxiliaryPoint = cb_name.isChecked();
            options.surveyPoint = cb_type.isChecked();
            options.controlPoint = cb_date.isChecked();
            options.inputPoint = cb_time.isChecked();
            options.calculatePoint = cb_note.isChecked();
            options.stakeoutPoint = cb_code.isChecked();
            options.screenPoint = cb_gps.isChecked();
            // The search runs only after all seven flags are written, so it sees the complete new
            // filter.
            activity.searchPoints("");
        }
    }

    final PointLibraryActivity activity;

    /**
     * Fixed when the listener is built; it selects whether onClick acts at all.
     */
    final int requestCode;

    final CheckBox cb_name;
    final CheckBox cb_type;
    final CheckBox cb_date;
    final CheckBox cb_time;
    final CheckBox cb_note;
    final CheckBox cb_code;
    final CheckBox cb_gps;

}
