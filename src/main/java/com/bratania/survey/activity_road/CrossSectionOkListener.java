/*
 * Dialog button handler that changes no cross-section data and only calls the owner's
 * setDialogShowing with true for the dialog.
 */
package com.bratania.survey.activity_road;

import android.content.DialogInterface;

class CrossSectionOkListener implements DialogInterface.OnClickListener {
    final DesignCrossSectionActivity owner;

    CrossSectionOkListener(DesignCrossSectionActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.setDialogShowing(true, dialog);
    }

}
