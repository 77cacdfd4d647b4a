/*
 * Turns the add-server dialog's fields into a new ServerEntry in the shared CorsConfigManager list
 * when the dialog's button is pressed. The entry gets the activity's elementType and a random UUID
 * string as its id. It then takes the spinner's country and country code, the name, the ip and the
 * parsed port. It is added only when the ip and port text are both non-empty; otherwise a toast
 * shows the add-error string.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.cube.R;

import java.util.UUID;

class AddServerClickListener implements DialogInterface.OnClickListener {
    final ServerIPManageActivity activity;
    final View dialogView;

    AddServerClickListener(ServerIPManageActivity activity, View dialogView) {
        this.activity = activity;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ServerEntry entry = new ServerEntry(this.activity.elementType, UUID.randomUUID().toString());
        Object country = ((Spinner) this.dialogView.findViewById(R.id.layout_dialog_server_ip_spinner_country)).getSelectedItem();
        // With no spinner selection, both country fields become empty strings rather than null,
        // because EntryComparator compares country text when the list is sorted.
        if (country != null) {
            entry.countryCode = this.activity.countryData.getCountryCode((String) country);
            entry.country = (String) country;
        } else {
            entry.countryCode = "";
            entry.country = "";
        }

        TextView nameText = (TextView) this.dialogView.findViewById(R.id.layout_dialog_server_ip_edit_name);
        entry.name = nameText.getText().toString();

        TextView ipText = (TextView) this.dialogView.findViewById(R.id.layout_dialog_server_ip_edit_ip);
        entry.ip = ipText.getText().toString();

        TextView portText = (TextView) this.dialogView.findViewById(R.id.layout_dialog_server_ip_edit_port);
        entry.port = com.bratania.base.NumberParser.parseInt(portText.getText().toString());
        if (!entry.ip.equals("") && !portText.getText().toString().equals("")) {
            // This adds to the in-memory list only; nothing is written to file here.
            CorsConfigManager.getInstance().add(entry);
            this.activity.dataModified = true;
            this.activity.refreshList();
        } else {
            this.activity.showToast(this.activity.getString(R.string.activity_server_ip_manage_dialog_add_error));
        }
    }
}
