/*
 * Dialog button handler that reads the two mileage fields of a DesignBrokenChainActivity, appends
 * a new broken-chain item built from them to the owner's list and refreshes that list.
 */
package com.bratania.survey.activity_road;

import android.content.DialogInterface;

import com.pellatec.roadlib.tagBrokenChainItem;
import com.bratania.base.NumberParser;

class BrokenChainAddListener implements DialogInterface.OnClickListener {
    final DesignBrokenChainActivity owner;

    BrokenChainAddListener(DesignBrokenChainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String start = owner.startMileageInput.getText().toString();
        String end = owner.endMileageInput.getText().toString();
        // If either field is blank nothing is added, and the owner's setDialogShowing gets false
        // instead of the true used after a successful add.
        if(start.isEmpty() || end.isEmpty())
        {
            owner.setDialogShowing(false, dialog);
            return;
        }
        tagBrokenChainItem item = new tagBrokenChainItem();
        // The end field becomes the after mileage and the start field the before mileage, both
        // read through NumberParser.parseLength.
        item.setAfterMileage(NumberParser.parseLength(end));
        item.setBeforMileage(NumberParser.parseLength(start));
        owner.chainItems.add(item);
        owner.refreshList();
        owner.setDialogShowing(true, dialog);
    }

}
