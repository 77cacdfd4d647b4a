/*
 * Dialog button handler that stores nothing itself; it only calls the owner's setDialogShowing
 * with true for the clicked dialog.
 */
package com.bratania.survey.activity_road;

import android.content.DialogInterface;

class BrokenChainSaveListener implements DialogInterface.OnClickListener {
    final DesignBrokenChainActivity owner;

    BrokenChainSaveListener(DesignBrokenChainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.setDialogShowing(true, dialog);
    }

}
