/*
 * Dialog button handler that rebuilds the broken-chain item at the owner's selected position from
 * the two mileage fields, then refreshes the owner's list.
 */
package com.bratania.survey.activity_road;

import android.content.DialogInterface;

import com.pellatec.roadlib.tagBrokenChainItem;
import com.bratania.base.NumberParser;

class BrokenChainEditListener implements DialogInterface.OnClickListener {
    final DesignBrokenChainActivity owner;

    BrokenChainEditListener(DesignBrokenChainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String start = owner.startMileageInput.getText().toString();
        String end = owner.endMileageInput.getText().toString();
        // A blank start or end field changes nothing, and setDialogShowing gets false rather than
        // true.
        if(start.isEmpty() || end.isEmpty())
        {
            owner.setDialogShowing(false, dialog);
            return;
        }
        tagBrokenChainItem item = new tagBrokenChainItem();
        item.setAfterMileage(NumberParser.parseLength(end));
        item.setBeforMileage(NumberParser.parseLength(start));
        // Overwrites the entry in place, so the list length stays the same; the selected position
        // must be a valid index of chainItems or set throws.
        owner.chainItems.set(owner.getSelectedPosition(), item);
        owner.refreshList();
        owner.setDialogShowing(true, dialog);
    }

}
