/*
 * Appends a vertical curve section built from the mileage, elevation and radius fields of
 * DesignVerticalCurveActivity to its sections list, then refreshes the list.
 */
package com.bratania.survey.activity_road;

import android.content.DialogInterface;

import com.pellatec.roadlib.tagVtcSectionItem;
import com.bratania.base.NumberParser;

class VerticalCurveAddListener implements DialogInterface.OnClickListener {
    final DesignVerticalCurveActivity activity;

    VerticalCurveAddListener(DesignVerticalCurveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String textMileage = activity.mileageEdit.getText().toString();
        String textHeight = activity.elevationEdit.getText().toString();
        String textRadius = activity.radiusEdit.getText().toString();
        // Mileage and elevation are required; if either is blank nothing is added and
        // setDialogShowing gets false.
        if (!textMileage.isEmpty() && !textHeight.isEmpty()) {
            tagVtcSectionItem newItem = new tagVtcSectionItem();
            newItem.setMileage(NumberParser.parseLength(textMileage));
            newItem.setElevation(NumberParser.parseLength(textHeight));
            // A blank radius is stored as 0 instead of rejecting the entry, unlike the edit
            // listener, which needs all three fields.
            if (textRadius.isEmpty()) {
                newItem.setRadius(0);
            } else {
                newItem.setRadius(NumberParser.parseLength(textRadius));
            }
            // The section goes at the end of the list; nothing here orders it by mileage.
            activity.sections.add(newItem);
            activity.refreshList();
            activity.setDialogShowing(true, dialog);
        } else {
            activity.setDialogShowing(false, dialog);
        }
    }
}
