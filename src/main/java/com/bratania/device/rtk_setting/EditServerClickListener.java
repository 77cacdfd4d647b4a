/*
 * Applies the edit-server dialog to an existing ServerEntry. If the ip or port text is empty, a
 * toast is shown and the method returns before any field is written, so the entry is untouched.
 * Otherwise it copies the spinner's country and code, the name, the ip and the parsed port into
 * the entry. It stores the entry at the activity's selected position in the CorsConfigManager list
 * and marks the activity modified.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.cube.R;

class EditServerClickListener implements DialogInterface.OnClickListener {
    final TextView ipView;
    final TextView portView;
    final View dialogView;
    final ServerEntry entry;
    final ServerIPManageActivity activity;
    final TextView nameView;

    EditServerClickListener(ServerIPManageActivity activity,
                            TextView ipView,
                            TextView portView,
                            View dialogView,
                            ServerEntry entry,
                            TextView nameView) {
        this.activity = activity;
        this.ipView = ipView;
        this.portView = portView;
        this.dialogView = dialogView;
        this.entry = entry;
        this.nameView = nameView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String ip = this.ipView.getText().toString();
        String port = this.portView.getText().toString();
        if (ip.equals("") || port.equals("")) {
            this.activity.showToast(this.activity.getString(R.string.activity_server_ip_manage_dialog_add_error));
            return;
        }

        Object country = ((Spinner) dialogView.findViewById(R.id.layout_dialog_server_ip_spinner_country)).getSelectedItem();
        if (country != null) {
            entry.countryCode = activity.countryData.getCountryCode((String) country);
            entry.country = (String) country;
        } else {
            entry.countryCode = "";
            entry.country = "";
        }

        entry.name = nameView.getText().toString();
        entry.ip = ip;
        entry.port = com.bratania.base.NumberParser.parseInt(port);
        // The position must match the manager's current sorted order, or set overwrites a
        // different entry.
        CorsConfigManager.getInstance().set(activity.getSelectedPosition(), entry);
        activity.dataModified = true;
        activity.refreshList();
    }
}
