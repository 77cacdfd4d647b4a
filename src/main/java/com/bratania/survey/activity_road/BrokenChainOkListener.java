/*
 * Dialog button handler that changes no data and only calls the owner's setDialogShowing with true
 * for the clicked dialog.
 */
package com.bratania.survey.activity_road;

import android.content.DialogInterface;

class BrokenChainOkListener implements DialogInterface.OnClickListener {
    final DesignBrokenChainActivity owner;

    BrokenChainOkListener(DesignBrokenChainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.setDialogShowing(true, dialog);
    }

}
