/*
 * Runs the UI-side steps of the point library on the thread whose Looper was current when the
 * handler was created. Message 1 is sent by the load tasks after pointNodes and pointCount are
 * set; it hides the loading state and redraws the list. Message 2 calls initViews. Other codes do
 * nothing.
 */
package com.bratania.project.data;

import android.os.Handler;
import android.os.Message;

class PointLibraryHandler extends Handler {

    final PointLibraryActivity activity;

    PointLibraryHandler(PointLibraryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.showLoading(false);
                activity.refreshList();
                break;
            case 2:
                activity.initViews();
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }

}
