package com.bratania.survey.activity_road;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.bratania.base.NumberParser;
import com.bratania.cube.R;

/**
 * Saves the mileage/value point typed into the activity's dialog into the curve group currently
 * chosen in typeSpinner.
 */
class UltraWideAddListener implements DialogInterface.OnClickListener {
    final DesignUltraWideActivity activity;
    final int position;

    UltraWideAddListener(DesignUltraWideActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText mEdit1 = (EditText) activity.dialogView.findViewById(R.id.editText1);
        EditText mEdit2 = (EditText) activity.dialogView.findViewById(R.id.editText2);
        Spinner mSpinner = (Spinner) activity.dialogView.findViewById(R.id.spinner_type);
        String text1 = mEdit1.getText().toString();
        String text2 = mEdit2.getText().toString();
        // Both fields are required. If either is empty, nothing is stored and setDialogShowing
        // gets false.
        if (!text2.isEmpty() && !text1.isEmpty()) {
            CurvePoint newItem = new CurvePoint();
            newItem.mileage = NumberParser.parseLength(text1);
            newItem.value = NumberParser.parseLength(text2);
            // The spinner index is stored directly as the curve type, so the spinner entries must
            // stay in type order.
            newItem.curveType = mSpinner.getSelectedItemPosition();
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
