/*
 * Dialog button handler that dismisses the dialog whose button was pressed, whatever the value of
 * which. It also holds a reference to the editing activity.
 */
package com.bratania.setting.coordsystem;

import android.content.DialogInterface;

class EditCoordSystemDismissListener implements DialogInterface.OnClickListener {

    final EditCoordinateSystemActivity activity;

    //构造函数;
    EditCoordSystemDismissListener(EditCoordinateSystemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
