/*
 * Turns the result codes posted by the export task into user feedback. Each handled code shows a
 * toast, hides the progress indicator and closes the export activity, so a finished export always
 * leaves the screen.
 */
package com.bratania.project.dataexport;

import android.os.Handler;
import android.os.Message;

import com.bratania.cube.R;

class ExportResultHandler extends Handler {
    final mcProjectFileExportActivity activity;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates this
     * object, and messages are handled there.
     */
    ExportResultHandler(mcProjectFileExportActivity act) {
        super();
        activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes other than 1, 2 and 99 skip the feedback and only go on to the base handler.
        switch (msg.what) {
            // export succeeded
            case 1:
                activity.showToastResource(R.string.toast_export_file_succeeded);
                activity.showProgress(false);
                activity.finish();
            break;

            // export failed
            case 2:
                activity.showToastResource(R.string.toast_export_file_failed);
                activity.showProgress(false);
                activity.finish();
            break;

            // export failed, arg1 holds the message resource
            case 99:
                // Unlike the fixed success and failure toasts, this one shows whatever string
                // resource the sender put in arg1.
                activity.showToastResourceDuration(msg.arg1, true);
                activity.showProgress(false);
                activity.finish();
            break;
        }
        super.handleMessage(msg);
    }
}
