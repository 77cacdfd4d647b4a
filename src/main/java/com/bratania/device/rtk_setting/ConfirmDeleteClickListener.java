/*
 * Confirms deletion of a saved work-mode config. It deletes the activity's selectedFile from the
 * app config directory, drops the entry at selectedIndex from configItems, refreshes the list and
 * closes the dialog.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

import java.io.File;

class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
    final RtkWorkModeConfigApplyActivity activity;

    ConfirmDeleteClickListener(RtkWorkModeConfigApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File deleteFile = new File(com.bratania.project.ProjectManager.getInstance().getAppConfigDir() + "/" + activity.selectedFile);
        if (deleteFile.exists()) {
            deleteFile.delete();
        }
        // The list item is removed even when no file existed.
        activity.configItems.remove(activity.selectedIndex);
        activity.refreshList();
        dialog.dismiss();
    }
}
