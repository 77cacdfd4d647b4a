/*
 * Replaces one entry of DesignVerticalCurveActivity.sections, at the position fixed when the
 * listener is created, with a section built from the mileage, elevation and radius fields, then
 * refreshes the list.
 */
package com.bratania.survey.activity_road;

import android.content.DialogInterface;

import com.pellatec.roadlib.tagVtcSectionItem;
import com.bratania.base.NumberParser;

class VerticalCurveEditListener implements DialogInterface.OnClickListener {
    final DesignVerticalCurveActivity activity;
    final int position;

    VerticalCurveEditListener(DesignVerticalCurveActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String textMileage = activity.mileageEdit.getText().toString();
        String textElevation = activity.elevationEdit.getText().toString();
        String textRadius = activity.radiusEdit.getText().toString();
        // All three fields are required, so a blank radius blocks the edit and passes false to
        // setDialogShowing.
        if (!textMileage.isEmpty() && !textElevation.isEmpty() && !textRadius.isEmpty()) {
            tagVtcSectionItem newItem = new tagVtcSectionItem();
            newItem.setMileage(NumberParser.parseLength(textMileage));
            newItem.setElevation(NumberParser.parseLength(textElevation));
            newItem.setRadius(NumberParser.parseLength(textRadius));
            // set needs position to be a valid index of sections; a new object replaces the old
            // one instead of updating it.
            activity.sections.set(position, newItem);
            activity.refreshList();
            activity.setDialogShowing(true, dialog);
        } else {
            activity.setDialogShowing(false, dialog);
        }
    }
}
