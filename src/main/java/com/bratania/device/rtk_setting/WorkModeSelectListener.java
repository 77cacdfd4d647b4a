/*
 * Maps a Wi-Fi work-mode drop-down choice to a mode string on the activity, and shows the client
 * settings only for the client modes.
 */
package com.bratania.device.rtk_setting;

import android.view.View;

import com.bratania.base.widget.DropDownSelectListener;

class WorkModeSelectListener implements DropDownSelectListener {

    final WiFiModeSettingActivity activity;

    WorkModeSelectListener(WiFiModeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDropDownSelected(View view, String text, int index) {

        // Index 0 is MASTER with the client fields hidden; 1 (CLIENT) and 2 (CLIENTAP) show them;
        // any other index leaves both the mode and the layout unchanged.
        switch (index) {
            case 0:
                this.activity.currentMode = "MASTER";
                this.activity.clientLayout.setVisibility(View.GONE);
                break;
            case 1:
                this.activity.currentMode = "CLIENT";
                this.activity.clientLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.activity.currentMode = "CLIENTAP";
                this.activity.clientLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}
