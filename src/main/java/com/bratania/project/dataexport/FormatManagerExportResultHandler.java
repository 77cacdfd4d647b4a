/*
 * Turns export results posted as messages into UI changes. A what of 0 reports failure and hides
 * progress; a what of 1 reports success, hides progress and closes the activity. Other codes
 * trigger nothing beyond the base handler.
 */
package com.bratania.project.dataexport;

import android.os.Handler;
import android.os.Message;

import com.bratania.cube.R;

class FormatManagerExportResultHandler extends Handler {
    final ProjectFileExportActivity activity;

    FormatManagerExportResultHandler(ProjectFileExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            activity.showToastResource(R.string.toast_export_file_failed);
            activity.showProgress(false);
            break;

        case 1:
            activity.showToastResource(R.string.toast_export_file_succeeded);
            activity.showProgress(false);
            activity.finish();
            break;
        }

        super.handleMessage(msg);
    }
}
