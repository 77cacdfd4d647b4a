/*
 * Builds and shows a new centred dialog on every click, and touching outside the dialog closes it.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

/**
 * Opens a single-choice list of baud rates; BaudRateSelectListener writes the pick.
 */
class ChoiceDialogClickListener implements View.OnClickListener {
    final DualSetActivity activity;

    ChoiceDialogClickListener(DualSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The initial selection is fixed at index 0, whatever value was chosen before.
        AlertDialog.Builder dialog_Builder =
                new AlertDialog.Builder(activity).
                setSingleChoiceItems(
                        activity.baudRates, 0,
                        new BaudRateSelectListener(this));
        AlertDialog alertDialog = dialog_Builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        Display display = activity.getWindowManager().getDefaultDisplay();
        alertDialog.show();
        // The size is set after show(), when the dialog window is attached. It is the full display
        // width and 800 pixels high.
        dialogWindow.setLayout(display.getWidth(), 800);
    }
}
