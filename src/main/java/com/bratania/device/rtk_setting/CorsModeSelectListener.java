/*
 * Reacts to a CORS connection-mode radio choice by showing or hiding the data-link activity's
 * account and access-point rows. It then asks that activity to refill its server spinner. The
 * radio index is turned into a ConnectMode, and each branch sets both rows before the refill.
 */
package com.bratania.device.rtk_setting;

import android.view.View;

import com.bratania.base.widget.GeoRadioSelectListener;
import com.bratania.cube.R;
import com.bratania.device.cors.ConnectMode;

class CorsModeSelectListener implements GeoRadioSelectListener {

    final DaraLink_BlueTooth_Activity activity;

    CorsModeSelectListener(DaraLink_BlueTooth_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(View view, String text, int index) {

        // ConnectMode.fromCode maps the radio position to a mode, so the order of the radio
        // buttons has to match the codes it accepts.
        switch (ConnectMode.fromCode(index)) {
            case CORS_CONNECT_MODE_TCP:
                // Plain TCP needs no account or access point.
                this.activity.setVisibilityById(R.id.linearLayout_CorsAccount,
                        View.GONE);
                this.activity.setVisibilityById(R.id.linearLayout_AccessPoint,
                        View.GONE);
                // Every branch refills the spinner after the rows change, so the server list is
                // rebuilt on each selection.
                this.activity.populateServerSpinner();
                break;
            case CORS_CONNECT_MODE_NTRIP:
                // NTRIP needs an account and an access point. Returning here
                // has the same effect as break.
                this.activity.setVisibilityById(R.id.linearLayout_CorsAccount,
                        View.VISIBLE);
                this.activity.setVisibilityById(R.id.linearLayout_AccessPoint,
                        View.VISIBLE);
                this.activity.populateServerSpinner();
                return;
            // Any other mode is handled like TCP, with both rows hidden.
            default:
                this.activity.setVisibilityById(R.id.linearLayout_CorsAccount,
                        View.GONE);
                this.activity.setVisibilityById(R.id.linearLayout_AccessPoint,
                        View.GONE);
                this.activity.populateServerSpinner();
        }

    }

}
