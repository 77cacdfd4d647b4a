/*
 * Dialog button handler whose onClick does nothing for any button index. It only holds a reference
 * to the editing activity.
 */
package com.bratania.setting.coordsystem;

import android.content.DialogInterface;

class EditCoordSystemEmptyClickListener implements DialogInterface.OnClickListener {

    final EditCoordinateSystemActivity activity;

    //构造函数;
    EditCoordSystemEmptyClickListener(EditCoordinateSystemActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
