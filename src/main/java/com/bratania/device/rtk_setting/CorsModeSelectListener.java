package com.bratania.device.rtk_setting;

import android.view.View;

import com.bratania.base.widget.GeoRadioSelectListener;
import com.bratania.cube.R;
import com.bratania.device.cors.ConnectMode;

class CorsModeSelectListener implements GeoRadioSelectListener {

    final DaraLink_BlueTooth_Activity activity;

    CorsModeSelectListener(DaraLink_BlueTooth_Activity paramDaraLink_BlueTooth_Activity) {
        this.activity = paramDaraLink_BlueTooth_Activity;
    }

    @Override
    public void onSelected(View view, String text, int index) {

        // The radio index is mapped through ConnectMode.fromCode, so the button order must match
        // those codes.
        switch (ConnectMode.fromCode(index)) {
            case CORS_CONNECT_MODE_TCP:
                // 8 is View.GONE: plain TCP needs no account or access point.
                CorsModeSelectListener.this.activity.setVisibilityById(R.id.linearLayout_CorsAccount,
                        8);
                CorsModeSelectListener.this.activity.setVisibilityById(R.id.linearLayout_AccessPoint,
                        8);
                CorsModeSelectListener.this.activity.populateServerSpinner();
                break;
            case CORS_CONNECT_MODE_NTRIP:
                // 0 is View.VISIBLE: NTRIP needs an account and an access point. Returning here
                // has the same effect as break.
                CorsModeSelectListener.this.activity.setVisibilityById(R.id.linearLayout_CorsAccount,
                        0);
                CorsModeSelectListener.this.activity.setVisibilityById(R.id.linearLayout_AccessPoint,
                        0);
                CorsModeSelectListener.this.activity.populateServerSpinner();
                return;
            // Unknown modes are treated like TCP: both sections hidden.
            default:
                CorsModeSelectListener.this.activity.setVisibilityById(R.id.linearLayout_CorsAccount,
                        8);
                CorsModeSelectListener.this.activity.setVisibilityById(R.id.linearLayout_AccessPoint,
                        8);
                // Every branch refreshes the server list after changing visibility.
                CorsModeSelectListener.this.activity.populateServerSpinner();
        }

    }

}
