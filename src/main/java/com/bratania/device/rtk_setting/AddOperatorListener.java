/*
 * Builds a new APN entry from the add-operator dialog's spinner and text fields when the confirm
 * button is pressed. It then appends the entry to the shared ApnConfigManager list, flags the
 * operator screen as modified and redraws its list. The change lives only in memory until the
 * activity saves it.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.cube.R;

import java.util.UUID;

class AddOperatorListener implements DialogInterface.OnClickListener
{
    final OperatorManageActivity activity;
    final View view;
    
    AddOperatorListener(OperatorManageActivity activity, View view)
    {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // A random UUID gives the entry its own id; it is written as the first field of every
        // saved line.
        ApnEntry entry = new ApnEntry(UUID.randomUUID().toString());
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
        entry.operator = ((TextView)view.findViewById(R.id.layout_dialog_add_operator_item_edit_operator)).getText().toString();
        entry.name = ((TextView)view.findViewById(R.id.layout_dialog_add_operator_item_edit_name)).getText().toString();
        entry.user = ((TextView)view.findViewById(R.id.layout_dialog_add_operator_item_edit_user)).getText().toString();
        entry.password = ((TextView)view.findViewById(R.id.layout_dialog_add_operator_item_edit_password)).getText().toString();
        ApnConfigManager.getInstance().addItem(entry);
        // dataModified records the unsaved change on the activity, and refreshList redraws the
        // rows from the manager.
        activity.dataModified = true;
        activity.refreshList();
    }
}
