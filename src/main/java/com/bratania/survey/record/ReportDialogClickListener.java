/*
 * Dialog button handler that opens the control point report screen for one file, passed under the
 * "filepath" extra. It then dismisses the dialog and ends the record screen via finishWithResult.
 */
package com.bratania.survey.record;

import android.content.DialogInterface;
import android.content.Intent;

class ReportDialogClickListener implements DialogInterface.OnClickListener {
    final RecordPointActivity activity;
    final String filePath;

    ReportDialogClickListener(RecordPointActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("filepath", filePath);
        intent.setClass(activity, ControlPointReportActivity.class);
        activity.startActivity(intent);
        dialog.dismiss();
        activity.finishWithResult();
    }
}
