/*
 * Saves a curve point from the add or edit dialog of DesignUltrahighActivity into the group
 * selected by its typeSpinner, replacing the point at the constructor's position when that is zero
 * or more and inserting otherwise, then refreshes the list.
 */
package com.bratania.survey.activity_road;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.bratania.base.NumberParser;
import com.bratania.cube.R;

class UltrahighAddListener implements DialogInterface.OnClickListener {
    final DesignUltrahighActivity activity;
    final int position;

    UltrahighAddListener(DesignUltrahighActivity activity, int position) {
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
        // Both text fields are required; a blank one stores nothing and passes false to
        // setDialogShowing.
        if (!valueText.isEmpty() && !mileageText.isEmpty()) {
            CurvePoint newItem = new CurvePoint();
            // Mileage is read as a length, but the value is a plain number divided by 100, so an
            // entry of 2.5 is stored as 0.025.
            newItem.mileage = NumberParser.parseLength(mileageText);
            // the value is entered as a percentage
            newItem.value = NumberParser.parseDouble(valueText) / 100.0;
            newItem.curveType = curveTypeSpinner.getSelectedItemPosition();
            // The group is looked up by the type spinner's selection at click time, not when the
            // dialog opened.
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
