/*
 * Copies the frequency at the selected spinner position into channelEdit. The field becomes
 * editable for only one position, chosen by AppConfig.appId.
 */
package com.bratania.device.rtk_setting;

import android.view.View;
import android.widget.AdapterView;

import com.bratania.base.AppConfig;
import com.bratania.base.AppId;

class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
    final DualSetActivity_G99 activity;

    SpinnerItemListener(DualSetActivity_G99 activity) {
        this.activity = activity;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // the item at this index lets the user type the value
        int filterIndex = -1;
        // Hemisphere gets -1, which no position matches, so the field stays read-only. FIOFPAD
        // uses index 8 and all other builds index 7.
        if (AppConfig.appId == AppId.APP_ID_HEMISPHERE) {
            filterIndex = -1;
        }
        else if (AppConfig.appId == AppId.APP_ID_FIOFPAD)
        {
            filterIndex = 8;
        }
        else
        {
            filterIndex = 7;
        }
        // A position outside radioConfig.frequencies leaves channelEdit's text and focus state
        // untouched.
        if (pos >= 0 && pos < activity.radioConfig.frequencies.length) {
            activity.channelEdit.setText(String.valueOf(activity.radioConfig.frequencies[pos]));
            if (pos == filterIndex) {
                activity.channelEdit.setFocusableInTouchMode(true);
                activity.channelEdit.requestFocus();
            }
            else
                activity.channelEdit.setFocusable(false);
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
