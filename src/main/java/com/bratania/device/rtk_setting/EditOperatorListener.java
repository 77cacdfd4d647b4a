/*
 * Applies the edit-operator dialog to an existing APN entry when the confirm button is pressed. It
 * overwrites the entry's fields from the country spinner and the four text fields it was given. It
 * then stores the entry at the activity's selected position in ApnConfigManager, marks the data
 * modified and refreshes the list. Unlike the add path, it keeps the entry's existing id.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.cube.R;

class EditOperatorListener implements DialogInterface.OnClickListener
{
    final OperatorManageActivity activity;
    final View view;
    final ApnEntry entry;
    final TextView operatorField;
    final TextView nameField;
    final TextView userField;
    final TextView passwordField;
    
    EditOperatorListener(OperatorManageActivity activity, View view, ApnEntry entry, TextView operatorField, TextView nameField, TextView userField, TextView passwordField)
    {
        this.activity = activity;
        this.view = view;
        this.entry = entry;
        this.operatorField = operatorField;
        this.nameField = nameField;
        this.userField = userField;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Spinner spinner = (Spinner)view.findViewById(R.id.layout_dialog_operator_spinner_country);
        Object selected = spinner.getSelectedItem();
        // With no country picked, both country fields are set to empty strings, so every field has
        // a value for sorting and saving.
        if (selected != null)
        {
            entry.country = (String)selected;
            entry.countryCode = activity.operatorSet.getCountryCode(entry.country);
        }
        else
        {
            entry.countryCode = "";
            entry.country = "";
        }
        entry.operator = operatorField.getText().toString();
        entry.name = nameField.getText().toString();
        entry.user = userField.getText().toString();
        entry.password = passwordField.getText().toString();
        // setItem replaces by index, so the selected position must still point at this entry's
        // row; a position outside the list throws.
        ApnConfigManager.getInstance().setItem(activity.getSelectedPosition(), entry);
        activity.dataModified = true;
        activity.refreshList();
    }
}
