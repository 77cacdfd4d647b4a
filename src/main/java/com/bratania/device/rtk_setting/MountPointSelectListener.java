/*
 * List-dialog handler that copies the tapped entry of the activity's mountPoints array, chosen by
 * which, into the mount-point text field and closes the dialog.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

import com.bratania.cube.R;

class MountPointSelectListener implements DialogInterface.OnClickListener {
    final SouthNetworkSetActivity activity;

    MountPointSelectListener(SouthNetworkSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setTextById(R.id.edittext_MountPoint, activity.mountPoints[which]);
        dialog.dismiss();
    }
}
