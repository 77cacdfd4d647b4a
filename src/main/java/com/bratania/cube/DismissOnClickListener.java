/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed; the stored
 * controller is not used.
 */
package com.bratania.cube;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener {

    final MainMenuController owner;

    DismissOnClickListener(MainMenuController mainMenuController) {

        owner = mainMenuController;
    }

    /**
     * DialogInterface.OnClickListener
     */
    public void onClick(DialogInterface dialog, int id) {

        dialog.dismiss();
    }
}
