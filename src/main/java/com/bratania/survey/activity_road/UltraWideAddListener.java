/*
 * Saves a curve point from the add or edit dialog of DesignUltraWideActivity. It reads mileage,
 * value and curve type from dialogView, builds a CurvePoint and hands it to the group chosen by
 * the activity's typeSpinner, then refreshes the list. The position given at construction decides
 * between replacing and inserting.
 */
package com.bratania.survey.activity_road;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.bratania.base.NumberParser;
import com.bratania.cube.R;

class UltraWideAddListener implements DialogInterface.OnClickListener {
    final DesignUltraWideActivity activity;
    final int position;

    UltraWideAddListener(DesignUltraWideActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText mileageEdit = (EditText) activity.dialogView.findViewById(R.id.editText1);
        EditText valueEdit = (EditText) activity.dialogView.findViewById(R.id.editText2);
        Spinner curveTypeSpinner = (Spinner) activity.dialogView.findViewById(R.id.spinner_type);
        String mileageText = mileageEdit.getText().toString();
        String valueText = valueEdit.getText().toString();
        // Both text fields must be non-empty; if either is blank nothing is stored and
        // setDialogShowing gets false.
        if (!valueText.isEmpty() && !mileageText.isEmpty()) {
            CurvePoint newItem = new CurvePoint();
            newItem.mileage = NumberParser.parseLength(mileageText);
            newItem.value = NumberParser.parseLength(valueText);
            // Curve type is stored as the spinner's item index; both numbers are read as lengths,
            // unlike the ultrahigh dialog, which divides its value by 100.
            newItem.curveType = curveTypeSpinner.getSelectedItemPosition();
            // a non-negative position edits an existing point, otherwise a new one is added
            if (position >= 0) {
                activity.groups.get(activity.typeSpinner.getSelectedValue()).replacePoint(position, newItem);
            } else {
                activity.groups.get(activity.typeSpinner.getSelectedValue()).insertPoint(newItem);
            }
            activity.refreshList();
            activity.setDialogShowing(true, dialog);
        } else {
            activity.setDialogShowing(false, dialog);
        }
    }
}
